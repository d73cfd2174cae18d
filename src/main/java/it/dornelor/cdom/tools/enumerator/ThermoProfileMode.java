package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

/**
 * A zone's profiles: one day for the whole week (DAYLY, device code 0) or one per day (WEEKLY,
 * device code 1).
 */
public enum ThermoProfileMode {
    @SerializedName("0") DAYLY,
    @SerializedName("1") WEEKLY
}
