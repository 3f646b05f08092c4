package com.drateno.analytics.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drateno.sdk.util.DiskCache;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GA's Authorization header value, signed as GaInitTask and GaAnalytics.uploadCache sign their bodies. */
@RunWith(RobolectricTestRunner.class)
public class GaAuthorizationTest {

    @Test
    public void authorizationIsOneLineBase64OfTheBodyHmac() throws Exception {
        String body = "[{\"category\":\"design\",\"event_id\":\"level_up:3\"}]";
        String authorization = DiskCache.LruStore.hmacSha256("ga-secret", body.getBytes());

        assertFalse(authorization, authorization.contains("\n") || authorization.contains("\r"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("ga-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(body.getBytes())), authorization);
    }
}
