/*
 * Trade callback that handles only failures by showing a short toast of the message and code. For
 * example, msg "x" with code 5 reads 打开失败：x(5).
 */
package com.oblato.mangguo.CallBackInterface;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;

public class DemoTradeCallback implements AlibcTradeCallback {

    private Context context;

    public DemoTradeCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(int code, String msg) {
        Toast.makeText(context, "打开失败：" + msg + "(" + code + ")", Toast.LENGTH_SHORT).show();
    }
}
