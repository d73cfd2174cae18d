/*
 * Callback that receives historical radio-valve alarm data as an untyped object.
 */
package it.dornelor.cdom.c_pad_views.rtx.model;

public interface OnRtxEventsAlarmsInterface {
    void onRadioValveGetHystoricalAlarms(Object message);
}
