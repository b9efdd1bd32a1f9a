package com.velrono.android.module.webview.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar a page asks for through "customizeNavbar": the title ("title") and bar background
 * ("background") as text, image and colour, the bottom separator ("separator"), the buttons on the
 * right ("items") and the page's handlers for the back and close buttons ("back", "close").
 */
public class JsTitleBean {

    private ImageBean titleImageBean;
    private ImageBean bgImageBean;
    private SeparatorBean separatorBean;
    private List<TitleItemBean> itemList;
    private ActionBean backActionBean;
    private ActionBean closeActionBean;

    public JsTitleBean(String json) throws HttpException {
        try {
            JSONObject obj = new JSONObject(json);
            titleImageBean = ImageBean.parse(obj.optJSONObject("title"));
            bgImageBean = ImageBean.parse(obj.optJSONObject("background"));
            JSONObject separator = obj.optJSONObject("separator");
            if (separator != null) {
                separatorBean = new SeparatorBean(separator.optInt("hidden"));
            }
            JSONArray items = obj.optJSONArray("items");
            if (items != null) {
                itemList = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        itemList.add(new TitleItemBean(item));
                    }
                }
            }
            backActionBean = ActionBean.parse(obj.optJSONObject("back"));
            closeActionBean = ActionBean.parse(obj.optJSONObject("close"));
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR, e);
        }
    }

    public ImageBean getTitleImageBean() {
        return titleImageBean;
    }

    public ImageBean getBgImageBean() {
        return bgImageBean;
    }

    public SeparatorBean getSeparatorBean() {
        return separatorBean;
    }

    public List<TitleItemBean> getItemList() {
        return itemList;
    }

    public ActionBean getBackActionBean() {
        return backActionBean;
    }

    public ActionBean getCloseActionBean() {
        return closeActionBean;
    }

    public static class ImageBean {
        private final String text;
        private final String imageUrl;
        private final String color;

        ImageBean(String text, String imageUrl, String color) {
            this.text = text;
            this.imageUrl = imageUrl;
            this.color = color;
        }

        static ImageBean parse(JSONObject obj) {
            return obj == null ? null : new ImageBean(obj.optString("text", null),
                    obj.optString("imageUrl", null), obj.optString("color", null));
        }

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getColor() {
            return color;
        }
    }

    public static class SeparatorBean {
        private final int hidden;

        SeparatorBean(int hidden) {
            this.hidden = hidden;
        }

        /** @return 1 when the separator is hidden */
        public int getHidden() {
            return hidden;
        }
    }

    /** A button: type 0 shows the image at imgUrl, any other type the text; news 1 adds a red point. */
    public static class TitleItemBean {
        private final String name;
        private final int type;
        private final String text;
        private final String imgUrl;
        private final int news;
        private final String cb;
        private final String cd;

        TitleItemBean(JSONObject obj) {
            name = obj.optString("name", null);
            type = obj.optInt("type");
            text = obj.optString("text", null);
            imgUrl = obj.optString("imgUrl", null);
            news = obj.optInt("news");
            cb = obj.optString("cb", null);
            cd = obj.optString("cd", null);
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getNews() {
            return news;
        }

        public String getCb() {
            return cb;
        }

        public String getCd() {
            return cd;
        }
    }

    public static class ActionBean {
        private final String cb;
        private final String cd;

        ActionBean(String cb, String cd) {
            this.cb = cb;
            this.cd = cd;
        }

        static ActionBean parse(JSONObject obj) {
            return obj == null ? null : new ActionBean(obj.optString("cb", null), obj.optString("cd", null));
        }

        public String getCb() {
            return cb;
        }

        public String getCd() {
            return cd;
        }
    }
}
