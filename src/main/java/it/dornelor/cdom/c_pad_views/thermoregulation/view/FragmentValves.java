/*
 * Lists the radio valves of one zone and routes the adapter's per-valve actions to a ThermoManager
 * created together with the view. setZoneId must be called before the fragment resumes, because
 * each valve request and the add action use zoneId. Requests from onResume or a swipe go through
 * requestValves. The answer in onValveGetInfoResponse rebuilds the adapter and decides whether
 * adding a valve is offered. The AppManager blocking wait is opened before manager calls except
 * swipe refreshes and closed by the matching response, error or no-network callback; updateOnSwipe
 * tells these callbacks which kind of request is running. Alarm history is fetched through the
 * manager and forwarded to the listener the adapter supplied.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.RaiseOnRadioValveEventsAlarmsInterface;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.command_manager.ThermoCommandManager;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;

import java.io.IOException;

import org.json.JSONException;

public class FragmentValves extends Fragment implements  SwipeRefreshLayout.OnRefreshListener
        , ThermoManager.OnThermoManagerResponseListener, ThermoValveAdapter.OnThermoValveEditingClickListener, ThermoValveAdapter.OnthermoValveShowClickListener {
    private RecyclerView recyclerViewValves;
    private SwipeRefreshLayout swipeLayout;
    private TextView txtTotalTestTimeValue, txtelapsedTestTimeValue;

    /**
     * When updateValves is false, the next onResume skips one reload. updateOnSwipe is true while
     * a swipe refresh is running, and during that time no blocking wait is opened or closed for
     * the valve request.
     */
    private boolean updateValves = true, updateOnSwipe = false;
    private int zoneId;
    private ThermoValveAdapter adapter;

    private CoordinatorLayout coordinatorLayout;
    private ThermoManager manager;
    private ThermoRadioValveContainer valvesContainer;
    /**
     * Assigned in onValveAlarmsShow and read in onValveGetAlarms, so alarms must be requested
     * through the former before their response arrives.
     */
    private RaiseOnRadioValveEventsAlarmsInterface raiseOnRadioValveEventsAlarmsInterfaceListener;

    private MenuItem btnAddValve, btnAlarms, btnTest;
    private LinearLayout layTest;
    private AppManager appManager;

    public FragmentValves() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager=AppManager.getInstance();
        // Enables this fragment's options menu, so onCreateOptionsMenu gets to replace the menu
        // items with this screen's own.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.thermo_valves));

        View rootView = inflater.inflate(R.layout.fragment_devices, container, false);

        layTest = (LinearLayout) rootView.findViewById(R.id.layTestInfo);
        txtelapsedTestTimeValue = (TextView) rootView.findViewById(R.id.txtElapsedTimeValue);
        txtTotalTestTimeValue = (TextView) rootView.findViewById(R.id.txtTotalTimeValue);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayoutUses);
        recyclerViewValves = (RecyclerView) rootView.findViewById(R.id.lvList);
        // use linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewValves.setLayoutManager(layoutManager); // set LayoutManager to RecyclerView
        // A new manager is built each time the view is created; onResume registers this fragment
        // on it before any request is sent.
        manager = new ThermoManager(getActivity());
        return rootView;
    }

    @Override
    public void onResume() {
        // The listener is set before the request so the response reaches this fragment. If the
        // alarms item cleared updateValves, this resume skips the reload once and sets the flag
        // back, so the following resume reloads again.
        manager.setOnThermoManagerResponseListener(this);
        super.onResume();
        if (updateValves)
            requestValves();
        else
            updateValves = true;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu. btnAddValve is cached because
        // onValveGetInfoResponse and onPrepareOptionsMenu change its visibility later.
        menu.clear();
        inflater.inflate(R.menu.valves_home_menu, menu);
        btnAddValve = menu.findItem(R.id.btnAddValve);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Alarms and test are always hidden here. The cached add item is then set by the same
        // server-connection rule, so at this point only the connection decides whether adding is
        // offered.
        if (AppManager.getInstance().isAppConnectedToServer())
            menu.findItem(R.id.btnAddValve).setVisible(false);
        menu.findItem(R.id.btnAlarms).setVisible(false);
        menu.findItem(R.id.btnTest).setVisible(false);
        if (AppManager.getInstance().isAppConnectedToServer()) {
            btnAddValve.setVisible(false);
        }else
            btnAddValve.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Delete-archive and test are consumed without any action; unknown items fall to
            // default and return false, so they are reported as not handled here.
            case R.id.btnDeleteAlarmArchive:
            case R.id.btnTest:
                break;
            case R.id.btnAddValve:
                // The new valve is built with -1, the static valve type and false, then given the
                // current zone before the add operation opens with this fragment's manager.
                RadioValve valveToAdd=new RadioValve(-1, DeviceType.THERMO_STATIC_VALVE,false);
                valveToAdd.setZoneId(zoneId);
                appManager.openThermoValveOperation(DeviceOperation.ADD,valveToAdd, manager);
                break;
            case R.id.btnAlarms:
                // Only clears updateValves, so the next onResume does not reload the list.
                updateValves = false;
                break;
            default:
                return false;
        }
        return true;
    }

    public void setZoneId (int zoneId) {
        this.zoneId = zoneId;
    }

    private void requestValves () {
        try {
            // A swipe has its own spinner, so the blocking wait is opened only for other requests;
            // onValveGetInfoResponse closes it under the same flag. If the call throws, the
            // exception is only printed.
            if(!updateOnSwipe)
                AppManager.getInstance().waitOperationCompletion();
            manager.getValvesInfo(zoneId);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Set before the request so that requestValves and the response both treat this as a swipe
        // refresh.
        updateOnSwipe = true;
        requestValves();// refresh delle valvole
    }

    /**
     * Resets the swipe flag as well as the spinner, so the next request opens the blocking wait
     * again.
     */
    private void stopSwipeRefresh () {
        updateOnSwipe = false;
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onThermoManagerError(String error, int thermoDeviceType) {
        // Any manager error ends the wait and the swipe, then shows the message in yellow.
        AppManager.getInstance().endWaitOperationCompletion();
        stopSwipeRefresh();
        final Snackbar mySnackbar = Snackbar.make(coordinatorLayout, error, Snackbar.LENGTH_LONG);
        ((TextView)(mySnackbar.getView().findViewById(R.id.snackbar_text))).setTextColor(Color.YELLOW);
        mySnackbar.show();
    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer thermoRadioValveContainer) {
        this.valvesContainer = thermoRadioValveContainer;
        if (btnAddValve != null) {
            // Adding is hidden when the app is connected to the server or when the count from
            // getAllCDOMValves has reached ThermoCommandManager.MAX_VALVES_AVAILABLE; a count
            // equal to the limit already hides it. The null check covers a response that arrives
            // before the menu exists.
            if (AppManager.getInstance().isAppConnectedToServer() ||
                    thermoRadioValveContainer.getAllCDOMValves() >= ThermoCommandManager.MAX_VALVES_AVAILABLE) {
                btnAddValve.setVisible(false);
            }else{
                btnAddValve.setVisible(true);
            }
        }
        // An empty list ends the wait early and shows the no-valves message, then still goes on to
        // set an empty adapter.
        if (thermoRadioValveContainer.getValves().size() == 0) {
            AppManager.getInstance().endWaitOperationCompletion();
            final Snackbar mySnackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_valves), Snackbar.LENGTH_SHORT);
            ((TextView)(mySnackbar.getView().findViewById(R.id.snackbar_text))).setTextColor(Color.YELLOW);
            mySnackbar.show();
        }
        coordinatorLayout.setBackgroundColor(Color.WHITE);
        adapter = new ThermoValveAdapter(thermoRadioValveContainer.getValves(), getActivity(), false, manager);
        adapter.setOnThermoValveRemoveClickListener(this);
        adapter.setOnthermoValveAlarmShowClickListener(this);
        recyclerViewValves.setAdapter(adapter); // set adapter on RecyclerView
        // The wait is closed only for non-swipe requests, matching requestValves; stopSwipeRefresh
        // then clears the swipe flag for the next request.
        if (!updateOnSwipe)
            AppManager.getInstance().endWaitOperationCompletion();
        stopSwipeRefresh();
    }

    @Override
    public void noNetworkConnection() {
        AppManager.getInstance().endWaitOperationCompletion();
        stopSwipeRefresh();
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onThermoGenericSetResponse() {
        // Only ends the wait; the valve list is not reloaded here.
        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void onValveRemove(RadioValve valve) {
        try {
            // Opens the blocking wait before asking the manager to remove the valve; an
            // IOException is only printed.
            AppManager.getInstance().waitOperationCompletion();
            manager.removeValve(valve);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onValveReplace(RadioValve valve) {
        AppManager.getInstance().openThermoValveOperation(DeviceOperation.REPLACE,valve, manager);
    }

    @Override
    public void onValveEdit(RadioValve valve) {
        AppManager.getInstance().openThermoValveOperation(DeviceOperation.EDIT,valve, manager);
    }

    @Override
    public void onValveEditSettings(RadioValve valve) {
        // The valve is not passed on; only a general password request is sent, and this fragment's
        // onGetGeneralGetPassword does nothing with the answer.
        AppManager.getInstance().waitOperationCompletion();
        manager.GetGeneralGetPassword();
    }

    @Override
    public void onValveCommand(RadioValve valve, int command) {
        AppManager.getInstance().waitOperationCompletion();
        manager.ValveCommandRequest(valve, command);
    }

    @Override
    public void onValveAlarmsShow(RaiseOnRadioValveEventsAlarmsInterface raiseOnRadioValveEventsAlarmsInterface) {
        try {
            // The listener is stored before the request because onValveGetAlarms forwards the
            // response to it. Alarms are requested for the whole zone, not for one valve.
            this.raiseOnRadioValveEventsAlarmsInterfaceListener = raiseOnRadioValveEventsAlarmsInterface;
            AppManager.getInstance().waitOperationCompletion();
            manager.getValveAlarms(zoneId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
}

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer thermoValveContainer) {
        AppManager.getInstance().endWaitOperationCompletion();
        // Ends the wait and hands the alarm history to the listener stored in onValveAlarmsShow.
        raiseOnRadioValveEventsAlarmsInterfaceListener.onRadioValveGetHystoricalAlarms(thermoValveContainer);
    }

    @Override
    public void waitOperation() {
    }

    /**
     * The remaining callbacks of the listener interface are not used by this screen and do
     * nothing.
     */
    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoregolationAdvancedSettings) {

    }

    @Override
    public void onGetInfoEnd( ThermoZonesContainer thermoZonesContainer) {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer thermoProfilesContainer) {

    }

    @Override
    public void onGetInfo485PowerBar(Object info) {

    }

    @Override
    public void onServerResponseWithHistoricalData(String historyDate) {

    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD thermoZoneAlarm_tbd) {

    }

    @Override
    public void onThermoCleaningTimeRunning(long seconds) {

    }

    @Override
    public void onThermoCleaningFinish() {

    }

    @Override
    public void onThermoTemporaryModeRunning(long seconds) {

    }

    @Override
    public void onThermoTemporaryModeFinish() {

    }

    @Override
    public void onGetGeneralGetPassword(Object password) {
    }

}
