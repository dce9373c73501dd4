package com.dordanor.cloudhelp.bean;

/**
 * Server answer: result is "success" or another word, message is the text to show.
 */
public class NewEntity {
	private String result;
	private String message;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
