/*
 * Collects a direct counter's serial number, alias, manufacturer, meter type and encryption choice
 * from a form, then asks the heat-allocation command manager to add, edit or replace that counter.
 * Before the view is built, the caller must call setManager and setCounterConsolidationMode, and
 * for edit or replace also editDirectCounter or replacingOldDirectCounter. setManager makes this
 * fragment the manager's response listener and remembers the previous one. Form values reach the
 * fields when a text box loses focus, a spinner entry is picked or a code is scanned, and the
 * transfer menu item submits them through sendRequest. Error replies re-send the request up to
 * twelve times, and the installation reply restores the old listener and leaves the screen.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.view;

import android.Manifest;
import android.app.Activity;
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
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounterSubstitutionEventContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersAlarmContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.SerialNumberHandler;
import it.dornelor.cdom.command_manager.HeatAllocCommandManager;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.exception.UnvalidSerialNumberException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * While this fragment is shown it is the manager's direct-counter listener, so every callback
 * lands here; only error, no-network and installation replies do anything, and the rest are empty.
 */
public class DirectCounterUsesOperationsFragment extends Fragment implements HeatAllocCommandManager.OnDirectCounterOperationResponseListener, View.OnClickListener, View.OnFocusChangeListener {
    public static final int THERMIE_HOT_METER_DEVICE=0x01;
    /**
     * The counter being edited or replaced; it stays null in add mode and must be set before
     * onCreateView whenever the operation is not ADD.
     */
    private DirectCounter oldDirectCounter;
    private ManufacturerID manufacturerId;
    private String alias;
    /**
     * -1 means no serial has been entered or scanned yet, and sendRequest refuses to send while it
     * holds -1.
     */
    private int serialNumber;
    private EditText edtSerialNumber;
    private EditText edtAlias;
    private EditText edtEncryption;
    private boolean wrongSn;
    /**
     * Counts re-sends after error replies; onResume resets it and
     * onDirectAllocOperationErrorResponse stops re-sending after 12.
     */
    private int retryDone;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by setManager; every request goes through it.
     */
    private HeatAllocCommandManager heatManager;
    private Spinner spnManufacturerSelection;
    private Spinner spnDeviceType;
    private Spinner spnEncryptionSelection;
    /**
     * Used as the encryption spinner position, where 0 means none, 1 the manufacturer default and
     * 2 a custom key; only setDefaultValue fills it, so it stays 0 in replace mode.
     */
    private int encryptionTypeAsInteger;
    private String encryptionKey;
    /**
     * The transfer menu item pressed last, stored so sendRequest can disable it while a request is
     * in flight.
     */
    private MenuItem item;
    /**
     * The same item kept for the error callback, which enables it again.
     */
    private MenuItem selectedMenuItem;
    /**
     * Check code read from a scanned QR code; -1 until a QR code is scanned.
     */
    private int checkCode;
    /**
     * True only after replacingOldDirectCounter; setDefaultValue uses it to decide whether to copy
     * the old serial and encryption data.
     */
    private boolean isReplacing;
    /**
     * Written only by the device type spinner listener and passed to the manager when the counter
     * is created.
     */
    private DeviceType m_SelectedDevice;
    /**
     * Request code for the camera permission request made in onClick.
     */
    private final int CAMERA_REQUEST=100;
    private DirectCounter.enConsolidationMode m_ConsolidationMode;
    private DeviceOperation deviceOperation;

    private DirectCounter.enEncryptionType encryptionType;
    /**
     * True only while the encryption spinner is at position 2; sendRequest then checks the length
     * of the key.
     */
    private boolean customEncryptionEnabled;
    /**
     * The manager's listener before setManager replaced it; operationEnd puts it back.
     */
    private HeatAllocCommandManager.OnDirectCounterOperationResponseListener originalListener;

