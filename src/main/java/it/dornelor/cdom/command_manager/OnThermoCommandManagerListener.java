/*
 * Callbacks for thermoregulation replies: zone info, profiles, zone alarms, radio valve info and
 * valve alarms each arrive with their decoded container object, alongside error reports and a
 * payload-free confirmation for set requests.
 */
package it.dornelor.cdom.command_manager;

import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValveAlarmContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.command_manager_server.OperationManagerServer;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

/**
 * Extends both general response listeners, so an implementer must also provide every
 * OperationManager and OperationManagerServer callback besides the thermo ones below.
 */
public interface OnThermoCommandManagerListener extends OperationManager.OnOperationManagerResponseListener, OperationManagerServer.OnOperationManagerResponseListener {

    void onServerRequestFailure(RecivedPacketError error, OperationCode operationCode);
    void onThermoGetInfoResponse(ThermoZonesContainer data);
    void onThermoGetProfileResponse(ThermoProfilesContainer data);
    void onThermoGetAlarmsResponse(ThermoZoneAlarm_TBD data);
    void onThermoGetValvesInfoResponse(ThermoRadioValveContainer data);
    void onThermoGetValvesAlarms(RadioValveAlarmContainer data);

    void onThermoErrorResponse(RecivedPacketError error, OperationCode operationCode);
    /**
     * Carries no data, so the call itself does not say which set request it confirms.
     */
    void onThermoGenericSetResponse();

}
