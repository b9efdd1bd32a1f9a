/*
 * Holds one lazily built Gson configured with Default0 adapters for Long and Integer, and routes
 * every conversion through NBSGsonInstrumentation. Any exception from parsing or serializing is
 * rethrown as HttpException carrying only the original message, so callers deal with a single
 * checked type.
 */
package com.velrono.android.basicarc.util.exlibs;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.util.gson.IntegerDefault0Adapter;
import com.velrono.android.basicarc.util.gson.LongDefault0Adapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

@NBSInstrumented
public class GsonHelper {
    private Gson mGsonNormalInstance;
    private static GsonHelper mGsonHelperInstace;
    public static final String TAG = "gson";

    private GsonHelper() {
        // Each adapter is registered for both the boxed and the primitive type, because Gson looks
        // the two up separately. Without the TYPE entries, long and int fields would bypass the
        // adapters.
        mGsonNormalInstance =  new GsonBuilder()
            .registerTypeAdapter(Long.class, new LongDefault0Adapter())
            .registerTypeAdapter(Long.TYPE, new LongDefault0Adapter())
            .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
            .registerTypeAdapter(Integer.TYPE, new IntegerDefault0Adapter())
            .create();
    }

    public static synchronized GsonHelper getInstance() {
        // Synchronized, so concurrent first calls still build only one instance.
        if (mGsonHelperInstace == null) {
            mGsonHelperInstace = new GsonHelper();
        }
        return mGsonHelperInstace;
    }

    public <T> T fromJson(String json, Class<T> classOfT) throws HttpException {
        try {
            // The field is set once in the constructor to a non-null Gson, so this check always
            // holds and the plain Gson branch is not reached.
            if (mGsonNormalInstance instanceof Gson) {
                return NBSGsonInstrumentation.fromJson(mGsonNormalInstance, json, classOfT);
            } else {
                return mGsonNormalInstance.fromJson(json, classOfT);
            }
        } catch( Exception e ) {
            throw new HttpException(e.getMessage());
        }
    }

    /**
     * The Type form is for generic targets such as List<Foo>, where a Class object cannot carry
     * the element type.
     */
    public <T> T fromJson(String json, Type typeOfT) throws HttpException {
        try {
            if (mGsonNormalInstance instanceof Gson) {
                return NBSGsonInstrumentation.fromJson(mGsonNormalInstance, json, typeOfT);
            } else {
                return mGsonNormalInstance.fromJson(json, typeOfT);
            }
        } catch( Exception e ) {
            throw new HttpException(e.getMessage());
        }
    }

    public String toJson(Object src) throws HttpException {
        try {
            if (mGsonNormalInstance instanceof Gson) {
                return NBSGsonInstrumentation.toJson(mGsonNormalInstance, src);
            } else {
                return mGsonNormalInstance.toJson(src);
            }
        } catch( Exception e ) {
            throw new HttpException(e.getMessage());
        }
    }

    /**
     * typeOfSrc lets a generic value be serialized with its declared type rather than its runtime
     * class.
     */
    public String toJson(Object src, Type typeOfSrc) throws HttpException {
        try {
            if (mGsonNormalInstance instanceof Gson) {
                return NBSGsonInstrumentation.toJson(mGsonNormalInstance, src, typeOfSrc);
            } else {
                return mGsonNormalInstance.toJson(src, typeOfSrc);
            }
        } catch( Exception e ) {
            throw new HttpException(e.getMessage());
        }
    }

    /**
     * Exposes the same configured instance. Calls made on it directly skip the instrumentation and
     * the HttpException wrapping.
     */
    public Gson getGson() {
        return mGsonNormalInstance;
    }
}
