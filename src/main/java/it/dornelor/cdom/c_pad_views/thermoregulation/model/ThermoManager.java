/*
 * Coordinates thermoregulation for one control unit. UI code calls the public methods, which edit
 * the cached zones container where needed and then send a command. The command goes through the
 * server command manager when the app is connected to the server, and through the local one
 * otherwise, and each send writes a log line through AppManager. Answers arrive later through the
 * command-manager callbacks, which cache the zones or valves container and pass results or
 * localized error messages to the single static listener. Several edits are debounced on Android
 * Handlers through shared fields, so only the last values within each delay are sent. A CountDown
 * reports cleaning or temporary-mode time, picked from the cached shared mode; most commands
 * assume getZonesInfo has already filled the zones container.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValveActiveAlarms;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValveAlarmContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValvePastAlams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfile;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfileDay;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneParams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.command_manager.OnThermoCommandManagerListener;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.command_manager.ThermoCommandManager;
import it.dornelor.cdom.command_manager_server.ThermoCommandManagerServer;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.CountDown;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.ThermoMode;
import it.dornelor.cdom.tools.enumerator.ThermoProfileLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * Listens to both command managers and to its own CountDown; the implemented callbacks are the
 * only places where zonesContainer and valvesContainer are replaced.
 */
public class ThermoManager implements  OnThermoCommandManagerListener, CountDown.OnCountDownListener{

	/**
	 * Callbacks the UI implements. They are invoked from the command-manager and CountDown
	 * callbacks or from the delayed runnables, not from the public command methods themselves.
	 */
	public interface OnThermoManagerResponseListener
	{
		/**
		 * Called first in each delayed runnable, before its command is built, so the UI can show a
		 * busy state while the send happens.
		 */
		public void waitOperation();

		/**
		 * Receives the same container that onThermoGetInfoResponse has just cached.
		 */
		public void onGetInfoEnd(ThermoZonesContainer zonesContainer);

		public void onGetProfileEnd(ThermoProfilesContainer profiles);

		public void onGetAlarmsEnd(ThermoZoneAlarm_TBD alarm);

		public void onThermoGenericSetResponse();

		public void onServerResponseWithHistoricalData(String historyDate);

		/**
		 * errorCode is 1 only for an UNKNOWN packet error and 0 in every other case; message can
		 * be an empty string when a zones container is already loaded.
		 */
		public void onThermoManagerError(String errorMessage, int errorCode);

		public void onValveGetInfoResponse(ThermoRadioValveContainer thermoRadioValveContainer);

		public void onValveGetAlarms(ThermoRadioValveContainer thermoRadioValveContainer);

		public void noNetworkConnection();

		/**
		 * Fired on each CountDown tick while the cached shared mode is anything other than
		 * CLEANING.
		 */
		public void onThermoTemporaryModeRunning(long secondsRemaining);

		public void onThermoTemporaryModeFinish();

		/**
		 * Fired on each CountDown tick while the cached shared mode is CLEANING.
		 */
		public void onThermoCleaningTimeRunning(long secondsRemaining);

		public void onThermoCleaningFinish();

		public void onGetGeneralGetPassword(Object object);

		public void onGetInfo485PowerBar(Object object);

		public void onGetThermoParms(ThermoregolationAdvancedSettings thermoregolationAdvancedSettings);

	}


	/**
	 * Set only by the Context constructor; used to read strings for error messages and colors for
	 * thermometers.
	 */
	private Context ctx;
	/**
	 * Static, so one listener is shared by every ThermoManager instance and the last setter wins.
	 * Callbacks and runnables call it without a null check, so it must be set before any command,
	 * timer or countdown runs.
	 */
	private static OnThermoManagerResponseListener listener = null;
	/**
	 * Holds the Handler from the latest start call only; stopAutoGetInfoTimeHandler can remove
	 * posts from this Handler alone.
	 */
	private Handler handlderAutoGetInfo;
	/**
	 * Shared by the custom-temperature send and the temporary-time send; each is cancelled with
	 * removeCallbacks on its own runnable, so cancelling one leaves the other pending.
	 */
	private Handler handlerManuallyMode;
	private ThermoCommandManager commandManager;
	private ThermoCommandManagerServer commandManagerServer;
	/**
	 * Cache of the last info answer. It is null until the first answer arrives, and the mode
	 * methods edit it in place before sending it whole.
	 */
	private ThermoZonesContainer zonesContainer;
	public static final int MAX_ZONES = 8;
	public static final int VALVE_RESET = 0;
	/**
	 * Passed as the second argument of the local getValveInfo call in getValvesInfo.
	 */
	public static final int VALVE_CLEANING = 1;
	public static final int VALVE_REGISTRATION = 2;
	/**
	 * Zone targeted by the pending debounced send. It is also read by log lines, by the
	 * temporary-time send and by the valve reload after a NACK, so it keeps the value of the last
	 * setCustomTemperature or setCustomThresholdHunidity call.
	 */
	private int zoneId;
	/**
	 * Snapshot read by temperatureCustomRunnable when it runs, not when setCustomTemperature was
	 * called.
	 */
	private float temperature;
	/**
	 * Humidity values read by humidityCustomRunnable when its delay expires.
	 */
	private int urS1;
	private int urHysteresisThresholdS1;
	private ThermoMode currentMode;
	/**
	 * Countdown for cleaning or temporary mode; null when none is running, which
	 * startTemporaryModeCountDown uses as its "may start" test.
	 */
	private CountDown countDown;
	/**
	 * Passed as the second CountDown constructor argument by both start methods.
	 */
	private static final long startEndTime = 1000;
	/**
	 * Band limits for getColorForTemperature. In winter, values below 18 are green, 18 to 21
	 * inclusive are blue and above 21 red; in summer the outer colors are swapped around the 23 to
	 * 26 band.
	 */
	private float WINTER_I1 = 18;
	private float WINTER_I2 = 21;
	private float SUMMER_I1 = 23;
	private float SUMMER_I2 = 26;
	/**
	 * Cache of the last valves answer. onThermoGetValvesAlarms and valveExists both need it filled
	 * first.
	 */
	private ThermoRadioValveContainer valvesContainer;
	private Handler handlerHumidityURS1;

	/**
	 * Minute bounds applied by changeTemporaryModeTime: 60 minutes at least and 900 minutes (15
	 * hours) at most.
	 */
	public static final int MIN_TEMPORARY_MODE_EDIT_TIME = 60;
	public static final int MAX_TEMPORARY_MODE_EDIT_TIME = 60 * 15;
	public static final float MIN_ABSOLUTE_TEMPERATURE = 8;
	public static final float MAX_ABSOLUTE_TEMPERATURE = 78;
	public static final int MAX_HUMIDITY_VALUE = 80;
	public static final int MIN_HUMIDITY_VALUE = 40;
	
	
	/**
	 * Leaves the context and both command managers null, so commands, error callbacks and colors
	 * need an instance from the Context constructor.
	 */
	public ThermoManager() {

	}


	/**
	 * Both managers report to this object, so answers from either transport take the same callback
	 * path.
	 */
	public ThermoManager(Context ctx) {
		this.ctx = ctx;
		commandManager = new ThermoCommandManager(ctx);
		commandManager.setOnThermoCommandManagerListener(this);
		commandManagerServer = new ThermoCommandManagerServer(ctx);
		commandManagerServer.setOnThermoCommandManagerListener(this);
	}



	public void setOnThermoManagerResponseListener(OnThermoManagerResponseListener newListener) {
		listener = newListener;
	}

	public OnThermoManagerResponseListener getListener() {
		return listener;
	}
	/**
	 * Delay in milliseconds (30 s) before the single automatic info refresh.
	 */
	private long timeOutAutoGetInfo = 30000;

