/*
 * Encodes roller movement times as seconds in one byte. Gson writes them as the second counts in
 * string form.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum RollerMovementTime {
    @SerializedName("1") SEC_1,
    @SerializedName("2") SEC_2,
    @SerializedName("5") SEC_5,
    @SerializedName("15") SEC_15,
    @SerializedName("60") SEC_60,
    @SerializedName("255") SEC_255;


    /**
     * SEC_255 goes to the default and returns -1, which as an unsigned byte is 0xFF, or 255.
     */
    public static byte getRawValue (RollerMovementTime rollerMovementTime) {
        switch (rollerMovementTime) {
            case SEC_1:
                return 1;
            case SEC_2:
                return 2;
            case SEC_5:
                return 5;
            case SEC_15:
                return 15;
            case SEC_60:
                return 60;
            default:
                return -1;
        }
    }

    /**
     * Any byte other than 1, 2, 5, 15 or 60 becomes SEC_255. This includes -1, so encoding and
     * then decoding SEC_255 gives SEC_255 back, while 0 or 3 also land there.
     */
    public static RollerMovementTime GetRollerMovementTime (byte raw) {
        switch (raw) {
            case 1:
                return SEC_1;
            case 2:
                return SEC_2;
            case 5:
                return SEC_5;
            case 15:
                return SEC_15;
            case 60:
                return SEC_60;
        }

        return SEC_255;
    }
}
