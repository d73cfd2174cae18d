/*
 * Covers the RTX radio relay screens reached through AppManager.openManageRTX: listing by function
 * across pages, adding with a check code, the settings of an RTX8, an RTX1 and an RTX2, and one
 * RTX's alarms. Most tests open the thermoregulation list with zones(3, false) and its four rows.
 * They then act through a row's menu or the activity's options menu, press the transfer item, and
 * return to the list before reading the stored values at that RTX's index in the devices JSON. The
 * settings tests then reopen the same settings screen to check that the controls read back what
 * was sent.
 */
package it.dornelor.cdom.devices;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.alarms.AlarmsFragment;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentManageRtx;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentRtxChannel;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentRtxEditingOperation;
import it.dornelor.cdom.c_pad_views.rtx.view.FragmentRtxSettingsOperation;
import it.dornelor.cdom.testing.StandIns;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RTX radio relays: list, add, settings (RTX8, RTX1, RTX2), alarms. */
public class RtxTest extends DevicesScreens {

    /**
     * Label of a list row: the rtx_alias string, a colon, a space and the name.
     */
    private String alias(String name) {
        return activity.getString(R.string.rtx_alias) + ": " + name;
    }

    @Test
    public void listsTheRtxOfEachFunctionPageAfterPage() {
        // pageSize 1 is put into the devices JSON before the list opens, so the four
        // thermoregulation rows have to be gathered across several pages.
        devices.addProperty("pageSize", 1);
        AppManager.getInstance().openManageRTX(RtxApplication.THERMOREGULATION, zones(3, false), null);
        screen(FragmentManageRtx.class);
        assertEquals(Arrays.asList(alias("Centrale"), alias("Mansarda"), alias("Caldaia"), alias("Pompa")),
                rows(4, R.id.txtDeviceAlias));
        // Centrale is an RTX8 with an 8-channel bar: its channel states show, not the RTX1's one
        View centrale = ((RecyclerView) current().getView().findViewById(R.id.lvList)).getChildAt(0);
        assertTrue(centrale.findViewById(R.id.ch8_8).isShown() && !centrale.findViewById(R.id.rtx1_ch1_1).isShown());

        // Going back closes the thermoregulation list before the dehumidification list opens with
        // zones(3, true), which holds a single RTX.
        activity.onBackPressed();
        AppManager.getInstance().openManageRTX(RtxApplication.DEHUMIDIFICATION, zones(3, true), null);
        screen(FragmentManageRtx.class);
        assertEquals(Arrays.asList(alias("Deumidificatore")), rows(1, R.id.txtDeviceAlias));
    }

    @Test
    public void listsTheRtxThroughTheServerInServerMode() {
        // In server mode the dehumidification list must give the same single row as the direct
        // path.
        AppManager.setAppServerConnectionStatus(true);
        AppManager.getInstance().openManageRTX(RtxApplication.DEHUMIDIFICATION, zones(3, true), null);
        screen(FragmentManageRtx.class);
        assertEquals(Arrays.asList(alias("Deumidificatore")), rows(1, R.id.txtDeviceAlias));
    }

