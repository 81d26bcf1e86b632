/*
 * Calls q() on the view's delegate. If that throws IllegalStateException, it passes the exception
 * to zzbup under the tag BaseAdView.pause instead of letting it propagate.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzbup;

public final class AdPauseRunnable implements Runnable {
    public final BaseAdView adView;

    public AdPauseRunnable(BaseAdView baseAdView) {
        this.adView = baseAdView;
    }

    @Override
    public final void run() {
        BaseAdView baseAdView = this.adView;
        try {
            baseAdView.delegate.q();
        } catch (IllegalStateException e) {
            zzbup.zza(baseAdView.getContext()).zzh(e, "BaseAdView.pause");
        }
    }
}
