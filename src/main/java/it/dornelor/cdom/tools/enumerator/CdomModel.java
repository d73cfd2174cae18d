package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Enumeratore che identifica i modelli di C-dom.</p>
 *
 */
public enum CdomModel {
    @SerializedName("1") _9SACLRXNN033,
    @SerializedName("2") _9SACLRXNN032,
    @SerializedName("3") _9SACLRXNN031,
    @SerializedName("4") _9SACLRXNN035,
    @SerializedName("5") _9SACLRXNN034,
    @SerializedName("6") _9SACLRXNN036,
    @SerializedName("0") NONE;

    /**
     * Only bytes 1 to 6 map to a model; any other byte gives NONE.
     */
    public static CdomModel getCdomType(byte b) {
        switch (b) {
            case 0x01: return _9SACLRXNN033;
            case 0x02: return _9SACLRXNN032;
            case 0x03: return _9SACLRXNN031;
            case 0x04: return _9SACLRXNN035;
            case 0x05: return _9SACLRXNN034;
            case 0x06: return _9SACLRXNN036;
            default:
                return  CdomModel.NONE;
        }
    }

    /**
     * Returns 1 to 6, matching the serialized names; NONE and any constant without a case give 0.
     */
    public static int getRawValue(CdomModel model){
        switch (model) {
            case _9SACLRXNN033: return 1;
            case _9SACLRXNN032: return 2;
            case _9SACLRXNN031: return 3;
            case _9SACLRXNN035: return 4;
            case _9SACLRXNN034: return 5;
            case _9SACLRXNN036: return 6;
            default: return 0;
        }
    }
}
