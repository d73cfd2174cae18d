package it.dornelor.cdom.tools.enumerator;

/**
 * Thermoregulation modes. AUTO, EASY_MODE, CLEANING and T3_OFF are the shared modes (GET_INFO
 * byte 4 codes 0-3); JOLLY, MANUAL_STEADY, TEMPORARY and UNTIL_TO_24 are per-zone modes (zone
 * codes 1-4). MANUAL, AUTOMATED, PAUSE, OFF and ANTIFREEZE are the first-byte cases of
 * SET_WORKING_MODE. Gson uses the constant names.
 */
public enum ThermoMode {
    AUTO,
    EASY_MODE,
    CLEANING,
    T3_OFF,
    JOLLY,
    MANUAL_STEADY,
    TEMPORARY,
    UNTIL_TO_24,
    MANUAL,
    AUTOMATED,
    PAUSE,
    OFF,
    ANTIFREEZE
}
