/*
 * Shows one humidity zone (name, temperature, relative humidity, dehumidifier state) and lets the
 * user set the zone's humidity threshold with a rotary Croller dial. The host fills the zone,
 * manager, unit, zone list and t3 through the setters before the view is built, because
 * onCreateView and setupCroller read them directly. Dial moves that pass the filter in
 * onProgressChanged are sent through ThermoManager at once. The options button opens a popup to
 * remove the zone or open humidity settings. Without advanced mode, settings first need a
 * password, which is checked in the onGetGeneralGetPassword callback. Auto info polling is paused
 * while the popup or a choice from it is active, and restarted when the menu closes with no choice
 * or removal is declined.
 */
package it.dornelor.cdom.c_pad_views.humidity.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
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
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.RtxApplication;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.ThermoMode;
import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;

import java.io.IOException;
import java.util.List;

/**
 * Acts as its own dial listener, click listener and ThermoManager response listener, so every
 * callback below runs against this fragment's fields.
 */
public class FragmentHumidityZone extends Fragment
        implements Croller.onProgressChangedListener,
        View.OnClickListener,
        ThermoManager.OnThermoManagerResponseListener {
    //region Fields

    //region UIField
    private RelativeLayout layoutThermoZoneMain;
    private RelativeLayout layoutNormal;
    private LinearLayout lytHumidityBottom;
    private LinearLayout lytThermoregulationThresholdInfo;
    private LinearLayout linearThermometerInfo;
    private LinearLayout lytTambBottom;
    private CoordinatorLayout coordinatorLayout;
    private TextView txtCurrentTemperature, txtManualInfo, txtManualRemaining, txtUrS1, txtCuttingThermoregulationThreshold;
    private TextView txtZoneName2, txtCurrentHumidity;
    private Croller croller;
    private ImageView imgInfo;
    private ImageView imgSmallHumidity;
    private ImageButton btnHygrometerOption, btnHygrometerOption2;
    //endregion

    //region DataField
    private float NAN_TEMPERATURE_VALUE = -1000;
    private String temperatureUnitMeasure;
    private String humidityUnitMeasure = "%";
    /**
     * Zone's stored UrS1 threshold, loaded in onCreateView and used by setGUI for the label and
     * the dial's starting position.
     */
    private int humidityTreshold = 0;
    private ThermoMode mainThermoMode;
    private AppCompatActivity mainActivity;
    private ThermoManager thermoManager;
    private ThermoZone zone;
    private List<ThermoZone> zones;
    /**
     * Public copy of the zone id, written by setZone.
     */
    public int fragmentZoneId;
    private ThermoZoneParams params;
    private SeasonName season;
    /**
     * Not used here except to pass on to openHumiditySettings.
     */
    private float t3;
    private ThermoProfileLevel selectedProfile;
    /**
     * Inclusive bounds for dial values accepted by onProgressChanged, taken from the ThermoManager
     * humidity constants.
     */
    private int minAvailableHumidity;
    private int maxAvailableHumidity;
    /**
     * Hysteresis HyS1 sent with every new threshold; loaded only for hygrometer zones, otherwise
     * it stays at the int default 0.
     */
    private int currentUrHysteresisThresholdS1;
    /**
     * Last threshold accepted from the dial.
     */
    private int newUrS1;

    //endregion

    //endregion

    //region Life circle
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_humidity_zone, container, false);

        this.layoutThermoZoneMain = (RelativeLayout) rootView.findViewById(R.id.layoutThermoZoneMain);
        this.layoutNormal = (RelativeLayout) rootView.findViewById(R.id.layoutNormal);
        this.lytHumidityBottom = (LinearLayout) rootView.findViewById(R.id.lytHumidityBottom);
        this.lytThermoregulationThresholdInfo = (LinearLayout) rootView.findViewById(R.id.lytThermoregulationThresholdInfo);
        this.coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorHumidityZoneMain);
        this.linearThermometerInfo = (LinearLayout) rootView.findViewById(R.id.linearThermometerInfo);
        this.lytTambBottom = (LinearLayout) rootView.findViewById(R.id.lytTambBottom);
        this.croller = (Croller) rootView.findViewById(R.id.croller);
        this.txtUrS1 = (TextView) rootView.findViewById(R.id.txtUrS1);
        this.txtManualInfo = (TextView) rootView.findViewById(R.id.txtManualInfo);
        this.txtManualRemaining = (TextView) rootView.findViewById(R.id.txtManualRemaining);
        this.txtCurrentTemperature = (TextView) rootView.findViewById(R.id.txtCurrentTemperature);
        this.txtCurrentHumidity = (TextView) rootView.findViewById(R.id.txtCurrentHumidity);
        this.txtCuttingThermoregulationThreshold = (TextView) rootView.findViewById(R.id.txtThermoregulationThreshold);
        this.txtZoneName2 = (TextView) rootView.findViewById(R.id.txtZoneName2);
        this.btnHygrometerOption = (ImageButton) rootView.findViewById(R.id.btnHygrometerOption);
        // When the app talks to the server, the options button is hidden, so zone removal and
        // humidity settings are only reachable locally.
        this.btnHygrometerOption.setVisibility(AppManager.isAppConnectedToServer() ? View.INVISIBLE : View.VISIBLE);
        this.btnHygrometerOption2 = (ImageButton) rootView.findViewById(R.id.btnHygrometerOption2);
        this.btnHygrometerOption2.setVisibility(View.INVISIBLE);
        this.imgInfo = (ImageView) rootView.findViewById(R.id.imgInfo);
        this.imgSmallHumidity = (ImageView) rootView.findViewById(R.id.imgSmallHumidity);
        this.txtCurrentTemperature = (TextView) rootView.findViewById(R.id.txtCurrentTemperature);
        TextView txtZoneName = (TextView) rootView.findViewById(R.id.txtZoneName);

        this.minAvailableHumidity = ThermoManager.MIN_HUMIDITY_VALUE;
        this.maxAvailableHumidity = ThermoManager.MAX_HUMIDITY_VALUE;

        // If setZone was never called, all zone setup is skipped and the layout stays as inflated,
        // with no dial listener or click listener attached.
        if (this.zone != null) {
            String currentTemperature;
            // -1000 is the sentinel for "no reading"; the same value is checked for humidity
            // below, and shown as "--".
            if (this.zone.getLastTemperature() == NAN_TEMPERATURE_VALUE) {
                currentTemperature = "--";
            } else {
                currentTemperature = String.valueOf(zone.getLastTemperature());
            }
            txtZoneName.setText(zone.getName());
            this.txtZoneName2.setText(zone.getName());
            this.params = zone.getFunctionsParams();
            this.season = zone.getCurrentSeason();
            // Must be loaded before setGUI runs, since setGUI positions the dial from it.
            this.humidityTreshold = this.zone.getFunctionsParams().getUrS1();
            btnHygrometerOption.setOnClickListener(this);
            // setupCroller calls thermoManager without a null check, so setThermoManager must have
            // been called before the view is created.
            setupCroller();
            txtCurrentTemperature.setText(currentTemperature + "°" + this.temperatureUnitMeasure);

            Resources resources = AppManager.getInstance().getResources();
            String cutting = resources.getString(R.string.threshold_thermoregulation);
            txtCuttingThermoregulationThreshold.setText(cutting + ": " + zone.getFunctionsParams().getUrS2() + "%");
            // The threshold row is shown only for a registered hygrometer id above zero; an id of
            // 0 hides it with GONE, so it takes no space.
            lytThermoregulationThresholdInfo.setVisibility(zone.getFunctionsParams().getIdZoneHygrometerRegistered() > 0 ? View.VISIBLE : View.GONE);
            // The cast to Hygrometer further down relies on this device type check.
            if (this.zone.getTemperatureDevice().getDeviceType() == DeviceType.HYGROMETER) {
                String currentHumidity;
                this.lytHumidityBottom.setVisibility(View.VISIBLE);
                this.txtZoneName2.setVisibility(View.INVISIBLE);
                // Offline, humidity is read from the hygrometer device object; when connected, it
                // is read from the zone data the server filled in.
                if (!AppManager.isAppConnectedToServer()) {
                    Hygrometer h = (Hygrometer)this.zone.getTemperatureDevice();
                    if (h.getRelativeHumidityPercentage() ==  NAN_TEMPERATURE_VALUE) {
                        currentHumidity = "--";
                    } else {
                        currentHumidity = String.valueOf(h.getRelativeHumidityPercentage());
                    }
                } else {
                    // app connected to server: zone info obtained by server
                    new Hygrometer(this.zone.getTemperatureDevice().getSerialNumber(), this.zone.getZoneId());
                    if (this.zone.getHumidity() ==  NAN_TEMPERATURE_VALUE) {
                        currentHumidity = "--";
                    } else {
                        currentHumidity = String.valueOf(this.zone.getHumidity());
                    }
                }
                txtCurrentHumidity.setText(currentHumidity + " %");
                // Kept so each dial change can resend the current hysteresis along with the new
                // threshold.
                this.currentUrHysteresisThresholdS1 = zone.getFunctionsParams().getHyS1();
                // The small icon reflects whether the zone is currently asking for
                // dehumidification.
                if (this.zone.isAskingDeHumidification()) {
                    this.imgSmallHumidity.setImageResource(R.drawable.ic_deumidificatore_on);
                } else {
                    this.imgSmallHumidity.setImageResource(R.drawable.ic_deumidificatore_off);
                }
            } else {
                this.lytHumidityBottom.setVisibility(View.GONE);
            }
            // Runs last so the dial and label pick up humidityTreshold and the configured croller.
            setGUI();
        }
        return rootView;
    }
    //endregion

    //region Setters

    public void SetZones(List<ThermoZone> zones) {
        // The list is needed to compute the zone index passed to the humidity settings screen.
        this.zones = zones;
    }

    public void setT3(float t3) {
        this.t3 = t3;
    }
    //endregion

    //region AppCompatFragment override

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppCompatActivity, or the cast throws ClassCastException. It is also
        // registered with AppManager as the main activity.
        mainActivity = (AppCompatActivity) activity;
        AppManager.getInstance().setMainActivity(mainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    //endregion

    //region Croller events
    private void setupCroller() {
        this.croller.setContext(getActivity());
        croller.setIndicatorWidth(10);
        // Dial range and start offset are fixed here; onProgressChanged then limits values to the
        // min/max humidity bounds.
        croller.setMax(80);
        croller.setStartOffset(40);
        croller.setIsContinuous(false);
        croller.setLabelColor(Color.BLACK);
        croller.setProgressPrimaryColor(this.thermoManager.getColorForTemperature(this.zone.getZoneId()));
        // Each size is passed through Utils.PXtoDP and halved, turning a diameter into the radius
        // the dial expects.
        croller.setProgressRadius(Utils.PXtoDP(275, getActivity()) / 2);
        croller.setBackCircleRadius(Utils.PXtoDP(250, getActivity()) / 2);
        croller.setMainCircleRadius(Utils.PXtoDP(220, getActivity()) / 2);

        croller.setOnProgressChangedListener(this);

    }

    @Override
    public void onProgressChanged(float progress) {
        // Truncated copy for the range check and messages. The multiple-of-5 test uses the raw
        // float: 25.0 passes, while 27.0 or 25.5 return early.
        int i = (int) progress;
        // only multiples of 5 are accepted
        if (progress % 5 != 0) {
            return;
        }
        // Example: progress 45.0 gives i = 45; if within the bounds, the label reads "UR 45 %" and
        // 45 is sent together with currentUrHysteresisThresholdS1.
        if (i >= this.minAvailableHumidity && i <= this.maxAvailableHumidity) {
            this.newUrS1 = i;
            this.txtUrS1.setText("UR " + i + " %");
            // Stops any running custom humidity handler before a new threshold request is issued.
            this.thermoManager.stopCustomHumidityHandler();
            croller.setProgressPrimaryColor(this.thermoManager.getColorForTemperature(this.zone.getZoneId()));
            try {
                this.thermoManager.setCustomThresholdHunidity(this.zone.getZoneId(), this.newUrS1, this.currentUrHysteresisThresholdS1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //endregion

    //region ThermoregulationZoneFragment

    public void setMainThermoMode(ThermoMode mode) {
        this.mainThermoMode = mode;
    }

    public void setZone(ThermoZone zone)  {
        // Also caches the zone's current profile level; the zone given here drives all of
        // onCreateView.
        this.fragmentZoneId = zone.getZoneId();
        this.zone = zone;
        this.selectedProfile = zone.getCurrentProfileLevel();
    }

    public void setTemperatureUnitMeasure(String unitMeasure) {
        this.temperatureUnitMeasure = unitMeasure;
    }

    public void setThermoManager(ThermoManager thermoManager) {
        this.thermoManager = thermoManager;
    }

    public void setProfiles(ThermoProfilesContainer profilesContainer) {
        // Uses zone without a check, so setZone must come first.
        zone.setProfiles(profilesContainer);
        String profileName = "";
        ThermoProfile nextProfile = this.thermoManager.getNextProfile(profilesContainer);
        // Only T1 and T2 are named explicitly; any other level is labelled T3.
        switch (nextProfile.getLevel()) {
            case T1: profileName = "T1";
                break;
            case T2: profileName = "T2";
                break;
            default: profileName = "T3";
        }
        String msg = txtManualInfo.getText().toString();
        // Appends to whatever text is already shown. For example, next profile T2 at hour 7,
        // minute 5 adds " T2 (07:05)". Repeated calls keep appending.
        msg = msg + String.format(" %s (%02d:%02d)", profileName, nextProfile.getHour(), nextProfile.getMinute());
        txtManualInfo.setText(msg);
        // Ends the wait state started through waitOperation.
        AppManager.getInstance().endWaitOperationCompletion();
    }

    //endregion

    @Override
    public void waitOperation() {
        // Starts the app-wide wait indicator; it is ended by setProfiles, onGetGeneralGetPassword,
        // onWaitOperationError or a click failure.
        AppManager.getInstance().waitOperationCompletion();
    }

    public void onWaitOperationError() {
        AppManager.getInstance().endWaitOperationCompletion();
    }

    //region Private

    private void setGUI() {
        this.layoutThermoZoneMain.setBackgroundColor(Color.WHITE);
        // Uses non-short-circuit &, so both sides are evaluated. The main layout is visible only
        // for a hygrometer zone that manages RTX, and INVISIBLE still keeps its space.
        boolean isHygro = (zone.getTemperatureDevice().getDeviceType() == DeviceType.HYGROMETER &
                            zone.managesRtx);
        this.layoutNormal.setVisibility(isHygro ? View.VISIBLE: View.INVISIBLE);
        this.txtUrS1.setText("UR " + this.humidityTreshold + " %");
        // Sets the dial to the stored threshold. Any progress callback this fires goes through the
        // same filter in onProgressChanged.
        croller.setProgress(this.humidityTreshold);
        croller.setProgressPrimaryColor(thermoManager.getColorForTemperature(this.zone.getZoneId()));
    }

    //endregion

    //region listeners

    @Override
    public void onClick(View view) {
        try {
            // Only the first options button gets this listener, in onCreateView.
            if (view.getId() == R.id.btnHygrometerOption) {
                openHygrometerOptionsMenu();
            }
        } catch (Exception ex) {
            // Any exception while opening the menu clears the wait indicator so it is not left
            // showing.
            AppManager.getInstance().endWaitOperationCompletion();
            ex.printStackTrace();
        }
    }

    private void openHygrometerOptionsMenu() {
        // Anchored to the bottom temperature row; right gravity is applied only on API 23 and
        // above, where PopupMenu.setGravity exists.
        PopupMenu popup = new PopupMenu(getActivity(), this.lytTambBottom);
        popup.getMenuInflater().inflate(R.menu.hygrometer_zone_menu, popup.getMenu());
        if (Build.VERSION.SDK_INT >= 23) {
            popup.setGravity(Gravity.RIGHT);
        }

        // Polling is paused while the menu is open so refreshes do not run during the user's
        // choice.
        thermoManager.stopAutoGetInfoTimeHandler();
        // One-element array so the anonymous listeners can change a flag the effectively-final
        // rule would otherwise forbid. It tells a dismissal after a choice apart from a plain
        // cancel.
        final boolean[] itemChosen = {false};
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Polling resumes only when the menu closed without a choice. The explicit dismiss
                // in the delete case comes after the flag is set, so it does not restart polling.
                if (!itemChosen[0]) {
                    FragmentHumidityZone.this.thermoManager.startAutoGetInfo();
                }
            }
        });
        //set listeners for popup menu's items
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                String msg = "";
                AlertDialog.Builder dlgAlert;

                itemChosen[0] = true;
                FragmentHumidityZone.this.thermoManager.stopAutoGetInfoTimeHandler();

                switch (item.getItemId()) {
                    case R.id.btnDelete:
                        popup.dismiss();
                        dlgAlert = new AlertDialog.Builder(FragmentHumidityZone.this.mainActivity);
                        Resources res = FragmentHumidityZone.this.getActivity().getResources();
                        msg = res.getString(R.string.confirm_zone_remove);
                        String title = res.getString(R.string.attention);
                        String btnOK = res.getString(R.string.yes);
                        dlgAlert.setTitle(title);
                        dlgAlert.setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton(btnOK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            FragmentHumidityZone.this.thermoManager.removeZone(FragmentHumidityZone.this.zone);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        FragmentHumidityZone.this.thermoManager.startAutoGetInfo();
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = dlgAlert.create();
                        alert11.show();
                        break;
                    case R.id.btnHumiditySettings:
                        // Advanced mode skips the password. The zone's position in zones (from
                        // SetZones) selects which zone the settings screen edits.
                        if (AppManager.advancedMode) {
                            AppManager.getInstance().openHumiditySettings(DeviceOperation.EDIT, FragmentHumidityZone.this.thermoManager, RtxApplication.DEHUMIDIFICATION, FragmentHumidityZone.this.zones, FragmentHumidityZone.this.zones.indexOf(zone), t3);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FragmentHumidityZone.this.getContext());
                            builder.setTitle("Inserisci la password del C.DOM:");

                            final EditText input = new EditText(FragmentHumidityZone.this.getContext());
                            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            builder.setView(input);

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The typed password is kept in inPwd because the stored one
                                    // arrives later, asynchronously, in onGetGeneralGetPassword.
                                    FragmentHumidityZone.this.inPwd = input.getText().toString();
                                    // This fragment must be the registered listener before the
                                    // request, or the password reply will not reach it.
                                    FragmentHumidityZone.this.thermoManager.setOnThermoManagerResponseListener(FragmentHumidityZone.this);
                                    FragmentHumidityZone.this.thermoManager.GetGeneralGetPassword();
                                    AppManager.hideKeyboard(FragmentHumidityZone.this.getContext(), input);
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppManager.hideKeyboard(FragmentHumidityZone.this.getContext(), input);
                                    dialog.cancel();
                                }
                            });

                            builder.show();
                        }
                        break;
                }
                return false;
            }
        });

        popup.show();
    }

    //endregion

    //region thermoManager listener

    public String inPwd = "";

    @Override
    public void onGetGeneralGetPassword(Object sender) {
        // The stored password is taken from the sender's toString.
        String pwd = sender.toString();
        // compareTo returning 0 means an exact, case-sensitive match; only then does the settings
        // screen open for this zone.
        if (pwd.compareTo(inPwd) == 0) {
            AppManager.getInstance().openHumiditySettings(DeviceOperation.EDIT, FragmentHumidityZone.this.thermoManager, RtxApplication.DEHUMIDIFICATION, this.zones, this.zones.indexOf(this.zone), this.t3);
        }else {
            AppManager.getInstance().showMessage("Inserisci la password del C.DOM", "Password errata!", R.drawable.event_yellow);
        }
        // Runs on both outcomes, so the wait indicator never stays up after the reply.
        AppManager.getInstance().endWaitOperationCompletion();
    }

    /**
     * This and the callbacks down to onServerResponseWithHistoricalData are required by the
     * listener interface; this fragment ignores those events.
     */
    @Override
    public void onGetInfo485PowerBar(Object sender) {
    }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer e) {
    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer e) {
    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD e) {
    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer container) {
    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer e) {
    }

    @Override
    public void onThermoTemporaryModeRunning(long secondsRemaining) {

    }

    @Override
    public void onThermoTemporaryModeFinish() {
    }

    @Override
    public void onThermoCleaningTimeRunning(long secondsRemaining) {

    }

    @Override
    public void onThermoCleaningFinish() {

    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoParms) {

    }

    @Override
    public void onThermoGenericSetResponse() {

    }

    @Override
    public void onServerResponseWithHistoricalData(String data) {

    }

    @Override
    public void onThermoManagerError(String errorMessage, int code) {
        // Errors appear as a long Snackbar inside the fragment's coordinator layout.
        Snackbar snackbar =
                Snackbar.make(this.coordinatorLayout, errorMessage, Snackbar.LENGTH_LONG);
        // The Snackbar's own text view is looked up by the material library id so its text can be
        // colored yellow.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Loss of network is not shown by this fragment.
     */
    @Override
    public void noNetworkConnection() {

    }

    //endregion
}
