/*
 * Fetches heat cost allocator and direct counter data from the remote CDOM web service and turns
 * the replies into listener callbacks. Request methods build a JSON body holding the serial number
 * and PIN from WcfRequest and post it through HTTPManager, tagged with an OperationCode that comes
 * back as param and selects the handling. Replies from both the HTTP path and the packet path hop
 * onto the UI thread of ctx, which must be an AppCompatActivity, before any listener is called.
 * The info reply fills heatAllocatorContainer, and counters replies then write uses into it, so
 * the list must be loaded before uses are requested.
 */
package it.dornelor.cdom.command_manager_server;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounterSubstitutionEventContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersAlarmContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocAlarmContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocUse;
import it.dornelor.cdom.command_manager.DirectCounterInterface;
import it.dornelor.cdom.command_manager.HeatAllocCommandManager;
import it.dornelor.cdom.command_manager.HeatAllocInterface;
import it.dornelor.cdom.command_manager.OperationManager;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.server_client.CDOMServerCommunicationStatus;
import it.dornelor.cdom.tools.server_client.CDOMServerConnectionStatus;
import it.dornelor.cdom.tools.server_client.HTTPManager;
import it.dornelor.cdom.tools.server_client.HttpRequestResult;
import it.dornelor.cdom.tools.server_client.WcfRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends OperationManager, which handles discovery and any packet operation code not matched here
 * and supplies the ctx and broadcastRequested fields.
 */
