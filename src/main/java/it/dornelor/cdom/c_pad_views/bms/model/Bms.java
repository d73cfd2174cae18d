/*
 * Holds the single mutable Modbus address of a BMS, which the view model reads and overwrites
 * while the user edits it.
 */
package it.dornelor.cdom.c_pad_views.bms.model;

public class Bms {

    private int modBusAddress;

    public Bms(int modBusAddress) {
        this.modBusAddress = modBusAddress;
    }

    public int getModBusAddress() {
        return modBusAddress;
    }

    public void setModBusAddress(int modBusAddress) {
        this.modBusAddress = modBusAddress;
    }
}
