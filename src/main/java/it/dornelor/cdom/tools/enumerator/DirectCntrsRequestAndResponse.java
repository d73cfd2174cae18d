/*
 * Request and response kinds for direct counters, encoded by ordinal. getByteCode sends a
 * constant's position, and getDescriptionFromCode turns a received position back into its name.
 */
package it.dornelor.cdom.tools.enumerator;

import it.dornelor.cdom.tools.encoding.Encryptor;

public enum  DirectCntrsRequestAndResponse {
    GENERIC_INFO,
    LAST_COUNTERS,
    MONTHLY_COUNTERS,
    DAILY_HEAT_COUNTERS,
    DAILY_COOL_COUNTERS,
    ALARMS,
    SUBSTITUTION_EVENTS,
    UNKNOWN;

    /**
     * Depends on declaration order, from GENERIC_INFO 0 to UNKNOWN 7, so inserting or reordering
     * constants changes every code after that point.
     */
    public static byte getByteCode(DirectCntrsRequestAndResponse directCntrsRequestAndResponse) {
        return Encryptor.intToByte(directCntrsRequestAndResponse.ordinal());
    }

    /**
     * Each returned text is the same as the constant's name.
     */
    public static String getDescription(DirectCntrsRequestAndResponse directCntrsRequestAndResponse) {
        String decsription = "";
        switch (directCntrsRequestAndResponse){
            case GENERIC_INFO:
                decsription = "GENERIC_INFO";
                break;
            case LAST_COUNTERS:
                decsription = "LAST_COUNTERS";
                break;
            case MONTHLY_COUNTERS:
                decsription = "MONTHLY_COUNTERS";
                break;
            case DAILY_HEAT_COUNTERS:
                decsription = "DAILY_HEAT_COUNTERS";
                break;
            case DAILY_COOL_COUNTERS:
                decsription = "DAILY_COOL_COUNTERS";
                break;
            case ALARMS:
                decsription = "ALARMS";
                break;
            case SUBSTITUTION_EVENTS:
                decsription = "SUBSTITUTION_EVENTS";
                break;
            default:
                decsription = "UNKNOWN";
                break;
        }
        return decsription;
    }

    /**
     * Indexes values() directly, so 0 to 7 are accepted and, for example, 5 gives ALARMS. Any
     * other value throws ArrayIndexOutOfBoundsException instead of falling back to UNKNOWN.
     */
    public static String getDescriptionFromCode(int code) {
        return getDescription(DirectCntrsRequestAndResponse.values()[code]);
    }
}
