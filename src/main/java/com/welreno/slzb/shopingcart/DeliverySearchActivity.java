/*
 * Searches, on the device and without any request, an address list passed in the intent, matching
 * name or mobile on each text change. A tap on a result is routed by fromType: settlement posts
 * events that show the address and close the address screens, "select" returns the address id as a
 * result, and anything else opens DeliveryAddressActivity in update mode. Every tap on a result
 * then closes the search.
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.AddressSearchAdapter;
import com.welreno.slzb.dataobject.AddressObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 搜索地址
 */
public class DeliverySearchActivity extends SurveyFinalActivity implements View.OnClickListener{
	
	@ViewInject(id=R.id.search_txt)
	EditText mEditView;
	
	@ViewInject(id=R.id.search_btn)
	TextView cancleBtn;
	
	@ViewInject(id=R.id.clear_btn)
	ImageView clearBtn;
	
	@ViewInject(id=R.id.emp_ll)
	LinearLayout mEmptyView;
	
	@ViewInject(id=R.id.list_view)
	ListView mListView;
	//列表地址数据
	public List<AddressObj> mData= new ArrayList<AddressObj>();
	private AddressSearchAdapter mAdapter;
	/**
	 * Source list for getData, which iterates it directly, so callers are expected to supply the
	 * "addrlist" extra.
	 */
	public List<AddressObj> addrlist;
	private String mFromType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_search_view);
		Intent intent=getIntent();
		if (intent.hasExtra("addrlist")){
			addrlist=(List<AddressObj>) intent.getSerializableExtra("addrlist");
		}
		if (intent.hasExtra("fromType")){
			mFromType=intent.getStringExtra("fromType");
		}
		mEditView.setHint("搜索收货人");
		initView();
	}
	
	
	private void initView(){
		
		mAdapter=new AddressSearchAdapter(this, R.layout.delivery_search_result_item, mData);
		mListView.setAdapter(mAdapter);
		cancleBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		mEditView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Any non-empty text re-runs the search. Empty text clears the results and hides
				// the empty view, so "no results" does not appear before typing.
				if(editable.toString().length()>0){
					clearBtn.setVisibility(View.VISIBLE);
					getData(editable.toString());
				}else{
					clearBtn.setVisibility(View.GONE);
					mData.clear();
					mAdapter.notifyDataSetChanged();
					mEmptyView.setVisibility(View.GONE);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list has no header, so the tapped position indexes mData directly.
				AddressObj object=mData.get(position);
				if("settlement".equals(mFromType)){
					Event.OrderListEvent addobjevent = new Event.OrderListEvent();
					addobjevent.setTag("showAddress");
					addobjevent.setAddObj(object);
					EventBus.getDefault().post(addobjevent);
					Event.DeliveryAddressEvent finishevent = new Event.DeliveryAddressEvent();
					finishevent.setTag("finish");
					EventBus.getDefault().post(finishevent);
				}else if("select".equals(mFromType)){
					Intent intent=new Intent();
					intent.putExtra("selectAddrId", object.getAddr_id());
					setResult(RESULT_OK, intent);
				}else{
					Intent addintet = new Intent(DeliverySearchActivity.this, DeliveryAddressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("addressItem", object);
					bundle.putString("type", "update");
					addintet.putExtras(bundle);
					DeliverySearchActivity.this.startActivity(addintet);
				}
				// Runs after every branch, so a tap always closes the search.
				finish();

			}
		});
	}
	
	
	/**
	 * The match is a plain substring test on name or mobile. For example, "138" matches any mobile
	 * that contains it, wherever it appears.
	 */
	private void getData(String str){
		mData.clear();
		for(AddressObj obj:addrlist){
			//搜索姓名和手机号码
			if(obj.getName().contains(str)||obj.getMobile().contains(str)){
				mData.add(obj);
			}
		}
		// The empty view is attached here, at the first search, so it cannot show before the user
		// types.
		mListView.setEmptyView(mEmptyView);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View view) {
		// Clearing sets the text to "", which runs afterTextChanged and resets the results. The
		// search_btn view acts as cancel and closes the screen.
		switch (view.getId()) {
		case R.id.clear_btn:
			mEditView.setText("");
			break;
		case R.id.search_btn:
			finish();
			break;
		}
	}

	@Override
	public String getActivityName() {
		return "DeliverySearchActivity";
	}

}
