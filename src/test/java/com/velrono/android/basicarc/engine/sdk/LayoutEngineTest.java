package com.velrono.android.basicarc.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.PhoneScreen;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorHelper;
import com.velrono.android.basicarc.engine.layout.basic.countdown.CountDownController;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.drawable.URLDrawable;
import com.velrono.android.basicarc.engine.layout.drawable.ScaleNinePatchDrawable;
import com.velrono.android.basicarc.engine.layout.image.ImageConfig;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.LoadImageCallback;
import com.velrono.android.basicarc.engine.layout.resource.ResourceManager;
import com.velrono.android.basicarc.engine.layout.resource.cache.IDrawableCache;
import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.android.basicarc.engine.layout.ui.view.transformer.OglFlipPageTransformer;
import com.velrono.android.basicarc.engine.layout.ui.view.transformer.RevealPageTransformer;
import com.velrono.android.basicarc.engine.layout.util.HtmlParser;
import com.velrono.android.basicarc.engine.layout.util.URLImageParser;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.template.vo.BaseLayoutStyle;
import com.velrono.protobuf.template.vo.FrameStyle;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.LayoutTemplate;
import com.velrono.protobuf.template.vo.ProgressInfo;
import com.velrono.protobuf.template.vo.ProgressStyle;
import com.velrono.protobuf.template.vo.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LayoutEngineTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SDKManager.getInstance().setTimeProvider(null);
    }

    @Test
    public void countDownTicksOnTheMainThreadWithTheAppClockUntilRemoved() throws Exception {
        SDKManager.getInstance().setTimeProvider(() -> 1_000_005L);
        final List<Long> ticks = new ArrayList<>();
        CountDownController.CountDownUpdateCallback callback = ticks::add;
        CountDownController controller = CountDownController.getInstance();
        controller.addCallback(CountDownController.Type.MILL_SECONDS, callback);
        for (int i = 0; i < 100 && ticks.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Long.valueOf(1_000_005L), ticks.get(0));

        controller.removeCallback(CountDownController.Type.MILL_SECONDS, callback);
        int seen = ticks.size();
        Thread.sleep(60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, ticks.size());
    }

    @Test
    public void sharedDrawableCacheDropsByIdentityAndEmptiesOnMemoryTrim() {
        IDrawableCache cache = ResourceManager.getInstance(mContext).getDrawCache(mContext);
        Drawable tag = new ColorDrawable(1);
        cache.putDrawable("a", tag);
        cache.putDrawable("b", new ColorDrawable(1));
        cache.removeDrawable(tag);
        assertNull(cache.getDrawable("a"));
        assertTrue(cache.getDrawable("b") != null);

        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(cache.getDrawable("b") != null);
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertNull(cache.getDrawable("b"));
    }

    @Test
    public void richTextGivesItsOwnTagsWithAttributesAndLeavesTheRestToHtml() {
        final List<String> colors = new ArrayList<>();
        Spanned text = HtmlParser.buildSpannedText("<font color=\"#ff0000\">sale</font> <b>now</b>",
                (opening, tag, output, attributes) -> {
                    if (!"font".equals(tag)) {
                        return false;
                    }
                    if (opening) {
                        colors.add(attributes.getValue("color"));
                    }
                    return true;
                });
        assertEquals("sale now", text.toString());
        assertEquals("#ff0000", colors.get(0));
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(5, text.getSpanStart(bold[0]));
        assertEquals(0, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void richTextImagesLoadIntoTheirPlaceHolders() {
        final TextView view = new TextView(mContext);
        final List<String> asked = new ArrayList<>();
        URLImageParser images = new URLImageParser(mContext, view, new ImageProvider() {
            @Override
            public void load(Context context, String url, ImageConfig config, LoadImageCallback cb) {
                asked.add(url);
                GradientDrawable image = new GradientDrawable();
                image.setSize(20, 10);
                cb.onRequestDrawableCompleted(new LoadImageCallback.DrawableRequestResult(url, image));
            }

            @Override
            public void clearImage(ImageView view) {
            }
        });
        Spanned text = HtmlParser.buildSpannedText("a<img src=\"http://img/1.png\">", images, null);
        view.setText(text);
        URLDrawable holder = (URLDrawable) text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable();
        assertEquals("http://img/1.png", asked.get(0));
        assertEquals(20, holder.getBounds().width());
        assertEquals(10, holder.getDrawable().getBounds().height());
    }

    @Test
    public void scaledNinePatchPadsAndDrawsAtItsScale() {
        ScaleNinePatchDrawable patch = new ScaleNinePatchDrawable(mContext.getResources(),
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), new byte[32], new Rect(4, 6, 8, 10), "bg");
        patch.setScale(1.5f);
        Rect padding = new Rect();
        patch.getPadding(padding);
        assertEquals(new Rect(6, 9, 12, 15), padding);
        patch.setBounds(10, 0, 310, 90);
        patch.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(new Rect(10, 0, 210, 60), patch.getBounds());
    }

    @Test
    public void dynamicViewEventFindsTheLinksOfItsActionEntry() {
        LayoutActionBFVO click = LayoutActionBFVO.newBuilder().setName("btn.click")
                .addActions("app://go?t={tag}").addActions("").build();
        Advertisement ad = new Advertisement();
        ad.setDlActionList(Arrays.asList(LayoutActionBFVO.newBuilder().setName("btn.show")
                .addActions("x").build(), click));
        assertEquals(Arrays.asList("app://go?t={tag}"), EventProcessorHelper.getEventAction(mContext, "btn", ad, "click"));
        assertNull(EventProcessorHelper.getEventAction(mContext, "img", ad, "click"));
        assertEquals(Arrays.asList("app://go?t=7"), EventProcessorHelper.getEventAction(click, "7"));
    }

    @Test
    public void pageTransformersMoveFadeAndFlipPagesByPosition() {
        View page = new View(mContext);
        page.layout(0, 0, 100, 50);
        RevealPageTransformer transformer = new RevealPageTransformer();
        transformer.transformPage(page, -0.85f);
        assertEquals(170f, page.getTranslationX(), 0.01f);
        assertEquals(0.5f, page.getAlpha(), 0.01f);
        transformer.transformPage(page, 0.5f);
        assertEquals(-50f, page.getTranslationX(), 0.01f);
        assertEquals(1f, page.getAlpha(), 0.01f);
        transformer.transformPage(page, 1.5f);
        assertEquals(0f, page.getAlpha(), 0.01f);

        OglFlipPageTransformer flip = new OglFlipPageTransformer();
        flip.transformPage(page, 0.25f);
        assertEquals(45f, page.getRotationY(), 0.01f);
        assertEquals(View.VISIBLE, page.getVisibility());
        flip.transformPage(page, -0.75f);
        assertEquals(View.INVISIBLE, page.getVisibility());
        flip.setDirection(OglFlipPageTransformer.FROM_DOWN_TO_UP).transformPage(page, 0.25f);
        assertEquals(-45f, page.getRotationX(), 0.01f);
    }

    @Test
    @Config(qualifiers = PhoneScreen.QUALIFIERS)
    public void progressBarFillsItsRateOfAFullWidthView() {
        Size referSize = Size.newBuilder().setWidth(750).setHeight(100).build();
        LayoutStyle bar = LayoutStyle.newBuilder().setName("bar").setProgressStyle(ProgressStyle.newBuilder()
                .setBaseStyle(BaseLayoutStyle.newBuilder().setSize(Size.newBuilder().setWidth(-1).setHeight(20)))).build();
        LayoutStyle frame = LayoutStyle.newBuilder().setName("frame").setFrameStyle(FrameStyle.newBuilder()
                .setBaseStyle(BaseLayoutStyle.newBuilder().setSize(referSize))).addSubLayouts(bar).build();
        FrameLayout parent = new FrameLayout(mContext);
        DLView root = new DLView(mContext);
        parent.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.loadLayoutData(new TemplateStruct(LayoutTemplate.newBuilder().setId(1).setLayout(frame)
                .setReferenceSize(referSize).build()), referSize, null);
        root.updateViewByData(Arrays.asList(LayoutData.newBuilder().setName("bar")
                .setProgressInfo(ProgressInfo.newBuilder().setRate(0.5f)).build()));
        PhoneScreen.layOut(parent);

        View progress = ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals(PhoneScreen.WIDTH, progress.getWidth());
        assertEquals(PhoneScreen.WIDTH / 2, ((ViewGroup) progress).getChildAt(0).getWidth());
    }
}
