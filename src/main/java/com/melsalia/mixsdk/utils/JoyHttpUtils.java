/*
 * Sends a form-encoded POST and returns the response body as UTF-8 text. For status 400 and above
 * it reads the error stream, so callers get the server's error body instead of an exception.
 */
package com.melsalia.mixsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class JoyHttpUtils {

    /**
     * Posts the params as a form and gives the answer's body. HTTPS checks the server against the
     * system's trusted certificates.
     */
    public String httpPostByConnect(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Parameters are sent in the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded, so a value "a b" for name becomes name=a+b; a null
            // value is sent as the text null.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn instanceof HttpsURLConnection) {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{new SystemTrustManager(this)}, null);
            ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
        }
        conn.setRequestMethod("POST");
        // 10 s to connect and 10 s for each read, so a stalled server fails with a timeout
        // exception.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // getResponseCode sends the request and blocks until the status line arrives.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        conn.disconnect();
        return body.toString("UTF-8");
    }
}
