/*
 * Lets the stored user add a phone number: it builds an international number from a country
 * spinner and typed digits, asks the server whether the number already belongs to an account, and
 * then runs Firebase phone verification. The submit button has two modes, chosen by codeSent. The
 * first press goes through signUp, checkPhoneRegistered and startPhoneVerification. After
 * onCodeSent, the next press goes through verifyCode and signInWithCredential. A successful
 * sign-in posts the user's details with sendPhoneNumber, whose response triggers
 * updateFirestoreTelephone; that method writes the number to Firestore and sets the local
 * telephone flag. One shared progressDialog is created by signUp or verifyCode and dismissed by
 * whichever callback ends that step.
 */
package arab.chatweb.online.users;

import app.login.UserPrefs;
import arab.chatweb.online.R;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.FirebaseTooManyRequestsException;

public class StartValidateTelephone extends AppCompatActivity {
    Boolean flag = false;
    /**
     * Set only in onCodeSent or onVerificationCompleted, and read by sendPhoneNumber and
     * updateFirestoreTelephone, so those two must only run after verification has produced it.
     */
    String phoneNumber;
    String baseUrl;
    /**
     * Picks what the submit button does: false sends the number, true checks the typed code; it is
     * set to true only in onCodeSent.
     */
    Boolean codeSent = false;
    EditText phoneField;
    EditText codeField;
    Button submitButton;
    /**
     * Filled by onCodeSent; verifyCode pairs it with the typed code to build the credential.
     */
    String verificationId;
    /**
     * Holds the dialog of the step in progress; each signUp or verifyCode replaces it, and error
     * and auth callbacks dismiss whatever it holds at that moment.
     */
    ProgressDialog progressDialog = null;
    SmartMaterialSpinner countrySpinner;
    int retryCount=0;
    /**
     * The three country arrays are parallel by index: entry i of names, codes and ISO codes
     * describes the same country.
     */
    String[] countryCodes;
    String[] countryNames;
    String[] countryIsoCodes;
    String requestUrl;
    String appVersion= null;
    int state = 0;
    private FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_validate_telephone);

        baseUrl = getResources().getString(R.string.server_api_base);
        String path = getResources().getString(R.string.server_api_path);
        // Both POST requests in this screen go to this one endpoint and are told apart by their
        // "cmd" parameter.
        requestUrl = baseUrl+path;

        DeviceInfo deviceInfo= new DeviceInfo(this);
        // Sent as "app-version-android" with every request.
        this.appVersion = deviceInfo.getAppVersion();

        phoneField = findViewById(R.id.telephone_number);
        codeField = findViewById(R.id.verification_code);
        submitButton = findViewById(R.id.button_submit);

        //displaying the back button in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("اضافة رقم الجوال");

        countrySpinner = findViewById(R.id.country_spinner);
        auth = FirebaseAuth.getInstance();

        // One listener serves both steps, so the button's meaning changes once codeSent flips,
        // with no new listener.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (codeSent) {
                        verifyCode();
                    } else {
                        signUp();
                    }
            }
        });
        countryNames = getResources().getStringArray(R.array.country_name_list);
        countryCodes = getResources().getStringArray(R.array.country_code_list);
        countryIsoCodes = getResources().getStringArray(R.array.country_iso_list);
        // Each name becomes "Name - code". signUp later matches the spinner text against these
        // edited names, so the codes array must be at least as long as the names array.
        int i;
        for(i=0; i< countryNames.length; i++){
            countryNames[i] = countryNames[i] + " - " +countryCodes[i];
        }

        // The spinner gets its items first: a selection made on an empty spinner is lost.
        List<String> countries = new ArrayList<String>();
        countries.addAll(Arrays.asList(countryNames));

        countrySpinner.setItem(countries);

        // Preselects the device's country when it can be found; with null nothing is selected and
        // validateInputs asks the user to choose. The loop does not stop at a match, so a
        // duplicate ISO entry leaves the last one selected.
        String defaultKey = getCountryIso(this);
        if(defaultKey != null){
            for(i=0; i< countryIsoCodes.length; i++){
                if(countryIsoCodes[i].equals(defaultKey)){
                    countrySpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Tries the SIM country first, then the network country. Only two-letter values are accepted,
     * uppercased with Locale.US (for example "sa" becomes "SA") so they compare with the ISO list.
     * Any exception is swallowed and gives null, as does finding neither value.
     */
    public static String getCountryIso(Context context) {
        String countryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toUpperCase(Locale.US);

            // the network country is not used on CDMA phones
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = tm.getNetworkCountryIso();
                if (countryCode != null && countryCode.length() == 2)
                    return countryCode.toUpperCase(Locale.US);
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just closes the screen; other items fall through to the default handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }




    public void signUp() {
        Log.d("StartValidateTelephone", "Signup");
        // On failure the field errors are already set by validateInputs; the button is re-enabled
        // so the user can correct and resend.
        if (!validateInputs()) {
            enableSubmit();
            return;
        } else {
            submitButton.setEnabled(false);
        }

        String countryCode = null;
        String phone =  this.phoneField.getText().toString();
        String selectedCountry = this.countrySpinner.getSelectedItem().toString();
        // Drops one leading zero only: with a code entry of 966 and input 0501234567, fullPhone
        // becomes +966501234567, while "00501…" keeps one zero.
        String firstDigit = String.valueOf(phone.charAt(0));
        if(firstDigit.equals("0"))
            phone = phone.substring(1);

        int i;
        // Maps the selected display text back to its dial code by comparing against the edited
        // "Name - code" strings.
        for(i=0; i< countryNames.length; i++){
            if( countryNames[i].equals(selectedCountry)){
                countryCode= countryCodes[i];
            }
        }

        String fullPhone = "+"+countryCode+phone;

        // The dialog is not cancelable and stays up through the server check and the Firebase
        // send, until onCodeSent, onVerificationFailed or the error listener dismisses it.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("جاري الارسال");
        progressDialog.show();

        checkPhoneRegistered(fullPhone);

    }

    /**
     * Every alert is non-cancelable; pressing OK also closes the screen when finishOnDismiss is
     * true.
     */
    public void showAlert(String message, final Boolean finishOnDismiss){

        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if(finishOnDismiss){
                            finish();
                        }
                    }

                }).show();
    }

    /**
     * Asks the server for the email tied to this number before any SMS goes out, so an already
     * registered number never reaches Firebase.
     */
    public void checkPhoneRegistered(final String phone){

        //create a string request
        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, requestUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        String responseStrServer =  new String(response.data);
                        Log.e("StartValidateTelephone", "Response from url: "+ responseStrServer);


                        // A reply carrying an "email" key means the number is taken: the user is
                        // told and the screen closes. Any JSONException, whether from a body that
                        // is not JSON or from a missing key, counts as "free" and starts
                        // verification with the dialog still showing.
                        try {
                            JSONObject reply = new JSONObject(responseStrServer);
                            reply.getString("email");
                            progressDialog.dismiss();
                            showAlert("رقم الجوال الذي تحاول تسجيله ، تم تسجيله مسبقا لحساب اخر، راسلنا عبر البريد اذا تريد التغيير!", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            startPhoneVerification(phone);
                        }


                    }
                }, this.createErrorListener(false)) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "getUserEmailByPhone");
                params.put("app-version-android",appVersion);
                params.put("phone",  phone);

                return params;
            }
        };

        //add the request to request queue
        ImageCacheManager.getInstance(this).addRequest(stringRequest);
    }

    /**
     * Registers the verified number with the server. The response body is only logged, so any
     * successful response leads on to the Firestore write.
     */
    public void sendPhoneNumber(){

        //create a string request
        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, requestUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        String responseStrServer =  new String(response.data);
                        Log.e("StartValidateTelephone", "Response from url: "+ responseStrServer);

                        updateFirestoreTelephone();
                    }
                }, this.createErrorListener(true)) {


            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the request, so these user values are read
                // then, not when sendPhoneNumber is called.
                UserPrefs userPrefs = new UserPrefs(StartValidateTelephone.this);
                // The VIP flag travels as the string "true" or "false".
                String isVip = "false";
                if (userPrefs.getUserVip()) {
                    isVip = "true";
                }

                Map<String, String> params = new HashMap<>();
                params.put("cmd", "sendPhoneNumber");
                params.put("app-version-android",appVersion);
                params.put("user_id",  userPrefs.getUserId());
                params.put("phone",  phoneNumber);
                params.put("email", userPrefs.getUserEmail());
                params.put("country_code", userPrefs.getCountryCode());
                params.put("is_vip",  isVip);
                params.put("birthday_year" ,  userPrefs.getBirthdayYear());

                return params;
            }
        };

        //add the request to request queue
        ImageCacheManager.getInstance(this).addRequest(stringRequest);
    }


    public void verifyCode() {

        progressDialog = new ProgressDialog(this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("جاري التوثيق");
        progressDialog.show();

        submitButton.setEnabled(false);
        String code = this.codeField.getText().toString();
        // An empty code is caught locally: the dialog just shown is dismissed and the button comes
        // back with no Firebase call.
        if (code.isEmpty()) {
            codeField.setError("اكتب رقم التاكيد الذي وصلك");
            submitButton.setEnabled(true);
            progressDialog.dismiss();
            return;
        }
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential( verificationId, code);
            signInWithCredential(credential);
    }


    /**
     * Writes the number to the "telephone" field of the user's Firestore document. The local
     * telephone flag is set only after the write succeeds; on failure the member is told and the
     * button comes back.
     */
    public void updateFirestoreTelephone(){
        final UserPrefs userPrefs = new UserPrefs(StartValidateTelephone.this);
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // The document is keyed by the stored Firebase id. Firestore's update fails if that
        // document does not exist, which sends control to the failure listener.
        db.collection("users").document(userPrefs.getFirebaseId())
                .update("telephone", phoneNumber)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("StartValidateTelephone", "DocumentSnapshot successfully updated!");
                        userPrefs.setUserTelephone (true);
                        showAlert("تم تاكيد رقم الجوال - لقد رفعت مستوى الامان لحسابك", true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("StartValidateTelephone", "Error updating document", e);
                        enableSubmit();
                        showAlert("هناك مشكلة الشبكة ، حاول مجددا لاحقاً", false);
                    }
                });
    }




    public void startPhoneVerification( final String phone) {
        // Sends the SMS with a 60-second timeout. Passing the activity binds the callbacks to its
        // lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        Log.d("StartValidateTelephone", "onVerificationCompleted:" + credential);
                        phoneNumber = phone;
                        signInWithCredential(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        Log.w("StartValidateTelephone", "onVerificationFailed", e);
                        // Only these two exception types get an alert; any other failure silently
                        // restores the button and closes the dialog.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            showAlert("تاكد من رقم الهاتف ومقدمة الدولة الذي وضعته", false);
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            showAlert("هناك مشكلة بارسال رقم التاكيد اليك، افحص بياناتك وجهازك", false);

                        }
                        submitButton.setEnabled(true);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        Log.d("StartValidateTelephone", "onCodeSent:" + id);
                        // Save verification ID so we can use it later
                        codeField.setVisibility(View.VISIBLE);
                        phoneField.setEnabled(false);
                        countrySpinner.setEnabled(false);
                        submitButton.setEnabled(true);
                        submitButton.setText("تاكيد الرقم الذي تم ارساله");

                        codeSent = true;
                        phoneNumber = phone;
                        progressDialog.dismiss();
                        verificationId = id;
                    }
                }
        );
    }



    private void signInWithCredential(PhoneAuthCredential credential) {
        // Bound to the activity, so the listener is tied to its lifecycle.
        auth.signInWithCredential(credential).addOnCompleteListener(this,
                new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // The returned user is not used; only success matters, and success starts
                        // the server registration.
                        if (task.isSuccessful()) {
                            Log.d("StartValidateTelephone", "signInWithCredential:success");
                            task.getResult().getUser();

                            // validate telephone
                            sendPhoneNumber();

                        } else {
                            Log.w("StartValidateTelephone", "signInWithCredential:failure", task.getException());
                            // A wrong code gets the wrong-code alert, any other failure the
                            // network alert; either way the button comes back for a retry.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                submitButton.setEnabled(true);
                                showAlert("رقم التاكيد ليس مطابق للذي تم ارساله لك، افحص مجددا", false);

                            } else {
                                submitButton.setEnabled(true);
                                showAlert("هناك مشكلة الشبكة ، حاول مجددا لاحقاً", false);
                            }
                        }
                        // Runs on both branches. After a success the dialog closes while the
                        // server request is still pending, and the button stays disabled during
                        // that wait.
                        progressDialog.dismiss();
                    }
                });
    }

    // showNetworkAlert: also tell the user about the network problem and close the screen
    private Response.ErrorListener createErrorListener(final boolean showNetworkAlert){

        // Used by both POSTs. Beyond the UI reset, the rest only builds a log line and never shows
        // it to the user.
        Response.ErrorListener   errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the request failed: the progress dialog closes and the number can be sent again
                progressDialog.dismiss();
                enableSubmit();
                if (showNetworkAlert) {
                    showAlert("هناك مشكلة الشبكة ، حاول مجددا لاحقاً", true);
                }
                // Without a network response, the cause is named only when the error's class is
                // exactly TimeoutError or NoConnectionError, so subclasses stay "Unknown error".
                // With a response, the body must be JSON holding both "status" and "message";
                // otherwise the JSONException leaves "Unknown error".
                String message = "Unknown error";
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                }
                else {
                    String result = new String(response.data);
                    try {
                        JSONObject responseObject = new JSONObject(result);
                        String status = responseObject.getString("status");
                        String errorMessage = responseObject.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", errorMessage);

                        int networkStatusCode = response.statusCode;

                        // Only 404, 401, 400 and 500 get a specific text; other status codes keep
                        // "Unknown error".
                        switch (networkStatusCode) {
                            case 404:
                                message = "Resource not found";
                                break;
                            case 401:
                                message = errorMessage+" Please login again";
                                break;
                            case 400:
                                message = errorMessage+" Check your inputs";
                                break;
                            case 500:
                                message = errorMessage+" Something is getting wrong";
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.i("Error", message);
                error.printStackTrace();

            }
        };

        return errorListener;
    }

    public void enableSubmit(){
        submitButton.setEnabled(true);
    }

    /**
     * Checks both fields before returning, so both error messages can show at once.
     */
    public boolean validateInputs() {
        boolean valid = true;

        String telephone = this.phoneField.getText().toString();
        String selectedCountry = null;

        // A selected id of -1 is taken to mean nothing is chosen, and selectedCountry stays null.
        if((int)this.countrySpinner.getSelectedItemId() != -1){
            selectedCountry = this.countrySpinner.getSelectedItem().toString();
        }

        // Rejects input shorter than 3 characters; content is not checked, so non-digits pass
        // through to Firebase.
        if (telephone.isEmpty() || telephone.length() < 3) {
            this.phoneField.setError("اكتب على الاقل 6 ارقام جوال");
            valid = false;
        } else {
            this.phoneField.setError(null);
        }

        if (selectedCountry == null) {
            this.countrySpinner.setErrorText("اختر مقدمة دولتك");
            valid = false;
        } else {
            this.countrySpinner.setErrorText(null);
        }

        return valid;
    }

}
