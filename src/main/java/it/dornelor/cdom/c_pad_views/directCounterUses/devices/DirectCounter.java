/*
 * Models one direct counter as a RadioDevice. It holds the counter's configuration (device type,
 * consolidation mode, encryption type and key), wM-Bus test status, current use readings, and
 * active and past alarms. Values arrive through Gson-mapped fields, through the setters a form
 * calls, and through static decoders that turn raw byte codes into enums. The Get methods turn
 * those enums back into integer codes and localized labels. The overridden alarm counts read the
 * active-alarm holder and the past-alarm list.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.devices;

import com.google.gson.annotations.SerializedName;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;

import java.util.ArrayList;
import java.util.List;

public class DirectCounter extends RadioDevice {

    /**
     * Enumeratiore che definisce le modalità di consumo di questo DC
     */
    public enum enConsolidationMode {
        /**
         * Gson reads and writes these constants as the strings "0" and "1", the same codes
         * GetConsolidationModeAsInteger returns and GetConsolidationModeFromByte accepts.
         */
        @SerializedName("0") HEAT_ONLY(0),
        @SerializedName("1") COOL_ONLY(1);

        private int m_Modality;

        enConsolidationMode(int _Modality)
        {
            m_Modality = _Modality;
        }
    }

    //region Global Count Detail
    DeviceType dcDeviceType;
    /**
     * Null until a constructor, setter or JSON fills it; GetConsolidationModeAsInteger switches on
     * it, so it must be set before that call or the switch throws NullPointerException.
     */
    enConsolidationMode category;
    String encryption;
    enEncryptionType encryptionType;
    private DirectCounterUse directCounterUse;

    /**
     * Null until setActiveAlarms is called; the count and list getters below check for that case.
     */
    private DirectCountersActiveAlarm activeAlarms;
    private List<DirectCountersPastAlarm> pastAlarmsList = new ArrayList<>();
    private int id;
    //endregion

    /**
     * Enumeratore che definisce le modalità di decodifica di questo DC
     */
    public enum enEncryptionType{
        /**
         * Gson maps these constants as "0", "1" and "2", the same codes GetEncryptionType returns
         * and GetEncryptionTypeFromByte decodes.
         */
        @SerializedName("0") NONE((byte) 0x00),
        @SerializedName("1") MANUFACTURER_DEFAULT((byte) 0x01),
        @SerializedName("2") CUSTOM((byte) 0x02);

        private byte m_Type;

        enEncryptionType(byte _Type)
        {
            m_Type = _Type;
        }
    }

    /**
     * Sets only the serial number, so type, mode and encryption stay null until set, and the
     * switch-based getters must not be called before then.
     */
    public DirectCounter(int _serialNumber) {
        super(_serialNumber);
    }

