package cn.zenbedex.android.core.device;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.zenbedex.android.core.cellmodel.EventLog;
import cn.zenbedex.android.core.compat.PermissionUtils;
import cn.zenbedex.android.core.config.Config;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 电信信息收集
 */
public class TelephonyInfoCollector {
    /* package */static final String[] encodedKeys = new String[] {
            decryptString("", 37),
            decryptString("", 96),
            decryptString("", 47),
            decryptString("", 84),
            decryptString("", 65),
            decryptString("", 124),
            decryptString("", 46),
            decryptString("", 88),
            decryptString("", 9),
            decryptString("", 1),
            decryptString("", 46),
            decryptString("", 10),
            decryptString("", 83),
            decryptString("", 69),
            decryptString("", 35),
            decryptString("", 49),
            decryptString("", 19),
            decryptString("", 10),
            decryptString("", 109)
    };

    public static final String[] infoKeys = {
            decryptString("", 41),
            decryptString("", 109),
            decryptString("", 55),
            decryptString("", 47),
            decryptString("", 108),
            decryptString("", 4),
            decryptString("", 57),
            decryptString("", 15),
            decryptString("", 16),
            decryptString("", 90),
            decryptString("", 17),
            decryptString("", 62),
            decryptString("", 12),
            decryptString("", 95),
            decryptString("", 85)
    };

    private static final String phoneClassName = decryptString("", 94);
    private static final String fallbackClassName = decryptString("", 12);

