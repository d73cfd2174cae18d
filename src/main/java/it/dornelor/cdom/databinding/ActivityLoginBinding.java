/*
 * Holds the four views of activity_login, stored by the constructor from arguments supplied by the
 * subclass. setViewModel is left to the subclass, and getViewModel returns whatever that subclass
 * last stored in mViewModel. The static inflate and bind methods both go through DataBindingUtil's
 * default component for R.layout.activity_login.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.login.model.LoginViewModel;

/**
 * Gives typed access to the views of layout activity_login and holds its viewModel variable.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtUsername;

  @NonNull
  public final ProgressBar progressBar;

  @Bindable
  protected LoginViewModel mViewModel;

  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull Button btnLogin, @NonNull EditText edtPassword, @NonNull EditText edtUsername,
      @NonNull ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.edtPassword = edtPassword;
    this.edtUsername = edtUsername;
    this.progressBar = progressBar;
  }

  /**
   * The implementation records the value, marks it dirty and requests a rebind.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the inflated root is returned without being added to root.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    // The cast assumes the view is the root of activity_login.
    return (ActivityLoginBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_login);
  }
}
