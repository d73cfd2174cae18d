package it.dornelor.cdom.tools.server_client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Posts one JSON request on a background thread and hands the reply to the listener on the main
 * thread.
 *
 * The hosts written in the request URLs are placeholders. When the Java system property
 * cdom.server.url is set (for example "http://127.0.0.1:8080"), its scheme, host and port replace
 * those of every URL and the path is kept; when it is not set the URL is used as given.
 */
public class HTTPManager {

    //region VARIABLES
    public static final String SERVER_URL_PROPERTY = "cdom.server.url";

    private final String url;
    private final HttpRequestResult listener;
    private final Object tag;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //endregion VARIABLES

    /**
     * ctx may be null: the results always go to the main looper. tag is handed back with every
     * result.
     */
    public HTTPManager(String url, HttpRequestResult listener, Context ctx, Object tag) {
        this.url = url;
        this.listener = listener;
        this.tag = tag;
    }

    //region OTHER FUNCTIONS
    /**
     * Returns at once; the reply comes through the listener. timeout (ms) bounds both the
     * connection and the wait for the reply.
     */
    public void postHttpRequest(JSONObject body, final int timeout) throws UnsupportedEncodingException {
        final byte[] bodyBytes = body.toString().getBytes("UTF-8");
        final String requestUrl = serverUrl(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(requestUrl, bodyBytes, timeout);
            }
        }).start();
    }

    /**
     * Puts the scheme, host and port of the cdom.server.url property in place of those of the
     * given URL.
     */
    static String serverUrl(String url) {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null || base.isEmpty())
            return url;
        while (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null)
            path += "?" + uri.getRawQuery();
        return base + path;
    }

    private void post(String requestUrl, byte[] bodyBytes, int timeout) {
        HttpURLConnection connection = null;
        int code = -1;
        try {
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setFixedLengthStreamingMode(bodyBytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bodyBytes);
            out.close();

            code = connection.getResponseCode();
            InputStream in = (code >= 400) ? connection.getErrorStream() : connection.getInputStream();
            String text = (in == null) ? "" : readAll(in);

            JSONObject json = null;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                json = null;
            }

            if (json != null)
                deliverJson(code, json);
            else if (code >= 200 && code < 300)
                deliverText(code, text);
            else
                deliverFailure(code);
        } catch (IOException e) {
            deliverFailure(code);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1)
            buffer.write(chunk, 0, n);
        in.close();
        return buffer.toString("UTF-8");
    }

    private void deliverJson(final int code, final JSONObject json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHttpRequestResult(code, json, tag);
            }
        });
    }

    private void deliverText(final int code, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHttpRequestResult(code, text, tag);
            }
        });
    }

    private void deliverFailure(final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHttpRequestFailureResult(code, tag);
            }
        });
    }
    //endregion OTHER FUNCTIONS
}
