package com.dordanor.cloudhelp.bean;

/**
 * A keyword and its rank on one search engine.
 */
public class RankingBean {
	private String name;
	private String ranking;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
}
