/*
 * Adapts the data-binding after-text-changed callback to a shared Listener, passing each edited
 * Editable along with the source id fixed at construction, so one listener can tell several bound
 * views apart.
 */
package it.dornelor.cdom.generated.callback;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class AfterTextChanged implements TextViewBindingAdapter.AfterTextChanged {
    final Listener mListener;
    final int mSourceId;

    public interface Listener {
        void _internalCallbackAfterTextChanged(int sourceId, Editable s);
    }

    public AfterTextChanged(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    public void afterTextChanged(Editable s) {
        this.mListener._internalCallbackAfterTextChanged(this.mSourceId, s);
    }
}
