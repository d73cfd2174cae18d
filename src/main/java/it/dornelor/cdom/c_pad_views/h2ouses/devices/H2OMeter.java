/*
 * Holds one water meter's identity, last transmission details, consumption data and alarms.
 * Identity comes from the constructors. Transmission fields, the H2OMeterUse, the active alarm
 * holder and the past alarms are filled in afterwards through setters and addPastAlarms. Active
 * alarm accessors go through the H2OActiveMeterAlarm holder and tolerate its absence, except
 * clearActiveAlarms. Past alarms live in a list owned by the meter that starts empty.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.devices;

import it.dornelor.cdom.tools.enumerator.ManufacturerID;

import java.util.ArrayList;
import java.util.List;

public class H2OMeter {

    private int id;
    private H2OCategories category;
    private int serialNumber;
    private String alias;
    private ManufacturerID manufacturerId;
    private String encryption;
    private String encryptionType;
    private boolean transmittedAtLeastOnce = false;
    private boolean transmittedAtLeastOnceInTest = false;
    private boolean decryptionOk;
    private int rssi;
    private int fwRevision;
    private int txEncryptionType;
    private String lastTxDate;
    private H2OMeterUse uses;
    private H2OActiveMeterAlarm alarms;
    /**
     * Created with the object, so addPastAlarms and getPastAlarmCount work before any alarm is
     * added; clearPastAlarm empties it in place rather than replacing it.
     */
    private List<H2OPastMeterAlarm> pastMeterAlarmList = new ArrayList<>();

  public H2OMeter(){

    }



    public H2OMeter(int id, H2OCategories category, int serialNumber, String alias, ManufacturerID manufacturerId, String encryption, String encryptionType){
        this.id=id;
        this.category=category;
        this.serialNumber=serialNumber;
        this.alias=alias;
        this.manufacturerId=manufacturerId;
        this.encryption=encryption;
        this.encryptionType=encryptionType;
    }

    /**
     * Stores only category, serial number, alias and the transmitted flag. The id argument is not
     * kept, so getId returns 0, and the manufacturer and encryption getters return null for meters
     * built this way.
     */
    public H2OMeter(int id, H2OCategories category, int serialNumber, String alias, boolean transmittedAtLeastOnce){
        this.category=category;
        this.serialNumber=serialNumber;
        this.alias=alias;
        this.transmittedAtLeastOnce=transmittedAtLeastOnce;
    }


    public void setTransmittedAtLeastOnce(boolean transmittedAtLeastOnce) {
        this.transmittedAtLeastOnce = transmittedAtLeastOnce;
    }

    public void setTransmittedAtLeastOnceInTest(boolean transmittedAtLeastOnceInTest) {
        this.transmittedAtLeastOnceInTest = transmittedAtLeastOnceInTest;
    }


    public void setTxDecryptionOk(boolean decryptionOk){
        this.decryptionOk=decryptionOk;
    }

    public void setRssi(int rssi){
        this.rssi=rssi;
    }

    public void setFwRevision(int fwRevision){
        this.fwRevision=fwRevision;
    }

    public void setTxEncryptionType(int txEncryptionType){
        this.txEncryptionType=txEncryptionType;
    }

    public void setLastTxDate(String lastTxDate){
        this.lastTxDate=lastTxDate;
    }

    public String getLastTxDate(){
        return lastTxDate;
    }

    public void setUses(H2OMeterUse uses){
        this.uses=uses;
    }

    public void setActiveAlarms(H2OActiveMeterAlarm alarms){
        this.alarms=alarms;
    }

    public void addPastAlarms(H2OPastMeterAlarm pastAlarm){
        pastMeterAlarmList.add(pastAlarm);
    }

    public int getId() {
        return id;
    }

    public H2OCategories getCategory() {
        return category;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public ManufacturerID getManufacturerId() {
        return manufacturerId;
    }

    public String getAlias() {
        return alias;
    }

    public String getEncryptionType() {
        return encryptionType;
    }


    public String getEncryption() {
        return encryption;
    }

    public boolean isTransmittedAtLeastOnce(){
        return transmittedAtLeastOnce;
    }

    public boolean isTransmittedAtLeastOnceInTest(){
        return transmittedAtLeastOnceInTest;
    }


    /**
     * The stored int is widened to float on return.
     */
    public float getRssi(){
        return rssi;
    }

    public int getFwRevision(){
        return fwRevision;
    }

    public int getTxEncryptionType(){
        return txEncryptionType;
    }

    public H2OMeterUse getUses(){
        return uses;
    }

    public H2OActiveMeterAlarm getAlarm(){
      return alarms;
    }

    public List<H2OAlarmMessage> getAlarms(){
      // Returns null rather than an empty list when no active alarm holder has been set, so
      // callers must check for it.
      if(alarms==null) return null;
      return alarms.getAlarms();
    }

    public List<H2OPastMeterAlarm> getPastMeterAlarms(){
        return pastMeterAlarmList;
    }

    public int getActiveAlarmCount(){
        // Zero when no holder is set; otherwise the size of the holder's list.
        if(alarms==null) return 0;
        return alarms.getAlarmsCount();
    }


    public int getPastAlarmCount(){
        return pastMeterAlarmList.size();
    }


    public void clearActiveAlarms() {
        // Requires setActiveAlarms to have been called with a non-null holder whose list supports
        // clear. The holder's list is emptied in place, so anyone else holding that list sees it
        // empty too.
        alarms.getAlarms().clear();
    }


    public void clearPastAlarm() {
    pastMeterAlarmList.clear();
  }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }
}
