package cn.zenbedex.android.core.compat;

import android.text.TextUtils;

public class KeywordMatcher
{
    private static final String keyword = decode("", 0x56);

    public static boolean containsKeyword(String value)
    {
        return !TextUtils.isEmpty(value) && value.contains(keyword);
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

            byte KEY = (byte)(key ^ 0x6B);
            int len = bs.length;
            bs[0] ^= 47;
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
