/*
 * Builds the rows of a scrolling alarm list from metering and radio devices and binds each row to
 * its view. A constructor, optionally followed by one or more of the radio-device builder methods,
 * flattens every device that has alarms into one object list: first the device itself, then a
 * title string and its active alarm messages, then a title string and its past alarms.
 * getItemViewType sorts each entry into one of six view types by its runtime class.
 * onCreateViewHolder inflates one of three layouts for that type, the ViewHolder looks up only
 * that layout's views, and onBindViewHolder fills them. The builders only append, so the list
 * keeps the order in which they were called.
 */
package it.dornelor.cdom.c_pad_views.alarms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersAlarmMessage;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersPastAlarm;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OActiveMeterAlarm;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OAlarmMessage;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OCategories;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OPastMeterAlarm;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocAlarmMessage;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocPastAlarm;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxAlarmMessage;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValveAlarmMessage;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValvePastAlams;
import it.dornelor.cdom.tools.enumerator.AlarmDisplay;
import it.dornelor.cdom.tools.enumerator.AlarmState;
import it.dornelor.cdom.tools.enumerator.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter whose rows come from one shared dataset list of mixed objects; the class of each entry
 * decides which layout it gets and how it is filled.
 */
public class AlarmsAdapter extends RecyclerView.Adapter<AlarmsAdapter.ViewHolder> {

    /**
     * Static, so the last listener set through any AlarmsAdapter instance is the one held for
     * every instance.
     */
    private static OnAlarmsHisotryRemoveClickListener listener;
    public void setOnMeterRemoveClickListener(OnAlarmsHisotryRemoveClickListener listener)
    {
        AlarmsAdapter.listener = listener;
    }

    public interface OnAlarmsHisotryRemoveClickListener
    {
        void onAlarmsHistoryRemove(H2OMeter h2OMeter);
    }

    private ArrayList<H2OActiveMeterAlarm> activeAlarms;
    private ArrayList<H2OPastMeterAlarm> pastAlarms;

    /**
     * Row view types. onBindViewHolder switches on the literals 0 to 5, so these values must stay
     * in step with those cases.
     */
    private final int METER_TYPE = 0;
    private final int TITLE_TYPE = 1;
    private final int ACTIVE_ALARM_TYPE = 2;
    private final int PAST_ALARM_TYPE = 3;
    private final int VALVE_TYPE = 4;
    private final int RTX_TYPE = 5;
    /**
     * Flattened rows. A title string is added only right before the first alarm of its group, so
     * every title is followed by at least one alarm row.
     */
    private List<Object> dataset;
    private List<RadioDevice> rdList;
    private AlarmDisplay display;

    private Context ctx;

    /**
     * Holds the views of one row. Only the fields for its view type are looked up; the others stay
     * null, so a holder must only be bound to rows of the type it was built for.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgDeviceType;
        public TextView txtDeviceCategory;
        public TextView txtDeviceSerialNumber;
        public TextView txtDeviceAlias;

        public ImageView imgAlarm;
        public TextView txtMessage;
        public TextView txtDate;

        public TextView txtAlarmType;

        public ViewHolder(View itemView,int viewType) {
            super(itemView);

            switch (viewType)
            {
                case METER_TYPE:
                    imgDeviceType = (ImageView) itemView.findViewById(R.id.imgDeviceType);
                    txtDeviceCategory = (TextView) itemView.findViewById(R.id.txtDeviceCategory);
                    txtDeviceSerialNumber = (TextView) itemView.findViewById(R.id.txtDeviceSerialNumber);
                    txtDeviceAlias = (TextView) itemView.findViewById(R.id.txtDeviceAlias);
                    break;
                case ACTIVE_ALARM_TYPE:
                case PAST_ALARM_TYPE:
                    imgAlarm = (ImageView) itemView.findViewById(R.id.imgAlarm);
                    txtMessage = (TextView) itemView.findViewById(R.id.txtAlarmMessage);
                    txtDate = (TextView) itemView.findViewById(R.id.txtAlarmDate);
                    break;
                case TITLE_TYPE:
                    txtAlarmType = (TextView) itemView.findViewById(R.id.txtAlarmType);
                    break;
                // Valve and rtx rows use the same device layout as meter rows, so they look up the
                // same four views.
                case VALVE_TYPE:
                    imgDeviceType = (ImageView) itemView.findViewById(R.id.imgDeviceType);
                    txtDeviceCategory = (TextView) itemView.findViewById(R.id.txtDeviceCategory);
                    txtDeviceSerialNumber = (TextView) itemView.findViewById(R.id.txtDeviceSerialNumber);
                    txtDeviceAlias = (TextView) itemView.findViewById(R.id.txtDeviceAlias);
                    break;

                case RTX_TYPE:
                    imgDeviceType = (ImageView) itemView.findViewById(R.id.imgDeviceType);
                    txtDeviceCategory = (TextView) itemView.findViewById(R.id.txtDeviceCategory);
                    txtDeviceSerialNumber = (TextView) itemView.findViewById(R.id.txtDeviceSerialNumber);
                    txtDeviceAlias = (TextView) itemView.findViewById(R.id.txtDeviceAlias);
                    break;
            }


        }
    }

    /**
     * Starts with an empty dataset and no context or display mode. A builder method called later
     * sets both, but only when it is given a non-null list.
     */
    public AlarmsAdapter()
    {
        dataset = new ArrayList<>();
    }

