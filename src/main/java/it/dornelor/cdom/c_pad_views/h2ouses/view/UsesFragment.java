/*
 * Shows the water meters of the current device as a list, filled by a chain of requests: the meter
 * list, then the usage counters for those meter ids, then the alarms, and finally a new adapter.
 * Each request goes to the server command manager when the app is connected to the server, and to
 * the local command manager otherwise. Replies come back through the listener callbacks, which act
 * only while the fragment is resumed and otherwise just end the wait indicator. Failed requests
 * are retried by operation code, and after enough failures a discovery broadcast is tried once.
 * While the wireless test mode is on, a background task polls the chain again and a panel shows
 * the test times.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.view;

import android.content.Context;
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
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OActiveMeterAlarm;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeterUse;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMetersContainer;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OPastMeterAlarm;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.MeterAlarmContainer;
import it.dornelor.cdom.c_pad_views.h2ouses.model.RaiseOnH2OEventsAlarmsInterface;
import it.dornelor.cdom.command_manager.H2OMetersCommandManager;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.command_manager_server.H2OMetersCommandManagerServer;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.AlarmDisplay;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Receives replies from both the local and the server command manager, and clicks from the list
 * adapter, through the overridden callbacks below, so one set of methods drives both connection
 * modes.
 */
public class UsesFragment extends Fragment implements View.OnClickListener,
        H2OMetersCommandManager.OnMeterOperationResponseListener,
        WaterUsesAdapter.OnMeterRemoveClickListener,
        WaterUsesAdapter.OnHistoricalClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        WaterUsesAdapter.OnMeterAlarmsShowClickListener,
        H2OMetersCommandManagerServer.OnMeterOperationResponseListener {
    private FloatingActionButton fAction;
    private RecyclerView recyclerViewWaterUseDevices;
    private WaterUsesAdapter adapter;
    private AppManager appManager;
    private H2OMetersCommandManager meterManager;
    private H2OMetersCommandManagerServer commandManagerServer;
    private H2OMetersContainer metersContainer;
    /**
     * Meter ids from the last list, in list order; retryCheck reuses them to ask for the counters
     * again.
     */
    private int[] ids;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Counts retries in retryCheck; it is reset to 0 when it reaches 12 and on every onResume.
     */
    private int retryDone = 0;
    /**
     * When false, the next onResume redraws from the cached container instead of fetching again,
     * then sets the flag back to true.
     */
    private boolean updateMeters = true;
    /**
     * True while a pull-to-refresh is running, so requestMeters skips the wait overlay because the
     * swipe spinner is already showing; stopSwipeRefresh clears it.
     */
    private boolean updateOnSwipe = false;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Drives the visibility of the alarms menu item in onPrepareOptionsMenu; it is set from each
     * alarm reply.
     */
    private boolean alarmsOn = false;
    private MenuItem btnAlarms;
    private MenuItem btnAddMeter;
    private MenuItem btnTest;
    /**
     * Copied from container.isTestMode() on each list reply; it drives the test panel, the test
     * button title and the polling task.
     */
    private boolean isTestOn = false;
    private LinearLayout layTest;
    private TextView txtelapsedTestTimeValue;
    private TextView txtTotalTestTimeValue;
    /**
     * The single pending poll task, if any; createTestUpdateTimeTask replaces it and stopTestTask
     * cancels it.
     */
    private StartTest startTestTask;
    /**
     * Whether the retry limit has already started a discovery; the next time the limit is reached,
     * retrying stops instead.
     */
    private boolean broadcastRequested = false;
    /**
     * Delay that StartTest waits before one poll; the next poll is scheduled only when the reply
     * chain reaches updateTest again.
     */
    private static final int TEST_UPDATE_INFO_INTERVAL_TIME = 10000; //10 secondi - tempo intervallo aggiornamento

    public static UsesFragment newInstance() {
        UsesFragment fragment = new UsesFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton is cached here because the menu handlers and error paths use it for
        // dialogs and screen navigation.
        appManager = AppManager.getInstance();
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called, and the
        // btn* fields stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        // The host activity is cast to AppCompatActivity and is expected to have a support action
        // bar; otherwise this throws.
        appCompatActivity.getSupportActionBar().setTitle(getResources().getString(R.string.water_use));
        View v = inflater.inflate(R.layout.fragment_devices, container, false);

        layTest = v.findViewById(R.id.layTestInfo);
        txtelapsedTestTimeValue = v.findViewById(R.id.txtElapsedTimeValue);
        txtTotalTestTimeValue = v.findViewById(R.id.txtTotalTimeValue);

        swipeLayout = v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);

        coordinatorLayout = v.findViewById(R.id.coordinatorLayoutUses);
        recyclerViewWaterUseDevices = v.findViewById(R.id.lvList);
        recyclerViewWaterUseDevices.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both managers are built on every view creation with this fragment as their listener;
        // requestMeters picks one of them per call.
        meterManager = new H2OMetersCommandManager(getActivity());
        meterManager.setOnMeterOperationResponseListener(this);

        commandManagerServer = new H2OMetersCommandManagerServer(getActivity());
        commandManagerServer.setOnMeterOperationResponseListener(this);


        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A fresh fetch shows the wait overlay; the cached path only refreshes the test panel and
        // rebuilds the adapter from metersContainer.
        if (updateMeters){
            requestMeters();
        }else {
            updateMeters = true;
            updateTest();
            showData();
        }

        // Each visit to the screen starts with the full retry budget of 12 attempts.
        retryDone = 0;


    }

    @Override
    public void onDetach() {
        // Cancels the polling task so it cannot call requestMeters once the fragment is detached.
        stopTestTask();

        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first avoids duplicate items when the menu is inflated again or the host
        // activity has added its own.
        menu.clear();
        inflater.inflate(R.menu.water_uses_menu, menu);
        btnAlarms = menu.findItem(R.id.btnAlarms);
        btnAddMeter = menu.findItem(R.id.btnAddMeter);
        btnTest = menu.findItem(R.id.btnTest);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The test item is hidden when the app is connected to the server, and the add item is
        // hidden when connected to the server or when the list already holds
        // MAX_H20_METERS_AVAILABLE meters or more.
        menu.findItem(R.id.btnAlarms).setVisible(alarmsOn);

        menu.findItem(R.id.btnTest).setVisible(!AppManager.isAppConnectedToServer());

        if (!AppManager.isAppConnectedToServer()) {
            if (metersContainer != null && metersContainer.getH2OMeters() != null &&
                    metersContainer.getH2OMeters().size() >= H2OMetersCommandManager.MAX_H20_METERS_AVAILABLE) {
                btnAddMeter.setVisible(false);
            }else {
                btnAddMeter.setVisible(true);
            }
        }else{
            btnAddMeter.setVisible(false);
        }


        // This relies on btnTest having been set in onCreateOptionsMenu.
        setTestButtonTitle();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.btnAddMeter:
                if (metersContainer != null) {
                    // A null meter with DeviceOperation.ADD opens the editor for a new meter, and
                    // the current list is passed along with it.
                    appManager.openH2OOperation(null, DeviceOperation.ADD, metersContainer.getH2OMeters());
                }
                break;
            case R.id.btnAlarms:
                if (metersContainer != null) {
                    appManager.openH2OMetersAlarms(metersContainer.getH2OMeters(), AlarmDisplay.ONLY_ACTIVES, meterManager);
                    // Returning from the alarm screen will then redraw the cached list instead of
                    // fetching it again.
                    updateMeters = false;
                }
                break;
            case R.id.btnDeleteAlarmArchive:
                // The dialog listener captures the manager that is current when the item is
                // clicked.
                final H2OMetersCommandManager meterManager2 = meterManager;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String title = getResources().getString(R.string.attention);

                String messageString = getResources().getString(R.string.confirm_confirm_remove_allarms_history);
                String yes = getResources().getString(R.string.yes);

                builder.setTitle(title);
                builder.setMessage(messageString)
                        .setCancelable(false)
                        .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // An IOException here is only printed; the user sees no
                                    // message.
                                    meterManager2.removeMetersAlarms();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    //TODO: mostrare un messaggio di errore
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.btnTest:
                try {
                    if (!isTestOn) {
                        // isTestOn is not changed here; test mode appears only after
                        // onWMBUSTestStarted refetches the list and the container reports
                        // isTestMode.
                        meterManager.startWmbusTest(10);
                    } else {
                        // Stopping updates the state locally at once: updateTest hides the panel,
                        // cancels polling and resets the button title without waiting for a reply.
                        meterManager.stopWmbusTest();
                        isTestOn = false;
                        updateTest();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Returning false leaves unhandled items to the activity or to other fragments.
                return false;
        }

        return true;
    }


    /**
     * First link of the reply chain. It is also called from StartTest on a background thread,
     * which is why the wait overlay is posted with runOnUiThread.
     */
    private void requestMeters(){

        try {
            String info = "";
            if (!updateOnSwipe){
                // getContext() is cast to AppCompatActivity, which assumes the fragment is
                // attached to such an activity.
                Context mContext = super.getContext();
                ((AppCompatActivity)mContext).runOnUiThread(AppManager.getInstance()::waitOperationCompletion);
            }

            // The server path sends by serial number only; the local path also logs the device IP,
            // because commands go straight to that address.
            if (AppManager.isAppConnectedToServer()) {
                info = "OPERATION: Request h2o meters  - SEND COMMAND TO: " + "Server" +
                        " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
                commandManagerServer.getMeters();
            }else{
                info = "OPERATION: Request h2o meters  - SEND COMMAND TO:" +
                        "" + " - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() +
                        " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
                meterManager.getMeters();
            }

            // The request is logged only after the send call has returned without an exception.
            AppManager.getInstance().setLogParam("WATER USES OPERATION", info, 4);
        } catch (IOException e) {
            // On a send failure the spinner stops and a message is shown; the JSON branch below
            // only prints the error.
            stopSwipeRefresh();
            e.printStackTrace();
            String title = getResources().getString(R.string.attention);
            appManager.showMessage(title, "Request Meter Error", R.drawable.event_yellow);
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Worked trace: each failure calls this and increments retryDone. Calls 1 to 11 repeat the
     * failed operation chosen by its code. On call 12 the counter resets, and the first time this
     * happens a discovery is started with broadcastRequested set to true. If 12 more failures
     * follow, the method gives up: it stops the spinner, shows a failure message if no meters are
     * shown, points the manager back at the current device and ends the wait.
     */
    private void retryCheck(OperationCode operationCode){
        try {
            retryDone ++;
            if (retryDone >= 12){
                retryDone = 0;

                if (broadcastRequested) {
                    stopSwipeRefresh();

                    if ( metersContainer == null || metersContainer.getH2OMeters() == null || metersContainer.getH2OMeters().size() == 0) {
                        showSnackbarNoCdom(getResources().getString(R.string.operation_failed));
                    }

                    // Undoes any device set by onGeneralDiscoveryResponse, so later requests go to
                    // the current device again.
                    meterManager.setNewCpad(appManager.getCurrentCDom());
                    AppManager.getInstance().endWaitOperationCompletion();

                }else{
                    broadcastRequested = true;
                    meterManager.startDiscovery(appManager.getIpAddress(), false, false);
                }
            }else if( operationCode == null ){
                // A null code is treated like a failed list request.
                requestMeters();
            }else{

                // Codes other than the four listed fall through without a new request, so that
                // failure simply ends this retry path.
                switch (operationCode) {
                    case H20_METERS_GET_INFO:
                        requestMeters();
                        break;
                    case H20_METERS_GET_CNTRS:
                        // Counters are requested again from the local manager with the ids saved
                        // by the last list reply.
                        meterManager.getMetersUses(ids);
                        break;
                    case H20_METERS_GET_ALARMS:
                        meterManager.getMetersAlarms();
                        break;
                    case GENERAL_DISCOVERY:
                        meterManager.startDiscovery(appManager.getIpAddress(), false, false);
                        break;
                }

            }
        }catch (IOException ie){
            // If sending the retry fails, the user is told only when nothing is shown yet;
            // otherwise the current list stays and no message appears.
            if (metersContainer == null || metersContainer.getH2OMeters() == null || metersContainer.getH2OMeters().size() == 0) {
                AppManager.getInstance().endWaitOperationCompletion();
                showSnackbarNoCdom(getResources().getString(R.string.operation_failed));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Call refresh from network

        updateOnSwipe = true;
        // Resetting this flag lets a new retry cycle use the discovery fallback again, even if an
        // earlier cycle already used it.
        broadcastRequested = false;
        requestMeters();
    }

    @Override
    public void onMeterAddedResponse() {

    }

    @Override
    public void onMeterEditedResponse() {
        // An edit changes the list, so it is fetched again, but only while this screen is visible.
        if (isResumed()) {
            requestMeters();
        }
    }

    @Override
    public void onHistoricalClick() {
        // The list is not refetched when returning from the history screen, and the cached data is
        // redrawn instead.
        AppManager.getInstance().waitOperationCompletion();
        updateMeters = false;
    }

    @Override
    public void onMeterAlarmsShow(RaiseOnH2OEventsAlarmsInterface listener) {
        AppManager.getInstance().waitOperationCompletion();
        // The listener goes into the static field, where onMetersGetAlarms finds it and sends the
        // alarm results to it.
        rhH2Olistener = listener;

        try {
            // Alarms are requested only in local mode; any exception is swallowed.
            if (!AppManager.isAppConnectedToServer()) {
                meterManager.getMetersAlarms();
            }
        }catch (Exception w){

        }finally {
            // The wait overlay ends as soon as the request is sent, not when the reply arrives.
            updateMeters = false;
            AppManager.getInstance().endWaitOperationCompletion();
        }

    }

    @Override
    public void onMeterOperationErrorResponse(RecivedPacketError err, OperationCode operationCode) {

        // Errors that arrive while the screen is not resumed only end the wait, with no retry and
        // no message.
        if (isResumed()){
            // CRC and no-Wi-Fi errors end the wait silently and are not retried.
            if ( err == RecivedPacketError.INVALID_CRC || err == RecivedPacketError.NO_WIFI){
                AppManager.getInstance().endWaitOperationCompletion();
                return;
            }

            if ( err == RecivedPacketError.END_MULTI_RESPONSE){
                    AppManager.getInstance().endWaitOperationCompletion();
                    showSnackbarNoCdom(getResources().getString(R.string.operation_failed));

            }else if (err == RecivedPacketError.UNKNOWN){
                AppManager.getInstance().endWaitOperationCompletion();
                String title = getResources().getString(R.string.attention);
                String messageString = getResources().getString(R.string.nack_command);
                appManager.showMessage(title, messageString, -1);
            }else if (err == RecivedPacketError.INVALID_PIN){
                AppManager.getInstance().endWaitOperationCompletion();
                showSnackbarNoCdom(AppManager.getInstance().getResources().getText(R.string.invalid_cpad_pin).toString());
            } else if (( operationCode == OperationCode.H20_METERS_SET_NEW_DEVICE || operationCode == OperationCode.H20_METERS_SET_UPDATE_DEVICE || operationCode == OperationCode.H20_METERS_SET_REMOVE_DEVICE) && err == RecivedPacketError.CONNECTION_TIMEOUT){
                AppManager.getInstance().endWaitOperationCompletion();
                showSnackbarNoCdom(getResources().getString(R.string.no_cpad_answer));
            }else if (( operationCode == OperationCode.H20_METERS_SET_NEW_DEVICE || operationCode == OperationCode.H20_METERS_SET_UPDATE_DEVICE || operationCode == OperationCode.H20_METERS_SET_REMOVE_DEVICE) && err == RecivedPacketError.NACK_ERROR){
                AppManager.getInstance().endWaitOperationCompletion();
                showSnackbarNoCdom(getResources().getString(R.string.nack_command));
            }else{
                retryCheck(operationCode);
            }

        }else{
            AppManager.getInstance().endWaitOperationCompletion();
        }
    }


    /**
     * Second link of the chain. It stores the container and the test flag, then asks for counters
     * for every meter id. For example, meters with ids 3 and 7 give ids {3, 7}.
     */
    @Override
    public void onMeterListRetrived(H2OMetersContainer container) {

        if (isResumed()) {
            this.metersContainer = container;
            ArrayList<H2OMeter> meters = container.getH2OMeters();

            isTestOn = container.isTestMode();

            if (meters != null && meters.size() > 0) {
                // In server mode the chain stops here: the list is drawn at once, without counters
                // or alarms.
                if (AppManager.isAppConnectedToServer()) {
                    stopSwipeRefresh();
                    AppManager.getInstance().endWaitOperationCompletion();
                    showData();
                    return;
                }

                ids = new int[meters.size()];
                for (int i = 0; i < meters.size(); i++) {
                    H2OMeter meter = meters.get(i);
                    ids[i] = meter.getId();
                }

                try {
                    // A list has arrived, so a later failure cycle may use discovery again.
                    broadcastRequested = false;
                    String info = "";
                    if (AppManager.isAppConnectedToServer()) {
                        info = "OPERATION: Request h2o uses (get counters)  - SEND COMMAND TO: " + "Server" +
                                " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
                        commandManagerServer.getMetersUses(ids);
                    }else{
                        info = "OPERATION: Request h2o uses (get counters)  - SEND COMMAND TO:" +
                                "" + " - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() +
                                " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
                        meterManager.getMetersUses(ids);
                    }
                    AppManager.getInstance().setLogParam("WATER USES OPERATION", info, 4);
                } catch (IOException e) {
                    // A send failure here only stops the spinner; the wait overlay is not ended on
                    // this path.
                    stopSwipeRefresh();
                } catch (Exception e) {
                    stopSwipeRefresh();
                }
            } else {
                // An empty or missing list ends the chain. The add button is shown when the local
                // mode and the meter limit allow it, and a short snackbar with yellow text says
                // there are no meters.
                stopSwipeRefresh();
                AppManager.getInstance().endWaitOperationCompletion();
                if (!AppManager.isAppConnectedToServer() && btnAddMeter != null
                        && (container.getH2OMeters() == null || container.getH2OMeters().size() < H2OMetersCommandManager.MAX_H20_METERS_AVAILABLE)) {
                    btnAddMeter.setVisible(true);
                }
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_meters), Snackbar.LENGTH_SHORT);

                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        }else{
            AppManager.getInstance().endWaitOperationCompletion();
        }
    }

    @Override
    public void onOperationErrorResponse(RecivedPacketError error, OperationCode operationCode) {
        if (isResumed()) {
            // Every error of this kind goes through the retry counter, whatever its type.
            retryCheck(operationCode);
        }
    }

    @Override
    public void onGeneralDiscoveryEnd() {

    }

    @Override
    public void onGeneralDiscoveryResponse(CPad cpad, boolean isUnknownCpad) {

        if (isResumed()) {
            // The manager is pointed at the device found by discovery, and the chain starts over
            // from the list request.
            meterManager.setNewCpad(cpad);
            requestMeters();
        }
    }

    @Override
    public void onGeneralWelcomeResponse() {

    }

    @Override
    public void onGetInfo485PowerBar(RecivedPacketResponse rpr, OperationCode oc) {

    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse rpr, OperationCode oc) {

    }

    @Override
    public void onWMBUSTestStarted() {
        if (isResumed()) {
            // The list is fetched again so the container reports test mode and updateTest can show
            // the panel.
            requestMeters();
        }
    }

    @Override
    public void onWMBUSTestEnd() {

    }

    @Override
    public void noNetworkConnection() {
        // The wait overlay is ended before the message so the message is not hidden behind it.
        AppManager.getInstance().endWaitOperationCompletion();
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse rpr, OperationCode oc) {

    }

    /**
     * Last link of the chain. While resumed, it toggles the alarms menu item, merges the alarms
     * into the meters, then either notifies the stored listener with null or rebuilds the list.
     * When not resumed, for example while the alarm screen is open, it merges the alarms and
     * passes the meter list to the listener.
     */
    @Override
    public void onMetersGetAlarms(MeterAlarmContainer container) {
        try {

            if (isResumed()) {

                if (container.isAlarmOn()){
                    alarmsOn = true;
                    // btnAlarms is set in onCreateOptionsMenu, so this expects the menu to have
                    // been created already.
                    btnAlarms.setVisible(alarmsOn);
                    btnAlarms.setEnabled(true);
                }else{
                    alarmsOn = false;
                    btnAlarms.setVisible(alarmsOn);
                }
                setH2OActiveAndPastAlarmMeter(container);

                if (rhH2Olistener != null ){
                    rhH2Olistener.onMeterGetHystoricalAlarms(null);
                }else{
                    showData();
                }

            }else{
                setH2OActiveAndPastAlarmMeter(container);
                if (rhH2Olistener != null ){
                    rhH2Olistener.onMeterGetHystoricalAlarms(metersContainer.getH2OMeters());
                }
            }

        }catch (Throwable t){
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.error), Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
        }finally {
            // This always runs: it ends the wait, stops the spinner, and through updateTest
            // schedules the next test poll while test mode is on.
            AppManager.getInstance().endWaitOperationCompletion();
            stopSwipeRefresh();
            updateTest();
        }
    }

    /**
     * For each meter, it clears the earlier active and past alarms, then attaches active alarms by
     * meter id and past alarms by serial number. For example, an active alarm with meter id 7 goes
     * only to the meter whose id is 7. It needs metersContainer to be set.
     */
    private void setH2OActiveAndPastAlarmMeter(MeterAlarmContainer container){

        if (container != null){
            for (H2OMeter m : metersContainer.getH2OMeters()){
                if (m.getAlarms() != null){
                    m.clearActiveAlarms();
                }


                if (m.getPastMeterAlarms() != null){
                    m.clearPastAlarm();
                }

                for (H2OActiveMeterAlarm alarm : container.getH20MeterActiveAlarms()){

                    if (m.getId() == alarm.getMeterId()){
                        m.setActiveAlarms(alarm);
                    }
                }
                if (container.getPastAlarms() != null) {
                    for (H2OPastMeterAlarm pastAlarm : container.getPastAlarms()) {
                        if (m.getSerialNumber() == pastAlarm.getSerialNumber()){
                            m.addPastAlarms(pastAlarm);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMeterUsesListRetrived(ArrayList<H2OMeterUse> uses) {

        if (isResumed()){
            // A null list does nothing, so neither the next request nor the end of the wait
            // follows.
            if (uses != null) {
                try {
                    // A meter with no matching entry keeps the counters it already had.
                    for (H2OMeter meter : metersContainer.getH2OMeters()) {

                        for (H2OMeterUse use : uses) {

                            if (meter.getId() == use.getMeterId()) {
                                meter.setUses(use);
                            }
                        }
                    }

                    String info = "";
                    if (AppManager.isAppConnectedToServer()) {
                        info = "OPERATION: Request h2o uses (get counters)  - SEND COMMAND TO: " + "Server" +
                                " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
                        // Third link of the chain: once the counters are merged, the alarms are
                        // requested from the manager that matches the connection mode.
                        commandManagerServer.getMetersAlarms();
                    }else{
                        info = "OPERATION: Request h2o uses (get counters)  - SEND COMMAND TO:" +
                                "" + " - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() +
                                " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
                        meterManager.getMetersAlarms();
                    }
                    AppManager.getInstance().setLogParam("WATER USES OPERATION", info, 4);

                } catch (Exception oe) {

                    // Any failure while merging or sending ends the chain, and its exception
                    // message is shown in a dialog.
                    stopSwipeRefresh();

                    AppManager.getInstance().endWaitOperationCompletion();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Eccezione");

                    builder.setMessage(oe.getMessage())
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }else{
            AppManager.getInstance().endWaitOperationCompletion();
        }
    }


    @Override
    public void onServerRequestFailure(RecivedPacketError errorResponse, OperationCode operation) {
        // The wait overlay is ended first, whether or not the screen is resumed.
        AppManager.getInstance().endWaitOperationCompletion();

        if (isResumed()) {
            String  messageString = "";
            // For the list, discovery or an unknown operation, a message appears only when no
            // meters are shown yet; any other operation shows the NACK message.
            if (operation == null || operation == OperationCode.H20_METERS_GET_INFO || operation == OperationCode.GENERAL_DISCOVERY) {
                if ( metersContainer == null || metersContainer.getH2OMeters() == null || metersContainer.getH2OMeters().size() == 0) {
                    messageString = getResources().getString(R.string.server_failed);
                }
            }else{
                messageString = getResources().getString(R.string.nack_command);
            }

            // An empty message shows no snackbar, but the log line below is still written, at
            // level 5.
            if (!messageString.equals("")){
                Snackbar snackbar = Snackbar.make(coordinatorLayout, messageString, Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();

                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                    }
                });
            }

            String logInfo = "CONTEXT: H2O Meter error = " + messageString + " - User interection enabled - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
            AppManager.getInstance().setLogParam("WATER USES OPERATION", logInfo, 5);
        }
    }

    @Override
    public void onServerResponseWithHistoricalData(String historyDate) {

    }

    /**
     * A new adapter is built on every call from the current meters, the test flag and the local
     * manager, and this fragment is registered for its three click callbacks. It needs
     * metersContainer to be set.
     */
    private void showData(){
        coordinatorLayout.setBackgroundColor(Color.WHITE);

        adapter = new WaterUsesAdapter(metersContainer.getH2OMeters(), getActivity(), isTestOn, meterManager);
        adapter.setOnMeterRemoveClickListener(this);
        adapter.setOnHistoricalClickListener(this);
        adapter.setOnMeterAlarmsShowClickListener(this);
        recyclerViewWaterUseDevices.setAdapter(adapter);

    }

    @Override
    public void onMeterRemove(H2OMeter meter) {
        try {
            // The result comes back through onMeterRemoved, which refetches the list; on an
            // IOException, the error is only printed.
            AppManager.getInstance().waitOperationCompletion();
            meterManager.removeDevice(meter);
        } catch (IOException e) {
            e.printStackTrace();
            //TODO: Gestire l'errore
        }
    }

    @Override
    public void onMeterRemoved() {

        if (isResumed()) {
            requestMeters();
        }
    }

    /**
     * With test mode on, it schedules the next poll, stops and disables the swipe, and shows the
     * elapsed and total times from the container in minutes. With it off, it cancels polling,
     * enables the swipe, and hides and clears the panel.
     */
    private void updateTest(){

        if (isTestOn){
            createTestUpdateTimeTask ();
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(false);
            if(layTest.getVisibility() == View.GONE){
                layTest.setVisibility(View.VISIBLE);
            }

            // This reads metersContainer, so it must have a list before test mode is shown.
            txtelapsedTestTimeValue.setText(metersContainer.getTestElapsedTime() + " min.");
            txtTotalTestTimeValue.setText(metersContainer.getTestTotalTime() + " min.");

        }else{
            stopTestTask();
            swipeLayout.setEnabled(true);
            if (layTest.getVisibility() == View.VISIBLE){
                layTest.setVisibility(View.GONE);

                txtelapsedTestTimeValue.setText("");
                txtTotalTestTimeValue.setText("");
            }
        }
        setTestButtonTitle();
    }

    @Override
    public void onPinCheckResponse(PinCheckState response) {

    }

    private void stopSwipeRefresh(){
        // Also clears the swipe flag, so the next requestMeters shows the wait overlay again.
        updateOnSwipe = false;
        swipeLayout.setRefreshing(false);
    }

    /**
     * Shows a long snackbar with yellow text; the callback added here does nothing on show or
     * dismiss.
     */
    private void showSnackbarNoCdom(String messageString){
        Snackbar snackbar = Snackbar.make(coordinatorLayout, messageString, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar snackbar) {
            }
        });
    }

    /**
     * Called from both onPrepareOptionsMenu and updateTest; it needs btnTest from
     * onCreateOptionsMenu.
     */
    private void setTestButtonTitle(){

        if (isTestOn){
            btnTest.setTitle(getString(R.string.stop_test));
        }else{
            btnTest.setTitle(getString(R.string.do_test));
        }
    }

    /**
     * Static, so it is shared by all instances. It is assigned only in onMeterAlarmsShow, and once
     * set, onMetersGetAlarms sends its results to it instead of redrawing.
     */
    public static RaiseOnH2OEventsAlarmsInterface rhH2Olistener;

    private void createTestUpdateTimeTask () {
        // Cancelling first keeps at most one poll pending, even though each alarm reply calls this
        // again.
        stopTestTask();
        startTestTask = new StartTest();
        startTestTask.execute();
    }

    private void stopTestTask(){
        if (startTestTask != null){
            // cancel(true) interrupts the sleep in doInBackground; the exception is caught there,
            // so no request is sent.
            startTestTask.cancel(true);
            startTestTask = null;
        }
    }

    /**
     * One-shot poll: it checks that it is not cancelled and that test mode is on, sleeps for the
     * interval, then runs requestMeters on this background thread. The check runs before the
     * sleep, so turning test mode off during the wait stops the request only through cancellation.
     */
    private class StartTest extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            try {
                if (!isCancelled() && isTestOn) {
                    Thread.sleep(TEST_UPDATE_INFO_INTERVAL_TIME);
                    requestMeters();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

}
