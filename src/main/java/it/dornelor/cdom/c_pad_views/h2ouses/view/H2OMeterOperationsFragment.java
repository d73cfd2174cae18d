/*
 * Lets the user add, replace or edit a water meter through a form, and sends the result through
 * H2OMetersCommandManager. A caller picks the mode with replacingOldMeter or editMeter (add is the
 * default) before the view is built, and supplies the known meters with setMeters. onCreateView
 * then fills the form from the old meter. Form values are copied into fields when an edit text
 * loses focus or a spinner item is chosen. sendRequest checks those fields and sends the request
 * while AppManager shows a wait state. This fragment takes over the manager's listener in
 * onCreate; a success restores the earlier listener and leaves the screen, and an error resends
 * the request up to five times before reporting it.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.view;

import android.Manifest;
import android.content.Context;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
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
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OCategories;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeterUse;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMetersContainer;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.MeterAlarmContainer;
import it.dornelor.cdom.command_manager.H2OMetersCommandManager;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Form screen that also serves as the command manager's listener, the click handler for the scan
 * button, the focus handler for the three edit texts and the selection handler for the three
 * spinners.
 */
public class H2OMeterOperationsFragment extends Fragment implements H2OMetersCommandManager.OnMeterOperationResponseListener, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    private EditText edtSerialNumber;
    private EditText edtEncryption;
    private EditText edtAlias;
    private Spinner spnCategorySelection;
    private CoordinatorLayout coordinatorLayout;
    private ArrayAdapter<String> adapterCategoryType;
    /**
     * NONE means no category is chosen yet; sendRequest refuses to send while it stays NONE.
     */
    private H2OCategories selectedCategory = H2OCategories.NONE;
    private boolean wrongSn = false;
    /**
     * True only after replacingOldMeter; onCreateView uses it to decide whether the serial number
     * can be typed.
     */
    private boolean isReplacing = false;
    private MenuItem item;
    /**
     * -1 means no valid serial number has been entered or scanned; sendRequest refuses to send
     * while it stays -1.
     */
    private int serialNumber = -1;
    /**
     * Counts automatic resends after error responses; onResume sets it back to zero.
     */
    private int retryDone = 0;
    private H2OMetersCommandManager meterManager;
    /**
     * True only while the custom-key spinner entry is chosen; only then does sendRequest check the
     * key length.
     */
    private boolean customEncryptionEnabled = false;
    private String alias = "";
    private ManufacturerID manufacturerId = ManufacturerID.PERRY_ELECTRIC;
    private String encryptionKey;
    /**
     * Code sent with the meter, set by the encryption spinner: "01" for position 0, "00" for
     * position 1, "10" for the custom key at position 2.
     */
    private String encryptionType = "00";
    /**
     * Chooses the branch in sendRequest; replacingOldMeter and editMeter change it and also set
     * oldMeter, which onCreateView reads for REPLACE and EDIT.
     */
    private DeviceOperation deviceOperation = DeviceOperation.ADD;
    private H2OMeter oldMeter;
    /**
     * Request code passed to startActivityForResult when the scanner activity is opened.
     */
    public static final int H2O_METER_DEVICE = 1;
    private MenuItem selectedMenuItem;
    private List<H2OMeter> meters;
    /**
     * The manager's listener from before this fragment took it over; operationEnd puts it back.
     */
    private H2OMetersCommandManager.OnMeterOperationResponseListener originalListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        meterManager = new H2OMetersCommandManager(getActivity());
        // The list's listener is kept so operationEnd can give it back.
        originalListener = meterManager.getListener();
        meterManager.setOnMeterOperationResponseListener(this);
        // Without this call the fragment's menu callbacks below are not invoked, and the transfer
        // item would not appear.
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the form, wires every listener to this fragment and, for REPLACE or EDIT, fills the
     * fields and spinners from oldMeter. Setting the spinner selections leads to onItemSelected,
     * which then sets category, manufacturer and encryption fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_device_operations, container,false);

        coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
        edtSerialNumber = v.findViewById(R.id.edtSerialNumber);
        edtAlias = v.findViewById(R.id.edtAlias);
        edtEncryption = v.findViewById(R.id.edtEncryption);
        spnCategorySelection = v.findViewById(R.id.spnCategorySelection);
        final Spinner spnManufacturerSelection = v.findViewById(R.id.spnManufacturerSelection);
        final Spinner spnDeviceEncryptionSelection = v.findViewById(R.id.spnDeviceEncryptionSelection);
        final ImageButton btnScanCode = v.findViewById(R.id.btnScanCode);
        btnScanCode.setOnClickListener(this);
        
        edtSerialNumber.setHint("");
        edtAlias.setHint("");
        edtEncryption.setHint("");
        
        // Focus loss is where typed serial, alias and key are validated and stored, so each edit
        // text reports to onFocusChange.
        edtSerialNumber.setOnFocusChangeListener(this);
        edtAlias.setOnFocusChangeListener(this);
        edtEncryption.setOnFocusChangeListener(this);
        
        // When the keyboard action finishes input, the keyboard is hidden and true is returned to
        // consume the action; other actions fall through.
        edtAlias.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION ||
                    actionId == EditorInfo.IME_NULL)
            {
                InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(edtAlias.getWindowToken(), 0);

                return true;
            }
            return false;
        });
        
        edtEncryption.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION ||
                    actionId == EditorInfo.IME_NULL)
            {
                InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(edtEncryption.getWindowToken(), 0);

                return true;
            }
            return false;
        });

        // Spinner positions follow the order of this string array, and onItemSelected maps those
        // positions to categories.
        String[] deviceCategories = getResources().getStringArray(R.array.h2o_categories);
        adapterCategoryType = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, deviceCategories);
        adapterCategoryType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCategorySelection.setAdapter(adapterCategoryType);
        spnCategorySelection.setOnItemSelectedListener(this);
        spnManufacturerSelection.setOnItemSelectedListener(this);
        spnDeviceEncryptionSelection.setOnItemSelectedListener(this);
        
        if(deviceOperation == DeviceOperation.REPLACE || deviceOperation == DeviceOperation.EDIT)
        {
            edtAlias.setText(oldMeter.getAlias());
            alias = oldMeter.getAlias();
            int category = 0;
            H2OCategories[] categories = H2OCategories.values();
            // The stored category id indexes H2OCategories.values(), and the constant found picks
            // the spinner position; for example, COLD_WATER gives position 1. A constant not
            // listed leaves position 0.
            switch (categories[oldMeter.getCategory().getCategoryId()])
            {
                case HOT_WATER:
                    category = 0;
                    break;

                case COLD_WATER:
                    category = 1;
                    break;

                case RAIN_WATER:
                    category = 2;
                    break;

                case OTHER:
                    category = 3;
                    break;
            }
            // Only a replacement takes a new serial number. In edit mode the old serial is shown
            // and stored, and scanning is turned off.
            edtSerialNumber.setEnabled(isReplacing);
            if(!isReplacing){
                edtSerialNumber.setText(String.valueOf(oldMeter.getSerialNumber()));
                serialNumber = oldMeter.getSerialNumber();
                btnScanCode.setEnabled(false);
            }
            spnCategorySelection.setSelection(category);

            int manufacturerID = 0;
            ManufacturerID[] manufacturerIDS = ManufacturerID.values();
            // The manufacturer code minus one indexes ManufacturerID.values(), so a code of 1
            // picks the first constant. PERRY_ELECTRIC gives position 0, ENGELMANN position 1, and
            // any other constant position 0.
            switch(manufacturerIDS[oldMeter.getManufacturerId().getCode() - 1])
            {
                case PERRY_ELECTRIC:
                    manufacturerID = 0;
                    break;

                case ENGELMANN:
                    manufacturerID = 1;
                    break;
            }
            spnManufacturerSelection.setSelection(manufacturerID);
            // Maps the stored type code to a spinner position. The key text is filled in only for
            // the custom type "10"; unknown codes fall back to position 1, the same as "00".
            switch(oldMeter.getEncryptionType())
            {
                case "01":
                    spnDeviceEncryptionSelection.setSelection(0);
                    break;
                case "10":
                    spnDeviceEncryptionSelection.setSelection(2);
                    edtEncryption.setText(oldMeter.getEncryption());
                    break;
                case "00":
                default:
                    spnDeviceEncryptionSelection.setSelection(1);
                    break;
            }
        }
        return v;
    }

    /**
     * Each return to this screen starts with the full number of automatic resends.
     */
    @Override
    public void onResume(){
        this.retryDone = 0;
        super.onResume();
    }

    /**
     * Must be called before the view is created so onCreateView can prefill the form; the serial
     * field stays editable for the new meter.
     */
    public void replacingOldMeter(H2OMeter meter){
        deviceOperation = DeviceOperation.REPLACE;
        isReplacing = true;
        oldMeter = meter;
    }

    /**
     * Must be called before the view is created; unlike a replacement, the meter keeps its serial
     * number.
     */
    public void editMeter(H2OMeter meter){
        deviceOperation = DeviceOperation.EDIT;
        oldMeter = meter;
        isReplacing = false;
    }

    /**
     * List used by meterExists to reject duplicates; it has to be set before an add or replace is
     * sent.
     */
    public void setMeters(List<H2OMeter> meters){
        this.meters = meters;
    }

    /**
     * The shared menu has save and transfer items; this screen shows only transfer.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        menu.findItem(R.id.btnSave).setVisible(false);
        menu.findItem(R.id.btnTransfer).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Clearing focus fires onFocusChange, which stores the typed alias and serial number before
     * sendRequest reads them. Without it, text still being edited would not be included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (edtSerialNumber.hasFocus())
            edtSerialNumber.clearFocus();

        if (edtAlias.hasFocus())
            edtAlias.clearFocus();

        if (edtEncryption.hasFocus())
            edtEncryption.clearFocus();

        switch (item.getItemId()) {
            case R.id.btnTransfer:
                // Kept so sendRequest can disable the item while a request is pending.
                this.item = item;
                sendRequest();
                break;
        }
        return true;
    }

    /**
     * Checks the form fields and, if all are set, starts the wait state, disables the transfer
     * item and asks the manager to add, replace or edit. Error responses call it again for
     * resends.
     */
    private void sendRequest() {
        // The key is read from the text field on every send, because onItemSelected reads it only
        // when the custom entry is chosen.
        encryptionKey = edtEncryption.getText().toString();
        try {
            // All of these must hold: a serial number other than -1, a chosen category, a
            // non-empty alias and, when custom encryption is on, a key that Utils accepts. For
            // example, an empty alias shows the incomplete-fields message and sends nothing.
            if(this.serialNumber != -1 && this.selectedCategory != H2OCategories.NONE && !this.alias.equals("") && (!this.customEncryptionEnabled || (this.customEncryptionEnabled && Utils.isValidCustomEncryptionKeyLenght(this.encryptionKey)))){
                AppManager.getInstance().waitOperationCompletion();
                // Disabled to block a second send while one is pending; the duplicate and error
                // paths enable it again.
                this.item.setEnabled(false);
                selectedMenuItem = this.item;
                switch (deviceOperation) {
                    case REPLACE:
                         // A replacement whose serial and manufacturer match a known meter is
                         // refused. The wait state is ended and the serial field cleared.
                         if (!meterExists()){
                             H2OMeter meter = meterManager.createH2OMeter(selectedCategory, serialNumber, alias, manufacturerId, encryptionKey.toUpperCase(), encryptionType);
                             // The form's meter goes first: replaceMeter and the REPLACE payload
                             // take category, encryption, alias, key and manufacturer from it.
                             meterManager.replaceMeter(meter, oldMeter);
                         }
                         else{
                             AppManager.getInstance().endWaitOperationCompletion();
                             edtSerialNumber.setText("");
                             String title = getResources().getString(R.string.attention);
                             String message = getResources().getString(R.string.device_exists);
                             AppManager.getInstance().showMessage(title,message,-1);
                             item.setEnabled(true);
                         }
                        break;

                        case EDIT:
                            // Edit skips the duplicate check, because the meter keeps its own
                            // serial number; here the old meter is passed first.
                            meterManager.editMeter(this.oldMeter, meterManager.createH2OMeter(selectedCategory, serialNumber, alias, manufacturerId, encryptionKey.toUpperCase(), encryptionType));
                            break;

                        default:
                            // ADD Request
                            if (!meterExists()){
                                // Add runs the same duplicate check as replace before handing the
                                // new meter to the manager.
                                meterManager.setNewDevice(meterManager.createH2OMeter(selectedCategory, serialNumber, alias, manufacturerId, encryptionKey.toUpperCase(), encryptionType));
                            }
                            else{
                                AppManager.getInstance().endWaitOperationCompletion();
                                edtSerialNumber.setText("");
                                String title = getResources().getString(R.string.attention);
                                String message = getResources().getString(R.string.device_exists);
                                AppManager.getInstance().showMessage(title,message,-1);
                                item.setEnabled(true);
                            }

                            break;
                }
            }
            else{
                // Failed checks show a short snackbar with red text, and no request is sent.
                String message = getResources().getString(R.string.not_completed_fields);
                Snackbar snackbar = Snackbar.make(this.coordinatorLayout, message, Snackbar.LENGTH_SHORT);
                View snackview = snackbar.getView();
                TextView textView = snackview.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.RED);
                snackbar.show();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether a meter in meters has both this serial number and this manufacturer. A
     * matching serial under another manufacturer is not a duplicate; for example, serial 123 from
     * ENGELMANN does not clash with serial 123 from another manufacturer.
     */
    private boolean meterExists(){
        boolean exists = false;
        for (H2OMeter meter : meters) {
            if(meter.getSerialNumber() == this.serialNumber && meter.getManufacturerId() == this.manufacturerId){
                exists = true;
                break;
            }
        }
        return exists;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnScanCode) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getContext(), ScanActivity.class);
                startActivityForResult(intent, H2O_METER_DEVICE);
            } else {
                //Request Camera permission
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
            }
        }
    }
    /**
     * Request code passed with the camera permission request in onClick.
     */
    private final int CAMERA_REQUEST = 100;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data == null || data.getExtras() == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        String code = data.getStringExtra("Code");
        try {
            if (code != null) {
                serialNumber =  Integer.valueOf(code);
                edtSerialNumber.setText(code);
                edtSerialNumber.clearFocus();
            } else {
                edtSerialNumber.setText("");
                String message = getResources().getString(R.string.code_lenght_up_than_8);
                Snackbar snackbar = Snackbar.make(this.coordinatorLayout, message, Snackbar.LENGTH_LONG);
                View snackview = snackbar.getView();
                TextView textView = snackview.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.RED);
                snackbar.show();
            }
        } catch (Exception e){
            String message = getResources().getString(R.string.wrong_device_type);
            Snackbar snackbar = Snackbar.make(this.coordinatorLayout, message, Snackbar.LENGTH_LONG);
            View snackview = snackbar.getView();
            TextView textView = snackview.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText edtText = (EditText) view;
        String message = null;
        
        switch (edtText.getId()){
            case R.id.edtAlias:
                if(!hasFocus){
                    this.alias = edtAlias.getText().toString();
                }
                break;
            case R.id.edtEncryption:
                if(!hasFocus){
                    if(!Utils.isValidCustomEncryptionKeyLenght(edtText.getText().toString())){
                        message = getResources().getString(R.string.code_lenght_less_than_32);
                    } else {
                        message = null;
                    }
                }
                break;
            case R.id.edtSerialNumber:
                if(!hasFocus){
                    // The trimmed length must be from 1 to METER_SN_MAX_LENGHT; outside that range
                    // the error is shown and serialNumber keeps its earlier value.
                    int codeLength = edtText.getText().toString().trim().length();
                    if ((codeLength < 1) || codeLength > H2OMetersCommandManager.METER_SN_MAX_LENGHT) {
                        wrongSn = true;
                        message = getResources().getString(R.string.code_lenght_up_than_8);
                    }
                    else {
                        wrongSn = false;
                        this.serialNumber = Integer.valueOf(edtSerialNumber.getText().toString());
                        message = null;
                    }
                }
                break;
        }
        if(!hasFocus)
            edtText.setError(message);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId())
        {
            case R.id.spnCategorySelection:
                if(position == 0)
                    this.selectedCategory = H2OCategories.HOT_WATER;
                else if(position == 1)
                    this.selectedCategory = H2OCategories.COLD_WATER;
                else if(position == 2)
                    this.selectedCategory = H2OCategories.RAIN_WATER;
                else if(position == 3)
                    this.selectedCategory = H2OCategories.OTHER;
                break;

            case R.id.spnManufacturerSelection:
                if(position == 0)
                    this.manufacturerId = ManufacturerID.MADDALENA_SPA;
                else if(position == 1)
                    this.manufacturerId = ManufacturerID.ENGELMANN;
                break;

            case R.id.spnDeviceEncryptionSelection:
                // Position 2 shows the key field and turns on the custom key. Position 1 hides it
                // and empties the key. Position 0 hides it but leaves the key as it was.
                if(position == 2){
                    this.edtEncryption.setEnabled(true);
                    this.edtEncryption.setVisibility(View.VISIBLE);
                    this.encryptionKey = edtEncryption.getText().toString();
                    customEncryptionEnabled = true;
                    this.encryptionType = "10";
                }
                else if(position == 1){
                    encryptionKey = "";
                    this.edtEncryption.setEnabled(false);
                    this.edtEncryption.setVisibility(View.INVISIBLE);
                    customEncryptionEnabled = false;
                    this.encryptionType = "00";
                }
                else if(position == 0){
                    this.edtEncryption.setEnabled(false);
                    this.edtEncryption.setVisibility(View.INVISIBLE);
                    customEncryptionEnabled = false;
                    this.encryptionType = "01";
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void noNetworkConnection() {
        AppManager.getInstance().endWaitOperationCompletion();
        if(this.selectedMenuItem != null)
            this.selectedMenuItem.setEnabled(true);
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onWMBUSTestStarted() {

    }

    @Override
    public void onWMBUSTestEnd() {

    }

    /**
     * A success ends the operation and leaves the screen.
     */
    @Override
    public void onMeterAddedResponse() {
        operationEnd();
    }

    @Override
    public void onMeterRemoved() {

    }

    /**
     * Same ending as for an added meter.
     */
    @Override
    public void onMeterEditedResponse() {
        operationEnd();
    }

    @Override
    public void onMeterListRetrived(H2OMetersContainer meters) {

    }

    @Override
    public void onMeterUsesListRetrived(ArrayList<H2OMeterUse> list) {

    }

    /**
     * Ends the wait state, and if the screen is still showing, resends the request. retryDone from
     * 1 to 5 resends, so the sixth error in a row shows a message chosen by error type. An unknown
     * error also leaves the screen.
     */
    @Override
    public void onMeterOperationErrorResponse(RecivedPacketError error, OperationCode code) {
        AppManager.getInstance().endWaitOperationCompletion();
        if(isResumed() && !isDetached()){
            if(this.selectedMenuItem != null)
                this.selectedMenuItem.setEnabled(true);

            try {
                this.retryDone++;

                if (this.retryDone <= 5) {
                    this.sendRequest();
                } else if (error == RecivedPacketError.CONNECTION_TIMEOUT) {
                    AppManager.getInstance().endWaitOperationCompletion();
                    String string = getResources().getString(R.string.no_cpad_answer);
                    showSnackbarNoCdom(string);
                } else if (error == RecivedPacketError.NACK_ERROR) {
                    AppManager.getInstance().endWaitOperationCompletion();
                    String string = getResources().getString(R.string.nack_command);
                    showSnackbarNoCdom(string);
                } else {
                    String string = getResources().getString(R.string.unknown_error);
                    showSnackbarNoCdom(string);
                    getActivity().onBackPressed();
                }
            }catch (Exception e){
                System.out.print(e.getMessage());
            }
        }
    }

    /**
     * Hands responses back to the earlier listener before leaving, so the previous screen receives
     * them again.
     */
    private void operationEnd() {
        meterManager.setOnMeterOperationResponseListener(originalListener);
        AppManager.getInstance().endWaitOperationCompletion();
        getActivity().onBackPressed();
    }

    @Override
    public void onMetersGetAlarms(MeterAlarmContainer alarmContainer) {

    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse response, OperationCode code) {

    }

    @Override
    public void onGetInfo485PowerBar(RecivedPacketResponse response, OperationCode code) {

    }

    @Override
    public void onServerResponseWithHistoricalData(String historyDate) {

    }

    /**
     * No action is taken here for these general and discovery events.
     */
    @Override
    public void onGeneralWelcomeResponse() {

    }

    @Override
    public void onGeneralDiscoveryEnd() {

    }

    @Override
    public void onGeneralDiscoveryResponse(CPad cPad, boolean isUnknownCpad) {

    }

    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse response, OperationCode code) {

    }

    @Override
    public void onOperationErrorResponse(RecivedPacketError reciverError, OperationCode operationCode) {

    }

    @Override
    public void onPinCheckResponse(PinCheckState pinState) {

    }

    /**
     * Shows a long snackbar with yellow text for errors reported after the resends run out.
     */
    private void showSnackbarNoCdom(String string){
        Snackbar snackbar = Snackbar.make(coordinatorLayout, string, Snackbar.LENGTH_LONG);
        View snackview = snackbar.getView();
        TextView textView = snackview.findViewById(R.id.snackbar_text);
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
}
