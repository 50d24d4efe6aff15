/*
 * Shows a brand list grouped under sticky letter headers, with a side index bar, and lets the user
 * pick brands as search filters. The brand rows (TagsBrand) and any keys already chosen
 * (ProductSearch) arrive as intent extras. Each selection is kept in two places that must stay in
 * step: the select flag on each TagsBrand, which the adapter draws, and the selectkeys list. Row 0
 * is special: choosing it clears every other choice, and choosing any other row unticks it.
 * Confirming posts a ProductSearchEvent carrying the tag and selectkeys on EventBus and closes the
 * screen. A floating TextView is added to the window for the side bar's letter and is removed in
 * onDestroy.
 */
package com.welreno.slzb.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.ProductSearch;
import com.welreno.slzb.dataobject.TagsBrand;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.sort.SideBar;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("ClickableViewAccessibility")
public class ProductBrandSearchActivity extends SurveyFinalActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {


    /**
     * Side letter index; loadView gives it the floating letter TextView and the list it scrolls.
     */
    @ViewInject(id = R.id.sideBar)
    SideBar indexBar;

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    /**
     * Header button; the click attribute routes taps to clickConfirm.
     */
    @ViewInject(id = R.id.head_string_txt, click = "clickConfirm")
    TextView head_string_txt;

    @ViewInject(id = R.id.list)
    StickyListHeadersListView stickyList;

