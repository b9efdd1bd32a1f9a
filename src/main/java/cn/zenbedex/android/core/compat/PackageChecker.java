package cn.zenbedex.android.core.compat;

import android.content.pm.PackageManager;

public class PackageChecker
{
    private static final String firstPackage = decode("", 0x63);

    private static final String secondPackage = decode("", 0x07);

    private static final String thirdPackage = decode("", 0x66);

    private static final String fourthPackage = decode("", 0x6E);

    private static final String fifthPackage = decode("", 0x73);

    private static final String[] packageNames = {firstPackage, secondPackage, thirdPackage, fourthPackage, fifthPackage};

    public static boolean hasSuspiciousPackages(PackageManager pm)
    {
        int count = 0;

        for (String pn : packageNames)
        {
            if (null != SystemInfo.getPackageInfo(pm, pn))
            {
                count++;
            }
        }

        return count >= 3;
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

            byte KEY = (byte)(key ^ 0x62);
            int len = bs.length;
            bs[0] ^= 51;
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
