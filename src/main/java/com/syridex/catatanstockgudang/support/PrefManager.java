/*
 * Stores integer colors in the private warna_barang preferences under keys the caller chooses.
 * getColor returns the caller's default for a key that was never saved, and saveColor writes
 * asynchronously with apply.
 */
package com.syridex.catatanstockgudang.support;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("warna_barang", Context.MODE_PRIVATE);
    }

    public int getColor(String key, int defaultColor) {
        return preferences.getInt(key, defaultColor);
    }

    public void saveColor(String key, int color) {
        preferences.edit().putInt(key, color).apply();
    }
}
