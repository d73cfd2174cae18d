/*
 * Shows and edits the controller's advanced thermoregulation settings on a data-bound screen. The
 * host must call setParameter before the view is created, because onCreateView reads the model
 * number and registers this fragment as the manager's response listener. Each onResume starts the
 * app's blocking wait and asks the manager for the settings. The answer arrives in
 * onGetThermoParms, which flags whether zone 2 is mapped, builds the zone adapter and view model,
 * binds them and ends the wait. The transfer menu item sends that settings object back, and the
 * manager's confirmation or error is shown in a green or yellow snackbar that also ends the wait.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.view.SelectZoneAdapter;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.ThermoregolationAdvancedSettingsViewModel;
import it.dornelor.cdom.databinding.FragmentThermoregulationAdvancedSettingsBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONException;

public class FragmentThermoregulationAdvancedSettings extends Fragment implements View.OnClickListener
        , DiscreteSeekBar.OnProgressChangeListener, ThermoManager.OnThermoManagerResponseListener {

    FragmentThermoregulationAdvancedSettingsBinding fragmentThermoregulationAdvancedSettingsBinding;
    private ImageButton buttCoolingExpandSettings, buttHeatingExpandSettings;
    private LinearLayout lytHeatSettings, lytCoolSettings, lytHeatBlock, lytCoolBlock, lytReleNotAvailable;
    private ThermoManager thermoManager;
    /**
     * Model number passed in setParameter; onCreateView uses it to decide which sections to hide.
     */
    private int cDomModel;
    /**
     * Assigned only in onGetThermoParms, so it is null until the first settings response. Both the
     * adapter's relay value and the transfer command read it.
     */
    private ThermoregolationAdvancedSettings thermoregolationAdvancedSettings;
    private ThermoregolationAdvancedSettingsViewModel thermoregolationAdvancedSettingsViewModel;
    /**
     * Model numbers for which the relay section is shown; onCreateView hides that section for any
     * other cDomModel. The list is static, so every instance shares it.
     */
    private static List<Integer> supportedRele = new ArrayList<Integer>()
    {
        { add(1); add(31); }
    };
    private List<ThermoZone> zones;
    private RecyclerView recyclerViewZones;
    private SelectZoneAdapter adapter;

    public FragmentThermoregulationAdvancedSettings() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before onCreateView and onResume, which use all three values. The zone list is kept
     * by reference, so onGetThermoParms sees the caller's list as it is when the response arrives.
     */
    public void setParameter(List<ThermoZone> zones, ThermoManager thermoManager, int cDomModel) {
        this.thermoManager = thermoManager;
        this.zones = zones;
        this.cDomModel = cDomModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The wait opened here is closed by endWaitOperationCompletion in onGetThermoParms or
            // onThermoManagerError, so each resume costs one request and one blocking wait. If the
            // call throws, the exception is only printed.
            AppManager.getInstance().waitOperationCompletion();
            thermoManager.getThermoAdvancedSettings();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the shared menu's save item and shows transfer, so transfer, handled in
        // onOptionsItemSelected, is the only send action on this screen.
        menu.findItem(R.id.btnSave).setVisible(false);
        menu.findItem(R.id.btnTransfer).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentThermoregulationAdvancedSettingsBinding = DataBindingUtil.inflate(inflater
                , R.layout.fragment_thermoregulation_advanced_settings, container, false);
        buttCoolingExpandSettings = fragmentThermoregulationAdvancedSettingsBinding.buttCoolingExpandSettings;
        buttHeatingExpandSettings = fragmentThermoregulationAdvancedSettingsBinding.buttHeatingExpandSettings;

        // The relay section is VISIBLE only when the model is in supportedRele: cDomModel 31 shows
        // it, while 4 hides it.
        fragmentThermoregulationAdvancedSettingsBinding.lytCDOM1Relay.setVisibility((!supportedRele.contains(cDomModel)) ? View.GONE : View.VISIBLE);

        buttHeatingExpandSettings.setOnClickListener(this);
        buttCoolingExpandSettings.setOnClickListener(this);

        lytHeatSettings = fragmentThermoregulationAdvancedSettingsBinding.lytHeatSettings;
        lytCoolSettings = fragmentThermoregulationAdvancedSettingsBinding.lytCoolSettings;

        lytHeatBlock = fragmentThermoregulationAdvancedSettingsBinding.lytHeatBlock;
        // Models 4 and 6 hide the heating block, and the cooling block below gets the same test,
        // so those models show neither section.
        if ((cDomModel == 4) || (cDomModel == 6))
            lytHeatBlock.setVisibility(View.GONE);
        lytCoolBlock = fragmentThermoregulationAdvancedSettingsBinding.lytCoolBlock;

        if ((cDomModel == 4) || (cDomModel == 6))
            lytCoolBlock.setVisibility(View.GONE);

        recyclerViewZones = fragmentThermoregulationAdvancedSettingsBinding.listOfZones;
        // No adapter is attached here; SetSelectZoneAdapter attaches one once the settings, which
        // carry the relay value, have arrived.
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        recyclerViewZones.setLayoutManager(layoutManager2);

        // Registers this fragment for the manager's callbacks, so the manager given in
        // setParameter must exist before the view is built.
        thermoManager.setOnThermoManagerResponseListener(this);

        // INVISIBLE rather than GONE keeps the space of this layout reserved in the screen.
        fragmentThermoregulationAdvancedSettingsBinding.lytReleNotAvailable.setVisibility(View.INVISIBLE);

        return fragmentThermoregulationAdvancedSettingsBinding.getRoot();
    }

    /**
     * Builds a new adapter from the zone list and the relay read from the current settings,
     * replacing any previous one on each settings response. It must run only after
     * thermoregolationAdvancedSettings is assigned.
     */
    private void SetSelectZoneAdapter() {
        adapter = new SelectZoneAdapter(zones, getActivity(), thermoregolationAdvancedSettings.GetRelay());
        recyclerViewZones.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // conferma all'activity che il frammento ha un suo menu opzioni distinto da quello della activity (sovrasctittura)
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (((MenuItem) item).getItemId()) {
            case R.id.btnTransfer:
                try {
                    AppManager.getInstance().waitOperationCompletion();
                    // Sends the settings object kept since the last onGetThermoParms, which is the
                    // same object the current view model was built from.
                    thermoManager.setThermoAdvancedSettings(thermoregolationAdvancedSettings);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }

        // Returns true for every item, so any menu selection reaching this fragment counts as
        // handled, not only transfer.
        return true;
    }

    /**
     * The seek bar callbacks do nothing, so no value on this screen is taken from them.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttHeatingExpandSettings:
            {
                // A GONE panel becomes VISIBLE with the ic_menu_comprimi icon. Any other state,
                // VISIBLE or INVISIBLE, becomes GONE with ic_menu_compresso.
                if (lytHeatSettings.getVisibility() == View.GONE) {
                    buttHeatingExpandSettings.setImageDrawable(AppManager.getInstance().getResources().getDrawable(R.drawable.ic_menu_comprimi));
                    lytHeatSettings.setVisibility(View.VISIBLE);
                } else {
                    buttHeatingExpandSettings.setImageDrawable(AppManager.getInstance().getResources().getDrawable(R.drawable.ic_menu_compresso));
                    lytHeatSettings.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.buttCoolingExpandSettings:
            {
                if (lytCoolSettings.getVisibility() == View.GONE) {
                    buttCoolingExpandSettings.setImageDrawable(AppManager.getInstance().getResources().getDrawable(R.drawable.ic_menu_comprimi));
                    lytCoolSettings.setVisibility(View.VISIBLE);
                } else {
                    buttCoolingExpandSettings.setImageDrawable(AppManager.getInstance().getResources().getDrawable(R.drawable.ic_menu_compresso));
                    lytCoolSettings.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public void onThermoManagerError(String error, int thermoDeviceType) {
        // Closes the wait opened by onResume or by the transfer action, then shows the manager's
        // message in yellow on the master layout.
        AppManager.getInstance().endWaitOperationCompletion();
        final Snackbar mySnackbar = Snackbar.make(fragmentThermoregulationAdvancedSettingsBinding.masterLayout, error, Snackbar.LENGTH_LONG);
        ((TextView) mySnackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
        mySnackbar.show();
    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoregolationAdvancedSettings) {
        ThermoZone zone2 = null;
        // Looks for zone 2 with a temperature device whose serial number is above 0. zone2 is
        // reset to null after each non-matching zone, so it is non-null after the loop only on a
        // match. Example: zones 1 and 2, with zone 2 at serial 0, leave zone2 null and the flag
        // false.
        Iterator<ThermoZone> it = zones.iterator();
        while (it.hasNext()) {
            zone2 = it.next();
            if (zone2.getZoneId() == 2 && zone2.getTemperatureDevice().getSerialNumber() > 0)
                break;
            zone2 = null;
        }
        // The settings are stored before the adapter is built because SetSelectZoneAdapter reads
        // the relay from this field.
        this.thermoregolationAdvancedSettings = thermoregolationAdvancedSettings;
        this.thermoregolationAdvancedSettings.SetIsZone2Mapped((zone2 != null));
        SetSelectZoneAdapter();
        thermoregolationAdvancedSettingsViewModel = new ThermoregolationAdvancedSettingsViewModel(this.thermoregolationAdvancedSettings);

        // Setting the new view model and executing pending bindings immediately fills the views
        // before the wait ends on the next line.
        fragmentThermoregulationAdvancedSettingsBinding.setViewModel(thermoregolationAdvancedSettingsViewModel);
        fragmentThermoregulationAdvancedSettingsBinding.executePendingBindings();
        AppManager.getInstance().endWaitOperationCompletion();

   }

    /**
     * The remaining listener callbacks are not used by this screen and do nothing, except the set
     * confirmation below.
     */
    @Override
    public void onGetInfoEnd(ThermoZonesContainer thermoZonesContainer) {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer thermoProfilesContainer) {

    }

    @Override
    public void onGetInfo485PowerBar(Object info) {

    }

    @Override
    public void onServerResponseWithHistoricalData(String historyDate) {

    }

    @Override
    public void noNetworkConnection() {

    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD thermoZoneAlarm_tbd) {

    }

    @Override
    public void onThermoGenericSetResponse() {
        // Answers the transfer action: ends its wait and shows a fixed confirmation text in green.
        AppManager.getInstance().endWaitOperationCompletion();
        final Snackbar mySnackbar = Snackbar.make(fragmentThermoregulationAdvancedSettingsBinding.masterLayout, "Comando confermato.", Snackbar.LENGTH_LONG);
        ((TextView) mySnackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.GREEN);
        mySnackbar.show();
    }

    @Override
    public void onThermoCleaningTimeRunning(long seconds) {

    }

    @Override
    public void onThermoCleaningFinish() {

    }

    @Override
    public void onThermoTemporaryModeRunning(long seconds) {

    }

    @Override
    public void onThermoTemporaryModeFinish() {

    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer thermoRadioValveContainer) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer thermoRadioValveContainer) {

    }
    @Override
    public void waitOperation() {
    }

    @Override
    public void onGetGeneralGetPassword(Object password) {
    }
}
