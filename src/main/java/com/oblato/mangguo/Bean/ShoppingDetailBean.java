/*
 * Response model whose info carries two lists of picture strings (listPic and descPic), one
 * ratesUrl, and isCollection as a plain int. The outer class exposes only info.
 */
package com.oblato.mangguo.Bean;

import java.util.List;

public class ShoppingDetailBean {
    private int status;
    private String notice;
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<String> listPic;
        private List<String> descPic;
        private String ratesUrl;
        private int isCollection;

        public List<String> getListPic() {
            return listPic;
        }

        public List<String> getDescPic() {
            return descPic;
        }

        public String getRatesUrl() {
            return ratesUrl;
        }

        public int getIsCollection() {
            return isCollection;
        }
    }
}
