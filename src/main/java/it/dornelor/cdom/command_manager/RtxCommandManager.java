/*
 * Builds the RTX list and configuration commands for a CDOM and turns the CDOM's replies into
 * listener callbacks. Reads use GENERAL_BIDIR_RX_GET in pages. Each reply gives the id of the next
 * page, and pages are appended to rtxContainer until that id is 0; then the whole container goes
 * to the listener. Writes use GENERAL_BIDIR_RX_SET with a leading action byte (0 add, 1 set, 2
 * replace, 3 remove, 4 settings) and keep the devices in currentRtx, newRtx and
 * isReplaceRtxOperation so retrySend can rebuild the packet after a timeout. Replies enter through
 * onPacketManagerResponse, which moves to the UI thread and sends timeouts to retrySend; the
 * listener must be set before replies arrive.
 */
package it.dornelor.cdom.command_manager;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.AppFunctions;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpDelayType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Packet sending, discovery and the retryDone/broadcastRequested retry state come from
 * OperationManager; reply codes this class does not handle are passed back to it.
 */
public class RtxCommandManager extends OperationManager implements PacketManager.OnPacketManagerResponseListener {

    /**
     * Collects RTX entries across reply pages. getRtx replaces it with an empty container when
     * asked for page 0 or 1, and the last page hands it whole to onRtxGetResponse.
     */
    private RtxContainer rtxContainer;

    /**
     * Devices of the last SET command, kept only so that retrySend can rebuild it; removeRtx and
     * settingRtx leave newRtx null.
     */
    private Rtx currentRtx;
    private Rtx newRtx;
    /**
     * Page id from the last GET reply. It is 0 before any reply and again after the last page, and
     * retrySend uses it to ask for the same page again.
     */
    private int IdOfNextRtxToRequest;
    /**
     * Application type fixed at construction. Every GET request and the per-function matrix row
     * use it, and so does a resent SET, in place of the functionType the caller first passed.
     */
    private RtxApplication IdFunction;
    private OnRtxCommandManagerListener listener;


    /**
     * Chooses replaceRtx over setNewRtx when a SET with both devices is resent; only setNewRtx
     * (false) and replaceRtx (true) write it.
     */
    private boolean isReplaceRtxOperation;

    /**
     * Timeouts passed to preparePacketsToSend for GET pages and for add, set, replace and remove
     * packets; settingRtx passes 1000 instead.
     */
    final private int GET_RTX_INFO_TIMEOUT = 600;
    private final int GENERAL_BIDIR_RX_SET_TIMEOUT = 500;


    /**
     * This class has no setter for the application type, so working on another function needs a
     * new instance.
     */
    public RtxCommandManager(Context ctx ,RtxApplication functionType) {
        super(ctx);
        rtxContainer = new RtxContainer();
        IdFunction=functionType;
    }



    /**
     * Registers the same object here and with OperationManager, so replies passed to the
     * superclass reach the same listener.
     */
    public void setOnRtxCommandManagerListener(OnRtxCommandManagerListener listener) {
        this.listener = listener;
        super.setOnGeneralOperationManagerResponseListener(listener);
    }


