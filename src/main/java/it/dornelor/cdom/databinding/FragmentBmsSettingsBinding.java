/*
 * Abstract binding for the fragment_bms_settings layout: it holds the Modbus address EditText, the
 * root LinearLayout and the BmsViewModel variable, and a generated subclass implements
 * setViewModel. Every inflate overload ends in ViewDataBinding.inflateInternal with that layout
 * id. The non-deprecated overloads pass DataBindingUtil.getDefaultComponent() to their deprecated
 * twins.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.bms.viewmodel.BmsViewModel;

/**
 * Binding for the fragment_bms_settings layout: the Modbus address field and its BmsViewModel.
 */
public abstract class FragmentBmsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final EditText editModBus;

  @NonNull
  public final LinearLayout masterLayout;

  /**
   * Null until setViewModel runs; protected so the subclass setter writes it and its listeners
   * read it when an event arrives.
   */
  @Bindable
  protected BmsViewModel mViewModel;

  /**
   * The subclass hands in the views it found with mapBindings; _localFieldCount is how many
   * observable fields it watches.
   */
  protected FragmentBmsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editModBus, LinearLayout masterLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editModBus = editModBus;
    this.masterLayout = masterLayout;
  }

  public abstract void setViewModel(@Nullable BmsViewModel viewModel);

  @Nullable
  public BmsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentBmsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBmsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A null root or attachToRoot false leaves the inflated view detached for the caller to add.
    return ViewDataBinding.<FragmentBmsSettingsBinding>inflateInternal(inflater, R.layout.fragment_bms_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBmsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBmsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentBmsSettingsBinding>inflateInternal(inflater, R.layout.fragment_bms_settings, null, false, component);
  }

  public static FragmentBmsSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBmsSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from this layout; the cast holds only if the view came from
    // fragment_bms_settings.
    return (FragmentBmsSettingsBinding)bind(component, view, R.layout.fragment_bms_settings);
  }
}
