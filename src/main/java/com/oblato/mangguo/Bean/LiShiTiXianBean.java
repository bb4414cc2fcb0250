/*
 * Response model with a readable status and an info part made of truename and aliPay strings.
 * Notice has no getter.
 */
package com.oblato.mangguo.Bean;

public class LiShiTiXianBean {
    private int status;
    private String notice;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String truename;
        private String aliPay;

        public String getTruename() {
            return truename;
        }

        public String getAliPay() {
            return aliPay;
        }
    }
}
