/*
 * Holds the single txtDay view of the row_profile_day layout, which declares no bound variables.
 * It provides static factories to inflate that layout or to attach to an already inflated view.
 * The overloads without a component argument forward DataBindingUtil's default component, and
 * every inflate path ends in ViewDataBinding.inflateInternal with row_profile_day.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;

public abstract class RowProfileDayBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtDay;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the concrete binding
   * registers. txtDay arrives already resolved from the inflated layout.
   */
  protected RowProfileDayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtDay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtDay = txtDay;
  }

  @NonNull
  public static RowProfileDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowProfileDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the row is given layout params from root but is not added to it.
    return ViewDataBinding.<RowProfileDayBinding>inflateInternal(inflater, R.layout.row_profile_day, root, attachToRoot, component);
  }

  @NonNull
  public static RowProfileDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowProfileDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowProfileDayBinding>inflateInternal(inflater, R.layout.row_profile_day, null, false, component);
  }

  public static RowProfileDayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowProfileDayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from row_profile_day.
    return (RowProfileDayBinding)bind(component, view, R.layout.row_profile_day);
  }
}