    @Test
    public void addsAnRtxWithItsCheckCodeAndRefusesAWrongOne() {
        FragmentRtxEditingOperation add = openAddForm();
        // The check code of 3000808 is computed once and used twice: first as (check + 1) % 10, a
        // different digit, then as itself. For example, a check of 9 is first sent as 0.
        int check = checkCode(3000808);

        type(add, R.id.edtSerialNumber, "3000808");
        type(add, R.id.edtVerificationCode, String.valueOf((check + 1) % 10));
        type(add, R.id.edtName, "Taverna");
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);
        // The refusal arrives as a dialog within 3000 ms. Its message must be wrong_serial_number,
        // and the stored list must keep its seven rtx entries.
        StandIns.await("refusal", () -> ShadowDialog.getLatestDialog() != null, 3000);
        assertEquals(activity.getString(R.string.wrong_serial_number),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(7, devices.getAsJsonArray("rtx").size());

        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) add.getView().findViewById(R.id.spnDeviceType)).setSelection(1);
        type(add, R.id.edtSerialNumber, "3000808");
        type(add, R.id.edtVerificationCode, String.valueOf(check));
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);
        // the list comes back (only the adding screen closes) with the new RTX2
        screen(FragmentManageRtx.class);
        assertTrue(rows(5, R.id.txtDeviceAlias).contains(alias("Taverna")));
        // The added RTX is the eighth entry, index 7, after the seven already stored, and its type
        // must be 0x14.
        JsonObject added = devices.getAsJsonArray("rtx").get(7).getAsJsonObject();
        assertEquals(3000808, added.get("serial").getAsInt());
        assertEquals(0x14, added.get("type").getAsInt());
    }

    /** Opens the thermoregulation RTX list with its four RTX and, from its menu, the form that adds one. */
    private FragmentRtxEditingOperation openAddForm() {
        AppManager.getInstance().openManageRTX(RtxApplication.THERMOREGULATION, zones(3, false), null);
        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceAlias);
        shadowOf(activity).clickMenuItem(R.id.btnAddRtx);
        return screen(FragmentRtxEditingOperation.class);
    }

    /** An RTX whose weighted digit sum passes 127 (9999999, check code 5) is added, not refused. */
    @Test
    public void addsAnRtxWhoseDigitSumPassesAByte() {
        FragmentRtxEditingOperation add = openAddForm();
        ((Spinner) add.getView().findViewById(R.id.spnDeviceType)).setSelection(1);
        type(add, R.id.edtSerialNumber, "9999999");
        // 000009999999: four 9s weigh 3 and three weigh 1, 108 + 27 = 135, so the code is 10 - 5
        type(add, R.id.edtVerificationCode, "5");
        type(add, R.id.edtName, "Soffitta");
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);
        screen(FragmentManageRtx.class);
        assertTrue(rows(5, R.id.txtDeviceAlias).contains(alias("Soffitta")));
    }

    @Test
    public void transfersTheSettingsOfAnRtxAndReadsThemBack() {
        // Advanced mode is set before the list opens, as in the other settings tests.
        AppManager.advancedMode = true;
        AppManager.getInstance().openManageRTX(RtxApplication.THERMOREGULATION, zones(3, false), null);
        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceAlias);
        // the first RTX8 (winter and summer, closed on failure, channels on zones 1 and 2): summer only,
        // open on failure, channel 1 on zone 3
        rowMenu(0, R.id.btnSettings);
        FragmentRtxSettingsOperation settings = screen(FragmentRtxSettingsOperation.class);
        CheckBox winter = settings.getView().findViewById(R.id.chkSeasonWorkingWinter);
        CheckBox summer = settings.getView().findViewById(R.id.chkSeasonWorkingSummer);
        // The first RTX starts with both seasons checked. Clicking winter leaves summer only, and
        // rdbOpen selects open on failure.
        assertTrue(winter.isChecked() && summer.isChecked());
        winter.performClick();
        // The zone choice is the rdgZones radio group in the settings screen's first child
        // fragment, and zone 3 is checked there.
        settings.getView().findViewById(R.id.rdbOpen).performClick();
        ((RadioGroup) settings.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rdgZones))
                .check(R.id.rdbZone3);
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);

        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceAlias);
        JsonObject rtx = devices.getAsJsonArray("rtx").get(0).getAsJsonObject();
        // Stored after the transfer: season 2 for summer only, 3 as the first entry of the zones
        // array, and failure true for open.
        assertEquals(2, rtx.get("season").getAsInt());
        assertEquals(3, rtx.getAsJsonArray("zones").get(0).getAsInt());
        assertTrue(rtx.get("failure").getAsBoolean());
        // Reopening the settings must show the stored state again: summer checked, winter
        // unchecked, open selected.
        rowMenu(0, R.id.btnSettings);
        settings = screen(FragmentRtxSettingsOperation.class);
        assertTrue(((CheckBox) settings.getView().findViewById(R.id.chkSeasonWorkingSummer)).isChecked());
        assertTrue(!((CheckBox) settings.getView().findViewById(R.id.chkSeasonWorkingWinter)).isChecked());
        assertTrue(((android.widget.RadioButton) settings.getView().findViewById(R.id.rdbOpen)).isChecked());
    }

    @Test
    public void transfersTheWorkingModePumpDelayAndPumpZonesOfAnRtx1AndReadsThemBack() {
        AppManager.advancedMode = true;
        AppManager.getInstance().openManageRTX(RtxApplication.THERMOREGULATION, zones(3, false), null);
        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceAlias);
        // the RTX1 (thermoregulation, no delay, no pump zones): pump mode, delay before activation,
        // pump delay 6-9 s, pump on zone 2
        rowMenu(3, R.id.btnSettings);
        // All four changes are clicks on the single settings view: pump working mode, opening
        // delay, the second pump delay button, and zone 2.
        View view = screen(FragmentRtxSettingsOperation.class).getView();
        view.findViewById(R.id.rdbWorkingModePump).performClick();
        view.findViewById(R.id.chkOpeningDelay).performClick();
        view.findViewById(R.id.buttDelay2).performClick();
        view.findViewById(R.id.chkZone2).performClick();
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);

        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceAlias);
        JsonObject rtx = devices.getAsJsonArray("rtx").get(3).getAsJsonObject();
        // function, delayType, delayPump and zoneMask must read 2, 1, 2 and 2. With only zone 2
        // ticked, zoneMask 2 is the single bit 1.
        assertEquals(Arrays.asList(2, 1, 2, 2), Arrays.asList(rtx.get("function").getAsInt(),
                rtx.get("delayType").getAsInt(), rtx.get("delayPump").getAsInt(), rtx.get("zoneMask").getAsInt()));
        rowMenu(3, R.id.btnSettings);
        view = screen(FragmentRtxSettingsOperation.class).getView();
        assertTrue(((CompoundButton) view.findViewById(R.id.rdbWorkingModePump)).isChecked());
        assertTrue(((CompoundButton) view.findViewById(R.id.chkOpeningDelay)).isChecked());
        assertTrue(!((CompoundButton) view.findViewById(R.id.chkClosingDelay)).isChecked());
        assertTrue(((CompoundButton) view.findViewById(R.id.chkZone2)).isChecked());
        assertTrue(!((CompoundButton) view.findViewById(R.id.chkZone1)).isChecked());
        // After the reload, the second pump delay button must show the delay_pump_6_9_on drawable.
        assertEquals(R.drawable.delay_pump_6_9_on,
                shadowOf(((ImageButton) view.findViewById(R.id.buttDelay2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void transfersTheChannel2AndPumpDelaysOfAnRtx2AndReadsThemBack() {
        AppManager.advancedMode = true;
        AppManager.getInstance().openManageRTX(RtxApplication.THERMOREGULATION, zones(3, false), null);
        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceAlias);
        // the RTX2 (no channel-2 delay, pump without delay): channel 2 delayed 90 s after channel 1
        // starts, pump delayed 60 s before it stops
        rowMenu(2, R.id.btnSettings);
        FragmentRtxSettingsOperation settings = screen(FragmentRtxSettingsOperation.class);
        // The channel-2 delay controls sit on channel 1's page, and the pump has its own page,
        // number 3.
        View channel1 = page(settings, 1), pump = page(settings, 3);
        channel1.findViewById(R.id.swtchCh2ApplyDelay).performClick();
        // Each plus click steps the delay once. Two steps from none give ch2Delay 2, shown as 90
        // s, and the single pump step gives delay 1, shown as 60 s.
        channel1.findViewById(R.id.buttDelayPlus).performClick();
        channel1.findViewById(R.id.buttDelayPlus).performClick();
        pump.findViewById(R.id.chkClosingDelay).performClick();
        pump.findViewById(R.id.buttDelayPlus).performClick();
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);

        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceAlias);
        JsonObject rtx = devices.getAsJsonArray("rtx").get(2).getAsJsonObject();
        JsonObject pumpState = rtx.getAsJsonObject("pump");
        // Stored after the transfer: ch2DelayType 1 with ch2Delay 2 on the RTX, and delayType 2
        // with delay 1 in its pump object.
        assertEquals(Arrays.asList(1, 2, 2, 1), Arrays.asList(rtx.get("ch2DelayType").getAsInt(),
                rtx.get("ch2Delay").getAsInt(), pumpState.get("delayType").getAsInt(), pumpState.get("delay").getAsInt()));
        rowMenu(2, R.id.btnSettings);
        settings = screen(FragmentRtxSettingsOperation.class);
        channel1 = page(settings, 1);
        pump = page(settings, 3);
        assertTrue(((CompoundButton) channel1.findViewById(R.id.swtchCh2ApplyDelay)).isChecked());
        assertTrue(((CompoundButton) channel1.findViewById(R.id.chkOpeningDelay)).isChecked());
        // The delay labels are compared with the enum's own strings for _90_SEC and _60_SEC rather
        // than with fixed text.
        assertEquals(RtxChannelOrPumpAppliedDelay.GetRtxChannelOrPumpAppliedDelayAsString(RtxChannelOrPumpAppliedDelay._90_SEC),
                ((TextView) channel1.findViewById(R.id.txtAuxDelay)).getText().toString());
        assertTrue(((CompoundButton) pump.findViewById(R.id.chkClosingDelay)).isChecked());
        assertTrue(!((CompoundButton) pump.findViewById(R.id.chkOpeningDelay)).isChecked());
        assertEquals(RtxChannelOrPumpAppliedDelay.GetRtxChannelOrPumpAppliedDelayAsString(RtxChannelOrPumpAppliedDelay._60_SEC),
                ((TextView) pump.findViewById(R.id.txtAuxDelay)).getText().toString());
    }

    /** The page of the settings screen for the channel of this number (the pump after the channels). */
    private static View page(FragmentRtxSettingsOperation settings, int number) {
        // Walks the settings screen's child fragments and returns the view of the first
        // FragmentRtxChannel whose selectedChannel has this number. If none matches, the test
        // fails.
        for (androidx.fragment.app.Fragment f : settings.getChildFragmentManager().getFragments())
            if (f instanceof FragmentRtxChannel && ((FragmentRtxChannel) f).selectedChannel.GetNumber() == number)
                return f.getView();
        throw new AssertionError("no page " + number);
    }

    @Test
    public void showsTheAlarmsOfTheTappedRtxAndTheRowOfOneWithout() {
        AppManager.getInstance().openManageRTX(RtxApplication.THERMOREGULATION, zones(3, false), null);
        screen(FragmentManageRtx.class);
        rows(4, R.id.txtDeviceAlias);
        RecyclerView list = current().getView().findViewById(R.id.lvList);
        // Mansarda has no alarms: its serial and options show, no alarms button, no roller state
        View plain = list.getChildAt(1);
        // Row 1, Mansarda, shows its serial and options button, hides the alarms button, and has
        // no drawable in its roller image.
        assertTrue(plain.findViewById(R.id.txtDeviceSerialNumber).isShown() && plain.findViewById(R.id.imgOptions).isShown());
        assertTrue(!plain.findViewById(R.id.btnH2oMeterEventDetail).isShown());
        assertTrue(((android.widget.ImageView) plain.findViewById(R.id.roller_openstatus_img)).getDrawable() == null);
        // Caldaia is the second RTX with alarms
        list.getChildAt(2).findViewById(R.id.btnH2oMeterEventDetail).performClick();
        // The alarm list is measured and laid out by hand at 720 by 4000 px so the RecyclerView
        // creates child rows to read. It creates none without a layout pass.
        RecyclerView alarms = screen(AlarmsFragment.class).getView().findViewById(R.id.alarmList);
        alarms.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        alarms.layout(0, 0, 720, 4000);
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < alarms.getChildCount(); i++) {
            TextView message = alarms.getChildAt(i).findViewById(R.id.txtAlarmMessage);
            // Child rows without a txtAlarmMessage view are skipped.
            if (message != null)
                messages.add(message.getText().toString());
        }
        // Caldaia must show exactly one alarm message, the timeout_tx_control_panel text.
        assertEquals(Arrays.asList(activity.getString(R.string.timeout_tx_control_panel)), messages);
    }
}
