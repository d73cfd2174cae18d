/*
 * Displays the alarms of one family of devices: H2O meters, radio devices, radio valves or RTXs.
 * The caller passes the list and the command managers through setters before the view is created.
 * showData builds an AlarmsAdapter from the first non-null list. Swipe-to-refresh registers this
 * fragment in static listener fields of UsesFragment and HeatUsesFragment and requests fresh
 * alarms. The callbacks then narrow a single-device list to its refreshed entry, rebuild the
 * adapter and stop the spinner, and onDetach clears those static fields. Refresh requests and the
 * delete-archive menu only act when the app is not connected to the server.
 */
package it.dornelor.cdom.c_pad_views.alarms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersContainer;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.model.RaiseOnH2OEventsAlarmsInterface;
import it.dornelor.cdom.c_pad_views.h2ouses.view.UsesFragment;
import it.dornelor.cdom.c_pad_views.heatuses.model.RaiseOnHeatAndColdEventsAlarmsInterface;
import it.dornelor.cdom.c_pad_views.heatuses.view.HeatUsesFragment;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.command_manager.H2OMetersCommandManager;
import it.dornelor.cdom.command_manager.HeatAllocCommandManager;
import it.dornelor.cdom.tools.enumerator.AlarmDisplay;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */

//INTERFACES
//H2O
//HEAT ANC COLD (Direct Counter / Heat Allocators)


public class AlarmsFragment extends Fragment implements AlarmsAdapter.OnAlarmsHisotryRemoveClickListener, SwipeRefreshLayout.OnRefreshListener, RaiseOnH2OEventsAlarmsInterface, RaiseOnHeatAndColdEventsAlarmsInterface {


    private int retryDone = 0;
    private RecyclerView recyclerViewAlarms;
    /**
     * Held by reference from setMeters, so the refresh callback's clear and add change the
     * caller's list in place. It takes precedence over the other lists in showData and in archive
     * deletion.
     */
    private List<H2OMeter> meters;
    private List<RadioDevice> rdList;
    private List<RadioValve> radioValveList;
    private List<Rtx> rtxList;
    private boolean updateOnSwipe = false;
    private AlarmDisplay alarmDisplay;
    private AlarmsAdapter adapter;
    private MenuItem btnDeleteAlarmArchive;

    private SwipeRefreshLayout swipeLayout;
    private ProgressBar progress;
    private int[] ids;
    private HeatAllocCommandManager heatAllocCommandManager;
    private H2OMetersCommandManager metersCommandManager;
    /**
     * Built by setRadioDevice. While it is null, onCreateOptionsMenu treats the fragment as having
     * no direct counters.
     */
    private DirectCountersContainer directCountersContainer = null;

    public AlarmsFragment() {

    }

    public void setHeatAllocCommandManager(HeatAllocCommandManager heatAllocCommandManager) {
        this.heatAllocCommandManager = heatAllocCommandManager;
    }

    public void setH2OMeterCommandmanager(H2OMetersCommandManager metersCommandManager) {
        this.metersCommandManager = metersCommandManager;
    }

    // Only heat / cooling meters are collected as direct counters
    private void setDirectCounterContainer() {
        // Rebuilt on every setRadioDevice call, which requires rdList to be non-null. The cast
        // below requires each matching heat or cooling RadioDevice to be a DirectCounter instance.
        directCountersContainer = new DirectCountersContainer();
        ArrayList<DirectCounter> directCounters = new ArrayList<>();
        // Both branches apply the same type filter, so a one-element list gives the same result as
        // the loop would.
        if (rdList.size() == 1) {
            RadioDevice rd = rdList.get(0);
            if (rd.getDeviceType() == DeviceType.HEAT_METER || rd.getDeviceType() == DeviceType.COOLING_METER || rd.getDeviceType() == DeviceType.HEAT_COOLING_METER)
                directCounters.add((DirectCounter) rd);
        } else {
            for (RadioDevice rd : rdList) {
                if (rd.getDeviceType() == DeviceType.HEAT_METER || rd.getDeviceType() == DeviceType.COOLING_METER || rd.getDeviceType() == DeviceType.HEAT_COOLING_METER)
                    directCounters.add((DirectCounter) rd);
            }
        }
        directCountersContainer.setDirectCounters(directCounters);
    }

