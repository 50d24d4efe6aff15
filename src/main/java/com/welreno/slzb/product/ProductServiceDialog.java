/*
 * Shows a product's supporting service list in a window pinned to the bottom of the screen,
 * spanning the full width and half the height. onCreate sizes the window, reads the serialized
 * product from the "product" extra, then fills the list through an adapter, and closing slides the
 * screen out downward.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.StoreServiceAdapter;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.dataobject.ServiceInfo;
import com.welreno.slzb.util.SurveyFinalActivity;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductServiceDialog extends SurveyFinalActivity {
	@ViewInject(id = R.id.product_service_list)
	ListView mListView;

	private ProductInfo product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_service_dialog);

		Display display = getWindowManager().getDefaultDisplay();
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		// Half the display height: on a 1920-pixel-tall display the window is 960 pixels high.
		lp.height = (int) (display.getHeight() * 0.5); // 设置高度

		getWindow().setAttributes(lp);

		Intent intent = getIntent();
		if (intent.hasExtra("product")) {
			product = (ProductInfo) intent.getSerializableExtra("product");
		}

		initView();
	}

	private void initView() {
		try {
			// With no "product" extra, product is null and this throws; the catch below leaves the
			// list empty.
			List<ServiceInfo> list = product.getLian().getSupservicelist();

			// A null or empty service list leaves the ListView without an adapter.
			if (list != null && list.size() > 0) {
				StoreServiceAdapter mAdapter = new StoreServiceAdapter(this,
						list);
				mListView.setAdapter(mAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void openBreak(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so every close, including openBreak, leaves with the bottom
		// push-out animation instead of the default one.
		overridePendingTransition(0, R.anim.push_bottom_out);
	}

	@Override
	public String getActivityName() {
		return "ProductServiceDialog";
	}

}