    /**
     * Builds the rows for water meters. A null meter list leaves the dataset empty and ctx unset,
     * and binding a row that needs string resources then has no context to read them from.
     */
    public AlarmsAdapter(List<H2OMeter> h2OMeterList, Context ctx, AlarmDisplay display)
    {
        dataset = new ArrayList<>();

        if(h2OMeterList != null) {
            List<H2OMeter> meterList = new ArrayList();
            for (H2OMeter m : h2OMeterList) {
                // Picks the meters to show. ALL keeps meters with any active or past alarm,
                // ONLY_ACTIVES keeps meters with active alarms, ONLY_PAST keeps meters with past
                // alarms. The test uses the alarm counts, while the rows below come from the alarm
                // lists themselves.
                switch (display) {
                    case ALL:
                        if (m.getActiveAlarmCount() > 0 || m.getPastAlarmCount() > 0)
                            meterList.add(m);
                        break;
                    case ONLY_ACTIVES:
                        if (m.getActiveAlarmCount() > 0) {
                            // The filter changes the caller's meters. ONLY_PAST drops their
                            // active ones, so those alarms are gone from the objects after this
                            // constructor returns. ONLY_ACTIVES only skips the past rows below.
                            meterList.add(m);
                        }
                        break;
                    case ONLY_PAST:
                        if (m.getPastAlarmCount() > 0) {
                            m.clearActiveAlarms();
                            meterList.add(m);
                        }
                        break;
                }
            }

            // Example: a meter with active alarms a1, a2 and past alarms p1, p2 gives the rows
            // meter, "ActiveTitle", a1, a2, "PastTitle", p2, p1, which is seven entries.
            for (H2OMeter meter : meterList) {
                dataset.add(meter);
                int i = 0;
                for (H2OAlarmMessage message : meter.getAlarms()) {
                    // The counter makes the title appear only once, before the first message. An
                    // empty message list adds no title.
                    if(i == 0)
                        dataset.add("ActiveTitle");
                    dataset.add(message);
                    i++;
                }
                // Reverses a copy of the meter's past-alarm list, so its rows appear back to
                // front: [a, b, c] is listed as c, b, a.
                List<H2OPastMeterAlarm> pastList = new ArrayList<>(meter.getPastMeterAlarms());
                Collections.reverse(pastList);
                // ONLY_ACTIVES shows no past rows, so the reversed copy is emptied and the
                // PastTitle loop adds nothing.
                if (display == AlarmDisplay.ONLY_ACTIVES)
                    pastList.clear();
                i = 0;
                for (H2OPastMeterAlarm pastMeterAlarms : pastList) {
                    if(i == 0)
                        dataset.add("PastTitle");
                    dataset.add(pastMeterAlarms);
                    i++;
                }
            }

            // Context and display mode are stored only when a list was given; the context is
            // needed later to read string resources while binding.
            this.ctx = ctx;
            this.display = display;
        }
    }

