/*
 * Shows a full-screen list of role types under a fixed title, using the same layout as the
 * identity dialog. The back area dismisses it. setInit passes in the context, storage object, role
 * list and listener, and it has to come before view creation because the adapter is built from
 * them. Tapping a row sends that RoleTypeObj to the listener without closing the dialog.
 */
package com.welreno.slzb.util.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.SelectRolyTypeAdapter;
import com.welreno.slzb.dataobject.RoleTypeObj;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.ArrayList;
import java.util.List;

public class SelectRoleTypeDialog extends DialogFragment {
	
	private SelectRolyTypeAdapter adapter;
	private Context context;
	private WxhStorage myapp;
	/**
	 * The nested interface has the same name as the one in SelectIdentityDialog but takes a
	 * RoleTypeObj, so callers need this dialog's version.
	 */
	private  OnIdentitySelectListener listener;
	private List<RoleTypeObj> dlist = new ArrayList<RoleTypeObj>();
	
	@Override
	public void onResume() {  
		super.onResume();  
		// Removes the decor padding and stretches the window to MATCH_PARENT in both directions,
		// so the list fills the screen.
		Window window = getDialog().getWindow();  
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
	
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);  
	}
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
	) { 
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);   
		View view = inflater.inflate(R.layout.dialog_select_dentity, container);
		
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ListView lv_list = (ListView) view.findViewById(R.id.lv_list);
		
		tv_title.setText("我的身份");
		ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
        
		// 自定义适配器
		adapter = new SelectRolyTypeAdapter(context, dlist, myapp);
		lv_list.setAdapter(adapter);
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id
			) {
				// No listener means no action. Otherwise the entry at the tapped position of
				// dlist, the same list the adapter shows, is handed over.
				if(listener!=null){
					RoleTypeObj dobj = dlist.get(position); 
					listener.onIdentitySelect(dobj);
				}
			}
		});
		return view;
	}
	
	public SelectRoleTypeDialog() {
	}
	 
	public void setInit(Context context, 
		WxhStorage myapp,
		ArrayList<RoleTypeObj> dlist, 
		OnIdentitySelectListener listener) {
		this.context = context;
		this.myapp = myapp;
		this.dlist = dlist;
		this.listener = listener;
	}
	
	public interface OnIdentitySelectListener{
		 public void onIdentitySelect(RoleTypeObj data);
	}
	
}
