package it.dornelor.cdom.tools.server_client.thermoreg;

import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.tools.server_client.WcfRequest;

/**
 * The field is named like its type, so in expressions here ThermoZonesContainer refers to the
 * field, not the class.
 */
public class ThermoregSetZonesParmsRequest extends WcfRequest {

    //   -SerialNumber:32-bit signed int
    //inherited from WcfRequest


    //   -Pin:32-bit signed int
    //inherited from WcfRequest


    //   -ThermoZonesContainer  (Contenitore di classi per la gestione delle singole Unità)
    public ThermoZonesContainer ThermoZonesContainer;
}
