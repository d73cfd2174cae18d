/*
 * Android fragment screen where the user edits the hysteresis and NTC offset of one
 * thermoregulation zone with two discrete seek bars, then sends the parameters of every zone
 * through a ThermoManager. setThermoManager has to run before the view is created, because
 * InitZoneLevels reads the zone container it stores. It also takes over the manager's response
 * listener and keeps the previous one. onCreateView copies each zone's function parameters into a
 * working list, with a master entry at index 0, and positions the bars for the zone chosen by
 * SetInfoZone. Releasing a bar writes its value into that list, and the transfer action sends the
 * list together with the T3 set point.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FragmentThermoZoneAdvancedSettings extends Fragment implements
        ViewPager.OnPageChangeListener, DiscreteSeekBar.OnProgressChangeListener,
        ThermoManager.OnThermoManagerResponseListener {


    private ThermoManager thermoManager;
    private DiscreteSeekBar seekHysteresis;
    private DiscreteSeekBar seekOffset;
    private TextView txtHysteresisValue;
    private TextView txtOffsetValue;
    private ThermoZonesContainer thermoZonesContainer;
    /**
     * Working copy sent by sendRequest: the master entry (id 0) sits at index 0, followed by the
     * container's zones in their own order.
     */
    private List<ThermoZoneParams> zonesLevels = null;
    private float minTemperatureAvailable;
    private float maxTemperatureAvailable;
    /**
     * Listener that was active before setThermoManager replaced it; operationEnd puts it back and
     * notifies it.
     */
    private ThermoManager.OnThermoManagerResponseListener originalListener;
    /**
     * Defaults to 0, which matches the master entry if SetInfoZone is never called.
     */
    private int currentZoneId;
    /**
     * T3 set point read once in setThermoManager and sent unchanged with the zone list.
     */
    float t3;

    public FragmentThermoZoneAdvancedSettings() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thermo_zone_advanced_settings,container, false);
        seekHysteresis = (DiscreteSeekBar) view.findViewById(R.id.seekHysteresis);
        seekOffset = (DiscreteSeekBar) view.findViewById(R.id.seekZoneOffset);
        seekHysteresis.setOnProgressChangeListener(this);
        seekOffset.setOnProgressChangeListener(this);
        txtHysteresisValue = (TextView) view.findViewById(R.id.txtHystereisValue);
        txtOffsetValue = (TextView) view.findViewById(R.id.txtZoneOffsetValue);
        InitZoneLevels();
        // Ranges are in tenths of a degree: hysteresis 1..15 is 0.1..1.5°, offset -62..62 is
        // -6.2..6.2°. They are set before setSeekForCurrentZone so the zone's progress is applied
        // against these limits.
        seekHysteresis.setMin(1);
        seekHysteresis.setMax(15);
        seekOffset.setMin(-62);
        seekOffset.setMax(62);
        setSeekForCurrentZone();
        // richiamo l' action bar menu
        getActivity().invalidateOptionsMenu();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void setSeekForCurrentZone(){
        int index = getRightIndexForCurrentZone();
        if (index != -1){
            ThermoZoneParams params = zonesLevels.get(index);
            // Degrees are scaled by 10 and truncated to int, e.g. hysteresis 0.5 gives progress 5.
            // When the zone id is not found (index -1) the bars keep their defaults and the labels
            // are left unchanged.
            seekHysteresis.setProgress((int) (params.getHysteresis() * 10));
            seekOffset.setProgress((int) (params.getOffsetNTC() * 10));
            txtHysteresisValue.setText(String.valueOf(params.getHysteresis()) + "°");
            txtOffsetValue.setText(String.valueOf(params.getOffsetNTC()) + "°");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.cpad_association_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.btnSave).setVisible(false);
        menu.findItem(R.id.btnTransfer).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reads the current listener before replacing it, so the earlier one can be restored later;
     * the container reference must be set here before onCreateView runs InitZoneLevels.
     */
    public void setThermoManager(ThermoManager manager){
        originalListener = manager.getListener();
        thermoManager = manager;
        thermoZonesContainer = manager.getZoneContainer();
        t3 = thermoZonesContainer.getT3SetPoint();
        thermoManager.setOnThermoManagerResponseListener(this);
    }

    /**
     * Only stores the id; it is read in onCreateView, so it must be called before the view is
     * created.
     */
    public void SetInfoZone(int zoneId){
        currentZoneId = zoneId;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Both handled bars overwrite val with tenths; the halved value only remains for a bar
        // with some other id. Example: offset progress -35 shows "-3.5°".
        float val = value / (float) 2;
        float val2;
        switch (seekBar.getId()){
            case R.id.seekHysteresis:
                val2 = value / (float) 10;
                txtHysteresisValue.setText(String.valueOf(val2) + "°");
                val = val2;
                break;
            case R.id.seekZoneOffset:
                val2 = value / (float) 10;
                txtOffsetValue.setText(String.valueOf(val2) + "°");
                val = val2;
                break;
        }
        // Uses the default locale, so the indicator's decimal separator can differ from the
        // labels, which use String.valueOf.
        seekBar.setIndicatorFormatter(String.format(Locale.getDefault(), "%.1f", val));
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        // The value is committed to zonesLevels only here, when the drag ends; onProgressChanged
        // just refreshes labels and indicator.
        int seekValue = seekBar.getProgress();
        int index = getRightIndexForCurrentZone();
        float fVal = 0f;
        switch (seekBar.getId()){
            case R.id.seekHysteresis:
                fVal = seekBar.getProgress() / (float) 10;
                zonesLevels.get(index).setHysteresis(fVal);
                txtHysteresisValue.setText(String.valueOf(fVal) + "°");
                break;
            case R.id.seekZoneOffset:
                fVal = seekBar.getProgress() / (float) 10;
                zonesLevels.get(index).setOffsetNTC(fVal);
                txtOffsetValue.setText(String.valueOf(fVal) + "°");
                break;
        }
    }

    private void InitZoneLevels(){
        // Clamps the usable range to at least 4 and at most 39, e.g. a container minimum of 2
        // becomes 4.
        minTemperatureAvailable = Math.max(thermoZonesContainer.getMinTemperatureThreshold(), 4);
        maxTemperatureAvailable = Math.min(thermoZonesContainer.getMaxTemperatureThreshold(), 39);
        zonesLevels = new ArrayList<>();
        List<ThermoZone> zones = thermoZonesContainer.getZones();
        // for each Zone i have to prepare the relative record
        for (ThermoZone z : zones){
            // Each zone is copied field by field into a new ThermoZoneParams, so seek bar edits
            // change these records rather than the zone's own function params.
            ThermoZoneParams params = new ThermoZoneParams(z.getZoneId());
            params.setT1SetPoint(z.getFunctionsParams().getT1SetPoint());
            params.setT2SetPoint(z.getFunctionsParams().getT2SetPoint());
            params.setHysteresis(z.getFunctionsParams().getHysteresis());
            params.setOffsetNTC(z.getFunctionsParams().getOffsetNTC());
            params.setUrS2(z.getFunctionsParams().getUrS2());
            params.setUrS1(z.getFunctionsParams().getUrS1());
            params.setHyS2(z.getFunctionsParams().getHyS2());
            params.setHyS1(z.getFunctionsParams().getHyS1());
            zonesLevels.add(params);
        }
        // add master zone
        ThermoZoneParams master = new ThermoZoneParams(0);
        // Master entry with id 0 takes both set points at the clamped minimum and is inserted at
        // index 0, shifting every zone by one.
        master.setT1SetPoint(this.minTemperatureAvailable);
        master.setT2SetPoint(this.minTemperatureAvailable);
        zonesLevels.add(0, master);
    }

    /**
     * Linear search by zone id that returns the first match, or -1 when no entry has
     * currentZoneId.
     */
    private int getRightIndexForCurrentZone(){
        for (int i = 0 ; i < zonesLevels.size() ; i++){
            ThermoZoneParams params = zonesLevels.get(i);
            if (params.getZoneId() == currentZoneId){
                return  i;
            }
        }
        return -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // gestione azioni sull'action bar
        switch (item.getItemId()){
            case R.id.btnTransfer:
                sendRequest();
                break;
        }
        // Returns true for every item, so items other than transfer are also reported as handled.
        return true;
    }

    /**
     * The wait dialog opened here is closed in operationEnd, which runs on the generic set
     * response, or in onThermoManagerError on failure.
     */
    private void sendRequest(){
        try {
            // The wait dialog is shown before the request; if setZonesParams throws, the exception
            // is only printed.
            AppManager.getInstance().waitOperationCompletion();
            thermoManager.setZonesParams(zonesLevels, t3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page change callbacks are empty; the fragment does not react to pager movement.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The manager callbacks left empty below are ignored; only the generic set response and the
     * error callback act on this screen.
     */
    @Override
    public void onGetInfo485PowerBar(Object informations) {
    }


    @Override
    public void onThermoGenericSetResponse() {
        // Success path for the request sent by sendRequest.
        operationEnd();
    }

    @Override
    public void onThermoManagerError(String msg, int errorCode) {
        // close wait dialog and report the error on this screen
        AppManager.getInstance().endWaitOperationCompletion();
        // The original listener is not restored here, so this fragment keeps receiving manager
        // responses and the page stays open.
        AppManager.getInstance().showMessage(getString(R.string.attention), msg, R.drawable.event_yellow);
    }

    /**
     * Order matters: the dialog closes first, then the page, then the listener is restored before
     * the original listener is notified, so later responses reach it directly.
     */
    private void operationEnd(){
        // close wait dialog
        AppManager.getInstance().endWaitOperationCompletion();
        // close this page
        if (isResumed() && isAdded()) {
            // Back navigation only happens while the fragment is resumed and attached; the
            // listener is restored and notified either way.
            getActivity().onBackPressed();
        }
        // restore original listener
        thermoManager.setOnThermoManagerResponseListener(originalListener);
        // notify the original listener
        originalListener.onThermoGenericSetResponse();
    }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer container) {
    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD thermoZoneAlarms) {
    }


    @Override
    public void noNetworkConnection() {
    }

    @Override
    public void waitOperation() {
    }

    @Override
    public void onThermoCleaningTimeRunning(long timeCleaningInSeconds) {
    }

    @Override
    public void onThermoCleaningFinish() {
    }

    @Override
    public void onThermoTemporaryModeRunning(long secondsRemaining) {
    }

    @Override
    public void onThermoTemporaryModeFinish() {
    }

    @Override
    public void onGetGeneralGetPassword(Object response) {
    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoregolationAdvancedSettings) {
        // not used
    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer container) {
    }

    @Override
    public void onServerResponseWithHistoricalData(String response) {
    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer container) {
    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer container) {
    }
}
