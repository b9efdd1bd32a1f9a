/*
 * Null-tolerant helpers that search, filter, map and remove collection elements through small
 * callback interfaces. A null collection or callback yields -1, null or false instead of an
 * exception. find, findIndex, findAll and transform skip null elements, so callbacks there always
 * get non-null values.
 */
package com.velrono.android.basicarc.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {

    // ---------- functional interface START ----------
    public interface Predicate<T> {
        /**
         * The helpers here call test only with non-null elements, except removeIf, which passes
         * every element.
         */
        boolean test(@NonNull T t);
    }

    public interface Transformer<InputType, OutputType> {
        OutputType transform(@NonNull InputType inputType);
    }

    public interface Functor<T, R> {
        /**
         * May return null; the findAll adapter treats null the same as false.
         */
        R apply(T t);
    }

    // ---------- functional interface END ----------

    public static <T> boolean isEmpty(Collection<T> collection) {
        // Null and empty are treated alike.
        return collection == null || collection.isEmpty();
    }

    /**
     * 查找{@param collection}集合中第一个符合条件的元素的索引值; <br/>
     * 若符合条件的元素不存在, 则返回-1
     *
     * @param collection 任意集合
     * @param predicate  断言
     * @return 元素的索引值不存在或collection或predicate为空时, 返回-1; 否则返回元素的索引值
     */
    public static <T> int findIndex(List<T> collection, Predicate<T> predicate) {
        if (collection == null || predicate == null) {
            return -1;
        } else {
            // The index counts null entries, e.g. ["x", null, "a"] matching "a" returns 2. Access
            // is by get(i), so a linked list is walked again for each index.
            for (int i = 0; i < collection.size(); ++i) {
                T next = collection.get(i);
                if (next != null && predicate.test(next)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * {@param collection}集合中第一个符合条件的元素
     *
     * @param collection 任意集合
     * @param predicate  断言
     * @param <T>        collection中的元素类型
     * @return collection或predicate为空或不存在符合条件的元素时，返回null，否则返回第一个符合条件的元素
     */
    public static <T> T find(Collection<T> collection, Predicate<T> predicate) {
        if (collection == null || predicate == null) {
            return null;
        }

        // Returns the first match in iteration order. A null return means no match, or a null
        // collection or predicate.
        for (T next : collection) {
            if (next != null && predicate.test(next)) {
                return next;
            }
        }
        return null;
    }

    public static <T> T find(T[] collection, Predicate<T> predicate) {
        if (collection == null || predicate == null) {
            return null;
        }

        // Same rules as the Collection overload, applied to an array.
        for (T next : collection) {
            if (next != null && predicate.test(next)) {
                return next;
            }
        }
        return null;
    }

    /**
     * {@param collection}集合中符合条件的元素
     *
     * @param collection 任意集合
     * @param predicate  断言
     * @param <T>        collection中的元素类型
     * @return 当且仅当collection或predicate为空时，返回null，否则返回所有符合条件的元素
     */
    public static <T> List<T> findAll(Collection<T> collection, Predicate<T> predicate) {
        if (collection == null || predicate == null) {
            return null;
        }

        // A null input gives null, but no matches gives an empty list, so callers must handle
        // both.
        List<T> list = new ArrayList<>();
        for (T next : collection) {
            if (next != null && predicate.test(next)) {
                list.add(next);
            }
        }
        return list;
    }

    public static <T> List<T> findAll(Collection<T> collection, final Functor<T, Boolean> functor) {
        // Boolean.TRUE.equals makes a null result count as no match. A null functor becomes a null
        // predicate, so the result is null.
        return findAll(collection, functor == null ? null : (Predicate<T>) t -> Boolean.TRUE.equals(functor.apply(t)));
    }

    /**
     * 转换collection中的每个元素, 并根据{@param transformer}将其转换为另一个类型的元素生成新的集合
     *
     * @param collection  原集合
     * @param transformer 转换器
     * @param <InputType> 转换前的类型
     * @param <OutputType> 转换后的类型
     * @return 当且仅当collection或transformer为空时, 返回null; 否则返回转换后的集合
     *          当原集合的某个元素不可解析时，集合不会包括该元素
     */
    public static <InputType, OutputType> List<OutputType> transform(
            Collection<InputType> collection, Transformer<InputType, OutputType> transformer) {
        if (collection == null || transformer == null) {
            return null;
        }
        List<OutputType> list = new ArrayList<>();
        // Null inputs are skipped and null outputs dropped, so indexes need not line up, e.g. [a,
        // null, b] where b maps to null gives [T(a)].
        for (InputType input : collection) {
            if (input == null) {
                continue;
            }
            OutputType output = transformer.transform(input);
            if(output != null) {
                list.add(output);
            }

        }
        return list;
    }

    /**
     * 移除所有满足条件的元素,
     * 等效于
     * <pre><code>
     *     Iterator<Type> it = collection.iterator();
     *     while (it.hasNext()) {
     *         if(predicate.test(it.next())) {
     *             it.remove();
     *         }
     *     }
     * </code></pre>
     *
     * @param collection 原集合
     * @param predicate  条件
     * @param <T>        collection的元素类型
     * @return 只要collection发生变化就返回true
     */
    public static <T> boolean removeIf(Collection<T> collection, Predicate<T> predicate) {
        // A null collection returns false. The predicate sees every element, including nulls.
        if (collection == null) {
            return false;
        } else {
            boolean removed = false;
            Iterator<T> iterator = collection.iterator();
            while (iterator.hasNext()) {
                if (predicate.test(iterator.next())) {
                    // Removing through the iterator avoids ConcurrentModificationException, but
                    // the collection's iterator must support remove.
                    iterator.remove();
                    removed = true;
                }
            }
            return removed;
        }
    }
}
