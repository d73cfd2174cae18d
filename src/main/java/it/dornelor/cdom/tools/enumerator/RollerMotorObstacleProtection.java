/*
 * Encodes obstacle-protection levels as raw bytes 0 to 3. Gson uses the constant names.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum RollerMotorObstacleProtection {
    @SerializedName("DEFAULT") DEFAULT,
    @SerializedName("LOW") LOW,
    @SerializedName("AVERAGE") AVERAGE,
    @SerializedName("HIGH") HIGH;

    public static byte getRawValue (RollerMotorObstacleProtection value) {
        switch (value) {
            case LOW:
                return 1;
            case AVERAGE:
                return 2;
            case HIGH:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Any byte outside 0 to 3, such as -1 or 4, decodes to DEFAULT, the same constant that 0
     * gives.
     */
    public static RollerMotorObstacleProtection GetRollerMotorObstacleProtection (byte raw) {
        switch (raw) {
            case 0:
                return DEFAULT;
            case 1:
                return LOW;
            case 2:
                return AVERAGE;
            case 3:
                return HIGH;
        }

        return DEFAULT;
    }
}
