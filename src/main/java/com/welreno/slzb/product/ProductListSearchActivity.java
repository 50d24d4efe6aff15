/*
 * An Android filter screen that lets the user narrow a product list by class, price, brand and
 * further sections, then hands the result back through EventBus. onCreate restores the current
 * filter state from the launching intent and posts a request for filter content; a successful
 * reply fills the option lists and then draws the selection summaries. Each row opens
 * ProductListSearchDetailedActivity with its options and current picks, and picks come back as
 * ProductSearchEvent messages that update the select lists, summary texts and id strings.
 * clickConfirm posts a ProFilterEvent and closes, while resetClick clears every selection in
 * place.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductSearch;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on myapp, mypDialog and showProgressDialog from SurveyFinalActivity, as none of them are
 * declared here. The select lists hold the user's picks and the matching option lists hold what
 * the detail screen offers.
 */
public class ProductListSearchActivity extends SurveyFinalActivity {

    /**
     * The click attribute names a method of this class that handles taps on the view, so renaming
     * resetClick, reloadPageView, openSasaWapHmtl or clickConfirm must be matched in these
     * annotations.
     */
    @ViewInject(id = R.id.reset_btn, click = "resetClick")
    Button reset_btn;
    @ViewInject(id = R.id.classify_txt)
    TextView classify_txt;
    @ViewInject(id = R.id.price_txt)
    TextView price_txt;
    @ViewInject(id = R.id.brand_txt)
    TextView brand_txt;
    @ViewInject(id = R.id.effect_txt)
    TextView effect_txt;
    @ViewInject(id = R.id.sale_txt)
    TextView sale_txt;
    @ViewInject(id = R.id.tag_txt)
    TextView tag_txt;
    /**
     * Shown together with sasa_wap_btn only after repeated load failures; network_not_connected is
     * shown on every failure.
     */
    @ViewInject(id = R.id.loading_error_lable)
    TextView loading_error_lable;
    @ViewInject(id = R.id.network_not_connected)
    LinearLayout network_not_connected;
    @ViewInject(id = R.id.brand_layout)
    LinearLayout brand_layout;
    @ViewInject(id = R.id.discount_layout)
    LinearLayout discount_layout;
    @ViewInject(id = R.id.class_layout)
    LinearLayout class_layout;
    @ViewInject(id = R.id.tags_layout)
    LinearLayout tags_layout;
    @ViewInject(id = R.id.effect_layout)
    LinearLayout effect_layout;
    /**
     * Container for the rows inflated by loadFilterItem; restData removes them before reloading.
     */
    @ViewInject(id = R.id.ditem_layout)
    LinearLayout ditem_layout;
    @ViewInject(id = R.id.reload_btn, click = "reloadPageView")
    Button reload_btn;
    @ViewInject(id = R.id.sasa_wap_btn, click = "openSasaWapHmtl")
    Button sasa_wap_btn;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.head_string_txt, click = "clickConfirm")
    TextView head_string_txt;
    private String loadtype;
    private String cid;
    private String ctid;
    private String storeid;
    /**
     * Incremented once per reload tap, before the request is sent. The failure handler only shows
     * the extra error label and web button when the count exceeds 1. Example: the first load fails
     * with 0, one reload fails with 1, and a second reload fails with 2, which shows them.
     */
    private int loaderrorcount = 0;
    /**
     * The field initializers are replaced in onCreate by getSerializableExtra results, which are
     * null when the extra is absent; that is why the select lists are null-checked before use.
     */
    private ArrayList<ProductSearch> selectClass = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> selectPrice = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> selectBrand = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> selectDiscount = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> selectTag = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> selectEffect = new ArrayList<ProductSearch>();
    /**
     * One inner list per dynamic row, addressed by the same index as dynamicList and textViewlist,
     * so the three must stay aligned.
     */
    private ArrayList<ArrayList<ProductSearch>> selectDynamic = new ArrayList<ArrayList<ProductSearch>>();
    /**
     * Option lists built from the server reply. Each one that is filled starts with a "全部" entry
     * whose key is empty, and the empty key is what every summary loop treats as no selection.
     */
    private ArrayList<ProductSearch> classList = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> priceList = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> brandList = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> discountList = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> tagList = new ArrayList<ProductSearch>();
    private ArrayList<ProductSearch> effectList = new ArrayList<ProductSearch>();
    private ArrayList<ArrayList<ProductSearch>> dynamicList = new ArrayList<ArrayList<ProductSearch>>();
    /**
     * Value TextViews of the dynamic rows in inflation order; entry i shows the summary of
     * selectDynamic entry i.
     */
    private ArrayList<TextView> textViewlist = new ArrayList<TextView>();
    /**
     * Created during activity construction on the main thread, so the delayed runnable posted by
     * initialSelectData runs on the main thread and may touch views.
     */
    private Handler mHandler = new Handler();
    private String key;
    private String tag;
    private String searchval;
    private String filterpricemin;
    private String filterpricemax;
    private String filterelement;
    private String filterclass;
    private String filterbrand;
    private String fileterstr;
    private String keystr = "'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S'," +
            "'T', 'U', 'V', 'W', 'X', 'Y', 'Z'";
    private String categoryid;
    private String secondCategory;
    private String lable;
    /**
     * order and orderby are read from the intent, sent with the request and copied unchanged into
     * the ProFilterEvent.
     */
    private String order; // 排序的条件
    private String orderby;
    private int current_page;    //当前页
    /**
     * Comma-joined keys of the picked brands and classes, built in onEventMainThread and sent by
     * clickConfirm. They stay null until a pick arrives and are set back to null by resetClick.
     */
    private String filterbrandid;
    private String filterclassid;
    private String filterTag;
    /**
     * eprice is the upper and sprice the lower price bound, both as strings; an empty string means
     * no bound.
     */
    private String eprice;
    private String sprice;
    private String filtersample;

    /**
     * Reads the launch state, sets up the header and starts the filter-content request. The option
     * lists are filled later, when the asynchronous reply arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_search_view);
        // onEventMainThread follows the EventBus naming convention for main-thread delivery, so
        // this registration must happen before any detail screen can post a pick.
        EventBus.getDefault().register(this);    //进行eventbus的绑定，登陆此页面后绝对注册，离开的时候进行解绑
        Intent myintent = getIntent();
        loadtype = myintent.getStringExtra("loadtype");
        cid = myintent.getStringExtra("cid");
        ctid = myintent.getStringExtra("ctid");
        storeid = myintent.getStringExtra("storeid");
        // key and tag default to an empty string when the extra is absent, while most other string
        // extras are left null.
        if (myintent.hasExtra("key")) {
            key = myintent.getStringExtra("key");
        } else {
            key = "";
        }
        if (myintent.hasExtra("tag")) {
            tag = myintent.getStringExtra("tag");
        } else {
            tag = "";
        }
        filterpricemin = myintent.getStringExtra("filterpricemin");
        filterpricemax = myintent.getStringExtra("filterpricemax");
        filterelement = myintent.getStringExtra("filterelement");
        filterclass = myintent.getStringExtra("filterclass");
        filterbrand = myintent.getStringExtra("filterbrand");
        fileterstr = myintent.getStringExtra("fileterstr");
        searchval = myintent.getStringExtra("searchval");
        // Unchecked casts of serializable extras. A missing extra yields null, replacing the empty
        // list from the field initializer.
        selectClass = (ArrayList<ProductSearch>) myintent.getSerializableExtra("selectClass");
        selectPrice = (ArrayList<ProductSearch>) myintent.getSerializableExtra("selectPrice");
        selectBrand = (ArrayList<ProductSearch>) myintent.getSerializableExtra("selectBrand");
        selectDiscount = (ArrayList<ProductSearch>) myintent.getSerializableExtra("selectDiscount");
        selectTag = (ArrayList<ProductSearch>) myintent.getSerializableExtra("selectTag");
        selectEffect = (ArrayList<ProductSearch>) myintent.getSerializableExtra("selectEffect");
        selectDynamic = (ArrayList<ArrayList<ProductSearch>>) myintent.getSerializableExtra("selectDynamic");
        // Requires a numeric "pg" string extra, because Integer.parseInt throws
        // NumberFormatException for null or non-numeric text.
        current_page = Integer.parseInt(myintent.getStringExtra("pg"));
        categoryid = myintent.getStringExtra("topCategory");
        order = myintent.getStringExtra("order");
        orderby = myintent.getStringExtra("orderby");
        secondCategory = myintent.getStringExtra("secondCategory");
        // These four default to an empty string, so TextUtils.isEmpty in AddItemToContainer and
        // clickConfirm sees the absent case as empty.
        filterTag = myintent.hasExtra("filterTag") ? myintent.getStringExtra("filterTag") : "";
        eprice = myintent.hasExtra("eprice") ? myintent.getStringExtra("eprice") : "";
        sprice = myintent.hasExtra("sprice") ? myintent.getStringExtra("sprice") : "";
        filtersample = myintent.hasExtra("filtersample") ? myintent.getStringExtra("filtersample") : "";
        lable = myintent.hasExtra("lable") ? myintent.getStringExtra("lable") : "";

        // initHead runs before the request so the header and confirm action are in place while the
        // progress dialog is shown.
        initHead();

        showProgressDialog(false);
        AddItemToContainer();
    }
    /**
     * head_string_txt is bound to clickConfirm, so making it visible here is what exposes the
     * confirm action.
     */
    private void initHead(){
        head_title_txt.setText("筛选");
        head_string_txt.setText("确定");
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Closes the screen; calling overridePendingTransition right after finish applies the
     * slide-out exit animation.
     */
    @Override
    public void openbreak(View v) {
        finish();
        this.overridePendingTransition(R.anim.slide_right_none, R.anim.slide_right_out);
    }

    /**
     * Back closes the screen with the same animation as openbreak. The method returns false for
     * every key, so the event is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            this.overridePendingTransition(R.anim.slide_right_none, R.anim.slide_right_out);
        }
        return false;
    }

    /**
     * Pairs with the registration in onCreate; without it EventBus would keep this destroyed
     * activity registered and keep delivering events to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns a constant name for this screen.
     */
    @Override
    public String getActivityName() {
        return "ProductListSearchActivity";
    }

    /**
     * 重新加载页面
     *
     * @param v
     */
    public void reloadPageView(View v) {
        // The counter is raised before the request so the failure callback sees the new value. The
        // error panel is hidden and the same request is sent again.
        try {
            loaderrorcount++;
            network_not_connected.setVisibility(View.GONE);
            showProgressDialog();
            AddItemToContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开商城 Wap Html 页面
     *
     * @param v
     */
    public void openSasaWapHmtl(View v) {
        // Opens the in-app web view with a fixed URL and title. The button is only made visible
        // after repeated load failures.
        try {
            Intent myintent = new Intent(ProductListSearchActivity.this, HtmlWebViewActivity.class);
            myintent.putExtra("url", "http://www.shopmart.example/wap/");
            myintent.putExtra("title", "SHOPMART");
            startActivity(myintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the summary text of each section from the select lists restored from the intent, once
     * the option lists are built. The work is posted with a 100 ms delay through mHandler, so it
     * runs on the main thread after the success callback returns. A section whose select list is
     * null or empty is left untouched.
     */
    private void initialSelectData() {
        try {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Joins the labels of items with a non-empty key; a comma goes before every
                    // item except index 0. Example: labels "Face" and "Eye" with keys "3" and "7"
                    // give "Face,Eye" in the golden colour, and no kept item gives "全部" in grey.
                    if (selectClass != null && selectClass.size() > 0) {
                        StringBuffer mlable = new StringBuffer();
                        for (int i = 0; i < selectClass.size(); i++) {

                            ProductSearch mproductsearch = selectClass.get(i);
                            if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {

                                if (i == 0) {
                                    mlable.append(mproductsearch.getLable());
                                } else {
                                    mlable.append("," + mproductsearch.getLable());
                                }
                            }
                        }
                        if (!mlable.toString().equals("") && selectClass.size() > 0) {
                            classify_txt.setText(mlable.toString());
                            classify_txt.setTextColor(getResources().getColor(R.color.golden));
                        } else {

                            classify_txt.setText("全部");
                            classify_txt.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                    // Only the first price entry is read, and "0" counts as unset just like null
                    // or "". Example: min "200" and max "399" give "200-399", but the "0-199"
                    // preset shows "199以下", because its "0" minimum is treated as absent.
                    if (selectPrice != null && selectPrice.size() > 0) {
                        ProductSearch mproductsearch = selectPrice.get(0);
                        String minprice = mproductsearch.getMinPrice();
                        String maxprice = mproductsearch.getMaxPrice();
                        if ((minprice != null && !minprice.equals("") && !minprice.equals("0")) && (maxprice == null || maxprice.equals("") || maxprice.equals("0"))) {
                            price_txt.setText(minprice + "以上");
                            price_txt.setTextColor(getResources().getColor(R.color.golden));
                        } else if ((maxprice != null && !maxprice.equals("") && !maxprice.equals("0")) && (minprice == null || minprice.equals("") || minprice.equals("0"))) {
                            price_txt.setText(maxprice + "以下");
                            price_txt.setTextColor(getResources().getColor(R.color.golden));
                        } else if ((minprice != null && !minprice.equals("") && !minprice.equals("0")) && (maxprice != null && !maxprice.equals("") && !maxprice.equals("0"))) {
                            price_txt.setText(minprice + "-" + maxprice);
                            price_txt.setTextColor(getResources().getColor(R.color.golden));
                        } else {
                            // Reached when both bounds are unset; a non-empty key shows the
                            // entry's own label, and the empty key of the "全部" entry shows "全部".
                            if (!mproductsearch.getKey().equals("")) {
                                price_txt.setText(mproductsearch.getLable());
                                price_txt.setTextColor(getResources().getColor(R.color.golden));
                            } else {
                                price_txt.setText("全部");
                                price_txt.setTextColor(Color.parseColor("#999999"));
                            }
                        }
                    }
                    if (selectBrand != null && selectBrand.size() > 0) {
                        StringBuffer mlable = new StringBuffer();
                        for (int i = 0; i < selectBrand.size(); i++) {
                            ProductSearch mproductsearch = selectBrand.get(i);
                            if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                                if (i == 0) {
                                    mlable.append(mproductsearch.getLable());
                                } else {
                                    mlable.append("," + mproductsearch.getLable());
                                }
                            }
                        }
                        if (!mlable.toString().equals("")) {
                            brand_txt.setText(mlable.toString());
                            brand_txt.setTextColor(getResources().getColor(R.color.golden));
                        } else {
                            brand_txt.setText("全部");
                            brand_txt.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                    if (selectEffect != null && selectEffect.size() > 0) {
                        StringBuffer mlable = new StringBuffer();
                        for (int i = 0; i < selectEffect.size(); i++) {
                            ProductSearch mproductsearch = selectEffect.get(i);
                            if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                                if (i == 0) {
                                    mlable.append(mproductsearch.getLable());
                                } else {
                                    mlable.append("," + mproductsearch.getLable());
                                }
                            }
                        }
                        if (!mlable.toString().equals("")) {
                            effect_txt.setText(mlable.toString());
                            effect_txt.setTextColor(getResources().getColor(R.color.golden));
                        } else {
                            effect_txt.setText("全部");
                            effect_txt.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                    if (selectDiscount != null && selectDiscount.size() > 0) {
                        StringBuffer mlable = new StringBuffer();
                        for (int i = 0; i < selectDiscount.size(); i++) {
                            ProductSearch mproductsearch = selectDiscount.get(i);
                            if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                                if (i == 0) {
                                    mlable.append(mproductsearch.getLable());
                                } else {
                                    mlable.append("," + mproductsearch.getLable());
                                }
                            }
                        }
                        if (!mlable.toString().equals("")) {
                            sale_txt.setText(mlable.toString());
                            sale_txt.setTextColor(getResources().getColor(R.color.golden));
                        } else {
                            sale_txt.setText("全部");
                            sale_txt.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                    if (selectTag != null && selectTag.size() > 0) {
                        StringBuffer mlable = new StringBuffer();
                        for (int i = 0; i < selectTag.size(); i++) {
                            ProductSearch mproductsearch = selectTag.get(i);
                            if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                                if (i == 0) {
                                    mlable.append(mproductsearch.getLable());
                                } else {
                                    mlable.append("," + mproductsearch.getLable());
                                }
                            }
                        }
                        if (!mlable.toString().equals("")) {
                            tag_txt.setText(mlable.toString());
                            tag_txt.setTextColor(getResources().getColor(R.color.golden));
                        } else {
                            tag_txt.setText("全部");
                            tag_txt.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                    // Each inner list is summarised into the TextView with the same index, so
                    // textViewlist must already hold at least as many entries as selectDynamic.
                    if (selectDynamic != null && selectDynamic.size() > 0) {
                        for (int i = 0; i < selectDynamic.size(); i++) {
                            ArrayList<ProductSearch> productsearcharray = selectDynamic.get(i);
                            StringBuffer mlable = new StringBuffer();
                            for (int j = 0; j < productsearcharray.size(); j++) {

                                ProductSearch mproductsearch = productsearcharray.get(j);

                                if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                                    if (j == 0) {
                                        mlable.append(mproductsearch.getLable());
                                    } else {
                                        mlable.append("," + mproductsearch.getLable());
                                    }
                                }

                            }
                            // textViewlist is filled only by loadFilterItem, which must have
                            // inflated row i before this line runs.
                            TextView mtextview = textViewlist.get(i);
                            if (!mlable.toString().equals("")) {
                                mtextview.setText(mlable.toString());
                                mtextview.setTextColor(getResources().getColor(R.color.golden));
                            } else {
                                mtextview.setText("全部");
                                mtextview.setTextColor(Color.parseColor("#999999"));
                            }

                        }

                    }

                }
            }, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted ProductSearchEvent, and getTag, which
     * must be non-null, selects the section. Classify and brand also build comma-joined key
     * strings for clickConfirm, price derives the bounds, and the remaining sections only update
     * their selection and text. The "resetFilterContent" event that resetClick posts matches no
     * branch here.
     */
    public void onEventMainThread(Event.ProductSearchEvent ProductSearcEvent) {
        String event = ProductSearcEvent.getTag();
        // One counter is shared by the branches; each branch loop starts it again at zero.
        int i = 0;
        if (event.equals("classify")) {
            selectClass = ProductSearcEvent.getKeylist();
            StringBuffer mlable = new StringBuffer();
            StringBuffer mfilterid = new StringBuffer();
            // Labels and keys are joined in step, so picks with keys "12" and "15" and labels
            // "Face" and "Eye" give filterclass "Face,Eye" and filterclassid "12,15".
            for (int j = 0; j < selectClass.size(); j++) {
                ProductSearch mproductsearch = selectClass.get(j);
                if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                    if (j == 0) {
                        mlable.append(mproductsearch.getLable());
                        mfilterid.append(mproductsearch.getKey());
                    } else {
                        mlable.append("," + mproductsearch.getLable());
                        mfilterid.append("," + mproductsearch.getKey());
                    }
                }
            }
            if (!mlable.toString().equals("")) {
                classify_txt.setText(mlable.toString());
                classify_txt.setTextColor(getResources().getColor(R.color.golden));

            } else {
                classify_txt.setText("全部");
                classify_txt.setTextColor(Color.parseColor("#999999"));
            }
            // Only filterclassid reaches clickConfirm; filterclass keeps the joined labels.
            filterclass = mlable.toString();
            filterclassid = mfilterid.toString();
        } else if (event.equals("brand")) {
            // Same join as classify; filterbrandid carries the keys that clickConfirm sends.
            selectBrand = ProductSearcEvent.getKeylist();
            StringBuffer mlable = new StringBuffer();
            StringBuffer mfilterid = new StringBuffer();    //用来接受显示filterbrandid的
            for (i = 0; i < selectBrand.size(); i++) {
                ProductSearch mproductsearch = selectBrand.get(i);
                if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                    if (i == 0) {
                        mlable.append(mproductsearch.getLable());
                        mfilterid.append(mproductsearch.getKey());    //key用来添加过滤条件长传
                    } else {
                        mlable.append("," + mproductsearch.getLable());
                        mfilterid.append("," + mproductsearch.getKey());
                    }
                }
            }
            if (!mlable.toString().equals("")) {
                brand_txt.setText(mlable.toString());
                brand_txt.setTextColor(getResources().getColor(R.color.golden));
            } else {
                brand_txt.setText("全部");
                brand_txt.setTextColor(Color.parseColor("#999999"));
            }
            filterbrand = mlable.toString();
            filterbrandid = mfilterid.toString();
        } else if (event.equals("price")) {
            // Requires at least one entry in the list, because get(0) throws on an empty list.
            selectPrice = ProductSearcEvent.getKeylist();
            ProductSearch mproductsearch = selectPrice.get(0);
            String minprice = mproductsearch.getMinPrice();
            String maxprice = mproductsearch.getMaxPrice();
            // Same four display cases as initialSelectData. Here the bounds are also stored, so
            // the "0-199" preset leaves sprice "0" and eprice "199", and clickConfirm still sees a
            // price filter.
            if ((minprice != null && !minprice.equals("") && !minprice.equals("0")) && (maxprice == null || maxprice.equals("") || maxprice.equals("0"))) {
                price_txt.setText(minprice + "以上");
                price_txt.setTextColor(getResources().getColor(R.color.golden));
            } else if ((maxprice != null && !maxprice.equals("") && !maxprice.equals("0")) && (minprice == null || minprice.equals("") || minprice.equals("0"))) {
                price_txt.setText(maxprice + "以下");
                price_txt.setTextColor(getResources().getColor(R.color.golden));
            } else if ((minprice != null && !minprice.equals("") && !minprice.equals("0")) && (maxprice != null && !maxprice.equals("") && !maxprice.equals("0"))) {
                price_txt.setText(minprice + "-" + maxprice);
                price_txt.setTextColor(getResources().getColor(R.color.golden));
            } else {
                if (!mproductsearch.getKey().equals("")) {
                    price_txt.setText(mproductsearch.getLable());
                    price_txt.setTextColor(getResources().getColor(R.color.golden));
                } else {
                    // The "全部" entry clears both bounds to "", so clickConfirm sends an empty
                    // filterTag and no prices.
                    minprice = "";
                    maxprice = "";
                    price_txt.setText("全部");
                    price_txt.setTextColor(Color.parseColor("#999999"));
                }
            }
            // The bounds go to both pairs of fields, but only sprice and eprice are read by
            // clickConfirm.
            filterpricemin = minprice;
            filterpricemax = maxprice;
            sprice = minprice;
            eprice = maxprice;
        } else if (event.equals("brand")) {
            selectBrand = ProductSearcEvent.getKeylist();
            StringBuffer mlable = new StringBuffer();
            for (i = 0; i < selectBrand.size(); i++) {
                ProductSearch mproductsearch = selectBrand.get(i);
                if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                    if (i == 0) {
                        mlable.append(mproductsearch.getLable());
                    } else {
                        mlable.append("," + mproductsearch.getLable());
                    }
                }
            }
            if (!mlable.toString().equals("")) {
                brand_txt.setText(mlable.toString());
                brand_txt.setTextColor(getResources().getColor(R.color.golden));
            } else {
                brand_txt.setText("全部");
                brand_txt.setTextColor(Color.parseColor("#999999"));
            }
            filterbrand = mlable.toString();
        } else if (event.equals("effect")) {
            // Effect, discount and tag picks update only their select list and summary text, and
            // no filter string is derived from them.
            selectEffect = ProductSearcEvent.getKeylist();
            StringBuffer mlable = new StringBuffer();
            for (i = 0; i < selectEffect.size(); i++) {
                ProductSearch mproductsearch = selectEffect.get(i);
                if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                    if (i == 0) {
                        mlable.append(mproductsearch.getLable());
                    } else {
                        mlable.append("," + mproductsearch.getLable());
                    }
                }
            }
            if (!mlable.toString().equals("")) {
                effect_txt.setText(mlable.toString());
                effect_txt.setTextColor(getResources().getColor(R.color.golden));
            } else {
                effect_txt.setText("全部");
                effect_txt.setTextColor(Color.parseColor("#999999"));
            }
        } else if (event.equals("discount")) {
            selectDiscount = ProductSearcEvent.getKeylist();
            StringBuffer mlable = new StringBuffer();
            for (i = 0; i < selectDiscount.size(); i++) {
                ProductSearch mproductsearch = selectDiscount.get(i);
                if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                    if (i == 0) {
                        mlable.append(mproductsearch.getLable());
                    } else {
                        mlable.append("," + mproductsearch.getLable());
                    }
                }
            }
            if (!mlable.toString().equals("")) {
                sale_txt.setText(mlable.toString());
                sale_txt.setTextColor(getResources().getColor(R.color.golden));
            } else {
                sale_txt.setText("全部");
                sale_txt.setTextColor(Color.parseColor("#999999"));
            }
        } else if (event.equals("tag")) {
            selectTag = ProductSearcEvent.getKeylist();
            StringBuffer mlable = new StringBuffer();
            for (i = 0; i < selectTag.size(); i++) {
                ProductSearch mproductsearch = selectTag.get(i);
                if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                    if (i == 0) {
                        mlable.append(mproductsearch.getLable());
                    } else {
                        mlable.append("," + mproductsearch.getLable());
                    }
                }
            }
            if (!mlable.toString().equals("")) {
                tag_txt.setText(mlable.toString());
                tag_txt.setTextColor(getResources().getColor(R.color.golden));
            } else {
                tag_txt.setText("全部");
                tag_txt.setTextColor(Color.parseColor("#999999"));
            }

        } else if (event.equals("dynamic")) {
            // getIndex names the dynamic row. When that row already has a list in selectDynamic,
            // the list is emptied and refilled in place, so the same object that openDynamicItem
            // hands out shows the new picks. Otherwise a fresh local list is filled and used only
            // for the text.
            int subindex = ProductSearcEvent.getIndex();
            ArrayList<ProductSearch> productseachlist = new ArrayList<ProductSearch>();
            if (subindex < selectDynamic.size()) {
                productseachlist = selectDynamic.get(subindex);
            }
            // removeAll with the list itself as argument removes every element, leaving the same
            // list object empty.
            productseachlist.removeAll(productseachlist);
            productseachlist.addAll(ProductSearcEvent.getKeylist());
            StringBuffer mlable = new StringBuffer();
            for (i = 0; i < productseachlist.size(); i++) {
                ProductSearch mproductsearch = productseachlist.get(i);
                if (mproductsearch.getKey() != null && !mproductsearch.getKey().equals("")) {
                    if (i == 0) {
                        mlable.append(mproductsearch.getLable());
                    } else {
                        mlable.append("," + mproductsearch.getLable());
                    }
                }
            }
            // Requires a TextView at subindex, which only exists for rows that loadFilterItem has
            // inflated.
            TextView mTextView = textViewlist.get(subindex);
            if (!mlable.toString().equals("")) {
                mTextView.setText(mlable.toString());
                mTextView.setTextColor(getResources().getColor(R.color.golden));
            } else {
                mTextView.setText("全部");
                mTextView.setTextColor(Color.parseColor("#999999"));
            }

        }
    }

    /**
     * Sends one POST to the filter-content endpoint under myapp.getIpaddress(). On failure it
     * shows the retry panel; on success it appends to classList, brandList and priceList and then
     * calls initialSelectData. The lists are appended to and never cleared here, so restData
     * clears lists first when reloading.
     */
    private void AddItemToContainer() {
        try {
            // RequestParams keeps one value per name, so a later put replaces an earlier one.
            // "tag" starts as "type", becomes the intent's tag for "like" or "keytitle", and
            // becomes "like" when lable is set. lable is checked last, so it wins over the searchval
            // keyword.
            String url = myapp.getIpaddress() + "/customize/control/getProductFilterContentNew";
            RequestParams params = new RequestParams();
            // Fixed version and device identifiers go with every request, alongside the session,
            // grade, profile and business values held by myapp.
            params.put("versionno", "wxh15001");
            params.put("device", "android");
            params.put("grade", myapp.getGradeid());
            // The page number is sent as text.
            params.put("pg", current_page + "");
            params.put("pfid", myapp.getPfprofileId());
            params.put("businessid", myapp.getBusinessid());
            params.put("command", "viewPop");
            params.put("topCategory", categoryid);
            params.put("tag","type");    //默认加上
            params.put("sessionId", myapp.getSessionId());
            params.put("order", order);
            params.put("orderby", orderby);
            // secondCategory is only sent when it is non-empty.
            if(!TextUtils.isEmpty(secondCategory)){
                params.put("secondCategory", secondCategory);
            }
            // The price parameters are only sent when filterTag is non-empty, and their values go
            // as they are, possibly "".
            if(!TextUtils.isEmpty(filterTag)){
                params.put("filterTag",filterTag);
                params.put("eprice",eprice);
                params.put("sprice",sprice);
                params.put("filtersample",filtersample);
            }
            if ("like".equals(tag) || "keytitle".equals(tag)) {
                params.put("tag", tag);
                params.put("searchval", searchval);
            }
            if (lable != null && !"".equals(lable)) {
                params.put("tag","like");
                params.put("searchval", lable);
            }
            WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Uses the reload count explained at the field, so the first failures show
                    // only the retry panel.
                    if (loaderrorcount > 1) {
                        loading_error_lable.setVisibility(View.VISIBLE);
                        sasa_wap_btn.setVisibility(View.VISIBLE);
                    }
                    network_not_connected.setVisibility(View.VISIBLE);
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // The dialog is dismissed before parsing, so a JSONException from a
                        // malformed reply does not leave it on screen.
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                        // Expects a data object holding typelist and brandlist arrays;
                        // getJSONObject and getJSONArray throw JSONException when either is
                        // missing, which the catch below absorbs.
                        JSONObject mJsonData = new JSONObject(responseString);

                        JSONObject mdata = mJsonData.getJSONObject("data");
                        JSONArray typearray = mdata.getJSONArray("typelist");
                        JSONArray brandarray = mdata.getJSONArray("brandlist");
                        // An empty typelist hides the class row instead of offering a list with
                        // only "全部".
                        if (typearray != null && typearray.length() > 0) {
                            // A "全部" entry with an empty key and setSelect(true) heads the list
                            // before the server items.
                            ProductSearch mProductSearch = new ProductSearch();
                            mProductSearch.setLable("全部");    //分类
                            mProductSearch.setKey("");
                            mProductSearch.setSelect(true);
                            classList.add(mProductSearch);
                            for (int i = 0; i < typearray.length(); i++) {
                                JSONObject mobject = typearray.getJSONObject(i);
                                // Each server object is mapped onto ProductSearch by GsonUtils
                                // from its JSON text.
                                ProductSearch mProductSearch1 = GsonUtils.fromJson(mobject.toString(), ProductSearch.class);
                                classList.add(mProductSearch1);
                            }
                        } else {
                            class_layout.setVisibility(View.GONE);
                        }

                        if (brandarray != null && brandarray.length() > 0) {
                            ProductSearch mProductSearch = new ProductSearch();
                            mProductSearch.setLable("全部");
                            mProductSearch.setKey("");
                            mProductSearch.setSelect(true);
                            brandList.add(mProductSearch);
                            for (int i = 0; i < brandarray.length(); i++) {
                                JSONObject mobject = brandarray.getJSONObject(i);
                                ProductSearch mProductSearch1 = GsonUtils.fromJson(mobject.toString(), ProductSearch.class);
                                brandList.add(mProductSearch1);
                            }
                        } else {
                            brand_layout.setVisibility(View.GONE);
                        }
                        // The price options are fixed in code rather than taken from the reply.
                        // Their "全部" entry, unlike those of the other lists, is created with
                        // setSelect(false).
                        ProductSearch mProductSearch = null;
                        mProductSearch = new ProductSearch();
                        mProductSearch.setLable("全部");
                        mProductSearch.setKey("");
                        mProductSearch.setSelect(false);
                        priceList.add(mProductSearch);

                        //写入默认内容
                        mProductSearch = new ProductSearch();
                        // Each preset uses its range text as both label and key and carries the
                        // bounds as strings, for example "400-599" with min "400" and max "599".
                        // The bounds are what the price branch of onEventMainThread turns into
                        // sprice and eprice.
                        mProductSearch.setLable("0-199");
                        mProductSearch.setKey("0-199");
                        mProductSearch.setMinPrice("0");
                        mProductSearch.setMaxPrice("199");
                        mProductSearch.setSelect(false);
                        priceList.add(mProductSearch);

                        mProductSearch = new ProductSearch();
                        mProductSearch.setLable("200-399");
                        mProductSearch.setKey("200-399");
                        mProductSearch.setMinPrice("200");
                        mProductSearch.setMaxPrice("399");
                        mProductSearch.setSelect(false);
                        priceList.add(mProductSearch);

                        mProductSearch = new ProductSearch();
                        mProductSearch.setLable("400-599");
                        mProductSearch.setKey("400-599");
                        mProductSearch.setMinPrice("400");
                        mProductSearch.setMaxPrice("599");
                        mProductSearch.setSelect(false);
                        priceList.add(mProductSearch);

                        mProductSearch = new ProductSearch();
                        mProductSearch.setLable("600-999");
                        mProductSearch.setKey("600-999");
                        mProductSearch.setMinPrice("600");
                        mProductSearch.setMaxPrice("999");
                        mProductSearch.setSelect(false);
                        priceList.add(mProductSearch);

                        mProductSearch = new ProductSearch();
                        mProductSearch.setLable("1000-1099");
                        mProductSearch.setKey("1000-1099");
                        mProductSearch.setMinPrice("1000");
                        mProductSearch.setMaxPrice("1099");
                        mProductSearch.setSelect(false);
                        priceList.add(mProductSearch);

                        mProductSearch = new ProductSearch();
                        mProductSearch.setLable("1100-10099");
                        mProductSearch.setKey("1100-10099");
                        mProductSearch.setMinPrice("1100");
                        mProductSearch.setMaxPrice("10099");
                        mProductSearch.setSelect(false);
                        priceList.add(mProductSearch);
                        // Runs only after the lists exist, and draws through the delayed runnable
                        // rather than immediately.
                        initialSelectData();
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the class, brand, discount, tag, effect and dynamic option lists and removes the
     * inflated dynamic rows, then sends the request again, because the success handler only
     * appends.
     */
    public void restData() {
        try {
            showProgressDialog(true);
            classList.clear();
            brandList.clear();
            discountList.clear();
            tagList.clear();
            effectList.clear();
            dynamicList.clear();
            ditem_layout.removeAllViews();
            AddItemToContainer();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载动态过滤内容
     */
    public void loadFilterItem(JSONArray jsonArray) {
        // Builds one tappable row per filter name from the merged JSON produced by tiaoJson. Row i
        // appends to textViewlist, dynamicList and, when needed, selectDynamic, keeping index i
        // aligned across all three.
        try {
            JSONObject mjsonobject = tiaoJson(jsonArray);
            Iterator<String> it = mjsonobject.keys();
            int i = 0;
            while (it.hasNext()) {
                final String key = it.next();
                LayoutInflater mInflaer = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent drops the root's layout parameters; the row is
                // attached afterwards by addView.
                View mView = mInflaer.inflate(R.layout.product_filter_item,null);
                RelativeLayout dynamic_rlayout = (RelativeLayout) mView.findViewById(R.id.dynamic_rlayout);

                TextView lable_txt = (TextView) mView.findViewById(R.id.lable_txt);
                TextView value_txt = (TextView) mView.findViewById(R.id.value_txt);

                textViewlist.add(value_txt);
                lable_txt.setText(key);
                // The options for this row start with "全部" selected, followed by the server items
                // with setSelect(false).
                final ArrayList<ProductSearch> dlist = new ArrayList<ProductSearch>();
                ProductSearch mProductSearch = new ProductSearch();
                mProductSearch.setLable("全部");
                mProductSearch.setKey("");
                mProductSearch.setSelect(true);
                dlist.add(mProductSearch);
                JSONArray mjsonarray = mjsonobject.getJSONArray(key);
                for (int j = 0; j < mjsonarray.length(); j++) {
                    JSONObject mobject = mjsonarray.getJSONObject(j);
                    ProductSearch mProductSearch1 = GsonUtils.fromJson(mobject.toString(), ProductSearch.class);
                    mProductSearch1.setSelect(false);
                    dlist.add(mProductSearch1);
                }
                dynamicList.add(dlist);
                ditem_layout.addView(mView);
                // selectDynamic is null when the intent lacked "selectDynamic", so it is created
                // on first need.
                if (selectDynamic == null) {
                    selectDynamic = new ArrayList<ArrayList<ProductSearch>>();
                }
                // Appends at most one empty list per row, only when the list is too short, so
                // selectDynamic.get(i) stays valid for openDynamicItem and the dynamic event
                // branch.
                if (selectDynamic.size() <= i) {
                    ArrayList<ProductSearch> mlist = new ArrayList<ProductSearch>();
                    selectDynamic.add(mlist);
                }
                // A final copy of the counter is captured, because the anonymous listener can only
                // read final locals and i keeps changing.
                final int dynamicIndex = i;
                dynamic_rlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDynamicItem(key, dlist, dynamicIndex);
                    }
                });
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分类查询
     *
     * @param v
     */
    public void openSearchDetailClassify(View v) {
        // Starts the detail screen with the section tag, title, current picks and option list. The
        // tag string matches the branch of onEventMainThread that handles the picks, and the empty
        // Bundle passed to putExtras adds nothing.
        Intent mIntent = new Intent(ProductListSearchActivity.this, ProductListSearchDetailedActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtra("tag", "classify");
        mIntent.putExtra("title", "分类");
        mIntent.putExtra("selectkeys", selectClass);
        mIntent.putExtra("plist", classList);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * 打开价格过滤页面
     *
     * @param v
     */
    public void openPriceSearch(View v) {
        // Same pattern as classify. The option list is the fixed price presets, and the "price"
        // tag leads to the branch that sets sprice and eprice.
        Intent mIntent = new Intent(ProductListSearchActivity.this, ProductListSearchDetailedActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtra("tag", "price");
        mIntent.putExtra("title", "价格");
        mIntent.putExtra("selectkeys", selectPrice);
        mIntent.putExtra("plist", priceList);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * 品牌过滤
     *
     * @param v
     */
    public void openBrandSearch(View v) {
        // Picks return under the "brand" tag, which also builds filterbrandid.
        Intent mIntent = new Intent(ProductListSearchActivity.this, ProductListSearchDetailedActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtra("tag", "brand");
        mIntent.putExtra("title", "品牌");
        mIntent.putExtra("selectkeys", selectBrand);
        mIntent.putExtra("plist", brandList);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * 功效过滤
     *
     * @param v
     */
    public void openEffectSearch(View v) {
        // Same pattern with the "effect" tag; effect picks only change their summary text.
        Intent mIntent = new Intent(ProductListSearchActivity.this, ProductListSearchDetailedActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtra("tag", "effect");
        mIntent.putExtra("title", "功效");
        mIntent.putExtra("selectkeys", selectEffect);
        mIntent.putExtra("plist", effectList);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * 动态项过滤
     *
     * @param keyname 过滤器名称
     * @param l       过滤器参数
     * @param i       所对应的index
     */
    public void openDynamicItem(String keyname, ArrayList<ProductSearch> l, int i) {
        // Passes the row's existing selection list when one exists at index i, otherwise a new
        // empty list. The index extra lets the returned event address the same row.
        ArrayList<ProductSearch> mlist = new ArrayList<ProductSearch>();
        if (i < selectDynamic.size()) {
            mlist = selectDynamic.get(i);
        }

        Intent mIntent = new Intent(ProductListSearchActivity.this, ProductListSearchDetailedActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtra("tag", "dynamic");
        mIntent.putExtra("title", keyname);
        mIntent.putExtra("selectkeys", mlist);
        mIntent.putExtra("plist", l);
        mIntent.putExtra("index", i);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * 优惠过滤
     *
     * @param v
     */
    public void openSaleSearch(View v) {
        // Same pattern with the "discount" tag, whose picks update sale_txt.
        Intent mIntent = new Intent(ProductListSearchActivity.this, ProductListSearchDetailedActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtra("tag", "discount");
        mIntent.putExtra("title", "优惠");
        mIntent.putExtra("selectkeys", selectDiscount);
        mIntent.putExtra("plist", discountList);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * 标签过滤
     *
     * @param v
     */
    public void openTagSearch(View v) {
        // Same pattern with the "tag" tag, whose picks update tag_txt.
        Intent mIntent = new Intent(ProductListSearchActivity.this, ProductListSearchDetailedActivity.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtra("tag", "tag");
        mIntent.putExtra("title", "标签");
        mIntent.putExtra("selectkeys", selectTag);
        mIntent.putExtra("plist", tagList);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * Empties every select list in place, dynamic inner lists included, so list objects already
     * handed out keep their identity. It then clears the price bounds and id strings, so
     * clickConfirm sends an empty filterTag and null ids, and resets each summary to grey "全部".
     * Finally it posts a "resetFilterContent" event.
     */
    public void resetClick(View v) {
        if (selectClass != null) {
            selectClass.removeAll(selectClass);
        }
        if (selectPrice != null) {
            selectPrice.removeAll(selectPrice);
        }
        if (selectBrand != null) {
            selectBrand.removeAll(selectBrand);
        }
        if (selectDiscount != null) {
            selectDiscount.removeAll(selectDiscount);
        }
        if (selectTag != null) {
            selectTag.removeAll(selectTag);
        }
        if (selectEffect != null) {
            selectEffect.removeAll(selectEffect);
        }
        if (selectDynamic != null) {
            for (int i = 0; i < selectDynamic.size(); i++) {
                ArrayList<ProductSearch> mslist = selectDynamic.get(i);
                mslist.removeAll(mslist);
            }
        }
        sprice = "";
        eprice = "";
        filterclassid = null;
        filterbrandid = null;
        classify_txt.setText("全部");
        classify_txt.setTextColor(Color.parseColor("#999999"));
        brand_txt.setText("全部");
        brand_txt.setTextColor(Color.parseColor("#999999"));
        effect_txt.setText("全部");
        effect_txt.setTextColor(Color.parseColor("#999999"));
        price_txt.setText("全部");
        price_txt.setTextColor(Color.parseColor("#999999"));
        sale_txt.setText("全部");
        sale_txt.setTextColor(Color.parseColor("#999999"));
        tag_txt.setText("全部");
        tag_txt.setTextColor(Color.parseColor("#999999"));
        for (int i = 0; i < textViewlist.size(); i++) {
            TextView mTextview = textViewlist.get(i);
            mTextview.setText("全部");
            mTextview.setTextColor(Color.parseColor("#999999"));
        }
        Event.ProductSearchEvent mProductSearchEvent = new  Event.ProductSearchEvent();
        mProductSearchEvent.setTag("resetFilterContent");
        EventBus. getDefault().post(mProductSearchEvent);
    }

    /**
     * 处理成json数据
     */
    public JSONObject tiaoJson(JSONArray jsonArray) {
        // Merges an array of objects whose values are arrays of {lable, key} items into one map
        // keyed by filter name. When a name repeats, only items whose lable is not already under
        // that name are appended. Example: two objects both holding "Size" with lables S, M and M,
        // L give Size with S, M, L.
        try {
            Map map = new HashMap();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonArrayResult = jsonArray.getJSONObject(j);
                Iterator<String> it = jsonArrayResult.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONArray cArray = jsonArrayResult.getJSONArray(key);
                    List cList = jsonarrayToList(cArray);
                    if (map.containsKey(key)) {
                        List bList = (List) map.get(key);
                        List tempList = new ArrayList();
                        for (int a = 0; a < cList.size(); a++) {
                            // The flag marks whether the incoming item's lable already exists in
                            // the stored list; it is set by a linear scan that stops at the first
                            // match.
                            boolean tag = false;
                            Map cMap = (Map) cList.get(a);
                            String cLable = (String) cMap.get("lable");
                            for (int b = 0; b < bList.size(); b++) {
                                Map bMap = (Map) bList.get(b);
                                String bLable = (String) bMap.get("lable");
                                if (cLable.equals(bLable)) {
                                    tag = true;
                                    break;
                                }
                                tag = false;

                            }
                            if (tag == false) {
                                tempList.add(cMap);

                            }
                        }
                        // New items are gathered first and appended after the scan, so the stored
                        // list is not changed while it is being scanned.
                        bList.addAll(tempList);
                    } else {
                        map.put(key, cList);
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts each element to a map with its lable and key strings. getString throws when either
     * field is missing, and the catch then returns the items converted before that element.
     */
    public List<Map<String, String>> jsonarrayToList(JSONArray jsonarray) {
        List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
        try {
            for (int a = 0; a < jsonarray.length(); a++) {
                JSONObject jb = jsonarray.getJSONObject(a);
                Map<String, String> map = new HashMap<String, String>();
                map.put("lable", jb.getString("lable"));
                map.put("key", jb.getString("key"));
                mlist.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * A price filter is sent when either bound is non-empty. Example: after the "200-399" preset,
     * sprice "200" and eprice "399" give filterTag "filtersearch" and filtersample "false"; with
     * both bounds empty, filterTag is "" and the bounds are not set. order, orderby and the
     * comma-joined brand and class ids are always copied, and the ids may be null. The screen
     * closes right after the post, without the exit animation that openbreak uses.
     */
    public void clickConfirm(View v) {
        Event.ProFilterEvent mProFilterEvent = new Event.ProFilterEvent();
        if(!TextUtils.isEmpty(sprice) || !TextUtils.isEmpty(eprice)){
            mProFilterEvent.setEprice(eprice);
            mProFilterEvent.setSprice(sprice);
            mProFilterEvent.setFilterTag("filtersearch");
            mProFilterEvent.setFiltersample("false");
        }else{
            mProFilterEvent.setFilterTag("");
        }
        mProFilterEvent.setOrder(order);
        mProFilterEvent.setOrderby(orderby);
        mProFilterEvent.brandid =filterbrandid;
        mProFilterEvent.classid= filterclassid;
        EventBus.getDefault().post(mProFilterEvent);
        finish();
    }
}
