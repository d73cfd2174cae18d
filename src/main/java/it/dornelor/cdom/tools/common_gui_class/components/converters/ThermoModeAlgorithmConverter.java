/*
 * Static tests that binding expressions call, each comparing the algorithm by identity with one
 * ThermoModeAlgorithm constant. For any value at most one returns true, so the radio group shows a
 * single choice.
 */
package it.dornelor.cdom.tools.common_gui_class.components.converters;

import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings.ThermoModeAlgorithm;

/**
 * Data-binding converters: which working-algorithm radio button is checked. A null algorithm checks none.
 */
public class ThermoModeAlgorithmConverter {

    public static boolean IsWorkStandardMode(ThermoModeAlgorithm algorithm) {
        return algorithm == ThermoModeAlgorithm.STANDARD;
    }

    public static boolean IsWorkSmartMode(ThermoModeAlgorithm algorithm) {
        return algorithm == ThermoModeAlgorithm.SMART;
    }

    public static boolean IsWorkEconomyMode(ThermoModeAlgorithm algorithm) {
        return algorithm == ThermoModeAlgorithm.ECONOMY;
    }

    /**
     * SMART_ECONOMY is its own constant, so a combined mode checks only this button, not the smart
     * or economy ones.
     */
    public static boolean IsWorkSmartAndeconomyMode(ThermoModeAlgorithm algorithm) {
        return algorithm == ThermoModeAlgorithm.SMART_ECONOMY;
    }
}
