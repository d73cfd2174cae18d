/*
 * The main settings screen. Two rows open the C.PAD association and execution-time screens through
 * `AppManager`, and a switch writes the server-connection status into `AppManager`. A second
 * switch controls `AppManager.advancedMode`: turning it on is reverted at once, optionally
 * confirmed (which drops the server connection), and then checked against the C.DOM password
 * fetched through `RtxManager`. This fragment is the listener for that reply. Both switch
 * listeners route through `onClick`, including calls to `setChecked`, so the order of flag updates
 * and `setChecked` calls decides which branch runs on re-entry.
 */
package it.dornelor.cdom.c_pad_views.settings.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;

public class SettingsFragment extends Fragment implements View.OnClickListener, RtxManager.OnRtxManagerResponseListener {


    private SwitchCompat swcServer,swcAdvancedMode;
    private AppManager appManager = AppManager.getInstance();
    private FrameLayout coordinatorLayout;
    private LinearLayout  layoutServerSwitch = null;
    private LinearLayout  layAdvancedMode = null;
    /**
     * Holds the password typed in the dialog until `onGetGeneralGetPassword` compares it with the
     * device's reply.
     */
    public String inPwd="";
    private RtxManager rtxManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This is created once per fragment instance; its listener is set only just before the
        // password request.
        rtxManager = new RtxManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.settings));

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        LinearLayout layCpadAssociation = rootView.findViewById(R.id.layCpadAssociation);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayoutUses);
        layCpadAssociation.setOnClickListener(this);

        LinearLayout layExecutionTime = rootView.findViewById(R.id.layExecutionTime);

        swcAdvancedMode =  rootView.findViewById(R.id.swcAdvencedMode);
        // The switch mirrors the shared static flag, so it shows the current mode when the screen
        // is reopened.
        swcAdvancedMode.setChecked(AppManager.advancedMode);
        swcAdvancedMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                                // Delegates to `onClick`, so programmatic
                                                                // `setChecked` calls that change the state also pass
                                                                // through the advanced-mode logic.
                                                                onClick(swcAdvancedMode);
                                                            }
                                                        });
        layoutServerSwitch = rootView.findViewById(R.id.layServerSwitch);
        swcServer = (SwitchCompat) rootView.findViewById(R.id.swcServer);
        swcServer.setChecked(AppManager.isAppConnectedToServer());
        swcServer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Any change to the server switch unchecks advanced mode. If the mode was on, the
                // resulting `onClick` call takes the second branch and clears
                // `AppManager.advancedMode`.
                swcAdvancedMode.setChecked(false);
                AppManager.setAppServerConnectionStatus(b);
            }
        });


        layExecutionTime.setOnClickListener(this);

        layAdvancedMode = rootView.findViewById(R.id.layAdvancedMode);

        // Advanced mode is only offered for C.DOM firmware 129 and later
        int FwVersion = 0;
        // `FwVersion` stays 0 when the current C.DOM serial number is not in the map, so the row
        // is hidden. For example, 128 hides the row and 129 shows it.
        if (AppManager.getInstance().HashOfCdomsFwVersion.containsKey(AppManager.getInstance().getCurrentCDom().getSerialNumber())) {
            FwVersion = AppManager.getInstance().HashOfCdomsFwVersion.get(Integer.valueOf(AppManager.getInstance().getCurrentCDom().getSerialNumber()));
        }
        layAdvancedMode.setVisibility(FwVersion < 129 ? View.GONE : View.VISIBLE);


        this.getActivity().invalidateOptionsMenu();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing removes every item, so this screen shows no options menu at all.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }


    private void ShowPasswordPopUpDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Inserisci la password del C.DOM:");
        final EditText input = new EditText(getContext());
        // The typed text is masked as password dots.
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entered password is stored before the request, because the comparison
                // happens later in the reply callback.
                inPwd=input.getText().toString();
                try {
                    rtxManager.setOnRtxManagerResponseListener(SettingsFragment.this);
                    // The wait state started here is ended either in `onGetGeneralGetPassword` or
                    // in `onRtxManagerError`.
                    AppManager.getInstance().waitOperationCompletion();
                    rtxManager.GetGeneralGetPassword();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppManager.hideKeyboard(getContext(),input);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.hideKeyboard(getContext(),input);
                dialog.cancel();
            }
        });
        builder.show();
    }
    @Override
    public void onClick(View v){

        switch (v.getId()){
            case R.id.swcAdvencedMode:
                // This branch handles a user turning the switch on while the mode is off. The
                // second branch handles turning it off while the mode is on; other combinations do
                // nothing.
                if (!AppManager.advancedMode & swcAdvancedMode.isChecked()==true){

                    // The switch is reverted until the password is confirmed. The re-entrant
                    // `onClick` call from this change sees the mode off and the switch unchecked,
                    // so it matches neither branch.
                    swcAdvancedMode.setChecked(false);
                    // When connected to the server, the user must first confirm. "Yes" turns the
                    // server switch off before asking for the password; "No" leaves the server
                    // connected and advanced mode off.
                    if (AppManager.isAppConnectedToServer()) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                        String message = AppManager.getInstance().getResources().getString(R.string.info_message_settings) + "\n" + AppManager.getInstance().getResources().getString(R.string.info_message_procceed);
                        adb.setTitle(AppManager.getInstance().getResources().getString(R.string.warning));
                        adb.setMessage(message);
                        adb.setPositiveButton(AppManager.getInstance().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    swcServer.setChecked(false);
                                    ShowPasswordPopUpDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        adb.setNegativeButton(AppManager.getInstance().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                swcServer.setChecked(true);
                                dialog.cancel();
                            }
                        });
                        adb.show();

                    }else{
                        ShowPasswordPopUpDialog();
                    }
                }else if(AppManager.advancedMode & swcAdvancedMode.isChecked()==false){
                    // Turning the mode off needs no password and just clears the shared flag.
                    AppManager.advancedMode = false;
                }
                break;
            case R.id.layExecutionTime:
                appManager.openCommandExecutionTime();
                break;
            case R.id.layCpadAssociation:
                appManager.openCpadAssociation();
                break;


        }

    }
    @Override
    public void onRtxManagerError(String errorMessage, int errorCode) {
        // The wait is ended first so the operation in progress is released before the error is
        // shown in yellow.
        AppManager.getInstance().endWaitOperationCompletion();
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout,errorMessage, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void onRtxGetAlarmsEnd() {
    }
    @Override
    public void onRtxCompleteOperation() {

    }
    @Override
    public void onRtxGetResponse(RtxContainer rtxResponse) {

    }



    @Override
    public void onGetGeneralGetPassword(Object response) {
        // `compareTo` returns non-zero whenever the reply text differs from the typed password in
        // any character.
        if (response.toString().compareTo(inPwd) != 0){
            AppManager.getInstance().showMessage(AppManager.getInstance().getResources().getString(R.string.insert_cdom_pswd), AppManager.getInstance().getResources().getString(R.string.info_error_pswd_error), R.drawable.event_yellow);
            swcAdvancedMode.setChecked(false);
        }else{
            // The flag is set before the switch is checked. The re-entrant `onClick` then sees the
            // mode on and the switch checked, and matches neither branch. In the reverse order it
            // would open the password dialog again.
            AppManager.advancedMode = true;
            swcAdvancedMode.setChecked(true);
        }
        // This runs on both outcomes, ending the wait begun before the password request.
        AppManager.getInstance().endWaitOperationCompletion();
    }

}
