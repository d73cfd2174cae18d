package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.ResetReason;

/**
 * Base data for every radio device: identity, link quality, battery and transmission flags. The
 * serial number is fixed by the constructor. deviceType stays null until a subclass or
 * setDeviceType assigns it.
 */
public class RadioDevice {
    protected DeviceType deviceType;
    protected String name;                  //!< friendly name of radio device
    protected boolean transmittedAtLeastOnce;       // transmitted at least once after it was declared by mobile app
    protected boolean transmittedAtLeastOnceInTest; // transmitted at least once during test
    protected boolean transmittedAtLeastOnce24h; // Transmitted at leat one in the last 24h
    protected float rssiFromDevice;         //Rssi that the device receives from the central unit.
    protected String lastRssiDate;           // date TX from which rssi from device.
    protected int rssiLastNoise;   // dBm
    protected String rssiLastNoiseDate;  // ultima data di calcolo del rumore
    protected int rssiLastNoiseFromCPad;  // dBm
    protected int rssiFromCpad;
    protected String fwRevision;
    protected int txRate;                    //number of trasmission result for press of the button
    protected ResetReason resetReason;      //!< reason of the last reset
    protected float batteryLevel;           //%
    /**
     * Held as a float but used as a code: 0, 1 or 2.
     */
    protected float batteryType;            // 0 non significativo; 1 standard (ad esempio rilevatori); 2 plus (ad esempio RTXL)
    protected boolean significativeBatteryType;
    protected int serialNumber;            //!< serial number of the device
    protected ManufacturerID manufacturerId;  //!< manufacturerID

    /**
     * The only place serialNumber is set; there is no setter.
     */
    public RadioDevice (int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Returns Device Type for this radioDevice object
     */
    public DeviceType getDeviceType(){ return deviceType;}

    /**
     * Subclass constructors call this or assign the field directly. A later call replaces their
     * value.
     */
    public void setDeviceType(DeviceType deviceType){
        this.deviceType = deviceType;
    }

    /**
     * Returns Serial Number for this radioDevice object
     */
    public int getSerialNumber () { return serialNumber; }

    public ManufacturerID getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(ManufacturerID manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    /**
     * Get Device Name
     * @return String name of device
     */
    public String getName() {
        return name;
    }

    /**
     * Set Device name
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Check if RadioDevice transmitted at least once.
     * @return boolean
     */
    public boolean getTransmittedAtLeastOnce() {
        return transmittedAtLeastOnce;
    }

    /**
     * Set if RadiorDevice transmitted at least Once.
     * @param transmittedAtLeastOnce
     */
    public void setTransmittedAtLeastOnce(boolean transmittedAtLeastOnce) {
        this.transmittedAtLeastOnce = transmittedAtLeastOnce;
    }

    /**
     * Get Boolean if Device Transmitted in test process.
     */
    public boolean getTransmittedAtLeastOnceInTest() {
        return transmittedAtLeastOnceInTest;
    }

    /**
     * Set if Device Transmitted in test process.
     * @param transmittedAtLeastOnceInTest
     */
    public void setTransmittedAtLeastOnceInTest(boolean transmittedAtLeastOnceInTest) {
        this.transmittedAtLeastOnceInTest = transmittedAtLeastOnceInTest;
    }

    public boolean getTransmittedAtLeastOnce24h() {
        return transmittedAtLeastOnce24h;
    }

    public void setTransmittedAtLeastOnce24h(boolean transmittedAtLeastOnce24h) {
        this.transmittedAtLeastOnce24h = transmittedAtLeastOnce24h;
    }

    public float getRssiFromDevice() {
        return rssiFromDevice;
    }

    public void setRssiFromDevice(float rssiFromDevice) {
        this.rssiFromDevice = rssiFromDevice;
    }

    public String getLastRssiDate() {
        return lastRssiDate;
    }

    public void setLastRssiDate(String lastRssiDate) {
        this.lastRssiDate = lastRssiDate;
    }

    public int getRssiLastNoise() {
        return rssiLastNoise;
    }

    public void setRssiLastNoise(int rssiLastNoise) {
        this.rssiLastNoise = rssiLastNoise;
    }

    public String getRssiLastNoiseDate() {
        return rssiLastNoiseDate;
    }

    public void setRssiLastNoiseDate(String rssiLastNoiseDate) {
        this.rssiLastNoiseDate = rssiLastNoiseDate;
    }

    public int getRssiLastNoiseFromCPad() {
        return rssiLastNoiseFromCPad;
    }

    public void setRssiLastNoiseFromCPad(int rssiLastNoiseFromCPad) {
        this.rssiLastNoiseFromCPad = rssiLastNoiseFromCPad;
    }

    public int getRssiFromCpad() {
        return rssiFromCpad;
    }

    public void setRssiFromCpad(int rssiFromCpad) {
        this.rssiFromCpad = rssiFromCpad;
    }

    public String getFwRevision() {
        return fwRevision;
    }

    public void setFwRevision(String fwRevision) {
        this.fwRevision = fwRevision;
    }

    public int getTxRate() {
        return txRate;
    }

    public void setTxRate(int txRate) {
        this.txRate = txRate;
    }

    public ResetReason getResetReason() {
        return resetReason;
    }

    public void setResetReason(ResetReason resetReason) {
        this.resetReason = resetReason;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public float getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(float batteryType) {
        this.batteryType = batteryType;
    }

    /**
     * The base class stores no alarms, so it always reports 0. Subclasses that keep alarms
     * override this and getPastAlarmCount.
     */
    public int getActiveAlarmCount(){
        return 0 ;
    }

    public int getPastAlarmCount(){
        return 0 ;
    }

    /**
     * Does nothing in the base class.
     */
    public void clearActiveAlarms() {

    }
}
