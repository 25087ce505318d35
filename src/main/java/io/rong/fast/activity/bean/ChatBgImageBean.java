/*
 * Holds one chat background choice as three plain properties, a kind code, an image URI and a
 * selected flag, each with a getter and setter.
 */
package io.rong.fast.activity.bean;

/**
 * 聊天背景选项：type 1 网络图片（uri），type 2 默认颜色；select 表示当前会话正在使用
 */
public class ChatBgImageBean {

	private int type;
	private String uri;
	private boolean select;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
