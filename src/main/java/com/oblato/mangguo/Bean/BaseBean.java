/*
 * Common response shape of an int status, a notice and a plain string info. The empty response
 * classes here extend it unchanged.
 */
package com.oblato.mangguo.Bean;

public class BaseBean {
    private int status;
    private String notice;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public String getInfo() {
        return info;
    }
}
