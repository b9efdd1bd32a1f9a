/*
 * Connects a Loader to Android image views. It builds a request on a shared Property, answers from
 * the memory cache when it can, and otherwise hands the request to the loader, then renders the
 * result as a plain, rounded or cross-faded drawable. displayImage resolves a placeholder bitmap
 * and caches it under its resource id, then stamps the view with a MyTag holding the URL and
 * source flags. It also installs a DisplayImgEvent that checks that tag, so a recycled view is not
 * painted with a stale result. Each call overwrites the key, bitmapType and listener left by the
 * previous call on the same handler, while downloadImage and preDownloadImage fetch without a
 * view.
 */
package com.velrono.android.basicarc.util.loader.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.PerformanceAnalysis;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.loader.BitmapData;
import com.velrono.android.basicarc.util.loader.CacheDecoderFactory;
import com.velrono.android.basicarc.util.loader.IImageHandler;
import com.velrono.android.basicarc.util.loader.ImageData;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.LoaderUtil;
import com.velrono.android.basicarc.util.loader.Property;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;

@NBSInstrumented
public class VelronoImageHandler implements IImageHandler {

	/**
	 * Config of the latest displayImage call or setConfig. renderBitmap reads its
	 * hideWhiteDrawable flag, and DisplayImgEvent.loadFail reads its source flags.
	 */
	protected ImageConfig mBitmapConfig;
	/**
	 * When true, displayImage passes the placeholder through loadStart before the load begins.
	 */
	protected boolean showDefaultOnStart = true;
	/**
	 * Request state shared with every Loader this handler creates; methods write key, bitmapType
	 * and listeners into it in place before each load.
	 */
	protected Property property;
	protected Context context;

	public VelronoImageHandler(Context context) {
		this.context = changeApplicationContext(context);
        property = new Property();
		property.dir = VelronoConfig.VELRONO_CACHE_NAME;
		property.expiringIn = -1;
	}

	/**
	 * Uses the given property as is, without the cache dir and expiry that the single-argument
	 * constructor sets.
	 */
	public VelronoImageHandler(Context context, Property property) {
		this.context = changeApplicationContext(context);
		this.property = property;
	}

	/**
	 * Runs the default constructor first so the property exists before the outer listener is
	 * attached to it.
	 */
	public VelronoImageHandler(Context context, Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap> iLoaderEventOuter) {
		this(context);
		property.iLoaderEventOuter = iLoaderEventOuter;
	}

	public VelronoImageHandler(Context context, Loader.IDisplayImgEvent iLoaderEvent) {
		this(context);
		property.iLoaderEvent = iLoaderEvent;
	}

	/**
	 * A null context falls back to the application singleton; any other context is reduced to its
	 * application context, so the handler does not hold an activity.
	 */
	private Context changeApplicationContext(Context context) {
		if(context == null) {
			return VelronoApplication.instance;
		} else {
			return context.getApplicationContext();
		}
	}

	/**
	 * 配置Bitmap
	 */
	public void setConfig(ImageConfig config) {
		this.mBitmapConfig = config;
	}

	@Override
	public ImageConfig getBitmapConfig() {
		return mBitmapConfig;
	}

	/**
	 * 是否显示默认图片
	 */
	public void setShowDefaultOnStart(boolean showDefaultOnStart) {
		this.showDefaultOnStart = showDefaultOnStart;
	}

	public void setProperty(Property property) {
		this.property = property;
	}

	/**
	 * 渲染图片
	 */
    @Override
	public void renderBitmap(ImageView holder, Bitmap pic, int renderType, int radius, int roundType) {
		if (holder == null)
			return;
		if (pic != null) {
			// A radius of zero or less skips rounding. A positive radius with a roundType other
			// than 0, 5, 9 or 10 sets nothing, so the view keeps its previous image.
			if (radius <= 0) {
				holder.setImageBitmap(pic);
			} else {
				if(roundType == 0) { //四个角圆角
                    holder.setImageDrawable(new RoundedDrawable(pic, radius));
                } else if(roundType == 5) { //上半圆角
                    holder.setImageDrawable(new TopRoundedDrawable(pic, radius));
                } else if(roundType == 9) { //左下角圆角
                    holder.setImageDrawable(new LeftBottomRoundedDrawable(pic, radius));
                } else if(roundType == 10) { //右上角圆角
                    holder.setImageDrawable(new TopRightRoundedDrawable(pic, radius));
                }
			}
		} else {

			// A null bitmap normally paints the white drawable, but the current config can
			// suppress that and leave the view as it was.
			if (mBitmapConfig != null && mBitmapConfig.isHideWhiteDrawable()) {
				return;
			}
			holder.setImageDrawable(context.getResources().getDrawable(R.drawable.drawable_white));
		}
	}

