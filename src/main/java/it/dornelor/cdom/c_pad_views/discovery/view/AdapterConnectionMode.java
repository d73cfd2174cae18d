/*
 * Lists three connection modes, automatic, manual and tethering, read from string resources in
 * that order. Each row's select button reports its position to the OnSelectClickListener, so
 * position 0 means automatic, 1 manual and 2 tethering. Reordering the array changes what callers
 * receive. The listener is used without a null check and must be set before a tap.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;

public class AdapterConnectionMode extends RecyclerView.Adapter<AdapterConnectionMode.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtName;
        protected Button btnSelect;

        public ViewHolder(View v) {
            super(v);
            txtName = v.findViewById(R.id.txtName);
            btnSelect = v.findViewById(R.id.btnSelect);
        }
    }

    /**
     * The constructor fills this with three entries, which gives getItemCount a value of 3.
     */
    String[] mode;
    private OnSelectClickListener onSelectClickListener;

    public interface OnSelectClickListener {
        void onSelectClick(int position);
    }

    public AdapterConnectionMode(Context ctx) {
        mode = new String[] {ctx.getString(R.string.mode_auto),
                ctx.getString(R.string.mode_manual),
                ctx.getString(R.string.mode_tethering)};
    }

    @Override
    public int getItemCount() {
        return mode.length;
    }

    @Override
    public AdapterConnectionMode.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent drops the XML root's layout params, so they are set by hand before the
        // holder is built.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_connection_mode, null);
        // set the view's layout parameters
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.txtName.setText(mode[position]);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, which is an index into mode.
                onSelectClickListener.onSelectClick(position);
            }
        };
        viewHolder.btnSelect.setOnClickListener(clickListener);
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }
}
