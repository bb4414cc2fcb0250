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

        public static class GoodsBean {
            private String itemid;
            private String title;
            private String price;
            private String endPrice;
            private String saleNum;
            private String type;

            public String getItemid() {
                return itemid;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getEndPrice() {
                return endPrice;
            }

            public String getSaleNum() {
                return saleNum;
            }

            public String getType() {
                return type;
            }
        }
    }
}