    public static IdRecord querySimInfo(int slot, Context context) {
        Cursor cr = null;
        Uri uri = Uri.parse(decryptString("", 127));
        ContentResolver contentResolver = context.getContentResolver();
        try {
            String[] projections = new String[]{
                    decryptString("", 47),
                    decryptString("", 103),
                    decryptString("", 12),
                    decryptString("", 81),
                    decryptString("", 39),
                    decryptString("", 68)
            };
            cr = contentResolver.query(uri, projections, decryptString(
                    "", 46), new String[]{String.valueOf(slot)}, null);
            if (cr != null && cr.moveToFirst()) {
                int id = cr.getInt(cr.getColumnIndex(decryptString("", 34)));
                String iccId = cr.getString(cr.getColumnIndex(decryptString("", 86)));
                String displayName = cr.getString(cr.getColumnIndex(decryptString("", 124)));
                int mcc = cr.getInt(cr.getColumnIndex(decryptString("", 96)));
                int mnc = cr.getInt(cr.getColumnIndex(decryptString("", 59)));
                String mccMnc = Integer.toString(mcc) + String.format(
                        decryptString("", 84), mnc);
                if (id > 0) {
                    return new IdRecord(id, iccId, displayName, mccMnc);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cr != null)
                cr.close();
        }
    }

    public static Map getDualSimInfo(Context context,
                                     TelephonyManager telephonyManager) {
        Map map = new HashMap();
        boolean flag = false;
        // 依次尝试三种反射方式获取双卡信息，均失败时读取单卡信息
        try {
            Class primaryClass = Class.forName(phoneClassName);
            Constructor constructor = primaryClass.getConstructor(new Class[]{Context.class});
            Object phone = constructor.newInstance(new Object[]{context});
            map = collectSlotInfo(context, telephonyManager, phone, primaryClass);
            if (map.size() > 0) {
                flag = true;
            }
        } catch (Exception exception) {
        }
        if (!flag && PermissionUtils.isSdkAtLeast(Build.VERSION_CODES.M) && telephonyManager.getPhoneCount() == 2) {
            map = collectSlotInfo(context, telephonyManager, telephonyManager, telephonyManager.getClass());
            if (map.size() > 0) {
                flag = true;
            }
        }
        try {
            if (!flag) {
                Class fallbackClass = Class.forName(fallbackClassName);
                Object service = context.getSystemService(decryptString("", 56));
                if (service == null) {
                    service = invokeNoArg(null, fallbackClass, decryptString("", 30));
                }
                map = collectSlotInfo(context, telephonyManager, service, fallbackClass);
                if (map.size() > 0) {
                    flag = true;
                }
            }
        } catch (ClassNotFoundException e) {
        }
        if (!flag) {
            return getSingleSimInfo(context, telephonyManager);
        } else {
            return map;
        }
    }

    public static Map getSingleSimInfo(Context context, TelephonyManager telephonyManager) {
        Map<String, String> map = new HashMap<String, String>();
        IdRecord iid = querySimInfo(0, context);
        if (PermissionUtils.hasPermission(context, "")) {
            try {
                String imsi = telephonyManager.getSubscriberId();
                map.put(infoKeys[1], imsi);
            } catch (Exception exception) {
            }
            try {
                String imei = telephonyManager.getDeviceId();
                map.put(infoKeys[3], imei);
            } catch (Exception e) {

            }

            String voiceMailNumber = telephonyManager.getVoiceMailNumber();
            map.put(infoKeys[4], voiceMailNumber);
            try {
                String device_id = "";
                if (iid != null) {
                    device_id = iid.getValue();
                } else {
                    device_id = telephonyManager.getSimSerialNumber();
                }
                map.put(infoKeys[5], device_id);
            } catch (Exception e) {

            }
        }
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        map.put(infoKeys[6], networkCountryIso);
        String simOperator = "";
        String netWorkOperator = "";
        if (iid != null) {
            simOperator = iid.getChannel();//运营商名称
            netWorkOperator = iid.getExtra();//网络id
        } else {
            simOperator = telephonyManager.getNetworkOperatorName();
            netWorkOperator = telephonyManager.getNetworkOperator();
        }
        map.put(infoKeys[7], simOperator);
        map.put(infoKeys[8], netWorkOperator);
        String simOperatorName = "";
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simOperatorName = telephonyManager.getSimOperatorName();
        }
        map.put(infoKeys[9], simOperatorName);
        int phoneType = telephonyManager.getPhoneType();
        map.put(infoKeys[10], phoneType + "");

        String networkType = String.valueOf(telephonyManager.getNetworkType());
        map.put(infoKeys[11], networkType);

        String cellInfo = "";
        if (Config.debugEnabled) {
        } else if (!PermissionUtils.hasAnyPermission(context, "", "")) {
        } else {
            EventLog eventLog = new EventLog();
            try {
                if (PermissionUtils.isSdkBelow(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                    CellLocation cellLocation = telephonyManager.getCellLocation();
                    addCellLocation(cellLocation, eventLog);
                } else {
                    List allCellInfos = telephonyManager.getAllCellInfo();
                    if (allCellInfos != null) {
                        addCellInfos(allCellInfos, eventLog);
                    }
                }
            } catch (Throwable throwable) {
            }
            cellInfo = eventLog.toJsonString();
        }
        map.put(infoKeys[12], cellInfo);
        return map;
    }

    /* package */
    static Map collectSlotInfo(Context context, TelephonyManager telephonyManager, Object target, Class<?> clz) {
        int id0 = 0;//卡槽0 0代表第一张卡槽  1代表第二张卡槽
        int id1 = 1;//卡槽1
        Map<String, String> map = new HashMap<String, String>();
        // 6.0以上读取卡标识时改用TelephonyManager本身，其余信息仍使用传入对象
        Object idTarget = target;
        Class<?> idClass = clz;
        if (clz.getName().equals(phoneClassName)) {
            if (PermissionUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
                idTarget = telephonyManager;
                idClass = telephonyManager.getClass();
            }
        }
        IdRecord sim0 = querySimInfo(0, context);
        IdRecord sim1 = querySimInfo(1, context);
        if (sim0 != null) {
            id0 = sim0.getCode();
        }

        if (sim1 != null) {
            id1 = sim1.getCode();
        }
        if (PermissionUtils.hasPermission(context, "")) {
            /////////////获取imsi码
            try {
                String imsi0 = invokeForString(idTarget, idClass, infoKeys[1], new Class[0], id0);
                String imsi1 = invokeForString(idTarget, idClass, infoKeys[1], new Class[0], id1);
                String imsiId = "";
                if (decryptString("", 41).equals(imsi0) && decryptString("", 78).equals(imsi1)) {
                    imsiId = telephonyManager.getSubscriberId();
                } else {
                    imsiId = imsi0;
                }
                String _imsiId = joinValues(imsiId, imsi1);
                map.put(infoKeys[1], _imsiId);
            } catch (Exception exception) {
            }

            /////////////获取imei码，id/////////////
            try {
                String imei0 = invokeForString(idTarget, idClass, infoKeys[3], new Class[0], 0);
                String imei1 = invokeForString(idTarget, idClass, infoKeys[3], new Class[0], 1);
                String imei = "";
                if (decryptString("", 1).equals(imei0)
                        && decryptString("", 51).equals(imei1)) {
                    imei = telephonyManager.getDeviceId();
                } else {
                    imei = imei0;
                }
                String _imei = joinValues(imei, imei1);
                map.put(infoKeys[3], _imei);
            } catch (Exception e) {
            }
            /////////////获取语音邮件号码，
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                String voicMailNumber0 = invokeForString(idTarget, idClass, infoKeys[4], new Class[0], id0);
                String voicMailNumber1 = invokeForString(idTarget, idClass, infoKeys[4], new Class[0], id1);
                String voicMail = "";
                if (decryptString("", 7).equals(voicMailNumber0)
                        && decryptString("", 14).equals(voicMailNumber1)) {
                    voicMail = telephonyManager.getVoiceMailNumber();
                } else {
                    voicMail = voicMailNumber0;
                }
                String _voicMail = joinValues(voicMail, voicMailNumber1);
                map.put(infoKeys[4], _voicMail);
            } else {
                map.put(infoKeys[4], decryptString("", 124));
            }

            /////////////获取sim卡iccid////////////////////
            try {
                decryptString("", 15);
                String ICCID0 = "";
                String ICCID1 = decryptString("", 58);
                String settedSimCCID = infoKeys[5];
                if (sim0 != null) {
                    ICCID0 = sim0.getValue();
                } else {
                    ICCID0 = invokeForString(idTarget, idClass, settedSimCCID, new Class[0], id0);
                }
                if (sim1 != null) {
                    ICCID1 = sim1.getValue();
                }
                String iccid = "";
                if (decryptString("", 9).equals(ICCID0)
                        && decryptString("", 104).equals(ICCID1)) {
                    iccid = telephonyManager.getSimSerialNumber();
                } else {
                    iccid = ICCID0;
                }
                String _iccid = joinValues(iccid, ICCID1);
                map.put(infoKeys[5], _iccid);
            } catch (Exception e) {
            }
        }

        ////////////网络运营商国家码//////////////////////
        String country0 = invokeForString(target, clz, infoKeys[6], new Class[0], id0);
        String country1 = invokeForString(target, clz, infoKeys[6], new Class[0], id1);
        String country = "";
        if (decryptString("", 105).equals(country0))
            country = telephonyManager.getNetworkCountryIso();
        else
            country = country0;
        String _country = joinValues(country, country1);
        map.put(infoKeys[6], _country);

        ///////////// 运营商名称，网络id，卡运营商名称
        decryptString("", 24);
        String provider0 = "";
        String provider1 = "";
        if (sim0 != null) {
            provider0 = sim0.getChannel();
            provider1 = "";
        } else {
            provider0 = invokeForString(target, clz, infoKeys[7], new Class[0],
                    id0);
            provider1 = "";
        }
        if (decryptString("", 126).equals(provider0))
            provider0 = telephonyManager.getNetworkOperatorName();
        if (sim1 != null) {
            provider1 = sim1.getChannel();
        }
        String _provider = joinValues(provider0, provider1);
        map.put(infoKeys[7], _provider);

        decryptString("", 81);
        String netWorkOperator0 = "";
        String netWorkOperator1 = "";
        if (sim0 != null) {
            netWorkOperator0 = sim0.getExtra();
            netWorkOperator1 = "";
        } else {
            netWorkOperator0 = invokeForString(target, clz, infoKeys[8], new Class[0], id0);
            netWorkOperator1 = "";
        }
        if (decryptString("", 119).equals(netWorkOperator0))
            netWorkOperator0 = telephonyManager.getNetworkOperator();
        if (sim1 != null) {
            netWorkOperator1 = sim1.getExtra();
        }
        String _netWorkOperator = joinValues(netWorkOperator0, netWorkOperator1);
        map.put(infoKeys[8], _netWorkOperator);

        //////////////获取卡运营商名称////////////////////
        String simProvider0 = invokeForString(target, clz, infoKeys[9], new Class[0], 0);
        String simProvider1 = invokeForString(target, clz, infoKeys[9], new Class[0], 1);
        String simProvider = "";
        if (decryptString("", 14).equals(simProvider0)) {
            simProvider = telephonyManager.getSimOperatorName();
        } else {
            simProvider = simProvider0;
        }
        String _simProvider = joinValues(simProvider, simProvider1);
        map.put(infoKeys[9], _simProvider);

        ////////手机卡类型///////////
        String phoneType0 = invokeForString(target, clz, infoKeys[10], new Class[0], id0);
        String phoneType1 = invokeForString(target, clz, infoKeys[10], new Class[0], id1);
        String phoneType = "";
        if (decryptString("", 103).equals(phoneType0)) {
            phoneType = telephonyManager.getPhoneType() + "";
        } else {
            phoneType = phoneType0;
        }

        String _phoneType = joinValues(phoneType, phoneType1);
        map.put(infoKeys[10], _phoneType);

        /////////网络类型/////////////
        String net0 = invokeForString(target, clz, infoKeys[11], new Class[0], id0);
        String net1 = invokeForString(target, clz, infoKeys[11], new Class[0], id1);
        String net = "";
        if (decryptString("", 75).equals(net0)) {
            net = telephonyManager.getNetworkType() + "";
        } else {
            net = net0;
        }
        String _net = joinValues(net, net1);
        map.put(infoKeys[11], _net);

        /////////收集基站信息//////
        String cellinfo0 = "";
        String cellinfo1 = "";
        if (Config.debugEnabled) {
        } else if (!PermissionUtils.hasAnyPermission(context, "", "")) {
        } else {
            EventLog eventLog0 = new EventLog();
            EventLog eventLog1 = new EventLog();
            try {
                CellLocation cell0 = (CellLocation) invokeForObject(target, clz, infoKeys[12], new Class[]{int.class}, id0);
                CellLocation cell1 = (CellLocation) invokeForObject(target, clz, infoKeys[12], new Class[]{int.class}, id1);
                addCellLocation(cell0, eventLog0);
                addCellLocation(cell1, eventLog1);
            } catch (Throwable throwable) {
            }
            try {
                List<NeighboringCellInfo> list0 = (List<NeighboringCellInfo>) invokeForObject(target, clz, infoKeys[13], new Class[]{int.class}, id0);
                List<NeighboringCellInfo> list1 = (List<NeighboringCellInfo>) invokeForObject(target, clz, infoKeys[13], new Class[]{int.class}, id1);
                addNeighboringCells(list0, eventLog0);
                addNeighboringCells(list1, eventLog1);
            } catch (Throwable e) {
            }
            try {
                List<CellInfo> cell0 = (List<CellInfo>) invokeForObject(target, clz, infoKeys[14], new Class[]{int.class}, id0);
                List<CellInfo> cell1 = (List<CellInfo>) invokeForObject(target, clz, infoKeys[14], new Class[]{int.class}, id1);
                addCellInfos(cell0, eventLog0);
                addCellInfos(cell1, eventLog1);
            } catch (Throwable e) {
            }
            cellinfo0 = eventLog0.toJsonString();
            cellinfo1 = eventLog1.toJsonString();
            if (decryptString("", 124).equals(cellinfo0)
                    && decryptString("", 51).equals(cellinfo1)) {
                List<CellInfo> celll0 = telephonyManager.getAllCellInfo();
                if (celll0 != null) {
                    addCellInfos(celll0, eventLog0);
                    cellinfo0 = eventLog0.toJsonString();
                }
            }
            if (decryptString("", 64).equals(cellinfo0)
                    && decryptString("", 6).equals(cellinfo1)) {
                if (PermissionUtils.isSdkBelow(Build.VERSION_CODES.O)) {
                    CellLocation cellLocation = telephonyManager.getCellLocation();
                    addCellLocation(cellLocation, eventLog0);
                    cellinfo0 = eventLog0.toJsonString();
                }
            }
        }
        String _cellinfo = joinValues(cellinfo0, cellinfo1);
        map.put(infoKeys[12], _cellinfo);
        return map;
    }

