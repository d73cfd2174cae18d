/*
 * STAND-IN (tests and the start only; not part of the app): what the C-PAD stand-in keeps of the
 * discovery and pairing exchanges, on top of CpadGeneralOperations (which computes the replies):
 * the phone address a discovery request names ("phone") and the closing "PIN acquired" notice of
 * a pairing ("pinAcquired"). Registered in CpadStandIn after the general operations.
 */
package it.dornelor.cdom.standin;

import it.dornelor.cdom.tools.enumerator.OperationCode;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;

final class CpadDiscoveryOperations {

    private CpadDiscoveryOperations() {
    }

    static void register(Map<OperationCode, CpadStandIn.Operation> ops) {
        CpadStandIn.Operation discovery = ops.get(OperationCode.GENERAL_DISCOVERY);
        // data[0..3]: the phone's IPv4 address
        ops.put(OperationCode.GENERAL_DISCOVERY, (state, data) -> {
            state.data.addProperty("phone", InetAddress.getByAddress(Arrays.copyOf(data, 4)).getHostAddress());
            return discovery.answer(state, data);
        });
        CpadStandIn.Operation checkPin = ops.get(OperationCode.GENERAL_CHECK_PIN);
        // data[0] 0: the app tells that it took the PIN
        ops.put(OperationCode.GENERAL_CHECK_PIN, (state, data) -> {
            if (data[0] == 0)
                state.data.addProperty("pinAcquired", true);
            return checkPin.answer(state, data);
        });
    }
}
