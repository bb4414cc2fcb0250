/* Stand-in for the Alibaba Baichuan trade callback (com.alibaba.baichuan.android.trade.callback): told why the
   trade page could not be shown. */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeCallback {
    void onFailure(int code, String msg);
}
