// Stands in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which Maven Central does not
// serve: what a pull asks for.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
