/*
 * Shows a list of ProductSearch filter options handed over by the launching screen through the
 * Intent (plist, selectkeys, tag, title, and index for "dynamic"), lets the user choose, then
 * posts an Event.ProductSearchEvent on EventBus with the chosen entries and finishes. The tag
 * decides the mode: "price" is single choice among preset ranges plus a custom min/max typed into
 * two EditTexts, while other tags toggle several entries, with the entry at position 0 acting as
 * the catch-all. Selection lives in the select flag of the shared plist objects and in the
 * selectkeys list, and the adapter shows it after notifyDataSetChanged. A delayed pass restores
 * incoming selections, a global layout listener swaps the list and the price inputs as the soft
 * keyboard opens and closes, and ProductListSearchDetailedEvent posts can update the custom price
 * entry.
 */
package com.welreno.slzb.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ProductSearchAdapter;
import com.welreno.slzb.dataobject.ProductSearch;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.NoScrollListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;

public class ProductListSearchDetailedActivity extends SurveyFinalActivity {

	@ViewInject(id=R.id.main_layout)
	LinearLayout main_layout;
	/**
	 * The click attribute routes taps on this header text to clickConfirm(View).
	 */
	@ViewInject(click="clickConfirm",id=R.id.head_string_txt)
	TextView head_string_txt;	
    @ViewInject(id=R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id=R.id.data_list)
    NoScrollListView data_list;
    @ViewInject(id=R.id.list_layout)
    LinearLayout list_layout;
    @ViewInject(id=R.id.hread_layout)
    LinearLayout hread_layout;
    @ViewInject(id=R.id.scroll_view)
    ScrollView scroll_view;
    @ViewInject(id=R.id.layout2)
    LinearLayout layout2;
    /**
     * Read as an int in clickConfirm, with empty text counted as 0.
     */
    @ViewInject(id=R.id.startPrice)
    EditText startPrice;
    @ViewInject(id=R.id.endPrice)
    EditText endPrice;
    /**
     * Marks the custom price row; it is shown when a restored selection is customziePrice or when
     * the keyboard opens.
     */
    @ViewInject(id=R.id.check_img2)
    ImageView check_img2;
    private ProductSearchAdapter mAdapter;
    /**
     * Replaced in onCreate by the Intent extra; the adapter is built over this same list object,
     * so select flags set here appear in the rows.
     */
    private List<ProductSearch> plist=new ArrayList<ProductSearch>();
    /**
     * Also replaced from the Intent and may arrive null, so the selection paths create it on
     * demand before adding.
     */
    private ArrayList<ProductSearch> selectkeys=new ArrayList<ProductSearch>();
    private String tag;
    private Handler mHandler=new Handler();
    private String title;
    /**
     * Only read from the Intent for the "dynamic" tag and passed back in the posted event.
     */
    private int index=0;
    /**
     * Static, so it is shared by every instance; it keeps the keyboard state from the previous
     * layout pass so the listener acts only on changes.
     */
    private static boolean sLastVisiable = false;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_search_detailed_view);
        // Registration must happen before any ProductListSearchDetailedEvent can reach
        // onEventMainThread; onDestroy removes it.
        EventBus.getDefault().register(this);
        Intent intent=getIntent();
        // The caller must supply "tag": every branch in this class calls equals on it.
        tag=intent.getStringExtra("tag");
        title=intent.getStringExtra("title");
        plist=(ArrayList<ProductSearch>)intent.getSerializableExtra("plist");
        selectkeys=(ArrayList<ProductSearch>)intent.getSerializableExtra("selectkeys");      
        head_title_txt.setText(title);
        head_string_txt.setText("确定");
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setTextColor(getResources().getColor(R.color.white));
        // In price mode the confirm text starts hidden; setStartPrice and setEndPrice show it
        // again.
        if(tag.equals("price")){
        	head_string_txt.setVisibility(View.GONE);
        }else if(tag.equals("dynamic")){//动态标签
        	index=intent.getIntExtra("index", 0);       		
        }
        listDataView();   

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        System.gc();
    }
   
    // Called on the main thread when a ProductListSearchDetailedEvent is posted
    public void onEventMainThread(Event.ProductListSearchDetailedEvent event) {
        // Dispatches on the event's tag string; "setEditTextFous" is accepted but changes nothing.
        if(event.getTag().equals("setStartPrice")){
        	setStartPrice(event.getStr(), event.getIndex());
        }else if(event.getTag().equals("setEditTextFous")){
        	// nothing to do
        }else if(event.getTag().equals("setEndPrice")){
			setEndPrice(event.getStr(), event.getIndex());
		}
    }
    
    
    public void clickConfirm(View view){
    	try{
        	// Price mode validates the range: "100" and "300" pass, while "300" and "100", or two
        	// empty fields (0 >= 0), show the range message and keep the screen open.
        	if(tag.equals("price")){//价格搜索
        		String startText=startPrice.getText().toString();
        		String endText=endPrice.getText().toString();
        		if(Integer.parseInt(startText.equals("")?"0":startText)>=Integer.parseInt(endText.equals("")?"0":endText)){
        			makeText(getString(R.string.searchpage_priceLab));
        		}else{
        			if(selectkeys==null){//初始化保存选中的值
                		selectkeys=new ArrayList<ProductSearch>();
                	}else{
                		// Empties the list in place, so the list object the Intent supplied is
                		// reused.
                		selectkeys.removeAll(selectkeys);
                	}
        			// The raw EditText text is stored as min and max, and this single entry
        			// replaces any earlier choice.
        			ProductSearch sh=new ProductSearch();
        			sh.setLable("customziePrice");
        			sh.setKey("customziePrice");
        			sh.setMinPrice(startPrice.getText().toString());
        			sh.setMaxPrice(endPrice.getText().toString());
        			sh.setSelect(false);
        			selectkeys.add(sh);
        			Event.ProductSearchEvent myevent=new Event.ProductSearchEvent();
        			myevent.setTag(tag);
        			myevent.setKeylist(selectkeys);
        			EventBus.getDefault().post(myevent);
        			finish();
        		}        		
        	}else if(tag.equals("price")){
        		Event.ProductSearchEvent myevent=new Event.ProductSearchEvent();
    			myevent.setTag(tag);
    			myevent.setKeylist(selectkeys);
    			myevent.setIndex(index);
    			EventBus.getDefault().post(myevent);
    			finish();
        	}else{//数据进行处理
        		// For every other tag the current selection is sent as is, together with index.
        		Event.ProductSearchEvent myevent=new Event.ProductSearchEvent();
    			myevent.setTag(tag);
    			myevent.setKeylist(selectkeys);
    			myevent.setIndex(index);
    			EventBus.getDefault().post(myevent);
    			finish();
			}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * Same confirm flow without a View argument; it is called from the end-price editor's Done
     * action.
     */
    public void clickConfirm(){
    	try{
        	if(tag.equals("price")){//价格搜索
        		String startText=startPrice.getText().toString();
        		String endText=endPrice.getText().toString();
        		if(Integer.parseInt(startText.equals("")?"0":startText)>=Integer.parseInt(endText.equals("")?"0":endText)){
        			makeText(getString(R.string.searchpage_priceLab));
        		}else{
        			if(selectkeys==null){//初始化保存选中的值
                		selectkeys=new ArrayList<ProductSearch>();
                	}else{
                		selectkeys.removeAll(selectkeys);
                	}
        			ProductSearch sh=new ProductSearch();
        			sh.setLable("customziePrice");
        			sh.setKey("customziePrice");
        			sh.setMinPrice(startPrice.getText().toString());
        			sh.setMaxPrice(endPrice.getText().toString());
        			sh.setSelect(false);
        			selectkeys.add(sh);
        			Event.ProductSearchEvent myevent=new Event.ProductSearchEvent();
        			myevent.setTag(tag);
        			myevent.setKeylist(selectkeys);
        			EventBus.getDefault().post(myevent);
        			finish();
        		}        		
        	}else{//数据进行处理
        		Event.ProductSearchEvent myevent=new Event.ProductSearchEvent();
    			myevent.setTag(tag);
    			myevent.setKeylist(selectkeys);
    			myevent.setIndex(index);
    			EventBus.getDefault().post(myevent);
    			finish();
			}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * Builds the adapter over plist, schedules the selection restore, and installs row click
     * handling; in price mode it also shows the range inputs and starts the keyboard listener.
     */
    public void listDataView(){
    	try{
    		list_layout.setVisibility(View.VISIBLE);    		
    	   	mAdapter=new ProductSearchAdapter(getApplication(),plist,myapp,R.layout.product_search_item);
    	   	data_list.setAdapter(mAdapter);
    	   	loadSelectLable();
    		data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
    			@Override
    			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    				ProductSearch category=plist.get(position);	
    				// Price rows are single choice, so every earlier selection is dropped before
    				// the tapped row is recorded.
    				if(tag.equals("price")){//价格
    					check_img2.setVisibility(View.GONE);
    					if(selectkeys==null){
    						selectkeys=new ArrayList<ProductSearch>();
    					}else{
    						selectkeys.removeAll(selectkeys);
    					}
    					// The custom row is only marked here and nothing is posted; the user still
    					// types a range and confirms.
    					if(category.getLable().equals("customziePrice")){
    						itemSelect();
    						category.setSelect(true);
    						selectkeys.add(category);
    						mAdapter.notifyDataSetChanged();
    					}else{    				
    						// Position 0 is posted at once, with that entry as the whole
    						// selection, and the screen closes.
    						if(position==0){//不限
        						selectkeys.add(plist.get(0));
        						Event.ProductSearchEvent myevent=new Event.ProductSearchEvent();
        			   			myevent.setTag(tag);
        			   			myevent.setKeylist(selectkeys);
        			   			EventBus.getDefault().post(myevent);
        			   			finish();
        					}else{
        						// A preset range is marked, posted and closed in one tap.
        						itemSelect();
        						category.setSelect(true);
        						selectkeys.add(category);
        						mAdapter.notifyDataSetChanged();
                                Event.ProductSearchEvent myevent=new Event.ProductSearchEvent();
                                myevent.setTag(tag);
                                myevent.setKeylist(selectkeys);
                                EventBus.getDefault().post(myevent);
                                finish(); 
        					}
    					}
    				}else{//分类   						
    					// Non-price tags use toggle selection.
    					classItemSelect(category);
    				}
    			}
    		});
    		if(tag.equals("price")){
    			layout2.setVisibility(View.VISIBLE);
    			endPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						// Only the Done action is consumed; returning false for other actions lets
						// the editor handle them.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
						//隐藏键盘
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				        if(imm.isActive()){  
				        	imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				        }
							//点击搜索的时要隐藏键盘
							clickConfirm();
							return true ;
						}
						return false;
					}
				});
    			// The keyboard listener is installed only in price mode, where the range inputs
    			// need the room.
    			addOnSoftKeyBoardVisibleListener(ProductListSearchDetailedActivity.this);
    			// Expects selectkeys to hold at least one entry; when the first is a
    			// customziePrice entry, its saved min and max text refill the fields and its check
    			// mark is shown.
    			if(selectkeys.get(0).getKey().equals("customziePrice")){
    				startPrice.setText(selectkeys.get(0).getMinPrice());
        			endPrice.setText(selectkeys.get(0).getMaxPrice());
        			check_img2.setVisibility(View.VISIBLE);
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    //监听软件盘的切换
    public void addOnSoftKeyBoardVisibleListener(final Activity activity) {
        // The decor view spans the whole window, so its height is compared with the visible frame
        // that the keyboard shrinks.
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            

             @Override

             public void onGlobalLayout() {

                android.graphics.Rect rect = new Rect();

                 decorView.getWindowVisibleDisplayFrame(rect);

                 int heightDiff = rect.bottom - rect.top;

                 int height = decorView.getHeight();

                 // The keyboard counts as shown when under 80% of the decor height is visible:
                 // with a 1920 px decor, a 1100 px frame gives 0.57 and counts as shown, while
                 // 1850 px gives 0.96 and counts as hidden.
                 boolean visible = (double) heightDiff / height < 0.8;
                 // Global layout fires on every layout pass, so the views are switched only when
                 // the state flips.
                 if(visible!=sLastVisiable){
                	 Log.d("jianting===","jianting==="+(visible?"true":"false"));
                	 if(visible){
                		openPriceVeiw();
                	 }else{
                		hidPricView();
                	 }
                 }
                 sLastVisiable = visible;
             }

         });
        	
    }
    
    
    /**
     * Returns {x on screen, y on screen, width, height}; the size comes from measuring with
     * UNSPECIFIED specs, so it is the size the view asks for rather than its laid-out size.
     */
    public int[] getLocation(View view) {

        int[] loc = new int[4];
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        loc[0] = location[0];
        loc[1] = location[1];
        int w = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        loc[2] = view.getMeasuredWidth();
        loc[3] = view.getMeasuredHeight();
        return loc;

       }

    /**
     * While the keyboard is up, the checks on the visible rows are cleared and the list is hidden,
     * leaving the range inputs and the custom check mark in view.
     */
    public void openPriceVeiw(){        
        itemSelectMa();
        data_list.setVisibility(View.GONE);
        check_img2.setVisibility(View.VISIBLE);        
    }
  
    public void hidPricView(){
       data_list.setVisibility(View.VISIBLE);
        // The mode is set to hidden only when the window's soft input mode equals
        // SOFT_INPUT_STATE_UNSPECIFIED.
        if(getWindow().getAttributes().softInputMode==LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
        	 getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
    
    /**
     * Runs 500 ms later on the main thread through mHandler, then refreshes the adapter.
     */
    public void loadSelectLable(){
    	try{
    		mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Each selected key marks the first plist entry with an equal key: with
					// selected keys "3" and "5", those two rows are marked and row 0 is cleared;
					// with no selection, row 0 is marked instead.
					if(selectkeys!=null&&selectkeys.size()>0){//存在选定的值
						if(plist!=null&&plist.size()>0){
				    		plist.get(0).setSelect(false);
				    	}
						for(int i=0;i<selectkeys.size();i++){
							String key=selectkeys.get(i).getKey();
							String label=selectkeys.get(i).getLable();
							for(int j=0;j<plist.size();j++){
								ProductSearch category=plist.get(j);
								if(key.equals(category.getKey())){
									category.setSelect(true);
									break;
								}
							}
						}
						
					}else{
						if(plist!=null&&plist.size()>0){
				    		plist.get(0).setSelect(true);
				    	}
					}
					mAdapter.notifyDataSetChanged();
				}
			}, 500);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Requests the coupon endpoint with the access token; on success it fills plist with a fixed
     * entry set for the tag, does not read responseString, and marks selections the way
     * loadSelectLable does.
     */
    private void AddItemToContainer() {
		try{   
			String uri = myapp.getIpaddress()+"getECCouponformember";
			RequestParams params = new RequestParams();
			params.put("accesstoken", myapp.getAccesstoken());
			WxhAsyncHttpClient.get(uri, params, new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String t, Throwable error) {
							// On failure a busy message is shown and mypDialog is dismissed when
							// present.
							makeText("服务器繁忙，请稍后再试！");
							if (mypDialog != null)
								mypDialog.dismiss();
						}

						@SuppressWarnings("unused")
						@Override
						public void onSuccess(int statusCode, Header[] headers,String responseString) {
							try {
									// Order matters: index 0 is the entry with key "", which
									// classItemSelect treats as the catch-all and other code reads
									// as plist.get(0).
									if (tag.equals("classify")) {// 分类
										ProductSearch sh=new ProductSearch();
										sh.setLable("全部");
										sh.setKey("");
										sh.setSelect(false);
										plist.add(sh);
										ProductSearch sh2=new ProductSearch();
										sh2.setLable("防晒乳液");
										sh2.setKey("2");
										sh2.setSelect(false);
										plist.add(sh2);
										ProductSearch sh3=new ProductSearch();
										sh3.setLable("防晒啫喱");
										sh3.setKey("3");
										sh3.setSelect(false);
										plist.add(sh3);
										ProductSearch sh4=new ProductSearch();
										sh4.setLable("防晒喷雾");
										sh4.setKey("4");
										sh4.setSelect(false);
										plist.add(sh4);
										ProductSearch sh5=new ProductSearch();
										sh5.setLable("防晒膏");
										sh5.setKey("5");
										sh5.setSelect(false);
										plist.add(sh5);
										ProductSearch sh6=new ProductSearch();
										sh6.setLable("晒后护理");
										sh6.setKey("6");
										sh6.setSelect(false);
										plist.add(sh6);
										ProductSearch sh7=new ProductSearch();
										sh7.setLable("晒黑用品");
										sh7.setKey("7");
										sh7.setSelect(false);
										plist.add(sh7);
										ProductSearch sh8=new ProductSearch();
										sh8.setLable("防晒扇");
										sh8.setKey("8");
										sh8.setSelect(false);
										plist.add(sh8);
									} else if (tag.equals("price")) {// 价格
										ProductSearch sh=new ProductSearch();
										sh.setLable("全部");
										sh.setKey("");
										sh.setSelect(false);
										plist.add(sh);
										ProductSearch sh2=new ProductSearch();
										sh2.setLable("0-199");
										sh2.setKey("0-199");
										sh2.setSelect(false);
										plist.add(sh2);
										ProductSearch sh3=new ProductSearch();
										sh3.setLable("200-399");
										sh3.setKey("200-399");
										sh3.setSelect(false);
										plist.add(sh3);
										ProductSearch sh4=new ProductSearch();
										sh4.setLable("400-599");
										sh4.setKey("400-599");
										sh4.setSelect(false);
										plist.add(sh4);
										ProductSearch sh5=new ProductSearch();
										sh5.setLable("600-999");
										sh5.setKey("600-999");
										sh5.setSelect(false);
										plist.add(sh5);
										ProductSearch sh6=new ProductSearch();
										sh6.setLable("1000-1099");
										sh6.setKey("1000-1099");
										sh6.setSelect(false);
										plist.add(sh6);
										ProductSearch sh7=new ProductSearch();
										sh7.setLable("1100-10099");
										sh7.setKey("1100-10099");
										sh7.setSelect(false);
										plist.add(sh7);
									} 	
									if(selectkeys!=null&&selectkeys.size()>0){//存在选定的值
										for(int i=0;i<selectkeys.size();i++){
											String key=selectkeys.get(i).getKey();
											String label=selectkeys.get(i).getLable();
											for(int j=0;j<plist.size();j++){
												ProductSearch category=plist.get(j);
												if(key.equals(category.getKey())){
													category.setSelect(true);
													break;
												}
											}
										}
										
									}else{
										// This assumes plist has at least one entry.
										plist.get(0).setSelect(true);//默认全部
									}
									mAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
		   });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * A null or empty key means the catch-all row: selectkeys is emptied and only that row stays
     * marked, so confirming then posts an empty list. Other rows toggle: with "2" selected,
     * tapping "3" gives {"2","3"}, and tapping "2" again gives {"3"}.
     */
    public void classItemSelect(ProductSearch category){
    	if(category.getKey()==null||category.getKey().equals("")){//点击全部
    		if(selectkeys!=null){
				selectkeys.removeAll(selectkeys);
			}
			itemSelect();
			category.setSelect(true);
		}else{
    		if(selectkeys==null){
        		selectkeys=new ArrayList<ProductSearch>();
        	}
    		if(category.isSelect()){
    			category.setSelect(false);
    			removeListData(category.getKey());
    		}else{
    			category.setSelect(true);
    			selectkeys.add(category);
    		}
    		// Any specific choice clears the catch-all row, which is assumed to sit at index 0.
    		ProductSearch category2=plist.get(0);
    		if(category2.isSelect()){
    			category2.setSelect(false);
    		}
		}		
		mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Removes only the first entry whose key matches; the break stops the loop before the shifted
     * indices are visited.
     */
    public void removeListData(String key){
		try{
			for(int i=0;i<selectkeys.size();i++){//如果存在
					if(selectkeys.get(i).getKey().equals(key)){
						selectkeys.remove(i);
						break;
					}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Clears the select flag on every plist entry in the model only; rows update on the next
     * notifyDataSetChanged.
     */
    public void itemSelect(){
		try{
			for(int i=0;i<plist.size();i++){
				ProductSearch map=plist.get(i);
				if(map.isSelect()){
					map.setSelect(false);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Changes only the row views attached now, not the model, so a later notifyDataSetChanged
     * redraws from the select flags; the local check_img2 here is the row's image, not the field.
     */
    public void itemSelectMa(){
		try{
			for(int i=0;i<data_list.getChildCount();i++){
				LinearLayout item=(LinearLayout) data_list.getChildAt(i);
				ImageView check_img=(ImageView) item.findViewById(R.id.check_img);
				ImageView check_img2=(ImageView) item.findViewById(R.id.check_img2);
				TextView lable_txt=(TextView) item.findViewById(R.id.lable_txt);
				if(check_img.getVisibility()==View.VISIBLE){
					check_img.setVisibility(View.GONE);
					// Checked rows are reset to the #444444 text colour.
					lable_txt.setTextColor(Color.parseColor("#444444"));
				}					
				if(check_img2.getVisibility()==View.VISIBLE){
					check_img2.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Writes the min text into the first selected entry, so selectkeys must be non-null and
     * non-empty; the confirm text is shown again.
     */
    public void setStartPrice(String str,int index){
    	head_string_txt.setVisibility(View.VISIBLE);
    	selectkeys.get(0).setMinPrice(str);
    }
    /**
     * Like setStartPrice, but for the max text of the first selected entry.
     */
    public void setEndPrice(String str,int index){
    	head_string_txt.setVisibility(View.VISIBLE);
    	selectkeys.get(0).setMaxPrice(str);
	}

	@Override
	public String getActivityName() {
		return "ProductListSearchDetailedActivity";
	}
}
