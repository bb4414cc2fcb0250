/*
 * Response model for a list of entries, each a title and a content string. Only the list has a
 * getter, not status or notice.
 */
package com.oblato.mangguo.Bean;

import java.util.List;

public class MsgBean {
    private int status;
    private String notice;
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
