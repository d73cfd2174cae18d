/*
 * Android ViewModel holding the editing state of a radio valve's settings screen as public mutable
 * fields, so the state survives configuration changes. Options are split by valve model (vtrx04,
 * vtrx05), and Copy flags mark which setting groups to copy.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.model;

import androidx.lifecycle.ViewModel;

import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.tools.enumerator.ValveForceTypeByCentral;
import it.dornelor.cdom.tools.enumerator.ValveTypeSetting;

public class ValveSettingsViewModel extends ViewModel {

    public RadioValve radioValve;

    public String name;

    public ValveTypeSetting valveTypeSetting;
    public boolean anti_limescale;

    public boolean vtrx04Proporzional;
    public RadioValve.ActuatorStateInFailure vtrx04ActuatorStateInCaseOfFailure;

    public boolean vtrx05Proportional;
    public RadioValve.ActuatorStateInFailure vtrx05ActuatorStateInCaseOfFailure;

    public boolean antifreeze;

    public ValveForceTypeByCentral valveForceTypeByCentral;
    /**
     * Booleans default to false, so nothing is copied unless a caller sets them.
     */
    public boolean CopyForcedCentralSettings;
    public boolean CopyKeyBlockSettings;
    public boolean CopyBatteryTypeSettings;
    public boolean CopyActuatorStateFailureSettings;
}
