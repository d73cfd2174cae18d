package it.dornelor.cdom.tools.server_client.thermoreg;

import it.dornelor.cdom.tools.server_client.WcfRequest;

/**
 * Serial number and pin come from WcfRequest; only the zone is set here.
 */
public class ThermoregGetValveAlarmsRequest extends WcfRequest {

    // - SerialNumber:32-bit signed int
    //inherited from WcfRequest

    // - Pin:32-bit signed int
    //inherited from WcfRequest

    // - ZoneID:32-bit signed int
    public int ZoneID;
}
