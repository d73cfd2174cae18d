package it.dornelor.cdom.thermo;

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
}
