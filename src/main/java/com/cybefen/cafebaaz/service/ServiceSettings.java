/*
 * Singleton holding the service endpoint URLs. Each getter joins the base URL with a fixed
 * relative path. The base can be overridden with the system property cafebaaz.baseUrl. The
 * notification registration URL is absolute and ignores the base.
 */
package com.cybefen.cafebaaz.service;

public class ServiceSettings {
	private static ServiceSettings _instance = new ServiceSettings();
	private String baseUrl;
	private String registernotif;
	private String testconnection;
	private String addpendingcafe;
	private String updatecafe;
	private String updaterates;
	private String addcafe;
	private String updatedetail;
	private String bannerurl;
	private String showBannerurl;
	private String addrate;
	private ServiceSettings(){
		// Paths are appended directly, so the base must end with a slash.
		baseUrl = System.getProperty("cafebaaz.baseUrl", "http://203.0.113.10/cafebaaz/");
		addrate = "addrate/";
		registernotif = "http://203.0.113.10/notif/cafebaaz/register/";
		testconnection = "testconnection/";
		addpendingcafe = "addpendingcafe/";
		updatecafe = "updatecafes/";
		updaterates = "getrates/";
		addcafe = "addcafe/";
		updatedetail = "updatedetails/";
		bannerurl = "getbanner/";
		showBannerurl = "showbanner/";
	}
	public static ServiceSettings getInstance(){
		return _instance;
	}
	public String getAddCafeUrl(){
		return baseUrl + addcafe;
	}
	public String getRatesUrl(){
		return baseUrl + updaterates;
	}
	/**
	 * Builds the same URL as getAddpendingcafeUrl.
	 */
	public String getPendingCafeUrl(){
		return baseUrl + addpendingcafe;
	}
	public String getBannerUrl(){
		return baseUrl + bannerurl;
	}
	public String getShowBannerUrl(){
		return baseUrl + showBannerurl;
	}
	public String getAddrateUrl(){
		return baseUrl + addrate;
	}
	/**
	 * Returns the same URL as getAddrateUrl.
	 */
	public String get(){
		return baseUrl + addrate;
	}
	public String getTestconnectionUrl(){
		return baseUrl + testconnection;
	}
	public String getAddpendingcafeUrl(){
		return baseUrl + addpendingcafe;
	}
	public String getUpdatecafeUrl(){
		return baseUrl + updatecafe;
	}
	public String getUpdatecdetailUrl(){
		return baseUrl + updatedetail;
	}
	/**
	 * Absolute URL, unaffected by the base URL override.
	 */
	public String getNotifRegisterUrl(){
		return registernotif;
	}
}
