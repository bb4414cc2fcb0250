/* Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.api). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void finishRefresh();

    void finishLoadMore();
}
