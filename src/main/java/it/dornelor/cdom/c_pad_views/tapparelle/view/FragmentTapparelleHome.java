/*
 * Shows the roller devices read through RtxManager in a swipe-to-refresh list and lets the user
 * add, remove or edit them. onCreateView builds the views and the manager; onResume and each swipe
 * register this fragment as the manager's listener and call requestRTX, which starts the app-wide
 * wait and asks for the list. The manager answers through onRtxGetResponse, which ends the wait,
 * compares device masks when not connected to the server, and installs a fresh RtxAdapter, or
 * through onRtxManagerError. A completed operation triggers a new refresh.
 */
package it.dornelor.cdom.c_pad_views.tapparelle.view;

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
import it.dornelor.cdom.c_pad_views.rtx.view.RtxAdapter;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.RtxApplication;

import java.io.IOException;

import org.json.JSONException;

public class FragmentTapparelleHome extends Fragment implements RtxManager.OnRtxManagerResponseListener, SwipeRefreshLayout.OnRefreshListener, RtxAdapter.OnRtxEditingClickListener {

    /**
     * Rebuilt on each response and given this fragment as its editing listener, so row actions
     * reach onRtxRemove and onRtxEdit.
     */
    private RtxAdapter adapter;
    /**
     * Stays null until the first response arrives, which is why the add button does nothing before
     * then.
     */
    private RtxContainer rtxContainer;

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerViewRx;
    private SwipeRefreshLayout swipeLayout;
    private AppManager appManager;
    private RtxManager rtxManager;
    private LinearLayout layTest;
    /**
     * Function passed to every manager call and count lookup in this fragment, fixed to roller.
     */
    RtxApplication idFunction = RtxApplication.ROLLER;
    private OnRtxEventsAlarmsInterface onRtxEventsAlarmsInterface;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppManager.getInstance();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.manage_tapparelle));
        View view = inflater.inflate(R.layout.fragment_devices, container, false);

        layTest = (LinearLayout) view.findViewById(R.id.layTestInfo);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayoutUses);
        recyclerViewRx = (RecyclerView) view.findViewById(R.id.lvList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewRx.setLayoutManager(linearLayoutManager);

        // Created here rather than in onCreate, so it exists by the time onResume uses it.
        rtxManager = new RtxManager(getActivity(), idFunction);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume because setRtxManager in
        // FragmentTapparelleSettingsOperation replaces the manager's listener with itself.
        rtxManager.setOnRtxManagerResponseListener(this);
        requestRTX();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.roller_home_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //quando siamo collegati a SC il pulsante di aggiunta deve scomparire
        if (AppManager.isAppConnectedToServer()) {
            menu.findItem(R.id.btnAddRtx).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.btnAddRtx:
                // The per-function counts passed to the add screen come from rtxContainer; before
                // a response has arrived the tap is consumed without effect.
                if (rtxContainer != null) {
                    appManager.openRtxOperation(DeviceOperation.ADD, null, rtxManager, idFunction, rtxContainer.GetNumOfRtxByRequiredFunction(idFunction));
                }
                return true;
            default:
                return false;
        }
    }

    private void requestRTX() {
        try {
            // Starts the app-wide wait that onRtxGetResponse or onRtxManagerError ends, and
            // empties the list from the previous answer before the new one is requested.
            AppManager.getInstance().waitOperationCompletion();
            if (rtxContainer != null && rtxContainer.getRtx() != null)
                rtxContainer.getRtx().clear();
            rtxManager.getRtx(1, idFunction);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Runs on a swipe and from onRtxCompleteOperation; the spinner is stopped by whichever
        // manager callback answers.
        rtxManager.setOnRtxManagerResponseListener(this);
        requestRTX();
    }

    private void stopSwipeRefresh() {
        swipeLayout.setRefreshing(false);
    }


    @Override
    public void onRtxManagerError(String message, int errCode) {
        // Ends the wait begun in requestRTX, onRtxRemove or onRtxEdit, and stops the spinner
        // before showing the message in yellow.
        AppManager.getInstance().endWaitOperationCompletion();
        stopSwipeRefresh();
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        final TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void onRtxGetResponse(RtxContainer rtxContainer) {
        this.rtxContainer = rtxContainer;
        // In locale si confronta la maschera dei dispositivi supportati dall'app con quella presente nella scheda.
        if (!AppManager.isAppConnectedToServer()) {
            int maxDevicesForRequiredRTX = 0;
            // Supported mask is the OR of two AppManager masks; when the first device is a roller,
            // the low part is swapped for the roller-specific mask.
            maxDevicesForRequiredRTX = AppManager.MSB_RTX_SUPPORTED_MASK | AppManager.LSB_RTX_SUPPORTED_MASK;

            int devicesMaskInBoard = 0;
            // Per i roller si usa la maschera dedicata ai roller
            if (rtxContainer.getRtx() != null && !rtxContainer.getRtx().isEmpty() && rtxContainer.getRtx().get(0).getDeviceType() == DeviceType.ROLLER) {
                maxDevicesForRequiredRTX = AppManager.MSB_RTX_SUPPORTED_MASK | AppManager.LSB_RTX_SUPPORTED_ROLLER_MASK;
            }
            // Bit i-1 of devicesMaskInBoard is set for each function index i from 1 up whose count
            // is positive; index 0 is skipped. Example: counts {x, 2, 0, 1} set bits 0 and 2,
            // giving mask 5.
            for (int i = 1; i < rtxContainer.GetNumOfRtxByRequiredFunction(idFunction).length; i++) {
                if (rtxContainer.GetNumOfRtxByRequiredFunction(idFunction)[i] > 0) {
                    devicesMaskInBoard |= (int) Math.pow(2, i - 1);
                }
            }
            AppManager.getInstance().endWaitOperationCompletion();
            // Masks are compared as plain numbers: a supported mask below the board's picks
            // need_update_app, one above picks need_update_cdom, and equal masks show no message.
            String text = (maxDevicesForRequiredRTX < devicesMaskInBoard) ? getString(R.string.need_update_app) : ((maxDevicesForRequiredRTX > devicesMaskInBoard) ? getString(R.string.need_update_cdom) : "");
            if (maxDevicesForRequiredRTX != devicesMaskInBoard) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_SHORT);
                final TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        }
        AppManager.getInstance().endWaitOperationCompletion();
        // An empty or null list still gets an adapter below, after a short no_roller_available
        // notice.
        if (rtxContainer.getRtx() == null || rtxContainer.getRtx().size() == 0) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_roller_available), Snackbar.LENGTH_SHORT);
            final TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.YELLOW);
            snackbar.show();
        }
        coordinatorLayout.setBackgroundColor(Color.WHITE);
        // A new adapter replaces the previous one on each response and is bound to this response's
        // list.
        adapter = new RtxAdapter(rtxContainer.getRtx(), getActivity(), rtxManager, idFunction, null);

        adapter.setOnRtxEditingClickListener(this);

        recyclerViewRx.setAdapter(adapter);
        stopSwipeRefresh();
    }

    @Override
    public void onGetGeneralGetPassword(Object object) {

    }

    @Override
    public void onRtxCompleteOperation() {
        // Reloads the list after the manager reports a completed operation.
        onRefresh();
    }

    @Override
    public void onRtxRemove(final Rtx rtx) {
        // Starts the wait before sending the removal; the listener is set again so the manager's
        // error or completion callback reaches this fragment.
        AppManager.getInstance().waitOperationCompletion();

        try {
            rtxManager.setOnRtxManagerResponseListener(this);
            rtxManager.removeRtx(rtx, idFunction);
        } catch (IOException e) {
        }
    }

    @Override
    public void onRtxEdit(Rtx rtx) {
        // Starts the wait and requests the password; the manager answers through
        // onGetGeneralGetPassword.
        AppManager.getInstance().waitOperationCompletion();
        rtxManager.GetGeneralGetPassword();
    }

    @Override
    public void onRtxGetAlarmsEnd() {

    }

    @Override
    public void onRtxReplace(Rtx rtx) {

    }
}
