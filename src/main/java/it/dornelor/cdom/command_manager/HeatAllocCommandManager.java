/*
 * Builds byte payloads for heat allocator and direct counter requests, sends them through the base
 * OperationManager, and turns the replies into listener callbacks. Each request method first
 * stores the device objects and the DeviceOperation it works on. The payload builders switch on
 * deviceOperation, and retrySend rebuilds the same request from those fields after a timeout.
 * Replies arrive in onPacketManagerResponse, which moves to the UI thread and may chain further
 * requests: a non-empty heat allocator list read is followed by a counters read, split into two
 * requests above eight devices, and a non-empty direct counter info read is followed by a
 * LAST_COUNTERS read. Errors go through onOperationError to the heat allocator listener or the
 * direct counter listener. When retries run out, a read gets one discovery round before an error
 * is reported, while a configuration change reports the error at once.
 */
package it.dornelor.cdom.command_manager;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounterSubstitutionEventContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounterUse;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersAlarmContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocAlarmContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocUse;
import it.dornelor.cdom.c_pad_views.heatuses.model.RaiseOnHeatAndColdEventsAlarmsInterface;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both device interfaces on one instance, so heat allocator and direct counter requests
 * share sentOperationCode, timedOutOperationCode, deviceOperation and the inherited retryDone and
 * broadcastRequested fields.
 */
public class HeatAllocCommandManager extends OperationManager implements HeatAllocInterface, DirectCounterInterface, PacketManager.OnPacketManagerResponseListener {

    /**
     * The listener fields are static, so a listener set through any instance is the one every
     * instance calls; the same object is also handed to the base class's general listener setter.
     */
    public void setOnHeatAllocOperationResponseListener(OnHeatAllocOperationResponseListener _listener){
        HeatAllocCommandManager.listener = _listener;
        super.setOnGeneralOperationManagerResponseListener(HeatAllocCommandManager.listener);
    }

    /**
     * Static like the heat allocator listener, and also passed to the base class's general
     * listener setter.
     */
    public void setOnDirectCounterOperationResponseListener(OnDirectCounterOperationResponseListener _listener){
        HeatAllocCommandManager.directCounterOperationsListener = _listener;
        super.setOnGeneralOperationManagerResponseListener(HeatAllocCommandManager.directCounterOperationsListener);
    }

    /**
     * Optional: the reply handler calls it only when non-null, with a null argument, each time a
     * GENERIC_INFO direct counter reply arrives.
     */
    public void setOnDirectAlarmsRemoveResponseListener(RaiseOnHeatAndColdEventsAlarmsInterface _listener){
        HeatAllocCommandManager.directCounterRemoveAlarmsOperationsListener = _listener;
    }

    public OnHeatAllocOperationResponseListener getListener() {
        return listener;
    }

    public OnDirectCounterOperationResponseListener getDirectAllocOperationsListener() {
        return directCounterOperationsListener;
    }

    /**
     * Chooses the payload layout in both create-payload methods and, for
     * DIRECT_CNTRS_SET_INSTALLATION, which direct counter method retrySend calls again. It must be
     * assigned before a builder runs, and it holds whatever the latest heat allocator or direct
     * counter request set.
     */
    private DeviceOperation         deviceOperation;
    /**
     * Last heat allocator list, merged from two groups when the device splits it; read again by
     * the counters reply, heatAllocatorExists and retrySend's choice of error.
     */
    private HeatAllocContainer             heatAllocatorContainer;
    private DirectCountersContainer                                 directCountersContainer;
    private static OnHeatAllocOperationResponseListener             listener;
    private static OnDirectCounterOperationResponseListener         directCounterOperationsListener;
    /**
     * Opcode of the latest request, recorded in preparePacketsToSend; onOperationError uses it to
     * route a NACK.
     */
    private OperationCode sentOperationCode;
    /**
     * Opcode whose retries ran out before a discovery round; the GENERAL_DISCOVERY reply checks it
     * to resend a direct counter read.
     */
    private OperationCode timedOutOperationCode;
    private static RaiseOnHeatAndColdEventsAlarmsInterface                   directCounterRemoveAlarmsOperationsListener;
    /**
     * Devices of the last heat allocator change, kept for retrySend; a non-null oldHeatAlloc turns
     * a HEAT_ALLOC_SET_NEW_DEVICE retry into a replace.
     */
    private HeatAlloc heatAlloc;
    private HeatAlloc oldHeatAlloc;
    /**
     * Counters of the last direct counter installation change, kept so retrySend can rebuild the
     * same request.
     */
    private DirectCounter directCounter;
    private DirectCounter   oldDirectCounter;
    /**
     * Kind of the last direct counter read requested; retrySend resends that kind, and a null or
     * GENERIC_INFO value leads to a full getDirectCounterAllocs.
     */
    private DirectCntrsRequestAndResponse dcR;
    public void setDcr(DirectCntrsRequestAndResponse dcR) {
        this.dcR = dcR;
    }
    public DirectCntrsRequestAndResponse getDcr() {
        return dcR;
    }

    private final int   ENCRYPTION_PAYLOAD_LENGHT       = 0x10;
    public  final static int     CUSTOM_ENCRYPTION_KEY_LENGHT    = 32;
    public  final static int     ALIAS_LENGHT                    = 22;
    public  final static int     HEAT_ALLOC_SN_MAX_LENGHT        = 0x8;
    public  final static int     MAX_HEAT_ALLOC_AVAILABLE        = 0x10;
    public  final static int     MAX_DIRECT_COUNTERS_AVAILABLE   = 0x8;

    /**
     * Largest number of allocators one counters request can address, matching the eight bits of
     * the mask built by createUsesMask.
     */
    private final int   MAX_HEAT_ALLOCS_FOR_REQUEST = 8;

    /**
     * Timeouts passed to preparePacketsToSend for each request family.
     */
    private final int   SET_NEW_DEVICE_TIMEOUT      = 1000;
    private final int   GET_INFO_TIMEOUT            = 600;
    private final int   GET_DEVICE_CNTRS_TIMEOUT    = 1000;
    private final int   REMOVE_DEVICE_TIMEOUT       = 1000;
    private final int   GET_HEAT_ALARMS_TIMEOUT     = 600;

    public HeatAllocCommandManager(Context context) {
        super(context);
    }

    /**
     * Only the length is checked: up to HEAT_ALLOC_SN_MAX_LENGHT (8) characters passes, so
     * "12345678" is valid and "123456789" is not; an empty string passes and a null argument
     * throws NullPointerException.
     */
    public boolean isValidMeterSerialNumber(String _serial){
        boolean isValid = true;
        if(_serial.length() > HEAT_ALLOC_SN_MAX_LENGHT)
            isValid = false;
        return isValid;
    }

