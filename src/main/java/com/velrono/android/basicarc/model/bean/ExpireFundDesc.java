package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The texts of the expired-funds dialogs: the rule, the application and the reply, each with its
 * title, content and button.
 */
public class ExpireFundDesc {

    private String expire_rule_title;
    private String expire_rule_content;
    private String expire_rule_action;
    private String expire_apply_title;
    private String expire_apply_content;
    private String expire_apply_action;
    private String expire_reply_title;
    private String expire_reply_content;
    private String expire_reply_action;

    public ExpireFundDesc(String data) throws HttpException {
        try {
            JSONObject json = new JSONObject(data);
            expire_rule_title = json.optString("expire_rule_title");
            expire_rule_content = json.optString("expire_rule_content");
            expire_rule_action = json.optString("expire_rule_action");
            expire_apply_title = json.optString("expire_apply_title");
            expire_apply_content = json.optString("expire_apply_content");
            expire_apply_action = json.optString("expire_apply_action");
            expire_reply_title = json.optString("expire_reply_title");
            expire_reply_content = json.optString("expire_reply_content");
            expire_reply_action = json.optString("expire_reply_action");
        } catch (JSONException e) {
            throw new HttpException(e.getMessage());
        }
    }

    public String getExpire_rule_title() {
        return expire_rule_title;
    }

    public String getExpire_rule_content() {
        return expire_rule_content;
    }

    public String getExpire_rule_action() {
        return expire_rule_action;
    }

    public String getExpire_apply_title() {
        return expire_apply_title;
    }

    public String getExpire_apply_content() {
        return expire_apply_content;
    }

    public String getExpire_apply_action() {
        return expire_apply_action;
    }

    public String getExpire_reply_title() {
        return expire_reply_title;
    }

    public String getExpire_reply_content() {
        return expire_reply_content;
    }

    public String getExpire_reply_action() {
        return expire_reply_action;
    }
}
