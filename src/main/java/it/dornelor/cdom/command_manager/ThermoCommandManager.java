/*
 * Builds the byte parameter lists for the thermoregulation operations of a CDom and hands each
 * list, with its operation code and a timeout, to the inherited preparePacketsToSend. The
 * operations cover zones and their thermometers, radio valves, weekly profiles, working mode,
 * season, advanced parameters and 485 channel settings. Replies come back through
 * onPacketManagerResponse, which moves to the UI thread and, by operation code, either notifies
 * the OnThermoCommandManagerListener or sends a follow-up request, such as the chain from basic
 * info to THERMOREG_GET_INFO or a valve-list refresh after a valve change. Most senders save their
 * arguments in fields so that retrySend can rebuild the same packet after a connection timeout.
 * Once the retry counter reaches 12, most operations escalate to a discovery, and a later
 * exhaustion reports the error. removeZone and the working-mode retry read the zones stored from a
 * THERMOREG_GET_INFO reply, so one must have arrived first.
 */
package it.dornelor.cdom.command_manager;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.bms.model.Bms;
import it.dornelor.cdom.c_pad_views.powerBar.model.PowerBar;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.GeneralThermoZonesParams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioDevice;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValveAlarmContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfile;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfileDay;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneParams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.Thermometer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ValveSettingsViewModel;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.NumberOfChange;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;
import it.dornelor.cdom.tools.enumerator.SeasonName;
import it.dornelor.cdom.tools.enumerator.ThermoMode;
import it.dornelor.cdom.tools.enumerator.ValveForceTypeByCentral;
import it.dornelor.cdom.tools.enumerator.ValveTypeSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays two roles. As an OperationManager it sends packets and keeps the inherited retry state
 * (retryDone, broadcastRequested). As the packet-manager listener it receives every reply, and
 * operation codes it does not handle are passed back to the inherited onPacketManagerResponse.
 */
public class ThermoCommandManager extends OperationManager implements PacketManager.OnPacketManagerResponseListener {
    /**
     * In this class it only sizes the run of 0xFF bytes at the start of ValveCommandRequest (16 -
     * 1 = 15 bytes), so changing it changes the length of that packet.
     */
    public static final int MAX_VALVES_AVAILABLE = 16;

    /**
     * Each constant is passed as the timeout argument of preparePacketsToSend, and several are
     * shared by unrelated operations. getThermoAdvancedSettings and get485Info use the GET_INFO
     * value, removeZone uses the profiles value, getRadioValveAlarms uses the season value, and
     * most zone and valve setters use the working-mode value.
     */
    private final int THERMOREG_GET_INFO_TIMEOUT = 600;
    private final int THERMOREG_GET_PARAMS_TIMEOUT = 1000;
    private final int THERMOREG_GET_ZONES_PARAMS_TIMEOUT = 1000;
    private final int THERMOREG_SET_COMMAND_TIMEOUT = 1000;
    private final int THERMOREG_SET_WORKING_MODE_TIMEOUT = 3000;
    private final int THERMOREG_SET_SEASON_TIMEOUT = 3000;
    private final int THERMOREG_SET_PROFILES_TIMEOUT = 3000;
    private final int THERMOREG_GENERAL_TIMEOUT =3000;
    private final int THERMOREG_GET_PROFILE_TIMEOUT = 800;
    private final int THERMOREG_GET_VALVE_INFO = 600;
    private final int THERMOREG_VALVE_SETTINGS_AND_COOMAND = 600;
    private final int THERMOREG_SET_PARAMS_TIMEOUT = 2000;

    /**
     * Called on every handled reply without a null check, so it must be set before the first
     * request is answered.
     */
    private OnThermoCommandManagerListener listener;
    /**
     * Replaced by each THERMOREG_GET_INFO reply. removeZone looks zones up in it and the
     * working-mode retry resends with it, so both need at least one GET_INFO reply first.
     */
    private ThermoZonesContainer zonesContainer;
    /**
     * Last zone targeted. Retries of profiles, temp-reader removal and valve info read it, and so
     * does the valve-list refresh after a valve removal or update. Valve calls treat it as 1-based
     * and send it minus one.
     */
    private int zoneId;
    /**
     * Page of the valve list requested last, 1 or 2, resent unchanged by a retry.
     */
    private int valvesGroup;
    /**
     * Saved by addZone and replaceZoneThermometer. A retry of THERMOREG_SET_NEW_TEMP_READER takes
     * the add path when oldZone is null and the replace path otherwise.
     */
    private RadioDevice newZone,oldZone;
    /**
     * These four hold the last setZonesParams arguments so that a timeout can rebuild the same
     * zone-parameters packet.
     */
    private float t3Winter,t3Summer;
    private List<ThermoZoneParams> zonesParams;
    private boolean antiFreezeEnabled;
    /**
     * Mode of the last setWorkingMode call, resent by its retry.
     */
    private ThermoMode newThermoMode;
    /**
     * Accumulates valves across the one or two THERMOREG_GET_VALVE_INFO pages of a zone. A group-1
     * reply clears it, and it is handed to the listener inside the last page's container.
     */
    private List<RadioValve> valves = new ArrayList<>();
    /**
     * Saved by setSettingsValve for its retry.
     */
    private ValveSettingsViewModel valveSettingsViewModel;
    private RadioValve newValve;
    /**
     * Command byte of the last ValveCommandRequest, resent with currentValve on retry.
     */
    private int commandRequired;
    /**
     * Saved by setProfiles for its retry.
     */
    private ThermoProfilesContainer profilesContainer;
    /**
     * Saved by setThermoregolationAdvancedSettings for its retry.
     */
    private ThermoregolationAdvancedSettings thermoregolationAdvancedSettings;
    /**
     * Last 485 target. set485Info with a PowerBar clears currentBms, while a Bms call leaves
     * currentPowerBar as it was.
     */
    private Bms currentBms;
    private PowerBar currentPowerBar;
    /**
     * Written by setNewValve (the old valve, null when adding), removeRadiovalve and
     * ValveCommandRequest. The retries of all three read it, so they see whichever of those calls
     * ran last.
     */
    private RadioValve currentValve;


    public ThermoCommandManager(Context context) {
        super(context);
    }

    /**
     * The same object is also given to the superclass as its general listener, so inherited
     * responses such as discovery results reach it too.
     */
    public void setOnThermoCommandManagerListener(OnThermoCommandManagerListener listener) {
        this.listener = listener;
        super.setOnGeneralOperationManagerResponseListener(listener);
    }

    /**
     * Does not send THERMOREG_GET_INFO itself. It starts with GENERAL_GET_BASIC_INFO, and the
     * reply handler passes the returned firmware revision and model to getInfoByCdomVersion, which
     * then sends GET_INFO. Retries, working-mode changes and discovery replies all restart this
     * chain.
     */
    public void getInfo() throws IOException, InterruptedException {
        getCdomInfo();
    }

    /**
     * Second step of the info chain, called from the GENERAL_GET_BASIC_INFO reply with index 0 and
     * index 1 of the returned int array. The zone data of the resulting GET_INFO reply is stored
     * in zonesContainer and passed to onThermoGetInfoResponse.
     */
    public void getInfoByCdomVersion(int fwRevision, int model) throws IOException, InterruptedException {
        List<Byte> params = new ArrayList<>();

        // The revision and model are stored on the current CDom first, and only then is the same
        // object asked whether extended GET_INFO is supported.
        AppManager.getInstance().getCurrentCDom().setFwRevision(fwRevision);
        AppManager.getInstance().getCurrentCDom().setModel(model);


        // When extended GET_INFO is supported the request carries the single parameter byte 1;
        // otherwise it goes out with an empty parameter list.
        if(AppManager.getInstance().getCurrentCDom()
                .SupportedExtendedThermoregGetInfo()) {
                params.add((byte) 1);
        }

        preparePacketsToSend(OperationCode.THERMOREG_GET_INFO, params, THERMOREG_GET_INFO_TIMEOUT, false, false);
    }
    //region THERMOREG_GET_PARMS
    public void getThermoAdvancedSettings() throws IOException, InterruptedException {
        // Sends THERMOREG_GET_PARMS with no parameters, as getParams does, but with the shorter
        // GET_INFO timeout. This is the call a GET_PARMS retry repeats, and the reply goes
        // unparsed to listener.onGetThermoParms.
        List<Byte> params = new ArrayList<>();
        preparePacketsToSend(OperationCode.THERMOREG_GET_PARMS, params, THERMOREG_GET_INFO_TIMEOUT, false, false);
    }
    //endregion

