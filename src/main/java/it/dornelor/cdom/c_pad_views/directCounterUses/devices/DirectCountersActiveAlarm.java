/*
 * Groups the currently active alarm messages of one direct counter with its id and consolidation
 * mode. DirectCounter counts, lists and clears alarms through this object's list, which is the
 * caller's own list rather than a copy.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.devices;

import java.util.List;

public class DirectCountersActiveAlarm {
    private int directCountersId;
    private List<DirectCountersAlarmMessage> alarmsMessage;
    private DirectCounter.enConsolidationMode dcCmode;

    public DirectCountersActiveAlarm(int directCountersId,
                                     List<DirectCountersAlarmMessage> alarms,
                                     DirectCounter.enConsolidationMode dcCmode) {
        this.directCountersId = directCountersId;
        this.dcCmode = dcCmode;
        alarmsMessage = alarms;
    }

    public int getMeterId() {
        return directCountersId;
    }

    public DirectCounter.enConsolidationMode getDcCmode() {
        return dcCmode;
    }

    public List<DirectCountersAlarmMessage> getAlarms() {
        return alarmsMessage;
    }

    public int getAlarmsCount() {
        // Counts the list passed at construction, so that list must not be null.
        return alarmsMessage.size();
    }

}