    private static Object invokeNoArg(Object target, Class<?> clz, String methodName) {
        try {
            java.lang.reflect.Method method = clz.getDeclaredMethod(methodName);
            Object payload = method.invoke(target);
            return payload;
        } catch (Throwable throwable) {
            return null;
        }
    }

    private static String invokeForString(Object target, Class<?> clz,
                                          String methodName, Class<?>[] paramTypes, Object... args) {
        try {
            java.lang.reflect.Method method = clz.getDeclaredMethod(methodName,
                    paramTypes);
            Object payload = method.invoke(target, args);
            if (payload == null) {
                return decryptString("", 115);
            } else if (payload.toString().isEmpty()) {
                return "";
            } else {
                return payload.toString();
            }
        } catch (Throwable throwable) {
            return decryptString("", 14);
        }
    }

    private static Object invokeForObject(Object target, Class<?> clz,
                                          String methodName, Class<?>[] paramTypes, Object... args) {
        try {
            java.lang.reflect.Method method = clz.getDeclaredMethod(methodName,
                    paramTypes);
            return method.invoke(target, args);
        } catch (Throwable throwable) {
            return null;
        }
    }

    private static String joinValues(String s1, String s2) {
        String v1 = "";
        String v2 = "";
        if (s1 == null || s1.equals("")) {
            v1 = decryptString("", 100);
        } else {
            v1 = s1;
        }
        if (s2 == null || s2.equals("")) {
            v2 = decryptString("", 106);
        } else {
            v2 = s2;
        }
        String retn = v1 + decryptString("", 52) + v2;
        return retn;
    }

