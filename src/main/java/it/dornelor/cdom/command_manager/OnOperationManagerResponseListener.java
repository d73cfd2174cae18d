/*
 * Callback contract for general operation results: lost network, discovery results and end of
 * discovery, PIN check state, welcome reply, wireless M-Bus test start and end, historical data
 * from the server, and operation errors with their code.
 */
package it.dornelor.cdom.command_manager;

import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

public interface OnOperationManagerResponseListener {

    void noNetworkConnection();
    void onGeneralDiscoveryResponse(CPad cPad, boolean isUnknownCpad);
    void onPinCheckResponse(PinCheckState state);
    void onGeneralWelcomeResponse();
    void onWMBUSTestStarted();
    void onWMBUSTestEnd();
    void onGeneralDiscoveryEnd();
    void onServerResponseWithHistoricalData(String historyDate);
    void onOperationErrorResponse(RecivedPacketError error, OperationCode operation);

}
