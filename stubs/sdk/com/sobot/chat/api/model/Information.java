package com.sobot.chat.api.model;

/**
 * Stand-in for the customer-service chat SDK's request: the app key, the user and the
 * receptionist a chat is opened with, and how the chat looks.
 */
public class Information {

	private String appkey;
	private int initModeType;
	private String color;
	private String uname;
	private String receptionistId;

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public int getInitModeType() {
		return initModeType;
	}

	public void setInitModeType(int initModeType) {
		this.initModeType = initModeType;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getReceptionistId() {
		return receptionistId;
	}

	public void setReceptionistId(String receptionistId) {
		this.receptionistId = receptionistId;
	}
}
