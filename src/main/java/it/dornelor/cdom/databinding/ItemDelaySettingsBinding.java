/*
 * Holds typed references to the views of the item_delay_settings layout and to the DelayControls
 * view model bound to them. It also offers static factories that either inflate that layout or
 * attach to a view that is already inflated. Each inflate overload without a component argument
 * forwards to the matching one with it, passing DataBindingUtil's default component, and both end
 * in ViewDataBinding.inflateInternal with the same layout id. ItemDelaySettingsBindingImpl fills
 * the view fields through the protected constructor and supplies setViewModel, which is where
 * setting a view model starts a rebind.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls;

public abstract class ItemDelaySettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttDelayLess;

  @NonNull
  public final ImageButton buttDelayPlus;

  @NonNull
  public final CheckBox chkClosingDelay;

  @NonNull
  public final CheckBox chkOpeningDelay;

  @NonNull
  public final EditText editPumpDelay;

  @NonNull
  public final LinearLayout layoutAuxDelay;

  @NonNull
  public final ConstraintLayout lytAuxDelayButtonsControls;

  @NonNull
  public final LinearLayout lytDelaySettings;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView txtAuxDelay;

  /**
   * Read by getViewModel and written by the subclass's setViewModel. It may be null, and in that
   * case the bindings keep their default values (hidden state 0, false, null text).
   */
  @Bindable
  protected DelayControls mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass may register
   * listeners on. The view arguments arrive already cast from the subclass's mapped bindings
   * array.
   */
  protected ItemDelaySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttDelayLess, ImageButton buttDelayPlus, CheckBox chkClosingDelay,
      CheckBox chkOpeningDelay, EditText editPumpDelay, LinearLayout layoutAuxDelay,
      ConstraintLayout lytAuxDelayButtonsControls, LinearLayout lytDelaySettings,
      TextView textView26, TextView txtAuxDelay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttDelayLess = buttDelayLess;
    this.buttDelayPlus = buttDelayPlus;
    this.chkClosingDelay = chkClosingDelay;
    this.chkOpeningDelay = chkOpeningDelay;
    this.editPumpDelay = editPumpDelay;
    this.layoutAuxDelay = layoutAuxDelay;
    this.lytAuxDelayButtonsControls = lytAuxDelayButtonsControls;
    this.lytDelaySettings = lytDelaySettings;
    this.textView26 = textView26;
    this.txtAuxDelay = txtAuxDelay;
  }

  /**
   * Abstract so that ItemDelaySettingsBindingImpl can mark the view model dirty and queue a rebind
   * when it is set.
   */
  public abstract void setViewModel(@Nullable DelayControls viewModel);

  @Nullable
  public DelayControls getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemDelaySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDelaySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing root together with attachToRoot lets the inflater build the root view's layout
    // params from that parent. With attachToRoot false the view is not added to root.
    return ViewDataBinding.<ItemDelaySettingsBinding>inflateInternal(inflater, R.layout.item_delay_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDelaySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDelaySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root view's layout params are not
    // resolved against any container.
    return ViewDataBinding.<ItemDelaySettingsBinding>inflateInternal(inflater, R.layout.item_delay_settings, null, false, component);
  }

  public static ItemDelaySettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDelaySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on an existing view. The cast only succeeds when the
    // view was inflated from item_delay_settings.
    return (ItemDelaySettingsBinding)bind(component, view, R.layout.item_delay_settings);
  }
}