    /**
     * Casts ctx to AppCompatActivity to get onto the UI thread, so the Context given to the
     * constructor must be such an activity. The listener callbacks made here therefore run on the
     * UI thread.
     */
    @Override
    public void onPacketManagerResponse(final RecivedPacketResponse response) {
        ((AppCompatActivity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OperationCode cmdCode = response.getOperationCode();
                // Only the log text depends on this check. With error NONE and a null op code, the
                // switch below throws and the catch reports UNKNOWN.
                if (response.getOperationCode() != null) {
                    String log = "ELABORATING COMMAND RTX COMMAND MANAGER : COMMAND CODE = " + String.valueOf(cmdCode.ordinal()) + " - COMMAND NAME = " + cmdCode.name() + " CDOM SN = " + response.getSerialNumber() + " - CDOM IP = " + response.getIpAddress();
                    AppManager.getInstance().setLogParam("RTX OPERATION", log, Log.INFO);

                } else {
                    String log = "ELABORATING COMMAND RTX COMMAND MANAGER : STATUS " + response.getError().name() + " - OpCode NULL CDOM SN = " + response.getSerialNumber() + " - CDOM IP = " + response.getIpAddress();
                    AppManager.getInstance().setLogParam("RTX OPERATION", log, Log.ERROR);
                }
                switch (response.getError()) {
                    case NONE:
                        // Any exception in this block is logged and reported as UNKNOWN with the
                        // op code, including an IOException from requesting the next page or a
                        // failed cast of the reply object.
                        try {
                            switch (cmdCode) {
                                case GENERAL_BIDIR_RX_GET:
                                    RtxContainer rtxContainerLocal = (RtxContainer) response.getResponseObject();
                                    IdOfNextRtxToRequest = rtxContainerLocal.GetIdOfNextRtxToRequest();
                                    //IS THERE STILL SOMETHING TO BE LOADED FROM CDOM
                                    if (IdOfNextRtxToRequest > 0) {
                                        rtxContainer.getRtx().addAll(rtxContainerLocal.getRtx());
                                        getRtx(IdOfNextRtxToRequest);
                                    } else {
                                        IdOfNextRtxToRequest = 0;

                                        // Six rows of 17 bytes. Only the row indexed by
                                        // IdFunction's raw value is set, and it is replaced by the
                                        // counts array from the final page; the other rows stay
                                        // all zero.
                                        byte[][] MatrixOfRtxForEveryFunction = new byte[6][17];
                                         MatrixOfRtxForEveryFunction[RtxApplication.getRawValue( IdFunction)] = rtxContainerLocal.GetNumOfRtxByRequiredFunction( IdFunction);
                                        rtxContainer.SetMatrixOfRtxForEveryFunction(MatrixOfRtxForEveryFunction);
                                        rtxContainer.getRtx().addAll(rtxContainerLocal.getRtx());
                                        // The processed counter in AppManager is reset before the
                                        // listener gets the complete container.
                                        AppManager.getInstance().ResetNumOfRtxAlreadyProcessed();
                                        listener.onRtxGetResponse(rtxContainer);
                                    }
                                    break;
                                // Every successful SET reply is reported the same way, whatever
                                // action byte the packet carried.
                                case GENERAL_BIDIR_RX_SET:
                                    listener.onRtxCompleteOperation();
                                    break;
                                case GENERAL_GET_PASSWORD:
                                    listener.onGeneralGetPassworResponse(response, cmdCode);
                                    break;
                                default:
                                    // Other op codes, such as discovery replies, go to the generic
                                    // handling in OperationManager.
                                    RtxCommandManager.super.onPacketManagerResponse(response);
                                    break;
                            }
                        } catch (Exception e) {
                            String log = "ELABORATING COMMAND RTX COMMAND MANAGER :" + "STATUS " + RecivedPacketError.UNKNOWN.name() + "  - CDOM SN = " + response.getSerialNumber() + " - CDOM IP = " + response.getIpAddress();
                            AppManager.getInstance().setLogParam("RTX OPERATION", log, Log.ERROR);
                            listener.onRtxErrorResponse(RecivedPacketError.UNKNOWN, cmdCode);
                        }
                        break;
                    // An unknown host is reported to the listener as NACK_ERROR, not as its own
                    // status.
                    case UNKNOWN_HOST:
                        listener.onRtxErrorResponse(RecivedPacketError.NACK_ERROR, response.getOperationCode());
                        break;
                    // retrySend decides whether to resend, start a discovery or report failure.
                    case CONNECTION_TIMEOUT:
                        // A switch body is one block, so the log variable declared here is the one
                        // reused by the NO_WIFI and default cases below; moving this declaration
                        // breaks those cases.
                        String log = "ELABORATING COMMAND RTX COMMAND MANAGER :" + "STATUS " + response.getError().toString() + "  - CDOM SN = " + response.getSerialNumber() + " - CDOM IP = " + response.getIpAddress();
                        AppManager.getInstance().setLogParam("RTX OPERATION", log, Log.WARN);
                        retrySend(response.getOperationCode());
                        break;
                    case NO_WIFI:
                        log = "ELABORATING COMMAND RTX COMMAND MANAGER :" + "STATUS " + response.getError().toString() + "  - CDOM SN = " + response.getSerialNumber() + " - CDOM IP = " + response.getIpAddress();
                        AppManager.getInstance().setLogParam("RTX OPERATION", log, Log.WARN);
                        listener.noNetworkConnection();
                        break;
                    default:
                        log = "ELABORATING COMMAND RTX COMMAND MANAGER :" + "STATUS " + response.getError().toString() + "  - CDOM SN = " + response.getSerialNumber() + " - CDOM IP = " + response.getIpAddress();
                        AppManager.getInstance().setLogParam("RTX OPERATION", log, Log.WARN);
                        listener.onRtxErrorResponse(response.getError(), response.getOperationCode());
                }
            }

        });
    }

    /**
     * Sends a four-byte payload: the CDOM function code for IdFunction, the low mask byte (a
     * separate mask for ROLLER), the high mask byte and the page id. The id is cast to a byte, so
     * only its low 8 bits go out; for example, 200 is sent as 0xC8. The parameter hides the field
     * of the same name.
     */
    public void getRtx(int IdOfNextRtxToRequest) throws IOException {
        // Ids start at 1 (0 on a retry of the first page), so either starts a new list.
        if (IdOfNextRtxToRequest <= 1) {
            rtxContainer = new RtxContainer();
        }
        List<Byte> data = new ArrayList<>();
        // The requested function is also recorded in AppManager on every page request, retries
        // included.
        AppManager.getInstance().setRtxApplicationFunctioRequired(IdFunction);
        data.add((byte) AppFunctions.getRawValue(RtxManager.ConvertRtxApplicationToCdomAppFunction( IdFunction)));
        if(IdFunction!=RtxApplication.ROLLER)
            data.add(AppManager.LSB_RTX_SUPPORTED_MASK);
        else
            data.add(AppManager.LSB_RTX_SUPPORTED_ROLLER_MASK);
        data.add(AppManager.MSB_RTX_SUPPORTED_MASK);
        data.add((byte) IdOfNextRtxToRequest);
        preparePacketsToSend(OperationCode.GENERAL_BIDIR_RX_GET, data, GET_RTX_INFO_TIMEOUT, false, false);
    }

    /**
     * Passing no current device makes setNewRtx send action byte 0.
     */
    public void addRtx(Rtx newRtx,RtxApplication functionType) throws IOException {
        setNewRtx(null, newRtx,functionType);
    }

    /**
     * Any exception from the superclass request is dropped, so neither callers nor retrySend see a
     * failure from here.
     */
    @Override
    public void GetGeneralGetPassword() {
        try {
            super.GetGeneralGetPassword();
        } catch (Exception ignored) {

        }
    }

    /**
     * Layout: action byte, 4 serial bytes, manufacturer, device type, alias from createAliasPacket
     * with 20, then the application raw value. The serial number, device type and alias always
     * come from newRtX.
     */
    public void setNewRtx(Rtx currentRtX, Rtx newRtX,RtxApplication functionType) throws IOException {
        this.currentRtx = currentRtX;
        this.newRtx = newRtX;
        // Clears the replace flag so that a resend of this packet goes back through setNewRtx.
        this.isReplaceRtxOperation = false;

        List<Byte> data = new ArrayList<>();
        byte ManifacturerId = 0;
        // With no current device the action is 0 and the manufacturer comes from the new device.
        // Otherwise the action is 1 and the manufacturer comes from the current device.
        if (currentRtX == null) {
            data.add((byte) 0);
            ManifacturerId = newRtX.getManufacturerId().getCode();
        } else {
            data.add((byte) 1);
            ManifacturerId = currentRtX.getManufacturerId().getCode();
        }

        List<Byte> SerialNumberList = new ArrayList<>();
        byte[] serialNumber4Bytes = Encryptor.longTo4Bytes(newRtX.getLongSerialNumber());
        for (byte cur4byteSerialNumber : serialNumber4Bytes) {
            SerialNumberList.add(cur4byteSerialNumber);
        }
        data.addAll(SerialNumberList);
        data.add(ManifacturerId);
        data.add( Encryptor.intToByte( DeviceType.getRawValue(newRtX.getDeviceType())));
        // getBytes uses the platform default charset, so a name with non-ASCII characters can give
        // more bytes than characters.
        List<Byte> AliaspktParams = createAliasPacket(newRtX.getName().getBytes(), 20);
        data.addAll(AliaspktParams);
        data.add((byte) RtxApplication.getRawValue(functionType));
        preparePacketsToSend(OperationCode.GENERAL_BIDIR_RX_SET, data, this.GENERAL_BIDIR_RX_SET_TIMEOUT, false, false);
    }

    /**
     * Action 2 carries two serial numbers, old first and new second; manufacturer and device type
     * come from the current device, and the alias from the new one.
     */
    public void replaceRtx(Rtx currentRtX, Rtx newRtX,RtxApplication functionType) throws IOException {
        this.currentRtx = currentRtX;
        this.newRtx = newRtX;

        // A resend of this packet goes back through replaceRtx instead of setNewRtx.
        this.isReplaceRtxOperation = true;
        List<Byte> data = new ArrayList<>();
        byte ManifacturerId = 0;

        data.add((byte) 2);

        List<Byte> SerialNumberList = new ArrayList<>();

        byte[] serialNumber4Bytes = Encryptor.longTo4Bytes(currentRtX.getLongSerialNumber());
        for (byte cur4byteSerialNumber : serialNumber4Bytes) {
            SerialNumberList.add(cur4byteSerialNumber);
        }
        data.addAll(SerialNumberList);

        SerialNumberList = new ArrayList<>();
        serialNumber4Bytes = Encryptor.longTo4Bytes(newRtX.getLongSerialNumber());
        for (byte cur4byteSerialNumber : serialNumber4Bytes) {
            SerialNumberList.add(cur4byteSerialNumber);
        }
        data.addAll(SerialNumberList);

        ManifacturerId = currentRtX.getManufacturerId().getCode();
        data.add(ManifacturerId);
        data.add(Encryptor.intToByte(DeviceType.getRawValue(currentRtX.getDeviceType())));
        List<Byte> AliaspktParams = createAliasPacket(newRtX.getName().getBytes(), 20);
        data.addAll(AliaspktParams);
        data.add((byte) RtxApplication.getRawValue(functionType));
        preparePacketsToSend(OperationCode.GENERAL_BIDIR_RX_SET, data, this.GENERAL_BIDIR_RX_SET_TIMEOUT, false, false);
    }

    /**
     * Action 3 uses only the current device, including its alias. With newRtx null, a timed-out
     * resend ends in NO_ANSWER.
     */
    public void removeRtx(Rtx currentRtX,RtxApplication functionType) throws IOException {
        this.currentRtx = currentRtX;
        this.newRtx = null;
        List<Byte> data = new ArrayList<>();
        byte ManifacturerId = 0;

        data.add((byte) 3);

        List<Byte> SerialNumberList = new ArrayList<>();

        byte[] serialNumber4Bytes = Encryptor.longTo4Bytes(currentRtX.getLongSerialNumber());
        for (byte cur4byteSerialNumber : serialNumber4Bytes) {
            SerialNumberList.add(cur4byteSerialNumber);
        }
        data.addAll(SerialNumberList);
        ManifacturerId = currentRtX.getManufacturerId().getCode();
        data.add(ManifacturerId);
        data.add(Encryptor.intToByte( DeviceType.getRawValue(currentRtX.getDeviceType())));
        List<Byte> AliaspktParams = createAliasPacket(currentRtX.getName().getBytes(), 20);
        data.addAll(AliaspktParams);
        data.add((byte) RtxApplication.getRawValue(functionType));
        preparePacketsToSend(OperationCode.GENERAL_BIDIR_RX_SET, data, this.GENERAL_BIDIR_RX_SET_TIMEOUT, false, false);
    }

    /**
     * Action 4 sends the device's settings: serial, manufacturer and device type, then eight zone
     * bytes for channels A to H, a byte of extra settings, a delay byte, a pump/boost byte and the
     * pump/boost zone mask.
     */
    public void settingRtx(Rtx currentRtX,RtxApplication functionType) throws IOException {
        this.currentRtx = currentRtX;
        this.newRtx = null;
        List<Byte> data = new ArrayList<>();
        byte ManifacturerId = 0;

        data.add((byte) 4);

        List<Byte> SerialNumberList = new ArrayList<>();

        byte[] serialNumber4Bytes = Encryptor.longTo4Bytes(currentRtX.getLongSerialNumber());
        for (byte cur4byteSerialNumber : serialNumber4Bytes) {
            SerialNumberList.add(cur4byteSerialNumber);
        }
        data.addAll(SerialNumberList);
        ManifacturerId = currentRtX.getManufacturerId().getCode();
        data.add(ManifacturerId);
        data.add(Encryptor.intToByte(DeviceType.getRawValue(currentRtX.getDeviceType())));

        // Reused for every computed byte below. A zone id of 0 or 0xFF becomes 0xFF for an
        // unassigned channel, and any other id is sent as it is; for example, zone 5 gives 0x05
        // and zone 0 gives 0xFF.
        byte CommandByte=0;
        switch (currentRtX.getDeviceType()){
            //VALUES FOR CANALE A
            case RTX1:
                // RTX1 sends only channel A, and channels B to H are padded with 0xFF to keep
                // eight zone bytes.
                byte RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(0).GetIdZona();
                CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                data.add(CommandByte);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                break;
            //VALUES FOR CANALE A E CANALE B
            case RTX2:
                RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(0).GetIdZona();
                CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                data.add(CommandByte);

                // If the second channel is not managed, its id stays 0 and is therefore sent as
                // 0xFF.
                RawZoneId=0;
                if(currentRtX.GetAssociatedChannelsList().get(1).IsManaged()) {
                    RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(1).GetIdZona();
                }
                CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                data.add(CommandByte);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                data.add((byte)0xFF);
                break;
            //VALUES FOR CANALE A E CANALE H
            case RTX8:
                // RTX8 always sends channels A to D, and the channel count decides the other four
                // bytes. (byte) 255 is the same byte as 0xFF.
                RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(0).GetIdZona();
                CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? (byte) 255 : RawZoneId);
                data.add(CommandByte);
                RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(1).GetIdZona();
                CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                data.add(CommandByte);
                RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(2).GetIdZona();
                CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                data.add(CommandByte);
                RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(3).GetIdZona();
                CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                data.add(CommandByte);
                // With 6 or 7 channels, E and F are sent and G and H padded; with 8 or more, all
                // of E to H are sent; below 6, four 0xFF bytes are added.
                if(currentRtX.GetNumberOfChannel()>=6&& currentRtX.GetNumberOfChannel()<8) {
                    RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(4).GetIdZona();
                    CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                    data.add(CommandByte);
                    RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(5).GetIdZona();
                    CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? (byte) 255 : RawZoneId);
                    data.add(CommandByte);
                    data.add((byte)0xFF);
                    data.add((byte)0xFF);
                }else if (currentRtX.GetNumberOfChannel()>=8){
                    RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(4).GetIdZona();
                    CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                    data.add(CommandByte);
                    RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(5).GetIdZona();
                    CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                    data.add(CommandByte);
                    RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(6).GetIdZona();
                    CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? 0xFF : RawZoneId);
                    data.add(CommandByte);
                    RawZoneId = (byte) currentRtX.GetAssociatedChannelsList().get(7).GetIdZona();
                    CommandByte = (byte) ((RawZoneId == 0 || RawZoneId ==(byte)0xFF )? (byte) 255 : RawZoneId);
                    data.add(CommandByte);
                }
                else
                {
                    data.add((byte) 0xFF);
                    data.add((byte) 0xFF);
                    data.add((byte) 0xFF);
                    data.add((byte) 0xFF);
                }
                break;
            // Other device types add no zone bytes, so every later field sits eight positions
            // earlier.
            default:
                break;
        }
        //EXTRA SETTING : APPLICATION TYPE + IN FAILURE ACTIVATION + SEASONS FUNCTION
        //EXTRA SETTING : BITS[0.1] = SEASONS FUNCTION
        CommandByte = 0;
        byte valSeasonWorking =0;
        // Season values 0 to 3 fill exactly bits 0 and 1, so they cannot reach the bits set below.
        switch (currentRtX.GetSeasonWorking()){
            case WINTER: valSeasonWorking = 0x01; break;
            case SUMMER: valSeasonWorking = 0x02; break;
            case WINTER_SUMMER: valSeasonWorking = 0x03; break;
            case NOTHING: valSeasonWorking = 0x00; break;
        }
        CommandByte =  (byte)(CommandByte | valSeasonWorking);
        //EXTRA SETTING : BIT[2] = FAILURE CHANNEL STATE
        byte valInFailureAttuationCanalA = 0;
        valInFailureAttuationCanalA = (byte)(currentRtX.GetActuatorStateInFailure()?0x01:0x00);
        CommandByte = (byte)(CommandByte |(byte)(valInFailureAttuationCanalA << 2));
        //EXTRA SETTING : BITS[7.5] = APP TYPE
        byte valAppType=0;
            // The value is shifted by 5 and cast to a byte, so only raw values 0 to 7 fit; higher
            // bits are dropped.
            valAppType = (byte) (RtxApplication.getRawValue(functionType));
            CommandByte = (byte) (CommandByte | (byte) (valAppType << 5));

        // Example: WINTER_SUMMER (0x03), failure state on (1 << 2 = 0x04) and an application raw
        // value of 2 (2 << 5 = 0x40) give 0x47.
        data.add(CommandByte);

        //EXTRA SETTING : TYPE AND DELAY FOR RTX2 ONLY
        byte delay = 0;
        //ONLY THE RTX2 DEVICE NEEDS THE DELAY, THE OTHERS SEND 0xFF
        if(currentRtX.getDeviceType()==DeviceType.RTX2)  {
            // Only the second channel's settings are sent. For example, delay type 1 and delay 2
            // give (1 << 2) | (2 << 4) = 0x24.
            CommandByte = 0;
            //DELAY TYPE : BITs[3.2]
            byte delayType = (byte) RtxChannelOrPumpDelayType.GetRtxChannelOrPumpDelayTypeAsInt(currentRtX.GetAssociatedChannelsList().get(1).GetDelayType());
            delayType = (byte) (delayType << 2); //bit 3-2
             //DELAY : BITs[5.4]
            byte delayTime = (byte) RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelayAsInt(currentRtX.GetAssociatedChannelsList().get(1).GetDelay());
            delayTime = (byte) (delayTime << 4); //bit 5-4
             //SET ONLY THE BITs [5..2]
            CommandByte = (byte)(CommandByte | delayType);
            CommandByte = (byte)(CommandByte | delayTime);
            delay = CommandByte;

            data.add(delay);


        } else {
            // (byte) -1 is 0xFF, the same filler used for unused zone bytes.
            CommandByte = (byte)-1;
            data.add( CommandByte);
        }

        //CHECK FOR PUMP/BOOST TYPE AND DELAY AND PUMP/BOOST ASSOCIATED ZONE MASK
        CommandByte = 0;
        // Stays 0xFF unless an RTX1 device's stored function is BOOST or PUMP_CONTROL.
        byte PumpBoostSel = (byte) 0xFF;
        switch (currentRtX.getDeviceType()){
            //BITs 2..1 = PUMP/BOOST TIPE
            //BITs 4..3 = PUMP/BOOST DELAY
            case RTX1:

               // The pump byte depends on the functionType passed in. For example, pump delay 1
               // and delay type 2 give (1 << 3) | (2 << 1) = 0x0C; other functions send 0xFF.
               if(functionType==RtxApplication.PUMP_CONTROL) {

                  Channel ch=currentRtX.GetAssociatedChannelsList().get(0);

                  if(ch!=null) {

                     // RTX1 shifts the channel's pump delay value unchanged, while RTX2 and RTX8
                     // below first convert the pump delay through RtxChannelOrPumpAppliedDelay.
                     CommandByte = (byte) ch.GetDelayPump();
                     CommandByte = (byte) (CommandByte << 3); //bit 4-3 delay
                     CommandByte = (byte) (CommandByte | (byte) ((byte)RtxChannelOrPumpDelayType.GetRtxChannelOrPumpDelayTypeAsInt(ch.GetDelayType()) << 1)); //bit 2-1 type
                     data.add(CommandByte);

                  }
                  else
                     {
                        data.add((byte)-1);

                     }

               }
                else
               {
                   data.add((byte)-1);
               }

                // The zone mask follows the device's own stored function, not the functionType
                // argument, so the two can differ.
                if ( currentRtX.GetIdFunction() == RtxApplication.BOOST)
                    PumpBoostSel = currentRtX.GetAssociatedChannelsList().get(0).GetBoostAssociatedZoneMask();
                else if ( currentRtX.GetIdFunction() == RtxApplication.PUMP_CONTROL)
                    PumpBoostSel = currentRtX.GetAssociatedChannelsList().get(0).GetPumpAssociatedZoneMask();
                break;
            case RTX2:
            case RTX8:

                // RTX2 and RTX8 take delay and type from the device's pump object and send 0xFF
                // when it has none; their zone mask byte stays 0xFF.
                if (currentRtX.GetPump()!= null)
                {
                    CommandByte = (byte) RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelayAsInt(currentRtX.GetPump().GetDelay());
                    CommandByte = (byte) (CommandByte << 3); //bit 4-3 delay
                    CommandByte = (byte) (CommandByte | (byte) ((byte)RtxChannelOrPumpDelayType.GetRtxChannelOrPumpDelayTypeAsInt(currentRtX.GetPump().GetDelayType()) << 1)); //bit 2-1 type
                    data.add(CommandByte);                 }
                else
                {
                    data.add((byte)-1);
                }
                break;
        }

        // The mask byte is added for every device type, but types other than RTX1, RTX2 and RTX8
        // add no pump byte before it.
        data.add((byte)PumpBoostSel);

        // Settings packets use a timeout of 1000 instead of GENERAL_BIDIR_RX_SET_TIMEOUT.
        preparePacketsToSend(OperationCode.GENERAL_BIDIR_RX_SET, data, 1000, false, false);
    }

    /**
     * Called for each timeout with the counter inherited from OperationManager. While the counter
     * is below the limit the request is sent again; at the limit the counter goes back to 0 and
     * the failure is reported or a discovery is started.
     */
    @Override
    public void retrySend(OperationCode opCode) {
        try {
            retryDone++;
            // With the counter at zero, a SET is resent on its first four timeouts and fails on
            // the fifth; other requests get eleven resends before the limit.
            int MAX_RETRY_NUMBER = opCode == OperationCode.GENERAL_BIDIR_RX_SET ? 5: 12;
            if (retryDone >= MAX_RETRY_NUMBER) {
                retryDone = 0;
                // A discovery has already been tried, so the failure is final: UNKNOWN if some RTX
                // entries were already collected, CONNECTION_TIMEOUT otherwise. The manager then
                // goes back to the current CDOM and clears the flag.
                if (broadcastRequested) {
                    if(rtxContainer!=null&&rtxContainer.getRtx()!=null&&rtxContainer.getRtx().size()!=0)
                        listener.onRtxErrorResponse(RecivedPacketError.UNKNOWN, opCode);
                    else
                        listener.onRtxErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, opCode);

                    setNewCpad(AppManager.getInstance().getCurrentCDom());
                    broadcastRequested = false;
                } else {
                    // SET and password requests fail at once. Other requests, such as GET pages,
                    // start a discovery, and a timeout run that reaches the limit again ends in
                    // the branch above.
                    if (opCode == OperationCode.GENERAL_BIDIR_RX_SET || opCode == OperationCode.GENERAL_GET_PASSWORD) {
                        listener.onRtxErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, opCode);
                    } else {
                        broadcastRequested = true;
                        startDiscovery(AppManager.getInstance().getIpAddress(), false, false);
                    }
                }
            } else {
                switch (opCode) {
                    case GENERAL_DISCOVERY:
                        startDiscovery(AppManager.getInstance().getIpAddress(), false, false);
                        break;
                    case GENERAL_BIDIR_RX_SET:
                        // Resends are rebuilt from the stored currentRtx/newRtx and use
                        // IdFunction, not the functionType of the original call. Settings and
                        // remove calls clear newRtx, so with newRtx null they end in
                        // NO_ANSWER instead of being resent.
                        if (currentRtx == null && newRtx != null) {
                            setNewRtx(currentRtx, newRtx,IdFunction);
                        } else if (currentRtx != null && newRtx != null) {
                            if (isReplaceRtxOperation == true) {
                                replaceRtx(currentRtx, newRtx,IdFunction);
                            } else
                                setNewRtx(currentRtx, newRtx,IdFunction);
                        } else
                            listener.onRtxErrorResponse(RecivedPacketError.NO_ANSWER, opCode);
                        break;
                    case GENERAL_BIDIR_RX_GET:
                        // Asks again for the page recorded from the last reply, or for page 0 if
                        // none has arrived, which also resets rtxContainer.
                        getRtx(IdOfNextRtxToRequest);
                        break;
                    case GENERAL_GET_PASSWORD:
                        // The override swallows its own exceptions, so a failed resend here is not
                        // reported.
                        GetGeneralGetPassword();
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            // An IOException while rebuilding or resending is reported as CONNECTION_TIMEOUT and
            // ends this retry sequence.
            listener.onRtxErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, opCode);
        }
    }
}
