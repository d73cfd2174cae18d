package it.dornelor.cdom.tools.encoding;

/**
 * Packed BCD, two digits a byte, most significant digits first: 1234 gives 0x12 0x34.
 */
public class BCD {

    /**
     * Always two bytes, as the pin field of a packet: 5 gives 0x00 0x05. A negative value (pin not
     * known, -1 or -2) or one above 9999 gives 0xFF 0xFF.
     */
    public static byte[] DecimalToBCD(int num) {
        if (num < 0 || num > 9999)
            return new byte[]{(byte) 0xFF, (byte) 0xFF};

        byte[] bcd = new byte[2];
        for (int i = bcd.length - 1; i >= 0; i--) {
            int lowDigit = num % 10;
            num /= 10;
            int highDigit = num % 10;
            num /= 10;
            bcd[i] = (byte) ((highDigit << 4) | lowDigit);
        }
        return bcd;
    }

    /**
     * 0x12 0x34 gives 1234. A nibble above 9 is no BCD digit: the bytes then give -1, so 0xFF 0xFF
     * (pin not known) reads back as -1, the value DecimalToBCD turns into 0xFF 0xFF.
     */
    public static long BCDToDecimal(byte[] bcd) {
        long value = 0;
        for (byte b : bcd) {
            int highDigit = (b >> 4) & 0x0F;
            int lowDigit = b & 0x0F;
            if (highDigit > 9 || lowDigit > 9)
                return -1;
            value = value * 100 + highDigit * 10 + lowDigit;
        }
        return value;
    }
}
