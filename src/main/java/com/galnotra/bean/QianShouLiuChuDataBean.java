/*
 * Holds one shipping record with every field of LiuChuDataBean plus six more: sendType, weight,
 * capacity, packageType, receiptNo and upstairsNewCharge. That makes it a superset of
 * SignDataBean's data fields as well, adding remark and goodName. All twenty fields are Strings
 * that start null and pass through setters and getters untouched. It defines no toString, so
 * printing it gives Object's default class-name-and-hash text.
 */
package com.galnotra.bean;

/** 
* <p>Title: QianShouLiuChuDataBean.java</p>   
*/
public class QianShouLiuChuDataBean {

	private String sender;//寄货人
	private String sendPhone;//寄货人联系方式
	private String sendAddress;//寄货人地址
	private String consignee;//收货人
	private String consignPhone;//收货人联系方式
	private String consignAddress;//收货人地址
	private String remark;//摘要
	private String signinEwbNo;//运单号
	private String payment;//支付方式
	private String tradeCharge;//总费用
	private String insuredAmount;//保险金额
	private String goodName;//品名
	private String printTime;//打印时间
	private String sendType;//寄件类型
	/**
	 * Weight, capacity and the charges are stored as given, so units and decimal format are
	 * whatever the caller supplies.
	 */
	private String weight;//重量
	private String capacity;//体积
	private String packageType;//快递类型
	private String receiptNo;//流水号
	/**
	 * The count is text like the other values. Nothing here checks that it is numeric or positive,
	 * and it stays null until setTotalNum is called.
	 */
	private String totalNum;
	private String upstairsNewCharge;//上楼费
	
	
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getSendPhone() {
		return sendPhone;
	}
	public void setSendPhone(String sendPhone) {
		this.sendPhone = sendPhone;
	}
	public String getSendAddress() {
		return sendAddress;
	}
	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getConsignPhone() {
		return consignPhone;
	}
	public void setConsignPhone(String consignPhone) {
		this.consignPhone = consignPhone;
	}
	public String getConsignAddress() {
		return consignAddress;
	}
	public void setConsignAddress(String consignAddress) {
		this.consignAddress = consignAddress;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSigninEwbNo() {
		return signinEwbNo;
	}
	public void setSigninEwbNo(String signinEwbNo) {
		this.signinEwbNo = signinEwbNo;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getTradeCharge() {
		return tradeCharge;
	}
	public void setTradeCharge(String tradeCharge) {
		this.tradeCharge = tradeCharge;
	}
	public String getInsuredAmount() {
		return insuredAmount;
	}
	public void setInsuredAmount(String insuredAmount) {
		this.insuredAmount = insuredAmount;
	}
	
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getPrintTime() {
		return printTime;
	}
	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}
	public String getSendType() {
		return sendType;
	}
	public void setSendType(String sendType) {
		this.sendType = sendType;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getCapacity() {
		return capacity;
	}
	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
	public String getPackageType() {
		return packageType;
	}
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
	public String getReceiptNo() {
		return receiptNo;
	}
	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}
	/**
	 * Returns null when the charge was never set, so a caller must handle that before treating the
	 * value as a number.
	 */
	public String getUpstairsNewCharge() {
		return upstairsNewCharge;
	}
	public void setUpstairsNewCharge(String upstairsNewCharge) {
		this.upstairsNewCharge = upstairsNewCharge;
	}
	
	
}
