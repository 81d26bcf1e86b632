/*
 * Collects request settings in a single k1_2 instance. Each chainable setter returns self(), so
 * subclasses such as AdRequest.Builder keep their own type across calls. AdRequest's constructor
 * reads that instance when build() runs.
 */
package app.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.internal.client.k1_2;

public abstract class AdRequestBuilder {
    protected final k1_2 request = new k1_2();

    protected AdRequestBuilder() {
        // Runs before any setter, so a later withTestDevice call makes a second r call after this
        // fixed one.
        request.r("B3EEABB8EE11C2BE770B684D95219ECB");
    }


    public final AdRequestBuilder withTestDevice(String testDevice) {
        this.request.r(testDevice);
        return self();
    }

    public final AdRequestBuilder setTestMode(boolean testMode) {
        this.request.t(testMode);
        return self();

    }

    public AdRequestBuilder setContentUrl(String url) {
        this.request.p(url);
        return self();
    }

    public final AdRequestBuilder setEnablePersonalization(boolean flag) {
        this.request.a(flag);
        return self();
    }

    public AdRequestBuilder addNetworkExtras(Class adapterClass, Bundle networkExtras) {
        // networkExtras must not be null, because the check below calls getBoolean on it. The
        // bundle is handed to q before that check runs.
        this.request.q(adapterClass, networkExtras);
        // the emulator live-ads flag on AdMob extras registers the emulator as a test device
        if (adapterClass.equals(AdMobAdapter.class) && networkExtras.getBoolean("_emulatorLiveAds")) {
            // Reached only when the flag is stored as true; a missing key reads as false.
            this.request.s("B3EEABB8EE11C2BE770B684D95219ECB");
        }
        return self();
    }

    protected abstract AdRequestBuilder self();
}
