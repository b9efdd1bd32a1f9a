package com.velrono.android.module.main.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.Serializable;

/**
 * The header of the "guess you like" block: its picture with the picture's size.
 */
public class GuessLikeHeaderBean implements Serializable {

    private MainImg mainImg;

    public MainImg getMainImg() {
        return mainImg;
    }

    /** Reads {"main_img": {"url", "width", "height"}}; the parser stands on the START_OBJECT. */
    public static GuessLikeHeaderBean streamParse(JsonParser jp) throws Exception {
        GuessLikeHeaderBean bean = new GuessLikeHeaderBean();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            JsonToken token = jp.nextToken();
            if ("main_img".equals(name) && token == JsonToken.START_OBJECT) {
                MainImg img = new MainImg();
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String key = jp.getCurrentName();
                    jp.nextToken();
                    if ("url".equals(key)) {
                        img.url = jp.getText();
                    } else if ("width".equals(key)) {
                        img.width = jp.getValueAsInt();
                    } else if ("height".equals(key)) {
                        img.height = jp.getValueAsInt();
                    } else {
                        jp.skipChildren();
                    }
                }
                bean.mainImg = img;
            } else {
                jp.skipChildren();
            }
        }
        return bean;
    }

    public static class MainImg implements Serializable {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
