/*
 * Shows the home screen for the currently selected CDOM: the app version, the CDOM name, the user
 * name and a set of image buttons that each open a feature screen through the AppManager
 * singleton. onCreate turns on the options menu and clears AppManager's isShowingFoundCDom flag.
 * onCreateView inflates the layout, fills the labels and routes every button to this fragment's
 * onClick. The humidity section is made visible only for firmware that supports it. Each onResume
 * resets closingDiscoveryGUI and sets the action bar title and icon, and the menu offers the CPad
 * list.
 */
package it.dornelor.cdom.c_pad_views.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.command_manager.OperationManager;
import it.dornelor.cdom.general_device.CPad;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private TextView txtUserName;
    private ImageView imgUserRole;
    private OperationManager operationManager;
    private LinearLayout layoutHumidity;
    /**
     * The singleton is captured when the fragment is constructed, and onClick and
     * onOptionsItemSelected navigate through this reference.
     */
    private AppManager appManager = AppManager.getInstance();

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public HomeFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        appManager.isShowingFoundCDom = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home, container,false);
        LinearLayout layoutSettings;
        LinearLayout layoutTapparelle;
        TextView txtAppVersion;
        TextView txtCdomName;

        ImageButton imgBtnTermoRegulation = (ImageButton) root.findViewById(R.id.imgBtnTermoregulation);
        ImageButton imgBtnWaterUses = (ImageButton) root.findViewById(R.id.imgBtnWaterUses);
        ImageButton imgBtnSettings = (ImageButton) root.findViewById(R.id.imgBtnSettings);
        ImageButton imgBtnHeatUse = (ImageButton) root.findViewById(R.id.imgBtnHeatUse);
        ImageButton imgBtnHumidity= (ImageButton) root.findViewById(R.id.imgBtnHumidity);
        ImageButton imgBtnTapparelle = (ImageButton) root.findViewById(R.id.imgBtnTapparelle);

        layoutSettings = (LinearLayout) root.findViewById(R.id.layoutSettings);
        layoutTapparelle = (LinearLayout) root.findViewById(R.id.layoutTapparelle);
        layoutHumidity = (LinearLayout) root.findViewById(R.id.layoutHumidity);

        imgUserRole = (ImageView)root.findViewById(R.id.imgUserRole);
        txtUserName = (TextView)root.findViewById(R.id.txtUserName);
        txtAppVersion = (TextView)root.findViewById(R.id.txtAppVersion);
        txtCdomName = (TextView)root.findViewById(R.id.txtCdomName);
        // The label is the localized version string, one space, then AppManager's version name.
        txtAppVersion.setText(getString(R.string.version) + " " + appManager.getAppVersionName());
        // Assumes a current CDOM is already selected; getCurrentCDom() is dereferenced with no
        // null check.
        txtCdomName.setText("CDOM " + appManager.getCurrentCDom().getName() );

        // All six buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        imgBtnTermoRegulation.setOnClickListener(this);
        imgBtnWaterUses.setOnClickListener(this);
        imgBtnSettings.setOnClickListener(this);
        imgBtnHeatUse.setOnClickListener(this);
        imgBtnHumidity.setOnClickListener(this);
        imgBtnTapparelle.setOnClickListener(this);


        /********** VISUALIZZAZIONE IGROMETRO ***********/
        if(AppManager.getInstance().HashOfCdomsFwVersion.containsKey(AppManager.getInstance().getCurrentCDom().getSerialNumber()) && AppManager.getInstance().HashOfCdomsFwVersion.get(AppManager.getInstance().getCurrentCDom().getSerialNumber()) >= CPad.CDOM_FW_FUNCTION_HUMIDITY_SUPPORTING) {
            // Reached only when the firmware map has an entry for the current CDOM's serial number
            // and that value is at least CPad.CDOM_FW_FUNCTION_HUMIDITY_SUPPORTING. containsKey is
            // tested first so the comparison never runs on a missing entry. Otherwise the humidity
            // section keeps the visibility set in the layout.
            layoutHumidity = (LinearLayout) root.findViewById(R.id.layoutHumidity);
            layoutHumidity.setVisibility(View.VISIBLE);

            imgBtnHumidity = (ImageButton) root.findViewById(R.id.imgBtnHumidity);
            imgBtnHumidity.setOnClickListener(this);
        }

        // The stored user name is read from shared preferences as a String and shown after a
        // leading space.
        txtUserName.setText(" " + (String) AppManager.getSharedPreferences("Username", AppManager.SharedValueType.STRING_TYPE));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the home screen clears this flag each time the fragment becomes visible.
        AppManager.getInstance().closingDiscoveryGUI = false;
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.home));
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setIcon(R.drawable.fiamma_on);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The home items are inflated only when the menu shows no visible items, so a menu that
        // already holds items is not filled a second time.
        if(!menu.hasVisibleItems()) {
            inflater.inflate(R.menu.home_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // manage CPad item was selected
            case R.id.btnManageCpad:

                //Stoppo la ricerca automatica di aggiornamento cdom.
                appManager.generalOperationManager.stopAutoGeneralWellcomeTimeHandler();
                // Returning true consumes the tap; the auto welcome timer is stopped first so it
                // does not run while the CPad list is open.
                appManager.openListCPad(AppManager.FragmentTransactionType.ADD, true,false);

                return true;

        }
        // Returning false for unknown items lets the activity or other fragments handle them.
        return false;
    }

    /**** Gestione clik dei bottoni dell'home ****/

    @Override
    public void onClick(View v) {

        // Each known button id maps to one AppManager opener; any other id falls through to
        // default and does nothing.
        switch(v.getId()) {
            case R.id.imgBtnTermoregulation:
                appManager.openThermoregulation();
                break;

            case R.id.imgBtnWaterUses:
                appManager.openWaterUses();
                break;

            case R.id.imgBtnHeatUse:
                appManager.openHeatUses();
                break;

            case R.id.imgBtnHumidity:
                appManager.openHumidity();
                break;

            case R.id.imgBtnTapparelle:
                appManager.openTapparelle();
                break;

            case R.id.imgBtnSettings:
                appManager.openSettings(AppManager.FragmentTransactionType.ADD);
                break;

            default:
                break;
        }

    }
}
