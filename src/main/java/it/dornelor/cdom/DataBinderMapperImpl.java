/*
 * Maps layout resource ids and view tags to the data binding classes for thirteen layouts. A
 * layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a small internal index. The
 * root view's tag is then checked against the expected "layout/<name>_0" string before the
 * matching BindingImpl is constructed. getLayoutId runs the other way, from tag string to resource
 * id, and convertBrIdToString turns the ids declared in BR back into names. Layouts this mapper
 * does not know yield null, and collectDependencies supplies the base adapters mapper for those.
 */
package it.dornelor.cdom;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import it.dornelor.cdom.databinding.ActivityLoginBindingImpl;
import it.dornelor.cdom.databinding.ActivityProfileManagerBindingImpl;
import it.dornelor.cdom.databinding.FragmentBmsSettingsBindingImpl;
import it.dornelor.cdom.databinding.FragmentDataBmsSettingsBindingImpl;
import it.dornelor.cdom.databinding.FragmentThermoProfileDayBindingImpl;
import it.dornelor.cdom.databinding.FragmentThermoregulationAdvancedSettingsBindingImpl;
import it.dornelor.cdom.databinding.FragmentWiredRelayBarSettingsBindingImpl;
import it.dornelor.cdom.databinding.ItemBlockMinMaxTempBindingImpl;
import it.dornelor.cdom.databinding.ItemDelaySettingsBindingImpl;
import it.dornelor.cdom.databinding.ItemWorkingSeasonBindingImpl;
import it.dornelor.cdom.databinding.RowProfileDayBindingImpl;
import it.dornelor.cdom.databinding.RowThermoZoneProfileBindingImpl;
import it.dornelor.cdom.databinding.RowThermoZoneProfileH24BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the androidx DataBinderMapper so the data binding runtime can ask it which binding class
 * belongs to an inflated layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * stand for an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYLOGIN = 1;

  private static final int LAYOUT_ACTIVITYPROFILEMANAGER = 2;

  private static final int LAYOUT_FRAGMENTBMSSETTINGS = 3;

  private static final int LAYOUT_FRAGMENTDATABMSSETTINGS = 4;

  private static final int LAYOUT_FRAGMENTTHERMOPROFILEDAY = 5;

  private static final int LAYOUT_FRAGMENTTHERMOREGULATIONADVANCEDSETTINGS = 6;

  private static final int LAYOUT_FRAGMENTWIREDRELAYBARSETTINGS = 7;

  private static final int LAYOUT_ITEMBLOCKMINMAXTEMP = 8;

  private static final int LAYOUT_ITEMDELAYSETTINGS = 9;

  private static final int LAYOUT_ITEMWORKINGSEASON = 10;

  private static final int LAYOUT_ROWPROFILEDAY = 11;

  private static final int LAYOUT_ROWTHERMOZONEPROFILE = 12;

  private static final int LAYOUT_ROWTHERMOZONEPROFILEH24 = 13;

  /**
   * Sized for the thirteen layouts; keys are R.layout ids, values are the LAYOUT_* indexes used by
   * the switch in getDataBinder.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Each entry pairs a resource id with its index. A layout added here also needs a case in
    // getDataBinder and a tag in InnerLayoutIdLookup, or lookups for it fall through to null or 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile_manager, LAYOUT_ACTIVITYPROFILEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bms_settings, LAYOUT_FRAGMENTBMSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_data_bms_settings, LAYOUT_FRAGMENTDATABMSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_thermo_profile_day, LAYOUT_FRAGMENTTHERMOPROFILEDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_thermoregulation_advanced_settings, LAYOUT_FRAGMENTTHERMOREGULATIONADVANCEDSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wired_relay_bar_settings, LAYOUT_FRAGMENTWIREDRELAYBARSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_block_min_max_temp, LAYOUT_ITEMBLOCKMINMAXTEMP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_delay_settings, LAYOUT_ITEMDELAYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_working_season, LAYOUT_ITEMWORKINGSEASON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_profile_day, LAYOUT_ROWPROFILEDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_thermo_zone_profile, LAYOUT_ROWTHERMOZONEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_thermo_zone_profile_h24, LAYOUT_ROWTHERMOZONEPROFILEH24);
  }

  /**
   * Builds the binding for a single root view: an unknown layout id returns null, and a known one
   * requires a tag on the view equal to that layout's expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example R.layout.activity_login yields 1, selecting the LAYOUT_ACTIVITYLOGIN case; an id
    // not put in the static block yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is only read once the layout is known, so views of other layouts may carry no tag
      // without error here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag by value with "layout/<name>_0" and on a mismatch throws
      // IllegalArgumentException carrying the received tag, so a view inflated from another layout
      // is not bound to the wrong class.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILEMANAGER: {
          if ("layout/activity_profile_manager_0".equals(tag)) {
            return new ActivityProfileManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBMSSETTINGS: {
          if ("layout/fragment_bms_settings_0".equals(tag)) {
            return new FragmentBmsSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bms_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDATABMSSETTINGS: {
          if ("layout/fragment_data_bms_settings_0".equals(tag)) {
            return new FragmentDataBmsSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_data_bms_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHERMOPROFILEDAY: {
          if ("layout/fragment_thermo_profile_day_0".equals(tag)) {
            return new FragmentThermoProfileDayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_thermo_profile_day is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHERMOREGULATIONADVANCEDSETTINGS: {
          if ("layout/fragment_thermoregulation_advanced_settings_0".equals(tag)) {
            return new FragmentThermoregulationAdvancedSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_thermoregulation_advanced_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWIREDRELAYBARSETTINGS: {
          if ("layout/fragment_wired_relay_bar_settings_0".equals(tag)) {
            return new FragmentWiredRelayBarSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wired_relay_bar_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBLOCKMINMAXTEMP: {
          if ("layout/item_block_min_max_temp_0".equals(tag)) {
            return new ItemBlockMinMaxTempBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_block_min_max_temp is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDELAYSETTINGS: {
          if ("layout/item_delay_settings_0".equals(tag)) {
            return new ItemDelaySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_delay_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWORKINGSEASON: {
          if ("layout/item_working_season_0".equals(tag)) {
            return new ItemWorkingSeasonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_working_season is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPROFILEDAY: {
          if ("layout/row_profile_day_0".equals(tag)) {
            return new RowProfileDayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_profile_day is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWTHERMOZONEPROFILE: {
          if ("layout/row_thermo_zone_profile_0".equals(tag)) {
            return new RowThermoZoneProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_thermo_zone_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWTHERMOZONEPROFILEH24: {
          if ("layout/row_thermo_zone_profile_h24_0".equals(tag)) {
            return new RowThermoZoneProfileH24BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_thermo_zone_profile_h24 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is unknown to this mapper, which leaves it to the mappers
    // from collectDependencies.
    return null;
  }

  /**
   * Variant for a binding that spans several root views; a null or empty array returns null before
   * any lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked. After that check the result is
    // null, as for unknown layouts, so this mapper produces no multi-view binding.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: given "layout/activity_login_0" it returns
   * R.layout.activity_login.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null or unmatched tag returns 0, meaning no layout. The Integer is unboxed only after the
    // null check, which avoids a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get returns null for ids not in InnerBrLookup, so any id other than 0 or 1 gives
   * null; 1 gives "viewModel", matching BR.viewModel.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the androidx base adapters mapper, so layouts and BR ids
   * from that library are resolved by it rather than here.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes build their tables in static initializers, which the JVM runs on first
   * access to the class, so the maps are not built until a name or tag lookup is made.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Keys must equal the tag strings tested in getDataBinder; values are the same R.layout ids used
   * in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_profile_manager_0", R.layout.activity_profile_manager);
      sKeys.put("layout/fragment_bms_settings_0", R.layout.fragment_bms_settings);
      sKeys.put("layout/fragment_data_bms_settings_0", R.layout.fragment_data_bms_settings);
      sKeys.put("layout/fragment_thermo_profile_day_0", R.layout.fragment_thermo_profile_day);
      sKeys.put("layout/fragment_thermoregulation_advanced_settings_0", R.layout.fragment_thermoregulation_advanced_settings);
      sKeys.put("layout/fragment_wired_relay_bar_settings_0", R.layout.fragment_wired_relay_bar_settings);
      sKeys.put("layout/item_block_min_max_temp_0", R.layout.item_block_min_max_temp);
      sKeys.put("layout/item_delay_settings_0", R.layout.item_delay_settings);
      sKeys.put("layout/item_working_season_0", R.layout.item_working_season);
      sKeys.put("layout/row_profile_day_0", R.layout.row_profile_day);
      sKeys.put("layout/row_thermo_zone_profile_0", R.layout.row_thermo_zone_profile);
      sKeys.put("layout/row_thermo_zone_profile_h24_0", R.layout.row_thermo_zone_profile_h24);
    }
  }
}
