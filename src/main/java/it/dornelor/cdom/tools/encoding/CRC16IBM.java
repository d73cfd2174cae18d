package it.dornelor.cdom.tools.encoding;

/**
 * CRC-16/IBM (also named CRC-16/ARC): polynomial 0x8005 reflected (0xA001), initial value 0,
 * input and output reflected, no final xor. "123456789" gives 0xBB3D.
 */
public class CRC16IBM {

    //region VARIABLES
    private static final int POLYNOMIAL_REFLECTED = 0xA001;
    private int crc = 0x0000;
    //endregion VARIABLES

    public CRC16IBM() {
    }

    //region OTHER FUNCTIONS
    public void reset() {
        crc = 0x0000;
    }

    public void update(int b) {
        crc ^= (b & 0xFF);
        for (int i = 0; i < 8; i++) {
            if ((crc & 0x0001) != 0)
                crc = (crc >>> 1) ^ POLYNOMIAL_REFLECTED;
            else
                crc = crc >>> 1;
        }
    }

    public void update(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++)
            update(b[i]);
    }

    /**
     * The 16-bit CRC in the low bits of the long.
     */
    public long getValue() {
        return crc & 0xFFFF;
    }

    /**
     * Element 0 is the LSB and element 1 the MSB.
     */
    public byte[] getCrcBytes() {
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc >>> 8) & 0xFF)};
    }
    //endregion OTHER FUNCTIONS
}
