/*
 * Pager adapter for RTX channel pages. Fragments and titles are added in pairs and read back by
 * position, and it can draw the position number onto a spdt drawable as a tab icon. The thermo
 * zones and optional RTX passed at construction are stored. update keeps the given RtxManager and
 * triggers notifyDataSetChanged.
 */
package it.dornelor.cdom.c_pad_views.rtx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;

import java.util.ArrayList;
import java.util.List;

public class AdapterRtxChannel extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitle = new ArrayList<>();
    private long baseId = 0;
    private String title;
    private Context ctx;
    private RtxManager rtxManager;
    private List<ThermoZone> zones;
    private Rtx rtx;

    /**
     * This constructor sets no RTX, so rtx stays null for adapters built with it.
     */
    public AdapterRtxChannel(FragmentManager fm, Context ctx, List<ThermoZone> zones){
        super(fm);
        this.ctx = ctx;
        this.zones = zones;
    }

    public AdapterRtxChannel(FragmentManager fm, Context ctx, Rtx rtx, List<ThermoZone> zones) {
        super(fm);
        this.ctx = ctx;
        this.rtx = rtx;
        this.zones = zones;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Fragment and title go in at the same index, keeping getItem and getPageTitle aligned for
     * each page.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitle.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The displayed title has two leading spaces. The raw title is also left in the title
        // field.
        title = mFragmentTitle.get(position);
        return new SpannableStringBuilder("  " + title);
    }

    public void notifyChangeInPosition(int n) {
        // Accumulates the current page count plus n at each call. For example, with 2 pages and n
        // = 3 the value rises by 5.
        baseId += getCount() + n;
    }

    /**
     * Returns the position as a string, for example 0 becomes "0", whatever titles were added.
     */
    public String getTitle(int position) {
        title = position + "";
        return title;
    }

    public Drawable getPageIconResId(int position) {
        Bitmap bitmap = null;
        bitmap = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.spdt)).getBitmap();
        // The drawable's bitmap is copied into a mutable ARGB_8888 bitmap, because Canvas can only
        // draw on a mutable one.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(ctx.getResources().getColor(R.color.blu_perry));
        paint.setTextSize(30);
        paint.setFakeBoldText(true);
        // Draws the number in 30-pixel fake-bold text. It starts at about 43% of the width, with
        // the baseline at two thirds of the height.
        canvas.drawText(position + "", bitmap.getWidth() / 2.3F, bitmap.getHeight() / 1.5F, paint);
        Drawable d = new BitmapDrawable(ctx.getResources(), bitmap);
        return d;
    }

    /**
     * zonesList is ignored; the pager is refreshed after keeping the manager.
     */
    public void update(ArrayList<Channel> zonesList, RtxManager rtxManager) {
        this.rtxManager = rtxManager;
        notifyDataSetChanged();
    }
}
