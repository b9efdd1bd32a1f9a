package com.velrono.android.module.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.PhoneScreen;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.imagecrop.CropPreViewActivity;
import com.velrono.android.module.imagepicker.imagecrop.ImageCropActivity;
import com.velrono.android.module.imagepicker.video.Storage;
import com.velrono.android.module.imagepicker.video.VideoRecorderFragment;
import com.velrono.android.module.imagepicker.video.view.VideoRecorderPreviewFrame;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.IfanliRouteParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The app's own camera pages: a picture taken goes on to the preview and is uploaded to the page's address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImagePickerCameraTest.ShadowPictureCamera.class, qualifiers = PhoneScreen.QUALIFIERS)
public class ImagePickerCameraTest {

    /** The back camera: each picture taken is the next one queued (none: no bytes). */
    @Implements(Camera.class)
    public static class ShadowPictureCamera extends ShadowCamera {
        static final Deque<byte[]> PICTURES = new ArrayDeque<>();

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(PICTURES.isEmpty() ? new byte[0] : PICTURES.poll(), null);
        }
    }

    /** The device's media store: a video entry inserted gets an address. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static final String HOST = "://m.shop-host.example";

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
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        ShadowPictureCamera.PICTURES.clear();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/media/up", exchange -> {
            byte[] in = readAll(exchange.getRequestBody());
            mRequests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(in, "ISO-8859-1"));
            byte[] body = "{\"status\":\"1\",\"data\":[\"https://img.example/p1.jpg\",\"https://img.example/p1s.jpg\"]}"
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Routes the link from the host page and gives the page it started. */
    private Intent route(String pathAndQuery) {
        Router.getInstance().route(mHost, VelronoConfig.VELRONO_SCHEME + HOST + pathAndQuery, new IfanliRouteParam(), mCallback);
        return shadowOf(mHost).getNextStartedActivity();
    }

    private static Intent waitForStarted(Activity page) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(30);
        }
        return null;
    }

    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 200 && mAnswers.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickerLinkOpensCameraAndVideoTabsAndAPictureTakenIsPreviewedAndUploaded() throws Exception {
        String upload = Uri.encode("http://upload.shop-host.example/media/up");
        Intent intent = route("/app/imagepicker?upload=" + upload + "&cb=onPick&cd=p7");
        assertEquals(ImagePickerActivity.class.getName(), intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the camera tab leaves the tab bar's height free under its shutter
        int tabBarHeight = picker.findViewById(R.id.picker_tab_bar).getLayoutParams().height;
        assertTrue(tabBarHeight > 0);
        View shutterBar = picker.findViewById(R.id.take_camera_layout);
        assertEquals(tabBarHeight, ((ViewGroup.MarginLayoutParams) shutterBar.getLayoutParams()).bottomMargin);
        PhoneScreen.assertHasRoom(picker, R.id.take_camera, R.id.close_img, R.id.picker_tab_camera, R.id.picker_tab_video);

        ShadowPictureCamera.PICTURES.add(jpeg());
        picker.findViewById(R.id.take_camera).performClick();
        Intent preview = waitForStarted(picker);
        assertEquals(CropPreViewActivity.class.getName(), preview.getComponent().getClassName());

        CropPreViewActivity crop = Robolectric.buildActivity(CropPreViewActivity.class, preview).setup().get();
        PhoneScreen.assertHasRoom(crop, R.id.picture_left_back, R.id.picture_right, R.id.go_crop_view);
        crop.findViewById(R.id.go_crop_view).performClick();
        ImageCropActivity cropPage = Robolectric.buildActivity(ImageCropActivity.class,
                shadowOf(crop).getNextStartedActivityForResult().intent).setup().get();
        PhoneScreen.assertHasRoom(cropPage, R.id.do_crop, R.id.cancel_crop);
        cropPage.findViewById(R.id.cancel_crop).performClick();
        assertTrue(cropPage.isFinishing());
        crop.findViewById(R.id.picture_right).performClick();
        waitForAnswer();
        assertEquals(1, mRequests.size());
        String request = mRequests.get(0);
        assertTrue(request, request.startsWith("/media/up multipart/form-data") && request.contains("filename="));
        String js = (String) mAnswers.get(0);
        assertTrue(js, js.startsWith("(function() {onPick(0,'") && js.contains("p1.jpg") && js.contains("p1s.jpg")
                && js.endsWith("','p7')})()"));

        // the video tab: a recording of 4 s goes on to the video preview
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(15,
                CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Storage.DIRECTORY, 100000, 100000, 100000);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        picker.findViewById(R.id.picker_tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a frame: the pager scrolls over to the video tab as it is drawn
        picker.getWindow().getDecorView().draw(new Canvas(
                Bitmap.createBitmap(PhoneScreen.WIDTH, PhoneScreen.HEIGHT, Bitmap.Config.ARGB_8888)));
        View videoTab = picker.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoRecorderFragment).findFirst().get().getView();
        View record = videoTab.findViewById(R.id.recordButton);
        PhoneScreen.assertHasRoom(record, videoTab.findViewById(R.id.close_img));
        TextureView surface = ((VideoRecorderPreviewFrame) picker.findViewById(R.id.preview)).getTextureView();
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(picker.findViewById(R.id.picker_tab_camera).isEnabled()); // no tab switch while recording
        picker.findViewById(R.id.recordingButton).performClick();
        Intent video = waitForStarted(picker);
        assertEquals(PictureVideoPreviewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("p7", ((ImagePickerBean) video.getSerializableExtra("image_picker")).getCd());
        PictureVideoPreviewActivity videoPage = Robolectric.buildActivity(PictureVideoPreviewActivity.class, video).setup().get();
        PhoneScreen.assertHasRoom(videoPage, R.id.close_img, R.id.retryView, R.id.confirmView);
    }

    @Test
    public void idPhotoShutterWorksAgainAfterAPictureThatCannotBeDecoded() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Intent intent = route("/app/takeidphoto?type=1&upload=" + Uri.encode("http://upload.shop-host.example/id")
                + "&cb=onId&cd=i1");
        TakeIdPhotoActivity page = Robolectric.buildActivity(TakeIdPhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PhoneScreen.assertHasRoom(page, R.id.take_camera, R.id.close_img);
        page.findViewById(R.id.take_camera).performClick(); // no bytes: nothing to show
        assertNull(waitForStarted(page));
        ShadowPictureCamera.PICTURES.add(jpeg());
        page.findViewById(R.id.take_camera).performClick();
        Intent preview = waitForStarted(page);
        assertEquals(CropPreViewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePickerBean bean = (ImagePickerBean) preview.getSerializableExtra("image_picker");
        assertEquals("http://upload.shop-host.example/id", bean.getUploadUrl());
    }

    @Test
    public void aPictureUploadedFromTheCameraClosesThePicker() throws Exception {
        Intent intent = route("/app/imagepicker?upload=" + Uri.encode("http://upload.shop-host.example/media/up") + "&cb=onPick&cd=p8");
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPictureCamera.PICTURES.add(jpeg());
        picker.findViewById(R.id.take_camera).performClick();
        CropPreViewActivity crop = Robolectric.buildActivity(CropPreViewActivity.class, waitForStarted(picker)).setup().get();
        crop.findViewById(R.id.picture_right).performClick();
        waitForAnswer();
        assertEquals(1, mRequests.size());
        // the user is back on the page that opened the picker
        assertTrue(crop.isFinishing());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void recordingWithTooLittleSpaceLeftKeepsTheTabsUsable() throws Exception {
        Intent intent = route("/app/imagepicker?upload=" + Uri.encode("http://upload.shop-host.example/media/up") + "&cb=onPick&cd=p9");
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(15,
                CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Storage.DIRECTORY, 100, 100, 100);
        picker.findViewById(R.id.picker_tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picker.getWindow().getDecorView().draw(new Canvas(
                Bitmap.createBitmap(PhoneScreen.WIDTH, PhoneScreen.HEIGHT, Bitmap.Config.ARGB_8888)));
        TextureView surface = ((VideoRecorderPreviewFrame) picker.findViewById(R.id.preview)).getTextureView();
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        picker.findViewById(R.id.recordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picker.getString(R.string.spaceIsLow_content), ShadowToast.getTextOfLatestToast());
        // nothing is being recorded: the user can go back to the camera tab
        assertTrue(picker.findViewById(R.id.picker_tab_camera).isEnabled());
    }

    @Test
    public void aVideoPreviewRecreatedFromSavedStateGoesBackHome() throws Exception {
        ImagePickerBean bean = new ImagePickerBean();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        ActivityController<PictureVideoPreviewActivity> page = Robolectric.buildActivity(PictureVideoPreviewActivity.class,
                PictureVideoPreviewActivity.makeIntent(mHost, bean, video.getPath(), "video", true, 4F)).setup();

        page.recreate();

        assertTrue(page.get().isFinishing());
    }

    @Test
    public void picturesThatCannotBeDecodedFailTheUploadWithATip() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (OutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        ImagePickerBean bean = new ImagePickerBean();
        bean.setUploadUrl("http://upload.shop-host.example/media/up");
        String key = ImagePickerDataHelper.getInstance().put(new ArrayList<>(Collections.singletonList(broken)));
        CropPreViewActivity crop = Robolectric.buildActivity(CropPreViewActivity.class,
                CropPreViewActivity.makeIntent(mHost, bean, key, "camera")).setup().get();

        crop.findViewById(R.id.picture_right).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("上传失败, 请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(mRequests.isEmpty());
    }

    @Test
    public void videoWithoutTheMicrophoneNamesOnlyTheMicrophone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = route("/app/imagepicker?upload=" + Uri.encode("http://upload.shop-host.example/media/up") + "&cb=onPick&cd=p9");
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        picker.findViewById(R.id.picker_tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the user refuses the microphone and asks not to be asked again
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picker.getString(R.string.record_audio_permission_msg, "录音"), ShadowToast.getTextOfLatestToast());
    }
}
