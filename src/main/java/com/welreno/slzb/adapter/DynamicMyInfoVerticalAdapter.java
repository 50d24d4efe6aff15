package com.welreno.slzb.adapter;

import android.content.Context;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CardDetail;

import java.util.List;

/**
 * The "my" page entries of card CARD033 as list rows: the same content and marks as
 * DynamicMyInfoAdapter, laid out in one line per entry.
 */
public class DynamicMyInfoVerticalAdapter extends DynamicMyInfoAdapter {

	public DynamicMyInfoVerticalAdapter(Context context, List<CardDetail> data) {
		super(context, data);
	}

	@Override
	protected int getRowLayout() {
		return R.layout.dynamic_myinfo_vertical_row;
	}
}
