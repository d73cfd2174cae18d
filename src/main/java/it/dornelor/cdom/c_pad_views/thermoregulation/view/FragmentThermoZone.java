/*
 * Shows and controls one thermoregulation zone: a dial (Croller) for the set point, T1/T2/T3
 * profile buttons, a manual-mode sheet, a copy-to-other-zones sheet and a zone options popup. The
 * host calls the setters, setThermoManager and setZone before onCreateView. onCreateView finds the
 * views and, only when a zone is set, wires the listeners and calls setGUI to lay out the screen
 * for the selected mode and profile. User actions become requests on the shared ThermoManager, and
 * most of them open the AppManager wait dialog, which callbacks such as setProfiles and
 * onGetGeneralGetPassword close. Opening a sheet or the options popup pauses the manager's
 * periodic info polling, and closing a sheet restarts it.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;
import com.sdsmdg.harjot.croller.Croller;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.Hygrometer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfile;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneParams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.common_gui_class.Fab;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ExternalSensorWorkingMode;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.ThermoMode;
import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the dial listener, the click listener, the copy-adapter callback and the
 * ThermoManager response listener; among the listener overrides only waitOperation,
 * onGetGeneralGetPassword and onThermoManagerError do any work here.
 */
public class FragmentThermoZone extends Fragment implements Croller.onProgressChangedListener, View.OnClickListener, ThermoCopyZoneManualSettingsAdapter.OnItemClickListener, ThermoManager.OnThermoManagerResponseListener {

	/**
	 * Upper limit handed in by the host; onCreateView clamps it to at most 39 to get
	 * maxAvailableTemperature.
	 */
	private float maxThreshold;
	/**
	 * Lower limit handed in by the host; onCreateView raises it to at least 4 to get
	 * minAvailableTemperature.
	 */
	private float minThreshold;
	/**
	 * System-wide mode, read by setZone, so it must be set before setZone; when it is AUTO the
	 * zone's own mode is shown instead.
	 */
	private ThermoMode mainThermoMode;
	private String unitMeasure;
	private boolean isEasyModeComfortEnabled;
	private float nightDecreaseEasyModeHeating;
	private float nightDecreaseEasyModeCooling;
	public int fragmentZoneId;
	/**
	 * Mode that setGUI lays out; the manual-sheet clicks overwrite it before sending their
	 * request.
	 */
	private ThermoMode selectedMode;
	/**
	 * Profile whose set point setGUI shows; null is treated as T_CUSTOM.
	 */
	private ThermoProfileLevel selectedProfile;
	private ExternalSensorWorkingMode sensorType;

	private AppCompatActivity mainActivity;
	private ThermoZoneParams params;
	private SeasonName season;

	private Croller croller;
	private Fab btnManual;
	private Fab btnCopy;
	
	private RelativeLayout layoutTop;
	private RelativeLayout layoutNormal;
	private RelativeLayout layoutCleaning;
	private RelativeLayout layoutThermoOff;
	private RelativeLayout layoutThermoZoneMain;
	private TextView txtSetPoint;
	private TextView txtManualInfo;
	private TextView txtManualRemaining;
	private TextView txtEMDisplacementTemperature;
	private TextView txtSwitchTemperature;
	private TextView txtTemperatureOutOfRange;
	private ImageButton btnPlus;
	private ImageButton btnMinus;
	private ImageButton btnT1;
	private ImageButton btnT2;
	private ImageButton btnT3;
	private ImageButton btnZoneOption;
	private ImageView imgInfo;
	private ImageView imgZoneFlame;
	private ImageView imgCleaningFlame;
	private ImageView imgEasyModeMain;
	private ImageView imgEasyModeSecondary;
	private ImageView imgTamb;
	private TextView txtCurrentTemperature;
	private TextView txtCurrentHumidity;
	private LinearLayout linearHumidity;
	/**
	 * Upper bound of the accepted dial range, min(maxThreshold, 39): a threshold of 35 gives 35,
	 * one of 45 gives 39.
	 */
	private float maxAvailableTemperature;
	private CoordinatorLayout coordinatorLayout;
	/**
	 * Status bar color saved when either sheet opens and restored when it closes; both sheets
	 * share this one slot.
	 */
	private int statusBarColor;
	private float tAbsence;
	private boolean tAbsenceEnabled;
	/**
	 * Lower bound of the accepted dial range, max(minThreshold, 4): a threshold of 2 gives 4, one
	 * of 10 gives 10.
	 */
	private float minAvailableTemperature;

	private LinearLayout linearThermometerInfo;
	/**
	 * Last remaining time of temporary mode in seconds, passed back to ThermoManager when plus or
	 * minus is pressed.
	 */
	private int temporaryRemainingSeconds;
	private LinearLayout linearThermometerInfoEasyMode;
	private LinearLayout linearBottom;

	private ThermoZone zone;
	private ThermoManager thermoManager;
	/**
	 * Set point currently shown; written by setAutoModeGui, setEasyModeGui and every in-range dial
	 * move, and sent as the temperature when jolly mode is started.
	 */
	private float newTemperature;
	private MaterialSheetFab materialSheetFab;
	private MaterialSheetFab materialSheetFabCopyZones;

	/* Copy zone fab */
	private RecyclerView recyclerViewCopyZone;
	private ThermoCopyZoneManualSettingsAdapter copyZoneAdapter;
	/**
	 * Zone ids last reported by the copy adapter; null until onApplyClick has run at least once.
	 */
	private List<Integer> zonesToCopy;
	
	
	/**
	 * Listener the manager had when setThermoManager ran; restored on resume and after the
	 * password reply, because the password flow registers this fragment instead.
	 */
	private ThermoManager.OnThermoManagerResponseListener originalListener;

	/* NAN */
	private float NAN_TEMPERATURE_VALUE = -1000f;

  /**
   * Text typed in the advanced-settings password dialog, compared with the manager's reply in
   * onGetGeneralGetPassword.
   */
  public String inPwd="";
	
