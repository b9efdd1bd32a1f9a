/*
 * Static helpers that move bytes between files, streams, strings and Java serialization. The
 * readers copy their source in 4096-byte chunks into an in-memory buffer and decode the whole
 * content once at the end. readInputStream, readInputStream2 and readFile close their source
 * through closeQuietly, while write and toByteArray(InputStream) leave the input open for the
 * caller. The serialization pair turns an object into bytes and back, and returns null rather than
 * throwing when that fails.
 */
package com.velrono.android.basicarc.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * 将内容保存到文件中
     *
     * @param filePath
     * @param content
     * @throws IOException
     */
    public static void writeFile(String filePath, String content) throws IOException {
        // The content is encoded with the platform default charset, which matches how readFile
        // decodes it. The FileOutputStream truncates an existing file as soon as it opens.
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            out.write(content.getBytes());
            out.flush();
        } finally {
            // This runs even when the write throws, so the file descriptor is released. A failure
            // while closing is printed, not thrown.
            closeQuietly(out);
        }
    }

    /**
     * 从inputstream中读取字符串
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static String readInputStream2(InputStream is) throws IOException {
        // The loop reads until read returns -1 and then decodes as UTF-8 whatever the device
        // default is. The stream is closed on both success and exception, so the caller can't
        // reuse it.
        try {
            int count;
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((count = is.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return new String(output.toByteArray(), "utf-8");
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    public static String readInputStream(InputStream is) throws IOException {
        try {
            int count;
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((count = is.read(buffer)) != -1) {
                // All bytes are joined before decoding with the default charset, so a multibyte
                // character cannot split across buffers.
                output.write(buffer, 0, count);
            }
            return new String(output.toByteArray());
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * 读取文件中的内容
     *
     * @param filePath
     * @return
     * @throws IOException
     */
    public static String readFile(String filePath) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            int count;
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((count = in.read(buffer)) != -1) {
                // Same whole-content decoding as readInputStream.
                output.write(buffer, 0, count);
            }
            return new String(output.toByteArray());
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The whole input is buffered in memory through write. Closing a ByteArrayOutputStream has no
     * effect, so toByteArray still returns the collected bytes.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        write(input, output);
        IOUtils.closeQuietly(output);
        return output.toByteArray();
    }

    /**
     * 写inputstream到outputstream中，不关闭流
     *
     * @param input
     * @param output
     * @throws IOException
     */
    public static void write(InputStream input, OutputStream output) throws IOException {
        // Only count bytes are written each time, because a read may fill the buffer partly. For
        // example, a 10000-byte input can arrive as 4096, 4096 and 1808 bytes.
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }

    /**
     * Null is accepted so that finally blocks can call this before the resource was opened. A
     * close failure is swallowed, so it never masks an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 序列化
    public static byte[] toByteArray(Object obj) {
        // obj and its fields must be Serializable. If they aren't, NotSerializableException (an
        // IOException) is printed and null is returned. The flush pushes the buffered block data
        // into bos before it is read.
        byte[] bytes = null;
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            bytes = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(oos);
            IOUtils.closeQuietly(bos);
        }
        return bytes;
    }

    // 反序列化
    public static Object toObject(byte[] bytes) {
        // Any failure, such as corrupt bytes or ClassNotFoundException, is printed and also yields
        // null, so callers can't tell it apart from a serialized null.
        if (bytes == null) {
            return null;
        }
        Object obj = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(ois);
            IOUtils.closeQuietly(bis);
        }
        return obj;
    }
}
