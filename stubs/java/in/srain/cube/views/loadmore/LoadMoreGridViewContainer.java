// Stand-in for cube-sdk's LoadMoreGridViewContainer (in.srain.cube.views.loadmore): the
// load-more container around the GridViewWithHeaderAndFooter inside it; the footer is a
// full-width grid footer.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachScrollListener(AbsListView.OnScrollListener listener) {
        grid().setOnScrollListener(listener);
    }

    @Override
    protected void addFooterView(View view) {
        grid().addFooterView(view);
    }

    /**
     * Searches every depth and throws if no grid is found; cube-sdk's container just takes its
     * first child as the grid.
     */
    private GridViewWithHeaderAndFooter grid() {
        GridViewWithHeaderAndFooter grid = findInside(this, GridViewWithHeaderAndFooter.class);
        if (grid == null) {
            throw new IllegalStateException("LoadMoreGridViewContainer needs a GridViewWithHeaderAndFooter inside");
        }
        return grid;
    }
}
