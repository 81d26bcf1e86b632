/*
 * Recovers a member's e-mail in two stages, and the accept button switches between them according
 * to verificationId. The first press builds phoneNumber from the chosen dial code and sends an SMS
 * code. Once the code is sent, verificationId is stored and the number fields are locked. The
 * second press turns the typed code into a credential, and signIn passes it to Firebase. After a
 * successful sign-in, the activity signs out again and asks the server for the e-mail linked to
 * phoneNumber. If no account is found, the screen returns to the first stage.
 */
package arab.chatweb.online.users;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import arab.chatweb.online.R;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Finds the e-mail of a member's account by the telephone number saved with it: the number gets an
 * SMS code, and once the code is confirmed the e-mail on record is shown, so the member can log in.
 */
public class ResetEmail extends AppCompatActivity {

    EditText _telephoneNumber;
    EditText _code_match;
    Button _acceptButton;
    TextView _spnrcountrycode;

    /**
     * These are parallel arrays: the same index gives a country's name, dial code and ISO code.
     */
    String[] countryNames, countryCodes, countryIsoCodes;
    /**
     * Stays null until a country is matched or picked; sendCode refuses to send while it is null.
     */
    String dialCode;
    String phoneNumber;
    /**
     * Null means no code has been sent yet. The accept button calls sendCode while it is null and
     * verifyCode once it is set.
     */
    String verificationId;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_email);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("استعادة البريد بالجوال");

        countryNames = getResources().getStringArray(R.array.country_name_list);
        countryCodes = getResources().getStringArray(R.array.country_code_list);
        countryIsoCodes = getResources().getStringArray(R.array.country_iso_list);
        // Preselects the dial code whose ISO code matches the device's country. With no match
        // dialCode stays null, and if several entries match, the last one wins.
        String iso = StartValidateTelephone.getCountryIso(this);
        for (int i = 0; i < countryIsoCodes.length; i++) {
            if (countryIsoCodes[i].equals(iso)) setDialCode(i);
        }
        _spnrcountrycode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(ResetEmail.this).setTitle("اختر مقدمة دولتك")
                        .setItems(countryNames, (dialog, which) -> setDialCode(which)).show();
            }
        });
        _acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (verificationId == null) sendCode();
                else verifyCode();
            }
        });
    }

    void setDialCode(int index) {
        dialCode = countryCodes[index];
        _spnrcountrycode.setText(countryNames[index] + " +" + dialCode);
        _spnrcountrycode.setError(null);
    }

    public void sendCode() {
        String phone = _telephoneNumber.getText().toString().trim();
        if (dialCode == null) {
            _spnrcountrycode.setError("اختر مقدمة دولتك");
            return;
        }
        // A number shorter than 3 characters is rejected before any SMS is sent.
        if (phone.length() < 3) {
            _telephoneNumber.setError("اكتب رقم جوالك");
            return;
        }
        // A leading trunk 0 is dropped before the dial code is prepended: dial code 44 with
        // "07123" gives "+447123".
        if (phone.startsWith("0")) phone = phone.substring(1);
        phoneNumber = "+" + dialCode + phone;
        _acceptButton.setEnabled(false);
        progressDialog = ProgressDialog.show(this, "", "جاري الارسال", true);
        // The verification uses a 60-second timeout and is tied to this activity, which receives
        // the callbacks below.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // When verification completes without a typed code, the flow goes straight
                        // to signIn. The progress dialog from sendCode is still open and is
                        // dismissed later by signIn's failure branch or by fetchEmail's callbacks.
                        signIn(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        progressDialog.dismiss();
                        _acceptButton.setEnabled(true);
                        // A malformed number gets its own message asking the member to check the
                        // number and dial code; any other failure gets a general try-later
                        // message.
                        showAlert(e instanceof FirebaseAuthInvalidCredentialsException
                                ? "تاكد من رقم الهاتف ومقدمة الدولة الذي وضعته"
                                : "هناك مشكلة بارسال رقم التاكيد اليك، حاول لاحقا");
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        progressDialog.dismiss();
                        // Storing the id switches the button into verify mode. The number fields
                        // are locked so that phoneNumber still matches the number the code was
                        // sent to.
                        verificationId = id;
                        _code_match.setVisibility(View.VISIBLE);
                        _telephoneNumber.setEnabled(false);
                        _spnrcountrycode.setEnabled(false);
                        _acceptButton.setEnabled(true);
                        _acceptButton.setText("تاكيد الرقم الذي تم ارساله");
                    }
                });
    }

    public void verifyCode() {
        String code = _code_match.getText().toString().trim();
        if (code.isEmpty()) {
            _code_match.setError("اكتب رقم التاكيد الذي وصلك");
            return;
        }
        _acceptButton.setEnabled(false);
        progressDialog = ProgressDialog.show(this, "", "جاري التوثيق", true);
        // The stored verification id and the typed code form the credential; a wrong code shows up
        // as a failure in signIn.
        signIn(PhoneAuthProvider.getCredential(verificationId, code));
    }

    private void signIn(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                // The telephone sign-in only proves the number; the member logs in with the e-mail.
                FirebaseAuth.getInstance().signOut();
                fetchEmail();
            } else {
                // verificationId is kept, so the member can retype the code and press again
                // without a new SMS.
                progressDialog.dismiss();
                _acceptButton.setEnabled(true);
                showAlert("رقم التاكيد ليس مطابق للذي تم ارساله لك، افحص مجددا");
            }
        });
    }

    private void fetchEmail() {
        String url = getString(R.string.server_api_base) + getString(R.string.server_api_path);
        JsonPostRequest req = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                try {
                    // A response without an email key throws here and is treated as no account
                    // registered for the number.
                    String email = new JSONObject(new String(response.data)).getString("email");
                    showAlert("بريدك الالكتروني المسجل هو: " + email);
                } catch (JSONException e) {
                    verificationId = null; // the member may correct the number and send again
                    // Restores the first-stage screen, undoing what onCodeSent changed.
                    _code_match.setVisibility(View.GONE);
                    _telephoneNumber.setEnabled(true);
                    _spnrcountrycode.setEnabled(true);
                    _acceptButton.setEnabled(true);
                    _acceptButton.setText("ارسال");
                    showAlert("لا يوجد حساب مسجل بهذا الرقم");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // verificationId stays set, so the next press retries with verifyCode and the code
                // already sent instead of requesting a new SMS.
                _acceptButton.setEnabled(true);
                showAlert("هناك مشكلة الشبكة ، حاول مجددا لاحقاً");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "getUserEmailByPhone");
                params.put("app-version-android", new DeviceInfo(ResetEmail.this).getAppVersion());
                // phoneNumber is the full number built in sendCode, with the plus sign and dial
                // code.
                params.put("phone", phoneNumber);
                return params;
            }
        };
        ImageCacheManager.getInstance(this).addRequest(req);
    }

    public void showAlert(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(msg)
                .setPositiveButton("حسنا", null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
