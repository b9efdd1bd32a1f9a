package cn.zenbedex.android.core.compat;

import android.content.pm.PackageManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@NBSInstrumented
public class SuspiciousPackages
{
    private static final String suspiciousNameOne = decode("", 0x7F);

    private static final String suspiciousNameTwo = decode("", 0x53);

    private static final String suspiciousNameThree = decode("", 0x2C);

    private static final String suspiciousNameFour = decode("", 0x7D);

    private static final String suspiciousNameFive = decode("", 0x30);

    private static final String suspiciousNameSix = decode("", 0x31);

    private static final String suspiciousNameSeven = decode("", 0x2B);

    private static final String suspiciousNameEight = decode("", 0x14);

    private static final String suspiciousNameNine = decode("", 0x22);

    private static final String suspiciousNameTen = decode("", 0x36);

    private static final String suspiciousNameEleven = decode("", 0x6F);

    private static final String suspiciousNameTwelve = decode("", 0x08);

    private static final SuspiciousPackages INSTANCE = new SuspiciousPackages();

    private List names = null;

    public static SuspiciousPackages getInstance()
    {
        return INSTANCE;
    }

    private SuspiciousPackages()
    {
        this.names = new ArrayList();

        this.names.add(suspiciousNameOne);
        this.names.add(suspiciousNameTwo);
        this.names.add(suspiciousNameThree);
        this.names.add(suspiciousNameFour);
        this.names.add(suspiciousNameFive);
        this.names.add(suspiciousNameSix);
        this.names.add(suspiciousNameSeven);
        this.names.add(suspiciousNameEight);
        this.names.add(suspiciousNameNine);
        this.names.add(suspiciousNameTen);
        this.names.add(suspiciousNameEleven);
        this.names.add(suspiciousNameTwelve);
    }

    public String toJsonString(PackageManager pm)
    {
        JSONArray packageNames = new JSONArray();

        return (packageNames instanceof JSONArray)?NBSJSONArrayInstrumentation.toString(packageNames):packageNames.toString();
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

            byte KEY = (byte)(key ^ 0x6C);
            int len = bs.length;
            bs[0] ^= 77;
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
