/*
 * Groups AdMob interstitial, rewarded video and app identifiers plus a Unity game identifier as
 * string constants.
 */
package com.dalvodex.myads;

public class ConfigAds {
	public static final String ID_POPUP_ADMOB = "YOUR_ADMOB_POPUP_AD_UNIT_ID";
	public static final String ID_VIDEO_ADMOB = "YOUR_ADMOB_VIDEO_AD_UNIT_ID";
	public static final String ID_APP_ADMOB   = "YOUR_ADMOB_APP_ID";

	public static final String ID_APP_UNITY = "YOUR_UNITY_GAME_ID";
}
