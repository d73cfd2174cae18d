/*
 * Edits one radio valve's name and its actuator state on failure, sends the change through a
 * thermo manager, and closes the screen on success. The host must call setCurrentRtx before the
 * view is created, because onCreateView fills the controls from that valve. It must also call
 * setThemroManager before Transfer is pressed, which registers this fragment to receive the
 * manager's replies. Pressing Transfer clears the name field's focus so onFocusChange copies the
 * text into alias; sendRequest then writes the choices into the valve and posts them while a
 * global wait is shown. onThermoGenericSetResponse ends the wait and goes back, while
 * onThermoManagerError ends it and shows the error.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ValveSettingsViewModel;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpDelayType;
import it.dornelor.cdom.tools.enumerator.ValveTypeSetting;

public class FragmentVtrx05SettingsOperation extends Fragment implements ThermoManager.OnThermoManagerResponseListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener
{
    private final int CAMERA_REQUEST = 100;
    private boolean showAlertDialogMessage = true;

    private CheckBox chkAntiLimescale, chkKeyBlock;
    private RadioButton rdbActuatorStateClosed, rdbActuatorStateOpen, rdbP1, rdbP2, rdbP3, rdbAutonomousThermo;
    private RadioGroup rdbxsBatteryType;
    private EditText edtName;
    private ThermoManager thermoManager;
    private ConstraintLayout layoutRtx1Settings;
    private LinearLayout layoutBatteryType;
    private RelativeLayout layoutChannlesSettings;
    /**
     * Name that sendRequest writes to the valve: it starts as the valve's own name and is
     * refreshed from the name field only when that field loses focus.
     */
    String alias = "";
    private CoordinatorLayout coordinatorLayout;
    private ProgressBar progress;
    /**
     * Only EDIT lets sendRequest post settings; with this default ADD value, Transfer shows the
     * wrong serial number message instead.
     */
    private DeviceOperation deviceOperation = DeviceOperation.ADD;
    private RadioValve currentRadioValve;
    private RtxChannelOrPumpAppliedDelay currentDelayValue = RtxChannelOrPumpAppliedDelay._30_SEC;
    private RtxChannelOrPumpDelayType currentDelayType = RtxChannelOrPumpDelayType.NO_DELAY;
    private ImageView lineGeneralRtxWorkingMode;
    View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vtrx05_settings_operation, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);

        layoutBatteryType = rootView.findViewById(R.id.layoutBatteryType);
        layoutRtx1Settings = rootView.findViewById(R.id.layoutRtx1Settings);
        layoutChannlesSettings = rootView.findViewById(R.id.layoutChannlesSettings);
        lineGeneralRtxWorkingMode = rootView.findViewById(R.id.lineGeneralRtxWorkingMode);

        edtName  = rootView.findViewById(R.id.edtName);
        chkAntiLimescale  = rootView.findViewById(R.id.chkAntiLimescale);
        chkKeyBlock  = rootView.findViewById(R.id.chkKeyBlock);
        rdbActuatorStateOpen  = rootView.findViewById(R.id.rdbOpen);
        rdbActuatorStateClosed  = rootView.findViewById(R.id.rdbClosed);
        rdbAutonomousThermo  = rootView.findViewById(R.id.rdbAutonomousThermo);
        rdbxsBatteryType  = rootView.findViewById(R.id.rdbxsBatteryType);
        rdbP1  = rootView.findViewById(R.id.rdbP1);
        rdbP2  = rootView.findViewById(R.id.rdbP2);
        rdbP3  = rootView.findViewById(R.id.rdbP3);
        // Needs currentRadioValve to be set already and the name and radio controls to be looked
        // up above, as it reads the valve and writes into those controls.
        InitControlsFromCurrentValve();
        progress = rootView.findViewById(R.id.progressBar);
        progress.bringToFront();
        rdbxsBatteryType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                                                    {
                                                        @Override
                                                        public void onCheckedChanged(RadioGroup group, int checkedId)
                                                        {
                                                            RadioButton rdbImplodeType = rdbxsBatteryType.findViewById(checkedId);
                                                            rdbImplodeType.isChecked();
                                                        }
                                                    });

        edtName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The limit is only shown as a field error; the text is not cut, and sendRequest
                // does not check its length.
                if (edtName.getText().length() > 12)
                    edtName.setError("Lunghezza max 12 caratteri!");
                else
                    edtName.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Makes the activity rebuild its menu so onPrepareOptionsMenu hides Save and shows
        // Transfer for this screen.
        getActivity().invalidateOptionsMenu();
        return rootView;
    }

    /**
     * Builds a dialog that the back key and outside taps cannot close; the positive button's
     * handler is empty, so tapping it only dismisses the dialog.
     */
    private void ShowInfoMessage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder
                .setTitle(getContext().getResources().getString(R.string.attention))
                .setMessage("Attenzione! Selezionando il fuzionamento POMPA il canale 1 verr\u00e0 disabilitato.")
                .setCancelable(false)

                .setPositiveButton(getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                    }
                });
        AlertDialog diag = builder.create();
        diag.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected are
        // not called for this fragment.
        setHasOptionsMenu(true);
    }

    public void setThemroManager(ThermoManager thermoManager)
    {
        this.thermoManager = thermoManager;
        // Replies to requests posted from this screen then arrive in the callbacks at the end of
        // this class.
        this.thermoManager.setOnThermoManagerResponseListener(this);
    }

    public void setDeviceOperation(DeviceOperation operation)
    {
        this.deviceOperation = operation;
    }

    public void setCurrentRtx(RadioValve currentRtx1)
    {
        this.currentRadioValve = currentRtx1;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        menu.findItem(R.id.btnSave).setVisible(false);
        menu.findItem(R.id.btnTransfer).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Dropping focus fires onFocusChange, which copies the typed name into alias before
        // sendRequest reads it; without this, a name still being edited in the focused field would
        // not be sent.
        if(edtName.hasFocus())
            edtName.clearFocus();
        int itemId = item.getItemId();
            if (itemId == R.id.btnTransfer)
                sendRequest();
        // Every item is reported as handled, including items other than Transfer.
        return true;
    }
        private void InitControlsFromCurrentValve()
        {
            edtName.setText(currentRadioValve.getName());
            alias = currentRadioValve.getName();
            edtName.setOnFocusChangeListener(this);
            // OPEN and CLOSE pick their own buttons, and any other state selects autonomous
            // thermoregulation, so a valve read here and sent back keeps the same state.
            if (currentRadioValve.GetActuatorStateInFailure() == RadioValve.ActuatorStateInFailure.OPEN)
                rdbActuatorStateOpen.setChecked(true);
            else
            if(currentRadioValve.GetActuatorStateInFailure()== RadioValve.ActuatorStateInFailure.CLOSE)
                rdbActuatorStateClosed.setChecked(true);
            else
                rdbAutonomousThermo.setChecked(true);
        }

    /**
     * Only EDIT applies the chosen failure state and the name to the valve object and sends the
     * valve's settings; the reply or the error ends the wait. Closed is tested first, then Open,
     * and otherwise autonomous is used. Any other operation ends the wait and shows the wrong
     * serial number message. Exceptions are only printed.
     */
    private void sendRequest()
    {
        try
        {
            if (deviceOperation == DeviceOperation.EDIT)
            {
                AppManager.getInstance().waitOperationCompletion();
                if(rdbActuatorStateClosed.isChecked())
                    currentRadioValve.SetActuatorStateInFailure(RadioValve.ActuatorStateInFailure.CLOSE);
                else
                if(rdbActuatorStateOpen.isChecked())
                    currentRadioValve.SetActuatorStateInFailure(RadioValve.ActuatorStateInFailure.OPEN);
                else
                    currentRadioValve.SetActuatorStateInFailure(RadioValve.ActuatorStateInFailure.AUTONOMOUS_THEMROREGULATION);
                // alias holds the text captured at the name field's last focus loss, or the
                // valve's original name if the field never lost focus.
                currentRadioValve.setName(alias);
                ValveSettingsViewModel valveSettings = new ValveSettingsViewModel();
                valveSettings.valveTypeSetting = ValveTypeSetting.SINGLE;
                valveSettings.radioValve = currentRadioValve;
                thermoManager.SetSettingsValve(valveSettings);
            }
            else
            {
                AppManager.getInstance().endWaitOperationCompletion();
                String title = getResources().getString(R.string.attention);
                String message = getResources().getString(R.string.wrong_serial_number);
                AppManager.getInstance().showMessage(title, message, -1);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on a successful set reply: it clears the wait and leaves the screen through the
     * activity's back handling.
     */
    private void operationEnd()
    {
        AppManager.getInstance().endWaitOperationCompletion();
        getActivity().onBackPressed();
    }

    /**
     * Apart from the set reply and the error, the manager callbacks from here on are left empty,
     * so those responses have no effect on this screen.
     */
    @Override
    public void noNetworkConnection() {}

    @Override
    public void waitOperation() {}

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // The cast holds because this listener is attached only to edtName, in
        // InitControlsFromCurrentValve.
        EditText edt = (EditText)view;
        if (!hasFocus)
        {
            switch(edt.getId())
            {
                case R.id.edtName:
                    alias = edtName.getText().toString();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer profilesContainer) { }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD zoneAlarm) {}

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer pRadioValveContainer) {}

    @Override
    public void onThermoManagerError(String error, int errorId)
    {
        AppManager.getInstance().endWaitOperationCompletion();
        // The screen stays open after an error, so the user can change the values and press
        // Transfer again.
        AppManager.getInstance().showMessage(getResources().getString(R.string.attention), error, -1);
    }

    @Override
    public void onThermoGenericSetResponse() { operationEnd(); }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer container) {}

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer pRadioValveContainer) {}

    @Override
    public void onGetGeneralGetPassword(Object obj){}

    @Override
    public void onThermoTemporaryModeRunning(long secondsRemaining){}

    @Override
    public void onThermoTemporaryModeFinish() {}

    @Override
    public void onThermoCleaningTimeRunning(long secondsRemaining){}

    @Override
    public void onGetInfo485PowerBar(Object obj){}

    @Override
    public void onServerResponseWithHistoricalData(String historyDate){}

    @Override
    public void onThermoCleaningFinish() { }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoregolationAdvancedSettings) { }
}
