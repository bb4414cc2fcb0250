/* Stand-in for the Alibaba Baichuan trade OpenType (com.alibaba.baichuan.android.trade.model). */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
