/*
 * Lists subscription plans fetched from the billing library, lets the user buy one, and reports
 * purchases to a server for validation. onCreate finds the views, builds the grid, then
 * initServices creates the BillingClient and connects. A successful connection runs
 * querySubscriptions, whose results onSkuDetailsLoaded reorders and buildPlanList turns into card
 * maps. Tapping a plan launches the billing flow, and onPurchasesUpdated acknowledges the purchase
 * and posts its token to url. The last card instead queries owned subscriptions and posts each
 * one. skuDetails and plans share index order, and the click handler relies on that.
 */
package arab.chatweb.online;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import app.login.UserPrefs;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.ItemClickListener;
import app.userlist.JsonPostRequest;

import app.utils.DialogUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentAreaNew extends AppCompatActivity implements PurchasesUpdatedListener {

    private ProgressBar progressBar;
    private BillingClient billingClient;
    private UserPrefs userPrefs;
    /**
     * ProductDetails in the order of the requested id list rather than the response order, so
     * index i here is also card i in plans and label i in planLabels.
     */
    private List skuDetails = new ArrayList<>();
    private PlanListAdapter adapter;
    /**
     * Card maps with keys name, about and photo, handed to PlanListAdapter by reference; the
     * adapter is notified after each rebuild.
     */
    ArrayList plans = new ArrayList<>();
    RecyclerView recyclerView;
    DeviceInfo appInfo;
    String appVersion;
    String url;
    /**
     * Indexed by the product's position in skuDetails; entries 5 and 6 are also appended as two
     * extra cards after the plans.
     */
    String[] planLabels = {
            "اشتراك 6 شهور ",
            "اشتراك اسبوعي ",
            "* خاص جدا اشتراك شهري ",
            "اشتراك سنوي ",
            "اشتراك ل-3 شهور ",
            "اشترك لفترة تجريبية بدون اي التزام\n\n\"الإشتراك بالعضوية الذهبية يتيح لك كل الامكانيات بدون اي تحديد (لا يشمل من زار بروفايلي) بالإضافة إلى تغيير لون البروفايل الخاص بك للذهبي، العضوية الذهبية تسمح لأي عضو التحدث معك بدون أن يكون مشتركًا بالعضوية الذهبية، العضوية الذهبية هي إمكانيات واسعة وغير محددة، يمكنك إلغاء الإشتراك في أي وقت عبر حسابك في جوجل بلاي منطقة الاشتراكات\"",
            " ",
    };
    /**
     * Product id that validateToken sends as subscriptionId; set when the flow is launched and
     * again from the purchase in handlePurchase.
     */
    String selectedSku = "";

    /**
     * Hides the list and shows progress until setup finishes, then chains into querySubscriptions
     * on success; any other result only shows the debug message.
     */
    private void connectBilling() {
     runOnUiThread(() -> showLoadingView());
        billingClient.startConnection(new BillingClientStateListener() {

            private void hideProgress() {
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Progress is hidden whatever the result, because querySubscriptions shows it
                // again on its own.
                runOnUiThread(() -> hideProgress());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySubscriptions();
                } else {
                    showMessage("فشل الاتصال بخدمة الفوترة: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                showMessage("تم فصل خدمة الفوترة.");
            }
        });
    }

    // Turns an ISO-8601 period such as "P3M" into Arabic text.
    private String formatPeriod(String isoPeriod) {
        // Null, empty or text not starting with P all give an empty string.
        if (isoPeriod == null || isoPeriod.isEmpty()) {
            return "";
        }

        StringBuilder formattedPeriod = new StringBuilder();
        String iso = isoPeriod.toUpperCase();

        if (iso.startsWith("P")) {
            String periodPart = iso.substring(1);
            StringBuilder numberPart = new StringBuilder();
            // Digits accumulate until a letter arrives; the letter consumes them. For "P3M", "3"
            // is collected, then 'M' appends 3 followed by the plural month word; "P1W" gives the
            // singular week word alone.
            for (char c : periodPart.toCharArray()) {
                if (Character.isDigit(c)) {
                    numberPart.append(c);
                } else {
                    if (numberPart.length() > 0) {
                        switch (c) {
                            case 'D': // Day
                                if(numberPart.toString().equals("1")){
                                    formattedPeriod.append("يوم");
                                } else {
                                    formattedPeriod.append(numberPart).append(" أيام");
                                }
                                break;
                            case 'W': // Week
                                if(numberPart.toString().equals("1")){
                                    formattedPeriod.append("أسبوع");
                                } else {
                                    formattedPeriod.append(numberPart).append(" أسابيع");
                                }
                                break;
                            case 'M': // Month
                                if(numberPart.toString().equals("1")){
                                    formattedPeriod.append("شهر");
                                } else {
                                    formattedPeriod.append(numberPart).append(" شهور");
                                }
                                break;
                            case 'Y': // Year
                                if(numberPart.toString().equals("1")){
                                    formattedPeriod.append("سنة");
                                } else {
                                    formattedPeriod.append(numberPart).append(" سنوات");
                                }
                                break;
                        }
                        // The reset runs for every letter, including ones without a case, so a
                        // number before an unlisted designator is dropped.
                        numberPart.setLength(0);
                    }
                }
            }
        }

        return formattedPeriod.toString().trim();
    }

    /**
     * viewId is an index into skuDetails; the click handler only calls this when the position is
     * below skuDetails.size().
     */
    private void launchPurchaseFlow(int viewId) {

        ProductDetails productDetails = (ProductDetails) skuDetails.get(viewId);
        // Stored before the flow starts so that validateToken has a product id for the server.
        selectedSku = productDetails.getProductId();

        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
        if (offerDetails == null || offerDetails.isEmpty()) {
            showMessage("لا توجد عروض متاحة لهذا الاشتراك");
            return;
        }

        // Only the first offer returned by the library is bought, so its order decides which offer
        // token is used.
        ProductDetails.SubscriptionOfferDetails offer = offerDetails.get(0);

        BillingFlowParams.ProductDetailsParams productParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offer.getOfferToken())
                        .build();

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams))
                .build();

        billingClient.launchBillingFlow(this, flowParams);
    }

    /**
     * setListener(this) routes every purchase result to onPurchasesUpdated. userPrefs and
     * appVersion must exist before any validation request builds its parameters.
     */
    private void initServices() {
        appInfo = new DeviceInfo(this);
        appVersion = appInfo.getAppVersion();
        userPrefs = new UserPrefs(this);

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        connectBilling();
    }

    private void onDialogConfirmed(Boolean finishAction, DialogInterface dialog, int which) {
        if (finishAction) finish();
    }

    /**
     * Choices are matched by their text against the items array built in showPaymentOptions, so
     * the strings must stay identical in both places.
     */
    private void onPaymentOptionSelected(CharSequence[] options, FeedbackMailer notifier, DialogInterface dialog, int which) {
        if (options[which].equals("شراء بطاقة جوجل من مكتبة جرير")) {
            Intent intent = new Intent(getApplicationContext(), Explorer.class);
            intent.putExtra("explorer", "https://www.jarir.com/computer-supplies/shopping-cards-data-voice-sim/internet-prepaid-shopping-card.html");
            startActivity(intent);
        } else if (options[which].equals("تواصل معنا للدفع")) {
            notifier.sendFeedbackEmail("الدفع للعضوية الذهبية", 3, true);
            dialog.dismiss();
        } else if (options[which].equals("شكرًا، سأتفحص لاحقًا")) {
            dialog.dismiss();
        }
    }
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
    /**
     * skuList is the id list from querySubscriptions. The result is rebuilt in that order: if only
     * three of the five ids come back, skuDetails holds those three in request order, and later
     * products move up to earlier labels and positions.
     */
    private void onSkuDetailsLoaded(List skuList, BillingResult billingResult, List productDetailsList) {
        runOnUiThread(() -> hideLoading());

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
            // Cleared first so that a repeated query does not duplicate products.
            skuDetails.clear();

            for (String sku : (List<String>) skuList) {
                for (ProductDetails details : (List<ProductDetails>) productDetailsList) {
                    if (details.getProductId().equals(sku)) {
                        skuDetails.add(details);
                        break;
                    }
                }
            }
            buildPlanList();
        } else {
            showMessage("فشل في جلب قائمة العروض: " + billingResult.getDebugMessage());
        }
    }
    /**
     * Like onPaymentOptionSelected, this matches the tapped text against the items array in
     * showCancelDialog. The second choice closes this dialog and opens the payment options dialog.
     */
    private void onHelpOptionSelected(CharSequence[] options, DialogInterface dialog, int which) {
        if (options[which].equals("لا أعرف كيف أدفع")) {
            Intent intent = new Intent(getApplicationContext(), Help.class);
            intent.putExtra("gethelp", "help_payment");
            startActivity(intent);
        } else if (options[which].equals("أعلمني عن إمكانية دفع أخرى")) {
            dialog.dismiss();
            showPaymentOptions();
        } else if (options[which].equals("سأعود لاحقًا")) {
            dialog.dismiss();
        }
    }
    /**
     * Success callback for validateSubscription; the alert closes the activity once confirmed.
     */
    private void onValidationSuccess(NetworkResponse response) {
        progressBar.setVisibility(View.GONE);
        String result = new String(response.data);
        showAlert("اشتراكك فعال وتم التحقق منه وتحديثه بنجاح.", true);
    }
    private void onValidationError(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        showAlert("حدث خطأ أثناء التحقق من الشراء.", false);
    }
    /**
     * Success callback for validateToken after a new purchase; the alert closes the activity once
     * confirmed.
     */
    private void onGoldUpgradeSuccess(NetworkResponse response) {
        String result = new String(response.data);
        showAlert("مبروك ، تم إضافتك كعضو ذهبي مع ميزات كثيرة رائعة، إستمتع بامكانيات هائلة للتعارف الان!", true);
    }
    private void onGoldUpgradeError(VolleyError error) {
        showAlert("حدث خطأ أثناء التحقق من الشراء.", false);
    }
    private void showLoadingView() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
    /**
     * The server is only contacted after the acknowledgement returns OK.
     */
    private void onPurchaseAcknowledged(Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            validateToken(purchase.getPurchaseToken());
        }
    }
    private void showPlans() {
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("العضوية الذهبية");
    }
    /**
     * Two-column grid in which positions 2, 5 and 6 take a full row. With five plans and two extra
     * cards, the rows are [0,1], [2], [3,4], [5], [6].
     */
    private void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 2 || position == 5 || position == 6) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlanListAdapter(this, plans);
        recyclerView.setAdapter(adapter);
    }

    private void showMessage(String msg) {
        DialogUtils.createMessageDialog(this, msg).show();
    }

    /**
     * Rebuilds plans from skuDetails and ends by showing the list on the UI thread. Each card's
     * about text is the label, then the price lines taken from the first offer's pricing phases.
     */
    private void buildPlanList() {
        plans.clear();
        for (int i = 0; i < skuDetails.size(); i++) {
            ProductDetails product = (ProductDetails) skuDetails.get(i);
            HashMap<String, String> planData = new HashMap<>();
            planData.put("name", "إبدأ الآن");

            // Products beyond the label array get a generic label instead of throwing.
            String label = (planLabels != null && planLabels.length > i)
                    ? planLabels[i]
                    : "عرض اشتراك";

            StringBuilder priceText = new StringBuilder(label);

            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = product.getSubscriptionOfferDetails();
            if (offerDetailsList != null && !offerDetailsList.isEmpty()) {
                ProductDetails.SubscriptionOfferDetails offerDetails = offerDetailsList.get(0);
                List<ProductDetails.PricingPhase> pricingPhases = offerDetails.getPricingPhases().getPricingPhaseList();

                ProductDetails.PricingPhase introPhase = null;
                ProductDetails.PricingPhase regularPhase = null;

                // A finite-recurring phase is treated as the introductory price and an infinite
                // one as the regular price; if several finite phases exist, the last one wins.
                for (ProductDetails.PricingPhase phase : pricingPhases) {
                    if (phase.getRecurrenceMode() == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                        introPhase = phase;
                    } else if (phase.getRecurrenceMode() == ProductDetails.RecurrenceMode.INFINITE_RECURRING) {
                        regularPhase = phase;
                    }
                }

                if (introPhase != null) {
                    String durationPeriod = formatPeriod(introPhase.getBillingPeriod());

                    // Zero micros means a free trial. Phases [P3D at 0, P1M at a price] give the
                    // label, a free-trial line for 3 days, then "then" followed by the price every
                    // month.
                    if (introPhase.getPriceAmountMicros() == 0) {
                        priceText.append("\nفترة تجريبية مجانية لمدة: ").append(durationPeriod);
                    } else {
                        priceText.append("\nعرض تمهيدي: ")
                                .append(introPhase.getFormattedPrice())
                                .append(" لمدة ")
                                .append(durationPeriod);
                    }
                    priceText.append("\nثم ");
                }

                if (regularPhase != null) {
                    String price = regularPhase.getFormattedPrice();
                    String period = formatPeriod(regularPhase.getBillingPeriod());
                    priceText.append(price).append(" كل ").append(period);
                }

            } else {
                priceText.append("\nالسعر: غير متوفر");
            }

            planData.put("about", priceText.toString().trim());
            // The drawable resource id is stored as text because the card maps only hold strings.
            planData.put("photo", String.valueOf(R.drawable.jarir));
            plans.add(planData);
        }

        // Extra cards after the plans: trial info and the subscription check
        if (planLabels != null && planLabels.length > 5) {
            HashMap<String, String> trialCard = new HashMap<>();
            trialCard.put("about", planLabels[5]);
            plans.add(trialCard);
        }
        // This card is always appended last when present, and onItemClick treats the last position
        // as the subscription check.
        if (planLabels != null && planLabels.length > 6) {
            HashMap<String, String> checkCard = new HashMap<>();
            checkCard.put("about", planLabels[6]);
            checkCard.put("name", "فحص وتحديث الإشتراك؟");
            plans.add(checkCard);
        }

        runOnUiThread(() -> showPlans());
    }

    /**
     * Skipped while the activity is finishing, since a dialog cannot be shown on a closing window.
     * When finishAction is true, the OK button finishes the activity.
     */
    public void showAlert(String message, Boolean finishAction) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle(R.string.info)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا", (dialog, which) -> onDialogConfirmed(finishAction, dialog, which))
                .show();
    }

    /**
     * Each owned subscription is posted separately through validateSubscription. Progress is
     * hidden here only when nothing is found; otherwise the validation callbacks hide it.
     */
    public void queryActivePurchases() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchases != null && !purchases.isEmpty()) {
                        for (Purchase purchase : purchases) {
                            validateSubscription(purchase);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        showMessage("لا يوجد اشتراك نشط حالياً.");
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    showMessage("لا يوجد اشتراك نشط حالياً.");
                }
            }
        });
    }

    /**
     * Reached from the cancel dialog's second choice. The notifier carries the user's email for
     * the contact choice.
     */
    public void showPaymentOptions() {
        FeedbackMailer notifier = new FeedbackMailer(this, userPrefs.getUserEmail());
        final CharSequence[] items = new CharSequence[]{
                "شراء بطاقة جوجل من مكتبة جرير",
                "تواصل معنا للدفع",
                "شكرًا، سأتفحص لاحقًا"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle2);
        builder.setTitle("إمكانيات الدفع الأخرى");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setItems(items, (dialog, which) -> onPaymentOptionSelected(items, notifier, dialog, which));
        builder.show();
    }

    /**
     * The order of these ids defines the display order and which planLabels entry each product
     * gets. The same list is passed to the callback so onSkuDetailsLoaded can restore that order.
     */
    public void querySubscriptions() {
        runOnUiThread(() -> showLoading());

        List<String> skuList1 = new ArrayList<>();
        Collections.addAll(skuList1, new String[]{
                "normal_threemonths_special_2018",
                "normal_weeklay_special_2020",
                "subscription30_3freedays",
                "normal_year_special_2018",
                "normal_sixmonths_special"
        });

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String id : skuList1) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
            );
        }

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryParams,
                (billingResult, productDetailsList) -> onSkuDetailsLoaded(skuList1, billingResult, productDetailsList)
        );
    }

    /**
     * Shown by onPurchasesUpdated when the user cancels the billing flow. The dialog cannot be
     * dismissed except through one of its choices.
     */
    public void showCancelDialog() {
        if (isFinishing()) return;
        FeedbackMailer notifier = new FeedbackMailer(this, userPrefs.getUserEmail());
        final CharSequence[] items = new CharSequence[]{
                "لا أعرف كيف أدفع",
                "أعلمني عن إمكانية دفع أخرى",
                "سأعود لاحقًا"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle("ما السبب بعدم استمرارك بالدفع؟");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setItems(items, (dialog, which) -> onHelpOptionSelected(items, dialog, which));
        builder.show();
    }

    /**
     * Posts form fields to url. The subscription id is the first element of the list returned by
     * purchase.getProducts(), so a purchase with an empty list would throw here.
     */
    public void validateSubscription(Purchase purchase) {
        // 1 = POST
        JsonPostRequest jsObjRequest = new JsonPostRequest(1, this.url,
                response -> onValidationSuccess(response),
                error -> onValidationError(error)) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("cmd", "validateAndroidReceipt");
                params.put("user_id", userPrefs.getUserId());
                params.put("app-version-android", appVersion);
                params.put("packageName", "arab.chatweb.online");
                params.put("subscriptionId", (String) purchase.getProducts().get(0));
                params.put("token", purchase.getPurchaseToken());
                return params;
            }
        };
        // The request only runs once it is queued on the ImageCacheManager singleton.
        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);
    }

    /**
     * Same form as validateSubscription, but the product id comes from selectedSku and success
     * shows the upgrade alert instead.
     */
    public void validateToken(final String token) {
        // 1 = POST
        JsonPostRequest jsObjRequest = new JsonPostRequest(1, this.url,
                response -> onGoldUpgradeSuccess(response),
                error -> onGoldUpgradeError(error)) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("cmd", "validateAndroidReceipt");
                params.put("user_id", userPrefs.getUserId());
                params.put("app-version-android", appVersion);
                params.put("packageName", "arab.chatweb.online");
                params.put("subscriptionId", selectedSku);
                params.put("token", token);
                return params;
            }
        };
        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);
    }

    /**
     * Only PURCHASED purchases are handled, so pending ones are ignored. An unacknowledged
     * purchase is acknowledged first and validated from the callback; an acknowledged one goes
     * straight to validateToken.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Overwrites selectedSku so that validateToken reports the product actually bought,
            // including purchases that arrive without launchPurchaseFlow.
            selectedSku = (String) purchase.getProducts().get(0);
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgeParams,
                        billingResult -> onPurchaseAcknowledged(purchase, billingResult));
            } else {
                validateToken(purchase.getPurchaseToken());
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gridlayout_monetize);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.rv);
        this.url = getResources().getString(R.string.purchase_url_prefix) + getResources().getString(R.string.purchase_url_sufix);
        setupRecycler();
        setupActionBar();
        initServices();

        this.recyclerView.addOnItemTouchListener(new GestureTouchListener(this, this.recyclerView, new ItemClickListener() {
            private void showProgress() {
                progressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onItemClick(View view, int position) {
                // With five products and two extra cards, positions 0–4 start a purchase, position
                // 6 checks existing subscriptions, and position 5 does nothing.
                if(position < skuDetails.size()){
                    launchPurchaseFlow(position);
                } else if(position == plans.size()-1 ){
                    runOnUiThread(() -> showProgress());
                    queryActivePurchases();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gridlayout_monetize, menu);
        return true;
    }

    /**
     * Ends the billing connection so the client does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.billingClient != null) {
            this.billingClient.endConnection();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                Intent help = new Intent(getApplicationContext(), Help.class);
                help.putExtra("gethelp", "help_payment");
                startActivity(help);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Receives results of billing flows started by launchPurchaseFlow. An OK result with a null
     * list is treated as an error, and a user cancellation opens the reason dialog instead of an
     * error message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            showCancelDialog();
        } else {
            showMessage("حدث خطأ أثناء عملية الشراء: " + billingResult.getDebugMessage());
        }
    }
}
