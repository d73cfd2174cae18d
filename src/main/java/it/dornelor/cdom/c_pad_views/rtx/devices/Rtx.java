/*
 * Describes a radio receiver device and its runtime data: working mode, associated channels, pump,
 * power bar, signal levels, alarms, reset cause, season and application. It can be built from
 * explicit identity values or from a BidirRx_Info, both passing -1 to the RadioDevice constructor
 * and filling the inherited manufacturerId, deviceType and name fields. For multi-channel types
 * the channel count comes from the power bar's type name, and GetPump uses that count as an index
 * into the associated channel list, so the power bar and channel list must be set before either is
 * called for those types. Integer codes for reset cause and season are converted to enums by their
 * setters.
 */
package it.dornelor.cdom.c_pad_views.rtx.devices;

import com.google.gson.annotations.SerializedName;

import it.dornelor.cdom.c_pad_views.roller.model.Roller;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.SeasonName;

import java.util.ArrayList;

public class Rtx extends RadioDevice{

    //.................. ENUMERATORI ................................................................
    //-------------------------------------------------
    public enum RtxWorkingMode{
        AUX_OR_PUMP,
        CH2_DELAYED
    }

    //-------------------------------------------------
    public enum DelayAppliedToChannel{
        /**
         * With Gson, each constant is written and read as its seconds value string, for example
         * _90_SEC appears as "90".
         */
        @SerializedName("30")
        _30_SEC,
        @SerializedName("60")
        _60_SEC,
        @SerializedName("90")
        _90_SEC,
        @SerializedName("180")
        _180_SEC,
        @SerializedName("240")
        _240_SEC,
        @SerializedName("300")
        _300_SEC,
        @SerializedName("360")
        _360_SEC,
        @SerializedName("600")
        _600_SEC
    }

    //-------------------------------------------------
    public enum ChannelWorkingMode{
        DELAYED,
        NORMAL
    }

    //-------------------------------------------------
    public enum GeneralRtxWorkingMode{
        THERMO,
        PUMP,
        BOOST
    }

    //-------------------------------------------------
    public enum CauseOfReset{
        NO_RESET,
        POR,
        RESET_HW,
        WATCH_DOG_TIMER,
        BROWN_OUT_RESET,
        FW_RESET,
        NOT_ALLOWED_OP,
        N_A             //Di default
    }

    //.............. ATTRIBUTI ......................................................................
    private RtxWorkingMode rtxWorkingMode;


    private boolean actuatorStateInFailure = false;
    /**
     * Starts null; GetPump reads from it, so it must be set before asking for the pump of a
     * multi-channel device.
     */
    private ArrayList<Channel> associatedChannelsList = null;

    private Pump pump;

    /**
     * Power bar whose type name gives the channel count for multi-channel receivers in
     * GetNumberOfChannel.
     */
    private it.dornelor.cdom.c_pad_views.powerBar.model.PowerBar powerBar;

    private String lastTxDate;

    private int lastRtxTxRSSI; //Ultimo valore RSSI ricevuto dal ricevitore
    private int lastCdomTxRSSI; //Ultimo valore RSSI ricevuto dal Cdom
    private int noiseCdomRSSI; //Rumore di ricezione Cdom/Rtx
    private int noiseRtxRSSI; //Rumore di ricezione Rtx/Cdom

    private RtxActiveAlarms activeAlarms = null;
    private SeasonName seasonWorking;
    private RtxApplication idFunction;
    private CauseOfReset causeOfReset;
    private boolean transmitAtLeastOnce;
    private boolean transmitAtLeastOnceByMidNight;
    private boolean transmitAtLeastOnceByStartTest;

    //Roller
    Roller roller;

    public static final int PUMP_DEFAULT_CHANNEL_NUMBER = 9;

    /**
     * Kept as long, so the int serial number from BidirRx_Info is widened when copied.
     */
    private long serialNumber;

    //.............. METODI .........................................................................
    public Rtx() {
        super(-1);
    }

    /**
     * Stores the given identity values; channels, pump, power bar and the other fields stay unset
     * until their setters run.
     */
    public Rtx(long serialNumber, ManufacturerID manufacturerId, DeviceType deviceType, String name){
        super(-1);
        this.manufacturerId = manufacturerId;
        this.deviceType = deviceType;
        this.name = name;

        this.serialNumber = serialNumber;
    }

