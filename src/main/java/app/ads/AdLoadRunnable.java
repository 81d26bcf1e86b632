/*
 * Passes the request's l1_2 value to p() on the view's delegate. If that throws
 * IllegalStateException, it hands the exception to zzbup under the tag BaseAdView.loadAd rather
 * than propagating it. The request field is read directly because both classes share this package.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzbup;

public final class AdLoadRunnable implements Runnable {
    public final BaseAdView adView;
    public final AdRequest adRequest;

    public AdLoadRunnable(BaseAdView baseAdView, AdRequest AdRequest) {
        this.adView = baseAdView;
        this.adRequest = AdRequest;
    }

    @Override
    public final void run() {
        BaseAdView baseAdView = this.adView;
        AdRequest AdRequest = this.adRequest;
        try {
            baseAdView.delegate.p(AdRequest.request);
        } catch (IllegalStateException e) {
            zzbup.zza(baseAdView.getContext()).zzh(e, "BaseAdView.loadAd");
        }
    }
}
