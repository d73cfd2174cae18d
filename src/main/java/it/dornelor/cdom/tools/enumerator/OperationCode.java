/*
 * Names every protocol operation and turns an operation into its wire byte and its text label.
 * getByteCode passes the constant's ordinal to Encryptor.intToByte, and getDescriptionFromCode
 * uses a number as an index into values(). Both depend on declaration order, so inserting,
 * removing or reordering a constant shifts the code of every constant after it. getDescription
 * covers only some constants. The rest, such as GENERAL_WELCOME, fall through to the literal
 * "UNKNOWN".
 */
package it.dornelor.cdom.tools.enumerator;

import it.dornelor.cdom.tools.encoding.Encryptor;

/**
 * Declaration order defines the numeric code of each operation: OPCODE_NACK is 0, GENERAL_SET_RTC
 * is 3 and TIMEOUT_ERROR, the last, is 81.
 */
public enum OperationCode {
    OPCODE_NACK,
    GENERAL_DISCOVERY,
    GENERAL_GET_RTC,
    GENERAL_SET_RTC,
    GENERAL_WELCOME,
    GENERAL_GET_PARMS,
    GENERAL_SET_PARMS,
    GENERAL_GET_BASIC_INFO,
    GENERAL_GET_EXTD_INFO,
    GENERAL_CHECK_PIN,
    GENERAL_SET_NEW_PIN,
    GENERAL_SAVE_NEW_PIN,
    GENERAL_GET_MAN_ID_LIST,
    GENERAL_SET_REQUEST,
    GENERAL_GET_SCENARIO,
    GENERAL_SET_SCENARIO,
    H20_METERS_GET_CNTRS,
    H20_METERS_SET_HYST_CNTRS,
    H20_METERS_GET_INFO,
    H20_METERS_GET_ALARMS,
    H20_METERS_SET_NEW_DEVICE,
    H20_METERS_SET_UPDATE_DEVICE,
    H20_METERS_SET_REMOVE_DEVICE,
    HEAT_ALLOC_GET_CNTRS,
    HEAT_ALLOC_GET_INFO,
    HEAT_ALLOC_GET_ALARMS,
    HEAT_ALLOC_SET_NEW_DEVICE,
    HEAT_ALLOC_SET_UPDATE_DEVICE,
    HEAT_ALLOC_SET_REMOVE_DEVICE,
    HEAT_ALLOC_SET_HYST_CNTRS,
    THERMOREG_GET_INFO,
    THERMOREG_GET_PARMS,
    THERMOREG_GET_ZONES_PARMS,
    THERMOREG_SET_PARMS,
    THERMOREG_SET_ZONES_PARMS,
    THERMOREG_GET_PROFILES,
    THERMOREG_GET_ZONES_NAME,
    THERMOREG_SET_ZONES_NAME,
    THERMOREG_GET_TEMP_READER_INFO,
    THERMOREG_GET_TEMP_READER_EXTD_INFO,
    THERMOREG_SET_NEW_TEMP_READER,
    THERMOREG_SET_REMOVE_TEMP_READER,
    THERMOREG_GET_VALVE_INFO,
    THERMOREG_GET_VALVE_EXTD_INFO,
    THERMOREG_GET_VALVE_ALARMS,
    THERMOREG_GET_TEMP_READER_ALARMS,
    THERMOREG_SET_NEW_VALVE,
    THERMOREG_SET_REMOVE_VALVE,
    THERMOREG_SET_MOVE_VALVE,
    THERMOREG_GET_485_CHANNELS,
    THERMOREG_SET_485_CHANNELS,
    THERMOREG_GET_RECEIVER_INFO,
    THERMOREG_SET_RECEIVER_PARMS,
    THERMOREG_SET_RECEIVER_MAPPING,
    THERMOREG_SET_WORKING_MODE,
    THERMOREG_SET_EASY_MODE_PARMS,
    THERMOREG_SET_SEASON,
    METEO_SET_CITY,
    METEO_GET_CITY,
    ROUTER_SET_PARMS,
    ROUTER_CONNECT_TO_ROUTER,
    WMBUS_GET_TIME,
    WMBUS_SET_TIME,
    WMBUS_GET_TEST,
    WMBUS_SET_TEST,
    DEBUG_GET_BASIC_INFO,
    SENSORS_TE_GET_INFO,
    SENSORS_SET_NEW_DEVICE,
    SENSORS_TE_SET_UPDATE_DEVICE,
    SENSORS_TE_SET_REMOVE_DEVICE,
    SENSORS_TE_GET_ALARMS,
    THERMOREG_SET_UPDATE_VALVE,
    ROUTER_GET_PARMS,
    /**
     * UNKNOWN is an ordinary constant with ordinal 73, so moving it changes the codes of the
     * constants below it.
     */
    UNKNOWN,
    THERMOREG_SET_PROFILES,
    DIRECT_CNTRS_SET_INSTALLATION,
    DIRECT_CNTRS_GET_INFO,
    GENERAL_BIDIR_RX_GET,
    GENERAL_BIDIR_RX_SET,
    GENERAL_GET_PASSWORD,
    THERMOREG_SET_SETTING_VALVE,
    TIMEOUT_ERROR
    ;

