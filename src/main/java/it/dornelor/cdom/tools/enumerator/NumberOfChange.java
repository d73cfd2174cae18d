/*
 * Change count choices, written by Gson as "0" for DEFAULT and then "3" to "6"; no constant uses 1
 * or 2.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum NumberOfChange {
    @SerializedName("0") DEFAULT,
    @SerializedName("3") HUMPS_1,
    @SerializedName("4") HUMPS_2,
    @SerializedName("5") HUMPS_3,
    @SerializedName("6") HUMPS_H24;
}
