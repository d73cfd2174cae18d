/*
 * Holds a thermoregulation zone's profile set for the profile editing screen. init stores the
 * season, zone and three set points, creates a ThermoManager and requests the zone's profiles. The
 * manager's callbacks then publish results through LiveData: profiles, errors, historical data and
 * the end of a set command. Edits change the ThermoProfilesContainer held in container, on the
 * winter or summer day list chosen by season, and setThermoProfiles sends that container back.
 * Most methods read container's value, so init must have run and the profile reply must have
 * arrived first.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfile;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfileDay;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.tools.enumerator.NumberOfChange;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;
import it.dornelor.cdom.tools.enumerator.ThermoProfileMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class ProfileViewModel extends ViewModel {

    /**
     * Passed to copyProfileToDay to toggle every day except the current one; any other argument is
     * a day number from 1 to 7.
     */
    public static final int ALL_DAYS = 0;
    protected MutableLiveData<ThermoProfilesContainer> container;
    protected MutableLiveData<String> error;
    protected MutableLiveData<String> historicalDate;
    /**
     * Set by init and fixed afterwards; it decides which day list every edit touches.
     */
    private SeasonName season;
    private float t1SetPoint, t2SetPoint, t3SetPoint;
    /**
     * today is the Calendar DAY_OF_WEEK read once in the constructor, so it does not change if the
     * date changes while the model lives.
     */
    private int zoneId,today;
    private int currentDay;
    /**
     * One flag per day index from 0 to 6, marking the days the current day's profile is copied to
     * by setThermoProfiles; it stays empty until setCurrentDay or clearDaysCopy fills it.
     */
    private List<Boolean> selectedDays;
    protected MutableLiveData<Boolean> setComandEnd;
    private NumberOfChange selectedHamp;
    private ThermoManager manager;

    public ProfileViewModel(){
        today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        container = new MutableLiveData<>();
        error = new MutableLiveData<>();
        historicalDate = new MutableLiveData<>();
        selectedDays = new ArrayList();
        setComandEnd = new MutableLiveData<Boolean>();
    }

    /**
     * Fields are stored before the request because getThermoProfilesContainer reads zoneId, and
     * the listener is set first so the reply can reach container. Each call builds a new
     * ThermoManager, and IOException or JSONException from the request go to the caller.
     */
    public void init(SeasonName season, int zoneId, float t1SetPoint, float t2SetPoint, float t3SetPoint, Context context) throws IOException, JSONException {
        this.season = season;
        this.zoneId = zoneId;
        this.t1SetPoint = t1SetPoint;
        this.t2SetPoint = t2SetPoint;
        this.t3SetPoint = t3SetPoint;
        manager  = new ThermoManager(context);
        manager.setOnThermoManagerResponseListener(new ThermoManager.OnThermoManagerResponseListener() {

            @Override
            public void noNetworkConnection() {

            }

            @Override
            public void onThermoManagerError(String message, int messageId) {
                // LiveData.setValue throws unless it is called on the main thread, so these
                // callbacks must arrive there.
                error.setValue(message);
            }

            @Override
            public void waitOperation() {

            }

            @Override
            public void onGetInfoEnd(ThermoZonesContainer info) {

            }

            @Override
            public void onGetProfileEnd(ThermoProfilesContainer profilesContainer) {
                // Replaces the whole container, so changes made on the previous container object
                // are not carried into the new one.
                container.setValue(profilesContainer);
            }

            @Override
            public void onThermoGenericSetResponse() {
                // Only ever set to true, so each emission marks one finished set command.
                setComandEnd.setValue(true);
            }

            @Override
            public void onServerResponseWithHistoricalData(String message) {
                historicalDate.setValue(message);
            }

            @Override
            public void onGetGeneralGetPassword(Object objectList) {

            }

            @Override
            public void onGetInfo485PowerBar(Object objectList) {

            }

            @Override
            public void onGetThermoParms(ThermoregolationAdvancedSettings parms) {

            }

            @Override
            public void onValveGetInfoResponse(ThermoRadioValveContainer valve) {

            }

            @Override
            public void onGetAlarmsEnd(ThermoZoneAlarm_TBD alarms) {

            }

            @Override
            public void onValveGetAlarms(ThermoRadioValveContainer valve) {

            }

            @Override
            public void onThermoTemporaryModeFinish() {

            }

            @Override
            public void onThermoTemporaryModeRunning(long seconds) {

            }

            @Override
            public void onThermoCleaningTimeRunning(long seconds) {

            }

            @Override
            public void onThermoCleaningFinish() {

            }
        });
        getThermoProfilesContainer();
    }

    /**
     * Requests the profiles again for the zone given to init; the new container reaches observers
     * through onGetProfileEnd.
     */
    public void refresh() throws IOException, JSONException {
        getThermoProfilesContainer();
    }

    private void getThermoProfilesContainer() throws IOException, JSONException{
        manager.getProfiles(zoneId);
    }

    /**
     * Copio il profilo del giorno corrente su tutti i giorni selezionati (copy)
     * e, in modalità giornaliera, su tutti gli altri giorni;
     * invio poi la configurazione dei profili
     *
     */
    public void setThermoProfiles() throws IOException, JSONException {
        // The current day is the source for all copies and is read before any list entry is
        // replaced.
        ThermoProfileDay selectedThermoProfileDay = getProfileDay(currentDay);

        // Each flagged index i gets a new day object with the source's hump count and profiles and
        // its day set to i. Example: currentDay 2 with flags at 0 and 4 replaces days 0 and 4.
        for (int i = 0; i < selectedDays.size(); i++) {
            if (selectedDays.get(i)) {
                ThermoProfileDay copy = new ThermoProfileDay();
                copy.setNumberOfHumps(selectedThermoProfileDay.getNumberOfHumps());
                copy.setProfiles(selectedThermoProfileDay.getProfiles());
                copy.setDay(i);
                getProfileDays().set(i,copy);
            }
        }

        // In DAYLY mode every day except currentDay is then overwritten, so the flags change
        // nothing in that mode.
        if (getProfileMode() == ThermoProfileMode.DAYLY){
            //In modalità giornaliera copio il profilo su tutti i giorni
            for (int i = 0; i < getProfileDays().size(); i++) {
                if(i != currentDay) {
                    ThermoProfileDay copy = new ThermoProfileDay();
                    copy.setNumberOfHumps(selectedThermoProfileDay.getNumberOfHumps());
                    copy.setProfiles(selectedThermoProfileDay.getProfiles());
                    copy.setDay(i);
                    getProfileDays().set(i, copy);
                }
            }
        }
        // Sends the container with all the edits above.
        manager.configureProfiles(container.getValue());
    }

    public LiveData<ThermoProfilesContainer> getProfilesContainer(){
        return container;
    }

    public LiveData<String> getMessageError(){
        return error;
    }

    public LiveData<String> getHisoricalData(){
        return historicalDate;
    }

    public LiveData<Boolean> setCommandEnd(){
        return setComandEnd;
    }

    /**
     * Sets the day's hump count and swaps its profiles for that day's default list for the count;
     * a value not in the switch keeps the current profiles. In DAYLY mode the result is then
     * copied onto every other day.
     */
    public void setSelectedHamp(NumberOfChange selectedHamp, int day){
        ThermoProfileDay value = getProfileDays().get(day);
        value.setNumberOfHumps(selectedHamp);
        switch (selectedHamp){
            case HUMPS_1:{
                value.setProfiles(value.getDefaultHumps1());
            }break;
            case HUMPS_2:{
                value.setProfiles(value.getDefaultHumps2());
            }break;
            case HUMPS_3:{
                value.setProfiles(value.getDefaultHumps3());
            }break;
            case HUMPS_H24:{
                value.setProfiles(value.getDefaultHumps24h());
            }break;
        }

        if (getProfileMode() == ThermoProfileMode.DAYLY){
            //In modalità giornaliera copio il profilo su tutti i giorni
            for (int i = 0; i < getProfileDays().size(); i++) {
                if (i != day) {
                    ThermoProfileDay copy = new ThermoProfileDay();
                    copy.setNumberOfHumps(value.getNumberOfHumps());
                    copy.setProfiles(value.getProfiles());
                    copy.setDay(i);
                    getProfileDays().set(i, copy);
                }
            }
        }
    }

    /**
     * Throws NullPointerException until a profiles container has been received.
     */
    public ThermoProfileMode getProfileMode() { return container.getValue().getMode(); }

    public void setProfileMode(ThermoProfileMode profileMode){
        container.getValue().setMode(profileMode);
    }

    public void save(){

    }

    /**
     * WINTER reads the winter list; every other season, including WINTER_SUMMER, reads the summer
     * list.
     */
    public List<ThermoProfileDay> getProfileDays(){
        switch (season){
            case WINTER:
                return container.getValue().getWinter();
            default:
                return container.getValue().getSummer();
        }
    }

    /**
     * Both branches return the same entry of getProfileDays, which already picks the season's
     * list.
     */
    public ThermoProfileDay getProfileDay(int day){
        ThermoProfilesContainer container = this.container.getValue();

        switch (season){
            case WINTER:
                return getProfileDays().get(day);
            default:
                return getProfileDays().get(day);
        }
    }

    public float getT1SetPoint() {
        return t1SetPoint;
    }

    public float getT2SetPoint() {
        return t2SetPoint;
    }

    public float getT3SetPoint() {
        return t3SetPoint;
    }

    /**
     * index is a position in the day's profile list, not an hour; a day or index that does not
     * exist makes get throw IndexOutOfBoundsException.
     */
    public void setNewProfile(int day, int hour, int minute, int index) {
        getProfileDays().get(day).getProfiles().get(index).setHour(hour);
        getProfileDays().get(day).getProfiles().get(index).setMinute(minute);
    }

    /**
     * WEEKLY changes only the first profile of currentDay; any other mode sets the same level on
     * the first profile of every day. In both cases a HUMPS_H24 day keeps only its first profile,
     * because subList(0,1) drops the rest. Example: an H24 day with 3 profiles is left with 1.
     */
    public void setNewLevel(ThermoProfileLevel thermoProfileLevel) {
        ThermoProfileDay thermoProfileDay = getProfileDays().get(currentDay);

        if (getProfileMode() == ThermoProfileMode.WEEKLY){
            getProfileDay(currentDay).getProfiles().get(0).setLevel(thermoProfileLevel); //Modalità settimanale imposto solo il primo profilo della giornata corrente
            if ((getProfileDay(currentDay).getNumberOfHumps() == NumberOfChange.HUMPS_H24) && getProfileDay(currentDay).getProfiles().size() > 1) {
                //Attivo 24 ore autamaticamente azzero tutti i profili succesivi al primo
                getProfileDay(currentDay).setProfiles(getProfileDay(currentDay).getProfiles().subList(0,1));
            }
        } else {
            //In modalità giornaliera copio il profilo su tutti i giorni
            for (int i = 0; i < getProfileDays().size(); i++) {
                getProfileDay(i).getProfiles().get(0).setLevel(thermoProfileLevel);
                if ((getProfileDay(i).getNumberOfHumps() == NumberOfChange.HUMPS_H24) && getProfileDay(i).getProfiles().size() > 1) {
                    //Attivo 24 ore autamaticamente azzero tutti i profili succesivi al primo
                    getProfileDay(i).setProfiles(getProfileDay(i).getProfiles().subList(0,1));
                }
            }
        }
    }


    public int getCurrentDay() { return currentDay; }

    /**
     * Changing the current day clears all seven copy flags, so a selection never survives a day
     * change.
     */
    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
        initSelectedDays();
    }

    /**
     * which is 1 to 7 for one day, toggled at index which-1, or ALL_DAYS to toggle every index
     * except currentDay. Example: which 3 flips index 2. selectedDays must first be filled by
     * setCurrentDay or clearDaysCopy.
     */
    public void copyProfileToDay(int which) {

        if (which == ALL_DAYS){
            for (int i = 0; i < selectedDays.size(); i++){
                if (i != currentDay) {
                    selectedDays.set(i, !selectedDays.get(i));
                }
            }
        } else {
            selectedDays.set(which - 1, !selectedDays.get(which - 1));
        }
    }

    public void clearDaysCopy() {
        initSelectedDays();
    }

    /**
     * Always rebuilds exactly seven false flags, one per day index.
     */
    private void initSelectedDays(){
        selectedDays.clear();
        for (int i = 0; i < 7; i++) {
            selectedDays.add(false);
        }
    }

    /**
     * Maps Calendar's Sunday-first numbering, where SUNDAY is 1, to a Monday-first 1 to 7.
     * Example: SUNDAY gives 7 and MONDAY gives 1. The final return 1 covers any value outside the
     * switch.
     */
    public int getToday() {
        switch(today){
            case Calendar.MONDAY: return 1;
            case Calendar.TUESDAY: return 2;
            case Calendar.WEDNESDAY: return 3;
            case Calendar.THURSDAY: return 4;
            case Calendar.FRIDAY: return 5;
            case Calendar.SATURDAY: return 6;
            case Calendar.SUNDAY: return 7;
        }
        return 1;
    }
}
