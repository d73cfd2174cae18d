/*
 * Exercises the heat-use screens opened from Home's heat button: the list of direct counters and
 * heat cost allocators, the add, replace, edit and delete forms, the day and month graphs, the
 * alarm screens and the radio test, in local and server mode. Each test starts on Home through
 * MeteringScreens' setup and acts through its click, clickMenu, type, scan, rowOption and confirm
 * helpers. It then checks either the rows on screen or the JSON arrays and objects of the device's
 * metering area: "counters", "allocators", "counterPast" and "test". list(n) waits for exactly n
 * rows with user interaction enabled, so it also shows that an add or delete has reached the
 * screen.
 */
package it.dornelor.cdom.metering;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jjoe64.graphview.GraphView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Heat allocators and direct counters (Home's heat button) against the C-PAD stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeatUsesTest extends MeteringScreens {

    @Test
    public void listShowsCountersThenAllocatorsWithTheirUses() {
        click(R.id.imgBtnHeatUse);
        // The data file gives one direct counter and two allocators. Row 0 is the counter and rows
        // 1 and 2 are the allocators.
        RecyclerView list = list(3);
        // direct counters first, with their last value, then the allocators with this year's
        // and last year's uses
        assertEquals("Heat flat", text(list.getChildAt(0), R.id.txtDeviceAlias));
        // The counter's value is shown with three decimals and the KWh unit.
        assertEquals("532.100 KWh", text(list.getChildAt(0), R.id.txtActualUseValue));
        assertEquals("1234567", text(list.getChildAt(1), R.id.txtDeviceSerialNumber));
        // signal and noise as the data file gives them
        assertEquals("Signal from C-PAD -65 dBm", text(list.getChildAt(1), R.id.txtFromCdomSignalStrenght));
        assertEquals("Last noise level -95 dBm", text(list.getChildAt(1), R.id.txtNoiseSignalStrenght));
        assertEquals("420", text(list.getChildAt(1), R.id.txtActualUseValue));
        // The third row's delta compares the allocator's two yearly uses from the data file.
        assertEquals("-16%", text(list.getChildAt(2), R.id.txtDelta));
        // an allocator has an active alarm
        assertTrue(menu().findItem(R.id.btnAlarms).isVisible());
    }

    @Test
    public void listInServerMode() {
        // Server mode is a static flag. close() in MeteringScreens sets it back to false after
        // every test.
        AppManager.setAppServerConnectionStatus(true);
        click(R.id.imgBtnHeatUse);
        RecyclerView list = list(3);
        // The rows come in the same order and with the same formatting as in local mode.
        assertEquals("Heat flat", text(list.getChildAt(0), R.id.txtDeviceAlias));
        // a value in 0.1 kWh shows as in local mode
        assertEquals("532.100 KWh", text(list.getChildAt(0), R.id.txtActualUseValue));
        assertEquals("Bedroom", text(list.getChildAt(2), R.id.txtDeviceAlias));
        assertEquals("210", text(list.getChildAt(2), R.id.txtActualUseValue));
    }

    @Test
    public void addAllocatorTypedRefusesAWrongCheckDigit() {
        click(R.id.imgBtnHeatUse);
        list(3);
        clickMenu(R.id.btnAddHeatAllocator);
        View form = screen().getView();
        // The last digit of this serial does not match the check, so the form keeps the entry and
        // nothing is sent.
        type(form, R.id.edtSerialNumber, "34567891");
        type(form, R.id.edtName, "Kitchen");
        ((Spinner) form.findViewById(R.id.spnManufacturerSelection)).setSelection(2);
        clickMenu(R.id.btnTransfer);
        // The allocators array still has its two original entries, which proves the first try was
        // refused.
        assertEquals(2, allocators().size());

        // Only the serial is retyped. The name and manufacturer already chosen stay in the form.
        type(form, R.id.edtSerialNumber, "34567890");
        clickMenu(R.id.btnTransfer);
        list(4);
        JsonObject added = allocators().get(2).getAsJsonObject();
        // The stored serial drops the final check digit: 34567890 is stored as 3456789.
        assertEquals(3456789, added.get("serial").getAsInt());
        assertEquals("Kitchen", added.get("alias").getAsString());
        // Spinner position 2 is stored as manufacturer code 4, so the positions are not the codes.
        assertEquals(4, added.get("manufacturer").getAsInt());
    }

    @Test
    public void addAllocatorScanned() {
        click(R.id.imgBtnHeatUse);
        list(3);
        clickMenu(R.id.btnAddHeatAllocator);
        // The scanned code fills the serial and selects the manufacturer, so only the name is
        // typed.
        scan("4567890-5-6-5", 256);
        View form = screen().getView();
        assertEquals("B Meters", ((Spinner) form.findViewById(R.id.spnManufacturerSelection)).getSelectedItem());
        type(form, R.id.edtName, "Hall");
        clickMenu(R.id.btnTransfer);
        list(4);
        JsonObject added = allocators().get(2).getAsJsonObject();
        // The allocator is stored with serial 4567890 and manufacturer 5, both taken from the
        // scanned code.
        assertEquals(4567890, added.get("serial").getAsInt());
        assertEquals(5, added.get("manufacturer").getAsInt());
    }

    @Test
    public void replaceAllocator() {
        click(R.id.imgBtnHeatUse);
        // Row 1 is the first allocator (allocators index 0), because the counter comes first in
        // the list.
        rowOption(list(3).getChildAt(1), R.id.btnReplace);
        type(screen().getView(), R.id.edtSerialNumber, "76543210");
        clickMenu(R.id.btnTransfer);
        idle();
        // The replacement keeps the same row and index. Its serial is shown and stored without the
        // check digit: 76543210 becomes 7654321.
        assertEquals("7654321", text(list(3).getChildAt(1), R.id.txtDeviceSerialNumber));
        assertEquals(7654321, allocators().get(0).getAsJsonObject().get("serial").getAsInt());
    }

    @Test
    public void editAllocatorAlias() {
        click(R.id.imgBtnHeatUse);
        // Row 2 is the second allocator (allocators index 1). Editing the alias leaves its serial
        // 2345678 unchanged.
        rowOption(list(3).getChildAt(2), R.id.btnEdit);
        type(screen().getView(), R.id.edtName, "Master bedroom");
        clickMenu(R.id.btnTransfer);
        idle();
        assertEquals("Master bedroom", text(list(3).getChildAt(2), R.id.txtDeviceAlias));
        assertEquals(2345678, allocators().get(1).getAsJsonObject().get("serial").getAsInt());
    }

    @Test
    public void removeCounterAndAllocator() {
        click(R.id.imgBtnHeatUse);
        // The counter is deleted first. The list then shifts, so row 0 becomes the first
        // allocator, which is deleted next.
        rowOption(list(3).getChildAt(0), R.id.btnDelete);
        confirm();
        // list(2) waits for the first delete to reach the screen before the next row is picked.
        rowOption(list(2).getChildAt(0), R.id.btnDelete);
        confirm();
        // Only "Bedroom" remains, and the device's counters array is empty.
        assertEquals("Bedroom", text(list(1).getChildAt(0), R.id.txtDeviceAlias));
        assertEquals(0, device.area("metering").getAsJsonArray("counters").size());
    }

    @Test
    public void addAndEditDirectCounter() {
        click(R.id.imgBtnHeatUse);
        list(3);
        clickMenu(R.id.btnAddDirectHeatCounter);
        View form = screen().getView();
        // Counter serials keep all eight digits. Manufacturer position 1 is stored as code 4 and
        // type position 1 as type 15.
        type(form, R.id.edtSerialNumber, "30000002");
        type(form, R.id.edtName, "Heat 2");
        ((Spinner) form.findViewById(R.id.spnManufacturerSelection)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spnDirectCounterTypeSelection)).setSelection(1);
        clickMenu(R.id.btnTransfer);
        // The new counter shows at row 1, after the existing counter and before the allocators.
        assertEquals("Heat 2", text(list(4).getChildAt(1), R.id.txtDeviceAlias));
        JsonObject added = device.area("metering").getAsJsonArray("counters").get(1).getAsJsonObject();
        assertEquals(4, added.get("manufacturer").getAsInt());
        assertEquals(15, added.get("type").getAsInt());

        // Editing the new counter's name keeps it at row 1 and leaves the row count at 4.
        rowOption(list(4).getChildAt(1), R.id.btnEdit);
        type(screen().getView(), R.id.edtName, "Heat office");
        clickMenu(R.id.btnTransfer);
        idle();
        assertEquals("Heat office", text(list(4).getChildAt(1), R.id.txtDeviceAlias));
    }

    @Test
    public void allocatorGraphByDayAndMonth() {
        click(R.id.imgBtnHeatUse);
        GraphView graph = graph(list(3).getChildAt(1));
        // seven days of 10 units each
        assertEquals("Last 7 Days", text(screen().getView(), R.id.btnDays));
        assertEquals(10.0, graph.getSeries().get(0).getHighestValueY(), 0.001);
        click(R.id.btnMonths);
        // The month view of the same allocator peaks at 50.
        assertEquals(50.0, graph.getSeries().get(0).getHighestValueY(), 0.001);
    }

    @Test
    public void directCounterGraphByDayAndMonth() {
        click(R.id.imgBtnHeatUse);
        GraphView graph = graph(list(3).getChildAt(0));
        // monthly, then daily counters read from the C-PAD: 5321 - 5300 on the last day
        assertEquals("Last 21 Days", text(screen().getView(), R.id.btnDays));
        assertEquals(21.0, graph.getSeries().get(0).getHighestValueY(), 0.001);
        click(R.id.btnMonths);
        // The month view peaks at 321, taken from the monthly counters read from the device.
        assertEquals(321.0, graph.getSeries().get(0).getHighestValueY(), 0.001);
    }

    /** The C-PAD stops answering at its address: after a broadcast finds it, the graph's read is sent again. */
    @Test
    public void counterGraphIsReadAfterTheCpadIsFoundAgain() {
        click(R.id.imgBtnHeatUse);
        View row = list(3).getChildAt(0);
        // With this address the C-PAD does not answer. The 30 s wait leaves room for the failed
        // reads and the broadcast before the graph arrives.
        AppManager.getInstance().getCurrentCDom().setIPaddress("127.0.0.9");
        row.findViewById(R.id.btnHistorical).performClick();
        StandIns.await("graph", () -> activity.findViewById(R.id.graph) != null
                && ((GraphView) activity.findViewById(R.id.graph)).getSeries().size() > 0, 30000);
        // Once the C-PAD is found again, the graph holds the same 21 as with the right address.
        assertEquals(21.0, ((GraphView) activity.findViewById(R.id.graph)).getSeries().get(0).getHighestValueY(), 0.001);
    }

    @Test
    public void allocatorFormRefusesTheCodeOfAnotherDevice() {
        click(R.id.imgBtnHeatUse);
        list(3);
        clickMenu(R.id.btnAddHeatAllocator);
        // The allocator form refuses this code: the serial stays empty and the wrong_device_type
        // message is shown.
        scan("30000003-8-15-4", 256);
        assertEquals("", text(screen().getView(), R.id.edtSerialNumber));
        assertEquals(activity.getString(R.string.wrong_device_type), shownMessage());
    }

    @Test
    public void counterFormScansADirectCounterCode() {
        click(R.id.imgBtnHeatUse);
        list(3);
        // The form is opened from the cool-counter menu item, and the scanned serial is kept with
        // all eight digits.
        clickMenu(R.id.btnAddDirectCoolCounter);
        scan("30000003-8-16-4", 256);
        View form = screen().getView();
        assertEquals("30000003", text(form, R.id.edtSerialNumber));
        assertEquals("Engelmann", ((Spinner) form.findViewById(R.id.spnManufacturerSelection)).getSelectedItem());
        // a cooling meter's code: installed as one (type 16), not as a heat / cooling meter
        type(form, R.id.edtName, "Cool 1");
        clickMenu(R.id.btnTransfer);
        list(4);
        JsonObject added = device.area("metering").getAsJsonArray("counters").get(1).getAsJsonObject();
        assertEquals(16, added.get("type").getAsInt());
    }

    @Test
    public void counterFormRetriesARefusedAddThenGivesUp() {
        JsonArray counters = device.area("metering").getAsJsonArray("counters");
        // The loop adds copies of the first counter in slots 1 to 3. Their serials are 30000001 +
        // slot × 10, for example 30000011 for slot 1, so there are four counters in total.
        for (int slot = 1; slot < 4; slot++) {
            JsonObject heat = counters.get(0).getAsJsonObject().deepCopy();
            heat.addProperty("slot", slot);
            heat.addProperty("serial", 30000001 + slot * 10);
            counters.add(heat);
        }
        click(R.id.imgBtnHeatUse);
        // Six rows: the four counters plus the two allocators.
        list(6);
        clickMenu(R.id.btnAddDirectHeatCounter);
        type(screen().getView(), R.id.edtSerialNumber, "30000002");
        type(screen().getView(), R.id.edtName, "Fifth");
        clickMenu(R.id.btnTransfer);
        // no free heat slot: the C-PAD refuses each try; the form resends, then goes back
        list(6);
        // The device still holds four counters, so none of the refused tries added one.
        assertEquals(4, counters.size());
    }

    @Test
    public void graphsInServerMode() {
        AppManager.setAppServerConnectionStatus(true);
        click(R.id.imgBtnHeatUse);
        // the allocator's uses, then all the counters' values, asked for at the click
        assertEquals(10.0, graph(list(3).getChildAt(1)).getSeries().get(0).getHighestValueY(), 0.001);
        // Going back to the list before opening the counter's graph shows the second graph is
        // fetched at its own click.
        activity.onBackPressed();
        assertEquals(21.0, graph(list(3).getChildAt(0)).getSeries().get(0).getHighestValueY(), 0.001);
    }

    @Test
    public void activeAndPastAlarms() {
        click(R.id.imgBtnHeatUse);
        list(3);
        // The alarms menu item opens the screen of active alarms. subList(0, 5) checks only the
        // header and the first alarm.
        clickMenu(R.id.btnAlarms);
        assertEquals(asList("Heat cost allocator", "2345678", "Bedroom", "Active alarms", "Low battery tension error"),
                alarmTexts(activity).subList(0, 5));
        activity.onBackPressed();
        // The alarm button on the counter row opens that counter's alarms, with its archived
        // section.
        list(3).getChildAt(0).findViewById(R.id.btnH2oMeterEventDetail).performClick();
        assertEquals(asList("Heat meter", "30000001", "Heat flat", "Archived alarms", "Return sensor fault"),
                alarmTexts(activity).subList(0, 5));
        activity.onBackPressed();
        list(3).getChildAt(2).findViewById(R.id.btnH2oMeterEventDetail).performClick();
        // For the Bedroom allocator, rows 5 to 7 follow the header and active alarm. They show the
        // archive, its entry and the entry's closing time in the format shown.
        assertEquals(asList("Archived alarms", "Configuration history error", "Closing: 01-20-2025 14:05:00"),
                alarmTexts(activity).subList(5, 8));
    }

    /** The alarms menu item lists only the active alarms, not the allocators' archived ones. */
    @Test
    public void activeOnlyAlarmsShowNoArchive() {
        click(R.id.imgBtnHeatUse);
        list(3);
        clickMenu(R.id.btnAlarms);
        List<String> texts = alarmTexts(activity);
        assertEquals("Low battery tension error", texts.get(4));
        // The message lists every text shown, which helps when the assertion fails.
        assertFalse(texts.toString(), texts.contains("Archived alarms"));
    }

    @Test
    public void deleteCounterAlarmArchive() {
        click(R.id.imgBtnHeatUse);
        list(3).getChildAt(0).findViewById(R.id.btnH2oMeterEventDetail).performClick();
        // alarmTexts is called here only to wait for the alarm list to load before the delete menu
        // item is used.
        alarmTexts(activity);
        clickMenu(R.id.btnDeleteAlarmArchive);
        confirm();
        // The first wait is for the device to empty counterPast. The second is for the screen to
        // reload without the archived entry.
        StandIns.await("archive deleted", () -> device.area("metering").getAsJsonArray("counterPast").size() == 0, 10000);
        StandIns.await("alarms reloaded", () -> !alarmTexts(activity).contains("Return sensor fault"), 10000);
    }

    @Test
    public void counterRadioTestStartsShowsItsTimeAndStops() {
        click(R.id.imgBtnHeatUse);
        list(3);
        // btnTest starts the radio test. While it runs, the same menu item is titled stop_test.
        clickMenu(R.id.btnTest);
        View panel = activity.findViewById(R.id.layTestInfo);
        StandIns.await("test panel", () -> panel.getVisibility() == View.VISIBLE, 10000);
        assertEquals("10 min.", text(panel, R.id.txtTotalTimeValue));
        assertEquals(activity.getString(R.string.stop_test), menu().findItem(R.id.btnTest).getTitle().toString());
        clickMenu(R.id.btnTest);
        // The device's test flag is checked first, and only then whether the panel is hidden.
        StandIns.await("test off", () -> !device.area("metering").getAsJsonObject("test").get("on").getAsBoolean(), 10000);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Clicks the row's history button and waits only until a graph view exists. Callers then read
     * its series.
     */
    private GraphView graph(View row) {
        row.findViewById(R.id.btnHistorical).performClick();
        StandIns.await("graph", () -> activity.findViewById(R.id.graph) != null, 10000);
        return activity.findViewById(R.id.graph);
    }

    /**
     * The live array of the device's metering area. Index 0 is the first allocator, shown at list
     * row 1.
     */
    private JsonArray allocators() {
        return device.area("metering").getAsJsonArray("allocators");
    }
}
