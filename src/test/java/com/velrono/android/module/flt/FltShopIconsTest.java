package com.velrono.android.module.flt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.flt.activity.FltActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** The float-layer page lists the kept union shops with their icons loaded from the network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class FltShopIconsTest {

    private HttpServer mServer;
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    /** Lays the list out and counts the shop rows that show their titles and a 40 px icon from the server. */
    private static int shownIcons(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.iv_icon);
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (icon != null && icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 40
                    && ("Shop A".contentEquals(title.getText()) || "Shop B".contentEquals(title.getText()))) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void shopIconsComeFromTheNetwork() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mRequests.add(path);
            byte[] body = path.startsWith("/icons/") ? png.toByteArray() : "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        System.setProperty(NetworkUtils.PROP_API_BASE, base);
        new VelronoImageHandler(RuntimeEnvironment.getApplication()).clearMemory();

        // Two union shops kept from an earlier visit, each with its icon's address.
        VelronoBusiness business = VelronoBusiness.getInstance(RuntimeEnvironment.getApplication());
        String[] names = {"Shop A", "Shop B"};
        for (int i = 0; i < names.length; i++) {
            ShopUnionBean shop = new ShopUnionBean();
            shop.setId(String.valueOf(701 + i));
            shop.setName(names[i]);
            shop.setIcon(base + "/icons/" + (701 + i) + ".png");
            shop.setIsSupprotUnion(1);
            shop.setIsUnion(1);
            shop.setIsOften(1);
            shop.setOrder(i);
            business.updateId(shop);
        }

        FltActivity flt = Robolectric.buildActivity(FltActivity.class, new Intent()).setup().get();
        ListView list = flt.findViewById(R.id.listview);
        // The icons load from the network (a load that starts there hands on no picture yet).
        for (int i = 0; i < 200 && shownIcons(list) < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertEquals(2, shownIcons(list));
        assertTrue(mRequests.contains("/icons/701.png") && mRequests.contains("/icons/702.png"));
        assertFalse(flt.isFinishing());
    }
}
