/*
 * Serializable holder for a set of direct counters together with radio test status: the last
 * background noise RSSI and its date string, the total allocator count, and the test total and
 * elapsed times. It only stores and returns values, and no field is checked or derived.
 */
package it.dornelor.cdom.c_pad_views.directCounterUses.devices;

import java.io.Serializable;
import java.util.ArrayList;

public class DirectCountersContainer implements Serializable {

    /**
     * Null until setDirectCounters is called. The setter keeps the caller's list reference, so
     * later changes to that list show through the getter.
     */
    private ArrayList<DirectCounter> directCounters;
    /**
     * Only field with an explicit default; the numeric fields start at 0 and the date string at
     * null.
     */
    private boolean testMode = false;
    private int RSSILastBackgroundNoise;
    private String RSSILastBackgroundNoiseDate;
    private int totalAllocatorNumber;
    private int testTotalTime;
    private int testElapsedTime;

    public void setDirectCounters(ArrayList<DirectCounter> directCounters) {
        this.directCounters = directCounters;
    }

    public ArrayList<DirectCounter> getDirectCounters() {
        return directCounters;
    }

    public int getRSSILastBackgroundNoise() {
        return RSSILastBackgroundNoise;
    }

    public void setRSSILastBackgroundNoise(int rssi) {
        this.RSSILastBackgroundNoise = rssi;
    }

    public String getRSSILastBackgroundNoiseDate() {
        return RSSILastBackgroundNoiseDate;
    }

    public void setRSSILastBackgroundNoiseDate(String rssiBN_d) {
        this.RSSILastBackgroundNoiseDate = rssiBN_d;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public int getTestTotalTime() {
        return testTotalTime;
    }

    public int getTestElapsedTime() {
        return testElapsedTime;
    }

    public void setTestTotalTime(int testTotalTime) {
        this.testTotalTime = testTotalTime;
    }

    public int getTotalAllocatorNumber() {
        return totalAllocatorNumber;
    }

    public void setTestElapsedTime(int testElapsedTime) {
        this.testElapsedTime = testElapsedTime;
    }

    public void setTotalAllocatorNumber(int totalAllocatorNumber) {
        this.totalAllocatorNumber = totalAllocatorNumber;
    }

}