    /**
     * Copies the manufacturer, device type, alias and serial number; the numeric ids are turned
     * into enums by ManufacturerID.getManufacturer and DeviceType.getDeviceType, and the other
     * BidirRx_Info fields are not read here.
     */
    public Rtx(BidirRx_Info bidirRx_info) {
        super(-1);
        this.manufacturerId = ManufacturerID.getManufacturer(bidirRx_info.ManufacturerId);
        this.deviceType = DeviceType.getDeviceType(bidirRx_info.DeviceType);
        this.name = bidirRx_info.getAlias();

        this.serialNumber = bidirRx_info.SerialNumber;
    }

    public void SetWorkingMode(RtxWorkingMode mode) {
        this.rtxWorkingMode = mode;
    }

    public RtxWorkingMode GetRtxWorkingMode(){
        return this.rtxWorkingMode;
    }

    public void SetActuatorStateInFailure(boolean state) {
        this.actuatorStateInFailure = state;
    }

    public boolean GetActuatorStateInFailure() {
        return this.actuatorStateInFailure;
    }

    /**
     * Keeps the caller's list itself, so GetPump and other readers see any later change made to
     * it.
     */
    public void SetAssociatedChannelsList(ArrayList<Channel> list) {
        this.associatedChannelsList = list;
    }

    public ArrayList<Channel> GetAssociatedChannelsList() {
        return this.associatedChannelsList;
    }

    public void SetLastTxDate(String date) {
        this.lastTxDate = date;
    }

    public String GetLastTxDate(){
        return this.lastTxDate;
    }

    public void SetLastRtxTxRSSI(int value) {
        this.lastRtxTxRSSI = value;
    }

    public int GetLastRtxTxRSSI(){
        return this.lastRtxTxRSSI;
    }

    public void SetLastCdomTxRSSI(int value) {
        this.lastCdomTxRSSI = value;
    }

    public int GetLastCdomTxRSSI(){
        return this.lastCdomTxRSSI;
    }

    public void SetNoiseCdomRSSI(int value) {
        this.noiseCdomRSSI = value;
    }

    public int GetNoiseCdomRSSI() {
        return this.noiseCdomRSSI;
    }

    public void SetNoiseRtxRSSI(int value) {
        this.noiseRtxRSSI = value;
    }
    public int GetNoiseRtxRSSI() {
        return this.noiseRtxRSSI;
    }

    /**
     * Writes the inherited fwRevision field.
     */
    public void SetFw(String revision) {
        this.fwRevision = revision;
    }

    //-------------------------------------------------------------------------------------
    //Setta l'oggetto Pump associato alla proprietà pump del Rtx
    public void SetPump(Pump pump) {
        this.pump = pump;
    }
    //Restituisce il Channel usato come pump: nella lista dei canali associati del Rtx
    //è quello all'indice pari al numero di canali del dispositivo
    public Channel GetPump() {

        // RTX1 and ROLLER have no pump entry and get null. Other types return the list entry at
        // index GetNumberOfChannel(): for a CH_8 power bar that is index 8, the ninth element, so
        // the list needs at least the channel count plus one entries. The pump field set by
        // SetPump is not consulted here.
        if ((this.deviceType == DeviceType.RTX1) ||
            (this.deviceType == DeviceType.ROLLER))
            return null;
        else {

            return GetAssociatedChannelsList().get(GetNumberOfChannel());
        }
    }

    //-------------------------------------------------------------------------------------
    public void SetPowerBar(it.dornelor.cdom.c_pad_views.powerBar.model.PowerBar bar) {
        this.powerBar = bar;
    }

    public it.dornelor.cdom.c_pad_views.powerBar.model.PowerBar GetPowerBar() {
        return this.powerBar;
    }

    //-------------------------------------------------------------------------------------
    public void SetCauseOfReset(int code){

        // Codes 0 to 5 map in order from NO_RESET to FW_RESET and 8 maps to NOT_ALLOWED_OP; 6, 7
        // and every other code become N_A.
        switch (code){

            case 0:
                causeOfReset = CauseOfReset.NO_RESET;
                break;

            case 1:
                causeOfReset = CauseOfReset.POR;
                break;

            case 2:
                causeOfReset = CauseOfReset.RESET_HW;
                break;

            case 3:
                causeOfReset = CauseOfReset.WATCH_DOG_TIMER;
                break;

            case 4:
                causeOfReset = CauseOfReset.BROWN_OUT_RESET;
                break;

            case 5:
                causeOfReset = CauseOfReset.FW_RESET;
                break;

            case 8:
                causeOfReset = CauseOfReset.NOT_ALLOWED_OP;
                break;

            default:
                causeOfReset = CauseOfReset.N_A;
                break;
        }
    }
    public Roller GetRoller() {
        return roller;
    }

