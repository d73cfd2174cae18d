/*
 * Tests MainActivity's home screen and its settings using the StandIns rule. Before each test,
 * openHome stores one C-PAD for the user mario and builds a MainActivity connected to Wi-Fi. The
 * helpers read the fragment in R.id.fragmentContainer after idling the main looper, press views by
 * id, and go back only once AppManager reports that user interaction is enabled. The tests cover
 * navigation, the fragment stack, logout, the server and advanced-mode switches, the
 * execution-time list, manual association and the welcome messages, which they check through the
 * data that the C-PAD in StandIns records.
 */
package it.dornelor.cdom.c_pad_views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentCPadPairedList;
import it.dornelor.cdom.c_pad_views.h2ouses.view.UsesFragment;
import it.dornelor.cdom.c_pad_views.heatuses.view.HeatUsesFragment;
import it.dornelor.cdom.c_pad_views.home.HomeFragment;
import it.dornelor.cdom.c_pad_views.humidity.view.FragmentHumidityHome;
import it.dornelor.cdom.c_pad_views.login.view.LoginActivity;
import it.dornelor.cdom.c_pad_views.settings.view.CpadAssociationFragment;
import it.dornelor.cdom.c_pad_views.settings.view.OperationExecutionTimeFragment;
import it.dornelor.cdom.c_pad_views.settings.view.SettingsFragment;
import it.dornelor.cdom.c_pad_views.tapparelle.view.FragmentTapparelleHome;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoHome;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static it.dornelor.cdom.c_pad_views.StartAndLoginTest.latestDialogMessage;
import static it.dornelor.cdom.c_pad_views.StartAndLoginTest.startedActivity;
import static it.dornelor.cdom.c_pad_views.StartAndLoginTest.storeCpad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, navigation, logout, settings and the periodic welcome, on MainActivity with one stored
 * C-PAD (the stand-in's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeAndSettingsTest {

    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad.json");

    private MainActivity main;

    @Before
    public void openHome() {
        // The stored C-PAD has serial 1800000 and PIN 1234. One stored C-PAD with a four-digit PIN
        // makes MainActivity open HomeFragment instead of the paired list, as StartAndLoginTest
        // checks.
        storeCpad("mario", 1234);
        // Firmware 134 for serial 1800000 is the same value that the sign-in gives in
        // StartAndLoginTest.
        AppManager.getInstance().HashOfCdomsFwVersion.put(1800000, 134);
        // advancedMode is a static field, so its value carries over between tests. Setting it to
        // false first ensures that turning the switch on opens the password dialog.
        AppManager.advancedMode = false;
        main = StandIns.connectWifi(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Idling first lets pending fragment transactions commit; without it findFragmentById could
     * still return the previous screen.
     */
    private Fragment screen() {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private static EditText passwordField(AlertDialog dialog) {
        return firstEditText(dialog.getWindow().getDecorView());
    }

    /**
     * Searches the views depth-first and returns the first EditText it finds, or null if there is
     * none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Waits up to 5000 ms for AppManager.enableUserInteraction before pressing back, so the press
     * comes after the current screen's operation has finished.
     */
    private void back() {
        StandIns.await("the screen's operation", () -> AppManager.getInstance().enableUserInteraction, 5000);
        main.onBackPressed();
    }

    @Test
    public void homeShowsTheCpadAndOpensEveryArea() {
        // The user name label is expected with a space in front of it.
        assertEquals("CDOM Casa", ((TextView) main.findViewById(R.id.txtCdomName)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.txtAppVersion)).getText().toString().endsWith("1.2.6.5"));
        assertEquals(" mario", ((TextView) main.findViewById(R.id.txtUserName)).getText().toString());

        // buttons and screens are parallel arrays: button i must open screens[i], and the back
        // press after it must return to HomeFragment before the next button is tried.
        int[] buttons = {R.id.imgBtnTermoregulation, R.id.imgBtnWaterUses, R.id.imgBtnHeatUse, R.id.imgBtnHumidity, R.id.imgBtnTapparelle, R.id.imgBtnSettings};
        Class<?>[] screens = {FragmentThermoHome.class, UsesFragment.class, HeatUsesFragment.class, FragmentHumidityHome.class, FragmentTapparelleHome.class, SettingsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(screens[i], screen().getClass());
            back();
            assertTrue(screen() instanceof HomeFragment);
        }

        // The paired C-PAD list is opened from an activity menu item, not from a view on home.
        shadowOf(main).clickMenuItem(R.id.btnManageCpad);
        assertTrue(screen() instanceof FragmentCPadPairedList);
    }

    @Test
    public void backHomeItemAndExitWarning() {
        click(R.id.imgBtnSettings);
        screen();
        // OperationExecutionTimeFragment opens from inside Settings, so back must land on
        // SettingsFragment, not on home.
        click(R.id.layExecutionTime);
        assertTrue(screen() instanceof OperationExecutionTimeFragment);
        back();
        assertTrue(screen() instanceof SettingsFragment);

        click(R.id.layCpadAssociation);
        assertTrue(screen() instanceof CpadAssociationFragment);
        // The home menu item goes from two levels deep straight to HomeFragment and leaves a
        // fragment stack count of 1.
        shadowOf(main).clickMenuItem(R.id.btnHome);
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(1, AppManager.getInstance().fragmentStackCount);

        // Back on home with a stack of one does not quit right away; it shows the press_back_quit
        // toast.
        back();
        assertEquals(main.getString(R.string.press_back_quit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheAccountAndOpensLogin() {
        // The login is marked active so that logout has something to clear. The positive button of
        // the confirmation dialog is then pressed.
        AppManager.setLoginActive(true);
        shadowOf(main).clickMenuItem(R.id.btnLogout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After logout, IsLoginActive is false, Username is an empty string and LoginActivity has
        // been started.
        assertEquals(false, AppManager.getSharedPreferences("IsLoginActive", AppManager.SharedValueType.BOOL_TYPE));
        assertEquals("", AppManager.getSharedPreferences("Username", AppManager.SharedValueType.STRING_TYPE));
        assertEquals(LoginActivity.class.getName(), startedActivity(main));
    }

    @Test
    public void serverSwitchAndAdvancedModeBehindTheCpadPassword() {
        click(R.id.imgBtnSettings);
        screen();
        SwitchCompat server = main.findViewById(R.id.swcServer);
        // The server switch sets AppManager.isAppConnectedToServer in both directions without any
        // dialog.
        server.setChecked(true);
        assertTrue(AppManager.isAppConnectedToServer());
        server.setChecked(false);
        assertFalse(AppManager.isAppConnectedToServer());

        // Two rounds: first the wrong password 0000, then the C-PAD's password from StandIns.
        // ShadowDialog.reset clears the dialogs Robolectric has tracked, so getLatestDialog
        // returns the one this round's switch opens.
        for (String password : new String[]{"0000", standIns.cpad().password()}) {
            ShadowDialog.reset();
            ((SwitchCompat) main.findViewById(R.id.swcAdvencedMode)).setChecked(true);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText input = passwordField(dialog);
            input.setText(password);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Each password is checked with the C-PAD, so the next round waits until user
            // interaction is enabled again.
            StandIns.await("password read", () -> AppManager.getInstance().enableUserInteraction, 5000);
        }
        // Only the right password, entered in the second round, leaves both advancedMode and the
        // switch on.
        assertTrue(AppManager.advancedMode);
        assertTrue(((SwitchCompat) main.findViewById(R.id.swcAdvencedMode)).isChecked());
    }

    @Test
    public void wrongCpadPasswordKeepsAdvancedModeOff() {
        click(R.id.imgBtnSettings);
        screen();
        ((SwitchCompat) main.findViewById(R.id.swcAdvencedMode)).setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        (passwordField(dialog)).setText("0000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refusal shows up as a dialog with the info_error_pswd_error text, after which
        // advancedMode must still be false.
        StandIns.await("refusal", () -> main.getString(R.string.info_error_pswd_error).equals(latestDialogMessage()), 5000);
        assertFalse(AppManager.advancedMode);
    }

    @Test
    public void executionTimesShowTheTimeOfAnAnsweredDiscovery() throws Exception {
        // Runs a discovery directly. The test then waits until its duration is stored as
        // GENERAL_DISCOVERY in the CpadRemote preferences.
        AppManager.getInstance().generalOperationManager.startDiscovery(AppManager.getInstance().getIpAddress(), false, false);
        StandIns.await("discovery time", () -> main.getSharedPreferences("CpadRemote", Context.MODE_PRIVATE).contains("GENERAL_DISCOVERY"), 5000);
        // The default of -1 only applies if the key is missing, and the wait above ensures it is
        // present.
        float seconds = main.getSharedPreferences("CpadRemote", Context.MODE_PRIVATE).getFloat("GENERAL_DISCOVERY", -1);

        click(R.id.imgBtnSettings);
        screen();
        click(R.id.layExecutionTime);
        screen();
        RecyclerView list = main.findViewById(R.id.lvTimeList);
        // Measuring and laying out by hand gives the RecyclerView 720x1280 px, which is the
        // 360x640 dp screen at xhdpi's factor of 2, so it binds rows. Without a layout,
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // There are five timing rows. The first shows the stored float followed by " sec.", so
        // 1.5f becomes "1.5 sec.".
        assertEquals(5, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.txtTime);
        assertEquals(seconds + " sec.", first.getText().toString());
    }

    @Test
    public void manualAssociationRefusesAShortPinThenMakesTheCpadCurrentAndHomeFollows() {
        click(R.id.imgBtnSettings);
        screen();
        click(R.id.layCpadAssociation);
        screen();
        EditText serial = main.findViewById(R.id.edtSerialNumber);
        EditText pin = main.findViewById(R.id.edtPin);
        serial.setText("1800002");
        // Calling the focus listener with false acts like leaving the serial field, which triggers
        // the screen's check of the value typed.
        serial.getOnFocusChangeListener().onFocusChange(serial, false);
        // a one-digit PIN typed and saved at once, without leaving the field, is refused
        pin.setText("7");
        shadowOf(main).clickMenuItem(R.id.btnSave);
        // The refused save leaves 1800000 as the current C-PAD.
        assertEquals(1800000, AppManager.getInstance().getCurrentCDom().getSerialNumber());
        pin.setText("12");
        pin.getOnFocusChangeListener().onFocusChange(pin, false);
        // Leaving the PIN field with two digits sets the pin_lenght_less_than_4 error, and the
        // save that follows is refused as well.
        assertEquals(main.getString(R.string.pin_lenght_less_than_4), pin.getError().toString());
        shadowOf(main).clickMenuItem(R.id.btnSave);
        assertEquals(1800000, AppManager.getInstance().getCurrentCDom().getSerialNumber());

        // A four-digit PIN, checked by leaving the field, lets the save make 1800002 the current
        // C-PAD and store PIN 4321.
        pin.setText("4321");
        pin.getOnFocusChangeListener().onFocusChange(pin, false);
        shadowOf(main).clickMenuItem(R.id.btnSave);
        assertEquals(1800002, AppManager.getInstance().getCurrentCDom().getSerialNumber());
        assertEquals(4321, AppManager.getCpadPin());

        // a C-PAD that the sign-in didn't list counts as firmware 0
        shadowOf(main).clickMenuItem(R.id.btnHome);
        assertTrue(screen() instanceof HomeFragment);
        click(R.id.imgBtnSettings);
        screen();
        // The settings screen for this C-PAD hides the whole advanced-mode row.
        assertEquals(View.GONE, main.findViewById(R.id.layAdvancedMode).getVisibility());
    }

    @Test
    public void homeKeepsTheWelcomeGoingEveryTwoMinutes() {
        // The first welcome is sent when home opens. It adds a welcomes count to the C-PAD data
        // and has phoneRunState 0.
        StandIns.await("first welcome", () -> standIns.cpad().data.has("welcomes"), 5000);
        assertEquals(0, standIns.cpad().data.get("phoneRunState").getAsInt());
        // Moving the main looper's clock forward two minutes sends the next welcome. The count
        // reaches 2, and this welcome has phoneRunState 1 instead of 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        StandIns.await("periodic welcome", () -> standIns.cpad().data.get("welcomes").getAsInt() == 2, 5000);
        assertEquals(1, standIns.cpad().data.get("phoneRunState").getAsInt());
    }

    @Test
    public void logLinesReachLogcat() {
        // ShadowLog keeps the logcat lines for each tag, so the last line under GENERAL OPERATION
        // must have this text and the WARN level.
        AppManager.getInstance().setLogParam("GENERAL OPERATION", "a line", Log.WARN);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("GENERAL OPERATION").get(ShadowLog.getLogsForTag("GENERAL OPERATION").size() - 1);
        assertEquals("a line", item.msg);
        assertEquals(Log.WARN, item.type);
    }
}
