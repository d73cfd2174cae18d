/*
 * Shows the dehumidification zones read from the CDOM as tabbed pages and keeps them refreshed
 * while the fragment is resumed. onResume registers the fragment as the ThermoManager listener,
 * asks for zone info and starts automatic polling. onGetInfoEnd stores the returned container,
 * rebuilds the pager and the header, and then asks RtxManager for dehumidification RTX devices;
 * onRtxGetResponse marks the hygrometer zones that an RTX channel controls and rebuilds the pager
 * again. The ThermoManager callbacks also handle errors, countdown ticks and the responses to
 * commands, and they close the wait indicator that requestInfo and the command paths open.
 */
package it.dornelor.cdom.c_pad_views.humidity.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.pager.PagerSlidingTabStrip;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.AdapterThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.ThermoViewPager;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ExternalSensorWorkingMode;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.TemperatureUnitMeasure;
import it.dornelor.cdom.tools.enumerator.ThermoMode;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Fragment for the humidity home screen; it acts as pager listener, click listener and the
 * response listener of both managers, so all network results come back through the callbacks
 * below.
 */
public class FragmentHumidityHome extends Fragment implements ViewPager.OnPageChangeListener, ThermoManager.OnThermoManagerResponseListener, View.OnClickListener, RtxManager.OnRtxManagerResponseListener {
    /**
     * Created in onCreateView and used by every lifecycle method after it; it runs zone requests,
     * polling, countdowns and mode commands.
     */
    private ThermoManager thermoManager;
    private RtxManager rtxManager;
    /**
     * Last zone data received from the CDOM; it stays null until the first onGetInfoEnd, and most
     * handlers either check for null or depend on it being set.
     */
    private ThermoZonesContainer zonesContainer;
    private AdapterHygrometerZone adapterHygrometerZone;
    private ThermoViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Chooses whether btnSwitchOff starts or stops thermoregulation.
     */
    private boolean isThermoOff = false;
    /**
     * selectedTab and previousSelected are updated in onPageSelected and used by
     * setViewPagerAdapter to restore the page and the scroll direction after each rebuild.
     */
    private int selectedTab = 0;
    private int previousSelected = 0;
    private float maxThreshold;
    private float minThreshold;
    private boolean restartAutoGetInfo = false;
    private boolean seasonChanged = false;
    private MenuItem btnManageRTX;

    private CoordinatorLayout coordinatorLayout;
    private TextView txtCleaningRemainigTime;
    private TextView txtExternalTemperature;
    private ImageView imgHomeDehumidification;
    private RelativeLayout layoutThermoOff;
    private RelativeLayout layoutCleaning;
    private Button btnStartStopCleaning;
    private TextView txtThermoOffTitle;
    private TextView txtTAbsence;
    /**
     * Lets the historical-data notice appear only once for each instance of this fragment.
     */
    private boolean shwoCdomNotReacheableFromServerMessage = true;
    /**
     * Mode handed to each new pager adapter; it is loaded from the container on each info response
     * and can be changed locally by the mode buttons.
     */
    private ThermoMode selectedMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and invalidating
        // the activity menu makes the activity rebuild it with this fragment's items.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears the items already in the menu so that only the thermoregulation menu appears,
        // with the entries this screen does not offer hidden below.
        menu.clear();
        inflater.inflate(R.menu.thermoregulation_menu, menu);
        btnManageRTX = menu.findItem(R.id.btnManageRtx);
        menu.findItem(R.id.btnAddZone).setVisible(false);
        menu.findItem(R.id.btnSetSeason).setVisible(false);
        menu.findItem(R.id.btnCommonValveSettings).setVisible(false);
        menu.findItem(R.id.btnWiredRelayBarSettings).setVisible(false);
        menu.findItem(R.id.btnBmsSettings).setVisible(false);
        menu.findItem(R.id.btnAdvancedThermoSettings).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Polling is paused before any menu action, so the screens opened from here run without
        // background zone requests.
        thermoManager.stopAutoGetInfoTimeHandler();
        switch (item.getItemId()) {
            case R.id.btnManageRtx:
                // RTX management needs the zone list, so the item does nothing until the first
                // info response has arrived.
                if (zonesContainer != null) {
                    AppManager.getInstance().openManageRTX(RtxApplication.DEHUMIDIFICATION, zonesContainer, this);
                }
                break;

            case R.id.btnAddZone:
                AppManager.getInstance().openAddThermoZone(thermoManager, DeviceOperation.ADD, null);
                break;

            case R.id.btnTransfer:
                // Returning false leaves this item unhandled here so the activity or other
                // fragments can process it; the other branches, and unknown ids, return true.
                return false;

            case R.id.btnSetSeason:
                if(zonesContainer != null) {
                    // Set before the season dialog opens so the change can be recognised once the
                    // dialog returns.
                    seasonChanged = true;
                    AppManager.getInstance().openChangeSeasonOption(zonesContainer.getCurrentSeason(), thermoManager);
                }
                break;
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle((getResources().getString(R.string.humidity)));
        View view = inflater.inflate(R.layout.fragment_humidity_home, container, false);
        coordinatorLayout = (CoordinatorLayout)view.findViewById(R.id.coordinator_humidity_zone_home);
        imgHomeDehumidification = (ImageView)view.findViewById(R.id.imgHomeDehumidification);

        txtExternalTemperature = (TextView)view.findViewById(R.id.txtExternalTemperature);
        txtCleaningRemainigTime = (TextView)view.findViewById(R.id.txtCleaningRemainigTime);
        btnStartStopCleaning = (Button)view.findViewById(R.id.btnStartStopCleaning);
        txtThermoOffTitle = (TextView)view.findViewById(R.id.txtThermoOffTitle);
        txtTAbsence = (TextView)view.findViewById(R.id.txtTAbsence);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ThermoViewPager) view.findViewById(R.id.pager);
        viewPager.setHorizontalScrollBarEnabled(false);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        layoutCleaning = (RelativeLayout)view.findViewById(R.id.layoutCleaning);
        layoutThermoOff = (RelativeLayout)view.findViewById(R.id.layoutThermoOff);

