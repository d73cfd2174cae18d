package it.dornelor.cdom.app_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Connectivity receiver registered by AppManager: isOnline() tells whether the phone has a
 * connected network. The value is set once at registration, then on every connectivity change.
 */
public class NetworkManagerReceiver extends BroadcastReceiver {

    private final MutableLiveData<Boolean> online = new MutableLiveData<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        checkConnection(context);
    }

    public void checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        online.setValue(info != null && info.isConnected());
    }

    public LiveData<Boolean> isOnline() {
        return online;
    }
}
