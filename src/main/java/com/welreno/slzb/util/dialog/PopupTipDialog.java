/*
 * Shows a centered tip dialog whose image, title, text and button label are picked from fixed
 * cases by a type string; an unknown type keeps the layout's own content. Its button dismisses the
 * dialog and then calls the optional callback. For "multishareshowTip" it also lays a one-time
 * highlight guide over the button area, governed by the "pro_share" value in the "guide"
 * preferences. Both ways of closing that guide store "1" and post a MultiShareEvent tagged
 * refreshTip.
 */
package com.welreno.slzb.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.guide.HighLight;
import com.welreno.slzb.util.guide.HightLightView;
import com.welreno.slzb.util.guide.OnBottomPosCallback;
import com.welreno.slzb.util.guide.RectLightShape;

import de.greenrobot.event.EventBus;

public class PopupTipDialog extends Dialog {
	private Context mContext;
	private TextView contentTv;
	private ImageView topImg;
	private TextView title;
	private TextView btn;
	private String mType;
	private PopupTipDialogCallBack mCallBack;
	/**
	 * Read only by the cashbackdetail case, which falls back to built-in text when it is empty,
	 * and by the accout case, which shows it as given.
	 */
	private String mContent;
	/**
	 * The constructor that takes a theme and type, without content, sets this. showTipView
	 * reads it and loads it itself when another constructor was used.
	 */
	SharedPreferences guideSp;

	public interface PopupTipDialogCallBack {
		public void jumpToNext();
	}

	/**
	 * Uses the MyPayDialog style and leaves guideSp and mContent unset.
	 */
	public PopupTipDialog(Context context, String type) {
		super(context, R.style.MyPayDialog);
		this.mContext = context;
		this.mType = type;
	}

	public PopupTipDialog(Context context, int theme, String type) {
		super(context, theme);
		this.mContext = context;
		this.mType = type;
		guideSp = mContext.getSharedPreferences("guide", Context.MODE_PRIVATE);
	}

	public PopupTipDialog(Context context, int theme, String type,String content) {
		super(context, theme);
		this.mContext = context;
		this.mType = type;
		this.mContent = content;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_next_tip_view);
		// 获得窗口句柄
		WindowManager manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// 获取宽、高用户设备显示屏信息的类 
		Display display = manager.getDefaultDisplay();
		// 设置窗口位置
		getWindow().setGravity(Gravity.CENTER);
		// 获取对话框当前的参数值
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 宽度为屏幕的百分比

		params.width = (int) (display.getWidth() * 0.80);
		
		getWindow().setAttributes(params);

