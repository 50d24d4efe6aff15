/*
 * Backs the product search filter list. Plain label rows show a check mark when selected and can
 * be hidden. The row labelled "customziePrice" instead shows two EditTexts for a minimum and
 * maximum price. The adapter keeps no selection state of its own. Each edit or focus gain in the
 * price fields posts a ProductListSearchDetailedEvent carrying the row position, so the owner can
 * update its ProductSearch items and rebind the list. Rows are recycled through a Holder, which
 * also keeps the text watchers currently attached to the price fields.
 */
package com.welreno.slzb.adapter;

import android.app.Application;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductSearch;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.storage.WxhStorage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchAdapter extends BaseAdapter{

    /**
     * The constructor replaces this list. A null list is allowed, and getCount then reports 0.
     */
    private List<ProductSearch> mItems = new ArrayList<ProductSearch>();
    private Application mAppContext;
    private int layout;
    private WxhStorage myapp ;

    public ProductSearchAdapter(Application appContext, List<ProductSearch> items, WxhStorage myapp, int layout) {
    	mAppContext = appContext;
    	mItems = items;
    	this.myapp = myapp;
    	this.layout = layout;
    }

    @Override
    public int getCount() {
        return mItems==null?0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         Holder holder;
        final ProductSearch item = mItems.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mAppContext, layout, null);
            holder.lable_txt = (TextView)convertView.findViewById(R.id.lable_txt);
            holder.check_img = (ImageView)convertView.findViewById(R.id.check_img);
            holder.check_img2= (ImageView)convertView.findViewById(R.id.check_img2);
            holder.layout1   = (LinearLayout)convertView.findViewById(R.id.layout1);
            holder.layout2   = (LinearLayout)convertView.findViewById(R.id.layout2);
            holder.startPrice= (EditText) convertView.findViewById(R.id.startPrice);
            holder.endPrice  = (EditText) convertView.findViewById(R.id.endPrice);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }

        // Only the row whose label is exactly "customziePrice" becomes the price range editor. It
        // hides layout1 and shows layout2.
        if(item.getLable().equals("customziePrice")){
        	 holder.layout1.setVisibility(View.GONE);
        	 holder.layout2.setVisibility(View.VISIBLE);
        	 // The previous watchers are removed before setText. This stops the programmatic text
        	 // from posting events, and stops a recycled EditText from gathering watchers that
        	 // hold old positions.
        	 holder.startPrice.removeTextChangedListener(holder.startWatcher);
        	 holder.endPrice.removeTextChangedListener(holder.endWatcher);
        	 holder.startPrice.setText(item.getMinPrice());
        	 holder.endPrice.setText(item.getMaxPrice());
        	 
        	 // The new watcher is kept in the holder so the next bind can remove it. Every text
        	 // change posts "setStartPrice" with the current text and this row's position.
        	 holder.startPrice.addTextChangedListener(holder.startWatcher = new TextWatcher() {
				private CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					Event.ProductListSearchDetailedEvent event = new Event.ProductListSearchDetailedEvent();
					event.setIndex(position);
					event.setTag("setStartPrice");
					event.setStr(s.toString());
					EventBus.getDefault().post(event);
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					temp = s;
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
        	 // setOnFocusChangeListener replaces any earlier listener, so it needs no removal.
        	 // Gaining focus posts "setEditTextFous" and shows check_img2 right away.
        	 holder.startPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View arg0, boolean hasFocuse) {
					 // 此处为得到焦点时的处理内容  
			        if (hasFocuse) {
			        	Event.ProductListSearchDetailedEvent event = new Event.ProductListSearchDetailedEvent();
						event.setIndex(position);
						event.setTag("setEditTextFous");
						EventBus.getDefault().post(event);
						holder.check_img2.setVisibility(View.VISIBLE);
			        }
				}
			});
        	 
        	 // Mirrors the start field, but posts "setEndPrice" with the maximum price text.
        	 holder.endPrice.addTextChangedListener(holder.endWatcher = new TextWatcher() {
				private CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					Event.ProductListSearchDetailedEvent event = new Event.ProductListSearchDetailedEvent();
					event.setIndex(position);
					event.setTag("setEndPrice");
					event.setStr(s.toString());
					EventBus.getDefault().post(event);
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					temp = s;
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
        	 
        	 holder.endPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
 				@Override
 				public void onFocusChange(View arg0, boolean hasFocuse) {
 					 // 此处为得到焦点时的处理内容  
 			        if (hasFocuse) {
 			        	Event.ProductListSearchDetailedEvent event = new Event.ProductListSearchDetailedEvent();
 						event.setIndex(position);
 						event.setTag("setEditTextFous");
 						EventBus.getDefault().post(event);
 						holder.check_img2.setVisibility(View.VISIBLE);
 			        }
 				}
 			});
        	 
        	 // On each bind, check_img2 follows the item's selected flag. This overrides a check
        	 // shown earlier by a focus change.
        	 if(item.isSelect()){
     			holder.check_img2.setVisibility(View.VISIBLE);
     		}else{
     			holder.check_img2.setVisibility(View.GONE);
     		}
        }else{
        	// A hidden item collapses both layouts, so the row keeps no visible content.
        	if(item.isHid()){
                convertView.findViewById(R.id.layout1).setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
            }else{
            	convertView.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
            	holder.layout2.setVisibility(View.GONE);
                holder.lable_txt.setText(item.getLable());
        		// Selected labels are drawn in #ec3e7d with the check mark visible. Unselected
        		// labels are drawn in #333333 with the check mark gone.
        		if(item.isSelect()){
        			holder.lable_txt.setTextColor(Color.parseColor("#ec3e7d"));
        			holder.check_img.setVisibility(View.VISIBLE);
        		}else{
        			holder.lable_txt.setTextColor(Color.parseColor("#333333"));
        			holder.check_img.setVisibility(View.GONE);
        		}
            }
        }
       

        return convertView;
    }

    /**
     * Besides the views, it holds the two watchers attached to the price fields at the last bind.
     */
    class Holder{
        TextView lable_txt;
        ImageView check_img,check_img2;
        LinearLayout layout1,layout2;
        EditText endPrice,startPrice;
        TextWatcher startWatcher,endWatcher;
    }
}
