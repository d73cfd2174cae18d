/*
 * Lists the user's active CPads and lets the user switch to one, rename it, delete it, or open
 * discovery to add another. onCreate puts AppManager into a waiting state and registers this
 * fragment with a LoginRepository. updateView, called from onCreateView and from OnUpdateCdoms,
 * rebuilds the adapter from AppManager.getAllActiveCdoms and ends that wait. Rename and delete
 * first save the changed CPad through AppManager.updateCdom, then log in again with the stored
 * credentials and rebuild the list on an OK response; each of those listener callbacks ends the
 * wait. Choosing a device either sends it through the adding flow for a pin check or makes it the
 * default and returns home.
 */
package it.dornelor.cdom.c_pad_views.discovery.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.discovery.model.DiscoveryManager;
import it.dornelor.cdom.c_pad_views.login.model.LoginRepository;
import it.dornelor.cdom.c_pad_views.login.model.LoginResponse;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class FragmentCPadPairedList extends Fragment implements View.OnClickListener,
        AdapterCPadPairedList.OnAdapterCPadPairedListClickListener, LoginRepository.OnLoginRepositoryListener {
    private RecyclerView cpadList;
    /**
     * Used only to set the chosen CPad as default in onIntemClick.
     */
    private DiscoveryManager discoveryModel;
    private ProgressBar progressBar;
    /**
     * Kept but disabled in onCreateView, so the list refreshes only through updateView.
     */
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Started here and ended by the updateView call that onCreateView makes.
        AppManager.getInstance().waitOperationCompletion();
        // The repository object is not kept. Only its callback to this fragment matters, and among
        // those only OnUpdateCdoms acts.
        new LoginRepository(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cpad_paired_list, container, false);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        cpadList = (RecyclerView) rootView.findViewById(R.id.cpadList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        Button btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        cpadList.setLayoutManager(llm);
        updateView();
        discoveryModel = new DiscoveryManager(getActivity());

        swipeRefresh.setEnabled(false);

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The home menu is inflated only when no items are visible, so a menu already shown is not
        // added a second time. The manage item is hidden because this screen already manages
        // devices.
        if (!menu.hasVisibleItems()) {
            inflater.inflate(R.menu.home_menu, menu);
            menu.findItem(R.id.btnManageCpad).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void updateView() {
        String message = "Showing associated CDOM";
        AppManager.getInstance().setLogParam("GENERAL OPERATION", message, 4);

        List<CPad> allRegisteredCdoms = AppManager.getInstance().getAllActiveCdoms();

        // An empty device list also marks the app as not connected to the server.
        if(allRegisteredCdoms.size() == 0) {
            AppManager.setAppServerConnectionStatus(false);
        }

        // A new adapter is built on every call, with this fragment receiving rename, delete and
        // item clicks.
        AdapterCPadPairedList adapter = new AdapterCPadPairedList(allRegisteredCdoms, getActivity());
        adapter.setListener(this);
        cpadList.setAdapter(adapter);
        // Ends the wait begun in onCreate or before a login in the rename and delete handlers.
        AppManager.getInstance().endWaitOperationCompletion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                // Discovery is not offered over the server connection. The dialog asks to switch:
                // Yes clears the server status and then opens discovery, and No just closes the
                // dialog.
                if (AppManager.isAppConnectedToServer()) {
                    String title = getResources().getString(R.string.attention);
                    String message = getResources().getString(R.string.not_available_on_remote) + ".\n" + getResources().getString(R.string.question_switch);
                    String yesBtnText = getResources().getString(R.string.yes);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(title);
                    builder.setPositiveButton(yesBtnText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppManager.setAppServerConnectionStatus(false);
                            AppManager.getInstance().openCPadDiscovery(AppManager.FragmentTransactionType.ADD);
                        }
                    });
                    // Not cancelable, so the user must press Yes or No.
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    AppManager.getInstance().openCPadDiscovery(AppManager.FragmentTransactionType.ADD);
                }
                break;
        }
    }

    @Override
    public void onModifyCpadAliasClick(CPad cpad) {
        String message = " MODIFY ALIAS CDOM  " + cpad.getName() + " - With SN = " + cpad.getSerialNumber() + " FROM APP BY USER!";
        AppManager.getInstance().setLogParam("GENERAL OPERATION", message, 5);

        // The edit date is stamped before updateCdom so that the saved record carries it.
        cpad.setNameEditDate(Utils.getToday());
        AppManager.getInstance().updateCdom(cpad);

        try {
            // On OK the list is rebuilt on the UI thread, and only if the fragment still has an
            // activity, since it may have been detached by the time the response arrives.
            LoginRepository repository = new LoginRepository(new LoginRepository.OnLoginRepositoryListener() {
                @Override
                public void onLoginRepositoryResponseOk(LoginResponse response) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            updateView();
                        });
                    }
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void onLoginRepositoryResponseKo(LoginResponse response) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void onLoginRepositoryUserNotEnabled(LoginResponse response) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void onLoginRepositoryConnectionError(Integer responseCode) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void OnUpdateCdoms() {

                }
            });

            String username = (String) AppManager.getSharedPreferences("Username", AppManager.SharedValueType.STRING_TYPE);
            String password = (String) AppManager.getSharedPreferences("Password", AppManager.SharedValueType.STRING_TYPE);
            // The wait begins just before the login, and each listener path above ends it.
            AppManager.getInstance().waitOperationCompletion();
            repository.performLogin(username, password);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteCpadClick(CPad cpad) {
        // The device is flagged as removed rather than dropped. The discovery screen ignores
        // removed entries in its duplicate check, so the device can be found and added again.
        cpad.setRemoved(true);
        String message = " REMOVED CDOM  " + cpad.getName() + " - With SN = " + cpad.getSerialNumber() + " FROM APP BY USER!";
        AppManager.getInstance().setLogParam("GENERAL OPERATION", message, 5);

        // The removal date is stamped before updateCdom so that the saved record carries it.
        cpad.setRemovedDate(Utils.getToday());
        AppManager.getInstance().updateCdom(cpad);

        try {
            // Same refresh sequence as the rename handler: re-login, then rebuild the list on an
            // OK response.
            LoginRepository repository = new LoginRepository(new LoginRepository.OnLoginRepositoryListener() {
                @Override
                public void onLoginRepositoryResponseOk(LoginResponse response) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            updateView();
                        });
                    }
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void onLoginRepositoryResponseKo(LoginResponse response) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void onLoginRepositoryUserNotEnabled(LoginResponse response) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void onLoginRepositoryConnectionError(Integer responseCode) {
                    AppManager.getInstance().endWaitOperationCompletion();
                }

                @Override
                public void OnUpdateCdoms() {

                }
            });

            String username = (String) AppManager.getSharedPreferences("Username", AppManager.SharedValueType.STRING_TYPE);
            String password = (String) AppManager.getSharedPreferences("Password", AppManager.SharedValueType.STRING_TYPE);
            AppManager.getInstance().waitOperationCompletion();
            repository.performLogin(username, password);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIntemClick(CPad cpad) {
        // Expects a current CPad to be set, because its name and serial number are read for the
        // log.
        CPad actualCPad = AppManager.getInstance().getCurrentCDom();
        String message = " Changing CDOM from " + actualCPad.getName() +
                " - With SN = " + actualCPad.getSerialNumber() + " - To CDOM " + cpad.getName() +
                " - With SN = " + cpad.getSerialNumber();
        AppManager.getInstance().setLogParam("GENERAL OPERATION", message, 4);

        // A pin of zero or less means no pin is stored. Example: pin 0 opens the adding screen
        // with ADD so the pin can be checked.
        if (cpad.getPinCode() <= 0) {
            message = " CDOM " + cpad.getName() + " - With SN = " + cpad.getSerialNumber() + "- Need pin check!";
            AppManager.getInstance().setLogParam("GENERAL OPERATION", message, 5);
            AppManager.getInstance().openCPadAdding(cpad, AppManager.FragmentTransactionType.ADD);
        } else {
            // Devices whose pin the user changed must be rechecked. The flag is set on the CPad
            // and the adding screen replaces the current one.
            if(AppManager.getInstance().ListOfCDomsNeedToCheckPin.contains(cpad.getSerialNumber())) {
                cpad.setNeedToResetPin(true);
                message = " CDOM " + cpad.getName() + " - With SN = " + cpad.getSerialNumber() + "- Need pin check after it been changend by User!";
                AppManager.getInstance().setLogParam("GENERAL OPERATION", message, 5);
                AppManager.getInstance().openCPadAdding(cpad, AppManager.FragmentTransactionType.REPLACE);
            } else {
                // Otherwise the device becomes the default. closingDiscoveryGUI stops the next
                // discovery screen from starting a search, and the fragment stack count is reset
                // to 1 after going home.
                discoveryModel.setDefaultCpad(cpad);
                AppManager.getInstance().closingDiscoveryGUI = true;
                AppManager.getInstance().openHomeFromDiscovery();
                AppManager.getInstance().fragmentStackCount = 1;
            }
        }
    }

    /**
     * The login callbacks registered in onCreate do nothing here; only the device update callback
     * below is used.
     */
    @Override
    public void onLoginRepositoryResponseOk(LoginResponse response) {

    }

    @Override
    public void onLoginRepositoryResponseKo(LoginResponse response) {

    }

    @Override
    public void onLoginRepositoryUserNotEnabled(LoginResponse response) {

    }

    @Override
    public void onLoginRepositoryConnectionError(Integer responseCode) {

    }

    @Override
    public void OnUpdateCdoms() {
        // Rebuilds the list from AppManager and ends any pending wait.
        updateView();
    }
}
