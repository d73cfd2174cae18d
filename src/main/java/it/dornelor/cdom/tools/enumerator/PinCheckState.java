/*
 * States of a PIN check, carrying no numeric codes or serialized names.
 */
package it.dornelor.cdom.tools.enumerator;

public enum PinCheckState {
    DISABLED,
    TIME_OUT,
    WAITING,
    NO_ANSWER,
    YES_ANSWER,
    SERVER_CHECK_PIN
}
