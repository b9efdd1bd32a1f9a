package com.velrono.android.basicarc.util.ifanli;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.MappingRule;
import com.velrono.android.basicarc.model.bean.MappingRuleList;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.ifanli.base.IfanliException;

import java.util.List;

/**
 * Rewrites an app link by the server's mapping rules (kept under "ifanli_mapping" when fetched):
 * a link whose path is a rule's source path is sent to the rule's target link, keeping its query.
 */
public class IfanliCommonPreProcessor {

    private static final String PREF_MAPPING = "ifanli_mapping";

    private Context mContext;

    public IfanliCommonPreProcessor setContext(Context context) {
        mContext = context;
        return this;
    }

    public String prePorcess(String url) throws IfanliException {
        if (TextUtils.isEmpty(url)) {
            throw new IfanliException("empty link");
        }
        if (mContext == null) {
            return url;
        }
        String json = VelronoPerference.getString(mContext, PREF_MAPPING, null);
        if (TextUtils.isEmpty(json)) {
            return url;
        }
        MappingRuleList list;
        try {
            list = MappingRuleList.streamParse(json);
        } catch (Exception e) {
            throw new IfanliException("bad mapping rules: " + e.getMessage());
        }
        List<MappingRule> rules = list == null ? null : list.getRules();
        if (rules == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        for (MappingRule rule : rules) {
            if (rule != null && !TextUtils.isEmpty(rule.getFrom()) && rule.getFrom().equals(path)
                    && !TextUtils.isEmpty(rule.getTo())) {
                Uri to = Uri.parse(rule.getTo());
                Uri.Builder b = to.buildUpon();
                String query = uri.getEncodedQuery();
                if (!TextUtils.isEmpty(query)) {
                    String own = to.getEncodedQuery();
                    b.encodedQuery(TextUtils.isEmpty(own) ? query : own + "&" + query);
                }
                return b.build().toString();
            }
        }
        return url;
    }
}
