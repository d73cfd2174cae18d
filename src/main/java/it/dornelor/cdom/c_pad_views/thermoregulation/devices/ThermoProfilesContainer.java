/*
 * Groups a zone's thermal profile days for winter and summer together with the active
 * ThermoProfileMode. Only zoneId is set at construction, and it has no setter. mode, winter and
 * summer stay null until set, and the lists are stored as given.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.ThermoProfileMode;

import java.util.List;

public class ThermoProfilesContainer {
    private int zoneId;
    private ThermoProfileMode mode;
    private List<ThermoProfileDay> winter;
    private List<ThermoProfileDay> summer;

    public ThermoProfilesContainer(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public ThermoProfileMode getMode() {
        return mode;
    }

    public void setMode(ThermoProfileMode mode) {
        this.mode = mode;
    }

    public List<ThermoProfileDay> getWinter() {
        return winter;
    }

    public void setWinter(List<ThermoProfileDay> winter) {
        this.winter = winter;
    }

    public List<ThermoProfileDay> getSummer() {
        return summer;
    }

    public void setSummer(List<ThermoProfileDay> summer) {
        this.summer = summer;
    }
}
