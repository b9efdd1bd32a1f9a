/*
 * Extracts jar libraries bundled under the assets exlibs folder into the app's private dex
 * directory and loads each one with DexFile. The classes are exposed through a custom class loader
 * registered under "exlibs". Loaded DexFiles live in a map keyed by library name and guarded by a
 * shared read-write lock. The loader searches every map entry before falling back to its parent,
 * so loadJarToDataFile must run for a library before its classes can be found. Native libraries
 * are resolved from the app's own native library directory.
 */
package com.velrono.android.basicarc.util.exlibs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.dynamicloader.ClassLoaderRegistrar;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExlibsLoadClassManager {

    public static final String EXLIB_VELRONO_LIB = "velrono_lib";
    public static final String EXLIB_GSON = "gson";
    public static final String EXLIB_UMENG_ANALYTICS="umeng_analytics";
    private static ExlibsLoadClassManager instance = null;
    /**
     * Static, and only the write lock is ever taken, so every map access and class lookup is
     * serialized.
     */
    private static ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private String odexSuffix = ".odex";
    private String jarSuffix = ".jar";
    private File odexFile = null;
    /**
     * Maps library name to loaded dex. It is a HashMap, so the search order across libraries is
     * unspecified.
     */
    private Map<String, DexFile> dexFiles = new HashMap<String, DexFile> ();
    private String EXLIBS = "exlibs";
    private ExlibsClassLoader classLoader = null;
    private Context context = null;

    public static synchronized ExlibsLoadClassManager getInstance() {
        if (instance == null) {
            instance = new ExlibsLoadClassManager();
        }
        return instance;
    }

    private ExlibsLoadClassManager() {
        context = VelronoApplication.instance.getApplicationContext();
        odexFile = context.getDir("dex", Context.MODE_PRIVATE);
        // The parent is the loader of this class; it is asked only when no dex file holds the
        // requested class.
        classLoader = new ExlibsClassLoader(getNativeLibraryPath(context), this.getClass().getClassLoader());
        ClassLoaderRegistrar.register(classLoader,"exlibs");
    }

    /**
     * On Gingerbread and later, reads the ApplicationInfo nativeLibraryDir field by reflection.
     * Any reflection failure becomes a RuntimeException that aborts construction. Earlier versions
     * use the lib folder inside dataDir.
     */
    private String getNativeLibraryPath(Context context) {

        ApplicationInfo ai = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Class appInfo = ai.getClass();
            try {
                Field fstring = appInfo.getDeclaredField("nativeLibraryDir");
                String path = (String)fstring.get(ai);
                return path;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return new File(ai.dataDir, "lib").getAbsolutePath();
    }

    public class ExlibsClassLoader extends ClassLoader{
        private String libPathString = "";

        public ExlibsClassLoader(String libPathString, ClassLoader classLoader) {
            super(classLoader);
            this.libPathString = libPathString;
        }

        @Override
        protected String findLibrary(final String name) {
            // Example: name "foo" maps to <libPath>/libfoo.so. Whether that file exists is not
            // checked.
            return  this.libPathString + File.separator + "lib" + name + ".so";
        }

        @Override
        public Class<?> loadClass(String className) throws ClassNotFoundException {
            // The write lock is reentrant. That matters because super.loadClass(String) calls back
            // into the overridden two-argument loadClass while this lock is held.
            readWriteLock.writeLock().lock();
            try {
                Iterator<DexFile> dexIt = dexFiles.values().iterator();
                while(dexIt.hasNext()) {
                    DexFile dex = dexIt.next();
                    if (dex == null) {
                        // A null entry ends the search here and skips the remaining dex files,
                        // whereas the two-argument version continues past it.
                        break;
                    }
                    // DexFile.loadClass returns null when the class is not in that file, so a miss
                    // moves on to the next dex.
                    Class<?> clazz = dex.loadClass(className, this);
                    if (clazz != null) {
                        return clazz;
                    }
                }
                return super.loadClass(className);
            } finally {
                readWriteLock.writeLock().unlock();
            }
        }

        @Override
        protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
            readWriteLock.writeLock().lock();
            try {
                Iterator<DexFile> dexIt = dexFiles.values().iterator();
                while (dexIt.hasNext()) {
                    DexFile dex = dexIt.next();
                    if (dex == null) {
                        continue;
                    }
                    Class<?> clazz = dex.loadClass(className, this);
                    if (clazz != null) {
                        return clazz;
                    }
                }
                return super.loadClass(className, resolve);
            } finally {
                readWriteLock.writeLock().unlock();
            }
        }

    }
    /**
     * detect the odex file's path
     */
    private String getOdexFilePath(String name) {
        // Example: name "gson1" gives <dex dir>/gson1.odex.
        String odexPath = name + odexSuffix;
        File file = new File(odexFile, odexPath);
        if (!file.exists()) {
            try {
                // An empty file is created here. If creation fails, an empty path is returned, and
                // the caller checks it with TextUtils.isEmpty and stops.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        return file.getAbsolutePath();
    }

    private void setDexFileLoader(String name, DexFile df) {
        readWriteLock.writeLock().lock();
        try{
            // Replaces any dex already stored under the same name.
            dexFiles.remove(name);
            dexFiles.put(name, df);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    private DexFile getDexFileLoader(String name) {
        readWriteLock.writeLock().lock();
        try{
            DexFile df = dexFiles.get(name);
            return df;
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Synchronized, so two threads cannot extract the same jar at once. Every failure, including a
     * missing asset, is rethrown as a RuntimeException.
     */
    public synchronized void loadJarToDataFile(String name) {
        try{
            if (this.getDexFileLoader(name) != null) {
                return;
            }

            String version = null;
            Properties prop = Utils.getConfigProperties(context);
            if (prop != null) {
                // The config property use_exlib_<name>_version picks the version. A missing or
                // empty value means "1", so gson with no property is stored as gson1.jar with
                // gson1.odex.
                version = prop.getProperty("use_exlib_" + name + "_version");
            }

            if (TextUtils.isEmpty(version)) {
                version = "1";
            }

            String odexPath = this.getOdexFilePath(name + version);
            if (TextUtils.isEmpty(odexPath)) {
                return;
            }

            InputStream is = context.getAssets().open(EXLIBS + File.separator + name + jarSuffix);
            File dir = context.getDir("dex", Context.MODE_PRIVATE);
            dir.mkdir();
            File targetFile = new File(dir, name + version + jarSuffix);
            // Copies when the extracted jar is missing or shorter than the byte count the asset
            // stream reports as available.
            if (!targetFile.exists() || targetFile.length() < is.available()) {
                for (String file : dir.list()) {
                    // This is a substring match, so it removes every earlier version of the
                    // library, including its odex. It also removes any other file whose name
                    // contains the library name, such as the odex just created for the current
                    // version.
                    if (file.contains(name)) {
                        new File(dir, file).delete();
                    }
                }
                FileOutputStream fos = null;
                fos = new FileOutputStream(targetFile);
                FileChannel fc = fos.getChannel();
                // An exclusive file lock is held for the copy and released before the stream is
                // closed.
                FileLock lock = fc.lock();
                FileUtil.copyWithoutOutputClosing(is, fos);
                lock.release();
                fos.close();
            } else {
                is.close();
            }

            // The map key is the bare name, not name plus version, so the early return at the top
            // catches any version already loaded.
            DexFile df = DexFile.loadDex(targetFile.getAbsolutePath(), odexPath, 0);
            this.setDexFileLoader(name, df);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


}
