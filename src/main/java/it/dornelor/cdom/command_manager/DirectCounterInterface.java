/*
 * Declares the operations a command manager offers on direct counters: reading allocations, uses
 * and alarms, adding, removing, replacing and editing counters, clearing alarms, and building a
 * counter object.
 */
package it.dornelor.cdom.command_manager;

import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;

import java.io.IOException;

public interface DirectCounterInterface {
    void getDirectCounterAllocs(boolean get) throws IOException, InterruptedException;
    void getDirectHeatAllocAlarms() throws IOException;
    void getDirectCounterAllocUses(DirectCntrsRequestAndResponse counter) throws IOException;
    void setNewDirectCounter(DirectCounter counter) throws IOException;
    void removeDirectCounter(DirectCounter counter) throws IOException;
    void replaceDirectCounter(DirectCounter toRemove, DirectCounter toAdd) throws IOException;
    void editDirectCounter(DirectCounter oldCounter, DirectCounter newCounter) throws IOException;
    void removeDirectCounterAlarms() throws IOException;

    /**
     * Unlike every other method here it declares no checked exception and returns the new counter
     * instead of void.
     */
    DirectCounter createDirectCounter(int serialNumber, String alias, ManufacturerID manufacturer, DeviceType deviceType, DirectCounter.enConsolidationMode consolidationMode, String encryptionKey, DirectCounter.enEncryptionType encryptionType);
}
