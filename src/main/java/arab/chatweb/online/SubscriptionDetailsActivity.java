/*
 * Shows the user's current subscription. onCreate finds the three text views, builds a billing
 * client and connects. Once setup reports OK, querySubscriptions asks for subscription purchases
 * and fills in the status, the start date and an end date worked out from the product id. Setup
 * failure, disconnect and query errors each put their own Arabic message in the status view and
 * log the response code. onDestroy ends the connection.
 */
package arab.chatweb.online;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubscriptionDetailsActivity extends AppCompatActivity {

    private BillingClient billingClient;
    private TextView statusView;
    private TextView startDateView;
    private TextView endDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_details);

        statusView = findViewById(R.id.status);
        startDateView = findViewById(R.id.start_date);
        endDateView = findViewById(R.id.end_date);

        // The purchase-update listener is empty because this screen only reads existing purchases
        // and never starts one.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                }).build();

        startBillingConnection();
    }

    private void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySubscriptions();
                } else {
                statusView.setText("فشل في الاتصال بخدمة الفوترة.");
                    Log.e("SubscriptionDetails", "Billing setup failed with code: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                statusView.setText("تم فصل خدمة الفوترة.");
                Log.e("SubscriptionDetails", "Billing service disconnected.");
            }
        });
    }

    private void querySubscriptions() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (purchases == null || purchases.isEmpty()) {
                   statusView.setText("لا يوجد اشتراك نشط");
                    Log.d("SubscriptionDetails", "No active subscriptions found.");
                } else {
                for (Purchase purchase : purchases) {
                        // Only the first product id of each purchase is checked against the known
                        // list.
                        String sku = purchase.getProducts().get(0);
                        // Purchases whose id is not in the list are passed over. If none match,
                        // the loop ends and the status falls through to no active subscription.
                        if (isKnownSubscription(sku)) {
                            statusView.setText("الاشتراك نشط");
                            long purchaseTimeMillis = purchase.getPurchaseTime();
                            String startDate = formatDate(purchaseTimeMillis);
                            startDateView.setText("تاريخ البدء: " + startDate);
                            // The known-list check above keeps the default of 0 days from being
                            // reached here; 0 would make the end date equal the start date.
                            int days = getSubscriptionDays(sku);
                            // The 24L makes the product a long. For 365 days it is 31,536,000,000
                            // ms, beyond the int maximum of about 2.1 billion, so int math would
                            // overflow. For 30 days the added span is 2,592,000,000 ms.
                            long endTimeMillis = purchaseTimeMillis + (days * 24L * 60 * 60 * 1000);
                            String endDate = formatDate(endTimeMillis);
                            endDateView.setText("تاريخ الانتهاء: " + endDate);

                            // Returning from the lambda ends the callback, so later purchases are
                            // not examined.
                            return; // Display only the first validated subscription.
                        }
                    }
                    statusView.setText("لا يوجد اشتراك نشط");
                }
            } else {
                statusView.setText("فشل في جلب تفاصيل الاشتراك.");
                Log.e("SubscriptionDetails", "Error fetching purchase history. Code: " + billingResult.getResponseCode());
            }
        });
    }

    private String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        // The date is formatted as day/month/year in the device's default time zone, so the same
        // timestamp can show a different day in another zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }

    private boolean isKnownSubscription(String sku) {
        // This list must hold the same ids as the switch in getSubscriptionDays; an id added here
        // only would get 0 days.
        List<String> knownSubscriptions = Arrays.asList(
                "normal_weeklay_special_2020",
                "normal_monthly_special_2018",
                "normal_threemonths_special_2018",
                "subscription30_3freedays",
                "normal_sixmonths_special",
                "normal_year_special_2018"
        );
        return knownSubscriptions.contains(sku);
    }

    private int getSubscriptionDays(String sku) {
        switch (sku) {
            case "normal_weeklay_special_2020":
                return 7;
            case "normal_monthly_special_2018":
                return 30;
            case "normal_threemonths_special_2018":
                return 90;
            case "subscription30_3freedays":
                return 30;
            case "normal_sixmonths_special":
                return 180;
            case "normal_year_special_2018":
                return 365;
            default:
                return 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            // Releases the billing connection when the screen goes away. The null check covers the
            // case where the client was never built.
            billingClient.endConnection();
        }
    }
}
