package com.velrono.android.basicarc.network.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.model.bean.CashRecord;
import com.velrono.android.basicarc.network.http.FLException;
import com.velrono.android.basicarc.network.http.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The withdrawal records list: posted to the passport service, its answer parsed into records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class WithdrawRecordsTest {

    private HttpServer mServer;
    private final String[] mRequest = new String[2];

    private VelronoApi serve(String answer) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) > 0; ) {
                    in.write(buf, 0, n);
                }
            }
            mRequest[0] = exchange.getRequestURI().getPath();
            mRequest[1] = in.toString("UTF-8");
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        return VelronoApi.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    @Test
    public void recordsAreParsedWithAlipayFallbackName() throws Exception {
        VelronoApi api = serve("{\"status\":1,\"data\":{\"list\":[{\"rowNum\":\"1\",\"wdate\":\"d\",\"stat\":\"s\","
                + "\"velrono\":\"12.5\",\"fee\":\"0\",\"fdate\":\"f\",\"payname\":\"p\",\"banknum\":\"a@b.com\","
                + "\"bankname\":\"null\",\"reason\":\"null\",\"status\":\"2\"}]}}");

        List<CashRecord> records = api.getUserCashReocrdList("2", "20").getDataset();

        assertEquals("/passport/Mobileapi/i/user/getUserTakeCashList", mRequest[0]);
        assertTrue(mRequest[1], mRequest[1].contains("p=2") && mRequest[1].contains("pagesize=20"));
        assertEquals(1, records.size());
        assertEquals("12.5", records.get(0).getVelrono());
        assertEquals("支付宝", records.get(0).getBankname());
        assertNull(records.get(0).getReason());
        assertEquals("2", records.get(0).getStatus());
    }

    @Test
    public void refusedAnswerThrowsWithServerMessage() throws Exception {
        VelronoApi api = serve("{\"status\":-3,\"info\":\"请先登录\"}");
        try {
            api.getUserCashReocrdList("1", "20");
            fail();
        } catch (FLException e) {
            assertEquals("请先登录", e.getMessage());
            assertEquals(-3, e.getStatusCode());
        }
    }
}
