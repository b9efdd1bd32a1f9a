package com.velrono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.model.bean.EntryPromotionBean;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.activity.SplashActivity;
import com.velrono.android.basicarc.ui.activity.SplashPopActivity;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.dataloader.global.GlobalDataFetcher;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.main.activity.PanoMainActivity;
import com.velrono.android.module.main.brick.ui.fragment.BrickMainFragment;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.privacyagreement.activity.PrivacyAgreementActivity;
import com.velrono.android.module.privacyagreement.activity.PrivacyAgreementDetailActivity;
import com.velrono.android.module.splashad.SplashController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Cold start: the app's Application, the splash with its privacy agreement and its ad, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
// The splash times itself with System.currentTimeMillis: instrumenting it puts that on the looper clock.
@Config(application = NormalVelronoApplication.class, instrumentedPackages = "com.velrono.android.basicarc.ui.activity",
        qualifiers = PhoneScreen.QUALIFIERS)
public class AppStartTest {

    /** The splash settings: the foreground scene shows the ad SDK's splash ("gdt", priority 2). */
    private static final String RESOURCE = "{\"general\":{\"updateTime\":1,\"data\":{\"splashAdBean\":{\"waitMax\":800,"
            + "\"launch\":{\"pri\":\"0\",\"list\":[]},\"foreground\":{\"pri\":\"2\",\"list\":[{\"name\":\"gdt\","
            + "\"priority\":2,\"enable\":1,\"timeout\":3000,\"wake_time\":0}]}}}}}";

    /** The main tabs: the home page and a web page. */
    private static final String TABS = "{\"status\":\"1\",\"data\":{\"tabbar\":{\"update_time\":\"5\",\"tab_list\":["
            + "{\"id\":1,\"key\":\"home\",\"name\":\"首页\",\"url\":\"songshuguoguo://m.shop-host.example/app/show/native?name=main\","
            + "\"selected\":1,\"canTransferFragment\":1},{\"id\":2,\"key\":\"mine\",\"name\":\"我的\",\"url\":"
            + "\"songshuguoguo://m.shop-host.example/app/show/web?url=http%3A%2F%2Fm.shop-host.example%2Fmine&nologin=1\",\"canTransferFragment\":1}]}}}";

    private static HttpServer sServer;
    private static final List<String> sRequests = new CopyOnWriteArrayList<>();
    private static byte[] sPng;

