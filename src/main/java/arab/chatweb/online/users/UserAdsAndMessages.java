/*
 * Lets a signed-in user opt in to offers by mail, by SMS or both, and posts that choice to the
 * app's API. onCreate inflates the layout, binds the views, builds the API URL and fills the
 * country picker. The accept button turns the two checkboxes into a code, and when at least one is
 * checked SetAdsIfExist sends it with the user id read from Users. Failures are logged and shown
 * as a short toast, while a successful reply is ignored. The class also holds a Firebase phone
 * sign-in sequence, a length check on the phone field and alert helpers that route to other
 * screens.
 */
package arab.chatweb.online.users;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import arab.chatweb.online.GetInformation;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import app.userlist.JsonPostRequest;
import app.userlist.ImageCacheManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAdsAndMessages extends AppCompatActivity {
    private static final String TAG = "UserAdsAndMessages";
    @BindView(R.id.input_telephone)
    EditText _telephoneNumber;
    @BindView(R.id.spnr_country_code)
    TextView _spnrcountrycode;
    @BindView(R.id.btn_accept)
    Button _acceptButton;
    CheckBox mailOffersCheckbox;
    CheckBox smsOffersCheckbox;
    int serverResponseCode = 0;
    ProgressDialog dialog = null;
    /**
     * Endpoint for every request from this screen, joined in onCreate from the site-domain and
     * API-path string resources.
     */
    String apiUrl;
    String thename;
    ProgressDialog progressDialog;
    Boolean RegiesterIsSuccess = false;
    String appVersion = null;
    /**
     * Fetched once in onCreate and used by signInWithPhoneAuthCredential.
     */
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        // Must be set before any click can reach SetAdsIfExist, which posts to this URL.
        apiUrl = getResources().getString(R.string.websitedomain) + getResources().getString(R.string.apilink);
        mAuth = FirebaseAuth.getInstance();
        GetInformation getInformation = new GetInformation(this);
        // Stored here so SetAdsIfExist can send it as the app-version-android field.
        appVersion = getInformation.GetVersionUser();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("رسائل وعروضات");
        // Binding has to come after setContentView, which creates the views, and before the
        // listener below touches _acceptButton, which is null until bound.
        ButterKnife.bind(this);
        smsOffersCheckbox = findViewById(R.id.chkrules_sms);
        mailOffersCheckbox = findViewById(R.id.chkrules_mail);
        _acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice code: 0 for neither, 1 for mail only, 2 for SMS only, 3 for both. The
                // checks run in order and later ones overwrite earlier ones. For example, with
                // both boxes checked the code goes 1, then 2, then 3.
                String ads = "0";
                if (mailOffersCheckbox.isChecked()) {
                    ads = "1";
                }
                if (smsOffersCheckbox.isChecked()) {
                    ads = "2";
                }
                if (mailOffersCheckbox.isChecked() && smsOffersCheckbox.isChecked()) {
                    ads = "3";
                }
                // With neither box checked nothing is sent, so code 0 never reaches the server
                // from here.
                if (mailOffersCheckbox.isChecked() || smsOffersCheckbox.isChecked()) {
                    SetAdsIfExist(ads);
                }
            }
        });
        // The two arrays are paired by index, and dialCodes must have at least as many entries as
        // countryNames or the loop throws. Each entry becomes "name - code"; a name X with code 20
        // gives "X - 20".
        String[] countryNames = getResources().getStringArray(R.array.countries_name_chat);
        String[] dialCodes = getResources().getStringArray(R.array.countries_list_telephone_code);
        for (int i = 0; i < countryNames.length; i++) {
            countryNames[i] = countryNames[i] + " - " + dialCodes[i];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, countryNames);
        // The same view id is also bound to _spnrcountrycode as a TextView; here it is looked up
        // as the spinner so the list can be attached.
        MaterialBetterSpinner materialDesignSpinner = findViewById(R.id.spnr_country_code);
        materialDesignSpinner.setAdapter(adapter);
    }

    /**
     * Starts Firebase phone verification with a 60-second timeout. When a code is sent, onCodeSent
     * builds a credential from the verification id and a fixed code and hands it to
     * signInWithPhoneAuthCredential. Automatic completion and failure are only logged.
     */
    public void verifyByPhone() {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+15550100123",        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        Log.d("UserAdsAndMessages", "onVerificationCompleted:" + credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        Log.w("UserAdsAndMessages", "onVerificationFailed", e);

                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            // Invalid request
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            // The SMS quota for the project has been exceeded
                        }
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {

                        String code = "704920";
                        Log.d("UserAdsAndMessages", "onCodeSent:" + verificationId);
                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
                        signInWithPhoneAuthCredential(credential);

                    }
                });


    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // The listener is registered with this activity, so it is dropped if the activity stops
        // before the task completes. Success and failure are only logged.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("UserAdsAndMessages", "signInWithCredential:success");

                            task.getResult().getUser();
                        } else {
                            // Sign in failed
                            Log.w("UserAdsAndMessages", "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                            }
                        }
                    }
                });
    }

    /**
     * Runs validate. On failure it keeps the button usable through onSignupFailed; on success it
     * disables the accept button and does nothing more.
     */
    public void signup() {
        Log.d("UserAdsAndMessages", "Signup");

        if (!validate()) {
            onSignupFailed();
            return;
        }

        _acceptButton.setEnabled(false);

    }

    public void onSignupFailed() {
        _acceptButton.setEnabled(true);
    }

    /**
     * Returns false and marks the phone field with an error when its text has fewer than 3
     * characters: "12" fails and "123" passes. Otherwise it clears any earlier error.
     */
    public boolean validate() {
        boolean valid = true;

        String name = _telephoneNumber.getText().toString();

        if (name.isEmpty() || name.length() < 3) {
            _telephoneNumber.setError("اكتب على الاقل 6 ارقام تلفون");
            valid = false;
        } else {
            _telephoneNumber.setError(null);
        }


        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable message whose single button only dismisses it.
     */
    public void AlertRefresh(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("حسنا", null);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-visible dialog here keeps it from outliving the activity's window.
        if ((progressDialog != null) && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Posts the choice code as form fields to apiUrl through the shared request queue. The success
     * listener does nothing. On error, a detail message is built for the log only, and the user
     * always sees the same retry toast.
     */
    private void SetAdsIfExist(final String adsType) {
        //our custom volley request
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null networkResponse means no HTTP reply arrived. Only timeouts and
                        // connection failures get their own text; every other case stays "Unknown
                        // error".
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage = "Unknown error";
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            // The body is decoded with the platform default charset and must be
                            // JSON with both status and message keys. If either key is missing or
                            // the body is not JSON, the JSONException is caught and errorMessage
                            // keeps its default.
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                // Only 404, 401, 400 and 500 are mapped. For example, a 401 whose
                                // message is "expired" logs "expired Please login again", while
                                // any other status keeps "Unknown error".
                                if (networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (networkResponse.statusCode == 401) {
                                    errorMessage = message + " Please login again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMessage = message + " Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMessage = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMessage);
                        Toast.makeText(UserAdsAndMessages.this, "لم يتم حفظ اختيارك، حاول مجددا", Toast.LENGTH_SHORT).show();

                        error.printStackTrace();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id is read from stored preferences each time the params are built, and
                // is null if no id was ever saved.
                Users users = new Users(UserAdsAndMessages.this);
                params.put("cmd", "setAds");
                params.put("app-version-android", appVersion);
                params.put("userId", users.GetUserID());
                params.put("adsType", adsType);

                return params;
            }

        };

        //adding the request to volley
        ImageCacheManager.getInstance(getBaseContext()).addRequest(request);
    }

    /**
     * On OK, when finishOnOk is true, opens MainActivity and closes this screen; when it is false
     * the dialog just closes. finishOnOk is unboxed on the click, so passing null throws then.
     */
    public void AlertRefresh(String message, Boolean finishOnOk) {
        final Intent mainIntent = new Intent(this, MainActivity.class);
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (finishOnOk) {
                                    startActivity(mainIntent);
                                    finish();
                                }

                            }
                        }).show();

    }

    /**
     * Works like AlertRefresh with two arguments, but the OK path goes to LoginActivity.
     */
    public void AlertRefreshIntent(String message, Boolean finishOnOk) {
        final Intent loginIntent = new Intent(this, LoginActivity.class);
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (finishOnOk) {
                                    startActivity(loginIntent);
                                    finish();
                                }

                            }
                        }).show();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors. This has to happen here, before any view is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
