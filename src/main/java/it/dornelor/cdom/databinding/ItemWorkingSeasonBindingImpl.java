/*
 * Binds the two season checkboxes of item_working_season in both directions to the isSummer and
 * isWinter Boolean fields of a MyBaseViewModel. Each checked change is also reported to
 * onSeasonWorkingClickedCheckBoxes, with lytWorkingMode as the view. Changes are recorded as bits
 * in mDirtyFlags: 0x1 for isWinter, 0x2 for isSummer, 0x4 for a new view model and 0x8 for a full
 * invalidate. executeBindings takes and clears these bits under the lock and updates only the
 * checkbox whose mask matches. Listeners are installed on construction and after invalidateAll,
 * and every callback copies mViewModel into a local and does nothing when it is null.
 */
package it.dornelor.cdom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;

public class ItemWorkingSeasonBindingImpl extends ItemWorkingSeasonBinding implements it.dornelor.cdom.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists the two views that have ids but no expressions, at slots 3 and 4. The checkboxes
        // and the root, at slots 0 to 2, are found through their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lblTitleWorkingSeason, 3);
        sViewsWithIds.put(R.id.lytWorkingMode, 4);
    }
    // variables
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback1;
    /**
     * mCallback1 (source id 1) serves the summer checkbox and mCallback2 (source id 2) the winter
     * one, as wired in executeBindings.
     */
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback2;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener chkSeasonWorkingSummerandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isSummer.get()
            //         is viewModel.isSummer.set((boolean) callbackArg_0)
            boolean callbackArg_0 = chkSeasonWorkingSummer.isChecked();
            // localize variables for thread safety
            // viewModel.isSummer != null
            boolean viewModelIsSummerJavaLangObjectNull = false;
            // viewModel.isSummer
            androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsSummer = null;
            // viewModel
            it.dornelor.cdom.c_pad_views.powerBar.viewmodel.MyBaseViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            // A null view model or a null isSummer field leaves the checkbox state unsaved.
            // Otherwise set() notifies, which marks bit 0x2 and schedules a rebind that applies
            // the same checked value again.
            if (viewModelJavaLangObjectNull) {


                viewModelIsSummer = viewModel.isSummer;

                viewModelIsSummerJavaLangObjectNull = (viewModelIsSummer) != (null);
                if (viewModelIsSummerJavaLangObjectNull) {




                    viewModelIsSummer.set((callbackArg_0));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener chkSeasonWorkingWinterandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isWinter.get()
            //         is viewModel.isWinter.set((boolean) callbackArg_0)
            boolean callbackArg_0 = chkSeasonWorkingWinter.isChecked();
            // localize variables for thread safety
            // viewModel.isWinter != null
            boolean viewModelIsWinterJavaLangObjectNull = false;
            // viewModel
            it.dornelor.cdom.c_pad_views.powerBar.viewmodel.MyBaseViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.isWinter
            androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsWinter = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            // Same path as the summer listener but for isWinter, whose notification marks bit 0x1.
            if (viewModelJavaLangObjectNull) {


                viewModelIsWinter = viewModel.isWinter;

                viewModelIsWinterJavaLangObjectNull = (viewModelIsWinter) != (null);
                if (viewModelIsWinterJavaLangObjectNull) {




                    viewModelIsWinter.set((callbackArg_0));
                }
            }
        }
    };

    public ItemWorkingSeasonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the two checkboxes, the title, lytWorkingMode and the root layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemWorkingSeasonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are reserved, 0 for isWinter and 1 for isSummer, matching
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the tags that mapBindings used to find these views.
        this.chkSeasonWorkingSummer.setTag(null);
        this.chkSeasonWorkingWinter.setTag(null);
        this.lytWorkingSeason.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new it.dornelor.cdom.generated.callback.OnCheckedChangeListener(this, 1);
        mCallback2 = new it.dornelor.cdom.generated.callback.OnCheckedChangeListener(this, 2);
        // Queues the first full pass so the listeners and the initial checked states are applied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is contained in every mask executeBindings tests (0xf, 0xd, 0xe, 0x8). This
                // single bit therefore refreshes both checkboxes and reinstalls the listeners.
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
        // Only variable id 1 is accepted. Any other id returns false and changes nothing.
        if (1 == variableId) {
            setViewModel((it.dornelor.cdom.c_pad_views.powerBar.viewmodel.MyBaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable it.dornelor.cdom.c_pad_views.powerBar.viewmodel.MyBaseViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 lies in both 0xd and 0xe, so a new view model rereads and re-registers both
            // Boolean fields. It is not in 0x8, so the listeners are left as they are.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot given to updateRegistration: 0 is isWinter and 1 is
        // isSummer. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsWinter((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsSummer((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsWinter(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsWinter, int fieldId) {
        // Only fieldId 0, a whole-field change, marks the winter bit. Other ids return false, so
        // no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSummer(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsSummer, int fieldId) {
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
        // Reading and clearing the flags under the lock means flags set while views are being
        // updated trigger another pass rather than being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelIsWinterGet = null;
        java.lang.Boolean viewModelIsSummerGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsWinter = null;

        it.dornelor.cdom.c_pad_views.powerBar.viewmodel.MyBaseViewModel viewModel = mViewModel;
        boolean viewModelIsWinterGetViewModelIsWinterGet = false;
        boolean viewModelIsSummerGetViewModelIsSummerGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsSummer = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xd covers the winter, view model and invalidate bits but not the summer bit.
            // For example, flags 0x2 from an isSummer change skip this block and leave the winter
            // checkbox untouched.
            if((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isWinter
                        viewModelIsWinter = viewModel.isWinter;
                    }
                    // Registering slot 0 each time this block runs moves the observer onto the
                    // current model's isWinter, or removes it when that field is null.
                    updateRegistration(0, viewModelIsWinter);

                    // read viewModel.isWinter.get()
                    viewModelIsWinterGet = viewModelIsWinter != null ? viewModelIsWinter.get() : null;
                    // safeUnbox turns a null Boolean, from a missing model, field or value, into
                    // false, so the checkbox is then unchecked.
                    viewModelIsWinterGetViewModelIsWinterGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsWinterGet);
            }
            // Mask 0xe covers the summer, view model and invalidate bits. For example, flags 0x1
            // from an isWinter change fail this test, since 0x1 & 0xe is 0.
            if((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSummer
                        viewModelIsSummer = viewModel.isSummer;
                    }
                    updateRegistration(1, viewModelIsSummer);

                    // read viewModel.isSummer.get()
                    viewModelIsSummerGet = viewModelIsSummer != null ? viewModelIsSummer.get() : null;
                    viewModelIsSummerGetViewModelIsSummerGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSummerGet);
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // CompoundButtonBindingAdapter.setChecked only changes the box when its state differs.
            // This way the write-back from the inverse listener does not fire the callbacks again.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chkSeasonWorkingSummer, viewModelIsSummerGetViewModelIsSummerGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // setListeners merges the plain callback and the inverse listener into one
            // OnCheckedChangeListener. A tap therefore both calls the view-model method and stores
            // the new state.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.chkSeasonWorkingSummer, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback1, (androidx.databinding.InverseBindingListener)chkSeasonWorkingSummerandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.chkSeasonWorkingWinter, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback2, (androidx.databinding.InverseBindingListener)chkSeasonWorkingWinterandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chkSeasonWorkingWinter, viewModelIsWinterGetViewModelIsWinterGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // viewModel
        it.dornelor.cdom.c_pad_views.powerBar.viewmodel.MyBaseViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Both source ids make the same call, passing lytWorkingMode and the new checked state
        // rather than the checkbox itself.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSeasonWorkingClickedCheckBoxes(lytWorkingMode, callbackArg_1);
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull1 = false;
                // viewModel
                it.dornelor.cdom.c_pad_views.powerBar.viewmodel.MyBaseViewModel viewModel1 = mViewModel;



                viewModelJavaLangObjectNull1 = (viewModel1) != (null);
                if (viewModelJavaLangObjectNull1) {




                    viewModel1.onSeasonWorkingClickedCheckBoxes(lytWorkingMode, callbackArg_1);
                }
                break;
            }
        }
    }

// dirty flag
private  long mDirtyFlags = 0xffffffffffffffffL;
}
