/*
 * An activity that puts a list of profile visitors behind a one-time in-app purchase of the
 * product "profile_visited". On start it connects to Google Play Billing and looks for an owned
 * purchase of that product. A found purchase is acknowledged if needed, then sent to the backend
 * for validation, and the verdict is written as the boolean field whoseemyprofile on the user's
 * Firestore document. Most paths then end in loadUserData, which reads that field back and uses
 * setContentView to show either the visitor grid or the payment screen. The visitor grid reads a
 * per-user Firestore document of encoded visitor strings, and a tap fetches that visitor's full
 * profile from the backend and opens it.
 */
package arab.chatweb.online;

import app.login.UserPrefs;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.ItemClickListener;
import app.userlist.JsonPostRequest;

import app.ui.ItemSpacingDecoration;

import app.utils.DialogUtils;

import app.chat.ui.RecyclerItemClickSupport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import arab.chatweb.online.users.ShowUserProfile;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the billing client's purchase listener in onCreate, so the results of
 * launchBillingFlow arrive in onPurchasesUpdated.
 */
public class WhoSeeMyProfile extends AppCompatActivity implements PurchasesUpdatedListener {

    private String TAG = MainActivity.class.getSimpleName();
    private UserListAdapter profileAdapter;
    private PaymentListAdapter paymentAdapter;
    /**
     * Rows of HashMap with keys ID, photo, nickname, birthday_year, country_code, isVIP and
     * gender, shared with UserListAdapter; loadViewers clears it and onViewersLoaded fills it.
     */
    ArrayList profileViewers = new ArrayList<>();
    Map viewersMap = new HashMap<>();
    private SwipeRefreshLayout refreshLayout;
    int currentPage = 1;
    RecyclerView recyclerView;
    private BillingClient billingClient;
    /**
     * Stays null until onSkuDetailsResult finds the product, and the purchase click checks it
     * before starting a billing flow.
     */
    private SkuDetails skuDetails;
    List purchases = new ArrayList<>();
    int pageCount=0;
    int viewerCount=0;
    String appVersion = null;
    ProgressDialog progressDialog = null;
    UserPrefs userSession;
    /**
     * Backend endpoint built in onCreate; both POST requests go here and choose the backend action
     * through the cmd parameter.
     */
    String baseUrl;
    /**
     * One row map per entry of paymentDescriptions, rebuilt by loadPaymentOptions and shown by
     * paymentAdapter.
     */
    ArrayList paymentOptions = new ArrayList<>();
    /**
     * Two entries, a title and then an explanation, and each becomes its own row, so the payment
     * screen shows two rows that both start the same purchase.
     */
    String[] paymentDescriptions={
            "تفعيل من شاهد بروفايلي",
            "توضيح حول هذه الخاصية الرائعة\n" + "\n" +
                    "عند الدفع يتم فتح زاوية من شاهد البروفايل الخاص بك ، حيث كل دخول من أي عضو للبروفايل الخاص بك يتم اضافة تفاصيله لحسابك ، الدفع لمرة واحدة فقط ، وتبقى الخاصية مرتبطة في حسابك للأبد"

    };

    private void loadViewers() {

        // Cleared before the read so the callback appends to an empty list; pull-to-refresh goes
        // through this same method.
        profileViewers.clear();

        // Keyed by getUserId, not by the Firebase id used for the users collection; each field of
        // this document describes one visitor.
        FirebaseFirestore.getInstance()
                .collection("whoseemyprofile")
                .document(userSession.getUserId())
                .get()
                .addOnCompleteListener(WhoSeeMyProfile.this::onViewersLoaded);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle("من زار بروفايلي");
        }
        // The two string resources are concatenated as they are, so any separator between them
        // must already be part of one of the values.
        final String urlLink = getResources().getString(R.string.fcm_firebase_apis);
        final String urlVersion =  getResources().getString(R.string.chatweb_api_version);
        baseUrl = urlLink + urlVersion;

        appVersion = new DeviceInfo(this).getAppVersion();
        userSession = new UserPrefs(this);

