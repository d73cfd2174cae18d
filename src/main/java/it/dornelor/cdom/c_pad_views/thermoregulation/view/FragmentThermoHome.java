/*
 * Drives the thermoregulation home screen: a row of mode buttons, a tab-controlled pager of zone
 * pages, and overlay panels for cleaning and switch-off. On resume the fragment registers as
 * ThermoManager's listener, asks for zone info and starts periodic polling. Each reply reaches
 * onGetInfoEnd, which stores the ThermoZonesContainer, takes the shown mode from it, updates the
 * menu and rebuilds the panels and pager. Taps either just switch the shown panel or, after a
 * confirm dialog, send a command; onThermoGenericSetResponse then asks for fresh info.
 * AppManager's wait indicator is raised before a request and lowered by the callback that ends it,
 * and protected settings screens first go through a password round trip.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.ExternalSensorWorkingMode;
import it.dornelor.cdom.tools.enumerator.TemperatureUnitMeasure;
import it.dornelor.cdom.tools.enumerator.ThermoMode;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the listener for pager page changes, for every ThermoManager reply and for its own
 * buttons, so all view updates pass through the callbacks below.
 */
public class FragmentThermoHome extends Fragment implements ViewPager.OnPageChangeListener, ThermoManager.OnThermoManagerResponseListener,  View.OnClickListener {

    private CoordinatorLayout coordinatorLayout;
    /**
     * Touches on the pager are consumed in onCreateView, so pages change only through the tab
     * strip.
     */
    private ThermoViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Replaced with a new instance every time enabledMode runs, so zone pages always reflect the
     * current selectedMode.
     */
    private AdapterThermoZone adapterThermoZone;
    private TextView txtExternalTemperature, txtCleaningRemainigTime, txtThermoOffTitle, txtTAbsence;
    private ImageButton btnAuto, btnEasyMode, btnCleaning, btnOff, btnSwitchOff;
    private Button btnStartStopCleaning;
    private RelativeLayout layoutCleaning, layoutThermoOff;
    private ImageView imgHomeHeating;

    /**
     * Highest countdown value seen since the last refresh. onThermoCleaningTimeRunning compares it
     * with each tick to request new info about once per minute.
     */
    private long lastRemainingCleaningTime = 0;
    /**
     * True while the cleaning countdown should run. onGetInfoEnd sets it from the device mode, and
     * the start/stop button flips it.
     */
    private boolean startCleaningCountDown = false;
    /**
     * Set only in the T3_OFF branch of enabledMode from the device's real mode, and read by the
     * switch-off button to choose between starting and stopping thermoregulation.
     */
    private boolean isThermoOff = false;
    /**
     * Current and previous tab positions, updated in onPageSelected. setViewPagerAdapter uses them
     * to restore the tab and pick a scroll direction after the adapter is replaced.
     */
    private int selectedTab = 0;
    private int previousSelected = 0;
    /**
     * Panel being shown. It can differ from the device's shared mode, because the Cleaning and Off
     * buttons change only this value, and each info reply overwrites it.
     */
    private ThermoMode selectedMode;
    private ThermoManager thermoManager;
    /**
     * Null until the first onGetInfoEnd, which is why several menu cases check it before use.
     */
    private ThermoZonesContainer zonesContainer;

    private float maxThreshold, minThreshold;

    private boolean restartAutoGetInfo = false;
    private boolean seasonChanged = false;
    /**
     * One-shot flag so the historical-data toast appears only once per fragment instance.
     */
    private boolean shwoCdomNotReacheableFromServerMessage = true;

    private MenuItem btnCommonValveSettings;
    private MenuItem btnAddNewZone;

    /**
     * Password typed in the dialog, kept until onGetGeneralGetPassword receives the value to
     * compare it with.
     */
    public String inPwd = "";
    /**
     * Remembers which protected screen to open once the password reply matches. It is set only
     * when the dialog is confirmed.
     */
    RequestPasswordFrom requestPasswordFrom;

