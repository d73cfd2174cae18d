/*
 * Shows one day of a zone's thermal profile from a ProfileViewModel in a RecyclerView. When the
 * day's hump count is HUMPS_H24, there is a single row whose three level icons set the day's level
 * through the model and then redraw from it. Otherwise each profile of the day gets a row with its
 * start time, the next profile's time (wrapping from the last to the first), and the icon and
 * setpoint of its level. Tapping a time field opens a 24-hour TimePickerDialog, stores the chosen
 * time through model.setNewProfile and redraws the list. humps is read once, and it decides the
 * layout, the item count and the binding path.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfile;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ProfileViewModel;
import it.dornelor.cdom.databinding.RowThermoZoneProfileBinding;
import it.dornelor.cdom.databinding.RowThermoZoneProfileH24Binding;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.NumberOfChange;
import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;

public class AdapterThermoZoneProfiles extends RecyclerView.Adapter<AdapterThermoZoneProfiles.ViewHolder> {

    //====================== Variable declarations
    private ProfileViewModel model;
    /**
     * Fixed in the constructor; a later change to the day's hump count is not reflected until a
     * new adapter is created.
     */
    private NumberOfChange humps;
    private int currentDay;
    private Context ctx;

    //====================== Listener for item callbacks
    public interface OnAdapterCPadPairedListClickListener {
        void onIntemClick(CPad item);

        void onDeleteCpadClick(CPad theItem);
    }

    private OnAdapterCPadPairedListClickListener listener;

    public void setListener(OnAdapterCPadPairedListClickListener listener) {
        this.listener = listener;
    }

    //====================== Adapter Constructor
    public AdapterThermoZoneProfiles(ProfileViewModel model, int currentDay, Context ctx) {
        this.model = model;
        this.currentDay = currentDay;
        // With no model, the adapter starts in DEFAULT mode instead of asking the model for the
        // day.
        if (this.model == null)
            humps = NumberOfChange.DEFAULT;
        else
            humps = model.getProfileDay(currentDay).getNumberOfHumps();
        this.ctx = ctx;
    }

    //====================== Holder Class
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected RowThermoZoneProfileBinding binding;
        protected RowThermoZoneProfileH24Binding bindingH24;

        public ViewHolder(RowThermoZoneProfileBinding binding, RowThermoZoneProfileH24Binding bindingH24) {
            // The root view follows humps, and onCreateViewHolder passes null for the other
            // binding, so only the binding matching the mode is non-null.
            super((humps == NumberOfChange.HUMPS_H24) ? bindingH24.getRoot() : binding.getRoot());
            this.binding = binding;
            this.bindingH24 = bindingH24;
        }
    }

    //====================== Override methods for recycler view
    @Override
    public int getItemCount() {
        // The 24-hour mode always has one row; every other mode has one row per profile of the
        // day.
        int size = 0;
        switch (humps) {
            case HUMPS_H24:
                size = 1;
                break;
            default:
                size = model.getProfileDay(currentDay).getProfiles().size();
        }
        return size;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        AdapterThermoZoneProfiles.ViewHolder viewHolder = null;
        switch (humps) {
            case HUMPS_H24:
                // Only bindingH24 is set here, and bindOn24h uses only that one.
                viewHolder = new AdapterThermoZoneProfiles.ViewHolder(null, RowThermoZoneProfileH24Binding.inflate(layoutInflater, parent, false));
                break;
            default:
                viewHolder = new AdapterThermoZoneProfiles.ViewHolder(RowThermoZoneProfileBinding.inflate(layoutInflater, parent, false), null);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In the 24-hour mode position is always 0, so the first profile supplies the level shown.
        final ThermoProfile profile = (ThermoProfile) model.getProfileDay(currentDay).getProfiles().get(position);
        holder.itemView.setLayoutParams(lp);

        switch (humps) {
            case HUMPS_H24:
                bindOn24h(holder, profile.getLevel());
                break;
            default:
                bindOnHamps(holder, profile, position);
                break;
        }
    }

    /**
     * Each row spans a profile's start time up to the next profile's start, and it needs at least
     * two profiles, because row 0 reads index 1.
     */
    private void bindOnHamps(ViewHolder holder, final ThermoProfile profile, final int position) {
        final ThermoProfile nextProfile;
        // Row 0 shows its start as plain text in txtFirst, while the other rows show it in the
        // tappable edtFirst; the end time is always displayed in txtSecond.
        if (position == 0) {
            nextProfile = (ThermoProfile) model.getProfileDay(currentDay).getProfiles().get(position + 1);
            holder.binding.txtFirst.setText(profile.getProfileDateTime());
            holder.binding.edtSecond.setText(nextProfile.getProfileDateTime());
            holder.binding.txtSecond.setText(nextProfile.getProfileDateTime());
            holder.binding.txtFirst.setVisibility(View.VISIBLE);
            holder.binding.edtSecond.setVisibility(View.INVISIBLE);
            holder.binding.edtFirst.setVisibility(View.INVISIBLE);
            holder.binding.txtSecond.setVisibility(View.VISIBLE);
        }
        else if (position == model.getProfileDay(currentDay).getProfiles().size() - 1)  {
            nextProfile = (ThermoProfile) model.getProfileDay(currentDay).getProfiles().get(0);
            holder.binding.edtFirst.setText(profile.getProfileDateTime());
            holder.binding.txtSecond.setText(nextProfile.getProfileDateTime());
            holder.binding.txtFirst.setVisibility(View.INVISIBLE);
            holder.binding.edtSecond.setVisibility(View.INVISIBLE);
            holder.binding.edtFirst.setVisibility(View.VISIBLE);
            holder.binding.txtSecond.setVisibility(View.VISIBLE);
        }
        else {
            nextProfile = (ThermoProfile) model.getProfileDay(currentDay).getProfiles().get(position + 1);
            holder.binding.edtFirst.setText(profile.getProfileDateTime());
            holder.binding.edtSecond.setText(nextProfile.getProfileDateTime());
            holder.binding.txtSecond.setText(nextProfile.getProfileDateTime());
            holder.binding.txtFirst.setVisibility(View.INVISIBLE);
            holder.binding.edtSecond.setVisibility(View.INVISIBLE);
            holder.binding.edtFirst.setVisibility(View.VISIBLE);
            holder.binding.txtSecond.setVisibility(View.VISIBLE);
        }
        // T1 and T2 each have their own icon and setpoint; any other level shows the green third
        // icon and the T3 setpoint.
        switch (profile.getLevel()) {
            case T1:
                holder.binding.imgTset.setImageResource(R.drawable.t1red);
                holder.binding.txtTemperature.setText(String.valueOf(model.getT1SetPoint()) + "°");
                break;
            case T2:
                holder.binding.imgTset.setImageResource(R.drawable.t2);
                holder.binding.txtTemperature.setText(String.valueOf(model.getT2SetPoint()) + "°");
                break;
            default:
                holder.binding.imgTset.setImageResource(R.drawable.t3green);
                holder.binding.txtTemperature.setText(String.valueOf(model.getT3SetPoint()) + "°");
        }
        // setPaintFlags replaces the view's paint flags, leaving only the underline flag set.
        holder.binding.edtFirst.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.binding.edtSecond.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The picker opens at this profile's current time, and the result is stored at this row's
        // own index.
        holder.binding.edtFirst.setOnClickListener(v -> {
            int hour = profile.getHour();
            int minute = profile.getMinute();

            TimePickerDialog timePickerDialog = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int newHour, int newMinute) {
                    // The text is shown without zero padding, e.g. 7:05 appears as "7:5", until
                    // the rebind after notifyDataSetChanged sets it again from the profile.
                    holder.binding.edtFirst.setText(newHour + ":" + newMinute);
                    model.setNewProfile(currentDay, newHour, newMinute,  position);
                    notifyDataSetChanged();
                }
            },hour, minute, true );
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });

        holder.binding.edtSecond.setOnClickListener(v -> {
            int hour = nextProfile.getHour();
            int minute = nextProfile.getMinute();

            TimePickerDialog timePickerDialog = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int newHour, int newMinute) {
                    holder.binding.edtSecond.setText(newHour + ":" + newMinute);
                    // The end time belongs to the following profile, so it is stored at index
                    // position + 1.
                    model.setNewProfile(currentDay, newHour, newMinute, position + 1);
                    notifyDataSetChanged();
                }
            },hour, minute, true );
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });

        // Applies the pending binding changes immediately instead of waiting for the next frame.
        holder.binding.executePendingBindings();
    }

    /**
     * Each icon writes its level through the model and then redraws from profile 0's level, so the
     * row shows what the model actually holds.
     */
    private void bindOn24h(ViewHolder holder, ThermoProfileLevel level) {
        setProfileView(holder, level);
        holder.bindingH24.imgTset1.setOnClickListener(v -> {
            model.setNewLevel(ThermoProfileLevel.T1);
            setProfileView(holder,  ((ThermoProfile) model.getProfileDay(currentDay).getProfiles().get(0)).getLevel());
        });
        holder.bindingH24.imgTset2.setOnClickListener(v -> {
            model.setNewLevel(ThermoProfileLevel.T2);
            setProfileView(holder,  ((ThermoProfile) model.getProfileDay(currentDay).getProfiles().get(0)).getLevel());
        });
        holder.bindingH24.imgTset3.setOnClickListener(v -> {
            model.setNewLevel(ThermoProfileLevel.T_ABSENCE);
            setProfileView(holder,  ((ThermoProfile) model.getProfileDay(currentDay).getProfiles().get(0)).getLevel());
        });
    }

    /**
     * Highlights one of the three icons, greys out the other two and shows the matching setpoint;
     * any level other than T1 or T2 is shown as the third.
     */
    private void setProfileView(ViewHolder holder, ThermoProfileLevel level) {
        switch (level) {
            case T1:
                holder.bindingH24.imgTset1.setImageResource(R.drawable.t1red);
                holder.bindingH24.imgTset2.setImageResource(R.drawable.t2_grey);
                holder.bindingH24.imgTset3.setImageResource(R.drawable.t3_grey);
                holder.bindingH24.txtTemperature.setText(String.valueOf(model.getT1SetPoint()) + "°");
                break;
            case T2:
                holder.bindingH24.imgTset1.setImageResource(R.drawable.t1_grey);
                holder.bindingH24.imgTset2.setImageResource(R.drawable.t2);
                holder.bindingH24.imgTset3.setImageResource(R.drawable.t3_grey);
                holder.bindingH24.txtTemperature.setText(String.valueOf(model.getT2SetPoint()) + "°");
                break;
            default:
                holder.bindingH24.imgTset1.setImageResource(R.drawable.t1_grey);
                holder.bindingH24.imgTset2.setImageResource(R.drawable.t2_grey);
                holder.bindingH24.imgTset3.setImageResource(R.drawable.t3green);
                holder.bindingH24.txtTemperature.setText(String.valueOf(model.getT3SetPoint()) + "°");
        }
        holder.bindingH24.executePendingBindings();
    }
}
