/*
 * Full-width sheet at the bottom of the screen for picking a room. Cancel only closes it. Each
 * room label that reaches shareEvent closes the sheet and posts a ProductDetailedImageClickEvent
 * tagged "selhouse", with the room name as its title. Closing plays a slide-out animation.
 */
package com.welreno.slzb.util.dialog;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

/**
 * 房间选择
 */
public class SelHouseDialog extends SurveyFinalActivity {
    
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.selhouse_dialog_view);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Bottom gravity and full width together place the window as a sheet along the lower edge.
        getWindow().setGravity(Gravity.BOTTOM);
        
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = display.getWidth();// 设置对话框宽度为屏幕宽度
        getWindow().setAttributes(attributes);
        
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
    }
    
    public void shareEvent(View view){
        // finish only requests the close, so the event below is still posted during this same
        // call.
        finish();
        try {
            Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
            // Each case sets the same tag and a room title: kitchen, living room, study, bedroom
            // or bathroom. A view id not listed here posts nothing.
            switch (view.getId()) {
                case R.id.chufang_tv:   // 厨房
                    event.setTag("selhouse");
                    event.setTitle("厨房");
                    // 通过post方法发送Event
                    EventBus.getDefault().post(event);
                    break;
                case R.id.keting_tv:    // 客厅
                    event.setTag("selhouse");
                    event.setTitle("客厅");
                    // 通过post方法发送Event
                    EventBus.getDefault().post(event);
                    break;
                case R.id.shufang_tv:   // 书房
                    event.setTag("selhouse");
                    event.setTitle("书房");
                    // 通过post方法发送Event
                    EventBus.getDefault().post(event);
                    break;
                case R.id.woshi_tv:     // 卧室
                    event.setTag("selhouse");
                    event.setTitle("卧室");
                    // 通过post方法发送Event
                    EventBus.getDefault().post(event);
                    break;
                case R.id.yushi_tv:     // 浴室
                    event.setTag("selhouse");
                    event.setTitle("浴室");
                    // 通过post方法发送Event
                    EventBus.getDefault().post(event);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void finish() {
        // overridePendingTransition has to follow finish to apply, giving the slide-out exit and
        // no entry animation.
        super.finish();
        // 关闭activity动画
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public String getActivityName() {
        return "SelHouseDialog";
    }


}
