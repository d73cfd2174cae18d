/*
 * Lists nearby WiFi networks and passes the one the user taps to AppManager.openNetworkParameters,
 * with its SSID and capabilities. Creating the view or pulling to refresh shows the spinner and
 * asks for fine location permission. A grant starts a scan, and the broadcast of available results
 * rebuilds the RecyclerView adapter and stops the spinner; a rejection only stops the spinner. The
 * scan receiver is registered on the host activity at most once and is unregistered when the view
 * is destroyed, tracked by a shared flag.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.permissions.PermissionRequest;
import it.dornelor.cdom.tools.permissions.PermissionRequestCallback;

import java.util.List;

/**
 * Displays the list of detected WiFi networks.
 */
public class FragmentSelectWifi extends Fragment implements PermissionRequestCallback, SwipeRefreshLayout.OnRefreshListener {

  private WifiManager mWifiManager;
  private RecyclerView list;
  private SwipeRefreshLayout swipeRefresh;
  /**
   * True while mWifiScanReceiver is registered on the activity. It keeps refreshes from
   * registering it again, and lets onDestroyView unregister only when needed, since unregistering
   * a receiver that is not registered throws.
   */
  private boolean mReceiverRegistered;

  public FragmentSelectWifi() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_select_wifi, container, false);
    list = view.findViewById(R.id.list);
    swipeRefresh = view.findViewById(R.id.swipeRefresh);
    swipeRefresh.setOnRefreshListener(this);
    swipeRefresh.setColorSchemeResources(R.color.colorAccent);
    checkPermissions();
    return view;
  }

  private void checkPermissions() {
    // The spinner stays on until setupList receives scan results or permissionRejected turns it
    // off.
    swipeRefresh.setRefreshing(true);
    PermissionRequest.requestPermission(this, this, Manifest.permission.ACCESS_FINE_LOCATION);
  }

  private void startWifiScanner() {
    // Assigned before the receiver is registered, so onReceive can read the scan results from it.
    mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (!mReceiverRegistered) {
      getActivity().registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
      mReceiverRegistered = true;
    }
    mWifiManager.startScan();
  }

  private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context c, Intent intent) {
      if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
        List<ScanResult> mScanResults = mWifiManager.getScanResults();
        setupList(mScanResults);
      }
    }
  };

  private void setupList(List<ScanResult> list) {
    this.list.setHasFixedSize(true);
    RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
    this.list.setLayoutManager(lm);
    // A new adapter is built for every scan result broadcast and replaces the previous contents;
    // the click listener reads the tapped ScanResult back from this adapter.
    final AdapterSelectWifi adapter = new AdapterSelectWifi(list);
    adapter.setOnSelectClickListener(new AdapterSelectWifi.OnSelectClickListener() {
      @Override
      public void onSelectClick(int pos) {
        ScanResult beanModel = adapter.getNetworkInfo(pos);
        AppManager.getInstance().openNetworkParameters(beanModel.SSID, beanModel.capabilities);
      }
    });
    this.list.setAdapter(adapter);
    this.list.setVisibility(View.VISIBLE);
    swipeRefresh.setRefreshing(false);
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Forwarded to PermissionRequest, the helper this fragment registered itself with as callback
    // in checkPermissions.
    PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void permissionGranted(String permission) {
    startWifiScanner();
  }

  @Override
  public void permissionRejected(String options) {
    swipeRefresh.setRefreshing(false);
  }

  @Override
  public void onDestroyView() {
    if (mReceiverRegistered) {
      getActivity().unregisterReceiver(mWifiScanReceiver);
      mReceiverRegistered = false;
    }
    super.onDestroyView();
  }

  @Override
  public void onRefresh() {
    // Hidden until setupList shows it again with the new results.
    list.setVisibility(View.INVISIBLE);
    checkPermissions();
  }
}
