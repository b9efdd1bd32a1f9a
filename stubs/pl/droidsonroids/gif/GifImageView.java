// Stand-in for the GIF library's (pl.droidsonroids.gif) image view: an ImageView that shows a GIF
// resource as an animated GifDrawable and any other image as usual.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        GifDrawable gif = null;
        try {
            if (isGif(getResources(), resId)) {
                gif = new GifDrawable(getResources(), resId);
            }
        } catch (IOException | Resources.NotFoundException e) {
            gif = null;
        }
        if (gif != null) {
            setImageDrawable(gif);
        } else {
            super.setImageResource(resId);
        }
    }

    private static boolean isGif(Resources res, int resId) throws IOException {
        InputStream in = res.openRawResource(resId);
        try {
            byte[] header = new byte[3];
            return in.read(header) == 3 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F';
        } finally {
            in.close();
        }
    }
}
