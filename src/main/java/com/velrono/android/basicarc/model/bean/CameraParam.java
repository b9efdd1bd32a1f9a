package com.velrono.android.basicarc.model.bean;

/**
 * A picture the page asked for: where to upload it, the widest it may be, the page's data and
 * the script to run when the upload fails; type 1 is taken by camera, 2 chosen from the album.
 */
public class CameraParam {

    public String upload;
    public String width;
    public String ud;
    public String js;
    public int type;
}
