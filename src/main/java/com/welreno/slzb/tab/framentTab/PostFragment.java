/*
 * Hosts a header with four tab labels and a content area in which one of four child fragments is
 * visible at a time, plus a closable top banner whose image and link come from shared preferences.
 * The starting tab comes from the "tag" argument, and later switches come from label clicks or
 * from EventBus events. Each show method hides the other three children and either adds its own
 * fragment under a fixed tag on first use or shows the existing one. Those tags let onViewCreated
 * recover the references after recreation. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.welreno.slzb.tab.framentTab;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.UnderlineTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class PostFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onAttach; the banner listeners check it for null before reporting events.
	 */
	private Activity mActivity;
	/**
	 * These child references stay null until their show method first adds them, or until
	 * onViewCreated finds them by tag; the show methods test them for null to choose between add
	 * and show.
	 */
	private FirstFragment mFristFragment;
	private ChoiceFragment mChoiceFragment;
	private ReCommentListFragment mRecommentFragment;
	private UnderlineTextView followLineTv;
	private UnderlineTextView recommentLineTv;
	private FrameLayout title_ll;
	//直播
	private UnderlineTextView liveTv;
	private LiveFragment mLiveFragment;
	/**
	 * Kept in pixels, converted from 44 dp, and also used as the thumbnail height requested for
	 * the banner image.
	 */
	private int titleBarHeight;// 标题栏高度
	private RelativeLayout banner_rl;
	private ImageView bannerImg;
	private UnderlineTextView choiceTv;
	/**
	 * Picks the initial tab: "recomment", "live" and "first" select their own tabs, and any other
	 * value, null included, selects the choice tab.
	 */
	private String mTag;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册 EventBus 事件接收器
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.post_fragment, container, false);
		Bundle extras = getArguments();
		// With no arguments, or no "tag" key, the first tab is used.
		mTag = "first";
		if (extras != null && extras.containsKey("tag")) {
			mTag = extras.getString("tag");
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After recreation the child FragmentManager has already restored the children, so they
		// are fetched by the tags used in the show methods; otherwise the next show call would
		// find a null field and add a second copy.
		if (savedInstanceState != null) {
			FragmentManager fm = getChildFragmentManager();
			mFristFragment = (FirstFragment) fm.findFragmentByTag("post_first");
			mRecommentFragment = (ReCommentListFragment) fm.findFragmentByTag("post_recomment");
			mLiveFragment = (LiveFragment) fm.findFragmentByTag("post_live");
			mChoiceFragment = (ChoiceFragment) fm.findFragmentByTag("post_choice");
		}
		initView(view);
	}
	
	/**
	 * EventBus calls this on the main thread. "loadBannerUrl" only refreshes the banner from
	 * preferences; tag "class" with sub-tag "recomment" or "guanzhu" switches to the recommend or
	 * first tab; other combinations are ignored.
	 */
	public void onEventMainThread(Event.HometClassBtnClickEvent event) {
		if ("loadBannerUrl".equals(event.getTag())) {
			loadTopBannerView();
		} else if ("class".equals(event.getTag()) && "recomment".equals(event.getSecTag())) {
			followLineTv.setSelected(false);
			recommentLineTv.setSelected(true);
			liveTv.setSelected(false);
			choiceTv.setSelected(false);
			followLineTv.setTextColor(getResources().getColor(R.color.white));
			recommentLineTv.setTextColor(getResources().getColor(R.color.golden));
			liveTv.setTextColor(getResources().getColor(R.color.white));
			choiceTv.setTextColor(getResources().getColor(R.color.white));
			showRecommentFragment();
		} else if("class".equals(event.getTag()) && "guanzhu".equals(event.getSecTag())){
			recommentLineTv.setSelected(false);
			liveTv.setSelected(false);
			choiceTv.setSelected(false);
			followLineTv.setTextColor(getResources().getColor(R.color.golden));
			recommentLineTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			liveTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			choiceTv.setTextColor(getResources().getColor(R.color.white));
			showFirstFragment();
		}
	}

	private void initView(View view) {
		title_ll = (FrameLayout) view.findViewById(R.id.hread_layout_ll);
		recommentLineTv = (UnderlineTextView) view.findViewById(R.id.recommend_linetv);
		followLineTv = (UnderlineTextView) view.findViewById(R.id.follow_linetv);
		liveTv = (UnderlineTextView) view.findViewById(R.id.live_tv);
		choiceTv = (UnderlineTextView) view.findViewById(R.id.choice_tv);
		View searchLl = view.findViewById(R.id.search_ll);
		searchLl.setOnClickListener(this);
		banner_rl = (RelativeLayout) view.findViewById(R.id.banner_rl);
		bannerImg = (ImageView) view.findViewById(R.id.banner_img);

		// Must be set before loadTopBannerView below, which writes this value into the image URL.
		titleBarHeight = DisplayUtil.dip2px(getActivity().getResources(), 44);

		followLineTv.setOnClickListener(this);
		recommentLineTv.setOnClickListener(this);
		liveTv.setOnClickListener(this);
		choiceTv.setOnClickListener(this);
		// Each branch sets which label is selected and golden, then shows the matching child; the
		// last branch covers every tag except the three named ones.
		if ("recomment".equals(mTag)) {
			followLineTv.setSelected(false);
			recommentLineTv.setSelected(true);
			liveTv.setSelected(false);
			choiceTv.setSelected(false);
			followLineTv.setTextColor(getResources().getColor(R.color.white));
			recommentLineTv.setTextColor(getResources().getColor(R.color.golden));
			liveTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			choiceTv.setTextColor(getResources().getColor(R.color.white));
			showRecommentFragment();
		} else if ("live".equals(mTag)) {
			followLineTv.setSelected(false);
			recommentLineTv.setSelected(false);
			liveTv.setSelected(true);
			choiceTv.setSelected(false);
			followLineTv.setTextColor(getResources().getColor(R.color.white));
			recommentLineTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			liveTv.setTextColor(getResources().getColor(R.color.golden));
			choiceTv.setTextColor(getResources().getColor(R.color.white));
			showLiveFragment();
		} else if ("first".equals(mTag) ){
			recommentLineTv.setSelected(false);
			liveTv.setSelected(false);
			choiceTv.setSelected(false);
			followLineTv.setTextColor(getResources().getColor(R.color.golden));
			recommentLineTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			liveTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			choiceTv.setTextColor(getResources().getColor(R.color.white));
			showFirstFragment();
		}else{
			followLineTv.setSelected(false);
			recommentLineTv.setSelected(false);
			liveTv.setSelected(false);
			followLineTv.setTextColor(getResources().getColor(R.color.white));
			recommentLineTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			liveTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			choiceTv.setTextColor(getResources().getColor(R.color.golden));
			showChoiceFragment();
		}
		
		// Shows the banner only if an image path is stored.
		loadTopBannerView();
		// Closing reports the event with a placeholder url or title when either is missing, then
		// clears the stored image and url so later loadTopBannerView calls skip it; the stored
		// title is kept.
		view.findViewById(R.id.banner_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = share.getString("bannerurl", "");
				String title = share.getString("bannerTitle", "");
				if(TextUtils.isEmpty(url)){
					url="无链接";
				}
				if(TextUtils.isEmpty(title)){
					title="横幅页面";
				}
				if(mActivity != null){
					UmengUtils.onBannerEvent(mActivity.getApplicationContext(), "取消", title, url);
				}
				saveSharedPerferences("bannerimg", "");
				saveSharedPerferences("bannerurl", "");
				banner_rl.setVisibility(View.GONE);
			}
		});
		
		// A tap does nothing while no url is stored; otherwise it reports the tap and opens the
		// url with its stored title.
		bannerImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = share.getString("bannerurl", "");
				if (!TextUtils.isEmpty(url)) {
					String title = share.getString("bannerTitle", "");
					if(mActivity != null){
						UmengUtils.onBannerEvent(mActivity.getApplicationContext(), "查看", title, url);
					}
					openHtmlView(url, title);
				}
			}
		});
	}
	/**
	 * 上横幅加载
	 */
	private void loadTopBannerView(){
		// With no stored image path nothing is changed, so the banner keeps its current
		// visibility.
		String imgUrl = share.getString("bannerimg", "");
		if (!TextUtils.isEmpty(imgUrl)) {
			banner_rl.setVisibility(View.VISIBLE);
			ImageLoader loader = ImageLoader.getInstance();
			StringBuilder sb = new StringBuilder();
			// The URL is the image address, the stored path and a thumbnail size; for example, a
			// screen width of 1080 and a titleBarHeight of 132 give a URL ending in
			// ?imageMogr2/thumbnail/1080x132.
			sb.append(myapp.getImageAddress());
			sb.append(imgUrl);
			sb.append("?imageMogr2/thumbnail/");
			sb.append(myapp.getScreenWidth());
			sb.append("x");
			sb.append(titleBarHeight);
			loader.displayImage(sb.toString(), bannerImg);
		}
	}
	/**
	 * Hiding the other three and adding or showing this one happen in one transaction; null
	 * siblings are skipped because they were never added. commitAllowingStateLoss lets the switch
	 * run after state is saved, but such a switch may not survive a restore.
	 */
	private void showRecommentFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mFristFragment);
		fragmentList.add(mLiveFragment);
		fragmentList.add(mChoiceFragment);
		for (Fragment fragment : fragmentList) {
			if (fragment != null) {
				ft.hide(fragment);
			}
		}
		// 如果显示fragment不存在
		if (mRecommentFragment == null) {
			mRecommentFragment = new ReCommentListFragment();
			// This tag is the one onViewCreated looks up after recreation, so the two must match.
			ft.add(R.id.content_layout, mRecommentFragment, "post_recomment");
		} else {
			ft.show(mRecommentFragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Same pattern as showRecommentFragment, for the live child under tag "post_live".
	 */
	private void showLiveFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mFristFragment);
		fragmentList.add(mRecommentFragment);
		fragmentList.add(mChoiceFragment);
		for (Fragment fragment : fragmentList) {
			if (fragment != null) {
				ft.hide(fragment);
			}
		}
		// 如果显示fragment不存在
		if (mLiveFragment == null) {
			mLiveFragment = new LiveFragment();
			ft.add(R.id.content_layout, mLiveFragment, "post_live");
		} else {
			ft.show(mLiveFragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Same pattern as showRecommentFragment, for the first child under tag "post_first".
	 */
	private void showFirstFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mRecommentFragment);
		fragmentList.add(mLiveFragment);
		fragmentList.add(mChoiceFragment);
		for (Fragment fragment : fragmentList) {
			if (fragment != null) {
				ft.hide(fragment);
			}
		}
		// 如果显示fragment不存在
		if (mFristFragment == null) {
			mFristFragment = new FirstFragment();
			ft.add(R.id.content_layout, mFristFragment, "post_first");
		} else {
			ft.show(mFristFragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Same pattern as showRecommentFragment, for the choice child under tag "post_choice".
	 */
	private void showChoiceFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mRecommentFragment);
		fragmentList.add(mLiveFragment);
		fragmentList.add(mFristFragment);
		for (Fragment fragment : fragmentList) {
			if (fragment != null) {
				ft.hide(fragment);
			}
		}
		// 如果显示fragment不存在
		if (mChoiceFragment == null) {
			mChoiceFragment = new ChoiceFragment();
			ft.add(R.id.content_layout, mChoiceFragment, "post_choice");
		} else {
			ft.show(mChoiceFragment);
		}
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 保存Sharedpreferences
	 * 
	 */
	public void saveSharedPerferences(String key, String str_value) {
		// commit writes synchronously, so the cleared banner values are stored before the banner
		// is hidden.
		SharedPreferences.Editor MyEditor = share.edit();
		MyEditor.putString(key, str_value);
		MyEditor.commit();
	}
	public void openHtmlView(String url, String name){
		// Passes the title and url as the "name" and "url" extras, along with a fixed "tag" extra.
		Intent intent = new Intent(getActivity(), HtmlWebViewActivity.class);
		intent.putExtra("name", name);//标题
		intent.putExtra("url", url);//链接
		intent.putExtra("tag", "share");
		startActivity(intent);
	}
	
	@Override
	public String getFragmentName() {
		return "PostFragment";
	}

	/**
	 * Slides the header up by its own height over 100 ms and marks it GONE; the visibility check
	 * makes repeated calls do nothing, and a null header, before the view is created, is skipped.
	 */
	public void hideToolbar() {
		if (title_ll != null && title_ll.getVisibility() != View.GONE) {
			ObjectAnimator oa = ObjectAnimator.ofFloat(title_ll, "translationY",
					new float[] { title_ll.getTranslationY(), -title_ll.getHeight() });
			oa.setDuration(100);
			oa.start();
			oa.setInterpolator(new DecelerateInterpolator(2));
			title_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Reverse of hideToolbar: it animates translationY back to 0 and marks the header VISIBLE,
	 * only when it is not already visible.
	 */
	public void showToolbar() {
		if (title_ll != null && title_ll.getVisibility() != View.VISIBLE) {
			ObjectAnimator oa = ObjectAnimator.ofFloat(title_ll, "translationY",
					new float[] { title_ll.getTranslationY(), 0 });
			oa.setDuration(100);
			oa.start();
			oa.setInterpolator(new DecelerateInterpolator(2));
			title_ll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.follow_linetv:
			recommentLineTv.setSelected(false);
			liveTv.setSelected(false);
			choiceTv.setSelected(false);
			recommentLineTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			liveTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			choiceTv.setTextColor(getResources().getColor(R.color.white));
			choiceTv.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner_left_red));
			followLineTv.setTextColor(getResources().getColor(R.color.golden));
			followLineTv.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner_right_white));
			showFirstFragment();
			break;
		case R.id.recommend_linetv:
			followLineTv.setSelected(false);
			recommentLineTv.setSelected(true);
			liveTv.setSelected(false);
			choiceTv.setSelected(false);
			followLineTv.setTextColor(getResources().getColor(R.color.white));
			recommentLineTv.setTextColor(getResources().getColor(R.color.golden));
			liveTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			choiceTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			choiceTv.setBackground(null);
			followLineTv.setBackground(null);
			showRecommentFragment();
			break;
		case R.id.live_tv:
			followLineTv.setSelected(false);
			recommentLineTv.setSelected(false);
			liveTv.setSelected(true);
			choiceTv.setSelected(false);
			followLineTv.setTextColor(getResources().getColor(R.color.white));
			recommentLineTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			liveTv.setTextColor(getResources().getColor(R.color.golden));
			choiceTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			choiceTv.setBackground(null);
			followLineTv.setBackground(null);
			showLiveFragment();
			break;
		case R.id.choice_tv:
			followLineTv.setSelected(false);
			recommentLineTv.setSelected(false);
			liveTv.setSelected(false);
			recommentLineTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			liveTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
			choiceTv.setTextColor(getResources().getColor(R.color.golden));
			choiceTv.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner_left_white));
			followLineTv.setTextColor(getResources().getColor(R.color.white));
			followLineTv.setBackground(getResources().getDrawable(R.drawable.btn_bg_corner_right_red));
			showChoiceFragment();
			break;
		case R.id.search_ll:
			intent = new Intent(getActivity(), SearchMainActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time this fragment is shown again, the header is brought back, even if hideToolbar
		// had hidden it.
		if (!hidden) {
			showToolbar();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销 EventBus 事件接收器
		EventBus.getDefault().unregister(this);
	}
}
