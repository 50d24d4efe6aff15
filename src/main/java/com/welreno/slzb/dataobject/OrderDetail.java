/*
 * Holds the full detail of one order as mutable fields. Totals, statuses and ids are Strings, and
 * there are nested objects for consignee, invoice, payment and customs clearance, plus lists of
 * goods, logistics, order logs and promotion info. Many fields match OrderListObj by name and
 * type, but the item count, total and status are named itemnum, total_amount and status here.
 * Accessors only store and return references, so the list and map getters return the held
 * collection itself. Unset fields read null.
 */
package com.welreno.slzb.dataobject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializing an OrderDetail also writes every nested object and collection element, so each of
 * those types must be serializable or writing throws NotSerializableException.
 */
public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private ClearanceObj customsClearance;
	private String isrebate;
	/**
	 * metadata and goods_info are separate lists with different element types, ProBuyInfo and
	 * GoodsInfos, and each is set on its own.
	 */
	private List<ProBuyInfo> metadata;
	private String rebatemsg;
	private String usepoints;
	private String itemnum;
	/**
	 * The money and point amounts are Strings, so a value such as "12.50" must be parsed before
	 * any arithmetic, and a null value must be handled at that point.
	 */
	private String pmt_ordermoney;
	private String point_orderprice;
	private String total_orderprice;
	private String pmt_mewxhordermoney;
	private String neworderstatus;
	private String wxh_value;
	private String statusvalue;
	private List<PmtOrderinfoObj> pmt_orderinfo;
	private String vendormsg;
	private String wxh_status;
	
	/**
	 * logisticinfo is a list, while logisticcode and expressnum are single strings; they are
	 * independent fields that nothing here keeps in step.
	 */
	private List<ProLogistic> logisticinfo;
	private String logisticcode;
	private String expressnum;
	
	/**
	 * ifcomment and isrebate are Strings rather than booleans, so callers must compare them as
	 * text.
	 */
	private String ifcomment;
	
	private String total_amount;
	private String status;
	private String delivery_time;
	private String order_id;
	private String pay_status;
	private String ship_status;
	private ConsigneeObj consignee;
	private InvoiceObj invoice;
	private PayinfoObj payinfo;
	/**
	 * desc maps String keys to String values. getDesc returns this map itself, so a caller adding
	 * entries changes the order object.
	 */
	private Map<String,String> desc;
	private String pmt_order;
	private List<OrderLogsObj> order_logs;
	
	/**
	 * goods_info uses the same element type as OrderListObj's goods_info, so the same item objects
	 * fit both.
	 */
	private List<GoodsInfos> goods_info;

	public ClearanceObj getCustomsClearance() {
		return customsClearance;
	}

	public void setCustomsClearance(ClearanceObj customsClearance) {
		this.customsClearance = customsClearance;
	}

	public String getIsrebate() {
		return isrebate;
	}

	public void setIsrebate(String isrebate) {
		this.isrebate = isrebate;
	}

	public List<ProBuyInfo> getMetadata() {
		return metadata;
	}

	public void setMetadata(List<ProBuyInfo> metadata) {
		this.metadata = metadata;
	}

	public String getRebatemsg() {
		return rebatemsg;
	}

	public void setRebatemsg(String rebatemsg) {
		this.rebatemsg = rebatemsg;
	}

	public String getUsepoints() {
		return usepoints;
	}

	public void setUsepoints(String usepoints) {
		this.usepoints = usepoints;
	}

	public String getPmt_ordermoney() {
		return pmt_ordermoney;
	}

	public void setPmt_ordermoney(String pmt_ordermoney) {
		this.pmt_ordermoney = pmt_ordermoney;
	}

	public String getPoint_orderprice() {
		return point_orderprice;
	}

	public void setPoint_orderprice(String point_orderprice) {
		this.point_orderprice = point_orderprice;
	}

	public String getTotal_orderprice() {
		return total_orderprice;
	}

	public void setTotal_orderprice(String total_orderprice) {
		this.total_orderprice = total_orderprice;
	}

	public String getPmt_mewxhordermoney() {
		return pmt_mewxhordermoney;
	}

	public void setPmt_mewxhordermoney(String pmt_mewxhordermoney) {
		this.pmt_mewxhordermoney = pmt_mewxhordermoney;
	}

	public String getNeworderstatus() {
		return neworderstatus;
	}

	public void setNeworderstatus(String neworderstatus) {
		this.neworderstatus = neworderstatus;
	}

	public String getWxh_value() {
		return wxh_value;
	}

	public void setWxh_value(String wxh_value) {
		this.wxh_value = wxh_value;
	}

	public String getStatusvalue() {
		return statusvalue;
	}

	public void setStatusvalue(String statusvalue) {
		this.statusvalue = statusvalue;
	}

	public List<PmtOrderinfoObj> getPmt_orderinfo() {
		return pmt_orderinfo;
	}

	public void setPmt_orderinfo(List<PmtOrderinfoObj> pmt_orderinfo) {
		this.pmt_orderinfo = pmt_orderinfo;
	}

	public String getVendormsg() {
		return vendormsg;
	}

	public void setVendormsg(String vendormsg) {
		this.vendormsg = vendormsg;
	}

	public String getWxh_status() {
		return wxh_status;
	}

	public void setWxh_status(String wxh_status) {
		this.wxh_status = wxh_status;
	}

	public List<ProLogistic> getLogisticinfo() {
		return logisticinfo;
	}

	public void setLogisticinfo(List<ProLogistic> logisticinfo) {
		this.logisticinfo = logisticinfo;
	}

	public String getLogisticcode() {
		return logisticcode;
	}

	public void setLogisticcode(String logisticcode) {
		this.logisticcode = logisticcode;
	}

	public String getExpressnum() {
		return expressnum;
	}

	public void setExpressnum(String expressnum) {
		this.expressnum = expressnum;
	}

	public String getIfcomment() {
		return ifcomment;
	}

	public void setIfcomment(String ifcomment) {
		this.ifcomment = ifcomment;
	}

	public String getPmt_order() {
		return pmt_order;
	}

	public void setPmt_order(String pmt_order) {
		this.pmt_order = pmt_order;
	}

	public Map<String, String> getDesc() {
		return desc;
	}

	public void setDesc(Map<String, String> desc) {
		this.desc = desc;
	}
	public List<OrderLogsObj> getOrder_logs() {
		return order_logs;
	}

	public void setOrder_logs(List<OrderLogsObj> order_logs) {
		this.order_logs = order_logs;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ConsigneeObj getConsignee() {
		return consignee;
	}

	public void setConsignee(ConsigneeObj consignee) {
		this.consignee = consignee;
	}

	public InvoiceObj getInvoice() {
		return invoice;
	}

	public void setInvoice(InvoiceObj invoice) {
		this.invoice = invoice;
	}

	public PayinfoObj getPayinfo() {
		return payinfo;
	}

	public void setPayinfo(PayinfoObj payinfo) {
		this.payinfo = payinfo;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getShip_status() {
		return ship_status;
	}

	public void setShip_status(String ship_status) {
		this.ship_status = ship_status;
	}

	public String getItemnum() {
		return itemnum;
	}

	public void setItemnum(String itemnum) {
		this.itemnum = itemnum;
	}

	public List<GoodsInfos> getGoods_info() {
		return goods_info;
	}

	public void setGoods_info(List<GoodsInfos> goods_info) {
		this.goods_info = goods_info;
	}

	/**
	 * A static accessor for the serialization constant; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
