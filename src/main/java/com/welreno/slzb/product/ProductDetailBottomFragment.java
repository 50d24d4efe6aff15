package com.welreno.slzb.product;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.UnderlineTextView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailBottomFragment extends BaseFragment {

	public ViewPager viewPager;
	private MyPagerAdapter myPagerAdapter;

	public LinearLayout layout1;
	public LinearLayout layout2;
	public LinearLayout layout3;

	private UnderlineTextView utv_detail;
	private UnderlineTextView utv_evaluation;

	private ProductInfo product;
	private int bmpW;
	private int offset = 0;

	private String storetype;
	private String storetype1;
	private String[] titleNames;
	private List<Fragment> pagers;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public String getFragmentName() {
		return "ProductDetailBottomFragment";
	}

	/**
	 * 商品页的刷新事件
	 * @param proPageRefreshEvent
     */
	public void onEventMainThread(Event.ProPageRefreshEvent proPageRefreshEvent) {
		String tag = proPageRefreshEvent.getTag();
		if(tag.equals("refresh")){
			Bundle bundle = proPageRefreshEvent.getBundle();
			// Cleared first so that an event without a bundle or product does not leave the
			// earlier product in place.
			product = null;
			if(bundle!=null){
				product = (ProductInfo) bundle.getSerializable("product");
			}
			if(product!=null&&viewPager!=null){
				initData();
			}
			// Unsubscribes after the first "refresh" event whether or not it carried a product, so
			// later refresh events never reach this fragment and initData runs from here at most
			// once.
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View productView = inflater.inflate(R.layout.product_detail_bottom_view, null);
		this.initView(productView);
		return productView;
	}

	private void initView(View parent) {

		this.viewPager = (ViewPager)parent.findViewById(R.id.viewpager);
		this.layout1 = (LinearLayout)parent.findViewById(R.id.layout1);
		this.layout2 = (LinearLayout)parent.findViewById(R.id.layout2);
		this.layout3 = (LinearLayout)parent.findViewById(R.id.layout3);
		this.utv_detail = (UnderlineTextView)parent.findViewById(R.id.utv_detail);
		this.utv_evaluation = (UnderlineTextView)parent.findViewById(R.id.utv_evaluation);
		// Covers a product that arrived through the refresh event before the view existed; when
		// the view already exists, onEventMainThread calls initData itself.
		if(product!=null){
			initData();
		}
	}

	private void initData() {
		storetype = product.storetype;
		// Titles are indexed by page position, so their order must match the pages built in
		// initPager and the tab indices in initTextView. "free" gives two pages; any other
		// storetype, including null, gives three.
		titleNames = ("free".equals(storetype))?new String[]{"课程详情","课程评价"}:new String[]{"商品详情","产品参数","商品评价"};
		boolean isSize = !"free".equals(storetype);
		initTextView(isSize);
		initPager(isSize);
		// The child fragment manager is used because the pages live inside this fragment. A new
		// adapter is set because it reads pagers directly and that list was just replaced.
		this.myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		this.viewPager.setAdapter(myPagerAdapter);
	}

	/**
	 * fragment渲染
	 */
	private void initPager(boolean isSize){
		pagers = new ArrayList<>();
		Bundle bundle = new Bundle();
		bundle.putSerializable("product",product);
		if(isSize) {
			Fragment imgList = new ProductPictureListFragment();
			imgList.setArguments(bundle);

			Fragment sizeFragment = new ProductSizeFragment();
			sizeFragment.setArguments(bundle);

			Fragment evaluationFragment = new ProductEvaluationFragment();
			evaluationFragment.setArguments(bundle);

			pagers.add(imgList);
			pagers.add(sizeFragment);
			pagers.add(evaluationFragment);
		} else {
			Fragment imgList = new ProductPictureListFragment();
			imgList.setArguments(bundle);

			Fragment evaluationFragment = new ProductEvaluationFragment();
			evaluationFragment.setArguments(bundle);

			pagers.add(imgList);
			pagers.add(evaluationFragment);
		}

		// Each call adds another listener, and earlier ones stay attached.
		this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * This method will be invoked when a new page becomes selected. Animation
			 * is not necessarily complete.
			 *
			 * @param position Position index of the new selected page.
			 */
			@Override
			public void onPageSelected(int position) {
				// A position past the titles array, such as one reached before initData has set
				// it, falls back to the first detail title or to an empty title.
				if(titleNames!=null&&titleNames.length>position) {
					clickView(position,titleNames[position]);
				} else {
					if(position==0){
						clickView(position,"商品详情");
					} else {
						clickView(position,"");
					}
				}
			}

			/**
			 * Called when the scroll state changes. Useful for discovering when the user
			 * begins dragging, when the pager is automatically settling to the current page,
			 * or when it is fully stopped/idle.
			 *
			 * @param state The new scroll state.
			 * @see ViewPager#SCROLL_STATE_IDLE
			 * @see ViewPager#SCROLL_STATE_DRAGGING
			 * @see ViewPager#SCROLL_STATE_SETTLING
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			/**
			 * This method will be invoked when the current page is scrolled, either as part
			 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
			 *
			 * @param position             Position index of the first page currently being displayed.
			 *                             Page position+1 will be visible if positionOffset is nonzero.
			 * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
			 * @param positionOffsetPixels Value in pixels indicating the offset from position.
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
	}

	private void initTextView(boolean isSize) {
		if(isSize){
			this.utv_detail.setText("商品详情");
			this.utv_evaluation.setText("商品评价");
			layout1.setSelected(true);
			layout2.setSelected(false);
			layout3.setSelected(false);

			this.layout1.setOnClickListener(new MyOnClickListener(0,"商品详情"));
			this.layout2.setOnClickListener(new MyOnClickListener(1,"产品参数"));// 产品参数
			this.layout3.setOnClickListener(new MyOnClickListener(2,"商品评价"));// 产品评价
		} else {
			layout2.setVisibility(View.GONE);
			this.utv_detail.setText("课程详情");
			this.utv_evaluation.setText("课程评价");
			layout1.setSelected(true);
			layout3.setSelected(false);
			this.layout1.setOnClickListener(new MyOnClickListener(0,"课程详情"));
			// With layout2 hidden, layout3 stands for page index 1. The "free" branch of clickView
			// maps index 1 back to layout3, so both places must change together.
			this.layout3.setOnClickListener(new MyOnClickListener(1,"课程评价"));// 课程评价
		}
	}

	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		private String title;

		public MyOnClickListener(int i,String title) {
			index = i;
			this.title = title;
		}

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {

			// When index differs from the current page, setCurrentItem also fires onPageSelected,
			// which calls clickView, so clickView is called here only for the current page.
			boolean samePage = ProductDetailBottomFragment.this.viewPager.getCurrentItem()==index;
			ProductDetailBottomFragment.this.viewPager.setCurrentItem(index);
			if(samePage){
				clickView(index,title);
			}
		}

	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Constructor for the {@link FragmentStatePagerAdapter}
		 *
		 * @param fm {@link FragmentManager} for interacting with {@link Fragment} objects inside of this adapter.
		 */
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Return the Fragment associated with a specified position.
		 *
		 * @param position
		 */
		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances. FragmentStatePagerAdapter asks for an item only when
			// it holds no live fragment for that position.
			return pagers.get(position);
		}

		/**
		 * Return the number of views available.
		 */
		@Override
		public int getCount() {
			return pagers.size();
		}
	}

	/**
	 * 设置当前被选中的参数
	 * @param index
     * @param title
     */
	public void clickView(int index, String title) {
		if("free".equals(storetype)) {
			switch (index) {
				case 0:
					layout1.setSelected(true);
					layout2.setSelected(false);
					layout3.setSelected(false);
					onClickTabEvent(title);
					break;
				case 1:
					layout1.setSelected(false);
					layout2.setSelected(false);
					layout3.setSelected(true);
					onClickTabEvent(title);
					break;
				default:break;
			}
		} else {
			switch (index) {
				case 0:
					layout1.setSelected(true);
					layout2.setSelected(false);
					layout3.setSelected(false);
					onClickTabEvent(title);
					break;
				case 1:
					layout1.setSelected(false);
					layout2.setSelected(true);
					layout3.setSelected(false);
					onClickTabEvent(title);
					break;
				case 2:
					layout1.setSelected(false);
					layout2.setSelected(false);
					layout3.setSelected(true);
					onClickTabEvent(title);
					break;
				default:break;
			}
		}
	}
	private void onClickTabEvent(String title){
		HashMap<String, String> map = new HashMap<>();
		map.put("type",title);
		// The tab title is sent as the "type" attribute of the event.
		MobclickAgent.onEvent(getActivity(),"V2_Page_Product_Prameter",map);
	}

	/**
	 * 注销注册的事件总线
	 */
	@Override
	public void onDestroy() {
		// Also runs when the refresh handler has already unregistered this fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
