/*
 * Device kinds with three matching conversions: a wire byte to a constant, an int to a constant,
 * and a constant back to its int. The numbers agree with the Gson serialized names, so a type read
 * from a byte, from JSON or from an int goes back through getRawValue to the same number. The
 * numbers 4 and 14 have no constant, and 0 stands for NONE.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum DeviceType {
    @SerializedName("1") THERMO_VALVE,
    @SerializedName("2") THERMOSTAT,
    @SerializedName("3") THERMOMETER,
    @SerializedName("5") THERMO_COMMAND_ACTUATOR,
    @SerializedName("6") HEAT_USE_DISTRIBUTOR,
    @SerializedName("7") FLOODING_SENSOR,
    @SerializedName("8") GAS_LEAK_SENSOR,
    @SerializedName("9") AC_230_ACTUATOR_LOAD,
    @SerializedName("10") DOOR_WINDOW_MAGNETIC_CONTACT,
    @SerializedName("11") IR_SENSOR,
    @SerializedName("12") LIGHT_METERING_SENSOR,
    @SerializedName("13") HUMIDITY_SENSOR,
    @SerializedName("15") HEAT_METER,
    @SerializedName("16") COOLING_METER,
    @SerializedName("17") HEAT_COOLING_METER,
    @SerializedName("18") HYGROMETER,
    @SerializedName("19") RTX1,
    @SerializedName("20") RTX2,
    @SerializedName("21") RTX8,
    @SerializedName("22") THERMOMETER_BUILT_IN,
    @SerializedName("23") THERMO_STATIC_VALVE,
    @SerializedName("24") ROLLER,
    /**
     * These three constants use numbers above the 1 to 24 run (100, 199 and 200), so a check that
     * only covers 1 to 24 will miss them.
     */
    @SerializedName("100") C_PAD,
    @SerializedName("199") THERMOSTAT_VIRTUAL,
    @SerializedName("200") CONTROL_TOOL,
    /**
     * NONE is the fallback of both getDeviceType overloads and the only constant that getRawValue
     * maps to 0.
     */
    @SerializedName("0") NONE;

    /**
     * Decodes a wire byte; bytes with no case, such as 0x00, 0x04 or 0x0e, give NONE.
     */
    public static DeviceType getDeviceType(byte b) {
        switch (b) {
            case 0x01: return THERMO_VALVE;
            case 0x02: return THERMOSTAT;
            case 0x03: return THERMOMETER;
            case 0x05: return THERMO_COMMAND_ACTUATOR;
            case 0x06: return HEAT_USE_DISTRIBUTOR;
            case 0x07: return FLOODING_SENSOR;
            case 0x08: return GAS_LEAK_SENSOR;
            case 0x09: return AC_230_ACTUATOR_LOAD;
            case 0x0a: return DOOR_WINDOW_MAGNETIC_CONTACT;
            case 0x0b: return IR_SENSOR;
            case 0x0c: return LIGHT_METERING_SENSOR;
            case 0x0d: return HUMIDITY_SENSOR;
            case 0x0f: return HEAT_METER;
            case 0x10: return COOLING_METER;
            case 0x11: return HEAT_COOLING_METER;
            case 0x12: return HYGROMETER;
            case 0x13: return RTX1;
            case 0x14: return RTX2;
            case 0x15: return RTX8;
            case 0x16: return THERMOMETER_BUILT_IN;
            case 0x17: return THERMO_STATIC_VALVE;
            case 0x18: return ROLLER;
            // Java bytes are signed, so 199 and 200 cannot be written as plain byte literals. The
            // casts turn 0xc7 into -57 and 0xc8 into -56, and a byte that reads 199 as unsigned
            // lands here.
            case (byte) 0xc7: return THERMOSTAT_VIRTUAL;
            case (byte) 0xc8: return CONTROL_TOOL;
            case 0x64: return C_PAD;
            default:
                return  NONE;
        }
    }

    /**
     * Same table keyed by int. A signed byte widened to int, such as -57, does not match 199 here
     * and gives NONE, so a raw byte belongs in the byte overload.
     */
    public static DeviceType getDeviceType(int number){
        switch (number) {
            case 1: return THERMO_VALVE;
            case 2: return THERMOSTAT;
            case 3: return THERMOMETER;
            case 5: return THERMO_COMMAND_ACTUATOR;
            case 6: return HEAT_USE_DISTRIBUTOR;
            case 7: return FLOODING_SENSOR;
            case 8: return GAS_LEAK_SENSOR;
            case 9: return AC_230_ACTUATOR_LOAD;
            case 10: return DOOR_WINDOW_MAGNETIC_CONTACT;
            case 11: return IR_SENSOR;
            case 12: return LIGHT_METERING_SENSOR;
            case 13: return HUMIDITY_SENSOR;
            case 15: return HEAT_METER;
            case 16: return COOLING_METER;
            case 17: return HEAT_COOLING_METER;
            case 18: return HYGROMETER;
            case 19: return RTX1;
            case 20: return RTX2;
            case 21: return RTX8;
            case 22: return THERMOMETER_BUILT_IN;
            case 23: return THERMO_STATIC_VALVE;
            case 24: return ROLLER;
            case 199: return THERMOSTAT_VIRTUAL;
            case 200: return CONTROL_TOOL;
            case 100: return C_PAD;
            default: return NONE;
        }
    }

    /**
     * Reverses both lookups: DOOR_WINDOW_MAGNETIC_CONTACT returns 10, and getDeviceType(10) or
     * getDeviceType((byte) 0x0a) gives it back. The cases are not in declaration order, but every
     * constant except NONE has its own case. A null argument throws NullPointerException.
     */
    public static int getRawValue(DeviceType deviceType){
        switch (deviceType) {
            case THERMO_VALVE: return 1;
            case THERMOSTAT: return 2;
            case THERMOMETER: return 3;
            case THERMO_COMMAND_ACTUATOR: return 5;
            case HEAT_USE_DISTRIBUTOR: return 6;
            case FLOODING_SENSOR: return 7;
            case GAS_LEAK_SENSOR: return 8;
            case AC_230_ACTUATOR_LOAD: return 9;
            case DOOR_WINDOW_MAGNETIC_CONTACT: return 10;
            case IR_SENSOR: return 11;
            case LIGHT_METERING_SENSOR: return 12;
            case THERMOMETER_BUILT_IN: return 22;
            case ROLLER: return 24;
            case HUMIDITY_SENSOR: return 13;
            case HEAT_METER: return 15;
            case COOLING_METER: return 16;
            case HEAT_COOLING_METER: return 17;
            case HYGROMETER: return 18;
            case RTX1: return 19;
            case RTX2: return 20;
            case RTX8: return 21;
            case THERMO_STATIC_VALVE: return 23;
            case C_PAD: return 100;
            case THERMOSTAT_VIRTUAL: return 199;
            case CONTROL_TOOL: return 200;
            default: return 0;
        }
    }
}
