/*
 * Turns share data into a map from share-target key to a share-action URI string, and passes that
 * map to ShareController.showShareDialog. Each public processSfShareScheme overload calls the
 * private getShareActionMap overload for its input: a brand detail, a product, or a ready map of
 * share beans. processScreenshotShareScheme does the same for a screenshot ShareItem. Every URI
 * has the same layout: VelronoConfig.VELRONO_SCHEME, one authority, the path app/share, type=1,
 * the target key, the text, link and image fields, and empty cd and cb parameters. A null input or
 * a missing share list gives a null map, which is still passed to the dialog.
 */
package com.velrono.android.basicarc.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SuperfanBrandDetailBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanShareBean;
import com.velrono.android.basicarc.share.ShareController;
import com.velrono.android.module.thirdparty.share.ShareItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only static helpers and no fields, so each call builds a fresh map and calls share nothing.
 */
public class ShareUtil {
    /**
     * Product entry point: the product's keyed share templates get their placeholders filled from
     * the product's own fields before the URIs are built.
     */
    public static void processSfShareScheme(Context context, SuperfanProductBean productBean) {
        ShareController.showShareDialog(getShareActionMap(productBean), context);
    }
    
    /**
     * share of brand 
     */
    private static Map<String, String> getShareActionMap(SuperfanBrandDetailBean bean) {
        // A null bean or null share list returns null, not an empty map; an empty list returns an
        // empty map.
        if (bean == null) {
            return null;
        }
        
        List<SuperfanShareBean> beanList = bean.getBrandShareList();
        if (beanList == null) {
            return null;
        }
        
        // Keyed by each bean's key. If two beans in the list share a key, HashMap.put keeps the
        // later bean's URI and drops the earlier one.
        Map<String, String> shareMap = new HashMap<String, String>();
        
        for (int i = 0; i < beanList.size(); i++) {
            SuperfanShareBean shareBean = beanList.get(i);
            String key = shareBean.key;
            try {
                String title = shareBean.title;
                String content = shareBean.content;
                String link = shareBean.link;
                // The fields are used exactly as the bean holds them, with no placeholder
                // substitution, unlike the product overload.
                String image = shareBean.image;
                
                // A bean with neither title nor content adds no entry, so its target is absent
                // from the dialog map. TextUtils.isEmpty treats null and "" alike.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                    continue;
                }
                
                Uri.Builder builder = new Uri.Builder();
                // Uri.Builder encodes each appended value, so text with spaces or & stays inside
                // its own query parameter.
                builder.scheme(VelronoConfig.VELRONO_SCHEME)
                .authority("m.share.example")
                .appendPath("app")
                .appendPath("share")
                .appendQueryParameter("type", "1")
                .appendQueryParameter("target", key)
                .appendQueryParameter("content", content)
                .appendQueryParameter("url", link)
                .appendQueryParameter("title", title)
                .appendQueryParameter("img", image)
                .appendQueryParameter("cd", "")
                .appendQueryParameter("cb", "");
                
                shareMap.put(key, builder.build().toString());
            } catch (Exception e) {
                continue;
            }
        }
        
