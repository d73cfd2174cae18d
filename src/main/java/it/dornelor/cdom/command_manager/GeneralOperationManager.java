/*
 * Keeps a general welcome command repeating every two minutes while enabled, and retries timed-out
 * commands. The Runnable sends the welcome and then reschedules itself through
 * restartAutoGetInfoTimeHandler, so one start gives a repeating cycle until
 * stopAutoGeneralWellcomeTimeHandler removes the pending post. retrySend uses the inherited
 * counter and broadcast flag: after twelve timeouts it tries a broadcast discovery, and the next
 * time it calls setNewCpad with the current device.
 */
package it.dornelor.cdom.command_manager;

import android.content.Context;
import android.os.Handler;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.enumerator.AppRunState;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;

public class GeneralOperationManager extends OperationManager {

    /**
     * 2 * 60 * 1000 = 120000 milliseconds, the delay passed to postDelayed.
     */
    private final int WAITING_MINUTES = 2 * 60 * 1000;
    private boolean autoGeneralWellcomeRunning = false;

    private Handler handlerGeneralWelcome;
    private Runnable runAutoGeneralWelcome = new Runnable() {
        public void run() {
            try{
                // The flag lets a run that was already pending do nothing after a stop.
                if(autoGeneralWellcomeRunning){
                    generalWelcome(AppRunState.RUNNING);
                    // An IOException from generalWelcome skips this line, so no further run is
                    // posted.
                    restartAutoGetInfoTimeHandler();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    };

    public GeneralOperationManager(Context ctx){
        super(ctx);
    }

    @Override
    public void retrySend(OperationCode code){
        try{
            retryDone += 1;
            // At the limit no message is shown; the second fallback resets the current device
            // through setNewCpad and clears the flag.
            if(retryDone >= 12){
                if(broadcastRequested == false){
                    broadcastRequested = true;
                    startDiscovery(AppManager.getInstance().getIpAddress(), false, false);
                }
                else{
                    setNewCpad(AppManager.getInstance().getCurrentCDom());
                    broadcastRequested = false;
                }
                retryDone = 0;
            }
            else{
                // Only GENERAL_DISCOVERY is resent; other codes just count toward the limit.
                switch(code){
                    case GENERAL_DISCOVERY:
                        startDiscovery(AppManager.getInstance().getIpAddress(), false, false);
                        break;
                }
            }

        }catch (IOException e) {
            listener.onOperationErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, code);
        }
    }

    public void startAutoGeneralWellcome(){
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        handlerGeneralWelcome = new Handler();
        handlerGeneralWelcome.postDelayed(runAutoGeneralWelcome, WAITING_MINUTES);
        autoGeneralWellcomeRunning = true;
    }

    private void restartAutoGetInfoTimeHandler(){
        // Removing the pending post before queuing the next keeps only one welcome scheduled.
        stopAutoGeneralWellcomeTimeHandler();
        startAutoGeneralWellcome();
    }

    public void stopAutoGeneralWellcomeTimeHandler(){
        if(handlerGeneralWelcome != null){
            handlerGeneralWelcome.removeCallbacks(runAutoGeneralWelcome);
        }
        autoGeneralWellcomeRunning =  false;
    }

    public boolean isAutoGeneralWellcomeRunning(){
        return autoGeneralWellcomeRunning;
    }

}
