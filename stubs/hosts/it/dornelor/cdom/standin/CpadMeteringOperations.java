/*
 * STAND-IN (tests and the start only; not part of the app): the metering operations of the C-PAD
 * stand-in: water meters (H20_METERS_*), heat cost allocators (HEAT_ALLOC_*), direct counters
 * (DIRECT_CNTRS_*), the WM-Bus radio test (WMBUS_SET_TEST) and the BMS Modbus address (the last
 * byte of THERMOREG_GET/SET_485_CHANNELS), with the reply layouts that PacketManager parses.
 * State: the "metering" part of the C-PAD data file (meters, allocators, counters, their
 * counters and alarms, the radio test, bms). Registered in CpadStandIn.
 */
package it.dornelor.cdom.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.dornelor.cdom.tools.enumerator.OperationCode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CpadMeteringOperations {

    private CpadMeteringOperations() {
    }

    static void register(Map<OperationCode, CpadStandIn.Operation> ops) {
        // ---- water meters ----
        // [0x3F]: mask (bits 0-5 ids, bit 6 test), test header, 35-byte records
        ops.put(OperationCode.H20_METERS_GET_INFO, (state, data) -> {
            JsonObject m = state.area("metering");
            Out out = new Out();
            int mask = test(m) ? 0x40 : 0;
            for (JsonObject meter : sorted(m, "meters")) mask |= 1 << (id(meter) - 1);
            out.b(mask).b(test(m) ? m.getAsJsonObject("test").get("total").getAsInt() : 0).b(testElapsed(m))
                    .b(10).b(0).b(0).b(0).b(0);
            for (JsonObject meter : sorted(m, "meters")) {
                out.i4(meter.get("serial").getAsInt()).b(meter.get("manufacturer").getAsInt())
                        .b(meter.get("category").getAsInt() | encBits(str(meter, "encryption")))
                        .b(0x01 | (test(m) ? 0x02 : 0)).text(str(meter, "alias"), 22)
                        .b(meter.get("rssi").getAsInt()).packed(date(meter, "date")).b(CpadState.number(meter, "firmware", 1));
            }
            return out.bytes();
        });
        // [mask of ids]: per meter actual, date, months, days, replace masks, cumulative values
        ops.put(OperationCode.H20_METERS_GET_CNTRS, (state, data) -> {
            JsonObject m = state.area("metering");
            Out out = new Out();
            List<JsonObject> asked = new ArrayList<>();
            for (JsonObject meter : sorted(m, "meters"))
                if ((data[0] & (1 << (id(meter) - 1))) != 0) asked.add(meter);
            int mask = 0;
            for (JsonObject meter : asked) mask |= 1 << (id(meter) - 1);
            out.b(mask);
            for (JsonObject meter : asked) {
                JsonArray months = meter.getAsJsonArray("months"), days = meter.getAsJsonArray("days");
                out.i4(meter.get("actual").getAsInt()).packed(date(meter, "date")).b(months.size()).b(days.size());
                out.bits(CpadState.number(meter, "monthReplaces", 0), 3);
                for (JsonElement v : months) out.i4(v.getAsInt());
                out.bits(CpadState.number(meter, "dayReplaces", 0), 3);
                for (JsonElement v : days) out.i4(v.getAsInt());
            }
            return out.bytes();
        });
        // [0] read, [1] clear the archive: six alarm words (meters 1-6), past alarm records
        ops.put(OperationCode.H20_METERS_GET_ALARMS, (state, data) -> {
            JsonObject m = state.area("metering");
            if (data[0] == 1) m.add("meterPast", new JsonArray());
            Out out = new Out();
            for (int id = 1; id <= 6; id++) {
                JsonObject meter = byId(m, "meters", id);
                int word = meter == null ? 0 : meter.get("alarm").getAsInt();
                out.b(word).b(word >> 8);
            }
            JsonArray past = list(m, "meterPast");
            out.b(past.size());
            for (JsonElement e : past) {
                JsonObject a = e.getAsJsonObject();
                out.i4(a.get("serial").getAsInt()).b(a.get("category").getAsInt() << 4)
                        .b(a.get("manufacturer").getAsInt())
                        .b(a.get("message").getAsInt() | a.get("state").getAsInt() << 4).packed(date(a, "date"));
            }
            return out.bytes();
        });
        // [cat|enc|0x10 replace][SN][SN 2 or 0][alias 22][man][key 16]; a replace names the new
        // serial first and the old one second, with the new meter's category, alias, man and key
        ops.put(OperationCode.H20_METERS_SET_NEW_DEVICE, (state, data) -> {
            JsonObject m = state.area("metering");
            boolean replace = (data[0] & 0x10) != 0;
            JsonObject meter;
            if (replace) {
                meter = bySerial(m, "meters", int4(data, 5));
                meter.addProperty("serial", int4(data, 1));
            } else {
                meter = new JsonObject();
                meter.addProperty("id", freeId(m, "meters", 6));
                meter.addProperty("serial", int4(data, 1));
                meter.addProperty("rssi", 80);
                meter.addProperty("alarm", 0);
                meter.addProperty("actual", 0);
                meter.add("months", new JsonArray());
                meter.add("days", new JsonArray());
                list(m, "meters").add(meter);
            }
            meter.addProperty("category", data[0] & 0x0F);
            meter.addProperty("encryption", (data[0] & 0x40) != 0 ? "10" : (data[0] & 0x20) != 0 ? "01" : "00");
            meter.addProperty("alias", text(data, 9, 22));
            meter.addProperty("manufacturer", data[31] & 0xFF);
            meter.addProperty("key", hex(data, 32, 16));
            return new byte[0];
        });
        // [SN][new cat][old cat][new man][old man][alias 22][mode 0/1/2][key 16]
        ops.put(OperationCode.H20_METERS_SET_UPDATE_DEVICE, (state, data) -> {
            JsonObject meter = bySerial(state.area("metering"), "meters", int4(data, 0));
            meter.addProperty("category", data[4] & 0x0F);
            meter.addProperty("manufacturer", data[6] & 0xFF);
            meter.addProperty("alias", text(data, 8, 22));
            meter.addProperty("encryption", new String[]{"00", "01", "10"}[data[30]]);
            meter.addProperty("key", hex(data, 31, 16));
            return new byte[0];
        });
        // [SN][man][cat]
        ops.put(OperationCode.H20_METERS_SET_REMOVE_DEVICE, (state, data) -> {
            JsonObject m = state.area("metering");
            list(m, "meters").remove(bySerial(m, "meters", int4(data, 0)));
            return new byte[0];
        });

        // ---- heat cost allocators ----
        // [FF,00] ids 1-8, [00,FF] ids 9-16: masks, total, noise, date, 56-byte records
        ops.put(OperationCode.HEAT_ALLOC_GET_INFO, (state, data) -> {
            JsonObject m = state.area("metering");
            boolean second = data[0] == 0;
            List<JsonObject> group = new ArrayList<>();
            for (JsonObject a : sorted(m, "allocators"))
                if ((id(a) > 8) == second) group.add(a);
            Out out = new Out().b(second ? 0 : mask(group, 1)).b(second ? mask(group, 9) : 0)
                    .b(list(m, "allocators").size()).b(CpadState.number(m, "noise", 90)).date6(date(m, "noiseDate"));
            for (JsonObject a : group) {
                out.b(0x03).b(0).i4(a.get("serial").getAsInt()).b(0).b(a.get("manufacturer").getAsInt())
                        .text(str(a, "alias"), 20)
                        .date6(date(a, "date")).b(CpadState.number(a, "seasonEndMonth", 5)).b(CpadState.number(a, "seasonEndDay", 31))
                        .b(CpadState.number(a, "rssiCpad", 70)).b(a.get("rssi").getAsInt()).date6(date(a, "date"))
                        .b(CpadState.number(a, "noise", 90)).date6(date(a, "date"))
                        .b(CpadState.number(a, "firmware", 2) >> 1).b((CpadState.number(a, "firmware", 2) & 1) << 7)
                        .b(CpadState.number(a, "txRate", 4))
                        .b(a.get("battery").getAsInt()).b(0);
            }
            return out.bytes();
        });
        // [mask ids 1-8] or [0x00, mask ids 9-16]: 56-byte use records
        ops.put(OperationCode.HEAT_ALLOC_GET_CNTRS, (state, data) -> {
            JsonObject m = state.area("metering");
            int mask1 = data[0] & 0xFF, mask2 = mask1 == 0 ? data[1] & 0xFF : 0;
            Out out = new Out().b(mask1).b(mask2);
            for (JsonObject a : sorted(m, "allocators")) {
                int id = id(a);
                if (id <= 8 ? (mask1 & (1 << (id - 1))) == 0 : (mask2 & (1 << (id - 9))) == 0)
                    continue;
                out.date6(date(a, "date")).i2(a.get("midnight").getAsInt()).i2(a.get("yearAgo").getAsInt())
                        .b(CpadState.number(a, "delta", 0)).i2(CpadState.number(a, "lastSeason", 0xFFFF))
                        .b(CpadState.number(a, "seasonEndMonth", 5)).b(CpadState.number(a, "seasonEndDay", 31));
                for (JsonElement v : a.getAsJsonArray("daily")) out.i2(v.getAsInt());
                out.bits(CpadState.number(a, "dayReplaces", 0), 1);
                for (JsonElement v : a.getAsJsonArray("monthly")) out.i2(v.getAsInt());
                out.bits(CpadState.number(a, "monthReplaces", 0), 2);
            }
            return out.bytes();
        });
        // [0] read, [1] clear: one 9-byte entry per id 1..n (24 alarm bits), then the count of the
        // past 14-byte records right after them
        ops.put(OperationCode.HEAT_ALLOC_GET_ALARMS, (state, data) -> {
            JsonObject m = state.area("metering");
            if (data[0] == 1) m.add("allocatorPast", new JsonArray());
            int n = 0;
            for (JsonObject a : sorted(m, "allocators")) n = Math.max(n, id(a));
            Out out = new Out().b(n);
            for (int id = 1; id <= n; id++) {
                JsonObject a = byId(m, "allocators", id);
                int bits = a == null ? 0 : a.get("alarm").getAsInt();
                out.b(bits).b(bits >> 8).b(bits >> 16).b(0).b(0).b(0).b(0).b(0).b(0);
            }
            JsonArray past = list(m, "allocatorPast");
            out.b(past.size());
            for (JsonElement e : past) {
                JsonObject a = e.getAsJsonObject();
                LocalDateTime t = date(a, "date");
                out.i4(a.get("serial").getAsInt()).b(CpadState.number(a, "type", 6)).b(a.get("manufacturer").getAsInt())
                        .b(a.get("message").getAsInt()).b(a.get("state").getAsInt())
                        .b(t.getYear() - 2000).b(t.getDayOfMonth()).b(t.getMonthValue()).b(t.getHour()).b(t.getMinute()).b(t.getSecond());
            }
            return out.bytes();
        });
        // [0 add / 1 replace][SN][SN 2 or 0][alias 20][man][6][man 2][6][FF]; a replace names the
        // new serial first and the old one second
        ops.put(OperationCode.HEAT_ALLOC_SET_NEW_DEVICE, (state, data) -> {
            JsonObject m = state.area("metering");
            JsonObject a;
            if (data[0] == 1) {
                a = bySerial(m, "allocators", int4(data, 5));
            } else {
                a = new JsonObject();
                a.addProperty("id", freeId(m, "allocators", 16));
                a.addProperty("battery", 100);
                a.addProperty("rssi", 80);
                a.addProperty("alarm", 0);
                list(m, "allocators").add(a);
            }
            a.addProperty("serial", int4(data, 1));
            a.addProperty("alias", text(data, 9, 20));
            a.addProperty("manufacturer", data[29] & 0xFF);
            a.addProperty("midnight", 0);
            a.addProperty("yearAgo", 0xFFFF);
            a.add("daily", values(7, 0xFFFF));
            a.add("monthly", values(12, 0xFFFF));
            return new byte[0];
        });
        // [SN][man][type][alias 20][FF]
        ops.put(OperationCode.HEAT_ALLOC_SET_UPDATE_DEVICE, (state, data) -> {
            bySerial(state.area("metering"), "allocators", int4(data, 0)).addProperty("alias", text(data, 6, 20));
            return new byte[0];
        });
        // [SN][type][man]
        ops.put(OperationCode.HEAT_ALLOC_SET_REMOVE_DEVICE, (state, data) -> {
            JsonObject m = state.area("metering");
            list(m, "allocators").remove(bySerial(m, "allocators", int4(data, 0)));
            return new byte[0];
        });

        // ---- direct counters (mode 0 heat, 1 cool; slot 0-3 = the bit of the mode's mask) ----
        // [sub-code, 0...]; [0, 1] clears the alarm archive
        ops.put(OperationCode.DIRECT_CNTRS_GET_INFO, (state, data) -> {
            JsonObject m = state.area("metering");
            int sub = data[0];
            Out out = new Out().b(sub);
            List<JsonObject> counters = counters(m);
            switch (sub) {
                case 0: // GENERIC_INFO
                    if (data[1] == 1) m.add("counterPast", new JsonArray());
                    out.b(test(m) ? 1 : 0).b(test(m) ? m.getAsJsonObject("test").get("total").getAsInt() : 0)
                            .b(test(m) ? m.getAsJsonObject("test").get("total").getAsInt() : 0).b(testElapsed(m))
                            .zeros(5).b(modeMask(m, 0)).b(modeMask(m, 1)).zeros(5);
                    for (JsonObject c : counters) {
                        LocalDateTime t = date(c, "date");
                        out.i4(c.get("serial").getAsInt()).b(c.get("manufacturer").getAsInt()).b(c.get("type").getAsInt())
                                .b(c.get("mode").getAsInt()).text(str(c, "alias"), 22).b(c.get("encryption").getAsInt())
                                .key(str(c, "key")).b(t.getYear() - 2000).b(t.getDayOfMonth()).b(t.getMonthValue())
                                .b(t.getHour()).b(t.getMinute()).b(t.getSecond()).b(0x03 | (test(m) ? 0x04 : 0))
                                .b(CpadState.number(c, "firmware", 1)).b(CpadState.number(c, "rssi", 70));
                    }
                    break;
                case 1: // LAST_COUNTERS
                    out.b(modeMask(m, 0)).b(modeMask(m, 1));
                    for (JsonObject c : counters)
                        out.i4(c.get("serial").getAsInt()).b(c.get("manufacturer").getAsInt()).b(c.get("type").getAsInt())
                                .i4(c.get("value").getAsInt()).b(c.get("unit").getAsInt()).packed(date(c, "date"));
                    break;
                case 2: // MONTHLY_COUNTERS
                    out.b(modeMask(m, 0)).b(modeMask(m, 1));
                    for (JsonObject c : counters) {
                        out.i4(c.get("serial").getAsInt()).b(c.get("manufacturer").getAsInt()).b(c.get("type").getAsInt());
                        for (JsonElement v : c.getAsJsonArray("monthly")) out.i4(v.getAsInt());
                    }
                    break;
                case 3: // DAILY_HEAT_COUNTERS
                case 4: // DAILY_COOL_COUNTERS
                    out.b(modeMask(m, sub - 3));
                    for (JsonObject c : counters) {
                        if (c.get("mode").getAsInt() != sub - 3) continue;
                        out.i4(c.get("serial").getAsInt()).b(c.get("manufacturer").getAsInt()).b(c.get("type").getAsInt());
                        for (JsonElement v : c.getAsJsonArray("daily")) out.i4(v.getAsInt());
                    }
                    break;
                case 5: // ALARMS: two bytes per slot of each mode present, then the archive
                    out.b(modeMask(m, 0)).b(modeMask(m, 1));
                    for (int mode = 0; mode < 2; mode++) {
                        if (modeMask(m, mode) == 0) continue;
                        for (int slot = 0; slot < 4; slot++) {
                            JsonObject c = counter(m, mode, slot);
                            out.b(c == null ? 0 : c.get("alarm").getAsInt()).b(0);
                        }
                    }
                    JsonArray past = list(m, "counterPast");
                    List<JsonObject> heat = new ArrayList<>(), cool = new ArrayList<>();
                    for (JsonElement e : past)
                        (e.getAsJsonObject().get("mode").getAsInt() == 0 ? heat : cool).add(e.getAsJsonObject());
                    out.b(heat.size()).b(cool.size());
                    heat.addAll(cool);
                    for (JsonObject a : heat)
                        out.i4(a.get("serial").getAsInt()).b(a.get("manufacturer").getAsInt()).b(a.get("type").getAsInt())
                                .b(a.get("mode").getAsInt()).b(a.get("message").getAsInt() | a.get("state").getAsInt() << 4)
                                .packed(date(a, "date"));
                    break;
                default: // SUBSTITUTION_EVENTS: none
                    out.b(0).b(0);
            }
            return out.bytes();
        });
        // [op 0 add, 1 remove, 2 replace, 3 edit][SN][SN 2][man][man 2][type][type 2][mode]
        // [alias 22][encryption][key 16]
        ops.put(OperationCode.DIRECT_CNTRS_SET_INSTALLATION, (state, data) -> {
            JsonObject m = state.area("metering");
            int mode = data[13];
            JsonObject c;
            switch (data[0]) {
                case 0:
                    c = new JsonObject();
                    int slot = 0;
                    while (counter(m, mode, slot) != null) slot++;
                    if (slot > 3) throw new IllegalStateException("no free slot");
                    c.addProperty("mode", mode);
                    c.addProperty("slot", slot);
                    c.addProperty("serial", int4(data, 1));
                    c.addProperty("manufacturer", data[9] & 0xFF);
                    c.addProperty("type", data[11] & 0xFF);
                    c.addProperty("value", 0);
                    c.addProperty("unit", 3);
                    c.addProperty("alarm", 0);
                    c.add("monthly", values(12, 0));
                    c.add("daily", values(25, 0));
                    list(m, "counters").add(c);
                    break;
                case 1:
                    list(m, "counters").remove(bySerial(m, "counters", int4(data, 1)));
                    return new byte[0];
                case 2:
                    c = bySerial(m, "counters", int4(data, 1));
                    c.addProperty("serial", int4(data, 5));
                    c.addProperty("manufacturer", data[10] & 0xFF);
                    c.addProperty("type", data[12] & 0xFF);
                    break;
                default:
                    c = bySerial(m, "counters", int4(data, 1));
                    c.addProperty("manufacturer", data[10] & 0xFF);
                    c.addProperty("type", data[12] & 0xFF);
            }
            c.addProperty("alias", text(data, 14, 22));
            c.addProperty("encryption", data[36]);
            c.addProperty("key", data[36] == 2 ? hex(data, 37, 16) : "");
            return new byte[0];
        });

        // ---- WM-Bus radio test: [3, minutes] starts it, [0, 0] stops it; reply 1 while on ----
        ops.put(OperationCode.WMBUS_SET_TEST, (state, data) -> {
            JsonObject test = new JsonObject();
            test.addProperty("on", data[0] != 0);
            test.addProperty("total", data[1] & 0xFF);
            test.addProperty("start", System.currentTimeMillis());
            state.area("metering").add("test", test);
            return new byte[]{(byte) (data[0] != 0 ? 1 : 0)};
        });

        // ---- BMS: a C-PAD whose data has "bms" answers the 485 operations with it (the Modbus
        // address is byte 354 of the reply, byte 342 of the set); any other with its power bar ----
        CpadStandIn.Operation powerBar = ops.get(OperationCode.THERMOREG_GET_485_CHANNELS);
        CpadStandIn.Operation setPowerBar = ops.get(OperationCode.THERMOREG_SET_485_CHANNELS);
        ops.put(OperationCode.THERMOREG_GET_485_CHANNELS, (state, data) -> {
            JsonObject m = state.area("metering");
            if (!m.has("bms"))
                return powerBar.answer(state, data);
            byte[] reply = new byte[353];
            reply[352] = (byte) m.get("bms").getAsInt();
            return reply;
        });
        ops.put(OperationCode.THERMOREG_SET_485_CHANNELS, (state, data) -> {
            JsonObject m = state.area("metering");
            if (!m.has("bms"))
                return setPowerBar.answer(state, data);
            m.addProperty("bms", data[342] & 0xFF);
            return new byte[0];
        });
    }

    // ---- state helpers ----

    static JsonArray list(JsonObject m, String name) {
        if (!m.has(name)) m.add(name, new JsonArray());
        return m.getAsJsonArray(name);
    }

    private static List<JsonObject> sorted(JsonObject m, String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list(m, name)) items.add(e.getAsJsonObject());
        items.sort(Comparator.comparingInt(CpadMeteringOperations::id));
        return items;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    /** A date of the data file ("2025-01-31T08:30:00"); now where the file leaves it out. */
    static LocalDateTime date(JsonObject o, String name) {
        return o.has(name) ? LocalDateTime.parse(o.get(name).getAsString()) : LocalDateTime.now();
    }

    private static JsonObject byId(JsonObject m, String name, int id) {
        for (JsonObject o : sorted(m, name))
            if (id(o) == id) return o;
        return null;
    }

    /** The device's record with this serial; a missing one answers NACK (exception). */
    static JsonObject bySerial(JsonObject m, String name, int serial) {
        for (JsonElement e : list(m, name))
            if (e.getAsJsonObject().get("serial").getAsInt() == serial) return e.getAsJsonObject();
        throw new IllegalArgumentException("no device " + serial);
    }

    private static int freeId(JsonObject m, String name, int max) {
        for (int id = 1; id <= max; id++)
            if (byId(m, name, id) == null) return id;
        throw new IllegalStateException("full");
    }

    private static int mask(List<JsonObject> group, int firstId) {
        int mask = 0;
        for (JsonObject a : group) mask |= 1 << (id(a) - firstId);
        return mask;
    }

    private static JsonArray values(int count, int value) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < count; i++) array.add(value);
        return array;
    }

    /** Counters in reply order: heat slots 0-3, then cool slots 0-3. */
    private static List<JsonObject> counters(JsonObject m) {
        List<JsonObject> items = new ArrayList<>();
        for (int mode = 0; mode < 2; mode++)
            for (int slot = 0; slot < 4; slot++)
                if (counter(m, mode, slot) != null) items.add(counter(m, mode, slot));
        return items;
    }

    private static JsonObject counter(JsonObject m, int mode, int slot) {
        for (JsonElement e : list(m, "counters")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("mode").getAsInt() == mode && c.get("slot").getAsInt() == slot) return c;
        }
        return null;
    }

    private static int modeMask(JsonObject m, int mode) {
        int mask = 0;
        for (int slot = 0; slot < 4; slot++)
            if (counter(m, mode, slot) != null) mask |= 1 << slot;
        return mask;
    }

    /** The radio test is on until its minutes have passed. */
    static boolean test(JsonObject m) {
        return m.has("test") && m.getAsJsonObject("test").get("on").getAsBoolean() && testElapsed(m) < m.getAsJsonObject("test").get("total").getAsInt();
    }

    static int testElapsed(JsonObject m) {
        if (!m.has("test")) return 0;
        return (int) ((System.currentTimeMillis() - m.getAsJsonObject("test").get("start").getAsLong()) / 60000);
    }

    private static int encBits(String encryption) {
        return "01".equals(encryption) ? 0x20 : "10".equals(encryption) ? 0x40 : 0;
    }

    // ---- request decoding ----

    static int int4(byte[] d, int at) {
        return (d[at] & 0xFF) << 24 | (d[at + 1] & 0xFF) << 16 | (d[at + 2] & 0xFF) << 8 | (d[at + 3] & 0xFF);
    }

    /** Text up to the first 0xFF (or 0). */
    static String text(byte[] d, int at, int length) {
        int end = at;
        while (end < at + length && d[end] != (byte) 0xFF && d[end] != 0) end++;
        return new String(d, at, end - at, StandardCharsets.UTF_8);
    }

    /** A key as the app types it (32 hex digits); all zeros is no key. */
    static String hex(byte[] d, int at, int length) {
        StringBuilder key = new StringBuilder();
        boolean any = false;
        for (int i = at; i < at + length && i < d.length; i++) {
            key.append(String.format("%02X", d[i] & 0xFF));
            any |= d[i] != 0;
        }
        return any ? key.toString() : "";
    }

    /** Reply builder (big-endian numbers, as PacketManager reads them). */
    static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out b(int v) { bytes.write(v); return this; }
        Out i2(int v) { return b(v >> 8).b(v); }
        Out i4(int v) { return b(v >> 24).b(v >> 16).b(v >> 8).b(v); }
        Out zeros(int n) { for (int i = 0; i < n; i++) b(0); return this; }
        /** A bit mask, low byte first (bit i is the i-th value, newest first). */
        Out bits(int mask, int n) { for (int i = 0; i < n; i++) b(mask >> 8 * i); return this; }

        /** Text in a fixed field, 0xFF after its end. */
        Out text(String s, int length) {
            byte[] t = Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), length);
            for (int i = Math.min(s.getBytes(StandardCharsets.UTF_8).length, length); i < length; i++) t[i] = (byte) 0xFF;
            bytes.write(t, 0, length);
            return this;
        }

        Out key(String hex) {
            for (int i = 0; i < 16; i++)
                b(hex.length() >= 2 * i + 2 ? Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) : 0);
            return this;
        }

        /** year (from 2000), month, day, hour, minute, second */
        Out date6(LocalDateTime t) {
            return b(t.getYear() - 2000).b(t.getMonthValue()).b(t.getDayOfMonth()).b(t.getHour()).b(t.getMinute()).b(t.getSecond());
        }

        /** The 4-byte packed date of the water meters (year from 2015). */
        Out packed(LocalDateTime t) {
            int year = t.getYear() - 2015, month = t.getMonthValue(), day = t.getDayOfMonth();
            int hour = t.getHour(), minute = t.getMinute(), second = t.getSecond();
            return b(year & 0x3F | (month & 0x03) << 6).b((month >> 2) & 0x03 | day << 2 | (hour & 0x01) << 7)
                    .b((hour >> 1) & 0x0F | (minute & 0x0F) << 4).b((minute >> 4) & 0x03 | second << 2);
        }

        byte[] bytes() { return bytes.toByteArray(); }
    }
}
