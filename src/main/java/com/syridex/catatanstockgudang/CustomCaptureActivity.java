/*
 * Reuses the barcode library's CaptureActivity unchanged, adding no overrides, fields or state.
 */
package com.syridex.catatanstockgudang;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CustomCaptureActivity extends CaptureActivity {
}
