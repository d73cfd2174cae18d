/*
 * Manufacturer identifiers carried as a byte code, an int or a Gson string, with 1 to 6 naming a
 * manufacturer and 0 kept for UNKNOW. The byte stored in each constant, its serialized name and
 * getRawValue all give the same number.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum ManufacturerID{
    @SerializedName("1") PERRY_ELECTRIC((byte) 1),
    @SerializedName("2") SAVE_ENERGY((byte) 2),
    @SerializedName("3") GENERAL_COMPUTHERM((byte) 3),
    @SerializedName("4") ENGELMANN((byte) 4),
    @SerializedName("5") B_METERS((byte) 5),
    @SerializedName("6") MADDALENA_SPA((byte) 6),
    @SerializedName("0") UNKNOW((byte) 0);

    /**
     * Set once by the constructor and read through getCode.
     */
    private byte code;

    ManufacturerID(byte code) {
       this.code = code;
    }

    public byte getCode() {
        return code;
    }



    /**
     * Bytes 1 to 6 map to the constant that holds that code.
     */
    public static ManufacturerID getManufacturer(byte code) {
        switch (code) {
            case 0x01: return PERRY_ELECTRIC;
            case 0x02: return SAVE_ENERGY;
            case 0x03:return GENERAL_COMPUTHERM;
            case 0x04:return ENGELMANN;
            case 0x05:return B_METERS;
            case 0x06:return MADDALENA_SPA;
            default:
                return PERRY_ELECTRIC;
        }
    }

    /**
     * Same mapping as the byte overload, keyed by int.
     */
    public static ManufacturerID getManufacturer(int code) {
        switch (code) {
            case 1: return PERRY_ELECTRIC;
            case 2: return SAVE_ENERGY;
            case 3:return GENERAL_COMPUTHERM;
            case 4:return ENGELMANN;
            case 5:return B_METERS;
            case 6:return MADDALENA_SPA;
            default:
                return PERRY_ELECTRIC;
        }
    }

    /**
     * Returns the same number as getCode, for example ENGELMANN gives 4; only UNKNOW reaches the 0
     * default.
     */
    public static int getRawValue(ManufacturerID manufacturerID){
        switch (manufacturerID) {
            case PERRY_ELECTRIC: return 1;
            case SAVE_ENERGY: return 2;
            case GENERAL_COMPUTHERM: return 3;
            case ENGELMANN: return 4;
            case B_METERS: return 5;
            case MADDALENA_SPA: return 6;
            default: return 0;
        }
    }
}
