/*
 * Holds a single view callback for subclasses to report to; add attaches it, remove clears it, and
 * getData is left to each subclass.
 */
package com.oblato.mangguo.FenLei;

public abstract class BasePresenter {

    protected ViewCallBack mViewCallBack; //需要关联的view

    /**
     * 关联View
     *
     * @param viewCallBack
     */
    void add(ViewCallBack viewCallBack) {
        this.mViewCallBack = viewCallBack;
    }

    /**
     * 取消关联view
     */
    void remove() {
        // Once cleared, mViewCallBack is null, so calls on it need a null check.
        this.mViewCallBack = null;
    }

    /**
     * 获取数据
     */
    protected abstract void getData();
}
