package com.velrono.android.module.emotion;

import java.util.Random;

/**
 * Fills the emotion views with one of their texts, picked at random each time so a page that
 * waits or finds nothing does not always say the same.
 */
public final class EmotionViewHelper {

    private static final String[] LOADING_TEXTS = {
            "正在为你努力加载…",
            "马上就好，请稍候…",
            "好东西值得等一等…"
    };

    private static final String[] NO_RESULT_TEXTS = {
            "暂时没有找到相关内容",
            "换个关键词试试吧",
            "这里空空如也，去别处逛逛吧"
    };

    private static final Random sRandom = new Random();

    private EmotionViewHelper() {
    }

    public static void updateEmotionLoadingViewData(EmotionView view) {
        view.setText(LOADING_TEXTS[sRandom.nextInt(LOADING_TEXTS.length)]);
    }

    public static void updateEmotionNoResultViewData(EmotionView view) {
        view.setText(NO_RESULT_TEXTS[sRandom.nextInt(NO_RESULT_TEXTS.length)]);
    }
}
