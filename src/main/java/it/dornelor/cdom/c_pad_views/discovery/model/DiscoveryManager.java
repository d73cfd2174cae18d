/*
 * Finds CPad devices on the local network and runs the PIN approval that links a found device to
 * the stored user, sending every outcome to one static listener. Discovery and PIN queries go
 * through a DiscoveryCommandManager whose callbacks come back to this object. A PIN check is
 * prepared by startCPadPinCheck: each countdown tick sends a new query, and onPinCheckResponse
 * ends the check, hands it to the server check, keeps waiting or lets it time out. The static
 * tell_pin_acquired_to_cpad flag and elapsedCheckPinTime are shared by these paths, so replies and
 * timeouts that arrive after an outcome are dropped. An accepted device is saved through
 * AppManager, and a new device also triggers a fresh server login.
 */
package it.dornelor.cdom.c_pad_views.discovery.model;

import android.content.Context;
import android.util.Log;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.login.model.CheckPinRepository;
import it.dornelor.cdom.c_pad_views.login.model.LoginRepository;
import it.dornelor.cdom.c_pad_views.login.model.LoginResponse;
import it.dornelor.cdom.command_manager.DiscoveryCommandManager;
import it.dornelor.cdom.command_manager.OperationManager;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.CountDown;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class DiscoveryManager implements OperationManager.OnOperationManagerResponseListener, CountDown.OnCountDownListener {

    private CPad cpad;
    private Context ctx;
    private OperationManager gom;
    /**
     * Static, so every instance shares it. Once it is true, onPinCheckResponse ignores each later
     * reply until setCpad or startCPadPinCheck resets it for the next device.
     */
    private static boolean tell_pin_acquired_to_cpad;
    /**
     * Total and step values given to the CountDown in startCPadPinCheck; each step reaches
     * onCountDownRunning, which sends one more PIN query.
     */
    private final int CHECK_CPAD_PIN_WAITING_TIMEOUT = 120000;
    private final int CHECK_CPAD_PIN_RETRY = 1000;

    private CountDown countDown;
    /**
     * Stays true until the countdown reports a stop. onCountDownFinish raises TIME_OUT only while
     * it is true, and a CONNECTION_TIMEOUT error is reported only once it is false.
     */
    private boolean elapsedCheckPinTime = true;

    /**
     * Static, so the listener set last on any instance receives events from all instances. It is
     * called without null checks, so it must be set before any response arrives.
     */
    private static OnDiscoveryModelResponseListener listener;

    public interface OnDiscoveryModelResponseListener{
        void onDiscovering(CPad cpad);
        void onDiscoveryEnd();
        void onDiscoveryError(String error);
        void onPinCheckWaiting(String pin);
        void onPinCheckTimeOut(String error);
        void onPinCheckEndDisabled(String error);
        void onPinCheckEndWithNo(String error);
        void onPinCheckEndWithYes(String success);
    }

    /**
     * The field is static even though it is written through this, so the call replaces the
     * listener for every instance.
     */
    public void setOnDiscoveryModelResponseListener(OnDiscoveryModelResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Registering this object means each command manager response comes back to the overridden
     * callbacks below.
     */
    public DiscoveryManager(Context context) {
        this.ctx = context;
        gom = new DiscoveryCommandManager(context);
        gom.setOnGeneralOperationManagerResponseListener(this);
    }

    /**
     * Stamps the stored username on the device and saves it through AppManager. Only for a device
     * flagged as unknown does it then log in again with the stored credentials. Encoding and JSON
     * errors are only printed.
     */
    public void saveNewCpad(CPad cpad, boolean unknowCdom){
        String username = (String) AppManager.getSharedPreferences("Username", AppManager.SharedValueType.STRING_TYPE);
        String password = (String) AppManager.getSharedPreferences("Password", AppManager.SharedValueType.STRING_TYPE);
        cpad.setUser(username);
        AppManager.getInstance().saveCDOM(cpad, unknowCdom);
        // se è un cdom conosciuto basta salvarlo sul db locale
        if (!unknowCdom) return;
        // se è un nuovo cdom si rifà il login sul server
        try {
            // Each of the four login outcomes closes the pending wait; OnUpdateCdoms does nothing.
            LoginRepository loginRepository = new LoginRepository(new LoginRepository.OnLoginRepositoryListener() {
                @Override
                public void onLoginRepositoryResponseOk(LoginResponse response) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void onLoginRepositoryResponseKo(LoginResponse response) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void onLoginRepositoryConnectionError(Integer connectionResponce) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void onLoginRepositoryUserNotEnabled(LoginResponse response) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void OnUpdateCdoms() {

                }
            });
            // The wait is opened before performLogin, so a fast callback cannot close it before it
            // exists.
            AppManager.getInstance().waitOperationCompletion();
            loginRepository.performLogin(username, password);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The username is set on the argument, but the request and every callback use the cpad field;
     * when called from onPinCheckResponse both refer to the same object. On success the device is
     * saved, its serial is removed from the pending list and acceptance is reported. On rejection
     * or connection error the PIN is set to -1 and a warning is shown, with no listener call.
     */
    public void ServerCheckPin(CPad cpad) {
        String username = (String) AppManager.getSharedPreferences("Username", AppManager.SharedValueType.STRING_TYPE);
        String password = (String) AppManager.getSharedPreferences("Password", AppManager.SharedValueType.STRING_TYPE);
        cpad.setUser(username);

        try {
            CheckPinRepository checkPinRepository = new CheckPinRepository(new CheckPinRepository.OnCheckPinRepositoryListener() {
                @Override
                public void onCheckPinRepositoryResponseOk(String responsString) {
                    AppManager.getInstance().endWaitOperationCompletion();
                    // salvo il nuovo cpad
                    saveNewCpad(DiscoveryManager.this.cpad, DiscoveryManager.this.cpad.isUnknownCdom());
                    // lo rpendo per non verificare più la check pin successiva
                    int pos = AppManager.getInstance().ListOfCDomsNeedToCheckPin.indexOf(DiscoveryManager.this.cpad.getSerialNumber());
                    // indexOf gives -1 when the serial is not pending; remove(pos) takes an int,
                    // so it removes by position, not by value.
                    if(pos>-1)
                        AppManager.getInstance().ListOfCDomsNeedToCheckPin.remove(pos);
                    listener.onPinCheckEndWithYes(ctx.getResources().getString(R.string.cpad_association_accepted));
                }

                @Override
                public void onCheckPinRepositoryResponseKo(String responsString) {
                    AppManager.getInstance().endWaitOperationCompletion();
                    String errorTitle = ctx.getResources().getString(R.string.attention);;
                    String errorBody = ctx.getResources().getString(R.string.invalid_cpad_pin);
                    DiscoveryManager.this.cpad.setPinCode(-1);
                    AppManager.getInstance().showMessage(errorTitle, errorBody, R.drawable.event_yellow);
                }

                @Override
                public void onCheckPinRepositoryConnectionError(Integer connectionResponce) {
                    AppManager.getInstance().endWaitOperationCompletion();
                    String errorTitle = ctx.getResources().getString(R.string.attention);;
                    String errorBody = ctx.getResources().getString(R.string.error);
                    DiscoveryManager.this.cpad.setPinCode(-1);
                    AppManager.getInstance().showMessage(errorTitle, errorBody, R.drawable.event_yellow);
                }
            });
            AppManager.getInstance().waitOperationCompletion();
            checkPinRepository.checkPin(username, password, this.cpad);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCpad(CPad cpad) {
        // Clears the shared flag so replies for the newly set device are processed.
        DiscoveryManager.tell_pin_acquired_to_cpad = false;
        this.cpad = cpad;
    }

    /**
     * A blank CPad carrying only the remote port is handed to the command manager. Found devices
     * arrive through onGeneralDiscoveryResponse and the end through onGeneralDiscoveryEnd. An
     * IOException from startDiscovery goes to the caller.
     */
    public void startCPadDiscovery() throws IOException {
        CPad cpad  =  new CPad();
        cpad.setRemotePort(AppManager.getCpadRemotePort());
        gom.setNewCpad(cpad);
        gom.startDiscovery(AppManager.getInstance().getIpAddress(), true, true);
    }

    /**
     * Resets both flags and builds a new CountDown with this object as its listener; any earlier
     * CountDown reference is replaced.
     */
    public void startCPadPinCheck(CPad cpad) {
        tell_pin_acquired_to_cpad = false;
        this.cpad = cpad;
        elapsedCheckPinTime = true;
        countDown = new CountDown(CHECK_CPAD_PIN_WAITING_TIMEOUT, CHECK_CPAD_PIN_RETRY);
        countDown.setOnCountDownListener(this);
    }

    /**
     * Does nothing when no check was ever started, because countDown is then null.
     */
    public void stopCDOMPinCheck() {
        if(countDown != null) countDown.stop();
    }

    /**
     * Sends one PIN query for the current device. An IOException is only printed, so the next tick
     * simply sends again.
     */
    private void checkCPadPin() {
        try {
            gom.setNewCpad(cpad);
            gom.checkCPadPin(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setDefaultCpad(CPad cpad) {
        AppManager.getInstance().setCurrentCpad(cpad);
    }

    @Override
    public void onWMBUSTestStarted() {

    }

    @Override
    public void onWMBUSTestEnd() {

    }

    /**
     * Maps the error to a localized message, shows it, passes it to the listener, logs it and
     * stops the PIN countdown.
     */
    @Override
    public void onOperationErrorResponse(RecivedPacketError re, OperationCode operationCode) {
        String message = "";
        switch(re) {
            case NO_WIFI:
                message = ctx.getString(R.string.no_network_connection);
                break;
            case NACK_ERROR:
                message = ctx.getResources().getString(R.string.nack_exception);
                break;
            case CONNECTION_TIMEOUT:
                // While a check is running, elapsedCheckPinTime is true, so a timeout on a single
                // tick query returns here with no dialog, listener call, log or stop. It is
                // reported only when no outcome was acquired and the countdown was stopped.
                if (!tell_pin_acquired_to_cpad && (countDown == null || countDown.isCanceled) && !elapsedCheckPinTime) {
                    message = ctx.getResources().getString(R.string.time_out);
                } else {
                    return;
                }
                break;
            case INVALID_PIN:
                message = ctx.getResources().getString(R.string.invalid_cpad_pin);
                break;
            case NO_ANSWER:
                switch (operationCode) {
                    case GENERAL_CHECK_PIN:
                        onPinCheckResponse(PinCheckState.WAITING);
                        break;
                }
                message = ctx.getResources().getString(R.string.no_cpad_answer);
                break;
            case UNKNOWN:
                message = ctx.getResources().getString(R.string.unknown_error);
                break;
        }
        // Error values the switch does not match leave the message empty: no dialog is shown, yet
        // the listener below still receives the empty string.
        if(!message.equals("")) {
            AppManager.getInstance().showMessage(ctx.getResources().getString(R.string.attention), message, android.R.drawable.ic_dialog_alert);
        }
        listener.onDiscoveryError(message);
        // diagnosi
        String s = "DISCOVERY ERROR: " + re.name() + " - CDOM IP " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
        // The log line reads the current CDom from AppManager, not the device under check, so a
        // current CDom must exist here.
        AppManager.getInstance().setLogParam("DISCOVERY OPERATION", s, Log.ERROR );
        // stoppa il ticker
        stopCDOMPinCheck();
    }

    @Override
    public void onGetInfo485PowerBar(RecivedPacketResponse recivedPacketResponse, OperationCode operationCode) {
        // non serve
    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse recivedPacketResponse, OperationCode operationCode) {
        // non serve
    }

    @Override
    public void onGeneralWelcomeResponse() {
        // non serve
    }

    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse recivedPacketResponse, OperationCode operationCode) {
        // non serve
    }

    /**
     * Logs and forwards each found device as it arrives, before discovery ends.
     */
    @Override
    public void onGeneralDiscoveryResponse(CPad cpad, boolean unknowCdom) {
        String s = "STATUS: DISCOVERY running - DISCOVERED: CDOM IP = " + cpad.getIPaddress() + " - CDOM SN " + cpad.getSerialNumber();
        AppManager.getInstance().setLogParam("DISCOVERY OPERATION", s, Log.INFO);
        listener.onDiscovering(cpad);
    }

    @Override
    public void onGeneralDiscoveryEnd() {
        AppManager.getInstance().setLogParam("GENERAL OPERATION", "STATUS: DISCOVERY end ", Log.INFO);
        listener.onDiscoveryEnd();
    }

    /**
     * Turns a device reply into a result. The flag is set for DISABLED, NO_ANSWER and YES_ANSWER,
     * so the first final answer wins and later ones are ignored.
     */
    @Override
    public void onPinCheckResponse(PinCheckState pinCheckState) {
        // check pin albilitato ma pin ricevuta in precedenza quindi ignora la risposta
        if(tell_pin_acquired_to_cpad) return;
        // controllo della check pin
        String title = ctx.getResources().getString(R.string.attention);
        String message = "";
        int iconType = R.drawable.event_yellow;
        // Cleared for the server check and for acceptance, which report through their own paths.
        boolean showDialog = true;
        switch (pinCheckState) {
            case DISABLED:
                message = ctx.getResources().getString(R.string.cpad_association_disabled);
                listener.onPinCheckEndDisabled(message);
                tell_pin_acquired_to_cpad = true;
                break;
            // The flag stays unset and the countdown keeps running, so ticks keep querying while
            // the server decides.
            case SERVER_CHECK_PIN:
                showDialog = false;
                ServerCheckPin(cpad);
                break;
            // Returns before the dialog and before the stop below, so the countdown continues.
            case WAITING:
                return;
            case TIME_OUT:
                message = ctx.getResources().getString(R.string.cpad_association_time_out);
                listener.onPinCheckTimeOut(message);
                break;
            case NO_ANSWER:
                message = ctx.getResources().getString(R.string.cpad_association_refused);
                listener.onPinCheckEndWithNo(message);
                tell_pin_acquired_to_cpad = true;
                break;
            // Sets the edit dates and, for a new device, the association date before saving, so
            // the saved record carries them.
            case YES_ANSWER:
                // check pin approvato
                tell_pin_acquired_to_cpad = true;
                message = ctx.getResources().getString(R.string.cpad_association_accepted);
                // setto le date
                cpad.setNameEditDate(Utils.getToday());
                cpad.setPinEditDate(Utils.getToday());
                if(cpad.isUnknownCdom()) {
                    cpad.setAssociationDate(Utils.getToday());
                }
                saveNewCpad(cpad, cpad.isUnknownCdom());
                listener.onPinCheckEndWithYes(ctx.getResources().getString(R.string.cpad_association_accepted));
                // comunica al cpad l'esito del check pin
                OperationManager gom = new DiscoveryCommandManager(ctx);
                gom.setNewCpad(cpad);
                gom.setOnGeneralOperationManagerResponseListener(this);
                try {
                    tell_pin_acquired_to_cpad = true;
                    gom.checkCPadPin(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                iconType = (android.R.drawable.ic_dialog_info);
                showDialog = false;
                break;
        }
        if(showDialog) {
            AppManager.getInstance().showMessage(title, message, iconType);
        }
        // On booleans & evaluates both sides and gives the same result as &&. TIME_OUT comes from
        // the finished countdown, and the server check must keep it running.
        if(pinCheckState != PinCheckState.TIME_OUT & pinCheckState != PinCheckState.SERVER_CHECK_PIN) {
            stopCDOMPinCheck();
        }
    }

    @Override
    public void noNetworkConnection() {
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onServerResponseWithHistoricalData(String s) {

    }

    /**
     * Reports the tick value to the listener as text, then sends the next query.
     */
    @Override
    public void onCountDownRunning(long c) {
        listener.onPinCheckWaiting(String.valueOf(c));
        checkCPadPin();
    }

    /**
     * A countdown that was stopped earlier does not produce a timeout.
     */
    @Override
    public void onCountDownFinish() {
        if (elapsedCheckPinTime) {
            onPinCheckResponse(PinCheckState.TIME_OUT);
        }
    }

    /**
     * Marks the countdown as stopped, which blocks a later TIME_OUT and lets CONNECTION_TIMEOUT
     * errors be reported.
     */
    @Override
    public void onCountDownStop() {
        elapsedCheckPinTime = false;
    }
}
