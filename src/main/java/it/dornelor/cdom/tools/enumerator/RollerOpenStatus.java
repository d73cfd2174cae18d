/*
 * Encodes roller opening as raw bytes in which 0 to 9 count tenths open. 10 is INTERMEDIATE, 15 is
 * fully open and -65 stands for UNDEFINED. Gson writes percentages as strings, so the raw byte,
 * the ordinal and the serialized name all differ: PERC_100 is raw 15, ordinal 11 and name "100".
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum RollerOpenStatus {
    @SerializedName("0") CLOSED,
    @SerializedName("10") PERC_10,
    @SerializedName("20") PERC_20,
    @SerializedName("30") PERC_30,
    @SerializedName("40") PERC_40,
    @SerializedName("50") PERC_50,
    @SerializedName("60") PERC_60,
    @SerializedName("70") PERC_70,
    @SerializedName("80") PERC_80,
    @SerializedName("90") PERC_90,
    @SerializedName("INTERMEDIATE") INTERMEDIATE,
    @SerializedName("100") PERC_100,
    @SerializedName("UNDEFINED") UNDEFINED;

    /**
     * Raw value for PERC_70 is 7. Raw values 11 to 14 are left unused.
     */
    public static byte getRawValue (RollerOpenStatus rollerOpenStatus) {
        switch (rollerOpenStatus) {
            case CLOSED:
                return 0;
            case PERC_10:
                return 1;
            case PERC_20:
                return 2;
            case PERC_30:
                return 3;
            case PERC_40:
                return 4;
            case PERC_50:
                return 5;
            case PERC_60:
                return 6;
            case PERC_70:
                return 7;
            case PERC_80:
                return 8;
            case PERC_90:
                return 9;
            case INTERMEDIATE:
                return 10;
            case PERC_100:
                return 15;
        }

        // Only UNDEFINED reaches this return, because every other constant returns from the
        // switch. -65 is 0xBF, or 191 unsigned.
        return -65;
    }

    /**
     * Bytes outside 0 to 10 and 15, including -65, decode to UNDEFINED, so UNDEFINED round-trips.
     */
    public static RollerOpenStatus GetRollerOpenStatus (byte raw) {
        switch (raw) {
            case 0:
                return CLOSED;
            case 1:
                return PERC_10;
            case 2:
                return PERC_20;
            case 3:
                return PERC_30;
            case 4:
                return PERC_40;
            case 5:
                return PERC_50;
            case 6:
                return PERC_60;
            case 7:
                return PERC_70;
            case 8:
                return PERC_80;
            case 9:
                return PERC_90;
            case 10:
                return INTERMEDIATE;
            case 15:
                return PERC_100;
        }

        return UNDEFINED;
    }
}
