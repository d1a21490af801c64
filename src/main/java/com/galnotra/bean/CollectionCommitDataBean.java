/*
 * Carries one waybill record for a batch print run as a serializable holder that callers fill
 * through setters and read back through getters. No logic links the fields. Every text value stays
 * null and both int values stay 0 until set, and no setter checks or converts its input. Apart
 * from the accessors, only toString builds anything, and it reports just a subset of the fields.
 */
package com.galnotra.bean;

import java.io.Serializable;

/** 
* <p>Title: CollectionCommitDataBean.java</p>   
*/
public class CollectionCommitDataBean implements Serializable{

	/**
	 * Java compares this value when reading a serialized object, so changing it makes previously
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id;//id
	private String ewbNo;//运单号
	private String productType;//产品类型
	private String receiveCustomerName;//收方客户名称
	private String sendType;//寄件类型
	private String destinationSite;//目的地
	private String currentSite;//自送/提货中心/上级中心
	private String number;//页码
	/**
	 * Left at 0 when never set, because an int field defaults to zero rather than null.
	 */
	private int printOrder;//打印顺序，表示属于当前批次的第几笔单据
	private String detailAddress;//收方地址
	private String packModeStr;//包装类型
	/**
	 * This value and the next two are free text, so whatever string a caller sets, including null,
	 * is stored and returned unchanged.
	 */
	private String weight_mini;//重量
	private String tiji;//体积
	private String liushuihao;//流水号
	/**
	 * These are five separate slots rather than a list, so at most five such values fit and any
	 * unused slot remains null.
	 */
	private String arrSite1;//转运中心1
	private String arrSite2;//转运中心2
	private String arrSite3;//转运中心3
	private String arrSite4;//转运中心4
	private String arrSite5;//转运中心5
	
	
	
	
	public String getArrSite1() {
		return arrSite1;
	}
	public void setArrSite1(String arrSite1) {
		this.arrSite1 = arrSite1;
	}
	public String getArrSite2() {
		return arrSite2;
	}
	public void setArrSite2(String arrSite2) {
		this.arrSite2 = arrSite2;
	}
	public String getArrSite3() {
		return arrSite3;
	}
	public void setArrSite3(String arrSite3) {
		this.arrSite3 = arrSite3;
	}
	public String getArrSite4() {
		return arrSite4;
	}
	public void setArrSite4(String arrSite4) {
		this.arrSite4 = arrSite4;
	}
	public String getArrSite5() {
		return arrSite5;
	}
	public void setArrSite5(String arrSite5) {
		this.arrSite5 = arrSite5;
	}
	public String getWeight_mini() {
		return weight_mini;
	}
	public void setWeight_mini(String weight_mini) {
		this.weight_mini = weight_mini;
	}
	public String getTiji() {
		return tiji;
	}
	public void setTiji(String tiji) {
		this.tiji = tiji;
	}
	public String getLiushuihao() {
		return liushuihao;
	}
	public void setLiushuihao(String liushuihao) {
		this.liushuihao = liushuihao;
	}
	@Override
	public String toString() {
		// Builds a JSON-like text of nine fields only, leaving out id, packModeStr, weight_mini,
		// tiji, liushuihao and all five arrSite fields. Pairs are joined with no separator and
		// values are not quoted. For example, ewbNo "A1" and productType "P" give
		// {'ewbNo':A1'productType':P..., and a null field prints as null.
		return "{'ewbNo':" + ewbNo + 
				"'productType':" + productType + 
				"'receiveCustomerName':" + receiveCustomerName + 
				"'sendType':" + sendType + 
				"'destinationSite':" + destinationSite + "'currentSite':" + currentSite +
				"'detailAddress':" + detailAddress +
				"'number':" + number + "'printOrder':" + printOrder + "}";
	}
	
	public String getReceiveCustomerName() {
		return receiveCustomerName;
	}
	public void setReceiveCustomerName(String receiveCustomerName) {
		this.receiveCustomerName = receiveCustomerName;
	}
	public String getDestinationSite() {
		return destinationSite;
	}
	public void setDestinationSite(String destinationSite) {
		this.destinationSite = destinationSite;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getSendType() {
		return sendType;
	}
	public void setSendType(String sendType) {
		this.sendType = sendType;
	}
	
	public String getPackModeStr() {
		return packModeStr;
	}
	public void setPackModeStr(String packModeStr) {
		this.packModeStr = packModeStr;
	}
	public String getCurrentSite() {
		return currentSite;
	}
	public void setCurrentSite(String currentSite) {
		this.currentSite = currentSite;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEwbNo() {
		return ewbNo;
	}
	public void setEwbNo(String ewbNo) {
		this.ewbNo = ewbNo;
	}
	
	public String getDetailAddress() {
		return detailAddress;
	}
	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public int getPrintOrder() {
		return printOrder;
	}
	public void setPrintOrder(int printOrder) {
		this.printOrder = printOrder;
	}
	
	/**
	 * Static accessor for the constant above, returning 1 regardless of any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
