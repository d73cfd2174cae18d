/*
 * Edits the temperature levels of every thermoregulation zone and sends them in one request: T1,
 * T2, hysteresis and sensor offset for each zone, plus one T3 shared by all zones.
 * setThermoManager must hand in a ThermoManager, and setCurrentZoneId the starting zone, before
 * the view is built, because onCreateView reads the zone container from the manager. onCreateView
 * copies each zone's values into zonesLevels, whose index 0 is an extra all-zones entry with zone
 * id 0. The seek bars preview values while dragging in onProgressChanged and commit them to that
 * list in onStopTrackingTouch. The transfer button or the all-zones dialog calls sendRequest; the
 * manager's generic-set reply, or a status-0 error, runs operationEnd, which closes the screen and
 * gives the manager back its earlier listener.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneParams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.enumerator.SeasonName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as its own listener for page changes, seek bar drags, zone taps from the pager adapter and
 * every ThermoManager callback, so one instance holds all the editing state.
 */
public class FragmentThermoZoneLevels
        extends     Fragment
        implements
                    ViewPager.OnPageChangeListener,
                    DiscreteSeekBar.OnProgressChangeListener,
                    AdapterThermoZoneLevels.OnThermoZoneLevelClickListener,
                    ThermoManager.OnThermoManagerResponseListener

