/*
 * Exercises the water meter screens opened from Home's water button against the device data. It
 * covers the list of three meters, the add, replace, edit and delete forms, the day and month
 * graph with its replace mask, the alarm screens in local and server mode, the archive delete and
 * the radio test. Each test acts through the MeteringScreens helpers. It then checks the rows on
 * screen or the "meters", "meterPast" and "test" entries of the device's metering area. A refused
 * add leaves the row count unchanged, so list(n) cannot tell it apart from a pending one; in that
 * case the meters array is checked instead.
 */
package it.dornelor.cdom.metering;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Water meters (Home's water button) against the C-PAD stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WaterMetersTest extends MeteringScreens {

    @Test
    public void listShowsEveryMeterWithItsCounter() {
        click(R.id.imgBtnWaterUses);
        RecyclerView list = list(3);
        // three meters: counters asked for meters 1-2, then for meter 3
        assertEquals("10000001", text(list.getChildAt(0), R.id.txtDeviceSerialNumber));
        assertEquals("Kitchen", text(list.getChildAt(0), R.id.txtDeviceAlias));
        // Values are in cubic meters, shown with three decimals and the "mc" unit. The third meter
        // shows 5.000.
        assertEquals("152.340 mc", text(list.getChildAt(0), R.id.txtActualUseValue));
        assertEquals("5.000 mc", text(list.getChildAt(2), R.id.txtActualUseValue));
        // the date of the last reading is the data file's
        assertTrue(text(list.getChildAt(0), R.id.txtActualUseDataValue).startsWith("at 1/31/25, 8:30"));
    }

    @Test
    public void listInServerMode() {
        AppManager.setAppServerConnectionStatus(true);
        click(R.id.imgBtnWaterUses);
        RecyclerView list = list(3);
        assertEquals("Bathroom", text(list.getChildAt(1), R.id.txtDeviceAlias));
        // In server mode the second row shows the same alias and value as in local mode.
        assertEquals("98.200 mc", text(list.getChildAt(1), R.id.txtActualUseValue));
        // the history the server sends: the data file's readings, as in local mode
        list.getChildAt(0).findViewById(R.id.btnHistorical).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1.34, ((GraphView) activity.findViewById(R.id.graph)).getSeries().get(0).getHighestValueY(), 0.001);
    }

    @Test
    public void addMeterTypedWithCustomKeyRefusesAShortKey() {
        click(R.id.imgBtnWaterUses);
        list(3);
        clickMenu(R.id.btnAddMeter);
        View form = screen().getView();
        type(form, R.id.edtSerialNumber, "10000004");
        type(form, R.id.edtAlias, "Laundry");
        ((Spinner) form.findViewById(R.id.spnCategorySelection)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spnManufacturerSelection)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spnDeviceEncryptionSelection)).setSelection(2);
        type(form, R.id.edtEncryption, "0123456789ABCDEF");
        clickMenu(R.id.btnTransfer);
        // The meters array still has three entries, so the short key stopped the send.
        assertEquals(3, meters().size());

        // The 32-character key is accepted and stored exactly as typed.
        type(form, R.id.edtEncryption, "0123456789ABCDEF0123456789ABCDEF");
        clickMenu(R.id.btnTransfer);
        list(4);
        JsonObject added = meters().get(3).getAsJsonObject();
        assertEquals(10000004, added.get("serial").getAsInt());
        assertEquals("Laundry", added.get("alias").getAsString());
        assertEquals(3, added.get("category").getAsInt());
        assertEquals(4, added.get("manufacturer").getAsInt());
        assertEquals("10", added.get("encryption").getAsString());
        assertEquals("0123456789ABCDEF0123456789ABCDEF", added.get("key").getAsString());
    }

    @Test
    public void addMeterScanned() {
        click(R.id.imgBtnWaterUses);
        list(3);
        clickMenu(R.id.btnAddMeter);
        // A plain serial is scanned with type 0. The form then needs only the alias.
        scan("10000005", 0);
        type(screen().getView(), R.id.edtAlias, "Cellar");
        clickMenu(R.id.btnTransfer);
        list(4);
        assertEquals(10000005, meters().get(3).getAsJsonObject().get("serial").getAsInt());
    }

    @Test
    public void addMeterRefusesAnInstalledSerialOfTheSameMaker() {
        click(R.id.imgBtnWaterUses);
        list(3);
        clickMenu(R.id.btnAddMeter);
        View form = screen().getView();
        // 10000002 is already installed as Bathroom. Sending it again with the same manufacturer
        // shows device_exists and leaves three meters.
        type(form, R.id.edtSerialNumber, "10000002");
        type(form, R.id.edtAlias, "Again");
        ((Spinner) form.findViewById(R.id.spnManufacturerSelection)).setSelection(1);
        clickMenu(R.id.btnTransfer);
        assertEquals(activity.getString(R.string.device_exists), shownMessage());
        assertEquals(3, meters().size());
    }

    @Test
    public void replaceMeterKeepsItsPlaceWithTheNewSerialAliasAndKey() {
        click(R.id.imgBtnWaterUses);
        // Replacing row 1 keeps the list at three rows. Index 1 gets the new serial, alias and
        // key, while keeping manufacturer 4.
        rowOption(list(3).getChildAt(1), R.id.btnReplace);
        View form = screen().getView();
        type(form, R.id.edtSerialNumber, "10000009");
        type(form, R.id.edtAlias, "Bathroom new");
        ((Spinner) form.findViewById(R.id.spnDeviceEncryptionSelection)).setSelection(2);
        type(form, R.id.edtEncryption, "0123456789ABCDEF0123456789ABCDEF");
        clickMenu(R.id.btnTransfer);
        RecyclerView list = list(3);
        // The row count does not change on a replace, so idle() waits for the operation to end
        // before the row is read.
        idle();
        assertEquals("10000009", text(list.getChildAt(1), R.id.txtDeviceSerialNumber));
        assertEquals(10000009, meters().get(1).getAsJsonObject().get("serial").getAsInt());
        assertEquals(4, meters().get(1).getAsJsonObject().get("manufacturer").getAsInt());
        assertEquals("Bathroom new", meters().get(1).getAsJsonObject().get("alias").getAsString());
        assertEquals("0123456789ABCDEF0123456789ABCDEF", meters().get(1).getAsJsonObject().get("key").getAsString());
    }

    @Test
    public void editMeterAliasAndCategory() {
        click(R.id.imgBtnWaterUses);
        rowOption(list(3).getChildAt(0), R.id.btnEdit);
        View form = screen().getView();
        // The edit form comes filled with the meter's serial.
        assertEquals("10000001", text(form, R.id.edtSerialNumber));
        type(form, R.id.edtAlias, "Kitchen sink");
        ((Spinner) form.findViewById(R.id.spnCategorySelection)).setSelection(1);
        clickMenu(R.id.btnTransfer);
        idle();
        JsonObject meter = meters().get(0).getAsJsonObject();
        assertEquals("Kitchen sink", meter.get("alias").getAsString());
        assertEquals(1, meter.get("category").getAsInt());
        // Manufacturer 6 is unchanged by an edit of the alias and category.
        assertEquals(6, meter.get("manufacturer").getAsInt());
        assertEquals("Kitchen sink", text(list(3).getChildAt(0), R.id.txtDeviceAlias));
    }

    @Test
    public void usesGraphByDayAndByMonth() {
        click(R.id.imgBtnWaterUses);
        list(3).getChildAt(0).findViewById(R.id.btnHistorical).performClick();
        ShadowLooper.idleMainLooper();
        GraphView graph = activity.findViewById(R.id.graph);
        // four daily readings give three days of use, the last 1.340 m3
        assertEquals("Last 3 Days", text(screen().getView(), R.id.btnDays));
        assertEquals(1.34, graph.getSeries().get(0).getHighestValueY(), 0.001);
        // the data file's replace mask marks the middle day red
        assertEquals(Color.RED, ((BarGraphSeries<DataPoint>) graph.getSeries().get(0)).getValueDependentColor().get(new DataPoint(2, 1)));
        click(R.id.btnMonths);
        // The month view peaks at 14.5.
        assertEquals(14.5, graph.getSeries().get(0).getHighestValueY(), 0.001);
        assertEquals(2, graph.getGridLabelRenderer().getNumHorizontalLabels() - 2);
    }

    @Test
    public void activeAndPastAlarms() {
        click(R.id.imgBtnWaterUses);
        list(3);
        clickMenu(R.id.btnAlarms);
        // The whole list is compared: only Bathroom has an active alarm, so the menu item shows
        // nothing else.
        assertEquals(asList("Cold water", "10000002", "Bathroom", "Active alarms", "Coil failure"), alarmTexts(activity));
        activity.onBackPressed();
        // Row 1's alarm button adds the archived section after the active alarms.
        list(3).getChildAt(1).findViewById(R.id.btnH2oMeterEventDetail).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("Cold water", "10000002", "Bathroom", "Active alarms", "Coil failure",
                "Archived alarms", "Check sum error"), alarmTexts(activity).subList(0, 7));
    }

    @Test
    public void alarmsInServerMode() {
        AppManager.setAppServerConnectionStatus(true);
        click(R.id.imgBtnWaterUses);
        View alarms = list(3).getChildAt(1).findViewById(R.id.btnH2oMeterEventDetail);
        // isShown checks that the button and all its parents are visible, so server mode must show
        // the alarm button on this row.
        assertTrue(alarms.isShown());
        alarms.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("Cold water", "10000002", "Bathroom", "Active alarms", "Coil failure",
                "Archived alarms", "Check sum error"), alarmTexts(activity).subList(0, 7));
        // an allocator's alarms come in the fields of its own class
        activity.onBackPressed();
        list(3);
        // The first back press returns to the water list and the second to Home, where the heat
        // button is.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(R.id.imgBtnHeatUse);
        // Row 2 is the Bedroom allocator, whose alarms in server mode come in its own class's
        // fields.
        alarms = list(3).getChildAt(2).findViewById(R.id.btnH2oMeterEventDetail);
        assertTrue(alarms.isShown());
        alarms.performClick();
        assertEquals(asList("Heat cost allocator", "2345678", "Bedroom", "Active alarms", "Low battery tension error",
                "Archived alarms", "Configuration history error"), alarmTexts(activity).subList(0, 7));
    }

    @Test
    public void deleteAlarmArchive() {
        click(R.id.imgBtnWaterUses);
        list(3);
        clickMenu(R.id.btnDeleteAlarmArchive);
        confirm();
        // Deleting from the list screen's menu empties the device's meterPast. idle() then waits
        // for user interaction to be enabled again.
        StandIns.await("archive deleted", () -> device.area("metering").getAsJsonArray("meterPast").size() == 0, 10000);
        idle();
    }

    @Test
    public void radioTestStartsShowsItsTimeAndStops() {
        click(R.id.imgBtnWaterUses);
        list(3);
        clickMenu(R.id.btnTest);
        View panel = activity.findViewById(R.id.layTestInfo);
        StandIns.await("test panel", () -> panel.getVisibility() == View.VISIBLE, 10000);
        assertEquals("10 min.", text(panel, R.id.txtTotalTimeValue));
        assertEquals(activity.getString(R.string.stop_test), menu().findItem(R.id.btnTest).getTitle().toString());
        clickMenu(R.id.btnTest);
        // Here the panel is checked right after the click, before the device's flag turns off. The
        // heat test checks them in the other order.
        assertEquals(View.GONE, panel.getVisibility());
        StandIns.await("test off", () -> !device.area("metering").getAsJsonObject("test").get("on").getAsBoolean(), 10000);
    }

    @Test
    public void removeMeter() {
        click(R.id.imgBtnWaterUses);
        rowOption(list(3).getChildAt(1), R.id.btnDelete);
        confirm();
        RecyclerView list = list(2);
        assertEquals(2, meters().size());
        // After row 1 is deleted, Garden moves up from row 2 to row 1.
        assertEquals("Garden", text(list.getChildAt(1), R.id.txtDeviceAlias));
    }

    /**
     * The live meters array of the device's metering area, in list order.
     */
    private com.google.gson.JsonArray meters() {
        return device.area("metering").getAsJsonArray("meters");
    }
}
