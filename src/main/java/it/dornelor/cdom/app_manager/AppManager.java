/*
 * Serves as the process-wide hub that other screens reach through the static instance set in
 * onCreate. It keeps account and connection settings in SharedPreferences and the CDom records in
 * a DatabaseHandler, and caches the chosen CDom in memory. It also tracks a paging counter for RTX
 * reads and the network receiver's registration. The UI helpers post dialogs and touch locks onto
 * the main activity's UI thread. Navigation methods build a fragment, hand it its data through
 * setters, and pass it to showFragment, which keeps fragmentStackCount in step with the back
 * stack. setMainActivity must run before any navigation call, and onCreate must run before any
 * static helper.
 */
package it.dornelor.cdom.app_manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bugfender.sdk.Bugfender;
import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.BuildConfig;
import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.alarms.AlarmsFragment;
import it.dornelor.cdom.c_pad_views.bms.view.FragmentBmsSettings;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.view.DirectCounterUsesOperationsFragment;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentAddFoundCPad;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentCPadDiscovery;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentCPadPairedList;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentCPadPairing;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentNetworkParameters;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentNetworkType;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentSelectWifi;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.view.H2OMeterOperationsFragment;
import it.dornelor.cdom.c_pad_views.h2ouses.view.UsesFragment;
import it.dornelor.cdom.c_pad_views.h2ouses.view.WaterUsesGraphFragment;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.c_pad_views.heatuses.view.HeatUsesFragment;
import it.dornelor.cdom.c_pad_views.heatuses.view.HeatUsesGraphFragment;
import it.dornelor.cdom.c_pad_views.heatuses.view.HeatUsesOperationsFragment;
import it.dornelor.cdom.c_pad_views.home.HomeFragment;
import it.dornelor.cdom.c_pad_views.humidity.view.FragmentHumidityHome;
import it.dornelor.cdom.c_pad_views.humidity.view.FragmentHumidityZoneSettings;
import it.dornelor.cdom.c_pad_views.login.model.LoginViewModel;
import it.dornelor.cdom.c_pad_views.login.view.LoginActivity;
import it.dornelor.cdom.c_pad_views.powerBar.view.FragmentPowerBarSettings;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentManageRtx;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentRtxEditingOperation;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentRtxSettingsOperation;
import it.dornelor.cdom.c_pad_views.settings.view.CpadAssociationFragment;
import it.dornelor.cdom.c_pad_views.settings.view.OperationExecutionTimeFragment;
import it.dornelor.cdom.c_pad_views.settings.view.SettingsFragment;
import it.dornelor.cdom.c_pad_views.tapparelle.view.FragmentTapparelleHome;
import it.dornelor.cdom.c_pad_views.tapparelle.view.FragmentTapparelleSettingsOperation;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.ActivityProfilesManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentChangeSeason;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentCommonValveSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentSingleValveSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoHome;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoValveEditingOperation;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoZoneAdvancedSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoZoneEditingOperation;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoZoneLevels;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoregulationAdvancedSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentValves;
import it.dornelor.cdom.command_manager.GeneralOperationManager;
import it.dornelor.cdom.command_manager.H2OMetersCommandManager;
import it.dornelor.cdom.command_manager.HeatAllocCommandManager;
import it.dornelor.cdom.command_manager.OperationManager;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.DatabaseHandler;
import it.dornelor.cdom.tools.enumerator.AlarmDisplay;
import it.dornelor.cdom.tools.enumerator.AppRunState;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.enumerator.Role;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.SeasonName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The application: a singleton that holds the current CDom, the local CDom table, the account
 * preferences (file "CpadRemote") and the main activity, and opens every screen into the main
 * activity's fragment container.
 */
public class AppManager extends Application implements OperationManager.OnOperationManagerResponseListener {

    /**
     * ADD pushes the new screen onto the back stack so Back returns to the previous one. REPLACE
     * clears the stack and makes the new screen the root.
     */
    public enum FragmentTransactionType {ADD, REPLACE}

    /**
     * Picks which SharedPreferences getter the static getSharedPreferences uses, and so the type
     * of the returned Object that callers must cast to.
     */
    public enum SharedValueType {INT_TYPE, FLOAT_TYPE, STRING_TYPE, BOOL_TYPE}

    /**
     * Name of the private SharedPreferences file that holds every key this class reads or writes,
     * such as Username, Password and the Cpad* connection values.
     */
    private static final String PREFERENCES_FILE = "CpadRemote";
    /**
     * Returned by getCpadRemotePort until setCpadRemotePort stores a value, so a fresh install
     * still has a port to use.
     */
    private static final int DEFAULT_CPAD_REMOTE_PORT = 5001;

