/*
 * Builds byte payloads for water-meter commands and turns the replies into listener callbacks. The
 * commands are add, replace, edit, remove, list, counters and alarms, and each payload goes to the
 * inherited preparePacketsToSend with its own timeout. Replies reach onPacketManagerResponse,
 * which moves to the UI thread and dispatches on the reply's operation code, passing general and
 * unhandled codes to the superclass. A counters request for more than two meters is split into up
 * to three packets: getMetersUses sends the first, and background threads poll shared volatile
 * counters that the reply handler advances, while the handler merges the parts and reports them
 * once. The last device list received is cached so h2oMeterExists can search it.
 */
package it.dornelor.cdom.command_manager;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OCategories;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeterUse;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMetersContainer;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.MeterAlarmContainer;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class H2OMetersCommandManager extends OperationManager implements H2OMetersInterface, PacketManager.OnPacketManagerResponseListener {

    public static final int CUSTOM_ENCRYPTION_KEY_LENGHT = 32;
    public static final int METER_SN_MAX_LENGHT = 8;
    /**
     * Static, so one listener is shared by every instance and setting it on one replaces it for
     * all; it must be set before any reply arrives because the reply handler calls it directly.
     */
    private static OnMeterOperationResponseListener listener;
    private final int ENCRYPTION_PAYLOAD_LENGHT = 16;
    /**
     * A single counters request carries at most two meter indexes, so getMetersUses splits longer
     * lists into groups of this size.
     */
    private final int MAX_METERS_FOR_REQUEST = 2;
    /**
     * Timeouts are passed to preparePacketsToSend; add, replace and edit all share
     * SET_NEW_DEVICE_TIMEOUT.
     */
    private final int SET_NEW_DEVICE_TIMEOUT = 1000;
    private final int GET_INFO_TIMEOUT = 600;
    private final int GET_DEVICE_CNTRS_TIMEOUT = 1000;
    private final int REMOVE_DEVICE_TIMEOUT = 1000;
    private final int GET_METERS_ALARMS = 600;
    public static final int ALIAS_LENGHT = 22;

    /**
     * Set by setNewDevice and replaceMeter before createPayloadForNewOrReplaceDevice runs, because
     * that method chooses the payload layout and operation code from this value.
     */
    private DeviceOperation deviceOperation;
    /**
     * Holds the device list from the last H20_METERS_GET_INFO reply; it stays null until one
     * arrives, and h2oMeterExists reads it.
     */
    private H2OMetersContainer container;

    /**
     * Collects the partial counter lists of a split request until all the expected replies are in.
     */
    private ArrayList<H2OMeterUse> metersUses;
    /**
     * Number of counter replies expected for the current split request: 2 or 3 when split, reset
     * to 1 after delivery or an error.
     */
    private int truncatedMeterUsesCounter = 1;
    private boolean truncatedMeterUses = false;
    /**
     * Number of split-request replies received so far; volatile because the polling threads in
     * getMetersUses read it while the UI thread increments it.
     */
    private volatile int truncatedMeterUsesCounted = 0;
    /**
     * Set by error replies so that the polling threads stop waiting.
     */
    private volatile boolean interruptMeterUsesRequest = false;
    /**
     * Bumped on each getMetersUses call; a polling thread quits as soon as this no longer equals
     * the id it captured.
     */
    private volatile int meterUsesRequestId = 0;

    public static final int MAX_H20_METERS_AVAILABLE = 6;

    /**
     * Also registers the listener with the superclass, so general callbacks reach the same object.
     */
    public void setOnMeterOperationResponseListener(OnMeterOperationResponseListener listener) {
        H2OMetersCommandManager.listener = listener;
        super.setOnGeneralOperationManagerResponseListener(listener);
    }

    public OnMeterOperationResponseListener getListener() {
        return listener;
    }

    public interface OnMeterOperationResponseListener extends OperationManager.OnOperationManagerResponseListener {
        void onMeterAddedResponse();

        void onMeterListRetrived(H2OMetersContainer container);

        void onMeterRemoved();

        void onMeterEditedResponse();

        void onMeterUsesListRetrived(ArrayList<H2OMeterUse> uses);

        void onMetersGetAlarms(MeterAlarmContainer containers);

        void onMeterOperationErrorResponse(RecivedPacketError error, OperationCode code);
    }

    public H2OMetersCommandManager(Context ctx) {
        super(ctx);
        metersUses = new ArrayList<>();
    }

    /**
     * Only checks length: "12345678" is valid and "123456789" is not; a null argument throws
     * NullPointerException.
     */
    public boolean isValidMeterSerialNumber(String serialNumber) {
        return serialNumber.length() > METER_SN_MAX_LENGHT ? false : true;
    }

    @Override
    public H2OMeter createH2OMeter(H2OCategories category, int serialNumber, String alias, ManufacturerID manufacturer,
                                   String encryptionKey, String encryptionMode) {
        return new H2OMeter(-1, category, serialNumber, alias, manufacturer, encryptionKey, encryptionMode);
    }

    @Override
    public void setNewDevice(H2OMeter meter) throws IOException {
        // The category id gets encryption-mode bits added before the payload is built; e.g.
        // category 0x01 with mode "01" becomes 0x21.
        byte newDeviceCode = meter.getCategory().getCategoryId();
        deviceOperation = DeviceOperation.ADD;
        createPayloadForNewOrReplaceDevice(setCategoryIdWithDecryptionType(newDeviceCode, meter.getEncryptionType()), meter, null);
    }

    @Override
    public void replaceMeter(H2OMeter oldMeter, H2OMeter newMeter) throws IOException {
        byte categoryId = oldMeter.getCategory().getCategoryId();
        // Bit 0x10 marks a replacement, because ADD and REPLACE are sent with the same operation
        // code; e.g. 0x02 becomes 0x12, and 0x52 with mode "10".
        categoryId |= 0x10;
        deviceOperation = DeviceOperation.REPLACE;
        createPayloadForNewOrReplaceDevice(setCategoryIdWithDecryptionType(categoryId, oldMeter.getEncryptionType()), newMeter, oldMeter);
    }

    /**
     * Layout: old serial (4 bytes), new and old category, new and old manufacturer, alias (22
     * bytes), mode byte, key packet. Alias, mode and key are taken from newMeter.
     */
    @Override
    public void editMeter(H2OMeter oldMeter, H2OMeter newMeter) throws IOException {
        deviceOperation = DeviceOperation.EDIT;
        List<Byte> payload = new ArrayList<>();
        // The serial is written as the four bytes returned by Encryptor.intTo4Bytes, taken from
        // the old meter so the device can find the entry to update.
        for (byte sn : Encryptor.intTo4Bytes(oldMeter.getSerialNumber()))
            payload.add(sn);
        byte newCat = newMeter.getCategory().getCategoryId();
        byte oldCat = oldMeter.getCategory().getCategoryId();

        payload.add(newCat);
        payload.add(oldCat);

        byte newMan = newMeter.getManufacturerId().getCode();
        byte oldMan = oldMeter.getManufacturerId().getCode();

        payload.add(newMan);
        payload.add(oldMan);

        byte[] editedDeviceAlias = newMeter.getAlias().getBytes();
        String editedDeviceCustomKey = newMeter.getEncryption();

        for (byte c : createAliasPacket(editedDeviceAlias, ALIAS_LENGHT))
            payload.add(c);

        // Unlike add and replace, which fold the mode into the category byte, edit sends it as its
        // own byte: "00" gives 0, "01" gives 1, "10" gives 2, and any other string gives 0.
        byte decryptionModeBit;
        switch (newMeter.getEncryptionType()) {
            case "00":
                decryptionModeBit = 0x00;
                break;
            case "01":
                decryptionModeBit = 0x01;
                break;
            case "10":
                decryptionModeBit = 0x02;
                break;
            default:
                decryptionModeBit = 0x00;
        }
        payload.add(decryptionModeBit);

        for (byte c : createEncryptionKeyPacket(editedDeviceCustomKey))
            payload.add(c);

        System.out.print(String.format("payload size: %d", payload.size()));

        preparePacketsToSend(OperationCode.H20_METERS_SET_UPDATE_DEVICE, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
    }

    @Override
    public void removeDevice(H2OMeter device) throws IOException {
        // Layout is serial (4 bytes), manufacturer code, then category id; this order differs from
        // editMeter, which puts the categories first.
        List<Byte> payload = new ArrayList<>();
        for (byte sn : Encryptor.intTo4Bytes(device.getSerialNumber()))
            payload.add(sn);
        payload.add(device.getManufacturerId().getCode());
        payload.add(device.getCategory().getCategoryId());

        preparePacketsToSend(OperationCode.H20_METERS_SET_REMOVE_DEVICE, payload, REMOVE_DEVICE_TIMEOUT, false, false);
    }

    @Override
    public void getMeters() throws IOException {
        List<Byte> payload = new ArrayList<>();
        payload.add((byte) 0x3f);
        preparePacketsToSend(OperationCode.H20_METERS_GET_INFO, payload, GET_INFO_TIMEOUT, false, false);
    }

    @Override
    public void getMetersUses(int[] indexes) throws IOException {
        interruptMeterUsesRequest = false;
        // The id is captured before any thread starts, so threads left over from an earlier call
        // see a newer id and return.
        final int requestId = ++meterUsesRequestId;
        List<Byte> payload = new ArrayList<>();
        final int[] firstUses;
        final int[] secondUses;
        final int[] thirdUses;

        // Two or fewer indexes fit in one packet; truncatedMeterUses is cleared so the reply
        // handler passes the reply straight to the listener.
        if (indexes.length <= MAX_METERS_FOR_REQUEST) {
            truncatedMeterUses = false;
            payload.add(createUsesMask(indexes));
            preparePacketsToSend(OperationCode.H20_METERS_GET_CNTRS, payload, GET_DEVICE_CNTRS_TIMEOUT, false, false);
        } else {
            truncatedMeterUses = true;
            firstUses = new int[MAX_METERS_FOR_REQUEST];
            // Group sizes by index count: 3 gives 2+1, 4 gives 2+2, 5 gives 2+2+1, 6 gives 2+2+2;
            // entries after the sixth are not copied into any group.
            secondUses = indexes.length == MAX_METERS_FOR_REQUEST + 1 ? new int[1] : indexes.length > MAX_METERS_FOR_REQUEST + 1 ? new int[MAX_METERS_FOR_REQUEST] : new int[0];
            // The expected reply count is raised to 2 here and to 3 below when a third group
            // exists.
            if (secondUses.length > 0) truncatedMeterUsesCounter = 2;
            thirdUses = indexes.length == 5 ? new int[1] : indexes.length > 5 ? new int[MAX_METERS_FOR_REQUEST] : new int[0];
            if (thirdUses.length > 0) truncatedMeterUsesCounter = 3;
            int counter = 0;
            for (int i = 0; i < firstUses.length; i++)
                firstUses[i] = indexes[counter++];
            for (int i = 0; i < secondUses.length; i++)
                secondUses[i] = indexes[counter++];
            // Three or four indexes leave thirdUses empty, so the loop is guarded and counter
            // never passes the end of indexes.
            if (indexes.length >= 5)
                for (int i = 0; i < thirdUses.length; i++)
                    thirdUses[i] = indexes[counter++];

            // The first packet goes out only while no split reply has been counted.
            if (truncatedMeterUsesCounted == 0) {
                payload.add(createUsesMask(firstUses));
                preparePacketsToSend(OperationCode.H20_METERS_GET_CNTRS, payload, GET_DEVICE_CNTRS_TIMEOUT, false, false);
            }
            // The background threads build their own payload lists, so this one is not reused.
            payload.clear();

            // Waits for the first response before asking for the second group
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Polls until the response handler has counted the first reply, or until
                        // an error sets the interrupt flag or a newer request starts.
                        while (truncatedMeterUsesCounted == 0) {
                            if (interruptMeterUsesRequest || requestId != meterUsesRequestId) return;
                        }
                        List<Byte> payload = new ArrayList<>();
                        // The second group is sent only when exactly one reply has been counted,
                        // so the first reply is in before the next packet goes out.
                        if (truncatedMeterUsesCounted == 1) {
                            payload.add(createUsesMask(secondUses));
                            preparePacketsToSend(OperationCode.H20_METERS_GET_CNTRS, payload, GET_DEVICE_CNTRS_TIMEOUT, false, false);
                        }
                    } catch (Exception e) {
                        System.out.print(e.getMessage());
                    }
                }
            };
            new Thread(run).start();

            if (thirdUses.length > 0) {
                // Waits for the second response before asking for the third group
                run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits until the handler has counted two replies, so the third packet
                            // follows the second reply.
                            while (truncatedMeterUsesCounted < 2) {
                                if (interruptMeterUsesRequest || requestId != meterUsesRequestId) return;
                            }
                            List<Byte> payload = new ArrayList<>();
                            payload.add(createUsesMask(thirdUses));
                            preparePacketsToSend(OperationCode.H20_METERS_GET_CNTRS, payload, GET_DEVICE_CNTRS_TIMEOUT, false, false);
                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                        }
                    }
                };
                new Thread(run).start();
            }
        }
    }

    @Override
    public void getMetersAlarms() throws IOException {
        List<Byte> payload = new ArrayList<>();
        // Reading and clearing alarms use the same operation code; only this payload byte (0x00
        // here, 0x01 in removeMetersAlarms) tells them apart.
        payload.add((byte) 0x00);
        preparePacketsToSend(OperationCode.H20_METERS_GET_ALARMS, payload, GET_METERS_ALARMS, false, false);
    }

    @Override
    public void removeMetersAlarms() throws IOException {
        List<Byte> payload = new ArrayList<>();
        payload.add((byte) 0x01);
        preparePacketsToSend(OperationCode.H20_METERS_GET_ALARMS, payload, GET_METERS_ALARMS, false, false);
    }

    /**
     * Indexes are 1-based bit positions: index 1 sets bit 0, so {1, 3} gives 0x05; the byte cast
     * keeps only the low 8 bits, so only indexes 1 to 8 map to distinct bits.
     */
    private byte createUsesMask(int[] indexes) {
        byte firstHalf = 0;
        for (int i = 0; i < indexes.length; i++) {
            byte mask = (byte) (1 << (indexes[i] - 1));
            firstHalf |= mask;
        }
        Encryptor.byteToString(firstHalf);
        return firstHalf;
    }

    /**
     * Drops any partial counter results and restores the single-packet expectation after an error.
     */
    private void resetTruncatedMeterUses() {
        truncatedMeterUsesCounted = 0;
        truncatedMeterUsesCounter = 1;
        metersUses = new ArrayList<>();
    }

    /**
     * Mode "01" sets bit 0x20 and "10" sets 0x40; "00" or any other string leaves the id
     * unchanged, e.g. 0x03 with "10" becomes 0x43.
     */
    private byte setCategoryIdWithDecryptionType(byte category, String encryptionType) {
        int temp = category;
        switch (encryptionType) {
            case "01":
                temp = category | 0x20;
                break;
            case "10":
                temp = category | 0x40;
                break;
        }

        return (byte) temp;
    }

    /**
     * The layout starts with the category byte and depends on deviceOperation. ADD is category,
     * new serial, four zero bytes, alias, manufacturer and key. REPLACE is category, old serial,
     * new serial, then the old meter's alias, manufacturer and key. EDIT is serial, category, old
     * and new manufacturer, alias and key.
     */
    private void createPayloadForNewOrReplaceDevice(byte categoryId, H2OMeter newMeter, H2OMeter oldMeter) throws IOException {
        List<Byte> payload = new ArrayList<>();
        byte manId = 0;
        byte[] aliasBuffer;
        String encKey;
        payload.add(categoryId);
        switch (deviceOperation) {
            case ADD:
                for (byte sn : Encryptor.intTo4Bytes(newMeter.getSerialNumber()))
                    payload.add(sn);

                // The four zero bytes fill the slot where REPLACE puts the new serial, so alias,
                // manufacturer and key sit at the same offsets in both layouts.
                payload.add((byte) 0);
                payload.add((byte) 0);
                payload.add((byte) 0);
                payload.add((byte) 0);

                aliasBuffer = newMeter.getAlias().getBytes();
                encKey = newMeter.getEncryption();

                manId = newMeter.getManufacturerId().getCode();
                break;
            case REPLACE:
                int counter = 0;

                for (byte sn : Encryptor.intTo4Bytes(oldMeter.getSerialNumber()))
                    payload.add((byte) sn);
                for (byte sn : Encryptor.intTo4Bytes(newMeter.getSerialNumber()))
                    payload.add((byte) sn);

                // On replace, the new meter supplies only its serial; alias, key and manufacturer
                // come from the old meter.
                aliasBuffer = oldMeter.getAlias().getBytes();
                encKey = oldMeter.getEncryption();

                manId = oldMeter.getManufacturerId().getCode();
                break;
            case EDIT:
                counter = 0;
                // Serial number goes in front of the category id
                for (byte sn : Encryptor.intTo4Bytes(newMeter.getSerialNumber()))
                    payload.add(counter++, (byte) sn);

                byte newMan = newMeter.getManufacturerId().getCode();
                byte oldMan = oldMeter.getManufacturerId().getCode();

                payload.add(oldMan);
                payload.add(newMan);

                aliasBuffer = newMeter.getAlias().getBytes();
                encKey = newMeter.getEncryption();
                break;
            default:
                aliasBuffer = new String().getBytes();
                encKey = "";
        }

        for (byte c : createAliasPacket(aliasBuffer, ALIAS_LENGHT))
            payload.add(c);
        // Only ADD and REPLACE append the manufacturer byte after the alias; EDIT already wrote
        // both manufacturer codes before it.
        if (deviceOperation != DeviceOperation.EDIT) {
            byte autorizationKey = manId;
            payload.add(autorizationKey);
        }
        for (byte c : createEncryptionKeyPacket(encKey))
            payload.add(c);


        System.out.print(String.format("payload size: %d", payload.size()));
        // ADD and REPLACE share H20_METERS_SET_NEW_DEVICE and differ only by the 0x10 bit in the
        // category byte; the default case sends nothing.
        switch (deviceOperation) {
            case ADD:
            case REPLACE:
                preparePacketsToSend(OperationCode.H20_METERS_SET_NEW_DEVICE, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
                break;
            case EDIT:
                preparePacketsToSend(OperationCode.H20_METERS_SET_UPDATE_DEVICE, payload, SET_NEW_DEVICE_TIMEOUT, false, false);
                break;
        }
    }

    @Override
    public void retrySend(OperationCode op) {

    }

    @Override
    public void onPacketManagerResponse(RecivedPacketResponse response) {
        ((AppCompatActivity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (response.getError()) {
                    case NONE:
                        try {
                            switch (response.getOperationCode()) {
                                case GENERAL_DISCOVERY:
                                    H2OMetersCommandManager.super.onPacketManagerResponse(response);
                                    break;
                                case H20_METERS_GET_CNTRS:
                                    // For a single-packet request the reply is handed straight to
                                    // the listener.
                                    if (!truncatedMeterUses) {
                                        listener.onMeterUsesListRetrived((ArrayList<H2OMeterUse>) response.getResponseObject());
                                        break;
                                    } else {
                                        metersUses.addAll((ArrayList<H2OMeterUse>) response.getResponseObject());
                                        // The count is compared after incrementing: with 5 indexes
                                        // the counter is 3, so the first and second replies only
                                        // accumulate and the third delivers the merged list; each
                                        // increment also releases the waiting thread.
                                        if (++truncatedMeterUsesCounted == truncatedMeterUsesCounter) {
                                            truncatedMeterUsesCounted = 0;
                                            truncatedMeterUsesCounter = 1;
                                            // The list is swapped out before the callback, so a
                                            // new request starts with an empty list.
                                            ArrayList<H2OMeterUse> uses = metersUses;
                                            metersUses = new ArrayList<>();
                                            listener.onMeterUsesListRetrived(uses);
                                        }
                                        break;
                                    }
                                case H20_METERS_GET_INFO:
                                    container = (H2OMetersContainer) response.getResponseObject();
                                    listener.onMeterListRetrived((H2OMetersContainer) response.getResponseObject());
                                    break;
                                case H20_METERS_SET_NEW_DEVICE:
                                    listener.onMeterAddedResponse();
                                    break;
                                case H20_METERS_SET_REMOVE_DEVICE:
                                    listener.onMeterRemoved();
                                    break;
                                case H20_METERS_SET_UPDATE_DEVICE:
                                    listener.onMeterEditedResponse();
                                    break;
                                case H20_METERS_GET_ALARMS:
                                    listener.onMetersGetAlarms((MeterAlarmContainer) response.getResponseObject());
                                    break;
                                case H20_METERS_SET_HYST_CNTRS:

                                    break;
                                default:
                                    H2OMetersCommandManager.super.onPacketManagerResponse(response);
                            }
                        } catch (Exception e) {
                            listener.onMeterOperationErrorResponse(RecivedPacketError.UNKNOWN, response.getOperationCode());
                        }
                        break;
                    case NO_WIFI:
                        listener.noNetworkConnection();
                        break;
                    case INVALID_PIN:
                        // Error replies stop the polling threads and discard partial counter
                        // results before notifying the listener.
                        interruptMeterUsesRequest = true;
                        resetTruncatedMeterUses();
                        listener.onMeterOperationErrorResponse(response.getError(), response.getOperationCode());
                        break;
                    default:
                        interruptMeterUsesRequest = true;
                        resetTruncatedMeterUses();
                        listener.onMeterOperationErrorResponse(response.getError(), response.getOperationCode());
                }
            }
        });
    }

    public static int getCategoryImage(Context ctx, byte i) {
        int resId = -1;
        String title = "";

        H2OCategories cats[] = H2OCategories.values();
        // i indexes H2OCategories.values() in declaration order, so a value outside the array
        // throws; a category with no case here returns -1.
        switch (cats[i]) {
            case HOT_WATER:
                title = ctx.getResources().getString(R.string.hot_water);
                resId = R.drawable.acqua_calda_new;
                break;
            case COLD_WATER:
                title = ctx.getResources().getString(R.string.cold_water);
                resId = R.drawable.acqua_fredda_new;
                break;
            case RAIN_WATER:
                title = ctx.getResources().getString(R.string.rain_water);
                resId = R.drawable.acqua_ricircolo;
                break;
            case OTHER:
                title = ctx.getResources().getString(R.string.other);
                resId = R.drawable.acqua_altro_new;
                break;
        }

        return resId;
    }

    public boolean h2oMeterExists(int serialNumber, ManufacturerID id) {
        // container must already hold a device list, that is, a GET_INFO reply must have arrived;
        // manufacturers are compared by reference with ==.
        for (H2OMeter meter : container.getH2OMeters())
            if(meter.getSerialNumber() == serialNumber && meter.getManufacturerId() == id) return true;

        return false;
    }

}
