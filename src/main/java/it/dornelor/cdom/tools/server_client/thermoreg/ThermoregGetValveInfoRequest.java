package it.dornelor.cdom.tools.server_client.thermoreg;

import it.dornelor.cdom.tools.server_client.WcfRequest;

/**
 * Selects one set within a zone; serial number and pin are filled by WcfRequest.
 */
public class ThermoregGetValveInfoRequest extends WcfRequest {

    // - SerialNumber:32-bit signed int
    //inherited from WcfRequest

    // - Pin:32-bit signed int
    //inherited from WcfRequest

    // - zoneID:32-bit signed int
    public int ZoneID;

    // - setID:32-bit signed int
    public int SetID;
}