    /**
     * Bitmask of the RTX types this app handles, one bit per type index (bit i-1 for index i):
     * RTX1, RTX2, RTX8 for thermoregulation and dehumidification, the roller type for rollers.
     */
    public static final byte LSB_RTX_SUPPORTED_MASK = 0x07;
    /**
     * Same bits as LSB_RTX_SUPPORTED_MASK, kept as a separate constant. 0x07 sets bits 0 to 2, so
     * under the bit rule above it covers type indices 1 to 3.
     */
    public static final byte LSB_RTX_SUPPORTED_MASK_DEUM = 0x07;
    /**
     * 0x08 sets only bit 3, type index 4 under the rule above. It shares no bit with the 0x07
     * masks, so a type counts for rollers or for the other functions, never both.
     */
    public static final byte LSB_RTX_SUPPORTED_ROLLER_MASK = 0x08;
    /**
     * Zero, so this mask selects no type in the byte it is applied to.
     */
    public static final byte MSB_RTX_SUPPORTED_MASK = 0x00;

    /**
     * CDom models whose RS485 port drives a BMS instead of the wired relay bar (CdomModel raw values).
     */
    public static final Integer[] CDOM_MODELS_SUPPORT_BMS = {6};

    /**
     * Static, so it is shared by every screen and lives as long as the process. It is not saved to
     * preferences, so a restart sets it back to false.
     */
    public static boolean advancedMode = false;

    /**
     * Set once in onCreate. Every static helper dereferences it, so calling one before
     * Application.onCreate throws a NullPointerException.
     */
    private static AppManager instance;
    /**
     * Only changed through setAppServerConnectionStatus. Like advancedMode it resets to false when
     * the process restarts.
     */
    private static boolean appConnectedToServer = false;

    public String CDOM_SERVER_IP_ADDRESS = "https://service.example";
    public HashMap<Integer, Integer> HashOfCdomsFwVersion = new HashMap<>();
    public ArrayList<Integer> ListOfCDomsNeedToCheckPin = new ArrayList<>();
    public Role actualLoginRole;
    public LoginViewModel loginModel;
    public GeneralOperationManager generalOperationManager;
    public ProgressBar progressBar;
    public boolean enableUserInteraction = true;
    public boolean isShowingFoundCDom = false;
    public boolean closingDiscoveryGUI = false;
    /**
     * Counts the root screen as 1 plus one per back-stack entry. showFragment and popTo recompute
     * it, so code that pops the fragment manager directly leaves it stale.
     */
    public int fragmentStackCount = 1;

    private DatabaseHandler db;
    private SharedPreferences preferences;
    private CPad currentCpad;
    private AppCompatActivity mainActivity;
    /**
     * Created in onCreate but only registered by registerNetworkManagerReceiver.
     */
    private NetworkManagerReceiver networkManagerReceiver;
    /**
     * Non-null exactly while the receiver is registered. It remembers which context to unregister
     * from and blocks a second registration.
     */
    private Context receiverContext;
    private RtxApplication rtxApplicationFunctioRequired;
    /**
     * Running total for RTX paging. It grows through UpdateNumOfRtxAlreadyProcessed and only
     * returns to 0 through ResetNumOfRtxAlreadyProcessed.
     */
    private int numOfRtxAlreadyProcessed = 0;

