/*
 * Stores one switch point of a thermal profile: an hour and minute, with the level set at that
 * time. It also formats the time as HH:MM text.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;

import java.text.DecimalFormat;

public class ThermoProfile {
    private static final DecimalFormat FORMATTER = new DecimalFormat("00");

    private int hour;
    private int minute;
    private ThermoProfileLevel level;



    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Pads each part to two digits with the shared formatter; for example, hour 6 and minute 5
     * give "06:05".
     */
    public String getProfileDateTime(){
        return FORMATTER.format(getHour())+":"+FORMATTER.format(getMinute());
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public ThermoProfileLevel getLevel() {
        return level;
    }

    public void setLevel(ThermoProfileLevel level) {
        this.level = level;
    }


}
