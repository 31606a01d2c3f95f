package com.melsalia.mixsdk.defaultchannel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtil {
    /**
     * Both values are in milliseconds (30 000): TIMEOUT is used for connecting and TIMEOUT_SOCKET
     * for reading.
     */
    public static final int TIMEOUT = 1000 * 30;  // 超时时间
    public static final int TIMEOUT_SOCKET = 1000 * 30;  // 超时时间

    /**
     * The header names are fixed, and the values come from SdkConfig; versionCode carries
     * CHANNEL_TYPE and groupID carries CHANNEL_SUB_TYPE.
     */
    public static void addCommonHeaders(HttpURLConnection conn){
        conn.addRequestProperty("sdkVersion", SdkConfig.sdkVersion);
        conn.addRequestProperty("versionCode", SdkConfig.CHANNEL_TYPE);
        conn.addRequestProperty("channel", SdkConfig.getChannelId());
        conn.addRequestProperty("groupID", SdkConfig.CHANNEL_SUB_TYPE);
    }

    /**
     * 封装请求参数
     */
    public static String getParams(HashMap params) throws UnsupportedEncodingException{
        //构建请求参数
        StringBuffer sb = new StringBuffer();
        // Every value is cast to String, and keys are appended without encoding; order follows
        // HashMap iteration, not insertion. Example: a=1 and b="x y" give "a=1&b=x+y&" before
        // trimming.
        for (Object key : params.keySet()) {
            String value = (String) params.get(key);
            sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
        }

        String result = sb.toString();
        // Drops the trailing '&'. An empty map leaves an empty string, so substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        result = result.substring(0, result.length()-1);
        return result;
    }

    public static String httpPost(String url, HashMap params) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpURLConnection conn = null;

        if(url.startsWith("http://")){
            URL realUrl = new URL(url);
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestMethod("POST");       // 提交模式
            conn.setDoOutput(true);  // 是否输入参数
            conn.setDoInput(true);
            conn.setConnectTimeout(TIMEOUT);//连接超时时间
            conn.setReadTimeout(TIMEOUT_SOCKET);//读取超时
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.addRequestProperty("accept", "application/json");
            addCommonHeaders(conn);

            final PrintWriter pw = new PrintWriter(conn.getOutputStream());
            String param = getParams(params);
            pw.write(param);
            // Closing the writer flushes the body before the response is requested.
            pw.close();

            // getInputStream throws IOException for status codes of 400 and above, so error
            // replies reach the caller as exceptions rather than as a body.
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int size = -1;
            while((size = bis.read(temp)) != -1){
                baos.write(temp,0,size);
                baos.flush();
            }

            // The body is decoded as UTF-8 whatever charset the server declares.
            String result = new String(baos.toString("utf-8"));
            baos.close();
            bis.close();
            conn.disconnect();
            return result;
        }
        // No custom trust managers: the platform's default certificate validation applies
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, null, new java.security.SecureRandom());
        SSLSocketFactory sslsocketfactory = sc.getSocketFactory();

        URL realUrl = new URL(url);
        HttpsURLConnection httpsConn = (HttpsURLConnection) realUrl.openConnection();
        httpsConn.setSSLSocketFactory(sslsocketfactory);
        httpsConn.setDoOutput(true);  // 是否输入参数
        httpsConn.setDoInput(true);
        httpsConn.setUseCaches(false);

        httpsConn.setConnectTimeout(TIMEOUT);//连接超时时间
        httpsConn.setReadTimeout(TIMEOUT_SOCKET);//读取超时
        httpsConn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        httpsConn.addRequestProperty("accept", "application/json");

        addCommonHeaders(httpsConn);

        // This still comes before getOutputStream opens the connection, which setRequestMethod
        // requires.
        httpsConn.setRequestMethod("POST");       // 提交模式

        final PrintWriter pw = new PrintWriter(httpsConn.getOutputStream());
        String param = getParams(params);
        pw.write(param);
        pw.close();

        BufferedInputStream bis = new BufferedInputStream(httpsConn.getInputStream());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] temp = new byte[1024];
        int size = -1;
        while((size = bis.read(temp)) != -1){
            baos.write(temp,0,size);
            baos.flush();
        }

        String result = new String(baos.toString("utf-8"));
        baos.close();
        bis.close();
        httpsConn.disconnect();

        return result;
    }

}
