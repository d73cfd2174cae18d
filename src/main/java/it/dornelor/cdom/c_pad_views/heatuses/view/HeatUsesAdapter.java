/*
 * Binds a list of radio devices to RecyclerView rows. Items of device type HEAT_USE_DISTRIBUTOR
 * are shown as heat cost allocators, and every other item is cast to and shown as a direct
 * counter. onBindViewHolder fills one shared row layout in different ways, by device type and by
 * whether the app is connected to the server. Each row shows uses, a year-over-year delta, signal
 * strength, alarm state and a battery badge drawn onto a bitmap. Row buttons and the options popup
 * either open screens through AppManager or pass the adapter to the registered listeners as a
 * callback. The last clicked device is stored in adapter fields, and the callback methods read
 * those fields later, so a callback only works after the matching row click has set them.
 */
package it.dornelor.cdom.c_pad_views.heatuses.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersAlarmMessage;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.c_pad_views.heatuses.model.RaiseOnHeatAndColdEventsAlarmsInterface;
import it.dornelor.cdom.c_pad_views.heatuses.model.RaiseOnHeatAndColdHystoricalConsumptionInterface;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.command_manager.HeatAllocCommandManager;
import it.dornelor.cdom.tools.enumerator.AlarmDisplay;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;

import java.util.ArrayList;
import java.util.HashMap;

