package cn.zenbedex.android.core.device;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders ids by how often they were found, most first; equal counts by the id itself.
 */
class CountComparator implements Comparator<String> {

    private final Map<String, Integer> mCounts;

    CountComparator(Map<String, Integer> counts) {
        mCounts = counts;
    }

    @Override
    public int compare(String a, String b) {
        int ca = count(a);
        int cb = count(b);
        if (ca != cb) {
            return ca > cb ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private int count(String id) {
        Integer count = mCounts.get(id);
        return count == null ? 0 : count;
    }
}
