package it.dornelor.cdom.tools.server_client.thermoreg;

import it.dornelor.cdom.tools.server_client.WcfRequest;

/**
 * Carries only the serial number and pin inherited from WcfRequest.
 */
public class ThermoregSetSeasonRequest extends WcfRequest {

    //   -SerialNumber:32-bit signed int
    //inherited from WcfRequest


    //   -Pin:32-bit signed int
    //inherited from WcfRequest
}
