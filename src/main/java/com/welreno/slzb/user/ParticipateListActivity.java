/*
 * Shows a paged, pull-to-refresh list of participants for one activity or share item, and lets the
 * user follow or unfollow someone in that list. onCreate reads the "activityid" and "tag" extras,
 * which set the title and are sent with every list request. initView builds the adapter over
 * mData, sends the first request, and hooks pull-down and load-more to requestData. A reply for
 * page 1 replaces the rows, later pages append, and a failed load-more steps the page back. Follow
 * events arrive over EventBus between onStart and onStop; each becomes a follow request whose
 * reply flips that row's follow flag.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.ParticipantsAdapter;
import com.welreno.slzb.dataobject.Participants;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipateListActivity extends SurveyFinalActivity {

      /**
       * Wraps the list view; its footer shows loading, end-of-list and error states, driven by
       * loadMoreFinish and loadMoreError in requestData.
       */
      @ViewInject(id=R.id.list_view_container)
	  LoadMoreListViewContainer mLoadMoreContainer;
	  
	  @ViewInject(id=R.id.ptr_frame)
      PtrClassicFrameLayout mPtrFrameLayout;
      
      @ViewInject(id=R.id.list_view)
	  ListView mListView; 
      
      @ViewInject(id=R.id.head_title_txt)
	  TextView head_title_txt; 
	  
	  private ParticipantsAdapter mAdapter;
	  /**
	   * Pages count from 1. A reply for page 1 replaces the rows; any later page appends to
	   * them.
	   */
	  private int currentPage = 1;
	  /**
	   * Rows handed to mAdapter. requestData clears and fills this list in place and then calls
	   * notifyDataSetChanged, and followPerson reads rows from it by position.
	   */
	  private List<Participants> mData = new ArrayList<Participants>();
	  
	  /**
	   * Taken from the "tag" extra and sent with each list request. "activity" and "share" pick a
	   * title; any other value leaves the layout's title. The parameter of the same name in
	   * followPerson hides this field there.
	   */
	  private String tag;
	  private String activityid;
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.participate_list_view);
	    Intent intent = getIntent();
	    // Without the extra, activityid stays null but is still put as the "activityid" request
	    // parameter.
	    if (intent.hasExtra("activityid")) {
			activityid = intent.getStringExtra("activityid");
		}
	    tag = intent.getStringExtra("tag");
	    if("activity".equals(tag))
	    {
	    	head_title_txt.setText("TA也报名");
	    }
	    else if("share".equals(tag))
	    {
	    	head_title_txt.setText("TA也分享");
	    }
	    
	    initView();
	  }
	  
	  @Override
	  public void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop, so follow events reach this screen
		// only while it is visible.
		EventBus.getDefault().register(this); 
	  }
      
	  private void initView()
	  {  
		  mLoadMoreContainer.useDefaultFooter();
		  mListView.setFooterDividersEnabled(false);
		  mAdapter = new ParticipantsAdapter(ParticipateListActivity.this,mData);
		  mListView.setAdapter(mAdapter);
		  
		  // The first request goes out with currentPage = 1, before the pull and load-more
		  // handlers are attached.
		  requestData();
	      
		  mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			
			   @Override
			   public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			       return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			   }

			   @Override
			   public void onRefreshBegin(PtrFrameLayout frame) {
				   // Pull-down always restarts at page 1, so its reply replaces the rows instead
				   // of appending.
				   currentPage = 1;
				   requestData();
			   }
        });
		  
      //load more container
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
            	 // requestData sends currentPage, so the page must already be advanced here.
            	 currentPage++;
            	 requestData();
            }
        });
	  }    

	  private void requestData()
	  {
			String apiUrl = myapp.getIpaddress3() + "/api/social/getActivityInfo";
			// Records which page this request is for. The reply checks page rather than
			// currentPage, which a pull-down or load-more may change before the reply arrives.
			// Example: load-more sends page 3, then a pull-down sets currentPage to 1; the page-3
			// reply still appends.
			final int page = currentPage;
					
			RequestParams params = new RequestParams();
			
			params.put("tag", tag);
			params.put("activityid", activityid);
			params.put("sessionId", myapp.getSessionId());
			params.put("pfid", myapp.getPfprofileId());
			params.put("page", String.valueOf(currentPage));
			WxhAsyncHttpClient.post(apiUrl, params,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							requestOnFailure();
							mPtrFrameLayout.refreshComplete();
							// Undoes the step made by onLoadMore, so the next load-more asks for
							// the same page again. Example: currentPage goes from 2 to 3, the
							// request fails, it drops back to 2, and the next load-more retries
							// page 3. Page 1 is never lowered.
							if (currentPage > 1) {
								currentPage--;
							}
							mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String respose) {
							try {
								mPtrFrameLayout.refreshComplete();
								hideProgressDialog();
								JSONObject obj = new JSONObject(respose);

								// A reply without "data" leaves the rows and the footer untouched,
								// but the adapter is still notified.
								if (obj.has("data")) {
									JSONObject dataobj = obj.optJSONObject("data");
									JSONArray listinfo = dataobj
											.optJSONArray("listinfo");
									if (listinfo != null && listinfo.length() > 0) {
										 List<Participants> listdata = new Gson().fromJson(
									       		    listinfo.toString(), new TypeToken<List<Participants>>() {}.getType());  
									       
									       if(listdata!=null && listdata.size()>0)
									       {
									            // Only a page-1 reply clears. Example: after 30 rows
									            // are loaded, a pull-down reply with 10 rows leaves
									            // exactly 10.
									            if(page == 1)
									            {
									            	if(mData.size()>0)
									            	{
									            		mData.clear();
									            	}
									            } 
									            mData.addAll(listdata);
									       }
									       // A non-empty listinfo keeps paging open (true), even
									       // if no rows were added. A missing or empty listinfo
									       // ends paging (false).
									       mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), true);
									}
									else
									{
										mLoadMoreContainer.loadMoreFinish(mData.isEmpty(), false);
									}
								}
								mAdapter.notifyDataSetChanged();
							}
							catch (JSONException e) {
								e.printStackTrace();
								if (currentPage > 1) {
									currentPage--;
								}
								mLoadMoreContainer.loadMoreError(0, "加载失败，请稍后重试");
							}

							}
			     });
	  }
	  
	  /**
	   * "userfollow" sends code "0", "userNfollow" sends code "1", and any other tag is ignored.
	   * The event's index is a position in mData.
	   */
	  public void onEventMainThread(Event.PartFollowEvent event)
	  {
		  if("userfollow".equals(event.getTag()))
		  {
			 followPerson("0",event.getPfid(),event.getIndex());
		  }
		  else if("userNfollow".equals(event.getTag()))
		  {
			 followPerson("1",event.getPfid(),event.getIndex());
		  }
		  
	  }

	  private void followPerson(String tag,String pfid,final int index)
	  {
		   try{
					  
				 // When the user is not logged in, the registration view opens and no request is
				 // sent.
				 if(!myapp.isLogin())
				 {
					 openRegistView();
				 }
				 else
				 {

				    	String Url = myapp.getIpaddress3() + "/customize/control/likefollow";	
				    	
						RequestParams params = new RequestParams();
						
				        params.put("sessionId",myapp.getSessionId());
				        params.put("tag", tag);
				        params.put("userid",myapp.getPfprofileId());
				        params.put("gid","");
				        params.put("pfid",pfid);
				        params.put("type","person");
				        // The row is read before the request is sent. An index outside mData
				        // throws here, is caught by the outer catch, and nothing is posted.
				        final Participants vo = mData.get(index);
				    
						WxhAsyncHttpClient.post(Url, params,
								new TextHttpResponseHandler() {

									@Override
									public void onStart() {
										super.onStart();
										showProgressDialog();
									}

									@Override
									public void onFailure(int arg0, Header[] arg1,
											String arg2, Throwable arg3) {
										requestOnFailure();
									}

									@Override
									public void onSuccess(int arg0, Header[] arg1,
											String respose) {
										try {
											hideProgressDialog();
											JSONObject obj = new JSONObject(respose);
											// This is the reply's tag, not the request's. Any
											// value other than "1" or "2" leaves the row
											// unchanged, but the list is still refreshed.
											String tag = obj.getString("tag");
											// vo is the row taken from mData when the request
											// was sent.
											
											if (tag.equals("1")) {//1增加关注 2取消关注

												UmengUtils.onFollowPersonEvent(ParticipateListActivity.this
														.getApplicationContext(), vo
														.getPfid(), vo.getNickname());
												
												vo.setIsfollow("true");
											} else if (tag.equals("2")) {
												
												UmengUtils.onUnFollowPersonEvent(ParticipateListActivity.this
														.getApplicationContext(), vo
														.getPfid(), vo.getNickname());															
												vo.setIsfollow("false");
											}
											mAdapter.notifyDataSetChanged();
										} 
										catch (JSONException e) {
											e.printStackTrace();
										}
									}
							     });
                }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		        
	  }
	  
	  @Override
	  public void onStop()
	  {
		  super.onStop();
		  EventBus.getDefault().unregister(this);
	  }
	  
	  @Override
		public String getActivityName() {
			return "ParticipateListActivity";
	  }
}
