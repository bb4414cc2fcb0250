/*
 * Response model with a readable status and a list of members, each carrying username, headimg and
 * balance as strings. Notice has no getter.
 */
package com.oblato.mangguo.Bean;

import java.util.List;

public class TuanDuiBean {
    private int status;
    private String notice;
    private List<InfoBean> info;

    public int getStatus() {
        return status;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String username;
        private String headimg;
        private String balance;

        public String getUsername() {
            return username;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getBalance() {
            return balance;
        }
    }
}
