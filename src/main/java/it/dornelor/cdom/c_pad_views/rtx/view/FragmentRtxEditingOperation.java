/*
 * Lets the user add, edit or replace an RTX device. onCreateView builds the form, and two events
 * copy values into the serialNumber, checkCode, alias, manufacturerId and rtxDeviceType fields: a
 * text field losing focus, or a result coming back from ScanActivity. sendRequest reads those
 * fields when the transfer menu item is pressed. The caller must set the operation, the current
 * Rtx, the function and the RtxManager before the view is created, because setDefaultValue and the
 * device-type spinner read them there. sendRequest starts the app-wide wait state and hands the
 * work to RtxManager, which answers through onRtxCompleteOperation (ends the wait and goes back)
 * or onRtxManagerError (ends the wait and shows the error).
 */
package it.dornelor.cdom.c_pad_views.rtx.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.codescanner.ScanActivity;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.SerialNumberHandler;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.exception.UnvalidSerialNumberException;

public class FragmentRtxEditingOperation extends Fragment implements
        RtxManager.OnRtxManagerResponseListener,
        View.OnFocusChangeListener {

    /*
        Fragment for
        ADD / EDIT / REPLACE RTXS
     */
    private Spinner spnDeviceType;
    /**
     * Device being edited or replaced; setDefaultValue reads it when the operation is not ADD, and
     * it is passed as the old device to editRtx and replaceRTx.
     */
    private Rtx currentRtx;
    private byte[] rtxForRelativeFunctionArray;
    /**
     * Anchor view for every Snackbar this fragment shows.
     */
    private CoordinatorLayout coordinatorLayout;
    private EditText edtName;
    private EditText edtSerialNumber;
    private EditText edtVerificationCode;
    private ProgressBar progress;
    private Spinner spnManufacturer;
    /**
     * Selects roller or RTX handling: the device-type list, the type written by the spinner
     * listener, the SerialNumberHandler section used for scans and the argument passed to every
     * RtxManager call.
     */
    private RtxApplication idFunction;
    /**
     * Must be set through setRtxManager before the transfer item is pressed, since sendRequest
     * calls it directly.
     */
    private RtxManager manager;
    private MenuItem item;
    private boolean isReplacing;
    /**
     * Request code sent with the camera permission request; scanner results come back with request
     * code 1 instead.
     */
    private final int CAMERA_REQUEST = 100;
    /**
     * Length at which the name field shows its warning; the field's input limit is not set here.
     */
    private final int MAX_RTX_ALIAS_LENGHT = 20;

    /**
     * -1 means no serial number yet; sendRequest refuses to send while it is -1 or while alias is
     * empty.
     */
    private long serialNumber;
    /**
     * Verification code that SerialNumberHandler.checkSerialNumber checks together with
     * serialNumber; it is -1 until entered or scanned, and also when the typed text does not fit
     * an int.
     */
    private int checkCode;
    private String alias;
    private ManufacturerID manufacturerId;
    private DeviceType rtxDeviceType;
    private DeviceOperation deviceOperation;

    public void setIdFunction(RtxApplication idFunction) {
        this.idFunction = idFunction;
    }

    public void setRtxForRelativeFunctionArray(byte[] rtxForRelativeFunctionArray) {
        this.rtxForRelativeFunctionArray = rtxForRelativeFunctionArray;
    }

    /**
     * Defaults for a fresh ADD; manufacturerId and rtxDeviceType are overwritten whenever a
     * spinner reports a selection.
     */
    public FragmentRtxEditingOperation() {
        isReplacing = false;
        serialNumber = -1;
        checkCode = -1;
        alias = "";
        manufacturerId = ManufacturerID.PERRY_ELECTRIC;
        rtxDeviceType = DeviceType.RTX8;
        deviceOperation = DeviceOperation.ADD;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rtx_editing_operation, container, false);

        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        edtSerialNumber = view.findViewById(R.id.edtSerialNumber);
        edtVerificationCode = view.findViewById(R.id.edtVerificationCode);
        edtName = view.findViewById(R.id.edtName);
        ImageButton btnScanner = view.findViewById(R.id.btnScanCode);
        spnManufacturer = view.findViewById(R.id.spnManufacturerSelection);
        spnDeviceType = view.findViewById(R.id.spnDeviceType);
        progress = view.findViewById(R.id.progressBar);
        // Keeps the progress bar drawn above the form fields that share its parent.
        progress.bringToFront();


        //choose the values to be used in the Spinner menu
        setManufacturerSpinnner();
        // Must run after idFunction is set, because it picks the device list from idFunction and
        // the controller firmware revision.
        setRtxDeviceTypeSpinnner();

        //check if current operation isn't 'ADD RTX':
        //  *if so -> display all the default values in the view;
        if (deviceOperation != DeviceOperation.ADD)
            setDefaultValue(spnManufacturer, btnScanner);

        //set listeners
        edtSerialNumber.setOnFocusChangeListener(this);
        edtVerificationCode.setOnFocusChangeListener(this);
        edtName.setOnFocusChangeListener(this);

        // With the camera permission granted, ScanActivity is opened and its result arrives in
        // onActivityResult; otherwise only the permission request is made and no scan starts on
        // this click.
        btnScanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {

                    Intent itt = new Intent(getContext(), ScanActivity.class);
                    // Request code 1 plays no part in onActivityResult, which handles any result
                    // that carries extras.
                    startActivityForResult(itt, 1);

                } else {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.CAMERA},
                            CAMERA_REQUEST);
                }
            }
        });

        /* warn the user when the name reaches
           MAX_RTX_ALIAS_LENGHT characters */
        edtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The warning appears only when the text is exactly MAX_RTX_ALIAS_LENGHT long: 20
                // characters show the max-length message with 20 in it, and any other length
                // clears the error.
                if (edtName.getText().length() == MAX_RTX_ALIAS_LENGHT) {

                    edtName.setError(AppManager.getInstance().getResources().getString(R.string.max_lenght_info) +
                            " " + MAX_RTX_ALIAS_LENGHT + " " +
                            AppManager.getInstance().getResources().getString(R.string.characters) + "!");
                } else
                    edtName.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Forces onPrepareOptionsMenu to run again, so this screen's item visibility is applied.
        getActivity().invalidateOptionsMenu();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not called.
        setHasOptionsMenu(true);
    }

    public void setRtxManager(RtxManager manager) {

        this.manager = manager;
        // Registers this fragment for the manager's completion and error callbacks that follow
        // sendRequest.
        manager.setOnRtxManagerResponseListener(this);
    }

    public void setDeviceOperation(DeviceOperation deviceOperation) {
        this.deviceOperation = deviceOperation;
    }

    public void setCurrentRtx(Rtx currentRtx) {
        this.currentRtx = currentRtx;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The shared association menu carries both items; this screen sends only through
        // btnTransfer.
        menu.findItem(R.id.btnSave).setVisible(false);
        menu.findItem(R.id.btnTransfer).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    //EVENT: each command completed
    @Override
    public void onRtxCompleteOperation() {

        // Success path: ends the wait state and leaves the screen.
        operationEnd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Clearing focus runs onFocusChange for the field being edited. That copies its latest
        // text into alias, serialNumber or checkCode before sendRequest reads them; without it, a
        // value typed last would not be sent.
        if (edtSerialNumber.hasFocus()) edtSerialNumber.clearFocus();
        if (edtVerificationCode.hasFocus()) edtVerificationCode.clearFocus();
        if (edtName.hasFocus()) edtName.clearFocus();

        switch (item.getItemId()) {

            case R.id.btnTransfer:
                sendRequest();
                break;
        }
        // Every item is reported as handled, including items other than btnTransfer.
        return true;
    }

    //choose the values to be used in the "Manufacturer ID" Spinner menu of Rtx
    private void setManufacturerSpinnner() {

        //define resource array
        String[] countries = getResources().getStringArray(R.array.rtx_manufacturer_ids);

        //Set up the layout adapter view
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, countries);

        //set dropdown menu
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //set dapter to the relative spinner
        spnManufacturer.setAdapter(adapter);

        //set listener to the spinner instance
        spnManufacturer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Spinner positions start at 0 and manufacturer raw values start at 1, so position
                // 2 gives getManufacturer(3); onActivityResult applies the reverse by subtracting
                // 1.
                manufacturerId = ManufacturerID.getManufacturer(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //choose the values to be used in the "RTX Device type" Spinner menu of Rtx
    private void setRtxDeviceTypeSpinnner() {

        // The short list is for older firmware. Revision 129 or later gets the full list even for
        // rollers, and only older firmware with the ROLLER function gets the roller list.
        String[] deviceTypes = getResources().getStringArray(R.array.rtx_8_device_type_ids);

        if(AppManager.getInstance().getCurrentCDom().getFwRevision() >= 129)
            deviceTypes = getResources().getStringArray(R.array.rtxs_device_type_ids);
        else if(this.idFunction == RtxApplication.ROLLER)
            deviceTypes = getResources().getStringArray(R.array.roller_device_type_ids);

        //Set up the layout adapter view
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, deviceTypes);

        //set dropdown menu
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //set adapter to the relative spinner
        spnDeviceType.setAdapter(adapter);

        //set listener to the spinner instance
        spnDeviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Checks run in order. ROLLER always wins; then firmware below 129 forces RTX8;
                // only after that does the position map 0, 1, 2 to RTX1, RTX2, RTX8. Any other
                // position keeps the previous value.
                if(idFunction == RtxApplication.ROLLER){

                    rtxDeviceType = DeviceType.ROLLER;
                    return;
                }

                if(AppManager.getInstance().getCurrentCDom().getFwRevision() < 129){

                    rtxDeviceType = DeviceType.RTX8;
                    return ;
                }

                switch (position){

                    case 0:
                        rtxDeviceType = DeviceType.RTX1;
                        break;

                    case 1:
                        rtxDeviceType = DeviceType.RTX2;
                        break;

                    case 2:
                        rtxDeviceType = DeviceType.RTX8;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //method to set the Rtx default values in all the UI objects
    private void setDefaultValue(Spinner manufacturer, ImageButton btnScanner) {

        // Fills the form from currentRtx for EDIT and REPLACE and then locks fields according to
        // the operation, so currentRtx must be non-null here.
        int selectedManufacturer = 0;
        int selectedDeviceType = 2; //default: RTX8

        edtName.setText(currentRtx.getName());
        alias = currentRtx.getName(); //alias
        // With isReplacing false, the serial field starts disabled and the stored serial is
        // preloaded into serialNumber, so the completeness test in sendRequest passes without
        // retyping; the REPLACE branch below enables the field again.
        edtSerialNumber.setEnabled(isReplacing);
        edtSerialNumber.setText(String.valueOf(currentRtx.getLongSerialNumber())); //serial Number
        if (!isReplacing) {

            serialNumber = currentRtx.getLongSerialNumber();//serial number
            btnScanner.setEnabled(false);
        }

        //choose set the selected item
        switch (currentRtx.getManufacturerId()) {

            // These indices follow the order of the manufacturer spinner entries; a manufacturer
            // not listed keeps index 0.
            case PERRY_ELECTRIC:
                selectedManufacturer = 0;
                break;

            case SAVE_ENERGY:
                selectedManufacturer = 1;
                break;

            case GENERAL_COMPUTHERM:
                selectedManufacturer = 2;
                break;
        }

        manufacturer.setSelection(selectedManufacturer);

        //choose set the selected DEVICE TYPE
        if(idFunction != RtxApplication.ROLLER
                && AppManager.getInstance().getCurrentCDom().getFwRevision() >= 129){

            // Indices 0, 1 and 2 match the order the spinner listener and the scan handler use for
            // RTX1, RTX2 and RTX8. For the roller function or older firmware the list comes from
            // another array and index 0 is used.
            switch (currentRtx.getDeviceType()) {

                case RTX1:
                    selectedDeviceType = 0;
                    break;

                case RTX2:
                    selectedDeviceType = 1;
                    break;

                case RTX8:
                    selectedDeviceType = 2;
                    break;

                default:
                    selectedDeviceType = 0;
                    break;
            }
        }else
            selectedDeviceType = 0;

        //set the disabled fields
        if (this.deviceOperation == DeviceOperation.REPLACE) {

            //USER can set: Serial Number, Verification Code
            edtSerialNumber.setEnabled(true);
            edtVerificationCode.setEnabled(true);
            // Name, manufacturer and type stay those of the old device, and alias was already set
            // from it above, so the replacement Rtx built in sendRequest reuses them.
            edtName.setEnabled(false);
            manufacturer.setEnabled(false);
            spnDeviceType.setSelection(selectedDeviceType);
            spnDeviceType.setEnabled(false);
            btnScanner.setEnabled(true);
        } else {

            //USER can only set: name
            edtSerialNumber.setEnabled(false);
            // In EDIT only the name can change, so the serial number preloaded above is the one
            // sendRequest sends.
            edtVerificationCode.setEnabled(false);
            edtName.setEnabled(true);
            manufacturer.setEnabled(false);
            spnDeviceType.setSelection(selectedDeviceType);;
            spnDeviceType.setEnabled(false);
            btnScanner.setEnabled(false);
        }
    }

    /**
     * Both serialNumber and alias must be set first. ADD and REPLACE then need a serial number and
     * check code that pass checkSerialNumber. EDIT skips that check because its serial and
     * verification fields are locked and checkCode stays unset.
     */
    private void sendRequest() {

        // Any exception is only printed, and the form stays as it is.
        try{

            //all required fileds completed?
            if (serialNumber != -1 && !alias.equals("")) {

                //validate SN:
                if (this.deviceOperation != DeviceOperation.EDIT
                        && !SerialNumberHandler.checkSerialNumber(serialNumber, checkCode)) {

                    //unvalid:
                    AppManager.getInstance().endWaitOperationCompletion();
                    edtSerialNumber.setText("");

                    //show error message
                    String title = getResources().getString(R.string.attention);
                    String message = getResources().getString(R.string.wrong_serial_number);
                    AppManager.getInstance().showMessage(title, message, -1);

                } else {

                    //valid SN

                    boolean rtxAlreadyExist = false;
                    // The wait state starts before the manager call; onRtxCompleteOperation,
                    // onRtxManagerError or the duplicate branch below ends it.
                    AppManager.getInstance().waitOperationCompletion();

                    switch (deviceOperation) {

                        case EDIT:
                            // EDIT builds the new Rtx from the current fields: serial from the
                            // preloaded value, manufacturer and type from the spinner listeners,
                            // alias from the name field.
                            Rtx rtx = new Rtx(serialNumber, manufacturerId, rtxDeviceType, alias);
                            manager.editRtx(currentRtx, rtx, idFunction);
                            break;

                        case REPLACE:
                            // A device with the same serial number, manufacturer and type already
                            // known to the manager blocks the replacement.
                            if (!manager.rtxExists(serialNumber, manufacturerId, rtxDeviceType)) {

                                rtx = new Rtx(serialNumber, manufacturerId, rtxDeviceType, alias);
                                manager.replaceRTx(currentRtx, rtx, idFunction);
                            } else
                                rtxAlreadyExist = true;

                            break;

                        // Covers ADD and any other operation value.
                        default:

                            if (!manager.rtxExists(serialNumber, manufacturerId, rtxDeviceType)) {

                                rtx = new Rtx(serialNumber, manufacturerId, rtxDeviceType, alias);
                                manager.addRtx(rtx, idFunction);
                            } else
                                rtxAlreadyExist = true;

                            break;
                    }

                    //check if the current SN is already stored:
                    if (rtxAlreadyExist) {

                        // No manager call was made, so the wait started above is ended here before
                        // the message is shown.
                        AppManager.getInstance().endWaitOperationCompletion();
                        edtSerialNumber.setText("");

                        //show dialog message (device already stored)
                        String title = getResources().getString(R.string.attention);
                        String message = getResources().getString(R.string.device_exists);
                        AppManager.getInstance().showMessage(title, message, -1);
                    }
                }
            } else {
                //show snackbar (negative) message
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, R.string.not_completed_fields , Snackbar.LENGTH_SHORT);
                // The red text colour is set on the Snackbar's own text view, found by the
                // Material library id.
                View snackbarView = snackbar.getView();
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.RED);
                snackbar.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void operationEnd() {

        // Runs only on success; onBackPressed returns to the previous screen.
        AppManager.getInstance().endWaitOperationCompletion();

        //navigate to the previous fragment (list recycler view)
        getActivity().onBackPressed();
    }

    //set the values read from the scanned code
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If SerialNumberHandler rejects the code it throws UnvalidSerialNumberException; the
        // catch clears the serial field and shows the message, so the user can scan again.
        try {

            if (data != null && data.getExtras() != null) {

                // The key under which ScanActivity returns the scanned text.
                String code = data.getStringExtra("Code");

                if (code != null) {

                    //create a Rtx from parsing code
                    SerialNumberHandler newRtx;
                    // Roller devices are parsed with a different SerialNumberHandler section.
                    if(this.idFunction != RtxApplication.ROLLER)
                        newRtx = new SerialNumberHandler(getContext(), code, SerialNumberHandler.CDOMEditingSection.FOR_RTX);
                    else
                        newRtx = new SerialNumberHandler(getContext(), code, SerialNumberHandler.CDOMEditingSection.FOR_ROLLER);

                    //set values
                    serialNumber = newRtx.getSerialNumber();

                    edtSerialNumber.setText(String.valueOf(newRtx.getSerialNumber()));
                    edtSerialNumber.clearFocus(); //call method onFocusChange

                    edtVerificationCode.setText(String.valueOf(newRtx.getCheckCode()));
                    checkCode = newRtx.getCheckCode();

                    //set MANUFACTURERID:
                    manufacturerId = newRtx.getManufacturer();
                    // getRawValue minus 1 turns the manufacturer back into its spinner position,
                    // the inverse of the +1 in the manufacturer listener; a raw value of 2 selects
                    // position 1.
                    spnManufacturer.setSelection(ManufacturerID.getRawValue(manufacturerId)-1);
                    // The device type is set only through the spinner, whose listener writes
                    // rtxDeviceType, so the same ROLLER and firmware rules apply to scanned
                    // devices.
                    if(idFunction != RtxApplication.ROLLER){

                        if(AppManager.getInstance().getCurrentCDom().getFwRevision() >= 129) {

                            //set DEVICETYPE:
                            switch (newRtx.getDeviceType()) {

                                case RTX1:
                                    spnDeviceType.setSelection(0);
                                    break;

                                case RTX2:
                                    spnDeviceType.setSelection(1);
                                    break;

                                case RTX8:
                                    spnDeviceType.setSelection(2);
                                    break;
                            }
                        }else
                            spnDeviceType.setSelection(0);
                    }else
                        spnDeviceType.setSelection(0);

                    //fields are disabled
                    edtSerialNumber.setEnabled(false);
                    // Locking the fields keeps the scanned serial number and check code paired.
                    // The name is not filled from the scan and must still be typed for alias to be
                    // set.
                    edtVerificationCode.setEnabled(false);
                    spnManufacturer.setEnabled(false);
                }
            } else
                super.onActivityResult(requestCode, resultCode, data);
        }catch (UnvalidSerialNumberException error) {

            error.printStackTrace();
            edtSerialNumber.setText("");

            //show message error (incorrect SN code)
            //here the USER can try again
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, error.getMessage(), Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
        }catch (NullPointerException error){
            //nothing to do
        }
    }

    /**
     * Listener callbacks this screen has no use for are left empty.
     */
    @Override
    public void onGetGeneralGetPassword(Object pass) {
    }

    @Override
    public void onRtxManagerError(String error, int source) {

        // The fragment stays open after an error, so the user can correct the form and send again.
        AppManager.getInstance().endWaitOperationCompletion();

        //show message for error (negative)
        Snackbar snackbar = Snackbar.make(coordinatorLayout, error, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);

        snackbar.show();
    }

    @Override
    public void onRtxGetAlarmsEnd() {
    }

    @Override
    public void onRtxGetResponse(RtxContainer rtxs) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The cast holds because this listener is registered only on the three EditTexts in
        // onCreateView.
        EditText edt = (EditText) v;

        // Values are committed only on focus loss, which onOptionsItemSelected and
        // onActivityResult force with clearFocus.
        if (!hasFocus) {

            switch (edt.getId()) {

                case R.id.edtName:

                    alias = edtName.getText().toString();
                    break;

                case R.id.edtSerialNumber:

                    // Empty text becomes 0 rather than -1.
                    serialNumber = Long.valueOf(!edtSerialNumber.getText().toString().equals("") ?
                                               edtSerialNumber.getText().toString() : "0");
                    break;

                case R.id.edtVerificationCode:

                    // The int range applies here: for example "3000000000" sets checkCode to -1,
                    // and empty text becomes 0.
                    try {
                        checkCode = Integer.valueOf(!edtVerificationCode.getText().toString().equals("") ?
                                                    edtVerificationCode.getText().toString() : "0");
                    } catch (NumberFormatException e) {
                        checkCode = -1;
                    }
                    break;
            }
        }
    }
}
