/*
 * Holds one share request, filled either through setters or by parsing the query parameters of a
 * share URI. The URI constructor copies the string parameters as they are, reads options and
 * share_type as integers and resolves the final share type from them, then parses the data
 * parameter as JSON to collect an imgs list. Image URL, local image path, bitmap and default id
 * live in a nested ShareImageBean that the matching getters and setters reach into.
 */
package com.velrono.android.basicarc.share.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareBean {
    public static final int SHARE_TYPE_INVALID = 0;
    public static final int SHARE_TYPE_DEFAULT = 1;

    public static final int SHARE_TYPE_ONLY_BITMAP = 2;
    public static final int SHARE_TYPE_BITMAP_WITH_QRCODE = 3;
    public static final int SHARE_TYPE_ONLY_TEXT = 4;
    public static final int SHARE_TYPE_WX_XCX = 5;
    public static final int SHARE_TYPE_MUL_IMG= 7;

    //原始url
    private String originUrl;

    private String type;
    private String target;
    private String content;
    private String contentUrl; //url
    private String title;
    private ShareImageBean shareImageBean = new ShareImageBean();
    private String cd;
    private String cb;
    /**
     * Bit field: bit 0 is read by ShareController to hide tips, bits 1 to 3 pick the share type
     * when share_type is absent.
     */
    private int options;
    /**
     * The no-argument constructor leaves -1, which equals none of the SHARE_TYPE constants; the
     * URI constructor always replaces it with a resolved constant.
     */
    private int shareType = -1;
    /**
     * Starts empty and stays empty when data is absent or not valid JSON, so getImgs returns a
     * non-null list unless setImgs supplies null.
     */
    private List<String> imgs = new ArrayList<String>();

    //小程序
    private String username;
    private String path;

    private String data;

    public ShareBean() {

    }

    public ShareBean(String uri) {
        this.originUrl = uri;
        Parameters param = UrlUtils.getParamsFromUrl(uri);

        type = param.getParameter("type");
        target = param.getParameter("target");
        content = param.getParameter("content");
        contentUrl = param.getParameter("url");
        shareImageBean.imgurl = param.getParameter("img");
        shareImageBean.localImg = param.getParameter("local_img");
        title = param.getParameter("title");
        cd = param.getParameter("cd");
        cb = param.getParameter("cb");

        username = param.getParameter("username");
        path = param.getParameter("path");

        // Missing or non-numeric options becomes 0, and share_type becomes -1, the marker that
        // tells getShareType to derive the type from options.
        options = getIntValue(param.getParameter("options"), 0);
        shareType = getShareType(options, getIntValue(param.getParameter("share_type"), -1));

        //data : { imgs: [] }
        data = param.getParameter("data");
        parseDataJson(data);
    }

    /**
     * Any parse failure is printed and caught, leaving imgs as it was; a valid object without an
     * imgs array gets a fresh empty list from parseDataImgs.
     */
    private void  parseDataJson(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            imgs = parseDataImgs(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> parseDataImgs(JSONObject jsonObject) {
        List<String> imgs = new ArrayList<>();
        try {
            // A missing or non-array imgs throws here and yields an empty list; an element
            // getString cannot read ends the loop, keeping the elements already added.
            JSONArray jsonArray = jsonObject.getJSONArray("imgs");
            if(jsonArray != null){
                for(int i = 0; i < jsonArray.length(); i++){
                    imgs.add(jsonArray.getString(i));
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return imgs;
    }

    public String getLocalImg() {
        return shareImageBean.localImg;
    }

    /**
     * Falls back to defValue for null, empty or non-integer text, including numbers outside int
     * range; "12" gives 12, while "1.5" gives defValue.
     */
    private static int getIntValue(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }

        int t = defValue;
        try {
            t = Integer.valueOf(value);
        } catch (NumberFormatException ignored) {
        }

        return  t;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return shareImageBean.imgurl;
    }

    public String getCd() {
        return cd;
    }

    public String getCb() {
        return cb;
    }

    public int getOptions() {
        return options;
    }

    public int getShareType() {
        return shareType;
    }

    public Bitmap getShareBitmap() {
        return shareImageBean.shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareImageBean.shareBitmap = shareBitmap;
    }

    public int getDefaultId() {
        return shareImageBean.defaultId;
    }

    public void setDefaultId(int mDefaultId) {
        this.shareImageBean.defaultId = mDefaultId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.shareImageBean.imgurl = imageUrl;
    }

    public void setLocalImage(String imagePath) {
        this.shareImageBean.localImg = imagePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getData() {
        return data;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    /**
     * An explicit share_type wins and is kept only if it is one of the six known types, otherwise
     * INVALID; options count only when share_type was absent or unparsable. Example: share_type=6
     * gives INVALID whatever the options.
     */
    private static int getShareType(int options, int originShareType) {
        if(originShareType != -1){
            switch (originShareType){
                case ShareBean.SHARE_TYPE_DEFAULT:
                    return ShareBean.SHARE_TYPE_DEFAULT;
                case ShareBean.SHARE_TYPE_ONLY_BITMAP:
                    return ShareBean.SHARE_TYPE_ONLY_BITMAP;
                case ShareBean.SHARE_TYPE_BITMAP_WITH_QRCODE:
                    return ShareBean.SHARE_TYPE_BITMAP_WITH_QRCODE;
                case ShareBean.SHARE_TYPE_ONLY_TEXT:
                    return ShareBean.SHARE_TYPE_ONLY_TEXT;
                case ShareBean.SHARE_TYPE_WX_XCX:
                    return ShareBean.SHARE_TYPE_WX_XCX;
                case ShareBean.SHARE_TYPE_MUL_IMG:
                    return ShareBean.SHARE_TYPE_MUL_IMG;
                default:
                    break;
            }

            return ShareBean.SHARE_TYPE_INVALID;
        }

        // options 的第1~3位表示分享类型
        switch ((options & 0xf) >> 1) {
            // Bit 0 is shifted out, so it never changes the type. Example: options 10 is binary
            // 1010, 10 & 0xf = 10, shifted right once gives 5, WX_XCX; options 7 gives 3, which
            // like 6 has no case and yields INVALID.
            case 0:
                return ShareBean.SHARE_TYPE_DEFAULT;
            case 1:
                return ShareBean.SHARE_TYPE_ONLY_BITMAP;
            case 2:
                return ShareBean.SHARE_TYPE_BITMAP_WITH_QRCODE;
            case 4:
                return ShareBean.SHARE_TYPE_ONLY_TEXT;
            case 5:
                return ShareBean.SHARE_TYPE_WX_XCX;
            case 7:
                return ShareBean.SHARE_TYPE_MUL_IMG;
            default:
                return ShareBean.SHARE_TYPE_INVALID;
        }
    }
}
