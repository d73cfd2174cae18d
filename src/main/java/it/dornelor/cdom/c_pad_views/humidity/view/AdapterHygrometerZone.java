/*
 * Pager adapter that builds one FragmentHumidityZone per ThermoZone in the container. getItem
 * configures each fragment with the main mode, its zone, the full zone list, the manager, the T3
 * set point and the unit description, then records it in map by position. map lets
 * temporaryModeRemainingTimeChanged push the countdown to created fragments whose zone is in
 * TEMPORARY mode. update swaps the container and manager, empties map and tells the pager to
 * refresh.
 */
package it.dornelor.cdom.c_pad_views.humidity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.view.FragmentThermoZone;
import it.dornelor.cdom.tools.enumerator.TemperatureUnitMeasure;
import it.dornelor.cdom.tools.enumerator.ThermoMode;

public class AdapterHygrometerZone extends FragmentStatePagerAdapter {
    private Context ctx;
    private Drawable myDrawable;
    private String title;
    private ThermoZonesContainer container;
    /**
     * Keys are pager positions and values are the fragments created by getItem since the last
     * update.
     */
    public SparseArray<Fragment> map;
    private ThermoManager thermoManager;
    private ThermoMode selectedMode;

    public AdapterHygrometerZone(FragmentManager fm, Context pCtx, ThermoZonesContainer zones, ThermoManager mng, ThermoMode thermoMode) {
        super(fm);
        ctx = pCtx;
        container = zones;
        map = new SparseArray<>();
        thermoManager = mng;
        selectedMode = thermoMode;
    }

    @Override
    public int getCount() {
        // The page count follows the current container's zone list, so it changes after update.
        return container.getZones().size();
    }

    @Override
    public Fragment getItem(int position) {
        FragmentHumidityZone fragment = new FragmentHumidityZone();
        fragment.setMainThermoMode(selectedMode);
        fragment.setZone(container.getZones().get(position));
        fragment.SetZones(container.getZones());
        fragment.setThermoManager(thermoManager);
        fragment.setT3(container.getT3SetPoint());
        fragment.setTemperatureUnitMeasure(TemperatureUnitMeasure.getDescription(container.getCurrentTemperatureUnitMeasure()));
        // If a position is built again, the new fragment replaces the older entry.
        map.put(position, fragment);
        return fragment;
    }



    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based, so position 0 is titled "1".
        title = String.valueOf(position +1);
        myDrawable = ctx.getResources().getDrawable(R.drawable.zona_neutra);
        // Two leading spaces: the first is covered by the icon span over index 0 to 1, and the
        // second separates the icon from the number. Position 2 becomes "  3".
        SpannableStringBuilder sb = new SpannableStringBuilder("  " + title);
        try{
            // Replace blank spaces with image icon
            myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(),myDrawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(myDrawable, ImageSpan.ALIGN_BASELINE);
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception ex){}
        return sb;
    }
    private long baseId = 0;

    public void notifyChangeInPosition(int n) {
        // move the ID base past all earlier positions
        baseId += getCount() + n;
    }

    public String getTitle(int position){
        title = String.valueOf(position +1);
        return title;
    }

    public Drawable getPageIconResId(int position){
        Drawable drawable = ctx.getResources().getDrawable( R.drawable.zona_neutra );
        // The drawable must be a BitmapDrawable for this cast. The copy is made mutable because
        // Canvas can only draw on a mutable bitmap.
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(ctx.getResources().getColor(R.color.blu_perry));
        paint.setTextSize(30);
        paint.setFakeBoldText(true);

        // The number drawn is the zone's own id, not the page position. Text is 30 px, placed at
        // width/2.3 and height/1.5; on a 100x100 bitmap that is about (43.5, 66.7).
        int zone_Id = container.getZones().get(position).getZoneId();
        canvas.drawText(String.valueOf(zone_Id), bitmap.getWidth() / 2.3f, bitmap.getHeight() / 1.5f, paint);
        Drawable dl = new BitmapDrawable(ctx.getResources(), bitmap);
        return dl;
    }

    public void temporaryModeRemainingTimeChanged(String formattedValue, int value){
        for (int i = 0; i < map.size(); i++) {
            // keyAt gives a pager position, which also indexes the container's zone list.
            ThermoZone zone = container.getZones().get(map.keyAt(i));
            if(zone.getCurrentMode() == ThermoMode.TEMPORARY){
                ((FragmentHumidityZone)map.valueAt(i)).onThermoTemporaryModeRunning(value);
            }
        }
    }

    public void update(ThermoZonesContainer container, ThermoManager thermoManager){
        this.container = container;
        this.thermoManager = thermoManager;
        // The map is cleared because its fragments were built from the previous container.
        map.clear();
        notifyDataSetChanged();
    }
}
