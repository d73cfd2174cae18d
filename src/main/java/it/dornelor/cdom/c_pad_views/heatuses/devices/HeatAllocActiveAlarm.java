/*
 * Pairs a meter number with its decoded active alarm messages; the count is the list size, and
 * getAlarms returns that same list, so changes made through it change the count.
 */
package it.dornelor.cdom.c_pad_views.heatuses.devices;

import java.util.List;

public class HeatAllocActiveAlarm {

    private int meterId;
    private List<HeatAllocAlarmMessage> alarmsMessage;

    public HeatAllocActiveAlarm(int id, List<HeatAllocAlarmMessage> alarmsMessage){
        this.meterId = id;
        this.alarmsMessage = alarmsMessage;
    }

    public int getMeterId() {
        return meterId;
    }

    public List<HeatAllocAlarmMessage> getAlarms(){return alarmsMessage; };

    public int getAlarmsCount(){
        return alarmsMessage.size();
    }
}
