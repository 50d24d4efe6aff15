/*
 * Builds the pull-to-refresh list on a PinnedSectionListView, using the top and bottom rules from
 * PullToRefreshAdapterViewBase.
 */
package com.welreno.slzb.pullToRefreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hb.views.PinnedSectionListView;

/**
 * Pull-to-refresh list whose section headers stay pinned at the top (PinnedSectionListView).
 */
public class PullToRefreshPinnedListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshPinnedListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Unlike PullToRefreshListView, this adds no empty header row, so adapter rows start at
		// position 0.
		ListView listView = new PinnedSectionListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}
}
