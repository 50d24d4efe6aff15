/*
 * Abstract base for the app's support-library fragments. Every lifecycle callback logs through
 * LogUtils under the name the subclass returns from getFragmentName. onResume and onPause report
 * MobclickAgent page start and end with that same name. One loading dialog is held in mypDialog
 * and released in onDestroyView. Helpers cover toasts, SharedPreferences writes, opening the login
 * and register screens, and posting a red-dot update to the server.
 */
package com.welreno.slzb.tab.framentTab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welreno.slzb.R;
import com.welreno.slzb.login.UserLoginActivity;
import com.welreno.slzb.login.UserRegisterActivity;
import com.welreno.slzb.tab.LogUtils;
import com.welreno.slzb.util.MyToast;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.dialog.MyLoadingNoBgDialog;
import com.welreno.slzb.util.storage.MySiluApp;
import com.welreno.slzb.util.storage.WxhStorage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public abstract class BaseFragment extends Fragment {


    /**
     * Set in onAttach. myapp and share are set in onCreate, so they are null until those callbacks
     * have run.
     */
    public Activity myActivity;
    public WxhStorage myapp;
    public SharedPreferences share;
    /**
     * One loading dialog per fragment: created on first use by showProgressDialog and dropped in
     * onDestroyView.
     */
    public MyLoadingNoBgDialog mypDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myActivity = activity;
        LogUtils.i(getFragmentName(), " onAttach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(getFragmentName(), " onCreate()");
        myapp = WxhStorage.getInstance();
        share = MySiluApp.getShare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(getFragmentName(), " onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i(getFragmentName(), " onViewCreated()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(getFragmentName(), " onActivityCreated()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(getFragmentName(), " onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getFragmentName()); // 统计页面
        LogUtils.i(getFragmentName(), " onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getFragmentName());
        LogUtils.i(getFragmentName(), " onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(getFragmentName(), " onStop()");
    }

    @Override
    public void onDestroyView() {
        // Dismissed before super.onDestroyView so the dialog does not outlive the view. It is then
        // nulled so the next showProgressDialog builds a new one.
        if (null != mypDialog) {
            mypDialog.dismiss();
            mypDialog = null;
        }
        LogUtils.i(getFragmentName(), " onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(getFragmentName(), " onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i(getFragmentName(), " onDetach()");
    }

    public abstract String getFragmentName();

    /** 显示载入视图 */
    public void showLoadingView(View view) {
        if (view == null)
            return;
        view.setVisibility(View.VISIBLE);

    }

    /** 隐藏载入视图 */
    public void hideLoadingView(View view) {
        if (view == null)
            return;
        view.setVisibility(View.GONE);
    }

    // 显示滚动圈
    public void showProgressDialog() {
        try {
            if (mypDialog == null) {
                mypDialog = new MyLoadingNoBgDialog(getActivity(), "加载中...",
                        R.style.MyDialogNobg);
                mypDialog.setCanceledOnTouchOutside(false);
                mypDialog.show();
            } else {
                mypDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示滚动圈
    public void showProgressDialog(boolean isoutside) {
        try {
            if (mypDialog != null) {
                mypDialog.dismiss();
            }
            mypDialog = new MyLoadingNoBgDialog(getActivity(), "加载中...",
                    R.style.MyDialogNobg);
            mypDialog.setCanceledOnTouchOutside(isoutside);
            mypDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏滚动圈
    public void hideProgressDialog() {
        if (mypDialog != null && mypDialog.isShowing()) {
            mypDialog.dismiss();
        }
    }

    // 网络请求失败
    public void requestOnFailure() {
        hideProgressDialog();
    }

    /**
     * Shows nothing while the fragment is hidden. If MyToast throws, it falls back to a plain long
     * Toast.
     */
    public void makeText(String text) {
        if (!isHidden()) {
            try {
                MyToast toast = MyToast.makeText(MySiluApp.getContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(MySiluApp.getContext(), text, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /** 保存 sharedPreferences 的值 */
    public void saveSharedPerferences(SharedPreferences share, String key,
                                         String value) {
        // commit() writes synchronously and returns whether the write succeeded, unlike apply().
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 打开注册页面
    public void openRegistView() {
        // Does nothing when the fragment has no activity.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), UserRegisterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 打开登录页面
     */
    public void openLoginView() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 刷新红点
     */
    public void refreshTip(final String btnTag) {
        // Posts the profile id, btnTag as "type" and the session id to updateNewTask at the
        // getIpaddress3 address. Both handlers are empty, so nothing is done with the response.
        String purl = myapp.getIpaddress3() + "/api/general/updateNewTask";
        RequestParams params = new RequestParams();
        params.put("pfid", WxhStorage.getInstance().getPfprofileId());
        params.put("type", btnTag);
        params.put("sessionId", myapp.getSessionId());
        WxhAsyncHttpClient.post(purl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

}
