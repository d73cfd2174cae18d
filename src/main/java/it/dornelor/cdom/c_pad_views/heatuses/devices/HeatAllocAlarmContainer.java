/*
 * Turns per-meter alarm bit strings into HeatAllocActiveAlarm entries and holds an optional
 * past-alarm list, with a flag that stays true once any active bit has been seen.
 */
package it.dornelor.cdom.c_pad_views.heatuses.devices;

import it.dornelor.cdom.app_manager.AppManager;

import java.util.ArrayList;
import java.util.List;

public class HeatAllocAlarmContainer {

    private List<HeatAllocActiveAlarm> activeAlarms;
    private List<HeatAllocPastAlarm> pastAlarms;
    private final int FIRST_ACTIVE_ALARM_POSITION = 6;
    private boolean alarmOn;
    private AppManager appManager;

    public HeatAllocAlarmContainer(){
        alarmOn = false;
        activeAlarms = new ArrayList<>();
        appManager = AppManager.getInstance();
    }

    /**
     * Skips each string's first six characters, so shorter strings make substring throw, and turns
     * each '1' in the rest into an ACTIVE message whose index counts from the right end: a tail
     * "0101" (length 4) has ones at positions 1 and 3, giving indices 2 and 0. Meters are numbered
     * 1, 2, … in list order, and repeated calls append to the list.
     */
    public void setActiveAlarms(List<String> alarms){

        List<HeatAllocAlarmMessage> alarmsList;
        String alarm;
        String val;
        int i = 0;
        int v = 0;

        while (i < alarms.size()){
            alarm = alarms.get(i);
            alarmsList = new ArrayList<>();
            val = alarm.substring(FIRST_ACTIVE_ALARM_POSITION, alarm.length());
            for (v = 0; v < val.length(); v++){
                if (val.charAt(v) == '1') {
                    alarmOn = true;
                    alarmsList.add(new HeatAllocAlarmMessage(val.length()-1-v, HeatAllocAlarmMessage.AlarmTypology.ACTIVE));
                }
            }
            activeAlarms.add(new HeatAllocActiveAlarm(++i, alarmsList));
        }
    }

    public void setPastAlarms(List<HeatAllocPastAlarm> pastAlarms){
        // An empty list keeps the previous value, which is null until a non-empty list arrives.
        if (pastAlarms.size() > 0) {
            this.pastAlarms = pastAlarms;
        }
    }

    public boolean isAlarmOn() {
        return alarmOn;
    }

    public List<HeatAllocActiveAlarm> getH20MeterActiveAlarms() {
        return activeAlarms;
    }

    public List<HeatAllocPastAlarm> getPastAlarms() {
        return pastAlarms;
    }
}
