/*
 * Shows the signed-in user's profile screen from values cached in UserPrefs, then refreshes that
 * cache from the server. onCreate draws the cached name and avatar first, then sends two POST
 * requests to the same profile URL, told apart only by their cmd parameter. One request
 * (fetchUserInfo) rewrites the cached profile fields and redraws the screen. The other
 * (fetchPhoneNumber) sets the phone button's state and copies the phone into the user's Firestore
 * document. Logout, and any profile reply the code cannot parse, clear the stored session and send
 * the user to WelcomeUsers.
 */
package arab.chatweb.online.users;

import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;

import app.login.UserPrefs;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import arab.chatweb.online.R;
import arab.chatweb.online.WelcomeUsers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileArea extends AppCompatActivity {

    /**
     * logOutNowButton is looked up in onCreate but never given a listener here.
     */
    Button logoutButton,editProfileButton,changePasswordButton, logOutNowButton, addDataButton, addPicsButton;
    TextView nameView;
    ImageView avatarView,vipBadge;
    Button phoneButton, fingerprintButton;
    String url;
    /**
     * Cached from UserPrefs by loadProfile and passed to the edit-profile and change-password
     * screens, so loadProfile must run before either button can be used.
     */
    private String email;
    /**
     * Combined with a path resource in onCreate to build url; both server requests in this class
     * post to that one address.
     */
    String baseUrl;
    /**
     * Looked up in loadProfile rather than onCreate, so it stays null until loadProfile has got
     * past its isFinishing guard; loadAvatar relies on it being set.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_area);

        // The full endpoint is the two string resources joined with nothing between them, so the
        // path resource must carry any needed separator.
        baseUrl = getResources().getString(R.string.base_url);
        String path = getResources().getString(R.string.firebase_url_userprofile);
        url = baseUrl + path;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("ملفي الشخصي");

        logoutButton = findViewById(R.id.logout_button);
        editProfileButton = findViewById(R.id.edit_profile_button);
        changePasswordButton = findViewById(R.id.change_password_button);
        logOutNowButton = findViewById(R.id.log_out_now);
        addDataButton = findViewById(R.id.add_data_button);
        addPicsButton = findViewById(R.id.add_photos_button);
        nameView = findViewById(R.id.name_textview);
        avatarView = findViewById(R.id.avatar_image);
        vipBadge = findViewById(R.id.profile_vip_image);
        phoneButton = findViewById(R.id.add_phone_button);

        fingerprintButton = findViewById(R.id.goto_fingerprint_button);

        // check if fingerprint login is enabled by user.
        UserPrefs prefs = new UserPrefs(this);
        // The label depends only on the stored preference; whether the hardware or enrolled
        // fingerprints exist is checked later, in toggleFingerprintLogin.
        if(prefs.isFingerprintEnabled()){
            fingerprintButton.setText("الغاء الدخول للتطبيق بالبصمة");
        }else{
            fingerprintButton.setText("تفعيل الدخول للتطبيق بالبصمة");
        }

        // The order matters: loadProfile draws cached data at once and sets email, and the two
        // network calls that follow may then overwrite that cache and redraw.
        loadProfile();
        updatePhoneButton();
        fetchUserInfo();

        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),EditUserProfile.class);
                i.putExtra("user_email", email);
                // Request code 0 is shared by edit-profile, change-password and add-photos, and
                // onActivityResult reloads the profile for any of them, whatever their result
                // code.
                startActivityForResult(i, 0);

            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),ChangeUserPassword.class);
                i.putExtra("user_email", email);
                startActivityForResult(i, 0);

            }
        });

        addDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),AddMoreData.class);
                // Started without a result request, so returning from this screen does not reload
                // the profile.
                startActivity(i);

            }
        });

        addPicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), AddMorePics.class);
                startActivityForResult(i, 0);

            }
        });

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),StartValidateTelephone.class);
                // Also started without a result request; the phone button is only refreshed the
                // next time onCreate runs.
                startActivity(i);

            }
        });

        fingerprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleFingerprintLogin();

            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmLogout("هل انت متأكد انك تود الخروج ؟");

            }
        });

        // The badge reflects the VIP flag as stored when the activity is created; a VIP flag
        // written later by fetchUserInfo does not change it until the screen is rebuilt.
        if(isVip()){
            vipBadge.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The home/up item closes this screen; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:finish();return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it, so the user has to answer;
     * only the positive button leads to logout.
     */
    public void confirmLogout(String msg){

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        adb.setCancelable(false);
        adb.setTitle(R.string.message_type_alert);
        adb.setMessage(msg);
        adb.setIcon(R.mipmap.ic_launcher);
        adb.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        // The negative handler is empty; pressing it just closes the dialog and leaves the session
        // as it is.
        adb.setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.show();

    }

    /**
     * The checks run in a fixed order: the fingerprint service is present, then the hardware is
     * detected, then at least one fingerprint is enrolled. Only when all three pass is the
     * enable/disable dialog shown, with wording chosen by the current preference. Every failure
     * shows an information dialog with finish set to false, so the screen stays open.
     */
    public void toggleFingerprintLogin(){

        final UserPrefs prefs = new UserPrefs(this);

        // check if the device has hardware support
        FingerprintManager fingerprintManager = (FingerprintManager)this.getSystemService(FINGERPRINT_SERVICE);
        // getSystemService can return null when the device offers no fingerprint service, so this
        // guard stops the method calls below from throwing.
        if(fingerprintManager != null){

            if(!fingerprintManager.isHardwareDetected()){

                showBiometricMessage("جهازك لا يدعم البصمة", false);

            }else{

                // check if the device has any biometric type added
                if (!fingerprintManager.hasEnrolledFingerprints()) {

                    showBiometricMessage("عليك في البداية ادخال بصمتك في اعدادات جهازك حتى يتم تمكينها في التطبيق", false);

                }else{

                    // check if the user has fingerprint login enabled
                    if(prefs.isFingerprintEnabled()){

                        showBiometricConfirm("هل تود الغاء الدخول الى التطبيق بالبصمة التي اخترتها في جهازك؟");

                    }else{

                        showBiometricConfirm("هل تود تفعيل الدخول الى التطبيق بالبصمة التي اخترتها في جهازك؟");

                    }

                }

            }

        }else{
            showBiometricMessage("نظام جهازك غير متوافق مع البصمة، العملية غير متاحة", false);
        }

    }

    /**
     * The message only changes the question. The positive button always enables fingerprint login
     * and the negative button always disables it, so the stored value is set outright rather than
     * flipped. The button label is updated here so it matches the stored state without a reload.
     */
    public void showBiometricConfirm(String msg){

        final UserPrefs prefs = new UserPrefs(this);

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogLight);
        adb.setCancelable(false);
        adb.setTitle("الدخول بالبصمة");
        adb.setMessage(msg);
        adb.setIcon(R.drawable.fingerprint);
        adb.setPositiveButton("تفعيل البصمة", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // enable fingerprint login.
                prefs.setFingerprintEnabled(true);
                fingerprintButton.setText("الغاء الدخول للتطبيق بالبصمة");
            }
        });
        adb.setNegativeButton("الغاء البصمة", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // disable fingerprint login.
                prefs.setFingerprintEnabled(false);
                fingerprintButton.setText("تفعيل الدخول للتطبيق بالبصمة");
            }
        });
        adb.show();

    }

    /**
     * When finish is true, pressing OK also closes the activity; every call in this class passes
     * false.
     */
    public void showBiometricMessage(String msg, final Boolean finish){

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogLight);
        adb.setTitle("الدخول بالبصمة");
        adb.setMessage(msg);
        adb.setIcon(R.drawable.fingerprint);
        adb.setCancelable(false);
        adb.setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(finish){
                    finish();
                }
            }
        });
        adb.show();

    }

    /**
     * The reload reads only UserPrefs, so it shows whatever the child screen saved there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0){
            loadProfile();
        }
    }

    /**
     * Wipes the session and then resets each field again by hand, including the stored passwords,
     * avatar, VIP flag and telephone-free identifiers, before opening the welcome screen. Calling
     * finish removes this profile screen from the back stack.
     */
    public void logout(){

        UserPrefs prefs = new UserPrefs(this);
        prefs.clearAll();
        prefs.setAboutUser(null);
        prefs.setBirthdayYear(null);
        prefs.setCountryCode(null);
        prefs.setUserEmail(null);
        prefs.setUserReport(false);
        prefs.setFirebaseId(null);
        prefs.setUserGender(null);
        prefs.setUserId(null);
        prefs.setUserName(null);
        prefs.setOneSignalId(null);

        // clear stored passwords.
        prefs.setUserPass(null);
        prefs.setUserPassNew(null);

        // delete the avatar, just to be sure!
        prefs.setUserPic(null);

        // reset VIP mode.
        prefs.setUserVip(false);

        // The welcome screen is started before finish, so the user lands there rather than on
        // whatever was behind this screen.
        Intent i = new Intent(this, WelcomeUsers.class);
        startActivity(i);
        finish();

    }

    /**
     * Asks the server for the phone number linked to the stored user id, using cmd
     * getUserPhoneById. If the reply is JSON with a phone key, the phone is copied to Firestore,
     * the telephone flag is set, and the button is locked. Any parse failure or missing key counts
     * as no phone, and the button is unlocked so the user can add one.
     */
    public void fetchPhoneNumber(){

        JsonPostRequest jsonObjectRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                handleResponse(response);
            }
            public void handleResponse(NetworkResponse response) {
                // The raw body is decoded with the platform default charset before JSON parsing.
                String responseStr = new String(response.data);
                Log.e("UserArea", "Response from url: " + responseStr);
                UserPrefs prefs = new UserPrefs(ProfileArea.this);
                try {
                    JSONObject reply = new JSONObject(responseStr);
                    // getString throws when the key is absent, so a reply such as {"status":"ok"}
                    // takes the catch branch and is treated as no phone on file.
                    String telephone = reply.getString("phone");
                    savePhoneNumber(telephone);
                    prefs.setUserTelephone(true);
                    phoneButton.setText("خاصية الامان بالجوال مفعلة بحسابك");
                    phoneButton.setEnabled(false);
                    phoneButton.setTextColor(Color.parseColor("#eafbdb"));
                } catch (JSONException e) {
                    prefs.setUserTelephone(false);
                    phoneButton.setText("اضف رقم جوالك لتامين حسابك");
                    phoneButton.setEnabled(true);
                    phoneButton.setTextColor(Color.parseColor("#ffffff"));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "Unknown error";
                // With no HTTP response, only the exception class separates a timeout from a
                // failed connection; any other class keeps "Unknown error".
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(error.networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        // Both keys must be present, or the status-code mapping is skipped and
                        // errorMsg stays "Unknown error". For example, a 401 with body
                        // {"status":"fail","message":"Token expired"} logs "Token expired Please
                        // login again".
                        String status = response.getString("status");
                        String message = response.getString("message");
                        Log.e("Error Status", status);
                        Log.e("Error Message", message);
                        if (error.networkResponse.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (error.networkResponse.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMsg = message + " Something is getting wrong";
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
            protected Map getParams() {
                Map params = new HashMap();
                UserPrefs prefs = new UserPrefs(ProfileArea.this);
                DeviceInfo deviceInfo = new DeviceInfo(ProfileArea.this);
                String appVersion = deviceInfo.getAppVersion();
                params.put("cmd", "getUserPhoneById");
                params.put("app-version-android", appVersion);
                params.put("user_id", prefs.getUserId());
                return params;
            }

        };
        // The request is queued through the shared ImageCacheManager instance and runs
        // asynchronously, so the listeners above fire later on their own schedule.
        ImageCacheManager.getInstance(ProfileArea.this).addRequest(jsonObjectRequest);

    }

    /**
     * Redraws the name and avatar from UserPrefs only, with no network work, and refreshes the
     * cached email field as a side effect. It is called at creation, after child screens return,
     * and after fetchUserInfo stores fresh data.
     */
    private void loadProfile() {

        // The network callback can arrive after the activity has started finishing, and this
        // return skips any view or Glide work in that case.
        if(isFinishing()){
            return;
        }

        // composing user profile.
        UserPrefs prefs = new UserPrefs(this);
        String username = prefs.getUserName();
        String picUrl = prefs.getUserPic();
        String gender = prefs.getUserGender();
        email = prefs.getUserEmail();

        nameView.setText(username);

        progressBar = findViewById(R.id.avatar_pb);

        // A stored photo that does not start with http is taken as relative and prefixed with the
        // assets base; for example "u/12.jpg" becomes that base resource followed by "u/12.jpg".
        // Because the test is on the prefix "http", https addresses are left unchanged too.
        if(picUrl != null) {
            if (!picUrl.startsWith("http")) {
                picUrl = getResources().getString(R.string.base_url_assets_images) + picUrl;
            }
            loadAvatar(picUrl);
        }else{

            // no uploaded avatars.
            int drawableSrc = R.drawable.anonymous;
            // Only a non-null gender other than "m" selects the female placeholder, so a missing
            // gender falls back to the default image.
            if (gender != null && !gender.equals("m")) {
                drawableSrc = R.drawable.anonymous_female;
            }

            // loading avatar with Glide.
            Glide.with(ProfileArea.this)
                    .load(drawableSrc)
                    .into(avatarView);
        }

    }

    /**
     * Posts cmd fetchUserInfo with the stored email and expects a user_info object in the reply.
     * Each field is copied into UserPrefs, and the screen is then redrawn from that cache.
     */
    private void fetchUserInfo() {

        JsonPostRequest jsonObjectRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                handleResponse(response);
            }
            public void handleResponse(NetworkResponse response) {
                String responseStr = new String(response.data);
                Log.e("UserArea", "Response from url: " + responseStr);
                UserPrefs prefs = new UserPrefs(ProfileArea.this);
                try {
                    JSONObject obj = new JSONObject(responseStr);
                    // A missing user_info object, or any missing field inside it, raises
                    // JSONException and ends in the forced-logout dialog below, so partial
                    // profiles are never half-applied past the failing key.
                    JSONObject jObj = obj.getJSONObject("user_info");
                    prefs.setUserName(jObj.getString("nickname"));
                    // An empty photo string is stored as null, so loadProfile shows the gender
                    // placeholder instead of building a URL from nothing.
                    if(jObj.getString("photo").equals("")){
                        prefs.setUserPic(null);
                    }else{
                        prefs.setUserPic(jObj.getString("photo"));
                    }
                    prefs.setCountryCode(jObj.getString("country_code"));
                    prefs.setUserGender(jObj.getString("gender"));
                    prefs.setBirthdayYear(jObj.getString("birthday_year"));
                    prefs.setAboutUser(jObj.getString("about"));

                    // Only "1" or "true" set the VIP flag; any other value leaves the stored flag
                    // as it was and does not clear it.
                    String isVIP = jObj.getString("isVIP");
                    if(isVIP.equals("1") || isVIP.equals("true")){
                        prefs.setUserVip(true);
                    }

                    // Redraws from the cache just updated, so the new name and photo show without
                    // restarting the screen.
                    loadProfile(); // refreshing profile pic.
                } catch (JSONException e) {
                    e.printStackTrace();
                    String err = "لسبب ما عضويتك غير متاحة، لربما قمت بمخالفة قوانين التطبيق، "
                            + "عليك التسجيل او الدخول مجددا !";
                    // The dialog cannot be cancelled, and its only button logs out, so an
                    // unparseable profile reply always ends the session.
                    // No dialog on a screen the member has already left.
                    if (!isFinishing()) showWelcomeDialog(err);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "Unknown error";
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(error.networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");
                        Log.e("Error Status", status);
                        Log.e("Error Message", message);
                        if (error.networkResponse.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (error.networkResponse.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMsg = message + " Something is getting wrong";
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
            protected Map getParams() {
                Map params = new HashMap();
                UserPrefs prefs = new UserPrefs(ProfileArea.this);
                DeviceInfo deviceInfo = new DeviceInfo(ProfileArea.this);
                String appVersion = deviceInfo.getAppVersion();
                params.put("cmd", "fetchUserInfo");
                params.put("app-version-android", appVersion);
                // The email is read from UserPrefs when the request is built, not taken from the
                // email field.
                params.put("email", prefs.getUserEmail());
                return params;
            }

        };
        ImageCacheManager.getInstance(ProfileArea.this).addRequest(jsonObjectRequest);

    }

    /**
     * Loads the avatar with Glide using the options built here; the url parameter shadows the
     * endpoint field of the same name.
     */
    public void loadAvatar(String url){

        // The bar is shown and then hidden in the same call, before Glide's asynchronous load has
        // finished.
        progressBar.setVisibility(View.VISIBLE); //To show ProgressBar

        // Glide requestOptions.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.logo);
        options.error(R.drawable.logo);

        // loading avatar with Glide.
        Glide.with(this)
                .applyDefaultRequestOptions(options)
                .load(url)
                .into(avatarView);

        progressBar.setVisibility(View.GONE);    // To Hide ProgressBar

    }

    /**
     * Returns the stored Boolean as is; its only caller here uses it directly in an if.
     */
    Boolean isVip(){
        UserPrefs prefs = new UserPrefs(this);
        return prefs.getUserVip();
    }

    /**
     * First draws the button from the cached telephone flag so the screen has a state at once.
     * Both branches then call fetchPhoneNumber, whose reply overwrites the label, enabled state
     * and flag with the server's answer.
     */
    public void updatePhoneButton(){

        phoneButton.setText("خاصية الامان بالجوال مفعلة بحسابك");
        phoneButton.setEnabled(false);
        phoneButton.setTextColor(Color.parseColor("#eafbdb"));

        UserPrefs prefs = new UserPrefs(this);
        if(prefs.getUserTelephone()){
            phoneButton.setText("خاصية الامان بالجوال مفعلة بحسابك");
            phoneButton.setEnabled(false);
            phoneButton.setTextColor(Color.parseColor("#eafbdb"));
            fetchPhoneNumber();
        }else{
            phoneButton.setText("اضف رقم جوالك لتامين حسابك");
            phoneButton.setEnabled(true);
            phoneButton.setTextColor(Color.parseColor("#ffffff"));
            fetchPhoneNumber();
        }

    }

    /**
     * Writes the phone number into the users document named by the stored Firebase id. Firestore's
     * update fails when that document does not exist, and then only a warning is logged. The
     * telephone flag is set again only on success; the caller has already set it.
     */
    public void savePhoneNumber(String phone){

        final UserPrefs prefs = new UserPrefs(this);

        // update firestore db.
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // store data to firestore db.
        firestore.collection("users").document(prefs.getFirebaseId())
                .update("telephone",phone)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("UserArea", "DocumentSnapshot successfully updated!");
                        // This runs asynchronously after the caller has already changed the
                        // button, so a Firestore failure does not undo the button's locked state.
                        prefs.setUserTelephone(true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("UserArea", "Error updating document", e);
                    }
                });

    }

    /**
     * Cannot be dismissed without pressing the button, and the button always calls logout, so
     * showing this dialog commits to ending the session.
     */
    public void showWelcomeDialog(String msg){

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogLight);
        adb.setTitle("عضويتك بالتطبيق !");
        adb.setIcon(R.drawable.warning_icon);
        adb.setCancelable(false);
        adb.setMessage(msg);
        adb.setPositiveButton("شكرا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                logout();

            }
        });
        adb.show();

    }

}
