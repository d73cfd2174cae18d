/*
 * Draws a bar chart of daily or monthly consumption for one radio device and shows the date and
 * value of a tapped bar. The device is either a heat allocator (device type HEAT_USE_DISTRIBUTOR)
 * or a direct counter. setRadioDevice must be called before the view is created, because
 * onCreateView, onResume and every redraw read that device. onCreateView labels the two tab
 * buttons, sets up the graph and calls setGraphValue, which rebuilds the bars and axis labels from
 * the counters that graphType selects. Taps and tab clicks update the shared fields columnTapped
 * and graphType and then redraw, and the color callback reads columnTapped and replaces on every
 * draw.
 */
package it.dornelor.cdom.c_pad_views.heatuses.view;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounterUse;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocUse;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.enumerator.DeviceType;

import java.text.NumberFormat;
import java.util.ArrayList;

public class HeatUsesGraphFragment extends Fragment implements View.OnClickListener  {
  /**
   * Axis labels, two more than the bar count: index 0 and the last index stay blank, so the bar at
   * x = k lines up with label k.
   */
  private String[] xValues;
  private RadioDevice radioDevice;
  private GraphView graph;
  private TextView txtDate;
  private TextView txtUsesValue;
  /**
   * Bar series created in configureGraph; setGraphValue refills it and adds it back to the graph
   * on every redraw.
   */
  private BarGraphSeries<DataPoint> series;
  private LineGraphSeries<DataPoint> series2;
  /**
   * Per-bar flags copied from the device's daily or monthly replaces list; an entry of 1 paints
   * that bar red. setGraphValue assigns it before the series is added back, so the color callback
   * always sees the list for the current graphType.
   */
  private ArrayList<Integer> replaces;
  private Button btnDays;
  private Button btnMonths;

  private final int GRAPH_DAYS = 0 ;
  private final int GRAPH_MONTHS = 1 ;

  /**
   * Zero-based index of the tapped bar, or -1 for none; the bar at this index is drawn green.
   */
  private int columnTapped = -1;
  /**
   * Selects the data shown, GRAPH_DAYS or GRAPH_MONTHS; it starts at days, so the first draw is
   * daily.
   */
  private int graphType = 0 ;


  public  HeatUsesGraphFragment (){
    super ();
  }

  /**
   * Returns a fragment with no device set; the caller must still call setRadioDevice before the
   * fragment's view is created.
   */
  public  static HeatUsesGraphFragment newInstance ( H2OMeter h2OMeter ){
    HeatUsesGraphFragment top = new HeatUsesGraphFragment();
    return top;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActivity().invalidateOptionsMenu();
    // Enabling the options menu makes onPrepareOptionsMenu run, and that method empties the menu
    // while this fragment is shown.
    setHasOptionsMenu(true);
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_heat_uses_graph,
            container, false);
    int nrValues = 2 ;

    String textBtnLast = getActivity().getResources().getString(R.string.last);
    String textBtnDays = getActivity().getResources().getString(R.string.days);
    String textBtnMonths = getActivity().getResources().getString(R.string.months);

    String daysBtnText = "";
    String monthsBtnText = "";

    ImageView meterTypeImage = (ImageView)view.findViewById(R.id.imgMeterType);


