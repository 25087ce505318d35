/*
 * Plain holder for one release's update details, filled elsewhere and read by UpdateActivity
 * through Constants.versionInfo to build its dialog and start the download.
 */
package com.quaneno.ld.update.bean;

public class VersionInfo {
	
	private int version_code;
	private String version_desc;
	private String version_name;
	private String pub_date;
	/**
	 * UpdateActivity treats exactly "1" as mandatory and hides cancel; any other value, null
	 * included, keeps cancel visible.
	 */
	private String is_require;
	/**
	 * Passed unchanged to DownloadHelper.downloadApp as the APK source.
	 */
	private String download_url;
	private String file_size;
	
	
	public String getPub_date() {
		return pub_date;
	}
	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}
	public String getVersion_name() {
		return version_name;
	}
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
	public String getVersion_desc() {
		return version_desc;
	}
	public void setVersion_desc(String version_desc) {
		this.version_desc = version_desc;
	}
	public int getVersion_code() {
		return version_code;
	}
	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}
	public String getIs_require() {
		return is_require;
	}
	public void setIs_require(String is_require) {
		this.is_require = is_require;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getFile_size() {
		return file_size;
	}
	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

}
