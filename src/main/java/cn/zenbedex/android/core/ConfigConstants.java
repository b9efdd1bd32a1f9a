package cn.zenbedex.android.core;

/**
 * Keys and ids the native helper hands over (HelperJNI.exprot fills them); null until it has.
 */
public class ConfigConstants {
    /** Key of the current report. */
    public static String cryptoKey;
    /** Appended to the report's time stamp. */
    public static String stampSuffix = "";
    /** The random id made for a new device id. */
    public static String randomUuid;
    /** The device id derived from randomUuid. */
    public static String uuid;
    /** Key of the stored device ids. */
    public static String secretKey;
}
