// Stand-in for Google Mobile Ads: no ad ever loads. The error every load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
