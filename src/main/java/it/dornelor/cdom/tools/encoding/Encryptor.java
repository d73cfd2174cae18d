package it.dornelor.cdom.tools.encoding;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte conversions for the C-PAD packets. Multi-byte numbers are big-endian (first byte most
 * significant) unless the name says little-endian, and bytes are read as unsigned.
 */
public class Encryptor {

    //region INTEGER CONVERSIONS
    public static byte intToByte(int value) {
        return (byte) (value & 0xFF);
    }

    /**
     * Unsigned: 0xFF gives 255.
     */
    public static int byteToInt(byte value) {
        return value & 0xFF;
    }

    /**
     * Element 0 is the high byte: 300 gives 0x01 0x2C, 65535 gives 0xFF 0xFF.
     */
    public static byte[] intTo2Bytes(int value) {
        return new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    /**
     * The low 24 bits, high byte first, so -1 gives 0xFF 0xFF 0xFF.
     */
    public static byte[] intTo3Bytes(int value) {
        return new byte[]{(byte) ((value >> 16) & 0xFF), (byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    public static byte[] intTo4Bytes(int value) {
        return new byte[]{(byte) ((value >> 24) & 0xFF), (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    /**
     * The low 32 bits of the long, high byte first.
     */
    public static byte[] longTo4Bytes(long value) {
        return intTo4Bytes((int) (value & 0xFFFFFFFFL));
    }

    /**
     * Two bytes, low byte first: 60 gives 0x3C 0x00.
     */
    public static List<Byte> intToLittleEndianBytes(int value) {
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) (value & 0xFF));
        bytes.add((byte) ((value >> 8) & 0xFF));
        return bytes;
    }

    /**
     * 0x2C 0x01 give 0x2C01.
     */
    public static int byteArray2ToInt(List<Byte> bytes) {
        return (int) bigEndianValue(bytes, 2);
    }

    /**
     * 0xFF 0xFF 0xFF gives 16777215.
     */
    public static int byteArray3ToInt(List<Byte> bytes) {
        return (int) bigEndianValue(bytes, 3);
    }

    /**
     * Values above 0x7FFFFFFF come out negative.
     */
    public static int byteArray4ToInt(List<Byte> bytes) {
        return (int) bigEndianValue(bytes, 4);
    }

    /**
     * Unsigned: 0xFF 0xFF 0xFF 0xFF gives 4294967295.
     */
    public static long byteArray4ToLong(byte[] bytes) {
        List<Byte> list = new ArrayList<>();
        for (byte b : bytes)
            list.add(b);
        return bigEndianValue(list, 4);
    }

    /**
     * The first four bytes, high byte first, unsigned.
     */
    public static long byteToBigEndianInt(byte[] bytes) {
        return byteArray4ToLong(bytes);
    }

    private static long bigEndianValue(List<Byte> bytes, int count) {
        long value = 0;
        for (int i = 0; i < count; i++)
            value = (value << 8) | (bytes.get(i) & 0xFF);
        return value;
    }

    /**
     * Bit 7 of the high byte is the encryption flag and is not part of the length.
     */
    public static short getDeclaredPayloadLenght(byte highByte, byte lowByte) {
        return (short) (((highByte & 0x7F) << 8) | (lowByte & 0xFF));
    }
    //endregion INTEGER CONVERSIONS

    //region TEXT CONVERSIONS
    /**
     * Eight characters, bit 7 first: 5 gives "00000101".
     */
    public static String byteToString(byte value) {
        return String.format("%8s", Integer.toBinaryString(value & 0xFF)).replace(' ', '0');
    }

    /**
     * Two upper-case hex digits: 10 gives "0A".
     */
    public static String byteToHex(byte value) {
        return String.format("%02X", value & 0xFF);
    }

    /**
     * Decodes with the platform charset, the one String.getBytes uses when the app writes names.
     * Trailing 0xFF and 0x00 bytes are padding and are left out.
     */
    public static String bytesArrayToString(List<Byte> bytes) {
        int end = bytes.size();
        while (end > 0 && (bytes.get(end - 1) == (byte) 0xFF || bytes.get(end - 1) == 0))
            end--;
        byte[] array = new byte[end];
        for (int i = 0; i < end; i++)
            array[i] = bytes.get(i);
        return new String(array);
    }

    /**
     * One element per bit, 1 or 0, bytes in order and bit 0 first within each byte: 0x05 0x80
     * gives 1,0,1,0,0,0,0,0, 0,0,0,0,0,0,0,1.
     */
    public static List<Integer> fromBitMaskListToIntList(List<Byte> bitMasks) {
        ArrayList<Integer> bits = new ArrayList<>();
        for (byte mask : bitMasks) {
            for (int i = 0; i < 8; i++)
                bits.add((mask >> i) & 0x01);
        }
        return bits;
    }

    /**
     * 32 hex digits give the 16 key bytes: "0A1B..." gives 0x0A 0x1B ...
     */
    public static List<Byte> convertEncryptionKey(String hexKey) {
        List<Byte> key = new ArrayList<>();
        for (int i = 0; i + 1 < hexKey.length(); i += 2)
            key.add((byte) Integer.parseInt(hexKey.substring(i, i + 2), 16));
        return key;
    }

    /**
     * "AA:BB:CC:DD:EE:FF", upper case.
     */
    public static String convertMacAddressFromBytesToString(List<Byte> macBytes) {
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < macBytes.size(); i++) {
            if (i > 0)
                mac.append(':');
            mac.append(byteToHex(macBytes.get(i)));
        }
        return mac.toString();
    }

    /**
     * The inverse of convertMacAddressFromBytesToString. An empty string gives an empty list, and
     * so does a group that is no hex number.
     */
    public static List<Byte> convertMacAddressFromStringToBytes(String mac) {
        List<Byte> macBytes = new ArrayList<>();
        try {
            for (String group : mac.split(":")) {
                if (!group.trim().isEmpty())
                    macBytes.add((byte) (Integer.parseInt(group.trim(), 16) & 0xFF));
            }
        } catch (NumberFormatException e) {
            macBytes.clear();
        }
        return macBytes;
    }
    //endregion TEXT CONVERSIONS

    //region TEMPERATURES
    /**
     * Two bytes, low then high, in tenths of a degree: the value is bit 0 of the high byte and the
     * low byte, and bit 7 of the high byte makes it negative. 0xD7 0x00 gives 21.5.
     */
    public static float getTemperatureSetPoint(byte lowByte, byte highByte) {
        float value = (float) (((highByte & 0x01) << 8) | (lowByte & 0xFF)) / 10;
        return ((highByte & 0x80) != 0) ? -value : value;
    }

    /**
     * As getTemperatureSetPoint. Bit 4 of the high byte (timestamp valid) is read by the caller.
     */
    public static float getLastTemperature(byte lowByte, byte highByte) {
        return getTemperatureSetPoint(lowByte, highByte);
    }

    /**
     * Tenths of a degree from bit 0 of the high byte and the low byte. Bit 7 of the high byte is
     * the active flag, read by the caller.
     */
    public static float getTemperatureLimitation(byte lowByte, byte highByte) {
        return (float) (((highByte & 0x01) << 8) | (lowByte & 0xFF)) / 10;
    }

    /**
     * The inverse of getTemperatureSetPoint: [low, high], 21.5 gives 0xD7 0x00 and -5.0 gives 0x32
     * 0x80. The list can be changed, as callers add their flags to element 1.
     */
    public static List<Byte> convertTemperatureSetPointInByte(float temperature) {
        int tenths = Math.round(Math.abs(temperature) * 10);
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) (tenths & 0xFF));
        byte highByte = (byte) ((tenths >> 8) & 0x01);
        if (temperature < 0)
            highByte |= (byte) 0x80;
        bytes.add(highByte);
        return bytes;
    }

    /**
     * Tenths of a degree in bits 6-0: 0.5 gives 5. Bit 7 is left to the caller.
     */
    public static byte convertHysteresisInByte(float hysteresis) {
        return (byte) (Math.round(hysteresis * 10) & 0x7F);
    }

    /**
     * Tenths of a degree in bits 5-0, bit 6 set when the offset is not negative: 0.5 gives 0x45
     * and -0.5 gives 0x05.
     */
    public static byte convertNTCOffsetInByte(float offset) {
        byte value = (byte) (Math.round(Math.abs(offset) * 10) & 0x3F);
        if (offset >= 0)
            value |= 0x40;
        return value;
    }
    //endregion TEMPERATURES

    //region PAYLOAD ENCRYPTION
    /**
     * The code does not tell the C-PAD's cipher. This is the plainest reversible transform on what
     * the callers hand in: each payload byte is xored with the key made of the MAC bytes followed
     * by the serial bytes, repeated. The result has the same length as the input, so the padded
     * length in the header stays right, and decrypt with the same MAC and serial gives the input
     * back. It hides nothing; the app never turns encryption on (PacketManager is always built
     * with IsEncryptionEnable false).
     */
    public static List<Byte> encrypt(List<Byte> clearPayload, byte[] macAddress, List<Byte> serialNumber) {
        return xorWithKey(clearPayload, macAddress, serialNumber);
    }

    /**
     * The inverse of encrypt.
     */
    public static List<Byte> decrypt(List<Byte> cipherPayload, byte[] macAddress, List<Byte> serialNumber) {
        return xorWithKey(cipherPayload, macAddress, serialNumber);
    }

    private static List<Byte> xorWithKey(List<Byte> payload, byte[] macAddress, List<Byte> serialNumber) {
        List<Byte> key = new ArrayList<>();
        if (macAddress != null) {
            for (byte b : macAddress)
                key.add(b);
        }
        if (serialNumber != null)
            key.addAll(serialNumber);

        List<Byte> result = new ArrayList<>();
        for (int i = 0; i < payload.size(); i++) {
            byte b = payload.get(i);
            result.add(key.isEmpty() ? b : (byte) (b ^ key.get(i % key.size())));
        }
        return result;
    }
    //endregion PAYLOAD ENCRYPTION
}