public class HeatAllocCommandManagerServer
        extends OperationManager
        implements HeatAllocInterface, HttpRequestResult, DirectCounterInterface {

    /**
     * Static, so the last listener set on any instance gets heat allocator callbacks for all
     * instances; it is called without null checks, so it must be set before any reply arrives.
     */
    private static OnHeatAllocOperationResponseListener listener;
    /**
     * Also static; only the successful DIRECT_CNTRS_GET_INFO server reply calls it.
     */
    private static HeatAllocCommandManager.OnDirectCounterOperationResponseListener directCounterOperationsListener;

    /**
     * Service paths joined with the host and an operation name to form the endpoint constants
     * below.
     */
    private final String HEAT_ALLOCS_SERVER_PREFIX = "/CdomHeatAllocWS.svc/rests/";
    private final String DIRECT_COUNTERS_SERVER_PREFIX = "/CdomDirectCountersWS.svc/rests/";

    private final String HEAT_ALLOCS_GET_INFO_URL       = "https://api.vendor.example" + HEAT_ALLOCS_SERVER_PREFIX + "HeatAllocGetInfo";
    private final String HEAT_ALLOCS_GET_CNTRS_URL      = "https://api.vendor.example" + HEAT_ALLOCS_SERVER_PREFIX + "HeatAllocGetCntrs";
    private final String HEAT_ALLOCS_GET_ALARMS_URL     = "https://api.vendor.example" + HEAT_ALLOCS_SERVER_PREFIX + "HeatAllocGetAlarms";
    private final String HEAT_ALLOCS_SET_HYST_CNTRS_URL = "https://api.vendor.example" + HEAT_ALLOCS_SERVER_PREFIX + "HeatAllocSetHystCntrs";

    private final String DIRECT_COUNTERS_GET_INFO_URL = "https://api.vendor.example" + DIRECT_COUNTERS_SERVER_PREFIX + "DirectCountersGetInfo";

    private final int MAX_HEAT_ALLOCS_FOR_REQUEST  = 0x08;
    private final int SET_NEW_DEVICE_TIMEOUT       = 1000;
    /**
     * Passed as the timeout to every post in this class, including the counters request.
     */
    private final int GET_INFO_TIMEOUT             = 30000;
    private final int GET_DEVICE_CNTRS_TIMEOUT     = 1000;
    private final int REMOVE_DEVICE_TIMEOUT        = 1000;
    private final int GET_HEAT_ALARMS_TIMEOUT      = 1000;



    /**
     * used in case of truncated uses received
     */
    private int truncatedHeatUsesCounter          = 1;
    /**
     * Together with the two counters, decides when a GET_CNTRS packet reply completes the merge;
     * while false, each reply completes it at once.
     */
    private boolean truncatedHeatUses             = false;
    private int truncatedHeatUsesCounted          = 0;
    /**
     * Collects uses from packet replies; nothing in this class empties it, so entries from earlier
     * rounds are matched again.
     */
    private ArrayList<HeatAllocUse> heatUses      = new ArrayList<>();
    private DeviceOperation deviceOperation;
    /**
     * Allocator list shared by the info and counters handlers of both reply paths; counters
     * replies update its allocators in place.
     */
    private HeatAllocContainer heatAllocatorContainer;
    private DirectCountersContainer directCountersContainer;
    /**
     * Tells the GET_INFO packet handler which group a reply belongs to and which group a discovery
     * reply requests; starts at FIRST_GROUP.
     */
    private HeatAllocInterface.HeatAllcatorOffsetRequest allocatorGroupOffset = HeatAllcatorOffsetRequest.FIRST_GROUP;
    /**
     * Allocator ids in container order, rebuilt on each complete info packet reply and handed to
     * getHeatUses.
     */
    private int[] ids;

    /**
     * Stores the listener statically and also registers it with OperationManager, so general
     * callbacks reach the same object.
     */
    public void setOnDirectCounterOperationResponseListener(HeatAllocCommandManager.OnDirectCounterOperationResponseListener listener){

        HeatAllocCommandManagerServer.directCounterOperationsListener = listener;
        super.setOnGeneralOperationManagerResponseListener(listener);
    }

    public void setOnHeatAllocOperationResponseListener(OnHeatAllocOperationResponseListener listener) {
        HeatAllocCommandManagerServer.listener = listener;
        super.setOnGeneralOperationManagerResponseListener(listener);
    }

    public HeatAllocCommandManagerServer.OnHeatAllocOperationResponseListener getListener() {
        return listener;
    }

    public HeatAllocCommandManagerServer(Context context){
        super(context);
    }

    @Override
    public HeatAlloc createHeatHalloc(int serialNumber, String alias, ManufacturerID manufacturerId) {
        return new HeatAlloc(-1,serialNumber,alias,manufacturerId);
    }

    @Override
    public void getHeatAllocs(HeatAllcatorOffsetRequest selection) throws IOException, JSONException {

        WcfRequest request = new WcfRequest();

            JSONObject requestParam = new JSONObject();
            JSONArray serialNumbers = new JSONArray();
            requestParam.put("CdomSerialNumber", request.CdomSerialNumber);
            requestParam.put("Pin", request.Pin);
            requestParam.put("HeatAllocIds", serialNumbers);
            requestParam.put("AlarmPageSize", 20);
            requestParam.put("GetCounters",false);

            HTTPManager HTTPclient = new HTTPManager(HEAT_ALLOCS_GET_INFO_URL,this, ctx,OperationCode.HEAT_ALLOC_GET_INFO);
            HTTPclient.postHttpRequest(requestParam,GET_INFO_TIMEOUT);

    }

    @Override
    public void getHeatUses(int[] idList) throws IOException, JSONException {

        WcfRequest request = new WcfRequest();

            JSONObject requestParam = new JSONObject();
            JSONArray serialNumbers = new JSONArray();

            serialNumbers.put(idList[0]);

            requestParam.put("CdomSerialNumber", request.CdomSerialNumber);
            requestParam.put("Pin", request.Pin);
            requestParam.put("HeatAllocIds", serialNumbers);

            HTTPManager HTTPclient = new HTTPManager(HEAT_ALLOCS_GET_CNTRS_URL,this, ctx,OperationCode.HEAT_ALLOC_GET_CNTRS);
            HTTPclient.postHttpRequest(requestParam,GET_INFO_TIMEOUT);

    }

    @Override
    public void retrySend(OperationCode operationCodeError) {

    }

    @Override
    public void onPacketManagerResponse(final RecivedPacketResponse response) {

        /**
         * Execute all,changes to UI in the main thread
         */

        ((AppCompatActivity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (response.getError()) {
                    case NONE:

                        try {

                            switch (response.getOperationCode()) {
                                case GENERAL_DISCOVERY:

                                    // OperationManager processes discovery first, so the allocator
                                    // list is requested only after that handling finishes.
                                    HeatAllocCommandManagerServer.super.onPacketManagerResponse(response);

                                    /**
                                     * continue initialization
                                     */
                                    getHeatAllocs(allocatorGroupOffset);

                                    break;
                                case HEAT_ALLOC_SET_REMOVE_DEVICE:

                                    listener.onHeatAllocRemoved();

                                    break;
                                case HEAT_ALLOC_SET_UPDATE_DEVICE:

                                    listener.onHeatAllocEditedResponse();

                                    break;
                                case HEAT_ALLOC_SET_NEW_DEVICE:

                                    listener.onHeatAllocAddedResponse();

                                    break;
                                case HEAT_ALLOC_GET_INFO:

                                    HeatAllocContainer wcfHeatAllocList = (HeatAllocContainer) response.getResponseObject();

                                    // An empty list is passed on unchanged and ends handling; no
                                    // ids or uses are requested.
                                    if(wcfHeatAllocList.getHeatAllocs().size() == 0){
                                        listener.onHeatAllocListRetrived(wcfHeatAllocList);
                                        return;
                                    }

                                    // With a total of 12 and 8 allocators in a FIRST_GROUP reply,
                                    // the reply is stored and the second group requested, and the
                                    // merge waits for that reply; a SECOND_GROUP reply is appended
                                    // to the stored list, and a complete first reply replaces it.
                                    if(wcfHeatAllocList.getTotalAllocatorNumber() != wcfHeatAllocList.getHeatAllocs().size() && allocatorGroupOffset == HeatAllcatorOffsetRequest.FIRST_GROUP){

                                        heatAllocatorContainer = wcfHeatAllocList;
                                        getHeatAllocs(HeatAllcatorOffsetRequest.SECOND_GROUP);

                                        break;
                                    }else if(allocatorGroupOffset == HeatAllcatorOffsetRequest.SECOND_GROUP)
                                        heatAllocatorContainer.getHeatAllocs().addAll(wcfHeatAllocList.getHeatAllocs());
                                    else
                                        heatAllocatorContainer = wcfHeatAllocList;

                                    // The id array is sized from the merged container, so it
                                    // covers both groups when a second group was appended.
                                    ids = new int[heatAllocatorContainer.getHeatAllocs().size()];

                                    for (int i = 0; i < heatAllocatorContainer.getHeatAllocs().size(); i++) {
                                        ids[i] = heatAllocatorContainer.getHeatAllocs().get(i).getId();
                                    }

                                    // Clears the inherited broadcastRequested flag before the uses
                                    // request goes out.
                                    broadcastRequested = false;
                                    getHeatUses(ids);

                                    break;
                                case HEAT_ALLOC_GET_CNTRS:


                                    // The cast expects an ArrayList of HeatAllocUse; any other
                                    // type throws ClassCastException, which the catch below
                                    // reports as UNKNOWN.
                                    heatUses.addAll((ArrayList<HeatAllocUse>) response.getResponseObject());

                                    // Completes when truncation is off, or on the last expected
                                    // part: with truncatedHeatUses true and
                                    // truncatedHeatUsesCounter 3, the first two replies raise
                                    // truncatedHeatUsesCounted to 1 and 2, and the third meets 2 +
                                    // 1 == 3.
                                    if(truncatedHeatUses && truncatedHeatUses && ((truncatedHeatUsesCounted + 1) == truncatedHeatUsesCounter)
                                            || (truncatedHeatUses == false)){

                                        // Reset so the next round starts untruncated with the
                                        // counter back at 1.
                                        truncatedHeatUsesCounter = 1;
                                        truncatedHeatUsesCounted = 0;
                                        truncatedHeatUses = false;

                                        if(heatUses != null)
                                        for (HeatAlloc a: heatAllocatorContainer.getHeatAllocs()
                                        ) {
                                            // Matches allocator id against meter id; setUses runs
                                            // for each match, so the last matching entry in
                                            // heatUses wins.
                                            for (HeatAllocUse e: heatUses
                                            ) {
                                                if(a.getId() == e.getMeterId())
                                                    a.setUses(e);
                                            }
                                        }

                                        // An id of -1 means the whole container was updated,
                                        // unlike the server path, which passes the single
                                        // allocator's id.
                                        listener.onHeatUsesListRetrived(heatAllocatorContainer,-1);

                                    }else truncatedHeatUsesCounted++;

                                    break;
                                case HEAT_ALLOC_GET_ALARMS:

                                    listener.onHeatAllocGetAlarms((HeatAllocAlarmContainer) response.getResponseObject());

                                    break;
                                case HEAT_ALLOC_SET_HYST_CNTRS:

                                    break;
                                case DIRECT_CNTRS_GET_INFO:

                                    break;
                                default:

                                    HeatAllocCommandManagerServer.super.onPacketManagerResponse(response);

                                    break;
                            }

                        } catch (Exception e) {

                            // Any exception above, including IOException or JSONException from the
                            // follow-up requests, ends as an UNKNOWN error carrying the operation
                            // code.
                            listener.onHeatAllocOperationErrorResponse(RecivedPacketError.UNKNOWN, response.getOperationCode());

                        }

                        break;
                    case CONNECTION_TIMEOUT:

                        // Timeouts go to retrySend with the failed operation code instead of to
                        // the listener.
                        retrySend(response.getOperationCode());

                        break;
                    case NO_WIFI:

                        // No network is reported through the inherited noNetworkConnection
                        // callback, not the error callback.
                        listener.noNetworkConnection();

                        break;
                    default:

                        listener.onHeatAllocOperationErrorResponse(response.getError(), response.getOperationCode());

                        break;
                }

            }
        });


    }

    @Override
    public void removeDevice(HeatAlloc removedHeatAlloc) throws IOException {

    }

    @Override
    public void setNewDevice(HeatAlloc newHeatAlloc) throws IOException {

    }

    @Override
    public void editHeatAlloc(HeatAlloc oldHeatAlloc, HeatAlloc newHeatAlloc) throws IOException {

    }

    @Override
    public void replaceHeatAlloc(HeatAlloc oldHeatAlloc, HeatAlloc newHeatAlloc) throws IOException {

    }

    @Override
    public void getHeatAlarms() throws IOException {

    }

    @Override
    public void getDirectHeatAllocAlarms() throws IOException {

    }

    @Override
    public void removeDirectCounterAlarms() throws IOException {

    }

    @Override
    public void removeHeatAlarms() throws IOException {

    }

    @Override
    public void setNewDirectCounter(DirectCounter counterToAdd) throws IOException {

    }

    @Override
    public void editDirectCounter(DirectCounter oldDirectCounter, DirectCounter newDirectCounter) throws IOException {

    }

    @Override
    public DirectCounter createDirectCounter(int serialNumber, String alias, ManufacturerID manufacturerId, DeviceType deviceType, DirectCounter.enConsolidationMode consolidationMode, String encryptionKey, DirectCounter.enEncryptionType encryptionType) {

        return null;
    }

    @Override
    public void replaceDirectCounter(DirectCounter oldDirectCounter, DirectCounter newDirectCounter) throws IOException {

    }

    @Override
    public void removeDirectCounter(DirectCounter counteToRemove) throws IOException {

    }

    @Override
    public void getDirectCounterAllocUses(DirectCntrsRequestAndResponse historicalRequest) throws IOException {

    }

    /**
     * Posts a direct counters info request with a page size of 50, ClearBuffer false and the
     * caller's GetAllCounters flag; an exception while building or posting is caught here, so the
     * caller gets neither an exception nor a callback.
     */
    @Override
    public void getDirectCounterAllocs(boolean getAllCounter) throws IOException, InterruptedException {

        try {

            WcfRequest request = new WcfRequest();


            JSONObject requestParam = new JSONObject();
            requestParam.put("CdomSerialNumber", request.CdomSerialNumber);
            requestParam.put("ClearBuffer", false);
            requestParam.put("Pin", request.Pin);
            requestParam.put("PageSize", 50);
            requestParam.put("GetAllCounters", getAllCounter);

            HTTPManager HTTPclient = new HTTPManager(DIRECT_COUNTERS_GET_INFO_URL,this, ctx,OperationCode.DIRECT_CNTRS_GET_INFO);
            HTTPclient.postHttpRequest(requestParam,GET_INFO_TIMEOUT);

        } catch (Exception e) {

        }
    }

    @Override
    public void onHttpRequestResult(final int code,final JSONObject response,final Object param) {

        /**
         * Execute all,changes to UI in the main thread
         */

        ((AppCompatActivity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CDOMServerCommunicationStatus communicationStatus = null;
                CDOMServerConnectionStatus connectionStatus;
                OperationCode operationCode = (OperationCode) param;
                String log = "";
                Gson gson;

                try {

                    gson = new Gson();
                    communicationStatus = gson.fromJson(response.getString("communicationStatus"), CDOMServerCommunicationStatus.class);
                    connectionStatus = gson.fromJson(response.getString("connectionStatus"), CDOMServerConnectionStatus.class);

                    // generate the operation log ...
                    log = "OPERATION: received command " + operationCode + " from SERVER - CONNECTION STATUS = " + connectionStatus + " - COMMUNICATION STATUS = " + communicationStatus;

                    // Only branches that break out of this switch reach the log write below;
                    // successful and historical replies return early without logging.
                    switch (connectionStatus) {

                        case FAILED_TO_CONNECT:

                            // getBoolean throws when HasHistory is absent, turning a connection
                            // failure into an UNKNOWN error through the catch.
                            boolean hasHistory = response.getBoolean("HasHistory");

                            // With an UNDEFINED communication status and stored history, the
                            // server's saved data is shown in place of a failure, its date
                            // formatted as dd/MM/yyyy HH:mm:ss; only HEAT_ALLOC_GET_INFO uses it,
                            // and other codes return with no callback.
                            if (communicationStatus == CDOMServerCommunicationStatus.UNDEFINED && hasHistory) {

                                String historicalDateTime = Utils.convertDateToLocale(response.getString("HistoryDate"), "dd/MM/yyyy HH:mm:ss");

                                switch (operationCode) {
                                    case HEAT_ALLOC_GET_INFO:

                                        heatAllocatorContainer = gson.fromJson(response.getString("HeatAllocContainer"), HeatAllocContainer.class);

                                        listener.onHeatAllocListRetrived(heatAllocatorContainer);

                                        listener.onServerResponseWithHistoricalData(historicalDateTime);

                                        break;
                                    default:
                                        break;
                                }

                                return;
                            } else {
                                listener.onServerRequestFailure(RecivedPacketError.FAILED_TO_CONNECT, operationCode);
                            }

                            break;

                        case CONNECTION_ESTABLISHED:
                        case UNDEFINED:

                            // Success needs both the SUCCESS status and HTTP code 200; anything
                            // else is mapped to an error below.
                            if (communicationStatus == CDOMServerCommunicationStatus.SUCCESS && code == 200) {

                                switch (operationCode) {

                                case HEAT_ALLOC_GET_CNTRS:


                                    // Only the first element is read, matching getHeatUses, which
                                    // asks for one id.
                                    JSONArray responseUses = (JSONArray) response.getJSONArray("HeatAlloc");
                                    Object object = responseUses.get(0);

                                    HeatAlloc heatAlloc = gson.fromJson(object.toString(), HeatAlloc.class);

                                    // Needs a container from an earlier info reply holding an
                                    // allocator with this id; otherwise a NullPointerException
                                    // escapes, since only JSONException is caught.
                                    HeatAlloc curHeatAlloc = heatAllocatorContainer.getHeatAllocFromArrayListById(heatAlloc.getId());

                                    curHeatAlloc.setUses(heatAlloc.getUses());

                                    listener.onHeatUsesListRetrived(heatAllocatorContainer, curHeatAlloc.getId());


                                    break;
                                case HEAT_ALLOC_GET_INFO:

                                    // Replaces the whole container, dropping uses set on the
                                    // previous one by earlier counters replies.
                                    heatAllocatorContainer = gson.fromJson(response.getString("HeatAllocContainer"), HeatAllocContainer.class);

                                    listener.onHeatAllocListRetrived(heatAllocatorContainer);

                                    break;
                                case DIRECT_CNTRS_GET_INFO:

                                    directCountersContainer = gson.fromJson(response.getString("DirectCountersContainer"), DirectCountersContainer.class);

                                    // The flag is read back from the reply, not from the request
                                    // argument, and passed to the direct counter listener.
                                    boolean getAllCounter = response.getBoolean("GetAllCounters");

                                    directCounterOperationsListener.onDirectCountersUsesListRetrived(directCountersContainer, getAllCounter);

                                    break;
                                default:
                                    break;
                            }

                            return;
                        } else {

                            // NACK maps to NACK_ERROR and WRONG_PIN to INVALID_PIN; any other
                            // status, or a SUCCESS status with a code other than 200, maps to
                            // NO_ANSWER.
                            if (communicationStatus == CDOMServerCommunicationStatus.NACK) {
                                listener.onHeatAllocOperationErrorResponse(RecivedPacketError.NACK_ERROR, (OperationCode) param);
                            } else if (communicationStatus == CDOMServerCommunicationStatus.WRONG_PIN) {
                                listener.onHeatAllocOperationErrorResponse(RecivedPacketError.INVALID_PIN, (OperationCode) param);
                            } else
                                listener.onHeatAllocOperationErrorResponse(RecivedPacketError.NO_ANSWER, (OperationCode) param);
                        }

                        break;
                    }

                    // Written only for failure outcomes, since every success path returned above.
                    AppManager.getInstance().setLogParam("THERMOREG OPERATION", log, 4);


                } catch (JSONException e) {

                    // Keeps whatever log text was built before the failure; it is still empty if
                    // the status fields themselves failed to parse.
                    log = log + " - EXCEPTION = " + e.getMessage();

                    AppManager.getInstance().setLogParam("THERMOREG OPERATION", log, 6);

                    listener.onHeatAllocOperationErrorResponse(RecivedPacketError.UNKNOWN, (OperationCode) param);

                }
            }
        });
    }

    @Override
    public void onHttpRequestResult(int code, String response, Object param) {

    }

    /**
     * Reports transport failures as NO_ANSWER on the calling thread, without the UI-thread hop
     * used for replies with a body.
     */
    @Override
    public void onHttpRequestFailureResult(int code, Object param) {

        listener.onServerRequestFailure(RecivedPacketError.NO_ANSWER, (OperationCode) param);

    }

    /**
     * Heat allocator result callbacks; calls from this class arrive on the UI thread, except
     * onServerRequestFailure when reached from onHttpRequestFailureResult.
     */
    public interface OnHeatAllocOperationResponseListener
            extends OnOperationManagerResponseListener {

        /**
         * heatAllocId is -1 after a merged packet reply, or the id of the single updated allocator
         * after a server reply.
         */
        void onHeatUsesListRetrived(HeatAllocContainer wcfHeatUses, int heatAllocId);

        void onHeatAllocRemoved();

        void onHeatAllocAddedResponse();

        void onHeatAllocEditedResponse();

        void onHeatAllocListRetrived(HeatAllocContainer heatAllocContainer);

        void onHeatAllocGetAlarms(HeatAllocAlarmContainer alarmContainer);

        void onHeatAllocOperationErrorResponse(RecivedPacketError error, OperationCode operationCode);

        void onServerRequestFailure(RecivedPacketError error, OperationCode operationCode);
    }

    public interface OnDirectCounterOperationResponseListener
            extends OnOperationManagerResponseListener {

        void onDirectCounterGetAlarms(DirectCountersAlarmContainer alarmContainer);

        void onDirectCountersListRetrieved(DirectCountersContainer packet);

        void onDirectCounterGetSubstitutionEvents(DirectCounterSubstitutionEventContainer substitutionEvents);

        void onDirectCounterHystoricalResponse(HashMap<DirectCounter.enConsolidationMode,HashMap<Integer, ArrayList<Integer>>> historicalList,DirectCntrsRequestAndResponse historicalRequest);

        void onDirectAllocOperationErrorResponse(RecivedPacketError error, OperationCode code);

        void onDirectCounterSetInstallationResponse();

        void onDirectAllocRemoved();

        void onDirectCountersUsesListRetrived(DirectCountersContainer wcfDirectCounters);

        void onDirectCountersEditedResponse();

    }
}