        // loadUserData later replaces this dialog with a new one from ProgressDialog.show.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Profiles);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // The connection and the purchase query both start here; product details are queried only
        // after setup reports OK, through onBillingSetupFinished.
        startBillingConnection();
        // The result of this query decides which screen appears first, through
        // onPurchaseHistoryResult.
        queryPurchases();

    }

    private void startBillingConnection() {


        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Goes through the static helper to querySkuDetails, so the product can be
                    // bought only after a successful setup.
                    WhoSeeMyProfile.onBillingSetupFinished(WhoSeeMyProfile.this);
                } else
                {
                    showBillingMessage(WhoSeeMyProfile.this,"فشل الاتصال بخدمة الدفع: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection only shows a message here.
                showBillingMessage(WhoSeeMyProfile.this,"تم قطع الاتصال بخدمة الدفع");
            }
        });

    }

    private void handlePurchase(Purchase purchase) {

        // Purchases of any other product are ignored.
        if (purchase.getSkus().contains("profile_visited")) {

            // A purchase in any other state, such as pending, goes no further, and loadUserData is
            // not called on that path.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                // Acknowledgement runs first and validation follows in its callback, while an
                // already acknowledged purchase goes straight to validation.
                if (!purchase.isAcknowledged()) {

                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> onAcknowledgeResult(purchase, billingResult));

                } else
                {
                    validatePurchase(purchase.getPurchaseToken());
                }

            }

        }

    }

    /**
     * Non-cancelable dialog whose OK button calls onRestartConfirmed, which recreates the activity
     * only when recreateAfter is true.
     */
    public void showConfirmDialog(String message,Boolean recreateAfter){
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_survey)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("حسنا", (dialog,which)->onRestartConfirmed(recreateAfter,dialog,which))
                .show();
    }

    public void queryPurchases() {
        // Results go to onPurchaseHistoryResult.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, WhoSeeMyProfile.this::onPurchaseHistoryResult);
    }

    public void loadUserData(){

        // Each call shows a new modal dialog, which the success and failure callbacks dismiss.
        progressDialog = ProgressDialog.show(this,"","جاري الآن جلب البيانات ...",true);
        UserPrefs userPrefs = new UserPrefs(this);

        // Reads users/{Firebase id}; onUserDataLoaded takes the whoseemyprofile field from it.
        FirebaseFirestore.getInstance()
                .collection("users")
                .document(userPrefs.getFirebaseId())
                .get()
                .addOnSuccessListener(snapshot->onUserDataLoaded(userPrefs,snapshot))
                .addOnFailureListener(e-> onUserDataFailed(e));

    }

    /**
     * Builds one row per description with the same button text and icon; photopay holds the
     * drawable resource id as decimal text.
     */
    public void loadPaymentOptions(){

        paymentOptions.clear();

        for (String paymentDescription : paymentDescriptions) {

            HashMap map = new HashMap();

            map.put("namepay","أحصل عليه الآن");
            map.put("aboutpay",paymentDescription);
            map.put("photopay",String.valueOf(R.mipmap.ic_vip));

            paymentOptions.add(map);

        }

        // Needs paymentAdapter to exist already, which showPaymentScreen makes sure of by creating
        // it before calling this.
        paymentAdapter.notifyDataSetChanged();

    }

    public void showPaymentScreen(){

        // Swaps the whole content view, so the payment screen and the visitor screen never show
        // together.
        setContentView(R.layout.activity_list_users);

        recyclerView = findViewById(R.id.recycler_users);
        // One column with every span size 1, so the grid works as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this,1);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }

        });

        recyclerView.setLayoutManager(manager);

        paymentAdapter = new PaymentListAdapter(this,paymentOptions);

        recyclerView.setAdapter(paymentAdapter);

        loadPaymentOptions();

        // Every row starts the same purchase and the position is not used; the final result
        // arrives later in onPurchasesUpdated.
        recyclerView.addOnItemTouchListener(new GestureTouchListener(this,recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Null when billing setup failed or the product query has not returned yet.
                if (skuDetails != null) {

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    BillingResult responseCode = billingClient.launchBillingFlow(WhoSeeMyProfile.this, billingFlowParams);

                    // This code only tells whether the flow started, not whether the user paid.
                    if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    {
                       showBillingMessage(WhoSeeMyProfile.this,"فشل بدء عملية الشراء: " + responseCode.getDebugMessage());
                    }

                } else
                {
                    showBillingMessage(WhoSeeMyProfile.this,"المنتج غير متاح للشراء");
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Sends cmd fetchUserInfo with the given user id; a success goes to openUserProfile and an
     * error goes to showVolleyError.
     */
    public void fetchUserInfo(String userId){

        // Making JSON Request
        JsonPostRequest serviceRequest = new JsonPostRequest(Request.Method.POST, baseUrl,
                response -> openUserProfile((NetworkResponse) response),
                error -> showVolleyError(error)) {
            @Override
            protected Map getParams() {

                Map params = new HashMap();

                // the POST parameters:
                params.put("cmd","fetchUserInfo");
                // The app version from DeviceInfo is sent with every backend call made in this
                // activity.
                params.put("app-version-android",appVersion);
                params.put("userId",userId);

                return params;

            }

        };

        ImageCacheManager.getInstance(this).addRequest(serviceRequest);

    }

    /**
     * Builds the two-column visitor grid and starts the first load; the refresh spinner stays on
     * until onViewersLoaded turns it off.
     */
    public void showViewersScreen(){

        setContentView(R.layout.activity_list_profile_viewers);

        refreshLayout = findViewById(R.id.sRefreshLayout);
        refreshLayout.setColorScheme(R.color.refresh_progress_1, R.color.refresh_progress_2,
                R.color.refresh_progress_3, R.color.refresh_progress_4);
        refreshLayout.setRefreshing(true);

        recyclerView = findViewById(R.id.recycler_users);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(WhoSeeMyProfile.this,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        profileAdapter = new UserListAdapter(this,profileViewers,false);

        recyclerView.addItemDecoration(new ItemSpacingDecoration(WhoSeeMyProfile.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(profileAdapter);

        // Pull-to-refresh runs loadViewers again, which clears and reloads the list.
        refreshLayout.setOnRefreshListener(this::loadViewers);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickSupport.ItemClickTouchListener(this, recyclerView, new RecyclerItemClickSupport.ClickListener() {

            @Override
            public void onItemClick(View itemView, int position) {

                // Guards a tap while the list is empty and shows an error dialog instead of
                // reading a row.
                if(profileViewers.size()==0){
                    showConfirmDialog("هناك خطأ بالدخول للبيانات",false);
                }
                else{

                    HashMap map = (HashMap)profileViewers.get(position);
                    // ID holds the Firestore field key that onViewersLoaded stored for this
                    // visitor.
                    String userId = (String) map.get("ID");

                    fetchUserInfo(userId);

                }

            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }

        }));

        loadViewers();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.payment_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){

            case R.id.action_payment_restore:

                // Restore queries owned in-app purchases again and hands them to onRestoreResult.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,(billingResult, purchases) -> onRestoreResult(billingResult,purchases));

                return true;

            case R.id.action_payment_help:

                Intent intent = new Intent(getApplicationContext(), Help.class);
                // The extra tells the Help activity which help topic to open.
                intent.putExtra("gethelp","help_payment");

                startActivity(intent);

                return true;

            case android.R.id.home:

                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Asks the backend to check the purchase token; the verdict comes back in
     * handleValidationResponse, and network or HTTP errors go to showValidationError.
     */
    public void validatePurchase(String token) {

        JsonPostRequest serviceRequest = new JsonPostRequest(Request.Method.POST, baseUrl,
                response -> handleValidationResponse((NetworkResponse) response),
                error -> showValidationError(error)) {
            @Override
            protected Map getParams() {

                Map params = new HashMap();

                // the POST parameters:
                params.put("cmd","validateAndroidProduct");
                params.put("app-version-android",appVersion);
                // Package name and product id are fixed; the key subscriptionId carries this
                // one-time product.
                params.put("packageName","arab.chatweb.online");
                params.put("subscriptionId","profile_visited");
                params.put("token",token);

                return params;
            }

        };

        ImageCacheManager.getInstance(this).addRequest(serviceRequest);

    }

    /**
     * Writes the boolean to the user's document; update() fails when the document does not exist,
     * and both outcomes reload the user data.
     */
    public void updateProfileVisibility(Boolean reloadProfile){
        FirebaseFirestore.getInstance()
                .collection("users")
                .document(userSession.getFirebaseId())
                .update("whoseemyprofile",reloadProfile)
                .addOnSuccessListener(v->onPurchaseFlagUpdated(reloadProfile,v))
                .addOnFailureListener(e->onPurchaseFlagUpdateFailed(e));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Each purchase in the list is handled in turn; a null list with OK falls through to the
        // general error message.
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

    private void showMessage(String message) {

        androidx.appcompat.app.AlertDialog errorDialog = DialogUtils.createMessageDialog(this,message);
        errorDialog.show();

    }

    private void querySkuDetails() {

        // Asks only for the one product id, as an in-app (non-subscription) item.
        List skuList = new ArrayList<>();
        skuList.add("profile_visited");

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(params, WhoSeeMyProfile.this::onSkuDetailsResult);

    }

    private void onSkuDetailsResult(BillingResult billingResult, List details) {

        // Keeps the first detail whose id matches and stops there; a failed query leaves
        // skuDetails null.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {

            for (Object detail : details) {
                SkuDetails skuDetail = (SkuDetails) detail;
                if (skuDetail.getSku().equals("profile_visited")) {
                    skuDetails = skuDetail;
                    break;
                }
            }

        } else {
            showMessage("فشل في استعلام تفاصيل المنتج");
        }

    }

    /**
     * Handles only the first matching purchase, and the return skips the "no subscription"
     * message.
     */
    private void onRestoreResult(BillingResult billingResult, List purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            for (Object object : purchases) {

                Purchase purchase = (Purchase) object;

                if (purchase.getSkus().contains("profile_visited")) {
                    handlePurchase(purchase);
                    return;
                }
            }

            showMessage("في الوقت الحالي ليس لديك أي اشتراك!");

        } else {
            showMessage("حدث خطأ أثناء التحقق من الاشتراكات");
        }

    }

    private void onAcknowledgeResult(Purchase purchase, BillingResult billingResult) {

        // Validation runs only after a successful acknowledgement; any other result stops here
        // with no message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
           validatePurchase(purchase.getPurchaseToken());
        }

    }

    /**
     * Derives a message from the error and logs it. Without a response, only timeout and
     * no-connection errors get their own text. With a response, the body must be JSON with status
     * and message, or the default text stays. For example, a 401 with message X becomes X followed
     * by a request to log in again, while codes other than 400, 401, 404 and 500 keep the default.
     */
    private static void showVolleyError(VolleyError error) {

        String errorMessage = "خطأ غير معروف";
        NetworkResponse networkResponse = error.networkResponse;

        if (networkResponse == null) {

            if (error.getClass().equals(TimeoutError.class)) {errorMessage = "انتهت مهلة الطلب";}
            else if (error.getClass().equals(NoConnectionError.class)) {errorMessage = "فشل الاتصال بالخادم";}

        } else {

            // new String(byte[]) decodes the body with the platform's default charset.
            String errorHttpString = new String(networkResponse.data);

            try {

                JSONObject errorObject = new JSONObject(errorHttpString);

                String status = errorObject.getString("status");
                String message = errorObject.getString("message");

                Log.e("Error Status", status);
                Log.e("Error Message", message);

                switch (networkResponse.statusCode) {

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
        error.printStackTrace();

    }

    /**
     * Reads ten fields from the user_info object and passes them to ShowUserProfile under
     * different extra names; a missing key throws JSONException and shows a dialog instead of
     * opening the profile.
     */
    private void openUserProfile(NetworkResponse response){

        String backendResponse = new String(response.data);

        try{

            JSONObject backendObject = new JSONObject(backendResponse);

            backendObject = backendObject.getJSONObject("user_info");

            String nickname = backendObject.getString("nickname");
            String photo = backendObject.getString("photo");
            String onesignal_id = backendObject.getString("onesignal_id");

            String user_id = backendObject.getString("user_id");
            String birthday_year = backendObject.getString("birthday_year");
            String about = backendObject.getString("about");
            String country_code = backendObject.getString("country_code");
            String is_VIP = backendObject.getString("isVIP");
            String firebase_id = backendObject.getString("firebase_id");
            String gender = backendObject.getString("gender");

            Intent intent = new Intent(this, ShowUserProfile.class);

            intent.putExtra("getnameuser",nickname);
            intent.putExtra("getphotouser",photo);
            intent.putExtra("getonesignaluser",onesignal_id);

            intent.putExtra("getuserid",user_id);
            intent.putExtra("getuseriage",birthday_year);
            intent.putExtra("getuserabout",about);
            intent.putExtra("getuseracountry",country_code);
            intent.putExtra("getuseravip", is_VIP);
            intent.putExtra("getuserfirebase", firebase_id);
            intent.putExtra("getusergender", gender);

            this.startActivity(intent);

        }
        catch (JSONException serverError){

            AlertDialog errorDialog = DialogUtils.createMessageDialog(this,"مشكلة بالعثور على بيانات هذا العضو، يبدو تم حجب حسابه",0,true);
            errorDialog.show();

        }

    }

    /**
     * An isValid of "0" or "false" marks the purchase invalid; any other text, such as "1" or
     * "true", marks it valid. getString turns a JSON boolean false into "false", and unreadable
     * JSON or a missing key falls back to "0", so such responses also count as invalid.
     */
    private void handleValidationResponse(NetworkResponse response) {

        String backendResponse = new String(response.data);
        String isValidState = "";

        try {

            JSONObject backendObject = new JSONObject(backendResponse);
            isValidState = backendObject.getString("isValid");

        } catch (JSONException e) {

            Log.e(TAG, "Json parsing error: " + e.getMessage());
            e.printStackTrace();
            // An unreadable response counts as an invalid purchase
            isValidState = "0";

        }

        if (isValidState.equals("0") || isValidState.equals("false")) {

            // The warning dialog passes false, so it does not recreate the activity; the Firestore
            // flag is then set to false.
            showConfirmDialog("قمت بعملية شراء غير قانونية أو محاولة شراء ليس بالطريقة الصحيحة!",false);
            updateProfileVisibility(false);

        } else {
            updateProfileVisibility(true);
        }

    }

    /**
     * Uses the same mapping as showVolleyError. After a validation error nothing else runs, so the
     * Firestore flag and the current screen stay as they were.
     */
    private static void showValidationError(VolleyError error) {

        String errorMessage = "خطأ غير معروف";
        NetworkResponse networkResponse = error.networkResponse;

        if (networkResponse == null) {

            if (error.getClass().equals(TimeoutError.class)) {errorMessage = "انتهت مهلة الطلب";}
            else if (error.getClass().equals(NoConnectionError.class)) {errorMessage = "فشل الاتصال بالخادم";}

        } else {

            String errorHttpString = new String(networkResponse.data);

            try {

                JSONObject errorObject = new JSONObject(errorHttpString);

                String status = errorObject.getString("status");
                String message = errorObject.getString("message");

                Log.e("Error Status", status);
                Log.e("Error Message", message);

                switch (networkResponse.statusCode) {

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
        error.printStackTrace();

    }

    /**
     * Turns each field of the visitor document into one row, then stops the refresh spinner. A
     * missing document and a failed read both show the same "no views yet" dialog.
     */
    private void onViewersLoaded(Task<DocumentSnapshot> task) {

        if (task.isSuccessful()) {

            DocumentSnapshot document = task.getResult();

            if (document.exists()) {

                Log.d(TAG, "DocumentSnapshot data: " + document.getData());

                // Replaces the map with the document's fields: the key is the visitor id and the
                // value is an encoded string.
                viewersMap = document.getData();
                viewerCount = viewersMap.size();

                int arrIndex = 0;

                // Runs once per field, with arrIndex going from 0 to size-1 and picking keys in
                // the map's own iteration order; for three fields it reads keys 0, 1 and 2.
                for (int i = 1; i <= viewersMap.size(); i++) {

                    HashMap viewerProfile = new HashMap();
                    String viewerID = String.valueOf(viewersMap.keySet().toArray()[arrIndex]);

                    // The value must hold at least seven parts: visit type, name, birth year,
                    // country, VIP flag, gender and photo. For example,
                    // a####b####c####d####e####f####g gives dataProfile[1] = b as the name. Fewer
                    // than seven parts throws ArrayIndexOutOfBoundsException in this callback, and
                    // any extra parts are ignored.
                    String[] dataProfile = String.valueOf(viewersMap.get(viewerID)).split("####");

                    String visitType = dataProfile[0];
                    String viewerName = dataProfile[1];
                    String birthYear = dataProfile[2];
                    String viewerCountry = dataProfile[3];
                    String viewerIsVIP = dataProfile[4];
                    String viewerGender = dataProfile[5];
                    String viewerPhoto = dataProfile[6];

                    visitType.equals("visited");

                    viewerProfile.put("ID",viewerID);
                    viewerProfile.put("photo",viewerPhoto);
                    viewerProfile.put("nickname",viewerName);
                    viewerProfile.put("birthday_year",birthYear);
                    viewerProfile.put("country_code",viewerCountry);
                    viewerProfile.put("isVIP",viewerIsVIP);
                    viewerProfile.put("gender",viewerGender);

                    profileViewers.add(viewerProfile);


                    arrIndex++;

                }

                // Notified once, after all rows are appended.
                profileAdapter.notifyDataSetChanged();

                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);

            } else {

                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);

                AlertDialog errorDialog = DialogUtils.createMessageDialog(this,"لا يوجد لديك أي مشاهدات للبروفايل الخاص بك حتى الآن!",0,true);
                errorDialog.show();

            }

        } else {

            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

            AlertDialog errorDialog = DialogUtils.createMessageDialog(this,"لا يوجد لديك أي مشاهدات للبروفايل الخاص بك حتى الآن!",0,true);
            errorDialog.show();

            Log.d(TAG, "get failed with ", task.getException());

        }

    }

    /**
     * The Firestore field decides the screen: toString gives "true" for a Boolean true or the
     * string "true", and anything else leads to the payment screen. If the document does not
     * exist, no screen is set and only the dialog is dismissed.
     */
    private void onUserDataLoaded(UserPrefs userPrefs,DocumentSnapshot snapshot ){

        if (snapshot.exists())
        {

            String showMyProfile = snapshot.get("whoseemyprofile").toString();

            if (showMyProfile.equals("true")) {
                userPrefs.setShowMyProfile(true);
            } else {
                userPrefs.setShowMyProfile(false);
            }

            // Reads the value back from UserPrefs just after storing it, so the saved preference
            // and the screen agree.
            boolean updateShowProfile = userPrefs.getShowMyProfile();

            if (updateShowProfile)
            {
                showViewersScreen();
            } else
            {
                showPaymentScreen();
            }

        }

        // The dialog is dismissed after the new content view is in place.
        progressDialog.dismiss();

    }

    private void onUserDataFailed(Exception exception){
        // A failed read dismisses the dialog and sets no screen.
        progressDialog.dismiss();
    }

    private void onRestartConfirmed(Boolean recreateAfter,DialogInterface dialog,int which){
        if(recreateAfter){
            recreate();
        }
    }

    /**
     * A matching purchase goes to handlePurchase, and the screen loads only after validation
     * writes the flag. With no match or a failed query, the local flag is cleared and the screen
     * is loaded at once; onUserDataLoaded then overwrites that local flag from Firestore.
     */
    private void onPurchaseHistoryResult(BillingResult billingResult, List purchases) {

        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null){

            for (Object object : purchases) {

                Purchase purchase = (Purchase) object;

                if (purchase.getSkus().contains("profile_visited")) {
                    handlePurchase(purchase);
                    return;

                }

            }

            userSession.setShowMyProfile(false);
            loadUserData();

        }

        else
        {
            userSession.setShowMyProfile(false);
            loadUserData();
        }

    }

    /**
     * Copies the value just written to Firestore into UserPrefs, then reloads so the screen
     * follows it.
     */
    private void onPurchaseFlagUpdated(Boolean onlineStatus,Void aVoid){
        Log.d(TAG, "DocumentSnapshot successfully updated!");
        if (onlineStatus)
            userSession.setShowMyProfile(true);
        else
            userSession.setShowMyProfile(false);

        loadUserData();
    }

    /**
     * Clears only the local flag; Firestore is unchanged, so the reload in loadUserData restores
     * the stored value.
     */
    private void onPurchaseFlagUpdateFailed(Exception exception){
        Log.w(TAG, "Error updating document", exception);
        userSession.setShowMyProfile(false);
        loadUserData();
    }

    /**
     * Static forwarder that lets the anonymous billing listener reach the instance's showMessage.
     */
    private static void showBillingMessage(WhoSeeMyProfile context,String billingMessage){
        context.showMessage(billingMessage);
    }

    /**
     * Static forwarder that starts the product query once billing setup succeeds.
     */
    private static void onBillingSetupFinished(WhoSeeMyProfile context){
        context.querySkuDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingClient != null) {
            // Ends the billing connection opened in onCreate when the activity is destroyed.
            billingClient.endConnection();
        }

    }

}
