/*
 * Tests the app's entry path under Robolectric using the StandIns rule. LaunchActivity chooses
 * between LoginActivity and MainActivity based on the stored login. LoginActivity checks its
 * fields and then the server's reply. MainActivity picks its first fragment based on the stored
 * C-PADs. The three static helpers defined here are also used by HomeAndSettingsTest.
 */
package it.dornelor.cdom.c_pad_views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentCPadPairedList;
import it.dornelor.cdom.c_pad_views.home.HomeFragment;
import it.dornelor.cdom.c_pad_views.login.view.LoginActivity;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.testing.StandIns;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (LaunchActivity), the login form and MainActivity's first screen, against the
 * server and C-PAD stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAndLoginTest {

    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad.json");

    /**
     * Returns the class name of the next activity the given one started, or null. Each call
     * removes that start record, so a later call sees the one after it.
     */
    static String startedActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Returns the text of the message view of the latest dialog, or null when no dialog has been
     * shown since the last ShadowDialog.reset.
     */
    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static CPad storeCpad(String user, int pin) {
        AppManager.setAccountData(user, "secret1");
        CPad cpad = new CPad(1800000, pin, AppManager.getCpadRemotePort(), "127.0.0.2", new byte[]{2, 0, 0, 0, 0, 2}, "Casa");
        cpad.setUser(user);
        AppManager.getInstance().saveCDOM(cpad, true);
        return cpad;
    }

    /**
     * Each attempt builds a fresh LoginActivity connected to Wi-Fi, fills in both fields and
     * clicks login. The server's answer arrives later, so callers wait for it.
     */
    private LoginActivity login(String username, String password) {
        LoginActivity activity = StandIns.connectWifi(Robolectric.buildActivity(LoginActivity.class).setup().get());
        ((EditText) activity.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void startWithoutAStoredLoginOpensTheLoginScreen() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedActivity(launch));
    }

    @Test
    public void startWithAStoredLoginOpensMainAtOnceAndSyncsTheCpadsInTheBackground() {
        // With the login active and the account stored, LaunchActivity starts MainActivity right
        // away. The account's C-PAD list and firmware 134 arrive afterwards, which the waits below
        // check.
        AppManager.setLoginActive(true);
        AppManager.setAccountData("mario", "secret1");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedActivity(launch));

        StandIns.await("the C-PAD list of the account", () -> AppManager.getInstance().getAllCdoms("mario").size() == 1, 5000);
        CPad cpad = AppManager.getInstance().getAllCdoms("mario").get(0);
        assertEquals(1800000, cpad.getSerialNumber());
        assertEquals("Casa", cpad.getName());
        assertEquals(Integer.valueOf(134), AppManager.getInstance().HashOfCdomsFwVersion.get(1800000));
    }

    @Test
    public void aCpadWhosePinTheServerFlagsIsListedForACheckAtTheSignIn() {
        storeCpad("mario", 1234);
        JsonObject entry = new JsonObject();
        entry.addProperty("SerialNumber", 1800000);
        entry.addProperty("NeedToResetPin", true);
        // Replaces the account's first C-PAD entry in the cloud data with one that sets
        // NeedToResetPin, so the sign-in adds 1800000 to ListOfCDomsNeedToCheckPin.
        standIns.cloud.data.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Cdoms").set(0, entry);
        AppManager.setLoginActive(true);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        StandIns.await("the PIN check list", () -> AppManager.getInstance().ListOfCDomsNeedToCheckPin.contains(1800000), 5000);
    }

    @Test
    public void rightAccountOpensMainAndIsStored() {
        LoginActivity activity = login("mario", "secret1");
        // LoginActivity is finishing once a successful login has started MainActivity.
        StandIns.await("main screen", activity::isFinishing, 5000);
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertEquals(true, AppManager.getSharedPreferences("IsLoginActive", AppManager.SharedValueType.BOOL_TYPE));
        assertEquals("mario", AppManager.getSharedPreferences("Username", AppManager.SharedValueType.STRING_TYPE));
    }

    @Test
    public void wrongPasswordAndDisabledRoleAreRefused() {
        login("mario", "wrong-password");
        StandIns.await("refusal", () -> latestDialogMessage() != null, 5000);
        assertEquals("Wrong username or password", latestDialogMessage());

        // Clearing the dialogs ensures the second check reads the new refusal and not the first
        // dialog.
        ShadowDialog.reset();
        // The anna account is refused with "User not enabled" even with its own password, and no
        // activity is started.
        LoginActivity activity = login("anna", "secret3");
        StandIns.await("refusal", () -> latestDialogMessage() != null, 5000);
        assertEquals("User not enabled", latestDialogMessage());
        assertNull(startedActivity(activity));
    }

    @Test
    public void unreachableServerShowsAConnectionError() {
        System.setProperty(StandIns.SERVER_URL_SETTING, "http://127.0.0.1:9");
        login("mario", "secret1");
        StandIns.await("connection error", () -> latestDialogMessage() != null, 5000);
        assertTrue(latestDialogMessage().startsWith("Connection error"));
    }

    @Test
    public void formRefusesEmptyFieldsAndShortPasswords() {
        // Each case is refused on the form before any request is made: an empty password, a
        // four-character password, and an empty username. No activity is started and no dialog is
        // shown.
        LoginActivity activity = login("mario", "");
        assertNotNull(((EditText) activity.findViewById(R.id.edtPassword)).getError());
        activity = login("mario", "1234");
        assertEquals("The password is too short", ((EditText) activity.findViewById(R.id.edtPassword)).getError().toString());
        activity = login("", "secret1");
        assertNotNull(((EditText) activity.findViewById(R.id.edtUsername)).getError());
        assertNull(startedActivity(activity));
        assertNull(latestDialogMessage());
    }

    @Test
    public void mainOpensHomeForOneCpadWithAFourDigitPinElseTheList() {
        storeCpad("mario", 1234);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);

        CPad cpad = AppManager.getInstance().getCurrentCDom();
        // A three-digit PIN, 123, makes the next MainActivity open FragmentCPadPairedList instead
        // of home.
        cpad.setPinCode(123);
        AppManager.getInstance().updateCdom(cpad);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FragmentCPadPairedList);
    }
}
