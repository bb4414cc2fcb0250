/*
 * Response model with readable status and notice and a list of records, each holding add_time,
 * username and money. All three are strings, so sorting by time or summing money needs parsing
 * first.
 */
package com.oblato.mangguo.Bean;

import java.util.List;

public class ShouZhiMingXiBean {
    private int status;
    private String notice;
    private List<InfoBean> info;

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String add_time;
        private String username;
        private String money;

        public String getAdd_time() {
            return add_time;
        }

        public String getUsername() {
            return username;
        }

        public String getMoney() {
            return money;
        }
    }
}
