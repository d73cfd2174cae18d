/*
 * Alarm list filter choices, written by Gson as the strings "0" to "2".
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum AlarmDisplay {
    @SerializedName("0") ONLY_ACTIVES,
    @SerializedName("1") ONLY_PAST,
    @SerializedName("2") ALL
}
