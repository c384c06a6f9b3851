/*
 * Wraps one private SharedPreferences file named Memory with typed string and boolean getters and
 * setters.
 */
package com.tallavan.pehnavashop.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data (user_id, user_name, user_email, user_phone, is_loggedin) and other
 * small values, kept in SharedPreferences.
 */
public class Memory {
    private final SharedPreferences prefs;

    public Memory(Context context) {
        prefs = context.getSharedPreferences("Memory", Context.MODE_PRIVATE);
    }

    public String getStringData(String key) {
        // A missing key reads as an empty string, so callers test isEmpty rather than null.
        return prefs.getString(key, "");
    }

    public void setStringdata(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBooleanData(String key) {
        // A missing key reads as false, so a user who never logged in counts as logged out.
        return prefs.getBoolean(key, false);
    }

    public void setBooleanData(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