    @BeforeClass
    public static void startLocalBackEnd() throws Exception {
        BufferedImage image = new BufferedImage(75, 120, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        sPng = png.toByteArray();
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body;
            if (path.startsWith("/img/")) {
                body = sPng;
            } else if (path.endsWith("/resrc.htm")) {
                body = (query != null && query.contains("key=common") ? RESOURCE : "{}").getBytes("UTF-8");
            } else if (path.endsWith("/promtRes.htm")) {
                body = promotion(count("/promtRes.htm")).getBytes("UTF-8");
            } else if (path.endsWith("/entry.htm")) {
                body = TABS.getBytes("UTF-8");
            } else if (path.endsWith("/srvRegist.htm")) {
                body = "{\"status\":\"1\",\"data\":{\"certificate\":\"Y2VydA==\"}}".getBytes("UTF-8");
            } else {
                body = "{}".getBytes("UTF-8");
            }
            sRequests.add(path);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        sServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    /** The first answer offers a must-show ad; later ones an ad that is not must-show, with its background. */
    private static String promotion(int asked) {
        String img = System.getProperty(NetworkUtils.PROP_API_BASE) + "/img/";
        String splash = asked == 0
                ? "{\"id\":\"a1\",\"adUrl\":\"" + img + "must.png\",\"isSkip\":1,\"forceShow\":1,\"currentDisplayTime\":1500}"
                : "{\"id\":\"b2\",\"adUrl\":\"" + img + "kept.png\",\"bgUrl\":\"" + img + "kept_bg.png\",\"isSkip\":1,"
                + "\"forceShow\":0,\"currentDisplayTime\":1500}";
        return "{\"status\":\"1\",\"data\":{\"data\":{\"splashesBean\":{\"splashBeanList\":[" + splash
                + ",{\"id\":\"c3\",\"adUrl\":\"" + img + "other.png\",\"forceShow\":0}]}}}}";
    }

    private static int count(String pathEnd) {
        int n = 0;
        for (String path : sRequests) {
            if (path.endsWith(pathEnd)) {
                n++;
            }
        }
        return n;
    }

    @AfterClass
    public static void stopLocalBackEnd() {
        GlobalDataFetcher.getInstance().unregisterCallback(sAnswerCounter);
        sServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    /** Runs the main looper (its clock going on with real time) while the app's background work goes on, until done. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(sRequests), done.getAsBoolean());
    }

    /** Counts the splash ads' answers (promtRes.htm) the app has handled. */
    private static final int[] sAnswers = new int[1];
    private static final DataProviderCallback<EntryPromotionBean> sAnswerCounter = new DataProviderCallback<EntryPromotionBean>() {
        public void onRemoteDataSuccess(EntryPromotionBean data) {}
        public void onCacheDataSuccess(EntryPromotionBean data) {}
        public void onFeatchDataError(int errorCode, String errorMsg) {}
        public void onFeatchDataBegin() {}
        public void onFeatchDataFinished() {
            sAnswers[0]++;
        }
    };

    /**
     * Cold start: the agreement, the must-show ad from the local server with its skip button, then
     * the main tabs (not through the splash's 5 s fallback). The splash is gone afterwards.
     */
    private ActivityController<PanoMainActivity> coldStart() throws Exception {
        // (static state of an earlier test: kept splashes, pictures in memory)
        SplashController.getInstance().clearSplashCache();
        new VelronoImageHandler(RuntimeEnvironment.getApplication()).clearMemory();
        sRequests.clear();
        sAnswers[0] = 0;
        GlobalDataFetcher.getInstance().registerCallback(sAnswerCounter);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadowSplash = shadowOf(splash.get());

        // A fresh install first shows the privacy agreement; the user taps "agree".
        Intent agreementIntent = shadowSplash.getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), agreementIntent.getComponent().getClassName());
        ActivityController<PrivacyAgreementActivity> agreement =
                Robolectric.buildActivity(PrivacyAgreementActivity.class, agreementIntent).setup();
        // The agreement takes most of the screen (the host's WebView measures itself 0x0: its frame is checked).
        PhoneScreen.assertHasRoom(agreement.get(), R.id.tv_privacy_agreement_tip, R.id.tv_agree, R.id.tv_disagree);
        View page = (View) agreement.get().findViewById(R.id.webview).getParent();
        PhoneScreen.assertHasRoom(page);
        assertTrue(page.getHeight() > PhoneScreen.HEIGHT / 2);
        // Its first link opens the agreement detail: back and title have room.
        TextView tip = agreement.get().findViewById(R.id.tv_privacy_agreement_tip);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        PrivacyAgreementDetailActivity detail = Robolectric.buildActivity(PrivacyAgreementDetailActivity.class,
                shadowOf(agreement.get()).getNextStartedActivity()).setup().get();
        PhoneScreen.assertHasRoom(detail, R.id.iv_left, R.id.tv_title);
        agreement.get().findViewById(R.id.tv_agree).performClick();
        assertTrue(agreement.get().isFinishing());
        ShadowActivity shadowAgreement = shadowOf(agreement.get());
        shadowSplash.receiveResult(agreementIntent, shadowAgreement.getResultCode(), shadowAgreement.getResultIntent());
        agreement.pause().stop().destroy();
        idleUntil(() -> sAnswers[0] == 1);
        splash.windowFocusChanged(true);
        long visibleAt = SystemClock.uptimeMillis();

        // The must-show ad's picture comes from the local server and shows with its skip button.
        View skip = splash.get().findViewById(R.id.splash_skip);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals(1, count("/img/must.png"));
        assertNotNull(((ImageView) splash.get().findViewById(R.id.splash_img)).getDrawable());
        PhoneScreen.assertHasRoom(splash.get(), R.id.splash_img, R.id.splash_skip);

        // After its 1.5 s (well before the 5 s fallback) the splash hands off to the main tabs.
        idleUntil(() -> shadowSplash.peekNextStartedActivity() != null);
        assertTrue(SystemClock.uptimeMillis() - visibleAt < 5000);
        Intent mainIntent = shadowSplash.getNextStartedActivity();
        assertEquals(PanoMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        ActivityController<PanoMainActivity> main = Robolectric.buildActivity(PanoMainActivity.class, mainIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.get().isFinishing());
        // (a signed-out user without guest mode gets the sign-in page over the main tabs)
        assertEquals(WebLoginActivity.class.getName(), shadowSplash.getNextStartedActivity().getComponent().getClassName());
        assertTrue(count("/resrc.htm") >= 2);
        return main;
    }

    @Test
    public void splashShowsItsAdThenMainTabs_aSecondStartShowsTheKeptAd() throws Exception {
        // The user backs out of the main tabs: they close.
        ActivityController<PanoMainActivity> main = coldStart();
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();

        // A second start: no agreement; the splash asks again and shows the kept ad's picture and background.
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        idleUntil(() -> sAnswers[0] == 2);
        second.windowFocusChanged(true);
        ImageView secondImg = second.get().findViewById(R.id.splash_img);
        idleUntil(() -> secondImg.getDrawable() != null);
        assertEquals(1, count("/img/kept.png"));
        assertEquals(1, count("/img/kept_bg.png"));
        assertNotNull(((ImageView) second.get().findViewById(R.id.splash_img_bg)).getDrawable());
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.splash_skip).getVisibility());

        // Then the splash hands off to the main tabs again, and they show the home page.
        idleUntil(() -> shadowOf(second.get()).peekNextStartedActivity() != null);
        Intent mainIntent = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(PanoMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        second.pause().stop().destroy();
        ActivityController<PanoMainActivity> again = Robolectric.buildActivity(PanoMainActivity.class, mainIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof BrickMainFragment && page.isVisible()));
        PhoneScreen.assertHasRoom(again.get(), R.id.main_pano_tab_bar, R.id.main_pano_container);
        again.pause().stop().destroy();
    }

    @Test
    public void comingBackToTheForegroundStartsTheForegroundSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PanoMainActivity> main = coldStart();

        // The user leaves the app and comes back to the main tabs.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The foreground scene's ad ("gdt") opens the pop splash page over the app ...
        Intent popIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashPopActivity.class.getName(), popIntent.getComponent().getClassName());
        ActivityController<SplashPopActivity> pop = Robolectric.buildActivity(SplashPopActivity.class, popIntent).setup();
        pop.windowFocusChanged(true);
        // ... the ad stand-in has no ad, so the page closes again and the main tabs stay.
        idleUntil(() -> pop.get().isFinishing());
        assertFalse(main.get().isFinishing());
        pop.pause().stop().destroy();
        main.pause().stop();
    }
}