    /**
     * Appends rows for heat-cost distributors and heat or cooling meters to the existing dataset,
     * so it must run after a constructor has created that list. Filtering works as in the
     * water-meter constructor, ONLY_PAST also clears the caller's active alarms, and a non-null
     * list replaces the stored ctx and display.
     */
    public void AlarmsAdapterRadioDeviceConstructor(List<RadioDevice> radioDeviceList, Context ctx, AlarmDisplay display)
    {
        if(radioDeviceList != null) {
            List<RadioDevice> radioList = new ArrayList();

            for (RadioDevice r : radioDeviceList) {
                switch (display) {
                    case ALL:
                        if (r.getActiveAlarmCount() > 0 || r.getPastAlarmCount() > 0)
                            radioList.add(r);
                        break;
                    case ONLY_ACTIVES:
                        if (r.getActiveAlarmCount() > 0) {
                            radioList.add(r);
                        }
                        break;
                    case ONLY_PAST:
                        if (r.getPastAlarmCount() > 0) {
                            r.clearActiveAlarms();
                            radioList.add(r);
                        }
                        break;
                }
            }

            for(RadioDevice device: radioList)
            {
                // Only distributor and heat or cooling meter types add rows. A device of any other
                // type passes the filter but contributes nothing, not even its header row.
                switch (device.getDeviceType())
                {
                    case HEAT_USE_DISTRIBUTOR:
                    {
                        // The cast relies on every HEAT_USE_DISTRIBUTOR device being a HeatAlloc
                        // instance.
                        HeatAlloc hca = (HeatAlloc) device;
                        dataset.add(hca);

                        // Alarm message loop
                        if(hca.getAlarms() != null)
                        {
                            int i = 0;
                            for(HeatAllocAlarmMessage message: hca.getAlarms())
                            {
                                if(i == 0)
                                    dataset.add("ActiveTitle");
                                dataset.add(message);
                                i++;
                            }
                        }

                        //PAST ALARMS
                        if(hca.getPastMeterAlarms() != null && display != AlarmDisplay.ONLY_ACTIVES)
                        {
                            int i = 0;
                            // Past alarms are added in the order the device returns them, with no
                            // reversal, and are skipped for ONLY_ACTIVES.
                            for(HeatAllocPastAlarm p: hca.getPastMeterAlarms())
                            {
                                if(i == 0)
                                    dataset.add("PastTitle");
                                dataset.add(p);
                                i++;
                            }
                        }
                        break;
                    }
                    case HEAT_METER:
                    case COOLING_METER:
                    case HEAT_COOLING_METER:
                    {
                        // The cast relies on heat, cooling and heat-cooling meters all being
                        // DirectCounter instances.
                        DirectCounter counter = (DirectCounter) device;
                        dataset.add(counter);
                        // MESSAGE ARRAY
                        if(counter.getActiveAlarms() != null)
                        {
                            int i = 0;
                            for(DirectCountersAlarmMessage d: counter.getActiveAlarms())
                            {
                                if(i == 0)
                                    dataset.add("ActiveTitle");
                                dataset.add(d);
                                i++;
                            }
                        }

                        //PAST ALARMS
                        if(counter.getPastAlarms() != null && display != AlarmDisplay.ONLY_ACTIVES)
                        {
                            int i = 0;
                            for(DirectCountersPastAlarm d: counter.getPastAlarms())
                            {
                                if(i == 0)
                                    dataset.add("PastTitle");
                                dataset.add(d);
                                i++;
                            }
                        }

                        break;
                    }
                }
            }
            this.ctx = ctx;
            this.display = display;
        }
    }

