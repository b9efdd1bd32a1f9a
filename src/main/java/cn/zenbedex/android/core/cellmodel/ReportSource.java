package cn.zenbedex.android.core.cellmodel;

import cn.zenbedex.android.core.annotation.FieldKey;

/**
 * The values of one device report; ReportBuilder writes each annotated field under its name.
 */
public class ReportSource {
    @FieldKey(name = "device") public ResultHolder device;
    @FieldKey(name = "build") public ResultHolder build;
    @FieldKey(name = "cpu") public ResultHolder cpu;
    @FieldKey(name = "storage") public ResultHolder storage;
    @FieldKey(name = "debug") public ResultHolder debug;
    @FieldKey(name = "app") public ResultHolder app;
    @FieldKey(name = "access") public ResultHolder access;
    @FieldKey(name = "ids") public ResultHolder ids;
    @FieldKey(name = "tasks") public ResultHolder tasks;
    @FieldKey(name = "net") public ResultHolder net;
    @FieldKey(name = "wifi") public ResultHolder wifi;
    @FieldKey(name = "wifi_scan") public ResultHolder wifiScan;
    @FieldKey(name = "sign") public ResultHolder sign;
    @FieldKey(name = "apk") public ResultHolder apk;
    @FieldKey(name = "emulator") public ResultHolder emulator;
    @FieldKey(name = "dev_id") public ResultHolder devId;
    @FieldKey(name = "sim") public ResultHolder sim;
    @FieldKey(name = "env") public ResultHolder env;
    @FieldKey(name = "debuggable") public ResultHolder debuggable;
    @FieldKey(name = "accel") public ResultHolder accel;
    @FieldKey(name = "gyro") public ResultHolder gyro;
    @FieldKey(name = "magnetic") public ResultHolder magnetic;
    @FieldKey(name = "files") public ResultHolder files;
    @FieldKey(name = "token") public ResultHolder token;
}
