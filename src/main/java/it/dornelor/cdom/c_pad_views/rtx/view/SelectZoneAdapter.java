/*
 * Lists thermoregulation zones in a RecyclerView for one Channel. Rows show either radio buttons
 * to pick the single zone the channel belongs to, or three-state checkboxes when more zones may be
 * chosen. In single mode the shared field idZoneAssociatedToCurrentChannel holds the chosen zone
 * id: each bind checks the row whose zone id equals it. A radio click writes the clicked zone's id
 * to that field and to the channel through SetZona, then rebinds every row. In multi mode each
 * holder only mirrors its checkbox change into the checkbox's three-state value.
 */
package it.dornelor.cdom.c_pad_views.rtx.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.humidity.model.CheckBoxThreeStates;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.Relay;
import it.dornelor.cdom.tools.Utils;

import java.util.List;

public class SelectZoneAdapter extends RecyclerView.Adapter<SelectZoneAdapter.ViewHolder> {

    private List<ThermoZone> thermoZoneList;
    private Channel currentChannel;
    private int idZoneAssociatedToCurrentChannel;//id of the current zone associated
    /**
     * False unless the four-argument constructor passes true; each holder reads it once, when it
     * is created.
     */
    private boolean selectMoreZones;
    private Context ctx;

    public SelectZoneAdapter(List<ThermoZone> result,
                             Context ctx,
                             Channel currentChannel) {

        this.thermoZoneList = result;
        this.currentChannel = currentChannel;
        // The channel must be a Relay here or the cast throws ClassCastException; in single mode
        // the value is read again from the channel with GetIdZona whenever a holder is created.
        idZoneAssociatedToCurrentChannel = ((Relay) currentChannel).GetIdZone();;
        this.ctx = ctx;
    }

    public SelectZoneAdapter(List<ThermoZone> result,
                             Context ctx,
                             boolean selectMoreZones,
                             Channel currentChannel) {

        // Leaves idZoneAssociatedToCurrentChannel at 0 until a single-mode holder reads it from
        // the channel.
        this.currentChannel = currentChannel;
        this.thermoZoneList = result;
        this.selectMoreZones = selectMoreZones;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_zone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try{

            ThermoZone thermoZone = thermoZoneList.get(position);

            // Only positive zone ids get an icon; 0 or a negative id hides the image.
            if(thermoZone.getZoneId() > 0){

                Drawable icon = Utils.getPageIconResId(ctx, thermoZone.getZoneId());
                holder.imgHomeZone.setImageDrawable(icon);
                holder.imgHomeZone.setVisibility(View.VISIBLE);
            }else
                holder.imgHomeZone.setVisibility(View.GONE);

            holder.textZoneName.setText(thermoZone.getName());
            // The radios sit in separate rows rather than one group, so this comparison alone
            // decides which row is checked.
            holder.rdbZone.setChecked(idZoneAssociatedToCurrentChannel == thermoZone.getZoneId());

            // The holder also listens to the radio and copies its checked state into chkZone.
            holder.rdbZone.setOnCheckedChangeListener(holder);
        }catch (Exception error){
        }
    }

    @Override
    public int getItemCount() {

        // A null list shows no rows.
        if (thermoZoneList != null) return thermoZoneList.size();

        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener {

        public TextView textZoneName;
        public RadioButton rdbZone;
        public ImageView imgHomeZone;
        public CheckBoxThreeStates chkZone;

        public ViewHolder(View view) {
            super(view);

            textZoneName = view.findViewById(R.id.textZoneName);
            rdbZone = view.findViewById(R.id.rdbZone);
            imgHomeZone = view.findViewById(R.id.imgHomeZone);
            chkZone = view.findViewById(R.id.chkZone);

            // Single mode shows the radio and refreshes the shared zone id from the channel each
            // time a holder is created.
            if (!selectMoreZones) {

                chkZone.setVisibility(View.GONE);
                rdbZone.setVisibility(View.VISIBLE);

                idZoneAssociatedToCurrentChannel = currentChannel.GetIdZona();

                rdbZone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The zone is picked by the row's current layout position, so the id
                        // written to the channel matches the row as drawn.
                        int currPosition = getLayoutPosition();

                        idZoneAssociatedToCurrentChannel = thermoZoneList.get(currPosition).getZoneId();
                        // SetZona stores the choice on the channel; rebinding every row afterwards
                        // unchecks the row that was checked before.
                        currentChannel.SetZona(idZoneAssociatedToCurrentChannel);

                        // notify the item check state has changed
                        notifyDataSetChanged();
                    }
                });

            } else {

                chkZone.setVisibility(View.VISIBLE);
                rdbZone.setVisibility(View.GONE);

                chkZone.setOnCheckedChangeListener(this);
            }
        }

        //valore attuale del checkbox
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            // A check becomes CHECKED_THERMO and an uncheck becomes UNCHECKED; this listener never
            // sets the third state.
            chkZone.setState(b ? CheckBoxThreeStates.CHECK_TYPE.CHECKED_THERMO
                    : CheckBoxThreeStates.CHECK_TYPE.UNCHECKED);
        }
    }

    /**
     * A list change callback that ignores every event.
     *
     * @param <T> The type of object stored in the list.
     */
    private static class WeakReferenceOnListChangedCallback<T>
            extends ObservableList.OnListChangedCallback {

        @Override
        public void onChanged(ObservableList observableList) {
        }

        @Override
        public void onItemRangeChanged(ObservableList observableList, int i, int i1) {
        }

        @Override
        public void onItemRangeInserted(ObservableList observableList, int i, int i1) {
        }

        @Override
        public void onItemRangeMoved(ObservableList observableList, int i, int i1, int i2) {
        }

        @Override
        public void onItemRangeRemoved(ObservableList observableList, int i, int i1) {
        }
    }
}
