/*
 * Shows heat cost allocators and direct heat/cool counters together in one swipe-to-refresh list,
 * loading them from a local command manager or from a server command manager depending on
 * AppManager.isAppConnectedToServer(). Loading is a chain of callbacks: requestHeatAllocs asks for
 * allocators, the allocator callbacks request direct counters and alarms, and each stage redraws
 * through showData. showData merges both containers into radioDeviceArrayList and builds a new
 * adapter. The adapter's click callbacks store listeners in static fields, which the response
 * callbacks call later. The flags updateHeatAllocs and updateOnSwipe decide whether onResume
 * reloads and whether the blocking wait is used. While a WM-Bus test is on, an AsyncTask asks for
 * the counters again after a delay.
 */
package it.dornelor.cdom.c_pad_views.heatuses.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounterSubstitutionEventContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersActiveAlarm;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersAlarmContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersContainer;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersPastAlarm;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocActiveAlarm;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocAlarmContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocPastAlarm;
import it.dornelor.cdom.c_pad_views.heatuses.model.RaiseOnHeatAndColdEventsAlarmsInterface;
import it.dornelor.cdom.c_pad_views.heatuses.model.RaiseOnHeatAndColdHystoricalConsumptionInterface;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.command_manager.HeatAllocCommandManager;
import it.dornelor.cdom.command_manager.HeatAllocInterface;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.command_manager_server.HeatAllocCommandManagerServer;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.AlarmDisplay;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Registers itself as the response listener on both command managers and as the click listener on
 * every adapter it creates, so all network results and row actions come back to this fragment's
 * callbacks.
 */
