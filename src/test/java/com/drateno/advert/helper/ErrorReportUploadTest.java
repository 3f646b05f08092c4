/*
 * Checks that an ad error stored by ErrorReporter is sent as feedback at the next init and removed
 * from storage once the upload succeeds. The test stores an error, resets the helper singleton by
 * reflection to act as a new launch, inits it, and polls the main looper until the stored message
 * empties. It then checks the single feedback body received.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.util.AdvertStorage;
import com.drateno.stub.StubServers;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The error report kept by ErrorReporter goes to the stand-in feedback API at the next init. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportUploadTest {

    @Test
    public void storedErrorReportIsUploadedAtNextInitAndClearedOnSuccess() throws Exception {
        StubServers.start();
        StubServers.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The report is kept in AdvertStorage under Yodo1ErrorUpdataMsg until it is uploaded.
        ErrorReporter.getInstance().reportError(activity, "reportedchannel", 6, 3, "no fill", AdvertType.Video);
        assertTrue(!TextUtils.isEmpty(AdvertStorage.getString(activity, "Yodo1ErrorUpdataMsg")));

        // The next launch: a new helper; the stand-in config has the feedback switch on.
        Field instance = AdvertHelper.class.getDeclaredField("sInstance");
        // Setting the private static sInstance to null makes getInstance build a new helper, as a
        // new launch would.
        instance.setAccessible(true);
        instance.set(null, null);
        AdvertHelper.getInstance().init(activity, "testgamekey");
        // Runs main-looper tasks every 10 ms, at most 1500 times or about 15 s, until the stored
        // message is "".
        for (int i = 0; i < 1500 && !"".equals(AdvertStorage.getString(activity, "Yodo1ErrorUpdataMsg")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertEquals("", AdvertStorage.getString(activity, "Yodo1ErrorUpdataMsg"));
        assertEquals(1, StubServers.feedbacks.size());
        assertTrue(StubServers.feedbacks.get(0).valid);
        // The body's data object carries the game key, and the last entry of its error array is
        // the reported channel.
        JSONObject data = new JSONObject(StubServers.feedbacks.get(0).body).getJSONObject("data");
        assertEquals("testgamekey", data.getString("game_appkey"));
        JSONArray errors = data.getJSONArray("error");
        assertEquals("reportedchannel", errors.getJSONObject(errors.length() - 1).getString("target"));
    }
}
