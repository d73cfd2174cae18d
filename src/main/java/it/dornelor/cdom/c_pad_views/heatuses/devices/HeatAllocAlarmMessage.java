/*
 * Turns a numeric alarm code into a localized text and an ALARM or EVENT kind, resolved once in
 * the constructor through AppManager string resources. The same code maps to different texts for
 * ACTIVE and PAST alarms, and the getters expose the stored text, the code and the kind.
 */
package it.dornelor.cdom.c_pad_views.heatuses.devices;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.enumerator.AlarmType;

public class HeatAllocAlarmMessage{

    /**
     * Chooses which of the two text tables a code is read from.
     */
    public enum AlarmTypology{ACTIVE,PAST}

    /**
     * Stays ALARM unless the code is 18, which switches it to EVENT.
     */
    private AlarmType type = AlarmType.ALARM;
    private int alarms;
    private String message;
    private AlarmTypology alarmTypology;

    public HeatAllocAlarmMessage(int alarms, AlarmTypology alarmTypology){
        this.alarms = alarms;
        this.alarmTypology = alarmTypology;
        // Runs after alarmTypology is assigned because the switch reads it; the text is fixed
        // here, so later calls to getCorrectMessageAlarm recompute the text but do not update
        // message.
        message = getCorrectMessageAlarm();
    }

    /**
     * Besides returning the text it may set type, and it reads resources through the AppManager
     * singleton on every call.
     */
    public String getCorrectMessageAlarm() {

        String alarmMessage = "";
        AppManager appManager = AppManager.getInstance();

        // For codes 0–15 the two tables are the same list shifted by eight: PAST code n gives the
        // text that ACTIVE uses for (n + 8) mod 16. So PAST 0 and ACTIVE 8 both read
        // st_config_table_edit_error, and PAST 8 and ACTIVE 0 both read low_battery_tension_error.
        switch (alarms){

            case 0:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.low_battery_tension_error):
                        appManager.getString(R.string.st_config_table_edit_error);
                break;
            case 1:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.gdio_connection_error):
                        appManager.getString(R.string.st_config_table_history_edit_error);
                break;
            case 2:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.lcd_test_pin_error):
                        appManager.getString(R.string.acquisition_trad_error);
                break;
            case 3:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.preamble_long_through_error):
                        appManager.getString(R.string.acquisition_tamb_error);
                break;
            case 4:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.ibit_identification_bit):
                        appManager.getString(R.string.enabled_tamper_error);
                break;
            case 5:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.spi_connection_error):
                        appManager.getString(R.string.radio_config_error);
                break;
            case 6:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.rtc_clock_not_set_error):
                        appManager.getString(R.string.lcd_overflow_error);
                break;
            case 7:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.sn_factory_table_error):
                        appManager.getString(R.string.heat_allocator_low_battery_error);
                break;
            case 8:
                alarmMessage =  alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.st_config_table_edit_error):
                        appManager.getString(R.string.low_battery_tension_error);
                break;
            case 9:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.st_config_table_history_edit_error):
                        appManager.getString(R.string.gdio_connection_error);
                break;
            case 10:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.acquisition_trad_error):
                        appManager.getString(R.string.lcd_test_pin_error);
                break;
            case 11:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.acquisition_tamb_error):
                        appManager.getString(R.string.preamble_long_through_error);
                break;
            case 12:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.enabled_tamper_error):
                        appManager.getString(R.string.ibit_identification_bit);
                break;
            case 13:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.radio_config_error):
                        appManager.getString(R.string.spi_connection_error);
                break;
            case 14:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.lcd_overflow_error):
                        appManager.getString(R.string.rtc_clock_not_set_error);
                break;
            case 15:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.heat_allocator_low_battery_error):
                        appManager.getString(R.string.sn_factory_table_error);
                break;
            // Codes 16 and 17 ignore the typology and give the same text for both.
            case 16:
                alarmMessage = appManager.getString(R.string.different_clock_error);
                break;
            case 17:
                alarmMessage = appManager.getString(R.string.trasmission_timeout_error);
                break;
            // Code 18 yields text only for ACTIVE and an empty string for PAST, but marks the
            // message as an EVENT in both cases.
            case 18:
                alarmMessage = alarmTypology == AlarmTypology.ACTIVE ? appManager.getString(R.string.heat_allocator_replaced) : "";
                type = AlarmType.EVENT;
                break;
        }

        // Any code without a case, including negatives and values above 18, returns the empty
        // string and leaves the kind as ALARM.
        return alarmMessage;
    }

    public String getMessage(){
        return message;
    }

    /**
     * Returns the raw code given to the constructor, such as the bit index computed in
     * HeatAllocAlarmContainer.
     */
    public int GetAlarmCategory(){
        return alarms;
    }

    public AlarmType getType(){
        return type;
    }

}
