/*
 * Groups the alarm messages reported for one receiver serial number; Rtx reads getAlarmsCount for
 * its alarm count, which needs the list given to the constructor to be non-null.
 */
package it.dornelor.cdom.c_pad_views.rtx.devices;

import java.util.List;

public class RtxActiveAlarms {

    private long serialNumber;
    private List<RtxAlarmMessage> alarmsMessage;

    public RtxActiveAlarms(long serialNumber, List<RtxAlarmMessage> alarmsMessage){
        this.serialNumber = serialNumber;
        this.alarmsMessage = alarmsMessage;
    }

    public long getSerialNumber(){
        return this.serialNumber;
    }

    public int getAlarmsCount() {
        return alarmsMessage.size();
    }

    public List<RtxAlarmMessage> getAlarms(){
        return this.alarmsMessage;
    }
}
