package com.oblato.mangguo.Bean;

public class DingDanLuRuBean {
    private int status;
    private String notice;
    private String info;

    public String getNotice() {
        return notice;
    }
}
