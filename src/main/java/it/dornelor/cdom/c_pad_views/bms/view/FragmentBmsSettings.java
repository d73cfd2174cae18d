/*
 * Shows and sends the BMS Modbus address of the C-PAD through the shared ThermoManager, which
 * reports back through the listener callbacks this fragment implements. Each request is wrapped by
 * AppManager.waitOperationCompletion(), and the reply, set, error and no-network callbacks each
 * call endWaitOperationCompletion() to close that wait. setParameter must run before the fragment
 * resumes, because onResume uses thermoManager without checking it for null. The reply object is
 * kept in bms and handed to a new BmsViewModel bound to the layout; the transfer button sends that
 * same object back with set485Info.
 */
package it.dornelor.cdom.c_pad_views.bms.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;

import java.io.IOException;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.bms.model.Bms;
import it.dornelor.cdom.c_pad_views.bms.viewmodel.BmsViewModel;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.databinding.FragmentBmsSettingsBinding;

/**
 * BMS settings: reads the BMS Modbus address from the C-PAD (THERMOREG_GET_485_CHANNELS, which
 * answers with a Bms on the models in AppManager.CDOM_MODELS_SUPPORT_BMS) and sends a new one
 * (THERMOREG_SET_485_CHANNELS) with the transfer button. BmsViewModel checks the range 1..247.
 */
public class FragmentBmsSettings extends Fragment implements ThermoManager.OnThermoManagerResponseListener
{
    /**
     * Supplied only by setParameter; the empty constructor leaves it null until then.
     */
    private ThermoManager thermoManager;
    private ThermoZonesContainer zonesContainer;
    /**
     * Stays null until onGetInfo485PowerBar runs; the object sent by the transfer button is the
     * one that was handed to the view model.
     */
    private Bms bms;

    protected FragmentBmsSettingsBinding fragmentBmsSettingsBinding;
    private BmsViewModel bmsViewModel;

    public FragmentBmsSettings()
    {
        // Required empty public constructor
    }

    /**
     * Call after construction and before onResume; the container and manager are stored as given.
     */
    public void setParameter(ThermoZonesContainer zonesContainer, ThermoManager thermoManager)
    {
        this.zonesContainer = zonesContainer;
        this.thermoManager  = thermoManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's options-menu callbacks below are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The association menu is shared with other screens, so here save is hidden and only
        // transfer is shown.
        menu.findItem(R.id.btnSave).setVisible(false);
        menu.findItem(R.id.btnTransfer).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        fragmentBmsSettingsBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_bms_settings, container, false);
        return fragmentBmsSettingsBinding.getRoot();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The listener is registered before get485Info, so the reply reaches onGetInfo485PowerBar.
        thermoManager.setOnThermoManagerResponseListener(this);
        try
        {
            // Opens the wait that onGetInfo485PowerBar, onThermoManagerError or
            // noNetworkConnection closes.
            AppManager.getInstance().waitOperationCompletion();
            // Runs on every resume, so coming back to this screen reloads the address and replaces
            // bms and the view model.
            thermoManager.get485Info();
        }
        catch (IOException e) { e.printStackTrace(); }
        catch (JSONException e) { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // bms stays null until the first reply has arrived; nothing is sent before that.
        if (item.getItemId() == R.id.btnTransfer && bms != null)
        {
            try
            {
                AppManager.getInstance().waitOperationCompletion();
                thermoManager.set485Info(bms);
            }
            catch (IOException e) { e.printStackTrace(); }
            catch (JSONException e) { e.printStackTrace(); }
            catch (InterruptedException e) { e.printStackTrace(); }
        }
        // Returns true for every item, so the selection is consumed even when it is not transfer
        // or nothing is sent.
        return true;
    }

    @Override
    public void onGetInfo485PowerBar(Object obj)
    {
        // Closes the wait opened in onResume before the reply is shown.
        AppManager.getInstance().endWaitOperationCompletion();
        // The BMS settings are offered only on the models whose 485 reply is a Bms.
        bms = (Bms) obj;
        // A new view model is built for each reply.
        bmsViewModel = new BmsViewModel(bms);
        fragmentBmsSettingsBinding.setViewModel(bmsViewModel);
        // Applies the new view model at once instead of on the next frame.
        fragmentBmsSettingsBinding.executePendingBindings();
    }

    @Override
    public void onThermoGenericSetResponse() {
        AppManager.getInstance().endWaitOperationCompletion();
        // A successful set485Info shows the done message in green.
        showSnackbar(getString(R.string.setup_done), Color.GREEN);
    }

    @Override
    public void onThermoManagerError(String value, int function)
    {
        // The error text from the manager is shown in yellow; the function code is not used here.
        AppManager.getInstance().endWaitOperationCompletion();
        showSnackbar(value, Color.YELLOW);
    }

    private void showSnackbar(String message, int color)
    {
        // The callbacks can arrive when the layout has not been inflated, and then no message is
        // shown.
        if (fragmentBmsSettingsBinding == null)
            return;
        Snackbar snackbar = Snackbar.make(fragmentBmsSettingsBinding.masterLayout, message, Snackbar.LENGTH_LONG);
        // Recolours the Snackbar's own text view, looked up by the material library's id.
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(color);
        snackbar.show();
    }

    @Override
    public void noNetworkConnection() {
        // Closes the pending wait before the no-network message is shown.
        AppManager.getInstance().endWaitOperationCompletion();
        AppManager.getInstance().showNoNetworkMessage();
    }

    /**
     * The remaining listener callbacks have empty bodies: this screen only reads and writes the
     * 485 settings.
     */
    @Override
    public void waitOperation() { }

    @Override
    public void onServerResponseWithHistoricalData(String value) { }

    @Override
    public void onThermoTemporaryModeRunning(long secondsRemaining) { }

    @Override
    public void onThermoTemporaryModeFinish() { }

    @Override
    public void onThermoCleaningTimeRunning(long secondsRemaining) { }

    @Override
    public void onThermoCleaningFinish() { }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer thermoZoneContainer) { }

    @Override
    public void onGetGeneralGetPassword(Object object) { }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer thermoRadioValveContainer) { }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer thermoRadioValveContainer) { }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoregolationAdvancedSettings) { }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer thermoProfilesContainer) { }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD thermoZoneAlarm) { }
}
