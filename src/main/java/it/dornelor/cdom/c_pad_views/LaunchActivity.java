/*
 * Decides at startup whether the user goes to the login screen or straight to the main screen.
 * onCreate registers this activity with the application-wide AppManager and stores a
 * LoginViewModel there, so other screens share the same instance. It then asks the model to check
 * the stored login and observes the model's LiveData. needToLogin picks LoginActivity or
 * MainActivity, and a failed login response shows an alert and reopens login. The network receiver
 * registered in onCreate is released in onDestroy.
 */
package it.dornelor.cdom.c_pad_views;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.login.model.LoginViewModel;
import it.dornelor.cdom.c_pad_views.login.view.LoginActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class LaunchActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        //Set AppManager
        AppManager appManager = (AppManager) getApplicationContext();
        // The application object must be an AppManager for the cast above to succeed. MainActivity
        // later replaces this registration with itself in its own onCreate.
        appManager.setMainActivity(this);

        appManager.registerNetworkManagerReceiver(this);

        // The model is scoped to this activity's ViewModelStore but is also kept in the AppManager
        // singleton. Later code, such as logout in MainActivity, reaches it through AppManager
        // rather than through this activity.
        AppManager.getInstance().loginModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        LoginViewModel model = AppManager.getInstance().loginModel;

        try {
            // The observers are attached after this call. LiveData still hands its latest value to
            // an observer once it becomes active, so a result set here is not lost.
            model.checkLogin();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // true opens LoginActivity with CLEAR_TOP, and false goes to MainActivity. This activity
        // is not finished in either branch.
        model.needToLogin().observe(this, needLogin -> {
            if (needLogin) {
                //Go to login screen
                Intent startActivityIntent = new Intent(this, LoginActivity.class);
                Bundle bundle = new Bundle();
                startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startActivityIntent);
            } else {
                //Go to main screen
                startMainActivity();
            }
        });

        model.getLoginResponseOk().observe(this, response -> {
        });

        model.getLoginResponseKo().observe(this, response -> {
            // A rejected login shows the wrong-account message and reopens the login screen
            // through AppManager.
            showMessage(getResources().getString(R.string.wrong_account_data));
            AppManager.getInstance().showLoginActivity(this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        });

        model.getLoginConnectionError().observe(this, errorCode -> {
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Starts MainActivity in a new task. Passing 0, 0 to overridePendingTransition removes the
     * transition animation.
     */
    private void startMainActivity() {
        Intent startActivityIntent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startActivityIntent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerNetworkManagerReceiver in onCreate.
        AppManager.getInstance().unregisterNetworkManagerReceiver();

    }

    /**
     * Builds a non-cancelable dialog whose single OK button only dismisses it. It is used here for
     * the failed-login message.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("OK", (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }


}
