/*
 * Declares the callback that hands over a radio valve's historical alarms as an untyped object.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.model;

public interface RaiseOnRadioValveEventsAlarmsInterface {

    void onRadioValveGetHystoricalAlarms(Object objectList);

}
