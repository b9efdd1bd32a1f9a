package com.velrono.android.basicarc.model.bean;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the beans filled from a server JSON object. The String form parses the text first; both
 * hand the object to initFromJsonObject. save2File/readFromFile keep the raw JSON of a bean in the
 * app's files so it can be rebuilt from cache.
 */
public abstract class JsonDataObject {

    public JsonDataObject() {
    }

    public JsonDataObject(String content) throws HttpException {
        try {
            initFromJsonObject(new JSONObject(content));
        } catch (JSONException | NullPointerException e) {
            // No text (no cached copy, say) fails as bad data does.
            throw new HttpException(e.getMessage());
        }
    }

    public JsonDataObject(JSONObject json) throws HttpException {
        initFromJsonObject(json);
    }

    public abstract JsonDataObject initFromJsonObject(JSONObject json) throws HttpException;

    public static void save2File(Context context, String data, String name) {
        if (context == null || data == null || name == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static String readFromFile(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.openFileInput(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
