/*
 * Gives typed access to the id'd views of the fragment_thermoregulation_advanced_settings layout
 * and carries a ThermoregolationAdvancedSettingsViewModel for that layout. Views are final fields
 * set once by the constructor. Included sub-layouts appear as ItemWorkingSeasonBinding and
 * ItemBlockMinMaxTempBinding fields, and their inner views are reached through those objects. An
 * instance comes from an inflate overload or from bind on an existing view, all keyed by
 * R.layout.fragment_thermoregulation_advanced_settings, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The view model is supplied afterwards through
 * setViewModel, which a concrete subclass must implement.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public abstract class FragmentThermoregulationAdvancedSettingsBinding extends ViewDataBinding {
  /**
   * Fields are in ASCII order of their ids, so rowUsesLine10 precedes rowUsesLine2 and
   * lbldelayRelay follows lblTitleWorkingModeSettings. The constructor takes its arguments in this
   * same order.
   */
  @NonNull
  public final ImageButton buttCoolingExpandSettings;

  @NonNull
  public final ImageButton buttDelayLess;

  @NonNull
  public final ImageButton buttDelayPlus;

  @NonNull
  public final ImageButton buttHeatingExpandSettings;

  /**
   * Holds the binding object of an included layout, not a view; the views inside it are reached
   * through this object.
   */
  @NonNull
  public final ItemWorkingSeasonBinding cdom1RelayWorkingSeason;

  /**
   * Six fields share ItemBlockMinMaxTempBinding: heatMaxBlock, heatMinBlock, heatTAbsence,
   * lblCoolMaxBlock, lblCoolMinBlock and lblCoolTabsence. Only their names tell them apart.
   */
  @NonNull
  public final ItemBlockMinMaxTempBinding heatMaxBlock;

  @NonNull
  public final ItemBlockMinMaxTempBinding heatMinBlock;

  @NonNull
  public final ItemBlockMinMaxTempBinding heatTAbsence;

  @NonNull
  public final ImageView imgSettings;

  @NonNull
  public final TextView lblAssociatedZone;

  @NonNull
  public final TextView lblAuxSensor;

  /**
   * Despite the lbl prefix, this field holds an ItemBlockMinMaxTempBinding, not a TextView, as do
   * lblCoolMinBlock and lblCoolTabsence.
   */
  @NonNull
  public final ItemBlockMinMaxTempBinding lblCoolMaxBlock;

  @NonNull
  public final ItemBlockMinMaxTempBinding lblCoolMinBlock;

  @NonNull
  public final ItemBlockMinMaxTempBinding lblCoolTabsence;

  @NonNull
  public final TextView lblEnableNTCSensor;

  @NonNull
  public final TextView lblReleMode;

  @NonNull
  public final TextView lblReleNotAvailable;

  @NonNull
  public final TextView lblReleSettings;

  @NonNull
  public final TextView lblTitleCDOM1;

  @NonNull
  public final TextView lblTitleCoolingSettings;

  @NonNull
  public final TextView lblTitleHeatingSettings;

  @NonNull
  public final TextView lblTitleWorkingModeSettings;

  @NonNull
  public final TextView lbldelayRelay;

  /**
   * linearLayout12 and linearLayout13 are ConstraintLayouts, so casting either to LinearLayout
   * would throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout linearLayout12;

  @NonNull
  public final ConstraintLayout linearLayout13;

  /**
   * This class sets no adapter on listOfZones, and rows appear only once one is attached.
   */
  @NonNull
  public final RecyclerView listOfZones;

  @NonNull
  public final LinearLayout lytAuxSensor;

  @NonNull
  public final LinearLayout lytCDOM1Relay;

  @NonNull
  public final LinearLayout lytCoolBlock;

  @NonNull
  public final LinearLayout lytCoolSettings;

  @NonNull
  public final LinearLayout lytEnableNTC;

  @NonNull
  public final LinearLayout lytHeatBlock;

  @NonNull
  public final LinearLayout lytHeatSettings;

  @NonNull
  public final LinearLayout lytRelayDelay;

  @NonNull
  public final LinearLayout lytRelaySettings;

  @NonNull
  public final LinearLayout lytReleAvailable;

  @NonNull
  public final LinearLayout lytReleMode;

  @NonNull
  public final LinearLayout lytReleNotAvailable;

  @NonNull
  public final LinearLayout lytReleSettings;

  /**
   * Unlike the LinearLayout lyt fields around it, lytShowOrHideHeatingSettings is a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout lytShowOrHideHeatingSettings;

  @NonNull
  public final LinearLayout lytUnderTraceRemoteSensor;

  @NonNull
  public final LinearLayout masterLayout;

  /**
   * Thirteen RadioButton fields run from rdbExt to rdbZ2, while rdgAuxSensor is the only
   * RadioGroup held as a field.
   */
  @NonNull
  public final RadioButton rdbExt;

  @NonNull
  public final RadioButton rdbNo;

  @NonNull
  public final RadioButton rdbRelayManual;

  @NonNull
  public final RadioButton rdbRelayModeAuto;

  @NonNull
  public final RadioButton rdbRelayNotPresent;

  @NonNull
  public final RadioButton rdbRelayNotUsed;

  @NonNull
  public final RadioButton rdbRelayPresence;

  @NonNull
  public final RadioButton rdbWorkEconomyMode;

  @NonNull
  public final RadioButton rdbWorkSamrtAndEconomyMode;

  @NonNull
  public final RadioButton rdbWorkSmartMode;

  @NonNull
  public final RadioButton rdbWorkStandardMode;

  @NonNull
  public final RadioButton rdbZ1;

  @NonNull
  public final RadioButton rdbZ2;

  /**
   * RadioGroup.getCheckedRadioButtonId on this group returns -1 while none of its buttons is
   * checked.
   */
  @NonNull
  public final RadioGroup rdgAuxSensor;

  /**
   * Eleven ImageView fields carry the rowUsesLine prefix, numbered 1 to 8, 10, 11 and 15.
   */
  @NonNull
  public final ImageView rowUsesLine1;

  @NonNull
  public final ImageView rowUsesLine10;

  @NonNull
  public final ImageView rowUsesLine11;

  @NonNull
  public final ImageView rowUsesLine15;

  @NonNull
  public final ImageView rowUsesLine2;

  @NonNull
  public final ImageView rowUsesLine3;

  @NonNull
  public final ImageView rowUsesLine4;

  @NonNull
  public final ImageView rowUsesLine5;

  @NonNull
  public final ImageView rowUsesLine6;

  @NonNull
  public final ImageView rowUsesLine7;

  @NonNull
  public final ImageView rowUsesLine8;

  /**
   * A DiscreteSeekBar from the org.adw.library.widgets.discreteseekbar library, not a platform
   * widget, so its value and listener calls follow that library's API.
   */
  @NonNull
  public final DiscreteSeekBar seekRemoteAct;

  /**
   * A platform android.widget.Switch rather than an AndroidX switch class.
   */
  @NonNull
  public final Switch swtcEnableNtc;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView27;

  /**
   * The only EditText field; this class neither reads nor checks the text typed into it.
   */
  @NonNull
  public final EditText txtDelayRelay;

  @NonNull
  public final TextView txtMaxSensorAct;

  @NonNull
  public final TextView txtMinValueSensor;

  @NonNull
  public final TextView txtRemoteSensorActValue;

  @NonNull
  public final TextView txtUnderTraceRemoteSensor;

  @Bindable
  protected ThermoregolationAdvancedSettingsViewModel mViewModel;

  /**
   * Accepts the included bindings and views in field order and stores each one unchanged. Eighteen
   * parameters are TextViews and twelve are ImageViews, so swapping two of one type compiles and
   * silently mislabels the views.
   */
  protected FragmentThermoregulationAdvancedSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull ImageButton buttCoolingExpandSettings,
      @NonNull ImageButton buttDelayLess, @NonNull ImageButton buttDelayPlus,
      @NonNull ImageButton buttHeatingExpandSettings,
      @NonNull ItemWorkingSeasonBinding cdom1RelayWorkingSeason,
      @NonNull ItemBlockMinMaxTempBinding heatMaxBlock,
      @NonNull ItemBlockMinMaxTempBinding heatMinBlock,
      @NonNull ItemBlockMinMaxTempBinding heatTAbsence, @NonNull ImageView imgSettings,
      @NonNull TextView lblAssociatedZone, @NonNull TextView lblAuxSensor,
      @NonNull ItemBlockMinMaxTempBinding lblCoolMaxBlock,
      @NonNull ItemBlockMinMaxTempBinding lblCoolMinBlock,
      @NonNull ItemBlockMinMaxTempBinding lblCoolTabsence,
      @NonNull TextView lblEnableNTCSensor, @NonNull TextView lblReleMode,
      @NonNull TextView lblReleNotAvailable, @NonNull TextView lblReleSettings,
      @NonNull TextView lblTitleCDOM1, @NonNull TextView lblTitleCoolingSettings,
      @NonNull TextView lblTitleHeatingSettings, @NonNull TextView lblTitleWorkingModeSettings,
      @NonNull TextView lbldelayRelay, @NonNull ConstraintLayout linearLayout12,
      @NonNull ConstraintLayout linearLayout13, @NonNull RecyclerView listOfZones,
      @NonNull LinearLayout lytAuxSensor, @NonNull LinearLayout lytCDOM1Relay,
      @NonNull LinearLayout lytCoolBlock, @NonNull LinearLayout lytCoolSettings,
      @NonNull LinearLayout lytEnableNTC, @NonNull LinearLayout lytHeatBlock,
      @NonNull LinearLayout lytHeatSettings, @NonNull LinearLayout lytRelayDelay,
      @NonNull LinearLayout lytRelaySettings, @NonNull LinearLayout lytReleAvailable,
      @NonNull LinearLayout lytReleMode, @NonNull LinearLayout lytReleNotAvailable,
      @NonNull LinearLayout lytReleSettings,
      @NonNull ConstraintLayout lytShowOrHideHeatingSettings,
      @NonNull LinearLayout lytUnderTraceRemoteSensor, @NonNull LinearLayout masterLayout,
      @NonNull RadioButton rdbExt, @NonNull RadioButton rdbNo,
      @NonNull RadioButton rdbRelayManual, @NonNull RadioButton rdbRelayModeAuto,
      @NonNull RadioButton rdbRelayNotPresent, @NonNull RadioButton rdbRelayNotUsed,
      @NonNull RadioButton rdbRelayPresence, @NonNull RadioButton rdbWorkEconomyMode,
      @NonNull RadioButton rdbWorkSamrtAndEconomyMode, @NonNull RadioButton rdbWorkSmartMode,
      @NonNull RadioButton rdbWorkStandardMode, @NonNull RadioButton rdbZ1,
      @NonNull RadioButton rdbZ2, @NonNull RadioGroup rdgAuxSensor,
      @NonNull ImageView rowUsesLine1, @NonNull ImageView rowUsesLine10,
      @NonNull ImageView rowUsesLine11, @NonNull ImageView rowUsesLine15,
      @NonNull ImageView rowUsesLine2, @NonNull ImageView rowUsesLine3,
      @NonNull ImageView rowUsesLine4, @NonNull ImageView rowUsesLine5,
      @NonNull ImageView rowUsesLine6, @NonNull ImageView rowUsesLine7,
      @NonNull ImageView rowUsesLine8, @NonNull DiscreteSeekBar seekRemoteAct,
      @NonNull Switch swtcEnableNtc, @NonNull TextView textView24, @NonNull TextView textView25,
      @NonNull TextView textView27, @NonNull EditText txtDelayRelay,
      @NonNull TextView txtMaxSensorAct, @NonNull TextView txtMinValueSensor,
      @NonNull TextView txtRemoteSensorActValue, @NonNull TextView txtUnderTraceRemoteSensor) {
    // _localFieldCount passes straight to ViewDataBinding, which uses it to size the listener
    // slots for observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment fills a final field once, so no method can reassign it and the field keeps
    // its view for the binding's life.
    this.buttCoolingExpandSettings = buttCoolingExpandSettings;
    this.buttDelayLess = buttDelayLess;
    this.buttDelayPlus = buttDelayPlus;
    this.buttHeatingExpandSettings = buttHeatingExpandSettings;
    // Included bindings are stored like views, so the caller must create them for the included
    // layouts before this call.
    this.cdom1RelayWorkingSeason = cdom1RelayWorkingSeason;
    this.heatMaxBlock = heatMaxBlock;
    this.heatMinBlock = heatMinBlock;
    this.heatTAbsence = heatTAbsence;
    this.imgSettings = imgSettings;
    this.lblAssociatedZone = lblAssociatedZone;
    this.lblAuxSensor = lblAuxSensor;
    this.lblCoolMaxBlock = lblCoolMaxBlock;
    this.lblCoolMinBlock = lblCoolMinBlock;
    this.lblCoolTabsence = lblCoolTabsence;
    this.lblEnableNTCSensor = lblEnableNTCSensor;
    this.lblReleMode = lblReleMode;
    this.lblReleNotAvailable = lblReleNotAvailable;
    this.lblReleSettings = lblReleSettings;
    this.lblTitleCDOM1 = lblTitleCDOM1;
    this.lblTitleCoolingSettings = lblTitleCoolingSettings;
    this.lblTitleHeatingSettings = lblTitleHeatingSettings;
    this.lblTitleWorkingModeSettings = lblTitleWorkingModeSettings;
    this.lbldelayRelay = lbldelayRelay;
    this.linearLayout12 = linearLayout12;
    this.linearLayout13 = linearLayout13;
    this.listOfZones = listOfZones;
    this.lytAuxSensor = lytAuxSensor;
    this.lytCDOM1Relay = lytCDOM1Relay;
    this.lytCoolBlock = lytCoolBlock;
    this.lytCoolSettings = lytCoolSettings;
    this.lytEnableNTC = lytEnableNTC;
    this.lytHeatBlock = lytHeatBlock;
    this.lytHeatSettings = lytHeatSettings;
    this.lytRelayDelay = lytRelayDelay;
    this.lytRelaySettings = lytRelaySettings;
    this.lytReleAvailable = lytReleAvailable;
    this.lytReleMode = lytReleMode;
    this.lytReleNotAvailable = lytReleNotAvailable;
    this.lytReleSettings = lytReleSettings;
    this.lytShowOrHideHeatingSettings = lytShowOrHideHeatingSettings;
    this.lytUnderTraceRemoteSensor = lytUnderTraceRemoteSensor;
    this.masterLayout = masterLayout;
    this.rdbExt = rdbExt;
    this.rdbNo = rdbNo;
    this.rdbRelayManual = rdbRelayManual;
    this.rdbRelayModeAuto = rdbRelayModeAuto;
    this.rdbRelayNotPresent = rdbRelayNotPresent;
    this.rdbRelayNotUsed = rdbRelayNotUsed;
    this.rdbRelayPresence = rdbRelayPresence;
    this.rdbWorkEconomyMode = rdbWorkEconomyMode;
    this.rdbWorkSamrtAndEconomyMode = rdbWorkSamrtAndEconomyMode;
    this.rdbWorkSmartMode = rdbWorkSmartMode;
    this.rdbWorkStandardMode = rdbWorkStandardMode;
    this.rdbZ1 = rdbZ1;
    this.rdbZ2 = rdbZ2;
    this.rdgAuxSensor = rdgAuxSensor;
    this.rowUsesLine1 = rowUsesLine1;
    this.rowUsesLine10 = rowUsesLine10;
    this.rowUsesLine11 = rowUsesLine11;
    this.rowUsesLine15 = rowUsesLine15;
    this.rowUsesLine2 = rowUsesLine2;
    this.rowUsesLine3 = rowUsesLine3;
    this.rowUsesLine4 = rowUsesLine4;
    this.rowUsesLine5 = rowUsesLine5;
    this.rowUsesLine6 = rowUsesLine6;
    this.rowUsesLine7 = rowUsesLine7;
    this.rowUsesLine8 = rowUsesLine8;
    this.seekRemoteAct = seekRemoteAct;
    this.swtcEnableNtc = swtcEnableNtc;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView27 = textView27;
    this.txtDelayRelay = txtDelayRelay;
    this.txtMaxSensorAct = txtMaxSensorAct;
    this.txtMinValueSensor = txtMinValueSensor;
    this.txtRemoteSensorActValue = txtRemoteSensorActValue;
    this.txtUnderTraceRemoteSensor = txtUnderTraceRemoteSensor;
  }

  /**
   * Concrete subclasses decide how the view model is stored and when the layout is rebound after
   * it changes.
   */
  public abstract void setViewModel(@Nullable ThermoregolationAdvancedSettingsViewModel viewModel);

  /**
   * Returns mViewModel as it stands, which is null until a setViewModel implementation stores a
   * value.
   */
  @Nullable
  public ThermoregolationAdvancedSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentThermoregulationAdvancedSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload called with DataBindingUtil.getDefaultComponent(), which
    // is null unless the app has set a default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentThermoregulationAdvancedSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the inflated view joins root; with false, root only supplies layout
    // parameters and the caller must add the view.
    return ViewDataBinding.<FragmentThermoregulationAdvancedSettingsBinding>inflateInternal(inflater, R.layout.fragment_thermoregulation_advanced_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentThermoregulationAdvancedSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentThermoregulationAdvancedSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root means the view is built detached, without layout parameters from any parent.
    return ViewDataBinding.<FragmentThermoregulationAdvancedSettingsBinding>inflateInternal(inflater, R.layout.fragment_thermoregulation_advanced_settings, null, false, component);
  }

  @NonNull
  public static FragmentThermoregulationAdvancedSettingsBinding bind(@NonNull View view) {
    // Works on a view tree that already exists; bind creates no views and only wraps them.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentThermoregulationAdvancedSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_thermoregulation_advanced_settings,
    // since bind picks the binding class by that layout id.
    return (FragmentThermoregulationAdvancedSettingsBinding)bind(component, view, R.layout.fragment_thermoregulation_advanced_settings);
  }
}
