// Stand-in for the GIF library's (pl.droidsonroids.gif) drawable builder: a source (bytes or a
// file descriptor) and a sample size make a GifDrawable.
package pl.droidsonroids.gif;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class GifDrawableBuilder {
    private byte[] mData;
    private FileDescriptor mFileDescriptor;
    private int mSampleSize = 1;

    public GifDrawableBuilder from(byte[] bytes) {
        mData = bytes;
        mFileDescriptor = null;
        return this;
    }

    public GifDrawableBuilder from(FileDescriptor fileDescriptor) {
        mFileDescriptor = fileDescriptor;
        mData = null;
        return this;
    }

    public GifDrawableBuilder sampleSize(int sampleSize) {
        mSampleSize = sampleSize;
        return this;
    }

    public GifDrawable build() throws IOException {
        if (mData == null && mFileDescriptor == null) {
            throw new IOException("no source");
        }
        return new GifDrawable(mData != null ? mData : readFile(mFileDescriptor), mSampleSize);
    }

    /**
     * Reads the whole file with positional reads, so the descriptor's offset is left alone and the
     * descriptor stays open for its owner to close.
     */
    private static byte[] readFile(FileDescriptor fd) throws IOException {
        FileChannel channel = new FileInputStream(fd).getChannel();
        ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
        while (buffer.hasRemaining() && channel.read(buffer, buffer.position()) > 0) {
            // keep reading
        }
        return buffer.array();
    }
}
