// Stand-in for cube-sdk's LoadMoreListViewContainer (in.srain.cube.views.loadmore): the
// load-more container around a ListView (its first ListView child); the footer is a list footer.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View view) {
        ((ListView) getAbsListView()).addFooterView(view);
    }
}
