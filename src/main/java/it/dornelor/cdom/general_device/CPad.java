/*
 * Holds one device record: serial number, IP address, MAC address, alias, firmware revision and
 * model, plus the dates of alias, PIN, removal and association changes, with plain getters and
 * setters. Gson reads and writes the fields annotated with SerializedName, or left non-transient,
 * under those keys. Transient fields such as pinCode, remotePort and the MAC byte array live only
 * in memory. After Gson fills macAddressStr, setMacAddressAfterDeserialize must run to rebuild the
 * byte array that the MAC getters read. The Supported methods compare fwRevision with fixed
 * thresholds.
 */
package it.dornelor.cdom.general_device;

import com.google.gson.annotations.SerializedName;

import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.encoding.Encryptor;

import java.util.ArrayList;
import java.util.List;

public class CPad {

    /**
     * Gson skips transient fields. After deserialization they keep the values set by the
     * no-argument constructor, which Gson uses when one exists.
     */
    private transient int remotePort;
      private transient int pinCode;
      @SerializedName("SerialNumber")
      private int serialNumber;
      @SerializedName("IP")
      private String iPaddress;
      @SerializedName("MacAddress")
      private String macAddressStr;
      private transient byte[] macAddress;
      @SerializedName("Alias")
      private String name;
      @SerializedName("FwCurrentRevision")
      private int fwRevision;
      /**
       * model and user carry no SerializedName, so Gson uses the field names themselves as keys.
       */
      private int model;
      private String user;
      @SerializedName("NeedToResetPin")
      private boolean NeedToResetPin = false;
      private transient boolean  isNewCpad = false;
      private transient boolean isDefault = false;
      private transient boolean serverConnected = false;
      private transient boolean unknownCdom = true;
      @SerializedName("SID")
      private String SSID = "";
      private transient boolean removed = false;
      @SerializedName("EditDateAliasStr")
      private String nameEditDate = "";
      @SerializedName("EditDatePinStr")
      private String pinEditDate = "";
      @SerializedName("DeletedTimeStr")
      private String removedDate = "";
      @SerializedName("AssociationDateStr")
      private String associationDate = "";

        /**
         * Negative PIN values are markers rather than codes; INSERT_PIN_CODE is the value a
         * no-argument instance starts with.
         */
        public static final int INSERT_PIN_CODE = -1;
        public static final int RESET_PIN_CODE = -2;
        public static final int START_CDOM_SN = 1800000;
        // FW REVISION
        public final static int CDOM_FW_HYGROMETER_SUPPORTING = 0x28;
        public final static int CDOM_FW_THERMOMETER_BUILT_IN_SUPPORTING = 0x76;
        public final static int CDOM_FW_FUNCTION_HUMIDITY_SUPPORTING = 0x81;
        public final static int CDOM_FW_RTX_SUPPORTING = 0x6E;
        public final static int CDOM_FW_VTROX05_SUPPORTING = 0x86;


      /**
       * String fields start empty rather than null, so getters such as getSSID return an empty
       * string on a fresh object. serialNumber, fwRevision and model stay 0, and macAddress stays
       * null until set.
       */
      public CPad() {

          pinCode=INSERT_PIN_CODE;
          macAddressStr = "";
          iPaddress = "";
          macAddressStr = "";
          name = "";
          NeedToResetPin = false;
          isNewCpad = false;
          isDefault = false;
          serverConnected = false;
          unknownCdom = true;
          SSID = "";
          removed = false;
          nameEditDate = "";
          pinEditDate = "";
          removedDate = "";
          associationDate = "";
      }

      /**
       * Both edit dates take the value of Utils.getToday(). SSID, removedDate and associationDate
       * keep their field initializers, and fwRevision stays 0, so every Supported check returns
       * false until setFwRevision is called.
       */
      public CPad(int serialNumber, int pinCode, int remotePort, String iPaddress, byte[] macAddress, String name) {
          macAddressStr = "";
          this.serialNumber = serialNumber;
          this.pinCode = pinCode;
          this.remotePort = remotePort;
          this.iPaddress = iPaddress;
          this.macAddress = macAddress;
          this.name = name;
          pinEditDate = Utils.getToday();
          nameEditDate = Utils.getToday();
      }
/**
     * @param serialNumber the serial number to set
     */
    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * @param pinCode the pinCode to set
     */
    public void setPinCode(int pinCode) {
        this.pinCode = pinCode;
    }

