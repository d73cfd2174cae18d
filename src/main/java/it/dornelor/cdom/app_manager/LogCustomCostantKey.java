/*
 * Holds string constants in two groups. MASTER_* values name a broad area such as login,
 * thermoregulation, humidity or discovery, while LOG_* values name a single step, field or event
 * within an area. The class has no methods or state, and every member is a public static final
 * String, so the values are compile-time constants inlined into the code that reads them.
 */
package it.dornelor.cdom.app_manager;

public class LogCustomCostantKey {

    //master keys
    public final static String MASTER_GENERAL_OPERATION = "GENERAL OPERATION";
    public final static String MASTER_LOG_IN_OPERATION="LOG_IN OPERATION";
    public final static String MASTER_APP_INFO = "MASTER APP INFO";
    public final static String MASTER_USER_INFO = "MASTER USER INFO";
    public final static String MASTER_DEVICE_INFO = "MASTER DEVICE INFO";
    public final static String MASTER_RTX_OPERATION="RTX OPERATION";

    /**
     * Master keys for the individual usage and regulation areas.
     */
    public final static String MASTER_THERMO_OPERATION="THERMOREG OPERATION";
    public final static String MASTER_HUMIDITY_OPERATION="HUMIDITY OPERATION";
    public final static String MASTER_HEAT_USES_OPERATION="HEAT USES OPERATION";
    public final static String MASTER_WATER_USES_OPERATION="WATER USES OPERATION";

    public final static String MASTER_GENERAL_DISCOVERY="DISCOVERY OPERATION";


    //APP KEYS

    public final static String LOG_LOG_IN_STATUS = "TRYING LOG IN";
    /**
     * Holds the same text as LOG_LOG_IN_STATUS, so the two keys are equal when compared by value.
     */
    public final static String LOG_TRYING_LOG_IN ="TRYING LOG IN";
    public final static String LOG_SEND_COMMAND_TO = "SEND COMMAND TO";
    public final static String LOG_ELABORATING_COMMAND = "ELABORATING COMMAND";
    public final static String LOG_COMMAND_CODE = "COMMAND CODE";
    public final static String LOG_COMMAND_NAME = "COMMAND NAME";
    public final static String LOG_STATUS = "STATUS";

    /**
     * Paired keys for request parameters on the sending and the receiving side.
     */
    public final static String LOG_UPD_SEND_REQUEST_PARAMS = "REQUEST PARAMS";
    public static final String LOG_UPD_RECEIVE_REQUEST_PARAMS = "RECEIVED PARAMS";

    public final static String LOG_LOG_IN="LOG IN";
    public final static String LOG_LOG_OUT = "LOG OUT";
    public final static String LOG_MASTER_UPD_REQUEST = "UPD CLIENT";
    public final static String LOG_UPDATE_CDOM = "UPDATING CDOM";

    public final static String LOG_EVENT_THERMOREG_GET_PROFILE = "THERMOREG GET PROFILES";
    public final static String LOG_WMBUS_TEST = "WMBUS TEST";

    /**
     * Keys for starting discovery, a discovered item and a discovery error.
     */
    public final static String LOG_START_DISCOVERY = "STARTING DISCOVERY";
    public final static String LOG_DISCOVERED = "DISCOVERED";
    public final static String LOG_DISCOVERY_ERROR = "DISCOVERY ERROR";

    public final static String LOG_CONTEXT = "CONTEXT";
    public final static String LOG_OPERATION = "OPERATION";

    //maintenance keys
    public final static String LOG_CHECK_LOG_IN="CHECKING LOG IN";
    public static final String LOG_CHECK_PIN = "CHECK PIN";


}
