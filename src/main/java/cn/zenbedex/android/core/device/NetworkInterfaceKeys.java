package cn.zenbedex.android.core.device;

/**
 * Names used when reading network interfaces: the interfaces looked at, the entries the result
 * has, and what a caller may ask for.
 */
public final class NetworkInterfaceKeys {

    /** The Wi-Fi interface. */
    public static final String KEY_PRIMARY = "wlan0";
    /** The wired interface. */
    public static final String KEY_SECONDARY = "eth0";
    /** Hardware address of the Wi-Fi interface. */
    public static final String KEY_WLAN_HW = "wlan0_hw";
    /** Hardware address of the wired interface. */
    public static final String KEY_ETH_HW = "eth0_hw";
    /** Ask for / entry of the LAN addresses. */
    public static final String KEY_LAN_IPS = "lan_ips";
    /** Ask for / entry of the interface names. */
    public static final String KEY_INTERFACES = "interfaces";

    private NetworkInterfaceKeys() {
    }
}