        return shareMap;
    }
    
    /**
     * Brand entry point: the brand detail's share list is used as-is, with no placeholder
     * substitution.
     */
    public static void processSfShareScheme(Context context, SuperfanBrandDetailBean productBean) {
        ShareController.showShareDialog(getShareActionMap(productBean), context);
    }
    
    /**
     * share of product 
     */
    private static Map<String, String> getShareActionMap(SuperfanProductBean superfanProductBean) {
        // A null product or null template map returns null; an empty template map returns an empty
        // result.
        if (superfanProductBean == null) {
            return null;
        }
        
        // The template map's key is both the URI's target parameter and the key in the returned
        // map.
        Map<String, SuperfanShareBean> shareMap = superfanProductBean.getShareList();
        if (shareMap == null) {
            return null;
        }
        
        Map<String, String> actionMap = new HashMap<String, String>();
        
        Set<Map.Entry<String, SuperfanShareBean>> set = shareMap.entrySet();
        for (Map.Entry<String, SuperfanShareBean> entry : set) {
		    SuperfanShareBean value = entry.getValue();
            try {
                // Each ${name} placeholder is replaced by the matching product field, and a null
                // field becomes "". For example, the title ${brandName} now ${price}, with brand
                // Acme and price 9.9, becomes Acme now 9.9. Brand and shop ids are turned into
                // text by joining them with "". The replacements run one after another, so a
                // filled-in value that itself contains a later placeholder is replaced as well.
                String title = value.title.replace("${brandName}", superfanProductBean.getBrandName() == null ? "" : superfanProductBean.getBrandName())
                        .replace("${productName}", superfanProductBean.getProductName() == null ? "" : superfanProductBean.getProductName())
                        .replace("${originalPrice}", superfanProductBean.getOriginalPrice() == null ? "" : superfanProductBean.getOriginalPrice())
                        .replace("${price}", superfanProductBean.getProductPrice() == null ? "" : superfanProductBean.getProductPrice())
                        .replace("${fanli}", superfanProductBean.getProductVelrono() == null ? "" : superfanProductBean.getProductVelrono())
                        .replace("${saleNum}", superfanProductBean.getSaleNum() == null ? "" : superfanProductBean.getSaleNum())
                        .replace("${discount}", superfanProductBean.getProductDiscount() == null ? "" : superfanProductBean.getProductDiscount())
                        .replace("${pid}", superfanProductBean.getProductId() == null ? "" : superfanProductBean.getProductId())
                        .replace("${bid}", "" + superfanProductBean.getBrandId())
                        .replace("${shopId}", "" + superfanProductBean.getShopId())
                        .replace("${actualPrice}", superfanProductBean.getActualPrice() == null ? "" : superfanProductBean.getActualPrice())
                        .replace("${imgUrl}", superfanProductBean.getImageList().get(0).getUrl() == null ? "" : superfanProductBean.getImageList().get(0).getUrl());

                // Content, link and image get the same twelve substitutions as the title, so a
                // placeholder added to one chain must be added to all four to behave the same.
                String content = value.content.replace("${brandName}", superfanProductBean.getBrandName() == null ? "" : superfanProductBean.getBrandName())
                        .replace("${productName}", superfanProductBean.getProductName() == null ? "" : superfanProductBean.getProductName())
                        .replace("${originalPrice}", superfanProductBean.getOriginalPrice() == null ? "" : superfanProductBean.getOriginalPrice())
                        .replace("${price}", superfanProductBean.getProductPrice() == null ? "" : superfanProductBean.getProductPrice())
                        .replace("${fanli}", superfanProductBean.getProductVelrono() == null ? "" : superfanProductBean.getProductVelrono())
                        .replace("${saleNum}", superfanProductBean.getSaleNum() == null ? "" : superfanProductBean.getSaleNum())
                        .replace("${discount}", superfanProductBean.getProductDiscount() == null ? "" : superfanProductBean.getProductDiscount())
                        .replace("${pid}", superfanProductBean.getProductId() == null ? "" : superfanProductBean.getProductId())
                        .replace("${bid}", "" + superfanProductBean.getBrandId())
                        .replace("${shopId}", "" + superfanProductBean.getShopId())
                        .replace("${actualPrice}", superfanProductBean.getActualPrice() == null ? "" : superfanProductBean.getActualPrice())
                        .replace("${imgUrl}", superfanProductBean.getImageList().get(0).getUrl() == null ? "" : superfanProductBean.getImageList().get(0).getUrl());

                // ${imgUrl} takes the first image's URL. A null or empty image list, or a null
                // template field, throws here, and the catch then drops this whole entry.
                String url = value.link.replace("${brandName}", superfanProductBean.getBrandName() == null ? "" : superfanProductBean.getBrandName())
                        .replace("${productName}", superfanProductBean.getProductName() == null ? "" : superfanProductBean.getProductName())
                        .replace("${originalPrice}", superfanProductBean.getOriginalPrice() == null ? "" : superfanProductBean.getOriginalPrice())
                        .replace("${price}", superfanProductBean.getProductPrice() == null ? "" : superfanProductBean.getProductPrice())
                        .replace("${fanli}", superfanProductBean.getProductVelrono() == null ? "" : superfanProductBean.getProductVelrono())
                        .replace("${saleNum}", superfanProductBean.getSaleNum() == null ? "" : superfanProductBean.getSaleNum())
                        .replace("${discount}", superfanProductBean.getProductDiscount() == null ? "" : superfanProductBean.getProductDiscount())
                        .replace("${pid}", superfanProductBean.getProductId() == null ? "" : superfanProductBean.getProductId())
                        .replace("${bid}", "" + superfanProductBean.getBrandId())
                        .replace("${shopId}", "" + superfanProductBean.getShopId())
                        .replace("${actualPrice}", superfanProductBean.getActualPrice() == null ? "" : superfanProductBean.getActualPrice())
                        .replace("${imgUrl}", superfanProductBean.getImageList().get(0).getUrl() == null ? "" : superfanProductBean.getImageList().get(0).getUrl());

                String img = value.image.replace("${brandName}", superfanProductBean.getBrandName() == null ? "" : superfanProductBean.getBrandName())
                        .replace("${productName}", superfanProductBean.getProductName() == null ? "" : superfanProductBean.getProductName())
                        .replace("${originalPrice}", superfanProductBean.getOriginalPrice() == null ? "" : superfanProductBean.getOriginalPrice())
                        .replace("${price}", superfanProductBean.getProductPrice() == null ? "" : superfanProductBean.getProductPrice())
                        .replace("${fanli}", superfanProductBean.getProductVelrono() == null ? "" : superfanProductBean.getProductVelrono())
                        .replace("${saleNum}", superfanProductBean.getSaleNum() == null ? "" : superfanProductBean.getSaleNum())
                        .replace("${discount}", superfanProductBean.getProductDiscount() == null ? "" : superfanProductBean.getProductDiscount())
                        .replace("${pid}", superfanProductBean.getProductId() == null ? "" : superfanProductBean.getProductId())
                        .replace("${bid}", "" + superfanProductBean.getBrandId())
                        .replace("${shopId}", "" + superfanProductBean.getShopId())
                        .replace("${actualPrice}", superfanProductBean.getActualPrice() == null ? "" : superfanProductBean.getActualPrice())
                        .replace("${imgUrl}", superfanProductBean.getImageList().get(0).getUrl() == null ? "" : superfanProductBean.getImageList().get(0).getUrl());

                // The empty check runs after substitution. A title of only ${fanli} with a null
                // fanli becomes "", and with empty content the entry is skipped.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                    continue;
                }

                Uri.Builder builder = new Uri.Builder();
                // Same URI layout as the brand overload, but url and img come from the filled-in
                // link and image templates.
                builder.scheme(VelronoConfig.VELRONO_SCHEME)
                        .authority("m.share.example")
                        .appendPath("app")
                        .appendPath("share")
                        .appendQueryParameter("type", "1")
                        .appendQueryParameter("target", entry.getKey())
                        .appendQueryParameter("content", content)
                        .appendQueryParameter("url", url)
                        .appendQueryParameter("title", title)
                        .appendQueryParameter("img", img)
                        .appendQueryParameter("cd", "")
                        .appendQueryParameter("cb", "");

                actionMap.put(entry.getKey(), builder.build().toString());
            } catch (Exception e) {
                continue;
            }
        }
        
        return actionMap;        
    }
    
    /**
     * Passes a ready map of share beans through with no placeholder substitution.
     */
    public static void processSfShareScheme(Context context, Map<String, SuperfanShareBean> shareMap) {
        ShareController.showShareDialog(getShareActionMap(shareMap), context);
    }
    
    /**
     * A null map returns null; an empty map returns an empty result.
     */
    private static Map<String, String> getShareActionMap(Map<String, SuperfanShareBean> shareMap) {
        if (shareMap == null) {
            return null;
        }
        
        Map<String, String> actionMap = new HashMap<String, String>();
        
        Set<Map.Entry<String, SuperfanShareBean>> set = shareMap.entrySet();
        for (Map.Entry<String, SuperfanShareBean> entry : set) {
		    SuperfanShareBean value = entry.getValue();
            try {
                String title = value.title;
                String content = value.content;
                String url = value.link;
                String img = value.image;

                // Entries with both title and content empty or null are left out of the result.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                    continue;
                }

                Uri.Builder builder = new Uri.Builder();
                builder.scheme(VelronoConfig.VELRONO_SCHEME)
                .authority("m.share.example")
                .appendPath("app")
                .appendPath("share")
                .appendQueryParameter("type", "1")
                .appendQueryParameter("target", entry.getKey())
                .appendQueryParameter("content", content)
                .appendQueryParameter("url", url)
                .appendQueryParameter("title", title)
                .appendQueryParameter("img", img)
                .appendQueryParameter("cd", "")
                .appendQueryParameter("cb", "");
                
                // A null bean value throws when its fields are read in the try, so that entry is
                // dropped and the rest are kept.
                actionMap.put(entry.getKey(), builder.build().toString());
            } catch (Exception e) {
                continue;
            }
        }
        
        return actionMap;        
    }


    /**
     * about share in screenshot
     */
    public static void processScreenshotShareScheme(Context context, ShareItem shareItem) {
        // Screenshot entry point: one share item is offered under a fixed list of targets, not
        // under targets from data.
        ShareController.showShareDialog(getScreenshotActionMap(shareItem), context);
    }

    private static Map<String, String> getScreenshotActionMap(ShareItem shareItem) {
        if (shareItem == null) {
            return null;
        }
        
        Map<String, String> shareMap = new HashMap<String, String>();

        // The targets are fixed, so a non-null item yields an entry for each of these five keys,
        // unless building one throws.
        String[] mStaticShareItems = {
                "weibo", "wx_session", "wx_timeline", "qfriend", "zfb_session"
        };
        
        for (int i = 0; i < mStaticShareItems.length; i++) {
            String key = mStaticShareItems[i];
            try {
                Uri.Builder builder = new Uri.Builder();
                // Unlike the other builders, this adds local_img with the item's local image path
                // and share_type=2. It also keeps the item even when its title and content are
                // empty.
                builder.scheme(VelronoConfig.VELRONO_SCHEME)
                .authority("m.share.example")
                .appendPath("app")
                .appendPath("share")
                .appendQueryParameter("type", "1")
                .appendQueryParameter("target", key)
                .appendQueryParameter("content", shareItem.content)
                .appendQueryParameter("url", shareItem.linkUrl)
                .appendQueryParameter("title", shareItem.title)
                .appendQueryParameter("img", shareItem.imageUrl)
                .appendQueryParameter("local_img", shareItem.localImageUrl)
                .appendQueryParameter("share_type", "2")
                .appendQueryParameter("cd", "")
                .appendQueryParameter("cb", "");
                
                // The same title, content, link and image go under every target; only the target
                // parameter differs.
                shareMap.put(key, builder.build().toString());
            } catch (Exception e) {
                continue;
            }
        }
        
        return shareMap;        
    }

}
