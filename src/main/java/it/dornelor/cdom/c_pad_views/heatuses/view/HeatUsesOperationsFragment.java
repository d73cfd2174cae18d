/*
 * Lets the user add, edit or replace one heat cost allocator on a C-Pad by typing or scanning its
 * serial number, choosing a manufacturer and giving an alias, then sending the request through a
 * HeatAllocCommandManager. The caller first calls editHeatAlloc or replacingOldHeatAlloc to pick
 * the mode; with neither the fragment adds. It must also call setManager before the transfer
 * button is used. setManager makes this fragment the manager's listener and keeps the previous
 * listener. The serial number, alias, manufacturer and a validated flag live in fields that focus
 * changes, scan results and the menu handler all fill. sendRequest reads them, and on a success
 * callback operationEnd gives the listener back and leaves the screen.
 */
package it.dornelor.cdom.c_pad_views.heatuses.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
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

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.snackbar.Snackbar;
import it.dornelor.cdom.codescanner.ScanActivity;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocAlarmContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.SerialNumberHandler;
import it.dornelor.cdom.command_manager.HeatAllocCommandManager;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.exception.UnvalidSerialNumberException;

import java.io.IOException;
import java.net.UnknownHostException;

public class HeatUsesOperationsFragment extends Fragment implements HeatAllocCommandManager.OnHeatAllocOperationResponseListener, View.OnClickListener, View.OnFocusChangeListener
{
    private CoordinatorLayout coordinatorLayout;
    private EditText edtSerialNumber, edtAlias, edtVerificationCode;
    private Spinner spnManufacturerSelection, spnDeviceType;
    /**
     * Permission request code passed to requestPermissions when the camera is not yet allowed; the
     * scanner activity itself is started with request code 1.
     */
    private final int CAMERA_REQUEST = 100;
    private HeatAllocCommandManager heatManager;
    /**
     * Listener that was on the manager before setManager; operationEnd puts it back so the
     * previous screen gets responses again.
     */
    private HeatAllocCommandManager.OnHeatAllocOperationResponseListener originalListener;
    /**
     * serialNumberValidated lets the transfer button skip the check-digit validation; it becomes
     * true after a good scan or when an existing allocator's serial is shown for editing.
     */
    private boolean wrongSn = false, isReplacing = false, serialNumberValidated = false;
    public static final int H2O_METER_DEVICE = 1;
    /**
     * -1 means no serial number yet; sendRequest refuses to send while serialNumber is still -1.
     */
    private int serialNumber = -1, retryDone = 0, checkCode = -1;

    private MenuItem selectedMenuItem, item;

    private HeatAlloc oldHeatAlloc;

    /**
     * Starts empty and is filled only when the alias field loses focus or setDefaultValue runs; an
     * empty alias blocks sendRequest.
     */
    private String alias = "";

    /**
     * Defaults used when nothing overrides them: the spinner listener sets manufacturerId, and a
     * QR scan sets both manufacturerId and selectedDevice.
     */
    private ManufacturerID manufacturerId = ManufacturerID.PERRY_ELECTRIC;
    private DeviceOperation deviceOperation = DeviceOperation.ADD;
    private DeviceType selectedDevice = DeviceType.HEAT_USE_DISTRIBUTOR;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_heat_allocator_editing_operation, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        edtSerialNumber = view.findViewById(R.id.edtSerialNumber);
        edtAlias = view.findViewById(R.id.edtName);
        spnManufacturerSelection = view.findViewById(R.id.spnManufacturerSelection);
        spnDeviceType = view.findViewById(R.id.spnDeviceType);
        edtVerificationCode = view.findViewById(R.id.edtVerificationCode);
        ImageButton btnScanCode = view.findViewById(R.id.btnScanCode);
        btnScanCode.setOnClickListener(this);

        // Only the serial and alias fields get this fragment as focus listener, so typed values
        // reach the fields only when those views lose focus.
        edtSerialNumber.setHint("");
        edtAlias.setHint("");
        edtSerialNumber.setOnFocusChangeListener(this);
        edtAlias.setOnFocusChangeListener(this);

        // The verification code field stays hidden; a QR scan can still fill it and set checkCode.
        edtVerificationCode.setVisibility(View.GONE);

