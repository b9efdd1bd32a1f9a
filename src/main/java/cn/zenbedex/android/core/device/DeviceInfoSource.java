package cn.zenbedex.android.core.device;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import cn.zenbedex.android.core.cellmodel.ReportSource;
import cn.zenbedex.android.core.cellmodel.ResultHolder;
import cn.zenbedex.android.core.compat.EmulatorDetector;
import cn.zenbedex.android.core.compat.EnvReporter;
import cn.zenbedex.android.core.compat.PermissionUtils;
import cn.zenbedex.android.core.compat.ReportBuilder;
import cn.zenbedex.android.core.compat.RunningTaskReader;
import cn.zenbedex.android.core.compat.SystemInfo;
import cn.zenbedex.android.core.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Gathers a device report: each value comes from its provider (the *Supplier classes), the
 * report is packed by ReportBuilder. The static query* methods are what the providers read.
 */
public class DeviceInfoSource {

    /** getStatus when the source can collect. */
    public static final int STATUS_READY = 233;
    public static final int STATUS_NO_CONTEXT = 0;

    private final Context mContext;
    private String mToken;
    private String mLastReport;

    private DeviceInfoSource(Context context) {
        mContext = context;
    }

    public static DeviceInfoSource createSampler(Context context) {
        return new DeviceInfoSource(context == null ? null
                : context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public int getStatus() {
        return mContext != null ? STATUS_READY : STATUS_NO_CONTEXT;
    }

    /** A token from the host to send with the report. */
    public void setToken(String token) {
        mToken = token;
    }

    /** Reads every value and packs the report. */
    public byte[] collectBytes() throws IllegalAccessException, JSONException, IOException {
        Context c = mContext;
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

        ReportSource source = new ReportSource();
        source.device = ResultHolder.of(DeviceInfoProvider.getInstance());
        source.build = ResultHolder.of(BuildInfoSupplier.getInstance());
        source.cpu = ResultHolder.of(CpuInfoSupplier.getInstance());
        source.debug = ResultHolder.of(DebugFlagsSupplier.getInstance());
        source.storage = ResultHolder.of(StorageSupplier.instance());
        source.app = ResultHolder.of(ContextInfoProvider.create(c));
        source.access = ResultHolder.of(AccessFlagsSupplier.create(c));
        source.ids = ResultHolder.of(StoredDeviceIdSupplier.create(c));
        source.tasks = ResultHolder.of(ActivityManagerSupplier.of(c, am));
        source.net = ResultHolder.of(ConnectivitySupplier.of(c, cm));
        source.wifi = ResultHolder.of(WifiInfoProvider.create(c, wm));
        source.wifiScan = ResultHolder.of(WifiScanSupplier.create(c, wm));
        source.sign = ResultHolder.of(SignatureMd5Supplier.of(c));
        source.apk = ResultHolder.of(ApkMd5Supplier.of(c));
        source.emulator = ResultHolder.of(EmulatorSupplier.of(c));
        source.devId = ResultHolder.of(DeviceIdSupplier.of(c));
        source.sim = ResultHolder.of(SimInfoSupplier.of(c));
        source.env = ResultHolder.of(EnvReportSupplier.of(c));
        source.debuggable = ResultHolder.of(DebuggableSupplier.of(c));
        source.accel = ResultHolder.of(AccelSupplier.instance());
        source.gyro = ResultHolder.of(GyroSupplier.instance());
        source.magnetic = ResultHolder.of(MagneticSupplier.instance());
        source.files = ResultHolder.of(FileNamesMd5Supplier.instance());
        source.token = mToken == null ? ResultHolder.of(EmptyStringSupplier.of(c)) : new ResultHolder(mToken);

        String mode = Config.envType == null ? "" : Config.envType;
        byte[] payload = ReportBuilder.buildPayload(source, mode, Config.maxReportSize);
        mLastReport = new String(payload, "UTF-8");
        return payload;
    }

    /** The last packed report, cut to maxLength characters; "" before any. */
    public String readSamples(int maxLength) {
        String report = mLastReport == null ? "" : mLastReport;
        return maxLength >= 0 && report.length() > maxLength ? report.substring(0, maxLength) : report;
    }

    /** Basic build facts. */
    static Object queryDeviceInfo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("sdk", Build.VERSION.SDK_INT);
        json.put("release", Build.VERSION.RELEASE);
        return json.toString();
    }

    /** The build fingerprint and hardware. */
    static Object getBuildInfo() {
        return Build.FINGERPRINT + "|" + Build.HARDWARE + "|" + DeviceInfoUtil.getBaseBandVersion();
    }

    /** The CPU hardware line of /proc/cpuinfo, or "" when there is none. */
    static Object readCpuInfo() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    int colon = line.indexOf(':');
                    return colon < 0 ? line : line.substring(colon + 1).trim();
                }
            }
            return "";
        } finally {
            reader.close();
        }
    }

    /** Signs of a debugger or hooks: stack, memory map and class loader checks together. */
    static Object checkDebugFlags() {
        return DeviceInfoUtil.getStackTraceFlags() | DeviceInfoUtil.getMapsFlags() << 8
                | DeviceInfoUtil.getClassLoaderFlag() << 16;
    }

    /** Total and free bytes of the data partition. */
    static Object queryStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes() + "," + stat.getAvailableBytes();
    }

    static Object queryContextInfo(Context context) {
        return DeviceInfoUtil.getAppVersionInfo(context);
    }

    /** Which sensitive permissions the app holds, one bit each. */
    static Object getAccessFlags(Context context) {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int flags = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtils.hasPermission(context, permissions[i])) {
                flags |= 1 << i;
            }
        }
        return flags;
    }

    static Object getStoredDeviceId(Context context) {
        return DeviceIdReader.readDeviceId(context);
    }

    static Object queryActivityManager(Context context, ActivityManager manager) {
        return RunningTaskReader.readRunningPackages(context, manager);
    }

    static Object queryConnectivity(Context context, ConnectivityManager manager) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return DeviceInfoUtil.getDnsServers(context, manager, wm);
    }

    /** The connected Wi-Fi's name and access point, "" without the permission. */
    static Object queryWifiInfo(Context context, WifiManager wifiManager) {
        if (wifiManager == null || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? "" : info.getSSID() + "," + info.getBSSID();
    }

    /** The access points in range (up to 10), "" without the permission. */
    static Object getWifiScanResults(Context context, WifiManager wifiManager) {
        if (wifiManager == null || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        List<ScanResult> results = wifiManager.getScanResults();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; results != null && i < results.size() && i < 10; i++) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(results.get(i).BSSID).append(',').append(results.get(i).level);
        }
        return sb.toString();
    }

    static Object querySignatureMd5(Context context) {
        return DeviceInfoUtil.getSignatureMd5(context);
    }

    static Object queryApkMd5(Context context) {
        return DeviceInfoUtil.getApkMd5(context);
    }

    static Object queryEmulator(Context context) {
        return EmulatorDetector.isEmulator(context, null);
    }

    static Object queryDeviceId(Context context) {
        return DeviceInfoUtil.getDeviceId(context);
    }

    static Object querySingleSimInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : TelephonyInfoCollector.getSingleSimInfo(context, tm);
    }

    static Object queryEnvReport(Context context) {
        return EnvReporter.getInstance().buildReport(context);
    }

    static Object queryDebuggable(Context context) {
        return SystemInfo.isDebuggable(context);
    }

    static Object queryAccel() {
        return DeviceTokenStore.getAccelList();
    }

    static Object queryGyro() {
        return DeviceTokenStore.getGyroList();
    }

    static Object queryMagnetic() {
        return DeviceTokenStore.getMagneticList();
    }

    static Object queryFileNamesMd5() {
        return DeviceInfoUtil.getFileNamesMd5();
    }
}
