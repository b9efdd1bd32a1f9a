/*
 * Carries one logged event: device, app, user and channel identifiers, a timestamp, event and
 * sub-event IDs, JSON event data and a duration. It can convert itself to a flat JSONObject.
 */
package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLog implements Serializable {

	/**
	 * 设备ID
	 */
	private String devid;
	
	/**
	 * 应用程序来源
	 */
	private int src;
	
	/**
	 * 授权用户
	 */
	private String uid;
	
	
	/**
	 * 版本号
	 */
	private String version;
	
	/**
	 * 渠道Id
	 */
	private String mc;
	
	/**
	 * 事件的时间戳
	 */
	private long ts;
	
	/**
	 * 事件的ID
	 */
	private String eventId;
	
	/**
	 * 子事件id
	 */
	private String eventSubId;
	
	/**
	 * 事件数据，*json
	 */
	private String eventData;
	
	/**
	 * 事件的持续时间
	 */
	private String duration;

	/**
	 * String getters return an empty string for unset fields, so callers of the getters never
	 * receive null.
	 */
	public String getDevid() {
		return devid == null ? "" : devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public int getSrc() {
		return src;
	}
	public void setSrc(int src) {
		this.src = src;
	}

	public String getUid() {
		return uid == null ? "" : uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVersion() {
		return version == null ? "" : version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getMc() {
		return mc == null ? "" : mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	
	public long getTs() {
		return ts;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	
	public String getEventId() {
		return eventId == null ? "" : eventId ;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
	public String getEventSubId() {
		return eventSubId == null ? "" : eventSubId ;
	}
	public void setEventSubId(String eventSubId) {
		this.eventSubId = eventSubId;
	}

	public String getEventData() {
		return eventData == null ? "" : eventData;
	}
	public void setEventData(String eventData) {
		this.eventData = eventData;
	}
	
	
	public String getDuration() {
		return duration == null ? "" : duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Unlike the getters, this writes the raw fields under keys named after them. org.json removes
	 * a key when the value put is null, so unset string fields are absent from the result rather
	 * than empty.
	 */
	public JSONObject toJSON(){
		JSONObject object = new JSONObject();
		try {
			object.put("devid", devid);
			object.put("src", src);
			object.put("uid", uid);
			object.put("version", version);
			object.put("mc", mc);
			object.put("ts", ts);
			object.put("eventId", eventId);
			object.put("eventSubId", eventSubId);
			object.put("eventData", eventData);
			object.put("duration", duration);
		} catch (JSONException e) {
			// A JSONException is only logged; the object filled so far is still returned.
			e.printStackTrace();
		}
		return object;
	}
}