    /**
     * Returns null until onCreate has run. Afterwards it is the Application object the system
     * created.
     */
    public static AppManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // instance is set before anything else so that code run later in this method can use the
        // static helpers. preferences must exist before saveInstallationDate reads it.
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        db = new DatabaseHandler(this);
        networkManagerReceiver = new NetworkManagerReceiver();
        saveInstallationDate();
    }

    /**
     * On the first run the installation date is stored; the general welcome sends it (month
     * 0-based, as Calendar gives it).
     */
    private void saveInstallationDate() {
        // Checking only the year key makes the write happen once per install. It happens again
        // only if the preferences file is cleared.
        if (preferences.contains("AppInstallationYear"))
            return;
        // The six fields are read from one Calendar snapshot and saved in a single apply, so they
        // always describe the same instant.
        Calendar now = Calendar.getInstance();
        preferences.edit()
                .putInt("AppInstallationYear", now.get(Calendar.YEAR))
                .putInt("AppInstallationMonth", now.get(Calendar.MONTH))
                .putInt("AppInstallationDay", now.get(Calendar.DAY_OF_MONTH))
                .putInt("AppInstallationHour", now.get(Calendar.HOUR_OF_DAY))
                .putInt("AppInstallationMinute", now.get(Calendar.MINUTE))
                .putInt("AppInstallationSecond", now.get(Calendar.SECOND))
                .apply();
    }

    /****************************************************************************************/
    /************************************ PREFERENCES ***************************************/
    /****************************************************************************************/

    public static Object getSharedPreferences(String key, SharedValueType type) {
        // A missing key returns the type's zero value: 0, 0f, false or an empty string. So an
        // unset value cannot be told apart from a stored zero.
        SharedPreferences prefs = instance.preferences;
        switch (type) {
            case INT_TYPE:
                return prefs.getInt(key, 0);
            case FLOAT_TYPE:
                return prefs.getFloat(key, 0f);
            case BOOL_TYPE:
                return prefs.getBoolean(key, false);
            // STRING_TYPE lands here as the default case, along with any value not listed above.
            default:
                return prefs.getString(key, "");
        }
    }

    /**
     * Both values go in one editor and one apply, so they are saved together. apply writes to disk
     * asynchronously, but a read right after sees the new values.
     */
    public static void setAccountData(String username, String password) {
        instance.preferences.edit().putString("Username", username).putString("Password", password).apply();
    }

    public static void setLoginActive(boolean active) {
        instance.preferences.edit().putBoolean("IsLoginActive", active).apply();
    }

    public static boolean isAppConnectedToServer() {
        return appConnectedToServer;
    }

    public static void setAppServerConnectionStatus(boolean connected) {
        appConnectedToServer = connected;
    }

    /**
     * True only when the signed-in role is INSTALLER. It is false while actualLoginRole is still
     * null.
     */
    public static boolean isInstallerModeEnabled() {
        return instance.actualLoginRole == Role.INSTALLER;
    }

    public static int getCpadSerialNumber() {
        // -1 means no serial number has been stored yet. getCurrentCDom also uses -1 to mark a
        // placeholder CDom.
        return instance.preferences.getInt("CpadSerialNumber", -1);
    }

    public static void setCpadSerialNumber(int serialNumber) {
        instance.preferences.edit().putInt("CpadSerialNumber", serialNumber).apply();
    }

    public static int getCpadPin() {
        // -1 means no PIN stored. A stored PIN of -1 would look the same as no PIN.
        return instance.preferences.getInt("CpadPin", -1);
    }

    public static void setCpadPin(int pin) {
        instance.preferences.edit().putInt("CpadPin", pin).apply();
    }

    public static String getCpadIpAddress() {
        // An empty string, rather than null, means no address has been saved.
        return instance.preferences.getString("CpadIpAddress", "");
    }

    public static void setCpadIpAddress(String ipAddress) {
        instance.preferences.edit().putString("CpadIpAddress", ipAddress).apply();
    }

    public static int getCpadRemotePort() {
        // Falls back to 5001 until a port is saved.
        return instance.preferences.getInt("CpadRemotePort", DEFAULT_CPAD_REMOTE_PORT);
    }

    public static void setCpadRemotePort(int port) {
        instance.preferences.edit().putInt("CpadRemotePort", port).apply();
    }

    public String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /****************************************************************************************/
    /************************************* CDOM STORE ***************************************/
    /****************************************************************************************/

    /**
     * Never null: with no CDom chosen it is the default row of the local table, else the only
     * active CDom of the user, else a CDom with serial number -1.
     */
    public CPad getCurrentCDom() {
        // The result is cached. Once a CDom, even the serial -1 placeholder, is chosen, later
        // calls return it without reading the database, until setCurrentCpad replaces it.
        if (currentCpad == null) {
            CPad cpad = db.getDefaultCpad();
            // the default row is read without its user: the C-PAD is the signed-in user's
            if (cpad != null)
                cpad.setUser((String) getSharedPreferences("Username", SharedValueType.STRING_TYPE));
            // The active list is read even when a default row exists, but it is used only when
            // there is no default.
            List<CPad> active = getAllActiveCdoms();
            // With no default row, exactly one active CDom is taken. Zero active, or two or more,
            // leave the choice open and fall through to the placeholder.
            if (cpad == null && active.size() == 1)
                cpad = active.get(0);
            // The placeholder is a new CPad whose only set field is serial number -1. Callers can
            // test for -1 instead of null.
            if (cpad == null) {
                cpad = new CPad();
                cpad.setSerialNumber(-1);
            }
            currentCpad = cpad;
        }
        return currentCpad;
    }

    public void setCurrentCpad(CPad cpad) {
        // Updates the cache and also stores the CDom as the default row, so after a restart
        // getCurrentCDom starts from it.
        currentCpad = cpad;
        db.setDefaultCpad(cpad);
    }

    public List<CPad> getAllActiveCdoms() {
        // Filters by the signed-in username from preferences. If no one is signed in, that is an
        // empty string.
        return db.getAllActiveCdoms((String) getSharedPreferences("Username", SharedValueType.STRING_TYPE));
    }

    public List<CPad> getAllCdoms(String user) {
        return db.getAllCpads(user);
    }

    public boolean saveCDOM(CPad cpad, boolean isNew) {
        // isNew picks an insert or an update. The boolean from DatabaseHandler is returned
        // unchanged.
        return isNew ? db.addCpad(cpad) : db.updateCpad(cpad);
    }

    public boolean updateCdom(CPad cpad) {
        return db.updateCpad(cpad);
    }

    public void removeCdom(CPad cpad) {
        db.deleteCpad(cpad);
    }

    public boolean CDomSupportBmsSettings() {
        // Arrays.asList over the Integer array finds the model by equals, so an int model is boxed
        // before the search. For example, model 6 gives index 0, so this returns true; model 5
        // gives -1, so false.
        return Arrays.asList(CDOM_MODELS_SUPPORT_BMS).indexOf(getCurrentCDom().getModel()) >= 0;
    }

    public boolean CDomSupportPowerBarSettings() {
        // The exact complement of BMS support: the current CDom offers either the BMS page or the
        // power-bar page, never both.
        return !CDomSupportBmsSettings();
    }

    public boolean CDomSupportThermoAdvancedSettings() {
        return true;
    }

    /****************************************************************************************/
    /************************************ RTX PAGING ****************************************/
    /****************************************************************************************/

    public void setRtxApplicationFunctioRequired(RtxApplication function) {
        // Remembers which RTX function the user is working in, so screens opened later can read it
        // back with getRtxApplicationFunctioRequired.
        rtxApplicationFunctioRequired = function;
    }

    public RtxApplication getRtxApplicationFunctioRequired() {
        return rtxApplicationFunctioRequired;
    }

    public void UpdateNumOfRtxAlreadyProcessed(byte count) {
        // The mask reads the byte as unsigned 0 to 255. For example, a count byte of (byte) 0xC8
        // adds 200, not -56.
        numOfRtxAlreadyProcessed += count & 0xFF;
    }

    public int GetNumOfRtxAlreadyProcessed() {
        return numOfRtxAlreadyProcessed;
    }

    public void ResetNumOfRtxAlreadyProcessed() {
        numOfRtxAlreadyProcessed = 0;
    }

    /****************************************************************************************/
    /*********************************** NETWORK ********************************************/
    /****************************************************************************************/

    public void registerNetworkManagerReceiver(Context context) {
        // A second call while registered is ignored, even with a different context. Call
        // unregisterNetworkManagerReceiver first to switch contexts.
        if (receiverContext != null)
            return;
        receiverContext = context;
        // This registers for the platform connectivity-change broadcast, so the receiver hears
        // later network changes.
        context.registerReceiver(networkManagerReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The current state is checked straight away as well, so registration does not wait for
        // the next broadcast to learn it.
        networkManagerReceiver.checkConnection(context);
    }

    public void unregisterNetworkManagerReceiver() {
        if (receiverContext == null)
            return;
        try {
            // Android throws IllegalArgumentException when the receiver is not registered with
            // that context. It is swallowed here, so the state below still resets.
            receiverContext.unregisterReceiver(networkManagerReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        // Clearing the context lets registerNetworkManagerReceiver register again.
        receiverContext = null;
    }

    public NetworkManagerReceiver getNetworkManagerReceiver() {
        return networkManagerReceiver;
    }

    /**
     * The phone's Wi-Fi IPv4 address in dotted form, or null without one.
     */
    public String getIpAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager or connection info is treated as address 0, and so returns null
        // just like an unconnected phone.
        int ip = (wifi == null || wifi.getConnectionInfo() == null) ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0)
            return null;
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /****************************************************************************************/
    /*********************************** UI HELPERS *****************************************/
    /****************************************************************************************/

    public void setMainActivity(AppCompatActivity activity) {
        // Stored without any lifecycle handling. Every UI helper and navigation method acts on
        // whichever activity was set last.
        mainActivity = activity;
    }

    public void waitOperationCompletion() {
        // The flag changes at once on the calling thread, while the progress bar and touch lock
        // follow later on the UI thread. Without an activity only the flag changes.
        enableUserInteraction = false;
        if (mainActivity == null)
            return;
        mainActivity.runOnUiThread(() -> {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until
            // endWaitOperationCompletion clears it. Each wait should therefore be paired with an
            // end call.
            mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        });
    }

    public void endWaitOperationCompletion() {
        enableUserInteraction = true;
        if (mainActivity == null)
            return;
        // Posted to the UI thread like the wait call, so a worker thread can end a wait when its
        // operation finishes.
        mainActivity.runOnUiThread(() -> {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        });
    }

    /**
     * @param icon a drawable resource, or -1 for none
     */
    public void showMessage(String title, String message, int icon) {
        if (mainActivity == null)
            return;
        // Building the dialog on the UI thread lets callers on network threads show messages.
        // Without a main activity the message is dropped silently.
        mainActivity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(title);
            if (icon != -1)
                builder.setIcon(icon);
            // Not cancelable, so Back and outside taps do nothing and only the OK button closes
            // the dialog.
            builder.setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton("OK", (dialog, id) -> dialog.cancel());
            builder.create().show();
        });
    }

    public void showNoNetworkMessage() {
        showMessage(getString(R.string.warning), getString(R.string.no_network_connection), android.R.drawable.ic_dialog_alert);
    }

    public void showHistoryDateOnToast(CoordinatorLayout layout, String date) {
        Snackbar snackbar = Snackbar.make(layout, getString(R.string.historical_data) + " " + date, Snackbar.LENGTH_LONG);
        // snackbar_text is the Material library's id for the snackbar's message view. It is looked
        // up to colour the text yellow.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or no input service just skips hiding, rather than throwing.
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showLoginActivity(Activity activity, int flags) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // setFlags replaces any flags already on the intent, so callers pass the full set, such as
        // the task-clearing ones.
        intent.setFlags(flags);
        activity.startActivity(intent);
    }

    /**
     * Logs to logcat and to Bugfender; level is an android.util.Log priority.
     */
    public void setLogParam(String master, String message, int level) {
        // Every message goes to logcat at its own priority, whatever happens in the switch below.
        Log.println(level, master, message);
        // Bugfender gets three levels: ERROR maps to e, WARN to w, and every other priority, such
        // as DEBUG, VERBOSE or ASSERT, falls to i.
        switch (level) {
            case Log.ERROR:
                Bugfender.e(master, message);
                break;
            case Log.WARN:
                Bugfender.w(master, message);
                break;
            default:
                Bugfender.i(master, message);
                break;
        }
    }

    /****************************************************************************************/
    /*********************************** NAVIGATION *****************************************/
    /****************************************************************************************/

    /**
     * REPLACE makes the fragment the root (back stack cleared); ADD puts it on top of the
     * current screen, named after its class so that popTo can find it.
     */
    private void showFragment(Fragment fragment, FragmentTransactionType type) {
        // mainActivity is used without a null check, so setMainActivity must have run first.
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        if (type == FragmentTransactionType.REPLACE) {
            // Pops the whole back stack immediately before replacing, so the new fragment becomes
            // the only screen and Back leaves the activity.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            fragmentStackCount = 1;
        } else {
            // ADD still uses replace, but the transaction is recorded on the back stack, so Back
            // restores the previous fragment. The simple class name is the key that popTo searches
            // for.
            fm.beginTransaction().replace(R.id.fragmentContainer, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName()).commit();
            fragmentStackCount++;
        }
        // Rebuilds the options menu so it matches the new screen and stack depth.
        mainActivity.invalidateOptionsMenu();
    }

    private void openFragment(Fragment fragment) {
        showFragment(fragment, FragmentTransactionType.ADD);
    }

    private void popTo(String name) {
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        // With an empty container there is nothing to pop. Otherwise flag 0 pops down to the named
        // entry and keeps it on top. If no entry has that name, popBackStackImmediate returns
        // false and the whole stack is cleared back to the root screen.
        if (fm.findFragmentById(R.id.fragmentContainer) != null
                && !fm.popBackStackImmediate(name, 0))
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Recomputed from the fragment manager rather than counted, so it matches the stack after
        // any pop. For example, two entries left give 3.
        fragmentStackCount = fm.getBackStackEntryCount() + 1;
        mainActivity.invalidateOptionsMenu();
    }

    /**
     * Home keeps the periodic general welcome to the current CDom running while it is open.
     */
    private void startGeneralWelcome() {
        // Skips if there is no manager or the periodic welcome is already running, so coming back
        // to Home does not start a second loop.
        if (generalOperationManager == null || generalOperationManager.isAutoGeneralWellcomeRunning())
            return;
        // The manager is pointed at the current CDom before the first welcome, so the welcome goes
        // to that CDom, or to the -1 placeholder when none is chosen.
        generalOperationManager.setNewCpad(getCurrentCDom());
        try {
            // An IOException in this first welcome is only logged; the periodic welcome below
            // starts anyway.
            generalOperationManager.generalWelcome(AppRunState.STARTING);
        } catch (IOException e) {
            setLogParam("GENERAL OPERATION", "GENERAL WELCOME - Error: " + e.getMessage(), Log.ERROR);
        }
        generalOperationManager.startAutoGeneralWellcome();
    }

    public void openHome(FragmentTransactionType type) {
        showFragment(new HomeFragment(), type);
        // The welcome starts after the Home fragment transaction is committed.
        startGeneralWelcome();
    }

    public void openHomeFromDiscovery() {
        // Same as openHome with REPLACE: arriving from discovery always clears the stack.
        showFragment(new HomeFragment(), FragmentTransactionType.REPLACE);
        startGeneralWelcome();
    }

    public void popToHome() {
        // If Home is not on the back stack, popTo clears to the root screen, whatever that is, and
        // the welcome still starts.
        popTo(HomeFragment.class.getSimpleName());
        startGeneralWelcome();
    }

    public void popToCpadList() {
        popTo(FragmentCPadPairedList.class.getSimpleName());
    }

    public void openListCPad(FragmentTransactionType type, boolean addToBackStack, boolean startup) {
        // A true addToBackStack forces ADD and overrides type. startup is not read here.
        showFragment(new FragmentCPadPairedList(), addToBackStack ? FragmentTransactionType.ADD : type);
    }

    public void openCPadDiscovery(FragmentTransactionType type) {
        showFragment(new FragmentCPadDiscovery(), type);
    }

    public void openCPadAdding(CPad cpad, FragmentTransactionType type) {
        FragmentAddFoundCPad fragment = new FragmentAddFoundCPad();
        fragment.setCpad(cpad);
        showFragment(fragment, type);
    }

    public void openCPadPairing(FragmentTransactionType type) {
        showFragment(new FragmentCPadPairing(), type);
    }

    public void openNetworkType() {
        openFragment(new FragmentNetworkType());
    }

    public void openSelectWifi() {
        openFragment(new FragmentSelectWifi());
    }

    public void openNetworkParameters(String ssid, String capabilities) {
        FragmentNetworkParameters fragment = new FragmentNetworkParameters();
        // The keys SSID and Protection must match the ones FragmentNetworkParameters reads from
        // its arguments.
        android.os.Bundle args = new android.os.Bundle();
        args.putString("SSID", ssid);
        args.putString("Protection", capabilities);
        fragment.setArguments(args);
        openFragment(fragment);
    }

    public void openSettings(FragmentTransactionType type) {
        showFragment(new SettingsFragment(), type);
    }

    public void openCommandExecutionTime() {
        openFragment(new OperationExecutionTimeFragment());
    }

    public void openCpadAssociation() {
        openFragment(new CpadAssociationFragment());
    }

    public void openThermoregulation() {
        openFragment(new FragmentThermoHome());
    }

    public void openWaterUses() {
        openFragment(UsesFragment.newInstance());
    }

    public void openHeatUses() {
        openFragment(HeatUsesFragment.newInstance());
    }

    public void openHumidity() {
        openFragment(new FragmentHumidityHome());
    }

    public void openTapparelle() {
        openFragment(new FragmentTapparelleHome());
    }

    /************************************ WATER / HEAT **************************************/

    public void openH2OOperation(H2OMeter meter, DeviceOperation operation, List<H2OMeter> meters) {
        H2OMeterOperationsFragment fragment = new H2OMeterOperationsFragment();
        // The meter list is set before edit or replace, so the fragment has it when it handles the
        // chosen meter. Any other operation passes no meter.
        fragment.setMeters(meters);
        if (operation == DeviceOperation.EDIT)
            fragment.editMeter(meter);
        else if (operation == DeviceOperation.REPLACE)
            fragment.replacingOldMeter(meter);
        openFragment(fragment);
    }

    public void openH2OMetersAlarms(List<H2OMeter> meters, AlarmDisplay display, H2OMetersCommandManager manager) {
        AlarmsFragment fragment = AlarmsFragment.newInstance();
        fragment.setMeters(meters);
        fragment.setAlarmsDisplay(display);
        fragment.setH2OMeterCommandmanager(manager);
        openFragment(fragment);
    }

    public void openWaterUsesGraph(AppCompatActivity activity, H2OMeter meter) {
        WaterUsesGraphFragment fragment = WaterUsesGraphFragment.newInstance(meter);
        // The meter is given twice, through the factory and through setMeter. The activity
        // parameter is not used.
        fragment.setMeter(meter);
        openFragment(fragment);
    }

    public void openHeatAllocOperation(HeatAlloc heatAlloc, DeviceOperation operation, HeatAllocCommandManager manager) {
        HeatUsesOperationsFragment fragment = new HeatUsesOperationsFragment();
        // The command manager is set before the edit or replace call. Any other operation opens
        // the fragment without a heat allocator.
        fragment.setManager(manager);
        if (operation == DeviceOperation.EDIT)
            fragment.editHeatAlloc(heatAlloc);
        else if (operation == DeviceOperation.REPLACE)
            fragment.replacingOldHeatAlloc(heatAlloc);
        openFragment(fragment);
    }

    public void openDirectCountersOperation(DirectCounter directCounter, DirectCounter.enConsolidationMode mode, DeviceOperation operation, HeatAllocCommandManager manager) {
        DirectCounterUsesOperationsFragment fragment = new DirectCounterUsesOperationsFragment();
        fragment.setManager(manager);
        // Manager and consolidation mode are set before the counter is handed over. As with the
        // other operation screens, only EDIT and REPLACE pass the counter.
        fragment.setCounterConsolidationMode(mode);
        if (operation == DeviceOperation.EDIT)
            fragment.editDirectCounter(directCounter);
        else if (operation == DeviceOperation.REPLACE)
            fragment.replacingOldDirectCounter(directCounter);
        openFragment(fragment);
    }

    public void openHeatAlarms(List<RadioDevice> devices, AlarmDisplay display, HeatAllocCommandManager manager) {
        AlarmsFragment fragment = AlarmsFragment.newInstance();
        fragment.setRadioDevice(devices);
        fragment.setAlarmsDisplay(display);
        fragment.setHeatAllocCommandManager(manager);
        openFragment(fragment);
    }

    public void openHeatUsesGraph(AppCompatActivity activity, RadioDevice device) {
        HeatUsesGraphFragment fragment = new HeatUsesGraphFragment();
        fragment.setRadioDevice(device);
        openFragment(fragment);
    }

    /********************************** THERMOREGULATION ************************************/

    public void openAddThermoZone(ThermoManager thermoManager, DeviceOperation operation, ThermoZone zone) {
        FragmentThermoZoneEditingOperation fragment = new FragmentThermoZoneEditingOperation();
        fragment.setThermoManager(thermoManager);
        fragment.setDeviceOperation(operation);
        fragment.setCurrentZone(zone);
        openFragment(fragment);
    }

    public void openCommonValveSettings(ThermoManager thermoManager, ThermoZonesContainer zonesContainer) {
        FragmentCommonValveSettings fragment = FragmentCommonValveSettings.newInstance();
        fragment.setThermoManager(thermoManager);
        // The fragment gets the container's own valve-settings view model, so the two share that
        // view model.
        fragment.SetValveSettingsViewModel(zonesContainer.GetValveSettingsViewModel());
        openFragment(fragment);
    }

    public void openChangeSeasonOption(SeasonName season, ThermoManager thermoManager) {
        FragmentChangeSeason fragment = new FragmentChangeSeason();
        fragment.setCurrentSeason(season);
        fragment.setThermoManager(thermoManager);
        openFragment(fragment);
    }

    public void openManageRTX(RtxApplication function, ThermoZonesContainer zonesContainer, Fragment caller) {
        FragmentManageRtx fragment = new FragmentManageRtx();
        // Only function and container reach the fragment; the caller argument is not used.
        fragment.setIdFunction(function, zonesContainer);
        openFragment(fragment);
    }

    public void openWiredRelayBarSettings(ThermoZonesContainer zonesContainer, ThermoManager thermoManager) {
        FragmentPowerBarSettings fragment = new FragmentPowerBarSettings();
        // The power-bar page gets only the zone list, while the BMS page below gets the whole
        // container.
        fragment.setParameter(zonesContainer.getZones(), thermoManager);
        openFragment(fragment);
    }

    public void openBmsSettings(ThermoZonesContainer zonesContainer, ThermoManager thermoManager) {
        FragmentBmsSettings fragment = new FragmentBmsSettings();
        fragment.setParameter(zonesContainer, thermoManager);
        openFragment(fragment);
    }

    public void openThermoregulationAdvancedSettings(ThermoZonesContainer zonesContainer, ThermoManager thermoManager, int cdomModel) {
        FragmentThermoregulationAdvancedSettings fragment = new FragmentThermoregulationAdvancedSettings();
        fragment.setParameter(zonesContainer.getZones(), thermoManager, cdomModel);
        openFragment(fragment);
    }

    public void openThermoProfile(int zoneId, String zoneName, SeasonName season, float t1SetPoint, float t2SetPoint, float t3SetPoint, AppCompatActivity activity) {
        // Profiles open as a separate activity, not in the fragment container, so
        // fragmentStackCount and the back stack are left unchanged.
        Intent intent = new Intent(activity, ActivityProfilesManager.class);
        intent.putExtra("ZoneId", zoneId);
        intent.putExtra("ZoneName", zoneName);
        // SeasonName goes in as a Serializable extra, since enums are Serializable. The receiving
        // activity must read it with getSerializableExtra.
        intent.putExtra("SeasonName", season);
        intent.putExtra("T1SetPoint", t1SetPoint);
        intent.putExtra("T2SetPoint", t2SetPoint);
        intent.putExtra("T3SetPoint", t3SetPoint);
        activity.startActivity(intent);
    }

    public void openThermoValvesMenu(int zoneId) {
        FragmentValves fragment = new FragmentValves();
        fragment.setZoneId(zoneId);
        openFragment(fragment);
    }

    public void openThermoZoneLevels(ThermoManager thermoManager, int zoneId) {
        FragmentThermoZoneLevels fragment = new FragmentThermoZoneLevels();
        fragment.setThermoManager(thermoManager);
        fragment.setCurrentZoneId(zoneId);
        openFragment(fragment);
    }

    public void openThermoZoneAdvancedSettings(ThermoManager thermoManager, int zoneId) {
        FragmentThermoZoneAdvancedSettings fragment = new FragmentThermoZoneAdvancedSettings();
        fragment.setThermoManager(thermoManager);
        fragment.SetInfoZone(zoneId);
        openFragment(fragment);
    }

    public void openThermoValveOperation(DeviceOperation operation, RadioValve valve, ThermoManager thermoManager) {
        FragmentThermoValveEditingOperation fragment = new FragmentThermoValveEditingOperation();
        fragment.setDeviceOperation(operation);
        fragment.setCurrentValve(valve);
        fragment.setThermoManager(thermoManager);
        openFragment(fragment);
    }

    public void openValveSettings(DeviceOperation operation, RadioValve valve, ThermoManager thermoManager) {
        FragmentSingleValveSettings fragment = new FragmentSingleValveSettings();
        // The manager is set before the operation and valve, and the valve is passed through
        // setCurrentRtx.
        fragment.setThemroManager(thermoManager);
        fragment.setDeviceOperation(operation);
        fragment.setCurrentRtx(valve);
        openFragment(fragment);
    }

    public void openThermoValvesAlarms(List<RadioValve> valves, AlarmDisplay display) {
        AlarmsFragment fragment = AlarmsFragment.newInstance();
        fragment.setRadioValve(valves);
        fragment.setAlarmsDisplay(display);
        openFragment(fragment);
    }

    public void openHumiditySettings(DeviceOperation operation, ThermoManager thermoManager, RtxApplication function, List<ThermoZone> zones, int zoneIndex, float t3) {
        FragmentHumidityZoneSettings fragment = new FragmentHumidityZoneSettings();
        fragment.setDeviceOperation(operation);
        fragment.setThermoManager(thermoManager);
        fragment.setIdFunction(function);
        // zoneIndex selects the zone in zones. It is handed over with the list and t3 in one call.
        fragment.SetInfoZones(zones, zoneIndex, t3);
        openFragment(fragment);
    }

    /**************************************** RTX *******************************************/

    public void openRtxOperation(DeviceOperation operation, Rtx rtx, RtxManager rtxManager, RtxApplication function, byte[] rtxForFunction) {
        FragmentRtxEditingOperation fragment = new FragmentRtxEditingOperation();
        fragment.setDeviceOperation(operation);
        fragment.setCurrentRtx(rtx);
        fragment.setRtxManager(rtxManager);
        fragment.setIdFunction(function);
        // The byte array of RTX for the chosen function is passed on as given.
        fragment.setRtxForRelativeFunctionArray(rtxForFunction);
        openFragment(fragment);
    }

    public void openRtxSettings(DeviceOperation operation, Rtx rtx, RtxManager rtxManager, RtxApplication function, byte[] rtxForFunction, List<ThermoZone> zones) {
        FragmentRtxSettingsOperation fragment = new FragmentRtxSettingsOperation();
        // Function and zones are set first, before the function's RTX array, manager, operation
        // and RTX.
        fragment.setIdFunction(function, zones);
        fragment.setRtxForRelativeFunctionArray(rtxForFunction);
        fragment.setRtxManager(rtxManager);
        fragment.setDeviceOperation(operation);
        fragment.setCurrentRtx(rtx);
        openFragment(fragment);
    }

    public void openTapparelleSettings(Rtx rtx, RtxManager rtxManager) {
        FragmentTapparelleSettingsOperation fragment = new FragmentTapparelleSettingsOperation();
        fragment.setCurrentRtx(rtx);
        fragment.setRtxManager(rtxManager);
        openFragment(fragment);
    }

    public void openRtxAlarms(List<Rtx> rtx, AlarmDisplay display) {
        AlarmsFragment fragment = AlarmsFragment.newInstance();
        fragment.setRtx(rtx);
        fragment.setAlarmsDisplay(display);
        openFragment(fragment);
    }

    /****************************************************************************************/
    /************************* OPERATION MANAGER RESPONSES (general) ************************/
    /****************************************************************************************/

    @Override
    public void onPinCheckResponse(PinCheckState pinState) {
    }

    /**
     * Left empty, like most callbacks here: those results are handled by the listeners that issued
     * the operations.
     */
    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse data, OperationCode opCode) {
    }

    @Override
    public void onGeneralDiscoveryResponse(CPad cpad, boolean isUnknownCpad) {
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
    public void onGetInfo485PowerBar(RecivedPacketResponse data, OperationCode opCode) {
    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse data, OperationCode opCode) {
    }

    @Override
    public void onOperationErrorResponse(RecivedPacketError error, OperationCode opCode) {
        // Errors only reach the log at WARN level, which also sends them to Bugfender. No dialog
        // is shown.
        setLogParam("GENERAL OPERATION", "GENERAL OPERATION - Error " + error + " for " + opCode, Log.WARN);
    }

    @Override
    public void onWMBUSTestEnd() {
    }

    @Override
    public void onServerResponseWithHistoricalData(String data) {
    }

    @Override
    public void noNetworkConnection() {
        // The lack of a network is the one callback here that the user sees, through the shared
        // warning dialog.
        showNoNetworkMessage();
    }
}
