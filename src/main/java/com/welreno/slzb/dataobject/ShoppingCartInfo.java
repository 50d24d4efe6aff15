/*
 * Bundles the parts a checkout reads for one cart: shipping and payment option lists, the totals
 * block, coupons, gift cards, the delivery address, the cart, the order type and a customs status.
 * Each part is a private field with a plain getter and setter. Nothing here computes, validates or
 * links one part to another. Lists and objects come back as the stored references, or null if
 * never set.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<OrderShipping> shipping;
    private List<OrderPayments> payments;
    private ShoppingCartInfoTotalData total;
    /**
     * Coupon entries held as bare strings, separate from couponlist; nothing here keeps the two
     * consistent.
     */
    private List<String> memberCoupon;
    /**
     * 1：直邮
     * 2：混合订单
     */
    private String orderType;
    private List<OrderCoupon> couponlist;//优惠券列表
    private AddressObj addr;
    private OrderCart    cart;
    //0未申报1已申报未通过3已申报已通过(海关合格购物车)
    private String       clearanceStatus;
    /**
     * 购物卡
     */
    private List<OrderGiftcardList> giftcardList;


    /**
     * A string code, so test it with equals; null means it was never set and matches none of the
     * codes.
     */
    public String getClearanceStatus() {
        return clearanceStatus;
    }

    public void setClearanceStatus(String clearanceStatus) {
        this.clearanceStatus = clearanceStatus;
    }

    /**
     * Codes are strings, so test with equals("1") rather than numeric comparison; an unset type
     * returns null.
     */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public List<OrderCoupon> getCouponlist() {
        return couponlist;
    }

    public void setCouponlist(List<OrderCoupon> couponlist) {
        this.couponlist = couponlist;
    }

    public List<String> getMemberCoupon() {
        return memberCoupon;
    }

    public void setMemberCoupon(List<String> memberCoupon) {
        this.memberCoupon = memberCoupon;
    }

    public ShoppingCartInfoTotalData getTotal() {
        return total;
    }

    public void setTotal(ShoppingCartInfoTotalData total) {
        this.total = total;
    }

    public List<OrderShipping> getShipping() {
        return shipping;
    }

    public void setShipping(List<OrderShipping> shipping) {
        this.shipping = shipping;
    }

    public List<OrderPayments> getPayments() {
        return payments;
    }

    public void setPayments(List<OrderPayments> payments) {
        this.payments = payments;
    }

    public AddressObj getAddr() {
        return addr;
    }

    public void setAddr(AddressObj addr) {
        this.addr = addr;
    }

    public OrderCart getCart() {
        return cart;
    }

    public void setCart(OrderCart cart) {
        this.cart = cart;
    }

    public List<OrderGiftcardList> getGiftcardList() {
        return giftcardList;
    }

    public void setGiftcardList(List<OrderGiftcardList> giftcardList) {
        this.giftcardList = giftcardList;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
