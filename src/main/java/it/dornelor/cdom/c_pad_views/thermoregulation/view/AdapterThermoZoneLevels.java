/*
 * Shows zone selection buttons in pages of at most four, with a synthetic "all zones" entry (id
 * ALL_ZONES_ID) placed ahead of the given zones. setAvailableZones flattens that list into the
 * availableZones grid of page by slot, marking the entry whose id equals currentZoneId.
 * instantiateItem inflates one row per page, draws each slot's id or the "all" label onto a blue
 * or gray icon, and hides unused buttons. A button click goes through handleZoneSelection, which
 * rebuilds the grid, tells the listener and refreshes; because getItemPosition returns
 * POSITION_NONE, each refresh recreates the pages so the highlight moves.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class AdapterThermoZoneLevels extends PagerAdapter {
    //====================== Constants
    public static final int MAX_ZONES_PER_PAGER = 4;
    /**
     * Used as the id of the synthetic first entry, so selecting "all zones" reaches the listener
     * as this value.
     */
    public static final int ALL_ZONES_ID = 0;

    //====================== Variables Declaration
    private Context ctx;
    LayoutInflater mLayoutInflater;
    /**
     * Display order: the all-zones entry at index 0, then the zones in the order given; built once
     * in the constructor.
     */
    private List<ThermoZone> mDataset = new ArrayList<>();
    /**
     * Held per instance, so setting the listener affects only this adapter.
     */
    private OnThermoZoneLevelClickListener listener;
    /**
     * Only its size is read, to work out the page count.
     */
    private List<ThermoZone> zones;
    private int currentZoneId;
    /**
     * Rows are pages and columns are the four button slots; slots past the last entry stay null.
     */
    private Object[][] availableZones;

    //====================== Methods declaration
    public interface OnThermoZoneLevelClickListener {
        /**
         * newZoneId is ALL_ZONES_ID when the first entry is chosen.
         */
        void onZoneSelected(int newZoneId);
    }

    public void setOnThermoZoneLevelClickListener(OnThermoZoneLevelClickListener listener) {
        this.listener = listener;
    }

    public AdapterThermoZoneLevels(Context ctx, List<ThermoZone> zones, int currentZoneNumber) {
        this.ctx = ctx;
        this.zones = zones;
        mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentZoneId = currentZoneNumber;

        ThermoZone all = new ThermoZone(ALL_ZONES_ID, ctx, null);
        all.setName(ctx.getResources().getString(R.string.all_zones));
        mDataset.add(all);
        mDataset.addAll(zones);

        // Must run after mDataset is filled, since the grid is built from it.
        setAvailableZones();
    }

    //================================================================== SetAvailableZones =============================
    private void setAvailableZones() {
        // Counts pages from the zones without the extra entry, which still fits all entries: 3
        // zones give 4 entries in 1 page, 4 zones give 5 entries in 0 + 1 = 2 pages.
        int pages = zones.size() / MAX_ZONES_PER_PAGER + 1;
        // Creates an Object[pages][4] with every slot null until filled below.
        availableZones = (Object[][]) Array.newInstance(Object.class, pages, MAX_ZONES_PER_PAGER);

        int index = 0;
        for (int i = 0; i < mDataset.size(); i++) {
            InfoZona info = new InfoZona();
            // An entry is marked only when its id equals currentZoneId; if no id matches, nothing
            // is highlighted.
            info.isSelected = mDataset.get(i).getZoneId() == currentZoneId;
            info.zoneId = mDataset.get(i).getZoneId();
            info.name = mDataset.get(i).getName();
            // index wraps to 0 every four entries, so it always equals i % 4; e.g. entry 5 lands
            // in page 1, slot 1.
            if (index == MAX_ZONES_PER_PAGER)
                index = 0;
            availableZones[i / MAX_ZONES_PER_PAGER][index] = info;
            index++;
        }
    }



    //====================== PagerAdapter override
    @Override
    public int getCount() {
        return availableZones.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and reinstantiate the visible
        // pages, which is how the redrawn icons and the zone name appear.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the inflated row itself.
        return view == object;
    }

    //====================== Show zone buttons for the page
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.row_thermo_zone_levels, container, false);

        final ImageButton btnZoneA = (ImageButton) itemView.findViewById(R.id.btnZoneA);
        final ImageButton btnZoneB = (ImageButton) itemView.findViewById(R.id.btnZoneB);
        final ImageButton btnZoneC = (ImageButton) itemView.findViewById(R.id.btnZoneC);
        final ImageButton btnZoneD = (ImageButton) itemView.findViewById(R.id.btnZoneD);
        final TextView txtZoneName = (TextView) itemView.findViewById(R.id.txtZoneName);


        btnZoneA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot is read from the grid at click time, so after handleZoneSelection
                // rebuilds it the handler sees the new entry for the same page and slot.
                int newZoneId = ((InfoZona) availableZones[position][0]).zoneId;
                handleZoneSelection(newZoneId);
            }
        });

        btnZoneB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newZoneId = ((InfoZona) availableZones[position][1]).zoneId;
                handleZoneSelection(newZoneId);
            }
        });

        btnZoneC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newZoneId = ((InfoZona) availableZones[position][2]).zoneId;
                handleZoneSelection(newZoneId);
            }
        });

        btnZoneD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newZoneId = ((InfoZona) availableZones[position][3]).zoneId;
                handleZoneSelection(newZoneId);
            }
        });

        Paint paint = new Paint();

        // Slots are filled left to right, so a null slot means every later slot is empty too; that
        // is why each case hides its own button and all the ones after it.
        for (int i = 0; i < MAX_ZONES_PER_PAGER; i++) {
            try {
                if (availableZones[position][i] == null) {

                    switch (i) {
                        case 0:
                            btnZoneA.setVisibility(View.GONE);
                            btnZoneB.setVisibility(View.GONE);
                            btnZoneC.setVisibility(View.GONE);
                            btnZoneD.setVisibility(View.GONE);
                            break;
                        case 1:
                            btnZoneB.setVisibility(View.GONE);
                            btnZoneC.setVisibility(View.GONE);
                            btnZoneD.setVisibility(View.GONE);
                            break;
                        case 2:
                            btnZoneC.setVisibility(View.GONE);
                            btnZoneD.setVisibility(View.GONE);
                            break;
                        case 3:
                            btnZoneD.setVisibility(View.GONE);
                            break;
                    }
                    continue;
                }

                Drawable dZone;
                // The selected slot gets blue text, the normal icon and its name in txtZoneName;
                // the name is set only on the page that holds the selected zone.
                if (((InfoZona) availableZones[position][i]).isSelected) {

                    Resources res = ctx.getResources();
                    paint.setColor(res.getColor(R.color.blu_perry));
                    dZone = ctx.getResources().getDrawable(R.drawable.zona_neutra);
                    txtZoneName.setText(((InfoZona) availableZones[position][i]).name);
                } else {
                    paint.setColor(ctx.getResources().getColor(R.color.tab_gray));
                    dZone = ctx.getResources().getDrawable(R.drawable.zona_neutra_gray);
                }

                BitmapDrawable bDraw = (BitmapDrawable) dZone;
                // The drawable is copied into a mutable ARGB_8888 bitmap so the text can be drawn
                // onto it without touching the resource.
                Bitmap bmap = bDraw.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bmap);

                paint.setTextSize(28);
                paint.setFakeBoldText(true);

                // Page 0, slot 0 always holds the all-zones entry. Labels of three characters or
                // fewer use pow = length/2 and longer ones use 10; e.g. a 3-letter label starts at
                // width/3.5, while a 6-letter one starts at width/12.
                if (position == 0 && i == 0) {
                    String all = ctx.getResources().getString(R.string.all);
                    float pow = all.length() <= 3 ? all.length() / 2f : 10f;
                    canvas.drawText(all, bmap.getWidth() / (pow + 2f), bmap.getHeight() / 1.5f, paint);
                } else
                    canvas.drawText(String.valueOf(((InfoZona) availableZones[position][i]).zoneId), bmap.getWidth() / 2.3f, bmap.getHeight() / 1.5f, paint);

                bDraw = new BitmapDrawable(ctx.getResources(), bmap);

                // Slots B to D are made visible again explicitly, because an earlier pass of the
                // loop may have hidden them.
                switch (i) {
                    case 0:
                        btnZoneA.setImageDrawable(bDraw);
                        break;
                    case 1:
                        btnZoneB.setImageDrawable(bDraw);
                        btnZoneB.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        btnZoneC.setImageDrawable(bDraw);
                        btnZoneC.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        btnZoneD.setImageDrawable(bDraw);
                        btnZoneD.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                // A failure while building one slot hides that button and the ones after it, the
                // same as an empty slot.
                switch (i) {
                    case 0:
                        btnZoneA.setVisibility(View.GONE);
                        btnZoneB.setVisibility(View.GONE);
                        btnZoneC.setVisibility(View.GONE);
                        btnZoneD.setVisibility(View.GONE);
                        break;
                    case 1:
                        btnZoneB.setVisibility(View.GONE);
                        btnZoneC.setVisibility(View.GONE);
                        btnZoneD.setVisibility(View.GONE);
                        break;
                    case 2:
                        btnZoneC.setVisibility(View.GONE);
                        btnZoneD.setVisibility(View.GONE);
                        break;
                    case 3:
                        btnZoneD.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // The row must be added to the container, because isViewFromObject matches the returned
        // view against the pager's children.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Requires the row layout's root to be a LinearLayout, or the cast fails.
        container.removeView((LinearLayout) object);
    }

    /**
     * The grid is rebuilt before the listener runs and before the refresh, so the recreated pages
     * already show the new selection.
     */
    private void handleZoneSelection(int newZoneId) {
        currentZoneId = newZoneId;
        setAvailableZones();
        if (listener != null)
            listener.onZoneSelected(newZoneId);
        this.notifyDataSetChanged();
    }

    private class InfoZona {
        boolean isSelected = false;
        int zoneId;
        String name;
    }
}
