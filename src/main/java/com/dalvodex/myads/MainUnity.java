/*
 * Hosts the Unity player and shows AdMob interstitial and rewarded video ads when SDK calls back
 * through AbsSDK. onCreate registers the activity with SDK and, via initAds, creates and preloads
 * both ads two seconds later. Listeners keep isLoadPopup and isLoadVideo true only between a
 * finished load and the next open, failure or close, and each close requests the next ad. Showing
 * an ad puts up a loading dialog, shows the ad one second later and drops the dialog after five
 * seconds unless a close already did.
 */
package com.dalvodex.myads;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.player.UnityPlayerActivity;

public class MainUnity extends UnityPlayerActivity implements AbsSDK{
	public DialogLoading loading;
	int count = 0;
	public boolean isLoadPopup = false;
	public boolean isLoadVideo = false;

	/**
	 * True only while a dialog from showDialog is up; callers check it before hideDialog so
	 * dismiss only runs after loading has been assigned.
	 */
	public boolean isShowDialog = false;

	public InterstitialAd popup = null;
	public RewardedVideoAd video = null;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		try {
			SDK.init(this);
			initAds();
		} catch (Exception e) {
		}
	}
	public void showDialog(){
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					
					// Each call builds a new dialog and replaces the previous reference;
					// setCancelable(false) stops the back key from closing it.
					loading = new DialogLoading(MainUnity.this);
					loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					loading.setCancelable(false);
					loading.show();
					isShowDialog = true;
				}
			});
		} catch (Exception e) {
		}
	}
	public void hideDialog(){
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					loading.dismiss();
					isShowDialog = false;
				}
			});		
		} catch (Exception e) {
		}
	}

	private void initAds() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// The Handler is created on the UI thread, so initialization and ad creation
					// run on the main thread 2000 ms after onCreate.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Log.d("SDK_TEST","init ads");
							com.google.android.gms.ads.MobileAds.initialize(MainUnity.this, "YOUR_APP_ADMOB_APP_ID");
							initPopup();
							initVideo();
							initUnityAds();
						}
					}, 2000);
				} catch (Exception e) {
				}
			}
		});
	}

	public void initVideo(){
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// The listener is attached only when the rewarded instance is first obtained;
					// later calls just request another ad.
					if(video == null){
						video = MobileAds.getRewardedVideoAdInstance(MainUnity.this);
						video.setRewardedVideoAdListener(new RewardedVideoAdListener() {
							@Override
							public void onRewardedVideoStarted() {isLoadVideo = false;}

							@Override
							public void onRewardedVideoAdOpened() {isLoadVideo = false;}

							@Override
							public void onRewardedVideoAdLoaded() {
								isLoadVideo = true;
								Log.d("SDK_TEST","video is loaded");
							}

							@Override
							public void onRewardedVideoAdLeftApplication() {isLoadVideo = false;}

							@Override
							public void onRewardedVideoAdFailedToLoad(int i) {isLoadVideo = false;}

							@Override
							public void onRewardedVideoAdClosed() {
								isLoadVideo = false;
								// Requests the next video as soon as one closes, and clears the
								// loading dialog if the five-second timer has not done so yet.
								video.loadAd("YOUR_APP_ADMOB_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
								if(isShowDialog){
									hideDialog();
								}
							}

							@Override
							public void onRewarded(RewardItem rewardItem) {}

							@Override
							public void onRewardedVideoCompleted() {}
						});
					}
					video.loadAd("YOUR_APP_ADMOB_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());

				} catch (Exception e) {
				}
			}
		});
	}
	private void showVideo(){
		runOnUiThread(new Runnable() {
			public void run() {
				if(video != null){
					// Shows only when a load has completed since the last open; otherwise
					// showVideoUnity is called and a new load is requested so a later call can
					// succeed.
					if(isLoadVideo){
						MainUnity.this.runOnUiThread(new Runnable() {
							public void run() {
								Log.d("SDK_TEST","call show video");
								showDialog();
								// Timeline: dialog at 0 ms, video.show at 1000 ms, dialog hidden
								// at 5000 ms unless onRewardedVideoAdClosed hid it first.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										video.show();
									}
								}, 1000);
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if(isShowDialog){
											hideDialog();
										}		
									}
								}, 5000);
							}
						});
					}else{
						showVideoUnity();
						MainUnity.this.runOnUiThread(new Runnable() {
							public void run() {
								video.loadAd("YOUR_APP_ADMOB_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
							}
						});
					}
				}
			}
		});
	}
	public void initPopup(){
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if(popup == null){
						popup = new InterstitialAd(MainUnity.this);
						popup.setAdUnitId("YOUR_APP_ADMOB_POPUP_AD_UNIT_ID");
						// Loaded sets isLoadPopup, while opened, failed, left-app and closed clear
						// it, so showInterstitial never shows the same ad twice.
						popup.setAdListener(new AdListener() {
							@Override
	        	        	public void onAdClosed() {
								isLoadPopup = false;
	    						// Loads the next interstitial right after close so a later
	    						// showInterstitial finds it ready.
	    						loadAdmobP();

								if(isShowDialog){
									hideDialog();
								}
	                    		super.onAdClosed();
	                    	}
							
			            	@Override
			            	public void onAdFailedToLoad(int errorCode) {
								isLoadPopup = false;
			                	super.onAdFailedToLoad(errorCode);
			            	}
							
			            	@Override
			            	public void onAdLeftApplication() {
								isLoadPopup = false;
			                	super.onAdLeftApplication();
			            	}
			            	
			            	@Override
		            		public void onAdOpened() {
								isLoadPopup = false;
		                		super.onAdOpened();
			            	}

		    	        	@Override
		    	        	public void onAdLoaded() {
								isLoadPopup = true;
								Log.d("SDK_TEST","popup is loaded");
		                    	super.onAdLoaded();
		            		}
						});
					}
					loadAdmobP();
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Requires popup to have been created by initPopup, since loadAd is called on it directly.
	 */
	public void loadAdmobP(){
				popup.loadAd(new AdRequest.Builder().build());
	}
	public void showInterstitial(){
		runOnUiThread(new Runnable() {
			public void run() {
				if(popup != null){
					if(isLoadPopup){
						Log.d("SDK_TEST","call show popup");
						showDialog();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								popup.show();
							}
						}, 1000);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if(isShowDialog){
									hideDialog();
								}	
							}
						}, 5000);
					}else{
						showVideoUnity();
						loadAdmobP();
					}
				}
			}
		});
	}
	private void initUnityAds(){
		try {
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
			
		} catch (Exception e) {
		}
	}
	private void showVideoUnity(){
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	@Override
	public void onResume() {
	    // Forwards activity lifecycle to the rewarded video instance only once initVideo has
	    // created it.
	    if (video != null) {
	    	video.resume(this);
	    }
		super.onResume();
	}

	@Override
	public void onPause() {
		if (video != null) {
			video.pause(this);
	    }
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (video != null) {
			video.destroy(this);
	    }
		super.onDestroy();
	}
	@Override
	public void onShowPop() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Calls one to four give count 1 to 4; the first does nothing and each later call
				// advances showRanDomvideo.
				count++;
				if(count > 1)
				showRanDomvideo();
			}
		});
	}
	int countads = 0;
	// Cycles through interstitial, Unity video and rewarded video on successive calls.
	private void showRanDomvideo(){
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					// countads runs 1, 2, 3 then resets to 0, so the fifth onShowPop starts the
					// cycle again with showInterstitial.
					countads++;
					if(countads == 1){
						showInterstitial();
					}
					if(countads == 2){
						showVideoUnity();
					}
					if(countads == 3){
						countads = 0;
						showVideo();
					}
				}
			});
		} catch (Exception e) {
		}
	}
	@Override
	public void onShowVideo() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Runs showVideo on every call, without the skip-first counter that onShowPop
				// applies.
				showVideo();
			}
		});
	}
}
