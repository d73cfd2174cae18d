/*
 * Builds and sends the general device requests (welcome, discovery, password, PIN check, WMBUS
 * test) and turns the replies into listener callbacks. Each request method assembles a byte
 * payload and calls preparePacketsToSend, which hands it to a fresh PacketManager with this object
 * registered as its response listener. Replies arrive in onPacketManagerResponse, which moves to
 * the UI thread of ctx, logs, and routes by error status and then by operation code to one static
 * listener shared by all instances. Connection timeouts go to the subclass's retrySend, and the
 * cpad field holds the device being addressed, which discovery replaces.
 */
package it.dornelor.cdom.command_manager;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.AppRunState;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Subclasses must supply retrySend; this class only forwards timed-out operation codes to it.
 */
public abstract class OperationManager implements OperationCommandInterface, PacketManager.OnPacketManagerResponseListener {

    public static final int ALIAS_LENGHT = 22;
    public static final int CUSTOM_ENCRYPTION_KEY_LENGHT = 32;
    private final int ENCRYPTION_PAYLOAD_LENGHT = 16;

    protected int newPin;
    protected boolean isUnknownCpad;
    /**
     * Set here only by generalWelcome and checkCPadPin; the discovery, password and WMBUS requests
     * leave the previous value in place.
     */
    protected OperationCode originalOpCode;
    /**
     * This class never changes the counter after its start value of 0; it is state for a
     * subclass's retrySend.
     */
    protected int retryDone = 0;
    protected boolean broadcastRequested = false;
    /**
     * Target of every request; startDiscovery swaps it for an edited copy, and a successful
     * discovery reply replaces it with the device from the reply.
     */
    protected CPad cpad;
    protected Context ctx;
    /**
     * Static, so setting a listener through any instance replaces it for every OperationManager,
     * and a reply dispatched before any listener is set throws NullPointerException.
     */
    protected static OnOperationManagerResponseListener listener;
    protected AppRunState appRunState;

    /**
     * These timeouts are passed unchanged to PacketManager; GENERAL_DISCOVERY_TIMEOUT also serves
     * the password request.
     */
    private final int GENERAL_DISCOVERY_TIMEOUT = 700;
    private final int GET_INFO_TIMEOUT = 1000;
    private final int CHECK_PIN_TIMEOUT = 1000;
    private final int REMOVE_DEVICE_TIMEOUT = 1000;
    private final int SET_WMBUS_TEST_TIMEOUT = 1000;
    private final int GENERAL_TIMEOUT = 600;


    public void setOnGeneralOperationManagerResponseListener(OnOperationManagerResponseListener listener){
        OperationManager.listener = listener;
    }

    /**
     * Leaves ctx and cpad null, and nothing in this class sets ctx later, while both the request
     * path and the reply path use ctx and cpad.
     */
    public OperationManager() {
    }

    /**
     * Takes whichever device AppManager holds as current at this moment; later changes to the
     * current device reach this instance only through setNewCpad or a discovery reply.
     */
    public OperationManager(Context context) {
        this.ctx = context;
        cpad = AppManager.getInstance().getCurrentCDom();
    }

    /**
     * Returns installation year, month, day, hour, minute and second from shared preferences, in
     * that order, which is the order generalWelcome writes its six date bytes.
     */
    protected int[] getAppRegistrationDay() {
        int[] appDates = new int[6];
        appDates[0] = (int) AppManager.getInstance().getSharedPreferences("AppInstallationYear", AppManager.SharedValueType.INT_TYPE);
        appDates[1] = (int) AppManager.getInstance().getSharedPreferences("AppInstallationMonth", AppManager.SharedValueType.INT_TYPE);
        appDates[2] = (int) AppManager.getInstance().getSharedPreferences("AppInstallationDay", AppManager.SharedValueType.INT_TYPE);
        appDates[3] = (int) AppManager.getInstance().getSharedPreferences("AppInstallationHour", AppManager.SharedValueType.INT_TYPE);
        appDates[4] = (int) AppManager.getInstance().getSharedPreferences("AppInstallationMinute", AppManager.SharedValueType.INT_TYPE);
        appDates[5] = (int) AppManager.getInstance().getSharedPreferences("AppInstallationSecond", AppManager.SharedValueType.INT_TYPE);
        return appDates;
    }

