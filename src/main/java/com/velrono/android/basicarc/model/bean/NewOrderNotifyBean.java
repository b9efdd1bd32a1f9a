package com.velrono.android.basicarc.model.bean;

import android.graphics.PointF;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A notification pop-up drawn from a dynamic layout: where it sits (alignment, margin, anchor, size
 * against a reference width), how it comes and goes, how long it stays and the pages it shows on.
 * Read with gson from the notify answer; its layout data is filled by NewOrderNotifyResponse.
 */
public class NewOrderNotifyBean implements IDynamicData, ItemCallbacks, Serializable {

    private String id;
    private String key;
    private List<String> pageNames;
    private long timeout;
    private int doNotCloseAutomatically;
    private int referenceWidth;
    private Size size;
    private Margin margin;
    private PointF anchor;
    private Alignment alignment;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private PopupWindowAnimation popupWindowAnimation;
    private ImageBean indicator;
    private RequestCallbacks callbacks;
    private Map<String, Integer> templateMap;
    private transient HashMap<Integer, LayoutTemplate> templateData;
    private transient List<LayoutData> layoutData;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public List<String> getPageNames() {
        return pageNames;
    }

    /** How long the pop-up stays before it closes itself (ms); 0 or less stays. */
    public long getTimeout() {
        return timeout;
    }

    public int getDoNotCloseAutomatically() {
        return doNotCloseAutomatically;
    }

    public int getReferenceWidth() {
        return referenceWidth;
    }

    public Size getSize() {
        return size;
    }

    public Margin getMargin() {
        return margin;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public Animation getEnterAnimation() {
        return enterAnimation;
    }

    public Animation getExitAnimation() {
        return exitAnimation;
    }

    public PopupWindowAnimation getPopupWindowAnimation() {
        return popupWindowAnimation;
    }

    public ImageBean getIndicator() {
        return indicator;
    }

    @Override
    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public String getMarkID() {
        return "notify_" + id;
    }

    void setDynamicData(HashMap<Integer, LayoutTemplate> templateData, List<LayoutData> layoutData) {
        this.templateData = templateData;
        this.layoutData = layoutData;
    }

    @Override
    public Map<String, Integer> getDynamicMap() {
        return templateMap;
    }

    @Override
    public LayoutTemplate getTemplateData(int type) {
        return templateData != null ? templateData.get(type) : null;
    }

    @Override
    public List<LayoutData> getDlLayoutData() {
        return layoutData;
    }

    @Override
    public boolean isDynamicBean() {
        return templateMap != null && templateMap.size() > 0;
    }

    @Override
    public List<LayoutActionBFVO> getDlActionList() {
        return null;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        PointF a = anchor;
        anchor = null;
        try {
            out.defaultWriteObject();
        } finally {
            anchor = a;
        }
        out.writeBoolean(a != null);
        if (a != null) {
            out.writeFloat(a.x);
            out.writeFloat(a.y);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            anchor = new PointF(in.readFloat(), in.readFloat());
        }
    }

    /** Which sides the pop-up keeps to (1 is aligned to that side). */
    public static class Alignment implements Serializable {

        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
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

        public int getBottom() {
            return bottom;
        }
    }

    /** Offsets from each side, in units of the reference width. */
    public static class Margin implements Serializable {

        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }

    /** The size, in units of the reference width; a negative side fills the parent. */
    public static class Size implements Serializable {

        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** The animations a pop-up comes in and goes out with. */
    public static class PopupWindowAnimation implements Serializable {

        private Animation enterAnimation;
        private Animation exitAnimation;

        public Animation getEnterAnimation() {
            return enterAnimation;
        }

        public Animation getExitAnimation() {
            return exitAnimation;
        }
    }

    /** One animation: type 1 slides, 2 fades, 3 scales from an anchor view. */
    public static class Animation implements Serializable {

        private int animType;
        private TranslateAnim translateAnim;
        private AlphaAnim alphaAnim;
        private ScaleAnim scaleAnim;

        public int getAnimType() {
            return animType;
        }

        public TranslateAnim getTranslateAnim() {
            return translateAnim;
        }

        public AlphaAnim getAlphaAnim() {
            return alphaAnim;
        }

        public ScaleAnim getScaleAnim() {
            return scaleAnim;
        }

        /** What every animation has: how long it runs (ms). */
        public static class BaseAnim implements Serializable {

            private long duration;

            public long getDuration() {
                return duration;
            }
        }

        /** A slide in the given direction. */
        public static class TranslateAnim extends BaseAnim {

            private int direction;

            public int getDirection() {
                return direction;
            }
        }

        /** A fade between two alphas. */
        public static class AlphaAnim extends BaseAnim {

            private float fromAlpha;
            private float toAlpha;

            public float getFromAlpha() {
                return fromAlpha;
            }

            public float getToAlpha() {
                return toAlpha;
            }
        }

        /**
         * A scale of the named view between two scales, from the anchor; the default type is used
         * when the view or anchor can't be found.
         */
        public static class ScaleAnim extends BaseAnim {

            private float fromScale;
            private float toScale;
            private String scaleViewName;
            private int defaultAnimType;

            public float getFromScale() {
                return fromScale;
            }

            public float getToScale() {
                return toScale;
            }

            public String getScaleViewName() {
                return scaleViewName;
            }

            public int getDefaultAnimType() {
                return defaultAnimType;
            }
        }
    }
}
