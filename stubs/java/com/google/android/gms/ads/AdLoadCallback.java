// Stand-in (Mobile Ads): the newer SDK's load callback, absent from play-services-ads 19.0.1.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
