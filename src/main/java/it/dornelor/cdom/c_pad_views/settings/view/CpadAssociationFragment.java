/*
 * A screen for editing the stored C.PAD serial number, PIN, IP address and remote port. When the
 * view is built, the shared `cpad` object is filled from `AppManager` and each stored value is
 * shown as the hint of its empty field. Leaving a field runs `onFocusChange`, which sets per-field
 * error flags. The Save menu item runs those same checks again and writes only the non-empty
 * fields into both `cpad` and `AppManager`. If anything was written, it makes `cpad` the current
 * device and shows a green confirmation.
 */
package it.dornelor.cdom.c_pad_views.settings.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.general_device.CPad;

public class CpadAssociationFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener{

    private EditText edtSerilaNumber, edtPin, edtIpAddress, edtPort;
    private CoordinatorLayout coordinatorLayout;
    private ImageButton btnScanCode;

    /**
     * This object is seeded from `AppManager` in `onCreateView`, so fields left empty on save keep
     * their stored values when it is handed over as the current C.PAD.
     */
    CPad cpad = new CPad();

    private final int CAMERA_REQUEST = 101;

    /**
     * These flags are set by `onFocusChange` and read together on save; any one set to true blocks
     * the whole save.
     */
    private boolean wrongSn = false;
    private boolean wrongPin = false;
    private boolean wrongIp = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cpad_association, container, false);

        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);

        edtSerilaNumber = rootView.findViewById(R.id.edtSerialNumber);
        edtPin = rootView.findViewById(R.id.edtPin);
        edtIpAddress = rootView.findViewById(R.id.edtIpAddress);
        edtPort = rootView.findViewById(R.id.edtPort);

        // The object is loaded before any edit, so a partial save still carries the other three
        // stored values.
        cpad.setSerialNumber(AppManager.getCpadSerialNumber());
        cpad.setPinCode(AppManager.getCpadPin());
        cpad.setIPaddress(AppManager.getCpadIpAddress());
        cpad.setRemotePort(AppManager.getCpadRemotePort());

        // Stored values appear only as hints and the fields start empty, which is why an empty
        // field on save means "keep the stored value".
        edtSerilaNumber.setHint(String.valueOf(AppManager.getCpadSerialNumber()));
        edtPin.setHint(String.valueOf(AppManager.getCpadPin()));
        edtIpAddress.setHint(String.valueOf(AppManager.getCpadIpAddress()));
        edtPort.setHint(String.valueOf(AppManager.getCpadRemotePort()));

        edtSerilaNumber.setOnFocusChangeListener(this);
        edtPin.setOnFocusChangeListener(this);
        edtIpAddress.setOnFocusChangeListener(this);
        edtPort.setOnFocusChangeListener(this);

        btnScanCode = (ImageButton) rootView.findViewById(R.id.btnScanCode);
        btnScanCode.setOnClickListener(this);

        // This asks the host activity to rebuild its menu, so `onPrepareOptionsMenu` runs again
        // for this screen.
        this.getActivity().invalidateOptionsMenu();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.btnTransfer);
        // The transfer action is hidden on this screen; only the items from
        // `cpad_association_menu` stay visible.
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.btnSave:

                boolean canSave = true;

                // Validation normally runs when a field loses focus; calling it with `hasFocus`
                // false forces the checks for a field that is still focused when Save is tapped.
                // The port has no check.
                onFocusChange(edtSerilaNumber, false);
                onFocusChange(edtPin, false);
                onFocusChange(edtIpAddress, false);

                // When any flag is set, control skips the save block and falls out of the switch
                // to `return false`.
                if (wrongIp || wrongPin || wrongSn){
                    canSave = false;
                }

                if (canSave) {
                    boolean saved = false;

                    String snTmp = this.edtSerilaNumber.getText().toString();

                    // Each field is applied only when non-empty; `saved` becomes true if at least
                    // one of the four was written.
                    if(!snTmp.equals("")){

                        cpad.setSerialNumber(Integer.valueOf (snTmp));

                        AppManager.setCpadSerialNumber(Integer.valueOf (snTmp));

                        saved = true;
                    }



                    String pinTmp = this.edtPin.getText().toString();

                    if(!pinTmp.equals("")){

                        cpad.setPinCode(Integer.valueOf (pinTmp));

                        AppManager.setCpadPin(Integer.valueOf (pinTmp));

                        saved = true;
                    }


                    String ipTmp = this.edtIpAddress.getText().toString();

                    if(!ipTmp.equals("")){

                        cpad.setIPaddress(ipTmp);

                        AppManager.setCpadIpAddress(ipTmp);

                        saved = true;
                    }


                    String portTmp = this.edtPort.getText().toString();

                    if(!portTmp.equals("")){

                        cpad.setRemotePort(Integer.valueOf (portTmp));

                        AppManager.setCpadRemotePort(Integer.valueOf (portTmp));

                        saved = true;
                    }


                    if (saved) {

                        // The current C.PAD is replaced only when something was written; a save
                        // with all fields empty shows nothing and still returns true.
                        AppManager.getInstance().setCurrentCpad(this.cpad);

                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, R.string.saved_data, Snackbar.LENGTH_SHORT);

                        View sbView = snackbar.getView();
                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.GREEN);
                        snackbar.show();
                    }

                    return true;
                }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText t = (EditText) v;

        String errMsg = null;

        if(!hasFocus){

            // The length is measured after trimming, so a field holding only spaces counts as
            // empty and passes every check.
            Integer dataLenght = t.getText().toString().trim().length();

            switch (t.getId()){

                case R.id.edtSerialNumber:

                    // A serial number longer than 7 characters is flagged, but no error message is
                    // set on the field.
                    if(dataLenght > 7){
                        wrongSn  = true;
                    }
                    else
                        wrongSn  = false;

                    break;

                case R.id.edtPin:

                    // An empty PIN is accepted and keeps the stored one; 1 to 3 characters are
                    // rejected. For example, "12" gives length 2 and is flagged, while "1234"
                    // passes.
                    if(dataLenght > 0 && dataLenght < 4) {
                        wrongPin = true;

                        errMsg = getResources().getString(R.string.pin_lenght_less_than_4);
                    }
                    else
                        wrongPin = false;

                    break;

                case R.id.edtIpAddress:

                    if(dataLenght > 1 && dataLenght < 8){
                        wrongIp = true;

                        errMsg = getResources().getString(R.string.not_valid_ip);
                    }
                    else
                        wrongIp = false;

                    break;
            }

            // For a field that passes, `errMsg` is still null, which clears any earlier error
            // marker. The port field has no case, so leaving it only clears its marker.
            t.setError(errMsg);
        }
    }

    @Override
    public void onClick(View v){

        switch (v.getId()){

            case R.id.btnScanCode:
                break;
        }
    }
}
