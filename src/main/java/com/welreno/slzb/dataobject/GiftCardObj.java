/*
 * Holds one gift card choice with its id, name, amount, background image and whether it is in use,
 * all through plain accessors. No serialVersionUID is declared, so the id is computed from the
 * class layout.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 
* <p>Title: GiftCardObj</p>
* <p>Description: 礼品卡卡种confrimorderfragment</p>
 */
public class GiftCardObj implements Serializable {
	private String cardid;
	private String giftCardName;
	private String giftCardAmount;
	private boolean isSelected;//卡是否正被使用
	private String imgurl;//卡的背景url
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	/**
	 * The flag starts false; the accessor pair isSelected/setSelected names the bean property
	 * selected.
	 */
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getGiftCardAmount() {
		return giftCardAmount;
	}
	public void setGiftCardAmount(String giftCardAmount) {
		this.giftCardAmount = giftCardAmount;
	}
	public String getGiftCardName() {
		return giftCardName;
	}
	public void setGiftCardName(String giftCardName) {
		this.giftCardName = giftCardName;
	}
	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	
}
