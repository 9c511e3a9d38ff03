/*
 * Sends POST forms to servers and reads their JSON replies on the caller's thread. The single-URL
 * sendSync does one request, and the array form calls it for each URL until one answers. Every
 * failure is logged and turned into null. Android refuses network calls on the main thread, so
 * callers must run it on another thread.
 */
package com.mellerel.framework;

import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends a form to the SDK's servers and reads their JSON reply, on the caller's thread.
 */
public class MelleRelHttpApi {

    private static final String TAG = "MelleRelHttpApi";
    /**
     * Used for both connect and read, so one URL can take up to about 30 s before failing.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * setRequestMethod gets name(), so a constant here must match an HTTP method name exactly.
     */
    public enum MelleRelHttpMethod {
        POST
    }

    /**
     * @return the server's JSON reply, or null when the request or the reply fails
     */
    public JSONObject sendSync(MelleRelHttpMethod method, String url, Map<String, String> params) {
        // Held outside the try so the finally block can disconnect it on every path.
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The first pair gets no separator, so {a:"x y", b:null} gives "a=x+y&b="; pair
                // order follows the map's iteration order.
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty value, and URLEncoder turns spaces into plus
                // signs.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // This enables a request body; with no params, an empty body is sent.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200, another 2xx included, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MelleRelLog.e(TAG, url + " answered HTTP " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // The reply must be a JSON object; an array or plain text throws JSONException and
                // gives null.
                return new JSONObject(StringUtil.readText(in));
            }
        } catch (IOException | JSONException e) {
            MelleRelLog.e(TAG, url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Tries each URL in turn.
     *
     * @return the first JSON reply, or null when every URL fails
     */
    public JSONObject sendSync(MelleRelHttpMethod method, String[] urls, Map<String, String> params) {
        // Tries the URLs one by one, so the waits add up. An empty array returns null without a
        // request.
        for (String url : urls) {
            JSONObject result = sendSync(method, url, params);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