    @Override
	public void renderBitmapRemote(ImageView holder, Bitmap pic, int renderType, int radius, int roundType) {
		if (holder == null)
			return;
		// Slot 0 holds the drawable that is faded out and slot 1 the new one. Slot 1 stays null
		// for a positive radius with a roundType that is not recognised.
		final Drawable[] array = new Drawable[2];

        if (pic != null) {
            if (radius <= 0) {
                array[1] = new BitmapDrawable(pic);
            } else {
                if(roundType == 0) { //四个角圆角
                    array[1] = new RoundedDrawable(pic, radius);
                } else if(roundType == 5) { //上半圆角
                    array[1] = new TopRoundedDrawable(pic, radius);
                } else if(roundType == 9) { //左下角圆角
                    array[1] = new LeftBottomRoundedDrawable(pic, radius);
                } else if(roundType == 10) { //右上角圆角
                    array[1] = new TopRightRoundedDrawable(pic, radius);
                }
            }
		} else {
			if (mBitmapConfig != null && mBitmapConfig.isHideWhiteDrawable()) {
				return;
			}
            array[1] = context.getResources().getDrawable(R.drawable.drawable_white);
		}
		// 渲染类型1：从当前图片渐变过渡
		if (renderType == 1) {
			// With nothing shown yet, the fade starts from transparent; the transition lasts 500
			// ms.
			Drawable tempDrawable = holder.getDrawable();
			if (tempDrawable == null) {
				array[0] = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
			} else {
				array[0] = tempDrawable;
			}
			TransitionDrawable drawable = new TransitionDrawable(array);
			// Cross-fade makes the old layer fade out while the new one fades in, instead of the
			// new layer being drawn over an opaque old one.
			drawable.setCrossFadeEnabled(true);
			holder.setImageDrawable(drawable);
			drawable.startTransition(500);
		} else {
			holder.setImageDrawable(array[1]);
		}
	}

	@Override
	public void renderDrawable(ImageView holder, Drawable pic) {
		if (holder == null)
			return;
		holder.setImageDrawable(pic);
	}

	/**
	 * 没有渲染的下载图片
	 */
	public void downloadImage(String key) {
		downloadImage(key, 1);
	}

	@Override
	public void downloadImage(String key, int bitmapType) {
		// Written into the shared property, so a later call on this handler replaces this
		// request's key and type.
		property.key = key;
		property.bitmapType = bitmapType;
		// The default listener only passes bitmap results to iLoaderEventOuter. A failure is
		// passed as loadFail, carrying whatever data the failure held.
		if (property.iLoaderEvent == null) {
			// Created only when no listener is set. A listener already present, including a
			// DisplayImgEvent left by an earlier displayImage, is kept and receives this
			// download's events.
			property.iLoaderEvent = new Loader.IDisplayImgEvent() {
				@Override
				public void loadFinish(final String key, ImageData imageData) {
					if (property.iLoaderEventOuter != null) {
						if (LoaderUtil.Type.BITMAP.equals(imageData.type)) {
							property.iLoaderEventOuter.loadFinish(key, (Bitmap) imageData.getData());
						}
					}
				}

				@Override
				public void loadStart(final String key, ImageData imageData) {
					if (property.iLoaderEventOuter != null) {
						if (LoaderUtil.Type.BITMAP.equals(imageData.type)) {
							property.iLoaderEventOuter.loadStart(key, (Bitmap) imageData.getData());
						}
					}
				}

				@Override
				public void loadFail(final String key, ImageData imageData) {
					if (property.iLoaderEventOuter != null) {
						if (imageData == null || LoaderUtil.Type.BITMAP.equals(imageData.type)) {
							property.iLoaderEventOuter.loadFail(key, imageData == null ? null : (Bitmap) imageData.getData());
						}
					}
				}
			};
		}
		loadImageByThreadPool(context, property, false);
	}

