package it.dornelor.cdom.metering;

import android.Manifest;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.MainActivity;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.standin.CpadState;
import it.dornelor.cdom.testing.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared start of the metering tests: the stand-ins of stubs/data (server.json, cpad.json), the
 * stand-in C-PAD saved as the user's only C-PAD, and MainActivity on Home.
 */
public abstract class MeteringScreens {

    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad.json");

    protected MainActivity activity;
    protected CpadState device;

    @Before
    public void startOnHome() {
        device = standIns.cpad();
        AppManager.setAccountData("mario", "secret1");
        CPad cpad = new CPad(device.serial(), device.pin(), device.port(), device.address(), new byte[6], device.alias());
        cpad.setUser("mario");
        cpad.setModel(device.model());
        cpad.setFwRevision(device.firmware());
        AppManager.getInstance().saveCDOM(cpad, true);
        AppManager.getInstance().setCurrentCpad(cpad);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = StandIns.connectWifi(Robolectric.buildActivity(MainActivity.class).setup().get());
        ShadowLooper.idleMainLooper();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The action bar's menu, as the fragments filled it. */
    protected Menu menu() {
        activity.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    protected void clickMenu(int id) {
        menu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Waits until the list shows this many rows, and returns it. */
    protected RecyclerView list(int rows) {
        StandIns.await(rows + " rows", () -> {
            RecyclerView list = activity.findViewById(R.id.lvList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                    && AppManager.getInstance().enableUserInteraction;
        }, 10000);
        RecyclerView list = activity.findViewById(R.id.lvList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        TextView field = root.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }
}
