/*
 * Shows a screen with two buttons, each of which launches a different installed app found by its
 * fixed package name through the PackageManager. The layout is inflated in onCreateView, and the
 * buttons are looked up and wired in onViewCreated, after the view exists.
 */
package com.welreno.slzb.tab.framentTab;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welreno.slzb.R;

public class LiveFragment extends BaseFragment {

	private Button _startRtmpPushButton = null;
	private Button showRtmpPushButton = null;

	@Override
	public String getFragmentName() {
		// Unlike PostFragment, no name is given here; null is returned.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_start, container, false);

		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	    InitUI(view);
	}

	private void InitUI(View contentView){

		_startRtmpPushButton = (Button) contentView.findViewById(R.id.startRtmpButton);

		showRtmpPushButton = (Button) contentView.findViewById(R.id.showRtmpButton);

		_startRtmpPushButton.setOnClickListener(_startRtmpPushOnClickedEvent);

		showRtmpPushButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					PackageManager packageManager = getActivity().getPackageManager();
					Intent intent = new Intent();
					// getLaunchIntentForPackage gives null when the package is not installed or
					// has no launcher entry; the catch below logs any exception from the launch,
					// so a failed launch leaves this screen as it was.
					intent=packageManager.getLaunchIntentForPackage("com.daniulive.smartplayer");
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Built as a field initializer so it already exists when InitUI attaches it; it follows the
	 * same launch-and-catch steps as the other button, but with a different package.
	 */
	private View.OnClickListener _startRtmpPushOnClickedEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				PackageManager packageManager = getActivity().getPackageManager();
				Intent intent = new Intent();
				intent=packageManager.getLaunchIntentForPackage("com.daniulive.smartpublisher");
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
