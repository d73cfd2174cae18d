/*
 * Opens the humidity screens of MainActivity from the home screen and checks what they show and
 * send against the "thermo" area of the device state prepared by DevicesScreens. Home pages are
 * reached through the pager's AdapterHygrometerZone map after selecting each page. The dial and
 * the seek bars are driven with synthetic taps at coordinates computed from the target value.
 * Every test begins with openFromHome, which waits for three zone pages and for user interaction
 * to be enabled again. Changes are then checked in the state JSON and read back, either by
 * reopening the screen or by waiting for the pages to be rebuilt.
 */
package it.dornelor.cdom.devices;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.home.HomeFragment;
import it.dornelor.cdom.c_pad_views.humidity.view.AdapterHygrometerZone;
import it.dornelor.cdom.c_pad_views.humidity.view.FragmentHumidityHome;
import it.dornelor.cdom.c_pad_views.humidity.view.FragmentHumidityZoneSettings;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Humidity: the home with a page per zone, a zone's threshold UR S1 set with the dial, the
 * hygrometer settings, a hygrometer zone removed.
 */
public class HumidityTest extends DevicesScreens {

    @Test
    public void homeShowsEachZoneWithItsHumidityAndTheZonesDrivingTheDehumidifier() {
        // Pages are 0-based: index 1 is zone 2 and index 2 is zone 3.
        FragmentHumidityHome home = openFromHome();
        // the outside temperature is the one of the external sensor's zone (1)
        assertTrue(text(home.getView(), R.id.txtExternalTemperature).startsWith("21.5°"));
        // zone 2 is a hygrometer that drives no RTX, zone 3 drives the dehumidifier
        assertEquals(View.INVISIBLE, page(home, 1).findViewById(R.id.layoutNormal).getVisibility());
        // The hygrometer's page hides layoutNormal but still shows its current humidity.
        assertEquals("65 %", text(page(home, 1), R.id.txtCurrentHumidity));
        assertEquals(View.VISIBLE, page(home, 2).findViewById(R.id.layoutNormal).getVisibility());
        assertEquals("72 %", text(page(home, 2), R.id.txtCurrentHumidity));
        assertEquals("UR 55 %", text(page(home, 2), R.id.txtUrS1));
    }

    @Test
    public void theDialSetsTheThresholdOfAZoneAndItIsReadBack() {
        FragmentHumidityHome home = openFromHome();
        View dial = page(home, 2).findViewById(R.id.croller);
        // turn maps 65 to 40 + 65/80·280 + 90 = 357.5 degrees. The label updates at once, before
        // anything is sent.
        turn(dial, 65);
        assertEquals("UR 65 %", text(page(home, 2), R.id.txtUrS1));
        // the value goes out one second after the dial stops
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Zone 3 is at index 2 of the state's zones array. The poll reads its urS1 on every pass.
        JsonObject zone = device.area("thermo").getAsJsonArray("zones").get(2).getAsJsonObject();
        StandIns.await("threshold sent", () -> zone.get("urS1").getAsInt() == 65
                && AppManager.getInstance().enableUserInteraction, 5000);

        // Going back and reopening makes the app read the zones again, so the 65 checked next
        // comes from the device, not from the dial.
        activity.onBackPressed();
        home = openFromHome();
        assertEquals("UR 65 %", text(page(home, 2), R.id.txtUrS1));
    }

    @Test
    public void hygrometerSettingsBehindThePasswordAreTransferredAndReadBack() {
        FragmentHumidityHome home = openFromHome();
        zoneMenu(home, R.id.btnHumiditySettings);
        // The settings are behind a password dialog; the device's own password is typed and
        // confirmed.
        answerDialog(device.password());
        FragmentHumidityZoneSettings settings = screen(FragmentHumidityZoneSettings.class);
        assertEquals("75%", text(settings.getView(), R.id.txtUrS2));
        // UR S2 is set to 70 on a 40..80 bar and HY S1 to 3 on a 1..5 bar. slide turns each range
        // and value into a touch position.
        slide(settings.getView().findViewById(R.id.seekUrS2), 40, 80, 70);
        slide(settings.getView().findViewById(R.id.seekHyS1), 1, 5, 3);
        // zone 1 is linked to this hygrometer: unlink it
        settings.getView().findViewById(R.id.chkZone1).performClick();
        // Transfer sends the settings and returns to the humidity home.
        shadowOf(activity).clickMenuItem(R.id.btnTransfer);

        FragmentHumidityHome back = screen(FragmentHumidityHome.class);
        JsonArray zones = device.area("thermo").getAsJsonArray("zones");
        assertEquals(70, zones.get(2).getAsJsonObject().get("urS2").getAsInt());
        assertEquals(3, zones.get(2).getAsJsonObject().get("hyS1").getAsInt());
        // Unchecking zone 1 sets its hygrometerZone link to 0 in the device state.
        assertEquals(0, zones.get(0).getAsJsonObject().get("hygrometerZone").getAsInt());
        // the zones are read again: the page shows the new threshold
        String threshold = activity.getString(R.string.threshold_thermoregulation) + ": 70%";
        // The wait checks page(back, 2) for null first, because the pages may not exist yet while
        // the zones are being read again.
        StandIns.await("zones read again", () -> page(back, 2) != null
                && threshold.equals(text(page(back, 2), R.id.txtThermoregulationThreshold)), 5000);
    }

