/*
 * Describes one day of a zone's thermal program: the chosen profile list, a NumberOfChange setting
 * and four built-in default schedules. Each constructor builds the defaults once, so every
 * instance owns separate default lists, each ordered by time and starting at 00:00. profiles and
 * numberOfHumps stay null until their setters run. Nothing here copies a default into profiles.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.devices;

import it.dornelor.cdom.tools.enumerator.NumberOfChange;
import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;

import java.util.ArrayList;
import java.util.List;

public class ThermoProfileDay {
    private int day;
    private List<ThermoProfile> profiles;
    private NumberOfChange numberOfHumps;
    /**
     * Transient, so Java serialization and any serializer that honors the modifier leave the
     * default schedules out of the stored form.
     */
    private transient List<ThermoProfile> defaultHumps1 = new ArrayList<ThermoProfile>();
    private transient List<ThermoProfile> defaultHumps2 = new ArrayList<ThermoProfile>();
    private transient List<ThermoProfile> defaultHumps3 = new ArrayList<ThermoProfile>();
    private transient List<ThermoProfile> defaultHumps24h = new ArrayList<ThermoProfile>();

    /**
     * Leaves day at 0 but still builds the default schedules.
     */
    public ThermoProfileDay() {
        intiDefaultHamps();
    }

    /**
     * Stores day as given, with no range check, then builds the defaults in the same way as the
     * no-argument constructor.
     */
    public ThermoProfileDay(int day) {
        this.day=day;
        intiDefaultHamps();
    }

    /**
     * Must run only once per instance: the init methods only append, so a second call would
     * duplicate every default entry.
     */
    private void intiDefaultHamps(){
        initDefaultHamp1();
        initDefaultHamps2();
        initDefaultHamps3();
        initDefaultHampH24();
    }

    /**
     * Three points: 00:00 at T2, 06:30 at T1 and 22:30 back at T2.
     */
    private void initDefaultHamp1(){
        ThermoProfile thermoProfileH0 = new ThermoProfile();
        thermoProfileH0.setHour(0);
        thermoProfileH0.setMinute(00);
        thermoProfileH0.setLevel(ThermoProfileLevel.T2);

        ThermoProfile thermoProfileH1 = new ThermoProfile();
        thermoProfileH1.setHour(6);
        thermoProfileH1.setMinute(30);
        thermoProfileH1.setLevel(ThermoProfileLevel.T1);

        ThermoProfile thermoProfileH2 = new ThermoProfile();
        thermoProfileH2.setHour(22);
        thermoProfileH2.setMinute(30);
        thermoProfileH2.setLevel(ThermoProfileLevel.T2);

        defaultHumps1.add(thermoProfileH0);
        defaultHumps1.add(thermoProfileH1);
        defaultHumps1.add(thermoProfileH2);
    }

    /**
     * Five points: 00:00 T_ABSENCE, 06:30 T1, 08:00 T2, 18:00 T1 and 22:30 T_ABSENCE. T1 is set
     * twice.
     */
    private void initDefaultHamps2(){
        ThermoProfile thermoProfileH0 = new ThermoProfile();
        thermoProfileH0.setHour(0);
        thermoProfileH0.setMinute(00);
        thermoProfileH0.setLevel(ThermoProfileLevel.T_ABSENCE);

        ThermoProfile thermoProfileH1 = new ThermoProfile();
        thermoProfileH1.setHour(6);
        thermoProfileH1.setMinute(30);
        thermoProfileH1.setLevel(ThermoProfileLevel.T1);

        ThermoProfile thermoProfileH2 = new ThermoProfile();
        thermoProfileH2.setHour(8);
        thermoProfileH2.setMinute(00);
        thermoProfileH2.setLevel(ThermoProfileLevel.T2);

        ThermoProfile thermoProfileH3 = new ThermoProfile();
        thermoProfileH3.setHour(18);
        thermoProfileH3.setMinute(00);
        thermoProfileH3.setLevel(ThermoProfileLevel.T1);

        ThermoProfile thermoProfileH4 = new ThermoProfile();
        thermoProfileH4.setHour(22);
        thermoProfileH4.setMinute(30);
        thermoProfileH4.setLevel(ThermoProfileLevel.T_ABSENCE);

        defaultHumps2.add(thermoProfileH0);
        defaultHumps2.add(thermoProfileH1);
        defaultHumps2.add(thermoProfileH2);
        defaultHumps2.add(thermoProfileH3);
        defaultHumps2.add(thermoProfileH4);
    }

    /**
     * Seven points. This is the five-point layout plus a midday pair, 12:00 T1 and 13:30 T2,
     * placed between 08:00 and 18:00.
     */
    private void initDefaultHamps3(){
        ThermoProfile thermoProfileH0 = new ThermoProfile();
        thermoProfileH0.setHour(0);
        thermoProfileH0.setMinute(00);
        thermoProfileH0.setLevel(ThermoProfileLevel.T_ABSENCE);

        ThermoProfile thermoProfileH1 = new ThermoProfile();
        thermoProfileH1.setHour(6);
        thermoProfileH1.setMinute(30);
        thermoProfileH1.setLevel(ThermoProfileLevel.T1);

        ThermoProfile thermoProfileH2 = new ThermoProfile();
        thermoProfileH2.setHour(8);
        thermoProfileH2.setMinute(00);
        thermoProfileH2.setLevel(ThermoProfileLevel.T2);

        ThermoProfile thermoProfileH3 = new ThermoProfile();
        thermoProfileH3.setHour(12);
        thermoProfileH3.setMinute(00);
        thermoProfileH3.setLevel(ThermoProfileLevel.T1);

        ThermoProfile thermoProfileH4 = new ThermoProfile();
        thermoProfileH4.setHour(13);
        thermoProfileH4.setMinute(30);
        thermoProfileH4.setLevel(ThermoProfileLevel.T2);

        ThermoProfile thermoProfileH5 = new ThermoProfile();
        thermoProfileH5.setHour(18);
        thermoProfileH5.setMinute(00);
        thermoProfileH5.setLevel(ThermoProfileLevel.T1);

        ThermoProfile thermoProfileH6 = new ThermoProfile();
        thermoProfileH6.setHour(22);
        thermoProfileH6.setMinute(30);
        thermoProfileH6.setLevel(ThermoProfileLevel.T_ABSENCE);

        defaultHumps3.add(thermoProfileH0);
        defaultHumps3.add(thermoProfileH1);
        defaultHumps3.add(thermoProfileH2);
        defaultHumps3.add(thermoProfileH3);
        defaultHumps3.add(thermoProfileH4);
        defaultHumps3.add(thermoProfileH5);
        defaultHumps3.add(thermoProfileH6);
    }

    /**
     * Only the 00:00 T_ABSENCE point is added, so defaultHumps24h holds a single entry.
     */
    private void initDefaultHampH24(){
        ThermoProfile thermoProfileH0 = new ThermoProfile();
        thermoProfileH0.setHour(0);
        thermoProfileH0.setMinute(00);
        thermoProfileH0.setLevel(ThermoProfileLevel.T_ABSENCE);

        ThermoProfile thermoProfileH1 = new ThermoProfile();
        thermoProfileH1.setHour(23);
        thermoProfileH1.setMinute(59);
        thermoProfileH1.setLevel(ThermoProfileLevel.T_ABSENCE);

        defaultHumps24h.add(thermoProfileH0);
    }




    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Null until setProfiles is called.
     */
    public List<ThermoProfile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<ThermoProfile> profiles) {
        this.profiles = profiles;
    }

    /**
     * Stored as given; the profile list is not adjusted to match it.
     */
    public void setNumberOfHumps(NumberOfChange n){
        numberOfHumps=n;
    }

    public NumberOfChange getNumberOfHumps() {
        return numberOfHumps;
    }

    /**
     * Each default getter returns the live list, so any change a caller makes alters this
     * instance's defaults.
     */
    public List<ThermoProfile> getDefaultHumps1() {
        return defaultHumps1;
    }

    public List<ThermoProfile> getDefaultHumps2() {
        return defaultHumps2;
    }

    public List<ThermoProfile> getDefaultHumps3() {
        return defaultHumps3;
    }
    public List<ThermoProfile> getDefaultHumps24h() {
        return defaultHumps24h;
    }
}
