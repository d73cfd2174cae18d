/*
 * Holds one allocator's consumption history and derives per-period uses from cumulative readings.
 * The incremental-counter setters reverse the supplied order and at once rebuild the matching
 * difference list through getValidPreviousValue, which skips -1000 entries and leaves negative or
 * decreasing readings as they are. The replace setters read availableMonths and availableDays, so
 * those must be set first.
 */
package it.dornelor.cdom.c_pad_views.heatuses.devices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HeatAllocUse {

    public static final int MAX_DAILY_VALUES = 7;
    public static final int MAX_MONTH_VALUES = 12;
    /**
     * Used here only as the int sentinel -1000 that marks entries getValidPreviousValue skips
     * over.
     */
    private static final float USES_FACTOR = 1000;
    private int meterId;
    private int availableMonths;
    private int availableDays;
    private ArrayList<Integer> monthlyReplaces;
    private ArrayList<Integer> dailyReplaces;
    private ArrayList<Integer> monthlyIncrementalCounter;
    private ArrayList<Integer> monthlyCounter;
    private ArrayList<Integer> dailyIncrementalCounter;
    private ArrayList<Integer> dailyCounter;
    private int useAtMidnight;
    private int useAtMidnightOneYearAgo;
    private int delta;
    private int totalUseLastSeason;
    private int endThermicSeasonMonth;
    private int endThermicSeasonDay;
    private String lastTransmissionDate;
    private String lastTransmissionDateOneYearAgo;


    public HeatAllocUse(int id){
        this.meterId = id;
    }

    public void setAvailableMonths(int availableMonths) {
        this.availableMonths = availableMonths;
    }

    public void setAvailableDays(int availableDays) {
        // Clamped to MAX_DAILY_VALUES, so a value of 10 is stored as 7.
        this.availableDays = availableDays >= MAX_DAILY_VALUES  ? MAX_DAILY_VALUES  : availableDays;
    }

    /**
     * Copies the first availableMonths - 1 entries in reverse: with availableMonths = 4 it reads
     * indices 2, 1, 0. A value of 0 or 1 gives an empty list, and the input must hold at least
     * availableMonths - 1 items.
     */
    public void setMonthlyReplaces(ArrayList<Integer> monthlyReplaces) {
        this.monthlyReplaces = new ArrayList<>();

        for (int i = availableMonths-2; i>=0; i--){
            this.monthlyReplaces.add(monthlyReplaces.get(i));
        }
    }

    public void setDailyReplaces(ArrayList<Integer> dailyReplaces) {
        this.dailyReplaces = new ArrayList<>();

        // Same scheme as the monthly replaces, bounded by the clamped day count, so at most six
        // entries are kept.
        for (int i = availableDays - 2; i>=0; i--){
            this.dailyReplaces.add(dailyReplaces.get(i));
        }
    }

    public void setMonthlyIncrementalCounter(ArrayList<Integer> monthlyIncrementals) {
        this.monthlyIncrementalCounter = new ArrayList<>();

        // Index 0 here holds the last element supplied, and setMonthlyCounter works from this
        // reversed order.
        for (int i = monthlyIncrementals.size()-1; i>=0; i--){
            this.monthlyIncrementalCounter.add(monthlyIncrementals.get(i));
        }

        this.setMonthlyCounter();
    }

    private void setMonthlyCounter(){

        int val;
        int position = 0;
        monthlyCounter = new ArrayList<>();
        for (Integer value: monthlyIncrementalCounter){
            val = value;
            // Position 0 serves only as the baseline and is never added, so a non-empty input
            // yields one entry fewer; negative readings pass through unchanged.
            if (position > 0){
                if (val >= 0) {
                    val = getValidPreviousValue(monthlyIncrementalCounter, position);
                }
            }
            if (position != 0) {
                monthlyCounter.add(val);
            }
            position++;
        }
    }

    public void setDailyIncrementalCounter(ArrayList<Integer> dailyIncrementals) {
        this.dailyIncrementalCounter = new ArrayList<>();

        for (int i = dailyIncrementals.size() -1; i>=0; i--){
            this.dailyIncrementalCounter.add(dailyIncrementals.get(i));
        }

        this.setDailyCounter();
    }

    private void setDailyCounter(){
        int val;
        int position = 0;
        dailyCounter = new ArrayList<>();
        for (Integer value: dailyIncrementalCounter){
            val = value;
            if (position > 0){
                // There is no sign check here, but getValidPreviousValue returns a negative
                // current value unchanged, so the result matches the monthly rule.
                val = getValidPreviousValue(dailyIncrementalCounter, position);
            }
            if (position != 0) {
                dailyCounter.add(val);
            }
            position++;
        }
    }

    // Difference to the last valid previous value, skipping entries marked as -USES_FACTOR
    private int getValidPreviousValue(List<Integer> values, int curPos) {

        int k = curPos - 1;
        int curVal = values.get(curPos);
        int prevVal = values.get(k);

        if (curVal == -1) {
            return  curVal;
        }
        if (curVal >= 0) {
            // When the immediate predecessor is the -1000 sentinel, walks back to the nearest
            // earlier non-sentinel: for [500, -1000, -1000, 700] at position 3 the walk ends on
            // 500. If every earlier entry is a sentinel, prevVal stays -1000.
            if (prevVal == -(int)USES_FACTOR){
                while(--k >=0 && prevVal == -(int)USES_FACTOR){
                    prevVal = values.get(k);
                }
            }
            // Only a non-negative predecessor no larger than the current reading gives a
            // difference: 700 after 500 gives 200, while 300 after 800 falls through and returns
            // 300 itself.
            if (prevVal >= 0 && curVal >= prevVal){
                return curVal - prevVal;
            }
        }

        return curVal;
    }

    public int getMeterId() {
        return meterId;
    }

    public int getAvailableMonths() {
        return availableMonths;
    }

    public int getAvailableDays() {
        return availableDays >= MAX_DAILY_VALUES ? MAX_DAILY_VALUES : availableDays;
    }

    public ArrayList<Integer> getMonthlyReplaces() {
        return monthlyReplaces;
    }

    public ArrayList<Integer> getDailyReplaces() {
        return dailyReplaces;
    }

    public ArrayList<Integer> getMonthlyIncrementalCounter() {
        return monthlyIncrementalCounter;
    }

    public ArrayList<Integer> getDailyIncrementalCounter() {
        return dailyIncrementalCounter;
    }

    public ArrayList<Integer> getMonthlyCounter() {
        return monthlyCounter;
    }

    public ArrayList<Integer> getDailyCounter() {
        return dailyCounter;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns the text before the first space, dropping any time part, and null for both null and
     * empty input.
     */
    public String getLastTransmissionDate() {
        if (lastTransmissionDate != null && !lastTransmissionDate.isEmpty()){
            return lastTransmissionDate.split(" ")[0];
        } else {
            return null;
        }
    }

    public void setLastTransmissionDate(String lastTransmissionDate) {
        this.lastTransmissionDate = lastTransmissionDate;
    }

    public int getUseAtMidnight() {
        return useAtMidnight;
    }

    public void setUseAtMidnight(int useAtMidnight) {
        this.useAtMidnight = useAtMidnight;
    }

    public int getUseAtMidnightOneYearAgo() {
        return useAtMidnightOneYearAgo;
    }

    public void setUseAtMidnightOneYearAgo(int useAtMidnightOneYearAgo) {
        this.useAtMidnightOneYearAgo = useAtMidnightOneYearAgo;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public int getTotalUseLastSeason() {
        return totalUseLastSeason;
    }

    public void setTotalUseLastSeason(int totalUseLastSeason) {
        this.totalUseLastSeason = totalUseLastSeason;
    }

    public int getEndThermicSeasonMonth() {
        return endThermicSeasonMonth;
    }

    public void setEndThermicSeasonMonth(int endThermicSeasonMonth) {
        this.endThermicSeasonMonth = endThermicSeasonMonth;
    }

    public int getEndThermicSeasonDay() {
        return endThermicSeasonDay;
    }

    public void setEndThermicSeasonDay(int endThermicSeasonDay) {
        this.endThermicSeasonDay = endThermicSeasonDay;
    }

    /**
     * Replaces every occurrence of the current calendar year's digits in lastTransmissionDate with
     * the previous year's, then trims at the first space. A date from any other year comes back
     * unchanged apart from the trim.
     */
    public String getLastTransmissionDateOneYearAgo() {

        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        int yearAgo = yearNow - 1;

        return lastTransmissionDate != null ? lastTransmissionDate.replace(String.valueOf(yearNow), String.valueOf(yearAgo)).split(" ")[0] : null;
    }

    public void setLastTransmissionDateOneYearAgo(String lastTransmissionDateOneYearAgo) {
        this.lastTransmissionDateOneYearAgo = lastTransmissionDateOneYearAgo;
    }
}
