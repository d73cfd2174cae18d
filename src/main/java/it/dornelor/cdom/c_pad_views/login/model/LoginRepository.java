/*
 * Logs a user in against the server and then brings the locally stored device (CDOM) list in line
 * with the server's list for that user. performLogin sends the credentials, client IP and every
 * locally known device for the user. The JSON result callback parses the reply with Gson and
 * checks success and the first role. For an accepted INSTALLER or USER it saves the account, adds
 * or updates the devices returned by the server, then deletes local devices the server no longer
 * lists. Outcomes go to a static listener shared by all instances.
 */
package it.dornelor.cdom.c_pad_views.login.model;

import com.bugfender.sdk.Bugfender;
import com.google.gson.Gson;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.enumerator.Role;
import it.dornelor.cdom.tools.server_client.HTTPManager;
import it.dornelor.cdom.tools.server_client.HttpRequestResult;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRepository implements HttpRequestResult {

    /**
     * Static and shared across instances; the last registered listener receives every callback.
     */
    private static OnLoginRepositoryListener listener;
    private final int LOGIN_GENERAL_TIMEOUT = 20000;
    private String username, password;
    private static final String LOGIN_URL = "https://server.example/AppWS.svc/restsApp/LoginUser";
    private static final String CHECK_PIN = "https://server.example/CDomWS.svc/rests/ServerCheckPin";

    public interface OnLoginRepositoryListener {
        void onLoginRepositoryResponseOk(LoginResponse user);
        void onLoginRepositoryResponseKo(LoginResponse loginResponse);
        void onLoginRepositoryUserNotEnabled(LoginResponse loginResponse);
        void onLoginRepositoryConnectionError(Integer errorCode);
        void OnUpdateCdoms();
    }

    public void setOnLoginRepositoryListener(OnLoginRepositoryListener loginListener) {
        listener = loginListener;
    }

    public LoginRepository(OnLoginRepositoryListener loginListener) {
        setOnLoginRepositoryListener(loginListener);
    }

    /**
     * The credentials are kept in fields because the asynchronous result callback needs them to
     * save the account and assign new devices to the user.
     */
    public void performLogin(String user, String password) throws JSONException, UnsupportedEncodingException {
        username = user;
        this.password = password;

        JSONObject req = new JSONObject();
        JSONArray cdoms = new JSONArray();

        /* create a prepared list of cdoms paired with current user*/
        List<CPad> listCpadServer = AppManager.getInstance().getAllCdoms(username);

        JSONObject jcp;
        // Each local device is sent with its pin, alias and edit/association/deletion dates, so
        // the server can compare them with its own records.
        for (CPad cd : listCpadServer) {
            jcp = new JSONObject();
            jcp.put("SerialNumber", cd.getSerialNumber());
            jcp.put("MacAddress", cd.getMacAddress());
            jcp.put("Alias", cd.getName());
            jcp.put("Pin", cd.getPinCode());
            jcp.put("DeletedTimeStr", cd.getRemovedDate());
            jcp.put("EditDatePinStr", cd.getPinEditDate());
            jcp.put("EditDateAliasStr", cd.getNameEditDate());
            jcp.put("AssociationDateStr", cd.getAssociationDate());
            cdoms.put(jcp);
        }
        req.put("Username", user);
        req.put("Password", password);
        req.put("IP", AppManager.getInstance().getIpAddress());
        req.put("Cdoms", cdoms);
        HTTPManager httpReqMan = new HTTPManager(LOGIN_URL, this, null, "LOGIN");
        httpReqMan.postHttpRequest(req, LOGIN_GENERAL_TIMEOUT);
    }

    /**
     * Reconciles the server list into local storage. For a serial found locally, a differing name
     * is copied from the server, saved and reported through OnUpdateCdoms. A pin-reset flag queues
     * the serial for a PIN check. A locally removed device is restored with an empty removal date.
     * A serial not found locally is added. For example, with local {1,2} and server {2,3}, 2 is
     * updated and 3 is added.
     */
    private void addMissingCdoms(List<CPad> listCdomsFromServer) {
        List<CPad> listCdomsLocal = AppManager.getInstance().getAllCdoms(username);
        boolean isNewCdom;
        for (CPad cdomServer : listCdomsFromServer) {
            // With no local devices, every server device is added without comparison.
            if (listCdomsLocal.size() > 0) {
                isNewCdom = true;
                for (CPad cdomLocal : listCdomsLocal) {
                    // The inner loop does not break, so any later local entries with the same
                    // serial are updated too.
                    if (cdomServer.getSerialNumber() == cdomLocal.getSerialNumber()) {
                        if (cdomServer.getName().toString().compareTo(cdomLocal.getName().toString()) != 0) {
                            cdomLocal.setName(cdomServer.getName());
                            AppManager.getInstance().saveCDOM(cdomLocal,false);
                            listener.OnUpdateCdoms();
                        }
                        if (cdomServer.isNeedToResetPin()) {
                            AppManager.getInstance().ListOfCDomsNeedToCheckPin.add(cdomServer.getSerialNumber());
                        }
                        // we already have it
                        isNewCdom = false;
                        if (cdomLocal.isRemoved())
                        {
                            cdomLocal.setRemoved(false);
                            cdomLocal.setRemovedDate("");
                            AppManager.getInstance().updateCdom(cdomLocal);
                        }
                    }
                }
                if (isNewCdom)
                    addCdom(cdomServer);
            } else {
                addCdom(cdomServer);
            }
        }
    }

    /**
     * Prepares a server-supplied device for local storage: marks it new, sets the shared remote
     * port, fixes its MAC address after Gson deserialization, assigns it to the logged-in user and
     * falls back to a fixed IP when none was received.
     */
    private void addCdom(CPad cdomToAdd) {
        String message = "LOG IN - FOUND NEW CDOM! serial number = "+cdomToAdd.getSerialNumber()+" - name = "+cdomToAdd.getName();
        AppManager.getInstance().setLogParam("LOG_IN OPERATION", message, 4);
        cdomToAdd.setAsNewCpad(true);
        cdomToAdd.setRemotePort(AppManager.getCpadRemotePort());
        cdomToAdd.setMacAddressAfterDeserialize();
        cdomToAdd.setUser(username);

        // setting a default IP if its not "seen"
        if(cdomToAdd.getIPaddress() == null)
            cdomToAdd.setIPaddress("192.168.0.11");

        // A device flagged for pin reset is stored with -2 in place of its pin code.
        if (cdomToAdd.isNeedToResetPin()) {
            cdomToAdd.setPinCode(-2);
        }

        // The name edit date is set to today so the stored alias carries a fresh timestamp.
        cdomToAdd.setNameEditDate(Utils.getToday());
        boolean result = AppManager.getInstance().saveCDOM(cdomToAdd, true);
        String message2 = "LOG IN - ADDED = "+result+" for CDOM serial number = "+cdomToAdd.getSerialNumber()+" - name = "+cdomToAdd.getName();
        AppManager.getInstance().setLogParam("LOG_IN OPERATION", message2, 4);
    }

    /**
     * Deletes every local device whose serial is absent from the server list, so an empty server
     * list removes all of the user's local devices. Continuing the example, local {1,2,3} against
     * server {2,3} removes 1. OnUpdateCdoms fires once afterwards, even if nothing was removed.
     */
    private void removeDeletedCdoms(List<CPad> listCpadMobile) {
        boolean isPresent = false;
        List<CPad> listCpadLocalDB = AppManager.getInstance().getAllCdoms(username);

        for (CPad c_pad_local : listCpadLocalDB) {
            if (listCpadLocalDB.size() > 0) {
                isPresent = false;
                for (CPad c_pad_remote : listCpadMobile) {
                    if (c_pad_remote.getSerialNumber() == c_pad_local.getSerialNumber()) {
                        isPresent = true;
                        break;
                    }
                }
                if (!isPresent)
                {
                    String message = "LOG IN - REMOVING CDOM! serial number = "+c_pad_local.getSerialNumber()+" - name = "+c_pad_local.getName();
                    AppManager.getInstance().setLogParam("LOG_IN OPERATION", message, 4);
                    AppManager.getInstance().removeCdom(c_pad_local);
                }
            }
        }
        listener.OnUpdateCdoms();
    }

    /***************************** Http Callbacks *****************************/

    @Override
    public void onHttpRequestResult(int answerCode, String requestBodyResult, Object tag) {
        // not used
    }

    /**
     * The body is wrapped under "LoginResponse" and read back as a string so Gson can map it onto
     * LoginResponse. Only the first role decides whether the user is enabled.
     */
    @Override
    public void onHttpRequestResult(int answerCode, JSONObject requestBodyResult, Object tag) {
        Bugfender.setDeviceString("MASTER APP INFO", "username: " + username);
        String message = "TRYING LOG IN - SUCCESSFULLY, for user = "+username;
        AppManager.getInstance().setLogParam("LOG_IN OPERATION", message, 4);
        try {
            JSONObject responseJSON = new JSONObject();
            responseJSON.put("LoginResponse", requestBodyResult);
            LoginResponse loginServerResponse = new Gson().fromJson(responseJSON.getString("LoginResponse"), LoginResponse.class);
            if (loginServerResponse.isSuccess()) {
                Role loginRole = loginServerResponse.getRoles().get(0);
                // Roles other than INSTALLER or USER take the not-enabled branch, which saves no
                // account and syncs no devices.
                if (loginRole != null && (loginRole == Role.INSTALLER || loginRole == Role.USER)) {
                    AppManager.setLoginActive(true);
                    AppManager.setAccountData(username, password);

                    List<CPad> listCdomsFromServer = loginServerResponse.getCdoms();
                    AppManager.setAppServerConnectionStatus(true);
                    AppManager.getInstance().actualLoginRole = loginRole;
                    // Additions must run before removals: the removal pass re-reads the local list
                    // and keeps any device present in the server list, including the ones just
                    // added.
                    addMissingCdoms(listCdomsFromServer);       // for new one, add them to user
                    removeDeletedCdoms(listCdomsFromServer);  // remove Deleted cdoms, correspondent to user

                    /* repack here the customized list of cdom belonged to the logged user in the Map */
                    AppManager.getInstance().HashOfCdomsFwVersion.clear();
                    // Firmware revisions are rebuilt from the server list alone after the map is
                    // cleared, so only devices the server currently lists keep an entry.
                    for (CPad c_pad : listCdomsFromServer) {
                        AppManager.getInstance().HashOfCdomsFwVersion.put(c_pad.getSerialNumber(), c_pad.getFwRevision());
                    }
                    if (listener != null)
                        listener.onLoginRepositoryResponseOk(loginServerResponse);
                }
                else {
                    if (listener != null)
                        listener.onLoginRepositoryUserNotEnabled(loginServerResponse);
                }
            }
            else {
                if (listener != null)
                    listener.onLoginRepositoryResponseKo(loginServerResponse);
            }
        } catch (JSONException e) {
            // Parsing failures report a rejection with a null response, so listeners must allow
            // null.
            if (listener != null)
                listener.onLoginRepositoryResponseKo(null);
        }
    }

    /**
     * Network or HTTP errors are logged and forwarded with their code; login state and the device
     * list are left untouched.
     */
    @Override
    public void onHttpRequestFailureResult(int errorCode, Object tag) {
        String message = "TRYING LOG IN - ERROR = "+errorCode;
        AppManager.getInstance().setLogParam("LOG_IN OPERATION", message, 6);
        if (listener != null)
            listener.onLoginRepositoryConnectionError(errorCode);
    }
}
