/*
 * Runs a form for adding, editing or replacing a thermostatic radio valve and sends the result to
 * a ThermoManager. The host must call setThermoManager, setDeviceOperation and setCurrentValve
 * before the view is created, because onCreateView reads the operation and, for edit or replace,
 * fills the form from the current valve. Field values reach the working fields in three ways: when
 * a text field loses focus, when a spinner selection changes, or from a scanned code. The transfer
 * menu item validates them and calls the manager. The manager's completion or error callbacks end
 * the wait state and pop the fragment.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import it.dornelor.cdom.codescanner.ScanActivity;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.SerialNumberHandler;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.exception.UnvalidSerialNumberException;

public class FragmentThermoValveEditingOperation extends Fragment implements ThermoManager.OnThermoManagerResponseListener, View.OnFocusChangeListener {

    /**
     * Request code passed when asking for the camera permission; the scan activity itself is
     * started with request code 1.
     */
    private final int CAMERA_REQUEST = 100;
    private boolean isReplacing;
    private ProgressBar progress;
    private MenuItem item;

    private CoordinatorLayout coordinatorLayout;

    private EditText edtSerialNumber;
    private EditText edtVerificationCode;
    private EditText edtName;
    private Spinner spnManufacturer, spnValveType;

    private RadioValve currentValve;
    private ThermoManager manager;

    /**
     * -1 in serialNumber and checkCode marks a value not yet entered; sendRequest refuses to send
     * while serialNumber is still -1.
     */
    private int serialNumber;
    private int checkCode;
    private String alias;
    /**
     * Working values that are sent. They are filled by the spinner listeners, onFocusChange or
     * onActivityResult, never read directly from the widgets at send time.
     */
    private ManufacturerID manufacturerId;
    private DeviceType valveType;

    private DeviceOperation deviceOperation;

    /**
     * Defaults describe an ADD of a plain thermo valve with no serial, check code or name yet.
     */
    public FragmentThermoValveEditingOperation() {
        super();
        serialNumber = -1;
        checkCode = -1;
        alias = "";
        manufacturerId = ManufacturerID.PERRY_ELECTRIC;
        valveType = DeviceType.THERMO_VALVE;
        deviceOperation = DeviceOperation.ADD;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thermo_valve_editing_operation, container, false);

        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

        edtSerialNumber = view.findViewById(R.id.edtSerialNumber);
        edtVerificationCode = view.findViewById(R.id.edtVerificationCode);
        edtName = view.findViewById(R.id.edtName);
        ImageButton btnIdentification = view.findViewById(R.id.btnScanCode);

        spnManufacturer = view.findViewById(R.id.spnManufacturerSelection);
        spnValveType = view.findViewById(R.id.spnValveTypeSelection);

        progress = view.findViewById(R.id.progressBar);
        // Raises the progress bar above its siblings so it is not hidden behind the form.
        progress.bringToFront();

        setManufacturerSpinnner();
        setValveTypeSpinnner();

        // In EDIT the valve type is locked, since an edit keeps the existing device type.
        spnValveType.setEnabled(deviceOperation != DeviceOperation.EDIT);

        // Only EDIT and REPLACE prefill the form, and that needs currentValve to have been set.
        if (deviceOperation != DeviceOperation.ADD)
            setDefaultValue(spnManufacturer, btnIdentification);

        edtSerialNumber.setOnFocusChangeListener(this);
        edtVerificationCode.setOnFocusChangeListener(this);
        edtName.setOnFocusChangeListener(this);

        btnIdentification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner only when the camera permission is already granted; otherwise
                // it just requests the permission, and the user must tap again once it is granted.
                int rc = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                if (rc == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), ScanActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    String permissions[] = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(getActivity(), permissions, CAMERA_REQUEST);
                }
            }
        });


        // Forces onPrepareOptionsMenu to run again so the transfer button shows instead of save.
        getActivity().invalidateOptionsMenu();

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }



    /**
     * Registers this fragment as the manager's single response listener, so the manager's results
     * arrive in the callbacks below.
     */
    public void setThermoManager(ThermoManager manager){
        this.manager = manager;
        this.manager.setOnThermoManagerResponseListener(this);
    }

    public void setDeviceOperation(DeviceOperation operation){
        deviceOperation = operation;
    }

    /**
     * Needed for every operation: ADD also copies its zone id into the new valve.
     */
    public void setCurrentValve(RadioValve sensor){
        currentValve = sensor;
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The shared association menu has both items; this form uses only transfer.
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
    public boolean onOptionsItemSelected(final MenuItem item) {


        // Clearing focus fires onFocusChange for a field still being edited, which copies its text
        // into the working fields before sendRequest reads them.
        if(edtSerialNumber.hasFocus()) edtSerialNumber.clearFocus();
        if(edtVerificationCode.hasFocus()) edtVerificationCode.clearFocus();
        if(edtName.hasFocus()) edtName.clearFocus();

        if(item.getItemId() == R.id.btnTransfer){
            sendRequest();
        }

        return true;
    }

    private void setManufacturerSpinnner() {
        String[] manufacturerIds = getResources().getStringArray(R.array.thermo_valve_manufacturer_ids);
        ArrayAdapter<String> adapter_options = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, manufacturerIds);
        adapter_options.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnManufacturer.setAdapter(adapter_options);
        spnManufacturer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Spinner positions start at 0 and manufacturer raw values at 1, so position 0 maps to
            // raw value 1, position 1 to 2, and so on. onActivityResult uses the inverse, raw
            // value minus 1.
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {manufacturerId = ManufacturerID.getManufacturer(position + 1);}
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void setValveTypeSpinnner() {
        String[] supportedValveTypes = getResources().getStringArray(R.array.thermo_valve_type_ids);

        // Only the first type, the plain valve, is offered unless the current controller supports
        // the second type; then both entries are shown.
        String[] valveTypeArray = new String[] {
                supportedValveTypes[0]
        };

        if (AppManager.getInstance().getCurrentCDom().SupportedVtrx05())
            valveTypeArray = new String[]{supportedValveTypes[0], supportedValveTypes[1]};

        ArrayAdapter<String> adapter_options = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, valveTypeArray);
        adapter_options.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnValveType.setAdapter(adapter_options);
        spnValveType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Any position after the first means the static valve; position 0 means the plain
                // valve.
                if (position > 0)
                    valveType = DeviceType.THERMO_STATIC_VALVE;
                else
                    valveType = DeviceType.THERMO_VALVE;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Prefills the form from currentValve for EDIT and REPLACE. For EDIT the stored serial is
     * kept, because its field is locked and never fires a change.
     */
    private void setDefaultValue(Spinner spnManufacturer, ImageButton btnQrCode) {
        edtName.setText(currentValve.getName());
        alias = currentValve.getName();


        // Temporary state; the operation-specific block at the end of this method sets the final
        // enabled state of every field.
        edtSerialNumber.setEnabled(isReplacing);
        edtSerialNumber.setText(String.valueOf(currentValve.getSerialNumber()));
        if (!isReplacing) {
            serialNumber = currentValve.getSerialNumber();
            btnQrCode.setEnabled(false);
        }

        // Maps the valve's manufacturer to a spinner row: SAVE_ENERGY goes to row 1,
        // GENERAL_COMPUTHERM to row 2, and any other manufacturer to row 0.
        int spinnerPosition = 0;
        switch (currentValve.getManufacturerId()) {
            case SAVE_ENERGY:
                spinnerPosition = 1;
                break;
            case GENERAL_COMPUTHERM:
                spinnerPosition = 2;
                break;
            default:
                spinnerPosition = 0;
                break;
        }
        // Selecting a row also fires the spinner listener, which sets manufacturerId from that
        // row.
        spnManufacturer.setSelection(spinnerPosition);

        // Valve Type
        if (currentValve.getDeviceType() == DeviceType.THERMO_VALVE)
            spnValveType.setSelection(0);
        else
            spnValveType.setSelection(1);

        // Enable/Disable fields
        if(deviceOperation == DeviceOperation.REPLACE) {
            // REPLACE needs a new serial, check code and manufacturer but keeps the name; EDIT
            // allows only the name to change.
            edtSerialNumber.setEnabled(true);
            edtVerificationCode.setEnabled(true);
            edtName.setEnabled(false);
            spnManufacturer.setEnabled(true);
            btnQrCode.setEnabled(true);
        }
        else {
            edtSerialNumber.setEnabled(false);
            edtVerificationCode.setEnabled(false);
            edtName.setEnabled(true);
            spnManufacturer.setEnabled(true);
            btnQrCode.setEnabled(false);
        }
    }

    /**
     * Sends the form to the manager once a serial and a name are present. ADD and REPLACE must
     * also pass the check-code test and must not match an existing valve. If a test fails, the
     * serial field is cleared and a dialog is shown. Exceptions are only printed.
     */
    private void sendRequest() {
        try {
            // A blank serial field is stored as 0, not -1, so it passes this check and is then
            // rejected by the check-code test for ADD and REPLACE.
            if((serialNumber != -1 && !alias.equals(""))) {
                if(deviceOperation != DeviceOperation.EDIT && !SerialNumberHandler.checkSerialNumber(serialNumber, checkCode)){
                    edtSerialNumber.setText("");
                    String message_title = getResources().getString(R.string.attention);
                    String message_content = getResources().getString(R.string.wrong_serial_number);

                    AppManager.getInstance().showMessage(message_title, message_content, -1);
                }
                else if(deviceOperation != DeviceOperation.EDIT && manager.valveExists(serialNumber, manufacturerId, valveType)) {
                    edtSerialNumber.setText("");

                    String message_title = getResources().getString(R.string.attention);
                    String message_content = getResources().getString(R.string.device_exists);

                    AppManager.getInstance().showMessage(message_title, message_content, -1);
                }
                else {
                    // Puts the app into its waiting state; it ends in operationEnd,
                    // onValveGetInfoResponse, noNetworkConnection or onThermoManagerError.
                    AppManager.getInstance().waitOperationCompletion();

                    switch (deviceOperation){
                        case ADD:
                        // Any operation other than EDIT or REPLACE is treated as ADD.
                        default:
                            RadioValve valve = new RadioValve(serialNumber, valveType, false);
                            valve.setManufacturerId(manufacturerId);
                            valve.setName(alias);

                            // A new valve takes the zone of currentValve, so even ADD depends on
                            // the host having set it.
                            valve.setZoneId(currentValve.getZoneId());

                            manager.addValve(valve);
                            break;
                        case EDIT:
                            RadioValve newValve = new RadioValve(serialNumber, valveType, false);
                            newValve.setManufacturerId(manufacturerId);
                            newValve.setName(alias);

                            // EDIT passes the old valve and a new one built from the form, which
                            // by construction has the old serial, manufacturer and type and a
                            // possibly new name.
                            manager.editValve(currentValve, newValve);
                            break;
                        case REPLACE:
                            RadioValve newValve2 = new RadioValve(serialNumber, valveType, false);
                            newValve2.setManufacturerId(manufacturerId);
                            newValve2.setName(alias);

                            newValve2.setZoneId(currentValve.getZoneId());

                            manager.replaceValve(currentValve, newValve2);
                            break;
                    }
                }
            }
            else {
                // Shown when the serial or the name is missing; the text is coloured red to mark
                // it as an error.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.not_completed_fields, Snackbar.LENGTH_SHORT);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.RED);
                snackbar.show();

            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void operationEnd(){
        AppManager.getInstance().endWaitOperationCompletion();

        // Closes this form once the manager has answered.
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any result carrying extras is read as a scan result
        // with the code in the "Code" extra.
        if (data != null && data.getExtras() != null) {
            try {
                String qrContent = data.getStringExtra("Code");
                if (qrContent != null) {
                    // Parses the scanned text into serial, check code, manufacturer and device
                    // type, and throws UnvalidSerialNumberException when it cannot.
                    SerialNumberHandler serialNumberHandler = new SerialNumberHandler(getContext(), qrContent, SerialNumberHandler.CDOMEditingSection.FOR_THERMO_VALVE);
                    serialNumber = serialNumberHandler.getSerialNumber();

                    edtSerialNumber.setText(String.valueOf(serialNumberHandler.getSerialNumber()));
                    edtSerialNumber.clearFocus();
                    edtVerificationCode.setText(String.valueOf(serialNumberHandler.getCheckCode()));
                    checkCode = serialNumberHandler.getCheckCode();

                    manufacturerId = serialNumberHandler.getManufacturer();
                    valveType = serialNumberHandler.getDeviceType();

                    // Raw value minus 1 gives the spinner row, for example raw value 2 selects row
                    // 1. The listener then sets manufacturerId to the same value.
                    spnManufacturer.setSelection(ManufacturerID.getRawValue(manufacturerId) - 1);

                    spnValveType.setSelection( valveType == DeviceType.THERMO_STATIC_VALVE ? 1 : 0);

                    // Locks the scanned fields so they stay consistent with the check code; only
                    // the name remains editable.
                    spnValveType.setEnabled(false);

                    edtSerialNumber.setEnabled(false);
                    edtVerificationCode.setEnabled(false);
                    spnManufacturer.setEnabled(false);
                }
            } catch (UnvalidSerialNumberException usn) {
                usn.printStackTrace();
                edtSerialNumber.setText("");

                // Shows the parser's message in red and leaves the fields enabled so the user can
                // type the values by hand.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, usn.getMessage(), Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.RED);
                snackbar.show();
            }
            catch (NullPointerException ignored){}
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void noNetworkConnection() {
        // Ends the wait started in sendRequest before telling the user that there is no network.
        AppManager.getInstance().endWaitOperationCompletion();

        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onServerResponseWithHistoricalData(String historyDate) {

    }

    @Override
    public void waitOperation() {

    }

    @Override
    public void onThermoManagerError(String message, final int errorLevel) {
        // Every error first ends the wait state, so the form can be used again.
        AppManager.getInstance().endWaitOperationCompletion();

        // Level 0 errors appear as a yellow snackbar on the form; any other level shows a dialog
        // with the attention title.
        if(errorLevel == 0) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();

            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                }

                @Override
                public void onShown(Snackbar snackbar) {
                }
            });
        }
        else{
            String message_title = getResources().getString(R.string.attention);
            String message_content = message;

            AppManager.getInstance().showMessage(message_title, message_content, -1);
        }
    }

    @Override
    public void onGetInfo485PowerBar(Object devices) {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer profiles) {

    }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer zones) {

    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD alarms) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer alarm) {

    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoParms) {

    }

    @Override
    public void onGetGeneralGetPassword(Object parms) {

    }

    @Override
    public void onThermoTemporaryModeRunning(long time) {

    }

    @Override
    public void onThermoCleaningTimeRunning(long time) {

    }

    @Override
    public void onThermoCleaningFinish() {

    }

    @Override
    public void onThermoTemporaryModeFinish() {

    }

    /**
     * Called when an add, edit or replace is confirmed; closes the form.
     */
    @Override
    public void onThermoGenericSetResponse() {
        operationEnd();
    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer alarm) {
        // Does the same as operationEnd: ends the wait and pops the fragment.
        AppManager.getInstance().endWaitOperationCompletion();

        getActivity().onBackPressed();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Every view that registers this listener is one of the form's EditTexts, so the cast
        // holds.
        EditText attachedEditText = (EditText) view;
        // Values are copied only on focus loss, because the form is read when each field is left,
        // not as each key is typed.
        if (!b) {
            switch (attachedEditText.getId()) {
                case R.id.edtSerialNumber:
                    // An empty field becomes 0, which later fails the check-code test. Any other
                    // text is parsed directly, without a NumberFormatException catch here.
                    serialNumber = Integer.valueOf( !edtSerialNumber.getText().toString().equals("") ? edtSerialNumber.getText().toString() : "0");
                    break;
                case R.id.edtVerificationCode:
                    try {
                        // Empty text gives 0 and text that cannot be parsed gives -1. Either value
                        // is then judged by the check-code test in sendRequest.
                        checkCode = Integer.valueOf( !edtVerificationCode.getText().toString().equals("") ? edtVerificationCode.getText().toString() : "0");
                    } catch (NumberFormatException e) {
                        checkCode = -1;
                    }
                    break;
                case R.id.edtName:
                    alias = edtName.getText().toString();
                    break;
                default: break;
            }
        }
    }
}