    private MenuItem btnManageRTX;
    private MenuItem btnWiredRelayBarSettings;
    private MenuItem btnBmsSettings;
    private MenuItem btnAdvancedThermoSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called. Invalidating makes the activity rebuild its
        // menu with this fragment's items.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.thermoregulation));

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View viewId = inflater.inflate(R.layout.fragment_thermo_home, container, false);
        coordinatorLayout = (CoordinatorLayout) viewId.findViewById(R.id.coordinator_thermo_zone_home);
        btnAuto = (ImageButton) viewId.findViewById(R.id.btnAuto);
        btnEasyMode = (ImageButton) viewId.findViewById(R.id.btnEasyMode);
        btnCleaning = (ImageButton) viewId.findViewById(R.id.btnCleaning);
        btnOff = (ImageButton) viewId.findViewById(R.id.btnOff);
        imgHomeHeating = (ImageView) viewId.findViewById(R.id.imgHomeHeating);
        txtExternalTemperature = (TextView) viewId.findViewById(R.id.txtExternalTemperature);
        txtCleaningRemainigTime = (TextView) viewId.findViewById(R.id.txtCleaningRemainigTime);
        btnStartStopCleaning = (Button) viewId.findViewById(R.id.btnStartStopCleaning);
        btnSwitchOff = (ImageButton) viewId.findViewById(R.id.btnSwitchOff);
        txtThermoOffTitle = (TextView) viewId.findViewById(R.id.txtThermoOffTitle);
        txtTAbsence = (TextView) viewId.findViewById(R.id.txtTAbsence);
            