    public static AlarmsFragment newInstance() {
        return new AlarmsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The fragment's own menu is inflated only in local mode. When the app is connected to the
        // server, the menu is left as the activity built it.
        if (!AppManager.isAppConnectedToServer()) {
            menu.clear();
            inflater.inflate(R.menu.alarm_single_device_menu, menu);
            btnDeleteAlarmArchive = menu.findItem(R.id.btnDeleteAlarmArchive);
            btnDeleteAlarmArchive.setVisible(false);
            // The delete button is shown when there are H2O meters, or otherwise when at least one
            // direct counter was collected. With only radio valves or RTXs it stays hidden.
            if (meters == null || meters.size() <= 0) {
                if (directCountersContainer != null && directCountersContainer.getDirectCounters() != null && directCountersContainer.getDirectCounters().size() > 0)
                    btnDeleteAlarmArchive.setVisible(true);
            } else {
                btnDeleteAlarmArchive.setVisible(true);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnDeleteAlarmArchive: {
                final HeatAllocCommandManager heatAllocCommandManager = this.heatAllocCommandManager;
                final H2OMetersCommandManager h2OMeterManager = metersCommandManager;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.attention));
                builder.setMessage(getResources().getString(R.string.confirm_confirm_remove_allarms_history))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int whichButton) {
                                try {
                                    // Meters take precedence over radio devices. For radio devices
                                    // this fragment is set as the remove listener, so
                                    // onAlarmsHisotryRemove receives the result and triggers a
                                    // refresh. Exceptions are only printed.
                                    if (meters != null && meters.size() > 0)
                                        h2OMeterManager.removeMetersAlarms();
                                    else if (rdList != null && rdList.size() > 0) {
                                        heatAllocCommandManager.setOnDirectAlarmsRemoveResponseListener(AlarmsFragment.this);
                                        heatAllocCommandManager.removeDirectCounterAlarms();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        }
        // Every item reaching this method, handled or not, is reported as consumed.
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarms, container, false);
        recyclerViewAlarms = view.findViewById(R.id.alarmList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewAlarms.setLayoutManager(mLayoutManager);

        swipeLayout = view.findViewById(R.id.swipe_container);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);

        // showData needs recyclerViewAlarms, so it runs after the view lookups. The data lists
        // must already have been set by the caller.
        showData();


        // Rebuilds the menu so onCreateOptionsMenu sees the data that was just shown.
        getActivity().invalidateOptionsMenu();
        return view;
    }

    /**
     * Only the first non-null list is shown, in the order meters, radio devices, radio valves,
     * RTXs. If all are null, adapter keeps its previous value (null the first time), and the list
     * shows nothing.
     */
    private void showData() {
        if (meters != null) {
            adapter = new AlarmsAdapter(meters, getActivity(), alarmDisplay);
        } else if (rdList != null) {
            adapter = new AlarmsAdapter();
            adapter.AlarmsAdapterRadioDeviceConstructor(rdList, getActivity(), alarmDisplay);
        } else if (radioValveList != null) {
            adapter = new AlarmsAdapter();
            adapter.AlarmsAdapterRadioValvesConstrucotor(radioValveList, getActivity(), alarmDisplay);
        } else if (rtxList != null) {
            adapter = new AlarmsAdapter();
            adapter.AlarmsAdapterRtxValvesConstrucotor(rtxList, getActivity(), alarmDisplay);
        }
        recyclerViewAlarms.setAdapter(adapter);

    }


    public void setMeters(List<H2OMeter> meters) {
        this.meters = meters;
    }

    public void setRadioDevice(List<RadioDevice> rdList) {
        // Also builds the direct counter container, which calls size() on the list, so a null list
        // is not accepted here.
        this.rdList = rdList;
        setDirectCounterContainer();
    }

    public void setRadioValve(List<RadioValve> radioValve) {
        this.radioValveList = radioValve;
    }


    public void setRtx(List<Rtx> rtx) {
        this.rtxList = rtx;
    }

    public void setAlarmsDisplay(AlarmDisplay alarmDisplay) {
        this.alarmDisplay = alarmDisplay;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the static listeners set in onRefresh, so later alarm responses no longer reach
        // this fragment.
        UsesFragment.rhH2Olistener = null;
        HeatUsesFragment.HcaEventsAlarmsListener = null;
    }

    @Override
    public void onRefresh() {
        // Each manager is handled on its own. A null manager ends the wait and stops the spinner
        // at once. A present manager in local mode registers this fragment as the static listener
        // and requests alarms, and the spinner stops in the matching callback. Exceptions are
        // swallowed.
        try {
            if (heatAllocCommandManager != null) {
                if (!AppManager.isAppConnectedToServer()) {
                    HeatUsesFragment.HcaEventsAlarmsListener = this;
                    heatAllocCommandManager.getDirectCounterAllocUses(DirectCntrsRequestAndResponse.ALARMS);
                }
            } else {
                AppManager.getInstance().endWaitOperationCompletion();
                stopSwipeRefresh();
            }
            if (metersCommandManager != null) {
                if (!AppManager.isAppConnectedToServer()) {
                    UsesFragment.rhH2Olistener = this;
                    metersCommandManager.getMetersAlarms();
                }
            } else {
                AppManager.getInstance().endWaitOperationCompletion();
                stopSwipeRefresh();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onMeterGetHystoricalAlarms(Object wmBusMeters) {
        // A null result is ignored, and the spinner keeps running.
        if (wmBusMeters != null) {
            List<H2OMeter> usesList = (List<H2OMeter>) wmBusMeters;
            // With a single meter shown, the list is cleared and refilled with the refreshed entry
            // of the same serial number, and the labeled block exits at the first match. For
            // example, meters [SN 42] and a response [41, 42, 43] leave meters holding only the
            // new 42. If nothing matches, the list ends up empty. Lists with several meters are
            // kept as they were.
            if (meters.size() == 1) {
                out:
                {
                    H2OMeter meterWithAlarm = meters.get(0);
                    meters.clear();
                    for (H2OMeter hUses : usesList) {
                        if (hUses.getSerialNumber() == meterWithAlarm.getSerialNumber()) {
                            meters.add(hUses);
                            break out;
                        }
                    }
                }
            }
            showData();
            AppManager.getInstance().endWaitOperationCompletion();
            stopSwipeRefresh();
        }
    }

    @Override
    public void onDcAndHcaGetHystoricalAlarms(Object DCountersList) {
        if (DCountersList != null) {
            List<DirectCounter> directCounters = (List<DirectCounter>) DCountersList;
            // Same narrowing as for meters, but a match requires the same serial number,
            // consolidation mode and device type. rdList.get(0) must be a DirectCounter for the
            // cast to succeed.
            if (rdList.size() == 1) {
                out:
                {
                    DirectCounter counterWithAlarm = (DirectCounter) rdList.get(0);
                    rdList.clear();
                    for (DirectCounter directCounter : directCounters) {
                        if (directCounter.getSerialNumber() == counterWithAlarm.getSerialNumber() && directCounter.GetConsolidationMode() == counterWithAlarm.GetConsolidationMode() && directCounter.GetDeviceType() == counterWithAlarm.GetDeviceType()) {
                            rdList.add(directCounter);
                            break out;
                        }
                    }
                }
            }
            showData();
            AppManager.getInstance().endWaitOperationCompletion();
            stopSwipeRefresh();
        }
    }

    /**
     * Resets the swipe flag and hides the refresh spinner; it is called from every path that
     * finishes a refresh.
     */
    private void stopSwipeRefresh() {
        updateOnSwipe = false;
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onAlarmsHistoryRemove(H2OMeter wmBusMeter) {
    }

    @Override
    public void onAlarmsHisotryRemove(Object directCounter) {
        // Unregisters this fragment as the remove listener, shows a success snackbar with yellow
        // text, then calls onRefresh to reload the alarms.
        heatAllocCommandManager.setOnDirectAlarmsRemoveResponseListener(null);
        Snackbar snackbar = Snackbar.make(swipeLayout, "Rimozione allarmi avvenuta con successo!", Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
        onRefresh();
    }

}
