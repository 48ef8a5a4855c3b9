// Stand-in for NoHttp's Request (com.yanzhenjie.nohttp.rest), written for this app's callers:
// sends itself with HttpURLConnection (GET params in the query, POST form-encoded, UTF-8).
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class Request<T> extends BasicRequest {

    public Request(String url) {
        this(url, RequestMethod.GET);
    }

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    /** Turns the response body into the result. */
    public abstract T parseResponse(String body) throws Exception;

    /** Blocking: sends the request and parses the body; a non-2xx status is an IOException. */
    T execute() throws Exception {
        String params = mParams.encode();
        String url = mUrl;
        if (mMethod == RequestMethod.GET && params.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(mMethod.name());
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mMethod == RequestMethod.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            // The body is always decoded as UTF-8 text, whatever charset the response names, and
            // only that string reaches parseResponse; NoHttp hands parseResponse the response
            // headers and raw bytes instead.
            return parseResponse(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
