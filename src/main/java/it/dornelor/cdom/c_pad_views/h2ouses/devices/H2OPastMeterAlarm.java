/*
 * Records one past alarm of a meter, built from raw byte fields. Each setter decodes its byte into
 * the matching type through H2OCategories.getH2OCategory, ManufacturerID.getManufacturer,
 * AlarmState.getAlarmState or a new H2OAlarmMessage, and the date is reformatted with
 * Utils.getDateLocale. Fields not yet set read as null.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.devices;

import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.AlarmState;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;

public class H2OPastMeterAlarm {

    private int meterId;
    private int serialNumber;
    private H2OCategories category;
    private ManufacturerID manufacturer;
    private H2OAlarmMessage alarmMessage;
    private AlarmState alarmState;
    private String date;

    public H2OPastMeterAlarm(int meterId,int serialNumber){
        this.meterId=meterId;
        this.serialNumber=serialNumber;
    }

    public void setCategory(byte category){
        this.category=H2OCategories.getH2OCategory(category);

    }

    public void setManufacturer(byte manufacturer){
        this.manufacturer=ManufacturerID.getManufacturer(manufacturer);
    }

    public void setAlarmMessage(byte alarmMessage){
        // The byte is turned into an int by Encryptor.byteToInt and used as the alarm code, so a
        // code outside 0 to 13 gives a message whose text is null.
        this.alarmMessage=new H2OAlarmMessage(Encryptor.byteToInt(alarmMessage));
    }

    public void setAlarmState(byte alarmState){
        this.alarmState=AlarmState.getAlarmState(alarmState);
    }

    public void setDate(String date){
        this.date= Utils.getDateLocale(date);
    }

    public int getMeterId(){return meterId;}

    public int getSerialNumber(){return serialNumber;}

    public H2OCategories getCategory(){
        return category;
    }

    public ManufacturerID getManufacturer(){
        return manufacturer;
    }

    public H2OAlarmMessage getAlarms(){
        return alarmMessage;
    }

    public AlarmState getAlarmState(){
        return alarmState;
    }

    public String getDate(){
        return date;
    }

}
