package com.velrono.android.basicarc.util.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The image handler shows pictures in the views it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class ImageHandlerTest {

    private static String picture(String name, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    private static void waitForDrawable(ImageView view) throws Exception {
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void oneHandlerShowsTheNextPictureInTheNextView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VelronoImageHandler handler = new VelronoImageHandler(context);
        ImageView first = new ImageView(context);
        ImageView second = new ImageView(context);

        handler.displayImage(first, picture("first.png", 4), -1, 3, 0);
        waitForDrawable(first);
        handler.displayImage(second, picture("second.png", 6), -1, 3, 0);
        waitForDrawable(second);

        assertEquals(4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertTrue(second.getDrawable() instanceof BitmapDrawable);
        assertEquals(6, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPictureThatCannotBeLoadedIsHeardAsAFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        VelronoImageHandler handler = new VelronoImageHandler(context, new Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap>() {
            public void loadStart(String url, Bitmap result) {}
            public void loadFinish(String url, Bitmap result) { heard.add("finish"); }
            public void loadFail(String url, Bitmap result) { heard.add("fail"); }
        });

        handler.displayImage(new ImageView(context), "file://" + new File(context.getCacheDir(), "gone.png").getAbsolutePath(), -1, 3, 0);
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[fail]", heard.toString());
    }
}
