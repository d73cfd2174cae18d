/*
 * Collects radio valve alarms. Past alarms are either rebuilt from raw server records by
 * SetRadioValveAlarmObjectServerList or replaced by setPastAlarms. Active alarms are appended one
 * valve at a time by setActiveAlarms, which decodes a bit mask into RadioValveAlarmMessage
 * entries. pastAlarms stays null until one of the two past-alarm setters runs, while activeAlarms
 * starts empty and only grows. The last past-alarm setter called wins, except that setPastAlarms
 * ignores an empty list.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class RadioValveAlarmContainer  {
    private List<RadioValvePastAlams> pastAlarms;
    private boolean alarmOn=false;
    private List<RadioValveActiveAlarms> activeAlarms=new ArrayList<RadioValveActiveAlarms>();


    private List<RadioValveAlarmObjectServer> radioValveAlarmObjectServerList=new ArrayList<RadioValveAlarmObjectServer>();
    private List<RadioValve> radioValveObjectServerList=new ArrayList<RadioValve>();



    public RadioValveAlarmContainer() {
    }



    /**
     * Discards any previous past alarms and builds one RadioValvePastAlams per server record, in
     * list order. An empty input leaves an empty, non-null list.
     */
    public void SetRadioValveAlarmObjectServerList(List<RadioValveAlarmObjectServer> radioValveAlarmObjectServerList){
        this.radioValveAlarmObjectServerList=radioValveAlarmObjectServerList;
        pastAlarms= new ArrayList<>();
        for (RadioValveAlarmObjectServer oServer:radioValveAlarmObjectServerList){
            RadioValvePastAlams r= new RadioValvePastAlams(DeviceType.getDeviceType(oServer.DeviceType),oServer.DeviceSerialNumber);
            r.setDate(oServer.EventDate);
            // The int fields are narrowed to byte, so only their low 8 bits reach the setters; for
            // example, a CategoryAlarm of 300 arrives as 44.
            r.setAlarmState((byte)oServer.EventState);
            r.setManufacturer((byte)oServer.ManufacturerID);
            r.setAlarmMessage((byte)oServer.CategoryAlarm);
            pastAlarms.add(r);
        }
    }


    public void SetRadioValveObjectServerList(List<RadioValve> radioValveObjectServerList) {
        this.radioValveObjectServerList = radioValveObjectServerList;
    }

    /**
     * Each set bit adds one ACTIVE message, in flag order; for example, alarms 0x09 gives REMOVED
     * then LOW_BATTERY. Bit 7 still matches when the byte is negative, because promotion to int
     * sign-extends and keeps that bit set. Every call appends a new entry, even for a zero mask or
     * for a serial number that is already present.
     */
    public void setActiveAlarms(int serialNumber, byte alarms){
        List<RadioValveAlarmMessage> list= new ArrayList<>();
        if ((alarms & RadioValveAlarmMessage.ALARM_REMOVED) >0) list.add(new RadioValveAlarmMessage(RadioValveAlarmMessage.ALARM_REMOVED, RadioValveAlarmMessage.AlarmTypology.ACTIVE));
        if ((alarms & RadioValveAlarmMessage.ALARM_OPEN_DOOR) >0) list.add(new RadioValveAlarmMessage(RadioValveAlarmMessage.ALARM_OPEN_DOOR, RadioValveAlarmMessage.AlarmTypology.ACTIVE));
        if ((alarms & RadioValveAlarmMessage.ALARM_WRONG_WAY) >0) list.add(new RadioValveAlarmMessage(RadioValveAlarmMessage.ALARM_WRONG_WAY, RadioValveAlarmMessage.AlarmTypology.ACTIVE));
        if ((alarms & RadioValveAlarmMessage.ALARM_LOW_BATTERY) >0) list.add(new RadioValveAlarmMessage(RadioValveAlarmMessage.ALARM_LOW_BATTERY, RadioValveAlarmMessage.AlarmTypology.ACTIVE));

        if ((alarms & RadioValveAlarmMessage.ALARM_BETWEEN_CDOM_VALVE) >0) list.add(new RadioValveAlarmMessage(RadioValveAlarmMessage.ALARM_BETWEEN_CDOM_VALVE, RadioValveAlarmMessage.AlarmTypology.ACTIVE));
        if ((alarms & RadioValveAlarmMessage.ALARM_BETWEEN_VALVE_CDOM) >0) list.add(new RadioValveAlarmMessage(RadioValveAlarmMessage.ALARM_BETWEEN_VALVE_CDOM, RadioValveAlarmMessage.AlarmTypology.ACTIVE));

        if ((alarms & RadioValveAlarmMessage.ALARM_FRONT_NTC_ERROR) >0) list.add(new RadioValveAlarmMessage(RadioValveAlarmMessage.ALARM_FRONT_NTC_ERROR, RadioValveAlarmMessage.AlarmTypology.ACTIVE));
        if ((alarms & RadioValveAlarmMessage.ALARM_SECONDARY_NTC_ERROR) >0) list.add(new RadioValveAlarmMessage(RadioValveAlarmMessage.ALARM_SECONDARY_NTC_ERROR, RadioValveAlarmMessage.AlarmTypology.ACTIVE));
        // add new RadioValveActiveAlarms object
        activeAlarms.add(new RadioValveActiveAlarms(serialNumber,list));
    }

    public void setPastAlarms(List<RadioValvePastAlams> pastAlarms) {
        // An empty list keeps the current past alarms rather than clearing them.
        if (pastAlarms.size()>0){
            this.pastAlarms = pastAlarms;
        }
    }

    public boolean isAlarmOn() {
        return alarmOn;
    }

    // active alarm lists of all valves
    public List<RadioValveActiveAlarms> getRadioValveActiveAlarms() { return activeAlarms; }


    public List<RadioValvePastAlams> getPastAlarms() {
        return pastAlarms;
    }


    /**
     * Mirrors one raw server alarm record through public fields. Because it is a non-static inner
     * class, each instance needs an enclosing container.
     */
    public class RadioValveAlarmObjectServer{
        public int ManufacturerID;
        public int DeviceSerialNumber;
        public int DeviceType;
        public int CategoryAlarm;
        public int EventState;
        public String EventDate;
        public int CdomSerialNumber;
    }
}
