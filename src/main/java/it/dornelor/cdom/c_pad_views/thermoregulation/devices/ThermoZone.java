/*
 * Models one thermoregulation zone: its id, name, thermometer, last reading, humidity, requested
 * mode, season, profile level and profile schedules. The two constructors prepare different state.
 * One builds its own Thermometer and ThermoZoneParams for zone 1. The other takes a given
 * thermometer and leaves functionsParams null until setFunctionsParams is called. By default a
 * zone starts in AUTO mode at level T1, asking for comfort, with 22.5 as its last temperature.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import android.content.Context;

import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.ThermoMode;
import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;

public class ThermoZone {
    private int zoneId;
    /**
     * Boxed Float with a default, so getLastTemperature has a value before any reading is set; the
     * float setter autoboxes.
     */
    private Float lastTemperature=22.5f;
    private Context ctx;

    private String lastTemperatureDate;

    /**
     * Public with no setter, so callers write it directly; getHumidity returns 0 until they do.
     */
    public int humidity=0;
    private String name;
    private float customTemperatureForManualMode;

    private Thermometer temperatureDevice;
    private ThermoZoneParams functionsParams;

    private ThermoProfileLevel currentProfileLevel=ThermoProfileLevel.T1;
    private ThermoMode currentMode=ThermoMode.AUTO;
    private SeasonName currentSeason;

    private boolean askingComfortTemperature=true;  // true=askingComfort - false askingEconomy
    private boolean askingDeumidification=false;

    private ThermoProfilesContainer profiles;
    public boolean managesRtx;

    /**
     * Always uses zone id 1. managesRtx goes to the Thermometer, but the field of the same name is
     * not assigned here, so it stays false.
     */
    public ThermoZone(Context ctx,boolean managesRtx){
        this.ctx=ctx;
        this.zoneId=1;
        this.temperatureDevice= new Thermometer(123456,1,managesRtx);

        // currentSeason has not been set yet at this point, so the params receive null as the
        // season.
        functionsParams= new ThermoZoneParams(this.zoneId,currentSeason);

    }



    /**
     * Leaves functionsParams, profiles and name null, and managesRtx false.
     */
    public ThermoZone(int zoneId, Context ctx, Thermometer th) {
        this.ctx = ctx;
        this.zoneId = zoneId;
        this.temperatureDevice=th;
    }

    /**
     * Compares only zone ids. It overloads rather than overrides Object.equals, so collections and
     * hashing do not call it. A null argument throws NullPointerException.
     */
    public boolean equals(ThermoZone th){
        return (th.getZoneId()==this.zoneId);
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Thermometer getTemperatureDevice() {
        return temperatureDevice;
    }

    public ThermoProfileLevel getCurrentProfileLevel() {
        return currentProfileLevel;
    }

    public void setCurrentProfileLevel(ThermoProfileLevel currentProfileLevel) {
        this.currentProfileLevel = currentProfileLevel;
    }

    public float getCustomTemperatureForManualMode() {
        return customTemperatureForManualMode;
    }

    public void setCustomTemperatureForManualMode(float customTemperatureForManualMode) {
        this.customTemperatureForManualMode = customTemperatureForManualMode;
    }

    public ThermoMode getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(ThermoMode currentMode) {

        this.currentMode = currentMode;
    }

    public SeasonName getCurrentSeason() {
        return currentSeason;
    }

    public void setCurrentSeason(SeasonName currentSeason) {
        this.currentSeason = currentSeason;
    }

    public Float getLastTemperature() {
        return lastTemperature;
    }

    public void setLastTemperature(float lastTemperature) {

        this.lastTemperature = lastTemperature;
    }

    public String getLastTemperatureDate() {
        return lastTemperatureDate;
    }

    public void setLastTemperatureDate(String lastTemperatureDate) {
        this.lastTemperatureDate = lastTemperatureDate;
    }

    public ThermoProfilesContainer getProfiles() {
        return profiles;
    }

    public void setProfiles(ThermoProfilesContainer profiles) {
        this.profiles = profiles;
    }

    public ThermoZoneParams getFunctionsParams() {
        return functionsParams;
    }

    public void setFunctionsParams(ThermoZoneParams functionsParams) {
        this.functionsParams = functionsParams;
    }



    public boolean isAskingComfortTemperature() {
        return askingComfortTemperature;
    }

    public boolean isAskingDeHumidification() { return askingDeumidification; }

    public void setAskingComfortTemperature(boolean askingComfortTemperature) {
        this.askingComfortTemperature = askingComfortTemperature;
    }

    public void setAskingDeHumidification(boolean askingDeHumidification) { this.askingDeumidification = askingDeHumidification; }

    public int getHumidity() {
        return humidity;
    }
}