        tabStrip = (PagerSlidingTabStrip) viewId.findViewById(R.id.tabs);
        viewPager = (ThermoViewPager) viewId.findViewById(R.id.pager);
        layoutCleaning = (RelativeLayout) viewId.findViewById(R.id.layoutCleaning);
        layoutThermoOff = (RelativeLayout) viewId.findViewById(R.id.layoutThermoOff);
        btnAuto.setOnClickListener(this);
        btnEasyMode.setOnClickListener(this);
        btnCleaning.setOnClickListener(this);
        btnOff.setOnClickListener(this);
        btnSwitchOff.setOnClickListener(this);
        viewPager.setHorizontalScrollBarEnabled(false);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Returning true consumes every touch, so swipes never move the pager and tabs stay the
        // only way to change zone.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Registered on the strip rather than on the pager; the strip forwards page events, so
        // onPageSelected still fires here.
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.blu_perry));
        tabStrip.setUnderlineColor(ContextCompat.getColor(getActivity(), R.color.zxing_transparent));
        tabStrip.setDividerColor(ContextCompat.getColor(getActivity(), R.color.zxing_transparent));
        btnStartStopCleaning.setOnClickListener(this);
        // A new manager is created with each view. Its listener is attached in onResume, so no
        // replies arrive before then.
        thermoManager = new ThermoManager(getActivity());

        return viewId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on every resume, and the timer is stopped before
        // startAutoGetInfo so a second polling cycle is not stacked on the first.
        thermoManager.setOnThermoManagerResponseListener(this);
        thermoManager.stopAutoGetInfoTimeHandler();

        String paramsString = "CONTEXT: FragmentThermoHome onResume - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber() ;
        AppManager.getInstance().setLogParam("THERMOREG OPERATION", paramsString, 4);

        // The first reply to this request arrives in onGetInfoEnd, which fills zonesContainer and
        // draws the screen.
        requestInfo();
        thermoManager.startAutoGetInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Countdowns and polling stop while the fragment is not visible. The callbacks also check
        // isResumed as a second guard.
        thermoManager.stopCountDown();
        thermoManager.stopAutoGetInfoTimeHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thermoManager != null)
        {
            thermoManager.stopCountDown();
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null)
                fragments.clear();
            thermoManager.stopAutoGetInfoTimeHandler();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from an earlier inflation from being duplicated when the menu
        // is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.thermoregulation_menu, menu);
        btnAddNewZone = menu.findItem(R.id.btnAddZone);
        btnManageRTX = menu.findItem(R.id.btnManageRtx);
        btnWiredRelayBarSettings = menu.findItem(R.id.btnWiredRelayBarSettings);
        btnBmsSettings = menu.findItem(R.id.btnBmsSettings);
        btnAdvancedThermoSettings = menu.findItem(R.id.btnAdvancedThermoSettings);

        // Items that change configuration are hidden when the app talks to the device through the
        // server rather than directly.
        btnAddNewZone.setVisible(!AppManager.getInstance().isAppConnectedToServer());
        menu.findItem(R.id.btnCommonValveSettings).setVisible(!AppManager.getInstance().isAppConnectedToServer());

        // Depends on the MenuItem fields assigned just above. onGetInfoEnd calls it again once
        // info is known.
        setVisibilityMenuItem();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Polling pauses on every menu choice. It restarts when the next info or error reply calls
        // restartAutoGetInfoTimeHandler, or on the next onResume.
        thermoManager.stopAutoGetInfoTimeHandler();
        switch (item.getItemId()) {
            case R.id.btnAddZone:
                AppManager.getInstance().openAddThermoZone(thermoManager, DeviceOperation.ADD, null);
                break;

            case R.id.btnCommonValveSettings:
                // With AppManager.advancedMode set, the screen opens directly. Otherwise the
                // password dialog is shown, and the screen opens from onGetGeneralGetPassword.
                if (AppManager.advancedMode)
                    AppManager.getInstance().openCommonValveSettings(thermoManager, zonesContainer);
                else {
                    if (zonesContainer != null)
                        showCdomPasswordInsertMessage(RequestPasswordFrom.COMMON_VALVE_SETTINGS);
                }
                break;

            case R.id.btnSetSeason:
                if (zonesContainer != null)
                {
                    seasonChanged = true;
                    AppManager.getInstance().openChangeSeasonOption(zonesContainer.getCurrentSeason(), thermoManager);
                }
                break;

            case R.id.btnManageRtx:
                if (zonesContainer != null)
                    AppManager.getInstance().openManageRTX(RtxApplication.THERMOREGULATION, zonesContainer, this);
                break;

            case R.id.btnTransfer:
                // Returning false lets the activity handle this item. Polling has already been
                // paused above.
                return false;

            case R.id.btnWiredRelayBarSettings:
                if (AppManager.advancedMode)
                    AppManager.getInstance().openWiredRelayBarSettings(zonesContainer, thermoManager);
                else
                    showCdomPasswordInsertMessage(RequestPasswordFrom.POWER_BAR_SETTINGS);
                break;

            case R.id.btnBmsSettings:
                if (AppManager.advancedMode)
                    AppManager.getInstance().openBmsSettings(zonesContainer, thermoManager);
                else
                    showCdomPasswordInsertMessage(RequestPasswordFrom.BMS_SETTINGS);
                break;

            case R.id.btnAdvancedThermoSettings:
                if (AppManager.advancedMode)
                    AppManager.getInstance().openThermoregulationAdvancedSettings(zonesContainer, thermoManager, AppManager.getInstance().getCurrentCDom().getModel());
                else
                    showCdomPasswordInsertMessage(RequestPasswordFrom.ADVANCED_THERMOREGULATION_SETTINGS);
                break;

        }
        // Returning true marks every other item, including ids not listed, as handled here.
        return true;
    }
        
    /*
    ========================================================================================
    MANAGER
    ========================================================================================
    */
    private void requestInfo()
    {
        // Runs only while resumed. The wait indicator raised here is lowered by onGetInfoEnd,
        // onThermoManagerError or noNetworkConnection, whichever ends the request.
        if (isResumed())
        {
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
     * Builds a fresh adapter from the current container and selectedMode. It restores the selected
     * tab and calls setViewPager after setAdapter so the strip draws tabs from the new pages. The
     * offset grows by 52 per tab: tab 3 gives 156.
     */
    private void setViewPagerAdapter() {
        adapterThermoZone = new AdapterThermoZone(getChildFragmentManager(), getActivity(), zonesContainer, thermoManager, selectedMode);
        viewPager.setAdapter(adapterThermoZone);
        if (selectedTab > previousSelected)
            tabStrip.pageScroll(View.FOCUS_RIGHT);
        else
            tabStrip.pageScroll(View.FOCUS_LEFT);
        viewPager.setCurrentItem(selectedTab);
        tabStrip.setViewPager(viewPager);
        tabStrip.setScrollOffset(selectedTab * 52);
    }

    /**
     * Highlights the button for selectedMode, dims the other three with Utils.setAsDeselected and
     * shows the matching overlay. It then always rebuilds the pager. Both selectedMode and
     * zonesContainer must be non-null, or the switch and container calls throw.
     */
    private void enabledMode() {
        switch (selectedMode) {
            case AUTO:
                btnAuto.getDrawable().clearColorFilter();
                btnAuto.setImageResource(R.drawable.auto);
                Utils.setAsDeselected(btnCleaning.getDrawable(), getActivity());
                Utils.setAsDeselected(btnEasyMode.getDrawable(), getActivity());
                Utils.setAsDeselected(btnOff.getDrawable(), getActivity());

                layoutCleaning.setVisibility(View.INVISIBLE);
                layoutThermoOff.setVisibility(View.INVISIBLE);

                // Starts the temporary-mode countdown only when minutes remain. Its ticks arrive
                // in onThermoTemporaryModeRunning.
                if (zonesContainer.getTemporaryModeRemainingMinutes() > 0)
                    thermoManager.startTemporaryModeCountDown();

                viewPager.setVisibility(View.VISIBLE);
                break;

            case EASY_MODE:
                btnEasyMode.getDrawable().clearColorFilter();
                btnEasyMode.setImageResource(R.drawable.easy_mode);
                Utils.setAsDeselected(btnCleaning.getDrawable(), getActivity());
                Utils.setAsDeselected(btnAuto.getDrawable(), getActivity());
                Utils.setAsDeselected(btnOff.getDrawable(), getActivity());

                layoutCleaning.setVisibility(View.INVISIBLE);
                layoutThermoOff.setVisibility(View.INVISIBLE);

                viewPager.setVisibility(View.VISIBLE);
                break;

            case CLEANING:
                btnCleaning.getDrawable().clearColorFilter();
                btnCleaning.setImageResource(R.drawable.pulizie);
                Utils.setAsDeselected(btnAuto.getDrawable(), getActivity());
                Utils.setAsDeselected(btnEasyMode.getDrawable(), getActivity());
                Utils.setAsDeselected(btnOff.getDrawable(), getActivity());

                layoutCleaning.setVisibility(View.VISIBLE);
                layoutThermoOff.setVisibility(View.INVISIBLE);
                layoutCleaning.bringToFront();
                // The countdown runs only when the device reported CLEANING or the user pressed
                // Start. Otherwise the button offers Start.
                if (startCleaningCountDown) {
                    thermoManager.startCleaningCountDown();
                    btnStartStopCleaning.setText(getString(R.string.stop));
                }
                else
                    btnStartStopCleaning.setText(getString(R.string.start));
                // Resets the label to the full 60 minutes. Running countdown ticks overwrite it
                // through onThermoCleaningTimeRunning.
                txtCleaningRemainigTime.setText("60':00\"");

                viewPager.setVisibility(View.VISIBLE);
                break;

            case T3_OFF:
                btnOff.getDrawable().clearColorFilter();
                // Tapping Off reaches this branch even while heating is on, so isThermoOff follows
                // the device's shared mode and not the panel choice.
                isThermoOff = zonesContainer.getCurrentSharedThermoMode() == ThermoMode.T3_OFF;
                if (isThermoOff)
                {
                    btnOff.setImageResource(R.drawable.main_off);
                    txtTAbsence.setVisibility(View.VISIBLE);
                }
                else
                    btnOff.setImageResource(R.drawable.off);
                Utils.setAsDeselected(btnCleaning.getDrawable(), getActivity());
                Utils.setAsDeselected(btnEasyMode.getDrawable(), getActivity());
                Utils.setAsDeselected(btnAuto.getDrawable(), getActivity());
                layoutCleaning.setVisibility(View.INVISIBLE);
                layoutThermoOff.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                layoutThermoOff.bringToFront();
                if (isThermoOff)
                {
                    btnSwitchOff.setImageDrawable(getResources().getDrawable(R.drawable.main_off));
                    txtThermoOffTitle.setText(R.string.thermo_off_title);
                }
                else
                {
                    btnSwitchOff.setImageDrawable(getResources().getDrawable(R.drawable.main_off_dis));
                    txtThermoOffTitle.setText(R.string.thermo_on_title);
                }
                //Imposto la temperautura del main_off se ne ho una!
                float customMainTemp = zonesContainer.getZones().get(0).getCustomTemperatureForManualMode();
                String tAbsence = (customMainTemp > 0) ? "t* " + customMainTemp + "\u00B0" + TemperatureUnitMeasure.getDescription(zonesContainer.getCurrentTemperatureUnitMeasure()) : "";
                txtTAbsence.setText(tAbsence);
                break;
        }
        setViewPagerAdapter();
    }

    private void setGeneralparams() {
        // Unit text appended after the degree sign in temperatures shown below.
        String tempMeasureString = TemperatureUnitMeasure.getDescription(zonesContainer.getCurrentTemperatureUnitMeasure());
        // The outside temperature is the last one read by the zone of the external sensor
        ThermoZone externalZone = zonesContainer.getZone(zonesContainer.getZoneIdForExternalSensor());
        // Shown only in external-temperature mode with a reading present. A null or -1000 reading
        // clears the label, and 7.5 shows as "7.5°" followed by the unit text.
        if (zonesContainer.getExternalSensorWorkingMode() == ExternalSensorWorkingMode.EXTERNAL_TEMPERATURE && externalZone != null
                && externalZone.getLastTemperature() != null && externalZone.getLastTemperature() != -1000f)
            txtExternalTemperature.setText(externalZone.getLastTemperature() + "\u00B0" + tempMeasureString);
        else
            txtExternalTemperature.setText("");

        maxThreshold = zonesContainer.getMaxTemperatureThreshold();
        minThreshold = zonesContainer.getMinTemperatureThreshold();

        // The boiler or air-conditioning icon is "on" if any zone asks for comfort temperature.
        // Seasons other than WINTER and SUMMER leave the icon as it was.
        boolean isOneZoneAskingTemperature = zonesContainer.isOneZoneAskingComfortTemperature();
        switch (zonesContainer.getCurrentSeason()) {
            case WINTER:
                if (isOneZoneAskingTemperature)
                    imgHomeHeating.setImageResource(R.drawable.icona_caldaia_on);
                else
                    imgHomeHeating.setImageResource(R.drawable.icona_caldaia_off);
                break;
            case SUMMER:
                if (isOneZoneAskingTemperature)
                    imgHomeHeating.setImageResource(R.drawable.airconditioning_on);
                else
                    imgHomeHeating.setImageResource(R.drawable.airconditioning_off);
                break;

        }
    }

    /*
    ==================================================================
    VIEW PAGER LISTENER
    ==================================================================
    */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the previous position so the next adapter rebuild knows which way to scroll the
        // strip.
        previousSelected = selectedTab;
        selectedTab = position;
        ThermoZone selectedZone = zonesContainer.getZones().get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /*
    ========================================================================================
    THERMO MANAGER LISTENER
    ========================================================================================
    */
    @Override
    public void onGetInfoEnd(ThermoZonesContainer container) {
        // Handled only while resumed: polling is re-armed, the container is stored, and the shown
        // mode resets to the device's shared mode. This discards any panel chosen locally with
        // Cleaning or Off.
        if (isResumed()) {
            thermoManager.restartAutoGetInfoTimeHandler();
            zonesContainer = container;
            selectedMode = zonesContainer.getCurrentSharedThermoMode();
            // Derived from the device so enabledMode restarts the cleaning countdown after every
            // refresh while cleaning is active.
            startCleaningCountDown = zonesContainer.getCurrentSharedThermoMode() == ThermoMode.CLEANING;

            // The menu may not be created yet when the first reply arrives; onCreateOptionsMenu sets it then.
            if (btnAddNewZone != null) {
                // Adding a zone is allowed only on a direct connection and while fewer than 8
                // zones exist; at 8 the item hides.
                btnAddNewZone.setVisible(!AppManager.getInstance().isAppConnectedToServer() && zonesContainer.getZones().size() < 8);
                setVisibilityMenuItem();
            }

            // enabledMode must run after the container and selectedMode are set above, since it
            // reads both.
            enabledMode();
            setGeneralparams();

            String paramsString = "CONTEXT: ThermoHome termo get info end - User interection enabled - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber() ;
            AppManager.getInstance().setLogParam("THERMOREG OPERATION", paramsString, 4);
            restartAutoGetInfo = true;
        }
        else
            thermoManager.stopAutoGetInfoTimeHandler();

        // Runs in both branches so the wait raised in requestInfo is always lowered.
        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer container) {
        // Hands the profiles to the child page whose fragmentZoneId matches the container's zone.
        // Every child fragment is cast to FragmentThermoZone, so the child manager must hold only
        // those.
        if (isResumed()) {
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                FragmentThermoZone fragmentThermoZone = (FragmentThermoZone) fragment;
                if (fragmentThermoZone.fragmentZoneId == container.getZoneId()) {
                    fragmentThermoZone.setProfiles(container);
                    break;
                }
            }
        }

        AppManager.getInstance().endWaitOperationCompletion();

        String paramsString = "CONTEXT: ThermoHome on get profile end - User interection enabled - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber() ;
        AppManager.getInstance().setLogParam("THERMOREG OPERATION", paramsString, 4);
    }

    @Override
    public void onThermoManagerError(String message, int typeError) {
        // The wait is lowered even when paused, but polling restarts and messages show only while
        // resumed.
        AppManager.getInstance().endWaitOperationCompletion();
        if (isResumed()) {
            thermoManager.restartAutoGetInfoTimeHandler();
            // An empty message is only logged. Type 0 shows a long yellow snackbar; any other type
            // shows an attention dialog, if the fragment is still attached.
            if (!message.equals(""))
            {
                if (typeError == 0)
                {
                    Snackbar messageSnackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                    TextView snackbarTextview = (TextView) messageSnackbar.getView().findViewById(R.id.snackbar_text);
                    snackbarTextview.setTextColor(Color.YELLOW);
                    messageSnackbar.show();
                    messageSnackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                        }

                        @Override
                        public void onShown(Snackbar snackbar) {

                        }
                    });
                }

                else if (isAdded())
                    AppManager.getInstance().showMessage(getResources().getString(R.string.attention), message, -1);
            }
            String paramsString = "CONTEXT: ThermoHome termo manager error = " + message + " - User interection enabled - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber() ;
            AppManager.getInstance().setLogParam("THERMOREG OPERATION", paramsString, 5);
        }
    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD alarms) {
        AppManager.getInstance().endWaitOperationCompletion();
    }

    /**
     * Tracks the highest value seen and refreshes after a 60-second drop. A first tick of 3600
     * stores 3600, and the tick of 3540 triggers getZonesInfo and stores 3540.
     */
    @Override
    public void onThermoCleaningTimeRunning(long seconds) {
        if (isResumed()) {
            if (seconds > lastRemainingCleaningTime)
                lastRemainingCleaningTime = seconds;
            if ((lastRemainingCleaningTime - seconds) >= 60) {
                lastRemainingCleaningTime = seconds;
                // Cleared before the refresh. onGetInfoEnd sets it again from the device mode when
                // the reply comes.
                startCleaningCountDown = false;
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
            // Minutes are taken modulo the hour: 3599 seconds shows 59':59", and 125 shows
            // 02':05".
            String time = String.format("%02d", (int) seconds % 3600 / 60) + "':" + String.format("%02d", (int) (seconds % 60)) + "\"";
            txtCleaningRemainigTime.setText(time);
        }
    }

    @Override
    public void onThermoCleaningFinish() {
        // Puts the panel back in its idle state: full-time label and a Start button.
        if (isResumed()) {
            startCleaningCountDown = false;
            txtCleaningRemainigTime.setText("60':00\"");
            btnStartStopCleaning.setText(getString(R.string.start));
        }
    }

    @Override
    public void onThermoTemporaryModeRunning(long seconds) {
        if (isResumed()) {

            // Minutes are not wrapped here, so 5400 seconds shows 90':00". The raw seconds are
            // also passed to the adapter.
            String time = String.format("%02d", (int) seconds / 60) + "':" + String.format("%02d", (int) (seconds % 60)) + "\"";
            if (viewPager != null && viewPager.getAdapter() != null)
            {
                AdapterThermoZone adapter = (AdapterThermoZone) viewPager.getAdapter();
                // The adapter is cast to AdapterThermoZone, the only type setViewPagerAdapter
                // installs.
                adapter.temporaryModeRemainingTimeChanged(time, (int) seconds);
            }
        }
    }

    @Override
    public void onThermoTemporaryModeFinish() {

    }

    @Override
    public void onGetInfo485PowerBar(Object o) {

    }

    @Override
    public void waitOperation() {
        // Lets the manager raise the shared wait indicator for requests it starts itself.
        AppManager.getInstance().waitOperationCompletion();
    }

    @Override
    public void onThermoGenericSetResponse() {
        // After any set command, the wait is lowered and fresh info is requested so the screen
        // shows the device's new state.
        AppManager.getInstance().endWaitOperationCompletion();
        if (isResumed())
            requestInfo();
    }

    @Override
    public void noNetworkConnection() {
        // Lowers the wait before the no-network message so the indicator does not hang.
        AppManager.getInstance().endWaitOperationCompletion();
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onServerResponseWithHistoricalData(String date) {
        // After the first historical reply the flag stays false, so later replies show nothing.
        if (shwoCdomNotReacheableFromServerMessage) {
            AppManager.getInstance().showHistoryDateOnToast(coordinatorLayout, date);
            shwoCdomNotReacheableFromServerMessage = false;
        }
    }

     /*
    ========================================================================================
    ONCLICK
    ========================================================================================
    */
    @Override
    public void onClick(View v) {
        // Any exception from the switch, such as a tap before the first info reply leaves
        // zonesContainer null, is caught below and dropped. The polling pause at the end is then
        // skipped.
        try {
            switch (v.getId()) {
                case R.id.btnAuto:
                    // A confirm dialog appears only when the device is not yet in AUTO. Otherwise
                    // the tap just switches the shown panel back to AUTO.
                    if (zonesContainer.getCurrentSharedThermoMode() != ThermoMode.AUTO) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The command is sent only when the dialog is confirmed. Its
                                    // outcome comes back through the manager callbacks.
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
                    }
                    else {
                        if (selectedMode != ThermoMode.AUTO) {
                            selectedMode = ThermoMode.AUTO;
                            enabledMode();
                        }
                    }
                    break;

                case R.id.btnEasyMode:
                    // Same pattern as AUTO: confirm before changing the device mode, or just show
                    // the panel if it is already active.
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
                    }
                    else {
                        if (selectedMode != ThermoMode.EASY_MODE) {
                            selectedMode = ThermoMode.EASY_MODE;
                            enabledMode();
                        }
                    }
                    break;

                case R.id.btnCleaning:
                    // Cleaning and Off taps only change the shown panel. Commands come from the
                    // start/stop and switch-off buttons inside those panels.
                    selectedMode = ThermoMode.CLEANING;
                    enabledMode();
                    break;

                case R.id.btnOff:
                    selectedMode = ThermoMode.T3_OFF;
                    enabledMode();
                    break;

                case R.id.btnStartStopCleaning:
                    // The flag flips as soon as the command is sent, before the device confirms.
                    // The next info reply replaces it with the device's mode.
                    if (startCleaningCountDown) {
                        thermoManager.stopCleaningMode();
                        startCleaningCountDown = false;
                    }
                    else
                    {
                        thermoManager.startCleaningMode();
                        startCleaningCountDown = true;
                    }
                    break;

                case R.id.btnSwitchOff:
                    // isThermoOff comes from the last enabledMode pass through T3_OFF, so the
                    // button toggles against the device's last reported state.
                    if (isThermoOff)
                        thermoManager.startThermoregulation();
                    else
                        thermoManager.stopThermoregulation();
                    // Raises the wait indicator; a response callback such as
                    // onThermoGenericSetResponse lowers it.
                    AppManager.getInstance().waitOperationCompletion();
                    break;
            }
            // Polling pauses after each successful click handler and resumes when the next reply
            // re-arms it.
            thermoManager.stopAutoGetInfoTimeHandler();
        } catch (Exception e) {
        }

    }

    /*
    ========================================================================================
    DIALOGS POPUP
    ========================================================================================
    */
    private void showMessage(String title, String message, DialogInterface.OnClickListener dcl) {
        // Builds a confirm dialog that cannot be dismissed by tapping outside. Confirm is the
        // neutral button running dcl, and Cancel just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.setNeutralButton(getString(R.string.confirm), dcl);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onGetGeneralGetPassword(Object pwd)
    {
        // Compares, case-sensitively, the value from the manager's reply with the typed password.
        // A match opens the screen stored in requestPasswordFrom; a mismatch shows a warning, and
        // the wait is lowered in both cases.
        if (pwd.toString().compareTo(inPwd) == 0)
        {
            if (requestPasswordFrom == RequestPasswordFrom.COMMON_VALVE_SETTINGS)
                AppManager.getInstance().openCommonValveSettings(thermoManager, zonesContainer);
            else if(requestPasswordFrom == RequestPasswordFrom.ADVANCED_THERMOREGULATION_SETTINGS)
                AppManager.getInstance().openThermoregulationAdvancedSettings(zonesContainer, thermoManager, AppManager.getInstance().getCurrentCDom().getModel());
            else if (requestPasswordFrom == RequestPasswordFrom.POWER_BAR_SETTINGS)
                AppManager.getInstance().openWiredRelayBarSettings(zonesContainer, thermoManager);
            else if(requestPasswordFrom == RequestPasswordFrom.BMS_SETTINGS)
                AppManager.getInstance().openBmsSettings(zonesContainer, thermoManager);
        }
        else
            AppManager.getInstance().showMessage("Inserisci la password del C.DOM", "Password errata!", R.drawable.event_yellow);

        AppManager.getInstance().endWaitOperationCompletion();
    }

    /**
     * Shows a masked text field. OK stores the text and the requester, then asks the manager for
     * the value to compare; the check happens in onGetGeneralGetPassword.
     */
    private void showCdomPasswordInsertMessage(final RequestPasswordFrom requesterFrom)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(AppManager.getInstance().getResources().getString(R.string.insert_cdom_pswd).toString());

// Set up the input
        final EditText input = new EditText(getContext());

// Specify the type of input expected;
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(input);
// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inPwd = input.getText().toString();
                requestPasswordFrom = requesterFrom;
                thermoManager.GetGeneralGetPassword();
                // Hides the soft keyboard, which the EditText may have opened, on both buttons.
                AppManager.hideKeyboard(getContext(), input);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.hideKeyboard(getContext(), input);
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Must run only after onCreateOptionsMenu assigns the three items. Each item is visible only
     * on a direct connection when the current device supports that feature.
     */
    private void setVisibilityMenuItem()
    {
        btnWiredRelayBarSettings.setVisible(!AppManager.getInstance().isAppConnectedToServer() && AppManager.getInstance().CDomSupportPowerBarSettings());
        btnBmsSettings.setVisible(!AppManager.getInstance().isAppConnectedToServer() && AppManager.getInstance().CDomSupportBmsSettings());
        btnAdvancedThermoSettings.setVisible(!AppManager.getInstance().isAppConnectedToServer() && AppManager.getInstance().CDomSupportThermoAdvancedSettings());
    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer container) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer container) {

    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings settings) {

    }

    /**
     * Screens guarded by the password dialog. The stored value picks which one opens after a
     * matching reply.
     */
    private enum RequestPasswordFrom { COMMON_VALVE_SETTINGS, ADVANCED_THERMOREGULATION_SETTINGS, POWER_BAR_SETTINGS, BMS_SETTINGS}
}
