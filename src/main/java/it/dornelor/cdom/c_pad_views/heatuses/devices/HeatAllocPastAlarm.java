/*
 * Records one historical alarm of a device. Type and serial number come from the constructor,
 * while manufacturer, alarm code, state and date arrive through setters that decode raw values,
 * and any field not yet set reads back as null.
 */
package it.dornelor.cdom.c_pad_views.heatuses.devices;

import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.AlarmState;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;

public class HeatAllocPastAlarm {

    private int serialNumber;
    private DeviceType deviceTypeId;
    private ManufacturerID manufacturer;
    private HeatAllocAlarmMessage alarmMessage;
    private AlarmState alarmState;
    private String date;

    public HeatAllocPastAlarm(DeviceType deviceTypeId, int serialNumber){
        this.deviceTypeId = deviceTypeId;
        this.serialNumber = serialNumber;
    }

    public void setManufacturer(byte manufacturer) {
        this.manufacturer = ManufacturerID.getManufacturer(manufacturer);
    }

    /**
     * Converts the byte with Encryptor.byteToInt and looks it up in the PAST table of
     * HeatAllocAlarmMessage, so the same code names a different text than an active alarm would.
     */
    public void setAlarmMessage(byte alarms){
        this.alarmMessage = new HeatAllocAlarmMessage(Encryptor.byteToInt(alarms), HeatAllocAlarmMessage.AlarmTypology.PAST);
    }

    public void setAlarmState(byte alarmState){
        this.alarmState = AlarmState.getAlarmState(alarmState);
    }

    /**
     * Stores the text returned by Utils.getDateLocale, not the argument as given.
     */
    public void setDate(String date){
        this.date = Utils.getDateLocale(date);
    }


    public DeviceType getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public ManufacturerID getManufacturer() {
        return manufacturer;
    }

    public HeatAllocAlarmMessage getAlarms(){
        return alarmMessage;
    }

    public AlarmState getAlarmSate() {
        return alarmState;
    }

    public String getDate() {
        return date;
    }
}
