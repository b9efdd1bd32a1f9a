/*
 * Request parameters for the auth feedback call. Only POST is used, and its body is a signed,
 * encrypted JSON object. createPostRequestBundle puts code, key, the current user id and authInfo
 * into an insertion-ordered map and adds an MD5 signature over them as sn. It then serialises the
 * map to JSON and DES-encrypts it into the single "content" field. The setters must be called
 * before the bundle is built.
 */
package com.velrono.android.module.auth;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.CommonDecryptUtil;
import com.velrono.android.basicarc.util.DES;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TBAuthFeedbackParam extends AbstractCommonServerParams {

    //    code:授权成功、失败标志 1为成功，0为失败
    //    key:授权方式的标志 tb为淘宝授权，oauth为oauth授权
    //    uid:返利用户id
    //    authInfo：授权信息

    private int code;
    private String key;
    private String authInfo;

    public TBAuthFeedbackParam(Context context) {
        super(context);
        setApi("http://api.example/gateway/public/auth.htm");
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return null;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        // LinkedHashMap keeps the order code, key, uid, authInfo as the signer receives it. sn is
        // added after signing, so it is not part of its own input.
        final Map<String, String> map = new LinkedHashMap<>();
        map.put("code", String.valueOf(code));
        map.put("key", key);
        map.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
        map.put("authInfo", authInfo);

        //计算MD5
        final String sn = CommonDecryptUtil.signWithMD5(map, AuthUtils.MD5_MAX_POSITION, AuthUtils.MD_5_KEY);
        map.put("sn", sn);

        JSONObject obj = new JSONObject();

        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        try {
            // If encryption throws, the error is printed and an empty bundle with no content field
            // is returned.
            bundle.putString("content", DES.encode(AuthUtils.EDS_KEY, NBSJSONObjectInstrumentation.toString(obj)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
