/*
 * Holds the 17 views of activity_profile_manager and no variables: the constructor stores each
 * view argument in the field of the same name. The static inflate and bind methods reach
 * inflateInternal or bind with R.layout.activity_profile_manager. The overloads without a
 * component pass DataBindingUtil's default component to the deprecated ones that take it.
 */
package it.dornelor.cdom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.gordonwong.materialsheetfab.DimOverlayFrameLayout;
import com.pager.PagerSlidingTabStrip;

import it.dornelor.cdom.R;
import it.dornelor.cdom.tools.common_gui_class.Fab;

/**
 * Gives typed access to the views of activity_profile_manager (the weekly/daily profiles editor).
 */
public abstract class ActivityProfileManagerBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAllDays;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final Button btnCancel;

  /**
   * The copy button uses the app's Fab class instead of a plain Button.
   */
  @NonNull
  public final Fab btnCopyDay;

  /**
   * The seven day buttons are declared in alphabetical order, Friday first, not in week order.
   */
  @NonNull
  public final Button btnFriday;

  @NonNull
  public final Button btnMonday;

  @NonNull
  public final Button btnSaturday;

  @NonNull
  public final Button btnSunday;

  @NonNull
  public final Button btnThursday;

  @NonNull
  public final Button btnTuesday;

  @NonNull
  public final Button btnWednesday;

  /**
   * The overlay and the card sheet are used together with btnCopyDay by the material sheet FAB
   * library.
   */
  @NonNull
  public final DimOverlayFrameLayout copyFabOverlay;

  @NonNull
  public final CardView copyFabSheet;

  @NonNull
  public final TextView lblZone;

  /**
   * Declared as a plain ViewPager, so any ViewPager subclass in the layout fits this field.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ProgressBar progressBarProfiles;

  /**
   * The tab strip comes from com.pager rather than from the material library.
   */
  @NonNull
  public final PagerSlidingTabStrip tabsDays;

  /**
   * Arguments follow the field order, so a subclass must pass each view in that exact position.
   */
  protected ActivityProfileManagerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull Button btnAllDays, @NonNull Button btnApply, @NonNull Button btnCancel, @NonNull Fab btnCopyDay, @NonNull Button btnFriday, @NonNull Button btnMonday, @NonNull Button btnSaturday, @NonNull Button btnSunday, @NonNull Button btnThursday, @NonNull Button btnTuesday, @NonNull Button btnWednesday, @NonNull DimOverlayFrameLayout copyFabOverlay, @NonNull CardView copyFabSheet, @NonNull TextView lblZone, @NonNull ViewPager pager, @NonNull ProgressBar progressBarProfiles, @NonNull PagerSlidingTabStrip tabsDays) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAllDays = btnAllDays;
    this.btnApply = btnApply;
    this.btnCancel = btnCancel;
    this.btnCopyDay = btnCopyDay;
    this.btnFriday = btnFriday;
    this.btnMonday = btnMonday;
    this.btnSaturday = btnSaturday;
    this.btnSunday = btnSunday;
    this.btnThursday = btnThursday;
    this.btnTuesday = btnTuesday;
    this.btnWednesday = btnWednesday;
    this.copyFabOverlay = copyFabOverlay;
    this.copyFabSheet = copyFabSheet;
    this.lblZone = lblZone;
    this.pager = pager;
    this.progressBarProfiles = progressBarProfiles;
    this.tabsDays = tabsDays;
  }

  @NonNull
  public static ActivityProfileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the root view is returned without being added to root.
    return ViewDataBinding.<ActivityProfileManagerBinding>inflateInternal(inflater, R.layout.activity_profile_manager, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProfileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root's layout parameters are not taken from any container.
    return ViewDataBinding.<ActivityProfileManagerBinding>inflateInternal(inflater, R.layout.activity_profile_manager, null, false, component);
  }

  @NonNull
  public static ActivityProfileManagerBinding bind(@NonNull View view) {
    // Passes the default component to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileManagerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view is the root of activity_profile_manager.
    return (ActivityProfileManagerBinding)bind(component, view, R.layout.activity_profile_manager);
  }
}
