/* Stand-in for the Alibaba Baichuan trade AlibcMyCartsPage (com.alibaba.baichuan.android.trade.page): the user's
   Taobao cart. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
