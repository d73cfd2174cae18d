/*
 * Sends water-meter requests to a remote server over HTTP and turns the JSON replies into listener
 * callbacks on the UI thread. getMeters posts the device serial number, PIN, an empty meter-id
 * list and an alarm page size to the get-info endpoint, and tags the request with an operation
 * code that comes back in onHttpRequestResult. The reply's connection and communication statuses
 * decide the outcome: the parsed meter container goes to the listener, an error code is reported,
 * or a discovery reply starts another getMeters call. The listener is static, so all instances
 * share it, and it must be set before any reply or failure callback runs.
 */
package it.dornelor.cdom.command_manager_server;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OCategories;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeterUse;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMetersContainer;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.MeterAlarmContainer;
import it.dornelor.cdom.command_manager.H2OMetersInterface;
import it.dornelor.cdom.command_manager.OperationManager;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.server_client.CDOMServerCommunicationStatus;
import it.dornelor.cdom.tools.server_client.CDOMServerConnectionStatus;
import it.dornelor.cdom.tools.server_client.HTTPManager;
import it.dornelor.cdom.tools.server_client.HttpRequestResult;
import it.dornelor.cdom.tools.server_client.WcfRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H2OMetersCommandManagerServer extends OperationManager implements H2OMetersInterface, HttpRequestResult
{
    private final String H2O_METERS_SERVER_PREFIX = "/CdomH2oMetersWS.svc/rests/";
    /**
     * Each URL is concatenated once when the instance is built, so a later change to the server
     * address does not reach an existing instance.
     */
    private final String H2O_METERS_GET_INFO_URL = AppManager.getInstance().CDOM_SERVER_IP_ADDRESS + H2O_METERS_SERVER_PREFIX + "H2oMetersGetInfo";
    private final String H2O_METERS_GET_CNTRS_URL = AppManager.getInstance().CDOM_SERVER_IP_ADDRESS + H2O_METERS_SERVER_PREFIX + "H2oMetersGetCntrs";
    private final String H2O_METERS_GET_ALARMS_URL = AppManager.getInstance().CDOM_SERVER_IP_ADDRESS + H2O_METERS_SERVER_PREFIX + "H2oMetersGetAlarms";
    private final String H2O_METERS_SET_HYST_CNTRS_URL = AppManager.getInstance().CDOM_SERVER_IP_ADDRESS + H2O_METERS_SERVER_PREFIX + "H2oMetersSetHystCntrs";

    private final int MAX_METERS_FOR_REQUEST = 2;

    private final int SET_NEW_DEVICE_TIMEOUT = 1000;
    /**
     * Only this timeout is passed to an HTTP call in the shown code, for the get-info post.
     */
    private final int GET_INFO_TIMEOUT = 20000;
    private final int GET_DEVICE_CNTRS_TIMEOUT= 1000;
    private final int REMOVE_DEVICE_TIMEOUT = 1000;
    private final int GET_METERS_ALARMS = 1000;

    private ArrayList<H2OMeterUse> metersUses;
    /**
     * Static, so the last listener set on any instance receives the replies of every instance.
     */
    private static OnMeterOperationResponseListener listener;
    /**
     * Holds the meter container from the latest successful get-info reply.
     */
    private H2OMetersContainer container;

    public H2OMetersCommandManagerServer(Context context)
    {
        super(context);
        metersUses = new ArrayList<>();
    }

    /**
     * Registers the same object twice: once for the meter callbacks here and once with the base
     * class for its general callbacks.
     */
    public void setOnMeterOperationResponseListener(OnMeterOperationResponseListener lsnr)
    {
        listener = lsnr;
        super.setOnGeneralOperationManagerResponseListener(lsnr);
    }


    @Override
    public void setNewDevice(H2OMeter newdevice) throws IOException
    {
    }

    @Override
    public void getMeters() throws IOException, JSONException
    {
        // The request object supplies the serial number and PIN placed in the body.
        WcfRequest wcfRequest = new WcfRequest();

        JSONObject postData = new JSONObject();
        JSONArray metersIds = new JSONArray();

        postData.put("CdomSerialNumber",wcfRequest.CdomSerialNumber);
        postData.put("Pin",wcfRequest.Pin);
        // An empty MetersIds array is sent, so the request names no meter id.
        postData.put("MetersIds", metersIds);
        postData.put("AlarmPageSize", 20);

        // Passing this routes the reply to onHttpRequestResult, and the operation code is handed
        // back there as the tag.
        HTTPManager getInfoHttpManager = new HTTPManager(H2O_METERS_GET_INFO_URL, this, ctx, OperationCode.H20_METERS_GET_INFO);
        getInfoHttpManager.postHttpRequest(postData, GET_INFO_TIMEOUT);
    }

    @Override
    public void replaceMeter(H2OMeter oldDevice, H2OMeter newDevice) throws IOException
    {
    }

    @Override
    public void removeDevice(H2OMeter device) throws IOException
    {
    }

    @Override
    public void getMetersUses(int[] metersIDS) throws IOException
    {

    }

    @Override
    public void getMetersAlarms() throws IOException
    {
    }

    @Override
    public void removeMetersAlarms() throws IOException
    {
    }

    @Override
    public void editMeter(H2OMeter oldMeter, H2OMeter newMeter) throws IOException
    {
    }

    @Override
    public void onHttpRequestResult(int httpResultCode, JSONObject json, final Object tag)
    {
        // The tag must be an OperationCode; any other object makes this cast throw before the
        // UI-thread work is queued.
        final OperationCode operationCode = (OperationCode)tag;

        ((AppCompatActivity) ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            // Starts empty, so if parsing fails before the message is built, the error log holds
            // only the exception text.
            String logMex = "";
            try
            {
                // A missing status key makes getString throw JSONException, which is caught below
                // and reported as UNKNOWN.
                final CDOMServerCommunicationStatus communicationStatus = new Gson().fromJson(json.getString("communicationStatus"), CDOMServerCommunicationStatus.class);
                final CDOMServerConnectionStatus connectionStatus = new Gson().fromJson(json.getString("connectionStatus"), CDOMServerConnectionStatus.class);

                logMex = "OPERATION: received command " + operationCode + " from SERVER - ";
                logMex += "CONNECTION STATUS = " + connectionStatus + " - COMMUNICATION STATUS = " + communicationStatus;

                // Only an established or undefined connection leads to reading the communication
                // status.
                switch (connectionStatus)
                {
                    case CONNECTION_ESTABLISHED:
                    case UNDEFINED:
                        // Success needs both a SUCCESS communication status and HTTP 200; for
                        // example, SUCCESS with HTTP 500 matches none of the specific statuses and
                        // is reported as NO_ANSWER.
                        if (communicationStatus == CDOMServerCommunicationStatus.SUCCESS && httpResultCode == HttpURLConnection.HTTP_OK)
                        {
                            switch (operationCode)
                            {
                                case GENERAL_DISCOVERY:
                                    // A discovery reply chains straight into a get-info request,
                                    // whose own reply returns through this method.
                                    getMeters();
                                    break;

                                case H20_METERS_GET_INFO:
                                    // Replaces the stored container before handing it to the
                                    // listener.
                                    container = new Gson().fromJson(json.getString("H2OMetersContainer"), H2OMetersContainer.class);
                                    listener.onMeterListRetrived(container);
                                    break;

                                default:
                                    break;
                            }
                            // successful responses are not logged
                            return;
                        }
                        else if (communicationStatus == CDOMServerCommunicationStatus.NACK)
                            listener.onMeterOperationErrorResponse(RecivedPacketError.NACK_ERROR, (OperationCode) tag);

                        else if (communicationStatus == CDOMServerCommunicationStatus.WRONG_PIN)
                            listener.onMeterOperationErrorResponse(RecivedPacketError.INVALID_PIN, (OperationCode) tag);

                        else
                            listener.onMeterOperationErrorResponse(RecivedPacketError.NO_ANSWER, (OperationCode) tag);

                        // Every error branch ends here, so error outcomes are logged after the
                        // listener call.
                        break;

                    case FAILED_TO_CONNECT:
                        // The value is discarded, but a missing or non-boolean HasHistory throws
                        // JSONException, so the listener then gets UNKNOWN instead of
                        // FAILED_TO_CONNECT.
                        json.getBoolean("HasHistory");
                        CDOMServerCommunicationStatus communicationStatus1 = CDOMServerCommunicationStatus.UNDEFINED;

                        listener.onServerRequestFailure(RecivedPacketError.FAILED_TO_CONNECT, (OperationCode) tag);
                        break;

                    // Any other connection status reaches only the log, with no listener call.
                    default:
                        break;
                }

                // Reached only by error and unhandled outcomes, because the success path returns
                // earlier.
                AppManager.getInstance().setLogParam("THERMOREG OPERATION", logMex, Log.INFO);
            }
            catch (IOException exception)
            {
                // Both exception handlers append the message to whatever was built so far and
                // report UNKNOWN with the original operation code.
                logMex += " - EXCEPTION = " + exception.getMessage();
                AppManager.getInstance().setLogParam("THERMOREG OPERATION", logMex, Log.ERROR);

                listener.onMeterOperationErrorResponse(RecivedPacketError.UNKNOWN, (OperationCode) tag);
            }
            catch (JSONException exception)
            {
                logMex += " - EXCEPTION = " + exception.getMessage();
                AppManager.getInstance().setLogParam("THERMOREG OPERATION", logMex, Log.ERROR);

                listener.onMeterOperationErrorResponse(RecivedPacketError.UNKNOWN, (OperationCode) tag);
            }
            }
        });
    }

    /**
     * Plain-text replies are ignored; only the JSON overload is handled.
     */
    @Override
    public void onHttpRequestResult(int httpResultCode, String htmlString, Object tag)
    {
    }
    /**
     * Unlike the JSON reply, this failure is reported on the calling thread, without switching to
     * the UI thread.
     */
    @Override
    public void onHttpRequestFailureResult(int httpResultCode, Object tag)
    {
        listener.onServerRequestFailure(RecivedPacketError.NO_ANSWER, (OperationCode) tag);
    }

    /**
     * Extends the general operation-manager callbacks; the shown code calls only the meter-list,
     * meter-error and server-failure methods.
     */
    public interface OnMeterOperationResponseListener extends OnOperationManagerResponseListener
    {
        void onMeterListRetrived(H2OMetersContainer container);
        void onMeterAddedResponse();
        void onMeterRemoved();
        void onMeterEditedResponse();
        void onMeterOperationErrorResponse(RecivedPacketError err, OperationCode wcfRequest);
        void onMeterUsesListRetrived(ArrayList<H2OMeterUse> tempMetersUseList);
        void onMetersGetAlarms(MeterAlarmContainer alarmsContainer);

        void onServerRequestFailure(RecivedPacketError err, OperationCode wcfRequest);
    }

    @Override
    public H2OMeter createH2OMeter(H2OCategories category, int serialNumber, String alias, ManufacturerID manufacturer, String encryptionKey, String encryptionMode)
    {
        // Built locally with id -1 and no server request.
        H2OMeter meter = new H2OMeter(-1, category,serialNumber, alias, manufacturer, encryptionKey, encryptionMode);
        return meter;
    }

    @Override
    public void retrySend(OperationCode lastOperationCodeSent)
    {

    }
}
