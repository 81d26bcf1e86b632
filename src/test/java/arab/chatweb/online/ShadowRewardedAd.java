/*
 * Robolectric shadow that replaces RewardedAd loading and showing with two static switches; while
 * filled is off, both calls fall through to the real methods through a reflector.
 */
package arab.chatweb.online;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test-only ad network (robolectric.properties): while filled, an ad loads at once and pays its reward
 * when shown, or is closed unpaid while closedEarly; like a real ad, each shows only once.
 */
@Implements(RewardedAd.class)
public class ShadowRewardedAd {

    /**
     * Static, so one setting applies to every RewardedAd instance. It is read on each call, so a
     * test can change it between load and show.
     */
    public static boolean filled;
    public static boolean closedEarly;
    /**
     * Kept per instance, so a second show of the same ad object reports ERROR_CODE_AD_REUSED,
     * while a newly created RewardedAd can still pay.
     */
    private boolean shown;
    @RealObject private RewardedAd real;

    @Implementation
    protected void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        if (filled) callback.onRewardedAdLoaded();
        else reflector(Real.class, real).loadAd(request, callback);
    }

    @Implementation
    protected void show(Activity activity, RewardedAdCallback callback) {
        // The reuse check comes first, so an ad that was already shown reports reuse even while
        // closedEarly is set.
        if (filled && shown) callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_AD_REUSED);
        else if (filled && closedEarly) { shown = true; callback.onRewardedAdClosed(); }
        else if (filled) { shown = true; callback.onUserEarnedReward(RewardItem.DEFAULT_REWARD); }
        else reflector(Real.class, real).show(activity, callback);
    }

    @ForType(RewardedAd.class)
    interface Real {
        @Direct void loadAd(AdRequest request, RewardedAdLoadCallback callback);
        @Direct void show(Activity activity, RewardedAdCallback callback);
    }
}
