/*
 * STAND-IN (tests and the start only; not part of the app): the cloud server's sign-in paths
 * (LoginUser, ServerCheckPinApp), with the JSON fields that LoginRepository, LoginResponse and
 * CheckPinRepository read. Registered in CloudStandIn.
 */
package it.dornelor.cdom.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class CloudGeneralRoutes {

    private CloudGeneralRoutes() {
    }

    static void register(Map<String, CloudStandIn.Route> routes) {
        routes.put("/AppWS.svc/restsApp/LoginUser", CloudGeneralRoutes::login);
        routes.put("/CDomWS.svc/rests/ServerCheckPinApp", (server, request) -> {
            CpadState cpad = server.cpad(Integer.parseInt(request.get("CdomSerialNumber").getAsString()));
            JsonObject reply = new JsonObject();
            reply.addProperty("PinCorrect", cpad != null
                    && Integer.parseInt(request.get("Pin").getAsString()) == cpad.pin());
            return reply;
        });
    }

    /**
     * Success, the account's roles and C-PADs. The phone's own C-PADs (request Cdoms) join the
     * account when their PIN is right, and leave it when the phone reports them deleted; their
     * alias becomes the C-PAD's. An account's C-PAD entry is its serial, or
     * {"SerialNumber", "NeedToResetPin"} for one whose PIN the app must check again.
     */
    private static JsonObject login(CloudStandIn server, JsonObject request) {
        JsonObject reply = new JsonObject();
        JsonObject account = null;
        for (JsonElement element : server.data.getAsJsonArray("accounts")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("Username").getAsString().equals(text(request, "Username"))
                    && candidate.get("Password").getAsString().equals(text(request, "Password")))
                account = candidate;
        }
        reply.addProperty("Success", account != null);
        if (account == null)
            return reply;

        JsonArray entries = account.getAsJsonArray("Cdoms");
        if (request.has("Cdoms")) {
            for (JsonElement element : request.getAsJsonArray("Cdoms")) {
                JsonObject phoneCpad = element.getAsJsonObject();
                CpadState cpad = server.cpad(phoneCpad.get("SerialNumber").getAsInt());
                if (cpad == null || phoneCpad.get("Pin").getAsInt() != cpad.pin())
                    continue;
                JsonElement entry = entry(entries, cpad.serial());
                entries.remove(entry);
                if (text(phoneCpad, "DeletedTimeStr").isEmpty()) {
                    entries.add(entry != null ? entry : new JsonPrimitive(cpad.serial()));
                    if (!text(phoneCpad, "Alias").isEmpty())
                        cpad.data.addProperty("alias", text(phoneCpad, "Alias"));
                }
            }
        }

        JsonArray cdoms = new JsonArray();
        for (JsonElement entry : entries) {
            CpadState cpad = server.cpad(serial(entry));
            JsonObject cdom = new JsonObject();
            cdom.addProperty("SerialNumber", cpad.serial());
            cdom.addProperty("IP", cpad.address());
            cdom.addProperty("MacAddress", cpad.mac());
            cdom.addProperty("Alias", cpad.alias());
            cdom.addProperty("FwCurrentRevision", cpad.firmware());
            cdom.addProperty("model", cpad.model());
            cdom.addProperty("NeedToResetPin", entry.isJsonObject() && entry.getAsJsonObject().has("NeedToResetPin")
                    && entry.getAsJsonObject().get("NeedToResetPin").getAsBoolean());
            cdom.addProperty("user", account.get("Username").getAsString());
            cdoms.add(cdom);
        }
        reply.add("Roles", account.get("Roles"));
        reply.add("Cdoms", cdoms);
        return reply;
    }

    private static int serial(JsonElement entry) {
        return entry.isJsonObject() ? entry.getAsJsonObject().get("SerialNumber").getAsInt() : entry.getAsInt();
    }

    /** The account's entry of this C-PAD, or null. */
    private static JsonElement entry(JsonArray entries, int serial) {
        for (JsonElement entry : entries)
            if (serial(entry) == serial)
                return entry;
        return null;
    }

    /** A text field; "" when the app left it out (org.json drops null values). */
    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