        edtAlias.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Done, a null action or the no-enter flag on the alias field just close the
                // keyboard and report the event as handled.
                if ((i == EditorInfo.IME_ACTION_DONE)|| (i== EditorInfo.IME_NULL) ||(i== EditorInfo.IME_FLAG_NO_ENTER_ACTION))
                {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtAlias.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        setManufacturerSpinnner();

        // setDefaultValue reads oldHeatAlloc, which only editHeatAlloc or replacingOldHeatAlloc
        // set, so those must be called before the view is created.
        if(deviceOperation != DeviceOperation.ADD)
            setDefaultValue(btnScanCode);

        return view;
    }

    @Override
    public void onResume() {
        // Resets the retry counter each time the fragment comes back to the foreground.
        retryDone = 0;
        super.onResume();
    }

    public void setManager(HeatAllocCommandManager manager)
    {
        // The previous listener must be read before this fragment replaces it, otherwise
        // operationEnd would have nothing to restore.
        originalListener = manager.getListener();
        heatManager = manager;
        heatManager.setOnHeatAllocOperationResponseListener(this);
    }

    private void setManufacturerSpinnner()
    {
        // Spinner entries come from a string-array resource, and position i maps to manufacturer
        // raw value i + 2.
        String[] idList = getResources().getStringArray(R.array.heat_cost_allocator_manufacturer_ids);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_item, idList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnManufacturerSelection.setAdapter(dataAdapter);

        spnManufacturerSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //Spinner position 0 corresponds to manufacturer raw value 2
                manufacturerId = ManufacturerID.getManufacturer(i + 2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setDefaultValue(ImageButton btnScan)
    {
        // Prefills the alias from the old allocator, so sendRequest can run without the user
        // touching the alias field.
        edtAlias.setText(oldHeatAlloc.getName());
        alias = oldHeatAlloc.getName();

        edtSerialNumber.setEnabled(isReplacing);

        // Only true for edits: the current serial is shown and used as is.
        if(!isReplacing)
        {
            edtSerialNumber.setText(String.valueOf(oldHeatAlloc.getSerialNumber()));
            serialNumber = oldHeatAlloc.getSerialNumber();
            // The installed allocator's serial carries no check digit to validate.
            serialNumberValidated = true;
            btnScan.setEnabled(false);
        }

        // Replace unlocks serial, code, device type, manufacturer and scanner so a new device can
        // be entered; edit locks the serial, code, manufacturer and scanner, leaving mainly the
        // alias to change.
        if(deviceOperation == DeviceOperation.REPLACE)
        {
            edtSerialNumber.setEnabled(true);
            edtVerificationCode.setEnabled(true);
            spnDeviceType.setEnabled(true);
            spnManufacturerSelection.setEnabled(true);
            btnScan.setEnabled(true);
        }
        else
        {
            edtSerialNumber.setEnabled(false);
            edtVerificationCode.setEnabled(false);

            spnManufacturerSelection.setEnabled(false);
            btnScan.setEnabled(false);
        }
        // Reverses the spinner offset: a manufacturer with raw value 5 selects position 3.
        int position = ManufacturerID.getRawValue(oldHeatAlloc.getManufacturerId()) - 2;
        spnManufacturerSelection.setSelection(position);
    }

    public void replacingOldHeatAlloc(HeatAlloc heatAlloc)
    {
        deviceOperation = DeviceOperation.REPLACE;
        isReplacing = true;
        this.oldHeatAlloc = heatAlloc;
    }

    public void editHeatAlloc(HeatAlloc heatAlloc)
    {
        deviceOperation = DeviceOperation.EDIT;
        this.oldHeatAlloc = heatAlloc;
        isReplacing = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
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
        //Impedisce, se entrato in modalità modifica, di tenere a fuoco il campo dei dati che potrebbe essere in modifica, facendo così salvare il dato.
        if(edtSerialNumber.hasFocus())
            edtSerialNumber.clearFocus();
        if(edtAlias.hasFocus())
            edtAlias.clearFocus();
        // Clearing focus above runs onFocusChange first, so alias and serialNumber hold the latest
        // typed text before the request is built.
        int idMenu = item.getItemId();
        if(idMenu == R.id.btnTransfer)
        {
            // Kept so sendRequest can disable the button while the command is pending and the
            // response callbacks can enable it again.
            this.item = item;
            if(serialNumberValidated)
                sendRequest();
            else
            {
                try{
                    String serialNumber = edtSerialNumber.getText().toString();
                    if(serialNumber.length() == 0)
                        throw new UnvalidSerialNumberException(getResources().getString(R.string.insert_device_sn));
                    // The last typed digit is treated as the check digit. For input "123457" the
                    // code is "7" and the string checked is "12345-7-<device raw>-<manufacturer
                    // raw>".
                    String checkCode = String.valueOf(serialNumber.charAt(serialNumber.length() - 1));//Take the last character
                    int devTypeRaw = DeviceType.getRawValue(DeviceType.HEAT_USE_DISTRIBUTOR);
                    // Reads the manufacturer straight from the spinner position with the same +2
                    // offset, not from the manufacturerId field.
                    int manuIdRaw = ManufacturerID.getRawValue(ManufacturerID.getManufacturer(spnManufacturerSelection.getSelectedItemPosition() + 2));
                    String sn = serialNumber.substring(0, serialNumber.length() - 1) + "-" + checkCode + "-" + devTypeRaw + "-"+ manuIdRaw;
                    //Validates the serial number, throws if it is not valid
                    new SerialNumberHandler(getContext(), sn, SerialNumberHandler.CDOMEditingSection.FOR_HEAT_ALLOC);
                    // The serial sent is the one without its check digit, as a scanned code gives it.
                    this.serialNumber = Integer.valueOf(serialNumber.substring(0, serialNumber.length() - 1));

                    sendRequest();
                }
                catch (UnvalidSerialNumberException ex)
                {
                    // A missing or invalid serial shows an alert and sends nothing;
                    // serialNumberValidated stays false, so the next tap checks again.
                    String attention = getResources().getString(R.string.attention);
                    AppManager.getInstance().showMessage(attention, ex.getMessage(), -1);
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

    private void sendRequest()
    {
        try
        {
            // Both a serial number and an alias are required; if either is missing, a red snackbar
            // appears and no command is sent.
            if (serialNumber == -1 || alias.equals(""))//if is not ok, shows an error
            {
                Snackbar snackbarWithMessageLenght = Snackbar.make(coordinatorLayout, R.string.not_completed_fields, Snackbar.LENGTH_SHORT);
                View sbView = snackbarWithMessageLenght.getView();
                TextView tv = sbView.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
                snackbarWithMessageLenght.show();
            }
            else
            {
                // The wait indicator starts here, and every path must end it: the duplicate
                // branches below, the error and no-network callbacks, or operationEnd on success.
                AppManager.getInstance().waitOperationCompletion();
                item.setEnabled(false);
                selectedMenuItem = item;
                // The default branch handles ADD. The device type is selectedDevice, which stays
                // HEAT_USE_DISTRIBUTOR unless a QR scan changed it.
                switch (deviceOperation) {
                    default:
                        if(!heatManager.heatAllocatorExists(serialNumber, selectedDevice, manufacturerId))
                            heatManager.setNewDevice(heatManager.createHeatHalloc(serialNumber, alias, manufacturerId));
                        else
                        {
                            // When an allocator with the same serial, type and manufacturer
                            // already exists, nothing is sent, the serial field is emptied and the
                            // wait indicator is stopped here.
                            edtSerialNumber.setText("");
                            String attention = getResources().getString(R.string.attention);
                            String message = getResources().getString(R.string.device_exists);
                            AppManager.getInstance().showMessage(attention, message, -1);
                            AppManager.getInstance().endWaitOperationCompletion();
                        }
                        break;
                    // Edit sends the new data along with the old allocator and does not check for
                    // duplicates, since the serial is locked in this mode.
                    case EDIT:
                        heatManager.editHeatAlloc(heatManager.createHeatHalloc(serialNumber, alias, manufacturerId), oldHeatAlloc);
                        break;
                    // Replace does the same duplicate check as add, then hands both the new and
                    // the old allocator to the manager.
                    case REPLACE:
                        if(!heatManager.heatAllocatorExists(serialNumber, selectedDevice, manufacturerId))
                            heatManager.replaceHeatAlloc(heatManager.createHeatHalloc(serialNumber, alias, manufacturerId), oldHeatAlloc);
                        else
                        {
                            edtSerialNumber.setText("");
                            String attention = getResources().getString(R.string.attention);
                            String message = getResources().getString(R.string.device_exists);
                            AppManager.getInstance().showMessage(attention, message, -1);
                            AppManager.getInstance().endWaitOperationCompletion();
                        }
                        break;
                }
            }
        }
        catch (UnknownHostException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if(id == R.id.btnScanCode)
        {
            // The scanner starts only if the camera permission is already granted; otherwise
            // permission is requested and the user has to tap again.
            int camPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (camPermission == PackageManager.PERMISSION_GRANTED)
            {
                Intent intent = new Intent(getContext(), ScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 1);
            }
            else
            {
                ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CAMERA}, CAMERA_REQUEST);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result with no extras goes to the default handler; the request code is not checked
        // here.
        if ((data != null) && (data.getExtras() != null))
        {
            final String barcode = data.getStringExtra("Code");
            // A missing "Type" extra counts as 256 (Barcode.QR_CODE), which takes the full-code branch.
            final int type = data.getIntExtra("Type", Barcode.QR_CODE);
            if(barcode != null)
            {
                try
                {
                    // A QR code holds the full code, so SerialNumberHandler parses serial, check
                    // code, device type and manufacturer from it and the fields are locked. Any
                    // other barcode type is read as a plain decimal serial.
                    if(type == Barcode.QR_CODE)
                    {
                        SerialNumberHandler sn = new SerialNumberHandler(getContext(), barcode, SerialNumberHandler.CDOMEditingSection.FOR_HEAT_ALLOC);
                        serialNumber = sn.getSerialNumber();
                        edtSerialNumber.setText(String.valueOf(sn.getSerialNumber()));
                        edtSerialNumber.clearFocus();
                        edtVerificationCode.setText(String.valueOf(sn.getCheckCode()));
                        checkCode = sn.getCheckCode();
                        selectedDevice = sn.getDeviceType();
                        manufacturerId = sn.getManufacturer();
                        // Moves the spinner to the scanned manufacturer with the same -2 offset,
                        // which also fires the spinner listener with the same value.
                        spnManufacturerSelection.setSelection(ManufacturerID.getRawValue(manufacturerId) - 2);
                        edtSerialNumber.setEnabled(false);
                        edtVerificationCode.setEnabled(false);
                        spnManufacturerSelection.setEnabled(false);
                        spnDeviceType.setEnabled(false);
                    }
                    else
                    {
                        serialNumber = Integer.valueOf(barcode);
                        edtSerialNumber.setText(barcode);
                        edtSerialNumber.clearFocus();
                    }
                    // Only reached if parsing did not throw, so the transfer button can send
                    // without validating again.
                    serialNumberValidated = true;
                }
                catch (UnvalidSerialNumberException e)
                {
                    // A rejected code clears the serial field and the validated flag, so the next
                    // transfer runs the check-digit validation again.
                    serialNumberValidated = false;
                    e.printStackTrace();
                    edtSerialNumber.setText("");
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, e.getMessage(), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView tv = sbView.findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.RED);
                    snackbar.show();
                }
            }
            else
            {
                edtSerialNumber.setText("");
                Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.code_lenght_up_than_8, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                TextView tv = sbView.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
                snackbar.show();
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFocusChange(View view, boolean b)
    {
        EditText editText = (EditText)view;
        // Values are captured only when a field loses focus, never while the user is typing.
        if(!b)
        {
            String text = editText.getText().toString().trim();
            String message = "";
            int str_length = text.length();
            switch (editText.getId())
            {
                case R.id.edtSerialNumber:
                    // A trimmed serial of 1 to HEAT_ALLOC_SN_MAX_LENGHT characters is stored as
                    // serialNumber, including its last digit; the transfer path later stores it
                    // again without that digit.
                    if (str_length < 1 || str_length > HeatAllocCommandManager.HEAT_ALLOC_SN_MAX_LENGHT)
                    {
                        wrongSn = true;
                        message = getResources().getString(R.string.code_lenght_up_than_8);
                    }
                    else
                    {
                        wrongSn = false;
                        serialNumber = Integer.valueOf(edtSerialNumber.getText().toString());
                    }
                    break;
                case R.id.edtName:
                    alias = edtAlias.getText().toString();
                    break;
                // If the code field ever reports here, non-numeric text makes checkCode -1 instead
                // of throwing.
                case R.id.edtVerificationCode:
                    try {
                        checkCode = Integer.valueOf(edtVerificationCode.getText().toString());
                    } catch (NumberFormatException e) {
                        checkCode = -1;
                    }
                    break;
                default:
                    break;
            }
            // A non-empty message shows an inline error on the field that just lost focus.
            if(!message.equals(""))
            {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(edtSerialNumber.hasFocus())
                {
                    imm.hideSoftInputFromWindow(edtSerialNumber.getWindowToken(), 0);
                }
                editText.setError(message);
            }
        }
    }

    @Override
    public void onHeatAllocListRetrived(HeatAllocContainer heatAllocContainer)
    {

    }

    @Override
    public void onHeatUsesListRetrived(HeatAllocContainer heatAllocContainer, int flagWaitingOperation)
    {

    }

    /**
     * Always stops the wait indicator. The button and the snackbar are touched only while the
     * fragment is resumed, because the view may be gone otherwise.
     */
    @Override
    public void onHeatAllocOperationErrorResponse(RecivedPacketError recivedPacketError, OperationCode operationCode)
    {
        AppManager.getInstance().endWaitOperationCompletion();
        if(isResumed())
        {
            selectedMenuItem.setEnabled(true);
            try
            {
                String error = "";
                // Only NACK and connection timeout have their own text; any other error shows a
                // snackbar with empty text.
                if(recivedPacketError == RecivedPacketError.NACK_ERROR)
                    error = AppManager.getInstance().getResources().getText(R.string.nack_command).toString();
                else if(recivedPacketError == RecivedPacketError.CONNECTION_TIMEOUT)
                    error = AppManager.getInstance().getResources().getText(R.string.no_cpad_answer).toString();
                Snackbar errorSnackbar = Snackbar.make(coordinatorLayout, error, Snackbar.LENGTH_SHORT);
                View sbView = errorSnackbar.getView();
                TextView tv = sbView.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
                errorSnackbar.show();
            }
            catch (Exception ex)
            {
                System.out.print(ex.getMessage());
            }
        }
    }

    /**
     * Edit and add success share operationEnd; no replace-specific success callback is implemented
     * in this fragment.
     */
    @Override
    public void onHeatAllocEditedResponse()
    {
        operationEnd();
    }

    @Override
    public void onHeatAllocAddedResponse()
    {
        operationEnd();
    }

    @Override
    public void onHeatAllocGetAlarms(HeatAllocAlarmContainer heatAllocAlarmContainer)
    {
        //Do nothing
    }

    @Override
    public void onHeatAllocRemoved()
    {
        //Do nothing
    }



    /**
     * This general error only stops the wait indicator; unlike the allocator-specific error
     * callback, it does not enable the button again.
     */
    @Override
    public void onOperationErrorResponse(RecivedPacketError recivedPacketError, OperationCode operationCode)
    {
        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void noNetworkConnection()
    {
        AppManager.getInstance().endWaitOperationCompletion();
        // Checks for null because this can arrive before sendRequest has stored a menu item.
        if(selectedMenuItem != null)
            selectedMenuItem.setEnabled(true);
        AppManager.getInstance().showNoNetworkMessage();
    }

    /**
     * Restores the earlier listener before going back, so the screen that is shown next gets the
     * manager's responses again.
     */
    private void operationEnd()
    {
        heatManager.setOnHeatAllocOperationResponseListener(originalListener);
        AppManager.getInstance().endWaitOperationCompletion();
        getActivity().onBackPressed();
    }

    /**
     * The discovery, welcome, password, historical-data, PIN, power-bar, WMBUS test and
     * thermo-parameter callbacks from here on have empty bodies, so those responses are ignored
     * while this fragment is the listener.
     */
    @Override
    public void onGeneralDiscoveryResponse(CPad pad, boolean found)
    {

    }

    @Override
    public void onGeneralDiscoveryEnd()
    {

    }

    @Override
    public void onGeneralWelcomeResponse()
    {

    }

    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse response, OperationCode command)
    {
        /** NOT NECESSARY TO IMPLEMENT FOR THIS CLASS **/
    }

    @Override
    public void onServerResponseWithHistoricalData(String data)
    {

    }

    @Override
    public void onPinCheckResponse(PinCheckState state)
    {

    }

    @Override
    public void onGetInfo485PowerBar(RecivedPacketResponse response, OperationCode command)
    {

    }

    @Override
    public void onWMBUSTestStarted()
    {

    }

    @Override
    public void onWMBUSTestEnd()
    {

    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse response, OperationCode command)
    {

    }
}
