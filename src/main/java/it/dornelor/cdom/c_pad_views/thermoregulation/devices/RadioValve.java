package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ValveForceTypeByCentral;

import java.util.ArrayList;
import java.util.List;

/**
 * A radiator valve in one zone. It holds the status bits reported for it, the three settings with
 * their integer codes, and its active and past alarms.
 */
public class RadioValve extends RadioDevice {

    private int zoneId;         // ID of the zone it belongs to
    private ActuatorStateInFailure actuatorStateInFailure;
    private KeyBlock keyBlock;
    private ValveForceTypeByCentral forceCentral;
    /**
     * Starts as an empty list. getPastValveAlarms returns this same list, so changes made by
     * callers show up here.
     */
    private List<RadioValvePastAlams> pastAlarms = new ArrayList<RadioValvePastAlams>();
    /**
     * Null until setActiveAlarms is called. getActiveAlarmCount handles null, but getAlarms
     * requires a non-null value.
     */
    private RadioValveActiveAlarms alarms;
    private boolean timeoutTx; //Timeout Tx
    private boolean lowPower; //!< valve runned at least one time with a resistive load
    private boolean manuallyClosed;  /* the valve is manually closed If it is true the other
     status bit are invalid. */
    private boolean forcingByCDOM; //valve closed by CDOM
    private boolean openValve; //The force Bits are set by valve
    private boolean removed; //System removed the device from CDOM because did not answer too many times if it is removed pther status bits are invalid
    private boolean openDoor; //!< the device has received an Open State Notify bit (Reed)
    private boolean wrongWay; /* the actuator is stuck or its power supply is inverted
     other status bits are invalid */
    private boolean lowBattery; //!< Battery level is lower then minimun value
    //Comunication Error valve to cdom.
    private boolean errorBetweenCdomValve; //Comunication Error valve to cdom
    //Comunication Error cdom to valve.
    private boolean errorbetweenValveCdom; //Comunication Error cdom to valve.
    /**
     * Fixed by the constructor; there is no setter.
     */
    private boolean isMaster = false;

    /**
     * Constructor of RadioValve class object.
     * @param ID serial number of the valve
     * @param deviceType device type of the valve
     * @param isMaster whether the valve is the master of its zone
     */
    public RadioValve(int ID, DeviceType deviceType, boolean isMaster) {
        super(ID);
        super.setDeviceType(deviceType);
        this.isMaster = isMaster;
    }

    /**
     * Codes: CLOSE=0, OPEN=1, anything else 2. These do not follow the enum's declaration order
     * (OPEN is declared first), so ordinal() cannot replace this switch. A null argument throws
     * NullPointerException at the switch.
     */
    static public int GetIntValueOfActuatorStateInFailure(ActuatorStateInFailure actuatorStateInFailure) {
        int actuatorStateInFailureIntValue = 0;
        switch (actuatorStateInFailure) {
            case OPEN:
                actuatorStateInFailureIntValue = 1;
                break;
            case CLOSE:
                actuatorStateInFailureIntValue = 0;
                break;
            case AUTONOMOUS_THEMROREGULATION:
            default:
                actuatorStateInFailureIntValue = 2;
        }
        return actuatorStateInFailureIntValue;
    }

    /**
     * Inverse of GetIntValueOfActuatorStateInFailure. Any code other than 0 or 1 becomes
     * AUTONOMOUS_THEMROREGULATION, so 7 reads back as 2.
     */
    public void  SetActuatorStateInFailureByIntValue(int actuatorStateInFailureByActuatorStateInFailureValue){
        switch (actuatorStateInFailureByActuatorStateInFailureValue) {
            case 0:
                actuatorStateInFailure = ActuatorStateInFailure.CLOSE;
                break;
            case 1:
                actuatorStateInFailure = ActuatorStateInFailure.OPEN;
                break;
            case 2:
            default:
                actuatorStateInFailure = ActuatorStateInFailure.AUTONOMOUS_THEMROREGULATION;
                break;
        }
    }

    /**
     * Codes: NOT_ENABLE=0, ENABLE=1, anything else 2. A null argument throws NullPointerException.
     */
    static public int GetIntValueOfKeyBlock(KeyBlock keyBlock) {
        int keyBlockIntValue = 0;
        switch (keyBlock) {
            case ENABLE:
                keyBlockIntValue = 1;
                break;
            case NOT_ENABLE:
                keyBlockIntValue = 0;
                break;
            case LOCAL_SETTINGS:
            default:
                keyBlockIntValue = 2;
        }
        return keyBlockIntValue;
    }

