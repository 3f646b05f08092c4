/*
 * Callback contract through which SDK's static entry points reach the hosting activity.
 */
package com.dalvodex.myads;

public interface AbsSDK {
	public void onShowPop();
	public void onShowVideo();
}
