/*
 * Runs a four-slide onboarding pager. initView builds one full-screen ImageView per drawable and a
 * matching row of indicator dots, and MyPagerAdapter hands those same views to the ViewPager. The
 * page listener moves the highlighted dot to the selected slide, and it leaves when the user
 * overscrolls past the last slide, detected through the pager's right edge effect read by
 * reflection. Tapping the last image, onSkip and that overscroll all go through openMainActivity,
 * which stores the "isone" flag, starts the tab activity and finishes this one.
 */
package com.welreno.slzb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreno.slzb.tab.MainFragmentTabActivity;
import com.welreno.slzb.util.SurveyFinalActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends SurveyFinalActivity{

	private List<ImageView> imageList=new ArrayList<ImageView>();;
	private List<ImageView> pointList=new ArrayList<ImageView>();;
	private LinearLayout pointlayout;

	/**
	 * Number of slides; it must not exceed the four entries in resId, which both loops and the
	 * last-slide click handler index.
	 */
	private int page = 4;
	private ViewPager viewPager;
	private EdgeEffectCompat rightEdge;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_feature);

		initView();
	}

	private void initView(){
		
		viewPager=(ViewPager)findViewById(R.id.slide_page);	
		pointlayout=(LinearLayout)findViewById(R.id.indicateId);

		int resId[] = {
				R.mipmap.img_loadingpage_one,
				R.mipmap.img_loadingpage_two,
				R.mipmap.img_loadingpage_three,
				R.mipmap.img_loadingpage_four
		};

		for (int i = 0; i<page; i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			FrameLayout.LayoutParams parms =
					new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(parms);
			imageView.setImageResource(resId[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageList.add(imageView);
		}

		for(int i=0;i<page;i++){
			ImageView imv=new ImageView(getApplicationContext());
			// Dot 0 starts highlighted to match the pager's first page.
			if(i==0){
				imv.setBackgroundResource(R.mipmap.im_onboarding_dot_like);
			}else{
				imv.setBackgroundResource(R.mipmap.im_onboarding_dot_default);
			}

			LinearLayout.LayoutParams lay=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, giving 20 px between neighbouring dots.
			lay.leftMargin=10;
			lay.rightMargin=10;
			pointList.add(imv);
			pointlayout.addView(imv, lay);
		}

		try {
			// getDeclaredField searches only the runtime class, not its superclasses. Any lookup
			// or cast failure is caught and leaves rightEdge null, which turns off the overscroll
			// exit.
			Field leftEdge = viewPager.getClass().getDeclaredField("mLeftEdge");
			Field rightEdge = viewPager.getClass().getDeclaredField("mRightEdge");
			if (leftEdge != null && rightEdge != null) {
				leftEdge.setAccessible(true);
				rightEdge.setAccessible(true);
				this.rightEdge = (EdgeEffectCompat) rightEdge.get(viewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewPager.setAdapter(new MyPagerAdapter());

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				for(int j=0;j<page;j++){
					if(i==j){
						pointList.get(j).setBackgroundResource(R.mipmap.im_onboarding_dot_like);
					}else{
						pointList.get(j).setBackgroundResource(R.mipmap.im_onboarding_dot_default);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				// The right edge effect is unfinished while its glow shows, which follows dragging
				// beyond the last slide; a scroll state change at that moment opens the main
				// screen.
				if (rightEdge != null
						&& !rightEdge.isFinished()) {
					openMainActivity();
				}
			}
		});
		// page-1 is the index of the last slide, the only one that reacts to taps.
		imageList.get(page-1).setClickable(true);
		imageList.get(page-1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openMainActivity();
			}
		});

	}

	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageList.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, which is why isViewFromObject compares by
			// identity.
			container.addView(imageList.get(position));
			return imageList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			container.removeView(imageList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Has the single View parameter that an android:onClick layout attribute requires.
	 */
	public void onSkip(View view){
		openMainActivity();
	}

	public void openMainActivity(){
		// Stores "isone" as the string "false" first; finish then keeps Back from returning to the
		// slides.
		saveSharedPerferences("isone", "false");
		startActivity(new Intent(this, MainFragmentTabActivity.class));
		finish();
	}

	@Override
	public String getActivityName() {
		return "WelcomeActivity";
	}
	
}
