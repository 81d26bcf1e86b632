package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test-only Play Billing: connects at once, knows the products a test puts in {@link #products},
 * and answers a launched flow with a paid purchase. While {@link #on} is set, {@link ShadowBuilder}
 * (robolectric.properties) builds it in place of the real client; otherwise the real one is built.
 */
public class FakeBillingClient extends BillingClient {

    public static boolean on;
    public static final Map<String, ProductDetails> products = new TreeMap<>();
    public static final List<Purchase> owned = new ArrayList<>();
    public static final List<String> consumed = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    FakeBillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void reset() {
        on = false;
        products.clear();
        owned.clear();
        consumed.clear();
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("fake").build();
    }

    public static void inapp(String id) throws JSONException {
        products.put(id, new ProductDetails(new JSONObject().put("productId", id).put("type", "inapp")
                .put("title", id).put("name", id).put("oneTimePurchaseOfferDetails", new JSONObject()
                        .put("priceAmountMicros", 990000).put("priceCurrencyCode", "USD").put("formattedPrice", "$0.99"))
                .toString()));
    }

    /** A subscription whose one offer has a free trial of trialPeriod (or none) and then price every period. */
    public static void subs(String id, String trialPeriod, String period, String price) throws JSONException {
        JSONArray phases = new JSONArray();
        if (trialPeriod != null) phases.put(phase(trialPeriod, 0, "Free", 2));
        phases.put(phase(period, 1000000, price, 1));
        JSONObject offer = new JSONObject().put("basePlanId", "base").put("offerIdToken", "offer-" + id)
                .put("offerTags", new JSONArray()).put("pricingPhases", phases);
        products.put(id, new ProductDetails(new JSONObject().put("productId", id).put("type", "subs")
                .put("title", id).put("name", id).put("subscriptionOfferDetails", new JSONArray().put(offer)).toString()));
    }

    private static JSONObject phase(String period, long micros, String price, int recurrence) throws JSONException {
        return new JSONObject().put("billingPeriod", period).put("priceAmountMicros", micros)
                .put("formattedPrice", price).put("priceCurrencyCode", "USD")
                .put("recurrenceMode", recurrence).put("billingCycleCount", recurrence == 2 ? 1 : 0);
    }

    public static Purchase paid(String productId, String token, boolean acknowledged) throws JSONException {
        return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("packageName", "arab.chatweb.online")
                .put("productIds", new JSONArray().put(productId)).put("productId", productId)
                .put("purchaseTime", 1700049600000L).put("purchaseState", 0).put("purchaseToken", token)
                .put("acknowledged", acknowledged).toString(), "test-signature");
    }

    @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
    @Override public boolean isReady() { return true; }
    @Override public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.OK); }
    @Override public void startConnection(BillingClientStateListener l) { main.post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK))); }
    @Override public void endConnection() { }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // zzf(): the ProductDetailsParams list of billing 5.1.0
        String id = ((BillingFlowParams.ProductDetailsParams) params.zzf().get(0)).zza().getProductId();
        main.post(() -> {
            try {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(paid(id, "tok-" + id, false)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return result(BillingResponseCode.OK);
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>(products.values());
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) { queryPurchasesAsync("", l); }
    @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>(owned);
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
        consumed.add(p.getPurchaseToken());
        main.post(() -> l.onConsumeResponse(result(BillingResponseCode.OK), p.getPurchaseToken()));
    }

    @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
        main.post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
        main.post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.ITEM_UNAVAILABLE), null));
    }

    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return result(BillingResponseCode.OK); }
    @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
    @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { }
    @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { }

    /** Shadow of BillingClient.Builder: while on, build() hands out a FakeBillingClient for the listener given. */
    @Implements(BillingClient.Builder.class)
    public static class ShadowBuilder {
        @RealObject private BillingClient.Builder real;
        private PurchasesUpdatedListener listener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return reflector(Real.class, real).setListener(l);
        }

        @Implementation
        protected BillingClient build() {
            return on ? new FakeBillingClient(listener) : reflector(Real.class, real).build();
        }

        @ForType(BillingClient.Builder.class)
        interface Real {
            @Direct BillingClient.Builder setListener(PurchasesUpdatedListener l);
            @Direct BillingClient build();
        }
    }
}
