/*
 * Declares the water-meter operations a command manager offers: building a meter object, the add,
 * replace, edit and remove commands, and requests for the meter list, counters and alarms.
 * H2OMetersCommandManager implements it, and the replies come back through its listener rather
 * than as return values.
 */
package it.dornelor.cdom.command_manager;

import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OCategories;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;

import java.io.IOException;

import org.json.JSONException;

public interface H2OMetersInterface {

    H2OMeter createH2OMeter(H2OCategories category, int serialNumber, String alias, ManufacturerID manufacturer,
                            String encryptionKey, String encryptionMode);
    void setNewDevice(H2OMeter meter) throws IOException;
    void replaceMeter(H2OMeter oldMeter, H2OMeter newMeter) throws IOException;
    void editMeter(H2OMeter oldMeter, H2OMeter newMeter) throws IOException;
    void removeDevice(H2OMeter device) throws IOException;

    void getMeters() throws IOException, JSONException;
    void getMetersAlarms() throws IOException;
    void removeMetersAlarms() throws IOException;
    void getMetersUses(int[] meterIndexes) throws IOException;
}
