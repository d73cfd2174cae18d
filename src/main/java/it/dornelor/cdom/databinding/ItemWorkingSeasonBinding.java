/*
 * Exposes the views of the item_working_season layout, namely two season checkboxes, a title label
 * and two containers, together with the MyBaseViewModel bound to them. It provides static
 * factories that inflate the layout or bind an existing view. Overloads without a component
 * argument pass DataBindingUtil's default component, and all inflate paths end in
 * ViewDataBinding.inflateInternal with the same layout id. ItemWorkingSeasonBindingImpl fills the
 * fields through the protected constructor and implements setViewModel.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.powerBar.viewmodel.MyBaseViewModel;

public abstract class ItemWorkingSeasonBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox chkSeasonWorkingSummer;

  @NonNull
  public final CheckBox chkSeasonWorkingWinter;

  @NonNull
  public final TextView lblTitleWorkingSeason;

  @NonNull
  public final LinearLayout lytWorkingMode;

  @NonNull
  public final LinearLayout lytWorkingSeason;

  /**
   * May be null. In that case both checkboxes are bound as unchecked, because the missing Boolean
   * values unbox to false.
   */
  @Bindable
  protected MyBaseViewModel mViewModel;

  /**
   * The view arguments arrive already cast from the subclass's mapped bindings array.
   * _localFieldCount sizes the observable slots the subclass uses for isWinter and isSummer.
   */
  protected ItemWorkingSeasonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox chkSeasonWorkingSummer, CheckBox chkSeasonWorkingWinter,
      TextView lblTitleWorkingSeason, LinearLayout lytWorkingMode, LinearLayout lytWorkingSeason) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chkSeasonWorkingSummer = chkSeasonWorkingSummer;
    this.chkSeasonWorkingWinter = chkSeasonWorkingWinter;
    this.lblTitleWorkingSeason = lblTitleWorkingSeason;
    this.lytWorkingMode = lytWorkingMode;
    this.lytWorkingSeason = lytWorkingSeason;
  }

  public abstract void setViewModel(@Nullable MyBaseViewModel viewModel);

  @Nullable
  public MyBaseViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemWorkingSeasonBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWorkingSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the view gets layout params from root but is not added to it.
    return ViewDataBinding.<ItemWorkingSeasonBinding>inflateInternal(inflater, R.layout.item_working_season, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWorkingSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWorkingSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the view is neither attached nor given layout params from a
    // container.
    return ViewDataBinding.<ItemWorkingSeasonBinding>inflateInternal(inflater, R.layout.item_working_season, null, false, component);
  }

  public static ItemWorkingSeasonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWorkingSeasonBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from item_working_season, since the result is cast to this
    // type.
    return (ItemWorkingSeasonBinding)bind(component, view, R.layout.item_working_season);
  }
}
