/*
 * Ad view built from a Context, passing 0 as the second superclass argument. getAdInfo returns
 * whatever i() on the delegate returns.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

public final class ContextAdView extends BaseAdView {
    public ContextAdView(Context context) {
        super(context, 0);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final AdInfo getAdInfo() {
        return delegate.i();
    }
}
