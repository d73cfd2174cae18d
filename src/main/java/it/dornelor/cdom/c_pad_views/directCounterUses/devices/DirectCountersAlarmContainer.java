/*
 * Collects direct counter alarms for display. setActiveAlarms turns per-counter raw alarm
 * bitmasks, grouped into heating-only and cooling-only consolidation modes, into
 * DirectCountersActiveAlarm entries that each hold one DirectCountersAlarmMessage per set bit.
 * setPastAlarms gathers ready-built DirectCountersPastAlarm records. Both setters append to lists
 * kept for the object's lifetime, so calling them twice accumulates entries, and alarmOn is never
 * cleared once raised. Getters hand out the live lists, not copies.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.devices;

import it.dornelor.cdom.app_manager.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectCountersAlarmContainer {

    /**
     * Becomes true as soon as any counter reports a positive raw alarm value, even one whose set
     * bits all lie above 0x10 and so produce no messages.
     */
    private boolean alarmOn = false;
    private List<DirectCountersActiveAlarm> directCountersActiveAlarms = new ArrayList<>();
    private List<DirectCountersPastAlarm> directCountersPastAlarms = new ArrayList<>();

    private AppManager appManager;

    public DirectCountersAlarmContainer() {
        appManager = AppManager.getInstance();
    }

    /**
     * Keys of each inner map are counter identifiers and values are their raw alarm bitmasks. Zero
     * and negative values are skipped, heating entries are added before cooling ones, and a
     * missing mode key is tolerated.
     */
    public void setActiveAlarms(HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, Integer>> alarmsDc) {
        HashMap<Integer, Integer> alarmsHeating = alarmsDc.get(DirectCounter.enConsolidationMode.HEAT_ONLY);
        if (alarmsHeating != null) {
            for (Map.Entry<Integer, Integer> entry : alarmsHeating.entrySet()) {
                if (entry.getValue() > 0) {
                    alarmOn = true;
                    List<DirectCountersAlarmMessage> currentAlarms = getAlarmsMessageListFromIntegerValue(entry.getValue());
                    DirectCountersActiveAlarm directCountersActiveAlarm = new DirectCountersActiveAlarm(entry.getKey(), currentAlarms, DirectCounter.enConsolidationMode.HEAT_ONLY);
                    directCountersActiveAlarms.add(directCountersActiveAlarm);
                }
            }
        }

        HashMap<Integer, Integer> alarmsCooling = alarmsDc.get(DirectCounter.enConsolidationMode.COOL_ONLY);
        if (alarmsCooling != null) {
            for (Map.Entry<Integer, Integer> entry : alarmsCooling.entrySet()) {
                if (entry.getValue() > 0) {
                    alarmOn = true;
                    List<DirectCountersAlarmMessage> currentAlarms = getAlarmsMessageListFromIntegerValue(entry.getValue());
                    DirectCountersActiveAlarm directCountersActiveAlarm = new DirectCountersActiveAlarm(entry.getKey(), currentAlarms, DirectCounter.enConsolidationMode.COOL_ONLY);
                    directCountersActiveAlarms.add(directCountersActiveAlarm);
                }
            }
        }
    }

    /**
     * Appends heating records first, then cooling ones, after whatever records are already held.
     */
    public void setPastAlarms(HashMap<DirectCounter.enConsolidationMode, List<DirectCountersPastAlarm>> alarmsDc) {
        List<DirectCountersPastAlarm> alarmsHeating = alarmsDc.get(DirectCounter.enConsolidationMode.HEAT_ONLY);
        if (alarmsHeating != null) {
            for (DirectCountersPastAlarm alarm : alarmsHeating) {
                directCountersPastAlarms.add(alarm);
            }
        }
        List<DirectCountersPastAlarm> alarmsCooling = alarmsDc.get(DirectCounter.enConsolidationMode.COOL_ONLY);
        if (alarmsCooling != null) {
            for (DirectCountersPastAlarm alarm : alarmsCooling) {
                directCountersPastAlarms.add(alarm);
            }
        }
    }

    /**
     * Tests bits 0x01 to 0x10 in ascending order and passes the bit value itself, not its
     * position, as the alarm code, which matches the non-past branch of
     * DirectCountersAlarmMessage. For example, 18 (0x12) yields two messages, for codes 2 and 16,
     * and any higher bits are ignored.
     */
    private List<DirectCountersAlarmMessage> getAlarmsMessageListFromIntegerValue(int rawAlarms) {
        List<DirectCountersAlarmMessage> currentAlarms = new ArrayList<>();
        int alarmId = (rawAlarms & 0x01);
        if (alarmId > 0)
            currentAlarms.add(new DirectCountersAlarmMessage(alarmId,false));

        alarmId = (rawAlarms & 0x02);
        if (alarmId > 0)
            currentAlarms.add(new DirectCountersAlarmMessage(alarmId,false));

        alarmId = (rawAlarms & 0x04);
        if (alarmId > 0)
            currentAlarms.add(new DirectCountersAlarmMessage(alarmId,false));

        alarmId = (rawAlarms & 0x08);
        if (alarmId > 0)
            currentAlarms.add(new DirectCountersAlarmMessage(alarmId,false));

        alarmId = (rawAlarms & 0x10);
        if (alarmId > 0)
            currentAlarms.add(new DirectCountersAlarmMessage(alarmId,false));
        return currentAlarms;
    }

    /**
     * Replaces the held list with the caller's own list reference. An empty list leaves the
     * current records untouched, and a null list throws NullPointerException.
     */
    public void setPastAlarms(List<DirectCountersPastAlarm> alarms) {
        if (alarms.size()>0)
            this.directCountersPastAlarms = alarms;
    }

    public boolean isAlarmOn() {
        return alarmOn;
    }

    public List<DirectCountersActiveAlarm> getDirectCounterActiveAlarms() {
        return directCountersActiveAlarms;
    }

    public List<DirectCountersPastAlarm> getPastAlarms() {
        return directCountersPastAlarms;
    }

}
