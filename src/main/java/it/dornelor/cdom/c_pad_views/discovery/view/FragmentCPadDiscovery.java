/*
 * Runs the search for CPad devices, keeps only the ones not already known, and lets the user pick
 * one to add or go to manual pairing. onCreateView binds the views and builds a DiscoveryManager
 * with this fragment as its listener. It loads the current user's stored devices from AppManager,
 * shows the searching layout, and starts discovery unless AppManager.closingDiscoveryGUI is set.
 * Each onDiscovering callback appends a new device to allFoundCpads, and onDiscoveryEnd switches
 * to the result layout and builds the list from that buffer. While the screen is created,
 * AppManager.isShowingFoundCDom is true; onStop sets it back to false.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.discovery.model.DiscoveryManager;
import it.dornelor.cdom.general_device.CPad;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentCPadDiscovery extends Fragment implements View.OnClickListener, DiscoveryManager.OnDiscoveryModelResponseListener {

    /**
     * Alternative screen states: setupView and showDefault make one of the searching or found
     * layouts visible and set the others to GONE.
     */
    private LinearLayout layoutSearching;
    private LinearLayout layoutNoCpadFound;
    private LinearLayout layoutCpadFound;
    private RecyclerView cpadList;
    private Button btnPair;
    private Button btnPair2;
    private DiscoveryManager discoverymodel;
    /**
     * Devices already stored for the current user; used only as the duplicate filter in
     * onDiscovering.
     */
    private List<CPad> allCurrentCpads;
    /**
     * Devices accepted during this discovery run; setupList hands this same list to the adapter
     * when discovery ends.
     */
    private List<CPad> allFoundCpads;
    /**
     * Selects which layout setupView shows: false gives the searching state, true gives the result
     * list.
     */
    private boolean discoveryEnd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cpad_discovery, container, false);
        // The host must be an AppCompatActivity with a support action bar, or the cast or the
        // setTitle call fails.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.discovery));

        layoutSearching = (LinearLayout) rootView.findViewById(R.id.layoutSearching);
        layoutNoCpadFound = (LinearLayout) rootView.findViewById(R.id.layoutNoCpadFound);
        layoutCpadFound = (LinearLayout) rootView.findViewById(R.id.layoutCpadFound);
        cpadList = (RecyclerView) rootView.findViewById(R.id.cpadList);
        btnPair = (Button) rootView.findViewById(R.id.btnPair);
        btnPair2 = (Button) rootView.findViewById(R.id.btnPair2);
        btnPair.setOnClickListener(this);
        btnPair2.setOnClickListener(this);
        allFoundCpads = new ArrayList<>();
        discoverymodel = new DiscoveryManager(getActivity());
        discoverymodel.setOnDiscoveryModelResponseListener(this);
        // With no stored username the known list is empty, so no discovered device can match a
        // stored serial number.
        String currentUsername = (String)AppManager.getSharedPreferences("Username", AppManager.SharedValueType.STRING_TYPE);
        if(currentUsername == null || currentUsername.equals("")) {
            allCurrentCpads = new ArrayList<>();
        } else {
            allCurrentCpads = AppManager.getInstance().getAllCdoms(currentUsername);
        }
        // Reset on each view creation so that a recreated view starts on the searching layout
        // rather than on an old result.
        discoveryEnd = false;
        setupView();
        try {
            // The flag suppresses discovery for only one view creation, because it is cleared
            // right after. FragmentCPadPairedList sets it before returning home.
            if(!AppManager.getInstance().closingDiscoveryGUI) {
                discoverymodel.startCPadDiscovery();
            }
        } catch (IOException e) {
            // A failure to start discovery is only printed; no layout change happens here.
            e.printStackTrace();
        }
        AppManager.getInstance().closingDiscoveryGUI = false;
        AppManager.getInstance().isShowingFoundCDom = true;

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the assignment at the end of onCreateView, so the flag is true only between
        // view creation and stop.
        AppManager.getInstance().isShowingFoundCDom = false;
    }

    private void setupView() {
        // Before the end, only the searching layout is visible; after it, the found layout is
        // shown and the list is built.
        if(!discoveryEnd) {
            layoutSearching.setVisibility(View.VISIBLE);
            layoutCpadFound.setVisibility(View.GONE);
            layoutNoCpadFound.setVisibility(View.GONE);
        } else {
            showDefault();
            setupList();
        }
    }

    private void showDefault() {
        layoutCpadFound.setVisibility(View.VISIBLE);
        layoutSearching.setVisibility(View.GONE);
        layoutNoCpadFound.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh adapter over allFoundCpads each time it is called, so the rows are whatever
     * had been accepted by then.
     */
    private void setupList() {
        String message = "Showing found CDOM";
        AppManager.getInstance().setLogParam("DISCOVERY OPERATION", message, 4);
        cpadList.setHasFixedSize(true);
        cpadList.setLayoutManager(new LinearLayoutManager(getActivity()));
        AdapterAddCPad adapter = new AdapterAddCPad(allFoundCpads);
        adapter.setOnAddClickListener(new AdapterAddCPad.OnAddClickListener() {
            @Override
            public void onAddClick(CPad cpad) {

                String message = "Choose CDOM with SN = " + String.valueOf(cpad.getSerialNumber() + "- CDOM IP = " + cpad.getIPaddress());
                AppManager.getInstance().setLogParam("DISCOVERY OPERATION", message, 4);

                // The chosen device is handed to AppManager to open the adding screen with an ADD
                // transaction.
                startAddCPadProcedure(cpad);
            }
        });
        cpadList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Both pairing buttons lead to the same manual pairing screen.
        switch (v.getId()) {
            case R.id.btnPair:
            case R.id.btnPair2:
                openCPadPairing();
                break;
        }
    }

    private void startAddCPadProcedure(CPad cpad) {
        AppManager.getInstance().openCPadAdding(cpad, AppManager.FragmentTransactionType.ADD);
    }

    private void openCPadPairing() {
        AppManager.getInstance().openCPadPairing(AppManager.FragmentTransactionType.ADD);
    }

    @Override
    public void onDiscovering(CPad cpad) {
        // Stored and already found devices are merged so that a discovered device is rejected if
        // it appears in either list.
        List<CPad> allCdoms = new ArrayList<>();
        allCdoms.addAll(allCurrentCpads);
        allCdoms.addAll(allFoundCpads);
        boolean yetInList = false;
        for(CPad item : allCdoms) {
            // && binds tighter than ||, so this reads (same serial and not removed) or discovered
            // serial == -1. Example: stored SN 42 marked removed, discovered SN 42 gives no match,
            // so it is added. A discovered SN of -1 is discarded only when the merged list has at
            // least one item for the loop to visit.
            if(item.getSerialNumber() == cpad.getSerialNumber() && !item.isRemoved() || cpad.getSerialNumber() == -1) {
                yetInList = true;
                break;
            }
        }

        String message = "CDOM IP = " + cpad.getIPaddress() + " - CDOM SN = " +
                cpad.getSerialNumber() + " STATUS = " + (yetInList ? "DISCARDED yet in list" : "ADEDD in list");
        AppManager.getInstance().setLogParam("DISCOVERY OPERATION", message, 4);

        // Only devices that passed the check reach the list that setupList later shows.
        if(!yetInList) {
            allFoundCpads.add(cpad);
        }
    }

    @Override
    public void onDiscoveryEnd() {
        // The flag must be set before setupView so that it takes the branch that builds the list.
        discoveryEnd = true;
        setupView();
        showDefault();
    }

    @Override
    public void onDiscoveryError(String message) {
        // Shows the result layout without calling setupList, so the list keeps whatever adapter it
        // had, if any.
        showDefault();
    }

    /**
     * The pin check callbacks of DiscoveryManager do nothing on this screen.
     */
    @Override
    public void onPinCheckEndWithYes(String mac) {

    }

    @Override
    public void onPinCheckEndWithNo(String message) {

    }

    @Override
    public void onPinCheckEndDisabled(String message) {

    }

    @Override
    public void onPinCheckTimeOut(String message) {

    }

    @Override
    public void onPinCheckWaiting(String message) {

    }
}