    /**
     * Returns the constant's name for operations listed in the switch. Any other operation gets
     * "UNKNOWN", even one whose own name differs. A null op throws NullPointerException from the
     * enum switch.
     */
    public static String getDescription (OperationCode op) {
        switch (op) {
            case OPCODE_NACK:
                return "OPCODE_NACK";
            case GENERAL_DISCOVERY:
                return "GENERAL_DISCOVERY";
            case GENERAL_GET_RTC:
                return "GENERAL_GET_RTC";
            case GENERAL_SET_RTC:
                return "GENERAL_SET_RTC";
            case GENERAL_GET_PARMS:
                return "GENERAL_GET_PARMS";
            case GENERAL_SET_PARMS:
                return "GENERAL_SET_PARMS";
            case GENERAL_GET_BASIC_INFO:
                return "GENERAL_GET_BASIC_INFO";
            case GENERAL_GET_EXTD_INFO:
                return "GENERAL_GET_EXTD_INFO";
            case GENERAL_CHECK_PIN:
                return "GENERAL_CHECK_PIN";
            case GENERAL_SET_NEW_PIN:
                return "GENERAL_SET_NEW_PIN";
            case GENERAL_SAVE_NEW_PIN:
                return "GENERAL_SAVE_NEW_PIN";
            case GENERAL_GET_MAN_ID_LIST:
                return "GENERAL_GET_MAN_ID_LIST";
            case H20_METERS_GET_CNTRS:
                return "H20_METERS_GET_CNTRS";
            case H20_METERS_GET_INFO:
                return "H20_METERS_GET_INFO";
            case H20_METERS_GET_ALARMS:
                return "H20_METERS_GET_ALARMS";
            case H20_METERS_SET_NEW_DEVICE:
                return "H20_METERS_SET_NEW_DEVICE";
            case H20_METERS_SET_REMOVE_DEVICE:
                return "H20_METERS_SET_REMOVE_DEVICE";
            case HEAT_ALLOC_GET_CNTRS:
                return "HEAT_ALLOC_GET_CNTRS";
            case HEAT_ALLOC_GET_INFO:
                return "HEAT_ALLOC_GET_INFO";
            case HEAT_ALLOC_GET_ALARMS:
                return "HEAT_ALLOC_GET_ALARMS";
            case HEAT_ALLOC_SET_NEW_DEVICE:
                return "HEAT_ALLOC_SET_NEW_DEVICE";
            case HEAT_ALLOC_SET_REMOVE_DEVICE:
                return "HEAT_ALLOC_SET_REMOVE_DEVICE";
            case THERMOREG_GET_INFO:
                return "THERMOREG_GET_INFO";
            case THERMOREG_GET_PARMS:
                return "THERMOREG_GET_PARMS";
            case THERMOREG_SET_PARMS:
                return "THERMOREG_SET_PARMS";
            case THERMOREG_GET_ZONES_PARMS:
                return "THERMOREG_GET_ZONES_PARMS";
            case THERMOREG_GET_PROFILES:
                return "THERMOREG_GET_PROFILES";
            case THERMOREG_GET_ZONES_NAME:
                return "THERMOREG_GET_ZONES_NAME";
            case THERMOREG_SET_ZONES_NAME:
                return "THERMOREG_SET_ZONES_NAME";
            case THERMOREG_GET_TEMP_READER_INFO:
                return "THERMOREG_GET_TEMP_READER_INFO";
            case THERMOREG_SET_NEW_TEMP_READER:
                return "THERMOREG_SET_NEW_TEMP_READER";
            case THERMOREG_SET_REMOVE_TEMP_READER:
                return "THERMOREG_SET_REMOVE_TEMP_READER";
            case THERMOREG_SET_NEW_VALVE:
                return "THERMOREG_SET_NEW_VALVE";
            case THERMOREG_SET_REMOVE_VALVE:
                return "THERMOREG_SET_REMOVE_VALVE";
            case THERMOREG_SET_MOVE_VALVE:
                return "THERMOREG_SET_MOVE_VALVE";
            case THERMOREG_GET_485_CHANNELS:
                return "THERMOREG_GET_485_CHANNELS";
            case THERMOREG_SET_485_CHANNELS:
                return "THERMOREG_SET_485_CHANNELS";
            case METEO_SET_CITY:
                return "METEO_SET_CITY";
            case METEO_GET_CITY:
                return "METEO_GET_CITY";
            case THERMOREG_SET_RECEIVER_MAPPING:
                return "THERMOREG_SET_RECEIVER_MAPPING";
            case THERMOREG_GET_RECEIVER_INFO:
                return "THERMOREG_GET_RECEIVER_INFO";
            case ROUTER_SET_PARMS:
                return "ROUTER_SET_PARMS";
            case ROUTER_CONNECT_TO_ROUTER:
                return "ROUTER_CONNECT_TO_ROUTER";
            case DEBUG_GET_BASIC_INFO:
                return "DEBUG_GET_BASIC_INFO";
            case THERMOREG_SET_UPDATE_VALVE:
                return "THERMOREG_SET_UPDATE_VALVE";
            case ROUTER_GET_PARMS:
                return "ROUTER_GET_PARMS";
            case DIRECT_CNTRS_SET_INSTALLATION:
                return "DIRECT_CNTRS_SET_INSTALLATION";
            case DIRECT_CNTRS_GET_INFO:
                return "DIRECT_CNTRS_GET_INFO";
            // Reached by every operation without its own case, for example GENERAL_WELCOME,
            // TIMEOUT_ERROR and UNKNOWN itself.
            default:
                return "UNKNOWN";

        }
    }

    /**
     * The wire code is the ordinal: GENERAL_SET_RTC passes 3 to Encryptor.intToByte.
     */
    public static byte getByteCode (OperationCode op) { return Encryptor.intToByte(op.ordinal()); }

    /**
     * Code 3 indexes GENERAL_SET_RTC and yields "GENERAL_SET_RTC". Code 4 indexes GENERAL_WELCOME
     * and yields "UNKNOWN". A code below 0 or above 81 throws ArrayIndexOutOfBoundsException.
     */
    public static String getDescriptionFromCode(int code) {
        return getDescription(OperationCode.values()[code]);
    }
}
