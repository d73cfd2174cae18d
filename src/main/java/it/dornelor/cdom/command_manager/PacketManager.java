/*
 * Builds, sends and parses the UDP packets exchanged with a CPad unit. createPacketList lays out a
 * request as serial, operation code, length, a pin-plus-data payload padded to 16-byte blocks
 * (encrypted when enabled) and a CRC. sendPackets hands those bytes to a UDPServer running on a
 * new thread, which answers through onRemoteResponse. For replies of more than one byte, that
 * callback runs readReceivedPackets, which checks serial, CRC and pin before readPayload picks a
 * parser by operation code. Every parser reads the payload from index 2, past the two pin bytes,
 * and fills the app's device model objects. The result, or an error-only response, goes to a
 * listener held in a static field that all instances share, like the context.
 */
package it.dornelor.cdom.command_manager;

import android.content.Context;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.bms.model.Bms;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounterSubstitutionEvent;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounterSubstitutionEventContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounterUse;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersAlarmContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersPastAlarm;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OCategories;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeterUse;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMetersContainer;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OPastMeterAlarm;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.MeterAlarmContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocAlarmContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocPastAlarm;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocUse;
import it.dornelor.cdom.c_pad_views.powerBar.model.PowerBar;
import it.dornelor.cdom.c_pad_views.roller.model.Roller;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Pump;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxActiveAlarms;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxAlarmMessage;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.Hygrometer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValveActiveAlarms;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValveAlarmContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValveAlarmMessage;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValvePastAlams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfile;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfileDay;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneParams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.Thermometer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.Thermostat;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.Relay;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ValveSettingsViewModel;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.PerryTimer;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.encoding.BCD;
import it.dornelor.cdom.tools.encoding.CRC16IBM;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;
import it.dornelor.cdom.tools.enumerator.ExternalSensorWorkingMode;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.NumberOfChange;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.enumerator.ResetReason;
import it.dornelor.cdom.tools.enumerator.RollerBackAfterClosure;
import it.dornelor.cdom.tools.enumerator.RollerMotorObstacleProtection;
import it.dornelor.cdom.tools.enumerator.RollerMovementTime;
import it.dornelor.cdom.tools.enumerator.RollerOpenStatus;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpDelayType;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.TemperatureUnitMeasure;
import it.dornelor.cdom.tools.enumerator.ThermoMode;
import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;
import it.dornelor.cdom.tools.enumerator.ThermoProfileMode;
import it.dornelor.cdom.tools.server_client.UDPServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PacketManager implements UDPServer.OnRemoteResponseListener {

    /**
     * Unit this instance talks to. The full constructor copies its address, port, serial, pin and
     * MAC into the fields below, and sendPackets reads its serial and name for the log line.
     */
    private CPad cdom;
    private int cPadPort;
    /**
     * Static, so every instance shares the context last passed to any constructor. The heat
     * allocator and thermoregulation parsers read resources and build zone objects through it.
     */
    private static Context ctx;
    /**
     * Bytes that go on the wire: header, payload as sent (ciphertext when encryption is on) and
     * CRC. createPacketList only appends to it and nothing resets it, so each instance builds one
     * request; a second call would add a second packet behind the first.
     */
    private List<Byte> wholePacketList = new ArrayList<>();
    /**
     * Pin bytes plus request data, zero padded to a multiple of 16. This plain form is what gets
     * encrypted and also what enters the CRC.
     */
    private List<Byte> clearPayloadList = new ArrayList<>();
    /**
     * Header plus clear payload, kept only to feed the CRC. The CRC is therefore taken over plain
     * bytes even when the wire carries ciphertext.
     */
    private List<Byte> clearPacketList = new ArrayList<>();
    /**
     * Three serial bytes that open every request and are compared with the first three bytes of
     * each reply. When all three are 0xFF, isValidCpadSerialNumber accepts any reply serial.
     */
    private List<Byte> cPadSn = new ArrayList<>();
    /**
     * Two pin bytes that open every clear payload and are compared with the first two bytes of
     * each decrypted reply payload. When both are 0xFF, isValidCpadPin accepts any pin.
     */
    private List<Byte> cPadPin = new ArrayList<>();
    /**
     * Last container produced for a direct counters generic info reply, kept by readPayload
     * besides being returned in the response.
     */
    private DirectCountersContainer directCountersContainer;
    /**
     * Written both when a request is built and when a reply is checked, so these hold whichever
     * CRC was computed last.
     */
    private byte crcLSB;
    private byte crcMSB;
    /**
     * Operation code of the request built by createPacketList. onRemoteResponse uses it to name a
     * response that has no reply bytes, and to label the saved timing.
     */
    private byte opCode;
    /**
     * Passed together with the serial bytes to Encryptor.encrypt and Encryptor.decrypt.
     */
    private byte[] cPadMacAddress = new byte[6];
    private boolean isUnknownCdom;
    /**
     * Passed through to UDPServer by sendPackets.
     */
    private int timeout;

    /**
     * Chooses whether the payload is encrypted on send and decrypted on receive. It also sets bit
     * 7 of the high length byte in every request.
     */
    private boolean encryptionEnabled;
    /**
     * Destination used by sendPackets. onRemoteResponse compares a sender against it when it
     * classifies a reply without bytes.
     */
    private String cPadIpAddress;
    /**
     * Passed to UDPServer; the end of a multi-reply wait arrives through onWaitMultiResonseEnd.
     */
    private boolean waitMultiResponse;

    /**
     * Receives every outcome of a request. That is either a parsed reply or a response carrying
     * only an error, such as timeout, no Wi-Fi, unknown host or end of a multi-reply wait.
     */
    public interface OnPacketManagerResponseListener {
        void onPacketManagerResponse(RecivedPacketResponse response);
    }
    /**
     * Static, so setting it through any instance changes where all instances deliver. It must be
     * set before replies arrive, because each callback below calls it directly.
     */
    private static OnPacketManagerResponseListener listener;
    /**
     * The last call wins for every PacketManager, not only for this one.
     */
    public void setOnOperationResponseListener(OnPacketManagerResponseListener Response) {
        listener = Response;
    }

    /**
     * Sets only the shared context. cdom, serial, pin and MAC stay unset, so building, sending and
     * checking packets need the full constructor; readPayload can still be called with a payload
     * that has already been decrypted.
     */
    public PacketManager(Context context)
    {
        ctx = context;

    }

    /**
     * Copies port, address, serial, pin and MAC from the unit before any packet is built. A unit
     * whose serial and pin are both negative is reached by broadcast, with fixed placeholder
     * serial and pin bytes instead of its own.
     */
    public PacketManager(CPad cdom, Context context,boolean IsEncryptionEnable, int timeout,boolean waitMultiResponse,boolean isUnknownCdom) {
        byte[] cPadSnByteArray, cPadPinByteArray;
        this.cPadPort = cdom.getRemotePort();

        this.cdom = cdom;
        ctx = context;
        this.encryptionEnabled = IsEncryptionEnable;
        this.waitMultiResponse = waitMultiResponse;

        // Both values must be negative to take the broadcast path. A unit with only one negative
        // value goes the normal path, and that value is encoded as it is.
        if (cdom.getSerialNumber() < 0 && cdom.getPinCode() < 0) {

            // Limited broadcast address, so the request reaches every host on the local network
            // segment.
            this.cPadIpAddress = "255.255.255.255";
            cPadSnByteArray = Encryptor.intTo3Bytes(-1);
            cPadPinByteArray = Encryptor.intTo2Bytes(65535);
        } else {
            this.cPadIpAddress = cdom.getIPaddress();
            cPadSnByteArray = Encryptor.intTo3Bytes(cdom.getSerialNumber());
            // A known pin is stored in BCD. getGeneralDiscoveryResponse decodes discovery replies
            // with the matching BCD.BCDToDecimal.
            cPadPinByteArray = BCD.DecimalToBCD(cdom.getPinCode());
        }


        for (byte b : cPadSnByteArray) {
            cPadSn.add(b);
        }

        for (byte b : cPadPinByteArray) {
            cPadPin.add(b);
        }

        // Replaces the six-byte array from the field initializer with the unit's own MAC bytes,
        // used later for encryption and decryption.
        cPadMacAddress = cdom.getMacAddressAsBytes();

        this.timeout = timeout;
        this.isUnknownCdom = isUnknownCdom;
    }

    /**
     * Lays out a request as serial (3 bytes), operation code (1), length high and low, payload and
     * CRC high and low, and returns the wire list. The returned list is the field itself, which
     * sendPackets later sends.
     */
    public List<Byte> createPacketList(byte opCode, List<Byte> dataList) {

        this.opCode = opCode;

        // Serial and operation code go into both lists, so the CRC input and the wire packet share
        // the same header bytes.
        clearPacketList.addAll(cPadSn);
        wholePacketList.addAll(cPadSn);

        wholePacketList.add(opCode);
        clearPacketList.add(opCode);

        this.clearPayloadList.addAll(cPadPin);

        this.clearPayloadList.addAll(dataList);

        // Rounds the payload size up to the next multiple of 16, and aligned sizes stay as they
        // are: 32 stays 32, 33 becomes 48.
        int length = (this.clearPayloadList.size() + 15) / 16 * 16;

        // High length byte. Example: 300 payload bytes round up to 304 = 0x130, giving 0x01 here
        // and 0x30 in lb.
        byte hb = (byte) ((length >> 8) & 0xFF);

        // Bit 7 of the high byte marks encryption, so the 0x01 above becomes 0x81. Padded lengths
        // must stay below 0x8000, or their own bit 7 would look like this flag.
        if (this.encryptionEnabled)
            hb |= 0x80;

        // Bytes beyond the last full 16-byte block; zero means no padding is needed.
        int coda = clearPayloadList.size() % 16;

        if (coda != 0) {
            byte offset = (byte) (16 - coda);
            // offset counts down from 16 - coda, so 1 to 15 zero bytes are added. Example: 21
            // bytes give a coda of 5 and 11 zeros, for 32 in all.
            while (offset-- > 0) {
                this.clearPayloadList.add((byte) 0);
            }
        }

        // Both length bytes give the padded size. Example: 2 pin bytes plus
        // 10 data bytes make 12, padded with 4 zeros to 16, so lb is 0x10.
        byte lb = (byte) (this.clearPayloadList.size() & 0xFF);

        // The length bytes enter both lists with the encryption flag already set, so the CRC
        // covers the flag. readReceivedPackets hashes the received header the same way.
        wholePacketList.add(hb);
        wholePacketList.add(lb);
        clearPacketList.add(hb);
        clearPacketList.add(lb);

        // Only the wire copy is encrypted. clearPacketList always gets the plain payload, so the
        // CRC does not depend on the ciphertext.
        if (encryptionEnabled) {
            List<Byte> cipherTxtList = Encryptor.encrypt(clearPayloadList, cPadMacAddress, cPadSn);
            this.wholePacketList.addAll(cipherTxtList);
        }
        else
            this.wholePacketList.addAll(clearPayloadList);
        clearPacketList.addAll(clearPayloadList);

        byte[] bytesPacketArray = new byte[clearPacketList.size()];
        for (int i = 0; i < clearPacketList.size(); i++) {
            bytesPacketArray[i] = clearPacketList.get(i);
        }

        // CRC16 over serial, operation code, both length bytes and the clear padded payload.
        CRC16IBM crc16IBM = new CRC16IBM();
        crc16IBM.update(bytesPacketArray, 0, bytesPacketArray.length);
        long crc = crc16IBM.getValue();
        // Split into two bytes. The wire carries the high byte first, which is also the order
        // readReceivedPackets expects in replies.
        crcLSB = (byte) (crc & 0xFF);
        crcMSB = (byte) ((crc & 0xFF00) >>> 8);

        this.wholePacketList.add(crcMSB);
        this.wholePacketList.add(crcLSB);

        return this.wholePacketList;

    }

    /**
     * Sends wholePacketList, so createPacketList must run first. The UDP exchange runs on a new
     * thread and this method returns at once. The outcome reaches the listener through the
     * callbacks at the end of the class, which this instance registers on the client.
     */
    public void sendPackets() throws IOException {

        String logParam = "REQUEST PARAMS: CDOM IP = " + this.cPadIpAddress;

        logParam += " - CDOM SN = " + this.cdom.getSerialNumber();

        logParam += " - CDOM name = " + this.cdom.getName();
        AppManager.getInstance().setLogParam("UPD CLIENT",logParam, 4);

        UDPServer client = new UDPServer(ctx, this.cPadIpAddress, this.cPadPort, this.wholePacketList, this.timeout,this.waitMultiResponse);
        client.setOnRemoteResponseListener(this);
        // Starts the timing that onRemoteResponse stops and saves, but only for replies without an
        // error.
        PerryTimer.startRecord();
        Thread t = new Thread(client);
        t.start();
    }

    /**
     * Checks a reply in the order serial, CRC, pin, then parses it. The layout mirrors
     * createPacketList: serial at 0-2, operation code at 3, length at 4-5, payload from 6 and CRC
     * just after it. A failed check returns a response holding only the serial and an error, and
     * the later checks are skipped.
     */
    public RecivedPacketResponse readReceivedPackets(List<Byte> packet) {
        RecivedPacketResponse recivedPacketResponse = new RecivedPacketResponse();


        //Packet Start
        List<Byte> cPadSnFromResponseList = packet.subList(0, 3);

        // Copy of the serial bytes kept as an array; the checks below work on the list itself.
        byte[] cpadSnFromResponseByteArray = new byte[cPadSnFromResponseList.size()];
        for (int i = 0; i < cPadSnFromResponseList.size(); i++)
            cpadSnFromResponseByteArray[i] = cPadSnFromResponseList.get(i);
        // Set before any check, so even a rejected reply reports which serial it came from.
        recivedPacketResponse.setSerialNumber(Encryptor.byteArray3ToInt(cPadSnFromResponseList));

        if (isValidCpadSerialNumber(cPadSnFromResponseList)) {
            //Payload Start
            short payloadLenLSB_MSB = Encryptor.getDeclaredPayloadLenght(packet.get(4), packet.get(5));
            List<Byte> cdomPayloadEncryptedList = new ArrayList<Byte>();
            // The payload is taken as exactly the declared number of bytes after the six header
            // bytes, and the CRC is expected in the two bytes that follow. Example: a declared 16
            // puts the payload at 6-21 and the CRC at 22-23.
            int startPayLodIdx = 6, endPayLoadIdx = startPayLodIdx + payloadLenLSB_MSB;

            cdomPayloadEncryptedList = packet.subList(startPayLodIdx, endPayLoadIdx);

            // An empty payload skips decryption; with encryption off, the bytes are used as
            // received.
            if (cdomPayloadEncryptedList.size() > 0 && encryptionEnabled) {
                cdomPayloadEncryptedList = Encryptor.decrypt(cdomPayloadEncryptedList, this.cPadMacAddress, this.cPadSn);
            }

            //Calculate CRC
            int payloadLength = 6 + cdomPayloadEncryptedList.size();
            // The CRC input is the six received header bytes plus the decrypted payload. This
            // matches createPacketList, which hashes the clear payload behind the flagged length
            // bytes.
            byte[] totalPacketByteArray = new byte[payloadLength];

            int t = 0;
            for (int i = 0; i < 6; i++)
                totalPacketByteArray[t++] = packet.get(i);
            for (int i = 0; i < cdomPayloadEncryptedList.size(); i++)
                totalPacketByteArray[t++] = cdomPayloadEncryptedList.get(i);

            CRC16IBM crc16IBM = new CRC16IBM();
            crc16IBM.update(totalPacketByteArray, 0, totalPacketByteArray.length);

            byte[] crc16IBMByteArray = crc16IBM.getCrcBytes();
            crcLSB = crc16IBMByteArray[0];
            crcMSB = crc16IBMByteArray[1];
            int calculateLSB = Encryptor.byteToInt(crcLSB);
            int calculateMSB = Encryptor.byteToInt(crcMSB);

            // The packet carries the CRC MSB first
            int packetMSB = Encryptor.byteToInt(packet.get(endPayLoadIdx));
            // The low CRC byte follows the high one, so a reply that is too short for both bytes
            // ends in an exception rather than a CRC error.
            int packetLSB = Encryptor.byteToInt(packet.get(endPayLoadIdx + 1));

            if (calculateMSB == packetMSB && calculateLSB == packetLSB) {

                //CPad Pin Start
                List<Byte> cdomPinFromResponseList = cdomPayloadEncryptedList.subList(0, 2);

                // The first two decrypted payload bytes hold the pin, as in requests, and the data
                // proper starts at payload index 2.
                if (isValidCpadPin(cdomPinFromResponseList)) {//CPad Pin End

                    // Taken from the reply header, so the reply is parsed by its own code even if
                    // it differs from the request's.
                    byte op_code = packet.get(3);

                    // readPayload builds a new response, so serial and operation code are set on
                    // it again just below.
                    recivedPacketResponse = readPayload(cdomPayloadEncryptedList, op_code, cPadSnFromResponseList);
                    recivedPacketResponse.setSerialNumber(Encryptor.byteArray3ToInt(cPadSnFromResponseList));
                    recivedPacketResponse.setOperationCode(OperationCode.values()[op_code]);
                } else {
                    recivedPacketResponse.setError(RecivedPacketError.INVALID_PIN);
                }
            } else {
                recivedPacketResponse.setError(RecivedPacketError.INVALID_CRC);
            }
        } else {
            recivedPacketResponse.setError(RecivedPacketError.INVALID_SERIAL_NUMBER);
        }
        return recivedPacketResponse;
    }

    /**
     * Accepts any serial when the stored bytes are all 0xFF. Otherwise the 3-byte values of the
     * reply and of the stored serial must be equal.
     */
    private boolean isValidCpadSerialNumber(List<Byte> cPadSnFromResponseList) {

        if (this.cPadSn.get(0) == (byte) 0xFF && this.cPadSn.get(1) == (byte) 0xFF && this.cPadSn.get(2) == (byte) 0xFF)
            return true;

        return (Encryptor.byteArray3ToInt(cPadSnFromResponseList) == Encryptor.byteArray3ToInt(this.cPadSn));
    }

    /**
     * Accepts any pin when both stored bytes are 0xFF. Otherwise the 2-byte values must be equal.
     */
    private boolean isValidCpadPin(List<Byte> cPadPinFromResponseList) {

        if (this.cPadPin.get(0) == (byte) 0xFF && this.cPadPin.get(1) == (byte) 0xFF)
            return true;

        return (Encryptor.byteArray2ToInt(cPadPinFromResponseList) == Encryptor.byteArray2ToInt(this.cPadPin));
    }

    /**
     * Picks a parser for a decrypted payload whose bytes 0-1 hold the pin and whose data starts at
     * index 2. The parser's return value becomes the response object, so its type depends on the
     * code. Codes without a case return a response that only has its operation code.
     */
    public RecivedPacketResponse readPayload(List<Byte> payload, byte opCode, List<Byte> cdomSn) {

        RecivedPacketResponse recivedPacketResponse = new RecivedPacketResponse();
        // Because the enum is looked up by index, its ordinal equals opCode, so the case labels
        // below are the raw operation code values.
        OperationCode opCodeEnum = OperationCode.values()[opCode];
        recivedPacketResponse.setOperationCode(opCodeEnum);

        // Dispatch on the position of the operation code in OperationCode
        switch (opCodeEnum.ordinal()) {

            // Code 0 carries no data, and the reply is reported as a NACK error.
            case 0:
                recivedPacketResponse.setError(RecivedPacketError.NACK_ERROR);
                break;
            case 1:
                // An UnknownHostException while building the unit's address is reported as
                // UNKNOWN_HOST in the response instead of propagating.
                try {
                    recivedPacketResponse.setResponseObject(getGeneralDiscoveryResponse(payload, cdomSn));
                } catch (UnknownHostException uhe) {
                    recivedPacketResponse.setError(RecivedPacketError.UNKNOWN_HOST);
                }
                break;
            case 9:
                recivedPacketResponse.setResponseObject(getGeneralPinCheck(payload));
                break;
            case 16:
                recivedPacketResponse.setResponseObject(getH2oMetersUsesResponse(payload));
                break;
            case 18:
                recivedPacketResponse.setResponseObject(getH2oMetersResponse(payload));
                break;
            case 19:
                recivedPacketResponse.setResponseObject(getAlarmsFromPayload(payload));
                break;
            case 23:
                recivedPacketResponse.setResponseObject(getHeatAllocsUsesResponse(payload));
                break;
            case 24:
                recivedPacketResponse.setResponseObject(getHeatAllocsResponse(payload));
                break;
            case 25:
                recivedPacketResponse.setResponseObject(getHeatAllocAlarmsFromPayload(payload));
                break;
            // The direct counters codes share this one operation code. Payload byte 2 selects the
            // sub-response, and each case records that sub-code in the response beside the parsed
            // object. A sub-code without a case leaves the response object unset.
            case 76:
                DirectCntrsRequestAndResponse pyloadDcntResponse = DirectCntrsRequestAndResponse.values()[payload.get(2)];
                switch (pyloadDcntResponse) {
                    case GENERIC_INFO:
                        // Also kept in the field, so the last generic info outlives this response.
                        directCountersContainer = getDirectCntrsGenericInfoResponse(payload);
                        recivedPacketResponse.setResponseObject(directCountersContainer);
                        recivedPacketResponse.setDcntResponseCode(DirectCntrsRequestAndResponse.GENERIC_INFO);
                        break;
                    case LAST_COUNTERS:
                        recivedPacketResponse.setResponseObject(getDirectCntrsLastValuesResponse(payload));
                        recivedPacketResponse.setDcntResponseCode(DirectCntrsRequestAndResponse.LAST_COUNTERS);
                        break;
                    case MONTHLY_COUNTERS:
                        recivedPacketResponse.setResponseObject(getDirectCntrsMonthlyHystory(payload));
                        recivedPacketResponse.setDcntResponseCode(DirectCntrsRequestAndResponse.MONTHLY_COUNTERS);
                        break;
                    case DAILY_HEAT_COUNTERS:
                        // Both daily cases use one parser. The consolidation mode comes from the
                        // sub-code here, not from the payload.
                        recivedPacketResponse.setResponseObject(getDirectCntrsDailyHystory(payload, DirectCounter.enConsolidationMode.HEAT_ONLY));
                        recivedPacketResponse.setDcntResponseCode(DirectCntrsRequestAndResponse.DAILY_HEAT_COUNTERS);
                        break;
                    case DAILY_COOL_COUNTERS:
                        recivedPacketResponse.setResponseObject(getDirectCntrsDailyHystory(payload, DirectCounter.enConsolidationMode.COOL_ONLY));
                        recivedPacketResponse.setDcntResponseCode(DirectCntrsRequestAndResponse.DAILY_COOL_COUNTERS);
                        break;
                    case ALARMS:
                        recivedPacketResponse.setResponseObject(getDirectCntrsAlarms(payload));
                        recivedPacketResponse.setDcntResponseCode(DirectCntrsRequestAndResponse.ALARMS);
                        break;
                    case SUBSTITUTION_EVENTS:
                        recivedPacketResponse.setResponseObject(getDirectCntrsEventSubstitution(payload));
                        recivedPacketResponse.setDcntResponseCode(DirectCntrsRequestAndResponse.SUBSTITUTION_EVENTS);
                        break;
                    default:
                        break;
                }
                break;
            // Codes 75, 71, 78, 33 and 50 carry no data. The object becomes true when the response
            // built just above, with only its operation code set, reports no error.
            case 75:
                if (recivedPacketResponse.getError() == RecivedPacketError.NONE)
                    recivedPacketResponse.setResponseObject(true);
                break;
            case 30:
                recivedPacketResponse.setResponseObject(getThermoregInfoResponse(payload));
                break;
            case 35:
                recivedPacketResponse.setResponseObject(getThermoProfileResponse(payload));
                break;
            // Codes 74 and 54 are acknowledged as true without looking at the error state.
            case 74:
                recivedPacketResponse.setResponseObject(true);
                break;
            case 54:
                recivedPacketResponse.setResponseObject(true);
                break;
            case 42:
                recivedPacketResponse.setResponseObject(getThermoValveInfoResponse(payload));
                break;
            case 44:
                recivedPacketResponse.setResponseObject(getThermoValveAlarmsResponse(payload));
                break;
            case 71:
                if (recivedPacketResponse.getError() == RecivedPacketError.NONE)
                    recivedPacketResponse.setResponseObject(true);
                break;
            case 64:
                recivedPacketResponse.setResponseObject(isWMBUSTestActiveResponse(payload));
                break;
            case 7:
                recivedPacketResponse.setResponseObject(getGeneralBasicInfo(payload));
                break;
            case 77:
                recivedPacketResponse.setResponseObject(getBidirRxGet(payload));
                break;
            case 78:
                if (recivedPacketResponse.getError() == RecivedPacketError.NONE)
                    recivedPacketResponse.setResponseObject(true);
                break;
            case 79:
                recivedPacketResponse.setResponseObject(getPassword(payload));
                break;
            case 31:
                recivedPacketResponse.setResponseObject(getThermoAdvancedSettings(payload));
                break;
            case 33:
                if (recivedPacketResponse.getError() == RecivedPacketError.NONE)
                    recivedPacketResponse.setResponseObject(true);
                break;
            // get485Info returns either a PowerBar or a Bms, so callers must check the object's
            // type.
            case 49:
                recivedPacketResponse.setResponseObject(get485Info(payload));
                break;
            case 50:
                if (recivedPacketResponse.getError() == RecivedPacketError.NONE)
                    recivedPacketResponse.setResponseObject(true);
                break;
            default:
                break;
        }

        return recivedPacketResponse;
    }


    /**
     * Builds a CPad from a discovery reply: BCD pin at bytes 0-1, IPv4 address at 2-5 and MAC at
     * 6-11. The serial comes from the reply header, and the port is this instance's, since the
     * payload carries none.
     */
    private CPad getGeneralDiscoveryResponse(List<Byte> packet, List<Byte> cdomSnFromResponseList) throws UnknownHostException {


        int cPadSnInt = (packet.get(0) == 0xFF && packet.get(1) == 0xFF && packet.get(2) == 0xFF) ? -1 : Encryptor.byteArray3ToInt(cdomSnFromResponseList);

        // 0xFFFFFF, the three serial bytes all 0xFF, becomes -1. That is the negative serial the
        // full constructor, together with a negative pin, sends by broadcast.
        cPadSnInt = (cPadSnInt == 0xFFFFFF) ? -1 : cPadSnInt;

        byte[] pinArray = new byte[2];
        pinArray[0] = packet.get(0);
        pinArray[1] = packet.get(1);

        int pinInt = (int) BCD.BCDToDecimal(pinArray);

        List<Byte> ipAddressRawList = packet.subList(2, 6);

        List<Byte> macAddressRawList = packet.subList(6, 12);

        CPad cdom = new CPad();

        byte[] ipAddressRawByteArray = new byte[ipAddressRawList.size()];
        int i = 0;
        for (byte ipAddrRaw : ipAddressRawList)
            ipAddressRawByteArray[i++] = ipAddrRaw;
        // InetAddress.getByAddress takes the four raw bytes, and getHostAddress renders them in
        // dotted decimal form.
        cdom.setIPaddress(InetAddress.getByAddress(ipAddressRawByteArray).getHostAddress());


        byte[] macAddressRawByteArray = new byte[macAddressRawList.size()];
        i = 0;
        for (byte macAddrRaw : macAddressRawList)
            macAddressRawByteArray[i++] = macAddrRaw;
        cdom.setMacAddress(macAddressRawByteArray);

        cdom.setSerialNumber(cPadSnInt);
        cdom.setPinCode(pinInt);
        cdom.setRemotePort(this.cPadPort);

        return cdom;
    }

    /**
     * Reads the state of a pin confirmation from the low three bits of payload byte 2. Bit 0 set
     * gives DISABLED. Otherwise 2, 4 and 6 give WAITING, NO_ANSWER and YES_ANSWER, and any other
     * value gives TIME_OUT. Example: 0x06 pads to 00000110, its last three characters 110 make 6,
     * so the result is YES_ANSWER.
     */
    private PinCheckState getGeneralPinCheck(List<Byte> packet) {
        PinCheckState currentPinState = PinCheckState.TIME_OUT;
        int p2_0 = 0;
        try {
            String baseConv = String.format("%8s", Integer.toBinaryString(packet.get(2) & 0xFF)).replace(' ', '0');
            // substring(5) keeps the last three of the eight characters, bits 2 to 0, so p2_0
            // ranges from 0 to 7.
            p2_0 = Integer.valueOf(baseConv.substring(5), 2).intValue();

            // Bit 0 set means the pin check is disabled
            if (baseConv.charAt(baseConv.length() - 1) == '1')
                return PinCheckState.DISABLED;

            switch (p2_0) {
                case 2:
                    currentPinState = PinCheckState.WAITING;
                    break;
                case 4:
                    currentPinState = PinCheckState.NO_ANSWER;
                    break;
                case 6:
                    currentPinState = PinCheckState.YES_ANSWER;
                    break;
                default:
                    currentPinState = PinCheckState.TIME_OUT;
                    break;
            }

        } catch (Exception ex) {
            // Any failure, such as a payload too short to hold byte 2, is reported as DISABLED
            // rather than thrown.
            currentPinState = PinCheckState.DISABLED;
        }
        return currentPinState;
    }

    /**
     * One record per meter address taken from byte 2, starting at byte 3 with variable length. A
     * record holds a 4-byte current use, a 4-byte packed date, a month count, a day count, a
     * 3-byte monthly replace mask, one 4-byte value per month, a 3-byte daily replace mask and one
     * 4-byte value per day. Records follow each other directly, so a wrong count shifts every
     * later record.
     */
    private ArrayList<?> getH2oMetersUsesResponse(List<Byte> payload) {
        ArrayList<H2OMeterUse> h2OMeterUses = new ArrayList<>();
        // With useMask and rMsglsb set and an eight-character bit string, the last element always
        // comes from the second character: its index 7 when that character is 1, else 0. Only the
        // elements before it are meter addresses, which is why the loop stops at size() - 1.
        // Example: 01000101 gives [1, 3, 7], so meters 1 and 3.
        List<Integer> addressArray = bitMaskToIntList(payload.get(2), true, 1, true);


        // Four 0xFF bytes, the marker for a 4-byte value that is not available.
        List<Byte> tempList = new ArrayList<>();
        tempList.add((byte) 0xFF);
        tempList.add((byte) 0xFF);
        tempList.add((byte) 0xFF);
        tempList.add((byte) 0xFF);

        int payloadIdx = 3;
        for (int i = 0; i < addressArray.size() - 1; i++) {
            // -1000 is the not-available value used across these parsers, for uses, RSSI and
            // temperatures alike.
            int actualUse = -1000;
            List<Byte> actualUseList = payload.subList(payloadIdx, payloadIdx + 4);
            if (actualUseList.equals(tempList))
                actualUse = -1000;
            else
                actualUse = Encryptor.byteArray4ToInt(payload.subList(payloadIdx, payloadIdx + 4));

            payloadIdx += 4;
            // Date of the last use packed in 4 bytes
            byte dateByte0 = payload.get(payloadIdx++);
            byte dateByte1 = payload.get(payloadIdx++);
            byte dateByte2 = payload.get(payloadIdx++);
            byte dateByte3 = payload.get(payloadIdx++);
            // Same bit packing as getTimeStamp with base year 2015 (day, month, year, hour,
            // minute, second), formatted directly with a space between date and time.
            String lastUseDate = String.format("%02d-%02d-%04d %02d:%02d:%02d",
                    dateByte1 >> 2 & 0x1F, dateByte0 >> 6 & 0x03 | (dateByte1 << 2 & 0x0c), (dateByte0 & 0x3F) + 2015,
                    dateByte1 >> 7 & 0x01 | (dateByte2 << 1 & 0x1e), dateByte2 >> 4 & 0x0F | (dateByte3 << 4 & 0x30),
                    dateByte3 >> 2 & 0x3F);

            // These two counts decide how many 4-byte values follow, so they drive the index for
            // the rest of the record.
            int availableMonths = Encryptor.byteToInt(payload.get(payloadIdx++));
            int availableDays = Encryptor.byteToInt(payload.get(payloadIdx++));

            List<Byte> monthlyHystoryBytes = payload.subList(payloadIdx, payloadIdx + 3);
            payloadIdx = payloadIdx + 3;

            // The three mask bytes become a list of integers through
            // Encryptor.fromBitMaskListToIntList. The cast requires that helper to return an
            // ArrayList, or a ClassCastException follows.
            ArrayList<Integer> monthlyMeterReplacesList = (ArrayList<Integer>) Encryptor.fromBitMaskListToIntList(monthlyHystoryBytes);

            ArrayList<Float> monthlyIncrementalCounterList = new ArrayList<>();
            for (int j = 0; j < availableMonths; j++) {
                List<Byte> monthlyIncBytes = payload.subList(payloadIdx, payloadIdx + 4);
                payloadIdx = payloadIdx + 4;
                if (monthlyIncBytes.equals(tempList))
                    monthlyIncrementalCounterList.add(-1000f);
                else
                    monthlyIncrementalCounterList.add((float) Encryptor.byteArray4ToInt(monthlyIncBytes));
            }

            List<Byte> dailyHystoryBytes = payload.subList(payloadIdx, payloadIdx + 3);
            payloadIdx = payloadIdx + 3;
            ArrayList<Integer> dailyMeterReplacesList = (ArrayList<Integer>) Encryptor.fromBitMaskListToIntList(dailyHystoryBytes);

            ArrayList<Float> dailyIncrementalCounterList = new ArrayList<>();
            for (int j = 0; j < availableDays; j++) {
                List<Byte> dailyIncBytes = payload.subList(payloadIdx, payloadIdx + 4);
                payloadIdx = payloadIdx + 4;
                if (dailyIncBytes.equals(tempList))
                    dailyIncrementalCounterList.add(-1000f);
                else
                    dailyIncrementalCounterList.add((float) Encryptor.byteArray4ToInt(dailyIncBytes));
            }

            // Addresses come from the mask in the same order as the records, so record i belongs
            // to addressArray.get(i).
            H2OMeterUse h2OMeterUse = new H2OMeterUse(addressArray.get(i));
            h2OMeterUse.setActualUse(actualUse);
            h2OMeterUse.setLastDateUse(lastUseDate);
            h2OMeterUse.setAvailableDays(availableDays);
            h2OMeterUse.setAvailableMonths(availableMonths);
            h2OMeterUse.setDailyIncrementalCounter(dailyIncrementalCounterList);
            h2OMeterUse.setMonthlyIncrementalCounter(monthlyIncrementalCounterList);
            h2OMeterUse.setDailyMeterReplaces(dailyMeterReplacesList);
            h2OMeterUse.setMonthlyMeterReplaces(monthlyMeterReplacesList);

            h2OMeterUses.add(h2OMeterUse);
        }

        return h2OMeterUses;
    }

    /**
     * Header bytes 3-9 give the test settings, and byte 2 gives the meter addresses plus, in the
     * last list element, the test mode. Each meter record takes 35 bytes: 4 serial, manufacturer,
     * category byte, flag byte, 22-byte note, RSSI, 4-byte packed timestamp and firmware minor.
     */
    private H2OMetersContainer getH2oMetersResponse(List<Byte> payload) {

        H2OMetersContainer h2OMetersContainer = new H2OMetersContainer();
        ArrayList<H2OMeter> h2OMeterList = new ArrayList<>();
        List<Integer> addressArray = bitMaskToIntList(payload.get(2), true, 1, true);
        // The last element is 7 or 0, as traced in getH2oMetersUsesResponse, so any value above 0
        // means test mode.
        h2OMetersContainer.setTestMode(addressArray.get(addressArray.size() - 1) > 0);
        h2OMetersContainer.setTestTotalTime(Encryptor.byteToInt(payload.get(3)));
        h2OMetersContainer.setTestElapsedTime(Encryptor.byteToInt(payload.get(4)));
        int hour = Encryptor.byteToInt(payload.get(5));
        int minute = Encryptor.byteToInt(payload.get(6));
        h2OMetersContainer.setTestStartingHour(hour);
        h2OMetersContainer.setTestStartingMinute(minute);
        // Joined without padding, so hour 8 and minute 5 become 8:5.
        h2OMetersContainer.setTestStartingDate(String.format("%s:%s", hour, minute));
        h2OMetersContainer.setTestWindowTime(Encryptor.byteToInt(payload.get(7)));
        h2OMetersContainer.setTestWindowsNumber(Encryptor.byteToInt(payload.get(8)));
        h2OMetersContainer.setTestDateTimeElapsedBetweenTwoEvents(Encryptor.byteToInt(payload.get(9)));

        int payloadIdx = 10;
        for (int i = 0; i < addressArray.size() - 1; i++) {
            List<Byte> rawSN = payload.subList(payloadIdx, payloadIdx + 4);
            byte[] rawSNArray = new byte[rawSN.size()];
            for (int l = 0; l < rawSN.size(); l++)
                rawSNArray[l] = rawSN.get(l);
            int sn = (int) Encryptor.byteToBigEndianInt(rawSNArray);
            payloadIdx += 4;
            ManufacturerID manufacturerID = ManufacturerID.getManufacturer(payload.get(payloadIdx++));

            Byte fourMsb = payload.get(payloadIdx++);

            String fourMsbBin = Encryptor.byteToString(fourMsb);

            // Characters 1-2 of the bit string are kept as text for lastUse, while the low four
            // bits of the same byte select the category.
            String lastUse = fourMsbBin.substring(1, 3);
            H2OCategories h2oCategory = H2OCategories.getH2OCategory((byte) (fourMsb & 0x0f));

            Byte fourLsb = payload.get(payloadIdx++);
            String fourLsbBin = Encryptor.byteToString(fourLsb);

            boolean meterReinit, transmittedAtLeastOnceInTest, txRatioTxtyOneDay;
            int txAlgoType;

            // For an eight-character string, characters 4-7 are bits 3 to 0. Character 4 feeds
            // setTxDecryptionOk, 5 the encryption type, 6 the in-test flag and 7
            // setTransmittedAtLeastOnce, as the setters below show.
            meterReinit = (fourLsbBin.charAt(4)) == '1';
            txAlgoType = (fourLsbBin.charAt(5) == '1' ? 1 : 0);
            transmittedAtLeastOnceInTest = (fourLsbBin.charAt(6)) == '1';
            txRatioTxtyOneDay = (fourLsbBin.charAt(7)) == '1';

            List<Byte> meterNoteBytes = payload.subList(payloadIdx, payloadIdx + 22);
            payloadIdx += 22;
            // The note ends at the first 0xFF, so an unused tail of 0xFF bytes is not turned into
            // text; with no 0xFF, all 22 bytes are used.
            int indexOf0xFF = meterNoteBytes.indexOf((byte) 0xFF);
            if (indexOf0xFF >= 0) {
                meterNoteBytes = meterNoteBytes.subList(0, indexOf0xFF);
            }
            String meterNote = Encryptor.bytesArrayToString(meterNoteBytes);

            int rssi = Encryptor.byteToInt(payload.get(payloadIdx++));

            List<Byte> timeStampRaw = payload.subList(payloadIdx, payloadIdx + 4);
            payloadIdx += 4;

            String lastTransmissionDate = getTimeStamp(timeStampRaw,2015);

            int fwMinor = Encryptor.byteToInt(payload.get(payloadIdx++));

            H2OMeter h2OMeter = new H2OMeter(addressArray.get(i), h2oCategory, sn, meterNote, manufacturerID, "", lastUse);
            h2OMeter.setTransmittedAtLeastOnce(txRatioTxtyOneDay);
            h2OMeter.setTransmittedAtLeastOnceInTest(transmittedAtLeastOnceInTest);
            h2OMeter.setTxDecryptionOk(meterReinit);
            h2OMeter.setFwRevision(fwMinor);
            h2OMeter.setTxEncryptionType(txAlgoType);
            h2OMeter.setRssi(rssi);
            h2OMeter.setLastTxDate(lastTransmissionDate);
            h2OMeterList.add(h2OMeter);
        }

        h2OMetersContainer.setH2OMeters(h2OMeterList);

        return h2OMetersContainer;
    }

    /**
     * Active alarms are six 16-bit words in bytes 2-13, each stored low byte first and turned into
     * a 16-character bit string, high byte first. Past alarms have a count at byte 14, then
     * 11-byte records from byte 15: 4 serial, type/category byte, manufacturer, message/state byte
     * and 4-byte packed timestamp.
     */
    private MeterAlarmContainer getAlarmsFromPayload(List<Byte> payload) {
        MeterAlarmContainer meterAlarmContainer = new MeterAlarmContainer();
        List<String> activeAlarmsList = new ArrayList<>();

        Byte tempByte;
        int payloadIdx = 3;
        for (int i = 0; i < 6; i++) {

            // For i = 0 this reads byte 3 as the high byte and byte 2 as the low byte; i = 5 reads
            // bytes 13 and 12.
            tempByte = payload.get(payloadIdx + (i * 2));
            Byte lowByte = payload.get(payloadIdx + (i * 2) - 1);
            String msb = String.format("%8s", Integer.toBinaryString(tempByte & 0xFF)).replace(' ', '0');
            String lsb = String.format("%8s", Integer.toBinaryString(lowByte & 0xFF)).replace(' ', '0');
            activeAlarmsList.add(msb + lsb);
        }

        meterAlarmContainer.setActiveAlarms(activeAlarmsList);

        payloadIdx = 15;
        int pastAlarms = Encryptor.byteToInt(payload.get(14));

        List<H2OPastMeterAlarm> pastMeterAlarms = new ArrayList<>();
        for (int i = 0; i < pastAlarms; i++) {
            // An alarm made only of 0xFF bytes is empty
            boolean skipThisAlarm = true;
            // Empty records still count toward pastAlarms and still take their 11 bytes, so the
            // list can be shorter than the count.
            List<Byte> temp = payload.subList(payloadIdx, payloadIdx + 11);
            for (Byte b : temp) {
                if (b.byteValue() != (byte) 0xFF) {
                    skipThisAlarm = false;
                    break;
                }
            }

            if (skipThisAlarm) {
                payloadIdx += 11;
                continue;
            }

            List<Byte> rawSN = payload.subList(payloadIdx, payloadIdx + 4);
            payloadIdx += 4;
            byte[] rawSNArray = new byte[rawSN.size()];
            for (int l = 0; l < rawSN.size(); l++)
                rawSNArray[l] = rawSN.get(l);
            int sn = (int) Encryptor.byteToBigEndianInt(rawSNArray);
            byte typeAndCategory = payload.get(payloadIdx++);
            // The low nibble is the device type and the high nibble the category: 0x27 gives type
            // 7 and category 2. The alarm byte below is split the same way into message and state.
            byte deviceType = (byte) (typeAndCategory & 0x0F);
            byte category = (byte) ((typeAndCategory >>> 4) & 0x0F);
            byte manufacturerID = payload.get(payloadIdx++);

            byte alarmInfo = payload.get(payloadIdx++);
            byte alarmMessage = (byte) (alarmInfo & 0x0F);
            byte alarmState = (byte) ((alarmInfo >>> 4) & 0x0f);//Bit 7-6-5-4

            List<Byte> timeStampRaw = payload.subList(payloadIdx, payloadIdx + 4);
            payloadIdx += 4;

            String date = getTimeStamp(timeStampRaw,2015);

            H2OPastMeterAlarm h2OPastMeterAlarm = new H2OPastMeterAlarm(Encryptor.byteToInt(deviceType), sn);
            h2OPastMeterAlarm.setManufacturer(manufacturerID);
            h2OPastMeterAlarm.setCategory(category);
            h2OPastMeterAlarm.setAlarmMessage(alarmMessage);
            h2OPastMeterAlarm.setAlarmState(alarmState);
            h2OPastMeterAlarm.setDate(date);
            pastMeterAlarms.add(h2OPastMeterAlarm);
        }

        meterAlarmContainer.setPastAlarms(pastMeterAlarms);

        return meterAlarmContainer;
    }

    /**
     * Addresses 1-8 come from byte 2 and 9-16 from byte 3, and each address owns a fixed 56-byte
     * record from byte 4. A record holds a 6-byte timestamp, use at midnight, the same a year ago,
     * delta, total last season, end-of-season month and day, seven daily values, a daily replace
     * mask, twelve monthly values and a 2-byte monthly mask. Two-byte values of 0xFF 0xFF become
     * -1000.
     */
    private ArrayList<?> getHeatAllocsUsesResponse(List<Byte> payload) {
        ArrayList<HeatAllocUse> heatAllocUses = new ArrayList<>();

        // Without useMask or rMsglsb every set character counts, so an eight-character string maps
        // its last character to the offset and its first to offset + 7.
        List<Integer> addressArray = bitMaskToIntList(payload.get(2), false, 1, false);
        addressArray.addAll(bitMaskToIntList(payload.get(3), false, 9, false));

        List<Byte> tempList2 = new ArrayList<>();
        tempList2.add((byte) 0xFF);
        tempList2.add((byte) 0xFF);


        int payloadIdx = 4;
        for (int i = 0; i < addressArray.size(); i++) {

            // Zeroes the hour, minute and second of the 6-byte timestamp so that only the date
            // remains. This writes into the list passed in; when that list is a subList view of
            // the received packet, as readReceivedPackets passes it with encryption off, the
            // packet bytes change too.
            payload.set(payloadIdx + 3, (byte) 0);
            payload.set(payloadIdx + 4, (byte) 0);
            payload.set(payloadIdx + 5, (byte) 0);

            List<Byte> timeStampList = payload.subList(payloadIdx, payloadIdx + 6);
            String timeStamp = getTimeStampOn6bytes(timeStampList, 2000);
            // With the time zeroed, the formatted string ends in 00:00:00. Removing that leaves
            // the date followed by one space.
            timeStamp = timeStamp.replace("00:00:00", "");
            payloadIdx += 6;

            int useAtMidnight;
            List<Byte> useAtMidnightBytes = payload.subList(payloadIdx, payloadIdx + 2);
            payloadIdx = payloadIdx + 2;
            if (useAtMidnightBytes.equals(tempList2))
                useAtMidnight = -1000;
            else
                useAtMidnight = Encryptor.byteArray2ToInt(useAtMidnightBytes);

            int useAtMidnightOneYearAgo;
            List<Byte> useAtMidnightOneYearAgoBytes = payload.subList(payloadIdx, payloadIdx + 2);
            payloadIdx = payloadIdx + 2;
            if (useAtMidnightOneYearAgoBytes.equals(tempList2))
                useAtMidnightOneYearAgo = -1000;
            else
                useAtMidnightOneYearAgo = Encryptor.byteArray2ToInt(useAtMidnightOneYearAgoBytes);

            int delta = Encryptor.byteToInt(payload.get(payloadIdx));
            payloadIdx++;

            Encryptor.byteArray2ToInt(payload.subList(payloadIdx, payloadIdx + 2));
            int totalUseLastSeason;
            if (payload.subList(payloadIdx, payloadIdx + 2).equals(tempList2))
                totalUseLastSeason = -1000;
            else
                totalUseLastSeason = Encryptor.byteArray2ToInt(payload.subList(payloadIdx, payloadIdx + 2));
            payloadIdx += 2;
            int endThermicSeasonMonth = Encryptor.byteToInt(payload.get(payloadIdx));
            payloadIdx++;
            int endThermicSeasonDay = Encryptor.byteToInt(payload.get(payloadIdx));
            payloadIdx++;


            // Use at midnight followed by the 7 previous daily values
            ArrayList<Integer> dailyIncrementalCounterList = new ArrayList<>();
            dailyIncrementalCounterList.add(useAtMidnight);
            List<Byte> temp;
            int t;
            for (int d = 0; d < 7; d++) {
                temp = payload.subList(payloadIdx, payloadIdx + 2);
                if (temp.equals(tempList2))
                    t = -1000;
                else
                    t = Encryptor.byteArray2ToInt(temp);
                payloadIdx += 2;
                dailyIncrementalCounterList.add(t);
            }

            // The daily replace mask is a single byte here, against two bytes for the monthly one
            // below.
            List<Byte> dailyReplaceBytes = new ArrayList<>();
            dailyReplaceBytes.add(payload.get(payloadIdx++));


            ArrayList<Integer> dailyReplacesList = (ArrayList<Integer>) Encryptor.fromBitMaskListToIntList(dailyReplaceBytes);

            ArrayList<Integer> monthlyIncrementalCounterList = new ArrayList<>();

            for (int m = 0; m < 12; m++) {
                temp = payload.subList(payloadIdx, payloadIdx + 2);
                if (temp.equals(tempList2))
                    t = -1000;
                else
                    t = Encryptor.byteArray2ToInt(temp);
                payloadIdx += 2;
                monthlyIncrementalCounterList.add(t);
            }

            List<Byte> monthlyReplacesBytes = new ArrayList<>();
            monthlyReplacesBytes.addAll(payload.subList(payloadIdx, payloadIdx + 2));
            payloadIdx += 2;
            ArrayList<Integer> monthlyReplacesList = (ArrayList<Integer>) Encryptor.fromBitMaskListToIntList(monthlyReplacesBytes);

            HeatAllocUse heatAllocUse = new HeatAllocUse(addressArray.get(i));
            heatAllocUse.setUseAtMidnight(useAtMidnight);
            heatAllocUse.setLastTransmissionDate(timeStamp);
            heatAllocUse.setUseAtMidnightOneYearAgo(useAtMidnightOneYearAgo);
            heatAllocUse.setDelta(delta);
            heatAllocUse.setTotalUseLastSeason(totalUseLastSeason);
            heatAllocUse.setEndThermicSeasonMonth(endThermicSeasonMonth);
            heatAllocUse.setEndThermicSeasonDay(endThermicSeasonDay);
            // These counts are fixed by the record layout rather than read from the payload.
            heatAllocUse.setAvailableDays(7);
            heatAllocUse.setAvailableMonths(12);
            heatAllocUse.setDailyIncrementalCounter(dailyIncrementalCounterList);
            heatAllocUse.setMonthlyIncrementalCounter(monthlyIncrementalCounterList);
            heatAllocUse.setDailyReplaces(dailyReplacesList);
            heatAllocUse.setMonthlyReplaces(monthlyReplacesList);

            heatAllocUses.add(heatAllocUse);
        }

        return heatAllocUses;
    }

    /**
     * Header: byte 3 bit 0 test active, bytes 4-6 test durations and elapsed time, bytes 12-13
     * masks of the heat and cool counters. Records of 55 bytes start at byte 19, heat counters
     * before cool ones, each group in bit order 0-3. The test values are copied into every counter
     * as well as into the container.
     */
    private DirectCountersContainer getDirectCntrsGenericInfoResponse(List<Byte> payload) {

        DirectCountersContainer directCountersContainer = new DirectCountersContainer();

        ArrayList<DirectCounter> directCounterList = new ArrayList<>();
        int payloadIdx;

        DirectCntrsRequestAndResponse pyloadDcntResponse = DirectCntrsRequestAndResponse.values()[payload.get(2)];

        boolean isDcntTestActive = (payload.get(3) & 0x01) == 1;
        byte wmBusTestDuration = payload.get(4);
        byte wholeDcntDeviceTestDuration = payload.get(5);
        byte dcntDurationTestElapsedTime = payload.get(6);
        /***** Set Whole Direct Counters Test Parameters *****/
        directCountersContainer.setTestMode(isDcntTestActive);
        directCountersContainer.setTestTotalTime(wholeDcntDeviceTestDuration);
        directCountersContainer.setTestElapsedTime(dcntDurationTestElapsedTime);

        payloadIdx = 19;

        byte heatOnly = payload.get(12);//0x0C-Establish which device to answer
        byte coolOnly = payload.get(13);//0x0D-Establish which device to answer

        // Only bits 0-3 are tested, so there are at most four heat and four cool counters, and ids
        // 0-3 repeat across the two groups.
        if (heatOnly > 0) {
            for (int i = 0; i < 4; i++) {

                if ((heatOnly & (1 << i)) > 0) {
                    DirectCounter directCounter = new DirectCounter(0);
                    directCounter.setId(i);//Allocator address element
                    // Returns the index just past the record, so the next selected counter
                    // continues from there.
                    payloadIdx = SetDirectCounterObjectFromPayload(payload, directCounter, payloadIdx, i);
                    /***** Set DCNT  WM-Bus Test Parameters *****/
                    directCounter.SetWmBusTestInProgress(isDcntTestActive);//Bit0
                    directCounter.SetWmBustestDuration(wmBusTestDuration);
                    directCounter.SetWholeWmBusTestDurationInMinutes(wholeDcntDeviceTestDuration);
                    directCounter.SetWholeWmBusTestElapsedTimeInMinutes(dcntDurationTestElapsedTime);
                    directCounterList.add(directCounter);
                }
            }
        }

        if (coolOnly > 0) {
            for (int i = 0; i < 4; i++) {
                if ((coolOnly & (1 << i)) > 0) {
                    DirectCounter directCounter = new DirectCounter(0);
                    directCounter.setId(i);//Allocator address element
                    payloadIdx = SetDirectCounterObjectFromPayload(payload, directCounter, payloadIdx, i);
                    /***** Set DCNT  WM-Bus Test Parameters *****/
                    directCounter.SetWmBusTestInProgress(isDcntTestActive);//Bit0
                    directCounter.SetWmBustestDuration(wmBusTestDuration);
                    directCounter.SetWholeWmBusTestDurationInMinutes(wholeDcntDeviceTestDuration);
                    directCounter.SetWholeWmBusTestElapsedTimeInMinutes(dcntDurationTestElapsedTime);
                    directCounterList.add(directCounter);
                }
            }
        }

        //set of list and size
        directCountersContainer.setDirectCounters(directCounterList);
        directCountersContainer.setTotalAllocatorNumber(directCounterList.size());

        return directCountersContainer;
    }

    /**
     * Fills one counter from the 55-byte record at index i and returns the index after it. The
     * record holds 4 serial, manufacturer, device type, consolidation mode, 22-byte alias,
     * encryption type, 16-byte key, 6-byte date, flags, firmware and RSSI.
     */
    private int SetDirectCounterObjectFromPayload(List<Byte> payload, DirectCounter currentDirectCounter, int i, int h) {
        List<Byte> directRawSN = payload.subList(i, i + 4);
        byte[] directRawSNArray = new byte[directRawSN.size()];
        for (int j = 0; j < directRawSN.size(); j++)
            directRawSNArray[j] = directRawSN.get(j);
        int directSN = (int) Encryptor.byteToBigEndianInt(directRawSNArray);//get Device hex value serial Number
        i += 4;
        ManufacturerID manufacturerID = ManufacturerID.getManufacturer(payload.get(i++));

        DirectCounter.enConsolidationMode setupBaseFuction = DirectCounter.enConsolidationMode.HEAT_ONLY;
        DeviceType deviceType = DirectCounter.GetDeviceTypeFromByte(payload.get(i++));
        setupBaseFuction = DirectCounter.GetConsolidationModeFromByte(payload.get(i++));
        // The alias field is 22 bytes wide. Its first 21 bytes are read as text up to the first
        // 0xFF, and the index then moves past all 22.
        List<Byte> directCounterAliasBytes = payload.subList(i, i + 21);
        i += 22;

        int indexOf0xFF = directCounterAliasBytes.indexOf((byte) 0xFF);
        if (indexOf0xFF >= 0) {
            directCounterAliasBytes = directCounterAliasBytes.subList(0, indexOf0xFF);
        }
        String directCounterAlias = Encryptor.bytesArrayToString(directCounterAliasBytes);
        DirectCounter.enEncryptionType encryptionType = DirectCounter.GetEncryptionTypeFromByte(payload.get(i++));
        List<Byte> keyList = payload.subList(i, i + 16);
        i += 16;
        String keyValue = "";
        // Key text is built only for CUSTOM encryption, and other types leave it empty. Each byte
        // yields two characters, high nibble first, each being the second character of
        // Encryptor.byteToHex applied to that nibble.
        if (encryptionType == DirectCounter.enEncryptionType.CUSTOM) {
            for (int x = 0; x < keyList.size(); x++) {
                int nibble_lsb = (keyList.get(x) & 0x0f);
                int nibble_msb = (keyList.get(x) & ~0x0f);
                keyValue += new StringBuffer()
                        .append(Encryptor.byteToHex((byte) ((nibble_msb >>> 4) & 0x0f)).charAt(1)).append(Encryptor.byteToHex((byte) (nibble_lsb)).charAt(1)).toString();
            }
        }
        // Date bytes are year offset from 2000, day, month, hour, minute and second. They are
        // formatted month first, so the string reads MM-DD-YYYY HH:MM:SS.
        int lastTxYear = payload.get(i++) + 2000;
        byte lastTxDay = payload.get(i++);
        byte lastTxMonth = payload.get(i++);
        byte lastTxHour = payload.get(i++);
        byte lastTxMinute = payload.get(i++);
        byte lastTxDateSecond = payload.get(i++);

        String lastTxDate = String.format("%02d-%02d-%04d+%02d:%02d:%02d", lastTxMonth,
                lastTxDay, lastTxYear, lastTxHour, lastTxMinute, lastTxDateSecond);

        // The '+' stands in the format for the space between date and time and is swapped
        // afterwards.
        lastTxDate = lastTxDate.replaceAll(" ", "0").replace("+", " ");
        // Flag bits: 0 since boot, 1 in the last 24 h, 2 since the test started, 3 encryption type
        // of the last transmission, 4 last transmission not decrypted.
        byte flags2C = payload.get(i++);
        boolean atLeastOneTxSinceDeviceBoot = (flags2C & 0x01) == 1;//Bit0
        boolean atLeastOneTxInLast24H = (flags2C & 0x02) == 2;//Bit1
        boolean atLeastOneTxSinceStartTestCounter = (flags2C & 0x04) == 4;//Bit2
        // Bit 3 alone is shifted down to 0 or 1 before being mapped to an encryption type.
        DirectCounter.enEncryptionType enCrptMode24H = DirectCounter.GetEncryptionTypeFromByte((byte) ((flags2C & 0x08) >>> 3 & 0x01));
        boolean unableDecypt = (flags2C & 0x10) != 0;
        byte devFWVersion = payload.get(i++);
        // 0xFF means no RSSI and yields -1000. Other values keep their signed byte value, so 0xB5
        // becomes -75. The index advances one byte either way.
        int devRSSI = -1000;
        if (payload.get(i) != (byte) 0xFF)
            devRSSI = payload.get(i++);
        else
            i++;
        /***** Set DCNT Object *****/

        currentDirectCounter.SetSerialNumber(directSN);
        currentDirectCounter.SetAlias(directCounterAlias);
        currentDirectCounter.SetManufactureID(manufacturerID);
        currentDirectCounter.setDeviceType(deviceType);
        currentDirectCounter.SetConsolidationMode(setupBaseFuction);
        currentDirectCounter.SetEncryptionKeyString(keyValue);
        currentDirectCounter.SetEncryption(encryptionType);
        currentDirectCounter.SetAtLeastOneTxSinceBoot(atLeastOneTxSinceDeviceBoot);
        currentDirectCounter.SetAtLeastOneTxInLast24h(atLeastOneTxInLast24H);
        currentDirectCounter.SetAtLeastOneTxSinceTestStart(atLeastOneTxSinceStartTestCounter);
        currentDirectCounter.SetEnCrptInLastTx(enCrptMode24H);
        currentDirectCounter.SetUnableDecritpLastTx(unableDecypt);
        currentDirectCounter.SetLastTxDate(lastTxDate);
        currentDirectCounter.SetFwRevision(devFWVersion + "");
        currentDirectCounter.SetRSSI(devRSSI);

        return i;


    }

    /**
     * Masks at bytes 3-4 choose the heat and cool counters. Records of 15 bytes start at byte 5,
     * heat before cool, each group in bit order 0-3.
     */
    private ArrayList<?> getDirectCntrsLastValuesResponse(List<Byte> payload) {

        ArrayList<DirectCounterUse> directCounterUseList = new ArrayList<>();
        int payloadIdx;

        DirectCntrsRequestAndResponse pyloadDcntResponse = DirectCntrsRequestAndResponse.values()[payload.get(2)];


        byte heatOnly = payload.get(3);
        byte coolOnly = payload.get(4);

        payloadIdx = 5;
        if (heatOnly > 0) {

            for (int i = 0; i < 4; i++) {
                if ((heatOnly & (1 << i)) > 0) {

                    payloadIdx = SetAllocsUsesResponseFromDirectCountersArea(payload, directCounterUseList, DirectCounter.enConsolidationMode.HEAT_ONLY, i, payloadIdx);


                }
            }
        }
        if (coolOnly > 0) {

            for (int i = 0; i < 4; i++) {
                if ((coolOnly & (1 << i)) > 0) {

                    payloadIdx = SetAllocsUsesResponseFromDirectCountersArea(payload, directCounterUseList, DirectCounter.enConsolidationMode.COOL_ONLY, i, payloadIdx);

                }
            }
        }
        return directCounterUseList;
    }

    /**
     * Reads one 15-byte record: 4 serial, manufacturer, device type, 4-byte accumulated value,
     * unit and 4-byte timestamp. It adds a use for counter i in the given mode and returns the
     * next index.
     */
    private int SetAllocsUsesResponseFromDirectCountersArea(List<Byte> payload, ArrayList<DirectCounterUse> directCounterUseList, DirectCounter.enConsolidationMode cmode, int i, int payloadIdx) {

        List<Byte> directRawSN = payload.subList(payloadIdx, payloadIdx + 4);
        byte[] directRawSNArray = new byte[directRawSN.size()];
        for (int j = 0; j < directRawSN.size(); j++)
            directRawSNArray[j] = directRawSN.get(j);
        int directSN = (int) Encryptor.byteToBigEndianInt(directRawSNArray);//get Device hex value serial Number
        payloadIdx += 4;
        ManufacturerID manufacturerID = ManufacturerID.getManufacturer(payload.get(payloadIdx++));

        DirectCounterUse directCounterUse = new DirectCounterUse(i);
        directCounterUse.SetSNinUse(directSN);

        DeviceType deviceType = DirectCounter.GetDeviceTypeFromByte(payload.get(payloadIdx++));

        int accumulatedVlue = Encryptor.byteArray4ToInt(payload.subList(payloadIdx, payloadIdx + 4));
        payloadIdx += 4;

        DirectCounterUse.enUnitMeasure unitMeasure = DirectCounterUse.enUnitMeasure.NONE;
        unitMeasure = DirectCounterUse.GetUnitMeasureFromByte(payload.get(payloadIdx++));
        directCounterUse.SetCounterCmode(cmode);
        directCounterUse.SetUnitMeasure(unitMeasure);
        directCounterUse.SetActualUseEnergy(accumulatedVlue);

        List<Byte> mTimestamp = payload.subList(payloadIdx, payloadIdx + 4);
        // Four-byte timestamp with base year 2015, converted by Utils.
        directCounterUse.SetLastDateUse(Utils.ConvertTimeStampAsArrayOfByteToDateAsString(mTimestamp, 2015));

        payloadIdx += 4;
        directCounterUseList.add(directCounterUse);

        return payloadIdx;
    }

    /**
     * The result maps consolidation mode to counter index to twelve monthly values, and a group
     * whose mask is not above zero gets no entry. Records are 54 bytes: 4 serial, manufacturer,
     * device type and twelve 4-byte values, heat before cool.
     */
    private HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>> getDirectCntrsMonthlyHystory(List<Byte> payload) {
        HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>> directCountermonthlyHystory = new HashMap<>();
        int payloadIdx;
        DirectCntrsRequestAndResponse pyloadDcntResponse = DirectCntrsRequestAndResponse.values()[payload.get(2)];

        byte heatOnly = payload.get(3);
        byte coolOnly = payload.get(4);

        payloadIdx = 5;
        if (heatOnly > 0) {
            HashMap<Integer, ArrayList<Integer>> dcntHystorylist = new HashMap<>();

            for (int i = 0; i < 4; i++) {
                if ((heatOnly & (1 << i)) > 0) {
                    ArrayList<Integer> monthlyCountersUsesList = new ArrayList<>();
                    payloadIdx = SetAllocsMonthlyHystoricalResponseFromDirectCountersArea(payload, monthlyCountersUsesList, payloadIdx);
                    dcntHystorylist.put(i, monthlyCountersUsesList);
                }
            }
            directCountermonthlyHystory.put(DirectCounter.enConsolidationMode.HEAT_ONLY, dcntHystorylist);
        }
        if (coolOnly > 0) {
            HashMap<Integer, ArrayList<Integer>> dcntHystorylist = new HashMap<>();

            for (int i = 0; i < 4; i++) {
                if ((coolOnly & (1 << i)) > 0) {
                    ArrayList<Integer> monthlyCountersUsesList = new ArrayList<>();
                    payloadIdx = SetAllocsMonthlyHystoricalResponseFromDirectCountersArea(payload, monthlyCountersUsesList, payloadIdx);
                    dcntHystorylist.put(i, monthlyCountersUsesList);
                }
            }
            directCountermonthlyHystory.put(DirectCounter.enConsolidationMode.COOL_ONLY, dcntHystorylist);
        }
        return directCountermonthlyHystory;
    }

    /**
     * Reads one 54-byte monthly record into the given list and returns the index after it.
     */
    private int SetAllocsMonthlyHystoricalResponseFromDirectCountersArea(List<Byte> payload, ArrayList<Integer> monthlyCountersUsesList, int payloadIdx) {
        List<Byte> directRawSN = payload.subList(payloadIdx, payloadIdx + 4);
        byte[] directRawSNArray = new byte[directRawSN.size()];
        for (int j = 0; j < directRawSN.size(); j++)
            directRawSNArray[j] = directRawSN.get(j);
        int directSN = (int) Encryptor.byteToBigEndianInt(directRawSNArray);//get Device hex value serial Number
        payloadIdx += 4;
        ManufacturerID manufacturerID = ManufacturerID.getManufacturer(payload.get(payloadIdx++));

        DeviceType deviceType = DirectCounter.GetDeviceTypeFromByte(payload.get(payloadIdx++));


        for (int m = 1; m <= 12; m++) {
            int monthAccumulatedVlue = Encryptor.byteArray4ToInt(payload.subList(payloadIdx, payloadIdx + 4));
            payloadIdx += 4;
            monthlyCountersUsesList.add(monthAccumulatedVlue);
        }
        return payloadIdx;
    }

    /**
     * One mask at byte 3 serves the mode given by the caller. Records of 106 bytes hold 4 serial,
     * manufacturer, device type and twenty-five 4-byte values, and the result maps that one mode
     * to counter index to values.
     */
    private HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>> getDirectCntrsDailyHystory(List<Byte> payload, DirectCounter.enConsolidationMode cmode) {
        HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>> dailyCounterUserHystory = new HashMap<>();
        int payloadIdx;
        DirectCntrsRequestAndResponse pyloadDcntResponse = DirectCntrsRequestAndResponse.values()[payload.get(2)];

        byte dailyCounterRequest = payload.get(3);
        payloadIdx = 4;
        if (dailyCounterRequest > 0) {
            HashMap<Integer, ArrayList<Integer>> dailyCounterList = new HashMap<>();
            for (int i = 0; i < 4; i++) {
                if ((dailyCounterRequest & (1 << i)) > 0) {
                    ArrayList<Integer> dailyCountersUsesList = new ArrayList<>();
                    payloadIdx = SetAllocsDailyHystoricalResponseFromDirectCountersArea(payload, dailyCountersUsesList, payloadIdx);
                    dailyCounterList.put(i, dailyCountersUsesList);
                }
            }
            dailyCounterUserHystory.put(cmode, dailyCounterList);
        }

        return dailyCounterUserHystory;
    }

    /**
     * Reads one 106-byte daily record, appending 25 values, and returns the index after it.
     */
    private int SetAllocsDailyHystoricalResponseFromDirectCountersArea(List<Byte> payload, ArrayList<Integer> dailyCountersUsesList, int payloadIdx) {
        List<Byte> directRawSN = payload.subList(payloadIdx, payloadIdx + 4);
        byte[] directRawSNArray = new byte[directRawSN.size()];
        for (int j = 0; j < directRawSN.size(); j++)
            directRawSNArray[j] = directRawSN.get(j);
        int directSN = (int) Encryptor.byteToBigEndianInt(directRawSNArray);//get Device hex value serial Number
        payloadIdx += 4;
        ManufacturerID manufacturerID = ManufacturerID.getManufacturer(payload.get(payloadIdx++));

        DeviceType deviceType = DirectCounter.GetDeviceTypeFromByte(payload.get(payloadIdx++));


        for (int m = 1; m <= 25; m++) {
            int monthAccumulatedVlue = Encryptor.byteArray4ToInt(payload.subList(payloadIdx, payloadIdx + 4));
            payloadIdx += 4;
            dailyCountersUsesList.add(monthAccumulatedVlue);
        }
        return payloadIdx;
    }

    /**
     * Active alarms: for each group whose mask is above zero, four 2-byte slots follow in bit
     * order, and only the first byte of a selected slot is read, as an unsigned value. Past alarms
     * follow: a heat count, a cool count, then the heat records and the cool records, 12 bytes
     * each.
     */
    private DirectCountersAlarmContainer getDirectCntrsAlarms(List<Byte> payload) {
        HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, Integer>> completeActiveAlarmslist = new HashMap<>();
        DirectCountersAlarmContainer directCountersAlarmContainer = new DirectCountersAlarmContainer();
        DirectCntrsRequestAndResponse pyloadDcntResponse = DirectCntrsRequestAndResponse.values()[payload.get(2)];

        byte heatOnly = payload.get(3);
        byte coolOnly = payload.get(4);
        int payloadIdx = 5;

        if (heatOnly > 0) {
            HashMap<Integer, Integer> activeAlarmslist = new HashMap<>();
            for (int i = 0; i < 4; i++) {
                if ((heatOnly & (1 << i)) > 0) {
                    int activeAlarm = (payload.get(payloadIdx) & 0xFF);
                    activeAlarmslist.put(i, activeAlarm);
                }
                // Each slot is stepped over whether it is selected or not, so a present group
                // always takes 8 bytes.
                payloadIdx += 2;
            }
            completeActiveAlarmslist.put(DirectCounter.enConsolidationMode.HEAT_ONLY, activeAlarmslist);
        }

        if (coolOnly > 0) {
            HashMap<Integer, Integer> activeAlarmslist = new HashMap<>();
            for (int i = 0; i < 4; i++) {
                if ((coolOnly & (1 << i)) > 0) {
                    int activeAlarm = payload.get(payloadIdx) & 0xFF;
                    activeAlarmslist.put(i, activeAlarm);
                }
                payloadIdx += 2;
            }
            completeActiveAlarmslist.put(DirectCounter.enConsolidationMode.COOL_ONLY, activeAlarmslist);
        }

        directCountersAlarmContainer.setActiveAlarms(completeActiveAlarmslist);
        /*********Past Alarms***************/
        HashMap<DirectCounter.enConsolidationMode, List<DirectCountersPastAlarm>> alarmsPast = new HashMap<>();
        int heatOnlyPastAlarm = payload.get(payloadIdx++);
        int coolOnlyPastAlarm = payload.get(payloadIdx++);
        alarmsPast.put(DirectCounter.enConsolidationMode.HEAT_ONLY, getDirectCounterPastAlarmsListFromPayload(payloadIdx, payload, heatOnlyPastAlarm));
        // Cool records start after all heat ones: with 3 heat alarms they begin 36 bytes further
        // on.
        alarmsPast.put(DirectCounter.enConsolidationMode.COOL_ONLY, getDirectCounterPastAlarmsListFromPayload(payloadIdx + (heatOnlyPastAlarm * 12), payload, coolOnlyPastAlarm));
        directCountersAlarmContainer.setPastAlarms(alarmsPast);
        return directCountersAlarmContainer;
    }

    /**
     * Reads elements 12-byte records from payloadIdx: 4 serial, manufacturer, device type,
     * consolidation mode, alarm byte (low nibble message, high nibble state) and 4-byte timestamp
     * with base year 2015. Zero elements return an empty list.
     */
    private List<DirectCountersPastAlarm> getDirectCounterPastAlarmsListFromPayload(int payloadIdx, List<Byte> payload, int elements) {
        List<DirectCountersPastAlarm> pastAlarmList = new ArrayList<>();

        for (int i = 1; i <= elements; i++) {
            List<Byte> directRawSN = payload.subList(payloadIdx, payloadIdx + 4);
            byte[] directRawSNArray = new byte[directRawSN.size()];
            for (int j = 0; j < directRawSN.size(); j++)
                directRawSNArray[j] = directRawSN.get(j);
            int directSN = (int) Encryptor.byteToBigEndianInt(directRawSNArray);//get Device hex value serial Number
            payloadIdx += 4;

            byte manufacturer = payload.get(payloadIdx++);

            DeviceType deviceType = DirectCounter.GetDeviceTypeFromByte(payload.get(payloadIdx++));
            DirectCounter.enConsolidationMode consolidationMode = DirectCounter.GetConsolidationModeFromByte(payload.get(payloadIdx++));

            byte alarmMessage = payload.get(payloadIdx) ;
            byte alrmState = (byte) (alarmMessage & 0x0f);//getBit3-2-1-0
            payloadIdx += 1;
            List<Byte> mTimestamp = payload.subList(payloadIdx, payloadIdx + 4);
            String alarmDate = Utils.ConvertTimeStampAsArrayOfByteToDateAsString(mTimestamp, 2015);
            payloadIdx += 4;

            // The low nibble is passed as the constructor's fourth argument and is also set as the
            // message; the state comes from the high nibble.
            DirectCountersPastAlarm currentPastAlarm = new DirectCountersPastAlarm(deviceType, directSN, consolidationMode, alrmState);
            currentPastAlarm.setManufacturer(manufacturer);
            currentPastAlarm.setAlarmMessage(alrmState);
            currentPastAlarm.setAlarmState((byte) ((alarmMessage >> 4) & 0x0f));//Bit 7-6-5-4
            currentPastAlarm.setDate(alarmDate);

            pastAlarmList.add(currentPastAlarm);
        }

        return pastAlarmList;
    }

    /**
     * Bytes 3 and 4 count the heat and cool devices, and each device owns five 4-byte timestamps,
     * heat devices first. Devices are numbered from 1 and each event carries its slot 1-5. A
     * timestamp that fails the check below adds no event but still takes its 4 bytes.
     */
    private DirectCounterSubstitutionEventContainer getDirectCntrsEventSubstitution(List<Byte> payload) {
        
        DirectCounterSubstitutionEventContainer directCounterSubstitutionEventContainer = new DirectCounterSubstitutionEventContainer();
        byte heatSubstitution = payload.get(3);
        byte coolSubstitution = payload.get(4);
        List<DirectCounterSubstitutionEvent> directCounterSubstitutionEventList = new ArrayList<>();

        int payloadIdx = 5;
        for (int devid = 1; devid <= heatSubstitution; devid++) {
            for (int i = 1; i <= 5; i++) {
                List<Byte> mTimestamp = payload.subList(payloadIdx, payloadIdx + 4);
                String subsciptionEventDate = Utils.ConvertTimeStampAsArrayOfByteToDateAsString(mTimestamp, 2015);
                payloadIdx += 4;
                if (subsciptionEventDate != "") {
                    DirectCounterSubstitutionEvent directCounterSubstitutionEvent = new DirectCounterSubstitutionEvent(DirectCounter.enConsolidationMode.HEAT_ONLY, devid, subsciptionEventDate, i);
                    directCounterSubstitutionEventList.add(directCounterSubstitutionEvent);
                }
            }
        }

        for (int devid = 1; devid <= coolSubstitution; devid++) {
            for (int i = 1; i <= 5; i++) {
                List<Byte> mTimestamp = payload.subList(payloadIdx, payloadIdx + 4);
                String subsciptionEventDate = Utils.ConvertTimeStampAsArrayOfByteToDateAsString(mTimestamp, 2015);
                payloadIdx += 4;
                if (subsciptionEventDate != "") {
                    DirectCounterSubstitutionEvent directCounterSubstitutionEvent = new DirectCounterSubstitutionEvent(DirectCounter.enConsolidationMode.COOL_ONLY, devid, subsciptionEventDate, i);
                    directCounterSubstitutionEventList.add(directCounterSubstitutionEvent);
                }
            }
        }

        directCounterSubstitutionEventContainer.setSubstitutionEvents(directCounterSubstitutionEventList);

        return directCounterSubstitutionEventContainer;
    }

    /**
     * Addresses 1-16 come from bytes 2-3, the total count from byte 4, and background noise from
     * byte 5 with its 6-byte date at bytes 6-11. Records from byte 12 are a fixed 56 bytes: flags,
     * spare, 4 serial, spare, manufacturer, 20-byte note, a 27-byte block parsed only when flag
     * bit 0 is set, and one trailing byte.
     */
    private HeatAllocContainer getHeatAllocsResponse(List<Byte> payload) {

        HeatAllocContainer heatAllocContainer = new HeatAllocContainer();
        ArrayList<HeatAlloc> heatAllocList = new ArrayList<>();
        List<Integer> addressArray = bitMaskToIntList(payload.get(2), false, 1, false);
        addressArray.addAll(bitMaskToIntList(payload.get(3), false, 9, false));
        // The total is read from the payload, independent of how many addresses the masks select.
        int allocsTot = Encryptor.byteToInt(payload.get(4));

        byte tempRssi = payload.get(5);
        // 0xFF means no reading and gives -1000. Otherwise the byte is read unsigned and negated,
        // so 0x5A gives -90.
        heatAllocContainer.setRSSILastBackgroundNoise(tempRssi == (byte) 0xFF ? -1000 : (int) -Encryptor.byteToInt(tempRssi));
        heatAllocContainer.setRSSILastBackgroundNoiseDate(getTimeStampOn6bytes(payload.subList(6, 12), 2000));

        boolean transmittList, transmitt24;
        int payloadIdx = 12;
        for (int i = 0; i < addressArray.size(); i++) {

            Byte flagTx = payload.get(payloadIdx++);

            transmittList = (flagTx & 0x01) > 0;//Bit0
            transmitt24 = (flagTx & 0x02) > 0;//Bit1
            payloadIdx++; // byte not used

            List<Byte> directRawSN = payload.subList(payloadIdx, payloadIdx + 4);
            byte[] directRawSNArray = new byte[directRawSN.size()];
            for (int j = 0; j < directRawSN.size(); j++)
                directRawSNArray[j] = directRawSN.get(j);
            int directSN = (int) Encryptor.byteToBigEndianInt(directRawSNArray);//get Device hex value serial Number
            payloadIdx += 4;
            payloadIdx++; // byte not used

            ManufacturerID manufacturerID = ManufacturerID.getManufacturer(payload.get(payloadIdx++));

            List<Byte> allocNoteBytes = payload.subList(payloadIdx, payloadIdx + 20);
            payloadIdx = payloadIdx + 20;
            int indexOf0xFF = allocNoteBytes.indexOf((byte) 0xFF);
            if (indexOf0xFF >= 0) {
                allocNoteBytes = allocNoteBytes.subList(0, indexOf0xFF);
            }
            String allocNote = Encryptor.bytesArrayToString(allocNoteBytes);

            // Defaults for a device whose block is not parsed: the not-available text for all
            // three dates.
            String lastTS = ctx.getResources().getString(R.string.not_available);
            String rssiFromCdomDate = ctx.getResources().getString(R.string.not_available);
            String rssiBckgrndNoiseAndTmsp = ctx.getResources().getString(R.string.not_available);
            int highAvailableMonth, highAvailableDay, lastTxRate, devBatt;
            int rssiFromCpad, rssiFromDevice, rssiLastNoise;
            String firmwareRevision;

            // Bit 0 of the flag byte decides whether the 27-byte device block holds data.
            if (transmittList) {
                List<Byte> allocLastTransmittionRaw = payload.subList(payloadIdx, payloadIdx + 6);
                lastTS = getTimeStampOn6bytes(allocLastTransmittionRaw, 2000);
                payloadIdx += 6;
                highAvailableMonth = Encryptor.byteToInt(payload.get(payloadIdx++));
                highAvailableDay = Encryptor.byteToInt(payload.get(payloadIdx++));

                // RSSI bytes are unsigned magnitudes stored negated, so 0x46 gives -70; the noise
                // byte below works the same way.
                rssiFromCpad = -Encryptor.byteToInt(payload.get(payloadIdx++));
                rssiFromDevice = -Encryptor.byteToInt(payload.get(payloadIdx++));

                List<Byte> tsForRssiRaw = payload.subList(payloadIdx, payloadIdx + 6);//get raw Data
                rssiFromCdomDate = getTimeStampOn6bytes(tsForRssiRaw, 2000);
                payloadIdx += 6;
                rssiLastNoise = -Encryptor.byteToInt(payload.get(payloadIdx));
                payloadIdx += 1;

                List<Byte> tsForBackgroundRaw = payload.subList(payloadIdx, payloadIdx + 6);//get raw Data
                rssiBckgrndNoiseAndTmsp = getTimeStampOn6bytes(tsForBackgroundRaw, 2000);//get RSSI Date
                payloadIdx += 6;

                List<Byte> firmwareRevisionRaw = payload.subList(payloadIdx, payloadIdx + 2);//get raw Data
                firmwareRevision = getFirmwareRevision(firmwareRevisionRaw);
                payloadIdx += 2;

                lastTxRate = Encryptor.byteToInt(payload.get(payloadIdx++));
                devBatt = Encryptor.byteToInt(payload.get(payloadIdx++));
            } else {
                // Device data block not valid: skip it
                firmwareRevision = "";
                // 27 is the size of the block parsed above: 6 + 1 + 1 + 1 + 1 + 6 + 1 + 6 + 2 + 1
                // + 1.
                payloadIdx += 27;
                highAvailableMonth = -1;
                highAvailableDay = -1;
                rssiFromCpad = -1000;
                rssiFromDevice = -1000;
                rssiLastNoise = -1000;
                lastTxRate = 0;
                devBatt = 0;
            }

            // Trailing byte of the record, consumed only to reach the next record.
            Encryptor.byteToInt(payload.get(payloadIdx++));

            HeatAlloc currentHeatAlloc = new HeatAlloc(addressArray.get(i), directSN, allocNote, manufacturerID);
            currentHeatAlloc.setTransmittedAtLeastOnce(transmittList);
            currentHeatAlloc.setTransmittedAtLeastOnce24h(transmitt24);
            currentHeatAlloc.setItsDatetime(lastTS);
            currentHeatAlloc.setEndThermicSeasonMonth(highAvailableMonth);
            currentHeatAlloc.setEndThermicSeasonDay(highAvailableDay);
            currentHeatAlloc.setRssiFromCpad(rssiFromCpad);
            currentHeatAlloc.setRssiFromDevice(rssiFromDevice);
            currentHeatAlloc.setRssiFromCdomDate(rssiFromCdomDate);
            currentHeatAlloc.setFwRevision(firmwareRevision);
            currentHeatAlloc.setRssiLastNoise(rssiLastNoise);
            currentHeatAlloc.setRssiLastNoiseDate(rssiBckgrndNoiseAndTmsp);
            currentHeatAlloc.setTxRate(lastTxRate);
            currentHeatAlloc.setBatteryLevel(devBatt);

            heatAllocList.add(currentHeatAlloc);
        }

        heatAllocContainer.setHeatAllocs(heatAllocList);
        heatAllocContainer.setTotalAllocatorNumber(allocsTot);

        return heatAllocContainer;
    }

    /**
     * Byte 2 counts active entries of 9 bytes each. Three bytes are read and joined third, second,
     * first into a 24-character bit string, and the other six are skipped. Past alarms are 14-byte
     * records: 4 serial, type, manufacturer, message, state, then year from 2000, day, month,
     * hour, minute and second.
     */
    private HeatAllocAlarmContainer getHeatAllocAlarmsFromPayload(List<Byte> payload) {

        HeatAllocAlarmContainer heatAllocAlarmContainer = new HeatAllocAlarmContainer();
        List<String> heatAllocAlarmActiveList = new ArrayList<>();

        int activeAlarms = payload.get(2);

        int payloadIdx = 2;
        for (int i = 1; i <= activeAlarms; i++) {
            // Pre-increment: the first pass reads bytes 3, 4 and 5, then the +6 below moves the
            // index to 11, so the second entry is read from 12.
            String activeAlarmMsb = String.format("%8s", Integer.toBinaryString(payload.get(++payloadIdx) & 0xFF)).replace(' ', '0');
            String activeAlarmLsb = String.format("%8s", Integer.toBinaryString(payload.get(++payloadIdx) & 0xFF)).replace(' ', '0');
            String toBinary = String.format("%8s", Integer.toBinaryString(payload.get(++payloadIdx) & 0xFF)).replace(' ', '0');
            heatAllocAlarmActiveList.add(toBinary + activeAlarmLsb + activeAlarmMsb);
            payloadIdx += 6;
        }

        heatAllocAlarmContainer.setActiveAlarms(heatAllocAlarmActiveList);

        // The count of past alarms follows the last entry: with n active entries it sits at
        // 3 + 9n.
        payloadIdx++;
        // Zero past alarms leave an empty list.
        int numOfPastAlarms = Encryptor.byteToInt(payload.get(payloadIdx++));

        List<HeatAllocPastAlarm> pastAlarmsList = new ArrayList<>();
        for (int i = 0; i < numOfPastAlarms; i++) {
            List<Byte> directRawSN = payload.subList(payloadIdx, payloadIdx + 4);
            byte[] directRawSNArray = new byte[directRawSN.size()];
            for (int j = 0; j < directRawSN.size(); j++)
                directRawSNArray[j] = directRawSN.get(j);
            int directSN = (int) Encryptor.byteToBigEndianInt(directRawSNArray);//get Device hex value serial Number
            payloadIdx += 4;

            byte deviceType_byte = (byte) (payload.get(payloadIdx++) & 0x0F);

            byte manufacturer = payload.get(payloadIdx++);

            byte alarmMessage = (byte) (payload.get(payloadIdx++) & 0x0f);//getBit3-2-1-0

            byte alarmState = (byte) (payload.get(payloadIdx++) & 0x0f);

            int lastTxYear = payload.get(payloadIdx++) + 2000;
            byte lastTxDay = payload.get(payloadIdx++);
            byte lastTxMonth = payload.get(payloadIdx++);
            byte lastTxHour = payload.get(payloadIdx++);
            byte lastTxMinute = payload.get(payloadIdx++);
            byte lastTxDateSecond = payload.get(payloadIdx++);

            // Month first, as MM-DD-YYYY HH:MM:SS, the same as the direct counter dates.
            String alarmDate = String.format("%02d-%02d-%04d+%02d:%02d:%02d", lastTxMonth,
                    lastTxDay, lastTxYear, lastTxHour, lastTxMinute, lastTxDateSecond);
            alarmDate = alarmDate.replaceAll(" ", "0").replace("+", " ");

            HeatAllocPastAlarm currentPastAlarm = new HeatAllocPastAlarm(DeviceType.getDeviceType(deviceType_byte), directSN);
            currentPastAlarm.setManufacturer(manufacturer);
            currentPastAlarm.setAlarmMessage(alarmMessage);
            currentPastAlarm.setAlarmState(alarmState);
            currentPastAlarm.setDate(alarmDate);

            pastAlarmsList.add(currentPastAlarm);
        }

        heatAllocAlarmContainer.setPastAlarms(pastAlarmsList);

        return heatAllocAlarmContainer;
    }

    /**
     * Reads the shared thermoregulation settings from bytes 2-45, the zone mask at byte 50 and one
     * record per enabled zone from byte 51. A zone record is 55 bytes, plus 4 when the unit
     * currently selected in AppManager supports humidity, so that unit must be the one that sent
     * the reply. Valve settings from bytes 2-3 go into a view model attached to the container.
     */
    private ThermoZonesContainer getThermoregInfoResponse(List<Byte> payload) {

        Byte tempByte = payload.get(2);
        // Byte 2 bits 1 and 2 feed the valve settings view model built at the end.
        boolean antiScale = (tempByte & 0x02) > 0;
        tempByte = payload.get(2);
        boolean antiFreeze = (tempByte & 0x04) > 0;

        tempByte = payload.get(3);
        // Byte 3 bits 6 and 7 are valve settings too; bit 7 set gives OPEN as the actuator state
        // in failure.
        boolean vtrx04Proporzional = (tempByte & 0x40) > 0;
        RadioValve.ActuatorStateInFailure vtrx04ActuatorStateInCaseOfFailure = (tempByte & 0x80) > 0 ? RadioValve.ActuatorStateInFailure.OPEN : RadioValve.ActuatorStateInFailure.CLOSE;

        tempByte = payload.get(3);
        // Byte 3 bits 0, 1, 2 and 5: smart mode, economy mode, summer when set, Fahrenheit when
        // set.
        boolean smartMode = (tempByte & 0x01) > 0;
        boolean ecoMode = (tempByte & 0x02) > 0;
        SeasonName currentSeasonFromSetting = (tempByte & 0x04) > 0 ? SeasonName.SUMMER : SeasonName.WINTER;

        TemperatureUnitMeasure currentTemperatureUnitMeasureFromSetting = (tempByte & 0x20) > 0 ? TemperatureUnitMeasure.FAHRENHEIT : TemperatureUnitMeasure.CELSIUS;

        byte sharedThermoMode = payload.get(4);
        ThermoMode currentSharedThermoModeFromSettings = ThermoMode.AUTO;
        // Values outside 0-3 keep the AUTO default.
        switch (sharedThermoMode) {
            case 0: // Auto
                currentSharedThermoModeFromSettings = ThermoMode.AUTO;
                break;
            case 1: // Easy mode
                currentSharedThermoModeFromSettings = ThermoMode.EASY_MODE;
                break;
            case 2: // Cleaning
                currentSharedThermoModeFromSettings = ThermoMode.CLEANING;
                break;
            case 3: // Thermostat OFF
                currentSharedThermoModeFromSettings = ThermoMode.T3_OFF;
                break;
        }

        // Short.reverseBytes swaps the two bytes of what byteArray2ToInt returns, so these fields
        // are stored in the opposite byte order to the one that helper reads; bytes 7-8 below work
        // the same way.
        short cleaningRemainigSecondsFromSettings = Short.reverseBytes((short) Encryptor.byteArray2ToInt(payload.subList(5, 7)));

        short temporaryModeRemainingMinutes = Short.reverseBytes((short) Encryptor.byteArray2ToInt(payload.subList(7, 9)));

        boolean easyModeComfortEnabled = payload.get(9) == 1;
        // Tenths of a degree, so 15 gives 1.5.
        float nightDecreaseEasyModeHeatingFromSettings = (float) Encryptor.byteToInt(payload.get(10)) / 10;
        float nightDecreaseEasyModeCoolingFromSettings = (float) Encryptor.byteToInt(payload.get(11)) / 10;

        float t3SetPointWinterFromSettings = Encryptor.getTemperatureSetPoint(payload.get(12), payload.get(13));
        // Bit 2 of the second setpoint byte clear means antifreeze is on. The summer pair uses the
        // same bit for the anti-heat flag.
        boolean antiFreezeEnabledFromSettings = !((payload.get(13) & 4) > 0);

        float t3SetPointSummerFromSettings = Encryptor.getTemperatureSetPoint(payload.get(14), payload.get(15));
        boolean antiHeatEnabledFromSettings = !((payload.get(15) & 4) > 0);

        // Credits are 4-byte values in hundredths, so 12345 gives 123.45.
        float lastHeatingCreditChargedFromSettings = (float) Encryptor.byteArray4ToInt(payload.subList(16, 20)) / 100;
        float remainingHeatingCreditFromSettings = (float) Encryptor.byteArray4ToInt(payload.subList(20, 24)) / 100;
        float lastCoolingCreditChargedFromSettings = (float) Encryptor.byteArray4ToInt(payload.subList(24, 28)) / 100;
        float remainigCoolingCreditFromSettings = (float) Encryptor.byteArray4ToInt(payload.subList(28, 32)) / 100;

        float maxTemperatureLimitFromSettings = Encryptor.getTemperatureLimitation(payload.get(32), payload.get(33));
        float minTemperatureLimitFromSettings = Encryptor.getTemperatureLimitation(payload.get(34), payload.get(35));

        // Bit 7 of each limit's second byte marks it active, and the thresholds below use it to
        // choose between the limit and the default.
        boolean maxTemperatureLimitIsActiveFromSettings = (payload.get(33) & 0x80) > 0;
        boolean minTemperatureLimitIsActiveFromSettings = (payload.get(35) & 0x80) > 0;

        // Without an active limit the default range is used
        float maxTemperatureThresholdFromSettings = maxTemperatureLimitIsActiveFromSettings ? maxTemperatureLimitFromSettings : 39.0F;
        float minTemperatureThresholdFromSettings = minTemperatureLimitIsActiveFromSettings ? minTemperatureLimitFromSettings : 4.0F;

        ExternalSensorWorkingMode externalSensorWorkingModeFromSettings = ExternalSensorWorkingMode.NOT_USED;
        byte tempExternalSensorWorkingModeFromSettings = payload.get(36);
        // Values other than 1-3 keep NOT_USED.
        switch (tempExternalSensorWorkingModeFromSettings) {
            case 1:
                externalSensorWorkingModeFromSettings = ExternalSensorWorkingMode.ENVIRONMENT_TEMPERATURE;
                break;
            case 2:
                externalSensorWorkingModeFromSettings = ExternalSensorWorkingMode.EXTERNAL_TEMPERATURE;
                break;
            case 3:
                externalSensorWorkingModeFromSettings = ExternalSensorWorkingMode.FLOOR_TEMPERATURE;
                break;
        }

        byte zoneIdForExternalSensorFromSettings = payload.get(37);

        // Hour and minute are joined without padding, so 6 and 0 give 6:0.
        String easyModeHeatingActivationTimeFromSettings = Encryptor.byteToInt(payload.get(38)) + ":" + Encryptor.byteToInt(payload.get(39));
        String easyModeHeatingSwitchOffTimeFromSettings = Encryptor.byteToInt(payload.get(40)) + ":" + Encryptor.byteToInt(payload.get(41));
        String easyModeCoolingActivationTimeFromSettings = Encryptor.byteToInt(payload.get(42)) + ":" + Encryptor.byteToInt(payload.get(43));
        String easyModeCoolingSwitchOffTimeFromSettings = Encryptor.byteToInt(payload.get(44)) + ":" + Encryptor.byteToInt(payload.get(45));

        List<Integer> allThermoZonesViconstAvailableList;

        // Byte 50 is the mask of the enabled zones
        if (AppManager.getInstance().getCurrentCDom().SupportedHumidityFunction()) {
            // Zones 1-8 come from the set bits of byte 50, in bit order.
            allThermoZonesViconstAvailableList = bitMaskToIntList(payload.get(50), false, 1, false);
        } else {
            payload.get(46);
            payload.get(47);
            payload.get(48);
            payload.get(49);
            allThermoZonesViconstAvailableList = bitMaskToIntList(payload.get(50), false, 1, false);
        }

        List<ThermoZone> thermoZoneList = new ArrayList<>();
        boolean oneZoneAskingComfortTemperature = false;

        // Zone records follow directly after the zone mask byte.
        int tempByteIndex = 51;
        for (int i = 0; i < allThermoZonesViconstAvailableList.size(); i++) {
            ThermoZoneParams currentZoneFunctionsParams = new ThermoZoneParams(allThermoZonesViconstAvailableList.get(i), currentSeasonFromSetting);
            ThermoZone currentThermoZone;

            Byte oneFlagByte = payload.get(tempByteIndex++);
            boolean tempZoneCurrentAskingComfortStatus = (oneFlagByte & 0x01) == 1; //bit 0 to check if one Zone is asking a comfort temperature
            // Masking bit 4 gives 0 or 16, so the test against 1 is true exactly when bit 4 is
            // set.
            boolean tempZoneCurrentAskingDeHumidification = (oneFlagByte & 0x10) > 1; //bit 4 to check if one Zone is asking for DeHumidification

            if (tempZoneCurrentAskingComfortStatus)
                oneZoneAskingComfortTemperature = true;

            ThermoProfileLevel zoneCurrentActiveProfile = ThermoProfileLevel.T1;
            Byte currentProfileByte = payload.get(tempByteIndex++);
            // Values outside 0-5 keep T1.
            switch (currentProfileByte) {
                case 0:
                    zoneCurrentActiveProfile = ThermoProfileLevel.T_SET_OFF;
                    break;
                case 1:
                    zoneCurrentActiveProfile = ThermoProfileLevel.T1;
                    break;
                case 2:
                    zoneCurrentActiveProfile = ThermoProfileLevel.T2;
                    break;
                case 3:
                    zoneCurrentActiveProfile = ThermoProfileLevel.T_ABSENCE;
                    break;
                case 4:
                    zoneCurrentActiveProfile = ThermoProfileLevel.T_EASY_MODE;
                    break;
                case 5:
                    zoneCurrentActiveProfile = ThermoProfileLevel.T_CUSTOM;
                    break;
            }
            // Java evaluates arguments left to right, so the first argument is the lower-addressed
            // byte, here and in every paired call below.
            float currentTempZoneSettedTemperature = Encryptor.getTemperatureSetPoint(payload.get(tempByteIndex++), payload.get(tempByteIndex++));

            // Zones without a specific mode follow the shared one
            ThermoMode zoneCurrentThermoMode = currentSharedThermoModeFromSettings;
            Byte currentModeByte = payload.get(tempByteIndex++);
            // Values outside 1-4 keep the shared mode.
            switch (currentModeByte) {
                case 1:
                    zoneCurrentThermoMode = ThermoMode.JOLLY;
                    break;
                case 2:
                    zoneCurrentThermoMode = ThermoMode.MANUAL_STEADY;
                    break;
                case 3:
                    zoneCurrentThermoMode = ThermoMode.TEMPORARY;
                    break;
                case 4:
                    zoneCurrentThermoMode = ThermoMode.UNTIL_TO_24;
                    break;
            }

            DeviceType currentTemperatureDeviceType = DeviceType.getDeviceType(payload.get(tempByteIndex++));
            ManufacturerID currentThermoDeviceManufacturerId = ManufacturerID.getManufacturer(payload.get(tempByteIndex++));

            //Setting temperature - parameters
            float winterT1SetPoint = Encryptor.getTemperatureSetPoint(payload.get(tempByteIndex++), payload.get(tempByteIndex++));
            float winterT2SetPoint = Encryptor.getTemperatureSetPoint(payload.get(tempByteIndex++), payload.get(tempByteIndex++));
            float summerT1SetPoint = Encryptor.getTemperatureSetPoint(payload.get(tempByteIndex++), payload.get(tempByteIndex++));
            float summerT2SetPoint = Encryptor.getTemperatureSetPoint(payload.get(tempByteIndex++), payload.get(tempByteIndex++));
            float easyModeWinterSetPoint = Encryptor.getTemperatureSetPoint(payload.get(tempByteIndex++), payload.get(tempByteIndex++));
            float easyModeSummerSetPoint = Encryptor.getTemperatureSetPoint(payload.get(tempByteIndex++), payload.get(tempByteIndex++));
            float temperatureMesuredByElement = Encryptor.getLastTemperature(payload.get(tempByteIndex++), payload.get(tempByteIndex++));

            String tempZoneTemperatureCurrentTimestamp = "";
            // Bit 4 of the second temperature byte tells if the timestamp is valid
            boolean lastTempValueTsIsValid = (payload.get(tempByteIndex - 1) & 0x10) > 0;

            // Without a valid timestamp the measured temperature becomes -1000. The six timestamp
            // bytes are stepped over in both cases.
            if (lastTempValueTsIsValid) {
                tempZoneTemperatureCurrentTimestamp = getTimeStampOn6bytes(payload.subList(tempByteIndex, tempByteIndex + 6), 2000);
            } else {
                temperatureMesuredByElement = -1000;
            }
            tempByteIndex += 6;
            // The zone name is read from all 20 bytes, without the 0xFF cut the other text fields
            // use.
            String name = Encryptor.bytesArrayToString(payload.subList(tempByteIndex, tempByteIndex + 20));
            tempByteIndex += 20;
            float tempHysteresis = (float) Encryptor.byteToInt(payload.get(tempByteIndex++)) / 10f;
            int tempSerialNumber = Encryptor.byteArray4ToInt(payload.subList(tempByteIndex, tempByteIndex + 4));
            tempByteIndex += 4;
            // Bits 0-5 give tenths and bit 6 the sign: 0x4F gives +1.5 and 0x0F gives -1.5.
            float tempOffset = (float) Encryptor.byteToInt((byte) (payload.get(tempByteIndex++) & 0x3f)) / 10f;
            tempOffset = ((payload.get(tempByteIndex - 1) & 0x40) > 0x00) ? tempOffset : -tempOffset;

            // The device type picks the device class. THERMOMETER and THERMOMETER_BUILT_IN differ
            // only in the last constructor flag, and any type not listed becomes a non-virtual
            // Thermostat.
            if (currentTemperatureDeviceType == DeviceType.HYGROMETER) {
                Hygrometer tempZoneHumidityDevice = new Hygrometer(tempSerialNumber, allThermoZonesViconstAvailableList.get(i));

                // Humidity byte: bits 0-6 percentage and bit 7 the automatic heating flag. Only
                // hygrometers read it.
                int relativeHumidityPercentage = payload.get(tempByteIndex) & 0x7F;
                boolean autoHeatingBeforeCurrentTX = ((payload.get(tempByteIndex) & 0x80) >> 7) == 1;/*Bit 7: If1 -> autom. heating before the current tx Bit 7: If0 -> not involved*/


                tempZoneHumidityDevice.setManufacturerId(currentThermoDeviceManufacturerId);
                tempZoneHumidityDevice.setRelativeHumidityPercentage(relativeHumidityPercentage);
                tempZoneHumidityDevice.setAutoHeatingBeforeCurrentTX(autoHeatingBeforeCurrentTX);

                currentThermoZone = new ThermoZone(allThermoZonesViconstAvailableList.get(i), ctx, tempZoneHumidityDevice);

            } else if (currentTemperatureDeviceType == DeviceType.THERMOMETER) {
                Thermometer tempZoneThermometerDevice = new Thermometer(tempSerialNumber, allThermoZonesViconstAvailableList.get(i), false);

                tempZoneThermometerDevice.setManufacturerId(currentThermoDeviceManufacturerId);
                currentThermoZone = new ThermoZone(allThermoZonesViconstAvailableList.get(i), ctx, tempZoneThermometerDevice);

            } else if (currentTemperatureDeviceType == DeviceType.THERMOMETER_BUILT_IN) {
                Thermometer tempZoneThermometerDevice = new Thermometer(tempSerialNumber, allThermoZonesViconstAvailableList.get(i), true);

                tempZoneThermometerDevice.setManufacturerId(currentThermoDeviceManufacturerId);
                currentThermoZone = new ThermoZone(allThermoZonesViconstAvailableList.get(i), ctx, tempZoneThermometerDevice);

            } else if (currentTemperatureDeviceType == DeviceType.THERMOSTAT_VIRTUAL) {//virtual
                Thermostat tempZoneThermoregulatorDevice = new Thermostat(tempSerialNumber, allThermoZonesViconstAvailableList.get(i), true);

                tempZoneThermoregulatorDevice.setManufacturerId(currentThermoDeviceManufacturerId);
                currentThermoZone = new ThermoZone(allThermoZonesViconstAvailableList.get(i), ctx, tempZoneThermoregulatorDevice);

            } else {
                Thermostat tempZoneThermoregulatorDevice = new Thermostat(tempSerialNumber, allThermoZonesViconstAvailableList.get(i), false);

                tempZoneThermoregulatorDevice.setManufacturerId(currentThermoDeviceManufacturerId);
                currentThermoZone = new ThermoZone(allThermoZonesViconstAvailableList.get(i), ctx, tempZoneThermoregulatorDevice);
            }

            // The humidity byte is stepped over for every device type, which keeps the record
            // length fixed.
            tempByteIndex++;

            currentZoneFunctionsParams.setWinterT1Setpoint(winterT1SetPoint);
            currentZoneFunctionsParams.setWinterT2SetPoint(winterT2SetPoint);
            currentZoneFunctionsParams.setSummerT1SetPoint(summerT1SetPoint);
            currentZoneFunctionsParams.setSummerT2SetPoint(summerT2SetPoint);
            currentZoneFunctionsParams.setEasyModeWinterSetPoint(easyModeWinterSetPoint);
            currentZoneFunctionsParams.setEasyModeSummerSetPoint(easyModeSummerSetPoint);
            currentZoneFunctionsParams.setHysteresis(tempHysteresis);
            currentZoneFunctionsParams.setOffsetNTC(tempOffset);
            // This byte is the registered hygrometer zone. For a hygrometer on a humidity-capable
            // unit, it is overwritten below with the zone's own id.
            currentZoneFunctionsParams.setIdZoneHygrometerRegistered(payload.get(tempByteIndex++));

            //**** ADD SPECIFIC AUXILIARY INFO SECTION ***//
            if (AppManager.getInstance().getCurrentCDom().SupportedHumidityFunction()) {
                // These four bytes exist only on units that support humidity. Reading them on
                // other units, or skipping them on these, would shift every later zone.
                currentZoneFunctionsParams.setUrS1(payload.get(tempByteIndex++));
                currentZoneFunctionsParams.setHyS1(payload.get(tempByteIndex++));
                currentZoneFunctionsParams.setUrS2(payload.get(tempByteIndex++));
                currentZoneFunctionsParams.setHyS2(payload.get(tempByteIndex++));

                // A hygrometer is registered on its own zone
                if (currentThermoZone.getTemperatureDevice().getDeviceType() == DeviceType.HYGROMETER) {
                    currentZoneFunctionsParams.setIdZoneHygrometerRegistered(allThermoZonesViconstAvailableList.get(i));
                }

            }

            currentThermoZone.setFunctionsParams(currentZoneFunctionsParams);

            currentThermoZone.setCurrentSeason(currentSeasonFromSetting);
            currentThermoZone.setLastTemperature(temperatureMesuredByElement);
            currentThermoZone.setLastTemperatureDate(tempZoneTemperatureCurrentTimestamp);
            currentThermoZone.setCurrentMode(zoneCurrentThermoMode);
            currentThermoZone.setCurrentProfileLevel(zoneCurrentActiveProfile);
            currentThermoZone.setAskingComfortTemperature(tempZoneCurrentAskingComfortStatus);
            currentThermoZone.setAskingDeHumidification(tempZoneCurrentAskingDeHumidification);
            currentThermoZone.setName(name);
            currentThermoZone.setCustomTemperatureForManualMode(currentTempZoneSettedTemperature);

            thermoZoneList.add(currentThermoZone);
        }

        // The container gets the shared settings, while each zone in the list already holds its
        // own values.
        ThermoZonesContainer thermoZoneContainer = new ThermoZonesContainer(thermoZoneList, ctx);
        thermoZoneContainer.setSmartModeEnabled(smartMode);
        thermoZoneContainer.setEconomyModeEnabled(ecoMode);
        thermoZoneContainer.setCurrentSeason(currentSeasonFromSetting);
        thermoZoneContainer.setCurrentTemperatureUnitMeasure(currentTemperatureUnitMeasureFromSetting);
        thermoZoneContainer.setCurrentSharedThermoMode(currentSharedThermoModeFromSettings);
        thermoZoneContainer.setCleaningRemainigSeconds(cleaningRemainigSecondsFromSettings);
        thermoZoneContainer.setTemporaryModeRemainingMinutes(temporaryModeRemainingMinutes);
        thermoZoneContainer.setEasyModeComfortEnabled(easyModeComfortEnabled);
        thermoZoneContainer.setNightDecreaseEasyModeHeating(nightDecreaseEasyModeHeatingFromSettings);
        thermoZoneContainer.setNightDecreaseEasyModeCooling(nightDecreaseEasyModeCoolingFromSettings);
        thermoZoneContainer.setT3SetPointWinter(t3SetPointWinterFromSettings);
        thermoZoneContainer.setAntiFreezeEnabled(antiFreezeEnabledFromSettings);
        thermoZoneContainer.setT3SetPointSummer(t3SetPointSummerFromSettings);
        thermoZoneContainer.setAntiHeatEnabled(antiHeatEnabledFromSettings);
        thermoZoneContainer.setLastHeatingCreditCharged(lastHeatingCreditChargedFromSettings);
        thermoZoneContainer.setRemainingHeatingCredit(remainingHeatingCreditFromSettings);
        thermoZoneContainer.setLastCoolingCreditCharged(lastCoolingCreditChargedFromSettings);
        thermoZoneContainer.setRemainigCoolingCredit(remainigCoolingCreditFromSettings);
        thermoZoneContainer.setMaxTemperatureThreshold(maxTemperatureThresholdFromSettings);
        thermoZoneContainer.setMinTemperatureThreshold(minTemperatureThresholdFromSettings);
        thermoZoneContainer.setOneZoneAskingComfortTemperature(oneZoneAskingComfortTemperature);
        thermoZoneContainer.setZoneIdForExternalSensor(zoneIdForExternalSensorFromSettings);
        thermoZoneContainer.setEasyModeHeatingActivationTime(easyModeHeatingActivationTimeFromSettings);
        thermoZoneContainer.setEasyModeHeatingSwitchOffTime(easyModeHeatingSwitchOffTimeFromSettings);
        thermoZoneContainer.setEasyModeCoolingActivationTime(easyModeCoolingActivationTimeFromSettings);
        thermoZoneContainer.setEasyModeCoolingSwitchOffTime(easyModeCoolingSwitchOffTimeFromSettings);
        thermoZoneContainer.setExternalSensorWorkingMode(externalSensorWorkingModeFromSettings);

        ValveSettingsViewModel valveSettingsViewModel = new ValveSettingsViewModel();
        valveSettingsViewModel.anti_limescale = antiScale;
        valveSettingsViewModel.antifreeze = antiFreeze;
        valveSettingsViewModel.vtrx04Proporzional = vtrx04Proporzional;
        valveSettingsViewModel.vtrx04ActuatorStateInCaseOfFailure = vtrx04ActuatorStateInCaseOfFailure;

        thermoZoneContainer.SetValveSettingsViewModel(valveSettingsViewModel);

        return thermoZoneContainer;
    }

    /**
     * Parses a profile table: byte 2 is the custom profile count, then from byte 3 come seven
     * winter days and seven summer days, each of seven 3-byte slots (hour, minute, level). Slot 0
     * is always kept, while a later slot at 00:00 is dropped. Level 2 maps to T2, 3 to T_ABSENCE
     * and any other value to T1.
     */
    private ThermoProfilesContainer getThermoregGetProfilesResponse(List<Byte> payload) {
        List<ThermoProfileDay> summerThermoProfileDayList = new ArrayList<>();
        List<ThermoProfileDay> winterThermoProfileDayList = new ArrayList<>();

        int numberOfCustomProfiles = Encryptor.byteToInt(payload.get(2));

        int t = 3;
        for (int i = 0; i < 7; i++) {
            ThermoProfileDay thermoProfileDay = new ThermoProfileDay(i);
            List<ThermoProfile> profileList = new ArrayList<>();
            for (int j = 0; j < 7; j++) {
                boolean skipElement = true;
                ThermoProfile thermoProfile = new ThermoProfile();
                thermoProfile.setHour(Encryptor.byteToInt(payload.get(t++)));
                thermoProfile.setMinute(Encryptor.byteToInt(payload.get(t++)));

                if (j == 0) {
                    skipElement = false;
                } else {
                    if (thermoProfile.getHour() == 0 && thermoProfile.getMinute() == 0) {
                        skipElement = true;
                    } else {
                        skipElement = false;
                    }
                }

                // A dropped slot still has its level byte stepped over, so every slot takes 3
                // bytes.
                if (skipElement) {
                    t++;
                } else {
                    byte profileByte = payload.get(t++);
                    switch (profileByte) {
                        case 2:
                            thermoProfile.setLevel(ThermoProfileLevel.T2);
                            break;
                        case 3:
                            thermoProfile.setLevel(ThermoProfileLevel.T_ABSENCE);
                            break;
                        default:
                            thermoProfile.setLevel(ThermoProfileLevel.T1);
                            break;
                    }
                    profileList.add(thermoProfile);
                }
            }
            thermoProfileDay.setProfiles(profileList);
            winterThermoProfileDayList.add(thermoProfileDay);
        }

        // Summer days follow directly, at byte 3 + 147 = 150.
        for (int i = 0; i < 7; i++) {
            ThermoProfileDay thermoProfileDay = new ThermoProfileDay(i);
            List<ThermoProfile> profileList = new ArrayList<>();
            for (int j = 0; j < 7; j++) {
                boolean skipElement = true;
                ThermoProfile thermoProfile = new ThermoProfile();
                thermoProfile.setHour(Encryptor.byteToInt(payload.get(t++)));
                thermoProfile.setMinute(Encryptor.byteToInt(payload.get(t++)));

                if (j == 0) {
                    skipElement = false;
                } else {
                    if (thermoProfile.getHour() == 0 && thermoProfile.getMinute() == 0) {
                        skipElement = true;
                    } else {
                        skipElement = false;
                    }
                }

                if (skipElement) {
                    t++;
                } else {
                    byte profileByte = payload.get(t++);
                    switch (profileByte) {
                        case 2:
                            thermoProfile.setLevel(ThermoProfileLevel.T2);
                            break;
                        case 3:
                            thermoProfile.setLevel(ThermoProfileLevel.T_ABSENCE);
                            break;
                        default:
                            thermoProfile.setLevel(ThermoProfileLevel.T1);
                            break;
                    }
                    profileList.add(thermoProfile);
                }
            }
            thermoProfileDay.setProfiles(profileList);
            summerThermoProfileDayList.add(thermoProfileDay);
        }

        ThermoProfilesContainer thermoProfilesContainer = new ThermoProfilesContainer(numberOfCustomProfiles);
        thermoProfilesContainer.setWinter(winterThermoProfileDayList);
        thermoProfilesContainer.setSummer(summerThermoProfileDayList);

        return thermoProfilesContainer;
    }

    /**
     * Byte 2 counts all valves, byte 3 the valves in the zone, byte 4 the zero-based set index.
     * Records of 45 bytes start at byte 12: flags, properties, active alarms, 4 serial, type,
     * manufacturer, zone, 6-byte date, 20-byte name, three RSSI bytes, 2-byte firmware, tx rate,
     * reset reason, unicast error count and battery byte.
     */
    private ThermoRadioValveContainer getThermoValveInfoResponse(List<Byte> payload) {
        ThermoRadioValveContainer thermoRadioValveContainer = new ThermoRadioValveContainer();
        List<RadioValve> radioValveList = new ArrayList<>();
        RadioValveAlarmContainer radioValveAlarmContainer = new RadioValveAlarmContainer();

        int allCDOMValves = Encryptor.byteToInt(payload.get(2));
        int valvesInZone = Encryptor.byteToInt(payload.get(3));
        int valveSet = Encryptor.byteToInt(payload.get(4)) + 1;
        if (payload.get(5) != 0xFF) {
            Encryptor.byteToInt(payload.get(5));
            getTimeStampOn6bytes(payload.subList(6, 12), 2000);
        }

        int payloadStartIdx = 12;

        // At most 8 valves per set
        int rangeLimit;
        // Example: 11 valves in the zone give 8 records for set 1 and 3 for set 2; 5 valves give 5
        // for any set.
        if (valvesInZone > 8) {
            if (valveSet == 1)
                rangeLimit = 8;
            else
                rangeLimit = valvesInZone - 8;
        } else {
            rangeLimit = valvesInZone;
        }

        for (int i = 0; i < rangeLimit; i++) {

            //Valve Flags
            byte valveFlagsByte = payload.get(payloadStartIdx++);
            boolean transmittedAtLeastOnce = (valveFlagsByte & 0x01) > 0;//Bit0
            boolean transmittedAtLeastOnce24h = (valveFlagsByte & 0x02) > 0;//Bit1
            boolean TransmittedAtLeastOnceInTest = (valveFlagsByte & 0x04) > 0;//Bit2
            boolean timeoutTx = (valveFlagsByte & 0x08) > 0;//Bit3
            boolean busyChannel = (valveFlagsByte & 0x10) > 0;//Bit4

            //Valve Property
            byte valvePropertyByte = payload.get(payloadStartIdx++);
            boolean lowPower = (valvePropertyByte & 0x01) > 0;//Bit0
            boolean manuallyClosed = (valvePropertyByte & 0x02) > 0;//Bit1
            boolean forcedViaCentralUnit = (valvePropertyByte & 0x04) > 0;//Bit2
            boolean openValve = !((valvePropertyByte & 0x08) > 0);//Bit3. If 0 th valve is Closed
            int actuatorStateInFailureStatus = (valvePropertyByte & 0x30) >> 4;//Bit4-5

            int keyBlockStatus = (valvePropertyByte & 0xc0) >> 6;//Bit6-7

            //Valve active alarms
            byte valvePropertyByteActiveAlarms = payload.get(payloadStartIdx++);
            boolean removedAlarm = (valvePropertyByteActiveAlarms & 0x01) > 0;//Bit0
            boolean dorLock = (valvePropertyByteActiveAlarms & 0x02) > 0;//Bit1
            boolean wrongMont = (valvePropertyByteActiveAlarms & 0x04) > 0;//Bit2
            boolean lowBat = (valvePropertyByteActiveAlarms & 0x08) > 0;//Bit3
            boolean errorBetweenCdomValve = (valvePropertyByteActiveAlarms & 0x10) > 0;//Bit4
            boolean errorbetweenCDOM = (valvePropertyByteActiveAlarms & 0x20) > 0;//Bit5

            int forcedCentralStatus = (valvePropertyByteActiveAlarms & 0xc0) >> 6;//Bit6-7

            // payloadStartIdx now points at the serial, record offset 3, so +40 reaches offset 43,
            // the byte later read as unicastErrorCount. Its bits 7-6 join bits 5-0 of the active
            // alarm byte.
            byte alarmFirstAndActualAlarmByte = (byte) ((payload.get(payloadStartIdx + 40) & 0xC0) | (valvePropertyByteActiveAlarms & 0x3F));

            int sn = Encryptor.byteArray4ToInt(payload.subList(payloadStartIdx, payloadStartIdx + 4));
            payloadStartIdx += 4;

            radioValveAlarmContainer.setActiveAlarms(sn, alarmFirstAndActualAlarmByte);

            DeviceType deviceType = DeviceType.getDeviceType(payload.get(payloadStartIdx++));

            ManufacturerID manufacturerID = ManufacturerID.getManufacturer(payload.get(payloadStartIdx++));

            // The zone is stored zero-based and exposed one-based.
            int zoneID = Encryptor.byteToInt(payload.get(payloadStartIdx++)) + 1;

            List<Byte> timeStampRaw = payload.subList(payloadStartIdx, payloadStartIdx + 6);
            payloadStartIdx += 6;

            String lastRssiDate = getTimeStampOn6bytes(timeStampRaw, 2000);

            List<Byte> nameBytes = payload.subList(payloadStartIdx, payloadStartIdx + 20);
            payloadStartIdx += 20;
            String name = Encryptor.bytesArrayToString(nameBytes);



            int lastRssiWithDeviceValve = Encryptor.byteToInt(payload.get(payloadStartIdx++));
            int lastRssiWithCpad = Encryptor.byteToInt(payload.get(payloadStartIdx++));

            int rssi = Encryptor.byteToInt(payload.get(payloadStartIdx++));
            // The same byte also serves as the last-noise RSSI.
            int rssiLastNoise = rssi;

            List<Byte> firmwareRevision = payload.subList(payloadStartIdx, payloadStartIdx + 2);
            String FWRev = getFirmwareRevision(firmwareRevision);
            payloadStartIdx += 2;

            int lastTxRate = Encryptor.byteToInt(payload.get(payloadStartIdx++));

            ResetReason resetReason = ResetReason.getResetReason(payload.get(payloadStartIdx++));


            int unicastErrorCount = payload.get(payloadStartIdx++);
            byte batteryFlags = payload.get(payloadStartIdx++);
            byte batteryLevelBits = (byte) (batteryFlags & 0x0F);
            // Low nibble in tenths above 1.0, so 11 gives 2.1; bits 4-6 give the battery type.
            float battLev = Encryptor.byteToInt(batteryLevelBits) / 10.0f + 1.0f;
            Encryptor.byteToInt((byte) (batteryLevelBits & 0x49));
            byte LWMBATType = (byte) (((byte) (batteryFlags & 0x70)) >> 4);


            RadioValve valve = new RadioValve(sn, deviceType, busyChannel);
            valve.setTransmittedAtLeastOnce(transmittedAtLeastOnce);
            valve.setTransmittedAtLeastOnce24h(transmittedAtLeastOnce24h);
            valve.setTransmittedAtLeastOnceInTest(TransmittedAtLeastOnceInTest);
            valve.setTimeoutTx(timeoutTx);

            valve.setLowPower(lowPower);
            valve.setManuallyClosed(manuallyClosed);

            valve.setForcingByCDOM(forcedViaCentralUnit);
            valve.setOpenValve(openValve);
            valve.setRemoved(removedAlarm);
            valve.setOpenDoor(dorLock);
            valve.setWrongWay(wrongMont);
            valve.setLowBattery(lowBat);
            valve.setErrorbetweenValveCdom(errorbetweenCDOM);
            valve.setErrorBetweenCdomValve(errorBetweenCdomValve);

            valve.setManufacturerId(manufacturerID);
            valve.setZoneId(zoneID);
            valve.setLastRssiDate(lastRssiDate);
            valve.setName(name);

            valve.setRssiFromDevice(lastRssiWithDeviceValve);
            valve.setRssiFromCpad(lastRssiWithCpad);
            valve.setRssiLastNoise(rssiLastNoise);
            valve.setFwRevision(FWRev);
            valve.setTxRate(lastTxRate);
            valve.setResetReason(resetReason);
            valve.setBatteryLevel(battLev);
            valve.setBatteryType(LWMBATType);

            valve.SetForceCentralByIntValue(forcedCentralStatus);
            valve.SetActuatorStateInFailureByIntValue(actuatorStateInFailureStatus);
            valve.SetKeyBlockByIntValue(keyBlockStatus);

            radioValveList.add(valve);
        }

        thermoRadioValveContainer.setAllCDOMValves(allCDOMValves);
        thermoRadioValveContainer.setAllZoneValves(valvesInZone);
        thermoRadioValveContainer.setValves(radioValveList);
        thermoRadioValveContainer.setListGroupSet(valveSet);
        thermoRadioValveContainer.setRadioValveActiveAlarmsContainer(radioValveAlarmContainer);

        return thermoRadioValveContainer;
    }

    /**
     * Active entries, counted at byte 2, take 7 bytes each: alarm byte, 4 serial, manufacturer and
     * count; only the alarm byte and the serial are kept. Past alarms follow with their own count,
     * in 11-byte records: 4 serial, manufacturer, message, state and 4-byte timestamp with base
     * year 2015.
     */
    private RadioValveAlarmContainer getThermoValveAlarmsResponse(List<Byte> payload) {
        RadioValveAlarmContainer thermoValveAlarmContainer = new RadioValveAlarmContainer();

        int nActiveSign = Encryptor.byteToInt(payload.get(2));
        int payloadStartIdx = 3;
        for (int i = 0; i < nActiveSign; i++) {
            Byte activeAlarmsBytesListNoc = payload.get(payloadStartIdx++);

            List<Byte> temp = payload.subList(payloadStartIdx, payloadStartIdx + 4);
            int elementID = Encryptor.byteArray4ToInt(temp);
            payloadStartIdx += 4;

            thermoValveAlarmContainer.setActiveAlarms(elementID, activeAlarmsBytesListNoc);

            ManufacturerID manufacturerID = ManufacturerID.getManufacturer(payload.get(payloadStartIdx++));
            int activeAlamrs = Encryptor.byteToInt(payload.get(payloadStartIdx++));
        }

        int npastAlarms = Encryptor.byteToInt(payload.get(payloadStartIdx));
        List<RadioValvePastAlams> pastAlarms = new ArrayList<>();
        payloadStartIdx++;
        for (int i = 0; i < npastAlarms; i++) {
            int sn = Encryptor.byteArray4ToInt(payload.subList(payloadStartIdx, payloadStartIdx + 4));
            payloadStartIdx += 4;
            RadioValvePastAlams currentPastAlarm = new RadioValvePastAlams(DeviceType.THERMO_VALVE, sn);
            currentPastAlarm.setManufacturer(payload.get(payloadStartIdx++));
            byte alarmMessage = payload.get(payloadStartIdx++);
            currentPastAlarm.setAlarmMessage(alarmMessage);
            if (payload.get(payloadStartIdx - 1) == 7) {
                // Only the first active alarm set of the same valve is checked
                for (RadioValveActiveAlarms radioValveActiveAlarms : thermoValveAlarmContainer.getRadioValveActiveAlarms()) {
                    if (radioValveActiveAlarms.getSerialNumber() == sn) {
                        for (RadioValveAlarmMessage radioValveAlarm : radioValveActiveAlarms.getAlarms()) {
                            if (radioValveAlarm.getAlarmId() == 7) {
                                currentPastAlarm.setAlarmMessage((byte) 7);
                            }
                        }
                        break;
                    }
                }
            }
            currentPastAlarm.setAlarmState(payload.get(payloadStartIdx++));

            List<Byte> byteList = new ArrayList<>();
            byteList.add(payload.get(payloadStartIdx++));
            byteList.add(payload.get(payloadStartIdx++));
            byteList.add(payload.get(payloadStartIdx++));
            byteList.add(payload.get(payloadStartIdx++));
            String alarmDate = Utils.ConvertTimeStampAsArrayOfByteToDateAsString(byteList, 2015);
            currentPastAlarm.setDate(alarmDate);

            pastAlarms.add(currentPastAlarm);
        }

        thermoValveAlarmContainer.setPastAlarms(pastAlarms);

        return thermoValveAlarmContainer;
    }

    /**
     * Byte 2 selects daily (0) or weekly mode and byte 3 the active profile. From byte 4 come
     * seven winter and then seven summer days of seven 3-byte slots (hour, minute, level), so
     * summer starts at byte 151. The number of kept slots sets the day's change count.
     */
    private ThermoProfilesContainer getThermoProfileResponse(List<Byte> payload)
    {
        ThermoProfileMode settingProfileMode = ThermoProfileMode.DAYLY;
        byte mode = payload.get(2);
        if(mode != (byte)0x00)
            settingProfileMode = ThermoProfileMode.WEEKLY;

        int currentActiveProfile = Encryptor.byteToInt(payload.get(3));
        int j = 4;
        List<ThermoProfileDay> winterThermoProfileDayList = new ArrayList<>();
        for(int i = 0; i < 7; i++)
        {
            ThermoProfileDay thermoProfileDay = new ThermoProfileDay();
            thermoProfileDay.setDay(i);
            thermoProfileDay.setProfiles(new ArrayList<>());
            thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_1);
            int lastHour = -1;
            boolean isDalyActive = true;

            for(int t = 0; t < 7; t++)
            {
                int h = Encryptor.byteToInt(payload.get(j++));
                int m = Encryptor.byteToInt(payload.get(j++));
                int level = Encryptor.byteToInt(payload.get(j++));

                // Profiles not in time order are ignored
                int profielHour = h*60 +m;
                // Equal times pass, so seven 00:00 slots are all kept, while a slot earlier than
                // the last kept one is dropped. Example: 06:00, 08:00, 17:00, 22:00, 23:00, 00:00,
                // 00:00 keeps five.
                if(lastHour <= profielHour)
                {
                    ThermoProfile thermoProfile = new ThermoProfile();
                    thermoProfile.setHour(h);thermoProfile.setMinute(m);
                    thermoProfile.setLevel(ThermoProfileLevel.getProfileLevel(level));
                    thermoProfileDay.getProfiles().add(thermoProfile) ;
                    lastHour = profielHour;
                }

                // Stays true only if every slot, kept or not, is 00:00.
                if(h > 0 || m > 0)
                    isDalyActive = false;

            }

            int humps = thermoProfileDay.getProfiles().size();
            // Seven kept slots all at 00:00 become H24 with just the first slot; seven otherwise
            // give HUMPS_3, five give HUMPS_2 and three give HUMPS_1. Any other count keeps the
            // HUMPS_1 set above, so the example's five give HUMPS_2.
            switch (humps)
            {
                case 7:
                    if(isDalyActive)
                    {
                        thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_H24);
                        // subList returns a view over the list built above, not a copy.
                        thermoProfileDay.setProfiles(thermoProfileDay.getProfiles().subList(0, 1));
                    }
                    else
                        thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_3);
                    break;
                case 5:
                    thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_2);
                    break;
                case 3:
                    thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_1);
                    break;
            }

            winterThermoProfileDayList.add(thermoProfileDay);
        }

        List<ThermoProfileDay> summerThermoProfileDayList = new ArrayList<>();

        for(int i = 0; i < 7; i++)
        {
            ThermoProfileDay thermoProfileDay = new ThermoProfileDay();
            thermoProfileDay.setDay(i);
            thermoProfileDay.setProfiles(new ArrayList<>());
            thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_1);
            boolean isDalyActive = true;
            int lastHour = -1;

            for(int t = 0; t < 7; t++)
            {
                int h = Encryptor.byteToInt(payload.get(j++));
                int m = Encryptor.byteToInt(payload.get(j++));
                int level = Encryptor.byteToInt(payload.get(j++));

                int profielHour = h*60 + m;
                if(lastHour <= profielHour)
                {
                    ThermoProfile thermoProfile = new ThermoProfile();
                    thermoProfile.setHour(h);thermoProfile.setMinute(m);
                    thermoProfile.setLevel(ThermoProfileLevel.getProfileLevel(level));
                    thermoProfileDay.getProfiles().add(thermoProfile);
                    lastHour = profielHour;
                }

                if(h > 0 || m > 0)
                    isDalyActive = false;
            }

            int humps = thermoProfileDay.getProfiles().size();
            switch (humps)
            {
                case 7:
                    if(isDalyActive)
                    {
                        thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_H24);
                        thermoProfileDay.setProfiles(thermoProfileDay.getProfiles().subList(0, 1));
                    }
                    else
                        thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_3);
                    break;
                case 5:
                    thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_2);
                    break;
                case 3:
                    thermoProfileDay.setNumberOfHumps(NumberOfChange.HUMPS_1);
                    break;
            }
            summerThermoProfileDayList.add(thermoProfileDay);
        }

        ThermoProfilesContainer thermoProfilesContainer = new ThermoProfilesContainer(currentActiveProfile);
        thermoProfilesContainer.setMode(settingProfileMode);
        thermoProfilesContainer.setSummer(summerThermoProfileDayList);
        thermoProfilesContainer.setWinter(winterThermoProfileDayList);

        return thermoProfilesContainer;
    }

    /**
     * Returns two values in this order, each converted by Encryptor.byteArray2ToInt: bytes 2-3 and
     * bytes 96-97.
     */
    private int[] getGeneralBasicInfo(List<Byte> payload) {
        List<Byte> temperatureIntegerSubList = new ArrayList<>();
        temperatureIntegerSubList.add(payload.get(2));
        temperatureIntegerSubList.add(payload.get(3));
        List<Byte> batteryLevelSubList = new ArrayList<>();
        batteryLevelSubList.add(payload.get(96));
        batteryLevelSubList.add(payload.get(97));
        return new int[]{Encryptor.byteArray2ToInt(temperatureIntegerSubList),
                Encryptor.byteArray2ToInt(batteryLevelSubList)};
    }

    /**
     * Reads fixed offsets of an advanced settings reply; the hex offsets equal the decimal byte
     * numbers in the comments (0x22 is 34). Each temperature is built from bit 0 of the
     * higher-addressed byte, placed first, and the whole lower-addressed byte, then divided by 10.
     */
    private ThermoregolationAdvancedSettings getThermoAdvancedSettings(List<Byte> payload) {

        ThermoregolationAdvancedSettings thermoregolationAdvancedSettings = new ThermoregolationAdvancedSettings();

        // Byte 19: bits 3-0 number of active AUX NTC, bit 4 internal NTC enabled
        thermoregolationAdvancedSettings.SetAuxNtc(payload.get(19) & 0x0f);
        thermoregolationAdvancedSettings.InsideNtcIsEnable((payload.get(19) >> 4) > 0);

        // Bytes 33-40: temperature limits (winter max/min, summer max/min).
        // Bit 7 of the second byte enables the limit, the value is in tenths of a degree
        List<Byte> signedTemperatureLmitationSubList;
        Integer signedTemperatureLimitation;
        Float finalTemperatureLimitation;
        thermoregolationAdvancedSettings.SetTMaxWinterLimitationIsActive((payload.get(0x22) & 0x80) > 0);
        signedTemperatureLmitationSubList = new ArrayList<>();
        // Only bit 0 of that byte joins the value, giving it nine bits; bit 7 of the same byte is
        // the active flag read above.
        signedTemperatureLmitationSubList.add((byte) (payload.get(0x22) & 0x01));
        signedTemperatureLmitationSubList.add(payload.get(0x21));
        signedTemperatureLimitation = Encryptor.byteArray2ToInt(signedTemperatureLmitationSubList);
        finalTemperatureLimitation = (float) signedTemperatureLimitation / 10;
        thermoregolationAdvancedSettings.SetTMaxWinterLimit(finalTemperatureLimitation);
        thermoregolationAdvancedSettings.SetTMinWinterLimitationIsActive((payload.get(0x24) & 0x80) > 0);
        signedTemperatureLmitationSubList = new ArrayList<>();
        signedTemperatureLmitationSubList.add((byte) (payload.get(0x24) & 0x01));
        signedTemperatureLmitationSubList.add(payload.get(0x23));
        signedTemperatureLimitation = Encryptor.byteArray2ToInt(signedTemperatureLmitationSubList);
        finalTemperatureLimitation = (float) signedTemperatureLimitation / 10;
        thermoregolationAdvancedSettings.SetTMinWinterLimit(finalTemperatureLimitation);
        thermoregolationAdvancedSettings.SetTMaxSummerLimitationIsActive((payload.get(0x26) & 0x80) > 0);
        signedTemperatureLmitationSubList = new ArrayList<>();
        signedTemperatureLmitationSubList.add((byte) (payload.get(0x26) & 0x01));
        signedTemperatureLmitationSubList.add(payload.get(0x25));
        signedTemperatureLimitation = Encryptor.byteArray2ToInt(signedTemperatureLmitationSubList);
        finalTemperatureLimitation = (float) signedTemperatureLimitation / 10;
        thermoregolationAdvancedSettings.SetTMaxSummerLimit(finalTemperatureLimitation);
        thermoregolationAdvancedSettings.SetTMinSummerLimitationIsActive((payload.get(0x28) & 0x80) > 0);
        signedTemperatureLmitationSubList = new ArrayList<>();
        signedTemperatureLmitationSubList.add((byte) (payload.get(0x28) & 0x01));
        signedTemperatureLmitationSubList.add(payload.get(0x27));
        signedTemperatureLimitation = Encryptor.byteArray2ToInt(signedTemperatureLmitationSubList);
        finalTemperatureLimitation = (float) signedTemperatureLimitation / 10;
        thermoregolationAdvancedSettings.SetTMinSummerLimit(finalTemperatureLimitation);

        // Byte 41: '0' winter, otherwise summer
        SeasonName currentSeasonWorking = ((payload.get(0x29) > 0) ? SeasonName.SUMMER : SeasonName.WINTER);
        thermoregolationAdvancedSettings.SetSeasonWorking(currentSeasonWorking);

        // Byte 42: relay working mode
        ThermoregolationAdvancedSettings.RelayWorkingMode currentRelayWorkingMode;
        // Values outside 0-6 give RELAY_PRESENT.
        switch (payload.get(0x2A)) {
            case 0:
                currentRelayWorkingMode = ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_NOT_PRESENT;
                break;
            case 1:
                currentRelayWorkingMode = ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_PRESENT_BUT_NOT_USED;
                break;
            case 2:
                currentRelayWorkingMode = ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_THERMO_AUTOMATIC;
                break;
            case 3:
                currentRelayWorkingMode = ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_THERMO_MANUAL;
                break;
            case 4:
                currentRelayWorkingMode = ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_USED_N_1;
                break;
            case 5:
                currentRelayWorkingMode = ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_USED_N_2;
                break;
            case 6:
                currentRelayWorkingMode = ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_USED_N_3;
                break;
            default:
                currentRelayWorkingMode = ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_PRESENT;
                break;
        }

        Relay relay = new Relay();
        relay.SetWorkingMode(currentRelayWorkingMode);

        // Byte 43: associated zone, zero based
        relay.SetIdZone(payload.get(0x2B) + 1);

        // Byte 44: bit 0 enables the activation delay, bits 2-1 working season
        relay.SetDelayActivationIsEnabled((payload.get(0x2C) & 0x01) > 0);
        relay.SetWorkingSeasonByInt((payload.get(0x2C) >> 1) & 0x03);

        // Bytes 45-46: relay delay, MSB first
        List<Byte> delayRubByteList = new ArrayList<>();
        delayRubByteList.add(payload.get(0x2D));
        delayRubByteList.add(payload.get(0x2E));
        relay.SetRelayDelay(Encryptor.byteArray2ToInt(delayRubByteList));
        thermoregolationAdvancedSettings.SetRelay(relay);

        //byte 47 unit
        thermoregolationAdvancedSettings.SetUnitMeasure((payload.get(0x2F) > 0) ? TemperatureUnitMeasure.FAHRENHEIT : TemperatureUnitMeasure.CELSIUS);

        // Byte 48 gives the high bit and byte 49 the low bit of the algorithm number
        int mAlgorithm = ((payload.get(0x30) == 1) ? 2 : 0);// byte_48
        mAlgorithm = mAlgorithm | ((payload.get(0x31) == 1) ? 1 : 0);// byte_49

        // Byte 48 = 1 and byte 49 = 1 give 3, SMART_ECONOMY. Only the value 1 counts, so any other
        // value in either byte reads as 0.
        if (mAlgorithm == 0)
            thermoregolationAdvancedSettings.SetThermoModeAlgorithm(ThermoregolationAdvancedSettings.ThermoModeAlgorithm.STANDARD);
        else if (mAlgorithm == 1)
            thermoregolationAdvancedSettings.SetThermoModeAlgorithm(ThermoregolationAdvancedSettings.ThermoModeAlgorithm.ECONOMY);
        else if (mAlgorithm == 2)
            thermoregolationAdvancedSettings.SetThermoModeAlgorithm(ThermoregolationAdvancedSettings.ThermoModeAlgorithm.SMART);
        else
            thermoregolationAdvancedSettings.SetThermoModeAlgorithm(ThermoregolationAdvancedSettings.ThermoModeAlgorithm.SMART_ECONOMY);

        // Bytes 50-51: winter absolute off temperature, bit 1 sign, bit 2 avoid flag, value in tenths of a degree
        signedTemperatureLmitationSubList = new ArrayList<>();
        signedTemperatureLmitationSubList.add((byte) (payload.get(0x33) & 0x01));
        signedTemperatureLmitationSubList.add(payload.get(0x32));
        // Sign and avoid flag are stored separately, and the value itself is not negated here.
        thermoregolationAdvancedSettings.SetWinterSetPointSign((payload.get(0x33) & 0x02) > 0 ? 1 : 0);
        thermoregolationAdvancedSettings.SetAvoidTAbsWinter((payload.get(0x33) & 0x04) > 0);
        signedTemperatureLimitation = Encryptor.byteArray2ToInt(signedTemperatureLmitationSubList);
        thermoregolationAdvancedSettings.SetTAbsWinter(((float) signedTemperatureLimitation) / 10);
        // Bytes 52-53: summer absolute off temperature, same layout
        signedTemperatureLmitationSubList = new ArrayList<>();
        signedTemperatureLmitationSubList.add((byte) (payload.get(0x35) & 0x01));
        signedTemperatureLmitationSubList.add(payload.get(0x34));
        thermoregolationAdvancedSettings.SetSummerSetPointSign((payload.get(0x35) & 0x02) > 0 ? 1 : 0);
        thermoregolationAdvancedSettings.SetAvoidTAbsSummer((payload.get(0x35) & 0x04) > 0 ? true : false);
        signedTemperatureLimitation = Encryptor.byteArray2ToInt(signedTemperatureLmitationSubList);
        thermoregolationAdvancedSettings.SetTAbsSummer(((float) signedTemperatureLimitation) / 10);


        return thermoregolationAdvancedSettings;
    }



    /**
     * Reads power bar data: byte 2 season, bytes 3-4 pump count, channel zones from byte 5, error
     * at 21, type at 22, 20-byte channel names from 23, two 4-byte serials from 342 and the
     * maximum BMS count at 354. On units whose model is in AppManager.CDOM_MODELS_SUPPORT_BMS, a
     * Bms is returned instead and the power bar is dropped.
     */
    private Object get485Info(List<Byte> payload) {
        PowerBar powerBar = new PowerBar();
        // The power bar is returned unless the CDom supports BMS
        Object response = powerBar;
        // Bits 0-1 of byte 2 give the working season.
        powerBar.SetSeasonWorkingByValue(payload.get(2) & 0x03);
        int numOfPump = Encryptor.byteArray2ToInt(payload.subList(3, 5));
        powerBar.SetPump(new Pump(false, numOfPump, -1));

        ArrayList<Channel> channelArrayList = new ArrayList<>();
        int payloadStartIdx = 5;
        // The type is set before the channel loop, which takes its count from
        // GetNumOfAvailableChannels, and it is set again to the same byte below.
        powerBar.SetPowerBarType(payload.get(22));

        // One zone byte per channel, from byte 5 on.
        for (int i = 1; i <= powerBar.GetNumOfAvailableChannels(); i++) {
            channelArrayList.add(new Channel(i, payload.get(payloadStartIdx++)));
        }

        powerBar.SetAssociatedChannels(channelArrayList);
        powerBar.setError(payload.get(21));

        powerBar.SetPowerBarType(payload.get(22));
        payloadStartIdx = 23;

        for (int i = 1; i <= powerBar.GetAssociatedChannels().size(); i++) {
            List<Byte> nameBytes = payload.subList(payloadStartIdx, payloadStartIdx + 20);
            payloadStartIdx += 20;
            int indexOf0xFF = nameBytes.indexOf((byte) 0xFF);
            if (indexOf0xFF >= 0) {
                nameBytes = nameBytes.subList(0, indexOf0xFF);
            }
            String nameText = Encryptor.bytesArrayToString(nameBytes);
            ((Channel) powerBar.GetAssociatedChannels().get(i - 1)).SetChannelNameOfPowerBar(nameText);

        }
        // Fixed offset, independent of how many names were read.
        payloadStartIdx = 342;

        List<Byte> temp = payload.subList(payloadStartIdx, payloadStartIdx + 4);
        payloadStartIdx += 4;
        byte[] rawSNArray = new byte[temp.size()];
        for (int l = 0; l < temp.size(); l++)
            rawSNArray[l] = temp.get(l);
        int highTempPBserialNumber = (int) Encryptor.byteToBigEndianInt(rawSNArray);

        temp = payload.subList(payloadStartIdx, payloadStartIdx + 4);
        payloadStartIdx += 4;
        rawSNArray = new byte[temp.size()];
        for (int l = 0; l < temp.size(); l++)
            rawSNArray[l] = temp.get(l);
        int lowTempPBserialNumber = (int) Encryptor.byteToBigEndianInt(rawSNArray);


        temp = payload.subList(payloadStartIdx, payloadStartIdx + 2);
        rawSNArray = new byte[temp.size()];
        for (int l = 0; l < temp.size(); l++)
            rawSNArray[l] = temp.get(l);

        int maxNumOfBMS = payload.get(354);
        //Check if cpad support Bms
        if (Arrays.asList(AppManager.CDOM_MODELS_SUPPORT_BMS).indexOf(AppManager.getInstance().getCurrentCDom().getModel())>=0) {
            // The byte is read as signed, and adding 256 restores 0-255, so 0xC8 (-56) becomes
            // 200.
            if(maxNumOfBMS<0){
                maxNumOfBMS=256+maxNumOfBMS;
            }
            response = new Bms(maxNumOfBMS);
        }
        return response;
    }

    /**
     * Password from bytes 2-11, ending at the first 0xFF, so at most 10 bytes.
     */
    private String getPassword(List<Byte> payload) {
        List<Byte> passwordBytesList = payload.subList(2, 12);
        int indexOf0xFF = passwordBytesList.indexOf((byte) 0xFF);
        if (indexOf0xFF >= 0) {
            passwordBytesList = passwordBytesList.subList(0, indexOf0xFF);
        }

        return Encryptor.bytesArrayToString(passwordBytesList);
    }

    /**
     * Byte 2 is the total and byte 3 the next id; bytes 4-19 are sixteen ids stored in the row of
     * the application chosen app-wide; byte 20 is the set size, then, when above zero, a count and
     * that many records. Each record has a fixed 42-byte part (serial, manufacturer, type, 20-byte
     * note, date, four RSSI bytes, firmware, reset cause, tx flags, spare, alarm byte) and a type
     * block: 6 bytes for RTX1 and RTX2, 14 for RTX8, 8 for ROLLER, none otherwise.
     */
    private RtxContainer getBidirRxGet(List<Byte> payload) {

        ArrayList<Rtx> rxtArrayList = new ArrayList<>();
        RtxContainer rtxContainer = new RtxContainer();
        int payloadIdx = 2;
        int totalRtxs = payload.get(payloadIdx++);

        int idOfNextRtxToReq = payload.get(payloadIdx++);

        // Six rows of 17. Only the row of the required application is filled, at indexes 1-16, and
        // index 0 and the other rows stay zero.
        byte[][] rtxIdActualList = new byte[6][17];
        int id = RtxApplication.getRawValue(AppManager.getInstance().getRtxApplicationFunctioRequired());
        rtxIdActualList[id][1] = payload.get(payloadIdx++);
        rtxIdActualList[id][2] = payload.get(payloadIdx++);
        rtxIdActualList[id][3] = payload.get(payloadIdx++);
        rtxIdActualList[id][4] = payload.get(payloadIdx++);
        rtxIdActualList[id][5] = payload.get(payloadIdx++);
        rtxIdActualList[id][6] = payload.get(payloadIdx++);
        rtxIdActualList[id][7] = payload.get(payloadIdx++);
        rtxIdActualList[id][8] = payload.get(payloadIdx++);
        rtxIdActualList[id][9] = payload.get(payloadIdx++);
        rtxIdActualList[id][10] = payload.get(payloadIdx++);
        rtxIdActualList[id][11] = payload.get(payloadIdx++);
        rtxIdActualList[id][12] = payload.get(payloadIdx++);
        rtxIdActualList[id][13] = payload.get(payloadIdx++);
        rtxIdActualList[id][14] = payload.get(payloadIdx++);
        rtxIdActualList[id][15] = payload.get(payloadIdx++);
        rtxIdActualList[id][16] = payload.get(payloadIdx++);


        byte[] set = new byte[6];
        set[id] = payload.get(payloadIdx++);

        if (set[id] > 0) {
            byte count = payload.get(payloadIdx++);
            // The count is handed to AppManager before the comparison below reads the stored total
            // back.
            AppManager.getInstance().UpdateNumOfRtxAlreadyProcessed(count);
            // While that total is below the set size, the next request id is the total + 1.
            if (AppManager.getInstance().GetNumOfRtxAlreadyProcessed() < set[id]) {
                rtxContainer.SetIdOfNextRtxToRequest(AppManager.getInstance().GetNumOfRtxAlreadyProcessed() + 1);
            }
            for (int i = 0; i < count; i++) {
                ArrayList<RtxAlarmMessage> rtxAlarmMessagesList = new ArrayList<>();

                List<Byte> temp = payload.subList(payloadIdx, payloadIdx + 4);//get raw Data
                byte[] rawSNArray = new byte[temp.size()];
                for (int l = 0; l < temp.size(); l++)
                    rawSNArray[l] = temp.get(l);
                // The 4-byte serial is kept as a long, through Encryptor.byteArray4ToLong.
                long rtxSerialNumber = Encryptor.byteArray4ToLong(rawSNArray);//get Device hex value serial Number
                payloadIdx += 4;

                ManufacturerID manID = ManufacturerID.getManufacturer(payload.get(payloadIdx++));

                DeviceType deviceType = DeviceType.getDeviceType(payload.get(payloadIdx++));

                List<Byte> note = payload.subList(payloadIdx, payloadIdx + 20);
                payloadIdx += 20;
                int indexOf0xFF = note.indexOf((byte) 0xFF);
                if (indexOf0xFF >= 0)
                    note = note.subList(0, indexOf0xFF);
                String rtxNote = Encryptor.bytesArrayToString(note);

                // Same date layout as the direct counter records: year from 2000, then day, month,
                // hour, minute and second, shown month first.
                int lastTxYear = payload.get(payloadIdx++) + 2000;
                byte lastTxDay = payload.get(payloadIdx++);
                byte lastTxMonth = payload.get(payloadIdx++);
                byte lastTxHour = payload.get(payloadIdx++);
                byte lastTxMinute = payload.get(payloadIdx++);
                byte lastTxDateSecond = payload.get(payloadIdx++);

                String lastTxDate = String.format("%02d-%02d-%04d+%02d:%02d:%02d", lastTxMonth,
                        lastTxDay, lastTxYear, lastTxHour, lastTxMinute, lastTxDateSecond);
                lastTxDate = lastTxDate.replaceAll(" ", "0").replace("+", " ");

                int rssiLastRtx = Encryptor.byteToInt(payload.get(payloadIdx++));
                int rssiLastCdom = Encryptor.byteToInt(payload.get(payloadIdx++));
                int rumoreCdom = Encryptor.byteToInt(payload.get(payloadIdx++));
                int rumoreRtx = Encryptor.byteToInt(payload.get(payloadIdx++));
                List<Byte> firmwareRevisionRaw = payload.subList(payloadIdx, payloadIdx + 2);
                payloadIdx += 2;
                String firmwareVersion = getFirmwareRevision(firmwareRevisionRaw);//get Firmware values

                byte resetCauses = payload.get(payloadIdx++);

                byte tx_flag = payload.get(payloadIdx++);
                boolean TxAtLeastOne = (tx_flag & 0x01) > 0;//Bit0
                boolean TxByMidnight = (tx_flag & 0x02) > 0;//Bit1
                boolean TxByStartTest = (tx_flag & 0x04) > 0;//Bit2
                byte rfu24H = payload.get(payloadIdx++);

                byte alarmMsb = payload.get(payloadIdx++);
                // Alarm byte bits 0, 1 and 3 become active alarms 1, 2 and 8, and bit 2 is the
                // actuator failure flag.
                if ((alarmMsb & 0x01) > 0) {
                    rtxAlarmMessagesList.add(new RtxAlarmMessage(1, RtxAlarmMessage.AlarmTypology.ACTIVE));
                }
                if ((alarmMsb & 0x02) > 0) {
                    rtxAlarmMessagesList.add(new RtxAlarmMessage(2, RtxAlarmMessage.AlarmTypology.ACTIVE));
                }
                if ((alarmMsb & 0x08) > 0) {
                    rtxAlarmMessagesList.add(new RtxAlarmMessage(8, RtxAlarmMessage.AlarmTypology.ACTIVE));
                }
                boolean actuatorInFailure = (alarmMsb & 0x04) > 0;//Bit2

                Rtx rtx = new Rtx(rtxSerialNumber, manID, deviceType, rtxNote);
                rtx.SetActuatorStateInFailure(actuatorInFailure);

                Roller roller = null;
                int idFunction, SeasonWorking;
                ArrayList<Channel> mArrayList = null;


                Pump tmpPump = null;
                PowerBar tmpPowerBar = null;
                Channel tmpChInput, tmpChannelOutput;

                switch (rtx.getDeviceType()) {
                    case RTX1: {
                        mArrayList = new ArrayList<>();
                        // RTX1 block, 6 bytes: input state, output flags, delay byte, season, zone
                        // byte and associated zone mask.
                        boolean inputInState = (payload.get(payloadIdx++) & 0x01) > 0;//Bit0

                        // Output state in bit 0, application in bits 7-5
                        byte outputFlags = payload.get(payloadIdx++);
                        boolean outputInState = (outputFlags & 0x01) > 0;//Bit0
                        idFunction = (outputFlags >> 5) & 0x07;//Bit5-6-7

                        byte rtxDelayTyp = payload.get(payloadIdx++);

                        SeasonWorking = payload.get(payloadIdx++) & 0x03;//Bit0-1

                        byte rtx_zom = payload.get(payloadIdx++);

                        //set channel id=1
                        tmpChannelOutput = new Channel(1, rtx_zom, outputInState, inputInState);
                        mArrayList.add(tmpChannelOutput);

                        // Delay byte: bits 1-2 delay type and bits 3-5 pump delay; NO_DELAY
                        // selects NORMAL working mode, any other type DELAYED.
                        tmpChannelOutput.SetDelayType(RtxChannelOrPumpDelayType.getDelayType((rtxDelayTyp & 0x06) >> 1));
                        tmpChannelOutput.SetDelayPump((rtxDelayTyp & 0x38) >> 3);
                        if (tmpChannelOutput.GetDelayType() == RtxChannelOrPumpDelayType.NO_DELAY)
                            tmpChannelOutput.SetWorkingMode(Rtx.ChannelWorkingMode.NORMAL);
                        else
                            tmpChannelOutput.SetWorkingMode(Rtx.ChannelWorkingMode.DELAYED);

                        // The same mask is used for boost and pump zones
                        byte zoneAssociated = payload.get(payloadIdx++);
                        tmpChannelOutput.SetBoostAssociatedZoneMask(zoneAssociated);
                        tmpChannelOutput.SetPumpAssociatedZoneMask(zoneAssociated);
                        break;
                    }
                    // RTX2 block, 6 bytes. The list ends up as channel 1, channel 2 and the pump
                    // as a third element.
                    case RTX2: {
                        mArrayList = new ArrayList<>();

                        // Init states of the two channels and delay of channel 2
                        byte rtxDelayChtyp = payload.get(payloadIdx++);
                        tmpChInput = new Channel(1, -1, false, (rtxDelayChtyp & 0x01) > 0);
                        tmpChannelOutput = new Channel(2, -1, false, (rtxDelayChtyp & 0x02) > 0);
                        // Bits 2-3 give the channel 2 delay type and bits 4-6 its applied delay.
                        tmpChannelOutput.SetDelayType(RtxChannelOrPumpDelayType.getDelayType((rtxDelayChtyp >> 2) & 0x03));
                        tmpChannelOutput.SetDelay(RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelay((rtxDelayChtyp >> 4) & 0x7));

                        if (tmpChannelOutput.GetDelayType() == RtxChannelOrPumpDelayType.NO_DELAY)
                            tmpChannelOutput.SetWorkingMode(Rtx.ChannelWorkingMode.NORMAL);
                        else
                            tmpChannelOutput.SetWorkingMode(Rtx.ChannelWorkingMode.DELAYED);

                        // Current states of the two channels and application in bits 7-5
                        rtxDelayChtyp = payload.get(payloadIdx++);
                        tmpChInput.SetState((rtxDelayChtyp & 0x01) > 0);
                        tmpChannelOutput.SetState((rtxDelayChtyp & 0x02) > 0);
                        idFunction = (rtxDelayChtyp >> 5) & 0x07;

                        // Pump configuration
                        byte rtxDelayPump = payload.get(payloadIdx++);
                        // Pump byte: bit 0 state, bits 1-2 delay type and bits 3-5 applied delay.
                        Pump rtx2Pump = new Pump((rtxDelayPump & 0x01) > 0, null, 3);
                        rtx2Pump.SetDelayType(RtxChannelOrPumpDelayType.getDelayType((rtxDelayPump & 0x06) >> 1));
                        rtx2Pump.SetDelay(RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelay((rtxDelayPump & 0x38) >> 3));

                        if (rtx2Pump.GetDelayType() == RtxChannelOrPumpDelayType.NO_DELAY)
                            rtx2Pump.SetWorkingMode(Rtx.ChannelWorkingMode.NORMAL);
                        else
                            rtx2Pump.SetWorkingMode(Rtx.ChannelWorkingMode.DELAYED);

                        SeasonWorking = payload.get(payloadIdx++) & 0x03;
                        tmpChInput.SetZona(payload.get(payloadIdx++));
                        tmpChannelOutput.SetZona(payload.get(payloadIdx++));
                        mArrayList.add(tmpChInput);
                        mArrayList.add(tmpChannelOutput);
                        mArrayList.add(rtx2Pump);
                        break;
                    }
                    case RTX8: {
                        // RTX8 block, 14 bytes: device flags, pump flags, eight channel-zone
                        // slots, channel states mask, season/alarm flags, application id and a
                        // spare byte. Bit 0 of the device flags marks a missing power bar (alarm
                        // 10), and bits 1-2 give the power bar type.
                        byte devFlags = payload.get(payloadIdx++);
                        boolean missZona = (devFlags & 0x01) > 0;//Bit0
                        tmpPowerBar = new PowerBar((devFlags & 0x06) >> 1);
                        tmpPowerBar.SetPowerBarMissing(missZona);
                        if (missZona) {
                            rtxAlarmMessagesList.add(new RtxAlarmMessage(10, RtxAlarmMessage.AlarmTypology.ACTIVE));
                        }
                        byte pumpFlag = payload.get(payloadIdx);
                        boolean pumpInState = (pumpFlag & 0x01) > 0;//Bit0
                        int rtxDelayPumpTyp = (pumpFlag & 0x06) >> 1 & 0xff;//Bit1-2
                        RtxChannelOrPumpAppliedDelay rtxDelay = RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelay((pumpFlag & 0x38) >> 3 & 0xff);//Bit3-5
                        tmpPump = new Pump(pumpInState, rtxDelay, 9);

                        tmpPump.SetDelayType(RtxChannelOrPumpDelayType.getDelayType(rtxDelayPumpTyp));

                        // Channel states mask, 9 bytes after the pump flags
                        int rtxChState = payload.get(payloadIdx + 9) & 0xff;
                        // Steps past the pump flags only; the states mask is stepped over later,
                        // by the increment before the season byte.
                        payloadIdx++;
                        int rtxChInit;
                        mArrayList = new ArrayList<>();
                        // The power bar type decides how many channel-zone bytes are read. The
                        // unread slots of the eight are skipped: 2 for CH_6 and 4 for the
                        // four-channel case.
                        switch (tmpPowerBar.GetPowerBarType()) {
                            case CH_4:
                                rtxChInit = 4;
                                break;
                            case CH_6:
                                rtxChInit = 6;
                                break;
                            default:
                                rtxChInit = 8;
                                break;
                        }

                        byte ch1Zm = payload.get(payloadIdx++);
                        // Bit n-1 of the states mask gives channel n's state, and a zone byte
                        // above zero sets the constructor's fourth flag.
                        mArrayList.add(new Channel(1, ch1Zm, (rtxChState & 0x01) > 0, ch1Zm > 0));

                        byte ch2Zm = payload.get(payloadIdx++);
                        mArrayList.add(new Channel(2, ch2Zm, (rtxChState & 0x02) > 0, ch2Zm > 0));

                        byte ch3Zm = payload.get(payloadIdx++);
                        mArrayList.add(new Channel(3, ch3Zm, (rtxChState & 0x04) > 0, ch3Zm > 0));

                        byte ch4Zm = payload.get(payloadIdx++);
                        mArrayList.add(new Channel(4, ch4Zm, (rtxChState & 0x08) > 0, ch4Zm > 0));

                        if (rtxChInit >= 6 && rtxChInit < 8) {
                            byte ch5Zm = payload.get(payloadIdx++);
                            mArrayList.add(new Channel(5, ch5Zm, (rtxChState & 0x10) > 0, ch5Zm > 0));

                            byte ch6Zm = payload.get(payloadIdx++);
                            mArrayList.add(new Channel(6, ch6Zm, (rtxChState & 0x20) > 0, ch6Zm > 0));
                            payloadIdx += 2;
                        } else if (rtxChInit >= 8) {
                            byte ch5Zm = payload.get(payloadIdx++);
                            mArrayList.add(new Channel(5, ch5Zm, (rtxChState & 0x10) > 0, ch5Zm > 0));

                            byte ch6Zm = payload.get(payloadIdx++);
                            mArrayList.add(new Channel(6, ch6Zm, (rtxChState & 0x20) > 0, ch6Zm > 0));

                            byte ch7Zm = payload.get(payloadIdx++);
                            mArrayList.add(new Channel(7, ch7Zm, (rtxChState & 0x40) > 0, ch7Zm > 0));

                            byte ch8Zm = payload.get(payloadIdx++);
                            mArrayList.add(new Channel(8, ch8Zm, (rtxChState & 0x80) > 0, ch8Zm > 0));
                        } else {
                            payloadIdx += 4;
                        }
                        mArrayList.add(tmpPump);

                        // Steps over the channel states mask read earlier.
                        payloadIdx++;
                        byte seasonAndPumpAlarmFlags = payload.get(payloadIdx++);
                        SeasonWorking = seasonAndPumpAlarmFlags & 0x03;
                        // Here the actuator failure flag comes from bits 2-4 of this byte,
                        // replacing the value taken from bit 2 of the alarm byte.
                        actuatorInFailure = (seasonAndPumpAlarmFlags & 0x1c) > 0;

                        idFunction = payload.get(payloadIdx++);
                        payloadIdx++;

                        break;
                    }
                    // ROLLER block, 8 bytes: four movement times, open status, flags (bit 3
                    // autocalibration, bit 6 zero crossing, the other two settings derived from
                    // the same byte), season and id.
                    case ROLLER: {
                        roller = new Roller();
                        ArrayList<RollerMovementTime> mTimes = new ArrayList<>();
                        mTimes.add(RollerMovementTime.GetRollerMovementTime(payload.get(payloadIdx++)));
                        mTimes.add(RollerMovementTime.GetRollerMovementTime(payload.get(payloadIdx++)));
                        mTimes.add(RollerMovementTime.GetRollerMovementTime(payload.get(payloadIdx++)));
                        mTimes.add(RollerMovementTime.GetRollerMovementTime(payload.get(payloadIdx++)));
                        roller.SetTimes(mTimes);
                        roller.SetOpenStatus(RollerOpenStatus.GetRollerOpenStatus(payload.get(payloadIdx++)));
                        byte rollerFlags = payload.get(payloadIdx++);
                        roller.SetRollerMotorObstacleProtection(RollerMotorObstacleProtection.GetRollerMotorObstacleProtection(rollerFlags));
                        roller.SetAutocalibration((rollerFlags & 8) == 8);
                        roller.SetRollerBackAfterClosure(RollerBackAfterClosure.GetRollerBackAfterClosure(rollerFlags));
                        roller.SetEnableZeroCrossing((rollerFlags & 64) == 64);
                        SeasonWorking = payload.get(payloadIdx++) & 0x03;
                        roller.SetId(payload.get(payloadIdx++));
                        idFunction = -1;
                        break;
                    }
                    // Other types read no block and get -1 for both function and season.
                    default:
                        idFunction = -1;
                        SeasonWorking = -1;
                        break;
                }

                rtx.SetSeasonWorking(SeasonWorking);
                rtx.SetIdFunction(RtxApplication.GetRtxApplication(idFunction));
                rtx.SetActuatorStateInFailure(actuatorInFailure);
                rtx.SetAssociatedChannelsList(mArrayList);
                rtx.setFwRevision(firmwareVersion);
                rtx.SetLastTxDate(lastTxDate);

                rtx.SetLastRtxTxRSSI(rssiLastRtx);
                rtx.SetLastCdomTxRSSI(rssiLastCdom);
                rtx.SetNoiseCdomRSSI(rumoreCdom);
                rtx.SetNoiseRtxRSSI(rumoreRtx);

                rtx.SetPump(tmpPump);
                rtx.SetPowerBar(tmpPowerBar);
                rtx.SetRoller(roller);
                rtx.SetTransmitAtLeastOnce(TxAtLeastOne);
                rtx.SetTransmitAtLeastOnceByMidnight(TxByMidnight);
                rtx.SetTransmitAtLeastOnceByStartTest(TxByStartTest);
                rtx.SetCauseOfReset(resetCauses);
                rtx.SetSeasonWorking(SeasonWorking);

                rtx.setActiveAlarms(new RtxActiveAlarms(rtxSerialNumber, rtxAlarmMessagesList));

                rxtArrayList.add(rtx);
            }
        }

        rtxContainer.SetRtx(rxtArrayList);
        rtxContainer.SetMatrixOfRtxForEveryFunction(rtxIdActualList);
        return rtxContainer;
    }

    /**
     * Turns the bit string from Encryptor.byteToString into a list of indexes. Reading from the
     * last character to the first, the n-th character read has index shiftOffset + n - 1 and is
     * added when it is '1'. rMsglsb stops before the first character, and useMask adds 0 for a '0'
     * at the second character, so that position always adds one element. Example: offset 9, no
     * flags, 00000011 gives [9, 10].
     */
    private List<Integer> bitMaskToIntList(byte bitMask, boolean useMask, int shiftOffset, boolean rMsglsb) {
        List<Integer> srcList = new ArrayList<>();
        String binaryRep = Encryptor.byteToString(bitMask);
        int j = shiftOffset;
        // Walk the bits starting from the least significant one
        for (int i = binaryRep.length() -1; i >= 0; i--) {
            // The most significant bit is excluded when requested
            if (rMsglsb) {
                if (i == 0) {
                    break;
                }
            }

            if (binaryRep.charAt(i) == '1') {
                srcList.add(j);
            } else if (i == 1 && useMask) {
                srcList.add(0);
            }
            j++;
        }
        return srcList;
    }

    /**
     * True only for the value 1 in byte 2.
     */
    private boolean isWMBUSTestActiveResponse(List<Byte> payload) {
        int wMBUSTestActiveStatus = Encryptor.byteToInt(payload.get(2));
        return (wMBUSTestActiveStatus == 1) ? true : false;
    }

    /**
     * Unpacks a 4-byte timestamp in the order of getTimeStampOn6bytes (day, month, year, time).
     * Byte 0 holds the year offset in bits 0-5 and the month's low bits in 6-7; byte 1 the month's
     * high bits in 0-1, the day in 2-6 and the hour's low bit in 7; byte 2 the hour's high bits in
     * 0-3 and the minute's low bits in 4-7; byte 3 the minute's high bits in 0-1 and the second in
     * 2-7. Example: 0x49 0x3D 0x35 0x82 with base 2015 gives 15, 5, 2024, 10, 35, 32.
     */
    private String getTimeStamp(List<Byte> timestamp, int startYear) {
        byte timeStampSecondOrTtl, timeStampLapse, timeStampMinute, timeStampYear;
        timeStampSecondOrTtl = timestamp.get(0);
        timeStampLapse = timestamp.get(1);
        timeStampMinute = timestamp.get(2);
        timeStampYear = timestamp.get(3);


        String dateString = String.format("%02d-%02d-%04d+%02d:%02d:%02d",
                timeStampLapse >> 2 & 0x1F,
                timeStampSecondOrTtl >> 6 & 0x03 | (timeStampLapse << 2 & 0x0c),
                (startYear + (timeStampSecondOrTtl & 0x3F)),
                (timeStampLapse >> 7 & 1) | (timeStampMinute << 1 & 0x1e),
                ((timeStampMinute >> 4) & 0x0F) | ((timeStampYear << 4) & 0x30),
                timeStampYear >> 2 & 0x3F);

        dateString = dateString.replaceAll(" ", "0").replace("+", " ");
        return dateString;
    }

    /**
     * Six bytes hold year offset, month, day, hour, minute and second, each read unsigned, and are
     * printed day first as DD-MM-YYYY HH:MM:SS. Example: 1, 2, 3, 4, 5, 6 with base 2000 gives
     * 03-02-2001 04:05:06.
     */
    private String getTimeStampOn6bytes(List<Byte> timestamp, int startYear) {
        byte timeStampYear = timestamp.get(0);
        byte timeStampMonth = timestamp.get(1);
        byte timeStampDay = timestamp.get(2);
        byte timeStampHour = timestamp.get(3);
        byte timeStampMinute = timestamp.get(4);
        byte timeStampSecond = timestamp.get(5);

        int year = startYear + Encryptor.byteToInt(timeStampYear);
        int month = Encryptor.byteToInt(timeStampMonth);
        int day = Encryptor.byteToInt(timeStampDay);
        int hour = Encryptor.byteToInt(timeStampHour);
        int min = Encryptor.byteToInt(timeStampMinute);
        int sec = Encryptor.byteToInt(timeStampSecond);

        // %2s pads single digits with a space, which replaceAll turns into 0; the year gets no
        // padding.
        String dateString = String.format("%2s-%2s-%d+%2s:%2s:%2s",
                day, month, year,
                hour, min, sec);
        dateString = dateString.replaceAll(" ", "0").replace("+", " ");
        return dateString;
    }

    /**
     * Major is byte 0 shifted left once plus bit 7 of byte 1, and minor is bits 0-6 of byte 1 as a
     * character, left out when 0. Example: 0x05 0xC1 gives major 11 and minor 'A', so 11A.
     */
    private String getFirmwareRevision(List<Byte> firmwareRevisionList) {
        byte tempMinor = (byte) (firmwareRevisionList.get(1) & 0x7F);//bit7 is the LSB of major rev.
        String minorlettera = tempMinor == 0 ? "" : Character.toString((char) tempMinor);//set FW revision minor
        int tempMajor = ((firmwareRevisionList.get(0) << 1));
        tempMajor |= (firmwareRevisionList.get(1) & 0x80) > 0 ? 1 : 0;


        return String.valueOf(tempMajor) + minorlettera;//set Firmware fullValue
    }

    /**
     * Turns whatever UDPServer returns into one listener call. More than one byte is parsed,
     * whatever the sender, and zero bytes give NO_WIFI. One byte gives UNKNOWN_HOST, and so does a
     * null output from a sender that is neither cPadIpAddress nor "No Response". Any other case is
     * CONNECTION_TIMEOUT.
     */
    @Override
    public void onRemoteResponse(List<Byte> output, String ipAddress) {

        String logInfo = "UNKNOWN_HOST";
        RecivedPacketResponse recivedPacketResponse = new RecivedPacketResponse();
        try {
            // Starts from the request's operation code, so error responses still name the request.
            OperationCode op = OperationCode.values()[opCode];
            recivedPacketResponse.setOperationCode(op);

            if (output != null && output.size() > 1) {

                // Replaced by the reply's own code from header byte 3 and set again after parsing,
                // since readReceivedPackets returns a new response.
                op = OperationCode.values()[output.get(3)];
                recivedPacketResponse = readReceivedPackets(output);
                recivedPacketResponse.setIpAddress(ipAddress);
                recivedPacketResponse.setOperationCode(op);
            } else if (output != null && output.size() == 0) {
                recivedPacketResponse.setError(RecivedPacketError.NO_WIFI);
                recivedPacketResponse.setIpAddress(ipAddress);
            } else if ((output != null && output.size() == 1) || (!ipAddress.equals(this.cPadIpAddress) && !ipAddress.equals("No Response"))) {
                recivedPacketResponse.setError(RecivedPacketError.UNKNOWN_HOST);
                recivedPacketResponse.setIpAddress(ipAddress);

            } else {
                recivedPacketResponse.setError(RecivedPacketError.CONNECTION_TIMEOUT);
            }

        } catch (Exception ex) {
            // Any exception from parsing, such as reading past a short payload, ends as
            // UNKNOWN_HOST with the sender's address.
            recivedPacketResponse.setError(RecivedPacketError.UNKNOWN_HOST);
            recivedPacketResponse.setIpAddress(ipAddress);
        } finally {

            // The finally block runs on every path, so each reply produces one log line and one
            // listener call.
            if (output != null) {
                logInfo = output.toString();
            }

            logInfo = "RECEIVED PARAMS: CDOM IP = " + ipAddress + " - CDOM SN = " + recivedPacketResponse.getSerialNumber() + " - Received bytes = " + logInfo;

            AppManager.getInstance().setLogParam("UPD CLIENT", logInfo, 4);
            // Timing is saved only for error-free replies, labelled with the request's operation
            // code.
            if (recivedPacketResponse.getError() == RecivedPacketError.NONE) {
                PerryTimer.stopRecord();
                PerryTimer.saveTimeForOperation(PerryTimer.getElapsedTime(), OperationCode.getDescriptionFromCode(opCode), ctx);
            }
            listener.onPacketManagerResponse(recivedPacketResponse);
        }
    }

    /**
     * Reports NO_WIFI to the listener without parsing anything or saving timing.
     */
    @Override
    public void onNoInternetConnection() {
        RecivedPacketResponse recivedPacketResponse = new RecivedPacketResponse();
        recivedPacketResponse.setError(RecivedPacketError.NO_WIFI);
        listener.onPacketManagerResponse(recivedPacketResponse);
    }

    /**
     * Sends a response whose only content is END_MULTI_RESPONSE, so the listener can tell the end
     * of a multi-reply wait apart from a reply.
     */
    @Override
    public void onWaitMultiResonseEnd() {
        RecivedPacketResponse recivedPacketResponse = new RecivedPacketResponse();
        recivedPacketResponse.setError(RecivedPacketError.END_MULTI_RESPONSE);
        listener.onPacketManagerResponse(recivedPacketResponse);
    }

}
