/*
 * Abstract, raw-typed NoHttp Request subclass that adds no behaviour; its setHeader only delegates
 * to the parent.
 */
package com.torlemex.qxswt.http.request;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.rest.Request;

public abstract class BaseRequest extends Request {
    public BaseRequest(String url) {
        super(url);
    }

    @Override
    public BasicRequest setHeader(String key, String value) {
        return super.setHeader(key, value);
    }
}
