// Stand-in for the GIF library's (pl.droidsonroids.gif) animated drawable; the library's native
// decoder can't load on the JVM. Frames come from Android's own android.graphics.Movie; where
// that decoder gives nothing, BitmapFactory's first frame is shown still. The loop count is read
// from the GIF's NETSCAPE2.0 block (1 when there is none, 0 for endless), and listeners hear the
// end of each loop. Like the library's drawable it starts running as soon as it is made.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {
    private static final long FRAME_DELAY_MS = 16;
    private static final byte[] NETSCAPE = "NETSCAPE2.0".getBytes();

    private final Movie mMovie;
    private final Bitmap mFirstFrame;
    private final int mWidth;
    private final int mHeight;
    private final int mLoopCount;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final List<AnimationListener> mListeners = new CopyOnWriteArrayList<AnimationListener>();

    private boolean mRunning = true;
    private long mStartTime = SystemClock.uptimeMillis();
    private long mPausedAt;
    private int mLoopsDone;

    private final Runnable mInvalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        this(readAll(res.openRawResource(id)), 1);
    }

    GifDrawable(byte[] data, int sampleSize) throws IOException {
        sampleSize = Math.max(1, sampleSize);
        Movie movie = Movie.decodeByteArray(data, 0, data.length);
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            mMovie = movie;
            mFirstFrame = null;
            mWidth = movie.width() / sampleSize;
            mHeight = movie.height() / sampleSize;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                throw new IOException("not a decodable GIF");
            }
            mMovie = null;
            mFirstFrame = bitmap;
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
        }
        mLoopCount = readLoopCount(data);
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static int readLoopCount(byte[] data) {
        // Application extension: 0x21 0xFF 0x0B "NETSCAPE2.0" 0x03 0x01 <loops, little endian>
        outer:
        for (int i = 0; i + 3 + NETSCAPE.length + 4 < data.length; i++) {
            if ((data[i] & 0xff) != 0x21 || (data[i + 1] & 0xff) != 0xff || data[i + 2] != NETSCAPE.length) {
                continue;
            }
            for (int j = 0; j < NETSCAPE.length; j++) {
                if (data[i + 3 + j] != NETSCAPE[j]) {
                    continue outer;
                }
            }
            int k = i + 3 + NETSCAPE.length;
            if (data[k] == 3 && data[k + 1] == 1) {
                return (data[k + 2] & 0xff) | (data[k + 3] & 0xff) << 8;
            }
        }
        return 1;
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    public long getAllocationByteCount() {
        return (long) mWidth * mHeight * 4;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return mListeners.remove(listener);
    }

    @Override
    public void start() {
        if (mRunning) {
            return;
        }
        mStartTime += SystemClock.uptimeMillis() - mPausedAt;
        mRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!mRunning) {
            return;
        }
        mPausedAt = SystemClock.uptimeMillis();
        mRunning = false;
        unscheduleSelf(mInvalidateTask);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /** Plays again from the first frame. */
    public void reset() {
        mLoopsDone = 0;
        mStartTime = SystemClock.uptimeMillis();
        mRunning = true;
        invalidateSelf();
    }

    /** The movie time to show now; counts finished loops and stops after the last one. */
    private int currentTime() {
        int duration = mMovie.duration();
        if (duration <= 0) {
            return 0;
        }
        long elapsed = (mRunning ? SystemClock.uptimeMillis() : mPausedAt) - mStartTime;
        int loops = (int) (elapsed / duration);
        while (mLoopsDone < loops && (mLoopCount == 0 || mLoopsDone < mLoopCount)) {
            int loopNumber = mLoopsDone++;
            for (AnimationListener listener : mListeners) {
                listener.onAnimationCompleted(loopNumber);
            }
        }
        if (mLoopCount > 0 && loops >= mLoopCount) {
            if (mRunning) {
                mPausedAt = mStartTime + (long) mLoopCount * duration;
                mRunning = false;
            }
            return duration;
        }
        return (int) (elapsed % duration);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (mMovie == null) {
            canvas.drawBitmap(mFirstFrame, null, bounds, mPaint);
            return;
        }
        mMovie.setTime(currentTime());
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) mMovie.width(), bounds.height() / (float) mMovie.height());
        mMovie.draw(canvas, 0, 0, mPaint);
        canvas.restoreToCount(save);
        if (mRunning && mMovie.duration() > 0) {
            scheduleSelf(mInvalidateTask, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
