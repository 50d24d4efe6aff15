// Stand-in for cube-sdk's LoadMoreListViewContainer (in.srain.cube.views.loadmore): the
// load-more container around a list inside it: a StickyListHeadersListView or a ListView (the
// first found); the footer is a list footer.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachScrollListener(AbsListView.OnScrollListener listener) {
        // Searches every depth and prefers a StickyListHeadersListView; cube-sdk's container just
        // takes its first child as a ListView.
        StickyListHeadersListView sticky = findInside(this, StickyListHeadersListView.class);
        if (sticky != null) {
            sticky.setOnScrollListener(listener);
        } else {
            list().setOnScrollListener(listener);
        }
    }

    @Override
    protected void addFooterView(View view) {
        StickyListHeadersListView sticky = findInside(this, StickyListHeadersListView.class);
        if (sticky != null) {
            sticky.addFooterView(view);
        } else {
            list().addFooterView(view);
        }
    }

    private ListView list() {
        ListView list = findInside(this, ListView.class);
        if (list == null) {
            throw new IllegalStateException("LoadMoreListViewContainer needs a ListView inside");
        }
        return list;
    }
}
