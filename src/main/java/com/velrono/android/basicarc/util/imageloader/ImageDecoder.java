/*
 * Turns raw image bytes or a cached file into an ImageData of one of three kinds (animated GIF,
 * APNG or a sampled Bitmap), or into raw ByteData when the request config asks for bytes.
 * decodeFromBytes works out the type from the first four bytes as uppercase hex, while
 * decodeFromFile uses the type already stored on the FileDataWrapper. Bitmap decoding first reads
 * only the bounds, then picks a power-of-two sample size from the requested width and height. It
 * then tries to reuse a pooled Bitmap through inBitmap and retries without it if that decode
 * fails. GIFs get a coarser sample size of 1, 2 or 3 based on their pixel count.
 */
package com.velrono.android.basicarc.util.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrono.android.basicarc.util.IOUtils;
import com.velrono.android.basicarc.util.imageloader.cache.FileDataWrapper;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.model.ImageRequest;
import com.velrono.widget.apng.ApngDecoder;
import com.velrono.widget.apng.ApngDrawable;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class ImageDecoder {

    /**
     * Both headers are compared as uppercase hex text of the first TYPE_HEADER_LENGTH bytes, so
     * each constant holds eight hex digits, two per byte.
     */
    public static final String HEADER_GIF = "47494638";
    public static final String HEADER_BITMAP_PNG = "89504E47";

    public static final int TYPE_HEADER_LENGTH = 4;

    /**
     * Pixel-count threshold used by getScale; a GIF with at most this many pixels decodes at full
     * size.
     */
    private static final int MAX_SIZE = 270400;

    /**
     * With byte data requested, the array is wrapped untouched. Otherwise the type is read from a
     * temporary ImageSource, which is destroyed before decoding, and the default branch yields
     * null for any type outside the three handled ones.
     */
    public static ImageData decodeFromBytes(byte[] imageBytes, ImageRequest request) {
        ImageData id;

        if (request.getRequestConfig().isRequestByteData()) {
            id = generateByteData(imageBytes);
        } else {
            ImageSource is = new ImageSource(imageBytes);
            ImageData.Type type = getImageType(is);
            is.destroy();
            switch (type) {
                case GIF:
                    id = GIFDecoder.decodeBytes(imageBytes);
                    break;
                case APNG:
                    id = APNGDecoder.decodeBytes(imageBytes);
                    break;
                case BITMAP:
                    id = BitmapDecoder.decodeBytes(imageBytes, request);
                    break;
                default:
                    id = null;
                    break;
            }
        }
        return id;
    }

    /**
     * No header is read here: the wrapper's stored type picks the decoder. GIF and APNG decode
     * from the file path, while a bitmap decodes from the wrapper's open stream.
     */
    public static ImageData decodeFromFile(FileDataWrapper file, ImageRequest request) {
        ImageData id;
        if (request.getRequestConfig().isRequestByteData()) {
            id = generateByteData(file);
        } else {
            switch (file.getType()) {
                case GIF:
                    id = GIFDecoder.decodeFile(file.getFilePath());
                    break;
                case APNG:
                    id = APNGDecoder.decodeFile(file.getFilePath());
                    break;
                case BITMAP:
                    id = BitmapDecoder.decodeFile(file.getFileInputStream(), request);
                    break;
                default:
                    id = null;
                    break;
            }
        }
        return id;
    }

    /**
     * A null stream or an IOException leaves data null, so the returned ByteData then wraps null
     * instead of the call failing.
     */
    private static ByteData generateByteData(FileDataWrapper file) {
        FileInputStream fis = file.getFileInputStream();
        byte[] data = null;
        if (fis != null) {
            try {
                data = IOUtils.toByteArray(fis);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new ByteData(data);
    }

    private static ByteData generateByteData(byte[] data) {
        return new ByteData(data);
    }

    /**
     * The in-memory bytes are preferred; the header is read from the source's stream only when
     * there are fewer than four of them.
     */
    public static ImageData.Type getImageType(ImageSource source) {
        byte[] data = source.getBytes();

        byte[] b = null;
        if (data != null && data.length >= TYPE_HEADER_LENGTH) {
            b = Arrays.copyOf(data, TYPE_HEADER_LENGTH);
        } else {
            InputStream in = source.getInputStream();
            if (in != null) {
                try {
                    b = new byte[TYPE_HEADER_LENGTH];
                    in.read(b, 0, TYPE_HEADER_LENGTH);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String bytesToHexString = bytesToHexString(b, TYPE_HEADER_LENGTH);

        // A missing or short header cannot be classified, so the image is handed to the bitmap
        // decoder by default.
        if (bytesToHexString == null) {
            return ImageData.Type.BITMAP;
        }

        if (bytesToHexString.startsWith(HEADER_GIF)) {
            return ImageData.Type.GIF;
        }

        // A PNG header alone is not enough for APNG: the bytes or the path must also pass
        // ApngDecoder.isApngFormat, or the image decodes as a plain bitmap.
        if (bytesToHexString.startsWith(HEADER_BITMAP_PNG)){
            if (ApngDecoder.isApngFormat(data) || ApngDecoder.isApngFormat(source.getPath())) {
                return ImageData.Type.APNG;
            }
        }
        return ImageData.Type.BITMAP;
    }
    /**
     *  Bytes To Hex String
     */
    @SuppressLint("DefaultLocale")
    private static String bytesToHexString(byte[] bArray, int maxByteCount) {

        StringBuilder sb = new StringBuilder();
        // Returns null instead of a partial string when the array is null or shorter than
        // maxByteCount; getImageType treats that as an unknown type.
        if (bArray == null || maxByteCount <= 0 || bArray.length < maxByteCount) {
            return null;
        }

        for (int i = 0; i < maxByteCount; i++) {
            // Masking with 0xff turns a negative signed byte into 0..255, and a one-digit result
            // is padded with 0, so byte 0x0A becomes "0A" and every byte yields exactly two
            // characters.
            int b = (bArray[i] & 0xff);
            String sTemp = Integer.toHexString(b).toUpperCase();
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp);
        }
        return sb.toString();
    }

    /**
     * An IOException from either ApngDrawable constructor is printed, and the caller then gets
     * ApngData around a null drawable.
     */
    private static class APNGDecoder {

        private static ImageData decodeFile(String filePath) {
            return (new ApngData(createApngDrawable(filePath)));
        }

        private static ImageData decodeBytes(byte[] data) {

            return (new ApngData(createApngDrawable(data)));

        }

        private static ApngDrawable createApngDrawable(String filePath) {
            ApngDrawable apngDrawable = null;
            try {
                apngDrawable = new ApngDrawable(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return apngDrawable;
        }

        private static ApngDrawable createApngDrawable(byte[] data) {
            ApngDrawable apngDrawable = null;
            try {
                apngDrawable = new ApngDrawable(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return apngDrawable;
        }
    }

    /**
     * Shared bitmap sequence for both the file and the byte path: bounds pass, sample size,
     * optional pooled inBitmap, then the real decode.
     */
    @NBSInstrumented
    private static class BitmapDecoder {

        private static ImageData decodeFile(FileInputStream fis, ImageRequest request) {

            return (new BitmapData(createBitmap(fis, request)));

        }

        private static ImageData decodeBytes(byte[] data, ImageRequest request) {
            return (new BitmapData(createBitmap(data, request)));

        }

        /**
         * Returns null if the descriptor cannot be obtained, or if neither the descriptor nor the
         * stream yields bounds. If the bounds-only decode of the descriptor throws, the same
         * options are tried against the stream.
         */
        private static Bitmap createBitmap(FileInputStream fis, ImageRequest request) {

            Bitmap bitmap = null;

            FileDescriptor fd;
            try {
                fd = fis.getFD();
            } catch (IOException e) {
                return null;
            }
            ImageRequestConfig requestConfig = request.getRequestConfig();

            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try {
                NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fd, null, opts);
            } catch (Exception e) {
                try {
                    NBSBitmapFactoryInstrumentation.decodeStream(fis, null, opts);
                } catch (Exception e1) {
                    return null;
                }
            }
            // Turning inJustDecodeBounds off makes the second pass allocate pixels. inMutable is
            // needed for the result to serve later as an inBitmap.
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = calculateInSampleSize(opts, requestConfig.getReqWidth(), requestConfig.getReqHeight());
            opts.inPreferredConfig = requestConfig.getBitmapConfig();
            opts.inMutable = true;
            // The pool is asked for the expected sampled size; for example, 4000x3000 at sample 8
            // asks for 500x375. The pooled bitmap is attached only if it is not recycled and the
            // config allows inBitmap decoding.
            int h = opts.outHeight / opts.inSampleSize;
            int w = opts.outWidth / opts.inSampleSize;

            Bitmap inBitmap = request.getBitmapPool().get(w, h, requestConfig.getBitmapConfig());
            if (inBitmap != null && !inBitmap.isRecycled() && requestConfig.isCanDecodeInBitmap()) {
                request.addMarker("decode-FD-with-inBitmap");
                opts.inBitmap = inBitmap;
            }

            try {
                bitmap = decodeBitmapFileDescriptor(fd, opts, request);
            } catch (Exception e) {
                request.addMarker("decode-FD-IOException");
                opts.inBitmap = null;
                try {
                    bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis, null, opts);
                } catch (Exception e1) {
                }
            }

            return bitmap;
        }

        /**
         * An IllegalArgumentException leads to exactly one retry with inBitmap cleared, and only
         * when a pooled bitmap was set; otherwise null is returned. Other exceptions, and any
         * exception from the retry, reach the caller.
         */
        private static Bitmap decodeBitmapFileDescriptor(FileDescriptor fd, BitmapFactory.Options opts, ImageRequest request) throws IOException {
            Bitmap bitmap = null;
            try {
                bitmap = NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fd, null, opts);
                request.addMarker("decode-FD-suc");
            } catch (IllegalArgumentException e) {
                request.addMarker("decode-FD-fial");
                if (opts.inBitmap != null) {
                    request.addMarker("try-decode-FD-clear-inBitmap");
                    opts.inBitmap = null;
                    bitmap = NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fd, null, opts);
                }
            }
            return bitmap;
        }

        /**
         * Uses the same bounds, sample and reuse steps as the file variant, but reads the array
         * and has no stream fallback.
         */
        private static Bitmap createBitmap(byte[] data, ImageRequest request) {

            ImageRequestConfig requestConfig = request.getRequestConfig();

            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = calculateInSampleSize(opts, requestConfig.getReqWidth(), requestConfig.getReqHeight());
            opts.inPreferredConfig = requestConfig.getBitmapConfig();

            opts.inMutable = true;
            int h = opts.outHeight / opts.inSampleSize;
            int w = opts.outWidth / opts.inSampleSize;

            Bitmap inBitmap = request.getBitmapPool().get(w, h, requestConfig.getBitmapConfig());
            if (inBitmap != null && !inBitmap.isRecycled() && requestConfig.isCanDecodeInBitmap()) {
                request.addMarker("decode-bytes-with-inBitmap");
                opts.inBitmap = inBitmap;
            }

            Bitmap result = null;
            try {
                result = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);
                request.addMarker("decode-bytes-suc");
            } catch (IllegalArgumentException e) {
                request.addMarker("decode-bytes-fial");
                if (opts.inBitmap != null) {
                    request.addMarker("try-decode-bytes-clear-inBitmap");
                    opts.inBitmap = null;
                    result = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);
                }
            }

            // halve the bitmap until it fits in 100 MB
            while (true) {
                Bitmap newBitmap;
                try {
                    // Each pass halves both sides, so the byte count drops to about a quarter; a
                    // 200 MB bitmap becomes about 50 MB after one pass. An exception while scaling
                    // keeps the current bitmap, and one during recycle still switches to the
                    // scaled copy and stops.
                    if (result == null || result.getByteCount() <= 104857600) {
                        break;
                    }

                    request.addMarker("bitmap-too-large");
                    newBitmap = Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, false);
                } catch (Exception e) {
                    break;
                }
                try {
                    result.recycle();
                    result = newBitmap;
                } catch (Exception e) {
                    result = newBitmap;
                    break;
                }
            }

            return result;
        }

        /**
         * Doubles the sample size while both halved sides still exceed the request, then keeps
         * doubling until pixels / (sample * sample) is at most twice the requested area. For
         * example, 4000x3000 with a 400x300 request gives 8 from the first loop, and 187,500
         * sampled pixels is already within 240,000, so the result stays 8.
         */
        private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            // An image that is within the request on both sides keeps sample 1.
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // The loop stops as soon as either halved side would reach or drop below its
                // requested value.
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }

                long totalPixels = width * height / (inSampleSize * inSampleSize);
                long totalReqPixels = reqWidth * reqHeight * 2;
                while (totalPixels > totalReqPixels) {
                    inSampleSize *= 2;
                    totalPixels /= 4;
                }
            }
            return inSampleSize;
        }
    }

    /**
     * GIFs decode through GifDrawableBuilder with a sample size that getScale picks from a
     * bounds-only BitmapFactory pass.
     */
    @NBSInstrumented
    public static class GIFDecoder {

        /**
         * Returns null for a null path or a file that cannot be opened. The stream is closed right
         * after the drawable is built, and the path is kept in GifData.
         */
        public static ImageData decodeFile(final String path) {

            if (path == null) {
                return null;
            }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (fis == null) {
                return null;
            }

            GifData imageData = new GifData(createGifDrawable(fis), path);
            IOUtils.closeQuietly(fis);

            return imageData;
        }

        public static ImageData decodeBytes(byte[] data) {

            return new GifData(GIFDecoder.createGifDrawable(data), data);
        }

        /**
         * An IOException from getFD or build yields null, so GifData then holds a null drawable.
         */
        private static GifDrawable createGifDrawable(FileInputStream fis) {
            try {
                FileDescriptor fileDescriptor = fis.getFD();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fileDescriptor, null, opts);
                int be = getScale(opts);
                GifDrawableBuilder builder = new GifDrawableBuilder();
                builder.from(fileDescriptor);
                builder.sampleSize(be);
                return builder.build();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same bounds-then-build steps over the array; a failed build yields null.
         */
        private static GifDrawable createGifDrawable(byte[] data) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, options);

            int be = getScale(options);

            GifDrawableBuilder builder = new GifDrawableBuilder();
            builder.from(data);
            builder.sampleSize(be);
            try {
                return builder.build();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Example: 800x600 is 480,000 pixels, over 270,400; the integer ratio 1 is below 4, so the
         * sample is 2. 1600x1200 is 1,920,000 pixels, giving ratio 7 and sample 3.
         */
        private static int getScale(BitmapFactory.Options options) {
            int h = options.outHeight;
            int w = options.outWidth;
            int imageSize = w * h;
            int be = 1;

            if (imageSize > MAX_SIZE) {
                int scale = imageSize / MAX_SIZE;
                if (scale < 4) {
                    be = 2;
                } else {
                    be = 3;
                }
            }
            return be;
        }

    }
}
