/*
 * Shows one day of a thermostat profile. A RecyclerView lists the day's entries from
 * ProfileViewModel for currentDay, and four buttons pick the day's NumberOfChange value (HUMPS_1,
 * HUMPS_2, HUMPS_3 or HUMPS_H24). Each press highlights its icon, writes the choice into the model
 * for that day, and rebuilds the list from the model. The host must call setViewModel and
 * setCurrentDay before the view is created, because onCreateView reads both.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfileDay;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ProfileViewModel;
import it.dornelor.cdom.databinding.FragmentThermoProfileDayBinding;
import it.dornelor.cdom.tools.enumerator.NumberOfChange;

public class FragmentThermoProfileDay extends Fragment {

    /**
     * Index into model.getProfileDays() for the day this fragment shows; the same index is passed
     * to the adapter and to setSelectedHamp.
     */
    private int currentDay;
    private ProfileViewModel model;
    protected FragmentThermoProfileDayBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as not visible to the user when it is created.
        setUserVisibleHint(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_thermo_profile_day, container, false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()); // Pass context
        binding.rcvProfile.setLayoutManager(mLayoutManager);

        // The model is updated before updateUI, so the new adapter built there reads the newly
        // chosen value.
        binding.btnHamp1.setOnClickListener(view -> {
            selectHamps(NumberOfChange.HUMPS_1);
            hampChanged(NumberOfChange.HUMPS_1);
            updateUI();
        });

        binding.btnHamps2.setOnClickListener(view -> {
            selectHamps(NumberOfChange.HUMPS_2);
            hampChanged(NumberOfChange.HUMPS_2);
            updateUI();
        });

        binding.btnHamps3.setOnClickListener(view -> {
            selectHamps(NumberOfChange.HUMPS_3);
            hampChanged(NumberOfChange.HUMPS_3);
            updateUI();
        });

        binding.btnFull24.setOnClickListener(view -> {
            selectHamps(NumberOfChange.HUMPS_H24);
            hampChanged(NumberOfChange.HUMPS_H24);
            updateUI();
        });

        // The initial icon state comes from the stored day, cast to ThermoProfileDay, so the
        // buttons match the saved value before any press.
        updateUI();
        selectHamps(((ThermoProfileDay) model.getProfileDays().get(currentDay)).getNumberOfHumps());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a new adapter on each call rather than refreshing the old one, so the list always
     * reflects the model for currentDay.
     */
    protected void updateUI(){
        AdapterThermoZoneProfiles profiles = new AdapterThermoZoneProfiles(model,currentDay,getActivity());

        binding.rcvProfile.setAdapter(profiles);
    }

    /**
     * Lights exactly one of the four buttons; for example, a day holding HUMPS_3 gets
     * humps3_active while the 1, 2 and 24-hour icons are inactive.
     */
    private void selectHamps(NumberOfChange numberOfHumps) {
        switch (numberOfHumps)
        {
            case HUMPS_1: //1 Hamp
                binding.btnHamp1.setImageDrawable(getResources().getDrawable(R.drawable.hump1_active));
                binding.btnHamps2.setImageDrawable(getResources().getDrawable(R.drawable.humps2_inactive));
                binding.btnHamps3.setImageDrawable(getResources().getDrawable(R.drawable.humps3_inactive));
                binding.btnFull24.setImageDrawable(getResources().getDrawable(R.drawable.h24_inactive));
                break;
            case HUMPS_2: // 2 Hamp
                binding.btnHamp1.setImageDrawable(getResources().getDrawable(R.drawable.hump1_inactive));
                binding.btnHamps2.setImageDrawable(getResources().getDrawable(R.drawable.humps2_active));
                binding.btnHamps3.setImageDrawable(getResources().getDrawable(R.drawable.humps3_inactive));
                binding.btnFull24.setImageDrawable(getResources().getDrawable(R.drawable.h24_inactive));
                break;
            case HUMPS_3: //3 Hamp
                binding.btnHamp1.setImageDrawable(getResources().getDrawable(R.drawable.hump1_inactive));
                binding.btnHamps2.setImageDrawable(getResources().getDrawable(R.drawable.humps2_inactive));
                binding.btnHamps3.setImageDrawable(getResources().getDrawable(R.drawable.humps3_active));
                binding.btnFull24.setImageDrawable(getResources().getDrawable(R.drawable.h24_inactive));
                break;
            case HUMPS_H24: // full 24 h
                binding.btnHamp1.setImageDrawable(getResources().getDrawable(R.drawable.hump1_inactive));
                binding.btnHamps2.setImageDrawable(getResources().getDrawable(R.drawable.humps2_inactive));
                binding.btnHamps3.setImageDrawable(getResources().getDrawable(R.drawable.humps3_inactive));
                binding.btnFull24.setImageDrawable(getResources().getDrawable(R.drawable.h24_active));
                break;
        }
    }

    private void hampChanged(NumberOfChange hamps) {
        // Saves the choice in the shared model for this day only; the other days in the profile
        // are unchanged.
        model.setSelectedHamp(hamps,currentDay);
    }

    public void setViewModel(ProfileViewModel model) {
        this.model=model;
    }

    public void setCurrentDay(int i) {
        currentDay=i;
    }
}
