/*
 * Builds the profile editor binding from 18 slots filled by mapBindings: slot 0 is the root
 * CoordinatorLayout and slots 1 to 17 come from sViewsWithIds. With no variables and no observed
 * fields, the only state is one dirty bit, 0x1, which invalidateAll sets and executeBindings
 * clears.
 */
package it.dornelor.cdom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.dornelor.cdom.R;

public class ActivityProfileManagerBindingImpl extends ActivityProfileManagerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow the order of the views in the layout, e.g. lblZone 1, btnSunday 15 and
        // btnCancel 17.
        sViewsWithIds.put(R.id.lblZone, 1);
        sViewsWithIds.put(R.id.progressBarProfiles, 2);
        sViewsWithIds.put(R.id.tabsDays, 3);
        sViewsWithIds.put(R.id.pager, 4);
        sViewsWithIds.put(R.id.btnCopyDay, 5);
        sViewsWithIds.put(R.id.copy_fab_overlay, 6);
        sViewsWithIds.put(R.id.copy_fab_sheet, 7);
        sViewsWithIds.put(R.id.btnAllDays, 8);
        sViewsWithIds.put(R.id.btnMonday, 9);
        sViewsWithIds.put(R.id.btnTuesday, 10);
        sViewsWithIds.put(R.id.btnWednesday, 11);
        sViewsWithIds.put(R.id.btnThursday, 12);
        sViewsWithIds.put(R.id.btnFriday, 13);
        sViewsWithIds.put(R.id.btnSaturday, 14);
        sViewsWithIds.put(R.id.btnSunday, 15);
        sViewsWithIds.put(R.id.btnApply, 16);
        sViewsWithIds.put(R.id.btnCancel, 17);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivityProfileManagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: the root plus the 17 views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityProfileManagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the parent's argument order, not in slot order: btnAllDays first
        // is bindings[8] and tabsDays last is bindings[3].
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[17]
            , (it.dornelor.cdom.tools.common_gui_class.Fab) bindings[5]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (com.gordonwong.materialsheetfab.DimOverlayFrameLayout) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            , (android.widget.ProgressBar) bindings[2]
            , (com.pager.PagerSlidingTabStrip) bindings[3]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The root tag is cleared, and setRootTag then ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit so a first rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x1, the single flag this binding uses.
                mDirtyFlags = 0x1L;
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

    /**
     * Returns true for any id without storing the object, since the layout declares no variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all there is to do, since no view is bound to an expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
