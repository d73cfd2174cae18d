/*
 * Runs MainActivity under Robolectric on a fixed 360 by 640 dp screen, with the StandIns rule
 * serving the server file and two C-PAD files. Each test first stores the test account's C-PADs
 * with store. It then starts the activity with start or openDiscovery and clicks through the C-PAD
 * list, pairing, rename, delete and Wi-Fi set-up screens. Results are checked both in AppManager
 * and in the JSON data of each CpadState. Helpers idle the main looper after each click so posted
 * work runs, and settle pauses before tearing down the activity.
 */
package it.dornelor.cdom.discovery;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.MainActivity;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentAddFoundCPad;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentCPadPairedList;
import it.dornelor.cdom.c_pad_views.discovery.view.FragmentNetworkParameters;
import it.dornelor.cdom.c_pad_views.home.HomeFragment;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.standin.CpadState;
import it.dornelor.cdom.testing.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowScanResult;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The C-PAD list, discovery, pairing and Wi-Fi set-up screens (the periodic welcome is tested in
 * HomeAndSettingsTest), driven from the program's own openers, against two C-PAD
 * stand-ins (mario's "Casa", cpad.json, and the unpaired "Garage", cpad_discovery.json) and the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoveryScreensTest {

    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad.json", "cpad_discovery.json");

    private CpadState casa, garage;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        casa = standIns.cpads.get(0).state;
        garage = standIns.cpads.get(1).state;
        // The account is set before each test, so the C-PADs stored by store and the later
        // sign-ins belong to the same user.
        AppManager.setAccountData("mario", "secret1");
    }

    /**
     * The app's managers answer through static listeners: each test lets its UDP exchanges end
     * and closes its screens, so that the next test (of any class) starts clean.
     */
    @After
    public void settle() {
        // controller stays null when a test never started the activity, and the teardown is
        // skipped then.
        pause(1200);
        if (controller != null)
            controller.pause().stop().destroy();
    }

    @Test
    public void listShowsTheActiveCpadsAndATapMakesOneCurrentAndOpensHome() {
        // Casa is stored as current and Garage as not current, both with their real PIN and
        // address.
        store(casa, casa.pin(), casa.address(), true);
        store(garage, garage.pin(), garage.address(), false);
        start();

        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Casa", name(0).getText().toString());
        // Only the current C-PAD's name is bold, and the txtnewCpad marker shows on the other row.
        assertTrue(bold(0));
        assertFalse(bold(1));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.txtnewCpad).getVisibility());

        // Tapping Garage must make it current and open Home.
        click(row(1));
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(garage.serial(), AppManager.getInstance().getCurrentCDom().getSerialNumber());
        // Home greets the C-PAD picked, not the one current when the app started
        StandIns.await("welcome", () -> garage.data.has("welcomes"), 5000);
        assertFalse(casa.data.has("welcomes"));
    }

    @Test
    public void aCpadWhosePinMustBeResetIsCheckedOnTheServer() {
        store(casa, casa.pin(), casa.address(), true);
        // Garage is stored with PIN -2. Tapping it then opens the add form instead of Home, and
        // saving its real PIN must leave that PIN on the second active C-PAD.
        store(garage, -2, garage.address(), false);
        start();

        click(row(1));
        assertTrue(screen() instanceof FragmentAddFoundCPad);
        saveForm("Garage", String.valueOf(garage.pin()));
        StandIns.await("home", () -> screen() instanceof HomeFragment, 5000);

        assertEquals(garage.serial(), AppManager.getInstance().getCurrentCDom().getSerialNumber());
        assertEquals(garage.pin(), AppManager.getInstance().getAllActiveCdoms().get(1).getPinCode());
    }

    @Test
    public void renameIsSavedAndSentWithTheSignIn() {
        store(casa, casa.pin(), casa.address(), true);
        store(garage, garage.pin(), garage.address(), false);
        start();

        // The edit item of the option popup opens a dialog. Its first EditText is found by walking
        // the view tree, and button1 is the dialog's positive button.
        choose(0, R.id.btnEditName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Cucina");
        click(dialog.findViewById(android.R.id.button1));
        // The rename is checked only once the sign-in is done. The name must then read Cucina in
        // the C-PAD's own data, in AppManager and in row 0.
        StandIns.await("sign-in", () -> AppManager.isAppConnectedToServer(), 5000);

        assertEquals("Cucina", casa.alias());
        assertEquals("Cucina", AppManager.getInstance().getAllCdoms("mario").get(0).getName());
        assertEquals("Cucina", name(0).getText().toString());
    }

    @Test
    public void deleteIsConfirmedThenSyncedAndTheRowGoes() {
        store(casa, casa.pin(), casa.address(), true);
        store(garage, garage.pin(), garage.address(), false);
        start();

        choose(0, R.id.btnDelete);
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        StandIns.await("sign-in", () -> AppManager.isAppConnectedToServer(), 5000);

        // After the confirmed delete, Casa's serial no longer appears anywhere in the server JSON
        // text, and Garage moves up to row 0.
        assertFalse(standIns.cloud.data.toString().contains(String.valueOf(casa.serial())));
        assertEquals(1, AppManager.getInstance().getAllCdoms("mario").size());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("SN: " + garage.serial(), ((TextView) row(0).findViewById(R.id.txtSerial)).getText().toString());
    }

    @Test
    public void discoveryListsTheCpadsFoundThatAreNotPaired() {
        store(casa, casa.pin(), casa.address(), true);
        openDiscovery();

        // Only Garage is listed, because Casa is already stored.
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("SN: " + garage.serial(), ((TextView) row(0).findViewById(R.id.txtSerial)).getText().toString());
        // the request names the phone's address, 127.0.0.1
        assertEquals("127.0.0.1", garage.data.get("phone").getAsString());
    }

    @Test
    public void aFoundCpadAddedWithItsPinIsPairedSavedSyncedAndTold() {
        store(casa, casa.pin(), casa.address(), true);
        openDiscovery();
        click(row(0).findViewById(R.id.btnAddCPad));
        saveForm("Garage", String.valueOf(garage.pin()));
        // The test waits first for the return to the paired list and then for the sign-in, before
        // checking the server data.
        StandIns.await("back to the list", () -> screen() instanceof FragmentCPadPairedList, 5000);
        StandIns.await("sign-in", () -> AppManager.isAppConnectedToServer(), 5000);

        assertEquals(2, AppManager.getInstance().getAllActiveCdoms().size());
        assertTrue(standIns.cloud.data.toString().contains(String.valueOf(garage.serial())));
        // the closing "PIN acquired" goes to the C-PAD just paired, not to the current one
        assertTrue(garage.data.has("pinAcquired"));
        assertFalse(casa.data.has("pinAcquired"));
    }

    @Test
    public void aWrongPinIsRefusedAndAShortOneIsNotSent() {
        store(casa, casa.pin(), casa.address(), true);
        openDiscovery();
        click(row(0).findViewById(R.id.btnAddCPad));

        // PINs of two digits and of one digit fail the field check: the field shows an error and
        // layoutSeconds stays invisible.
        saveForm("Garage", "12");
        assertNotNull(((EditText) view(R.id.edtCpadPIN)).getError());
        assertEquals(View.INVISIBLE, view(R.id.layoutSeconds).getVisibility());
        saveForm("Garage", "1");
        assertNotNull(((EditText) view(R.id.edtCpadPIN)).getError());
        assertEquals(View.INVISIBLE, view(R.id.layoutSeconds).getVisibility());

        // The wrong PIN is whichever of 1111 and 2222 differs from Garage's. If Garage's PIN is
        // 1111, then 2222 is sent.
        saveForm("Garage", garage.pin() == 1111 ? "2222" : "1111");
        StandIns.await("refusal", () -> ShadowDialog.getLatestDialog() != null, 5000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.cpad_association_refused), message.getText().toString());
        // The refusal leaves the user with one C-PAD, and Garage receives no pinAcquired.
        assertEquals(1, AppManager.getInstance().getAllCdoms("mario").size());
        assertFalse(garage.data.has("pinAcquired"));
    }

    @Test
    public void wifiSetUpPrefillsTheParametersWithTheChosenNetwork() {
        Application application = RuntimeEnvironment.getApplication();
        // Location permission and one scan result are set on the shadow Wi-Fi manager before
        // discovery, so the network list offers Casa-WiFi.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Casa-WiFi", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -60, 2412)));
        openDiscovery();

        // Pair, update and confirm lead to the network list. btnSelect of row 0 is clicked twice,
        // with the row's name checked between the clicks, and after the second click the
        // parameters screen must be current.
        click(view(R.id.btnPair));
        click(view(R.id.btnUpdate));
        click(view(R.id.btnConfirm));
        click(row(0).findViewById(R.id.btnSelect));
        assertEquals("Casa-WiFi", ((TextView) row(0).findViewById(R.id.txtName)).getText().toString());
        click(row(0).findViewById(R.id.btnSelect));

        assertTrue(screen() instanceof FragmentNetworkParameters);
        assertEquals("Casa-WiFi", ((EditText) view(R.id.edtSSID)).getText().toString());
        assertEquals(2, ((Spinner) view(R.id.spinnerProtection)).getSelectedItemPosition());
    }

    @Test
    public void afterRepeatedTimeOutsTheCurrentCpadIsFoundAtItsNewAddress() {
        // the C-PAD has moved from 127.0.0.9, where nothing answers, to 127.0.0.2; a cold start
        // takes it from the default row
        store(casa, casa.pin(), "127.0.0.9", false);
        // The loop runs at most 14 rounds. Each round is a real 800 ms pause followed by two
        // minutes of main-looper time, and the loop stops as soon as the current C-PAD has Casa's
        // address.
        start();
        for (int welcome = 0; welcome < 14 && !casa.address().equals(current().getIPaddress()); welcome++) {
            pause(800);
            ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        }

        // The new address must be on the current C-PAD and also on the first stored active C-PAD.
        assertEquals(casa.address(), current().getIPaddress());
        assertEquals(casa.address(), AppManager.getInstance().getAllActiveCdoms().get(0).getIPaddress());
    }

    /** Stores one of mario's C-PADs on the phone, as a sign-in would; current if asked. */
    private void store(CpadState state, int pin, String address, boolean current) {
        // Builds the CPad from the C-PAD's state, the app's remote port and the given PIN and
        // address, then saves it with saveCDOM(cpad, true). It becomes current only when current
        // is true.
        CPad cpad = new CPad();
        cpad.setSerialNumber(state.serial());
        cpad.setPinCode(pin);
        cpad.setName(state.alias());
        cpad.setIPaddress(address);
        cpad.setMacAddress(state.mac());
        cpad.setRemotePort(AppManager.getCpadRemotePort());
        cpad.setUser("mario");
        AppManager.getInstance().saveCDOM(cpad, true);
        if (current)
            AppManager.getInstance().setCurrentCpad(cpad);
    }

    /** Starts the app on the phone's Wi-Fi. */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class);
        // Wi-Fi is connected on the activity before setup runs its lifecycle, and the looper is
        // then idled so the first screen's posted work runs.
        StandIns.connectWifi(controller.get());
        activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Home, its menu "manage C-PADs", then "add": the scan runs to its end. */
    private void openDiscovery() {
        start();
        // When the app opens on Home, its manage item leads to the C-PAD list. Otherwise the list
        // is already the current screen.
        if (screen() instanceof HomeFragment)
            shadowOf(activity).clickMenuItem(R.id.btnManageCpad);
        ShadowLooper.idleMainLooper();
        click(view(R.id.btnAdd));
        // The scan counts as finished once layoutCpadFound becomes visible, waited for at most
        // 5000 ms.
        StandIns.await("end of the scan", () -> view(R.id.layoutCpadFound).getVisibility() == View.VISIBLE, 5000);
    }

    /** Fills the add form, leaves the PIN field (its check runs then) and presses Save. */
    private void saveForm(String name, String pin) {
        EditText edtPin = view(R.id.edtCpadPIN);
        ((EditText) view(R.id.edtCpadName)).setText(name);
        edtPin.setText(pin);
        // The focus listener is called by hand with hasFocus false, because setText does not move
        // focus. This way the PIN check runs before Save.
        edtPin.getOnFocusChangeListener().onFocusChange(edtPin, false);
        shadowOf(activity).clickMenuItem(R.id.btnSave);
        ShadowLooper.idleMainLooper();
    }

    /** Opens row index's option popup and picks an item. */
    private void choose(int index, int item) {
        click(row(index).findViewById(R.id.btnCpadOption));
        // The item is performed by id on the latest popup Robolectric recorded, and the looper is
        // then idled.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private <V extends View> V view(int id) {
        return screen().requireView().findViewById(id);
    }

    private RecyclerView list() {
        RecyclerView list = view(R.id.cpadList);
        // Falls back to the view with id list when the current screen has no cpadList.
        return list != null ? list : view(R.id.list);
    }

    private View row(int index) {
        // Idling first lets the adapter bind its rows. findViewHolderForAdapterPosition returns
        // null for an unbound position, and reading itemView then throws.
        ShadowLooper.idleMainLooper();
        return list().findViewHolderForAdapterPosition(index).itemView;
    }

    private TextView name(int index) {
        return row(index).findViewById(R.id.txtName);
    }

    private boolean bold(int index) {
        Typeface typeface = name(index).getTypeface();
        // Bold is read from the typeface style bits, and a null typeface counts as not bold.
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }

    private CPad current() {
        return AppManager.getInstance().getCurrentCDom();
    }

    private static void click(View view) {
        // performClick returns false when no click listener ran, so a click that did nothing fails
        // the test.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Lets the replies (or time-outs) of the stand-ins come in for a while. */
    private static void pause(long millis) {
        // Waits in wall-clock time rather than looper time, so replies on other threads can
        // arrive. The await gets one second of slack over the pause.
        long end = System.currentTimeMillis() + millis;
        StandIns.await("a pause", () -> System.currentTimeMillis() >= end, millis + 1000);
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth-first search of the view tree for the first view of the given type, the root
        // included. Returns null when there is none.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
