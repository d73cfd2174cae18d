/*
 * Connects RTX screens to the command layer. Read requests go to RtxCommandManager for a direct
 * connection, or to RtxCommandManagerServer when the app is connected to a server. Add, edit,
 * replace, remove and settings requests always go to the direct manager. Results come back through
 * the OnRtxCommandManagerListener callbacks, which this class forwards to one static
 * OnRtxManagerResponseListener. That listener must be set before any response arrives. The
 * container from the latest get response is cached for rtxExists.
 */
package it.dornelor.cdom.c_pad_views.rtx.model;

import android.content.Context;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.command_manager.OnRtxCommandManagerListener;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.command_manager.RtxCommandManager;
import it.dornelor.cdom.command_manager_server.RtxCommandManagerServer;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.AppFunctions;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.enumerator.RtxApplication;

import java.io.IOException;

import org.json.JSONException;

public class RtxManager implements OnRtxCommandManagerListener {

    public interface OnRtxManagerResponseListener {
        void onGetGeneralGetPassword(Object responseObject);

        void onRtxManagerError(String message, int errorCode);

        void onRtxGetAlarmsEnd();

        void onRtxGetResponse(RtxContainer rtxContainer);

        void onRtxCompleteOperation();
    }

    /**
     * The listener is static, so every RtxManager instance shares it and the last one set wins.
     * The forwarding callbacks dereference it without a null check.
     */
    private static OnRtxManagerResponseListener listener;

    public void setOnRtxManagerResponseListener(OnRtxManagerResponseListener listener){
        RtxManager.listener = listener;
    }


    private Context ctx;
    private RtxCommandManager rtxCommandManager;
    private RtxContainer rtxContainer;
    private RtxCommandManagerServer rtxCommandManagerServer;

    /**
     * Registers this object as the listener of both command managers, so responses from either
     * path arrive in the same callbacks.
     */
    public RtxManager(Context ctx, RtxApplication application) {
        this.ctx = ctx;
        rtxCommandManager = new RtxCommandManager(ctx,application);
        rtxCommandManager.setOnRtxCommandManagerListener(this);
        rtxCommandManagerServer = new RtxCommandManagerServer(ctx, application);
        rtxCommandManagerServer.setOnRtxOperationResponseListener(this);
    }

    /**
     * Creates no server command manager. getRtx's server branch therefore needs an instance built
     * with the two-argument constructor.
     */
    public RtxManager(Context ctx) {
        this.ctx = ctx;
        rtxCommandManager = new RtxCommandManager(ctx,RtxApplication.GENERAL_PURPOSE);
        rtxCommandManager.setOnRtxCommandManagerListener(this);
    }

    /**
     * Chooses the path from AppManager.isAppConnectedToServer(). The server path sends only the
     * application and ignores startNumber; the direct path sends only startNumber. Either way a
     * log entry is written with level 4, and the direct-path entry includes the current CDom's IP
     * address and serial number.
     */
    public void getRtx(int startNumber,RtxApplication application) throws IOException, JSONException {
        AppManager.getInstance();
        String operationString;
        if(AppManager.isAppConnectedToServer()) {
            rtxCommandManagerServer.getRtx(application);
            operationString = "OPERATION: Send GENERAL_BIDIR_RX_GET";
        } else {
            operationString = "OPERATION: Send GENERAL_BIDIR_RX_GET - SEND COMMAND TO: " +
                    " - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() +
                    " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
            rtxCommandManager.getRtx(startNumber);
        }
        AppManager.getInstance().setLogParam("THERMOREG OPERATION",operationString,4);
    }

    /**
     * Only three applications have a matching AppFunctions value. Any other returns null, which
     * callers must handle.
     */
    public static AppFunctions ConvertRtxApplicationToCdomAppFunction(RtxApplication rtxApplication) {
        switch (rtxApplication) {
            case THERMOREGULATION:
                return AppFunctions.THERMOREGULATIUON;
            case ROLLER:
                return AppFunctions.ROLLER;
            case DEHUMIDIFICATION:
                return AppFunctions.DEHUMIDIFICATION;
            default:return null;
        }
    }

    public void addRtx(Rtx rtx, RtxApplication application) throws IOException {
        rtxCommandManager.addRtx(rtx, application);
    }

