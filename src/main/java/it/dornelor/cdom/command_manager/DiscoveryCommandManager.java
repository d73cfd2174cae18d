/*
 * Handles responses to discovery and PIN-check commands and retries them after timeouts. Each
 * response is logged on the UI thread with its opcode or error and the device's IP and serial,
 * then routed: successes and most errors go to the base class, timeouts go to retrySend. retrySend
 * shares the inherited retry counter and broadcast flag, resending up to a limit, then trying one
 * broadcast discovery, then reporting failure.
 */
package it.dornelor.cdom.command_manager;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;

public class DiscoveryCommandManager extends OperationManager {

    public DiscoveryCommandManager(Context ctx){
        super(ctx);
    }

    @Override
    public void onPacketManagerResponse(RecivedPacketResponse response){
        ((AppCompatActivity)ctx).runOnUiThread(() -> {
            OperationCode opCode = response.getOperationCode();
            String logStr = "";
            if(response.getOperationCode() != null){
                logStr = "ELABORATING COMMAND: COMMAND CODE " + String.valueOf(opCode.ordinal());
                logStr += " - COMMAND NAME " +  opCode.name();
                logStr += " - CDOM IP = " + cpad.getIPaddress();
                logStr += " - CDOM SN = " + cpad.getSerialNumber();
                AppManager.getInstance().setLogParam("GENERAL OPERATION", logStr, 4);
            }
            else{
                logStr = "ELABORATING COMMAND: STATUS " + response.getError().name() + " - OpCode NULL";
                logStr += " - CDOM IP = " + cpad.getIPaddress();
                logStr += " - CDOM SN = " + cpad.getSerialNumber();
                // The end of a multi-part response is logged at level 4 like a normal command; any
                // other error uses level 6.
                if(response.getError() == RecivedPacketError.END_MULTI_RESPONSE)
                {
                    AppManager.getInstance().setLogParam("GENERAL OPERATION", logStr, 4);
                }
                else {
                    AppManager.getInstance().setLogParam("GENERAL OPERATION", logStr, 6);
                }
            }
            switch(response.getError()){
                case NONE:
                    super.onPacketManagerResponse(response);
                    break;
                // Timeouts are not passed to the base class; retrySend decides whether to resend
                // or give up.
                case CONNECTION_TIMEOUT:
                    retrySend(opCode);
                    break;
                case UNKNOWN_HOST:
                    // UNKNOWN_HOST for discovery or PIN check is dropped silently; for other
                    // opcodes it falls through to default.
                    if(opCode == OperationCode.GENERAL_DISCOVERY || opCode == OperationCode.GENERAL_CHECK_PIN){
                        return;
                    }
                default:
                    super.onPacketManagerResponse(response);
            }
        });
    }

    @Override
    public void retrySend(OperationCode code){
        try{
            retryDone += 1;
            if(retryDone >= 12){
                if(code != OperationCode.GENERAL_CHECK_PIN){
                    if(broadcastRequested == false){
                        broadcastRequested = true;
                        startDiscovery(AppManager.getInstance().getIpAddress(), false, true);
                    }
                    else{
                        //se fallisce anche la brodcast dia messaggio di connessione non riuscita.
                        String title = ctx.getResources().getString(R.string.attention);
                        String message = ctx.getResources().getString(R.string.cpad_not_found);
                        AppManager.getInstance().showMessage(title, message, -1);
                        listener.onOperationErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, code);
                        broadcastRequested = false;
                    }
                }
                retryDone = 0;
            }
            else{
                // Only discovery and PIN check are resent; other codes just count toward the
                // limit.
                switch(code){
                    case GENERAL_DISCOVERY:
                        startDiscovery(AppManager.getInstance().getIpAddress(), false, true);
                        break;
                    case GENERAL_CHECK_PIN:
                        checkCPadPin(true);
                        break;
                }
            }

        }catch (IOException e) {
            // A send failure is reported to the listener as a timeout too.
            listener.onOperationErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, code);
        }
    }
}
