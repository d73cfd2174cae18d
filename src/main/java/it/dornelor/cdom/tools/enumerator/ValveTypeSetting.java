package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

/**
 * Scope of a THERMOREG_SET_SETTING_VALVE request: the settings shared by all valves, or those of
 * a single valve.
 */
public enum ValveTypeSetting {
    @SerializedName("0") COMMON(0),
    @SerializedName("1") SINGLE(1);

    private int value;

    private ValveTypeSetting(int value) {
        this.value = value;
    }

    /**
     * The first byte of the request: COMMON 0, SINGLE 1.
     */
    public static int getRawValue(ValveTypeSetting typeSetting) {
        return typeSetting.value;
    }
}
