/*
 * Drives the BMS settings screen of the thermoregulation menu on a model 6 C-PAD in advanced mode.
 * It waits for the Modbus address field to show the value read from the device, checks that an
 * out-of-range value is flagged, and writes a valid one to the device's metering area. It then
 * changes the device's value and checks that reopening the screen reads the new one.
 */
package it.dornelor.cdom.metering;

import android.widget.EditText;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.standin.CpadState;
import it.dornelor.cdom.testing.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** BMS settings (thermoregulation menu) on a C-PAD model with a BMS, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BmsSettingsTest extends MeteringScreens {

    /**
     * advancedMode is static app state. Resetting it after each test makes the next test in the
     * same run start in basic mode.
     */
    @After
    public void basicMode() {
        AppManager.advancedMode = false;
    }

    @Test
    public void readTheAddressRefuseOneOutOfRangeSetANewOne() throws Exception {
        device.data.add("thermo", CpadState.read(new File(StandIns.DATA, "cpad_thermo.json")).get("thermo"));
        // Model 6 is set both in the device data and on the app's current C-PAD, so that both
        // sides report the same model.
        device.data.addProperty("model", 6);
        AppManager.getInstance().getCurrentCDom().setModel(6);
        AppManager.advancedMode = true;
        click(R.id.imgBtnTermoregulation);
        idle();
        clickMenu(R.id.btnBmsSettings);
        EditText address = activity.findViewById(R.id.editModBus);
        // The 17 comes from the device's data file. Its arrival in the field shows that opening
        // the screen started a read.
        StandIns.await("the address read", () -> "17".equals(address.getText().toString()), 10000);

        type(activity.findViewById(R.id.masterLayout), R.id.editModBus, "300");
        // 300 leaves an error on the field. The valid 42 typed next replaces it and is the value
        // sent by btnTransfer.
        assertNotNull(address.getError());
        type(activity.findViewById(R.id.masterLayout), R.id.editModBus, "42");
        clickMenu(R.id.btnTransfer);
        StandIns.await("the address set", () -> device.area("metering").get("bms").getAsInt() == 42, 10000);
        idle();

        // read back when the screen is opened again
        device.area("metering").addProperty("bms", 43);
        activity.onBackPressed();
        idle();
        clickMenu(R.id.btnBmsSettings);
        EditText again = activity.findViewById(R.id.editModBus);
        StandIns.await("the address read back", () -> "43".equals(again.getText().toString()), 10000);
        // The device still holds 43, so reopening the screen read the value and did not write the
        // earlier 42 back.
        assertEquals(43, device.area("metering").get("bms").getAsInt());
    }
}
