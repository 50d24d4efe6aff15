/*
 * Serializable bean holding one statistics entry as strings: a type, a legend label, a total with
 * sharegoods, own, partner and nogain parts, and a start and end time. Nothing checks that the
 * parts add up to the total or that stime comes before etime.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the JVM computes one from the class, so editing its members
 * can break reading of previously serialized instances.
 */
public class CashStatisticObj implements Serializable {
    private String type;
    private String legendLabel;
    private String total;
    private String sharegoods;
    private String own;
    private String partner;
    private String nogain;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLegendLabel() {
        return legendLabel;
    }

    public void setLegendLabel(String legendLabel) {
        this.legendLabel = legendLabel;
    }

    private String etime;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getSharegoods() {
        return sharegoods;
    }

    public void setSharegoods(String sharegoods) {
        this.sharegoods = sharegoods;
    }

    public String getOwn() {
        return own;
    }

    public void setOwn(String own) {
        this.own = own;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getNogain() {
        return nogain;
    }

    public void setNogain(String nogain) {
        this.nogain = nogain;
    }


    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    private String stime;
}
