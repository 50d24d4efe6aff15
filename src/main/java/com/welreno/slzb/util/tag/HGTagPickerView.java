/*
 * Builds a bottom-anchored, full-width dialog in code: a single-line input with a confirm button
 * above a scrollable FlowLayout of TagView chips made from the offered tags. Chip taps, confirm
 * with non-empty trimmed text, and any dismissal all go through report, which passes one result to
 * the listener and then dismisses. Since report's own dismiss fires the dismiss listener, the
 * mReported flag keeps that second call silent. A pick therefore gives one isChoose true call, and
 * closing without a pick gives one call with "" and false. Callers open it through showDlg, which
 * shows it at once.
 */
package com.welreno.slzb.util.tag;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.dataobject.TagsList;
import com.welreno.slzb.util.textslider.FlowLayout;

import java.util.List;

/**
 * Bottom sheet for picking a topic tag for a post: a field for a tag of one's own and the offered
 * tags as a cloud (tags already chosen are marked). Picking or confirming a tag reports it with
 * isChoose true; closing the sheet otherwise reports an empty tag with isChoose false, so the
 * caller always hears when the sheet is gone.
 */
public class HGTagPickerView extends Dialog {

	private final HGTagPickerViewListener mListener;
	/**
	 * Set by the first report; stops later reports, mainly the one from the dismiss listener, from
	 * reaching the listener again.
	 */
	private boolean mReported;

	private HGTagPickerView(Context context, List<TagsList> tags, List<String> selectedTags,
			HGTagPickerViewListener listener) {
		super(context);
		mListener = listener;
		// Must come before setContentView below, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 12dp in pixels, e.g. density 2 gives 24; half of it is used for vertical spacing.
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout inputRow = new LinearLayout(context);
		inputRow.setOrientation(LinearLayout.HORIZONTAL);
		final EditText input = new EditText(context);
		input.setHint("添加标签");
		input.setSingleLine();
		input.setTextSize(14);
		// Zero width with weight 1 lets the input take all width the confirm button leaves.
		inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView confirm = new TextView(context);
		confirm.setText("确定");
		confirm.setTextColor(0xff3399ff);
		confirm.setTextSize(15);
		confirm.setPadding(pad, pad / 2, 0, pad / 2);
		inputRow.addView(confirm);
		root.addView(inputRow);

		FlowLayout flow = new FlowLayout(context);
		if (tags != null) {
			for (TagsList item : tags) {
				final TagView tagView = new TagView(context, null);
				TagInfo info = new TagInfo();
				info.bname = item.getTagname();
				tagView.setData(info);
				// Matched by exact name; chosen chips are only dimmed, and a tap on one is still
				// reported like any other.
				boolean chosen = selectedTags != null && selectedTags.contains(item.getTagname());
				tagView.textview.setAlpha(chosen ? 0.5f : 1f);
				// FlowLayout casts child params to MarginLayoutParams; these margins add to its
				// own gap.
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, pad / 2, pad, pad / 2);
				flow.addView(tagView, lp);
				tagView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						report(tagView.getData().bname, true, tagView);
					}
				});
			}
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(flow);
		// Fixed 240dp height whatever the tag count; longer clouds scroll.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (240 * density)));

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Empty or whitespace-only input is ignored and the sheet stays open.
				if (!TextUtils.isEmpty(text)) {
					report(text, true, null);
				}
			}
		});
		// Runs on every dismissal, including back or a tap outside; it reports only if nothing was
		// reported before.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				report("", false, null);
			}
		});

		setContentView(root);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(attributes);
	}

	private void report(String tag, boolean isChoose, TagView view) {
		if (mReported) {
			return;
		}
		mReported = true;
		if (mListener != null) {
			mListener.onTagPickerViewClicked(tag, isChoose, view);
		}
		// Fires the dismiss listener, whose report call returns early because the flag is already
		// set.
		dismiss();
	}

	/** Opens the sheet over context with the offered tags; selectedTags may be null. */
	public static HGTagPickerView showDlg(List<TagsList> tags, List<String> selectedTags, Context context,
			HGTagPickerViewListener listener) {
		HGTagPickerView view = new HGTagPickerView(context, tags, selectedTags, listener);
		view.show();
		return view;
	}

	public interface HGTagPickerViewListener {
		void onTagPickerViewClicked(String tag, boolean isChoose, TagView text);
	}
}