    public void editRtx(Rtx oldRtx, Rtx newRtx, RtxApplication application) throws IOException {
        rtxCommandManager.setNewRtx(oldRtx,newRtx,application);
    }

    /**
     * The new and old RTX are passed to the command manager in the same order received: new first,
     * then old.
     */
    public void replaceRTx(Rtx newRtx, Rtx oldRtx, RtxApplication application) throws IOException {
        rtxCommandManager.replaceRtx(newRtx,oldRtx,application);
    }

    public void removeRtx(Rtx rtx,RtxApplication application) throws IOException {
        rtxCommandManager.removeRtx(rtx,application);
    }

    public void settingRtx(Rtx rtx,RtxApplication application) throws IOException {
        rtxCommandManager.settingRtx(rtx,application);
    }

    public void GetGeneralGetPassword(){
        rtxCommandManager.GetGeneralGetPassword();
    }

    /**
     * Reads the container cached by onRtxGetResponse, so it needs a completed get first. A match
     * requires the serial number, manufacturer and device type to all be equal (compared with ==).
     */
    public boolean rtxExists(long serialNumber, ManufacturerID manufacturerId, DeviceType deviceType) {
        for (Rtx rtx : rtxContainer.getRtx())
            if (rtx.getLongSerialNumber() == serialNumber && rtx.getManufacturerId() == manufacturerId && rtx.getDeviceType() == deviceType)
                return true;
        return false;
    }

    /**
     * Discovery, welcome, PIN-check and generic operation-error events have empty bodies and are
     * dropped here.
     */
    @Override
    public void onGeneralDiscoveryResponse(CPad cPad, boolean isUnknownCpad) {

    }

    @Override
    public void onGeneralDiscoveryEnd() {

    }

    @Override
    public void onGeneralWelcomeResponse() {

    }

    @Override
    public void onPinCheckResponse(PinCheckState pinCheckState) {

    }

    @Override
    public void onOperationErrorResponse(RecivedPacketError recivedPacketError, OperationCode operationCode) {

    }

    @Override
    public void onRtxGetResponse(RtxContainer rtxContainer) {
        // The container is cached before the listener is notified, so rtxExists already sees the
        // new list when the listener reacts.
        this.rtxContainer = rtxContainer;
        listener.onRtxGetResponse(rtxContainer);
    }

    @Override
    public void onRtxCompleteOperation() {
        listener.onRtxCompleteOperation();
    }

    /**
     * NACK, and the timeout and no-answer errors, reach the listener with a localized message and
     * code 0. Timeout and no-answer share the "no answer, retry" text. Any other error only ends
     * the app's wait state and does not call the listener.
     */
    @Override
    public void onRtxErrorResponse(RecivedPacketError recivedPacketError, OperationCode operationCode) {
        String errorString = "";
        switch (recivedPacketError) {
            case NACK_ERROR:
                errorString = ctx.getResources().getString(R.string.nack_command);
                listener.onRtxManagerError(errorString, 0);
                break;
            case CONNECTION_TIMEOUT:
            case NO_ANSWER:
                errorString = ctx.getResources().getString(R.string.no_cpad_answer) + ". " +
                        ctx.getResources().getString(R.string.retry);
                listener.onRtxManagerError(errorString, 0);
                break;
            default:
                AppManager.getInstance().endWaitOperationCompletion();
                break;
        }
    }

    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse recivedPacketResponse, OperationCode operationCode) {
        // The response object is converted to a String before forwarding, so the listener's Object
        // parameter always receives a String from here.
        listener.onGetGeneralGetPassword(recivedPacketResponse.getResponseObject().toString());
    }

    /**
     * Alarm events are ignored, and this class never calls the listener's onRtxGetAlarmsEnd.
     */
    @Override
    public void onRtxGetAlarms() {

    }

    @Override
    public void noNetworkConnection() {

    }

    @Override
    public void onServerResponseWithHistoricalData(String message) {

    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse recivedPacketResponse, OperationCode operationCode) {

    }

    @Override
    public void onGetInfo485PowerBar(RecivedPacketResponse recivedPacketResponse, OperationCode operationCode) {

    }

    @Override
    public void onWMBUSTestStarted() {

    }

    @Override
    public void onWMBUSTestEnd() {

    }
}
