/*
 * Shows cash-back or sales statistics for one time granularity (year, month or week), one period
 * per page of a MultiViewPager, and fills the summary text views for the selected period. Records
 * are fetched page by page and prepended to mData, so each later page goes before all earlier
 * ones, and the running maximum total is handed to the adapter. Selecting position 2 while more
 * data is expected loads the next page; pull-to-refresh starts again from page 1. Tapping one of
 * the three breakdown rows opens CashBackListActivity for that source.
 */
package com.welreno.slzb.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.CashStatisticAdapter;
import com.welreno.slzb.dataobject.CashStatisticObj;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.MultiViewPager;
import com.welreno.slzb.util.widget.WxhMultRelativeLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CashBackFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Time granularity from the "tag" argument; it is sent with each request and chooses how
	 * labels and titles are built.
	 */
	public String mTag;
	private TextView titleTv;
	private TextView moneyTv;
	/**
	 * Default money text size in pixels, read from the layout in initView; changeTextSize goes
	 * back to it before shrinking, so a short total after a long one is not left small.
	 */
	private float defaultMoneyTextSize;
	private TextView explainTv;
	private WxhMultRelativeLayout selfCashRl;
	private WxhMultRelativeLayout friendsCashRl;
	private WxhMultRelativeLayout shareCashRl;
	private TextView yearTv;
	PtrClassicFrameLayout mPtrFrameLayout;
	ScrollView mScorllView;

	/**
	 * Each parsed entry is inserted at index 0, so the last one inserted sits at position 0 and
	 * newer pages go to the front.
	 */
	private List<CashStatisticObj> mData= new ArrayList<>();
	private MultiViewPager mViewPager;
	/**
	 * Distance from the end of mData to the selected page. It stays valid after entries are
	 * prepended, so size minus this value finds the same entry again.
	 */
	private int beforeScrollPage;//在数据没加载完之前选择的页码
	private CashStatisticAdapter mAdapter;
	/**
	 * Largest total among loaded entries, with commas removed; reset to 0 when page 1 loads and
	 * passed to the adapter.
	 */
	private float maxValue;
	/**
	 * Set true when mData.size() is a multiple of 10 and false when a response has an empty array;
	 * otherwise it keeps its old value.
	 */
	private boolean haveMoreData;//判断是否有更多数据
	/**
	 * Server page number, starting at 1; raised before a paging request and lowered again if it
	 * fails.
	 */
	private int currentPage=1;
	private String mType;

	/**
	 * The arguments are read back in onCreate: event becomes mTag and type becomes mType.
	 */
	public static CashBackFragment createInstance(String event,String type) {
		CashBackFragment f = new CashBackFragment();
		Bundle b = new Bundle();
		b.putString("tag", event);
		b.putString("type",type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		mTag = b.getString("tag");
		mType = b.getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.cashback_statistic_fragment_view, container,false);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A new view always starts from the first page, even if this fragment instance still holds
		// a higher page number.
		currentPage=1;
		requestData();//网络请求数据


	}

	private void initView(View view) {
		titleTv= (TextView) view.findViewById(R.id.title_tv);
		moneyTv= (TextView) view.findViewById(R.id.money_tv);
		defaultMoneyTextSize=moneyTv.getTextSize();
		explainTv= (TextView) view.findViewById(R.id.explain_tv);
		selfCashRl= (WxhMultRelativeLayout) view.findViewById(R.id.self_cashback_rl);
		friendsCashRl= (WxhMultRelativeLayout) view.findViewById(R.id.friends_cashback_rl);
		shareCashRl= (WxhMultRelativeLayout) view.findViewById(R.id.share_cashback_rl);
		shareCashRl.setOnClickListener(this);
		friendsCashRl.setOnClickListener(this);
		selfCashRl.setOnClickListener(this);
		mViewPager= (MultiViewPager) view.findViewById(R.id.viewpager);
		yearTv= (TextView) view.findViewById(R.id.year_tv);
		mPtrFrameLayout= (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
		mScorllView= (ScrollView) view.findViewById(R.id.scrollView);
		// INVISIBLE rather than GONE, so the year text keeps its space in the layout.
		if ("year".equals(mTag)) {
			yearTv.setVisibility(View.INVISIBLE);
		}
		// Sales mode swaps the placeholder texts before any data arrives; other modes keep the
		// layout's own texts.
		if("sales".equals(mType)){
			selfCashRl.setDesText("个人订单销售额(元)");
			friendsCashRl.setDesText("伙伴订单销售额(元)");
			shareCashRl.setDesText("分享商品销售额(元)");
			explainTv.setText("含待确认销售额￥0.0");
			titleTv.setText("累计销售金额");
		}

		mViewPager.setOffscreenPageLimit(3);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Recorded before any request so the selection can be restored once new entries
				// shift every index.
				beforeScrollPage=mData.size()-position;//放入数据之前，将位置先记录下来
				loadData(position);
				// Position 2 is near the front, where older pages are prepended, so the next page
				// is fetched as the user nears it.
				if(position==2&&haveMoreData){
					currentPage++;
					requestData();
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		final MaterialHeader header=new MaterialHeader(getContext());
		header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		header.setPadding(0, DisplayUtil.dip2px(getResources(), 15f), 0, DisplayUtil.dip2px(getResources(),10f));
		header.setPtrFrameLayout(mPtrFrameLayout);
		mPtrFrameLayout.setHeaderView(header);
		mPtrFrameLayout.addPtrUIHandler(header);
		mPtrFrameLayout.setPinContent(true);
		// Stops horizontal pager swipes from being taken as pull-to-refresh gestures.
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Checks the scroll view instead of the content view, so a refresh starts only
				// when the scroll view is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,mScorllView,header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				currentPage=1;
				requestData();
			}
		});
	}

	private void requestData() {
		String url=myapp.getIpaddress3()+"/api/profile/getSalesvolumeRecords";
		RequestParams params=new RequestParams();
		params.put("sessionId",myapp.getSessionId());
		params.put("pfid",myapp.getPfprofileId());
		params.put("tag",mTag);
		params.put("type",mType);
		params.put("page",String.valueOf(currentPage));
		WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				requestOnFailure();
				// Undoes the increment made before paging, so the next attempt asks for the same
				// page again.
				if(currentPage>1){
					currentPage--;
				}
				makeText("加载失败，请稍后重试");
				mPtrFrameLayout.refreshComplete();


			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {


				try {
					mPtrFrameLayout.refreshComplete();
					hideProgressDialog();

					// A first-page response replaces everything: the list and maximum are cleared
					// and the pager's adapter is set again.
					if(currentPage==1){
						mData.clear();
						maxValue=0;
						if(mAdapter!=null){
							mViewPager.setAdapter(mAdapter);
						}
					}
					JSONObject jo=new JSONObject(responseString);
					JSONObject dataObj=jo.optJSONObject("data");
					if(dataObj!=null){
						JSONArray mArray=dataObj.optJSONArray("data");
						if(mArray!=null&&mArray.length()>0){
							for (int i=0;i<mArray.length();i++){
								JSONObject object=mArray.getJSONObject(i);
								// Each element goes through Gson and gets a legend label for its
								// granularity; a week label needs both stime and etime, as in
								// "start-end".
								CashStatisticObj statisticObj=GsonUtils.fromJson(object.toString(),CashStatisticObj.class);
								statisticObj.setType(mTag);
								String etime=statisticObj.getEtime();
								if(!TextUtils.isEmpty(etime)){
									if("year".equals(mTag)){
										statisticObj.setLegendLabel(TimeUtils.getYear(etime));
									}else if("month".equals(mTag)){
										statisticObj.setLegendLabel(TimeUtils.getMonth(etime));
									}else if("week".equals(mTag)){
										String stime=statisticObj.getStime();
										if(!TextUtils.isEmpty(stime)){
											statisticObj.setLegendLabel(TimeUtils.getMonthAndDay2(stime)+"-"+TimeUtils.getMonthAndDay2(etime));
										}
									}
								}
								mData.add(0, statisticObj);
								//获取数据中的最大的值
								if(maxValue<Float.parseFloat(statisticObj.getTotal().replace(",", ""))){
									maxValue=Float.parseFloat(statisticObj
											.getTotal().replace(",", ""));
								}

							}
							// A multiple of 10 suggests a full page, for example 20 entries; with
							// 17 the flag keeps its old value.
							if(mData.size()%10==0){
								haveMoreData=true;
							}

							// When position 2 triggers paging with 10 entries, beforeScrollPage is
							// 8. Ten new entries give size 20, and 20-8=12 is not 2, so the
							// adapter is rebuilt and item 12 shows the same entry as before.
							if(currentPage==1||mData.size()-beforeScrollPage!=2){
								mAdapter=new CashStatisticAdapter(getActivity(),mData,maxValue,mTag);
								mViewPager.setAdapter(mAdapter);
								if(currentPage==1){
									// A fresh adapter already shows item 0, so selecting it would
									// not call onPageSelected; loadData is called directly.
									// Otherwise moving to the last item calls onPageSelected,
									// which loads it.
									if(mData.size()==1){
										loadData(0);
									}else{
										mViewPager.setCurrentItem(mData.size()-1);
									}

								}else{
									mViewPager.setCurrentItem(mData.size()-beforeScrollPage);//适应新增数据设置页面
								}
							}




						}else{
							haveMoreData=false;//服务器没有返回更多数据了
						}
				}

				} catch (Exception e) {
					e.printStackTrace();
					if(mAdapter!=null){
						mAdapter.notifyDataSetChanged();
					}
					makeText("加载失败，请稍后重试");
				}

			}
		});
	}

	private void loadData(int position) {
		// position must be a valid index into mData.
		CashStatisticObj statisticObj=mData.get(position);
		if("sales".equals(mType)){
			selfCashRl.setText("￥"+statisticObj.getOwn());
			friendsCashRl.setText("￥"+statisticObj.getPartner());
			shareCashRl.setText("￥"+statisticObj.getSharegoods());

		}else{
			selfCashRl.setText(statisticObj.getOwn());
			friendsCashRl.setText(statisticObj.getPartner());
			shareCashRl.setText(statisticObj.getSharegoods());
		}

		moneyTv.setText(statisticObj.getTotal());
		// Called after setText because it measures the text now shown.
		changeTextSize();
		String legendLabel="";
		String etime=statisticObj.getEtime();

		// The current period gets a "本年", "本月" or "本周" prefix. A month from an earlier year uses
		// year and month. An empty etime, or a past week without stime, leaves the label empty, so
		// the title starts with a comma.
		if(!TextUtils.isEmpty(etime)){
			yearTv.setText(TimeUtils.getYear(etime));
			if("year".equals(mTag)){
				if(TimeUtils.IsCurrentYear(etime)){
					legendLabel="本年"+"("+statisticObj.getLegendLabel()+")";
				}else{
					legendLabel=statisticObj.getLegendLabel();
				}
			}else if("month".equals(mTag)){
				if(TimeUtils.IsCurrentMonth(etime)){
					legendLabel="本月"+"("+statisticObj.getLegendLabel()+")";
				}else if(TimeUtils.IsCurrentYear(etime)){
					legendLabel=statisticObj.getLegendLabel();
				}else{
					legendLabel=TimeUtils.getYearAndMonth(etime);
				}

			}else if("week".equals(mTag)){
				String stime=statisticObj.getStime();
				if(TimeUtils.IsCurrentWeek(etime)){
					legendLabel="本周"+"("+statisticObj.getLegendLabel()+")";
				}else{
					if(!TextUtils.isEmpty(stime)){
						legendLabel=statisticObj.getLegendLabel();
					}

				}
			}

		}

		if("sales".equals(mType)){
			explainTv.setText("含待确认销售额￥"+statisticObj.getNogain());
			titleTv.setText(legendLabel+",累计销售金额");
		}else{
			explainTv.setText("含未到账返利"+statisticObj.getNogain());
			titleTv.setText(legendLabel+",累计返利SKX币");
		}

	}



	@Override
	public String getFragmentName() {

		return "CashBackFragment";
	}

	@Override
	public void onClick(View v) {
		// Both modes pass the same source tag for a row; only the title depends on mType.
		switch (v.getId()){
			case R.id.self_cashback_rl:
				if("sales".equals(mType)){
					openCashBackActivity("个人订单销售额明细","own");
				}else{
					openCashBackActivity("个人订单返利明细","own");
				}

				break;
			case R.id.friends_cashback_rl:
				if("sales".equals(mType)){
					openCashBackActivity("伙伴订单销售额明细","partner");
				}else{
					openCashBackActivity("伙伴订单返利明细","partner");
				}

				break;
			case R.id.share_cashback_rl:
				if("sales".equals(mType)){
					openCashBackActivity("分享商品销售额明细","sharegoods");
				}else{
					openCashBackActivity("分享商品返利明细","sharegoods");
				}

				break;
		}
	}

	/**
	 * Passes the granularity as timetag and the mode as source, so the list matches this
	 * fragment's settings.
	 */
	public void openCashBackActivity(String title,String sourceTag){
		Intent intent = new Intent(getActivity(),CashBackListActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("tag", "list");
		intent.putExtra("source",mType);
		intent.putExtra("sourcetag",sourceTag);
		intent.putExtra("timetag",mTag);
		startActivity(intent);
	}

	/**
	 * Starts again at the default size and, while the text is wider than the screen, converts the
	 * current size to sp and sets it 2 sp smaller. After 8 shrinks the loop stops, so the text is
	 * at most 16 sp below the default even if it still overflows.
	 */
	public void changeTextSize(){
		moneyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,defaultMoneyTextSize);
		TextPaint paint=moneyTv.getPaint();
		float textLength=paint.measureText(moneyTv.getText().toString());
		//限定循环8次
		int x=0;
		while(textLength>myapp.getScreenWidth()){
			if(x<8){
				x++;
			}else{
				break;
			}
			float textSize=moneyTv.getTextSize();
			textSize= DisplayUtil.px2sp(getResources(),textSize)-2;
			moneyTv.setTextSize(textSize);
			textLength=paint.measureText(moneyTv.getText().toString());
		}
	}
}
