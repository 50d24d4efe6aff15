/*
 * Renders cash-back records as rows grouped under sticky headers keyed by each record's month tag.
 * The constructor fixes a unit and currency symbol from the source and type strings. getView then
 * formats each row's date, avatar, amount, status and rebate markers, and getHeaderView shows the
 * total for the period named by the time tag. A tap on a row's immediate-rebate button posts an
 * OrderListEvent on the default EventBus; the adapter itself does not act on it.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CashBackObj;
import com.welreno.slzb.util.TimeUtils;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class CashBackListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private LayoutInflater mInflater;
	private List<CashBackObj> mData;
	private WxhStorage myapp;
	/**
	 * This is the period for header totals: "week" or "year", and any other value groups by month.
	 */
	private String mTimeTag;
	private String mSource;  // 源
	private String mUnit;   //单位

	private String mSourceTag;
	private String dollarStr;   //货币符号

	public CashBackListAdapter(Context context, List<CashBackObj> list, String monthtag, String source, String type){
		mInflater = LayoutInflater.from(context);
		mData = list;
		myapp = WxhStorage.getInstance();
		this.mTimeTag = monthtag;
		this.mSource = source;
		this.mSourceTag = type;
		// Unit and symbol are picked once. A teamqty source shows the unit 单 unless the type is
		// own or member. rebate and teambonus show SKX币 with no currency sign. Everything else,
		// such as teamqty with type own, shows 元 with ￥.
		if("teamqty".equals(mSource) && !"own".equals(mSourceTag) && !"member".equals(mSourceTag)){
			mUnit = "单";
			dollarStr = "￥";
		}else if("rebate".equals(mSource)  || "teambonus".equals(mSource)){   //返利
			mUnit = "SKX币";
			dollarStr = "";
		} else {
			mUnit = "元";
			dollarStr = "￥";
		}

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CashBackObj getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cashback_list_item_view,parent, false);
			holder.headerIv = (SimpleDraweeView) convertView.findViewById(R.id.hread_iv);
			holder.leftLL = (LinearLayout) convertView.findViewById(R.id.left_ll);
			holder.weekTv = (TextView) convertView.findViewById(R.id.week_tv);
			holder.unitTv = (TextView) convertView.findViewById(R.id.unit_tv);
			holder.dayTv = (TextView) convertView.findViewById(R.id.day_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
			holder.soonBackTv = (TextView) convertView.findViewById(R.id.soonback_tv);
			holder.finishSoonback = (TextView) convertView.findViewById(R.id.finish_soonback_tv);
			// Hiding the date column only at inflate time is enough, because mUnit never changes
			// after construction.
			if("单".equals(mUnit))
				holder.leftLL.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		CashBackObj mObj = getItem(position);
		// Today's and yesterday's records read 今天 or 昨天 plus the time; older records show the
		// weekday and the month-day.
		if (!"单".equals(mUnit)) {
			String createtime = mObj.getCreatetime() ;
			if(!TextUtils.isEmpty(createtime)) {
				if(TimeUtils.IsToday(createtime)){   //当天
					holder.weekTv.setText("今天");
					holder.dayTv.setText(TimeUtils.getTimeAndSecond(createtime));
				}else if(TimeUtils.IsYesterday(createtime)){  //昨天
					holder.weekTv.setText("昨天");
					holder.dayTv.setText(TimeUtils.getTimeAndSecond(createtime));
				} else {
					holder.weekTv.setText(TimeUtils.getWeek(createtime));
					holder.dayTv.setText(TimeUtils.getMonthAndDay(createtime));
				}
			} else {
				holder.weekTv.setText("");
				holder.dayTv.setText("");
			}
		}
		// The avatar is requested as a thumbnail 100 wide, with the height part left empty.
		loadImage(myapp.getImageAddress() + mObj.getHeadimg()+ "?imageMogr2/thumbnail/" + 100 + "x", holder.headerIv);

		if(!TextUtils.isEmpty(mObj.getRemark())){
			holder.contentTv.setText(mObj.getRemark());
		} else {
			holder.contentTv.setText("");
		}

		String status = mObj.getStatus();
		// Recycled rows may carry state from an earlier record. So the rebate button is hidden and
		// the strike-through flag cleared before the status sets them again.
		holder.soonBackTv.setVisibility(View.GONE);
		holder.titleTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		if("cancel".equals(status)){
			holder.titleTv.setText("+" + mObj.getMoney());
			holder.titleTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.statusTv.setText("(已取消)");
		}else if("nogain".equals(status)){
			holder.titleTv.setText("+" + mObj.getMoney());
			holder.statusTv.setText("(未到账)");
			// The immediate-rebate button appears only for nogain records from 个人下单 whose
			// rebatebtn is yes.
			if("个人下单".equals(mObj.getOrdersource()) && "yes".equals(mObj.getRebatebtn()))
				holder.soonBackTv.setVisibility(View.VISIBLE);
		}else if("pendconfirm".equals(status)){
			holder.titleTv.setText("+" + mObj.getMoney());
			holder.statusTv.setText("(待确认)");
		}else{
			holder.titleTv.setText("+" + mObj.getMoney());
			holder.statusTv.setText("");
		}

		holder.unitTv.setText(mUnit);
		// Expected team bonuses replace the status text with their own label and turn the amount
		// and unit teal. Every other row resets both colours to dark grey, so a recycled row loses
		// the highlight.
		if(!TextUtils.isEmpty(mSource) && mSource.startsWith("teambonus")
				&& "expectedbonus".equals(mObj.getBounsstatus())){
			holder.statusTv.setText("(" + mObj.getBounsstatusvalue() + ")");
			holder.titleTv.setTextColor(Color.parseColor("#44bcbc"));
			holder.unitTv.setTextColor(Color.parseColor("#44bcbc"));
		}else{
			holder.unitTv.setTextColor(Color.parseColor("#2D2D2D"));
			holder.titleTv.setTextColor(Color.parseColor("#2D2D2D"));
		}

		if("yes".equals(mObj.getIsrebate())){
			holder.finishSoonback.setVisibility(View.VISIBLE);
		} else {
			holder.finishSoonback.setVisibility(View.GONE);
		}

		// The position is stored in the tag and the listener replaced on each bind, so a click
		// reads the record this view shows now. The event carries that record's order id and
		// rebate message under the tag soonBack.
		holder.soonBackTv.setTag(position);
		holder.soonBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer)v.getTag();
				CashBackObj mObj = getItem(pos);
				Event.OrderListEvent mEvent = new Event.OrderListEvent();
				mEvent.setTag("soonBack");
				mEvent.setOrderid(mObj.getOrderid());
				mEvent.setRebateMsg(mObj.getRebatemsg());
				EventBus.getDefault().post(mEvent);
			}
		});
		return convertView;
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if(convertView == null){
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.cashback_list_header_view,parent, false);
			holder.monthTv = (TextView) convertView.findViewById(R.id.month_money_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		}else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		CashBackObj mObj = getItem(position);
		if(!TextUtils.isEmpty(mObj.getOrdertotal())){
			holder.numTv.setText(mObj.getOrdertotal() + "张订单");
		}
		String stime = mObj.getStime();
		// Rebate and sales records are grouped by their creation time; other sources use stime.
		if("rebate".equals(mSource) || "sales".equals(mSource)) { //返利和销售额
			stime = mObj.getCreatetime();
		}
		if(!TextUtils.isEmpty(stime)) {
			if("week".equals(mTimeTag)) {
				if(TimeUtils.IsCurrentWeek(stime)){   //判断是否属于这周
					holder.monthTv.setText("本周:" + dollarStr + mObj.getMoneytotal());
				}else if(TimeUtils.IsCurrentYear(stime)) {  //属于这一年
					// Weeks earlier in the current year drop the current year and its slash from
					// the week label.
					holder.monthTv.setText(mObj.getWeektime().replace(Calendar.getInstance().get(Calendar.YEAR) + "/","") + ":" + dollarStr + mObj.getMoneytotal());
				} else {
					holder.monthTv.setText(mObj.getWeektime()+ ":" + dollarStr + mObj.getMoneytotal());
				}
			}else if("year".equals(mTimeTag)) {
				if(TimeUtils.IsCurrentYear(stime)) {
					holder.monthTv.setText("本年:" + dollarStr + mObj.getMoneytotal());
				}else {
					holder.monthTv.setText(TimeUtils.getYear(stime ) + ":" + dollarStr + mObj.getMoneytotal());
				}
			}else{
				// Monthly labels read 本月 for the current month, the month only within this year,
				// and the year and month otherwise.
				if(TimeUtils.IsCurrentMonth(stime)){   //判断是否属于当月
					holder.monthTv.setText("本月:" + dollarStr + mObj.getMoneytotal());
				}else if(TimeUtils.IsCurrentYear(stime)){
					holder.monthTv.setText(TimeUtils.getMonth(stime ) + ":" + dollarStr + mObj.getMoneytotal());
				}else {
					holder.monthTv.setText(TimeUtils.getYearAndMonth(stime) + ":" + dollarStr + mObj.getMoneytotal());
				}
			}
		} else {
			holder.monthTv.setText("");
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows whose month tag does not parse as a number, including a null tag, get header id 0
		// and fall under that header.
		long monthtag = 0;
		try {
			monthtag = Long.parseLong(mData.get(position).getMonthtag());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return monthtag;
	}

	static class ViewHolder {
		SimpleDraweeView headerIv;

		LinearLayout leftLL;
		TextView weekTv;
		TextView dayTv;

		TextView unitTv;   //单位

		TextView contentTv;
		TextView titleTv;
		TextView statusTv;
		TextView soonBackTv;  //立即返利

		TextView finishSoonback;  //立即返利已返利
	}

	static class HeaderViewHolder {
		TextView monthTv;
		TextView numTv;
	}

	/**
	 * setOldController passes the view's current controller to the builder, so Fresco can reuse it
	 * rather than build a new one for every recycled row.
	 */
	private void loadImage(String url,SimpleDraweeView iv){
		Uri uri = Uri.parse(url);
		DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(iv.getController()).setUri(uri).build();
		iv.setController(controller);
	}

}
