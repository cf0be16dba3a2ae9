/*
 * Carries a version string, a download url and forciblyUpdate, all as strings. forciblyUpdate is
 * not a boolean, so callers compare its text themselves.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class AppVersionInfo {
	private String appVersion;
	private String downloadUrl;
	private String forciblyUpdate;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getForciblyUpdate() {
		return forciblyUpdate;
	}

	public void setForciblyUpdate(String forciblyUpdate) {
		this.forciblyUpdate = forciblyUpdate;
	}
}
