package com.velrono.android.module.webview.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.velrono.android.LocalBackEnd;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.webview.BrowserPagesTest;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A web page's WeChat sign-in: WeChat's code comes back to the page, which gets the token from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class WebWeixinLoginTest {

    private LocalBackEnd mBackEnd;

    @After
    public void tearDown() {
        mBackEnd.stop();
    }


    @Test
    public void codeFromWeChatIsTurnedIntoTheTokenForThePage() throws Exception {
        mBackEnd = new LocalBackEnd()
                .answer("/sns/oauth2/access_token", "{\"access_token\":\"wx-token\",\"openid\":\"wx-open\",\"expires_in\":7200}")
                .answer("/sns/userinfo", "{\"nickname\":\"Wei\",\"openid\":\"wx-open\"}");
        PageLoginController.onLogout(RuntimeEnvironment.getApplication()); // a signed-out start
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(host, VelronoConfig.VELRONO_SCHEME
                + "://m.shop-host.example/app/show/web?nologin=1&url=" + URLEncoder.encode("http://m.shop-host.example/page", "UTF-8"));
        Intent browserIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserInnerActivity.class.getName(), browserIntent.getComponent().getClassName());
        ActivityController<BrowserInnerActivity> browser = Robolectric.buildActivity(BrowserInnerActivity.class, browserIntent).setup();
        WebView webView = BrowserPagesTest.findWebView(browser.get().getWindow().getDecorView());
        // The page asks for WeChat sign-in; WeChat's answer then comes back to the page (as
        // WXEntryActivity hands it on).
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/action/unionauth?target=wechat&cb=wxcb&cd=c1"));
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), BrowserInnerActivity.class);
        answer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra("wechat_code", "wx-code-5");
        answer.putExtra("cb", "wxcb");
        answer.putExtra("cd", "c1");
        browser.newIntent(answer);
        LocalBackEnd.waitUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("wxcb(0"));

        String exchange = mBackEnd.request("/sns/oauth2/access_token");
        assertTrue(exchange, exchange.contains("code=wx-code-5") && exchange.contains("grant_type=authorization_code"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:wxcb(0,'c1',") && js.contains("wx-token") && js.contains("Wei"));
    }
}
