/*
 * Lists Wi-Fi scan results with the SSID, a lock icon for protected networks and one of four
 * signal icons chosen from the RSSI level. The select button passes the row position to
 * OnSelectClickListener. The caller can turn that position back into its ScanResult through
 * getNetworkInfo. The list is kept by reference, so its indices must stay in step with the
 * positions handed out.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;

import java.util.List;

public class AdapterSelectWifi extends RecyclerView.Adapter<AdapterSelectWifi.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtName;
        protected Button btnSelect;
        protected ImageView imgPassword;
        protected ImageView imgSignal;

        public ViewHolder(View v) {
            super(v);
            txtName = v.findViewById(R.id.txtName);
            btnSelect = v.findViewById(R.id.btnSelect);
            imgPassword = v.findViewById(R.id.imgPassword);
            imgSignal = v.findViewById(R.id.imgSignal);
        }
    }

    private OnSelectClickListener onSelectClickListener;
    private List<ScanResult> scanResults;

    public interface OnSelectClickListener {
        void onSelectClick(int position);
    }

    public AdapterSelectWifi(List<ScanResult> scanResults) {
        this.scanResults = scanResults;
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    @Override
    public AdapterSelectWifi.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent drops the XML root's layout params, hence the explicit MATCH_PARENT and
        // WRAP_CONTENT below.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_wifi, null);
        // set the view's layout parameters
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.txtName.setText(scanResults.get(position).SSID);

        // password
        if (hasPassword(scanResults.get(position).capabilities)) {
            viewHolder.imgPassword.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgPassword.setVisibility(View.INVISIBLE);
        }

        // signal
        if (scanResults.get(position).level > -66)  {
            viewHolder.imgSignal.setImageResource(R.drawable.wifi_3);
        } else if (-71 < scanResults.get(position).level && scanResults.get(position).level <= -66) {
            viewHolder.imgSignal.setImageResource(R.drawable.wifi_2);
        } else if (-76 < scanResults.get(position).level && scanResults.get(position).level <= -71) {
            viewHolder.imgSignal.setImageResource(R.drawable.wifi_1);
        } else {
            viewHolder.imgSignal.setImageResource(R.drawable.wifi_0);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectClickListener.onSelectClick(position);
            }
        };
        viewHolder.btnSelect.setOnClickListener(clickListener);
    }

    private boolean hasPassword(String capabilities) {
        // Matches by substring, so "[WPA2-PSK-CCMP][ESS]" counts as protected and "[ESS]" alone as
        // open.
        return capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("EAP");
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    /**
     * Turns a position from onSelectClick back into its scan result. It indexes the same list the
     * rows were bound from.
     */
    public ScanResult getNetworkInfo(int position) {
        return scanResults.get(position);
    }
}
