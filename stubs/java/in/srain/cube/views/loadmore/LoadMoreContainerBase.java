// Part of the stand-in for cube-sdk's load-more views (in.srain.cube.views.loadmore): the paging
// state shared by LoadMoreListViewContainer and LoadMoreGridViewContainer.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {

    private AbsListView.OnScrollListener onScrollListener;
    private LoadMoreHandler loadMoreHandler;
    private TextView footerView;
    private boolean loading;
    private boolean hasMore = true;
    // No page is known before the first loadMoreFinish: the screen loads its first page itself,
    // so scrolling asks for more only once a non-empty page is shown.
    private boolean emptyResult = true;
    private boolean error;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Loads the next page from onScroll as soon as the last item is on screen;
                // cube-sdk's container here only notes that the end was reached and asks for more
                // once scrolling stops (SCROLL_STATE_IDLE).
                if (totalItemCount > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !error && !emptyResult) {
                    tryToLoadMore();
                }
            }
        });
    }

    /** The first view inside this container (at any depth) that is of the given type. */
    protected <V extends View> V findInside(ViewGroup group, Class<V> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                V found = findInside((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sets the listener on the list this container pages. */
    protected abstract void attachScrollListener(AbsListView.OnScrollListener listener);

    /** Adds the footer view at the end of the list. */
    protected abstract void addFooterView(View view);

    @Override
    public void useDefaultFooter() {
        if (footerView != null) {
            return;
        }
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                error = false;
                tryToLoadMore();
            }
        });
        footerView.setText("点击加载更多");
        addFooterView(footerView);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.loadMoreHandler = handler;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    private void tryToLoadMore() {
        if (loading || !hasMore || loadMoreHandler == null) {
            return;
        }
        loading = true;
        error = false;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
            footerView.setText("加载中...");
        }
        loadMoreHandler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.loading = false;
        this.error = false;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        if (footerView != null) {
            if (emptyResult) {
                footerView.setVisibility(hasMore ? VISIBLE : GONE);
                footerView.setText(hasMore ? "点击加载更多" : "");
            } else {
                footerView.setVisibility(VISIBLE);
                footerView.setText(hasMore ? "点击加载更多" : "已经全部加载完毕");
            }
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        this.loading = false;
        this.error = true;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
            footerView.setText(errorMessage);
        }
    }
}
