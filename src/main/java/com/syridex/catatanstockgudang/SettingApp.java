/*
 * Holds app-wide constants as static finals; no state or methods.
 */
package com.syridex.catatanstockgudang;

public class SettingApp {
    // Berapa menit file database yang dishare disimpan di storage sebelum dihapus
    public static final int MINUTE_TO_DELETE = 60;
}
