/*
 * Gives typed access to two views of the fragment_data_bms_settings layout, the editModBus text
 * field and the masterLayout container, held as final fields set once at construction. Instances
 * come from an inflate overload, which builds the view tree, or from bind, which wraps a tree
 * already inflated. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), and every path is keyed by
 * R.layout.fragment_data_bms_settings.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;

public abstract class FragmentDataBmsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final EditText editModBus;

  @NonNull
  public final LinearLayout masterLayout;

  /**
   * Stores the views exactly as received, so the caller must already have found them in the
   * inflated tree.
   */
  protected FragmentDataBmsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull EditText editModBus, @NonNull LinearLayout masterLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editModBus = editModBus;
    this.masterLayout = masterLayout;
  }

  @NonNull
  public static FragmentDataBmsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataBmsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only lends its
    // layout parameters.
    return ViewDataBinding.<FragmentDataBmsSettingsBinding>inflateInternal(inflater, R.layout.fragment_data_bms_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDataBmsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataBmsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDataBmsSettingsBinding>inflateInternal(inflater, R.layout.fragment_data_bms_settings, null, false, component);
  }

  @NonNull
  public static FragmentDataBmsSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataBmsSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_data_bms_settings, since bind chooses
    // the binding class by that layout id.
    return (FragmentDataBmsSettingsBinding)bind(component, view, R.layout.fragment_data_bms_settings);
  }
}
