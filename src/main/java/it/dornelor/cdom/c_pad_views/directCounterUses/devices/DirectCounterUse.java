/*
 * Holds the readings of one direct counter in use: serial number, consolidation mode, unit,
 * current energy, last-use date, and daily and monthly counter histories. The history setters
 * reverse their input and immediately derive per-period counters, using getValidPreviousValue to
 * turn successive readings into differences while stepping over -1 gaps and drops. The daily
 * getters then return only the newest MAX_DAILY_VALUES derived values, or that many plus one raw
 * readings. The unit must be set before the energy, because SetActualUseEnergy scales by the unit
 * stored when it is called.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.devices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DirectCounterUse {
    /**
     * The number of derived daily values getDailyCounter returns; the raw daily list needs one
     * more entry, because its first element only serves as a baseline.
     */
    public static final int MAX_DAILY_VALUES = 21;

    /**
     * Enumeratore che definisce le unità di misura dei consumi
     */
    public enum enUnitMeasure {
        /**
         * Gson maps each unit to its index string, and GetUnitMeasureFromByte uses the same codes
         * 0 to 4.
         */
        @SerializedName("0") M3(0x00),
        @SerializedName("1") L(0x01),
        @SerializedName("2") _0_1KWH(0x02),
        @SerializedName("3") KWH(0x03),
        @SerializedName("4") MWH(0x04),
        @SerializedName("5") NONE(0x05);

        private int UM;

        enUnitMeasure(int _UM) {
            UM = _UM;
        }
    }

    private String lastDateUse;
    enUnitMeasure unitMeasure;
    float actualUseEnergy;
    int id;
    int serialNumber;
    DirectCounter.enConsolidationMode consolidationMode;

    /**
     * The raw histories are stored in reverse of the setter's input; monthlyCounter and
     * dailyCounter are rebuilt from them on every set.
     */
    private ArrayList<Integer> monthlyIncrementalCounter;
    private ArrayList<Integer> dailyIncrementalCounter;
    private ArrayList<Integer> monthlyCounter;
    private ArrayList<Integer> dailyCounter;
    private ArrayList<Integer> monthlyReplaces;
    private ArrayList<Integer> dailyReplaces;
    private int availableDays;
    private int availableMonths;

    public DirectCounterUse(int id) {
        this.id = id;
    }

    public void SetSNinUse(int sNinUse) {
        this.serialNumber = sNinUse;
    }

    public void SetCounterCmode(DirectCounter.enConsolidationMode enCmode) {
        this.consolidationMode = enCmode;
    }

    public DirectCounter.enConsolidationMode GetCounterCmode() {
        return consolidationMode;
    }

    public int GetSNinUse() {
        return serialNumber;
    }

    /**
     * Scaling depends on the unit already stored: with _0_1KWH, 125 becomes 12.5, but if
     * SetUnitMeasure is called afterwards the raw 125 stays.
     */
    public void SetActualUseEnergy(int actualUseEnergy) {
        this.actualUseEnergy = actualUseEnergy;

        if (unitMeasure == enUnitMeasure._0_1KWH)
            this.actualUseEnergy = this.actualUseEnergy * 0.1f;
    }

    public float GetActualUseEnergy() {
        return actualUseEnergy;
    }

    public void SetUnitMeasure(enUnitMeasure unitMeasure) {
        this.unitMeasure = unitMeasure;
    }

    public enUnitMeasure GetUnitMeasure() {
        return unitMeasure;
    }

    public void SetLastDateUse(String lastDateUse) {
        this.lastDateUse = lastDateUse;
    }

    public String GetLastDateUse() {
        return lastDateUse;
    }

    //region Static Methos
    public static enUnitMeasure GetUnitMeasureFromByte(byte b) {
        // Bytes 0 to 4 map to M3 through MWH; anything else, 5 included, gives NONE.
        enUnitMeasure units2Return = enUnitMeasure.NONE;

        switch (b) {
            case 0:
                units2Return = enUnitMeasure.M3;
                break;

            case 1:
                units2Return = enUnitMeasure.L;
                break;

            case 2:
                units2Return = enUnitMeasure._0_1KWH;
                break;

            case 3:
                units2Return = enUnitMeasure.KWH;
                break;

            case 4:
                units2Return = enUnitMeasure.MWH;
                break;
        }

        return units2Return;
    }
    //endregion

    public String GetUnitMeasureAsString() {

        // With no unit set the label is "kWh", with NONE it is the empty string, and _0_1KWH
        // shares "KWh" with KWH.
        if (unitMeasure == null) {
            return "kWh";
        }

        String unitMeasureString = "";
        switch (unitMeasure) {
            case M3:
                unitMeasureString = "mc";
                break;

            case L:
                unitMeasureString = "Lt";
                break;

            case _0_1KWH:
            case KWH:
                unitMeasureString = "KWh";
                break;

            case MWH:
                unitMeasureString = "MWh";
                break;
        }

        return unitMeasureString;
    }

    public void setMonthlyIncrementalCounter(ArrayList<Integer> monthlyIncrementalCounter) {
        // Copies the input in reverse order, so [a, b, c] is stored as [c, b, a], then rebuilds
        // monthlyCounter; a null input throws.
        this.monthlyIncrementalCounter = new ArrayList<>();
        for (int i = monthlyIncrementalCounter.size() - 1; i >= 0; i--) {
            this.monthlyIncrementalCounter.add(monthlyIncrementalCounter.get(i));
        }
        setMonthlyCounter();
    }

    public ArrayList<Integer> getMonthlyIncrementalCounter() {
        return monthlyIncrementalCounter;
    }

    private void setMonthlyCounter() {
        monthlyCounter = new ArrayList<>();
        int index = 0;
        for (int currentValue : monthlyIncrementalCounter) {
            //verifico che l'indice sia maggiore di 0 e che il presente valore sia maggiore o uguale a 0
            if ((index > 0) && (currentValue >= 0)) {
                currentValue = getValidPreviousValue(monthlyIncrementalCounter, index);
            }
            // The first element is only a baseline and is not added, so the derived list is one
            // entry shorter than the raw one.
            if (index == 0) {
                index++;
            } else {
                monthlyCounter.add(currentValue);
                index++;
            }
        }
    }

    /**
     * Turns the reading at i into a per-period amount. With the list [10, -1, 15, 12]: at i=1 the
     * -1 is returned as a gap; at i=2 the -1 before it is skipped back to 10, giving 5; at i=3, 12
     * is below 15, so 12 itself is returned. If every earlier value is -1, that -1 is returned.
     */
    private int getValidPreviousValue(List<Integer> counterList, int i) {
        int lastValidValueIndex = i - 1;

        int currentValue = counterList.get(i);
        int previousValue = counterList.get(lastValidValueIndex);
        if (currentValue == -1) {
            return currentValue;
        } else {
            if (currentValue >= 0) {
                if (previousValue == -1.f)
                    //Cerco a ritroso l'ultimo valore diverso da -1 nelle liste
                    for (int j = lastValidValueIndex - 1; j >= 0 && previousValue == -1; j--) {
                        previousValue = counterList.get(j);
                    }
            }
            //se non abbiamo trovato nessun riferimento valido restituisco il valore precedente
            if (previousValue >= 0) {
                if (currentValue >= previousValue)
                    return (currentValue - previousValue);
                else
                    //se il valore attuale è inferiore a quello precedentemente letto, prendo il valore attuale, evitando valori negativi
                    return currentValue;

            } else {
                return previousValue;
            }
        }
    }

    public int getAvailableMonths() {
        return availableMonths;
    }

    public void setAvailableMonths(int availableMonths) {
        this.availableMonths = availableMonths;
    }

    public void setDailyIncrementalCounter(ArrayList<Integer> dailyIncrementalCounter) {
        this.dailyIncrementalCounter = new ArrayList<>();
        for (int i = dailyIncrementalCounter.size() - 1; i >= 0; i--) {
            this.dailyIncrementalCounter.add(dailyIncrementalCounter.get(i));
        }
        SetDailyCounter();
    }

    private void SetDailyCounter() {
        dailyCounter = new ArrayList<>();
        int index = 0;
        for (int currentValue : dailyIncrementalCounter) {
            // Unlike the monthly pass, every element after the first goes through
            // getValidPreviousValue; for -1 entries the result is the same -1.
            if (index > 0) {
                currentValue = getValidPreviousValue(dailyIncrementalCounter, index);
            }

            if (index == 0) {
                index++;
            } else {
                dailyCounter.add(currentValue);
                index++;
            }
        }
    }

    public void setAvailableDays(int availableDays) {
        this.availableDays = availableDays;
    }

    public ArrayList<Integer> getDailyCounter() {
        // The start index is size minus 21, so the derived list must hold at least 21 entries (22
        // raw readings), or get throws for a negative index.
        ArrayList<Integer> currentCounter = new ArrayList<>();
        for (int i = dailyCounter.size() - MAX_DAILY_VALUES; i < dailyCounter.size(); i++)
            currentCounter.add(dailyCounter.get(i));
        return currentCounter;
    }

    public ArrayList<Integer> getMonthlyCounter() {
        return monthlyCounter;
    }

    public ArrayList<Integer> getDailyReplaces() {
        return dailyReplaces;
    }

    public ArrayList<Integer> getMonthlyReplaces() {
        return monthlyReplaces;
    }

    public ArrayList<Integer> getDailyIncrementalCounter() {
        ArrayList<Integer> currentCounter = new ArrayList<>();
        // Returns the last 22 raw readings: the baseline plus the 21 readings behind
        // getDailyCounter's values.
        for (int i = dailyIncrementalCounter.size() - (MAX_DAILY_VALUES + 1); i < dailyIncrementalCounter.size(); i++)
            currentCounter.add(dailyIncrementalCounter.get(i));
        return currentCounter;
    }

    public int getAvailableDays() {
        return MAX_DAILY_VALUES;
    }
}
