package com.velrono.android.module.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velrono.android.PhoneScreen;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.ifanli.IfanliProcessor;
import com.velrono.android.lib.R;
import com.velrono.android.module.screenshot.activity.ScreenshotFeedbackActivity;
import com.velrono.android.module.screenshot.fragment.FeedbackDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Screenshot feedback: the text, the contact and the marked-up screenshot go to the server, the picture as a file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PhoneScreen.QUALIFIERS)
public class ScreenshotFeedbackTest {

    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    @Test
    public void feedbackSendsTextAndScreenshotAsAFilePart() throws Exception {
        ScreenshotFeedbackActivity page = openFeedbackPage(exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
                in.write(buf, 0, n);
            }
            mRequests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(in.toByteArray(), "ISO-8859-1"));
        });
        PhoneScreen.assertHasRoom(page, R.id.cancel_tv, R.id.next_step_tv, R.id.step_back_tv, R.id.point_question_tv,
                R.id.blur_tv, R.id.erase_tv);
        page.findViewById(R.id.next_step_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackDialogFragment dialog = (FeedbackDialogFragment) page.getSupportFragmentManager().findFragmentByTag("feedback_tag");
        View form = dialog.getView();
        PhoneScreen.layOut(dialog.getDialog().getWindow().getDecorView());
        PhoneScreen.assertHasRoom(form.findViewById(R.id.feedback_ed), form.findViewById(R.id.user_ed),
                form.findViewById(R.id.cancel_btn), form.findViewById(R.id.submit_btn));
        ((EditText) form.findViewById(R.id.user_ed)).setText("buyer@example.com");

        form.findViewById(R.id.submit_btn).performClick(); // no text yet
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(mRequests.isEmpty());

        ((EditText) form.findViewById(R.id.feedback_ed)).setText("The price shown is wrong");
        form.findViewById(R.id.submit_btn).performClick();
        for (int i = 0; i < 200 && !dialog.isRemoving() && dialog.getDialog() != null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, mRequests.size());
        String request = mRequests.get(0);
        assertTrue(request, request.startsWith("/gateway/public/img/feedback.htm multipart/form-data; boundary="));
        assertTrue(request, request.contains("name=\"content\"\r\n\r\nThe price shown is wrong\r\n")
                && request.contains("name=\"contact\"\r\n\r\nbuyer@example.com\r\n"));
        File edited = new File(page.getCacheDir(), ScreenshotFeedbackActivity.EDITED_IMAGE_NAME);
        assertTrue(request, request.contains("name=\"img\"; filename=\"feedback_screenshot_edit.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n" + new String(Files.readAllBytes(edited.toPath()), "ISO-8859-1")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交成功"));
    }

    @Test
    public void closingTheFormWhileItIsSentLeavesThePageWhenTheAnswerComes() throws Exception {
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        ScreenshotFeedbackActivity page = openFeedbackPage(exchange -> {
            mRequests.add(exchange.getRequestURI().getPath());
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        page.findViewById(R.id.next_step_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackDialogFragment dialog = (FeedbackDialogFragment) page.getSupportFragmentManager().findFragmentByTag("feedback_tag");
        View form = dialog.getView();
        ((EditText) form.findViewById(R.id.feedback_ed)).setText("The price shown is wrong");
        form.findViewById(R.id.submit_btn).performClick();
        for (int i = 0; i < 200 && mRequests.isEmpty(); i++) {
            Thread.sleep(30);
        }
        assertEquals(1, mRequests.size());

        // The user closes the form before the answer comes; the answer then finds no page to show on.
        form.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer.countDown();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.getActivity() == null);
    }

    /**
     * Opens the feedback page for a saved screenshot through the app's native link, against a back
     * end that answers each upload with success once onRequest has seen it.
     */
    private ScreenshotFeedbackActivity openFeedbackPage(final HttpHandler onRequest) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/gateway/public/img/feedback.htm", exchange -> {
            onRequest.handle(exchange);
            byte[] body = "{\"status\":\"1\",\"info\":\"ok\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        File screenshot = new File(app.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new IfanliProcessor().setContext(host).setLink(VelronoConfig.VELRONO_SCHEME
                + "://m.shop-host.example/app/show/native?name=screenshot_feedback&bitmap=" + Uri.encode(screenshot.getPath()))
                .open();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ScreenshotFeedbackActivity page = Robolectric.buildActivity(ScreenshotFeedbackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
