/*
 * STAND-IN (tests and the start only; not part of the app): the cloud server's thermoregulation
 * paths in server mode, answered from the "thermo" part of the C-PAD's state (as
 * CpadThermoOperations keeps it). The containers travel as JSON strings in the field names and
 * enum codes that ThermoCommandManagerServer reads and writes with Gson. Registered in
 * CloudStandIn.
 */
package it.dornelor.cdom.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class CloudThermoRoutes {

    private static final String PATH = "/CDomWS.svc/rests/";
    /** Shared modes by GET_INFO code, zone modes by their GET_INFO code (0 = the shared one). */
    private static final List<String> SHARED = Arrays.asList("AUTO", "EASY_MODE", "CLEANING", "T3_OFF");
    private static final List<String> ZONE = Arrays.asList("", "JOLLY", "MANUAL_STEADY", "TEMPORARY", "UNTIL_TO_24");

    private CloudThermoRoutes() {
    }

    static void register(Map<String, CloudStandIn.Route> routes) {
        routes.put(PATH + "ThermoregGetInfo", (server, request) -> server.relay(request, cpad ->
                reply("ThermoZonesContainer", container(CpadThermoOperations.thermo(cpad)))));
        routes.put(PATH + "ThermoregSetWorkingMode", (server, request) -> server.relay(request, cpad ->
                setWorkingMode(CpadThermoOperations.thermo(cpad), parse(request, "ThermoZonesContainer"))));
        routes.put(PATH + "ThermoregSetSeason", (server, request) -> server.relay(request, cpad -> {
            CpadThermoOperations.thermo(cpad).addProperty("summer", request.get("Season").getAsInt() == 1);
            return new JsonObject();
        }));
        routes.put(PATH + "ThermoregSetZonesParms", (server, request) -> server.relay(request, cpad ->
                setZonesParms(CpadThermoOperations.thermo(cpad), request)));
        routes.put(PATH + "ThermoregGetProfiles", (server, request) -> server.relay(request, cpad -> {
            JsonObject t = CpadThermoOperations.thermo(cpad);
            int zoneId = request.get("ZoneID").getAsInt();
            return reply("ThermoProfilesContainer", profiles(t, zoneId));
        }));
        routes.put(PATH + "ThermoregSetProfilesSource", (server, request) -> server.relay(request, cpad ->
                setProfiles(CpadThermoOperations.thermo(cpad), parse(request, "thermoProfilesContainer"))));
        routes.put(PATH + "ThermoregGetValveInfo", (server, request) -> server.relay(request, cpad ->
                reply("ThermoRadioValveContainer", valves(CpadThermoOperations.thermo(cpad), request.get("ZoneID").getAsInt() + 1))));
        routes.put(PATH + "ThermoregGetValveAlarms", (server, request) -> server.relay(request, cpad ->
                alarms(cpad, request.get("ZoneID").getAsInt())));
        routes.put(PATH + "GeneralSetRequest", (server, request) -> server.relay(request, cpad -> {
            int sn = request.get("ThermoValveSn").getAsInt();
            for (JsonObject valve : allValves(CpadThermoOperations.thermo(cpad)))
                if (valve.get("sn").getAsInt() == sn)
                    valve.addProperty("lastCommand", request.get("ThermoValveOperationRequest").getAsInt());
            return new JsonObject();
        }));
    }

    private static JsonObject reply(String key, JsonObject value) {
        JsonObject reply = new JsonObject();
        reply.addProperty(key, value.toString());
        return reply;
    }

    private static JsonObject parse(JsonObject request, String key) {
        return JsonParser.parseString(request.get(key).getAsString()).getAsJsonObject();
    }

    // ---------------------------------------------------------------- zones

    private static JsonObject container(JsonObject t) {
        JsonObject c = new JsonObject();
        JsonArray zones = new JsonArray();
        boolean asking = false;
        String season = t.get("summer").getAsBoolean() ? "1" : "0";
        for (int id = 1; id <= 8; id++)
            for (JsonElement z : t.getAsJsonArray("zones"))
                if (z.getAsJsonObject().get("id").getAsInt() == id) {
                    zones.add(zone(z.getAsJsonObject(), season, SHARED.get(t.get("sharedMode").getAsInt())));
                    asking |= (z.getAsJsonObject().get("flags").getAsInt() & 1) != 0;
                }
        c.add("zones", zones);
        c.addProperty("smartModeEnabled", t.get("smart").getAsBoolean());
        c.addProperty("economyModeEnabled", t.get("economy").getAsBoolean());
        c.addProperty("antiFreezeEnabled", t.get("antiFreeze").getAsBoolean());
        c.addProperty("antiHeatEnabled", t.get("antiHeat").getAsBoolean());
        c.addProperty("externalSensorWorkingMode", t.get("externalSensorMode").getAsString());
        c.addProperty("zoneIdForExternalSensor", t.get("externalSensorZone").getAsInt());
        c.addProperty("t3SetPointWinter", t.get("t3Winter").getAsFloat());
        c.addProperty("t3SetPointSummer", t.get("t3Summer").getAsFloat());
        c.addProperty("currentSeason", season);
        c.addProperty("currentSharedThermoMode", SHARED.get(t.get("sharedMode").getAsInt()));
        c.addProperty("temporaryModeRemainingMinutes", t.get("temporaryMinutes").getAsInt());
        c.addProperty("cleaningRemainigSeconds", Math.max(0, (t.get("cleaningEnd").getAsLong() - System.currentTimeMillis()) / 1000));
        c.addProperty("easyModeComfortEnabled", t.get("easyComfort").getAsBoolean());
        c.addProperty("nightDecreaseEasyModeHeating", t.get("nightDecreaseHeating").getAsFloat());
        c.addProperty("nightDecreaseEasyModeCooling", t.get("nightDecreaseCooling").getAsFloat());
        c.addProperty("currentTemperatureUnitMeasure", t.get("fahrenheit").getAsBoolean() ? "1" : "0");
        c.addProperty("oneZoneAskingComfortTemperature", asking);
        c.addProperty("maxTemperatureThreshold", t.get("maxTemperature").getAsFloat());
        c.addProperty("minTemperatureThreshold", t.get("minTemperature").getAsFloat());
        return c;
    }

    /** A zone whose own mode is 0 follows the shared mode. */
    private static JsonObject zone(JsonObject zone, String season, String shared) {
        int id = zone.get("id").getAsInt();
        JsonObject z = new JsonObject();
        z.addProperty("zoneId", id);
        z.addProperty("lastTemperature", zone.get("temperature").getAsFloat());
        z.addProperty("name", zone.get("name").getAsString());
        z.addProperty("customTemperatureForManualMode", zone.get("custom").getAsFloat());
        JsonObject device = new JsonObject();
        device.addProperty("serialNumber", zone.get("sn").getAsInt());
        device.addProperty("deviceType", zone.get("type").getAsString());
        device.addProperty("manufacturerId", zone.get("man").getAsString());
        device.addProperty("zoneId", id);
        z.add("temperatureDevice", device);
        JsonObject p = new JsonObject();
        p.addProperty("zoneId", id);
        p.addProperty("currentSeason", season);
        p.addProperty("winterT1SetPoint", zone.get("winterT1").getAsFloat());
        p.addProperty("winterT2SetPoint", zone.get("winterT2").getAsFloat());
        p.addProperty("summerT1SetPoint", zone.get("summerT1").getAsFloat());
        p.addProperty("summerT2SetPoint", zone.get("summerT2").getAsFloat());
        p.addProperty("easyModeWinterSetPoint", zone.get("easyWinter").getAsFloat());
        p.addProperty("easyModeSummerSetPoint", zone.get("easySummer").getAsFloat());
        p.addProperty("hysteresis", zone.get("hysteresis").getAsFloat());
        p.addProperty("offsetNTC", zone.get("offset").getAsFloat());
        z.add("functionsParams", p);
        z.addProperty("humidity", zone.get("humidity").getAsInt());
        z.addProperty("currentProfileLevel", zone.get("profile").getAsString());
        int mode = zone.get("mode").getAsInt();
        z.addProperty("currentMode", mode > 0 ? ZONE.get(mode) : shared);
        z.addProperty("currentSeason", season);
        z.addProperty("askingComfortTemperature", (zone.get("flags").getAsInt() & 1) != 0);
        return z;
    }

    /** The container the app sends back: shared mode, temporary minutes, and each zone's manual settings. */
    private static JsonObject setWorkingMode(JsonObject t, JsonObject c) {
        int shared = SHARED.indexOf(c.get("currentSharedThermoMode").getAsString());
        if (shared == 2 && t.get("sharedMode").getAsInt() != 2)
            t.addProperty("cleaningEnd", System.currentTimeMillis() + 1000L * c.get("cleaningRemainigSeconds").getAsInt());
        else if (shared != 2)
            t.addProperty("cleaningEnd", 0);
        t.addProperty("sharedMode", shared);
        t.addProperty("temporaryMinutes", c.get("temporaryModeRemainingMinutes").getAsInt());
        for (JsonElement e : c.getAsJsonArray("zones")) {
            JsonObject z = e.getAsJsonObject();
            JsonObject zone = CpadThermoOperations.zone(t, z.get("zoneId").getAsInt());
            zone.addProperty("mode", Math.max(0, ZONE.indexOf(z.get("currentMode").getAsString())));
            zone.addProperty("custom", z.get("customTemperatureForManualMode").getAsFloat());
            zone.addProperty("profile", z.get("currentProfileLevel").getAsInt());
            JsonObject p = z.getAsJsonObject("functionsParams");
            zone.addProperty("easyWinter", p.get("easyModeWinterSetPoint").getAsFloat());
            zone.addProperty("easySummer", p.get("easyModeSummerSetPoint").getAsFloat());
        }
        return new JsonObject();
    }

    /** ThermoZonesParams (a JSON string of the zones' parameters) and T3 (-1 = unchanged). */
    private static JsonObject setZonesParms(JsonObject t, JsonObject request) {
        float t3Winter = request.get("T3Winter").getAsFloat(), t3Summer = request.get("T3Summer").getAsFloat();
        if (t3Winter != -1)
            t.addProperty("t3Winter", t3Winter);
        if (t3Summer != -1)
            t.addProperty("t3Summer", t3Summer);
        t.addProperty("antiFreeze", request.get("AntiFreezeEnabled").getAsBoolean());
        String[][] fields = {{"newWinterT1SetPoint", "winterT1SetPoint", "winterT1"}, {"newWinterT2SetPoint", "winterT2SetPoint", "winterT2"},
                {"newSummerT1SetPoint", "summerT1SetPoint", "summerT1"}, {"newSummerT2SetPoint", "summerT2SetPoint", "summerT2"},
                {"isNewHysteresisValue", "hysteresis", "hysteresis"}, {"isNewoffsetNTCValue", "offsetNTC", "offset"}};
        for (JsonElement e : JsonParser.parseString(request.get("ThermoZonesParams").getAsString()).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("zoneId").getAsInt() == 0)
                continue;
            JsonObject zone = CpadThermoOperations.zone(t, p.get("zoneId").getAsInt());
            for (String[] f : fields)
                if (p.has(f[0]) && p.get(f[0]).getAsBoolean())
                    zone.addProperty(f[2], p.get(f[1]).getAsFloat());
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- profiles

    /** The zone's slots as GET_PROFILES gives them, read with the same rules as the device reply. */
    private static JsonObject profiles(JsonObject t, int zoneId) {
        JsonObject zone = CpadThermoOperations.zone(t, zoneId);
        JsonArray slots = CpadThermoOperations.profiles(t, zone);
        JsonObject c = new JsonObject();
        c.addProperty("zoneId", zoneId);
        c.addProperty("mode", zone.get("profileMode").getAsInt() == 0 ? "0" : "1");
        JsonArray winter = new JsonArray(), summer = new JsonArray();
        for (int day = 0; day < 14; day++) {
            JsonArray list = new JsonArray();
            int last = -1;
            boolean allMidnight = true;
            for (int i = 0; i < 7; i++) {
                int k = day * 21 + i * 3, h = slots.get(k).getAsInt(), m = slots.get(k + 1).getAsInt();
                if (h * 60 + m >= last) {
                    JsonObject profile = new JsonObject();
                    profile.addProperty("hour", h);
                    profile.addProperty("minute", m);
                    profile.addProperty("level", slots.get(k + 2).getAsString());
                    list.add(profile);
                    last = h * 60 + m;
                }
                allMidnight &= h == 0 && m == 0;
            }
            String humps = list.size() == 7 ? (allMidnight ? "6" : "5") : list.size() == 5 ? "4" : "3";
            if (humps.equals("6"))
                while (list.size() > 1)
                    list.remove(1);
            JsonObject d = new JsonObject();
            d.addProperty("day", day % 7);
            d.add("profiles", list);
            d.addProperty("numberOfHumps", humps);
            (day < 7 ? winter : summer).add(d);
        }
        c.add("winter", winter);
        c.add("summer", summer);
        return c;
    }

    /** Back into slots: each day's changes zero padded, an H24 day repeats its one level. */
    private static JsonObject setProfiles(JsonObject t, JsonObject c) {
        JsonObject zone = CpadThermoOperations.zone(t, c.get("zoneId").getAsInt());
        zone.addProperty("profileMode", c.get("mode").getAsInt());
        JsonArray slots = new JsonArray();
        for (String season : new String[]{"winter", "summer"})
            for (JsonElement e : c.getAsJsonArray(season)) {
                JsonObject day = e.getAsJsonObject();
                JsonArray list = day.getAsJsonArray("profiles");
                boolean h24 = day.has("numberOfHumps") && day.get("numberOfHumps").getAsInt() == 6;
                for (int i = 0; i < 7; i++) {
                    JsonObject p = i < list.size() ? list.get(i).getAsJsonObject() : h24 ? list.get(0).getAsJsonObject() : null;
                    int level = p == null ? 0 : Math.min(3, p.get("level").getAsInt());
                    slots.add(p == null || h24 ? 0 : p.get("hour").getAsInt());
                    slots.add(p == null || h24 ? 0 : p.get("minute").getAsInt());
                    slots.add(level);
                }
            }
        zone.add("profiles", slots);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- valves

    private static List<JsonObject> allValves(JsonObject t) {
        List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement z : t.getAsJsonArray("zones"))
            for (JsonElement v : z.getAsJsonObject().getAsJsonArray("valves"))
                all.add(v.getAsJsonObject());
        return all;
    }

    private static JsonObject valves(JsonObject t, int zoneId) {
        JsonArray list = new JsonArray();
        JsonArray zoneValves = CpadThermoOperations.zone(t, zoneId).getAsJsonArray("valves");
        for (JsonElement e : zoneValves) {
            JsonObject valve = e.getAsJsonObject();
            int alarms = valve.get("alarms").getAsInt(), props = valve.get("props").getAsInt();
            JsonObject v = new JsonObject();
            v.addProperty("serialNumber", valve.get("sn").getAsInt());
            v.addProperty("deviceType", valve.get("type").getAsString());
            v.addProperty("manufacturerId", valve.get("man").getAsString());
            v.addProperty("name", valve.get("name").getAsString());
            v.addProperty("zoneId", zoneId);
            v.addProperty("rssiFromDevice", CpadState.number(valve, "rssi", 60));
            v.addProperty("openValve", (props & 0x08) == 0);
            v.addProperty("manuallyClosed", (props & 0x02) != 0);
            String[] flags = {"removed", "openDoor", "wrongWay", "lowBattery", "errorBetweenCdomValve", "errorbetweenValveCdom"};
            for (int i = 0; i < flags.length; i++)
                v.addProperty(flags[i], (alarms & (1 << i)) != 0);
            list.add(v);
        }
        JsonObject c = new JsonObject();
        c.addProperty("allCDOMValves", allValves(t).size());
        c.addProperty("allZoneValves", zoneValves.size());
        c.addProperty("listGroupSet", 1);
        c.add("valves", list);
        return c;
    }

    /** "Alarms": the past events of the zone's valves. */
    private static JsonObject alarms(CpadState cpad, int zoneId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : CpadThermoOperations.zone(CpadThermoOperations.thermo(cpad), zoneId).getAsJsonArray("valves")) {
            JsonObject valve = e.getAsJsonObject();
            if (valve.has("history"))
                for (JsonElement h : valve.getAsJsonArray("history")) {
                    JsonObject event = h.getAsJsonObject(), a = new JsonObject();
                    a.addProperty("CdomSerialNumber", cpad.serial());
                    a.addProperty("DeviceSerialNumber", valve.get("sn").getAsInt());
                    a.addProperty("DeviceType", valve.get("type").getAsInt());
                    a.addProperty("StrEventDate", event.get("date").getAsString());
                    a.addProperty("EventState", event.get("state").getAsInt());
                    a.addProperty("ManufacturerID", valve.get("man").getAsInt());
                    a.addProperty("CategoryAlarm", event.get("message").getAsInt());
                    list.add(a);
                }
        }
        JsonObject reply = new JsonObject();
        reply.add("Alarms", list);
        return reply;
    }
}
