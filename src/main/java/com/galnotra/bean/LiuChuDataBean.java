/*
 * Holds one shipping record as a plain mutable holder filled through setters: sender and consignee
 * details, plus charges, count, item name and print time. Every field is a String, so amounts, the
 * count and the print time are stored exactly as given, with no parsing, formatting or range
 * checks. Each field stays null until set. Its only built output is toString.
 */
package com.galnotra.bean;

/** 
* <p>Title: LiuChuDataBean.java</p>   
*/
public class LiuChuDataBean {

	private static final long serialVersionUID = 1L;
	private String sender;//寄货人
	private String sendPhone;//寄货人联系方式
	private String sendAddress;//寄货人地址
	private String consignee;//收货人
	private String consignPhone;//收货人联系方式
	private String consignAddress;//收货人地址
	private String remark;//摘要
	private String signinEwbNo;//运单号
	private String payment;//支付方式
	/**
	 * Charges are kept as text, so "12.50" and "12.5" are stored as different values, and any
	 * arithmetic needs parsing by the caller.
	 */
	private String tradeCharge;//总费用
	private String insuredAmount;//保险金额
	private String totalNum;//数量
	private String goodName;//品名
	private String printTime;//打印时间
	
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
	/**
	 * Static, so it returns the class constant 1 without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Lists all fourteen fields in declaration order as comma-separated name=value pairs. A
		// field never set appears as null, for example sender=null.
		return "LiuChuDataBean [sender=" + sender + ", sendPhone=" + sendPhone + ", sendAddress=" + sendAddress
				+ ", consignee=" + consignee + ", consignPhone=" + consignPhone + ", consignAddress=" + consignAddress
				+ ", remark=" + remark + ", signinEwbNo=" + signinEwbNo + ", payment=" + payment + ", tradeCharge="
				+ tradeCharge + ", insuredAmount=" + insuredAmount + ", totalNum=" + totalNum + ", goodName=" + goodName
				+ ", printTime=" + printTime + "]";
	}
	
	
}
