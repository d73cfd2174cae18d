/*
 * Shows an editor for one radio valve's settings (name, actuator state on failure, key block,
 * battery type and forcing by the central unit) and sends the edited values through a
 * ThermoManager. The caller hands in the valve with setCurrentRtx before the view is created,
 * because onCreateView fills the controls from it at once; setThemroManager must come before the
 * transfer menu item is used. Each of the four radio groups keeps a "copy to all valves" button
 * shown only while the selection differs from the valve's stored value. Confirming that button's
 * dialog sets a matching Copy flag in the shared ValveSettingsViewModel. sendRequest writes the
 * selections into the valve and passes that view model on, and onThermoGenericSetResponse clears
 * every flag and hides the buttons.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.RadioValve;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoProfilesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoRadioValveContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZoneAlarm_TBD;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoManager;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ThermoregolationAdvancedSettings;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.ValveSettingsViewModel;
import it.dornelor.cdom.tools.enumerator.DeviceOperation;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpAppliedDelay;
import it.dornelor.cdom.tools.enumerator.RtxChannelOrPumpDelayType;
import it.dornelor.cdom.tools.enumerator.ValveForceTypeByCentral;
import it.dornelor.cdom.tools.enumerator.ValveTypeSetting;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FragmentSingleValveSettings extends Fragment implements ThermoManager.OnThermoManagerResponseListener,
    View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
  private final int CAMERA_REQUEST = 100;
  private EditText edtName;
  private RadioGroup rdgActuatorStateFailure;
  private RadioGroup rdgForcedValvesFromCentral;
  private RadioGroup rdgKeyBlock;
  private RadioGroup rdgBatteryType;
  private RadioButton rdbActuatorStateOpen;
  private RadioButton rdbActuatorStateClosed;
  private RadioButton rdbAutonomousThermo;
  private RadioButton rdbKeyBlockEnable;
  private RadioButton rdbKeyBlockNotEnable;
  private RadioButton rdbKeyBlocLocalSettings;
  private LinearLayout layoutBatteryType;
  private RadioButton rdbForceOpen;
  private RadioButton rdbForceClose;
  private RadioButton rdbForceDisable;
  private RadioButton rdbP1;
  private RadioButton rdbP2;
  private RadioButton rdbP3;
  private CoordinatorLayout coordinatorLayout;
  private ProgressBar progress;
  private ImageButton imgButtCopyActuatorStateFailureSettings;
  private ImageButton imgButtCopyKeyBlockSettings;
  private ImageButton imgButtCopyBatteryTypeSettings;
  private ImageButton imgButtCopyForcedCentralSettings;
  /**
   * Holds the four Copy flags set from the dialogs plus the name, failure state and valve filled
   * in by sendRequest; the same instance is reused for every transfer from this screen.
   */
  ValveSettingsViewModel valveSettingsViewModel = new ValveSettingsViewModel();
  private boolean showAlertDialogMessage = true;
  private ThermoManager thermoManager;
  private RadioValve currentRadioValve;
  /**
   * Last committed name, updated when the name field loses focus and set from the valve at
   * startup.
   */
  String alias = "";
  private DeviceOperation deviceOperation = DeviceOperation.ADD;
  private RtxChannelOrPumpAppliedDelay currentDelayValue = RtxChannelOrPumpAppliedDelay._30_SEC;
  private RtxChannelOrPumpDelayType currentDelayType = RtxChannelOrPumpDelayType.NO_DELAY;
  /**
   * The four selected* fields mirror the radio groups and are written only by the group listeners;
   * they are compared with the valve's stored values to decide whether each copy button is shown.
   */
  RadioValve.ActuatorStateInFailure selectedActuatorStateSetting = RadioValve.ActuatorStateInFailure.OPEN;
  RadioValve.KeyBlock selectedKeyBlockSetting = RadioValve.KeyBlock.LOCAL_SETTINGS;
  /**
   * Battery type as 1, 2 or 3 for P1 to P3, a float so it can be compared directly with the
   * valve's getBatteryType.
   */
  float selectedBatteryTypeSetting = 0;
  ValveForceTypeByCentral selectedForcedTypeSetting = ValveForceTypeByCentral.OFF;
  /**
   * Root view of the inflated layout; the dialog's positive button looks up the pressed copy
   * button through it.
   */
  View v = null;

  /**
   * Binds the controls, fills them from currentRadioValve and only then attaches the radio group
   * listeners. Because of this order the initial setChecked calls do not trigger the listeners, so
   * copy buttons keep their layout visibility until the user changes a selection.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    v = inflater.inflate(R.layout.fragment_single_valve_settings, container, false);

    coordinatorLayout = v.findViewById(R.id.coordinatorLayout);

    // Brightness and buzzer controls are shown but disabled, and no value is read from them
    // anywhere in this class.
    DiscreteSeekBar seek = v.findViewById(R.id.seekLumen);
    seek.setEnabled(false);

    CheckBox chkBtnBuzzer = v.findViewById(R.id.chkSonority);
    chkBtnBuzzer.setEnabled(false);

    layoutBatteryType = v.findViewById(R.id.layoutBatteryType);

    edtName = v.findViewById(R.id.edtName);

    rdgActuatorStateFailure = v.findViewById(R.id.rdgActuatorStateFailure);
    rdbActuatorStateOpen = v.findViewById(R.id.rdbActuatorFailureStateOpen);
    rdbActuatorStateClosed = v.findViewById(R.id.rdbActuatorFailureStateClose);
    rdbAutonomousThermo = v.findViewById(R.id.rdbActuatorFailureStateAutonomus);

    // Valvole forzate da centrale
    rdgForcedValvesFromCentral = v.findViewById(R.id.rdgForcedValvesFromCentral);
    rdbForceDisable = v.findViewById(R.id.rdbForceDisable);
    rdbForceOpen = v.findViewById(R.id.rdbForceOpen);
    rdbForceClose = v.findViewById(R.id.rdbForceClose);

    // Blocco tasti
    rdgKeyBlock = v.findViewById(R.id.rdgKeyBlock);
    rdbKeyBlockNotEnable = v.findViewById(R.id.rdbKeyBlockNotEnable);
    rdbKeyBlockEnable = v.findViewById(R.id.rdbKeyBlockEnable);
    rdbKeyBlocLocalSettings = v.findViewById(R.id.rdbKeyBlocLocalSettings);

    // Tipo batteria
    rdgBatteryType = v.findViewById(R.id.rdgBatteryType);
    rdbP1 = v.findViewById(R.id.rdbBatteryTypeP1);
    rdbP2 = v.findViewById(R.id.rdbBatteryTypeP2);
    rdbP3 = v.findViewById(R.id.rdbBatteryTypeP3);

    imgButtCopyActuatorStateFailureSettings = v.findViewById(R.id.imgButtCopyActuatorStateFailureSettings);
    imgButtCopyActuatorStateFailureSettings.setOnClickListener(this);

    imgButtCopyKeyBlockSettings = v.findViewById(R.id.imgButtCopyKeyBlockSettings);
    imgButtCopyKeyBlockSettings.setOnClickListener(this);

    imgButtCopyBatteryTypeSettings = v.findViewById(R.id.imgButtCopyBatteryTypeSettings);
    imgButtCopyBatteryTypeSettings.setOnClickListener(this);

    imgButtCopyForcedCentralSettings = v.findViewById(R.id.imgButtCopyForcedCentralSettings);
    imgButtCopyForcedCentralSettings.setOnClickListener(this);

    // Needs currentRadioValve to be set already; with a null valve this throws while the view is
    // being built.
    InitControlsFromCurrentValve();


    progress = v.findViewById(R.id.progressBar);
    // Draws the progress bar above the other children of its parent.
    progress.bringToFront();

    // Converts the checked button into a failure-state value, with any button other than open or
    // closed counting as autonomous thermoregulation.
    rdgActuatorStateFailure.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        if (rdbActuatorStateOpen.isChecked())
          selectedActuatorStateSetting = RadioValve.ActuatorStateInFailure.OPEN;
        else if (rdbActuatorStateClosed.isChecked())
          selectedActuatorStateSetting = RadioValve.ActuatorStateInFailure.CLOSE;
        else
          selectedActuatorStateSetting = RadioValve.ActuatorStateInFailure.AUTONOMOUS_THEMROREGULATION;

        // Shows the copy button only when the selection differs from the valve's value. Returning
        // to the stored value also clears any confirmed copy and restores the grey, enabled icon.
        // Moving from one differing value to another keeps an earlier confirmation.
        boolean isStateChanged = selectedActuatorStateSetting != currentRadioValve.GetActuatorStateInFailure();
        imgButtCopyActuatorStateFailureSettings.setVisibility(isStateChanged ? View.VISIBLE : View.INVISIBLE);
        if (!isStateChanged)
        {
          valveSettingsViewModel.CopyActuatorStateFailureSettings = false;
          imgButtCopyActuatorStateFailureSettings.setImageResource(R.drawable.copy_settings_grey);
          imgButtCopyActuatorStateFailureSettings.setEnabled(true);
        }
      }
    });

    // Same show, hide and reset pattern as the failure-state group, applied to the key block
    // setting and its copy flag.
    rdgKeyBlock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        if (rdbKeyBlockNotEnable.isChecked())
          selectedKeyBlockSetting = RadioValve.KeyBlock.NOT_ENABLE;
        else if (rdbKeyBlockEnable.isChecked())
          selectedKeyBlockSetting = RadioValve.KeyBlock.ENABLE;
        else
          selectedKeyBlockSetting = RadioValve.KeyBlock.LOCAL_SETTINGS;

        boolean isStateChanged = selectedKeyBlockSetting != currentRadioValve.GetKeyBlock();
        imgButtCopyKeyBlockSettings.setVisibility(isStateChanged ? View.VISIBLE : View.INVISIBLE);
        if (!isStateChanged)
        {
          valveSettingsViewModel.CopyKeyBlockSettings = false;
          imgButtCopyKeyBlockSettings.setImageResource(R.drawable.copy_settings_grey);
          imgButtCopyKeyBlockSettings.setEnabled(true);
        }
      }
    });

    rdgBatteryType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                                                   {
                                                     @Override
                                                     public void onCheckedChanged(RadioGroup group, int checkedId)
                                                     {
                                                       // Example: a valve stored with battery type 0 is
                                                       // shown as P1 by the default branch of
                                                       // InitControlsFromCurrentValve. If the user picks P2
                                                       // and then P1 again, this sets 1, which differs from
                                                       // 0, so the copy button stays visible.
                                                       if (rdbP1.isChecked())
                                                         selectedBatteryTypeSetting = 1;
                                                       else if (rdbP2.isChecked())
                                                         selectedBatteryTypeSetting = 2;
                                                       else
                                                         selectedBatteryTypeSetting = 3;

                                                       boolean isStateChanged = selectedBatteryTypeSetting != currentRadioValve.getBatteryType();
                                                       imgButtCopyBatteryTypeSettings.setVisibility(isStateChanged ? View.VISIBLE : View.INVISIBLE);
                                                       if (!isStateChanged)
                                                       {
                                                         valveSettingsViewModel.CopyBatteryTypeSettings = false;
                                                         imgButtCopyBatteryTypeSettings.setImageResource(R.drawable.copy_settings_grey);
                                                         imgButtCopyBatteryTypeSettings.setEnabled(true);
                                                       }
                                                     }
                                                   }
    );

    // The "open" button maps to ON, "close" to OFF and any other checked button to DISABLE,
    // matching the mapping in sendRequest.
    rdgForcedValvesFromCentral.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        if (rdbForceOpen.isChecked())
          selectedForcedTypeSetting = ValveForceTypeByCentral.ON;
        else if (rdbForceClose.isChecked())
          selectedForcedTypeSetting = ValveForceTypeByCentral.OFF;
        else
          selectedForcedTypeSetting = ValveForceTypeByCentral.DISABLE;

        // Leaves the forced-by-central copy button visible while the choice differs from the
        // valve. Matching again resets its flag and icon.
        boolean isStateChanged = selectedForcedTypeSetting != currentRadioValve.GetForceCentral();
        imgButtCopyForcedCentralSettings.setVisibility(isStateChanged ? View.VISIBLE : View.INVISIBLE);
        if (!isStateChanged)
        {
          valveSettingsViewModel.CopyForcedCentralSettings = false;
          imgButtCopyForcedCentralSettings.setImageResource(R.drawable.copy_settings_grey);
          imgButtCopyForcedCentralSettings.setEnabled(true);
        }
      }
    });

    edtName.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // Checks the length on every keystroke. Over 20 characters only an error hint is shown;
        // the text is not trimmed and sendRequest still reads it as typed.
        if (edtName.getText().length() > 20)
          edtName.setError("Lunghezza max 20 caratteri!");
        else
          edtName.setError(null);
      }
    });

    // Rebuilds the activity's options menu so that onCreateOptionsMenu and onPrepareOptionsMenu of
    // this fragment apply to the toolbar.
    getActivity().invalidateOptionsMenu();
    return v;
  }

  /**
   * Asks for confirmation before a setting is applied to all valves. The message text depends on
   * which copy button was pressed, and for the key block and forced-central cases also on whether
   * the "not enabled" or "disable" option is checked. It falls back to a generic question for any
   * other id.
   */
  private void ShowInfoMessage(int ResourceIdPressedImageButt)
  {
    // 1. Instantiate an AlertDialog.Builder with its constructor
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

    String msgText = getContext().getResources().getString(R.string.attention);
    String messageText = "Vuoi applicare queste impostazioni a tutte le valvole?";
    switch (ResourceIdPressedImageButt)
    {
      case R.id.imgButtCopyActuatorStateFailureSettings:
        String resValue = AppManager.getInstance().getResources().getString(R.string.rtx_actuator_settings);
        messageText = "Vuoi applicare lo '" + resValue + "' selezionato a tutte le valvole?";
        break;
      case R.id.imgButtCopyKeyBlockSettings:
        resValue = AppManager.getInstance().getResources().getString(R.string.key_block);
        if (rdbKeyBlockNotEnable.isChecked())
          messageText = "Vuoi disabilitare il '" + resValue + "' su tutte le valvole?";
        else
          messageText = "Vuoi applicare il '" + resValue + "' selezionato a tutte le valvole?";
        break;
      case R.id.imgButtCopyBatteryTypeSettings:
        resValue = AppManager.getInstance().getResources().getString(R.string.battery_type);
        messageText = "Vuoi applicare il '" + resValue + "' selezionato a tutte le valvole?";
        break;
      case R.id.imgButtCopyForcedCentralSettings:
        resValue = AppManager.getInstance().getResources().getString(R.string.valve_forced_from_central);
        if (rdbForceDisable.isChecked())
          messageText = "Vuoi disabilitare la '" + resValue + "' su tutte le valvole?";
        else
          messageText = "Vuoi applicare la '" + resValue + "' selezionata a tutte le valvole?";
        break;
    }
    String positiveText = getContext().getResources().getString(R.string.yes);
    String negativeText = getContext().getResources().getString(R.string.no);
    builder.setTitle(msgText);
    // Add the buttons

    {
      // The dialog cannot be dismissed by back or an outside touch, so the user must answer. Only
      // "yes" changes state; "no" leaves the flag and button as they were.
      builder.setMessage(messageText)
          .setCancelable(false)
          .setPositiveButton(positiveText, new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int id)
            {
              // Turns the pressed button to the coloured icon and disables it, so it cannot be
              // confirmed twice. It is re-enabled when the selection returns to the stored value
              // or when the set response arrives.
              ImageButton imgButt = v.findViewById(ResourceIdPressedImageButt);
              imgButt.setImageResource(R.drawable.copy_settings);
              imgButt.setEnabled(false);
              if (ResourceIdPressedImageButt == R.id.imgButtCopyActuatorStateFailureSettings)
                valveSettingsViewModel.CopyActuatorStateFailureSettings = true;
              else if (ResourceIdPressedImageButt == R.id.imgButtCopyKeyBlockSettings)
                valveSettingsViewModel.CopyKeyBlockSettings = true;
              else if (ResourceIdPressedImageButt == R.id.imgButtCopyBatteryTypeSettings)
                valveSettingsViewModel.CopyBatteryTypeSettings = true;
              else if (ResourceIdPressedImageButt == R.id.imgButtCopyForcedCentralSettings)
                valveSettingsViewModel.CopyForcedCentralSettings = true;
            }
          })
          .setNegativeButton(negativeText, new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int id)
            {
              // User cancelled the dialog
            }
          });
    }
    // 3. Get the AlertDialog from create()
    AlertDialog dialog = builder.create();
    // 4. Show AlertDialog
    dialog.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  /**
   * Registers this fragment as the manager's response listener, so set results come back to
   * onThermoGenericSetResponse.
   */
  public void setThemroManager(ThermoManager thermoManager)
  {
    this.thermoManager = thermoManager;
    thermoManager.setOnThermoManagerResponseListener(this);
  }

  public void setDeviceOperation(DeviceOperation deviceOperation)
  {
    this.deviceOperation = deviceOperation;
  }

  /**
   * Stores the reference itself, so sendRequest later writes the user's choices straight into this
   * caller-supplied valve.
   */
  public void setCurrentRtx(RadioValve currentRadioValve)
  {
    this.currentRadioValve = currentRadioValve;
  }

  /**
   * Hides the save item and shows the transfer item from the shared association menu, so transfer
   * is the only action this screen offers.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu)
  {
    MenuItem item = menu.findItem(R.id.btnSave);
    item.setVisible(false);

    item = menu.findItem(R.id.btnTransfer);
    item.setVisible(true);
    super.onPrepareOptionsMenu(menu);
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.cpad_association_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Returns true for every item, so no menu selection reaches other handlers while this fragment
   * is active.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Clearing focus first runs onFocusChange, which saves the typed name into alias before a
    // transfer starts.
    if (edtName.hasFocus())
      edtName.clearFocus();

    switch (item.getItemId())
    {

      case R.id.btnTransfer:
      {
        sendRequest();
        return true;
      }

    }
    return true;
  }

  /**
   * Checks one radio button per group from the valve's current values. Each group has a fallback:
   * autonomous for the failure state, local settings for the key block, P1 for any battery type
   * other than 1 to 3, and close for any forcing value other than DISABLE or ON.
   */
  private void InitControlsFromCurrentValve()
  {
    edtName.setText(currentRadioValve.getName());
    alias = currentRadioValve.getName();
    edtName.setOnFocusChangeListener(this);

    if (currentRadioValve.GetActuatorStateInFailure() == RadioValve.ActuatorStateInFailure.OPEN)
      rdbActuatorStateOpen.setChecked(true);
    else if (currentRadioValve.GetActuatorStateInFailure() == RadioValve.ActuatorStateInFailure.CLOSE)
      rdbActuatorStateClosed.setChecked(true);
    else
      rdbAutonomousThermo.setChecked(true);

    if (currentRadioValve.GetKeyBlock() == RadioValve.KeyBlock.NOT_ENABLE)
      rdbKeyBlockNotEnable.setChecked(true);
    else if (currentRadioValve.GetKeyBlock() == RadioValve.KeyBlock.ENABLE)
      rdbKeyBlockEnable.setChecked(true);
    else
      rdbKeyBlocLocalSettings.setChecked(true);

    // The stored battery type is cast to int, so a fractional value such as 2.5 becomes 2 and
    // selects P2.
    switch ((int) currentRadioValve.getBatteryType())
    {
      case 1:
        rdbP1.setChecked(true);
        break;
      case 2:
        rdbP2.setChecked(true);
        break;
      case 3:
        rdbP3.setChecked(true);
        break;
      default:
        rdbP1.setChecked(true);
        break;
    }

    if (currentRadioValve.GetForceCentral() == ValveForceTypeByCentral.DISABLE)
      rdbForceDisable.setChecked(true);
    else if (currentRadioValve.GetForceCentral() == ValveForceTypeByCentral.ON)
      rdbForceOpen.setChecked(true);
    else
      rdbForceClose.setChecked(true);

  }

  /**
   * Copies every on-screen choice into currentRadioValve, fills the view model and hands it to the
   * thermo manager. The view model also carries any Copy flags confirmed since the last response.
   * Any exception is printed and the request is dropped.
   */
  private void sendRequest()
  {
    try
    {
      // Starts the app-wide wait state, which onThermoGenericSetResponse ends when the manager
      // reports completion.
      AppManager.getInstance().waitOperationCompletion();

      // Marks the request as a single-valve edit rather than one of the other ValveTypeSetting
      // kinds.
      valveSettingsViewModel.valveTypeSetting = ValveTypeSetting.SINGLE;

      // Reads the name directly from the field, not from alias, so the typed text is sent even if
      // focus never changed.
      currentRadioValve.setName(edtName.getText().toString());
      valveSettingsViewModel.name = currentRadioValve.getName();

      if (rdbActuatorStateClosed.isChecked())
        currentRadioValve.SetActuatorStateInFailure(RadioValve.ActuatorStateInFailure.CLOSE);
      else if (rdbActuatorStateOpen.isChecked())
        currentRadioValve.SetActuatorStateInFailure(RadioValve.ActuatorStateInFailure.OPEN);
      else
        currentRadioValve.SetActuatorStateInFailure(RadioValve.ActuatorStateInFailure.AUTONOMOUS_THEMROREGULATION);

      valveSettingsViewModel.vtrx05ActuatorStateInCaseOfFailure = currentRadioValve.GetActuatorStateInFailure();

      if (rdbKeyBlockNotEnable.isChecked())
        currentRadioValve.SetKeyBlockByValue(RadioValve.KeyBlock.NOT_ENABLE);
      else if (rdbKeyBlockEnable.isChecked())
        currentRadioValve.SetKeyBlockByValue(RadioValve.KeyBlock.ENABLE);
      else if (rdbKeyBlocLocalSettings.isChecked())
        currentRadioValve.SetKeyBlockByValue(RadioValve.KeyBlock.LOCAL_SETTINGS);

      // P1 to P3 become 1 to 3. Type 0 is written only if no battery button is checked, which
      // cannot happen after InitControlsFromCurrentValve has checked one.
      if (rdbP1.isChecked())
        currentRadioValve.setBatteryType(1);
      else if (rdbP2.isChecked())
        currentRadioValve.setBatteryType(2);
      else if (rdbP3.isChecked())
        currentRadioValve.setBatteryType(3);
      else
        currentRadioValve.setBatteryType(0);

      // Same open to ON, close to OFF, else DISABLE mapping as the group listener, so a sent value
      // matches what the copy button compared against.
      if (rdbForceOpen.isChecked())
        currentRadioValve.SetForceCentralByValue(ValveForceTypeByCentral.ON);
      else if (rdbForceClose.isChecked())
        currentRadioValve.SetForceCentralByValue(ValveForceTypeByCentral.OFF);
      else
        currentRadioValve.SetForceCentralByValue(ValveForceTypeByCentral.DISABLE);

      valveSettingsViewModel.radioValve = currentRadioValve;

      // Needs setThemroManager to have been called; otherwise this throws and the exception is
      // only printed by the catch below.
      thermoManager.SetSettingsValve(valveSettingsViewModel);

    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void noNetworkConnection()
  {

  }

  @Override
  public void waitOperation()
  {

  }

  private void operationEnd()
  {
    AppManager.getInstance().endWaitOperationCompletion();
    getActivity().onBackPressed();
  }

  @Override
  public void onGetInfoEnd(ThermoZonesContainer zonesContainer)
  {

  }

  @Override
  public void onGetAlarmsEnd(ThermoZoneAlarm_TBD thermoZoneAlarm)
  {

  }

  @Override
  public void onServerResponseWithHistoricalData(String historyDate)
  {

  }

  @Override
  public void onThermoTemporaryModeRunning(long secondsRemaining)
  {

  }

  @Override
  public void onThermoTemporaryModeFinish()
  {

  }

  @Override
  public void onThermoCleaningTimeRunning(long remainingTime)
  {

  }

  @Override
  public void onThermoCleaningFinish()
  {

  }

  @Override
  public void onGetGeneralGetPassword(Object result)
  {

  }

  /**
   * Clears all four Copy flags and resets their buttons once the manager reports a successful set.
   * After sendRequest the valve holds the selected values, so hiding the buttons matches their
   * "unchanged" state. It does not leave the screen.
   */
  @Override
  public void onThermoGenericSetResponse()
  {
    valveSettingsViewModel.CopyActuatorStateFailureSettings = false;
    imgButtCopyActuatorStateFailureSettings.setImageResource(R.drawable.copy_settings_grey);
    imgButtCopyActuatorStateFailureSettings.setVisibility(View.INVISIBLE);
    imgButtCopyActuatorStateFailureSettings.setEnabled(true);

    valveSettingsViewModel.CopyKeyBlockSettings = false;
    imgButtCopyKeyBlockSettings.setImageResource(R.drawable.copy_settings_grey);
    imgButtCopyKeyBlockSettings.setVisibility(View.INVISIBLE);
    imgButtCopyKeyBlockSettings.setEnabled(true);

    valveSettingsViewModel.CopyBatteryTypeSettings = false;
    imgButtCopyBatteryTypeSettings.setImageResource(R.drawable.copy_settings_grey);
    imgButtCopyBatteryTypeSettings.setVisibility(View.INVISIBLE);
    imgButtCopyBatteryTypeSettings.setEnabled(true);

    valveSettingsViewModel.CopyForcedCentralSettings = false;
    imgButtCopyForcedCentralSettings.setImageResource(R.drawable.copy_settings_grey);
    imgButtCopyForcedCentralSettings.setVisibility(View.INVISIBLE);
    imgButtCopyForcedCentralSettings.setEnabled(true);

    AppManager.getInstance().endWaitOperationCompletion();
  }

  @Override
  public void onThermoManagerError(String errorCode, int MessageID)
  {

  }

  @Override
  public void onGetThermoParms(ThermoregolationAdvancedSettings advancedSettings)
  {

  }

  @Override
  public void onValveGetInfoResponse(ThermoRadioValveContainer radioValvesContainer)
  {

  }

  @Override
  public void onGetProfileEnd(ThermoProfilesContainer profilesContainer)
  {

  }

  @Override
  public void onGetInfo485PowerBar(Object pbInfo)
  {

  }

  @Override
  public void onValveGetAlarms(ThermoRadioValveContainer radioValvesContainer)
  {

  }

  /**
   * Registered only on the name field. When that field loses focus, its text is stored in alias.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    // The cast assumes the view is an EditText, which holds because no other view registers this
    // listener.
    View view = (EditText) v;
    EditText currentEditText = (EditText) view;
    if (!hasFocus)
    {
      switch (view.getId())
      {
        case R.id.edtName:
          if (currentEditText.getId() == R.id.edtName)
            alias = edtName.getText().toString();
          break;
      }
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
  }

  /**
   * Each of the four copy buttons opens the confirmation dialog with its own id, which
   * ShowInfoMessage uses to pick the message and the flag to set.
   */
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.imgButtCopyActuatorStateFailureSettings:
        ShowInfoMessage(v.getId());
        break;
      case R.id.imgButtCopyKeyBlockSettings:
        ShowInfoMessage(v.getId());
        break;
      case R.id.imgButtCopyBatteryTypeSettings:
        ShowInfoMessage(v.getId());
        break;
      case R.id.imgButtCopyForcedCentralSettings:
        ShowInfoMessage(v.getId());
        break;
    }
  }
}
