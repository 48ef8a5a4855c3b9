/*
 * There are no setters or constructors, so Gson fills the fields through reflection, and a key
 * missing from the JSON leaves its list or string null.
 */
package com.torlemex.qxswt.model;

import java.util.List;

/** Gson bean of one dictation result: words in ws, candidates in cw, the text in w. */
public class ResultBean {
    private List<WsBean> ws;

    public List<WsBean> getWs() {
        return ws;
    }

    public static class WsBean {
        private List<CwBean> cw;

        public List<CwBean> getCw() {
            return cw;
        }

        public static class CwBean {
            private String w;

            public String getW() {
                return w;
            }
        }
    }
}
