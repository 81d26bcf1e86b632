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

/** Test-only ad network (robolectric.properties): while filled, an ad loads at once and pays its reward when shown. */
@Implements(RewardedAd.class)
public class ShadowRewardedAd {

    public static boolean filled;
    @RealObject private RewardedAd real;

    @Implementation
    protected void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        if (filled) callback.onRewardedAdLoaded();
        else reflector(Real.class, real).loadAd(request, callback);
    }

    @Implementation
    protected void show(Activity activity, RewardedAdCallback callback) {
        if (filled) callback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
        else reflector(Real.class, real).show(activity, callback);
    }

    @ForType(RewardedAd.class)
    interface Real {
        @Direct void loadAd(AdRequest request, RewardedAdLoadCallback callback);
        @Direct void show(Activity activity, RewardedAdCallback callback);
    }
}
