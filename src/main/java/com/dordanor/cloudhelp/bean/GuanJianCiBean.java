/*
 * Pairs a keyword with a url string through plain getters and setters, with no checks or parsing.
 */
package com.dordanor.cloudhelp.bean;

/**
 * One keyword of a site.
 */
public class GuanJianCiBean {
	private String words;
	private String urlStr;
	public String getWords() {
		return words;
	}
	public void setWords(String words) {
		this.words = words;
	}
	public String getUrlStr() {
		return urlStr;
	}
	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}
}
