/*
 * Maps device reset causes to raw codes 0 to 7. Gson reads and writes each one as its code in
 * string form. The two getResetReason overloads decode a byte or an int in the same way. Any value
 * other than 0 to 6 becomes STACK_UNDERFLOW. getRawValue encodes back, so values 0 to 7 round-trip
 * unchanged.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum ResetReason {
    @SerializedName("0") NO_RESET((byte) 0),
    @SerializedName("1") POR((byte) 1),
    @SerializedName("2") MCLR((byte) 2),
    @SerializedName("3") WATCH_DOG((byte) 3),
    @SerializedName("4") BROWN_OUT((byte) 4),
    @SerializedName("5") COMMAND((byte) 5),
    @SerializedName("6") FULL_STACK((byte) 6),
    @SerializedName("7") STACK_UNDERFLOW((byte) 7);

    private byte code;

    private ResetReason (byte code) {
        this.code = code;
    }

    /**
     * Values 0 to 6 map one to one. Every other byte, including negatives, falls to
     * STACK_UNDERFLOW, so 9 decodes as 7.
     */
    public static ResetReason getResetReason (byte value) {
        switch (value) {
            case 0:
                return NO_RESET;
            case 1:
                return POR;
            case 2:
                return MCLR;
            case 3:
                return WATCH_DOG;
            case 4:
                return BROWN_OUT;
            case 5:
                return COMMAND;
            case 6:
                return FULL_STACK;
            default:
                return STACK_UNDERFLOW;
        }
    }

    /**
     * Same mapping as the byte overload, so an int of 200 also yields STACK_UNDERFLOW.
     */
    public static ResetReason getResetReason (int value) {
        switch (value) {
            case 0:
                return NO_RESET;
            case 1:
                return POR;
            case 2:
                return MCLR;
            case 3:
                return WATCH_DOG;
            case 4:
                return BROWN_OUT;
            case 5:
                return COMMAND;
            case 6:
                return FULL_STACK;
            default:
                return STACK_UNDERFLOW;
        }
    }

    /**
     * Inverse of getResetReason. A null argument throws NullPointerException from the enum switch.
     */
    public static int getRawValue (ResetReason resetReason) {
        switch (resetReason) {
            case NO_RESET:
                return 0;
            case POR:
                return 1;
            case MCLR:
                return 2;
            case WATCH_DOG:
                return 3;
            case BROWN_OUT:
                return 4;
            case COMMAND:
                return 5;
            case FULL_STACK:
                return 6;
            default:
                return 7;
        }
    }
}
