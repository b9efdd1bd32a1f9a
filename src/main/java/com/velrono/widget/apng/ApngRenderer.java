/*
 * Decodes an animated PNG through ApngDecoder and paces its frames for an ApngDrawable. Two
 * same-size ARGB_8888 bitmaps form a double buffer: the decoder writes into mBuffer, and
 * renderFinish swaps it into mFrame, which draw reads. decodeNextFrame hands the render task to a
 * shared executor, and the result reaches the main thread through MainHandler, delayed until the
 * current frame's time ends; only then is another request accepted.
 */
package com.velrono.widget.apng;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ApngRenderer {

    private static final int WHAT_MESSAGE_RENDER_FINISH = 1;
    // SOURCE TYPE
    private static final int SOURCE_TYPE_FILE = 1, SOURCE_TYPE_BYTES = 2;
    private ApngDrawable mApngDrawable;
    private ApngDecoder mApngDecoder;


    private Bitmap mFrame;
    private Bitmap mBuffer;
    private Rect mSrcRect;
    private int mFramePosition;
    private int mSourceType = SOURCE_TYPE_FILE;
    /**
     * Cleared while a frame is in flight and set again in renderFinish, so at most one render is
     * queued.
     */
    private boolean mCanDecodeNext = true;
    /**
     * Long.MIN_VALUE means no frame shown yet; later it holds the uptime at which the current
     * frame's delay ends.
     */
    private long mCurrentFrameShowTime = Long.MIN_VALUE;
    private String mPath;
    private int mLoopIndex;
    private byte[] mData;
    private boolean mErrorBreak;
    private ApngRenderingExecutor mExecutor;
    private ApngRenderTask mRenderTask;
    private MainHandler mMainHandler;
    private ApngAttributes mApngAttributes;

    public ApngRenderer(ApngDrawable apngDrawable, String path) throws IOException {
        mPath = path;
        mApngDrawable = apngDrawable;
        mApngDecoder = new ApngDecoder();
        mApngDecoder.decode(path);
        initialize();
    }

    public ApngRenderer(ApngDrawable apngDrawable, byte[] bytes) throws IOException {
        mSourceType = SOURCE_TYPE_BYTES;
        mData = bytes;
        mApngDrawable = apngDrawable;
        mApngDecoder = new ApngDecoder();
        mApngDecoder.decode(bytes);
        initialize();
    }

    private void initialize() {
        int width = mApngDecoder.getWidth(), height = mApngDecoder.getHeight();
        // A zero size means nothing was decoded, so mApngAttributes stays null and the other
        // methods do nothing or return zero.
        if (width <= 0 || height <= 0) {
            return;
        }
        mApngAttributes = new ApngAttributes();
        mApngAttributes.setWidth(width);
        mApngAttributes.setHeight(height);
        mApngAttributes.setFrameCount(mApngDecoder.getFrameCount());
        mApngAttributes.setLoopCount(mApngDecoder.getLoopCount());
        mFrame = Bitmap.createBitmap(mApngAttributes.getWidth(), mApngAttributes.getHeight(), Bitmap.Config.ARGB_8888);
        mBuffer = Bitmap.createBitmap(mApngAttributes.getWidth(), mApngAttributes.getHeight(), Bitmap.Config.ARGB_8888);
        mExecutor = ApngRenderingExecutor.getInstance();
        mRenderTask = new ApngRenderTask(this);
        mMainHandler = new MainHandler(this);
    }

    void startRender() {
        render();
    }

    void decodeNextFrame() {
        if (mApngAttributes != null && mCanDecodeNext && !mErrorBreak) {
            mCanDecodeNext = false;
            mExecutor.execute(mRenderTask);
        }
    }

    void render() {
        if (mApngAttributes == null) {
            return;
        }
        // With 3 frames and a loop count of 2, the fourth call raises mLoopIndex to 1 and
        // re-decodes the source, and the seventh raises it to 2 and reports completion without
        // rendering, leaving mCanDecodeNext false so playback stops; a loop count of 0 repeats
        // forever.
        if (mFramePosition >= mApngAttributes.getFrameCount()) {
            mLoopIndex++;
            if (mApngAttributes.getLoopCount() != 0 && mLoopIndex >= mApngAttributes.getLoopCount()) {
                mApngDrawable.playCompleted();
                return;
            }
            try {
                decode();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mFramePosition = 0;
        }
        mFramePosition++;

        long result = mApngDecoder.renderFrame(mBuffer);
        // Only a first frame rendered on the main thread finishes at once; other results wait in
        // the main queue, and Handler treats a past time as no delay.
        if (Looper.myLooper() == Looper.getMainLooper() && mCurrentFrameShowTime == Long.MIN_VALUE) {
            renderFinish(result);
        } else {
            Message message = Message.obtain(mMainHandler, WHAT_MESSAGE_RENDER_FINISH, result);
            mMainHandler.sendMessageDelayed(message, mCurrentFrameShowTime - SystemClock.uptimeMillis());
        }
    }

    private static final class MainHandler extends Handler {
        /**
         * Weak so queued messages do not keep the renderer alive; a message for a collected one is
         * dropped.
         */
        private WeakReference<ApngRenderer> weakReference;

        public MainHandler(ApngRenderer renderer) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(renderer);
        }

        @Override
        public void handleMessage(Message msg) {
            ApngRenderer renderer = weakReference.get();
            if (renderer == null) {
                return;
            }
            if (msg.what == WHAT_MESSAGE_RENDER_FINISH) {
                renderer.renderFinish((Long) msg.obj);
            }
        }
    }

    private void renderFinish(long result) {
        // mErrorBreak makes decodeNextFrame refuse every later request.
        if (result < 0) { // Render Error !
            mErrorBreak = true;
            return;
        }
        // A zero delay keeps mFrame unchanged but still schedules the next request.
        if (result > 0) {
            setFrameWithBuffer();
        }
        if (mApngDrawable.isVisible()) {
            mApngDrawable.invalidateSelf();
        }
        mCurrentFrameShowTime = SystemClock.uptimeMillis() + result;
        mCanDecodeNext = true;
    }

    private void setFrameWithBuffer() {
        Bitmap tmp = mFrame;
        mFrame = mBuffer;
        mBuffer = tmp;
    }

    int getWidth() {
        if (mApngAttributes == null) {
            return 0;
        }
        return mApngAttributes.getWidth();
    }

    int getHeight() {
        if (mApngAttributes == null) {
            return 0;
        }
        return mApngAttributes.getHeight();
    }

    /**
     * The decoder frees its old native handle and loads a new one from the saved source.
     */
    private void decode() throws IOException {
        switch (mSourceType) {
            case SOURCE_TYPE_FILE:
                mApngDecoder.decode(mPath);
                return;
            case SOURCE_TYPE_BYTES:
                mApngDecoder.decode(mData);
                return;
            default:
                break;
        }
    }

    void draw(Canvas canvas, Rect rect, Paint paint) {
        if (mFrame != null) {
            // Both bitmaps share one size, so this rectangle stays valid across swaps.
            if (mSrcRect == null) {
                mSrcRect = new Rect(0, 0, mFrame.getWidth(), mFrame.getHeight());
            }
            canvas.drawBitmap(mFrame, mSrcRect, rect, paint);
        }
    }

    public int getAllocationByteCount() {
        if (mFrame == null) {
            return 0;
        }
        return mFrame.getByteCount();
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