    //region THERMOREG_GET_485_CHANNELS
    public void get485Info() throws IOException, InterruptedException {
        // Empty request; the reply is passed raw to listener.onGetInfo485PowerBar.
        List<Byte> params = new ArrayList<>();
        preparePacketsToSend(OperationCode.THERMOREG_GET_485_CHANNELS, params, THERMOREG_GET_INFO_TIMEOUT, false, false);
    }
    //endregion

    //region THERMOREG_SET_485_CHANNELS
    public void set485Info(Object object) throws IOException, InterruptedException {
        // The layout depends on the runtime type. A PowerBar gives the season byte, the two
        // pump-delay bytes (index 0 first), the channel zone bytes and zero padding to 342 bytes.
        // A Bms gives 342 zero bytes followed by its Modbus address, 343 in all. Any other object
        // sends an empty parameter list. Each channel is cast to Channel, so the bar's channel
        // list must hold Channel instances.
        List<Byte> params = new ArrayList<>();

        if(object instanceof PowerBar) {
            currentPowerBar = (PowerBar) object;
            currentBms = null;
            params.add(currentPowerBar.GetSeasonWorkingAsByteValue());
            byte[] valuesOfPump = Encryptor.intTo2Bytes(((PowerBar) object).GetPump().getDelayValue());
            params.add(valuesOfPump[0]);
            params.add(valuesOfPump[1]);
            // One zone byte per channel of the bar (4, 6, 8 or 16), after the season byte and the
            // two pump-delay bytes.
            for (int ch = 0; ch < currentPowerBar.GetNumOfAvailableChannels(); ch++) {
                params.add((byte) ((Channel) currentPowerBar.GetAssociatedChannels().get(ch)).GetIdZona());
            }

            // zero padding up to 342 bytes
            for (int i = params.size();i<342;i++){
                params.add((byte) 0);
            }
        }
        else if (object instanceof Bms) {
            currentBms =(Bms) object;
            for (int i = 0;i<342;i++){
                params.add((byte) 0);
            }
            //Indirizzo Modbus BMS
            params.add((byte)currentBms.getModBusAddress());
        }

        preparePacketsToSend(OperationCode.THERMOREG_SET_485_CHANNELS, params, THERMOREG_SET_PARAMS_TIMEOUT, false, false);
    }
    //endregion

    public void getCdomInfo() throws IOException, InterruptedException {
        // First link of the info chain; its reply is handled under GENERAL_GET_BASIC_INFO and
        // leads to getInfoByCdomVersion.
        List<Byte> params = new ArrayList<>();
        preparePacketsToSend(OperationCode.GENERAL_GET_BASIC_INFO, params, THERMOREG_GET_INFO_TIMEOUT, false, false);
    }

    //region THERMOREG_SET_PARMS

    public void setThermoregolationAdvancedSettings(ThermoregolationAdvancedSettings settings) throws IOException {

        // Writes a fixed 52-byte layout in which position carries meaning: 17 filler bytes, the
        // NTC byte at index 17, nine more fillers, four two-byte limits, five relay bytes, a
        // filler, two algorithm flags, two two-byte absolute temperatures and five trailing
        // fillers. Fields must keep their place, and the settings object is saved for retry.
        thermoregolationAdvancedSettings = settings;
        List<Byte> params = new ArrayList<>();

        for (int i = 0;i<17;i++) {
            params.add((byte)0xFF);
        }

        // GetAuxNtcAsInt is ORed in as it is, and the inside-NTC flag uses bit 0x10, so the two
        // share this byte cleanly only while the aux value stays below 16.
        byte packetOfAuxNtcTrx08 = 0;

        packetOfAuxNtcTrx08 |= thermoregolationAdvancedSettings.GetAuxNtcAsInt();

        if(thermoregolationAdvancedSettings.InsideNtcIsEnable())
            packetOfAuxNtcTrx08 |= 0b00010000;

        params.add(packetOfAuxNtcTrx08);

        // Counting from 18 to 26 adds nine fillers, which puts the first limit at index 27.
        for (int i = 18;i<27;i++) {
            params.add((byte)0xFF);
        }

        // Each limit is scaled by ten and truncated. For example, 21.5 becomes 215 before
        // splitting. Index 1 of the split goes out first, then index 0 with bit 0x80 added when
        // that limitation is active.
        byte[] tMaxWinterLimit = Encryptor.intTo2Bytes(
                (int)(thermoregolationAdvancedSettings.GetTMaxWinterLimit() * 10));
        params.add(tMaxWinterLimit[1]);

        if(thermoregolationAdvancedSettings.GetTMaxWinterLimitationIsActive())
            tMaxWinterLimit[0] |= 0b10000000;

        params.add(tMaxWinterLimit[0]);

        byte[] tMinWinterLimit = Encryptor.intTo2Bytes(
                (int)(thermoregolationAdvancedSettings.GetTMinWinterLimit() * 10));
        params.add(tMinWinterLimit[1]);

        if(thermoregolationAdvancedSettings.GetTMinWinterLimitationIsActive())
            tMinWinterLimit[0] |= 0b10000000;

        params.add(tMinWinterLimit[0]);


        byte[] tMaxSummerLimit = Encryptor.intTo2Bytes(
                (int)(thermoregolationAdvancedSettings.GetTMaxSummerLimit() * 10));
        params.add(tMaxSummerLimit[1]);

        if(thermoregolationAdvancedSettings.GetTMaxSummerLimitationIsActive())
            tMaxSummerLimit[0] |= 0b10000000;

        params.add(tMaxSummerLimit[0]);


        byte[] tMinSummerLimit = Encryptor.intTo2Bytes(
                (int)(thermoregolationAdvancedSettings.GetTMinSummerLimit() * 10));
        params.add(tMinSummerLimit[1]);

        if(thermoregolationAdvancedSettings.GetTMinSummerLimitationIsActive())
            tMinSummerLimit[0] |= 0b10000000;

        params.add(tMinSummerLimit[0]);

        // The relay zone goes out 0-based, so zone 1 is sent as 0.
        params.add(thermoregolationAdvancedSettings.GetRelay().GetRelayWorkingModeAsByte());
        params.add((byte) (thermoregolationAdvancedSettings.GetRelay().GetIdZone()-1));
        // Bit 0 marks delayed activation, bit 1 winter and bit 2 summer; WINTER_SUMMER sets both
        // season bits. For example, a delayed relay working in WINTER_SUMMER gives 0b111 = 7.
        byte packetOfOptionsAsByte = 0;

        if(thermoregolationAdvancedSettings.GetRelay().GetDelayActivationIsEnabled())
            packetOfOptionsAsByte |= 0b00000001;

        if(thermoregolationAdvancedSettings.GetRelay().GetWorkingSeason() == SeasonName.WINTER
                || thermoregolationAdvancedSettings.GetRelay().GetWorkingSeason() == SeasonName.WINTER_SUMMER)
            packetOfOptionsAsByte |= 0b00000010;

        if(thermoregolationAdvancedSettings.GetRelay().GetWorkingSeason() == SeasonName.SUMMER
                || thermoregolationAdvancedSettings.GetRelay().GetWorkingSeason() == SeasonName.WINTER_SUMMER)
            packetOfOptionsAsByte |= 0b00000100;

        params.add(packetOfOptionsAsByte);
        // Unlike the limits above, the delay's two bytes go out index 0 first.
        byte[] relayDelay = Encryptor.intTo2Bytes(
                thermoregolationAdvancedSettings.GetRelay().GetDelayAsIntegerValue());
        params.add(relayDelay[0]);
        params.add(relayDelay[1]);
        params.add((byte)0xFF);

        // Two separate 0/1 flag bytes, smart then economy. SMART_ECONOMY sets both, SMART only the
        // first, ECONOMY only the second, and any other algorithm sends 0, 0.
        params.add((byte) ((thermoregolationAdvancedSettings.GetThermoModeAlgorithm() ==
                ThermoregolationAdvancedSettings.ThermoModeAlgorithm.SMART) ||
                (thermoregolationAdvancedSettings.GetThermoModeAlgorithm() ==
                        ThermoregolationAdvancedSettings.ThermoModeAlgorithm.SMART_ECONOMY) ?
                0x01 : 0x00));
        params.add((byte) ((thermoregolationAdvancedSettings.GetThermoModeAlgorithm() ==
                ThermoregolationAdvancedSettings.ThermoModeAlgorithm.ECONOMY) ||
                (thermoregolationAdvancedSettings.GetThermoModeAlgorithm() ==
                        ThermoregolationAdvancedSettings.ThermoModeAlgorithm.SMART_ECONOMY) ?
                0x01 : 0x00));
        // Scaled by ten like the limits. Index 0 also carries 0x02 when the set-point sign is
        // positive and 0x04 when the absolute value is to be avoided, and is sent after index 1.
        byte[] tAbsWinter = Encryptor.intTo2Bytes(
                (int)(thermoregolationAdvancedSettings.GetTAbsWinter() * 10));
        tAbsWinter[0] |= thermoregolationAdvancedSettings.GetWinterSetPointSign() > 0 ? 0b00000010 : 0b00000000;
        tAbsWinter[0] |= thermoregolationAdvancedSettings.GetAvoidTAbsWinter() ? 0b00000100 : 0b00000000;

        params.add(tAbsWinter[1]);
        params.add(tAbsWinter[0]);

        byte[] tAbsSummer = Encryptor.intTo2Bytes(
                (int)(thermoregolationAdvancedSettings.GetTAbsSummer() * 10));

        tAbsSummer[0] |= thermoregolationAdvancedSettings.GetSummerSetPointSign() > 0 ? 0b00000010 : 0b00000000;
        tAbsSummer[0] |= thermoregolationAdvancedSettings.GetAvoidTAbsSummer() ? 0b00000100 : 0b00000000;

        params.add(tAbsSummer[1]);
        params.add(tAbsSummer[0]);
        params.add((byte)0xFF);
        params.add((byte)0xFF);
        params.add((byte)0xFF);
        params.add((byte)0xFF);
        params.add((byte)0xFF);

        preparePacketsToSend(OperationCode.THERMOREG_SET_PARMS, params, THERMOREG_SET_PARAMS_TIMEOUT, false, false);
    }
    //endregion

