/*
 * Base class for the server-side operation managers of a CDom connection. It holds the response
 * listener, the current CPad taken from AppManager at construction, the app run state, and length
 * and timeout constants. generalWelcome packs a byte payload that identifies the phone: its run
 * state, Wi-Fi MAC, signal level, Android version, app version code and platform type.
 * getBasicInfo, startDiscovery and checkCPadPin have empty bodies here, and subclasses can
 * override them. The listener field is static, so one listener is shared by every instance. The
 * Context constructor must be used before generalWelcome, because the no-argument constructor
 * leaves ctx and cpad null.
 */
package it.dornelor.cdom.command_manager_server;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.Utils;
import it.dornelor.cdom.tools.enumerator.AppRunState;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class OperationManagerServer
{   
    
    /*********************************************** VARIABILI - GENERALE ******************************************************/
    protected static OnOperationManagerResponseListener listener;
        
    /**
     * Set by generalWelcome before the payload is built, and read there to choose the first
     * payload byte; subclasses can read it afterwards.
     */
    protected AppRunState appRunState;
    
    private boolean isUnknownCpad;
    
    /**
     * The target field is static, so this assignment replaces the listener for every
     * OperationManagerServer instance, not only for the one it is called on.
     */
    public void setOnGeneralOperationManagerResponseListener(OnOperationManagerResponseListener listener){
        this.listener = listener;
    }
    
    /************************** LENGHT *************************************/
    /** lunghezza dell'alias **/
    public static final int ALIAS_LENGHT = 22;

    /** lunhezza della chiave di cripatzione speciale **/
    public static final int CUSTOM_ENCRYPTION_KEY_LENGHT = 32;

    /** lunhezza predefinite del payload criptato **/
    private final int ENCRYPTION_PAYLOAD_LENGHT = 16;   
    
    /******************* RETRY **************************/
    /** STRUTTURE DATI ************/    
    /**tiene conto del numero di richieste inviate **/
    protected int retryDone = 0;
    /**richiesta di broadcast**/
    protected boolean broadcastRequested = false;
    
    /** TIMEOUT **************#################*************************/
    
    /** tempo in millisecondi di risposta del cdom ad una richiesta di discovery **/
    private final int GENERAL_DISCOVERY_TIMEOUT = 2300;
    
    /** tempo in millisecondi di risposta del cdom a alla richiesta di informazioni sullo stato del cdom **/
    private final int GET_INFO_TIMEOUT = 1000;
    
    /** tempo in millisecondi di risposta del cdom a alla richiesta di controllo pin **/
    private final int CHECK_PIN_TIMEOUT = 1000;
    
       
    /** tempo in millisecondi di risposta del cdom a alla richiesta di rimozione di un dispositivo **/
    private final int REMOVE_DEVICE_TIMEOUT = 1000;
    
    /** tempo in millisecondi di risposta del cdom a alla richiesta di attivazione/disattivazione del modo test della rete wmbus **/
    private final int SET_WMBUS_TEST_TIMEOUT = 1000;
    
    /** tempo in millisecondi di risposta del cdom ad una richiesta generica **/
    private final int GENERAL_TIMEOUT = 600;
    
    
    
    /*********************************************** VARIABILI - CPAD ******************************************************/
    /** cpad corrente **/
    private CPad cpad;
    
    /**
     * Used to obtain the WifiManager system service in generalWelcome; the RTX subclass also casts
     * it to an activity to reach the UI thread.
     */
    protected Context ctx;
        

/************************************************** COSTRUTTORE *****************************************************/
    public OperationManagerServer(){
    }
    /**
     * COSTRUTTORE
     */
    public OperationManagerServer(Context ctx){               
        // Only the Context constructor stores ctx; the no-argument constructor leaves it null.
        this.ctx = ctx;
        // Takes the CDom that AppManager holds as current at construction time. Later changes in
        // AppManager reach this object only through setNewCpad.
        cpad = AppManager.getInstance().getCurrentCDom();        
    }
    
    
    /********************************************* GENERAL TOOLS ***************************************************************/
    
    /**
     * giorno dell'installazione dell'app
     * @return anno-mese-giorno ore:minuti:secondi
     */
    protected String getAppRegistrationDay(){
        // Each part of the installation time is stored as its own INT_TYPE shared preference. The
        // (int) cast unboxes the returned object, so it has to be an Integer.
        int year = (int) AppManager.getInstance().getSharedPreferences("AppInstallationYear",AppManager.SharedValueType.INT_TYPE);
        int month = (int) AppManager.getInstance().getSharedPreferences("AppInstallationMonth",AppManager.SharedValueType.INT_TYPE);
        int day = (int) AppManager.getInstance().getSharedPreferences("AppInstallationDay",AppManager.SharedValueType.INT_TYPE);        
                
        int hourOfDay = (int) AppManager.getInstance().getSharedPreferences("AppInstallationHour", AppManager.SharedValueType.INT_TYPE);
        int minute = (int) AppManager.getInstance().getSharedPreferences("AppInstallationMinute",AppManager.SharedValueType.INT_TYPE);
        int second = (int) AppManager.getInstance().getSharedPreferences("AppInstallationSecond",AppManager.SharedValueType.INT_TYPE);
        
        // Parts are joined without zero padding, so a month of 3 and a minute of 7 appear as "3"
        // and "7", not "03" and "07".
        return year+"-"+month+"-"+day+" "+hourOfDay+":"+minute+":"+second;
    }
            /** INTERFACCIA DISPONIBILE AD ACTIVITY : LISTENER **/
    public static interface OnOperationManagerResponseListener
    {                    
        /**
         * Listener callbacks: discovery returns the CPad found and whether it is unknown; a
         * welcome or PIN result has its own callback; failures report the error kind and the
         * operation code.
         */
        public void onGeneralDiscoveryResponse(CPad cpad, boolean isUnknownCpad);        
        public void onGeneralWelcomeResponse();
        public void onPinCheckResponse(PinCheckState pinState);        
        public void onOperationErrorResponse(RecivedPacketError error,OperationCode command);
    }
    
    
    
    /***********************************************************************************************************************************
     *                                                                                                                                 *
     *                                                                                                                                 *
     *                                                          GENERAL OPERATION                                                      *
     *                                                                                                                                 *
     *                                                                                                                                 *
     ***********************************************************************************************************************************/
    /** 
     * invio di un messaggio per identificare lapp con cdom
     * @param runState stato applicazione
     * @throws IOException eccezione generica di connessione.
     */
    public void generalWelcome(AppRunState runState) throws IOException
    {
        // Stored first because the branch below tests the field, not the parameter.
        this.appRunState = runState;
        
        getAppRegistrationDay();
                
        // Payload layout is index 0 run state, 1 to 6 MAC bytes, 7 RSSI, 8 a zero byte, 9 to 12 OS
        // version, 13 and 14 version code, 15 platform type, which makes 16 bytes in all.
        List<Byte> payload = new ArrayList<>();
        //STATO APP ATTUALE
        if(AppRunState.STARTING == this.appRunState)
        {
            // STARTING gives 0 and RUNNING gives 1. Any other state, including null, falls to the
            // final else and gives 2.
            payload.add((byte)0);
        }
        else 
        {
            if(AppRunState.RUNNING == this.appRunState)
            {
                payload.add((byte)1);
            }
            else
            {
                payload.add((byte)2);
            }
        }
        
        /*MANDA LE 6 BYTE DELL'INDIRIZZO WIFI*/
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // May be null; the RSSI step below checks for that and writes 0xFF instead.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();          
        int wifiRssi = 0;                    
        // The MAC string is expected as colon-separated hex pairs; each pair is parsed into one
        // byte below.
        String phoneAddr = Utils.getMacAddr();
        String[] MacAddrByteFormat = phoneAddr.split(":");
           
        // 0xFF is the default for each MAC byte. Parsing runs in order, so a bad pair leaves that
        // byte and all later ones at 0xFF. For example, "aa:bb:zz:..." gives AA BB FF FF FF FF.
        byte[] byteWifiAddress = {(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255};//SETTO ARBITRARIAMENTE, IN CASO DI MANCATA CONVERSIONE VISUALIZZO GREZZO
        
        try
        {
            // Parses in base 16: "3f" becomes 63. The mask and the cast keep only the low 8 bits.
            byteWifiAddress[0] = (byte)(Integer.parseInt(MacAddrByteFormat[0], 16) & 0xFF);             
            byteWifiAddress[1] = (byte)(Integer.parseInt(MacAddrByteFormat[1], 16) & 0xFF);             
            byteWifiAddress[2] = (byte)(Integer.parseInt(MacAddrByteFormat[2], 16) & 0xFF);             
            byteWifiAddress[3] = (byte)(Integer.parseInt(MacAddrByteFormat[3], 16) & 0xFF);             
            byteWifiAddress[4] = (byte)(Integer.parseInt(MacAddrByteFormat[4], 16) & 0xFF);             
            byteWifiAddress[5] = (byte)(Integer.parseInt(MacAddrByteFormat[5], 16) & 0xFF);                   
        }
        catch(NumberFormatException ex)
        {
            // A parse failure is only printed, and the welcome goes on with whatever defaults
            // remain.
            ex.printStackTrace();
        }             
        
        //MANDA LE 6 BYTE
        payload.add(byteWifiAddress[0]);
        payload.add(byteWifiAddress[1]);
        payload.add(byteWifiAddress[2]);
        payload.add(byteWifiAddress[3]);
        payload.add(byteWifiAddress[4]);
        payload.add(byteWifiAddress[5]);
        
        //RSSI LEVEL
        if(wifiInfo!=null)
        {
            // Android reports RSSI in dBm, which is normally negative.
            wifiRssi = wifiInfo.getRssi();
            // Sends the magnitude, so -67 dBm becomes the byte 67. A value above 127 still keeps
            // its low 8 bits but reads as negative in a signed Java byte.
            wifiRssi = Math.abs(wifiRssi);
            payload.add((byte)wifiRssi);
        }
        else
        {
            // With no WifiInfo the RSSI byte is 0xFF.
            payload.add((byte)-1);
        }
        
        //BYTE A ZERO
        payload.add((byte)0);
                
        /*MANDA LA VERSIONE ANDROID*/
        String osVerStr = Build.VERSION.RELEASE;
        // The dot is escaped because split takes a regex. "8.1.0" gives three parts and "12" gives
        // one.
        String[] numbers = osVerStr.split("\\.");
        // The version is right-aligned in four bytes, and unused leading bytes stay 0xFF. "8.1.0"
        // gives FF 08 01 00 and "12" gives FF FF FF 0C. Five or more parts match no branch, so all
        // four bytes stay 0xFF.
        byte[] byteOsVer = {(byte)255,(byte)255,(byte)255,(byte)255};//SETTO ARBITRARIAMENTE, IN CASO DI MANCATA CONVERSIONE VISUALIZZO GREZZO
                                
        try
        {
            
            if(4 == numbers.length)
            {
                // Byte.parseByte only accepts -128 to 127 in decimal. A larger or non-numeric part
                // throws NumberFormatException, which is silently ignored, and bytes already
                // written keep their values.
                byteOsVer[0] =(byte)(Byte.parseByte(numbers[0], 10) & 0xFF);
                byteOsVer[1] =(byte)(Byte.parseByte(numbers[1], 10) & 0xFF);
                byteOsVer[2] =(byte)(Byte.parseByte(numbers[2], 10) & 0xFF);
                byteOsVer[3] =(byte)(Byte.parseByte(numbers[3], 10) & 0xFF);
            }
            else
            {
                if(3 == numbers.length)
                {
                    byteOsVer[1] =(byte)(Byte.parseByte(numbers[0], 10) & 0xFF);
                    byteOsVer[2] =(byte)(Byte.parseByte(numbers[1], 10) & 0xFF);
                    byteOsVer[3] =(byte)(Byte.parseByte(numbers[2], 10) & 0xFF);
                }
                else
                {
                    if(2 == numbers.length)
                    {
                        byteOsVer[2] =(byte)(Byte.parseByte(numbers[0], 10) & 0xFF);
                        byteOsVer[3] =(byte)(Byte.parseByte(numbers[1], 10)& 0xFF);                        
                    }
                    else
                    {
                        if(1 == numbers.length)
                        {
                            byteOsVer[3] =(byte)(Byte.parseByte(numbers[0], 10)& 0xFF);                            
                        }
                    }
                }
            }                                                                                           
        }
        catch(NumberFormatException ex)
        {
            
        }
        
        // Always four bytes, whichever branch ran, so the payload offsets after this stay fixed.
        payload.add(byteOsVer[0]);   
        payload.add(byteOsVer[1]);   
        payload.add(byteOsVer[2]);   
        payload.add(byteOsVer[3]);
                              
        //VERSIONE APP :2 BYTE
        Integer i =0;
        // i starts at 0, so the OR just copies the version code into i.
        i |= AppManager.getInstance().getAppVersionCode();//VERSION CODE
        // High byte of the low 16 bits: version code 300 (0x012C) gives 0x01 here and 0x2C below.
        // Bits above 16 are dropped.
        byte byte_temp = (byte)((i >> 8) & 0xFF); 
        payload.add(byte_temp);
        // The low byte is taken from a fresh call to getAppVersionCode, not from i.
        byte_temp = (byte)(AppManager.getInstance().getAppVersionCode() & 0xFF);
        payload.add(byte_temp);
        
        //TYPE APP
        byte_temp = (byte)(1);//ANDROID
        // 1 marks the sender as the Android app.
        payload.add(byte_temp);                       
    }
    
       
    /** AGGIORNAMENTO DATI DI CPAD **/
    /**
     * @throws IOException eccezione generica di connessione.
     */
    public void getBasicInfo()throws IOException{}
    
    /***********************************************************************************************************************************
     *                                                                                                                                 *
     *                                                                                                                                 *
     *                                                      GENERAL DISCOVERY OPERATION                                                *
     *                                                                                                                                 *
     *                                                                                                                                 *
     ***********************************************************************************************************************************/
    /**
     * @param ssid ssid della rete dell'U.I.
     * @param filterBySsid filtro per ssid
     * @throws IOException eccezione generica di connessione.
     */
    public void startDiscovery(String ssid, boolean filterBySsid) throws IOException{}
    
    
    
    /***********************************************************************************************************************************
     *                                                                                                                                 *
     *                                                                                                                                 *
     *                                                                PIN CHECK OPERATION                                              *
     *                                                                                                                                 *
     *                                                                                                                                 *
     ***********************************************************************************************************************************/
    /**
     * @throws IOException eccezione generica di connessione.
     */
    public void checkCPadPin(boolean isUserPasswordCheck) throws IOException{}
    
    
    /**
     * Replaces the CPad snapshot taken in the constructor.
     */
    public void setNewCpad(CPad c)
    {
        this.cpad = c;
    }
    
}
