/*
 * Shows a product's detail images in a vertical list, with a footer holding a horizontal list of
 * other products from the same store. onCreate takes the product from the fragment arguments, and
 * onViewCreated calls loadview, which builds two parallel lists: pics for the list adapter and
 * glist of full image URLs for the gallery. The store's optional top and bottom images go at the
 * two ends of both lists, so a row position is also a gallery index. Tapping a detail image opens
 * the gallery at that image, and tapping a store product opens its detail page.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.DetailImageAdapter;
import com.welreno.slzb.adapter.SimilarAdapter;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.ProductStroe;
import com.welreno.slzb.dataobject.Productpice;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.verticalSlideView.CustListView;
import com.welreno.slzb.util.widget.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductPictureListFragment extends BaseFragment {

    private ProductInfo product;
    private CustListView listview;
    private DetailImageAdapter mAdapter;
    /**
     * Gallery URLs kept index-aligned with pics; every add to one list is matched by an add at the
     * same place in the other.
     */
    private List<GalleryImage> glist = new ArrayList<GalleryImage>();
    private List<Productpice> pics = new ArrayList<Productpice>();

    /**
     * Inflated in loadview and added as the list's footer; it holds mHList.
     */
    private View footView;//listview的脚部

    private HorizontalListView mHList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, product stays null and loadview only finds the list view.
        product = bundle != null ? (ProductInfo) bundle.getSerializable("product") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.product_picture_list, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadview(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void loadview(View view) {
        try {
            listview = (CustListView) view.findViewById(R.id.list_view);
                if (product != null) {// 商品的详细图片
                    // Both lists are cleared before filling, so they start empty and aligned.
                    pics.clear();
                    glist.clear();
                    if (product.getPices().size() > 0) {
                        for (int i = 0; i < product.getPices().size(); i++) {
                            Productpice pice = product.getPices().get(i);
                            // 图片宽度不大于1或没有排序号的图片不显示
                            if (pice.getImgWidth() > 1 && pice.getOrderindex() != null && !"".equals(pice.getOrderindex())) {
                                pics.add(pice);
                                GalleryImage g = new GalleryImage();
                                // Full URL is the image host followed by the picture's relative
                                // path.
                                g.setUrl(myapp.getImageAddress() + pice.getImg());
                                glist.add(g);
                            }
                        }
                    }

                    // 店铺设置的详情顶部和底部图片
                    ProductStroe lian = product.getLian();
                    // Store images are added after the filter, so they are never filtered, and the
                    // top image lands at index 0.
                    if (lian != null) {
                        String toppic = lian.getDetailtoppic();
                        if (!TextUtils.isEmpty(toppic)) {
                            addPic(lian, "first", toppic);
                        }
                        String bottompic = lian.getDetailbottompic();
                        if (!TextUtils.isEmpty(bottompic)) {
                            addPic(lian, "last", bottompic);
                        }
                    }

                    // 给ListView添加底部视图
                    footView = LayoutInflater.from(getActivity()).inflate(R.layout.product_piclist_bottom_view, null);

                    /*设置横向ListView的高度*/
                    mHList = (HorizontalListView) footView.findViewById(R.id.horizontalView);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHList.getLayoutParams();
                    // Width is the screen width minus 24dp and height is a third of the screen
                    // width plus 12dp; for example, 1080px at density 3 gives 1008px by 360 + 36 =
                    // 396px.
                    lp.width = myapp.getScreenWidth() - DisplayUtil.dip2px(getResources(), 24);
                    lp.height = myapp.getScreenWidth() / 3 + DisplayUtil.dip2px(getResources(), 12);

                    listview.addFooterView(footView);

                    mAdapter = new DetailImageAdapter(getActivity(), pics, myapp,
                            R.layout.product_detail_image_item);

                    listview.setAdapter(mAdapter);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The footer row's position equals glist.size(), so this check ignores
                            // taps on it; other positions map straight to gallery indices because
                            // the lists are aligned.
                            if (position < glist.size()) openImageGalleryView(position, glist);
                        }
                    });

                    // 同店产品推荐
                    loadStoreGridView(product.getLian(), product.storetype);
                }
        } catch (Exception e) {
            // Any exception during setup is printed, and the list keeps whatever state it had
            // reached.
            e.printStackTrace();
        }
    }

    /**
     * 添加店铺的顶部或底部图片
     */
    private void addPic(ProductStroe store, String type, String pic) {
        Productpice p = new Productpice();
        p.setImg(pic);
        GalleryImage g = new GalleryImage();
        g.setUrl((new StringBuffer().append(myapp.getImageAddress()).append(pic)).toString());
        // "first" inserts at the front of both lists with the top image's size; any other type
        // appends with the bottom image's size.
        if ("first".equals(type)) {
            p.setImgHight(store.getToppichight());
            p.setImgWidth(store.getToppicwidth());
            pics.add(0, p);
            glist.add(0, g);
        } else {
            p.setImgHight(store.getBottompichight());
            p.setImgWidth(store.getBottompicwidth());
            pics.add(p);
            glist.add(g);
        }
    }

    /**
     * 同店推荐
     */
    public void loadStoreGridView(ProductStroe store, String storeType) {
        // A null store, or a null or empty product list, leaves the footer's horizontal list
        // without an adapter.
        if (store == null) return;
        final List<ProductInfo> storeRelations = store.getStoreproduct();
        if (storeRelations != null && storeRelations.size() > 0) {
            if (storeRelations.size() > 0) {
                mHList.setAdapter(new SimilarAdapter(storeType, storeRelations, getActivity(), myapp));
                mHList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position indexes the same list given to SimilarAdapter; the
                        // product's pid and a source label go to the detail page.
                        ProductInfo p = storeRelations.get(position);
                        Intent i = new Intent(getActivity(),
                                ProductDetailedActivity.class);
                        i.putExtra("productId", p.getPid());
                        i.putExtra("fromPage", "商品页面的同店商品");
                        startActivity(i);

                    }
                });
            }
        }
    }

    // 点击图片浏览大图
    public void openImageGalleryView(int position, List<GalleryImage> glists) {
        Intent intent = new Intent(getActivity(), ProductImageGalleryActivity.class);
        // The gallery receives a 1-based index, so row 0 is sent as 1.
        intent.putExtra("index", position + 1);
        // The list is cast to Serializable for the extra; the ArrayList built here is
        // Serializable.
        intent.putExtra("imglist", (Serializable) glists);
        startActivity(intent);
    }

    @Override
    public String getFragmentName() {
        return "ProductPictureListFragment";
    }

}
