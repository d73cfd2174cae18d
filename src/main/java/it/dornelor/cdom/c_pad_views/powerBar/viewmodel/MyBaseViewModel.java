package it.dornelor.cdom.c_pad_views.powerBar.viewmodel;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.databinding.ObservableField;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.powerBar.model.PowerBar;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.enumerator.SeasonName;

/**
 * Base for the season check-box logic. A subclass sets powerBar or
 * thermoregolationAdvancedSettings; if both are set, only powerBar gets the season.
 */
public abstract class MyBaseViewModel {

    //##############################################################################################

    public PowerBar powerBar = null;
    public ThermoregolationAdvancedSettings thermoregolationAdvancedSettings = null;

    public ObservableField<Boolean> isSummer = new ObservableField<>();  //Per il binding con il checkbox estate
    public ObservableField<Boolean> isWinter = new ObservableField<>();  //Per il binding con il checkbox inverno

    //.................. ATTRIBUTI ..................................................................
    private SeasonName mWorkingSeason;

    //.................. METODI .....................................................................
    //-------------------------------------------------
    //Al tocco sulla check-box stagione lavoro
    public void onSeasonWorkingClickedCheckBoxes(LinearLayout layout, boolean isChecked) {

        //Ricavo i check-box winter e summer
        boolean winterChecked = ((CheckBox) layout.findViewById(R.id.chkSeasonWorkingWinter)).isChecked();
        // The layout must contain both check-box ids, or the cast result is null and isChecked()
        // throws. The isChecked argument is never read; both boxes are read directly instead.
        boolean summerChecked = ((CheckBox) layout.findViewById(R.id.chkSeasonWorkingSummer)).isChecked();

        //Maschera di due bit: il meno significativo sta per winter e il più significativo sta per summer
        byte winterSummerMask = (byte) ((summerChecked ? 0x02 : 0x00) | (winterChecked ? 0x01 : 0x00));

        // Bit 0 is winter and bit 1 is summer, so winter only gives 0x01, summer only 0x02 and
        // both 0x03. All four values are covered, so mWorkingSeason is always assigned.
        switch (winterSummerMask) {

            case 0x00:
                mWorkingSeason = SeasonName.NOTHING;
                break;

            case 0x01:
                mWorkingSeason = SeasonName.WINTER;
                break;

            case 0x02:
                mWorkingSeason = SeasonName.SUMMER;
                break;

            case 0x03:
                mWorkingSeason = SeasonName.WINTER_SUMMER;
                break;
        }

        //Se l'oggetto powerBar non è null allora passo ad aggiornare la proprietà stagione lavoro in quel oggetto
        if (powerBar != null) {
            powerBar.SetSeasonWorking(mWorkingSeason);
        } else if (thermoregolationAdvancedSettings != null) {
            thermoregolationAdvancedSettings.GetRelay().SetWorkingSeason(mWorkingSeason);
        }
    }
}
