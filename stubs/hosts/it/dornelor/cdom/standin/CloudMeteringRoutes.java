/*
 * STAND-IN (tests and the start only; not part of the app): the cloud server's metering paths
 * (water meters, heat allocators, direct counters in server mode), answering for the C-PAD of the
 * request from the same "metering" state the C-PAD stand-in uses (CpadMeteringOperations), with
 * the JSON fields the app's Gson classes read. A water meter's or an allocator's alarms are the
 * app's own alarm classes, built from the same alarm bits and archive entries as on the local
 * path and serialized. Registered in CloudStandIn.
 */
package it.dornelor.cdom.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.dornelor.cdom.c_pad_views.h2ouses.devices.H2OPastMeterAlarm;
import it.dornelor.cdom.c_pad_views.h2ouses.devices.MeterAlarmContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocAlarmContainer;
import it.dornelor.cdom.c_pad_views.heatuses.devices.HeatAllocPastAlarm;
import it.dornelor.cdom.tools.enumerator.DeviceType;

import java.lang.reflect.Modifier;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CloudMeteringRoutes {

    /** The app's alarm objects as JSON: their fields, without the classes' constants. */
    private static final Gson ALARMS = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT, Modifier.FINAL).create();

    private CloudMeteringRoutes() {
    }

    static void register(Map<String, CloudStandIn.Route> routes) {
        routes.put("/CdomH2oMetersWS.svc/rests/H2oMetersGetInfo", (server, request) -> server.relay(request, cpad -> {
            JsonObject m = cpad.area("metering");
            JsonArray meters = new JsonArray();
            // the alarm words of meters 1-6, read as the app reads the C-PAD's
            MeterAlarmContainer alarms = new MeterAlarmContainer();
            alarms.setActiveAlarms(words(m, "meters", 6, 16));
            for (JsonElement e : CpadMeteringOperations.list(m, "meters")) {
                JsonObject s = e.getAsJsonObject(), meter = new JsonObject();
                meter.addProperty("id", s.get("id").getAsInt());
                meter.addProperty("category", s.get("category").getAsString());
                meter.addProperty("serialNumber", s.get("serial").getAsInt());
                meter.addProperty("alias", s.get("alias").getAsString());
                meter.addProperty("manufacturerId", s.get("manufacturer").getAsString());
                meter.addProperty("encryptionType", s.get("encryption").getAsString());
                meter.addProperty("rssi", s.get("rssi").getAsInt());
                meter.addProperty("transmittedAtLeastOnce", true);
                meter.addProperty("lastTxDate", date(s));
                JsonObject uses = new JsonObject();
                uses.addProperty("meterId", s.get("id").getAsInt());
                uses.addProperty("actualUse", s.get("actual").getAsInt() / 1000f);
                uses.addProperty("lastDateUse", date(s));
                // the history in m3, as the app shows a C-PAD's thousandths
                counters(uses, "daily", s.getAsJsonArray("days"), 1000);
                counters(uses, "monthly", s.getAsJsonArray("months"), 1000);
                uses.add("dailyMeterReplaces", replaces(s, "dayReplaces", s.getAsJsonArray("days").size()));
                uses.add("monthlyMeterReplaces", replaces(s, "monthReplaces", s.getAsJsonArray("months").size()));
                uses.addProperty("availableDays", s.getAsJsonArray("days").size());
                uses.addProperty("availableMonths", s.getAsJsonArray("months").size());
                meter.add("uses", uses);
                meter.add("alarms", ALARMS.toJsonTree(alarms.getH20MeterActiveAlarms().get(s.get("id").getAsInt() - 1)));
                JsonArray past = new JsonArray();
                for (JsonObject a : past(m, "meterPast", s, request)) {
                    H2OPastMeterAlarm alarm = new H2OPastMeterAlarm(s.get("id").getAsInt(), s.get("serial").getAsInt());
                    alarm.setCategory((byte) a.get("category").getAsInt());
                    alarm.setManufacturer((byte) a.get("manufacturer").getAsInt());
                    alarm.setAlarmMessage((byte) a.get("message").getAsInt());
                    alarm.setAlarmState((byte) a.get("state").getAsInt());
                    alarm.setDate(date(a));
                    past.add(ALARMS.toJsonTree(alarm));
                }
                meter.add("pastMeterAlarmList", past);
                meters.add(meter);
            }
            JsonObject container = new JsonObject();
            container.add("h2OMeters", meters);
            container.addProperty("testMode", CpadMeteringOperations.test(m));
            JsonObject reply = new JsonObject();
            reply.add("H2OMetersContainer", container);
            return reply;
        }));
        routes.put("/CdomHeatAllocWS.svc/rests/HeatAllocGetInfo", (server, request) -> server.relay(request, cpad -> {
            JsonObject m = cpad.area("metering");
            JsonArray allocators = new JsonArray();
            // the 24 alarm bits of allocators 1-16, read as the app reads the C-PAD's
            HeatAllocAlarmContainer alarms = new HeatAllocAlarmContainer();
            alarms.setActiveAlarms(words(m, "allocators", 16, 24));
            for (JsonElement e : CpadMeteringOperations.list(m, "allocators")) {
                JsonObject s = e.getAsJsonObject(), allocator = allocator(s);
                allocator.add("alarms", ALARMS.toJsonTree(alarms.getH20MeterActiveAlarms().get(s.get("id").getAsInt() - 1)));
                JsonArray past = new JsonArray();
                for (JsonObject a : past(m, "allocatorPast", s, request)) {
                    HeatAllocPastAlarm alarm = new HeatAllocPastAlarm(DeviceType.getDeviceType((byte) CpadState.number(a, "type", 6)), s.get("serial").getAsInt());
                    alarm.setManufacturer((byte) a.get("manufacturer").getAsInt());
                    alarm.setAlarmMessage((byte) a.get("message").getAsInt());
                    alarm.setAlarmState((byte) a.get("state").getAsInt());
                    // month first, as the C-PAD's allocator archive is read
                    alarm.setDate(CpadMeteringOperations.date(a, "date").format(DateTimeFormatter.ofPattern("MM-dd-yyyy HH:mm:ss")));
                    past.add(ALARMS.toJsonTree(alarm));
                }
                allocator.add("PastAlarms", past);
                allocators.add(allocator);
            }
            JsonObject container = new JsonObject();
            container.add("heatAllocs", allocators);
            container.addProperty("totalAllocatorNumber", allocators.size());
            JsonObject reply = new JsonObject();
            reply.add("HeatAllocContainer", container);
            return reply;
        }));
        // the uses of the allocators asked for (HeatAllocIds)
        routes.put("/CdomHeatAllocWS.svc/rests/HeatAllocGetCntrs", (server, request) -> server.relay(request, cpad -> {
            JsonArray allocators = new JsonArray();
            for (JsonElement id : request.getAsJsonArray("HeatAllocIds"))
                for (JsonElement e : CpadMeteringOperations.list(cpad.area("metering"), "allocators"))
                    if (e.getAsJsonObject().get("id").getAsInt() == id.getAsInt())
                        allocators.add(allocator(e.getAsJsonObject()));
            JsonObject reply = new JsonObject();
            reply.add("HeatAlloc", allocators);
            return reply;
        }));
        routes.put("/CdomDirectCountersWS.svc/rests/DirectCountersGetInfo", (server, request) -> server.relay(request, cpad -> {
            JsonObject m = cpad.area("metering");
            JsonArray counters = new JsonArray();
            for (JsonElement e : CpadMeteringOperations.list(m, "counters")) {
                JsonObject s = e.getAsJsonObject(), counter = new JsonObject(), use = new JsonObject();
                counter.addProperty("id", s.get("slot").getAsInt());
                counter.addProperty("serialNumber", s.get("serial").getAsInt());
                counter.addProperty("name", s.get("alias").getAsString());
                counter.addProperty("manufacturerId", s.get("manufacturer").getAsString());
                counter.addProperty("deviceType", s.get("type").getAsString());
                counter.addProperty("dcDeviceType", s.get("type").getAsString());
                counter.addProperty("category", s.get("mode").getAsString());
                counter.addProperty("encryptionType", s.get("encryption").getAsString());
                counter.addProperty("transmittedAtLeastOnce", true);
                use.addProperty("id", s.get("slot").getAsInt());
                use.addProperty("serialNumber", s.get("serial").getAsInt());
                // a value in 0.1 kWh (unit 2) is shown in kWh, as the app scales a C-PAD's reply
                use.addProperty("actualUseEnergy", s.get("value").getAsInt() * (s.get("unit").getAsInt() == 2 ? 0.1f : 1));
                use.addProperty("unitMeasure", s.get("unit").getAsString());
                use.addProperty("consolidationMode", s.get("mode").getAsString());
                use.addProperty("lastDateUse", date(s));
                counters(use, "monthly", s.getAsJsonArray("monthly"), 1);
                counters(use, "daily", s.getAsJsonArray("daily"), 1);
                use.addProperty("availableMonths", s.getAsJsonArray("monthly").size());
                use.addProperty("availableDays", s.getAsJsonArray("daily").size());
                counter.add("directCounterUse", use);
                counters.add(counter);
            }
            JsonObject container = new JsonObject();
            container.add("directCounters", counters);
            container.addProperty("totalAllocatorNumber", counters.size());
            container.addProperty("testMode", CpadMeteringOperations.test(m));
            JsonObject reply = new JsonObject();
            reply.add("DirectCountersContainer", container);
            reply.addProperty("GetAllCounters", request.has("GetAllCounters") && request.get("GetAllCounters").getAsBoolean());
            return reply;
        }));
    }

    /** An allocator with its uses: the midnight value, then the seven days and twelve months. */
    private static JsonObject allocator(JsonObject s) {
        JsonObject allocator = new JsonObject(), uses = new JsonObject();
        allocator.addProperty("id", s.get("id").getAsInt());
        allocator.addProperty("serialNumber", s.get("serial").getAsInt());
        allocator.addProperty("name", s.get("alias").getAsString());
        allocator.addProperty("manufacturerId", s.get("manufacturer").getAsString());
        allocator.addProperty("deviceType", "6");
        allocator.addProperty("transmittedAtLeastOnce", true);
        allocator.addProperty("batteryLevel", s.get("battery").getAsInt());
        uses.addProperty("meterId", s.get("id").getAsInt());
        uses.addProperty("useAtMidnight", s.get("midnight").getAsInt());
        uses.addProperty("useAtMidnightOneYearAgo", s.get("yearAgo").getAsInt());
        uses.addProperty("lastTransmissionDate", date(s));
        JsonArray daily = new JsonArray();
        daily.add(s.get("midnight"));
        daily.addAll(s.getAsJsonArray("daily"));
        counters(uses, "daily", daily, 1);
        counters(uses, "monthly", s.getAsJsonArray("monthly"), 1);
        uses.addProperty("availableDays", 7);
        uses.addProperty("availableMonths", 12);
        allocator.add("uses", uses);
        return allocator;
    }

    /**
     * The readings (newest first, as the C-PAD keeps them, in 1/unit) oldest first, and the use
     * of each period: the difference between two readings.
     */
    private static void counters(JsonObject uses, String period, JsonArray newestFirst, float unit) {
        JsonArray readings = new JsonArray(), used = new JsonArray();
        for (int i = newestFirst.size() - 1; i >= 0; i--) readings.add(newestFirst.get(i).getAsInt() / unit);
        for (int i = 1; i < readings.size(); i++)
            used.add(readings.get(i).getAsFloat() - readings.get(i - 1).getAsFloat());
        uses.add(period + "IncrementalCounter", readings);
        uses.add(period + "Counter", used);
    }

    /**
     * Per period, oldest first, 1 where the meter was replaced: bit i of the data file's mask is
     * the period that ends at the i-th reading, newest first (as the C-PAD sends it).
     */
    private static JsonArray replaces(JsonObject s, String name, int readings) {
        int mask = CpadState.number(s, name, 0);
        JsonArray replaced = new JsonArray();
        for (int i = readings - 2; i >= 0; i--) replaced.add(mask >> i & 1);
        return replaced;
    }

    /**
     * The alarm bits of the devices with ids 1 to count (0 where there is none), each as a string
     * of the given number of binary digits, highest bit first, as the app writes a C-PAD's.
     */
    private static List<String> words(JsonObject m, String devices, int count, int digits) {
        int[] bits = new int[count];
        for (JsonElement e : CpadMeteringOperations.list(m, devices))
            bits[e.getAsJsonObject().get("id").getAsInt() - 1] = e.getAsJsonObject().get("alarm").getAsInt();
        List<String> words = new ArrayList<>();
        for (int b : bits) words.add(String.format("%" + digits + "s", Integer.toBinaryString(b)).replace(' ', '0'));
        return words;
    }

    /** The archived alarms of the device (by serial), at most the request's AlarmPageSize. */
    private static List<JsonObject> past(JsonObject m, String archive, JsonObject device, JsonObject request) {
        List<JsonObject> past = new ArrayList<>();
        for (JsonElement e : CpadMeteringOperations.list(m, archive))
            if (e.getAsJsonObject().get("serial").getAsInt() == device.get("serial").getAsInt()
                    && past.size() < request.get("AlarmPageSize").getAsInt())
                past.add(e.getAsJsonObject());
        return past;
    }

    /** The entry's "date" (a device's last reading, an alarm's time), as the server sends dates. */
    private static String date(JsonObject s) {
        return CpadMeteringOperations.date(s, "date").format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss"));
    }
}
