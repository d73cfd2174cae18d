/*
 * Holds one past alarm event of a device. It is constructed with a device type and serial number,
 * then filled through setters that convert raw server values into enums, a localized date string
 * and a PAST alarm message. Fields stay null until their setter runs.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.AlarmState;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;

public class RadioValvePastAlams {
    private DeviceType deviceTypeId;
    private int serialNumber;
    private ManufacturerID manufacturer;
    private RadioValveAlarmMessage alarmMessage;
    private AlarmState alarmState;
    private String date;


    public RadioValvePastAlams(DeviceType deviceTypeId, int serialNumber) {

        this.deviceTypeId = deviceTypeId;
        this.serialNumber = serialNumber;
    }

    public void setManufacturer(byte id){
        this.manufacturer=ManufacturerID.getManufacturer(id);
    }

    /**
     * Builds a PAST-typology message, so the id is a category index rather than a bit flag. The
     * byte goes through Encryptor.byteToInt before the lookup.
     */
    public void setAlarmMessage(byte id) {
        this.alarmMessage = new RadioValveAlarmMessage(Encryptor.byteToInt(id), RadioValveAlarmMessage.AlarmTypology.PAST);
    }

    public void setAlarmMessage(RadioValveAlarmMessage alarms) {
        this.alarmMessage = alarms;
    }

    public void setAlarmState(byte alarmState){
        this.alarmState=AlarmState.getAlarmState(alarmState);
    }

    /**
     * Stores the text returned by Utils.getDateLocale, not the raw input.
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

    public RadioValveAlarmMessage getAlarms() {
        return alarmMessage;
    }

    public AlarmState getAlarmState() {
        return alarmState;
    }

    public String getDate() {
        return date;
    }
}
