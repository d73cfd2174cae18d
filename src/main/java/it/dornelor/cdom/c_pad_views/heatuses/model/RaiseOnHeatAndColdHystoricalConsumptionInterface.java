package it.dornelor.cdom.c_pad_views.heatuses.model;

import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCounter;
import it.dornelor.cdom.c_pad_views.directCounterUses.devices.DirectCountersContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAlloc;
import it.dornelor.cdom.tools.enumerator.DirectCntrsRequestAndResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interfaccia per aggiornare la UI
 * quando sono presenti tutti i consumi (sia a caldo che a freddo)
 */
public interface  RaiseOnHeatAndColdHystoricalConsumptionInterface {

  /**
   *
   * @param consumptions Hash map con chiave la modalità di consolidamento;
   *                     il valore di ogni chiave è un hashmap di liste di valori.
   */
  void OnHeatAndColdHystoricalConsumption ( HashMap<DirectCounter.enConsolidationMode, HashMap<Integer, ArrayList<Integer>>> consumptions , DirectCntrsRequestAndResponse enum_consumptionType);
  /**
   * Receives the whole direct counter container sent by the server, not the per-mode map passed to
   * the method above.
   */
  void OnHeatAndColdDirectCounterHystoricalConsumptionFromServer (DirectCountersContainer c);
  /**
   * Heat allocator counterpart: receives the single HeatAlloc whose historical consumption came
   * from the server.
   */
  void OnHeatHeatAllocHystoricalConsumptionFromServer (HeatAlloc heatAlloc );
}
