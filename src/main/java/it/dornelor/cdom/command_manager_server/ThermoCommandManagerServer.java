/*
 * Sends thermoregulation requests for one CDOM unit to a remote web service as JSON POSTs, and
 * passes the parsed replies to a listener on the UI thread. Each request method builds a JSON body
 * with the CdomSerialNumber and Pin of a fresh request object, adds its own fields, and posts it
 * through HTTPManager with an OperationCode as the tag and the shared timeout. HTTPManager reports
 * back through onHttpRequestResult, which switches on connection status, communication status,
 * HTTP code and that tag. From there it parses a container for the listener, chains a follow-up
 * request, or reports an error. The listener must be set before the first reply arrives, and the
 * context must be an AppCompatActivity, because the reply path uses both.
 */
package it.dornelor.cdom.command_manager_server;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.GeneralThermoZonesParams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValveAlarmContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneParams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.command_manager.OnThermoCommandManagerListener;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.ThermoMode;
import it.dornelor.cdom.tools.server_client.CDOMServerCommunicationStatus;
import it.dornelor.cdom.tools.server_client.CDOMServerConnectionStatus;
import it.dornelor.cdom.tools.server_client.HTTPManager;
import it.dornelor.cdom.tools.server_client.HttpRequestResult;
import it.dornelor.cdom.tools.server_client.WcfRequest;
import it.dornelor.cdom.tools.server_client.thermoreg.ThermoregGetProfilesRequest;
import it.dornelor.cdom.tools.server_client.thermoreg.ThermoregSetSeasonRequest;
import it.dornelor.cdom.tools.server_client.thermoreg.ThermoregSetWorkingModeRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThermoCommandManagerServer extends OperationManagerServer implements HttpRequestResult{
    /**
     * Receives every parsed reply, error and failure from this class; it is also registered with
     * the base class in setOnThermoCommandManagerListener.
     */
    private OnThermoCommandManagerListener listener=null;
    /**
     * Appended to the host in most endpoint constants below to form the REST path.
     */
    private final String THERMOREG_SERVER_PREFIX = "/CDomWS.svc/rests/";
    private final String THERMOREG_GET_INFO_URL = "https://thermo-server.example" + THERMOREG_SERVER_PREFIX + "ThermoregGetInfo";
    private final String THERMOREG_GET_PARAMS_URL = "https://thermo-server.example";
    private final String THERMOREG_SET_ZONES_PARAMS_URL = "https://thermo-server.example" + THERMOREG_SERVER_PREFIX + "ThermoregSetZonesParms";   //metodo post
    private final String THERMOREG_SET_COMMAND_URL = "https://thermo-server.example";
    private final String THERMOREG_SET_WORKING_MODE_URL = "https://thermo-server.example" + THERMOREG_SERVER_PREFIX + "ThermoregSetWorkingMode";
    private final String THERMOREG_SET_SEASON_URL = "https://thermo-server.example" + THERMOREG_SERVER_PREFIX + "ThermoregSetSeason";
    private final String THERMOREG_GET_PROFILES_URL = "https://thermo-server.example" + THERMOREG_SERVER_PREFIX + "ThermoregGetProfiles";
    private final String THERMOREG_SET_PROFILES_URL = "https://thermo-server.example" + THERMOREG_SERVER_PREFIX + "ThermoregSetProfilesSource";
    private final String THERMOREG_GET_VALVE_INFO_URL = "https://thermo-server.example" + THERMOREG_SERVER_PREFIX + "ThermoregGetValveInfo";
    private final String THERMOREG_GET_VALVE_ALARMS_URL = "https://thermo-server.example" + THERMOREG_SERVER_PREFIX + "ThermoregGetValveAlarms";
    private final String THERMOREG_VALVE_SET_REQUEST = "https://thermo-server.example" + THERMOREG_SERVER_PREFIX + "GeneralSetRequest";
    /**
     * Passed unchanged as the timeout argument of every postHttpRequest call in this class.
     */
    private final int THERMOREG_GENERAL_TIMEOUT = 20000;
    public static final int MAX_VALVES_AVAILABLE = 16;
    /***
     * Parametri di supporto per request completa
     */
    private float t3Summer, t3Winter;
    /**
     * Like t3Summer and t3Winter, this is cached by setZonesParams from its latest call.
     */
    private boolean antiFreezeEnabled;
    private RadioDevice oldZone;
    private int valvesGroup;


    /**
     * Zone of the latest getProfiles, getValveInfo or getRadioValveAlarms call, reset to 0 by
     * addZone; the THERMOREG_SET_REMOVE_VALVE reply branch reads it to request fresh valve info
     * for that zone.
     */
    private int zoneId;

    private RadioDevice newZone;
    private ThermoMode newThermoMode;
    /**
     * Replaced by each successful or historical THERMOREG_GET_INFO reply before it is handed to
     * the listener.
     */
    private ThermoZonesContainer container;
    private List<ThermoZoneParams> zonesParams;
    private List<RadioValve> valves = new ArrayList<>();

    /**
     * The context is later cast to AppCompatActivity to post replies with runOnUiThread, so any
     * other Context type fails at the first reply.
     */
    public ThermoCommandManagerServer(Context context){
        super(context);
    }

    /**
     * Keeps a typed reference for the thermo callbacks and also hands the same object to the base
     * class, so both layers report to one listener.
     */
    public void setOnThermoCommandManagerListener(OnThermoCommandManagerListener listener){
        this.listener = listener;
        super.setOnGeneralOperationManagerResponseListener(listener);
    }

    /**
     * Sends only the serial number and PIN. The reply is handled in the THERMOREG_GET_INFO branch,
     * and this method is also called from the reply handler after GENERAL_DISCOVERY and
     * THERMOREG_SET_WORKING_MODE.
     */
    public void getInfo() throws IOException, JSONException {
        //Generate Request
        WcfRequest wcfRequest = new WcfRequest();
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        jsonObjectParam.put("Pin", wcfRequest.Pin);

        //Generate Server Request
        new HTTPManager(  THERMOREG_GET_INFO_URL, this, ctx,OperationCode.THERMOREG_GET_INFO).postHttpRequest(jsonObjectParam,THERMOREG_GENERAL_TIMEOUT);
    }

    public void getParams() throws IOException {
        List<String> strings=new ArrayList<>();
    }


    /**
     * Stores the new device, clears oldZone and resets zoneId to 0, then forwards to
     * setNewTempReader with a null old device.
     */
    public void addZone(RadioDevice radioDevice) throws IOException {
        this.newZone=radioDevice;
        zoneId=0;
        oldZone=null;
        setNewTempReader(newZone,oldZone);
    }

    public void removeZone(int zoneId) throws IOException {
    }

    /**
     * Unlike replaceZone, this stores both devices in the newZone and oldZone fields before
     * forwarding.
     */
    public void replaceZoneThermometer(RadioDevice newDevice, RadioDevice oldDevice) throws IOException {
        this.newZone=newDevice;
        this.oldZone=oldDevice;
        setNewTempReader(newZone,oldZone);
    }

    /**
     * The parameter order is old then new, but setNewTempReader takes new then old, so the
     * arguments are swapped on the call; no fields are updated here.
     */
    public void replaceZone(RadioDevice oldDevice, RadioDevice newDevice) throws IOException {
        setNewTempReader(newDevice,oldDevice);
    }

    private void setNewTempReader(RadioDevice radioDevice, RadioDevice oldDevice) throws IOException {

    }

    /**
     * Caches the arguments in fields and then posts them. The reply goes to
     * onThermoGenericSetResponse through the THERMOREG_SET_ZONES_PARMS branch.
     */
    public void setZonesParams(List<ThermoZoneParams> zonesParams, float t3W, float t3S, boolean antiFreezeSet) throws IOException, JSONException {
        this.t3Summer=t3S;
        this.t3Winter=t3W;
        this.zonesParams=zonesParams;
        this.antiFreezeEnabled=antiFreezeSet;
        WcfRequest wcfRequest = new WcfRequest();
        Gson gson = new Gson();
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        jsonObjectParam.put("Pin", wcfRequest.Pin);
        // Gson turns the list into JSON text first, so ThermoZonesParams travels as a string value
        // inside the body rather than as a nested array.
        jsonObjectParam.put("ThermoZonesParams", gson.toJson(zonesParams));
        jsonObjectParam.put("T3Winter", t3W);
        jsonObjectParam.put("T3Summer", t3S);
        // The two floats and the boolean are put as plain JSON values, unlike the list above.
        jsonObjectParam.put("AntiFreezeEnabled", antiFreezeSet);
        //Generate Server Request
        new HTTPManager(  THERMOREG_SET_ZONES_PARAMS_URL, this, ctx,OperationCode.THERMOREG_SET_ZONES_PARMS).postHttpRequest(jsonObjectParam,THERMOREG_GENERAL_TIMEOUT);

    }

    public void setGeneralParams(GeneralThermoZonesParams params){
        List<String> strings=new ArrayList<>();
    }

    public void getAlarms(){
        List<String> strings=new ArrayList<>();
    }

    /**
     * The zone id is sent as given here, without the minus-one shift that getValveInfo applies.
     */
    public void getProfiles(int zoneId) throws IOException, JSONException {
        this.zoneId=zoneId;
        //Generate Request
        ThermoregGetProfilesRequest wcfRequest = new ThermoregGetProfilesRequest();
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        jsonObjectParam.put("Pin", wcfRequest.Pin);
        jsonObjectParam.put("ZoneID", zoneId);
        new HTTPManager(  THERMOREG_GET_PROFILES_URL, this, ctx,OperationCode.THERMOREG_GET_PROFILES).postHttpRequest(jsonObjectParam,THERMOREG_GENERAL_TIMEOUT);

    }

    /**
     * ThermoregGetProfilesRequest is used only to supply the serial number and PIN. The container
     * travels as Gson text under the lower-case key thermoProfilesContainer, and the reply goes to
     * onThermoGenericSetResponse.
     */
    public void setProfiles(ThermoProfilesContainer profilesContainer) throws IOException, JSONException {
        //Generate Request
        ThermoregGetProfilesRequest wcfRequest = new ThermoregGetProfilesRequest();
        Gson gson = new Gson();
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        jsonObjectParam.put("Pin", wcfRequest.Pin);
        jsonObjectParam.put("thermoProfilesContainer", gson.toJson(profilesContainer));
        new HTTPManager(  THERMOREG_SET_PROFILES_URL, this, ctx,OperationCode.THERMOREG_SET_PROFILES).postHttpRequest(jsonObjectParam,THERMOREG_GENERAL_TIMEOUT);

    }

    /**
     * Stores the caller's id before shifting it, so the follow-up in the
     * THERMOREG_SET_REMOVE_VALVE branch calls this method with the unshifted value and the shift
     * happens only once.
     */
    public void getValveInfo(int zoneId) throws IOException, JSONException {
        this.zoneId=zoneId;
        //Generate Request
        WcfRequest wcfRequest = new WcfRequest();
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        jsonObjectParam.put("Pin", wcfRequest.Pin);
        // For example, zoneId 3 is stored as 3 and sent as ZoneID 2.
        jsonObjectParam.put("ZoneID", zoneId-1); //il CDOM ha MESSO A 0 per ZoneID= 1
        new HTTPManager(  THERMOREG_GET_VALVE_INFO_URL, this, ctx,OperationCode.THERMOREG_GET_VALVE_INFO).postHttpRequest(jsonObjectParam,THERMOREG_GENERAL_TIMEOUT);
    }

    /**
     * Identifies the valve by the raw device type, serial number and raw manufacturer id, and
     * passes operationRequest through as an integer. The GENERAL_SET_REQUEST tag routes the reply
     * to onThermoGenericSetResponse.
     */
    public void ValveCommandRequest(RadioValve valve, int operationRequest) throws IOException, JSONException {
        this.zoneId = zoneId;
        //Generate Request
        WcfRequest wcfRequest = new WcfRequest();
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        jsonObjectParam.put("Pin", wcfRequest.Pin);
        jsonObjectParam.put("ThermoValveDeviceType", DeviceType.getRawValue(valve.getDeviceType()));
        jsonObjectParam.put("ThermoValveSn", valve.getSerialNumber());
        jsonObjectParam.put("ThermoValveManufacturerId", ManufacturerID.getRawValue(valve.getManufacturerId()));
        jsonObjectParam.put("ThermoValveOperationRequest", operationRequest);
        new HTTPManager(  THERMOREG_VALVE_SET_REQUEST, this, ctx,OperationCode.GENERAL_SET_REQUEST).postHttpRequest(jsonObjectParam,THERMOREG_GENERAL_TIMEOUT);
    }

    public void addRadioValve(RadioValve radioValve) throws IOException {
        setNewValve(null,radioValve);
    }

    public void removeRadiovalve(RadioValve radioValve) throws IOException {
    }

    public void replaceRadioValve(RadioValve oldValve, RadioValve newValve) throws IOException {
        setNewValve(oldValve,newValve);
    }

    public void setNewValve(RadioValve oldValve, RadioValve newValve) throws IOException {
    }

    public void setZoneName(int zoneId, String zoneName) throws IOException {
     }

    /**
     * The whole container is sent as Gson text. On success the reply handler does not report a
     * generic set; it waits and calls getInfo, so the listener receives the updated zones through
     * onThermoGetInfoResponse.
     */
    public void setWorkingMode(ThermoZonesContainer container) throws IOException, JSONException, ClassNotFoundException {
        //Generate Request
        ThermoregSetWorkingModeRequest wcfRequest = new ThermoregSetWorkingModeRequest();
        Gson gson = new Gson();
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        jsonObjectParam.put("Pin", wcfRequest.Pin);
        jsonObjectParam.put("ThermoZonesContainer", gson.toJson(container));
        //Generate Server Request
        new HTTPManager(  THERMOREG_SET_WORKING_MODE_URL, this, ctx,OperationCode.THERMOREG_SET_WORKING_MODE).postHttpRequest(jsonObjectParam,THERMOREG_GENERAL_TIMEOUT);
    }


    public void setSeason(SeasonName season) throws IOException, JSONException {
        //Generate Request
        ThermoregSetSeasonRequest wcfRequest = new ThermoregSetSeasonRequest();
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        jsonObjectParam.put("Pin", wcfRequest.Pin);
        // WINTER is sent as 0 and SUMMER as 1; a constant not matched here leaves the Season key
        // out of the body, and the request is still posted.
        switch (season){
            case WINTER:
                jsonObjectParam.put("Season", 0);
                break;
            case SUMMER:
                jsonObjectParam.put("Season", 1);
                break;
        }
        //Generate Server Request
        new HTTPManager(  THERMOREG_SET_SEASON_URL, this, ctx,OperationCode.THERMOREG_SET_SEASON).postHttpRequest(jsonObjectParam,THERMOREG_GENERAL_TIMEOUT);
    }

    public void moveRadioValve(RadioValve radioValve, int valvesGroup){
        List<String> strings=new ArrayList<>();
    }

    /**
     * Sends the zone id unshifted and stores it in zoneId. The reply is parsed by
     * SetRadioValvesEventAlarmsFromJSONObjectResponse.
     */
    public void getRadioValveAlarms(int zoneId) throws JSONException, UnsupportedEncodingException {
        List<String> strings=new ArrayList<>();
        this.zoneId = zoneId;
        //Generate Request
        WcfRequest wcfRequest = new WcfRequest();
        JSONObject jsonObjectParam = new JSONObject();
        jsonObjectParam.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        jsonObjectParam.put("Pin", wcfRequest.Pin);
        jsonObjectParam.put("ZoneID", zoneId);

        //Generate Server Request
        new HTTPManager(  THERMOREG_GET_VALVE_ALARMS_URL, this, ctx,OperationCode.THERMOREG_GET_VALVE_ALARMS).postHttpRequest(jsonObjectParam,THERMOREG_GENERAL_TIMEOUT);
    }

    @Override
    public void onHttpRequestResult(int responseCode, String result, Object tag) {
        OperationCode operationCode = (OperationCode)tag;

    }


    /**
     * All handling runs inside runOnUiThread, so listener callbacks and the chained requests start
     * on the UI thread; the tag is the OperationCode passed to HTTPManager when the request was
     * built.
     */
    @Override
    public void onHttpRequestResult(final int responseCode, JSONObject result, Object tag) {
        final OperationCode operationCode = (OperationCode)tag;
        ((AppCompatActivity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String debugString = "";
                try {
                    Gson gson = new Gson();
                    // Both statuses arrive as strings that Gson maps to enums. A missing key
                    // throws JSONException, which the catch below reports as UNKNOWN.
                    CDOMServerCommunicationStatus communicationStatus = gson.fromJson(result.getString("communicationStatus"), CDOMServerCommunicationStatus.class);
                    CDOMServerConnectionStatus connectionStatus = gson.fromJson(result.getString("connectionStatus"), CDOMServerConnectionStatus.class);
                    // The log text is built before the checks so that every catch block below can
                    // append the exception message to it.
                    debugString = "OPERATION: received command " + operationCode + " from SERVER - ";
                    debugString  += "CONNECTION STATUS = "+ connectionStatus + " - COMMUNICATION STATUS = " + communicationStatus;
                    // An UNDEFINED connection status is handled exactly like an established
                    // connection.
                    switch(connectionStatus){
                        case UNDEFINED:
                        case CONNECTION_ESTABLISHED:
                            // A reply counts as successful only when the communication status is
                            // SUCCESS and the HTTP code is exactly 200.
                            if(communicationStatus == CDOMServerCommunicationStatus.SUCCESS && responseCode==200){
                                switch(operationCode){
                                    // A discovery reply is not passed on; it chains straight into
                                    // getInfo.
                                    case GENERAL_DISCOVERY:
                                        getInfo();
                                        break;
                                    case THERMOREG_GET_INFO:
                                        container = gson.fromJson(result.getString("ThermoZonesContainer"), ThermoZonesContainer.class);
                                        listener.onThermoGetInfoResponse(container);
                                        break;
                                    case THERMOREG_GET_PROFILES:
                                        ThermoProfilesContainer thermoProfilesContainer = gson.fromJson(result.getString("ThermoProfilesContainer"), ThermoProfilesContainer.class);
                                        listener.onThermoGetProfileResponse(thermoProfilesContainer);
                                        break;
                                    case THERMOREG_SET_WORKING_MODE:
                                        // Waits 400 ms on the UI thread before asking for info
                                        // again; an interruption ends in the InterruptedException
                                        // catch and is reported as UNKNOWN.
                                        Thread.sleep(400);
                                        getInfo();
                                        break;
                                    case THERMOREG_SET_NEW_TEMP_READER:
                                    case THERMOREG_SET_REMOVE_TEMP_READER:
                                    case THERMOREG_SET_SEASON:
                                    case THERMOREG_SET_NEW_VALVE:
                                    case THERMOREG_SET_ZONES_PARMS:
                                    case THERMOREG_SET_PROFILES:
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    // Re-reads valve info for the zone stored by the latest
                                    // zone-based request, so the listener sees the list after the
                                    // removal.
                                    case THERMOREG_SET_REMOVE_VALVE:
                                        getValveInfo(zoneId);
                                        break;
                                    case THERMOREG_GET_VALVE_INFO:
                                        ThermoRadioValveContainer thermoRadioValveContainer = gson.fromJson(result.getString("ThermoRadioValveContainer"), ThermoRadioValveContainer.class);
                                        // Fills in each valve's active-alarm bitmask on the
                                        // container before the listener gets it.
                                        SetRadioValvesActiveAlarmsFromContainer(thermoRadioValveContainer);
                                        listener.onThermoGetValvesInfoResponse(thermoRadioValveContainer);
                                        break;
                                    case THERMOREG_GET_VALVE_ALARMS:
                                        RadioValveAlarmContainer radioValveAlarmContainer = SetRadioValvesEventAlarmsFromJSONObjectResponse(result);
                                        listener.onThermoGetValvesAlarms(radioValveAlarmContainer);
                                        break;
                                    case GENERAL_SET_REQUEST:
                                        listener.onThermoGenericSetResponse();
                                        break;
                                }
                                // successful responses are not logged
                                return;
                            }else{
                                // For example, SUCCESS with HTTP 500 falls through to NO_ANSWER,
                                // as does any status other than NACK and WRONG_PIN.
                                if(communicationStatus == CDOMServerCommunicationStatus.NACK){
                                    listener.onThermoErrorResponse(RecivedPacketError.NACK_ERROR,(OperationCode)tag);
                                }else if(communicationStatus == CDOMServerCommunicationStatus.WRONG_PIN){
                                    listener.onThermoErrorResponse(RecivedPacketError.INVALID_PIN,(OperationCode)tag);
                                }else{
                                    listener.onThermoErrorResponse(RecivedPacketError.NO_ANSWER,(OperationCode)tag);
                                }
                            }
                            break;
                        case FAILED_TO_CONNECT:
                            boolean hasHistory = false;
                            // A reply without HasHistory is treated as having no stored data.
                            if(result.has("HasHistory"))
                                hasHistory = result.getBoolean("HasHistory");
                            // When the CDOM could not be reached but stored data exists, the three
                            // read operations deliver that data and then its date. Every other
                            // operation, set commands included, is reported as FAILED_TO_CONNECT.
                            if(communicationStatus == CDOMServerCommunicationStatus.UNDEFINED && hasHistory){
                                // Converted once and passed to onServerResponseWithHistoricalData
                                // after the data callback, so the listener receives the data
                                // before its date.
                                String historyDate = Utils.convertDateToLocale(result.getString("HistoryDate"),"dd/MM/yyyy HH:mm:ss");
                                switch(operationCode){
                                    case THERMOREG_GET_INFO:
                                        container = gson.fromJson(result.getString("ThermoZonesContainer"), ThermoZonesContainer.class);
                                        listener.onThermoGetInfoResponse(container);
                                        listener.onServerResponseWithHistoricalData(historyDate);
                                        break;
                                    case THERMOREG_GET_PROFILES:
                                        ThermoProfilesContainer thermoProfilesContainer = gson.fromJson(result.getString("ThermoProfilesContainer"), ThermoProfilesContainer.class);
                                        listener.onThermoGetProfileResponse(thermoProfilesContainer);
                                        listener.onServerResponseWithHistoricalData(historyDate);
                                        break;
                                    // Unlike the live branch, the historical valve container is
                                    // passed on without active alarm bits filled in.
                                    case THERMOREG_GET_VALVE_INFO:
                                        ThermoRadioValveContainer thermoRadioValveContainer = gson.fromJson(result.getString("ThermoRadioValveContainer"), ThermoRadioValveContainer.class);
                                        listener.onThermoGetValvesInfoResponse(thermoRadioValveContainer);
                                        listener.onServerResponseWithHistoricalData(historyDate);
                                        break;
                                    default:
                                        listener.onThermoErrorResponse(RecivedPacketError.FAILED_TO_CONNECT, operationCode);
                                }
                                // historical data responses are not logged
                                return;
                            } else {
                                listener.onThermoErrorResponse(RecivedPacketError.FAILED_TO_CONNECT, (OperationCode) tag);
                            }
                            break;
                    }
                    // Only the error paths reach this point, along with any connection status not
                    // handled by the switch, which is logged with no listener call.
                    AppManager.getInstance().setLogParam("THERMOREG OPERATION",debugString,  Log.INFO);
                } catch (IOException e) {
                    // All three catch blocks act alike: they append the message to the log text,
                    // log at ERROR level and report UNKNOWN for the original operation.
                    debugString +=  " - EXCEPTION = " + e.getMessage();
                    AppManager.getInstance().setLogParam("THERMOREG OPERATION",debugString,  Log.ERROR);
                    listener.onThermoErrorResponse(RecivedPacketError.UNKNOWN,(OperationCode)tag);
                } catch (InterruptedException e) {
                    debugString +=  " - EXCEPTION = " + e.getMessage();
                    AppManager.getInstance().setLogParam("THERMOREG OPERATION",debugString,  Log.ERROR);
                    listener.onThermoErrorResponse(RecivedPacketError.UNKNOWN,(OperationCode)tag);
                } catch (JSONException e) {
                    debugString +=  " - EXCEPTION = " + e.getMessage();
                    AppManager.getInstance().setLogParam("THERMOREG OPERATION",debugString,  Log.ERROR);
                    listener.onThermoErrorResponse(RecivedPacketError.UNKNOWN,(OperationCode)tag);
                }
            }
        });
    }

    /**
     * Builds one bitmask per valve: removed is 1, open door 2, wrong way 4, low battery 8,
     * CDOM-to-valve error 16 and valve-to-CDOM error 32. For example, a removed valve with a low
     * battery gets 1|8 = 9. The highest value, 63, fits in a byte.
     */
    private void SetRadioValvesActiveAlarmsFromContainer(ThermoRadioValveContainer valveContainer) throws JSONException {
        RadioValveAlarmContainer thermoRadioValveAlarmContainer = new RadioValveAlarmContainer();
        for(RadioValve valve : valveContainer.getValves()){
            // one bit per active alarm
            byte activeAlarmCounter = 0;
            activeAlarmCounter |= valve.isRemoved()?1:0;
            activeAlarmCounter |= valve.isOpenDoor()?2:0;
            activeAlarmCounter |= valve.isWrongWay()?4:0;
            activeAlarmCounter |= valve.isLowBattery()?8:0;
            activeAlarmCounter |= valve.isErrorBetweenCdomValve()?16:0;
            activeAlarmCounter |= valve.isErrorbetweenValveCdom()?32:0;
            // The masks are keyed by valve serial number in a new alarm container, which replaces
            // the one held by valveContainer.
            thermoRadioValveAlarmContainer.setActiveAlarms(valve.getSerialNumber(), activeAlarmCounter);
        }
        valveContainer.setRadioValveActiveAlarmsContainer(thermoRadioValveAlarmContainer);
    }

    /**
     * Reads "Alarms" first and falls back to "Valves" only when it is absent; with neither key,
     * the returned container has no list set. The catch sits outside the loop, so one unreadable
     * entry fails the whole reply with a JSONException rather than skipping that entry.
     */
    private RadioValveAlarmContainer SetRadioValvesEventAlarmsFromJSONObjectResponse(JSONObject AlarmsObject) throws JSONException {
        RadioValveAlarmContainer RadioValveAlarmContainer = new RadioValveAlarmContainer();
        if (AlarmsObject.has("Alarms")){
            JSONArray alarms = (JSONArray) AlarmsObject.get("Alarms");
            List<RadioValveAlarmContainer.RadioValveAlarmObjectServer> alarmList = new ArrayList<>();
            try {
                for (int i = 0; i < alarms.length(); i++) {
                    JSONObject alarm = (JSONObject)alarms.get(i);
                    RadioValveAlarmContainer.RadioValveAlarmObjectServer alarmObject = RadioValveAlarmContainer.new RadioValveAlarmObjectServer();
                    // These casts accept only Integer values; a number parsed as Long, or a
                    // string, throws ClassCastException, which the catch turns into JSONException.
                    alarmObject.CdomSerialNumber = (int)alarm.get("CdomSerialNumber");
                    alarmObject.DeviceSerialNumber = (int)alarm.get("DeviceSerialNumber");
                    alarmObject.DeviceType = (int)alarm.get("DeviceType");
                    // The date is taken from the StrEventDate key as text and is not parsed.
                    alarmObject.EventDate = alarm.get("StrEventDate").toString();
                    alarmObject.EventState = (int)alarm.get("EventState");
                    alarmObject.ManufacturerID = (int)alarm.get("ManufacturerID");
                    alarmObject.CategoryAlarm = (int)alarm.get("CategoryAlarm");

                    alarmList.add(alarmObject);
                }
                RadioValveAlarmContainer.SetRadioValveAlarmObjectServerList(alarmList);
            } catch (Exception e) {
                throw new JSONException(e.toString());
            }
        }
        else if (AlarmsObject.has("Valves")){
            JSONArray alarms = (JSONArray) AlarmsObject.get("Valves");
            List<RadioValve> alarmList = new ArrayList<>();
            try {
                for (int i = 0; i < alarms.length(); i++) {
                    Object alarm = alarms.get(i);
                    // Each entry is turned back into JSON text and mapped by Gson onto RadioValve,
                    // so only fields that match RadioValve's members are filled.
                    RadioValve radioValve = new Gson().fromJson(alarm.toString(), RadioValve.class);
                    alarmList.add(radioValve);
                }
                RadioValveAlarmContainer.SetRadioValveObjectServerList(alarmList);
            } catch (Exception e) {
                throw new JSONException(e.toString());
            }

        }
        return RadioValveAlarmContainer;
    }

    /**
     * A transport-level failure goes to onServerRequestFailure, not onThermoErrorResponse, always
     * with NO_ANSWER. It is called directly, without runOnUiThread, so it runs on whatever thread
     * HTTPManager reports from.
     */
    @Override
    public void onHttpRequestFailureResult(int responseCode, Object tag) {
        listener.onServerRequestFailure(RecivedPacketError.NO_ANSWER, (OperationCode) tag);
    }
}
