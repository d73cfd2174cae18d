/*
 * External sensor uses, written by Gson as "0" (not used) up to "3" (floor temperature).
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum ExternalSensorWorkingMode {
    @SerializedName("0") NOT_USED,
    @SerializedName("1") ENVIRONMENT_TEMPERATURE,
    @SerializedName("2") EXTERNAL_TEMPERATURE,
    @SerializedName("3") FLOOR_TEMPERATURE
}
