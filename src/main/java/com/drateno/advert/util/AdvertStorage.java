/*
 * Gathers static helpers for placing a view over an activity's content, reporting an event through
 * an analytics helper found by reflection, holding the process-wide HttpConfig and building queues
 * and requests, stream and file utilities, app and device information, and reads and writes to one
 * shared preferences file. An instance is the adapter RequestTask hands to the queue: as a
 * ResponseListener it forwards success and failure to the HttpListener given to its constructor.
 * setConfig must run first, as HttpClient.init does, because getContext and getConfig throw while
 * config is null.
 */
package com.drateno.advert.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.drateno.http.manager.HttpListener;
import com.drateno.net.HttpConfig;
import com.drateno.net.HttpMethod;
import com.drateno.net.rest.BitmapRequest;
import com.drateno.net.rest.HttpRequest;
import com.drateno.net.rest.RequestQueue;
import com.drateno.net.rest.Response;
import com.drateno.net.rest.ResponseListener;
import com.drateno.net.rest.StringRequest;
import com.drateno.sdk.util.AdvertLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AdvertStorage<T> implements ResponseListener<T> {

    /**
     * The config holds the Context given to HttpConfig.newBuilder, so this static field keeps that
     * Context reachable for as long as the class stays loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static HttpConfig config;

    /**
     * May be null, in which case onSucceed and onFailed do nothing.
     */
    private HttpListener<T> listener;

    /**
     * Remove all views from the parent of the given view.
     *
     * @param view view whose parent is cleared.
     */
    public static void removeFromParent(View view) {
        // A view with no parent is left alone. Because removeAllViews is used, every sibling of
        // view is detached along with it.
        if (((ViewGroup) view.getParent()) != null && ((ViewGroup) view.getParent()).getChildCount() > 0) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
    }

    /**
     * add view to content.
     *
     * @param view                view want to add.
     * @param advertBannerAdPlace banner position flags.
     */
    public static void addToContent(Activity context, View view, int advertBannerAdPlace) {
        // The cast needs the content view to be a FrameLayout, otherwise it throws
        // ClassCastException.
        FrameLayout contentView = (FrameLayout) context.findViewById(android.R.id.content);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Each call adds a new wrapper layout after the existing content, so it draws above it.
        // Wrappers are not removed here, so repeated calls stack them.
        contentView.addView(relativeLayout);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // horizontal flags: 1 left, 2 center, 4 right
        if ((advertBannerAdPlace & 1) == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else if ((advertBannerAdPlace & 2) == 2) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else if ((advertBannerAdPlace & 4) == 4) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        // vertical flags: 8 top, 16 center, 32 bottom
        if ((advertBannerAdPlace & 8) == 8) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else if ((advertBannerAdPlace & 16) == 16) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if ((advertBannerAdPlace & 32) == 32) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        // The params are set before addView so the RelativeLayout applies these rules instead of
        // generating default ones.
        view.setLayoutParams(params);
        relativeLayout.addView(view);
    }

    /**
     * The helper is optional: a missing class or method, a failing constructor or a throwing call
     * are all caught, and only a debug line is written. newInstance needs a public no-argument
     * constructor. The three values travel in a map keyed AdvertCode, Result and Type.
     */
    public static void reportAppsflyerEvent(String eventName, String advertCode, String result, String type) {
        AdvertLog.debug("Yodo1AnalyticsForAppsflyer " + " AF_Event");

        Map<String, String> eventValue = new HashMap<>();
        eventValue.put("AdvertCode", advertCode);
        eventValue.put("Result", result);
        eventValue.put("Type", type);

        try {
            Class<?> clsHelper = Class.forName("com.drateno.android.sdk.helper.Yodo1AnalyticsHelper");
            Method eventAppsflyer = clsHelper.getMethod("eventAppsflyer", String.class, Map.class);
            Object helper = clsHelper.newInstance();
            eventAppsflyer.invoke(helper, eventName, eventValue);

        } catch (Exception e) {
            AdvertLog.debug("Drateno 没有引入Appsflyer统计");
        }
    }

    /**
     * Only the listener is kept; the request argument is not stored.
     */
    public AdvertStorage(HttpRequest<?> request, HttpListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * The request number what is dropped, so the listener has only the response to tell requests
     * apart.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        if (listener != null) listener.onSucceed(response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (listener != null) listener.onFailed(response);
    }

    @Override
    public void onFinish(int what) {

    }


    // ---------- HTTP CONFIGURATION ---------- //
    /**
     * Config http request.
     *
     * @param initConfig init config.
     */
    public static void setConfig(HttpConfig initConfig) {
        config = initConfig;
    }

    /**
     * check config.
     */
    private static void checkConfig() {
        // ExceptionInInitializerError is an Error, not an Exception, so catch (Exception) blocks
        // around callers do not stop it.
        if (config == null)
            throw new ExceptionInInitializerError("Please invoke NoHttp.initialize(Application) on Application#onCreate()");
    }

    /**
     * Get context.
     *
     * @return if you Initialize NoHttp when the return is not null.
     */
    public static Context getContext() {
        checkConfig();
        return config.getContext();
    }

    /**
     * Get init config.
     *
     * @return if you Initialize NoHttp when the return is not null.
     */
    public static HttpConfig getConfig() {
        checkConfig();
        return config;
    }

    /**
     * Get cookie manager, used to maintain session.
     *
     * @return cookie manager.
     */
    @Deprecated
    public static CookieManager getCookieManager() {
        // This reads config directly without checkConfig, so calling it before setConfig raises
        // NullPointerException rather than the initialisation error.
        return config.getCookieManager();
    }

    /**
     * Create and start a request queue.
     *
     * @param concurrent the number of concurrent with this queue.
     * @return {@link RequestQueue}.
     */
    public static RequestQueue createQueue(int concurrent) {
        // The queue is started before it is returned, so the caller owns a running queue and must
        // stop it, as HttpClient.stop does.
        RequestQueue queue = new RequestQueue(concurrent);
        queue.start();
        return queue;
    }

    public static HttpRequest<String> stringRequest(String url, HttpMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    public static HttpRequest<Bitmap> bitmapRequest(String url, HttpMethod requestMethod) {
        // Every bitmap request gets the same fixed arguments: 1000, 1000, ARGB_8888 and
        // CENTER_INSIDE.
        return new BitmapRequest(url, requestMethod, 1000, 1000, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Get the UserAgent of the browser.
     */
    private static String userAgent;

    /**
     * The string is built on the first call and cached in userAgent. Example: release 10, locale
     * en_US, codename REL, model M1 and build id X1 give "Mozilla/5.0 (Linux; U; Android 10;
     * en-us; M1 Build/X1) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 Mobile Safari/533.1".
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            StringBuffer strBuffer = new StringBuffer();
            String version = Build.VERSION.RELEASE;
            if (version.length() > 0) {
                strBuffer.append(version);
            } else {
                strBuffer.append("1.0");
            }
            strBuffer.append("; ");
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            if (language != null) {
                strBuffer.append(language.toLowerCase(locale));
                String country = locale.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    strBuffer.append("-");
                    strBuffer.append(country.toLowerCase(locale));
                }
            } else {
                strBuffer.append("en");
            }
            // The model is added only on release builds, whose codename is REL, and only when it
            // is not empty.
            if ("REL".equals(Build.VERSION.CODENAME) && Build.MODEL.length() > 0) {
                strBuffer.append("; ");
                strBuffer.append(Build.MODEL);
            }
            String id = Build.ID;
            if (id.length() > 0) {
                strBuffer.append(" Build/");
                strBuffer.append(id);
            }
            // The second %s is filled with "Mobile " including its trailing space, which joins it
            // to Safari as "Mobile Safari".
            userAgent = String
                    .format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1",
                            strBuffer.toString(), "Mobile ");
        }
        return userAgent;
    }


    /**
     * Close stream quietly
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument is allowed, and any Exception thrown by close is discarded, not only
            // IOException.
            if (closeable != null) closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Convert byte[] to String.
     */
    public static String bytesToString(byte[] value, String charsetName) {
        try {
            // An unknown charset name falls back to the platform default charset instead of
            // failing.
            return new String(value, charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(value);
        }
    }

    /**
     * Read stream to byte[].
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyStream(in, byteArrayOutputStream);
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every copied
        // byte. The input stream is left open.
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Read {@linkplain InputStream} to {@linkplain OutputStream}.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 4096-byte chunks until read returns -1; neither stream is closed or flushed
        // here.
        byte[] buffer = new byte[4096];
        int wasRead;
        while ((wasRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, wasRead);
        }
    }

    /**
     * Get SD card available space.
     */
    public static long getAvailableSpace(String filePath) {
        StatFs mStatFs;
        try {
            // A path that StatFs cannot read returns 0, so 0 means either no free space or an
            // unreadable path.
            mStatFs = new StatFs(filePath);
        } catch (Exception e) {
            return 0;
        }
        // From API 18 the long getters are used. Before that, the int block size is cast to long
        // before multiplying so the product cannot overflow int: 4096-byte blocks times 1,000,000
        // free blocks is 4,096,000,000, above the int maximum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return mStatFs.getBlockSizeLong() * mStatFs.getAvailableBlocksLong();
        }
        return (long) mStatFs.getBlockSize() * mStatFs.getAvailableBlocks();
    }

    /**
     * When the file exist, delete it, then to create.
     */
    public static boolean recreateFile(File file) {
        // The result of deleteRecursively is not checked; if the old file survives, createNewFile
        // returns false, as it does on IOException.
        if (file.exists()) deleteRecursively(file);
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Delete folder recursively.
     */
    public static boolean deleteRecursively(File file) {
        // Children are deleted before their directory, because File.delete removes only empty
        // directories. The method returns true in every case, including null, missing paths and
        // failed deletes.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) for (File f : files) deleteRecursively(f);
                file.delete();
            }
        }
        return true;
    }

    /**
     * 获取APP版本名
     */
    public static String getVersionName(Context context) {
        try {
            // Both this and getPackageName look up the app's own package, so NameNotFoundException
            // and "unknown" serve only as a fallback.
            return context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        try {
            return context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), 0)
                    .packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    /**
     * 读取保存在sd卡中的文件
     */
    public static String readSdFile(String fileName) {
        String result = null;
        // Returns null when external storage is not mounted or the file cannot be opened or read.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
            try {
                File file = new File(sdCardDir, fileName);
                FileInputStream fin = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int res;
                byte[] buffer = new byte[1024];
                while ((res = fin.read(buffer)) != -1) {
                    baos.write(buffer, 0, res);
                }
                // baos.toString() decodes the bytes with the platform default charset.
                result = baos.toString();
                fin.close();
                baos.close();
                return result;
            } catch (FileNotFoundException e) {
                AdvertLog.debug("drateno 缺少SD卡权限  读取文件失败");
            } catch (IOException e) {
                AdvertLog.debug("drateno 缺少SD卡权限  读取文件失败");
            }
        }
        return result;
    }

    /**
     * Folder size in megabytes.
     */
    public static long getFolderSize(File file) {
        // Returns 0 on any exception, including when file is not a directory, since listFiles then
        // gives null. Subfolders' files join the list, so their bytes count too.
        try {
            // A breadth-first walk: each directory appends its children to fileList, and the loop
            // keeps reading the list as it grows.
            List<File> fileList = new ArrayList<File>(Arrays.asList(file.listFiles()));
            long size = 0;
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).isDirectory()) {
                    File[] inner = fileList.get(i).listFiles();
                    if (inner != null) fileList.addAll(Arrays.asList(inner));
                } else {
                    size = size + fileList.get(i).length();
                }
            }
            AdvertLog.debug("drateno 获取文件大小 ： " + size);
            // Integer division truncates to whole mebibytes: 1,572,864 bytes, which is 1.5 MiB,
            // gives 1, and anything under 1,048,576 bytes gives 0.
            return size / (1024 * 1024);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        // Lookup order is the .drateno file on external storage, then the user_device_id preference,
        // then the IMEI if READ_PHONE_STATE is granted, then a new random UUID. Content containing
        // openYodo1Log is not taken as an id. Only a generated UUID is persisted, to both places.
        // An IMEI is returned but not stored.
        String deviceId = readSdFile(".drateno");
        // The marker check applies only to the file content; a preference value is used as it is.
        if (TextUtils.isEmpty(deviceId) || deviceId.contains("openYodo1Log")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("sp_yodo1games", Context.MODE_PRIVATE);
            deviceId = sharedPreferences.getString("user_device_id", null);
        }
        if (TextUtils.isEmpty(deviceId)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String imei = telephonyManager.getDeviceId();
                    // An IMEI of "0" or fifteen zeros counts as empty, so a UUID is generated
                    // instead.
                    if (TextUtils.isEmpty(imei) || "0".equals(imei) || "000000000000000".equals(imei)) {
                        imei = "";
                    }
                    deviceId = imei;
                }
            } else {
                AdvertLog.debug("没READ_PHONE_STATE权限,无法读取IMEI");
            }
            if (TextUtils.isEmpty(deviceId)) {
                // The preference is written with apply, so the write finishes in the background
                // after this method returns.
                deviceId = UUID.randomUUID().toString();
                SharedPreferences sharedPreferences = context.getSharedPreferences("sp_yodo1games", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("user_device_id", deviceId);
                editor.apply();
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
                    File saveFile = new File(sdCardDir, ".drateno");
                    try {
                        // Append mode keeps any earlier file content ahead of the new UUID. If
                        // that content held the marker, the combined text still does, so later
                        // calls go on reading the preference.
                        FileOutputStream outStream = new FileOutputStream(saveFile, true);
                        outStream.write(deviceId.getBytes());
                        outStream.close();
                    } catch (FileNotFoundException e) {
                        AdvertLog.debug("drateno 缺少SD卡权限  写入文件失败");
                    } catch (IOException e) {
                        AdvertLog.debug("drateno 缺少SD卡权限  写入文件失败");
                    }
                }
            }
        }
        return deviceId;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network gives false.
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = mgr.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                return activeNetInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * All preference helpers share the file used by getDeviceId, so saving under user_device_id
     * replaces the stored device id.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_yodo1games", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the value is on disk,
        // unlike the apply in getDeviceId.
        edit.commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_yodo1games", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_yodo1games", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_yodo1games", Context.MODE_PRIVATE);
        // Returns null when the key is absent, while getInt returns 0.
        return sharedPreferences.getString(key, null);
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_yodo1games", Context.MODE_PRIVATE);
        // A value stored under this key with another type makes getInt throw ClassCastException.
        return sharedPreferences.getInt(key, 0);
    }
}
