package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 
* <p>Title: FormGoods</p> 
 */
public class FormGoods implements Serializable{
	/**商品id*/
	public String first_category_id;
	/**商品类型id*/
	public String second_category_id;
	/**商品名称*/
	public String name;
	/**商品单价*/
	public String price;
	/**金额*/
	public String amount;
	/**数量*/
	public String quantity;
	/**商品类型*/
	public String typename;
	
	
		
}
