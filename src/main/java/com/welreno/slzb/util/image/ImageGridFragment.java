/*
 * loadVideos fills mVideos from the MediaStore each time the view is created. The adapter and the
 * click handler both index that same list by grid position, so list order is grid order. A tap
 * packs the chosen entry into the result intent and finishes the hosting activity; nothing is
 * returned if the user leaves without tapping.
 */
package com.welreno.slzb.util.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid of the videos on the device, newest first, each with its length. Picking one ends the
 * hosting activity with RESULT_OK and the extras "path" (file path) and "dur" (length in ms).
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Each entry is {file path, duration in milliseconds as decimal text}.
	 */
	private final List<String[]> mVideos = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(3);
		gridView.setBackgroundColor(Color.BLACK);
		// A 2 dp gap converted to pixels and truncated: at density 1.5 this is 3 px.
		int gap = (int) (2 * getResources().getDisplayMetrics().density);
		gridView.setHorizontalSpacing(gap);
		gridView.setVerticalSpacing(gap);
		loadVideos();
		gridView.setAdapter(new VideoAdapter());
		gridView.setOnItemClickListener(this);
		return gridView;
	}

	private void loadVideos() {
		mVideos.clear();
		Cursor cursor = null;
		try {
			// Rows come sorted by DATE_ADDED ascending. Inserting each one at index 0 below
			// reverses them, so the newest video ends up first.
			cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
					null, null, MediaStore.Video.Media.DATE_ADDED);
			while (cursor != null && cursor.moveToNext()) {
				mVideos.add(0, new String[]{cursor.getString(0), String.valueOf(cursor.getLong(1))});
			}
		} catch (Exception e) {
			// A failing query is only logged; rows already read stay in the list and the grid
			// shows them.
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally, so a failure part-way through does not leave it
			// open.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] video = mVideos.get(position);
		Intent intent = new Intent();
		intent.putExtra("path", video[0]);
		// The duration is parsed back from its text form, so the caller receives "dur" as a long
		// extra.
		intent.putExtra("dur", Long.parseLong(video[1]));
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	private class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mVideos.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored. Each call builds a new cell and decodes a thumbnail from the
			// video file again.
			FrameLayout cell = new FrameLayout(getActivity());
			// Before the grid is laid out its width is 0, so the cell size falls back to the
			// screen width.
			int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
			// Cells are square and a third of the width: 1080 px gives 360 px cells.
			int size = width / 3;
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			ImageView thumb = new ImageView(getActivity());
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideos.get(position)[0],
					MediaStore.Video.Thumbnails.MINI_KIND);
			thumb.setImageBitmap(bitmap);
			cell.addView(thumb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			TextView duration = new TextView(getActivity());
			long seconds = Long.parseLong(mVideos.get(position)[1]) / 1000;
			// Milliseconds become m:ss. 125400 ms is 125 s and shows as 2:05. Minutes are not
			// wrapped into hours, so 3725 s shows as 62:05.
			duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
			duration.setTextColor(Color.WHITE);
			cell.addView(duration, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
			return cell;
		}
	}
}
