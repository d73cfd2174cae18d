/*
 * Holds a meter's consumption readings and derives per-period use from cumulative counters. Raw
 * readings are divided by 1000 on the way in, and the month and day series are stored in reverse
 * of the order received. Setting an incremental counter list also rebuilds the matching
 * monthlyCounter or dailyCounter. In those lists each entry is the difference from the nearest
 * earlier valid reading, and -1 marks a missing one. The meter replace setters need
 * setAvailableMonths and setAvailableDays to have been called first.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.devices;

import it.dornelor.cdom.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class H2OMeterUse {

    public static final int MAX_DAILY_VALUES=24;
    public static final int MAX_MONTH_VALUES=24;
    private int meterId;
    private float actualUse;
    private String lastDateUse;
    private int availableMonths;
    private int availableDays;
    private ArrayList<Integer> monthlyMeterReplaces;
    private ArrayList<Integer> dailyMeterReplaces;
    private ArrayList<Float> monthlyIncrementalCounter;
    private ArrayList<Float> dailyIncrementalCounter;
    private ArrayList<Float> monthlyCounter;
    private ArrayList<Float> dailyCounter;
    private static final float USES_FACTOR = 1000;

    public H2OMeterUse(int meterId){
        this.meterId=meterId;
    }

    public void setActualUse(int actualUse){
        // Example: a raw reading of 12345 is stored as 12.345.
        this.actualUse=(float)actualUse/USES_FACTOR;
    }

    public void setLastDateUse(String lastDateUse){
        this.lastDateUse=Utils.getDateLocale(lastDateUse);
    }

    public void setAvailableMonths(int numOfMonthData){
        this.availableMonths=numOfMonthData;
    }

    public void setAvailableDays(int numOfDaysData){
        this.availableDays=numOfDaysData;
    }

    public void setMonthlyMeterReplaces(ArrayList<Integer> monthlyMeterReplaces){

        this.monthlyMeterReplaces=new ArrayList<>();
        // Copies the first availableMonths - 1 entries in reverse order: with availableMonths 4
        // and input [a, b, c, d] the result is [c, b, a]. The input must hold at least that many
        // entries, and availableMonths of 1 or less gives an empty list.
        for(int i=availableMonths-2;i>=0;i--){
            this.monthlyMeterReplaces.add(monthlyMeterReplaces.get(i));
        }

    }

    public void setDailyMeterReplaces(ArrayList<Integer> dailyMeterReplaces){

        this.dailyMeterReplaces=new ArrayList<>();
        // Same reversal as the monthly setter, bounded by availableDays - 1 rather than by the
        // input size.
        for(int i=availableDays-2;i>=0;i--) {
            this.dailyMeterReplaces.add(dailyMeterReplaces.get(i));
        }
    }

    public void setMonthlyIncrementalCounter(ArrayList<Float> monthlyIncrementalCounter){

        this.monthlyIncrementalCounter=new ArrayList<>();

        for(int i=monthlyIncrementalCounter.size()-1;i>=0;i--){
            this.monthlyIncrementalCounter.add(monthlyIncrementalCounter.get(i) / USES_FACTOR);
        }
        setMonthlyCounter();
    }

    private void setMonthlyCounter(){


        monthlyCounter=new ArrayList<>();
        int monthIndex = 0; //indice mese
        // The first element only serves as a baseline, so the derived list is one shorter than the
        // incremental one. Negative values are copied unchanged, while non-negative ones become
        // the difference from the previous valid value.
        for(Float monthlyValue:monthlyIncrementalCounter){
            float monthlyUse=monthlyValue;

            if ( monthIndex > 0) {
                if (monthlyValue >= 0) {
                    monthlyUse=getValidPreviousValue(monthlyIncrementalCounter,monthIndex);
                }
            }

            if(monthIndex!=0) {
                monthlyCounter.add(monthlyUse);
            }
            monthIndex++;
        }
    }

    //seleziono il valore precedente valido
    private float getValidPreviousValue(List<Float> counter, int index ){

        int previousMonthIndex = index - 1;
        float currentValue = counter.get(index);
        float previousValue;
        float validValueToShow;

        previousValue = counter.get(previousMonthIndex);

        // A missing current value stays -1 in the derived series.
        if ( currentValue == -1 ){
            validValueToShow = currentValue;
            return validValueToShow;
        }


        if ( currentValue >= 0 && previousValue == -1 ){

            // Walks back past -1 entries, stopping at index 0. Example: for [2.0, -1, 5.0] at
            // index 2 the previous value becomes 2.0, giving 3.0.
            while ( previousMonthIndex - 1 >= 0 && previousValue == -1 )
                previousValue = counter.get(-- previousMonthIndex );
        }

        // If no non-negative earlier value is found, that earlier value itself, such as -1, is
        // returned instead of a difference.
        if ( previousValue >= 0){

            // A current value below the previous one is shown whole rather than as a negative
            // difference: [2.0, 5.0] gives 3.0, and [5.0, 3.0] also gives 3.0.
            if (currentValue >= previousValue)
                validValueToShow = currentValue - previousValue;
            else
                validValueToShow = currentValue;

        }else
            validValueToShow = previousValue;

        return validValueToShow;
    }


    public void setDailyIncrementalCounter(ArrayList<Float> dailyIncrementalCounter){

        this.dailyIncrementalCounter=new ArrayList<>();

        for(int i=dailyIncrementalCounter.size()-1;i>=0;i--){
            this.dailyIncrementalCounter.add(dailyIncrementalCounter.get(i) / USES_FACTOR);
        }
        setDailyCounter();
    }

    private void setDailyCounter(){


        dailyCounter=new ArrayList<>();
        int dayIndex = 0; //indice giorno
        for(Float dailyValue:dailyIncrementalCounter){

            float dailyUse=dailyValue;

            if ( dayIndex > 0) {
                // Unlike the monthly series, negative daily values are also passed through
                // getValidPreviousValue.
                dailyUse=getValidPreviousValue(dailyIncrementalCounter,dayIndex);
            }

            if(dayIndex!=0){
                dailyCounter.add(dailyUse);
            }
            dayIndex++;
        }
    }

    public int getMeterId(){return meterId;}

    public float getActualUse(){
        return actualUse;
    }

    public String getLastDateUse(){
        return lastDateUse;
    }

    public int getAvailableMonths(){
        return availableMonths;
    }

    public int getAvailableDays(){
        return availableDays;
    }



    public ArrayList<Integer> getMonthlyMeterReplaces(){
        return monthlyMeterReplaces;
    }

    public ArrayList<Integer> getDailyMeterReplaces(){
        return dailyMeterReplaces;
    }

    public ArrayList<Float> getMonthlyIncrementalCounter(){
        return monthlyIncrementalCounter;
    }

    public ArrayList<Float> getDailyIncrementalCounter(){
        return dailyIncrementalCounter;
    }

    public ArrayList<Float> getMonthlyCounter(){
        return monthlyCounter;
    }

    public ArrayList<Float> getDailyCounter(){
        return dailyCounter;
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }
}
