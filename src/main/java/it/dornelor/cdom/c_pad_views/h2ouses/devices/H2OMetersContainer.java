/*
 * Bundles the list of meters with the settings and progress of a test session. These are plain
 * values the caller sets and reads back, with no checks and no derived fields. The class is marked
 * Serializable. The meter list is kept as the given reference, so later changes to that list show
 * through getH2OMeters.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.devices;

import java.io.Serializable;
import java.util.ArrayList;

public class H2OMetersContainer implements Serializable{


    /**
     * Null until setH2OMeters is called, so getH2OMeters can return null.
     */
    private ArrayList<H2OMeter> h2OMeters;
    private String testStartingDate;
    private int testStartingHour;
    private int testStartingMinute;
    private int testTotalTime;
    private int testWindowTime;
    private int testElapsedTime;
    private float testDateTimeElapsedBetweenTwoEvents;
    private int testWindowsNumber;
    /**
     * Off by default; the other test fields keep their zero or null defaults until set.
     */
    private boolean testMode=false;

    public H2OMetersContainer(){
    }

    public void setTestMode(boolean testMode){
        this.testMode=testMode;
    }

    public void setTestTotalTime(int testTotalTime){
        this.testTotalTime=testTotalTime;
    }

    public void setTestElapsedTime(int testElapsedTime){
        this.testElapsedTime=testElapsedTime;
    }

    public void setTestStartingHour(int testStartingHour){
        this.testStartingHour=testStartingHour;
    }

    public void setTestStartingMinute(int testStartingMinute){
        this.testStartingMinute=testStartingMinute;
    }

    public void setTestStartingDate(String testStartingDate){
        this.testStartingDate=testStartingDate;
    }

    public void setTestWindowTime(int testWindowTime){
        this.testWindowTime=testWindowTime;
    }

    public void setTestWindowsNumber(int testWindowsNumber){
        this.testWindowsNumber=testWindowsNumber;
    }

    public void setTestDateTimeElapsedBetweenTwoEvents(float testDateTimeElapsedBetweenTwoEvents){
        this.testDateTimeElapsedBetweenTwoEvents=testDateTimeElapsedBetweenTwoEvents;
    }

    public void setH2OMeters(ArrayList<H2OMeter> h2OMeterList){
        h2OMeters=h2OMeterList;
    }


    public boolean isTestMode(){
        return testMode;
    }

    public int getTestTotalTime(){
        return testTotalTime;
    }

    public int getTestElapsedTime(){
        return testElapsedTime;
    }

    public int getTestStartingHour(){
        return testStartingHour;
    }

    public int getTestStartingMinute(){
        return testStartingMinute;
    }

    public String getTestStartingDate(){
        return testStartingDate;
    }

    public int getTestWindowTime(){
        return testWindowTime;
    }

    public int getTestWindowsNumber(){
        return testWindowsNumber;
    }

    public float getTestDateTimeElapsedBetweenTwoEvents(){
        return testDateTimeElapsedBetweenTwoEvents;
    }

    public ArrayList<H2OMeter> getH2OMeters(){
        return h2OMeters;
    }

}