    /**
     * @param remotePort the remotePort to set
     */
    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }



    /**
     * @param iPaddress the iPaddress to set
     */
    public void setIPaddress(String iPaddress) {
        this.iPaddress = iPaddress;
    }
    /**
     * Stores the given array reference, so getMacAddressAsBytes returns that same array.
     */
    public void setMacAddress (byte[] address) {this.macAddress = address;}
    public void setMacAddress (String address) {
        // Spaces become colons before splitting, so "AA BB CC DD EE FF" and "AA:BB:CC:DD:EE:FF"
        // both give six hex parts.
        String[] macAddressStringBytes = address.replace(" ", ":").trim().split(":");
        // Assigned to the field only after all six parts parse, so a bad part leaves the previous
        // macAddress in place.
        byte[] macAddressBytes = {-1, -1, -1, -1, -1, -1};

        try {
            // Each part is read in base 16: "1A" gives 26, and "FF" gives 255, which the byte cast
            // stores as -1.
            macAddressBytes[0] = (byte) (Integer.parseInt(macAddressStringBytes[0], 16) & 0xFF);
            macAddressBytes[1] = (byte) (Integer.parseInt(macAddressStringBytes[1], 16) & 0xFF);
            macAddressBytes[2] = (byte) (Integer.parseInt(macAddressStringBytes[2], 16) & 0xFF);
            macAddressBytes[3] = (byte) (Integer.parseInt(macAddressStringBytes[3], 16) & 0xFF);
            macAddressBytes[4] = (byte) (Integer.parseInt(macAddressStringBytes[4], 16) & 0xFF);
            macAddressBytes[5] = (byte) (Integer.parseInt(macAddressStringBytes[5], 16) & 0xFF);

            this.macAddress = macAddressBytes;

        } catch (NumberFormatException e) {
            // A non-hex part is only logged; the caller gets no signal that the address was not
            // stored.
            e.printStackTrace();
        }

    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param isNewCpad true if CPad is a new one
     */
    public void setAsNewCpad(boolean isNewCpad) {
        this.isNewCpad = isNewCpad;
    }

    public void setFwRevision(int fwRevision) {
        this.fwRevision = fwRevision;
    }
    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Each Supported method returns true when fwRevision is at least its threshold. With
     * fwRevision 0x80, this one, SupportedRtx and SupportedThermometerBuiltIn return true, while
     * SupportedHumidityFunction and SupportedVtrx05 return false.
     */
    public boolean SupportedExtendedThermoregGetInfo (){
        boolean isSupported = false;
        if (fwRevision >= CDOM_FW_HYGROMETER_SUPPORTING) {isSupported = true;}
        return isSupported;
    }

    public boolean SupportedThermometerBuiltIn (){
        boolean isSupported = false;
        if (fwRevision>=CDOM_FW_THERMOMETER_BUILT_IN_SUPPORTING){isSupported = true;}

        return isSupported;
    }
    public boolean SupportedHumidityFunction(){
        boolean isSupported = false;
        if (fwRevision>=CDOM_FW_FUNCTION_HUMIDITY_SUPPORTING){isSupported = true;}

        return isSupported;
    }
    public boolean SupportedVtrx05(){
        boolean isSupported = false;
        if (fwRevision>=CDOM_FW_VTROX05_SUPPORTING){isSupported = true;}
        return isSupported;
    }
    public boolean SupportedRtx(){
        boolean isSupported = false;
        if (fwRevision>=CDOM_FW_RTX_SUPPORTING){isSupported = true;}
        return isSupported;
    }



    /**
     * @return the serial number
     */
    public int getSerialNumber() {
        return serialNumber;
    }

    /**
     * @return the pinCode
     */
    public int getPinCode() {
        return pinCode;
    }

    /**
     * @return the remotePort
     */
    public int getRemotePort() {
        return remotePort;
    }
    /**
     * @return the iPaddress
     */
    public String getIPaddress() {
        return iPaddress;
    }
    /**
     * @return the macAddress
     */
    public byte[] getMacAddressAsBytes() {
        return macAddress;
    }

    /**
     * Copies the bytes into a list because Encryptor's converter takes a List<Byte>. A setter or
     * setMacAddressAfterDeserialize must have filled macAddress first.
     */
    public String getMacAddress(){
        List<Byte> listBytes = new ArrayList<Byte>();
        for (byte b : macAddress)
            listBytes.add(b);
        return Encryptor.convertMacAddressFromBytesToString(listBytes);
    }

    /**
     * @return the fwRevision
     */
    public int getFwRevision() {
        return fwRevision;
    }

    /**
     * @return the model
     */
    public int getModel() {
        return model;
    }
    /**
     * Rebuilds the transient byte array from the serialized string. Call it after Gson has filled
     * the object and before either MAC getter.
     */
    public void setMacAddressAfterDeserialize() {
        // Uses the same space-to-colon normalization as setMacAddress(String) before converting.
        macAddressStr = macAddressStr.replace(" ", ":").trim();
        List<Byte> listBytes = Encryptor.convertMacAddressFromStringToBytes(macAddressStr);

        int index = 0;

        // The array length follows the converter's list, so it is not forced to six bytes as in
        // setMacAddress(String).
        macAddress = new byte[listBytes.size()];

        for (byte b : listBytes)
            macAddress[index++] = b;
    }

    public String getName(){
        // A null name, for example after setName(null), is reported as an empty string.
        if (name==null) return "";
        else return name;
    }

    public boolean isNew(){
        return isNewCpad;
    }

    /**
     * @return the isDefault
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * @param isDefault the isDefault to set
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }


    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    /**
     * Changes only the string form. Call setMacAddressAfterDeserialize afterwards if the byte form
     * must follow.
     */
    public void setMacAddressStr(String macAddressStr) {
        this.macAddressStr = macAddressStr;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public String getNameEditDate() {
        return nameEditDate;
    }

    public void setNameEditDate(String nameEditDate) {
        this.nameEditDate = nameEditDate;
    }

    public String getPinEditDate() {
        return pinEditDate;
    }

    public void setPinEditDate(String pinEditDate) {
        this.pinEditDate = pinEditDate;
    }

    public String getRemovedDate() {
        return removedDate;
    }

    public void setRemovedDate(String removedDate) {
        this.removedDate = removedDate;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean isNeedToResetPin() {
        return NeedToResetPin;
    }

    public void setNeedToResetPin(boolean needToResetPin) {
        NeedToResetPin = needToResetPin;
    }

    public boolean isServerConnected() {
        return serverConnected;
    }

    public void setServerConnected(boolean serverConnected) {
        this.serverConnected = serverConnected;
    }

    public boolean isUnknownCdom() {
        return unknownCdom;
    }

    public void setUnknownCdom(boolean unknownCdom) {
        this.unknownCdom = unknownCdom;
    }

    public String getAssociationDate() {
        return associationDate;
    }

    public void setAssociationDate(String associationDate) {
        this.associationDate = associationDate;
    }
}
