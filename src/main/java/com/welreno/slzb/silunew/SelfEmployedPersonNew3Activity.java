/*
 * Shows the address and ID validity dates returned by the identity check for editing, then adds
 * the edited text to the shared myapp.curParams and opens the next step. Values from the intent
 * extras are replaced by non-empty values kept on myapp from an earlier visit.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.widget.ClearEditText;
import com.loopj.android.http.RequestParams;

import net.tsz.afinal.annotation.view.ViewInject;

public class SelfEmployedPersonNew3Activity extends BaseProductShareActivity {
    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;
    @ViewInject(id = R.id.break_img)
    ImageView break_img;
    @ViewInject(id = R.id.edit_sfzyouxiaoqi_s)
    ClearEditText edit_sfzyouxiaoqi_s;
    @ViewInject(id = R.id.edit_sfzyouxiaoqi_e)
    ClearEditText edit_sfzyouxiaoqi_e;
    @ViewInject(id = R.id.edit_jingyingzhezhusuo)
    ClearEditText edit_jingyingzhezhusuo;
    /**
     * These start from the intent extras and may be replaced in initView. They are never updated
     * from the edit boxes.
     */
    private String address;
    private String startdate;
    private String enddate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        address=intent.getStringExtra("address");
        startdate=intent.getStringExtra("startdate");
        enddate=intent.getStringExtra("enddate");
        setContentView(R.layout.activity_self_employed_person_new3);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        mTitleTv.setText("个体户信息");
        break_img.setVisibility(View.INVISIBLE);

        // A non-empty value on myapp, set by breakbtn earlier, wins over the value from the
        // intent.
        if (myapp.address!=null&&!myapp.address.equals("")){
            address=myapp.address;
        }
        edit_jingyingzhezhusuo.setText(address);

        if (myapp.startdate!=null&&!myapp.startdate.equals("")){
            startdate=myapp.startdate;
        }
        edit_sfzyouxiaoqi_s.setText(startdate);

        if (myapp.enddate!=null&&!myapp.enddate .equals("")){
            enddate=myapp.enddate ;
        }
        edit_sfzyouxiaoqi_e.setText(enddate);
    }

    /**
     * Stores the three fields on myapp, not the edited text, so reopening shows those values
     * again.
     */
    public void breakbtn(View view){
        myapp.address=address;
        myapp.startdate=startdate;
        myapp.enddate=enddate;
        finish();
    }

    /**
     * Adds the current edit-box text to the shared params, under keys zhusuo, startdate and
     * enddate, for the later steps to send. This activity stays open underneath the next one.
     */
    public void nextbtn(View view){
        RequestParams params = myapp.curParams;
        params.put("zhusuo",edit_jingyingzhezhusuo.getText().toString());
        params.put("startdate",edit_sfzyouxiaoqi_s.getText().toString());
        params.put("enddate",edit_sfzyouxiaoqi_e.getText().toString());
        startActivity(new Intent(SelfEmployedPersonNew3Activity.this,SelfEmployedPersonNew4Activity.class));
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public String getActivityName() {
        return "SelfEmployedPersonNew3Activity";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
