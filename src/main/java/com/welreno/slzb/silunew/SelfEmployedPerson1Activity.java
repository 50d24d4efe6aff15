/*
 * Collects a self-employed applicant's contact phone and four picks from fixed option lists, then
 * opens SelfEmployedPerson2Activity. onCreate reads name and address from the launching Intent,
 * fills the four option lists and then calls initView. initView attaches a
 * SiluSelectProfessionDialog to each picker TextView, each dialog over its own list. A pick writes
 * the entry's name into the TextView and its id into the matching curSel field. upload validates
 * the phone and that every picker has text, writes the values into the shared myapp.curParams,
 * starts the next screen with phone, name and address, and then finishes.
 */
package com.welreno.slzb.silunew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.SiluProfessionObj;
import com.welreno.slzb.product.BaseProductShareActivity;
import com.welreno.slzb.util.dialog.SiluSelectProfessionDialog;
import com.welreno.slzb.util.widget.ClearEditText;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Uses myapp and makeText, which come from BaseProductShareActivity because this class does not
 * declare them.
 */
public class SelfEmployedPerson1Activity  extends BaseProductShareActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView mTitleTv;
	@ViewInject(id = R.id.save_btn)
	Button mSaveBtn;

	@ViewInject(id = R.id.edit_zhengzhimianmao)
	TextView edit_zhengzhimianmao;
	@ViewInject(id = R.id.edit_wenhuachengdu)
	TextView edit_wenhuachengdu;
	@ViewInject(id = R.id.edit_zhiyezhuangkuang)
	TextView edit_zhiyezhuangkuang;
	@ViewInject(id = R.id.edit_xingbie)
	TextView edit_xingbie;
	@ViewInject(id = R.id.edit_lianxirendianhua)
	ClearEditText edit_lianxirendianhua;
	/**
	 * Copied from the incoming Intent extras in onCreate and passed unchanged to the next screen
	 * in upload. Each is null if the launcher did not supply that extra.
	 */
	private String name;
	private String address;

	/**
	 * Option lists for the four pickers, filled once in onCreate. When the user picks an entry,
	 * its name is copied into the picker's TextView.
	 */
	private ArrayList<SiluProfessionObj> siluZZMMObjs = new ArrayList<SiluProfessionObj>();
	private ArrayList<SiluProfessionObj> siluWHCDObjs = new ArrayList<SiluProfessionObj>();
	private ArrayList<SiluProfessionObj> siluZYZKObjs = new ArrayList<SiluProfessionObj>();
	private ArrayList<SiluProfessionObj> siluXBObjs = new ArrayList<SiluProfessionObj>();

	/**
	 * Hold the id of the entry last picked in each dialog and stay null until the user picks.
	 * upload reads the TextViews, not these fields.
	 */
	private String curSelZZMMId;
	private String curSelWHCDId;
	private String curSelZYZKId;
	private String curSelXBId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_employed_person1);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		address = intent.getStringExtra("address");

		// Entries are appended in the order they are created. That list position, not the id, sets
		// the order in which the dialog receives them.
		SiluProfessionObj obj0 = new SiluProfessionObj();
		obj0.id = "1";
		obj0.name = "群众";

		SiluProfessionObj obj = new SiluProfessionObj();
		obj.id = "2";
		obj.name = "共青团员";

		SiluProfessionObj obj1 = new SiluProfessionObj();
		obj1.id = "3";
		obj1.name = "中共预备党员";

		SiluProfessionObj obj2 = new SiluProfessionObj();
		obj2.id = "3";
		obj2.name = "中共党员";

		SiluProfessionObj obj3 = new SiluProfessionObj();
		obj3.id = "4";
		obj3.name = "民革会员";

		SiluProfessionObj obj4 = new SiluProfessionObj();
		obj4.id = "5";
		obj4.name = "民盟盟员";

		SiluProfessionObj obj5 = new SiluProfessionObj();
		obj5.id = "6";
		obj5.name = "民建会员";

		SiluProfessionObj obj6 = new SiluProfessionObj();
		obj6.id = "7";
		obj6.name = "民进会员";

		SiluProfessionObj obj7 = new SiluProfessionObj();
		obj7.id = "8";
		obj7.name = "农工党党员";

		SiluProfessionObj obj8 = new SiluProfessionObj();
		obj8.id = "9";
		obj8.name = "致公党党员";

		SiluProfessionObj obj9 = new SiluProfessionObj();
		obj9.id = "10";
		obj9.name = "九三学社社员";

		SiluProfessionObj obj10 = new SiluProfessionObj();
		obj10.id = "11";
		obj10.name = "台盟盟员";

		SiluProfessionObj obj11 = new SiluProfessionObj();
		obj11.id = "12";
		obj11.name = "无党派民主人士";


		siluZZMMObjs.add(obj0);
		siluZZMMObjs.add(obj);
		siluZZMMObjs.add(obj1);
		siluZZMMObjs.add(obj2);
		siluZZMMObjs.add(obj3);
		siluZZMMObjs.add(obj4);
		siluZZMMObjs.add(obj5);
		siluZZMMObjs.add(obj6);
		siluZZMMObjs.add(obj7);
		siluZZMMObjs.add(obj8);
		siluZZMMObjs.add(obj9);
		siluZZMMObjs.add(obj10);
		siluZZMMObjs.add(obj11);

		// Follows the same pattern for siluWHCDObjs. Ids restart at "1" in every list, so an id
		// has meaning only together with the list it came from.
		SiluProfessionObj objXn = new SiluProfessionObj();
		objXn.id = "1";
		objXn.name = "本科";
		SiluProfessionObj objG = new SiluProfessionObj();
		objG.id = "2";
		objG.name = "大专";
		SiluProfessionObj obj0T = new SiluProfessionObj();
		obj0T.id = "3";
		obj0T.name = "初中";
		SiluProfessionObj objS = new SiluProfessionObj();
		objS.id = "4";
		objS.name = "硕士";

		siluWHCDObjs.add(objXn);
		siluWHCDObjs.add(objG);
		siluWHCDObjs.add(obj0T);
		siluWHCDObjs.add(objS);

		SiluProfessionObj objRLSB = new SiluProfessionObj();
		objRLSB.id = "1";
		objRLSB.name = "下岗失业人员";
		SiluProfessionObj objZP = new SiluProfessionObj();
		objZP.id = "2";
		objZP.name = "高校毕业生";
		SiluProfessionObj objJWG = new SiluProfessionObj();
		objJWG.id = "3";
		objJWG.name = "残疾人";
		SiluProfessionObj objPPG = new SiluProfessionObj();
		objPPG.id = "4";
		objPPG.name = "退役士兵";
		SiluProfessionObj objWG = new SiluProfessionObj();
		objWG.id = "5";
		objWG.name = "农民";
		SiluProfessionObj objWM = new SiluProfessionObj();
		objWM.id = "6";
		objWM.name = "高校科技人员";
		SiluProfessionObj objCX = new SiluProfessionObj();
		objCX.id = "7";
		objCX.name = "科研院所科技人员";
		SiluProfessionObj objTDG = new SiluProfessionObj();
		objTDG.id = "8";
		objTDG.name = "国有事业单位科技人员";
		SiluProfessionObj objYJYJ = new SiluProfessionObj();
		objYJYJ.id = "9";
		objYJYJ.name = "国有企业单位科技人员";
		SiluProfessionObj objXYXX = new SiluProfessionObj();
		objXYXX.id = "10";
		objXYXX.name = "全日制高校学生";
		SiluProfessionObj objLTF = new SiluProfessionObj();
		objLTF.id = "11";
		objLTF.name = "其他";


		siluZYZKObjs.add(objRLSB);
		siluZYZKObjs.add(objZP);
		siluZYZKObjs.add(objJWG);
		siluZYZKObjs.add(objPPG);
		siluZYZKObjs.add(objWG);
		siluZYZKObjs.add(objWM);
		siluZYZKObjs.add(objCX);
		siluZYZKObjs.add(objTDG);
		siluZYZKObjs.add(objYJYJ);
		siluZYZKObjs.add(objXYXX);
		siluZYZKObjs.add(objLTF);

		SiluProfessionObj objNan = new SiluProfessionObj();
		objNan.id = "1";
		objNan.name = "男";
		SiluProfessionObj objNv = new SiluProfessionObj();
		objNv.id = "2";
		objNv.name = "女";

		siluXBObjs.add(objNan);
		siluXBObjs.add(objNv);


		// Called last, after setContentView, because it uses the view fields bound by @ViewInject,
		// such as mTitleTv.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		mTitleTv.setText("个体户信息");
	
		// Each click builds a fresh dialog. setInit is called on that instance before show, and
		// passes the list, the listener and the title.
		edit_zhengzhimianmao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();

				// The listener closes over the final dialog so it can dismiss the dialog after a
				// pick. A pick stores obj.id in curSelZZMMId and shows obj.name in the TextView.
				dialog.setInit(SelfEmployedPerson1Activity.this, myapp,siluZZMMObjs,
						new SiluSelectProfessionDialog.OnIdentitySelectListener() {
							@Override
							public void onIdentitySelect(SiluProfessionObj obj) {
								String id = obj.id;
								String name = obj.name;
								curSelZZMMId = id;

								edit_zhengzhimianmao.setText(name);
								dialog.dismiss();
							}
						}, "选择政治面貌");


				// All four pickers show their dialogs under the same fragment tag,
				// "SiluSelectProfessionDialog".
				dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");
			}
		});


		// Same flow as the first picker, but over siluWHCDObjs and storing into curSelWHCDId.
		edit_wenhuachengdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();

				dialog.setInit(SelfEmployedPerson1Activity.this, myapp,siluWHCDObjs,
						new SiluSelectProfessionDialog.OnIdentitySelectListener() {
							@Override
							public void onIdentitySelect(SiluProfessionObj obj) {
								String id = obj.id;
								String name = obj.name;
								curSelWHCDId = id;

								edit_wenhuachengdu.setText(name);
								dialog.dismiss();
							}
						}, "选择文化程度");


				dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");

			}


		});


		// Same flow, over siluZYZKObjs, storing into curSelZYZKId.
		edit_zhiyezhuangkuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();

				dialog.setInit(SelfEmployedPerson1Activity.this, myapp,siluZYZKObjs,
						new SiluSelectProfessionDialog.OnIdentitySelectListener() {
							@Override
							public void onIdentitySelect(SiluProfessionObj obj) {
								String id = obj.id;
								String name = obj.name;
								curSelZYZKId = id;

								edit_zhiyezhuangkuang.setText(name);
								dialog.dismiss();
							}
						}, "选择职业状况");


				dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");

			}

		});


		// Same flow, over the two-entry siluXBObjs, storing into curSelXBId.
		edit_xingbie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final SiluSelectProfessionDialog dialog = new SiluSelectProfessionDialog();

				dialog.setInit(SelfEmployedPerson1Activity.this, myapp,siluXBObjs,
						new SiluSelectProfessionDialog.OnIdentitySelectListener() {
							@Override
							public void onIdentitySelect(SiluProfessionObj obj) {
								String id = obj.id;
								String name = obj.name;
								curSelXBId = id;

								edit_xingbie.setText(name);
								dialog.dismiss();
							}
						}, "选择性别");


				dialog.show(getFragmentManager(), "SiluSelectProfessionDialog");

			}

		});


	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, which shows a makeText
	 * message and returns. Nothing is written to the params until every check passes. The order is
	 * empty phone, phone format, then edit_xingbie, edit_zhengzhimianmao, edit_wenhuachengdu and
	 * edit_zhiyezhuangkuang, each of which must hold a picked name.
	 */
	public void upload(View view ){
		if (TextUtils.isEmpty(edit_lianxirendianhua.getText().toString())){
			makeText("联系人电话不能为空");
			return;
		}

		if (!isMobileNO(edit_lianxirendianhua.getText().toString())){
			makeText("联系人电话格式不正确");
			return;
		}


		if (TextUtils.isEmpty(edit_xingbie.getText().toString())){
			makeText("请选择性别");
			return;
		}


		if (TextUtils.isEmpty(edit_zhengzhimianmao.getText().toString())){
			makeText("请选择政治面貌");
			return;
		}

		if (TextUtils.isEmpty(edit_wenhuachengdu.getText().toString())){
			makeText("请选择文化程度");
			return;
		}

		if (TextUtils.isEmpty(edit_zhiyezhuangkuang.getText().toString())){
			makeText("请选择职业状况");
			return;
		}

		// params refers to the same object as myapp.curParams, not a copy, so these puts change
		// that shared object. The picker fields contribute the names they display.
		RequestParams params = myapp.curParams;
		params.put("linkphone",  edit_lianxirendianhua.getText().toString());
		params.put("gender",  edit_xingbie.getText().toString());
		params.put("zhengzhi",  edit_zhengzhimianmao.getText().toString());
		params.put("education",  edit_wenhuachengdu.getText().toString());
		params.put("occupation",  edit_zhiyezhuangkuang.getText().toString());


		// Only phone, name and address travel in the Intent. The other four values are held only
		// in myapp.curParams.
		Intent intent = new Intent(this,SelfEmployedPerson2Activity.class);
		intent.putExtra("phone",edit_lianxirendianhua.getText().toString());
		intent.putExtra("name",name);
		intent.putExtra("address",address);
		startActivity(intent);
		// finish removes this screen once the next one is started, so backing out of
		// SelfEmployedPerson2Activity does not return here.
		finish();

	}


	// 验证手机号是否正确
	public boolean isMobileNO(String mobiles) {
		// Accepts only a string of exactly 11 characters that are all digits. For example,
		// "13812345678" passes, "1381234567a" fails in the loop at index 10, and "123" fails the
		// length check.
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}

		// The length is tested on the trimmed text, but the loop below scans the original string.
		// So "13812345678 " passes this check and then fails on the trailing space.
		if (mobiles.trim().length() != 11) {
			return false;
		}

		for (int i = 0; i < mobiles.length(); i++) {
			if (!Character.isDigit(mobiles.charAt(i))) {
				return false;
			}
		}

		return true;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	;

	/**
	 * Returns a fixed label rather than one derived from getClass(), so renaming the class does
	 * not change it.
	 */
	@Override
	public String getActivityName() {
		return "SelfEmployedPersonActivity";
	}
}
