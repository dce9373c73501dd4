/*
 * Holds one upgrade option as seven string fields, each with a plain getter and setter. Values
 * named as prices and counts are kept as strings, so a caller must parse them before doing any
 * arithmetic.
 */
package com.dordanor.cloudhelp.bean;

public class UpgradeBean {
	/**
	 * No constructor sets anything, so every field stays null until its setter runs.
	 */
	private String id;
	private String discountPrice;
	private String actualPrice;
	private String wordsCount;
	private String title;
	private String urlCount;
	private String msg;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getActualPrice() {
		return actualPrice;
	}
	public void setActualPrice(String actualPrice) {
		this.actualPrice = actualPrice;
	}
	public String getWordsCount() {
		return wordsCount;
	}
	public void setWordsCount(String wordsCount) {
		this.wordsCount = wordsCount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrlCount() {
		return urlCount;
	}
	public void setUrlCount(String urlCount) {
		this.urlCount = urlCount;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
	
}
