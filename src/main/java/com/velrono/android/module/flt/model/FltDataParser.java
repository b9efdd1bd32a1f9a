package com.velrono.android.module.flt.model;

import android.content.Context;

import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.resource.model.IDataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Takes the default texts and images of the shop popups from the business resources ("flt") and
 * keeps them where FltManager reads them: on (union) and off (sign-in) image, title and
 * description. The union shops it carries ("shops", in ShopUnionBean's fields) go to the shop_id
 * table, where FltActivity lists them.
 */
public class FltDataParser implements IDataParser {

    public static final String KEY_FLT = "flt";
    private static final String PREFERENCE = "flt_preference";

    private final Context mContext;

    public FltDataParser(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public String[] getConcernedKey() {
        return new String[]{KEY_FLT};
    }

    @Override
    public void handleConcernedValue(Map<String, String> values) {
        String json = values == null ? null : values.get(KEY_FLT);
        if (json == null) {
            return;
        }
        try {
            JSONObject flt = new JSONObject(json);
            save(flt, "defaultOnTipsImg");
            save(flt, "defaultOnTipsTitle");
            save(flt, "defaultOnTipsDesc");
            save(flt, "defaultOffTipsImg");
            save(flt, "defaultOffTipsTitle");
            save(flt, "defaultOffTipsDesc");
            JSONArray shops = flt.optJSONArray("shops");
            for (int i = 0; shops != null && i < shops.length(); i++) {
                VelronoBusiness.getInstance(mContext).updateId(GsonUtils.fromJson(shops.optString(i), ShopUnionBean.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save(JSONObject flt, String key) {
        if (flt.has(key)) {
            VelronoPreference.saveString(mContext, key, flt.optString(key), PREFERENCE);
        }
    }
}
