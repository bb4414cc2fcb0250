/* Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.android.trade), not served by any registry here:
   the Taobao app isn't here, so show() reports that failure to the callback. */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    private static final int TAOBAO_NOT_INSTALLED = 1001;

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams, Object taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        callback.onFailure(TAOBAO_NOT_INSTALLED, "未安装手机淘宝");
        return TAOBAO_NOT_INSTALLED;
    }
}
