/*
 * Joins the general callbacks from OperationManager and OperationManagerServer with radio-device
 * events: the retrieved container, alarms, completion of an operation, and errors with their
 * operation code.
 */
package it.dornelor.cdom.command_manager;

import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.command_manager_server.OperationManagerServer;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

public interface OnRtxCommandManagerListener extends OperationManager.OnOperationManagerResponseListener, OperationManagerServer.OnOperationManagerResponseListener {

        void onRtxGetResponse(RtxContainer container);
        void onRtxGetAlarms();
        void onRtxCompleteOperation();
        void onRtxErrorResponse(RecivedPacketError error, OperationCode operation);

}
