/*
 * Edits the settings of one channel of an RTX device in a Fragment: whether the channel is
 * managed, which thermo zone it follows and, for the delay-capable entries, the delay type and
 * delay step. The host must pass in the channel, its Rtx, the zone list and the application
 * through the setters before the view is created, because onCreateView fills the controls from
 * them and every listener reads them. The listeners write each change straight into the shared
 * Channel and Rtx objects, and for RTX2 they also recompute which delay controls are visible or
 * enabled. Delay values move through an index from 0 to 7, which is kept in step with the
 * RtxChannelOrPumpAppliedDelay value.
 */
package it.dornelor.cdom.c_pad_views.rtx.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpDelayType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the channel being edited, its Rtx and the zones as references it does not copy, so every
 * change a control makes is already held in those objects when the fragment closes.
 */
public class FragmentRtxChannel extends Fragment {


    private CoordinatorLayout coordinatorLayout;

    private RecyclerView recyclerViewZones;
    private SelectZoneAdapter adapter;
    private ProgressBar progress;
    private CPad currentCpad;
    private ManufacturerID manufacturerId = ManufacturerID.PERRY_ELECTRIC;
    private DeviceOperation deviceOperation = DeviceOperation.ADD;
    /**
     * Read by SetDefaultChannelsControls, where a zone with id n enables or disables child n-1 of
     * rdbgZones, so the group needs one RadioButton per zone id in order.
     */
    private List<ThermoZone> zones;
    private RadioGroup rdbgZones;
    private Switch swchCh2ApplyDelay;
    /**
     * One-based position of the checked radio button, which becomes the channel's zone id; the
     * third button gives index 2 and zone 3.
     */
    private int idSelectedZone = 1;
    /**
     * Step index from 0 to 7 behind currentDelayValue; the plus and minus buttons move it, and
     * SetDefaultDelayEditTextControls sets it again from the stored delay.
     */
    private int currentDelayValueAsInt = 0;
    private ConstraintLayout lytChannel2Delay,lytAUXDelay,lytRtxZoneAssoc;
    private LinearLayout lytDelaySettings;
    private TextView txtActiveSimultaneousChannels, txtAuxDelay,txtDelayCh2,textZoneAssoc,txtChName;
    private CheckBox chkOpeningDelay,chkClosingDelay;
    // componenti commutazione simultanea e ritardata
    private ConstraintLayout lytCh;
    private ConstraintLayout lytAuxDelayButtonsControls;
    private ImageButton buttDelayPlus, buttDelayLess;
    /**
     * Delay shown in txtAuxDelay and written by SetDelayValue; it stays _30_SEC for RTX1, where
     * SetDefaultDelayEditTextControls never replaces it.
     */
    private RtxChannelOrPumpAppliedDelay currentDelayValue = RtxChannelOrPumpAppliedDelay._30_SEC;
    /**
     * Last type worked out by SetDelayType from the two checkboxes and the channel-2 delay switch.
     */
    private RtxChannelOrPumpDelayType currentDelayType = RtxChannelOrPumpDelayType.NO_DELAY;

    private Rtx currentRtx;
    /**
     * The number of this channel picks the layout: for RTX2, 1 and 2 are the relay channels and
     * any other number is treated as the aux entry, which the code also matches as
     * GetNumberOfChannel() + 1.
     */
    public Channel selectedChannel;
    private RtxApplication idFunction;
    Switch swtchCh;

    /**
     * Must be called before onCreateView, because the listeners dereference selectedChannel
     * without a null check.
     */
    public void SetChannel(Channel channel){
        selectedChannel = channel;
    }
    /**
     * Without an Rtx, onCreateView skips filling the controls, but the listeners attached
     * afterwards still use it once the user touches any control.
     */
    public void SetRelativeCurrentRtx(Rtx currentRtx){ this.currentRtx = currentRtx; }


    public void SetZones(List<ThermoZone> zones) {this.zones = zones;}

