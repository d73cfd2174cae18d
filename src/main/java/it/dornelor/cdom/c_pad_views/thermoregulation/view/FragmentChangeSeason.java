/*
 * Lets the user switch the thermoregulation system between winter and summer, asking for
 * confirmation in a dialog before the change is sent. The host must call setCurrentSeason and
 * setThermoManager before the view is built and the buttons are used. setThermoManager puts this
 * fragment in the manager's listener slot and keeps the previous listener. On a generic set
 * response, operationEnd clears the wait indicator, gives the slot back to the previous listener,
 * closes the screen if it is showing, and then passes the response on. Errors and lost network
 * clear the wait indicator and show a message.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.tools.enumerator.SeasonName;

import java.io.IOException;

import org.json.JSONException;

public class FragmentChangeSeason extends Fragment implements ThermoManager.OnThermoManagerResponseListener{

    private CoordinatorLayout coordinatorLayoutSeason;
    private ThermoManager manager;
    /**
     * Listener that was registered on the manager before this fragment took over; operationEnd
     * restores it and forwards the set response to it.
     */
    private ThermoManager.OnThermoManagerResponseListener originalListener;

    /**
     * Season shown as active. It decides which taps are ignored and which icons are lit. It must
     * be set before onCreateView, because a switch on a null enum throws NullPointerException.
     */
    private SeasonName currentSeason;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View root = inflater.inflate(R.layout.fragment_fragment_change_season, container, false);

       coordinatorLayoutSeason = root.findViewById(R.id.coordinatorLayoutSeason);
       ImageButton btnWinter = (ImageButton)root.findViewById(R.id.btnWinter);
       ImageButton btnSummer = (ImageButton)root.findViewById(R.id.btnSummer);

       btnWinter.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               // A tap on the season that is already active does nothing; for example, with
               // currentSeason WINTER a winter tap opens no dialog.
               if(currentSeason!=SeasonName.WINTER) {
                   DialogInterface.OnClickListener onPositiveButton = new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           try {
                               // The wait indicator starts before the request is sent.
                               // operationEnd, onThermoManagerError or noNetworkConnection ends it
                               // when the manager answers.
                               AppManager.getInstance().waitOperationCompletion();
                               manager.changeSeason(SeasonName.WINTER);
                           } catch (IOException e) {
                               e.printStackTrace();
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   };
                   String title = getString(R.string.attention);
                   String messageToConf = getString(R.string.change_season_to_winter);
                   // The request runs only from the dialog's confirm button, never directly from
                   // the tap.
                   showMessage(title, messageToConf, onPositiveButton);
               }
           }
       });
       btnSummer.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Same guard as the winter button: with currentSeason SUMMER, a summer tap opens no
               // dialog.
               if(currentSeason!=SeasonName.SUMMER) {
                   DialogInterface.OnClickListener onPositiveButton = new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           try {
                               AppManager.getInstance().waitOperationCompletion();
                               manager.changeSeason(SeasonName.SUMMER);
                           } catch (IOException e) {
                               e.printStackTrace();
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   };
                   String title = getString(R.string.attention);
                   String messageToConf = getString(R.string.change_season_to_summer);
                   showMessage(title, messageToConf, onPositiveButton);
               }
           }
       });

       // Lights the active season's icon and dims the other one; any other SeasonName value leaves
       // both icons as set in the layout.
       switch (currentSeason) {
           case WINTER:
               btnWinter.setImageResource(R.drawable.inverno_on);
               btnSummer.setImageResource(R.drawable.inverno_estate_off);
               break;
           case SUMMER:
               btnWinter.setImageResource(R.drawable.inverno_estate_off);
               btnSummer.setImageResource(R.drawable.estate_on);
               break;
       }

       return root;
   }

   /**
    * The old listener must be read before this fragment replaces it; reversing the two calls would
    * store this fragment as originalListener.
    */
   public void setThermoManager(ThermoManager thermoManager) {
       originalListener = thermoManager.getListener();
       this.manager = thermoManager;
       this.manager.setOnThermoManagerResponseListener(this);
   }

    public void setCurrentSeason(SeasonName season) {
        this.currentSeason = season;
    }

    /**
     * Builds a dialog the user cannot dismiss by tapping outside or pressing back, so a button
     * must be chosen. Cancel only closes the dialog, while the confirm action sits on the neutral
     * button slot.
     */
    private void showMessage(String title, String message, final DialogInterface.OnClickListener onPositiveButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setNeutralButton(getString(R.string.confirm), onPositiveButton);
        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Restores the listener before calling it, so the previous listener receives the response with
     * the manager already pointing back at it.
     */
    private void operationEnd() {
        AppManager.getInstance().endWaitOperationCompletion();
        manager.setOnThermoManagerResponseListener(originalListener);
        // Going back only while the fragment is resumed and attached avoids calling into an
        // activity that is missing or not in the foreground.
        if (isResumed() && isAdded())
            getActivity().onBackPressed();

        originalListener.onThermoGenericSetResponse();
    }

    @Override
    public void onThermoManagerError(String message, int icon_type) {
        AppManager.getInstance().endWaitOperationCompletion();

        // An icon_type of 0 shows a long snackbar with yellow text inside this screen's
        // coordinator layout; any other value goes to the app-wide message dialog with the
        // attention title.
        if (icon_type == 0) {
            Snackbar snack = Snackbar.make(coordinatorLayoutSeason, message, Snackbar.LENGTH_LONG);
            View sbView = snack.getView();
            TextView tv = (TextView) sbView.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.YELLOW);

            snack.show();

            snack.addCallback(new Snackbar.Callback() {

                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    //handle dismiss
                }

                @Override
                public void onShown(Snackbar snackbar) {
                    //handle on show
                }
            });

        } else {
            AppManager.getInstance().showMessage(getResources().getString(R.string.attention), message, -1);
        }
    }

    @Override
    public void onThermoGenericSetResponse() {
        operationEnd();
    }

    @Override
    public void onGetInfoEnd(ThermoZonesContainer container) {

    }

    @Override
    public void onGetProfileEnd(ThermoProfilesContainer container) {

    }

    @Override
    public void onServerResponseWithHistoricalData(String historyDate) {

    }

    @Override
    public void onGetInfo485PowerBar(Object data) {

    }

    @Override
    public void onThermoTemporaryModeRunning(long secondsRemaining) {

    }

    @Override
    public void onThermoTemporaryModeFinish() {

    }

    @Override
    public void onThermoCleaningTimeRunning(long secondsRemaining) {

    }

    @Override
    public void onThermoCleaningFinish() {

    }

    @Override
    public void onGetAlarmsEnd(ThermoZoneAlarm_TBD alarm) {

    }

    @Override
    public void onGetThermoParms(ThermoregolationAdvancedSettings data) {

    }

    @Override
    public void onGetGeneralGetPassword(Object data) {

    }

    @Override
    public void onValveGetInfoResponse(ThermoRadioValveContainer data) {

    }

    @Override
    public void onValveGetAlarms(ThermoRadioValveContainer data) {

    }

    /**
     * Ends the wait started before the request, so the indicator does not stay up after the failed
     * call.
     */
    @Override
    public void noNetworkConnection() {
        AppManager.getInstance().endWaitOperationCompletion();
        AppManager.getInstance().showNoNetworkMessage();
    }

    @Override
    public void waitOperation() {

    }
}
