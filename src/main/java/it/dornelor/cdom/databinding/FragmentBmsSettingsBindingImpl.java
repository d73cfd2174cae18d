/*
 * Keeps the EditText and BmsViewModel.mbusAddress in step through the mDirtyFlags bits, which
 * every writer changes under synchronized(this). setViewModel, invalidateAll and field changes set
 * bits and request a rebind. executeBindings then takes the bits, moves the observer to the
 * current mbusAddress and pushes its value into the view. Edits go the other way through the
 * inverse listener into mbusAddress and through mCallback1 into onTextChanged.
 */
package it.dornelor.cdom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Ties BmsViewModel to the views: the address text is two-way with mbusAddress, and each edit is
 * forwarded to onTextChanged, which validates it and writes it to the Bms.
 */
public class FragmentBmsSettingsBindingImpl extends FragmentBmsSettingsBinding implements it.dornelor.cdom.generated.callback.AfterTextChanged.Listener {

    /**
     * Both stay null: the layout has no included layouts and no views that are found only by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // variables
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener editModBusandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to viewModel.mbusAddress
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editModBus);
            it.dornelor.cdom.c_pad_views.bms.viewmodel.BmsViewModel viewModel = mViewModel;
            androidx.databinding.ObservableField<java.lang.String> viewModelMbusAddress = null;

            if (viewModel != null) {

                viewModelMbusAddress = viewModel.mbusAddress;

                if (viewModelMbusAddress != null) {

                    viewModelMbusAddress.set(callbackArg_0);
                }
            }
        }
    };

    public FragmentBmsSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the size of the bindings array: index 0 the root, index 1 the EditText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentBmsSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One watched field: mbusAddress, local id 0 in onFieldChange. bindings[0] is the root,
        // masterLayout.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        // mapBindings found the views by their binding tags; clearing them leaves the tags free
        // for other use.
        this.editModBus.setTag(null);
        this.masterLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new it.dornelor.cdom.generated.callback.AfterTextChanged(this, 1);
        // The first executeBindings then does a full pass: watchers attached and text set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 mbusAddress changed, 0x2 model replaced, 0x4 full rebind.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the one setViewModel passes to notifyPropertyChanged; any other id returns
        // false, so the caller knows this layout has no such variable.
        if (1 == variableId) {
            setViewModel((it.dornelor.cdom.c_pad_views.bms.viewmodel.BmsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable it.dornelor.cdom.c_pad_views.bms.viewmodel.BmsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Under the 0x7 mask this re-reads mbusAddress from the new model. With a null model
            // the observer is dropped and the text is bound to null.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMbusAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMbusAddress(androidx.databinding.ObservableField<java.lang.String> ViewModelMbusAddress, int fieldId) {
        // ObservableField.set notifies with field id 0, so each set marks the text for a refresh;
        // true makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits together means a change during the pass sets fresh bits
            // and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMbusAddressGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMbusAddress = null;
        it.dornelor.cdom.c_pad_views.bms.viewmodel.BmsViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.mbusAddress
                    viewModelMbusAddress = viewModel.mbusAddress;
                }
                // Registering on every pass moves the observer from a replaced model's field to
                // the new one; null unregisters.
                updateRegistration(0, viewModelMbusAddress);


                if (viewModelMbusAddress != null) {
                    // read viewModel.mbusAddress.get()
                    viewModelMbusAddressGet = viewModelMbusAddress.get();
                }
        }
        // Listeners are attached only on a full rebind. They read mViewModel at event time.
        if ((dirtyFlags & 0x4L) != 0) {

            // Both the after-change callback and the inverse listener run on every edit, so
            // mbusAddress is updated and onTextChanged is called.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editModBus, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback1, editModBusandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editModBus, viewModelMbusAddressGet);
        }
    }
    // callback impls
    /**
     * Only source 1 feeds this callback. Edits are dropped while no model is set.
     */
    public final void _internalCallbackAfterTextChanged(int sourceId , android.text.Editable callbackArg_0) {
        // A local copy keeps the null check and the call on the same model if setViewModel runs in
        // between.
        it.dornelor.cdom.c_pad_views.bms.viewmodel.BmsViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            // The EditText is passed, not the Editable, so onTextChanged reads the view's current
            // text itself.
            viewModel.onTextChanged(editModBus);
        }
    }

// dirty flag
private  long mDirtyFlags = 0xffffffffffffffffL;
}
