package com.caldador.security.net;

import android.content.Context;
import android.text.TextUtils;

import com.caldador.security.entity.info.CustomResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP requests. They block, so they must not run on the main thread.
 */
public class NetworkHelper {

    private static final int TIMEOUT_MILLIS = 15 * 1000;

    /**
     * Sends a GET, or a POST with body, and returns the reply text. Returns null on any failure,
     * including a reply code other than 200.
     *
     * @param headers extra request headers, or null
     * @param body    the POST body; ignored for a GET
     */
    public static String request(Context context, String url, Map<String, String> headers, String body,
            boolean post) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write((body == null ? "" : body).getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads a reply of the form {"code": 0, "data": ...}. The data may be a JSON string or any
     * other JSON value; either way it ends up as JSON text. Returns null when text is empty or not
     * such an object.
     */
    public static CustomResponse parseResponse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JsonObject json = new Gson().fromJson(text, JsonObject.class);
            if (json == null || !json.has("code")) {
                return null;
            }
            CustomResponse response = new CustomResponse();
            response.code = json.get("code").getAsInt();
            JsonElement data = json.get("data");
            if (data != null && !data.isJsonNull()) {
                response.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
