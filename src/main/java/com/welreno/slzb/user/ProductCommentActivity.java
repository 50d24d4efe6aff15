/*
 * Lets the user rate and comment on one purchased goods item passed in the "goods" extra, then
 * submits the review to the server. onCreate registers on EventBus and reads goodsInfos. initView
 * uses it for the image, name, spec and price, and commitComment uses it for the request's ids. A
 * successful submit posts an OrderListEvent tagged "refreshStoreComment" and finishes. Leaving
 * goes through the Exit screen with tag "finishProComment"; this screen finishes when a
 * MyCloseClickEvent with that tag arrives.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GoodsInfos;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCommentActivity extends SurveyFinalActivity {
	
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.prodout_img)
	ImageView prodout_img;
	
	@ViewInject(id = R.id.product_name)
	TextView product_name;
	
	@ViewInject(id = R.id.color_size_txt)
	TextView color_size_txt;
	
	@ViewInject(id = R.id.price_txt)
	TextView price_txt;
	
	@ViewInject(id = R.id.quality_bar)
    RatingBar quality_bar;
	
	@ViewInject(id = R.id.beizhu_txt)
	EditText beizhu_txt;
	
	@ViewInject(id = R.id.submit_comment)
	Button submit_comment;
	
	/**
	 * Stays null without the "goods" extra. initView and commitComment dereference it unchecked,
	 * so the extra is required.
	 */
	private GoodsInfos goodsInfos = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_comment_view);
		Intent intent = getIntent();
		// Registered in onCreate and released in onDestroy, so close events still arrive while the
		// Exit screen covers this one.
		EventBus.getDefault().register(this);
		head_title_txt.setText("评价商品");
		
		if(intent.hasExtra("goods")){
			goodsInfos = (GoodsInfos) intent.getSerializableExtra("goods");
		}
		
		initView();
	}
	
	private void initView() {
		// Two decimals with at least one integer digit, e.g. 25 becomes "25.00" and 0.5 becomes
		// "0.50".
		DecimalFormat df = new DecimalFormat("##0.00");
		quality_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				quality_bar.setRating(rating);
			}
		});
		
		// Samples show a free-trial label instead of a price. For other goods, a missing price or
		// quantity leaves the layout's price text.
		if("sample".equals(goodsInfos.getObj_type())){
			price_txt.setText("免费试用");
		}else{
			if(goodsInfos.getPrice()!=null&&goodsInfos.getQuantity()!=null){
				// The total is quantity times unit price. Example: quantity "2" and price "12.5"
				// give "￥25.00".
				price_txt.setText("￥"+ df.format(Integer.valueOf(goodsInfos.getQuantity()) * Float.valueOf(goodsInfos.getPrice())));
			}
		}
		String img_url = myapp.getImageAddress()+goodsInfos.getPimg();
		ImageLoader.getInstance().displayImage(img_url, prodout_img, options);
		product_name.setText(goodsInfos.getName());
		color_size_txt.setText(goodsInfos.getSpec());
	}

	public void commitComment(View v) {
		try {
			// A rating below 1 (including an untouched bar at 0) blocks submission; the comment
			// text may be empty.
			if (quality_bar.getRating() < 1) {
				makeText("您还未评分~");
				return;
			}
			String apiUrl = myapp.getIpaddress3() + "/customize/control/addDiscuss";
			
			RequestParams params = new RequestParams();
			
			params.put("sessionId", myapp.getSessionId());
			params.put("pkid", goodsInfos.getPid());
			params.put("content",beizhu_txt.getText().toString());
			params.put("userid",myapp.getPfprofileId());
			params.put("pfid","");
			params.put("type","pro");//评价商品时type为pro
			params.put("hid", goodsInfos.getHid());
			params.put("score", quality_bar.getRating());
			params.put("orderid", goodsInfos.getOrderpkid());
			params.put("storeid",goodsInfos.getStoreid());
			
			WxhAsyncHttpClient.post(apiUrl, params,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							requestOnFailure();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String respose) {
							hideProgressDialog();
							try {
								JSONObject obj = new JSONObject(respose);
								String top_flag = obj.getString("msg");
								// Success depends only on "msg" being "success". A reply without
								// "msg" throws and shows the same failure text.
								if (top_flag.equals("success")) {
									makeText("谢谢您的反馈,我们将继续为你服务");
								    // Posted before finish so subscribers listening for
								    // "refreshStoreComment" can reload their comment state.
								    Event.OrderListEvent event = new Event.OrderListEvent();
								    event.setTag("refreshStoreComment");
		                            EventBus.getDefault().post(event);
									finish();
								} else {
									makeText("评价失败，请检查~");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								makeText("评价失败，请检查~");
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onEventMainThread(Event.MyCloseClickEvent event) {
		// Only "finishProComment" closes this screen; other MyCloseClickEvent tags are ignored.
		if(event.getTag().equals("finishProComment")){
			this.finish(); 
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void openbreak(View v) {
		Intent intent = new Intent(this, Exit.class);
		intent.putExtra("tag", "finishProComment");
        startActivity(intent);
	}
	
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	       // A first back press opens the Exit screen instead of closing; every key returns false.
	       if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    	   Intent intent = new Intent(this, Exit.class);
	    	   intent.putExtra("tag", "finishProComment");
	           startActivity(intent);  
	           return false;
	       } 
	       
	       return false;
	   }
	
	 @Override
	 public String getActivityName() {
		 return "ProductCommentActivity";
	 }
}
