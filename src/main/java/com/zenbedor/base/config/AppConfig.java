/*
 * Process-wide settings in one eagerly created instance: whether ads show, on by default, and the
 * base url of the picture server.
 */
package com.zenbedor.base.config;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();
	private boolean adEnabled = true;
	/**
	 * The base must end with a slash, since WaterfallHelper appends its path straight after it.
	 */
	private String picServerUrl = "http://localhost:8080/";

	public static AppConfig getInstance() {
		return instance;
	}

	public boolean isAdEnabled() {
		return adEnabled;
	}

	public void setAdEnabled(boolean adEnabled) {
		this.adEnabled = adEnabled;
	}

	public String getPicServerUrl() {
		return picServerUrl;
	}

	public void setPicServerUrl(String picServerUrl) {
		this.picServerUrl = picServerUrl;
	}
}
