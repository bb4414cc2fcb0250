/*
 * Response model whose info holds one QRCode string and a list of posters, each a url plus a
 * select flag. The outer status and notice have no getters.
 */
package com.oblato.mangguo.Bean;

import java.util.List;

public class HaiBaoBean {
    private int status;
    private String notice;
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<PosterBean> poster;
        private String QRCode;

        public List<PosterBean> getPoster() {
            return poster;
        }

        public String getQRCode() {
            return QRCode;
        }

        public static class PosterBean {
            private String url;
            //选中状态，只在本地使用
            private transient boolean select;

            public String getUrl() {
                return url;
            }

            /**
             * Because select is transient, serializers that honour the modifier skip it. Every
             * freshly read poster therefore starts false until setSelect is called.
             */
            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
