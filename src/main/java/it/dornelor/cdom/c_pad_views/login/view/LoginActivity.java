/*
 * Binds the login layout, shares this activity, its progress bar and its view model with
 * AppManager, then observes four LiveData outcomes of the view model. attemptLogin checks the
 * fields, stops at the first failure and marks that field, then opens the AppManager wait and
 * calls performLogin. Each outcome observer closes the wait; a success replaces the task with
 * MainActivity, and the three failure outcomes show a message.
 */
package it.dornelor.cdom.c_pad_views.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.MainActivity;
import it.dornelor.cdom.c_pad_views.login.model.LoginViewModel;
import it.dornelor.cdom.databinding.ActivityLoginBinding;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Login form: username and password are checked by the view model's rules, then sent with
 * LoginUser; a good answer opens the main screen.
 */
public class LoginActivity extends AppCompatActivity {

    private ActivityLoginBinding binding;
    private LoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);

        // AppManager keeps these references, so its messages and progress display use this
        // activity's views.
        AppManager appManager = AppManager.getInstance();
        appManager.setMainActivity(this);
        appManager.progressBar = binding.progressBar;

        // ViewModelProviders returns the same LoginViewModel across configuration changes, while
        // the observers below are registered again on each onCreate.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        appManager.loginModel = viewModel;
        binding.setViewModel(viewModel);
        // Lets LiveData used by the layout update the views while this activity is active.
        binding.setLifecycleOwner(this);

        binding.btnLogin.setOnClickListener(v -> attemptLogin());

        viewModel.getLoginResponseOk().observe(this, response -> {
            AppManager.getInstance().endWaitOperationCompletion();
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the main screen does
            // not return to login.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

        viewModel.getLoginResponseKo().observe(this, response -> {
            AppManager.getInstance().endWaitOperationCompletion();
            AppManager.getInstance().showMessage(getString(R.string.attention), getString(R.string.wrong_account_data), -1);
        });

        viewModel.getLoginResponseUserNotEnabled().observe(this, response -> {
            AppManager.getInstance().endWaitOperationCompletion();
            AppManager.getInstance().showMessage(getString(R.string.attention), getString(R.string.user_not_enabled), -1);
        });

        viewModel.getLoginConnectionError().observe(this, errorCode -> {
            AppManager.getInstance().endWaitOperationCompletion();
            // The connection error code is formatted into the message string.
            AppManager.getInstance().showMessage(getString(R.string.attention), getString(R.string.login_connection_error, errorCode), -1);
        });
    }

    private void attemptLogin() {
        // Errors from a previous attempt are cleared before the fields are checked again.
        binding.edtUsername.setError(null);
        binding.edtPassword.setError(null);
        // Only the username is trimmed; spaces in the password are kept and count toward its
        // checks.
        String username = binding.edtUsername.getText().toString().trim();
        String password = binding.edtPassword.getText().toString();

        // Checks run password first (present, then long enough), then username (present, then
        // valid), so only the first failing field gets an error and the focus.
        if (!viewModel.isPasswordOk(password)) {
            showFieldError(binding.edtPassword, R.string.field_required);
            return;
        }
        if (!viewModel.isPasswordValid(password)) {
            showFieldError(binding.edtPassword, R.string.password_too_short);
            return;
        }
        if (TextUtils.isEmpty(username)) {
            showFieldError(binding.edtUsername, R.string.field_required);
            return;
        }
        if (!viewModel.isEmailValid(username)) {
            showFieldError(binding.edtUsername, R.string.wrong_account_data);
            return;
        }

        AppManager.hideKeyboard(this, binding.edtPassword);
        // Opened only after every check passes; the observers or the catch below close it.
        AppManager.getInstance().waitOperationCompletion();
        try {
            viewModel.performLogin(username, password);
        } catch (JSONException | UnsupportedEncodingException e) {
            // Closes the wait opened above and logs the error message, passing 6 as the last
            // argument.
            AppManager.getInstance().endWaitOperationCompletion();
            AppManager.getInstance().setLogParam("LOG_IN OPERATION", "LOG IN - Error: " + e.getMessage(), 6);
        }
    }

    /**
     * Shows the message on the field and moves the focus there, so the user lands on the field to
     * correct.
     */
    private void showFieldError(EditText field, int message) {
        field.setError(getString(message));
        field.requestFocus();
    }
}
