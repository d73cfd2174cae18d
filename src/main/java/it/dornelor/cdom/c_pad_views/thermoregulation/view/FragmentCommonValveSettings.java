/*
 * Edits settings shared by radio valves: the VTRX04 control mode and actuator state on failure,
 * anti-limescale, antifreeze and forcing by the central unit. Values go from a
 * ValveSettingsViewModel into the controls when the view is built (InitControl). When the transfer
 * menu item is chosen, sendRequest reads them back into the same model and sends it with
 * SetSettingsValve. setThermoManager registers this fragment as the manager's listener and keeps
 * the previous one in originalListener. A set response only ends the wait indicator, while errors
 * and lost network also show a message.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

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
import it.dornelor.cdom.tools.enumerator.ValveForceTypeByCentral;
import it.dornelor.cdom.tools.enumerator.ValveTypeSetting;

public class FragmentCommonValveSettings extends Fragment implements ThermoManager.OnThermoManagerResponseListener, View.OnFocusChangeListener{

    /**
     * Listener the manager had before setThermoManager replaced it with this fragment.
     */
    private ThermoManager.OnThermoManagerResponseListener originalListener;
    private ThermoManager thermoManager;
    /**
     * Shared model holding the valve settings; InitControl reads from it and sendRequest writes
     * into it before sending.
     */
    private ValveSettingsViewModel valveSettingsViewModel;

    private RadioButton rdbVtrx04OnOff;
    private RadioButton rdbVtrx05OnOff;
    private RadioButton rdbVtrx04Proporzional;
    private RadioButton rdbVtrx04ActuatorFailureStateOpen;
    private RadioButton rdbVtrx04ActuatorFailureStateClose;

    private CheckBox chkAntiLimescale;
    private CheckBox chkAntiFreeze;

    private FrameLayout frame_layout_common_valve_settings;

    private RadioButton rdbForceON;
    private RadioButton rdbForceOFF;

    /**
     * Reads the current listener before installing this fragment, so the earlier listener is kept
     * rather than this fragment itself.
     */
    public void setThermoManager(ThermoManager thermoManager) {
        originalListener = thermoManager.getListener();

        this.thermoManager = thermoManager;
        this.thermoManager.setOnThermoManagerResponseListener(this);
    }

    public static FragmentCommonValveSettings newInstance() {
        return new FragmentCommonValveSettings();
    }

    /**
     * Must be called before the view is created, because InitControl in onCreateView reads this
     * model and the fallback in onActivityCreated runs only afterwards.
     */
    public void SetValveSettingsViewModel(ValveSettingsViewModel valveSettingsViewModel) {
        this.valveSettingsViewModel = valveSettingsViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_common_valve_settings_fragment, container, false);

        frame_layout_common_valve_settings = view.findViewById(R.id.frame_layout_common_valve_settings);

        rdbVtrx04OnOff = (RadioButton)view.findViewById(R.id.rdbVtrx04OnOff);

        rdbVtrx05OnOff = (RadioButton)view.findViewById(R.id.rdbVtrx05OnOff);

        rdbVtrx04Proporzional = (RadioButton)view.findViewById(R.id.rdbVtrx04Proporzional);

        rdbVtrx04ActuatorFailureStateOpen = (RadioButton)view.findViewById(R.id.rdbVtrx04ActuatorFailureStateOpen);
        rdbVtrx04ActuatorFailureStateClose = (RadioButton)view.findViewById(R.id.rdbVtrx04ActuatorFailureStateClose);

        chkAntiLimescale = (CheckBox)view.findViewById(R.id.chkAntiLimescale);
        chkAntiFreeze = (CheckBox)view.findViewById(R.id.chkAntiFreeze);

        rdbForceON = (RadioButton)view.findViewById(R.id.rdbForceON);
        rdbForceOFF = (RadioButton)view.findViewById(R.id.rdbForceOFF);

        InitControl();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Fallback model from a ViewModelProvider scoped to this fragment, used when the host
        // supplied none.
        if (valveSettingsViewModel == null)
            valveSettingsViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ValveSettingsViewModel.class);

        // Sets the proportional flag on the model after InitControl has already filled the
        // controls; sendRequest later overwrites it from the on/off radio button.
        valveSettingsViewModel.vtrx04Proporzional = true;
    }

    /**
     * Uses the shared association menu: hides its save item and shows the transfer item, which
     * triggers sendRequest.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.btnSave).setVisible(false);
        menu.findItem(R.id.btnTransfer).setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.btnTransfer) {
            sendRequest();
        }
        // Returns true for every item, so no menu selection is passed on to the activity or other
        // fragments.
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean b) {

    }

    /**
     * Copies model values into the controls. The force ON/OFF radios are not set here and start in
     * the layout's state.
     */
    private void InitControl() {
        rdbVtrx04ActuatorFailureStateOpen.setChecked(valveSettingsViewModel.vtrx04ActuatorStateInCaseOfFailure == RadioValve.ActuatorStateInFailure.OPEN);
        rdbVtrx04ActuatorFailureStateClose.setChecked(valveSettingsViewModel.vtrx04ActuatorStateInCaseOfFailure == RadioValve.ActuatorStateInFailure.CLOSE);
        rdbVtrx04Proporzional.setChecked(valveSettingsViewModel.vtrx04Proporzional);
        // The on/off radio is the inverse of the proportional radio, so exactly one of the two is
        // checked from a single boolean.
        rdbVtrx04OnOff.setChecked(!valveSettingsViewModel.vtrx04Proporzional);
        chkAntiLimescale.setChecked(valveSettingsViewModel.anti_limescale);
        chkAntiFreeze.setChecked(valveSettingsViewModel.antifreeze);
    }


    private void sendRequest() {
        // Marks the request as the common valve setting before the other fields are filled.
        valveSettingsViewModel.valveTypeSetting = ValveTypeSetting.COMMON;

        // Proportional is derived only from the on/off radio: if on/off is unchecked, the model
        // gets true even when the proportional radio is also unchecked.
        valveSettingsViewModel.vtrx04Proporzional = !rdbVtrx04OnOff.isChecked();
        // The VTRX05 mode is always sent as not proportional, whatever the VTRX05 radio shows.
        valveSettingsViewModel.vtrx05Proportional = false;

        valveSettingsViewModel.anti_limescale = chkAntiLimescale.isChecked();
        valveSettingsViewModel.antifreeze = chkAntiFreeze.isChecked();

        // Maps the force radios to the model: ON checked gives ON, otherwise OFF checked gives
        // OFF, and with neither checked the result is DISABLE.
        if (rdbForceON.isChecked())
            valveSettingsViewModel.valveForceTypeByCentral = ValveForceTypeByCentral.ON;
        else if(rdbForceOFF.isChecked())
            valveSettingsViewModel.valveForceTypeByCentral = ValveForceTypeByCentral.OFF;
        else
            valveSettingsViewModel.valveForceTypeByCentral = ValveForceTypeByCentral.DISABLE;


        // Any state other than the open radio being checked, including neither radio checked,
        // sends CLOSE.
        if (rdbVtrx04ActuatorFailureStateOpen.isChecked())
            valveSettingsViewModel.vtrx04ActuatorStateInCaseOfFailure = RadioValve.ActuatorStateInFailure.OPEN;
        else
            valveSettingsViewModel.vtrx04ActuatorStateInCaseOfFailure = RadioValve.ActuatorStateInFailure.CLOSE;

        // The wait indicator is shown before sending; onThermoGenericSetResponse,
        // onThermoManagerError or noNetworkConnection clears it.
        AppManager.getInstance().waitOperationCompletion();
        thermoManager.SetSettingsValve(valveSettingsViewModel);
    }

    @Override
    public void onThermoManagerError(String message, int icon_type) {
        AppManager.getInstance().endWaitOperationCompletion();

        // An icon_type of 0 shows a long snackbar with yellow text in this screen's frame layout;
        // any other value uses the app-wide message dialog.
        if (icon_type == 0) {
            Snackbar snack = Snackbar.make(frame_layout_common_valve_settings, message, Snackbar.LENGTH_LONG);
            View sbView = snack.getView();
            TextView tv = (TextView) sbView.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.YELLOW);

            snack.show();

            snack.addCallback(new Snackbar.Callback() {

                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    //handle dismiss
                }

                @Override
                public void onShown(Snackbar snackbar) {
                    //handle on show
                }
            });

        } else {
            AppManager.getInstance().showMessage(getResources().getString(R.string.attention), message, -1);
        }
    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD alarm) { }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer container) {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer container) {

    }

    @Override
    public void onServerResponseWithHistoricalData(String historyDate) {

    }

    @Override
    public void onGetInfo485PowerBar(Object data) {

    }

    @Override
    public void onThermoTemporaryModeRunning(long secondsRemaining) {

    }

    @Override
    public void onThermoTemporaryModeFinish() {

    }

    @Override
    public void onThermoCleaningTimeRunning(long secondsRemaining) {

    }

    @Override
    public void onThermoCleaningFinish() {

    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings data) {

    }

    @Override
    public void onGetGeneralGetPassword(Object data) {

    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer data) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer data) {

    }

    /**
     * A successful save only ends the wait; the fragment stays open and stays registered as the
     * listener.
     */
    @Override
    public void onThermoGenericSetResponse() {
        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void noNetworkConnection() {
        AppManager.getInstance().endWaitOperationCompletion();
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void waitOperation() {

    }
}
