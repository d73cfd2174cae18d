/*
 * Gives typed access to nine views of the fragment_thermo_profile_day layout: four ImageButtons, a
 * ConstraintLayout, an ImageView, two LinearLayouts and the rcvProfile RecyclerView, all final
 * fields set once at construction. Instances come from an inflate overload or from bind on an
 * existing view. The overloads without a component pass DataBindingUtil.getDefaultComponent(), and
 * every path is keyed by R.layout.fragment_thermo_profile_day. FragmentThermoProfileDayBindingImpl
 * resolves the views and calls the constructor.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;

public abstract class FragmentThermoProfileDayBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnFull24;

  @NonNull
  public final ImageButton btnHamp1;

  @NonNull
  public final ImageButton btnHamps2;

  @NonNull
  public final ImageButton btnHamps3;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imgSeparator2;

  @NonNull
  public final LinearLayout linearLayout7;

  @NonNull
  public final LinearLayout linearTable;

  @NonNull
  public final RecyclerView rcvProfile;

  /**
   * Parameters must arrive in declaration order. The four ImageButtons share a type, so passing
   * btnHamp1 where btnFull24 belongs compiles and silently swaps the two fields.
   */
  protected FragmentThermoProfileDayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull ImageButton btnFull24, @NonNull ImageButton btnHamp1,
      @NonNull ImageButton btnHamps2, @NonNull ImageButton btnHamps3,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imgSeparator2,
      @NonNull LinearLayout linearLayout7, @NonNull LinearLayout linearTable,
      @NonNull RecyclerView rcvProfile) {
    // _localFieldCount goes unchanged to ViewDataBinding; FragmentThermoProfileDayBindingImpl
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFull24 = btnFull24;
    this.btnHamp1 = btnHamp1;
    this.btnHamps2 = btnHamps2;
    this.btnHamps3 = btnHamps3;
    this.constraintLayout = constraintLayout;
    this.imgSeparator2 = imgSeparator2;
    this.linearLayout7 = linearLayout7;
    this.linearTable = linearTable;
    this.rcvProfile = rcvProfile;
  }

  @NonNull
  public static FragmentThermoProfileDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload called with DataBindingUtil.getDefaultComponent(), which
    // is null unless the app has set a default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentThermoProfileDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentThermoProfileDayBinding>inflateInternal(inflater, R.layout.fragment_thermo_profile_day, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentThermoProfileDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentThermoProfileDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Root is null and attachToRoot is false, so the view is inflated detached and gets no layout
    // parameters from a parent.
    return ViewDataBinding.<FragmentThermoProfileDayBinding>inflateInternal(inflater, R.layout.fragment_thermo_profile_day, null, false, component);
  }

  @NonNull
  public static FragmentThermoProfileDayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentThermoProfileDayBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_thermo_profile_day.
    return (FragmentThermoProfileDayBinding)bind(component, view, R.layout.fragment_thermo_profile_day);
  }
}
