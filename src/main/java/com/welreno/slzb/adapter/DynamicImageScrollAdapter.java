package com.welreno.slzb.adapter;

import android.content.Context;

import com.welreno.slzb.dataobject.CardDetail;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.List;

/**
 * One-row scrolling strip of a card's entries. The first entry is the card's head (shown by the
 * caller above the strip), so the strip holds entries 2..n; each cell is a square image of the
 * caller's column width ((screen width - 40dp) * 2 / 7) with the entry's name below. Tapping a
 * cell hands its entry to the listener.
 */
public class DynamicImageScrollAdapter extends DynamicFourAdapter {

	private int columnWidth;

	public DynamicImageScrollAdapter(Context context, List<CardDetail> data) {
		super(data, context);
		int dimension = DisplayUtil.dip2px(context.getResources(), 10);
		columnWidth = ((WxhStorage.getInstance().getScreenWidth() - 4 * dimension) * 2) / 7;
	}

	@Override
	public int getCount() {
		return super.getCount() < 2 ? 0 : super.getCount() - 1;
	}

	@Override
	public CardDetail getItem(int position) {
		return super.getItem(position + 1);
	}

	@Override
	protected int cellSize() {
		return columnWidth;
	}
}
