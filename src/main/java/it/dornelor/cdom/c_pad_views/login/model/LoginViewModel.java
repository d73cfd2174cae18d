/*
 * Connects the login screen to LoginRepository and exposes each repository outcome as its own
 * LiveData stream. On start, checkLogin either asks the UI to show the login form or reloads saved
 * credentials. With saved credentials it waits, through a one-shot observer on the network-online
 * LiveData, until the device is online before logging in. Manual logins go through performLogin.
 * Repository callbacks post into the matching MutableLiveData, and onCleared detaches the network
 * observer.
 */
package it.dornelor.cdom.c_pad_views.login.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import it.dornelor.cdom.app_manager.AppManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class LoginViewModel extends ViewModel  implements LoginRepository.OnLoginRepositoryListener {

    private LoginRepository loginRepository;
    private final int LOGIN_GENERAL_TIMEOUT = 20000;
    private String username, password;
    /**
     * Held so the forever-observer can be removed later, either by itself once online, by a
     * repeated checkLogin, or in onCleared.
     */
    private Observer<Boolean> onlineObserver;
    private static final String LOGIN_URL = "http://legacy.example/AppWS.svc/restApp/LoginUser";

    protected MutableLiveData<Boolean> goToLoginForm = new MutableLiveData<>();
    protected MutableLiveData<LoginResponse> loginResponseOk = new MutableLiveData<>();
    protected MutableLiveData<LoginResponse> loginResponseKo = new MutableLiveData<>();
    protected MutableLiveData<Integer> loginConnectionError = new MutableLiveData<>();
    protected MutableLiveData<LoginResponse> loginResponseUserNotEnabled = new MutableLiveData<>();

    /**
     * Passing this registers the ViewModel as the repository's static listener, so a newer
     * LoginRepository instance would redirect callbacks elsewhere.
     */
    public LoginViewModel() {
        loginRepository = new LoginRepository(this);
    }

    /****************************************************************************************/
    /******************************* LOGIN FUNCTIONALITY START ******************************/
    /****************************************************************************************/
    /**
     * Performs a login only if the user was previously logged in: the credentials are then read from the
     * preferences and a new login is made once the network is online. Otherwise only the login form is requested.
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    public void checkLogin() throws UnsupportedEncodingException, JSONException {
        /* if user was previously logged in */
        boolean _isLoginActive = (Boolean) AppManager.getSharedPreferences("IsLoginActive", AppManager.SharedValueType.BOOL_TYPE);
        String message = "CHECKING LOG IN - Check on App Start, is user logged in = "+_isLoginActive;
        AppManager.getInstance().setLogParam("GENERAL OPERATION", message, 4);
        if (_isLoginActive) {
            username = (String) AppManager.getSharedPreferences("Username", AppManager.SharedValueType.STRING_TYPE);
            password = (String) AppManager.getSharedPreferences("Password", AppManager.SharedValueType.STRING_TYPE);
            String message1 = "TRYING LOG IN - Performing login for user = "+username;
            AppManager.getInstance().setLogParam("LOG_IN OPERATION", message1, 4);
            // Dropping any earlier observer stops repeated checkLogin calls from triggering
            // several logins when the network comes up.
            if (onlineObserver != null) {
                AppManager.getInstance().getNetworkManagerReceiver().isOnline().removeObserver(onlineObserver);
            }
            // Ignores false values. On the first true it detaches itself and starts the login;
            // encoding or JSON errors are only printed, so no LiveData reports them.
            onlineObserver = isOnline -> {
                        if(isOnline) {
                            AppManager.getInstance().getNetworkManagerReceiver().isOnline().removeObserver(onlineObserver);
                            onlineObserver = null;
                            try {
                                loginRepository.performLogin(username, password);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    };
            // observeForever is not bound to a lifecycle, which is why onCleared has to remove it
            // explicitly.
            AppManager.getInstance().getNetworkManagerReceiver().isOnline().observeForever(onlineObserver);
            // The form is suppressed at once, before the background login has produced any result.
            this.goToLoginForm.setValue(false);
        } else {
            AppManager.getInstance().setLogParam("LOG_IN OPERATION", "LOG IN - Performing login", 4);
            this.goToLoginForm.setValue(true);
        }
    }

    public LiveData<Boolean> needToLogin() {
        return goToLoginForm;
    }

    public boolean isEmailValid(String email) {
        // Accepts any input, including an empty string.
        return true;
    }

    public boolean isPasswordOk(String password) {
        return !TextUtils.isEmpty(password);
    }

    // Password must be at least five characters
    public boolean isPasswordValid(String password){
        // Requires at least five characters; for example, "abcd" (length 4) fails and "abcde"
        // passes.
        return password.length() > 4;
    }

    /* call the Login Repository for fetching data at server */
    public void performLogin(String username, String password) throws JSONException, UnsupportedEncodingException {
        this.username = username;
        this.password = password;
        loginRepository.performLogin(username, password);
    }

    public void clearAccountData() {
        // Resets only the in-memory credentials and requests the login form; the saved preferences
        // are not changed here.
        this.password = this.username = "";
        this.goToLoginForm.setValue(true);
    }

    /* stores the account data and returns the login OK response */
    public LiveData<LoginResponse> getLoginResponseOk() {
        // Saves whatever username and password are held when this getter is called, before any
        // response has arrived.
        AppManager.setAccountData(username, password);
        return this.loginResponseOk;
    }

    public LiveData<LoginResponse> getLoginResponseKo() {
        return this.loginResponseKo;
    }

    public LiveData<LoginResponse> getLoginResponseUserNotEnabled() { return this.loginResponseUserNotEnabled; }

    public LiveData<Integer> getLoginConnectionError() {
        return this.loginConnectionError;
    }

    @Override
    public void onLoginRepositoryResponseOk(LoginResponse serverUser) {
        // LiveData.setValue must run on the main thread, so these repository callbacks are
        // expected to arrive there.
        this.loginResponseOk.setValue(serverUser);
    }

    @Override
    public void onLoginRepositoryResponseKo(LoginResponse resp) { this.loginResponseKo.setValue(resp); }

    @Override
    public void onLoginRepositoryConnectionError(Integer errorCode) {
        this.loginConnectionError.setValue(errorCode);
    }

    @Override
    public void onLoginRepositoryUserNotEnabled(LoginResponse serverResponse) { this.loginResponseUserNotEnabled.setValue(serverResponse); }

    /**
     * Device list changes during login need no action in this ViewModel.
     */
    @Override
    public void OnUpdateCdoms() {
        /*
           nothing to do
         */
    }

    @Override
    protected void onCleared() {
        // Without this removal the forever-observer would keep a reference to this ViewModel after
        // it is cleared and could still start a login.
        if (onlineObserver != null) {
            AppManager.getInstance().getNetworkManagerReceiver().isOnline().removeObserver(onlineObserver);
            onlineObserver = null;
        }
        super.onCleared();
    }
    /****************************************************************************************/
    /******************************** LOGIN FUNCTIONALITY END *******************************/
    /****************************************************************************************/

}
