package com.velrono.android.module.router.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.activity.AlbumActivity;
import com.velrono.android.basicarc.util.CameraUtil;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.IfanliRouteParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A page's photo link: album or camera pictures are uploaded to its address and it gets theirs back. */
@RunWith(RobolectricTestRunner.class)
public class CameraRouteHandlerTest {

    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private final List<Object> mAnswers = new ArrayList<>();
    private final RouteCallback mCallback = new RouteCallback() {
        @Override
        public void onResponse(RouteResponse response) {
            mAnswers.add(IfanliResponseHelper.getJS(response));
        }

        @Override
        public void onFailure(RouteError error) {
            mAnswers.add(error);
        }
    };
    private HttpServer mServer;

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    private static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private Object answer() throws InterruptedException {
        for (int i = 0; i < 200 && mAnswers.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mAnswers.remove(0);
    }

    @Test
    public void albumAndCameraPicturesAreUploadedAndThePageGetsTheirAddresses() throws Exception {
        final List<String> replies = new ArrayList<>(Arrays.asList(
                "[\"https://img.example/a1.jpg\",\"https://img.example/a2.jpg\"]", "[\"https://img.example/c1.jpg\"]"));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/img/up", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
                in.write(buf, 0, n);
            }
            mRequests.add(exchange.getRequestURI() + " " + new String(in.toByteArray(), "ISO-8859-1"));
            byte[] body = ("{\"status\":\"1\",\"data\":" + replies.remove(0) + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String link = VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example";
        String upload = Uri.encode("http://upload.shop-host.example/img/up");

        // the album left without a pick: the page is told and nothing is sent
        Router.getInstance().route(page, link + "/app/take/photo?type=2&upload=" + upload + "&cb=onAlbum&cd=al9",
                new IfanliRouteParam(), mCallback);
        ShadowActivity.IntentForResult left = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(left.intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", ((RouteError) answer()).getMessage());

        // two pictures from the album
        File a1 = new File(app.getFilesDir(), "a1.jpg");
        File a2 = new File(app.getFilesDir(), "a2.jpg");
        writePicture(a1);
        writePicture(a2);
        Router.getInstance().route(page, link + "/app/take/photo?type=2&upload=" + upload + "&ud=u7&width=300&cb=onAlbum&cd=al9",
                new IfanliRouteParam(), mCallback);
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(Arrays.asList(a1.getPath(), a2.getPath()))));
        String js = (String) answer();
        assertTrue(js, js.startsWith("(function() {onAlbum(1,[\"https:") && js.contains("a1.jpg\",\"https:")
                && js.endsWith("a2.jpg\"],'al9')})()"));
        assertEquals(1, mRequests.size());
        String request = mRequests.get(0);
        assertTrue(request, request.startsWith("/img/up?") && request.contains("ud=u7"));
        assertEquals(2, request.split("name=\"content\\[\\]\"; filename=\"").length - 1);
        assertFalse(request, request.contains("file_same_key"));

        // a picture from the camera
        Router.getInstance().route(page, link + "/dev/takephoto?upload=" + upload + "&ud=u8&cb=onCamera&cd=c3",
                new IfanliRouteParam(), mCallback);
        ShadowActivity.IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(CameraUtil.getAlbumDir(app), output.getLastPathSegment()));
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals("(function() {onCamera(1,[\"https:\\/\\/img.example\\/c1.jpg\"],'c3')})()", answer());
        assertTrue(mRequests.get(1), mRequests.get(1).contains("ud=u8")
                && mRequests.get(1).contains("name=\"content[]\"; filename=\""));
    }

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void aRefusedCameraIsExplainedAsTheCamera() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Application app = RuntimeEnvironment.getApplication();
        // the app's process is named after its package, as on a device
        app.getApplicationInfo().processName = app.getPackageName();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().route(page, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/dev/takephoto?upload="
                + Uri.encode("http://upload.shop-host.example/img/up") + "&cb=onCamera&cd=c4", new IfanliRouteParam(), mCallback);
        shadowOf(Looper.getMainLooper()).idle();

        // the user allows storage but not the camera, and asks not to be asked again
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        List<String> texts = texts(alert.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.camera_alert_msg)));
    }

    @Test
    public void anAlbumLeftAfterThePageIsRecreatedStillAnswersThePage() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Router.getInstance().route(page.get(), VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/take/photo?type=2&upload="
                + Uri.encode("http://upload.shop-host.example/img/up") + "&cb=onAlbum&cd=al5", new IfanliRouteParam(), mCallback);
        ShadowActivity.IntentForResult album = shadowOf(page.get()).getNextStartedActivityForResult();

        // the phone is turned while the album is open, then the album is left without a pick
        page.recreate();
        shadowOf(page.get()).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", ((RouteError) answer()).getMessage());
    }
}
