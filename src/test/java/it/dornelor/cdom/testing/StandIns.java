package it.dornelor.cdom.testing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.standin.CloudStandIn;
import it.dornelor.cdom.standin.CpadStandIn;
import it.dornelor.cdom.standin.CpadState;
import it.dornelor.cdom.tools.server_client.HTTPManager;
import it.dornelor.cdom.tools.server_client.UDPServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule (also used by the start): runs the C-PAD stand-ins and the cloud server stand-in
 * (stubs/hosts) in-process on loopback, from data files in stubs/data, points the app at the
 * server (system property cdom.server.url), puts the phone's Wi-Fi on loopback (IP 127.0.0.1,
 * netmask 255.0.0.0, so discovery broadcasts go to 127.255.255.255), and stops everything after
 * the test.
 * <pre>
 * &#64;Rule public StandIns standIns = new StandIns("server.json", "cpad.json");
 * ... standIns.cpad().area("thermo") ... StandIns.await("zones read", () -> zones != null, 5000);
 * </pre>
 */
public class StandIns extends ExternalResource {

    public static final String SERVER_URL_SETTING = HTTPManager.SERVER_URL_PROPERTY;
    public static final File DATA = new File("stubs/data");

    private final String serverFile;
    private final String[] cpadFiles;
    public final List<CpadStandIn> cpads = new ArrayList<>();
    public CloudStandIn cloud;

    /** The server's data file, then one data file per C-PAD (names in stubs/data). */
    public StandIns(String serverFile, String... cpadFiles) {
        this.serverFile = serverFile;
        this.cpadFiles = cpadFiles;
    }

    /** The state of the first C-PAD. */
    public CpadState cpad() {
        return cpads.get(0).state;
    }

    @Override
    protected void before() throws IOException {
        start();
        // the app's static settings outlive a test in Robolectric's sandbox: each test starts local
        AppManager.setAppServerConnectionStatus(false);
        AppManager.advancedMode = false;
        if (!cpads.isEmpty())
            AppManager.setCpadRemotePort(cpad().port());
        connectWifi(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        // a reply, or the time-out of a socket whose reply another exchange took, that comes after
        // the test would reach the next test's screens through the app's static listeners
        // (PacketManager, ThermoManager): the test ends once the app has ended its wait and every
        // exchange it started
        try {
            await("the app's operations to end", () -> AppManager.getInstance().enableUserInteraction && !exchanging(), 0);
        } finally {
            stop();
        }
    }

    /**
     * Whether an exchange that the app started (UDP with a C-PAD, HTTP with the server) still runs.
     * The app starts them as unnamed threads: one that shows no frame yet has just been started.
     */
    private static boolean exchanging() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getValue().length == 0 && thread.getKey().getName().startsWith("Thread-"))
                return true;
            for (StackTraceElement frame : thread.getValue())
                if (frame.getClassName().equals(UDPServer.class.getName())
                        || frame.getClassName().startsWith(HTTPManager.class.getName()))
                    return true;
        }
        return false;
    }

    public void start() throws IOException {
        List<CpadState> states = new ArrayList<>();
        for (String file : cpadFiles) {
            CpadStandIn cpad = new CpadStandIn(CpadState.load(new File(DATA, file)));
            // runs side by side on one machine (one port each) don't answer each other
            cpad.state.data.addProperty("port", cpad.state.port() + (int) (ProcessHandle.current().pid() % 1000));
            cpads.add(cpad);
            cpad.start();
            states.add(cpad.state);
        }
        cloud = new CloudStandIn(CpadState.read(new File(DATA, serverFile)), states);
        System.setProperty(SERVER_URL_SETTING, cloud.start());
    }

    public void stop() {
        for (CpadStandIn cpad : cpads)
            cpad.stop();
        if (cloud != null)
            cloud.stop();
        System.clearProperty(SERVER_URL_SETTING);
    }

    /**
     * Connects the phone's Wi-Fi, as this context's WifiManager and ConnectivityManager report it
     * (each context has its own WifiManager: call it for an activity too).
     */
    public static <C extends Context> C connectWifi(C context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = info.getIpAddress();
        // 255.0.0.0, in the byte order of DhcpInfo
        dhcp.netmask = 0x000000FF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return context;
    }

    /** Runs the main looper (where the app delivers replies) until the condition holds. */
    public static void await(String what, BooleanSupplier condition, long timeoutMillis) {
        // at least 20 s: a loaded machine (two cores, other runs) answers late, never wrongly
        long end = System.currentTimeMillis() + Math.max(timeoutMillis, 20000);
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                fail("interrupted waiting for " + what);
            }
        }
    }
}
