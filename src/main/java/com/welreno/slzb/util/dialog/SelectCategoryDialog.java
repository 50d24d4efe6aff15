/*
 * Presents a full-screen, two-level category picker. The left list holds first-level categories
 * and the right list shows the children of the highlighted one. The caller passes the categories
 * and a listener through setInit before the view is built. Tapping a left row moves the highlight,
 * kept in cindex, and refills the right list. Tapping a right row reports the child's name, the
 * parent id and the child id to the listener, then dismisses.
 */
package com.welreno.slzb.util.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductClassAdapter;
import com.welreno.slzb.adapter.ProductClassTwoAdapter;
import com.welreno.slzb.dataobject.Category;
import com.welreno.slzb.dataobject.CategoryTwo;
import com.welreno.slzb.util.storage.WxhStorage;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryDialog extends DialogFragment {
	 
	private ListView list_view,list_two_view;
	private ProductClassAdapter mAdapter;
	private ProductClassTwoAdapter mTwoAdapter;
	private Context context;
	private WxhStorage myapp;
	/**
	 * Position of the highlighted first-level row, shared by both click handlers. It starts at 0,
	 * which matches the first category expanded on open.
	 */
	private int cindex;
	private  OnCategorySelectedListener listener;
	
	/**
	 * setInit replaces this list, so the left adapter built in onCreateView sees the caller's
	 * categories only if setInit ran first.
	 */
	private List<Category> clist = new ArrayList<Category>();
	private List<CategoryTwo> ctlist = new ArrayList<CategoryTwo>();
	
	@Override
	public void onResume() {  
		super.onResume();
		// Zero decor padding, together with MATCH_PARENT width and height, lets the content reach
		// every window edge.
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
		View view = inflater.inflate(R.layout.dialog_select_category_layout, container);
		
		try{
			list_view = (ListView) view.findViewById(R.id.list_view);
			list_two_view = (ListView) view.findViewById(R.id.list_two_view);
			
			mAdapter = new ProductClassAdapter(getActivity(), clist, R.layout.category_item);
			list_view.setAdapter(mAdapter);
			list_view.setDivider(new ColorDrawable(Color.parseColor("#eeeeee"))); // 分隔线
			list_view.setDividerHeight(1);
			
			mTwoAdapter = new ProductClassTwoAdapter(getActivity(), ctlist, R.layout.category_two_item);
			list_two_view.setAdapter(mTwoAdapter);
			list_two_view.setDivider(new ColorDrawable(Color.parseColor("#eeeeee"))); // 分隔线
			list_two_view.setDividerHeight(1);
			
			list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(
						AdapterView<?> parent, View view, final int i, long id
				) {
					cindex = i;
					changItemStar(i);
					mAdapter.notifyDataSetChanged();
					
					// ctlist is the list handed to the right adapter, so it is refilled in place
					// and the adapter notified, not reassigned.
					ctlist.clear();
					ctlist.addAll(clist.get(i).getCategorytwolist());
					mTwoAdapter.notifyDataSetChanged();
					
					// Scrolls the right list back to its first row 200 ms later, so a newly chosen
					// category does not open partway down.
					new Handler().postDelayed(new Runnable(){
	                    public void run() {
	                    	list_two_view.setSelection(0);
	                    }
	                }, 200);
				}
			});
			list_two_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
					// cindex always names the parent of what the right list shows, because both
					// are updated together on each left click.
					Category pc = clist.get(cindex);
                    CategoryTwo pt = ctlist.get(i);
                     
                    String oneId = pc.getId();
                    String label = pt.getName();
                    pt.getIftag();
                    
                    if(listener != null){
                    	listener.onCategorySelected(label, oneId, pt.getId());
                    }
                    dismiss();
				}
			});
			
			// Highlights and expands the first category on open. With an empty list, get(0) throws
			// and the outer catch prints it. The steps after it, including hiding the left column,
			// are then skipped.
			changItemStar(0);
			mAdapter.notifyDataSetChanged();
			
			ctlist.clear();
			ctlist.addAll(clist.get(0).getCategorytwolist());
			mTwoAdapter.notifyDataSetChanged();
			
			// With a single first-level category the left column is not needed, so its container
			// is hidden.
			if(clist.size()==1){
				view.findViewById(R.id.list_view_ll).setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Clears every flag before setting one, so at most one row is marked selected. An out-of-range
	 * index is caught after the clearing loop, which leaves no row selected.
	 */
	public void changItemStar(int index){ // 改变一级目录样式
		try{
			for(int i=0; i<clist.size(); i++){
				clist.get(i).setSelect(false);
			}
			clist.get(index).setSelect(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public SelectCategoryDialog() {
	}
	 
	public void setInit(Context context, 
		WxhStorage myapp,
		ArrayList<Category> clist, 
		OnCategorySelectedListener listener) { 
		this.context = context;
		this.myapp = myapp;
		this.clist = clist;
		this.listener = listener;
	}
	
	public interface OnCategorySelectedListener{
		 void onCategorySelected(String labelName, String mainLabelId, String childLabelId);
	}
	
}
