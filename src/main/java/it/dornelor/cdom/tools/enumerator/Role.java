/*
 * Gson reads and writes user roles as the strings "1" to "9". These numbers are one above the
 * ordinals: PERRY has ordinal 0 but is written as "1".
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum Role {
    @SerializedName("1") PERRY,
    @SerializedName("2") HANDLER,
    @SerializedName("3") USER,
    @SerializedName("4") ADMINISTRATOR,
    @SerializedName("5") INSTALLER,
    @SerializedName("6") HANDLER_WRITE,
    @SerializedName("7") HANDLER_READ,
    @SerializedName("8") PERRY_UT,
    @SerializedName("9") PERRY_AT
}
