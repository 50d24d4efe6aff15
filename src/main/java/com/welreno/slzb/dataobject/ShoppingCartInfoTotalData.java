/*
 * Holds the money and points totals of a cart as received. Most values are strings that a caller
 * must parse before doing arithmetic, while the order promotion amount is a float. Each field has
 * a plain getter and setter with no rounding, parsing or sum check, and no field is computed from
 * the others.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

public class ShoppingCartInfoTotalData implements Serializable {

    private static final long serialVersionUID = 1L;
    private String displaypointdis;
    private String displaypointmsg;
    private String total_point;
    //购物车毛利分
    private String totalGainScore;
    /**
     * Stored as text, so no relation to cost_item, cost_freight, cost_tax or the other parts is
     * enforced here. A caller that wants the parts to add up must parse and sum them itself.
     */
    private String total_amount;
    private String cost_payment;
    private String cost_tax;
    private String cost_freight;
    /**
     * A float keeps about seven significant digits, so 12345.67 is held as 12345.669921875; an
     * unset value reads as 0.0f.
     */
    private float pmt_order;
    private String cost_item;
    private String cost_protect;

    public String getDisplaypointdis() {
        return displaypointdis;
    }

    public void setDisplaypointdis(String displaypointdis) {
        this.displaypointdis = displaypointdis;
    }

    public String getDisplaypointmsg() {
        return displaypointmsg;
    }

    public void setDisplaypointmsg(String displaypointmsg) {
        this.displaypointmsg = displaypointmsg;
    }

    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public String getTotalGainScore() {
        return totalGainScore;
    }

    public void setTotalGainScore(String totalGainScore) {
        this.totalGainScore = totalGainScore;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCost_payment() {
        return cost_payment;
    }

    public void setCost_payment(String cost_payment) {
        this.cost_payment = cost_payment;
    }

    public String getCost_tax() {
        return cost_tax;
    }

    public void setCost_tax(String cost_tax) {
        this.cost_tax = cost_tax;
    }

    public String getCost_freight() {
        return cost_freight;
    }

    public void setCost_freight(String cost_freight) {
        this.cost_freight = cost_freight;
    }

    public float getPmt_order() {
        return pmt_order;
    }

    public void setPmt_order(float pmt_order) {
        this.pmt_order = pmt_order;
    }

    public String getCost_item() {
        return cost_item;
    }

    public void setCost_item(String cost_item) {
        this.cost_item = cost_item;
    }

    public String getCost_protect() {
        return cost_protect;
    }

    public void setCost_protect(String cost_protect) {
        this.cost_protect = cost_protect;
    }


}
