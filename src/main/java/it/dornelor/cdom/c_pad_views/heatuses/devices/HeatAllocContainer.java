/*
 * Serializable holder for the list of heat allocators, plus the last background-noise RSSI
 * reading, its date and a total count, with linear lookups by allocator id.
 */
package it.dornelor.cdom.c_pad_views.heatuses.devices;

import java.io.Serializable;
import java.util.ArrayList;

public class HeatAllocContainer implements Serializable{

    private ArrayList<HeatAlloc> heatAllocs;
    private int RSSILastBackgroundNoise;
    private String RSSILastBackgroundNoiseDate;
    private int totalAllocatorNumber;

    public void setHeatAllocs(ArrayList<HeatAlloc> heatAllocs) {
        this.heatAllocs = heatAllocs;
    }

    public ArrayList<HeatAlloc> getHeatAllocs() {
        return heatAllocs;
    }

    /**
     * Scans for the first element whose id matches the argument's id and returns its position
     * through indexOf, or -1 when none matches; the list starts null, so setHeatAllocs must come
     * first.
     */
    public int getIndexOfHeatAllocInArrayList(HeatAlloc heatAlloc){

        for (HeatAlloc h : heatAllocs) {
            if (h.getId() == heatAlloc.getId()) {
                return heatAllocs.indexOf(h);
            }
        }
        return -1;
    }

    /**
     * Linear search by id; with duplicate ids the first one wins, and null means no match.
     */
    public HeatAlloc getHeatAllocFromArrayListById(int id){
        for (HeatAlloc h: heatAllocs){
            if (h.getId()==id){
                return h;
            }
        }
       return null;
    }

    public int getRSSILastBackgroundNoise() {
        return RSSILastBackgroundNoise;
    }

    public void setRSSILastBackgroundNoise(int RSSILastBackgroundNoise) {
        this.RSSILastBackgroundNoise = RSSILastBackgroundNoise;
    }

    public String getRSSILastBackgroundNoiseDate() {
        return RSSILastBackgroundNoiseDate;
    }

    public void setRSSILastBackgroundNoiseDate(String RSSILastBackgroundNoiseDate) {
        this.RSSILastBackgroundNoiseDate = RSSILastBackgroundNoiseDate;
    }

    public int getTotalAllocatorNumber() {
        return totalAllocatorNumber;
    }

    public void setTotalAllocatorNumber(int totalAllocatorNumber) {
        this.totalAllocatorNumber = totalAllocatorNumber;
    }
}
