/*
 * Teacher management menu with two entries. One opens the course list screen in teacher mode,
 * passing the teacher number from the "tno" extra, and the other opens the class list with the
 * school id from the "sid" extra. Both extras are read in onCreate before initView wires the
 * clicks, and the activity stays registered with EventBus from creation until onDestroy.
 */
package com.welreno.slzb.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.ordermanager.OrderCourseListTabActivity;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

public class TeacherManagerActivity extends SurveyFinalActivity {
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.teacher_m_class)
	LinearLayout teacher_m_class;
	@ViewInject(id = R.id.teahcer_m_course)
	LinearLayout teahcer_m_course;
	private String sid;
	private String tno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_manager_view);
		EventBus.getDefault().register(this);
		Intent it = getIntent();
		// A field stays null when its extra is absent, and that null is passed on to the next
		// screen.
		if (it.hasExtra("sid")) {
			sid = it.getStringExtra("sid");
		}
		if (it.hasExtra("tno")) {
			tno = it.getStringExtra("tno");
		}
		head_title_txt.setText(UIUtils.getString(R.string.college5));
		initView();
	}

	private void initView() {
		teahcer_m_course.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TeacherManagerActivity.this,
						OrderCourseListTabActivity.class);
				intent.putExtra("index", 0);
				intent.putExtra("ordertype", "free");
				intent.putExtra("name", "我管理的课程");
				intent.putExtra("iscollege", true);
				// The teacher number is sent under the studentno key, together with the isteacher
				// flag.
				intent.putExtra("studentno", tno);
				intent.putExtra("isteacher", true);
				startActivity(intent);
			}
		});

		teacher_m_class.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TeacherManagerActivity.this,
						TeacherMClassActivity.class);
				intent.putExtra("sid", sid);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public String getActivityName() {
		return "TeacherManagerActivity";
	}

	/**
	 * 关闭变更
	 * 
	 * @param event
	 */
	public void onEventMainThread(Event.MyCloseClickEvent event) {

	}
}
