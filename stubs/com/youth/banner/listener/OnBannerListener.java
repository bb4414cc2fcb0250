/* Stand-in for Banner's OnBannerListener (com.youth.banner.listener): told the position of a clicked page. */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
