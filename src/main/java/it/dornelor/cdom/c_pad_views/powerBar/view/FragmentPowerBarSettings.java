/*
 * Settings screen for a power bar's channels. onResume registers the fragment as the ThermoManager
 * listener and requests the data with get485Info. When onGetInfo485PowerBar delivers it, the
 * fragment binds a PowerBarViewModel and builds one FragmentPowerBarChannel page per available
 * channel in a tabbed pager. The transfer menu item sends the power bar back with set485Info, and
 * the reply shows a Snackbar. Each request is preceded by waitOperationCompletion, and the reply
 * callbacks call endWaitOperationCompletion. setParameter must run before onResume, which
 * dereferences the stored ThermoManager.
 */
package it.dornelor.cdom.c_pad_views.powerBar.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.pager.PagerSlidingTabStrip;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.powerBar.model.PowerBar;
import it.dornelor.cdom.c_pad_views.powerBar.viewmodel.PowerBarViewModel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Rtx;
import it.dornelor.cdom.c_pad_views.rtx.view.AdapterRtxChannel;
import it.dornelor.cdom.c_pad_views.rtx.view.RtxChannelViewPager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.databinding.FragmentWiredRelayBarSettingsBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentPowerBarSettings#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentPowerBarSettings extends Fragment implements ThermoManager.OnThermoManagerResponseListener, View.OnClickListener
{
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String mParam1;
    private String mParam2;

    private ThermoManager                       thermoManager;
    private List<ThermoZone>                    zones;
    private PowerBar                            powerBar;

    protected FragmentWiredRelayBarSettingsBinding fragmentWiredRelayBarSettingsBinding;
    PowerBarViewModel powerBarViewModel;

    private final int   MAX_PUMP_SECOND_DELAY = 300;
        private int selectedTab = 0;

        private int previousSelected = 0;

    public FragmentPowerBarSettings()
    {
        // Required empty public constructor
    }

    public void setParameter (List<ThermoZone> zones, ThermoManager thermoManager)
    {
        // An own copy with the placeholder first, added once: the caller's list stays as it is,
        // and this copy is shared by the adapter and every channel page.
        this.zones          = new ArrayList<>(zones);
        ThermoZone zone0 = new ThermoZone(0, null, null);
        zone0.setName("NESSUNA");
        this.zones.add(0, zone0);
        this.thermoManager  = thermoManager;
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentPowerBarSettings.
     */
    public static FragmentPowerBarSettings newInstance(String param1, String param2) {
        FragmentPowerBarSettings fragment = new FragmentPowerBarSettings();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made by newInstance; without them both params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items come from cpad_association_menu, inflated in onCreateOptionsMenu. Save is
        // hidden and only transfer is shown.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onPrepareOptionsMenu are not called and the
        // transfer item never appears.
        setHasOptionsMenu(true);
    }

    private PagerSlidingTabStrip    powerBarChannelTabs;
    private RtxChannelViewPager     powerBarChannelViewPager;
    AdapterRtxChannel adapterRtxChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only view references are taken here. The pager gets its adapter later, once the power
        // bar data has arrived in onGetInfo485PowerBar.
        fragmentWiredRelayBarSettingsBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wired_relay_bar_settings, container, false);

        powerBarChannelViewPager = fragmentWiredRelayBarSettingsBinding.rtxChannelPager;
        powerBarChannelTabs     = fragmentWiredRelayBarSettingsBinding.powerBarChannelTabs;

        return fragmentWiredRelayBarSettingsBinding.getRoot();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The listener is set before the request so that the reply to get485Info reaches this
        // fragment. Exceptions from the request are only printed, and in that case no pages are
        // built.
        thermoManager.setOnThermoManagerResponseListener(this);
        try
        {
            AppManager.getInstance().waitOperationCompletion();
            thermoManager.get485Info();
        }
        catch (IOException e) { e.printStackTrace();  }
        catch (JSONException e) { e.printStackTrace();  }
        catch (InterruptedException e) { e.printStackTrace();  }

    }

    // zones : list of available zones in system


    private void setPowerBarChannelViewPagerAdapter()
    {
        // The adapter and every page share the zone list that begins with the placeholder.
        adapterRtxChannel = new AdapterRtxChannel(getChildFragmentManager(), getActivity(),zones);

        FragmentPowerBarChannel powerBarChannelFragment;
        Rtx rtx = new Rtx();

        // Channel numbers run from 1 to GetNumOfAvailableChannels. Each number takes the
        // associated channel with that number (the last one if several match), otherwise a new
        // Channel(ch, -1). With 3 channels and one associated channel numbered 2, pages 1 and 3
        // get new channels and page 2 gets the associated object itself.
        for (int ch = 1; ch <= powerBar.GetNumOfAvailableChannels(); ch++)
        {
            // default: new, UNassigned Channel
            Channel channel = new Channel(ch, -1);

            for (Channel associatedChannel: powerBar.GetAssociatedChannels())
            {
                if (ch == associatedChannel.GetNumber())
                    channel = associatedChannel;
            }

            powerBarChannelFragment = new FragmentPowerBarChannel();
            powerBarChannelFragment.SetChannel(channel);
            powerBarChannelFragment.SetZones(zones);

            adapterRtxChannel.addFragment(powerBarChannelFragment, channel.GetName());
        }

        powerBarChannelViewPager.setOffscreenPageLimit(3);
        powerBarChannelViewPager.setAdapter(adapterRtxChannel);

        // While selectedTab and previousSelected are both at their initial 0, the else branch runs
        // and the strip scrolls left. The strip is bound to the pager only after the current item
        // is set.
        if (selectedTab > previousSelected)
            powerBarChannelTabs.pageScroll(View.FOCUS_RIGHT);
        else
            powerBarChannelTabs.pageScroll(View.FOCUS_LEFT);

        powerBarChannelViewPager.setCurrentItem(selectedTab);
        powerBarChannelTabs.setViewPager(powerBarChannelViewPager);
        // The offset is selectedTab times 52, so tab 0 gives 0 and tab 2 gives 104.
        powerBarChannelTabs.setScrollOffset(selectedTab*52);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.btnTransfer:
            {
                try
                {
                    AppManager.getInstance().waitOperationCompletion();

                    // Sends the powerBar received in onGetInfo485PowerBar. The outcome arrives in
                    // onThermoGenericSetResponse or onThermoManagerError, and both end the wait.
                    thermoManager.set485Info(powerBar);
                }
                catch (IOException e) {e.printStackTrace();}
                catch (JSONException e) {e.printStackTrace();}
                catch (InterruptedException e) {e.printStackTrace();}
            }
            // The transfer case has no break and falls into default, so every item, handled or
            // not, returns true.
            default: return true;
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

        }

    }


    @Override
    public void onServerResponseWithHistoricalData(String value) {

    }

    @Override
    public void waitOperation() {
    }

    @Override
    public void onThermoGenericSetResponse() {
        // Ends the wait started before set485Info, then shows a long Snackbar on masterLayout. Its
        // text view, found by R.id.snackbar_text, is colored green.
        AppManager.getInstance().endWaitOperationCompletion();
        Snackbar snackbar;
        snackbar = Snackbar.make(fragmentWiredRelayBarSettingsBinding.masterLayout, "Comando confermato.", Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.GREEN);
        snackbar.show();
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
    public void onThermoCleaningFinish()
    {

    }

    @Override
    public void onThermoManagerError(String value, int function)
    {
        // in case of error signal it to the user
        AppManager.getInstance().endWaitOperationCompletion();
        // The value string from ThermoManager becomes the Snackbar text, colored yellow instead of
        // the green used for confirmation. The function argument is not read.
        Snackbar snackbar;
        snackbar = Snackbar.make(fragmentWiredRelayBarSettingsBinding.masterLayout, value, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer thermoZoneContainer) {

    }

    @Override
    public void onGetInfo485PowerBar(Object obj)
    {
        // The result is cast to PowerBar without a check. executePendingBindings applies the new
        // view model at once. powerBar must be set before the pages are built, because
        // setPowerBarChannelViewPagerAdapter reads its channel count and associated channels. Each
        // call builds a new adapter and new pages, and the wait ends only after that.
        powerBar = (PowerBar)obj;
        powerBarViewModel = new PowerBarViewModel(powerBar);
        fragmentWiredRelayBarSettingsBinding.setViewModel(powerBarViewModel);
        fragmentWiredRelayBarSettingsBinding.executePendingBindings();

        setPowerBarChannelViewPagerAdapter();

        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void onGetGeneralGetPassword(Object object) {

    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer thermoRadioValveContainer) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer thermoRadioValveContainer) {

    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings thermoregolationAdvancedSettings) {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer thermoProfilesContainer) {

    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD thermoZoneAlarm) {

    }

    @Override
    public void noNetworkConnection() {

    }

    public static void runMe(View view, String message)
    {
        // A null message does nothing. Otherwise the editPumpDelay field inside the given view
        // gets an error mark and the message appears as a short toast, so the view passed in must
        // contain that field.
        if (message != null)
        {
            EditText editText = (EditText) view.findViewById(R.id.editPumpDelay);
            editText.setError("valore non ammesso");
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