    public void getParams() throws IOException {
        // Same empty THERMOREG_GET_PARMS request as getThermoAdvancedSettings, with the
        // zone-params timeout. A retry of this operation goes through getThermoAdvancedSettings
        // instead.
        List<Byte> params = new ArrayList<>();
        preparePacketsToSend(OperationCode.THERMOREG_GET_PARMS, params, THERMOREG_GET_ZONES_PARAMS_TIMEOUT, false, false);
    }

    /**
     * Registers a thermometer as a new zone. It clears oldZone so that a retry of
     * THERMOREG_SET_NEW_TEMP_READER repeats the add rather than a replace.
     */
    public void addZone(RadioDevice newReader) throws IOException {
        newZone = newReader;
        zoneId = 0;
        oldZone = null;
        setNewTempReader(newReader,null);
    }

    /**
     * Replaces a zone's thermometer and saves both devices for the retry. oldThermometer must be a
     * Thermometer, because setNewTempReader casts it to read its zone id.
     */
    public void replaceZoneThermometer(RadioDevice newThermometer, RadioDevice oldThermometer) throws IOException {
        zoneId = zoneId;
        newZone = newThermometer;
        oldZone = oldThermometer;
        setNewTempReader(newThermometer,oldThermometer);
    }

    /**
     * Packet: a replace flag (0 add, 1 replace), the old zone id or 0, the new serial as four
     * bytes, the old serial or four 0xFF bytes, the name alias of length 20, the device type and
     * the manufacturer code. The name is turned into bytes with the platform default charset.
     */
    private void setNewTempReader(RadioDevice newThermometer, RadioDevice oldThermometer) throws IOException {
        List<Byte> params = new ArrayList<>();
        if (oldThermometer == null) {
            params.add((byte) 0);
            params.add((byte) 0);
        } else {
            params.add((byte) 1);
            params.add(Encryptor.intToByte(((Thermometer) oldThermometer).getZoneId()));
        }
        List<Byte> newSerialNumberList = new ArrayList<>();
        for (byte inByte : Encryptor.intTo4Bytes(newThermometer.getSerialNumber())) {
            newSerialNumberList.add(inByte);
        }
        params.addAll(newSerialNumberList);
        if (oldThermometer == null) {
            params.add((byte) -1);
            params.add((byte) -1);
            params.add((byte) -1);
            params.add((byte) -1);
        } else {
            List<Byte> oldSerialNumberList = new ArrayList<>();
            for (byte inByte : Encryptor.intTo4Bytes(oldThermometer.getSerialNumber())) {
                oldSerialNumberList.add(inByte);
            }
            params.addAll(oldSerialNumberList);
        }
        params.addAll(createAliasPacket(newThermometer.getName().getBytes(),20));
        params.add(Encryptor.intToByte(DeviceType.getRawValue(newThermometer.getDeviceType())));
        params.add(newThermometer.getManufacturerId().getCode());
        preparePacketsToSend(OperationCode.THERMOREG_SET_NEW_TEMP_READER, params, THERMOREG_SET_WORKING_MODE_TIMEOUT, false, false);
    }

    /**
     * Sends the same replace packet without saving the devices. A timeout retry therefore rebuilds
     * from whatever addZone or replaceZoneThermometer stored last.
     */
    public void replaceZone(RadioDevice oldThermometer, RadioDevice newThermometer) throws IOException {
        setNewTempReader(newThermometer,oldThermometer);
    }

    /**
     * Packet: the zone id byte followed by the name alias of length 20. No state is saved and
     * THERMOREG_SET_ZONES_NAME has no retry case, so a timeout reaches the listener as an error.
     */
    public void setZoneName(int zoneId, String name) throws IOException {
        List<Byte> params = new ArrayList<>();
        params.add(Encryptor.intToByte(zoneId));
        params.addAll(createAliasPacket(name.getBytes(),20));

        preparePacketsToSend(OperationCode.THERMOREG_SET_ZONES_NAME, params, THERMOREG_SET_WORKING_MODE_TIMEOUT, false, false);
    }

    /**
     * Packet: winter T3, summer T3, a zone bit mask, a zero byte, then one record per entry of
     * zonesParams in list order. Each record holds winter T1, winter T2, summer T1, summer T2,
     * hysteresis and NTC offset, plus five humidity bytes when the CDom supports humidity. The
     * arguments are saved for retry.
     */
    public void setZonesParams(List<ThermoZoneParams> zonesParams, float t3Winter, float t3Summer, boolean antiFreezeEnabled) throws IOException {
        this.t3Winter = t3Winter;
        this.t3Summer = t3Summer;
        this.zonesParams = zonesParams;
        this.antiFreezeEnabled = antiFreezeEnabled;

        List<Byte> params = new ArrayList<>();

        List<Byte> winterT3Bytes = Encryptor.convertTemperatureSetPointInByte(t3Winter);
        List<Byte> summerT3Bytes = Encryptor.convertTemperatureSetPointInByte(t3Summer);

        // Index 1 of each converted T3 gets bit 0x80 when the value is negative and bit 0x04 when
        // antifreeze is disabled. For example, t3Winter = -2.0 with antifreeze off ORs in 0x84,
        // while a positive value with antifreeze on is left unchanged.
        if(t3Winter >= 0) {
            if(antiFreezeEnabled) {
                winterT3Bytes.set(1, (byte) (winterT3Bytes.get(1) | 0b00000000));
            } else {
                winterT3Bytes.set(1, (byte) (winterT3Bytes.get(1) | 0b00000100));
            }
        } else {
            if(antiFreezeEnabled) {
                winterT3Bytes.set(1, (byte) (winterT3Bytes.get(1) | 0b10000000));
            } else {
                winterT3Bytes.set(1, (byte) (winterT3Bytes.get(1) | 0b10000100));
            }
        }

        if(t3Summer >= 0) {
            if(antiFreezeEnabled) {
                summerT3Bytes.set(1, (byte) (summerT3Bytes.get(1) | 0b00000000));
            } else {
                summerT3Bytes.set(1, (byte) (summerT3Bytes.get(1) | 0b00000100));
            }
        } else {
            if(antiFreezeEnabled) {
                summerT3Bytes.set(1, (byte) (summerT3Bytes.get(1) | 0b10000000));
            } else {
                summerT3Bytes.set(1, (byte) (summerT3Bytes.get(1) | 0b10000100));
            }
        }

        params.addAll(winterT3Bytes);
        params.addAll(summerT3Bytes);
        // Bit (zoneId - 1) is set for each entry, which makes the mask agree with the records that
        // follow.
        params.add(createZonesBitMaskFromParams(zonesParams));
        params.add((byte) 0);

        for(ThermoZoneParams params1 : zonesParams) {
            List<Byte> winterT1SetPointBytes = Encryptor.convertTemperatureSetPointInByte(params1.getWinterT1SetPoint());
            List<Byte> summerT1SetPointBytes = Encryptor.convertTemperatureSetPointInByte(params1.getSummerT1SetPoint());
            List<Byte> winterT2SetPointBytes = Encryptor.convertTemperatureSetPointInByte(params1.getWinterT2SetPoint());
            List<Byte> summerT2SetPointBytes = Encryptor.convertTemperatureSetPointInByte(params1.getSummerT2SetPoint());
            byte hysteresisByte = Encryptor.convertHysteresisInByte(params1.getHysteresis());
            byte ntcOffset = Encryptor.convertNTCOffsetInByte(params1.getOffsetNTC());

            // In every record, bit 7 of a set point's index-1 byte and of the hysteresis and
            // offset bytes is cleared when the value is new and set when it is not. Each field
            // therefore carries its own changed flag.
            if(params1.isNewWinterT1SetPoint()) {
                winterT1SetPointBytes.set(1, (byte) (winterT1SetPointBytes.get(1) & 0b01111111));
            }else {
                winterT1SetPointBytes.set(1, (byte) (winterT1SetPointBytes.get(1) | 0b10000000));
            }

            if(params1.isNewSummerT1SetPoint()) {
                summerT1SetPointBytes.set(1, (byte) (summerT1SetPointBytes.get(1) & 0b01111111));
            }else {
                summerT1SetPointBytes.set(1, (byte) (summerT1SetPointBytes.get(1) | 0b10000000));
            }

            if(params1.isNewWinterT2SetPoint()) {
                winterT2SetPointBytes.set(1, (byte) (winterT2SetPointBytes.get(1) & 0b01111111));
            }else {
                winterT2SetPointBytes.set(1, (byte) (winterT2SetPointBytes.get(1) | 0b10000000));
            }

            if(params1.isNewSummerT2SetPoint()) {
                summerT2SetPointBytes.set(1, (byte) (summerT2SetPointBytes.get(1) & 0b01111111));
            }else {
                summerT2SetPointBytes.set(1, (byte) (summerT2SetPointBytes.get(1) | 0b10000000));
            }

            if(params1.isNewHysteresisValue()){
                hysteresisByte = (byte) (hysteresisByte & 0b01111111);
            }else{
                hysteresisByte = (byte) (hysteresisByte | 0b10000000);
            }

            if(params1.isNewoffsetNTCValue()){
                ntcOffset = (byte) (ntcOffset & 0b01111111);
            }else{
                ntcOffset = (byte) (ntcOffset | 0b10000000);
            }

            params.addAll(winterT1SetPointBytes);
            params.addAll(winterT2SetPointBytes);
            params.addAll(summerT1SetPointBytes);
            params.addAll(summerT2SetPointBytes);
            params.add(hysteresisByte);
            params.add(ntcOffset);

            // The five humidity bytes are added only for CDoms that support humidity, so the
            // record length, and with it the whole packet, depends on the connected model.
            if (AppManager.getInstance().getCurrentCDom().SupportedHumidityFunction()){
                params.add((byte) params1.getUrS1());
                params.add((byte) params1.getHyS1());
                params.add((byte) params1.getUrS2());
                params.add((byte) params1.getHyS2());
                params.add((byte) params1.getIdZoneHygrometerRegistered());
            }
        }

        preparePacketsToSend(OperationCode.THERMOREG_SET_ZONES_PARMS, params, THERMOREG_SET_WORKING_MODE_TIMEOUT, false, false);
    }

