// Stand-in for NoHttp (com.yanzhenjie.nohttp), written for this app's callers: creates queues and requests.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class NoHttp {

    /**
     * This stub builds a queue without NoHttp.initialize; the library requires initialize to be
     * called first.
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static Request<JSONObject> createJsonObjectRequest(String url) {
        return createJsonObjectRequest(url, RequestMethod.GET);
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            public JSONObject parseResponse(String body) throws JSONException {
                return new JSONObject(body);
            }
        };
    }

    public static Request<String> createStringRequest(String url) {
        return new Request<String>(url) {
            @Override
            public String parseResponse(String body) {
                return body;
            }
        };
    }
}
