// Stand-in for Google Mobile Ads: no ad ever loads. The status handed over by initialize.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
