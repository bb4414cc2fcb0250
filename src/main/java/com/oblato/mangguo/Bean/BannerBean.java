/*
 * Response model whose info is a list of entries, each pairing a url with a goods item that
 * inherits every field of SearchBean.InfoBean. Status and notice have no getters.
 */
package com.oblato.mangguo.Bean;

import java.util.List;

public class BannerBean {
    private int status;
    private String notice;
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String url;
        private GoodsBean goods;

        public String getUrl() {
            return url;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public static class GoodsBean extends SearchBean.InfoBean {
        }
    }
}
