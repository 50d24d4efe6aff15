/*
 * Holds a product's full detail record: prices, images, store, categories, stock, commission,
 * sample and service flags, and nested lists for pictures, colors, attributes, buy metadata and
 * price mappings. Two Gson annotations map JSON keys onto fields with other names. Most accessors
 * store and return values unchanged. The two image-size setters replace a zero with a default, and
 * getImg rewrites the stored image path each time it is read. Number-like values such as price,
 * stock and commission are strings, so callers parse them before doing arithmetic.
 */
package com.welreno.slzb.dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ProductInfo implements Serializable {


	private static final long serialVersionUID = 1L ;
	private String id ;
	private String oldPrice ;
	private String price ;
	private String name;
	private String img;
	/**
	 * Both image sizes are ints and default to 0 until a setter or deserializer fills them.
	 */
	private int imgHight;//图片高度
	private int imgWidth;//图片宽度
	/**
	 * With Gson, the JSON key "pics" is read into and written from this field. A key spelled like
	 * the field name would not map here.
	 */
	@SerializedName("pics")
	private List<Productpice> pices;
	private String desc;
	private String outsourcingtype;//代购商品，如果值为1则不是代购商品
	private String discounttag;//跨境name标签
	private String storeName;//店铺名称
	/**
	 * like and likenum are ints defaulting to 0. The collected state itself is held separately in
	 * the string islike.
	 */
	private int like;
	private int likenum;
	private String discount ;
	private String paycount ;
	private String productTitle;
	private List<ProductColor> color; 
	private String storeNameId;//店铺id
	private String productionPlace;// 产地
	private String secondCategory;//权限分类
	private String topCategory;
	private String leastSaleQty;//起购数量
	private String forapp; // 用于区分是app商品还是微店商品
	/**
	 * With Gson, the JSON key "ecstoreId" fills this field, which is reached through getGoodsid
	 * and setGoodsid.
	 */
	@SerializedName("ecstoreId")
	private String goodsid; // app商品id
	private String stock; //库存
	private String countryCode;// 配送地 
	private String taobaosalesnum;//淘宝销量 
	private String pid;// 淘宝id(来源地址)
	private String disnumber;//已有多少限量抢名额
	private List<ProductAttribute> attribute;
	private List<ProductSizeAttribute> sizeAttribute;
	private String maxsample;
	private String alreadymax;
	private String countryimg;
	private String samplenum;
	private String arrivalreminder;
	private String productsNo;//商品归类Id
	/**
	 * These three nested objects are stored by reference and may be null when the data leaves them
	 * out.
	 */
	private ProLimitBuyInfo activitydata;
	private ProServiceInfo proserviceinfo; //服务信息包含运费、送货上门
	private ProductStroe lian;
	private String tryout; //是否试用购
	private String ifsample;//是否支持免费派样
	private String ifrefund;//是否支持无条件退货
	private String ifdelivery;//是否支持配送
	private String commissionprice;//佣金提示
	private String commissionmsg;//佣金金额
	private String commissiondescribe;//佣金描述
	private String commissionvisprice;//可见佣金= --
	private String islike;//是否收藏 Y:收藏 N:未收藏
	private String countrybrand;// 选品官标识
	private String comprice;//佣金
	private String comrate;//佣金比
	/**
	 * These five fields are public and have no accessors, so code reads and writes them directly.
	 */
	public String edxid;//edx商品id
	public String edxcouseurl;//edx课程链接
	public String storetype;
	public ProductPublisher pfprofile;
	public String receivecourse;
	private List<ProBuyInfo> metadata;
	/**
	 * Each entry is a loose map from string keys to arbitrary objects. Nothing here fixes the keys
	 * or value types, so readers must check types before casting.
	 */
	private List<Map<String, Object>> priceMapping;
	
	public String getLeastSaleQty() {
		return leastSaleQty;
	}
	public void setLeastSaleQty(String leastSaleQty) {
		this.leastSaleQty = leastSaleQty;
	}
	public String getCountryimg() {
		return countryimg;
	}
	public void setCountryimg(String countryimg) {
		this.countryimg = countryimg;
	}
	public String getOutsourcingtype() {
		return outsourcingtype;
	}
	public void setOutsourcingtype(String outsourcingtype) {
		this.outsourcingtype = outsourcingtype;
	}
	public String getCountrybrand() {
		return countrybrand;
	}
	public void setCountrybrand(String countrybrand) {
		this.countrybrand = countrybrand;
	}
	public List<ProBuyInfo> getMetadata() {
		return metadata;
	}
	public void setMetadata(List<ProBuyInfo> metadata) {
		this.metadata = metadata;
	}
	public String getPersonlimit() {
		return personlimit;
	}
	public void setPersonlimit(String personlimit) {
		this.personlimit = personlimit;
	}

	/**
	 * personlimit is declared after its accessors, which Java allows because declaration order
	 * does not matter to methods.
	 */
	private String personlimit;
	
	
	public ProLimitBuyInfo getActivitydata() {
		return activitydata;
	}
	public void setActivitydata(ProLimitBuyInfo activitydata) {
		this.activitydata = activitydata;
	}

	public String getCommissionvisprice() {
		return commissionvisprice;
	}
	public void setCommissionvisprice(String commissionvisprice) {
		this.commissionvisprice = commissionvisprice;
	}
	public String getArrivalreminder() {
		return arrivalreminder;
	}
	public void setArrivalreminder(String arrivalreminder) {
		this.arrivalreminder = arrivalreminder;
	}
	public String getDiscounttag() {
		return discounttag;
	}
	public void setDiscounttag(String discounttag) {
		this.discounttag = discounttag;
	}
	public String getCommissionmsg() {
		return commissionmsg;
	}
	public void setCommissionmsg(String commissionmsg) {
		this.commissionmsg = commissionmsg;
	}
	public String getCommissionprice() {
		return commissionprice;
	}

	public void setCommissionprice(String commissionprice) {
		this.commissionprice = commissionprice;
	}

	public String getCommissiondescribe() {
		return commissiondescribe;
	}

	public void setCommissiondescribe(String commissiondescribe) {
		this.commissiondescribe = commissiondescribe;
	}


	public ProServiceInfo getProserviceinfo() {
		return proserviceinfo;
	}

	public void setProserviceinfo(ProServiceInfo proserviceinfo) {
		this.proserviceinfo = proserviceinfo;
	}

	public String getProductsNo() {
		return productsNo;
	}

	public void setProductsNo(String productsNo) {
		this.productsNo = productsNo;
	}

	public String getAlreadymax() {
		return alreadymax;
	}

	public void setAlreadymax(String alreadymax) {
		this.alreadymax = alreadymax;
	}

	public String getMaxsample() {
		return maxsample;
	}

	public void setMaxsample(String maxsample) {
		this.maxsample = maxsample;
	}

	public String getSamplenum() {
		return samplenum;
	}
	public void setSamplenum(String samplenum) {
		this.samplenum = samplenum;
	}
	public String getIfsample() {
		return ifsample;
	}
	public void setIfsample(String ifsample) {
		this.ifsample = ifsample;
	}
	public String getForapp() {
		return forapp;
	}
	public void setForapp(String forapp) {
		this.forapp = forapp;
	}
	public String getIfrefund() {
		return ifrefund;
	}
	public void setIfrefund(String ifrefund) {
		this.ifrefund = ifrefund;
	}
	public String getIfdelivery() {
		return ifdelivery;
	}
	public void setIfdelivery(String ifdelivery) {
		this.ifdelivery = ifdelivery;
	}
	public String getTryout() {
		return tryout;
	}
	public void setTryout(String tryout) {
		this.tryout = tryout;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getTaobaosalesnum() {
		return taobaosalesnum;
	}
	public void setTaobaosalesnum(String taobaosalesnum) {
		this.taobaosalesnum = taobaosalesnum;
	}
	public String getDisnumber() {
		return disnumber;
	}
	public void setDisnumber(String disnumber) {
		this.disnumber = disnumber;
	}
	public String getIslike() {
		return islike;
	}
	public void setIslike(String islike) {
		this.islike = islike;
	}

	public String getComprice() {
		return comprice;
	}

	public void setComprice(String comprice) {
		this.comprice = comprice;
	}

	public String getComrate() {
		return comrate;
	}

	public void setComrate(String comrate) {
		this.comrate = comrate;
	}

	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public ProductStroe getLian() {
		return lian;
	}

	public void setLian(ProductStroe lian) {
		this.lian = lian;
	}

	public int getLikenum() {
		return likenum;
	}

	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}

	public List<ProductSizeAttribute> getSizeAttribute() {
		return sizeAttribute;
	}

	public void setSizeAttribute(List<ProductSizeAttribute> sizeAttribute) {
		this.sizeAttribute = sizeAttribute;
	}

	public List<ProductAttribute> getAttribute() {
		return attribute;
	}

	public void setAttribute(List<ProductAttribute> attribute) {
		this.attribute = attribute;
	}
	
	public List<Map<String, Object>> getPriceMapping() {
		return priceMapping;
	}
	public void setPriceMapping(List<Map<String, Object>> priceMapping) {
		this.priceMapping = priceMapping;
	}
	public String getTopCategory() {
		return topCategory;
	}

	public void setTopCategory(String topCategory) {
		this.topCategory = topCategory;
	}

	public String getSecondCategory() {
		return secondCategory;
	}

	public void setSecondCategory(String secondCategory) {
		this.secondCategory = secondCategory;
	}

	public String getProductionPlace() {
		return productionPlace;
	}

	public void setProductionPlace(String productionPlace) {
		this.productionPlace = productionPlace;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPaycount() {
		return paycount;
	}

	public void setPaycount(String paycount) {
		this.paycount = paycount;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public List<ProductColor> getColor() {
		return color;
	}

	public void setColor(List<ProductColor> color) {
		this.color = color;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStoreNameId() {
		return storeNameId;
	}

	public void setStoreNameId(String storeNameId) {
		this.storeNameId = storeNameId;
	}

	public int getImgHight() {
		return imgHight;
	}

	public void setImgHight(int imgHight) {
		// A height of 0 is stored as 250. For example, setImgHight(0) stores 250 and
		// setImgHight(300) stores 300, while negative values pass through. Only this setter
		// applies the default, so a field filled any other way can stay 0.
		if (imgHight == 0) {
			imgHight = 250;
		}
		this.imgHight = imgHight;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {

		// Same rule for width: setImgWidth(0) stores 150 and any other value is kept, so a zero
		// from the data never reaches layout through this setter.
		if (imgWidth == 0) {
			imgWidth = 150;
		}
		this.imgWidth = imgWidth;
	}

	public List<Productpice> getPices() {
		return pices;
	}

	public void setPices(List<Productpice> pices) {
		this.pices = pices;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		if (this.img != null) {
			this.img = img.replaceAll("\\/\\/", "/");
		}
		return img;
	}

	/**
	 * Stores the path exactly as given; the slash cleanup happens only later, in getImg.
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Returns the fixed serial version used when instances are serialized.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
