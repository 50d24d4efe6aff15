/*
 * A full-width dialog-style activity that picks a price band and a sample-only flag for a product
 * search. onCreate reads the search state from the Intent and, when a filterTag extra is present,
 * restores the earlier band and flag. Price taps toggle between three bands through priceType and
 * chosePrice, which keep sprice, eprice and the highlight in step. The sample row flips
 * onlySample. The confirm button either posts the result as an event (fromTag "filter") or starts
 * the category search with extras (fromTag "filtersearch"), then closes.
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.CategorySearchActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

public class FilterSearchDialog extends SurveyFinalActivity implements View.OnClickListener {

    @ViewInject(id = R.id.price1)
    TextView price1;
    @ViewInject(id = R.id.price2)
    TextView price2;
    @ViewInject(id = R.id.price3)
    TextView price3;
    @ViewInject(id = R.id.button)
    Button button;

    @ViewInject(id = R.id.checkbox)
    ImageView checkbox;

    @ViewInject(id = R.id.check_rl)
    RelativeLayout check_rl;


    private String tag;
    /**
     * Read and forwarded only when tag is "like".
     */
    private String key;
    private String fromTag;
    private String orderby;
    private String order;
    private String filterTag;
    /**
     * Band bounds as strings; both empty means no price filter, and eprice is null for the top
     * band.
     */
    private String sprice; //价格范围
    private String eprice;
    /**
     * Held as the text "true" or "false" and passed on in that form.
     */
    private String onlySample;
    /**
     * 0 means no band; 1 to 3 match price1 to price3.
     */
    private int priceType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_search_dialog);
        sprice="";
        eprice="";
        onlySample ="false";
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        if("like".equals(tag)){
            key = intent.getStringExtra("key");
        }
        fromTag = intent.getStringExtra("fromTag");
        order = intent.getStringExtra("order");
        orderby = intent.getStringExtra("orderby");
        // The filterTag extra marks that a filter was applied earlier, so the previous values are
        // restored.
        if(intent.hasExtra("filterTag")){
            sprice = intent.getStringExtra("sprice");
            eprice = intent.getStringExtra("eprice");
            onlySample = intent.getStringExtra("filtersample");
            // A missing sample extra falls back to "false" so the sample toggle still works.
            if(TextUtils.isEmpty(onlySample)){
                onlySample ="false";
            }
            filterTag = intent.getStringExtra("filterTag");
            initFilter();
        }

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width =  display.getWidth(); //宽度设置为全屏
        getWindow().setAttributes(p);

        findViewById(R.id.filter_ll).setBackgroundColor(Color.parseColor("#fefefe"));
        price1.setOnClickListener(this);
        price2.setOnClickListener(this);
        price3.setOnClickListener(this);
        button.setOnClickListener(this);
        check_rl.setOnClickListener(this);
        // The sample-only row is shown only when the app's iffashion value is "0".
        if("0".equals(myapp.getIffashion())){
            check_rl.setVisibility(View.VISIBLE);
        }

    }

    //筛选按钮的图标变颜色
    private void initFilter() {
        if("0".equals(sprice)){
            price1.setSelected(true);
            price1.setTextColor(getResources().getColor(R.color.white));
            priceType = 1;
        }else if("150".equals(sprice)){
            price2.setSelected(true);
            price2.setTextColor(getResources().getColor(R.color.white));
            priceType=2;
        }else if("350".equals(sprice)){
            price3.setSelected(true);
            price3.setTextColor(getResources().getColor(R.color.white));
            priceType=3;
        }
        if("true".equals(onlySample)){
            checkbox.setImageResource(R.mipmap.im_group_chk);
        }
    }


    /**
     * Applies one band at once, e.g. type 2 selects price2 and sets sprice "150" and eprice "350";
     * type 0 clears all three and both bounds.
     */
    public void chosePrice(int priceType){
        switch (priceType) {
            case 0:
                price1.setSelected(false);
                price2.setSelected(false);
                price3.setSelected(false);
                sprice="";
                eprice="";
                price1.setTextColor(getResources().getColor(R.color.wxh_black_color));
                price2.setTextColor(getResources().getColor(R.color.wxh_black_color));
                price3.setTextColor(getResources().getColor(R.color.wxh_black_color));
                break;
            case 1:
                price1.setSelected(true);
                price2.setSelected(false);
                price3.setSelected(false);

                sprice ="0";
                eprice="150";
                price1.setTextColor(getResources().getColor(R.color.white));
                price2.setTextColor(getResources().getColor(R.color.wxh_black_color));
                price3.setTextColor(getResources().getColor(R.color.wxh_black_color));
                break;
            case 2:
                price1.setSelected(false);
                price2.setSelected(true);
                price3.setSelected(false);
                sprice ="150";
                eprice="350";
                price1.setTextColor(getResources().getColor(R.color.wxh_black_color));
                price2.setTextColor(getResources().getColor(R.color.white));
                price3.setTextColor(getResources().getColor(R.color.wxh_black_color));
                break;
            case 3:
                price1.setSelected(false);
                price2.setSelected(false);
                price3.setSelected(true);
                sprice ="350";
                // The top band has no upper bound.
                eprice=null;
                price1.setTextColor(getResources().getColor(R.color.wxh_black_color));
                price2.setTextColor(getResources().getColor(R.color.wxh_black_color));
                price3.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    public void openClose(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                if("filter".equals(fromTag)){
                    Event.ProFilterEvent pe = new Event.ProFilterEvent();
                    // An empty filterTag is sent when no band is set and sample-only is not
                    // "true"; otherwise the bounds, flag and "filtersearch" go out together. Order
                    // and orderby are forwarded in every case.
                    if(TextUtils.isEmpty(sprice)&&TextUtils.isEmpty(eprice)&&!"true".equals(onlySample)){
                        pe.setFilterTag("");
                    }else{
                        pe.setEprice(eprice);
                        pe.setSprice(sprice);
                        pe.setFilterTag("filtersearch");
                        pe.setFiltersample(onlySample);
                    }
                    pe.setOrder(order);
                    pe.setOrderby(orderby);
                    EventBus.getDefault().post(pe);
                }else if("filtersearch".equals(fromTag)){
                    Intent intent = new Intent(this, CategorySearchActivity.class);
                    if("like".equals(tag)){
                        intent.putExtra("tag",tag);
                        intent.putExtra("key",key);
                    }
                    if(TextUtils.isEmpty(sprice)&&TextUtils.isEmpty(eprice)&&!"true".equals(onlySample)){
                        intent.putExtra("filterTag","");
                    }else{
                        intent.putExtra("eprice",eprice);
                        intent.putExtra("sprice",sprice);
                        intent.putExtra("filterTag","filtersearch");
                        intent.putExtra("filtersample",onlySample);
                    }
                    intent.putExtra("orderby",orderby);
                    intent.putExtra("order",order);
                    startActivity(intent);
                }
                // The dialog closes after confirming, whatever fromTag is.
                finish();
                break;
            case R.id.price1:
                // Tapping the band that is already active resets it to 0; each price button
                // follows this pattern.
                if (priceType!=1){
                    priceType =1;
                }else {
                    priceType =0;
                }
                chosePrice(priceType);
                break;
            case R.id.price2:
                if (priceType!=2){
                    priceType =2;
                }else {
                    priceType =0;
                }
                chosePrice(priceType);
                break;
            case R.id.price3:
                if (priceType!=3){
                    priceType =3;
                }else {
                    priceType =0;
                }
                chosePrice(priceType);
                break;
            case R.id.check_rl:
                // The flag only flips from exactly "false" or "true"; any other value leaves it
                // and the icon unchanged.
                if("false".equals(onlySample)){
                    onlySample="true";
                    checkbox.setImageResource(R.mipmap.im_group_chk);
                }else if("true".equals(onlySample)){
                    onlySample="false";
                    checkbox.setImageResource(R.mipmap.im_group_unchk);
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with a slide-down exit animation and no enter animation for the screen below.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }


    @Override
    public String getActivityName() {
        return "FilterSearchDialog";
    }
}
