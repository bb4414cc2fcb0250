/*
 * Response model with a readable status and a list whose entries take every field and getter of
 * SearchBean.InfoBean. Notice has no getter.
 */
package com.oblato.mangguo.Bean;

import java.util.List;

public class ShoucangBean {
    private int status;
    private String notice;
    private List<InfoBean> info;

    public int getStatus() {
        return status;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /** 商品，字段同搜索结果 */
    public static class InfoBean extends SearchBean.InfoBean {
    }
}
