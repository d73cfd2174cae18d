/*
 * STAND-IN (tests and the start only; not part of the app): a C-PAD hub on the loopback network.
 * It speaks the app's UDP protocol as command_manager/PacketManager builds and parses it (frame:
 * serial BE24, op code = OperationCode ordinal, length, payload = PIN in BCD + data, CRC16IBM MSB
 * first), and answers every request from its CpadState, read from a data file (stubs/data/).
 * It binds its own loopback address and the loopback broadcast address, both on the C-PAD port,
 * and answers from its own address to the sender.
 */
package it.dornelor.cdom.standin;

import it.dornelor.cdom.tools.encoding.BCD;
import it.dornelor.cdom.tools.encoding.CRC16IBM;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.OperationCode;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class CpadStandIn {

    /**
     * One operation: the reply data (after the PIN) computed from the state and the request data
     * (after the PIN, zero padding included); null = no reply. It may change the state. An
     * exception answers OPCODE_NACK.
     */
    public interface Operation {
        byte[] answer(CpadState state, byte[] data) throws Exception;
    }

    /*
     * Plug-in point for the areas: each area is one class in this package with a
     * "static void register(Map<OperationCode, CpadStandIn.Operation> ops)" that puts its
     * operations, and one line below. Its part of the data file is state.area("<name>").
     */
    private static final Map<OperationCode, Operation> OPERATIONS = new EnumMap<>(OperationCode.class);
    static {
        CpadGeneralOperations.register(OPERATIONS);
        CpadDiscoveryOperations.register(OPERATIONS);

        CpadThermoOperations.register(OPERATIONS);

        // RTX, power bar, rollers, humidity
        CpadDevicesOperations.register(OPERATIONS);

        // water, heat, direct counters, BMS (after the power bar: a C-PAD with a BMS answers the
        // 485 operations with it, any other one with its power bar)
        CpadMeteringOperations.register(OPERATIONS);
    }

    public final CpadState state;
    private DatagramSocket own, broadcast;

    public CpadStandIn(CpadState state) {
        this.state = state;
    }

    public void start() throws IOException {
        own = bind(state.address());
        broadcast = bind(state.broadcast());
        listen(own);
        listen(broadcast);
    }

    public void stop() {
        if (own != null) own.close();
        if (broadcast != null) broadcast.close();
    }

    private DatagramSocket bind(String address) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        // The app binds the same port on all addresses, with reuse too.
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(address), state.port()));
        return socket;
    }

    private void listen(DatagramSocket socket) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (!socket.isClosed()) {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(request);
                    byte[] reply = reply(Arrays.copyOf(request.getData(), request.getLength()));
                    if (reply != null)
                        own.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                } catch (IOException closed) {
                    return;
                }
            }
        }, "C-PAD stand-in " + state.address());
        thread.setDaemon(true);
        thread.start();
    }

    /** The reply datagram to one request datagram, or null when this C-PAD stays silent. */
    byte[] reply(byte[] request) {
        int end = request.length - 2;
        if (end < 8 || crc(request, end) != (((request[end] & 0xFF) << 8) | (request[end + 1] & 0xFF)))
            return null;
        int serial = ((request[0] & 0xFF) << 16) | ((request[1] & 0xFF) << 8) | (request[2] & 0xFF);
        int code = request[3] & 0xFF;
        OperationCode op = code < OperationCode.values().length ? OperationCode.values()[code] : null;
        // A scan for unknown C-PADs (serial FF FF FF, PIN FF FF) is answered by discovery only;
        // a request for another C-PAD's serial is not for this one.
        boolean anyCpad = serial == 0xFFFFFF;
        if (anyCpad ? op != OperationCode.GENERAL_DISCOVERY : serial != state.serial())
            return null;
        boolean anyPin = request[6] == (byte) 0xFF && request[7] == (byte) 0xFF;
        Operation operation = OPERATIONS.get(op);
        synchronized (state) {
            // A pairing request (PIN check, data 1) with a wrong PIN is refused: NO, in a reply
            // that carries the PIN asked about.
            if (op == OperationCode.GENERAL_CHECK_PIN && !anyPin && request[8] == 1
                    && BCD.BCDToDecimal(new byte[]{request[6], request[7]}) != state.pin())
                return frame(op, new byte[]{4}, new byte[]{request[6], request[7]});
            // Any other reply carries this C-PAD's own PIN, so the app reports a wrong PIN as
            // INVALID_PIN.
            if (operation == null || (anyPin ? op != OperationCode.GENERAL_DISCOVERY
                    : BCD.BCDToDecimal(new byte[]{request[6], request[7]}) != state.pin()))
                return frame(OperationCode.OPCODE_NACK, new byte[0]);
            try {
                byte[] data = operation.answer(state, Arrays.copyOfRange(request, 8, end));
                return data == null ? null : frame(op, data);
            } catch (Exception e) {
                return frame(OperationCode.OPCODE_NACK, new byte[0]);
            }
        }
    }

    private byte[] frame(OperationCode op, byte[] data) {
        return frame(op, data, BCD.DecimalToBCD(state.pin()));
    }

    private byte[] frame(OperationCode op, byte[] data, byte[] pin) {
        int length = 2 + data.length;
        byte[] frame = new byte[6 + length + 2];
        System.arraycopy(Encryptor.intTo3Bytes(state.serial()), 0, frame, 0, 3);
        frame[3] = (byte) op.ordinal();
        frame[4] = (byte) (length >> 8);
        frame[5] = (byte) length;
        System.arraycopy(pin, 0, frame, 6, 2);
        System.arraycopy(data, 0, frame, 8, data.length);
        int crc = crc(frame, 6 + length);
        frame[6 + length] = (byte) (crc >> 8);
        frame[7 + length] = (byte) crc;
        return frame;
    }

    private static int crc(byte[] bytes, int length) {
        CRC16IBM crc = new CRC16IBM();
        crc.update(bytes, 0, length);
        return (int) crc.getValue();
    }
}