    /**
     * The layout depends on valveTypeSetting. COMMON sends the type byte and one control byte. Any
     * other value sends the SINGLE type byte, the valve's serial, device type, manufacturer code
     * and name alias, then a control byte, a copy-flags byte and 0xFF. The model is saved for
     * retry.
     */
    public void setSettingsValve(ValveSettingsViewModel valveSettingsViewModel) throws IOException {
        this.valveSettingsViewModel = valveSettingsViewModel;
        List<Byte> params = new ArrayList<>();

        if (this.valveSettingsViewModel.valveTypeSetting == ValveTypeSetting.COMMON) {
            params.add((byte) ValveTypeSetting.getRawValue(ValveTypeSetting.COMMON));
            //TRX04, TRX05, ppack e packval + antiFreeze e anti_limescale
            //CONTROL
            byte ControlByteTo;
            //value to set actuator state in failure
            ControlByteTo = (byte) RadioValve.GetIntValueActuatorStateInFailure(valveSettingsViewModel.vtrx04ActuatorStateInCaseOfFailure);
            //value of force central
            ControlByteTo = (byte) ((byte) (ControlByteTo << 2) | ValveForceTypeByCentral.getRawValue(valveSettingsViewModel.valveForceTypeByCentral));
            //anti_freeze
            ControlByteTo = (byte) ((byte) (ControlByteTo << 1) | ((valveSettingsViewModel.antifreeze) ? 0x01 : 0x00));
            //anti_limescale
            ControlByteTo = (byte) ((byte) (ControlByteTo << 1) | ((valveSettingsViewModel.anti_limescale) ? 0x01 : 0x00));
            //TRX05
            ControlByteTo = (byte) ((byte) (ControlByteTo << 1) | ((valveSettingsViewModel.vtrx05Proportional) ? 0x01 : 0x00));
            //"TRX04 proportional",
            ControlByteTo = (byte) ((byte) (ControlByteTo << 1) | ((valveSettingsViewModel.vtrx04Proporzional) ? 0x01 : 0x00));
            // Built by shifting, the control byte ends as: actuator state in bits 6-7, force type
            // in bits 4-5, antifreeze bit 3, anti-limescale bit 2, TRX05 bit 1, TRX04 bit 0. For
            // example, actuator 1, force 2 and antifreeze only give ((1<<2|2)<<1|1)<<3 = 104 =
            // 0x68.
            params.add(ControlByteTo);
        } else {
            params.add((byte) ValveTypeSetting.getRawValue(ValveTypeSetting.SINGLE));
            List<Byte> serialNumberByteList = new ArrayList<>();
            for (byte seriaNumber : Encryptor.intTo4Bytes(valveSettingsViewModel.radioValve.getSerialNumber())) {
                serialNumberByteList.add(seriaNumber);
            }
            params.addAll(serialNumberByteList);

            params.add(Encryptor.intToByte(DeviceType.getRawValue(valveSettingsViewModel.radioValve.getDeviceType())));
            params.add(valveSettingsViewModel.radioValve.getManufacturerId().getCode());

            params.addAll(createAliasPacket(valveSettingsViewModel.radioValve.getName().getBytes(), 20));
            byte ControlByteTo;
            //value of force central
            ControlByteTo = (byte) RadioValve.GetIntValueOfForceCentral(valveSettingsViewModel.radioValve.GetForceCentral());
            //value of battery type
            ControlByteTo = (byte) ((byte) (ControlByteTo << 3) | (byte) (int) valveSettingsViewModel.radioValve.getBatteryType());
            //key block
            ControlByteTo = (byte) ((byte) (ControlByteTo << 1));
            //value to set actuator state in failure
            ControlByteTo = (byte) ((byte) (ControlByteTo << 2) | RadioValve.GetIntValueActuatorStateInFailure(valveSettingsViewModel.radioValve.GetActuatorStateInFailure()));
            // Resulting layout: force central in bits 6-7, battery type in bits 3-5, a key-block
            // bit 2 that is shifted in as 0, and actuator state in bits 0-1. The key-block value
            // itself goes in the next byte.
            params.add(ControlByteTo);
            byte copySettingsTo;
            copySettingsTo = (byte) ((valveSettingsViewModel.CopyForcedCentralSettings) ? 0x01 : 0x00);
            copySettingsTo = (byte) ((byte) (copySettingsTo << 1) | ((valveSettingsViewModel.CopyBatteryTypeSettings) ? 0x01 : 0x00));
            copySettingsTo = (byte) ((byte) (copySettingsTo << 1) | ((valveSettingsViewModel.CopyKeyBlockSettings) ? 0x01 : 0x00));
            copySettingsTo = (byte) ((byte) (copySettingsTo << 1) | ((valveSettingsViewModel.CopyActuatorStateFailureSettings) ? 0x01 : 0x00));
            copySettingsTo = (byte) ((byte) (copySettingsTo << 2));
            copySettingsTo |= RadioValve.GetIntValueOfKeyBlock(valveSettingsViewModel.radioValve.GetKeyBlock());
            // Copy flags: forced central bit 5, battery type bit 4, key block bit 3, actuator
            // failure state bit 2, with the valve's key-block value in bits 0-1.
            params.add(copySettingsTo);
            params.add((byte) 0xFF);

        }
        preparePacketsToSend(OperationCode.THERMOREG_SET_SETTING_VALVE, params, THERMOREG_VALVE_SETTINGS_AND_COOMAND, false, false);
    }

