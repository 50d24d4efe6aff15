/*
 * Shows the result of opening the wallet, choosing a success or a failure panel from the intent's
 * tag extra and filling it from the msg and name extras. On success with no message, a background
 * thread waits five seconds and then posts a message to the handler on the main thread. That
 * handler calls queryCardInfo, which posts to the server and replaces the success text with the
 * server's msg when retCode is not "0". The destroyed flag and onDestroy's clearing of handler
 * messages keep that delayed query from running once the screen is gone. On failure, a link opens
 * a web page at a service URL. The bottom button opens WalletActivity on both panels.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通新丝路-支付-开通云桥结果
 */
public class CardOpenSuccActivity extends BaseProductShareActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView mTitleTv;//顶部标题
    @ViewInject(id = R.id.cardopen_succ_msg)
    TextView cardopen_succ_msg;//成功提示
    @ViewInject(id = R.id.cardopen_succ_btn)
    Button cardopen_succ_btn;//成功按钮
    @ViewInject(id = R.id.cardopen_fail_msg)
    TextView cardopen_fail_msg;//失败提示
    @ViewInject(id = R.id.cardopen_fail_link)
    TextView cardopen_fail_link;//失败链接

    private String msg = "";
    private String name = "";
    private String tag = "";
    /**
     * Volatile because onDestroy writes it on the main thread while the sleeping background thread
     * reads it.
     */
    private volatile boolean destroyed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardopen_succ);
        //接受参数
        Intent intent = getIntent();
        msg = intent.getStringExtra("msg");
        name = intent.getStringExtra("name");
        tag = intent.getStringExtra("tag");
        initView();
    }
    /*-----------------------*/
    //初始化
    private void initView() {
        mTitleTv.setText("完成");

        // A null tag, or any value other than "succ" or "fail", changes no panel visibility, so
        // only the title and the button listener are set.
        if(tag!=null && tag.equals("succ")){
            //设置显示内容
            cardopen_succ_msg.setVisibility(View.VISIBLE);
            cardopen_fail_msg.setVisibility(View.GONE);
            cardopen_fail_link.setVisibility(View.GONE);


            // The delayed server query starts only when no msg extra was given; a supplied message
            // is shown as is and nothing is queried.
            if(msg!=null && !msg.equals("")){
                cardopen_succ_msg.setText(msg);
            }else{
                cardopen_succ_msg.setText("尊敬的"+name+",您已成功开通新丝路云桥钱包功能。" +
                        "您提交的个体户注册信息已进入审核状态，请耐心等待。");
                //5s后发起查询
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An interrupted sleep is only logged, and the thread still goes on to
                            // the destroyed check and may send the message early.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The handler checks destroyed again, because onDestroy can run between
                        // this check and delivery; onDestroy also removes any message already
                        // queued.
                        if(destroyed){
                            return;
                        }
                        Message mes = new Message();
                        // arg1 0 is the only code handleMessage acts on.
                        mes.arg1=0;
                        handler.sendMessage(mes);
                    }
                }).start();
            }

        }else if(tag!=null && tag.equals("fail")){
            //设置显示内容
            cardopen_succ_msg.setVisibility(View.GONE);
            cardopen_fail_msg.setVisibility(View.VISIBLE);
            cardopen_fail_link.setVisibility(View.VISIBLE);

            cardopen_fail_msg.setText("开卡失败："+msg);
            //客服链接
            cardopen_fail_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prefers the URL held on myapp, and falls back to the stored "serviceurl"
                    // preference, which gives an empty string when absent.
                    String url = myapp.serviceurl;
                    if(url==null || url.equals("")){
                        url=share.getString("serviceurl", "");
                    }
                    Intent intent = new Intent(CardOpenSuccActivity.this,HtmlWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("name","新丝路云桥客服");
                    startActivity(intent);
                }
            });

        }


        //返回按钮->点击跳转到钱包页面
        cardopen_succ_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the wallet for both outcomes, on the bank record the opening or binding
                // screen handed on. This activity is not finished here.
                Intent intent = new Intent(context, WalletActivity.class);
                intent.putExtra("data", getIntent().getStringExtra("data"));
                context.startActivity(intent);
            }
        });
    }
    /*-----------------------*/
    private Handler handler = new Handler(){
        // The Handler is built during field initialisation on the main thread, so this runs on the
        // main thread and may touch views.
        public void handleMessage( Message mes){
            if(mes.arg1==0 && !destroyed){
                //发起开卡查询
                queryCardInfo();
            }
        }
    };
    /**
     * 查询开户申请
     */
    private void queryCardInfo(){
        // The outcome only ever changes the success text: retCode "0" leaves the waiting message
        // in place, unparsable JSON is just logged, and a network failure shows a toast.
        final String url = myapp.getIpaddress() +
                "/customize/control/queryCardInfo";
        RequestParams params = new RequestParams();
        params.put("sessionId", myapp.getSessionId());
        params.put("accesstoken", myapp.getAccesstoken());
        params.put("pfid", myapp.getPfprofileId());
        //请求
        WxhAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String resultCode = jsonObject.optString("retCode");
                    String resultMsg = jsonObject.optString("msg");

                    if(!"0".equals(resultCode)){
                        //显示文字
                        cardopen_succ_msg.setText(resultMsg);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

        });
    }
    /*-----------------------*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        destroyed = true;
        // Drops any queued query message; together with the flag set just before, no query starts
        // after this point.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return "CardOpenSuccActivity";
    }

}
