/*
 * STAND-IN (tests and the start only; not part of the app): the thermoregulation operations of the
 * C-PAD stand-in, with the request and reply layouts that ThermoCommandManager writes and
 * PacketManager parses. State: the data file's "thermo" object (general fields, "zones" with their
 * valves and profiles, "parms" = the advanced settings as GET_PARMS carries them). Every reply is
 * computed from it, and every write changes it. Registered in CpadStandIn.
 */
package it.dornelor.cdom.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.dornelor.cdom.tools.enumerator.OperationCode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

final class CpadThermoOperations {

    /** Firmware from which GET_INFO and SET_ZONES_PARMS carry the humidity bytes (CPad). */
    private static final int FW_HUMIDITY = 0x81;

    private CpadThermoOperations() {
    }

    static void register(Map<OperationCode, CpadStandIn.Operation> ops) {
        ops.put(OperationCode.THERMOREG_GET_INFO, (state, data) -> info(state));
        ops.put(OperationCode.THERMOREG_SET_WORKING_MODE, (state, data) -> setWorkingMode(thermo(state), data));
        ops.put(OperationCode.THERMOREG_SET_SEASON, (state, data) -> {
            thermo(state).addProperty("summer", data.length > 0 && data[0] == 1);
            return new byte[0];
        });
        ops.put(OperationCode.THERMOREG_SET_ZONES_PARMS, (state, data) -> setZonesParms(state, data));
        ops.put(OperationCode.THERMOREG_SET_ZONES_NAME, (state, data) -> {
            zone(thermo(state), data[0]).addProperty("name", name(data, 1));
            return new byte[0];
        });
        ops.put(OperationCode.THERMOREG_SET_NEW_TEMP_READER, (state, data) -> newReader(thermo(state), data));
        ops.put(OperationCode.THERMOREG_SET_REMOVE_TEMP_READER, (state, data) -> {
            JsonArray zones = thermo(state).getAsJsonArray("zones");
            zones.remove(zone(thermo(state), data[6]));
            return new byte[0];
        });
        ops.put(OperationCode.THERMOREG_GET_PROFILES, (state, data) -> {
            JsonObject zone = zone(thermo(state), data[0]);
            byte[] reply = new byte[296];
            reply[0] = (byte) zone.get("profileMode").getAsInt();
            // the app keeps this byte as the container's zone id
            reply[1] = data[0];
            JsonArray slots = profiles(thermo(state), zone);
            for (int i = 0; i < 294; i++)
                reply[2 + i] = (byte) slots.get(i).getAsInt();
            return reply;
        });
        ops.put(OperationCode.THERMOREG_SET_PROFILES, (state, data) -> {
            JsonObject zone = zone(thermo(state), data[1]);
            zone.addProperty("profileMode", data[0]);
            JsonArray slots = new JsonArray();
            // 14 days of 7 slots (h, m, level), each day followed by its filter byte
            for (int day = 0; day < 14; day++)
                for (int i = 0; i < 21; i++)
                    slots.add(data[2 + day * 22 + i] & 0xFF);
            zone.add("profiles", slots);
            return new byte[0];
        });
        ops.put(OperationCode.THERMOREG_GET_PARMS, (state, data) -> {
            JsonArray parms = thermo(state).getAsJsonArray("parms");
            byte[] reply = new byte[52];
            for (int i = 0; i < 52; i++)
                reply[i] = (byte) parms.get(i).getAsInt();
            return reply;
        });
        // the 52 bytes written land where GET_PARMS reads them (offsets differ by four)
        ops.put(OperationCode.THERMOREG_SET_PARMS, (state, data) -> {
            JsonArray parms = thermo(state).getAsJsonArray("parms");
            int[][] moves = {{17, 17, 1}, {27, 31, 8}, {35, 40, 5}, {41, 46, 6}};
            for (int[] move : moves)
                for (int i = 0; i < move[2]; i++)
                    parms.set(move[1] + i, new com.google.gson.JsonPrimitive(data[move[0] + i] & 0xFF));
            return new byte[0];
        });
        ops.put(OperationCode.THERMOREG_GET_VALVE_INFO, (state, data) -> valveInfo(thermo(state), data[0] + 1, data[1] + 1));
        ops.put(OperationCode.THERMOREG_GET_VALVE_ALARMS, (state, data) -> valveAlarms(thermo(state), data[1] + 1));
        ops.put(OperationCode.THERMOREG_SET_NEW_VALVE, (state, data) -> newValve(thermo(state), data));
        ops.put(OperationCode.THERMOREG_SET_REMOVE_VALVE, (state, data) -> {
            JsonObject zone = zone(thermo(state), data[6] + 1);
            zone.getAsJsonArray("valves").remove(valve(zone, be32(data, 0)));
            return new byte[0];
        });
        ops.put(OperationCode.THERMOREG_SET_UPDATE_VALVE, (state, data) -> {
            JsonObject valve = anyValve(thermo(state), be32(data, 1));
            valve.addProperty("name", name(data, 7));
            valve.addProperty("man", data[27]);
            return new byte[0];
        });
        ops.put(OperationCode.THERMOREG_SET_SETTING_VALVE, (state, data) -> settingValve(thermo(state), data));
        // valve command (reset, cleaning, adapt): 15 x FF, 0xBC, SN, type, manufacturer, command
        ops.put(OperationCode.GENERAL_SET_REQUEST, (state, data) -> {
            anyValve(thermo(state), be32(data, 16)).addProperty("lastCommand", data[22]);
            return new byte[0];
        });
    }

