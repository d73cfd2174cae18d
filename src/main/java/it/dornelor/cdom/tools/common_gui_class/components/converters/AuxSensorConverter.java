package it.dornelor.cdom.tools.common_gui_class.components.converters;

import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings.AuxNtc;

/**
 * Data-binding converters: which auxiliary-sensor radio button is checked. A null value checks none.
 */
public class AuxSensorConverter {

    public static boolean NotUsed(AuxNtc auxNtc) {
        return auxNtc == AuxNtc.NOT_USED;
    }

    public static boolean Z1(AuxNtc auxNtc) {
        return auxNtc == AuxNtc.Z1;
    }

    public static boolean Z2(AuxNtc auxNtc) {
        return auxNtc == AuxNtc.Z2;
    }

    public static boolean Ext(AuxNtc auxNtc) {
        return auxNtc == AuxNtc.EXT;
    }
}
