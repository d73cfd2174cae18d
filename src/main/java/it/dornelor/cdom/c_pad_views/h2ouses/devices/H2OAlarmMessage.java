/*
 * Turns a numeric meter alarm code into a localized message and a kind. Codes 0 to 13 each select
 * one string resource through the AppManager singleton. Every code is an ALARM except 12, which is
 * an EVENT. A code outside 0 to 13 leaves the message null while the type stays ALARM.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.devices;

import android.annotation.SuppressLint;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.enumerator.AlarmType;

public class H2OAlarmMessage {


  /**
   * Instance fields that are final and initialized with constants count as constant expressions,
   * which lets them serve as case labels in the constructor's switch.
   */
  private final int COIL_FAILURE = 0;
  private final int RESET = 1;
  private final int CHECK_SUM = 2;
  private final int SETUP_DONE = 3;
  private final int MAGNETIC_FRAUD = 4;
  private final int LEAK = 5;
  private final int BLOCK = 6;
  private final int HIGH_VOLUE_RETURN_FLOW = 7;
  private final int QMAX_EXCEEDED_OVER_TEN_MINUTES = 8;
  private final int SENSOR_ISSUE = 9;
  private final int BATTERY_ISSUE = 10;
  private final int METER_LIFE = 11;
  private final int METER_REPLACED = 12;
  private final int INVERTED_METER = 13;

  private AlarmType type;
  private String message;


  @SuppressLint("SwitchIntDef")
  public H2OAlarmMessage(int code) {
    AppManager appManager = AppManager.getInstance();
    // Set as the default before the switch, so every code, including unknown ones, has a type.
    type = AlarmType.ALARM;
    switch (code) {
      case COIL_FAILURE:
        message = appManager.getString(R.string.coil_failure);
        break;
      case RESET:
        message = appManager.getString(R.string.reset);
        break;
      case CHECK_SUM:
        message = appManager.getString(R.string.check_sum_error);
        break;
      case SETUP_DONE:
        message = appManager.getString(R.string.setup_done);
        break;
      case MAGNETIC_FRAUD:
        message = appManager.getString(R.string.magnetic_fraud);
        break;
      case LEAK:
        message = appManager.getString(R.string.leak);
        break;
      case BLOCK:
        message = appManager.getString(R.string.block);
        break;
      case HIGH_VOLUE_RETURN_FLOW:
        message = appManager.getString(R.string.high_volume_return_flow);
        break;
      case QMAX_EXCEEDED_OVER_TEN_MINUTES:
        message = appManager.getString(R.string.qmax_exceeded_over_ten_minutes);
        break;
      case SENSOR_ISSUE:
        message = appManager.getString(R.string.sensor_issue);
        break;
      case BATTERY_ISSUE:
        message = appManager.getString(R.string.battery_issue);
        break;
      case METER_LIFE:
        message = appManager.getString(R.string.meter_life);
        break;
      case METER_REPLACED:
        message = appManager.getString(R.string.meter_replaced);
        // Example: new H2OAlarmMessage(12) yields the meter_replaced text with type EVENT, while
        // 11 yields meter_life with type ALARM.
        type = AlarmType.EVENT;
        break;
      case INVERTED_METER:
        message = appManager.getString(R.string.inverted_meter);
        break;

    }
  }

  public String getMessage() {
    return message;
  }

  public AlarmType getType() {
    return type;
  }

}
