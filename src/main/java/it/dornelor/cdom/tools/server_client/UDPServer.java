/*
 * Sends one UDP datagram built from a byte list, either to one host or to the Wi-Fi subnet
 * broadcast address, then listens on the same port for replies. Each reply must carry a serial
 * number in its first three bytes and an operation code in the fourth; valid ones go to the shared
 * static listener according to who sent them and whether several answers are wanted. In
 * multi-response mode a receive timeout repeats the whole send-and-wait until MAX_RETRY runs are
 * used, then reports the end of the wait; otherwise a timeout or socket error reports a null
 * payload. Receive blocks, so run() belongs on a worker thread.
 */
package it.dornelor.cdom.tools.server_client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import it.dornelor.cdom.app_manager.AppManager;
import it.dornelor.cdom.general_device.CPad;
import it.dornelor.cdom.tools.encoding.Encryptor;
import it.dornelor.cdom.tools.enumerator.OperationCode;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class UDPServer implements Runnable  {

    /**************************************************
     *************** INTERFACCIA PUBBLICA *************
     **************************************************/
    public interface OnRemoteResponseListener {
        /**
         * Data is either the full receive buffer or null; when it is null, remoteIP holds the
         * sender or the text "No Response".
         */
        void onRemoteResponse(List<Byte> data, String remoteIP);

        /**
         * Called only in multi-response mode, once the wait has timed out on the last allowed
         * attempt or the socket could not be used.
         */
        void onWaitMultiResonseEnd();

        /**
         * Called by run() when no active network exists, before any socket is opened.
         */
        void onNoInternetConnection();
    }


    /**************************************************
     *************** ATTRIBUTI STATICI ***************
     **************************************************/

    public static final int MAX_RETRY = 3;


    /***************************************************
     *********** ATTRIBUTI DI ISTANZA GLOBLI ***********
     ***************************************************/

    private static OnRemoteResponseListener listener;


    /***************************************************
     *********** ATTRIBUTI DI ISTANZA LOCALI ***********
     ***************************************************/

    protected boolean waitMultiResponse;
    private Context ctx;
    private String destAddress;
    private int port;
    private List<Byte> packets;
    /**
     * Receive timeout in milliseconds for each receive call, so a steady stream of replies can
     * keep the loop going longer than this.
     */
    private int timeout;
    /**
     * Number of the current send-and-wait run, starting at 1; with MAX_RETRY 3 a multi-response
     * request gets three runs before giving up.
     */
    private int retry = 1;
    private long waitingTime = 0;
    /**
     * Controls the receive loop; each reply branch decides whether to keep waiting.
     */
    protected boolean keepAlive;


    /***************************************************
     ********************* METODI PUBBLICI *************
     ***************************************************/
    public void setOnRemoteResponseListener(OnRemoteResponseListener listener) {
        // The field is static, so every UDPServer shares the last listener set; it must be set
        // before run(), which calls it without a null check.
        UDPServer.listener = listener;
    }


    /***************************************************
     ********************* COSTRUTTORE  ****************
     ***************************************************/

    public UDPServer(Context context,
                     String destAddress,
                     int port,
                     List<Byte> packets,
                     int timeout,
                     boolean waitMultiResponse) throws UnknownHostException {
        this.ctx = context;
        this.destAddress = destAddress;
        this.port = port;
        this.packets = packets;
        this.timeout = timeout;
        this.waitMultiResponse = waitMultiResponse;
        keepAlive = true;
    }


    /***************************************************
     ************* THREAD UDP ***********
     ***************************************************/
    @Override
    public void run() {

        // -----====<<<< NO CONNECTION >>>>====---------
        if (!isConnected()) {
            listener.onNoInternetConnection();
            return;
        }

        // ----====<<<< GET CURRENT IP >>>>====--------
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String localIP = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

        // -----------------------------------------
        int packSize = packets.size();
        // A null element in packets would throw a NullPointerException on unboxing here.
        byte[] data = new byte[packSize];
        for (int index = 0; index < packets.size(); index++)
            data[index] = packets.get(index);

        DatagramSocket socket = null;

        try {
            // Created unbound so address reuse can be enabled before bind, letting a retry or
            // another instance bind the same port again.
            socket = new DatagramSocket(null);

            InetAddress destination = null;
            // This literal selects the subnet broadcast computed from DHCP data instead of the
            // limited broadcast address.
            if (destAddress.equals("255.255.255.255")) {
                destination = getBroadcastAddress();
                socket.setBroadcast(true);
            } else {
                destination = InetAddress.getByName(destAddress);
                socket.setBroadcast(false);
            }

            socket.setReuseAddress(true);
            // Binding to the destination port means this device's own broadcast can come back,
            // which is why replies from localIP are filtered below.
            socket.bind(new InetSocketAddress(port));

            socket.setSoTimeout(timeout);
            socket.send(new DatagramPacket(data, packSize, destination, port));

            // ----- message log -----
            String log = "SEND BROADCAST = " + socket.getBroadcast()
                    +  "  - " + "DESTINATION IP = " + ((socket.getBroadcast()) ? "ALL" : destAddress);
            AppManager.getInstance().setLogParam("UPD CLIENT", log, Log.INFO);

            // WAIT FOR MULTI_RESPONSE
            try {
                // Longer datagrams are cut to 550 bytes; the list built below copies the whole
                // buffer, not just the received length.
                byte[] recvBuf = new byte[550];
                DatagramPacket receivePacket = new DatagramPacket(recvBuf, recvBuf.length);
                do {
                    socket.receive(receivePacket);
                    System.out.println("###################################################### PACKED RECEIVED! ######################################################");
                    List<Byte> recvPackets = new ArrayList<>();
                    for (byte b : receivePacket.getData()) recvPackets.add(b);

                    String remoteIP = receivePacket.getAddress().getHostAddress();
                    System.out.println("remoteIP:" + remoteIP);

                    // Defaults that fail the check below, so a packet that could not be parsed is
                    // skipped.
                    byte opCode = -1;
                    int cdomSN = 0;
                    try {
                        if (recvPackets.size() > 3) {
                            // Bytes 0-2 hold the serial number and byte 3 the operation code.
                            cdomSN = Encryptor.byteArray3ToInt(recvPackets.subList(0,3));
                            opCode = recvPackets.get(3);
                        } else {
                            System.out.println("############################################ ERRORE SIZE PACCHETTO! ############################################");
                            cdomSN = 0;
                        }
                    } catch (Exception e) {
                        System.out.println("############################################ ECCEZIONE IN DO-WHILE UDP_SERVER! ############################################");
                        keepAlive = true;
                    }

                    // Accepts only an op code from 0 to values().length and an even serial number
                    // of at least START_CDOM_SN; a fourth byte above 127 reads as negative and is
                    // rejected.
                    if (opCode < 0 || opCode > OperationCode.values().length || cdomSN < CPad.START_CDOM_SN || (cdomSN % 2) > 0) {
                        System.out.println("############################################ BUD OP_CODE OR CDOM_SERIAL_NUMBER! ############################################");
                        keepAlive = true;
                        // Jumps to the while check with keepAlive true, so an invalid packet just
                        // restarts the wait.
                        continue;
                    }

                    // Broadcast replies count only if they come from another host, the local IP is
                    // known and the sender is not IPv6 loopback.
                    if (destAddress.equals("255.255.255.255")
                            && !localIP.equals(remoteIP)
                            && !localIP.equals("0.0.0.0")
                            && !remoteIP.equals("::1")) {
                        listener.onRemoteResponse(recvPackets, remoteIP);
                        // Keeps collecting after a broadcast reply only in multi-response mode.
                        keepAlive = waitMultiResponse;
                    } else if (remoteIP.equals(destAddress)) {
                        // A reply from the unicast target ends the wait.
                        keepAlive = false;
                        listener.onRemoteResponse(recvPackets, remoteIP);
                    } else if (remoteIP.equals(localIP)) {
                        // Own echo: keep waiting.
                        keepAlive = true;
                    } else if (!waitMultiResponse) {
                        // Any other sender in single-response mode ends the wait with a null
                        // payload; in multi-response mode keepAlive stays as it was.
                        keepAlive = false;
                        listener.onRemoteResponse(null, remoteIP);
                    }
                }
                while (keepAlive);
            }
            catch (SocketTimeoutException e) {
                if (waitMultiResponse) {
                    Log.i("UDP", retry + " retry left");
                    // Closed before the retry so the recursive run() can bind the port again; the
                    // finally block's second close has no further effect.
                    socket.close();
                    if (retry < MAX_RETRY) {
                        retry++;
                        // Recursion resends the datagram and waits again on this same instance, so
                        // retry carries over.
                        run();
                    } else {
                        listener.onWaitMultiResonseEnd();
                        keepAlive = false;
                    }
                } else {
                    listener.onRemoteResponse(null, "No Response");
                }
            }
        } catch (SocketException e) {
            Log.e("Socket Open:", "Error:", e);
            notifySocketError();
        } catch (IOException e) {
            e.printStackTrace();
            notifySocketError();
        } finally {
            if (socket != null)
                socket.close();
        }
    }


    /***************************************************
     ********************* HELPER **********************
     ***************************************************/

    // ---------------------------------
    // - report a socket error as the end of the wait
    private void notifySocketError() {
        if (waitMultiResponse) {
            listener.onWaitMultiResonseEnd();
        } else {
            listener.onRemoteResponse(null, "No Response");
        }
    }

    // ---------------------------------
    // - check if is connected to a network
    private boolean isConnected() {
        ConnectivityManager connManager =
                (ConnectivityManager) ctx.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A connecting network also counts as connected, so the send can still fail once the
        // socket is open.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    // ---------------------------------
    // - set broadcast ip address
    InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }
}
