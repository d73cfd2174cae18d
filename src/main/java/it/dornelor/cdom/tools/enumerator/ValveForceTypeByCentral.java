package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

/**
 * How the central unit may force a radio valve: not at all, open or closed.
 */
public enum ValveForceTypeByCentral {
    @SerializedName("0") DISABLE(0),
    @SerializedName("1") ON(1),
    @SerializedName("2") OFF(2);

    private int value;

    private ValveForceTypeByCentral(int value) {
        this.value = value;
    }

    /**
     * The two-bit code of the valve settings byte: DISABLE 0, ON 1, OFF 2, the same codes as
     * RadioValve.GetIntValueOfForceCentral.
     */
    public static int getRawValue(ValveForceTypeByCentral forceType) {
        return forceType.value;
    }
}
