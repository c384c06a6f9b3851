/*
 * Stand-in for the permissions library com.nabinbhandari.android.permissions, which no registry serves:
 * the callback of Permissions.check.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Log.w("Permissions", "Denied: " + deniedPermissions);
    }
}