    /**
     * Any code other than 0 or 1 becomes LOCAL_SETTINGS.
     */
    public void SetKeyBlockByIntValue(int keyBlockIntValue){
        switch (keyBlockIntValue) {
            case 0:
                keyBlock = KeyBlock.NOT_ENABLE;
                break;
            case 1:
                keyBlock = KeyBlock.ENABLE;
                break;
            case 2:
            default:
                keyBlock = KeyBlock.LOCAL_SETTINGS;
                break;
        }
    }

    public KeyBlock GetKeyBlock() {
        return keyBlock;
    }

    public void SetKeyBlockByValue(KeyBlock keyBlock) {
        this.keyBlock = keyBlock;
    }


    /**
     * Codes: DISABLE=0, ON=1, OFF=2, and any other constant gives 0. A null argument throws
     * NullPointerException.
     */
    static public int GetIntValueOfForceCentral(ValveForceTypeByCentral forceCentral) {
        int forceCentralIntValue = 0;
        switch (forceCentral) {
            case ON:
                forceCentralIntValue = 1;
                break;
            case OFF:
                forceCentralIntValue = 2;
                break;
            case DISABLE:
            default:
                forceCentralIntValue = 0;
        }
        return forceCentralIntValue;
    }


    /**
     * Any code other than 1 or 2 becomes DISABLE.
     */
    public void SetForceCentralByIntValue(int forceCentralValueByIntValue) {
        switch (forceCentralValueByIntValue) {
            case 1:
                forceCentral = ValveForceTypeByCentral.ON;
                break;
            case 2:
                forceCentral = ValveForceTypeByCentral.OFF;
                break;
            case 0:
            default:
                forceCentral = ValveForceTypeByCentral.DISABLE;
                break;
        }
    }

    public ValveForceTypeByCentral GetForceCentral() {
        return forceCentral;
    }

    public void SetForceCentralByValue(ValveForceTypeByCentral forceCentral) {
        this.forceCentral = forceCentral;
    }

    public ActuatorStateInFailure GetActuatorStateInFailure() {
        return actuatorStateInFailure;
    }

    public void SetActuatorStateInFailure(ActuatorStateInFailure actuatorStateInFailure) {
        this.actuatorStateInFailure = actuatorStateInFailure;
    }

    /**
     * Gives the same codes as GetIntValueOfActuatorStateInFailure. The two mappings must stay
     * identical, or values written through one will not match the other.
     */
    static public int GetIntValueActuatorStateInFailure(ActuatorStateInFailure actuatorStateInFailure) {
        int actuatorStateInFailureIntvalue = 0;
        switch (actuatorStateInFailure) {
            case OPEN:
                actuatorStateInFailureIntvalue = 1;
                break;
            case CLOSE:
                actuatorStateInFailureIntvalue = 0;
                break;
            case AUTONOMOUS_THEMROREGULATION:
            default:
                actuatorStateInFailureIntvalue = 2;
        }
        return actuatorStateInFailureIntvalue;
    }

    /**
     * get ID of the zone linked to this radioValve.
     * @return int zone ID
     */
    public int getZoneId() {
        return zoneId;
    }

    /**
     * Check if the valve is MASTER.
     * @return <code>true</code> if Valve is MASTER in it's zone.
     */
    public boolean IsMaster() { return isMaster; }

    /**
     * Append current Valve to a zone.
     * @param zoneId
     */
    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Get Timeout Transmitting Bit.
     */
    public boolean isTimeoutTx () {
        return timeoutTx;
    }

    /**
     * Set Timeout Transmitting Bit.
     * @param timeoutTx
     */
    public void setTimeoutTx (boolean timeoutTx) {
        this.timeoutTx = timeoutTx;
    }

    /**
     * Get Low Power Bit.
     */
    public boolean isLowPower () {
        return lowPower;
    }

    /**
     * Set Low Power Bit.
     * @param lowPower
     */
    public void setLowPower (boolean lowPower) {
        this.lowPower = lowPower;
    }

    /**
     * Get Manually Closed Bit to understand the Valve Manually Closed Status.
     */
    public boolean isManuallyClosed () {
        return manuallyClosed;
    }

