/*
 * Encodes when a relay delay applies, as ints 0 to 3 that match the Gson names.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum RtxChannelOrPumpDelayType {
    @SerializedName("0") NO_DELAY,
    @SerializedName("1") APPLY_DELAY_BEFORE_RELAY_ACTIVATION,
    @SerializedName("2") APPLY_DELAY_BEFORE_RELAY_DEACTIVATION,
    @SerializedName("3") APPLY_DELAY_BEFORE_BOTH;

    /**
     * Values 0 to 2 map directly. Everything else, 3 or out of range, gives
     * APPLY_DELAY_BEFORE_BOTH.
     */
    public static RtxChannelOrPumpDelayType getDelayType (int value) {
        switch (value) {
            case 0:
                return NO_DELAY;
            case 1:
                return APPLY_DELAY_BEFORE_RELAY_ACTIVATION;
            case 2:
                return APPLY_DELAY_BEFORE_RELAY_DEACTIVATION;
        }

        return APPLY_DELAY_BEFORE_BOTH;
    }

    /**
     * Only APPLY_DELAY_BEFORE_BOTH reaches the return of 3, because each other constant has a
     * case.
     */
    public static int GetRtxChannelOrPumpDelayTypeAsInt (RtxChannelOrPumpDelayType type) {
        switch (type) {
            case NO_DELAY:
                return 0;
            case APPLY_DELAY_BEFORE_RELAY_ACTIVATION:
                return 1;
            case APPLY_DELAY_BEFORE_RELAY_DEACTIVATION:
                return 2;
        }

        return 3;
    }
}
