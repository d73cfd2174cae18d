/*
 * Lists an extra all-zones row followed by the given zones, draws each row's icon with its zone
 * number or the all label painted on it, and keeps a selected flag for every row. Each tap toggles
 * a row, and a tap on the all-zones row carries its new state to every other row. After each tap,
 * the ids of the selected zone rows go to the listener and the list is redrawn. The row at index
 * currentZone starts selected and cannot be deselected.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;

import java.util.ArrayList;
import java.util.List;

class ThermoCopyZoneManualSettingsAdapter extends RecyclerView.Adapter<ThermoCopyZoneManualSettingsAdapter.ViewHolder>
{
    private List<ThermoZone> mDataset = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Row index, counting the all-zones row as 0, that stays selected; it is compared with row
     * positions, not with zone ids.
     */
    private int currentZone;
    private Object[][] selectedZones;
    private Context ctx;

    public interface OnItemClickListener
    {
        void onApplyClick(List<Integer> zoneIds);
    }

    public void clearAll()
    {

    }

    public void setOnItemClickListener(OnItemClickListener li)
    {
        listener = li;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imgZone;
        public TextView txtZone;
        public LinearLayout fabLayoutRow;

        public ViewHolder(View v)
        {
            super(v);
            fabLayoutRow = v.findViewById(R.id.fabLayoutRow);
            imgZone =  v.findViewById(R.id.imgZone);
            txtZone =  v.findViewById(R.id.txtZone);
        }
    }

    public ThermoCopyZoneManualSettingsAdapter(Context ctx, List<ThermoZone> zones, int currentZone)
    {
        this.ctx = ctx;
        this.currentZone = currentZone;

        // Row 0 is an extra zone named with the all-zones string, so the zones passed in start at
        // index 1: zones [A, B] give the rows all, A, B.
        ThermoZone zone = new ThermoZone(0, ctx, null);
        zone.setName(ctx.getResources().getString(R.string.all_zones));
        mDataset.add(zone);
        mDataset.addAll(zones);

        // each row holds {selected flag, zone id}
        selectedZones = new Object[mDataset.size()][2];

        for (int I = 0; I < mDataset.size(); I++)
        {
            // Only the row whose index equals currentZone starts selected; for example,
            // currentZone 2 with three zones selects the second zone passed in.
            if(I != currentZone)
                selectedZones[I][0] = false;
            else
                selectedZones[I][0] = true;
            selectedZones[I][1] = mDataset.get(I).getZoneId();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_thermoreg_copy_manual_settings, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        String numOfZone;
        Drawable imgZone;
        Paint paint = new Paint();
        if((boolean)selectedZones[position][0])
        {
            paint.setColor(ctx.getResources().getColor(R.color.blu_perry));
            imgZone = ctx.getResources().getDrawable(R.drawable.zona_neutra);
        }
        else
        {
            paint.setColor(ctx.getResources().getColor(R.color.tab_gray));
            imgZone = ctx.getResources().getDrawable(R.drawable.zona_neutra_gray);
        }
        // The resource bitmap is copied as mutable because a Canvas can only draw onto a mutable
        // bitmap, and drawing on the copy leaves the resource image unchanged.
        Bitmap bitmap = ((BitmapDrawable) imgZone).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        paint.setTextSize(28f);
        paint.setFakeBoldText(true);
        if(position == 0)
        {
            final String text = ctx.getResources().getString(R.string.all);
            // Labels of up to 3 characters get an x divisor of length/2 + 2, so a 3-letter label
            // gives 1.5 + 2 = 3.5 and is drawn from width/3.5; longer labels use 10 + 2 and start
            // at width/12.
            float textSize = text.length() <= 3 ? (float)text.length() / 2 : 10;
            canvas.drawText(text, bitmap.getWidth() / (textSize + 2), bitmap.getHeight() / 1.5f, paint);
        }
        else
        {
            numOfZone = String.valueOf(mDataset.get(position).getZoneId());
            canvas.drawText(numOfZone, bitmap.getWidth() / 2.3f, bitmap.getHeight() / 1.5f, paint);
        }
        imgZone = new BitmapDrawable(ctx.getResources(), bitmap);
        holder.imgZone.setImageDrawable(imgZone);
        holder.txtZone.setText(mDataset.get(position).getName());
        holder.fabLayoutRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // position is captured when the row is bound; notifyDataSetChanged after each tap
                // rebinds every row, which refreshes it.
                handleZoneSelection(position);
            }
        });
    }

    private void handleZoneSelection(int position)
    {
        // The current zone's row stays selected however often it is tapped, while any other row
        // flips.
        if(this.currentZone == position)
            selectedZones[position][0] = true;
        else
            selectedZones[position][0] = !(boolean)selectedZones[position][0];
        // Tapping the all row copies its new state to every other row except the current zone's,
        // which stays selected; tapping a single row leaves the all row's flag unchanged.
        if(position == 0)
        {
            boolean isSelectedItem = (boolean)selectedZones[0][0];
            for (int I = 1; I < selectedZones.length; I++)
            {
                if(I == this.currentZone)
                    selectedZones[I][0] = true;
                else
                    selectedZones[I][0] = isSelectedItem;
            }
        }

        List<Integer> selectedIds = new ArrayList<>();
        // Starts at 1 so the all row's id is never reported: rows all, 3, 5, 7 with current row 2
        // and everything selected give [3, 5, 7], and deselecting the all row then gives [5].
        for (int K = 1; K < selectedZones.length; K++)
            if((boolean)selectedZones[K][0])
                selectedIds.add((Integer) selectedZones[K][1]);
        if(listener != null)
            listener.onApplyClick(selectedIds);
        // Redraws every row, since a tap on the all row can change every flag.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }
}
