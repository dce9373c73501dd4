package com.dordanor.cloudhelp.bean;

/**
 * An outside link: its title and url, Baidu site count, rank and whether it links back.
 */
public class YouLinaBean {
	private String title;
	private String url;
	private String shouLu;
	private String ranking;
	private String state;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShouLu() {
		return shouLu;
	}
	public void setShouLu(String shouLu) {
		this.shouLu = shouLu;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
