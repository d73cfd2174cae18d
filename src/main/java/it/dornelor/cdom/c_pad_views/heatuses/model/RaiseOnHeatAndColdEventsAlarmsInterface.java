package it.dornelor.cdom.c_pad_views.heatuses.model;

/**
 * Both callbacks take an untyped Object, so each implementer must cast the payload itself.
 */
public interface  RaiseOnHeatAndColdEventsAlarmsInterface {
  /**
   * Getting all historical pid alarms + events from server ( DC/HCA device )
   */
  void onDcAndHcaGetHystoricalAlarms (Object o );

  /**
   * Remove historical alarm from server
   */
  void onAlarmsHisotryRemove (Object o ) ;
}
