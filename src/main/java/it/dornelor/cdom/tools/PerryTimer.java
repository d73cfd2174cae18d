/*
 * Times one operation at a time with a start/stop stopwatch held in static fields. It stores
 * durations in seconds under an operation name in the "CpadRemote" shared preferences, and it
 * gathers five stored operation times into a list. startRecord must come before stopRecord, and
 * getElapsedTime reports the last completed measurement. Because the state is static, overlapping
 * measurements overwrite each other.
 */
package it.dornelor.cdom.tools;

import android.content.Context;
import android.content.SharedPreferences;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.tools.enumerator.OperationCode;

import java.util.ArrayList;

public class PerryTimer {

    //region VARIABLES
    private static long startTime;
    private static long elapsedTime;

    //endregion VARIABLES

    //region OTHER METHODS
    public static void startRecord(){
        startTime = System.currentTimeMillis();
    }

    public static void stopRecord(){
        // Without an earlier startRecord, startTime is 0, so the result is the whole current epoch
        // time in milliseconds.
        elapsedTime = System.currentTimeMillis() -startTime;
    }

    public static float getElapsedTime(){
        // Converts milliseconds to seconds, for example 2500 ms gives 2.5; the result is 0 before
        // any stopRecord.
        return (float) (elapsedTime / 1000.0);
    }

    public static void saveTimeForOperation(float time, String operation, Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("CpadRemote", Context.MODE_PRIVATE).edit();
        editor.putFloat(operation,time);
        // commit writes synchronously, so the value is stored by the time this returns.
        editor.commit();
    }

    public static ArrayList<OperationTime> getOperationsTime(){
        ArrayList<OperationTime> list = new ArrayList<>();
        AppManager.getInstance();

        String discoveryLabel = OperationCode.getDescription(OperationCode.GENERAL_DISCOVERY);
        // Each value is cast to Float and unboxed, so getSharedPreferences must return a non-null
        // Float for every label. The list order is fixed: discovery first, then the four meter
        // operations.
        float generalDiscoveryTime = (Float) AppManager.getSharedPreferences(discoveryLabel, AppManager.SharedValueType.FLOAT_TYPE);
        list.add(new OperationTime(discoveryLabel, generalDiscoveryTime));

        String metersGetCntrsLabel = OperationCode.getDescription(OperationCode.H20_METERS_GET_CNTRS);
        float metersGetCntrsTime =  (Float) AppManager.getSharedPreferences(metersGetCntrsLabel,AppManager.SharedValueType.FLOAT_TYPE);
        list.add(new OperationTime(metersGetCntrsLabel, metersGetCntrsTime));

        String metersGetInfoLabel = OperationCode.getDescription(OperationCode.H20_METERS_GET_INFO);
        float metersGetInfoTime =  (Float) AppManager.getSharedPreferences(metersGetInfoLabel,AppManager.SharedValueType.FLOAT_TYPE);
        list.add(new OperationTime(metersGetInfoLabel, metersGetInfoTime));

        String metersSetNewDeviceLabel = OperationCode.getDescription(OperationCode.H20_METERS_SET_NEW_DEVICE);
        float metersSetNewDeviceTime = (Float) AppManager.getSharedPreferences(metersSetNewDeviceLabel, AppManager.SharedValueType.FLOAT_TYPE);
        list.add(new OperationTime(metersSetNewDeviceLabel, metersSetNewDeviceTime));

        String metersSetRemoveDeviceLabel = OperationCode.getDescription(OperationCode.H20_METERS_SET_REMOVE_DEVICE);
        float metersSetRemoveDeviceTime = (Float) AppManager.getSharedPreferences(metersSetRemoveDeviceLabel, AppManager.SharedValueType.FLOAT_TYPE);
        list.add(new OperationTime(metersSetRemoveDeviceLabel, metersSetRemoveDeviceTime));

        return list;
    }
    //endregion OTHER METHODS
}
