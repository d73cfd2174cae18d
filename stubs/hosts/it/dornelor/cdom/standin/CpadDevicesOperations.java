/*
 * STAND-IN (tests and the start only; not part of the app): the device operations of the C-PAD
 * stand-in: RTX radio relays and rollers (GENERAL_BIDIR_RX_GET / _SET) and the wired power bar
 * (THERMOREG_GET_485_CHANNELS / _SET_485_CHANNELS), with the layouts that PacketManager parses and
 * RtxCommandManager / ThermoCommandManager build. State: the "devices" part of the data file,
 * {"pageSize", "rtx": [...], "powerBar": {...}}. Registered in CpadStandIn.
 */
package it.dornelor.cdom.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import it.dornelor.cdom.tools.enumerator.OperationCode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CpadDevicesOperations {

    // device type codes (DeviceType raw values)
    private static final int RTX1 = 0x13, RTX2 = 0x14, RTX8 = 0x15, ROLLER = 0x18;
    // type i of the 16 per-type counts (1-based): bit i-1 of the app's RTX support masks
    private static final List<Integer> TYPES = java.util.Arrays.asList(RTX1, RTX2, RTX8, ROLLER);

    private CpadDevicesOperations() {
    }

    static void register(Map<OperationCode, CpadStandIn.Operation> ops) {
        ops.put(OperationCode.GENERAL_BIDIR_RX_GET, (state, data) -> answerLater(getRtx(state, data)));
        ops.put(OperationCode.GENERAL_BIDIR_RX_SET, (state, data) -> answerLater(setRtx(state, data)));
        ops.put(OperationCode.THERMOREG_GET_485_CHANNELS, (state, data) -> answerLater(getPowerBar(state, data)));
        ops.put(OperationCode.THERMOREG_SET_485_CHANNELS, (state, data) -> answerLater(setPowerBar(state, data)));
    }

    /**
     * A C-PAD answers after some milliseconds. The app opens each request's socket on the same
     * port while the socket of the answer before may still be closing (a page of RTX asks for the
     * next at once), and an instant answer can reach that closing socket and be lost.
     */
    private static byte[] answerLater(byte[] reply) throws InterruptedException {
        Thread.sleep(30);
        return reply;
    }

    /**
     * The RTX of the application asked (app function 1 thermoregulation: RTX applications 1, 2, 4;
     * 7 dehumidification: 3; 5 rollers: 5), one page of at most pageSize from the 1-based id
     * asked: total, next id, the 16 per-type counts of the set (RTX1, RTX2, RTX8, roller, then
     * none), set size, count in page, then each RTX.
     */
    private static byte[] getRtx(CpadState state, byte[] data) {
        JsonObject devices = state.area("devices");
        List<JsonObject> set = new ArrayList<>();
        for (JsonElement e : rtxList(state))
            if (inFunction(e.getAsJsonObject().get("function").getAsInt(), data[0] & 0xFF))
                set.add(e.getAsJsonObject());
        int pageSize = devices.has("pageSize") ? devices.get("pageSize").getAsInt() : 9;
        int from = Math.max(1, data[3] & 0xFF) - 1;
        int count = Math.max(0, Math.min(pageSize, set.size() - from));
        byte[] counts = new byte[16];
        for (JsonObject rtx : set)
            if (TYPES.contains(rtx.get("type").getAsInt()))
                counts[TYPES.indexOf(rtx.get("type").getAsInt())]++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(rtxList(state).size());
        out.write(from + count < set.size() ? from + count + 1 : 0);
        out.writeBytes(counts);
        out.write(set.size());
        out.write(count);
        for (int i = from; i < from + count; i++)
            writeRtx(out, set.get(i));
        return out.toByteArray();
    }

    static boolean inFunction(int rtxApplication, int appFunction) {
        switch (appFunction) {
            case 1: return rtxApplication == 1 || rtxApplication == 2 || rtxApplication == 4;
            case 7: return rtxApplication == 3;
            default: return rtxApplication == appFunction;
        }
    }

    private static void writeRtx(ByteArrayOutputStream out, JsonObject rtx) {
        int type = rtx.get("type").getAsInt();
        out.writeBytes(be4(rtx.get("serial").getAsLong()));
        out.write(rtx.get("manufacturer").getAsInt());
        out.write(type);
        out.writeBytes(alias(rtx.get("alias").getAsString()));
        for (int b : lastTx(rtx))
            out.write(b);
        // RSSI of the RTX's and of the C-PAD's last TX, noise at the C-PAD and at the RTX (-dBm,
        // 0xFF not available), firmware (2 bytes), reset cause, TX flags, a reserved byte
        out.write(CpadState.number(rtx, "rssiRtx", 0xFF));
        out.write(CpadState.number(rtx, "rssiCdom", 0xFF));
        out.write(CpadState.number(rtx, "noiseCdom", 0xFF));
        out.write(CpadState.number(rtx, "noiseRtx", 0xFF));
        out.write(int0(rtx, "firmware") >> 8);
        out.write(int0(rtx, "firmware"));
        out.write(int0(rtx, "resetCause"));
        out.write(int0(rtx, "txFlags"));
        out.write(0);
        boolean failure = rtx.get("failure").getAsBoolean();
        out.write(int0(rtx, "alarms") | (failure ? 0x04 : 0));
        int function = rtx.get("function").getAsInt();
        int season = rtx.get("season").getAsInt();
        int[] zones = zones(rtx);
        JsonObject pump = rtx.has("pump") ? rtx.getAsJsonObject("pump") : new JsonObject();
        int pumpByte = (bool(pump, "state") ? 1 : 0) | (int0(pump, "delayType") << 1) | (int0(pump, "delay") << 3);
        int states = int0(rtx, "states");
        switch (type) {
            case RTX1:
                out.write(states & 1);
                out.write((states & 1) | (function << 5));
                out.write((int0(rtx, "delayType") << 1) | (int0(rtx, "delayPump") << 3));
                out.write(season);
                out.write(zones[0]);
                out.write(int0(rtx, "zoneMask"));
                break;
            case RTX2:
                out.write((states & 3) | (int0(rtx, "ch2DelayType") << 2) | (int0(rtx, "ch2Delay") << 4));
                out.write((states & 3) | (function << 5));
                out.write(pumpByte);
                out.write(season);
                out.write(zones[0]);
                out.write(zones[1]);
                break;
            case RTX8:
                out.write(int0(rtx, "bar") << 1);
                out.write(pumpByte);
                for (int i = 0; i < 8; i++)
                    out.write(zones[i]);
                out.write(states);
                out.write(season | (failure ? 0x04 : 0));
                out.write(function);
                out.write(0);
                break;
            case ROLLER:
                JsonObject roller = rtx.getAsJsonObject("roller");
                for (JsonElement t : roller.getAsJsonArray("times"))
                    out.write(t.getAsInt());
                out.write(int0(roller, "open"));
                out.write(int0(roller, "flags"));
                out.write(season);
                out.write(int0(roller, "id"));
                break;
        }
    }

    /**
     * Operation byte 0 add, 1 edit (alias and type), 2 replace (new serial and alias), 3 remove,
     * 4 settings; an add of a known serial, or any other operation on an unknown one, is refused.
     */
    private static byte[] setRtx(CpadState state, byte[] data) {
        JsonArray list = rtxList(state);
        long serial = u4(data, 1);
        JsonObject rtx = find(list, serial);
        int op = data[0];
        if (op == 0 ? rtx != null : rtx == null)
            throw new IllegalArgumentException("RTX " + serial);
        switch (op) {
            case 0:
                rtx = new JsonObject();
                rtx.addProperty("serial", serial);
                rtx.addProperty("manufacturer", data[5] & 0xFF);
                rtx.addProperty("type", data[6] & 0xFF);
                rtx.addProperty("alias", alias(data, 7));
                rtx.addProperty("function", data[27] & 0xFF);
                rtx.addProperty("season", 0);
                rtx.addProperty("failure", false);
                // heard at the add: its last TX is the C-PAD's clock then
                java.time.LocalDateTime now = java.time.LocalDateTime.now();
                JsonArray lastTx = new JsonArray();
                for (int b : new int[]{now.getYear() - 2000, now.getDayOfMonth(), now.getMonthValue(), now.getHour(), now.getMinute(), now.getSecond()})
                    lastTx.add(b);
                rtx.add("lastTx", lastTx);
                if ((data[6] & 0xFF) == ROLLER) {
                    JsonObject roller = new JsonObject();
                    roller.add("times", new JsonArray());
                    for (int i = 0; i < 4; i++)
                        roller.getAsJsonArray("times").add(0);
                    rtx.add("roller", roller);
                }
                list.add(rtx);
                break;
            case 1:
                rtx.addProperty("type", data[6] & 0xFF);
                rtx.addProperty("alias", alias(data, 7));
                break;
            case 2:
                if (find(list, u4(data, 5)) != null)
                    throw new IllegalArgumentException("RTX " + u4(data, 5));
                rtx.addProperty("serial", u4(data, 5));
                rtx.addProperty("alias", alias(data, 11));
                break;
            case 3:
                list.remove(rtx);
                break;
            case 4:
                settings(rtx, data);
                break;
            default:
                throw new IllegalArgumentException("operation " + op);
        }
        return new byte[0];
    }

    /** [4|SN4|manuf|type|8 zones, FF none|season b1-0, failure b2, function b7-5|RTX2 delay|pump|zone mask] */
    private static void settings(JsonObject rtx, byte[] data) {
        int type = rtx.get("type").getAsInt();
        JsonArray zones = new JsonArray();
        for (int i = 0; i < 8; i++)
            zones.add((data[7 + i] & 0xFF) == 0xFF ? 0 : data[7 + i] & 0xFF);
        rtx.add("zones", zones);
        int extra = data[15] & 0xFF;
        rtx.addProperty("season", extra & 3);
        rtx.addProperty("failure", (extra & 4) != 0);
        rtx.addProperty("function", extra >> 5);
        int delay = data[16] & 0xFF, pump = data[17] & 0xFF, mask = data[18] & 0xFF;
        if (type == RTX2 && delay != 0xFF) {
            rtx.addProperty("ch2DelayType", (delay >> 2) & 3);
            rtx.addProperty("ch2Delay", (delay >> 4) & 7);
        }
        if (pump != 0xFF) {
            if (type == RTX1) {
                rtx.addProperty("delayType", (pump >> 1) & 3);
                rtx.addProperty("delayPump", (pump >> 3) & 3);
            } else {
                JsonObject p = rtx.has("pump") ? rtx.getAsJsonObject("pump") : new JsonObject();
                p.addProperty("delayType", (pump >> 1) & 3);
                p.addProperty("delay", (pump >> 3) & 7);
                rtx.add("pump", p);
            }
        }
        if (mask != 0xFF)
            rtx.addProperty("zoneMask", mask);
    }

    /**
     * Season, pump delay (2 bytes), one zone per channel, error, bar type (0 CH_4, 1 CH_6, 2 CH_8,
     * 3 CH_16), the channel names (20 bytes each), two serials, max BMS.
     */
    private static byte[] getPowerBar(CpadState state, byte[] data) {
        JsonObject bar = state.area("devices").getAsJsonObject("powerBar");
        byte[] reply = new byte[353];
        reply[0] = (byte) bar.get("season").getAsInt();
        reply[1] = (byte) (bar.get("pumpDelay").getAsInt() >> 8);
        reply[2] = (byte) bar.get("pumpDelay").getAsInt();
        JsonArray zones = bar.getAsJsonArray("zones");
        JsonArray names = bar.getAsJsonArray("names");
        for (int i = 0; i < zones.size(); i++) {
            reply[3 + i] = (byte) zones.get(i).getAsInt();
            System.arraycopy(alias(names.get(i).getAsString()), 0, reply, 21 + 20 * i, 20);
        }
        reply[20] = (byte) bar.get("type").getAsInt();
        System.arraycopy(be4(bar.get("serial").getAsLong()), 0, reply, 340, 4);
        return reply;
    }

    /** Season, pump delay (2 bytes), one zone per channel of the bar, zero padding. */
    private static byte[] setPowerBar(CpadState state, byte[] data) {
        JsonObject bar = state.area("devices").getAsJsonObject("powerBar");
        bar.addProperty("season", data[0] & 3);
        bar.addProperty("pumpDelay", ((data[1] & 0xFF) << 8) | (data[2] & 0xFF));
        JsonArray zones = bar.getAsJsonArray("zones");
        for (int i = 0; i < zones.size(); i++)
            zones.set(i, new JsonPrimitive(data[3 + i] & 0xFF));
        return new byte[0];
    }

    private static JsonArray rtxList(CpadState state) {
        JsonObject devices = state.area("devices");
        if (!devices.has("rtx")) devices.add("rtx", new JsonArray());
        return devices.getAsJsonArray("rtx");
    }

    private static JsonObject find(JsonArray list, long serial) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("serial").getAsLong() == serial)
                return e.getAsJsonObject();
        return null;
    }

    private static int[] zones(JsonObject rtx) {
        int[] zones = new int[8];
        if (rtx.has("zones"))
            for (int i = 0; i < 8 && i < rtx.getAsJsonArray("zones").size(); i++)
                zones[i] = rtx.getAsJsonArray("zones").get(i).getAsInt();
        return zones;
    }

    private static int int0(JsonObject o, String key) {
        return CpadState.number(o, key, 0);
    }

    /** yy, dd, mm, hh, mi, ss of the RTX's last TX; all 0 when the file gives none. */
    static int[] lastTx(JsonObject rtx) {
        int[] t = new int[6];
        for (int i = 0; rtx.has("lastTx") && i < 6; i++)
            t[i] = rtx.getAsJsonArray("lastTx").get(i).getAsInt();
        return t;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static byte[] be4(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    private static long u4(byte[] data, int at) {
        return ((data[at] & 0xFFL) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }

    /** 20 bytes, 0xFF after the text. */
    private static byte[] alias(String text) {
        byte[] out = new byte[20];
        java.util.Arrays.fill(out, (byte) 0xFF);
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, out, 0, Math.min(20, b.length));
        return out;
    }

    private static String alias(byte[] data, int at) {
        int end = at;
        while (end < at + 20 && data[end] != (byte) 0xFF && data[end] != 0)
            end++;
        return new String(data, at, end - at, StandardCharsets.US_ASCII);
    }
}
