/*
 * Full-width sheet at the bottom of the screen for choosing a decorating style. Cancel just closes
 * it. A style label passed to shareEvent closes the sheet and posts a
 * ProductDetailedImageClickEvent tagged "selhouse_style", titled with the chosen style. Closing
 * plays a slide-out animation.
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
 * 房屋风格
 */
public class SelHouseStyleDialog extends SurveyFinalActivity{
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.selhouse_style_dialog_view);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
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
        // finish only requests the close, so the event is still built and posted in this call.
        finish();
        try {
            Event.ProductDetailedImageClickEvent event = new Event.ProductDetailedImageClickEvent();
            // Uses the same event class as the room picker; the "selhouse_style" tag is what
            // separates the two for subscribers.
            event.setTag("selhouse_style");
            // Maps each label to its style title: Nordic, Japanese, modern, retro, Chinese,
            // industrial or American. The tag is set before the switch and the post follows it.
            switch (view.getId()) {
                case R.id.style1_tv:    // 北欧
                    event.setTitle("北欧");
                    break;
                case R.id.style2_tv:    // 日式
                    event.setTitle("日式");
                    break;
                case R.id.style3_tv:    // 现代
                    event.setTitle("现代");
                    break;
                case R.id.style4_tv:    // 复古
                    event.setTitle("复古");
                    break;
                case R.id.style5_tv:    // 中式
                    event.setTitle("中式");
                    break;
                case R.id.style6_tv:    // 工业风
                    event.setTitle("工业风");
                    break;
                case R.id.style7_tv:    // 美式
                    event.setTitle("美式");
                    break;
                default:
                    break;
            }
            // 通过post方法发送Event
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void finish() {
        // overridePendingTransition must come right after finish so the slide-out exit applies.
        super.finish();
        // 关闭activity动画
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public String getActivityName() {
        return "SelHouseTypeDialog";
    }

}