    @Override
    public HeatAlloc createHeatHalloc(int _serialNumber, String _alias, ManufacturerID _manufacturer) {
        // Builds the object locally with -1 as its first constructor argument; nothing is sent to
        // the device.
        return new HeatAlloc(-1, _serialNumber, _alias, _manufacturer);
    }

    @Override
    public DirectCounter createDirectCounter(int _serialNumber, String _alias, ManufacturerID _manufacturer, DeviceType _type, DirectCounter.enConsolidationMode _cmode, String _key, DirectCounter.enEncryptionType _etype) {
        return new DirectCounter(-1, _serialNumber, _alias, _manufacturer, _type, _cmode,_key, _etype);
    }

    @Override
    public void setNewDirectCounter(DirectCounter _directCnt) throws IOException {
        directCounter = _directCnt;
        deviceOperation = DeviceOperation.ADD;
        // Operation byte 0 marks an add; deviceOperation is set before the call because the
        // builder switches on it.
        createPayloadForDIRECT_CNTRS_SET_INSTALLATION((byte)0, _directCnt, null);
    }

    @Override
    public void removeDirectCounter(DirectCounter _directCnt) throws IOException {
        directCounter = _directCnt;
        deviceOperation = DeviceOperation.REMOVE;
        // Operation byte 1 marks a remove; REMOVE has no case of its own in the builder and is
        // handled by its default branch.
        createPayloadForDIRECT_CNTRS_SET_INSTALLATION((byte)1, _directCnt, null);
    }

    @Override
    public void editDirectCounter(DirectCounter _directCnt, DirectCounter _oldDirectCnt) throws IOException {
        directCounter = _directCnt;
        oldDirectCounter = _oldDirectCnt;
        deviceOperation = DeviceOperation.EDIT;
        // Operation byte 3 marks an edit; both counters are stored so a retry can rebuild the same
        // request.
        createPayloadForDIRECT_CNTRS_SET_INSTALLATION((byte)3, _directCnt, _oldDirectCnt);
    }

    @Override
    public void replaceDirectCounter(DirectCounter _directCnt, DirectCounter _oldDirectCnt) throws IOException {
        directCounter = _directCnt;
        oldDirectCounter = _oldDirectCnt;
        deviceOperation = DeviceOperation.REPLACE;
        // Operation byte 2 marks a replace, with the old counter in the first serial, manufacturer
        // and type slots.
        createPayloadForDIRECT_CNTRS_SET_INSTALLATION((byte)2, _directCnt, _oldDirectCnt);
    }

    @Override
    public void getDirectCounterAllocs(boolean requestAlarmHistory) throws IOException, InterruptedException  {
        // The 400 ms pause blocks the calling thread, which is the UI thread when this is reached
        // through retrySend from onPacketManagerResponse.
        Thread.sleep(400);
        List<Byte> payload = new ArrayList<>();
        // Six-byte request: the GENERIC_INFO code followed by five zero bytes. Recording dcR lets
        // a timeout resend this same full read.
        payload.add(DirectCntrsRequestAndResponse.getByteCode(DirectCntrsRequestAndResponse.GENERIC_INFO));
        payload.add((byte)0);
        payload.add((byte)0);
        payload.add((byte)0);
        payload.add((byte)0);
        payload.add((byte)0);
        setDcr(DirectCntrsRequestAndResponse.GENERIC_INFO);
        preparePacketsToSend(OperationCode.DIRECT_CNTRS_GET_INFO, payload, GET_INFO_TIMEOUT, false, false);
    }

    @Override
    public void getDirectCounterAllocUses(DirectCntrsRequestAndResponse _dcR) throws IOException  {
        List<Byte> payload = new ArrayList<>();

        // Same six-byte layout with the requested kind's code; recording dcR lets retrySend resend
        // this kind after a timeout.
        payload.add(DirectCntrsRequestAndResponse.getByteCode(_dcR));
        payload.add((byte)0);
        payload.add((byte)0);
        payload.add((byte)0);
        payload.add((byte)0);
        payload.add((byte)0);
        setDcr(_dcR);
        preparePacketsToSend(OperationCode.DIRECT_CNTRS_GET_INFO, payload, GET_INFO_TIMEOUT, false, false);
    }

    @Override
    public void removeDirectCounterAlarms() throws IOException {
        List<Byte> payload = new ArrayList<>();

        // Two bytes, 0 then 1, under the DIRECT_CNTRS_GET_INFO opcode. dcR is not changed here, so
        // a retry acts on whatever read kind was recorded before.
        payload.add((byte)0);
        payload.add((byte)1);
        preparePacketsToSend(OperationCode.DIRECT_CNTRS_GET_INFO, payload, GET_INFO_TIMEOUT, false, false);
    }

