/*
 * Response model mapping string keys to entries of name and url. A key missing from the map gives
 * null from get, and status and notice have no getters.
 */
package com.oblato.mangguo.Bean;

import java.util.Map;

public class ShouYeZhuanTiBean {
    private int status;
    private String notice;
    //键为专题号 "2".."7"
    private Map<String, InfoBean> info;

    public Map<String, InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
