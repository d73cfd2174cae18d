/*
 * Shows a water meter's usage history as a bar chart, with a day view and a month view switched by
 * two tab buttons. onCreateView labels the buttons from the meter's available day and month counts
 * and disables a button that would have no bars. It then builds the chart once in configureGraph,
 * forces landscape, and fills the bars through setGraphValue; onDetach returns the activity to
 * portrait. setGraphValue rebuilds bars, axis bounds and date labels for the current graphType,
 * and runs again after every tab click and bar tap. The tapped bar is kept in columnTapped and the
 * per-bar replacement flags in replaces, and the color callback reads both on each draw. setMeter
 * must be called before the view is created, because onCreateView reads the meter directly.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.view;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.ValueDependentColor;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeterUse;
import it.dornelor.cdom.command_manager.H2OMetersCommandManager;
import it.dornelor.cdom.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class WaterUsesGraphFragment extends Fragment implements View.OnClickListener{

    /**
     * Meter whose uses are charted; newInstance does not set it, so callers must use setMeter
     * before the view is built.
     */
    private H2OMeter meter;
    private TextView txtUsesValue;
    private TextView txtDate;

    private GraphView graph;
    private LineGraphSeries<DataPoint> lineSeries;
    private BarGraphSeries<DataPoint> barSeries;

    private Button btnDays;
    private Button btnMonths;

    /**
     * Bottom-axis labels, one per slot from 0 to nrValue+1; the first and last stay blank so the
     * bars at x=1..nrValue sit between empty margins.
     */
    private String[] xValues;

    /**
     * Per-bar flags where 1 marks a meter replacement; bar x maps to index x-1, and setGraphValue
     * swaps in the day or month list.
     */
    private ArrayList<Integer> replaces;

    private final int GRAPH_DAYS = 0;
    private final int GRAPH_MONTHS = 1;
    /**
     * Zero-based index of the highlighted bar, or -1 for none; every tab switch resets it.
     */
    private int columnTapped = -1;

    /**
     * Selected view, GRAPH_DAYS or GRAPH_MONTHS; the chart opens on days.
     */
    private int graphType = 0;

    public static WaterUsesGraphFragment newInstance(H2OMeter meter) {
        WaterUsesGraphFragment w = new WaterUsesGraphFragment();
        return w;
    }

    public WaterUsesGraphFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asking for an options menu makes onPrepareOptionsMenu run for this fragment, which then
        // empties the menu.
        getActivity().invalidateOptionsMenu();
        this.setHasOptionsMenu(true);
    }

    /**
     * Restores portrait, undoing the landscape lock that onCreateView sets.
     */
    @Override
    public void onDetach(){
        super.onDetach();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_uses_graph, container, false);

        String last = getActivity().getResources().getString(R.string.last);
        String days = getActivity().getResources().getString(R.string.days);
        String months = getActivity().getResources().getString(R.string.months);
        H2OMeterUse use = meter.getUses();
        // The number on each button is one less than the available samples, matching the bar count
        // in setGraphValue; for example, 8 available days gives "7", and 1 or 0 gives 0.
        int nrLastDays = (use.getAvailableDays() <= 1? 0: use.getAvailableDays() - 1);
        int nrLastMonths = (use.getAvailableMonths() <= 1? 0: use.getAvailableMonths() - 1);

        String strDays = last + " " + nrLastDays + " " + days;
        String strMonths = last + " " + nrLastMonths + " " + months;

        btnDays = view.findViewById(R.id.btnDays);
        btnMonths = view.findViewById(R.id.btnMonths);

        btnDays.setText(strDays);
        if((use.getAvailableDays() - 1) <= 0) //Abbiamo meno di due date disponibili, quindi non possiamo creare il grafico
            btnDays.setEnabled(false);

        btnMonths.setText(strMonths);
        if((use.getAvailableMonths() - 1) <= 0) //Abbiamo meno di due date disponibili, quindi non possiamo creare il grafico
            btnMonths.setEnabled(false);


        btnDays.setOnClickListener(this);
        btnMonths.setOnClickListener(this);

        txtDate = view.findViewById(R.id.txtDate);
        txtUsesValue = view.findViewById(R.id.txtUseValue);

        graph = view.findViewById(R.id.graph);
        // configureGraph creates barSeries, so it must run before setGraphValue, which resets and
        // re-adds that series.
        configureGraph();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setGraphValue();

        ImageView img = view.findViewById(R.id.imgMeterType);
        img.setImageResource(H2OMetersCommandManager.getCategoryImage(getActivity(), meter.getCategory().getCategoryId()));
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every menu item while this fragment is shown.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    private void configureGraph() {
        // With manual bounds, the ranges set in setGraphValue decide what is visible instead of
        // auto-fitting to the data.
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setYAxisBoundsManual(true);

        graph.getGridLabelRenderer().setVerticalLabelsVisible(true);
        graph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);
        graph.getGridLabelRenderer().setHorizontalLabelsVisible(true);
        graph.getGridLabelRenderer().setHumanRounding(true);
        graph.getGridLabelRenderer().setTextSize(20);
        graph.getGridLabelRenderer().setVerticalAxisTitle("mc");
        graph.getGridLabelRenderer().setHorizontalLabelsAngle(90);
        graph.getGridLabelRenderer().setLabelsSpace(22);

        barSeries = new BarGraphSeries<>();
        barSeries.setSpacing(5);
        barSeries.setDrawValuesOnTop(true);
        barSeries.setValuesOnTopColor(Color.BLACK);
        graph.getViewport().setMinX(0);
        graph.getViewport().setMinY(-1);

        // The library calls this for each bar when drawing, so swapping replaces or changing
        // columnTapped recolors the bars on the next redraw.
        barSeries.setValueDependentColor(new ValueDependentColor<DataPoint>() {
            @Override
            public int get(DataPoint data) {
                return setGraphColumnColor(data, replaces);
            }
        });

        barSeries.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                // Bars sit at x=1..n, so a tap on x=3 gives columnTapped 2 and the label
                // xValues[3]; the counter list, however, is read at index x itself.
                columnTapped = (int)dataPoint.getX() - 1;
                float counter;
                String dateSelected;
                if(graphType == GRAPH_DAYS){
                    counter = meter.getUses().getDailyIncrementalCounter().get((int)dataPoint.getX());
                    dateSelected = getActivity().getResources().getString(R.string.counter_at) + " " +  xValues[columnTapped + 1];
                }
                else {
                    dateSelected = getActivity().getResources().getString(R.string.counter_to) + " " +  xValues[columnTapped + 1];
                    counter = meter.getUses().getMonthlyIncrementalCounter().get((int)dataPoint.getX());
                }

                // A negative counter is shown as not available; otherwise it gets three decimals,
                // so 12.5 prints as "12.500 m3".
                String strToPrintOnScreen = (counter < 0? getResources().getString(R.string.not_available) : String.format("%.3f", counter) + " m3");
                txtDate.setText(dateSelected);
                txtUsesValue.setText(strToPrintOnScreen);
                // Redrawing lets the color callback paint the tapped bar green.
                setGraphValue();
            }
        });
        graph.addSeries(barSeries);
    }

    public void setMeter(H2OMeter meter){
        this.meter = meter;
    }

    private void setGraphValue(){
        float minValue = 0.0f;
        float maxValue = 0.0f;

        // Clears the chart first because barSeries is added back at the end, so it is not attached
        // twice.
        graph.removeAllSeries();
        int nrValue = 0;
        ArrayList<Float> counters = null;
        try {

            H2OMeterUse use = meter.getUses();
            if (graphType == GRAPH_DAYS) {
                // Both views plot the available samples minus one, and fewer than two samples
                // gives zero bars.
                nrValue = (use.getAvailableDays()  <= 1? 0 :  use.getAvailableDays()  - 1);
                counters = use.getDailyCounter();
                replaces = use.getDailyMeterReplaces();
                graph.getViewport().setMinY(0);
            }
            else {
                nrValue = (use.getAvailableMonths() <= 1? 0 : use.getAvailableMonths() - 1);
                counters = use.getMonthlyCounter();
                replaces = use.getMonthlyMeterReplaces();
                graph.getViewport().setMinY(0);
            }

            // Example: nrValue 3 gives 5 labels with blanks at 0 and 4, bars at x 1 to 3, and a
            // max X of 4.
            xValues = new String[nrValue + 2];
            xValues[0] = "";
            xValues[xValues.length - 1] = "";
            DataPoint[] dps = new DataPoint[nrValue];

            for (int i = 0; i < nrValue; i++) {
                float cnt = counters.get(i).floatValue();
                // A negative reading means a missing value and is plotted as NaN instead of as a
                // negative bar.
                if (cnt < 0)
                    cnt = Float.NaN;
                if (cnt < 0 && cnt < minValue)
                    minValue = cnt;
                dps[i] = new DataPoint(i + 1, cnt);
                if (cnt > maxValue)
                    maxValue = cnt;

                if (graphType == GRAPH_DAYS)
                    xValues[i + 1] = Utils.nThBackDayFromToday(nrValue + 1 - i);
                else {
                    xValues[i + 1] = Utils.nThBackMonthFromToday(nrValue - i);
                }
            }

            double prova = (nrValue == 0? 0 : nrValue - 1) / 0.01;
            int nrPointCloud = (int)prova;

            DataPoint[] dpsNew = new DataPoint[nrPointCloud];

            List<Float> x = new ArrayList<>();
            List<Float> y = new ArrayList<>();
            for(int i = 0; i < nrValue; i++){
                x.add((float) dps[i].getX());
                y.add((float) dps[i].getY());
            }

            // Replaces all bars in the existing series, keeping the spacing, colors and tap
            // listener set in configureGraph.
            barSeries.resetData(dps);
            // Leaves one empty slot after the last bar so it lines up with the trailing blank
            // label.
            graph.getViewport().setMaxX(nrValue + 1);
            // Adds 3% headroom above the tallest bar. Example: a max of 200 gives a top of 206,
            // and a max of 0 gives a top of 6.
            if(maxValue == 0){
                graph.getViewport().setMaxY(6);
            } else {
                graph.getViewport().setMaxY(maxValue + ((maxValue / 100) * 3));
            }

            if(minValue < 0){
                graph.getViewport().setMinY(- ((maxValue / 100) * 5));
            }

            StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph);

            int a = 0;

            for(a = 0; a < xValues.length; a++){
                if(xValues[a].equals(-1))
                    xValues[a] = getResources().getString(R.string.not_available);
            }
            // One static label per x slot; setting the count to nrValue+2 matches the length of
            // xValues, so each slot shows its own date.
            staticLabelsFormatter.setHorizontalLabels(xValues);
            graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);
            graph.getGridLabelRenderer().setNumHorizontalLabels(nrValue + 2);
            graph.addSeries(barSeries);
        }catch(Exception ex){
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Eccezione");

            String msg = "NrValue: " + String.valueOf(nrValue) + "\nCounters size: " + String.valueOf(counters.size()) + "\n";
            msg += ex.getMessage() + "\n" + ex.getStackTrace().toString();
            dlg.setMessage(msg)
                    .setCancelable(false)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int id) {
                            d.cancel();
                        }
                    });
            AlertDialog alert = dlg.create();
            alert.show();

        }
    }

    /**
     * Color precedence: the tapped bar is green even when it is also a replacement, then a
     * replacement is red, a negative value is dark gray, and every other bar is blue.
     */
    private int setGraphColumnColor(DataPoint dataPoint, ArrayList<Integer> replaces) {
        //dataPoint.getX() ritorna proprio il numero del giorno o del mese (lo xMax = giorni o mesi)
        int replace = 0;
        //The -1 maps the position on the graph to the index in the replaces list
        int indexOfReplace = (int)dataPoint.getX() - 1;
        if(indexOfReplace == columnTapped) //Significa che la colonna cliccata dall'user è quella attuale
            return Color.GREEN;
        // Reads the flag at x-1, so replaces needs at least as many entries as there are bars.
        replace = replaces.get(indexOfReplace).intValue();
        if(replace == 1) //E' stato sostituito il contatore quindi dobbiamo differenziare il colore della colonna
            return Color.RED;
        if(dataPoint.getY() < 0.0d)
            return Color.DKGRAY;
        else
            return Color.rgb(31, 140, 255);
    }

    @Override
    public void onClick(View v) {
        // Clears the readout of the last tapped bar, since the switch below also drops the
        // highlight.
        txtUsesValue.setText("");
        txtDate.setText("");
        switch(v.getId()) {
            case R.id.btnDays:
                btnDays.setTextColor(Color.BLACK);
                btnDays.setBackgroundResource(R.drawable.tab_active);
                btnMonths.setTextColor(Color.GRAY);
                btnMonths.setBackgroundResource(R.drawable.tab_inactive);
                // Changing graphType before setGraphValue makes the rebuild pick the daily lists
                // and day labels.
                graphType = GRAPH_DAYS;
                columnTapped = -1;
                setGraphValue();
                break;

            case R.id.btnMonths:
                btnMonths.setTextColor(Color.BLACK);
                btnMonths.setBackgroundResource(R.drawable.tab_active);
                btnDays.setTextColor(Color.GRAY);
                btnDays.setBackgroundResource(R.drawable.tab_inactive);
                // The month view reads the monthly counter, replacement and incremental lists, and
                // labels bars by months back.
                graphType = GRAPH_MONTHS;
                columnTapped = -1;
                setGraphValue();
                break;
        }

    }
}