    @Test
    public void removesAHygrometerZone() {
        FragmentHumidityHome home = openFromHome();
        zoneMenu(home, R.id.btnDelete);
        // Null types nothing and only confirms the deletion.
        answerDialog(null);
        // Deleting the zone-3 hygrometer leaves two pages on screen and two zones in the device
        // state.
        StandIns.await("two pages", () -> ((ViewPager) home.getView().findViewById(R.id.pager)).getAdapter().getCount() == 2, 8000);
        assertEquals(2, device.area("thermo").getAsJsonArray("zones").size());
    }

    /** The options of the page of zone 3 (the hygrometer that drives the dehumidifier), then an entry. */
    private void zoneMenu(FragmentHumidityHome home, int item) {
        // Opens the options popup of zone 3's page and calls the menu's click listener directly
        // with the chosen item.
        page(home, 2).findViewById(R.id.btnHygrometerOption).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Drags the bar's thumb to the value. */
    private static void slide(View bar, int min, int max, int value) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 720, 80);
        // slide assumes the thumb track is inset by 8 dp on each side, which is 16 px at xhdpi.
        // For UR S2 = 70 on 40..80 this gives 16 + 688·30/40 = 532 px.
        float pad = 8 * bar.getResources().getDisplayMetrics().density;
        float x = pad + (720 - 2 * pad) * (value - min) / (float) (max - min);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap that puts the thumb straight at x. y = 40
        // is the middle of the 80 px bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 40, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40, 0));
    }

    /** Home's humidity button (shown from firmware 129), then the pages once zones and RTX are read. */
    private FragmentHumidityHome openFromHome() {
        // The firmware is stored under the device's serial before the home screen is awaited, so
        // the humidity button's firmware check can read it.
        AppManager.getInstance().HashOfCdomsFwVersion.put(device.serial(), device.firmware());
        HomeFragment homeScreen = screen(HomeFragment.class);
        homeScreen.getView().findViewById(R.id.imgBtnHumidity).performClick();
        FragmentHumidityHome home = screen(FragmentHumidityHome.class);
        // the zones, then the dehumidification RTX: each answer builds the pages again
        long settled = System.currentTimeMillis() + 1500;
        StandIns.await("pages of the zones", () -> {
            ViewPager pager = home.getView().findViewById(R.id.pager);
            return System.currentTimeMillis() > settled
                    && pager.getAdapter() != null && pager.getAdapter().getCount() == 3
                    && AppManager.getInstance().enableUserInteraction && page(home, 2) != null
                    && page(home, 2).findViewById(R.id.layoutNormal).getVisibility() == View.VISIBLE;
        }, 8000);
        return home;
    }

    private View page(FragmentHumidityHome home, int position) {
        ViewPager pager = home.getView() == null ? null : home.getView().findViewById(R.id.pager);
        if (pager == null || pager.getAdapter() == null)
            return null;
        // Selecting the page and idling the looper lets the pager create that page's fragment. The
        // adapter's map then gives it by position; if it has not been created yet, null is
        // returned.
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.Fragment page = ((AdapterHygrometerZone) pager.getAdapter()).map.get(position);
        return page == null ? null : page.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Touches the dial where the value lies: 40 degrees of gap at the bottom, 0..80 clockwise. */
    private static void turn(View dial, int value) {
        dial.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 480, 480);
        // Angles grow clockwise on screen because y points down. Adding 90 degrees starts at the
        // bottom, then come the 40-degree gap and value/80 of the 280-degree sweep.
        double angle = Math.toRadians(40 + value / 80.0 * 280 + 90);
        // A point 200 px from the centre of the 480 px dial. For 65 this is about x = 440, y =
        // 231.
        float x = 240 + (float) (200 * Math.cos(angle)), y = 240 + (float) (200 * Math.sin(angle));
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
