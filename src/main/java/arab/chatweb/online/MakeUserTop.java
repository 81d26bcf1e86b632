package arab.chatweb.online;

import app.userlist.DeviceInfo;
import app.userlist.JsonPostRequest;

import M0.c_2;
import M0.d_2;
import M0.i_2;
import M0.j_2;

import N0.k_2;
import N0.l_2;
import N0.t_2;
import N0.u_2;

import network.VolleyQueue;

import app.login.UserPrefs;

import i1.f_2;

import dialogs.DialogUtils;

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

public class MakeUserTop extends AppCompatActivity implements i_2 {

    private Button purchaseButton;
    private BillingClient billingClient;
    private ProductDetails productDetails;
    private String App_version, serverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_user_top);

        DeviceInfo deviceInfo = new DeviceInfo(this);
        App_version = deviceInfo.getAppVersion();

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

        billingClient.startConnection(new c_2() {
            @Override
            public void a(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("MakeUserTop", "تم الاتصال بخدمة الفوترة بنجاح");
                    queryProductDetails();
                    queryPurchases();
                } else {
                    showMessage("فشل الاتصال بخدمة الدفع: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void b() {
                showMessage("تم قطع الاتصال بخدمة الدفع");
            }
        });

        purchaseButton = findViewById(R.id.btn_Purchase);
        purchaseButton.setOnClickListener(this::onPurchaseClick);
    }

    /**
     * تحميل ووضع الصورة الشخصية للمستخدم
     */
    private void loadUserAvatar() {

        final UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);

        String userAvatar = userPrefs.getUserPic();

        if (userAvatar != null) {

            if (!userAvatar.startsWith("http"))
                userAvatar = getResources().getString(R.string.server_images_url) + userAvatar;

            loadImage(userAvatar);
        }
    }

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

    private void queryPurchases() {

        billingClient.queryPurchasesAsync(j_2.a().b(BillingClient.ProductType.INAPP).a(), (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            }
        });
    }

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
    public void r(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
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
        if (purchase.getProducts().contains("make_profile_top") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            d_2 consumeParams = d_2.b().b(purchase.getPurchaseToken()).a();
            billingClient.consumeAsync(consumeParams, this::onConsumeResponse);

        }
    }

    private void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("MakeUserTop", "تم استهلاك الشراء بنجاح");
            validatePurchase(s);
        } else {
            Log.e("MakeUserTop", "فشل في استهلاك الشراء: " + billingResult.getDebugMessage());
            showMessage("حدث خطأ أثناء استهلاك الشراء: " + billingResult.getDebugMessage());
        }
    }

    public void sendTakeMeToTopRequest() {
        JsonPostRequest jsonReq = new JsonPostRequest(
                1, // POST
                serverUrl,
                this::onLastLoggedInResponse,
                MakeUserTop::onTakeMeToTopError
        ) {
            @Override
            protected Map<String, String> r() {

                final UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);

                Map<String, String> params = new HashMap<>();

                params.put("cmd", "takeMeToTop");
                params.put("app-version-android", App_version);
                params.put("userId", userPrefs.getUserId());

                return params;
            }
        };

        // Add the volley post request to the request queue
        VolleyQueue.getInstance(this).add(jsonReq);
    }

    public void sendLastLoggedInRequest() {
        JsonPostRequest jsonReq = new JsonPostRequest(
                1, // POST
                serverUrl,
                this::onTopPurchaseSuccess,
                MakeUserTop::onLastLoggedInError
        ) {
            @Override
            protected Map<String, String> r() {

                final UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);

                Map<String, String> params = new HashMap<>();

                params.put("cmd", "lastLoggedInActivity");
                params.put("app-version-android", App_version);
                params.put("userId", userPrefs.getUserId());

                return params;
            }
        };

        // Add the volley post request to the request queue
        VolleyQueue.getInstance(this).add(jsonReq);
    }

    public void validatePurchase(String purchaseToken) {
        JsonPostRequest jsonReq = new JsonPostRequest(
                1, // POST
                serverUrl,
                this::onValidateResponse,
                MakeUserTop::onValidateProductError
        ) {
            @Override
            protected Map<String, String> r() {

                Map<String, String> params = new HashMap<>();
                UserPrefs userPrefs = new UserPrefs(MakeUserTop.this);

                params.put("cmd", "validateAndroidProduct");
                params.put("user_id", userPrefs.getUserId());
                params.put("app-version-android", App_version);
                params.put("packageName", "arab.chatweb.online");
                params.put("subscriptionId", "make_profile_top");
                params.put("token", purchaseToken);

                return params;
            }
        };

        // Add the volley post request to the request queue
        VolleyQueue.getInstance(this).add(jsonReq);
    }

    /**
     * This method displays payment alert dialog
     *
     * @param Message - Text message for alert
     * @param process - whether the activity finishes after the alert
     */
    public void showAlert(final String Message, final Boolean process) {

        if (isFinishing())
            return;

        new AlertDialog.Builder(MakeUserTop.this, R.style.Theme_MyApp_Dialog)
                .setTitle(R.string.alert_title_warning)
                .setMessage(Message)
                .setIcon(R.mipmap.chatweb_launcher)
                .setCancelable(false)
                .setPositiveButton("شكرا", (dialog, which) -> {
                    if (process) finish();
                })
                .show();
    }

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

            if (items[item].equals("شراء بطاقة جوجل من مكتبة جرير المملكة السعودية")) {
                Intent explorer = new Intent(getApplicationContext(), Explorer.class);
                explorer.putExtra("explorer", "https://www.jarir.com/computer-supplies/shopping-cards-data-voice-sim/internet-prepaid-shopping-card.html");
                startActivity(explorer);
            } else if (items[item].equals("شكرًا، سأفحص لاحقًا")) dialog.dismiss();

        });

        builder.show();
    }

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

    public void loadImage(String imageUrl) {

        ImageView imageView = findViewById(R.id.iconTop);

        f_2 requestOptions = new f_2();
        requestOptions = requestOptions.X(R.drawable.chatweb_logo);
        requestOptions = requestOptions.h(R.drawable.chatweb_logo);

        Glide.with(this)
                .B(requestOptions)
                .load(imageUrl)
                .into(imageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_make_user_top, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    private static void onTakeMeToTopError(u_2 volleyError) {

        k_2 response = volleyError.a;

        String errorMessage = "خطأ غير معروف";
        // Error handling
        if (response == null) {
            if (volleyError.getClass().equals(t_2.class)) {
                errorMessage = "انتهت مهلة الطلب";
            } else if (volleyError.getClass().equals(l_2.class)) {
                errorMessage = "فشل الاتصال بالخادم";
            }
        } else {

            String result = new String(response.b);

            try {
                JSONObject responseObj = new JSONObject(result);

                String status = responseObj.getString("status");
                String message = responseObj.getString("message");

                Log.e("Error Status", status);
                Log.e("Error Message", message);

                switch (response.a) {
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

    private static void onLastLoggedInError(u_2 volleyError) {

        k_2 response = volleyError.a;

        String errorMessage = "خطأ غير معروف";
        // Error handling
        if (response == null) {
            if (volleyError.getClass().equals(t_2.class)) {
                errorMessage = "انتهت مهلة الطلب";
            } else if (volleyError.getClass().equals(l_2.class)) {
                errorMessage = "فشل الاتصال بالخادم";
            }
        } else {

            String result = new String(response.b);

            try {
                JSONObject responseObj = new JSONObject(result);

                String status = responseObj.getString("status");
                String message = responseObj.getString("message");

                Log.e("Error Status", status);
                Log.e("Error Message", message);

                switch (response.a) {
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

    private static void onValidateProductError(u_2 volleyError) {

        k_2 response = volleyError.a;

        String errorMessage = "خطأ غير معروف";
        // Error handling
        if (response == null) {
            if (volleyError.getClass().equals(t_2.class)) {
                errorMessage = "انتهت مهلة الطلب";
            } else if (volleyError.getClass().equals(l_2.class)) {
                errorMessage = "فشل الاتصال بالخادم";
            }
        } else {

            String result = new String(response.b);

            try {
                JSONObject responseObj = new JSONObject(result);

                String status = responseObj.getString("status");
                String message = responseObj.getString("message");

                Log.e("Error Status", status);
                Log.e("Error Message", message);

                switch (response.a) {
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

    private void onLastLoggedInResponse(k_2 response) {
        final String res = new String(response.b);
        sendLastLoggedInRequest();
    }

    private void onTopPurchaseSuccess(k_2 response) {
        final String res = new String(response.b);
        showAlert("مبروك ، الآن بروفايلك أصبح في الأعلى والجميع يشاهده!",true);
    }

    private void onValidateResponse(k_2 response) {
        final String res = new String(response.b);

        String validity = "0";

        try {
            JSONObject json = new JSONObject(res);
            validity = json.getString("isValid");
        } catch (JSONException e) {
            Log.e("MakeUserTop", "Json parsing error: " + e.getMessage());
            e.printStackTrace();
        }
        if (validity.equals("0")) {
            showAlert("إنتبه !! لم تقم بالشراء بالطريقة الصحيحة، ولم يتم الموافقة على هذه العملية", true);
            return;
        }
        sendTakeMeToTopRequest();
    }


}
