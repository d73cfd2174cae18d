package it.dornelor.cdom.tools.server_client.thermoreg;

import it.dornelor.cdom.tools.server_client.WcfRequest;

/**
 * Paged request; serial number and pin are filled from the current CDom on construction.
 */
public class ThermoregGetTempReaderAlarmsRequest extends WcfRequest {

    // - SerialNumber:32-bit signed int
    //inherited from WcfRequest

    // - Pin:32-bit signed int
    //inherited from WcfRequest

    // - page: Page FetchCount records into
    public int Page;

    // - pageSize: Define FetchCount
    public int PageSize;

    // - clearBuffer: Clear FetchCount
    public boolean ClearBuffer;
}
