/* Stand-in for the Alibaba Baichuan trade AlibcMyOrdersPage (com.alibaba.baichuan.android.trade.page): the user's
   Taobao orders. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {

    public AlibcMyOrdersPage(int status, boolean allOrder) {
    }
}
