/*
 * Feeds a ViewPager with fragments kept in two parallel lists. addFragment appends to both, so
 * index i of each belongs to the same page, and getCount, getItem and getPageTitle read by that
 * index. getPageIconResId draws the page number onto a copy of a drawable to make a numbered tab
 * icon. update stores an RtxManager and asks the pager to refresh.
 */
package it.dornelor.cdom.c_pad_views.rtx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;

import java.util.ArrayList;
import java.util.List;

public class AdapterForPagerRtx extends FragmentStatePagerAdapter {
    public static final int MAX_RTXS_PER_PAGER = 5;
    public static final int ALL_ZONES_ID = 0;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitle = new ArrayList<>();
    LayoutInflater mLayoutInflater;
    /**
     * Only changed by notifyChangeInPosition, which adds the current page count plus n. For
     * example, with 3 pages and n = 1 it grows by 4.
     */
    private long baseId = 0;
    private String title;
    private Context ctx;
    /**
     * Static, so all adapter instances share one zone-click listener and the last one set replaces
     * earlier ones.
     */
    private static OnThermoZoneLevelClickListener listener;
    private RtxManager rtxManager;
    private Rtx rtx;

    public void setOnThermoZoneLevelClickListener(OnThermoZoneLevelClickListener listener) {
        AdapterForPagerRtx.listener = listener;
    }

    public AdapterForPagerRtx(FragmentManager fm, Context ctx) {
        super(fm);
        this.ctx = ctx;
        mLayoutInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Adding a fragment and its title together keeps the two lists the same length. getPageTitle
     * would throw for a position with no title.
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
        // Prefixes two spaces to the stored title and also keeps the title in the title field.
        title = mFragmentTitle.get(position);
        return new SpannableStringBuilder("  " + title);
    }

    public void notifyChangeInPosition(int n) {
        baseId += getCount() + n;
    }

    /**
     * Ignores the title list and returns the position as text, for example 2 becomes "2".
     */
    public String getTitle(int position) {
        title = position + "";
        return title;
    }

    public Drawable getPageIconResId(int position) {
        Bitmap bitmap = null;
        // A Canvas needs a mutable bitmap, so the resource bitmap is copied as ARGB_8888. Drawing
        // on the copy leaves the shared resource bitmap unchanged.
        bitmap = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.spdt)).getBitmap();
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(ctx.getResources().getColor(R.color.blu_perry));
        paint.setTextSize(30);
        paint.setFakeBoldText(true);
        // The text starts at width / 2.3, with its baseline at height / 1.5. For a 92-pixel-square
        // icon that is x = 40 and y ≈ 61.3.
        canvas.drawText(position + "", bitmap.getWidth() / 2.3F, bitmap.getHeight() / 1.5F, paint);
        Drawable d = new BitmapDrawable(ctx.getResources(), bitmap);
        return d;
    }


    private class InfoRtx {
        String name;
        int zoneId;
        boolean isSelected = false;
    }

    /**
     * The zone list is not used; only the manager is stored before the refresh.
     */
    public void update(ArrayList<Channel> zonesList, RtxManager rtxManager) {
        this.rtxManager = rtxManager;
        notifyDataSetChanged();
    }

    public interface OnThermoZoneLevelClickListener {
        void onZoneSelected(int zoneId);
    }
}
