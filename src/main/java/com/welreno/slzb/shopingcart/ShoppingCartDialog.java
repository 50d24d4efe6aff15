/*
 * Shows a bottom-sheet screen where the user picks one value per product specification, sees the
 * matching price, old price and stock, and sets a quantity before adding to the cart or buying
 * directly. initData flattens the product's price mapping into datamap and fills speciesList,
 * which initSpeciesLayout needs to build one row of tappable chips and one selection-state map per
 * specification in currMap. Each chip tap runs clickTextView, which updates that row, greys out
 * chips elsewhere that have no stock with the choice, and recomputes currStock, currPid and prices
 * via getStockPrice.
 */
package com.welreno.slzb.shopingcart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.CartInfo;
import com.welreno.slzb.dataobject.ProductColor;
import com.welreno.slzb.dataobject.ProductColorValue;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.product.ProductBuyInfoActivity;
import com.welreno.slzb.util.SPUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.WxhAsyncHttpClient;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.gosn.GsonUtils;
import com.welreno.slzb.util.http.WxhResponseHandler;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.storage.WxhStorage;
import com.welreno.slzb.util.textslider.FlowLayout;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartDialog extends SurveyFinalActivity {

	@ViewInject(id = R.id.add_number_btn)
	ImageButton add_number_btn;

	@ViewInject(id = R.id.delete_number_btn)
	ImageButton delete_number_btn;

	@ViewInject(id = R.id.number_txt)
	TextView number_txt;

	@ViewInject(id = R.id.product_stock)
	TextView product_stock;

	@ViewInject(id = R.id.product_price)
	TextView product_price;
    @ViewInject(id = R.id.product_name)
    TextView product_name;

	@ViewInject(id = R.id.prodout_img)
	ImageView prodout_img;

	@ViewInject(id = R.id.guige_layout)
	LinearLayout guige_layout;

    @ViewInject(id = R.id.limit_tv)
    TextView mLimitTv;
    @ViewInject(id = R.id.least_tv)
    TextView mLeastTv;
	@ViewInject(id = R.id.old_price)
	TextView old_price;
	/**
	 * Stock of the combination last matched by getStockPrice; it bounds the quantity in openAdd
	 * and addShoppingCart and stays 0 until the first chip tap triggers a lookup.
	 */
	private int currStock = 0;
	private String currOldPrice;
	private String currPrice;
	private String currPid;
	private String currSpecstr;
	private HashMap<String, Object> datamap = new HashMap<>();
	private List<ProductColor> speciesList = new ArrayList<ProductColor>();
	/**
	 * One entry per specification, keyed by keyName, holding currindex (selected chip position, -1
	 * for none), currval (selected spec name, "" for none), layout (the row's FlowLayout) and
	 * typename (display name).
	 */
	private Map<String, Map<String, Object>> currMap = new HashMap<String, Map<String, Object>>();
	private List<Map<String, Object>> productMapping;
    private ProductInfo product;
    /**
     * Read from the "ifsample" extra; when true, openAdd never raises the quantity.
     */
    private boolean ifSample;
    /**
     * Minimum sale quantity; stays 1 unless the product gives a positive leastSaleQty, and every
     * quantity reset and the minus button use it as the floor.
     */
    private int mLeastNum=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart_dialog);
        EventBus.getDefault().register(this);
        Display dis = getWindowManager().getDefaultDisplay();
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dis.getWidth();
        // e.g. a 1920-pixel-tall display gives a 1344-pixel window, full width and anchored to the
        // bottom edge by the gravity set above.
        params.height = (int) (dis.getHeight()*0.7);
        getWindow().setAttributes(params);
        Intent intent = getIntent();
        // initData and most handlers dereference product; in initData a missing product ends setup
        // inside its catch block.
        if (intent.hasExtra("product")){
            product= (ProductInfo) intent.getSerializableExtra("product");
        }
        if (intent.hasExtra("ifsample")) {
            ifSample = intent.getBooleanExtra("ifsample", false);
        }
        initData();
		initSpeciesLayout();

	}
	public void initData() {
		try {
			// The imageMogr2 query asks for a thumbnail 60dp wide converted to pixels; the same
			// URL pattern is reused when a chip carries its own image.
			String absImg = myapp.getImageAddress() + product.getImg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(getResources(), 60) + "x";
			ImageLoader.getInstance().displayImage(absImg, prodout_img, options);
            product_name.setText(product.getName());
			product_price.setText("￥"+product.getPrice());
            // The struck-through old price is shown only when its string differs from the current
            // price; equal strings hide it.
            if (product.getPrice().equals(product.getOldPrice())) {
                old_price.setVisibility(View.GONE);
            } else {
                old_price.setText("￥" + product.getOldPrice());
                old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
			//规格
			speciesList = product.getColor();
			productMapping = product.getPriceMapping();
			// Each mapping row is one specification combination with its price, stock, product id
			// and old price; stock is parsed from a string, so a non-numeric stock throws into the
			// catch below and skips the limit and minimum-quantity setup.
			for (int i=0;i<productMapping.size();i++) {
				Map<String,Object>dataMap= productMapping.get(i);
				String slzbPrice = (String)dataMap.get("price");
				String ecstoreId = (String)dataMap.get("ecstoreId");
				String mPriceOld = (String)dataMap.get("oldprice");
				int number = Integer.valueOf((String)dataMap.get("stock"));
				StringBuffer buffer = new StringBuffer();
				// Segments follow speciesList order, and "@-@" follows every segment including the
				// last, so splitting a full key leaves the suffix as the final element.
				for (int j=0;j<speciesList.size();j++) {
					String typeName = speciesList.get(j).getKeyName();
					String speciesValue =(String) dataMap.get(typeName);
					buffer.append(typeName);
					buffer.append(speciesValue);
					buffer.append("@-@");
				}
				// Only stock is stored as an Integer, which isStock and getStockPrice cast back
				// with (int); the other three values are strings.
				datamap.put(buffer+"price",slzbPrice);
				datamap.put(buffer+"stock",number);
				datamap.put(buffer+"pid",ecstoreId);
				datamap.put(buffer+"oldPrice",mPriceOld);
			}
            String limitNum=product.getPersonlimit();
            // The purchase-limit note appears only for a positive number; an empty limit leaves it
            // hidden.
            if(!TextUtils.isEmpty(limitNum)&&Integer.valueOf(limitNum)>0){
                mLimitTv.setVisibility(View.VISIBLE);
                mLimitTv.setText("限购" + product.getPersonlimit() + "份");
            }
			// The quantity starts at the minimum, so decreasing stays off until openAdd raises it.
			delete_number_btn.setEnabled(false);
            String leastNum=product.getLeastSaleQty();
            // A positive leastSaleQty becomes both the floor and the starting quantity shown.
            if(!TextUtils.isEmpty(leastNum)&&Integer.valueOf(leastNum)>0){
                mLeastTv.setVisibility(View.VISIBLE);
                mLeastNum=Integer.valueOf(leastNum);
                mLeastTv.setText(mLeastNum+"件起售");
                number_txt.setText(String.valueOf(mLeastNum));
            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void initSpeciesLayout() {
		try {
			for (int i=0;i<speciesList.size();i++) {
				ProductColor productStrSpeciesPrice = speciesList.get(i);
				String typeName = productStrSpeciesPrice.getName();
				String typeKey = productStrSpeciesPrice.getKeyName();
				List<ProductColorValue> valueList = productStrSpeciesPrice.getValue();
				// One inflated block per specification: a title, a divider hidden on the first
				// block, and a FlowLayout of chips.
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate( R.layout.specifications_item, null);
				final View line= layout.findViewById(R.id.line_view);
				TextView textView = (TextView) layout.findViewById(R.id.specif_name);
				FlowLayout mLayout = (FlowLayout) layout.findViewById(R.id.content_layout);
				textView.setText(typeName);
				if (i==0) {
					line.setVisibility(View.GONE);
				}
				// Each row's selection state starts empty (currindex -1, currval "");
				// clickTextView and the helpers read and rewrite these keys.
				Map<String, Object> dateMap = new HashMap<String, Object>();
				dateMap.put("currindex", -1);
				dateMap.put("currval", "");
				dateMap.put("layout", mLayout);
				dateMap.put("typename", typeName);
				currMap.put(typeKey, dateMap);
				for (int j=0;j<valueList.size();j++) {
					// Chips are added in valueList order, so j is also the child position that
					// clickTextView later fetches with getChildAt.
					final int index =j;
					ProductColorValue productStrSpeciesPriceV = valueList.get(j);
					String specName = productStrSpeciesPriceV.getSpecName();
					TextView textView2 = new TextView(this);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					textView2.setLayoutParams(lp);
					textView2.setText(specName);
					// The tag keeps the ProductColorValue so clicks can read its spec name and
					// image; lookup codes are keyName+specName, which match a datamap segment only
					// when specName equals the value the price mapping stores under keyName.
					textView2.setTag(productStrSpeciesPriceV);
					textView2.setTextColor(getResources().getColor(R.color.strikethrough_text));
					textView2.setPadding(24, 8, 24, 8);
					textView2.setTextSize(12);
					textView2.setBackgroundResource(R.drawable.shopping_lable_btn_unpress);
					textView2.setGravity(Gravity.CENTER);
					mLayout.addView(textView2);
					final String key=typeKey;
					textView2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							clickTextView(index,key);
						}
					});
				}
				guige_layout.addView(layout);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clickTextView(int index,String key) {
		try {
			Map<String, Object> dateMap = currMap.get(key);
			int currIndex0 = (int) (dateMap.get("currindex"));
			String value="";
			FlowLayout layout = (FlowLayout) dateMap.get("layout");
			// Tapping the already-selected chip clears the row; value stays "", which drives the
			// clear branch further down.
			if (index==currIndex0) {
				TextView textView = (TextView) layout.getChildAt(currIndex0);
				textView.setTextColor(getResources().getColor(R.color.strikethrough_text));
				textView.setBackgroundResource(R.drawable.shopping_lable_btn_unpress);
				ProductColorValue productStrSpeciesPriceValue = textView.getTag()==null?null:(ProductColorValue) textView.getTag();
				String thumbnail = productStrSpeciesPriceValue.getSysImg();
                // When the deselected chip had its own image, the product's main image is shown
                // again.
                if (!TextUtils.isEmpty(thumbnail) && !thumbnail.contains("null")) {
                    String url = myapp.getImageAddress()+product.getImg() + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(getResources(), 60) + "x";
                    ImageLoader.getInstance().displayImage(url, prodout_img, options);
                }
				productStrSpeciesPriceValue.setSelected(false);
				dateMap.put("currindex", -1);
				dateMap.put("currval", "");
			}
			else {	//进入选中逻辑
				// Switching within a row first restores the previously selected chip's style.
				if (currIndex0>=0) {
					TextView textView = (TextView) layout.getChildAt(currIndex0);
					textView.setTextColor(getResources().getColor(R.color.strikethrough_text));
					textView.setBackgroundResource(R.drawable.shopping_lable_btn_unpress);
				}
				TextView textView = (TextView) layout.getChildAt(index);
				textView.setTextColor(getResources().getColor(R.color.title_text_color));
				textView.setBackgroundResource(R.drawable.shopping_lable_btn_press);
				ProductColorValue mProductGuigeValue = (ProductColorValue) textView.getTag();
				String sysImg = mProductGuigeValue.getSysImg();

                if (!TextUtils.isEmpty(sysImg) && !sysImg.contains("null")) {
                    String url = myapp.getImageAddress()+sysImg + "?imageMogr2/thumbnail/" + DisplayUtil.dip2px(getResources(), 60) + "x";
                    ImageLoader.getInstance().displayImage(url, prodout_img, options);
                }
				// Stores the new choice; value carries the spec name into the loop below so other
				// rows are checked against it.
				dateMap.put("currindex", index);
				dateMap.put("currval", mProductGuigeValue.getSpecName());
				mProductGuigeValue.setSelected(true);
				value=mProductGuigeValue.getSpecName();
			}
			// The tapped row itself is skipped; each chip in every other row is enabled or greyed
			// out.
			for (Map.Entry<String, Map<String, Object>> entry : currMap.entrySet()) {
				String key1 = entry.getKey();
				Map<String, Object> map1 = entry.getValue();
				FlowLayout layout1 =(FlowLayout) map1.get("layout");
				int currIndex2 =(Integer) (map1.get("currindex"));
				if (key1.equals(key)) {
				}
				else {
					for (int j=0;j<layout1.getChildCount();j++) {
						TextView tv =(TextView) layout1.getChildAt(j);
						ProductColorValue tag = (ProductColorValue)tv.getTag();
						// After a clear, each chip is checked against the choices still held in
						// other rows; with none left, greyed chips are turned back on.
						if (value.equals("")) {
							List<String> viewList =getCurrSelectView(key1);
							if (viewList.size()==0) { //其他也没有选中
								if (tv.isEnabled()==false) {
									tv.setTextColor(getResources().getColor(R.color.strikethrough_text));
									tv.setEnabled(true);
								}
							}
							else {	//其他有选中
								for (int i=0;i<viewList.size();i++) {
									String currCode = viewList.get(i);
									if (currCode.equals(key1+tag.getSpecName())) {
									}
									else {
										// Each remaining selection is tested in turn and each test
										// enables or disables the chip, so with several selections
										// the last test decides the chip's state; list order
										// follows the HashMap.
										boolean isStock = isStock(currCode,key1+tag.getSpecName());
										if (!isStock) {
											setTextVisibility(j,currIndex2,tv,map1);
										}
										else {
											if (tv.isEnabled()==false) {
												tv.setTextColor(getResources().getColor(R.color.strikethrough_text));
												tv.setEnabled(true);
											}
										}
									}
								}
							}
						}
						else {
							// After a selection, a chip stays usable only when some in-stock
							// combination contains both the new choice and the chip, e.g.
							// "colorred" with "sizeL".
							boolean isStock = isStock(key+value,key1+tag.getSpecName());
							if (isStock) {
								if (tv.isEnabled()==false) {
									tv.setTextColor(getResources().getColor(R.color.strikethrough_text));
									tv.setEnabled(true);
								}
							}
							else {
								// Greying out a chip that is its row's current choice also clears
								// that row, see setTextVisibility.
								setTextVisibility(j,currIndex2,tv,map1);
							}
						}
					}
				}
			}
			// Every chip change resets the quantity to the minimum and disables the minus button.
			number_txt.setText(String.valueOf(mLeastNum));
			delete_number_btn.setEnabled(false);
			// Refreshes currStock, currPid, currPrice and currOldPrice from the choices now held
			// in currMap.
			getStockPrice();
			// An empty currPrice falls back to the product's base price; the old price below falls
			// back the same way.
			if (!TextUtils.isEmpty(currPrice)) {
				product_price.setText("￥" + currPrice);
			}
			else {
				product_price.setText("￥" + product.getPrice());
			}
			product_stock.setText("(库存:" + currStock + "件)");
			if (!TextUtils.isEmpty(currOldPrice)) {
				old_price.setText("￥" + currOldPrice);
			}
			else {
				old_price.setText("￥" + product.getOldPrice());
			}
			// This only enables the plus button; when stock is at or below the minimum the button
			// keeps whatever state it already had.
			if (currStock>mLeastNum) {
				add_number_btn.setEnabled(true);
			}
			// Spec text such as "颜色:红;尺码:L", later passed with the cart event or the buy intent.
			currSpecstr =getSpecString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns keyName+currval for each row with a choice, except the row named by number; e.g.
	 * color=red, size="" and number "size" give ["colorred"]. Order follows HashMap iteration.
	 */
	public List<String> getCurrSelectView(String number) {
		List<String> list = new ArrayList<String>();
		try {
			for (Map.Entry<String, Map<String, Object>> entry : currMap.entrySet()) {
				String key = entry.getKey();
				Map<String, Object> map = entry.getValue();
				String currValue = (String)map.get("currval");
				if (currValue.equals("")||key.equals(number)) {
				}
				else {
					list.add(key+currValue);
				}					
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * True when at least one stock entry whose split key contains both codes and the "stock"
	 * suffix has a count above zero; codes must equal whole segments, so "colorred" does not match
	 * "colorreddish".
	 */
	public boolean isStock(String code1, String speciesCode) {
		boolean isStock = false;
		try {
			List<Boolean>list = new ArrayList<Boolean>();
			for (Map.Entry<String, Object> entry : datamap.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (key.indexOf("stock")!=-1) {
					String[] str = key.split("@-@");
					boolean hasCode1 = Arrays.asList(str).contains(code1);
					boolean hasSpeciesCode = Arrays.asList(str).contains(speciesCode);
					boolean hasStock = Arrays.asList(str).contains("stock");
					if (hasCode1&&hasSpeciesCode&&hasStock&&(int)value>0) {
						list.add(true);
					}
				}
			}
			if (list.size()>0) {
				isStock = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return isStock;
	}

	/**
	 * For each datamap entry, counts how many selected codes appear among its segments; when all
	 * do, the value goes into currStock, currPid, currPrice or currOldPrice by suffix. With rows
	 * unchosen several entries can match and the last one the HashMap iterates wins; with nothing
	 * chosen every entry matches. The result is always false.
	 */
	public boolean getStockPrice() {
		try {
			List<String> list = new ArrayList<String>();
			for (Map.Entry<String, Map<String, Object>> entry : currMap.entrySet()) {
				String key = entry.getKey();
				Map<String, Object> map = entry.getValue();
				String currValue = (String)map.get("currval");
				if (currValue!=null&&!currValue.equals("")) {
					list.add(key+currValue);	
				}					
			}
			for (Map.Entry<String, Object> entry : datamap.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				// The last split element is the suffix; the loops below compare only the segments
				// before it.
				String[] str = key.split("@-@");
				String pre = str[str.length-1];
				if (pre.equals("stock")) {
					int len = 0;
					for (int i=0;i<list.size();i++) {
						String selectedCode = list.get(i);
						for (int j=0;j<str.length-1;j++) {
							String segment = str[j];
							if (selectedCode.equals(segment)) {
								len++;
								break;
							}
						}	
					}
					if (len==list.size()) {
						currStock = (int) value;
					}
				}
				if (pre.equals("pid")) {
					int len = 0;
					for (int i=0;i<list.size();i++) {
						String selectedCode = list.get(i);
						for (int j=0;j<str.length-1;j++) {
							String segment = str[j];
							if (selectedCode.equals(segment)) {
								len++;
								break;
							}
						}
					}
					if (len==list.size()) {
						currPid =(String) value;
					}
				}
				if (pre.equals("price")) {
					int len = 0;
					for (int i=0;i<list.size();i++) {
						String selectedCode = list.get(i);
						for (int j=0;j<str.length-1;j++) {
							String segment = str[j];
							if (selectedCode.equals(segment)) {
								len++;
								break;
							}
						}	
					}
					if (len==list.size()) {
						currPrice = (String)value;
					}
				}
				if (pre.equals("oldPrice")) {
					int len = 0;
					for (int i=0;i<list.size();i++) {
						String selectedCode = list.get(i);
						for (int j=0;j<str.length-1;j++) {
							String segment = str[j];
							if (selectedCode.equals(segment)) {
								len++;
								break;
							}
						}	
					}
					if (len==list.size()) {
						currOldPrice = (String)value;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Greys out and disables chip tv; when j is the row's current selection (currIndex2), also
	 * clears currindex and currval in map1 so the row counts as unchosen. Disabled views do not
	 * fire their click listener.
	 */
	public void setTextVisibility(int j,int currIndex2,TextView tv,Map<String, Object> map1) {
		try {
			if (j==currIndex2) {
				map1.put("currindex",-1);
				map1.put("currval","");
				tv.setTextColor(Color.parseColor("#d5d5d5"));
				tv.setEnabled(false);
				tv.setBackgroundResource(R.drawable.shopping_lable_btn_unpress);
			}
			else {
				tv.setTextColor(Color.parseColor("#d5d5d5"));
				tv.setEnabled(false);
				tv.setBackgroundResource(R.drawable.shopping_lable_btn_unpress);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the prompt for unchosen rows, e.g. rows 颜色 and 尺码 both empty give 请选择"颜色"、"尺码" in
	 * HashMap order; returns "" when every row is chosen or there are no rows.
	 */
	public String getTipString() {
		String str = "";
		try {
			for (Map.Entry<String, Map<String, Object>> entry : currMap.entrySet()) {
				Map<String, Object> map = entry.getValue();
				String value = (String)map.get("currval");
				String typename = (String)map.get("typename");
				if (value==null||value.equals("")) {
					str = str+"、"+"\""+typename+"\"";
				}				
			}
			if (!str.equals("")) {
				// Drops the leading 、 added before the first name.
				str = str.substring(1,str.length());
				str = "请选择"+str;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Joins chosen rows as typename:value separated by ";", dropping the leading separator;
	 * unchosen rows are left out, and "" means nothing is chosen.
	 */
	public String getSpecString() {
		String str = "";
		try {
			for (Map.Entry<String, Map<String, Object>> entry : currMap.entrySet()) {
				Map<String, Object> map = entry.getValue();
				String value = (String)map.get("currval");
				String typename = (String)map.get("typename");
				if (value!=null&&!value.equals("")) {
					str = str+";"+typename+":"+value;
				}
			}
			if (!str.equals("")) {
				str = str.substring(1,str.length());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
    public void openClose(View view){
        this.finish();
    }
    /**
     * EventBus calls this on the main thread for ShoppingCartEvent posts between the register in
     * onCreate and the unregister in onDestroy; only the "productfinish" tag closes the dialog.
     */
    public void onEventMainThread(com.welreno.slzb.util.event.Event.ShoppingCartEvent event){
        if (event.getTag().equals("productfinish")){
            this.finish();
        }
    }
    /**
     * Checks run in order: login, every row chosen, quantity within currStock, then the route.
     */
    public void addShoppingCart(View view) {
        if (!myapp.isLogin()) {  //判断是否登录
            openRegistView();
            return;
        }
        String str = getTipString();
        if (!TextUtils.isEmpty(str)) {
            makeText(str);
            return;
        }
        // The stock check applies only when the product has specifications; without any, currStock
        // is never computed and the check is skipped.
        if (!currMap.isEmpty() && Integer.valueOf(number_txt.getText().toString()) > currStock) {
            makeText("不能超过库存数" + currStock);
            return;
        }
        // Products with metadata go to the direct-buy flow instead of the cart event, and the
        // dialog stays open.
        if (product.getMetadata() != null && product.getMetadata().size() > 0) {
            requestShoppingCart();
            return;
        }
        addcart();
        finish();
    }
    /**
     * Raises the quantity by one only after every row is chosen; otherwise the missing rows are
     * named.
     */
    public void openAdd(View view){
        String str =getTipString();
        if (str.equals("")) {
            int number = Integer.valueOf(number_txt.getText().toString());
            // Sample orders never increase: the plus button is simply disabled.
            if(!ifSample) {
                if (number < currStock) {
                    number_txt.setText(String.valueOf(number + 1));
                    // e.g. stock 5 and quantity 4 become 5, and the plus button turns off.
                    if (number + 1 == currStock) {
                        add_number_btn.setEnabled(false);
                    }
                    // number is the value before the increment, so minus turns on once the new
                    // quantity exceeds the minimum, e.g. minimum 2 and quantity 2 become 3.
                    if (number > mLeastNum - 1) {
                        delete_number_btn.setEnabled(true);
                    }
                } else {
                    makeText("不能超过库存数" + currStock);
                    if (currStock > 0) {
                        add_number_btn.setEnabled(false);
                    }
                    if (number > mLeastNum) {
                        delete_number_btn.setEnabled(true);
                    }
                }
            }else{
                add_number_btn.setEnabled(false);
            }
        }
        else {
            makeText(str);
        }
    }
    /**
     * Lowers the quantity by one, never below mLeastNum; e.g. minimum 2 and quantity 3 give 2 and
     * disable minus.
     */
    public void openDel(View view){
        int number = Integer.valueOf(number_txt.getText().toString());
        if (number > mLeastNum) {
            number_txt.setText(String.valueOf(number - 1));
            if (number - 1 == mLeastNum) {
                delete_number_btn.setEnabled(false);
            }
        } else {
            delete_number_btn.setEnabled(false);
        }
        // number is the value before the decrement; at or below stock, the plus button is
        // re-enabled.
        if (number <= currStock) {
            if (add_number_btn.isEnabled() == false) {
                add_number_btn.setEnabled(true);
            }
        }
    }
    /**
     * Hands the chosen pid, spec text, quantity and sample flag to subscribers of
     * ProductDetailedImageClickEvent under the tag addShoppingCartAm; this class does not write
     * the cart itself.
     */
    public void addcart(){
        try{
            String num=number_txt.getText().toString();
            com.welreno.slzb.util.event.Event.ProductDetailedImageClickEvent event=new com.welreno.slzb.util.event.Event.ProductDetailedImageClickEvent();
            event.setTag("addShoppingCartAm");
            event.setNumber(num);
            event.setCurrPid(currPid);
            event.setFromType("productDetail");
            event.setCurrSpecstr(currSpecstr);
            event.setIfSample(ifSample);
            EventBus.getDefault().post(event);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 请求购物车
     */
    public void requestShoppingCart() {
        // The request carries the session id, pfid, access token and a fixed version number.
        RequestParams param = new RequestParams();
        param.put("sessionId", myapp.getSessionId());
        param.put("pfid", myapp.getPfprofileId());
        param.put("accesstoken", myapp.getAccesstoken());
        param.put("versionno", "wxh15001");
        WxhAsyncHttpClient.post("https://app.shop.example/customize/control/getEcCartInfo", param,
                new WxhResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String content, Throwable error) {
                        requestOnFailure();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        hideProgressDialog();
                        try {
                            JSONObject cartjson = new JSONObject(content);
                            // Clears the stored proceedToCheckout value before reading the cart.
                            SPUtils.remove(getApplicationContext(), "proceedToCheckout");
                            JSONArray dataCarts = cartjson.optJSONArray("dataCart");
                            String maxnum= WxhStorage.getInstance().getMaxnum();
                            // Counting the item being bought, the cart must stay within the stored
                            // maximum; e.g. 20 items with maximum 20 stop here with a full-cart
                            // message.
                            if(dataCarts.length()+1>Integer.valueOf(maxnum)){
                                makeText("您的购物车已满 请删除一些后再进行购买");
                                return;
                            }
                            // Rebuilds each existing cart item as a JSON object with member id,
                            // type goods, quantity, goods id and product id, collected into one
                            // array.
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < dataCarts.length(); i++) {
                                CartInfo ci = GsonUtils.fromJson(dataCarts.getJSONObject(i).toString(), CartInfo.class);
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("memberid", "" + myapp.getMemberid());
                                    json.put("type", "goods");
                                    json.put("num", "" + ci.getNum());
                                    json.put("goodsid", "" + ci.getGoodsid());
                                    json.put("productid", "" + ci.getProductid());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                array.put(json);
                            }
                            // The buy screen receives the current combination, spec text,
                            // quantity, the existing cart items and the product; this dialog is
                            // not finished here.
                            Intent intentGroup = new Intent(ShoppingCartDialog.this, ProductBuyInfoActivity.class);
                            intentGroup.putExtra("pid", currPid);
                            intentGroup.putExtra("spec", currSpecstr);
                            intentGroup.putExtra("number", number_txt.getText().toString());
                            intentGroup.putExtra("unselectgoods", array.toString());//进入清单页面时，购物车未选商品
                            intentGroup.putExtra("product",product);
                            startActivity(intentGroup);
                           	} catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate so the destroyed activity stops receiving events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	@Override
	public String getActivityName() {
		return "ShoppingCartDialog";
	}
}
