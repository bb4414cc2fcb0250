/* Stand-in for the Alibaba Baichuan trade AlibcShowParams (com.alibaba.baichuan.android.trade.model): how to open
   the page. */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    public AlibcShowParams(OpenType openType, boolean isClose) {
    }
}
