/*
 * Models one output channel of a receiver: its number, the zone it serves, on/off state, whether
 * it is managed, its delay settings, working mode and two zone masks. Integer codes are turned
 * into enum values by SetDelayTypeByInteger and SetDelayValueByInteger, while a raw delay number
 * can be kept apart through SetDelayAsIntegerValue. Pump extends this class and reuses its delay
 * storage.
 */
package it.dornelor.cdom.c_pad_views.rtx.devices;

import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpDelayType;

public class Channel {

    //.............. ATTRIBUTI ......................................................................
    private int number;
    private int idZona;
    /**
     * Raw delay number kept separately from the delay enum below; setting one never changes the
     * other.
     */
    private int delayAsIntegerValue;

    /**
     * Starts at 30 seconds, and SetDelayValueByInteger leaves it at its current value for codes it
     * does not know.
     */
    private RtxChannelOrPumpAppliedDelay delay = RtxChannelOrPumpAppliedDelay._30_SEC;    //Il tempo di delay può essere ad esempio di 30 o 60 secondi
    private RtxChannelOrPumpDelayType delayType = RtxChannelOrPumpDelayType.NO_DELAY;
    private int delayPump = 0;

    private boolean state;  //E' il valore binario del canale

    private boolean managed;

    private Rtx.ChannelWorkingMode channelWorkingMode;  //normale o ritardato
    private byte boostAssociatedZoneMask;
    private byte pumpAssociatedZoneMask;

    //.............. METODI .........................................................................


    public Channel() {
    }

    public Channel(int number, int idZona) {
        this.number = number;
        this.idZona = idZona;
    }

    public Channel(int number, int idZona, boolean state, boolean managed) {
        this.number = number;
        this.idZona = idZona;
        this.state = state;
        this.managed = managed;
    }

    /**
     * Derives managed from the zone id: a positive id such as 3 marks the channel managed, while 0
     * or -1 leaves it unmanaged.
     */
    public Channel(int number, int idZona, boolean state) {
        this.number = number;
        this.idZona = idZona;
        this.state = state;
        this.managed = idZona > 0;
    }

    public void SetZona(int idZona) {

        this.idZona = idZona;
    }

    public int GetNumber() {
        return this.number;
    }

    /**
     * Built from the number alone, for example channel 2 gives "Ch2"; Pump overrides it.
     */
    public String GetName() {
        return "Ch" + number;
    }

    public int GetIdZona() {
        return this.idZona;
    }

    public boolean GetState() {
        return this.state;
    }

    public void SetState(boolean state) {
        this.state = state;
    }

    public void SetManaged(boolean managed) {
        this.managed = managed;
    }

    public boolean IsManaged() {
        return this.managed;
    }

    public void SetDelayType(RtxChannelOrPumpDelayType delayType) {
        this.delayType = delayType;
    }

    /**
     * Maps the numeric code: 1 delays only activation, 2 only deactivation, 3 both; 0 and any
     * other value fall back to NO_DELAY.
     */
    public void SetDelayTypeByInteger(int delayType) {

        switch (delayType) {

            case 1:
                //Solo su apertura
                this.delayType = RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_RELAY_ACTIVATION;
                break;

            case 2:
                //Solo su chiusura
                this.delayType = RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_RELAY_DEACTIVATION;
                break;

            case 3:
                //Su entrambi
                this.delayType = RtxChannelOrPumpDelayType.APPLY_DELAY_BEFORE_BOTH;
                break;

            default:
                this.delayType = RtxChannelOrPumpDelayType.NO_DELAY;
                break;
        }
    }
    public void SetDelay(RtxChannelOrPumpAppliedDelay delay) {
        this.delay = delay;
    }
    /**
     * delayPump is an independent plain integer, starting at 0 and not tied to either delay field.
     */
    public void SetDelayPump(int delay) { this.delayPump = delay; }
    /**
     * Code 0 selects 30 seconds and 1 selects 60; any other code keeps the previous delay instead
     * of resetting it, so a 2 after a 1 still leaves 60 seconds.
     */
    public void SetDelayValueByInteger(int delay){

        switch (delay) {

            case 0: //0 = 30sec
                this.delay = RtxChannelOrPumpAppliedDelay._30_SEC;
                break;

            case 1:
                this.delay = RtxChannelOrPumpAppliedDelay._60_SEC;
                break;

            default:
                break;
        }
    }
    /**
     * Stores the number exactly as given, without mapping it to the delay enum; Pump reads it back
     * through getDelayValue.
     */
    public void SetDelayAsIntegerValue(int delay) {
        this.delayAsIntegerValue = delay;
    }
    public int GetDelayAsIntegerValue() {
        return this.delayAsIntegerValue;
    }
    public RtxChannelOrPumpAppliedDelay GetDelay() {
        return this.delay;
    }
    public int GetDelayPump() { return this.delayPump; }
    public RtxChannelOrPumpDelayType GetDelayType() {
        return this.delayType;
    }

    public void SetNumber(int number) {
        this.number = number;
    }

    public void SetWorkingMode(Rtx.ChannelWorkingMode channelWorkingMode) {
        this.channelWorkingMode = channelWorkingMode;
    }

    public Rtx.ChannelWorkingMode GetChannelWorkingMode() {
        return this.channelWorkingMode;
    }

    public void SetBoostAssociatedZoneMask(byte boostAssociatedZoneMask) {
        this.boostAssociatedZoneMask = boostAssociatedZoneMask;
    }

    public byte GetBoostAssociatedZoneMask() {
        return this.boostAssociatedZoneMask;
    }

    public void SetPumpAssociatedZoneMask(byte pumpAssociatedZoneMask) {
        this.pumpAssociatedZoneMask = pumpAssociatedZoneMask;
    }

    public byte GetPumpAssociatedZoneMask() {
        return this.pumpAssociatedZoneMask;
    }

    private String channelNameOfPowerBar;
    public void SetChannelNameOfPowerBar(String channelNameOfPowerBar){
        this.channelNameOfPowerBar = channelNameOfPowerBar;
    }
}
