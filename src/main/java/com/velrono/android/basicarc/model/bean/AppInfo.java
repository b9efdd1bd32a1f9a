/*
 * Gathers device, app and user details into an AppInfo and serialises them as a JSON string. The
 * nested AppBlackbox separately builds a device-fingerprint JSON. buildAppInfo reads global
 * application state, build constants, a component registry and push settings at call time, so each
 * call reflects the current login, network and notification state. getJsonAppInfo builds a fresh
 * instance on every call and DES-encodes the verify code before placing it in the JSON.
 * AppBlackbox follows the same build-then-serialise steps for its single field.
 */
package com.velrono.android.basicarc.model.bean;

import android.os.Build;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.exlibs.FMAgentHelper;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.a.b.HotFixComponent;
import com.velrono.android.module.a.ComponentRegistry;
import com.velrono.android.module.push.PushUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AppInfo {

	private int appid;

	private String version;

	private String patch;
	
	private String uid;
	
	private String devid;
	
	private String mc;
	
	private String network;
	
	private String devModel;
	
	private String os;
	
	private String osVersion;
	
	private String imei;
	
	private String notification;
	
	private String verifycode;

	public String getVerifycode() {
		return verifycode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPatch() {
		return patch;
	}

	public void setPatch(String patch) {
		this.patch = patch;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getDevModel() {
		return devModel;
	}

	public void setDevModel(String devModel) {
		this.devModel = devModel;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	@Override
	public String toString() {
		// The result leaves out imei, notification and verifycode; only the other ten fields
		// appear.
		return "[appid:" + appid + " ; " +
				"devid:" + devid + " ; " +
				"devModel:" + devModel + " ; " +
				"mc:" + mc + " ; " +
				"network:" + network + " ; " +
				"os:" + os + " ; " +
				"osVersion:" + osVersion + " ; " +
				"patch:" + patch + " ; " +
				"uid:" + uid + " ; " +
				"version:" + version + "]";
	}

	public static AppInfo buildAppInfo(){
		AppInfo appInfo = new AppInfo();
		appInfo.setAppid(VelronoConfig.FLAG_SRC_ANDROID);
		appInfo.setDevid(VelronoApiHelper.getInstance().getDeviceId());
		appInfo.setDevModel(Build.MODEL);
		appInfo.setMc(VelronoConfig.APP_MARKET_ID);
		appInfo.setNetwork(Utils.getMobileConnectionStr(VelronoApplication.instance));
		appInfo.setOs("Android");
		appInfo.setOsVersion(Build.VERSION.RELEASE);

		// The value from Utils.getIMEI is stored in the imei field and later written under the key
		// idfaOrImei.
		String idfaOrImei = Utils.getIMEI(VelronoApplication.instance);
		appInfo.setImei(idfaOrImei);

		// The hot-fix component may not be registered. In that case patch becomes the empty string
		// rather than null.
		HotFixComponent fix = (HotFixComponent) ComponentRegistry.get(ComponentRegistry.keyOf("fix"));


		if(fix != null) {
			appInfo.setPatch(fix.getPatchVersion());
		} else {
			appInfo.setPatch("");
		}
		
		// Uid and verify code come from the stored auth data only while the user's OAuth is valid;
		// otherwise both are empty strings. The numeric id is turned into text; for example, id
		// 1001 becomes "1001".
		if(Utils.isUserOAuthValid()) {
			appInfo.setUid("" + VelronoApplication.userAuthdata.id);
			appInfo.setVerifycode(VelronoApplication.userAuthdata.verifyCode);
		} else {
			appInfo.setUid("");
			appInfo.setVerifycode("");
		}
		
		appInfo.setVersion(VelronoConfig.APP_VERSION_CODE);
		// The notification setting is recorded only as the text "on" or "off".
		appInfo.setNotification(PushUtils.areNotificationsEnabled(VelronoApplication.instance) ? "on" : "off");
		
		return appInfo;
	}

	public static String getJsonAppInfo() {
		AppInfo appInfo = buildAppInfo();
		JSONObject appJson = new JSONObject();
		try {
			// Each call builds a fresh AppInfo. Keys match the getter names, except that imei is
			// written under idfaOrImei.
			appJson.put("appid", appInfo.getAppid());
			appJson.put("devid", appInfo.getDevid());
			appJson.put("devModel", appInfo.getDevModel());
			appJson.put("mc", appInfo.getMc());
			appJson.put("network", appInfo.getNetwork());
			appJson.put("os", appInfo.getOs());
			appJson.put("osVersion", appInfo.getOsVersion());
			appJson.put("patch", appInfo.getPatch());
			appJson.put("uid", appInfo.getUid());
			appJson.put("version", appInfo.getVersion());
			appJson.put("idfaOrImei", appInfo.getImei());
			// The verify code appears in this JSON only in DES-encoded form, using a fixed key.
			// When the user is not logged in, the empty code is encoded as well.
			appJson.put("verifycode", DES.encode("YOUR_DES_KEY", appInfo.getVerifycode()));
			appJson.put("notification", appInfo.getNotification());
		} catch (Exception e) {
			// Puts run in order, so a failure, such as in encoding, stops the later keys; it is
			// logged and the JSON built so far is still returned.
			e.printStackTrace();
		}


		return NBSJSONObjectInstrumentation.toString(appJson);
	}

    /**
     * 设备指纹
     */
    @NBSInstrumented
    public static class AppBlackbox {
        private String blackbox;

        public void setBlackbox(String blackbox) {
            this.blackbox = blackbox;
        }

        public String getBlackbox() {
            return blackbox;
        }


        public static AppBlackbox buildBlackbox(){
            AppBlackbox appBlackbox = new AppBlackbox();
            try {
                // If the fingerprint helper throws, the exception is logged and the instance is
                // returned with a null blackbox.
                appBlackbox.setBlackbox(new FMAgentHelper(VelronoApplication.instance).onEvent());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return appBlackbox;
        }

        public static String getAppBlackbox() {
            AppBlackbox appBlackbox = buildBlackbox();
            JSONObject appJson = new JSONObject();
            try {
                // org.json removes a key put with a null value, so a null blackbox produces an
                // empty object string.
                appJson.put("blackbox", appBlackbox.getBlackbox());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return NBSJSONObjectInstrumentation.toString(appJson);
        }

    }

}
