/*
 * Sends a report about a post. onCreate stores the pfid and pkid extras. A reason view passed to
 * sendReport(View) supplies its label as the report text. While the POST request runs, a progress
 * dialog is shown. A "succ" reply posts a refresh event over EventBus and closes the screen, and
 * any touch that reaches the activity itself closes it too.
 */
package com.welreno.slzb.util.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReportPostActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	/**
	 * Sent as "pfid" and "dataid"; each stays null when its extra is missing.
	 */
	private String pfid,pkid;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.report_post_view);

		// 获取传值
		Intent intent = getIntent();
		head_title_txt.setText("举报");
		if (intent.hasExtra("pfid")) {
            pfid = intent.getStringExtra("pfid");
        }
		if (intent.hasExtra("pkid")) {
            pkid = intent.getStringExtra("pkid");
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a child view ends the screen and is reported as handled.
		finish();
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void sendReport(View view){
	    // The view must be a TextView, because its visible label becomes the report content.
	    sendReport(((TextView)view).getText().toString());
	}
	
    public void sendReport(String mTag){
        // Besides the two ids, the request carries the current user's id and session id, the fixed
        // type "report" and the reason text.
        String url = myapp.getIpaddress3()+"/customize/control/addReport";
        RequestParams params = new RequestParams();
        params.put("pfid", pfid);
        params.put("userid", myapp.getPfprofileId());
        params.put("dataid", pkid);
        params.put("type","report");
        params.put("content",mTag);
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post( url, params, new TextHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only hides the progress dialog; no message is shown and the
                // screen stays open for another try.
                hideProgressDialog();
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Hidden before parsing, so the dialog closes even when the body is not valid
                    // JSON; a parse error is only logged.
                    hideProgressDialog();
                    JSONObject json = new JSONObject(responseString);
                    String msg = json.optString("msg");
                    // Only the exact value "succ" counts as success. A missing "msg" reads as an
                    // empty string through optString and leads to the failure toast.
                    if ("succ".equals(msg)) {
                        makeText("我们会审核您的举报，多谢您对社区的维护");
                        
                        // Tells subscribers to reload, tagging the event "refresh".
                        Event.HometItemPayClickEvent event = new Event.HometItemPayClickEvent();
                        event.setTag("refresh");
                        // 通过post方法发送Event
                        EventBus.getDefault().post(event);
                        finish();
                    }else{
                        makeText("举报失败~");
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

	@Override
	public String getActivityName() {
		return "ReportPostActivity";
	}

}
