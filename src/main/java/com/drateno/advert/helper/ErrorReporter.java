/*
 * Records ad load and show failures as JSON objects and saves both the full list and the latest
 * entry to local storage. A key made from ad code and ad type lets each pair be recorded once per
 * process. The adPlatform argument picks which type and advice fields are filled in.
 */
package com.drateno.advert.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.util.AdvertLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorReporter {

	/**
	 * Static and only ever appended to, so each saved list contains every entry recorded since the
	 * class loaded.
	 */
	private static JSONArray uploadArray = new JSONArray();
	/**
	 * Keys in the form advertCode&TypeName. The single instance keeps them, so duplicates are
	 * skipped until the process restarts.
	 */
	private List<String> reportedKeys = new ArrayList();

	//记录错误信息并保存到本地，同一广告位和类型的错误只记录一次
	public void reportError(final Context context, final String advertCode, final int adPlatform, final int code, final String msg, final AdvertType type) {
		AdvertLog.debug("ErrorCollection：  " + advertCode + "  " + msg);
		// type must be non-null because its name is read. For example, code X with Video gives the
		// key X&Video.
		String errorKey = advertCode + "&" + type.name();
		if (this.reportedKeys.contains(errorKey)) {
			AdvertLog.debug("当前上报信息中已经包含此异常信息，重复信息将不再保存");
			return;
		}
		// The key is stored before the JSON is built, so a JSONException below still marks the
		// pair as reported.
		this.reportedKeys.add(errorKey);
		JSONObject recentObj = new JSONObject();
		try {
			recentObj.put("target", advertCode);
			recentObj.put("time", System.currentTimeMillis());

			if (type == AdvertType.Interstitial) {
				recentObj.put("step_id", "requestInterstitialAD");
				recentObj.put("step_des", "请求插屏广告");
			} else if (type == AdvertType.Video) {
				recentObj.put("step_id", "requestVideoAD");
				recentObj.put("step_des", "请求视频广告");
			} else if (type == AdvertType.Banner) {
				recentObj.put("step_id", "requestBannerAD");
				recentObj.put("step_des", "展示Banner广告");
			} else if (type == AdvertType.Splash) {
				recentObj.put("step_id", "requestSplashAD");
				recentObj.put("step_des", "展示开屏广告");
			} else if (type == AdvertType.Native) {
				recentObj.put("step_id", "requestNativeAD");
				recentObj.put("step_des", "请求原生广告");
			}
			switch (adPlatform) {
				case 6:
					// Example: code 0 with a message gives type_id "1003" and the message. Code 12
					// with an empty message gives 12 and a generic failure text. Any other pairing
					// keeps both code and message.
					if (code == 0 & !TextUtils.isEmpty(msg)){
						recentObj.put("type_id", "1003");
						recentObj.put("type_des", msg);
					}else if ((code != 0) & TextUtils.isEmpty(msg)){
						recentObj.put("type_id", code);
						recentObj.put("type_des", "广告请求失败");
					}else {
						recentObj.put("type_id", code);
						recentObj.put("type_des", msg);
					}
					recentObj.put("advice_solver", "it");
					break;
				// Any adPlatform other than 6 or 5 leaves the type and advice fields unset.
				case 5:
					recentObj.put("type_id", "1000");
					recentObj.put("type_des", "缺少参数");
					recentObj.put("advice_solver", "ops");
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The object is appended even if a put failed, so it may hold only some fields.
		uploadArray.put(recentObj);
		AdvertStorage.saveString(context, "Yodo1ErrorUpdataMsg", uploadArray.toString());
		AdvertStorage.saveString(context, "Yodo1ErrorRecentMsg", recentObj.toString());
	}

	private ErrorReporter() {}

	private static final class SingletonHolder {
		private static final ErrorReporter INSTANCE = new ErrorReporter();
	}

	public static ErrorReporter getInstance() {
		return SingletonHolder.INSTANCE;
	}
}
