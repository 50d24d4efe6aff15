/*
 * Shows one bar of a paged sales chart. create stores the sales object, the page index and a
 * maximum value in the fragment's arguments, so they are still there when the fragment is rebuilt.
 * onCreateView reads them back into a WxhBarView. Tapping the bar makes this page the pager's
 * current one.
 */
package com.welreno.slzb.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.TeamSalesObj;
import com.welreno.slzb.util.widget.WxhBarView;

public class BarFragment extends Fragment {
	private static final String ARG_PAGE_NUMBER = "pageNumber";
	private static final String ARG_PAGE_ITEM = "data";
	private static final String ARG_PAGE_MAXVALUE = "maxvalue";

	public static BarFragment create(TeamSalesObj salesObj, int pageNumber, float maxvalue) {
		BarFragment fragment = new BarFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE_NUMBER, pageNumber);
		args.putSerializable(ARG_PAGE_ITEM, salesObj);
		args.putFloat(ARG_PAGE_MAXVALUE, maxvalue);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clicking can only work when the parent is a ViewPager; with any other parent, viewPager
		// stays null and taps do nothing.
		if (container instanceof ViewPager) {
		    viewPager = (ViewPager) container; 
		}
		
		View view = inflater.inflate(R.layout.cashback_statistic_item_view, container, false);
		final Bundle args = getArguments();
		TeamSalesObj salesObj = (TeamSalesObj) args.getSerializable(ARG_PAGE_ITEM);
		
		WxhBarView barView = (WxhBarView) view.findViewById(R.id.barView);
		barView.setMaxValue(args.getFloat(ARG_PAGE_MAXVALUE));
		barView.setData(salesObj);
		barView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPager != null) {
					// For example, tapping the bar created with pageNumber 3 moves the pager to
					// page 3.
					viewPager.setCurrentItem(args.getInt(ARG_PAGE_NUMBER));
				}
			}
		});
		
		return view;
	}
	
	ViewPager viewPager;
}
