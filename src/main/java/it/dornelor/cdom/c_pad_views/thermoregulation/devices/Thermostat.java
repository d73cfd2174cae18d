/*
 * Thermometer whose deviceType is replaced right after the super call.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.DeviceType;

public class Thermostat extends Thermometer {

    public Thermostat(int id, int zoneId, boolean isVirtual) {
        super(id, zoneId, false);
        deviceType = DeviceType.THERMOSTAT;
        // isVirtual overrides THERMOSTAT with THERMOSTAT_VIRTUAL; builtIn stays false either way.
        if(isVirtual) deviceType = DeviceType.THERMOSTAT_VIRTUAL;
    }
}
