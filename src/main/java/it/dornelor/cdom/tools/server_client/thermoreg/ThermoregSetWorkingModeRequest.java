package it.dornelor.cdom.tools.server_client.thermoreg;

import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.tools.server_client.WcfRequest;

/**
 * The field shares its type's name; where a value is expected in this class, ThermoZonesContainer
 * means the field.
 */
public class ThermoregSetWorkingModeRequest extends WcfRequest {

    //   -SerialNumber:32-bit signed int
    //inherited from WcfRequest


    //   -Pin:32-bit signed int
    //inherited from WcfRequest


    //   -ThermoZonesContainer  (Contenitore di classi per la gestione delle singole Unità)
    public ThermoZonesContainer ThermoZonesContainer;
}
