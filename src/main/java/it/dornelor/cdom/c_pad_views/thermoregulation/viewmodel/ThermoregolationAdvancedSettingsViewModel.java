/*
 * Backs the advanced thermoregulation settings screen around one ThermoregolationAdvancedSettings
 * model. The constructor reads the model into observable fields, and the radio-button, switch and
 * seek-bar handlers write back to it. Six ItemBlockTMinTMax helpers, one per limit type and
 * season, each bind a seek bar to a temperature limit through slider = 2·T − 8, and a
 * DelayControls edits the relay delay. Several handlers also set visibility observables so layout
 * sections follow the chosen relay mode. The inside-NTC and aux-NTC handlers update each other so
 * Z1 and the inside sensor are not left enabled together.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.databinding.ObservableField;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.powerBar.viewmodel.MyBaseViewModel;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.enumerator.SeasonName;

public class ThermoregolationAdvancedSettingsViewModel extends MyBaseViewModel {

    /**
     * Snapshot taken at construction; only onInsideNtcChanged updates it later, while
     * getAuxNtcSensor reads the model live.
     */
    public ObservableField<ThermoregolationAdvancedSettings.AuxNtc> auxNtc = new ObservableField<>();
    public ObservableField<Boolean> enableInsideNtc = new ObservableField<>();
    /**
     * Holds View.GONE or View.VISIBLE, set in the constructor and again by
     * onRelayWorkingModeSelectedChanged.
     */
    public ObservableField<Integer> lytRelaySettingsVisibility = new ObservableField<>();
    public ObservableField<Integer> lytRelayZoneAssociatedVisibility = new ObservableField<>();

    /**
     * True when zone 2 is not mapped.
     */
    public ObservableField<Boolean> rdbZ2Enable =new ObservableField<>();

    public ThermoregolationAdvancedSettingsViewModel( ThermoregolationAdvancedSettings parent ) {
        super();
        thermoregolationAdvancedSettings = parent;

        // Slider positions 0..70 stand for (0+8)/2 = 4.0° up to (70+8)/2 = 39.0°.
        winterBlockTMax = new  ItemBlockTMinTMax(thermoregolationAdvancedSettings,ItemBlockType.T_MAX,SeasonName.WINTER);
        winterBlockTMax.setMinValue(0);
        winterBlockTMax.setMaxValue(70);

        winterBlockTMin = new ItemBlockTMinTMax(thermoregolationAdvancedSettings,ItemBlockType.T_MIN, SeasonName.WINTER);
        winterBlockTMin.setMinValue(0);
        winterBlockTMin.setMaxValue(70);

        winterTAbs = new ItemBlockTMinTMax(thermoregolationAdvancedSettings,ItemBlockType.T_ABS,SeasonName.WINTER);
        // Reads GetAvoidTAbsWinter and hands its negation to setLimitationActive, whose T_ABS
        // branch negates it again, so the stored flag keeps its value.
        winterTAbs.setLimitationActive(parent.GetAvoidTAbsWinter()==false);
        winterTAbs.setMinValue(0);
        // Only this bar stops at 16, i.e. (16+8)/2 = 12.0°; the summer one reaches 39.0°.
        winterTAbs.setMaxValue(16);

        summerBlockTMax = new ItemBlockTMinTMax(thermoregolationAdvancedSettings,ItemBlockType.T_MAX,SeasonName.SUMMER);
        summerBlockTMax.setMinValue(0);
        summerBlockTMax.setMaxValue(70);

        summerBlockTMin = new ItemBlockTMinTMax(thermoregolationAdvancedSettings,ItemBlockType.T_MIN, SeasonName.SUMMER);
        summerBlockTMin.setMinValue(0);
        summerBlockTMin.setMaxValue(70);

        summerTAbs = new ItemBlockTMinTMax(thermoregolationAdvancedSettings,ItemBlockType.T_ABS,SeasonName.SUMMER);
        summerTAbs.setLimitationActive(parent.GetAvoidTAbsSummer()==false);
        summerTAbs.setMinValue(0);
        summerTAbs.setMaxValue(70);

        // WINTER_SUMMER makes both isSummer and isWinter true.
        this.isSummer.set( (this.thermoregolationAdvancedSettings.GetRelay().GetWorkingSeason() == SeasonName.SUMMER) ||
            (this.thermoregolationAdvancedSettings.GetRelay().GetWorkingSeason() == SeasonName.WINTER_SUMMER));
        this.isWinter.set((this.thermoregolationAdvancedSettings.GetRelay().GetWorkingSeason() == SeasonName.WINTER )||
            (this.thermoregolationAdvancedSettings.GetRelay().GetWorkingSeason() == SeasonName.WINTER_SUMMER));

        // The delay editor writes straight into the model's relay channel.
        delayControls = new DelayControls( this.thermoregolationAdvancedSettings.GetRelay());

        this.auxNtc.set(this.thermoregolationAdvancedSettings.GetAuxNtc());
        this.enableInsideNtc.set(this.thermoregolationAdvancedSettings.InsideNtcIsEnable());
        // Relay settings hide only for a relay present but unused; the zone row below hides only
        // in automatic mode.
        this.lytRelaySettingsVisibility.set( this.thermoregolationAdvancedSettings.GetRelay().GetRelayWorkingMode() == ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_PRESENT_BUT_NOT_USED? View.GONE: View.VISIBLE);
        this.lytRelayZoneAssociatedVisibility.set(this.thermoregolationAdvancedSettings.GetRelay().GetRelayWorkingMode() == ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_THERMO_AUTOMATIC? View.GONE: View.VISIBLE);

        this.rdbZ2Enable.set( !(this.thermoregolationAdvancedSettings.GetIsZone2Mapped() ));
    }

    /**
     * Evaluated from the model on each call, with no observable of its own, so the view reflects
     * the mode only when the binding re-reads it. lytRelayConnected gives the same result and
     * lytRelayNotConnected the opposite.
     */
    public int lytRelaySettingsVisible()
    {
        return this.thermoregolationAdvancedSettings.GetRelay().GetRelayWorkingMode() == ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_NOT_PRESENT?View.GONE:View.VISIBLE;
    }
    public int lytRelayConnected() { return this.thermoregolationAdvancedSettings.GetRelay().GetRelayWorkingMode() ==ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_NOT_PRESENT?View.GONE:View.VISIBLE;}
    public int lytRelayNotConnected() { return this.thermoregolationAdvancedSettings.GetRelay().GetRelayWorkingMode() == ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_NOT_PRESENT?View.VISIBLE:View.GONE;}

    /**
     * Reads the model directly, unlike the auxNtc snapshot.
     */
    public ThermoregolationAdvancedSettings.AuxNtc getAuxNtcSensor() {return thermoregolationAdvancedSettings.GetAuxNtc();}

    /**
     * Binds one seek bar to one limit, chosen by block type and season; the pair decides which
     * model getter and setter every method uses.
     */
    public class ItemBlockTMinTMax {
        public ItemBlockTMinTMax(ThermoregolationAdvancedSettings parent, ItemBlockType type,SeasonName season) {
            super();
            thermoregolationAdvancedSettings = parent;
            itemBlockType = type;
            seasonName =  season;
            float theLimit=0;
            switch(itemBlockType) {
                case T_MAX:
                    theLimit = (seasonName == SeasonName.WINTER?thermoregolationAdvancedSettings.GetTMaxWinterLimit():thermoregolationAdvancedSettings.GetTMaxSummerLimit());
                    break;
                case T_MIN:
                    theLimit = (seasonName == SeasonName.WINTER?thermoregolationAdvancedSettings.GetTMinWinterLimit():thermoregolationAdvancedSettings.GetTMinSummerLimit());
                    break;
                default:
                    theLimit = (seasonName == SeasonName.WINTER?thermoregolationAdvancedSettings.GetTAbsWinter():thermoregolationAdvancedSettings.GetTAbsSummer());
            }
            // Converts degrees to slider steps: 20.5° gives (int)41.0 − 8 = 33. The cast
            // truncates, so 20.3° gives 40 − 8 = 32, which reads back as 20.0°, while the label
            // keeps the exact 20.3°.
            int val = (int)(theLimit*2)-8;
            value.set(val);
            limitValueAsString.set(theLimit +"\u00B0");
        }

        public String GetTitle() {
            switch(itemBlockType) {
                case T_MAX:
                    return "Blocco massimo";
                case T_MIN:
                    return "Blocco minimo";
                default:
                    return "T assenza";
            }
        }

        /**
         * For T_ABS the sense is inverted: the limitation counts as active when the avoid flag is
         * false.
         */
        public boolean getLimitationActive() {
            switch(itemBlockType) {
                case T_MAX:
                    return (seasonName == SeasonName.WINTER?thermoregolationAdvancedSettings.GetTMaxWinterLimitationIsActive():thermoregolationAdvancedSettings.GetTMaxSummerLimitationIsActive());
                case T_MIN:
                    return (seasonName == SeasonName.WINTER?thermoregolationAdvancedSettings.GetTMinWinterLimitationIsActive():thermoregolationAdvancedSettings.GetTMinSummerLimitationIsActive());
                default:
                    return (seasonName == SeasonName.WINTER?thermoregolationAdvancedSettings.GetAvoidTAbsWinter() == false:thermoregolationAdvancedSettings.GetAvoidTAbsSummer() == false);
            }
        }

        public void setLimitationActive(boolean active) {
            switch(itemBlockType) {
                case T_MAX:
                    if(seasonName == SeasonName.WINTER) thermoregolationAdvancedSettings.SetTMaxWinterLimitationIsActive(active);
                    else thermoregolationAdvancedSettings.SetTMaxSummerLimitationIsActive(active);
                    break;
                case T_MIN:
                    if(seasonName == SeasonName.WINTER) thermoregolationAdvancedSettings.SetTMinWinterLimitationIsActive(active);
                    else thermoregolationAdvancedSettings.SetTMinSummerLimitationIsActive(active);
                    break;
                default:
                    if(seasonName == SeasonName.WINTER) thermoregolationAdvancedSettings.SetAvoidTAbsWinter(active==false);
                    else thermoregolationAdvancedSettings.SetAvoidTAbsSummer(active==false);
                    break;
            }
        }


        public int getMinValue() {
            return minValue;
        }

        public String getMinValueAsString() {
            // Maps a slider position back to degrees, e.g. 0 gives (0+8)/2.0 = 4.0°.
            return ""+ ((minValue+8) / 2.0f ) + "\u00B0";
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }


        public String getMaxValueAsString() {return ""+((maxValue+8)/2.0f)+"\u00B0";}

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public void onSeekBarValueChanged(SeekBar aSeekBar,int newValue,boolean fromUser)
        {
            // Programmatic moves, such as the bar being positioned from value, return here so they
            // write nothing to the model.
            if(fromUser==false)
            {
                return;
            }

            // Inverse of the constructor mapping: position 33 gives (33+8)/2 = 20.5, and float
            // division keeps the half degree.
            float theRealValue=(float)(newValue+8)/2;
            switch(itemBlockType)
            {
                case T_MAX:
                    if(seasonName==SeasonName.WINTER)
                    {
                        thermoregolationAdvancedSettings.SetTMaxWinterLimit(theRealValue);
                    }
                    else
                    {
                        thermoregolationAdvancedSettings.SetTMaxSummerLimit(theRealValue);
                    }
                    break;
                case T_MIN:
                    if(seasonName==SeasonName.WINTER)
                    {
                        thermoregolationAdvancedSettings.SetTMinWinterLimit(theRealValue);
                    }
                    else
                    {
                        thermoregolationAdvancedSettings.SetTMinSummerLimit(theRealValue);
                    }
                    break;
                default:
                    if(seasonName==SeasonName.WINTER)
                    {
                        thermoregolationAdvancedSettings.SetTAbsWinter(theRealValue);
                    }
                    else
                    {
                        thermoregolationAdvancedSettings.SetTAbsSummer(theRealValue);

                    }
                    break;
            }

            // Only the label is refreshed; value stays at the position set at construction.
            limitValueAsString.set(""+theRealValue+"\u00B0");
        }

        public ObservableField<String> limitValueAsString=new ObservableField<>();
        public ObservableField<Integer> value=new ObservableField<>();

        /**
         * Package-visible, and inside this class it shadows the view model's field of the same
         * name.
         */
        ThermoregolationAdvancedSettings thermoregolationAdvancedSettings;
        private ItemBlockType itemBlockType;
        private SeasonName seasonName;
        private int minValue;
        private int maxValue;

    }

    public ItemBlockTMinTMax GetWinterBlockTMax(){
        return winterBlockTMax;
    }
    public ItemBlockTMinTMax GetWinterBlockTMin(){
        return winterBlockTMin;
    }
    public ItemBlockTMinTMax GetWinterTAbs(){
        return winterTAbs;
    }

    public ItemBlockTMinTMax GetSummerBlockTMax(){
        return summerBlockTMax;
    }
    public ItemBlockTMinTMax GetSummerBlockTMin(){
        return summerBlockTMin;
    }
    public ItemBlockTMinTMax GetSummerTAbs(){
        return summerTAbs;
    }

    public DelayControls GetRelayDelayControls(){
        return delayControls;
    }

    public void onInsideNtcChanged(boolean active)
    {
        this.thermoregolationAdvancedSettings.InsideNtcIsEnable(active);
        // Turning the inside sensor on while aux is Z1 resets aux to NOT_USED in both model and
        // observable. Together with the Z1 case of onAuxSensorSelectedChanged, this keeps the two
        // from being enabled together through these handlers.
        if(active && this.thermoregolationAdvancedSettings.GetAuxNtc() == ThermoregolationAdvancedSettings.AuxNtc.Z1)
        {
            this.thermoregolationAdvancedSettings.SetAuxNtc(ThermoregolationAdvancedSettings.AuxNtc.NOT_USED);
            auxNtc.set(ThermoregolationAdvancedSettings.AuxNtc.NOT_USED);
            auxNtc.notifyChange();
        }
    }

    public ThermoregolationAdvancedSettings.ThermoModeAlgorithm getThermoModeAlgorithm()
    {
        return thermoregolationAdvancedSettings.GetThermoModeAlgorithm();
    }

    public ThermoregolationAdvancedSettings.RelayWorkingMode getTRelayWorkingMode()
    {
        return thermoregolationAdvancedSettings.GetRelay().GetRelayWorkingMode();
    }

    /**
     * Each call overwrites the algorithm; any id other than the three listed maps to
     * SMART_ECONOMY.
     */
    public void onThermoModeSelectedChanged(CompoundButton radioButton) {
        switch(radioButton.getId()) {
            case R.id.rdbWorkEconomyMode:
                thermoregolationAdvancedSettings.SetThermoModeAlgorithm(ThermoregolationAdvancedSettings.ThermoModeAlgorithm.ECONOMY) ;
                break;
            case R.id.rdbWorkSmartMode:
                thermoregolationAdvancedSettings.SetThermoModeAlgorithm(ThermoregolationAdvancedSettings.ThermoModeAlgorithm.SMART) ;
                break;
            case R.id.rdbWorkStandardMode:
                thermoregolationAdvancedSettings.SetThermoModeAlgorithm(ThermoregolationAdvancedSettings.ThermoModeAlgorithm.STANDARD)   ;
                break;
            default:
                thermoregolationAdvancedSettings.SetThermoModeAlgorithm(ThermoregolationAdvancedSettings.ThermoModeAlgorithm.SMART_ECONOMY)  ;
        }
    }

    /**
     * Manual and automatic change only the zone row, while presence and not-used change the
     * settings section. Ids not listed change nothing.
     */
    public void onRelayWorkingModeSelectedChanged(CompoundButton radioButton) {
        switch(radioButton.getId()) {
            case R.id.rdbRelayManual:
                thermoregolationAdvancedSettings.GetRelay().SetWorkingMode(ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_THERMO_MANUAL) ;
                lytRelayZoneAssociatedVisibility.set( View.VISIBLE);
                break;
            case R.id.rdbRelayModeAuto:
                lytRelayZoneAssociatedVisibility.set( View.GONE);
                thermoregolationAdvancedSettings.GetRelay().SetWorkingMode(ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_THERMO_AUTOMATIC);
                break;
            case R.id.rdbRelayPresence:
                lytRelaySettingsVisibility.set( View.VISIBLE);
                // Presence keeps the auto/manual choice that the mode radios show.
                boolean manual = ((CompoundButton) radioButton.getRootView().findViewById(R.id.rdbRelayManual)).isChecked();
                // The zone row follows that choice as in the manual and automatic cases, and the
                // model stores MANUAL or AUTOMATIC rather than a separate presence mode.
                lytRelayZoneAssociatedVisibility.set(manual ? View.VISIBLE : View.GONE);
                thermoregolationAdvancedSettings.GetRelay().SetWorkingMode(manual
                        ? ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_THERMO_MANUAL
                        : ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_THERMO_AUTOMATIC);
                break;
            case R.id.rdbRelayNotUsed:
                lytRelaySettingsVisibility.set( View.GONE);
                thermoregolationAdvancedSettings.GetRelay().SetWorkingMode( ThermoregolationAdvancedSettings.RelayWorkingMode.RELAY_PRESENT_BUT_NOT_USED) ;
                break;
        }
    }

    /**
     * Only Z1 touches the inside sensor; ids other than the three listed set NOT_USED.
     */
    public void onAuxSensorSelectedChanged(CompoundButton radioButton) {
        switch(radioButton.getId()) {
            case R.id.rdbZ1:
                thermoregolationAdvancedSettings.SetAuxNtc(ThermoregolationAdvancedSettings.AuxNtc.Z1) ;
                // Choosing Z1 disables the inside sensor both in the settings and on screen.
                thermoregolationAdvancedSettings.InsideNtcIsEnable(false);
                this.enableInsideNtc.set(false);
                break;
            case R.id.rdbZ2:
                thermoregolationAdvancedSettings.SetAuxNtc(ThermoregolationAdvancedSettings.AuxNtc.Z2)  ;
                break;
            case R.id.rdbExt:
                thermoregolationAdvancedSettings.SetAuxNtc(ThermoregolationAdvancedSettings.AuxNtc.EXT) ;
                break;
            default:
                thermoregolationAdvancedSettings.SetAuxNtc(ThermoregolationAdvancedSettings.AuxNtc.NOT_USED) ;
        }
        // Fires for every choice, so bound controls re-read enableInsideNtc even when it did not
        // change.
        this.enableInsideNtc.notifyChange();
    }


    /**
     * Every switch on this type reaches T_ABS through its default branch.
     */
    private enum ItemBlockType{
        T_MIN,T_MAX,T_ABS
    }

    /**
     * Built once in the constructor and exposed through the Get accessors for binding.
     */
    private ItemBlockTMinTMax winterTAbs ;
    private ItemBlockTMinTMax summerTAbs;

    private ItemBlockTMinTMax winterBlockTMin ;
    private ItemBlockTMinTMax summerBlockTMin;

    private ItemBlockTMinTMax winterBlockTMax;
    private ItemBlockTMinTMax summerBlockTMax;

    /**
     * Created in the constructor from the model's relay.
     */
    private DelayControls delayControls;

}
