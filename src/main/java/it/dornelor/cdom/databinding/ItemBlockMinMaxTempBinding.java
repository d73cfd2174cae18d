/*
 * Declares the typed view handles and the ItemBlockTMinTMax view model slot for the
 * item_block_min_max_temp layout: a title, a seek bar, a switch and three value labels. The static
 * inflate and bind factories all resolve through ViewDataBinding with
 * R.layout.item_block_min_max_temp. ItemBlockMinMaxTempBindingImpl supplies setViewModel and the
 * two-way wiring between the seek bar, the switch and the model.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax;

public abstract class ItemBlockMinMaxTempBinding extends ViewDataBinding {

  public final TextView lblTitle;

  public final SeekBar seekBar;

  public final Switch swch;

  public final TextView txtMaxValue;

  public final TextView txtMinValue;

  public final TextView txtValue;

  /**
   * The subclass setViewModel assigns this and schedules a rebind; the subclass listeners read it
   * when an event fires.
   */
  @Bindable
  protected ItemBlockTMinTMax mViewModel;

  /**
   * Views arrive already cast; the subclass decides which mapped slot feeds each parameter.
   */
  protected ItemBlockMinMaxTempBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lblTitle, SeekBar seekBar, Switch swch, TextView txtMaxValue, TextView txtMinValue,
      TextView txtValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lblTitle = lblTitle;
    this.seekBar = seekBar;
    this.swch = swch;
    this.txtMaxValue = txtMaxValue;
    this.txtMinValue = txtMinValue;
    this.txtValue = txtValue;
  }

  public abstract void setViewModel(@Nullable ItemBlockTMinTMax viewModel);

  @Nullable
  public ItemBlockTMinTMax getViewModel() {
    return mViewModel;
  }

  /**
   * Resolves to inflateInternal with the default component; when attachToRoot is false, root only
   * supplies layout params.
   */
  @NonNull
  public static ItemBlockMinMaxTempBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBlockMinMaxTempBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBlockMinMaxTempBinding>inflateInternal(inflater, R.layout.item_block_min_max_temp, root, attachToRoot, component);
  }

  /**
   * Inflates detached from any parent, so the caller must add the returned root itself.
   */
  @NonNull
  public static ItemBlockMinMaxTempBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBlockMinMaxTempBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemBlockMinMaxTempBinding>inflateInternal(inflater, R.layout.item_block_min_max_temp, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_block_min_max_temp, using the default component.
   */
  @NonNull
  public static ItemBlockMinMaxTempBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBlockMinMaxTempBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBlockMinMaxTempBinding)bind(component, view, R.layout.item_block_min_max_temp);
  }
}
