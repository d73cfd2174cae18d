/*
 * Declares typed handles for the row_thermo_zone_profile_h24 layout: three ImageButtons, their
 * LinearLayout container and a temperature TextView, plus factory methods. Inflate overloads that
 * take no component forward to a twin that adds DataBindingUtil's default component and calls
 * ViewDataBinding.inflateInternal with this layout. The bind overloads wrap an existing view the
 * same way. The fields are final and set once, by the constructor, with views that a subclass has
 * already located.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;

public abstract class RowThermoZoneProfileH24Binding extends ViewDataBinding {
  @NonNull
  public final ImageButton imgTset1;

  @NonNull
  public final ImageButton imgTset2;

  @NonNull
  public final ImageButton imgTset3;

  @NonNull
  public final LinearLayout layoutTset;

  @NonNull
  public final TextView txtTemperature;

  /**
   * Parameter order matters: the three ImageButtons share a type, so swapping them compiles but
   * mislabels the handles.
   */
  protected RowThermoZoneProfileH24Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton imgTset1, ImageButton imgTset2, ImageButton imgTset3,
      LinearLayout layoutTset, TextView txtTemperature) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgTset1 = imgTset1;
    this.imgTset2 = imgTset2;
    this.imgTset3 = imgTset3;
    this.layoutTset = layoutTset;
    this.txtTemperature = txtTemperature;
  }

  @NonNull
  public static RowThermoZoneProfileH24Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag; only the component is defaulted.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_thermo_zone_profile_h24, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static RowThermoZoneProfileH24Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowThermoZoneProfileH24Binding>inflateInternal(inflater, R.layout.row_thermo_zone_profile_h24, root, attachToRoot, component);
  }

  @NonNull
  public static RowThermoZoneProfileH24Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, leaving the caller to place the returned
    // root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_thermo_zone_profile_h24, null, false, component)
   */
  @NonNull
  @Deprecated
  public static RowThermoZoneProfileH24Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowThermoZoneProfileH24Binding>inflateInternal(inflater, R.layout.row_thermo_zone_profile_h24, null, false, component);
  }

  public static RowThermoZoneProfileH24Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RowThermoZoneProfileH24Binding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding to build; the cast relies on the view coming from
    // row_thermo_zone_profile_h24.
    return (RowThermoZoneProfileH24Binding)bind(component, view, R.layout.row_thermo_zone_profile_h24);
  }
}
