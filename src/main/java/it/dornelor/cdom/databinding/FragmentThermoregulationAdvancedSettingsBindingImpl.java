/*
 * Binds the advanced thermoregulation settings screen to a
 * ThermoregolationAdvancedSettingsViewModel in both directions. The constructor maps 79 view slots
 * from the inflated layout, links seven included bindings and builds the click, checked-change and
 * text callbacks. setViewModel or invalidateAll then sets bits in mDirtyFlags and requests a
 * rebind. executeBindings takes and clears those bits, reads only the view-model values whose bits
 * are set, and keeps listeners on the observable fields. It then pushes values to the radio
 * buttons, the NTC switch, the visibilities and the delay text, and runs the included bindings
 * last. User input comes back through the _internalCallback methods and two inverse listeners,
 * which read mViewModel when the event fires and do nothing while it is null.
 */
package it.dornelor.cdom.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import it.dornelor.cdom.BR;

/**
 * Implements the three Listener interfaces so that each callback wrapper built in the constructor
 * hands its events back to one of the _internalCallback methods below, tagged with the wrapper's
 * source id.
 */
public class FragmentThermoregulationAdvancedSettingsBindingImpl extends FragmentThermoregulationAdvancedSettingsBinding implements it.dornelor.cdom.generated.callback.OnClickListener.Listener, it.dornelor.cdom.generated.callback.OnCheckedChangeListener.Listener, it.dornelor.cdom.generated.callback.AfterTextChanged.Listener {

    /**
     * Describes which layout slots contain include tags, so that mapBindings can create the nested
     * bindings and place them in their own slots of the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots for views that are reached only by id, with no binding expression of
     * their own in this class.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 79 is the total slot count, covering indices 0 to 78, and it must match the count passed
        // to mapBindings in the public constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(79);
        // The layout in slot 1 holds one item_block_min_max_temp include, whose binding lands in
        // slot 28 of the array.
        sIncludes.setIncludes(1, 
            new String[] {"item_block_min_max_temp"},
            new int[] {28},
            new int[] {it.dornelor.cdom.R.layout.item_block_min_max_temp});
        // Slot 2 holds two includes of the same layout, bound into slots 26 and 27 in the order
        // the arrays list them.
        sIncludes.setIncludes(2, 
            new String[] {"item_block_min_max_temp","item_block_min_max_temp"},
            new int[] {26,27},
            new int[] {it.dornelor.cdom.R.layout.item_block_min_max_temp,it.dornelor.cdom.R.layout.item_block_min_max_temp});
        // Slots 3 and 4 repeat the pattern, filling slot 31 and slots 29 and 30 with
        // item_block_min_max_temp bindings.
        sIncludes.setIncludes(3, 
            new String[] {"item_block_min_max_temp"},
            new int[] {31},
            new int[] {it.dornelor.cdom.R.layout.item_block_min_max_temp});
        sIncludes.setIncludes(4, 
            new String[] {"item_block_min_max_temp","item_block_min_max_temp"},
            new int[] {29,30},
            new int[] {it.dornelor.cdom.R.layout.item_block_min_max_temp,it.dornelor.cdom.R.layout.item_block_min_max_temp});
        // Slot 15 holds the single item_working_season include, bound into slot 32, which the
        // super call casts to ItemWorkingSeasonBinding.
        sIncludes.setIncludes(15, 
            new String[] {"item_working_season"},
            new int[] {32},
            new int[] {it.dornelor.cdom.R.layout.item_working_season});
        // Slots 33 to 78 come from this table, which is 46 ids in all. The super call casts those
        // slots into base-class fields, but executeBindings never writes to them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(it.dornelor.cdom.R.id.masterLayout, 33);
        sViewsWithIds.put(it.dornelor.cdom.R.id.linearLayout12, 34);
        sViewsWithIds.put(it.dornelor.cdom.R.id.imgSettings, 35);
        sViewsWithIds.put(it.dornelor.cdom.R.id.textView24, 36);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line1, 37);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lytShowOrHideHeatingSettings, 38);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lblTitleHeatingSettings, 39);
        sViewsWithIds.put(it.dornelor.cdom.R.id.buttHeatingExpandSettings, 40);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line2, 41);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lblTitleCoolingSettings, 42);
        sViewsWithIds.put(it.dornelor.cdom.R.id.buttCoolingExpandSettings, 43);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line3, 44);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lblTitleWorkingModeSettings, 45);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line4, 46);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lytEnableNTC, 47);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lblEnableNTCSensor, 48);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line10, 49);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lytAuxSensor, 50);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lblAuxSensor, 51);
        sViewsWithIds.put(it.dornelor.cdom.R.id.rdgAuxSensor, 52);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line15, 53);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lyt_under_trace_remote_sensor, 54);
        sViewsWithIds.put(it.dornelor.cdom.R.id.txtUnderTraceRemoteSensor, 55);
        sViewsWithIds.put(it.dornelor.cdom.R.id.linearLayout13, 56);
        sViewsWithIds.put(it.dornelor.cdom.R.id.textView25, 57);
        sViewsWithIds.put(it.dornelor.cdom.R.id.seekRemoteAct, 58);
        sViewsWithIds.put(it.dornelor.cdom.R.id.txtMinValueSensor, 59);
        sViewsWithIds.put(it.dornelor.cdom.R.id.txtRemoteSensorActValue, 60);
        sViewsWithIds.put(it.dornelor.cdom.R.id.txtMaxSensorAct, 61);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line11, 62);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lytCDOM1Relay, 63);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lblTitleCDOM1, 64);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lblReleNotAvailable, 65);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line5, 66);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line7, 67);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lytReleSettings, 68);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lblReleSettings, 69);
        sViewsWithIds.put(it.dornelor.cdom.R.id.textView27, 70);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line8, 71);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lyt_rele_mode, 72);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lbl_rele_mode, 73);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lblAssociatedZone, 74);
        sViewsWithIds.put(it.dornelor.cdom.R.id.listOfZones, 75);
        sViewsWithIds.put(it.dornelor.cdom.R.id.row_uses_line6, 76);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lytRelayDelay, 77);
        sViewsWithIds.put(it.dornelor.cdom.R.id.lbldelayRelay, 78);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Slot 22 has no base-class field, so it is kept here. Its visibility is the only thing bound
     * on it, driven by lytRelayZoneAssociatedVisibility.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView22;
    /**
     * Starts with every bit set. The constructor's closing invalidateAll overwrites it with 0x4000
     * before any binding pass runs. Bits 0x1 to 0x1000 equal 1 shifted by the local field slot (0
     * to 12), 0x2000 marks a new view model, and 0x4000 marks a full invalidation.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final View.OnClickListener mCallback15;
    /**
     * Each listener field is final and built once in the constructor. The field's number is always
     * 3 more than the source id it carries, so mCallback9 reports id 6 and mCallback20 reports id
     * 17.
     */
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback13;
    private final CompoundButton.OnCheckedChangeListener mCallback8;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback19;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback20;
    private final View.OnClickListener mCallback10;
    private final TextViewBindingAdapter.AfterTextChanged mCallback18;
    /**
     * Writes the switch's checked state back into viewModel.enableInsideNtc whenever the user
     * toggles it. That set raises slot 0, which sets bit 0x1 and schedules a rebind. The rebind's
     * setChecked then finds the same state and leaves the switch alone.
     */
    @NonNull
    private InverseBindingListener swtcEnableNtcandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.enableInsideNtc.get().booleanValue()
            //         is viewModel.enableInsideNtc.set(((boolean) boolean))
            boolean callbackArg_0 = swtcEnableNtc.isChecked();
            // localize variables for thread safety
            // viewModel.enableInsideNtc
            androidx.databinding.ObservableField<java.lang.Boolean> viewModelEnableInsideNtc = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel viewModel = mViewModel;
            // viewModel.enableInsideNtc != null
            boolean viewModelEnableInsideNtcJavaLangObjectNull = false;



