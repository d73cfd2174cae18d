/*
 * Encodes the roller back-off setting in the upper nibble of a byte. The setting count goes from 0
 * to 3, so SEC_2 encodes as 2<<4, which is 32. Gson uses the constant names as they are.
 */
package it.dornelor.cdom.tools.enumerator;

import com.google.gson.annotations.SerializedName;

public enum RollerBackAfterClosure {
    @SerializedName("NONE") NONE,
    @SerializedName("SEC_1") SEC_1,
    @SerializedName("SEC_2") SEC_2,
    @SerializedName("SEC_3") SEC_3;

    public static byte getRawValue (RollerBackAfterClosure rollerBackAfterClosure) {
        switch (rollerBackAfterClosure) {
            case SEC_1:
                return 1<<4;
            case SEC_2:
                return 2<<4;
            case SEC_3:
                return 3<<4;
            default:
                return 0;
        }
    }

    /**
     * Compares the whole byte against the exact values, so 33, which is SEC_2 with a low bit set,
     * matches no case and becomes NONE.
     */
    public static RollerBackAfterClosure GetRollerBackAfterClosure (byte raw) {
        switch (raw) {
            case 0:
                return NONE;
            case 1<<4:
                return SEC_1;
            case 2<<4:
                return SEC_2;
            case 3<<4:
                return SEC_3;
        }

        return NONE;
    }
}
