/*
 * Radio device tied to one zone, with a device type that records whether the sensor is built in.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.DeviceType;

public class Thermometer extends RadioDevice {
    protected int zoneId;
    private boolean builtIn;

    public Thermometer(int id, int zoneId, boolean builtIn) {
        super(id);
        this.zoneId = zoneId;
        this.builtIn = builtIn;
        // builtIn selects THERMOMETER_BUILT_IN, otherwise THERMOMETER, for the inherited
        // deviceType field.
        if (!builtIn)
            deviceType = DeviceType.THERMOMETER;
        else
            deviceType = DeviceType.THERMOMETER_BUILT_IN;
    }

    public int getZoneId() {
        return zoneId;
    }

    public boolean BuiltIn() {
        return this.builtIn;
    }
}
