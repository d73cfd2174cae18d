/*
 * Binds a list of Rtx devices to RecyclerView rows, showing serial number, alias, last
 * transmission time, per-channel states for RTX1, RTX2, RTX8 power bars and rollers, radio signal
 * levels and an alarm badge. Each row has an options popup for delete, replace, alias edit and
 * settings, and an events button that opens that device's alarm screen through AppManager. Outside
 * advanced mode, delete, replace and settings first ask for the C.DOM password. The typed text is
 * kept in inPwd and the chosen menu id in menuItemeChoiceId, and onGetGeneralGetPassword later
 * compares the password and runs the stored action. The row picked in the popup is kept in
 * lytPositionCurrentRtx so that dialogs and callbacks firing afterwards act on the same device.
 */
package it.dornelor.cdom.c_pad_views.rtx.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.OnRtxEventsAlarmsInterface;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.tools.enumerator.AlarmDisplay;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.RollerOpenStatus;
import it.dornelor.cdom.tools.enumerator.RtxApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter and also as the response listener of the RtxManager it receives, so
 * manager callbacks such as errors and the password reply arrive here and are resolved against the
 * current dataset.
 */
public class RtxAdapter extends RecyclerView.Adapter<RtxAdapter.ViewHolder>
        implements OnRtxEventsAlarmsInterface, RtxManager.OnRtxManagerResponseListener {

    /**
     * Receives edit and remove requests. It must be set before the password dialog's OK or the
     * delete confirmation is pressed, because both call it without a null check.
     */
    private OnRtxEditingClickListener listener; // interfaccia onclick
    /**
     * Backing list. Holder layout positions index straight into it, and a null list reports zero
     * items.
     */
    private List<Rtx> mDataset;
    private Context ctx;
    private RtxManager rtxManager;
    /**
     * Passed on to the operation and settings screens. The value ROLLER makes openSettings open
     * the roller settings screen instead.
     */
    private RtxApplication idFunction;
    /**
     * Row chosen from the options popup. The replace, settings, delete-confirmation and
     * password-reply paths read it later, so opening another row's popup retargets all of them.
     */
    private int lytPositionCurrentRtx;
    /**
     * Row whose events button was pressed last; only onRadioValveGetHystoricalAlarms reads it.
     */
    private int radioDevicePosition;
    /**
     * Menu item id saved when the password dialog opens, so onGetGeneralGetPassword knows which
     * action to run once the password matches.
     */
    private int menuItemeChoiceId;
    /**
     * Zones handed only to the RTX settings screen; row binding does not use them.
     */
    private List<ThermoZone> zones;
    /**
     * Compared exactly with the password returned to onGetGeneralGetPassword. It keeps the last
     * text confirmed, even from an earlier dialog.
     */
    public String inPwd = ""; //contiene la password del C.DOM inserita in un poup

    // predispone l'interfaccia per il click
    public interface OnRtxEditingClickListener {
        public void onRtxEdit(Rtx rtx);

        public void onRtxRemove(Rtx rtx);

        public void onRtxReplace(Rtx rtx);
    }

    /**
     * Only one listener is kept; a later call replaces the previous one.
     */
    public void setOnRtxEditingClickListener(OnRtxEditingClickListener listener) {
        this.listener = listener;
    }

    /**
     * Registers itself on rtxManager during construction so that manager responses reach this
     * adapter.
     */
    public RtxAdapter(List<Rtx> mDataSet, Context ctx, RtxManager rtxManager, RtxApplication idFunction, List<ThermoZone> zones) {
        this.mDataset = mDataSet;
        this.ctx = ctx;
        this.rtxManager = rtxManager;
        this.idFunction = idFunction;
        this.zones = zones;
        this.rtxManager.setOnRtxManagerResponseListener(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the device type; onBindViewHolder hides the
        // sections that do not apply.
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_rtx_uses, parent, false);

        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while binding is caught, for example a channel list shorter than the
        // device type expects. It is shown as its message in a dialog that cannot be cancelled,
        // instead of breaking the list.
        try {
            final Rtx rtx = mDataset.get(position);

            final String timeStampLastCdomTxStr = ctx.getResources().getString(R.string.last_tx);
            final String lastRtxTxRSSI = ctx.getResources().getString(R.string.last_rtx_tx_rssi);
            final String lastCdomTxRSSI = ctx.getResources().getString(R.string.last_cdom_tx_rssi);
            final String noiseByCdom = ctx.getResources().getString(R.string.noise_by_cdom);
            final String noiseByRtx = ctx.getResources().getString(R.string.noise_by_rtx);

            // Serial number, alias and last transmission time are each written as label, colon and
            // value, with labels taken from the app-wide resources.
            holder.txtDeviceSerialNumber.setText(String.format("%s: %s",
                    AppManager.getInstance().getResources().getString(R.string.rtx_sn),
                    String.valueOf(rtx.getLongSerialNumber())));
            holder.txtDeviceAlias.setText(String.format("%s: %s",
                    AppManager.getInstance().getResources().getString(R.string.rtx_alias),
                    rtx.getName()));
            holder.txtLastTx.setText(String.format("%s: %s",
                    AppManager.getInstance().getResources().getString(R.string.time_stamp_ultima_tx),
                    rtx.GetLastTxDate()));

            SetRtxDeviceImage(rtx, holder.imgDeviceType);

            // scrivo i canali di funzionamento del dispositivo
            holder.ch_1_layout.setVisibility(View.VISIBLE);
            holder.ch_2_layout.setVisibility(View.VISIBLE);
            holder.channelsState.setVisibility(View.VISIBLE);
            holder.txtChannelsState.setVisibility(View.VISIBLE);
            // Rows are recycled, so the four channel sections are first made visible and each case
            // then hides what its type lacks. A row that showed a roller earlier therefore gets
            // its channel sections back.
            switch (rtx.getDeviceType()) {
                case RTX1:
                    holder.ch_2_layout.setVisibility(View.GONE);
                    holder.channelsState.setVisibility(View.GONE);
                    // RTX1 has a single channel. A zone id of zero or below means not associated;
                    // otherwise the icon follows the channel's on/off state.
                    Channel chRtx1Ch1 = rtx.GetAssociatedChannelsList().get(0);
                    if (chRtx1Ch1.GetIdZona() <= 0)
                        holder.rtx1_ch1_1.setImageResource(R.drawable.channel_not_associated_4);
                    else {
                        holder.rtx1_ch1_1.setImageResource(chRtx1Ch1.GetState() ? R.drawable.channel_on : R.drawable.channel_off);
                    }
                    break;

                case RTX2:
                    // RTX 2 - 3 relays
                    holder.channelsState.setVisibility(View.GONE);
                    holder.ch_1_layout.setVisibility(View.GONE);
                    // Only the first two channels are drawn here; the third indicator, index 2, is
                    // the pump LED set after the switch.
                    for (int i = 0; i < 2; i++) {
                        Channel chRtx2Ch = rtx.GetAssociatedChannelsList().get(i);
                        if (chRtx2Ch.GetIdZona() <= 0)
                            holder.rtx2ImgChannelState[i].setImageResource(R.drawable.channel_not_associated_4);
                        else {
                            holder.rtx2ImgChannelState[i].setImageResource(chRtx2Ch.GetState() ? R.drawable.channel_on : R.drawable.channel_off);
                        }
                    }
                    break;

                case RTX8:
                    holder.ch_2_layout.setVisibility(View.GONE);
                    holder.ch_1_layout.setVisibility(View.GONE);
                    // The channel count comes from the power bar type: CH_4 gives 4, CH_6 gives 6
                    // and any other type gives 8. The channel list must hold at least that many
                    // entries.
                    int maxCh = 4;
                    switch (rtx.GetPowerBar().GetPowerBarType()) {
                        case CH_4:
                            maxCh = 4;
                            break;

                        case CH_6:
                            maxCh = 6;
                            break;

                        default:
                            maxCh = 8;
                            break;
                    }
                    //  ******   RTX 8 - POWER BAR *******
                    for (int i = 0; i < maxCh; i++) {
                        holder.rtx8ChannelLayout[i].setVisibility(View.VISIBLE);

                        // Same association rule as RTX1. For example, a channel with zone id 3 and
                        // state true shows channel_on, while zone id 0 shows
                        // channel_not_associated_4 whatever its state.
                        Channel chRtx8 = rtx.GetAssociatedChannelsList().get(i);
                        if (chRtx8.GetIdZona() <= 0)
                            holder.rtx8ImgChannelState[i].setImageResource(R.drawable.channel_not_associated_4);
                        else {
                            holder.rtx8ImgChannelState[i].setImageResource(chRtx8.GetState() ? R.drawable.channel_on : R.drawable.channel_off);
                        }

                    }
                    //  ********* END RTX 8 ********
                    break;

                case ROLLER:
                    holder.ch_1_layout.setVisibility(View.GONE);
                    holder.ch_2_layout.setVisibility(View.GONE);
                    holder.channelsState.setVisibility(View.GONE);
                    holder.txtChannelsState.setVisibility(View.GONE);
                    // A roller has no channels. Its single indicator shows UNDEFINED as not
                    // associated, CLOSED as off and any other status as on.
                    if (rtx.GetRoller().GetOpenStatus() == RollerOpenStatus.UNDEFINED)
                        holder.imgOpenStatus.setImageResource(R.drawable.channel_not_associated);
                    else {
                        if (rtx.GetRoller().GetOpenStatus() == RollerOpenStatus.CLOSED)
                            holder.imgOpenStatus.setImageResource(R.drawable.channel_off);
                        else
                            holder.imgOpenStatus.setImageResource(R.drawable.channel_on);
                    }
                    break;
            }

            //  ********* RTX 2 - PUMP *******
            if (rtx.GetPump() != null) {
                // The pump state drives both the pump icon and the third RTX2 indicator; rows with
                // no pump leave both images untouched.
                holder.chPump.setImageResource(rtx.GetPump().GetState() ? R.drawable.channel_on : R.drawable.channel_off);
                // led relativo allo stato della PUMP
                holder.rtx2ImgChannelState[2].setImageResource(rtx.GetPump().GetState() ? R.drawable.channel_on : R.drawable.channel_off);
            }
            //  ********* END RTX 2 - PUMP *****

            holder.imgOptions.setVisibility(AppManager.isAppConnectedToServer() ? View.INVISIBLE : View.VISIBLE);

            // The options icon just above is visible only when not connected to the server, so the
            // popup and its password flow exist only in that mode. Here the four radio figures
            // appear as text. 0xFF marks a reading as not available, and any other value n is
            // printed as minus n dBm, so 72 becomes -72 dBm.
            if (!AppManager.isAppConnectedToServer()) {


                if (rtx.GetLastRtxTxRSSI() == 0xFF)
                    holder.txtLastRtxTxRSSI.setText(lastRtxTxRSSI  + ": " + ctx.getResources().getString(R.string.not_available));
                else
                    holder.txtLastRtxTxRSSI.setText(lastRtxTxRSSI  + ": " + String.format(" -%d dBm", rtx.GetLastRtxTxRSSI()));

                if (rtx.GetLastCdomTxRSSI() == 0xFF)
                    holder.txtLastCdomTxRSSI.setText(lastCdomTxRSSI  + ": " + ctx.getResources().getString(R.string.not_available));
                else
                    holder.txtLastCdomTxRSSI.setText(lastCdomTxRSSI  + ": " + String.format(" -%d dBm", rtx.GetLastCdomTxRSSI()));

                if (rtx.GetNoiseCdomRSSI() == 0xFF)
                    holder.txtNoiseByCdom.setText(noiseByCdom  + ": " + ctx.getResources().getString(R.string.not_available));
                else
                    holder.txtNoiseByCdom.setText(noiseByCdom + ": " + String.format(" -%d dBm", rtx.GetNoiseCdomRSSI()));

                if (rtx.GetNoiseRtxRSSI() == 0xFF)
                    holder.txtNoiseByRtx.setText(noiseByRtx  + ": " + ctx.getResources().getString(R.string.not_available));
                else
                    holder.txtNoiseByRtx.setText(noiseByRtx + ": " + String.format(" -%d dBm", rtx.GetNoiseRtxRSSI()));


            } else {
                // When connected to the server, only the RTX's last transmission level is shown,
                // as a coloured icon from SetRssiImage, and the other three readings are hidden.
                SetRssiImage(holder.imgLastRtxTxRSSI, rtx.GetLastRtxTxRSSI());
                holder.txtLastCdomTxRSSI.setVisibility(View.GONE);
                holder.txtNoiseByCdom.setVisibility(View.GONE);
                holder.txtNoiseByRtx.setVisibility(View.GONE);
            }

            // image Allarm
            int imgAlarm = R.drawable.alert_grey;
            // The alarm section is hidden when the device has neither active nor past alarms.
            // Otherwise the icon is red if any alarm is active and grey if only past ones exist,
            // so 0 active and 2 past gives grey.
            if ((rtx.getActiveAlarmCount() + rtx.getPastAlarmCount()) == 0)
                holder.alarmUsesLayout.setVisibility(View.GONE);
            else {
                holder.alarmUsesLayout.setVisibility(View.VISIBLE);
                imgAlarm = (rtx.getActiveAlarmCount() > 0) ? R.drawable.alert_red : R.drawable.alert_grey;
            }
            holder.imgAlarm.setImageResource(imgAlarm);


        } catch (Exception ex) {
            // Show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            String title = ctx.getResources().getString(R.string.attention);
            String message = ex.getMessage();

            builder.setTitle(title);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Maps a signal value to an icon, reading the value as minus dBm so a higher number is weaker.
     * Above 98 is red, 93 to 98 orange, 86 to 92 yellow and 1 to 85 green. 0xFF is turned into 0,
     * which like any value of 0 or below stays rssi_none. For example, 95 gives orange and 0xFF
     * gives rssi_none.
     */
    private void SetRssiImage(ImageView imgView, int rssi) {
        // The ViewHolder creates this icon invisible, so it only appears once this method has run
        // for the row.
        imgView.setVisibility(View.VISIBLE);

        int imgRssiRes = R.drawable.rssi_none;
        int rssi_ = (rssi == 0xFF) ? 0 : rssi;
        if (rssi_ > 98)
            imgRssiRes = R.drawable.rssi_red;
        else {
            if (rssi_ <= 98 && rssi_ > 92)
                imgRssiRes = R.drawable.rssi_orange;
            else {
                if (rssi_ <= 92 && rssi_ > 85)
                    imgRssiRes = R.drawable.rssi__yellow;
                else {
                    if (rssi_ > 0 && rssi_ <= 85)
                        imgRssiRes = R.drawable.rssi_green;
                }
            }
        }
        imgView.setImageResource(imgRssiRes);
    }

    /**
     * Picks the device picture from type and working season. RTX1, RTX2 and the default branch,
     * which covers RTX8 and any other type, each have winter, summer, both-seasons and not-working
     * pictures, while ROLLER has a single picture. With a null season nothing is set, even for a
     * roller, and the view keeps its current image.
     */
    private void SetRtxDeviceImage(Rtx rtx, ImageView imgDeviceType) {
        if (rtx.GetSeasonWorking() != null) {
            // Imposto l'immagine del dispositivo
            switch (rtx.getDeviceType()) {
                case RTX1:
                    switch (rtx.GetSeasonWorking()) {
                        case WINTER:
                            imgDeviceType.setImageResource(R.drawable.rtx01_work_inv);
                            break;

                        case SUMMER:
                            imgDeviceType.setImageResource(R.drawable.rtx01_work_est);
                            break;

                        case WINTER_SUMMER:
                            imgDeviceType.setImageResource(R.drawable.rtx01_work_inv_est);
                            break;

                        default:
                            imgDeviceType.setImageResource(R.drawable.rtx01_no_work);
                            break;
                    }
                    break;

                case RTX2:
                    switch (rtx.GetSeasonWorking()) {
                        case WINTER:
                            imgDeviceType.setImageResource(R.drawable.rtx02_work_inv);
                            break;

                        case SUMMER:
                            imgDeviceType.setImageResource(R.drawable.rtx02_work_est);
                            break;

                        case WINTER_SUMMER:
                            imgDeviceType.setImageResource(R.drawable.rtx02_work_inv_est);
                            break;

                        default:
                            imgDeviceType.setImageResource(R.drawable.rtx02_no_work);
                            break;
                    }
                    break;

                case ROLLER:
                    imgDeviceType.setImageResource(R.drawable.roller);
                    break;

                default:
                    switch (rtx.GetSeasonWorking()) {
                        case WINTER:
                            imgDeviceType.setImageResource(R.drawable.rtx08_work_inv);
                            break;

                        case SUMMER:
                            imgDeviceType.setImageResource(R.drawable.rtx08_work_est);
                            break;

                        case WINTER_SUMMER:
                            imgDeviceType.setImageResource(R.drawable.rtx08_work_inv_est);
                            break;

                        default:
                            imgDeviceType.setImageResource(R.drawable.rtx08_no_work);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onRadioValveGetHystoricalAlarms(Object objResponse) {
        // Opens the alarm screen with a one-element list holding the device at
        // radioDevicePosition, showing all alarms. The events button sets that field first;
        // objResponse is ignored.
        List<Rtx> rtxList = new ArrayList<>();
        Rtx rtx = mDataset.get(radioDevicePosition);
        rtxList.add(rtx);
        AppManager.getInstance().openRtxAlarms(rtxList, AlarmDisplay.ALL);
    }

    /**
     * Does nothing. The alarm screen is opened from onRadioValveGetHystoricalAlarms instead.
     */
    @Override
    public void onRtxGetAlarmsEnd() {

    }

    /**
     * Every manager error is shown with the same password-prompt title and the error text as
     * message, whatever executedFunction was.
     */
    @Override
    public void onRtxManagerError(String errMessage, int executedFunction) {
        AppManager.getInstance().showMessage("Inserisci la password del C.DOM", errMessage, R.drawable.event_yellow);
    }

    /**
     * Empty handler; a completed operation does not rebind or change the rows.
     */
    @Override
    public void onRtxCompleteOperation() {
    }

    /**
     * Empty handler; the received container is not merged into mDataset.
     */
    @Override
    public void onRtxGetResponse(RtxContainer rtxContainer) {
    }

    @Override
    public int getItemCount() {
        // A null dataset counts as empty instead of throwing.
        return mDataset != null ? mDataset.size() : 0;
    }

    /**
     * An inner class, so its click handlers can write the adapter's fields and call its private
     * methods. Views are looked up once here and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layoutAlarm, alarmUsesLayout;
        public ImageView imgDeviceType, imgAlarm, imgOptions, imgLastRtxTxRSSI, imgLastCdomTxRSSI, imgNoiseByCdom, imgNoiseByRtx;
        public TextView txtDeviceSerialNumber, txtDeviceAlias, txtLastRtxTxRSSI, txtLastCdomTxRSSI, txtNoiseByCdom, txtNoiseByRtx;
        private TextView txtLastTx;
        public TextView txtActualUseValue, txtChannelsState;
        public Button btnEventsDetails;
        public LinearLayout channelsState, ch_1_layout, ch_2_layout;

        public LinearLayout[] rtx8ChannelLayout, rtx2ChannelLayout;
        public ImageView[] rtx8ImgChannelState, rtx2ImgChannelState;
        public ImageView rtx1_ch1_1, chPump;
        public ImageView imgOpenStatus;

        public ViewHolder(View v) {
            super(v);
            layoutAlarm = v.findViewById(R.id.layoutAlarm);
            alarmUsesLayout = v.findViewById(R.id.alarmUsesLayout);

            imgDeviceType = v.findViewById(R.id.imgDeviceType);
            imgAlarm = v.findViewById(R.id.imgAlarm);
            imgOptions = v.findViewById(R.id.imgOptions);

            txtDeviceSerialNumber = v.findViewById(R.id.txtDeviceSerialNumber);
            txtDeviceAlias = v.findViewById(R.id.txtDeviceAlias);
            txtLastTx = v.findViewById(R.id.txtLastTx);
            
            txtLastRtxTxRSSI = v.findViewById(R.id.txtLastRtxTxRSSI);
            imgLastRtxTxRSSI = v.findViewById(R.id.imgLastRtxTxRSSI);
            // All four RSSI icons start invisible. Only the RTX transmission icon is later made
            // visible, by SetRssiImage in server mode.
            imgLastRtxTxRSSI.setVisibility(View.INVISIBLE);
            
            txtLastCdomTxRSSI = v.findViewById(R.id.txtLastCdomTxRSSI);
            imgLastCdomTxRSSI = v.findViewById(R.id.imgLastCdomTxRSSI);
            imgLastCdomTxRSSI.setVisibility(View.INVISIBLE);

            txtNoiseByCdom = v.findViewById(R.id.txtNoiseByCdom);
            imgNoiseByCdom = v.findViewById(R.id.imgNoiseByCdom);
            imgNoiseByCdom.setVisibility(View.INVISIBLE);

            txtNoiseByRtx = v.findViewById(R.id.txtNoiseByRtx);
            imgNoiseByRtx = v.findViewById(R.id.imgNoiseByRtx);
            imgNoiseByRtx.setVisibility(View.INVISIBLE);

            // row_rtx_uses must contain this id, because setOnClickListener is called on the
            // result below without a null check.
            btnEventsDetails = v.findViewById(R.id.btnH2oMeterEventDetail);

            // ***** RTX 1,2,8 ****/
            txtChannelsState = v.findViewById(R.id.txtChannelsState);
            channelsState = v.findViewById(R.id.channelsState);

            // Eight slots match the largest power bar; onBindViewHolder uses the first 4, 6 or 8.
            rtx8ChannelLayout = new LinearLayout[8];
            rtx8ChannelLayout[0] = v.findViewById(R.id.ch1);
            rtx8ChannelLayout[1] = v.findViewById(R.id.ch2);
            rtx8ChannelLayout[2] = v.findViewById(R.id.ch3);
            rtx8ChannelLayout[3] = v.findViewById(R.id.ch4);
            rtx8ChannelLayout[4] = v.findViewById(R.id.ch5);
            rtx8ChannelLayout[5] = v.findViewById(R.id.ch6);
            rtx8ChannelLayout[6] = v.findViewById(R.id.ch7);
            rtx8ChannelLayout[7] = v.findViewById(R.id.ch8);

            rtx1_ch1_1 = v.findViewById(R.id.rtx1_ch1_1);
            rtx8ImgChannelState = new ImageView[8];
            rtx8ImgChannelState[0] = v.findViewById(R.id.ch8_1);
            rtx8ImgChannelState[1] = v.findViewById(R.id.ch8_2);
            rtx8ImgChannelState[2] = v.findViewById(R.id.ch8_3);
            rtx8ImgChannelState[3] = v.findViewById(R.id.ch8_4);
            rtx8ImgChannelState[4] = v.findViewById(R.id.ch8_5);
            rtx8ImgChannelState[5] = v.findViewById(R.id.ch8_6);
            rtx8ImgChannelState[6] = v.findViewById(R.id.ch8_7);
            rtx8ImgChannelState[7] = v.findViewById(R.id.ch8_8);

            // SPECIFICO PER UTILIZZARE L'ICONA DELLA POMPA SU PUMP
            chPump = v.findViewById(R.id.ch_pump);
            ch_2_layout = v.findViewById(R.id.ch_2_layout);
            ch_1_layout = v.findViewById(R.id.ch_1_layout);

            rtx2ChannelLayout = new LinearLayout[3];
            rtx2ChannelLayout[0] = v.findViewById(R.id.rtx2_ch1);
            rtx2ChannelLayout[1] = v.findViewById(R.id.rtx2_ch2);
            rtx2ChannelLayout[2] = v.findViewById(R.id.rtx2_aux);

            // Three RTX2 indicators: two channels plus a third that mirrors the pump state.
            rtx2ImgChannelState = new ImageView[3];
            rtx2ImgChannelState[0] = v.findViewById(R.id.rtx2_ch2_1);
            rtx2ImgChannelState[1] = v.findViewById(R.id.rtx2_ch2_2);
            rtx2ImgChannelState[2] = v.findViewById(R.id.rtx2_aux_state);


            imgOpenStatus =  v.findViewById(R.id.roller_openstatus_img);

            imgOptions.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The layout position is read at click time rather than captured at bind, so
                    // it names the row this holder currently shows.
                    int position = getLayoutPosition();  // gets item position

                    openRtxOptionsMenu(v, position);
                }
            });

            btnEventsDetails.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();  // gets item position
                    // memorizzo la posizione del dispositivo selezionato
                    radioDevicePosition = position;
                    // apro la schermata degli allarmi dei dispositivi
                    onRadioValveGetHystoricalAlarms(null);
                }
            });

            // An empty listener; tapping the roller status icon triggers no action.
            imgOpenStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    /**
     * Asks for the C.DOM password before delete, replace or settings outside advanced mode, saving
     * the menu item id at once. On OK it stores the typed text in inPwd and calls
     * listener.onRtxEdit for the row. The action itself runs only from onGetGeneralGetPassword
     * when the returned password equals inPwd. Cancel only hides the keyboard and closes the
     * dialog.
     */
    private void ShowAlertDialog(MenuItem item, final int layoutPosition) {
        // Solo in modalità non avanzate è disponibile la password sul C.DOM
        menuItemeChoiceId = item.getItemId();

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        String inputPassword = AppManager.getInstance().getResources().getString(R.string.insert_cdom_pswd);
        builder.setTitle(inputPassword);

        // Set up the input
        final EditText input = new EditText(ctx);
        // Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // inPwd is set before onRtxEdit is called, so a password reply handled afterwards
                // is compared with this new text.
                inPwd = input.getText().toString();
                listener.onRtxEdit(mDataset.get(layoutPosition));
                // hide keyboard
                AppManager.hideKeyboard(ctx, input);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.hideKeyboard(ctx, input);
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Builds the row's options popup and saves the row in lytPositionCurrentRtx before showing it.
     * Delete, replace and settings run directly in advanced mode and otherwise go through
     * ShowAlertDialog. Alias editing never asks for a password. Every branch returns false from
     * the click handler.
     */
    private void openRtxOptionsMenu(View v, int position) {
        final int layoutPosition = position;
        PopupMenu popup = new PopupMenu(ctx, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.rtx_menu, popup.getMenu());
        lytPositionCurrentRtx = layoutPosition;

        // Settings is shown when the current C.DOM supports the humidity function or when the
        // dataset's first device is a roller.
        MenuItem menuItem = popup.getMenu().findItem(R.id.btnSettings);
        menuItem.setVisible(AppManager.getInstance().getCurrentCDom().SupportedHumidityFunction() ||
                mDataset.get(0).getDeviceType() == DeviceType.ROLLER ? true : false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.btnDelete:
                        if (AppManager.advancedMode) {
                            ShowDeleteMessagePopUp();
                        } else {
                            ShowAlertDialog(item, layoutPosition);
                        }
                        return false;

                    case R.id.btnReplace:
                        if (AppManager.advancedMode) {
                            // Replace reads lytPositionCurrentRtx, while alias edit reads the
                            // captured layoutPosition. Both point to the same row unless another
                            // popup has been opened since.
                            AppManager.getInstance().openRtxOperation(DeviceOperation.REPLACE,
                                    mDataset.get(lytPositionCurrentRtx), rtxManager, idFunction, null);
                        } else {
                            ShowAlertDialog(item, layoutPosition);
                        }
                        return false;

                    case R.id.btnModifyAlias:
                        AppManager.getInstance().openRtxOperation(DeviceOperation.EDIT, mDataset.get(layoutPosition), rtxManager, idFunction, null);
                        return false;

                    case R.id.btnSettings:
                        if (AppManager.advancedMode) {
                            openSettings();
                        } else {
                            ShowAlertDialog(item, layoutPosition);
                        }
                        return false;

                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    // A roller has no channels nor zones: its settings have their own screen.
    private void openSettings() {
        // Both screens get the device at lytPositionCurrentRtx, so the popup must have set it
        // first; only the RTX screen also gets the zone list.
        if (idFunction == RtxApplication.ROLLER)
            AppManager.getInstance().openTapparelleSettings(mDataset.get(lytPositionCurrentRtx), rtxManager);
        else
            AppManager.getInstance().openRtxSettings(DeviceOperation.EDIT, mDataset.get(lytPositionCurrentRtx), rtxManager, idFunction, null, zones);
    }

    /**
     * A confirmation dialog that cannot be cancelled by back or an outside touch. Yes passes the
     * device at lytPositionCurrentRtx to listener.onRtxRemove, and No only closes the dialog. It
     * is reached directly in advanced mode or after a matching password.
     */
    private void ShowDeleteMessagePopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        String title = ctx.getResources().getString(R.string.attention);
        String message = ctx.getResources().getString(R.string.confirm_rtx_remove);
        String ok = ctx.getResources().getString(R.string.yes);

        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onRtxRemove(mDataset.get(lytPositionCurrentRtx));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Compares the returned password text with inPwd for exact equality, so a trailing space makes
     * them differ. On a match it runs the action saved in menuItemeChoiceId, and any other id does
     * nothing. On a mismatch it shows a wrong-password message. dataObject must not be null, since
     * toString is called on it.
     */
    @Override
    public void onGetGeneralGetPassword(Object dataObject) {
        // Callback asincrono con la password del C.DOM
        if(dataObject.toString().compareTo(inPwd) == 0){
            switch (menuItemeChoiceId) {
                case R.id.btnDelete:
                    ShowDeleteMessagePopUp();
                    break;

                case R.id.btnReplace:
                    AppManager.getInstance().openRtxOperation(DeviceOperation.REPLACE,
                            mDataset.get(lytPositionCurrentRtx), rtxManager, idFunction, null);
                    break;

                case R.id.btnSettings:
                    openSettings();
                    break;
            }

        }else{
            // Show the message
            AppManager.getInstance().showMessage("Inserisci la password del C.DOM", "Password errata!", R.drawable.event_yellow);

        }

        // per sbloccare il timer esegue il comando
        AppManager.getInstance().endWaitOperationCompletion();
    }
}
