/*
 * Encodes relay-channel application types as ints 0 to 5, matching their Gson names. The decoder
 * also accepts 7 as DEHUMIDIFICATION. That raw 7 does not round-trip: it re-encodes as 3.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum RtxApplication {
    @SerializedName("0") GENERAL_PURPOSE,
    @SerializedName("1") THERMOREGULATION,
    @SerializedName("2") PUMP_CONTROL,
    @SerializedName("3") DEHUMIDIFICATION,
    @SerializedName("4") BOOST,
    @SerializedName("5") ROLLER;

    public static int getRawValue(RtxApplication rtxApplication) {
        switch (rtxApplication) {
            case THERMOREGULATION:
                return 1;
            case PUMP_CONTROL:
                return 2;
            case DEHUMIDIFICATION:
                return 3;
            case BOOST:
                return 4;
            case ROLLER:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Values 6, 8 and above, and negatives decode to GENERAL_PURPOSE, the same result as 0.
     */
    public static RtxApplication GetRtxApplication (int raw) {
        switch (raw) {
            case 0:
                return GENERAL_PURPOSE;
            case 1:
                return THERMOREGULATION;
            case 2:
                return PUMP_CONTROL;
            case 3:
            case 7:
                return DEHUMIDIFICATION;
            case 4:
                return BOOST;
            case 5:
                return ROLLER;
        }

        return GENERAL_PURPOSE;
    }
}
