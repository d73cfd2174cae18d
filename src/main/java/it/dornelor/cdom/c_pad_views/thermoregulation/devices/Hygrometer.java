package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.DeviceType;

/**
 * A thermometer that also holds relative humidity and the automatic heating flag for its zone.
 */
public class Hygrometer extends Thermometer {

    private int ID_zone;
    private int relativeHumidityPercentage; //% percentuale di umidità relativa
    // se nel cDOM é stata impostata l'accensione automatica del pannello radiante prima di trasmettere
    private boolean autoHeatingBeforeCurrentTX;

    public Hygrometer(int ID, int ID_zone) {
        super(ID, ID_zone, false);
        // Assigned after the super constructor returns, so HYGROMETER is always the type left on a
        // new instance.
        deviceType = DeviceType.HYGROMETER;
    }

    /**
     * @param relativeHumidityPercentage set the relative humidity percentage
     */
    public void setRelativeHumidityPercentage(int relativeHumidityPercentage) {
        this.relativeHumidityPercentage = relativeHumidityPercentage;
    }

    /**
     * @return Relative humidity percentage
     */
    public int getRelativeHumidityPercentage() {
        return relativeHumidityPercentage;
    }

    /**
     * Reads the inherited zoneId, not the ID_zone field declared in this class.
     */
    public int getID_zone() {
        return zoneId;
    }

    /**
     * Set if before current TX, heating is automatically switch on.
     * @param autoHeatingBeforeCurrentTX
     */
    public void setAutoHeatingBeforeCurrentTX(boolean autoHeatingBeforeCurrentTX) {
        this.autoHeatingBeforeCurrentTX = autoHeatingBeforeCurrentTX;
    }

    /**
     * Get if before current TX, heating is automatically switch on.
     */
    public boolean getAutoHeatingBeforeCurrentTX(){
        return autoHeatingBeforeCurrentTX;
    }
}
