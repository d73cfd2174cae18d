/*
 * Alarm or event kind, written by Gson as "0" or "1".
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum AlarmType {
    @SerializedName("0") ALARM,
    @SerializedName("1") EVENT;
}
