/*
 * Alarm states, written by Gson as "0" to "3" and decoded from a raw byte by getAlarmState.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum AlarmState {
    @SerializedName("0") OPEN((byte)0x00),
    @SerializedName("1") CLOSED((byte)0x01),
    @SerializedName("2") REPORTED((byte)0x02),
    @SerializedName("3") UNKNOWN((byte)0x03);


    private byte state;

    AlarmState(byte state) {
        this.state = state;
    }

    /**
     * Bytes 0 to 2 give their matching state; every other byte gives UNKNOWN, and that includes 3
     * and all negative bytes.
     */
    public static AlarmState getAlarmState(byte b) {
        switch (b) {
            case 0x01: return AlarmState.CLOSED;
            case 0x02: return AlarmState.REPORTED;
            case 0x00: return AlarmState.OPEN;
            default:
                return  AlarmState.UNKNOWN;
        }
    }


}
