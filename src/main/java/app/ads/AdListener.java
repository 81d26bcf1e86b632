/*
 * Base for ad event callbacks: only onAdFailedToLoad must be overridden, and every other callback
 * does nothing by default.
 */
package app.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public abstract void onAdFailedToLoad(LoadAdError adError);

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }


    public void onAdImpression() {
    }

    public void onAdSwipeGestureClicked() {
    }
}
