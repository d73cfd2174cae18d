/*
 * Reads the title, limits, current value and limitation flag from an ItemBlockTMinTMax, writes
 * them into the seek bar, switch and labels, and writes user changes back. Two ObservableFields,
 * limitValueAsString and value, are observed as local fields 0 and 1. Their changes, a new view
 * model and invalidateAll each set separate bits in mDirtyFlags, and executeBindings masks those
 * bits so it refreshes only the views that depend on what changed. Seek bar moves reach the
 * model's onSeekBarValueChanged through OnProgressChangedImpl and reach value through an inverse
 * listener, while switch toggles call setLimitationActive.
 */
package it.dornelor.cdom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

public class ItemBlockMinMaxTempBindingImpl extends ItemBlockMinMaxTempBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null, so mapBindings locates all seven views through their binding tags,
        // with slot 0 as the root ConstraintLayout.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundRoot;
    /**
     * Created on the first bind with a non-null view model, then reused and pointed at whichever
     * model is current.
     */
    private OnProgressChangedImpl mProgressListener;
    /**
     * Reads mViewModel when the progress changes rather than capturing it, so it needs no
     * rebuilding after setViewModel. It does nothing if the model or its value field is null.
     */
    private InverseBindingListener seekBarProgressAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.value.get()
            //         is viewModel.value.set((int) progress)
            int progress = seekBar.getProgress();
            it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            androidx.databinding.ObservableField<java.lang.Integer> viewModelValue = null;
            boolean viewModelValueJavaLangObjectNull = false;



            // Holds true when viewModel is present.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelValue = viewModel.value;

                viewModelValueJavaLangObjectNull = (viewModelValue) != (null);
                if (viewModelValueJavaLangObjectNull) {




                    // Setting value makes the ObservableField notify, which sets bit 0x2; the
                    // following rebind applies the same number back to the bar.
                    viewModelValue.set(((int) (progress)));
                }
            }
        }
    };
    /**
     * Passes the new checked state to setLimitationActive on the current model, and skips when no
     * model is set.
     */
    private InverseBindingListener swchCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.limitationActive
            //         is viewModel.setLimitationActive((boolean) checked)
            boolean checked = swch.isChecked();
            it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setLimitationActive(checked);
            }
        }
    };

    public ItemBlockMinMaxTempBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, one per view including the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemBlockMinMaxTempBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: 0 for limitValueAsString and 1 for value, matching
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (android.widget.SeekBar) bindings[3]
            , (android.widget.Switch) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Every view here was found by its binding tag, so each tag is cleared after mapping.
        this.lblTitle.setTag(null);
        this.boundRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundRoot.setTag(null);
        this.seekBar.setTag(null);
        this.swch.setTag(null);
        this.txtMaxValue.setTag(null);
        this.txtMinValue.setTag(null);
        this.txtValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone enables every block in executeBindings, because each mask used
                // there (0xf, 0xd, 0xc, 0xe and 0x8) contains it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is viewModel; other ids return false.
        if (1 == variableId) {
            setViewModel((it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 marks a new model. Every value-reading mask includes it; the switch-listener
            // block does not, because that listener reads mViewModel at event time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, a whole-observable change, counts: limitValueAsString sets 0x1 and value
        // sets 0x2.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLimitValueAsString((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelValue((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLimitValueAsString(androidx.databinding.ObservableField<java.lang.String> ViewModelLimitValueAsString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelValue(androidx.databinding.ObservableField<java.lang.Integer> ViewModelValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes during this pass set bits for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax viewModel = mViewModel;
        int viewModelMaxValue = 0;
        int viewModelMinValue = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelLimitValueAsString = null;
        java.lang.String viewModelGetMaxValueAsString = null;
        java.lang.Integer viewModelValueGet = null;
        int viewModelValueGetUnboxed = 0;
        java.lang.String viewModelLimitValueAsStringGet = null;
        java.lang.String viewModelGetTitle = null;
        boolean viewModelLimitationActive = false;
        java.lang.String viewModelGetMinValueAsString = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelValue = null;
        OnProgressChangedImpl viewModelOnSeekBarValueChanged = null;

        // 0xf covers all four flags; the inner masks pick the reads each change needs.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd means limitValueAsString changed, the model was replaced, or a full
            // invalidation; a lone value change (0x2) skips this read.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.limitValueAsString
                        viewModelLimitValueAsString = viewModel.limitValueAsString;
                    }
                    // Moves observation of local field 0 to the current model's field, or to null,
                    // so a replaced model's field stops marking this binding dirty.
                    updateRegistration(0, viewModelLimitValueAsString);

                    if (viewModelLimitValueAsString != null) {
                        // read viewModel.limitValueAsString.get()
                        viewModelLimitValueAsStringGet = viewModelLimitValueAsString.get();
                    }
            }
            // 0xc covers only a new model or a full invalidation, since the title, limits and
            // limitation flag come from plain getters that are not observed.
            if ((dirtyFlags & 0xcL) != 0) {



                    if (viewModel != null) {
                        // read viewModel.getMaxValueAsString()
                        viewModelGetMaxValueAsString = viewModel.getMaxValueAsString();
                        // the progress listener is created once and then rebound to the current view model
                        if (mProgressListener == null) {
                            mProgressListener = new OnProgressChangedImpl();
                        }
                        // viewModel is non-null here, so setValue returns the listener itself;
                        // with a null model this variable stays null and no progress callback is
                        // installed.
                        viewModelOnSeekBarValueChanged = mProgressListener.setValue(viewModel);
                        // read viewModel.getMinValueAsString()
                        viewModelGetMinValueAsString = viewModel.getMinValueAsString();
                        // read viewModel.getMinValue()
                        viewModelMinValue = viewModel.getMinValue();
                        // read viewModel.limitationActive
                        viewModelLimitationActive = viewModel.getLimitationActive();
                        // read viewModel.getMaxValue()
                        viewModelMaxValue = viewModel.getMaxValue();
                        // read viewModel.GetTitle()
                        viewModelGetTitle = viewModel.GetTitle();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.value
                        viewModelValue = viewModel.value;
                    }
                    // Same re-registration for local field 1, the value field.
                    updateRegistration(1, viewModelValue);

                    if (viewModelValue != null) {
                        // read viewModel.value.get()
                        viewModelValueGet = viewModelValue.get();
                    }
                    // safeUnbox turns a null Integer into 0, so a missing value puts the progress
                    // at 0.
                    viewModelValueGetUnboxed = ViewDataBinding.safeUnbox(viewModelValueGet);
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lblTitle, viewModelGetTitle);
            // The max is set before setProgress further down, so a value above the old maximum is
            // not clipped. Example: old max 100, new max 300, value 250 ends at 250.
            this.seekBar.setMax(viewModelMaxValue);
            // One adapter call installs both the model's progress callback and the inverse
            // listener that writes value.
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, null, null, viewModelOnSeekBarValueChanged, seekBarProgressAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swch, viewModelLimitationActive);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtMaxValue, viewModelGetMaxValueAsString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtMinValue, viewModelGetMinValueAsString);
            // SeekBar.setMin exists only from API 26; on older builds the minimum stays at the
            // default of 0, and getMinValue has no effect.
            if(getBuildSdkInt() >= 26) {
                this.seekBar.setMin(viewModelMinValue);
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.seekBar, viewModelValueGetUnboxed);
        }
        // The switch listeners depend on no data, so they are attached only on a full
        // invalidation; setViewModel alone does not reattach them.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.swch, (android.widget.CompoundButton.OnCheckedChangeListener)null, swchCheckedAttrChanged);
        }
        // txtValue shows limitValueAsString and is refreshed on the same 0xd mask used to read it.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtValue, viewModelLimitValueAsStringGet);
        }
    }
    /**
     * Forwards seek bar callbacks to the model's onSeekBarValueChanged; one instance is reused,
     * with value swapped on each bind.
     */
    public static class OnProgressChangedImpl implements androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged{
        private it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax value;
        /**
         * Returns null for a null model, so the adapter installs no callback rather than one with
         * nothing to call.
         */
        public OnProgressChangedImpl setValue(it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel.ItemBlockTMinTMax value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onProgressChanged(android.widget.SeekBar bar, int progress, boolean fromUser) {
            this.value.onSeekBarValueChanged(bar, progress, fromUser);
        }
        }
    /**
     * All bits are set at construction; the constructor's invalidateAll replaces them with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.limitValueAsString
        flag 1 (0x2L): viewModel.value
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
