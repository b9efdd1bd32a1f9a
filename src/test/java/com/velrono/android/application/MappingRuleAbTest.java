package com.velrono.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.module.abtest.manager.AbTestManager;
import com.velrono.android.module.abtest.model.bean.AbTestBean;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new A/B group of the mapping rules fetches them again, sending the group; another api's change does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class MappingRuleAbTest {

    private static final String MAPPING_API = "http://api.stpetrol.com/app/v1/protocol/ifanlimapping.htm";

    private HttpServer mServer;
    private final List<String> mQueries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/app/v1/protocol/ifanlimapping.htm", exchange -> {
            mQueries.add(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"status\":\"1\",\"data\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        VelronoApplication.mainFlag = true;
    }

    @After
    public void tearDown() {
        VelronoApplication.mainFlag = false;
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    /** The server assigns the groups; the main screen's restart applies them. Waits for the nth request to end. */
    private void assignGroups(JSONObject groups, int requests) throws Exception {
        AbTestManager.getsInstance().onNewAbtest(new AbTestBean(groups));
        AbTestManager.getsInstance().backToEfficientPoint();
        for (int i = 0; i < 300 && mQueries.size() < requests; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void onlyAChangedGroupFetchesTheRulesAgain() throws Exception {
        assignGroups(new JSONObject().put(MAPPING_API, "b"), 1);
        // Earlier tests' applications may still hear the event in this JVM: each fetch counts once here.
        int fetched = mQueries.size();
        assertTrue(fetched > 0);
        for (String query : mQueries) {
            assertTrue(query, query.contains("ab=b"));
        }

        assignGroups(new JSONObject().put(MAPPING_API, "b").put("other", "y"), fetched + 1);
        assertEquals(mQueries.toString(), fetched, mQueries.size());
    }
}