	/**
	 * Finds every view, then, only when setZone has run, computes the dial range, wires the click
	 * listeners, builds the dial and both sheets, shows the readings and calls setGUI; with no
	 * zone the plain inflated layout is returned with nothing wired.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_thermo_zone, container, false);

		layoutThermoZoneMain = (RelativeLayout)view.findViewById(R.id.layoutThermoZoneMain);
		layoutTop = (RelativeLayout)view.findViewById(R.id.relativeTop);
		layoutNormal = (RelativeLayout)view.findViewById(R.id.layoutNormal);
		layoutCleaning = (RelativeLayout)view.findViewById(R.id.layoutCleaning);
		layoutThermoOff = (RelativeLayout)view.findViewById(R.id.layoutThermoOff);
		linearHumidity = (LinearLayout) view.findViewById(R.id.linearHumidityButton);
		coordinatorLayout = (CoordinatorLayout)view.findViewById(R.id.coordinatorThermoZoneMain);
		linearThermometerInfo = (LinearLayout)view.findViewById(R.id.linearThermometerInfo);
		linearThermometerInfoEasyMode = (LinearLayout)view.findViewById(R.id.linearThermometerInfoEasyMode);
		linearBottom = (LinearLayout)view.findViewById(R.id.linearBottom);
		
		croller = (Croller)view.findViewById(R.id.croller);
		txtSetPoint = (TextView)view.findViewById(R.id.txtSetPoint);
		txtManualInfo = (TextView)view.findViewById(R.id.txtManualInfo);
		txtManualRemaining = (TextView)view.findViewById(R.id.txtManualRemaining);
		txtEMDisplacementTemperature = (TextView)view.findViewById(R.id.txtEMDisplacementTemperature);
		txtSwitchTemperature = (TextView)view.findViewById(R.id.txtSwitchTemperature);
		txtTemperatureOutOfRange = (TextView)view.findViewById(R.id.txtTemperatureOutOfRange);
		txtCurrentTemperature = (TextView) view.findViewById(R.id.txtCurrentTemperature);
		txtCurrentHumidity = (TextView) view.findViewById(R.id.txtCurrentHumidity);

		btnMinus = (ImageButton)view.findViewById(R.id.btnMinus);
		btnPlus = (ImageButton)view.findViewById(R.id.btnPlus);
		btnT1 = (ImageButton)view.findViewById(R.id.btnT1);
		btnT2 = (ImageButton)view.findViewById(R.id.btnT2);
		btnT3 = (ImageButton)view.findViewById(R.id.btnT3);
		btnZoneOption = (ImageButton)view.findViewById(R.id.btnZoneOption);
		
		imgInfo = (ImageView)view.findViewById(R.id.imgInfo);
		imgZoneFlame = (ImageView)view.findViewById(R.id.imgFlame);
		imgCleaningFlame = (ImageView)view.findViewById(R.id.imgCleaningFlame);
		imgEasyModeMain = (ImageView)view.findViewById(R.id.imgEasyModeMain);
		imgEasyModeSecondary = (ImageView)view.findViewById(R.id.imgEasyModeSecondary);
		imgTamb = (ImageView) view.findViewById(R.id.imgTamb);
		txtCurrentTemperature = (TextView)view.findViewById(R.id.txtCurrentTemperature);
		TextView txtZoneName = (TextView)view.findViewById(R.id.txtZoneName);

		if(zone != null){
			// A reading equal to the -1000 sentinel means no value and is shown as "--"; otherwise
			// a reading of 21.5 shows as "21.5°" followed by the unit.
			String currentTemperature = (zone.getLastTemperature() == NAN_TEMPERATURE_VALUE)? "--" : String.valueOf(zone.getLastTemperature());

			txtZoneName.setText(zone.getName());

			minAvailableTemperature = Math.max(this.minThreshold, 4f); // min 4f used to avoid to get a temperature below 4°
			maxAvailableTemperature = Math.min(this.maxThreshold, 39); // max 39f caps the temperature reachable on the croller

			// Per-profile and per-season set points, read later by setGUI and setEasyModeGui.
			params = zone.getFunctionsParams();
			season = zone.getCurrentSeason();

			btnT1.setOnClickListener(this);
			btnT2.setOnClickListener(this);
			btnT3.setOnClickListener(this);
			btnMinus.setOnClickListener(this);
			btnPlus.setOnClickListener(this);
			btnZoneOption.setOnClickListener(this);

			// The sheets must exist before setGUI runs, because setGUI changes the icon, tint,
			// visibility and enabled state of btnManual and btnCopy.
			setupCroller();
			setupManualFabs(view);
			setupCopyZoneFabs(view);

			txtCurrentTemperature.setText(currentTemperature + "°" + this.unitMeasure);

      Hygrometer hygrometer;
      String humidity ="--";

			// The humidity row appears only for hygrometer sensors; the value is read from the
			// device object when working locally and from the zone when connected to the server,
			// and the sentinel leaves it as "--".
			if(zone.getTemperatureDevice().getDeviceType() == DeviceType.HYGROMETER){
				linearHumidity.setVisibility(View.VISIBLE);

        if(!AppManager.isAppConnectedToServer()){
				 hygrometer = (Hygrometer)zone.getTemperatureDevice();
          if(hygrometer.getRelativeHumidityPercentage() != NAN_TEMPERATURE_VALUE)
  					humidity = String.valueOf(hygrometer.getRelativeHumidityPercentage());

        }
        else{
          if(zone.getHumidity() != NAN_TEMPERATURE_VALUE)
            humidity = String.valueOf(zone.getHumidity());
        }



			txtCurrentHumidity.setText(humidity + " %");
			}


			setGUI();
		}
		return view;
	}
	
	/**
	 * Uses the older Activity overload; the cast throws ClassCastException if the host is not an
	 * AppCompatActivity. The activity is also registered with AppManager.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (AppCompatActivity)activity;
		AppManager.getInstance().setMainActivity(mainActivity);
	}
	
	/**
	 * Puts back the listener captured by setThermoManager, so responses reach the host again even
	 * if the password flow left this fragment registered; thermoManager must be set before the
	 * fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		thermoManager.setOnThermoManagerResponseListener(originalListener);
	}
	
	/**
	 * The dial runs from 0 to 78 in half-degree steps (progress equals temperature times two), so
	 * 78 maps to 39°, which matches the upper cap applied in onCreateView. The three radii are
	 * half of 275, 250 and 220 converted through Utils.PXtoDP.
	 */
	private void setupCroller(){
		croller.setContext(this.getActivity());
		croller.setIndicatorWidth(10);
		croller.setMax(78);
		croller.setStartOffset(40);
		croller.setIsContinuous(false);
		croller.setLabelColor(Color.BLACK);
		croller.setProgressPrimaryColor(thermoManager.getColorForTemperature(this.zone.getZoneId()));
		
		croller.setProgressRadius(Utils.PXtoDP(275,this.getActivity()) / 2);
		croller.setBackCircleRadius(Utils.PXtoDP(250,this.getActivity()) / 2);
		croller.setMainCircleRadius(Utils.PXtoDP(220,this.getActivity()) / 2);
		
		croller.setOnProgressChangedListener(this);
	}
	
