/*
 * Lets the user edit one Rtx device's settings and send them through an RtxManager. Callers hand
 * over the device, the application and zone list, the manager and the operation before the view is
 * created. onCreateView copies channel 0's zone masks and delay from the device, fills the
 * controls, builds one channel page per channel and wires listeners that write each change
 * straight back into the device and its channels. The transfer menu item runs sendRequest, which
 * in EDIT mode adds season and failure state and calls the manager. The manager's callbacks then
 * end the wait and either leave the screen or show the error.
 */
package it.dornelor.cdom.c_pad_views.rtx.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.pager.PagerSlidingTabStrip;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.humidity.model.CheckBoxThreeStates;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpDelayType;

import java.util.List;

/**
 * Acts as its own listener for manager responses, the name field's focus, the zone checkboxes and
 * the channel tab strip's page changes, so those callbacks appear as methods below.
 */
public class FragmentRtxSettingsOperation extends Fragment implements RtxManager.OnRtxManagerResponseListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    View rootView;
    private ProgressBar progress;
    private final int CAMERA_REQUEST = 100;
    private boolean showAlertDialogMessage = true;
    private byte[] rtxForRelativeFunctionArray;

    private CoordinatorLayout coordinatorLayout;
    private RtxManager manager;

    /**
     * Defaults to ADD, and sendRequest only sends settings when this is EDIT, so callers that edit
     * must set it through setDeviceOperation.
     */
    private DeviceOperation deviceOperation = DeviceOperation.ADD;
    /**
     * Must be set through setCurrentRtx before the view is created: onCreateView reads it, and the
     * first element of its channel list, with no null check.
     */
    public Rtx currentRtx;

    /**
     * Zone bitmasks copied from channel 0 in onCreateView. Each zone checkbox's tag is that zone's
     * bit, onCheckedChanged sets or clears it, and the result is written back to channel 0.
     */
    byte boostAssociatedZoneMask;
    byte pumpAssociatedZoneMask;

    private List<ThermoZone> zones;

    /**
     * idFunction comes from the caller through setIdFunction and drives layout choices, while
     * rtxApplication is read from currentRtx when the view is built.
     */
    private RtxApplication idFunction;
    private RtxApplication rtxApplication;

    private EditText edtName;


    private CheckBox chkWinter;
    private CheckBox chkSummer;


    private RadioButton rdbActuatorStateOpen;
    private RadioButton rdbActuatorStateClosed;

    private RelativeLayout layoutChannlesSettings;
    private ConstraintLayout layoutRtx1Settings;

    private RadioGroup rdbxsWorkingMode;

    private PagerSlidingTabStrip rtxChannelTabs;
    private RtxChannelViewPager rtxChannelPager;


    AdapterRtxChannel adapterRtxChannel;

    private LinearLayout layoutWorkingMode;
    private ImageView lineGeneralRtxWorkingMode;

    private ConstraintLayout ctrlyt_zone1;
    private TextView textZone1Name;
    private CheckBoxThreeStates chkZone1;

    private ConstraintLayout ctrlyt_zone2;
    private TextView textZone2Name;
    private CheckBoxThreeStates chkZone2;

    private ConstraintLayout ctrlyt_zone3;
    private TextView textZone3Name;
    private CheckBoxThreeStates chkZone3;

    private ConstraintLayout ctrlyt_zone4;
    private TextView textZone4Name;
    private CheckBoxThreeStates chkZone4;

    private ConstraintLayout ctrlyt_zone5;
    private TextView textZone5Name;
    private CheckBoxThreeStates chkZone5;

    private ConstraintLayout ctrlyt_zone6;
    private TextView textZone6Name;
    private CheckBoxThreeStates chkZone6;

    private ConstraintLayout ctrlyt_zone7;
    private TextView textZone7Name;
    private CheckBoxThreeStates chkZone7;

    private ConstraintLayout ctrlyt_zone8;
    private TextView textZone8Name;
    private CheckBoxThreeStates chkZone8;

    private ScrollView scrvZones;

    /**
     * Starts as the device name and is refreshed from edtName whenever that field loses focus.
     */
    String alias = "";

    private RtxChannelViewPager rtxChannelViewPager;

    private LinearLayout lytDelaySettings;
    private LinearLayout lytDelaySettings1;

    private ConstraintLayout lytAUXDelay;
    private CheckBox chkOpeningDelay;
    private CheckBox chkClosingDelay;
    private TextView txtActiveSimultaneousChannels;

    private ImageButton buttDelayPlus;
    private ImageButton buttDelayLess;
    private TextView txtAuxDelay;

    private ImageButton buttDelay0;
    private ImageButton buttDelay1;
    private ImageButton buttDelay2;
    private ImageButton buttDelay3;



    /**
     * Tracked in onPageSelected and read by setRtxViewPagerAdapter to choose the tab strip's
     * scroll direction and offset.
     */
    private int selectedTab = 0;
    private int previousSelected = 0;

    /**
     * currentDelayValueAsInt is the step index behind currentDelayValue; the plus and minus
     * buttons keep it between 0 and 7, and GetDelayValue seeds it from channel 0.
     */
    private RtxChannelOrPumpAppliedDelay currentDelayValue = RtxChannelOrPumpAppliedDelay._30_SEC;
    private RtxChannelOrPumpDelayType currentDelayType = RtxChannelOrPumpDelayType.NO_DELAY;
    private int currentDelayValueAsInt = 0;


    public FragmentRtxSettingsOperation(){}



    /**
     * Must run before onCreateView: SetLytZones iterates zones, a null list throws there, and each
     * channel page receives both values.
     */
    public void setIdFunction(RtxApplication idFunction, List<ThermoZone> zones){
        this.idFunction = idFunction;
        this.zones = zones;
    }


    public void setRtxForRelativeFunctionArray(byte[] array){
        this.rtxForRelativeFunctionArray = array;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        rootView = inflater.inflate(R.layout.fragment_rtx_settings_operation, container, false);

        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        layoutWorkingMode = rootView.findViewById(R.id.layoutWorkingMode);

        layoutRtx1Settings = rootView.findViewById(R.id.layoutRtx1Settings);
        layoutChannlesSettings = rootView.findViewById(R.id.layoutChannlesSettings);
        lineGeneralRtxWorkingMode = rootView.findViewById(R.id.lineGeneralRtxWorkingMode);

        scrvZones = rootView.findViewById(R.id.scrvZones);

        ctrlyt_zone1 = rootView.findViewById(R.id.ctrlyt_zone1);
        ctrlyt_zone2 = rootView.findViewById(R.id.ctrlyt_zone2);
        ctrlyt_zone3 = rootView.findViewById(R.id.ctrlyt_zone3);
        ctrlyt_zone4 = rootView.findViewById(R.id.ctrlyt_zone4);
        ctrlyt_zone5 = rootView.findViewById(R.id.ctrlyt_zone5);
        ctrlyt_zone6 = rootView.findViewById(R.id.ctrlyt_zone6);
        ctrlyt_zone7 = rootView.findViewById(R.id.ctrlyt_zone7);
        ctrlyt_zone8 = rootView.findViewById(R.id.ctrlyt_zone8);

        lytAUXDelay = rootView.findViewById(R.id.lytAUXDelay);
        lytDelaySettings = rootView.findViewById(R.id.lytDelaySettings);
        lytDelaySettings1 = rootView.findViewById(R.id.lytDelaySettings1);

        edtName = rootView.findViewById(R.id.edtName);
        chkSummer = rootView.findViewById(R.id.chkSeasonWorkingSummer);
        chkWinter = rootView.findViewById(R.id.chkSeasonWorkingWinter);
        rdbActuatorStateOpen = rootView.findViewById(R.id.rdbOpen);
        rdbActuatorStateClosed = rootView.findViewById(R.id.rdbClosed);
        rtxChannelPager = rootView.findViewById(R.id.rtxChannelPager);
        rtxChannelTabs = rootView.findViewById(R.id.rtxChannelTabs);

        // Uses the same id as rtxChannelPager, so both fields refer to one pager; touches on it
        // are consumed below, leaving the tabs as the only way to change page.
        rtxChannelViewPager = rootView.findViewById(R.id.rtxChannelPager);
        rtxChannelViewPager.setHorizontalScrollBarEnabled(false);
        rtxChannelViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Consume touches so the channel pages cannot be swiped
        rtxChannelViewPager.setOnTouchListener(new View.OnTouchListener() { @Override public boolean onTouch(View v, MotionEvent event) { return true; } });
        // Page changes reported by the tab strip reach onPageSelected in this fragment.
        rtxChannelTabs.setOnPageChangeListener(this);

        rtxChannelTabs.setIndicatorColor(ContextCompat.getColor(getActivity(),R.color.blu_perry));
        rtxChannelTabs.setUnderlineColor(ContextCompat.getColor(getActivity(),R.color.zxing_transparent));
        rtxChannelTabs.setDividerColor(ContextCompat.getColor(getActivity(),R.color.zxing_transparent));

        rdbxsWorkingMode = rootView.findViewById(R.id.rdbxsWorkingMode);

        // The working-mode choice is shown only for a thermoregulation RTX1; the later check on
        // dehumidification RTX1 and on RTX8 hides it again for those cases.
        layoutWorkingMode.setVisibility(idFunction== RtxApplication.THERMOREGULATION && currentRtx.getDeviceType() == DeviceType.RTX1?View.VISIBLE:View.GONE);


        progress = rootView.findViewById(R.id.progressBar);
        progress.bringToFront();

        rtxApplication = currentRtx.GetIdFunction();

        // Reads channel 0, so the device must have at least one channel; an empty list throws
        // IndexOutOfBoundsException here.
        boostAssociatedZoneMask = currentRtx.GetAssociatedChannelsList().get(0).GetBoostAssociatedZoneMask();
        pumpAssociatedZoneMask = currentRtx.GetAssociatedChannelsList().get(0).GetPumpAssociatedZoneMask();


        // Runs before the radio group listener is attached below, so checking the saved working
        // mode here does not show the dialog or clear channel 0's managed flag.
        InitControlsFromCurrentRtx();


        // Calling it again after InitControlsFromCurrentRtx is harmless: it only re-reads the
        // masks and resets each checkbox from them.
        SetLytZones();
        setRtxViewPagerAdapter();

        rdbxsWorkingMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rb =  rdbxsWorkingMode.findViewById(checkedId);
                rb.isChecked();

                // Each working-mode button's tag must hold the integer code of an RtxApplication;
                // a non-numeric tag throws NumberFormatException.
                switch (RtxApplication.GetRtxApplication(Integer.parseInt(rb.getTag().toString()))) {
                    case PUMP_CONTROL:
                        currentRtx.SetIdFunction(RtxApplication.PUMP_CONTROL);

                        layoutChannlesSettings.setVisibility(View.GONE);
                        rtxChannelPager.setVisibility(View.GONE);

                        layoutRtx1Settings.setVisibility(View.VISIBLE);

                        scrvZones.setVisibility(View.VISIBLE);
                        SetLytZones();

                        // The dialog appears only while the flag is set, channel 0 is managed and
                        // it has a zone id above 0; clearing the flag limits it to once until
                        // thermoregulation is chosen again.
                        if((showAlertDialogMessage) && (currentRtx.GetAssociatedChannelsList().get(0).IsManaged()) && (currentRtx.GetAssociatedChannelsList().get(0).GetIdZona() > 0)){
                            showAlertDialogMessage = false;
                            ShowInfoMessage();
                        }

                        // Channel 0 is marked unmanaged in pump mode whether or not the dialog was
                        // shown.
                        currentRtx.GetAssociatedChannelsList().get(0).SetManaged(false);

                        break;
                    case BOOST:
                        currentRtx.SetIdFunction(RtxApplication.BOOST);

                        layoutChannlesSettings.setVisibility(View.GONE);
                        layoutRtx1Settings.setVisibility(View.GONE);

                        rtxChannelPager.setVisibility(View.GONE);

                        scrvZones.setVisibility(View.VISIBLE);
                        SetLytZones();

                        // Under the same condition this case only clears the flag, so a later
                        // switch to pump control shows no message until thermoregulation is
                        // selected again.
                        if((showAlertDialogMessage) && (currentRtx.GetAssociatedChannelsList().get(0).IsManaged()) && (currentRtx.GetAssociatedChannelsList().get(0).GetIdZona() > 0)){
                            showAlertDialogMessage = false;
                        }

                        currentRtx.GetAssociatedChannelsList().get(0).SetManaged(false);

                        break;
                    case THERMOREGULATION:
                        currentRtx.SetIdFunction(RtxApplication.THERMOREGULATION);

                        layoutChannlesSettings.setVisibility(View.VISIBLE);

                        layoutRtx1Settings.setVisibility(View.GONE);

                        rtxChannelPager.setVisibility(View.VISIBLE);

                        scrvZones.setVisibility(View.GONE);

                        // Re-arms the pump-mode message for the next switch away from
                        // thermoregulation.
                        showAlertDialogMessage = true;

                        break;
                }
                // Called after every mode change because the pump delay panel depends on the
                // selected function.
                ShowDelayPump();
            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The limit is only flagged, not enforced: typing a 13th character shows the
                // error, and deleting it clears the error, but the text is never cut.
                if(edtName.getText().length()>12) {
                    edtName.setError("Lunghezza max 12 caratteri!");
                }
                else{
                    edtName.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The non-short-circuit & evaluates both comparisons, with the same result as &&; the
        // working mode and its divider are hidden for a dehumidification RTX1 and for every RTX8.
        if(((idFunction== RtxApplication.DEHUMIDIFICATION) & (currentRtx.getDeviceType() == DeviceType.RTX1)) || currentRtx.getDeviceType() == DeviceType.RTX8){
            layoutWorkingMode.setVisibility(View.GONE);
            lineGeneralRtxWorkingMode.setVisibility(View.GONE);
        }

        chkOpeningDelay = rootView.findViewById(R.id.chkOpeningDelay);
        chkClosingDelay = rootView.findViewById(R.id.chkClosingDelay);
        txtActiveSimultaneousChannels = rootView.findViewById(R.id.txtActiveSimultaneousChannels);
        buttDelayPlus = rootView.findViewById(R.id.buttDelayPlus);
        buttDelayLess = rootView.findViewById(R.id.buttDelayLess);
        txtAuxDelay = rootView.findViewById(R.id.txtAuxDelay);

        buttDelay0 = rootView.findViewById(R.id.buttDelay0);
        buttDelay1 = rootView.findViewById(R.id.buttDelay1);
        buttDelay2 = rootView.findViewById(R.id.buttDelay2);
        buttDelay3 = rootView.findViewById(R.id.buttDelay3);

        // Recomputes the delay type, then ShowDelayType re-syncs both checkboxes with the type
        // stored on channel 0; setChecked notifies only when the state actually changes, so once
        // they agree nothing fires again.
        chkOpeningDelay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SetDelayType();
                ShowDelayType();
                ShowDelayPump();
            }
        });

        chkClosingDelay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SetDelayType();
                ShowDelayType();
                ShowDelayPump();
            }
        });

        buttDelayPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Caps the index at 7, as the minus button floors it at 0: from 6 one click
                    // gives 7 and updates the label, and a further click does nothing.
                    if(currentDelayValueAsInt<7) {
                        currentDelayValueAsInt++;
                        currentDelayValue = RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelay(currentDelayValueAsInt);
                        txtAuxDelay.setText(RtxChannelOrPumpAppliedDelay.GetRtxChannelOrPumpAppliedDelayAsString(currentDelayValue));
                        // The new value is stored on a channel only for RTX2 devices; see
                        // SetDelayValue.
                        SetDelayValue();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        buttDelayLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(currentDelayValueAsInt>0) {
                        currentDelayValueAsInt--;
                        currentDelayValue = RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelay(currentDelayValueAsInt);
                        txtAuxDelay.setText(RtxChannelOrPumpAppliedDelay.GetRtxChannelOrPumpAppliedDelayAsString(currentDelayValue));
                        SetDelayValue();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        buttDelay0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four buttons store pump delay steps 0 to 3 on channel 0, then ShowDelayPump
                // redraws which one is lit.
                SetDelayPumpValue(0);
                ShowDelayPump();
            }
        });

        buttDelay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDelayPumpValue(1);
                ShowDelayPump();
            }
        });

        buttDelay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDelayPumpValue(2);
                ShowDelayPump();
            }
        });

        buttDelay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDelayPumpValue(3);
                ShowDelayPump();
            }
        });

        // Must run after txtAuxDelay has been found above, since it writes the current delay
        // label.
        GetDelayValue();

        ShowDelayPump();

        // Runs after the checkbox listeners exist, so any checkbox it changes also refreshes the
        // simultaneous-channels label and the pump panel.
        ShowDelayType();

        // Forces onPrepareOptionsMenu to run again so the transfer item shows for this screen.
        getActivity().invalidateOptionsMenu();

        return rootView;
    }

    /**
     * Converts channel 0's stored delay to its step index, so the plus and minus buttons continue
     * from the saved value.
     */
    private void GetDelayValue(){
        RtxChannelOrPumpAppliedDelay delay = currentRtx.GetAssociatedChannelsList().get(0).GetDelay();

        currentDelayValueAsInt = RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelayAsInt(delay);
        txtAuxDelay.setText(RtxChannelOrPumpAppliedDelay.GetRtxChannelOrPumpAppliedDelayAsString(delay));
    }

    /**
     * Only RTX2 devices take the value, and it goes to the second channel, so such a device needs
     * at least two channels; other types leave every channel unchanged.
     */
    private void SetDelayValue(){
        switch (currentRtx.getDeviceType()){
            case RTX2:
                currentRtx.GetAssociatedChannelsList().get(1).SetDelay(currentDelayValue);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the selected pump delay step to channel 0 without checking its range; callers pass 0
     * to 3.
     */
    private void SetDelayPumpValue(int val){
        currentRtx.GetAssociatedChannelsList().get(0).SetDelayPump(val);
    }


    /**
     * Maps the two checkboxes to a delay type: neither gives NO_DELAY, both gives
     * APPLY_DELAY_BEFORE_BOTH, opening alone gives delay before activation and closing alone gives
     * delay before deactivation.
     */
    private void SetDelayType(){
        if(!chkOpeningDelay.isChecked() & !chkClosingDelay.isChecked()){
            currentDelayType = RtxChannelOrPumpDelayType.NO_DELAY;
        }
        else if(chkOpeningDelay.isChecked() & chkClosingDelay.isChecked()) {
            currentDelayType = RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_BOTH;
        }else if(chkOpeningDelay.isChecked()) {
            currentDelayType = RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_RELAY_ACTIVATION;
        }else if(chkClosingDelay.isChecked()) {
            currentDelayType = RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_RELAY_DEACTIVATION;
        } else {
            currentDelayType = RtxChannelOrPumpDelayType.NO_DELAY;
        }

        // The label reads one way for no delay and another way for any delay type.
        if(currentDelayType == RtxChannelOrPumpDelayType.NO_DELAY){
            txtActiveSimultaneousChannels.setText(getResources().getString(R.string.simultaneously_associated_channels_activation));
        }else{
            txtActiveSimultaneousChannels.setText(getResources().getString(R.string.active_delayed_channels_activation));
        }

        // The computed type is stored on channel 0 only for RTX1; other device types keep their
        // stored type.
        switch (currentRtx.getDeviceType()){
            case RTX1:
                currentRtx.GetAssociatedChannelsList().get(0).SetDelayType(currentDelayType);
                break;
            default:
                break;
        }
    }

    /**
     * Checks a zone box when the current function's mask contains the box's tag bit, for example
     * tag 4 against mask 5 gives 5 & 4 = 4, so checked; a tag absent from the mask, or a function
     * other than BOOST or PUMP_CONTROL, leaves it unchecked.
     */
    private void SetCheckBoxes(CheckBoxThreeStates chk){

        boolean boostChecked = (currentRtx.GetIdFunction()== RtxApplication.BOOST) && ((boostAssociatedZoneMask & (byte)Integer.parseInt(chk.getTag().toString())) == (byte)Integer.parseInt(chk.getTag().toString()));
        boolean pumpChecked = (currentRtx.GetIdFunction()== RtxApplication.PUMP_CONTROL) && ((pumpAssociatedZoneMask & (byte)Integer.parseInt(chk.getTag().toString())) == (byte)Integer.parseInt(chk.getTag().toString()));


        // The listener is removed while the box is set in code, so onCheckedChanged does not
        // rewrite the mask, and is then restored so user clicks update it again.
        chk.setOnCheckedChangeListener(null);
        chk.setChecked(boostChecked|pumpChecked);
        chk.setState(chk.isChecked()? CheckBoxThreeStates.CHECK_TYPE.CHECKED_THERMO: CheckBoxThreeStates.CHECK_TYPE.UNCHECKED);
        chk.setOnCheckedChangeListener(this);
    }

    /**
     * Resolves the views of each zone in the list by its id 1 to 8 and syncs its checkbox with the
     * masks; other ids are ignored, and zones not in the list are left untouched.
     */
    private void SetLytZones(){
        for(ThermoZone thermoZone: zones){
            switch (thermoZone.getZoneId()){
                case 1:
                    textZone1Name = rootView.findViewById(R.id.textZone1Name);
                    chkZone1 = rootView.findViewById(R.id.chkZone1);
                    ctrlyt_zone1 = rootView.findViewById(R.id.ctrlyt_zone1);


                    SetCheckBoxes(chkZone1);
                    break;

                case 2:
                    textZone2Name = rootView.findViewById(R.id.textZone2Name);
                    chkZone2 = rootView.findViewById(R.id.chkZone2);
                    ctrlyt_zone2 = rootView.findViewById(R.id.ctrlyt_zone2);
                    // Zone containers become visible only for zones present in the list.
                    ctrlyt_zone2.setVisibility(View.VISIBLE);

                    SetCheckBoxes(chkZone2);
                    break;

                case 3:
                    textZone3Name = rootView.findViewById(R.id.textZone3Name);
                    chkZone3 = rootView.findViewById(R.id.chkZone3);
                    ctrlyt_zone3 = rootView.findViewById(R.id.ctrlyt_zone3);
                    ctrlyt_zone3.setVisibility(View.VISIBLE);

                    SetCheckBoxes(chkZone3);
                    break;

                case 4:
                    textZone4Name = rootView.findViewById(R.id.textZone4Name);
                    chkZone4 = rootView.findViewById(R.id.chkZone4);
                    ctrlyt_zone4 = rootView.findViewById(R.id.ctrlyt_zone4);
                    ctrlyt_zone4.setVisibility(View.VISIBLE);

                    SetCheckBoxes(chkZone4);
                    break;

                case 5:
                    textZone5Name = rootView.findViewById(R.id.textZone5Name);
                    chkZone5 = rootView.findViewById(R.id.chkZone5);
                    ctrlyt_zone5 = rootView.findViewById(R.id.ctrlyt_zone5);
                    ctrlyt_zone5.setVisibility(View.VISIBLE);


                    SetCheckBoxes(chkZone5);
                    break;

                case 6:
                    textZone6Name = rootView.findViewById(R.id.textZone6Name);
                    chkZone6 = rootView.findViewById(R.id.chkZone6);
                    ctrlyt_zone6 = rootView.findViewById(R.id.ctrlyt_zone6);
                    ctrlyt_zone6.setVisibility(View.VISIBLE);

                    SetCheckBoxes(chkZone6);
                    break;

                case 7:
                    textZone7Name = rootView.findViewById(R.id.textZone7Name);
                    chkZone7 = rootView.findViewById(R.id.chkZone7);
                    ctrlyt_zone7 = rootView.findViewById(R.id.ctrlyt_zone7);
                    ctrlyt_zone7.setVisibility(View.VISIBLE);

                    SetCheckBoxes(chkZone7);
                    break;

                case 8:
                    textZone8Name = rootView.findViewById(R.id.textZone8Name);
                    chkZone8 = rootView.findViewById(R.id.chkZone8);
                    ctrlyt_zone8 = rootView.findViewById(R.id.ctrlyt_zone8);
                    ctrlyt_zone8.setVisibility(View.VISIBLE);

                    SetCheckBoxes(chkZone8);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The cast relies on this listener being registered only on zone checkboxes through
     * SetCheckBoxes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckBoxThreeStates chk = (CheckBoxThreeStates)buttonView;

        chk.setState(isChecked?CheckBoxThreeStates.CHECK_TYPE.CHECKED_THERMO: CheckBoxThreeStates.CHECK_TYPE.UNCHECKED);

        Channel currentChannel = currentRtx.GetAssociatedChannelsList().get(0);

        if (currentRtx.GetIdFunction() == RtxApplication.BOOST) {
            // Compound assignment narrows the int result back into the byte: with mask 1 and tag
            // 4, checking gives 5, and unchecking ANDs with ~4, so 5 & 0xFB gives 1 again.
            if(isChecked)
                boostAssociatedZoneMask |= Integer.parseInt(chk.getTag().toString());
            else
                boostAssociatedZoneMask &= ((byte)~Integer.parseInt(chk.getTag().toString()));


            // Written to channel 0 on every click, so the device object always reflects the boxes
            // and sendRequest needs no extra copy.
            currentChannel.SetBoostAssociatedZoneMask(boostAssociatedZoneMask);
        }
        else if (currentRtx.GetIdFunction() == RtxApplication.PUMP_CONTROL) {
            // Same bit update as for boost, applied to the pump mask; in any other function the
            // click only changes the box's look.
            if(isChecked)
                pumpAssociatedZoneMask |= Integer.parseInt(chk.getTag().toString());
            else
                pumpAssociatedZoneMask &= (byte)~Integer.parseInt(chk.getTag().toString());


            currentChannel.SetPumpAssociatedZoneMask(pumpAssociatedZoneMask);
        }
    }

    /**
     * Sets both delay checkboxes from channel 0's stored type; since the listeners are attached,
     * each box that changes also runs SetDelayType and the panel refresh.
     */
    private void ShowDelayType(){
        RtxChannelOrPumpDelayType delayType = currentRtx.GetAssociatedChannelsList().get(0).GetDelayType();

        switch (delayType) {
            case NO_DELAY:
                chkOpeningDelay.setChecked(false);
                chkClosingDelay.setChecked(false);
                break;
            case APPLY_DELAY_BEFORE_RELAY_ACTIVATION:
                chkOpeningDelay.setChecked(true);
                chkClosingDelay.setChecked(false);
                break;
            case APPLY_DELAY_BEFORE_RELAY_DEACTIVATION:
                chkOpeningDelay.setChecked(false);
                chkClosingDelay.setChecked(true);
                break;
            case APPLY_DELAY_BEFORE_BOTH:
                chkOpeningDelay.setChecked(true);
                chkClosingDelay.setChecked(true);
                break;
        }
    }

    /**
     * The pump delay panel is visible only for an RTX1 on firmware revision 145 or later, in pump
     * control, with at least one delay checkbox checked; in all other cases it is hidden.
     */
    private void ShowDelayPump(){

        int fwRev = AppManager.getInstance().getCurrentCDom().getFwRevision();


        if(currentRtx.getDeviceType() == DeviceType.RTX1 && fwRev >= 145) {
            if (currentRtx.GetIdFunction() != RtxApplication.PUMP_CONTROL){
                lytDelaySettings1.setVisibility(View.GONE);
            }
            else if(!chkOpeningDelay.isChecked() && !chkClosingDelay.isChecked()){
                lytDelaySettings1.setVisibility(View.GONE);
            }
            else{
                lytDelaySettings1.setVisibility(View.VISIBLE);

                int delayPump = currentRtx.GetAssociatedChannelsList().get(0).GetDelayPump();

                // All four buttons are reset to their off image before one is lit, so exactly one
                // shows as selected; any stored value outside 0 to 3 lights the first.
                buttDelay0.setImageResource(R.drawable.delay_pump_0_3_off);
                buttDelay1.setImageResource(R.drawable.delay_pump_3_6_off);
                buttDelay2.setImageResource(R.drawable.delay_pump_6_9_off);
                buttDelay3.setImageResource(R.drawable.delay_pump_9_12_off);

                switch (delayPump) {
                    case 0:
                        buttDelay0.setImageResource(R.drawable.delay_pump_0_3_on);
                        break;

                    case 1:
                        buttDelay1.setImageResource(R.drawable.delay_pump_3_6_on);
                        break;

                    case 2:
                        buttDelay2.setImageResource(R.drawable.delay_pump_6_9_on);
                        break;

                    case 3:
                        buttDelay3.setImageResource(R.drawable.delay_pump_9_12_on);
                        break;

                    default:
                        buttDelay0.setImageResource(R.drawable.delay_pump_0_3_on);
                        break;
                }

            }
        }
        else{
            lytDelaySettings1.setVisibility(View.GONE);
        }
    }



    /**
     * Shows a non-cancelable warning with a single button whose handler does nothing, so pressing
     * it only dismisses the dialog.
     */
    private void ShowInfoMessage(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        String titleAlert = getContext().getResources().getString(R.string.attention);
        String okString = getContext().getResources().getString(R.string.yes);

        alertDialog.setTitle(titleAlert);
        alertDialog.setMessage("Attenzione! Selezionando il fuzionamento POMPA il canale 1 verrà disabilitato.").setCancelable(false).setPositiveButton((okString), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {

            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Builds one FragmentRtxChannel per channel, titled with the channel's name and given the
     * device, zones and function, then binds the pager to the tab strip.
     */
    private void setRtxViewPagerAdapter(){

        adapterRtxChannel = new AdapterRtxChannel(getChildFragmentManager(), getActivity(), currentRtx, zones);


        for (Channel channel:currentRtx.GetAssociatedChannelsList()) {
            FragmentRtxChannel fragment = new FragmentRtxChannel();
            fragment.SetChannel(channel);
            fragment.SetRelativeCurrentRtx(currentRtx);
            fragment.SetZones(zones);
            fragment.setIdFunction(idFunction);
            adapterRtxChannel.addFragment(fragment, channel.GetName());

        }

        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt while switching between nearby tabs.
        rtxChannelViewPager.setOffscreenPageLimit(3);

        rtxChannelViewPager.setAdapter(adapterRtxChannel);

        if(selectedTab>previousSelected) {
            rtxChannelTabs.pageScroll(View.FOCUS_RIGHT);
        }
        else {
            rtxChannelTabs.pageScroll(View.FOCUS_LEFT);
        }


        // The current item is set before the tab strip is attached, so the strip starts on the
        // page that was last selected.
        rtxChannelViewPager.setCurrentItem(selectedTab);

        rtxChannelTabs.setViewPager(rtxChannelViewPager);

        // Shifts the strip by 52 pixels for each tab, so tab 2 gives an offset of 104.
        rtxChannelTabs.setScrollOffset(selectedTab*52);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the framework to call onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Registers this fragment for the manager's responses; it must be called before the transfer
     * item is used, since sendRequest calls the manager.
     */
    public void setRtxManager(RtxManager manager) {
        this.manager = manager;
        manager.setOnRtxManagerResponseListener(this);
    }


    public void setDeviceOperation(DeviceOperation deviceOperation) {
        this.deviceOperation = deviceOperation;
    }

    public void setCurrentRtx(Rtx rtx) {
        currentRtx = rtx;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items come from cpad_association_menu: save is hidden and transfer shown, so
        // transfer is the only way to send.
        menu.findItem(R.id.btnSave).setVisible(false);
        menu.findItem(R.id.btnTransfer).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }


    @Override
    public void onRtxCompleteOperation() {
        // Called by the manager when the setting request finishes.
        operationEnd();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Clearing focus first makes onFocusChange store the latest name in alias before the
        // selected action runs.
        if(edtName.hasFocus()){
            edtName.clearFocus();
        }

        switch (item.getItemId()) {
            case R.id.btnTransfer:
                sendRequest();
                break;
            default:
                break;
        }
        // Returns true for every item, so no other handler sees the selection.
        return true;
    }

    /**
     * Copies the device's name, failure state, working mode and season into the controls; it runs
     * before the working-mode listener exists.
     */
    private void InitControlsFromCurrentRtx(){
        edtName.setText(currentRtx.getName());
        alias = currentRtx.getName();
        edtName.setOnFocusChangeListener(this);



        // A true failure state selects the open button, and false selects closed.
        if (currentRtx.GetActuatorStateInFailure() == true) {
            rdbActuatorStateOpen.setChecked(true);
        }
        else{
            rdbActuatorStateClosed.setChecked(true);
        }

        // A device with no function is shown as thermoregulation; the code takes the radio group's
        // children to be in the order thermoregulation, pump control, boost.
        if(currentRtx.GetIdFunction() == null){
            ((RadioButton)rdbxsWorkingMode.getChildAt(0)).setChecked(true);
            layoutChannlesSettings.setVisibility(View.VISIBLE);
            layoutRtx1Settings.setVisibility(View.GONE);

            rtxChannelPager.setVisibility(View.VISIBLE);
        }
        else{
            switch (currentRtx.GetIdFunction()) {
                case PUMP_CONTROL:

                    ((RadioButton)rdbxsWorkingMode.getChildAt(1)).setChecked(true);
                    layoutChannlesSettings.setVisibility(View.GONE);
                    rtxChannelPager.setVisibility(View.GONE);
                    layoutRtx1Settings.setVisibility(View.VISIBLE);
                    scrvZones.setVisibility(View.VISIBLE);
                    SetLytZones();
                    break;
                case BOOST:

                    ((RadioButton)rdbxsWorkingMode.getChildAt(2)).setChecked(true);
                    layoutChannlesSettings.setVisibility(View.GONE);
                    layoutRtx1Settings.setVisibility(View.GONE);
                    rtxChannelPager.setVisibility(View.GONE);
                    scrvZones.setVisibility(View.VISIBLE);
                    SetLytZones();
                    break;
                case THERMOREGULATION:

                    ((RadioButton)rdbxsWorkingMode.getChildAt(0)).setChecked(true);
                    layoutChannlesSettings.setVisibility(View.VISIBLE);
                    layoutRtx1Settings.setVisibility(View.GONE);
                    rtxChannelPager.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // WINTER_SUMMER checks both boxes, and any other value clears both.
        switch (currentRtx.GetSeasonWorking()) {
            case WINTER:
                chkWinter.setChecked(true);
                break;
            case SUMMER:
                chkSummer.setChecked(true);
                break;
            case WINTER_SUMMER:
                chkWinter.setChecked(true);
                chkSummer.setChecked(true);
                break;
            default:
                chkWinter.setChecked(false);
                chkSummer.setChecked(false);
                break;
        }
    }

    /**
     * Sends only in EDIT mode; exceptions are printed and swallowed, so a failure here leaves the
     * screen as it was.
     */
    private void sendRequest() {
        try {

            if (deviceOperation == DeviceOperation.EDIT) {

                AppManager.getInstance().waitOperationCompletion();

                int seasonWorking;
                // Encodes the season as 3 for both boxes, 2 for summer only, 1 for winter only and
                // 0xff for neither.
                seasonWorking = ((chkSummer.isChecked()) & (chkWinter.isChecked())) ? 3 : ((chkSummer.isChecked()) ? 2 : (chkWinter.isChecked()) ? 1 : 0xff);
                currentRtx.SetSeasonWorking(seasonWorking);

                currentRtx.SetActuatorStateInFailure(rdbActuatorStateOpen.isChecked());

                // The rest of the settings are already on currentRtx through the listeners; the
                // outcome comes back through onRtxCompleteOperation or onRtxManagerError.
                manager.settingRtx(currentRtx, currentRtx.GetIdFunction());

            } else {
                // In any other mode no request is sent: the wait ends and a short message built
                // from the wrong_serial_number string is shown.
                AppManager.getInstance().endWaitOperationCompletion();

                String messageTitle = getResources().getString(R.string.attention);
                String messageDescription = getResources().getString(R.string.wrong_serial_number);

                AppManager.getInstance().showMessage(messageTitle, messageDescription, BaseTransientBottomBar.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the wait started in sendRequest, then leaves the screen through the activity's back
     * handling.
     */
    private void operationEnd() {
        AppManager.getInstance().endWaitOperationCompletion();
        getActivity().onBackPressed();
    }


    @Override
    public void onRtxGetResponse(final RtxContainer container) {

    }

    @Override
    public void onRtxGetAlarmsEnd() {

    }

    /**
     * Ends the wait and shows the manager's message in red in a short snackbar anchored to the
     * coordinator layout.
     */
    @Override
    public void onRtxManagerError(String message, int errorCode) {
        AppManager.getInstance().endWaitOperationCompletion();

        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, BaseTransientBottomBar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    @Override
    public void onGetGeneralGetPassword(Object container) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the old and new tab for setRtxViewPagerAdapter, then reloads the controls of the
     * selected channel page; getItem must return the FragmentRtxChannel added for that position.
     */
    @Override
    public void onPageSelected(int position) {
        previousSelected = selectedTab;
        selectedTab = position;
        ((FragmentRtxChannel)adapterRtxChannel.getItem(position)).InitControlsFromCurrentRtx();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Registered only on edtName, so the cast to EditText holds; the name is copied into alias
     * only when focus leaves the field.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText control = (EditText)v;
        if(!hasFocus) {
            switch (control.getId()) {
                case R.id.edtName:
                    alias = edtName.getText().toString();
                    break;
                default:
                    break;
            }
        }
    }

}
