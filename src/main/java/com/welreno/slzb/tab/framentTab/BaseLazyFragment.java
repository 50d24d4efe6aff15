/*
 * Adds a once-per-view lazy-load gate. lazyLoad passes only when the view exists (isPrepared), the
 * fragment is visible and no load has happened since the last onCreateView. Visibility comes from
 * ViewPager hints or from show and hide transactions. Whichever of onViewCreated or onVisible
 * comes last opens the gate.
 */
package com.welreno.slzb.tab.framentTab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLazyFragment extends BaseFragment {

    private boolean isFirstLoad = true;// 第一次加载标志

    public boolean isVisible;// 是否可见状态

    private boolean isPrepared;// 标志位，View已经初始化完成。

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Reset each time the view is rebuilt, so a recreated view loads again.
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Set before lazyLoad so a fragment that was already visible can load from here.
        isPrepared = true;
        lazyLoad();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 当ViewPager切换页面时  执行
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 使用FragmentTransaction隐藏及显示fragment时 执行
     */
    @Override
    public void onHiddenChanged(boolean isFragmentHiddenChanged) {
        super.onHiddenChanged(isFragmentHiddenChanged);
        if (!isFragmentHiddenChanged) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 实现真正的懒加载 保证只在fragment第一次可见时加载
     */
    protected void lazyLoad() {
        // isVisible starts false, so if neither setUserVisibleHint nor onHiddenChanged has run,
        // this check never passes.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        isFirstLoad = false;
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
    }
}
