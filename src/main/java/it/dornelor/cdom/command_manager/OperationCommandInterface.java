/*
 * Single hook for sending an operation again by its code; OperationManager calls it on connection
 * timeouts.
 */
package it.dornelor.cdom.command_manager;

import it.dornelor.cdom.tools.enumerator.OperationCode;

public interface OperationCommandInterface {
    void retrySend(OperationCode code);

}