    /**
     * Appends rows for radio valves to the existing dataset. Only the first valve that passes the
     * filter is shown. Its active messages and its past alarms are both added when their lists are
     * non-null, and here past rows are added in every display mode.
     */
    public void AlarmsAdapterRadioValvesConstrucotor(List<RadioValve> radioValveList, Context ctx, AlarmDisplay display)
    {
        if(radioValveList != null) {
            List<RadioValve> valves = new ArrayList<>();

            for (RadioValve r : radioValveList) {
                switch (display) {
                    case ALL:
                        if (r.getActiveAlarmCount() > 0 || r.getPastAlarmCount() > 0)
                            valves.add(r);
                        break;
                    case ONLY_ACTIVES:
                        if (r.getActiveAlarmCount() > 0)
                            valves.add(r);
                        break;
                    case ONLY_PAST:
                        if (r.getPastAlarmCount() > 0) {
                            // For ONLY_PAST the valve's active alarms are cleared on the caller's
                            // object before it is listed, so the active loop below finds none.
                            r.clearActiveAlarms();
                            valves.add(r);
                        }
                        break;
                }
            }

            // Only the first matching valve is added
            Iterator<RadioValve> iterator = valves.iterator();
            if (iterator.hasNext()) {
                RadioValve v = iterator.next();

                // Add reference
                dataset.add(v);

                // Add messages
                if(v.getAlarms() != null)
                {
                    int i = 0;
                    for(RadioValveAlarmMessage alarm: v.getAlarms())
                    {
                        if(i == 0)
                            dataset.add("ActiveTitle");
                        dataset.add(alarm);
                        i++;
                    }
                }

                //Add past alarm
                if(v.getPastValveAlarms() != null)
                {
                    int i = 0;
                    for(RadioValvePastAlams alams: v.getPastValveAlarms())
                    {
                        if(i == 0)
                            dataset.add("PastTitle");
                        dataset.add(alams);
                        i++;
                    }
                }
            }

            this.ctx = ctx;
            this.display = display;
        }
    }

    /**
     * Appends rows for one rtx device: the first that passes the filter, followed by its active
     * messages. No past-alarm rows are built for rtx devices, so with ONLY_PAST the result is the
     * device row alone.
     */
    public void AlarmsAdapterRtxValvesConstrucotor(List<Rtx> radioRtxList, Context ctx, AlarmDisplay display)
    {
        if(radioRtxList != null) {
            List<Rtx> rtxList = new ArrayList<>();

            for (Rtx r : radioRtxList) {
                switch (display) {
                    case ALL:
                        if (r.getActiveAlarmCount() > 0 || r.getPastAlarmCount() > 0)
                            rtxList.add(r);
                        break;
                    case ONLY_ACTIVES:
                        if (r.getActiveAlarmCount() > 0)
                            rtxList.add(r);
                        break;
                    case ONLY_PAST:
                        if (r.getPastAlarmCount() > 0) {
                            r.clearActiveAlarms();
                            rtxList.add(r);
                        }
                        break;
                }
            }

            // Only the first matching rtx is added
            Iterator<Rtx> iterator = rtxList.iterator();
            if (iterator.hasNext()) {
                Rtx v = iterator.next();
                // Add reference
                dataset.add(v);

                int i = 0;
                // The active-alarm container and its list are read without a null check, unlike in
                // the other builders.
                for(RtxAlarmMessage m: v.GetActiveAlarms().getAlarms())
                {
                    if(i == 0)
                        dataset.add("ActiveTitle");
                    dataset.add(m);
                    i++;
                }


            }
            this.ctx = ctx;
            this.display = display;
        }
    }

    /**
     * Maps a dataset entry to its row type by class. Devices become METER, VALVE or RTX; any
     * String is a title; each message class is an active alarm; each past-alarm class is a past
     * alarm.
     */
    @Override
    public int getItemViewType(int position) {

        if (dataset.get(position) instanceof H2OMeter || dataset.get(position) instanceof DirectCounter || dataset.get(position) instanceof HeatAlloc)
            return METER_TYPE;
        else if(dataset.get(position) instanceof RadioValve)
            return VALVE_TYPE;
        else if(dataset.get(position) instanceof Rtx)
            return RTX_TYPE;
        else if (dataset.get(position) instanceof String)
            return TITLE_TYPE;
        else if (dataset.get(position) instanceof H2OAlarmMessage || dataset.get(position) instanceof DirectCountersAlarmMessage || dataset.get(position) instanceof HeatAllocAlarmMessage || dataset.get(position) instanceof RadioValveAlarmMessage || dataset.get(position) instanceof RtxAlarmMessage)
            return ACTIVE_ALARM_TYPE;
        else if (dataset.get(position) instanceof H2OPastMeterAlarm|| dataset.get(position) instanceof DirectCountersPastAlarm  || dataset.get(position) instanceof HeatAllocPastAlarm || dataset.get(position) instanceof RadioValvePastAlams)
            return PAST_ALARM_TYPE;
        // The base RecyclerView implementation returns 0, so an entry of any other class is
        // treated as a meter row, and binding it sets nothing because it matches neither device
        // branch.
        return super.getItemViewType(position);
    }

