package com.dordanor.cloudhelp.bean;

/**
 * A keyword and its rank on one search engine.
 */
public class RankingBean {
	private String name;
	private String raking;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRaking() {
		return raking;
	}
	public void setRaking(String raking) {
		this.raking = raking;
	}
}