    /**
     * Every variant writes the same field positions after the operation byte: two 4-byte serial
     * slots, two manufacturer slots, two type slots, the consolidation mode, the name packed by
     * createAliasPacket to ALIAS_LENGHT, the encryption type, and the key packet. Slots a variant
     * does not use are filled with zero.
     */
    private void createPayloadForDIRECT_CNTRS_SET_INSTALLATION(byte _operation, DirectCounter _directCnt, DirectCounter _oldDirectCnt) throws IOException{
        List<Byte> payload = new ArrayList<>();

        payload.add(_operation);

        int manCode     = ManufacturerID.getRawValue(_directCnt.getManufacturerId());
        // The cast keeps only the low 8 bits of the consolidation mode's integer, so a value of
        // 256 would be sent as 0.
        byte dcModel    = (byte)(_directCnt.GetConsolidationModeAsInteger());
        byte manNR      = Encryptor.intToByte(manCode);
        byte dcType     = Encryptor.intToByte(_directCnt.GetDirectCounterTypeAsIntegerValue());
        switch (deviceOperation){
            case REPLACE:
                // Old serial goes in the first slot and the new one in the second, and the
                // manufacturers and types that follow use the same old-then-new order.
                byte[] newSerialNumReplaceInHex = Encryptor.intTo4Bytes(_directCnt.getSerialNumber());
                byte[] oldSerialNumInHex        = Encryptor.intTo4Bytes(_oldDirectCnt.getSerialNumber());
                for(byte b : oldSerialNumInHex)
                    payload.add(b);
                for(byte b : newSerialNumReplaceInHex)
                payload.add(b);
                payload.add(_oldDirectCnt.getManufacturerId().getCode());
                payload.add(_directCnt.getManufacturerId().getCode());
                payload.add(Encryptor.intToByte(_oldDirectCnt.GetDirectCounterTypeAsIntegerValue()));
                payload.add(dcType);
                payload.add(dcModel);

                payload.addAll(createAliasPacket(_directCnt.getName().getBytes(), ALIAS_LENGHT));

                payload.add((byte)_directCnt.GetEncryptionType());
                payload.addAll(createEncryptionKeyPacket(""));
                preparePacketsToSend(OperationCode.DIRECT_CNTRS_SET_INSTALLATION, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
                break;
            case ADD:
                byte[] newSerialNumAddInHex = Encryptor.intTo4Bytes(_directCnt.getSerialNumber());
                for(byte b : newSerialNumAddInHex){
                    payload.add(b);
                }

                // The second serial slot is zero because an add describes a single counter.
                payload.add((byte)0x00);
                payload.add((byte)0x00);
                payload.add((byte)0x00);
                payload.add((byte)0x00);

                String encryptionSecretAdd = _directCnt.GetEncryptionKey();
                byte[] aliasBufAdd = _directCnt.getName().getBytes();
                byte manId = _directCnt.getManufacturerId().getCode();
                payload.add(manId);
                // The second manufacturer slot, and below it the second type slot, are zero for
                // the same reason.
                payload.add((byte)0x00);

                payload.add(dcType);
                payload.add((byte)0x00);
                payload.add(dcModel);

                payload.addAll(createAliasPacket(aliasBufAdd, ALIAS_LENGHT));

                payload.add((byte)_directCnt.GetEncryptionType());

                payload.addAll(createEncryptionKeyPacket(encryptionSecretAdd));
                preparePacketsToSend(OperationCode.DIRECT_CNTRS_SET_INSTALLATION, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
                break;
            default:
                // Handles REMOVE and any operation without its own case, writing the add layout
                // for the counter being removed. It reuses locals declared in the ADD case, which
                // share the switch block's scope and are assigned here before use.
                byte[] oldSerialNumRemoveInHex = Encryptor.intTo4Bytes(_directCnt.getSerialNumber());
                for(byte b : oldSerialNumRemoveInHex)
                    payload.add(b);

                payload.add((byte)0);
                payload.add((byte)0);
                payload.add((byte)0);
                payload.add((byte)0);

                encryptionSecretAdd = _directCnt.GetEncryptionKey();
                aliasBufAdd = _directCnt.getName().getBytes();
                manId = _directCnt.getManufacturerId().getCode();
                payload.add(manId);
                payload.add((byte)0x00);

                payload.add(dcType);
                payload.add((byte)0x00);
                payload.add(dcModel);

                payload.addAll(createAliasPacket(aliasBufAdd, ALIAS_LENGHT));

                payload.add((byte)_directCnt.GetEncryptionType());

                payload.addAll(createEncryptionKeyPacket(encryptionSecretAdd));

                preparePacketsToSend(OperationCode.DIRECT_CNTRS_SET_INSTALLATION, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
                break;
            case EDIT:
                    // An edit keeps one serial and sends manufacturer and type as old-then-new
                    // pairs, so those can change while the serial stays the same.
                    byte[] newSerialNumEditInHex = Encryptor.intTo4Bytes(_directCnt.getSerialNumber());
                    for(byte b : newSerialNumEditInHex){
                        payload.add(b);
                    }

                    payload.add((byte)0);
                    payload.add((byte)0);
                    payload.add((byte)0);
                    payload.add((byte)0);

                    payload.add(_oldDirectCnt.getManufacturerId().getCode());
                    payload.add(_directCnt.getManufacturerId().getCode());

                    payload.add(Encryptor.intToByte(_oldDirectCnt.GetDirectCounterTypeAsIntegerValue()));
                    payload.add(Encryptor.intToByte(_directCnt.GetDirectCounterTypeAsIntegerValue()));

                    payload.add(dcModel);

                    aliasBufAdd = _directCnt.getName().getBytes();
                    payload.addAll(createAliasPacket(aliasBufAdd, ALIAS_LENGHT));

                    payload.add((byte)_directCnt.GetEncryptionType());

                    payload.addAll(createEncryptionKeyPacket(_directCnt.GetEncryptionKey()));
                preparePacketsToSend(OperationCode.DIRECT_CNTRS_SET_INSTALLATION, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
                break;
        }
    }

    @Override
    public void setNewDevice(HeatAlloc _newDevice) throws IOException {
        heatAlloc        = _newDevice;
        oldHeatAlloc     = null;
        deviceOperation = DeviceOperation.ADD;
        // Operation byte 0 selects an add within HEAT_ALLOC_SET_NEW_DEVICE. oldHeatAlloc is
        // cleared so that a retry is not taken for a replace.
        createPayloadForNewOrReplaceDevice((byte)0, _newDevice, null);
    }

    @Override
    public void replaceHeatAlloc(HeatAlloc _newDevice, HeatAlloc _oldDevice) throws IOException {
        heatAlloc        = _newDevice;
        oldHeatAlloc     = _oldDevice;
        deviceOperation = DeviceOperation.REPLACE;
        // Operation byte 1 selects a replace. The devices are passed old first, so inside the
        // builder the parameter named _newDevice holds the old allocator and _oldDevice the new
        // one.
        createPayloadForNewOrReplaceDevice((byte)1, _oldDevice, _newDevice);
    }

    @Override
    public void editHeatAlloc(HeatAlloc _newDevice, HeatAlloc _oldDevice) throws IOException {
        heatAlloc        = _newDevice;
        oldHeatAlloc     = _oldDevice;
        deviceOperation = DeviceOperation.EDIT;
        // An edit uses its own layout with no operation byte: the new serial (4 bytes), the old
        // device's manufacturer code and type, the new name packed by createAliasPacket with
        // length 20, then 0xFF.
        List<Byte> payload = new ArrayList<>();

        byte[] newSerialNumInHex = Encryptor.intTo4Bytes(_newDevice.getSerialNumber());
        for(byte b : newSerialNumInHex){
            payload.add(b);
        }

        payload.add(_oldDevice.getManufacturerId().getCode());
        payload.add(Encryptor.intToByte(DeviceType.getRawValue(_oldDevice.getDeviceType())));

        payload.addAll(createAliasPacket(_newDevice.getName().getBytes(), 20));

        payload.add((byte)0xFF);
        System.out.print(String.format("payload size: %d", payload.size()));
        preparePacketsToSend(OperationCode.HEAT_ALLOC_SET_UPDATE_DEVICE, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
    }

    /**
     * Sets bit (id - 1) for each id, so ids {1, 3} give 0b00000101 = 5 and id 8 sets the top bit.
     * The compound assignment narrows the result to a byte, so ids 9 to 32 add nothing, and id 0
     * shifts by -1, which Java masks to 31 and which also adds nothing. Duplicate ids set the same
     * bit twice with no effect.
     */
    private byte createUsesMask(int[] _meterID){
        byte mask = 0;

        for(int i = 0; i < _meterID.length; ++i) {
            mask |= 1 << (_meterID[i] - 1);
        }

        Encryptor.byteToString(mask);
        return mask;
    }

    /**
     * Opcodes that change device configuration. retrySend gives these 5 attempts instead of 12 and
     * reports a timeout without a discovery round.
     */
    private boolean IsSetOperationCode(OperationCode opc){
        return opc == OperationCode.HEAT_ALLOC_SET_NEW_DEVICE
                || opc == OperationCode.HEAT_ALLOC_SET_UPDATE_DEVICE
                || opc == OperationCode.HEAT_ALLOC_SET_REMOVE_DEVICE
                || opc == OperationCode.DIRECT_CNTRS_SET_INSTALLATION;
    }

    /**
     * Payload: serial (4 bytes), device type byte, manufacturer code. The type comes before the
     * manufacturer here, the reverse of editHeatAlloc. oldHeatAlloc is left as it was.
     */
    @Override
    public void removeDevice(HeatAlloc _newDevice) throws IOException {
        heatAlloc = _newDevice;
        List<Byte> payload = new ArrayList<>();
        byte[] sn = Encryptor.intTo4Bytes(_newDevice.getSerialNumber());
        for(byte b : sn){
            payload.add(b);
        }

        payload.add(Encryptor.intToByte(DeviceType.getRawValue(_newDevice.getDeviceType())));
        payload.add((byte)_newDevice.getManufacturerId().getCode());

        preparePacketsToSend(OperationCode.HEAT_ALLOC_SET_REMOVE_DEVICE, payload, REMOVE_DEVICE_TIMEOUT, false, false);
    }

    /**
     * Shared by add and replace, which both go out as HEAT_ALLOC_SET_NEW_DEVICE and differ only in
     * the leading operation byte. For them the layout is: operation byte, two 4-byte serial slots,
     * the name packed to 20, first manufacturer, distributor type, second manufacturer,
     * distributor type again, and 0xFF. For an add the second serial and the second manufacturer
     * are zero.
     */
    private void createPayloadForNewOrReplaceDevice(byte _operation, HeatAlloc _newDevice, HeatAlloc _oldDevice) throws IOException {
        List<Byte> payload = new ArrayList<>();

        payload.add(_operation);

        int counter = 0;
        byte manId = 0;
        // The distributor type is sent for every allocator, whatever type the object carries.
        byte dtype = Encryptor.intToByte(DeviceType.getRawValue(DeviceType.HEAT_USE_DISTRIBUTOR));
        byte manNR = 0;
        byte[] nameBytes = new byte[0];
        switch (deviceOperation){
            case REPLACE:
                byte[] newSerialNumReplaceInHex = Encryptor.intTo4Bytes(_newDevice.getSerialNumber());
                byte[] oldSerialNumInHex        = Encryptor.intTo4Bytes(_oldDevice.getSerialNumber());

                // The first slot takes the serial of the _oldDevice argument and the second that
                // of _newDevice; the name and the first manufacturer also come from _oldDevice.
                for(byte b : oldSerialNumInHex)
                    payload.add(b);
                for(byte b : newSerialNumReplaceInHex)
                    payload.add(b);

                nameBytes   = _oldDevice.getName().getBytes();
                manId       = (byte)_oldDevice.getManufacturerId().getCode();
                manNR       = (byte)_newDevice.getManufacturerId().getCode();
                break;
            case ADD:
                byte[] sn = Encryptor.intTo4Bytes(_newDevice.getSerialNumber());

                for(byte b : sn){
                    payload.add(b);
                }

                payload.add((byte)0);
                payload.add((byte)0);
                payload.add((byte)0);
                payload.add((byte)0);

                nameBytes   = _newDevice.getName().getBytes();
                manId       = (byte)_newDevice.getManufacturerId().getCode();
                manNR       = (byte)0;
                break;
            case EDIT:
                byte[] newSerialNumInHex = Encryptor.intTo4Bytes(_newDevice.getSerialNumber());
                for(byte b : newSerialNumInHex){
                    payload.add(counter,b);
                    counter++;
                }

                manId       = (byte)_oldDevice.getManufacturerId().getCode();
                manNR       = (byte)_newDevice.getManufacturerId().getCode();

                payload.add(manId);
                payload.add(manNR);

                payload.add(Encryptor.intToByte(DeviceType.getRawValue(DeviceType.HEAT_USE_DISTRIBUTOR)));
                payload.add(Encryptor.intToByte(DeviceType.getRawValue(DeviceType.HEAT_USE_DISTRIBUTOR)));

                nameBytes   = _newDevice.getName().getBytes();
                break;
        }

        payload.addAll(createAliasPacket(nameBytes, 20));

        if(deviceOperation != DeviceOperation.EDIT){
            payload.add(manId);
            payload.add(Encryptor.intToByte(DeviceType.getRawValue(DeviceType.HEAT_USE_DISTRIBUTOR)));
            payload.add(manNR);
            payload.add(dtype);
        }

        payload.add((byte)0xFF);

        // Picks the opcode from deviceOperation; for any other value, such as REMOVE, nothing is
        // sent.
        switch (deviceOperation){
            case ADD:
            case REPLACE:
                preparePacketsToSend(OperationCode.HEAT_ALLOC_SET_NEW_DEVICE, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
                break;
            case EDIT:
                preparePacketsToSend(OperationCode.HEAT_ALLOC_SET_UPDATE_DEVICE, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
                break;
        }
    }

    @Override
    public void getHeatAllocs(HeatAllcatorOffsetRequest howManyDevice) throws IOException {
        // Stored so the reply handler knows whether to merge, and so retries and the discovery
        // path reread the same group. FIRST_GROUP sends FF 00 and SECOND_GROUP sends 00 FF; any
        // other value sends an empty payload.
        allocatorGroupOffset = howManyDevice;
        List<Byte> payload = new ArrayList<>();

        switch (howManyDevice){
            case FIRST_GROUP:
                payload.add((byte)0xFF);
                payload.add((byte)0x00);
                break;
            case SECOND_GROUP:
                payload.add((byte)0x00);
                payload.add((byte)0xFF);
                break;
            default:
                break;
        }
        preparePacketsToSend(OperationCode.HEAT_ALLOC_GET_INFO, payload, GET_INFO_TIMEOUT, false, false);
    }

    /**
     * Readings gathered from one or two HEAT_ALLOC_GET_CNTRS replies before they are matched to
     * allocators.
     */
    private ArrayList<HeatAllocUse> heatUses = new ArrayList<>();
    private ArrayList<DirectCounterUse> directUses = new ArrayList<>();
    /**
     * Number of replies expected for the current counters read: 1, or 2 when the ids were split.
     */
    private int truncatedHeatUsesCounter = 1;
    /**
     * True while a split read is in progress; it makes the reply handler hold back after the first
     * half.
     */
    private boolean truncatedHeatUses = false;
    /**
     * Allocator ids of the last complete list, reused by retrySend to repeat the counters read.
     */
    private int[]   ids;
    /**
     * Replies of a split read received so far; volatile because the thread started in getHeatUses
     * polls it.
     */
    private volatile int truncatedHeatUsesCounted = 0;
    private volatile boolean interruptHeatUsesRequest = false;
    /**
     * Incremented on each getHeatUses call, so a waiting thread left from an earlier call gives up
     * once a newer call starts.
     */
    private volatile int heatUsesRequestId = 0;

    @Override
    public void getHeatUses(int[] _ids) throws IOException {
        // Halves already received are kept. When a retry comes after the first half (counted is
        // 1), the list is not cleared and the first request is not sent again, so the new thread
        // sends only the second half.
        interruptHeatUsesRequest = false;
        if(truncatedHeatUsesCounted == 0)
            heatUses.clear();
        final int requestId = ++heatUsesRequestId;
        List<Byte> payload = new ArrayList<>();
        // Up to eight ids fit in one mask byte and a single request.
        if(_ids.length <= 8) {
            truncatedHeatUses = false;
            byte mask = createUsesMask(_ids);
            payload.add(mask);
            preparePacketsToSend(OperationCode.HEAT_ALLOC_GET_CNTRS, payload, GET_DEVICE_CNTRS_TIMEOUT, false, false);
        } else {
            // Example with 11 ids: the first request carries the mask of the first eight ids, and
            // the second carries 00 followed by the mask of positions {1, 2, 3}, which is 0x07.
            truncatedHeatUses = true;

            int[] tmp1 = new int[MAX_HEAT_ALLOCS_FOR_REQUEST];
            int[] tmp2 = new int[_ids.length - MAX_HEAT_ALLOCS_FOR_REQUEST];
            truncatedHeatUsesCounter = 2;

            for(int i = 0; i < MAX_HEAT_ALLOCS_FOR_REQUEST; ++i){
                tmp1[i] = _ids[i];
            }
            // the second group is addressed by position 1..n within that group
            for(int i = 0; i < tmp2.length; ++i){
                tmp2[i] = i + 1;
            }

            final int[] finalTmp2 = tmp2;
            if(truncatedHeatUsesCounted == 0) {
                byte mask = createUsesMask(tmp1);
                payload.add(mask);
                preparePacketsToSend(OperationCode.HEAT_ALLOC_GET_CNTRS, payload, GET_DEVICE_CNTRS_TIMEOUT, false, false);
            }
            payload.clear();
            // The thread polls in a loop with no pause until the first reply raises
            // truncatedHeatUsesCounted, then sends the second request from that thread.
            Runnable a = new Runnable() {
                @Override
                public void run() {
                    try {
                        // wait for the response to the first group before asking for the second
                        while(truncatedHeatUsesCounted == 0){
                            // An error response or a timeout sets interruptHeatUsesRequest, and a
                            // newer request changes heatUsesRequestId; either ends this loop
                            // without a first-half response.
                            if(interruptHeatUsesRequest || requestId != heatUsesRequestId)
                                return;
                        }

                            List<Byte> payload = new ArrayList<>();

                            // The second request is two bytes, a leading 0x00 and then the
                            // position mask, unlike the one-byte first request.
                            if(truncatedHeatUsesCounted == 1) {
                                payload.add((byte) 0x00);

                                byte mask = createUsesMask(finalTmp2);
                                payload.add(mask);
                                preparePacketsToSend(OperationCode.HEAT_ALLOC_GET_CNTRS, payload, GET_DEVICE_CNTRS_TIMEOUT, false, false);
                            }

                    } catch (Exception e) {
                        // A failure of the second request is only printed; no listener is told
                        // from here.
                        System.out.print(e.getMessage());
                    }
                }
            };

            Thread meterUsesThread = new Thread(a);
            meterUsesThread.start();
        }
    }

    @Override
    public void getHeatAlarms() throws IOException {
        // 0x00 asks for the alarms; removeHeatAlarms sends 0x01 under the same opcode, and both
        // replies reach onHeatAllocGetAlarms.
        List<Byte> payload = new ArrayList<>();

        payload.add((byte)0x00);
        preparePacketsToSend(OperationCode.HEAT_ALLOC_GET_ALARMS, payload, GET_HEAT_ALARMS_TIMEOUT, false, false);
    }

    @Override
    public void removeHeatAlarms() throws IOException {
        List<Byte> payload = new ArrayList<>();

        // A retry of HEAT_ALLOC_GET_ALARMS calls getHeatAlarms, so a timed-out removal is sent
        // again as a read.
        payload.add((byte)0x01);
        preparePacketsToSend(OperationCode.HEAT_ALLOC_GET_ALARMS, payload, GET_HEAT_ALARMS_TIMEOUT, false, false);
    }

    /**
     * Group of the last list request; set by getHeatAllocs and read by the reply handler,
     * retrySend and the discovery path.
     */
    private HeatAllcatorOffsetRequest  allocatorGroupOffset = HeatAllcatorOffsetRequest.FIRST_GROUP;
    @Override
    public void onPacketManagerResponse(final RecivedPacketResponse _recivedPacketResponse) {
        // ctx must be an AppCompatActivity. The whole reply is handled in a Runnable on its UI
        // thread, so listener calls and chained requests start from that thread.
        AppCompatActivity act = (AppCompatActivity)ctx;
        act.runOnUiThread(new Runnable() {
            public void run() {
                switch (_recivedPacketResponse.getError()) {
                    case NONE:
                        try {
                            switch (_recivedPacketResponse.getOperationCode()) {
                                case GENERAL_DISCOVERY:
                                    // After a rediscovery the base class handles the discovery
                                    // reply, then a direct counter read is sent again, and any
                                    // other read restarts the heat allocator read with the group
                                    // last requested.
                                    HeatAllocCommandManager.super.onPacketManagerResponse(_recivedPacketResponse);
                                    if (timedOutOperationCode == OperationCode.DIRECT_CNTRS_GET_INFO)
                                        retrySend(timedOutOperationCode);
                                    else
                                        getHeatAllocs(allocatorGroupOffset);
                                    break;
                                case HEAT_ALLOC_GET_INFO:
                                    HeatAllocContainer t = (HeatAllocContainer) _recivedPacketResponse.getResponseObject();
                                    // An empty list is reported to the listener directly, and no
                                    // counters read follows.
                                    if(t.getHeatAllocs().size() == 0) {
                                        heatAllocatorContainer = t;
                                        listener.onHeatAllocListRetrived(t);
                                        break;
                                    }
                                    // When the total differs from the entries received in the
                                    // first group, that group is stored and the second group
                                    // requested. The counters read waits until the list is
                                    // complete.
                                    if(t.getTotalAllocatorNumber() != t.getHeatAllocs().size())
                                        if(allocatorGroupOffset == HeatAllcatorOffsetRequest.FIRST_GROUP){
                                            heatAllocatorContainer = t;
                                            getHeatAllocs(HeatAllcatorOffsetRequest.SECOND_GROUP);
                                            return;
                                        }

                                    // Entries of the second group are appended to the stored first
                                    // group; a list read as the first group replaces the stored
                                    // one.
                                    if(allocatorGroupOffset == HeatAllcatorOffsetRequest.SECOND_GROUP){
                                        heatAllocatorContainer.getHeatAllocs().addAll(t.getHeatAllocs());
                                    } else {
                                        heatAllocatorContainer = t;
                                    }

                                    // The full list's ids drive the counters read. Clearing
                                    // broadcastRequested means the next exhausted retry count
                                    // starts a discovery again instead of reporting an error.
                                    ids = new int[heatAllocatorContainer.getHeatAllocs().size()];

                                    for(int i = 0; i < heatAllocatorContainer.getHeatAllocs().size(); ++i){
                                        ids[i] = heatAllocatorContainer.getHeatAllocs().get(i).getId();
                                    }
                                    broadcastRequested = false;
                                    getHeatUses(ids);
                                    break;
                                case HEAT_ALLOC_GET_CNTRS:
                                    heatUses.addAll((ArrayList<HeatAllocUse>) _recivedPacketResponse.getResponseObject());
                                    // The condition reduces to truncatedHeatUses && counted + 1 !=
                                    // counter. With counter 2, the first reply (counted 0) only
                                    // raises counted to 1 and returns; the second reply (counted
                                    // 1) falls through, resets both counters and completes the
                                    // read.
                                    if(truncatedHeatUses && (!truncatedHeatUses || !(truncatedHeatUsesCounted + 1 == truncatedHeatUsesCounter)) ) {
                                        truncatedHeatUsesCounted++;
                                        return;
                                    } else {
                                        truncatedHeatUsesCounter = 1;
                                        truncatedHeatUsesCounted = 0;
                                    }
                                    truncatedHeatUses = false;
                                    // Each use is attached to the allocator whose id equals its
                                    // meter id; allocators with no matching use are not touched.
                                    if(heatUses != null)
                                    for (HeatAlloc ha : heatAllocatorContainer.getHeatAllocs()) {
                                        for (HeatAllocUse hu : heatUses) {
                                            if(ha.getId() == hu.getMeterId()){
                                                ha.setUses(hu);
                                            }
                                        }
                                    }
                                    listener.onHeatUsesListRetrived(heatAllocatorContainer, -1);
                                    break;
                                // Configuration replies only notify the listener;
                                // HEAT_ALLOC_SET_HYST_CNTRS is accepted and ignored.
                                case HEAT_ALLOC_SET_NEW_DEVICE:
                                    listener.onHeatAllocAddedResponse();
                                    break;
                                case HEAT_ALLOC_SET_HYST_CNTRS:
                                    break;
                                case HEAT_ALLOC_SET_REMOVE_DEVICE:
                                    listener.onHeatAllocRemoved();
                                    break;
                                case HEAT_ALLOC_SET_UPDATE_DEVICE:
                                    listener.onHeatAllocEditedResponse();
                                    break;
                                case HEAT_ALLOC_GET_ALARMS:
                                    listener.onHeatAllocGetAlarms((HeatAllocAlarmContainer) _recivedPacketResponse.getResponseObject());
                                    break;
                                case DIRECT_CNTRS_SET_INSTALLATION:
                                    directCounterOperationsListener.onDirectCounterSetInstallationResponse();
                                    break;
                                case DIRECT_CNTRS_GET_INFO:
                                    // Direct counter replies are told apart by their own response
                                    // code, not by the dcR recorded when sending.
                                    switch(_recivedPacketResponse.getDcntResponseCode()){
                                        case GENERIC_INFO:
                                            directCountersContainer = (DirectCountersContainer) _recivedPacketResponse.getResponseObject();

                                            if(directCounterRemoveAlarmsOperationsListener != null)
                                                directCounterRemoveAlarmsOperationsListener.onAlarmsHisotryRemove(null);

                                            // A null container notifies nothing. An empty list is
                                            // reported, and its break leaves the inner switch; a
                                            // non-empty list chains a LAST_COUNTERS read.
                                            if(directCountersContainer != null) {
                                                if (directCountersContainer.getDirectCounters().size() == 0) {
                                                    directCounterOperationsListener.onDirectCountersListRetrieved(directCountersContainer);
                                                    break;
                                                } else {
                                                    getDirectCounterAllocUses(DirectCntrsRequestAndResponse.LAST_COUNTERS);
                                                }
                                            }
                                            break;
                                        case LAST_COUNTERS:
                                            // The previous uses are replaced. A use is attached
                                            // only when both the serial number and the
                                            // consolidation mode match, and the listener is called
                                            // even when no uses arrived.
                                            directUses.clear();
                                            directUses.addAll((ArrayList<DirectCounterUse>) _recivedPacketResponse.getResponseObject());
                                            if(directUses.size() > 0) {
                                                for (DirectCounter dc : directCountersContainer.getDirectCounters()) {
                                                    for (DirectCounterUse dcu : directUses) {
                                                        if (dcu.GetSNinUse() == dc.getSerialNumber()) {
                                                            if (dcu.GetCounterCmode() == dc.GetConsolidationMode()) {
                                                                dc.setUses(dcu);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            directCounterOperationsListener.onDirectCountersUsesListRetrived(directCountersContainer, false);
                                            break;

                                        case MONTHLY_COUNTERS:
                                            // Historical replies pass the parsed map on, tagged
                                            // with the kind of read that produced it.
                                            HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>> oulh =  (HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>>) _recivedPacketResponse.getResponseObject();
                                            directCounterOperationsListener.onDirectCounterHystoricalResponse(oulh, DirectCntrsRequestAndResponse.MONTHLY_COUNTERS);
                                            break;
                                        case DAILY_HEAT_COUNTERS:
                                            HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>> dhlh =  (HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>>) _recivedPacketResponse.getResponseObject();
                                            directCounterOperationsListener.onDirectCounterHystoricalResponse(dhlh, DirectCntrsRequestAndResponse.DAILY_HEAT_COUNTERS);
                                            break;
                                        case DAILY_COOL_COUNTERS:
                                            HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>> dclh =  (HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>>) _recivedPacketResponse.getResponseObject();
                                            directCounterOperationsListener.onDirectCounterHystoricalResponse(dclh, DirectCntrsRequestAndResponse.DAILY_COOL_COUNTERS);
                                            break;
                                        case ALARMS:
                                            directCounterOperationsListener.onDirectCounterGetAlarms((DirectCountersAlarmContainer) _recivedPacketResponse.getResponseObject());
                                            break;
                                        case SUBSTITUTION_EVENTS:
                                            directCounterOperationsListener.onDirectCounterGetSubstitutionEvents((DirectCounterSubstitutionEventContainer) _recivedPacketResponse.getResponseObject());
                                            break;
                                    }

                                    // Every direct counter read reply clears broadcastRequested,
                                    // as the complete list reply does for heat allocators.
                                    broadcastRequested = false;
                                    break;
                                default:
                                    // Opcodes not handled here go to the base class.
                                    HeatAllocCommandManager.super.onPacketManagerResponse(_recivedPacketResponse);
                                    break;
                            }

                        } catch (Exception e) {
                            // Any exception while handling a successful response, including one
                            // from a chained request, is reported as UNKNOWN.
                            onOperationError(RecivedPacketError.UNKNOWN, _recivedPacketResponse.getOperationCode());
                        }
                        break;
                    // A timeout stops any half-read thread that is still waiting and hands the
                    // opcode to retrySend. The split counters are kept, so a retried counters read
                    // resumes at the missing half.
                    case CONNECTION_TIMEOUT:
                        interruptHeatUsesRequest = true;
                        retrySend(_recivedPacketResponse.getOperationCode());
                        break;
                    // A missing network is reported to the heat allocator listener only, whichever
                    // operation was running.
                    case NO_WIFI:
                        listener.noNetworkConnection();
                        break;
                    case INVALID_PIN:
                        // Error responses set interruptHeatUsesRequest so that a thread in
                        // getHeatUses still waiting for the first half stops, and reset the
                        // split counters so that the next read starts from the first half.
                        interruptHeatUsesRequest = true;
                        truncatedHeatUsesCounted = 0;
                        truncatedHeatUsesCounter = 1;
                        onOperationError(_recivedPacketResponse.getError(), _recivedPacketResponse.getOperationCode());
                        break;
                    default:
                        interruptHeatUsesRequest = true;
                        truncatedHeatUsesCounted = 0;
                        truncatedHeatUsesCounter = 1;
                        onOperationError(_recivedPacketResponse.getError(), _recivedPacketResponse.getOperationCode());
                        break;
                }
            }
        });
    }

    /**
     * Errors of direct counter operations go to the direct counter listener, the others to the
     * heat allocator listener. A NACK reply carries no operation code of its own: it answers the
     * last request sent.
     */
    private void onOperationError(RecivedPacketError error, OperationCode oc) {
        if (oc == OperationCode.OPCODE_NACK)
            oc = sentOperationCode;
        if (oc == OperationCode.DIRECT_CNTRS_GET_INFO || oc == OperationCode.DIRECT_CNTRS_SET_INSTALLATION)
            directCounterOperationsListener.onDirectAllocOperationErrorResponse(error, oc);
        else
            listener.onHeatAllocOperationErrorResponse(error, oc);
    }

    @Override
    protected void preparePacketsToSend(OperationCode code, List<Byte> dataList, int timeout, boolean brdCast, boolean isFirstInizialization) throws IOException {
        // Every request this class sends passes through here, so sentOperationCode names the
        // latest opcode handed to the base class.
        sentOperationCode = code;
        super.preparePacketsToSend(code, dataList, timeout, brdCast, isFirstInizialization);
    }

    @Override
    public void retrySend(OperationCode oc) {
        try {
            // Example: for a set opcode, when the incremented retryDone reaches 5 the count resets
            // and the limit path below runs; a read gets 12. Below the limit, the request is
            // rebuilt from the stored fields and sent again.
            retryDone++;
            int retryCntToStop = IsSetOperationCode(oc)  ? 5 : 12;
            if (retryDone >= retryCntToStop) {
                retryDone = 0;
                // A discovery round already ran. The error is UNKNOWN when either stored list has
                // devices and CONNECTION_TIMEOUT otherwise, and setNewCpad is given the current
                // CDom from AppManager.
                if (broadcastRequested) {
                    if (heatAllocatorContainer != null && heatAllocatorContainer.getHeatAllocs() != null && heatAllocatorContainer.getHeatAllocs().size() != 0)
                        onOperationError(RecivedPacketError.UNKNOWN ,oc);
                    else if ((directCountersContainer != null && directCountersContainer.getDirectCounters() != null && directCountersContainer.getDirectCounters().size() != 0))
                        onOperationError(RecivedPacketError.UNKNOWN, oc);
                    else
                        onOperationError(RecivedPacketError.CONNECTION_TIMEOUT, oc);
                    setNewCpad(AppManager.getInstance().getCurrentCDom());
                    broadcastRequested = false;
                    return;
                }
                if(IsSetOperationCode(oc)){
                    onOperationError(RecivedPacketError.CONNECTION_TIMEOUT, oc);
                    return;
                }
                // Other operations get one more round after a discovery. The GENERAL_DISCOVERY
                // response then resends a direct counter read, or restarts with getHeatAllocs.
                broadcastRequested = true;
                timedOutOperationCode = oc;
                startDiscovery(AppManager.getInstance().getIpAddress(), false,false);
                return;
            }

            switch (oc) {
                case GENERAL_DISCOVERY:
                    // A timed-out discovery is repeated. HEAT_ALLOC_GET_INFO rereads the last
                    // requested group, and HEAT_ALLOC_GET_CNTRS reruns getHeatUses with the stored
                    // ids, resuming a split read.
                    startDiscovery(AppManager.getInstance().getIpAddress(), false,false);
                    break;
                case HEAT_ALLOC_GET_INFO:
                    getHeatAllocs(allocatorGroupOffset);
                    break;
                case HEAT_ALLOC_GET_CNTRS:
                    getHeatUses(ids);
                    break;
                case HEAT_ALLOC_SET_NEW_DEVICE:
                    // Both devices present means the last add-type request was a replace;
                    // setNewDevice clears oldHeatAlloc, so a plain add is not confused with one.
                    if(heatAlloc != null && oldHeatAlloc != null)
                        replaceHeatAlloc(heatAlloc, oldHeatAlloc);
                    else
                    setNewDevice(heatAlloc);
                    break;
                case HEAT_ALLOC_SET_REMOVE_DEVICE:
                    removeDevice(heatAlloc);
                    break;
                case HEAT_ALLOC_SET_UPDATE_DEVICE:
                    editHeatAlloc(heatAlloc, oldHeatAlloc);
                    break;
                case HEAT_ALLOC_GET_ALARMS:
                    getHeatAlarms();
                    break;
                case DIRECT_CNTRS_GET_INFO:
                    // Resends the recorded read kind. GENERIC_INFO and null both lead to a full
                    // getDirectCounterAllocs, whose exceptions are dropped here.
                    if(getDcr() != null)
                        switch (getDcr()){
                            case LAST_COUNTERS:
                                getDirectCounterAllocUses(DirectCntrsRequestAndResponse.LAST_COUNTERS);
                                break;
                            case MONTHLY_COUNTERS:
                                getDirectCounterAllocUses(DirectCntrsRequestAndResponse.MONTHLY_COUNTERS);
                                break;
                            case DAILY_HEAT_COUNTERS:
                                getDirectCounterAllocUses(DirectCntrsRequestAndResponse.DAILY_HEAT_COUNTERS);
                                break;
                            case DAILY_COOL_COUNTERS:
                                getDirectCounterAllocUses(DirectCntrsRequestAndResponse.DAILY_COOL_COUNTERS);
                                break;
                            case ALARMS:
                                getDirectCounterAllocUses(DirectCntrsRequestAndResponse.ALARMS);
                                break;
                            case SUBSTITUTION_EVENTS:
                                getDirectCounterAllocUses(DirectCntrsRequestAndResponse.SUBSTITUTION_EVENTS);
                                break;
                            default:
                                try {
                                    getDirectCounterAllocs(false);
                                } catch (Exception e){
                                }
                                break;
                        }
                    else
                        try {
                            getDirectCounterAllocs(false);
                        } catch (Exception e){
                         }
                    break;
                case DIRECT_CNTRS_SET_INSTALLATION:
                    // deviceOperation chooses the direct counter method; ADD and any unlisted
                    // value go to setNewDirectCounter. Because the field is shared, it holds
                    // whatever the latest request of either device family set.
                    switch (deviceOperation){
                        case EDIT:
                            editDirectCounter(directCounter, oldDirectCounter);
                            break;
                        case REPLACE:
                            replaceDirectCounter(directCounter, oldDirectCounter);
                            break;
                        case REMOVE:
                            removeDirectCounter(directCounter);
                            break;
                        default:
                            setNewDirectCounter(directCounter);
                            break;
                    }
                    break;
                default:
                    // An operation without a resend, such as the WM-Bus test, reports its timeout.
                    onOperationError(RecivedPacketError.CONNECTION_TIMEOUT, oc);
                    break;
            }

        } catch (IOException io) {
            // An IOException while resending is reported as a timeout; other exceptions are not
            // caught here.
            onOperationError(RecivedPacketError.CONNECTION_TIMEOUT, oc);
        }
    }

    /**
     * Looks only in the list last read from the device and returns false when none has been read.
     * Serial, type and manufacturer must all match.
     */
    public boolean heatAllocatorExists(int serialNumber, DeviceType type, ManufacturerID manID){
        if(heatAllocatorContainer != null)
            if(heatAllocatorContainer.getHeatAllocs() != null)
                for (HeatAlloc ha : heatAllocatorContainer.getHeatAllocs()) {
                    if(ha.getSerialNumber() == serialNumber
                            && ha.getDeviceType() == type
                            && ha.getManufacturerId() == manID)
                        return true;
                }

        return false;
    }

    /**
     * Same check against the last direct counter list, using each counter's own type.
     */
    public boolean directHeatAllocatorExists(int serialNumber, DeviceType type, ManufacturerID manID){
        if(directCountersContainer != null) {
        if (directCountersContainer.getDirectCounters() != null)
            for (DirectCounter ha : directCountersContainer.getDirectCounters()) {
                if (ha.getSerialNumber() == serialNumber
                        && ha.GetDirectCounterType() == type
                        && ha.getManufacturerId() == manID)
                    return true;
            }
        }
        return false;
    }

    //region WMBUS
    @Override
    public void startWmbusTest(int _ms) throws IOException {
        // A positive _ms sends mode code 3, and zero or a negative value sends code 1; in both
        // cases the value follows as one byte from Encryptor.intToByte.
        List<Byte> payload = new ArrayList<>();
        int code;
        byte testMode;

        if(_ms > 0){
            code = 3;
            testMode = Encryptor.intToByte(_ms);
        } else {
            code = 1;
            testMode = Encryptor.intToByte(_ms);
        }
        payload.add((byte)code);
        payload.add(testMode);
        preparePacketsToSend(OperationCode.WMBUS_SET_TEST, payload, 1000, false, false);
    }

    @Override
    public void stopWmbusTest() throws IOException {
        // Two zero bytes under the same opcode as startWmbusTest.
        List<Byte> payload = new ArrayList<>();
        payload.add((byte)0);
        payload.add((byte)0);
        preparePacketsToSend(OperationCode.WMBUS_SET_TEST, payload, 1000, false, false);
    }

    @Override
    public void getDirectHeatAllocAlarms() throws IOException {

    }
    //endregion

    //region Interfaces
    public interface OnHeatAllocOperationResponseListener extends OnOperationManagerResponseListener {
        /**
         * Heat allocator callbacks; the replies and errors handled in this class reach them on the
         * UI thread.
         */
        void onHeatAllocListRetrived(HeatAllocContainer _heatAllocContainer);
        void onHeatAllocAddedResponse();
        void onHeatAllocEditedResponse();
        void onHeatAllocRemoved();
        void onHeatAllocOperationErrorResponse(RecivedPacketError error, OperationCode operationCode);

        /**
         * This class always passes -1 as percUpdate.
         */
        void onHeatUsesListRetrived(HeatAllocContainer _heatAllocContainer, int percUpdate);

        void onHeatAllocGetAlarms(HeatAllocAlarmContainer _heatAllocAlarmContainer);
    }

    /**
     * Direct counter callbacks, also called on the UI thread by the reply handling in this class.
     */
    public interface OnDirectCounterOperationResponseListener extends OnOperationManagerResponseListener {
        void onDirectCounterSetInstallationResponse();
        void onDirectCountersListRetrieved(DirectCountersContainer _directCountersContainer);

        void onDirectCounterGetAlarms(DirectCountersAlarmContainer _directCountersAlarmContainer);

        void onDirectCountersEditedResponse();

        /**
         * This class passes false as _init.
         */
        void onDirectCountersUsesListRetrived(DirectCountersContainer _directCountersContainer, boolean _init);

        /**
         * The map is keyed by consolidation mode, then by an integer key, and holds lists of
         * integers as parsed from the reply.
         */
        void onDirectCounterHystoricalResponse(HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>>  historicalValues, DirectCntrsRequestAndResponse dcntr_response_code);

        void onDirectCounterAlarmsRemoved();

        void onDirectCounterGetSubstitutionEvents(DirectCounterSubstitutionEventContainer _substitutionEventContainer);

        /**
         * Receives errors for DIRECT_CNTRS_GET_INFO and DIRECT_CNTRS_SET_INSTALLATION, including a
         * NACK that answered one of them.
         */
        void onDirectAllocOperationErrorResponse(RecivedPacketError _error, OperationCode _opc);
    }
    //endregion
}
