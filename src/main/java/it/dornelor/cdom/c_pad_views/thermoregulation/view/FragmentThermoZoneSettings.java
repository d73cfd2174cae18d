/*
 * Shows a single thermoregulation zone screen by inflating its layout; the class binds no data or
 * listeners to the returned view.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.tools.enumerator.ExternalSensorWorkingMode;
import it.dornelor.cdom.tools.enumerator.ThermoMode;

public class FragmentThermoZoneSettings extends Fragment{

    private ExternalSensorWorkingMode sensorType;
    private ThermoMode mainThermoMode;
    private ThermoManager thermoManager;
    public  int fragmentZoneId;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    )
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_thermo_zone, container, false);
    }



}
