package com.velrono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.activity.SplashActivity;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.activity.PanoMainActivity;
import com.velrono.android.module.privacyagreement.activity.PrivacyAgreementActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/** Cold start: the app's Application, the splash with its privacy agreement, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
// The splash times itself with System.currentTimeMillis: instrumenting it puts that on the looper clock.
@Config(application = NormalVelronoApplication.class, instrumentedPackages = "com.velrono.android.basicarc.ui.activity")
public class AppStartTest {

    private static HttpServer sServer;

    @BeforeClass
    public static void startLocalBackEnd() throws Exception {
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sServer.createContext("/", exchange -> {
            byte[] body = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        sServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopLocalBackEnd() {
        sServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    @Test
    public void splashAsksForAgreementThenHandsOffToMainTabs() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadowSplash = shadowOf(splash.get());

        // A fresh install first shows the privacy agreement; the user taps "agree".
        Intent agreementIntent = shadowSplash.getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), agreementIntent.getComponent().getClassName());
        PrivacyAgreementActivity agreement = Robolectric.buildActivity(PrivacyAgreementActivity.class, agreementIntent)
                .setup().get();
        agreement.findViewById(R.id.tv_agree).performClick();
        assertTrue(agreement.isFinishing());
        ShadowActivity shadowAgreement = shadowOf(agreement);
        shadowSplash.receiveResult(agreementIntent, shadowAgreement.getResultCode(), shadowAgreement.getResultIntent());
        splash.windowFocusChanged(true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent mainIntent = shadowSplash.getNextStartedActivity();
        assertEquals(PanoMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        PanoMainActivity main = Robolectric.buildActivity(PanoMainActivity.class, mainIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }
}
