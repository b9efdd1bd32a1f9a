package cn.zenbedex.android.core.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
    private static final Pattern pattern = Pattern.compile(decode("", 0x4D));

    public static String intToIp(int ip)
    {
        return (ip & 0xFF) + decode("", 0x6D) +
                (ip >> 8 & 0xFF) + decode("", 0x72) +
                (ip >> 16 & 0xFF) + decode("", 0x65) +
                (ip >> 24 & 0xFF);
    }

    public static String prefixToMask(int prefixLength)
    {
        int mask = 0xFFFFFFFF << 32 - prefixLength;
        return String.valueOf(mask >> 24 & 0xFF) + decode("", 0x07) +
                (mask >> 16 & 0xFF) + decode("", 0x1D) +
                (mask >> 8 & 0xFF) + decode("", 0x11) +
                (mask & 0xFF);
    }

    public static String bytesToHex(byte[] bytes)
    {
        if (null != bytes)
        {
            StringBuffer stringBuffer = new StringBuffer(bytes.length);

            for (byte aByte : bytes)
            {
                String temp = Integer.toHexString(aByte & 0xFF);

                if (temp.length() == 1)
                {
                    stringBuffer.append(decode("", 0x3D));
                    stringBuffer.append(temp);
                }
                else
                {
                    stringBuffer.append(temp);
                }

                stringBuffer.append(decode("", 0x20));
            }

            return String.valueOf(stringBuffer.substring(0, stringBuffer.length() - 1));
        }

        return "";
    }

    public static boolean isBlank(String str)
    {
        return str == null || "".equals(str.trim()) || str.length() == 0;
    }

    public static boolean allBlank(String... values)
    {
        if (values == null)
        {
            return true;
        }
        else
        {
            for (String value : values)
            {
                if (!(value == null || "".equals(value) || value.length() <= 0))
                {
                    return false;
                }
            }
        }

        return true;
    }

    public static List split(String str, String splitStr)
    {
        List result = new ArrayList();

        if (str == null || str.length() == 0)
        {
            return result;
        }
        else if (splitStr == null || splitStr.length() == 0)
        {
            result.add(str);

            return result;
        }
        else
        {
            String temp;

            if (str.equals(splitStr))
            {
                return result;
            }
            else
            {
                while ((temp = str) != null)
                {
                    int splitIndex = temp.indexOf(splitStr);

                    if (splitIndex == -1)
                    {
                        if (!StringUtils.isBlank(temp))
                        {
                            result.add(temp);
                        }

                        return result;
                    }
                    else if (splitIndex == 0)
                    {
                        str = str.substring(splitIndex + splitStr.length());
                    }
                    else if (splitIndex >= 1)
                    {
                        result.add(str.substring(0, splitIndex));

                        str = str.substring(splitIndex + splitStr.length());
                    }
                }

                return result;
            }
        }
    }

    public static boolean matchesPattern(String str)
    {
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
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

            byte KEY = (byte)(key ^ 0x18);
            int len = bs.length;
            bs[0] ^= 101;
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
