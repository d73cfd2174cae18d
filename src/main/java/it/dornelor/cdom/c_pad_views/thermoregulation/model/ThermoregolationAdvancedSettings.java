/*
 * Mutable holder for a thermostat's advanced settings: the auxiliary probe, the working season,
 * min/max limits for winter and summer each paired with an on/off flag, absolute temperatures and
 * set-point signs per season, the control algorithm, the temperature unit, the relay and zone 2
 * mapping. Every accessor reads or writes one field directly, with no validation and no ordering
 * between calls. Fields keep Java defaults (false, 0, null) until set. The auxiliary probe can be
 * set either as an enum or as an integer code, and GetAuxNtcAsInt turns it back into that code.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.model;

import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.TemperatureUnitMeasure;

public class ThermoregolationAdvancedSettings {

    public enum RelayWorkingMode {
        RELAY_PRESENT,
        RELAY_NOT_PRESENT,
        RELAY_PRESENT_BUT_NOT_USED,
        RELAY_THERMO_AUTOMATIC, //working with the thermo position
        RELAY_THERMO_MANUAL,//working manually
        RELAY_USED_N_1,//L1
        RELAY_USED_N_2,//L1-L2
        RELAY_USED_N_3// L1-L2-L3
    }

    /**
     * Declaration order gives ordinals 0 to 4, which differ from the integer codes used by
     * SetAuxNtc(int) and GetAuxNtcAsInt (Z1 has ordinal 1 but code 4), so ordinal() cannot stand
     * in for those methods.
     */
    public enum AuxNtc{
        NOT_USED,
        Z1,
        Z2,
        EXT,
        T_FLOOR
    }

    public enum ThermoModeAlgorithm {
        STANDARD,
        SMART,
        ECONOMY,
        SMART_ECONOMY
    }

    //Private
    private boolean insideNtcIsEnable;
    /**
     * Stays null until SetSeasonWorking is called; no default season is chosen here.
     */
    private SeasonName seasonWorking;
    private AuxNtc auxNtc;
    /**
     * Each limit value is stored apart from its flag, so setting a limit does not turn it on, and
     * clearing a flag keeps the last value.
     */
    private boolean tMaxWinterLimitationIsActive;
    private float tMaxWinterLimit;
    private boolean tMinWinterLimitationIsActive;
    private float tMinWinterLimit;
    private boolean tMaxSummerLimitationIsActive;
    private float tMaxSummerLimit;
    private boolean tMinSummerLimitationIsActive;
    private float tMinSummerLimit;
    private ThermoModeAlgorithm thermoModeAlgorithm;
    /**
     * Stored exactly as given, with no conversion to or from unitMeasure and no check against the
     * min/max limits.
     */
    private float tAbsWinter;
    private float tAbsSummer;
    private TemperatureUnitMeasure unitMeasure;
    /**
     * Plain int with no range check; whatever the caller passes is returned unchanged by
     * GetWinterSetPointSign.
     */
    private int winterSetPointSign;
    private boolean avoidTAbsWinter;
    private int summerSetPointSign;
    private boolean avoidTAbsSummer;
    private Relay relay;
    private boolean isZone2Mapped;

    public AuxNtc GetAuxNtc(){
        return auxNtc;
    }

    /**
     * Maps to the integer codes read by SetAuxNtc(int): EXT=2, Z1=4, Z2=1, T_FLOOR=3, any other value gives
     * 0. Throws NullPointerException if auxNtc was never set, because Java switches on a null enum
     * throw.
     */
    public int GetAuxNtcAsInt(){
        switch (auxNtc){
            case EXT: return 2;
            case Z1: return 4;
            case Z2: return 1;
            case T_FLOOR: return 3;
            default: return 0;
        }
    }

    public boolean InsideNtcIsEnable(){
        return insideNtcIsEnable;
    }

    public SeasonName GetSeasonWorking(){
        return seasonWorking;
    }

    public boolean GetTMaxWinterLimitationIsActive(){
        return tMaxWinterLimitationIsActive;
    }

    public float GetTMaxWinterLimit(){
        return tMaxWinterLimit;
    }

    public boolean GetTMinWinterLimitationIsActive(){
        return tMinWinterLimitationIsActive;
    }

    public float GetTMinWinterLimit(){
        return tMinWinterLimit;
    }

    public boolean GetTMaxSummerLimitationIsActive(){
        return tMaxSummerLimitationIsActive;
    }

    public float GetTMaxSummerLimit(){
        return tMaxSummerLimit;
    }

    public boolean GetTMinSummerLimitationIsActive(){
        return tMinSummerLimitationIsActive;
    }

    public float GetTMinSummerLimit(){
        return tMinSummerLimit;
    }

    public ThermoModeAlgorithm GetThermoModeAlgorithm(){
        return thermoModeAlgorithm;
    }

    public TemperatureUnitMeasure GetUnitMeasure(){
        return unitMeasure;
    }

    public float GetTAbsWinter(){
        return  tAbsWinter;
    }

    public float GetTAbsSummer(){
        return tAbsSummer;
    }

    public int GetWinterSetPointSign(){
        return winterSetPointSign;
    }

    public boolean GetAvoidTAbsWinter(){
        return avoidTAbsWinter;
    }

    public int GetSummerSetPointSign(){
        return summerSetPointSign;
    }

    public boolean GetAvoidTAbsSummer(){
        return avoidTAbsSummer;
    }

    public Relay GetRelay(){
        return relay;
    }

    public boolean GetIsZone2Mapped(){
        return isZone2Mapped;
    }

    public void SetAuxNtc(AuxNtc auxNtc){
        this.auxNtc = auxNtc;
    }

    /**
     * Overload of the getter's name: with a boolean argument it acts as the setter for
     * insideNtcIsEnable.
     */
    public void InsideNtcIsEnable(boolean isEnable){
        this.insideNtcIsEnable = isEnable;
    }

    /**
     * Inverse of GetAuxNtcAsInt, so each enum value round-trips through its code, for example Z1
     * -> 4 -> Z1.
     */
    public void SetAuxNtc(int value){
        switch (value){
            case 3: {auxNtc = AuxNtc.T_FLOOR; break;}
            case 1: {auxNtc = AuxNtc.Z2; break;}
            case 4: {auxNtc = AuxNtc.Z1; break;}
            case 2: {auxNtc = AuxNtc.EXT; break;}
            // 0, negative values and anything above 4 all give NOT_USED, which GetAuxNtcAsInt
            // turns back into 0.
            default:
                auxNtc = AuxNtc.NOT_USED;
                break;
        }
    }

    public void SetSeasonWorking(SeasonName seasonName){
        this.seasonWorking = seasonName;
    }

    public void SetTMaxWinterLimitationIsActive(boolean isActive){
        this.tMaxWinterLimitationIsActive = isActive;
    }

    public void SetTMaxWinterLimit(float value){
        this.tMaxWinterLimit = value;
    }

    public void SetTMinWinterLimitationIsActive(boolean isActive){
        this.tMinWinterLimitationIsActive = isActive;
    }

    public void SetTMinWinterLimit(float value){
        this.tMinWinterLimit = value;
    }

    public void SetTMaxSummerLimitationIsActive(boolean isActive){
        this.tMaxSummerLimitationIsActive = isActive;
    }

    public void SetTMaxSummerLimit(float value){
        this.tMaxSummerLimit = value;
    }

    public void SetTMinSummerLimitationIsActive(boolean isActive){
        this.tMinSummerLimitationIsActive = isActive;
    }

    public void SetTMinSummerLimit(float value){
        this.tMinSummerLimit = value;
    }

    public void SetThermoModeAlgorithm(ThermoModeAlgorithm algorithm){
        this.thermoModeAlgorithm = algorithm;
    }

    public void SetUnitMeasure(TemperatureUnitMeasure unitMeasure){
        this.unitMeasure = unitMeasure;
    }

    /**
     * Overwrites the value without touching avoidTAbsWinter, so the stored temperature and the
     * flag can be changed independently.
     */
    public void SetTAbsWinter(float value){
        this.tAbsWinter= value;
    }

    public void SetTAbsSummer(float value){
        this.tAbsSummer = value;
    }

    public void SetWinterSetPointSign(int value){
        this.winterSetPointSign = value;
    }

    public void SetAvoidTAbsWinter(boolean isEnabled){
        this.avoidTAbsWinter = isEnabled;
    }

    public void SetSummerSetPointSign(int value){
        this.summerSetPointSign = value;
    }

    public void SetAvoidTAbsSummer(boolean isEnabled){
        this.avoidTAbsSummer = isEnabled;
    }

    public void SetIsZone2Mapped(boolean isMapped){
        this.isZone2Mapped = isMapped;
    }

    /**
     * Keeps the reference passed in; passing null clears the relay, and GetRelay then returns
     * null.
     */
    public void SetRelay(Relay relay){
        this.relay = relay;
    }

}
