/*
 * Resolves a direct counter alarm code into a localized label fetched through the AppManager
 * singleton, and records the normalized bit value of that alarm. Active alarms arrive as single
 * bit values 1, 2, 4, 8 or 16, and past alarms arrive as a zero-based index from 0 to 4. Both
 * branches map to the same five labels and bit constants, so getAlarm and isLowBattery give the
 * same answers whichever form was given. Any other code gets the unknown-error label and leaves
 * the stored code unchanged.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.devices;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.enumerator.AlarmType;

public class DirectCountersAlarmMessage {

    /**
     * Stays 0 when the constructor receives an unrecognized code, because only the matching cases
     * assign it.
     */
    private int alarmCode;

    private final int SENSOR_FLOW_ISSUE = 1;
    private final int SENSOR_RETURN_ISSUE = 2;
    private final int ELECTRONIC_ISSUE = 4;
    private final int RESET = 8;
    private final int BATTERY_LOW = 16;

    private AlarmType type = AlarmType.ALARM;
    private String message;

    public DirectCountersAlarmMessage(int alarmCode, boolean pastAlarm) {
        // The label is computed once here, and alarmCode is set as a side effect of the lookup.
        message = GetMessageByIdAlarmAndType(alarmCode,pastAlarm);
    }

    public String GetMessageByIdAlarmAndType(int alarmCode,boolean pastAlarm) {
        String label = "";
        AppManager appManager = AppManager.getInstance();
        // Passing -1 reuses the code stored by an earlier lookup instead of supplying a new one.
        if (alarmCode == -1) alarmCode = this.alarmCode;
        if (!pastAlarm) {
            switch (alarmCode) {
                case SENSOR_FLOW_ISSUE: {
                    label = appManager.getString(R.string.d_c_sensor_flow_issue);
                    this.alarmCode = SENSOR_FLOW_ISSUE;
                    break;
                }
                case SENSOR_RETURN_ISSUE: {
                    label = appManager.getString(R.string.d_c_sensor_return_issue);
                    this.alarmCode = SENSOR_RETURN_ISSUE;
                    break;
                }
                case ELECTRONIC_ISSUE: {
                    label = appManager.getString(R.string.d_c_electronic_issue);
                    this.alarmCode = ELECTRONIC_ISSUE;
                    break;
                }
                case RESET: {
                    label = appManager.getString(R.string.d_c_reset);
                    this.alarmCode = RESET;
                    break;
                }
                case BATTERY_LOW: {
                    label = appManager.getString(R.string.d_c_battery_low);
                    this.alarmCode = BATTERY_LOW;
                    break;
                }

                default: {
                    label = appManager.getString(R.string.d_c_unknown_error);
                }
            }
        } else { // past alarms carry a zero-based alarm index
            // Index 0 maps to bit value 1 and index 4 maps to 16, so past and active alarms end up
            // sharing stored codes.
            switch (alarmCode) {
                case 0: {
                    label = appManager.getString(R.string.d_c_sensor_flow_issue);
                    this.alarmCode = SENSOR_FLOW_ISSUE;
                    break;
                }
                case 1: {
                    label = appManager.getString(R.string.d_c_sensor_return_issue);
                    this.alarmCode = SENSOR_RETURN_ISSUE;
                    break;
                }
                case 2: {
                    label = appManager.getString(R.string.d_c_electronic_issue);
                    this.alarmCode = ELECTRONIC_ISSUE;
                    break;
                }
                case 3: {
                    label = appManager.getString(R.string.d_c_reset);
                    this.alarmCode = RESET;
                    break;
                }
                case 4: {
                    label = appManager.getString(R.string.d_c_battery_low);
                    this.alarmCode = BATTERY_LOW;
                    break;
                }

                default: {
                    label = appManager.getString(R.string.d_c_unknown_error);
                }
            }
        }
        return label;
    }

    public String getMessage() {
        return message;
    }

    public AlarmType getType() {
        return type;
    }

    public int getAlarm() {
        return alarmCode;
    }

    public boolean isLowBattery() {
        // Uses a bit test rather than equality, so it is true only when the stored code includes
        // 16. For an index-form past alarm, index 4 has already been converted to 16.
        return (alarmCode & BATTERY_LOW) > 0;
    }
}
