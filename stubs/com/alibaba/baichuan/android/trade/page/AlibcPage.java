/* Stand-in for the Alibaba Baichuan trade AlibcPage (com.alibaba.baichuan.android.trade.page): a Taobao page by URL. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {

    public AlibcPage(String url) {
    }
}
