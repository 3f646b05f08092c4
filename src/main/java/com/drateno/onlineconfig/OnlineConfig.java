/*
 * Fetches the game's online parameters and keeps the accepted answer in memory and in preferences;
 * init must first store the activity and game key. fetchConfig asks the config server with the
 * game key and device id. An answer whose error_code is 0 becomes the root and is saved along with
 * its test-device flags. Any other answer, unreadable text or request failure falls back to the
 * copy saved under this game key. Either path ends in one call to the listener, with the text used
 * or an empty string, and readers go through the root's data object.
 */
package com.drateno.onlineconfig;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.http.manager.HttpClient;
import com.drateno.http.manager.HttpListener;
import com.drateno.net.HttpMethod;
import com.drateno.net.rest.Response;
import com.drateno.net.rest.StringRequest;
import com.drateno.sdk.util.AdvertLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online parameters of the game, fetched from the config server and kept in preferences, so a
 * later launch without network still has the last answer.
 */
public final class OnlineConfig {

    private static final String CONFIG_URL = "https://config.example/config/";

    public static final String sdkType = "android";
    public static final String sdkVersion = "1.0.0";
    public static final String channelCode = "default";

    private static OnlineConfig instance;

    /**
     * activity and gameKey stay null until init runs, and fetchConfig uses both.
     */
    private Activity activity;
    private String gameKey;
    private JSONObject root;

    public static synchronized OnlineConfig getInstance() {
        if (instance == null) {
            instance = new OnlineConfig();
        }
        return instance;
    }

    public final void init(Activity activity, String gameKey) {
        this.activity = activity;
        this.gameKey = gameKey;
        // init must come before fetchConfig: it sets up the HTTP client and the key that both the
        // URL and the saved entry are built from.
        HttpClient.getInstance().init(activity.getApplicationContext());
    }

    public final void fetchConfig(final OnlineConfigListener listener) {
        // Game key "testgamekey" requests CONFIG_URL + "testgamekey?device_id=" + the stored
        // device id; the device id is not URL-encoded.
        String url = CONFIG_URL + gameKey + "?device_id=" + AdvertStorage.getDeviceId(activity);
        HttpClient.getInstance().enqueue(0, new StringRequest(url, HttpMethod.GET), new HttpListener<String>() {
            @Override
            public void onSucceed(Response<String> response) {
                String text = response.get();
                try {
                    // An empty body reads as {}, which lacks error_code and so counts as a
                    // refusal.
                    JSONObject answer = new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
                    // optInt gives -1 when error_code is missing, so only an explicit 0 is
                    // accepted.
                    if (answer.optInt("error_code", -1) == 0) {
                        root = answer;
                        // The raw text is saved under a per-game key, the same key onFailed reads
                        // back.
                        AdvertStorage.saveString(activity, "OnlineConfigParams_" + gameKey, text);
                        AdvertStorage.saveBoolean(activity, "OnlineConfigParams_TestDevice", answer.optBoolean("test_device"));
                        AdvertStorage.saveString(activity, "OnlineConfigParams_TestDeviceSource", answer.optString("test_device_source"));
                        listener.onConfigResult(text);
                        // Returns so the refusal path below does not also run.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdvertLog.warn("OnlineConfig, config server refused: " + text);
                // Refusals and unreadable answers fall through to the saved copy.
                onFailed(response);
            }

            @Override
            public void onFailed(Response<String> response) {
                // The kept answer of an earlier launch stands in; without one the result is "".
                String kept = AdvertStorage.getString(activity, "OnlineConfigParams_" + gameKey);
                try {
                    // An empty or missing saved copy clears root, so getConfig then returns null.
                    root = TextUtils.isEmpty(kept) ? null : new JSONObject(kept);
                } catch (JSONException e) {
                    // A saved copy that no longer parses is treated as absent, and root keeps its
                    // previous value.
                    kept = null;
                }
                listener.onConfigResult(kept == null ? "" : kept);
            }
        });
    }

    public final JSONObject getConfig() throws JSONException {
        // Unlike getString, this throws JSONException when root has no data object.
        return root == null ? null : root.getJSONObject("data");
    }

    public final JSONObject getConfigRoot() {
        return root;
    }

    public final String getString(String key, String defaultValue) {
        JSONObject data = root == null ? null : root.optJSONObject("data");
        // Falls back to the default when no config is held, when data is missing and when the key
        // is absent.
        return data == null ? defaultValue : data.optString(key, defaultValue);
    }
}