    /**
     * Picks the layout by view type: device rows share one layout, alarm rows share another, and
     * titles use a third.
     */
    @Override
    public AlarmsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        switch (viewType)
        {
            case METER_TYPE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_info_alarm_row, parent, false);
                break;
            case TITLE_TYPE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_alarm_type_row, parent, false);
                break;
            case ACTIVE_ALARM_TYPE:
            case PAST_ALARM_TYPE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_alarm_message_row, parent, false);
                break;
            case VALVE_TYPE:
            case RTX_TYPE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_info_alarm_row, parent, false);
                break;
        }

        // The view type is passed on so the holder looks up only the views that layout contains.
        AlarmsAdapter.ViewHolder vh = new AlarmsAdapter.ViewHolder(v,viewType);
        return vh;
    }

    /**
     * Fills a holder from the entry at its position. The branch is chosen by the same view type
     * that created the holder, so the holder has the views the branch uses.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        int type = getItemViewType(position);
        Object o = dataset.get(position);
        switch (type)
        {
            // Meter row (METER_TYPE): covers water meters, heat-cost distributors and heat or
            // cooling meters.
            case 0:
                String serialNumber = "";
                String alias = "";
                String category = "";
                int image = -1;

                if(o instanceof RadioDevice)
                {
                    RadioDevice device = (RadioDevice) o;
                    // A radio device of a type not listed here keeps the empty texts and the image
                    // value of -1 set above.
                    switch (device.getDeviceType())
                    {
                        case HEAT_USE_DISTRIBUTOR:
                            HeatAlloc ha = (HeatAlloc) o;
                            serialNumber = String.valueOf(ha.getSerialNumber());
                            alias = ha.getName();
                            category = ctx.getResources().getString(R.string.hcaName);
                            image = R.drawable.ripartitore_calore;
                            break;
                        case HEAT_METER:
                        case COOLING_METER:
                        case HEAT_COOLING_METER:
                            DirectCounter counter = (DirectCounter) o;
                            serialNumber = String.valueOf(counter.getSerialNumber());
                            alias = counter.getName();
                            category = counter.GetDeviceTypeDescription();
                            // Heat-only meters get the hot icon; every other consolidation mode
                            // gets the cold icon.
                            image = counter.GetConsolidationMode() == DirectCounter.enConsolidationMode.HEAT_ONLY ? R.drawable.thermie_hot : R.drawable.thermie_cold;
                            break;
                    }
                    holder.txtDeviceSerialNumber.setText(serialNumber);
                    holder.txtDeviceAlias.setText(alias);
                    holder.imgDeviceType.setImageResource(image);
                    holder.txtDeviceCategory.setText(category);

                }
                else if(o instanceof H2OMeter) {
                    H2OMeter meter = (H2OMeter) o;

                    // Meter values
                    serialNumber = String.valueOf(meter.getSerialNumber());
                    alias = meter.getAlias();
                    H2OCategories[] categories = H2OCategories.values();

                    // Set values
                    if (meter != null) {
                        // The category id is used as an index into the enum's declaration order.
                        // For example, an id of 1 picks the second constant declared. Ids must
                        // match that order, or the index falls outside the array.
                        switch (categories[meter.getCategory().getCategoryId()]) {
                            case HOT_WATER:
                                category = ctx.getResources().getString(R.string.hot_water);
                                image = R.drawable.acqua_calda_new;
                                break;
                            case COLD_WATER:
                                category = ctx.getResources().getString(R.string.cold_water);
                                image = R.drawable.acqua_fredda_new;
                                break;
                            case RAIN_WATER:
                                category = ctx.getResources().getString(R.string.rain_water);
                                image = R.drawable.acqua_ricircolo;
                                break;
                            case OTHER:
                                category = ctx.getResources().getString(R.string.other);
                                image = R.drawable.acqua_altro_new;
                                break;
                        }

                        // Set data
                        holder.txtDeviceSerialNumber.setText(serialNumber);
                        holder.txtDeviceAlias.setText(alias);
                        holder.imgDeviceType.setImageResource(image);
                        holder.txtDeviceCategory.setText(category);
                    }
                }
                break;
            // Title row (TITLE_TYPE): its text depends on the next row, not on the stored string.
            case 1:
                // If the next row is an active alarm, type 2, the title reads as active alarms;
                // otherwise it reads as archived alarms. The next row always exists because titles
                // are only added right before an alarm.
                String alarmDisplay = getItemViewType(position + 1) == 2 ? ctx.getResources().getString(R.string.active_alarms) : ctx.getResources().getString(R.string.archived_alarm);
                holder.txtAlarmType.setText(alarmDisplay);
                break;
            // Active alarm row (ACTIVE_ALARM_TYPE): shows only the message and hides the date
            // view.
            case 2:
                if(o instanceof DirectCountersAlarmMessage)
                {
                    DirectCountersAlarmMessage message = (DirectCountersAlarmMessage) o;
                    holder.txtMessage.setText(message.GetMessageByIdAlarmAndType(-1,false));
                    holder.txtDate.setVisibility(View.GONE);
                } else if(o instanceof HeatAllocAlarmMessage)
                {
                    HeatAllocAlarmMessage message = (HeatAllocAlarmMessage) o;
                    holder.txtMessage.setText(message.getCorrectMessageAlarm());
                    holder.txtDate.setVisibility(View.GONE);
                } else if(o instanceof H2OAlarmMessage)
                {
                    H2OAlarmMessage message = (H2OAlarmMessage) o;
                    holder.txtMessage.setText(message.getMessage());
                    holder.txtDate.setVisibility(View.GONE);
                } else if(o instanceof RadioValveAlarmMessage)
                {
                    RadioValveAlarmMessage message = (RadioValveAlarmMessage) o;
                    holder.txtMessage.setText(message.getMessage());
                    holder.txtDate.setVisibility(View.GONE);
                } else if(o instanceof RtxAlarmMessage)
                {
                    RtxAlarmMessage message = (RtxAlarmMessage) o;
                    holder.txtMessage.setText(message.getMessage());
                    holder.txtDate.setVisibility(View.GONE);
                }
                break;
            // Past alarm row (PAST_ALARM_TYPE): a message, a date with a state label and a state
            // icon.
            case 3:
                // Corrected message and date
                String message = "";
                String date = "";

                AlarmState alarmState = null;
                // The grey icon and the bare date remain when the entry gives no alarm state or
                // matches none of the classes below.
                int alarmStateImage = R.drawable.alert_grey;
                if(o instanceof DirectCountersPastAlarm)
                {
                    DirectCountersPastAlarm alarm = (DirectCountersPastAlarm) o;
                    message = alarm.getAlarms().GetMessageByIdAlarmAndType(alarm.GetPastCategoryAlarm(),true);
                    date = alarm.getDate();
                    alarmState = alarm.getAlarmSate();
                } else if(o instanceof HeatAllocPastAlarm)
                {
                    HeatAllocPastAlarm alarm = (HeatAllocPastAlarm) o;
                    message = alarm.getAlarms().getCorrectMessageAlarm();
                    date = alarm.getDate();
                    alarmState = alarm.getAlarmSate();
                } else if(o instanceof H2OPastMeterAlarm)
                {
                    H2OPastMeterAlarm pastMeterAlarm = (H2OPastMeterAlarm) o;
                    message = pastMeterAlarm.getAlarms().getMessage();
                    date = pastMeterAlarm.getDate();
                    alarmState = pastMeterAlarm.getAlarmState();
                    holder.txtDate.setVisibility(View.VISIBLE);
                } else if(o instanceof RadioValvePastAlams)
                {
                    RadioValvePastAlams radioValvePastAlams = (RadioValvePastAlams) o;
                    message = radioValvePastAlams.getAlarms().getMessage();
                    date = radioValvePastAlams.getDate();
                    alarmState = radioValvePastAlams.getAlarmState();
                    holder.txtDate.setVisibility(View.VISIBLE);
                }

                // Example: state CLOSED with date D shows the closing label, then ": " and D, with
                // the green icon. REPORTED shows the notified label with the yellow icon. OPEN and
                // any other state show the opening label with the red icon.
                if (alarmState != null) {
                    alarmStateImage = R.drawable.detail_alert_red;
                    switch (alarmState) {
                        case OPEN:
                            date = ctx.getResources().getString(R.string.opening) + ": " + date;
                            break;
                        case CLOSED:
                            date = ctx.getResources().getString(R.string.closing) + ": " + date;
                            alarmStateImage = R.drawable.detail_alert_green;
                            break;
                        case REPORTED:
                            date = ctx.getResources().getString(R.string.notified) + ": " + date;
                            alarmStateImage = R.drawable.detail_event_yellow;
                            break;
                        default:
                            date = ctx.getResources().getString(R.string.opening) + ": " + date;
                            break;
                    }
                }

                //Set values
                holder.txtDate.setText(date);
                holder.imgAlarm.setImageResource(alarmStateImage);
                holder.txtMessage.setText(message);
                break;
            // Valve row (VALVE_TYPE).
            case 4:
                RadioValve valve = (RadioValve) o;
                // serialNumber and alias are the locals declared under case 0; all cases of a
                // switch share one scope, so they are reassigned here. Wrapping case 0 in its own
                // block would break this case and the next.
                serialNumber = String.valueOf(valve.getSerialNumber());
                alias = valve.getName();

                holder.txtDeviceSerialNumber.setText(serialNumber);
                holder.txtDeviceAlias.setText(alias);
                // The first else belongs to the inner if, the second to the outer one.
                // Thermostatic valves get the master or plain icon; every other valve type gets
                // the vtrx04 icon whatever its master flag is.
                if (valve.getDeviceType() == DeviceType.THERMO_STATIC_VALVE)
                    if (valve.IsMaster())
                        holder.imgDeviceType.setImageResource(R.drawable.vtrx_master_red);
                    else
                        holder.imgDeviceType.setImageResource(R.drawable.vtrx);
                else
                    holder.imgDeviceType.setImageResource(R.drawable.vtrx04);
                holder.txtDeviceCategory.setText(ctx.getResources().getString(R.string.thermo_radio_valve));
                break;
            // Rtx row (RTX_TYPE).
            case 5:
                Rtx rtx = (Rtx) o;
                // Rtx rows show the long serial number, not the one used for other devices.
                serialNumber = String.valueOf(rtx.getLongSerialNumber());
                alias = rtx.getName();

                holder.txtDeviceSerialNumber.setText(serialNumber);
                holder.txtDeviceAlias.setText(alias);
                // RTX1, RTX2 and ROLLER each have their own icon; every other rtx type shows the
                // rtx8 icon.
                switch (rtx.getDeviceType()) {
                    case RTX1:
                        holder.imgDeviceType.setImageResource(R.drawable.rtx1);
                        break;
                    case RTX2:
                        holder.imgDeviceType.setImageResource(R.drawable.rtx2);
                        break;
                    case ROLLER:
                        holder.imgDeviceType.setImageResource(R.drawable.roller);
                        break;
                    default:
                        holder.imgDeviceType.setImageResource(R.drawable.rtx8);
                        break;
                }
                holder.txtDeviceCategory.setText(rtx.GetDeviceTypeAsString());
                break;
        }

    }

    @Override
    public int getItemCount() {
        // One row per dataset entry, counting device, title and alarm rows alike.
        return dataset.size();
    }
}
