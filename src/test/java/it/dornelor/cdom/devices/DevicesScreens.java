package it.dornelor.cdom.devices;

import android.view.View;
import android.widget.TextView;

import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.MainActivity;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.Thermometer;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZone;
import it.dornelor.cdom.c_pad_views.thermoregulation.devices.ThermoZonesContainer;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.standin.CpadState;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app started on the stand-in C-PAD of stubs/data/cpad_devices.json (its "devices" part holds
 * the RTX, rollers and the power bar; its port is its own), with helpers that wait for a screen
 * and read its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public abstract class DevicesScreens {

    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad_devices.json");

    protected MainActivity activity;
    protected CpadState device;
    protected JsonObject devices;

    @Before
    public void startOnTheCpad() {
        device = standIns.cpad();
        devices = device.area("devices");
        AppManager.setAccountData("mario", "secret1");
        CPad cpad = new CPad();
        cpad.setSerialNumber(device.serial());
        cpad.setPinCode(device.pin());
        cpad.setRemotePort(AppManager.getCpadRemotePort());
        cpad.setIPaddress(device.address());
        cpad.setMacAddress(device.mac());
        cpad.setName(device.alias());
        cpad.setUser("mario");
        cpad.setFwRevision(device.firmware());
        cpad.setModel(device.model());
        AppManager.getInstance().saveCDOM(cpad, true);
        AppManager.getInstance().setCurrentCpad(cpad);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        activity = StandIns.connectWifi(controller.get());
        controller.setup();
    }

    /** Thermoregulation zones 1..n (n-th a hygrometer when hygrometer is set), as GET_INFO gives them. */
    protected ThermoZonesContainer zones(int n, boolean hygrometer) {
        List<ThermoZone> zones = new ArrayList<>();
        for (int id = 1; id <= n; id++) {
            ThermoZone zone = new ThermoZone(id, activity, hygrometer && id == n
                    ? new it.dornelor.cdom.c_pad_views.thermoregulation.devices.Hygrometer(900 + id, id)
                    : new Thermometer(900 + id, id, false));
            zone.setName("Zona " + id);
            zones.add(zone);
        }
        return new ThermoZonesContainer(zones, activity);
    }

    /** Waits until the screen shown is of this type. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F screen(Class<F> type) {
        StandIns.await(type.getSimpleName(), () -> type.isInstance(current()), 5000);
        return (F) current();
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Waits for the list of the screen to show n rows, then gives the text of view id of each. */
    protected List<String> rows(int n, int id) {
        StandIns.await(n + " rows", () -> {
            View root = current() == null ? null : current().getView();
            RecyclerView list = root == null ? null : root.findViewById(R.id.lvList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == n
                    && AppManager.getInstance().enableUserInteraction;
        }, 8000);
        RecyclerView list = current().getView().findViewById(R.id.lvList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Types into the field of the screen as a user does: focus, text, focus leaves. */
    protected static void type(Fragment screen, int id, String text) {
        android.widget.EditText field = screen.getView().findViewById(id);
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    /** The check code that goes with the serial. */
    protected static int checkCode(long serial) {
        int check = 0;
        while (!it.dornelor.cdom.c_pad_views.thermoregulation.model.SerialNumberHandler.checkSerialNumber(serial, check))
            check++;
        return check;
    }

    /** Types into the field of the dialog shown (if any), then presses its positive button. */
    protected static void answerDialog(String text) {
        StandIns.await("dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 3000);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (text != null)
            editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static android.widget.EditText editText(View view) {
        if (view instanceof android.widget.EditText)
            return (android.widget.EditText) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the options of a row of the list, then an entry of its menu. */
    protected void rowMenu(int row, int item) {
        RecyclerView list = current().getView().findViewById(R.id.lvList);
        list.getChildAt(row).findViewById(R.id.imgOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }
}