    /**
     * Finds the zone by id in zonesContainer, which must already hold a GET_INFO reply. When no
     * zone matches, nothing is sent and the listener is not called. Otherwise the packet is the
     * zone thermometer's serial, device type, manufacturer code and zone id.
     */
    public void removeZone(int zoneId) throws IOException {
        this.zoneId = zoneId;
        List<Byte> params = new ArrayList<>();
        ThermoZone zoneView = null;
        for (ThermoZone zone : zonesContainer.getZones()) {
            if (zone.getZoneId() == zoneId) {
                zoneView = zone;
                break;
            }
        }
        if (zoneView != null) {
            Thermometer thermometer = zoneView.getTemperatureDevice();
            for (byte codeByte : Encryptor.intTo4Bytes(thermometer.getSerialNumber())) {
                params.add(codeByte);
            }
            params.add(Encryptor.intToByte(DeviceType.getRawValue(thermometer.getDeviceType())));
            params.add(thermometer.getManufacturerId().getCode());
            params.add(Encryptor.intToByte(zoneView.getZoneId()));
            preparePacketsToSend(OperationCode.THERMOREG_SET_REMOVE_TEMP_READER, params, THERMOREG_SET_PROFILES_TIMEOUT, false, false);
        }
    }

    /**
     * The zone id goes out as given, not minus one as in the valve calls. It is saved for retry,
     * and the reply object goes to onThermoGetProfileResponse.
     */
    public void getProfiles(int zoneId) throws IOException {
        this.zoneId=zoneId;
        List<Byte> params = new ArrayList<>();
        params.add(Encryptor.intToByte(zoneId));
        preparePacketsToSend(OperationCode.THERMOREG_GET_PROFILES, params, THERMOREG_GET_PROFILE_TIMEOUT, false, false);
    }

    /**
     * Packet: mode byte (1 for WEEKLY, 0 otherwise), zone id, then every winter day followed by
     * every summer day. Each day is written as three-byte changes (hour, minute, level) padded to
     * seven, then a mode byte, so a day with up to seven changes takes 22 bytes.
     */
    public void setProfiles(ThermoProfilesContainer profilesViews) throws IOException {
        this.profilesContainer=profilesViews;
        List<Byte> params = new ArrayList<>();
        int type;
        switch (profilesViews.getMode()) {
            case WEEKLY:
                type = 1;
                break;
            default:
                type = 0;
                break;
        }
        params.add(Encryptor.intToByte(type));
        params.add(Encryptor.intToByte(profilesViews.getZoneId()));
        for (ThermoProfileDay day : profilesViews.getWinter()) {
            for (ThermoProfile profile : day.getProfiles()) {
                params.add(Encryptor.intToByte(profile.getHour()));
                params.add(Encryptor.intToByte(profile.getMinute()));
                int level;
                // Level codes: T1 is 1, T2 is 2, T_SET_OFF is 0 and any other level is 3; the
                // summer loop below uses the same mapping.
                switch (profile.getLevel()) {
                    case T1:
                        level = 1;
                        break;
                    case T2:
                        level = 2;
                        break;
                    case T_SET_OFF:
                        level = 0;
                        break;
                    default:
                        level = 3;
                }
                params.add(Encryptor.intToByte(level));
            }
            // pad every day to 7 changes; H24 days repeat their first change
            if (day.getProfiles().size() < 7) {
                for (int iX = day.getProfiles().size(); iX < 7; iX++) {
                    // An H24 day must hold at least one change, because its padding reads the
                    // first one. For example, a one-change H24 day writes that triple seven times,
                    // while a two-change HUMPS_2 day writes its 6 bytes and then 15 zero bytes.
                    if (day.getNumberOfHumps() == NumberOfChange.HUMPS_H24) {
                        ThermoProfile profile = day.getProfiles().get(0);
                        params.add(Encryptor.intToByte(profile.getHour()));
                        params.add(Encryptor.intToByte(profile.getMinute()));
                        int level;
                        switch (profile.getLevel()) {
                            case T1:
                                level = 1;
                                break;
                            case T2:
                                level = 2;
                                break;
                            case T_SET_OFF:
                                level = 0;
                                break;
                            default:
                                level = 3;
                        }
                        params.add(Encryptor.intToByte(level));
                    } else {
                        params.add((byte) 0);
                        params.add((byte) 0);
                        params.add((byte) 0);
                    }
                }
            }
            // Day mode codes: HUMPS_3 is 5, HUMPS_2 is 4, HUMPS_H24 is 6 and anything else is 3. A
            // day with more than seven changes is written in full, with no padding and no
            // truncation.
            int modeFiltering;
            switch (day.getNumberOfHumps()) {
                case HUMPS_3:
                    modeFiltering = 5;
                    break;
                case HUMPS_2:
                    modeFiltering = 4;
                    break;
                case HUMPS_H24:
                    modeFiltering = 6;
                    break;
                default:
                    modeFiltering = 3;
            }
            params.add(Encryptor.intToByte(modeFiltering));
        }
        for (ThermoProfileDay day : profilesViews.getSummer()) {
            for (ThermoProfile profile : day.getProfiles()) {
                params.add(Encryptor.intToByte(profile.getHour()));
                params.add(Encryptor.intToByte(profile.getMinute()));
                int modeFiltering;
                switch (profile.getLevel()) {
                    case T1:
                        modeFiltering = 1;
                        break;
                    case T2:
                        modeFiltering = 2;
                        break;
                    case T_SET_OFF:
                        modeFiltering = 0;
                        break;
                    default:
                        modeFiltering = 3;
                }
                params.add(Encryptor.intToByte(modeFiltering));
            }
            if (day.getProfiles().size() < 7) {
                for (int iX = day.getProfiles().size(); iX < 7; iX++) {
                    if (day.getNumberOfHumps() == NumberOfChange.HUMPS_H24) {
                        ThermoProfile profile = day.getProfiles().get(0);
                        params.add(Encryptor.intToByte(profile.getHour()));
                        params.add(Encryptor.intToByte(profile.getMinute()));
                        int cX;
                        switch (profile.getLevel()) {
                            case T1:
                                cX = 1;
                                break;
                            case T2:
                                cX = 2;
                                break;
                            case T_SET_OFF:
                                cX = 0;
                                break;
                            default:
                                cX = 3;
                        }
                        params.add(Encryptor.intToByte(cX));
                    } else {
                        params.add((byte) 0);
                        params.add((byte) 0);
                        params.add((byte) 0);
                    }
                }
            }
            int modeFiltering;
            switch (day.getNumberOfHumps()) {
                case HUMPS_3:
                    modeFiltering = 5;
                    break;
                case HUMPS_2:
                    modeFiltering = 4;
                    break;
                case HUMPS_H24:
                    modeFiltering = 6;
                    break;
                default:
                    modeFiltering = 3;
            }
            params.add(Encryptor.intToByte(modeFiltering));
        }
        preparePacketsToSend(OperationCode.THERMOREG_SET_PROFILES, params, THERMOREG_SET_PROFILES_TIMEOUT, false, false);

    }

    public void setGeneralParams(GeneralThermoZonesParams zonesParams) {
        List<Byte> params = new ArrayList<>();

    }

    public void getAlarms() {
        List<Byte> params = new ArrayList<>();

    }


    /**
     * zoneId and valvesGroup are 1-based here and sent minus one. Both are saved so that the retry
     * and the second-page request reuse them.
     */
    public void getValveInfo(int zoneId, int valvesGroup) throws IOException {
        this.zoneId = zoneId;
        this.valvesGroup = valvesGroup;
        List<Byte> params = new ArrayList<>();
        params.add(Encryptor.intToByte(zoneId-1));
        params.add(Encryptor.intToByte(valvesGroup-1));
        preparePacketsToSend(OperationCode.THERMOREG_GET_VALVE_INFO, params, THERMOREG_GET_VALVE_INFO, false, false);
    }

    /**
     * Adding is setNewValve with no old valve.
     */
    public void addRadioValve(RadioValve newValve) throws IOException {
        setNewValve(null,newValve);
    }

    public void replaceRadioValve(RadioValve oldValve, RadioValve newValve) throws IOException {
        setNewValve(oldValve,newValve);
    }

    //TRUE REPLACE
    public void editRadioValve(RadioValve actualValve, RadioValve newValve) throws IOException {
        // Packet: mode byte 3, the current valve's serial, device type and manufacturer value,
        // then the new name alias of length 20 and the new manufacturer value. zoneId is not
        // updated, so the list refresh that follows the reply reads the zone stored by an earlier
        // call. No retry case exists, so a timeout reaches the listener as an error.
        List<Byte> params = new ArrayList<>();
        params.add((byte) 3);
        for (byte serialNumber : Encryptor.intTo4Bytes(actualValve.getSerialNumber())) {
            params.add(serialNumber);
        }
        params.add(Encryptor.intToByte(DeviceType.getRawValue(actualValve.getDeviceType())));
        params.add(Encryptor.intToByte(ManufacturerID.getRawValue(actualValve.getManufacturerId())));
        params.addAll(createAliasPacket(newValve.getName().getBytes(),20));
        params.add(Encryptor.intToByte(ManufacturerID.getRawValue(newValve.getManufacturerId())));
        preparePacketsToSend(OperationCode.THERMOREG_SET_UPDATE_VALVE, params, THERMOREG_SET_WORKING_MODE_TIMEOUT, false, false);
    }

