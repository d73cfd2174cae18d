/*
 * Declares the typed view handles and the PowerBarViewModel slot for the
 * fragment_wired_relay_bar_settings layout, plus static factories that inflate or bind that
 * layout. Every factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_wired_relay_bar_settings. The subclass
 * FragmentWiredRelayBarSettingsBindingImpl supplies setViewModel and the binding logic. Two
 * fields, powerBarPumpDelay and seasonWorking, are bindings of included layouts rather than plain
 * views, so each carries its own view model.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pager.PagerSlidingTabStrip;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.powerBar.viewmodel.PowerBarViewModel;
import it.dornelor.cdom.c_pad_views.rtx.view.RtxChannelViewPager;

public abstract class FragmentWiredRelayBarSettingsBinding extends ViewDataBinding {

  public final TextView lblAssociationZoneChannel;

  public final RelativeLayout layoutChannlesSettings;

  public final TextView lblPumpDelay;

  public final LinearLayout lytPumpDelay;

  public final LinearLayout masterLayout;

  public final PagerSlidingTabStrip powerBarChannelTabs;

  /**
   * Binding of the included item_delay_settings layout; the subclass hands it
   * viewModel.delayControls rather than the whole view model.
   */
  public final ItemDelaySettingsBinding powerBarPumpDelay;

  public final ImageView rowUsesLine2;

  public final ImageView rowUsesLine3;

  public final RtxChannelViewPager rtxChannelPager;

  /**
   * Binding of the included item_working_season layout, which receives the same PowerBarViewModel
   * as this binding.
   */
  public final ItemWorkingSeasonBinding seasonWorking;

  /**
   * The subclass setViewModel assigns this and also schedules a rebind; getViewModel only reads
   * it.
   */
  @Bindable
  protected PowerBarViewModel mViewModel;

  /**
   * The parameter order differs from the field order, with layoutChannlesSettings ahead of
   * lblAssociationZoneChannel. Each argument is assigned by name, so the mismatch does not swap
   * the views, but callers must pass them in parameter order.
   */
  protected FragmentWiredRelayBarSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout layoutChannlesSettings, TextView lblAssociationZoneChannel,
      TextView lblPumpDelay, LinearLayout lytPumpDelay, LinearLayout masterLayout,
      PagerSlidingTabStrip powerBarChannelTabs, ItemDelaySettingsBinding powerBarPumpDelay,
      ImageView rowUsesLine2, ImageView rowUsesLine3, RtxChannelViewPager rtxChannelPager,
      ItemWorkingSeasonBinding seasonWorking) {
    // _localFieldCount sizes the table of observed fields; the subclass passes 2, one for each
    // included binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.lblAssociationZoneChannel = lblAssociationZoneChannel;
    this.layoutChannlesSettings = layoutChannlesSettings;
    this.lblPumpDelay = lblPumpDelay;
    this.lytPumpDelay = lytPumpDelay;
    this.masterLayout = masterLayout;
    this.powerBarChannelTabs = powerBarChannelTabs;
    this.powerBarPumpDelay = powerBarPumpDelay;
    this.rowUsesLine2 = rowUsesLine2;
    this.rowUsesLine3 = rowUsesLine3;
    this.rtxChannelPager = rtxChannelPager;
    this.seasonWorking = seasonWorking;
  }

  public abstract void setViewModel(@Nullable PowerBarViewModel viewModel);

  @Nullable
  public PowerBarViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default DataBindingComponent; when attachToRoot is false, root only supplies layout
   * params for the inflated view.
   */
  @NonNull
  public static FragmentWiredRelayBarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWiredRelayBarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWiredRelayBarSettingsBinding>inflateInternal(inflater, R.layout.fragment_wired_relay_bar_settings, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static FragmentWiredRelayBarSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWiredRelayBarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWiredRelayBarSettingsBinding>inflateInternal(inflater, R.layout.fragment_wired_relay_bar_settings, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_wired_relay_bar_settings, using the default
   * component.
   */
  @NonNull
  public static FragmentWiredRelayBarSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWiredRelayBarSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentWiredRelayBarSettingsBinding)bind(component, view, R.layout.fragment_wired_relay_bar_settings);
  }
}
