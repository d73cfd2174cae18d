/*
 * Shows the RTX devices for one application function in a swipe-refreshable list, loading them
 * through an RtxManager built for that function. The function has to be set before onCreateView,
 * because the manager is created there with it. onResume and swipe refresh both register this
 * fragment as the manager's listener and call requestRTX, which starts the AppManager wait state
 * and asks for the data. The manager answers through onRtxGetResponse or onRtxManagerError, and
 * each ends the wait and stops the spinner. A fresh RtxAdapter is built on every response, and its
 * edit and remove callbacks lead back into the manager, with a completed operation reloading the
 * list.
 */
package it.dornelor.cdom.c_pad_views.rtx.view;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.OnRtxEventsAlarmsInterface;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.RtxApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FragmentManageRtx extends Fragment  implements RtxManager.OnRtxManagerResponseListener, SwipeRefreshLayout.OnRefreshListener,  RtxAdapter.OnRtxEditingClickListener{

    private AppManager appManager;

    /**
     * Also copies the zones from the container; they go to every adapter built in
     * onRtxGetResponse, and without this call the adapter gets the initial empty list.
     */
    public void setIdFunction(RtxApplication idFunction, ThermoZonesContainer zonesContainer) {
        this.idFunction = idFunction;
        this.zones = zonesContainer.getZones();
    }

    public void setIdFunction(RtxApplication idFunction) {
        this.idFunction = idFunction;
    }

    /**
     * Read only in onCreateView and handed to the new RtxManager there, so a change made after the
     * view exists does not reach that manager.
     */
    RtxApplication idFunction;


    private int zoneId;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerViewRx;
    private TextView txtelapsedTestTimeValue;
    private TextView txtTotalTestTimeValue;
    private OnRtxEventsAlarmsInterface onRtxEventsAlarmsInterface;

    private CoordinatorLayout coordinatorLayout;
    private List<ThermoZone> zones = new ArrayList<>();

    private RtxManager rtxManager;
    private LinearLayout layTest;

    private RtxAdapter adapter;

    /**
     * Null until the first response arrives; until then the add menu action does nothing.
     */
    private RtxContainer rtxContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppManager.getInstance();
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.manage_rtx_2));

        View root = inflater.inflate(R.layout.fragment_devices, container, false);
        layTest = root.findViewById(R.id.layTestInfo);

        txtelapsedTestTimeValue = root.findViewById(R.id.txtElapsedTimeValue);
        txtTotalTestTimeValue = root.findViewById(R.id.txtTotalTimeValue);

        swipeLayout = root.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);

        coordinatorLayout = root.findViewById(R.id.coordinatorLayoutUses);



        recyclerViewRx = root.findViewById(R.id.lvList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewRx.setLayoutManager(linearLayoutManager);

        // A new manager is made on every view creation, so onResume relies on the view having been
        // created first.
        rtxManager = new RtxManager(getActivity(), idFunction);


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on every resume before requesting, so responses always come
        // back to this instance.
        rtxManager.setOnRtxManagerResponseListener(this);
        requestRTX();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.rtx_home_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Adding an RTX is offered only when the app is not connected to the server.
        if (AppManager.getInstance().isAppConnectedToServer()){
            menu.findItem(R.id.btnAddRtx).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.btnAddRtx:
                if (rtxContainer != null) {
                    // Passes the per-type RTX counts for this function, the same array the version
                    // check in onRtxGetResponse reads.
                    appManager.openRtxOperation(DeviceOperation.ADD, null, rtxManager, idFunction, rtxContainer.GetNumOfRtxByRequiredFunction(idFunction));
                }
                return true;

        }

        return false;

    }


    public void setZoneId(int id) {
        zoneId = id;
    }


    private void requestRTX() {

        try {
            // Starts the wait state, which onRtxGetResponse or onRtxManagerError ends when the
            // manager answers.
            AppManager.getInstance().waitOperationCompletion();
            // Empties the list still held by the current adapter before new data is asked for.
            if (rtxContainer!=null && rtxContainer.getRtx()!=null) rtxContainer.getRtx().clear();
            rtxManager.getRtx(1, idFunction);


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onRefresh() {

        rtxManager.setOnRtxManagerResponseListener(this);

        requestRTX();

    }



    private void stopSwipeRefresh() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onRtxManagerError(String msg, int code) {
        AppManager.getInstance().endWaitOperationCompletion();
        stopSwipeRefresh();
        Snackbar sb = Snackbar.make(coordinatorLayout,msg, Snackbar.LENGTH_LONG);
        View sbView = sb.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        sb.show();
    }


    @Override
    public void onRtxGetResponse(RtxContainer rtxContainer) {
        this.rtxContainer = rtxContainer;

        // The app/unit compatibility check runs only when not connected to the server.
        if (!AppManager.getInstance().isAppConnectedToServer()){
            int minValToCompare = 0;
            int maxValToCompare = 0;

            if (idFunction==RtxApplication.THERMOREGULATION){
                // Sets the expected mask for thermoregulation or dehumidification; for any other
                // function it stays 0, so any type the unit reports counts as newer than the app.
                minValToCompare = AppManager.MSB_RTX_SUPPORTED_MASK |  AppManager.LSB_RTX_SUPPORTED_MASK;
            }else if (idFunction==RtxApplication.DEHUMIDIFICATION){
                minValToCompare = AppManager.MSB_RTX_SUPPORTED_MASK |  AppManager.LSB_RTX_SUPPORTED_MASK_DEUM;
            }

            // Bitmask of the RTX types reported by the unit, compared against the mask the app supports
            for (int i=1; i<rtxContainer.GetNumOfRtxByRequiredFunction(idFunction).length; i++){
                if (rtxContainer.GetNumOfRtxByRequiredFunction(idFunction)[i]>0){
                    // Bit i-1 is set for each slot i from 1 that has a nonzero count; slot 0 is
                    // skipped. Counts [x, 2, 0, 1] give 2^0 + 2^2 = 5.
                    maxValToCompare = (int) (maxValToCompare + Math.pow(2, (i-1)));
                }
            }

            AppManager.getInstance().endWaitOperationCompletion();

            String msg = "";
            // The masks are compared as plain numbers, not bit by bit: a larger unit value asks
            // for an app update, a smaller one asks for a unit update, and equal values show
            // nothing.
            if (minValToCompare<maxValToCompare) msg = getString(R.string.need_update_app);
            else if (minValToCompare>maxValToCompare) msg = getString(R.string.need_update_cdom);

            if (minValToCompare!=maxValToCompare) {
                Snackbar sb = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_SHORT);
                View sbView = sb.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                sb.show();
            }

        }

        appManager.endWaitOperationCompletion();

        // The warning for an empty or null list is only shown; the adapter below is still built
        // with that list.
        if(rtxContainer.getRtx()==null || rtxContainer.getRtx().size()==0) {
            Snackbar sb = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_rtx_available), Snackbar.LENGTH_SHORT);
            View sbView = sb.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            sb.show();
        }
        coordinatorLayout.setBackgroundColor(Color.WHITE);

        // Replacing the adapter on each response rebinds the edit and remove callbacks to this
        // fragment.
        adapter = new RtxAdapter(rtxContainer.getRtx(), getActivity(), rtxManager, idFunction,zones);
        adapter.setOnRtxEditingClickListener(this);

        recyclerViewRx.setAdapter(adapter);


        stopSwipeRefresh();


    }




    @Override
    public void onRtxEdit(Rtx currentRtx) {
        // Starts the wait and asks the manager for the general password.
        appManager.waitOperationCompletion();
        rtxManager.GetGeneralGetPassword();
    }

    @Override
    public void onGetGeneralGetPassword(Object object) {

    }

    @Override
    public void onRtxGetAlarmsEnd() {

    }

    @Override
    public void onRtxCompleteOperation() {
        // After any finished operation, the list is reloaded through the same path as a swipe
        // refresh.
        onRefresh();
    }

    @Override
    public void onRtxRemove(Rtx currentRtx) {
        // Starts the wait and re-registers this fragment before the removal, so the manager's
        // answer ends the wait here.
        appManager.waitOperationCompletion();
        try {
            rtxManager.setOnRtxManagerResponseListener(this);
            rtxManager.removeRtx(currentRtx, idFunction);
        } catch (IOException e) {
        }
    }

    @Override
    public void onRtxReplace(Rtx currentRtx) {

    }
}
