/*
 * Represents one message item that is stored as a row of a SQLite table through the afinal
 * annotations: the class fixes the table name, and fromtoid is the key column. Besides plain
 * string fields for the sender, recipient, message, store and images, it holds a last-update Date
 * and a counter whose setter caps values at 99. No other accessor changes its input.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Renaming this table points reads and writes at a different table, so rows stored under the
 * current name would no longer be found.
 */
@Table(name = "message_item_data_V3")
public class ChatingItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serviceqq;

    public String getServiceqq() {
        return serviceqq;
    }

    public void setServiceqq(String serviceqq) {
        this.serviceqq = serviceqq;
    }

    public String getSendtimedate() {
        return sendtimedate;
    }

    public void setSendtimedate(String sendtimedate) {
        this.sendtimedate = sendtimedate;
    }

    private String sendtimedate;

    public String getToheadimg() {
        return toheadimg;
    }

    public void setToheadimg(String toheadimg) {
        this.toheadimg = toheadimg;
    }

    private String toheadimg;
    private String bgimg;

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }

    public String getStoredesc() {
        return storedesc;
    }

    public void setStoredesc(String storedesc) {
        this.storedesc = storedesc;
    }

    private String storeurl;
    private String storedesc;

    public String getTorole() {
        return torole;
    }

    public void setTorole(String torole) {
        this.torole = torole;
    }

    private String torole;
    /**
     * Stored as a Date object, unlike sendtime and sendtimedate, which are kept as strings.
     */
    private Date lastUpdateTime;

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    private int newSize;

    public int getNewSize() {
        return newSize;
    }

    /**
     * Clamps only from above: setNewSize(150) first stores 150 and then overwrites it with 99,
     * setNewSize(42) keeps 42, and negative values are kept as given. A stored 99 therefore cannot
     * be told apart from an exact 99.
     */
    public void setNewSize(int newSize) {
        this.newSize = newSize;
        if (newSize > 99)
            this.newSize = 99;
    }

    /**
     * Marks fromtoid as the key column for the afinal mapper, so two stored items must not share a
     * fromtoid value.
     */
    @Id(column = "fromtoid")
    private String fromtoid;

    public String getFromtoid() {
        return fromtoid;
    }

    public void setFromtoid(String fromtoid) {
        this.fromtoid = fromtoid;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    private String storeid;


    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    private String fromname;

    /**
     * Accessor and field use the spelling formid, while fromname and fromtoid use from; mapped
     * data must match formid exactly.
     */
    public String getFormid() {
        return formid;
    }

    public void setFormid(String formid) {
        this.formid = formid;
    }

    private String formid;

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    private String toid;

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    private String sendtime;

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    private String headimg;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    private String msgid;
    private String toName;

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
