package com.welreno.slzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.TeamFilterObj;

import java.util.List;

/**
 * Grid of teams in the team filter drawer: the team name on the same backgrounds as the own-team
 * chip, golden when selected and grey when not. Selection is toggled by the screen.
 */
public class TeamFilterAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource;
	private List<TeamFilterObj> mData;

	public TeamFilterAdapter(Context context, int layoutRes, List<TeamFilterObj> data) {
		mContext = context;
		mResource = layoutRes;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public TeamFilterObj getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
			nameTv = (TextView) convertView.findViewById(R.id.team_filter_name_tv);
			convertView.setTag(nameTv);
		} else {
			nameTv = (TextView) convertView.getTag();
		}
		TeamFilterObj data = getItem(position);
		nameTv.setText(data.getTeamname());
		if (data.isSelect()) {
			nameTv.setBackgroundResource(R.drawable.golden_four_bg);
		} else {
			nameTv.setBackgroundResource(R.drawable.f1f2f6_four_bg);
		}
		return convertView;
	}
}
