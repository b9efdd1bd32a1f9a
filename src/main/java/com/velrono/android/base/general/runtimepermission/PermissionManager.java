package com.velrono.android.base.general.runtimepermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.velrono.android.base.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, and requests that report back through PermissionCallbacks. A
 * request runs in a headless fragment on the given activity, or on the app's top activity when
 * given another context. A rationale, when given, is shown first if the system says the user
 * should see one.
 */
public class PermissionManager {

    private static final String PREF_NAME = "velrono_permission";
    private static final String FRAGMENT_TAG = "velrono_permission_fragment";
    private static final int REQUEST_PERMISSIONS = 0x7e1;
    private static final int REQUEST_SETTINGS = 0x7e2;
    private static final int REQUEST_INSTALL_SETTINGS = 0x7e3;

    private final Context mContext;

    private PermissionManager(Context context) {
        mContext = context;
    }

    public static PermissionManager getInstance(Context context) {
        return new PermissionManager(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether the app may draw over other apps. */
    public static boolean hasDrawOverlaysPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Whether the app may install packages. */
    public static boolean hasInstallPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
    }

    /** When the permission was last requested (ms), 0 if never. */
    public static long getRequestTime(Context context, String permission) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(permission, 0);
    }

    public void requestPermissions(PermissionCallbacks callbacks, String... permissions) {
        request(null, callbacks, permissions);
    }

    public void requestPermissions(int rationaleResId, PermissionCallbacks callbacks, String... permissions) {
        request(mContext.getString(rationaleResId), callbacks, permissions);
    }

    /** A rationale with an icon above the text. */
    public void requestPermissions(int iconResId, CharSequence rationale, PermissionCallbacks callbacks,
            String... permissions) {
        request(rationale, iconResId, callbacks, permissions);
    }

    /**
     * Asks for leave to install packages: opens the system page for it when not yet granted and
     * reports what the user chose on return.
     */
    public void requestInstallPermission(final PermissionCallbacks callbacks) {
        if (hasInstallPermission(mContext)) {
            if (callbacks != null) {
                callbacks.onAllPermissionsGranted();
            }
            return;
        }
        PermissionFragment fragment = attach();
        if (fragment == null) {
            reportInstall(mContext, callbacks);
            return;
        }
        fragment.openInstallSettings(callbacks);
    }

    static void reportInstall(Context context, PermissionCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        if (context != null && hasInstallPermission(context)) {
            callbacks.onAllPermissionsGranted();
        } else {
            List<String> denied = new ArrayList<>();
            denied.add(android.Manifest.permission.REQUEST_INSTALL_PACKAGES);
            callbacks.onSomePermissionsDenied(new ArrayList<String>(), denied);
        }
    }

    /**
     * For permissions the user denied for good: shows the message (if any) and opens the app's
     * system settings; on return the permissions are checked again and reported.
     */
    public void showAppSettingDialog(String message, final PermissionCallbacks callbacks,
            final String... permissions) {
        final PermissionFragment fragment = attach();
        if (fragment == null) {
            report(null, callbacks, permissions);
            return;
        }
        if (TextUtils.isEmpty(message)) {
            fragment.openSettings(callbacks, permissions);
            return;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> fragment.openSettings(callbacks, permissions))
                .setNegativeButton(android.R.string.cancel, (d, w) -> report(fragment.getActivity(), callbacks, permissions))
                .setCancelable(false)
                .show();
    }

    private void request(CharSequence rationale, PermissionCallbacks callbacks, String... permissions) {
        request(rationale, 0, callbacks, permissions);
    }

    private void request(CharSequence rationale, int iconResId, final PermissionCallbacks callbacks,
            final String... permissions) {
        if (hasPermissions(mContext, permissions)) {
            if (callbacks != null) {
                callbacks.onAllPermissionsGranted();
            }
            return;
        }
        final PermissionFragment fragment = attach();
        if (fragment == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            report(null, callbacks, permissions);
            return;
        }
        Activity activity = fragment.getActivity();
        if (!TextUtils.isEmpty(rationale) && shouldShowRationale(activity, permissions)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (d, w) -> fragment.request(callbacks, permissions))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> report(fragment.getActivity(), callbacks, permissions))
                    .setCancelable(false);
            if (iconResId != 0) {
                builder.setIcon(iconResId);
            }
            builder.show();
        } else {
            fragment.request(callbacks, permissions);
        }
    }

    private PermissionFragment attach() {
        Activity activity = mContext instanceof Activity ? (Activity) mContext
                : BaseApplication.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // kept across a recreation of the activity, so the answer still finds its callbacks
            fragment.setRetainInstance(true);
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    private static boolean shouldShowRationale(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts the permissions into granted, denied, and denied for good (the system will not ask
     * again), and tells the callbacks.
     */
    static void report(Activity activity, PermissionCallbacks callbacks, String... permissions) {
        if (callbacks == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> permanentlyDenied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity != null && hasPermissions(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && getRequestTime(activity, permission) > 0
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDenied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            callbacks.onAllPermissionsGranted();
        } else if (!permanentlyDenied.isEmpty()) {
            callbacks.onSomePermissionsPermanentlyDenied(granted, denied, permanentlyDenied);
        } else {
            callbacks.onSomePermissionsDenied(granted, denied);
        }
    }

    /** Hears the outcome of a request. */
    public interface PermissionCallbacks {
        void onAllPermissionsGranted();

        void onSomePermissionsDenied(List<String> granted, List<String> denied);

        void onSomePermissionsPermanentlyDenied(List<String> granted, List<String> denied,
                List<String> permanentlyDenied);
    }

    /** Requests on behalf of its activity and reports the results. */
    public static class PermissionFragment extends Fragment {

        private PermissionCallbacks mCallbacks;
        private String[] mPermissions;

        void request(PermissionCallbacks callbacks, String... permissions) {
            mCallbacks = callbacks;
            mPermissions = permissions;
            SharedPreferences.Editor editor = getActivity()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            long now = System.currentTimeMillis();
            for (String permission : permissions) {
                editor.putLong(permission, now);
            }
            editor.apply();
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        }

        void openSettings(PermissionCallbacks callbacks, String... permissions) {
            mCallbacks = callbacks;
            mPermissions = permissions;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getActivity().getPackageName(), null));
            startActivityForResult(intent, REQUEST_SETTINGS);
        }

        void openInstallSettings(PermissionCallbacks callbacks) {
            mCallbacks = callbacks;
            mPermissions = null;
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.fromParts("package", getActivity().getPackageName(), null));
            startActivityForResult(intent, REQUEST_INSTALL_SETTINGS);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_PERMISSIONS) {
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_SETTINGS) {
                finish();
            } else if (requestCode == REQUEST_INSTALL_SETTINGS) {
                PermissionCallbacks callbacks = mCallbacks;
                mCallbacks = null;
                reportInstall(getActivity(), callbacks);
            }
        }

        private void finish() {
            PermissionCallbacks callbacks = mCallbacks;
            String[] permissions = mPermissions;
            mCallbacks = null;
            mPermissions = null;
            if (permissions != null) {
                report(getActivity(), callbacks, permissions);
            }
        }
    }
}
