/*
 * Shows a small menu screen for one post. It reads pfid, pkid and ifreport from the launching
 * intent and compares pfid with the current profile id from myapp. On a tap, the user's own post
 * goes to Exit with tag "deletepost", and someone else's post goes to ReportPostActivity unless it
 * was already reported.
 */
package com.welreno.slzb.util.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;

public class PostDialog extends SurveyFinalActivity implements View.OnClickListener{

	private LinearLayout layout;
	private TextView delete;
	private String pfid;
	private String pkid;
	private String ifreport;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_more_dialog);

		Intent intent = getIntent();
		if(intent.hasExtra("pfid")){
			pfid = intent.getStringExtra("pfid");
		}
		if(intent.hasExtra("pkid")){
			pkid = intent.getStringExtra("pkid");
		}
		if(intent.hasExtra("ifreport")){
			ifreport = intent.getStringExtra("ifreport");
		}
		layout =(LinearLayout) findViewById(R.id.exit_layout);
		delete = (TextView)findViewById(R.id.delete);
		layout.getBackground().setAlpha(220);

		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		// Sets the panel to 90% of screen width, truncated: a 1080 px screen gives 972 px.
		layoutParams.width = (int) (myapp.getScreenWidth()*0.9);

		// Another user's post gets the report label. A null pfid keeps the label from the layout.
		if(pfid != null && !pfid.equals(myapp.getPfprofileId())){
			delete.setText("举报");
		}
		delete.setOnClickListener(this);


	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumed, such as one outside the panel, closes the screen.
		finish();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getActivityName() {
		return "PostDialog";
	}

	public void onClick(View v) {
		if (v.getId() == R.id.delete) {
			if (myapp.isLogin()) {
				// A null pfid matches neither branch, so a logged-in tap then does nothing.
				if(pfid != null && pfid.equals(myapp.getPfprofileId())){
					Intent intent = new Intent(PostDialog.this, Exit.class);
					intent.putExtra("tag", "deletepost");
					intent.putExtra("pkid", pkid);
					startActivity(intent);
					finish();
				} else if (pfid != null && !pfid.equals(myapp.getPfprofileId())) {

					// A missing ifreport is null here and counts as not yet reported, because the
					// literal is on the left.
					if ("true".equals(ifreport)) {
						makeText("您已经举报过了！");
						finish();
					} else {
						Intent intent = new Intent(PostDialog.this, ReportPostActivity.class);
						intent.putExtra("pfid", pfid);
						intent.putExtra("pkid", pkid);
						startActivity(intent);
						finish();
					}
				}
			} else {
				openRegistView();
			}
		}
	}
}
