package it.dornelor.cdom.tools.common_gui_class.components.converters;

import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings.RelayWorkingMode;

/**
 * Data-binding converters: which relay radio button of the advanced thermoregulation settings is
 * checked for a relay working mode. A null mode (no settings read yet) checks none.
 */
public class RelaySettingsConverter {

    public static boolean IsPresent(RelayWorkingMode mode) {
        return mode != null && mode != RelayWorkingMode.RELAY_NOT_PRESENT && mode != RelayWorkingMode.RELAY_PRESENT_BUT_NOT_USED;
    }

    public static boolean Auto(RelayWorkingMode mode) {
        return mode == RelayWorkingMode.RELAY_THERMO_AUTOMATIC;
    }

    public static boolean Manual(RelayWorkingMode mode) {
        return mode == RelayWorkingMode.RELAY_THERMO_MANUAL;
    }

    public static boolean NotUsed(RelayWorkingMode mode) {
        return mode == RelayWorkingMode.RELAY_PRESENT_BUT_NOT_USED;
    }

    public static boolean NotPresent(RelayWorkingMode mode) {
        return mode == RelayWorkingMode.RELAY_NOT_PRESENT;
    }
}
