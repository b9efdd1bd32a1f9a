package com.velrono.android.module.main.bean;

import java.io.Serializable;

/**
 * The header of the "guess you like" block: its picture with the picture's size.
 */
public class GuessLikeHeaderBean implements Serializable {

    private MainImg mainImg;

    public MainImg getMainImg() {
        return mainImg;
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
