/*
 * Connects a text field to a Bms model's Modbus address. The observable string feeds the field.
 * onTextChanged checks each edit, writes valid addresses to the model, and enables or disables the
 * transfer button, which it finds through the field's root view.
 */
package it.dornelor.cdom.c_pad_views.bms.viewmodel;

import android.widget.EditText;

import androidx.databinding.ObservableField;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.bms.model.Bms;
import it.dornelor.cdom.tools.enumerator.ErrDelayInput;

public class BmsViewModel {

    private Bms bms;
    public ObservableField<String> mbusAddress = new ObservableField<>();

    public BmsViewModel(Bms bms) {
        this.bms = bms;
        // The address is shown as a decimal string, so 5 becomes "5"; notifyChange forces bound
        // views to refresh.
        mbusAddress.set(""+bms.getModBusAddress());
        mbusAddress.notifyChange();
    }

    public void onTextChanged(EditText editText) {

        String currentValue = editText.getText().toString();

        //region Address Validation
        ErrDelayInput errDelayInput = ValidateDelayValue(currentValue);

        if (errDelayInput == ErrDelayInput.None) {
            bms.setModBusAddress(Integer.parseInt(currentValue));
            //Sblocca bottone trasferisci
            editText.getRootView().findViewById(R.id.btnTransfer).setEnabled(true);
        } else if (errDelayInput == ErrDelayInput.ValueEmpty) {
            // Empty text clears the observable and resets the model to 1, but leaves the transfer
            // button as it was.
            mbusAddress.set("");

            bms.setModBusAddress(1);
        } else {
            // Out-of-range or non-numeric text leaves the model's last valid address in place.
            editText.setError(AppManager.getInstance().getResources().getString(R.string.value_not_valid));
            //Blocca bottone trasferisci
            editText.getRootView().findViewById(R.id.btnTransfer).setEnabled(false);
        }
        //endregion

        mbusAddress.notifyChange();
    }

    private ErrDelayInput ValidateDelayValue(String currentValue) {
        if (currentValue.length() == 0) {
            return ErrDelayInput.ValueEmpty;
        }

        int currentValueInt;
        try {
            currentValueInt = Integer.parseInt(currentValue);
        } catch (NumberFormatException e) {
            return ErrDelayInput.ValueNotValid;
        }

        // Accepts 1 to 247 inclusive, so "0", "248" and "abc" (via the caught
        // NumberFormatException) are all rejected.
        if (currentValueInt > 247 || currentValueInt <= 0) {
            return ErrDelayInput.ValueNotValid;
        }
        return ErrDelayInput.None;
    }
}
