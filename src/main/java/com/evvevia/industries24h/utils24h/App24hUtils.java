/*
 * Finds the permissions the app's manifest requests that are not yet granted, checking each one
 * with ContextCompat.
 */
package com.evvevia.industries24h.utils24h;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class App24hUtils {

    /**
     * The permissions the manifest asks for that are not granted.
     */
    public static List<String> getMissingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        try {
            // GET_PERMISSIONS is what fills requestedPermissions.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // The array is null when the manifest requests nothing, and the result is then an
            // empty list.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                        missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup fails before the loop runs, so an empty list is returned.
            e.printStackTrace();
        }
        return missing;
    }
}
