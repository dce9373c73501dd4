/*
 * Three string fields with plain getters and setters; price and date stay as the text received, so
 * any arithmetic or date handling is left to callers.
 */
package com.dordanor.cloudhelp.bean;

/**
 * One purchase: the grade bought, its price and date.
 */
public class GouMaiBean {
	private String grade;
	private String price;
	private String addDate;
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
}
