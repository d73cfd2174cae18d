/*
 * Hosts the post-login fragment screens and handles app-level navigation. onCreate registers
 * itself and its progress bar with AppManager and creates a GeneralOperationManager whose
 * responses go to AppManager. It then opens either the CPad list or the home screen, depending on
 * the number of active CDoms and on the current one's PIN. Back presses use
 * AppManager.fragmentStackCount, which this activity decrements, and at 1 they switch to a
 * press-twice-to-exit prompt. The options menu handles home and logout itself and returns false
 * for fragment-specific buttons so the fragments receive them.
 */
package it.dornelor.cdom.c_pad_views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.login.model.LoginViewModel;
import it.dornelor.cdom.command_manager.GeneralOperationManager;
import it.dornelor.cdom.command_manager.OperationManager;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.util.List;


public class MainActivity extends AppCompatActivity implements OperationManager.OnOperationManagerResponseListener {

    /**
     * Set from the application context in onCreate. onBackPressed, onDestroy and the menu handlers
     * depend on it being set.
     */
    AppManager appManager;
    /**
     * Stays true for 2000 ms after the first back press at the root screen. A second press inside
     * that window exits the process.
     */
    private boolean backPressedToExitOnce = false;
    private boolean goBack = true;
    private boolean cannot_go_back_message_shown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Set AppManager
        appManager = (AppManager) getApplicationContext();
        appManager.setMainActivity(this);

        appManager.registerNetworkManagerReceiver(this);
        appManager.progressBar = findViewById(R.id.progressBar);

        // Operation responses are routed to AppManager as listener, not to this activity.
        appManager.generalOperationManager = new GeneralOperationManager(this);
        appManager.generalOperationManager.setOnGeneralOperationManagerResponseListener(appManager);


