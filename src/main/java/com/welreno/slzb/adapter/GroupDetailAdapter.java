/*
 * Lists AddressObj entries with an alphabetical letter header on the first row of each letter
 * group, plus an optional swipe-to-reveal delete button on each row. getView uses
 * getSectionForPosition and getPositionForSection, which both treat the upper-cased first
 * character of getSortLetters as the section number. A header therefore appears once per letter
 * only when the list is sorted by that letter. Row taps and delete taps go to the
 * OnViewClickListener together with the row position.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.util.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * The empty list is replaced by the constructor's list, which is kept by reference, so the
	 * caller's later edits appear after notifyDataSetChanged.
	 */
	private List<AddressObj> mDlist = new ArrayList<AddressObj>();
	private Context mContext;
	/**
	 * Applied to a SwipeMenuLayout only when its row view is first inflated; a recycled row keeps
	 * the value it got then.
	 */
	private boolean mSwipeable;
	OnViewClickListener mListener;
	/**
	 * Both callbacks receive the tapped view and the position captured when the row was last
	 * bound.
	 */
	public interface OnViewClickListener {
		void onItemClick(View v, int position);
		void delete(View v, int position);
	}

	public GroupDetailAdapter(Context mContext, List<AddressObj> mAdList, boolean mSwipeable, OnViewClickListener mListener) {
		super();
		this.mContext = mContext;
		this.mDlist = mAdList;
		this.mSwipeable = mSwipeable;
		this.mListener = mListener;
	}

	@Override
	public int getCount() {
		return mDlist.size();
	}

	@Override
	public AddressObj getItem(int position) {
		return mDlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Scans from the top and returns the first index whose upper-cased first sort letter equals
	 * section as a char code. For example, section 66 matches the first entry starting with "b" or
	 * "B". Returns -1 if nothing matches. Each call is linear in the list size and runs once per
	 * bound row; an empty sort string throws at charAt(0).
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mDlist.get(i).getSortLetters().toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Upper-casing first puts "amy" and "Ann" in the same section, 65.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return mDlist.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	static class ViewHolder {
		TextView letterTv; // 索引
		TextView nameTv; // 姓名
		TextView phoneTv; // 手机号码
		TextView addressTv; // 地址
		LinearLayout contentLl;
		Button deleteBtn;
		SwipeMenuLayout swipeMenuLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_detail_item, null);
			holder = new ViewHolder();

			holder.letterTv = (TextView) convertView.findViewById(R.id.letter_tv); // 索引
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv); // 姓名
			holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv); // 手机号码
			holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv); // 地址
			holder.deleteBtn = (Button) convertView.findViewById(R.id.btnDelete);
			holder.swipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.swipe_ml);
			holder.contentLl = (LinearLayout)convertView.findViewById(R.id.contentLl);

			// Set only at inflation because the holder is reused for every later bind of this
			// view.
			holder.swipeMenuLayout.setSwipeEnable(mSwipeable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressObj address = mDlist.get(position);

		String name = address.getName();
		String mobile = address.getMobile();
		String addr_area = address.getAddr_area();
		String addr = address.getAddr();
		
		
		holder.nameTv.setText(name); // 姓名
		holder.phoneTv.setText(mobile); // 手机号码
		holder.addressTv.setText(addr_area + addr); // 地址

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// Only the first row of a letter gets the header: for "Ann", "Amy", "Bob", positions 0 and
		// 2 show "A" and "B". GONE on the other rows hides a header that a recycled view may still
		// show.
		if (position == getPositionForSection(section)) {
			holder.letterTv.setVisibility(View.VISIBLE);
			holder.letterTv.setText(address.getSortLetters());
		} else {
			holder.letterTv.setVisibility(View.GONE);
		}
		
		// Listeners are replaced on every bind so that the captured final position belongs to the
		// current row, not to the row the recycled view showed before.
		holder.contentLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onItemClick(v, position);
				}
			}
		});

		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.delete(v, position);
				}

			}
		});

		return convertView;
	}
}