{

    /**
     * Zone id whose levels the seek bars show. The value is compared with zone ids, not list
     * positions, and 0 selects the all-zones entry.
     */
    private int currentZoneId;
    private CoordinatorLayout coordinatorLayout;
    private DiscreteSeekBar seekT1, seekT2, seekT3, seekHysteresis, seekOffset;
    private TextView txtT1, txtT2, txtT3, txtHysteresisValue, txtOffsetValue;
    private TextView txtHysteresys, txtOffset;
    /**
     * T3 is kept apart from the per-zone entries and sent with them. oldT3Value keeps the value
     * loaded from the container, so T3ValueIsChanged can tell whether the transfer needs a
     * confirmation dialog.
     */
    private float t3;
    private float oldT3Value;
    /**
     * Set only while the T3 bar is dragged, so it compares the previewed value, not the committed
     * t3, with the loaded one.
     */
    private boolean T3ValueIsChanged;
    private ViewPager viewPager;
    private ThermoZonesContainer zonesContainer;
    private ThermoManager manager;
    /**
     * applyLevelsToAll reads this as a position in zonesLevels. onStopTrackingTouch stores a list
     * position here, while onZoneSelected stores the previous currentZoneId.
     */
    private int copyZoneId;
    /**
     * Working copy of every zone's levels. The bars edit it and sendRequest sends it whole. Entry
     * 0 is the all-zones entry, and the real zones follow in the container's order.
     */
    private List<ThermoZoneParams> zonesLevels = new ArrayList<>();
    /**
     * Range allowed on the three temperature bars: the container thresholds, narrowed to no lower
     * than 4 and no higher than 39 degrees.
     */
    private float minTemperatureAvailable, maxTemperatureAvailable;

    /**
     * The listener the manager had before setThermoManager replaced it; operationEnd puts it back
     * and notifies it.
     */
    private ThermoManager.OnThermoManagerResponseListener originalListener;

    public FragmentThermoZoneLevels() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment replace the activity menu with its transfer button.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_thermo_zone_levels, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayoutLevels);
        LinearLayout layoutOffset = rootView.findViewById(R.id.layoutZoneOffset);

        TabLayout tabLayout;
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        tabLayout = rootView.findViewById(R.id.tabDots);
        // Passing true makes the dots refresh when the adapter changes, which setViewPagerAdapter
        // does on each zone change.
        tabLayout.setupWithViewPager(viewPager, true);

        seekT1         = rootView.findViewById(R.id.seekT1);
        seekT2         = rootView.findViewById(R.id.seekT2);
        seekT3         = rootView.findViewById(R.id.seekT3);
        seekHysteresis = rootView.findViewById(R.id.seekHysteresis);
        seekOffset     = rootView.findViewById(R.id.seekZoneOffset);

        txtT1             = rootView.findViewById(R.id.txtT1Value);
        txtT2             = rootView.findViewById(R.id.txtT2Value);
        txtT3             = rootView.findViewById(R.id.txtT3);
        txtHysteresisValue= rootView.findViewById(R.id.txtHystereisValue);
        txtHysteresys     = rootView.findViewById(R.id.textHysteresys);
        txtOffsetValue    = rootView.findViewById(R.id.txtZoneOffsetValue);
        txtOffset         = rootView.findViewById(R.id.textOffset);

        seekT1.setOnProgressChangeListener(              this);
        seekT2.setOnProgressChangeListener(              this);
        seekT3.setOnProgressChangeListener(              this);
        seekHysteresis.setOnProgressChangeListener(      this);
        seekOffset.setOnProgressChangeListener(          this);

        // Keeps up to three pages on each side of the current one alive, so zone pages are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        // Needs zonesContainer and currentZoneId, so setThermoManager and setCurrentZoneId must
        // already have run.
        setViewPagerAdapter();

        // Example: container thresholds of 2 and 42 give a usable range of 4 to 39 degrees.
        minTemperatureAvailable = Math.max(zonesContainer.getMinTemperatureThreshold(),4);
        maxTemperatureAvailable = Math.min(zonesContainer.getMaxTemperatureThreshold(),39);

        // Copies the values into new entries instead of editing the zones, so edits stay in
        // zonesLevels until sendRequest hands them to the manager.
        for (ThermoZone zone : zonesContainer.getZones()) {
            ThermoZoneParams currentParams = new ThermoZoneParams(zone.getZoneId());
            currentParams.setT1SetPoint (zone.getFunctionsParams().getT1SetPoint ());
            currentParams.setT2SetPoint (zone.getFunctionsParams().getT2SetPoint ());
            currentParams.setHysteresis (zone.getFunctionsParams().getHysteresis ());
            currentParams.setOffsetNTC(zone.getFunctionsParams().getOffsetNTC());
            zonesLevels.add(currentParams);
        }

        // Seeded with the minimum level; onZoneSelected overwrites its T1 and T2 with the shown
        // zone's values before they are used. Inserting it at 0 moves each real zone's entry one
        // place up.
        ThermoZoneParams allZonesApplyMode = new ThermoZoneParams(0);
        allZonesApplyMode.setT1SetPoint(minTemperatureAvailable);
        allZonesApplyMode.setT2SetPoint(minTemperatureAvailable);
        zonesLevels.add(0, allZonesApplyMode);

        this.oldT3Value = this.t3 = zonesContainer.getT3SetPoint();

        // Temperature bars work in half degrees: progress is the temperature times two. A 4 to 39
        // degree range gives progress 8 to 78, and 21.5 degrees is progress 43; the int cast drops
        // any finer fraction.
        seekT1.setMax        ((int) (maxTemperatureAvailable * 2));
        seekT2.setMax        ((int) (maxTemperatureAvailable * 2));
        seekT3.setMax        ((int) (maxTemperatureAvailable * 2));
        seekT1.setMin        ((int) (minTemperatureAvailable * 2));
        seekT2.setMin        ((int) (minTemperatureAvailable * 2));
        seekT3.setMin        ((int) (minTemperatureAvailable * 2));
        // Hysteresis and offset bars work in tenths of a degree: 1 to 15 means 0.1 to 1.5 degrees,
        // and -62 to 62 means -6.2 to 6.2 degrees.
        seekHysteresis.setMin(1);
        seekHysteresis.setMax(15);
        seekOffset.setMin    (-62);
        seekOffset.setMax    ( 62);

        // T3 is set once here because it is the same for every zone; setSeekForCurrentZone only
        // updates the per-zone bars.
        seekT3.setProgress((int)(this.t3*2));
        txtT3.setText(String.valueOf(this.t3)+"°");

        setSeekForCurrentZone();
        // Triggers onPrepareOptionsMenu so the transfer button is shown.
        getActivity().invalidateOptionsMenu();

        int colorGray = getResources().getColor(R.color.lightGray);

        // Hysteresis and offset are only displayed: both bars are disabled and greyed out, but
        // their values are still sent with the rest.
        seekHysteresis.setEnabled(false);
        seekHysteresis.setThumbColor(colorGray, colorGray);

        seekOffset.setEnabled(false);
        seekOffset.setThumbColor(colorGray, colorGray);


        return rootView;
    }

    // generic set
    public void setThermoManager (ThermoManager manager){
        // Saved before the swap so operationEnd can restore it. Until then, every manager callback
        // comes to this fragment.
        originalListener = manager.getListener();
        this.manager = manager;
        this.zonesContainer = manager.getZoneContainer();
        this.manager.setOnThermoManagerResponseListener(this);
    }

    public void setCurrentZoneId(int currentZoneId) {
        this.currentZoneId = currentZoneId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Private methods

    protected void setViewPagerAdapter() {

        // Rebuilt on each zone change so the adapter receives the new currentZoneId.
        AdapterThermoZoneLevels adapter = new AdapterThermoZoneLevels(getActivity(), zonesContainer.getZones(), currentZoneId);
        adapter.setOnThermoZoneLevelClickListener(this);
        viewPager.setAdapter(adapter);
        // Integer division picks the page that holds the current zone; with a page size of 4, for
        // instance, zone 9 would open page 2.
        viewPager.setCurrentItem(currentZoneId/AdapterThermoZoneLevels.MAX_ZONES_PER_PAGER);
    }

    private void setSeekForCurrentZone() {
        int index = getRightIndexForCurrentZone();
        // When no entry matches currentZoneId, nothing is updated and the bars keep their previous
        // values.
        if (index != -1){
            ThermoZoneParams currentParams = zonesLevels.get(index);

            seekT1.setProgress(                 (int) (currentParams.getT1SetPoint()*2));
            seekT2.setProgress(                 (int) (currentParams.getT2SetPoint()*2));
            // Hysteresis and offset are scaled by ten, so a hysteresis of 0.5 degrees becomes
            // progress 5.
            seekHysteresis.setProgress(         (int) (currentParams.getHysteresis()*10));
            seekOffset.setProgress(             (int) (currentParams.getOffsetNTC()*10));

            txtT1.setText(String.valueOf(currentParams.getT1SetPoint()) + "°");
            txtT2.setText(String.valueOf(currentParams.getT2SetPoint()) + "°");
            txtHysteresisValue.setText(String.valueOf(currentParams.getHysteresis()) + "°");
            txtOffsetValue.setText(String.valueOf(currentParams.getOffsetNTC()) + "°");
        }
    }

    /**
     * Linear search of zonesLevels by zone id. It returns the first match, so id 0 always gives
     * the all-zones entry at 0, and it returns -1 when no entry has the id.
     */
    private int getRightIndexForCurrentZone() {

        int index = -1;

        for (int i = 0; i < zonesLevels.size(); i++) {
            if (zonesLevels.get(i).getZoneId() == currentZoneId) {
            index = i;
            break;
        }
    }

    return index;

}

    protected void applyLevelsToAll() {

        // copyZoneId is used as a list position here. Only T1 and T2 are copied, so hysteresis and
        // offset stay per zone.
        ThermoZoneParams current = zonesLevels.get(copyZoneId);

        for (ThermoZoneParams zone : zonesLevels) {
            // Skips every entry with the source's zone id, the source included.
            if (zone.getZoneId() != current.getZoneId()) {
                zone.setT1SetPoint(current.getT1SetPoint());
                zone.setT2SetPoint(current.getT2SetPoint());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes the activity's items first, so only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Expects the inflated menu to contain both btnSave and btnTransfer. Save is hidden and
        // transfer shown, because changes are sent through transfer.
        MenuItem item= menu.findItem(R.id.btnSave);
        item.setVisible(false);

        item= menu.findItem(R.id.btnTransfer);
        item.setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnTransfer)
        {
            // Changing T3 affects every zone, so the user must confirm first; otherwise the
            // request goes out at once.
            if (T3ValueIsChanged) {
                String title = getResources().getString(R.string.attention);
                String messageText = getResources().getString(R.string.t3_changed);
                String yes = getResources().getString(R.string.yes);


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title);
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequest();
                    }
                });
                builder   .setMessage(messageText)
                        .setCancelable(false)
                        .setNegativeButton("No", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }});
                AlertDialog alert = builder.create();
                alert.show();
                }
            else
                sendRequest();
        }
        // Marks every selected item as handled, not just transfer.
        return true;
    }

    /**
     * In winter this returns the lowest T2 of the real zones (entries 1 onward), in summer the
     * highest; for example, winter T2 values 17, 16 and 18 give 16. Any other season returns entry
     * 1's T2. At least one real zone must be in the list.
     */
    private float calcRefT2SetPoint(SeasonName season) {

        float refT2SetPoint = zonesLevels.get(1).getT2SetPoint();

        for (int i = 2; i < zonesLevels.size(); i++) {
            if (season == SeasonName.WINTER && zonesLevels.get(i).getT2SetPoint() < refT2SetPoint
                    || season == SeasonName.SUMMER && zonesLevels.get(i).getT2SetPoint() > refT2SetPoint )
                            refT2SetPoint = zonesLevels.get(i).getT2SetPoint();
        }

        return refT2SetPoint;
    }

    // Interface methods

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    { }

    @Override
    public void onPageScrollStateChanged(int state)
    { }

    @Override
    public void onPageSelected(int position)
    { }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

        // Live preview only: the value is clamped and shown but not stored, and
        // onStopTrackingTouch commits it. Temperature bars halve the progress, so 43 becomes 21.5
        // degrees.
        float newValue = (float)value / 2;

        if(newValue>maxTemperatureAvailable)
            newValue = maxTemperatureAvailable;
        else if(newValue<minTemperatureAvailable)
            newValue = minTemperatureAvailable;

        // Uses the entry's committed T1 and T2, so each bar is bounded by the other bar's last
        // released value.
        int zoneIndex = getRightIndexForCurrentZone();

        float oldT1Value = zonesLevels.get(zoneIndex).getT1SetPoint();
        float oldT2Value = zonesLevels.get(zoneIndex).getT2SetPoint();

        // INVARIANT: in winter T1 >= T2 >= T3, in summer T1 <= T2 <= T3

        switch(seekBar.getId())
        {
            case R.id.seekT1:
                // Winter keeps T1 at or above T2, summer at or below it. For example, with a
                // winter T2 of 18, dragging T1 to 17 shows 18.
                if(zonesContainer.getCurrentSeason() == SeasonName.WINTER ? newValue < oldT2Value : newValue > oldT2Value)
                    newValue = oldT2Value;
                txtT1.setText(String.valueOf(newValue)+"°");
                break;
            case R.id.seekT2:
                // T2 must stay between T1 and the shared T3. With a winter T1 of 21 and T3 of 7,
                // dragging to 22 shows 21 and dragging to 6 shows 7.
                if(zonesContainer.getCurrentSeason() == SeasonName.WINTER) {
                    if (newValue > oldT1Value)
                        newValue = oldT1Value;
                    else if (newValue < t3)
                        newValue = t3;
                }else{
                    if (newValue < oldT1Value)
                        newValue = oldT1Value;
                    else if (newValue > t3)
                        newValue = t3;
                }
                txtT2.setText(String.valueOf(newValue)+"°");
                break;
            case R.id.seekT3:
                // While dragging, T3 is checked only against this zone's T2; the limit across all
                // zones is applied on release.
                if(zonesContainer.getCurrentSeason() == SeasonName.WINTER ? newValue > oldT2Value : newValue < oldT2Value)
                    newValue = oldT2Value;
                this.T3ValueIsChanged = oldT3Value != newValue;
                txtT3.setText(String.valueOf(newValue)+"°");
                break;
            // Offset and hysteresis replace the clamped temperature with the raw progress in
            // tenths, so the clamp above does not affect them.
            case R.id.seekZoneOffset:
                newValue = (float)value / 10;
                txtOffsetValue.setText(String.valueOf(newValue)+"°");
                break;
            case R.id.seekHysteresis:
                newValue = (float)value / 10;
                txtHysteresisValue.setText(String.valueOf(newValue)+"°");
                break;
        }
        // Formatted with the default locale, so 21.5 may show as 21,5 where the decimal separator
        // is a comma.
        seekBar.setIndicatorFormatter(String.format(Locale.getDefault(),"%.1f",newValue));
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        // Fills the bubble with the current value before any move, halving it and clamping it to
        // the temperature range.
        float value = (float)seekBar.getProgress() / 2;

        if(value>maxTemperatureAvailable)
            value = maxTemperatureAvailable;
        else if(value<minTemperatureAvailable)
            value = minTemperatureAvailable;

        seekBar.setIndicatorFormatter(String.valueOf((double)value));
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

        // Commits the released value. It clamps the value as onProgressChanged does, moves the bar
        // back when the level order would be broken, then stores the value in the current zone's
        // entry or, for T3, in t3.
        int zoneIndex = getRightIndexForCurrentZone();

        float oldT1Value = zonesLevels.get(zoneIndex).getT1SetPoint();
        float oldT2Value = zonesLevels.get(zoneIndex).getT2SetPoint();
        float value = (float)seekBar.getProgress() / 2;

        if(value>maxTemperatureAvailable)
            value = maxTemperatureAvailable;
        else if(value<minTemperatureAvailable)
            value = minTemperatureAvailable;

        // INVARIANT: in winter T1 >= T2 >= T3, in summer T1 <= T2 <= T3

        switch(seekBar.getId())
        {
            case R.id.seekT1:
                if (zonesContainer.getCurrentSeason() == SeasonName.WINTER) {
                    if (value < oldT2Value) {
                        // Moving the thumb back to the limit keeps the bar in line with the stored
                        // value.
                        seekBar.setProgress((int) (oldT2Value * 2));
                        value = oldT2Value;
                    }
                } else
                if (value > oldT2Value) {
                    seekBar.setProgress((int) (oldT2Value * 2));
                    value = oldT2Value;
                }
                zonesLevels.get(zoneIndex).setT1SetPoint(value);
                txtT1.setText(String.valueOf(value) + "°");
                break;
            case R.id.seekT2:
                if (zonesContainer.getCurrentSeason() == SeasonName.WINTER) {
                    if (value > oldT1Value) {
                        seekBar.setProgress((int) (oldT1Value * 2));
                        value = oldT1Value;
                    } else if(value < t3) {
                        seekBar.setProgress((int) (t3 * 2));
                        value = t3;
                    }
                }else{
                    if (value < oldT1Value) {
                        seekBar.setProgress((int) (oldT1Value * 2));
                        value = oldT1Value;
                    } else if(value > t3) {
                        seekBar.setProgress((int) (t3 * 2));
                        value = t3;
                    }
                }
                zonesLevels.get(zoneIndex).setT2SetPoint(value);
                txtT2.setText(String.valueOf(value)+"°");
                break;
            case R.id.seekT3:

                float refT2SetPoint;

                // Winter caps T3 at the lowest T2 of the real zones; with T2 values of 16 and 18,
                // dragging T3 to 17 gives 16. The second check only matters for the all-zones
                // entry, whose T2 is not part of that minimum; for a real zone the minimum already
                // includes its own T2.
                if(zonesContainer.getCurrentSeason() == SeasonName.WINTER) {
                    refT2SetPoint = calcRefT2SetPoint(SeasonName.WINTER);
                    if (value > refT2SetPoint) {
                        seekBar.setProgress((int) (refT2SetPoint * 2));
                        value = refT2SetPoint;
                    }else if(value > oldT2Value) {
                        seekBar.setProgress((int) (oldT2Value * 2));
                        value = oldT2Value;
                    }
                }else
                {
                    refT2SetPoint = calcRefT2SetPoint(SeasonName.SUMMER);
                    if (value < refT2SetPoint) {
                        seekBar.setProgress((int) (refT2SetPoint * 2));
                        value = refT2SetPoint;
                    }else if(value < oldT2Value) {
                        seekBar.setProgress((int) (oldT2Value * 2));
                        value = oldT2Value;
                    }
                }

                // Only t3 changes here; T3ValueIsChanged was already set during the drag.
                t3 = value;
                txtT3.setText(String.valueOf(value) + "°");

                break;
            case R.id.seekZoneOffset:
                // Progress is in tenths, so -15 stores an offset of -1.5 degrees.
                value = (float)seekBar.getProgress() / 10;
                zonesLevels.get(zoneIndex).setOffsetNTC(value);
                txtOffsetValue.setText(String.valueOf(value)+"°");
                break;
            case R.id.seekHysteresis:
                value = (float)seekBar.getProgress() / 10;
                zonesLevels.get(zoneIndex).setHysteresis(value);
                txtHysteresisValue.setText(String.valueOf(value)+"°");
                break;
        }

        // While the all-zones entry is selected, each commit copies T1/T2 from that entry to every
        // other entry.
        if (currentZoneId == 0) {
            // zoneIndex is 0 at this point, so applyLevelsToAll copies the all-zones entry's T1
            // and T2 to every real zone.
            this.copyZoneId = zoneIndex;
            applyLevelsToAll();
        }

        seekBar.setIndicatorFormatter(String.valueOf((double)value));
    }

    @Override
    public void onZoneSelected(int zoneId) {

        // Leaving a real zone makes its id the copy source; leaving the all-zones entry keeps the
        // earlier source.
        if (currentZoneId != 0)
            this.copyZoneId = currentZoneId;
        // The all-zones entry starts from the levels on screen, those of the zone left.
        ThermoZoneParams shown = zonesLevels.get(getRightIndexForCurrentZone());

        this.currentZoneId = zoneId;
        // Choosing the all-zones entry does not reload the bars, because they already show the
        // values just copied into entry 0. If the dialog is refused, the all-zones entry stays
        // selected.
        if (zoneId == 0){
            zonesLevels.get(0).setT1SetPoint(shown.getT1SetPoint());
            zonesLevels.get(0).setT2SetPoint(shown.getT2SetPoint());

            String title = getResources().getString(R.string.attention);
            String messageText = getResources().getString(R.string.apply_levels_from_this_zone);
            String yes = getResources().getString(R.string.yes);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Confirming rebuilds the pager, copies the source zone's T1 and T2 to every
                    // other entry and sends everything at once.
                    setViewPagerAdapter();
                    applyLevelsToAll();
                    sendRequest();
                }
            });
            builder   .setMessage(messageText)
                    .setCancelable(false)
                    .setNegativeButton("No", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }});
            AlertDialog alert = builder.create();
            alert.show();
        }else {
            // Choosing a real zone loads its entry into the bars.
            setViewPagerAdapter();
            setSeekForCurrentZone();
        }
    }

    @Override
    public void onThermoManagerError(String error, int status) {
        // Status 0 shows the error in a yellow snackbar and ends the operation once the snackbar
        // is dismissed. Any other status only shows a message through AppManager and does not call
        // operationEnd here.
        if (status == 0) {
            // If the view is gone or the fragment is detached, no snackbar appears and
            // operationEnd is not reached from this path.
            if (coordinatorLayout != null && !isDetached()) {

                Snackbar snackbar = Snackbar.make(coordinatorLayout, error, Snackbar.LENGTH_LONG);

                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);

                snackbar.show();

                snackbar.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Runs only after the snackbar has been dismissed, so the error is visible
                        // before the screen closes.
                        operationEnd();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                    }
                });

            }
        }else{
            String title = getResources().getString(R.string.attention);
            AppManager.getInstance().showMessage(title, error, -1);
        }
    }

    /**
     * The empty handlers below mean this screen reacts only to errors, generic-set replies and
     * loss of network.
     */
    @Override
    public void onGetInfoEnd(ThermoZonesContainer container) {
    }

    @Override
    public void waitOperation()
    {}

    @Override
    public void onThermoTemporaryModeFinish()
    {}

    @Override
    public void onThermoTemporaryModeRunning(long remainingTime)
    {}

    @Override
    public void onThermoCleaningFinish()
    {}

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer container)
    {}

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer thermoProfiles)
    {}

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD alarms)
    {}

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings settings)
    {}

    @Override
    public void onGetInfo485PowerBar(Object powerbar)
    {}

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer valve)
    {}

    @Override
    public void onThermoCleaningTimeRunning(long remainingTimeInSeconds)
    {
    }

    @Override
    public void onServerResponseWithHistoricalData(String str)
    {}

    @Override
    public void onThermoGenericSetResponse() {
        // Reply to the setZonesParams call made by sendRequest.
        operationEnd();
    }

    @Override
    public void onGetGeneralGetPassword(Object password)
    {}

    @Override
    public void noNetworkConnection()
    {
        // Ends the wait indicator but leaves this fragment as the manager's listener.
        AppManager.getInstance().endWaitOperationCompletion();
        AppManager.getInstance().showNoNetworkMessage();
    }

    // Private methods

    private void sendRequest() {  try {
        // Shows the wait indicator before sending; the result comes back through
        // onThermoGenericSetResponse or onThermoManagerError.
        AppManager.getInstance().waitOperationCompletion();
        // Sends the whole list, the all-zones entry 0 included, together with the shared t3.
        manager.setZonesParams(zonesLevels, t3);
    } catch (Exception e) {
        // If sending throws, the wait indicator is ended so the screen is not left blocked.
        AppManager.getInstance().endWaitOperationCompletion();
        e.printStackTrace();
    }
    }

    /**
     * Needs setThermoManager to have run, since it uses manager and originalListener.
     */
    private void operationEnd(){
        AppManager.getInstance().endWaitOperationCompletion();
        // Goes back only while the fragment is resumed and attached; the listener is restored in
        // either case.
        if (isResumed() && isAdded())
            getActivity ().onBackPressed();
        // hand the manager back to the previous listener and notify it
        manager.setOnThermoManagerResponseListener(originalListener);
        // Passes the generic-set completion on to the earlier listener after handing the manager
        // back to it.
        originalListener.onThermoGenericSetResponse();
    }


}
