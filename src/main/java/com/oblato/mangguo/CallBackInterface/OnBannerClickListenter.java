/*
 * Single-method callback with no arguments, so a listener learns nothing about which banner or
 * position was hit.
 */
package com.oblato.mangguo.CallBackInterface;

public interface OnBannerClickListenter {
    void onBannerClick();
}
