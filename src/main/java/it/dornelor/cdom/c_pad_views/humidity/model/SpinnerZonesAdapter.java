/*
 * Binds a list of SpinnerItemState to spinner rows of a text and a checkbox, using the same
 * getCustomView for the closed spinner and its dropdown. Inflated rows are reused through a
 * ViewHolder kept in the view tag. Ticking a checkbox writes the selection back into the shared
 * list. The isFromView flag stops that write-back while a row is being bound. The checkbox of row
 * 0 is hidden.
 */
package it.dornelor.cdom.c_pad_views.humidity.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import it.dornelor.cdom.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerZonesAdapter extends ArrayAdapter<SpinnerItemState> {

    private ArrayList<SpinnerItemState> listState;
    private SpinnerZonesAdapter  myAdapter;
    /**
     * Is true only while getCustomView sets the checkbox from the model, so the listener ignores
     * that programmatic change.
     */
    private boolean isFromView = false;
    private class ViewHolder {
        private TextView mTextView;
        private CheckBox mCheckBox;
    }
    private Context mContext;
    public SpinnerZonesAdapter(Context context, int resource, List<SpinnerItemState> objects) {
        super(context, resource, objects);
        this.mContext = context;
        // The caller must pass an ArrayList, or this cast throws ClassCastException. Edits to the
        // items are visible to whoever owns that list.
        listState = (ArrayList<SpinnerItemState>) objects;
        this.myAdapter = this;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return  getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ViewHolder mViewHolder = null;
        if (mView == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(this.mContext);
            // The row is inflated with no parent, so layout params from the spinner are not
            // applied.
            mView = mLayoutInflater.inflate(R.layout.spinner_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mTextView = (TextView) mView.findViewById(R.id.txtItem);
            mViewHolder.mCheckBox = (CheckBox) mView.findViewById(R.id.chkItem);
            mView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) mView.getTag();
        }
        mViewHolder.mTextView.setText(listState.get(position).getTitle());

        // A recycled checkbox still carries the listener and tag from its previous row. For
        // example, when a view moves from position 2 to position 5, setChecked would fire with tag
        // 2 and write item 5's value into item 2. The flag blocks that write.
        isFromView = true;
        mViewHolder.mCheckBox.setChecked(listState.get(position).isSelected());
        isFromView = false;

        mViewHolder.mCheckBox.setEnabled(listState.get(position).isEnabled());
        // Row 0 keeps its text but never shows a checkbox.
        mViewHolder.mCheckBox.setVisibility(position == 0? View.INVISIBLE: View.VISIBLE);
        // The tag carries the current position, so the listener updates the right item even after
        // the view is reused.
        mViewHolder.mCheckBox.setTag(position);
        mViewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int getPosition = (Integer) compoundButton.getTag();
                if(!isFromView) {
                    listState.get(getPosition).setSelected(isChecked);
                }
            }
        });

        return mView;
    }

}