    /**
     * Packet: an add/replace flag, the new serial, the old serial or four 0xFF bytes, the alias,
     * the device type, then a mode byte holding the manufacturer code of the old valve when
     * replacing or of the new one when adding. The new valve's zone minus one and its own
     * manufacturer code close the packet. The arguments and zone are saved for retry.
     */
    public void setNewValve(RadioValve oldValve, RadioValve newValve) throws IOException {
        currentValve =oldValve;
        this.newValve=newValve;
        zoneId = newValve.getZoneId();
        List<Byte> params = new ArrayList<>();
        byte mode;
        if (oldValve == null) {
            params.add((byte) 0);
            mode = newValve.getManufacturerId().getCode();
        } else {
            params.add((byte) 1);
            mode = oldValve.getManufacturerId().getCode();
        }
        List<Byte> newSerialNumberList = new ArrayList<>();
        for (byte inByte : Encryptor.intTo4Bytes(newValve.getSerialNumber())) {
            newSerialNumberList.add(inByte);
        }
        params.addAll(newSerialNumberList);
        if (oldValve == null) {
            params.add((byte) -1);
            params.add((byte) -1);
            params.add((byte) -1);
            params.add((byte) -1);
        } else {
            List<Byte> oldSerialNumberList = new ArrayList<>();
            for (byte inByte : Encryptor.intTo4Bytes(oldValve.getSerialNumber())) {
                oldSerialNumberList.add(inByte);
            }
            params.addAll(oldSerialNumberList);
        }
        params.addAll(createAliasPacket(newValve.getName().getBytes(),20));
        params.add(Encryptor.intToByte(DeviceType.getRawValue(newValve.getDeviceType())));
        params.add(mode);
        params.add(Encryptor.intToByte(newValve.getZoneId()-1));
        params.add(newValve.getManufacturerId().getCode());
        preparePacketsToSend(OperationCode.THERMOREG_SET_NEW_VALVE, params, THERMOREG_SET_WORKING_MODE_TIMEOUT, false, false);
    }

    /**
     * Packet: serial, device type, manufacturer value and the zone minus one. On success the reply
     * handler re-reads group 1 of this zone's valve list, so the listener gets a valves-info
     * response rather than a generic set response.
     */
    public void removeRadiovalve(RadioValve valve) throws IOException {
        currentValve=valve;
        zoneId = valve.getZoneId();
        List<Byte> params = new ArrayList<>();
        for (byte newSerialNumberList : Encryptor.intTo4Bytes(valve.getSerialNumber())) {
            params.add(newSerialNumberList);
        }
        params.add(Encryptor.intToByte(DeviceType.getRawValue(valve.getDeviceType())));
        params.add(Encryptor.intToByte(ManufacturerID.getRawValue(valve.getManufacturerId())));
        params.add(Encryptor.intToByte(valve.getZoneId()-1));
        preparePacketsToSend(OperationCode.THERMOREG_SET_REMOVE_VALVE, params, THERMOREG_SET_WORKING_MODE_TIMEOUT, false, false);
    }

    public void moveRadioValve(RadioValve valve, int newZoneId) {
        List<Byte> params = new ArrayList<>();

    }

    /**
     * A zero byte precedes the 0-based zone. No retry case exists, so a timeout is reported as an
     * error.
     */
    public void getRadioValveAlarms(int zoneId) throws IOException {
        List<Byte> params = new ArrayList<>();
        this.zoneId=zoneId;
        params.add((byte) 0);
        params.add(Encryptor.intToByte(zoneId-1));
        preparePacketsToSend(OperationCode.THERMOREG_GET_VALVE_ALARMS, params, THERMOREG_SET_SEASON_TIMEOUT, false, false);
    }

    /**
     * Packet: the mode code and two little-endian fields (the fixed value 60, then the container's
     * remaining temporary minutes). Ten 0xFF bytes and the zone bit mask follow, then for each
     * zone with a non-zero id its mode code, easy-mode winter and summer set points, profile level
     * code and manual custom temperature.
     */
    public void setWorkingMode(ThermoMode mode, ThermoZonesContainer generalSettings) throws IOException {
        this.newThermoMode = mode;
        List<Byte> params = new ArrayList<>();
        // The shared modes the callers pass carry the codes GET_INFO reports (AUTO 0, EASY_MODE 1,
        // CLEANING 2, T3_OFF 3); MANUAL, JOLLY and TEMPORARY have their own code; the other listed
        // modes send 0.
        switch (mode) {
            case AUTO:
                params.add((byte) 0);
                break;
            case EASY_MODE:
                params.add((byte) 1);
                break;
            case CLEANING:
                params.add((byte) 2);
                break;
            case T3_OFF:
                params.add((byte) 3);
                break;
            case MANUAL:
                params.add((byte) 1);
                break;
            case JOLLY:
                params.add((byte) 2);
                break;
            case TEMPORARY:
                params.add((byte) 3);
                break;
            case UNTIL_TO_24:
            case AUTOMATED:
            case PAUSE:
            case OFF:
            case ANTIFREEZE:
                params.add((byte) 0);
                break;
            default:
                break;
        }
        params.addAll(Encryptor.intToLittleEndianBytes(60));
        params.addAll(Encryptor.intToLittleEndianBytes(generalSettings.getTemporaryModeRemainingMinutes()));
        byte[] dummyBytes = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        for (byte inByte : dummyBytes) {
            params.add(inByte);
        }
        List<ThermoZone> thermoZones = generalSettings.getZones();
        params.add(createZonesBitMask(thermoZones));
        for (ThermoZone zone : thermoZones) {
            // A zone id of 0 gets no record, and in the mask 1 << -1 keeps no low-byte bit, so
            // such a zone leaves no trace in the packet.
            if (zone.getZoneId() == 0) {
                continue;
            }
            int currentMode;
            // Zone mode codes: MANUAL_STEADY 2, TEMPORARY 3, UNTIL_TO_24 4, JOLLY 1, any other 0.
            switch (zone.getCurrentMode()) {
                case MANUAL_STEADY:
                    currentMode = 2;
                    break;
                case TEMPORARY:
                    currentMode = 3;
                    break;
                case UNTIL_TO_24:
                    currentMode = 4;
                    break;
                case JOLLY:
                    currentMode = 1;
                    break;
                default:
                    currentMode = 0;
            }
            params.add((byte) currentMode);
            List<Byte> zoneWinterSetPoint = Encryptor.convertTemperatureSetPointInByte(zone.getFunctionsParams().getEasyModeWinterSetPoint());
            List<Byte> zoneSummerSetPoint = Encryptor.convertTemperatureSetPointInByte(zone.getFunctionsParams().getEasyModeSummerSetPoint());
            params.addAll(zoneWinterSetPoint);
            params.addAll(zoneSummerSetPoint);
            int profileTypeCode;
            // Profile level codes: T1 1, T2 2, T_ABSENCE 3, T_EASY_MODE 4, T_CUSTOM 5, and
            // T_SET_OFF or any other level 0.
            switch (zone.getCurrentProfileLevel()) {
                case T2:
                    profileTypeCode = 2;
                    break;
                case T1:
                    profileTypeCode = 1;
                    break;
                case T_ABSENCE:
                    profileTypeCode = 3;
                    break;
                case T_EASY_MODE:
                    profileTypeCode = 4;
                    break;
                case T_CUSTOM:
                    profileTypeCode = 5;
                    break;
                case T_SET_OFF:
                default:
                    profileTypeCode = 0;
            }
            params.add((byte) profileTypeCode);
            List<Byte> zoneCustomTemperatureForManualMode = Encryptor.convertTemperatureSetPointInByte(zone.getCustomTemperatureForManualMode());
            params.addAll(zoneCustomTemperatureForManualMode);
        }

        preparePacketsToSend(OperationCode.THERMOREG_SET_WORKING_MODE, params, THERMOREG_SET_WORKING_MODE_TIMEOUT, false, false);
    }

    /**
     * WINTER is sent as 0 and SUMMER as 1. Nothing is saved, and THERMOREG_SET_SEASON has no retry
     * case, so a timeout is reported as an error.
     */
    public void setSeason(SeasonName season) throws IOException {
        List<Byte> params = new ArrayList<>();
        switch (season) {
            case WINTER:
                params.add((byte) 0);
                break;
            case SUMMER:
                params.add((byte) 1);
                break;
            case WINTER_SUMMER:
        }

        preparePacketsToSend(OperationCode.THERMOREG_SET_SEASON, params, THERMOREG_SET_SEASON_TIMEOUT, false, false);

    }

