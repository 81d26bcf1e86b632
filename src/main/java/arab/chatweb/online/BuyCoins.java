/*
 * Sells coin packages through the Play Billing library and credits them to the user's Firestore
 * document after a server check. onCreate connects the billing client. On success it loads product
 * details into productDetailsById and replays owned purchases. Tapping a list row maps its coin
 * count to a product id and launches the billing flow, keeping that id and count in subscriptionId
 * and pendingCoins. Each purchased item is consumed, its token is posted to the validation URL,
 * and a positive answer reads the stored coins, adds the package amount and writes the total back,
 * while the screen also shows the current count and the user's avatar.
 */
package arab.chatweb.online;

import app.login.UserPrefs;
import app.userlist.CoinPackage;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.bumptech.glide.request.RequestOptions;

import app.utils.DialogUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCoins extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Built in onCreate from the server base and the validation path resources; it is the POST
     * target of validatePurchase.
     */
    private String validateUrl;
    TextView coinsView;
    ImageView avatarView;
    private BillingClient billingClient;
    /**
     * Product id of the most recently launched billing flow, read by getParams when the validation
     * request is built; it stays empty until a package has been chosen in this activity.
     */
    private String subscriptionId = "";
    /**
     * Coin count of the most recently chosen package; handleConsumeResult reads it at consume
     * time, so every purchase consumed afterwards, including replayed ones, is validated and
     * credited with this one value, which is 0 before any selection.
     */
    private int pendingCoins = 0;
    /**
     * Filled only by handleProductDetails; launchPurchase refuses any product id that has no entry
     * here.
     */
    private Map<String, ProductDetails> productDetailsById = new HashMap<>();
    /**
     * Sent to the server as the app-version-android field of each validation request.
     */
    String appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_coins);
        appVersion = new DeviceInfo(this).getAppVersion();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("شراء نقاط");
        validateUrl = getResources().getString(R.string.server_url) + getResources().getString(R.string.validatePurchaseUrl);
        // Starts the asynchronous coin read first; its success listener runs later on the main
        // thread, after onCreate has assigned coinsView.
        loadCoins();
        // The client must exist before setupBillingClient calls startConnection on it; with
        // pending purchases enabled, purchases can arrive in a pending state, which handlePurchase
        // skips.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        setupBillingClient();

        RecyclerView recyclerView = findViewById(R.id.itemListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<CoinPackage> itemList = new ArrayList<>();

        // Each amount here must equal a case label in onPackageSelected, otherwise tapping that
        // row starts no purchase.
        itemList.add(new CoinPackage("اشتري 100 نقطة", 100));
        itemList.add(new CoinPackage("اشتري 300 نقطة", 300));
        itemList.add(new CoinPackage("اشتري 500 نقطة", 500));
        itemList.add(new CoinPackage("اشتري 750 نقطة", 750));
        itemList.add(new CoinPackage("اشتري 1100 نقطة", 1100));
        itemList.add(new CoinPackage("اشتري 5000 نقطة", 5000));


        // The adapter gets onPackageSelected as its selection callback, which receives the chosen
        // coin amount.
        recyclerView.setAdapter(new ItemListAdapter(itemList, this::onPackageSelected));
        avatarView = findViewById(R.id.picView);
        coinsView=findViewById(R.id.coinsView);
        loadAvatar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_buy_coins, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow enabled in onCreate closes the screen instead of navigating to a parent.
        if(id==android.R.id.home) {
            finish();
            return true;
        }
        else if (id == R.id.coins_service) {
            // Opens the Explorer activity, passing a fixed web address in the "explorer" extra.
            Intent intent = new Intent(getApplicationContext(), Explorer.class);
            intent.putExtra("explorer", "https://www.coinshop.example/coins-service");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupBillingClient() {
        // Connection is asynchronous; nothing that needs the billing service runs until
        // onBillingSetupFinished reports OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("BuyCoinsActivity", "تم الاتصال بواجهة الفوترة بنجاح");
                    // Both queries are issued at once; product details fill the map and owned
                    // purchases are consumed independently of each other.
                    queryProductDetails();
                    queryPurchases();
                } else {
                    showMessage("فشل الاتصال بخدمة الدفع: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection only shows a message to the user.
                showMessage("تم قطع الاتصال بخدمة الدفع");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Receives results of flows started by launchBillingFlow; an OK code that comes with a
        // null list falls through to the generic error message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            showMessage("تم إلغاء الشراء");
        } else {
            showMessage("حدث خطأ أثناء عملية الشراء: " + billingResult.getDebugMessage());
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases are consumed; pending ones are left untouched and will appear
        // again in a later queryPurchases once their state changes.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // Consuming lets the same one-time product be bought again; handleConsumeResult
            // receives the result together with the purchase token.
            billingClient.consumeAsync(consumeParams, this::handleConsumeResult);
        }
    }

    private void launchPurchase(String productId, int coins) {
        // Id and count are stored before the details check so the later consume and validation
        // steps, which run in callbacks, can read them.
        subscriptionId = productId;
        pendingCoins = coins;

        // The entry is absent when the details query has not returned yet, failed, or the store
        // did not return that id, and the user just sees an unavailable message.
        if (productDetailsById.containsKey(productId)) {
            ProductDetails productDetails = productDetailsById.get(productId);
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            billingClient.launchBillingFlow(this, billingFlowParams);
        } else {
            showMessage("المنتج غير متوفر");
        }
    }

    private void queryProductDetails() {
        // Queries the same six one-time products that onPackageSelected can launch; an id missing
        // from this list never reaches productDetailsById.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("buy_coins_20")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("buy_coins_50")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("buy_coins_100")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("buy_coins_150")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("buy_coins_500")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("buy_coins_1000")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this::handleProductDetails);
    }

    private void handleConsumeResult(BillingResult billingResult, String purchaseToken) {
        // Only a successful consume leads to server validation, so coins are never credited for an
        // item that is still unconsumed.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("BuyCoinsActivity", "تم استهلاك الشراء بنجاح");
            // The coin amount is taken from pendingCoins now, not from the purchase itself.
            validatePurchase(purchaseToken, pendingCoins);
        } else {
            Log.e("BuyCoinsActivity", "فشل في استهلاك الشراء: " + billingResult.getDebugMessage());
            showMessage("حدث خطأ أثناء استهلاك الشراء: " + billingResult.getDebugMessage());
        }
    }

    private void handleProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Entries are stored by product id, so a repeated query overwrites existing details; a
        // failed query leaves the map as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
            for (ProductDetails productDetails : productDetailsList) {
                productDetailsById.put(productDetails.getProductId(), productDetails);
            }
        } else {
            showMessage("فشل في استعلام تفاصيل المنتجات: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Returns one-time purchases the account still owns, such as ones whose consume did not finish
     * in an earlier session, so each is pushed through handlePurchase again.
     */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                this::handleQueriedPurchases
        );
    }

    private void handleQueriedPurchases(BillingResult billingResult, List<Purchase> purchases) {
        // A failed query or a null list is ignored without any message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    private void showMessage(String message) {
        // All billing errors and notices go through this dialog, which does not close the
        // activity.
        DialogUtils.createMessageDialog(this, message).show();
    }

    // Maps the coin amount of the selected list entry to its store product id
    private void onPackageSelected(int coins) {
        // Example: an amount of 750 launches buy_coins_150 with 750 coins; an amount with no case
        // starts nothing.
        switch (coins) {
            case 100:
                launchPurchase("buy_coins_20", coins);
                break;
            case 300:
                launchPurchase("buy_coins_50", coins);
                break;
            case 500:
                launchPurchase("buy_coins_100", coins);
                break;
            case 750:
                launchPurchase("buy_coins_150", coins);
                break;
            case 1100:
                launchPurchase("buy_coins_500", coins);
                break;
            case 5000:
                launchPurchase("buy_coins_1000", coins);
                break;
        }
    }

    private void loadCoins() {
        UserPrefs prefs = new UserPrefs(BuyCoins.this);
        // Reads the user document keyed by the stored Firebase id and, if it exists, shows its
        // coins field and caches the parsed number in UserPrefs.
        FirebaseFirestore.getInstance().collection("users").document(prefs.getFirebaseId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    String coins = documentSnapshot.get("coins").toString();
                    coinsView.setText(coins);
                    prefs.setCoinsFirestore(Integer.parseInt(coins));
                }
            }
        });
    }

    // Lets the server verify the purchase token before the coins are credited
    public void validatePurchase(String token, int coins) {
        // Method code 1 is Volley's POST; the form fields come from the getParams override below.
        JsonPostRequest validateRequest = new JsonPostRequest(1, validateUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        parseResponse(response);
                    }

                    public void parseResponse(NetworkResponse rawResponse) {
                        // Decodes the body with the platform default charset before JSON parsing.
                        String rawDataStr = new String(rawResponse.data);
                        String isValid;

                        try {
                            JSONObject jsonObject = new JSONObject(rawDataStr);
                            isValid = jsonObject.getString("isValid");
                        } catch (JSONException e) {
                            Log.e("BuyCoinsActivity", "Json parsing error: " + e.getMessage());
                            e.printStackTrace();
                            // A body that is not JSON or lacks isValid is treated as "0", so the
                            // purchase is rejected.
                            isValid = "0";
                        }

                        // Only the strings "0" and "false" reject; any other value, for example
                        // "1" or "true", credits the coins, and the rejection alert closes the
                        // screen when dismissed.
                        if (isValid.equals("0") || isValid.equals("false")) {
                            showAlert("إنتبه !! لم تقم بالشراء بالطريقة الصحيحة، ولم يتم الموافقة على هذه العملية", true);
                        } else {
                            fetchAndAddCoins(coins);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the user sees no dialog and no coins are
                        // added.
                        NetworkResponse response = error.networkResponse;

                        String errorMsg = "Unknown error";
                        // A missing response means the request never got an HTTP answer; only
                        // exact TimeoutError and NoConnectionError classes get their own text.
                        if (response == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(response.data);

                            try {
                                JSONObject jsonErrorObject = new JSONObject(result);
                                String errorStatus = jsonErrorObject.getString("status");
                                String errorMessage = jsonErrorObject.getString("message");

                                Log.e("Error Status", errorStatus);
                                Log.e("Error Message", errorMessage);

                                // Status codes are mapped only after the error body parses as JSON
                                // with status and message; if parsing fails, even a 404 keeps
                                // "Unknown error", and unlisted codes keep it too.
                                if (response.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (response.statusCode == 401) {
                                    errorMsg = errorMessage + " Please login again";
                                } else if (response.statusCode == 400) {
                                    errorMsg = errorMessage + " Check your inputs";
                                } else if (response.statusCode == 500) {
                                    errorMsg = errorMessage + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Log.i("Error", errorMsg);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                UserPrefs prefs = new UserPrefs(BuyCoins.this);
                params.put("cmd", "validateAndroidProduct");
                params.put("user_id", prefs.getUserId());
                params.put("app-version-android", appVersion);
                params.put("packageName", "arab.chatweb.online");
                params.put("subscriptionId", subscriptionId);
                params.put("token", token);
                return params;
            }
        };

        // The request is queued through the shared ImageCacheManager instance, which also serves
        // as the app's Volley queue.
        ImageCacheManager.getInstance(getBaseContext()).addRequest(validateRequest);
    }

    public void fetchAndAddCoins(final int coins) {
        UserPrefs prefs = new UserPrefs(BuyCoins.this);
        // Read-modify-write of the coins field: for example, a stored 250 and a 300-coin package
        // give updateCoins(550, 300).
        FirebaseFirestore.getInstance().collection("users").document(prefs.getFirebaseId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    String currentCoinsStr = documentSnapshot.get("coins").toString();
                    int currentCoins = Integer.parseInt(currentCoinsStr);
                    int newCoins = coins + currentCoins;
                    updateCoins(newCoins, coins);
                    // Shows the value read before the addition; the updated total appears once
                    // loadCoins runs after the write succeeds.
                    coinsView.setText(currentCoinsStr);
                }
            }
        });
    }

    /**
     * Writes the absolute total rather than an increment, so the stored field becomes exactly
     * newCoins.
     */
    public void updateCoins(final int newCoins, final int added) {
        UserPrefs prefs = new UserPrefs(BuyCoins.this);
        FirebaseFirestore.getInstance().collection("users").document(prefs.getFirebaseId())
                .update("coins", newCoins)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("BuyCoinsActivity", "DocumentSnapshot successfully updated!");
                        // On success the cache is updated, the displayed count is reloaded, and
                        // the congratulation alert closes the activity once dismissed.
                        prefs.setCoinsFirestore(newCoins);
                        loadCoins();
                        showAlert("مبروك ، تم اضافة "+added+" نقطة الى حسابك", true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed write is only logged; the purchase has already been consumed at
                        // this point.
                        Log.w("BuyCoinsActivity", "Error updating document", e);
                    }
                });
    }

    private void onAlertClosed(Boolean close, DialogInterface dialog, int which) {
        // Only a true flag finishes the activity; both alert paths in this class pass true.
        if (close) finish();
    }

    public void showAlert(String msg, Boolean close) {
        // Skips the dialog when the activity is already closing, since it could no longer be shown
        // on this window.
        if (isFinishing()) return;

        // The dialog cannot be cancelled, so the positive button is the only way out and always
        // passes through onAlertClosed.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("شكرا", (dialog, which) -> onAlertClosed(close, dialog, which))
                .show();
    }

    public void loadAvatar() {
        final UserPrefs prefs = new UserPrefs(BuyCoins.this);
        String gender = prefs.getUserGender();
        String picUrl = prefs.getUserPic();

        // A null picture falls back to a bundled avatar picked by gender; a relative path such as
        // "uploads/a.jpg" is prefixed with BASE_URL, while any value starting with "http",
        // including https, is used as is.
        if (picUrl != null) {
            if (!picUrl.startsWith("http")) {
                picUrl = getResources().getString(R.string.BASE_URL) + picUrl;
            }
            loadAvatarUrl(picUrl);
        } else {
            int resId = R.drawable.avatar_male;
            // One specific gender value selects the female drawable; every other value keeps the
            // male default.
            if (gender.equals("انثى")) resId = R.drawable.avatar_female;
            Glide.with(this).load(resId).into(avatarView);
        }
    }

    public void loadAvatarUrl(String picUrl) {
        RequestOptions options = new RequestOptions();
        // The same drawable shows while loading and if loading fails, so avatarView is never left
        // empty.
        options.placeholder(R.drawable.avatar);
        options.error(R.drawable.avatar);

        Glide.with(this)
                .applyDefaultRequestOptions(options)
                .load(picUrl)
                .into(avatarView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the billing service connection opened in setupBillingClient; the null check covers
        // a destroy before the client was built.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
