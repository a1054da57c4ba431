/*
 * Requests Android runtime permissions and reports the outcome through a PermissionCallback,
 * remembering the last result in granted. requestPermissions either succeeds at once or asks the
 * system for the missing permissions. The caller must pass the system's answer to
 * onRequestPermissionsResult, which then calls onGranted or onDenied.
 */
package com.galbetix.player.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private PermissionCallback callback;
    /**
     * False until a callback fires; a cancelled request leaves it unchanged.
     */
    private boolean granted;

    public PermissionHelper(PermissionCallback callback) {
        this.callback = callback;
        this.granted = false;
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // An empty result array, a request interrupted by another, is a cancellation: it grants
        // nothing and calls neither callback.
        if (grantResults.length == 0) {
            return;
        }
        // One refusal is enough for onDenied, e.g. two permissions with one denied. permissions
        // must hold at least as many entries as grantResults.
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() > 0) {
            callback.onDenied();
            granted = false;
        } else {
            callback.onGranted();
            granted = true;
        }
    }

    public boolean isGranted() {
        return granted;
    }

    /**
     * Below API 23, or when every permission is already held or none is given, onGranted runs
     * synchronously. requestId is passed through and is never checked here.
     */
    public void requestPermissions(Activity activity, int requestId, String... perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = findDeniedPermissions(activity, perms);
            if (permissions.size() > 0) {
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]), requestId);
                return;
            }
        }
        callback.onGranted();
        granted = true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static List<String> findDeniedPermissions(Activity activity, String... permission) {
        List<String> denyPermissions = new ArrayList<>();
        for (String s : permission) {
            if (activity.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(s);
            }
        }
        return denyPermissions;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
