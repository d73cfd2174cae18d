/*
 * Maps the inflated views into eleven slots, pushes a PowerBarViewModel into two included
 * bindings, and tracks pending work in the mDirtyFlags bitmask. setViewModel, onFieldChange and
 * invalidateAll each set bits and request a rebind. executeBindings later snapshots and clears
 * those bits, hands the view model and its delayControls to seasonWorking and powerBarPumpDelay,
 * and then makes both includes run their own pending bindings. The includes are watched as local
 * fields 0 and 1, and lifecycle owner, invalidation and pending-state queries are forwarded to
 * them.
 */
package it.dornelor.cdom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;

public class FragmentWiredRelayBarSettingsBindingImpl extends FragmentWiredRelayBarSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eleven slots: slot 0 (masterLayout) hosts item_working_season at slot 2, and slot 1
        // (lytPumpDelay) hosts item_delay_settings at slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"item_working_season"},
            new int[] {2},
            new int[] {R.layout.item_working_season});
        sIncludes.setIncludes(1, 
            new String[] {"item_delay_settings"},
            new int[] {3},
            new int[] {R.layout.item_delay_settings});
        // Views found by resource id get slots 4 to 10; the constructor casts each slot to its
        // field type, so a slot number here must match the cast there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.row_uses_line2, 4);
        sViewsWithIds.put(R.id.lblAssociationZoneChannel, 5);
        sViewsWithIds.put(R.id.layoutChannlesSettings, 6);
        sViewsWithIds.put(R.id.powerBarChannelTabs, 7);
        sViewsWithIds.put(R.id.rtxChannelPager, 8);
        sViewsWithIds.put(R.id.row_uses_line3, 9);
        sViewsWithIds.put(R.id.lblPumpDelay, 10);
    }

    public FragmentWiredRelayBarSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentWiredRelayBarSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (com.pager.PagerSlidingTabStrip) bindings[7]
            , (it.dornelor.cdom.databinding.ItemDelaySettingsBinding) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (it.dornelor.cdom.c_pad_views.rtx.view.RtxChannelViewPager) bindings[8]
            , (it.dornelor.cdom.databinding.ItemWorkingSeasonBinding) bindings[2]
            );
        // Slots 0 and 1 were located through their binding tags, so those tags are cleared once
        // mapping is done.
        this.lytPumpDelay.setTag(null);
        this.masterLayout.setTag(null);
        // Registering the includes as contained bindings routes a rebind requested by either
        // include through this binding.
        setContainedBinding(this.powerBarPumpDelay);
        setContainedBinding(this.seasonWorking);
        setRootTag(root);
        // Starts the first bind pass; until then mDirtyFlags holds its all-ones initial value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is the full-invalidation flag. executeBindings tests it together with
                // 0x4 through the mask 0xc, so a full invalidation re-pushes the view model to
                // both includes.
                mDirtyFlags = 0x8L;
        }
        // Each include keeps its own dirty bits, so it is invalidated separately.
        seasonWorking.invalidateAll();
        powerBarPumpDelay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts as pending here, since executeBindings runs both.
        if (seasonWorking.hasPendingBindings()) {
            return true;
        }
        if (powerBarPumpDelay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the viewModel variable; any other id returns false so the caller can
        // tell it was not applied.
        if (1 == variableId) {
            setViewModel((it.dornelor.cdom.c_pad_views.powerBar.viewmodel.PowerBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable it.dornelor.cdom.c_pad_views.powerBar.viewmodel.PowerBarViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 marks the view model as replaced; notifyPropertyChanged(1) then tells
            // observers of this binding that the viewModel property changed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so both included bindings run under the same lifecycle owner as this one.
        seasonWorking.setLifecycleOwner(lifecycleOwner);
        powerBarPumpDelay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is seasonWorking and 1 is powerBarPumpDelay; returning true reports that
        // the change made this binding dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeSeasonWorking((it.dornelor.cdom.databinding.ItemWorkingSeasonBinding) object, fieldId);
            case 1 :
                return onChangePowerBarPumpDelay((it.dornelor.cdom.databinding.ItemDelaySettingsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSeasonWorking(it.dornelor.cdom.databinding.ItemWorkingSeasonBinding SeasonWorking, int fieldId) {
        // fieldId 0 stands for a change of the whole observable rather than one property, and only
        // that case sets bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePowerBarPumpDelay(it.dornelor.cdom.databinding.ItemDelaySettingsBinding PowerBarPumpDelay, int fieldId) {
        // Same rule with bit 0x2. Neither 0x1 nor 0x2 is in the 0xc mask of executeBindings, so
        // these bits make a pass pending without re-pushing view models.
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
            // The flags are copied and zeroed under the lock, so a change arriving during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        it.dornelor.cdom.c_pad_views.powerBar.viewmodel.PowerBarViewModel viewModel = mViewModel;
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls viewModelDelayControls = null;

        // Example: after setViewModel the flags are 0x4, and 0x4 & 0xc is nonzero, so the model is
        // read. After only a seasonWorking change the flags are 0x1, and this block is skipped.
        if ((dirtyFlags & 0xcL) != 0) {



                // With a null viewModel, delayControls stays null and both includes receive null.
                if (viewModel != null) {
                    // read viewModel.delayControls
                    viewModelDelayControls = viewModel.delayControls;
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.powerBarPumpDelay.setViewModel(viewModelDelayControls);
            this.seasonWorking.setViewModel(viewModel);
        }
        // With the view models set, the includes run their pending bindings in this same pass
        // rather than waiting for a separately scheduled rebind.
        executeBindingsOn(seasonWorking);
        executeBindingsOn(powerBarPumpDelay);
    }
    /**
     * Starts with every bit set, so the binding counts as pending from construction; invalidateAll
     * in the constructor replaces this with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): seasonWorking
        flag 1 (0x2L): powerBarPumpDelay
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