    private static void addCellLocation(CellLocation cellLocation,
                                        EventLog eventLog) {
        if (cellLocation != null) {
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                eventLog.addRecord(0, gsmCellLocation.getLac(), gsmCellLocation.getCid());
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                eventLog.addRecord(1, cdmaCellLocation.getNetworkId(), cdmaCellLocation.getSystemId(), cdmaCellLocation.getBaseStationId(), cdmaCellLocation.getBaseStationLatitude(), cdmaCellLocation.getBaseStationLongitude());
            }
        }
    }

    private static void addNeighboringCells(List<NeighboringCellInfo> list,
                                            EventLog eventLog) {
        if (list != null) {
            NeighboringCellInfo cell;
            for (Iterator iter = list.iterator(); iter.hasNext(); eventLog.addRecord(0, cell.getLac(), cell.getCid(), cell.getRssi()))
                cell = (NeighboringCellInfo) iter.next();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void addCellInfos(List list, EventLog eventLog) {
        if (list == null) {
        } else {
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                // 遍历所有小区信息
                CellInfo cellInfo = (CellInfo) iter.next();
                if (cellInfo instanceof CellInfoGsm) {
                    // 当前信息对应于GSM网络
                    CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                    CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
                    CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        eventLog.addRecord(0, cellIdentityGsm.getMnc(), cellIdentityGsm.getLac(), cellIdentityGsm.getCid(), cellIdentityGsm.getArfcn(), cellIdentityGsm.getBsic(), cellSignalStrengthGsm.getDbm());
                    } else {
                        eventLog.addRecord(0, cellIdentityGsm.getMnc(), cellIdentityGsm.getLac(), cellIdentityGsm.getCid(), 0, 0, cellSignalStrengthGsm.getDbm());
                    }
                } else if (cellInfo instanceof CellInfoCdma) {
                    // 当前信息对应于CDMA网络
                    CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                    CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
                    CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
                    eventLog.addRecord(1, cellIdentityCdma.getNetworkId(), cellIdentityCdma.getSystemId(), cellIdentityCdma.getBasestationId(), cellIdentityCdma.getLatitude(), cellIdentityCdma.getLongitude(), cellSignalStrengthCdma.getCdmaDbm());

                } else if (cellInfo instanceof CellInfoLte) {
                    // 当前信息对应于LTE网络
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                    if (cellInfoLte.isRegistered()) {
                        CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
                        CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            eventLog.addRecord(2, cellIdentityLte.getMnc(), cellIdentityLte.getTac(), cellIdentityLte.getCi(), cellIdentityLte.getEarfcn(), cellIdentityLte.getPci(), cellSignalStrengthLte.getDbm());
                        } else {
                            eventLog.addRecord(2, cellIdentityLte.getMnc(), cellIdentityLte.getTac(), cellIdentityLte.getCi(), 0, 0, cellSignalStrengthLte.getDbm());
                        }
                    }
                } else if (PermissionUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                    if (cellInfo instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                        CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
                        CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            eventLog.addRecord(3, cellIdentityWcdma.getMnc(), cellIdentityWcdma.getLac(), cellIdentityWcdma.getCid(), cellIdentityWcdma.getUarfcn(), cellIdentityWcdma.getPsc(), cellSignalStrengthWcdma.getDbm());
                        } else {
                            eventLog.addRecord(3, cellIdentityWcdma.getMnc(), cellIdentityWcdma.getLac(), cellIdentityWcdma.getCid(), 0, 0, cellSignalStrengthWcdma.getDbm());
                        }
                    }
                }
            }
        }
    }

    public static String getSimSerialKey(Context context, TelephonyManager telephonyManager) {
        Class<?> clz = telephonyManager.getClass();
        if (PermissionUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            try {
                Object target = telephonyManager;
                if (clz.getName().equals(phoneClassName)) {
                    if (PermissionUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
                        target = telephonyManager;
                        clz = telephonyManager.getClass();
                    }
                }
                IdRecord sim0 = querySimInfo(0, context);
                IdRecord sim1 = querySimInfo(1, context);
                int id0 = 0;
                if (sim0 != null) {
                    id0 = sim0.getCode();
                }
                if (sim1 != null) {
                    sim1.getCode();
                }
                decryptString("", 92);
                String settedSimCCID = infoKeys[5];
                String ICCID0 = "";
                String ICCID1 = decryptString("", 71);
                if (sim0 != null) {
                    ICCID0 = sim0.getValue();
                } else {
                    ICCID0 = invokeForString(target, clz, settedSimCCID, new Class[0], id0);
                }
                if (sim1 != null) {
                    ICCID1 = sim1.getValue();
                }
                String simSerialKey = "";
                if (decryptString("", 48).equals(ICCID0)
                        && decryptString("", 1).equals(ICCID1)) {
                    simSerialKey = telephonyManager.getSimSerialNumber();
                } else {
                    simSerialKey = ICCID0;
                }
                String _simSerialKey = joinValues(simSerialKey, ICCID1);
                return _simSerialKey;
            } catch (Throwable throwable) {
            }
        }
        return "";
    }

    public static String decryptString(String content, int privateKey) {
        try {
            int len = content.length() / 2;
            char[] b = content.toCharArray();
            byte[] c = new byte[len];
            for (int i = 0; i < len; i++) {
                c[i] = (byte) (("".indexOf(b[i * 2]) << 4) | "".indexOf(b[i * 2 + 1]));
            }
            privateKey = privateKey ^ 3 * 32;
            byte key = (byte) (privateKey);
            int length = c.length;
            c[0] ^= 82;
            byte pre = c[0];
            for (int i = 1; i < length; i++) {
                byte temp = c[i];
                c[i] = (byte) (pre ^ c[i] ^ key);//异或来得到原字符
                pre = temp;
            }
            String cheat = new String(c, "");
            return cheat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
