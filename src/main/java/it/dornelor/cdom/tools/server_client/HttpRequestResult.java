package it.dornelor.cdom.tools.server_client;

import org.json.JSONObject;

/**
 * Results of an HTTPManager request, delivered on the main thread with the tag given to the
 * HTTPManager constructor.
 */
public interface HttpRequestResult {

    /**
     * A 2xx reply whose body is not a JSON object.
     */
    void onHttpRequestResult(int answerCode, String requestBodyResult, Object tag);

    /**
     * A reply whose body is a JSON object, with its HTTP code.
     */
    void onHttpRequestResult(int answerCode, JSONObject requestBodyResult, Object tag);

    /**
     * No usable reply: the HTTP code of an error reply without a JSON body, or -1 when the server
     * could not be reached or did not answer in time.
     */
    void onHttpRequestFailureResult(int errorCode, Object tag);
}
