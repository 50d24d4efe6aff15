/*
 * Runs a three-tab search screen: a text box above a ViewPager that holds a user tab, a
 * recommendation tab and a third SearchProFragment tab. Each text change is posted over EventBus
 * as a "refresh" event with the current tab index and text, and emptying the box posts
 * "listdismiss", so the tab fragments build their own suggestion lists from these events. The
 * fragments post "toSearch" or "ItemToSearch" back, and this activity turns either one into a
 * launch of the matching result screen, then finishes itself. currIndex is the shared state here:
 * launch extras, tab taps and page swipes set it, and it picks both the hint text and the result
 * screen a search opens.
 */
package com.welreno.slzb.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.CategorySearchActivity;
import com.welreno.slzb.util.BaseFragmentAcitivty;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.event.Event.SearchEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Description:
 * 搜索首页
 */
public class SearchMainActivity extends BaseFragmentAcitivty implements View.OnClickListener{
    /**
     * These annotated views stay null until FinalActivity.initInjectedView runs in onCreate.
     */
    @ViewInject(id=R.id.clear_btn)ImageView clear_btn;
    @ViewInject(id=R.id.search_btn)TextView search_btn;
    @ViewInject(id=R.id.search_txt)EditText search_txt;
    @ViewInject(id=R.id.layout1)LinearLayout layout1;
    @ViewInject(id=R.id.layout2)LinearLayout layout2;
    @ViewInject(id=R.id.layout3)LinearLayout layout3;
    @ViewInject(id=R.id.text1)TextView text1;
    @ViewInject(id=R.id.text2)TextView text2;
    @ViewInject(id=R.id.text3)TextView text3;
    /**
     * Tab index in 0..2; it defaults to 0 when the intent has no "index" extra.
     */
    private int currIndex=0;
    private String name;
    /**
     * When true, the first two tab headers are hidden and the flag is passed on to the third tab's
     * result screen.
     */
    private boolean fromPublish;
    @ViewInject(id=R.id.viewpager) ViewPager viewPager;
    private MyPagerAdapter myPagerAdapter;
    private ArrayList<Fragment> pagers=new ArrayList<Fragment>();
	/**
	 * Last non-empty input text, copied into the arguments of every fragment that
	 * MyPagerAdapter.getItem creates.
	 */
	private String searchstr="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_view);
        // Must follow setContentView so the annotated fields can find their views in the inflated
        // layout.
        FinalActivity.initInjectedView(this);
        // Registers for SearchEvent callbacks; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent=getIntent();
        if(intent.hasExtra("name"))
        	name=intent.getStringExtra("name");
        if(intent.hasExtra("index"))
        	currIndex=intent.getIntExtra("index", 0);
		if(intent.hasExtra("fromPublish")){
			fromPublish=intent.getBooleanExtra("fromPublish",false);
		}
        // Runs after the extras are read because it depends on fromPublish, name and currIndex.
        initView();
    }

    public void initView(){
		// Only the headers are hidden; the adapter still reports three pages.
		if(fromPublish){
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
		}
        if(!TextUtils.isEmpty(name)){
            // A trailing space is added so a label appended later stays a separate word, e.g.
            // "java" becomes "java " and then "java spring". The watcher is attached only later,
            // so this prefill posts no refresh.
            search_txt.setText(name+" ");
            search_txt.setSelection(search_txt.getText().toString().length());
        }
        myPagerAdapter=new MyPagerAdapter(getSupportFragmentManager(),pagers);
        viewPager.setAdapter(myPagerAdapter);
        // With three pages, a limit of 2 keeps every fragment alive, so all of them stay
        // registered for refresh events.
        viewPager.setOffscreenPageLimit(2);
        // Sets the hint and currIndex before the pager moves; if setCurrentItem then fires
        // onPageSelected, clickView gets the same index again.
        clickView(currIndex);
        viewPager.setCurrentItem(currIndex);
        search_btn.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        search_txt.addTextChangedListener(textWatcher);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        search_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    SearchMainActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	  // Reacts to the keyboard search action or to a hardware Enter. Key events
            	  // trigger a search only on ACTION_DOWN, so one Enter press (down plus up)
            	  // searches once, and true consumes both.
            	  if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            	            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            		  if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            			  final String keyword=search_txt.getText().toString();
            			  openSearchProductList(keyword,"like",currIndex);
            		  }
              	}else{
              		return false;
              	}
                return true;
            }
        });
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currIndex and the hint in step with swipes as well as header taps.
                clickView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
	}

    /**
    * 接收广播，其他页面跳转搜索页面
     * @param searchEvent
    */
    public void onEventMainThread(SearchEvent searchEvent) {
    	// "toSearch" comes from a tapped label. The label is appended with the watcher detached so
    	// that no refresh is posted, then the whole box text is searched. The tag is dereferenced
    	// here, so every event must carry one.
    	if(searchEvent.getTag().equals("toSearch")){
    		final String searchstr=searchEvent.getSearchstr();
    		search_txt.removeTextChangedListener(textWatcher);
    		search_txt.setText(search_txt.getText().toString()+searchstr);
    		search_txt.addTextChangedListener(textWatcher);
    		openSearchProductList(search_txt.getText().toString(),"like",currIndex);
    	}else if("ItemToSearch".equals(searchEvent.getTag())){
    		// "ItemToSearch" comes from a suggestion row and searches only that row's key, marking
    		// the type as "searchDetail".
    		openSearchProductList(searchEvent.getSearchstr(),"searchDetail",currIndex);
    	}
    }

	/**
	 * The index picks the target: 1 opens the recommendation result (history key
	 * recomment_history), 0 opens the user result (daren_history; type is forwarded only when it
	 * is "searchDetail"), and any other value opens CategorySearchActivity (pro_history) with
	 * fromPublish. History is saved before the launch, and every branch ends by finishing this
	 * screen.
	 */
	public void openSearchProductList(String keyword,String type,int index){
		UmengUtils.onSearchEvent(getApplicationContext(), index, keyword);
		if(index==1){
			saveHistory("recomment_history", keyword);
    		Intent intent=new Intent(SearchMainActivity.this,ReCommentSearchResultActivity.class);
    		intent.putExtra("tagname", keyword);
            intent.putExtra("fromType","search");
    		startActivity(intent);
		}else if(index==0){
			saveHistory("daren_history", keyword);
			Intent intent=new Intent(SearchMainActivity.this,DarenSearchResultActivity.class);
			intent.putExtra("tagname", keyword);
			if("searchDetail".equals(type)){
				intent.putExtra("type", "searchDetail");
			}
			startActivity(intent);
		}else{
			saveHistory("pro_history", keyword);
			Intent intent=new Intent(SearchMainActivity.this,CategorySearchActivity.class);
            intent.putExtra("key", keyword);
            intent.putExtra("tag", "like");
			intent.putExtra("fromPublish",fromPublish);
			startActivity(intent);
		}
		SearchMainActivity.this.finish();
	}


	/**
     * 保存历史搜索记录
     * @param key
     * @param value
     */
    public void saveHistory(String key,String value){
        try {
            String vval = share.getString(key, "");
    		Set<String> set=new HashSet<String>(); 
    		if(value.contains(" ")){
    			String[]values=value.split(" ");
				for (String val : values) {
					set.add(val.replace(",", ""));
				}
    		}else if(value.contains(",")){
				String[]values=value.split(",");
				for (String val : values) {
					set.add(val.replace(",", ""));
				}
    		}else{
    			set.add(value);
    		}
    		StringBuffer buffer=new StringBuffer();
    		if(!TextUtils.isEmpty(vval)){
				// Splitting drops the trailing empty piece left by the final comma, so no blank
				// entry comes back from storage.
				for(String v:vval.split(",")){
					set.add(v);
				}
			}
    		for(String v:set){
    			if(v.endsWith(",")){
    				buffer.append(v);
    			}else{
    				buffer.append(v+",");
    			}
    		}
			saveSharedPerferences(key, buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void btnClickClearValue() {
	    // Because the watcher is still attached, this setText already posts one "listdismiss"; the
	    // post below sends a second one.
	    search_txt.setText("");
	    SearchEvent search=new SearchEvent();
	    search.setTag("listdismiss");
	    EventBus.getDefault().post(search);
	}
	   /**
     * 监听输入框的变化，发出广播
     */
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text shows the clear button and broadcasts a refresh; empty text hides it
            // and broadcasts "listdismiss".
            if(s!=null&&s.length()>0){
            	if(clear_btn.getVisibility()==View.GONE)
            		clear_btn.setVisibility(View.VISIBLE);
               initPager(s.toString());
            }else{
                SearchEvent search=new SearchEvent();
                search.setTag("listdismiss");
                EventBus.getDefault().post(search);
            	if(clear_btn.getVisibility()==View.VISIBLE)
            		clear_btn.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    private void initPager(String search) {
    	// Stored so that fragments created later by getItem start with the current text.
    	this.searchstr=search;
        SearchEvent search1=new SearchEvent();
        search1.setTag("refresh");
        search1.setIndex(currIndex);
        search1.setSearchstr(searchstr);
        EventBus.getDefault().post(search1);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search button only closes the screen; no search is started from here.
            case R.id.search_btn:
        		SearchMainActivity.this.finish();
                break;
            case R.id.clear_btn:
            	btnClickClearValue();
            	break;
            case R.id.layout1:
            	clickView(0);
	            // clickView has already updated currIndex, so the pager moves to the tab that was
	            // just tapped.
	            viewPager.setCurrentItem(currIndex);
            	break;
            case R.id.layout2:
            	clickView(1);
                viewPager.setCurrentItem(currIndex);
                break;
            case R.id.layout3:
            	clickView(2);
                viewPager.setCurrentItem(currIndex);
                break;
            default:
                break;
        }
    }
    
    
	/**
	 * The parameter shadows the field. Out-of-range values skip the styling but are still stored;
	 * for example, 5 leaves the tabs as they were, and openSearchProductList then treats it as the
	 * third tab.
	 */
	public void clickView(int currIndex){
		switch (currIndex) {
		case 0:
			text1.setSelected(true);
			text2.setSelected(false);
			text3.setSelected(false);
			search_txt.setHint("搜索用户");
			break;
		case 1:
			text1.setSelected(false);
			text2.setSelected(true);
			text3.setSelected(false);
			search_txt.setHint("搜索推荐-职位");
			break;
		case 2:
			text1.setSelected(false);
			text2.setSelected(false);
			text3.setSelected(true);
			search_txt.setHint("搜索课程");
			break;
		default:
			break;
		}
		this.currIndex=currIndex;
	}

    class MyPagerAdapter extends FragmentPagerAdapter{
        public MyPagerAdapter(FragmentManager fm,ArrayList<Fragment> pagers) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
        	// A new fragment is built on each call, with a snapshot of currIndex and searchstr as
        	// arguments. Any position of 2 or above gets SearchProFragment.
        	Fragment fragment = null;
        	if(i==0){
        		fragment = new SearchUserFragment();
                Bundle args=new Bundle();
                args.putInt("index", currIndex);
                args.putString("searchstr", searchstr);
                fragment.setArguments(args);
        		return fragment;
        	}else if(i==1){
        		fragment = new SearchRecommentFragment();
                Bundle args=new Bundle();
                args.putInt("index", currIndex);
                args.putString("searchstr", searchstr);
                fragment.setArguments(args);
        		return fragment;
        	}else{
                fragment = new SearchProFragment();
                Bundle args=new Bundle();
                args.putInt("index", currIndex);
                args.putString("searchstr", searchstr);
                fragment.setArguments(args);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
		// Unregistering keeps EventBus from calling this finished activity again.
		EventBus.getDefault().unregister(this);
    }
}
