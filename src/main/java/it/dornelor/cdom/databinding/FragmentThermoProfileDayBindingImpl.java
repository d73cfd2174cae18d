/*
 * Concrete binding for fragment_thermo_profile_day. sViewsWithIds gives each id'd view a slot,
 * mapBindings fills a nine-slot array from the root, and the private constructor hands the slots
 * to the superclass as typed views, with the root ConstraintLayout in slot 0. A single dirty flag
 * tracks pending work, and executeBindings only clears it because this class holds no variables to
 * write to the views.
 */
package it.dornelor.cdom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.dornelor.cdom.R;

public class FragmentThermoProfileDayBindingImpl extends FragmentThermoProfileDayBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 8 belong to id'd views; slot 0 is kept for the root, which needs no entry
        // here.
        sViewsWithIds.put(R.id.linearTable, 1);
        sViewsWithIds.put(R.id.rcvProfile, 2);
        sViewsWithIds.put(R.id.imgSeparator2, 3);
        sViewsWithIds.put(R.id.linearLayout7, 4);
        sViewsWithIds.put(R.id.btnHamp1, 5);
        sViewsWithIds.put(R.id.btnHamps2, 6);
        sViewsWithIds.put(R.id.btnHamps3, 7);
        sViewsWithIds.put(R.id.btnFull24, 8);
    }

    public FragmentThermoProfileDayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentThermoProfileDayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: btnFull24 comes first
        // but is read from bindings[8], and constraintLayout is bindings[0].
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.constraintLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and requests the first rebind, after which executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from creation until executeBindings has run, since the flag starts
            // nonzero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
