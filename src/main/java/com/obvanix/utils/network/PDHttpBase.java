/*
 * Sends form-encoded POST requests to the SDK server and turns the JSON reply into listener calls.
 * post calls onStart on the caller's thread, runs the request on a new thread, then delivers on
 * the main thread: onSuccess when the reply's code is 0, otherwise onFailed, or a 404 message to
 * the given Handler when no reply could be read.
 */
package com.obvanix.utils.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvanix.pd.PDManager;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PDHttpBase {

    public interface OnRequestListener<T> {
        void onStart();

        void onSuccess(int code, T result);

        void onFailed(int code, String content, Object result);
    }

    public static void post(Context ctx, final Handler handler, String path, final Map<String, String> params,
                            final OnRequestListener<HttpMoudleBase> listener) {
        // The path is appended as it is, so "voice/upload" goes to the configured server URL
        // followed directly by voice/upload.
        final String url = PDManager.getInstance().getPdInfo().getServerUrl() + path;
        listener.onStart();
        // Each call starts its own thread; there is no pool and no way to cancel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                String error = null;
                try {
                    reply = new JSONObject(request(url, params));
                } catch (Exception e) {
                    PDLog.e(e);
                    error = e.toString();
                }
                deliver(handler, reply, error, listener);
            }
        }).start();
    }

    private static void deliver(final Handler handler, final JSONObject reply, final String error,
                                final OnRequestListener<HttpMoudleBase> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No reply means a connection, HTTP status or JSON error; with a Handler only
                // message 404 is sent and the listener hears nothing, without one the listener
                // gets code 404 and the exception text.
                if (reply == null) {
                    if (handler != null) {
                        handler.sendEmptyMessage(404);
                    } else {
                        listener.onFailed(404, error, null);
                    }
                    return;
                }
                // A reply without a code counts as 404 and so as a failure; only code 0 is
                // success.
                int code = reply.optInt("code", 404);
                String msg = reply.optString("msg");
                if (code == 0) {
                    Object data = reply.opt("data");
                    // JSON null data becomes a Java null, so callers test for null rather than
                    // JSONObject.NULL.
                    listener.onSuccess(0, new HttpMoudleBase(0, msg, data == JSONObject.NULL ? null : data));
                } else {
                    // Failure data reaches the listener only when it is a JSON object; anything
                    // else comes as null.
                    listener.onFailed(code, msg, reply.optJSONObject("data"));
                }
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Null values are sent empty: a map holding name as null and a as "x y" gives
            // name=&a=x+y, in the map's iteration order.
            String value = e.getValue() == null ? "" : e.getValue();
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 throws; post then reports it as onFailed 404 with text such as
        // java.io.IOException: HTTP 500 followed by the URL.
        if (conn.getResponseCode() != 200) {
            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }
}
