/*
 * Shows and edits the humidity settings of one hygrometer zone: which other zones it drives, a
 * humidity setpoint (urS2) and two hysteresis values (hyS2, hyS1). The host must call
 * SetInfoZones, and setThermoManager before the Transfer button is pressed; onCreateView reads the
 * chosen zone at once and fails if SetInfoZones was not called. onCreateView loads the three
 * values from the zone's params, shows them on the seekbars and builds one checkbox row per zone;
 * checkbox and seekbar callbacks then write back into the zone params and the local fields. The
 * Transfer menu item runs sendRequest, which builds zonesLevels from every zone and passes it with
 * t3 to ThermoManager.setZonesParams. This fragment is the manager's response listener, and
 * onThermoGenericSetResponse closes it.
 */
package it.dornelor.cdom.c_pad_views.humidity.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.humidity.model.CheckBoxThreeStates;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneParams;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.Thermometer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.DeviceType;
import it.dornelor.cdom.tools.enumerator.RtxApplication;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Registers itself as the listener for the thermo manager, the zone checkboxes and the three
 * seekbars, so all user input and manager replies come back into this one instance.
 */
public class FragmentHumidityZoneSettings  extends Fragment implements ThermoManager.OnThermoManagerResponseListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, DiscreteSeekBar.OnProgressChangeListener {

    private TextView txtCurrentHygrometer;
    private TextView textZone1Name,textZone2Name,textZone3Name,textZone4Name,textZone5Name,textZone6Name,textZone7Name,textZone8Name;
    private CheckBoxThreeStates chkZone1,chkZone2,chkZone3,chkZone4,chkZone5,chkZone6,chkZone7,chkZone8;
    private ConstraintLayout ctrlyt_zone1,ctrlyt_zone2,ctrlyt_zone3,ctrlyt_zone4,ctrlyt_zone5,ctrlyt_zone6,ctrlyt_zone7,ctrlyt_zone8;
    private ThermoZone currentHygrometerZone;
    private Thermometer currentHygrometer;
    private ThermoManager manager;
    private List<ThermoZone> zones;
    private ProgressBar progress;
    private CoordinatorLayout coordinatorLayout = null;
    /**
     * Defaults to ADD; sendRequest shows its extra message for every value except EDIT.
     */
    private DeviceOperation deviceOperation = DeviceOperation.ADD;
    private RtxApplication idFunction;
    View v = null;
    private int urS2;
    private DiscreteSeekBar seekUrS2;
    private int hyS2;
    private DiscreteSeekBar seekHyS2;
    private int hyS1;
    private DiscreteSeekBar seekHyS1;
    TextView textMinSeekUrS2,textMaxSeekUrS2, txtUrS2, txtHyS2, txtHyS1;
    TextView txtAboutHysteresys;



    public void setIdFunction(RtxApplication idFunction){
        this.idFunction = idFunction;
    }

