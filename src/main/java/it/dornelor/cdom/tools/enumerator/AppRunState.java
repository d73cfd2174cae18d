package it.dornelor.cdom.tools.enumerator;

/**
 * <p>
 * stato applicativo dell'app e del Service.</p>
 *
 */
public enum AppRunState {
    /**
     * App e Service in fase di Avvio
     */
    STARTING,
    /**
     * App e Service in esecuzione
     */
    RUNNING,
    /**
     * App e Service in fase di chiusura
     */
    CLOSING
}
