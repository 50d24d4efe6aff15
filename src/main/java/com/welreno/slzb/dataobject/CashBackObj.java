/*
 * Serializable bean for one cash-back record, holding a nickname, times, status flags, money
 * amounts and order identifiers, all as strings. Accessors only store and return fields without
 * parsing; getWeektime is the only one that alters a value, replacing null with an empty string.
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
 * fields or methods can make previously serialized objects unreadable.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * No constructor is declared, so every field starts null until it is set.
 */
public class CashBackObj implements Serializable {
    private String nickname;
    private String stime;
    private String isrebate;
    private String rebatemsg;
    private String rebatebtn;

    public String getIsrebate() {
        return isrebate;
    }

    public void setIsrebate(String isrebate) {
        this.isrebate = isrebate;
    }

    public String getRebatemsg() {
        return rebatemsg;
    }

    public void setRebatemsg(String rebatemsg) {
        this.rebatemsg = rebatemsg;
    }

    public String getRebatebtn() {
        return rebatebtn;
    }

    public void setRebatebtn(String rebatebtn) {
        this.rebatebtn = rebatebtn;
    }

    public String getOrdersource() {
        return ordersource;
    }

    public void setOrdersource(String ordersource) {
        this.ordersource = ordersource;
    }


    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getBounsstatus() {
        return bounsstatus;
    }

    public void setBounsstatus(String bounsstatus) {
        this.bounsstatus = bounsstatus;
    }

    public String getBounsstatusvalue() {
        return bounsstatusvalue;
    }

    public void setBounsstatusvalue(String bounsstatusvalue) {
        this.bounsstatusvalue = bounsstatusvalue;
    }

    private String bounsstatus;
    private String bounsstatusvalue;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns "" when weektime was never set or was set to null, so callers can concatenate or
     * compare it without a null check; for example, after setWeektime(null), getWeektime() gives
     * an empty string. Every other getter here returns null in that case.
     */
    public String getWeektime() {
        return weektime == null ? "" : weektime;
    }

    /**
     * Stores null as given; the substitution happens only on read.
     */
    public void setWeektime(String weektime) {
        this.weektime = weektime;
    }

    private String weektime;
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    private String detailid;
    private String monthtag;

    public String getDetailid() {
        return detailid;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public String getMonthtag() {
        return monthtag;
    }

    public void setMonthtag(String monthtag) {
        this.monthtag = monthtag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    /**
     * money, ordertotal and moneytotal are unparsed text; nothing here keeps a total consistent
     * with its parts.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrdertotal() {
        return ordertotal;
    }

    public void setOrdertotal(String ordertotal) {
        this.ordertotal = ordertotal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFmttime() {
        return fmttime;
    }

    public void setFmttime(String fmttime) {
        this.fmttime = fmttime;
    }

    public String getMoneytotal() {
        return moneytotal;
    }

    public void setMoneytotal(String moneytotal) {
        this.moneytotal = moneytotal;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    private String remark;
    private String status;
    private String headimg;
    private String money;
    private String ordertotal;
    private String type;
    private String fmttime;
    private String moneytotal;
    private String orderid;

    /**
     * Exposed by getOrdersource and setOrdersource near the top of the class; fields and their
     * accessors are spread through the body in no fixed order.
     */
    private String ordersource;

}
