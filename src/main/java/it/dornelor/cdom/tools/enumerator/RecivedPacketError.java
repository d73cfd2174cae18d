/*
 * Error outcomes for a received packet, with NONE for no error. No codes are attached.
 */
package it.dornelor.cdom.tools.enumerator;

public enum RecivedPacketError {
    NACK_ERROR,
    INVALID_SERIAL_NUMBER,
    INVALID_PIN,
    CONNECTION_TIMEOUT,
    INVALID_CRC,
    NO_ANSWER,
    UNKNOWN_HOST,
    UNKNOWN,
    NO_WIFI,
    END_MULTI_RESPONSE,
    FAILED_TO_CONNECT,
    UNDEFINED,
    NONE
}
