/*
 * A background startup step that runs once per install. It preloads shop logos shipped in assets
 * into the image disk cache. The list of logo URLs and shop ids comes from shop/url.json. For each
 * entry, the image is read from the asset whose name is the last path segment of the URL and
 * cached under that URL. The shop id is then mapped to the URL in preferences. A preference flag
 * stops the work from repeating.
 */
package com.velrono.android.module.startup.process;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.IOUtils;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.gson.TypeToken;
import com.velrono.android.basicarc.util.imageloader.ImageLoader;
import com.velrono.android.module.startup.Startup;
import com.velrono.android.module.webview.module.FLRuleModule;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * 第一次启动应用的时候需要将商家logo读进缓存
 */
public class ShopIconProcess implements Startup.StartupProcess {
    /**
     * Preference flag set after the first attempt; once true, process returns at once.
     */
    private static final String KEY_SHOP_ICON = "shop_icons_added_to_cache";
    private static final String TAG = ShopIconProcess.class.getSimpleName();

    @Override
    public boolean processOnMainThread() {
        return false;
    }

    @Override
    public void process(Context context) {
        if (VelronoPreference.getBoolean(context, KEY_SHOP_ICON, false)) {
            return;
        }
        AssetManager assets = context.getAssets();
        try {
            // Parses the asset as a JSON list of Config, and null entries in that list are
            // skipped.
            List<Config> configs = GsonUtils.fromJson(IOUtils.readInputStream(assets.open("shop/url.json")), new TypeToken<List<Config>>(){}.getType());
            if (configs != null) {
                for (Config config : configs) {
                    if (config != null) {
                        processConfig(context, config);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Saved even after an IOException, so a failed read is not retried on later launches.
        VelronoPreference.saveBoolean(context, KEY_SHOP_ICON, true);
    }

    private void processConfig(@NonNull Context context,@Nonnull Config config) {
        String url = config.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String name = null;
        // The last path segment names the asset: a url ending in /icons/x.png gives index at the
        // last slash, name x.png and asset path shop/x.png; a url with no slash, or one ending in
        // a slash, gives no name and is skipped.
        int index = url.lastIndexOf("/");
        if (index != -1 && (index+1) < url.length()) {
            name = url.substring(index+1);
        }

        if (name == null) {
            return;
        }
        String imagePath = String.format(Locale.ENGLISH, "shop/%s", name);
        VelronoLog.d(TAG, "processConfig: imagePath = " + imagePath);
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open(imagePath);
            byte[] imageBytes = IOUtils.toByteArray(inputStream);
            if (imageBytes != null) {
                // Caches the bytes under the url as key, then maps the shop id to that url so the
                // logo can be found by shop.
                ImageLoader.getInstance(context).saveDataInDiskCache(context, url, imageBytes);
                // 保存映射
                VelronoPreference.saveString(context, FLRuleModule.getLogoPrefKey(String.valueOf(config.shopId)), url);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // inputStream is still null here if open failed, and it is passed as is.
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * shopId keeps its default 0 when the JSON has no shopid field.
     */
    private static class Config {
        @SerializedName("url") String url;
        @SerializedName("shopid") int shopId;
    }
}
