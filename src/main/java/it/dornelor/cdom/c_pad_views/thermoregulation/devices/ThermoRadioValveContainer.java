/*
 * Plain holder for a zone's radio valve data: two valve counts, a listGroupSet value, the valve
 * list and the RadioValveAlarmContainer for their alarms. Every field is set only through its
 * setter, so numbers start at 0 and references at null. The getters return the stored references
 * unchanged.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import java.util.List;

/*

Hold the radio valve list and the handler to the RadioValveAlarm
 */



public class ThermoRadioValveContainer {
    private int allCDOMValves;
    private int allZoneValves;
    private int listGroupSet;
    private List<RadioValve> valves;
    private RadioValveAlarmContainer radioValveActiveAlarmsContainer;

    public int getAllCDOMValves() {
        return allCDOMValves;
    }

    public void setAllCDOMValves(int allCDOMValves) {
        this.allCDOMValves = allCDOMValves;
    }

    public int getAllZoneValves() {
        return allZoneValves;
    }

    public void setAllZoneValves(int allZoneValves) {
        this.allZoneValves = allZoneValves;
    }

    public int getListGroupSet() {
        return listGroupSet;
    }

    public void setListGroupSet(int listGroupSet) {
        this.listGroupSet = listGroupSet;
    }

    public List<RadioValve> getValves() {
        return valves;
    }

    public void setValves(List<RadioValve> valves) {
        this.valves = valves;
    }

    /**
     * Stores the container as given, so alarms added to it later are visible through
     * getRadioValveActiveAlarmsContainer.
     */
    public void setRadioValveActiveAlarmsContainer(RadioValveAlarmContainer c){
        radioValveActiveAlarmsContainer=c;
    }
    public RadioValveAlarmContainer getRadioValveActiveAlarmsContainer() {
        return radioValveActiveAlarmsContainer;
    }
}
