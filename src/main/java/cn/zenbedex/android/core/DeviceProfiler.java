package cn.zenbedex.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.zenbedex.android.core.compat.SystemInfo;
import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.core.config.Strings;
import cn.zenbedex.android.core.device.DeviceIdWriter;
import cn.zenbedex.android.core.device.DeviceInfoSource;
import cn.zenbedex.android.core.device.DeviceInfoUtil;
import cn.zenbedex.android.core.device.DeviceTokenStore;
import cn.zenbedex.android.core.device.ProfileCache;
import cn.zenbedex.android.core.transport.PayloadCodec;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;
import cn.zenbedex.android.shell.utils.LogUtil;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the device data and sensor readings, submits the profile and
 * reports the outcome through the FMAgent callback.
 */
@NBSInstrumented
public class DeviceProfiler {
	private static Context appContext = null;

	private DeviceInfoSource sampler;
	private String serverToken;

	// metric data collecting started time
	private long startTime = 0;
	// metric data collecting cost-time
	private long durationMillis = 0;
	private boolean succeeded = false;
	private boolean failed = false;
	private String failureResponse = "";

	// 执行采集的最后时间，单位ms
	public static long lastRunTimeMillis = 0;

	// session id
	public static String sessionId = "";

	/**
	 * 采集设备指纹信息并通过回调返回结果.
	 */
	public void collectProfile(
			Context context,
			String envType,
			String partnerCode,
			boolean isDebug,
			String customUrl,
			String doubleUrl,
			String proxyUrl,
			boolean sendToDocker,
			boolean isOpenAppInfo,
			CountDownLatch mTcp,
			String domain,
			int max_report_length,
			String token,
			String appName,
			boolean httpsUtils,
			boolean sslsocketfactory) {

		long collectStartTime = System.currentTimeMillis();
		this.succeeded = false;

		sampler = DeviceInfoSource.createSampler(context);
		appContext = context;
		FMAgent.mStatus = FMAgent.STATUS_COLLECTING;
		// 初始化Config配置
		Config.envType = envType;
		Config.debugEnabled = isDebug;
		Config.customUrl = customUrl;
		Config.doubleUrl = doubleUrl;
		Config.proxyUrl = proxyUrl;
		Config.partnerCode = partnerCode;
		Config.reportEnabled = sendToDocker;
		Config.cacheEnabled = isOpenAppInfo;
		Config.maxReportSize = max_report_length;
		Config.domain = domain;
		Config.appName = appName;
		Config.sandboxed = httpsUtils;
		Config.sslVerify = sslsocketfactory;

		// 初始HelperJni静态环境
		if (appContext != null) {
			try {
				HelperJNI.setContext(appContext);
			} catch (Throwable e) {
				try {
					System.loadLibrary(decryptString("", 83));
					HelperJNI.setContext(appContext);
				} catch (Throwable e1) {

				}
			}
		}

		String deviceRspText = "";

		// 重置deviceToken
		DeviceTokenStore.clearAll();

		SensorManager sensorManager = (SensorManager) context
				.getSystemService("");
		DeviceTokenStore qqShenFenListener = new DeviceTokenStore();

		registerSensors(sensorManager, qqShenFenListener);

		// 移除采集间隔过短的错误
		CollectorError.remove(CollectorError.TYPE.ERROR_SHORT_INTERVAL);
		LogUtil.info(decryptString("", 10));

		try {
			// Inside the try: when the native library could not be loaded they fail, and the run
			// ends failed, counts the latch down and reports through the callback.
			HelperJNI.exprot(3, 4);
			HelperJNI.exprot(4, 0);
			lastRunTimeMillis = System.currentTimeMillis();
			if (sampler.getStatus() == DeviceInfoSource.STATUS_READY) {
				if (!TextUtils.isEmpty(token)) {
					sampler.setToken(token);
				}
				byte[] collectData = sampler.collectBytes();
				if (collectData != null) {
					FMAgent.mStatus = FMAgent.STATUS_PROFILING;

					CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_DELAY, decryptString("", 127));

					Map<String, String> httpHeaders = new HashMap<String, String>();
					httpHeaders.put(decryptString("", 113),
							Config.partnerCode);
					httpHeaders.put(decryptString("", 6),
							Strings.sdkVersion);

					this.startTime = System.currentTimeMillis();
					String url = Strings.proxyUrlKey;

					if (!Config.cacheEnabled) {
						// 判断自定义url.
						if (TextUtils.isEmpty(Config.domain)) {
							// 判断正式沙箱环境
							if (Config.envType != null
									&& Config.envType
											.equals(FMAgent.ENV_SANDBOX)) {
								url = Strings.partnerKey;
							} else if (Config.envType != null
									&& Config.envType
											.equals(FMAgent.ENV_PRODUCTION)) {
								// 详细默认url见Strings.java
								url = Strings.proxyUrlKey;
							}
							// 自定义 domain
						} else {
							url = Config.domain
									+ Strings.customUrlKey;
						}

						int sessionLen = new Random().nextInt(999999);
						if (sessionLen < 100000) {
							sessionLen = 100000 + sessionLen;
						}

						sessionId = "" + System.currentTimeMillis()
								+ sessionLen;
						// For supporting a custom url only case.
						if (Config.customUrl != null) {
							if (Config.sandboxed) {
								deviceRspText = PayloadCodec.encode(
										Config.customUrl, httpHeaders,
										collectData, 1);
							} else {
								// 请求返回.
								deviceRspText = PayloadCodec.encode(
										Config.customUrl, httpHeaders,
										collectData, 0);
							}
							long endTime = System.currentTimeMillis();
							if (SystemInfo.isDebuggable(appContext)) {
								Log.i(
										decryptString("",
												32),
										decryptString("",
												123)
												+ PayloadCodec
														.describe(
																Config.customUrl,
																httpHeaders)
												+ decryptString("",
														53)
												+ decryptString("",
														38)
												+ startTime
												+ decryptString("",
														126)
												+ endTime
												+ decryptString("",
														62)
												+ (endTime - collectStartTime));
							}

						}
						// 同时填写了proxyUrl和doubleUrl，则请求两个url.
						else if (Config.proxyUrl != null
								&& Config.doubleUrl != null) {
							deviceRspText = PayloadCodec.encode(Config.proxyUrl,
									httpHeaders, collectData, 0);
							PayloadCodec.encode(
									Config.doubleUrl, httpHeaders,
									collectData, 0);
						}
						// 只填写了proxyUrl
						else if (Config.proxyUrl != null) {
							deviceRspText = PayloadCodec
									.encode(Config.proxyUrl,
											httpHeaders, collectData, 0);
						}
						// 只填写了doubleUrl
						else if (Config.doubleUrl != null) {

							deviceRspText = PayloadCodec.encode(url,
									httpHeaders, collectData, 2);
							PayloadCodec.encode(
									Config.doubleUrl, httpHeaders,
									collectData, 0);
						}
						// 全部为空，则默认生产环境.
						else if (Config.customUrl == null) {

							deviceRspText = PayloadCodec.encode(url,
									httpHeaders, collectData, 2);
						}

						// 没有采集成功
						if (deviceRspText == null || "".equals(deviceRspText)) {
						}
						JSONObject jsonObj = new JSONObject(deviceRspText);
						// 采集成功
						if (decryptString("", 93).equals(jsonObj
								.optString(decryptString("", 1)))) {
							// 采集成功.
							succeeded = true;

							failed = true;

							// 更新采集状态
							FMAgent.mStatus = FMAgent.STATUS_SUCCESSFUL;

							// 收到返回
							serverToken = jsonObj.getString(decryptString(
									"", 113));

							if (Config.customUrl != null) {
								String str = jsonObj.optString(decryptString(
										"", 47));
								if (!TextUtils.isEmpty(str)) {
									DeviceIdWriter.getInstance().write(str,
											appContext);
								}
							}

							ProfileCache.getInstance().saveIdInBackground(appContext);

						}
						// 返回错误
						else if (decryptString("", 121).equals(
								jsonObj.optString(decryptString("", 89)))) {

							FMAgent.mStatus = FMAgent.STATUS_FAILED;
							failed = false;
							failureResponse = deviceRspText;
						} else {
							failed = true;
							FMAgent.mStatus = FMAgent.STATUS_FAILED;
							CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, deviceRspText);
						}
						// 移除错误
						CollectorError.remove(CollectorError.TYPE.ERROR_PROFILE_DELAY);

					} else {
						CollectorError.addError(CollectorError.TYPE.ERROR_ALWAYS_DEMOTION,
								decryptString("", 98));
					}

				}

			}

		} catch (JSONException e) {
			failed = true;

			FMAgent.mStatus = FMAgent.STATUS_FAILED;
			CollectorError.addError(CollectorError.TYPE.ERROR_JSONERROR, deviceRspText);
		} catch (Throwable e) {
			failed = true;

			FMAgent.mStatus = FMAgent.STATUS_FAILED;
			JSONObject jsonObj = CollectorError.catchErr(e);

			// 采集出错
			CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, jsonObj);
		} finally {
			// 毫秒单位.
			durationMillis = System.currentTimeMillis() - startTime;
			if (mTcp != null) {
				mTcp.countDown();
			}
			if (sensorManager != null) {
				sensorManager.unregisterListener(qqShenFenListener);
			}

			// 执行回调事件.
			if (FMAgent.mfmCallBack != null) {
				FMAgent.mfmCallBack.onEvent(buildReport(context));
			}
		}
	}

	// register sensors
	private void registerSensors(SensorManager sensorManager,
			DeviceTokenStore deviceShenFenListener) {
		if (sensorManager == null || deviceShenFenListener == null)
			return;
		try {
			Sensor sensorAccelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensorAccelerometer != null) {
				sensorManager.registerListener(deviceShenFenListener,
						sensorAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
			}
			Sensor sensorGravity = sensorManager
					.getDefaultSensor(Sensor.TYPE_GRAVITY);
			if (sensorGravity != null) {
				sensorManager.registerListener(deviceShenFenListener,
						sensorGravity, SensorManager.SENSOR_DELAY_FASTEST);
			}
			Sensor sensorLight = sensorManager
					.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (sensorLight != null) {
				sensorManager.registerListener(deviceShenFenListener,
						sensorLight, SensorManager.SENSOR_DELAY_FASTEST);
			}
			Sensor sensorMagneticfield = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (sensorMagneticfield != null) {
				sensorManager.registerListener(deviceShenFenListener,
						sensorMagneticfield, SensorManager.SENSOR_DELAY_FASTEST);
			}
			Sensor sensorGyroscope = sensorManager
					.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (sensorGyroscope != null) {
				sensorManager.registerListener(deviceShenFenListener,
						sensorGyroscope, SensorManager.SENSOR_DELAY_FASTEST);
			}
			Sensor sensorOrientation = sensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if (sensorOrientation != null) {
				sensorManager.registerListener(deviceShenFenListener,
						sensorOrientation, SensorManager.SENSOR_DELAY_FASTEST);
			}
		} catch (Exception e) {

		}
	}

	// build report data
	public String buildReport(Context context) {

		JSONObject jsonObject = new JSONObject();
		try {
			long currentTime = System.currentTimeMillis() - FMAgent.mStartInitTime;
			int currentDay = (int) (currentTime / 86400000l);

			// more than 15 days since init: re-initialize in production
			if (currentDay > 15 && context != null) {
				FMAgent.initWithOptions(context,
						FMAgent.ENV_PRODUCTION, FMAgent.mOptions);

				Thread.sleep(2500);
			}
			jsonObject.put(decryptString("", 58), Strings.envKey);
			jsonObject.put(decryptString("", 122),
					Strings.sdkVersion);
			jsonObject.put(decryptString("", 121),
					DeviceInfoUtil.getAppVersionInfo(context));
			// metric cost-time of collecting
			jsonObject
					.put(decryptString("", 30), durationMillis);
			// 距离初始化的时间
			jsonObject
					.put(decryptString("", 72), currentTime);

			if (!failed && !TextUtils.isEmpty(failureResponse)) {
				return failureResponse;
			}
			String device = "";
			if (!succeeded) {
				String data = sampler
						.readSamples(Config.maxReportSize);
				JSONObject errObj = new JSONObject();
				String errorCode = CollectorError.getErrorCode();
				String errorMag = CollectorError.getErrorMsg();
				String errResult = "";
				try {
					errResult = HelperJNI.err0r(errorCode, errorMag);
				} catch (Throwable e) {

					errResult = decryptString("", 105);
				}
				errObj.put(decryptString("", 7),
						errorCode);
				errObj.put(decryptString("", 85),
						errResult);

				// failure
				jsonObject.put(decryptString("", 33), errObj);

				// collected data
				jsonObject
						.put(decryptString("", 24), data);

				device = BoxUtil.limitBox(jsonObject,
						Config.maxReportSize);
				// retry initialization after a failed init
				if (FMAgent.STATUS_FAILED
						.equals(FMAgent.getInitStatus())) {

					FMAgent.initWithOptions(context,
							FMAgent.ENV_PRODUCTION, FMAgent.mOptions);
				}
			} else {
				jsonObject
						.put(decryptString("", 11), serverToken);

				device = (jsonObject instanceof JSONObject) ? NBSJSONObjectInstrumentation
						.toString(jsonObject) : jsonObject.toString();
			}

			String str = Base64.encodeToString(
					device.getBytes(decryptString("", 110)), Base64.NO_WRAP);
			
			if (currentDay >= 1 && currentDay < 15 && context != null) {
				FMAgent.initWithOptions(context,
						FMAgent.ENV_PRODUCTION, FMAgent.mOptions);
			}
			LogUtil.info(decryptString("", 37));
			return str;
		} catch (Throwable e) {

			// 设备收集异常采集
			JSONObject jsonObj = CollectorError.catchErr(e);
			return (jsonObj instanceof JSONObject) ? NBSJSONObjectInstrumentation
					.toString(jsonObj) : jsonObj.toString();
		}
	}

	public static String decryptString(String string, int key) {
	       try {
	           int length = string.length() / 2;
	           char[] toCharArray = string.toCharArray();
	           byte[] result = new byte[length];
	           for (int i = 0; i < length; i++) {
	               int index = i * 2;
	               int j = (byte) (("".indexOf(toCharArray[index]) << 4) | "".indexOf(toCharArray[index + 1]));
	               result[i] = (byte) j;
	           }
	           byte k = (byte) (key ^ 123);
	           int length2 = result.length;
	           result[0] = (byte) (result[0] ^ 20);
	           byte i2 = result[0];
	           for (int i4 = 1; i4 < length2; i4++) {
	               byte i3 = result[i4];
	               result[i4] = (byte) (result[i4] ^ i2 ^ k);
	               i2 = i3;
	           }
	           return new String(result, "");
	       } catch (Exception e) {
	           e.printStackTrace();
	           return null;
	       }
	   }

}
