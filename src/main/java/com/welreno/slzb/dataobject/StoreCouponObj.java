/*
 * Describes one member coupon as received: ids and codes, a validity window, status codes, a
 * description, a discount type and value, and display hints such as font sizes. All values are
 * strings behind plain getters and setters. Nothing here parses dates or amounts, checks that
 * codes are in range, or derives the display fields from the value. The block comment after the
 * class shows the shape of one entry.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class StoreCouponObj implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as text so an id with leading zeros keeps its exact form; compare it with equals.
     */
    private String cpns_id;//":"00036731",//id

    /**
     * 优惠券名称
     *
     * @字段 cpns_name
     */
    private String cpns_name;//":"商城0元抵用",

    /**
     * Comment:优惠券编号
     *
     * @字段 memc_code
     */
    private String memc_code;//":"EGV0617R0211",優惠券編號


    /**
     * In the sample, dates are eight-digit yyyymmdd strings, so within the same length compareTo
     * gives date order. For example, a value ending 0101 sorts before one ending 1231 in the same
     * year.
     */
    private String to_time;//":"20161231",//有效締結日時
    private String from_time;//截止日期
    /**
     * memc_status, cpns_status and coupon_status are independent string fields, and no setter
     * updates one from another.
     */
    private String memc_status;//":"1",//会员优惠券状态（1：有效、2：無効）

    private String cpns_status;//":"1",//优惠券状态（1：有效、2：無効(禁止)）
    private String rule_id;//":"00000051",//レーテID
    private String coupon_status;// 优惠券状态

    /**
     * 购物券过期规则
     */
    private String cpns_desc;//":"不可与其他优惠券（促销信息）合用


    /**
     * Comment:状态显示（未使用，过期...）
     *
     * @字段 obj_ident
     */
    private String obj_ident;

    /**
     * Comment:购物车状态（θ不可用，1可用）
     *
     * @字段 shoppingCart
     */
    private String shoppingCart;


    /**
     * 1:优惠额度；2:折扣额度；
     */
    private String type;

    /**
     * 购物券额度（type=1时 单位：万円）（type=2时 如原价为1000円折扣20%表示为2000）
     */
    private String value;


    /**
     * 根据面值大小字体显示
     *
     * @字段 fontSizeBig
     */
    private String fontSizeBig;

    /**
     * Plain accessor for type2, which is declared below; nothing here sets it from type or value.
     */
    public String getType2() {
        return this.type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    /**
     * 根据面值大小字体显示
     *
     * @字段 type2
     */
    private String type2;


    /**
     * fontSizeSmall and fontSizeBig are plain stored strings. Nothing in the class chooses between
     * them from the value, so a caller must set each one.
     */
    public String getFontSizeSmall() {
        return this.fontSizeSmall;
    }

    public void setFontSizeSmall(String fontSizeSmall) {
        this.fontSizeSmall = fontSizeSmall;
    }

    /**
     * 根据面值大小字体显示 小于8对几得小面值字体
     *
     * @字段 fontSizeSmall
     */
    private String fontSizeSmall;

    public String getFontSizeBig() {
        return fontSizeBig;
    }

    public void setFontSizeBig(String fontSizeBig) {
        this.fontSizeBig = fontSizeBig;
    }

    /**
     * Returns the code as stored. A caller deciding how to read value must compare it with equals,
     * and null means it was never set.
     */
    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the amount text untouched, including padding such as the leading spaces in the
     * sample below. Trim it before new BigDecimal, which rejects surrounding spaces.
     */
    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCoupon_status() {
        return coupon_status;
    }

    public void setCoupon_status(String coupon_status) {
        this.coupon_status = coupon_status;
    }

    public String getObj_ident() {
        return this.obj_ident;
    }

    public void setObj_ident(String obj_ident) {
        this.obj_ident = obj_ident;
    }

    public String getShoppingCart() {
        return this.shoppingCart;
    }

    public void setShoppingCart(String shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public String getCpns_desc() {
        return this.cpns_desc;
    }

    public void setCpns_desc(String cpns_desc) {
        this.cpns_desc = cpns_desc;
    }

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public String getCpns_status() {
        return cpns_status;
    }

    public void setCpns_status(String cpns_status) {
        this.cpns_status = cpns_status;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getMemc_status() {
        return memc_status;
    }

    public void setMemc_status(String memc_status) {
        this.memc_status = memc_status;
    }

    public String getCpns_id() {
        return cpns_id;
    }

    public void setCpns_id(String cpns_id) {
        this.cpns_id = cpns_id;
    }

    public String getCpns_name() {
        return cpns_name;
    }

    public void setCpns_name(String cpns_name) {
        this.cpns_name = cpns_name;
    }

    public String getMemc_code() {
        return memc_code;
    }

    public void setMemc_code(String memc_code) {
        this.memc_code = memc_code;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }


}

/**
 * [
 * {"cpns_id":"00036731",//id
 * "cpns_name":"商城0元抵用",//优惠券名称
 * "memc_code":"EGV0617R0211",//优惠券編號
 * "to_time":"20161231",//有效締結日時
 * "from_time":"20160101",//截止日期
 * "memc_status":"1",//会员优惠券状态（1：有效、2：無効）
 * "cpns_status":"1",//优惠券状态（1：有效、2：無効(禁止)）
 * "rule_id":"00000051",//レーテID
 * "cpns_desc":"不可与其他优惠券（促销信息）合用",//购物券过期规则
 * "obj_ident":"",//状态显示（未使用，过期...）
 * "shoppingCart":"",//购物车状态（θ不可用，1可用）
 * "type":"1",// 1：优惠额度；2：折扣额度；
 * "value":"             5.00"//购物券额度（type=1时 单位：万円）（type=2时 如原价为1000円折扣20%表示为2000）
 * }]
 */
