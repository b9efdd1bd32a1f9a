/*
 * Reports whether the app's own process is in the foreground. It scans the activity service's
 * running-process list for the application's process name; the first match decides, and no match
 * gives false.
 */
package com.velrono.android.base.general.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils
{
    public static boolean isAppInForeground(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            if (appProcess.processName.equals(context.getApplicationInfo().processName))
            {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
