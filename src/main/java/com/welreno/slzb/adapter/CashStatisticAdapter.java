/*
 * A ViewPager adapter that gives each CashStatisticObj its own page, holding a bar view scaled
 * against one shared maximum and drawn for the given type. Pages are inflated on demand in
 * instantiateItem, added to the container, and the inflated root is returned as the page key. That
 * is why isViewFromObject compares by identity and destroyItem removes that same object from the
 * container.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CashStatisticObj;
import com.welreno.slzb.util.widget.WxhBarView;

import java.util.List;

public class CashStatisticAdapter extends PagerAdapter {


    private List<CashStatisticObj> mData;
    private LayoutInflater mInflater;
    /**
     * One maximum is shared by every page, so bar heights stay comparable from page to page.
     */
    private float maxValue;
    private String mType;

    public CashStatisticAdapter(Context context, List<CashStatisticObj> data, float maxValue, String type) {
        mData = data;
        mInflater = LayoutInflater.from(context);
        this.maxValue = maxValue;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast assumes the adapter is attached to a ViewPager; any other container throws
        // ClassCastException here.
        final ViewPager viewPager = (ViewPager) container;
        View inflate = mInflater.inflate(R.layout.cashback_statistic_item_view, null);
        WxhBarView barView = (WxhBarView) inflate.findViewById(R.id.barView);
        barView.setMaxValue(maxValue);
        barView.setData(mData.get(position), mType);
        // The page index is kept on the view so the click listener can read which page's bar was
        // tapped.
        barView.setTag(position);
        // Tapping a bar moves the pager to that page
        barView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                viewPager.setCurrentItem(position);
            }
        });
        container.addView(inflate);
        return inflate;
    }

}
