/*
 * Screen that sells one consumable in-app product and, once it is paid, asks the server to move
 * the user's profile to the top. onCreate connects the Play Billing client. On a successful
 * connection it caches the product's details for the purchase button and passes already-owned
 * purchases through the same handler. Each purchased item follows one chain: handlePurchase
 * consumes it, the consume callback sends its token to the server for validation, and a valid
 * answer triggers the take-me-to-top request. That request's success triggers the last-logged-in
 * request, whose success shows a closing alert. The billingClient and the cached productDetails
 * are shared across these asynchronous callbacks.
 */
package arab.chatweb.online;

import app.userlist.DeviceInfo;
import app.userlist.JsonPostRequest;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import app.userlist.ImageCacheManager;

import app.login.UserPrefs;

import com.bumptech.glide.request.RequestOptions;

import app.utils.DialogUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PurchasesUpdatedListener so that results of launchBillingFlow arrive in
 * onPurchasesUpdated.
 */
public class MakeUserTop extends AppCompatActivity implements PurchasesUpdatedListener {

    private Button purchaseButton;
    private BillingClient billingClient;
    /**
     * Null until the product-details query returns a matching product; onPurchaseClick reads it to
     * decide whether a billing flow can start.
     */
    private ProductDetails productDetails;
    /**
     * Both are set in onCreate before any request is built; all three POST requests use the same
     * serverUrl and differ mainly in their cmd field.
     */
    private String App_version, serverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_user_top);

        DeviceInfo deviceInfo = new DeviceInfo(this);
        App_version = deviceInfo.getAppVersion();

        // The endpoint is two resource strings joined with no separator, so any slash between them
        // must already be part of one of them.
        serverUrl = getResources().getString(R.string.server_url) + getResources().getString(R.string.server_login);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle("اجعل بروفايلك في الاعلى");
        }

        loadUserAvatar();

        // إعداد BillingClient
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous, and both queries wait for a successful setup because
        // they need a connected client. If setup fails or the service later disconnects, only a
        // message is shown.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("MakeUserTop", "تم الاتصال بخدمة الفوترة بنجاح");
                    // Product details are requested first so the button can become usable;
                    // queryPurchases then sends purchases the account still owns, such as ones
                    // bought but never consumed, through the same handlePurchase chain.
                    queryProductDetails();
                    queryPurchases();
                } else {
                    showMessage("فشل الاتصال بخدمة الدفع: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                showMessage("تم قطع الاتصال بخدمة الدفع");
            }
        });

        // The button is wired right after startConnection, so a tap before the details arrive
        // finds productDetails null and only shows the unavailable message.
        purchaseButton = findViewById(R.id.btn_Purchase);
        purchaseButton.setOnClickListener(this::onPurchaseClick);
    }

    /**
     * تحميل ووضع الصورة الشخصية للمستخدم
     */
    private void loadUserAvatar() {

        final UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);

        String userAvatar = userPrefs.getUserPic();

        // A null picture leaves the ImageView as the layout defines it. A relative name such as
        // avatar.jpg becomes server_images_url + avatar.jpg, while any value starting with http,
        // https included, is used unchanged.
        if (userAvatar != null) {

            if (!userAvatar.startsWith("http"))
                userAvatar = getResources().getString(R.string.server_images_url) + userAvatar;

            loadImage(userAvatar);
        }
    }

    /**
     * Asks only for the INAPP product make_profile_top; on success its details are stored,
     * otherwise a failure message is shown.
     */
    private void queryProductDetails() {
        // معلمات الاستعلام باستخدام QueryProductDetailsParams
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("make_profile_top")
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // الاستعلام عن تفاصيل المنتجات
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            // A successful query that contains no matching id leaves productDetails unchanged,
            // which is null on first run, and shows no message.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                for (ProductDetails pd : productDetailsList) {
                    if (pd.getProductId().equals("make_profile_top")) {
                        productDetails = pd; // تخزين ProductDetails
                        break;
                    }
                }
            } else {
                showMessage("فشل في استعلام تفاصيل المنتج");
            }
        });
    }

    /**
     * Lists the in-app purchases the account currently owns; a failed query or a null list is
     * ignored without any message.
     */
    private void queryPurchases() {

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            }
        });
    }

    /**
     * Opens the Play purchase sheet for the cached product; the outcome comes back later in
     * onPurchasesUpdated, not here.
     */
    private void onPurchaseClick(View view) {
        if (productDetails != null) {
            // إنشاء قائمة المنتجات المطلوبة
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
            );

            // إعداد BillingFlowParams
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // تشغيل تدفق الفوترة
            billingClient.launchBillingFlow(this, billingFlowParams);
        } else {
            showMessage("المنتج غير متاح للشراء");
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK with a list passes each purchase on; a user cancel shows a message and then the
        // cancel-reason dialog; any other code shows the library's debug message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            showMessage("تم إلغاء الشراء");
            showCancelPaymentReason();
        } else {
            showMessage("حدث خطأ أثناء عملية الشراء: " + billingResult.getDebugMessage());
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only purchases that include make_profile_top and are fully PURCHASED go on. PENDING ones
        // are skipped here and are seen again when queryPurchases runs after a later connection.
        if (purchase.getProducts().contains("make_profile_top") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Consuming the token ends ownership so the same product can be bought again; server
            // validation starts only after the consume succeeds.
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, this::onConsumeResponse);

        }
    }

    /**
     * s is the purchase token of the consumed item, and it is passed on unchanged for server
     * validation.
     */
    private void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("MakeUserTop", "تم استهلاك الشراء بنجاح");
            validatePurchase(s);
        } else {
            Log.e("MakeUserTop", "فشل في استهلاك الشراء: " + billingResult.getDebugMessage());
            showMessage("حدث خطأ أثناء استهلاك الشراء: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Second server step, reached only after validation: asks the server to put the current user
     * on top, and its success handler calls sendLastLoggedInRequest.
     */
    public void sendTakeMeToTopRequest() {
        JsonPostRequest jsonReq = new JsonPostRequest(
                Request.Method.POST,
                serverUrl,
                this::onTakeMeToTopResponse,
                MakeUserTop::onTakeMeToTopError
        ) {
            @Override
            protected Map<String, String> getParams() {

                // UserPrefs is read when the request body is built, so the request carries
                // whatever user id is stored at that moment.
                final UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);

                Map<String, String> params = new HashMap<>();

                params.put("cmd", "takeMeToTop");
                params.put("app-version-android", App_version);
                params.put("userId", userPrefs.getUserId());

                return params;
            }
        };

        // Add the volley post request to the request queue
        ImageCacheManager.getInstance(this).addRequest(jsonReq);
    }

    /**
     * Final step of the chain: posts the lastLoggedInActivity command, and only its success shows
     * the closing congratulation alert.
     */
    public void sendLastLoggedInRequest() {
        JsonPostRequest jsonReq = new JsonPostRequest(
                Request.Method.POST,
                serverUrl,
                this::onTopPurchaseSuccess,
                MakeUserTop::onLastLoggedInError
        ) {
            @Override
            protected Map<String, String> getParams() {

                final UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);

                Map<String, String> params = new HashMap<>();

                params.put("cmd", "lastLoggedInActivity");
                params.put("app-version-android", App_version);
                params.put("userId", userPrefs.getUserId());

                return params;
            }
        };

        // Add the volley post request to the request queue
        ImageCacheManager.getInstance(this).addRequest(jsonReq);
    }

    /**
     * First server step: sends the purchase token, package name and product id so the server can
     * check the purchase; the reply goes to onValidateResponse.
     */
    public void validatePurchase(String purchaseToken) {
        JsonPostRequest jsonReq = new JsonPostRequest(
                1, // POST
                serverUrl,
                this::onValidateResponse,
                MakeUserTop::onValidateProductError
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);

                params.put("cmd", "validateAndroidProduct");
                // This request sends the id under the key user_id, while the other two requests
                // use userId.
                params.put("user_id", userPrefs.getUserId());
                params.put("app-version-android", App_version);
                params.put("packageName", "arab.chatweb.online");
                params.put("subscriptionId", "make_profile_top");
                params.put("token", purchaseToken);

                return params;
            }
        };

        // Add the volley post request to the request queue
        ImageCacheManager.getInstance(this).addRequest(jsonReq);
    }

    /**
     * This method displays payment alert dialog
     *
     * @param message - Text message for alert
     * @param finishAction - whether the activity finishes after the alert
     */
    public void showAlert(final String message, final Boolean finishAction) {

        // Skips the dialog when the activity is already finishing, because showing one on a
        // closing window can fail.
        if (isFinishing())
            return;

        new AlertDialog.Builder(MakeUserTop.this, R.style.Theme_MyApp_Dialog)
                .setTitle(R.string.alert_title_warning)
                .setMessage(message)
                .setIcon(R.mipmap.chatweb_launcher)
                .setCancelable(false)
                .setPositiveButton("شكرا", (dialog, which) -> {
                    // finishAction is unboxed here, so a null value throws when the button is
                    // pressed; every caller in this class passes true, closing the screen after
                    // success or rejection.
                    if (finishAction) finish();
                })
                .show();
    }

    /**
     * Offers an external page for buying a prepaid card: choosing it opens Explorer with that URL
     * in the explorer extra, and the other item only dismisses the dialog.
     */
    public void showPaymentOptions() {

        final UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);
        final String userEmail = userPrefs.getUserEmail();

        final FeedbackMailer feedbackMailer = new FeedbackMailer(MakeUserTop.this, userEmail);

        final CharSequence[] items = {"شراء بطاقة جوجل من مكتبة جرير المملكة السعودية", "شكرًا، سأفحص لاحقًا"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MakeUserTop.this, R.style.Theme_MyApp_AlertDialog);
        builder.setTitle("إليك إمكانيات الدفع الأخرى");
        builder.setIcon(R.mipmap.chatweb_launcher);
        builder.setCancelable(false);


        builder.setItems(items, (dialog, item) -> {

            // Items are matched by their text, so each label compared here must equal its entry in
            // items exactly.
            if (items[item].equals("شراء بطاقة جوجل من مكتبة جرير المملكة السعودية")) {
                Intent explorer = new Intent(getApplicationContext(), Explorer.class);
                explorer.putExtra("explorer", "https://www.jarir.com/computer-supplies/shopping-cards-data-voice-sim/internet-prepaid-shopping-card.html");
                startActivity(explorer);
            } else if (items[item].equals("شكرًا، سأفحص لاحقًا")) dialog.dismiss();

        });

        builder.show();
    }

    /**
     * Shown after the user cancels a purchase: the first item sends feedback through
     * FeedbackMailer, the second leads into showPaymentOptions, and the third dismisses the
     * dialog.
     */
    public void showCancelPaymentReason() {

        final UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);
        final String userEmail = userPrefs.getUserEmail();

        final FeedbackMailer feedbackMailer = new FeedbackMailer(MakeUserTop.this, userEmail);

        final CharSequence[] items = {"لا أملك إمكانية دفع", "أعلمني عن إمكانية دفع أخرى", "سأعود لاحقًا"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MakeUserTop.this, R.style.Theme_MyApp_Dialog);
        builder.setTitle("ما السبب بعدم استمرارك بالدفع؟");
        builder.setIcon(R.mipmap.chatweb_launcher);
        builder.setCancelable(false);


        builder.setItems(items, (dialog, item) -> {

            if (items[item].equals("لا أملك إمكانية دفع")) {
                feedbackMailer.sendFeedbackEmail("لا أملك إمكانية دفع", 3, true);
            } else if (items[item].equals("أعلمني عن إمكانية دفع أخرى")) {
                dialog.dismiss();
                showPaymentOptions();
            } else if (items[item].equals("سأعود لاحقًا")) {
                dialog.dismiss();
            }

        });

        builder.show();
    }

    /**
     * The logo serves as both the placeholder and the error image, so a slow or failed load shows
     * the logo; applyDefaultRequestOptions sets these on this activity's Glide request manager.
     */
    public void loadImage(String imageUrl) {

        ImageView imageView = findViewById(R.id.iconTop);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.placeholder(R.drawable.chatweb_logo);
        requestOptions = requestOptions.error(R.drawable.chatweb_logo);

        Glide.with(this)
                .applyDefaultRequestOptions(requestOptions)
                .load(imageUrl)
                .into(imageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_make_user_top, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending the connection releases the billing service bound in onCreate; the null check
        // covers a destroy that happens before the client was built.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    private void showMessage(String message) {
        DialogUtils.createMessageDialog(MakeUserTop.this, message).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_explore_top) {

            Intent explorer = new Intent(getApplicationContext(),Explorer.class);
            explorer.putExtra("explorer","http://www.app-site.example/top-service");
            startActivity(explorer);

            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only logs; the user sees no dialog when this request fails. Without a response, timeouts and
     * connection failures are labelled by exact class. With a response, the body must be JSON with
     * both status and message, and a missing key or a non-JSON body falls into the catch and keeps
     * the default text.
     */
    private static void onTakeMeToTopError(VolleyError volleyError) {

        NetworkResponse response = volleyError.networkResponse;

        String errorMessage = "خطأ غير معروف";
        // Error handling
        if (response == null) {
            if (volleyError.getClass().equals(TimeoutError.class)) {
                errorMessage = "انتهت مهلة الطلب";
            } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                errorMessage = "فشل الاتصال بالخادم";
            }
        } else {

            String result = new String(response.data);

            try {
                JSONObject responseObj = new JSONObject(result);

                String status = responseObj.getString("status");
                String message = responseObj.getString("message");

                Log.e("Error Status", status);
                Log.e("Error Message", message);

                // Only 404, 401, 400 and 500 change the text. For example, a 401 whose message is
                // X logs X followed by the re-login hint, while a 403 keeps the default.
                switch (response.statusCode) {
                    case 404:
                        errorMessage = "المورد غير موجود";
                        break;
                    case 401:
                        errorMessage = message + " الرجاء تسجيل الدخول مرة أخرى";
                        break;
                    case 400:
                        errorMessage = message + " تحقق من مدخلاتك";
                        break;
                    case 500:
                        errorMessage = message + " حدث خطأ ما";
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("Error", errorMessage);

        volleyError.printStackTrace();
    }

    /**
     * Same handling as onTakeMeToTopError but for the final request; when it fails, the
     * congratulation alert never appears.
     */
    private static void onLastLoggedInError(VolleyError volleyError) {

        NetworkResponse response = volleyError.networkResponse;

        String errorMessage = "خطأ غير معروف";
        // Error handling
        if (response == null) {
            if (volleyError.getClass().equals(TimeoutError.class)) {
                errorMessage = "انتهت مهلة الطلب";
            } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                errorMessage = "فشل الاتصال بالخادم";
            }
        } else {

            String result = new String(response.data);

            try {
                JSONObject responseObj = new JSONObject(result);

                String status = responseObj.getString("status");
                String message = responseObj.getString("message");

                Log.e("Error Status", status);
                Log.e("Error Message", message);

                switch (response.statusCode) {
                    case 404:
                        errorMessage = "المورد غير موجود";
                        break;
                    case 401:
                        errorMessage = message + " الرجاء تسجيل الدخول مرة أخرى";
                        break;
                    case 400:
                        errorMessage = message + " تحقق من مدخلاتك";
                        break;
                    case 500:
                        errorMessage = message + " حدث خطأ ما";
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("Error", errorMessage);

        volleyError.printStackTrace();
    }

    /**
     * Same handling for the validation request; when it fails, no take-me-to-top request is sent.
     */
    private static void onValidateProductError(VolleyError volleyError) {

        NetworkResponse response = volleyError.networkResponse;

        String errorMessage = "خطأ غير معروف";
        // Error handling
        if (response == null) {
            if (volleyError.getClass().equals(TimeoutError.class)) {
                errorMessage = "انتهت مهلة الطلب";
            } else if (volleyError.getClass().equals(NoConnectionError.class)) {
                errorMessage = "فشل الاتصال بالخادم";
            }
        } else {

            String result = new String(response.data);

            try {
                JSONObject responseObj = new JSONObject(result);

                String status = responseObj.getString("status");
                String message = responseObj.getString("message");

                Log.e("Error Status", status);
                Log.e("Error Message", message);

                switch (response.statusCode) {
                    case 404:
                        errorMessage = "المورد غير موجود";
                        break;
                    case 401:
                        errorMessage = message + " الرجاء تسجيل الدخول مرة أخرى";
                        break;
                    case 400:
                        errorMessage = message + " تحقق من مدخلاتك";
                        break;
                    case 500:
                        errorMessage = message + " حدث خطأ ما";
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("Error", errorMessage);

        volleyError.printStackTrace();
    }

    /**
     * Ignores the body, so any successful response moves on to the last-logged-in request.
     */
    private void onTakeMeToTopResponse(NetworkResponse response) {
        sendLastLoggedInRequest();
    }

    /**
     * Passing true closes the screen once the user taps the alert's button.
     */
    private void onTopPurchaseSuccess(NetworkResponse response) {
        showAlert("مبروك ، الآن بروفايلك أصبح في الأعلى والجميع يشاهده!",true);
    }

    private void onValidateResponse(NetworkResponse response) {
        final String res = new String(response.data);

        // Defaults to 0, so a body that is not JSON or lacks isValid is treated as a rejected
        // purchase.
        String validity = "0";

        try {
            JSONObject json = new JSONObject(res);
            validity = json.getString("isValid");
        } catch (JSONException e) {
            Log.e("MakeUserTop", "Json parsing error: " + e.getMessage());
            e.printStackTrace();
        }
        // Only the exact string 0 rejects the purchase; any other value, such as 1 or true,
        // continues to sendTakeMeToTopRequest.
        if (validity.equals("0")) {
            showAlert("إنتبه !! لم تقم بالشراء بالطريقة الصحيحة، ولم يتم الموافقة على هذه العملية", true);
            return;
        }
        sendTakeMeToTopRequest();
    }


}
