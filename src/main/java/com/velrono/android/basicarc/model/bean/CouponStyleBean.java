package com.velrono.android.basicarc.model.bean;

import com.velrono.protobuf.common.vo.CouponStyleBFVO;
import com.velrono.protobuf.common.vo.MarginBFVO;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.Serializable;

/**
 * The style of a coupon or label tag: its key (item styles take what they lack from the product
 * style of the same key), text, colour, size, weight, background and foreground images, margin and
 * insets. Read from JSON by streamParse or from a CouponStyleBFVO.
 */
public class CouponStyleBean implements IPbProxyData<CouponStyleBFVO>, Serializable {

    private String styleKey;
    private String text;
    private String color;
    private float size;
    private int isBold;
    private ImageBean bgImg;
    private ImageBean fgImg;
    private AroundParams margin;
    private AroundParams insets;

    public static CouponStyleBean streamParse(JsonParser jp) throws Exception {
        CouponStyleBean bean = new CouponStyleBean();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();
            if ("styleKey".equals(name)) {
                bean.styleKey = jp.getText();
            } else if ("text".equals(name)) {
                bean.text = jp.getText();
            } else if ("color".equals(name)) {
                bean.color = jp.getText();
            } else if ("size".equals(name)) {
                bean.size = (float) jp.getValueAsDouble();
            } else if ("isBold".equals(name)) {
                bean.isBold = jp.getValueAsInt();
            } else if ("bgImg".equals(name)) {
                bean.bgImg = parseImage(jp);
            } else if ("fgImg".equals(name)) {
                bean.fgImg = parseImage(jp);
            } else if ("margin".equals(name)) {
                bean.margin = AroundParams.streamParse(jp);
            } else if ("insets".equals(name)) {
                bean.insets = AroundParams.streamParse(jp);
            } else {
                jp.skipChildren();
            }
        }
        return bean;
    }

    private static ImageBean parseImage(JsonParser jp) throws Exception {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        ImageBean image = new ImageBean();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();
            if ("url".equals(name)) {
                image.setUrl(jp.getText());
            } else if ("md5".equals(name)) {
                image.setMd5(jp.getText());
            } else if ("w".equals(name)) {
                image.setW(jp.getText());
            } else if ("h".equals(name)) {
                image.setH(jp.getText());
            } else {
                jp.skipChildren();
            }
        }
        return image;
    }

    @Override
    public void setPbProxy(CouponStyleBFVO pb) {
        if (pb == null) {
            return;
        }
        styleKey = pb.getKey();
        text = pb.getText();
        color = pb.getColor();
        size = pb.getSize();
        if (pb.hasBgImg()) {
            bgImg = ImageBean.parseFromPb(pb.getBgImg());
        }
        if (pb.hasFgImg()) {
            fgImg = ImageBean.parseFromPb(pb.getFgImg());
        }
        if (pb.hasMargin()) {
            margin = AroundParams.parseFromPb(pb.getMargin());
        }
    }

    public String getStyleKey() {
        return styleKey;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getIsBold() {
        return isBold;
    }

    public ImageBean getBgImg() {
        return bgImg;
    }

    public void setBgImg(ImageBean bgImg) {
        this.bgImg = bgImg;
    }

    public ImageBean getFgImg() {
        return fgImg;
    }

    public void setFgImg(ImageBean fgImg) {
        this.fgImg = fgImg;
    }

    public AroundParams getMargin() {
        return margin;
    }

    public void setMargin(AroundParams margin) {
        this.margin = margin;
    }

    public AroundParams getInsets() {
        return insets;
    }

    public void setInsets(AroundParams insets) {
        this.insets = insets;
    }

    /**
     * A value for each side (dp). It counts as set when any side is not 0.
     */
    public static class AroundParams implements Serializable {

        private int left;
        private int top;
        private int right;
        private int bottom;

        static AroundParams streamParse(JsonParser jp) throws Exception {
            if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
                jp.skipChildren();
                return null;
            }
            AroundParams params = new AroundParams();
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String name = jp.getCurrentName();
                jp.nextToken();
                if ("left".equals(name)) {
                    params.left = jp.getValueAsInt();
                } else if ("top".equals(name)) {
                    params.top = jp.getValueAsInt();
                } else if ("right".equals(name)) {
                    params.right = jp.getValueAsInt();
                } else if ("bottom".equals(name)) {
                    params.bottom = jp.getValueAsInt();
                } else {
                    jp.skipChildren();
                }
            }
            return params;
        }

        static AroundParams parseFromPb(MarginBFVO pb) {
            AroundParams params = new AroundParams();
            params.left = pb.getLeft();
            params.top = pb.getTop();
            params.right = pb.getRight();
            params.bottom = pb.getBottom();
            return params;
        }

        public boolean isValid() {
            return left != 0 || top != 0 || right != 0 || bottom != 0;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }
    }
}
