// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// what headers, footers, listeners and initializers may do with the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Load more as soon as the content is pulled up at its end, without waiting for a release. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Let the content be dragged in a direction whose refresh or load is disabled. */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    /** Let a fling at an end of the content bounce; this stand-in does not animate flings. */
    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    /** Allow loading more when the content does not fill the layout. */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    /** Keep the content where it is when a refresh finishes (else it is scrolled to the top). */
    RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled);

    /** Keep the footer shown below the content once there is no more data. */
    RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled);

    RefreshLayout setPrimaryColors(int... colors);

    RefreshLayout setNoMoreData(boolean noMoreData);

    /** Shows the loading state without calling the load-more listener. */
    boolean autoLoadMoreAnimationOnly();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMoreWithNoMoreData();
}
