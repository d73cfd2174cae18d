/*
 * Builds the display text for an RTX alarm. The constructor looks up a localized string for the
 * alarm code through the AppManager singleton, but only when the typology is ACTIVE. getMessage
 * then returns that text.
 */
package it.dornelor.cdom.c_pad_views.rtx.devices;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.enumerator.AlarmType;

public class RtxAlarmMessage {
    private AlarmType type;
    private int alarms;
    private AlarmTypology alarmTypology;
    private String message = "";

    public RtxAlarmMessage(int alarms, AlarmTypology alarmTypology){
        AppManager manager = AppManager.getInstance();
        // The type is fixed to ALARM for every instance, whatever code or typology is passed.
        this.type = AlarmType.ALARM;
        this.alarms = alarms;
        this.alarmTypology = alarmTypology;

        // For PAST alarms the switch is skipped, so message keeps its initial empty string.
        if(alarmTypology== AlarmTypology.ACTIVE) {
            // The code is matched as a whole value. A combined value such as 3 (1 + 2) matches no
            // case, falls to default, and leaves message empty.
            switch (alarms) {
                case 1:
                    message = manager.getString(R.string.timeout_tx_rtx);
                    break;
                case 2:
                    message = manager.getString(R.string.timeout_tx_control_panel);
                    break;
                case 4:
                    message = manager.getString(R.string.state_channel_missing_control_panel);
                    break;
                case 8:
                    message = manager.getString(R.string.zone_channel_association_not_perform);
                    break;
                case 10:
                    message = manager.getString(R.string.power_bar_missing);
                    break;
                default:
                    break;
            }
        }
    }

    public String getMessage(){
        return message;
    }
    public enum AlarmTypology {
        ACTIVE,
        PAST}
}
