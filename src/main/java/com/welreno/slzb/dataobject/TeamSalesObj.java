/*
 * Serializable holder for one screen of team sales data, filled by a caller and read back through
 * plain accessors with no logic of its own. It pairs four CashFilterObj fields (own, one level,
 * two level, other level) with four string fields of the same names, and adds a CircleModel
 * report, a time span as stime and etime, and several display strings. Every value, totals
 * included, is a String, so parsing and null checks fall to the reader.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;

/**
 * 我的团队-销售英雄排行榜对象
 */
public class TeamSalesObj implements Serializable{

    /**
     * Unset fields stay null, since no default is applied anywhere in the class. No
     * serialVersionUID is declared, so Java computes one from the class shape, and any added or
     * removed member changes it and stops earlier serialized copies from loading.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each filter object is stored by reference, so changes made to it after setting show through
     * the getter.
     */
    private CashFilterObj ownfiter;
    private CashFilterObj onelevelfiter;
    private CashFilterObj twolevelfiter;
    private CashFilterObj otherlevelfiter;

    public CashFilterObj getOwnfiter() {
        return ownfiter;
    }

    public void setOwnfiter(CashFilterObj ownfiter) {
        this.ownfiter = ownfiter;
    }

    public CashFilterObj getOnelevelfiter() {
        return onelevelfiter;
    }

    public void setOnelevelfiter(CashFilterObj onelevelfiter) {
        this.onelevelfiter = onelevelfiter;
    }

    public CashFilterObj getTwolevelfiter() {
        return twolevelfiter;
    }

    public void setTwolevelfiter(CashFilterObj twolevelfiter) {
        this.twolevelfiter = twolevelfiter;
    }

    public CashFilterObj getOtherlevelfiter() {
        return otherlevelfiter;
    }

    public void setOtherlevelfiter(CashFilterObj otherlevelfiter) {
        this.otherlevelfiter = otherlevelfiter;
    }

    private String describe;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    private String bounsstatus;

    public String getBounsstatus() {
        return bounsstatus;
    }

    public void setBounsstatus(String bounsstatus) {
        this.bounsstatus = bounsstatus;
    }

    private String ruleurl;

    public String getRuleurl() {
        return ruleurl;
    }

    public void setRuleurl(String ruleurl) {
        this.ruleurl = ruleurl;
    }

    /**
     * report is a nested CircleModel, held by reference like the filters.
     */
    private CircleModel report;

    public CircleModel getReport() {
        return report;
    }

    public void setReport(CircleModel report) {
        this.report = report;
    }

    /**
     * teamtotal is text, not a number, so any sum must be parsed by the caller.
     */
    private String teamtotal;

    public String getTeamtotal() {
        return teamtotal;
    }

    public void setTeamtotal(String teamtotal) {
        this.teamtotal = teamtotal;
    }

    /**
     * stime and etime are raw strings, and nothing here checks their order.
     */
    private String stime;
    private String etime;

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    private String twolevel;

    public String getTwolevel() {
        return twolevel;
    }

    public void setTwolevel(String twolevel) {
        this.twolevel = twolevel;
    }

    private String teamnogain;

    public String getTeamnogain() {
        return teamnogain;
    }

    public void setTeamnogain(String teamnogain) {
        this.teamnogain = teamnogain;
    }

    private String otherlevel;

    public String getOtherlevel() {
        return otherlevel;
    }

    public void setOtherlevel(String otherlevel) {
        this.otherlevel = otherlevel;
    }

    private String onelevel;

    public String getOnelevel() {
        return onelevel;
    }

    public void setOnelevel(String onelevel) {
        this.onelevel = onelevel;
    }

    private String own;

    public String getOwn() {
        return own;
    }

    public void setOwn(String own) {
        this.own = own;
    }
}
