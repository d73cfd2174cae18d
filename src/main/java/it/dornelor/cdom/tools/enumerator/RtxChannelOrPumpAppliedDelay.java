/*
 * Encodes channel or pump delays as indexes 0 to 7, while Gson writes them as second counts.
 * _180_SEC is therefore index 3 but serialized "180". The index helpers convert in each direction,
 * and the string helper gives the seconds with a '' suffix.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum RtxChannelOrPumpAppliedDelay {
    @SerializedName("30") _30_SEC,
    @SerializedName("60") _60_SEC,
    @SerializedName("90") _90_SEC,
    @SerializedName("180") _180_SEC,
    @SerializedName("240") _240_SEC,
    @SerializedName("300") _300_SEC,
    @SerializedName("360") _360_SEC,
    @SerializedName("600") _600_SEC;

    /**
     * Maps an index to a delay. Index 3 gives _180_SEC. Index 7 and any unlisted value, such as 8
     * or -1, give _600_SEC.
     */
    public static RtxChannelOrPumpAppliedDelay GetRtxApplaiedChannelDelay (int value) {
        switch (value) {
            case 0:
                return _30_SEC;
            case 1:
                return _60_SEC;
            case 2:
                return _90_SEC;
            case 3:
                return _180_SEC;
            case 4:
                return _240_SEC;
            case 5:
                return _300_SEC;
            case 6:
                return _360_SEC;
        }

        return _600_SEC;
    }

    /**
     * _180_SEC gives "180''". _600_SEC reaches the final return, since it has no case.
     */
    public static String GetRtxChannelOrPumpAppliedDelayAsString (RtxChannelOrPumpAppliedDelay delay) {
        switch (delay) {
            case _30_SEC:
                return "30''";
            case _60_SEC:
                return "60''";
            case _90_SEC:
                return "90''";
            case _180_SEC:
                return "180''";
            case _240_SEC:
                return "240''";
            case _300_SEC:
                return "300''";
            case _360_SEC:
                return "360''";
        }

        return "600''";
    }

    /**
     * Inverse of GetRtxApplaiedChannelDelay. Only _600_SEC reaches the return of 7.
     */
    public static int GetRtxApplaiedChannelDelayAsInt (RtxChannelOrPumpAppliedDelay delay) {
        switch (delay) {
            case _30_SEC:
                return 0;
            case _60_SEC:
                return 1;
            case _90_SEC:
                return 2;
            case _180_SEC:
                return 3;
            case _240_SEC:
                return 4;
            case _300_SEC:
                return 5;
            case _360_SEC:
                return 6;
        }

        return 7;
    }
}
