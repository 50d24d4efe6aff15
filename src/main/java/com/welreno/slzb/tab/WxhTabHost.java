/*
 * Draws a fixed bottom bar of four WxhTabView cells and turns taps into string tags for one
 * OnTabSelectedListener. The constructor builds the cells with built-in icons and default tags.
 * setHomeIconObj can later load server menu data into mTabObj, whose tags and remote icons replace
 * the defaults. Taps go through setOnItemClick, and changePressState maps a tag from elsewhere
 * back to a cell; both report tags to the listener and move the pressed look to the matched cell.
 * The cell at msgPostion keeps an unread count as a string on its red dot, which setMsgRed and
 * getUnReadTotalNum share.
 */
package com.welreno.slzb.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.HomeIconObj;
import com.welreno.slzb.dataobject.TabObj;
import com.welreno.slzb.dataobject.TabSecondObj;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WxhTabHost extends LinearLayout {
    /**
     * Pixel value returned by DisplayUtil.dip2px for 51; it is only used as the thumbnail height
     * in remote icon URLs.
     */
    private int tabHeight;
    private OnTabSelectedListener mTabListener;
    /**
     * Every loop below runs to size, and mViewList and mTabDefaultTag hold this many entries,
     * indexed by tab position.
     */
    private final int size = 4;// 底部固定4个tab

    private List<WxhTabView> mViewList = new ArrayList<WxhTabView>();
    private List<String> mTabDefaultTag = new ArrayList<>();
    private Context mContext;
    /**
     * Null until setHomeIconObj gets menu data with at least five entries; while it is null, taps
     * report tags from mTabDefaultTag.
     */
    private List<TabObj> mTabObj;
    /**
     * Index of the cell that carries the unread badge: 3 by default, or the position of a
     * "personpage" entry among the first four menu items.
     */
    private int msgPostion = 3;

    private WxhStorage myapp = WxhStorage.getInstance();
    public WxhTabHost(Context context) {
        this(context, null);
    }

    public WxhTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WxhTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabHeight = DisplayUtil.dip2px(getResources(), 51);
        this.mContext = context;
        init(context);
    }

    private void init(final Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < size; i++) {
            LayoutParams layoutParams = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER;
            WxhTabView tabView = new WxhTabView(context);
            if (i == 0){
                tabView.setUnPressImageResource(R.mipmap.tab_home_unpress);
                tabView.setPressImageResource(R.mipmap.tab_home_press);
                mTabDefaultTag.add("productpage");
            }else if (i == 1){
                tabView.setUnPressImageResource(R.mipmap.tab_car_unpress);
                tabView.setPressImageResource(R.mipmap.tab_car_press);
                mTabDefaultTag.add("findpage");
            }else if (i == 2){
                tabView.setUnPressImageResource(R.mipmap.tab_kefu_unpress);
                tabView.setPressImageResource(R.mipmap.tab_kefu_press);
                mTabDefaultTag.add("tideisee");
            }else if (i == 3){
                tabView.setUnPressImageResource(R.mipmap.tab_me_unpress);
                tabView.setPressImageResource(R.mipmap.tab_me_press);
                mTabDefaultTag.add("homepage");
            }else if (i == 4){
                tabView.setUnPressImageResource(R.mipmap.tab_me_unpress);
                tabView.setPressImageResource(R.mipmap.tab_me_press);
                mTabDefaultTag.add("personpage");
            }
            mViewList.add(tabView);
            addView(tabView, layoutParams);
            // The position is stored as the view tag so the one shared click handler can tell
            // which cell was tapped.
            tabView.setTag(i);

            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    setOnItemClick(position);
                }
            });
        }

        // After the loop, tab 2's pressed image is replaced with the camera icon, which overrides
        // the one set above.
        mViewList.get(2).setPressImageResource(R.mipmap.tab_camera);
    }

    /**
     * Without menu data, presses the cell and reports its default tag. With menu data, a tap on a
     * cell that is already pressed and has a submenu reports the first submenu tag, and any other
     * tap reports the entry's own tag. isPress() is read before the states are reset, which is how
     * a repeat tap is detected. The listener runs before the pressed looks change.
     */
    private void setOnItemClick(int position) {

        if (null == mTabObj) {
            // 执行默认显示方式
            for (int i = 0; i < size; i++) {
                mViewList.get(i).setPress(false);
            }
            mViewList.get(position).setPress(true);
            setOnClick(mTabDefaultTag.get(position));
            return;
        }

        TabObj tabobj = mTabObj.get(position);

        String tag = "";
        List<TabSecondObj> secondmenu = tabobj.getSecondmenu();
        if (secondmenu != null && secondmenu.size() > 0 && mViewList.get(position).isPress()) {
            tag = secondmenu.get(0).getButtontag();
            setOnClick(tag);
        } else {
            tag = tabobj.getButtontag();
            setOnClick(tag);
        }

        for (int i = 0; i < size; i++) {
            mViewList.get(i).setPress(false);
        }

        mViewList.get(position).setPress(true);
    }

    /**
     * Maps a tag back to its tab and presses that tab. A match on the first submenu tag reports
     * the parent tag and then the sub tag. If nothing matches, tab 0 is pressed and nothing is
     * reported. A menu entry past the bar's size (e.g. a fifth "personpage") is reported with no
     * tab pressed.
     */
    public void changePressState(String tag) {
        if (mTabObj == null || TextUtils.isEmpty(tag))
            return;
        int position = 0;
        for (int i = 0; i < mTabObj.size(); i++) {
            TabObj tabobj = mTabObj.get(i);
            List<TabSecondObj> secondmenu = tabobj.getSecondmenu();
            String subTag = "";
            if (secondmenu != null && secondmenu.size() > 0) {
                subTag = secondmenu.get(0).getButtontag();
            }
            if (subTag.equals(tag)) {
                position = i;
                setOnClick(tabobj.getButtontag());
                setOnClick(tag);
                break;
            } else if (tag.equals(tabobj.getButtontag())) {
                position = i;
                setOnClick(tag);
                break;
            }
        }

        for (int i = 0; i < size; i++) {
            mViewList.get(i).setPress(false);
        }

        if (position < size)
            mViewList.get(position).setPress(true);
    }

    /**
     * The tag is dropped when no listener is registered.
     */
    private void setOnClick(String tag) {
        if (null != mTabListener) {
            mTabListener.onTabSelected(tag);
        }
    }

    /**
     * Clears the cart and unread badges first. Menu data is applied only when it has five or more
     * entries, though only the first four are read. Each icon URL is the storage image address,
     * then the image name, then "?imageMogr2/thumbnail/x" and tabHeight. A first submenu entry
     * with its own secimg overrides the pressed image. With usable data, tab 0 is selected only
     * when defSelect is true. Otherwise tab 0 is selected in every case, using whatever mTabObj
     * held before.
     */
    public void setHomeIconObj(HomeIconObj homeIconObj, boolean defSelect) {
        // 置空
        setCartNum(0);
        setMsgRed(false, 0, true);
        if (homeIconObj != null && homeIconObj.getMenudata() != null
                && homeIconObj.getMenudata().size() >= 5) {
            // 刷新图标
            mTabObj = homeIconObj.getMenudata();
            // Cleared and refilled in order, so index i stays aligned with cell i of mViewList.
            mTabDefaultTag.clear();
            for (int i = 0; i < size; i++) {
                TabObj tabobj = mTabObj.get(i);
                mTabDefaultTag.add(tabobj.getButtontag());
                if ("personpage".equals(tabobj.getButtontag()))
                    msgPostion = i;
                String unimg = tabobj.getUnimg();
                String secimg = tabobj.getSecimg();
                List<TabSecondObj> secondmenu = tabobj.getSecondmenu();
                if (!TextUtils.isEmpty(unimg))
                    mViewList.get(i).setUnPressImageResource(
                            myapp.getImageAddress() + unimg
                                    + "?imageMogr2/thumbnail/x" + tabHeight);
                if (!TextUtils.isEmpty(secimg))
                    mViewList.get(i).setPressImageResource(
                            myapp.getImageAddress() + secimg
                                    + "?imageMogr2/thumbnail/x" + tabHeight);
                // 亮显（二级菜单）
                if (secondmenu != null && secondmenu.size() > 0) {
                    TabSecondObj secTabObj = secondmenu.get(0);
                    if (secTabObj != null
                            && !TextUtils.isEmpty(secTabObj.getSecimg()))
                        mViewList.get(i).setPressImageResource(
                                myapp.getImageAddress()
                                        + secTabObj.getSecimg()
                                        + "?imageMogr2/thumbnail/x" + tabHeight);
                }
            }
            int position = 0;
            if (defSelect) {
                setOnItemClick(position);
            }
        } else {
            setOnItemClick(0);
        }
    }

    // 设置购物车数量
    public void setCartNum(int num) {
        for (int i = 0; i < size; i++) {
            if ("message".equals(mTabDefaultTag.get(i))) {
                mViewList.get(i).setNumTv(num);
                break;
            }
        }
    }

    // 消息未读数量
    public void setMsgRed(boolean visible, int num, boolean isRefresh) {
        WxhTabView info = mViewList.get(msgPostion);
        info.setPointVisible(visible);
        if (num <= 0) {
            info.setPointTag("0");
            info.setPointVisible(false);
        } else {
            String oldnum = info.getPointTag();
            int newnum;
            if (TextUtils.isEmpty(oldnum) || isRefresh)
                newnum = num;
            else
                newnum = num + Integer.valueOf(oldnum);
            info.setPointTag(newnum + "");
            Event.MessageMainEvent messageMainEvent = new Event.MessageMainEvent();
            messageMainEvent.setTag("barTextChange");
            EventBus.getDefault().post(messageMainEvent);
        }
    }

    /**
     * Returns 0 when no count is stored; otherwise it parses the string, which setMsgRed writes as
     * a number.
     */
    public int getUnReadTotalNum() {
        WxhTabView info = mViewList.get(msgPostion);
        String oldnum = info.getPointTag();
        if (TextUtils.isEmpty(oldnum))
            return 0;
        return Integer.valueOf(oldnum);
    }

    /**
     * Tag of cell 0: "productpage" by default, or the first menu entry's tag after setHomeIconObj.
     */
    public String getFirstTag() {
        return mTabDefaultTag.get(0);
    }

    /**
     * 定义tab选择监听
     */
    public interface OnTabSelectedListener {
        void onTabSelected(String id);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mTabListener = listener;
    }
}
