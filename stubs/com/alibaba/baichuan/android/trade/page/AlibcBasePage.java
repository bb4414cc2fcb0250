/* Stand-in for the Alibaba Baichuan trade AlibcBasePage (com.alibaba.baichuan.android.trade.page): a Taobao page. */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
