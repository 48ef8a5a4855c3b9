// Stand-in for NoHttp's BasicRequest (com.yanzhenjie.nohttp), written for this app's callers:
// the url, method, headers and parameters of a request.
package com.yanzhenjie.nohttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BasicRequest {
    protected final String mUrl;
    protected final RequestMethod mMethod;
    protected final Map<String, String> mHeaders = new LinkedHashMap<>();
    protected final KeyValues mParams = new KeyValues();

    public BasicRequest(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public BasicRequest setHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public void add(String key, String value) {
        mParams.add(key, value);
    }

    public void add(String key, int value) {
        mParams.add(key, value);
    }

    public KeyValues getParamKeyValues() {
        return mParams;
    }

    /** Parameters in the order added; a key may hold several values, each kept as added. */
    public static class KeyValues {
        private final Map<String, List<Object>> mValues = new LinkedHashMap<>();

        void add(String key, Object value) {
            List<Object> values = mValues.get(key);
            if (values == null) {
                values = new ArrayList<>();
                mValues.put(key, values);
            }
            values.add(value);
        }

        public Object getValue(String key, int index) {
            List<Object> values = mValues.get(key);
            return values == null || index >= values.size() ? null : values.get(index);
        }

        /** key=value pairs joined by '&', URL-encoded as UTF-8. */
        public String encode() throws UnsupportedEncodingException {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, List<Object>> entry : mValues.entrySet()) {
                for (Object value : entry.getValue()) {
                    if (builder.length() > 0) builder.append('&');
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
            }
            return builder.toString();
        }
    }
}
