/*
 * Pairs a valve serial number with its decoded alarm messages. The list reference is kept as
 * given, so getAlarms and getAlarmsCount reflect any later change to that list.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import java.util.List;

public class RadioValveActiveAlarms {
    private int serialNumber;
    private List<RadioValveAlarmMessage> alarmsMessage;


    public RadioValveActiveAlarms(int serialNumber, List<RadioValveAlarmMessage> alarmsMessage) {
        this.serialNumber = serialNumber;
        this.alarmsMessage = alarmsMessage;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getAlarmsCount() {
        return alarmsMessage.size();
    }

    public List<RadioValveAlarmMessage> getAlarms() {
        return alarmsMessage;
    }

}