        // Returning true consumes every touch on the pager, so swipes never change pages; pages
        // change only through the tab strip or setCurrentItem.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Page changes are reported through the tab strip, which forwards them to onPageSelected.
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.blu_perry));
        tabStrip.setUnderlineColor(ContextCompat.getColor(getActivity(), R.color.zxing_transparent));
        tabStrip.setDividerColor(ContextCompat.getColor(getActivity(), R.color.zxing_transparent));

        btnStartStopCleaning.setOnClickListener(this);

        // Both managers are created here, so onResume, which follows onCreateView, always finds
        // them set.
        thermoManager = new ThermoManager(getActivity());
        rtxManager = new RtxManager(getActivity(), RtxApplication.DEHUMIDIFICATION);
        imgHomeDehumidification.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        thermoManager.setOnThermoManagerResponseListener(this);
        thermoManager.stopAutoGetInfoTimeHandler();
        // Builds the context log line from the current CDOM's address and serial number.
        String logger = "CONTEXT: FragmentHumidityHome onResume - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
        AppManager.getInstance().setLogParam("THERMOREG OPERATION", logger, 4);
        // Zone info is requested before polling starts, so the first result does not wait for the
        // polling timer.
        this.requestInfo();
        thermoManager.startAutoGetInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the running countdowns and the polling timer so that no callback updates views
        // while the fragment is stopped.
        thermoManager.stopCountDown();
        thermoManager.stopAutoGetInfoTimeHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(thermoManager != null) {
            thermoManager.stopCountDown();
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if(fragments != null) {
                fragments.clear();
            }
            thermoManager.stopAutoGetInfoTimeHandler();
        }
    }

    /**
     * Richiede le informazioni alla CDOM riguardanti le zone termoregolate
     */
    private void requestInfo() {
        // Nothing is requested unless the fragment is resumed; when it is, the wait indicator
        // opens and is closed by onGetInfoEnd, onThermoManagerError or noNetworkConnection.
        if (isResumed()) {
            AppManager.getInstance().waitOperationCompletion();
            try {
                thermoManager.getZonesInfo();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Imposta l'adapter per l'elenco delle zone termoregolate e i loro profili
     */
    private void setViewPagerAdapter() {
        // A new adapter is built each time from the current zone container, manager and mode, so
        // every page reflects the latest response.
        adapterHygrometerZone = new AdapterHygrometerZone(getChildFragmentManager(), getActivity(), zonesContainer, thermoManager, selectedMode);
        viewPager.setAdapter(adapterHygrometerZone);

        // Scrolls the tab strip in the direction of the last page change: moving from tab 1 to tab
        // 3 scrolls right, and moving back or staying put scrolls left.
        if (selectedTab > previousSelected) {
            tabStrip.pageScroll(View.FOCUS_RIGHT);
        } else {
            tabStrip.pageScroll(View.FOCUS_LEFT);
        }

        // The page is selected before the strip is attached, so the strip picks up the restored
        // page rather than page 0.
        viewPager.setCurrentItem(selectedTab);
        tabStrip.setViewPager(viewPager);
        // The offset grows with the tab index, so tab 3 gives an offset of 156.
        tabStrip.setScrollOffset(selectedTab * 52);
    }

    private void setGeneralparams() {

        // Needs zonesContainer to be non-null; it is called only from onGetInfoEnd, after the
        // container has been assigned.
        String unitMeasure = TemperatureUnitMeasure.getDescription(zonesContainer.getCurrentTemperatureUnitMeasure());
        // The external sensor's zone gives the outside temperature, when the sensor is set as such.
        ThermoZone externalZone = zonesContainer.getExternalSensorWorkingMode() == ExternalSensorWorkingMode.EXTERNAL_TEMPERATURE ?
                zonesContainer.getZone(zonesContainer.getZoneIdForExternalSensor()) : null;
        // Shows nothing when there is no external zone, when the reading is null, or when it
        // equals -1000; otherwise a value such as 21.5 is shown with the degree sign and the unit
        // description.
        txtExternalTemperature.setText(externalZone != null && externalZone.getLastTemperature() != null
                && externalZone.getLastTemperature() != -1000f ?
                externalZone.getLastTemperature() + "°" + unitMeasure : "");
        // Copies the container's temperature thresholds into fields when each response arrives.
        maxThreshold = zonesContainer.getMaxTemperatureThreshold();
        minThreshold = zonesContainer.getMinTemperatureThreshold();

        // Picks the heating icon in winter and the air conditioning icon in summer, in its on form
        // when at least one zone asks for comfort temperature; any other season leaves the
        // previous image in place.
        boolean isOneThermoAskingComfortT = zonesContainer.isOneZoneAskingComfortTemperature();
        switch (zonesContainer.getCurrentSeason()) {
            case WINTER:
                if (isOneThermoAskingComfortT) {
                    imgHomeDehumidification.setImageResource(R.drawable.icona_caldaia_on);
                } else {
                    imgHomeDehumidification.setImageResource(R.drawable.icona_caldaia_off);
                }
                break;

            case SUMMER:
                if (isOneThermoAskingComfortT) {
                    imgHomeDehumidification.setImageResource(R.drawable.airconditioning_on);
                } else {
                    imgHomeDehumidification.setImageResource(R.drawable.airconditioning_off);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Memorizza il tab selezionato e quello selezionato in precedenza
     *
     * @param poistion numero dell'elemento che abbiamo raggiunto
     */
    @Override
    public void onPageSelected(int poistion) {
        // Saves the old tab before overwriting it, so setViewPagerAdapter can compare the two and
        // choose the scroll direction.
        previousSelected = selectedTab;
        selectedTab = poistion;
        ThermoZone zone = zonesContainer.getZones().get(poistion);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Aggiorna la vista con le informazioni delle zone ricevute dalla CDOM
     * e richiede gli RTX di deumidificazione
     */
    @Override
    public void onGetInfoEnd(ThermoZonesContainer zonesInfo) {
        // Results are applied only while the fragment is resumed; otherwise polling stops and the
        // data is discarded.
        if(isResumed()) {

            // Restarts polling from this response, so the next automatic request is timed from the
            // latest data.
            thermoManager.restartAutoGetInfoTimeHandler();
            zonesContainer = zonesInfo;
            // Takes the mode from the shared mode the CDOM reports, replacing any local choice
            // made with the mode buttons.
            selectedMode = zonesInfo.getCurrentSharedThermoMode();
            setViewPagerAdapter();
            setGeneralparams();
            String logger = "CONTEXT: HumidityHome get info end - User interection enabled - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
            AppManager.getInstance().setLogParam("HUMIDITY OPERATION", logger, 4);
            restartAutoGetInfo = true;
        } else {
            thermoManager.stopAutoGetInfoTimeHandler();
        }

        try {
            rtxManager.setOnRtxManagerResponseListener(this);
            // The RTX request is sent even when the info was discarded; onRtxGetResponse returns
            // early if no container has been stored yet.
            rtxManager.getRtx(1, RtxApplication.DEHUMIDIFICATION);
        } catch (Exception e) {

        }

        // Closes the wait indicator opened by requestInfo or by a command.
        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void onRtxManagerError(String error, int httpErrorCode) {

    }

    @Override
    public void onRtxGetAlarmsEnd() {

    }

    @Override
    public void onRtxGetResponse(RtxContainer rtxContainer) {
        if (zonesContainer == null) {
            return;
        }
        // A zone is marked only if its device is a hygrometer and some dehumidification RTX lists
        // a channel with that zone's id; the break ends the search of one RTX's channels, and the
        // remaining RTX devices are still checked.
        for(ThermoZone zone : zonesContainer.getZones()) {
            if(zone.getTemperatureDevice().getDeviceType() == DeviceType.HYGROMETER) {
                for(Rtx rtx : rtxContainer.getRtx()) {
                    if(rtx.GetIdFunction() == RtxApplication.DEHUMIDIFICATION) {
                        if(rtx.GetAssociatedChannelsList() != null) {
                            for (Channel c : rtx.GetAssociatedChannelsList()) {
                                if (c.GetIdZona() == zone.getZoneId()) {
                                    zone.managesRtx = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Rebuilds the pager so the pages pick up the managesRtx flags just set.
        setViewPagerAdapter();
    }

    @Override
    public void onRtxCompleteOperation() {
        // When an RTX operation completes, the screen closes through the activity's back action.
        getActivity().onBackPressed();
    }

    @Override
    public void onThermoManagerError(String error, int httpErrorCode) {
        // The wait indicator is closed first, so an error never leaves it open even when the
        // fragment is not resumed.
        AppManager.getInstance().endWaitOperationCompletion();
        if(isResumed()) {
            thermoManager.restartAutoGetInfoTimeHandler();
            // An empty error text shows nothing but is still logged.
            if (!error.equals("")) {
                // An HTTP code of 0 gives a snackbar with yellow text, and any other code gives a
                // dialog; the dialog appears only while the fragment is attached, since it reads
                // string resources.
                if (httpErrorCode == 0) {
                    String errorDescription = error;
                    Snackbar snackBar = Snackbar.make(coordinatorLayout, errorDescription, Snackbar.LENGTH_LONG);
                    final TextView text = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
                    text.setTextColor(Color.YELLOW);
                    snackBar.show();
                    snackBar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {

                        }

                        @Override
                        public void onShown(Snackbar transientBottomBar) {

                        }
                    });
                } else {
                    if(isAdded()) {
                        AppManager.getInstance().showMessage(getResources().getString(R.string.attention), error, -1);
                    }
                }
            }
            String logger = "CONTEXT: ThermoHome termo manager error = " + error + " - User interection enabled - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
            AppManager.getInstance().setLogParam("THERMOREG OPERATION", logger, 5);
        }
    }

    @Override
    public void onGetGeneralGetPassword(Object generalPassword) {

    }

    @Override
    public void onGetInfo485PowerBar(Object deviceArray) {

    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer valveContainer) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer valveContainer) {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer profileContainer) {
        if(isResumed()) {
            // Needs every child fragment to be a FragmentHumidityZone, because each one is cast
            // before its zone id is compared; the first fragment whose id matches the container's
            // zone gets the profiles.
            List<Fragment> fragments = getChildFragmentManager().getFragments();

            for (Fragment f : fragments) {
                FragmentHumidityZone zoneFragment = (FragmentHumidityZone) f;
                if (zoneFragment.fragmentZoneId == profileContainer.getZoneId()) {
                    zoneFragment.setProfiles(profileContainer);
                    break;
                }
            }
        }
        // The wait indicator is closed and the event logged even when the fragment is not resumed.
        AppManager.getInstance().endWaitOperationCompletion();
        String logger = "CONTEXT: ThermoHome on get profile end - User interection enabled - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
        AppManager.getInstance().setLogParam("THERMOREG OPERATION", logger, 4);
    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoParams) {

    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD thermoAlarmContainer) {
        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void onThermoCleaningTimeRunning(long remainingTime) {
        if(isResumed()) {
            try {
                // Each countdown tick also asks for fresh zone info, so the pages are refreshed
                // for as long as cleaning runs.
                thermoManager.getZonesInfo();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Reads remainingTime as seconds and shows minutes and seconds with hours dropped:
            // 3725 gives 3725 % 3600 = 125, so 02 minutes, and 3725 % 60 = 5, so the text is
            // 02':05".
            String time = String.format("%02d", (int) remainingTime % 3600 / 60) + "':" + String.format("%02d", (int) (remainingTime % 60)) + "\"";
            txtCleaningRemainigTime.setText(time);
        }
    }

    @Override
    public void onThermoCleaningFinish() {
        if(isResumed()) {
            // When cleaning ends the label returns to the full 60 minute duration and the button
            // returns to its start text.
            String time = "60':00\"";
            txtCleaningRemainigTime.setText(time);
            btnStartStopCleaning.setText(getString(R.string.start));
        }
    }

    @Override
    public void onThermoTemporaryModeRunning(long remainingTime) {
        if(isResumed()) {
            // Unlike the cleaning timer, minutes are not reduced modulo 60: 3725 seconds gives
            // 62':05"; the text and the raw value go to the adapter, which passes them on to the
            // zone pages.
            String time = String.format("%02d", (int) remainingTime / 60) + "':" + String.format("%02d", (int) (remainingTime % 60)) + "\"";
            if (viewPager != null && viewPager.getAdapter() != null) {
                AdapterHygrometerZone thermoZoneAdapter = (AdapterHygrometerZone) viewPager.getAdapter();
                thermoZoneAdapter.temporaryModeRemainingTimeChanged(time, (int)remainingTime);
            }
        }
    }

    @Override
    public void onThermoTemporaryModeFinish() {

    }

    @Override
    public void waitOperation() {
        // Lets the manager open the wait indicator when it starts an operation that will end in a
        // later callback.
        AppManager.getInstance().waitOperationCompletion();
    }

    @Override
    public void onThermoGenericSetResponse() {
        AppManager.getInstance().endWaitOperationCompletion();
        if(isResumed()) {
            // After any set command succeeds the zones are requested again, so the pages show the
            // state the CDOM now holds.
            requestInfo();
        }
    }

    @Override
    public void noNetworkConnection() {
        AppManager.getInstance().endWaitOperationCompletion();
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onServerResponseWithHistoricalData(String historicalData) {
        // The first historical-data response shows the date notice; later responses are ignored by
        // this flag.
        if(shwoCdomNotReacheableFromServerMessage) {
            AppManager.getInstance().showHistoryDateOnToast(coordinatorLayout, historicalData);
            shwoCdomNotReacheableFromServerMessage = false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnEasyMode:
                    // A mode that differs from the CDOM's shared mode needs confirmation, and the
                    // command is sent only when the user confirms; if the CDOM is already in that
                    // mode, only the local mode is set.
                    if (zonesContainer.getCurrentSharedThermoMode() != ThermoMode.EASY_MODE) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    thermoManager.startEasyMode();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        showMessage(getString(R.string.attention), getString(R.string.confirm_easy_mode), dialogClickListener);
                    } else if(selectedMode != ThermoMode.EASY_MODE) {
                        selectedMode = ThermoMode.EASY_MODE;
                    }
                    break;

                case R.id.btnAuto:
                    if (zonesContainer.getCurrentSharedThermoMode() != ThermoMode.AUTO) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    thermoManager.startAutoMode();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        showMessage(getString(R.string.attention), getString(R.string.confirm_auto_mode), dialogClickListener);
                    } else if(selectedMode != ThermoMode.AUTO) {
                        selectedMode = ThermoMode.AUTO;
                    }
                    break;

                case R.id.btnCleaning:
                    // Cleaning and off change only the local mode, which the next rebuilt adapter
                    // receives; no command is sent.
                    selectedMode = ThermoMode.CLEANING;
                    break;

                case R.id.btnOff:
                    selectedMode = ThermoMode.T3_OFF;
                    break;

                case R.id.btnSwitchOff:
                    // Sends start or stop according to isThermoOff and then opens the wait
                    // indicator, which the response callbacks close.
                    if (isThermoOff) {
                        thermoManager.startThermoregulation();
                    } else {
                        thermoManager.stopThermoregulation();
                    }
                    AppManager.getInstance().waitOperationCompletion();
                    break;
            }
            // Polling is paused after each handled click; any exception from a branch, including a
            // null zonesContainer before the first response, is caught and the click has no
            // further effect.
            thermoManager.stopAutoGetInfoTimeHandler();
        } catch (Exception e) {}
    }

    /**
     * Mostra un alert dialog di conferma a seconda del tipo di interrutore cliccato
     *
     * @param title titolo del dialog
     * @param confirmButton messaggio di conferma da mostrare
     * @param dialogClickListener listener del bottone di conferma
     */
    private void showMessage(String title, String confirmButton, DialogInterface.OnClickListener dialogClickListener) {
        // Builds a confirmation dialog that cannot be dismissed by tapping outside it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(confirmButton)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        // The confirm action is on the neutral button and runs the listener the caller supplied,
        // while the negative button only cancels the dialog.
        builder.setNeutralButton(getString(R.string.confirm), dialogClickListener);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
