/*
 * Renders a list of form attributes as editable rows, picking one of five row layouts from each
 * attribute's type string and writing user input straight back into the FormMetaAttributes objects
 * the caller passed in. getItemViewType maps the type, getView inflates or reuses a row and its
 * holder, and one set…Data method per layout binds labels, hints, values and listeners. Rows whose
 * value is picked elsewhere (dates, selects, cascades, tasks and similar) hand the click to the
 * caller's OnClickEventListener, while goods deletions are posted on the default EventBus instead.
 * When hasValue is true, text, textarea and dialog rows finish by showing the attribute's stored
 * string value.
 */
package com.welreno.slzb.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.FormGoods;
import com.welreno.slzb.dataobject.FormMetaAttributes;
import com.welreno.slzb.util.UIUtils;
import com.welreno.slzb.util.event.Event;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FormMetaDataAdapter extends BaseAdapter {
	/**
	 * View type ids returned by getItemViewType; they run from 0 to 4 so that they fit the count
	 * of five reported by getViewTypeCount.
	 */
	private final int TEXT_TYPE = 0;
	private final int TEXTAREA_TYPE = 1;
	private final int DIALOG_TYPE = 2;
	private final int RADIO_TYPE = 3;
	private final int GOODSLIST_TYPE = 4;
	
	private Context context;
	private List<FormMetaAttributes> items;
	private OnClickEventListener onClickEventListener;
	/**
	 * When true, text, textarea and dialog rows end their binding by showing the stored string
	 * value, which replaces hints, the task status text and joined checkbox values.
	 */
	private boolean hasValue = false;

	/**
	 * items is kept by reference, not copied, so edits made through the rows land in the caller's
	 * own attribute objects.
	 */
	public FormMetaDataAdapter(boolean hasValue,List<FormMetaAttributes> items, Context context, OnClickEventListener onClickEventListener) {
		this.items = items;
		this.context = context;
		this.onClickEventListener = onClickEventListener;
		this.hasValue = hasValue;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FormMetaAttributes getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		String type = items.get(position).getAttribute_type();
		if (!TextUtils.isEmpty(type)) {
			if ("text".equals(type)) {
				return TEXT_TYPE;
			} else if ("textarea".equals(type)) {
				return TEXTAREA_TYPE;
			} else if ("date".equals(type) || "select".equals(type)|| "checkbox".equals(type)||"pnumber".equals(type)||"task".equals(type)||"skip".equals(type)||"cascade".equals(type)||"inquiry_detail".equals(type) || "list".equals(type)) {
				return DIALOG_TYPE;
			} else if ("radio".equals(type)) {
				return RADIO_TYPE;
			}else if ("goods_expand".equals(type)) {
				return GOODSLIST_TYPE;
			}
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct type constants, since the list keeps a separate
		// recycling pool for each type.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Works in three steps on the same type: inflate a fresh row and attach its holder, or
		// take the holder from a recycled row, then pass the holder to the matching binder.
		FormMetaAttributes item = items.get(position);
		int type = getItemViewType(position);
		TextViewHolder textViewHolder = null;
		TextareaViewHolder areaViewHolder = null;
		DialogViewHolder dialogViewHolder = null;
		RadioViewHolder radioViewHolder = null;
		GoodsListViewHolder goodslistViewHolder = null;
		if (convertView == null) {
			switch (type) {
			case TEXT_TYPE:
				convertView = UIUtils.inflate(R.layout.item_meta_text_type);
				textViewHolder = new TextViewHolder(convertView);
				convertView.setTag(textViewHolder);
				break;
			case TEXTAREA_TYPE:
				convertView = UIUtils.inflate(R.layout.item_meta_textarea_type);
				areaViewHolder = new TextareaViewHolder(convertView);
				convertView.setTag(areaViewHolder);
				break;
			case DIALOG_TYPE:
				convertView = UIUtils.inflate(R.layout.item_meta_dialog_type);
				dialogViewHolder = new DialogViewHolder(convertView);
				convertView.setTag(dialogViewHolder);
				break;
			case RADIO_TYPE:
				convertView = UIUtils.inflate(R.layout.item_meta_radio_type);
				radioViewHolder = new RadioViewHolder(convertView);
				convertView.setTag(radioViewHolder);
				break;
			case GOODSLIST_TYPE:
				convertView = UIUtils.inflate(R.layout.item_meta_goodslist_type);
				goodslistViewHolder = new GoodsListViewHolder(convertView);
				convertView.setTag(goodslistViewHolder);
				break;
			// Unrecognised types get an empty placeholder View with no tag and no binding.
			default:
				convertView = new View(context);
				break;
			}
		} else {
			switch (type) {
			case TEXT_TYPE:
				// The cast is made only when the recycled row's tag holds the holder class for
				// this type.
				if (convertView.getTag() instanceof TextViewHolder) {
					textViewHolder = (TextViewHolder) convertView.getTag();
				}
				break;
			case TEXTAREA_TYPE:
				if (convertView.getTag() instanceof TextareaViewHolder) {
					areaViewHolder = (TextareaViewHolder) convertView.getTag();
				}
				break;
			case DIALOG_TYPE:
				if (convertView.getTag() instanceof DialogViewHolder) {
					dialogViewHolder = (DialogViewHolder) convertView.getTag();
				}
				break;
			case RADIO_TYPE:
				if (convertView.getTag() instanceof RadioViewHolder) {
					radioViewHolder = (RadioViewHolder) convertView.getTag();
				}
				break;
			case GOODSLIST_TYPE:
				if (convertView.getTag() instanceof GoodsListViewHolder) {
					goodslistViewHolder = (GoodsListViewHolder) convertView.getTag();
				}
				break;
				
			default:
				break;
			}
		}
		switch (type) {
		case TEXT_TYPE:
			setTextData(textViewHolder, item, position);
			break;
		case TEXTAREA_TYPE:
			setTextAreaData(areaViewHolder, item, position);
			break;
		case DIALOG_TYPE:
			setDialogData(dialogViewHolder, item, position);
			break;
		case RADIO_TYPE:
			setRadioData(radioViewHolder, item, position);
			break;
		case GOODSLIST_TYPE:
			setGoodsListData(goodslistViewHolder, item, position);
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Keeps the label and single-line input of a text row so that rebinding skips findViewById.
	 */
	class TextViewHolder {
		TextView tv_attribute_name;
		EditText et_attribute_input;

		public TextViewHolder(View convertView) {
			tv_attribute_name = (TextView) convertView.findViewById(R.id.tv_attribute_name);
			et_attribute_input = (EditText) convertView.findViewById(R.id.et_attribute_input);
		}
		
	}

	class TextareaViewHolder {
		TextView tv_attribute_name;
		EditText et_attribute_input_multi;

		public TextareaViewHolder(View convertView) {
			tv_attribute_name = (TextView) convertView.findViewById(R.id.tv_attribute_name);
			et_attribute_input_multi = (EditText) convertView.findViewById(R.id.et_attribute_input_multi);
		}

	}

	/**
	 * A radio row offers exactly two options inside one group.
	 */
	class RadioViewHolder {
		TextView tv_attribute_name;
		RadioGroup rg_radio_manager;
		RadioButton rb_radio_option1;
		RadioButton rb_radio_option2;

		public RadioViewHolder(View convertView) {
			tv_attribute_name = (TextView) convertView.findViewById(R.id.tv_attribute_name);
			rg_radio_manager = (RadioGroup) convertView.findViewById(R.id.rg_radio_manager);
			rb_radio_option1 = (RadioButton) convertView.findViewById(R.id.rb_radio_option1);
			rb_radio_option2 = (RadioButton) convertView.findViewById(R.id.rb_radio_option2);
		}

	}

	/**
	 * ll_meta_dialog is the clickable area whose click is forwarded to the listener.
	 */
	class DialogViewHolder {
		TextView tv_attribute_name;
		TextView tv_attribute_value;
		LinearLayout ll_meta_dialog;

		public DialogViewHolder(View convertView) {
			tv_attribute_name = (TextView) convertView.findViewById(R.id.tv_attribute_name);
			tv_attribute_value = (TextView) convertView.findViewById(R.id.tv_attribute_value);
			ll_meta_dialog = (LinearLayout) convertView.findViewById(R.id.ll_meta_dialog);
		}

	}

	/*
	 * 初始化数据
	 * 
	 * @param viewHolder
	 * 
	 * @param item
	 */
	private void setTextData(TextViewHolder viewHolder, FormMetaAttributes item, int position) {
		// Hint rule: the attribute's own emptytext wins; otherwise the hint is built from
		// please_fill_in plus the name, with form_required appended when isRequired is "y".
		String emptytext = item.getEmptytext();
		viewHolder.tv_attribute_name.setText(item.getAttribute_name());
		if (TextUtils.isEmpty(emptytext)) {
			if ("y".equals(item.getIsRequired())) {
				emptytext = UIUtils.getString(R.string.please_fill_in) + item.getAttribute_name() + UIUtils.getString(R.string.form_required);
			} else {
				emptytext = UIUtils.getString(R.string.please_fill_in) + item.getAttribute_name();
			}
		}
		viewHolder.et_attribute_input.setHint(emptytext);
		String attribute_stringvalue = item.getAttribute_stringvalue();
		viewHolder.et_attribute_input.clearFocus();// 重新设置数据之前清除焦点
		if (viewHolder.et_attribute_input.getTag() instanceof TextWatcher) {// 清除之前的watcher
			viewHolder.et_attribute_input.removeTextChangedListener((TextWatcher) viewHolder.et_attribute_input.getTag());
		}
		// The text is set while no watcher is attached, so filling a recycled field writes into no
		// item.
		viewHolder.et_attribute_input.setText(TextUtils.isEmpty(attribute_stringvalue) ? "" : attribute_stringvalue);
		// The watcher captures this item, so typing stores the text, or "" when the field is
		// cleared, into the attribute that now owns the row.
		SimpeTextWather watcher = new SimpeTextWather() {
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					item.setAttribute_stringvalue("");
				} else {
					item.setAttribute_stringvalue(String.valueOf(s));
				}
			}
		};
		
		// The keyboard is chosen from the physical name, not from the attribute type; for example
		// "price" gets a decimal number pad, "stock" and "quantity" get plain digits, and any
		// unlisted name gets plain text.
		String inputType = item.getAttribut_physicalname();
		if ("phoneNumber".equals(inputType)) {//手机号
			viewHolder.et_attribute_input.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if ("stock".equals(inputType)) {//库存量
			viewHolder.et_attribute_input.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if ("quantity".equals(inputType)) {//商品数量
			viewHolder.et_attribute_input.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("email".equals(inputType)){//邮箱
			viewHolder.et_attribute_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if ("price".equals(inputType)){//价格
			viewHolder.et_attribute_input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);  //只能输入小数点和数字
		} else {
			viewHolder.et_attribute_input.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		viewHolder.et_attribute_input.addTextChangedListener(watcher);
		// Storing the watcher in the tag lets the next bind of this recycled EditText find and
		// remove it.
		viewHolder.et_attribute_input.setTag(watcher);
		// This setText runs with the watcher attached, so it also writes the value back; a null
		// value shows an empty field and stores "" in the item.
		if(hasValue){
			viewHolder.et_attribute_input.setText(item.getAttribute_stringvalue());
		}

	}

	private void setTextAreaData(TextareaViewHolder viewHolder, FormMetaAttributes item, int position) {
		// Follows the same recycling steps as setTextData: drop focus and the old watcher before
		// touching the text.
		viewHolder.et_attribute_input_multi.clearFocus();
		if (viewHolder.et_attribute_input_multi.getTag() instanceof TextWatcher) {
			viewHolder.et_attribute_input_multi.removeTextChangedListener((TextWatcher) viewHolder.et_attribute_input_multi.getTag());
		}

		viewHolder.tv_attribute_name.setText(item.getAttribute_name());

		// The hint differs from the single-line row: a custom emptytext is kept, and form_required
		// is appended to it when the field is required, so emptytext "Notes" on a required field
		// shows "Notes" followed by the form_required string.
		if ("y".equals(item.getIsRequired())) {
			if (item.getEmptytext() != null && !item.getEmptytext().equals("")) {
				viewHolder.et_attribute_input_multi.setHint(item.getEmptytext() + UIUtils.getString(R.string.form_required));
			} else {
				viewHolder.et_attribute_input_multi.setHint(UIUtils.getString(R.string.please_fill_in) + item.getAttribute_name() + UIUtils.getString(R.string.form_required));
			}
		} else {
			if (item.getEmptytext() != null && !item.getEmptytext().equals("")) {
				viewHolder.et_attribute_input_multi.setHint(item.getEmptytext());
			} else {
				viewHolder.et_attribute_input_multi.setHint(UIUtils.getString(R.string.please_fill_in) + item.getAttribute_name());
			}
		}
		String atrri_value = item.getAttribute_stringvalue();
		viewHolder.et_attribute_input_multi.setText(TextUtils.isEmpty(atrri_value) ? "" : atrri_value);
		SimpeTextWather watcher = new SimpeTextWather() {
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					item.setAttribute_stringvalue("");
				} else {
					item.setAttribute_stringvalue(String.valueOf(s));
				}
			}
		};
		// The watcher is attached only after the initial setText, so filling the field writes
		// nothing into the item.
		viewHolder.et_attribute_input_multi.addTextChangedListener(watcher);
		viewHolder.et_attribute_input_multi.setTag(watcher);
		
		if(hasValue){
			viewHolder.et_attribute_input_multi.setText(item.getAttribute_stringvalue());
		}

	}

	/**
	 * Only the first two entries of value_set are used. With fewer than two values the options,
	 * check and listener are cleared.
	 */
	private void setRadioData(RadioViewHolder viewHolder, FormMetaAttributes item, int position) {
		viewHolder.tv_attribute_name.setText(item.getAttribute_name());
		final String[] value_set = item.getValue_set();
		// The old listener is removed first, so the programmatic check below cannot reach a
		// listener still bound to the item this recycled row showed before.
		viewHolder.rg_radio_manager.setOnCheckedChangeListener(null);
		if (value_set != null && value_set.length >= 2) {
			viewHolder.rb_radio_option1.setText(value_set[0]);
			viewHolder.rb_radio_option2.setText(value_set[1]);
			// Only a stored value equal to the second option selects it; anything else, including
			// null or an unknown string, selects option one and writes value_set[0] into the item,
			// so binding itself sets a default.
			if (TextUtils.equals(value_set[1], item.getAttribute_stringvalue())) {
				viewHolder.rg_radio_manager.check(viewHolder.rb_radio_option2.getId());
			} else {
				item.setAttribute_stringvalue(value_set[0]);
				viewHolder.rg_radio_manager.check(viewHolder.rb_radio_option1.getId());
			}
			viewHolder.rg_radio_manager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any checked id other than option one's counts as option two.
					if (checkedId == viewHolder.rb_radio_option1.getId()) {
						item.setAttribute_stringvalue(value_set[0]);
					} else {
						item.setAttribute_stringvalue(value_set[1]);
					}
				}
			});
		} else {
			viewHolder.rb_radio_option1.setText("");
			viewHolder.rb_radio_option2.setText("");
			viewHolder.rg_radio_manager.clearCheck();
		}
	}

	private void setDialogData(DialogViewHolder viewHolder, FormMetaAttributes item, int position) {
		// The shown text is decided in layers, and each later layer overwrites the earlier one:
		// status or hint first, then the stored value by type, then the hasValue override.
		String typename = "";
		viewHolder.tv_attribute_name.setText(item.getAttribute_name());
		String attribute_type = item.getAttribute_type();
		String emptytext = item.getEmptytext();
		// Task rows show the stored value only when the task status is "complete"; otherwise they
		// show the form_pending string.
		if ("task".equals(attribute_type)) {
			if ("complete".equals(item.getTask_Info().getTask_status())) {
				viewHolder.tv_attribute_value.setText(item.getAttribute_stringvalue());
			} else {
				viewHolder.tv_attribute_value.setText(UIUtils.getString(R.string.form_pending));
			}
		} else {// 其他类型显示逻辑
			// Other rows start with a hint: emptytext if it is set, else please_select plus the
			// name, with form_required for required fields.
			if (TextUtils.isEmpty(emptytext)) {
				if ("y".equals(item.getIsRequired())) {
					typename = UIUtils.getString(R.string.please_select) + item.getAttribute_name() + UIUtils.getString(R.string.form_required);
				} else {
					typename = UIUtils.getString(R.string.please_select) + item.getAttribute_name();
				}

			} else {
				typename = emptytext;
			}
			viewHolder.tv_attribute_value.setText(typename);
		}
		String attribute_stringvalue = item.getAttribute_stringvalue();
		String[] attribute_arrayvalue = item.getAttribute_arrayvalue();
		if ("checkbox".equals(attribute_type)) {
			// Checkbox values are joined with commas and the trailing comma is cut, so {"A","B"}
			// builds "A,B," and becomes "A,B"; a null or empty array leaves the hint in place.
			if (attribute_arrayvalue != null && attribute_arrayvalue.length > 0) {
				StringBuilder checkbox_val = new StringBuilder();
				for (String s : attribute_arrayvalue) {
					checkbox_val.append(s).append(",");
				}
				String checkbox_str = checkbox_val.toString();
				viewHolder.tv_attribute_value.setText(checkbox_str.substring(0, checkbox_str.lastIndexOf(",")));
			}
		} else if("inquiry_detail".equals(attribute_type)){
			// inquiry_detail rows always show the fixed check_inquiry_detail label instead of
			// their value.
			viewHolder.tv_attribute_value.setText(UIUtils.getString(R.string.check_inquiry_detail));
		}else {
			// For the remaining types, a non-empty stored string replaces the hint.
			if (!TextUtils.isEmpty(attribute_stringvalue)) {
				viewHolder.tv_attribute_value.setText(attribute_stringvalue);
			}
		}

		// A click dispatches on the type to one listener method; nothing happens when no listener
		// was supplied.
		viewHolder.ll_meta_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickEventListener != null) {
					String type = item.getAttribute_type();
					
					String phy_name = item.getAttribut_physicalname();
					if ("date".equals(type)) {
						onClickEventListener.dateDialog(item);
					} else if ("select".equals(type)) {
						onClickEventListener.selectDialog(item);
					} else if ("checkbox".equals(type)) {
						onClickEventListener.checkBoxDialog(item);
					}else if ("pnumber".equals(type)) {
						onClickEventListener.selectPNumberDialog(item);
					}else if ("task".equals(type)) {
						onClickEventListener.jumpToTask(item);
					}else if ("skip".equals(type)) {
						// skip rows react only when the physical name is "participants".
						if("participants".equals(phy_name)){
							onClickEventListener.getParticipants(item);
						}
					}else if ("cascade".equals(type)) {
						// The two checks are independent, so physical name "typename" calls both
						// getCategorys and getFunds, "model" calls only the first and
						// "FundingSources" only the second.
						if("model".equals(phy_name) || "typename".equals(phy_name)){
							onClickEventListener.getCategorys(item);
						}
						if("FundingSources".equals(phy_name) || "typename".equals(phy_name)){
							onClickEventListener.getFunds(item);
						}
					}else if("inquiry_detail".equals(type)){
						// Passes the string read when the row was bound, not a fresh read from the
						// item.
						onClickEventListener.getpurchaseDetail(attribute_stringvalue );
					}else if("list".equals(type)){
						onClickEventListener.getKeyformDatalist(item);
					}
				}
			}
		});
		
		// Shows the raw stored string even for task and checkbox rows, replacing the text chosen
		// above.
		if(hasValue){
			viewHolder.tv_attribute_value.setText(item.getAttribute_stringvalue());
		}
	}
	
	/**
	 * 添加商品
	 * */
	class GoodsListViewHolder {
		TextView tv_attribute_name;
		TextView tv_attribute_hint;
		Button add_goods;
		/**
		 * goods_lay_show holds one inflated child per goods entry and is rebuilt on every bind.
		 */
		LinearLayout goods_lay_show ;

		public GoodsListViewHolder(View convertView) {
			tv_attribute_name = (TextView) convertView.findViewById(R.id.tv_attribute_name);
			tv_attribute_hint = (TextView) convertView.findViewById(R.id.tv_attribute_hint);
			add_goods = (Button) convertView.findViewById(R.id.add_goods);
			goods_lay_show = (LinearLayout) convertView.findViewById(R.id.goods_lay_show);
		}

	}

	private void setGoodsListData(GoodsListViewHolder viewHolder, final FormMetaAttributes item, int position) {
		// The hint follows the textarea rule but uses the please_fill_in_goods prefix.
		viewHolder.tv_attribute_name.setText(item.getAttribute_name());
		if ("y".equals(item.getIsRequired())) {
			if (item.getEmptytext() != null&& !item.getEmptytext().equals("")) {
				viewHolder.tv_attribute_hint.setText(item.getEmptytext()+ UIUtils.getString(R.string.form_required));
			} else {
				viewHolder.tv_attribute_hint.setText(UIUtils.getString(R.string.please_fill_in_goods)+ item.getAttribute_name()+ UIUtils.getString(R.string.form_required));
			}
		} else {
			if (item.getEmptytext() != null&& !item.getEmptytext().equals("")) {
				viewHolder.tv_attribute_hint.setText(item.getEmptytext());
			} else {
				viewHolder.tv_attribute_hint.setText(UIUtils.getString(R.string.please_fill_in_goods)+ item.getAttribute_name());
			}
		}
		
		viewHolder.add_goods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickEventListener.openGoodsInfo(v,item);
			}
		});
		
		// Children are cleared first, so rebinding a recycled row does not stack goods from an
		// earlier bind.
		viewHolder.goods_lay_show.removeAllViews();
		List<FormGoods> goods =item.getGoods();
		// Each entry gets a freshly inflated view, so its listeners never need removing.
		for(int i=0;i<goods.size();i++){
			
			// The list index, as a string, tells the delete event which entry it refers to; for
			// example, the third entry posts "2".
			final String indexText=Integer.toString(i);
			final FormGoods goodsitem = goods.get(i);
			
			View goodsview = UIUtils.inflate(R.layout.item_meta_goodslist_type_item);
			TextView goods_type = (TextView) goodsview.findViewById(R.id.goods_type);
			final EditText goods_num = (EditText) goodsview.findViewById(R.id.goods_num);
			TextView goods_name = (TextView) goodsview.findViewById(R.id.goods_name);
			TextView goods_price = (TextView) goodsview.findViewById(R.id.goods_price);
			
			ImageView del_img= (ImageView)goodsview.findViewById(R.id.del_img);
			
			del_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion is not carried out here: an event tagged "formgoodsinfodel" with
					// the index is posted to the default EventBus.
					Event.FormGoodsInfoEvent goodsinfoEvent = new Event.FormGoodsInfoEvent();
					goodsinfoEvent.setTag("formgoodsinfodel");
					goodsinfoEvent.setPosition(indexText);
					EventBus.getDefault().post(goodsinfoEvent);
					
				}
			});
			
			// The watcher is attached before the initial setText below, so binding rewrites
			// quantity with the text it has just shown; later edits update the same FormGoods
			// object.
			goods_num.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				 
				@Override
				public void afterTextChanged(Editable s) {
					goodsitem.quantity=goods_num.getText().toString();
				}
			});
			
			goods_type.setText(goodsitem.typename);
			goods_num.setText(goodsitem.quantity);
			goods_name.setText(goodsitem.name);
			goods_price.setText(goodsitem.price);
			
			viewHolder.goods_lay_show.addView(goodsview);
		}
	}
	
	
	/**
	 * Each callback receives the attribute whose row was clicked, except getpurchaseDetail, which
	 * receives the row's stored string, and openGoodsInfo, which also receives the clicked view.
	 */
	public interface OnClickEventListener {
		//日期
		public void dateDialog(FormMetaAttributes item);
		
		//点击事件
		public void selectDialog(FormMetaAttributes item);
		
		//多选
		public void checkBoxDialog(FormMetaAttributes item);
		
		//选择参数
		public void selectPNumberDialog(FormMetaAttributes item);
		
		//审批任务
		public void jumpToTask(FormMetaAttributes item);
		
		//参与者
		public void getParticipants(FormMetaAttributes item);
		
		//下一级级联
		public void getCategorys(FormMetaAttributes item);
		
		//下一级级联
		public void getFunds(FormMetaAttributes item);
		
		//私采详情
		public void getpurchaseDetail(String val);
		
		//动态表单
		public void getKeyformDatalist(FormMetaAttributes item);
		
		//添加商品
		public void openGoodsInfo(View v,FormMetaAttributes item);
	}

	/**
	 * Leaves the two unused TextWatcher callbacks empty, so the anonymous watchers above only
	 * implement afterTextChanged.
	 */
	public abstract class SimpeTextWather implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
	}

}
