/*
 * Base activity for screens of the app that sets up shared services in onCreate. These are the
 * application object, a local database, a storage instance and a private preferences file, all
 * kept in public fields for subclasses. It also offers a single reusable loading dialog, centered
 * toasts, and a one-shot location lookup that writes coordinates to CurrentLocation. Analytics are
 * reported on resume and pause, and the loading dialog is dismissed both when the activity
 * finishes and when it is destroyed.
 */
package com.welreno.slzb.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CurrentLocation;
import com.welreno.slzb.html.HtmlWebViewActivity;
import com.welreno.slzb.login.UserRegisterActivity;
import com.welreno.slzb.util.dialog.MyLoadingNoBgDialog;
import com.welreno.slzb.util.file.FileUtils;
import com.welreno.slzb.util.map.LocationService;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.storage.WxhStorage;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.tsz.afinal.FinalDb;

/************************ 说明 **************************
 * 配置fragmentActivity的环境设置
 *************************************************/
public class BaseFragmentAcitivty extends FragmentActivity{
    /**
     * These fields are public so subclasses can use them directly. All except fileUtil, mypDialog
     * and locationService are only set once onCreate has run.
     */
    public FileUtils fileUtil=new FileUtils();
    public MyLoadingNoBgDialog mypDialog;
    public FinalDb finalDb;
    public WxhStorage myapp;
    public MySiluApp mySiluApplication;
    public SharedPreferences share;
    public LocationService locationService;//定位服务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取运行中的application
        mySiluApplication = (MySiluApp) getApplication();
        //统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
        // The named local database is opened on each onCreate of every subclass.
        finalDb = FinalDb.create(getApplicationContext(), "menineapp.db", true,1,null);
        myapp = WxhStorage.getInstance();
        // saveSharedPerferences writes through this object, so calling it before onCreate would
        // fail with a null pointer.
        share = getSharedPreferences("perference", Context.MODE_PRIVATE);
    }

    /**
     * The shared location service is taken from the application object, which must be a MySiluApp
     * whose service is not null. Starting the service sends a request, and the result reaches
     * mListener.
     */
    public void initLocation() {
        //定位
        locationService = ((MySiluApp) this.getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        //设置定位模式

        locationService
                .setLocationOption(locationService
                        .getDefaultLocationClientOption());

        locationService.start();// 定位SDK
        // start之后会默认发起一次定位请求，开发者无须判断isstart并主动调用request
    }
    /**
     * The listener works once: the first non-null fix is copied into CurrentLocation, then the
     * listener unregisters and stops the service. Later updates are ignored until initLocation is
     * called again.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is skipped without unregistering, so the listener keeps waiting for a
            // real one.
            if (location == null ) {
                return;
            }
            try{
                CurrentLocation.latitude = location.getLatitude();
                CurrentLocation.longitude = location.getLongitude();
                if(locationService!=null){
                    locationService.unregisterListener(mListener);
                    locationService.stop();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     *@name onStop
     *@remark 停止定位
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 停止定位服务
        if(locationService!=null){
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
    }

    /**
     * 在主线程里执行
     */
    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it goes while the activity's window is
        // still attached.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void finish() {
        // Finishing also hides the dialog, so it does not stay on screen while the activity
        // closes.
        super.finish();
        hideProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void showProgressDialog() {
        showProgressDialog(false);
    }

    /**
     * Only one dialog is kept and reused. The cancelable flag is applied only when the dialog is
     * first created, so a later call with a different value does not change how it behaves.
     */
    public void showProgressDialog(boolean cancleable) {
        try {
            // No dialog is shown on an activity that is already finishing, because showing one
            // there can throw.
            if(isFinishing()){
                return;
            }
            if (mypDialog == null) {
                mypDialog = new MyLoadingNoBgDialog(this, "加载中...", R.style.MyDialogNobg);
                mypDialog.setCanceledOnTouchOutside(cancleable);
                mypDialog.show();
            }else{
                mypDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        // Nothing happens if no dialog was ever created.
        if (mypDialog != null) {
            if (mypDialog.isShowing()) {
                mypDialog.dismiss();
            }
        }
    }

    /**
     * 请求Fail后删除进度条
     */
    public void requestOnFailure() {
        hideProgressDialog();
    }

    public void makeText(String text) {
        try {
            if(isFinishing()){
                return;
            }
            // A centered MyToast is shown. If that throws, a plain long Toast with the same text
            // is shown instead.
            MyToast toast = MyToast.makeText(getApplicationContext(), text,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), text,
                    Toast.LENGTH_LONG).show();
        }
    }
    /***
     * 保存一个字符串到SharedPreferences
     ***/
    public void saveSharedPerferences(String key,String value){
        SharedPreferences.Editor spf = share.edit();
        spf.putString(key,value);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        spf.commit();
    }

    public void openRegistView() {
        startActivity(new Intent(this, UserRegisterActivity.class));
    }


    /*****
     * 根据包名启动第三方应用
     *@name startThirdAppByPageName
     *@remark  1. 判断第三方应用是否安装
     2. 如果未安装应用，则跳转到H5界面
     *
     *@param context
     *@param page  应用包名
     *@param pageName  未安装时打开的网址
     *@param title 传过去的标题
     */
    protected void startThirdAppByPageName(Context context,String page,String pageName,String title){
        PackageManager pm = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. In that case the in-app web view opens with the "url" and "name"
        // extras.
        Intent intent = pm.getLaunchIntentForPackage(page);

        //如果未安装应用，则启动该应用的H5页面
        if(null == intent){
            //未安装应用
            intent = new Intent(context,HtmlWebViewActivity.class);
            intent.putExtra("url",pageName);
            intent.putExtra("name",title);
            context.startActivity(intent);
            return;
        }
        context.startActivity(intent);

    }


}
