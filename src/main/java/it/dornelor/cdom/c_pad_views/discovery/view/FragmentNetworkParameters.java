/*
 * Pre-fills a Wi-Fi network form from the fragment arguments: the SSID goes into the text field,
 * and the protection string chooses a spinner entry. The password field is bound but not filled.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;

public class FragmentNetworkParameters extends Fragment {

    private EditText edtSSID;
    private Spinner spinnerProtection;
    private EditText edtPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_network_parameters, container, false);

        edtSSID = rootView.findViewById(R.id.edtSSID);
        spinnerProtection = rootView.findViewById(R.id.spinnerProtection);
        edtPassword = rootView.findViewById(R.id.edtPassword);

        // A missing key falls back to an empty string, but the arguments bundle itself must be set
        // or this call fails.
        edtSSID.setText(getArguments().getString("SSID", ""));
        selectProtection(getArguments().getString("Protection", ""));

        return rootView;
    }

    private void selectProtection(String protection) {
        // Matching is by substring, and the index follows the spinner's entry order. Example:
        // "WPA2-PSK" contains "WPA" and selects 2; "WEP" selects 1; "" or "OPEN" selects 0.
        if(protection.contains("WPA") || protection.contains("WPA2")) {
            spinnerProtection.setSelection(2);
        } else if(protection.contains("WEP")) {
            spinnerProtection.setSelection(1);
        } else {
            spinnerProtection.setSelection(0);
        }
    }
}
