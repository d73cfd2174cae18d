/*
 * Collects a name and pin for one CPad passed in through setCpad. setCpad must run before
 * onCreateView, because the view reads the CPad's serial and name. Saving from the options menu
 * writes the pin and name into the CPad. Then, depending on whether it is unknown, had a prior pin
 * or needs a pin reset, the fragment reports an immediate YES_ANSWER or SERVER_CHECK_PIN, or
 * starts a pin check in DiscoveryManager. The pin-check callbacks hide the countdown, end
 * AppManager's wait state, and either re-enable Save or move on to the CPad list or home screen.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.discovery.model.DiscoveryManager;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.PinCheckState;

public class FragmentAddFoundCPad extends Fragment implements View.OnFocusChangeListener, DiscoveryManager.OnDiscoveryModelResponseListener {
    //inputText
    private EditText edtPin, edtName;
    private ProgressBar progressBar;
    private RelativeLayout secondsLayout;
    private TextView txtSeconds;
    /**
     * The pin the CPad had before the current save, or -1 until the first save. It picks the save
     * branch and where onPinCheckEndWithYes navigates.
     */
    private int currentPin = -1;

    /**
     * Set only when the unknown-CPad pin check starts, so the end callbacks can re-enable the item
     * that was disabled.
     */
    private MenuItem save = null;

    // set when the entered pin is too short; blocks saving
    private boolean wrongPin = false;

    // discovery model component
    private DiscoveryManager discoveryModel;
    private CPad cpad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_found_cpad, container, false);

        //init ui elements
        progressBar = view.findViewById(R.id.progressBar);
        this.edtPin = view.findViewById(R.id.edtCpadPIN);
        this.edtName = view.findViewById(R.id.edtCpadName);
        this.secondsLayout = view.findViewById(R.id.layoutSeconds);
        this.txtSeconds = view.findViewById(R.id.txtSeconds);
        this.edtPin.setOnFocusChangeListener(this);

        //when creating options menu, need to invalidate it.
        getActivity().invalidateOptionsMenu();

        // init discovery model
        this.discoveryModel = new DiscoveryManager(getActivity());
        this.discoveryModel.setOnDiscoveryModelResponseListener(this);

        edtName.setOnEditorActionListener((v, actionId, event) -> {
            // Moving focus from name to pin means a later focus loss on the pin field runs its
            // length check.
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION || actionId == EditorInfo.IME_NULL) {
                edtPin.requestFocus();
                return true;
            }
            return false;
        });

        edtPin.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION || actionId == EditorInfo.IME_NULL) {
                InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Done only hides the keyboard; saving still needs the menu item.
                in.hideSoftInputFromWindow(edtPin.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        // sn
        TextView txtSN = view.findViewById(R.id.txtCpadSN);
        txtSN.setText(String.valueOf(cpad.getSerialNumber()));

        // name
        if (cpad.getName() != null && !cpad.getName().equals("")) this.edtName.setText(cpad.getName());

        return view;
    }

    public void setCpad(CPad cpad) {
        this.cpad = cpad;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //menu for user input
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //hide the transfer option
        menu.findItem(R.id.btnTransfer).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // A Save tap while wrongPin is set returns false and changes nothing.
        if (menuItem.getItemId() == R.id.btnSave && !wrongPin) {
            String pin = this.edtPin.getText().toString();

            // set pin
            currentPin = cpad.getPinCode();
            if (!pin.equals(""))
                cpad.setPinCode(Integer.valueOf(pin));

            // set name
            cpad.setName(this.edtName.getText().toString());

            // For example, a previous pin of 1234 with no reset needed goes to the known/unknown
            // split. A previous pin of -1, or a reset flag, sends SERVER_CHECK_PIN instead.
            if (!cpad.isNeedToResetPin() && currentPin >= 0) {
                if (!cpad.isUnknownCdom()) {
                    // known cpad: accept the pin at once
                    secondsLayout.setVisibility(View.VISIBLE);
                    cpad.setUnknownCdom(false);
                    this.discoveryModel.setCpad(cpad);
                    this.discoveryModel.onPinCheckResponse(PinCheckState.YES_ANSWER);
                } else {
                    // unknown cpad: start the pin check and wait for its result
                    this.save = menuItem;
                    this.save.setEnabled(false);
                    secondsLayout.setVisibility(View.VISIBLE);
                    this.discoveryModel.startCPadPinCheck(cpad);
                }
            } else {
                // pin needs reset or no previous pin: let the server check the pin
                cpad.setUnknownCdom(false);
                this.discoveryModel.setCpad(cpad);
                this.discoveryModel.onPinCheckResponse(PinCheckState.SERVER_CHECK_PIN);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        if (!hasFocus) {
            String message = null;
            int number = editText.getText().toString().trim().length();
            switch(editText.getId()) {
                case R.id.edtCpadPIN:
                    // Checked on focus loss. A length of 1 to 3 sets wrongPin. A length of 0 or
                    // 4 and above clears it, so "1" is rejected and an empty field passes.
                    if (number > 0 && number < 4) {
                        wrongPin = true;
                        message = getResources().getString(R.string.pin_lenght_less_than_4);
                        break;
                    } else {
                        wrongPin = false;
                        break;
                    }
                default: break;
            }
            // A null message clears any earlier error, so correcting the pin removes the mark.
            editText.setError(message);
        }
    }

    // discovery model callbacks
    @Override
    public void onDiscovering(CPad lastCpadDiscovered) {
        // not used
    }

    @Override
    public void onDiscoveryError(String errorMessage) {
        // Hides the countdown but leaves Save as it is.
        this.secondsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDiscoveryEnd() {
        // not used
    }

    @Override
    public void onPinCheckEndDisabled(String errorMessage) {
        // This and the other two failing outcomes share one path: Save becomes usable again, the
        // wait ends and the countdown hides.
        this.save.setEnabled(true);
        AppManager.getInstance().endWaitOperationCompletion();
        this.secondsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPinCheckTimeOut(String errorMessage) {
        this.save.setEnabled(true);
        AppManager.getInstance().endWaitOperationCompletion();
        this.secondsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPinCheckWaiting(String waitingMessage) {
        // Shows each waiting message DiscoveryManager sends while the check runs.
        this.txtSeconds.setText(waitingMessage);
    }

    @Override
    public void onPinCheckEndWithNo(String errorMessage) {
        this.save.setEnabled(true);
        AppManager.getInstance().endWaitOperationCompletion();
        this.secondsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPinCheckEndWithYes(String infoMessage) {
        AppManager.getInstance().endWaitOperationCompletion();
        this.secondsLayout.setVisibility(View.INVISIBLE);

        // An unknown CPad that already had a pin returns to the CPad list. Any other case makes
        // this CPad the default, sets closingDiscoveryGUI and opens the home screen.
        if (currentPin >= 0 && cpad.isUnknownCdom()) {
            // go back to the cpad list
            AppManager.getInstance().popToCpadList();
        } else {
            this.discoveryModel.setDefaultCpad(cpad);
            AppManager.getInstance().closingDiscoveryGUI = true;
            AppManager.getInstance().openHomeFromDiscovery();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops the pin check so no callback reaches this fragment after it leaves its activity.
        this.discoveryModel.stopCDOMPinCheck();
    }
}
