package com.velrono.android.basicarc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The common dialog page: its content and buttons, also after the phone is turned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class NoAnimationDialogActivityTest {

    @Test
    public void dialogKeepsItsContentAndButtonWhenThePhoneIsTurned() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(host);
        Button ok = new Button(host);
        ok.setId(android.R.id.button1);
        ok.setText("OK");
        content.addView(ok);
        final List<Activity> clicked = new ArrayList<>();
        NoAnimationDialogActivity.initDialog(content, new int[] {android.R.id.button1},
                new NoAnimationDialogActivity.OnClickDialogListener() {
                    @Override
                    public void onClickDialog(View view, Activity dialog) {
                        clicked.add(dialog);
                    }
                });
        ActivityController<NoAnimationDialogActivity> controller =
                Robolectric.buildActivity(NoAnimationDialogActivity.class).setup();

        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        NoAnimationDialogActivity dialog = controller.get();
        View button = dialog.findViewById(android.R.id.button1);
        assertSame(ok, button);
        PhoneScreen.layOut(dialog.getWindow().getDecorView());
        assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        button.performClick();
        assertEquals(1, clicked.size());
        assertSame(dialog, clicked.get(0));
    }
}