    /**
     * The defaults describe add mode: no serial, empty alias, no encryption and a fixed default
     * manufacturer.
     */
    public DirectCounterUsesOperationsFragment() {
        encryptionType=DirectCounter.enEncryptionType.NONE;
        customEncryptionEnabled = false;
        wrongSn=false;
        deviceOperation = DeviceOperation.ADD;
        isReplacing=false;
        serialNumber=-1;
        retryDone = 0;
        checkCode=-1;
        alias="";
        manufacturerId=ManufacturerID.PERRY_ELECTRIC;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_direct_counter_editing_operation, container, false);
        coordinatorLayout=(CoordinatorLayout)view.findViewById(R.id.coordinatorLayout);
        edtSerialNumber=(EditText)view.findViewById(R.id.edtSerialNumber);
        edtAlias=(EditText)view.findViewById(R.id.edtName);
        spnManufacturerSelection=(Spinner)view.findViewById(R.id.spnManufacturerSelection);
        spnDeviceType=(Spinner)view.findViewById(R.id.spnDirectCounterTypeSelection);
        spnEncryptionSelection=(Spinner)view.findViewById(R.id.spnDeviceEncryptionSelection);
        edtEncryption=(EditText)view.findViewById(R.id.edtEncryption);
        ImageButton btnScanCode=(ImageButton)view.findViewById(R.id.btnScanCode);
        btnScanCode.setOnClickListener(this);