//    Constructor to create DirectCounter with all its details

    public DirectCounter(int _id, int _serialNumber, String _Alias, ManufacturerID _ManufacturerId,
                         DeviceType _Type, enConsolidationMode _Category, String _Encryption, enEncryptionType _EncryptionType
    ) {
        // The alias goes into the inherited name field and _Type into the inherited deviceType
        // rather than dcDeviceType, so GetDirectCounterType falls back to it.
        super(_serialNumber);

        manufacturerId = _ManufacturerId;
        name = _Alias;
        deviceType = _Type;
        category = _Category;
        encryption = _Encryption;
        encryptionType = _EncryptionType;
        id = _id;
    }

    public void setId(int id) {
        this.id = id;
    }

    //region Start Current DC Informations
    public DeviceType GetDeviceType() {
        return deviceType;
    }

    /**
     * The string array is ordered heat/cooling, heat, cooling (as the form's type spinner reads
     * it); a type not listed falls back to the heat label.
     */
    public String GetDeviceTypeDescription() {
        String[] directCounterDeviceType = AppManager.getInstance().getResources().getStringArray(R.array.direct_counter_device_type);

        switch (deviceType) {
            case HEAT_COOLING_METER:
                return directCounterDeviceType[0];

            case HEAT_METER:
                return directCounterDeviceType[1];

            case COOLING_METER:
                return directCounterDeviceType[2];

            default:
                return directCounterDeviceType[1];
        }
    }

    public int getId() {
        return id;
    }

    /**
     * HEAT_ONLY maps to 0 and COOL_ONLY to 1; -1 can only come from a constant the enum does not
     * currently have.
     */
    public int GetConsolidationModeAsInteger() {
        int conMode = 0;

        switch (category) {
            case HEAT_ONLY:
                conMode = 0;
                break;

            case COOL_ONLY:
                conMode = 1;
                break;
            default:
                conMode = -1;
                break;
        }

        return conMode;
    }

    /**
     * Returns 0, 1 or 2 for NONE, MANUFACTURER_DEFAULT or CUSTOM, the inverse of
     * GetEncryptionTypeFromByte.
     */
    public int GetEncryptionType()
    {
        int encryptionTypeTmp = 0;

        switch (encryptionType)
        {
            case NONE:
                encryptionTypeTmp = 0;
                break;

            case MANUFACTURER_DEFAULT:
                encryptionTypeTmp = 1;
                break;

            case CUSTOM:
                encryptionTypeTmp = 2;
                break;
        }

        return encryptionTypeTmp;
    }

    public String GetEncryptionKey() {
        return encryption;
    }

    /**
     * Encodes COOLING_METER as 0x10 and HEAT_COOLING_METER as 0x11; every other type, HEAT_METER
     * included, keeps the 0x0F default.
     */
    public int GetDirectCounterTypeAsIntegerValue() {
        int dcType = 0x0F;

        switch (deviceType) {
            case COOLING_METER:
                dcType = 0x10;
                break;

            case HEAT_COOLING_METER:
                dcType = 0x11;
                break;
        }

        return dcType;
    }

    public enConsolidationMode GetConsolidationMode()
    {
        return category;
    }

    public DeviceType GetDirectCounterType() {
        // The server's JSON fills dcDeviceType; the C-PAD replies and the form set deviceType.
        return dcDeviceType != null ? dcDeviceType : deviceType;
    }
    //endregion

    //region Informations From Byte Values
    public static DeviceType GetDeviceTypeFromByte(byte directCuonterTypeInt) {
        // Any byte other than 0x0F or 0x10, 0x11 included, keeps this default, so encoding with
        // GetDirectCounterTypeAsIntegerValue and decoding back returns each of the three types
        // unchanged.
        DeviceType deviceType = DeviceType.HEAT_COOLING_METER;

        switch (directCuonterTypeInt) {
            case 0x0F:
                deviceType = DeviceType.HEAT_METER;
                break;

            case 0x10:
                deviceType = DeviceType.COOLING_METER;
                break;
        }

        return deviceType;
    }

    public static enConsolidationMode GetConsolidationModeFromByte(byte consolidationModeInt) {
        // Only 1 gives COOL_ONLY; 0 and every other byte give HEAT_ONLY.
        enConsolidationMode consolidationMode = enConsolidationMode.HEAT_ONLY;

        if (consolidationModeInt == 1)
            consolidationMode = enConsolidationMode.COOL_ONLY;

        return consolidationMode;
    }

    public static enEncryptionType  GetEncryptionTypeFromByte(byte encryptionModeInt) {
        // Bytes 1 and 2 select MANUFACTURER_DEFAULT and CUSTOM; any other value, for example 5,
        // stays NONE.
        enEncryptionType encryptionType = enEncryptionType.NONE;

        switch (encryptionModeInt) {
            case 1:
                encryptionType = enEncryptionType.MANUFACTURER_DEFAULT;
                break;

            case 2:
                encryptionType = enEncryptionType.CUSTOM;
                break;
        }

        return encryptionType;
    }
    //endregion

    //region wM-Bus Test Informations


    boolean isWmBusTestInProgress;
    int wmBusTestDuration;
    int wholeWmBusTestElapsedTimeInMinutes;
    int wholeWmBusTestDurationInMinutes;
    boolean transmittedAtLeastOnceLast24h;
    boolean transmissionDetectedDuringTest;
    enEncryptionType enCrptInLastTx;
    boolean unableDecritpLastTx;
    String lastTxDate;


    public void SetWmBusTestInProgress(boolean isInProgress)
    {
        isWmBusTestInProgress = isInProgress;
    }

    public void SetWmBustestDuration(int testDuration)
    {
        wmBusTestDuration = testDuration;
    }

    public void SetWholeWmBusTestDurationInMinutes(int wholeDuration)
    {
        wholeWmBusTestDurationInMinutes = wholeDuration;
    }

    public void SetWholeWmBusTestElapsedTimeInMinutes(int wholeElapsedTime)
    {
        wholeWmBusTestElapsedTimeInMinutes = wholeElapsedTime;
    }

    public void SetRSSI(int rssi)
    {
        // An input of -1 is stored in the inherited rssiFromDevice as -1000; any other value, such
        // as -70, is stored as is.
        if (rssi != -1)
            rssiFromDevice = rssi;
        else
            rssiFromDevice = -1000;
    }

    public void SetFwRevision(String fwRev)
    {
        fwRevision = fwRev;
    }

    public void SetAtLeastOneTxSinceBoot(boolean atLeastOnce)
    {
        // Writes the inherited flag that getTransmittedAtLeastOnce reads.
        transmittedAtLeastOnce = atLeastOnce;
    }
    //endregion

    //region Get Informations From Form Filling

    public void SetSerialNumber(int serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public void SetManufactureID(ManufacturerID manufacturerID)
    {
        this.manufacturerId = manufacturerID;
    }

    public void SetDeviceType(DeviceType deviceType)
    {
        this.deviceType = deviceType;
    }
    public void SetEncryption(enEncryptionType enCrypt)
    {
        encryptionType = enCrypt;
    }

    public void SetEncryptionKeyString(String encrypt)
    {
        encryption = encrypt;
    }

    public void SetConsolidationMode(enConsolidationMode cMode)
    {
        category = cMode;
    }

    public void SetAlias(String alias)
    {
        // Goes through RadioDevice.setName, so the alias lands in the same name field the full
        // constructor assigns.
        super.setName(alias);
    }

    public void SetAtLeastOneTxInLast24h(boolean atLeastOne)
    {
        transmittedAtLeastOnceLast24h = atLeastOne;
    }

    public boolean GetAtLeastOneTxInLast24h()
    {
        return transmittedAtLeastOnceLast24h;
    }

    public void SetAtLeastOneTxSinceTestStart(boolean atLeastOne)
    {
        transmissionDetectedDuringTest = atLeastOne;
    }

    public boolean AtLeastOneTxSinceTestStart()
    {
        return transmissionDetectedDuringTest;
    }

    public void SetEnCrptInLastTx(enEncryptionType enCrptLastTx)
    {
        enCrptInLastTx = enCrptLastTx;
    }

    public void SetUnableDecritpLastTx(boolean unable)
    {
        unableDecritpLastTx = unable;
    }

    public void SetLastTxDate(String lastTxDate)
    {
        this.lastTxDate = lastTxDate;
    }

    public String GetLastTxDate()
    {
        // Null is returned as null; an empty string or any text containing "1999" comes back as
        // "". Callers therefore get a date, empty text, or null.
        if (lastTxDate != null)
        {
            if (lastTxDate.isEmpty() || lastTxDate.contains("1999"))
                return "";
            else
                return lastTxDate;
        }
        return lastTxDate;
    }

    public DirectCounterUse GetUses()
    {
        return directCounterUse;

    }

    public void setUses(DirectCounterUse directCounterUse) {
        this.directCounterUse = directCounterUse;
    }

    public DirectCounterUse getUses() {
        return directCounterUse;
    }

    //endregion

    //region Direct Counter Wm-Bus Information

    @Override
    public boolean getTransmittedAtLeastOnce() {
        return super.getTransmittedAtLeastOnce();
    }

    public void setActiveAlarms(DirectCountersActiveAlarm activeAlarm) {
        activeAlarms = activeAlarm;
    }

    public DirectCountersActiveAlarm getActiveAlarm() {
        return activeAlarms;
    }

    @Override
    public int getActiveAlarmCount() {

        // A counter with no active-alarm holder reports zero instead of dereferencing null.
        if (activeAlarms == null) {
            return 0;
        }
        else {
            return activeAlarms.getAlarmsCount();
        }
    }

    @Override
    public void clearActiveAlarms() {
        // Empties the holder's list in place, so every caller that holds that same list reference
        // sees it emptied.
        activeAlarms.getAlarms().clear();
    }

    public List<DirectCountersAlarmMessage> getActiveAlarms() {
        // Returns null, not an empty list, when no holder has been set; otherwise it returns the
        // holder's own list, not a copy.
        if (activeAlarms == null) {
            return null;
        }
        else
        {
            return activeAlarms.getAlarms();
        }
    }

    public void addPastAlarms(DirectCountersPastAlarm pastAlarms) {
        // Past alarms build up in the order added, duplicates included, until clearPastAlarm
        // empties the list.
        this.pastAlarmsList.add(pastAlarms);
    }

    public void clearPastAlarm() {
        pastAlarmsList.clear();
    }

    @Override
    public int getPastAlarmCount() {
        // The list starts empty at construction, so a new counter reports 0 past alarms.
        return pastAlarmsList.size();
    }

    public List<DirectCountersPastAlarm> getPastAlarms() {
        if (pastAlarmsList == null) {
            return null;
        }
        else
        {
            return pastAlarmsList;
        }
    }
    //endregion
}
