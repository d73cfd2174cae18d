/*
 * A relay channel with thermoregulation settings. The zone id and the activation delay live in the
 * parent Channel, while the working mode and the working season are kept here. Two methods convert
 * protocol values: one turns an integer into a SeasonName, the other turns the working mode into a
 * byte code.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.model;

import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.tools.enumerator.SeasonName;

public class Relay extends Channel
{
    private boolean delayActivationIsEnabled;
    private ThermoregolationAdvancedSettings.RelayWorkingMode workingMode;
    private SeasonName workingSeason;

    /**
     * True exactly when the parent's delay value is above zero.
     */
    public boolean GetDelayActivationIsEnabled() {
        return super.GetDelayAsIntegerValue() > 0 ;
    }

    public ThermoregolationAdvancedSettings.RelayWorkingMode GetRelayWorkingMode() {
        return workingMode;
    }

    public int GetIdZone() {
        return super.GetIdZona();
    }

    public SeasonName GetWorkingSeason() {
        return workingSeason;
    }


    public void SetWorkingMode(ThermoregolationAdvancedSettings.RelayWorkingMode mode) {
        workingMode = mode;
    }

    public void SetIdZone(int idZone) {
        super.SetZona(idZone);
    }

    public void SetDelayActivationIsEnabled(boolean enabled) {
        delayActivationIsEnabled = enabled;
    }

    public void SetRelayDelay(int delay) {
        super.SetDelayAsIntegerValue(delay);
    }

    public void SetWorkingSeason(SeasonName workingSeason) { this.workingSeason = workingSeason; }

    /**
     * 1 is WINTER, 2 is SUMMER and 3 is WINTER_SUMMER; any other number, including 0, becomes
     * NOTHING.
     */
    public void SetWorkingSeasonByInt(int seasonName) {
        switch(seasonName) {
            case 1: workingSeason = SeasonName.WINTER; break;
            case 2: workingSeason = SeasonName.SUMMER; break;
            case 3: workingSeason = SeasonName.WINTER_SUMMER; break;
            default: workingSeason = SeasonName.NOTHING;
        }
    }

    /**
     * Codes run from 1 for a relay that is present but not used up to 6 for RELAY_USED_N_3, and a
     * mode not listed gives 0. workingMode must be set first, because a switch on a null enum
     * throws NullPointerException.
     */
    public byte GetRelayWorkingModeAsByte()
    {
        byte x = 0;
        switch (workingMode)
        {
            case RELAY_USED_N_1:
                x =  4;
                break;
            case RELAY_USED_N_3:
                x =  6;
                break;
            case RELAY_USED_N_2:
                x =  5;
                break;
            case RELAY_THERMO_AUTOMATIC:
                x =  2;
                break;
            case RELAY_THERMO_MANUAL:
                x =  3;
                break;
            case RELAY_PRESENT_BUT_NOT_USED:
                x =  1;
                break;
        }
        return x;
    }
}