//Adapter che rappresenta l'elenco dei ripartitori e dei contatori diretti a sistema
public class HeatUsesAdapter extends RecyclerView.Adapter<HeatUsesAdapter.ViewHolder> implements RaiseOnHeatAndColdEventsAlarmsInterface,
                                                                     RaiseOnHeatAndColdHystoricalConsumptionInterface {
    /**
     * Held by reference, not copied, so the owner's list and the adapter's list are the same
     * object. Positions taken from clicks index into it directly.
     */
    private ArrayList<RadioDevice> mDataset;
    /**
     * Receives history requests. The adapter passes itself as the callback, so results come back
     * through OnHeatAndColdHystoricalConsumption or the FromServer methods below.
     */
    private OnHistoricalClickListener historicalListener;
    /**
     * Called without a null check once a delete is confirmed on a heat allocator row, so it must
     * be set before the options menu is used.
     */
    private OnHeatAllocRemoveClickListener listener;
    /**
     * Called without a null check once a delete is confirmed on a direct counter row, so it must
     * be set as well.
     */
    private OnDirectCountersRemoveClickListener dclistener;
    /**
     * Notified from the events button. It receives null as callback for heat allocators and this
     * adapter for direct counters while offline.
     */
    private OnHeatAllocAlarmsShowClickListener heatAllocAlarmsShowClickListener;
    private Context ctx;
    /**
     * Last heat allocator whose history button was tapped.
     */
    private HeatAlloc  heatCostAllocator = null;
    /**
     * Last direct counter chosen through the history or events button. The consumption callbacks
     * read and update this object, so a row click must set it before they arrive.
     */
    private DirectCounter  directCounter = null;
    /**
     * Forwarded unchanged to every AppManager screen that this adapter opens.
     */
    private HeatAllocCommandManager manager;
    /**
     * Position of the row whose events button was tapped last. onDcAndHcaGetHystoricalAlarms opens
     * alarms for this same index, so list changes in between shift which device it refers to.
     */
    private int radioDevicePosition;
    /**
     * Fixed at construction. It only controls the test icon on direct counter rows.
     */
    private boolean testRunning;

    /**
     * For a heat allocator the adapter passes itself and a one-element array with the device id.
     * For a direct counter it first passes a null mode, and after monthly data arrives it passes
     * the counter's consolidation mode.
     */
    public interface OnHistoricalClickListener {
         void onHeatAllocHistoricalClick(RaiseOnHeatAndColdHystoricalConsumptionInterface callback, int                          deviceIds[]);
         void onDirectCounterHistoricalClick(RaiseOnHeatAndColdHystoricalConsumptionInterface callback,
                                             DirectCounter.enConsolidationMode                 consolidationMode);
    }
    public interface OnHeatAllocRemoveClickListener {
        public void onHeatAllocRemove(HeatAlloc heatAlloc);
    }

    public interface OnDirectCountersRemoveClickListener {
        public void onDirectCountersRemove(DirectCounter dc);
    }

    public interface OnHeatAllocAlarmsShowClickListener {
        public void onHeatAllocAlarmsShow(RaiseOnHeatAndColdEventsAlarmsInterface callback);
    }

    public void setOnHeatAllocRemoveClickListener(OnHeatAllocRemoveClickListener listener) {
        this.listener = listener;
    }
    public void setOnDirectCounterRemoveClickListener(OnDirectCountersRemoveClickListener dclistener) {
        this.dclistener = dclistener;
    }
    public void setOnHistoricalClickListener(OnHistoricalClickListener listener){this.historicalListener =  listener; };
    public void setOnHeatAllocAlarmsShowClickListener(OnHeatAllocAlarmsShowClickListener listener){this.heatAllocAlarmsShowClickListener = listener;}

    /**
     * Only stores references. Listeners are attached afterwards through the setters.
     */
    public HeatUsesAdapter(ArrayList<RadioDevice> locationset, Context ctx, HeatAllocCommandManager cmdMgr, boolean testRunning) {
        mDataset = locationset;
        this.ctx = ctx;
        this.manager = cmdMgr;
        this.testRunning = testRunning;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HeatUsesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {


        // Every device type uses the same row layout, and binding hides or shows its parts.
        // Passing false for attach lets RecyclerView add the view to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_heat_uses, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    /**
     * Holders are recycled between heat allocator and direct counter rows, so each branch resets
     * the visibility and text of the views it uses. The whole bind runs inside a try, so any
     * exception ends in a dialog instead of propagating.
     */
    @Override
    public void onBindViewHolder(HeatUsesAdapter.ViewHolder holder, int position) {

        try {
            // Guard for an empty list, in which case the holder is left as it is.
            if (mDataset.size() == 0)
                return;
            RadioDevice rd = mDataset.get(position);
            // Localised prefix that is placed before dates as prefix + " " + date.
            String atValue = ctx.getResources().getString(R.string.value_at);
            if (rd.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
                // The test icon applies only to direct counters, so it is hidden here for a
                // recycled row.
                holder.imgTest.setVisibility(View.INVISIBLE);
                holder.imgDeviceType.setImageResource(R.drawable.ripartitore_calore);
                HeatAlloc ha = (HeatAlloc) rd;
                holder.txtDeviceSerialNumber.setText(String.valueOf(ha.getSerialNumber()));
                holder.txtDeviceAlias.setText(ha.getName());
                String actualUse = null;
                String previousUse = null;

                // Dates start as the bare prefix, and a date is appended only when the uses carry
                // one. This way a recycled row never shows an earlier device's date.
                holder.txtActualUseDateValue.setText(atValue);
                holder.txtActualUseDateValue.setVisibility(View.VISIBLE);
                holder.txtActualUseValue.setVisibility(View.VISIBLE);
                holder.txtOneYearAgoUseDate.setText(atValue);

                // -1000 marks a value as not available. It comes from the uses or is set below
                // when there are no uses.
                int prevUseAtMidnight = 0;
                int actualUseAtMidnight = 0;
                if (ha.getUses() != null) {
                    if (ha.getUses().getLastTransmissionDate() != null)
                        holder.txtActualUseDateValue.setText(atValue + " " + ha.getUses().getLastTransmissionDate());
                    if (ha.getUses().getLastTransmissionDateOneYearAgo() != null)
                        holder.txtOneYearAgoUseDate.setText(atValue + " " +ha.getUses().getLastTransmissionDateOneYearAgo());
                    actualUseAtMidnight = ha.getUses().getUseAtMidnight();
                    prevUseAtMidnight = ha.getUses().getUseAtMidnightOneYearAgo();
                } else {
                    // Without uses, the current value shows as 0 and last year shows as not
                    // available, which also hides the delta.
                    actualUseAtMidnight = 0;
                    prevUseAtMidnight = -1000;
                }

                // For example, 250 becomes "250", while -1000 becomes the not-available string.
                if (actualUseAtMidnight == -1000)
                    actualUse = ctx.getResources().getString(R.string.not_available);
                else
                    actualUse = String.valueOf(actualUseAtMidnight);

                if (prevUseAtMidnight == -1000)
                    previousUse = ctx.getResources().getString(R.string.not_available);
                else
                    previousUse = String.valueOf(prevUseAtMidnight);

                holder.txtActualUseValue.setText(actualUse);
                holder.txtAOneYearAgoUseValue.setText(previousUse);

                holder.layoutUsesValue.setVisibility(View.VISIBLE);
                // A device that never transmitted hides the whole uses block, and the delta logic
                // is skipped.
                if (ha.getTransmittedAtLeastOnce() == false) {
                    holder.layoutUsesValue.setVisibility(View.GONE);
                } else if (prevUseAtMidnight != -1000 && actualUseAtMidnight != -1000 && prevUseAtMidnight != 0) {
                    // Percentage change against last year, computed in float and truncated toward
                    // zero by the int cast. For actual 150 and previous 120, (30/120)*100 = 25
                    // gives "+ 25%" in red. For actual 90 and previous 120 the result is -25,
                    // giving "-25%" in green. For actual 100 and previous 300, -66.67 becomes -66.
                    // A previous value of 0 is excluded above, so there is no division by zero.
                    float dta = ((actualUseAtMidnight - (float) prevUseAtMidnight) / (float) prevUseAtMidnight) * 100;
                    int delta = (int) (dta);
                    String strDelta = "";
                    int txtColor = Color.BLACK;
                    // Positive values get a "+ " prefix, negative values keep their own minus
                    // sign, and zero shows as "+ 0%" in black.
                    if (delta > 0) {
                        strDelta = "+ " + delta;
                        txtColor = Color.RED;
                    } else if (delta < 0) {
                        strDelta = "" + delta;
                        txtColor = Color.GREEN;
                    } else {
                        strDelta = "+ " + delta;
                        txtColor = Color.BLACK;
                    }
                    holder.txtADeltaValue.setVisibility(View.VISIBLE);
                    holder.txtADeltaValue.setTextColor(txtColor);
                    holder.txtADeltaValue.setText(strDelta + "%");
                } else {
                    holder.txtADeltaValue.setVisibility(View.INVISIBLE);//for the last year there are not valid transmissions
                }

                String rssiFromDevice = "";
                String rssiFromServer = "";
                String rssiNoiseFromServer = "";
                AppManager.getInstance();
                // Offline, the row shows numeric signal values and the options icon, but only the
                // text for the signal received on the CDOM side is made visible. When connected,
                // only labels are set, and the signal, options and battery views are hidden.
                if (!AppManager.isAppConnectedToServer()) {
                    // The device RSSI is cast to int before the comparison with -1000 and before
                    // %d formatting, so -72.6 prints as "-72 dBm".
                    if ((int) ha.getRssiFromDevice() == -1000)
                        rssiFromDevice = ctx.getResources().getString(R.string.rssi_strenght_from_allocator) + " " + ctx.getResources().getString(R.string.alloc_not_available);
                    else
                        rssiFromDevice = ctx.getResources().getString(R.string.rssi_strenght_from_allocator) + String.format(" %d dBm", (int) ha.getRssiFromDevice());
                    if (ha.getRssiFromCpad() == -1000)
                        rssiFromServer = ctx.getResources().getString(R.string.rssi_strenght_from_cdom) + " " + ctx.getResources().getString(R.string.alloc_not_available);
                    else
                        rssiFromServer = ctx.getResources().getString(R.string.rssi_strenght_from_cdom) + String.format(" %d dBm", ha.getRssiFromCpad());
                    if (ha.getRssiLastNoise() == -1000)
                        rssiNoiseFromServer = ctx.getResources().getString(R.string.rssi_strenght_last_noise) + " " + ctx.getResources().getString(R.string.alloc_not_available);
                    else
                        rssiNoiseFromServer = ctx.getResources().getString(R.string.rssi_strenght_last_noise) + String.format(" %d dBm", ha.getRssiLastNoise());
                    //rssi line colours management
                    holder.imgRssi.setVisibility(View.INVISIBLE);
                    holder.imgRssiFromCdom.setVisibility(View.INVISIBLE);
                    holder.imgRssiNoise.setVisibility(View.INVISIBLE);

                    holder.imgOptions.setVisibility(View.VISIBLE);
                    holder.txtSignalStrenght.setVisibility(View.GONE);
                    holder.txtFromCdomSignalStrenght.setVisibility(View.VISIBLE);
                    holder.txtNoiseSignalStrenght.setVisibility(View.GONE);
                } else {
                    // Connected: the labels carry no values, and the matching views are hidden
                    // below anyway.
                    rssiFromDevice = ctx.getResources().getString(R.string.rssi_strenght_from_allocator);
                    rssiFromServer = ctx.getResources().getString(R.string.rssi_strenght_from_cdom);
                    rssiNoiseFromServer = ctx.getResources().getString(R.string.rssi_strenght_last_noise);
                    holder.imgRssi.setVisibility(View.GONE);
                    holder.imgRssiFromCdom.setVisibility(View.GONE);
                    holder.imgRssiNoise.setVisibility(View.GONE);
                    holder.imgOptions.setVisibility(View.INVISIBLE);
                    holder.txtSignalStrenght.setVisibility(View.GONE);
                    holder.txtFromCdomSignalStrenght.setVisibility(View.GONE);
                    holder.txtNoiseSignalStrenght.setVisibility(View.GONE);
                    holder.imgBattery.setVisibility(View.GONE);
                }
                // The history button is greyed and disabled when no uses are loaded. Enabling it
                // restores the colours captured in the ViewHolder, not a fixed colour.
                holder.btnHistorical.setVisibility(View.VISIBLE);
                if (ha.getUses() == null) {
                    holder.btnHistorical.setEnabled(false);
                    holder.btnHistorical.setTextColor(AppManager.getInstance().getResources().getColor(R.color.lightGray));
                } else {
                    holder.btnHistorical.setEnabled(true);
                    holder.btnHistorical.setTextColor(holder.historicalTextColors);
                }
                holder.txtSignalStrenght.setText(rssiFromDevice);
                holder.txtFromCdomSignalStrenght.setText(rssiFromServer);
                holder.txtNoiseSignalStrenght.setText(rssiNoiseFromServer);

                // The alarm area is hidden when there are no active or past alarms. The icon is
                // red when any alarm is active and grey when only past alarms exist.
                holder.alarmUsesLayout.setVisibility(View.VISIBLE);
                if ((ha.getActiveAlarmCount() + ha.getPastAlarmCount()) == 0)
                    holder.alarmUsesLayout.setVisibility(View.GONE);
                else if (ha.getActiveAlarmCount() > 0) {
                    holder.imgAlarm.setImageResource(R.drawable.alert_red);
                } else {
                    holder.imgAlarm.setImageResource(R.drawable.alert_grey);
                }

                //battery sign changes dynamically base on a magnitude
                Bitmap bmp = ((BitmapDrawable) ctx.getResources()
                        .getDrawable(R.drawable.battery)).getBitmap();

                // Resource bitmaps are immutable, and Canvas needs a mutable one. Drawing on an
                // ARGB_8888 copy also leaves the shared resource bitmap unchanged for other rows.
                bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(bmp);

                Paint paint = new Paint();
                paint.setColor(ctx.getResources().getColor(R.color.common_google_signin_btn_text_dark_default)); // Text Color
                paint.setTextSize(36);
                paint.setFakeBoldText(true);
                // The battery level is truncated to int and given a percent sign, so 87.9 gives
                // "87%".
                String batteryLevel = String.valueOf((int) ha.getBatteryLevel() + "%");

                // Text is drawn 5 px from the left, with its baseline at height/1.3. For a 65 px
                // tall bitmap, that baseline is at y = 50.
                canvas.drawText(batteryLevel, 5, bmp.getHeight() / 1.3f, paint);
                holder.imgBattery.setImageDrawable(new BitmapDrawable(ctx.getResources(), bmp));
            } else {
                // Every item that is not a heat allocator is cast to DirectCounter here.
                DirectCounter dc = (DirectCounter) rd;
                // The test icon shows only while a test is running and this counter has
                // transmitted since the test started.
                if (dc.AtLeastOneTxSinceTestStart() && testRunning)
                    holder.imgTest.setVisibility(View.VISIBLE);
                else
                    holder.imgTest.setVisibility(View.INVISIBLE);
                holder.btnHistorical.setVisibility(View.VISIBLE);
                if (dc.getUses() == null) {
                    holder.btnHistorical.setEnabled(false);
                    holder.btnHistorical.setTextColor(AppManager.getInstance().getResources().getColor(R.color.lightGray));
                } else {
                    holder.btnHistorical.setEnabled(true);
                    holder.btnHistorical.setTextColor(holder.historicalTextColors);
                }

                holder.txtDeviceSerialNumber.setText(String.valueOf(dc.getSerialNumber()));
                holder.txtDeviceAlias.setText(dc.getName());

                String actualUse = null;

                holder.layoutUsesValue.setVisibility(View.VISIBLE);
                // These two fields point to the same views as txtOneYearAgoUseDate and
                // txtAOneYearAgoUseValue. Direct counter rows use them for the last transmission
                // date, which defaults to not available when the date is null or empty.
                holder.txtOneYearAgoDataValue.setText(ctx.getResources().getString(R.string.direct_Counter_last_tx_date));
                holder.txtOneYearAgoValue.setText(ctx.getResources().getString(R.string.not_available));
                String strLastTx = dc.GetLastTxDate();
                if ((strLastTx != null) && !strLastTx.isEmpty())
                    holder.txtOneYearAgoValue.setText(strLastTx);

                // Written as !(x >= 0) so that a NaN energy hides the current use just like a
                // negative value or missing uses.
                if (dc.getUses() == null || !(dc.getUses().GetActualUseEnergy() >= 0)) {
                    holder.txtActualUseDateValue.setVisibility(View.GONE);
                    holder.txtActualUseValue.setVisibility(View.GONE);
                } else {
                    holder.txtActualUseDateValue.setVisibility(View.VISIBLE);
                    holder.txtActualUseValue.setVisibility(View.VISIBLE);
                    holder.txtActualUseDateValue.setText(atValue + " " + dc.getUses().GetLastDateUse());
                    // Formats to three decimals in the default locale, so 12.3456 becomes
                    // "12.346", followed by the unit string.
                    actualUse = String.format("%.3f", dc.getUses().GetActualUseEnergy());
                    holder.txtActualUseValue.setText(actualUse + " " + dc.getUses().GetUnitMeasureAsString());
                }
                // The delta and the extra signal rows belong to heat allocators only, so they are
                // hidden for recycled rows.
                holder.txtADeltaValue.setVisibility(View.INVISIBLE);
                holder.txtFromCdomSignalStrenght.setVisibility(View.INVISIBLE);
                holder.imgRssi.setVisibility(View.INVISIBLE);
                holder.imgRssiFromCdom.setVisibility(View.INVISIBLE);
                holder.txtNoiseSignalStrenght.setVisibility(View.INVISIBLE);
                holder.imgRssiNoise.setVisibility(View.INVISIBLE);

                String rssiFromDevice = "";
                AppManager.getInstance();
                if (!AppManager.isAppConnectedToServer()) {
                    // Offline, the reading is printed with a minus sign in front, so 87 gives "-87
                    // dBm". -1000 gives the not-available text.
                    if ((int) dc.getRssiFromDevice() == -1000)
                        rssiFromDevice = ctx.getResources().getString(R.string.rssi_strenght_from_direct_counter) + " " + ctx.getResources().getString(R.string.alloc_not_available);
                    else {
                        rssiFromDevice = ctx.getResources().getString(R.string.rssi_strenght_from_direct_counter) + String.format(" -%d dBm", (int) dc.getRssiFromDevice());

                    }
                } else {
                    // Connected: the text defaults to "--". When a reading exists, it becomes the
                    // bare label plus a coloured icon.
                    rssiFromDevice = ctx.getResources().getString(R.string.rssi_strenght_from_direct_counter) + " --";
                    if ((int) dc.getRssiFromDevice() != -1000) {
                        rssiFromDevice = ctx.getResources().getString(R.string.rssi_strenght_from_direct_counter);
                        //rssi line colours management
                        holder.imgRssi.setVisibility(View.VISIBLE);
                        float rssiVal = dc.getRssiFromDevice();
                        int curId;
                        // Higher readings pick warmer colours: 99 is red, 95 orange, 90 yellow,
                        // and 85 or less green. Each boundary value belongs to the lower colour,
                        // with the same thresholds as getRSSIResourceId.
                        if (rssiVal > 98)
                            curId = R.drawable.rssi_red;
                        else if (rssiVal <= 98 && rssiVal > 92)
                            curId = R.drawable.rssi_orange;
                        else if (rssiVal <= 92 && rssiVal > 85)
                            curId = R.drawable.rssi__yellow;
                        else
                            curId = R.drawable.rssi_green;
                        holder.imgRssi.setImageResource(curId);
                    }
                    holder.imgOptions.setVisibility(View.INVISIBLE);
                    holder.imgBattery.setVisibility(View.GONE);
                }

                holder.txtSignalStrenght.setVisibility(View.VISIBLE);
                holder.txtSignalStrenght.setText(rssiFromDevice);

                holder.alarmUsesLayout.setVisibility(View.VISIBLE);
                // Same rule as for heat allocators. The icon is also reset to grey when the area
                // is hidden, so a recycled red icon does not linger.
                if ((dc.getActiveAlarmCount() + dc.getPastAlarmCount()) == 0) {
                    holder.alarmUsesLayout.setVisibility(View.GONE);
                    holder.imgAlarm.setImageResource(R.drawable.alert_grey);
                } else if (dc.getActiveAlarmCount() > 0) {
                    holder.imgAlarm.setImageResource(R.drawable.alert_red);
                } else {
                    holder.imgAlarm.setImageResource(R.drawable.alert_grey);//Past alarms are present, but active are not
                }

                // The badge is drawn only while the icon is visible. The connected branch above
                // sets it GONE; offline, its visibility is not set, so the badge depends on the
                // state the view already had.
                if (holder.imgBattery.getVisibility() == View.VISIBLE) {

                    Bitmap bmp = ((BitmapDrawable) ctx.getResources()
                            .getDrawable(R.drawable.battery)).getBitmap();

                    bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

                    Canvas canvas = new Canvas(bmp);

                    Paint paint = new Paint();
                    String chkStr = "OK";
                    paint.setColor(ctx.getResources().getColor(R.color.direct_counter_battery_ok)); // Text Color
                    paint.setTextSize(36);
                    paint.setFakeBoldText(true);
                    // The badge shows "OK" unless an active alarm message reports low battery,
                    // which switches it to "KO" in red. The loop stops at the first such message.
                    if (dc.getActiveAlarmCount() > 0) {
                        for (DirectCountersAlarmMessage mm : dc.getActiveAlarm().getAlarms())
                            if (mm.isLowBattery()) {
                                paint.setColor(ctx.getResources().getColor(R.color.thermometer_red)); // Text Color
                                chkStr = "KO";
                                break;
                            }
                    }
                    canvas.drawText(chkStr, 5, bmp.getHeight() / 1.3f, paint);
                    holder.imgBattery.setImageDrawable(new BitmapDrawable(ctx.getResources(), bmp));
                }
                // The HEAT_ONLY mode shows the hot icon, and every other mode shows the cold one.
                if (dc.GetConsolidationMode() == DirectCounter.enConsolidationMode.HEAT_ONLY)
                    holder.imgDeviceType.setImageResource(R.drawable.thermie_hot);
                else
                    holder.imgDeviceType.setImageResource(R.drawable.thermie_cold);
            }
        }
        catch (Exception e){
            // Any exception while binding shows a non-cancelable dialog titled with the attention
            // string and the exception message. OK dismisses it, and the row keeps whatever was
            // bound before the failure.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            String attention           = ctx.getResources().getString(R.string.attention);
            String operationCompleted = e.getMessage();

            builder.setTitle(attention);
            builder.setMessage(operationCompleted)
                    .setCancelable(false)
                    .setNegativeButton("OK",new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id){

                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataset != null ? mDataset.size() : 0;
    }

    /**
     * Looks up the row views once and wires the click handlers. Each handler reads the position at
     * click time with getLayoutPosition and uses it to index mDataset.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgRssi;
        public ImageView imgTest;
        public ImageView imgAlarm;
        public ImageView imgOptions;
        public ImageView imgBattery;
        public ImageView imgDeviceType;
        public TextView txtSignalStrenght;
        public RelativeLayout alarmUsesLayout;
        public LinearLayout layoutAlarm;
        public Button btnHistorical;
        public Button btnReplace;
        public Button btnEventsDetails;

        public TextView txtDeviceSerialNumber;
        public TextView txtDeviceAlias;
        public TextView txtActualUseDateValue;
        public TextView txtActualUseValue;
        public TextView txtOneYearAgoUseDate;
        public TextView txtAOneYearAgoUseValue;
        public TextView txtADeltaValue;
        public TextView txtOneYearAgoDataValue;
        public TextView txtOneYearAgoValue;
        protected RelativeLayout layoutUsesValue;

        protected ImageView  imgRssiFromCdom;
        protected ImageView  imgRssiNoise;
        protected TextView   txtFromCdomSignalStrenght;
        protected TextView   txtNoiseSignalStrenght;
        /**
         * Colours of the history button as inflated, captured before any bind greys it, so that
         * enabling the button can restore them.
         */
        private ColorStateList historicalTextColors;

        public ViewHolder(View v) {
            super(v);

            layoutAlarm = (LinearLayout) v.findViewById(R.id.layoutAlarm);
            alarmUsesLayout = (RelativeLayout) v.findViewById(R.id.alarm_uses_layout);
            this.layoutUsesValue = (RelativeLayout) v.findViewById(R.id.heat_uses_value_layout);

            this.imgAlarm = (ImageView) v.findViewById(R.id.imgAlarm);
            this.imgOptions = (ImageView) v.findViewById(R.id.imgOptions);
            this.imgBattery = (ImageView) v.findViewById(R.id.imgBattery);
            this.imgDeviceType = (ImageView) v.findViewById(R.id.imgDeviceType);
            this.imgRssi         = (ImageView) v.findViewById(R.id.imgRssi);
            this.imgTest         = (ImageView) v.findViewById(R.id.imgTest);
            this.imgRssiFromCdom = (ImageView) v.findViewById(R.id.imgRssiFromCdom);
            this.imgRssiNoise    = (ImageView) v.findViewById(R.id.imgRssiNoise);

            this.txtDeviceSerialNumber = (TextView) v.findViewById(R.id.txtDeviceSerialNumber);
            this.txtDeviceAlias = (TextView) v.findViewById(R.id.txtDeviceAlias);
            this.txtActualUseDateValue = (TextView) v.findViewById(R.id.txtActualUseDataValue);
            this.txtActualUseValue = (TextView) v.findViewById(R.id.txtActualUseValue);

            this.txtOneYearAgoUseDate = (TextView) v.findViewById(R.id.txtOneYearAgoDataValue);
            this.txtAOneYearAgoUseValue = (TextView) v.findViewById(R.id.txtOneYearAgoValue);

            this.txtADeltaValue = (TextView) v.findViewById(R.id.txtDelta);
            this.txtSignalStrenght = (TextView) v.findViewById(R.id.txtSignalStrenght);
            this.btnHistorical = (Button) v.findViewById(R.id.btnHistorical);
            this.historicalTextColors = this.btnHistorical.getTextColors();

            this.txtOneYearAgoDataValue = (TextView) v.findViewById(R.id.txtOneYearAgoDataValue);
            this.txtOneYearAgoValue = (TextView) v.findViewById(R.id.txtOneYearAgoValue);

            this.txtFromCdomSignalStrenght = (TextView) v.findViewById(R.id.txtFromCdomSignalStrenght);
            this.txtNoiseSignalStrenght = (TextView) v.findViewById(R.id.txtNoiseSignalStrenght);

            // The events button is found by its own id, which the click handler below relies on.
            this.btnEventsDetails = (Button) v.findViewById(R.id.btnH2oMeterEventDetail);

            // Opens the options popup for the clicked row. The icon is visible only on offline
            // heat allocator rows.
            this.imgOptions.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int layoutPosition = getLayoutPosition();
                    openHeatAllocOptionsMenu(view, layoutPosition);
                }
            });
            // For a heat allocator with a listener set: when connected, the listener is asked with
            // this adapter as callback and the device id; offline, the graph opens directly. The
            // else pairs with the connection check, so with no listener nothing happens. A direct
            // counter is stored and the listener gets a null mode, which starts the flow ending in
            // OnHeatAndColdHystoricalConsumption.
            this.btnHistorical.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int layoutPosition = getLayoutPosition();
                    RadioDevice rd = mDataset.get(layoutPosition);
                    if (rd.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
                        heatCostAllocator = (HeatAlloc) rd;
                        if (historicalListener != null)
                            if (AppManager.isAppConnectedToServer())
                                historicalListener.onHeatAllocHistoricalClick(HeatUsesAdapter.this, new int[]{heatCostAllocator.getId()});
                            else
                                AppManager.getInstance().openHeatUsesGraph((AppCompatActivity) ctx, rd);
                    } else {
                        directCounter = (DirectCounter) rd;
                        if (historicalListener != null)
                            historicalListener.onDirectCounterHistoricalClick(HeatUsesAdapter.this,null);
                    }
                }
            });

            // Records the position first. A heat allocator notifies the listener with a null
            // callback and then opens alarms directly. A connected direct counter opens alarms
            // directly. Offline, the counter is stored and the adapter is passed as callback, so
            // alarms open later in onDcAndHcaGetHystoricalAlarms.
            this.btnEventsDetails.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int layoutPosition = getLayoutPosition();
                    radioDevicePosition = layoutPosition;
                    RadioDevice radDev = mDataset.get(layoutPosition);
                    ArrayList<RadioDevice> rdArray = new ArrayList<RadioDevice>();
                    rdArray.add(radDev);
                    if (radDev.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
                        if (heatAllocAlarmsShowClickListener != null)
                            heatAllocAlarmsShowClickListener.onHeatAllocAlarmsShow(null);
                        AppManager.getInstance().openHeatAlarms(rdArray, AlarmDisplay.ALL,manager);
                    } else
                    if (AppManager.isAppConnectedToServer())
                        AppManager.getInstance().openHeatAlarms(rdArray, AlarmDisplay.ALL, manager);
                    else{
                        directCounter = (DirectCounter)radDev;
                        if (heatAllocAlarmsShowClickListener != null)
                            heatAllocAlarmsShowClickListener.onHeatAllocAlarmsShow(HeatUsesAdapter.this);
                    }
                }
            });
        }

    }

    /**
     * Hides Replace for any device that is not a heat allocator. Every action reloads the device
     * using the position captured when the popup opened.
     */
    private void openHeatAllocOptionsMenu(View view, final int layoutPosition) {

        PopupMenu popup = new PopupMenu(ctx, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.h2o_meter_menu, popup.getMenu());
        MenuItem mi = popup.getMenu().findItem(R.id.btnReplace);


        RadioDevice rd = mDataset.get(layoutPosition);
        if (rd.getDeviceType() != DeviceType.HEAT_USE_DISTRIBUTOR)
            mi.setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Delete only asks for confirmation at first. Yes dispatches to the remove
                // listener for the device type, and No just cancels.
                if (itemId == R.id.btnDelete) { //Deletes the device
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                        String attention           = ctx.getResources().getString(R.string.attention);
                        String confirm             = ctx.getResources().getString(R.string.confirm_hca_remove);
                        String yes                 = ctx.getResources().getString(R.string.yes);

                        builder.setTitle(attention);
                        builder.setMessage(confirm)
                                .setCancelable(false)
                                .setPositiveButton(yes,new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int id){

                                        RadioDevice rd = mDataset.get(layoutPosition);
                                        if (rd.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR)
                                            listener.onHeatAllocRemove((HeatAlloc) rd);
                                        else
                                            dclistener.onDirectCountersRemove((DirectCounter) rd);
                                    }
                                }).setNegativeButton("No",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){

                                dialog.cancel();

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                } else if (itemId == R.id.btnEdit) { //Updates the device
                        RadioDevice rd = mDataset.get(layoutPosition);
                        if (rd.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
                            HeatAlloc ha = (HeatAlloc) rd;
                            AppManager.getInstance().openHeatAllocOperation(ha, DeviceOperation.EDIT, manager);
                        }
                        else {
                            DirectCounter dc = (DirectCounter)rd;
                            AppManager.getInstance().openDirectCountersOperation(dc,dc.GetConsolidationMode(), DeviceOperation.EDIT, manager);
                        }

                } else if (itemId == R.id.btnReplace) { //Replaces the device
                        RadioDevice rd = mDataset.get(layoutPosition);
                        if (rd.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
                            HeatAlloc ha = (HeatAlloc) rd;
                            AppManager.getInstance().openHeatAllocOperation(ha, DeviceOperation.REPLACE, manager);
                        }
                        else {
                            DirectCounter dc = (DirectCounter)rd;
                            AppManager.getInstance().openDirectCountersOperation(dc,dc.GetConsolidationMode(), DeviceOperation.REPLACE, manager);
                        }

                }

                // Returning false reports that the click was not consumed, so the popup's own
                // handling still runs.
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void onAlarmsHisotryRemove(Object device) {

    }

    /**
     * Callback for the offline direct counter events flow. It ignores its argument and opens all
     * alarms for the row recorded in radioDevicePosition.
     */
    @Override
    public void onDcAndHcaGetHystoricalAlarms(Object m) {
        ArrayList<RadioDevice> rdArray = new ArrayList<RadioDevice>();
        rdArray.add(mDataset.get(radioDevicePosition));
        AppManager.getInstance().openHeatAlarms(rdArray,AlarmDisplay.ALL,manager);
    }


    /**
     * Works in two phases on the stored directCounter. A monthly reply stores that counter's list
     * and 12 available months, then asks the listener again with the counter's mode. A daily heat
     * or cool reply stores the daily list and 21 days, notifies the listener with nulls, opens the
     * graph and ends the wait.
     */
    @Override
    public void OnHeatAndColdHystoricalConsumption(HashMap<DirectCounter.enConsolidationMode,HashMap<Integer,ArrayList<Integer>>> heatUses, DirectCntrsRequestAndResponse reqType){
        try {
            // When heatUses is null, nothing is done for either phase.
            if (heatUses != null)
                switch(reqType) {
                    case MONTHLY_COUNTERS:
                        HashMap<Integer,ArrayList<Integer>> monthly = heatUses.get(directCounter.GetConsolidationMode());
                        if (monthly != null)
                            if (monthly.get(directCounter.getId()).size() > 0 ) {
                                directCounter.getUses().setMonthlyIncrementalCounter(monthly.get(directCounter.getId()));
                                directCounter.getUses().setAvailableMonths(12);
                            }

                        historicalListener.onDirectCounterHistoricalClick(HeatUsesAdapter.this,directCounter.GetConsolidationMode());
                        break;
                    case DAILY_HEAT_COUNTERS:
                    case DAILY_COOL_COUNTERS:
                        // Daily values are looked up the same way, by the counter's mode and then
                        // its id.
                        HashMap<Integer,ArrayList<Integer>>daily = heatUses.get(directCounter.GetConsolidationMode());

                        directCounter.getUses().setDailyIncrementalCounter(daily.get(directCounter.getId()));
                        directCounter.getUses().setAvailableDays(21);
                        historicalListener.onDirectCounterHistoricalClick(null,null);

                        AppManager.getInstance().openHeatUsesGraph((AppCompatActivity) ctx, directCounter);
                        AppManager.getInstance().endWaitOperationCompletion();
                        break;
                }
        }catch(Exception e){
            // Any failure while storing data ends the wait.
            AppManager.getInstance().endWaitOperationCompletion();
        }

    }
    /**
     * Takes uses from the server entry whose serial number, consolidation mode and counter type
     * all match the stored counter, and sets 21 available days. Without a match the existing uses
     * stay. The graph opens and the wait ends either way.
     */
    public void OnHeatAndColdDirectCounterHystoricalConsumptionFromServer(DirectCountersContainer dc)
    {
        for(DirectCounter ddc : dc.getDirectCounters()){
            if (ddc.getSerialNumber() == directCounter.getSerialNumber() &&
                ddc.GetConsolidationMode() == directCounter.GetConsolidationMode() &&
                ddc.GetDirectCounterType() == directCounter.GetDirectCounterType()) {
                directCounter.setUses(ddc.GetUses());
                directCounter.getUses().setAvailableDays(21);
            }
        }
        AppManager.getInstance().openHeatUsesGraph((AppCompatActivity) ctx, directCounter);
        AppManager.getInstance().endWaitOperationCompletion();
    }
    /**
     * The heat allocator path needs no merging. The graph opens for the given device and the wait
     * ends.
     */
    public void OnHeatHeatAllocHystoricalConsumptionFromServer(HeatAlloc ha)
    {
        AppManager.getInstance().openHeatUsesGraph((AppCompatActivity) ctx, ha);
        AppManager.getInstance().endWaitOperationCompletion();
    }

    /**
     * Maps a reading to a signal icon: 99 is red, 93 orange, 86 yellow, and 85 or less green. The
     * initial -1 is always replaced, since the last branch catches every remaining value.
     */
    private int getRSSIResourceId(int rssiVal)
    {
        int retId = -1;
        if (rssiVal > 98)
            retId =  R.drawable.rssi_red;
        else if (rssiVal <= 98 && rssiVal > 92)
            retId = R.drawable.rssi_orange;
        else if (rssiVal <= 92 && rssiVal > 85)
            retId = R.drawable.rssi__yellow;
        else
            retId = R.drawable.rssi_green;

        return retId;
    }

}
