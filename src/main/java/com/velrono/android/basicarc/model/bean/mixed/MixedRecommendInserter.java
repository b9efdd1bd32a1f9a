/*
 * Splices recommendation or next-page products into the sections of a mixed product feed without
 * repeating product ids. Both public entry points unwrap their data with getList and hand it to
 * insertListData. That method walks the feed's sections in order, splits the first section whose
 * list contains the recommend slot, inserts the new items there and strips their ids from the rest
 * of the feed. The boolean result reports whether a splice happened.
 */
package com.velrono.android.basicarc.model.bean.mixed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.util.VelronoLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MixedRecommendInserter {

    public static boolean insertRecommendData(@NonNull MixedData mixedData, @NonNull MixedRecommendData recommendData, MixedType recommendType) {
        // Null arguments return false despite the annotations. getList may also return null, which
        // insertListData turns into false.
        if(mixedData == null || recommendData == null) return false;
        return insertListData(mixedData, recommendData.getList(), recommendType);
    }

    public static boolean insertNextPageData(@NonNull MixedData mixedData, @NonNull MixedNextPageData nextPageData, MixedType recommendType) {
        if (mixedData == null || nextPageData == null) return false;
        return insertListData(mixedData, nextPageData.getList(), recommendType);
    }

    /**
     * 删除可能存在的重复商品，再插入
     *
     * @param mixedData         原始商品流
     * @param list              需要插入的数据
     * @param insertRecommendId 推荐位的类型
     */
    private static boolean insertListData(@NonNull MixedData mixedData, @Nullable List<SuperfanProductBean> list, MixedType insertRecommendId) {
        if (list == null) {
            return false;
        }

        long startTime = System.currentTimeMillis();
        boolean isInserted = false;

        List<MixedData.Products> productsbeans = mixedData.getProductList();
        // Starts as the caller's list but is replaced by filtered copies, so the caller's list
        // itself is never edited.
        List<SuperfanProductBean> data2insert = list;
        if (productsbeans != null) {
            // The loop ends once nothing is left to insert. If the list empties before any splice,
            // the method returns false.
            for (int i = 0; i < productsbeans.size() && data2insert.size() > 0; ++i) {
                MixedData.Products productsbean = productsbeans.get(i);
                if (productsbean == null || productsbean.getList() == null) {
                    continue;
                }
                List<SuperfanProductBean> data = productsbean.getList();
                // After the splice, each later section gets a new list with every inserted id
                // removed, along with repeats inside that section.
                if (isInserted) {
                    List<SuperfanProductBean> uniqueElements = removeRepeatedData(data, data2insert);
                    productsbean.setList(uniqueElements);
                } else {
                    int insertIndex = data.indexOf(insertRecommendId);
                    if (insertIndex > -1) { //有推荐位，那应该放在推荐位的后面(若anchor指定的位置更靠后的话，就放在anchor后面)
                        List<SuperfanProductBean> head = new ArrayList<>(insertIndex + 1);
                        List<SuperfanProductBean> tail = new ArrayList<>();
                        // Inserts after whichever is later, the recommend slot or the section
                        // anchor. For example, slot 2 and anchor 5 give a split at 6. An anchor past
                        // the section's end splits after its last item.
                        int anchorIndex = Math.min(Math.max(insertIndex, productsbean.getAnchorPos()) + 1, data.size());
                        head.addAll(data.subList(0, anchorIndex));
                        tail.addAll(data.subList(anchorIndex, data.size()));


                        // Items whose ids already appear up to the split point are dropped. If
                        // none remain, nothing is inserted and the loop stops.
                        data2insert = removeRepeatedData(data2insert, head);
                        if (data2insert.size() <= 0) {
                            break;
                        }
                        // Tail items that repeat an inserted id are removed, so each product
                        // appears only once in the section.
                        List<SuperfanProductBean> newTailList = removeRepeatedData(tail, data2insert);
                        // The section's own list is rebuilt in place as head, then the new items,
                        // then the filtered tail.
                        data.clear();
                        data.addAll(head);
                        data.addAll(data2insert);
                        data.addAll(newTailList);
                        isInserted = true;
                    } else {//没有推荐位，先去掉与当前列表重复的数据
                        // This section has no slot, so items it already shows are dropped to avoid
                        // showing them twice.
                        data2insert = removeRepeatedData(data2insert, data);
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        // Logs the elapsed milliseconds of the whole pass.
        VelronoLog.d("SFLimitedProductsPresenter", "insertListData waste time = " + (endTime - startTime));
        return isInserted;
    }

    /**
     * 从列表data中去掉存在于data2insert中的数据
     *
     * @return 返回去重后的List
     */
    private static List<SuperfanProductBean> removeRepeatedData(@NonNull List<SuperfanProductBean> data, @NonNull List<SuperfanProductBean> data2insert) {
        // Keeps the items of data whose ids are not in data2insert, in their original order. It
        // also drops nulls and any later repeat within data, because each kept id joins the set.
        // For example, data ids a, b, a, c with data2insert b give a, c. Null inputs return data
        // unchanged.
        if (data == null || data2insert == null) {
            return data;
        }
        HashSet<String> mIds = new HashSet<>();
        for (SuperfanProductBean product :
                data2insert) {
            if (product != null) {
                mIds.add(product.getProductId());
            }
        }

        List<SuperfanProductBean> uniqueElements = new ArrayList<>();
        for (SuperfanProductBean element : data) {
            if (element != null && mIds.add(element.getProductId())) {
                uniqueElements.add(element);
            }
        }
        return uniqueElements;
    }
}
