/*
 * Manages a list of house rooms, each shown as an inflated row with a caption, an image and a
 * delete icon. roomImgList and the child views of house_room_list are kept in the same order, so
 * the nth object belongs to the nth row. Rooms come from the "roomlist" extra or start empty.
 * "addRoom" events append to both, and "delRoom" events remove the same index from both. Tapping a
 * row image opens the room editor, and the delete icon opens a confirm dialog with the row's
 * position. On back, by key or button, the current list and the starting tag are posted in an
 * "addRoomToPublish" event.
 */
package com.welreno.slzb.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.PublishHouseRoomObj;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.dialog.Exit;
import com.welreno.slzb.util.dialog.PhotoSelectionMenuDialog;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 房屋列表
 *
 */
public class PublishViewForHouseRoomListActivity extends SurveyFinalActivity {
    /**
     * Its children line up one-to-one with roomImgList, and the handlers rely on that to map a row
     * to its data.
     */
    @ViewInject(id = R.id.house_room_list)
    LinearLayout house_room_list;

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.room_add_img)
    ImageView room_add_img;

    //区分是从哪里跳过来的
    private String tag;

    //标题
    private String title;

    //界面的图片列表数据
    private List<PublishHouseRoomObj> roomImgList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_houseroom_list_view);
        // Needed so the "addRoom" and "delRoom" events reach this screen. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        Intent startIntent = getIntent();

        // Not used on this screen. It is sent back as roomTag when leaving, so the receiver knows
        // which flow the rooms belong to.
        tag = startIntent.getStringExtra("tag");
        title = startIntent.getStringExtra("title");
        if(startIntent.hasExtra("roomlist")){
            roomImgList = (List<PublishHouseRoomObj>) startIntent.getSerializableExtra("roomlist");
        } else {
            // Starting empty lets "addRoom" events append without a null check.
            roomImgList = new ArrayList<PublishHouseRoomObj>();
        }

        head_title_txt.setVisibility(View.VISIBLE);
        head_title_txt.setText(title);

        initView();
    }

    /*
    * 初始化控件
     */
    private void initView(){
        room_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishViewForHouseRoomListActivity.this,PhotoSelectionMenuDialog.class);
                // Limits the photo picker to one image per room.
                intent.putExtra("imgMaxNum",1);
                startActivity(intent);
            }
        });

        if(roomImgList != null && roomImgList.size() > 0){
            for (int i=0;i<roomImgList.size();i++){
                PublishHouseRoomObj roomObj = roomImgList.get(i);
                // Rows follow the list order. The delete and edit handlers use the row's current
                // place, which stays right after a delete.
                addRoom(roomObj.getContent(),roomObj.getImgurl(),i);
            }
        }
    }

    /**
     * handle event
     *
     * @param publishViewEvent
     */
    public void onEventMainThread(Event.PublishViewEvent publishViewEvent) {
        try {
            // The new room goes at the end of both the list and the container, so its index is
            // size - 1. For example, with 2 rooms it becomes row 2.
            if (publishViewEvent.getTag().equals("addRoom")) {
                Map<String,Object> roomParam = publishViewEvent.roomParam;
                String roomTv = publishViewEvent.roomTv;
                String roomImgUrl = publishViewEvent.roomImgUrl;
                PublishHouseRoomObj roomObj = new PublishHouseRoomObj();
                roomObj.setRoomParam(roomParam);
                roomObj.setContent(roomTv);
                roomObj.setImgurl(roomImgUrl);
                roomImgList.add(roomObj);
                addRoom(roomTv,roomImgUrl,roomImgList.size() - 1);
            } else if (publishViewEvent.getTag().equals("delRoom")) {
                int index = publishViewEvent.getIndex();
                // If the index is out of range, remove throws before removeViewAt runs, so neither
                // the list nor the rows change and the catch below logs it.
                roomImgList.remove(index);
                house_room_list.removeViewAt(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 添加房间数据
     */
    private void addRoom(String roomName,String roomImgUrl,int position){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added to the container below.
        final View roomView = inflater.inflate(R.layout.publish_houseroom_list_item_view,null);
        TextView room_list_tv = (TextView) roomView.findViewById(R.id.room_list_tv);
        ImageView room_list_img = (ImageView) roomView.findViewById(R.id.room_list_img);
        ImageView room_list_del = (ImageView) roomView.findViewById(R.id.room_list_del);
        room_list_tv.setText(roomName);
        // decodeFile reads a local file path and returns null for a file it cannot decode, which
        // leaves the image empty.
        room_list_img.setImageBitmap(BitmapFactory.decodeFile(roomImgUrl));
        // These tags keep the position at creation time. The click handlers work out the current
        // index instead.
        room_list_img.setTag(position);
        room_list_del.setTag(position);
        house_room_list.addView(roomView);

        //删除房间
        room_list_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the row's place at click time, so rows after an earlier delete report
                // their new index.
                int position = house_room_list.indexOfChild(roomView);
                //跳转到删除对话框
                Intent intent = new Intent(PublishViewForHouseRoomListActivity.this, Exit.class);
                intent.putExtra("tag", "delete_houseroom");
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        room_list_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = house_room_list.indexOfChild(roomView);
                //唤起编辑事件
                PublishHouseRoomObj obj = roomImgList.get(position);
                Intent intent = new Intent(PublishViewForHouseRoomListActivity.this, PublishViewForHouseRoomActivity.class);
                intent.putExtra("formdataType", "houseroom");
                intent.putExtra("publishType", "product");
                intent.putExtra("roomObj", obj);
                startActivity(intent);
            }
        });
    }

    /**
     * 返回键
     *
     * @param view
     */
    @Override
    public void openbreak(View view) {
        super.openbreak(view);
        Event.PublishViewEvent pve = new Event.PublishViewEvent();
        pve.setTag("addRoomToPublish");
        pve.roomTag = tag;
        pve.roomList = roomImgList;
        // Sent after the parent's back handling with the live list, so the publish screen receives
        // every add and delete made here.
        EventBus.getDefault().post(pve);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here. Key repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            openbreak(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityName() {
        return "PublishViewForHouseRoomListActivity";
    }
}
