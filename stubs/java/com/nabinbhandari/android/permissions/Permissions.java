/*
 * Stand-in for the permissions library com.nabinbhandari.android.permissions, which no registry serves:
 * only the members that the app calls, written from its caller. It asks the user nothing: it reports
 * which of the permissions the app holds.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    /** Calls onGranted when every permission is held, else onDenied with those that are not. */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        // The rationale and options are never read in this stub; the library shows the rationale
        // to the user when requesting.
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }

    /** Options of the request; the app passes none. */
    public static class Options {
    }
}