    static JsonObject thermo(CpadState state) {
        return state.area("thermo");
    }

    // ---------------------------------------------------------------- GET_INFO

    private static byte[] info(CpadState state) {
        JsonObject t = thermo(state);
        boolean humidity = state.firmware() >= FW_HUMIDITY;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(t.get("valveFlags").getAsInt());
        out.write((t.get("smart").getAsBoolean() ? 0x01 : 0) | (t.get("economy").getAsBoolean() ? 0x02 : 0)
                | (t.get("summer").getAsBoolean() ? 0x04 : 0) | (t.get("fahrenheit").getAsBoolean() ? 0x20 : 0)
                | (t.get("valveModes").getAsInt() & 0xC0));
        out.write(t.get("sharedMode").getAsInt());
        long cleaning = Math.max(0, (t.get("cleaningEnd").getAsLong() - System.currentTimeMillis()) / 1000);
        le16(out, (int) cleaning);
        le16(out, t.get("temporaryMinutes").getAsInt());
        out.write(t.get("easyComfort").getAsBoolean() ? 1 : 0);
        out.write(tenths(t.get("nightDecreaseHeating").getAsFloat()));
        out.write(tenths(t.get("nightDecreaseCooling").getAsFloat()));
        writeT2(out, t.get("t3Winter").getAsFloat(), t.get("antiFreeze").getAsBoolean() ? 0 : 0x04);
        writeT2(out, t.get("t3Summer").getAsFloat(), t.get("antiHeat").getAsBoolean() ? 0 : 0x04);
        out.write(new byte[16], 0, 16);
        writeT2(out, t.get("maxTemperature").getAsFloat(), 0x80);
        writeT2(out, t.get("minTemperature").getAsFloat(), 0x80);
        out.write(t.get("externalSensorMode").getAsInt());
        out.write(t.get("externalSensorZone").getAsInt());
        for (JsonElement time : t.getAsJsonArray("easyModeTimes"))
            out.write(time.getAsInt());
        out.write(new byte[4], 0, 4);
        JsonArray zones = sortedZones(t);
        int mask = 0;
        for (JsonElement z : zones)
            mask |= 1 << (z.getAsJsonObject().get("id").getAsInt() - 1);
        out.write(mask);
        for (JsonElement z : zones) {
            JsonObject zone = z.getAsJsonObject();
            out.write(zone.get("flags").getAsInt());
            out.write(zone.get("profile").getAsInt());
            writeT2(out, zone.get("custom").getAsFloat(), 0);
            out.write(zone.get("mode").getAsInt());
            out.write(zone.get("type").getAsInt());
            out.write(zone.get("man").getAsInt());
            for (String key : new String[]{"winterT1", "winterT2", "summerT1", "summerT2", "easyWinter", "easySummer"})
                writeT2(out, zone.get(key).getAsFloat(), 0);
            // measured temperature: bit 4 of the high byte = its timestamp is valid
            writeT2(out, zone.get("temperature").getAsFloat(), 0x10);
            writeNow(out);
            out.write(nameBytes(zone.get("name").getAsString()), 0, 20);
            out.write(tenths(zone.get("hysteresis").getAsFloat()));
            out.write(be32(zone.get("sn").getAsInt()), 0, 4);
            float offset = zone.get("offset").getAsFloat();
            out.write((tenths(Math.abs(offset)) & 0x3F) | (offset >= 0 ? 0x40 : 0));
            out.write(zone.get("humidity").getAsInt());
            out.write(zone.get("hygrometerZone").getAsInt());
            if (humidity)
                for (String key : new String[]{"urS1", "hyS1", "urS2", "hyS2"})
                    out.write(zone.get(key).getAsInt());
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- writes

    /** [shared mode][LE 60][LE temporary minutes][FF x 10][zone mask][8 bytes per zone]. */
    private static byte[] setWorkingMode(JsonObject t, byte[] data) {
        int shared = data[0];
        if (shared == 2 && t.get("sharedMode").getAsInt() != 2)
            t.addProperty("cleaningEnd", System.currentTimeMillis() + 3600_000L);
        else if (shared != 2)
            t.addProperty("cleaningEnd", 0);
        t.addProperty("sharedMode", shared);
        t.addProperty("temporaryMinutes", (data[3] & 0xFF) | ((data[4] & 0xFF) << 8));
        int mask = data[15] & 0xFF;
        int k = 16;
        for (int id = 1; id <= 8; id++) {
            if ((mask & (1 << (id - 1))) == 0)
                continue;
            JsonObject zone = zone(t, id);
            zone.addProperty("mode", data[k]);
            zone.addProperty("easyWinter", readT2(data, k + 1));
            zone.addProperty("easySummer", readT2(data, k + 3));
            zone.addProperty("profile", data[k + 5]);
            zone.addProperty("custom", readT2(data, k + 6));
            k += 8;
        }
        return new byte[0];
    }

    /** T3 winter, T3 summer, mask, 0, then per zone set points, hysteresis, offset (bit 7 = unchanged). */
    private static byte[] setZonesParms(CpadState state, byte[] data) {
        JsonObject t = thermo(state);
        t.addProperty("t3Winter", readT2(data, 0));
        t.addProperty("t3Summer", readT2(data, 2));
        t.addProperty("antiFreeze", (data[1] & 0x04) == 0);
        t.addProperty("antiHeat", (data[3] & 0x04) == 0);
        int mask = data[4] & 0xFF;
        int k = 6;
        String[] keys = {"winterT1", "winterT2", "summerT1", "summerT2"};
        for (int id = 1; id <= 8; id++) {
            if ((mask & (1 << (id - 1))) == 0)
                continue;
            JsonObject zone = zone(t, id);
            for (int i = 0; i < 4; i++, k += 2)
                if ((data[k + 1] & 0x80) == 0)
                    zone.addProperty(keys[i], readT2(data, k));
            if ((data[k] & 0x80) == 0)
                zone.addProperty("hysteresis", (data[k] & 0x7F) / 10f);
            k++;
            if ((data[k] & 0x80) == 0)
                zone.addProperty("offset", ((data[k] & 0x40) != 0 ? 1 : -1) * (data[k] & 0x3F) / 10f);
            k++;
            if (state.firmware() >= FW_HUMIDITY) {
                for (String key : new String[]{"urS1", "hyS1", "urS2", "hyS2", "hygrometerZone"})
                    zone.addProperty(key, data[k++] & 0xFF);
            }
        }
        return new byte[0];
    }

    /** [0 new / 1 replace][zone][new SN][old SN or FF x 4][name 20][type][manufacturer]. */
    private static byte[] newReader(JsonObject t, byte[] data) throws Exception {
        int newSn = be32(data, 2);
        for (JsonElement z : t.getAsJsonArray("zones"))
            if (z.getAsJsonObject().get("sn").getAsInt() == newSn)
                throw new Exception("sensor already registered");
        JsonObject zone;
        if (data[0] == 1) {
            zone = zone(t, data[1]);
        } else {
            int id = 1;
            while (findZone(t, id) != null)
                id++;
            if (id > 8)
                throw new Exception("no free zone");
            zone = newZone(t, id);
        }
        zone.addProperty("sn", newSn);
        zone.addProperty("name", name(data, 10));
        zone.addProperty("type", data[30] & 0xFF);
        zone.addProperty("man", data[31] & 0xFF);
        return new byte[0];
    }

    /** [0 add / 1 replace][new SN][old SN or FF x 4][name 20][type][old or new manufacturer][zone-1][new manufacturer]. */
    private static byte[] newValve(JsonObject t, byte[] data) throws Exception {
        JsonObject zone = zone(t, data[31] + 1);
        JsonObject valve;
        if (data[0] == 1) {
            valve = valve(zone, be32(data, 5));
        } else {
            valve = new JsonObject();
            valve.addProperty("props", 0);
            valve.addProperty("alarms", 0);
            valve.addProperty("battery", 0);
            zone.getAsJsonArray("valves").add(valve);
        }
        valve.addProperty("sn", be32(data, 1));
        valve.addProperty("name", name(data, 9));
        valve.addProperty("type", data[29] & 0xFF);
        valve.addProperty("man", data[32] & 0xFF);
        return new byte[0];
    }

    /**
     * COMMON: [type][b7-6 failure state, b5-4 forced, b3 anti-freeze, b2 anti-limescale, b1 VTRX05
     * proportional, b0 VTRX04 proportional], kept where GET_INFO reports it. SINGLE: [type][SN]
     * [type][manufacturer][name 20][b7-6 forced, b5-3 battery type, b1-0 failure state]
     * [b5-2 copy flags, b1-0 key block][FF], into the valve's properties (and every valve's, for
     * the parts flagged to copy).
     */
    private static byte[] settingValve(JsonObject t, byte[] data) {
        if (data[0] == 0) {
            int control = data[1] & 0xFF;
            t.addProperty("valveFlags", ((control & 0x04) != 0 ? 0x02 : 0) | ((control & 0x08) != 0 ? 0x04 : 0));
            t.addProperty("valveModes", ((control & 0x01) != 0 ? 0x40 : 0) | ((control & 0x80) != 0 ? 0x80 : 0));
            t.addProperty("valveControl", control);
            return new byte[0];
        }
        int sn = be32(data, 1);
        int control = data[27] & 0xFF, keys = data[28] & 0xFF;
        for (JsonElement z : t.getAsJsonArray("zones"))
            for (JsonElement v : z.getAsJsonObject().getAsJsonArray("valves")) {
                JsonObject valve = v.getAsJsonObject();
                boolean self = valve.get("sn").getAsInt() == sn;
                if (self)
                    valve.addProperty("name", name(data, 7));
                int props = valve.get("props").getAsInt(), alarms = valve.get("alarms").getAsInt();
                int battery = valve.get("battery").getAsInt();
                if (self || (keys & 0x04) != 0)
                    props = (props & ~0x30) | ((control & 0x03) << 4);
                if (self || (keys & 0x08) != 0)
                    props = (props & ~0xC0) | ((keys & 0x03) << 6);
                if (self || (keys & 0x20) != 0)
                    alarms = (alarms & ~0xC0) | (control & 0xC0);
                if (self || (keys & 0x10) != 0)
                    battery = (battery & ~0x70) | ((control & 0x38) << 1);
                valve.addProperty("props", props);
                valve.addProperty("alarms", alarms);
                valve.addProperty("battery", battery);
            }
        return new byte[0];
    }

    // ---------------------------------------------------------------- valves

    /** [all valves][valves in zone][group-1][0][TS6] then up to 8 records of 45 bytes. */
    private static byte[] valveInfo(JsonObject t, int zoneId, int group) {
        JsonObject zone = zone(t, zoneId);
        JsonArray valves = zone.getAsJsonArray("valves");
        int all = 0;
        for (JsonElement z : t.getAsJsonArray("zones"))
            all += z.getAsJsonObject().getAsJsonArray("valves").size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(all);
        out.write(valves.size());
        out.write(group - 1);
        out.write(0);
        writeNow(out);
        for (int i = (group - 1) * 8; i < Math.min(valves.size(), group * 8); i++) {
            JsonObject valve = valves.get(i).getAsJsonObject();
            out.write(0x03);
            out.write(valve.get("props").getAsInt());
            out.write(valve.get("alarms").getAsInt());
            out.write(be32(valve.get("sn").getAsInt()), 0, 4);
            out.write(valve.get("type").getAsInt());
            out.write(valve.get("man").getAsInt());
            out.write(zoneId - 1);
            writeNow(out);
            out.write(nameBytes(valve.get("name").getAsString()), 0, 20);
            out.write(CpadState.number(valve, "rssi", 60));
            out.write(CpadState.number(valve, "rssi", 60));
            out.write(CpadState.number(valve, "noise", 90));
            // firmware "4A": major revision 4 in 7 bits + bit 7 of the next byte, then the letter
            String fw = valve.has("firmware") ? valve.get("firmware").getAsString() : "4A";
            int major = Integer.parseInt(fw.replaceAll("\\D", ""));
            out.write(major >> 1);
            out.write((major & 1) << 7 | (fw.matches(".*\\D") ? fw.charAt(fw.length() - 1) : 0));
            out.write(CpadState.number(valve, "txRate", 10));
            out.write(CpadState.number(valve, "resetCause", 0));
            out.write(CpadState.number(valve, "errors", 0));
            out.write(valve.get("battery").getAsInt());
        }
        return out.toByteArray();
    }

    /** [n active][n x (alarm byte, SN, manufacturer, 0)][m][m x (SN, manufacturer, message, state, TS4)]. */
    private static byte[] valveAlarms(JsonObject t, int zoneId) {
        JsonArray valves = zone(t, zoneId).getAsJsonArray("valves");
        ByteArrayOutputStream active = new ByteArrayOutputStream(), past = new ByteArrayOutputStream();
        int n = 0, m = 0;
        for (JsonElement v : valves) {
            JsonObject valve = v.getAsJsonObject();
            if ((valve.get("alarms").getAsInt() & 0x3F) != 0) {
                n++;
                active.write(valve.get("alarms").getAsInt() & 0x3F);
                active.write(be32(valve.get("sn").getAsInt()), 0, 4);
                active.write(valve.get("man").getAsInt());
                active.write(0);
            }
            if (valve.has("history"))
                for (JsonElement h : valve.getAsJsonArray("history")) {
                    JsonObject event = h.getAsJsonObject();
                    m++;
                    past.write(be32(valve.get("sn").getAsInt()), 0, 4);
                    past.write(valve.get("man").getAsInt());
                    past.write(event.get("message").getAsInt());
                    past.write(event.get("state").getAsInt());
                    past.write(ts4(event.get("date").getAsString()), 0, 4);
                }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(n);
        out.write(active.toByteArray(), 0, active.size());
        out.write(m);
        out.write(past.toByteArray(), 0, past.size());
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- state helpers

    private static JsonArray sortedZones(JsonObject t) {
        JsonArray sorted = new JsonArray();
        for (int id = 1; id <= 8; id++) {
            JsonObject zone = findZone(t, id);
            if (zone != null)
                sorted.add(zone);
        }
        return sorted;
    }

    private static JsonObject findZone(JsonObject t, int id) {
        for (JsonElement z : t.getAsJsonArray("zones"))
            if (z.getAsJsonObject().get("id").getAsInt() == id)
                return z.getAsJsonObject();
        return null;
    }

    static JsonObject zone(JsonObject t, int id) {
        JsonObject zone = findZone(t, id);
        if (zone == null)
            throw new IllegalArgumentException("no zone " + id);
        return zone;
    }

    /** A new zone takes the values of the data file's "newZone" object. */
    private static JsonObject newZone(JsonObject t, int id) {
        JsonObject zone = t.getAsJsonObject("newZone").deepCopy();
        zone.addProperty("id", id);
        zone.add("valves", new JsonArray());
        t.getAsJsonArray("zones").add(zone);
        return zone;
    }

    private static JsonObject valve(JsonObject zone, int sn) {
        for (JsonElement v : zone.getAsJsonArray("valves"))
            if (v.getAsJsonObject().get("sn").getAsInt() == sn)
                return v.getAsJsonObject();
        throw new IllegalArgumentException("no valve " + sn);
    }

    private static JsonObject anyValve(JsonObject t, int sn) {
        for (JsonElement z : t.getAsJsonArray("zones"))
            for (JsonElement v : z.getAsJsonObject().getAsJsonArray("valves"))
                if (v.getAsJsonObject().get("sn").getAsInt() == sn)
                    return v.getAsJsonObject();
        throw new IllegalArgumentException("no valve " + sn);
    }

    /**
     * The zone's 14 days x 7 slots (h, m, level), winter first; a zone without its own starts
     * with the data file's "day" (a list of slots) on every day, zero padded.
     */
    static JsonArray profiles(JsonObject t, JsonObject zone) {
        if (!zone.has("profiles")) {
            JsonArray day = t.getAsJsonArray("day");
            JsonArray slots = new JsonArray();
            for (int d = 0; d < 14; d++)
                for (int i = 0; i < 21; i++)
                    slots.add(i < day.size() ? day.get(i).getAsInt() : 0);
            zone.add("profiles", slots);
        }
        return zone.getAsJsonArray("profiles");
    }

    // ---------------------------------------------------------------- encodings

    private static int tenths(float value) {
        return Math.round(value * 10);
    }

    /** Tenths in bit 0 of the high byte and the low byte, bit 7 of the high byte = negative. */
    private static void writeT2(ByteArrayOutputStream out, float value, int flags) {
        int tenths = Math.round(Math.abs(value) * 10);
        out.write(tenths & 0xFF);
        out.write(((tenths >> 8) & 0x01) | (value < 0 && flags != 0x80 ? 0x80 : 0) | flags);
    }

    private static float readT2(byte[] data, int k) {
        float value = (((data[k + 1] & 0x01) << 8) | (data[k] & 0xFF)) / 10f;
        return (data[k + 1] & 0x80) != 0 ? -value : value;
    }

    private static void le16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private static byte[] be32(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    private static int be32(byte[] data, int k) {
        return ((data[k] & 0xFF) << 24) | ((data[k + 1] & 0xFF) << 16) | ((data[k + 2] & 0xFF) << 8) | (data[k + 3] & 0xFF);
    }

    private static void writeNow(ByteArrayOutputStream out) {
        Calendar now = Calendar.getInstance();
        out.write(now.get(Calendar.YEAR) - 2000);
        out.write(now.get(Calendar.MONTH) + 1);
        out.write(now.get(Calendar.DAY_OF_MONTH));
        out.write(now.get(Calendar.HOUR_OF_DAY));
        out.write(now.get(Calendar.MINUTE));
        out.write(now.get(Calendar.SECOND));
    }

    /** "yyyy-MM-dd HH:mm:ss" as LE32: bits 0-5 year-2015, 6-9 month, 10-14 day, 15-19 hour, 20-25 min, 26-31 s. */
    private static byte[] ts4(String date) {
        int[] f = Arrays.stream(date.split("[- :]")).mapToInt(Integer::parseInt).toArray();
        int v = (f[0] - 2015) | (f[1] << 6) | (f[2] << 10) | (f[3] << 15) | (f[4] << 20) | (f[5] << 26);
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static byte[] nameBytes(String name) {
        byte[] bytes = Arrays.copyOf(name.getBytes(StandardCharsets.UTF_8), 20);
        for (int i = name.getBytes(StandardCharsets.UTF_8).length; i < 20; i++)
            bytes[i] = (byte) 0xFF;
        return bytes;
    }

    private static String name(byte[] data, int k) {
        int end = k;
        while (end < k + 20 && data[end] != (byte) 0xFF && data[end] != 0)
            end++;
        return new String(data, k, end - k, StandardCharsets.UTF_8);
    }
}
