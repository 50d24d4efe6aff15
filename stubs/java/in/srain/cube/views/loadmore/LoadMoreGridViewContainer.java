// Stand-in for cube-sdk's LoadMoreGridViewContainer (in.srain.cube.views.loadmore): the
// load-more container around a GridViewWithHeaderAndFooter; the footer is a full-width grid
// footer.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View view) {
        ((GridViewWithHeaderAndFooter) getAbsListView()).addFooterView(view);
    }
}
