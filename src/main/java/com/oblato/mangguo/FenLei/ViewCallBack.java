/*
 * Generic callback that receives data of type T, tagged with an int code.
 */
package com.oblato.mangguo.FenLei;

public interface ViewCallBack<T> {
    void refreshView(int what, T returnData);
}
