// Stand-in for cube-sdk's LoadMoreHandler (in.srain.cube.views.loadmore), as the app calls it:
// asked for the next page when a LoadMoreContainer's list reaches its end.
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