        // Both text fields copy their text into fields only on focus loss, through onFocusChange.
        edtSerialNumber.setHint("");
        edtAlias.setHint("");
        edtSerialNumber.setOnFocusChangeListener(this);
        edtAlias.setOnFocusChangeListener(this);
        // Done, enter or a null action only hides the keyboard; returning true consumes the key so
        // it does nothing else.
        edtAlias.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle=false;
                if (actionId==EditorInfo.IME_ACTION_DONE ||
                        actionId==EditorInfo.IME_FLAG_NO_ENTER_ACTION ||
                        actionId == EditorInfo.IME_NULL) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(edtAlias.getWindowToken(), 0);
                    handle=true;
                }
                return handle;
            }
        });
        // Same keyboard handling for the custom key field; its text is read later by sendRequest,
        // not here.
        edtEncryption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle=false;
                if (actionId==EditorInfo.IME_ACTION_DONE ||
                        actionId==EditorInfo.IME_FLAG_NO_ENTER_ACTION ||
                        actionId == EditorInfo.IME_NULL) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(edtEncryption.getWindowToken(), 0);
                    handle=true;
                }
                return handle;
            }
        });
        // The spinners must have adapters and listeners before setDefaultValue selects their
        // positions.
        setManufacturerSpinnner();
        setDeviceTypeSpinner();
        setEncryptionSpinner();
        // Only edit and replace pre-fill the form from the old counter, because in add mode
        // oldDirectCounter is null.
        if (deviceOperation != DeviceOperation.ADD) {
            setDefaultValue(btnScanCode);
        }
        return view;
    }

    @Override
    public void onResume()
    {
        // A fresh visit to the screen starts again with the full budget of 12 re-sends.
        retryDone=0;
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must run before any request; the previous listener is saved so operationEnd can give replies
     * back to it.
     */
    public void setManager(HeatAllocCommandManager manager)
    {
        originalListener=manager.getDirectAllocOperationsListener();
        heatManager=manager;
        heatManager.setOnDirectCounterOperationResponseListener(this);
    }

    /**
     * Must be set before onCreateView, because setDeviceTypeSpinner builds its entries and its
     * listener from this mode.
     */
    public void setCounterConsolidationMode(DirectCounter.enConsolidationMode consolidationMode)
    {
        m_ConsolidationMode=consolidationMode;
    }

    private void setManufacturerSpinnner()
    {
        // Entries come from a resource array, but only positions 0 and 1 are mapped; any other
        // position keeps the previous manufacturerId.
        String[] types = getResources().getStringArray (R.array.direct_counter_manufacturer_ids);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnManufacturerSelection.setAdapter(adapter);
        spnManufacturerSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to raw manufacturer value 6 and position 1 to raw value 4, the
                // same mapping setDefaultValue and onActivityResult use in reverse.
                if(position==0) {
                    manufacturerId=ManufacturerID.getManufacturer(6);
                }else{
                    if(position==1){
                        manufacturerId=ManufacturerID.getManufacturer(4);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds a two-entry list: the combined meter entry types[0], plus types[1] in heat-only mode
     * or types[2] in cool-only mode. For example, COOL_ONLY gives [types[0], types[2]], and
     * picking position 1 sets COOLING_METER. In any other mode the second entry stays null.
     */
    private void setDeviceTypeSpinner()
    {
        String[] types = getResources().getStringArray (R.array.direct_counter_device_type);
        String[] selectedType=new String[2];
        selectedType[0] = types[0];
        if (m_ConsolidationMode == DirectCounter.enConsolidationMode.HEAT_ONLY) {
            selectedType[1] = types[1];
        } else if (m_ConsolidationMode == DirectCounter.enConsolidationMode.COOL_ONLY) {
            selectedType[1] = types[2];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, selectedType);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDeviceType.setAdapter(adapter);
        spnDeviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 picks the single-purpose meter for the mode; if the mode is neither
                // HEAT_ONLY nor COOL_ONLY, the switch matches nothing and m_SelectedDevice keeps
                // its previous value.
                if(position==1) {
                    switch (m_ConsolidationMode) {
                        case HEAT_ONLY: {
                            m_SelectedDevice = DeviceType.HEAT_METER;
                            break;
                        }
                        case COOL_ONLY: {
                            m_SelectedDevice = DeviceType.COOLING_METER;
                            break;
                        }
                    }
                } else {
                    // Position 0, the combined entry, always means a heat and cooling meter.
                    m_SelectedDevice = DeviceType.HEAT_COOLING_METER;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only a listener is attached here; the spinner's entries are not set in this method.
     */
    private void setEncryptionSpinner()
    {
        spnEncryptionSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch(position) {
                    case 0: {
                        // No encryption clears the key; position 1 below leaves encryptionKey as
                        // it was.
                        encryptionKey="";
                        // nessuna crittografia
                        edtEncryption.setEnabled(false);
                        edtEncryption.setVisibility(View.INVISIBLE);
                        customEncryptionEnabled = false;
                        encryptionType=DirectCounter.enEncryptionType.NONE;
                        break;
                    }
                    case 1:
                    {
                        // Chiave di default della casa costruttrice
                        edtEncryption.setEnabled(false);
                        edtEncryption.setVisibility(View.INVISIBLE);
                        customEncryptionEnabled = false;
                        encryptionType=DirectCounter.enEncryptionType.MANUFACTURER_DEFAULT;
                        break;
                    }
                    case 2:
                    {
                        edtEncryption.setEnabled(true);
                        edtEncryption.setVisibility(View.VISIBLE);
                        // This copy is only provisional, because sendRequest reads the key text
                        // field again before it sends.
                        encryptionKey=edtEncryption.getText().toString();
                        customEncryptionEnabled = true;
                        encryptionType=DirectCounter.enEncryptionType.CUSTOM;
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Needs oldDirectCounter to be non-null. The name is always copied, but the serial and
     * encryption data are copied only when editing. When replacing, serialNumber stays -1 until
     * the user types or scans a new serial, so sendRequest refuses to send until then.
     */
    private void setDefaultValue(ImageButton btnScanCode)
    {
        edtAlias.setText(oldDirectCounter.getName());
        alias=oldDirectCounter.getName();
        edtSerialNumber.setEnabled(isReplacing);
        if(!isReplacing)
        {
            edtSerialNumber.setText(String.valueOf(oldDirectCounter.getSerialNumber()));
            serialNumber=oldDirectCounter.getSerialNumber();
            encryptionTypeAsInteger=oldDirectCounter.GetEncryptionType();
            encryptionKey=oldDirectCounter.GetEncryptionKey();
            btnScanCode.setEnabled(false);
        }

        // This block overrides the enabled state set above: replace allows a new serial and a new
        // scan, while edit keeps the serial locked and lets the other fields change.
        if (deviceOperation == DeviceOperation.REPLACE) {
            edtSerialNumber.setEnabled(true);
            spnDeviceType.setEnabled(true);
            spnManufacturerSelection.setEnabled(true);
            btnScanCode.setEnabled(true);
        } else {
            edtSerialNumber.setEnabled(false);
            spnDeviceType.setEnabled(true);
            spnManufacturerSelection.setEnabled(true);
            spnEncryptionSelection.setEnabled(true);
            edtEncryption.setEnabled(true);
            btnScanCode.setEnabled(false);
        }
        // Reverse of the manufacturer listener: raw value 6 selects position 0 and anything else
        // position 1; any meter other than the combined one selects type position 1.
        int manufacturerId = ManufacturerID.getRawValue(oldDirectCounter.getManufacturerId()) == 6 ? 0 : 1;
        int deviceType = oldDirectCounter.getDeviceType() != DeviceType.HEAT_COOLING_METER ? 1 : 0;

        spnManufacturerSelection.setSelection(manufacturerId);
        spnDeviceType.setSelection(deviceType);
        // Selecting the position runs the encryption listener, which sets encryptionType and shows
        // the key field only for position 2, so the old key is put back into the field only in
        // that case.
        spnEncryptionSelection.setSelection(encryptionTypeAsInteger);
        if(encryptionTypeAsInteger==2)
            edtEncryption.setText(encryptionKey);
    }

    /**
     * Must be called before the view is created so onCreateView pre-fills the form in replace
     * mode.
     */
    public void replacingOldDirectCounter(DirectCounter directCounter)
    {
        deviceOperation = DeviceOperation.REPLACE;
        isReplacing=true;
        oldDirectCounter=directCounter;
    }

    /**
     * Edit mode keeps the old serial; setDefaultValue copies it and locks the serial field.
     */
    public void editDirectCounter(DirectCounter directCounter)
    {
        deviceOperation = DeviceOperation.EDIT;
        oldDirectCounter=directCounter;
        isReplacing=false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This screen offers only transfer, never save.
        MenuItem menuItem=menu.findItem(R.id.btnSave);
        menuItem.setVisible(false);
        menuItem=menu.findItem(R.id.btnTransfer);
        menuItem.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cpad_association_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing focus runs onFocusChange, which copies the alias and serial into their fields
        // before sendRequest reads them; without it, text still being typed would be ignored.
        if(edtSerialNumber.hasFocus())
            edtSerialNumber.clearFocus();
        if(edtAlias.hasFocus())
            edtAlias.clearFocus();

        if (  item.getItemId() == R.id.btnTransfer )
        {
            // Stored so sendRequest can disable the pressed item while the request is in flight.
            this.item=item;
            sendRequest();
        }
        return true;
    }

    /**
     * Sends only when a serial is set and the alias is not empty; a custom key must also pass the
     * Utils length check. Add and replace first ask the manager whether such a counter exists,
     * while edit skips that check. If the counter exists, the serial text is cleared, a warning is
     * shown and the wait state ends.
     */
    private void sendRequest() {

        try {
            // The key is read from the text field here, so edits made after the spinner choice are
            // still sent.
            encryptionKey = edtEncryption.getText().toString();
            if (serialNumber != -1 && !alias.equals("")) {
                boolean callServer = true;
                if (customEncryptionEnabled) {
                    if (!Utils.isValidCustomEncryptionKeyLenght(encryptionKey)) {
                        callServer = false;
                    }
                }
                if (callServer) {
                    // The wait state started here is ended by an error, no-network or installation
                    // reply, or directly in the branches below where the counter already exists.
                    AppManager.getInstance().waitOperationCompletion();
                    item.setEnabled(false);
                    selectedMenuItem = item;
                    switch (deviceOperation) {
                        case REPLACE: {
                            if (!heatManager.directHeatAllocatorExists(serialNumber, m_SelectedDevice, manufacturerId)) {
                                heatManager.replaceDirectCounter(
                                        heatManager.createDirectCounter(serialNumber, alias, manufacturerId, m_SelectedDevice, m_ConsolidationMode, encryptionKey, encryptionType), oldDirectCounter
                                );
                            } else {
                                edtSerialNumber.setText("");
                                String deviceExistsMsg = getResources().getString(R.string.device_exists);
                                String attent = getResources().getString(R.string.attention);
                                AppManager.getInstance().showMessage(attent, deviceExistsMsg, -1);
                                AppManager.getInstance().endWaitOperationCompletion();
                            }
                            break;
                        }
                        case EDIT: {
                            heatManager.editDirectCounter(
                                    heatManager.createDirectCounter(serialNumber, alias, manufacturerId, m_SelectedDevice, m_ConsolidationMode, encryptionKey, encryptionType), oldDirectCounter
                            );
                            break;
                        }
                        default: {
                            if (!heatManager.directHeatAllocatorExists(serialNumber, m_SelectedDevice, manufacturerId)) {
                                heatManager.setNewDirectCounter(
                                        heatManager.createDirectCounter(serialNumber, alias, manufacturerId, m_SelectedDevice, m_ConsolidationMode, encryptionKey, encryptionType)
                                );
                            } else {
                                edtSerialNumber.setText("");
                                String deviceExistsMsg = getResources().getString(R.string.device_exists);
                                String attent = getResources().getString(R.string.attention);
                                AppManager.getInstance().showMessage(attent, deviceExistsMsg, -1);
                                AppManager.getInstance().endWaitOperationCompletion();
                            }
                            break;

                        }
                    }
                    // A request was handled, so the incomplete-fields message below is skipped.
                    return;
                }
            }

            // Reached when the serial is -1, the alias is empty, or a custom key fails the length
            // check.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.not_completed_fields, Snackbar.LENGTH_SHORT);
            View sb = snackbar.getView();
            TextView snackTextView = (TextView) sb.findViewById(R.id.snackbar_text);
            snackTextView.setTextColor(Color.RED);
            snackbar.show();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btnScanCode: {
                // The scanner opens only if the camera permission is already granted; otherwise
                // permission is requested and the user must press the button again.
                int checkPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), ScanActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 1 is not checked when the result comes back in
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                            CAMERA_REQUEST);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries extras is handled as a scan result, whatever the request or
        // result code.
        if(data!=null&& data.getExtras()!=null){
            String code=data.getStringExtra("Code");
            // Capiamo di che codice si tratta
            int type=data.getIntExtra("Type", Barcode.QR_CODE);

            if(code!=null) {
                try {
                    // A QR code is parsed by SerialNumberHandler, which supplies the serial, check
                    // code, manufacturer and meter type together.
                    if (type == Barcode.QR_CODE) {
                        SerialNumberHandler snHandler=new SerialNumberHandler(getContext(), code, SerialNumberHandler.CDOMEditingSection.FOR_DIRECT_COUNTER);
                        // Provo a ricavare il seriale
                        serialNumber=snHandler.getSerialNumber();
                        edtSerialNumber.setText(String.valueOf(snHandler.getSerialNumber()));
                        edtSerialNumber.clearFocus();
                        checkCode=snHandler.getCheckCode();
                        // Capiamo quale sia il costruttore del device
                        manufacturerId=snHandler.getManufacturer();
                        // Same positions as the spinner's entries: 0 Maddalena (6), 1 Engelmann (4).
                        spnManufacturerSelection.setSelection(ManufacturerID.getRawValue(manufacturerId) == 6 ? 0 : 1);
                        // The type too: 0 heat / cooling meter, 1 the heat or cooling meter of the mode.
                        spnDeviceType.setSelection(snHandler.getDeviceType() == DeviceType.HEAT_COOLING_METER ? 0 : 1);
                        // Once a QR code has filled them, the serial, manufacturer and type are
                        // locked so manual edits cannot disagree with the scanned code.
                        edtSerialNumber.setEnabled(false);
                        spnManufacturerSelection.setEnabled(false);
                        spnDeviceType.setEnabled(false);
                    } else {
                        // Any other barcode is taken as the serial number itself, in decimal
                        // digits.
                        serialNumber=Integer.valueOf(code);
                        edtSerialNumber.setText(code);
                        edtSerialNumber.clearFocus();
                    }
                } catch (UnvalidSerialNumberException e) {
                    e.printStackTrace();
                    edtSerialNumber.setText("");
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, e.getMessage(), Snackbar.LENGTH_LONG);
                    View sb = snackbar.getView();
                    TextView snackTextView = (TextView) sb.findViewById(R.id.snackbar_text);
                    snackTextView.setTextColor(Color.RED);
                    snackbar.show();
                }
            }else {
                // A result without a code shows the same length message that the serial field
                // uses.
                edtSerialNumber.setText("");
                Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.code_lenght_up_than_8, Snackbar.LENGTH_LONG);
                View sb = snackbar.getView();
                TextView snackTextView = (TextView) sb.findViewById(R.id.snackbar_text);
                snackTextView.setTextColor(Color.RED);
                snackbar.show();
            }

        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Runs only when a field loses focus. The alias is copied even when it is empty, because
     * sendRequest is what rejects an empty alias.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText currentEdit=(EditText)v;
        if(!hasFocus)
        {
            String msgError=null;
            int dataLength=currentEdit.getText().toString().trim().length();
            switch (currentEdit.getId()) {
                case R.id.edtName: {
                    alias=edtAlias.getText().toString();
                    break;
                }
                case R.id.edtSerialNumber: {
                    // The trimmed text must be 1 to 8 characters long; at most 8 digits always
                    // fits in an int. For example, "12345678" becomes 12345678, while "123456789"
                    // shows an error and leaves serialNumber unchanged.
                    if (dataLength < 1 || dataLength > 8) {
                        wrongSn=true;
                        msgError=getResources().getString(R.string.code_lenght_up_than_8);
                    } else {
                        wrongSn=false;
                        serialNumber= Integer.valueOf(edtSerialNumber.getText().toString());
                    }
                    break;
                }
            }
            // A null message clears any error shown earlier on the field.
            currentEdit.setError(msgError);
        }

    }


    /**
     * The callbacks with empty bodies are not used by this screen.
     */
    @Override
    public void onDirectCountersListRetrieved(DirectCountersContainer container) {

    }

    @Override
    public void onDirectCounterHystoricalResponse(HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>> hashMap, DirectCntrsRequestAndResponse request) {
    }

    /**
     * Each error reply ends the wait state and enables the item again. The first 12 errors re-send
     * the same request; the 13th leaves the screen without restoring the original listener.
     * Exceptions from a re-send are only printed.
     */
    @Override
    public void onDirectAllocOperationErrorResponse(RecivedPacketError errorCode, OperationCode operationCode) {
        AppManager.getInstance().endWaitOperationCompletion();
        selectedMenuItem.setEnabled(true);
        try {
            retryDone++;
            if (retryDone <= 12) {
                sendRequest();
            } else {
                getActivity().onBackPressed();
            }
        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }
    }


    /**
     * General errors end the wait state but do not re-send and do not re-enable the menu item.
     */
    @Override
    public void onOperationErrorResponse(RecivedPacketError errorCode, OperationCode code) {
        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void onDirectCountersEditedResponse() {

    }

    @Override
    public void onDirectCounterGetAlarms(DirectCountersAlarmContainer alarmContainer) {

    }

    @Override
    public void onDirectCounterGetSubstitutionEvents(DirectCounterSubstitutionEventContainer substitutionEventContainer) {
    }

    @Override
    public void onDirectCounterAlarmsRemoved() {

    }

    @Override
    public void onDirectCountersUsesListRetrived(DirectCountersContainer container, boolean operationSucced) {
    }

    /**
     * Success of add, edit or replace arrives here and closes the screen.
     */
    @Override
    public void onDirectCounterSetInstallationResponse() {
        operationEnd();
    }

    @Override
    public void onServerResponseWithHistoricalData(String response) {

    }

    /**
     * Ends the wait state so the user is not left waiting when the network is unavailable.
     */
    @Override
    public void noNetworkConnection() {
        AppManager.getInstance().endWaitOperationCompletion();
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onGeneralDiscoveryResponse(CPad cPad, boolean isUnknownCpad) {

    }

    @Override
    public void onGeneralDiscoveryEnd() {

    }

    @Override
    public void onGeneralWelcomeResponse() {

    }



    @Override
    public void onWMBUSTestStarted() {

    }

    @Override
    public void onWMBUSTestEnd() {

    }

    /**
     * Puts back the listener saved in setManager before leaving, so later replies reach the screen
     * underneath.
     */
    private void operationEnd()
    {
        heatManager.setOnDirectCounterOperationResponseListener(originalListener);
        AppManager.getInstance().endWaitOperationCompletion();
        getActivity().onBackPressed();
    }

    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse recivedPacketResponse, OperationCode operationCode) {
    }

    @Override
    public void onPinCheckResponse(PinCheckState pinCheckState)
    {

    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse packetResponse, OperationCode operationCode) {

    }

    @Override
    public void onGetInfo485PowerBar(RecivedPacketResponse response, OperationCode operationCode) {

    }
}
