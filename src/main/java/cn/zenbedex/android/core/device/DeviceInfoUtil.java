package cn.zenbedex.android.core.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.zenbedex.android.core.compat.PermissionUtils;
import cn.zenbedex.android.core.compat.StringUtils;
import cn.zenbedex.android.core.compat.SystemInfo;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceInfoUtil {

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    static String getMacByIp(String ip) {
        String strMacAddr = "";
        try {
            InetAddress ia = InetAddress.getByName(ip);
            NetworkInterface ni = NetworkInterface.getByInetAddress(ia);
            if (ni != null) {
                byte[] b = ni.getHardwareAddress();
                strMacAddr = StringUtils.bytesToHex(b);
            }
        } catch (Exception e) {
        }
        return strMacAddr;
    }

    static String getDnsServers(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        String dnsServers="";
        if (PermissionUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) && PermissionUtils.hasPermission(context, "")) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            if (activeNetwork != null) {
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == activeNetwork.getType()) {
                        LinkProperties lp = connectivityManager.getLinkProperties(network);
                        if (lp == null) {
                            continue;
                        }
                        for (InetAddress value : lp.getDnsServers()) {
                            if (dnsServers.length() > 0) {
                                dnsServers += decryptString("",19);
                            }
                            dnsServers += value.getHostAddress();
                        }

                    }
                }
            }
        } else if (PermissionUtils.hasPermission(context, "") && wifiManager.isWifiEnabled()) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            dnsServers += StringUtils.intToIp(dhcpInfo.dns1)+decryptString("",73)+StringUtils.intToIp(dhcpInfo.dns2);
        } else {
            dnsServers += SystemInfo.runCommand(decryptString("",2))+ decryptString("",122) + SystemInfo.runCommand(decryptString("",57));
        }
        return dnsServers;
    }

    static Map getNetworkInterfaceInfo(Context context, String... keys) {
        Map interfaceInfos = new HashMap();

        if (!PermissionUtils.hasPermission(context, "")) {
            return interfaceInfos;
        }

        List interfaceNames = new ArrayList();
        String lanIps = "";
        String ipInfo = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                interfaceNames.add(name);
                String interfaceIp = "";

                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    ipInfo = inetAddress.getHostAddress();
                    if (StringUtils.matchesPattern(ipInfo)) {
                        lanIps += ipInfo +decryptString("",79);
                        interfaceIp = ipInfo;
                    }
                }

                if (NetworkInterfaceKeys.KEY_PRIMARY.equals(name)) {
                    interfaceInfos.put(NetworkInterfaceKeys.KEY_WLAN_HW, getInterfaceAddressInfo(networkInterface));
                    interfaceInfos.put(NetworkInterfaceKeys.KEY_PRIMARY, interfaceIp);
                } else if (NetworkInterfaceKeys.KEY_SECONDARY.equals(name)) {
                    interfaceInfos.put(NetworkInterfaceKeys.KEY_ETH_HW, getInterfaceAddressInfo(networkInterface));
                    interfaceInfos.put(NetworkInterfaceKeys.KEY_SECONDARY, interfaceIp);
                }
            }

            if (NetworkInterfaceKeys.KEY_LAN_IPS.equals(keys[0])) {
                lanIps = StringUtils.isBlank(lanIps) ? "" : lanIps.substring(0, lanIps.length() - 1);
                interfaceInfos.put(NetworkInterfaceKeys.KEY_LAN_IPS, lanIps);
                return interfaceInfos;
            }
            if (NetworkInterfaceKeys.KEY_INTERFACES.equals(keys[0])) {
                String namesText = interfaceNames.toString();
                interfaceInfos.put(NetworkInterfaceKeys.KEY_INTERFACES, namesText.substring(1, namesText.length() - 1));
                return interfaceInfos;
            }
        } catch (SocketException se) {
        }
        return interfaceInfos;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getInterfaceAddressInfo(NetworkInterface networkInterface) {
        String ifaceInfo = "";
        for (InterfaceAddress inetAddress : networkInterface.getInterfaceAddresses()) {
            if (StringUtils.matchesPattern(inetAddress.getAddress().getHostAddress())) {
                ifaceInfo += StringUtils.prefixToMask(inetAddress.getNetworkPrefixLength()) +decryptString("",40);
            }
        }
        if (ifaceInfo.length() > 1) {
            return ifaceInfo.substring(0, ifaceInfo.length() - 1);
        } else {
            return ifaceInfo;
        }
    }

    static String getSignatureMd5(Context context){
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);//获取签名);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];

            final byte[] b = sign.toByteArray();
            String signHash = HelperJNI.simplemd5(b);
            return  signHash;
        }catch (Throwable ignore){
        }
        return "";
    }

    static String getApkMd5(Context context){
        long s_time = System.currentTimeMillis();
        String sourceDir = context.getPackageResourcePath();
        FileInputStream fi = null;
        try {
            int count = 256;
            byte[] bytes = new byte[256];
            File file = new File(sourceDir);
            fi = new FileInputStream(file);
            int len = fi.available();
            if (len < count)
                count = len;
            // Hash the last (up to) 256 bytes of the package file
            fi.skip(len - count);
            if (count == fi.read(bytes, 0, count)) {
                String md5 = HelperJNI.simplemd5(bytes);
                fi.close();
                return md5;
            }
            fi.close();
            return "";
        } catch (Throwable t) {
            if(fi!=null){
                try{
                    fi.close();
                }catch (Exception ig){}
            }
        }
        return "";
    }

    static int getStackTraceFlags() {
        int mark = 0;
        try {
            throw new Exception(decryptString("",113));
        } catch (Exception e) {
            int realClassCount = 0;
            for (StackTraceElement stack : e.getStackTrace()) {
                if (decryptString("",98).equals(stack.getClassName())
                        && decryptString("",4).equals(stack.getMethodName())) {
                    mark |= 0x00000002;
                }
                if (decryptString("",30).equals(stack.getClassName())
                        && decryptString("",47).equals(stack.getMethodName())) {
                    mark |= 0x00000004;
                }
                if (decryptString("",29).equals(stack.getClassName())) {
                    realClassCount +=1;
                    if(realClassCount ==2)
                      mark |= 0x00000200;
                }
                if (decryptString("",119).equals(stack.getClassName())
                        && decryptString("",78).equals(stack.getMethodName())) {
                     mark |= 0x00000400;
                }
            }
        }
        return mark;
    }

    static int getMapsFlags() {
        int mark = 0;
        try {
            Set<String> libraries = new HashSet<>();
            String mapsFilePath =decryptString("",104) + android.os.Process.myPid() +decryptString("",94);
            BufferedReader reader2 = new BufferedReader(new InputStreamReader(new FileInputStream(mapsFilePath), decryptString("",52)));
            String line="";
            while ((line = reader2.readLine()) != null) {
                if (line.endsWith(decryptString("",63)) ||line.endsWith(decryptString("",122))) {
                    String lib = line.substring(line.lastIndexOf(decryptString("",119)) + 1);
                    libraries.add(lib);
                }
            }
            String[] modules =  {
                    decryptString("",117)
                    ,decryptString("",21)
                    ,decryptString("",77)
            };
            for (String lib : libraries) {
                String line1 = lib.toLowerCase();
                if (line1.contains(modules[0]) || line1.contains(modules[1])) {
                    mark |= 0x00000008;
                }
                if (lib.contains(modules[2]) ) {
                    mark |= 0x00000800;
                }
            }

            reader2.close();
        } catch (Exception e) {
        }
        return mark;
    }

    private static  int checkLoader(ClassLoader classLoader,String path) {
        if (classLoader == null) {
            return 0;
        }
        if (!(classLoader instanceof  dalvik.system.BaseDexClassLoader)) {
            return 0;
        }
        try {
            Class<?> pathListClass = Class.forName(decryptString("",93));
            Class<?> dexElementClass = Class.forName(decryptString("",80));
            Method dexElement_getPath = dexElementClass.getMethod(decryptString("",111),null);
            Field dexElementsField = pathListClass
                    .getDeclaredField(decryptString("",86));
            dexElementsField.setAccessible(true);
            Field pathListField =  dalvik.system.BaseDexClassLoader.class
                    .getDeclaredField(decryptString("",67));
            pathListField.setAccessible(true);

            Object dexElements = null;
            Object dexPathList = pathListField.get(classLoader);
            dexElements = dexElementsField.get(dexPathList);
            int count = Array.getLength(dexElements);
            if (count > 0) {
                Object dexelement = Array.get(dexElements, 0);
                String path2 = (String) dexElement_getPath.invoke(dexelement, (Object[]) null);
                if (path2 != null) {
                    if (path2.contains(path)) {
                        return 1;
                    }
                }
            }
        } catch (Throwable ignore) {

        }
        return 0;
    }

    public static int getClassLoaderFlag(){
        String lib = decryptString("",32);
        ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
        if (checkLoader(systemClassLoader,lib)==1) {
            return  1;
        } else {
            if (checkLoader(systemClassLoader.getParent(),lib)==1) {
                return  1;
            }
        }
        return 0;
    }

    static int getBoxCode() {
            return BoxUtil.codeIfInContainer(2333);
    }

    static String getFileNamesMd5(){
        StringBuilder builder = new StringBuilder();
        File file = new File(decryptString("",109));
        String suffix = decryptString("",60);
        String[] files = file.list();
        if (files == null) return builder.toString();
        for (String s : files) {
            if (s == null)
                continue;
            if (s.endsWith(suffix)) {
                String file2 = new String(s);
                if (builder.length() > 0) {
                    builder.append(decryptString("",67));
                }
                builder.append(file2.substring(0, file2.length() - 4));
            }
        }
        String md5 =HelperJNI.simplemd5(builder.toString().getBytes());
        return md5;
    }

    static String getBaseBandVersion(){
        try {
            String[] ary = HelperJNI.getBaseBand().split(decryptString("",1));
            if (ary.length == 1) {
                return ary[0];
            } else if (ary.length >= 2) {
                if (ary[0].equals(ary[1])) {
                    return ary[0];
                }
                return ary[0] + decryptString("",22) + ary[1];
            }
            return "";
        }catch (Exception ignore){
            return "";
        }
    }

    static String getPlaceholder(Context context){
        return "";
    }

    static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), decryptString("",111));

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (PermissionUtils.hasPermission(context, "")) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                deviceId = adapter.getAddress();
            }
        }else{
            deviceId="";
        }
        return deviceId;
    }
    
    public static String getAppVersionInfo(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            return packageName + decryptString("",24) + info.versionName;
        } catch (Exception e) {
        }
        return null;
    }

    // Decodes a hex string, then undoes the chained XOR masked with the key.
    public static String decryptString(String paramString , int key) {
        try {
            int i = paramString.length() / 2;
            char[] byteChar = paramString.toCharArray();
            byte [] bytes = new byte[i];

            for (int j = 0; j < i; ++j) {
                int firstChar = "".indexOf(byteChar[j * 2]) << 4;
                bytes[j] = (byte)(firstChar | "".indexOf(byteChar[j * 2 + 1]));
            }

            byte masks= (byte) (key^ 0x31);
            int bytesLength = bytes.length;
            bytes[0] ^= 0x7d;
            byte cachedByte = bytes[0];

            for (int g = 1; g < bytesLength; ++g) {
                byte curCachedByte = bytes[g];
                bytes[g] ^= cachedByte ^ masks;
                cachedByte = curCachedByte;
            }

            return new String(bytes, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