        // Any count other than exactly one active CDom, zero included, opens the CPad list so the
        // user can choose one.
        if (appManager.getAllActiveCdoms().size() != 1) {
            appManager.openListCPad(AppManager.FragmentTransactionType.REPLACE, false, true);
        } else {
            int pinCode = appManager.getCurrentCDom().getPinCode();

            // A PIN counts as valid only when it is positive and has exactly four decimal digits,
            // so 1000 to 9999. For example, 1234 opens home, while 123 or 0 fall back to the list.
            if (pinCode <= 0 || String.valueOf(pinCode).length() != 4) {
                appManager.openListCPad(AppManager.FragmentTransactionType.REPLACE, false, true);
            } else {
                appManager.openHome(AppManager.FragmentTransactionType.REPLACE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        try {
            // While AppManager.enableUserInteraction is false, back presses are ignored entirely.
            if (AppManager.getInstance().enableUserInteraction) {
                // With no selected CDom (serial -1) or no active CDoms, and the found-CDom view
                // not showing, the count is forced to 1. Back then goes straight to the exit
                // prompt instead of popping fragments.
                if (!appManager.isShowingFoundCDom && (appManager.getCurrentCDom().getSerialNumber() == -1 || appManager.getAllActiveCdoms().size() == 0))
                    appManager.fragmentStackCount = 1;

                if (appManager.fragmentStackCount == 1) {
                    exitHandler();
                } else {
                    // The count is decremented but clamped at 1; for example, 3 becomes 2.
                    // super.onBackPressed pops the fragment back stack, and invalidateOptionsMenu
                    // re-runs onCreateOptionsMenu to refresh the up arrow.
                    appManager.fragmentStackCount = (appManager.fragmentStackCount - 1 < 1) ? 1 : appManager.fragmentStackCount - 1;
                    super.onBackPressed();
                    invalidateOptionsMenu();
                }

            }
        } catch (Exception e) {
            // Any failure during back handling is logged through AppManager.setLogParam at ERROR
            // level, tagged with the current CDom serial number.
            String exMessage = new StringBuilder().append("OPERATION: Catch Error on back pressed - Message: ").
                    append(e.getMessage()).
                    append(" - CDOM SN ").append(appManager.getCurrentCDom().getSerialNumber()).toString();
            AppManager.getInstance().setLogParam("GENERAL OPERATION", exMessage, Log.ERROR);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appManager.unregisterNetworkManagerReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The up arrow is shown only when the fragment back stack has entries.
        boolean canBack = getSupportFragmentManager().getBackStackEntryCount() > 0;
        getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnHome:
                appManager.popToHome();
                return true;
            // These IDs belong to fragment menus. Returning false lets the framework pass the
            // selection on to the fragments' onOptionsItemSelected.
            case R.id.btnAddZone:
            case R.id.btnManageRtx:
            case R.id.btnManageCpad:
            case R.id.btnTransfer:
            case R.id.btnDeleteAlarmArchive:
            case R.id.btnTest:
            case R.id.btnAlarms:
            case R.id.btnSetSeason:
            case R.id.btnSave:
            case R.id.btnEditPeriods:
            case R.id.btnAddMeter:
            case R.id.btnAddHeatAllocator:
            case R.id.btnAddRtx:
            case R.id.btnAddValve:
            case R.id.btnAddDirectCoolCounter:
            case R.id.btnAddDirectHeatCounter:
            case R.id.btnBmsSettings:
            case R.id.btnEasyModeSettings:
            case R.id.btnCommonValveSettings:
            case R.id.btnWiredRelayBarSettings:
            case R.id.btnAdvancedThermoSettings:
            case R.id.btnThermoZoneProfileLevel:
                return false;
            case R.id.btnLogout: {
                // After confirmation, the login flag and stored account data are cleared and the
                // shared LoginViewModel is replaced with a fresh one. Login then opens with
                // NEW_TASK | CLEAR_TASK, so the current task and its activities are discarded.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.attention));
                builder.setMessage(getResources().getString(R.string.logout_confirm))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.yes), (dialog, whichButton) -> {
                            AppManager.setLoginActive(false);
                            AppManager.setAccountData("", "");
                            if (appManager.loginModel != null) {
                                appManager.loginModel.clearAccountData();
                            }
                            appManager.loginModel = new LoginViewModel();
                            appManager.showLoginActivity(this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            dialog.cancel();
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), (dialog, whichButton) -> dialog.cancel());
                final AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
            // Any other item, including the toolbar's up arrow, is treated as a back press.
            default:
                this.onBackPressed();
                return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are forwarded. They go to every attached fragment, whichever one
        // started the request.
        if (resultCode == RESULT_OK) {
            try {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first call shows a toast, sets backPressedToExitOnce and posts a Handler task that
     * clears it after 2000 ms. A call within that window ends the process with System.exit(0).
     */
    private void exitHandler() {
        if (backPressedToExitOnce) {
            System.exit(0);
        } else {
            this.backPressedToExitOnce = true;
            Toast.makeText(this, R.string.press_back_quit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedToExitOnce = false;
                }
            }, 2000);
        }
    }


    @Override
    public void noNetworkConnection() {
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onServerResponseWithHistoricalData(String serverResponse) {

    }

    @Override
    public void onGeneralWelcomeResponse() {

    }

    @Override
    public void onGeneralDiscoveryResponse(CPad cPad, boolean isUnknownCpad) {

    }

    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse response, OperationCode opCode) {

    }

    @Override
    public void onGeneralDiscoveryEnd() {

    }

    @Override
    public void onPinCheckResponse(PinCheckState pinCheckState) {

    }

    @Override
    public void onWMBUSTestStarted() {

    }

    @Override
    public void onWMBUSTestEnd() {

    }

    @Override
    public void onOperationErrorResponse(RecivedPacketError e, OperationCode operationCanceled) {

    }

    @Override
    public void onGetInfo485PowerBar(RecivedPacketResponse response, OperationCode opCode) {

    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse response, OperationCode opCode) {

    }

    private void initGeneralOperation() {
    }
}