	/**
	 * Posts runAutoGetInfo once; it does not repeat by itself, and the next refresh is scheduled
	 * by restartAutoGetInfoTimeHandler when an alarms answer arrives. A no-argument Handler binds
	 * to the calling thread's Looper, so call this on a thread that has one, such as the main
	 * thread.
	 */
	public void startAutoGetInfo(){

		handlderAutoGetInfo = new Handler();
		handlderAutoGetInfo.postDelayed(runAutoGetInfo, timeOutAutoGetInfo);

	}
	/**
	 * Same scheduling as startAutoGetInfo, sharing its Handler field and runnable, so stopping
	 * either stops both.
	 */
	public void startHumidityAutoGetInfo(){

		handlderAutoGetInfo = new Handler();
		handlderAutoGetInfo.postDelayed(runAutoGetInfo, timeOutAutoGetInfo);

	}
	/**
	 * Runs on the Handler's thread. Errors from getZonesInfo are only printed, and the answer
	 * arrives later through onThermoGetInfoResponse.
	 */
	private Runnable runAutoGetInfo = new Runnable() {

        @Override
        public void run() {
        	listener.waitOperation();
    		try {
    			getZonesInfo();
    		} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    };




	/**
	 * Requests the full zones state. The reply replaces zonesContainer in onThermoGetInfoResponse,
	 * and most other methods depend on that cache.
	 */
	public void getZonesInfo() throws IOException, JSONException, InterruptedException {
		String logString = "";

		// The connection flag picks the transport. The log line names the server, or the unit's IP
		// on the local path.
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Send THERMOREG_GET_INFO" + " - SEND COMMAND TO: "
					+ "Server" + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.getInfo();
		} else {
			logString = "OPERATION: Send THERMOREG_GET_INFO" + " - SEND COMMAND TO: " + " - CDOM IP = "
				+ AppManager.getInstance().getCurrentCDom().getIPaddress()
				+ " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.getInfo();
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	/**
	 * Returns null before the first info answer, unlike getCurrentZones.
	 */
	public ThermoZonesContainer getZoneContainer(){

		return zonesContainer;
	}

	/**
	 * Returning an empty list instead of null lets callers such as thermometerExists iterate
	 * before any info has arrived.
	 */
	public List<ThermoZone> getCurrentZones() {
		if(zonesContainer == null || zonesContainer.getZones() == null ) {
			return new ArrayList<ThermoZone>();
		}
		return zonesContainer.getZones();

	}
	/**
	 * Zone and valve edits from here to removeValve go only through the local command manager,
	 * whatever the server connection state.
	 */
	public void setNewZone(RadioDevice currentDevice) throws IOException {
		commandManager.addZone(currentDevice);
	}

	public void removeZone(ThermoZone zone) throws IOException {
		commandManager.removeZone(zone.getZoneId());
	}

	public void replaceZone(RadioDevice deviceToReplace, RadioDevice newDevice) throws IOException {
		commandManager.replaceZone(deviceToReplace, newDevice);
	}

	public void changeZoneName(int zoneId, String newZoneName) throws IOException {
		commandManager.setZoneName(zoneId, newZoneName);
	}

	/**
	 * Position 0 of zonesParams is expected to hold a placeholder with zone id 0: the loop skips
	 * it and subList(1, …) drops it before sending. An entry at position i is compared with stored
	 * zone i-1, so the list must follow the container's zone order. Requires zonesContainer to be
	 * loaded.
	 */
	public void setZonesParams(List<ThermoZoneParams> zonesParams, float environment_presence_threshold) throws IOException, JSONException {
		for (int indexSelectedZone = 0; indexSelectedZone < zonesParams.size(); indexSelectedZone++) {
			ThermoZoneParams currentZoneParams = zonesParams.get(indexSelectedZone);
			// Entries with zone id 0 are neither merged nor flagged; only the one at position 0 is
			// excluded from the send.
			if(currentZoneParams.getZoneId() == 0)
				continue;

			// The humidity fields and the registered hygrometer zone are taken from the cached
			// zone, overwriting whatever the caller put in the entry.
			ThermoZone currentZone = zonesContainer.getZone(currentZoneParams.getZoneId());
			if (currentZone != null) {
				ThermoZoneParams containerFunctionParams = currentZone.getFunctionsParams();
				if (containerFunctionParams != null) {
					currentZoneParams.setUrS1(containerFunctionParams.getUrS1());
					currentZoneParams.setHyS1(containerFunctionParams.getHyS1());
					currentZoneParams.setUrS2(containerFunctionParams.getUrS2());
					currentZoneParams.setHyS2(containerFunctionParams.getHyS2());
					currentZoneParams.setIdZoneHygrometerRegistered(containerFunctionParams.getIdZoneHygrometerRegistered());

				}
			}
			// Only the current season's set points are compared, and no set-point flag is raised
			// for any other season. Example: in winter with a stored T1 of 20 and an entry T1 of
			// 21, the entry gets newWinterT1SetPoint true and a winter T1 of 21. An equal value
			// leaves the entry's flag as it was.
			switch (zonesContainer.getCurrentSeason()) {
			case WINTER:

				if (currentZoneParams.getT1SetPoint() != zonesContainer.getZones()
						.get(indexSelectedZone - 1).getFunctionsParams().getWinterT1SetPoint()) {
					currentZoneParams.setNewWinterT1SetPoint(true);
					currentZoneParams.setWinterT1Setpoint(currentZoneParams.getT1SetPoint());
				}

				if (currentZoneParams.getT2SetPoint() != zonesContainer.getZones()
						.get(indexSelectedZone - 1).getFunctionsParams().getWinterT2SetPoint()) {
					currentZoneParams.setNewWinterT2SetPoint(true);
					currentZoneParams.setWinterT2SetPoint(currentZoneParams.getT2SetPoint());
				}

				break;
			case SUMMER:

				if (currentZoneParams.getT1SetPoint() != zonesContainer.getZones()
						.get(indexSelectedZone - 1).getFunctionsParams().getSummerT1SetPoint()) {
					currentZoneParams.setNewSummerT1SetPoint(true);
					currentZoneParams.setSummerT1SetPoint(currentZoneParams.getT1SetPoint());
				}

				if (currentZoneParams.getT2SetPoint() != zonesContainer.getZones()
						.get(indexSelectedZone - 1).getFunctionsParams().getSummerT2SetPoint()) {
					currentZoneParams.setNewSummerT2SetPoint(true);
					currentZoneParams.setSummerT2SetPoint(currentZoneParams.getT2SetPoint());
				}

				break;

			default:
				break;
			}

			// The hysteresis and NTC offset are flagged in every season, using the same index-1
			// lookup as the set points.
			if (currentZoneParams.getHysteresis() != zonesContainer.getZones()
					.get(indexSelectedZone - 1).getFunctionsParams().getHysteresis())
				currentZoneParams.setNewHysteresisValue(true);
			
			if (currentZoneParams.getOffsetNTC() != zonesContainer.getZones()
						.get(indexSelectedZone - 1).getFunctionsParams().getOffsetNTC())
					currentZoneParams.setNewoffsetNTCValue(true);

		}

		// A value of -1 marks an unchanged threshold, and only the current season's threshold can
		// take a new value. Example: in winter with a cached T3 of 19 and an argument of 20.5,
		// winter becomes 20.5 and summer stays -1. An argument of 19 leaves both at -1.
		float summer_environment_presence_threshold = -1;
		float winter_environment_presence_threshold = -1;

			switch (zonesContainer.getCurrentSeason()) {
				case WINTER:
					if (environment_presence_threshold !=  zonesContainer.getT3SetPoint()) {
						winter_environment_presence_threshold = environment_presence_threshold;
					}
					break;
				case SUMMER:
					if (environment_presence_threshold !=  zonesContainer.getT3SetPoint()) {
						summer_environment_presence_threshold = environment_presence_threshold;
					}
					break;
				default:
					break;
			}


		String logString = "";

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Send THERMOREG_SET_ZONES_PARAMS" + " - SEND COMMAND TO: "
					+ "Server" + " - CDOM IP =  - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
			// subList(1, size) drops the placeholder and is empty for a one-element list.
			// Antifreeze is resent with its cached value on both paths.
			commandManagerServer.setZonesParams(zonesParams.subList(1, zonesParams.size()), winter_environment_presence_threshold, summer_environment_presence_threshold, zonesContainer.isAntiFreezeEnabled());
		}
		else {
			logString = "OPERATION: Send THERMOREG_SET_ZONES_PARAMS" + " - SEND COMMAND TO: "
					+ "CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setZonesParams(zonesParams.subList(1, zonesParams.size()), winter_environment_presence_threshold, summer_environment_presence_threshold, zonesContainer.isAntiFreezeEnabled());
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}
	
	/**
	 * The profiles come back through onThermoGetProfileResponse and go straight to the listener
	 * without being cached here.
	 */
	public void getProfiles(int zoneId) throws IOException, JSONException {
		String logString = "";

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Send TTHERMOREG_GET_PROFILE" + " - SEND COMMAND TO: "
					+ "Server" + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.getProfiles(zoneId);
		}
		else {
			logString = "OPERATION: Send TTHERMOREG_GET_PROFILE" + " - SEND COMMAND TO: "
					+ "CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.getProfiles(zoneId);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
	}

	public void configureProfiles(ThermoProfilesContainer profilesContainer) throws IOException, JSONException {
		String logString = "";
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Send TTHERMOREG_SET_PROFILE" + " - SEND COMMAND TO: "
					+ "Server" + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.setProfiles(profilesContainer);
		}
		else {
			logString = "OPERATION: Send TTHERMOREG_SET_PROFILE" + " - SEND COMMAND TO: "
					+ "CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setProfiles(profilesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	/**
	 * The server call takes only the operation type, while the local call also passes
	 * VALVE_CLEANING. The answer is cached in onThermoGetValvesInfoResponse.
	 */
	public void getValvesInfo(int valve_op_type) throws IOException, JSONException {

		if (AppManager.getInstance().isAppConnectedToServer())
			commandManagerServer.getValveInfo(valve_op_type);

		else
			commandManager.getValveInfo(valve_op_type, VALVE_CLEANING);

	}

	/**
	 * The answer arrives in onThermoGetValvesAlarms, which acts only when a valves list is cached,
	 * so getValvesInfo has to answer first.
	 */
	public void getValveAlarms(int valve_op_type) throws IOException, JSONException {

		if (AppManager.getInstance().isAppConnectedToServer())
			commandManagerServer.getRadioValveAlarms(valve_op_type);
		
		else
			commandManager.getRadioValveAlarms(valve_op_type);

	}

	public void addValve(RadioValve valve) throws IOException {
		commandManager.addRadioValve(valve);
	}

	public void replaceValve(RadioValve valveToReplace, RadioValve newValve) throws IOException {
		commandManager.replaceRadioValve(valveToReplace, newValve);
	}

	public void editValve(RadioValve oldValve, RadioValve newValve) throws IOException {
		commandManager.editRadioValve(oldValve, newValve);
	}

	public void moveRadioValve(RadioValve radioValve, int newPosition) {
		commandManager.moveRadioValve(radioValve, newPosition);

	}

	public void removeValve(RadioValve valve) throws IOException {
		commandManager.removeRadiovalve(valve);

	}

	// thermoregulation functions

	public void changeSeason(SeasonName newSeason) throws IOException, JSONException {

		// The log text reads the cached season before anything is sent, so zonesContainer must be
		// loaded even though the command carries only newSeason.
		String logString = "OPERATION: SEND " + "THERMOREG_SET_SEASON" + " from season "
				+ newSeason.name() + " to season " + zonesContainer.getCurrentSeason();

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = logString + " - SEND COMMAND TO: " + "Server"  + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.setSeason(newSeason);
		} else{
			logString = logString + " - SEND COMMAND TO: " + "CDOM IP = " +  AppManager.getInstance().getCurrentCDom().getIPaddress()	+ " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManager.setSeason(newSeason);

		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
	}

	/**
	 * On the server path the shared mode is written into the container, which is then sent whole.
	 * The local path passes the mode as a separate argument and leaves the cached shared mode
	 * unchanged until the next info answer.
	 */
	public void startAutoMode() throws IOException, JSONException, ClassNotFoundException {
		String logString = "";
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Set AUTO MODE "  + " - SEND COMMAND TO: "
					+ "Server"  + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
			zonesContainer.setCurrentSharedThermoMode(ThermoMode.AUTO);
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else {
			logString = "OPERATION: Set AUTO MODE "  + " - SEND COMMAND TO: " + "CDOM IP = " +  AppManager.getInstance().getCurrentCDom().getIPaddress()	+ " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManager.setWorkingMode(ThermoMode.AUTO, zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
	}
	public void startEasyMode() throws IOException, JSONException, ClassNotFoundException {
		String logString = "";

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Set EASY MODE "  + " - SEND COMMAND TO: "
					+ "Server" + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
			zonesContainer.setCurrentSharedThermoMode(ThermoMode.EASY_MODE);
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else{
			logString = "OPERATION: Set EASY MODE "  + " - SEND COMMAND TO: "
					+ "CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress()	+ " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManager.setWorkingMode(ThermoMode.EASY_MODE, zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
	}

	public void startCleaningMode() throws IOException, JSONException, ClassNotFoundException {
		String logString = "";

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Set CLEANING MODE "  + " - SEND COMMAND TO: " +  "Server"  + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			// Set on the server path only: the cleaning time becomes 3600 seconds before sending,
			// and startCleaningCountDown reads this value until an info answer replaces the
			// container.
			zonesContainer.setCleaningRemainigSeconds(60 * 60);
			zonesContainer.setCurrentSharedThermoMode(ThermoMode.CLEANING);
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else{
			logString = "OPERATION: Set CLEANING MODE "  + " - SEND COMMAND TO: "
					+ "CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress()	+ " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();


			commandManager.setWorkingMode(ThermoMode.CLEANING, zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	/**
	 * Replaces any running countdown, unlike startTemporaryModeCountDown. Example: 3600 cached
	 * seconds give 3,600,000 as the first CountDown argument.
	 */
	public void startCleaningCountDown() {
		if(countDown != null) {
			countDown.stop();
			countDown = null;
		}
		countDown = new CountDown(zonesContainer.getCleaningRemainigSeconds() * 1000,startEndTime);
		countDown.setOnCountDownListener(this);
	}

	/**
	 * Cancels the pending refresh and the countdown before sending. The shared mode is set to AUTO
	 * on both paths, so the countdown callbacks that read it afterwards take their temporary-mode
	 * branch.
	 */
	public void stopCleaningMode() throws IOException, JSONException, ClassNotFoundException {
		String logString = "";

		stopAutoGetInfoTimeHandler();
		stopCountDown();
		zonesContainer.setCurrentSharedThermoMode(ThermoMode.AUTO);

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: STOP CLEANING MODE "  + " - SEND COMMAND TO: "  + "Server" + " - CDOM SN "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			zonesContainer.setCurrentSharedThermoMode(ThermoMode.AUTO);
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else {
			logString = "OPERATION: STOP CLEANING MODE "  + " - SEND COMMAND TO: " + "CDOM IP " +AppManager.getInstance().getCurrentCDom().getIPaddress()
					+ " - CDOM SN "	+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setWorkingMode(ThermoMode.AUTO, zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
	}
	
	/**
	 * Switching on means AUTO and switching off (stopThermoregulation) means T3_OFF; both first
	 * cancel the pending automatic refresh.
	 */
	public void startThermoregulation() throws IOException, JSONException, ClassNotFoundException {
		
		String logString = "";
		stopAutoGetInfoTimeHandler();
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATIONSWITCH ON THERMOREGULATION SYSTEM"
					+ " - SEND COMMAND TO: " + "Server" + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			zonesContainer.setCurrentSharedThermoMode(ThermoMode.AUTO);
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else
		{
			 logString = "OPERATIONSWITCH ON THERMOREGULATION SYSTEM"
					+ " - SEND COMMAND TO: " + "CDOM IP = "
					+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setWorkingMode(ThermoMode.AUTO, zonesContainer);

		}

		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	
	
	public void stopThermoregulation() throws IOException, JSONException, ClassNotFoundException {
		
		String logString= "";
		stopAutoGetInfoTimeHandler();
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: SWITCH OFF THERMOREGULATION SYSTEM"
					+ " - SEND COMMAND TO: " + "Server" + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			zonesContainer.setCurrentSharedThermoMode(ThermoMode.T3_OFF);
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else {
		 logString = "OPERATION: SWITCH OFF THERMOREGULATION SYSTEM"
					+ " - SEND COMMAND TO: " + "CDOM IP = "
					+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManager.setWorkingMode(ThermoMode.T3_OFF, zonesContainer);
		}

		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	/**
	 * Changes only the matching zone's mode. An unknown zoneId changes nothing, but the whole
	 * container is still sent. The local path passes the container's current shared mode because
	 * the per-zone mode travels inside the container.
	 */
	public void startManualUntil24(int zoneId) throws IOException, JSONException, ClassNotFoundException {
		String logString = "";

		stopAutoGetInfoTimeHandler();
		for (ThermoZone currentZone : zonesContainer.getZones()) {
			if (currentZone.getZoneId() == zoneId) {
				currentZone.setCurrentMode(ThermoMode.UNTIL_TO_24);
				break;
			}
		}

		logString = "OPERATION: Set MANUALLY MODE to zone " + zoneId;
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = logString + " - SEND COMMAND TO: " + "Server" + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else{
			logString = logString + " - SEND COMMAND TO: "  + "CDOM IP = "
				+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
				+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	public void startManualTemporary(int zoneId) throws IOException, JSONException, ClassNotFoundException {
		String logString = "";

		stopAutoGetInfoTimeHandler();
		for (ThermoZone currentZone : zonesContainer.getZones()) {
			if (currentZone.getZoneId() == zoneId) {
				currentZone.setCurrentMode(ThermoMode.TEMPORARY);
				break;
			}
		}

		// A cached time of 0 minutes becomes 60. Any other cached value is replaced by 0xFFFF
		// before sending.
		if(zonesContainer.getTemporaryModeRemainingMinutes() == 0)
			zonesContainer.setTemporaryModeRemainingMinutes(1 * 60);
		else
			zonesContainer.setTemporaryModeRemainingMinutes(0xFFFF);

		logString = "OPERATION: Set TEMPORARY MODE to zone " + zoneId;
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = logString + " - SEND COMMAND TO: " + "Server" + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else{
			logString = logString + " - SEND COMMAND TO: "  + "CDOM IP = "
				+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
				+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	public void startManualSteady(int zoneId) throws IOException, JSONException, ClassNotFoundException {
		String logString = "";

		stopAutoGetInfoTimeHandler();
		for (ThermoZone currentZone : zonesContainer.getZones()) {
			if (currentZone.getZoneId() == zoneId) {
				currentZone.setCurrentMode(ThermoMode.MANUAL_STEADY);
				break;
			}
		}

		logString = "OPERATION: Set MANUALLY STEADY MODE to zone " + zoneId;
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = logString + " - SEND COMMAND TO: " + "Server" + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else {
			logString = logString + " - SEND COMMAND TO: "  + "CDOM IP = "
				+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
				+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	/**
	 * Like the other manual methods, this only sets the matching zone's mode, to JOLLY, and sends
	 * the container.
	 */
	public void startManualJolly(int zoneId, float tempSetPoint) throws IOException, JSONException, ClassNotFoundException {
		String logString = "";

		stopAutoGetInfoTimeHandler();
		for (ThermoZone currentZone : zonesContainer.getZones()) {
			if (currentZone.getZoneId() == zoneId) {
				currentZone.setCurrentMode(ThermoMode.JOLLY);
				break;
			}
		}

		logString = "OPERATION: Set JOLLY MODE to zone " + zoneId;
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = logString + " - SEND COMMAND TO: "  + "Server" + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else {
			logString = logString + " - SEND COMMAND TO: "  + "CDOM IP = "
					+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	public void stopManual(int zoneId) throws IOException, JSONException, ClassNotFoundException {
		String logString = "";

		stopAutoGetInfoTimeHandler();
		for (ThermoZone currentZone : zonesContainer.getZones()) {
			if (currentZone.getZoneId() == zoneId) {
				currentZone.setCurrentMode(ThermoMode.AUTO);
				break;
			}
		}

		logString = "OPERATION: STOP MANUALLY MODE to zone " + zoneId;
		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = logString + " - SEND COMMAND TO: "  + "Server" + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else{
			logString = logString + " - SEND COMMAND TO: " + "CDOM IP = "
				+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
				+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	/**
	 * Every cached zone goes back to AUTO, and a single command carries them all.
	 */
	public void stopManualForAllZones() throws IOException, JSONException, ClassNotFoundException {
		String logString = "";

		stopAutoGetInfoTimeHandler();
		for (ThermoZone currentZone : zonesContainer.getZones()) {
			currentZone.setCurrentMode(ThermoMode.AUTO);
		}

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: STOP MANUALLY MODE to ALL zone "  + " - SEND COMMAND TO: "
					+ "Server"  + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
			commandManagerServer.setWorkingMode(zonesContainer);
		}
		else {
			logString = "OPERATION: STOP MANUALLY MODE to ALL zone "  + " - SEND COMMAND TO: "
					+ "CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	/**
	 * Runs 800 ms after the last setCustomTemperature call and reads zoneId, temperature and
	 * currentMode at that moment, so a burst of calls sends only the final values.
	 */
	private Runnable temperatureCustomRunnable = new Runnable() {

		@Override
		public void run() {
			listener.waitOperation();
			String logString = "";

			for (ThermoZone currentZone : zonesContainer.getZones()) {
				if (currentZone.getZoneId() == zoneId) {

					switch (currentMode) {
					case EASY_MODE:
						currentZone.setCurrentMode(ThermoMode.EASY_MODE);
						// Any season other than WINTER writes the summer easy-mode set point.
						if (currentZone.getCurrentSeason() == SeasonName.WINTER) {
							currentZone.getFunctionsParams().setEasyModeWinterSetPoint(temperature);
						} else {
							currentZone.getFunctionsParams().setEasyModeSummerSetPoint(temperature);
						}
						break;
					// From AUTO, a custom temperature moves the zone to UNTIL_TO_24 with the
					// T_CUSTOM level. Any other mode keeps its mode and only gets the temperature
					// and level.
					case AUTO:
						currentZone.setCurrentMode(ThermoMode.UNTIL_TO_24);
						currentZone.setCustomTemperatureForManualMode(temperature);
						currentZone.setCurrentProfileLevel(ThermoProfileLevel.T_CUSTOM);
						break;
					default:
						currentZone.setCustomTemperatureForManualMode(temperature);
						currentZone.setCurrentProfileLevel(ThermoProfileLevel.T_CUSTOM);
						break;
					}
					break;
				}
			}
			try {
				logString = "OPERATION: Setting custom temp to zone " + zoneId;

				if (AppManager.getInstance().isAppConnectedToServer()) {
					logString = logString + " - SEND COMMAND TO: "  + "Server" + " - CDOM SN = "
							+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
					commandManagerServer.setWorkingMode(zonesContainer);
				} else {
					logString = logString + " - SEND COMMAND TO:" + " - CDOM IP = "
						+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
						+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

					commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);
				}
				AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Runs 1000 ms after the last setCustomThresholdHunidity call and sends the humidity values
	 * through setZonesParams instead of a working-mode command.
	 */
	private Runnable humidityCustomRunnable = new Runnable() {

		@Override
		public void run() {
			listener.waitOperation();

			List<ThermoZoneParams> zoneparameters = new ArrayList<ThermoZoneParams>();
			// The zone-0 placeholder fills position 0, which setZonesParams skips and cuts off
			// before sending.
			ThermoZoneParams dropdownParam = new ThermoZoneParams(0);
			zoneparameters.add(0, dropdownParam);
			String logString = "";

			try {

				for (ThermoZone currentZone : zonesContainer.getZones()) {
					if (currentZone.getZoneId() == zoneId) {
						// urS1 and the hysteresis are written into the params object taken from
						// the cached zone, and that object is then added to the list.
						ThermoZoneParams currentZoneParams = currentZone.getFunctionsParams();
						currentZoneParams.setUrS1(urS1);
						currentZoneParams.setHyS1(urHysteresisThresholdS1);
						zoneparameters.add(currentZoneParams);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				logString = "OPERATION: Setting custom temp to zone " + zoneId;

				if (AppManager.getInstance().isAppConnectedToServer()) {
					logString = logString + " - SEND COMMAND TO: "  + "Server" + " - CDOM SN = "
							+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
					// Passing the cached T3 makes setZonesParams leave both thresholds at -1.
					// setZonesParams does its own routing, so both branches make the same call and
					// differ only in the log text.
					setZonesParams(zoneparameters, zonesContainer.getT3SetPoint());

				} else {
					logString = logString + " - SEND COMMAND TO:"   + " - CDOM IP = "
							+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
							+ AppManager.getInstance().getCurrentCDom().getSerialNumber();
					setZonesParams(zoneparameters, zonesContainer.getT3SetPoint());

				}
				AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Minutes chosen by the last changeTemporaryModeTime press. 0 means no pending change, and the
	 * value goes back to 0 after the send or on cancel.
	 */
	private int newTime = 0;

	/**
	 * Each press moves the time by 60 minutes, and the first press since the last send starts from
	 * remainingSeconds. Example: with 1800 remaining seconds, an add gives 30+60=90 and shows
	 * 90':00"; a second add before the send gives 150. A subtract from 1800 gives 30-60=-30, which
	 * becomes 30 and is then raised to the 60 minimum.
	 */
	public String changeTemporaryModeTime(boolean addTime, int remainingSeconds) throws IOException {

		stopAutoGetInfoTimeHandler();
		// The running countdown is stopped so it no longer reports the old remaining time while an
		// edit is pending.
		stopTemporaryModeCountDown();

		if (addTime) {
			if (newTime == 0) {
				newTime = (remainingSeconds / 60) + 60;
			} else {
				newTime = newTime + 60;
			}
		} else {
			if (newTime == 0)
				newTime = (remainingSeconds / 60) - 60;
			else
				newTime = newTime - 60;

			// A negative result is made positive before the clamp below.
			if (newTime < 0)
				newTime = (newTime * -1);
		}

		// Keeps the result between 60 and 900 minutes, whichever direction was pressed.
		if(newTime >= MAX_TEMPORARY_MODE_EDIT_TIME) newTime = MAX_TEMPORARY_MODE_EDIT_TIME;
		if(newTime <=MIN_TEMPORARY_MODE_EDIT_TIME) newTime = MIN_TEMPORARY_MODE_EDIT_TIME;

		

		// Only minutes are shown, so the seconds part is always "00".
		String zeroStringMinutes = String.format(String.valueOf(newTime));
		String zeroStringSeconds = String.format("00");

		String timeToShow = zeroStringMinutes + "':" + zeroStringSeconds + "\"";

		// the pending send is replaced and keeps the minutes just computed
		if (handlerManuallyMode != null)
			handlerManuallyMode.removeCallbacks(changetemporaryTimeRunnable);
		if (handlerManuallyMode == null)
			handlerManuallyMode = new Handler();
		// The send happens 3 s after the last press, through changetemporaryTimeRunnable.
		handlerManuallyMode.postDelayed(changetemporaryTimeRunnable, 3000);
		return timeToShow;
	}

	private Runnable changetemporaryTimeRunnable = new Runnable() {

		@Override
		public void run() {
			listener.waitOperation();
			String logString = "";

			try {
				// newTime holds the last press's minutes (60..900). Resetting it after the send
				// makes the next press start again from the remaining seconds.
				if (newTime > 0) {
					// The container carries the new minutes, so both transports send them with the
					// rest of the working state.
					zonesContainer.setTemporaryModeRemainingMinutes(newTime);
					logString = "OPERATION: Change PROFILE for zone: " + zoneId + " - With time: " + newTime;

					if (AppManager.getInstance().isAppConnectedToServer()) {
						logString = logString + " - SEND COMMAND TO: " + "Server" + "  - CDOM SN = "
						+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

						commandManagerServer.setWorkingMode(zonesContainer);
					} else {
						logString = logString + " - SEND COMMAND TO: " + " - CDOM IP = "
								+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
								+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

						commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);

					}
					AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

					newTime = 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Switches a zone to a profile level and sends the whole container.
	 */
	public void changeZoneCurrentProfile(int zoneId, ThermoProfileLevel newProfile) throws IOException, JSONException, ClassNotFoundException {

		String logString = "";
		stopAutoGetInfoTimeHandler();
		// The pending custom-temperature and temporary-time sends are cancelled so they cannot
		// overwrite this change later; the latter also resets newTime.
		stopCustomTemperatureHandler();
		stopManualTemperatureTimeHandler();
		for (ThermoZone currentZone : zonesContainer.getZones()) {
			if (currentZone.getZoneId() == zoneId) {

				// A zone in AUTO moves to UNTIL_TO_24 before the level is set; any other mode is
				// kept.
				if (currentZone.getCurrentMode() == ThermoMode.AUTO)
					currentZone.setCurrentMode(ThermoMode.UNTIL_TO_24);

				currentZone.setCurrentProfileLevel(newProfile);
				break;
			}
		}
		logString = "OPERATION: Change PROFILE for zone: " + zoneId + " - To profile :" + newProfile.name();

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = logString + " - SEND COMMAND TO: " + "Server" + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManagerServer.setWorkingMode(zonesContainer);
		} else {
			logString = logString + " - SEND COMMAND TO: " + "CDOM IP = "
				+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
				+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

		commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);

		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
	}

	/**
	 * Stops the countdown, stores the values the delayed runnable will read, drops any earlier
	 * pending post, and schedules a send 800 ms later on a new Handler.
	 */
	public void setCustomTemperature(int zoneId, float temperature, ThermoMode currentMode) throws IOException {
		stopCountDown();
		this.zoneId = zoneId;
		this.temperature = temperature;
		this.currentMode = currentMode;
		stopCustomTemperatureHandler();
		handlerManuallyMode = new Handler();
		handlerManuallyMode.postDelayed(temperatureCustomRunnable, 800);
	}

	/**
	 * The settings are sent only on the local path; on the server path only the log line is
	 * written. Exceptions are swallowed, and the log line is written in every case.
	 */
	public void SetSettingsValve (ValveSettingsViewModel valveSettings) {

		String logString = "OPERATION: Send SET_SETTINGS_VALVE";

		try {

			if (AppManager.getInstance().isAppConnectedToServer()) {
				logString = "OPERATION: Send SET_SETTINGS_VALVE" + " - SEND COMMAND TO: "
						+ "Server" + " - CDOM IP =  - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
			}
			else {
				logString = "OPERATION: Send SET_SETTINGS_VALVE" + " - SEND COMMAND TO: "
						+ "CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();

				commandManager.setSettingsValve(valveSettings);
			}

		} catch (Exception ex) {

		}

		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);

	}

	/**
	 * Any exception from either transport is swallowed, and no listener call reports it.
	 */
	public void ValveCommandRequest (RadioValve radioValve, int commandCode) {

		try {

			if (AppManager.isAppConnectedToServer())
				commandManagerServer.ValveCommandRequest(radioValve, commandCode);

			else
				commandManager.ValveCommandRequest(radioValve, commandCode);

		} catch (Exception ex) {

		}

	}

	/**
	 * Same debounce as setCustomTemperature, with a 1000 ms delay and its own Handler field.
	 */
	public void setCustomThresholdHunidity(int zoneId, int urs1, int urHysteresisS1) {
		stopCountDown();


		this.zoneId = zoneId;
		urS1 = urs1;
		urHysteresisThresholdS1 = urHysteresisS1;

		stopCustomHumidityHandler();
		handlerHumidityURS1 = new Handler();
		handlerHumidityURS1.postDelayed(humidityCustomRunnable, 1000);
	}
	
	/**
	 * Every id in zonesIDToApply must exist in the cached container. For a missing id zoneToApply
	 * stays null and the next line throws NullPointerException. The log line uses the zoneId
	 * field, not the copied zone's id.
	 */
	public void copyManualZoneToOthers(ThermoZone zoneToCopy, List<Integer> zonesIDToApply) throws IOException, JSONException, ClassNotFoundException {

		String logString = "";
		stopAutoGetInfoTimeHandler();
		for (int index = 0; index < zonesIDToApply.size(); index++) {

			ThermoZone zoneToApply = null;
			for (ThermoZone currentZone : zonesContainer.getZones()) {
				if(currentZone.getZoneId() == zonesIDToApply.get(index)) {
					zoneToApply = currentZone;
					break;
				}
			}
			zoneToApply.setCurrentMode(zoneToCopy.getCurrentMode());
			zoneToApply.setCustomTemperatureForManualMode(zoneToCopy.getCustomTemperatureForManualMode());
			zoneToApply.setCurrentProfileLevel(zoneToCopy.getCurrentProfileLevel());
		}

		logString = "OPERATION: Copy manual settings from zone " + zoneId;

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = logString + " - SEND COMMAND TO: "  + "Server" + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManagerServer.setWorkingMode(zonesContainer);
		} else {
			logString = logString + " - SEND COMMAND TO: " + "CDOM IP = "
					+ AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = "
					+ AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setWorkingMode(zonesContainer.getCurrentSharedThermoMode(), zonesContainer);

		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
	}

	/**
	 * Does nothing while a countdown exists. onThermoGetInfoResponse clears it, so calling this
	 * after each info answer starts fresh from the new minutes. Example: 90 minutes give 5,400,000
	 * as the first argument.
	 */
	public void startTemporaryModeCountDown() {
		if(countDown == null) {
			countDown = new CountDown(zonesContainer.getTemporaryModeRemainingMinutes() * 60 * 1000, startEndTime);
			countDown.setOnCountDownListener(this);
		}
		
	}

	public void stopTemporaryModeCountDown() {
		stopCountDown();
	}
	
	/**
	 * The field is set to null after stopping so both start methods build a new CountDown next
	 * time.
	 */
	public void stopCountDown() {
		if(countDown != null)
			countDown.stop();
		
		countDown = null;
	}

	/**
	 * Cancels any pending refresh before posting, so at most one refresh post sits on the current
	 * Handler.
	 */
	public void restartAutoGetInfoTimeHandler() {
		stopAutoGetInfoTimeHandler();
		startAutoGetInfo();
		
	}

	public void stopAutoGetInfoTimeHandler() {
		if(handlderAutoGetInfo != null) 
			handlderAutoGetInfo.removeCallbacks(runAutoGetInfo);
	}

	public void stopCustomTemperatureHandler() {
		if(handlerManuallyMode != null) {
			handlerManuallyMode.removeCallbacks(temperatureCustomRunnable);
		}
	}
	
	public void stopCustomHumidityHandler() {
		if(handlerHumidityURS1 != null) {
			handlerHumidityURS1.removeCallbacks(humidityCustomRunnable);
		}
	}
	/**
	 * Resets newTime only when a Handler exists; with no Handler, newTime keeps its value.
	 */
	private void stopManualTemperatureTimeHandler() {
		if(handlerManuallyMode != null) {
			handlerManuallyMode.removeCallbacks(changetemporaryTimeRunnable);
			newTime = 0;
		}
	
	}
	
	/**
	 * Picks the profile that follows the current time in today's list for the cached season.
	 * WINTER reads the winter list, and any other season reads the summer list. Each seasonal list
	 * must have seven days, and today's day must hold at least one profile.
	 */
	public ThermoProfile getNextProfile(ThermoProfilesContainer profilesContainer) {
		
		List<ThermoProfileDay> profiles = null;
		switch (zonesContainer.getCurrentSeason()) {
		case WINTER:
			profiles = profilesContainer.getWinter();
			break;

		default:
			profiles = profilesContainer.getSummer();
			break;
		}
		Calendar now = Calendar.getInstance();
		int currentDay = now.get(Calendar.DAY_OF_WEEK);
		int currentHour = now.get(Calendar.HOUR_OF_DAY);
		int currentMinute  = now.get(Calendar.MINUTE);

		ThermoProfileDay currentProfile = null;
		// Calendar days map Monday to index 0 through Saturday to index 5, and Sunday falls into
		// the default branch as index 6.
		switch (currentDay) {
		case Calendar.MONDAY:
			currentProfile = profiles.get(0);
			break;
		case Calendar.TUESDAY:
			currentProfile = profiles.get(1);
			break;
		case Calendar.WEDNESDAY:
			currentProfile = profiles.get(2);
			break;
		case Calendar.THURSDAY:
			currentProfile = profiles.get(3);
			break;
		case Calendar.FRIDAY:
			currentProfile = profiles.get(4);
			break;
		case Calendar.SATURDAY:
			currentProfile = profiles.get(5);
			break;

		default:
			currentProfile = profiles.get(6);
			break;
		}

		// Returns the first entry strictly later than now, so the list order decides the answer.
		// Example: at 14:30 with entries 06:00, 14:30 and 22:00, the 14:30 entry is not later and
		// 22:00 is returned; at 23:00 no entry qualifies and 06:00 is returned.
		for (ThermoProfile profile : currentProfile.getProfiles()) {
			int hour = profile.getHour();
			int minute = profile.getMinute();

			if(hour > currentHour)
				return profile;
			if(hour == currentHour && minute > currentMinute){
				return profile;
			}
		}
		
		// No later profile today: the first profile of the day is the next one
		return currentProfile.getProfiles().get(0);
		
	}

	/**
	 * Stops the countdown before replacing the cache, so the UI must restart it from the new
	 * container's times.
	 */
	@Override
	public void onThermoGetInfoResponse(ThermoZonesContainer zonesContainer) {

		stopCountDown();
		ThermoManager.this.zonesContainer = zonesContainer;
		listener.onGetInfoEnd(zonesContainer);

	}
	@Override
	public void onThermoGetProfileResponse(ThermoProfilesContainer profilesContainer) {
		listener.onGetProfileEnd(profilesContainer);
	}


	/**
	 * The alarms answer is not passed to the listener; it only reschedules the 30-second automatic
	 * refresh.
	 */
	@Override
	public void onThermoGetAlarmsResponse(ThermoZoneAlarm_TBD alarms) {
		restartAutoGetInfoTimeHandler();
	}

	/**
	 * Turns a packet error into a localized message and reports it through onThermoManagerError.
	 */
	@Override
	public void onThermoErrorResponse(RecivedPacketError error, OperationCode operationCode) {

		int errorCode = 0;
		String message = "";

		switch (error) {
		case FAILED_TO_CONNECT:
			// For info requests or a missing operation code, the failure message appears only when
			// no zones are cached. A failed refresh with data already loaded therefore reports an
			// empty message.
			if ((operationCode == OperationCode.THERMOREG_GET_INFO) || (operationCode == null)) {
				if ((zonesContainer == null) || (zonesContainer.getZones() == null)
						|| (zonesContainer.getZones().size() == 0)) {
					message = ctx.getResources().getString(R.string.operation_failed);
				}
			} else {
				message = ctx.getResources().getString(R.string.nack_command);
			}
			break;
		case UNDEFINED:
			break;
		case UNKNOWN:
			message = ctx.getResources().getString(R.string.unknown_commad);
			errorCode = 1;
			break;
		case INVALID_PIN:
			message = ctx.getResources().getString(R.string.invalid_cpad_pin);
			break;
		case NACK_ERROR:

			// A refused valve addition or removal is not reported. The valves are reloaded with
			// the zoneId field as the operation type, and only a failure of that reload reaches
			// the listener.
			if ((operationCode == OperationCode.THERMOREG_SET_NEW_VALVE) || (operationCode == OperationCode.THERMOREG_SET_REMOVE_VALVE)) {
				// A refused valve change is answered by reloading the valves
				try {
					getValvesInfo(zoneId);
				} catch (Exception e) {
					listener.onThermoManagerError(ctx.getResources().getString(R.string.nack_command), 0);
				}
				return;
			}
			message = ctx.getResources().getString(R.string.nack_command);
			// The listener is called here and called again at the end with the message picked by
			// the serial-number branch below.
			listener.onThermoManagerError(message, 0);
			// falls through to the serial number checks
		case INVALID_CRC:
		case INVALID_SERIAL_NUMBER:

			if ((operationCode == OperationCode.THERMOREG_GET_INFO) || (operationCode == OperationCode.GENERAL_DISCOVERY) || (operationCode == null)) {
				if ((zonesContainer == null) || (zonesContainer.getZones() == null)
						|| (zonesContainer.getZones().size() == 0)) {
					message = ctx.getResources().getString(R.string.operation_failed);
				}
			} else {
				message = ctx.getResources().getString(R.string.nack_command);
			}

			break;
		case UNKNOWN_HOST:
			
			if ((operationCode == OperationCode.THERMOREG_GET_INFO) || (operationCode == OperationCode.GENERAL_DISCOVERY) || (operationCode == null)) {
				if ((zonesContainer == null) || (zonesContainer.getZones() == null)
						|| (zonesContainer.getZones().size() == 0)) {
					message = ctx.getResources().getString(R.string.operation_failed);
				}
			} else {
				message = ctx.getResources().getString(R.string.nack_command);
			}
			break;

		case NO_ANSWER:

			// For codes other than these and UNKNOWN or OPCODE_NACK, the message stays empty.
			if ((operationCode == null) || (operationCode == OperationCode.THERMOREG_GET_INFO)
					|| (operationCode == OperationCode.GENERAL_DISCOVERY)) {
				if ((zonesContainer == null) || (zonesContainer.getZones() == null)
						|| (zonesContainer.getZones().size() == 0)) {
					message = ctx.getResources().getString(R.string.operation_failed);
				}
			} else if (operationCode == OperationCode.UNKNOWN) {
				message = ctx.getResources().getString(R.string.nack_command);
			} else if (operationCode == OperationCode.OPCODE_NACK) {
				message = ctx.getResources().getString(R.string.nack_command);
			}
			break;

		case END_MULTI_RESPONSE:

			if ((operationCode == null) || (operationCode == OperationCode.THERMOREG_GET_INFO)
					|| (operationCode == OperationCode.GENERAL_DISCOVERY)) {
				if ((zonesContainer == null) || (zonesContainer.getZones() == null)
						|| (zonesContainer.getZones().size() == 0)) {
					message = ctx.getResources().getString(R.string.operation_failed);
				}
			} else if (operationCode == OperationCode.UNKNOWN) {
				message = ctx.getResources().getString(R.string.nack_command);
			} else if (operationCode == OperationCode.OPCODE_NACK) {
				message = ctx.getResources().getString(R.string.nack_command);
			}
			break;

		default:
			message = ctx.getResources().getString(R.string.operation_failed);
			break;
		}

		// Reached by every case except the valve-NACK return, even when the message is empty.
		listener.onThermoManagerError(message, errorCode);
	}

	/**
	 * Uses the same rule as the error mapping: server_failed only when no zones are cached for
	 * info, discovery or no code, and nack_command for any other operation.
	 */
	@Override
	public void onServerRequestFailure(RecivedPacketError error, OperationCode operation) {

		String message = "";
		
		if ((operation == OperationCode.THERMOREG_GET_INFO) || (operation == OperationCode.GENERAL_DISCOVERY) || (operation == null)) {
			if ((zonesContainer == null) || (zonesContainer.getZones() == null)
					|| (zonesContainer.getZones().size() == 0)) {
				message = ctx.getResources().getString(R.string.server_failed);
			} else
				message = "";
		} else {
			message = ctx.getResources().getString(R.string.nack_command);
		}
		
		listener.onThermoManagerError(message, 0);
		
	}

	@Override
	public void onThermoGenericSetResponse() {

		listener.onThermoGenericSetResponse();

	}

	@Override
	public void onThermoGetValvesInfoResponse(ThermoRadioValveContainer valvesContainer) {

		// Cached before the listener call so the valve alarm answers and valveExists can use the
		// new list.
		ThermoManager.this.valvesContainer = valvesContainer;
		listener.onValveGetInfoResponse(valvesContainer);

		// Active alarms are matched to valves by serial number after the listener has already been
		// called. A listener that reads them at once inside the callback will not see them yet.
		for (RadioValve radioValve : valvesContainer.getValves()) {

			if (valvesContainer.getRadioValveActiveAlarmsContainer() != null)
				for (RadioValveActiveAlarms activeAlarms : valvesContainer.getRadioValveActiveAlarmsContainer().getRadioValveActiveAlarms()) {

					if (radioValve.getSerialNumber() == activeAlarms.getSerialNumber())
						radioValve.setActiveAlarms(activeAlarms);

				}
		}

	}

	@Override
	public void onThermoGetValvesAlarms(RadioValveAlarmContainer valveAlarmsContainer) {

		// Alarms that arrive before any valves list is cached are dropped, and the listener is not
		// called.
		if (valvesContainer != null) {

			for (RadioValve radioValve : valvesContainer.getValves()) {

				for (RadioValvePastAlams pastAlarms : valveAlarmsContainer.getPastAlarms()) {

					// Past alarms are added to each valve whose serial number matches; the
					// listener then gets the whole valves container.
					if (radioValve.getSerialNumber() == pastAlarms.getSerialNumber())
						radioValve.addRadioValvePastAlarms(pastAlarms);

				}

			}

			listener.onValveGetAlarms(valvesContainer);

		}

	}

	@Override
	public void noNetworkConnection() {
		listener.noNetworkConnection();
	}

	@Override
	public void onServerResponseWithHistoricalData(String historyDate) {
		listener.onServerResponseWithHistoricalData(historyDate);
		
	}

	/**
	 * Picks the cleaning or temporary callback from the cached shared mode on every tick, so the
	 * mode must still be cached when the countdown fires.
	 */
	@Override
	public void onCountDownRunning(long secondsRemaining) {
		if(zonesContainer.getCurrentSharedThermoMode() == ThermoMode.CLEANING)
			listener.onThermoCleaningTimeRunning(secondsRemaining);
		else
			listener.onThermoTemporaryModeRunning(secondsRemaining);
	}

	@Override
	public void onCountDownFinish() {
		if(zonesContainer.getCurrentSharedThermoMode() == ThermoMode.CLEANING)
			listener.onThermoCleaningFinish();
		else
			listener.onThermoTemporaryModeFinish();
	}

	/**
	 * A stop is reported like a normal finish, using the same mode test.
	 */
	@Override
	public void onCountDownStop() {
		if(zonesContainer.getCurrentSharedThermoMode() == ThermoMode.CLEANING)
			listener.onThermoCleaningFinish();
		else
			listener.onThermoTemporaryModeFinish();
	}


	/**
	 * zoneId counts from 1 and indexes the cached list at zoneId-1. Any exception, such as an
	 * index out of range, returns thermometer_green, and so does a missing container.
	 */
	public int getColorForTemperature(int zoneId) {
		try {
			if(zonesContainer != null) {
				ThermoZone zone = zonesContainer.getZones().get(zoneId - 1);
				float t1SetPoint = 0; 
				// For any season other than WINTER or SUMMER the set point stays 0, and the float
				// overload then returns Color.GREEN.
				switch (zonesContainer.getCurrentSeason()) {
				case WINTER:
					t1SetPoint =  zone.getFunctionsParams().getWinterT1SetPoint();
					break;
				case SUMMER:
					t1SetPoint =  zone.getFunctionsParams().getSummerT1SetPoint();
					break;
	
				default:
					break;
				}
				return getColorForTemperature(t1SetPoint);
			}
			
		}catch(Exception e) {
			return ctx.getResources().getColor(R.color.thermometer_green);
		}
		return ctx.getResources().getColor(R.color.thermometer_green);
	}

	/**
	 * Example: in winter, 17 gives green, 20 gives blue and 22 gives red; in summer, 22 gives red,
	 * 24 gives blue and 27 gives green. With no container or another season the result is
	 * Color.GREEN.
	 */
	public int getColorForTemperature(float temperature) {
		if(zonesContainer != null) {
			switch (zonesContainer.getCurrentSeason()) {
			case WINTER:
				if (temperature < WINTER_I1)
					return ctx.getResources().getColor(R.color.thermometer_green);
				else if (temperature >= WINTER_I1 && temperature <= WINTER_I2)
					return ctx.getResources().getColor(R.color.thermometer_blu);
				else
					return Color.RED;

			case SUMMER:
				if (temperature < SUMMER_I1)
					return Color.RED;
				else if (temperature >= SUMMER_I1 && temperature <= SUMMER_I2)
					return ctx.getResources().getColor(R.color.thermometer_blu);
				else
					return ctx.getResources().getColor(R.color.thermometer_green);

			default:
				break;

			}
		}
		return Color.GREEN;
	}

	/**
	 * A match needs serial number, device type and manufacturer all equal on a zone's temperature
	 * device; with no zones cached the result is false.
	 */
	public boolean thermometerExists(int serialNumber, DeviceType deviceType, ManufacturerID manufacturerID) {
		
		for (ThermoZone zone : getCurrentZones()) {
			RadioDevice radioDevice = zone.getTemperatureDevice();
			if (radioDevice.getSerialNumber() == serialNumber && radioDevice.getDeviceType() == deviceType && radioDevice.getManufacturerId() == manufacturerID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires valvesContainer from a previous valves info answer; the same three-field match is
	 * used.
	 */
	public boolean valveExists(int serialNumber, ManufacturerID manufactiverID, DeviceType deviceType ) {
		
		for (RadioValve valve : valvesContainer.getValves()) {

				if (valve.getSerialNumber() == serialNumber && valve.getManufacturerId() == manufactiverID && valve.getDeviceType() == deviceType) {
					return true;
				}
	
		}
		return false;
	}
	
	/**
	 * Local transport only; the answer is forwarded as a String by onGeneralGetPassworResponse.
	 */
	public void GetGeneralGetPassword() {
		commandManager.GetGeneralGetPassword();
	}


	/**
	 * The discovery, welcome, pin-check, operation-error and WMBUS callbacks from the command
	 * managers are ignored by this class.
	 */
	@Override
	public void onGeneralDiscoveryEnd() {
		
	}


	@Override
	public void onGeneralDiscoveryResponse(CPad cpad, boolean isUnknownCpad) {
		
	}


	@Override
	public void onGeneralWelcomeResponse() {
		
	}


	@Override
	public void onOperationErrorResponse(RecivedPacketError error, OperationCode operationCode) {
		
	}


	@Override
	public void onPinCheckResponse(PinCheckState state) {
		
	}


	@Override
	public void onGeneralGetPassworResponse(RecivedPacketResponse response, OperationCode operationCode) {
		// The response object is turned into text with toString before it reaches the listener.
		listener.onGetGeneralGetPassword(response.getResponseObject().toString());
		
	}


	@Override
	public void onWMBUSTestStarted() {
		
	}


	@Override
	public void onWMBUSTestEnd() {
		
	}


	@Override
	public void onGetInfo485PowerBar(RecivedPacketResponse response, OperationCode operationCode) {
		// The response object is forwarded as it is, without a cast or conversion.
		listener.onGetInfo485PowerBar(response.getResponseObject());
		
	}

	/**
	 * Sent only on the local path; when connected to the server only the log line is written.
	 */
	public void setThermoAdvancedSettings(ThermoregolationAdvancedSettings thermoSettings) throws IOException, JSONException, InterruptedException {

		String logString = "";

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Send THERMOREG_SET_PARMS" + " - SEND COMMAND TO: "
					+ "Server" + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
		}
		else {
			logString = "OPERATION: Send THERMOREG_SET_PARMS" + " - SEND COMMAND TO: "
					+ " - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.setThermoregolationAdvancedSettings(thermoSettings);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
		
	}

	/**
	 * The settings come back through onGetThermoParms, and only on the local path is a request
	 * sent.
	 */
	public void getThermoAdvancedSettings() throws IOException, JSONException, InterruptedException {
		
		String logString = "";

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Send THERMOREG_GET_PARMS" + " - SEND COMMAND TO: "
					+ "Server" + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
		}
		else {
			logString = "OPERATION: Send THERMOREG_GET_PARMS" + " - SEND COMMAND TO: "
					+ " - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.getThermoAdvancedSettings();
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
		
	}


	@Override
	public void onGetThermoParms(RecivedPacketResponse response, OperationCode operationCode) {
		// The response object must be a ThermoregolationAdvancedSettings, otherwise the cast
		// throws ClassCastException.
		listener.onGetThermoParms((ThermoregolationAdvancedSettings) response.getResponseObject());
		
	}

	/**
	 * Local path only; the answer reaches the listener through onGetInfo485PowerBar.
	 */
	public void get485Info() throws IOException, JSONException, InterruptedException {
		
		String logString = "";

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Send THERMOREG_GET_485_INFO" + " - SEND COMMAND TO: "
					+ "Server" + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
		}
		else {
			logString = "OPERATION: Send THERMOREG_GET_485_INFO" + " - SEND COMMAND TO: "
					+ " - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.get485Info();
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
		
	}
	
	/**
	 * Local path only; on the server path only the log line is written.
	 */
	public void set485Info(Object object) throws IOException, JSONException, InterruptedException {
		
		String logString = "";

		if (AppManager.getInstance().isAppConnectedToServer()) {
			logString = "OPERATION: Send THERMOREG_GET_INFO" + " - SEND COMMAND TO: "
					+ "Server" + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();
		}
		else {
			logString = "OPERATION: Send THERMOREG_GET_INFO" + " - SEND COMMAND TO: "
					+ " - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress() + " - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber();

			commandManager.set485Info(object);
		}
		AppManager.getInstance().setLogParam("THERMOREG OPERATION", logString, 4);
		
	}


}
