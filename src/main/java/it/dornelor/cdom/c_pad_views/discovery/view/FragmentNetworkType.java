/*
 * Shows the list of connection modes and routes the user's choice. Mode 0 opens the Wi-Fi
 * selection screen; any other mode opens the network parameters form with an empty SSID and
 * protection.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;

public class FragmentNetworkType extends Fragment {

    private RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_network_type, container, false);

        list = rootView.findViewById(R.id.list);

        setupList();

        return rootView;
    }

    private void setupList() {
        // The adapter builds its own rows from the activity, so no data list is passed in.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        AdapterConnectionMode adapter = new AdapterConnectionMode(getActivity());
        adapter.setOnSelectClickListener(new AdapterConnectionMode.OnSelectClickListener() {
            @Override
            public void onSelectClick(int type) {
                // Only type 0 leads to Wi-Fi selection. Every other value opens the manual
                // parameters form with nothing pre-filled, which there selects spinner entry 0.
                if(type == 0) {
                    AppManager.getInstance().openSelectWifi();
                } else {
                    AppManager.getInstance().openNetworkParameters("", "");
                }
            }
        });
        list.setAdapter(adapter);
    }
}
