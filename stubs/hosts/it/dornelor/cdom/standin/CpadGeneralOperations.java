/*
 * STAND-IN (tests and the start only; not part of the app): the general operations of the C-PAD
 * stand-in (discovery, PIN check, welcome, password, basic info), with the reply layouts that
 * PacketManager parses. Registered in CpadStandIn.
 */
package it.dornelor.cdom.standin;

import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.OperationCode;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class CpadGeneralOperations {

    private CpadGeneralOperations() {
    }

    static void register(Map<OperationCode, CpadStandIn.Operation> ops) {
        // own IPv4 address, MAC
        ops.put(OperationCode.GENERAL_DISCOVERY, (state, data) -> {
            byte[] reply = Arrays.copyOf(InetAddress.getByName(state.address()).getAddress(), 10);
            List<Byte> mac = Encryptor.convertMacAddressFromStringToBytes(state.mac());
            for (int i = 0; i < 6; i++)
                reply[4 + i] = mac.get(i);
            return reply;
        });
        // data[0] is 1 while the app asks, 0 for its final notice; the answer is the user's
        ops.put(OperationCode.GENERAL_CHECK_PIN, (state, data) -> {
            switch (state.pairing()) {
                case "YES": return new byte[]{6};
                case "NO": return new byte[]{4};
                case "WAITING": return new byte[]{2};
                default: return new byte[]{1};
            }
        });
        // the keep-alive: the hub counts the phone's welcomes and keeps its run state (0 start, 1 running)
        ops.put(OperationCode.GENERAL_WELCOME, (state, data) -> {
            state.data.addProperty("welcomes", state.data.has("welcomes") ? state.data.get("welcomes").getAsInt() + 1 : 1);
            state.data.addProperty("phoneRunState", data[0]);
            return new byte[0];
        });
        // ten ASCII bytes, 0xFF after the end of the password
        ops.put(OperationCode.GENERAL_GET_PASSWORD, (state, data) -> {
            byte[] reply = new byte[10];
            Arrays.fill(reply, (byte) 0xFF);
            byte[] password = state.password().getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(password, 0, reply, 0, Math.min(password.length, 10));
            return reply;
        });
        // firmware revision at payload bytes 2-3, model at 96-97
        ops.put(OperationCode.GENERAL_GET_BASIC_INFO, (state, data) -> {
            byte[] reply = new byte[96];
            System.arraycopy(Encryptor.intTo2Bytes(state.firmware()), 0, reply, 0, 2);
            System.arraycopy(Encryptor.intTo2Bytes(state.model()), 0, reply, 94, 2);
            return reply;
        });
    }
}
