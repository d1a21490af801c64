/*
 * Holds one shipment record as a serializable holder: sender and consignee details, payment and
 * charges, weight, capacity, package type, receipt number, count, print time and a separate
 * charge. Every field is a String filled through a plain setter with no validation or conversion.
 * Each field is null until set, and values come back exactly as stored. Besides the accessors, the
 * class only builds a toString that reports all eighteen fields.
 */
package com.galnotra.bean;

import java.io.Serializable;

/** 
* <p>Title: SignDataBean.java</p>   
*/
public class SignDataBean implements Serializable{

	/**
	 * Java compares this value on deserialization, so changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String sender;//寄货人
	private String sendPhone;//寄货人联系方式
	private String sendAddress;//寄货人地址
	private String sendType;//寄件类型
	private String consignee;//收货人
	private String consignPhone;//收货人联系方式
	private String consignAddress;//收货人地址
	private String signinEwbNo;//运单号
	private String payment;//支付方式
	/**
	 * The charge, insured amount and count are text, so "0" and "" are both accepted and remain
	 * distinct. Any sums need parsing by the caller.
	 */
	private String tradeCharge;//总费用
	private String insuredAmount;//保险金额
	private String weight;//重量
	private String capacity;//体积
	private String packageType;//快递类型
	private String receiptNo;//流水号
	private String totalNum;//件数
	private String printTime;//打印时间
	/**
	 * This charge is held apart from tradeCharge, and nothing here adds the two together, so any
	 * total that includes it is computed outside this class.
	 */
	private String upstairsNewCharge;//上楼费
	
	/**
	 * Accessors are not in declaration order here, with capacity first, but each getter and setter
	 * still maps to exactly one field.
	 */
	public String getCapacity() {
		return capacity;
	}
	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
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
	public String getSendType() {
		return sendType;
	}
	public void setSendType(String sendType) {
		this.sendType = sendType;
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
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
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
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public String getPrintTime() {
		return printTime;
	}
	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}
	public String getUpstairsNewCharge() {
		return upstairsNewCharge;
	}
	public void setUpstairsNewCharge(String upstairsNewCharge) {
		this.upstairsNewCharge = upstairsNewCharge;
	}
	/**
	 * Static accessor returning the class constant 1, independent of any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public String toString() {
		// Reports all eighteen fields in declaration order as comma-separated name=value pairs, so
		// its order differs from the accessor order. A null field prints as null, for example
		// sender=null.
		return "SignDataBean [sender=" + sender + ", sendPhone=" + sendPhone + ", sendAddress=" + sendAddress
				+ ", sendType=" + sendType + ", consignee=" + consignee + ", consignPhone=" + consignPhone
				+ ", consignAddress=" + consignAddress + ", signinEwbNo=" + signinEwbNo + ", payment=" + payment
				+ ", tradeCharge=" + tradeCharge + ", insuredAmount=" + insuredAmount + ", weight=" + weight
				+ ", capacity=" + capacity + ", packageType=" + packageType + ", receiptNo=" + receiptNo + ", totalNum="
				+ totalNum + ", printTime=" + printTime + ", upstairsNewCharge=" + upstairsNewCharge + "]";
	}
	
	
	
}
