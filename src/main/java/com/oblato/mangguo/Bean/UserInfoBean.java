/*
 * Response model whose status and notice are readable and whose info holds balance, username and
 * phone. All three are strings, so a balance stays text unless a caller parses it.
 */
package com.oblato.mangguo.Bean;

public class UserInfoBean {
    private int status;
    private String notice;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String balance;
        private String username;
        private String phone;

        public String getBalance() {
            return balance;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }
    }
}
