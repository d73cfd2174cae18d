/*
 * STAND-IN (tests and the start only; not part of the app): the cloud server (sign-in, and the
 * server that relays commands to the C-PADs), HTTP on loopback. It answers the paths the app
 * posts (JSON in, JSON out) from the accounts of its data file (stubs/data/server*.json) and from
 * the CpadState of the stand-in C-PADs, the same objects the device stand-ins answer from. The
 * app reaches it through the setting cdom.server.url (its base URL, see baseUrl()).
 */
package it.dornelor.cdom.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class CloudStandIn {

    /** One URL path: the JSON reply to the JSON request. It may change the state. */
    public interface Route {
        JsonObject answer(CloudStandIn server, JsonObject request) throws Exception;
    }

    /*
     * Plug-in point for the areas: each area is one class in this package with a
     * "static void register(Map<String, CloudStandIn.Route> routes)" that puts its URL paths, and
     * one line below. Server-mode routes answer through relay(...).
     */
    private static final Map<String, Route> ROUTES = new HashMap<>();
    static {
        CloudGeneralRoutes.register(ROUTES);

        CloudThermoRoutes.register(ROUTES);

        // water, heat, direct counters
        CloudMeteringRoutes.register(ROUTES);

        // RTX
        CloudDevicesRoutes.register(ROUTES);
    }

    /** The data file: "accounts" [{Username, Password, Roles, Cdoms: [serial or {SerialNumber, NeedToResetPin}, ...]}]. */
    public final JsonObject data;
    public final List<CpadState> cpads;
    private HttpServer http;

    public CloudStandIn(JsonObject data, List<CpadState> cpads) {
        this.data = data;
        this.cpads = cpads;
    }

    /** Listens on an ephemeral loopback port; returns the base URL. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Route route = ROUTES.get(exchange.getRequestURI().getPath());
        int code = 200;
        String reply;
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            if (route == null) {
                code = 404;
                reply = "{}";
            } else {
                synchronized (this) {
                    reply = route.answer(this, JsonParser.parseReader(in).getAsJsonObject()).toString();
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = "{}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public CpadState cpad(int serial) {
        for (CpadState cpad : cpads)
            if (cpad.serial() == serial) return cpad;
        return null;
    }

    /**
     * A server-mode reply for the C-PAD of the request (CdomSerialNumber, Pin): the body's fields
     * plus connectionStatus and communicationStatus; WRONG_PIN, or FAILED_TO_CONNECT for a C-PAD
     * the server does not know, without calling body.
     */
    public JsonObject relay(JsonObject request, Function<CpadState, JsonObject> body) {
        CpadState cpad = cpad(request.get("CdomSerialNumber").getAsInt());
        JsonObject reply;
        String communication = "SUCCESS";
        if (cpad == null) {
            reply = new JsonObject();
            communication = "NACK";
        } else synchronized (cpad) {
            if (request.get("Pin").getAsInt() != cpad.pin()) {
                reply = new JsonObject();
                communication = "WRONG_PIN";
            } else {
                reply = body.apply(cpad);
            }
        }
        reply.addProperty("connectionStatus", cpad == null ? "FAILED_TO_CONNECT" : "CONNECTION_ESTABLISHED");
        reply.addProperty("communicationStatus", communication);
        return reply;
    }
}
