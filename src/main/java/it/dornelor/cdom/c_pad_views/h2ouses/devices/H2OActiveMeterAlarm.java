/*
 * Pairs a meter id with its active alarm messages, keeping the given list reference. Later changes
 * to that list show in getAlarmsCount, and a null list makes it throw.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.devices;

import java.util.List;

public class H2OActiveMeterAlarm {

    private int meterId;
    private List<H2OAlarmMessage> alarmsMessage;


    public H2OActiveMeterAlarm(int meterId, List<H2OAlarmMessage> alarmsMessage){
        this.meterId=meterId;
        this.alarmsMessage=alarmsMessage;
    }


    public int getMeterId() {
        return meterId;
    }

    public List<H2OAlarmMessage> getAlarms(){
        return alarmsMessage;
    }

    public int getAlarmsCount(){
        return alarmsMessage.size();
    }

}
