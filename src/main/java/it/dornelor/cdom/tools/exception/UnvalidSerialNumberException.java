package it.dornelor.cdom.tools.exception;

/**
 * Thrown when a typed or scanned serial number is not valid for the device being edited. The
 * message is the text shown to the user.
 */
public class UnvalidSerialNumberException extends Exception {

    public UnvalidSerialNumberException(String message) {
        super(message);
    }
}
