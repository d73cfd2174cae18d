/*
 * Keeps the system-wide thermoregulation state that sits above the individual zones. This covers
 * the ThermoZone list, season and shared mode, per-season T3 set points, temporary-mode and
 * cleaning counters, heating and cooling credits, easy-mode schedule strings and night decreases,
 * the temperature unit, min/max thresholds, external-sensor settings and a ValveSettingsViewModel
 * reference. The Android Context is passed up to ThermoManager. The two constructors start from
 * different states: the Context-only one seeds a single configured zone, and the list one only
 * stores the list. Every setter just assigns its field, so the season and mode held here never
 * reach the zones unless callers set them on each zone too.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import android.content.Context;

import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ValveSettingsViewModel;
import it.dornelor.cdom.tools.enumerator.ExternalSensorWorkingMode;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.TemperatureUnitMeasure;
import it.dornelor.cdom.tools.enumerator.ThermoMode;
import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;

import java.util.ArrayList;
import java.util.List;

public class ThermoZonesContainer extends ThermoManager {
    /**
     * Kept in insertion order, and getZone scans it in that order.
     */
    private List<ThermoZone> zones;
    private ValveSettingsViewModel valveSettingsViewModel;

    private boolean smartModeEnabled;
    private boolean economyModeEnabled;
    private boolean antiFreezeEnabled;

    private boolean antiHeatEnabled;
    private ExternalSensorWorkingMode externalSensorWorkingMode;
    private int zoneIdForExternalSensor;

    private String easyModeHeatingActivationTime;
    private String easyModeHeatingSwitchOffTime;
    private String easyModeCoolingActivationTime;
    private String easyModeCoolingSwitchOffTime;

    private float t3SetPointWinter;
    private float t3SetPointSummer;

    private SeasonName currentSeason;
    private ThermoMode currentSharedThermoMode;

    /**
     * Only stored here; nothing in this class counts it down.
     */
    private int temporaryModeRemainingMinutes;


    private float lastHeatingCreditCharged;
    private float remainingHeatingCredit;
    private float lastCoolingCreditCharged;
    private float remainigCoolingCredit;

    /**
     * 60 * 60 = 3600 seconds, one hour, by default. Unlike temporaryModeRemainingMinutes, this
     * counter is kept in seconds.
     */
    private int cleaningRemainigSeconds = 60 * 60;  //N.B.: value in seconds!!!

    private boolean easyModeComfortEnabled = false;
    /**
     * Defaults of 3 for heating and 2 for cooling are plain floats with no unit attached.
     */
    private float nightDecreaseEasyModeHeating = 3;

    private float nightDecreaseEasyModeCooling = 2;

    private TemperatureUnitMeasure currentTemperatureUnitMeasure = TemperatureUnitMeasure.CELSIUS;

    private boolean oneZoneAskingComfortTemperature = false;

    /**
     * Defaults are 28.5 and 16. Nothing here checks or clamps any set point against them.
     */
    private float maxTemperatureThreshold = 28.5f;
    private float minTemperatureThreshold = 16f;

    /**
     * The caller's list is stored directly with no copy, so later changes made through either
     * reference are seen by both. All other fields keep Java defaults or their initializers:
     * currentSeason and currentSharedThermoMode are null, and both T3 set points are 0, so
     * getT3SetPoint returns 0 through the summer branch.
     */
    public ThermoZonesContainer(List<ThermoZone> zones, Context context) {
        super(context);
        this.zones = zones;
    }

    /**
     * Sets the container to WINTER and AUTO and gives the seeded zone the same values, so the two
     * agree at start. The T3 set points start at 15 for winter and 30 for summer.
     */
    public ThermoZonesContainer(Context context) {
        super(context);
        zones = new ArrayList<>();
        antiFreezeEnabled = false;
        t3SetPointWinter = 15;
        t3SetPointSummer = 30;
        currentSeason = SeasonName.WINTER;
        currentSharedThermoMode = ThermoMode.AUTO;
        temporaryModeRemainingMinutes = 0;
        ThermoZone thermoZone = new ThermoZone(context, false);
        // The zone must be added before the zones.get(0) calls below. Because the list was just
        // created empty, index 0 is this new zone.
        zones.add(thermoZone);
        zones.get(0).setCurrentSeason(SeasonName.WINTER);
        zones.get(0).setCurrentMode(ThermoMode.AUTO);
        zones.get(0).setName("Zona 1");
        zones.get(0).setCurrentProfileLevel(ThermoProfileLevel.T_ABSENCE);
        // Overrides the seeded zone's winter T1 set point with 21.5 through its function params.
        zones.get(0).getFunctionsParams().setWinterT1Setpoint(21.5f);
    }




    public List<ThermoZone> getZones() {
        return zones;
    }

    /**
     * Linear scan that returns the first zone whose id matches, so with duplicate ids the earlier
     * zone wins. An unknown id or an empty list gives null, which callers must check.
     */
    public ThermoZone getZone(int id) {
        for (ThermoZone zone : zones) {
            if (zone.getZoneId() == id)
                return zone;
        }
        return null;
    }

    public boolean isSmartModeEnabled() {
        return smartModeEnabled;
    }

    public void setSmartModeEnabled(boolean smartModeEnabled) {
        this.smartModeEnabled = smartModeEnabled;
    }

    public boolean isEconomyModeEnabled() {
        return economyModeEnabled;
    }

    public void setEconomyModeEnabled(boolean economyModeEnabled) {
        this.economyModeEnabled = economyModeEnabled;
    }

    public SeasonName getCurrentSeason() {
        return currentSeason;
    }

    /**
     * Only this field changes. The zones keep their own season, and getT3SetPoint switches branch
     * at once.
     */
    public void setCurrentSeason(SeasonName currentSeason) {
        this.currentSeason = currentSeason;
    }

    public int getCleaningRemainigSeconds() {
        return cleaningRemainigSeconds;
    }

    /**
     * Takes a value in seconds. Nothing here decrements it.
     */
    public void setCleaningRemainigSeconds(int cleaningRemainigSeconds) {
        this.cleaningRemainigSeconds = cleaningRemainigSeconds;
    }


    public int getTemporaryModeRemainingMinutes() {
        return temporaryModeRemainingMinutes;
    }

    public void setTemporaryModeRemainingMinutes(int temporaryModeRemainingMinutes) {
        this.temporaryModeRemainingMinutes = temporaryModeRemainingMinutes;
    }


    public float getT3SetPointWinter() {
        return t3SetPointWinter;
    }

    public void setT3SetPointWinter(float t3SetPointWinter) {
        this.t3SetPointWinter = t3SetPointWinter;
    }

    public boolean isAntiFreezeEnabled() {
        return antiFreezeEnabled;
    }

    public void setAntiFreezeEnabled(boolean antiFreezeEnabled) {
        this.antiFreezeEnabled = antiFreezeEnabled;
    }

    public float getT3SetPointSummer() {
        return t3SetPointSummer;
    }

    /**
     * WINTER returns t3SetPointWinter (15 from the Context constructor). SUMMER, any other value
     * and null return t3SetPointSummer (30).
     */
    public float getT3SetPoint() {
        if(currentSeason == SeasonName.WINTER){
            return t3SetPointWinter;
        }
        else{
            return t3SetPointSummer;
        }
    }

    public void setT3SetPointSummer(float t3SetPointSummer) {
        this.t3SetPointSummer = t3SetPointSummer;
    }

    public boolean isAntiHeatEnabled() {
        return antiHeatEnabled;
    }

    public void setAntiHeatEnabled(boolean antiHeatEnabled) {
        this.antiHeatEnabled = antiHeatEnabled;
    }


    public ThermoMode getCurrentSharedThermoMode() {
        return currentSharedThermoMode;
    }

    /**
     * Does not change any zone's own mode.
     */
    public void setCurrentSharedThermoMode(ThermoMode currentSharedThermoMode) {
        this.currentSharedThermoMode = currentSharedThermoMode;
    }

    public boolean isEasyModeComfortEnabled() {
        return easyModeComfortEnabled;
    }

    public void setEasyModeComfortEnabled(boolean easyModeComfortEnabled) {
        this.easyModeComfortEnabled = easyModeComfortEnabled;
    }

    public float getNightDecreaseEasyModeHeating() {
        return nightDecreaseEasyModeHeating;
    }

    public void setNightDecreaseEasyModeHeating(float nightDecreaseEasyModeHeating) {
        this.nightDecreaseEasyModeHeating = nightDecreaseEasyModeHeating;
    }


    public float getNightDecreaseEasyModeCooling() {
        return nightDecreaseEasyModeCooling;
    }

    public void setNightDecreaseEasyModeCooling(float nightDecreaseEasyModeCooling) {
        this.nightDecreaseEasyModeCooling = nightDecreaseEasyModeCooling;
    }


    public TemperatureUnitMeasure getCurrentTemperatureUnitMeasure() {
        return currentTemperatureUnitMeasure;
    }

    /**
     * Only records the unit; stored temperatures and thresholds are not converted when it changes.
     */
    public void setCurrentTemperatureUnitMeasure(TemperatureUnitMeasure currentTemperatureUnitMeasure) {
        this.currentTemperatureUnitMeasure = currentTemperatureUnitMeasure;
    }

    public float getLastHeatingCreditCharged() {
        return lastHeatingCreditCharged;
    }

    public void setLastHeatingCreditCharged(float lastHeatingCreditCharged) {
        this.lastHeatingCreditCharged = lastHeatingCreditCharged;
    }

    public float getRemainingHeatingCredit() {
        return remainingHeatingCredit;
    }

    public void setRemainingHeatingCredit(float remainingHeatingCredit) {
        this.remainingHeatingCredit = remainingHeatingCredit;
    }

    public float getLastCoolingCreditCharged() {
        return lastCoolingCreditCharged;
    }

    public void setLastCoolingCreditCharged(float lastCoolingCreditCharged) {
        this.lastCoolingCreditCharged = lastCoolingCreditCharged;
    }

    public float getRemainigCoolingCredit() {
        return remainigCoolingCredit;
    }

    public void setRemainigCoolingCredit(float remainigCoolingCredit) {
        this.remainigCoolingCredit = remainigCoolingCredit;
    }

    public float getMaxTemperatureThreshold() {
        return maxTemperatureThreshold;
    }

    public void setMaxTemperatureThreshold(float maxTemperatureThreshold) {
        this.maxTemperatureThreshold = maxTemperatureThreshold;
    }

    public float getMinTemperatureThreshold() {
        return minTemperatureThreshold;
    }

    public void setMinTemperatureThreshold(float minTemperatureThreshold) {
        this.minTemperatureThreshold = minTemperatureThreshold;
    }

    public boolean isOneZoneAskingComfortTemperature() {
        return oneZoneAskingComfortTemperature;
    }

    /**
     * A stored flag, set by callers; it is not derived from the zones here.
     */
    public void setOneZoneAskingComfortTemperature(boolean oneZoneAskingComfortTemperature) {
        this.oneZoneAskingComfortTemperature = oneZoneAskingComfortTemperature;
    }

    /**
     * Null until setExternalSensorWorkingMode is called, and zoneIdForExternalSensor reads 0 until
     * set.
     */
    public ExternalSensorWorkingMode getExternalSensorWorkingMode() {
        return externalSensorWorkingMode;
    }

    public int getZoneIdForExternalSensor() {
        return zoneIdForExternalSensor;
    }

    public void setZoneIdForExternalSensor(int zoneIdForExternalSensor) {
        this.zoneIdForExternalSensor = zoneIdForExternalSensor;
    }

    public void setExternalSensorWorkingMode(ExternalSensorWorkingMode externalSensorWorkingMode) {
        this.externalSensorWorkingMode = externalSensorWorkingMode;
    }

    /**
     * The easy-mode time strings are stored as given, with no parsing or validation, and are null
     * until set.
     */
    public String getEasyModeHeatingActivationTime() {
        return easyModeHeatingActivationTime;
    }

    public void setEasyModeHeatingActivationTime(String easyModeHeatingActivationTime) {
        this.easyModeHeatingActivationTime = easyModeHeatingActivationTime;
    }

    public String getEasyModeHeatingSwitchOffTime() {
        return easyModeHeatingSwitchOffTime;
    }

    public void setEasyModeHeatingSwitchOffTime(String easyModeHeatingSwitchOffTime) {
        this.easyModeHeatingSwitchOffTime = easyModeHeatingSwitchOffTime;
    }

    public String getEasyModeCoolingActivationTime() {
        return easyModeCoolingActivationTime;
    }

    public void setEasyModeCoolingActivationTime(String easyModeCoolingActivationTime) {
        this.easyModeCoolingActivationTime = easyModeCoolingActivationTime;
    }

    public String getEasyModeCoolingSwitchOffTime() {
        return easyModeCoolingSwitchOffTime;
    }

    public void setEasyModeCoolingSwitchOffTime(String easyModeCoolingSwitchOffTime) {
        this.easyModeCoolingSwitchOffTime = easyModeCoolingSwitchOffTime;
    }

    /**
     * These two accessors start with a capital letter, unlike the rest of the class. The reference
     * is null until this is called.
     */
    public void SetValveSettingsViewModel(ValveSettingsViewModel valveSettingsViewModel) {
          this.valveSettingsViewModel = valveSettingsViewModel;
    }

    public ValveSettingsViewModel GetValveSettingsViewModel() {
        return valveSettingsViewModel;
    }
}