    /**
     * Chooses the zone prompt text and, for DEHUMIDIFICATION, limits the zone buttons to zones
     * measured by a hygrometer.
     */
    public void setIdFunction(RtxApplication rtxApplication){ this.idFunction = rtxApplication; }

    /**
     * Inflated root, kept so the radio group listener can look up the checked button by id.
     */
    View v = null;
    private byte[] rtxForRelativeFunctionArray;

    public void setRtxForRelativeFunctionArray(byte[] currentRtxToSync) {
        this.rtxForRelativeFunctionArray = currentRtxToSync;
    }
    public ArrayList<Channel> tmpAssociatedChannelsList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_rtx_channel, container, false);
        coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
        lytChannel2Delay= (ConstraintLayout) v.findViewById(R.id.lytChannel2Delay);
        lytAUXDelay=(ConstraintLayout) v.findViewById(R.id.lytAUXDelay);
        lytRtxZoneAssoc=(ConstraintLayout) v.findViewById(R.id.lytRtxZoneAssoc);
        lytDelaySettings=(LinearLayout) v.findViewById(R.id.lytDelaySettings);
        swchCh2ApplyDelay =(Switch)v.findViewById(R.id.swtchCh2ApplyDelay);
        lytAuxDelayButtonsControls =(ConstraintLayout)v.findViewById(R.id.lytAuxDelayButtonsControls);
        lytCh = (ConstraintLayout)v.findViewById(R.id.lytCh);
        txtChName = (TextView) v.findViewById(R.id.txtChName);
        swtchCh = (Switch)v.findViewById(R.id.swtchCh);
        rdbgZones = (RadioGroup) v.findViewById(R.id.rdgZones);
        txtDelayCh2= (TextView)v.findViewById(R.id.txtDelayCh2);
        textZoneAssoc = (TextView)v.findViewById(R.id.textZoneAssoc);
        chkOpeningDelay = (CheckBox)v.findViewById(R.id.chkOpeningDelay);
        chkClosingDelay = (CheckBox)v.findViewById(R.id.chkClosingDelay);
        txtActiveSimultaneousChannels =(TextView)v.findViewById(R.id.txtActiveSimultaneousChannels);
        txtAuxDelay=(TextView)v.findViewById(R.id.txtAuxDelay);
        buttDelayPlus=(ImageButton)v.findViewById(R.id.buttDelayPlus);
        buttDelayLess=(ImageButton)v.findViewById(R.id.buttDelayLess);
        progress = (ProgressBar)v.findViewById(R.id.progressBar);
        // Draws the progress bar above its siblings in the same parent.
        progress.bringToFront();



        // SetDefaultChannelsControls runs first so the zone buttons are enabled before
        // InitControlsFromCurrentRtx checks the stored zone; both run before any listener is
        // attached, so restoring the saved state writes nothing back and triggers no rules.
        if(currentRtx != null)
        {
            SetDefaultChannelsControls();
            InitControlsFromCurrentRtx();
        }

        // Turning the channel off clears its zone to -1 and hides the zone picker, so an unmanaged
        // channel never keeps a zone.
        swtchCh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selectedChannel.SetManaged(b);
                if (!selectedChannel.IsManaged()) {
                    // clearCheck fires the group listener with id -1; findViewById(-1) gives null
                    // there, so that listener stops at its first line and cannot overwrite the -1
                    // set on the next line.
                    rdbgZones.clearCheck();
                    selectedChannel.SetZona(-1);
                    lytRtxZoneAssoc.setVisibility(View.GONE);
                } else {
                    lytRtxZoneAssoc.setVisibility(View.VISIBLE);
                }

                switch (currentRtx.getDeviceType()) {
                    case RTX1:
                        if (currentRtx.GetAssociatedChannelsList().get(0).IsManaged()) {
                            int idZone = currentRtx.GetAssociatedChannelsList().get(0).GetIdZona();
                        }
                        break;
                    // For RTX2 the option to delay channel 2 belongs to channel 1 and to channel
                    // 2, and the branch depends on which of the two is being edited.
                    case RTX2:
                        switch (selectedChannel.GetNumber()) {
                            case 1:
                                // When the switch was on, unchecking it fires its own listener,
                                // which sets channel 2 back to NORMAL and works out the delay type
                                // again.
                                swchCh2ApplyDelay.setChecked(false);
                                // Channel 1 offers the channel-2 delay only while it is managed
                                // with a zone, and the switch can be enabled only if channel 2 has
                                // no zone of its own; for example, channel 1 on zone 2 with
                                // channel 2 unmanaged gives a visible, enabled switch.
                                lytChannel2Delay.setVisibility(selectedChannel.IsManaged() && (selectedChannel.GetIdZona() > 0) ? View.VISIBLE : View.GONE);
                                swchCh2ApplyDelay.setEnabled((selectedChannel.GetIdZona() > 0) && (!currentRtx.GetAssociatedChannelsList().get(1).IsManaged() || currentRtx.GetAssociatedChannelsList().get(1).GetIdZona() <= 0));
                                lytDelaySettings.setVisibility(selectedChannel.IsManaged() && swchCh2ApplyDelay.isChecked() ? View.VISIBLE : View.GONE);
                                break;
                            case 2:
                                //CANALE 2
                                lytChannel2Delay.setVisibility(selectedChannel.IsManaged() && (selectedChannel.GetIdZona() > 0) ? View.GONE : View.VISIBLE);
                                // Channel 2 can only be delayed behind channel 1, so the switch
                                // also needs channel 1 to have a zone.
                                swchCh2ApplyDelay.setEnabled((!selectedChannel.IsManaged() || selectedChannel.GetIdZona() <= 0) && (currentRtx.GetAssociatedChannelsList().get(0).GetIdZona() > 0));
                                // Delay settings appear only for an unmanaged channel 2 with the
                                // delay switch on.
                                lytDelaySettings.setVisibility((selectedChannel.IsManaged() || !swchCh2ApplyDelay.isChecked()) ?  View.GONE : View.VISIBLE);
                                break;
                        }
                        break;
                    default:
                        break;


                }
            }
        });


        // RadioGroup reports only the id of the newly checked button, and the position of that
        // button in the group gives the zone.
        rdbgZones.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                try {
                    boolean checked = ((RadioButton) radioGroup.findViewById(i)).isChecked();
                    // indexOfChild returns -1 for a view that is not a child, which would store
                    // zone 0.
                    idSelectedZone = ((rdbgZones.indexOfChild((RadioButton) v.findViewById(i))) + 1);
                    selectedChannel.SetZona(idSelectedZone);

                    if (checked) {
                        selectedChannel.SetZona(idSelectedZone);
                        switch (currentRtx.getDeviceType()) {
                            case RTX2:
                                // Index 1 of the associated list is taken as channel 2, so an RTX2
                                // list needs at least two channels.
                                Channel channel2 = currentRtx.GetAssociatedChannelsList().get(1);
                                switch (selectedChannel.GetNumber()) {
                                    case 1:
                                        //CANALE UNO
                                        lytChannel2Delay.setVisibility(selectedChannel.IsManaged() && (selectedChannel.GetIdZona() > 0) ? View.VISIBLE : View.GONE);
                                        swchCh2ApplyDelay.setEnabled((selectedChannel.GetIdZona() > 0) && (!channel2.IsManaged() || channel2.GetIdZona() <= 0));
                                        break;
                                    case 2:
                                        //CANALE DUE
                                        lytChannel2Delay.setVisibility(selectedChannel.IsManaged() && (selectedChannel.GetIdZona() > 0) ? View.GONE : View.VISIBLE);
                                        // Giving channel 2 a zone turns the delay switch off, and
                                        // the switch listener then sets channel 2 back to NORMAL.
                                        swchCh2ApplyDelay.setChecked(!selectedChannel.IsManaged() || selectedChannel.GetIdZona() <= 0);
                                        swchCh2ApplyDelay.setEnabled(selectedChannel.GetIdZona() <= 0 && (currentRtx.GetAssociatedChannelsList().get(0).GetIdZona() > 0));
                                        // CH2_DELAYED is chosen only when the stored zone id is 0
                                        // or less; a zone found in the group leads to AUX_OR_PUMP.
                                        currentRtx.SetWorkingMode(selectedChannel.IsManaged() && (selectedChannel.GetIdZona() <= 0 ) ?  Rtx.RtxWorkingMode.CH2_DELAYED : Rtx.RtxWorkingMode.AUX_OR_PUMP);
                                        break;
                                }
                                // Follows channel 2's working mode, which the switch listener may
                                // have just changed during the setChecked call above.
                                lytDelaySettings.setVisibility(channel2.GetChannelWorkingMode() == Rtx.ChannelWorkingMode.DELAYED ? View.VISIBLE : View.GONE);
                                break;
                        }
                    }

                }catch (Exception ex)
                {

                }
            }
        });


        // Unless the channel is the aux entry (number equal to channel count + 1), at least one of
        // the opening and closing checkboxes stays checked.
        chkOpeningDelay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // With b true the box is already checked, so this setChecked changes nothing and
                // fires no new callback; execution goes on to SetDelayType.
                if(b)
                    chkOpeningDelay.setChecked(true);
                else
                {
                    // Unchecking opening while closing is also off on a normal channel re-checks
                    // opening; that nested callback arrives with b true and runs SetDelayType, so
                    // the return below still leaves the delay type up to date.
                    if(!chkClosingDelay.isChecked() && selectedChannel.GetNumber() != currentRtx.GetNumberOfChannel() + 1)
                    {
                        chkOpeningDelay.setChecked(true);
                        if(chkOpeningDelay.isChecked() | chkClosingDelay.isChecked())
                            lytAuxDelayButtonsControls.setVisibility(View.VISIBLE);
                        else
                            lytAuxDelayButtonsControls.setVisibility(View.INVISIBLE);
                        return;
                    }
                    else
                        chkOpeningDelay.setChecked(false);
                }
                SetDelayType();
            }
        });

        // Mirrors the opening-delay listener with the two checkboxes swapped, keeping the same
        // rule that at least one stays checked except on the aux entry.
        chkClosingDelay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                    chkClosingDelay.setChecked(true);
                else
                {
                    if(!chkOpeningDelay.isChecked() && selectedChannel.GetNumber() != currentRtx.GetNumberOfChannel() + 1)
                    {
                        chkClosingDelay.setChecked(true);
                        if(chkClosingDelay.isChecked() | chkOpeningDelay.isChecked())
                            lytAuxDelayButtonsControls.setVisibility(View.VISIBLE);
                        else
                            lytAuxDelayButtonsControls.setVisibility(View.INVISIBLE);
                        return;
                    }
                    else
                        chkClosingDelay.setChecked(false);
                }
                SetDelayType();
            }
        });

        buttDelayPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Caps the index at 7, giving eight steps; from index 2, the reverse mapping
                    // in SetDefaultDelayEditTextControls treats the new index 3 as _180_SEC.
                    if (currentDelayValueAsInt < 7)
                    {
                        currentDelayValueAsInt++;
                        currentDelayValue = RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelay(currentDelayValueAsInt);
                        txtAuxDelay.setText(RtxChannelOrPumpAppliedDelay.GetRtxChannelOrPumpAppliedDelayAsString(currentDelayValue));
                        // The new value is written to the model straight away, through the same
                        // channel routing that SetDelayType uses.
                        SetDelayValue();
                    }

                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        buttDelayLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Stops at index 0, the lowest step, which the reverse mapping treats as
                    // _30_SEC.
                    if(currentDelayValueAsInt > 0)
                    {
                        currentDelayValueAsInt--;
                        currentDelayValue = RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelay(currentDelayValueAsInt);
                        txtAuxDelay.setText(RtxChannelOrPumpAppliedDelay.GetRtxChannelOrPumpAppliedDelayAsString(currentDelayValue));
                        SetDelayValue();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });



        // For RTX2, the switch first recomputes the enable and visibility rules for the channel
        // being edited, then sets channel 2's working mode whichever channel is open; RTX1 and
        // RTX8 do nothing here.
        swchCh2ApplyDelay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switch (currentRtx.getDeviceType()) {
                    case RTX2:

                        Channel channel2 = currentRtx.GetAssociatedChannelsList().get(1);
                        Channel channel1 = currentRtx.GetAssociatedChannelsList().get(0);
                        switch (selectedChannel.GetNumber()) {
                            case 1:
                                //CANALE UNO
                                lytChannel2Delay.setVisibility(selectedChannel.IsManaged() && (selectedChannel.GetIdZona() > 0) ? View.VISIBLE : View.GONE);
                                swchCh2ApplyDelay.setEnabled((selectedChannel.GetIdZona() > 0) && (!channel2.IsManaged() || channel2.GetIdZona() <= 0));
                                break;
                            case 2:
                                //CANALE DUE
                                lytChannel2Delay.setVisibility(selectedChannel.IsManaged() && (selectedChannel.GetIdZona() > 0) ? View.GONE : View.VISIBLE);
                                swchCh2ApplyDelay.setEnabled((!selectedChannel.IsManaged() || selectedChannel.GetIdZona() <= 0) && (channel1.GetIdZona() > 0));
                                break;
                        }

                        // The working mode must be set before SetDelayType, which stores a delay
                        // type on channel 2 only while it is DELAYED.
                        channel2.SetWorkingMode(swchCh2ApplyDelay.isChecked () ?  Rtx.ChannelWorkingMode.DELAYED: Rtx.ChannelWorkingMode.NORMAL);
                        lytDelaySettings.setVisibility(channel2.GetChannelWorkingMode() == Rtx.ChannelWorkingMode.DELAYED ? View.VISIBLE : View.GONE);
                        SetDelayType();
                        break;
                    case RTX1:

                        break;
                    case RTX8:

                        break;
                }
            }
        });

        // Asks the host activity to rebuild its options menu now that this fragment's view exists.
        getActivity().invalidateOptionsMenu();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * With setHasOptionsMenu(true) this fragment receives menu callbacks but adds no items of its
     * own.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {

    }

    /**
     * Works out the delay type from the checkboxes: both checked give APPLY_DELAY_BEFORE_BOTH,
     * opening alone gives BEFORE_RELAY_ACTIVATION, closing alone gives BEFORE_RELAY_DEACTIVATION,
     * and none gives NO_DELAY; it then stores the type on the right channel and refreshes the
     * delay display.
     */
    private void SetDelayType()
    {

        // A checked box passes this test even with the delay switch off, so the switch alone never
        // forces NO_DELAY while a box is checked.
        if(swchCh2ApplyDelay.isChecked() || (chkOpeningDelay.isChecked() | chkClosingDelay.isChecked()))  {

            if (chkOpeningDelay.isChecked() & chkClosingDelay.isChecked())
                currentDelayType = RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_BOTH;
            else if (chkOpeningDelay.isChecked())
                currentDelayType = RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_RELAY_ACTIVATION;
            else if (chkClosingDelay.isChecked())
                 currentDelayType = RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_RELAY_DEACTIVATION;
            else
                currentDelayType = RtxChannelOrPumpDelayType.NO_DELAY;

        }
        else
        {
            currentDelayType = RtxChannelOrPumpDelayType.NO_DELAY;
        }


        // The label switches between simultaneous and delayed activation, depending only on the
        // checkboxes.
        if(!chkClosingDelay.isChecked() && !chkOpeningDelay.isChecked())
        {
            txtActiveSimultaneousChannels.setText(getResources().getString(R.string.simultaneously_associated_channels_activation));
        }
        else
            txtActiveSimultaneousChannels.setText(getResources().getString(R.string.active_delayed_channels_activation));

        switch (currentRtx.getDeviceType())
        {
            case RTX1:
                selectedChannel.SetDelayType(currentDelayType);
                break;
            // On RTX2, entry 3 keeps its own delay type, while channels 1 and 2 both write to
            // channel 2, and only while channel 2 is DELAYED; otherwise channel 2 gets NO_DELAY
            // whatever the boxes say.
            case RTX2:
                if(selectedChannel.GetNumber() == 3)
                    selectedChannel.SetDelayType(currentDelayType);
                else
                {
                    if (currentRtx.GetAssociatedChannelsList().get(1).GetChannelWorkingMode() == Rtx.ChannelWorkingMode.DELAYED)
                        currentRtx.GetAssociatedChannelsList().get(1).SetDelayType(currentDelayType);
                    else
                        currentRtx.GetAssociatedChannelsList().get(1).SetDelayType(RtxChannelOrPumpDelayType.NO_DELAY);
                }

                break;

            default:
                selectedChannel.SetDelayType(currentDelayType);
                break;
        }

        // Reloads the delay value and the visibility of the plus and minus buttons from the
        // channel just updated.
        SetDefaultDelayEditTextControls();

    }

    /**
     * Stores currentDelayValue with the same routing as SetDelayType: nothing for RTX1, entry 3 or
     * channel 2 for RTX2, and the selected channel otherwise.
     */
    private void SetDelayValue()
    {
        switch (currentRtx.getDeviceType())
        {
            case RTX1:

                break;
            case RTX2:
                if(selectedChannel.GetNumber() == 3)
                    selectedChannel.SetDelay(currentDelayValue);
                else
                    currentRtx.GetAssociatedChannelsList().get(1).SetDelay(currentDelayValue);
                break;

            default:
                selectedChannel.SetDelay(currentDelayValue);
                break;
        }

    }
    /**
     * Needs zones to be non-null and the radio group to hold a button at index zoneId - 1 for each
     * zone.
     */
    private void SetDefaultChannelsControls()
    {

        for (ThermoZone single : zones) {


            DeviceType idDefaultDeviceToControl = single.getTemperatureDevice().getDeviceType();
            // For dehumidification, only zones whose temperature device is a HYGROMETER can be
            // chosen; otherwise any zone with a positive id is enabled.
            if ((idFunction == RtxApplication.DEHUMIDIFICATION)) {
                ((RadioButton) rdbgZones.getChildAt(single.getZoneId() - 1)).setEnabled(idDefaultDeviceToControl == DeviceType.HYGROMETER);
            } else
                ((RadioButton) rdbgZones.getChildAt(single.getZoneId() - 1)).setEnabled(single.getZoneId() > 0);
        }
        // Channel numbers inside the device's range only get a title; any other number is laid out
        // as the aux entry, with the delay panel shown and the managed switch and zone picker
        // hidden.
        switch (currentRtx.GetRtxType()) {
            case RTX2:
                switch (selectedChannel.GetNumber()) {
                    case 1:
                        txtChName.setText("Canale 1");
                        break;
                    case 2:
                        txtChName.setText("Canale 2");
                        break;
                    default:
                        lytAUXDelay.setVisibility(View.VISIBLE);
                        lytDelaySettings.setVisibility(View.VISIBLE);
                        lytCh.setVisibility(View.GONE);
                        lytRtxZoneAssoc.setVisibility(View.GONE);
                        lytChannel2Delay.setVisibility(View.GONE);
                        break;
                }
                break;
            // RTX8 hides all delay controls for channels 1 to 8 and shows the aux delay panels
            // again only for other numbers.
            case RTX8:
                lytChannel2Delay.setVisibility(View.GONE);
                lytDelaySettings.setVisibility(View.GONE);
                lytAUXDelay.setVisibility(View.GONE);

                switch (selectedChannel.GetNumber()) {
                    case 1:
                        txtChName.setText("Canale 1");
                        break;
                    case 2:
                        txtChName.setText("Canale 2");
                        break;
                    case 3:
                        txtChName.setText("Canale 3");
                        break;
                    case 4:
                        txtChName.setText("Canale 4");
                        break;
                    case 5:
                        txtChName.setText("Canale 5");
                        break;
                    case 6:
                        txtChName.setText("Canale 6");
                        break;
                    case 7:
                        txtChName.setText("Canale 7");
                        break;
                    case 8:
                        txtChName.setText("Canale 8");
                        break;
                    default:
                        lytAUXDelay.setVisibility(View.VISIBLE);
                        lytDelaySettings.setVisibility(View.VISIBLE);
                        lytCh.setVisibility(View.GONE);
                        lytRtxZoneAssoc.setVisibility(View.GONE);
                        break;
                }
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls this fragment's options menu callbacks.
        setHasOptionsMenu(true);
    }

    public void setDeviceOperation(DeviceOperation deviceOperation) {
        // Stored for later use; the code shown does not read it.
        this.deviceOperation = deviceOperation;
    }

    /**
     * Copies the model into the controls; it needs the inflated views, the channel, the Rtx and,
     * for RTX2, a channel list with at least two entries.
     */
    public void InitControlsFromCurrentRtx()
    {
        if(idFunction == RtxApplication.THERMOREGULATION)
            textZoneAssoc.setText(AppManager.getInstance().getResources().getString(R.string.rtx_select_work_zones));
        else
            textZoneAssoc.setText(AppManager.getInstance().getResources().getString(R.string.rtx_select_zone_hygrometer));

        // Channel 1 with no zone and not managed is turned managed by default, and this change is
        // written into the channel itself.
        if(selectedChannel.GetNumber() == 1 && (!selectedChannel.IsManaged() && selectedChannel.GetIdZona() <= 0))
            selectedChannel.SetManaged(true);

        swtchCh.setChecked(selectedChannel.IsManaged());
        lytRtxZoneAssoc.setVisibility(selectedChannel.IsManaged() ? View.VISIBLE : View.GONE);
        RtxChannelOrPumpDelayType delayType = null;
        // Only a positive zone id checks a button; -1 or 0 leaves the group empty.
        if (selectedChannel.GetIdZona() > 0) {
            ((RadioButton)rdbgZones.getChildAt(selectedChannel.GetIdZona() -1)).setChecked(selectedChannel.GetIdZona() > 0);
        }

        switch (currentRtx.getDeviceType())
        {
            case RTX1:
                lytChannel2Delay.setVisibility(View.GONE);
                lytAUXDelay.setVisibility(View.GONE);
                lytDelaySettings.setVisibility(View.GONE);
                break;
            case RTX2:
                // The delay switch and delay panel show channel 2's working mode whichever channel
                // is being edited.
                Channel channel2 = currentRtx.GetAssociatedChannelsList().get(1);
                swchCh2ApplyDelay.setChecked(channel2.GetChannelWorkingMode() ==  Rtx.ChannelWorkingMode.DELAYED);
                lytDelaySettings.setVisibility(channel2.GetChannelWorkingMode() == Rtx.ChannelWorkingMode.DELAYED ? View.VISIBLE: View.GONE);
                switch (selectedChannel.GetNumber()) {
                    case 1:
                        //CANALE UNO
                        lytChannel2Delay.setVisibility(selectedChannel.GetIdZona() > 0 ? View.VISIBLE : View.GONE);
                        swchCh2ApplyDelay.setEnabled((selectedChannel.GetIdZona() > 0) && (!channel2.IsManaged() || channel2.GetIdZona() <= 0));
                        // Channel 1 shows channel 2's delay type because the delay it controls
                        // belongs to channel 2.
                        delayType =  channel2.GetDelayType();
                        break;
                    case  2:
                        //CANALE DUE
                        lytChannel2Delay.setVisibility(selectedChannel.IsManaged() && (selectedChannel.GetIdZona() > 0) ? View.GONE : View.VISIBLE);
                        swchCh2ApplyDelay.setEnabled(((selectedChannel.GetIdZona() <= 0) || !selectedChannel.IsManaged()) && (currentRtx.GetAssociatedChannelsList().get(0).GetIdZona() > 0));
                        delayType =  selectedChannel.GetDelayType();
                        break;
                    // The aux entry keeps its own delay type and always shows its delay panel.
                    default:
                        delayType = selectedChannel.GetDelayType();
                        lytDelaySettings.setVisibility(View.VISIBLE);
                        break;

                }
                break;
            case RTX8:
                // RTX8 reads the delay type of every channel from the channel itself.
                switch (selectedChannel.GetNumber()) {
                    default:
                        delayType = selectedChannel.GetDelayType();
                        break;

                }
                break;
        }

        // Reverses the mapping in SetDelayType; for RTX1 delayType stays null and goes to the
        // default branch.
        if(delayType ==  RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_BOTH)
        {
            chkOpeningDelay.setChecked(true);
            chkClosingDelay.setChecked(true);
        }
        else if(delayType == RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_RELAY_ACTIVATION)
        {
            chkOpeningDelay.setChecked(true);
            chkClosingDelay.setChecked(false);
        }
        else if(delayType == RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_RELAY_DEACTIVATION)
        {
            chkOpeningDelay.setChecked(false);
            chkClosingDelay.setChecked(true);
        }
        else
        {
            // With no stored delay, the aux entry starts with both boxes off, while other channels
            // start with opening checked so that at least one box is on.
            if(selectedChannel.GetNumber() == currentRtx.GetNumberOfChannel() +1) {
                chkOpeningDelay.setChecked(false);
                chkClosingDelay.setChecked(false);
            }
            else
            {
                chkOpeningDelay.setChecked(true);
                chkClosingDelay.setChecked(false);
            }
        }

        SetDefaultDelayEditTextControls();
    }

    /**
     * Reads the delay from the same channel that SetDelayValue writes, so the display and the step
     * index match the stored value.
     */
    private void SetDefaultDelayEditTextControls()
    {

        switch (currentRtx.getDeviceType())
        {
            case RTX1:

                break;
            case RTX2:
                if(selectedChannel.GetNumber() == 3)
                {
                    currentDelayValue = selectedChannel.GetDelay();
                    // INVISIBLE rather than GONE keeps the button row's space in the layout when
                    // there is no delay.
                    lytAuxDelayButtonsControls.setVisibility(selectedChannel.GetDelayType() == RtxChannelOrPumpDelayType.NO_DELAY ? View.INVISIBLE: View.VISIBLE);
                }
                else
                {
                    Channel channel2 =  currentRtx.GetAssociatedChannelsList().get(1);
                    currentDelayValue = channel2.GetDelay();
                    lytAuxDelayButtonsControls.setVisibility(channel2.GetDelayType() == RtxChannelOrPumpDelayType.NO_DELAY ? View.INVISIBLE: View.VISIBLE);

                }
                break;

            default:
                currentDelayValue = selectedChannel.GetDelay();
                break;
        }

        txtAuxDelay.setText(RtxChannelOrPumpAppliedDelay.GetRtxChannelOrPumpAppliedDelayAsString(currentDelayValue));
        // Reverse of the step mapping; any constant not listed falls to index 7, the top step, so
        // _240_SEC gives 4 and the plus button then moves to 5.
        switch(currentDelayValue)
        {
            case _30_SEC:
                currentDelayValueAsInt = 0;
                break;
            case _60_SEC:
                currentDelayValueAsInt = 1;
                break;
            case _90_SEC:
                currentDelayValueAsInt = 2;
                break;
            case _180_SEC:
                currentDelayValueAsInt = 3;
                break;
            case _240_SEC:
                currentDelayValueAsInt = 4;
                break;
            case _300_SEC:
                currentDelayValueAsInt = 5;
                break;
            case _360_SEC:
                currentDelayValueAsInt = 6;
                break;
            default:
                currentDelayValueAsInt = 7;
                break;

        }
    }

}
