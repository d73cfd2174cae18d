/*
 * Sends a device's serial number and PIN to the server's PIN-check endpoint and turns the JSON
 * answer into one of three listener callbacks. checkPin builds the request and hands it to
 * HTTPManager with this object as the result handler. onHttpRequestResult (JSON form) or
 * onHttpRequestFailureResult then logs the outcome and notifies the listener. The listener is held
 * statically, so every instance shares the most recently registered one.
 */
package it.dornelor.cdom.c_pad_views.login.model;

import com.bugfender.sdk.Bugfender;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.server_client.HTTPManager;
import it.dornelor.cdom.tools.server_client.HttpRequestResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPinRepository implements HttpRequestResult {

    /**
     * Static, so constructing or configuring another instance replaces the listener for all
     * instances, including requests already in flight.
     */
    private static OnCheckPinRepositoryListener listener;
    private final int LOGIN_GENERAL_TIMEOUT = 20000;
    private String username;
    private String password;
    private static final String CHECK_PIN = "https://server.example/CDomWS.svc/rests/ServerCheckPinApp";


    public interface OnCheckPinRepositoryListener {
        void onCheckPinRepositoryResponseOk(String user);
        void onCheckPinRepositoryResponseKo(String user);
        void onCheckPinRepositoryConnectionError(Integer errorCode);
    }

    public void setOnLoginRepositoryListener(OnCheckPinRepositoryListener loginListener) {
        listener = loginListener;
    }

    public CheckPinRepository(OnCheckPinRepositoryListener loginListener) {
        setOnLoginRepositoryListener(loginListener);
    }

    /**
     * Stores user and password in fields, but the request body carries only the device serial and
     * PIN, both converted to strings by concatenating them with an empty string.
     */
    public void checkPin(String user, String password, CPad cdom) throws JSONException, UnsupportedEncodingException {
        username = user;
        this.password = password;

        JSONObject req = new JSONObject();
        req.put("CdomSerialNumber", ""+cdom.getSerialNumber());
        req.put("Pin", ""+cdom.getPinCode());
        HTTPManager httpReqMan = new HTTPManager(CHECK_PIN, this, null, "CHECK_PIN");
        httpReqMan.postHttpRequest(req, LOGIN_GENERAL_TIMEOUT);
    }

    /***************************** Http Callbacks *****************************/

    @Override
    public void onHttpRequestResult(int answerCode, String requestBodyResult, Object tag) {
        // not used
    }

    @Override
    public void onHttpRequestResult(int answerCode, JSONObject requestBodyResult, Object tag) {
        Bugfender.setDeviceString("MASTER APP INFO", "username: " + username);
        String message = "CHECK PIN - SUCCESSFULLY, for user = "+username;
        AppManager.getInstance().setLogParam("CHECK PIN", message, 4);
        try {
            if (listener != null) {
                // A missing or non-boolean "PinCorrect" throws JSONException and is reported as a
                // rejection below. The listener receives the literal strings "OK" or "NOT OK", not
                // the user name.
                if (requestBodyResult.getBoolean("PinCorrect")) {
                    listener.onCheckPinRepositoryResponseOk("OK");
                } else {
                    listener.onCheckPinRepositoryResponseKo("NOT OK");
                }
            }
        } catch (JSONException e) {
            // On a malformed answer the exception message is passed in place of a user string.
            if (listener != null)
                listener.onCheckPinRepositoryResponseKo(e.getMessage());
        }
    }

    @Override
    public void onHttpRequestFailureResult(int errorCode, Object tag) {
        // Transport or HTTP failures are only logged and forwarded with their code; no retry
        // happens here.
        String message = "CHECK PIN - ERROR = "+errorCode;
        AppManager.getInstance().setLogParam("CHECK PIN", message, 6);
        if (listener != null)
            listener.onCheckPinRepositoryConnectionError(errorCode);
    }
}
