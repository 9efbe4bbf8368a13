/*
 * Holds the details of one app release in plain fields, filled one at a time through setters and
 * read back through getters; no setter checks or converts its argument, so callers may set fields
 * in any order.
 */
package com.jalnotra.update;

public class AppInfo {
	
	/**
	 * Defaults to 0, as downloadCount does, until its setter runs.
	 */
	private int versionCode;
	/**
	 * Each String field stays null until its setter is called, so its getter may return null.
	 */
	private String appName;
	private String appVer;
	private String appCh;
	private String appSize;
	private String changeLog;
	private String publishDate;
	private int downloadCount;
	
	public final int getVersionCode() {
		return versionCode;
	}
	
	public final String getAppName() {
		return appName;
	}
	
	// The value is not stored.
	public final void setReserved(int reserved) {
	}
	
	public final void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	public final int getDownloadCount() {
		return downloadCount;
	}
	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public final void setAppName(String appName) {
		this.appName = appName;
	}
	public final void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public final void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	public final void setAppCh(String appCh) {
		this.appCh = appCh;
	}
	public final void setAppSize(String appSize) {
		this.appSize = appSize;
	}
	public final void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	/**
	 * Unlike the accessors above, this getter and the four after it are not final, so a subclass
	 * can override them.
	 */
	public String getAppCh() {
		return appCh;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getAppVer() {
		return appVer;
	}

	public String getChangeLog() {
		return changeLog;
	}
	public String getPublishDate() {
		return publishDate;
	}
	
}
