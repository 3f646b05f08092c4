/*
 * Static relay that logs each ad request and forwards it to the registered AbsSDK, doing nothing
 * while none is registered.
 */
package com.dalvodex.myads;

import android.util.Log;

public class SDK {
	public static String TAG = "SDK_TEST";
	private static final boolean DEBUG=true;
	
	public static AbsSDK absSDK = null;
	public static void init(AbsSDK abs_sdk){
		absSDK = abs_sdk;
	}
	
	/**
	 * After release, onShowPop and onShowVideo only log.
	 */
	public static void release(){
		absSDK = null;
	}
	
	public static void onShowPop() {
		if(DEBUG)Log.d(TAG, "onShowPop...+");
		if(absSDK != null){
			absSDK.onShowPop();
		}
	}
	public static void onShowVideo() {
		if(DEBUG)Log.d(TAG, "onShowVideo...+");
		if(absSDK != null){
			absSDK.onShowVideo();
		}
	}
}
