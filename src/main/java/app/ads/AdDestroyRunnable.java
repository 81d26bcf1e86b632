/*
 * Calls n() on the view's delegate. If that throws IllegalStateException, it passes the exception
 * to zzbup under the tag BaseAdView.destroy instead of letting it propagate.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzbup;

public final class AdDestroyRunnable implements Runnable {
    public final BaseAdView adView;

    public AdDestroyRunnable(BaseAdView baseAdView) {
        this.adView = baseAdView;
    }

    @Override
    public final void run() {
        BaseAdView baseAdView = this.adView;
        try {
            baseAdView.delegate.n();
        } catch (IllegalStateException e) {
            zzbup.zza(baseAdView.getContext()).zzh(e, "BaseAdView.destroy");
        }
    }
}
