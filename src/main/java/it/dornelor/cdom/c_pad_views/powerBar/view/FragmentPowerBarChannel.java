/*
 * Shows the system's zones for one channel as a vertical list in a RecyclerView, through a
 * SelectZoneAdapter built from the zone list and the channel. A host supplies them with SetZones
 * and SetChannel. Both are read only when the view is created, so they must be set before
 * onCreateView runs, and later changes do not reach an adapter that already exists. The fragment
 * asks for the options menu but adds nothing to it.
 */
package it.dornelor.cdom.c_pad_views.powerBar.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.view.SelectZoneAdapter;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;

import java.util.ArrayList;
import java.util.List;

public class FragmentPowerBarChannel extends Fragment
{
    private SelectZoneAdapter   adapter;
    private RecyclerView        recyclerViewZones;
    private CoordinatorLayout   cdlPowerBarChannel;

    private int                 idSelectedZone =  -1;                   //Currently selected zone
    private List<ThermoZone>    zones;                                  //List of available zones
    public  ArrayList<Channel>  tmpAssociatedChannelsList = null;
    public  Channel             selectedChannel;
    View                        rootView = null;

    public FragmentPowerBarChannel()
    {

    }

    public void SetZones  (List<ThermoZone> zones)
    {
        this.zones = zones;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without attaching it to container, because the fragment framework
        // attaches the returned view itself.
        rootView             = inflater.inflate(R.layout.fragment_power_bar_channel, container, false);
        cdlPowerBarChannel   = (CoordinatorLayout)rootView.findViewById(R.id.cdl_power_bar_channel);
        recyclerViewZones    = (RecyclerView)rootView.findViewById(R.id.listOfZones);
        LinearLayoutManager mLinearLayoutManager =
                new LinearLayoutManager(getActivity());
        recyclerViewZones.setLayoutManager(mLinearLayoutManager);

        // The RecyclerView gets its layout manager before the adapter is set. Each view creation
        // builds a fresh adapter from the current zones and selectedChannel.
        SetSelectZoneAdapter();
        return rootView;
    }

    private void SetSelectZoneAdapter()
    {
        // The third argument is passed as false. If SetZones or SetChannel was never called, zones
        // and selectedChannel reach the adapter as null.
        adapter = new SelectZoneAdapter(zones,getActivity(),false, selectedChannel);
        recyclerViewZones.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
    }

    public void SetChannel(Channel selectedChannel)
    {
        this.selectedChannel = selectedChannel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    }

@Override
public void onPrepareOptionsMenu(Menu menu) {
}




}
