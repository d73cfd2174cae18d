/*
 * Serves as the model behind the water-meter views. The constructor builds a local command manager
 * and a server command manager, and registers this object as the response listener of both. It
 * also offers helpers: length checks for meter serial numbers and custom encryption keys, a lookup
 * for a meter by serial number and manufacturer in the current container, and a mapping from a
 * category index to its drawable.
 */
package it.dornelor.cdom.c_pad_views.h2ouses.model;

import android.content.Context;

import it.dornelor.cdom.R;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OCategories;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeter;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMeterUse;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OMetersContainer;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.MeterAlarmContainer;
import it.dornelor.cdom.command_manager.H2OMetersCommandManager;
import it.dornelor.cdom.command_manager.H2OMetersInterface;
import it.dornelor.cdom.command_manager.RecivedPacketResponse;
import it.dornelor.cdom.command_manager_server.H2OMetersCommandManagerServer;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.enumerator.ManufacturerID;
import it.dornelor.cdom.tools.enumerator.OperationCode;
import it.dornelor.cdom.tools.enumerator.PinCheckState;
import it.dornelor.cdom.tools.enumerator.RecivedPacketError;

import java.io.IOException;
import java.util.ArrayList;

public class H2OUsesModel implements H2OMetersInterface,
        H2OMetersCommandManager.OnMeterOperationResponseListener,
        H2OMetersCommandManagerServer.OnMeterOperationResponseListener {


    public static final int ALIAS_LENGHT = 22;
    /**
     * Exact length, not a maximum, that isValidCustomEncryptionKeyLenght requires of a custom key.
     */
    public static final int CUSTOM_ENCRYPTION_KEY_LENGHT = 32;
    public static final int MAX_H20_METERS_AVAILABLE = 6;
    /**
     * Upper bound on serial-number text length checked by isValidMeterSerialNumber.
     */
    public static final int METER_SN_MAX_LENGHT = 8;
    private final int ENCRYPTION_PAYLOAD_LENGHT = 16;

    /**
     * Holds the meter most recently built by createH2OMeter.
     */
    private H2OMeter h2oMeter;
    /**
     * Searched by h2oMeterExists, so it must reference a container before that method is called or
     * the loop throws NullPointerException.
     */
    private H2OMetersContainer container;
    private Context ctx;

    private H2OMetersCommandManager commandManager;
    private H2OMetersCommandManagerServer commandManagerServer;

    /**
     * Static, so the listener is shared by every instance: setting it through any instance
     * replaces it for all of them.
     */
    private static OnH2OUsesModelResponseListener listener;

    public void setOnH2OUsesModelResponseListener(OnH2OUsesModelResponseListener listener){

        this.listener = listener;

    }
    public OnH2OUsesModelResponseListener getListener() {return listener;}

    public interface OnH2OUsesModelResponseListener {


    }

    /**
     * Both managers get the same context and this object as listener, so responses from the local
     * path and the server path all arrive in the callbacks below.
     */
    public H2OUsesModel(Context context){

        this.ctx = context;
        this.commandManager = new H2OMetersCommandManager(ctx);
        this.commandManager.setOnMeterOperationResponseListener(this);

        this.commandManagerServer = new H2OMetersCommandManagerServer(ctx);
        this.commandManagerServer.setOnMeterOperationResponseListener(this);

    }

    @Override
    public H2OMeter createH2OMeter(H2OCategories cat, int serialNumber, String alias, ManufacturerID manufacturerId, String customEncryptionKey, String encryptionMode) {

        // The built meter is kept in the h2oMeter field and replaces any earlier one.
        h2oMeter = new H2OMeter(-1, cat, serialNumber, alias, manufacturerId, customEncryptionKey, encryptionMode);

        return null;
    }

    @Override
    public void getMeters() throws IOException {

    }

    @Override
    public void onServerResponseWithHistoricalData(String response) {

    }

    @Override
    public void onMeterUsesListRetrived(ArrayList<H2OMeterUse> list) {

    }

    @Override
    public void onMeterListRetrived(H2OMetersContainer container) {

    }

    @Override
    public void onMeterAddedResponse() {

    }

    @Override
    public void onMeterEditedResponse() {

    }

    @Override
    public void onMeterRemoved() {

    }

    @Override
    public void onMeterOperationErrorResponse(RecivedPacketError error, OperationCode opCode) {

    }

    @Override
    public void onPinCheckResponse(PinCheckState state) {

    }

    @Override
    public void onServerRequestFailure(RecivedPacketError error, OperationCode opCode) {

    }

    @Override
    public void onOperationErrorResponse(RecivedPacketError error, OperationCode opCode) {

    }

    @Override
    public void onGeneralGetPassworResponse(RecivedPacketResponse response, OperationCode opCode) {

    }

    @Override
    public void onGetInfo485PowerBar(RecivedPacketResponse response, OperationCode opCode) {

    }

    @Override
    public void onGetThermoParms(RecivedPacketResponse response, OperationCode opCode) {

    }

    @Override
    public void onMetersGetAlarms(MeterAlarmContainer container) {

    }

    @Override
    public void removeMetersAlarms() throws IOException {

    }

    @Override
    public void setNewDevice(H2OMeter h2oMeter) throws IOException {

    }

    @Override
    public void editMeter(H2OMeter selectedMeter, H2OMeter editedMeter) throws IOException {

    }

    @Override
    public void onGeneralDiscoveryEnd() {

    }

    @Override
    public void onGeneralDiscoveryResponse(CPad pad, boolean isUnknownCpad) {

    }

    @Override
    public void noNetworkConnection() {

    }

    @Override
    public void onGeneralWelcomeResponse() {

    }

    @Override
    public void onWMBUSTestStarted() {

    }

    @Override
    public void onWMBUSTestEnd() {

    }

    @Override
    public void removeDevice(H2OMeter meter) throws IOException {

    }

    @Override
    public void replaceMeter(H2OMeter oldMeter, H2OMeter newMeter) throws IOException {

    }

    @Override
    public void getMetersAlarms() throws IOException {

    }

    @Override
    public void getMetersUses(int[] meters) throws IOException {

    }


    /**
     * Treats catID as an ordinal index into H2OCategories.values(). For example, catID 0 selects
     * the first declared constant. An index outside the array, including a negative byte, throws
     * ArrayIndexOutOfBoundsException. A constant not handled by the four cases leaves the result
     * at -1.
     */
    public static int getCategoryImage(Context ctx, byte catID){

        int retVal = -1;

        H2OCategories[] cats = H2OCategories.values();
        switch (cats[catID]){
            case HOT_WATER:
                String hotwater_title = ctx.getResources().getString(R.string.hot_water);
                retVal = R.drawable.acqua_calda_new;

                break;
            case COLD_WATER:
                String coldwater_title = ctx.getResources().getString(R.string.cold_water);
                retVal = R.drawable.acqua_fredda_new;
                break;
            case RAIN_WATER:
                String rainwater_title = ctx.getResources().getString(R.string.rain_water);
                retVal = R.drawable.acqua_ricircolo;
                break;
            case OTHER:
                String other_title = ctx.getResources().getString(R.string.other);
                retVal = R.drawable.acqua_altro_new;
                break;
        }

        return  retVal;
    }
    /**
     * Only the upper length is checked, so an empty string passes. For example, "12345678" (8
     * chars) is valid and "123456789" (9 chars) is not. A null argument throws
     * NullPointerException.
     */
    public boolean isValidMeterSerialNumber(String sn){

        if(sn.length() > METER_SN_MAX_LENGHT){

            return false;
        }

        return true;
    }

    /**
     * Scans linearly and stops at the first match. Serial number and manufacturer must both match,
     * so the same serial under a different manufacturer is reported as not existing.
     */
    public boolean h2oMeterExists(int sn, ManufacturerID manuFacturerID){

        for(H2OMeter ms : container.getH2OMeters()){

            if((ms.getSerialNumber() == sn) && ms.getManufacturerId() == manuFacturerID){

                return true;
            }
        }

        return false;
    }

    /**
     * Only the length is checked, not the characters. For example, a 32-character string passes,
     * while 31 or 33 characters fail. A null argument throws NullPointerException.
     */
    public boolean isValidCustomEncryptionKeyLenght(String textPassWord){

        return (textPassWord.length() == (CUSTOM_ENCRYPTION_KEY_LENGHT));
    }


}
