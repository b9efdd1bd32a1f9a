/*
 * Collects options through setters that mutate either the ImageConfig or the Property and return
 * this for chaining. The constructor with a view stores the key as the config's url and sets the
 * view. The key-only constructor stores the key in property.key and gives the config no view or
 * url. Calling build creates a new handler and passes it this builder's current property and
 * config objects.
 */
package com.velrono.android.basicarc.util.loader.implement;

import android.content.Context;
import android.support.annotation.IntRange;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.Property;

/**
 * Fluent builder. It collects display settings into an ImageConfig and cache or decode settings
 * into a Property, then hands both to a VelronoImageHandler.
 */
public class VelronoImageBuilder {
	public final static int PRIORITY_HIGH = 1;
	public final static int PRIORITY_LOW = 10;

	/**
	 * Defaults to true; build passes it to the handler.
	 */
	private boolean showDefaultOnStart = true;
	private ImageConfig bitmapConfig;
	private Property property;
	private Context context;

	public VelronoImageBuilder(Context context, ImageView view, String key) {
		this.context = context;
		bitmapConfig = new ImageConfig();
		bitmapConfig.setView(view);
		bitmapConfig.setUrl(key);
		property = new Property();
	}

	public VelronoImageBuilder(Context context, String key) {
		this.context = context;
		bitmapConfig = new ImageConfig();
		property = new Property();
		property.key = key;
	}

	public VelronoImageBuilder setShowDefaultOnStart(boolean showDefaultOnStart) {
		this.showDefaultOnStart = showDefaultOnStart;
		return this;
	}

	public VelronoImageBuilder setDefaultId(int defaultId) {
		bitmapConfig.setDefaultId(defaultId);
		return this;
	}

	public VelronoImageBuilder setBitmapType(int bitmapType) {
		bitmapConfig.setBitmapType(bitmapType);
		return this;
	}

	public VelronoImageBuilder setRenderType(int renderType) {
		bitmapConfig.setRenderType(renderType);
		return this;
	}

	public VelronoImageBuilder setNeedSave(boolean needSave) {
		bitmapConfig.setNeedSave(needSave);
		return this;
	}

	/**
	 * The flag is handed to setHideWhiteDrawable under a different name.
	 */
	public VelronoImageBuilder setHideWitheDefault(boolean asDefaultIcon) {
		bitmapConfig.setHideWhiteDrawable(asDefaultIcon);
		return this;
	}

	public VelronoImageBuilder setRadius(int radius) {
		bitmapConfig.setRadius(radius);
		return this;
	}

	public VelronoImageBuilder setRoundType(int roundType) {
		bitmapConfig.setRoundType(roundType);
		return this;
	}

	public VelronoImageBuilder setPropertyDir(String dir) {
		property.dir = dir;
		return this;
	}

	public VelronoImageBuilder setPropertyMD5(String md5) {
		property.md5 = md5;
		return this;
	}

	public VelronoImageBuilder setPropertyExpiringIn(long expiringIn) {
		property.expiringIn = expiringIn;
		return this;
	}

	public VelronoImageBuilder setPropertyListener(Loader.IDisplayImgEvent iLoaderEvent) {
		property.iLoaderEvent = iLoaderEvent;
		return this;
	}

	public VelronoImageBuilder setPropertyCornerRounded(Property.CornerRounded cornerRounded) {
		property.cornerRounded = cornerRounded;
		return this;
	}

	/**
	 * The range is only an annotation. The value goes to property.setThreadPriority unchanged,
	 * with no check here.
	 */
	public VelronoImageBuilder setPriority(@IntRange(from = PRIORITY_HIGH,to = PRIORITY_LOW) int priority) {
		property.setThreadPriority(priority);
		return this;
	}

	public VelronoImageBuilder setPropertyBitmapWidth(int width) {
		// Setting a width, like setting a height, forces bitmap type 4 and overrides any earlier
		// setBitmapType call. A later setBitmapType call overrides it in turn.
		property.width = width;
		//满足条件，才能进行裁剪
		setBitmapType(4);
		return this;
	}

	public VelronoImageBuilder setPropertyBitmapHeight(int height) {
		property.height = height;
		//满足条件，才能进行裁剪
		setBitmapType(4);
		return this;
	}

	/**
	 * 设置数据获取策略
	 */
	public VelronoImageBuilder setDataSourceStrategy(boolean canGetFromMemory,boolean canGetFromDisk,boolean canGetFromRemote){
		// All three source flags, the memory flag included, are stored on the config and not on
		// the property.
		bitmapConfig.setCanGetFromDisk(canGetFromDisk);
		bitmapConfig.setCanGetFromRemote(canGetFromRemote);
		bitmapConfig.setCanGetFromMemory(canGetFromMemory);
		return this;
	}

	/**
	 * Each call makes a new handler and gives it the builder's current objects. It sets the
	 * property, then showDefaultOnStart, then the config.
	 */
	public VelronoImageHandler build() {
		VelronoImageHandler handler = new VelronoImageHandler(context);
		handler.setProperty(property);
		handler.setShowDefaultOnStart(showDefaultOnStart);
		handler.setConfig(bitmapConfig);
		return handler;
	}


}
