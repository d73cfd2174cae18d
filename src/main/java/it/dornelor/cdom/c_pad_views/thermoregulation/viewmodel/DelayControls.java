/*
 * Edits one channel's delay for a data-bound settings screen. Typed text and the plus/minus
 * buttons both pass the same 0–300 check before anything is written to the channel, and
 * relayDelayValue carries the text shown. A valid typed value enables the transfer button, which
 * is found from the edit's root view, and an invalid one disables it. The visibility getters
 * choose which delay rows show from the channel's runtime type.
 */
package it.dornelor.cdom.c_pad_views.thermoregulation.viewmodel;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ObservableField;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.rtx.devices.Channel;
import it.dornelor.cdom.c_pad_views.rtx.devices.Pump;
import it.dornelor.cdom.c_pad_views.thermoregulation.model.Relay;
import it.dornelor.cdom.tools.enumerator.ErrDelayInput;

public class DelayControls {
	public DelayControls(Channel theGenericRelayChannels ) {
		genericRelayChannels = theGenericRelayChannels;
		// Field initializers run before this body, so relayDelayValue already exists here.
		relayDelayValue.set(""+genericRelayChannels.GetDelayAsIntegerValue());
	}

	public void onDelayChanged(EditText edit) {
		String value = edit.getText().toString();
		ErrDelayInput err = ValidateDelayValue(value);
		if(err == ErrDelayInput.None) {
			genericRelayChannels.SetDelayAsIntegerValue(Integer.parseInt(value));
			View root = edit.getRootView();
			View b = root.findViewById(R.id.btnTransfer);
			b.setEnabled(true);
		}
		else if(err == ErrDelayInput.ValueEmpty) {
            // Empty text clears the field and stores 0, leaving the transfer button as it was.
            relayDelayValue.set("") ;
			genericRelayChannels.SetDelayAsIntegerValue(0);
		}
		else {
			View root = edit.getRootView();
			View b = root.findViewById(R.id.btnTransfer);
			b.setEnabled(false);
			edit.setError(AppManager.getInstance().getResources().getString(R.string.value_not_valid));
		}
        // notifyChange fires even when set() saw no change, so bindings re-read the field after
        // every edit.
        this.relayDelayValue.notifyChange();
	}
	private ErrDelayInput ValidateDelayValue(String value)
	{
		// Empty is checked before parsing, so "" gives ValueEmpty, not ValueNotValid. "abc" fails
		// the parse, and "301" or "-1" fail the range check.
		if(value.length() == 0) return ErrDelayInput.ValueEmpty;

		int valueInt;
		try {
			valueInt = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return ErrDelayInput.ValueNotValid;
		}
		if(valueInt > 300 || valueInt < 0) {
			return ErrDelayInput.ValueNotValid;
		}
		return ErrDelayInput.None;
	}

	public void onPlusMinusCliched( View v)
	{
		// Any other view id keeps "0", which passes validation and resets the delay to 0.
		String valueStr ="0";
		if (v.getId() == R.id.buttDelayPlus) //plus
		{
            valueStr = ""+(genericRelayChannels.GetDelayAsIntegerValue() + 1);
		}
		else if (v.getId() == R.id.buttDelayLess)
		{
            valueStr = ""+(genericRelayChannels.GetDelayAsIntegerValue() - 1);
		}

		// Stepping past a bound fails validation and leaves both channel and field unchanged: at
		// 300, plus gives "301".
		ErrDelayInput err = ValidateDelayValue(valueStr);
		if(err == ErrDelayInput.None) {
            relayDelayValue.set(valueStr);
            genericRelayChannels.SetDelayAsIntegerValue(Integer.parseInt(valueStr));
		}
		else if(err == ErrDelayInput.ValueEmpty) {
            genericRelayChannels.SetDelayAsIntegerValue(0);
		}
        this.relayDelayValue.notifyChange();
	}
    public boolean getInOpeningDelayEnable() { return !(genericRelayChannels instanceof Pump); }
    public boolean getInOpeningDelayChecked() { return (genericRelayChannels instanceof Pump); }
    public int getInClosingDelayVisibility() {
        // The closing delay hides for pumps and relays, the opening delay only for relays; pumps
        // keep the opening row visible but checked and disabled.
        return (( genericRelayChannels instanceof Pump || genericRelayChannels instanceof Relay )?View.INVISIBLE:View.VISIBLE ) ;
    }
    public int getInOpeningDelayVisibility() { return  (( genericRelayChannels instanceof Relay )?View.INVISIBLE:View.VISIBLE ) ;
    }

    public ObservableField<String> relayDelayValue = new ObservableField<>();
	private Channel genericRelayChannels;
}
