/*
 * Bridges CompoundButton check changes to a shared Listener: each onCheckedChanged call is passed
 * on with the button, its new checked state and the source id fixed at construction, so one
 * listener can route events from many buttons.
 */
package it.dornelor.cdom.generated.callback;

import android.widget.CompoundButton;

public final class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final Listener mListener;
    final int mSourceId;

    public interface Listener {
        void _internalCallbackOnCheckedChanged(int sourceId, CompoundButton buttonView, boolean isChecked);
    }

    public OnCheckedChangeListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.mListener._internalCallbackOnCheckedChanged(this.mSourceId, buttonView, isChecked);
    }
}
