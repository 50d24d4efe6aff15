/*
 * Shows a shared location from intent extras: the address text and the latitude and longitude
 * formatted to six decimals. A missing coordinate extra defaults to 0, so it then shows as
 * 0.000000.
 */
package com.welreno.slzb.message;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

import java.util.Locale;

/**
 * 显示聊天中发来的位置：MessageAdapter 传入 latitude、longitude、address。
 */
public class BaiduMapActivity extends SurveyFinalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_view);
		// LatLng only carries the two doubles to the format call. Locale.CHINA keeps a dot as the
		// decimal separator whatever the device locale.
		LatLng location = new LatLng(getIntent().getDoubleExtra("latitude", 0),
				getIntent().getDoubleExtra("longitude", 0));
		((TextView) findViewById(R.id.map_address_txt)).setText(getIntent().getStringExtra("address"));
		((TextView) findViewById(R.id.map_location_txt)).setText(String.format(Locale.CHINA,
				"纬度 %.6f，经度 %.6f", location.latitude, location.longitude));
	}

	@Override
	public String getActivityName() {
		return BaiduMapActivity.class.getCanonicalName();
	}
}