public class HeatUsesFragment extends Fragment implements View.OnClickListener,
        HeatAllocCommandManager.OnHeatAllocOperationResponseListener,
        HeatAllocCommandManagerServer.OnHeatAllocOperationResponseListener,
        HeatUsesAdapter.OnHeatAllocRemoveClickListener,
        HeatUsesAdapter.OnDirectCountersRemoveClickListener,
        HeatUsesAdapter.OnHistoricalClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        HeatUsesAdapter.OnHeatAllocAlarmsShowClickListener,
        HeatAllocCommandManager.OnDirectCounterOperationResponseListener{

    //view
    private HeatAllocCommandManager heatAllocCommandManager;
    /**
     * Used only when the app is connected to the server; heatAllocCommandManager serves local mode
     * and also handles add, remove, alarm and test commands in both modes.
     */
    private HeatAllocCommandManagerServer heatAllocCommandManagerServer;
    private AppManager appManager;
    /**
     * Replaced by a new instance on every showData call; it is not updated in place.
     */
    private HeatUsesAdapter adapter;
    private FloatingActionButton fAction;
    private SwipeRefreshLayout swipeLayout;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerViewHeatUseDevices;
    /**
     * The menu items are assigned in onCreateOptionsMenu and stay null until the menu exists;
     * setBtnAddDeviceVisibility checks btnAddDevice for that reason.
     */
    private MenuItem btnAddDevice;
    private MenuItem btnAddDirectHeatCounter;
    private MenuItem btnAddDirectCoolCounter;
    private MenuItem btnTest;
    private MenuItem btnAlarms;
    private MenuItem btnDeleteDcAlarmArchive;


    /**
     * Bound in onCreateView; updateDcWmBusTest fills them with the test's elapsed and total
     * minutes.
     */
    private TextView txtelapsedTestTimeValue;
    private TextView txtTotalTestTimeValue;
    /**
     * Holds at most one polling task, because createDcWmBusTestUpdateTimeTask always cancels the
     * previous one first; it is null when no polling is pending.
     */
    private StartDirectCountersWmBusTest startDcWmBusTestTask;

    //model
    private boolean isDirectCountersWmBusTestOn=false;

    //lists
    private DirectCountersContainer directCountersContainer;
    /**
     * Replaced by each allocator-list callback; requestHeatAllocs empties its list in place before
     * sending a new request.
     */
    private HeatAllocContainer heatAllocContainer;
    /**
     * Merged list given to the adapter, with direct counters first and then allocators; showData
     * clears and refills it each time, and its size tells the callbacks whether any device at all
     * is known.
     */
    private ArrayList<RadioDevice> radioDeviceArrayList = new ArrayList<>();

    //flow control
    private boolean updateHeatAllocs = true;
    private boolean updateDirectCounter = true;
    /**
     * True while a swipe refresh is running, so requestHeatAllocs skips the blocking wait because
     * the swipe spinner already shows progress; stopSwipeRefresh sets it back to false.
     */
    private boolean updateOnSwipe =false;
    /**
     * The alarms menu item is shown when either this allocator flag or the counter flag alarmsDcOn
     * is true; each is set by its own alarm callback.
     */
    private boolean alarmsHcaOn=false;
    private boolean alarmsDcOn=false;
    private boolean broadcastRequested=false;

    /**
     * Static, so the value is shared by every instance of this fragment; onHeatAllocAlarmsShow
     * sets it and onDirectCounterGetAlarms calls it when alarm data arrives.
     */
    public static RaiseOnHeatAndColdEventsAlarmsInterface HcaEventsAlarmsListener;
    /**
     * Static and set by the two historical click callbacks; the historical response callbacks use
     * it to pass consumption data to whoever opened the history view.
     */
    public static RaiseOnHeatAndColdHystoricalConsumptionInterface HeatAndColdHystoricalConsumpionListener;



    //--------------------------- SYSTEM METHODS -------------------------------------------------------------------
    public static HeatUsesFragment newInstance() {
        return new HeatUsesFragment();
    }

    /**
     * Takes the AppManager singleton here because the menu and network callbacks need it before or
     * apart from the view. setHasOptionsMenu makes the fragment's menu callbacks run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppManager.getInstance();
        setHasOptionsMenu(true);
    }

    /**
     * Binds the views and creates fresh command managers each time the view is built, registering
     * this fragment as their listener; onResume later sets the action bar title again with a
     * different string.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.water_use));
        final View view = inflater.inflate(R.layout.fragment_devices, container, false);

        layTest=(LinearLayout)view.findViewById(R.id.layTestInfo);

        txtelapsedTestTimeValue=(TextView)view.findViewById(R.id.txtElapsedTimeValue);
        txtTotalTestTimeValue=(TextView)view.findViewById(R.id.txtTotalTimeValue);

        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);

        // A pull-down gesture then calls onRefresh, which reloads everything.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayoutUses);

        //HeatUsesDevices
        recyclerViewHeatUseDevices = (RecyclerView) view.findViewById(R.id.lvList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewHeatUseDevices.setLayoutManager(layoutManager);

        // Both managers get the same listener registrations so responses reach the same callbacks
        // whichever mode is active.
        heatAllocCommandManager = new HeatAllocCommandManager(getActivity());
        heatAllocCommandManager.setOnHeatAllocOperationResponseListener(this);
        heatAllocCommandManager.setOnDirectCounterOperationResponseListener(this);

        heatAllocCommandManagerServer = new HeatAllocCommandManagerServer(getActivity());
        heatAllocCommandManagerServer.setOnHeatAllocOperationResponseListener(this);
        heatAllocCommandManagerServer.setOnDirectCounterOperationResponseListener(this);
        return view;
    }

    /**
     * When updateHeatAllocs is true, a full reload starts. When it is false, the fragment is
     * coming back from a screen it opened (alarms or history), so the flag is rearmed for next
     * time and only the cached data and test panel are redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.heat_cool_uses));

        if (updateHeatAllocs) {
            requestHeatAllocs();
        } else {
            updateHeatAllocs = true;
            updateDcWmBusTest();
            showData();
        }
    }

    /**
     * Cancels the polling task so it does not keep sending counter requests after the fragment is
     * detached.
     */
    @Override
    public void onDetach() {
        stopDcWmBusTestTask();
        super.onDetach();
    }

    /**
     * Clears the menu before inflating so items are not added twice. In server mode the add and
     * test items are hidden from the start because those commands only go through the local
     * manager.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.heat_uses_menu, menu);
        btnAlarms = menu.findItem(R.id.btnAlarms);
        btnAddDevice = menu.findItem(R.id.btnAddHeatAllocator);
        btnAddDirectHeatCounter = menu.findItem(R.id.btnAddDirectHeatCounter);
        btnAddDirectCoolCounter = menu.findItem(R.id.btnAddDirectCoolCounter);
        btnTest = menu.findItem(R.id.btnTest);
        if (AppManager.getInstance().isAppConnectedToServer()) {
            btnAddDevice.setVisible(false);
            btnAddDirectHeatCounter.setVisible(false);
            btnAddDirectCoolCounter.setVisible(false);
            btnTest.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs after onCreateOptionsMenu, so btnTest and btnAddDevice are already assigned when
     * setBtnAddDeviceVisibility and setTestButtonTitle use them. The delete-archive item is always
     * hidden here.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.btnAlarms).setVisible(alarmsHcaOn||alarmsDcOn);
        MenuItem deleteDcAlarmArchive = menu.findItem(R.id.btnDeleteAlarmArchive);
        deleteDcAlarmArchive.setVisible(false);
        setBtnAddDeviceVisibility();
        setTestButtonTitle();
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * The add actions pass a null device with DeviceOperation.ADD and the local manager; the
     * consolidation mode picks heat or cool for a new direct counter. Returns false only for items
     * this fragment does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnAddDirectCoolCounter:
                appManager.openDirectCountersOperation(null, DirectCounter.enConsolidationMode.COOL_ONLY, DeviceOperation.ADD, heatAllocCommandManager);
                break;
            case R.id.btnAddDirectHeatCounter:
                appManager.openDirectCountersOperation(null, DirectCounter.enConsolidationMode.HEAT_ONLY, DeviceOperation.ADD, heatAllocCommandManager);
                break;
            case R.id.btnAddHeatAllocator:
                appManager.openHeatAllocOperation(null, DeviceOperation.ADD, heatAllocCommandManager);
                break;
            case R.id.btnAlarms:
                appManager.openHeatAlarms(radioDeviceArrayList,AlarmDisplay.ONLY_ACTIVES,heatAllocCommandManager);
                // Stops onResume from reloading when the user comes back from the alarms screen;
                // the cached list is redrawn instead.
                updateHeatAllocs = false;
                break;
            case R.id.btnDeleteAlarmArchive: {
                // Copied into a final local so the anonymous dialog listener can capture it.
                final HeatAllocCommandManager commandManager = heatAllocCommandManager;
                AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
                String title = getResources().getString(R.string.attention);
                String message = getResources().getString(R.string.confirm_confirm_remove_allarms_history);
                String yes = getResources().getString(R.string.yes);
                dialog_builder.setTitle(title);
                dialog_builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // On success the manager is expected to answer through
                                    // onDirectCounterAlarmsRemoved, which reloads the list. An
                                    // IOException is only printed.
                                    commandManager.removeHeatAlarms();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                dialog_builder.create().show();
                break;
            }
            // Starting does not set isDirectCountersWmBusTestOn here; the flag is read later from
            // the counter container in onDirectCountersUsesListRetrived. Stopping clears the flag
            // right away and hides the test panel without waiting for a reply.
            case R.id.btnTest:
                try {
                    if (!isDirectCountersWmBusTestOn) {
                        heatAllocCommandManager.startWmbusTest(10);
                    } else {
                        heatAllocCommandManager.stopWmbusTest();

                        isDirectCountersWmBusTestOn = false;
                        updateDcWmBusTest();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Returning false lets the activity or other fragments handle the item.
                return false;
        }
        return true;
    }



    /**
     * Keeps the UI in step with the test flag. While the test is on, it restarts the polling task,
     * stops and disables swipe refresh so a manual reload cannot interfere, and shows the panel
     * with the times. When the test is off, it stops polling, enables swipe again and hides and
     * clears the panel.
     */
    private void updateDcWmBusTest(){
        if(isDirectCountersWmBusTestOn){
            createDcWmBusTestUpdateTimeTask();
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(false);
            if(layTest.getVisibility()==View.GONE){
                layTest.setVisibility(View.VISIBLE);
            }
            // Requires directCountersContainer to be non-null; every caller with the flag true
            // reaches here after a counter container has been stored.
            txtelapsedTestTimeValue.setText(directCountersContainer.getTestElapsedTime()+" min."); //object with test time
            txtTotalTestTimeValue.setText(directCountersContainer.getTestTotalTime()+" min.");     //object with test time
        }else{
            stopDcWmBusTestTask();
            swipeLayout.setEnabled(true);
            if(layTest.getVisibility()==View.VISIBLE){
                layTest.setVisibility(View.GONE);
                txtelapsedTestTimeValue.setText("");
                txtTotalTestTimeValue.setText("");
            }
        }
        setTestButtonTitle();
    }

    /**
     * Uses btnTest, so this must run only after onCreateOptionsMenu has assigned it.
     */
    private void setTestButtonTitle(){
        if(isDirectCountersWmBusTestOn) {
            btnTest.setTitle(getString(R.string.stop_test));
        }else{
            btnTest.setTitle(getString(R.string.do_test));
        }
    }


    /**
     * Cancelling first keeps one task at a time, so a repeated call restarts the 10-second delay
     * instead of sending two requests.
     */
    private void createDcWmBusTestUpdateTimeTask(){
        stopDcWmBusTestTask();
        startDcWmBusTestTask = new StartDirectCountersWmBusTest();
        startDcWmBusTestTask.execute();

    }

    private void stopDcWmBusTestTask(){
        if(startDcWmBusTestTask!=null){
            // cancel(true) interrupts the thread, so a task asleep in its delay ends without
            // sending its request.
            startDcWmBusTestTask.cancel(true);
            startDcWmBusTestTask=null;
        }

    }

    // Waits 10 seconds, then asks for the direct counters again while the WM-Bus test is running
    private class StartDirectCountersWmBusTest extends AsyncTask<Void, Void, Void>{
        /**
         * Checks cancellation and the test flag before sleeping, so a task started after the test
         * stopped does nothing. If it is interrupted during Thread.sleep(10000), the
         * InterruptedException is caught and no request goes out. Repeating depends on the
         * response: onDirectCounterGetAlarms calls updateDcWmBusTest, which starts a new task
         * while the test is still on.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (!isCancelled()) {
                    if (isDirectCountersWmBusTestOn) {
                        Thread.sleep(10000);
                        heatAllocCommandManager.getDirectCounterAllocs(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }




    //---------------------------- PRIVATE METHODS -----------------------------------------------------------------
    private void requestHeatAllocs() {
        // Starts the full reload chain. It shows the blocking wait unless a swipe is in progress,
        // empties the cached device lists, then sends the allocator request through the manager
        // that matches the connection mode.
        try {
            if(!updateOnSwipe) {
                appManager.waitOperationCompletion();
            }

            // The lists are emptied in place so a showData that runs before the new data arrives
            // does not merge old devices with new ones.
            if(directCountersContainer!=null) {
                directCountersContainer.getDirectCounters().clear();
            }
            if(heatAllocContainer!=null) {
                heatAllocContainer.getHeatAllocs().clear();
            }

            String msg="";
            // The server path asks for ALL offsets while the local path asks only for FIRST_GROUP;
            // the request differs by mode.
            if(appManager.isAppConnectedToServer()){
                msg="OPERATION: Request heat allocs  - SEND COMMAND TO: Server"+
                        " - CDOM SN = " + appManager.getCurrentCDom().getSerialNumber();
                heatAllocCommandManagerServer.getHeatAllocs(HeatAllocInterface.HeatAllcatorOffsetRequest.ALL);
            }else{
                msg="OPERATION: Request heat allocs  - SEND COMMAND TO: "+
                        "- CDOM IP = "+ appManager.getCurrentCDom().getIPaddress()+
                        " - CDOM SN = " + appManager.getCurrentCDom().getSerialNumber();
                heatAllocCommandManager.getHeatAllocs(HeatAllocInterface.HeatAllcatorOffsetRequest.FIRST_GROUP);
            }
            appManager.setLogParam("HEAT USES OPERATION", msg, 4);

        } catch (Exception e) {
            // Any failure while sending stops the spinner and shows a generic yellow-icon message
            // instead of leaving the list half loaded.
            stopSwipeRefresh();
            e.printStackTrace();
            String title = getResources().getString(R.string.attention);
            appManager.showMessage(title, "Request Heat Alloc Error", R.drawable.event_yellow);
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Stores the listener statically so onHeatUsesListRetrived can hand it the selected allocator.
     * It sends a request only when the id array is non-null and its first id is above -1, always
     * through the server manager. An empty array throws at index 0; the catch then stops the
     * spinner and ends the wait.
     */
    @Override
    public void onHeatAllocHistoricalClick(RaiseOnHeatAndColdHystoricalConsumptionInterface listener,int[] heatAllocIdList) {
        try {
            appManager.waitOperationCompletion();
            HeatAndColdHystoricalConsumpionListener = listener;
            if (heatAllocIdList != null) {
                if (heatAllocIdList[0] > -1) {
                    heatAllocCommandManagerServer.getHeatUses(heatAllocIdList);
                    stopSwipeRefresh();
                }
            }
        } catch (Exception e) {
            stopSwipeRefresh();
            appManager.endWaitOperationCompletion();
        }finally {
            // Clearing both flags in finally means the next onResume, after the history screen
            // closes, redraws the cached data instead of reloading.
            updateDirectCounter = false;
            updateHeatAllocs = false;
        }
    }

    /**
     * A non-null cMode selects a daily request: COOL_ONLY gives DAILY_COOL_COUNTERS and any other
     * mode stays DAILY_HEAT_COUNTERS. Daily requests are sent only in local mode; in server mode
     * the wait is ended at once. A null cMode with a listener asks for monthly counters locally,
     * or for historical direct counters from the server.
     */
    @Override
    public void onDirectCounterHistoricalClick(RaiseOnHeatAndColdHystoricalConsumptionInterface listener,DirectCounter.enConsolidationMode cMode) {
        try {
            appManager.waitOperationCompletion();
            HeatAndColdHystoricalConsumpionListener = listener;
            if (listener != null || cMode != null) {
                if (cMode != null) {
                    DirectCntrsRequestAndResponse request= DirectCntrsRequestAndResponse.DAILY_HEAT_COUNTERS;
                    if (cMode == DirectCounter.enConsolidationMode.COOL_ONLY) {
                        request = DirectCntrsRequestAndResponse.DAILY_COOL_COUNTERS;
                    }
                    if (!appManager.isAppConnectedToServer()) {
                        heatAllocCommandManager.getDirectCounterAllocUses(request);
                    } else {
                        stopSwipeRefresh();
                        appManager.endWaitOperationCompletion();
                    }
                } else {
                    if (!appManager.isAppConnectedToServer()) {
                        heatAllocCommandManager.getDirectCounterAllocUses(DirectCntrsRequestAndResponse.MONTHLY_COUNTERS);
                    } else {
                        heatAllocCommandManagerServer.getDirectCounterAllocs(true);
                    }
                }
            } else {
                if (!appManager.isAppConnectedToServer()) {

                } else {

                }
            }
        } catch (Exception e) {
            stopSwipeRefresh();
            appManager.endWaitOperationCompletion();
        } finally {
            updateDirectCounter = false;
            updateHeatAllocs = false;
        }
    }

    /**
     * Stores the alarm listener statically and asks the local manager for the ALARMS data whatever
     * the connection mode. onDirectCounterGetAlarms then notifies the listener.
     */
    @Override
    public void onHeatAllocAlarmsShow(RaiseOnHeatAndColdEventsAlarmsInterface listener) {
        try {
            appManager.waitOperationCompletion();
            HcaEventsAlarmsListener  = listener;
            heatAllocCommandManager.getDirectCounterAllocUses(DirectCntrsRequestAndResponse.ALARMS);

        } catch (Exception e) {
            stopSwipeRefresh();
            appManager.endWaitOperationCompletion();
        } finally {
            updateHeatAllocs = false;
        }
    }

    /**
     * Always ends the wait first so the UI is not blocked, then shows one snackbar per error type.
     * END_MULTI_RESPONSE stays silent when the operation code is UNKNOWN, and other errors show
     * nothing.
     */
    @Override
    public void onHeatAllocOperationErrorResponse(RecivedPacketError error,OperationCode opCode) {
        appManager.endWaitOperationCompletion();
        switch (error) {
            case END_MULTI_RESPONSE:
                if(opCode!=OperationCode.UNKNOWN)showSnackbarNoCdom(appManager.getResources().getText(R.string.operation_failed).toString());
                break;
            case CONNECTION_TIMEOUT:
                showSnackbarNoCdom(appManager.getResources().getText(R.string.no_cpad_answer).toString());
                break;
            case INVALID_PIN:
                showSnackbarNoCdom(appManager.getResources().getText(R.string.invalid_cpad_pin).toString());
                break;
        }
    }

    /**
     * A consumationSerialNumber of -1 marks a full list: it is stored, drawn, and the allocator
     * alarms are requested next, and that alarm callback ends the wait. Any other value is a
     * historical request for one allocator. That allocator is looked up by id in the cached
     * heatAllocContainer, not in the new container, and passed to the static listener. If the
     * fragment is not resumed, only the wait is ended.
     */
    @Override
    public void onHeatUsesListRetrived(HeatAllocContainer container,int consumationSerialNumber) {
        if (isResumed()) {
            try {
                if(consumationSerialNumber==-1) {
                    heatAllocContainer = container;
                    showData();
                    stopSwipeRefresh();
                    heatAllocCommandManager.getHeatAlarms();
                }else{
                    stopSwipeRefresh();
                    HeatAndColdHystoricalConsumpionListener.OnHeatHeatAllocHystoricalConsumptionFromServer(heatAllocContainer.getHeatAllocFromArrayListById(consumationSerialNumber));
                }
            }catch (Exception e){
                stopSwipeRefresh();
                appManager.endWaitOperationCompletion();
                // Any exception, such as a missing static listener, is shown in a dialog with the
                // exception message after the spinner and wait are stopped.
                AlertDialog.Builder dialog_builder=new AlertDialog.Builder(getActivity());
                AlertDialog alert_dialog;
                dialog_builder.setTitle("Eccezione");
                dialog_builder.setMessage(e.getMessage())
                        .setCancelable(false)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                alert_dialog =dialog_builder.create();
                alert_dialog.show();
            }
        } else {
            appManager.endWaitOperationCompletion();
        }
    }

    /**
     * Stores and draws the allocators and ends the wait. With none, it also shows the
     * add-allocator item. It then starts a new wait and requests the direct counters from the
     * matching manager, so counters always load after allocators.
     */
    @Override
    public void onHeatAllocListRetrived(HeatAllocContainer container) {
        if (isResumed()) {
            heatAllocContainer = container;
            if (heatAllocContainer.getHeatAllocs() != null && heatAllocContainer.getHeatAllocs().size() > 0) {
                showData();
                stopSwipeRefresh();
                appManager.endWaitOperationCompletion();
            } else {
                stopSwipeRefresh();
                appManager.endWaitOperationCompletion();
                if (btnAddDevice != null)
                    btnAddDevice.setVisible(true);
                showData();
            }
            try {
                appManager.waitOperationCompletion();
                if (!appManager.isAppConnectedToServer()) {
                    heatAllocCommandManager.getDirectCounterAllocs(false);
                } else {
                    heatAllocCommandManagerServer.getDirectCounterAllocs(false);
                }
            } catch (Exception e) {
                stopSwipeRefresh();
                appManager.endWaitOperationCompletion();
            }
        } else {
            stopSwipeRefresh();
            appManager.endWaitOperationCompletion();
        }
    }

    /**
     * Any successful removal reloads the whole list so allocators and counters stay consistent; if
     * the fragment is not visible, only the wait is ended.
     */
    @Override
    public void onHeatAllocRemoved() {
        if (isResumed()) {
            requestHeatAllocs();
        } else {
            appManager.endWaitOperationCompletion();
        }
    }

    @Override
    public void onDirectCounterAlarmsRemoved() {
        if (isResumed()) {
            requestHeatAllocs();
        } else {
            appManager.endWaitOperationCompletion();
        }
    }

    /**
     * Sent through the local manager. An IOException is only printed; the reload happens in
     * onHeatAllocRemoved on success.
     */
    @Override
    public void onHeatAllocRemove(HeatAlloc alloc) {
        try {
            heatAllocCommandManager.removeDevice(alloc);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDirectCountersRemove(DirectCounter counter) {
        try {
            heatAllocCommandManager.removeDirectCounter(counter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a non-null container, it attaches the alarms to the cached counters and, when resumed,
     * updates the counter alarm flag and the alarms menu item. It then notifies the alarm
     * listener, or redraws when none is set. When not resumed, the listener gets the counter list
     * instead. The finally block always stops the spinner, ends the wait and calls
     * updateDcWmBusTest, which keeps WM-Bus polling going while the test is on.
     */
    @Override
    public void onDirectCounterGetAlarms(DirectCountersAlarmContainer alarmContainer) {
        if (alarmContainer != null) {
            try {
                setHcaActiveAndPastAlarmMeter(alarmContainer);
                if (isResumed()) {
                    alarmsDcOn=alarmContainer.isAlarmOn();
                    btnAlarms.setVisible(alarmsDcOn||alarmsHcaOn);
                    btnAlarms.setEnabled(alarmsDcOn||alarmsHcaOn);
                    if (HcaEventsAlarmsListener != null) {
                        HcaEventsAlarmsListener.onDcAndHcaGetHystoricalAlarms(null);
                    } else {

                        showData();
                    }
                } else {
                    if (HcaEventsAlarmsListener != null) {
                        HcaEventsAlarmsListener.onDcAndHcaGetHystoricalAlarms(directCountersContainer.getDirectCounters());
                    }
                }
            } catch (Throwable e) {
                String title = getResources().getString(R.string.error);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, title, Snackbar.LENGTH_SHORT);
                ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
                snackbar.show();
            }finally {
                stopSwipeRefresh();
                appManager.endWaitOperationCompletion();
                updateDcWmBusTest();
            }

        }
        // An empty merged list after loading means neither counters nor allocators were found, so
        // the user gets a short notice.
        if (radioDeviceArrayList.size() == 0) {
            String title = getResources().getString(R.string.no_heat_allocators);
            Snackbar snackbar = Snackbar.make(coordinatorLayout, title, Snackbar.LENGTH_SHORT);
            TextView generalText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            generalText.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * For each cached counter, it first empties the old alarm lists so repeated polls do not pile
     * up duplicates. It then attaches active alarms matching both meter id and consolidation mode,
     * and past alarms matching both serial number and mode. For example, an active alarm for meter
     * 3 in HEAT_ONLY goes to the HEAT_ONLY counter with id 3 but not to a COOL_ONLY counter with
     * id 3. The past list is reversed at the end, so it is in the opposite of the container's
     * order.
     */
    private void setHcaActiveAndPastAlarmMeter(DirectCountersAlarmContainer container) {
        if(container!= null) {
            for (DirectCounter meter : directCountersContainer.getDirectCounters()) {
                if (meter.getActiveAlarms() != null)
                    meter.getActiveAlarms().clear();
                if (meter.getPastAlarms() != null)
                    meter.getPastAlarms().clear();
                for (DirectCountersActiveAlarm alarm : container.getDirectCounterActiveAlarms()) {
                    if (meter.getId() == alarm.getMeterId()&&meter.GetConsolidationMode()==alarm.getDcCmode()) {
                        meter.setActiveAlarms(alarm);
                    }
                }
                for (DirectCountersPastAlarm alarm : container.getPastAlarms()) {
                    if (meter.getSerialNumber() == alarm.getSerialNumber()&&meter.GetConsolidationMode()==alarm.getDcCmode()) {
                        meter.addPastAlarms(alarm);
                    }
                }
                Collections.reverse(meter.getPastAlarms());
            }
        }
    }

    /**
     * Sets the allocator alarm flag and menu item, then attaches active alarms by meter id and
     * past alarms by serial number to each cached allocator. Next it requests the direct counters,
     * the following step of the chain, and redraws. The finally block ends the wait and spinner
     * whatever happened.
     */
    @Override
    public void onHeatAllocGetAlarms(final HeatAllocAlarmContainer container) {
        try {
            if (isResumed()) {
                alarmsHcaOn=container.isAlarmOn();
                btnAlarms.setVisible(alarmsDcOn||alarmsHcaOn);
                btnAlarms.setEnabled(alarmsDcOn||alarmsHcaOn);
                if (container != null) {
                    for (HeatAlloc meter : heatAllocContainer.getHeatAllocs()) {
                        for (HeatAllocActiveAlarm alarm : container.getH20MeterActiveAlarms()) {
                            if (meter.getId() == alarm.getMeterId()) {
                                meter.setActiveAlarms(alarm);
                            }
                        }
                        if (container.getPastAlarms() != null) {
                            for (HeatAllocPastAlarm alarm : container.getPastAlarms()) {
                                if (meter.getSerialNumber() == alarm.getSerialNumber()) {
                                    meter.addPastAlarms(alarm);
                                }
                            }
                        }
                    }
                }
                if (!appManager.isAppConnectedToServer()) {
                    heatAllocCommandManager.getDirectCounterAllocs(false);
                } else {
                    heatAllocCommandManagerServer.getDirectCounterAllocs(false);
                }

                showData();
            }
        }catch (Throwable e){
            String title = getResources().getString(R.string.error);
            Snackbar snackbar = Snackbar.make(coordinatorLayout, title, Snackbar.LENGTH_SHORT);
            ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
            snackbar.show();
        }finally {
            appManager.endWaitOperationCompletion();
            stopSwipeRefresh();
        }
    }

    /**
     * Ends the wait and, when visible, shows the generic failure text whatever the error or
     * operation code.
     */
    @Override
    public void onOperationErrorResponse(RecivedPacketError error,OperationCode opCode) {
        appManager.endWaitOperationCompletion();
        if (isResumed()) {
            showSnackbarNoCdom(appManager.getResources().getText(R.string.operation_failed).toString());
        }
    }

    /**
     * Chooses the message by operation code. Codes other than HEAT_ALLOC_GET_INFO,
     * DIRECT_CNTRS_GET_INFO and GENERAL_DISCOVERY give the nack text. A null code or
     * GENERAL_DISCOVERY falls to the server_failed text. For HEAT_ALLOC_GET_INFO with no cached
     * allocators, a no-answer message is set and the counters are still requested from the server.
     * For DIRECT_CNTRS_GET_INFO, a message appears only when no counters are cached. An empty
     * message shows no snackbar, but the log entry is always written.
     */
    @Override
    public void onServerRequestFailure(RecivedPacketError recivedPacketError,OperationCode opCode) {
        appManager.endWaitOperationCompletion();
        if (isResumed()) {
            String message = "";
            if (opCode != null && opCode != OperationCode.HEAT_ALLOC_GET_INFO && opCode != OperationCode.DIRECT_CNTRS_GET_INFO
                    && opCode != OperationCode.GENERAL_DISCOVERY) {
                message = getResources().getString(R.string.nack_command);
            } else if (opCode == OperationCode.HEAT_ALLOC_GET_INFO) {
                if (heatAllocContainer == null || heatAllocContainer.getHeatAllocs() == null ||
                        heatAllocContainer.getHeatAllocs().size() == 0) {
                    message = "Nessuna risposta dal server per la richiesta dei ripartitori.Riprova.";
                    try {
                        // Starts a new wait because the counter request goes out after the wait
                        // was ended above; a failure to send is ignored.
                        appManager.waitOperationCompletion();
                        heatAllocCommandManagerServer.getDirectCounterAllocs(false);
                    } catch (Exception e) {
                    }
                }
            } else if (opCode != OperationCode.DIRECT_CNTRS_GET_INFO) {
                message = getResources().getString(R.string.server_failed);
            } else {
                if (directCountersContainer == null || directCountersContainer.getDirectCounters() == null ||
                        directCountersContainer.getDirectCounters().size() == 0) {
                    message = "Nessuna risposta dal server per la richiesta dei contatori.Riprova.";
                }
            }
            if (!message.equals("")) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                TextView generalText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                generalText.setTextColor(Color.YELLOW);
                snackbar.show();
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int opCode) {
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                    }
                });
            }
            String msg = "CONTEXT: heat allocs error = " + message +
                    " - User interection enabled" +
                    " - CDOM IP = " + appManager.getCurrentCDom().getIPaddress() +
                    " - CDOM SN = " + appManager.getCurrentCDom().getSerialNumber();
            appManager.setLogParam("WATER USES OPERATION", msg, 5);
        }
    }

    /**
     * After the device confirms the start, the counters are requested so that test mode and test
     * times come back with the counter data; if sending fails, the wait is ended.
     */
    @Override
    public void onWMBUSTestStarted() {
        try{
            appManager.waitOperationCompletion();
            heatAllocCommandManager.getDirectCounterAllocs(false);
        }catch (Exception e){
            appManager.endWaitOperationCompletion();
        }

    }

    @Override
    public void onWMBUSTestEnd() {

    }
    /**
     * Ends the wait before the no-network message so the user is not left blocked.
     */
    @Override
    public void noNetworkConnection() {
        appManager.endWaitOperationCompletion();
        appManager.showNoNetworkMessage();
    }

    @Override
    public void onServerResponseWithHistoricalData(String msg) {
        appManager.endWaitOperationCompletion();
    }


    /**
     * Only END_MULTI_RESPONSE and CONNECTION_TIMEOUT produce a message; other errors just end the
     * wait.
     */
    @Override
    public void onDirectAllocOperationErrorResponse(RecivedPacketError error,OperationCode opCode) {
        appManager.endWaitOperationCompletion();
        switch (error) {
            case END_MULTI_RESPONSE:
            case CONNECTION_TIMEOUT:
                showSnackbarNoCdom(appManager.getResources().getText(R.string.operation_failed).toString());
                break;
        }
    }

    /**
     * The container is stored and drawn only when resumed, but the spinner and wait are always
     * ended so a late response cannot leave them running.
     */
    @Override
    public void onDirectCountersListRetrieved(DirectCountersContainer container) {
        if (isResumed()) {
            directCountersContainer = container;
            showData();
        }
            stopSwipeRefresh();
            appManager.endWaitOperationCompletion();
            if (radioDeviceArrayList.size() == 0) {
                String title = getResources().getString(R.string.no_heat_allocators);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, title, Snackbar.LENGTH_SHORT);
                TextView generalText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                generalText.setTextColor(Color.YELLOW);
                snackbar.show();
            }
    }

    @Override
    public void onDirectCountersEditedResponse() {
    }

    /**
     * Requires directCountersContainer to be non-null. It empties the cached counters and the
     * merged list, then reloads everything through operationEnd so the new installation is read
     * back.
     */
    @Override
    public void onDirectCounterSetInstallationResponse() {
        directCountersContainer.getDirectCounters().clear();
        radioDeviceArrayList.clear();
        operationEnd();
    }

    /**
     * Forwarded only while resumed; the static listener must have been set by
     * onDirectCounterHistoricalClick before the request.
     */
    @Override
    public void onDirectCounterHystoricalResponse(HashMap<DirectCounter.enConsolidationMode,HashMap<Integer,ArrayList<Integer>>> cMap,DirectCntrsRequestAndResponse request) {
        if (isResumed()) {
            stopSwipeRefresh();
            HeatAndColdHystoricalConsumpionListener.OnHeatAndColdHystoricalConsumption(cMap,request);
        }
    }


    @Override
    public void onGeneralDiscoveryResponse(CPad pad, boolean isUnknownCpad) {

    }

    @Override
    public void onGeneralDiscoveryEnd() {

    }

    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse recivedPacketResponse, OperationCode opCode) {

    }

    @Override
    public void onGeneralWelcomeResponse() {

    }

    @Override
    public void onHeatAllocAddedResponse() {

    }

    @Override
    public void onHeatAllocEditedResponse() {

    }

    @Override
    public void onDirectCounterGetSubstitutionEvents(DirectCounterSubstitutionEventContainer recivedDirectCounterSubstitionEventContainer) {

    }

    @Override
    public void onGetInfo485PowerBar(RecivedPacketResponse recivedPacketResponse, OperationCode opCode) {

    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse recivedPacketResponse, OperationCode opCode) {

    }

    /**
     * Stores the counters and takes the WM-Bus test flag from the container. In server mode, a
     * normal record ends the wait and redraws, a historical record goes to the static listener,
     * and a notice appears when no devices are listed. In local mode, the next step requests the
     * ALARMS data and leaves the wait open for that request. An exception only stops the spinner.
     */
    @Override
    public void onDirectCountersUsesListRetrived(DirectCountersContainer container, boolean isHystorycalRecord) {
        if (isResumed()) {
            directCountersContainer = container;
            isDirectCountersWmBusTestOn = container.isTestMode();
            try {
                if (appManager.isAppConnectedToServer()) {
                    if(!isHystorycalRecord) {
                        stopSwipeRefresh();
                        appManager.endWaitOperationCompletion();
                        showData();
                    }else{
                        stopSwipeRefresh();
                        HeatAndColdHystoricalConsumpionListener.OnHeatAndColdDirectCounterHystoricalConsumptionFromServer(directCountersContainer);
                    }
                    if (radioDeviceArrayList.size() == 0) {
                        String title = getResources().getString(R.string.no_heat_allocators);
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, title, Snackbar.LENGTH_SHORT);
                        TextView generalText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        generalText.setTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                } else {
                    heatAllocCommandManager.getDirectCounterAllocUses(DirectCntrsRequestAndResponse.ALARMS);
                }
            }catch (Exception e){

                stopSwipeRefresh();

            }

        }else{
            appManager.endWaitOperationCompletion();
        }

    }

    @Override
    public void onPinCheckResponse(PinCheckState pinCheckState) {

    }

    /**
     * Redraws from the caches. It refreshes the add buttons, rebuilds radioDeviceArrayList with
     * counters first and allocators after, and sets a new adapter carrying the current test flag
     * and this fragment's listeners. For example, 2 counters and 3 allocators give 5 rows, with
     * the counters at positions 0 and 1. Null containers or lists just add nothing.
     */
    private void showData() {
        setBtnAddDeviceVisibility();
        coordinatorLayout.setBackgroundColor(Color.WHITE);
        radioDeviceArrayList.clear();
        if(directCountersContainer!=null){
            if(directCountersContainer.getDirectCounters()!=null) {
                for (DirectCounter counter : directCountersContainer.getDirectCounters()) {
                    radioDeviceArrayList.add(counter);
                }
            }
        }
        if(heatAllocContainer!=null){
            if(heatAllocContainer.getHeatAllocs()!=null){
                for (HeatAlloc heatAlloc : heatAllocContainer.getHeatAllocs()) {
                    radioDeviceArrayList.add(heatAlloc);
                }
            }
        }
        adapter = new HeatUsesAdapter(radioDeviceArrayList, getActivity(), heatAllocCommandManager, isDirectCountersWmBusTestOn);
        adapter.setOnHeatAllocRemoveClickListener(this);
        adapter.setOnDirectCounterRemoveClickListener(this);
        adapter.setOnHistoricalClickListener(this);
        adapter.setOnHeatAllocAlarmsShowClickListener(this);
        recyclerViewHeatUseDevices.setAdapter(adapter);
    }

    private boolean AlreadyExistInRadioDeviceArrayList(RadioDevice device) {
        for (RadioDevice dev : radioDeviceArrayList) {
            if (device.getDeviceType() != DeviceType.HEAT_USE_DISTRIBUTOR) {
                DirectCounter counter = (DirectCounter) device;
                if (dev.getSerialNumber() == counter.getSerialNumber() &&
                        dev.getManufacturerId() == counter.getManufacturerId() &&
                        dev.getDeviceType() == counter.getDeviceType() &&
                        ((DirectCounter) dev).GetConsolidationMode()==counter.GetConsolidationMode()) {
                    return true;
                }
            } else if (dev.getSerialNumber() == device.getSerialNumber()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until the menu exists. In local mode, the add-allocator item shows while fewer
     * than MAX_HEAT_ALLOC_AVAILABLE allocators are cached, and both add-counter items show while
     * fewer than MAX_DIRECT_COUNTERS_AVAILABLE counters are cached. A null container counts as
     * zero. The test item shows only with at least one counter. In server mode all four items are
     * hidden.
     */
    private  void setBtnAddDeviceVisibility(){
        if (btnAddDevice != null) {
            if (!appManager.isAppConnectedToServer()) {
                if (heatAllocContainer == null || heatAllocContainer.getHeatAllocs() == null || heatAllocContainer.getHeatAllocs().size() < HeatAllocCommandManager.MAX_HEAT_ALLOC_AVAILABLE) {
                    btnAddDevice.setVisible(true);
                } else {
                    btnAddDevice.setVisible(false);
                }
                if (directCountersContainer == null || directCountersContainer.getDirectCounters() == null || directCountersContainer.getDirectCounters().size() < HeatAllocCommandManager.MAX_DIRECT_COUNTERS_AVAILABLE) {
                    btnAddDirectHeatCounter.setVisible(true);
                    btnAddDirectCoolCounter.setVisible(true);
                } else {
                    btnAddDirectHeatCounter.setVisible(false);
                    btnAddDirectCoolCounter.setVisible(false);
                }
                btnTest.setVisible(true);
                btnTest.setVisible(directCountersContainer!=null&&directCountersContainer.getDirectCounters().size()>0?true:false);

            } else {
                btnAddDevice.setVisible(false);
                btnAddDirectHeatCounter.setVisible(false);
                btnAddDirectCoolCounter.setVisible(false);
                btnTest.setVisible(false);
            }
        }
    }

    /**
     * The snackbar is built from the operation_failed resource, then its text view is overwritten
     * with msg, so the caller's text is what appears, in yellow.
     */
    private void showSnackbarNoCdom(String msg) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.operation_failed, Snackbar.LENGTH_LONG);
        TextView generalText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        generalText.setText(msg);
        generalText.setTextColor(Color.YELLOW);
        snackbar.show();
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int opCode) {
            }

            @Override
            public void onShown(Snackbar snackbar) {
            }
        });
    }

    /**
     * Marks the reload as a swipe so no blocking wait is shown. It hides the alarms item until the
     * alarm callbacks recompute it, then starts the full reload chain.
     */
    @Override
    public void onRefresh() {
        updateOnSwipe=true;
        broadcastRequested=false;
        btnAlarms.setVisible(false);
        btnAlarms.setEnabled(false);
        requestHeatAllocs();
    }

    /**
     * Clearing updateOnSwipe here makes the next reload that is not a swipe show the blocking wait
     * again.
     */
    private void stopSwipeRefresh() {
        updateOnSwipe=false;
        swipeLayout.setRefreshing(false);
    }

    /**
     * Reached after an installation change; it runs the same full reload as a swipe or resume.
     */
    private void operationEnd() {
        requestHeatAllocs();
    }
    /**
     * Panel holding the WM-Bus test times, bound in onCreateView and shown or hidden by
     * updateDcWmBusTest.
     */
    private LinearLayout layTest;
}
