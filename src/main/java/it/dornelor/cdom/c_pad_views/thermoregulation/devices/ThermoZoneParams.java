/*
 * Holds one zone's thermoregulation settings: separate winter and summer values for the T1 and T2
 * set points, a hysteresis, easy-mode and manual set points, an NTC offset, humidity thresholds
 * and a registered hygrometer zone id. Several values pair with a boolean "new" flag that the
 * class only stores, so callers must raise and clear each flag themselves. The season-aware T1/T2
 * accessors pick the winter or summer field from currentSeason, which only the two-argument
 * constructor can set.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.SeasonName;

public class ThermoZoneParams {
    /**
     * There is no setter, so this value is fixed at construction. It is null when the one-argument
     * constructor is used.
     */
    private SeasonName currentSeason;
    private int zoneId;

    /**
     * Starting values are winter T1 21, summer T1 22.5, winter T2 22.5 and summer T2 20, and each
     * holds until a setter replaces it.
     */
    private float winterT1SetPoint = 21;
    /**
     * Changes only through setNewWinterT1SetPoint; setWinterT1Setpoint and setT1SetPoint leave it
     * untouched, and the same holds for the other "new" flags.
     */
    private boolean newWinterT1SetPoint = false;

    private float summerT1SetPoint = 22.5f;
    private boolean newSummerT1SetPoint = false;

    private float winterT2SetPoint = 22.5f;
    private boolean newWinterT2SetPoint = false;

    private float summerT2SetPoint = 20;
    private boolean newSummerT2SetPoint = false;

    /**
     * hysteresis, manualModeSetPoint, offsetNTC and the humidity ints have no initializer, so they
     * read 0 until set.
     */
    private float hysteresis;
    private boolean isNewHysteresisValue = false;

    /**
     * No season-aware accessor chooses between these two, so callers read the winter value (23) or
     * the summer value (25) directly.
     */
    private float easyModeWinterSetPoint = 23;
    private float easyModeSummerSetPoint = 25;

    private float manualModeSetPoint;

    private float offsetNTC;
    private boolean modifiedByUser;
    private boolean isNewoffsetNTCValue = false;

    /*
    * Humidity management
    * */
    private int humidityThresholdReduction;
    private int humidityHysteresisThresholdReduction;

    private int humidityThresholdOffCooling;
    private int humidityHysteresisThresholdOffCooling;

    private int zoneTh;

    /**
     * With currentSeason left null, getT1SetPoint returns summerT1SetPoint (22.5 by default) and
     * getT2SetPoint returns summerT2SetPoint (20).
     */
    public ThermoZoneParams(int zoneId) {
        this.zoneId = zoneId;
    }

    public ThermoZoneParams(int zoneId, SeasonName currentSeason) {
        this.zoneId = zoneId;
        this.currentSeason = currentSeason;
    }

    public int getZoneId() {
        return zoneId;
    }

    public float getWinterT1SetPoint() {
        return winterT1SetPoint;
    }

    /**
     * Writes the winter field whatever currentSeason is.
     */
    public void setWinterT1Setpoint(float winterT1SetPoint) {
        this.winterT1SetPoint = winterT1SetPoint;
    }

    public boolean isNewWinterT1SetPoint() {
        return newWinterT1SetPoint;
    }

    public void setNewWinterT1SetPoint(boolean newWinterT1SetPoint) {
        this.newWinterT1SetPoint = newWinterT1SetPoint;
    }

    public float getSummerT1SetPoint() {
        return summerT1SetPoint;
    }

    public void setSummerT1SetPoint(float summerT1SetPoint) {
        this.summerT1SetPoint = summerT1SetPoint;
    }

    public boolean isNewSummerT1SetPoint() {
        return newSummerT1SetPoint;
    }

    public void setNewSummerT1SetPoint(boolean newSummerT1SetPoint) {
        this.newSummerT1SetPoint = newSummerT1SetPoint;
    }

    public float getWinterT2SetPoint() {
        return winterT2SetPoint;
    }

    public void setWinterT2SetPoint(float winterT2SetPoint) {
        this.winterT2SetPoint = winterT2SetPoint;
    }

    public boolean isNewWinterT2SetPoint() {
        return newWinterT2SetPoint;
    }

    public void setNewWinterT2SetPoint(boolean newWinterT2SetPoint) {
        this.newWinterT2SetPoint = newWinterT2SetPoint;
    }

    public float getSummerT2SetPoint() {
        return summerT2SetPoint;
    }

    public void setSummerT2SetPoint(float summerT2SetPoint) {
        this.summerT2SetPoint = summerT2SetPoint;
    }

    public boolean isNewSummerT2SetPoint() {
        return newSummerT2SetPoint;
    }

    public void setNewSummerT2SetPoint(boolean newSummerT2SetPoint) {
        this.newSummerT2SetPoint = newSummerT2SetPoint;
    }

    /**
     * Only WINTER selects the winter field; SUMMER, any other SeasonName and null all return
     * summerT1SetPoint. With the defaults, WINTER gives 21 and anything else gives 22.5.
     */
    public float getT1SetPoint() {
        if(currentSeason == SeasonName.WINTER){
            return winterT1SetPoint;
        }
        else{
            return summerT1SetPoint;
        }
    }

    /**
     * The value goes to whichever field currentSeason selects, despite the parameter name: outside
     * WINTER it overwrites summerT1SetPoint. newWinterT1SetPoint and newSummerT1SetPoint are not
     * raised.
     */
    public void setT1SetPoint(float winterT1SetPoint) {
        if(currentSeason == SeasonName.WINTER){
            this.winterT1SetPoint = winterT1SetPoint;
        }
        else{
            this.summerT1SetPoint = winterT1SetPoint;
        }
    }

    /**
     * WINTER writes winterT2SetPoint; every other season, null included, writes summerT2SetPoint.
     * No "new" flag changes.
     */
    public void setT2SetPoint(float winterT2SetPoint) {
        if(currentSeason == SeasonName.WINTER){
            this.winterT2SetPoint = winterT2SetPoint;
        }
        else{
            this.summerT2SetPoint = winterT2SetPoint;
        }
    }

    /**
     * With the defaults this returns 22.5 in WINTER and 20 otherwise.
     */
    public float getT2SetPoint() {
        if(currentSeason == SeasonName.WINTER){
            return winterT2SetPoint;
        }
        else{
            return summerT2SetPoint;
        }

    }

    public float getHysteresis() {
        return hysteresis;
    }

    /**
     * isNewHysteresisValue stays as it was, so call setNewHysteresisValue separately if the change
     * must be flagged.
     */
    public void setHysteresis(float hysteresis) {
        this.hysteresis = hysteresis;
    }

    public float getEasyModeWinterSetPoint() {
        return easyModeWinterSetPoint;
    }

    public void setEasyModeWinterSetPoint(float easyModeWinterSetPoint) {
        this.easyModeWinterSetPoint = easyModeWinterSetPoint;
    }

    public float getEasyModeSummerSetPoint() {
        return easyModeSummerSetPoint;
    }

    public void setEasyModeSummerSetPoint(float easyModeSummerSetPoint) {
        this.easyModeSummerSetPoint = easyModeSummerSetPoint;
    }

    public float getManualModeSetPoint() {
        return manualModeSetPoint;
    }

    public void setManualModeSetPoint(float manualModeSetPoint) {
        this.manualModeSetPoint = manualModeSetPoint;
    }

    public float getOffsetNTC() {
        return offsetNTC;
    }

    /**
     * isNewoffsetNTCValue and modifiedByUser are not touched here and must be set on their own.
     */
    public void setOffsetNTC(float offsetNTC) {
        this.offsetNTC = offsetNTC;
    }

    public boolean getModifiedByUser() {
        return modifiedByUser;
    }

    public void setModifiedByUser(boolean modifiedByUser) {
        this.modifiedByUser = modifiedByUser;
    }

    public boolean isNewoffsetNTCValue() {
        return isNewoffsetNTCValue;
    }

    public void setNewoffsetNTCValue(boolean newoffsetNTCValue) {
        isNewoffsetNTCValue = newoffsetNTCValue;
    }

    public boolean isNewHysteresisValue() {
        return isNewHysteresisValue;
    }

    public void setNewHysteresisValue(boolean newHysteresisValue) {
        isNewHysteresisValue = newHysteresisValue;
    }

    /**
     * getUrS1/setUrS1 read and write humidityThresholdReduction. The HyS1, UrS2 and HyS2 pairs map
     * in the same way to humidityHysteresisThresholdReduction, humidityThresholdOffCooling and
     * humidityHysteresisThresholdOffCooling.
     */
    public int getUrS1() {
        return humidityThresholdReduction;
    }

    public void setUrS1(int humidityThresholdReduction) {
        this.humidityThresholdReduction = humidityThresholdReduction;
    }

    public int getHyS1() {
        return humidityHysteresisThresholdReduction;
    }

    public void setHyS1(int humidityHysteresisThresholdReduction) {
        this.humidityHysteresisThresholdReduction = humidityHysteresisThresholdReduction;
    }

    public int getUrS2() {
        return humidityThresholdOffCooling;
    }

    public void setUrS2(int humidityThresholdOffCooling) {
        this.humidityThresholdOffCooling = humidityThresholdOffCooling;
    }

    public int getHyS2() {
        return humidityHysteresisThresholdOffCooling;
    }

    public void setHyS2(int humidityHysteresisThresholdOffCooling) {
        this.humidityHysteresisThresholdOffCooling = humidityHysteresisThresholdOffCooling;
    }

    /**
     * Stores into zoneTh, which is reachable only through this pair of accessors.
     */
    public void setIdZoneHygrometerRegistered(int zoneTh) {
        this.zoneTh = zoneTh;
    }

    public int getIdZoneHygrometerRegistered() {
        return this.zoneTh;
    }
}
