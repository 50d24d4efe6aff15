/*
 * Lets the user pick and type address group names as tags, then hands the chosen groups back to
 * the calling screen through an EventBus event. Existing groups are loaded from the server and
 * shown in an upper tag area, while the chosen tags and a trailing edit field sit in a lower area.
 * Each tag area keeps a list of views and a list of Boolean states; the two lists are read and
 * changed by the same index, so every add or remove must touch both. On save, names that match a
 * loaded group reuse that group's id. Names with no match are first created on the server, and the
 * event is posted once the new ids are known.
 */
package com.welreno.slzb.shopingcart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.AddressGroupObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens to its own edit field for text changes and key presses, so the Enter and
 * Delete keys drive adding and removing tags.
 */
public class DeliveryAddGroupActivity extends SurveyFinalActivity implements TextWatcher, View.OnKeyListener {
    @ViewInject(id = R.id.head_string_txt)
    TextView head_string_txt;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id = R.id.old_tags_container)
    FlowLayout oldtagFl;
    @ViewInject(id = R.id.new_tags_layout)
    FlowLayout newtagFl;
    @ViewInject(id = R.id.all_group_name)
    TextView nameTv;
    /**
     * The edit field is inflated in code rather than found by id, because it is added as the last
     * child of the lower tag area once the groups are loaded.
     */
    private EditText mEditText;
    private LinearLayout.LayoutParams params;// 元素布局
    /**
     * A true state for a chosen tag means it is armed for deletion and shows the cancel icon; the
     * next click or Delete key press removes it.
     */
    private List<TextView> tagView = new ArrayList<>();// 新标签元素
    private List<Boolean> tagViewState = new ArrayList<>();// 新标签元素状态
    /**
     * For loaded groups, a true state means the group is currently among the chosen tags;
     * changeOldTagBg keeps this in step with the lower area.
     */
    private List<Boolean> oldTagViewState = new ArrayList<>();// 旧标签元素状态
    private List<TextView> oldTagView = new ArrayList<>();// 旧 标签集合
    /**
     * Groups returned by the server; each one is drawn as an upper tag, and on save it maps a
     * chosen name to its group id.
     */
    private List<AddressGroupObj> mData = new ArrayList<>();
    /**
     * Groups the caller marked as already chosen; they become lower tags only after the server
     * list arrives.
     */
    private List<AddressGroupObj> mExistGroup = new ArrayList<>();//标签分组
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_group_edit_view);
        head_title_txt.setText("群组");
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setText("保存");
        Intent intent = getIntent();
        // The extra is optional; without it or with an empty list, no tag starts out chosen.
        if (intent.hasExtra("groupexist")) {
            List<AddressGroupObj> groupexist = (List<AddressGroupObj>) intent.getSerializableExtra("groupexist");
            if (null != groupexist){
                if (groupexist.size() > 0){
                    mExistGroup.addAll(groupexist);
                }
            }
        }
        initView();
    }

    private void initView() {
        // 参数设置
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with the application context and no parent; it becomes visible only when
        // addOldAndNewTags adds it to the lower area.
        mEditText = (EditText) View.inflate(getApplicationContext(), R.layout.delivery_edittext, null);
        // The request runs asynchronously, so the tag areas are still empty when the listeners
        // below are attached.
        loadData();
        mEditText.setOnKeyListener(this);
        mEditText.addTextChangedListener(this);
        newtagFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取焦点
                mEditText.requestFocus();
                // Clicking empty space in the lower tag area moves focus to the edit field and
                // toggles the soft keyboard, so the whole area works as one input box.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 弹出键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        head_string_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text still in the edit field when saving counts as a tag, unless the same name
                // is already chosen; ifNewFlExistTag then clears the field instead.
                String edit_str = mEditText.getText().toString();
                if (!edit_str.equals("")) {
                    // 判断镶框里是否有该属性名称
                    boolean result = ifNewFlExistTag(edit_str);
                    if (!result) {
                        // 新标签创建
                        TextView tv = createTv(mEditText.getText().toString(), "new");
                        // 将新标签添加到集合
                        tagView.add(tv);
                        tagViewState.add(false);
                        // 添加新元素
                        newtagFl.addView(tv);
                        // 更改旧标签背景
                        changeOldTagBg(mEditText.getText().toString(), true);
                        // 添加editext内容置为空
                        mEditText.bringToFront();
                        mEditText.setText("");
                        mEditText.requestFocus();
                    }
                }
                // The set drops repeated names, while cgroupnames keeps every tag in display
                // order, each followed by a comma.
                final Set<String> groupnames = new HashSet<String>();//选中的组名
                StringBuffer cgroupids = new StringBuffer();// 获取已有群组id
                StringBuffer cgroupnames = new StringBuffer();// 获取选中群组名
                final List<AddressGroupObj> grouplist = new ArrayList<>();
                for (TextView textview : tagView) {
                    String cgroupname = textview.getText().toString();
                    groupnames.add(cgroupname);
                    cgroupnames.append(cgroupname + ",");
                }
                // Example: chosen tags A and B, with only A loaded as id 5, give cgroupids "5,",
                // grouplist holding A, groupnames left as {B} and cgroupnames "A,B,".
                for (AddressGroupObj groupobj : mData) {
                    if (groupnames.contains(groupobj.getGroupname())){
                        cgroupids.append(groupobj.getAddressgroupid() + ",");//如果原有群组包含选中的，则选中的ID赋值
                        grouplist.add(groupobj);
                        groupnames.remove(groupobj.getGroupname());//从对象中删除，剩下的为需要添加的
                    }
                }
                // Only names not matched to a loaded group are sent, encoded as a JSON array of
                // strings, for example ["B"].
                if (groupnames.size() > 0){//剩下的组名调接口创建，返回新群组id拼成字符串
                    JSONArray jsonArray = new JSONArray(groupnames);
                    addAddressMember("",jsonArray.toString(),cgroupids.toString(),cgroupnames.toString(),grouplist);// 添加群成员
                } else {
                    // When every chosen name is already a known group, no request is needed and
                    // the event carries the collected ids and names directly; with no tags at all,
                    // all three values are empty.
                    Event.DeliveryAddressEvent eve = new Event.DeliveryAddressEvent();
                    eve.setTag("updateGroupId");
                    eve.setGroupNames(cgroupnames.toString());
                    eve.setGrouplist(grouplist);
                    eve.setGroupIds(cgroupids.toString() );
                    EventBus.getDefault().post(eve);//记录该添加的地址的组groupIds,groupNames,grouplist
                    finish();
                }
            }
        });
    }

    /**
     * 获取群组
     */
    private void loadData() {
        // Fetches the user's address groups with the session and profile ids and fills mData
        // before drawing the tags.
        String url = myapp.getIpaddress3() + "/api/profile/getMyaddressGroup";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("pfid", myapp.getPfprofileId());
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject json = new JSONObject(responseString);
                    JSONArray jsonArray = json.optJSONArray("data");
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            // mData is replaced only when the response holds a non-empty data
                            // array; otherwise it keeps whatever it held.
                            mData.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AddressGroupObj obj = GsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), AddressGroupObj.class);
                                mData.add(obj);
                            }
                        }
                    }
                    // The JSON parse error path below also ends in addOldAndNewTags, so in both
                    // cases the tags and the edit field are added to the layout.
                    addOldAndNewTags();
                } catch (JSONException e) {
                    e.printStackTrace();
                    addOldAndNewTags();
                    makeText("请求失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 为群组添加地址，先根据组名得到组ID新组ID
     *
     * @param addrIds 收货地址ID
     * @param groupNames 新组名
     */
    private void addAddressMember(String addrIds, String groupNames, final String groupids, final String groupnames,final List<AddressGroupObj> newgrouplist) {
        // Creates groups on the server for the names in groupNames and returns their ids; addrIds
        // is passed through as addr_ids, and the caller here always sends an empty string.
        String url = myapp.getIpaddress3() + "/api/profile/addAddressGroup";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        params.put("groupname", groupNames);
        params.put("memberid", myapp.getMemberid());
        params.put("addr_ids", addrIds);
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestOnFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(responseString);
                    String retCode = jsonObject.optString("retCode");
                    String msg = jsonObject.optString("msg");
                    // A retCode of "0" means success; any other code shows the server's msg and
                    // keeps the screen open.
                    if ("0".equals(retCode)){
                        JSONArray array = jsonObject.optJSONArray("data");
                        // The data array is read as a list of new group id strings.
                        List<String> list = new Gson().fromJson(array.toString(), new TypeToken<List<String>>() {}.getType());
                        StringBuffer loginIds = new StringBuffer();
                        if (list != null && !list.isEmpty()){
                            for (String msgId : list){
                                loginIds.append(msgId+",");
                            }
                        }
                        // New ids come first, then the ids of reused groups; for example new ids
                        // ["9"] plus "5," give "9,5,".
                        loginIds.append(groupids);//获得新的id
                        JSONArray array1 = jsonObject.optJSONArray("grouplist");
                        List<AddressGroupObj> grouplist = new ArrayList<>();
                        if (null != array1){
                            if (array1.length() > 0){
                                for (int i = 0 ; i < array1.length(); i++){
                                    AddressGroupObj obj = GsonUtils.fromJson(array1.getJSONObject(i).toString(), AddressGroupObj.class);
                                    grouplist.add(obj);
                                }
                            }
                        }
                        // Groups returned as grouplist come first, followed by the reused loaded
                        // groups passed in by the save handler.
                        grouplist.addAll(newgrouplist);
                        Event.DeliveryAddressEvent eve = new Event.DeliveryAddressEvent();
                        eve.setTag("updateGroupId");
                        eve.setGroupIds(loginIds.toString());
                        eve.setGrouplist(grouplist);
                        eve.setGroupNames(groupnames);
                        EventBus.getDefault().post(eve);//记录该添加的地址的组groupIds,groupNames,grouplist
                        finish();
                    } else {
                        // With a non-zero retCode the event is not posted and the activity does
                        // not finish, so the user can try saving again.
                        makeText(msg);
                    }
                } catch (Exception e) {
                    // Any exception here, including a missing data array, is only printed and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    private void addOldAndNewTags() {
        // Groups passed in from the caller are shown only when the server returned at least one
        // group; with none, the upper area and its label are hidden.
        if (mData.size() > 0) {
            for (AddressGroupObj obj : mData) {
                TextView te = createTv(obj.getGroupname(), "old");
                oldTagView.add(te);
                oldTagViewState.add(false);
                oldtagFl.addView(te);
            }
            for (AddressGroupObj obj : mExistGroup){
                // A preselected group becomes a chosen tag, and the upper tag with the same name
                // is highlighted to match.
                TextView te = createTv(obj.getGroupname(), "new");
                tagView.add(te);
                tagViewState.add(false);
                newtagFl.addView(te);
                changeOldTagBg(obj.getGroupname(),true);
            }
        }else {
            oldtagFl.setVisibility(View.GONE);
            nameTv.setVisibility(View.GONE);
        }
        // 将editext添加到布局中
        newtagFl.addView(mEditText);
    }

    /**
     * 创建元素
     *
     * @param text
     * @return
     */
    private TextView createTv(String text, String type) {
        // The type string sets the starting background and is stored as the view tag, and the
        // click handler reads it to decide which area's click logic to run.
        TextView tv = new TextView(getApplicationContext());
        tv.setTextSize(12);
        // Chosen tags start with the selected background; loaded tags start with the normal one.
        if ("new".equals(type))
            tv.setBackgroundResource(R.drawable.tag_selected);
        else if ("old".equals(type))
            tv.setBackgroundResource(R.drawable.tag_normal);
        // 设置字体颜色
        tv.setTextColor(Color.parseColor("#2d2d2d"));
        // 设置文本内容
        tv.setText(text);
        // 设置元素布局
        tv.setLayoutParams(params);
        //设置元素类型
        tv.setTag(type);
        // 设置点击事件 改变状态
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新增标签点击事件
                String t=(String)v.getTag();
                if ("new".equals(t))
                    onNewTagClick(tv);
                else if("old".equals(t))
                    onOldTagClick(tv);
            }
        });
        return tv;
    }

    /**
     * 根据索引设置该标签被选中
     *
     * @param textView
     * @param position
     */
    private void setTagViewState(TextView textView, int position) {
        // Arming a chosen tag adds the cancel icon to its right side and sets its state flag, so
        // the next click or Delete key press removes it.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_seach_cancel);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null,
                drawable, null);
        textView.setCompoundDrawablePadding(5);
        textView.setText(textView.getText());
        textView.setBackgroundResource(R.drawable.tag_selected);
        textView.setTextColor(Color.parseColor("#2d2d2d"));
        tagViewState.set(position, true);
    }

    /**
     * 定制镶框中是否存在该属性名称
     **/
    private boolean ifNewFlExistTag(String tagStr) {
        // Comparison is exact and case-sensitive. A match also clears the edit field and keeps
        // focus there, so a repeated name is dropped as a side effect of this check.
        for (TextView textView : tagView) {
            if (textView.getText().toString().equals(tagStr)) {
                // edittext 设为空
                mEditText.setText("");
                mEditText.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * 选中标签，已选中则删除
     *
     * @param clickView
     */
    private void onNewTagClick(TextView clickView){
        // Every tag is a distinct view object, so indexOf finds the clicked one, and the same
        // index is used in the state list.
        int index = tagView.indexOf(clickView);
        // The first click arms the tag; a second click removes it from both lists and the layout
        // and unhighlights the matching upper tag.
        if (!tagViewState.get(index)) {
            setTagViewState(clickView, index);
        } else {
            // 点击删除标签
            newtagFl.removeView(clickView);
            tagView.remove(index);
            tagViewState.remove(index);
            changeOldTagBg(clickView.getText().toString(), false);
        }
    }

    /**
     * 点击标签 点亮
     * @param clickView
     */
    private void onOldTagClick(TextView clickView){
        int index = oldTagView.indexOf(clickView);
        // Toggles the upper tag's highlight first. The loop below then removes the matching chosen
        // tag if one exists, or adds one if not, so highlight and chosen list stay mirrored.
        if (oldTagViewState.get(index)){
            clickView.setBackgroundResource(R.drawable.tag_normal);
            oldTagViewState.set(index,false);
        } else {
            clickView.setBackgroundResource(R.drawable.tag_selected);
            oldTagViewState.set(index,true);
        }
        // 已在新群组中则移除，否则添加到新群组
        boolean isExist = false;
        for (int i = 0; i < this.tagView.size(); i++){
            TextView textView = tagView.get(i);
            if (textView.getText().toString().equals(clickView.getText().toString())) {
                newtagFl.removeView(textView);
                // The loop breaks after the first match, so removing from the list while looping
                // by index cannot skip an entry.
                tagView.remove(i);
                tagViewState.remove(i);
                isExist = true;
                break;
            }
        }
        if (!isExist){
            TextView tv = createTv(clickView.getText().toString(),"new");
            // 将新标签添加到集合
            tagView.add(tv);
            tagViewState.add(false);
            // 添加新元素
            newtagFl.addView(tv);
            // 添加editext内容置为空
            mEditText.bringToFront();
            // Leftover typing is discarded after a tag is chosen from the upper area.
            mEditText.setText("");
            mEditText.requestFocus();
        }
    }
    /**
     * 文本改变
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any typing cancels every armed chosen tag, putting back the plain selected background
        // and clearing its flag.
        for (int i = 0; i < tagViewState.size(); i++) {
            if (tagViewState.get(i)) {
                TextView tagView = this.tagView.get(i);
                tagView.setText(tagView.getText());
                tagViewState.set(i, false);
                tagView.setBackgroundResource(R.drawable.tag_selected);
                tagView.setTextColor(Color.parseColor("#2d2d2d"));
            }
        }
        // The edit field gets a tag-style background only while it holds text.
        if (s.toString().length() > 0)
            mEditText.setBackgroundResource(R.drawable.tag_edit);
        else
            mEditText.setBackgroundColor(Color.parseColor("#fefefe"));
    }

    @Override
    public String getActivityName() {
        return "DeliveryAddGroupActivity";
    }

    /**
     * 更改旧标签背景
     */
    private void changeOldTagBg(String txt, boolean fal) {
        // Every upper tag with exactly this text is updated, so a repeated name in the server list
        // is highlighted or cleared together.
        for (int i = 0; i < oldTagView.size(); i++) {
            TextView te = oldTagView.get(i);
            String htm = te.getText().toString();
            if (htm.equals(txt)) {
                if (fal) {
                    oldTagViewState.set(i, true);
                    te.setBackgroundResource(R.drawable.tag_selected);
                } else {
                    oldTagViewState.set(i, false);
                    te.setBackgroundResource(R.drawable.tag_normal);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 判断是否为按下事件
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Enter is always consumed with true, so no line break reaches the field; an empty
                // or already chosen name adds nothing.
                case KeyEvent.KEYCODE_ENTER: {// 回车键
                    String edit_str = mEditText.getText().toString();
                    if (edit_str.equals(""))
                        return true;
                    // 判断镶框里是否有该属性名称
                    if (ifNewFlExistTag(edit_str))
                        return true;
                    // 新标签创建
                    TextView tv = createTv(mEditText.getText().toString(), "new");
                    // 将新标签添加到集合
                    tagView.add(tv);
                    tagViewState.add(false);
                    // 添加新元素
                    newtagFl.addView(tv);
                    // 更改旧标签背景
                    changeOldTagBg(mEditText.getText().toString(), true);
                    // 添加editext内容置为空
                    mEditText.bringToFront();
                    mEditText.setText("");
                    mEditText.requestFocus();
                    return true;
                }
                // Delete acts on the last chosen tag. The first press on an empty field arms it,
                // and the next press removes it and unhighlights the matching upper tag.
                case KeyEvent.KEYCODE_DEL: {// 删除键
                    int index = tagView.size() - 1;
                    // With no chosen tags, false lets the edit field handle Delete normally.
                    if (index < 0)
                        return false;

                    TextView tag = tagView.get(index);
                    // 如果为选中 则删除
                    if (tagViewState.get(index)) {
                        // 将该标签从集合中移除
                        tagView.remove(tag);
                        tagViewState.remove(index);
                        newtagFl.removeView(tag);
                        changeOldTagBg(tag.getText().toString(), false);
                    } else {
                        // 如果不为选中
                        String tagText = mEditText.getText().toString();
                        // 判断editext内容是否为空
                        if (tagText.equals(""))
                            setTagViewState(tag, index);
                    }
                }
                // The Delete case falls through to here and returns false, so the edit field still
                // deletes a character when it has text.
                default:
                    break;
            }
        }
        return false;
    }

}
