/*
 * Holds one music or radio list entry as plain fields with getters and setters. The class comment
 * gives the units and the meaning of type.
 */
package com.quaneno.ld.music.bean;

/**
 * 音乐/电台条目：url、imgurl 为完整地址，total_time 单位秒，process 为播放进度（0~1），
 * type 为 1 表示电台，-1 表示“加载更多”行
 */
public class MusicBean {

	private String id;
	private String author;
	private String title;
	private String file_size;
	private String source;
	private String url;
	private String imgurl;
	/**
	 * Duration in whole seconds. For example, 245 is 4 minutes 5 seconds when shown as minutes and
	 * seconds.
	 */
	private long total_time;
	/**
	 * 1 marks a radio entry and -1 a "load more" placeholder row, so list code can branch on this
	 * before using url or title.
	 */
	private int type;
	/**
	 * Played fraction from 0 to 1. For example, 0.5 on a 245-second track is about 122 seconds
	 * played.
	 */
	private float process;

	public void setId(String id) {
		this.id = id;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFile_size() {
		return file_size;
	}
	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public long getTotal_time() {
		return total_time;
	}
	public void setTotal_time(long total_time) {
		this.total_time = total_time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public float getProcess() {
		return process;
	}
	public void setProcess(float process) {
		this.process = process;
	}
}