    /**
     * Builds a 23-byte payload: run state, six MAC bytes, RSSI, a zero byte, four OS version
     * bytes, two app version bytes, a 1, six installation date bytes and a closing 1. It sends
     * this with GENERAL_TIMEOUT and no broadcast.
     */
    public void generalWelcome(AppRunState state)  throws IOException{
        originalOpCode = OperationCode.GENERAL_WELCOME;
        appRunState = state;

        int[] appRegistraDate = getAppRegistrationDay();

        // All six bytes start as 0xFF, which is what goes out for any part of the MAC that cannot
        // be parsed.
        byte[] mac = {-1, -1, -1, -1, -1, -1};

        List<Byte> packetContent = new ArrayList<>();

        // STARTING is sent as 0, RUNNING as 1, and any other state, null included, as 2.
        packetContent.add((byte) (((AppRunState.STARTING == appRunState) ? 0 : (AppRunState.RUNNING == appRunState) ? 1 : 2)));

        WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();

        // Expects colon-separated hex pairs. A non-hex part stops parsing, so the bytes before it
        // keep their values and the rest stay 0xFF. Fewer than six parts is not caught here and
        // throws ArrayIndexOutOfBoundsException.
        String[] macSplit = Utils.getMacAddr().split(":");
        try {
            mac[0] = (byte) (Integer.parseInt(macSplit[0], 16) & 0xFF);
            mac[1] = (byte) (Integer.parseInt(macSplit[1], 16) & 0xFF);
            mac[2] = (byte) (Integer.parseInt(macSplit[2], 16) & 0xFF);
            mac[3] = (byte) (Integer.parseInt(macSplit[3], 16) & 0xFF);
            mac[4] = (byte) (Integer.parseInt(macSplit[4], 16) & 0xFF);
            mac[5] = (byte) (Integer.parseInt(macSplit[5], 16) & 0xFF);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        packetContent.add(mac[0]);
        packetContent.add(mac[1]);
        packetContent.add(mac[2]);
        packetContent.add(mac[3]);
        packetContent.add(mac[4]);
        packetContent.add(mac[5]);

        // RSSI GET
        packetContent.add((byte) ((wifiInfo == null) ? -1 : Math.abs(wifiInfo.getRssi()) & 0xFF));

        // VERSION GET
        packetContent.add((byte) (0 & 0xFF));
        String smartPhoneVersion = Build.VERSION.RELEASE;
        // The dot-separated OS release is right-aligned into four bytes, with unused leading bytes
        // left at 0xFF. For example "8.1.0" gives FF 08 01 00 and "11" gives FF FF FF 0B, while
        // five or more parts leave all four at 0xFF.
        String[] smartphoneVersion = smartPhoneVersion.split("\\.");
        byte[] version = {-1, -1, -1, -1};

        // A part that is not a number or exceeds 127, the limit of Byte.parseByte, stops parsing
        // here; bytes already set are kept.
        try {
            if (4 == smartphoneVersion.length) {
                version[0] = (byte) (Byte.parseByte(smartphoneVersion[0], 10) & 0xFF);
                version[1] = (byte) (Byte.parseByte(smartphoneVersion[1], 10) & 0xFF);
                version[2] = (byte) (Byte.parseByte(smartphoneVersion[2], 10) & 0xFF);
                version[3] = (byte) (Byte.parseByte(smartphoneVersion[3], 10) & 0xFF);
            } else if (3 == smartphoneVersion.length) {
                version[1] = (byte) (Byte.parseByte(smartphoneVersion[0], 10) & 0xFF);
                version[2] = (byte) (Byte.parseByte(smartphoneVersion[1], 10) & 0xFF);
                version[3] = (byte) (Byte.parseByte(smartphoneVersion[2], 10) & 0xFF);
            } else if (2 == smartphoneVersion.length) {
                version[2] = (byte) (Byte.parseByte(smartphoneVersion[0], 10) & 0xFF);
                version[3] = (byte) (Byte.parseByte(smartphoneVersion[1], 10) & 0xFF);
            } else if (1 == smartphoneVersion.length) {
                version[3] = (byte) (Byte.parseByte(smartphoneVersion[0], 10) & 0xFF);
            }
        } catch (NumberFormatException e) {
        }
        packetContent.add(version[0]);
        packetContent.add(version[1]);
        packetContent.add(version[2]);
        packetContent.add(version[3]);

        // APP VERSION GET
        packetContent.add((byte) ((AppManager.getInstance().getAppVersionCode() | 0) >> 8 & 0xFF));
        // Low byte after the high byte written just above, so app version code 300 goes out as
        // 0x01, 0x2C; bits above the lowest 16 are dropped.
        packetContent.add((byte) (AppManager.getInstance().getAppVersionCode() & 0xFF));

        // ADDITIONAL PARMS
        packetContent.add((byte) (1));

        Calendar calendar = Calendar.getInstance();
        // The year goes out as its offset from 2000, so 2000 + n is sent as n; the month goes out
        // as the stored value plus one.
        packetContent.add(Encryptor.intToByte((appRegistraDate[0] - 2000) & 0xFF));
        packetContent.add(Encryptor.intToByte(appRegistraDate[1] + 1));
        packetContent.add(Encryptor.intToByte(appRegistraDate[2]));
        packetContent.add(Encryptor.intToByte(appRegistraDate[3]));
        packetContent.add(Encryptor.intToByte(appRegistraDate[4]));
        packetContent.add(Encryptor.intToByte(appRegistraDate[5]));

        packetContent.add((byte) (1));

        String logEvent = "COMMAND CODE = " + String.valueOf(OperationCode.GENERAL_WELCOME.ordinal());
        logEvent += " - COMMAND NAME = " + OperationCode.GENERAL_WELCOME.name();
        AppManager.getInstance().setLogParam("GENERAL OPERATION", logEvent, 4);

        preparePacketsToSend(OperationCode.GENERAL_WELCOME, packetContent, GENERAL_TIMEOUT, false, false);
    }

    /**
     * Affects later requests only; a PacketManager already created keeps the CPad reference it was
     * given.
     */
    public void setNewCpad(CPad cpad){
        this.cpad = cpad;
    }

    /**
     * Swaps cpad for a copy carrying name, serial, port, PIN and MAC, then sends GENERAL_DISCOVERY
     * to the broadcast address with the four bytes of ipDiscovery as payload. Because only the
     * copy is edited, the CPad held before keeps its own IP, serial and PIN. isTmpDevice also
     * turns on broadcast mode in PacketManager and is kept in isUnknownCpad for reading the reply.
     * cpad must be non-null on entry.
     */
    public void startDiscovery(String ipDiscovery, boolean isTmpDevice, boolean isFirstInizialization) throws IOException {
        CPad tmpCpad = new CPad();
        tmpCpad.setName(cpad.getName());
        tmpCpad.setSerialNumber(this.cpad.getSerialNumber());
        tmpCpad.setRemotePort(this.cpad.getRemotePort());
        tmpCpad.setPinCode(this.cpad.getPinCode());
        tmpCpad.setMacAddress(this.cpad.getMacAddressAsBytes());
        cpad = tmpCpad;

        isUnknownCpad = isTmpDevice;

        List<Byte> packetContent = new ArrayList<>();
        long cdomIP;
        // A null address is sent as four zero bytes.
        if (null == ipDiscovery) {
            cdomIP = 0;
        } else {
            // The four address bytes of the dotted IP, most significant first.
            cdomIP = 0;
            // Folds a.b.c.d into (a<<24)|(b<<16)|(c<<8)|d; a non-numeric part throws
            // NumberFormatException out of this method.
            for (String ipPart : ipDiscovery.split("\\.")) {
                cdomIP = (cdomIP << 8) | Integer.parseInt(ipPart);
            }
        }

        // The int cast keeps the low 32 bits, which is all the folded four-part address occupies.
        for (byte singleIpByte : Encryptor.intTo4Bytes((int) cdomIP)) {
            packetContent.add(singleIpByte);
        }

        // Serial and PIN of -1 on the copy mean the reply handler will not merge the answering
        // device into the stored one.
        if(isTmpDevice){
            cpad.setSerialNumber(-1);
            cpad.setPinCode(-1);
        }

        // The request always goes to the limited broadcast address, whatever ipDiscovery holds;
        // the wanted address travels only inside the payload.
        cpad.setIPaddress("255.255.255.255");

        String logEvent = "STARTING DISCOVERY: CDOM IP = " + cpad.getIPaddress() + " -  CDOM name = " + cpad.getName();
        AppManager.getInstance().setLogParam("DISCOVERY OPERATION", logEvent, 4);

        preparePacketsToSend(OperationCode.GENERAL_DISCOVERY, packetContent, GENERAL_DISCOVERY_TIMEOUT, isTmpDevice, isFirstInizialization);
    }

    /**
     * Empty payload, sent with the discovery timeout and without broadcast.
     */
    public void GetGeneralGetPassword() throws IOException {
        List<Byte> packetContent = new ArrayList<>();
        preparePacketsToSend(OperationCode.GENERAL_GET_PASSWORD, packetContent, GENERAL_DISCOVERY_TIMEOUT, false, false);
    }

    public void getBasicInfo() throws IOException {
    }

    public void getWmbusTime(){

    }

    public void setWmbusTime(){

    }

    /**
     * The payload is one byte: 1 when isTmpCpad, which the log labels as association, else 0. The
     * reply's PinCheckState reaches onPinCheckResponse.
     */
    public void checkCPadPin(boolean isTmpCpad) throws IOException {
        originalOpCode = OperationCode.GENERAL_CHECK_PIN;
        List<Byte> packetContent = new ArrayList<>();
        packetContent.add((byte) ((isTmpCpad) ? 1 : 0));

        String logEvent = "CHECK PIN: CDOM IP = " + cpad.getIPaddress() + " -  CDOM name = " + cpad.getName();
        logEvent += " - Is CDOM association = " + ((isTmpCpad)?"true":"false");
        logEvent += " - COMMAND CODE = " + OperationCode.GENERAL_CHECK_PIN.ordinal();
        logEvent += " - COMMAND NAME = " + OperationCode.GENERAL_CHECK_PIN.name();
        AppManager.getInstance().setLogParam("GENERAL OPERATION", logEvent, 4);

        preparePacketsToSend(OperationCode.GENERAL_CHECK_PIN, packetContent, CHECK_PIN_TIMEOUT, false, false);
    }

    public void checkWmbusTest(){

    }

    /**
     * The payload is [mode, minutes]: a positive time sends mode 3 with that time, and any other
     * value sends mode 1. For example 15 gives [3, 15] and 0 gives [1, 0].
     */
    public void startWmbusTest(int timeInMin) throws IOException{
        List<Byte> dataList = new ArrayList<>();
        byte mode = (byte) ((timeInMin > 0) ? 3 : 1);
        byte timeout = Encryptor.intToByte(timeInMin);

        dataList.add(mode);
        dataList.add(timeout);

        preparePacketsToSend(OperationCode.WMBUS_SET_TEST, dataList, SET_WMBUS_TEST_TIMEOUT, false, false);
    }

    /**
     * Uses the same operation code as startWmbusTest with mode 0 and time 0, so its success also
     * arrives in the WMBUS_SET_TEST case and is reported through onWMBUSTestStarted.
     */
    public void stopWmbusTest() throws IOException {
        List<Byte> dataList = new ArrayList<>();
        byte mode = 0x00;
        byte timeout = 0x00;
        dataList.add(mode);
        dataList.add(timeout);
        preparePacketsToSend(OperationCode.WMBUS_SET_TEST, dataList, SET_WMBUS_TEST_TIMEOUT, false, false);
    }

    /**
     * Each use n in 1..8 sets bit n-1, so {1, 3} gives 0b00000101. Values below 1 or above 8 set
     * nothing, because the shift lands outside the low byte kept by & 255. Duplicates are
     * harmless.
     */
    private byte createUsesMask(int[] uses) {
        byte itemMask = 0x00;
        for (int i = 0; i < uses.length; i++)
            itemMask |= (1 << (uses[i] - 1)) & 255;

        Encryptor.byteToString(itemMask);
        return itemMask;
    }

    /**
     * "01" ORs in 0x20, "10" ORs in 0x40, and any other string returns categoryId unchanged; for
     * example 0x03 with "10" gives 0x43. Existing bits are never cleared, and a null type throws
     * NullPointerException from the string switch.
     */
    private byte setCategoryIdWithDecryptionType(byte categoryId, String decryptionType) {
        String binay ;
        switch (decryptionType) {
            case "01":
                categoryId = (byte) (categoryId | 0x20);
                break;

            case "10":
                categoryId = (byte) (categoryId | 0x40);
                break;
        }
        binay = String.format("%8s", Integer.toBinaryString(categoryId & 0xFF)).replace(' ', '0');

        return categoryId;
    }

    /**
     * Copies alias and pads it with 0xFF bytes up to messagePacketLen. While size is below the
     * length, size % length equals size, so a 10-byte alias with length 22 gets 12 pad bytes. An
     * alias as long or longer is returned neither padded nor trimmed.
     */
    protected List<Byte> createAliasPacket(byte[] alias, int messagePacketLen) {
        List<Byte> dataList = new ArrayList<>();
        for (byte element : alias) {
            dataList.add(element);
        }
        if (dataList.size() < messagePacketLen) {
            byte finalByte = (byte) (messagePacketLen - dataList.size() % messagePacketLen);
            if (finalByte > 0) {
                while (finalByte > 0) {
                    dataList.add((byte) (-1));
                    finalByte--;
                }
            }
        }
        return dataList;
    }

    /**
     * An empty key yields ENCRYPTION_PAYLOAD_LENGHT (16) bytes of 0x00; any other string is
     * converted by Encryptor, and a null key throws NullPointerException at equals.
     */
    protected List<Byte> createEncryptionKeyPacket(String encryptionKey) {
        List<Byte> dataList = new ArrayList<>();
        if (encryptionKey.equals("")) {
            for (int i = 0; i < ENCRYPTION_PAYLOAD_LENGHT; i++) {
                dataList.add((byte) 0x00);
            }
        } else {
            dataList = Encryptor.convertEncryptionKey(encryptionKey);
        }
        return dataList;
    }

    /**
     * The operation code is sent as its enum ordinal, so the declaration order of OperationCode
     * fixes the numbers on the wire. The listener is registered before sendPackets so the reply is
     * routed back to onPacketManagerResponse.
     */
    protected void preparePacketsToSend(OperationCode code, List<Byte> dataList, int timeout, boolean brdCast, boolean isFirstInizialization) throws IOException {
        PacketManager packetManager = new PacketManager(cpad, ctx, false, timeout, isFirstInizialization, brdCast);
        packetManager.setOnOperationResponseListener(this);
        packetManager.createPacketList(Encryptor.intToByte(code.ordinal()), dataList);
        packetManager.sendPackets();
    }

    /**
     * All handling is posted to the UI thread of ctx, which must therefore be an AppCompatActivity
     * or the cast throws ClassCastException.
     */
    @Override
    public void onPacketManagerResponse(final RecivedPacketResponse response){
        ((AppCompatActivity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String logEvent = "";
                // getOperationCode returns UNKNOWN rather than null, so opCode is never null in
                // the switch below.
                OperationCode opCode = response.getOperationCode();
                if (null != response.getOperationCode()) {
                    logEvent = "ELABORATING COMMAND: COMMAND CODE " + String.valueOf(opCode.ordinal());
                    logEvent += " - COMMAND NAME " + opCode.name();
                    logEvent += " - CDOM IP = " + cpad.getIPaddress();
                    logEvent += " - CDOM SN = " + cpad.getSerialNumber();
                    AppManager.getInstance().setLogParam("GENERAL OPERATION", logEvent, 4);

                } else {
                    logEvent = "ELABORATING COMMAND: STATUS " + response.getError().name() + " - OpCode NULL";
                    logEvent += " - CDOM IP = " + cpad.getIPaddress();
                    logEvent += " - CDOM SN = " + cpad.getSerialNumber();
                    // END_MULTI_RESPONSE is logged at the same level as normal commands; every
                    // other error uses level 6.
                    if (response.getError() == RecivedPacketError.END_MULTI_RESPONSE)
                        AppManager.getInstance().setLogParam("GENERAL OPERATION", logEvent, 4);
                    else
                        AppManager.getInstance().setLogParam("GENERAL OPERATION", logEvent, 6);
                }

                // The error status chooses the route; only NONE goes on to look at the operation
                // code.
                switch (response.getError()) {

                    case NONE:
                        // Codes without a case here, GENERAL_WELCOME and GENERAL_GET_PASSWORD
                        // among them, produce no callback.
                        switch (opCode) {

                            case GENERAL_DISCOVERY:
                                // The device from the reply becomes the target of all later
                                // requests from this instance.
                                cpad = (CPad) response.getResponseObject();

                                // For a known device with a real serial, the name, user, SSID and
                                // edit dates are copied from the app's current device onto the
                                // reply's device. This keeps those values when the reply's device
                                // is saved and made current, and the log records the old and new
                                // IP.
                                if(!isUnknownCpad && cpad.getSerialNumber() != -1){
                                    CPad currentCPad = AppManager.getInstance().getCurrentCDom();
                                    cpad.setName(currentCPad.getName());
                                    cpad.setUser(currentCPad.getUser());
                                    cpad.setSSID(currentCPad.getSSID());
                                    cpad.setPinEditDate(currentCPad.getPinEditDate());
                                    cpad.setNameEditDate(currentCPad.getNameEditDate());
                                    AppManager.getInstance().updateCdom(cpad);
                                    AppManager.getInstance().setCurrentCpad(cpad);
                                    logEvent += "\n- UPDATING CDOM: From CDOM  = " + currentCPad.getName() + " - current IP = " +
                                            currentCPad.getIPaddress() + ", new IP = " + cpad.getIPaddress();
                                    logEvent += " - Is new CDOM = " + "false";
                                    AppManager.getInstance().setLogParam("DISCOVERY OPERATION", logEvent, 4);
                                }

                                // Called for every discovery reply, whether or not it was merged
                                // into the stored device.
                                listener.onGeneralDiscoveryResponse(cpad, isUnknownCpad);
                                break;

                            case GENERAL_CHECK_PIN:
                                PinCheckState pinState = (PinCheckState) response.getResponseObject();
                                logEvent += " - CHECK PIN: STATUS = " + pinState + " - CDOM IP " + cpad.getIPaddress() + " - CDOM SN " + cpad.getSerialNumber();
                                logEvent += " - Is new CDOM = " + ((isUnknownCpad)?"true":"false");
                                AppManager.getInstance().setLogParam("GENERAL OPERATION", logEvent, 4);
                                listener.onPinCheckResponse(pinState);
                                break;

                            case WMBUS_SET_TEST:
                                logEvent = "WMBUS TEST: Test started  - CDOM IP "+ cpad.getIPaddress() + " - CDOM SN " + cpad.getSerialNumber();
                                AppManager.getInstance().setLogParam("GENERAL OPERATION", logEvent, 4);
                                listener.onWMBUSTestStarted();
                                break;

                        }
                        break;

                    // Passed straight to the listener, without the status log entry that other
                    // errors get.
                    case UNKNOWN_HOST:
                        listener.onOperationErrorResponse(response.getError(), response.getOperationCode());
                        break;

                    // The listener hears nothing from this branch; the subclass's retrySend
                    // receives the code and decides what follows.
                    case CONNECTION_TIMEOUT:
                        logEvent = "STATUS " + response.getError().toString() + " - CDOM IP " + cpad.getIPaddress() +
                                " - CDOM SN " + cpad.getSerialNumber();
                        AppManager.getInstance().setLogParam("GENERAL OPERATION", logEvent, 5);
                        retrySend(response.getOperationCode());
                        break;

                    // Reported as the end of discovery, whatever operation code the response
                    // carries.
                    case END_MULTI_RESPONSE:
                        listener.onGeneralDiscoveryEnd();
                        break;

                    default:
                        logEvent = "STATUS " + response.getError().toString() + " - CDOM IP " + cpad.getIPaddress() +
                                " - CDOM SN " + cpad.getSerialNumber();
                        AppManager.getInstance().setLogParam("GENERAL OPERATION", logEvent, 5);
                        listener.onOperationErrorResponse(response.getError(), response.getOperationCode());
                        break;
                }
            }
        });
    }

    /**
     * onPacketManagerResponse calls this for every CONNECTION_TIMEOUT, passing the code of the
     * timed-out operation.
     */
    @Override
    abstract public void retrySend(OperationCode operationCode);

    /**
     * Callbacks for the static listener. This class calls five of them: discovery response,
     * discovery end, PIN check, WMBUS test started and operation error; the others are not called
     * from this class.
     */
    public interface OnOperationManagerResponseListener {
        void onPinCheckResponse(PinCheckState pinState);
        void onGeneralGetPassworResponse(RecivedPacketResponse data, OperationCode opCode);
        void onGeneralDiscoveryResponse(CPad cpad, boolean isUnknownCpad);
        void onGeneralDiscoveryEnd();
        void onGeneralWelcomeResponse();
        void onWMBUSTestStarted();
        void onGetInfo485PowerBar(final RecivedPacketResponse data, final OperationCode opCode);
        void onGetThermoParms(final RecivedPacketResponse data, final OperationCode opCode);
        void onOperationErrorResponse(RecivedPacketError error, final OperationCode opCode);
        void onWMBUSTestEnd();
        void onServerResponseWithHistoricalData(String historyDate);
        void noNetworkConnection();

    }
}
