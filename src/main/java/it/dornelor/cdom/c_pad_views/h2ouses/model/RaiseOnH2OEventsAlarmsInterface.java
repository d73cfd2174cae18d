/*
 * Declares a single callback that receives historical meter alarms as an untyped response object.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.model;

public interface RaiseOnH2OEventsAlarmsInterface {

    public abstract void onMeterGetHystoricalAlarms(Object response);


}