    public void SetRoller(Roller roller) {
        this.roller = roller;
    }

    public CauseOfReset GetCauseOfReset(){
        return causeOfReset;
    }

    public void SetTransmitAtLeastOnce(boolean transmitAtLeastOnce) {
        this.transmitAtLeastOnce = transmitAtLeastOnce;
    }
    public void SetTransmitAtLeastOnceByMidnight(boolean transmitAtLeastOnceByMidNight) {
        this.transmitAtLeastOnceByMidNight = transmitAtLeastOnceByMidNight;
    }

    public void SetTransmitAtLeastOnceByStartTest(boolean transmitAtLeastOnceByStartTest) {
        this.transmitAtLeastOnceByStartTest = transmitAtLeastOnceByStartTest;
    }

    public void setActiveAlarms(RtxActiveAlarms newAlarms){
        this.activeAlarms = newAlarms;
    }

    public RtxActiveAlarms GetActiveAlarms(){
        return this.activeAlarms;
    }

    @Override
    public int getActiveAlarmCount(){
        // A missing alarm set counts as zero alarms.
        return this.activeAlarms == null ? 0 : this.activeAlarms.getAlarmsCount();
    }

    public String GetDeviceTypeAsString() {

        // Any type other than RTX1, RTX2 and ROLLER gets the eight-channel text, whatever its real
        // channel count.
        switch (this.deviceType) {

            case RTX1:
                return "Ricevitore 1 canale";

            case RTX2:
                return "Ricevitore 2 canali";

            case ROLLER:
                return "Tapparella";

            default:
                return "Ricevitore 8 canali";
        }
    }

    //Restituisce il numero di canali del dispositivo Rtx. Per esempio è un 'Rtx CH_8' dunque restituirá 8
    // Nel caso di un dispositivo di tipo Roller, il numero di canali è sempre 0.
    // Nel caso di altri tipi di dispositivi, il numero di canali viene ricavato dal tipo di powerbar.
    public int GetNumberOfChannel() {

        switch (this.deviceType) {

            case RTX1:
                return 1;

            case RTX2:
                return 2;

            case ROLLER:
                return 0;

            // Requires SetPowerBar to have been called, since the count is read from the bar's
            // type name; RTX1, RTX2 and ROLLER never touch the bar.
            default:
                //CH_4 -> ["CH", "4"]
                // CH_6 -> ["CH", "6"]
                // CH_8 -> ["CH", "8"]
                // CH_16 -> ["CH", "16"]
                return Integer.parseInt(GetPowerBar().GetPowerBarType().toString().split("_")[1]);

        }
    }

    public DeviceType GetRtxType(){
        return this.deviceType;
    }

    public void SetSeasonWorking(int value) {

        // Uses the same two-bit code as the check-box mask in MyBaseViewModel, bit 0 for winter
        // and bit 1 for summer, so 3 means both; values outside 0 to 3 become NOTHING.
        switch (value){

            case 0:
                this.seasonWorking = SeasonName.NOTHING;
                break;

            case 1:
                this.seasonWorking = SeasonName.WINTER;
                break;

            case 2:
                this.seasonWorking = SeasonName.SUMMER;
                break;

            case 3:
                this.seasonWorking = SeasonName.WINTER_SUMMER;
                break;

            default:
                this.seasonWorking = SeasonName.NOTHING;
                break;
        }
    }

    public SeasonName GetSeasonWorking(){
        return this.seasonWorking;
    }

    public void SetIdFunction(RtxApplication idFunction){
        this.idFunction = idFunction;
    }

    public RtxApplication GetIdFunction(){
        return this.idFunction;
    }

    /**
     * Returns the serial number set by either identity constructor; the no-argument constructor
     * leaves it at 0.
     */
    public long getLongSerialNumber(){
        return this.serialNumber;
    }
}
