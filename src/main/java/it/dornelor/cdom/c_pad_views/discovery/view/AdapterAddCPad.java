/*
 * Shows discovered CPad devices in a list, each row with its serial number and an add button,
 * sorted by serial when the adapter is built. The constructor sorts the caller's list in place,
 * because it keeps that same list object. Binding a row also writes an INFO log entry through
 * AppManager. A button tap hands that row's CPad to the OnAddClickListener, which is used without
 * a null check, so setOnAddClickListener must be called before any tap.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.general_device.CPad;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterAddCPad extends RecyclerView.Adapter<AdapterAddCPad.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtSerial;
        protected Button btnAddCPad;

        public ViewHolder(View v) {
            super(v);
            txtSerial = v.findViewById(R.id.txtSerial);
            btnAddCPad = v.findViewById(R.id.btnAddCPad);
        }
    }

    private OnAddClickListener onAddClickListener;
    private List<CPad> cPadList;

    public AdapterAddCPad(List<CPad> cPadList) {
        this.cPadList = cPadList;

        // ordering by serial number
        Collections.sort(this.cPadList, new Comparator<CPad>() {
            @Override
            public int compare(CPad cpad1, CPad cpad2) {
                // Orders ascending by the Integer value of each serial number, so serial 9 sorts
                // before 10.
                return (Integer.valueOf(cpad1.getSerialNumber())).compareTo(Integer.valueOf(cpad2.getSerialNumber()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return cPadList.size();
    }

    @Override
    public AdapterAddCPad.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent leaves the row with no layout params from its XML root.
        // That is why they are set by hand below, to fill the width and wrap the height.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_add_cpad, null);
        // set the view's layout parameters
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CPad currentPad = cPadList.get(position);

        viewHolder.txtSerial.setText("SN: " + currentPad.getSerialNumber());
        // This is logged on every bind, so scrolling back to a row logs it again. The IP comes
        // from AppManager's current CDom, not from the row's CPad.
        String logDetails = "Showing CDOM with SN = " + currentPad.getSerialNumber() + " - CDOM IP " + AppManager.getInstance().getCurrentCDom().getIPaddress();
        AppManager.getInstance().setLogParam("DISCOVERY OPERATION", logDetails, Log.INFO);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the CPad by the position captured when the row was bound.
                onAddClickListener.onAddClick(cPadList.get(position));
            }
        };
        viewHolder.btnAddCPad.setOnClickListener(clickListener);
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    public interface OnAddClickListener {
        void onAddClick(CPad cpad);
    }
}
