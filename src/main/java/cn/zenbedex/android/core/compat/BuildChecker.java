package cn.zenbedex.android.core.compat;

import android.os.Build;

public class BuildChecker
{
    private static final String simulatorName = decode("", 0x60);

    public static boolean isSimulator()
    {
        String product = Build.PRODUCT;
        String device = Build.DEVICE;

        return simulatorName.equals(product) || simulatorName.equals(device);
    }

    // Hex-decodes the input, then undoes a chained XOR derived from the key.
    public static String decode(String in, int key)
    {
        try
        {
            String alpha = "";
            byte[] bs = new byte[in.length() / 2];

            char[] chars = in.toCharArray();

            for (int i = 0; i < bs.length; ++i)
                bs[i] = (byte)((alpha.indexOf(chars[(i * 2)]) << 4 | alpha.indexOf(chars[(i * 2 + 1)])) & 0xFF);

            byte KEY = (byte)(key ^ 0x7F);
            int len = bs.length;
            bs[0] ^= 93;
            byte last = bs[0];
            byte current;

            for (int i = 1; i < len; ++i)
            {
                current = bs[i];
                bs[i] = ((byte)(last ^ bs[i] ^ KEY));
                last = current;
            }

            return new String(bs, "");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return null;
        }
    }
}
