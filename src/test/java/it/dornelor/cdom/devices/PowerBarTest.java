/*
 * Sets the wired power bar through FragmentPowerBarSettings and checks what reaches the "powerBar"
 * entry of the devices state, then reopens the screen to see it read back. Each test opens the
 * screen through AppManager.openWiredRelayBarSettings with a three-zone container and waits for
 * one pager page per channel. Channel pages are child fragments found through the pager's current
 * item. Changes go out through the activity's transfer menu item, and the test waits for user
 * interaction to be enabled again before reading the state.
 */
package it.dornelor.cdom.devices;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.powerBar.view.FragmentPowerBarChannel;
import it.dornelor.cdom.c_pad_views.powerBar.view.FragmentPowerBarSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.databinding.FragmentWiredRelayBarSettingsBinding;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wired power bar read, set (season, pump delay, zone of a channel) and read back. */
public class PowerBarTest extends DevicesScreens {

    /**
     * Kept in a field so the test can check afterwards that the screen left the caller's container
     * at three zones.
     */
    private ThermoZonesContainer zones;

    @Test
    public void setsTheEightChannelBarAndReadsItBack() {
        zones = zones(3, false);
        FragmentPowerBarSettings bar = open(8);
        View root = bar.getView();
        // As read from the device: winter only, with a pump delay of 60.
        assertTrue(((CheckBox) root.findViewById(R.id.chkSeasonWorkingWinter)).isChecked());
        assertTrue(!((CheckBox) root.findViewById(R.id.chkSeasonWorkingSummer)).isChecked());
        assertEquals("60", delay(bar).getText().toString());

        // With summer also ticked, both seasons are stored as 3. The plus button raises the delay
        // from 60 to 61, and channel 2 gets zone 3.
        root.findViewById(R.id.chkSeasonWorkingSummer).performClick();
        root.findViewById(R.id.buttDelayPlus).performClick();
        pickZone(bar, 2, 3);
        transfer();
        JsonObject state = devices.getAsJsonObject("powerBar");
        assertEquals(3, state.get("season").getAsInt());
        assertEquals(61, state.get("pumpDelay").getAsInt());
        // Of the eight channels, only index 2 changes, to zone 3.
        assertEquals("[1,2,3,0,0,0,0,0]", state.getAsJsonArray("zones").toString());

        // read back, with the zone list of the caller left as it was
        activity.onBackPressed();
        bar = open(8);
        assertTrue(((CheckBox) bar.getView().findViewById(R.id.chkSeasonWorkingSummer)).isChecked());
        assertEquals("61", delay(bar).getText().toString());
        assertEquals(3, zones.getZones().size());
    }

    @Test
    public void setsAFourChannelBar() {
        JsonObject state = devices.getAsJsonObject("powerBar");
        // This edits the device state before the screen opens, so the screen reads a type-0 bar
        // with four channel zones and shows four pages.
        state.addProperty("type", 0);
        JsonArray four = new JsonArray();
        for (int zone : new int[]{1, 0, 0, 2})
            four.add(zone);
        state.add("zones", four);
        zones = zones(3, false);
        FragmentPowerBarSettings bar = open(4);
        pickZone(bar, 1, 3);
        transfer();
        // Channel 1 goes from none to zone 3; the other channels keep 1, 0 and 2.
        assertEquals("[1,3,0,2]", state.getAsJsonArray("zones").toString());
    }

    /** Opens the screen from the thermoregulation menu's opener and waits for its channel pages. */
    private FragmentPowerBarSettings open(int channels) {
        // Uses the same entry point as the thermoregulation menu, passing the test's container and
        // a new ThermoManager.
        AppManager.getInstance().openWiredRelayBarSettings(zones, new ThermoManager(activity));
        FragmentPowerBarSettings bar = screen(FragmentPowerBarSettings.class);
        StandIns.await(channels + " channels", () -> {
            ViewPager pager = bar.getView().findViewById(R.id.rtxChannelPager);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == channels;
        }, 5000);
        return bar;
    }

    /** On the page of the channel (0-based), taps the zone's radio button (row 0 is "none"). */
    private void pickZone(FragmentPowerBarSettings bar, int channel, int zone) {
        ViewPager pager = bar.getView().findViewById(R.id.rtxChannelPager);
        pager.setCurrentItem(channel);
        // The page fragment appears only after the pager moves, so the wait polls until page finds
        // one for this channel.
        StandIns.await("channel page", () -> page(bar, channel) != null, 3000);
        RecyclerView list = page(bar, channel).getView().findViewById(R.id.listOfZones);
        // Measuring and laying out the list creates its rows, so getChildAt(zone) can reach them:
        // row 0 is "none" and row n is zone n.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        list.getChildAt(zone).findViewById(R.id.rdbZone).performClick();
    }

    private FragmentPowerBarChannel page(FragmentPowerBarSettings bar, int channel) {
        // A fragment counts only if it has a view, the pager's current item is this channel, and
        // it is menu-visible; FragmentPagerAdapter sets that only on the primary page.
        for (androidx.fragment.app.Fragment f : bar.getChildFragmentManager().getFragments())
            if (f instanceof FragmentPowerBarChannel && f.getView() != null
                    && ((ViewPager) bar.getView().findViewById(R.id.rtxChannelPager)).getCurrentItem() == channel
                    && f.isMenuVisible())
                return (FragmentPowerBarChannel) f;
        return null;
    }

    private EditText delay(FragmentPowerBarSettings bar) {
        // The delay field sits inside an included layout, so it is reached through the screen's
        // data binding.
        return DataBindingUtil.<FragmentWiredRelayBarSettingsBinding>getBinding(bar.getView()).powerBarPumpDelay.editPumpDelay;
    }

    private void transfer() {
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);
        // The wait returns once the app enables user interaction again, and the tests then read
        // the device state.
        StandIns.await("transfer confirmed", () -> AppManager.getInstance().enableUserInteraction, 5000);
    }
}
