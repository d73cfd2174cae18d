/*
 * STAND-IN (tests and the start only; not part of the app): the state of one stand-in C-PAD hub,
 * shared by the device stand-in (CpadStandIn, UDP) and the cloud server stand-in (CloudStandIn,
 * server mode). It is the data file as parsed (stubs/data/cpad*.json), kept in memory: the
 * general fields below, and one JSON object per area ("thermo", "metering", "devices", ...) that
 * the area's operations read and change in place. A write changes it, so the next read shows it.
 * Callers lock the object (synchronized) around each request.
 */
package it.dornelor.cdom.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CpadState {

    /** The whole data file; general fields at the top level, each area under its own key. */
    public final JsonObject data;

    public CpadState(JsonObject data) {
        this.data = data;
    }

    public static JsonObject read(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static CpadState load(File file) throws IOException {
        return new CpadState(read(file));
    }

    /** A number of a device's entry in the data file; the default where the file leaves it out. */
    static int number(JsonObject o, String key, int otherwise) {
        return o.has(key) ? o.get(key).getAsInt() : otherwise;
    }

    /** The area's part of the state (created empty when the data file has none). */
    public JsonObject area(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    public int serial() { return data.get("serial").getAsInt(); }
    public int pin() { return data.get("pin").getAsInt(); }
    /** The C-PAD UDP port (the same value as AppManager.getCpadRemotePort()). */
    public int port() { return data.get("port").getAsInt(); }
    /** The C-PAD's own loopback address, and the loopback broadcast address it listens on. */
    public String address() { return data.get("address").getAsString(); }
    public String broadcast() { return data.get("broadcast").getAsString(); }
    public String mac() { return data.get("mac").getAsString(); }
    public String alias() { return data.get("alias").getAsString(); }
    public String password() { return data.get("password").getAsString(); }
    public int firmware() { return data.get("firmware").getAsInt(); }
    public int model() { return data.get("model").getAsInt(); }
    /** The answer the C-PAD's user gives to a pairing request: YES, NO, WAITING or DISABLED. */
    public String pairing() { return data.get("pairing").getAsString(); }
}
