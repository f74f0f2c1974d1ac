/*
 * Sends HTTP requests with HttpURLConnection and returns the reply body as UTF-8 text. Both public
 * calls go through open, which applies the URL, timeouts and headers. Each then sets its method,
 * and POST writes its body, before read pulls the reply and disconnects. GET carries its
 * parameters in the query string instead of a body.
 */
package kd.ai.ids.core.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

/**
 * HTTP工具类，超时单位为毫秒；非2xx响应抛出IOException
 */
public class HttpUtils {

    private HttpUtils() {
    }

    /**
     * POST JSON请求体，返回响应内容
     */
    public static String doPostJson(String url, String jsonBody, Map<String, String> headers, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = open(url, headers, connectTimeout, readTimeout);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        conn.setDoOutput(true);
        // getOutputStream sends the request, so a null body still produces a POST with an empty
        // body; the stream is closed before the reply is read.
        try (OutputStream os = conn.getOutputStream()) {
            if (jsonBody != null) {
                os.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        return read(conn);
    }

    /**
     * GET请求，params作为URL查询参数，返回响应内容
     */
    public static String doGet(String url, Map<String, String> headers, JSONObject params, int connectTimeout, int readTimeout) throws IOException {
        StringJoiner query = new StringJoiner("&");
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Keys and values are form-encoded in UTF-8. A null value is sent as the text
                // "null" because of String.valueOf.
                query.add(URLEncoder.encode(param.getKey(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = open(fullUrl, headers, connectTimeout, readTimeout);
        conn.setRequestMethod("GET");
        return read(conn);
    }

    private static HttpURLConnection open(String url, Map<String, String> headers, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        if (headers != null) {
            headers.forEach(conn::setRequestProperty);
        }
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // getInputStream throws IOException for a status of 400 or above, so such replies reach
        // the caller as that exception rather than as text.
        InputStream is = conn.getInputStream();
        try {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            CommonUtil.safeClose(is);
            conn.disconnect();
        }
    }
}
