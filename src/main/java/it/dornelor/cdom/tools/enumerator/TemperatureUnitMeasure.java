package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

/**
 * Unit of the C-PAD temperatures (GET_PARMS byte 47: 0 Celsius, above 0 Fahrenheit).
 */
public enum TemperatureUnitMeasure {
    @SerializedName("0") CELSIUS,
    @SerializedName("1") FAHRENHEIT;

    /**
     * The letter shown after the degree sign: "C" or "F", and "" for no unit.
     */
    public static String getDescription(TemperatureUnitMeasure unitMeasure) {
        if (unitMeasure == CELSIUS)
            return "C";
        if (unitMeasure == FAHRENHEIT)
            return "F";
        return "";
    }
}
