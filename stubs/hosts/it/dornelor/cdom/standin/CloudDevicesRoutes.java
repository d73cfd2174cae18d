/*
 * STAND-IN (tests and the start only; not part of the app): the cloud server's RTX path in server
 * mode (GeneralGetBidirRx), with the JSON fields that RtxCommandManagerServer reads, answered from
 * the "devices" part of the C-PAD's state (as CpadDevicesOperations keeps it). Registered in
 * CloudStandIn.
 */
package it.dornelor.cdom.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

final class CloudDevicesRoutes {

    private CloudDevicesRoutes() {
    }

    static void register(Map<String, CloudStandIn.Route> routes) {
        routes.put("/CDomWS.svc/rests/GeneralGetBidirRx", (server, request) -> server.relay(request, cpad -> {
            JsonArray list = new JsonArray();
            JsonObject devices = cpad.area("devices");
            if (devices.has("rtx"))
                for (JsonElement e : devices.getAsJsonArray("rtx")) {
                    JsonObject rtx = e.getAsJsonObject();
                    if (CpadDevicesOperations.inFunction(rtx.get("function").getAsInt(), request.get("FunctionId").getAsInt()))
                        list.add(bidirRx(rtx));
                }
            JsonObject reply = new JsonObject();
            reply.add("bidirRx", list);
            return reply;
        }));
    }

    private static JsonObject bidirRx(JsonObject rtx) {
        int type = rtx.get("type").getAsInt(), season = rtx.get("season").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("SerialNumber", rtx.get("serial").getAsInt());
        out.addProperty("ManufacturerId", rtx.get("manufacturer").getAsInt());
        out.addProperty("DeviceType", type);
        out.addProperty("Alias", rtx.get("alias").getAsString());
        int[] t = CpadDevicesOperations.lastTx(rtx);   // yy, dd, mm, hh, mi, ss
        out.addProperty("LastTxDate", String.format(Locale.ROOT, "%02d-%02d-%04d %02d:%02d:%02d", t[2], t[1], 2000 + t[0], t[3], t[4], t[5]));
        out.addProperty("WinterEnable", (season & 1) != 0);
        out.addProperty("SummerEnable", (season & 2) != 0);
        out.addProperty("CdomFunction", rtx.get("function").getAsInt());
        out.addProperty("Rssi", CpadState.number(rtx, "rssiRtx", 0xFF));
        out.addProperty("BarType", rtx.has("bar") ? rtx.get("bar").getAsInt() : 0);
        JsonArray channels = new JsonArray();
        JsonArray zones = rtx.has("zones") ? rtx.getAsJsonArray("zones") : new JsonArray();
        int states = rtx.has("states") ? rtx.get("states").getAsInt() : 0;
        for (int i = 0; i < zones.size(); i++) {
            JsonObject channel = new JsonObject();
            channel.addProperty("ChannelNum", i + 1);
            channel.addProperty("ZoneId", zones.get(i).getAsInt());
            channel.addProperty("State", (states & (1 << i)) != 0);
            channel.addProperty("DelayRole", 0);
            channels.add(channel);
        }
        out.add("Channel", channels);
        if (type == 0x18) {
            JsonObject roller = new JsonObject();
            roller.add("Times", rtx.getAsJsonObject("roller").getAsJsonArray("times"));
            roller.addProperty("OpenStatus", CpadState.number(rtx.getAsJsonObject("roller"), "open", 0));
            out.add("Roller", roller);
        } else {
            JsonObject p = rtx.has("pump") ? rtx.getAsJsonObject("pump") : new JsonObject();
            JsonObject pump = new JsonObject();
            pump.addProperty("State", p.has("state") && p.get("state").getAsBoolean());
            pump.addProperty("DelayValue", p.has("delay") ? p.get("delay").getAsInt() : 0);
            pump.addProperty("DelayRole", p.has("delayType") ? p.get("delayType").getAsInt() : 0);
            JsonArray pumps = new JsonArray();
            pumps.add(pump);
            out.add("Pump", pumps);
        }
        return out;
    }
}
