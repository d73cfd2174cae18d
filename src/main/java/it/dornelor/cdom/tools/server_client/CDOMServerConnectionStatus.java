package it.dornelor.cdom.tools.server_client;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the server reached the C-PAD ("connectionStatus" of a server reply). Gson reads the
 * number or the constant name.
 */
public enum CDOMServerConnectionStatus {
    @SerializedName(value = "0", alternate = {"UNDEFINED"}) UNDEFINED,
    @SerializedName(value = "1", alternate = {"CONNECTION_ESTABLISHED"}) CONNECTION_ESTABLISHED,
    @SerializedName(value = "2", alternate = {"FAILED_TO_CONNECT"}) FAILED_TO_CONNECT
}
