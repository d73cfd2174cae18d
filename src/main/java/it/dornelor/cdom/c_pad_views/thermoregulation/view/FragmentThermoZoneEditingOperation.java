/*
 * Runs a form for adding a thermoregulation zone, replacing a zone's temperature device, or
 * renaming a zone, with the mode chosen by deviceOperation before the view is built. The user
 * picks a device type and a manufacturer from spinners and a zone name from a dropdown or as
 * custom text. The serial number and check code are typed in or filled from a code scanner
 * activity. The Transfer menu item runs sendRequest, which checks the input and calls
 * ThermoManager. setThermoManager makes this fragment the manager's listener, and operationEnd
 * restores the previous listener and forwards the completion to it. So setThermoManager,
 * setDeviceOperation and setCurrentZone must be called before the view is created and before
 * Transfer is pressed.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.SerialNumberHandler;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.exception.UnvalidSerialNumberException;

public class FragmentThermoZoneEditingOperation extends Fragment implements ThermoManager.OnThermoManagerResponseListener, View.OnFocusChangeListener {
    /**
     * Request code used only for the camera permission request; the scanner itself is started with
     * request code 1, and onActivityResult does not look at either code.
     */
    private final int CAMERA_REQUEST = 100;
    private Spinner spnDeviceType;
    private Spinner spnManufacturer;
    private AutoCompleteTextView listZoneNames;
    private EditText edtSerialNumber;
    private EditText edtVerificationCode;
    private ProgressBar progress;
    /**
     * Starting value only; the device type spinner's listener overwrites it whenever it reports a
     * selection, and a scan result overwrites it as well.
     */
    private DeviceType selectedDevice = DeviceType.THERMOMETER;
    private boolean isReplacing = false;
    /**
     * Once true, the name field's focus listener opens the dropdown only while the text is empty,
     * so a typed custom name is not covered by the list.
     */
    private boolean isCustomNameSelected = false;
    /**
     * -1 means no serial has been entered and makes sendRequest refuse to send; onFocusChange
     * turns an empty field into 0, not -1.
     */
    private int serialNumber = -1;
    /**
     * Stays -1 until a check code is typed or scanned, and is reset to -1 when the typed text does
     * not parse.
     */
    private int checkCode = -1;
    /**
     * Zone name that is actually sent; it is copied from the name field on focus loss and on
     * touch, and an empty value blocks sendRequest.
     */
    private String alias = "";
    private ManufacturerID manufacturerId = ManufacturerID.PERRY_ELECTRIC;
    private DeviceOperation deviceOperation = DeviceOperation.ADD;

    private boolean zoneNamesOnFocus = false;

    private ThermoManager manager;
    /**
     * Listener the manager had before this fragment took over; operationEnd puts it back and
     * notifies it.
     */
    private ThermoManager.OnThermoManagerResponseListener originalListener;

    /**
     * selectedMenuItem is what noNetworkConnection re-enables, while item is the Transfer entry
     * kept by onOptionsItemSelected for sendRequest to disable.
     */
    private MenuItem selectedMenuItem;
    private MenuItem item;
    private ThermoZone currentZone;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields are looked up first because the spinner, name list and default-value
        // helpers below all use them.
        View rootView = inflater.inflate(R.layout.fragment_thermo_zone_editing_operation, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        edtSerialNumber = (EditText) rootView.findViewById(R.id.edtSerialNumber);
        edtVerificationCode = (EditText) rootView.findViewById(R.id.edtVerificationCode);

        listZoneNames = (AutoCompleteTextView) rootView.findViewById(R.id.listZoneName);
        ImageButton btnCamera = (ImageButton) rootView.findViewById(R.id.btnScanCode);
        spnDeviceType = (Spinner) rootView.findViewById(R.id.spnDeviceType);
        spnManufacturer = (Spinner) rootView.findViewById(R.id.spnManufacturerSelection);
        progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progress.bringToFront();
        setDeviceTypeSpinner();
        setManufacturerSpinnner();
        setZoneNameList();
        handleKeyboardForNameList(rootView);
        // Edit and replace modes prefill the form from currentZone, so setCurrentZone must have
        // been called before the view is created or setDefaultValue fails on null.
        if (deviceOperation != DeviceOperation.ADD) {
            setDefaultValue(spnDeviceType, spnManufacturer, btnCamera);
            // The existing zone name counts as a custom name, so focusing the field keeps the name
            // instead of opening the list, unless the text has been cleared.
            isCustomNameSelected = true;
        }
        edtSerialNumber.setOnFocusChangeListener(this);
        edtVerificationCode.setOnFocusChangeListener(this);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                // Without the camera permission this tap only asks for it and does not open the
                // scanner, so the user has to tap again after granting it.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), ScanActivity.class);
                    // The scanner's answer comes back through onActivityResult, which reads the
                    // "Code" extra.
                    startActivityForResult(intent, 1);
                    // Clearing focus fires the name field's focus listener with hasFocus false,
                    // which stores the current text in alias before the screen is left.
                    if (listZoneNames.hasFocus()) listZoneNames.clearFocus();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_REQUEST);
                }

            }
        });

        // Forces onCreateOptionsMenu and onPrepareOptionsMenu to run again, so the association
        // menu with Transfer replaces whatever menu was shown before.
        getActivity().invalidateOptionsMenu();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's menu callbacks would not be called and the Transfer button
        // would never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    public void setThermoManager(ThermoManager manager) {
        // The current listener has to be read before it is replaced; otherwise operationEnd would
        // restore this fragment instead of the previous one.
        this.originalListener = manager.getListener();
        this.manager = manager;
        manager.setOnThermoManagerResponseListener(this);
    }

    public void setDeviceOperation(DeviceOperation deviceOperation) {
        this.deviceOperation = deviceOperation;
    }

    public void setCurrentZone(ThermoZone currentZone) {
        this.currentZone = currentZone;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.btnSave);
        // Only Transfer is offered here; Save, from the same menu resource, stays hidden.
        item.setVisible(false);
        item = menu.findItem(R.id.btnTransfer);
        item.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or another fragment, so only the
        // association menu's entries remain.
        menu.clear();
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Taking focus away fires onFocusChange and the name field's focus listener, which write
        // the typed serial, check code and alias into the fields that sendRequest then reads.
        if (edtSerialNumber.hasFocus()) edtSerialNumber.clearFocus();
        if (edtVerificationCode.hasFocus()) edtVerificationCode.clearFocus();
        if (listZoneNames.hasFocus()) listZoneNames.clearFocus();
        if (item.getItemId() == R.id.btnTransfer) {
            this.item = item;
            sendRequest();

        }
        // Every item is reported as handled, including items other than Transfer.
        return true;
    }

    private void setDeviceTypeSpinner() {

        // Each capability check starts from the previous list and widens it. For example, a CDom
        // that supports the extended get-info but neither the built-in thermometer nor Vtrx05 gets
        // three entries, while one supporting Vtrx05 always gets all five, whatever the other
        // flags say.
        String[] devices = getResources().getStringArray(R.array.thermo_new_zone_devices);
        String[] basicDevices = {devices[0], devices[1]};
        String[] extendedDevices = basicDevices;
        if (AppManager.getInstance().getCurrentCDom().SupportedExtendedThermoregGetInfo())
            extendedDevices = new String[]{devices[0], devices[1], devices[2]};
        String[] thermometerBI = extendedDevices;
        if (AppManager.getInstance().getCurrentCDom().SupportedThermometerBuiltIn())
            thermometerBI = new String[]{devices[0], devices[1], devices[2], devices[3]};
        String[] vtrx05 = thermometerBI;
        if (AppManager.getInstance().getCurrentCDom().SupportedVtrx05())
            vtrx05 = new String[]{devices[0], devices[1], devices[2], devices[3], devices[4]};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, vtrx05);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDeviceType.setAdapter(dataAdapter);
        spnDeviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are mapped through the raw type values 2 and 3, and positions
                // 2 to 4 go to fixed types. This is the reverse of the index chosen in
                // setDefaultValue and onActivityResult. A position above 4 leaves selectedDevice
                // unchanged.
                if (position < 2){
                    selectedDevice = DeviceType.getDeviceType(position+2);
                }else {
                    if (position == 2 ){
                        selectedDevice = DeviceType.HYGROMETER;
                    }else{
                        if (position == 3 ){
                            selectedDevice = DeviceType.THERMOMETER_BUILT_IN;
                        }else{
                            if (position == 4 ){
                                selectedDevice = DeviceType.THERMOSTAT_VIRTUAL;
                            }
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setManufacturerSpinnner() {
        String[] manufacturers = getResources().getStringArray(R.array.thermometer_manufacturer_ids);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, manufacturers);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnManufacturer.setAdapter(dataAdapter);
        spnManufacturer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions are zero-based, while manufacturer raw values start at 1. For
                // example, position 0 gives raw id 1, and setDefaultValue and onActivityResult
                // subtract 1 to go back.
                manufacturerId = ManufacturerID.getManufacturer(position + 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setZoneNameList() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.thermo_zone_names));


        listZoneNames.setAdapter(adapter);
        // Threshold 0 lets the dropdown open with no typed text, and TYPE_NULL keeps the keyboard
        // from editing the field until the custom entry is chosen.
        listZoneNames.setThreshold(0);
        listZoneNames.setInputType(InputType.TYPE_NULL);


        listZoneNames.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus is gained, the list opens unless a non-empty custom name is already
                // there; in every other case, including focus loss, the visible text becomes the
                // alias.
                if (hasFocus && (!isCustomNameSelected || (isCustomNameSelected && listZoneNames.getText().toString().equals("")))) {
                    listZoneNames.showDropDown();
                } else
                    alias = listZoneNames.getText().toString();

            }
        });

        listZoneNames.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch first saves the visible text as alias. With at most one list entry,
                // or with the last entry highlighted, the field switches to free typing; otherwise
                // the keyboard is hidden and the list is shown. Returning false lets the view's
                // normal touch handling go on.
                zoneNamesOnFocus = true;
                alias = listZoneNames.getText().toString();
                final String[] zoneNames = getResources().getStringArray(R.array.thermo_zone_names);
                if (listZoneNames.getAdapter().getCount() <= 1 || listZoneNames.getListSelection() == zoneNames.length - 1) {
                    listZoneNames.setInputType(InputType.TYPE_CLASS_TEXT);
                    showZoneNameDefaultKeyboard();

                } else {
                    listZoneNames.setInputType(InputType.TYPE_NULL);
                    hideDefaultKeyboard();
                    listZoneNames.showDropDown();

                }
                return false;
            }
        });

        listZoneNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                final String[] zoneNames = getResources().getStringArray(R.array.thermo_zone_names);
                // Picking any entry but the first copies its text into alias and keeps typing off.
                // Picking the first entry, or any entry when the list holds a single one, clears
                // the name and opens the keyboard for a custom name.
                if (listZoneNames.getAdapter().getCount() > 1 && position != 0) {
                    listZoneNames.setInputType(InputType.TYPE_NULL);
                    alias = listZoneNames.getAdapter().getItem(position).toString();
                } else {
                    // First entry: let the user type a custom name
                    isCustomNameSelected = true;
                    listZoneNames.setInputType(InputType.TYPE_CLASS_TEXT);
                    alias = "";
                    listZoneNames.setText("");
                    listZoneNames.requestFocus();
                    zoneNamesOnFocus = false;
                    showZoneNameDefaultKeyboard();
                }
            }
        });
        listZoneNames.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // getResources needs the fragment to be attached, so text changes that arrive
                // after it is detached are ignored.
                if (!isAdded()) return;
                // Truncate the name at the first character that is not accepted
                String acceptedCharacters = getResources().getString(R.string.accepted_digits).toString();
                for (int a = 0; a < charSequence.length(); a++) {
                    if (!acceptedCharacters.contains(String.valueOf(charSequence.charAt(a)))) {
                        listZoneNames.setText(charSequence.subSequence(0, a));
                        listZoneNames.setSelection(charSequence.subSequence(0, a).length());
                        break;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void handleKeyboardForNameList(final View rootView) {

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                    }
                });

    }


    private void hideDefaultKeyboard() {
        // The keyboard is hidden by changing the window's soft input mode rather than through
        // InputMethodManager.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void showZoneNameDefaultKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag value 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(listZoneNames, 1);
    }

    /**
     * Maps the zone's current device type to a spinner index. THERMO_STATIC_VALVE shares index 4
     * with THERMOSTAT_VIRTUAL, and any type not listed falls to index 2.
     */
    private void setDefaultValue(Spinner spnDeviceType, Spinner spnManufacturer, ImageButton btnCamera) {
        listZoneNames.setText(currentZone.getName());
        alias = currentZone.getName();
        int spinnerIndex = 0;
        if (currentZone.getTemperatureDevice().getDeviceType() == DeviceType.THERMOSTAT)
            spinnerIndex = 0;
        else if (currentZone.getTemperatureDevice().getDeviceType() == DeviceType.THERMOMETER)
            spinnerIndex = 1;
        else if (currentZone.getTemperatureDevice().getDeviceType() == DeviceType.THERMOMETER_BUILT_IN)
            spinnerIndex = 3;
        else if (currentZone.getTemperatureDevice().getDeviceType() == DeviceType.THERMOSTAT_VIRTUAL)
            spinnerIndex = 4;
        else if (currentZone.getTemperatureDevice().getDeviceType() == DeviceType.THERMO_STATIC_VALVE)
            spinnerIndex = 4;
        else
            spinnerIndex = 2;
        // With isReplacing false, the serial is copied from the current device. This lets
        // sendRequest's -1 check pass even in edit mode, where only the name is changed.
        edtSerialNumber.setEnabled(isReplacing);
        if (!isReplacing) {
            edtSerialNumber.setText(String.valueOf(currentZone.getTemperatureDevice().getSerialNumber()));
            serialNumber = currentZone.getTemperatureDevice().getSerialNumber();
            btnCamera.setEnabled(false);
        }
        spnDeviceType.setSelection(spinnerIndex);
        // The manufacturer raw value minus one is the spinner position, the reverse of the +1 in
        // the manufacturer listener.
        spnManufacturer.setSelection(ManufacturerID.getRawValue(currentZone.getTemperatureDevice().getManufacturerId()) - 1);
        // Replace mode unlocks the device fields and locks the name. Any other mode here, which is
        // edit, allows only the name to change.
        if (deviceOperation == DeviceOperation.REPLACE) {
            edtSerialNumber.setEnabled(true);
            edtVerificationCode.setEnabled(true);
            listZoneNames.setEnabled(false);
            spnDeviceType.setEnabled(true);
            spnManufacturer.setEnabled(true);
            btnCamera.setEnabled(true);
        } else {
            edtSerialNumber.setEnabled(false);
            edtVerificationCode.setEnabled(false);
            listZoneNames.setEnabled(true);
            spnDeviceType.setEnabled(false);
            spnManufacturer.setEnabled(false);
            btnCamera.setEnabled(false);
        }
    }



    private void sendRequest() {
        try {

            // Checks run in a fixed order: required fields, then the check code, then duplicates.
            // The last two are skipped in edit mode, which keeps the existing device. A serial of
            // 0 from an empty field passes this first check.
            if (serialNumber == -1 || selectedDevice == DeviceType.NONE || alias.equals("")) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.not_completed_fields, Snackbar.LENGTH_SHORT);
                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
                snackbar.show();
            } else {

                // If no check code was typed or scanned, checkSerialNumber is given -1.
                if (deviceOperation!= DeviceOperation.EDIT && !SerialNumberHandler.checkSerialNumber(serialNumber, checkCode)) {
                    edtSerialNumber.setText("");
                    String title = getResources().getString(R.string.attention);
                    String message = getResources().getString(R.string.wrong_serial_number);
                    AppManager.getInstance().showMessage(title, message, Snackbar.LENGTH_SHORT);

                } else{
                    if (deviceOperation!=DeviceOperation.EDIT) {
                        // A device already known to the manager with the same serial, type and
                        // manufacturer stops the request before anything is sent or disabled.
                        if (manager.thermometerExists(serialNumber, selectedDevice, manufacturerId) ){
                            edtSerialNumber.setText("");
                            String title = getResources().getString(R.string.attention);
                            String message = getResources().getString(R.string.device_exists);
                            AppManager.getInstance().showMessage(title, message, Snackbar.LENGTH_SHORT);
                            return;
                        }

                    }

                AppManager.getInstance().waitOperationCompletion();
                // Disabling Transfer stops a second submission while the request runs. In this
                // class it is enabled again only by noNetworkConnection, and otherwise the screen
                // closes through operationEnd.
                item.setEnabled(false);
                selectedMenuItem = item;
                RadioDevice newDevice;
                switch (deviceOperation) {
                    case REPLACE:
                        newDevice = new RadioDevice(serialNumber);
                        newDevice.setManufacturerId(manufacturerId);
                        newDevice.setName(alias);
                        newDevice.setDeviceType(selectedDevice);
                        // A static valve picked for a replacement is sent as a virtual thermostat.
                        if (newDevice.getDeviceType() == DeviceType.THERMO_STATIC_VALVE){
                            newDevice.setDeviceType(DeviceType.THERMOSTAT_VIRTUAL);
                        }
                        manager.replaceZone(currentZone.getTemperatureDevice(), newDevice);
                        break;
                    case EDIT:
                        // Renaming sends only the zone id of the current device and the new alias.
                        manager.changeZoneName(currentZone.getTemperatureDevice().getZoneId(), alias);
                        break;
                    // Covers ADD, the starting operation.
                    default:
                        newDevice = new RadioDevice(serialNumber);
                        newDevice.setManufacturerId(manufacturerId);
                        newDevice.setName(alias);
                        newDevice.setDeviceType(selectedDevice);

                        manager.setNewZone(newDevice);

                        break;
                }
            }
            }
        } catch (Exception e) {
            // Any exception thrown while checking or sending is only printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onThermoGenericSetResponse() {

        // A completed set request closes the form through operationEnd.
        operationEnd();
    }
    private void operationEnd(){
        // The previous listener is restored before navigating back, so later manager responses go
        // to it. It is then notified so it can react to the completed change.
        AppManager.getInstance().endWaitOperationCompletion();
        manager.setOnThermoManagerResponseListener(originalListener);
        // onBackPressed runs only while the fragment is resumed and added, since getActivity may
        // no longer hold a usable activity otherwise.
        if (this.isResumed() && this.isAdded())
            getActivity().onBackPressed();

        originalListener.onThermoGenericSetResponse();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no extras, such as a cancelled scan, goes to the superclass unchanged.
        if (data != null && data.getExtras() != null)
            try {

                String code = data.getStringExtra("Code");
                if (code != null) {
                    // SerialNumberHandler decodes the scanned code into serial, check code, device
                    // type and manufacturer, or throws UnvalidSerialNumberException.
                    SerialNumberHandler sNH = new SerialNumberHandler(getContext(), code,
                            SerialNumberHandler.CDOMEditingSection.FOR_THERMO_ZONE_THERMOMETER
                    );

                    serialNumber = sNH.getSerialNumber();
                    edtSerialNumber.setText(String.valueOf(sNH.getSerialNumber()));
                    edtSerialNumber.clearFocus();
                    edtVerificationCode.setText(String.valueOf(sNH.getCheckCode()));
                    checkCode = sNH.getCheckCode();
                    selectedDevice = sNH.getDeviceType();
                    manufacturerId = sNH.getManufacturer();

                    // Same index mapping as the type spinner, in reverse. For example, raw type
                    // value 3 becomes position 1. When the spinner's listener reports index 4, it
                    // sets THERMOSTAT_VIRTUAL in place of a scanned static valve.
                    if (selectedDevice == DeviceType.HYGROMETER) {
                        spnDeviceType.setSelection(2);
                    } else if (selectedDevice == DeviceType.THERMOMETER_BUILT_IN) {
                        spnDeviceType.setSelection(3);
                    } else if (selectedDevice == DeviceType.THERMO_STATIC_VALVE) {
                        spnDeviceType.setSelection(4);
                    } else {
                        spnDeviceType.setSelection(DeviceType.getRawValue(selectedDevice) - 2);
                    }

                    spnManufacturer.setSelection(ManufacturerID.getRawValue(manufacturerId) - 1);
                    // The scanned values are locked, so the serial, type and manufacturer cannot
                    // be changed away from the decoded code.
                    edtSerialNumber.setEnabled(false);
                    edtVerificationCode.setEnabled(false);
                    spnManufacturer.setEnabled(false);
                    spnDeviceType.setEnabled(false);


                }


            } catch (UnvalidSerialNumberException e) {
                e.printStackTrace();
                // A rejected code clears the serial field, leaves serialNumber as it was, and
                // shows the exception message in red.
                edtSerialNumber.setText("");
                Snackbar snackbar = Snackbar.make(coordinatorLayout, e.getMessage(), Snackbar.LENGTH_LONG);
                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
                snackbar.show();
            } catch (NullPointerException e) {
                e.printStackTrace();
                edtSerialNumber.setText("");
                Snackbar snackbar = Snackbar.make(coordinatorLayout, e.getMessage(), Snackbar.LENGTH_LONG);
                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
                snackbar.show();
            }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer thermoZonesContainer) {

    }

    @Override
    public void noNetworkConnection() {
        AppManager.getInstance().endWaitOperationCompletion();
        if (selectedMenuItem != null) selectedMenuItem.setEnabled(true);
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onThermoManagerError(String message, int code) {
        // For code 0, the message is shown in red and the screen closes through operationEnd once
        // the snackbar is dismissed. Other codes only show a message, and the form and listener
        // registration stay as they are.
        if (code == 0) {
            Snackbar .Callback sbCallback = new Snackbar.Callback(){
              @Override
            public void onDismissed(Snackbar snackbar, int event  ){
                  operationEnd();
              }
                public void onShown(Snackbar snackbar){}
            }
            ;
            Snackbar snackbar;
            // An empty message from the manager is replaced by the generic failure text.
            if ("".equals(message)) {
                snackbar = Snackbar.make(coordinatorLayout, R.string.operation_failed, Snackbar.LENGTH_LONG);
            }
            else
                snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

            TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.RED);

            snackbar.show();

            // The callback is added after show(); it still sees the dismissal, which happens
            // later.
            snackbar.addCallback(sbCallback);
        } else {
            String title = getResources().getString(R.string.attention);
            AppManager.getInstance().showMessage(title, message, Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    public void waitOperation() {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer thermoProfilesContainer) {

    }


    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoregolationAdvancedSettings) {

    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD xGetAlarms) {

    }

    @Override
    public void onGetGeneralGetPassword(Object data) {

    }

    @Override
    public void onGetInfo485PowerBar(Object data) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        if (!hasFocus) {

            int id = editText.getId();
            // Fields are told apart by view id because this one listener serves both the serial
            // and check code fields.
            if (id == R.id.edtSerialNumber) {
                serialNumber = Integer.valueOf(!edtSerialNumber.getText().toString().equals("") ? edtSerialNumber.getText().toString() : "0");
            } else if (id == R.id.edtVerificationCode) {
                try {
                    checkCode = Integer.valueOf(!edtVerificationCode.getText().toString().equals("") ? edtVerificationCode.getText().toString() : "0");
                } catch (NumberFormatException e) {
                    checkCode = -1;
                }
            }
        }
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
    public void onValveGetInfoResponse(ThermoRadioValveContainer tbdContainer) {

    }

    @Override
    public void onServerResponseWithHistoricalData(String data) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer tbdContainer) {

    }
}
