package com.velrono.android.basicarc.ui.view.inputview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.module.webview.model.bean.InputBoxBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page's input box, opened for a result by its fragment, hands the typed text back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class InputBoxTest {

    @Test
    public void closingOnAScreenshotHandsBackTheTextAsNotSent() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        InputBoxActivity.startActivityForResult(caller, new InputBoxBean("{\"text\":\"Nice shop\"}", "cb", "cd"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        InputBoxActivity page = Robolectric.buildActivity(InputBoxActivity.class, intent).setup().get();

        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("action_screen_shot"));
        shadowOf(Looper.getMainLooper()).idle();

        // finish() hands the result to the caller; one set after it never arrives.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertNotNull(result);
        assertEquals("Nice shop", result.getStringExtra(InputBoxActivity.INPUT_TEXT));
        assertFalse(result.getBooleanExtra(InputBoxActivity.INPUT_ACTION_SEND, true));
        assertEquals("cd", ((InputBoxBean) result.getSerializableExtra(InputBoxActivity.INTENT_KEY_INPUT_BEAN)).getCd());
    }
}