    /**
     * Sets bit (zoneId - 1) for each zone. For example, zones 1 and 3 give 0b00000101 = 5. Because
     * the compound assignment keeps only the low eight bits, ids outside 1 to 8 add no bit.
     */
    private byte createZonesBitMask(List<ThermoZone> zones) {
        byte byteMask = 0;
        for (int i = 0; i < zones.size(); i++) {
            byteMask |= (1 << (zones.get(i).getZoneId() - 1));
        }
        return byteMask;
    }

    /**
     * Same mask as createZonesBitMask, taken from parameter entries, with the same limit of zone
     * ids 1 to 8.
     */
    private byte createZonesBitMaskFromParams(List<ThermoZoneParams> zones) {
        byte byteMask = 0;
        for (int i = 0; i < zones.size(); i++) {
            byteMask |= (1 << (zones.get(i).getZoneId() - 1));
        }
        return byteMask;
    }

    /**
     * The context is cast to AppCompatActivity, so the manager must be built with one or this cast
     * throws. All handling, including the Thread.sleep pauses before some callbacks, then runs on
     * the UI thread.
     */
    @Override
    public void onPacketManagerResponse(final RecivedPacketResponse response) {
        ((AppCompatActivity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                OperationCode thermoOp = response.getOperationCode();
                if(response.getOperationCode() != null) {
                    String logS = "ELABORATING COMMAND THERMO COMMAND MANAGER ";
                    logS += ": COMMAND CODE = " + String.valueOf(thermoOp.ordinal());
                    logS += " - COMMAND NAME = " + thermoOp.name() + " CDOM SN = " + response.getSerialNumber() + " - CDOM IP = " + response.getIpAddress();

                    AppManager.getInstance().setLogParam("THERMOREG OPERATION", logS, Log.INFO);
                }
                else{
                    String logS = "ELABORATING COMMAND THERMO COMMAND MANAGER ";
                    logS += ": STATUS " + response.getError().name() +" - OpCode NULL"
                            + " CDOM SN = " + response.getSerialNumber() + " - CDOM IP = " + response.getIpAddress();

                    AppManager.getInstance().setLogParam("THERMOREG OPERATION", logS, Log.ERROR);
                }

                    // Only NONE is processed by operation code. CONNECTION_TIMEOUT goes to
                    // retrySend, NO_WIFI to noNetworkConnection, and UNKNOWN_HOST or any other
                    // error straight to onThermoErrorResponse.
                    switch (response.getError()) {
                        case NONE:
                            // Any exception in a handler is caught below and reported as UNKNOWN.
                            // This includes a failed cast of the reply object, an IOException from
                            // a follow-up request, or a null operation code, which throws when
                            // switched on.
                            try {
                                switch (thermoOp) {
                                    case GENERAL_GET_BASIC_INFO:
                                        int[] cdomVersionInfo;
                                        cdomVersionInfo = (int[]) response.getResponseObject();
                                        getInfoByCdomVersion(cdomVersionInfo[0],cdomVersionInfo[1]);
                                        break;
                                    case THERMOREG_GET_INFO:
                                        zonesContainer = (ThermoZonesContainer) response.getResponseObject();
                                        listener.onThermoGetInfoResponse((ThermoZonesContainer) response.getResponseObject());
                                        break;
                                    case THERMOREG_GET_PROFILES:
                                        listener.onThermoGetProfileResponse((ThermoProfilesContainer)response.getResponseObject());
                                        break;
                                    case THERMOREG_SET_PROFILES:
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    // A successful mode change is not reported as a generic set.
                                    // After a pause the info chain is rerun, so the listener next
                                    // hears onThermoGetInfoResponse with fresh zone data.
                                    case THERMOREG_SET_WORKING_MODE:
                                        Thread.sleep(500);
                                        getInfo();
                                        break;
                                    case THERMOREG_SET_SEASON:
                                        Thread.sleep(1000);
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    case THERMOREG_SET_NEW_TEMP_READER:
                                    case THERMOREG_SET_REMOVE_TEMP_READER:
                                        Thread.sleep(1000);
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    case THERMOREG_SET_ZONES_PARMS:
                                        Thread.sleep(1000);
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    case THERMOREG_SET_REMOVE_VALVE:
                                        Thread.sleep(500);
                                        getValveInfo(zoneId, 1);
                                        break;
                                    case THERMOREG_GET_VALVE_INFO:
                                        ThermoRadioValveContainer valvesContainer = (ThermoRadioValveContainer) response.getResponseObject();
                                        // A group-1 page starts a fresh list, and each page's
                                        // valves are appended. When the zone reports more than 8
                                        // valves and this was not page 2, page 2 is requested;
                                        // otherwise the merged list is put into this container and
                                        // delivered. For example, 11 valves give page 1, a request
                                        // for page 2, then one callback.
                                        if (valves != null && valvesContainer.getListGroupSet() == 1)
                                            valves.clear();
                                        if (valvesContainer.getValves() != null)
                                            valves.addAll(valvesContainer.getValves());
                                        if (valvesContainer.getAllZoneValves() > 8 && valvesContainer.getListGroupSet() != 2)
                                            getValveInfo(zoneId, 2);
                                        else {
                                            valvesContainer.setValves(valves);
                                            listener.onThermoGetValvesInfoResponse(valvesContainer);
                                        }
                                        break;
                                    // After an update, as after a removal, group 1 of the stored
                                    // zone is re-read, so the listener gets the refreshed valve
                                    // list.
                                    case THERMOREG_SET_UPDATE_VALVE:
                                        Thread.sleep(500);
                                        getValveInfo(zoneId, 1);
                                        break;
                                    case THERMOREG_GET_VALVE_ALARMS:
                                        RadioValveAlarmContainer alarms = (RadioValveAlarmContainer) response.getResponseObject();
                                        listener.onThermoGetValvesAlarms(alarms);
                                        break;
                                    case THERMOREG_SET_NEW_VALVE:
                                        Thread.sleep(1000);
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    case GENERAL_SET_REQUEST:
                                        Thread.sleep(1000);
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    case THERMOREG_SET_PARMS:
                                        Thread.sleep(1000);
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    case THERMOREG_SET_485_CHANNELS:
                                        Thread.sleep(1000);
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    case THERMOREG_SET_ZONES_NAME:
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    // The inherited handler processes the discovery reply first,
                                    // then the info chain is restarted. This is how the discovery
                                    // started by retrySend ends.
                                    case GENERAL_DISCOVERY:
                                        ThermoCommandManager.super.onPacketManagerResponse(response);
                                        getInfo();
                                        break;
                                    case GENERAL_GET_PASSWORD:
                                        listener.onGeneralGetPassworResponse(response, thermoOp);
                                        break;
                                    case THERMOREG_GET_485_CHANNELS:
                                        listener.onGetInfo485PowerBar(response, thermoOp);
                                        break;
                                    case THERMOREG_GET_PARMS:
                                        listener.onGetThermoParms(response, thermoOp);
                                        break;
                                    case THERMOREG_SET_SETTING_VALVE:
                                        Thread.sleep(1000);
                                        listener.onThermoGenericSetResponse();
                                        break;
                                    default:
                                        ThermoCommandManager.super.onPacketManagerResponse(response);
                                        break;
                                }

                            }catch (Exception ex){
                                String logS = "ELABORATING COMMAND THERMO COMMAND MANAGER ";
                                logS += ":STATUS " + RecivedPacketError.UNKNOWN.name() + "  - CDOM SN = " +  response.getSerialNumber()
                                        + " - CDOM IP = " + response.getIpAddress();
                                AppManager.getInstance().setLogParam("THERMOREG OPERATION", logS, Log.ERROR);
                                listener.onThermoErrorResponse(RecivedPacketError.UNKNOWN, response.getOperationCode());
                            }
                            break;
                        case CONNECTION_TIMEOUT:
                            String logS = "ELABORATING COMMAND THERMO COMMAND MANAGER ";
                            logS += ":STATUS " + response.getError().toString() + "  - CDOM SN = " +  response.getSerialNumber()
                                    + " - CDOM IP = " + response.getIpAddress();
                            AppManager.getInstance().setLogParam("THERMOREG OPERATION", logS, Log.WARN);
                                retrySend(response.getOperationCode());
                            break;
                        case NO_WIFI:
                            String logSN = "ELABORATING COMMAND THERMO COMMAND MANAGER ";
                            logSN += ":STATUS " + response.getError().toString() + "  - CDOM SN = " +  response.getSerialNumber()
                                    + " - CDOM IP = " + response.getIpAddress();
                            AppManager.getInstance().setLogParam("THERMOREG OPERATION", logSN, Log.WARN);
                            listener.noNetworkConnection();
                            break;
                        case UNKNOWN_HOST:
                            listener.onThermoErrorResponse(response.getError(), response.getOperationCode());
                            break;
                        default:

                            String logSO = "ELABORATING COMMAND THERMO COMMAND MANAGER ";
                            logSO += ":STATUS " + response.getError().toString() + "  - CDOM SN = " +  response.getSerialNumber()
                                    + " - CDOM IP = " + response.getIpAddress();
                            AppManager.getInstance().setLogParam("THERMOREG OPERATION", logSO, Log.WARN);
                            listener.onThermoErrorResponse(response.getError(), response.getOperationCode());
                            break;
                    }

            }
        });
    }

    /**
     * Any exception from the inherited request is dropped, so the GENERAL_GET_PASSWORD retry never
     * throws from here.
     */
    @Override
    public void GetGeneralGetPassword() {
        try {
            super.GetGeneralGetPassword();
        } catch (Exception ex) {
        }
    }

    /**
     * Packet: fifteen 0xFF bytes, one fixed byte, the valve serial, device type, manufacturer code
     * and the command byte. The valve and command are saved for retry; a success reply gives a
     * generic set response.
     */
    public void ValveCommandRequest(RadioValve valve, int command) throws IOException {
        this.currentValve=valve;
        this.commandRequired=command;
        List<Byte> params = new ArrayList<>();
        for (int i = 1; i <= MAX_VALVES_AVAILABLE-1; i++) {
            params.add((byte) -1);
        }
        // fixed byte after the 15 unused slots
        params.add((byte)0b10111100);
        for (byte newSerialNumberList : Encryptor.intTo4Bytes(valve.getSerialNumber())) {
            params.add(newSerialNumberList);
        }
        params.add(Encryptor.intToByte(DeviceType.getRawValue(valve.getDeviceType())));
        params.add(valve.getManufacturerId().getCode());
        params.add((byte) command);
        preparePacketsToSend(OperationCode.GENERAL_SET_REQUEST, params, THERMOREG_VALVE_SETTINGS_AND_COOMAND, false, false);
    }

    /**
     * Each call counts one timeout. Below 12 the operation is rebuilt from saved fields. On
     * reaching 12 the counter resets to 0 and the operation either fails at once or escalates to a
     * discovery.
     */
    @Override
    public void retrySend(final OperationCode opCode) {
        String logS = "ELABORATING COMMAND THERMO COMMAND MANAGER  OPERATION: Error Retrying " + opCode.name();

        try {
            retryDone++;
            if (retryDone >= 12) {
                retryDone = 0;
                // These two operations get FAILED_TO_CONNECT here and skip the branch below.
                if (opCode == OperationCode.THERMOREG_GET_VALVE_INFO || opCode==OperationCode.THERMOREG_GET_PROFILES){
                    listener.onThermoErrorResponse(RecivedPacketError.FAILED_TO_CONNECT, opCode);
                    return;
                }
                // broadcastRequested means an earlier exhaustion already started a discovery. The
                // timeout is reported, the current CDom is passed to setNewCpad and the flag is
                // cleared, so the next exhaustion starts a discovery again.
                if (broadcastRequested) {
                    listener.onThermoErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, opCode);
                    logS = "ELABORATING COMMAND THERMO COMMAND MANAGER  OPERATION: Failed All Retry  - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber() +
                            " - CDOM IP = " + AppManager.getInstance().getCurrentCDom().getIPaddress();
                    setNewCpad(AppManager.getInstance().getCurrentCDom());
                    broadcastRequested = false;
                    AppManager.getInstance().setLogParam("THERMOREG OPERATION", logS, Log.ERROR);
                } else {
                    // The password request, valve settings and valve commands report the timeout
                    // without trying a discovery.
                    if(opCode == OperationCode.GENERAL_GET_PASSWORD || opCode == OperationCode.THERMOREG_SET_SETTING_VALVE
                            ||opCode ==  OperationCode.GENERAL_SET_REQUEST) {
                        listener.onThermoErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, opCode);
                        AppManager.getInstance().setLogParam("THERMOREG OPERATION", logS, Log.ERROR);
                    }
                        else
                        {
                            // Every other operation sets the flag and starts a discovery at the
                            // stored IP address. When it is answered, onPacketManagerResponse
                            // calls getInfo rather than resending this operation.
                            broadcastRequested = true;
                            logS = "ELABORATING COMMAND THERMO COMMAND MANAGER  OPERATION: Retry failed. Starting Discovery  - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber() +
                                    " - CDOM IP = " + AppManager.getInstance().getIpAddress();
                            startDiscovery(AppManager.getInstance().getIpAddress(), false, false);
                            AppManager.getInstance().setLogParam("THERMOREG OPERATION", logS, Log.WARN);
                        }

                    }
            } else {
                logS = "ELABORATING COMMAND THERMO COMMAND MANAGER  OPERATION: Retrying " + opCode.name() +" - CDOM SN = " + AppManager.getInstance().getCurrentCDom().getSerialNumber() +
                        " - CDOM IP = " + AppManager.getInstance().getIpAddress();

                AppManager.getInstance().setLogParam("THERMOREG OPERATION", logS, Log.WARN);

                // Each case rebuilds its packet from the fields saved by the last call of that
                // kind. An operation with no case here is not resent; the listener gets a
                // timeout error, so a new operation needs its own case to be retried.
                switch (opCode) {

                    case GENERAL_DISCOVERY:
                        startDiscovery(AppManager.getInstance().getIpAddress(), false, false);
                        break;
                    // getInfo restarts the chain at GENERAL_GET_BASIC_INFO rather than resending
                    // GET_INFO itself.
                    case THERMOREG_GET_INFO:
                        getInfo();
                        break;
                    // addZone also resets zoneId to 0 before resending.
                    case THERMOREG_SET_NEW_TEMP_READER:
                        if (oldZone == null) {
                            addZone(newZone);
                        } else {
                            replaceZone(oldZone, newZone);
                        }
                        break;
                    case THERMOREG_SET_ZONES_PARMS:
                        setZonesParams(zonesParams, t3Winter, t3Summer, antiFreezeEnabled);
                        break;
                    case THERMOREG_SET_NEW_VALVE:
                        setNewValve(currentValve, newValve);
                        break;
                    case THERMOREG_GET_PROFILES:
                        getProfiles(zoneId);
                        break;
                    case THERMOREG_SET_PROFILES:
                        setProfiles(profilesContainer);
                        break;
                    case THERMOREG_SET_REMOVE_TEMP_READER:
                        removeZone(zoneId);
                        break;
                    case THERMOREG_SET_REMOVE_VALVE:
                        removeRadiovalve(currentValve);
                        break;
                    case THERMOREG_GET_VALVE_INFO:
                        getValveInfo(zoneId, valvesGroup);
                        break;
                    // The resend uses zonesContainer from the last GET_INFO reply, not the
                    // container passed to the original setWorkingMode.
                    case THERMOREG_SET_WORKING_MODE:
                        setWorkingMode(newThermoMode, zonesContainer);
                        break;
                    case THERMOREG_SET_SETTING_VALVE:
                        setSettingsValve(valveSettingsViewModel);
                        break;
                    case THERMOREG_GET_PARMS:
                        getThermoAdvancedSettings();
                        break;
                    case GENERAL_SET_REQUEST:
                        ValveCommandRequest(currentValve, commandRequired);
                        break;
                    case GENERAL_GET_PASSWORD:
                        GetGeneralGetPassword();
                        break;
                    case GENERAL_GET_BASIC_INFO:
                    {
                        getCdomInfo();
                    }
                    break;

                    case THERMOREG_GET_485_CHANNELS:
                    {
                        get485Info();
                    }
                    break;

                    case THERMOREG_SET_485_CHANNELS:
                    {
                        // The retry resends what was sent: the Bms on the models that have one.
                        set485Info(currentBms != null ? currentBms : currentPowerBar);
                    }
                    break;
                    case THERMOREG_SET_PARMS:
                    {
                        setThermoregolationAdvancedSettings(thermoregolationAdvancedSettings);
                    }
                    break;
                    default:
                        listener.onThermoErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, opCode);
                        break;
                }
            }
        } catch (IOException e) {
            AppManager.getInstance().setLogParam("THERMOREG OPERATION", logS, Log.ERROR);
            listener.onThermoErrorResponse(RecivedPacketError.CONNECTION_TIMEOUT, opCode);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
