/*
 * Shows a full-width room-count picker anchored to the bottom of the screen. The cancel button
 * just closes it. A tapped room view closes it and posts an event on the default EventBus, tagged
 * "selhouse_type" and titled with that room's label. Every close runs the overridden finish, so
 * each exit plays the same slide-out animation.
 */
package com.welreno.slzb.util.dialog;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

public class SelHouseTypeDialog extends SurveyFinalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selhouse_type_dialog_view);
		
		// Bottom gravity plus a width equal to the display width turn the activity window into a
		// screen-wide sheet at the bottom edge.
		Display d = getWindowManager().getDefaultDisplay();
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = d.getWidth();
		getWindow().setAttributes(params);
		
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Calling finish first only queues the close, so the event below is still built and posted. A
	 * view id other than the six room ids leaves the title unset, and the event is posted anyway.
	 */
	public void shareEvent(View v){
		finish();
		try{
			Event.ProductDetailedImageClickEvent event =
					new Event.ProductDetailedImageClickEvent();
			event.setTag("selhouse_type");
			switch(v.getId()){
				case R.id.room1_tv:{
					event.setTitle("一室");
					break;
				}
				case R.id.room2_tv:{
					event.setTitle("二室");
					break;
				}
				case R.id.room3_tv:{
					event.setTitle("三室");
					break;
				}
				case R.id.room4_tv:{
					event.setTitle("四室");
					break;
				}
				case R.id.room5_tv:{
					event.setTitle("五室");
					break;
				}
				case R.id.room6_tv:{
					event.setTitle("五室以上");
					break;
				}
			} 
			EventBus.getDefault().post(event); 
		}catch(Exception  e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void finish() {  
//		再这里加载弹窗消失动画
		super.finish();
		// Passing 0 as the enter animation and the slide-out resource as the exit animation makes
		// the window slide away as it closes, right after super.finish().
		overridePendingTransition(0,R.anim.push_bottom_out); 
	}

	@Override
	public String getActivityName() {
		return "SelHouseTypeDialog";
	}
}
