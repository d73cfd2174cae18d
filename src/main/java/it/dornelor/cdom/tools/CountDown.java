package it.dornelor.cdom.tools;

import android.os.CountDownTimer;

public class CountDown {

    //region VARIABLES-LISTENER
    private OnCountDownListener listener;
    //end region VARIABLES-LISTENER

    //region VARIABLES
    public boolean isCanceled = false;
    private CountDownTimer timer;
    //end region VARIABLES

    //region SETTER-GETTER
    public void setOnCountDownListener(OnCountDownListener customListener) {
        // listener belongs to this instance, so setting it affects only this CountDown.
        listener = customListener;
    }
    //end region SETTER-GETTER

    public CountDown(long maxRunningTime, long timerInterval) {
        // The timer starts here, and onTick and onFinish call listener directly, so it must be set
        // before the first tick.
        this.timer = new CountDownTimer(maxRunningTime, timerInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isCanceled && listener != null) {
                    // Whole seconds, truncated: 4999 ms remaining reports 4.
                    listener.onCountDownRunning(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                isCanceled = true;
                // A zero-length timer finishes inside start(), before the listener is set.
                if (listener != null)
                    listener.onCountDownFinish();
            }
        }.start();

    }

    //region OTHER FUNCTIONS
    public void stop(){
        this.isCanceled = true;
        this.timer.cancel();
        if (this.listener != null)
            this.listener.onCountDownStop();
        // onFinish is called by hand after cancel, so a stopped countdown reports onCountDownStop
        // and then onCountDownFinish.
        this.timer.onFinish();
    }

    //endregion OTHER FUNCTIONS

    //region CALLBACK
    public interface OnCountDownListener {
        void onCountDownRunning(long secondsRemaining);

        void onCountDownFinish();

        void onCountDownStop();
    }
    //endregion
}
