/*
 * Shows a list of radio valves as RecyclerView rows and turns the row buttons and popup menu into
 * confirmation dialogs and listener calls. Each row click first stores the clicked row in the
 * shared position or radioDevicePosition field. Later dialog callbacks and ThermoManager responses
 * read those fields, so the row acted on is whichever row was clicked last. Editing, removal,
 * replacement and commands go to an OnThermoValveEditingClickListener, alarm display goes to an
 * OnthermoValveShowClickListener, and settings open through AppManager. Binding picks icons, texts
 * and visibilities from each valve's type, state, signal reading and alarm counts.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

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
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.RaiseOnRadioValveEventsAlarmsInterface;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.enumerator.AlarmDisplay;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides adapting rows, this class is also the alarm callback handed to the show listener and the
 * ThermoManager response listener used for the password check.
 */
public class ThermoValveAdapter extends RecyclerView.Adapter<ThermoValveAdapter.ViewHolder>
        implements RaiseOnRadioValveEventsAlarmsInterface, ThermoManager.OnThermoManagerResponseListener {

    // RSSI thresholds (in -dBm) used to pick the signal icon
    private static final float MIN_SIGNAL_L4 = 98.0F;
    /**
     * A reading above L4 counts as weakest. For example, 95 lies in (92, 98] and gets orange, 88
     * lies in (85, 92] and gets yellow, and 80 gets green.
     */
    private static final float MIN_SIGNAL_L3 = 92.0F;
    private static final float MIN_SIGNAL_L2 = 85.0F;

    /**
     * Receives the remove, edit, replace, settings and command actions. The menu and dialog
     * handlers call it without a null check, so it must be set before any row is clicked.
     */
    private OnThermoValveEditingClickListener listener;
    private OnthermoValveShowClickListener valveAlarmsShowClickListener;
    private List<RadioValve> mDataset;
    private Context ctx;
    private boolean isInstallerModeEnabled = AppManager.isInstallerModeEnabled();
    private boolean testRunning = false;
    /**
     * Row index stored by the events-details button and read later in
     * onRadioValveGetHystoricalAlarms.
     */
    private int radioDevicePosition;
    private ThermoManager thermoManager;
    /**
     * Password typed in the settings dialog, kept so that onGetGeneralGetPassword can compare it
     * with the value it receives.
     */
    public String inPwd = "";
    /**
     * Row index shared by the options, adapt and reset clicks. ShowDialog, the advanced settings
     * branch and the password check all read it, so a click must set it before any of them runs.
     */
    int position;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView separatorLine, imgDeviceType, imgAlarm, imgOptions, imgTest, imgRssi, row_uses_line2, row_uses_line_3;
        public TextView txtDeviceSerialNumber, txtDeviceAlias, txtValveSelectorStateValue, txtActualUseValue, txtSignalStrenght;
        public RelativeLayout alarmUsesLayout, selectorStateLayout;
        public int valvePosition;
        public ConstraintLayout lytCommands;
        public Button btnEventsDetails;

        /**
         * Finds the row's views once, hides the category, historical and lock views that this list
         * does not use, and wires the click handlers.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            alarmUsesLayout = itemView.findViewById(R.id.alarmUsesLayout);
            lytCommands = itemView.findViewById(R.id.lytCommands);
            separatorLine = itemView.findViewById(R.id.row_uses_line1);
            imgDeviceType = itemView.findViewById(R.id.imgDeviceType);
            imgAlarm = itemView.findViewById(R.id.imgAlarm);
            imgOptions = itemView.findViewById(R.id.imgOptions);
            imgTest = itemView.findViewById(R.id.imgTest);
            imgRssi = itemView.findViewById(R.id.imgRssi);
            row_uses_line2 = itemView.findViewById(R.id.row_uses_line_2);
            row_uses_line_3 = itemView.findViewById(R.id.row_uses_line_3);
            txtDeviceSerialNumber = itemView.findViewById(R.id.txtDeviceSerialNumber);
            txtDeviceAlias = itemView.findViewById(R.id.txtDeviceAlias);
            txtSignalStrenght = itemView.findViewById(R.id.txtSignalStrenght);
            txtValveSelectorStateValue = itemView.findViewById(R.id.txtValveSelectorStateValue);
            TextView actualUseTextLabel = itemView.findViewById(R.id.txtActualUseDataValue);
            actualUseTextLabel.setText(AppManager.getInstance().getString(R.string.valve_actuator_state) + ":");
            txtActualUseValue = itemView.findViewById(R.id.txtActualUseValue);
            View txtDeviceCategory = itemView.findViewById(R.id.txtDeviceCategory);
            txtDeviceCategory.setVisibility(View.GONE);
            selectorStateLayout = itemView.findViewById(R.id.selectorStateLayout);
            View imgHistorical = itemView.findViewById(R.id.btnHistorical);
            imgHistorical.setVisibility(View.GONE);
            View imgLock = itemView.findViewById(R.id.imgLock);
            imgLock.setVisibility(View.GONE);
            btnEventsDetails = itemView.findViewById(R.id.btnH2oMeterEventDetail);
            imgOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position is read at click time rather than bind time, so it stays
                    // correct after rows are added, removed or moved.
                    position = getLayoutPosition();
                    openValveOptionsMenu(view, position);
                }
            });
            btnEventsDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the index is stored here. The show listener receives this adapter, and
                    // the one-valve list is built only when it calls back
                    // onRadioValveGetHystoricalAlarms.
                    radioDevicePosition = getLayoutPosition();

                    if(valveAlarmsShowClickListener != null)
                        valveAlarmsShowClickListener.onValveAlarmsShow(ThermoValveAdapter.this);

                }
            });
            // The same local variable is reused for the reset button below; each button gets its
            // own listener before the reassignment.
            Button btnAction = itemView.findViewById(R.id.btnAdapt);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = getLayoutPosition();
                    // Operation 2 asks to confirm the registration command, and operation 0 below
                    // asks to confirm a reset.
                    ShowDialog(2);
                }
            });
            btnAction = itemView.findViewById(R.id.btnReset);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = getLayoutPosition();
                    ShowDialog(0);
                }
            });
        }
    }

    public void setOnThermoValveRemoveClickListener(
            OnThermoValveEditingClickListener onThermoValveEditingClickListener) {
        listener = onThermoValveEditingClickListener;
    }

    public void setOnthermoValveAlarmShowClickListener(OnthermoValveShowClickListener onthermoValveAlarmShowClickListener) {
        valveAlarmsShowClickListener = onthermoValveAlarmShowClickListener;
    }

    /**
     * The list is kept by reference, so changes made to it elsewhere appear once the adapter is
     * notified. testRunning decides whether the test icon can appear at all.
     */
    public ThermoValveAdapter(List<RadioValve> myDataSet, Context context, boolean testRunning, ThermoManager thermoManager) {
        mDataset = myDataSet;
        ctx = context;
        this.thermoManager = thermoManager;
        this.testRunning = testRunning;
    }


    @Override
    public ThermoValveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The shared row_uses layout is inflated with attachToRoot false, because RecyclerView
        // attaches rows itself.
        View v = inflater.inflate(R.layout.row_uses, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        try{

            // Any exception raised while reading the valve or setting views is caught below and
            // shown in a dialog instead of propagating out of the bind.
            RadioValve Valve = mDataset.get(position);

            // Static valves hide the selector state row; every other type shows it.
            holder.selectorStateLayout.setVisibility(Valve.getDeviceType() == DeviceType.THERMO_STATIC_VALVE
                    ? View.GONE : View.VISIBLE);

            // The test icon shows only while a test runs and only if this valve has transmitted at
            // least once in it. INVISIBLE keeps the icon's space, so the row layout does not
            // shift.
            if(Valve.getTransmittedAtLeastOnceInTest() && testRunning)
                holder.imgTest.setVisibility(View.VISIBLE);
            else
                holder.imgTest.setVisibility(View.INVISIBLE);

            String strTemp = ctx.getResources().getString(R.string.value_at);

            holder.txtDeviceSerialNumber.setText(String.valueOf(Valve.getSerialNumber()));

            holder.txtDeviceAlias.setText(Valve.getName());
            holder.separatorLine.setVisibility(View.INVISIBLE);

            // A device type other than these two leaves the type icon and second line as the
            // recycled view last had them.
            switch (Valve.getDeviceType()){
                case THERMO_VALVE:
                    holder.row_uses_line2.setVisibility(View.VISIBLE);
                    holder.imgDeviceType.setImageResource(R.drawable.vtrx04);
                    break;
                case THERMO_STATIC_VALVE:
                    holder.row_uses_line2.setVisibility(View.GONE);
                    holder.imgDeviceType.setImageResource(Valve.IsMaster() ? R.drawable.vtrx_master_red : R.drawable.vtrx);
                    break;
            }

            holder.txtActualUseValue.setText(Valve.isOpenValve() ?
                    AppManager.getInstance().getString(R.string.valve_actuator_open) :
                    AppManager.getInstance().getString(R.string.valve_actuator_close));

            // Shows "Off" when the valve is manually closed and "Auto" otherwise; unlike the other
            // texts, these strings are not taken from resources.
            holder.txtValveSelectorStateValue.setText(Valve.isManuallyClosed() ? "Off":"Auto");

            String strSignal = ctx.getResources().getString(R.string.rssi_strenght);
            // When connected to the server, the options menu is hidden and signal appears only as
            // a colored icon. Otherwise the menu is shown, the icon is hidden and the label gets
            // the number, such as " -87.5 dBm" for a reading of 87.5.
            if(AppManager.getInstance().isAppConnectedToServer()){
                holder.imgOptions.setVisibility(View.INVISIBLE);
                holder.imgRssi.setVisibility(View.VISIBLE);
                int imgResId = -1;
                // Readings are positive magnitudes, so a larger number means a weaker signal. A
                // reading exactly on a threshold falls into the stronger band; for example, 92
                // gives yellow, not orange.
                if(Valve.getRssiFromDevice() > MIN_SIGNAL_L4)
                    imgResId = R.drawable.rssi_red;
                else if(Valve.getRssiFromDevice() <= MIN_SIGNAL_L4 && Valve.getRssiFromDevice() > MIN_SIGNAL_L3)
                    imgResId = R.drawable.rssi_orange;
                else if(Valve.getRssiFromDevice() <= MIN_SIGNAL_L3 && Valve.getRssiFromDevice() > MIN_SIGNAL_L2)
                    imgResId = R.drawable.rssi__yellow;
                else
                    imgResId = R.drawable.rssi_green;

                holder.imgRssi.setImageResource(imgResId);
            }else{
                holder.imgOptions.setVisibility(View.VISIBLE);
                strSignal += String.format(" -%.1f dBm", Valve.getRssiFromDevice());
                holder.imgRssi.setVisibility(View.INVISIBLE);
               }
            holder.txtSignalStrenght.setText(strSignal);

            // The alarm block appears if the valve has any past or active alarm. With both counts
            // at zero, the block and its separator line are hidden.
            boolean hasNotAlarms = Valve.getPastAlarmCount() == 0 && Valve.getActiveAlarmCount() == 0;

            holder.alarmUsesLayout.setVisibility(hasNotAlarms? View.GONE : View.VISIBLE);
            holder.row_uses_line_3.setVisibility(hasNotAlarms ? View.GONE : View.VISIBLE);

            int imgAlarmSource = -1;
            // Red marks at least one active alarm, while grey means the visible block holds only
            // past alarms.
            if(Valve.getActiveAlarmCount() > 0)
                imgAlarmSource = R.drawable.alert_red;
            else
                imgAlarmSource = R.drawable.alert_grey;

            holder.imgAlarm.setImageResource(imgAlarmSource);


        }catch (Exception e){
            // The exception message becomes the dialog text. The dialog cannot be dismissed by
            // tapping outside it, and OK just closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            String strMessage = e.getMessage();
            String strMessageTitleAttention = ctx.getResources().getString(R.string.attention);
            builder.setTitle(strMessageTitleAttention);
            builder.setMessage(strMessage)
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

    @Override
    public void onRadioValveGetHystoricalAlarms(Object radioDevice) {
        List<RadioValve> valves = new ArrayList<>();
        valves.add(mDataset.get(radioDevicePosition));
        AppManager.getInstance().openThermoValvesAlarms(valves, AlarmDisplay.ALL);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds the per-row popup. The handler uses the layoutPosition passed in for replace and
     * edit, while the advanced settings branch and ShowDialog read the shared position field.
     */
    private void openValveOptionsMenu(View viewSource, int layoutPosition){
        PopupMenu popup = new PopupMenu(ctx, viewSource);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.valve_menu, popup.getMenu());
        // La valvola di zona non può subire queste operazioni!
        popup.getMenu().getItem(0).setVisible(!mDataset.get(layoutPosition).IsMaster());
        popup.getMenu().getItem(1).setVisible(!mDataset.get(layoutPosition).IsMaster());
        popup.getMenu().getItem(2).setVisible(!mDataset.get(layoutPosition).IsMaster());
        // Item 3 depends only on the valve being static, whatever its master flag.
        popup.getMenu().getItem(3).setVisible(mDataset.get(layoutPosition).getDeviceType() == DeviceType.THERMO_STATIC_VALVE);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Delete goes through ShowDialog(-1), which asks for confirmation before
                    // calling onValveRemove.
                    case R.id.btnDelete:
                        ShowDialog(-1);
                        break;
                    case R.id.btnReplace:
                        listener.onValveReplace(mDataset.get(layoutPosition));
                        break;
                    case R.id.btnEdit:
                        listener.onValveEdit(mDataset.get(layoutPosition));
                        break;
                    case R.id.btnSettings:
                        // In advanced mode the settings open at once; otherwise a password dialog
                        // runs first.
                        if(AppManager.advancedMode){
                            AppManager.getInstance().openValveSettings(DeviceOperation.EDIT, mDataset.get(position), thermoManager);
                        }else{
                            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                            alert.setTitle("Inserisci la password del C.DOM:");
                            final EditText input = new EditText(ctx);
                            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            alert.setView(input);
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // The typed password is stored, and this adapter is registered
                                    // on thermoManager before the listener call. This gives
                                    // onGetGeneralGetPassword a value to compare and lets that
                                    // response reach this adapter.
                                    inPwd = input.getText().toString();

                                    thermoManager.setOnThermoManagerResponseListener(ThermoValveAdapter.this);

                                    listener.onValveEditSettings(mDataset.get(layoutPosition));

                                    AppManager.hideKeyboard(ctx, input);
                                }
                            });
                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    AppManager.hideKeyboard(ctx, input);
                                    dialog.cancel();
                                }
                            });
                            alert.show();
                        }
                        break;
                }
                // Returning false reports the item click as not consumed.
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void onThermoManagerError(String error, int operation) {
        // Ends the wait indicator, then shows the error text under an attention title with a
        // yellow event icon.
        AppManager.getInstance().endWaitOperationCompletion();
        AppManager.getInstance().showMessage(ctx.getResources().getString(R.string.attention), error, R.drawable.event_yellow);
    }

    @Override
    public void onThermoGenericSetResponse() {
        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void onGetGeneralGetPassword(Object data) {
        // The string form of the received value must match the typed password exactly, including
        // case. On a match the settings open for the valve at the shared position; otherwise a
        // wrong-password message appears. The wait indicator ends in both cases.
        if(data.toString().compareTo(inPwd) == 0)
            AppManager.getInstance().openValveSettings(DeviceOperation.EDIT, mDataset.get(position), thermoManager);
        else
            AppManager.getInstance().showMessage("Inserisci la password del C.DOM", "Password errata!", R.drawable.event_yellow);

        AppManager.getInstance().endWaitOperationCompletion();
    }

    /**
     * These are the actions the adapter forwards to its host. onValveCommand receives the
     * ShowDialog code: 0 for reset, 1 for cleaning, 2 for registration.
     */
    public interface OnThermoValveEditingClickListener {
        void onValveRemove(RadioValve valve);
        void onValveEdit(RadioValve valve);
        void onValveEditSettings(RadioValve valve);
        void onValveCommand(RadioValve valve, int operation);
        void onValveReplace(RadioValve valve);
    }

    /**
     * onValveAlarmsShow receives this adapter, so the host can call back
     * onRadioValveGetHystoricalAlarms on it.
     */
    public interface OnthermoValveShowClickListener{
        void onValveAlarmsShow(RaiseOnRadioValveEventsAlarmsInterface reference);
    }

    /**
     * Builds the confirmation text from the operation code. The valve is chosen only when Yes is
     * pressed, from the shared position at that moment.
     */
    public void ShowDialog(int operation){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        String strMessageTitleAttention = ctx.getResources().getString(R.string.attention);
        String strMessageConfirm = ctx.getResources().getString(R.string.confirm);
        String strMessageConfirmYes = ctx.getResources().getString(R.string.yes);
        String strMessage;
        // 0 = reset, 1 = cleaning, 2 = registration, anything else = removal
        switch (operation){
            case 0:
                strMessage = strMessageConfirm + " " + ctx.getResources().getString(R.string.reset);
                break;
            case 1:
                strMessage = strMessageConfirm + " " + ctx.getResources().getString(R.string.valve_cleaning);
                break;
            case 2:
                strMessage = strMessageConfirm + " " + ctx.getResources().getString(R.string.valve_registration);
                break;
            default:
                strMessage = ctx.getResources().getString(R.string.confirm_radio_valve_remove);
        }
        builder.setTitle(strMessageTitleAttention);
        builder.setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton(strMessageConfirmYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Negative codes mean removal, so ShowDialog(-1) removes the valve, while
                        // 0, 1 and 2 are passed through unchanged as commands.
                        if(operation < 0)
                            listener.onValveRemove(mDataset.get(position));
                        else
                            listener.onValveCommand(mDataset.get(position), operation);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The remaining interface callbacks have empty bodies, so these events leave the list and its
     * rows unchanged.
     */
    @Override
    public void onServerResponseWithHistoricalData(String responseData) {

    }

    @Override
    public void noNetworkConnection() {

    }

    @Override
    public void waitOperation() {

    }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer alarmLogContainer) {

    }

    @Override
    public void onThermoCleaningFinish() {

    }

    @Override
    public void onThermoCleaningTimeRunning(long secondsRemaining) {

    }

    @Override
    public void onThermoTemporaryModeFinish() {

    }

    @Override
    public void onThermoTemporaryModeRunning(long secondsRemaining) {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer profilesContainer) {

    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD alarmLogContainer) {

    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoregolationAdvancedSettings) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer alarmLogContainer) {

    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer alarmLogContainer) {

    }

    /**
     * Like the callbacks above, this power bar response has no effect in this adapter.
     */
    @Override
    public void onGetInfo485PowerBar(Object response) {

    }

}
