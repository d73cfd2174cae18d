package it.dornelor.cdom.c_pad_views.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.tools.OperationTime;

import java.util.ArrayList;

public class OperationExecutionTimeAdapter extends RecyclerView.Adapter<OperationExecutionTimeAdapter.ViewHolder> {

    private ArrayList<OperationTime> mDataset;

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView txtCommandType;

        public TextView txtTime;

        public ViewHolder(View v) {
            super(v);

            this.txtCommandType = (TextView) v.findViewById(R.id.txtOperationType);

            this.txtTime = (TextView) v.findViewById(R.id.txtTime);

        }
    }

    private Context ctx;

    // Provide a suitable constructor (depends on the kind of dataset)
    public OperationExecutionTimeAdapter(ArrayList<OperationTime> myDataset, Context ctx) {
        mDataset = myDataset;

        this.ctx = ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public OperationExecutionTimeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = (View) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_time, parent, false);


        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(OperationExecutionTimeAdapter.ViewHolder holder, final int position) {


        final OperationTime ope = mDataset.get(position);

        String valueAt = ctx.getResources().getString(R.string.value_at);

        holder.txtCommandType.setText(ope.getName());
        holder.txtTime.setText(String.valueOf(ope.getTime()) + " sec.");

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