    float t3;
    private List<ThermoZoneParams> zonesLevels = null; //utilizzato per successiva richiesta di scrittura
    /**
     * indexCurrentZone is a position in zones, not a zone id; a bad index throws from zones.get.
     * The zone found there becomes the reference zone for every checkbox and for SetValueToSend.
     */
    public void SetInfoZones(List<ThermoZone> zones, int indexCurrentZone,float t3){
        this.zones = zones;          //elenco zone disponibili
        this.currentHygrometerZone = zones.get(indexCurrentZone); //zona collegata all'igrometro
        this.currentHygrometer = currentHygrometerZone.getTemperatureDevice();
        this.t3 = t3;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_humidity_zone_settings, container, false);
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);
        ctrlyt_zone1 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone1);
        ctrlyt_zone2 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone2);
        ctrlyt_zone3 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone3);
        ctrlyt_zone4 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone4);
        ctrlyt_zone5 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone5);
        ctrlyt_zone6 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone6);
        ctrlyt_zone7 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone7);
        ctrlyt_zone8 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone8);
        lytFullSettings = (LinearLayout) v.findViewById(R.id.lytFullSettings);
        // Only a HYGROMETER device shows the full settings block; INVISIBLE still reserves its
        // space in the layout.
        if (currentHygrometer.getDeviceType() == DeviceType.HYGROMETER){
            lytFullSettings.setVisibility(View.VISIBLE);
        }
        else {
            lytFullSettings.setVisibility(View.INVISIBLE);
        }
        progress = v.findViewById(R.id.progressBar);
        progress.bringToFront();
        //GESTIONE SEEKBAR
        txtUrS2 = (TextView)  v.findViewById(R.id.txtUrS2);
        txtHyS2 = (TextView)  v.findViewById(R.id.txtHyS2);
        txtHyS1 = (TextView)  v.findViewById(R.id.txtHyS1);
        textMinSeekUrS2 = (TextView)  v.findViewById(R.id.textMinSeekUrS2);
        // The min/max labels are fixed text and are not read from the humidity constants used for
        // the seekbar range below.
        textMinSeekUrS2.setText("40%");
        textMaxSeekUrS2 = (TextView)  v.findViewById(R.id.textMaxSeekUrS2);
        textMaxSeekUrS2.setText("80%");
        txtAboutHysteresys = (TextView) v.findViewById(R.id.txtAboutHysteresys);
        txtAboutHysteresys.setText(AppManager.getInstance().getResources().getText(R.string.about_humidity_hysteresis));
        txtCurrentHygrometer = v.findViewById((R.id.txtCurrentHygrometer));

        seekUrS2 = (DiscreteSeekBar) v.findViewById(R.id.seekUrS2);
        // The setpoint bar spans ThermoManager's humidity limits, while both hysteresis bars run
        // from 1 to 5.
        seekUrS2.setMin(ThermoManager.MIN_HUMIDITY_VALUE);
        seekUrS2.setMax(ThermoManager.MAX_HUMIDITY_VALUE);
        seekHyS2 = (DiscreteSeekBar) v.findViewById(R.id.seekHyS2);
        seekHyS2.setMin(1);
        seekHyS2.setMax(5);
        seekHyS1 = (DiscreteSeekBar) v.findViewById(R.id.seekHyS1);
        seekHyS1.setMin(1);
        seekHyS1.setMax(5);







        // The locals must be loaded before SetGUI, which writes them into the text views and
        // seekbars and builds the zone rows.
        InitLocalValueFromCurrentHygrometerZone();
        SetGUI();


        // Listeners are attached only after SetGUI, so its initial setProgress calls do not reach
        // onProgressChanged.
        seekUrS2.setOnProgressChangeListener(this);
        seekHyS2.setOnProgressChangeListener(this);
        seekHyS1.setOnProgressChangeListener(this);


        // Asks the activity to rebuild its menu so onPrepareOptionsMenu runs again and shows the
        // Transfer button for this fragment.
        getActivity().invalidateOptionsMenu();

        // Shows the zone as "Zona <id>: <name>", for example "Zona 2: Bagno".
        txtCurrentHygrometer.setText("Zona " + currentHygrometerZone.getZoneId() + ": " + currentHygrometerZone.getName());

        InitZoneLevels();
        return v;
    }

    /**
     * Starts the list with a ThermoZoneParams built with 0 at index 0, ahead of the per-zone
     * entries added by SetValueToSend; every call discards the previous list.
     */
    private void InitZoneLevels(){
        zonesLevels = new ArrayList<ThermoZoneParams>();
        ThermoZoneParams zoneParams = new ThermoZoneParams(0);
        zonesLevels.add(0,zoneParams);
    }

    /**
     * Chooses the checkbox state from the zone's registered hygrometer zone id. Id <= 0 means
     * unchecked. The hygrometer zone itself is CHECKED_HYGRO and locked. A zone owned by another
     * hygrometer is CHECKED_OTHER and locked. A zone already owned by this one is CHECKED_THERMO
     * and stays editable. Example: with the current zone 1, a zone registered to 3 is locked as
     * CHECKED_OTHER, and one registered to 1 can be cleared.
     */
    private void SetItemThermoZone(ThermoZone zone, TextView tx, CheckBoxThreeStates chk, ConstraintLayout ctrlyt){
        tx.setText(zone.getName());
        ctrlyt.setVisibility(View.VISIBLE);
        boolean chk_checked = false;
        boolean chk_thermo = false;
        boolean chk_other = false;
        //se è 0 non è impostato in nessuna
        if (zone.getFunctionsParams().getIdZoneHygrometerRegistered() <= 0){
            chk.setState(CheckBoxThreeStates.CHECK_TYPE.UNCHECKED);
        }
        //se id zona corrisponde a zona attualmente in analisi attivo check verde
        else if (zone.getZoneId() == currentHygrometerZone.getZoneId()){
            chk.setState(CheckBoxThreeStates.CHECK_TYPE.CHECKED_HYGRO);
            chk_checked = true;
            chk_thermo = true;
        }
        //se la zona è associata ad un altro igrometro
        else if (zone.getFunctionsParams().getIdZoneHygrometerRegistered() != currentHygrometerZone.getZoneId() ){
            chk.setState(CheckBoxThreeStates.CHECK_TYPE.CHECKED_OTHER);
            chk_checked = true;
            chk_other = true;
        }
        else {
            chk.setState(CheckBoxThreeStates.CHECK_TYPE.CHECKED_THERMO);
            chk_checked = true;
        }
        chk.setChecked(chk_checked);
        chk.setEnabled(!chk_thermo && !chk_other);
        // The listener is set after setChecked, so loading the initial state does not run
        // onCheckedChanged and rewrite the zone's registration.
        chk.setOnCheckedChangeListener(this);
    }



    /**
     * Binds the row for each zone id from 1 to 8; any other id hits the default case and gets no
     * row.
     */
    private void     SetLytZones(){
        for (ThermoZone p : zones){
            switch (p.getZoneId()){
                case 1:
                    textZone1Name = (TextView) v.findViewById(R.id.textZone1Name);
                    chkZone1 = (CheckBoxThreeStates) v.findViewById(R.id.chkZone1);
                    ctrlyt_zone1 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone1);
                    SetItemThermoZone(p,textZone1Name,chkZone1,ctrlyt_zone1);
                    break;
                case 2:
                    textZone2Name = (TextView) v.findViewById(R.id.textZone2Name);
                    chkZone2 = (CheckBoxThreeStates) v.findViewById(R.id.chkZone2);
                    ctrlyt_zone2 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone2);
                    SetItemThermoZone(p,textZone2Name,chkZone2,ctrlyt_zone2);
                    break;
                case 3:
                    textZone3Name = (TextView) v.findViewById(R.id.textZone3Name);
                    chkZone3 = (CheckBoxThreeStates) v.findViewById(R.id.chkZone3);
                    ctrlyt_zone3 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone3);
                    SetItemThermoZone(p,textZone3Name,chkZone3,ctrlyt_zone3);
                    break;
                case 4:
                    textZone4Name = (TextView) v.findViewById(R.id.textZone4Name);
                    chkZone4 = (CheckBoxThreeStates) v.findViewById(R.id.chkZone4);
                    ctrlyt_zone4 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone4);
                    SetItemThermoZone(p,textZone4Name,chkZone4,ctrlyt_zone4);
                    break;
                case 5:
                    textZone5Name = (TextView) v.findViewById(R.id.textZone5Name);
                    chkZone5 = (CheckBoxThreeStates) v.findViewById(R.id.chkZone5);
                    ctrlyt_zone5 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone5);
                    SetItemThermoZone(p,textZone5Name,chkZone5,ctrlyt_zone5);
                    break;
                case 6:
                    textZone6Name = (TextView) v.findViewById(R.id.textZone6Name);
                    chkZone6 = (CheckBoxThreeStates) v.findViewById(R.id.chkZone6);
                    ctrlyt_zone6 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone6);
                    SetItemThermoZone(p,textZone6Name,chkZone6,ctrlyt_zone6);
                    break;
                case 7:
                    textZone7Name = (TextView) v.findViewById(R.id.textZone7Name);
                    chkZone7 = (CheckBoxThreeStates) v.findViewById(R.id.chkZone7);
                    ctrlyt_zone7 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone7);
                    SetItemThermoZone(p,textZone7Name,chkZone7,ctrlyt_zone7);
                    break;
                case 8:
                    textZone8Name = (TextView) v.findViewById(R.id.textZone8Name);
                    chkZone8 = (CheckBoxThreeStates) v.findViewById(R.id.chkZone8);
                    ctrlyt_zone8 = (ConstraintLayout) v.findViewById(R.id.ctrlyt_zone8);
                    SetItemThermoZone(p,textZone8Name,chkZone8,ctrlyt_zone8);
                    break;
                default:

                    break;
            }
        }
    }
    LinearLayout lytFullSettings;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag is parsed as the zone id it belongs to; a tag that is not an integer
        // throws NumberFormatException.
        CheckBoxThreeStates chk = (CheckBoxThreeStates) buttonView;
        // Only CHECKED_THERMO or UNCHECKED can be set here, because SetItemThermoZone disables the
        // boxes in the other two states.
        chk.setState(isChecked ? CheckBoxThreeStates.CHECK_TYPE.CHECKED_THERMO : CheckBoxThreeStates.CHECK_TYPE.UNCHECKED);
        for (ThermoZone z: zones){
            if (z.getZoneId() == Integer.parseInt(chk.getTag().toString())){
                //se checkato prendo id termostato attuale altrimento e 0 se unchecked
                z.getFunctionsParams().setIdZoneHygrometerRegistered(isChecked ? currentHygrometerZone.getZoneId() : 0);
            }
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Tells the three bars apart by the end of their resource entry name, such as
        // "...:id/seekHyS2". Renaming an id in the layout therefore breaks this match, and the
        // value is read from the bar field rather than the value argument.
        String strId = AppManager.getInstance().getResources().getResourceName(seekBar.getId()).toString();
        if (strId.endsWith("UrS2")){
            urS2 = seekUrS2.getProgress();
            txtUrS2.setText(urS2 + " %");
        }
        else if (strId.endsWith("HyS2")){
            hyS2 = seekHyS2.getProgress();
            txtHyS2.setText(hyS2 + " %");
        }
        else if (strId.endsWith("HyS1")){
            hyS1 = seekHyS1.getProgress();
            txtHyS1.setText(hyS1+ " %");
        }
    }


    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        // Without this the fragment's options menu callbacks below are never called.
        setHasOptionsMenu(true);
    }
    public void setThermoManager(ThermoManager m){
        this.manager = m;
        // Routes the manager's responses to this fragment, including onThermoGenericSetResponse,
        // which closes it after a successful write.
        this.manager.setOnThermoManagerResponseListener(this);
    }
    public void setDeviceOperation(DeviceOperation op){
        this.deviceOperation = op;
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reuses the association menu but shows only Transfer, which starts the write.
        menu.findItem(R.id.btnSave).setVisible(false);
        menu.findItem(R.id.btnTransfer).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cpad_association_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /*Ascolto click sui menu*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btnTransfer){
            sendRequest();
        }
        // Returns true for every item, so this fragment consumes all menu clicks, not just
        // Transfer.
        return true;
    }


    /**
     * Both the text views and the seekbars take the local fields, so any change to the fields must
     * be made before this call.
     */
    private void SetGUI(){
        //Imposto la GUI con i valori locali
        txtUrS2.setText(urS2 + "%");
        txtHyS2.setText(hyS2 + "%");
        txtHyS1.setText(hyS1 + "%");
        seekUrS2.setProgress(urS2);
        seekHyS2.setProgress(hyS2);
        seekHyS1.setProgress(hyS1);
        SetLytZones();
    }

    /**
     * Rebuilds zonesLevels in zone list order after the first entry. The hygrometer zone gets
     * urS2, hyS2 and hyS1, zones registered to it get urS2 and hyS2 only, and other zones go in
     * unchanged. Example: zones 1, 2 and 3, hygrometer on 1, zone 2 registered to 1 and zone 3 to
     * 0 give four entries: the index-0 entry, zone 1 with all three values, zone 2 with two, and
     * zone 3 as is.
     */
    private void SetValueToSend(){
        InitZoneLevels();
        for (ThermoZone zone : zones){
            //Se la zona in analisi è proprio quella attualmente collegata all'igrometro
            if (zone.getZoneId() == currentHygrometerZone.getZoneId()){
                // The values are written into the object returned by getFunctionsParams, and that
                // same object is what goes into the list.
                ThermoZoneParams zoneParams = zone.getFunctionsParams();
                zoneParams.setUrS2(urS2); //setto l'umidita'
                zoneParams.setHyS2(hyS2); //setto l'hy(s2)
                zoneParams.setHyS1(hyS1); //setto l'hy(s1)
                zonesLevels.add(zoneParams);
            //se la zona in analisi è una di quelle selezionate dalla GUI la setto
            }
            else if (zone.getFunctionsParams().getIdZoneHygrometerRegistered() == currentHygrometerZone.getZoneId()){
                ThermoZoneParams zoneParams = zone.getFunctionsParams();
                zoneParams.setUrS2(urS2); //setto l'umidita'
                zoneParams.setHyS2(hyS2); //setto l'hy(s2)
                zonesLevels.add(zoneParams);
            }
            else{
                ThermoZoneParams zoneParams = zone.getFunctionsParams();
                zonesLevels.add(zoneParams);
            }
        }
    }

    private void InitLocalValueFromCurrentHygrometerZone(){
        // Only the hygrometer zone's own params seed the three values; the values of the zones it
        // drives are not read.
        ThermoZoneParams zoneParams = currentHygrometerZone.getFunctionsParams();
        hyS1 = zoneParams.getHyS1();
        urS2 = zoneParams.getUrS2();
        hyS2 = zoneParams.getHyS2();
    }

    private void sendRequest(){
        try{
            // Any exception from building or sending is caught and printed, and the fragment stays
            // open.
            SetValueToSend();
            manager.setZonesParams(zonesLevels,t3);
            // For any operation other than EDIT, the wait indicator is ended at once and an
            // attention message from the string resources is shown after the request is passed to
            // the manager.
            if ( this.deviceOperation != DeviceOperation.EDIT){
                AppManager.getInstance().endWaitOperationCompletion();
                String title = this.getResources().getString(R.string.attention);
                String strMsg = this.getResources().getString(R.string.wrong_serial_number);
                AppManager.getInstance().showMessage(title, strMsg, -1);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ends the wait indicator before going back, so the indicator does not stay up on the previous
     * screen.
     */
    private void operationEnd(){
        AppManager.getInstance().endWaitOperationCompletion();
        this.getActivity().onBackPressed();
    }

    @Override
    public void noNetworkConnection() {

    }

    @Override
    public void waitOperation() {

    }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer container) {

    }

    @Override
    public void onGetInfo485PowerBar(Object object) {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer container) {

    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD container) {

    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer container) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer container) {

    }

    @Override
    public void onGetGeneralGetPassword(Object passw) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast assumes this listener is attached only to EditText views; any other view throws
        // ClassCastException.
        EditText txtview = (EditText) v;
        if (!hasFocus) {
            txtview.getId();
        }
    }

    @Override
    public void onThermoGenericSetResponse() {
        // The wait indicator is ended before the fragment is popped off the back stack, returning
        // to the previous screen.
        AppManager.getInstance().endWaitOperationCompletion();
        this.getActivity().getSupportFragmentManager().popBackStack();

    }

    @Override
    public void onThermoManagerError(String msgError, int idError) {

    }

    @Override
    public void onServerResponseWithHistoricalData(String historyDate) {

    }


    @Override
    public void onThermoCleaningFinish() {

    }

    @Override
    public void onThermoCleaningTimeRunning(long secondsRemaining) {

    }

    @Override
    public void onThermoTemporaryModeRunning(long secondsRemaining) {

    }

    @Override
    public void onThermoTemporaryModeFinish() {

    }
    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings par) {

    }
    /**
     * The dialog cannot be cancelled with back or an outside tap, so it closes only through the
     * Yes button, whose handler does nothing more.
     */
    private void ShowInfoMessage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

        String strAttention = this.getContext().getResources().getString(R.string.attention);
        String strYes = this.getContext().getResources().getString(R.string.yes);

        builder.setTitle(strAttention);
        builder.setMessage("Attenzione! Selezionando il fuzionamento POMPA il canale 1 verrà disabilitato.")
                .setCancelable(false)
        .setPositiveButton(strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
