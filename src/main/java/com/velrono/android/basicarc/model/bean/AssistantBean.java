/*
 * Holds a card id and card password read from a JSON object under the keys "ci" and "cp". Each
 * value is run through DES.decodeValue before it is stored, so the getters return the decoded
 * text, and the setters store their argument unchanged.
 */
package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.util.DES;

import java.io.Serializable;

import org.json.JSONObject;

public class AssistantBean extends JsonDataObject implements Serializable {

	public static final String ALT_TYPE_TMALLCOUPONS = "tmallCoupons";
	public static final String ALT_TYPE_TB_ALLOWANCE = "tbAllowance";

	private static final long serialVersionUID = 1L;

	private String cardId;
	private String cardPwd;

	public AssistantBean() {
		super();
	}

	public AssistantBean(String cachedObjectData) throws HttpException {
		super(cachedObjectData);
	}

	public AssistantBean(JSONObject m) throws HttpException {
		super(m);
	}

	@Override
	public AssistantBean initFromJsonObject(JSONObject m) throws HttpException {
		// A null object returns null instead of this, and both fields keep their earlier values.
		if (m == null) {
			return null;
		}
		cardId = m.optString("ci");
		// optString gives an empty value for a missing key, so decoding is skipped and the field
		// stays empty.
		if (!TextUtils.isEmpty(cardId)) {
			cardId = DES.decodeValue("DES_KEY_PLACEHOLDER", cardId);
		}
		cardPwd = m.optString("cp");
		if (!TextUtils.isEmpty(cardPwd)) {
			cardPwd = DES.decodeValue("DES_KEY_PLACEHOLDER", cardPwd);
		}
		return this;
	}

	public String getCardid() {
		return cardId;
	}

	public void setCardid(String cardid) {
		this.cardId = cardid;
	}

	public String getCardpwd() {
		return cardPwd;
	}

	public void setCardpwd(String cardpwd) {
		this.cardPwd = cardpwd;
	}
}
