/*
 * Adds nothing to RadioDevice; its constructor passes the ID on as the serial number.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

public class RadioReceiver_TBD extends RadioDevice {
    public RadioReceiver_TBD(int ID) {
        super(ID);
    }
}
