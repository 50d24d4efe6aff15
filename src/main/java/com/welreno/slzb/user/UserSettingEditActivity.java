/*
 * Edits one profile field, chosen by the "tag" intent extra: the nickname, the signature, or the
 * personality labels. onCreate sets the header and calls one loader. Each loader shows its
 * section, adds input limits, and makes the header button call saveUserInfoData. That method posts
 * the value to the server, and on a "succ" reply updateView stores the value in shared preferences
 * and myapp, posts a UserEditEvent on EventBus, and finishes. For labels, my_lable_flow holds the
 * chosen label chips, and the three preset FlowLayouts show each preset's selection through a
 * "true"/"false" view tag and background.
 */
package com.welreno.slzb.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.UmengUtils;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingEditActivity extends SurveyFinalActivity
{
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;

	//用户昵称
	@ViewInject(id = R.id.user_name_edit)
	EditText user_name_edit;

	//个性签名
	@ViewInject(id = R.id.signature_text)
	EditText signature_text;
	@ViewInject(id = R.id.size_txt)
	TextView size_txt;
	@ViewInject(id = R.id.user_name_layout)
	LinearLayout user_name_layout;
	//个性标签
	@ViewInject(id = R.id.xinzuo_lable_layout)
	FlowLayout xinzuo_lable_layout;
	@ViewInject(id = R.id.aihao_lable_layout)
	FlowLayout aihao_lable_layout;
	@ViewInject(id = R.id.fenge_lable_layout)
	FlowLayout fenge_lable_layout;
	@ViewInject(id = R.id.user_labs_layout)
	LinearLayout user_labs_layout;
	@ViewInject(id = R.id.lable_edit)
	EditText lable_edit;
	@ViewInject(id = R.id.lable_add_btn)
	TextView lable_add_btn;
	@ViewInject(id = R.id.my_lable_layout)
	LinearLayout my_lable_layout;
	@ViewInject(id = R.id.my_lable_flow)
	FlowLayout my_lable_flow;
	@ViewInject(id = R.id.emp_txt_lable)
	TextView emp_txt_lable;
	@ViewInject(id = R.id.user_signature_layout)
	RelativeLayout user_signature_layout;
	@ViewInject(id = R.id.rootview_ll)
	LinearLayout rootview_ll;
	@ViewInject(id = R.id.number_txt)
	TextView number_txt;

	/**
	 * Holds the "tag" intent extra. It is read in onCreate and again in updateView, so both must
	 * use the same three values: "user_name", "user_signature" and "personality_label". Any other
	 * value leaves every section hidden and the header button unwired.
	 */
	private String tag;

	/**
	 * The fixed presets are used both to build the selectable chips in addThreeTypeChild and to
	 * classify saved labels in onSaveEvent; this array has 12 entries.
	 */
	private String xinzuoarry[] = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };

	/**
	 * Has 17 entries. onSaveEvent checks this array first, so a label found here is reported in
	 * tag1.
	 */
	private String aihaoarry[] = { "爱美爱自拍", "吃美食", "爱搭配", "爱手作", "爱摄影", "旅游走世界",
			"爱电影", "猫奴", "狗奴", "shopping", "爱美妆", "爱烘焙", "二次元", "减肥", "死宅", "追星族","文艺多肉派"};

	/**
	 * Has 15 entries. onSaveEvent checks this array last and reports its matches in tag3.
	 */
	private String fengearry[] = { "欧美", "日系", "韩系", "混搭", "暗黑", "文艺", "复古", "小清新",
			"极简", "萌萌哒", "运动活动", "高街", "森女", "原宿", "朋克", };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_edit_view);
		// The launching intent must carry this extra; when it is absent, tag is null and the
		// equals call below throws.
		tag = getIntent().getStringExtra("tag");
		//判断当前是编辑用户的哪个字段
		if (tag.equals("user_name"))
		{
			head_title_txt.setText("昵称");
			head_string_txt.setVisibility(View.VISIBLE);
			head_string_txt.setText("保存");
			loadUserNameView();
		}
		else if (tag.equals("user_signature"))
		{
			head_title_txt.setText("个性签名");
			head_string_txt.setVisibility(View.VISIBLE);
			head_string_txt.setText("完成");
			loadUserSignature();
		}
		else if (tag.equals("personality_label"))
		{
			head_title_txt.setText("个性标签");
			head_string_txt.setVisibility(View.VISIBLE);
			head_string_txt.setText("保存");
			loadUserLables();
		}
	}

	/**
	 * Shows the nickname section filled from myapp, caps the field at 20 characters while typing,
	 * and makes the header button save under the "nickname" key. Any exception during setup is
	 * printed and swallowed.
	 */
	public void loadUserNameView()
	{
		try
		{
			user_name_layout.setVisibility(View.VISIBLE);
			user_name_edit.setText(myapp.getNickname());
			user_name_edit.addTextChangedListener(new TextWatcher()
			{
				int maxLen = 20;
				// The too-long toast shows only once for the life of this watcher, because nothing
				// resets this flag.
				boolean hintShown = false;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					Editable text = user_name_edit.getText();
					// Calling setText inside onTextChanged runs this watcher again with exactly 20
					// characters, which fails this check, so the nesting stops after one level.
					// For example, pasting 25 characters with the cursor at 25 cuts the text to
					// its first 20 and moves the cursor to 20.
					if (text.length() > maxLen)
					{
						if (!hintShown)
						{
							makeText("请输入少于" + maxLen + "个字母或汉字");
							hintShown = true;
						}
						// The selection end is captured before setText, because setText replaces
						// the text and its selection.
						int selEndIndex = Selection.getSelectionEnd(text);
						String str = text.toString();
						//截取新字符串
						String newStr = str.substring(0, maxLen);
						user_name_edit.setText(newStr);
						text = user_name_edit.getText();
						//新字符串的长度
						int newLen = text.length();
						//旧光标位置超过字符串长度
						if (selEndIndex > newLen)
						{
							selEndIndex = text.length();
						}
						//设置新光标所在的位置
						Selection.setSelection(text, selEndIndex);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});
			head_string_txt.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String username = user_name_edit.getText().toString().trim();
					// The trimmed length must be 1 to 20, so an all-space name counts as 0 and
					// shows the hint. The trimmed value is what gets sent.
					if (username.length() > 20 || username.length() <= 0)
					{
						makeText("请输入1-20个字母或汉字");
					}
					else
					{
						saveUserInfoData("nickname", username);
					}
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 加载用户个性签名
	 */
	public void loadUserSignature()
	{
		try
		{
			// Shows the signature section with a counter of characters left out of 50, and makes
			// the header button save the signature untrimmed under the "description" key.
			user_signature_layout.setVisibility(View.VISIBLE);
			signature_text.setText(myapp.getAdescription());
			// The counter shows 50 minus the stored length, so a 12-character signature shows 38.
			// At 50 or more characters the counter is not set here and keeps its layout text.
			int num = 50 - myapp.getAdescription().length();
			if (num > 0)
			{
				size_txt.setText(num + "");
			}
			head_string_txt.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String username = signature_text.getText().toString();
					saveUserInfoData("description", username);
				}
			});

			signature_text.addTextChangedListener(new TextWatcher()
			{
				private CharSequence temp;
				private int editStart;
				private int editEnd;
				private final int charMaxNum = 50;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// The counter comes from the new length, so it can show a negative number
					// until afterTextChanged cuts the text back to 50.
					int number = charMaxNum - s.length();
					size_txt.setText(number + "");
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					temp = s;
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					editStart = signature_text.getSelectionStart();
					editEnd = s.toString().length();
					/** 超出最大字数时截断 **/
					if (temp.length() > charMaxNum)
					{
						// Deletes everything from index 50 to the end. The following setText runs
						// the watcher again with 50 characters, which passes the check, so the cut
						// happens only once.
						s.delete(charMaxNum, editEnd);
						int tempSelection = editStart;
						signature_text.setText(s);
						signature_text.setSelection(tempSelection);
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void loadUserLables()
	{
		// Builds the label editor. The header button sends all chips as a JSON array, the text
		// field and add button create custom chips, saved labels are restored as chips, and the
		// three preset groups are built with matching presets already selected.
		user_labs_layout.setVisibility(View.VISIBLE);
		head_string_txt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int childnum = my_lable_flow.getChildCount();
				// Both add paths stop at 10 chips, so this check only rejects counts above 10.
				if (childnum > 10)
				{
					makeText("标签不能多于10个哦~");
					return;
				}
				JSONArray labarry = new JSONArray();
				if (childnum > 0)
				{
					for (int i = 0; i < childnum; i++)
					{
						TextView label = (TextView) my_lable_flow.getChildAt(i);
						String lablename = label.getText().toString();
						labarry.put(lablename);
					}
				}
				// With no chips this sends "[]"; chips with the texts A and B send ["A","B"].
				String postvle = labarry.toString();
				saveUserInfoData("lable", postvle);
				// The analytics event fires right after the request is sent, before any reply, so
				// it is reported whether or not the save succeeds.
				onSaveEvent(labarry);
			}
		});

		lable_edit.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			private final int charMaxNum = 10;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Shows the typed length against the 10-character cap, for example "3/10".
				number_txt.setText(s.length() + "/" + charMaxNum);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				editStart = lable_edit.getSelectionStart();
				editEnd = lable_edit.getSelectionEnd();
				/** 超出最大字数时删除刚输入的字符 **/
				if (temp.length() > charMaxNum)
				{
					// Removes the characters from just before the cursor to the selection end,
					// which is the newest typed character when the caret sits right after it. The
					// setText re-entry then sees at most 10 characters and stops.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					lable_edit.setText(s);
					lable_edit.setSelection(tempSelection);
				}
			}
		});

		lable_add_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String content = lable_edit.getText().toString().trim();
				// The trimmed text is used. When 10 chips already exist, the field is cleared
				// without adding a chip and without any message.
				if ("".equals(content) || content == null)
				{
					makeText("标签不能为空");
				}
				else
				{
					int lenum = my_lable_flow.getChildCount();
					if (lenum < 10)
					{
						addUserLableView(content);
					}
					lable_edit.setText("");
				}
				InputMethodManager imm = (InputMethodManager) UserSettingEditActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's visibility after each tap on the button,
				// with or without a new label.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		// The stored value is expected to be a JSON array of strings, the same format the header
		// button sends.
		String lablejson = myapp.getLablejson();//判断本地是否已经设置个性标签
		if (lablejson != null && !lablejson.equals(""))
		{
			// A parse failure leaves labarry null, which leads to the empty state below.
			JSONArray labarry = null;
			try
			{
				labarry = new JSONArray(lablejson);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (labarry != null && labarry.length() > 0)
			{
				emp_txt_lable.setVisibility(View.GONE);
				my_lable_layout.setVisibility(View.VISIBLE);
				String labname;
				for (int i = 0; i < labarry.length(); i++)
				{
					// Each saved label is added as a removable chip in stored order; this path
					// does not check the 10-chip limit.
					labname = labarry.optString(i);
					addUserLableView(labname);
				}
			}
			else
			{
				emp_txt_lable.setVisibility(View.VISIBLE);
				my_lable_layout.setVisibility(View.GONE);
			}
		}
		else
		{
			emp_txt_lable.setVisibility(View.VISIBLE);
			my_lable_layout.setVisibility(View.GONE);
		}

		//加载可选的个性标签
		addThreeTypeChild(xinzuoarry, xinzuo_lable_layout, lablejson);
		addThreeTypeChild(aihaoarry, aihao_lable_layout, lablejson);
		addThreeTypeChild(fengearry, fenge_lable_layout, lablejson);

		lable_edit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Focus is turned back on here because a tap on rootview_ll makes the field
				// unfocusable.
				lable_edit.setFocusable(true);
				lable_edit.setFocusableInTouchMode(true);
				lable_edit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			}
		});
		rootview_ll.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the page background drops focus from the label field and hides the
				// keyboard.
				lable_edit.clearFocus();
				lable_edit.setFocusable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
			}
		});
	}



	protected void onSaveEvent(JSONArray labarry)
	{
		// Splits the labels into three comma-terminated strings by preset group, checking
		// aihaoarry, xinzuoarry and fengearry in that order. Custom labels that match no preset
		// are left out. For example, one hobby preset plus one custom label gives tag1 "label,",
		// with tag2 and tag3 empty. An empty array reports nothing.
		if(labarry.length()>0){
			StringBuffer tag1 = new StringBuffer();
			StringBuffer tag2 = new StringBuffer();
			StringBuffer tag3 = new StringBuffer();
			for(int i=0;i<labarry.length();i++)
			{
				String labelname=labarry.optString(i);
				if (useArrayUtils(aihaoarry,labelname))
				{
					tag1.append(labelname + ",");
				}
				else if (useArrayUtils(xinzuoarry,labelname))
				{
					tag2.append(labelname + ",");
				}
				else if (useArrayUtils(fengearry,labelname))
				{
					tag3.append(labelname + ",");
				}
			}
			UmengUtils.oChangeUserLableEvent(getApplicationContext(), tag1.toString(), tag2.toString(),tag3.toString());
		}
	}
	private boolean useArrayUtils(String[] arry,String hasvalue)
	{
		// A linear, exact, case-sensitive match against the preset array.
		for (String str : arry)
		{
			if(str.equals(hasvalue))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加用户个性标签view
	 */
	public void addUserLableView(String content)
	{
		try
		{
			// The first chip shows the list and hides the empty-state text. This method does not
			// check the 10-chip cap; its callers do.
			if (my_lable_layout.getVisibility() == View.GONE)
			{
				my_lable_layout.setVisibility(View.VISIBLE);
				emp_txt_lable.setVisibility(View.GONE);
			}
			final TextView tv = new TextView(this);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.setClickable(true);
			tv.setText(content);
			tv.setTextColor(getResources().getColor(R.color.body_menubar_text));
			tv.setTextSize(12);
			// The delete icon is only drawn. The click listener below covers the whole chip, so
			// tapping anywhere on it removes it.
			Drawable drawable = getResources().getDrawable(R.mipmap.crazy_search_tag_delete);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv.setCompoundDrawables(null, null, drawable, null);
			tv.setCompoundDrawablePadding(10);
			tv.setBackgroundResource(R.drawable.label_checked_bg);
			tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			// 把新增的标签添加到 my_lable_flow
			my_lable_flow.addView(tv);
			// Removes the chip by its text through deleteUserLableView2, which also clears the
			// matching preset chip's selection.
			tv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					String name = ((TextView) view).getText().toString();
					deleteUserLableView2(name);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds one chip for each preset string in mflow, each able to switch on a click between
	 * selected (added to my_lable_flow) and unselected (removed from it), and marks as selected
	 * any chip whose text appears in the saved JSON.
	 */
	private void addThreeTypeChild(String[] strarry, FlowLayout mflow, final String lablettt)
	{
		for (int i = 0; i < strarry.length; i++)
		{
			final String name = strarry[i];
			final TextView tv = new TextView(this);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tv.setClickable(true);
			tv.setText(name);
			tv.setTextColor(getResources().getColor(R.color.body_menubar_text));
			tv.setTextSize(12);
			// The view tag string "true"/"false" records selection. It is separate from the
			// activity's tag field.
			tv.setTag("false");
			tv.setBackgroundResource(R.drawable.label_normal_bg);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			mflow.addView(tv);
			tv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					TextView vv = (TextView) view;
					String keywork = (String) vv.getTag();
					// An unselected chip is added only while fewer than 10 chips exist; a selected
					// chip removes every chip in my_lable_flow with the same text.
					if (keywork.equals("false"))
					{
						String name = vv.getText().toString();
						int lenum = my_lable_flow.getChildCount();
						if (lenum < 10)
						{
							addUserLableView(name);
							vv.setTag("true");
							vv.setBackgroundResource(R.drawable.label_checked_bg);
						}
						else
						{
							makeText("标签不能多于10个哦~");
						}

					}
					else
					{
						String name = vv.getText().toString();
						deleteUserLableView(name);
						vv.setTag("false");
						vv.setBackgroundResource(R.drawable.label_normal_bg);
					}
				}
			});

			// The saved JSON is parsed again for every preset. A match here only changes the
			// chip's look and tag; the chip in my_lable_flow was already added by loadUserLables.
			if (!TextUtils.isEmpty(lablettt))
			{
				try
				{
					JSONArray arry = new JSONArray(lablettt);
					if (arry.length() > 0)
					{
						for (int j = 0; j < arry.length(); j++)
						{
							String labname = arry.getString(j);
							if (labname.equals(name))
							{
								tv.setTag("true");
								tv.setBackgroundResource(R.drawable.label_checked_bg);
								break;
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除用户个性标签，用户点击某个标签后
	 */
	public void deleteUserLableView(String content)
	{
		try
		{
			// Removes the chips in my_lable_flow whose text equals content. The calling preset
			// click resets its own chip's tag and background.
			int cout = my_lable_flow.getChildCount();
			if (cout > 0)
			{
				for (int i = 0; i < cout; i++)
				{
					TextView viewtv = (TextView) my_lable_flow.getChildAt(i);
					String name = viewtv.getText().toString();
					if (name.equals(content))
					{
						my_lable_flow.removeViewAt(i);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes the matching chip and resets the first preset chip with the same text, searching the
	 * xinzuo, aihao and fenge groups in that order. The preset search runs on every pass over
	 * my_lable_flow and gives the same reset each time.
	 */
	public void deleteUserLableView2(String content)
	{
		try
		{
			int cout = my_lable_flow.getChildCount();
			if (cout > 0)
			{
				for (int i = 0; i < cout; i++)
				{
					TextView viewtv = (TextView) my_lable_flow.getChildAt(i);
					String name = viewtv.getText().toString();
					if (name.equals(content))
					{
						my_lable_flow.removeViewAt(i);
					}
					// Set once a match is found, so later groups are skipped.
					boolean suceess = false;
					int xinzuoCout = xinzuo_lable_layout.getChildCount();
					for (int j = 0; j < xinzuoCout; j++)
					{
						TextView xinzuotv = (TextView) xinzuo_lable_layout.getChildAt(j);
						String labname = xinzuotv.getText().toString();
						if (content.equals(labname))
						{
							xinzuotv.setTag("false");
							xinzuotv.setBackgroundResource(R.drawable.label_normal_bg);
							suceess = true;
							break;
						}
					}
					if (!suceess)
					{
						int aihaoCout = aihao_lable_layout.getChildCount();
						for (int j = 0; j < aihaoCout; j++)
						{
							TextView aihaotv = (TextView) aihao_lable_layout.getChildAt(j);
							String labname = aihaotv.getText().toString();
							if (content.equals(labname))
							{
								aihaotv.setTag("false");
								aihaotv.setBackgroundResource(R.drawable.label_normal_bg);
								suceess = true;
								break;
							}
						}
					}
					if (!suceess)
					{
						int fengelayoutCout = fenge_lable_layout.getChildCount();
						for (int j = 0; j < fengelayoutCout; j++)
						{
							TextView fengetv = (TextView) fenge_lable_layout.getChildAt(j);
							String labname = fengetv.getText().toString();
							if (content.equals(labname))
							{
								fengetv.setTag("false");
								fengetv.setBackgroundResource(R.drawable.label_normal_bg);
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Posts sessionId, pfid, tag and value as form fields to the profile update endpoint under
	 * myapp's address. A "msg" of "succ" updates local state and finishes, "1" shows a generic
	 * failure toast, and any other msg text is shown as-is. onFailure hands handling to
	 * requestOnFailure.
	 */
	public void saveUserInfoData(final String tagStr, final String content)
	{
		try
		{
			String url = myapp.getIpaddress3() + "/customize/control/updateProfileInfo";
			RequestParams reqparams = new RequestParams();
			reqparams.put("sessionId", myapp.getSessionId());
			reqparams.put("pfid", myapp.getPfprofileId());
			reqparams.put("tag", tagStr);
			reqparams.put("value", content);
			WxhAsyncHttpClient.post(url, reqparams, new TextHttpResponseHandler()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					requestOnFailure();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response)
				{
					try
					{
						hideProgressDialog();
						// A bad JSON reply or a missing "msg" field is caught and printed, and the
						// activity stays open.
						JSONObject dataObject = new JSONObject(response);
						String msg_tag = dataObject.getString("msg");
						if (msg_tag.equals("succ"))
						{
							makeText("修改成功");
							// The value that was sent is passed on, so the local copy matches what
							// the server accepted.
							updateView(content);
							finish();
						}
						else if (msg_tag.equals("1"))
						{
							makeText("修改失败");
						}
						else
						{
							makeText(msg_tag);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void updateView(String keyword)
	{
		// Picks the preference key, the myapp setter and the event tag from the activity's tag.
		// Preferences and myapp are updated before the event is posted, so subscribers that read
		// myapp see the new value.
		try
		{
			if (tag.equals("user_name"))
			{
				Event.UserEditEvent event = new Event.UserEditEvent();
				event.setTag("updateUserName");
				saveSharedPerferences("nickname", keyword);
				myapp.setNickname(keyword);
				EventBus.getDefault().post(event);
			}
			else if (tag.equals("user_signature"))
			{
				Event.UserEditEvent event = new Event.UserEditEvent();
				event.setTag("updateUserSignature");
				saveSharedPerferences("adescription", keyword);
				myapp.setAdescription(keyword);
				EventBus.getDefault().post(event);
			}
			else if (tag.equals("personality_label"))
			{
				Event.UserEditEvent event = new Event.UserEditEvent();
				event.setTag("updateUserLables");
				saveSharedPerferences("lablejson", keyword);
				myapp.setLablejson(keyword);
				EventBus.getDefault().post(event);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String getActivityName()
	{
		return "UserSettingEditActivity";
	}


	
}
