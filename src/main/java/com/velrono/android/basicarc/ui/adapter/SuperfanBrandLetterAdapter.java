package com.velrono.android.basicarc.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.LetterIndex;
import com.velrono.android.basicarc.model.bean.SuperfandAllBrandItemBean;
import com.velrono.android.basicarc.model.bean.SuperfandAllBrandList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * All brands grouped under index letters: a letter header row, then the group's brands. Brands
 * whose name starts with a Latin letter go under that letter, all others under "#". Each row has
 * a LetterIndex (group, position in group; -1 for a header), so the index bar and the list can
 * follow each other.
 */
public class SuperfanBrandLetterAdapter extends BaseAdapter {

    private static final String OTHER_LETTER = "#";

    private final Context mContext;
    private final List<Object> mRows = new ArrayList<>();
    private final List<LetterIndex> mIndexList = new ArrayList<>();
    private String[] mIndexLetter;
    private List<SuperfandAllBrandItemBean>[] mShopGroups;

    public SuperfanBrandLetterAdapter(Context context) {
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public void notifyDataChanged(SuperfandAllBrandList brandList) {
        TreeMap<String, List<SuperfandAllBrandItemBean>> groups = new TreeMap<>();
        List<SuperfandAllBrandItemBean> brands = brandList == null ? null : brandList.getOtherBrands();
        if (brands != null) {
            for (SuperfandAllBrandItemBean brand : brands) {
                if (brand == null) {
                    continue;
                }
                String letter = letterOf(brand.name);
                List<SuperfandAllBrandItemBean> group = groups.get(letter);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(letter, group);
                }
                group.add(brand);
            }
        }
        // "#" sorts before the letters; it is moved to the end.
        List<String> letters = new ArrayList<>(groups.keySet());
        if (letters.remove(OTHER_LETTER)) {
            letters.add(OTHER_LETTER);
        }
        mIndexLetter = letters.toArray(new String[0]);
        mShopGroups = new List[letters.size()];
        mRows.clear();
        mIndexList.clear();
        for (int g = 0; g < letters.size(); g++) {
            List<SuperfandAllBrandItemBean> group = groups.get(letters.get(g));
            mShopGroups[g] = group;
            mRows.add(letters.get(g));
            mIndexList.add(new LetterIndex(g, -1));
            for (int i = 0; i < group.size(); i++) {
                mRows.add(group.get(i));
                mIndexList.add(new LetterIndex(g, i));
            }
        }
        notifyDataSetChanged();
    }

    private static String letterOf(String name) {
        if (name == null || name.isEmpty()) {
            return OTHER_LETTER;
        }
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c).toUpperCase(Locale.US) : OTHER_LETTER;
    }

    public List<LetterIndex> getIndexList() {
        return mIndexList;
    }

    public String[] getIndexLetter() {
        return mIndexLetter;
    }

    public List<SuperfandAllBrandItemBean>[] getShopGroups() {
        return mShopGroups;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mRows.size() ? mRows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof String ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean header = getItemViewType(position) == 0;
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, header ? pad / 3 : pad, pad, header ? pad / 3 : pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, header ? 13 : 15);
            row.setTextColor(header ? 0xFF999999 : 0xFF333333);
            if (header) {
                row.setBackgroundColor(0xFFF5F5F5);
            }
        }
        Object item = getItem(position);
        row.setText(header ? (String) item : ((SuperfandAllBrandItemBean) item).name);
        return row;
    }
}
