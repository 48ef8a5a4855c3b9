// Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp), written for this app's callers.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
