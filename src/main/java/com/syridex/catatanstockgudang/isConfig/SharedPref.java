/*
 * Wraps the private share_database preferences, which keep two independent entries: a file name
 * and a share time in milliseconds. Each entry has a getter, a setter and a reset.
 */
package com.syridex.catatanstockgudang.isConfig;

import android.content.Context;
import android.content.SharedPreferences;

// Mengingat file database yang dishare sendiri dan waktu sharenya
public class SharedPref {
    private final SharedPreferences preferences;

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences("share_database", Context.MODE_PRIVATE);
    }

    public String getDatabase() {
        // Null means no file is recorded, either because none was ever set or because
        // resetDatabase ran.
        return preferences.getString("database", null);
    }

    public void updateDatabase(String fileName) {
        preferences.edit().putString("database", fileName).apply();
    }

    public void resetDatabase() {
        preferences.edit().remove("database").apply();
    }

    public long getWaktuShare() {
        // Returns 0 when no time is stored, so 0 stands for no recorded share.
        return preferences.getLong("waktu_share", 0);
    }

    public void setWaktuShare(long millis) {
        preferences.edit().putLong("waktu_share", millis).apply();
    }

    public void resetWaktuShare() {
        preferences.edit().remove("waktu_share").apply();
    }
}
