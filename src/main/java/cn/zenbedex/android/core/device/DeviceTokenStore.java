/*
 * When registered as a SensorEventListener, collects a small sample of readings from six sensor
 * types into process-wide lists. Each sensor type is throttled by its own timestamp and capped at
 * five formatted entries, so only the first few spaced-out readings after a clear are kept.
 * Callers read each list through its toString() form and reset the lists with clearAll. All state
 * is static, so every instance feeds the same lists.
 */
package cn.zenbedex.android.core.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceTokenStore implements SensorEventListener {
    /**
     * CopyOnWriteArrayList lets the sensor callback append while getters or clearAll run on other
     * threads without a ConcurrentModificationException.
     */
    private static final List gravityList = new CopyOnWriteArrayList();
    private static final List accelList = new CopyOnWriteArrayList();
    private static final List magneticList = new CopyOnWriteArrayList();
    private static final List gyroList = new CopyOnWriteArrayList();
    private static final List lightList = new CopyOnWriteArrayList();
    private static final List orientationList = new CopyOnWriteArrayList();
    /**
     * Last accepted time for each sensor, in wall-clock milliseconds. These are shared across
     * instances and not reset by clearAll, so throttling carries over a clear.
     */
    private static long lastGravityTime = 0L;
    private static long lastAccelTime = 0L;
    private static long lastMagneticTime = 0L;
    private static long lastGyroTime = 0L;
    private static long lastLightTime = 0L;
    private static long lastOrientationTime = 0L;
    /**
     * First accepted accelerometer and magnetic readings. Each is copied once and never replaced
     * or cleared in this class.
     */
    private static float[] accelSample = null;
    private static float[] magneticSample = null;

    // Decodes a hex string whose bytes are chained with XOR.
    public static String decode(String encoded, int seed) {
        // Uses the same chained-XOR scheme as DeviceIdReader.decode, with its own key and
        // first-byte mask; any failure returns null.
        try {
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; ++i) {
                bytes[i] = (byte)("".indexOf(chars[i * 2]) << 4 | "".indexOf(chars[i * 2 + 1]));
            }

            byte key = (byte)(seed ^ 37);
            bytes[0] ^= 93;
            byte previous = bytes[0];
            for (int i = 1; i < bytes.length; ++i) {
                byte current = bytes[i];
                bytes[i] = (byte)(previous ^ bytes[i] ^ key);
                previous = current;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the list's toString() form in insertion order, such as "[a, b]"; an empty list gives
     * "[]".
     */
    public static synchronized String getAccelList() {
        return accelList.toString();
    }

    public static synchronized String getGravityList() {
        return gravityList.toString();
    }

    public static synchronized String getMagneticList() {
        return magneticList.toString();
    }

    public static synchronized String getOrientationList() {
        return orientationList.toString();
    }

    public static synchronized String getGyroList() {
        return gyroList.toString();
    }

    public static synchronized String getLightList() {
        return lightList.toString();
    }

    /**
     * Empties all six lists so later events can fill them again; the timestamps and the two saved
     * samples are left as they are.
     */
    public static void clearAll() {
        accelList.clear();
        gravityList.clear();
        magneticList.clear();
        gyroList.clear();
        lightList.clear();
        orientationList.clear();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each case stores a reading only when more time than its threshold has passed since that
        // sensor's last accepted reading: 40 ms for the accelerometer, 50 ms for orientation, 80
        // ms for the others.
        switch(event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // If a reading is accepted at 1000 ms, a reading at 1040 is dropped because the
                // gap must exceed 40; one at 1041 is accepted.
                if (System.currentTimeMillis() - lastAccelTime > 40L) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // clone() keeps a copy that is independent of event.values, which the
                    // framework may reuse for later events.
                    if (accelSample == null) {
                        accelSample = event.values.clone();
                    }

                    // Once five entries exist, later readings still refresh the timestamp but are
                    // not stored.
                    if (accelList.size() < 5) {
                        accelList.add(String.format(decode("", 87), x, y, z));
                    }

                    lastAccelTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                if (System.currentTimeMillis() - lastMagneticTime > 80L) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    if (magneticSample == null) {
                        magneticSample = event.values.clone();
                    }

                    if (magneticList.size() < 5) {
                        magneticList.add(String.format(decode("", 50), x, y, z));
                    }

                    lastMagneticTime = System.currentTimeMillis();
                }
                break;
            // Orientation, gyroscope and gravity values are widened to double before formatting;
            // accelerometer and magnetic values stay float.
            case Sensor.TYPE_ORIENTATION:
                if (System.currentTimeMillis() - lastOrientationTime > 50L) {
                    double x = event.values[0];
                    double y = event.values[1];
                    double z = event.values[2];
                    if (orientationList.size() < 5) {
                        orientationList.add(String.format(decode("", 105), x, y, z));
                    }

                    lastOrientationTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_GYROSCOPE:
                if (System.currentTimeMillis() - lastGyroTime > 80L) {
                    double x = event.values[0];
                    double y = event.values[1];
                    double z = event.values[2];
                    if (gyroList.size() < 5) {
                        gyroList.add(String.format(decode("", 4), x, y, z));
                    }

                    lastGyroTime = System.currentTimeMillis();
                }
                break;
            case Sensor.TYPE_LIGHT:
                if (System.currentTimeMillis() - lastLightTime > 80L) {
                    // Lux is truncated toward zero, so 123.9 becomes "123".
                    int light = (int)event.values[0];
                    if (lightList.size() < 5) {
                        lightList.add(String.valueOf(light));
                    }

                    lastLightTime = System.currentTimeMillis();
                }
                break;
            // This is the last case, so no break is needed; other sensor types leave the switch
            // without any change.
            case Sensor.TYPE_GRAVITY:
                if (System.currentTimeMillis() - lastGravityTime > 80L) {
                    double x = event.values[0];
                    double y = event.values[1];
                    double z = event.values[2];
                    if (gravityList.size() < 5) {
                        gravityList.add(String.format(decode("", 93), x, y, z));
                    }

                    lastGravityTime = System.currentTimeMillis();
                }
        }

    }
}