    // Both branches set up the same buttons, text views and graph. They differ in the use object
    // they read, the unit passed to configureGraph and the icon shown.
    if (this.radioDevice.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
      HeatAllocUse heatAllocUses = ((HeatAlloc) this.radioDevice).getUses();

      // The day button shows the full day count, but the month button shows one less. For example,
      // 5 available days gives "last 5 days" and 5 available months gives "last 4 months". A count
      // of 0 or 1 shows 0, matching the bar counts that setGraphValue computes.
      if (heatAllocUses.getAvailableDays() <= 1) {
        nrValues = 0;
      } else {
        nrValues = heatAllocUses.getAvailableDays();
      }

      int nrMonthValues = 0;
      if (heatAllocUses.getAvailableMonths() <= 1){
        nrMonthValues = 0;
      } else {
        nrMonthValues = heatAllocUses.getAvailableMonths() -1;
      }

      daysBtnText = textBtnLast + " " + nrValues + " " + textBtnDays;
      monthsBtnText = textBtnLast + " " + nrMonthValues + " " + textBtnMonths;



      btnDays = (Button) view.findViewById(R.id.btnDays);
      btnMonths = (Button) view.findViewById(R.id.btnMonths);
      btnDays.setText(daysBtnText);
      // A tab is disabled when its count is 1 or less, so a device with a single reading cannot
      // switch to that chart.
      if ( heatAllocUses.getAvailableDays() - 1 <= 0 ) {
        btnDays.setEnabled(false);
      }

      btnMonths.setText(monthsBtnText);
      if ( heatAllocUses.getAvailableMonths() - 1 <= 0 ) {
        btnMonths.setEnabled(false);
      }


      btnDays.setOnClickListener(this);
      btnMonths.setOnClickListener(this);


      txtDate = (TextView) view.findViewById(R.id.txtDate);
      txtUsesValue = (TextView) view.findViewById(R.id.txtUseValue);

      graph = (GraphView) view.findViewById(R.id.graph);

      // configureGraph must run before setGraphValue, because it creates the series that
      // setGraphValue fills.
      configureGraph("UR");


      // The landscape orientation forced here is set back to portrait in onDetach.
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

      setGraphValue();

      meterTypeImage.setImageResource(R.drawable.ripartitore_calore);




    } else {
      // Any device whose type is not HEAT_USE_DISTRIBUTOR is cast to DirectCounter.
      DirectCounter directCounter = (DirectCounter)radioDevice;

      DirectCounterUse directCounterUse = directCounter.getUses();


      if (directCounterUse.getAvailableDays() <= 1) {
        nrValues = 0;
      } else {
        nrValues = directCounterUse.getAvailableDays();
      }

      int nrMonthValues = 0;
      if (directCounterUse.getAvailableMonths() <= 1){
        nrMonthValues = 0;
      } else {
        nrMonthValues = directCounterUse.getAvailableMonths() -1;
      }



      daysBtnText = textBtnLast + " " + nrValues + " " + textBtnDays;
      monthsBtnText = textBtnLast + " " + nrMonthValues + " " + textBtnMonths;



      btnDays = (Button) view.findViewById(R.id.btnDays);
      btnMonths = (Button) view.findViewById(R.id.btnMonths);

      btnDays.setText(daysBtnText);
      if ( directCounterUse.getAvailableDays() - 1 <= 0 ) {
        btnDays.setEnabled(false);
      }

      btnMonths.setText(monthsBtnText);
      if ( directCounterUse.getAvailableMonths() - 1 <= 0 ) {
        btnMonths.setEnabled(false);
      }



      btnDays.setOnClickListener(this);
      btnMonths.setOnClickListener(this);


      txtDate = (TextView) view.findViewById(R.id.txtDate);
      txtUsesValue = (TextView) view.findViewById(R.id.txtUseValue);

      graph = (GraphView) view.findViewById(R.id.graph);
      // Direct counters pass their own unit string, while the allocator branch passes a fixed one.
      configureGraph( directCounterUse.GetUnitMeasureAsString());


      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

      setGraphValue();

      // The icon is chosen by the counter mode: HEAT_ONLY gets the hot icon and any other mode
      // gets the cold one.
      if (directCounterUse.GetCounterCmode()  == DirectCounter.enConsolidationMode.HEAT_ONLY) {
        meterTypeImage.setImageResource(R.drawable.thermie_hot);
      } else {
        meterTypeImage.setImageResource(R.drawable.thermie_cold);
      }




    }