	/**
	 * preDownloadImage 预先下载图片
	 */
	@Override
	public void preDownloadImage(String key, int bitmapType) {
		// Returns early when the key is already in memory, so nothing is fetched.
		Loader loader = new Loader(context, property, false);
		ImageData memoryCacheData = loader.getDataFromMemoryCache(key);
		if (memoryCacheData != null) {
			return;
		}
		// Replaces any listener on the shared property with one that ignores all three events.
		property.iLoaderEvent = new Loader.IDisplayImgEvent() {
			@Override
			public void loadFinish(String key, ImageData imageData) {
			}

			@Override
			public void loadStart(String key, ImageData imageData) {

			}

			@Override
			public void loadFail(String key, ImageData imageData) {

			}
		};
		property.key = key;
		property.bitmapType = bitmapType;
		// Memory was already checked above, so it is turned off for the loader; disk stays
		// allowed.
		loader.setCanGetFromMemory(false);
		loader.setCanGetFromDisk(true);
		loader.loadDataPending();
	}

	private void loadImageByThreadPool(final Context context, final Property property, boolean needSave) {
		// Priority 10 is applied only when the caller set none; displayImage applies 5 the same
		// way.
		if (property.isThreadPriorityNotDefine()) {
			property.setThreadPriority(10);
		}
		Loader loader = new Loader(context, property, needSave);
		// A memory hit is reported to the listener at once, on the calling thread, and no loader
		// work is queued.
		ImageData memoryCacheData = loader.getDataFromMemoryCache(property.key);
		if (memoryCacheData != null) {
			property.iLoaderEvent.loadFinish(property.key, memoryCacheData);
			return;
		}
		loader.loadDataPending();
	}


    /**
     * Reuses the last config, and does nothing if none was set, because displayImage(ImageConfig)
     * returns on null.
     */
    public void displayImage() {
		displayImage(mBitmapConfig);
    }

    /**
     * 加载图片
     * @param imageView
     * @param url
     */
    public void displayImage(ImageView imageView, String url) {
        // Uses the stub placeholder, bitmapType 3 and renderType 1, while the three-argument
        // overload passes renderType 0.
        displayImage(imageView, url, R.drawable.stub, 3, 1);
    }

    /**
     * 加载图片
     * @param imageView
     * @param url
     * @param defaultId
     */
    public void displayImage(ImageView imageView, String url, int defaultId) {
        displayImage(imageView, url, defaultId, 3, 0, false, 0, 0);
    }

    /**
     * 加载图片
     * @param imageView
     * @param url
     * @param defaultId
     * @param type
     * @param renderType
     */
    public void displayImage(ImageView imageView, String url, int defaultId, int type, int renderType) {
        displayImage(imageView, url, defaultId, type, renderType, false, 0, 0);
    }

    /**
     * 加载图片
     * @param imageView
     * @param url
     * @param defaultId
     * @param type
     * @param renderType
     * @param needSave
     */
    public void displayImage(ImageView imageView, String url, int defaultId, int type, int renderType, boolean needSave) {
        displayImage(imageView, url, defaultId, type, renderType, needSave, 0, 0);
    }

    /**
     * 加载图片-上圆角
     * @param imageView
     * @param url
     * @param defaultId
     * @param radius
     */
    public void displayRoundImage(ImageView imageView, String url, int defaultId, int radius) {
        // Uses renderType 1, while the overload that takes a roundType passes renderType 0.
        displayImage(imageView, url, defaultId, 3, 1, false, radius, 5);
    }

    /**
     * 加载图片-上圆角
     * @param imageView
     * @param url
     * @param defaultId
     * @param type
     * @param radius
     */
    public void displayRoundImage(ImageView imageView, String url, int defaultId, int type, int radius) {
        displayImage(imageView, url, defaultId, type, 1, false, radius, 5);
    }

    /**
     * 加载图片-指定圆角类型
	 * @param imageView
	 * @param url
	 * @param defaultId
	 * @param type
	 * @param radius
	 * @param roundType
     */
	public void displayRoundImage(ImageView imageView, String url, int defaultId, int type, int radius, int roundType) {
		displayImage(imageView, url, defaultId, type, 0, false, radius, roundType);
	}

	/**
	 * 加载图片-四角圆角
	 * @param imageView
	 * @param url
	 * @param defaultId
	 * @param radius
     */
	public void displayFullRoundImage(ImageView imageView, String url, int defaultId, int radius) {
		displayImage(imageView, url, defaultId, 3, 0, false, radius, 0);
	}

	/**
	 * 加载图片-左下圆角
	 * @param imageView
	 * @param url
	 * @param defaultId
	 * @param radius
     */
	public void displayLeftBottomRoundImage(ImageView imageView, String url, int defaultId, int radius) {
		displayImage(imageView, url, defaultId, 3, 0, false, radius, 9);
	}

