package com.velrono.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * A screen as a 1080x1920 phone shows it (tests under {@code @Config(qualifiers = QUALIFIERS)}):
 * the window laid out at that size, then the views that a job needs checked for room on screen.
 */
public final class PhoneScreen {

    public static final String QUALIFIERS = "w360dp-h640dp-xxhdpi";
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    private PhoneScreen() {
    }

    /** Measures and lays out the view at the phone's size. */
    public static View layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        return root;
    }

    /** Lays the activity's window out and checks that each view of the ids is shown with room. */
    public static void assertHasRoom(Activity activity, int... ids) {
        layOut(activity.getWindow().getDecorView());
        for (int id : ids) {
            View view = activity.findViewById(id);
            assertNotNull(activity.getResources().getResourceEntryName(id) + " is not on the screen", view);
            assertHasRoom(view);
        }
    }

    /** Checks views of a window already laid out: shown, with a part of at least 1x1 on the screen. */
    public static void assertHasRoom(View... views) {
        for (View view : views) {
            Rect shown = new Rect();
            String name = view.getId() == View.NO_ID || (view.getId() >>> 24) == 0 ? view.toString() : view.getResources().getResourceEntryName(view.getId());
            assertTrue(name + " has no room: " + view.getWidth() + "x" + view.getHeight(),
                    view.isShown() && view.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0
                            && shown.intersect(0, 0, WIDTH, HEIGHT));
        }
    }
}
