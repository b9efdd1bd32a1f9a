package com.velrono.android.basicarc.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    @Test
    public void passportAnswerIsReadAfterAStrayLeadingCharacter() throws Exception {
        VelronoMsg msg = new Response(200, "\uFEFF{\"code\":1,\"msg\":\"ok\",\"data\":{\"uid\":7}}"
                .getBytes("UTF-8")).asPassportMsg();
        assertEquals(1, msg.statuscode);
        assertEquals("ok", msg.msg);
        assertEquals(7, msg.content.getInt("uid"));
        assertNull(msg.errorData);
    }

    @Test
    public void failedCommonAnswerKeepsItsStatusInfoAndErrorData() throws Exception {
        VelronoMsg msg = new VelronoMsg(Response.asJSONObject(
                "{\"status\":4003,\"code\":1,\"info\":\"expired\",\"msg\":\"x\",\"data\":\"relogin\"}"));
        assertEquals(4003, msg.statuscode);
        assertEquals("expired", msg.msg);
        assertEquals("relogin", msg.errorData);
        assertNull(msg.content);
    }

    @Test
    public void unreadableBodyIsADataFormatError() {
        try {
            new Response(502, "<html>Bad gateway</html>".getBytes()).asJSONObject();
            fail();
        } catch (HttpException e) {
            assertEquals(50002, e.getStatusCode());
        }
        try {
            Response.asJSONObject(null);
            fail();
        } catch (HttpException e) {
            assertEquals(HttpException.MSG_DATA_FORMAT_ERROR, e.getMessage());
        }
    }
}
