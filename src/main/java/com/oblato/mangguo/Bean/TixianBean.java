package com.oblato.mangguo.Bean;

public class TixianBean {
    private int status;
    private String notice;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }
}
