/*
 * Full-width wheel picker for choosing a bank. It gets two parallel inputs: a string array of
 * display names and a JSON array string whose object at the same index holds the "bank" id.
 * updateAreas fills the wheel and selects the first entry, and onChanged keeps the chosen name and
 * id in step with the wheel. The finish button posts a UserEditEvent tagged "updateselbank" with
 * the current pair. Both buttons close the screen, and closing plays a slide-out animation.
 */
package com.welreno.slzb.util.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelBankWheelDialog extends SurveyFinalActivity implements OnWheelChangedListener{
    @ViewInject(id = R.id.id_bank)
    WheelView mBank;                // 银行名
    @ViewInject(id = R.id.cancel_tv)
    TextView mCancelTv;
    @ViewInject(id = R.id.finish_tv)
    TextView mFinishTv;
    
    private String[] mBankDatas;    // 所有银行信息
    
    /**
     * Current choice sent on finish. Both start empty and are filled by updateAreas and onChanged.
     */
    private String mCurrentBankName = "";
    private String mCurrentBankId = "";
    /**
     * Empty by default, so a failed parse below leaves an empty array rather than null.
     */
    private JSONArray mBankArr = new JSONArray();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_bank_wheel_view);
        
        // 获取屏幕宽度
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();// 获取对话框当前的参数值
        attributes.width = display.getWidth();// 设置对话框宽度为屏幕宽度
        getWindow().setAttributes(attributes);
        
        // 获取传值
        Intent intent = getIntent();
        mBankDatas = intent.getStringArrayExtra("mBankDatas");
        String mbankArr = intent.getStringExtra("mBankArr");
        try {
            // A missing or malformed extra throws here. The exception is logged and the empty
            // array is kept.
            mBankArr = new JSONArray(mbankArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateAreas();
        
        mFinishTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Event.UserEditEvent event = new Event.UserEditEvent();
                event.setTag("updateselbank");
                
                // The event carries whatever pair is selected at the moment of the tap.
                event.mCurrentBankName = mCurrentBankName;
                event.mCurrentBankId = mCurrentBankId;
                
                // 通过post方法发送Event
                EventBus.getDefault().post(event);
                
                finish();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    public void finish() {
        // overridePendingTransition has to follow finish to take effect. The 0 means the screen
        // underneath gets no entry animation.
        super.finish();
        // 关闭activity动画
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    /**
     * 初始化银行选择滚轮
     */
    private void updateAreas() {
        // Every failure in this block is swallowed without logging.
        try {
            // With no names passed, the wheel shows one placeholder entry. mBankArr.get(0) on an
            // empty array then throws, so the name is set but the id stays empty.
            if (mBankDatas == null) {
                mBankDatas = new String[]{"无可选项"};
            }
            mBank.setViewAdapter(new ArrayWheelAdapter<String>(this, mBankDatas));
            mBank.setShadowColor(0, 0, 0);
            mBank.setWheelBackground(R.color.all_backgound);
            mBank.addChangingListener(this);
            // 设置可见条目数量
            mBank.setVisibleItems(5);
            mBank.setCurrentItem(0);
            // The name is set before the id lookup, so a failing lookup still leaves the first
            // name selected.
            mCurrentBankName = mBankDatas[0];
            mCurrentBankId = ((JSONObject)mBankArr.get(0)).getString("bank");
        } catch (Exception e) {
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mBank) {
            // The same wheel index is used in both inputs, so they must match in length and order.
            // An index past the end of mBankArr throws; the error is logged and the previous id is
            // kept beside the new name.
            mCurrentBankName = mBankDatas[newValue];
            try {
                mCurrentBankId = ((JSONObject)mBankArr.get(newValue)).getString("bank");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getActivityName() {
        return "SelBankWheelDialog";
    }

}
