package it.dornelor.cdom.metering;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.MainActivity;
import it.dornelor.cdom.c_pad_views.h2ouses.view.UsesFragment;
import it.dornelor.cdom.c_pad_views.heatuses.view.HeatUsesFragment;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.standin.CpadState;
import it.dornelor.cdom.testing.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared start of the metering tests: the stand-ins of stubs/data (server.json, cpad_metering.json: its own address and port, so that other test runs on this machine do not answer), the
 * stand-in C-PAD saved as the user's only C-PAD, and MainActivity on Home.
 */
public abstract class MeteringScreens {

    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad_metering.json");

    protected MainActivity activity;
    private ActivityController<MainActivity> controller;
    protected CpadState device;

    @Before
    public void startOnHome() {
        device = standIns.cpad();
        // no alarms screen listening, whatever an earlier test (or its late replies) left in the
        // app's static state
        UsesFragment.rhH2Olistener = null;
        HeatUsesFragment.HcaEventsAlarmsListener = null;
        AppManager.setAccountData("mario", "secret1");
        CPad cpad = new CPad(device.serial(), device.pin(), device.port(), device.address(), new byte[6], device.alias());
        cpad.setUser("mario");
        cpad.setModel(device.model());
        cpad.setFwRevision(device.firmware());
        AppManager.getInstance().saveCDOM(cpad, true);
        AppManager.getInstance().setCurrentCpad(cpad);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = StandIns.connectWifi(controller.get());
        ShadowLooper.idleMainLooper();
    }

    /** Closes the screens (they give back the app's shared listeners) and leaves server mode. */
    @After
    public void close() throws InterruptedException {
        // late replies are handled by this test's screens, not the next test's
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        AppManager.setAppServerConnectionStatus(false);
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

    /** Opens a row's options (popup h2o_meter_menu) and picks an item. */
    protected void rowOption(View row, int item) {
        row.findViewById(R.id.imgOptions).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    /** Answers "yes" to the confirmation dialog on screen. */
    protected void confirm() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The camera is the host's part: the scan started by the form returns this code. */
    protected void scan(String code, int type) {
        click(R.id.btnScanCode);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals("it.dornelor.cdom.codescanner.ScanActivity", started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, 100, new Intent().putExtra("Code", code).putExtra("Type", type));
        ShadowLooper.idleMainLooper();
    }

    /** The message of the snackbar or dialog on screen. */
    protected String shownMessage() {
        ShadowLooper.idleMainLooper();
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        if (snackbar != null)
            return snackbar.getText().toString();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the device to stop being busy (the app's wait indicator ends). */
    protected void idle() {
        StandIns.await("end of the operation", () -> AppManager.getInstance().enableUserInteraction, 10000);
    }

    /** The texts shown on the alarms screen, row by row. */
    protected static List<String> alarmTexts(MainActivity activity) {
        StandIns.await("alarm rows", () -> activity.findViewById(R.id.alarmList) != null
                && ((RecyclerView) activity.findViewById(R.id.alarmList)).getAdapter() != null, 10000);
        RecyclerView alarms = activity.findViewById(R.id.alarmList);
        alarms.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        alarms.layout(0, 0, 720, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < alarms.getChildCount(); i++) texts(alarms.getChildAt(i), texts);
        return texts;
    }

    private static void texts(View v, List<String> texts) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0)
            texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), texts);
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
