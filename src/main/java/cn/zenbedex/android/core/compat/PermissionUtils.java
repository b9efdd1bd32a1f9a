package cn.zenbedex.android.core.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils
{
    public static boolean hasPermission(Context context, String name)
    {
        return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(name);
    }

    public static boolean hasAnyPermission(Context context, String... name)
    {
        if (name.length == 0)
        {
            return false;
        }
        else
        {
            boolean ok = false;

            for (String per : name)
            {
                if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(per))
                {
                    ok = true;
                }
            }

            return ok;
        }
    }

    public static boolean isSdkBelow(int Version_Code)
    {
        return Build.VERSION.SDK_INT < Version_Code;
    }

    public static boolean isSdkAtLeast(int Version_Code)
    {
        return Build.VERSION.SDK_INT >= Version_Code;
    }
}
