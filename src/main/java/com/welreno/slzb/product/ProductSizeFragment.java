/*
 * Lists a product's attributes as name/value rows, led by an extra row that holds the product
 * number under the label "编码". onCreate reads the serialized product from the fragment arguments,
 * onCreateView inflates the layout and keeps the list view, and onViewCreated builds the rows. The
 * product therefore has to be read before the view exists, which the fragment lifecycle order
 * guarantees.
 */
package com.welreno.slzb.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductSizeAdapter;
import com.welreno.slzb.dataobject.ProductAttribute;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.tab.framentTab.BaseFragment;
import com.welreno.slzb.util.verticalSlideView.CustListView;

import java.util.ArrayList;
import java.util.List;

public class ProductSizeFragment extends BaseFragment {

	private ProductInfo product;
	private CustListView listView;
	private ProductSizeAdapter mAdater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is null when the fragment was created without arguments, so this call
		// needs a bundle to have been set.
		if (getArguments().containsKey("product")) {
			product = (ProductInfo) getArguments().getSerializable("product");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.product_size_view, container,
				false);
		listView = (CustListView) mView.findViewById(R.id.list_view);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View v) {
		// Without a product the list gets no adapter and stays empty.
		if (product != null) {
			List<ProductAttribute> list = product.getAttribute();
			// A fresh list keeps the product's own attribute list unchanged while putting the code
			// row first; two attributes give three rows.
			List<ProductAttribute> mList = new ArrayList<ProductAttribute>();
			ProductAttribute mAttribute = new ProductAttribute();
			mAttribute.setName("编码");
			mAttribute.setValue(product.getProductsNo());
			mList.add(mAttribute);
			// A null or empty attribute list still shows the single code row.
			if (list != null && list.size() > 0) {
				mList.addAll(list);
			}
			
			mAdater = new ProductSizeAdapter(getActivity(), mList);
			listView.setAdapter(mAdater);
		}
	}

	@Override
	public String getFragmentName() {
		return "ProductSizeFragment";
	}

}