		btn = (TextView) findViewById(R.id.tip_btn);
		contentTv = (TextView) findViewById(R.id.tip_content);
		title = (TextView) findViewById(R.id.tip_title);
		topImg = (ImageView) findViewById(R.id.tip_top_img);
		if("coupon".equals(mType)){
			contentTv.setText("你已经完成了小Me的两个新手任务，优惠券已飞进你的账户里去啦~快去查看吧!");
			topImg.setImageResource(R.mipmap.icon_popup_coupon);
			title.setText("恭喜你!");
			btn.setText("知道啦");
		}else if("cashbackdetail".equals(mType)){
			// Null or empty content falls back to the built-in explanation.
			if(TextUtils.isEmpty(mContent)){
				contentTv.setText("订单实付额是指订单加上\n邮费减去优惠额实际\n支付的费用");
			}else{
				contentTv.setText(mContent);
			}
			topImg.setImageResource(R.mipmap.icon_cashback_details_popup_faq);
			title.setText("订单实付额");
			btn.setText("知道了");
		}else if("redpacket".equals(mType)){
			contentTv.setText("红包功能即将上线 \n敬请期待");
			topImg.setImageResource(R.mipmap.icon_medal_luckymoney);
			title.setText("全民抢红包");
			btn.setText("确定");
		}else if("accout".equals(mType)){
			contentTv.setText(mContent);
			topImg.setImageResource(R.mipmap.icon_accout_popup);
			title.setText("提现金额超出");
			btn.setText("知道了");
		}else if("addAlipay".equals(mType)){
			contentTv.setText("为了资金安全\n只能绑定当前实名认证人的账号");
			topImg.setImageResource(R.mipmap.icon_alipay_popoup);
			title.setText("需本人账号说明");
			btn.setText("知道了");
		}else if("unbund".equals(mType)){
			contentTv.setText("您的账号余额中有提现中的交易，所以暂时无法解绑。请您提现成功后再解绑。");
			topImg.setImageResource(R.mipmap.icon_popup_unbund);
			title.setText("暂时不能解绑");
			btn.setText("知道了");
		}else if("multishare".equals(mType) || "multishareshowTip".equals(mType)){
			contentTv.setText("文案已粘贴至剪贴板 \n图片已保存至本地相册");
			topImg.setImageResource(R.mipmap.icon_figureshare_figure);
			title.setText("还差一步");
			btn.setText("打开微信去分享");
			// Runs after setContentView, so R.id.root and R.id.btn_ll already exist when the guide
			// anchors to them.
			if("multishareshowTip".equals(mType)){
				showTipView();
			}
		}else if("apponboard".equals(mType) || "register".equals(mType)){
			contentTv.setText("看来你已自成一派\n快来发布你的潮流时尚\n下一个潮流客也许就是你~");
			topImg.setImageResource(R.mipmap.icon_popup_logo);
			title.setText("没有你喜欢的风格嘛?");
			if("apponboard".equals(mType)){
				btn.setText("确定");
			}else{
				btn.setText("下一步");
			}
		}
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(mCallBack != null){
					mCallBack.jumpToNext();
				}
			}
		});
	}
	
	/**
	 * 显示引导
	 */
	public void showTipView() {
		if (null == mContext) {
			return;
		}
		if (guideSp == null) {
			guideSp = mContext.getSharedPreferences("guide", Context.MODE_PRIVATE);
		}
		// A missing key defaults to "1", which counts as already shown, so the guide appears only
		// when some other code has stored a different value.
		final String isDecide = guideSp.getString("pro_share", "1");
		if("1".equals(isDecide)){//不需要显示引导
			return;
		}
		
		// Anchors on the dialog root with a transparent mask and highlights btn_ll, placing
		// guide_open_wechat_view by OnBottomPosCallback.
		final HighLight mHightLight = new HighLight(mContext).anchor(findViewById(R.id.root))
				.maskColor(Color.TRANSPARENT).addHighLight(R.id.btn_ll,
						R.layout.guide_open_wechat_view, new OnBottomPosCallback(-20),
						new RectLightShape(0, true));
		mHightLight.show();
		// If no highlight view exists, no handlers are attached and the flag is not written, so
		// the guide is tried again next time.
		if (null != mHightLight.getHightLightView()) {
			ImageView arrowView = (ImageView) mHightLight.getHightLightView().findViewById(R.id.id_iv_arrow);
			if (arrowView != null) {
				// Tapping the arrow removes only the guide and leaves the dialog open.
				arrowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHightLight.remove();
						guideSp.edit().putString("pro_share", "1").commit();
						Event.MultiShareEvent event= new Event.MultiShareEvent();
                        event.setTag("refreshTip");
                        EventBus.getDefault().post(event);
					}
				});
			}
			
			
			// Any other click on the guide works like the button: it removes the guide, dismisses
			// the dialog and calls the callback before storing the flag.
			mHightLight.getHightLightView().setClickCallback(new HightLightView.OnClickCallback (){

				@Override
				public void onClick() {
					mHightLight.remove();
					dismiss();
					if(mCallBack != null){
						mCallBack.jumpToNext();
					}
					guideSp.edit().putString("pro_share", "1").commit();
					Event.MultiShareEvent event= new Event.MultiShareEvent();
                    event.setTag("refreshTip");
                    EventBus.getDefault().post(event);
				}
			});
		}
	}
	
	/**
	 * With no callback set, both the button and the guide click only dismiss.
	 */
	public void setPopupTipDialogCallBack(PopupTipDialogCallBack callBack) {
		this.mCallBack = callBack;
	}

}