            // With a null view model or a null enableInsideNtc field, the toggle is kept only in
            // the view and reaches no model value.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelEnableInsideNtcJavaLangObjectNull = (viewModel.enableInsideNtc) != (null);
                if (viewModelEnableInsideNtcJavaLangObjectNull) {




                    viewModelEnableInsideNtc = viewModel.enableInsideNtc;


                    // The primitive is boxed to Boolean for the ObservableField. Any listener
                    // registered on that field, including this binding's slot 0, is notified.
                    viewModelEnableInsideNtc.set((((boolean) callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies the delay EditText's text into the view model's relay delay controls, guarding each
     * of the three levels against null before the write.
     */
    @NonNull
    private InverseBindingListener txtDelayRelayandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.GetRelayDelayControls().relayDelayValue.get()
            //         is viewModel.GetRelayDelayControls().relayDelayValue.set((java.lang.String) java.lang.String)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(txtDelayRelay);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.GetRelayDelayControls()
            it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls viewModelGetRelayDelayControls = null;
            // viewModel
            it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel viewModel = mViewModel;
            // viewModel.GetRelayDelayControls() != null
            boolean viewModelGetRelayDelayControlsJavaLangObjectNull = false;
            // viewModel.GetRelayDelayControls().relayDelayValue
            androidx.databinding.ObservableField<java.lang.String> viewModelGetRelayDelayControlsRelayDelayValue = null;
            // viewModel.GetRelayDelayControls().relayDelayValue != null
            boolean viewModelGetRelayDelayControlsRelayDelayValueJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // GetRelayDelayControls is called again on every text change, so the value goes to
                // whatever controls object the view model returns at that moment.
                viewModelGetRelayDelayControls = viewModel.GetRelayDelayControls();

                viewModelGetRelayDelayControlsJavaLangObjectNull = (viewModelGetRelayDelayControls) != (null);
                if (viewModelGetRelayDelayControlsJavaLangObjectNull) {




                    viewModelGetRelayDelayControlsRelayDelayValue = viewModelGetRelayDelayControls.relayDelayValue;

                    viewModelGetRelayDelayControlsRelayDelayValueJavaLangObjectNull = (viewModelGetRelayDelayControlsRelayDelayValue) != (null);
                    // If relayDelayValue is null, the typed text is dropped and only the EditText
                    // keeps it.
                    if (viewModelGetRelayDelayControlsRelayDelayValueJavaLangObjectNull) {




                        // This set notifies slot 10, which sets bit 0x400 and leads to a rebind of
                        // txtDelayRelay. The text adapter skips the write when the contents
                        // already match, so the user's typing is not overwritten.
                        viewModelGetRelayDelayControlsRelayDelayValue.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };

    /**
     * Resolves all 79 slots from the root view with the include and id tables, then hands the
     * filled array to the private constructor.
     */
    public FragmentThermoregulationAdvancedSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 79, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the resolved slot array, passes typed views to the base class, clears layout tags,
     * links the included bindings and creates the callback wrappers.
     */
    private FragmentThermoregulationAdvancedSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observable slots this binding can register, matching cases 0 to 12
        // in onFieldChange. The remaining arguments are slot entries cast to the base-class field
        // types in the order that constructor expects.
        super(bindingComponent, root, 13
            , (android.widget.ImageButton) bindings[43]
            , (android.widget.ImageButton) bindings[25]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageButton) bindings[40]
            , (it.dornelor.cdom.databinding.ItemWorkingSeasonBinding) bindings[32]
            , (it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) bindings[26]
            , (it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) bindings[27]
            , (it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) bindings[28]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[51]
            , (it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) bindings[29]
            , (it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) bindings[30]
            , (it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) bindings[31]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[78]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[56]
            , (androidx.recyclerview.widget.RecyclerView) bindings[75]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[77]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[72]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[68]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.RadioButton) bindings[20]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.RadioButton) bindings[17]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioGroup) bindings[52]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.ImageView) bindings[76]
            , (android.widget.ImageView) bindings[67]
            , (android.widget.ImageView) bindings[71]
            , (org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) bindings[58]
            , (android.widget.Switch) bindings[9]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[70]
            , (android.widget.EditText) bindings[23]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[55]
            );
        // Clearing the tags that mapBindings used to locate these views keeps them out of any
        // later tag-based lookup.
        this.buttDelayLess.setTag(null);
        this.buttDelayPlus.setTag(null);
        // Links the seven included bindings to this parent, namely the six min/max temperature
        // blocks and the working-season block, so that they are driven from here.
        setContainedBinding(this.cdom1RelayWorkingSeason);
        setContainedBinding(this.heatMaxBlock);
        setContainedBinding(this.heatMinBlock);
        setContainedBinding(this.heatTAbsence);
        setContainedBinding(this.lblCoolMaxBlock);
        setContainedBinding(this.lblCoolMinBlock);
        setContainedBinding(this.lblCoolTabsence);
        this.lytCoolBlock.setTag(null);
        this.lytCoolSettings.setTag(null);
        this.lytHeatBlock.setTag(null);
        this.lytHeatSettings.setTag(null);
        this.lytRelaySettings.setTag(null);
        this.lytReleAvailable.setTag(null);
        this.lytReleNotAvailable.setTag(null);
        // Slot 0 is the root ScrollView and slot 22 is a LinearLayout. Neither has a field in the
        // base class, so both are kept in this class.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView22 = (android.widget.LinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.rdbExt.setTag(null);
        this.rdbNo.setTag(null);
        this.rdbRelayManual.setTag(null);
        this.rdbRelayModeAuto.setTag(null);
        this.rdbRelayNotPresent.setTag(null);
        this.rdbRelayNotUsed.setTag(null);
        this.rdbRelayPresence.setTag(null);
        this.rdbWorkEconomyMode.setTag(null);
        this.rdbWorkSamrtAndEconomyMode.setTag(null);
        this.rdbWorkSmartMode.setTag(null);
        this.rdbWorkStandardMode.setTag(null);
        this.rdbZ1.setTag(null);
        this.rdbZ2.setTag(null);
        this.swtcEnableNtc.setTag(null);
        this.txtDelayRelay.setTag(null);
        // Tags the root view with this binding so that the binding can later be found from the
        // view.
        setRootTag(root);
        // listeners
        mCallback15 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 12);
        // Every click wrapper calls _internalCallbackOnClick with its fixed id. For example,
        // mCallback16 carries 13, which selects the rdbRelayModeAuto branch of the switch.
        mCallback16 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 13);
        mCallback9 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 6);
        mCallback13 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 10);
        // The only checked-change wrapper, with id 5. It is attached to swtcEnableNtc together
        // with the inverse listener.
        mCallback8 = new it.dornelor.cdom.generated.callback.OnCheckedChangeListener(this, 5);
        mCallback14 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 11);
        mCallback7 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 4);
        mCallback11 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 8);
        mCallback19 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 16);
        mCallback6 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 3);
        mCallback12 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 9);
        mCallback5 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 2);
        mCallback17 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 14);
        mCallback4 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 1);
        mCallback20 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 17);
        mCallback10 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 7);
        // The only after-text wrapper, with id 15. It is attached to txtDelayRelay and leads to
        // DelayControls.onDelayChanged.
        mCallback18 = new it.dornelor.cdom.generated.callback.AfterTextChanged(this, 15);
        // Called last so that the first binding pass sees bit 0x4000, installs every listener and
        // reads every value. By this point all callback fields are set.
        invalidateAll();
    }

    /**
     * Forces a complete rebind of this binding and of all seven included bindings.
     */
    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, because 0x4000 is part of every block mask in executeBindings.
        // A full invalidation therefore runs every block and makes the earlier bits irrelevant.
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        // The included bindings are invalidated as well, so that executeBindingsOn at the end of
        // the next pass does a full bind for each one.
        heatMaxBlock.invalidateAll();
        heatMinBlock.invalidateAll();
        heatTAbsence.invalidateAll();
        lblCoolMaxBlock.invalidateAll();
        lblCoolMinBlock.invalidateAll();
        lblCoolTabsence.invalidateAll();
        cdom1RelayWorkingSeason.invalidateAll();
        // Schedules a later executeBindings pass rather than binding on the spot, so several
        // invalidations in a row are combined into one pass.
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or any included binding has pending
     * work. It checks its own flags first, under the lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (heatMaxBlock.hasPendingBindings()) {
            return true;
        }
        if (heatMinBlock.hasPendingBindings()) {
            return true;
        }
        if (heatTAbsence.hasPendingBindings()) {
            return true;
        }
        if (lblCoolMaxBlock.hasPendingBindings()) {
            return true;
        }
        if (lblCoolMinBlock.hasPendingBindings()) {
            return true;
        }
        if (lblCoolTabsence.hasPendingBindings()) {
            return true;
        }
        if (cdom1RelayWorkingSeason.hasPendingBindings()) {
            return true;
        }
        // Returns false only when mDirtyFlags is 0 and all seven included bindings are clean.
        return false;
    }

    /**
     * Variable id 1 is the only variable this binding accepts. Any other id returns false, so the
     * caller can tell it was ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The cast throws ClassCastException if a non-null object of another type is passed with
        // id 1. A null value is accepted and clears the view model.
        if (1 == variableId) {
            setViewModel((it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the view model and marks bit 0x2000. That bit is part of every value block's mask,
     * so the next pass re-reads everything from the new model and moves the field registrations
     * over to it.
     */
    @Override
    public void setViewModel(@Nullable it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel ViewModel) {
        // The field is stored before the bit is set, so a pass triggered by this bit always reads
        // the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        // Tells observers of this binding that variable 1 changed, before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Passes the same lifecycle owner to all seven included bindings, so the nested layouts follow
     * the host's lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        heatMaxBlock.setLifecycleOwner(lifecycleOwner);
        heatMinBlock.setLifecycleOwner(lifecycleOwner);
        heatTAbsence.setLifecycleOwner(lifecycleOwner);
        lblCoolMaxBlock.setLifecycleOwner(lifecycleOwner);
        lblCoolMinBlock.setLifecycleOwner(lifecycleOwner);
        lblCoolTabsence.setLifecycleOwner(lifecycleOwner);
        cdom1RelayWorkingSeason.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a change notification from a registered observable to the handler for its slot. The
     * slot numbers are the ones used in updateRegistration, and an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler sets bit 1 shifted by the slot number. For example, slot 10
        // (relayDelayValue) sets 0x400 and slot 12 (auxNtc) sets 0x1000.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEnableInsideNtc((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelLytRelaySettingsVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeHeatMaxBlock((it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) object, fieldId);
            case 3 :
                return onChangeLblCoolTabsence((it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) object, fieldId);
            case 4 :
                return onChangeLblCoolMaxBlock((it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) object, fieldId);
            case 5 :
                return onChangeViewModelRdbZ2Enable((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeHeatMinBlock((it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) object, fieldId);
            case 7 :
                return onChangeViewModelLytRelayZoneAssociatedVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeCdom1RelayWorkingSeason((it.dornelor.cdom.databinding.ItemWorkingSeasonBinding) object, fieldId);
            case 9 :
                return onChangeLblCoolMinBlock((it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) object, fieldId);
            case 10 :
                return onChangeViewModelGetRelayDelayControlsRelayDelayValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeHeatTAbsence((it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding) object, fieldId);
            case 12 :
                return onChangeViewModelAuxNtc((androidx.databinding.ObservableField<it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings.AuxNtc>) object, fieldId);
        }
        return false;
    }
    /**
     * Handles slot 0. Only BR._all, the id an ObservableField sends on set, marks the field dirty.
     * Any other property id is ignored and returns false, so no rebind follows.
     */
    private boolean onChangeViewModelEnableInsideNtc(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelEnableInsideNtc, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the base class request a rebind for the bit just set.
            return true;
        }
        return false;
    }
    /**
     * Slot 1, lytRelaySettingsVisibility, marks 0x2. That bit is tested only by the visibility
     * read block and by the write to lytRelaySettings.
     */
    private boolean onChangeViewModelLytRelaySettingsVisibility(androidx.databinding.ObservableField<java.lang.Integer> ViewModelLytRelaySettingsVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handlers for the included-binding slots (2, 3, 4, 6, 8, 9 and 11) set bits that none of the
     * value-block masks in executeBindings test. Those bits alone only lead to executeBindingsOn
     * for the nested layouts.
     */
    private boolean onChangeHeatMaxBlock(it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding HeatMaxBlock, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLblCoolTabsence(it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding LblCoolTabsence, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLblCoolMaxBlock(it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding LblCoolMaxBlock, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 marks 0x20, which re-reads rdbZ2Enable and updates only whether rdbZ2 is enabled.
     */
    private boolean onChangeViewModelRdbZ2Enable(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelRdbZ2Enable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeatMinBlock(it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding HeatMinBlock, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLytRelayZoneAssociatedVisibility(androidx.databinding.ObservableField<java.lang.Integer> ViewModelLytRelayZoneAssociatedVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCdom1RelayWorkingSeason(it.dornelor.cdom.databinding.ItemWorkingSeasonBinding Cdom1RelayWorkingSeason, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLblCoolMinBlock(it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding LblCoolMinBlock, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 marks 0x400, which re-reads GetRelayDelayControls and its relayDelayValue and
     * rewrites the delay text.
     */
    private boolean onChangeViewModelGetRelayDelayControlsRelayDelayValue(androidx.databinding.ObservableField<java.lang.String> ViewModelGetRelayDelayControlsRelayDelayValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeatTAbsence(it.dornelor.cdom.databinding.ItemBlockMinMaxTempBinding HeatTAbsence, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12 marks 0x1000, which re-reads auxNtc and rechecks the four auxiliary sensor radio
     * buttons.
     */
    private boolean onChangeViewModelAuxNtc(androidx.databinding.ObservableField<it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings.AuxNtc> ViewModelAuxNtc, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending view-model values to the views. Each block runs only when its mask shares a
     * bit with the flags taken at the start of the pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. A change that arrives after this point sets
        // fresh bits and causes another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field value backups
        boolean viewModelGetRelayDelayControlsJavaLangObjectNull = false;
        // Locals start as null, false or 0. These defaults are what reach the views when the view
        // model or a field is null.
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelEnableInsideNtc = null;
        boolean viewModelIsWorkSmartAndeconomyMode = false;
        java.lang.String viewModelGetRelayDelayControlsRelayDelayValueGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelLytRelaySettingsVisibility = null;
        java.lang.Integer viewModelLytRelaySettingsVisibilityGet = null;
        int viewModelLytRelaySettingsVisibilitySafeUnbox = 0;
        int viewModelLytRelayNotConnectedVisibility = 0;
        java.lang.Integer viewModelLytRelayZoneAssociatedVisibilityGet = null;
        int viewModelLytRelayZoneAssociatedVisibilitySafeUnbox = 0;
        int viewModelLytRelayConnectedVisibility = 0;
        java.lang.Boolean viewModelRdbZ2EnableGet = null;
        boolean viewModelEnableInsideNtcGetBooleanValue = false;
        it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings.RelayWorkingMode viewModelTRelayWorkingMode = null;
        it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings.ThermoModeAlgorithm viewModelThermoModeAlgorithm = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelLytRelayZoneAssociatedVisibility = null;
        boolean viewModelIsWorkStandardMode = false;
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls viewModelGetRelayDelayControls = null;
        java.lang.Boolean viewModelEnableInsideNtcGet = null;
        boolean auxNtcAuxSensorModesNotUsed = false;
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax viewModelGetSummerTAbs = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelRdbZ2Enable = null;
        boolean viewModelIsRelayManual = false;
        boolean viewModelIsRelayAuto = false;
        boolean viewModelIsRelayPresent = false;
        boolean viewModelRdbZ2EnableGetBooleanValue = false;
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax viewModelGetWinterBlockTMin = null;
        boolean auxNtcAuxSensorModesExt = false;
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax viewModelGetSummerBlockTMax = null;
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax viewModelGetSummerBlockTMin = null;
        boolean auxNtcAuxSensorModesZ2 = false;
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax viewModelGetWinterBlockTMax = null;
        boolean viewModelIsRelayNotUsed = false;
        androidx.databinding.ObservableField<it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings.AuxNtc> auxNtc = null;
        it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings.AuxNtc auxNtcGet = null;
        boolean viewModelIsRelayNotPresent = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelGetRelayDelayControlsRelayDelayValue_1 = null;
        boolean viewModelIsWorkEconomyMode = false;
        // mViewModel is read once, so a setViewModel arriving mid-pass cannot mix values from two
        // models in one pass.
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel viewModel = mViewModel;
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax viewModelGetWinterTAbs = null;
        boolean auxNtcAuxSensorModesZ1 = false;
        boolean viewModelIsWorkSmartMode = false;

        // 0x74a3 is the union of the read-block masks: 0x4000, 0x2000, 0x1000, 0x400, 0x80, 0x20,
        // 0x2 and 0x1. Bits from the included bindings alone skip all the reads.
        if ((dirtyFlags & 0x74a3L) != 0) {


            // 0x6001 is a full invalidation, a new model, or a change to enableInsideNtc. For
            // example, enableInsideNtc.set(true) sets only 0x1, so this block and the switch write
            // below run while the others are skipped.
            if ((dirtyFlags & 0x6001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enableInsideNtc
                        viewModelEnableInsideNtc = viewModel.enableInsideNtc;
                    }
                    // Registers slot 0 on the current field. A different field replaces the old
                    // registration, and null clears the slot, so a swapped model's old field stops
                    // triggering rebinds.
                    updateRegistration(0, viewModelEnableInsideNtc);


                    // A null field or a null value unboxes to false, so the switch is shown
                    // unchecked.
                    if (viewModelEnableInsideNtc != null) {
                        // read viewModel.enableInsideNtc.get()
                        viewModelEnableInsideNtcGet = viewModelEnableInsideNtc.get();
                    }


                    // read viewModel.enableInsideNtc.get().booleanValue()
                    viewModelEnableInsideNtcGetBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnableInsideNtcGet);
            }
            // 0x6020 covers rdbZ2Enable. As above, a null field or value unboxes to false, which
            // disables rdbZ2.
            if ((dirtyFlags & 0x6020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.rdbZ2Enable
                        viewModelRdbZ2Enable = viewModel.rdbZ2Enable;
                    }
                    updateRegistration(5, viewModelRdbZ2Enable);


                    if (viewModelRdbZ2Enable != null) {
                        // read viewModel.rdbZ2Enable.get()
                        viewModelRdbZ2EnableGet = viewModelRdbZ2Enable.get();
                    }


                    // read viewModel.rdbZ2Enable.get().booleanValue()
                    viewModelRdbZ2EnableGetBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRdbZ2EnableGet);
            }
            // 0x6002 covers lytRelaySettingsVisibility, registered in slot 1.
            if ((dirtyFlags & 0x6002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lytRelaySettingsVisibility
                        viewModelLytRelaySettingsVisibility = viewModel.lytRelaySettingsVisibility;
                    }
                    updateRegistration(1, viewModelLytRelaySettingsVisibility);


                    // A null Integer unboxes to 0, which is View.VISIBLE, so a missing value
                    // leaves lytRelaySettings shown.
                    if (viewModelLytRelaySettingsVisibility != null) {
                        // read viewModel.lytRelaySettingsVisibility.get()
                        viewModelLytRelaySettingsVisibilityGet = viewModelLytRelaySettingsVisibility.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.lytRelaySettingsVisibility.get())
                    viewModelLytRelaySettingsVisibilitySafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLytRelaySettingsVisibilityGet);
            }
            // 0x6000 is only a full invalidation or a new model. None of these ten getters is
            // observed, so changes inside the view model to relay mode, thermo algorithm,
            // visibility or the block objects reach the screen only after setViewModel or
            // invalidateAll.
            if ((dirtyFlags & 0x6000L) != 0) {

                    // With a null model, both relay visibility ints stay 0. That is View.VISIBLE,
                    // so lytReleAvailable and lytReleNotAvailable would both show.
                    if (viewModel != null) {
                        // read viewModel.getTRelayWorkingMode()
                        viewModelTRelayWorkingMode = viewModel.getTRelayWorkingMode();
                        // read viewModel.lytRelayConnected()
                        viewModelLytRelayConnectedVisibility = viewModel.lytRelayConnected();
                        // read viewModel.GetWinterBlockTMin()
                        viewModelGetWinterBlockTMin = viewModel.GetWinterBlockTMin();
                        // read viewModel.getThermoModeAlgorithm()
                        viewModelThermoModeAlgorithm = viewModel.getThermoModeAlgorithm();
                        // read viewModel.GetWinterBlockTMax()
                        viewModelGetWinterBlockTMax = viewModel.GetWinterBlockTMax();
                        // read viewModel.GetSummerBlockTMax()
                        viewModelGetSummerBlockTMax = viewModel.GetSummerBlockTMax();
                        // read viewModel.GetWinterTAbs()
                        viewModelGetWinterTAbs = viewModel.GetWinterTAbs();
                        // read viewModel.GetSummerBlockTMin()
                        viewModelGetSummerBlockTMin = viewModel.GetSummerBlockTMin();
                        // read viewModel.lytRelayNotConnected()
                        viewModelLytRelayNotConnectedVisibility = viewModel.lytRelayNotConnected();
                        // read viewModel.GetSummerTAbs()
                        viewModelGetSummerTAbs = viewModel.GetSummerTAbs();
                    }


                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.IsPresent(viewModel.getTRelayWorkingMode())
                    viewModelIsRelayPresent = it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.IsPresent(viewModelTRelayWorkingMode);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.Auto(viewModel.getTRelayWorkingMode())
                    viewModelIsRelayAuto = it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.Auto(viewModelTRelayWorkingMode);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.Manual(viewModel.getTRelayWorkingMode())
                    viewModelIsRelayManual = it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.Manual(viewModelTRelayWorkingMode);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.NotUsed(viewModel.getTRelayWorkingMode())
                    viewModelIsRelayNotUsed = it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.NotUsed(viewModelTRelayWorkingMode);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.NotPresent(viewModel.getTRelayWorkingMode())
                    viewModelIsRelayNotPresent = it.dornelor.cdom.tools.common_gui_class.components.converters.RelaySettingsConverter.NotPresent(viewModelTRelayWorkingMode);


                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.ThermoModeAlgorithmConverter.IsWorkSmartAndeconomyMode(viewModel.getThermoModeAlgorithm())
                    viewModelIsWorkSmartAndeconomyMode = it.dornelor.cdom.tools.common_gui_class.components.converters.ThermoModeAlgorithmConverter.IsWorkSmartAndeconomyMode(viewModelThermoModeAlgorithm);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.ThermoModeAlgorithmConverter.IsWorkSmartMode(viewModel.getThermoModeAlgorithm())
                    viewModelIsWorkSmartMode = it.dornelor.cdom.tools.common_gui_class.components.converters.ThermoModeAlgorithmConverter.IsWorkSmartMode(viewModelThermoModeAlgorithm);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.ThermoModeAlgorithmConverter.IsWorkEconomyMode(viewModel.getThermoModeAlgorithm())
                    viewModelIsWorkEconomyMode = it.dornelor.cdom.tools.common_gui_class.components.converters.ThermoModeAlgorithmConverter.IsWorkEconomyMode(viewModelThermoModeAlgorithm);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.ThermoModeAlgorithmConverter.IsWorkStandardMode(viewModel.getThermoModeAlgorithm())
                    viewModelIsWorkStandardMode = it.dornelor.cdom.tools.common_gui_class.components.converters.ThermoModeAlgorithmConverter.IsWorkStandardMode(viewModelThermoModeAlgorithm);
            }
            // 0x6400 adds the relayDelayValue slot bit. GetRelayDelayControls is called afresh, so
            // a new controls object is picked up whenever its value changes or the model is
            // rebound.
            if ((dirtyFlags & 0x6400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.GetRelayDelayControls()
                        viewModelGetRelayDelayControls = viewModel.GetRelayDelayControls();
                    }


                    // read viewModel.GetRelayDelayControls() != null
                    viewModelGetRelayDelayControlsJavaLangObjectNull = (viewModelGetRelayDelayControls) != (null);
                    // If the controls object is null, relayDelayValue_1 stays null, and the
                    // registration below then clears slot 10.
                    if (viewModelGetRelayDelayControlsJavaLangObjectNull) {


                        // read viewModel.GetRelayDelayControls().relayDelayValue
                        viewModelGetRelayDelayControlsRelayDelayValue_1 = viewModelGetRelayDelayControls.relayDelayValue;
                    }
                    // Slot 10 watches the current controls' relayDelayValue, so either a user edit
                    // or a set from the view model brings control back here.
                    updateRegistration(10, viewModelGetRelayDelayControlsRelayDelayValue_1);


                    // With no field, the text value stays null, and that null is passed to the
                    // text adapter below.
                    if (viewModelGetRelayDelayControlsRelayDelayValue_1 != null) {
                        // read viewModel.GetRelayDelayControls().relayDelayValue.get()
                        viewModelGetRelayDelayControlsRelayDelayValueGet = viewModelGetRelayDelayControlsRelayDelayValue_1.get();
                    }
            }
            // 0x6080 covers lytRelayZoneAssociatedVisibility in slot 7, which drives the layout in
            // slot 22. A null value unboxes to 0 (VISIBLE).
            if ((dirtyFlags & 0x6080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lytRelayZoneAssociatedVisibility
                        viewModelLytRelayZoneAssociatedVisibility = viewModel.lytRelayZoneAssociatedVisibility;
                    }
                    updateRegistration(7, viewModelLytRelayZoneAssociatedVisibility);


                    if (viewModelLytRelayZoneAssociatedVisibility != null) {
                        // read viewModel.lytRelayZoneAssociatedVisibility.get()
                        viewModelLytRelayZoneAssociatedVisibilityGet = viewModelLytRelayZoneAssociatedVisibility.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.lytRelayZoneAssociatedVisibility.get())
                    viewModelLytRelayZoneAssociatedVisibilitySafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLytRelayZoneAssociatedVisibilityGet);
            }
            // 0x7000 covers auxNtc in slot 12. One read feeds four converters, each deciding one
            // of rdbZ1, rdbZ2, rdbExt and rdbNo.
            if ((dirtyFlags & 0x7000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.auxNtc
                        auxNtc = viewModel.auxNtc;
                    }
                    updateRegistration(12, auxNtc);


                    if (auxNtc != null) {
                        // read viewModel.auxNtc.get()
                        auxNtcGet = auxNtc.get();
                    }


                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.AuxSensorConverter.Z1(viewModel.auxNtc.get())
                    auxNtcAuxSensorModesZ1 = it.dornelor.cdom.tools.common_gui_class.components.converters.AuxSensorConverter.Z1(auxNtcGet);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.AuxSensorConverter.NotUsed(viewModel.auxNtc.get())
                    auxNtcAuxSensorModesNotUsed = it.dornelor.cdom.tools.common_gui_class.components.converters.AuxSensorConverter.NotUsed(auxNtcGet);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.AuxSensorConverter.Z2(viewModel.auxNtc.get())
                    auxNtcAuxSensorModesZ2 = it.dornelor.cdom.tools.common_gui_class.components.converters.AuxSensorConverter.Z2(auxNtcGet);
                    // read it.dornelor.cdom.tools.common_gui_class.components.converters.AuxSensorConverter.Ext(viewModel.auxNtc.get())
                    auxNtcAuxSensorModesExt = it.dornelor.cdom.tools.common_gui_class.components.converters.AuxSensorConverter.Ext(auxNtcGet);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x4000L) != 0) {
            // api target 1

            this.buttDelayLess.setOnClickListener(mCallback20);
            // This block runs only when 0x4000 is set, that is from the constructor or an explicit
            // invalidateAll, not on setViewModel. The listeners read mViewModel when they fire, so
            // a swapped model is still reached.
            this.buttDelayPlus.setOnClickListener(mCallback19);
            this.rdbExt.setOnClickListener(mCallback12);
            this.rdbNo.setOnClickListener(mCallback9);
            this.rdbRelayManual.setOnClickListener(mCallback17);
            this.rdbRelayModeAuto.setOnClickListener(mCallback16);
            this.rdbRelayNotPresent.setOnClickListener(mCallback15);
            this.rdbRelayNotUsed.setOnClickListener(mCallback14);
            this.rdbRelayPresence.setOnClickListener(mCallback13);
            this.rdbWorkEconomyMode.setOnClickListener(mCallback6);
            this.rdbWorkSamrtAndEconomyMode.setOnClickListener(mCallback7);
            this.rdbWorkSmartMode.setOnClickListener(mCallback5);
            this.rdbWorkStandardMode.setOnClickListener(mCallback4);
            this.rdbZ1.setOnClickListener(mCallback10);
            this.rdbZ2.setOnClickListener(mCallback11);
            // One OnCheckedChangeListener carries both the id-5 callback, which calls
            // onInsideNtcChanged, and the inverse listener, which writes enableInsideNtc. Every
            // toggle of the switch therefore runs both.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.swtcEnableNtc, mCallback8, swtcEnableNtcandroidCheckedAttrChanged);
            // Only the after-text callback (id 15) and the inverse listener are attached. The
            // before-change and on-change hooks are passed as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.txtDelayRelay, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)mCallback18
                    , (androidx.databinding.InverseBindingListener) txtDelayRelayandroidTextAttrChanged);
        }
        // Pushes the new model's parts down and updates the relay and thermo-mode radio buttons.
        // Like its reads, it runs only for 0x4000 or 0x2000.
        if ((dirtyFlags & 0x6000L) != 0) {
            // api target 1

            this.cdom1RelayWorkingSeason.setViewModel(viewModel);
            // The winter getters feed the three heat blocks and the summer getters feed the three
            // lblCool blocks. The working-season block gets the whole view model.
            this.heatMaxBlock.setViewModel(viewModelGetWinterBlockTMax);
            this.heatMinBlock.setViewModel(viewModelGetWinterBlockTMin);
            this.heatTAbsence.setViewModel(viewModelGetWinterTAbs);
            this.lblCoolMaxBlock.setViewModel(viewModelGetSummerBlockTMax);
            this.lblCoolMinBlock.setViewModel(viewModelGetSummerBlockTMin);
            this.lblCoolTabsence.setViewModel(viewModelGetSummerTAbs);
            // The ints go straight to setVisibility, so the view model must return View.VISIBLE,
            // INVISIBLE or GONE.
            this.lytReleAvailable.setVisibility(viewModelLytRelayConnectedVisibility);
            this.lytReleNotAvailable.setVisibility(viewModelLytRelayNotConnectedVisibility);
            // The adapter calls setChecked only when the state differs. These radio buttons report
            // through click listeners, not checked listeners, so checking them here never calls
            // onRelayWorkingModeSelectedChanged or onThermoModeSelectedChanged.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbRelayNotPresent, viewModelIsRelayNotPresent);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbRelayManual, viewModelIsRelayManual);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbRelayModeAuto, viewModelIsRelayAuto);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbRelayNotUsed, viewModelIsRelayNotUsed);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbRelayPresence, viewModelIsRelayPresent);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbWorkSamrtAndEconomyMode, viewModelIsWorkSmartAndeconomyMode);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbWorkSmartMode, viewModelIsWorkSmartMode);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbWorkEconomyMode, viewModelIsWorkEconomyMode);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbWorkStandardMode, viewModelIsWorkStandardMode);
        }
        // Runs for 0x6002 and applies the unboxed relay settings visibility to lytRelaySettings.
        if ((dirtyFlags & 0x6002L) != 0) {
            // api target 1

            this.lytRelaySettings.setVisibility(viewModelLytRelaySettingsVisibilitySafeUnbox);
        }
        // Runs for 0x6080 and shows or hides the layout in slot 22, which has no base-class field.
        if ((dirtyFlags & 0x6080L) != 0) {
            // api target 1

            this.mboundView22.setVisibility(viewModelLytRelayZoneAssociatedVisibilitySafeUnbox);
        }
        // Runs for 0x7000 and sets each auxiliary sensor radio button from its converter result.
        // Buttons whose state already matches are left untouched.
        if ((dirtyFlags & 0x7000L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbExt, auxNtcAuxSensorModesExt);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbNo, auxNtcAuxSensorModesNotUsed);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbZ1, auxNtcAuxSensorModesZ1);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rdbZ2, auxNtcAuxSensorModesZ2);
        }
        // Runs for 0x6020. rdbZ2 can be disabled independently of whether the auxNtc converters
        // mark it checked.
        if ((dirtyFlags & 0x6020L) != 0) {
            // api target 1

            this.rdbZ2.setEnabled(viewModelRdbZ2EnableGetBooleanValue);
        }
        // When the value differs from the switch, setChecked fires the switch's listener pair, so
        // onInsideNtcChanged also runs for changes that start in the view model. An equal value
        // writes nothing, which ends the two-way loop.
        if ((dirtyFlags & 0x6001L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swtcEnableNtc, viewModelEnableInsideNtcGetBooleanValue);
        }
        // The text adapter leaves the EditText alone when the contents already match, so text the
        // user just typed, echoed back through relayDelayValue, is not rewritten.
        if ((dirtyFlags & 0x6400L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDelayRelay, viewModelGetRelayDelayControlsRelayDelayValueGet);
        }
        // Included bindings run last so that they bind against the view models set above in this
        // same pass. Each one does work only if it has its own pending bits.
        executeBindingsOn(heatMaxBlock);
        executeBindingsOn(heatMinBlock);
        executeBindingsOn(heatTAbsence);
        executeBindingsOn(lblCoolMaxBlock);
        executeBindingsOn(lblCoolMinBlock);
        executeBindingsOn(lblCoolTabsence);
        executeBindingsOn(cdom1RelayWorkingSeason);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel viewModel = mViewModel;
        // viewModel.GetRelayDelayControls()
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls viewModelGetRelayDelayControls = null;
        // viewModel.GetRelayDelayControls() != null
        boolean viewModelGetRelayDelayControlsJavaLangObjectNull = false;



        // The source id picks the handler. Ids 1 to 4 are thermo modes, 6 to 9 the auxiliary
        // sensor, 10 to 14 relay modes, and 16 and 17 the delay plus and minus buttons. Each
        // branch passes its own bound view rather than callbackArg_0, and does nothing while the
        // view model is null.
        switch(sourceId) {
            // Ids 10 to 14 all call onRelayWorkingModeSelectedChanged with the clicked button, so
            // the view model tells the choices apart by which view it receives.
            case 12: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onRelayWorkingModeSelectedChanged(rdbRelayNotPresent);
                }
                break;
            }
            // Ids 6 to 9 share onAuxSensorSelectedChanged, passing rdbNo, rdbZ1, rdbZ2 or rdbExt.
            case 9: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAuxSensorSelectedChanged(rdbExt);
                }
                break;
            }
            case 6: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAuxSensorSelectedChanged(rdbNo);
                }
                break;
            }
            // Ids 1 to 4 share onThermoModeSelectedChanged, passing the standard, smart, economy
            // or smart-and-economy button.
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onThermoModeSelectedChanged(rdbWorkEconomyMode);
                }
                break;
            }
            case 8: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAuxSensorSelectedChanged(rdbZ2);
                }
                break;
            }
            case 14: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onRelayWorkingModeSelectedChanged(rdbRelayManual);
                }
                break;
            }
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onThermoModeSelectedChanged(rdbWorkSamrtAndEconomyMode);
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onThermoModeSelectedChanged(rdbWorkSmartMode);
                }
                break;
            }
            // Id 17 comes from buttDelayLess. Both delay buttons go through the same
            // onPlusMinusCliched, which receives the button view. Nothing happens if
            // GetRelayDelayControls returns null.
            case 17: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // viewModel.GetRelayDelayControls()
                    viewModelGetRelayDelayControls = viewModel.GetRelayDelayControls();

                    // viewModel.GetRelayDelayControls() != null
                    viewModelGetRelayDelayControlsJavaLangObjectNull = (viewModelGetRelayDelayControls) != (null);
                    if (viewModelGetRelayDelayControlsJavaLangObjectNull) {


                        viewModelGetRelayDelayControls.onPlusMinusCliched(buttDelayLess);
                    }
                }
                break;
            }
            case 16: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // viewModel.GetRelayDelayControls()
                    viewModelGetRelayDelayControls = viewModel.GetRelayDelayControls();

                    // viewModel.GetRelayDelayControls() != null
                    viewModelGetRelayDelayControlsJavaLangObjectNull = (viewModelGetRelayDelayControls) != (null);
                    if (viewModelGetRelayDelayControlsJavaLangObjectNull) {


                        // Id 16 passes buttDelayPlus, so the controls object decides between
                        // increment and decrement by which button it gets.
                        viewModelGetRelayDelayControls.onPlusMinusCliched(buttDelayPlus);
                    }
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onThermoModeSelectedChanged(rdbWorkStandardMode);
                }
                break;
            }
            case 13: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onRelayWorkingModeSelectedChanged(rdbRelayModeAuto);
                }
                break;
            }
            case 10: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onRelayWorkingModeSelectedChanged(rdbRelayPresence);
                }
                break;
            }
            case 11: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onRelayWorkingModeSelectedChanged(rdbRelayNotUsed);
                }
                break;
            }
            case 7: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAuxSensorSelectedChanged(rdbZ1);
                }
                break;
            }
        }
    }
    /**
     * Only one checked-change wrapper exists (id 5, on swtcEnableNtc), so sourceId is not
     * examined. callbackArg_1 is the switch's new state, passed straight to onInsideNtcChanged.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel viewModel = mViewModel;



        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // A null view model drops the event, but the inverse listener on the same switch still
        // runs and makes its own null checks.
        if (viewModelJavaLangObjectNull) {


            viewModel.onInsideNtcChanged(callbackArg_1);
        }
    }
    /**
     * Only one after-text wrapper exists (id 15, on txtDelayRelay). The Editable argument is
     * ignored and the EditText itself is handed over, so the handler reads the text from the view.
     */
    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId , android.text.Editable callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel viewModel = mViewModel;
        // viewModel.GetRelayDelayControls()
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls viewModelGetRelayDelayControls = null;
        // viewModel.GetRelayDelayControls() != null
        boolean viewModelGetRelayDelayControlsJavaLangObjectNull = false;



        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // Both the view model and its delay controls must be non-null, or the change reaches
        // onDelayChanged nowhere. The relayDelayValue field is still fed separately by the inverse
        // text listener.
        if (viewModelJavaLangObjectNull) {



            // viewModel.GetRelayDelayControls()
            viewModelGetRelayDelayControls = viewModel.GetRelayDelayControls();

            // viewModel.GetRelayDelayControls() != null
            viewModelGetRelayDelayControlsJavaLangObjectNull = (viewModelGetRelayDelayControls) != (null);
            if (viewModelGetRelayDelayControlsJavaLangObjectNull) {


                // GetRelayDelayControls is read fresh on each edit, matching the inverse listener,
                // so both paths reach the same controls object while the model is unchanged.
                viewModelGetRelayDelayControls.onDelayChanged(txtDelayRelay);
            }
        }
    }
}