    @ViewInject(id = R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * tag is only copied into the posted ProductSearchEvent; title is shown in the header.
     */
    private String tag, title;

    /**
     * Replaced in onCreate by the "plist" extra before the adapter is built, so the adapter and
     * this activity share one list instance and flag changes show after notifyDataSetChanged.
     */
    private List<TagsBrand> tags = new ArrayList<TagsBrand>();

    private TestBaseAdapter mAdapter;

    private boolean fadeHeader = true;

    private TextView mDialogText;
    private WindowManager mWindowManager;
    /**
     * Replaced in onCreate by the "selectkeys" extra, so it can be null; onItemClick creates a new
     * list when it is.
     */
    private ArrayList<ProductSearch> selectkeys = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_brand_search_view);
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        title = intent.getStringExtra("title");
        // Both casts yield null when the extra is absent.
        selectkeys = (ArrayList<ProductSearch>) intent.getSerializableExtra("selectkeys");
        tags = (List<TagsBrand>) intent.getSerializableExtra("plist");
        head_title_txt.setText(title);
        head_string_txt.setText("确定");
        head_string_txt.setVisibility(View.VISIBLE);
        head_string_txt.setTextColor(getResources().getColor(R.color.golden));
        // Must run after the extras are read, because the adapter is built over the tags list read
        // above.
        loadView();
    }


    public void loadView() {
        try {
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
            mDialogText.setVisibility(View.INVISIBLE);
            // Not touchable and not focusable, so touches pass through to the activity; the view
            // starts invisible and the side bar decides when to show it.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            mWindowManager.addView(mDialogText, lp);
            indexBar.setTextView(mDialogText);
            // Pull-to-refresh loads nothing; it only hides the spinner again after 1000 ms.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
            });
            stickyList.setOnItemClickListener(this);
            stickyList.setOnStickyHeaderOffsetChangedListener(this);
            final View emptyView = findViewById(R.id.empty);
            stickyList.setEmptyView(emptyView);
            // The list draws beneath the sticky header, so rows show through when
            // onStickyHeaderOffsetChanged lowers the header's alpha.
            stickyList.setDrawingListUnderStickyHeader(true);
            stickyList.setAreHeadersSticky(true);
            stickyList.setOnTouchListener(this);
            mAdapter = new TestBaseAdapter(this, tags);
            stickyList.setAdapter(mAdapter);
            // The side bar gets the plain ListView inside the sticky wrapper to jump within.
            indexBar.setListView(stickyList.getWrappedList());
            // Called last because its delayed runnable calls notifyDataSetChanged on mAdapter.
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the current selectkeys (possibly empty or null) together with tag, then closes; on any
     * exception the screen stays open.
     */
    public void clickConfirm(View view) {
        try {
            //筛选
            Event.ProductSearchEvent pevent = new Event.ProductSearchEvent();
            pevent.setTag(tag);
            pevent.setKeylist(selectkeys);
            EventBus.getDefault().post(pevent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created while the activity is constructed, so it posts to the main thread, where the list
     * and adapter may be touched.
     */
    private Handler mHandler = new Handler();

    /**
     * After 500 ms, marks rows from selectkeys. If there are keys, row 0 is unticked and, for each
     * key, the first row whose storeid equals it is ticked. For example, keys "12" and "40"
     * against storeids x, "12", "33", "40" tick rows 1 and 3. With no keys, only row 0 is ticked.
     * A key that matches no row changes nothing.
     */
    public void loadData() {
        try {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (selectkeys != null && selectkeys.size() > 0) {
                        if (tags != null && tags.size() > 0) {
                            TagsBrand item = tags.get(0);
                            item.setSelect(false);
                        }
                        for (int k = 0; k < selectkeys.size(); k++) {
                            String key = selectkeys.get(k).getKey();
                            for (int i = 0; i < tags.size(); i++) {
                                TagsBrand item = tags.get(i);
                                String storeid = item.getStoreid();
                                if (key.equals(storeid)) {
                                    item.setSelect(true);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (tags != null && tags.size() > 0) {
                            TagsBrand item = tags.get(0);
                            item.setSelect(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Detaches itself on the first touch; returning false leaves the event to the list's
        // normal handling.
        v.setOnTouchListener(null);
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        TagsBrand item = tags.get(pos);
        if (pos == 0) {
            if (selectkeys != null)
                selectkeys.removeAll(selectkeys);
            itemSelect();
            item.setSelect(true);
        } else {
            if (selectkeys == null)
                selectkeys = new ArrayList<>();
            if (item.isSelect()) {
                item.setSelect(false);
                removeListData(item.getStoreid());
            } else {
                item.setSelect(true);
                ProductSearch searchbean = new ProductSearch();
                searchbean.setKey(item.getStoreid());
                searchbean.setLable(item.getStorename());
                searchbean.setSelect(true);
                selectkeys.add(searchbean);
            }
            TagsBrand first = tags.get(0);
            if (first.isSelect()) {
                first.setSelect(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    @SuppressLint("NewApi")
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Alpha falls linearly with the offset: an offset of 20 on a 40 px header gives 0.5,
            // and 0 gives full opacity.
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    /**
     * Rows are expected in order, so that equal first characters of firstword sit together; each
     * change of first character starts a new section and header.
     */
    class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
        private final Context mContext;
        private int[] mSectionIndices;
        private Character[] mSectionLetters;
        private LayoutInflater mInflater;
        private List<TagsBrand> mCountries;

        public TestBaseAdapter(Context context, List<TagsBrand> str) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mCountries = str;
            // For a null or empty list the section arrays stay null, so getSections returns null.
            if (mCountries != null && mCountries.size() > 0) {
                mSectionIndices = getSectionIndices();
                mSectionLetters = getSectionLetters();
            }
        }

        /**
         * Compares raw chars, so case matters. Firstwords "Apple", "Avon", "Bose", "Canon" give
         * starts [0, 2, 3]. Needs at least one row, because it reads index 0.
         */
        private int[] getSectionIndices() {
            ArrayList<Integer> sectionIndices = new ArrayList<>();
            char lastFirstChar = mCountries.get(0).getFirstword().charAt(0);
            sectionIndices.add(0);
            for (int i = 1; i < mCountries.size(); i++) {
                if (mCountries.get(i).getFirstword().charAt(0) != lastFirstChar) {
                    lastFirstChar = mCountries.get(i).getFirstword().charAt(0);
                    sectionIndices.add(i);
                }
            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;
        }

        /**
         * One letter per section start; the example above gives A, B, C.
         */
        private Character[] getSectionLetters() {
            Character[] letters = new Character[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = mCountries.get(mSectionIndices[i]).getFirstword().charAt(0);
            }
            return letters;
        }

        @Override
        public int getCount() {
            if (mCountries == null) {
                return 0;
            }
            // Reads the activity's tags field, which is the same instance as mCountries when built
            // in loadView.
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return mCountries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContentItemView itemView = null;
            if (convertView == null) {
                itemView = new ContentItemView(mContext);
            } else {
                itemView = (ContentItemView) convertView;
            }
            TagsBrand bean = mCountries.get(position);
            itemView.setStoreName(bean.getStorename());
            if (bean.isSelect()) {
                itemView.setCheckImgVisibility(View.VISIBLE, "#ec3e7d");
            } else {
                itemView.setCheckImgVisibility(View.GONE, "#333333");
            }
            return itemView;
        }

        @Override
        public Object[] getSections() {
            return mSectionLetters;
        }

        /**
         * section is compared as a char value with the upper-cased first letter of each firstword;
         * returns the first matching row, or -1 if none matches.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < tags.size(); i++) {
                String firstword = tags.get(i).getFirstword().substring(0, 1);
                firstword = firstword.toUpperCase();
                if (firstword.charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return mCountries.size() - 1;
        }

        class HeaderViewHolder {
            TextView text;
            LinearLayout hread_layout;
            View line;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.classify_brand_hread, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.lable_txt);
                holder.hread_layout = (LinearLayout) convertView.findViewById(R.id.hread_layout);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            holder.hread_layout.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
            CharSequence headerChar = mCountries.get(position).getFirstword().subSequence(0, 1);
            holder.text.setText(headerChar);
            if (String.valueOf(headerChar).equals("1")) {
                holder.text.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Header id is the char value of the first character, so adjacent rows sharing it
            // share one header.
            return mCountries.get(position).getFirstword().subSequence(0, 1).charAt(0);
        }

        /**
         * Swaps in a new empty list and zero-length section arrays, then redraws.
         */
        public void clear() {
            mCountries = new ArrayList<>();
            mSectionIndices = new int[0];
            mSectionLetters = new Character[0];
            notifyDataSetChanged();
        }

        /**
         * data must hold at least one row, since getSectionIndices reads index 0.
         */
        public void restore(List<TagsBrand> data) {
            mCountries = data;
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
            notifyDataSetChanged();
        }

    }


    /**
     * Row view that inflates the brand item layout into itself, so this FrameLayout is the row
     * root.
     */
    class ContentItemView extends FrameLayout {

        public ImageView check_img;
        public TextView storeName;

        public ContentItemView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(
                    R.layout.product_search_brand_item, this, true);
            storeName = (TextView) this.findViewById(R.id.store_name);
            check_img = (ImageView) this.findViewById(R.id.check_img);
        }


        /**
         * An empty or null name clears the text, so a recycled row never keeps the previous
         * row's name.
         */
        public void setStoreName(String storeName) {
            if (!TextUtils.isEmpty(storeName)) {
                this.storeName.setText(storeName);
            } else {
                this.storeName.setText("");
            }
        }

        /**
         * color goes through Color.parseColor, which accepts strings such as "#ec3e7d" and throws
         * IllegalArgumentException on a malformed one.
         */
        public void setCheckImgVisibility(int visibility, String color) {
            check_img.setVisibility(visibility);
            storeName.setTextColor(Color.parseColor(color));
        }

        /**
         * A compound drawable needs bounds, so it is sized to its minimum size and placed right of
         * the name with 8 px padding.
         */
        public void setStoreNameIcon(int resourcesId) {
            Drawable drawable = getResources().getDrawable(resourcesId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            storeName.setCompoundDrawables(null, null, drawable, null);
            storeName.setCompoundDrawablePadding(8);
        }

    }


    /**
     * Clears every row's flag only; the caller must empty selectkeys itself.
     */
    public void itemSelect() {
        try {
            for (int i = 0; i < tags.size(); i++) {
                TagsBrand item = tags.get(i);
                if (item.isSelect())
                    item.setSelect(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes only the first entry whose key equals key, returning at once so the index shift
     * after remove is never reached.
     */
    public void removeListData(String key) {
        try {
            for (int k = 0; k < selectkeys.size(); k++) {
                ProductSearch productSearch = selectkeys.get(k);
                if (productSearch.getKey().equals(key)) {
                    selectkeys.remove(k);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getActivityName() {
        return "ProductBrandSearchActivity";
    }

    @Override
    public void onDestroy() {
        // Removes the overlay only while it is still attached; getParent is non-null only after
        // addView succeeded.
        if (mWindowManager != null && mDialogText != null && mDialogText.getParent() != null) {
            mWindowManager.removeView(mDialogText);
        }
        super.onDestroy();
    }


}
