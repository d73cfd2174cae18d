/*
 * Seasons with a numeric value equal to their Gson name. NOTHING uses -1.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum  SeasonName {
    @SerializedName("0") WINTER(0),
    @SerializedName("1") SUMMER(1),
    @SerializedName("2") WINTER_SUMMER(2),
    @SerializedName("-1") NOTHING(-1);

    private int value;

    private SeasonName(int value){
        this.value=value;
    }
}