    return view;
  }


  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    menu.clear(); // remove all existing items

    super.onPrepareOptionsMenu(menu);
  }



  @Override
  public void onResume(){
    super.onResume();
    // Direct counters get the heat-uses title unless their consolidation mode is COOL_ONLY, which
    // gets the cool title; heat allocators get their own title.
    if ( this.radioDevice.getDeviceType() !=  DeviceType.HEAT_USE_DISTRIBUTOR ) {
      ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.direct_counter_heat_uses);
      if ( ((DirectCounter)radioDevice).GetConsolidationMode() == DirectCounter.enConsolidationMode.COOL_ONLY ) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.direct_counter_cool_uses);
      }


    } else {
      ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.heat_uses);
    }


  }

  @Override
  public void onDetach() {
    // Set screen back to portrait mode before dismissing fragment
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Clears the static listener field held by HeatUsesFragment, then resets the bar title to the
    // combined heat and cool title.
    HeatUsesFragment.HeatAndColdHystoricalConsumpionListener = null;
    ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.heat_cool_uses));
    super.onDetach();
  }

  private void configureGraph (String unitMeasure ) {

    // Manual bounds make the graph keep the min and max values set here and in setGraphValue,
    // instead of fitting them to the data.
    graph.getViewport().setXAxisBoundsManual(true);
    graph.getViewport().setYAxisBoundsManual(true);

    graph.getGridLabelRenderer().setVerticalLabelsVisible(true);
    graph.getGridLabelRenderer().setGridStyle( GridLabelRenderer.GridStyle.NONE);
    graph.getGridLabelRenderer().setHorizontalLabelsVisible(true);

    graph.getGridLabelRenderer().setHumanRounding(true);

    graph.getGridLabelRenderer().setTextSize(20);


    // Date labels are turned vertical so one label per bar fits along the x axis.
    graph.getGridLabelRenderer().setHorizontalLabelsAngle(90);
    graph.getGridLabelRenderer().setLabelsSpace(22);


    series = new BarGraphSeries<>();

    series.setSpacing(5);
    series.setDrawValuesOnTop(true);
    series.setValuesOnTopColor(Color.BLACK);
    graph.getViewport().setMinX(0D);
    graph.getViewport().setMinY(-1D);


    /**
     * Applicate bar graph conditional colors
     */
    series.setValueDependentColor(new ValueDependentColor<DataPoint>() {
      @Override
      public int get(DataPoint data) {
        return setGraphColumnColor ( data , replaces );
      }
    });

    series.setOnDataPointTapListener(new OnDataPointTapListener() {
      @Override
      public void onTap(Series series, DataPointInterface dataPoint) {

        // Bars sit at x = 1..n, so subtracting 1 gives the zero-based column, and the label lookup
        // adds the 1 back. For example, tapping x = 3 sets columnTapped to 2 and reads xValues[3].
        columnTapped = (int) dataPoint.getX() - 1;

        String txtValue = "";
        String dateNthBack = "";

        // The daily view prefixes the date with the "at" string and the monthly view with the "to"
        // string.
        if ( graphType == GRAPH_DAYS ) {
          String txtAt = getActivity().getResources().getString(R.string.counter_at);
          dateNthBack = txtAt + " " + xValues[columnTapped + 1];
          if( radioDevice.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
            HeatAlloc heatAlloc = (HeatAlloc) radioDevice;
            // The shown value is element x (the one-based bar position) of the incremental list,
            // which is read separately from the counter list that sized the bar. A negative entry
            // shows as not available.
            float v = (float)((Integer) heatAlloc.getUses().getDailyIncrementalCounter().get((int)dataPoint.getX()));
            if ( v < 0 ) {
              txtValue = getResources().getString(R.string.not_available);
            } else {
              NumberFormat nf = NumberFormat.getIntegerInstance();
              txtValue = nf.format(v);
              // Grouping separators are stripped, so 1234 prints as 1234 in any locale rather than
              // 1,234 or 1.234. Unlike the direct-counter branch, no unit is appended.
              txtValue = txtValue.replace(".","");
              txtValue = txtValue.replace(",","");
            }

          } else {
            DirectCounter directCounter = (DirectCounter) radioDevice;
            DirectCounterUse directCounterUse = directCounter.getUses();
            int x = (int)dataPoint.getX();
            // Same one-based index x into the daily incremental list; the formatted number keeps
            // its grouping separators and gets the counter's unit appended.
            int tmpValue = (Integer)directCounterUse.getDailyIncrementalCounter().get(x);
            if ( tmpValue < 0 ) {
              txtValue = getResources().getString(R.string.not_available);
            } else {
              NumberFormat nf = NumberFormat.getIntegerInstance();
              txtValue = nf.format(tmpValue) + " " + directCounterUse.GetUnitMeasureAsString();
            }

          }


        } else {
          String txtTo = getActivity ().getResources ().getString ( R.string.counter_to );
          dateNthBack = txtTo  + " " + xValues[columnTapped + 1];
          if( radioDevice.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
            HeatAlloc heatAlloc = (HeatAlloc) radioDevice;
            float v = (float)((Integer) heatAlloc.getUses().getMonthlyIncrementalCounter().get((int)dataPoint.getX()));
            if ( v < 0 ) {
              txtValue = getResources().getString(R.string.not_available);
            } else {
              NumberFormat nf = NumberFormat.getIntegerInstance();
              txtValue = nf.format(v);
              txtValue = txtValue.replace(".","");
              txtValue = txtValue.replace(",","");
            }

          } else {
            DirectCounter directCounter = (DirectCounter) radioDevice;
            DirectCounterUse directCounterUse = directCounter.getUses();
            int x = (int)dataPoint.getX();
            int tmpValue = (Integer)directCounterUse.getMonthlyIncrementalCounter().get(x);
            if ( tmpValue < 0 ) {
              txtValue = getResources().getString(R.string.not_available);
            } else {
              NumberFormat nf = NumberFormat.getIntegerInstance();
              txtValue = nf.format(tmpValue) + " " + directCounterUse.GetUnitMeasureAsString();
            }
          }

        }

        txtDate.setText ( dateNthBack );
        txtUsesValue.setText ( txtValue );

        // Redrawing lets the color callback paint the newly tapped bar green and return the
        // previously tapped bar to its normal color.
        setGraphValue();

      }

    });


    /**
     * Serie tratteggiata per disegnare i riferimenti minimi e massimi
     */

    series2 = new LineGraphSeries<>();
    series2.setDrawDataPoints(false);
    series2.setThickness(3);
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(3);

    // The dash pattern draws 8 pixels and then skips 5.
    paint.setPathEffect(new DashPathEffect(new float[] { 8, 5}, 0));
    series2.setCustomPaint(paint);


    graph.addSeries(series);
    graph.addSeries(series2);

  }


  public void setRadioDevice ( RadioDevice radioDevice){
    this.radioDevice = radioDevice;
  }


  private void setGraphValue() {

    // Clears every series first, so the bar series is added exactly once at the end of a
    // successful rebuild.
    graph.removeAllSeries();
    int nrValue = 0 ;
    int minValue = 0 ;
    int maxValue = 0 ;
    ArrayList<Integer> counter = null ;
    int avaibleDays = 0 ;
    int avaibleMonths = 0 ;

    try {
      // The daily chart uses the whole available count and the monthly chart one less, so 5
      // available months chart 4 bars. With 0 or 1 available, nrValue stays 0 and only the two
      // blank labels remain.
      if (this.graphType == GRAPH_DAYS) {
        if (radioDevice.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
          HeatAlloc heatAlloc = (HeatAlloc) radioDevice;
          HeatAllocUse heatAllocUse = heatAlloc.getUses();
          avaibleDays = heatAllocUse.getAvailableDays();
          if (avaibleDays > 1) {
            nrValue = heatAllocUse.getAvailableDays();
          }
          counter = heatAllocUse.getDailyCounter();
          replaces = heatAllocUse.getDailyReplaces();
        } else {
          DirectCounter directCounter = (DirectCounter) radioDevice;
          DirectCounterUse directCounterUse = directCounter.getUses();
          avaibleDays = directCounterUse.getAvailableDays();
          if (avaibleDays > 1) {
            nrValue = directCounterUse.getAvailableDays();
          }
          counter = (ArrayList<Integer>) directCounterUse.getDailyCounter();
          replaces = directCounterUse.getDailyReplaces();
        }
      } else {
        if (radioDevice.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
          HeatAlloc heatAlloc = (HeatAlloc) radioDevice;
          HeatAllocUse heatAllocUse = heatAlloc.getUses();
          avaibleMonths = heatAllocUse.getAvailableMonths();
          if (avaibleMonths > 1) {
            nrValue = heatAllocUse.getAvailableMonths() - 1;
          }
          counter = heatAllocUse.getMonthlyCounter();
          replaces = heatAllocUse.getMonthlyReplaces();
        } else {
          DirectCounter directCounter = (DirectCounter) radioDevice;
          DirectCounterUse directCounterUse = directCounter.getUses();
          avaibleMonths = directCounterUse.getAvailableMonths();
          if (avaibleMonths > 1) {
            nrValue = directCounterUse.getAvailableMonths() - 1;
          }
          counter = (ArrayList<Integer>) directCounterUse.getMonthlyCounter();
          replaces = directCounterUse.getMonthlyReplaces();
        }
      }
      // Resets the lower bound to 0 on every redraw, overriding the -1 set in configureGraph.
      graph.getViewport().setMinY(0);




        // For example, with nrValue 4, xValues has 6 slots: blanks at 0 and 5, and dates at 1 to
        // 4.
        xValues = new String[nrValue + 2];
        xValues[0] = "";
        xValues[xValues.length - 1] = "";

        DataPoint[] values2 = new DataPoint[nrValue];

        if (radioDevice.getDeviceType() == DeviceType.HEAT_USE_DISTRIBUTOR) {
          for (int i = 0; i < nrValue; i++) {
            // Allocator readings below 0 are drawn as bars of height 0.
            int v = (int) counter.get(i);
            if (v < 0) {
              v = 0;
            }
            int index = i + 1;
            DataPoint value = new DataPoint(index, v);
            values2[i] = value;

            if (v < 0 && v < minValue) {
              minValue = v;
            }
            if (v > maxValue) {
              maxValue = v;
            }


            if (this.graphType == GRAPH_DAYS) {
              // Labels count back from the newest bar: with nrValue 4, bar 1 passes 4 and bar 4
              // passes 1 to the date helper.
              xValues[index] = Utils.nThBackDayFromToday(nrValue - i);
            } else {
              xValues[index] = Utils.nThBackMonthFromToday(nrValue - i);

            }
          }

          series.resetData(values2);


          // Max x is one past the last bar, so the last bar is not drawn against the right edge.
          graph.getViewport().setMaxX(nrValue + 1);
          if ( maxValue == 0 ) {
            graph.getViewport().setMaxY(6);
          } else {
            // Integer division: a maxValue of 250 gives 250 / 100 * 3 + 250 = 256, while any
            // maxValue under 100 adds nothing, so 50 gives 50.
            graph.getViewport().setMaxY(( maxValue / 100 ) * 3  +  maxValue );
          }

          if (minValue < 0) {
            graph.getViewport().setMinY( - ( maxValue / 100 ) * 5);
          }
        } else {
          float actualV = 0 ;
          for (int i = 0; i < nrValue; i++) {
            actualV = (float) counter.get(i);
            // negative values are not available and are not drawn
            if (actualV < 0) {
              actualV = Float.NaN;
            }
            int index = i + 1;
            DataPoint value = new DataPoint(index, actualV);
            values2[i] = value;

            // NaN compares false in both tests, so skipped readings change neither bound.
            if (actualV < 0 && actualV < minValue) {
              minValue = (int)actualV;
            }
            if (actualV > maxValue) {
              maxValue = (int)actualV ;
            }


            if (this.graphType == GRAPH_DAYS) {
              xValues[index] = Utils.nThBackDayFromToday(nrValue - i);
            } else {
              xValues[index] = Utils.nThBackMonthFromToday(nrValue - i);
            }
          }

          series.resetData(values2);


          graph.getViewport().setMaxX(nrValue + 1);
          // Float division here: maxValue 250 gives MaxY 257.5, and maxValue 0 gives a top of 6.
          if ( maxValue == 0 ) {
            graph.getViewport().setMaxY(6);
          } else {
            graph.getViewport().setMaxY(maxValue + 3 * ((float) maxValue / (float) 100) );
          }

          if (minValue < 0) {
            graph.getViewport().setMinY( - ((float) maxValue / (float) 100) * 5);
          }
        }


        // One static label per slot, including the two blank ends, so the label count equals
        // xValues.length.
        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph);
        for (int i = 0; i < xValues.length; i++) {
          if (xValues[i].equals(-1)) {
            xValues[i] = getResources().getString(R.string.not_available);
          }
        }
        staticLabelsFormatter.setHorizontalLabels(xValues);
        graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);
        graph.getGridLabelRenderer().setNumHorizontalLabels(xValues.length);

        graph.addSeries(series);
    } catch ( Exception e ) {
      // Any exception while building the chart is caught here. Instead of propagating, it shows a
      // non-cancelable dialog with the bar count, the counter list size and the exception message.
      AlertDialog.Builder builder = new AlertDialog.Builder( getActivity ( ) );
      builder.setTitle("Eccezione");
      builder.setMessage("NrValue: " + nrValue + "\nCounters size: " + counter.size () + "\n"  + e.getMessage() + "\n" + e.getStackTrace().toString())
              .setCancelable(false)
              .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }
              });
      AlertDialog alert = builder.create();
      alert.show();
    }
  }


  private int setGraphColumnColor ( DataPoint data , ArrayList<Integer> replaces ) {


    // Bars sit at x = 1..n; subtracting 1 gives the index that columnTapped and replaces use.
    int datapointX = (int) data.getX() - 1;

    if (datapointX == columnTapped) {
      return Color.GREEN;
    } else {

      // replaced counters in red, negative values in dark gray
      if (replaces != null) {
        // Bars past the end of replaces, or drawn while the list is null, fall through to the
        // default blue.
        if ( datapointX < replaces.size()) {
          if (replaces.get(datapointX) == 1) {
            return Color.RED;
          } else if (data.getY() < 0) {
            return Color.DKGRAY;
          }
        }
      }

      return Color.rgb(31, 140, 255);

    }
  }

  @Override public void onClick(View view )  {


    // Switching tabs clears the tapped date and value; resetting columnTapped to -1 below removes
    // the green highlight before the redraw.
    txtUsesValue.setText("");
    txtDate.setText("");

    switch ( view.getId ( ) ) {
      case R.id.btnDays:

        // The active tab gets black text and the active background, and the other tab gets gray
        // text and the inactive background.
        btnDays.setTextColor(Color.BLACK);
        btnDays.setBackgroundResource(R.drawable.tab_active);
        btnMonths.setTextColor(Color.GRAY);
        btnMonths.setBackgroundResource(R.drawable.tab_inactive);

        graphType = GRAPH_DAYS;
        columnTapped = -1;
        setGraphValue ( );

        break;

      case R.id.btnMonths:

        btnMonths.setTextColor(Color.BLACK);
        btnMonths.setBackgroundResource(R.drawable.tab_active);
        btnDays.setTextColor(Color.GRAY);
        btnDays.setBackgroundResource(R.drawable.tab_inactive);

        graphType = GRAPH_MONTHS;
        columnTapped = -1;
        setGraphValue ();

        break;

    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Reports every options menu selection as handled.
    return true;
  }

}