	/**
	 * Builds the manual-mode sheet on btnManual, pauses info polling while the sheet is open,
	 * routes its five items to onClick and hides items according to the zone's current mode.
	 */
	private void setupManualFabs(View view){
		btnManual = (Fab)view.findViewById(R.id.btnManual);
		btnManual.bringToFront();
		View sheetView = view.findViewById(R.id.manual_fab_sheet);
		View overlay = view.findViewById(R.id.manual_fab_overlay);
		int sheetColor = Color.WHITE;
		int fabColor = getResources().getColor(R.color.colorAccent);
		
		// Create material sheet FAB
		materialSheetFab = new MaterialSheetFab<>(btnManual, sheetView, overlay, sheetColor, fabColor);

		// Set material sheet event listener
		materialSheetFab.setEventListener(new MaterialSheetFabEventListener() {
				@Override
				public void onShowSheet() {
					// Save current status bar color
					thermoManager.stopAutoGetInfoTimeHandler();
					statusBarColor = getStatusBarColor();
					setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
				}
				
				@Override
				public void onHideSheet() {
					// Restore the saved status bar color
					setStatusBarColor(statusBarColor);
					// Restarting polling here covers every way the sheet closes, including the
					// hideSheet call at the end of onClick.
					thermoManager.startAutoGetInfo();
				}
			});
		
			// Set click listener for sheet items
			view.findViewById(R.id.fab_sheet_item_until_24).setOnClickListener(this);
			view.findViewById(R.id.fab_sheet_item_temporary).setOnClickListener(this);
			view.findViewById(R.id.fab_sheet_item_steady).setOnClickListener(this);
			view.findViewById(R.id.fab_sheet_item_jolly).setOnClickListener(this);
			view.findViewById(R.id.fab_sheet_item_stop).setOnClickListener(this);
					
			// Disable items
			switch(zone.getCurrentMode()){
				// In each listed manual mode the temporary and jolly items are hidden and stop
				// stays visible; manual 24-hour mode keeps only steady and stop.
				case UNTIL_TO_24:
					view.findViewById(R.id.fab_sheet_item_until_24).setVisibility(View.GONE);
					view.findViewById(R.id.fab_sheet_item_temporary).setVisibility(View.GONE);
					view.findViewById(R.id.fab_sheet_item_steady).setVisibility(View.VISIBLE);
					view.findViewById(R.id.fab_sheet_item_jolly).setVisibility(View.GONE);
					view.findViewById(R.id.fab_sheet_item_stop).setVisibility(View.VISIBLE);
					break;
				
				case TEMPORARY:
					view.findViewById(R.id.fab_sheet_item_until_24).setVisibility(View.VISIBLE);
					view.findViewById(R.id.fab_sheet_item_temporary).setVisibility(View.GONE);
					view.findViewById(R.id.fab_sheet_item_steady).setVisibility(View.VISIBLE);
					view.findViewById(R.id.fab_sheet_item_jolly).setVisibility(View.GONE);
					view.findViewById(R.id.fab_sheet_item_stop).setVisibility(View.VISIBLE);
					break;
				
				case MANUAL_STEADY:
						view.findViewById(R.id.fab_sheet_item_until_24).setVisibility(View.VISIBLE);
						view.findViewById(R.id.fab_sheet_item_temporary).setVisibility(View.GONE);
						view.findViewById(R.id.fab_sheet_item_steady).setVisibility(View.GONE);
						view.findViewById(R.id.fab_sheet_item_jolly).setVisibility(View.GONE);
					view.findViewById(R.id.fab_sheet_item_stop).setVisibility(View.VISIBLE);
					break;
				
				case JOLLY:
					view.findViewById(R.id.fab_sheet_item_until_24).setVisibility(View.VISIBLE);
					view.findViewById(R.id.fab_sheet_item_temporary).setVisibility(View.GONE);
					view.findViewById(R.id.fab_sheet_item_steady).setVisibility(View.VISIBLE);
					view.findViewById(R.id.fab_sheet_item_jolly).setVisibility(View.GONE);
					view.findViewById(R.id.fab_sheet_item_stop).setVisibility(View.VISIBLE);
					break;

				// Any other mode, for example AUTO, has nothing to stop, so stop is hidden;
				// temporary and jolly keep the visibility the layout gives them.
				default:
					view.findViewById(R.id.fab_sheet_item_stop).setVisibility(View.GONE);
					view.findViewById(R.id.fab_sheet_item_until_24).setVisibility(View.VISIBLE);
					view.findViewById(R.id.fab_sheet_item_steady).setVisibility(View.VISIBLE);
					break;
			}
	}
	
	/**
	 * Builds the copy sheet on btnCopy, which starts disabled and is enabled by setGUI only for
	 * the manual modes. Its list adapter is rebuilt each time the sheet opens, and the Apply and
	 * Cancel buttons are routed to onClick.
	 */
	private void setupCopyZoneFabs(View view){
		btnCopy = (Fab)view.findViewById(R.id.btnCopyZone);
		btnCopy.bringToFront();
		View sheetView = view.findViewById(R.id.copy_fab_sheet);
		View overlay = view.findViewById(R.id.copy_fab_overlay);
		int sheetColor = Color.WHITE;
		
		int fabColor = getResources().getColor(R.color.colorAccent);


		
		// Create material sheet FAB
		btnCopy.setEnabled(false);
		
		materialSheetFabCopyZones = new MaterialSheetFab<>(btnCopy, sheetView, overlay, sheetColor, fabColor);
		
		// Set material sheet event listener
		materialSheetFabCopyZones.setEventListener(new MaterialSheetFabEventListener() {
			@Override
			public void onShowSheet() {
				// Save current status bar color
				thermoManager.stopAutoGetInfoTimeHandler();
				statusBarColor = getStatusBarColor();
				setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
				
				// setup recyclerView
				setCopyZoneAdapter();
			}
			
			@Override
			public void onHideSheet() {
				// Restore the saved status bar color
				setStatusBarColor(statusBarColor);
				thermoManager.startAutoGetInfo();
			}
		});
		
		
		// setup recyclerView
		recyclerViewCopyZone = (RecyclerView) view.findViewById(R.id.recyclerViewCategory);
		// Fixed size lets RecyclerView skip a full relayout when the adapter's content changes.
		recyclerViewCopyZone.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerViewCopyZone.setLayoutManager(layoutManager);
		
		// Set click listener for apply button
		view.findViewById(R.id.btnApply).setOnClickListener(this);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
	}
	
	
	/* ####################################################################
		Croller method
	########################################################################### 
	*/
	
