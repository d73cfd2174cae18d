/*
 * Shows the paired CPad devices sorted by serial number, with name, serial and a "new" tag. The
 * CPad whose serial matches AppManager's current CDom is drawn in bold. A row tap goes straight to
 * the listener's onIntemClick. The option button opens a popup menu whose edit-name and delete
 * entries go through dialogs before calling onModifyCpadAliasClick or onDeleteCpadClick. Edit-name
 * is refused when the CPad's pin code is zero or less, and a snackbar anchored on layRowCpadPaired
 * says so. The listener is called without a null check, so setListener must come first.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.general_device.CPad;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterCPadPairedList extends RecyclerView.Adapter<AdapterCPadPairedList.ViewHolder> {

    /**
     * Non-static so its click handler can write the adapter's layRowCpadPaired field and call
     * openCPadOptionsMenu.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout layRowCpadPaired;
        protected TextView txtName;
        protected TextView txtSerial;
        protected TextView txtNewCpad;
        protected ImageButton btnOption;

        public ViewHolder(View v) {
            super(v);
            layRowCpadPaired = v.findViewById(R.id.layRowCpadPaired);
            txtName = v.findViewById(R.id.txtName);
            txtSerial = v.findViewById(R.id.txtSerial);
            txtNewCpad = v.findViewById(R.id.txtnewCpad);
            btnOption = v.findViewById(R.id.btnCpadOption);

            btnOption.setOnClickListener(v1 -> {
                // Read at tap time rather than bind time, so the menu acts on the row's current
                // position.
                int currentPosition = getLayoutPosition();
                // Points the snackbar anchor at this row before the menu can need it.
                AdapterCPadPairedList.this.layRowCpadPaired = layRowCpadPaired;
                openCPadOptionsMenu(v1, currentPosition);
            });
        }
    }

    private OnAdapterCPadPairedListClickListener listener;
    public void setListener(OnAdapterCPadPairedListClickListener listener) { this.listener = listener; }

    private List<CPad> cPadList;
    private Context ctx;
    /**
     * Overwritten by every created row and by the row whose option button was last tapped, so it
     * holds the layout of that tapped row. showSnackbarNoCdom anchors on it.
     */
    private LinearLayout layRowCpadPaired;

    public AdapterCPadPairedList(List<CPad> cPadList, Context ctx) {
        this.cPadList = cPadList;

        // ordering by serial number
        Collections.sort(this.cPadList, new Comparator<CPad>() {
            @Override
            public int compare(CPad cpad1, CPad cpad2) {
                // Same ascending numeric order as the add list. The caller's list is sorted in
                // place, so its indices match the rows shown and the positions used by the menu.
                return (Integer.valueOf(cpad1.getSerialNumber())).compareTo(Integer.valueOf(cpad2.getSerialNumber()));
            }
        });

        this.ctx = ctx;
    }

    @Override
    public int getItemCount() {
        return cPadList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent drops the XML root's layout params, so width and height are set explicitly
        // below.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_cpad_paired, null);
        // set the view's layout parameters
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        layRowCpadPaired = v.findViewById(R.id.layRowCpadPaired);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CPad currentCPad = cPadList.get(position);

        viewHolder.txtName.setText(currentCPad.getName());

        String logDetails = "Showing CDOM named " + currentCPad.getName() + " - SN = " + currentCPad.getSerialNumber() + " - CDOM IP " + currentCPad.getIPaddress();

        // A new listener is set on each bind, capturing this row's CPad, so a recycled holder does
        // not keep the previous item's handler.
        viewHolder.layRowCpadPaired.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onIntemClick(currentCPad);
            }
        });

        // "new" tag and logging
        if (currentCPad.isNew()) {
            // Both branches set visibility because a recycled holder keeps its last state.
            // INVISIBLE keeps the tag's space, so the row layout does not shift.
            viewHolder.txtNewCpad.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtNewCpad.setVisibility(View.INVISIBLE);
        }
        logDetails += " - Is a new CDOM = " + (currentCPad.isNew() ? "Yes" : "No");

        // "selected" cdom logging and makes it bold
        if (currentCPad.getSerialNumber() == AppManager.getInstance().getCurrentCDom().getSerialNumber()) {
            viewHolder.txtName.setTypeface(null, Typeface.BOLD);
            viewHolder.txtSerial.setTypeface(null, Typeface.BOLD);
            logDetails += " - Is selected CDOM = Yes";
        } else {
            viewHolder.txtName.setTypeface(null, Typeface.NORMAL);
            viewHolder.txtSerial.setTypeface(null, Typeface.NORMAL);
            logDetails += " - Is selected CDOM = No";
        }
        // One log entry per bind, carrying name, serial, IP and the new and selected flags.
        AppManager.getInstance().setLogParam("GENERAL OPERATION", logDetails, Log.INFO);

        viewHolder.txtSerial.setText("SN: " + currentCPad.getSerialNumber());
    }

    /**
     * layoutPosition is the position read when the option button was tapped, and every menu action
     * indexes cPadList with it.
     */
    private void openCPadOptionsMenu(View view, final int layoutPosition) {
        PopupMenu popup = new PopupMenu(ctx, view);

        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.cpad_list_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.btnEditName) {

                // Edit-name needs a pin code above zero. For example, a pin of 0 shows the
                // insert_pin message and opens no dialog. The size check keeps get() from being
                // called on an empty list.
                if (cPadList.size() > 0 &&
                        cPadList.get(layoutPosition).getPinCode() <= 0) {
                    showSnackbarNoCdom(AppManager.getInstance().getResources().getString(R.string.insert_pin));
                    return false;
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                    alert.setTitle("Inserisci il nome");

                    // Set an EditText view to get user input
                    final EditText input = new EditText(ctx);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    alert.setView(input);

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String value = input.getText().toString();
                            //save name
                            cPadList.get(layoutPosition).setName(value);
                            listener.onModifyCpadAliasClick(cPadList.get(layoutPosition));
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }
            } else if (id == R.id.btnDelete) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

                String title = ctx.getResources().getString(R.string.attention);
                String body = ctx.getResources().getString(R.string.confirm_cpad_remove);
                String yesBtn = ctx.getResources().getString(R.string.yes);

                alert.setTitle(title);
                // The dialog cannot be cancelled, so only Yes or No closes it. Yes passes the CPad
                // to onDeleteCpadClick; the adapter itself neither removes the entry nor refreshes
                // the list.
                alert.setMessage(body)
                        .setCancelable(false)
                        .setPositiveButton(yesBtn, (dialog, id1) -> listener.onDeleteCpadClick(cPadList.get(layoutPosition)))
                        .setNegativeButton("No", (dialog, id1) -> dialog.cancel());

                AlertDialog confirmDialog = alert.create();
                confirmDialog.show();
            }
            return false;
        });

        popup.show();
    }

    private void showSnackbarNoCdom(String msg) {
        // Created with the operation_failed text, which is then replaced by msg in the snackbar's
        // own TextView and drawn yellow. The anchor is whichever row layRowCpadPaired last held.
        Snackbar snackbar = Snackbar.make(layRowCpadPaired, R.string.operation_failed, Snackbar.LENGTH_LONG);

        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setText(msg);
        tv.setTextColor(Color.YELLOW);

        snackbar.show();

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar snackbar) {
            }
        });
    }

    public interface OnAdapterCPadPairedListClickListener {
        void onIntemClick(CPad cpad);
        void onModifyCpadAliasClick(CPad cpad);
        void onDeleteCpadClick(CPad cpad);
    }
}
