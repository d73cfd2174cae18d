/*
 * Drives the app's discovery, PIN pairing, password read and cloud sign-in through
 * DiscoveryManager, RtxManager and LoginRepository, and checks each result against the C-PAD state
 * loaded by the StandIns rule. Each test starts from a LoginActivity passed through
 * StandIns.connectWifi and an account stored in setUp. The managers answer through callbacks, so
 * each test records the answer in the shared events list or a one-slot array and polls with
 * StandIns.await before asserting. The cpad helper builds the CPad given to pairing and to the
 * password read, so those tests differ only in the PIN.
 */
package it.dornelor.cdom.command_manager;

import it.dornelor.cdom.R;
import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.c_pad_views.discovery.model.DiscoveryManager;
import it.dornelor.cdom.c_pad_views.login.model.LoginRepository;
import it.dornelor.cdom.c_pad_views.login.model.LoginResponse;
import it.dornelor.cdom.c_pad_views.login.view.LoginActivity;
import it.dornelor.cdom.c_pad_views.rtx.devices.RtxContainer;
import it.dornelor.cdom.c_pad_views.rtx.model.RtxManager;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.standin.CpadState;
import it.dornelor.cdom.testing.StandIns;
import it.dornelor.cdom.tools.enumerator.Role;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The C-PAD's general operations (discovery, PIN check, password) and the cloud sign-in, through
 * the app's own managers, against the stand-ins of stubs/data/cpad.json and server.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GeneralOperationsTest {

    /**
     * As a JUnit rule it wraps every test, so the fixtures named here exist before setUp runs and
     * reads the device state through cpad().
     */
    @Rule
    public StandIns standIns = new StandIns("server.json", "cpad.json");

    private LoginActivity activity;
    private CpadState device;
    /**
     * Outcome labels in arrival order, added by the callbacks. Tests wait until it is non-empty
     * and then assert on index 0, so the first event decides. JUnit creates a new instance for
     * each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The activity is created, started and resumed by setup(); the managers below only use it
        // as their context.
        activity = StandIns.connectWifi(Robolectric.buildActivity(LoginActivity.class).setup().get());
        device = standIns.cpad();
        // The getAllCdoms("mario") checks later in the file look up this same user name.
        AppManager.setAccountData("mario", "secret1");
    }

    @Test
    public void discoveryFindsTheCpadWithItsSerialAddressAndMac() throws Exception {
        List<CPad> found = new ArrayList<>();
        DiscoveryManager discovery = new DiscoveryManager(activity);
        // Anonymous subclass of Listener: it adds found C-PADs to the local list, while the
        // inherited onDiscoveryEnd still adds "end" to events, which ends the wait.
        discovery.setOnDiscoveryModelResponseListener(new Listener() {
            @Override
            public void onDiscovering(CPad cpad) {
                found.add(cpad);
            }
        });
        discovery.startCPadDiscovery();
        // the scan re-sends up to three times, then ends
        StandIns.await("end of the scan", () -> events.contains("end"), 5000);

        // At least one C-PAD must be reported. Only the first is compared, and the MAC is
        // upper-cased on both sides so letter case does not matter.
        assertFalse(found.isEmpty());
        CPad cpad = found.get(0);
        assertEquals(device.serial(), cpad.getSerialNumber());
        assertEquals(device.address(), cpad.getIPaddress());
        assertEquals(device.mac().toUpperCase(), cpad.getMacAddress().toUpperCase());
        assertEquals(device.port(), cpad.getRemotePort());
    }

    @Test
    public void pinCheckAcceptsTheRightPinAndSavesTheCpad() {
        DiscoveryManager discovery = new DiscoveryManager(activity);
        discovery.setOnDiscoveryModelResponseListener(new Listener());
        // Pairing uses the device's own PIN, so the expected outcome is onPinCheckEndWithYes,
        // which is recorded as "yes".
        discovery.startCPadPinCheck(cpad(device.pin()));
        StandIns.await("pairing answer", () -> !events.isEmpty(), 5000);
        assertEquals("yes", events.get(0));
        // the pairing also signs in again, which ends the wait
        StandIns.await("sign-in after pairing", () -> AppManager.getInstance().enableUserInteraction, 5000);

        // Pairing saves exactly one C-PAD for the account, and it has the paired serial.
        assertEquals(1, AppManager.getInstance().getAllCdoms("mario").size());
        assertEquals(device.serial(), AppManager.getInstance().getAllCdoms("mario").get(0).getSerialNumber());
    }

    @Test
    public void pinCheckRefusesAWrongPin() {
        DiscoveryManager discovery = new DiscoveryManager(activity);
        discovery.setOnDiscoveryModelResponseListener(new Listener());
        // Picks a PIN that can never match: 2222 if the device's PIN is 1111, otherwise 1111.
        discovery.startCPadPinCheck(cpad(device.pin() == 1111 ? 2222 : 1111));
        StandIns.await("pairing answer", () -> !events.isEmpty(), 5000);

        assertEquals("no", events.get(0));
        // A refused pairing leaves the account with no saved C-PADs.
        assertTrue(AppManager.getInstance().getAllCdoms("mario").isEmpty());
    }

    @Test
    public void passwordReadIsTheCpads() {
        // The password is read from the current C-PAD, so that must be set before the RtxManager
        // call.
        AppManager.getInstance().setCurrentCpad(cpad(device.pin()));
        // A one-slot array lets the anonymous listener store the answer. It stays null until the
        // answer arrives, and the wait polls for that.
        String[] password = new String[1];
        RtxManager rtxManager = new RtxManager(activity);
        rtxManager.setOnRtxManagerResponseListener(new RtxManager.OnRtxManagerResponseListener() {
            @Override
            public void onGetGeneralGetPassword(Object responseObject) {
                // The answer is cast to String; any other type would throw ClassCastException
                // inside the callback.
                password[0] = (String) responseObject;
            }

            @Override
            public void onRtxManagerError(String message, int errorCode) {
            }

            @Override
            public void onRtxGetAlarmsEnd() {
            }

            @Override
            public void onRtxGetResponse(RtxContainer rtxContainer) {
            }

            @Override
            public void onRtxCompleteOperation() {
            }
        });
        rtxManager.GetGeneralGetPassword();
        StandIns.await("password", () -> password[0] != null, 5000);

        assertEquals(device.password(), password[0]);
    }

    @Test
    public void signInWithTheRightPasswordGivesTheAccountsCpadsAndAWrongOneFails() throws Exception {
        // Stays null until a successful response arrives. Failures go to events instead, so each
        // outcome has its own thing to wait on.
        LoginResponse[] ok = new LoginResponse[1];
        LoginRepository login = new LoginRepository(new LoginRepository.OnLoginRepositoryListener() {
            @Override
            public void onLoginRepositoryResponseOk(LoginResponse response) {
                ok[0] = response;
            }

            @Override
            public void onLoginRepositoryResponseKo(LoginResponse response) {
                events.add("ko");
            }

            @Override
            public void onLoginRepositoryUserNotEnabled(LoginResponse response) {
                events.add("not enabled");
            }

            @Override
            public void onLoginRepositoryConnectionError(Integer errorCode) {
                events.add("connection " + errorCode);
            }

            @Override
            public void OnUpdateCdoms() {
            }
        });

        // The wrong password is tried first, so "ko" is the first event and ok is still null. The
        // same repository is then used for the good sign-in.
        login.performLogin("mario", "wrong-password");
        StandIns.await("refused sign-in", () -> !events.isEmpty(), 5000);
        assertEquals("ko", events.get(0));
        assertNull(ok[0]);

        login.performLogin("mario", "secret1");
        StandIns.await("sign-in", () -> ok[0] != null, 5000);
        // The successful response carries the account's roles, with USER first, and its C-PADs,
        // with the device's serial first.
        assertEquals(Role.USER, ok[0].getRoles().get(0));
        assertEquals(device.serial(), ok[0].getCdoms().get(0).getSerialNumber());
        assertTrue(AppManager.isAppConnectedToServer());
        // the account's C-PAD is stored on the phone, at the address the server gives
        CPad stored = AppManager.getInstance().getAllCdoms("mario").get(0);
        assertEquals(device.serial(), stored.getSerialNumber());
        assertEquals(device.address(), stored.getIPaddress());
    }

    /** A C-PAD as the pairing screen hands it on: the stand-in's identity with the typed PIN. */
    private CPad cpad(int pin) {
        // Serial, address, MAC and alias come from the device state. The port is the app's
        // configured C-PAD port, and only the PIN changes from call to call.
        CPad cpad = new CPad();
        cpad.setSerialNumber(device.serial());
        cpad.setPinCode(pin);
        cpad.setRemotePort(AppManager.getCpadRemotePort());
        cpad.setIPaddress(device.address());
        cpad.setMacAddress(device.mac());
        cpad.setName(device.alias());
        return cpad;
    }

    /** Records the outcome of a scan or a pairing in events. */
    private class Listener implements DiscoveryManager.OnDiscoveryModelResponseListener {
        /**
         * Empty here; the discovery test overrides it to collect the C-PADs found.
         */
        @Override
        public void onDiscovering(CPad cpad) {
        }

        @Override
        public void onDiscoveryEnd() {
            events.add("end");
        }

        @Override
        public void onDiscoveryError(String error) {
            events.add("error " + error);
        }

        @Override
        public void onPinCheckWaiting(String pin) {
        }

        /**
         * Time-outs and disabled pairings are recorded too. A pairing that ends some other way
         * still ends the wait and then fails on events.get(0) with a readable label.
         */
        @Override
        public void onPinCheckTimeOut(String error) {
            events.add("time out");
        }

        @Override
        public void onPinCheckEndDisabled(String error) {
            events.add("disabled");
        }

        @Override
        public void onPinCheckEndWithNo(String error) {
            events.add("no");
        }

        @Override
        public void onPinCheckEndWithYes(String success) {
            events.add("yes");
        }
    }
}
