/*
 * Represents one historical alarm of a direct counter. The constructor fixes the device type,
 * serial number, consolidation mode and category alarm id. The remaining fields are filled from
 * raw values by separate setters, each decoding through a helper: manufacturer and alarm state go
 * through their enum lookups, the alarm byte becomes a past-mode DirectCountersAlarmMessage, and
 * the date goes through Utils.getDateLocale. Getters for fields whose setter was never called
 * return null.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.devices;

import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.AlarmState;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;

public class DirectCountersPastAlarm {

    private DeviceType deviceTypeId;
    private int serialNumber;
    private ManufacturerID manufacturer;
    private DirectCountersAlarmMessage alarmsMessage;
    private AlarmState alarmState;
    private DirectCounter.enConsolidationMode category;
    /**
     * Kept exactly as passed to the constructor and exposed only through GetPastCategoryAlarm.
     */
    private int pastCategoryAlarm;
    private String date;

    public DirectCountersPastAlarm(DeviceType deviceTypeId, int serialNumber, DirectCounter.enConsolidationMode cmode, int categoryAlarmId) {
        this.deviceTypeId = deviceTypeId;
        this.serialNumber = serialNumber;
        this.category = cmode;
        this.pastCategoryAlarm = categoryAlarmId;
    }

    public void setManufacturer(byte manufacturer) {
        this.manufacturer = ManufacturerID.getManufacturer(manufacturer);
    }

    public int GetPastCategoryAlarm() {
        return this.pastCategoryAlarm;
    }

    /**
     * The byte goes through Encryptor.byteToInt and is read as a zero-based alarm index, so 4
     * yields the battery-low message with stored code 16.
     */
    public void setAlarmMessage(byte encodedAlarm) {
        this.alarmsMessage = new DirectCountersAlarmMessage(Encryptor.byteToInt(encodedAlarm), true);
    }

    public void setAlarmState(byte alarmState) {
        this.alarmState = AlarmState.getAlarmState(alarmState);
    }

    public void setDate(String date) {
        this.date = Utils.getDateLocale(date);
    }

    public DeviceType getDeviceTypeId() {
        return this.deviceTypeId;
    }

    public int getSerialNumber() {
        return this.serialNumber;
    }

    public ManufacturerID getManufacturer() {
        return this.manufacturer;
    }

    public DirectCountersAlarmMessage getAlarms() {
        return this.alarmsMessage;
    }

    public AlarmState getAlarmSate() {
        return this.alarmState;
    }

    public DirectCounter.enConsolidationMode getDcCmode() {
        return category;
    }

    public String getDate() {
        return date;
    }

}
