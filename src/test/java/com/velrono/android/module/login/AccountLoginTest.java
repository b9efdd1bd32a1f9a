package com.velrono.android.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.LoginParam;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account sign-in: account and password go to the login service; its answer gives the OAuth data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class AccountLoginTest {

    private HttpServer mServer;
    private String mQuery;
    private String mBody;

    private UserOAuthData login(String answer) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/fn/api/user/userLogin", exchange -> {
            mQuery = exchange.getRequestURI().getRawQuery();
            mBody = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        LoginParam param = new LoginParam(RuntimeEnvironment.getApplication());
        param.setAccount_name("u1");
        param.setUserpw("secret");
        param.setApptype("2");
        return VelronoApi.getInstance(RuntimeEnvironment.getApplication()).login(param);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    @Test
    public void accountAndPasswordAreSentAndOAuthDataParsed() throws Exception {
        UserOAuthData data = login("{\"status\":\"1\",\"data\":{\"id\":42,\"verifyCode\":\"vc\"}}");

        assertTrue(mQuery, mQuery.contains("account_name=u1"));
        assertEquals("42", data.getIdStr());
        assertEquals("vc", data.verifyCode);
    }

    @Test
    public void passwordGoesInThePostBodyNotTheQuery() throws Exception {
        login("{\"status\":\"1\",\"data\":{\"id\":42,\"verifyCode\":\"vc\"}}");

        assertEquals("POST userpw=secret", mBody);
        assertFalse(mQuery, mQuery.contains("userpw"));
    }

    @Test
    public void rejectedLoginThrowsTheServersReason() throws Exception {
        try {
            login("{\"status\":\"0\",\"info\":\"wrong password\"}");
            fail();
        } catch (FLException e) {
            assertEquals("wrong password", e.getMessage());
        }
    }
}
