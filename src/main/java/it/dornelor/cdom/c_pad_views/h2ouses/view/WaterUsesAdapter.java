/*
 * Shows a list of water meters as RecyclerView rows and sends the row buttons on to app-level
 * screens. onBindViewHolder fills each row from one H2OMeter: serial number, alias, last use,
 * category icon, lock, signal strength and alarm icon. Click handlers in ViewHolder read the row
 * index at click time and open the usage graph, the alarm list, or a popup menu that replaces,
 * edits or deletes a meter. The host supplies three listeners through the setters. The events
 * button records the tapped row in meterPosition, which onMeterGetHystoricalAlarms reads later
 * when offline.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OCategories;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.model.RaiseOnH2OEventsAlarmsInterface;
import it.dornelor.cdom.command_manager.H2OMetersCommandManager;
import it.dornelor.cdom.tools.enumerator.AlarmDisplay;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;

import java.util.ArrayList;
import java.util.List;

public class WaterUsesAdapter extends RecyclerView.Adapter<WaterUsesAdapter.ViewHolder>
implements RaiseOnH2OEventsAlarmsInterface   {

    /**
     * Called with the chosen meter when the user confirms deletion in the options menu; the
     * adapter does not remove the meter itself.
     */
    private OnMeterRemoveClickListener listener;
    /**
     * Notified just before the usage graph opens for a row.
     */
    private OnHistoricalClickListener historicalListener;
    /**
     * Used only while the app is not connected to the server; it receives this adapter as a
     * RaiseOnH2OEventsAlarmsInterface so that it can call back onMeterGetHystoricalAlarms.
     */
    private OnMeterAlarmsShowClickListener meterAlarmsShowClickListener;
    public void setOnMeterRemoveClickListener(OnMeterRemoveClickListener listener) {
        this.listener = listener;
    }
    public void setOnHistoricalClickListener(OnHistoricalClickListener listener){this.historicalListener = listener;}

    public void setOnMeterAlarmsShowClickListener(OnMeterAlarmsShowClickListener listener)  {
        this.meterAlarmsShowClickListener = listener;
    }

    /**
     * The list passed to the constructor, not a copy; rows are bound from it, getItemCount returns
     * its size and the menu operations receive it whole.
     */
    private ArrayList<H2OMeter> mDataset;
    private Context ctx;
    /**
     * Row index of the last pressed events button; stays 0 until a press sets it.
     */
    private int meterPosition;
    /**
     * Fixed at construction; when true it shows the test icon on transmitting meters and blocks
     * the options menu.
     */
    private boolean testRunning;
    /**
     * Passed to the alarm screen only on the offline callback path; the online path passes null
     * instead.
     */
    private H2OMetersCommandManager manager;

    /**
     * Returns the adapter's own list reference, so changes made through it affect what the adapter
     * binds.
     */
    public ArrayList<H2OMeter> getmDataset(){return this.mDataset;}

    public interface OnMeterRemoveClickListener {
        void onMeterRemove(H2OMeter hm);
    }

    public interface OnMeterAlarmsShowClickListener {
        void onMeterAlarmsShow(RaiseOnH2OEventsAlarmsInterface listener);
    }

    public interface OnHistoricalClickListener {
        void onHistoricalClick();
    }

    /**
     * Builds a one-element list with the meter at meterPosition and opens its full alarm list. It
     * depends on the events button having set meterPosition first; otherwise the first meter is
     * used.
     */
    @Override
    public void onMeterGetHystoricalAlarms(Object eventAlarm) {
        List<H2OMeter> meterslist = new ArrayList<H2OMeter>();
        meterslist.add(mDataset.get(meterPosition));
        AppManager.getInstance().openH2OMetersAlarms(meterslist, AlarmDisplay.ALL, manager);
    }

    // Costruttore
    public WaterUsesAdapter (ArrayList<H2OMeter> dataset, Context context, boolean isTestRunning, H2OMetersCommandManager manager) {
        // Keeps references only; the caller's list and context are shared with the adapter.
        mDataset = dataset;
        ctx = context;
        testRunning = isTestRunning;
        this.manager = manager;
    }

    /////// VIEW HOLDER
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgAlarm;
        public ImageView imgDeviceType;
        public ImageView imgOptions;
        public ImageView imgLock;
        public ImageView imgTest;
        public ImageView lineseparator;
        public ImageView imgRssi;
        public TextView txtSignalStrenght;
        public TextView txtDeviceCategory;
        public TextView txtDeviceSerialNumber;
        public TextView txtDeviceAlias;
        public TextView txtActualUseDate;
        public TextView txtActualUseValue;
        public Button btnHistorical;
        public Button btnEventsDetails;
        /**
         * Saved when the holder is created so a recycled row whose history button was greyed out
         * can get its normal colors back in onBindViewHolder.
         */
        public ColorStateList btnHistoricalColors;
        public LinearLayout layoutAlarm;
        public RelativeLayout alarmUsesLayout;

        // Costruttore
        public ViewHolder(View v){
            super(v);

            layoutAlarm = v.findViewById(R.id.layoutAlarm);
            alarmUsesLayout = v.findViewById(R.id.alarmUsesLayout);
            ConstraintLayout layoutCommands = v.findViewById(R.id.lytCommands);
            // The command area of the row_uses layout is hidden in every row this adapter creates.
            layoutCommands.setVisibility(View.GONE);
            imgDeviceType = v.findViewById(R.id.imgDeviceType);
            imgAlarm      = v.findViewById(R.id.imgAlarm);
            imgOptions    = v.findViewById(R.id.imgOptions);
            imgTest       = v.findViewById(R.id.imgTest);
            imgLock       = v.findViewById(R.id.imgLock);
            imgRssi     = v.findViewById(R.id.imgRssi);

            txtDeviceCategory     = v.findViewById(R.id.txtDeviceCategory);
            txtDeviceSerialNumber = v.findViewById(R.id.txtDeviceSerialNumber);
            txtDeviceAlias        = v.findViewById(R.id.txtDeviceAlias);
            txtActualUseDate  = v.findViewById(R.id.txtActualUseDataValue);
            txtActualUseValue = v.findViewById(R.id.txtActualUseValue);
            txtSignalStrenght = v.findViewById(R.id.txtSignalStrenght);
            btnHistorical     = v.findViewById(R.id.btnHistorical);
            btnEventsDetails  = v.findViewById(R.id.btnH2oMeterEventDetail);
            btnHistoricalColors = btnHistorical.getTextColors();

            lineseparator = v.findViewById(R.id.row_uses_line_2);

            imgOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            
                    // While a test is running, the menu is replaced by an info dialog and the
                    // handler returns without opening anything.
                    if(testRunning == true){
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        String titolo  = "Info";
                        String testo  = AppManager.getInstance().getString(R.string.not_available_when_wmbus_test_runnig);
                        String btnOK = "OK";

                        builder.setTitle(titolo);
                        builder.setMessage(testo).setCancelable(false).setNegativeButton(btnOK, (dialog, id) -> dialog.cancel());
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        return;
                    } else {
                        // The position is read at click time rather than captured at bind time, so
                        // it matches the row's current place in the layout.
                        int pos = getLayoutPosition();
                        openMeterOptionsMenu(v, pos);
                    }
                }
            });

            btnHistorical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order: the listener is notified, then the graph opens for the meter, then
                    // the wait state is ended. The cast requires ctx to be an AppCompatActivity.
                    int pos = getLayoutPosition();

                    if(historicalListener != null){
                        historicalListener.onHistoricalClick();
                    }

                    AppManager.getInstance().openWaterUsesGraph((AppCompatActivity) ctx, mDataset.get(pos));
                    AppManager.getInstance().endWaitOperationCompletion();

                }
            });
            btnEventsDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getLayoutPosition();
                    // Stored for onMeterGetHystoricalAlarms, which may be called later by the
                    // listener on the offline path.
                    meterPosition = pos;

                    // Offline, control passes to the listener, and nothing happens if none is set;
                    // online, the alarm screen opens directly for this one meter.
                    if(AppManager.isAppConnectedToServer() == false) {
                        if(meterAlarmsShowClickListener != null){
                            meterAlarmsShowClickListener.onMeterAlarmsShow(WaterUsesAdapter.this);
                        }
                    } else  {
                        List<H2OMeter> meterslist = new ArrayList<H2OMeter>();
                        meterslist.add(mDataset.get(pos));
                        AppManager.getInstance().openH2OMetersAlarms(meterslist, AlarmDisplay.ALL, null);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public WaterUsesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_uses, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull WaterUsesAdapter.ViewHolder holder, int position) {
        int imgResource;
        // Sentinel meaning no reading; any negative value, including this one, is shown as not
        // available.
        float ul = -1000.0F;

        // Any exception while binding is caught and shown as a dialog with its message; the row
        // keeps whatever was set before the failure.
        try {

            H2OMeter meter = mDataset.get(position);

            // Transmit at least one time
            if(meter.isTransmittedAtLeastOnceInTest() == true && testRunning == true){
                holder.imgTest.setVisibility(View.VISIBLE);
            } else {
                holder.imgTest.setVisibility(View.INVISIBLE);
            }

            String at = ctx.getResources().getString(R.string.value_at);
            // Serial number
            int serial = meter.getSerialNumber();
            String serialString = String.valueOf(serial);
            holder.txtDeviceSerialNumber.setText(serialString);
            // Alias dispositivo
            String deviceName = meter.getAlias();
            holder.txtDeviceAlias.setText(deviceName);
            // Last use
            holder.txtActualUseDate.setText("");
            if (meter.getUses() != null) {
                if(meter.getUses().getLastDateUse() != null) {
                    String date = meter.getUses().getLastDateUse();
                    String usesAt = at + " " + date;
                    holder.txtActualUseDate.setText(usesAt);
                }
                ul = meter.getUses().getActualUse();
            }
            // No uses, no graph: the history button is disabled, as for heat allocators.
            if (meter.getUses() == null) {
                holder.btnHistorical.setEnabled(false);
                holder.btnHistorical.setTextColor(AppManager.getInstance().getResources().getColor(R.color.lightGray));
            } else {
                holder.btnHistorical.setEnabled(true);
                holder.btnHistorical.setTextColor(holder.btnHistoricalColors);
            }
            String sul = "";
            if(ul < 0){
                sul = ctx.getResources().getString(R.string.not_available);
            } else {
                // Example: ul = 12.3456 gives "12.346 mc". String.format uses the default locale,
                // so the decimal separator can be a comma.
                sul = String.format("%.3f", ul) + " mc";
            }
            holder.txtActualUseValue.setText(sul);
            // Device category e immagine
            String deviceCategory = "";

            // The category id is used as an index into H2OCategories.values(); an id outside that
            // range throws, and the catch block shows it as a dialog.
            int idx = meter.getCategory().getCategoryId();

            switch (H2OCategories.values()[idx]){
                case HOT_WATER:
                    imgResource = R.drawable.acqua_calda_new;
                    deviceCategory = ctx.getResources().getString(R.string.hot_water);
                    break;

                case COLD_WATER:
                    imgResource = R.drawable.acqua_fredda_new;
                    deviceCategory = ctx.getResources().getString(R.string.cold_water);
                    break;

                case RAIN_WATER:
                    imgResource = R.drawable.acqua_ricircolo;
                    deviceCategory = ctx.getResources().getString(R.string.rain_water);
                    break;

                case OTHER:
                    imgResource = R.drawable.acqua_altro_new;
                    deviceCategory = ctx.getResources().getString(R.string.other);
                    break;

                    default:
                        imgResource = -1;
            }
            holder.imgDeviceType.setImageResource(imgResource);
            holder.txtDeviceCategory.setText(deviceCategory);

            // Imposto icona encryption/lock
            int encryptType = meter.getTxEncryptionType();
            // Any non-zero encryption type shows the lock; only 0 hides it.
            if(encryptType != 0){
                holder.imgLock.setVisibility(View.VISIBLE);
            } else {
                holder.imgLock.setVisibility(View.INVISIBLE);
            }

            // RSSI
            String signalStrenght = "";
            int imgRssi = -1;

            // Offline, the stored RSSI is printed with a minus sign in front, e.g. 87.5 becomes "
            // -87.5 dBm", and the options icon is shown. Online, only the label is shown, together
            // with a colored icon, and the options icon is hidden.
            if(AppManager.getInstance().isAppConnectedToServer() == false) {
                signalStrenght = ctx.getResources().getString(R.string.rssi_strenght) + String.format(" -%.1f dBm", meter.getRssi());
                holder.imgRssi.setVisibility(View.INVISIBLE);
                holder.imgOptions.setVisibility(View.VISIBLE);

            } else {
                signalStrenght = ctx.getResources().getString(R.string.rssi_strenght);
                holder.imgRssi.setVisibility(View.VISIBLE);

                // The RSSI is a positive magnitude, so larger means weaker: above 98 is red, 92 to
                // 98 is orange, 85 to 92 is yellow, and 85 or less is green. For example, 95 gives
                // orange and exactly 85 gives green.
                if(meter.getRssi() > 98.0F){
                    imgRssi = R.drawable.rssi_red;
                } else if (meter.getRssi() <= 98.0F && meter.getRssi() > 92.0F){
                    imgRssi = R.drawable.rssi_orange;
                } else if (meter.getRssi() <= 92.0F && meter.getRssi() > 85.0F){
                    imgRssi = R.drawable.rssi__yellow;
                } else {
                    imgRssi = R.drawable.rssi_green;
                }

                holder.imgRssi.setImageResource(imgRssi);
                holder.imgOptions.setVisibility(View.INVISIBLE);
            }

            holder.txtSignalStrenght.setText(signalStrenght);

            // Visualizza icona allarmi
            int idxAlarm = -1;

            // Grafica allarmi
            holder.alarmUsesLayout.setVisibility(View.VISIBLE);
            holder.lineseparator.setVisibility(View.VISIBLE);

            // The alarm area is made visible first and hidden again only here, so a recycled row
            // shows it only when this meter has alarms. With no alarms the area and separator are
            // hidden; with active alarms the icon is red; with only past alarms it is grey.
            if((meter.getActiveAlarmCount() + meter.getPastAlarmCount()) == 0){
                holder.alarmUsesLayout.setVisibility(View.GONE);
                holder.lineseparator.setVisibility(View.GONE);
                idxAlarm = R.drawable.alert_grey;
            } else if(meter.getActiveAlarmCount() > 0){
                idxAlarm = R.drawable.alert_red;
            } else {
                idxAlarm = R.drawable.alert_grey;
            }

            holder.imgAlarm.setImageResource(idxAlarm);

        } catch (Exception e){
            // The dialog message is the exception text, which can be null for some exceptions.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            String title   = ctx.getResources().getString(R.string.attention);
            String message = e.getMessage();
            String bntOK = "OK";

            builder.setTitle(title);
            builder.setMessage(message).setCancelable(false)
                    .setNegativeButton(bntOK, (dialog, qual_id) -> dialog.cancel());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }


    @Override
    public int getItemCount() {
        // Reads the shared list each time, so the count follows changes made through getmDataset
        // or by the caller.
        return mDataset.size();
    }

    private void openMeterOptionsMenu(View v, int position){
        // The row index is fixed when the menu opens and used when an item is chosen later.
        int currentPosition = position;
        PopupMenu popup = new PopupMenu(ctx, v);
        popup.getMenuInflater().inflate(R.menu.h2o_meter_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int itemId = item.getItemId();

                // Replace and edit both pass the selected meter together with the whole list to
                // the operation screen.
                if (itemId == R.id.btnReplace) {
                    // Replace meter
                    AppManager.getInstance().openH2OOperation(mDataset.get(currentPosition), DeviceOperation.REPLACE, mDataset);

                } else if (itemId == R.id.btnDelete) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    String title   = ctx.getResources().getString(R.string.attention);
                    String message = ctx.getResources().getString(R.string.confirm_meter_remove);
                    String bntYes = ctx.getResources().getString(R.string.yes);
                    String bntNo = "No";

                    builder.setTitle(title);
                    // Confirming calls the remove listener with the meter at the captured index;
                    // No only closes the dialog.
                    builder.setMessage(message).setCancelable(false)
                            .setPositiveButton(bntYes, (dialog, qual_id) -> { listener.onMeterRemove(mDataset.get(currentPosition));})
                            .setNegativeButton(bntNo, (dialog, qual_id) -> dialog.cancel());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } else if (itemId == R.id.btnEdit) {
                    AppManager.getInstance().openH2OOperation(mDataset.get(currentPosition), DeviceOperation.EDIT, mDataset);
                }
                return false;
            }
        });

        // The menu anchors to the tapped options icon.
        popup.show();
    }

}
