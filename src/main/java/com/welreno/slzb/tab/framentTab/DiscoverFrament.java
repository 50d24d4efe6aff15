/*
 * Hosts a category fragment and a brand fragment in content_layout and switches between them with
 * two underlined tabs. Only one is shown at a time: each show method hides the other, adds its own
 * fragment under a fixed tag on first use and only shows it after that. mTag records the chosen
 * tab; it is read from the "tag" argument once, then changed by tab clicks or a
 * HometClassBtnClickEvent. onViewCreated looks up existing children by tag before initView, so
 * restored children are reused instead of added a second time.
 */
package com.welreno.slzb.tab.framentTab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.search.SearchMainActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.widget.UnderlineTextView;

import de.greenrobot.event.EventBus;

/**
 *  商品分类
 */
public class DiscoverFrament extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "DiscoverFrament";
    /**
     * Fixed tags used both when adding the children and when finding them again through
     * findFragmentByTag.
     */
    private static final String CLASSIFY_FRAGMENT_TAG = "DiscoverFrament_classify";
    private static final String BRAND_FRAGMENT_TAG = "DiscoverFrament_brand";

    public RelativeLayout title_ll;

    private UnderlineTextView classifyTv, brandLineTv;
    private ClassifyFragment mClassifyFragment;
    private BrandFragment mBrandFragment;
    /**
     * "store" selects the brand tab in initView. Any other value, including null, selects the
     * category tab.
     */
    private String mTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.discover_frament, container, false);
        Bundle bundle = getArguments();
        // The argument is read only while mTag is null, so a tab chosen later survives the view
        // being rebuilt.
        if (mTag == null && bundle != null && bundle.containsKey("tag")) {
            mTag = bundle.getString("tag");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mClassifyFragment == null) {
            mClassifyFragment = (ClassifyFragment) getChildFragmentManager().findFragmentByTag(CLASSIFY_FRAGMENT_TAG);
        }
        if (mBrandFragment == null) {
            mBrandFragment = (BrandFragment) getChildFragmentManager().findFragmentByTag(BRAND_FRAGMENT_TAG);
        }
        initView(view);
    }

    /**
     * "gotobrandpage" switches to the brand tab. The category tab is chosen only when the tag is
     * "class" and the secondary tag is "classify"; any other event is ignored.
     */
    public void onEventMainThread(Event.HometClassBtnClickEvent event) {
        if ("gotobrandpage".equals(event.getTag())) {
            classifyTv.setSelected(false);
            brandLineTv.setSelected(true);
            mTag = "store";
            showBrandFragment();
        } else if ("class".equals(event.getTag()) && "classify".equals(event.getSecTag())) {
            mTag = "classify";
            classifyTv.setSelected(true);
            brandLineTv.setSelected(false);
            showClassifyFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        try {
            view.findViewById(R.id.hread_layout_ll).setBackgroundColor(this.getResources().getColor(R.color.golden));
            view.findViewById(R.id.search_ll).setOnClickListener(this);
            title_ll = (RelativeLayout) view.findViewById(R.id.hread_layout_ll);
            classifyTv = (UnderlineTextView) view.findViewById(R.id.classify_linetv);
            brandLineTv = (UnderlineTextView) view.findViewById(R.id.brand_linetv);
            brandLineTv.setOnClickListener(this);
            classifyTv.setOnClickListener(this);
            // Selection and text colours are set as a pair: the chosen tab is white, and the other
            // uses main_tabtv_col.
            if ("store".equals(mTag)) {
                classifyTv.setSelected(false);
                brandLineTv.setSelected(true);
                classifyTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
                brandLineTv.setTextColor(getResources().getColor(R.color.white));
                showBrandFragment();
            } else {
                classifyTv.setSelected(true);
                brandLineTv.setSelected(false);
                classifyTv.setTextColor(getResources().getColor(R.color.white));
                brandLineTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
                showClassifyFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showClassifyFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mBrandFragment != null) {
            transaction.hide(mBrandFragment);
        }
        if (mClassifyFragment == null) {
            mClassifyFragment = new ClassifyFragment();
            transaction.add(R.id.content_layout, mClassifyFragment, CLASSIFY_FRAGMENT_TAG);
        } else {
            transaction.show(mClassifyFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the host's state is saved.
        // The cost is that the switch may not be restored.
        transaction.commitAllowingStateLoss();
    }

    private void showBrandFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mClassifyFragment != null) {
            transaction.hide(mClassifyFragment);
        }
        if (mBrandFragment == null) {
            mBrandFragment = new BrandFragment();
            transaction.add(R.id.content_layout, mBrandFragment, BRAND_FRAGMENT_TAG);
        } else {
            transaction.show(mBrandFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showToolbar();
            // 分类数据尚未加载时重新加载
            if (mClassifyFragment != null) {
                if (mClassifyFragment.cards == null) {
                    mClassifyFragment.loadTopData();
                }
            }
        }
    }

    public void hideToolbar() {
    }

    public void showToolbar() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_ll) {
            Intent intent = new Intent(getActivity(), SearchMainActivity.class);
            // Opens the search screen with index extra 2.
            intent.putExtra("index", 2);
            startActivity(intent);
        } else if (v.getId() == R.id.classify_linetv) {
            mTag = "classify";
            classifyTv.setSelected(true);
            brandLineTv.setSelected(false);
            classifyTv.setTextColor(getResources().getColor(R.color.white));
            brandLineTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
            showClassifyFragment();
        } else if (v.getId() == R.id.brand_linetv) {
            mTag = "store";
            classifyTv.setSelected(false);
            brandLineTv.setSelected(true);
            classifyTv.setTextColor(getResources().getColor(R.color.main_tabtv_col));
            brandLineTv.setTextColor(getResources().getColor(R.color.white));
            showBrandFragment();
        }
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}
