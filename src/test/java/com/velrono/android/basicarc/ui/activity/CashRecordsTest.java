package com.velrono.android.basicarc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.LocalBackEnd;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * My cash and the withdraw records, opened by their app links, list the server's records; my orders
 * shows the server's shop-visit notice over its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class CashRecordsTest {

    private LocalBackEnd mBackEnd;
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mBackEnd = new LocalBackEnd();
        PageLoginController.onLoginSuccess(RuntimeEnvironment.getApplication(),
                new UserOAuthData("{\"id\":42,\"verifyCode\":\"vc42\"}"));
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PageLoginController.onLogout(RuntimeEnvironment.getApplication());
        mBackEnd.stop();
    }

    private <T extends Activity> T open(String name, Class<T> page) {
        Utils.openVelronoScheme(mHost, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=" + name);
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The records shown by the page's list (without its header and footer rows). */
    private static ListAdapter records(Activity page) throws InterruptedException {
        ListView list = page.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        LocalBackEnd.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The first text of a row: the record's title or amount. */
    private static String firstText(ListAdapter records, int position) {
        ViewGroup row = (ViewGroup) records.getView(position, null, null);
        return ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void myCashListsTheServersRecords() throws Exception {
        mBackEnd.answer("/passport/mobileapi/v4/user/getUserInfo", "{\"status\":1,\"data\":{\"velronoGot\":12.5}}")
                .answer("/passport/Mobileapi/i/user/getUserVelronoList", "{\"status\":1,\"data\":{\"total\":3,\"list\":["
                        + "{\"title\":\"Order A\",\"date\":\"d1\",\"velrono\":\"1.5\"},"
                        + "{\"title\":\"Order B\",\"date\":\"d2\",\"velrono\":\"2\"},"
                        + "{\"title\":\"Order C\",\"date\":\"d3\",\"velrono\":\"9\"}]}}");
        UserVelronoActivity page = open("mycash", UserVelronoActivity.class);
        ListAdapter records = records(page);
        PhoneScreen.assertHasRoom(page, R.id.velrono_money, R.id.cash_submit, R.id.phone_fee_submit, R.id.pull_refresh_list);

        assertTrue(mBackEnd.request("getUserVelronoList"), mBackEnd.request("getUserVelronoList").contains("p=1"));
        assertEquals(3, records.getCount());
        assertEquals("Order C", firstText(records, 2));
    }

    @Test
    public void withdrawRecordsListTheServersRecords() throws Exception {
        String fields = "\"rowNum\":\"1\",\"wdate\":\"d\",\"stat\":\"paid\",\"fdate\":\"f\",\"payname\":\"p\","
                + "\"reason\":\"null\",\"status\":\"2\",";
        mBackEnd.answer("/passport/Mobileapi/i/user/getUserTakeCashList", "{\"status\":1,\"data\":{\"list\":["
                + "{" + fields + "\"velrono\":\"12.5\",\"fee\":\"0.5\",\"bankname\":\"null\",\"banknum\":\"a@b.com\"},"
                + "{" + fields + "\"velrono\":\"30\",\"fee\":\"1\",\"bankname\":\"Bank B\",\"banknum\":\"6222\"}]}}");
        DrawRecordActivity page = open("drawrecord", DrawRecordActivity.class);
        ListAdapter records = records(page);
        PhoneScreen.assertHasRoom(page, R.id.pull_refresh_list);

        assertTrue(mBackEnd.request("getUserTakeCashList"), mBackEnd.request("getUserTakeCashList").contains("p=1"));
        assertEquals(2, records.getCount());
        assertEquals("30  (1)", firstText(records, 1));
    }

    @Test
    public void tappingTheListFooterLoadsTheNextPage() throws Exception {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            list.append(i == 0 ? "" : ",").append("{\"title\":\"Order ").append(i).append("\",\"date\":\"d\",\"velrono\":\"1\"}");
        }
        mBackEnd.answer("/passport/mobileapi/v4/user/getUserInfo", "{\"status\":1,\"data\":{\"velronoGot\":12.5}}")
                .answer("/passport/Mobileapi/i/user/getUserVelronoList", "{\"status\":1,\"data\":{\"total\":80,\"list\":[" + list + "]}}");
        UserVelronoActivity page = open("mycash", UserVelronoActivity.class);
        ListAdapter records = records(page);
        ListView listView = page.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        assertEquals(40, records.getCount());
        assertEquals(1, mBackEnd.requests.stream().filter(r -> r.contains("getUserVelronoList")).count());

        // The "more" footer follows the header row and the 40 records.
        int footer = 1 + records.getCount();
        listView.performItemClick(listView.getAdapter().getView(footer, null, listView), footer, footer);
        LocalBackEnd.waitUntil(() -> records.getCount() > 40);

        assertTrue(mBackEnd.requests.toString(), mBackEnd.requests.stream().anyMatch(r -> r.contains("getUserVelronoList") && r.matches("(?s).*[ &?]p=2(&.*)?")));
    }

    @Test
    public void ordersHeaderShowsTheFirstShopVisitNotice() throws Exception {
        mBackEnd.answer("/fn/api/user/userOrdersInfo", "{\"status\":1,\"data\":{\"pcount\":0,\"order_list\":[]}}")
                .answer("/fn/api/user/userShopTrackNotice", "{\"status\":1,\"data\":{\"track_list\":["
                        + "{\"notice_content\":\"Visits\",\"notices\":[\"You went to Shop A\",\"You went to Shop B\"]},"
                        + "{\"notice_content\":\"Older\",\"notices\":[\"You went to Shop C\"]}]}}");
        OrdersActivity page = open("order", OrdersActivity.class);
        TextView head = page.findViewById(R.id.iv_head_info);
        LocalBackEnd.waitUntil(() -> head.getText().length() > 0);

        assertNotNull(mBackEnd.requests.toString(), mBackEnd.request("userShopTrackNotice"));
        assertEquals("You went to Shop A", head.getText().toString());
        PhoneScreen.assertHasRoom(page, R.id.lly_jump_rec_head, R.id.iv_head_info);
    }
}
