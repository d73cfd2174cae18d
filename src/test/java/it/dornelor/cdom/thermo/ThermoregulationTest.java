package it.dornelor.cdom.thermo;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.MainActivity;
import it.dornelor.cdom.c_pad_views.alarms.AlarmsFragment;
import it.dornelor.cdom.c_pad_views.powerBar.view.FragmentPowerBarSettings;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentManageRtx;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.ActivityProfilesManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentSingleValveSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoHome;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoregulationAdvancedSettings;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.standin.CpadState;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Thermoregulation screens, driven from Home's thermoregulation button against the C-PAD stand-in
 * of stubs/data/cpad_thermo.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThermoregulationTest {

    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad_thermo.json");

    /**
     * Kept after setup so a test can pause and resume the activity and make a screen read its data
     * again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CpadState device;
    private JsonObject thermo;

    @Before
    public void setUp() {
        // cpad() is the first C-PAD, the only one listed in this rule.
        device = standIns.cpad();
        thermo = device.area("thermo");
        AppManager.setAccountData("mario", "secret1");
        CPad cpad = new CPad();
        cpad.setSerialNumber(device.serial());
        cpad.setPinCode(device.pin());
        cpad.setRemotePort(AppManager.getCpadRemotePort());
        cpad.setIPaddress(device.address());
        cpad.setMacAddress(device.mac());
        cpad.setName(device.alias());
        cpad.setUser("mario");
        // Saved first, then made current; the activity built below opens on this C-PAD.
        AppManager.getInstance().saveCDOM(cpad, true);
        AppManager.getInstance().setCurrentCpad(cpad);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity has its own WifiManager, separate from the application's that the rule
        // connected. Without this call the app, asking from the activity, would see no Wi-Fi.
        activity = StandIns.connectWifi(controller.get());
    }

    /** Opens the thermoregulation home from Home and waits for the zone pages. */
    private FragmentThermoHome openHome() {
        // The Home screen's thermoregulation button replaces the fragment in fragmentContainer
        // with the thermoregulation home.
        activity.findViewById(R.id.imgBtnTermoregulation).performClick();
        shown("zone pages", () -> pager() != null && pager().getAdapter() != null);
        // The home is the fragment then in the container; the cast fails if the button opened
        // something else.
        return (FragmentThermoHome) current();
    }

    /** Waits, as a user does, until the screen shows it and the app has ended its wait. */
    private static void shown(String what, java.util.function.BooleanSupplier condition) {
        // The 15 s asked for is raised by StandIns.await to its 20 s floor. enableUserInteraction
        // is required too, so a test never clicks while the app is still waiting on an exchange.
        StandIns.await(what, () -> condition.getAsBoolean() && AppManager.getInstance().enableUserInteraction, 15000);
    }

    private Fragment current() {
        // Whatever fragment the activity currently shows in its container, or null before the
        // first one is added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private ViewPager pager() {
        // Returns null while there is no fragment or its view isn't created yet, so pager() can be
        // polled safely before the home has opened.
        View root = current() == null ? null : current().getView();
        return root == null ? null : root.findViewById(R.id.pager);
    }

    /** A view of the page shown now (zone 1 unless another tab was picked). */
    private View page(int id) {
        // Looks the id up only in the page on screen; the pager also keeps its neighbour pages as
        // children with the same ids.
        return shown(pager()).findViewById(id);
    }

    /**
     * A ViewPager keeps the shown page and its neighbours as children, laid side by side. The
     * shown one is the child whose left edge equals the pager's scroll offset. For example, after
     * setCurrentItem(1) the pager is scrolled one page width, and the child whose left is that
     * width is returned.
     */
    private static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        // No child is aligned with the scroll offset, for example while the pager is still
        // scrolling, so callers get null.
        return null;
    }

    /** Picks an entry of the shown zone's option menu. */
    private void zoneMenu(int id) {
        // The shown zone's option button opens a PopupMenu; Robolectric records it as the latest
        // popup.
        page(R.id.btnZoneOption).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not on screen to be tapped, so the test calls its registered click listener
        // with the menu item directly, as a tap would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        // Runs the main looper so the fragment change or dialog that the item starts has happened
        // before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** Picks a menu entry of the screen, and answers the C-PAD password when it is asked. */
    private void menu(int id, boolean password) {
        // Robolectric performs a selection of the activity's options menu item with this id,
        // reaching the fragment that handles it.
        shadowOf(activity).clickMenuItem(id);
        if (password)
            password();
        // Runs the main looper once the password is in, so the screen that follows the item is
        // opened before the caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    /** Types the C-PAD's password in the dialog that asks for it. */
    private void password() {
        // The password prompt is the latest dialog shown; its custom view holds the password field
        // as its first child.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(device.password());
        // The positive button sends the typed password, and the app goes on to the screen that
        // asked for it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens zone 1's valves and waits for their rows. */
    private RecyclerView openValves() {
        // The valves screen is reached from the home's zone menu, so the home and its zone pages
        // must be there first.
        openHome();
        zoneMenu(R.id.btnThermoZoneValves);
        // The list is taken right away; its adapter arrives once the valves have been read.
        RecyclerView list = current().getView().findViewById(R.id.lvList);
        StandIns.await("valves", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(1) != null, 15000);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so callers use
        // this only after openValves has waited for the rows.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Picks an entry of a valve's option menu. */
    private void valveMenu(RecyclerView list, int position, int id) {
        // Unlike zoneMenu, this does not run the looper: callers go on with answer(), which runs
        // it before taking the dialog.
        row(list, position, R.id.imgOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /** Clicks a button of the dialog on screen. */
    private void answer(int which) {
        // Runs the main looper so the dialog that the last click asks for exists and is the latest
        // one.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    private int number(JsonObject o, String key) {
        // Throws if the key is missing, so callers that expect a key to appear check has() first,
        // as valveIsResetThenAdapted does.
        return o.get(key).getAsInt();
    }

    /** Waits until the stand-in's state satisfies the condition (read under its lock). */
    private void awaitDevice(String what, java.util.function.BooleanSupplier condition) {
        StandIns.await(what, () -> {
            synchronized (device) {
                return condition.getAsBoolean();
            }
        }, 15000);
    }

    /** The stand-in's state of one zone. */
    private JsonObject zone(int id) {
        for (JsonElement z : thermo.getAsJsonArray("zones"))
            if (z.getAsJsonObject().get("id").getAsInt() == id)
                return z.getAsJsonObject();
        // No zone has that id, for example after the zone was deleted; zoneIsDeleted waits for
        // this null.
        return null;
    }

    private String text(int id) {
        // Reads a TextView of the current fragment's view, not of a pager page; for a page's view
        // use page() with the static overload.
        return text(current().getView().findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void homeShowsOnePagePerZoneAndRefreshesByItself() {
        // openHome waits only until the pager has an adapter, so the counts and labels below are
        // those of the first read.
        openHome();
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("Soggiorno", ((TextView) pager().findViewById(R.id.txtZoneName)).getText().toString());
        // the outside temperature is the last one of the external sensor's zone
        assertEquals("8.5\u00B0C", text(R.id.txtExternalTemperature));

        zone(3).addProperty("temperature", 9.5f);
        // Runs 31 seconds of the main looper's scheduled work, so a timed refresh of the home
        // falls due without the test waiting in real time.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        StandIns.await("refresh", () -> text(R.id.txtExternalTemperature).equals("9.5\u00B0C"), 15000);
    }

    @Test
    public void easyThenAutoModeIsSentAndReadBack() {
        // The easy-mode button asks for confirmation in a dialog; its neutral button confirms.
        openHome().getView().findViewById(R.id.btnEasyMode).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        awaitDevice("easy mode", () -> number(thermo, "sharedMode") == 1);
        // the app reads the info again: the page now shows the easy-mode set point
        StandIns.await("easy page", () -> page(R.id.linearThermometerInfoEasyMode).getVisibility() == View.VISIBLE, 15000);

        // The easy-mode page may have replaced the home's view, so the auto button is looked up
        // again in the current one.
        current().getView().findViewById(R.id.btnAuto).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        awaitDevice("auto mode", () -> number(thermo, "sharedMode") == 0);
    }

    @Test
    public void cleaningRunsSixtyMinutesWithItsCountdown() {
        cleaning();
    }

    @Test
    public void serverModeCleaning() {
        AppManager.setAppServerConnectionStatus(true);
        cleaning();
    }

    private void cleaning() {
        // The first click shows the cleaning controls and the second starts cleaning; both buttons
        // are in the home's view.
        View home = openHome().getView();
        home.findViewById(R.id.btnCleaning).performClick();
        home.findViewById(R.id.btnStartStopCleaning).performClick();
        awaitDevice("cleaning", () -> number(thermo, "sharedMode") == 2);
        // The remaining time begins with 59' once the first second of the 60-minute run has
        // passed.
        StandIns.await("countdown", () -> text(R.id.txtCleaningRemainigTime).startsWith("59'"), 15000);
    }

    @Test
    public void systemOffThenOn() {
        offThenOn();
    }

    @Test
    public void serverModeOffThenOn() {
        AppManager.setAppServerConnectionStatus(true);
        offThenOn();
    }

    private void offThenOn() {
        View home = openHome().getView();
        // The same switch button turns the system off here and back on below, after the screen
        // shows the off title.
        home.findViewById(R.id.btnOff).performClick();
        home.findViewById(R.id.btnSwitchOff).performClick();
        awaitDevice("off", () -> number(thermo, "sharedMode") == 3);
        StandIns.await("off shown", () -> text(R.id.txtThermoOffTitle).equals(activity.getString(R.string.thermo_off_title)), 15000);

        current().getView().findViewById(R.id.btnSwitchOff).performClick();
        awaitDevice("on", () -> number(thermo, "sharedMode") == 0);
    }

    @Test
    public void dialSetsTheZoneTemperatureUntilMidnight() {
        dial();
    }

    @Test
    public void serverModeDial() {
        AppManager.setAppServerConnectionStatus(true);
        dial();
    }

    private void dial() {
        // The dial is on zone 1's page, the page shown first.
        openHome();
        View croller = page(R.id.croller);
        // a touch at the top of the dial: half of the 78 steps, 19.5 degrees
        croller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, croller.getWidth() / 2f, 1, 0));
        // Runs a second of the main looper, so the send that follows the dial's change is due and
        // goes out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitDevice("custom temperature", () -> number(zone(1), "mode") == 4 && zone(1).get("custom").getAsFloat() == 19.5f);
        assertEquals(5, number(zone(1), "profile"));
    }

    @Test
    public void levelButtonPicksT2() {
        openHome();
        // A single tap on the level button sends a level without asking for confirmation.
        page(R.id.btnT2).performClick();
        awaitDevice("T2", () -> number(zone(1), "profile") == 2);
        assertEquals(4, number(zone(1), "mode"));
    }

    @Test
    public void temporaryModeForAnHourThenTwoMore() {
        // Opens the home and then zone 1's manual menu, whose sheet holds the temporary, steady
        // and stop items.
        openHome();
        page(R.id.btnManual).performClick();
        // Runs a second of the main looper after the sheet opens and before one of its items is
        // clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page(R.id.fab_sheet_item_temporary).performClick();
        // The temporary mode (mode 3) starts with 60 minutes, stored on the shared thermo area.
        awaitDevice("temporary", () -> number(zone(1), "mode") == 3 && number(thermo, "temporaryMinutes") == 60);
        shown("plus shown", () -> page(R.id.btnPlus).getVisibility() == View.VISIBLE);
        // a second of the countdown, then two hours more, sent three seconds after the last press
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each press of plus adds an hour to the shown time. The label is checked before anything
        // is sent, so it shows the local count.
        page(R.id.btnPlus).performClick();
        page(R.id.btnPlus).performClick();
        assertEquals("179':00\"", text(page(R.id.txtManualRemaining)));
        // The three seconds after the last press elapse on the looper's clock, and the combined
        // time goes out in one send.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        awaitDevice("two hours more", () -> number(thermo, "temporaryMinutes") == 179);
        // the home reads the zones again and can be used again
        shown("home usable", () -> page(R.id.btnPlus).getVisibility() == View.VISIBLE);
    }

    @Test
    public void manualSteadyThenStopForAllZones() {
        steadyThenStop();
    }

    @Test
    public void serverModeSteadyThenStop() {
        AppManager.setAppServerConnectionStatus(true);
        steadyThenStop();
    }

    /**
     * The same path with server connection or not: steady mode for zone 1, then the stop item.
     */
    private void steadyThenStop() {
        openHome();
        page(R.id.btnManual).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page(R.id.fab_sheet_item_steady).performClick();
        awaitDevice("steady", () -> number(zone(1), "mode") == 2);

        // The stop item becomes visible only once the page shows the steady state that was read
        // back.
        StandIns.await("steady shown", () -> page(R.id.fab_sheet_item_stop).getVisibility() == View.VISIBLE, 15000);
        page(R.id.fab_sheet_item_stop).performClick();
        // The stop asks a question; this test answers with the negative button and then expects
        // zone 1 to be back in mode 0.
        answer(DialogInterface.BUTTON_NEGATIVE);
        awaitDevice("stopped", () -> number(zone(1), "mode") == 0);
    }

    @Test
    public void profilesAreReadEditedCopiedToAnotherDaySavedAndReadBack() {
        editProfiles();
    }

    @Test
    public void serverModeProfiles() {
        AppManager.setAppServerConnectionStatus(true);
        editProfiles();
    }

    private void editProfiles() {
        openHome();
        // The profiles entry starts ActivityProfilesManager with an intent instead of a fragment,
        // so the test builds that activity from the recorded intent.
        zoneMenu(R.id.btnZoneProfiles);
        // the stand-in answers once the action bar's menu is there, as it is on a phone
        ActivityProfilesManager profiles;
        synchronized (device) {
            // connectWifi again, since the new activity has its own WifiManager; setup() takes it
            // to resumed.
            profiles = StandIns.connectWifi(Robolectric.buildActivity(ActivityProfilesManager.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ViewPager days = profiles.findViewById(R.id.pager);
        // Children in the days pager mean the day pages are laid out and can be searched for their
        // views.
        StandIns.await("profiles", () -> days.getAdapter() != null && days.getChildCount() > 0, 15000);
        ShadowLooper.idleMainLooper();
        // The pager opens on the current day; its index is the day that the slots are later read
        // for.
        int today = days.getCurrentItem();
        View day = shown(days);

        // two humps, then the start of the second band moved to 7:15
        day.findViewById(R.id.btnHamps2).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = day.findViewById(R.id.rcvProfile);
        // Row 1 of the day's list is the second band; its first field opens a time picker for the
        // band's start.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edtFirst).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // copied to another day, then sent
        int other = today == 0 ? 1 : 0;
        // Copy lets the user pick target days; Monday is index 0 and Tuesday 1, matching other.
        profiles.findViewById(R.id.btnCopyDay).performClick();
        profiles.findViewById(other == 0 ? R.id.btnMonday : R.id.btnTuesday).performClick();
        profiles.findViewById(R.id.btnApply).performClick();

        awaitDevice("profiles saved", () -> slots(today).equals(slots(other)) && slots(today).contains(",7,15,"));
        // slots returns ",h,m,l,...,", so splitting gives one empty leading part and three numbers
        // per slot. For example five slots give 16 parts, and 16 minus 1 is 15, or 5 times 3.
        assertEquals(5 * 3, slots(today).split(",").length - 1);
        // The progress bar hides once the app has read the saved profiles back.
        StandIns.await("read back", () -> profiles.findViewById(R.id.progressBarProfiles).getVisibility() == View.GONE, 15000);
    }

    /** Opens the advanced settings from the home and waits until their switch or radio id is checked. */
    private View openAdvancedSettings(int checkedId) {
        openHome();
        // The advanced settings ask for the C-PAD password before they open.
        menu(R.id.btnAdvancedThermoSettings, true);
        // The screen shows settings before they are read. Waiting for a known option to be checked
        // makes sure the read values are on screen before they are edited.
        StandIns.await("settings", () -> current() instanceof FragmentThermoregulationAdvancedSettings
                && ((CompoundButton) current().getView().findViewById(checkedId)).isChecked(), 15000);
        return current().getView();
    }

    @Test
    public void advancedSettingsAreReadEditedTransferredAndReadBack() {
        View screen = openAdvancedSettings(R.id.swtcEnableNtc);
        assertTrue(((CompoundButton) screen.findViewById(R.id.rdbWorkStandardMode)).isChecked());

        // Both edits are changes the checks below can see: smart mode sets parms 46 to 1 and
        // turning NTC off clears bit 0x10 of parms 17.
        screen.findViewById(R.id.rdbWorkSmartMode).performClick();
        screen.findViewById(R.id.swtcEnableNtc).performClick();
        menu(R.id.btnTransfer, false);
        JsonArray parms = thermo.getAsJsonArray("parms");
        awaitDevice("settings sent", () -> parms.get(46).getAsInt() == 1 && (parms.get(17).getAsInt() & 0x10) == 0);

        // the screen reads them again when it comes back
        controller.pause().resume();
        StandIns.await("read back", () -> ((CompoundButton) current().getView().findViewById(R.id.rdbWorkSmartMode)).isChecked(), 15000);
        assertFalse(((CompoundButton) current().getView().findViewById(R.id.swtcEnableNtc)).isChecked());
    }

    /** A floor sensor set on the C-PAD stays a floor sensor after the user transfers other settings. */
    @Test
    public void floorAuxSensorIsKeptOnTransfer() {
        JsonArray parms = thermo.getAsJsonArray("parms");
        // 0x13 keeps the NTC bit 0x10 set, so the screen opens with NTC on, and puts 3 in the low
        // four bits.
        parms.set(17, new JsonPrimitive(0x13));
        // Smart mode is the change transferred; it lets parms 46 show that the transfer arrived.
        openAdvancedSettings(R.id.swtcEnableNtc).findViewById(R.id.rdbWorkSmartMode).performClick();
        menu(R.id.btnTransfer, false);
        awaitDevice("settings sent", () -> parms.get(46).getAsInt() == 1);
        // Only the low four bits are compared: they must still be 3 after the screen wrote parms
        // 17 back.
        assertEquals(3, parms.get(17).getAsInt() & 0x0f);
    }

    /** A manual relay stays manual when "relay present" is tapped, also after "not used". */
    @Test
    public void manualRelayStaysManualWhenPresenceIsTapped() {
        JsonArray parms = thermo.getAsJsonArray("parms");
        // With parms 40 at 3 the screen opens with the manual relay option checked, as
        // openAdvancedSettings waits for.
        parms.set(40, new JsonPrimitive(3));
        View screen = openAdvancedSettings(R.id.rdbRelayManual);
        screen.findViewById(R.id.rdbRelayPresence).performClick();
        screen.findViewById(R.id.rdbRelayNotUsed).performClick();
        screen.findViewById(R.id.rdbRelayPresence).performClick();
        // Smart mode gives the transfer a visible change to wait for through parms 46; the relay
        // value itself is expected not to change.
        screen.findViewById(R.id.rdbWorkSmartMode).performClick();
        menu(R.id.btnTransfer, false);
        awaitDevice("settings sent", () -> parms.get(46).getAsInt() == 1);
        assertEquals(3, parms.get(40).getAsInt());
    }

    @Test
    public void zoneLevelT1IsSetWithItsSlider() {
        setLevel();
    }

    @Test
    public void serverModeZoneLevel() {
        AppManager.setAppServerConnectionStatus(true);
        setLevel();
    }

    /**
     * Shared by the local and server runs: the zone's T1 is dragged to its highest value and
     * transferred.
     */
    private void setLevel() {
        openHome();
        zoneMenu(R.id.btnThermoZoneProfileLevel);
        // The level screen's slider for T1; a press and release at its right end move it to the
        // maximum.
        View seek = current().getView().findViewById(R.id.seekT1);
        // dragged to the right end: the highest level the container allows
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.getWidth(), 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seek.getWidth(), 1, 0));
        // The label is checked before the transfer: the slider's right end gives 30.0 degrees.
        assertEquals("30.0\u00B0", text(R.id.txtT1Value));
        menu(R.id.btnTransfer, false);
        awaitDevice("T1", () -> zone(1).get("winterT1").getAsFloat() == 30f);
        assertEquals(18f, zone(1).get("winterT2").getAsFloat(), 0);
    }

    /** With "all zones" and "No", a new T1 reaches every zone and each keeps its own T2. */
    @Test
    public void levelT1IsSetForAllZones() {
        openHome();
        zoneMenu(R.id.btnThermoZoneProfileLevel);
        // The all-zones button asks a question first; this test answers with the negative button.
        current().getView().findViewById(R.id.btnZoneA).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        View seek = current().getView().findViewById(R.id.seekT1);
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.getWidth(), 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seek.getWidth(), 1, 0));
        menu(R.id.btnTransfer, false);
        // Zones 2 and 3 getting the new T1 shows that the send reached every zone, not only the
        // one on screen.
        awaitDevice("T1 everywhere", () -> zone(2).get("winterT1").getAsFloat() == 30f
                && zone(3).get("winterT1").getAsFloat() == 30f);
        assertEquals(18f, zone(2).get("winterT2").getAsFloat(), 0);
    }

    @Test
    public void zoneIsDeleted() {
        openHome();
        // Index 2 is the third page, zone 3, so the zone menu below acts on that zone.
        pager().setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        zoneMenu(R.id.btnDelete);
        // The delete asks for confirmation; the positive button confirms.
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitDevice("zone 3 removed", () -> zone(3) == null);
        // The home reads the zones again and the pager shrinks from three pages to two.
        StandIns.await("two pages", () -> pager().getAdapter().getCount() == 2, 15000);
    }

    @Test
    public void seasonChangesToSummer() {
        openHome();
        // The season item opens the season screen in the same container, without a password.
        menu(R.id.btnSetSeason, false);
        current().getView().findViewById(R.id.btnSummer).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        awaitDevice("summer", () -> thermo.get("summer").getAsBoolean());
        // After the change the app returns to the thermoregulation home by itself.
        StandIns.await("back home", () -> current() instanceof FragmentThermoHome, 15000);
    }

    @Test
    public void valvesOfTheZoneAreListed() {
        RecyclerView list = openValves();
        assertEquals("Valvola soggiorno", ((TextView) row(list, 0, R.id.txtDeviceAlias)).getText().toString());
        assertEquals("Testina finestra", ((TextView) row(list, 1, R.id.txtDeviceAlias)).getText().toString());
        // the first has an active alarm (low battery); the second's signal is its own
        assertEquals(View.VISIBLE, row(list, 0, R.id.alarmUsesLayout).getVisibility());
        assertTrue(text(row(list, 1, R.id.txtSignalStrenght)).endsWith(" -95.0 dBm"));
    }

    /** A valve shows no alarm it doesn't have, whatever another valve of the zone reports. */
    @Test
    public void aValveTakesNoAlarmFromAnother() {
        // Sets an error bit on the first valve only; the second valve's row must still show no
        // alarm.
        zone(1).getAsJsonArray("valves").get(0).getAsJsonObject().addProperty("errors", 0x40);
        RecyclerView list = openValves();
        assertEquals(View.GONE, row(list, 1, R.id.alarmUsesLayout).getVisibility());
    }

    @Test
    public void valveIsResetThenAdapted() {
        // Reset and adapt are buttons on the first row, each with a confirming dialog.
        RecyclerView list = openValves();
        row(list, 0, R.id.btnReset).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        JsonObject valve = zone(1).getAsJsonArray("valves").get(0).getAsJsonObject();
        // lastCommand is missing until a command arrives, so has() is checked before number()
        // reads it.
        awaitDevice("reset", () -> valve.has("lastCommand") && number(valve, "lastCommand") == 0);
        // Two seconds of the looper's clock pass before the next command is sent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        row(list, 0, R.id.btnAdapt).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitDevice("adapt", () -> number(valve, "lastCommand") == 2);
    }

    @Test
    public void valveIsRemoved() {
        RecyclerView list = openValves();
        valveMenu(list, 0, R.id.btnDelete);
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitDevice("removed", () -> zone(1).getAsJsonArray("valves").size() == 1);
        // The list is read again after the removal and shrinks to one row.
        StandIns.await("list read again", () -> list.getAdapter().getItemCount() == 1, 15000);
    }

    @Test
    public void valveAlarmHistoryIsShown() {
        RecyclerView list = openValves();
        // The event button on a valve's row opens the alarms screen for it.
        row(list, 0, R.id.btnH2oMeterEventDetail).performClick();
        StandIns.await("alarm screen", () -> current() instanceof AlarmsFragment, 15000);
    }

    @Test
    public void singleValveSettingsAreSent() {
        RecyclerView list = openValves();
        // The settings of a single valve are behind the C-PAD password, answered on the next line.
        valveMenu(list, 1, R.id.btnSettings);
        password();
        StandIns.await("settings screen", () -> current() instanceof FragmentSingleValveSettings, 15000);
        View screen = current().getView();
        ((EditText) screen.findViewById(R.id.edtName)).setText("Testina nord");
        screen.findViewById(R.id.rdbKeyBlockEnable).performClick();
        menu(R.id.btnTransfer, false);
        JsonObject valve = zone(1).getAsJsonArray("valves").get(1).getAsJsonObject();
        awaitDevice("settings", () -> valve.get("name").getAsString().equals("Testina nord"));
        // Enabling the key block sets the part of props from bit 6 up to 1; the lower bits are not
        // checked.
        assertEquals(1, number(valve, "props") >> 6);
    }

    @Test
    public void zoneIsAddedOnlyWithTheRightCheckCode() {
        openHome();
        menu(R.id.btnAddZone, false);
        View screen = current().getView();
        // type() moves the focus from field to field as a user would; the screen reads a field's
        // text when the field loses focus.
        type(screen, R.id.edtSerialNumber, "4100009");
        // With check code 5, the app answers with the wrong-serial message and sends nothing, so
        // zone 4 never appears.
        type(screen, R.id.edtVerificationCode, "5");
        type(screen, R.id.listZoneName, "Studio");
        menu(R.id.btnTransfer, false);
        // The wrong-serial message is the latest dialog; its text is android.R.id.message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.wrong_serial_number), message.getText().toString());
        assertEquals(null, zone(4));

        type(screen, R.id.edtSerialNumber, "4100009");
        type(screen, R.id.edtVerificationCode, "0");
        // Focus moves off the verification field, so its new text is taken before the transfer.
        screen.findViewById(R.id.listZoneName).requestFocus();
        menu(R.id.btnTransfer, false);
        awaitDevice("zone 4", () -> zone(4) != null && zone(4).get("name").getAsString().equals("Studio"));
        assertEquals(4100009, number(zone(4), "sn"));
    }

    /** Types into a field as a user does: focus, text, and the focus moves on. */
    private static void type(View screen, int id, String text) {
        EditText field = screen.findViewById(id);
        // Focusing first means the previously focused field loses focus, which is when the screen
        // reads it.
        field.requestFocus();
        field.setText(text);
    }

    @Test
    public void zoneHysteresisIsSetBehindThePassword() {
        openHome();
        // The zone's advanced settings ask for the password before they open.
        zoneMenu(R.id.btnThermoZoneAdvancedSettings);
        password();
        // The view may exist before its layout is filled, so the wait is for the slider itself.
        StandIns.await("advanced settings", () -> current().getView() != null
                && current().getView().findViewById(R.id.seekHysteresis) != null, 15000);
        View seek = current().getView().findViewById(R.id.seekHysteresis);
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.getWidth(), 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seek.getWidth(), 1, 0));
        menu(R.id.btnTransfer, false);
        // The slider's right end gives 1.5 degrees of hysteresis.
        awaitDevice("hysteresis", () -> zone(1).get("hysteresis").getAsFloat() == 1.5f);
    }

    @Test
    public void commonValveSettingsAreSent() {
        openHome();
        // The common valve settings are behind the password; menu() answers it.
        menu(R.id.btnCommonValveSettings, true);
        StandIns.await("common settings", () -> current().getView() != null
                && current().getView().findViewById(R.id.chkAntiLimescale) != null, 15000);
        current().getView().findViewById(R.id.chkAntiLimescale).performClick();
        menu(R.id.btnTransfer, false);
        awaitDevice("anti-limescale", () -> (number(thermo, "valveFlags") & 0x02) != 0);
    }

    @Test
    public void jollyZoneShowsItsNextProfile() {
        // Zone 2 is put in mode 1 before the home reads it; the page then shows the jolly text.
        zone(2).addProperty("mode", 1);
        openHome();
        // Page index 1 is zone 2; smooth scrolling is off so the page is in place after one idle.
        pager().setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // the next change of the day profile (06:30 T1 or 22:30 T2), read from the C-PAD
        StandIns.await("next profile", () -> text(page(R.id.txtManualInfo)).matches(
                activity.getString(R.string.jolly_mode) + ".*T[12] \\((06:30|22:30)\\)"), 15000);
    }

    @Test
    public void manualSettingsAreCopiedToAllZones() {
        // Zone 2 gets mode 1 and a custom value of 22.5 before the home reads it; these are the
        // settings that are copied.
        zone(2).addProperty("mode", 1);
        zone(2).addProperty("custom", 22.5f);
        openHome();
        pager().setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        page(R.id.btnCopyZone).performClick();
        // A second of the looper's clock passes so the copy list is ready before a row is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView zones = page(R.id.recyclerViewCategory).findViewById(R.id.recyclerViewCategory);
        // Picks the first row of the zone list before the copy is applied.
        zones.findViewHolderForAdapterPosition(0).itemView.performClick();
        page(R.id.btnApply).performClick();
        // Both other zones receive zone 2's mode and custom value.
        awaitDevice("copied", () -> number(zone(1), "mode") == 1 && number(zone(3), "mode") == 1);
        assertEquals(22.5f, zone(1).get("custom").getAsFloat(), 0);
    }

    @Test
    public void valveIsAdded() {
        // Only the valves screen is needed; its menu holds the add item.
        openValves();
        menu(R.id.btnAddValve, false);
        View screen = current().getView();
        type(screen, R.id.edtSerialNumber, "5200010");
        type(screen, R.id.edtVerificationCode, "2");
        type(screen, R.id.edtName, "Valvola bagno");
        menu(R.id.btnTransfer, false);
        // The new valve is appended to zone 1's list as its third valve.
        awaitDevice("valve added", () -> zone(1).getAsJsonArray("valves").size() == 3);
        assertEquals("Valvola bagno", zone(1).getAsJsonArray("valves").get(2).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void menuOpensRtxManagementAndPowerBar() {
        openHome();
        menu(R.id.btnManageRtx, false);
        // The RTX screen replaces the fragment synchronously, so no wait is needed before the
        // check.
        assertTrue(current() instanceof FragmentManageRtx);
        StandIns.await("RTX read", () -> AppManager.getInstance().enableUserInteraction, 15000);
        // Goes back to the thermoregulation home, whose menu holds the power bar item.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The power bar settings ask for the password; menu() answers it.
        menu(R.id.btnWiredRelayBarSettings, true);
        StandIns.await("power bar", () -> current() instanceof FragmentPowerBarSettings, 15000);
    }

    @Test
    public void serverModeHomeAndEasyMode() {
        AppManager.setAppServerConnectionStatus(true);
        openHome();
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("8.5\u00B0C", text(R.id.txtExternalTemperature));
        current().getView().findViewById(R.id.btnEasyMode).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        awaitDevice("easy mode", () -> number(thermo, "sharedMode") == 1);
        StandIns.await("easy page", () -> page(R.id.linearThermometerInfoEasyMode).getVisibility() == View.VISIBLE, 15000);
    }

    @Test
    public void serverModeLevelAndSeason() {
        AppManager.setAppServerConnectionStatus(true);
        openHome();
        page(R.id.btnT2).performClick();
        // Through the server, the level button also sends profile 2 with mode 4.
        awaitDevice("T2", () -> number(zone(1), "profile") == 2 && number(zone(1), "mode") == 4);
        // The home is read again after the level, and the app must be usable before the season
        // menu is picked.
        shown("home again", () -> pager() != null && pager().getAdapter() != null);
        menu(R.id.btnSetSeason, false);
        current().getView().findViewById(R.id.btnSummer).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        awaitDevice("summer", () -> thermo.get("summer").getAsBoolean());
    }

    @Test
    public void serverModeValvesAndTheirAlarms() {
        AppManager.setAppServerConnectionStatus(true);
        RecyclerView list = openValves();
        assertEquals("Testina finestra", ((TextView) row(list, 1, R.id.txtDeviceAlias)).getText().toString());
        // its signal (95) is drawn in the band above 92
        assertEquals(R.drawable.rssi_orange, shadowOf(((ImageView) row(list, 1, R.id.imgRssi)).getDrawable()).getCreatedFromResId());
        // The alarm screen also opens in server mode from the first valve's event button.
        row(list, 0, R.id.btnH2oMeterEventDetail).performClick();
        StandIns.await("alarm screen", () -> current() instanceof AlarmsFragment, 15000);
    }

    /** The stand-in's slots of one winter day of zone 1 with a time, as ",h,m,level,...,". */
    private String slots(int day) {
        // The leading comma lets a check look for ",7,15," without matching inside a larger
        // number.
        StringBuilder b = new StringBuilder(",");
        // Each winter day takes 21 numbers: seven slots of hour, minute and level. For example,
        // day 1 runs from index 21 to 41.
        JsonArray all = zone(1).getAsJsonArray("profiles");
        // The day's first slot is always listed. A later slot is listed only if its hour plus
        // minute is above 0, so unused slots at 0:00 are left out. For example, a slot at 7:15
        // with level 2 adds "7,15,2,".
        for (int i = day * 21; i < day * 21 + 21; i += 3)
            if (i == day * 21 || all.get(i).getAsInt() + all.get(i + 1).getAsInt() > 0)
                b.append(all.get(i)).append(',').append(all.get(i + 1)).append(',').append(all.get(i + 2)).append(',');
        return b.toString();
    }
}