	@Override
	public void onProgressChanged(float progress) {

		
		// Progress is in half degrees, so progress 41 gives 20.5°. Inside
		// [minAvailableTemperature, maxAvailableTemperature] the value is shown, recolors the dial
		// and is sent at once as the zone's custom temperature for its current mode; an
		// IOException is only printed.
		float temperature = progress/2.0f;
		
		if((temperature >= minAvailableTemperature) && (temperature <= maxAvailableTemperature)) {

			// show temperature
			newTemperature = temperature;
			txtSetPoint.setText(temperature + "°" + this.unitMeasure);
			croller.setProgressPrimaryColor(thermoManager.getColorForTemperature(temperature));
			
			txtTemperatureOutOfRange.setVisibility(View.INVISIBLE);
			try {
				thermoManager.setCustomTemperature(zone.getZoneId(), newTemperature, zone.getCurrentMode());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		else{
			// Outside the range nothing is sent and newTemperature keeps the last accepted value;
			// with a cap of 35, progress 72 (36°) shows the max message, and any value below the
			// minimum shows the min message.
			if(temperature >= maxAvailableTemperature)
				txtTemperatureOutOfRange.setText(getString(R.string.max_temperature_reached));
			
			else
				txtTemperatureOutOfRange.setText(getString(R.string.min_temperature_reached));
			
			txtTemperatureOutOfRange.setVisibility(View.VISIBLE);
		}
	}
	

	/* ####################################################################

		public methods
		
		########################################################################### 
	*/
	public void setMainThermoMode(ThermoMode mainThermoMode){
		this.mainThermoMode = mainThermoMode;
	}
	
	/**
	 * Stores the zone and picks the mode to show: the zone's own mode when the system mode is
	 * AUTO, otherwise the system mode. setMainThermoMode must run first, and this must run before
	 * onCreateView for the view to be populated.
	 */
	public void setZone(ThermoZone zone){
		this.fragmentZoneId = zone.getZoneId();
		this.zone = zone;
		
		if(this.mainThermoMode == ThermoMode.AUTO)
			this.selectedMode = zone.getCurrentMode();
		else
			this.selectedMode = this.mainThermoMode;
		
		this.selectedProfile = zone.getCurrentProfileLevel();
	}
	
	public void setMaxThreshold(float maxThreshold){
		this.maxThreshold = maxThreshold;
	}
	
	public void setMinThreshold(float minThreshold){
		this.minThreshold = minThreshold;
	}
	
	public void setUnitMeasure(String unitMeasure){
		this.unitMeasure = unitMeasure;
	}
	
	public void setEasyModeComfortEnabled(boolean isEasyModeComfortEnabled){
		this.isEasyModeComfortEnabled = isEasyModeComfortEnabled;
	}
	
	public void setNightDecreaseEasyModeHeating(float nightDecreaseEasyModeHeating){
		this.nightDecreaseEasyModeHeating = nightDecreaseEasyModeHeating;
	}
	
	public void setNightDecreaseEasyModeCooling(float nightDecreaseEasyModeCooling){
		this.nightDecreaseEasyModeCooling = nightDecreaseEasyModeCooling;
	}
	
	/**
	 * Receives the remaining temporary-mode time as display text and as seconds; the seconds are
	 * kept for later plus/minus requests. btnMinus must already exist when this is called.
	 */
	public void temporaryModeRemainingTimeChanged(String time, int nSeconds){
		if(txtManualRemaining != null)
			txtManualRemaining.setText(time);
		this.temporaryRemainingSeconds = nSeconds;

		// Disable "minus" when an hour or less remains
		if((nSeconds /60) <= 60){
			btnMinus.setEnabled(false);
			btnMinus.setImageResource(R.drawable.icon_minus_grey);
		}
		else{
			btnMinus.setEnabled(true);
			btnMinus.setImageResource(R.drawable.icon_minus);
		}
	}

	/**
	 * Captures the manager's current listener before storing the manager, so the listener can be
	 * restored later; this must run before onCreateView and onResume, which both use the manager.
	 */
	public void setThermoManager(ThermoManager thermoManager){
		this.originalListener = thermoManager.getListener();
		this.thermoManager = thermoManager;
	}

	public void setTAbsenceEnabled(boolean tAbsenceEnabled){
		this.tAbsenceEnabled = tAbsenceEnabled;
	}

	public void setTAbsence(float tAbsence){
		this.tAbsence = tAbsence;
	}

	/**
	 * Stores the profiles on the zone, appends the next scheduled profile to txtManualInfo and
	 * closes the wait dialog. T1 and T2 keep their names and any other level is shown as T3; a T2
	 * profile at 7:05 appends " T2 (07:05)".
	 */
	public void setProfiles(ThermoProfilesContainer profiles){

		this.zone.setProfiles(profiles);

		String time, levelInfo, level;

		ThermoProfile nextProfile = thermoManager.getNextProfile(profiles);

		switch (nextProfile.getLevel()){
			case T1:
				level="T1";
				break;
			case T2:
				level="T2";
				break;
			default:
				level="T3";
				break;
		}

		// The text is appended rather than replaced, so it follows whatever setGUI wrote, such as
		// the jolly label.
		levelInfo = txtManualInfo.getText().toString();
		time = String.format(" %s (%02d:%02d)", level, nextProfile.getHour(), nextProfile.getMinute());
		this.txtManualInfo.setText(levelInfo + time);

		AppManager.getInstance().endWaitOperationCompletion();
	}

	public void setSensorType(ExternalSensorWorkingMode sensorType){
		this.sensorType = sensorType;
	}

	@Override
	public void noNetworkConnection(){

	}

	@Override
	public void waitOperation(){
		AppManager.getInstance().waitOperationCompletion();
	}

	/**
	 * Not one of the listener overrides; closes the AppManager wait dialog.
	 */
	public void onWaitOperationError(){
		AppManager.getInstance().endWaitOperationCompletion();
	}
	
	/* ####################################################################

		private methods
		
		########################################################################### 
	*/

	private void setGUI(){

		// Lays out the screen in two passes: the profile picks the set point and highlights one of
		// T1/T2/T3, then the mode picks the texts and icons and decides which parts are shown.
		if(selectedProfile == null)
			selectedProfile = ThermoProfileLevel.T_CUSTOM;

		// Local value that shadows the field; setAutoModeGui copies it into the field, while
		// cleaning and thermo-off leave the field unchanged and easy mode sets the field itself.
		float newTemperature = 0f;
		
		switch(selectedProfile){
			
			case T_CUSTOM:
					newTemperature = zone.getCustomTemperatureForManualMode();
					
					// set profile images
					btnT1.setImageResource(R.drawable.t1_grey);
					btnT2.setImageResource(R.drawable.t2_grey);
					btnT3.setImageResource(R.drawable.t3_grey);
					break;
					
			// Winter uses the winter set point; every other season uses the summer one.
			case T1:
					if(season == SeasonName.WINTER)
						newTemperature = this.params.getWinterT1SetPoint();
					else
						newTemperature = this.params.getSummerT1SetPoint();
					
					// set profile images
					btnT1.setImageResource(R.drawable.t1red);
					btnT2.setImageResource(R.drawable.t2_grey);
					btnT3.setImageResource(R.drawable.t3_grey);
					break;
			
			case T2:
					if(season == SeasonName.WINTER)
						newTemperature = this.params.getWinterT2SetPoint();
					else
						newTemperature = this.params.getSummerT2SetPoint();

					// set profile images
					btnT1.setImageResource(R.drawable.t1_grey);
					btnT2.setImageResource(R.drawable.t2);
					btnT3.setImageResource(R.drawable.t3_grey);
					break;
			
			// The T3 button stands for absence: its temperature is used only when absence is
			// enabled, otherwise the sentinel makes setAutoModeGui show "--".
			case T_ABSENCE:
					if(tAbsenceEnabled)
						newTemperature = tAbsence;
					else
						newTemperature = NAN_TEMPERATURE_VALUE;

					// set profile images
					btnT1.setImageResource(R.drawable.t1_grey);
					btnT2.setImageResource(R.drawable.t2_grey);
					btnT3.setImageResource(R.drawable.t3green);
					break;
					
			// Unlisted profiles keep 0, which setAutoModeGui also shows as "--".
			default:
					break;
		}

		int imgInfoResId = R.drawable.t1;				// by default


		String txtInfo = "";									// by default

		boolean showMinusPlus;
		boolean showMainLayout;
		boolean showEasyMode;
		boolean manualMode;

		
		// Every case assigns all four flags, because the common code below reads each of them.
		switch(this.selectedMode){
			
			// Besides laying out the screen, jolly mode asks the manager for the zone's profiles;
			// the exceptions are only printed.
			case JOLLY:
					txtInfo = this.getString(R.string.jolly_mode);
					setAutoModeGui(newTemperature);
					
					// show manual button
					btnManual.setImageResource(R.drawable.manina);
					btnCopy.setEnabled(true);

				try {
					thermoManager.getProfiles(this.zone.getZoneId());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// icon
					imgInfoResId = R.drawable.mod_man_jolly;

				showMinusPlus = false;
				showMainLayout = true;
				showEasyMode = false;
				manualMode = true;
					break;
			
			// Auto hides the info text and icon; with manualMode false, btnManual gets the gray
			// tint.
			case AUTO:
				this.txtManualInfo.setVisibility(View.INVISIBLE);
				this.imgInfo.setVisibility(View.INVISIBLE);

				// setup layout componnents (without fan/valve)
				setAutoModeGui(newTemperature);

				showMinusPlus = false;
				showMainLayout = true;
				showEasyMode = false;
				manualMode = false;
					break;

			// Cleaning and thermo-off hide the dial, the top area and both FABs, and with
			// showMainLayout false the normal layout is hidden as well.
			case CLEANING:
					setCleaningGui();

				// create img
				imgInfoResId = R.drawable.pulizie;

				showMinusPlus = false;
				showMainLayout = false;
				showEasyMode = false;
				manualMode = false;
					break;
			
			case T3_OFF:
					setThermoOffGui();
					
					imgInfoResId = R.drawable.main_off_t3;

				showMinusPlus = false;
				showMainLayout = false;
				showEasyMode = false;
				manualMode = false;
					break;
			
			case MANUAL_STEADY:
					txtInfo = this.getString(R.string.steady_mode);
					setAutoModeGui(newTemperature);
					
					// show manual button
					btnManual.setImageResource(R.drawable.manina);
					btnCopy.setEnabled(true);
					
					// gravity to center for textview
					this.txtManualInfo.setGravity(Gravity.CENTER);
					
					// icon
					imgInfoResId = R.drawable.mod_man_fissa;

				showMinusPlus = false;
				showMainLayout = true;
				showEasyMode = false;
				manualMode = true;
					break;
				
			case UNTIL_TO_24:
					txtInfo = this.getString(R.string.manual_to_24);
					setAutoModeGui(newTemperature);
					
					// show manual button
					btnManual.setImageResource(R.drawable.manina);
					btnCopy.setEnabled(true);
					
					// gravity to center for textview
					this.txtManualInfo.setGravity(Gravity.CENTER);
					
					// icon
					imgInfoResId = R.drawable.mod_man_24;

				showMinusPlus = false;
				showMainLayout = true;
				showEasyMode = false;
				manualMode = true;
					break;
			
			// Temporary is the only mode that shows plus, minus and the remaining time.
			case TEMPORARY:
					// Text - icon - newTemperature
					txtInfo = this.getString(R.string.temporay_mode);
					setAutoModeGui(newTemperature);
					
					// show manual button
					btnManual.setImageResource(R.drawable.manina);
					btnCopy.setEnabled(true);
					
					imgInfoResId = R.drawable.mod_man_tempo;
					
					// temporary mode. Make visible the "plus" button
					btnPlus.setImageResource(R.drawable.icon_plus);

				showMinusPlus = true;
				showMainLayout = true;
				showEasyMode = false;
				manualMode = true;
				break;
			
				// Easy mode draws its own day and night set points and hides the manual and copy
				// FABs.
				case EASY_MODE:
						setEasyModeGui();

					imgInfoResId = R.drawable.easy_mode;

					showMinusPlus = false;
					showMainLayout = true;
					showEasyMode = true;
					manualMode = false;
					break;

				default:
						setAutoModeGui(newTemperature);

					showMinusPlus = false;
					showMainLayout = true;
					showEasyMode = false;
					manualMode = false;
					break;
		}
		
		// common code
		if(showMinusPlus)
		{
			btnPlus.setVisibility(View.VISIBLE);
			btnMinus.setVisibility(View.VISIBLE);
			txtManualRemaining.setVisibility(View.VISIBLE);
		}
		else
		{
			btnPlus.setVisibility(View.GONE);
			btnMinus.setVisibility(View.GONE);
			txtManualRemaining.setVisibility(View.GONE);
		}

		// texts, icons
		txtManualInfo.setText(txtInfo);
		// The normal layout is hidden only for cleaning and thermo-off.
		layoutNormal.setVisibility(showMainLayout ? View.VISIBLE : View.GONE);
		layoutThermoOff.setVisibility(View.GONE);

		int flameResId;

		// Winter shows a flame and other seasons a snowflake, each lit or grey depending on
		// whether the zone is asking for the comfort temperature.
		switch (this.season) {

			case WINTER:
				flameResId = zone.isAskingComfortTemperature() ? R.drawable.fiamma_on : R.drawable.fiamma_off;
				break;

			default:
				flameResId = zone.isAskingComfortTemperature() ? R.drawable.flake_blue : R.drawable.flake_grey;
				break;

		}

		imgInfo.setImageResource(imgInfoResId);
		imgZoneFlame.setImageResource(flameResId);
		imgCleaningFlame.setImageResource(flameResId);

		linearThermometerInfoEasyMode.setVisibility(showEasyMode ? View.VISIBLE : View.INVISIBLE);
		imgEasyModeMain.setVisibility(showEasyMode ? View.VISIBLE : View.INVISIBLE);
		// Recolors the dial from the set point chosen in the profile pass.
		croller.setProgressPrimaryColor(thermoManager.getColorForTemperature(newTemperature));

		// The accent tint marks the four manual modes (jolly, steady, 24-hour and temporary);
		// every other mode gets gray.
		int colorId = manualMode ? R.color.colorAccent : R.color.tab_gray;

		btnManual.setBackgroundTintList(getResources().getColorStateList(colorId));

		btnManual.setAdjustViewBounds(true);
	}

	private void setAutoModeGui(float newTemperature){
		
		// Both the sentinel and 0 mean there is no set point, which is shown as "--" with the dial
		// at 0; otherwise progress is twice the temperature, so 21.5 gives 43.
		if((newTemperature == NAN_TEMPERATURE_VALUE) || (newTemperature == 0f)){
			txtSetPoint.setText("--");
			croller.setProgress(0);
		}
		else{
			txtSetPoint.setText(newTemperature + "°" + this.unitMeasure);
			croller.setProgress(newTemperature*2);
		}

		// setup layout componnents (without fan/valve)
		layoutThermoZoneMain.setBackgroundColor(Color.WHITE);
		linearThermometerInfo.setVisibility(View.VISIBLE);

		// Keeps the shown value so that jolly mode and later dial moves start from it.
		this.newTemperature = newTemperature;
 	}
	
	private void setEasyModeGui(){

		// Winter takes the heating decrease and the winter easy-mode set point; any other season
		// takes the cooling ones.
		float nightDecrease = this.season == SeasonName.WINTER ? this.nightDecreaseEasyModeHeating : this.nightDecreaseEasyModeCooling;
		float easyModeTemperature = this.season == SeasonName.WINTER ? this.params.getEasyModeWinterSetPoint() : this.params.getEasyModeSummerSetPoint();
		float dayTemperature;
		float nightTemperature;
		String dayTime;
		String nightTime;
		String switchTemperature;

		int firstEasyModeImage;
		int secondEasyModeImage;

		// With comfort on, day is the set point and night is lowered by the decrease: a set point
		// of 20 and a decrease of 2 give day 20.0, night 18.0 and "-2.0". With comfort off the two
		// are swapped to day 18.0, night 20.0 and "+2.0", and the sun and moon icons swap too.
		if(this.isEasyModeComfortEnabled){
			dayTemperature = easyModeTemperature;
			dayTime = dayTemperature + "°" + this.unitMeasure;

			nightTemperature = easyModeTemperature - nightDecrease;
			nightTime = nightTemperature + "°" + this.unitMeasure;

			switchTemperature = "-" + nightDecrease;

			firstEasyModeImage = R.drawable.icona_sole;
			secondEasyModeImage = R.drawable.icona_luna;
		}
		else{
			dayTemperature = easyModeTemperature - nightDecrease;
			dayTime = dayTemperature + "°" + this.unitMeasure;

			nightTemperature = easyModeTemperature;
			nightTime = nightTemperature + "°" + this.unitMeasure;

			switchTemperature = "+" + nightDecrease;

			firstEasyModeImage = R.drawable.icona_luna;
			secondEasyModeImage = R.drawable.icona_sole;
		}

		imgEasyModeMain.setImageResource(firstEasyModeImage);
		imgEasyModeSecondary.setImageResource(secondEasyModeImage);

		txtSwitchTemperature.setText(nightTime);
		txtEMDisplacementTemperature.setText(switchTemperature);

		txtSetPoint.setText(dayTime);

		// reset radar
		croller.setProgress(dayTemperature*2);
		// The dial and newTemperature follow the day value; the dial progress is twice that value.
		newTemperature = dayTemperature;

		// Hides the top area and the info icon and darkens the background; setGUI shows
		// linearThermometerInfoEasyMode right after this returns.
		layoutTop.setVisibility(View.INVISIBLE);
		imgInfo.setVisibility(View.INVISIBLE);

		layoutThermoZoneMain.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

		linearThermometerInfo.setVisibility(View.INVISIBLE);
		
		btnManual.setVisibility(View.INVISIBLE);
		btnCopy.setVisibility(View.INVISIBLE);
	}
	
	private void setCleaningGui(){
		hideForGeneralModes();
	}
	
	private void setThermoOffGui(){
		hideForGeneralModes();
	}
	
	private void hideForGeneralModes(){

		// Shared by cleaning and thermo-off; setGUI then also hides the normal layout.
		layoutThermoZoneMain.setBackgroundColor(Color.TRANSPARENT);
		croller.setVisibility(View.INVISIBLE);
		layoutTop.setVisibility(View.INVISIBLE);
		btnCopy.setVisibility(View.INVISIBLE);
		btnManual.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Below Lollipop the status bar color cannot be read, so 0 is saved, and the matching setter
	 * does nothing there.
	 */
	private int getStatusBarColor(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			return getActivity().getWindow().getStatusBarColor();
		else
			return 0;
	}
	
	private void setStatusBarColor(int color){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getActivity().getWindow().setStatusBarColor(color);
	}
	
	/* Copy zone searcher */
	private void setCopyZoneAdapter(){
		
		// A new adapter is made every time the copy sheet opens, so the list shows the manager's
		// current zones; its selection reaches this fragment through onApplyClick.
		this.copyZoneAdapter = null;
		
		this.copyZoneAdapter = new ThermoCopyZoneManualSettingsAdapter(this.getActivity(), this.thermoManager.getCurrentZones(), this.zone.getZoneId());
		
		// Set CustomAdapter as the adapter for RecyclerView.
		this.copyZoneAdapter.setOnItemClickListener(this);
		recyclerViewCopyZone.setAdapter(copyZoneAdapter);
	}
	
	
	/* ####################################################################

		Fab methods
		
		########################################################################### 
	*/
	
	@Override
	public void onClick(View v) {
		// Dispatches every button and sheet item. waitOperation starts true and each branch that
		// sends no request clears it, so the wait dialog opens after the switch only for requests,
		// and any exception closes it instead. Afterwards an open sheet is hidden, which restarts
		// polling through onHideSheet.
		try{
			boolean waitOperation = true;
			
			switch(v.getId()){
					case R.id.btnMinus:
					case R.id.btnPlus:
						// The manager computes the new time from the direction and the last
						// remaining seconds; no wait dialog is opened.
						String newTime = this.thermoManager.changeTemporaryModeTime(v.getId() == R.id.btnPlus, this.temporaryRemainingSeconds);
						this.txtManualRemaining.setText(newTime);
						waitOperation = false;
						break;

				case R.id.btnZoneOption:
					this.openZoneOptionsMenu();
					waitOperation = false;
					break;
					
				
				// A profile button sends a change only when the chosen profile differs from the
				// zone's current one; the T3 button maps to T_ABSENCE.
				case R.id.btnT1:
								if(this.zone.getCurrentProfileLevel() != ThermoProfileLevel.T1)
								thermoManager.changeZoneCurrentProfile(this.zone.getZoneId(), ThermoProfileLevel.T1);
							
							else{
								waitOperation = false;
							}
						
						break;
					
					case R.id.btnT2:
								if(this.zone.getCurrentProfileLevel() != ThermoProfileLevel.T2)
								thermoManager.changeZoneCurrentProfile(this.zone.getZoneId(), ThermoProfileLevel.T2);
							
							else{
								waitOperation = false;
							}
						break;
					
					case R.id.btnT3:
							if(this.zone.getCurrentProfileLevel() != ThermoProfileLevel.T_ABSENCE)
								thermoManager.changeZoneCurrentProfile(this.zone.getZoneId(), ThermoProfileLevel.T_ABSENCE);
							
							else{
								waitOperation = false;
							}
						break;
				
					// recycler view
					case R.id.btnApply:
						// Sends the last selection reported by onApplyClick, which is null if none
						// has been reported yet.
						thermoManager.copyManualZoneToOthers(this.zone, this.zonesToCopy);
						break;
					
					case R.id.btnCancel:
						waitOperation = false;
						break;
			
				/* fab manual menu */
				case R.id.fab_sheet_item_stop:
						
						// Asks whether to stop manual mode for this zone or for all zones.
						// waitOperation stays true, so the wait dialog opens right after this
						// dialog is shown; only Cancel closes the wait here, and the other two
						// buttons do not close it.
						String attentionStr = this.getResources().getString(R.string.attention);
						String message = this.getResources().getString(R.string.zone_stop_message );
						String cancel = this.getResources().getString(R.string.cancel );
						String this_message = this.getResources().getString(R.string.for_this );
						String all_message = this.getResources().getString(R.string.for_all );
						
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
						
						alertDialogBuilder.setTitle(attentionStr);
					
						// set positive button: stop this zone
						alertDialogBuilder.setPositiveButton(this_message,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								try {
									thermoManager.stopManual(zone.getZoneId());
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							}
						});
						
						
						// set negative button: stop all zones
						alertDialogBuilder.setMessage(message)
										.setCancelable(false)
										.setNegativeButton(all_message,new DialogInterface.OnClickListener() {
							
										public void onClick(DialogInterface dialog,int id) {
												try {
													thermoManager.stopManualForAllZones();
												} catch (IOException e) {
													e.printStackTrace();
												} catch (JSONException e) {
													e.printStackTrace();
												} catch (ClassNotFoundException e) {
													e.printStackTrace();
												}
										}
								});
						
						
						// set neutral button: Cancel message
										alertDialogBuilder.setNeutralButton(cancel,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
												// if this button is clicked, close
												// the dialog box and end the wait
												dialog.cancel();
												AppManager.getInstance().endWaitOperationCompletion();
										}
								});
						
						
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
										
							// show it
						alertDialog.show();
						
								break;
				
				// Each manual start records the new mode locally before sending the request for
				// this zone.
				case R.id.fab_sheet_item_until_24:
						this.selectedMode = ThermoMode.UNTIL_TO_24;
						thermoManager.startManualUntil24(this.zone.getZoneId());
						break;
					
				case R.id.fab_sheet_item_temporary:
						this.selectedMode = ThermoMode.TEMPORARY;
						this.thermoManager.startManualTemporary(this.zone.getZoneId());
						break;

				case R.id.fab_sheet_item_steady:
						this.selectedMode = ThermoMode.MANUAL_STEADY;
						thermoManager.startManualSteady(this.zone.getZoneId());
						break;
					
				// Jolly sends newTemperature, the last set point shown or dialed.
				case R.id.fab_sheet_item_jolly:
						this.selectedMode = ThermoMode.JOLLY;
						thermoManager.startManualJolly(this.zone.getZoneId(), this.newTemperature);
						break;

				default:
						break;
	    	}
	    
	    	// start a dialog for process output messages
		if(waitOperation) AppManager.getInstance().waitOperationCompletion(); 
		}
		catch(Exception e){
			AppManager.getInstance().endWaitOperationCompletion();
			e.printStackTrace();
		}
		// Errors while hiding the sheets are ignored.
		try {
			if (this.materialSheetFab.isSheetVisible())
				this.materialSheetFab.hideSheet();

			if(this.materialSheetFabCopyZones.isSheetVisible())
				this.materialSheetFabCopyZones.hideSheet();
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Called by the copy adapter with the chosen zone ids; the ids are only stored here, and the
	 * request is sent when Apply is clicked.
	 */
	@Override
	public void onApplyClick(List<Integer> zonesToCopy) {
		this.zonesToCopy = zonesToCopy;
	}

	
	/**
	 * Shows the zone popup anchored to the bottom bar and pauses polling while it is open. Menu
	 * items are hidden according to the zone and the connection. A one-element array records
	 * whether an item was chosen, because the anonymous listeners can only capture effectively
	 * final locals.
	 */
	private void openZoneOptionsMenu(){
		// Popup menu with the zone options
		PopupMenu popup = new PopupMenu(this.getActivity(), linearBottom);
		popup.getMenuInflater().inflate(R.menu.thermo_zone_menu, popup.getMenu());
		
		// PopupMenu.setGravity is available only from API 23.
		if(Build.VERSION.SDK_INT >= 23)
			popup.setGravity(Gravity.RIGHT);
		
		thermoManager.stopAutoGetInfoTimeHandler();

		// zones 1 and 2 (the latter only as environment sensor) can't be deleted or replaced unless they use a hygrometer
		if(this.zone.getZoneId() == 1 || 
			 this.zone.getZoneId() == 2 && this.sensorType == ExternalSensorWorkingMode.ENVIRONMENT_TEMPERATURE){
			
			// && binds tighter than ||, so the outer test means zone 1, or zone 2 used as an
			// environment sensor; in either case a hygrometer sensor keeps delete and replace
			// visible.
			if(this.zone.getTemperatureDevice().getDeviceType() != DeviceType.HYGROMETER) {
				popup.getMenu().findItem(R.id.btnDelete).setVisible(false);
				popup.getMenu().findItem(R.id.btnReplace).setVisible(false);
			}
		}

		// When connected to the server, edit, delete, replace and advanced settings are hidden;
		// locally, advanced settings appear only when getCurrentCDom() reports the humidity
		// function as supported.
		if(AppManager.isAppConnectedToServer()) {
			popup.getMenu().findItem(R.id.btnEdit).setVisible(false);
			popup.getMenu().findItem(R.id.btnDelete).setVisible(false);
			popup.getMenu().findItem(R.id.btnReplace).setVisible(false);
      popup.getMenu().findItem(R.id.btnThermoZoneAdvancedSettings).setVisible(false);
		}
    else{
			popup.getMenu().findItem(R.id.btnThermoZoneAdvancedSettings).setVisible(AppManager.getInstance().getCurrentCDom().SupportedHumidityFunction());
    }

		final boolean[] itemChosen = {false};
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {


					// Marks the choice so the dismiss listener does not restart polling; polling
					// is stopped again here.
					itemChosen[0] = true;
					thermoManager.stopAutoGetInfoTimeHandler();
					
					
					switch (item.getItemId()) {
						
						case R.id.btnZoneProfiles:
							
							// The T3 set point comes from the zone container, while T1 and T2 come
							// from this zone's parameters.
							float t3SetPoint = thermoManager.getZoneContainer().getT3SetPoint();
							float t1SetPoint = zone.getFunctionsParams().getT1SetPoint();
							float t2SetPoint = zone.getFunctionsParams().getT2SetPoint();
							
							AppManager.getInstance().openThermoProfile(zone.getZoneId(), zone.getName(), season, t1SetPoint, t2SetPoint, t3SetPoint, (AppCompatActivity)getActivity());
							break;
						
						case R.id.btnThermoZoneValves:
							AppManager.getInstance().openThermoValvesMenu(zone.getZoneId());
							break;
						
						case R.id.btnThermoZoneProfileLevel:
							AppManager.getInstance().openThermoZoneLevels(thermoManager, zone.getZoneId());
							break;
						
						case R.id.btnThermoZoneAdvancedSettings:
              // Without advanced mode, a password dialog comes first: OK stores the text, makes
              // this fragment the manager's listener and requests the password, whose reply
              // arrives in onGetGeneralGetPassword.
              if(AppManager.advancedMode) {
                AppManager.getInstance().openThermoZoneAdvancedSettings(thermoManager, zone.getZoneId());
							}
              else{
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

                alert.setTitle("Inserisci la password del C.DOM:");

                final EditText input = new EditText(getContext());
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                alert.setView(input);

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                    inPwd = input.getText().toString();
																	thermoManager.setOnThermoManagerResponseListener(FragmentThermoZone.this);
                                  thermoManager.GetGeneralGetPassword();
                                  AppManager.hideKeyboard(getContext(), input);
                  }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                    AppManager.hideKeyboard(getContext(), input);
                    dialog.cancel();
                  }
                });

                alert.show();
              }
							break;
						
						case R.id.btnReplace:
							AppManager.getInstance().openAddThermoZone(thermoManager, DeviceOperation.REPLACE, zone );
							break;
						
						case R.id.btnEdit:
							AppManager.getInstance().openAddThermoZone(thermoManager, DeviceOperation.EDIT, zone);
							break;
						
						case R.id.btnDelete:
							// The popup is dismissed before the confirm dialog; itemChosen is
							// already true, so the dismissal does not restart polling, and only No
							// restarts it.
							popup.dismiss();
							
							AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);

							String attention = FragmentThermoZone.this.getActivity().getResources().getString(R.string.attention );
							String message_details = FragmentThermoZone.this.getActivity().getResources().getString(R.string.confirm_zone_remove);
							String Message_yes = FragmentThermoZone.this.getActivity().getResources().getString(R.string.yes );

							alert.setTitle(attention);
							
							// create a custom dialog box
							alert.setMessage(message_details)
								.setCancelable(false)
								.setPositiveButton(Message_yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										try {
											thermoManager.removeZone(zone);
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								})
								.setNegativeButton("No", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
																thermoManager.startAutoGetInfo();
														dialog.cancel();
												}
								});

							alert.create().show();
								break;

						default:
							break;
					}
					return false;
				}
		});

		// Restarts polling only if the popup closed with no item chosen, for example after a tap
		// outside it.
		popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				if (!itemChosen[0])
					thermoManager.startAutoGetInfo();
			}
		});

		popup.show(); // showing popup menu
	}

  /**
   * Restores the original listener first so later responses reach the host again. It then opens
   * advanced settings only when the reply's string exactly equals inPwd, otherwise shows an error
   * message, and closes the wait dialog in both cases.
   */
  @Override
  public void onGetGeneralGetPassword(Object resp) {
    thermoManager.setOnThermoManagerResponseListener(originalListener);

    if(resp.toString().compareTo(inPwd) == 0)
      AppManager.getInstance().openThermoZoneAdvancedSettings(thermoManager, zone.getZoneId());
    else
      AppManager.getInstance().showMessage("Inserisci la password del C.DOM", "Password errata!", R.drawable.event_yellow);

    AppManager.getInstance().endWaitOperationCompletion();
  }

  @Override
  public void onServerResponseWithHistoricalData(String historyDate) {

  }

  /**
   * Shows the error text in a long Snackbar with yellow text; error_code is not used.
   */
  @Override
	public void onThermoManagerError(String error_message, int error_code) {
		Snackbar snackbar = Snackbar.make(coordinatorLayout, error_message, Snackbar.LENGTH_LONG);
		
		View snackbarView = snackbar.getView();
		TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
		textView.setTextColor(Color.YELLOW);
		snackbar.show();
	}
	
	/**
	 * The remaining listener callbacks do nothing in this fragment.
	 */
	@Override
	public void onThermoCleaningFinish() {
	}
	
	@Override
	public void onThermoCleaningTimeRunning(long totalSeconds) {
	}
	
	@Override
	public void onThermoTemporaryModeFinish() {
	}
	
	@Override
	public void onThermoTemporaryModeRunning(long totalSeconds) {
	}
	
	@Override
	public void onThermoGenericSetResponse() {
	}
	
	@Override
	public void onGetProfileEnd(ThermoProfilesContainer container) {

  }
	
	@Override
	public void onGetInfoEnd(ThermoZonesContainer container) {}
	
	@Override
	public void onGetAlarmsEnd(ThermoZoneAlarm_TBD tbd) {}
	
	@Override
	public void onGetInfo485PowerBar(Object response) {}
	
	@Override
  public void onValveGetAlarms(ThermoRadioValveContainer tbd) {}

  @Override
  public void onGetThermoParms(ThermoregolationAdvancedSettings thermoParm) {}
  
	@Override
	public void onValveGetInfoResponse(ThermoRadioValveContainer container) {}

}
