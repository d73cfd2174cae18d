/*
 * Builds the view model behind a power bar screen: the constructor stores the given bar in the
 * inherited powerBar field, seeds the two season check-box observables from the bar's working
 * season, and wraps the bar's pump in a DelayControls. Because powerBar is set, later taps handled
 * by the inherited onSeasonWorkingClickedCheckBoxes write the chosen season back to this bar
 * instead of to thermoregulation settings.
 */
package it.dornelor.cdom.c_pad_views.powerBar.viewmodel;

import android.view.View;

import it.dornelor.cdom.c_pad_views.powerBar.model.PowerBar;
import it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel.DelayControls;
import it.dornelor.cdom.tools.enumerator.SeasonName;

public class PowerBarViewModel extends MyBaseViewModel{

    //##############################################################################################

    //.................. ATTRIBUTI ..................................................................
    //-------------------------------------------------
    private String mToastMessage = null;

    private int inOpeningDelayVisibility;
    private int inClosingDelayVisibility;

    public DelayControls delayControls;

    //-------------------------------------------------
    private void setToastMessage(String toastMessage) {
        mToastMessage = toastMessage;
    }
    public String getToastMessage() {
        return mToastMessage;
    }


    //.................. METODI .....................................................................
    //Costruttore
    public PowerBarViewModel(PowerBar powerBar){

        // The argument must not be null, since the following lines call its getters straight away.
        this.powerBar = powerBar;

        //-------------------------------------------------------------------------------------
        this.inOpeningDelayVisibility = View.VISIBLE;
        this.inClosingDelayVisibility = View.GONE;

        //-------------------------------------------------------------------------------------
        //Form at start

        isSummer.set((this.powerBar.GetSeasonWorking() == SeasonName.SUMMER) || (this.powerBar.GetSeasonWorking() == SeasonName.WINTER_SUMMER));
        // Each flag is true when its season is part of the working season, so WINTER_SUMMER checks
        // both boxes and NOTHING leaves both unchecked.
        isWinter.set((this.powerBar.GetSeasonWorking() == SeasonName.WINTER) || (this.powerBar.GetSeasonWorking() == SeasonName.WINTER_SUMMER));

        delayControls = new DelayControls(this.powerBar.GetPump());
    }


}
