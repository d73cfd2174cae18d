/*
 * Wires the item_delay_settings views to a DelayControls view model. The two buttons forward
 * clicks to onPlusMinusCliched, and the pump delay field is two-way bound to relayDelayValue while
 * also reporting each edit to onDelayChanged. The two checkboxes take their visibility, checked
 * and enabled state from view-model getters. Changes are recorded as bits in mDirtyFlags: 0x1 when
 * relayDelayValue notifies, 0x2 when a new view model is set, and 0x4 for a full invalidate.
 * executeBindings takes and clears those bits under the object's lock to decide which views to
 * update, and the callbacks copy mViewModel into a local and skip work when it is null.
 */
package it.dornelor.cdom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.R;

public class ItemDelaySettingsBindingImpl extends ItemDelaySettingsBinding implements it.dornelor.cdom.generated.callback.OnClickListener.Listener, it.dornelor.cdom.generated.callback.AfterTextChanged.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views that carry no binding expression to slots 6 to 9 of the bindings
        // array, so mapBindings can still hand them to the constructor. The views at slots 0 to 5
        // are found through their tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lytAuxDelayButtonsControls, 6);
        sViewsWithIds.put(R.id.textView26, 7);
        sViewsWithIds.put(R.id.txtAuxDelay, 8);
        sViewsWithIds.put(R.id.layoutAuxDelay, 9);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    /**
     * Each callback holds a source id (1, 2 or 3) that it passes back to _internalCallbackOnClick
     * or _internalCallbackAfterTextChanged. This lets one method serve several views.
     */
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener editPumpDelayandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to viewModel.relayDelayValue
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editPumpDelay);
            // localize variables for thread safety
            // viewModel
            it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls viewModel = mViewModel;
            // viewModel.relayDelayValue
            androidx.databinding.ObservableField<java.lang.String> viewModelRelayDelayValue = null;

            // If either the view model or its relayDelayValue field is null, the typed text is not
            // stored. Otherwise set() notifies observers, which marks bit 0x1 dirty and schedules
            // another rebind.
            if (viewModel != null) {

                viewModelRelayDelayValue = viewModel.relayDelayValue;

                if (viewModelRelayDelayValue != null) {

                    viewModelRelayDelayValue.set(callbackArg_0);
                }
            }
        }
    };

    public ItemDelaySettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 10-slot array, one entry per view field
        // of ItemDelaySettingsBinding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemDelaySettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observable slot, id 0, which updateRegistration and
        // onFieldChange use for relayDelayValue.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.buttDelayLess.setTag(null);
        this.buttDelayPlus.setTag(null);
        this.chkClosingDelay.setTag(null);
        this.chkOpeningDelay.setTag(null);
        this.editPumpDelay.setTag(null);
        this.lytDelaySettings.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can find it from that view.
        setRootTag(root);
        // listeners
        mCallback23 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 3);
        mCallback21 = new it.dornelor.cdom.generated.callback.AfterTextChanged(this, 1);
        mCallback22 = new it.dornelor.cdom.generated.callback.OnClickListener(this, 2);
        // Queues the first pass, and the flag it sets reaches every branch of executeBindings, so
        // listeners are installed as well as values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone is enough for a full refresh, because every mask tested in
                // executeBindings (0x7, 0x6, 0x4) includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero flags mean a change has been recorded that executeBindings has not yet
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted. Any other id returns false and leaves the binding
        // unchanged.
        if (1 == variableId) {
            setViewModel((it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass reread every view-model getter and re-register slot 0 on
            // the new model's relayDelayValue.
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding's viewModel property before the rebind is queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRelayDelayValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRelayDelayValue(androidx.databinding.ObservableField<java.lang.String> ViewModelRelayDelayValue, int fieldId) {
        // fieldId 0 means the whole ObservableField changed. Any other id is ignored and returns
        // false, so no rebind follows.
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
        // Reading and clearing the flags together under the lock means a change recorded during
        // this pass sets fresh bits and gets its own later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelInOpeningDelayVisibility = 0;
        java.lang.String viewModelRelayDelayValueGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelRelayDelayValue = null;
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls viewModel = mViewModel;
        int viewModelInClosingDelayVisibility = 0;
        boolean viewModelInOpeningDelayChecked = false;
        boolean viewModelInOpeningDelayEnable = false;

        if ((dirtyFlags & 0x7L) != 0) {



                // Getters are reread only when the view model changed (0x2) or on a full
                // invalidate (0x4). For example, flags 0x1 from a relayDelayValue change fail this
                // test and also skip the checkbox block below, so only the text is updated.
                if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                    // read viewModel.inOpeningDelayVisibility
                    viewModelInOpeningDelayVisibility = viewModel.getInOpeningDelayVisibility();
                    // read viewModel.inClosingDelayVisibility
                    viewModelInClosingDelayVisibility = viewModel.getInClosingDelayVisibility();
                    // read viewModel.inOpeningDelayChecked
                    viewModelInOpeningDelayChecked = viewModel.getInOpeningDelayChecked();
                    // read viewModel.inOpeningDelayEnable
                    viewModelInOpeningDelayEnable = viewModel.getInOpeningDelayEnable();
                }


                if (viewModel != null) {
                    // read viewModel.relayDelayValue
                    viewModelRelayDelayValue = viewModel.relayDelayValue;
                }
                // Registering slot 0 on each pass, even with null, moves the observer to the field
                // the current view model holds. This way relayDelayValue notifications reach
                // onChangeViewModelRelayDelayValue.
                updateRegistration(0, viewModelRelayDelayValue);


                if (viewModelRelayDelayValue != null) {
                    // read viewModel.relayDelayValue.get()
                    viewModelRelayDelayValueGet = viewModelRelayDelayValue.get();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners are set only under bit 0x4, that is on construction or after
            // invalidateAll, since the callback fields are final.
            this.buttDelayLess.setOnClickListener(mCallback23);
            this.buttDelayPlus.setOnClickListener(mCallback22);
            // The watcher also carries the inverse listener, so each edit both runs mCallback21
            // (onDelayChanged) and writes the text back to relayDelayValue.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editPumpDelay, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback21, editPumpDelayandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.chkClosingDelay.setVisibility(viewModelInClosingDelayVisibility);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chkOpeningDelay, viewModelInOpeningDelayChecked);
            this.chkOpeningDelay.setVisibility(viewModelInOpeningDelayVisibility);
            this.chkOpeningDelay.setEnabled(viewModelInOpeningDelayEnable);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // TextViewBindingAdapter.setText returns early when the text already matches. This
            // avoids an endless cycle between the watcher and the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editPumpDelay, viewModelRelayDelayValueGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Source ids follow the callback fields: 3 is buttDelayLess (mCallback23) and 2 is
        // buttDelayPlus (mCallback22). Both call the same view-model method, which is given the
        // pressed button as its argument.
        switch(sourceId) {
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPlusMinusCliched(buttDelayLess);
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPlusMinusCliched(buttDelayPlus);
                }
                break;
            }
        }
    }
    public final void _internalCallbackAfterTextChanged(int sourceId , android.text.Editable callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls viewModel = mViewModel;



        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // Only one text callback exists (source id 1), so sourceId is not checked. A null view
        // model drops the event.
        if (viewModelJavaLangObjectNull) {




            viewModel.onDelayChanged(editPumpDelay);
        }
    }

// dirty flag
private  long mDirtyFlags = 0xffffffffffffffffL;
}
