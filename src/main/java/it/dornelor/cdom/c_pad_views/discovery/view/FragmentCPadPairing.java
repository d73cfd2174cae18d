/*
 * Two-step pairing screen. Update swaps the not-connected layout for the connected one, and
 * Confirm asks AppManager to open the network type screen. The two layouts share no other state,
 * and Confirm works whether or not Update was pressed first.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;

public class FragmentCPadPairing extends Fragment implements View.OnClickListener {
    /**
     * Only the button handlers switch these layouts; the screen starts with whatever visibility
     * the layout file sets.
     */
    private LinearLayout layoutNotConnected;
    private LinearLayout layoutConnected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cpad_pairing, container, false);

        layoutNotConnected = (LinearLayout) rootView.findViewById(R.id.layoutNotConnected);
        layoutConnected = (LinearLayout) rootView.findViewById(R.id.layoutConnected);

        Button btnUpdate = (Button) rootView.findViewById(R.id.btnUpdate);
        Button btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        btnUpdate.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                // INVISIBLE keeps the space of the not-connected layout reserved, unlike GONE.
                layoutNotConnected.setVisibility(View.INVISIBLE);
                layoutConnected.setVisibility(View.VISIBLE);
                break;
            case R.id.btnConfirm:
                AppManager.getInstance().openNetworkType();
                break;
        }
    }
}
