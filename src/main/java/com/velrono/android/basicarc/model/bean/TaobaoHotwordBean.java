package com.velrono.android.basicarc.model.bean;

import android.content.Context;

import java.util.List;

/**
 * The hot words of the Taobao search (read with gson); the last answer is kept in a file.
 */
public class TaobaoHotwordBean {

    private static final String FILE_NAME = "TaobaoHotword.txt";

    private List<HotWordsElement> hotwords;

    public static void save2File(Context context, String data) {
        JsonDataObject.save2File(context, data, FILE_NAME);
    }

    public List<HotWordsElement> getHotwords() {
        return hotwords;
    }
}
