// Stand-in for cube-sdk's LoadMoreContainer (in.srain.cube.views.loadmore), as the app calls it:
// a view around a list that asks its LoadMoreHandler for the next page when the list is
// scrolled to its end (or its footer is clicked), until a page reports that there is no more.
package in.srain.cube.views.loadmore;

import android.widget.AbsListView;

public interface LoadMoreContainer {

    /** Adds the footer that shows the paging state ("加载中..." while a page loads, etc.). */
    void useDefaultFooter();

    void setLoadMoreHandler(LoadMoreHandler handler);

    /** Receives the list's scroll events as well. */
    void setOnScrollListener(AbsListView.OnScrollListener listener);

    /**
     * Ends a page load. emptyResult: the list has no items at all; hasMore: another page may
     * follow (when false, no more pages are asked for).
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    /** Ends a page load that failed; the footer shows the message and a click tries again. */
    void loadMoreError(int errorCode, String errorMessage);
}
