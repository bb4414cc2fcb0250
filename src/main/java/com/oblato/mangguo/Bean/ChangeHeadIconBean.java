package com.oblato.mangguo.Bean;

public class ChangeHeadIconBean {
    private int status;
    private String notice;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
