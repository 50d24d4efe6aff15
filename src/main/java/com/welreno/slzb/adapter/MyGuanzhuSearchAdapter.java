/*
 * Lists follow-search results as a label with an icon. Entries of type "person" show the nickname
 * with the user icon, and every other entry shows the store name with the brand icon. Rows are
 * reused through a Holder kept as the view's tag.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.MyFollow;

import java.util.ArrayList;
import java.util.List;

public class MyGuanzhuSearchAdapter extends BaseAdapter {
	private List<MyFollow> mData = new ArrayList<MyFollow>();
	private Context mContext;

	public MyGuanzhuSearchAdapter(Context context, List<MyFollow> MyAttentionList) {
		mData = MyAttentionList;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
		return mData == null ? 0 : mData.size();
	}

	public MyFollow getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_item, parent, false);
			holder.lable_txt = (TextView) convertView.findViewById(R.id.lable_txt);
			holder.lable_img = (ImageView) convertView.findViewById(R.id.lable_img);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		MyFollow data = mData.get(position);
		// Putting the constant first means a null type falls through to the store branch instead
		// of throwing.
		if ("person".equals(data.getType())) {
			holder.lable_txt.setText(data.getNickname());
			holder.lable_img.setImageResource(R.mipmap.icon_me_follow_user_search);
		}else  {
			holder.lable_txt.setText(data.getStorename());
			holder.lable_img.setImageResource(R.mipmap.icon_me_follow_brand_search);
		}

		return convertView;
	}

	class Holder{
		TextView lable_txt; // 用户名或品牌名
		ImageView lable_img; // 用户或品牌图标
	}

}
