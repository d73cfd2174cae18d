/*
 * Builds one swipeable page per thermal zone in a ThermoZonesContainer, handing each new
 * FragmentThermoZone the selected mode, its zone, the temperature thresholds, the unit, the
 * easy-mode values, the season-dependent absence settings and the ThermoManager. Each fragment it
 * creates is cached in map under its page position, so temporaryModeRemainingTimeChanged can
 * forward a countdown to cached pages whose zone is in TEMPORARY mode. update swaps the container
 * and manager, empties that cache and asks the pager to refresh. Tab titles are the 1-based
 * position behind a zone icon, while getPageIconResId draws the zone id onto a copy of that icon.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.TemperatureUnitMeasure;
import it.dornelor.cdom.tools.enumerator.ThermoMode;

public class AdapterThermoZone extends FragmentStatePagerAdapter {
    private long baseId = 0;
    private ThermoZonesContainer container;
    /**
     * Page position to fragment cache, filled only by getItem and emptied only by update, so it
     * can still hold fragments the pager no longer shows.
     */
    public SparseArray<Fragment> map;
    private ThermoManager thermoManager;
    private ThermoMode selectedMode;
    private Drawable myDrawable;
    private Context ctx;
    private String title;


    public AdapterThermoZone(FragmentManager fragmentManager, Context ctx, ThermoZonesContainer container, ThermoManager thermoManager, ThermoMode selectedMode) {
        super(fragmentManager);
        this.ctx = ctx;
        this.container = container;
        map = new SparseArray<>();
        this.thermoManager = thermoManager;
        this.selectedMode = selectedMode;
    }

    @Override
    public int getCount() {
        // The page count follows the current container's zone list, so it changes after update
        // replaces the container.
        return container.getZones().size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a fresh fragment configured entirely from the container as it is now,
        // and overwrites any cached fragment at this position.
        FragmentThermoZone frThermoZone = new FragmentThermoZone();
        frThermoZone.setMainThermoMode(selectedMode);
        frThermoZone.setZone((ThermoZone) container.getZones().get(position));
        frThermoZone.setMaxThreshold(container.getMaxTemperatureThreshold());
        frThermoZone.setMinThreshold(container.getMinTemperatureThreshold());
        frThermoZone.setUnitMeasure(TemperatureUnitMeasure.getDescription(container.getCurrentTemperatureUnitMeasure()));
        frThermoZone.setEasyModeComfortEnabled(container.isEasyModeComfortEnabled());
        frThermoZone.setNightDecreaseEasyModeCooling(container.getNightDecreaseEasyModeCooling());
        frThermoZone.setNightDecreaseEasyModeHeating(container.getNightDecreaseEasyModeHeating());
        // Only WINTER takes the anti-freeze flag and the winter T3 setpoint; every other season
        // takes the anti-heat flag and the summer T3 setpoint.
        frThermoZone.setTAbsenceEnabled(container.getCurrentSeason() == SeasonName.WINTER ? container.isAntiFreezeEnabled() : container.isAntiHeatEnabled());
        frThermoZone.setTAbsence(container.getCurrentSeason() == SeasonName.WINTER ? container.getT3SetPointWinter() : container.getT3SetPointSummer());
        frThermoZone.setThermoManager(thermoManager);
        frThermoZone.setSensorType(container.getExternalSensorWorkingMode());
        // Caching by position is what lets temporaryModeRemainingTimeChanged match a fragment back
        // to its zone index.
        map.put(position, frThermoZone);
        return frThermoZone;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        title = String.valueOf(position + 1);
        myDrawable = ctx.getResources().getDrawable(R.drawable.zona_neutra);
        // The first of the two leading spaces is covered by the image span set below, so position
        // 0 renders as icon, space, "1".
        SpannableStringBuilder sb = new SpannableStringBuilder("  "+title);

        // Any failure while sizing or attaching the icon is swallowed, and the title falls back to
        // the plain text "  1".
        try {

            myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(myDrawable, ImageSpan.ALIGN_BASELINE);
            sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        catch (Exception e){
        }
        return sb;
    }

    public void notifyChangeInPosition(int n) {
        // Adds the current page count plus n to baseId, e.g. 3 zones and n = 2 raise it by 5.
        baseId += getCount() + n;
    }

    public String getTitle(int position) {
        return title = String.valueOf(position + 1);
    }

    public Drawable getPageIconResId(int position) {

        // The cast requires the resource to be a bitmap drawable, and the mutable ARGB_8888 copy
        // is needed because Canvas can only draw into a mutable bitmap, which also leaves the
        // resource bitmap untouched.
        BitmapDrawable bDraw = (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.zona_neutra);
        Bitmap bmap = bDraw.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmap);
        Paint paint = new Paint();
        paint.setColor(ctx.getResources().getColor(R.color.blu_perry));
        paint.setTextSize(30);
        paint.setFakeBoldText(true);
        // The text baseline sits at width/2.3 and height/1.5, e.g. about (43.5, 66.7) on a 100 by
        // 100 icon.
        canvas.drawText(String.valueOf(((ThermoZone) container.getZones().get(position)).getZoneId()), bmap.getWidth() / 2.3f, bmap.getHeight() / 1.5f, paint);

        bDraw = new BitmapDrawable(ctx.getResources(), bmap);

        return bDraw;
    }

    public void temporaryModeRemainingTimeChanged(String timer, int secondsRemaining) {
        // Each cached fragment key is its page position, which is also the zone index.
        // Only zones currently in TEMPORARY mode get the countdown.
        for (int i = 0; i < map.size(); i++) {
            if(((ThermoZone) container.getZones().get(map.keyAt(i))).getCurrentMode() == ThermoMode.TEMPORARY)
                ((FragmentThermoZone) map.valueAt(i)).temporaryModeRemainingTimeChanged(timer, secondsRemaining);
        }
    }

    public void update(ThermoZonesContainer container, ThermoManager thermoManager) {
        this.container = container;
        this.thermoManager = thermoManager;
        // Clearing the cache before notifying keeps later timer updates from reaching fragments
        // that were configured from the old container.
        map.clear();
        notifyDataSetChanged();
    }
}
