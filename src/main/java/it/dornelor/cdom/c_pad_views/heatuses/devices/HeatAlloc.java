/*
 * Models one heat-use distributor radio device. It wraps a consumption record (HeatAllocUse), the
 * current alarm set (HeatAllocActiveAlarm) and a growing list of past alarms, plus season-end
 * values and timing strings. The alarm counts feed the overridden RadioDevice hooks, and a missing
 * active-alarm object counts as zero. Callers must supply the use and active-alarm objects through
 * the setters before reading them, because the constructors leave both null.
 */
package it.dornelor.cdom.c_pad_views.heatuses.devices;

import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;

import java.util.ArrayList;
import java.util.List;

public class HeatAlloc extends RadioDevice{

    private int id;
    private HeatAllocUse uses;
    private HeatAllocActiveAlarm alarms;
    /**
     * Starts empty and only grows through addPastAlarms until clearPastAlarm empties it;
     * getPastMeterAlarms hands out this same list.
     */
    private List<HeatAllocPastAlarm> PastAlarms = new ArrayList<>();
    private String itsDatetime;
    private int endThermicSeasonDay;
    private int endThermicSeasonMonth;
    private String rssiFromCdomDate;

    public HeatAlloc(int id, int serialNumber, String name, ManufacturerID manufacturer){
        super(serialNumber);
        this.id = id;
        this.name = name;
        this.manufacturerId = manufacturer;
        deviceType = DeviceType.HEAT_USE_DISTRIBUTOR;
    }

    /**
     * Stores the transmitted-at-least-once flag instead of an id and manufacturer, so those keep
     * their default values.
     */
    public HeatAlloc(int id, int serialNumber, String name, boolean transmitted){
        super(serialNumber);
        this.name = name;
        this.transmittedAtLeastOnce = transmitted;
        deviceType = DeviceType.HEAT_USE_DISTRIBUTOR;
    }

    public DeviceType GetDeviceType() {
        return deviceType;
    }

    public String getItsDatetime() {
        return itsDatetime;
    }

    public void setItsDatetime(String itsDatetime) {
        this.itsDatetime = itsDatetime;
    }

    public void setUses(HeatAllocUse uses) {
        this.uses = uses;
    }

    public void setActiveAlarms(HeatAllocActiveAlarm alarms) {
        this.alarms = alarms;
    }

    public void addPastAlarms(HeatAllocPastAlarm pastAlarm) {
        this.PastAlarms.add(pastAlarm);
    }

    public int getId() {
        return id;
    }

    public HeatAllocUse getUses() {
        return uses;
    }

    public HeatAllocActiveAlarm getAlarm() {
        return alarms;
    }

    /**
     * Reads straight through alarms, so setActiveAlarms must have been called before this.
     */
    public List<HeatAllocAlarmMessage> getAlarms(){return  alarms.getAlarms(); };

    public List<HeatAllocPastAlarm> getPastMeterAlarms() {
        return PastAlarms;
    }

    @Override
    public int getActiveAlarmCount() {
        return this.alarms == null ? 0 : alarms.getAlarmsCount();
    }

    @Override
    public int getPastAlarmCount() {
        return PastAlarms == null ? 0 : PastAlarms.size();
    }

    /**
     * Empties the message list inside the active-alarm object in place, so getActiveAlarmCount
     * drops to 0 while the object stays set; setActiveAlarms must have been called first.
     */
    @Override
    public void clearActiveAlarms() {
        alarms.getAlarms().clear();
    }

    public void clearPastAlarm() {
        PastAlarms.clear();
    }

    public int getEndThermicSeasonMonth() {
        return endThermicSeasonMonth;
    }

    public void setEndThermicSeasonMonth(int endThermicSeasonMonth) {
        this.endThermicSeasonMonth = endThermicSeasonMonth;
    }

    public int getEndThermicSeasonDay() {
        return endThermicSeasonDay;
    }

    public void setEndThermicSeasonDay(int endThermicSeasonDay) {
        this.endThermicSeasonDay = endThermicSeasonDay;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public String getRssiFromCdomDate() {
        return rssiFromCdomDate;
    }

    public void setRssiFromCdomDate(String rssiFromCdomDate) {
        this.rssiFromCdomDate = rssiFromCdomDate;
    }
}