	public void displayImage(ImageView imageView, String url, int defaultId, int type, int renderType, boolean needSave, int radius, int roundType) {
		// A fresh config is built on each call, so its three source flags stay at their default of
		// true.
		ImageConfig config = new ImageConfig();
		config.setView(imageView);
		config.setUrl(url);
		config.setDefaultId(defaultId);
		config.setBitmapType(type);
		config.setRenderType(renderType);
		config.setNeedSave(needSave);
		config.setRadius(radius);
		config.setRoundType(roundType);
		displayImage(config);
	}

    /**
     * 加载图片
     */
	@Override
    public void displayImage(ImageConfig config) {
	    if (config == null) {
	        return;
        }
		ImageView imageView = config.getView();
        // A collected or unset view ends the call before mBitmapConfig is replaced.
        if (imageView == null) {
            return;
        }
		this.mBitmapConfig = config;

        String url = config.getUrl();
        PerformanceAnalysis.onEvent("start_image", null, PerformanceAnalysis.getAppDurationTime(), url);
        boolean needSave = config.isNeedSave();
        int defaultId = config.getDefaultId();
        property.key = url;
        // Placeholders are cached in memory under the decimal text of their resource id, so
        // resource id 42 is stored as "42" and is decoded only on a cache miss.
        if (defaultId >0) { //默认图不为空
            Loader loader = new Loader(context, property, needSave);
            ImageData cacheData = loader.getDataFromMemoryCache("" + defaultId);
            if (null == cacheData) {
                try {
					property.defaultData = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), defaultId);
                    loader.saveCache("" + defaultId, new BitmapData(property.defaultData));
                } catch (OutOfMemoryError e) {
                }
            } else if (LoaderUtil.Type.BITMAP.equals(cacheData.type)) {
                property.defaultData = (Bitmap) loader.getDataFromMemoryCache("" + defaultId).getData();
            }
        }
        // With no URL the placeholder is rendered directly and no load starts. The tag is still
        // replaced, so a pending result for an earlier URL fails the key check in DisplayImgEvent
        // and is dropped.
        if (TextUtils.isEmpty(url)) {
			renderBitmap(imageView, property.defaultData, config.getRenderType(), config.getRadius(), config.getRoundType());
			imageView.setTag(new MyTag(url, config.isCanGetFromMemory(), config.isCanGetFromDisk(), config.isCanGetFromRemote()));
            return;
        }
		property.bitmapType = config.getBitmapType();
		MyTag myTag = null;
		if (imageView.getTag() != null && imageView.getTag() instanceof MyTag) {
			myTag = (MyTag) imageView.getTag();
		}
		MyTag newMyTag = new MyTag(url, config.isCanGetFromMemory(), config.isCanGetFromDisk(), config.isCanGetFromRemote());
		// A request for the same URL with the same source flags is always skipped. The same URL
		// with different flags reloads only while no earlier result has been displayed under the
		// old tag.
		if (newMyTag.equal(myTag)) {
			return;
		}
        // The tag must be set before any listener fires, because DisplayImgEvent compares the key
        // against it.
        imageView.setTag(newMyTag);
        // The handler's own listener is made for this call's view, so a handler reused for another
        // view reports to that view; a listener the caller gave is kept.
        if (this.property.iLoaderEvent == null || this.property.iLoaderEvent instanceof DisplayImgEvent) {
            this.property.iLoaderEvent = new DisplayImgEvent(imageView);
        }
        if (showDefaultOnStart) {
            // The placeholder goes through the same tag check as a real result. With an outer
            // listener set, it is passed to that listener instead of being painted.
            this.property.iLoaderEvent.loadStart(this.property.key, new BitmapData(property.defaultData));
        }
        if (this.property.isThreadPriorityNotDefine()) {
            this.property.setThreadPriority(5);
        }
		loadData(context, property, needSave, config);
    }

	/**
	 * 从硬盘缓存中得到下载的图片数据
	 *
	 * @return
	 */
    @Override
	public File getPicFileFromDisk() {
		// Looks up the key of the most recent request on this handler, so it is meaningful only
		// after a call has set property.key.
		File file = new Loader(context, property, false).getDataFromHardDiskCache(property.key);
		return file;
	}

	/**
	 * 从内存缓存中得到下载的图片数据
	 *
	 * @return
	 */
	public ImageData getPicFileFromMemo() {
		ImageData imageData = new Loader(context, property, false).getDataFromMemoryCache(property.key);
		// An entry that exists but fails isValidObj is reported as absent.
		if (imageData != null && imageData.isValidObj()) {
			return imageData;
		}
		return null;
	}

    @Override
    public void deleteFile() {
        new Loader(context, property, false).deleteFile(property.key);
    }

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		new Loader(context, property, false).clearAllCache();
	}

	public void clearMemory() {
	    new Loader(context, property, false).clearMemory();
    }

	/**
	 * 加载图片
	 *
	 */
	private void loadData(Context context, Property property, boolean needSave, ImageConfig config) {
		// The config's three source flags are applied to the loader before the memory lookup. A
		// memory hit ends the call only if a listener is set; otherwise the loader is started
		// anyway.
		Loader loader = new Loader(context, property, needSave);
        loader.setCanGetFromDisk(config.isCanGetFromDisk());
        loader.setCanGetFromMemory(config.isCanGetFromMemory());
        loader.setCanGetFromRemote(config.isCanGetFromRemote());
		boolean isGot = false;
		if (config != null && config.isCanGetFromMemory()) {
			ImageData imageData = null;
			imageData = loader.getDataFromMemoryCache(property.key);
			if (imageData != null) {
				if (property.iLoaderEvent != null) {
					property.iLoaderEvent.loadFinish(property.key, imageData);
					isGot = true;
				}
			}
		}
		if (isGot) {
			return;
		}
		loader.loadDataPending();
	}


	public void loadImage(Context context, Property property, boolean needSave) {
		Loader loader = new Loader(context, property, needSave);
		ImageData imageData = loader.getDataFromMemoryCache(property.key);
		// A memory hit goes to iLoaderEvent when one is set, and otherwise to the outer listener,
		// but only for bitmap data. A miss or an invalid entry starts the loader.
		if (imageData != null && imageData.isValidObj()) {
			if (property.iLoaderEvent != null) {
				property.iLoaderEvent.loadFinish(property.key, imageData);
			} else if (LoaderUtil.Type.BITMAP.equals(imageData.type)) {
				if (property.iLoaderEventOuter != null) {
					property.iLoaderEventOuter.loadFinish(property.key, (Bitmap) imageData.getData());
				}
			}
		} else {
			loader.loadDataPending();
		}
	}

	public void setILoaderEvent(Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap> iLoaderEventOuter) {
		property.iLoaderEventOuter = iLoaderEventOuter;
	}

	/**
	 * 设置屏幕高度
	 *
	 * @param viewHeight
	 */
	public void setViewHeight(int viewHeight) {
		// Only stored on the shared property; nothing in this class reads it.
		property.height = viewHeight;
	}

	/**
	 * 设置屏幕宽度
	 *
	 * @param viewWidth
	 */
	public void setViewWidth(int viewWidth) {
		// Only stored on the shared property; nothing in this class reads it.
		property.width = viewWidth;
	}

	@Override
	public Drawable decodeFile(File file, int bitmapType) {
		ImageData imageData = decodeFile2ImageData(file, bitmapType);
		if (imageData != null) {
			return imageData.getDrawable();
		}
		return null;
	}

	public ImageData decodeFile2ImageData(File file, int bitmapType) {
		Loader loader = new Loader(context, property, false);
		// The decoder is chosen from the property, so bitmapType is written there first, and the
		// value stays for later calls on this handler.
		property.bitmapType = bitmapType;
		return CacheDecoderFactory.getDecoder(context, property, loader, file).decodeFromFile(file);
	}

	/**
	 * 下载图片显示监听器
	 *
	 */
	private class DisplayImgEvent implements Loader.IDisplayImgEvent {

		/**
		 * Weak, so a pending load does not keep the view reachable; each callback returns quietly
		 * once the view is gone.
		 */
		private final WeakReference<ImageView> view;

		public DisplayImgEvent(ImageView view) {
			this.view = new WeakReference<ImageView>(view);
		}

		@Override
		public void loadFinish(final String key, ImageData imageData) {
			ImageView imageView = view.get();
			if (imageView == null)
				return;
			// When an outer listener is set, results go only to that listener and this class never
			// paints the view.
			if (property.iLoaderEventOuter == null) {
				Object tmp = imageView.getTag();
				MyTag tag = null;
				if (tmp != null && tmp instanceof MyTag) {
					tag = (MyTag) tmp;
				}
				// Paints only if the view is still tagged with this key, compared ignoring case,
				// so a recycled view now showing another URL keeps its image.
				if (tag != null && tag.urlEqual(key)) {
					// The second argument is true only for data that did not come from a cache.
					// Marking the tag as finished makes later displayImage calls for the same URL
					// return early.
					imageData.displayContent(VelronoImageHandler.this, !imageData.isCacheData);
					tag.mShouldEquls = true;
				} else {

					Log.w("VelronoImageHandler", "tag=" + tag + ",key=" + key);
					if (tag != null) {
						Log.w("VelronoImageHandler", "mUrl=" + tag.mUrl);
					}
				}
			} else {
				if (LoaderUtil.Type.BITMAP.equals(imageData.type)) {
					property.iLoaderEventOuter.loadFinish(key, (Bitmap) imageData.getData());
				}
			}
			// The end event is logged for every finish whose view still exists, including one that
			// the tag check dropped.
			PerformanceAnalysis.onEvent("end_image", null, PerformanceAnalysis.getAppDurationTime(), key);
		}

		@Override
		public void loadStart(final String key, ImageData imageData) {
			ImageView imageView = view.get();
			if (imageView == null)
				return;
			if (property.iLoaderEventOuter == null) {
				Object tmp = imageView.getTag();
				MyTag tag = null;
				if (tmp != null && tmp instanceof MyTag) {
					tag = (MyTag) tmp;
				}
				if (tag != null && tag.urlEqual(key)) {
					imageData.displayContent(VelronoImageHandler.this, false);
				}
			} else {
				if (LoaderUtil.Type.BITMAP.equals(imageData.type))
					property.iLoaderEventOuter.loadStart(key, (Bitmap) imageData.getData());
			}
		}

		@Override
		public void loadFail(String key, ImageData imageData) {
			ImageView imageView = view.get();
			if (imageView == null)
				return;
			if (property.iLoaderEventOuter == null) {
				Object tmp = imageView.getTag();
				MyTag tag = null;
				if (tmp != null && tmp instanceof MyTag) {
					tag = (MyTag) tmp;
				}
				// The flags come from the handler's current config, which belongs to the latest
				// displayImage call on this handler.
				MyTag wantTag = new MyTag(key, mBitmapConfig.isCanGetFromMemory(), mBitmapConfig.isCanGetFromDisk(), mBitmapConfig.isCanGetFromRemote());
				if (tag != null && tag.equal(wantTag)) {
					if (imageData != null)
						imageData.displayContent(VelronoImageHandler.this, false);
					// Clearing the tag lets a later displayImage for the same URL retry instead of
					// being skipped as a duplicate.
					imageView.setTag(null);
				}
			} else {
				if (imageData == null || LoaderUtil.Type.BITMAP.equals(imageData.type)) {
					property.iLoaderEventOuter.loadFail(key, imageData == null ? null : (Bitmap) imageData.getData());
				}
			}
		}
	}

    /**
     * 新增缓存数据来源策略定义类
     */
    class MyTag {

        //缓存数据来源策略定义
        boolean mCanGetFromMem = true;
        boolean mCanGetFromDisk = true;
        boolean mCanGetFromRemote = true;

        /**
         * Set once a result has been displayed under this tag; after that, equal matches on the
         * URL alone.
         */
        boolean mShouldEquls = false;
        String mUrl;

        MyTag(String key, boolean canGetFromMem, boolean canGetFromDisk, boolean canGetFromRemote) {
            this.mUrl = key;
            this.mCanGetFromDisk = canGetFromDisk;
            this.mCanGetFromMem = canGetFromMem;
            this.mCanGetFromRemote = canGetFromRemote;
        }

        /**
         * A null mUrl matches only a null key. Non-null URLs compare ignoring case, so "A.png"
         * matches "a.png".
         */
        boolean urlEqual(String key) {
            if (mUrl == key) {
                return true;
            }
            if (mUrl != null && mUrl.equalsIgnoreCase(key)) {
                return true;
            }
            return false;
        }

        /**
         * Tags for "a.png" with flags (true, true, true) and (true, false, true) are unequal while
         * both loads are pending, but equal once either tag is marked finished. A null argument is
         * never equal.
         */
        boolean equal(MyTag tag) {
            if (tag == null) {
                return false;
            }
            boolean urlEqual = urlEqual(tag.mUrl);
            if (urlEqual
                    && (mShouldEquls || tag.mShouldEquls)) {
                return true;
            } else if (!urlEqual) {
                return false;
            } else if (mCanGetFromMem != tag.mCanGetFromMem
                    || mCanGetFromDisk != tag.mCanGetFromDisk
                    || mCanGetFromRemote != tag.mCanGetFromRemote) {
                return false;
            }
            return true;
        }
    }
}
