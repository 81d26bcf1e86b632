// Stand-in (Mobile Ads): the newer SDK's interstitial load callback, absent from play-services-ads 19.0.1.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
