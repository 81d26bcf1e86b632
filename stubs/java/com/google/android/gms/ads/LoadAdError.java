// Stand-in (Mobile Ads): the newer SDK's LoadAdError, absent from play-services-ads 19.0.1.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
