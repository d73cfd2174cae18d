/*
 * Turns a radio valve alarm code into localized text, fetched through the AppManager singleton at
 * construction. The code is read in one of two ways. ACTIVE codes are single bit flags from the
 * constants below, and PAST codes are category indexes 0 to 7. So the same number can mean
 * different alarms depending on the typology. A code with no matching case keeps an empty message.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.enumerator.AlarmType;

// ACTIVE alarms are identified by a single bit flag, PAST alarms by a category index
public class RadioValveAlarmMessage {
    /**
     * Each alarm takes one bit so that several can share one mask byte; the eight flags fill bits
     * 0 to 7.
     */
    public static final int ALARM_REMOVED = (1 << 0);
    public static final int ALARM_OPEN_DOOR = (1 << 1);
    public static final int ALARM_WRONG_WAY = (1 << 2);
    public static final int ALARM_LOW_BATTERY = (1 << 3);

    public static final int ALARM_BETWEEN_CDOM_VALVE = (1 << 4);
    public static final int ALARM_BETWEEN_VALVE_CDOM = (1 << 5);

    public static final int ALARM_FRONT_NTC_ERROR = (1 << 6);
    public static final int ALARM_SECONDARY_NTC_ERROR = (1 << 7);

    private int alarmId;
    private String message="";
    private AlarmType type= AlarmType.ALARM;
    public enum AlarmTypology{ ACTIVE,PAST};
    private AlarmTypology alarmTypology;

    public RadioValveAlarmMessage(int alarmId, AlarmTypology typology) {
        AppManager appManager=AppManager.getInstance();
        this.alarmId = alarmId;
        alarmTypology=typology;


        if (typology==AlarmTypology.ACTIVE){
            // The switch compares the whole id, so only a single flag gets text. A combined mask
            // such as 3 leaves the message empty.
            switch (alarmId){
                case ALARM_REMOVED:{
                    message=appManager.getString(R.string.radio_valve_removed);
                    break;
                }
                case ALARM_OPEN_DOOR:{
                    message=appManager.getString(R.string.radio_valve_open_door);
                    break;
                }
                case ALARM_WRONG_WAY:{
                    message=appManager.getString(R.string.radio_valve_wrong_way);
                    break;
                }
                case ALARM_LOW_BATTERY:{
                    message=appManager.getString(R.string.radio_valve_battery_low);
                    break;
                }
                case ALARM_BETWEEN_CDOM_VALVE:{
                    message=appManager.getString(R.string.radio_valve_errorBetweenCdomValve);
                    break;
                }
                case ALARM_BETWEEN_VALVE_CDOM:{
                    message=appManager.getString(R.string.radio_valve_errorbetweenValveCdom);
                    break;
                }
                case ALARM_FRONT_NTC_ERROR:{
                    message=appManager.getString(R.string.vtrx05_front_ntc_error);
                    break;
                }
                case ALARM_SECONDARY_NTC_ERROR:{
                    message=appManager.getString(R.string.vtrx05_secondary_ntc_error);
                    break;
                }

            }
        }else{
            // PAST ALARMS
            switch (alarmId){
                // Past categories are not the flag values. Here 1 is the open door alarm, while
                // flag value 1 is removal. Category 6 reports a replaced valve and has no active
                // flag. Category 7 gives one generic text covering both NTC error flags.
                case  6: message=appManager.getString(R.string.radio_valve_replaced);break;
                case  0: message=appManager.getString(R.string.radio_valve_removed);break;
                case  1: message=appManager.getString(R.string.radio_valve_open_door);break;
                case  2: message=appManager.getString(R.string.radio_valve_wrong_way);break;
                case  3: message=appManager.getString(R.string.radio_valve_battery_low);break;
                case  4: message=appManager.getString(R.string.radio_valve_errorBetweenCdomValve);break;
                case  5: message=appManager.getString(R.string.radio_valve_errorbetweenValveCdom);break;
                case  7: message=appManager.getString(R.string.vtrx05_ntc_generic_error);break;
            }
        }
    }


    /**
     * Returns the code as given: a flag or an index, according to the typology.
     */
    public int getAlarmId() {
        return alarmId;
    }

    public String getMessage() {
        return this.message;
    }
}
