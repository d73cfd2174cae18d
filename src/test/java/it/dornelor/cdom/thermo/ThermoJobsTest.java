package it.dornelor.cdom.thermo;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.MainActivity;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoHome;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.standin.CpadState;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * Thermoregulation jobs, driven from Home's thermoregulation button against the C-PAD stand-in
 * of stubs/data/cpad_thermo.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThermoJobsTest {

    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad_thermo.json");

    private MainActivity activity;
    private CpadState device;
    private JsonObject thermo;

    @Before
    public void setUp() {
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
        AppManager.getInstance().saveCDOM(cpad, true);
        AppManager.getInstance().setCurrentCpad(cpad);
        activity = StandIns.connectWifi(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Opens the thermoregulation home from Home and waits for the zone pages. */
    private FragmentThermoHome openHome() {
        activity.findViewById(R.id.imgBtnTermoregulation).performClick();
        StandIns.await("zone pages", () -> pager() != null && pager().getAdapter() != null, 15000);
        return (FragmentThermoHome) current();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private ViewPager pager() {
        View root = current() == null ? null : current().getView();
        return root == null ? null : root.findViewById(R.id.pager);
    }

    /** A view of the first zone's page (zone 1), as shown now. */
    private View page(int id) {
        return pager().findViewById(id);
    }

    /** Clicks a button of the dialog on screen. */
    private void answer(int which) {
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    private int number(JsonObject o, String key) {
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
        return null;
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsOnePagePerZoneAndRefreshesByItself() {
        openHome();
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("Soggiorno", ((TextView) pager().findViewById(R.id.txtZoneName)).getText().toString());
        // the outside temperature is the last one of the external sensor's zone
        assertEquals("8.5\u00B0C", text(R.id.txtExternalTemperature));

        zone(3).addProperty("temperature", 9.5f);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        StandIns.await("refresh", () -> text(R.id.txtExternalTemperature).equals("9.5\u00B0C"), 15000);
    }

    @Test
    public void easyThenAutoModeIsSentAndReadBack() {
        openHome().getView().findViewById(R.id.btnEasyMode).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        awaitDevice("easy mode", () -> number(thermo, "sharedMode") == 1);
        // the app reads the info again: the page now shows the easy-mode set point
        StandIns.await("easy page", () -> page(R.id.linearThermometerInfoEasyMode).getVisibility() == View.VISIBLE, 15000);

        current().getView().findViewById(R.id.btnAuto).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        awaitDevice("auto mode", () -> number(thermo, "sharedMode") == 0);
    }

    @Test
    public void cleaningRunsSixtyMinutesWithItsCountdown() {
        View home = openHome().getView();
        home.findViewById(R.id.btnCleaning).performClick();
        home.findViewById(R.id.btnStartStopCleaning).performClick();
        awaitDevice("cleaning", () -> number(thermo, "sharedMode") == 2);
        StandIns.await("countdown", () -> text(R.id.txtCleaningRemainigTime).startsWith("59'"), 15000);
    }

    @Test
    public void systemOffThenOn() {
        View home = openHome().getView();
        home.findViewById(R.id.btnOff).performClick();
        home.findViewById(R.id.btnSwitchOff).performClick();
        awaitDevice("off", () -> number(thermo, "sharedMode") == 3);
        StandIns.await("off shown", () -> text(R.id.txtThermoOffTitle).equals(activity.getString(R.string.thermo_off_title)), 15000);

        current().getView().findViewById(R.id.btnSwitchOff).performClick();
        awaitDevice("on", () -> number(thermo, "sharedMode") == 0);
    }

    @Test
    public void dialSetsTheZoneTemperatureUntilMidnight() {
        openHome();
        View croller = page(R.id.croller);
        // a touch at the top of the dial: half of the 78 steps, 19.5 degrees
        croller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, croller.getWidth() / 2f, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitDevice("custom temperature", () -> number(zone(1), "mode") == 4 && zone(1).get("custom").getAsFloat() == 19.5f);
        assertEquals(5, number(zone(1), "profile"));
    }

    @Test
    public void levelButtonPicksT2() {
        openHome();
        page(R.id.btnT2).performClick();
        awaitDevice("T2", () -> number(zone(1), "profile") == 2);
        assertEquals(4, number(zone(1), "mode"));
    }

    @Test
    public void manualSteadyThenStopForAllZones() {
        openHome();
        page(R.id.btnManual).performClick();
        page(R.id.fab_sheet_item_steady).performClick();
        awaitDevice("steady", () -> number(zone(1), "mode") == 2);

        StandIns.await("steady shown", () -> page(R.id.fab_sheet_item_stop).getVisibility() == View.VISIBLE, 15000);
        page(R.id.fab_sheet_item_stop).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        awaitDevice("stopped", () -> number(zone(1), "mode") == 0);
    }
}
