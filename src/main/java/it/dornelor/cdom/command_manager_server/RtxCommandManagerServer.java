/*
 * Fetches RTX device data for a CDom from an HTTP service and turns it into an RtxContainer for a
 * listener. getRtx builds a JSON header with the CDom serial number, PIN and function id, and
 * posts it through HTTPManager. It passes itself as the callback and GENERAL_BIDIR_RX_GET as the
 * attached operation code. The JSON-result callback runs on the activity's UI thread and checks
 * the connection and communication statuses. On success with HTTP 200 it parses the "bidirRx"
 * array with SetRtxFromServer, then sends the listener either the container or an error.
 * rtxContainer and rtxParseFailed are shared between the parser and the callback. The listener
 * here is an instance field separate from the base class's static listener.
 */
package it.dornelor.cdom.command_manager_server;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.powerBar.model.PowerBar;
import it.dornelor.cdom.c_pad_views.roller.model.Roller;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Pump;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.command_manager.OnRtxCommandManagerListener;
import it.dornelor.cdom.tools.enumerator.AppFunctions;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.enumerator.RollerOpenStatus;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpDelayType;
import it.dornelor.cdom.tools.server_client.CDOMServerCommunicationStatus;
import it.dornelor.cdom.tools.server_client.CDOMServerConnectionStatus;
import it.dornelor.cdom.tools.server_client.HTTPManager;
import it.dornelor.cdom.tools.server_client.HttpRequestResult;
import it.dornelor.cdom.tools.server_client.WcfRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class RtxCommandManagerServer extends OperationManagerServer implements HttpRequestResult{

    /***********************************************************************************************************************************
    *                                                                                                                                 *
    *                                                                                                                                 *
    *                                                                  VARIABILI                                                      *
    *                                                                                                                                 *
    *                                                                                                                                 *
    ***********************************************************************************************************************************/
   private RtxApplication IdFunction;
    /**
     * Has the same name as the static listener in the base class but a different type, so it hides
     * it. Every RTX callback goes through this field, so it must be set before a response arrives.
     */
    private OnRtxCommandManagerListener listener;
   /**
    * Created once in the constructor and reused; each successful parse sets a new list on it.
    */
   private RtxContainer rtxContainer;
   private Rtx currentRtx;
   private Rtx newRtx;
   /**
    * Reset at the start of each parse and set on any exception; the callback reads it right after
    * the parse returns.
    */
   private boolean rtxParseFailed;
   private final String RTX_SERVER_PREFIX = "/CDomWS.svc/rests/";
   private final String GENERAL_BIDIR_RX_GET = "https://service.example"+RTX_SERVER_PREFIX+"GeneralGetBidirRx";
   /**
    * Passed as the timeout to postHttpRequest in getRtx.
    */
   private final int GENERAL_BIDIR_RX_GET_RIMEOUT = 20000;
   
   /***********************************************************************************************************************************
    *                                                                                                                                 *
    *                                                                                                                                 *
    *                                                                 COSTRUTTORE                                                     *
    *                                                                                                                                 *
    *                                                                                                                                 *
    ***********************************************************************************************************************************/
    public RtxCommandManagerServer(Context ctx,RtxApplication appType){
        // The base constructor stores ctx and the CDom that AppManager currently holds.
        super(ctx);
        this.rtxContainer = new RtxContainer();
        // Stored here, but getRtx takes its own appType argument and does not read this field.
        this.IdFunction = appType;
        
    }
    
    public void setOnRtxOperationResponseListener(OnRtxCommandManagerListener listener)
    {
        this.listener = listener;
    }
   
    
    
    /**
     * gestione del risultato di ogni richiesta http effettuata al servre.
     * @param requestStatus codice della risposta http
     * @param requestResultObject oggetto restituito dalla richiesta
     */
    
    @Override
    public void onHttpRequestResult(int requestStatus, final JSONObject requestResultObject, Object attach)
    {
            
        // getRtx attaches an OperationCode, so the cast holds for its requests; any other attached
        // type throws ClassCastException.
        final OperationCode operationCode = (OperationCode) attach;
            
            ((AppCompatActivity)ctx).runOnUiThread(new Runnable() {
                // All handling, including listener calls and logging, runs on the UI thread; this
                // needs ctx to be an AppCompatActivity.
                @Override
                public void run() {
                    // Declared outside the try so the catch block can log whatever part of the
                    // message was built.
                    String str = "";
                    try
                   {
                       // Both statuses arrive as JSON strings and Gson decodes them into enums. A
                       // missing key throws JSONException, which is logged below with no listener
                       // call.
                       CDOMServerCommunicationStatus communicationStatus = new Gson().fromJson(requestResultObject.getString("communicationStatus"), CDOMServerCommunicationStatus.class);                            
                       CDOMServerConnectionStatus connectionStatus = new Gson().fromJson(requestResultObject.getString("connectionStatus"), CDOMServerConnectionStatus.class);                                                        
                       
                       str = "OPERATION: received command "+operationCode+" from SERVER"+" - ";
                       str+= "CONNECTION STATUS = "+connectionStatus+" - COMMUNICATION STATUS = "+communicationStatus;
                       
                       // UNDEFINED falls through to CONNECTION_ESTABLISHED, so the two are handled
                       // the same way.
                       switch(connectionStatus)
                       {                                    
                            case UNDEFINED :
                           case CONNECTION_ESTABLISHED:
                                if(communicationStatus == CDOMServerCommunicationStatus.SUCCESS)
                                {
                                   // A handled 200 response returns before the log call at the
                                   // end. Only other outcomes are logged, and any non-200 status
                                   // here is reported as NO_ANSWER.
                                   if(requestStatus == 200)
                                     {
                                         switch(operationCode)
                                         {
                                             case GENERAL_BIDIR_RX_GET :                            
                                                 // SetRtxFromServer catches its own errors. If the
                                                 // parse fails, the listener receives an error
                                                 // instead of the container.
                                                 SetRtxFromServer((JSONArray)requestResultObject.get("bidirRx"));
                                                 // The flag is valid here because SetRtxFromServer
                                                 // runs synchronously and sets it on every call.
                                                 if(rtxParseFailed)
                                                     listener.onRtxErrorResponse(RecivedPacketError.NO_ANSWER, operationCode);
                                                 else
                                                     listener.onRtxGetResponse(rtxContainer);
                                                 // Only GENERAL_BIDIR_RX_GET is handled; any other
                                                 // code with a 200 response returns with no callback
                                                 // and no log.
                                                 break;                               
                                             default : break;
                                                      
                                         }//switch(operationCode);
                                         //risposta gestita: nessun log
                                         return;
                                     }//if(requestStatus == 200)
                                   else
                                   {
                                       if(communicationStatus == CDOMServerCommunicationStatus.NACK ||communicationStatus == CDOMServerCommunicationStatus.WRONG_PIN )
                                       {
                                           /** NESSUNA SEGNALAZIONE DI ERRORE **/
                                       }
                                       else
                                       {
                                           listener.onRtxErrorResponse(RecivedPacketError.NO_ANSWER, (OperationCode)attach);
                                       }                                       
                                   }
                                }//if(communicationStatus == CDOMServerCommunicationStatus.SUCCESS)     
                                else
                                {
                                    // NACK and WRONG_PIN get no callback; any other non-success
                                    // status is reported as NO_ANSWER.
                                    if(communicationStatus == CDOMServerCommunicationStatus.NACK ||communicationStatus == CDOMServerCommunicationStatus.WRONG_PIN )
                                    {
                                        /** NESSUNA SEGNALAZIONE DI ERRORE **/
                                    }
                                    else
                                    {
                                        listener.onRtxErrorResponse(RecivedPacketError.NO_ANSWER, (OperationCode)attach);
                                    }
                                }
                                    
                           break;
                           
                           // A failed connection is reported as NO_ANSWER, whatever the
                           // communication status.
                           case FAILED_TO_CONNECT:
                               listener.onRtxErrorResponse(RecivedPacketError.NO_ANSWER, (OperationCode)attach);
                               break;
                           // Other connection statuses get no listener call and are only logged.
                           default :break;
                       }
                      
                       // Only reached for outcomes the switch did not return from.
                       AppManager.getInstance().setLogParam("THERMOREG OPERATION",str,android.util.Log.INFO);
                   }
                   catch(JSONException ex) 
                   {
                       // Appends the exception message to the partial text so the log shows how
                       // far processing got.
                       String errorStr = str+" - EXCEPTION = "+ex.getMessage();
                       AppManager.getInstance().setLogParam("THERMOREG OPERATION",errorStr,android.util.Log.ERROR);
                   }

                }
            });
    }
    
    /**
     * Each element must hold every key read below with the matching type. The casts unbox Integer
     * or Boolean values, so a missing key, a wrong type or a short array throws. Any exception is
     * caught at the end and sets rtxParseFailed.
     */
    public void SetRtxFromServer(JSONArray rtxArray)
    {
       JSONObject rtx;
       JSONObject pump;
       JSONObject roller;
       ArrayList<Rtx> rtxList = new ArrayList<Rtx>();
       // Cleared first so a failure from an earlier call does not leak into this result.
       rtxParseFailed = false;
       
       try{
       for(int i = 0; i<rtxArray.length();i++)
       {
           rtx =  (JSONObject) rtxArray.get(i);
           // Builds the device from serial number, manufacturer, device type and alias; the two
           // lookups turn the raw JSON integers into enums.
           Rtx newRtx = new Rtx((int)rtx.get("SerialNumber"),ManufacturerID.getManufacturer((int)rtx.get("ManufacturerId")),
                                                            DeviceType.getDeviceType((int)rtx.get("DeviceType")),rtx.get("Alias").toString());
           
            // The season value set next is a bit mask: winter sets bit 1 and summer bit 2, so both
            // give 3 and neither gives 0.
            newRtx.SetLastTxDate(rtx.get("LastTxDate").toString());
            //1 = INVERNO, 2 = ESTATE
            newRtx.SetSeasonWorking( (((boolean)rtx.get("WinterEnable"))?1:0) | (((boolean)rtx.get("SummerEnable"))?2:0));
            newRtx.SetIdFunction(RtxApplication.GetRtxApplication((int)rtx.get("CdomFunction")));
            newRtx.SetLastRtxTxRSSI((int)rtx.get("Rssi"));
            
            //POWER BAR
            if(newRtx.getDeviceType() == DeviceType.RTX8)
            newRtx.SetPowerBar(new PowerBar((int)rtx.get("BarType")));
            
            //CHANNEL 
           JSONArray channelAr =  (JSONArray) rtx.get("Channel");
           ArrayList<Channel> channelList = new ArrayList<Channel>();
           for(int j=0; j<channelAr.length();j++)
           {
               JSONObject chan =  (JSONObject) channelAr.get(j);
               Channel channel = new Channel((int)chan.get("ChannelNum"), (int)chan.get("ZoneId") ,(boolean)chan.get("State")); 
               channel.SetDelayTypeByInteger((int)chan.get("DelayRole"));
               // NO_DELAY gives NORMAL mode, and any other delay type gives DELAYED.
               channel.SetWorkingMode((channel.GetDelayType() == RtxChannelOrPumpDelayType.NO_DELAY)? Rtx.ChannelWorkingMode.NORMAL : Rtx.ChannelWorkingMode.DELAYED);
               channelList.add(channel);
           }
           
           //PUMP
           if(newRtx.getDeviceType() != DeviceType.ROLLER)
           {
               // Non-roller devices must have a "Pump" array with at least one element; only the
               // first element is read.
               JSONArray pumpAr =  (JSONArray) rtx.get("Pump");
               pump =  (JSONObject) pumpAr.get(0);            
               Pump pumpo = new Pump((boolean)pump.get("State"),RtxChannelOrPumpAppliedDelay.GetRtxApplaiedChannelDelay((int)pump.get("DelayValue")),9);
               pumpo.SetDelayType(RtxChannelOrPumpDelayType.getDelayType((int)pump.get("DelayRole")));
               // A pump is built for every non-roller device but is added after the channels only
               // for RTX8 and RTX2; for other types it is dropped.
               if(newRtx.getDeviceType() == DeviceType.RTX8 || newRtx.getDeviceType() == DeviceType.RTX2)
                   channelList.add(pumpo);
           }           
           else //ROLLER
           {               
               // Exactly the first four "Times" entries are read. Each is narrowed to a byte, so
               // 200 is stored as -56 with the same low 8 bits.
               roller = (JSONObject) rtx.get("Roller");
               byte[] times = {((byte) (int) ((JSONArray)roller.get("Times")).get(0)),
                               ((byte) (int) ((JSONArray)roller.get("Times")).get(1)),
                               ((byte) (int) ((JSONArray)roller.get("Times")).get(2)),
                               ((byte) (int) ((JSONArray)roller.get("Times")).get(3))
                              };
               // OpenStatus is narrowed to a byte before the enum lookup.
               RollerOpenStatus ropen = RollerOpenStatus.GetRollerOpenStatus((byte) (int) roller.get("OpenStatus"));
               
               Roller rulet = new Roller(times, ropen);
               newRtx.SetRoller(rulet);
           }
           
           // For RTX8 and RTX2 the list ends with the pump, after the channels.
           newRtx.SetAssociatedChannelsList(channelList);
           rtxList.add(newRtx);
       }
       // Reached only after every element parses; on any exception SetRtx is not called in this
       // run.
       this.rtxContainer.SetRtx(rtxList);
   }
   catch(Exception ex)
   {
       // The exception is only printed; the callback sees the flag and reports NO_ANSWER to the
       // listener.
       System.out.println(ex.getMessage());
       rtxParseFailed = true;
   }
        
   }
    
    /**
     * The result comes back through onHttpRequestResult with the operation code as attach, and the
     * listener gets the RtxContainer or an error.
     */
    public void getRtx(RtxApplication appType) throws IOException, JSONException
    {        
        /** definisco il task da usare per la richiesta **/
        HttpRequestResult requestResult = (HttpRequestResult) this;
        // Sent as the attach object and returned in the callback, where it selects the parse
        // branch.
        OperationCode operation = OperationCode.GENERAL_BIDIR_RX_GET;

        /** definisco l header della richiesta **/
        WcfRequest wcfRequest = new WcfRequest();
        // Serial number and PIN are read from the fields of a new WcfRequest; the function id is
        // appType turned into an AppFunctions raw value through RtxManager.
        JSONObject header = new JSONObject();
        header.put("CdomSerialNumber", wcfRequest.CdomSerialNumber);
        header.put("Pin", wcfRequest.Pin);
        header.put("FunctionId",AppFunctions.getRawValue(RtxManager.ConvertRtxApplicationToCdomAppFunction(appType)));//converte la funzione in AppFunctions

        /** invoco la chiamata al server **/
        HTTPManager httpManager = new HTTPManager(GENERAL_BIDIR_RX_GET, requestResult, (Context)ctx, operation);
        // This object is the callback passed above, with the 20000 timeout constant.
        httpManager.postHttpRequest(header, GENERAL_BIDIR_RX_GET_RIMEOUT);
    }   
   
    /**
     * String results have an empty handler here, so they cause no listener call and no log.
     */
    @Override
    public void onHttpRequestResult(int requestStatus, String requestResult, Object attach)
  {
  }
  
  /**
   * The failure callback has an empty body here, so the listener gets no error from it.
   */
  @Override
  public void onHttpRequestFailureResult(int requestStatus, Object attach)
  {
  }
}