    /**
     * Set Manually Closed Bit to understand the Valve Manually Closed Status.
     * @param manuallyClosed
     */
    public void setManuallyClosed (boolean manuallyClosed) {
        this.manuallyClosed = manuallyClosed;

    }

    /**
     * Get ForcingByCDOM Bit
     */
    public boolean isForcingByCDOM () {
        return forcingByCDOM;
    }

    /**
     * Set ForcingByCDOM Bit
     * @param forcingByCDOM
     */
    public void setForcingByCDOM (boolean forcingByCDOM) {
        this. forcingByCDOM = forcingByCDOM;
    }

    /**
     * GetOpenValve Bit
     */
    public boolean isOpenValve () {
        return openValve;
    }

    /**
     * Set OpenValve Bit
     * @param openValve
     */
    public void setOpenValve (boolean openValve) {
        this. openValve=openValve;
    }

    /**
     * Get Removed Valve Bit
     */
    public boolean isRemoved () {
        return removed;
    }

    /**
     * Set Removed Valve Bit
     * @param removed
     */
    public void setRemoved (boolean removed) {
        this.removed=removed;
    }

    /**
     * Get OpenDoor Bit
     */
    public boolean isOpenDoor () {
        return openDoor;
    }

    /**
     * Set OpenDoor Bit
     * @param openDoor
     */
    public void setOpenDoor (boolean openDoor) {
        this.openDoor = openDoor;
    }

    public boolean isWrongWay () {
        return wrongWay;
    }

    public void setWrongWay (boolean wrongWay) {
        this.wrongWay = wrongWay;
    }

    public boolean isLowBattery () {
        return lowBattery;
    }

    public void setLowBattery (boolean lowBattery) {
        this.lowBattery = lowBattery;
    }

    /**
     * Get Comunication Error valve to cdom Bit
     */
    public boolean isErrorBetweenCdomValve () {
        return errorBetweenCdomValve;
    }

    /**
     * Set  Comunication Error valve to cdom Bit
     * @param errorBetweenCdomValve
     */
    public void setErrorBetweenCdomValve (boolean errorBetweenCdomValve) {
        this.errorBetweenCdomValve = errorBetweenCdomValve;
    }

    /**
     * Get  Comunication Error cdom to valve  Bit
     */
    public boolean isErrorbetweenValveCdom () {
        return errorbetweenValveCdom;
    }

    /**
     * Set  Comunication Error cdom to valve  Bit.
     * @param errorbetweenValveCdom
     */
    public void setErrorbetweenValveCdom (boolean errorbetweenValveCdom) {
        this. errorbetweenValveCdom=errorbetweenValveCdom;
    }

    /**
     * set ActiveAlarms for Valve
     * @param alarms
     */
    public void setActiveAlarms(RadioValveActiveAlarms alarms) {
        this.alarms = alarms;
    }

    @Override
    public int getActiveAlarmCount(){
        return alarms == null? 0 : alarms.getAlarmsCount();
    }

    @Override
    public int getPastAlarmCount(){
        return pastAlarms == null ? 0 : pastAlarms.size();
    }

    /**
     * Requires setActiveAlarms to have been called with a non-null value.
     */
    public List<RadioValveAlarmMessage> getAlarms() {
        return alarms.getAlarms();
    }
    public List<RadioValvePastAlams> getPastValveAlarms(){
        return pastAlarms;
    }

    public void addRadioValvePastAlarms(RadioValvePastAlams alams){
        if (pastAlarms==null){
            pastAlarms = new ArrayList<RadioValvePastAlams>();
        }
        pastAlarms.add(alams);
    }

    /**
     * The integer codes sent for these values (CLOSE=0, OPEN=1, AUTONOMOUS_THEMROREGULATION=2) are
     * set by the conversion methods above, not by declaration order.
     */
    public enum ActuatorStateInFailure
    {
        OPEN,
        CLOSE,
        AUTONOMOUS_THEMROREGULATION
    } // this flag indicate if we forced the valve to be opened or closed in case of problems or not

    /**
     * Codes NOT_ENABLE=0, ENABLE=1, LOCAL_SETTINGS=2 come from the conversion methods. Reordering
     * these constants does not change them.
     */
    public enum KeyBlock {
        NOT_ENABLE,
        ENABLE,
        LOCAL_SETTINGS
    } // this flag states if pad can override function

}
