package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

/**
 * Temperature level of a zone or of a profile slot. The device codes are 0 OFF, 1 T1, 2 T2, 3
 * absence (T3), 4 easy mode, 5 custom; Gson uses the same numbers.
 */
public enum ThermoProfileLevel {
    @SerializedName("0") T_SET_OFF(0),
    @SerializedName("1") T1(1),
    @SerializedName("2") T2(2),
    @SerializedName("3") T_ABSENCE(3),
    @SerializedName("4") T_EASY_MODE(4),
    @SerializedName("5") T_CUSTOM(5);

    private int value;

    private ThermoProfileLevel(int value) {
        this.value = value;
    }

    /**
     * A code with no level gives T_SET_OFF.
     */
    public static ThermoProfileLevel getProfileLevel(int level) {
        for (ThermoProfileLevel profileLevel : values()) {
            if (profileLevel.value == level)
                return profileLevel;
        }
        return T_SET_OFF;
    }
}
