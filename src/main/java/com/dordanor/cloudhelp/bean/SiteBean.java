/*
 * Holds a site's fields as strings with plain getters and setters, in the shape fastjson fills
 * when MainActivity parses the server's info array into SiteBean objects.
 */
package com.dordanor.cloudhelp.bean;

/**
 * A site of the user. words joins the keywords with "⊿"; focus is "True" or "False".
 */
public class SiteBean {
	private String id;
	private String name;
	private String urlStr;
	private String words;
	/**
	 * Kept as text like the rest; nothing here ties it to the number of entries in words.
	 */
	private String wordsCount;
	private String focus;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrlStr() {
		return urlStr;
	}
	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}
	public String getWords() {
		return words;
	}
	public void setWords(String words) {
		this.words = words;
	}
	public String getWordsCount() {
		return wordsCount;
	}
	public void setWordsCount(String wordsCount) {
		this.wordsCount = wordsCount;
	}
	public String getFocus() {
		return focus;
	}
	public void setFocus(String focus) {
		this.focus = focus;
	}
}
