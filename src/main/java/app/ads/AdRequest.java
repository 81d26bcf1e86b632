/*
 * The constructor wraps the builder's accumulated k1_2 state in a new l1_2, with null as the
 * second argument. Each build() call makes a new AdRequest from the builder's current state.
 */
package app.ads;

import com.google.android.gms.ads.internal.client.l1_2;

public class AdRequest {
    protected final l1_2 request;

    protected AdRequest(AdRequestBuilder builder) {
        this.request = new l1_2(builder.request, null);
    }

    public final l1_2 getRequest() {
        return this.request;
    }

    public static class Builder extends AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest(this);
        }


        @Override
        public Builder self() {
            return this;
        }
    }
}
