/*
 * Decodes per-meter strings of active alarm flags into H2OActiveMeterAlarm objects and keeps the
 * past alarm list. A shared alarmOn flag is raised once any active flag is set and is never
 * cleared.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.devices;

import it.dornelor.cdom.app_manager.AppManager;

import java.util.ArrayList;
import java.util.List;

public class MeterAlarmContainer {

    private AppManager appManager;
    private boolean alarmOn;
    private final int FIRST_ACTIVE_ALARM_POSITION = 3;
    private List<H2OActiveMeterAlarm> activeAlarms;
    private List<H2OPastMeterAlarm> pastAlarms;

    public MeterAlarmContainer() {
        alarmOn=false;
        activeAlarms=new ArrayList<>();
        appManager = AppManager.getInstance();
    }

    public void setActiveAlarms(List<String> activeAlarmInfo){


        for(int i=0;i<activeAlarmInfo.size();i++){
          String bytesString = activeAlarmInfo.get(i);
          List<H2OAlarmMessage> l=new ArrayList<>();
          // Skips a three-character prefix, so each string needs at least three characters. Each
          // '1' at position j yields alarm code j; for flags "1000000000001" the codes are 0 and
          // 13.
          String b = bytesString.substring(FIRST_ACTIVE_ALARM_POSITION, bytesString.length());
          for(int j=0;j<b.length();j++) {
            if (b.charAt(j) == '1') {
              alarmOn=true;
              // the last flag maps to the next alarm code
              if (j==b.length()-1) {
                // Incrementing j here also ends the loop, since it was already the last position.
                j++;
              }
              l.add(new H2OAlarmMessage(j));
            }
          }

          // Meter ids are the 1-based position of the string in the input, and results append to
          // those from earlier calls.
          H2OActiveMeterAlarm a=new H2OActiveMeterAlarm(i+1,l);
          activeAlarms.add(a);

        }
    }

    public void setPastAlarms(List<H2OPastMeterAlarm> pastAlarms){
        // An empty list is ignored, leaving pastAlarms null until a non-empty list arrives.
        if(pastAlarms.size()>0) {
            this.pastAlarms=pastAlarms;
        }
    }

    public boolean isAlarmOn(){
        return alarmOn;
    }

    public List<H2OActiveMeterAlarm> getH20MeterActiveAlarms(){
        return activeAlarms;
    }

    public List<H2OPastMeterAlarm> getPastAlarms(){
        return pastAlarms;
    }

}
