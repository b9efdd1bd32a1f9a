/*
 * Holds one withdrawal record as strings read from a JSON object, plus a type flag that defaults
 * to MONEY. extractFromJsonArray walks a JSON array and builds each entry with
 * extractFromJsonRecord. That method copies the fields in a fixed order, fills in a display bank
 * name when none is given, and turns an empty or "null" reason into null. A failure inside one
 * record is swallowed, so a record may come back only partly filled.
 */
package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录实体类
 */
public class CashRecord {

	private String rowNum;
	/**
	 * 提现时间
	 */
	private String wdate;
	/**
	 * 提现状态
	 */
	private String stat;

	/**
	 * 提现金额
	 */
	private String velrono;

	private String fee;

	/**
	 * 完成时间
	 */
	private String fdate;

	/**
	 * 支付方式
	 */
	private String payname;

	/**
	 * 银行卡号/支付宝账号
	 */
	private String banknum;

	/**
	 * 银行名称/支付宝
	 */
	private String bankname;

	private String reason;

	/**
	 * 提现状态
	 */
	private String status;

    /**
     * Neither parser sets this, so every parsed record keeps MONEY unless a caller assigns FB.
     */
    public int type = MONEY; //标示提现类型，分别为金钱和反币

    public static final int MONEY = 1; //代表金钱
    public static final int FB = 2; //代表反币

    /**
	 * 解析某个提现记录；解析出错时返回已解析部分
	 */
	public static CashRecord extractFromJsonRecord(JSONObject object) throws JSONException {
		CashRecord record = new CashRecord();
		// Fields are read in this order, and any exception ends the block. If "fee" is missing,
		// rowNum, wdate, stat and velrono are set, while every later field stays null, including
		// the bank name fallback and reason.
		try {
			record.setRowNum(object.getString("rowNum"));
			record.setWdate(object.getString("wdate"));
			record.setStat(object.getString("stat"));
			record.setVelrono(object.getString("velrono"));
			record.setFee(object.getString("fee"));
			record.setFdate(object.getString("fdate"));
			record.setPayname(object.getString("payname"));
			record.setBanknum(object.getString("banknum"));
			record.setBankname(object.getString("bankname"));
			// org.json returns the text "null" for a JSON null, so that string is treated like an
			// empty name. A banknum accepted by Utils.validateMail or Utils.validatePhone gets the
			// zhifubao string resource. Any other banknum gets "**" followed by the bank resource.
			if (TextUtils.isEmpty(record.getBankname())
					|| record.getBankname().equals("null")) {
				if (Utils.validateMail(record.getBanknum())
						|| Utils.validatePhone(record.getBanknum())) {
					record.setBankname(VelronoApplication.instance
							.getString(R.string.zhifubao));
				} else {
					record.setBankname("**"
							+ VelronoApplication.instance.getString(R.string.bank));
				}
			}
			record.setReason(object.getString("reason"));
			if (TextUtils.isEmpty(record.getReason())
					|| record.getReason().equals("null")) {
				// After this, callers can test reason against null alone instead of also checking
				// for empty or "null" text.
				record.setReason(null);
			}
			record.setStatus(object.getString("status"));
		} catch (Exception e) {
		}
		return record;
	}

	/**
	   * 解析提现记录列表；
	   */
	  public static ArrayList<CashRecord> extractFromJsonArray(JSONArray array) throws JSONException {
	    ArrayList<CashRecord> list = new ArrayList<CashRecord>();
	    // An empty array gives an empty list. A non-object element makes getJSONObject throw, and
	    // that error leaves this method, unlike failures inside one record.
	    for (int i = 0; i < array.length(); i++) {
	      list.add(extractFromJsonRecord(array.getJSONObject(i)));
	    }
	    return list;
	  }
	  
	public String getRowNum() {
		return rowNum;
	}

	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	public String getWdate() {
		return wdate;
	}

	public void setWdate(String wdate) {
		this.wdate = wdate;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getVelrono() {
		return velrono;
	}

	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFdate() {
		return fdate;
	}

	public void setFdate(String fdate) {
		this.fdate = fdate;
	}

	public String getPayname() {
		return payname;
	}

	public void setPayname(String payname) {
		this.payname = payname;
	}

	public String getBanknum() {
		return banknum;
	}

	public void setBanknum(String banknum) {
		this.banknum = banknum;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "CashRecord [type=" + type + ", rowNum=" + rowNum + ", wdate=" +
				wdate + ", stat=" + stat + ", velrono=" + velrono + ", fee=" + fee + ", fdate=" + fdate +
				", payname=" + payname + ", banknum=" + banknum + ", bankname=" + bankname + ", reason=" +
				reason + ", status=" + status + "]";
	}
}
