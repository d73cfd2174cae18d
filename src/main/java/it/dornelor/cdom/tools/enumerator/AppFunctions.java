/*
 * Application function kinds, numbered 1 to 7 both in their Gson names and in the value returned
 * by getRawValue.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum AppFunctions {
    @SerializedName("1") THERMOREGULATIUON,
    @SerializedName("2") HEAT_CONSUMPTIONS,
    @SerializedName("3") WATER_CONSUMPTIONS,
    @SerializedName("4") DIRECT_COUNTERS,
    @SerializedName("5") ROLLER,
    @SerializedName("6") IRRIGATION,
    @SerializedName("7") DEHUMIDIFICATION;

    /**
     * Returns the number that matches each constant's serialized name, for example ROLLER gives 5.
     * No current constant reaches the 0 default, and a null argument throws NullPointerException
     * from the enum switch.
     */
    public static int getRawValue(AppFunctions appFunctions) {
        switch (appFunctions) {
            case THERMOREGULATIUON: return 1;
            case HEAT_CONSUMPTIONS: return 2;
            case WATER_CONSUMPTIONS: return 3;
            case DIRECT_COUNTERS: return 4;
            case ROLLER: return 5;
            case IRRIGATION: return 6;
            case DEHUMIDIFICATION: return 7;
            default: return 0;
        }
    }
}
