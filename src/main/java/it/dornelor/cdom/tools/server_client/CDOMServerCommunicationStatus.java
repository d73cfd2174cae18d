package it.dornelor.cdom.tools.server_client;

import com.google.gson.annotations.SerializedName;

/**
 * How the C-PAD answered the command the server relayed ("communicationStatus" of a server
 * reply). Gson reads the number or the constant name.
 */
public enum CDOMServerCommunicationStatus {
    @SerializedName(value = "0", alternate = {"UNDEFINED"}) UNDEFINED,
    @SerializedName(value = "1", alternate = {"SUCCESS"}) SUCCESS,
    @SerializedName(value = "2", alternate = {"NACK"}) NACK,
    @SerializedName(value = "3", alternate = {"WRONG_PIN"}) WRONG_PIN
}
