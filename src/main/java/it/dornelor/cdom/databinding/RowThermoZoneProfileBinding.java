/*
 * Declares typed handles for the views of the row_thermo_zone_profile layout and the factory
 * methods that create or attach a binding for it. Each inflate overload without a component
 * argument forwards to its twin with DataBindingUtil's default component, and that twin inflates
 * the layout through ViewDataBinding.inflateInternal. bind follows the same pattern for a view
 * that already exists. The seven view fields are final and are filled once, by the constructor,
 * from the subclass that locates the views.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;

public abstract class RowThermoZoneProfileBinding extends ViewDataBinding {
  @NonNull
  public final Button edtFirst;

  @NonNull
  public final Button edtSecond;

  @NonNull
  public final ImageView imgTset;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView txtFirst;

  @NonNull
  public final TextView txtSecond;

  @NonNull
  public final TextView txtTemperature;

  /**
   * Stores the views in parameter order. The two Buttons and the four TextViews share types, so a
   * swapped argument still compiles but points a handle at the wrong view.
   */
  protected RowThermoZoneProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button edtFirst, Button edtSecond, ImageView imgTset, TextView textView17, TextView txtFirst,
      TextView txtSecond, TextView txtTemperature) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtFirst = edtFirst;
    this.edtSecond = edtSecond;
    this.imgTset = imgTset;
    this.textView17 = textView17;
    this.txtFirst = txtFirst;
    this.txtSecond = txtSecond;
    this.txtTemperature = txtTemperature;
  }

  @NonNull
  public static RowThermoZoneProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach choice and only supplies the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_thermo_zone_profile, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static RowThermoZoneProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowThermoZoneProfileBinding>inflateInternal(inflater, R.layout.row_thermo_zone_profile, root, attachToRoot, component);
  }

  @NonNull
  public static RowThermoZoneProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false for attaching, so the caller must add the returned root view to a
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_thermo_zone_profile, null, false, component)
   */
  @NonNull
  @Deprecated
  public static RowThermoZoneProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowThermoZoneProfileBinding>inflateInternal(inflater, R.layout.row_thermo_zone_profile, null, false, component);
  }

  public static RowThermoZoneProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RowThermoZoneProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the lookup which binding class to build for the view. The cast assumes
    // the view was inflated from row_thermo_zone_profile.
    return (RowThermoZoneProfileBinding)bind(component, view, R.layout.row_thermo_zone_profile);
  }
}
