package com.velrono.android.module.ad.view;

/**
 * Where a node sits among its siblings: position (1-based) of size, or a path the server gave
 * (dpt), which then wins.
 */
public class PathInfo {

    private int position;
    private int size;
    private String dpt;

    public PathInfo(int position, int size) {
        this.position = position;
        this.size = size;
    }

    public PathInfo(String dpt) {
        this.dpt = dpt;
    }

    public int getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    public String getDpt() {
        return dpt;
    }
}
