/*
 * Registers a new member account and signs the member in. attemptSignup runs two validation
 * passes, validateInputs and then submitForm. createFirebaseAccount then creates a Firebase Auth
 * user, and startCreateUserFlow/createUser post the profile to the backend with Volley. After
 * that, signInAndFetchUser and fetchUserInfo sign in again and copy the server's profile into
 * UserPrefs. A separate photo path runs through showPhotoSourceDialog, the permission checks, the
 * image picker (request 99), UCrop and uploadProfileImage, and ends by writing photoPath. The
 * steps share the form fields, userId, photoPath and the progressDialog field, so photoPath must
 * be set before createUser builds its parameters, or the empty string is sent.
 */
package arab.chatweb.online.users;

import app.login.UserPrefs;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import arab.chatweb.online.Explorer;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.onesignal.OneSignal;
import com.yalantis.ucrop.UCrop;

import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.DialogUtils;

/**
 * Activity state is kept in plain fields. submitForm fills the form values, and the Volley and
 * Firebase callbacks read them later, after the UI thread has moved on.
 */
public class SignupActivity extends AppCompatActivity {

  /**
   * Permission request codes. They must differ so onRequestPermissionsResult can tell a camera
   * grant from a gallery grant and open the matching picker.
   */
  private static final int REQUEST_CAMERA_PERMISSION = 1200;
  private static final int REQUEST_GALLERY_PERMISSION = 1001;

  private static final String TAG = "SignupActivity";
  private FirebaseAuth firebaseAuth;
  SmartMaterialSpinner<String>  birthdaySpinner;
  SmartMaterialSpinner<String>  countrySpinner;
  SmartMaterialSpinner<String>  genderSpinner;
  /**
   * Copied from the form by submitForm. createUser's getParams and signInAndFetchUser read them
   * later. email and password are trimmed in place by signInAndFetchUser before fetchUserInfo
   * stores them.
   */
  String countryName;
  String nickname;
  String firebaseId;
  String gender;
  String aboutUser;
  String birthdayYear;
  String password;
  String confirmPassword;
  String email;
  String confirmEmail;
  Button signupButton;
  TextView loginLink;
  EditText nameField;
  EditText emailField;
  EditText confirmEmailField;
  EditText passwordField;
  EditText confirmPasswordField;
  EditText aboutField;
  Button pickImageButton;
  CheckBox termsCheckbox;
  ProgressDialog loadingDialog;
  CheckBox mailOffersCheckbox;
  CheckBox smsOffersCheckbox;
  /**
   * Built once in onCreate. It names the Storage object for the photo and is sent as user_id and
   * userId, so one activity instance keeps a single id across retries.
   */
  String userId;
  /**
   * Filled inside createUser's getParams, so it holds a value only after the request body has been
   * built.
   */
  String oneSignalId;
  int counter=0;
  /**
   * Single backend endpoint shared by all three POSTs. The "cmd" parameter selects fetchUserInfo,
   * setAds or createUser.
   */
  String url;

  /**
   * Carried through onSaveInstanceState/onRestoreInstanceState under "picker_path".
   */
  private String pickerPath;
  private ImageView photoView;

  StorageReference storageRef;
  private Uri photoUri;
  private UploadTask uploadTask;
  private int unusedIntOne = 1;
  private int unusedIntTwo = 2;
  /**
   * Shared progress dialog. startCreateUserFlow, uploadProfileImage and the sign-in success branch
   * each replace it. Whichever callback finishes next dismisses the current one, so only one such
   * step should be in flight at a time.
   */
  ProgressDialog progressDialog = null;
  Boolean unusedFlag=false;
  String appVersion=null;
  /**
   * Starts as "" and becomes the Storage download URL once an upload succeeds. createUser sends it
   * as photo_path, so an empty value means no photo.
   */
  String photoPath="";

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signup);

    firebaseAuth = FirebaseAuth.getInstance();

    // Concatenation of two string resources. Every request in this class posts to this address.
    url = getResources().getString(R.string.endpoint) + getResources().getString(R.string.endpoint2);

    nameField = findViewById(R.id.etNickname);
    emailField = findViewById(R.id.etEmail);
    confirmEmailField = findViewById(R.id.etConfirmEmail);
    passwordField = findViewById(R.id.etPassword);
    confirmPasswordField = findViewById(R.id.etConfirmPassword);
    signupButton = findViewById(R.id.btnSignup);
    loginLink = findViewById(R.id.tvLoginLink);
    aboutField = findViewById(R.id.etAbout);
    pickImageButton = findViewById(R.id.imagepicker);

    DeviceInfo deviceInfo = new DeviceInfo(this);
    // Read once here for fetchUserInfo and sendAds. createUser reads its own copy inside
    // getParams.
    appVersion = deviceInfo.getAppVersion();

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    String title = "تسجيل عضوية";
    setTitle(title);

    genderSpinner = findViewById(R.id.spinnerGender);
    countrySpinner = findViewById(R.id.spinnerCountry);
    birthdaySpinner = findViewById(R.id.spinnerBirthday);

    // ANDROID_ID plus generateUserId's "and", a number from 1 to 9999 and a yyyyMMdd_HHmmss
    // timestamp. The result differs per install and per launch of this screen.
    @SuppressLint("HardwareIds")
    String androidId = Settings.Secure.getString(getContentResolver(),
            Settings.Secure.ANDROID_ID);
    userId = androidId+generateUserId();

    smsOffersCheckbox = findViewById(R.id.checkBoxTwo);
    mailOffersCheckbox = findViewById(R.id.checkBoxOne);


    termsCheckbox = findViewById(R.id.checkboxTerms);
    photoView = findViewById(R.id.viewPhoto);


    pickImageButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        showPhotoSourceDialog();
      }
    });

    TextView terms = findViewById(R.id.termsCondition);
    terms.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        // Opens the in-app browser activity. The page address travels in the "explorer" extra.
        Intent i = new Intent(getApplicationContext(), Explorer.class);
        i.putExtra("explorer", "https://www.signup-portal.example/terms_of_use");
        startActivity(i);

      }
    });

    signupButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        // Entry point of the whole signup chain. attemptSignup disables the button until a failure
        // path re-enables it.
        attemptSignup();

      }
    });

    loginLink.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {

        // Open the login screen instead
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        // finish drops this screen from the back stack, so Back from login does not return here.
        finish();
      }
    });

    // Birth years run from currentYear-18 down to currentYear-100, newest first, so only ages 18
    // to 100 can be picked. That is 83 entries in every year.
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    int oldestYear = currentYear - 100;
    List<String> years = new ArrayList<String>();
    for (int i = (currentYear - 18); i >= oldestYear; i--) {
      years.add(String.valueOf(i));
    }

    // Country names come from the same array resolveCountryCode indexes. The spinner text must
    // match an entry there exactly to map to an ISO code.
    String[] countriesArray = getResources().getStringArray(R.array.country_name_list);
    String[] genderArray = getResources().getStringArray(R.array.genderArray);

    birthdaySpinner.setItem(years);

    List<String> listCountry = new ArrayList<>();
    listCountry.addAll(Arrays.asList(countriesArray));
    countrySpinner.setItem(listCountry);

    List<String> listGender = new ArrayList<>();
    listGender.addAll(Arrays.asList(genderArray));
    genderSpinner.setItem(listGender);


  }


  /**
   * Third network step, reached only after Firebase sign-in succeeds. Posts cmd=fetchUserInfo with
   * the email, copies the returned user_info into UserPrefs, then shows a success dialog whose OK
   * opens MainActivity. On a transport or HTTP error it instead sends the user to LoginActivity.
   */
  private void fetchUserInfo() {

    JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url,
            new Response.Listener<NetworkResponse>() {
              @Override
              public void onResponse(NetworkResponse response) {
                // Decodes the raw body with the platform default charset before JSON parsing.
                String result = new String(response.data);

                Log.e(TAG, "Response from url: " + result);


                UserPrefs userPrefs = new UserPrefs(SignupActivity.this);

                JSONObject reply = null;
                String photo = "";
                try {

                  reply = new JSONObject(result);
                  // getJSONObject and getString throw JSONException on a missing key. Any keys
                  // after the failing one are then left unwritten in UserPrefs, while the dialogs
                  // below still close.
                  JSONObject jsonObject = reply.getJSONObject("user_info");

                  userPrefs.setUserName(jsonObject.getString("nickname"));

                  userPrefs.setFirebaseId(jsonObject.getString("firebase_id"));
                  photo = jsonObject.getString("photo");

                  // An empty photo string is stored as a null picture, and any other value is
                  // stored as given. If parsing failed before this key, photo stays "" and the
                  // first message below is chosen.
                  if (photo!= null && photo.equals("")) {
                    userPrefs.setUserPic(null);
                  }else {
                    userPrefs.setUserPic(jsonObject.getString("photo"));
                  }
                  userPrefs.setCountryCode(jsonObject.getString("country_code"));
                  userPrefs.setUserGender(jsonObject.getString("gender"));
                  userPrefs.setBirthdayYear(jsonObject.getString("birthday_year"));
                  userPrefs.setAboutUser(jsonObject.getString("about"));
                  userPrefs.setUserId(jsonObject.getString("user_id"));
                  userPrefs.setOneSignalId(jsonObject.getString("onesignal_id"));
                  // These are the trimmed values written back by signInAndFetchUser, not the raw
                  // field text.
                  userPrefs.setUserEmail(email);
                  userPrefs.setUserPass(password);
                  // Only the exact string "1" marks VIP. Any other value, such as "0" or "true",
                  // stores false.
                  if (jsonObject.getString("isVIP").equals("1")) {
                    userPrefs.setUserVip(true);
                  }else{
                    userPrefs.setUserVip(false);
                  }


                } catch (JSONException e) {
                  e.printStackTrace();

                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                  loadingDialog.dismiss();
                }

                // Closes the dialog signInAndFetchUser opened on its success branch just before
                // calling this method.
                progressDialog.dismiss();
                // Message choice: an empty photo means the account is visible at once; a photo
                // means it appears after checking. Both pass true, so OK opens MainActivity.
                if (photo!=null && photo.equals("")) {
                  showSuccessDialog("تم تسجيل حسابك بنجاح، يمكنك الان بشكل فوري بدأ التعارف عبر التطبيق", true);  

                }else {
                  showSuccessDialog("تم تسجيل حسابك بنجاح، سيظهر لبقية الاعضاء بعد التحقق منه، إبدأ بالتعارف!", true);

                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {

                // By this point createUser has already succeeded, so a failed profile fetch still
                // routes to the login screen instead of retrying here.
                progressDialog.dismiss();
                showLoginRedirectDialog("تم تسجيل حسابك بنجاح، عليك الدخول الان عبر صفحة الدخول ، اذا ارفقت صورة الى حسابك سيتم التحقق منها قبل ظهور حسابك لجميع الاعضاء!" , true);


                // Builds a log message only. With no response the exact error class picks timeout
                // or no-connection. With a response, the JSON body's message is combined with the
                // status: a 400 with message "X" logs "X Check your inputs". Other codes keep
                // "Unknown error".
                String errorMsg = "Unknown error";
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                  if (error.getClass().equals(TimeoutError.class)) {
                    errorMsg = "Request timeout";
                  } else if (error.getClass().equals(NoConnectionError.class)) {
                    errorMsg = "Failed to connect server";
                  }
                } else {
                  String result = new String(networkResponse.data);
                  try {
                    JSONObject response = new JSONObject(result);
                    String status = response.getString("status");
                    String message = response.getString("message");

                    Log.e("Error Status", status);
                    Log.e("Error Message", message);

                    if (networkResponse.statusCode == 404) {
                      errorMsg = "Resource not found";
                    } else if (networkResponse.statusCode == 401) {
                      errorMsg = message + " Please login again";
                    } else if (networkResponse.statusCode == 400) {
                      errorMsg = message + " Check your inputs";
                    } else if (networkResponse.statusCode == 500) {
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
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        // The lookup is keyed by email only. The password is not sent in this request.
        params.put("cmd", "fetchUserInfo");
        params.put("app-version-android", appVersion);
        params.put("email", email);

        return params;
      }

    };

    ImageCacheManager.getInstance(SignupActivity.this).addRequest(request);
  }



  /**
   * Opens the saving dialog first, then a worker thread posts createUser straight back to the UI
   * thread. createUser therefore runs on the main thread after the current Firebase callback
   * returns, with the dialog already showing.
   */
  private void startCreateUserFlow() {


    progressDialog = ProgressDialog.show(SignupActivity.this, "",
            "جاري الان تسجيل البيانات ...", true);

    new Thread(new Runnable() {
      public void run() {
        SignupActivity.this.runOnUiThread(new Runnable() {
          public void run() {
            createUser();
          }
        });
      }
    }).start();


  }


  /**
   * Fire-and-forget POST of the offers choice (cmd=setAds). The success body is ignored and errors
   * are only logged, so signup never waits on it.
   */
  private void sendAds(String type) {
    JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url,
            new Response.Listener<NetworkResponse>() {
              @Override
              public void onResponse(NetworkResponse response) {

              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                String errorMsg = "Unknown error";
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                  if (error.getClass().equals(TimeoutError.class)) {
                    errorMsg = "Request timeout";
                  } else if (error.getClass().equals(NoConnectionError.class)) {
                    errorMsg = "Failed to connect server";
                  }
                } else {
                  String result = new String(networkResponse.data);
                  try {
                    JSONObject response = new JSONObject(result);
                    String status = response.getString("status");
                    String message = response.getString("message");

                    Log.e("Error Status", status);
                    Log.e("Error Message", message);

                    if (networkResponse.statusCode == 404) {
                      errorMsg = "Resource not found";
                    } else if (networkResponse.statusCode == 401) {
                      errorMsg = message + " Please login again";
                    } else if (networkResponse.statusCode == 400) {
                      errorMsg = message + " Check your inputs";
                    } else if (networkResponse.statusCode == 500) {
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
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "setAds");
        params.put("app-version-android", appVersion);
        // Sent under the key "userId", while createUser sends the same value as "user_id".
        params.put("userId", userId);
        params.put("adsType", type);

        return params;
      }

    };
    // The base context is passed to the queue singleton, while fetchUserInfo passes the activity.
    ImageCacheManager.getInstance(getBaseContext()).addRequest(request);
  }


  /**
   * Uploads the cropped image under a path ending in userId, so a second pick in the same session
   * overwrites the same Storage object. On success photoPath is set to the download URL; on
   * failure a toast asks for another image and photoPath keeps its previous value.
   */
  private void uploadProfileImage(Uri imageUri) {
    // Display a progress bar while uploading the image
    progressDialog = ProgressDialog.show(SignupActivity.this, "",
            "جاري الان رفع الصورة ...", true);

    // Create a reference to the profile image in Firebase Storage
    storageRef = FirebaseStorage.getInstance().getReference().child("dardashaty").child("ProfileImage").child(userId);

    // Upload the image to Firebase Storage
    uploadTask = storageRef.putFile(imageUri);

    // Handle successful upload
    uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
      @Override
      public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
        // Rethrowing makes the chained Task fail, so the complete listener below takes its else
        // branch instead of asking for a download URL.
        if (!task.isSuccessful()) {
          throw task.getException();
        }

        // Return the download URL of the uploaded image
        return storageRef.getDownloadUrl();
      }
    }).addOnCompleteListener(new OnCompleteListener<Uri>() {
      @Override
      public void onComplete(@NonNull Task<Uri> task) {
        if (task.isSuccessful()) {
          Uri downloadUri = task.getResult();
          // This URL string is what createUser later sends as photo_path.
          photoPath = String.valueOf(downloadUri);
          progressDialog.dismiss();
        } else { 
          progressDialog.dismiss();
          DialogUtils.makeToast(SignupActivity.this, "لم يتم رفع الصورة، اختر صورة اخرى !", Toast.LENGTH_SHORT, true).show();
        }
      }
    }).addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(@NonNull Exception e) { 
        progressDialog.dismiss();
        DialogUtils.makeToast(SignupActivity.this, "لم يتم رفع الصورة، اختر صورة اخرى !" , Toast.LENGTH_SHORT, true).show();
      }
    });

    // Compute the upload progress
    uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
      @Override
      public void onProgress(@NonNull UploadTask.TaskSnapshot snapshot) {
        // Multiplying before dividing keeps integer precision: 250 of 1000 bytes gives
        // 100*250/1000 = 25, while dividing first would give 0.
        long progress = (100 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
      }
    });

  }



  /**
   * Called after a denial. When the system still allows an explanation, the rationale dialog
   * offers a retry. Otherwise, for example after the user has denied the request before, it points
   * the user to the app's settings page.
   */
  private void requestPermissionOrExplain(String permission, String explanation) {

    if (shouldShowRequestPermissionRationale(permission)) {
      showRationaleDialog(permission, explanation);
    } else {
      showSettingsDialog();
    }
  }

  /**
   * Opens this package's system settings page so the user can grant the permission by hand.
   */
  private void openAppSettings() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    startActivityForResult(intent, 101);
  }

  /**
   * Second network step, run after the Firebase account exists. It posts the full profile with
   * cmd=createUser. On success it closes the dialog, starts sign-in and sends the offers choice.
   * On error it still closes the dialog and sends the user to login.
   */
  private void createUser() {
    JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url,
            new Response.Listener<NetworkResponse>() {
              @Override
              public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();

                signInAndFetchUser();


                // Offers code: mail only gives "1", SMS only gives "2", and both give "3" because
                // the combined check runs last. With neither box checked the code stays "0" and
                // sendAds is never called.
                String startAds = "0";
                if (mailOffersCheckbox.isChecked())
                  startAds = "1";
                if (smsOffersCheckbox.isChecked())
                  startAds = "2";

                if (mailOffersCheckbox.isChecked() && smsOffersCheckbox.isChecked())
                  startAds = "3";

                if (mailOffersCheckbox.isChecked() || smsOffersCheckbox.isChecked())    {
                  sendAds(startAds);
                }




              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                String errorMsg = "Unknown error";
                NetworkResponse networkResponse = error.networkResponse;
                progressDialog.dismiss();
                showLoginRedirectDialog("تم تسجيل حسابك بنجاح لكن ربما بعض الامور لم تكتمل لضعف شبكتك، عليك الدخول الان عبر صفحة الدخول وتعديل ما تريد ، اذا ارفقت صورة الى حسابك سيتم التحقق منها قبل ظهور حسابك لجميع الاعضاء!" , true);
                if (networkResponse == null) {
                  if (error.getClass().equals(TimeoutError.class)) {
                    errorMsg = "Request timeout";
                  } else if (error.getClass().equals(NoConnectionError.class)) {
                    errorMsg = "Failed to connect server";
                  }
                } else {
                  String result = new String(networkResponse.data);
                  try {
                    JSONObject response = new JSONObject(result);
                    String status = response.getString("status");
                    String message = response.getString("message");

                    Log.e("Error Status", status);
                    Log.e("Error Message", message);

                    if (networkResponse.statusCode == 404) {
                      errorMsg = "Resource not found";
                    } else if (networkResponse.statusCode == 401) {
                      errorMsg = message + " Please login again";
                    } else if (networkResponse.statusCode == 400) {
                      errorMsg = message + " Check your inputs";
                    } else if (networkResponse.statusCode == 500) {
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
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        // Read while the body is built. A missing OneSignal id is sent as the four-letter text
        // "null" so the map holds no null value.
        oneSignalId = OneSignal.getUser().getOnesignalId();
        if (oneSignalId == null) {
          oneSignalId = "null";
        }

        DeviceInfo deviceInfo = new DeviceInfo(SignupActivity.this);

        String appVersion = deviceInfo.getAppVersion();
        String device = DeviceInfo.getDeviceName();
        String osVersion = deviceInfo.getOsVersion();
        String carrier = "";

        // a local code, so a retried request (getParams runs again) still reads the spinner's label
        String genderCode;
        // Only an exact match with this literal gives "m". Every other spinner label gives "f".
        if (gender.equals("ذكر")) {
          genderCode = "m";
        }else {
          genderCode = "f";
        }

        // The network operator name shows the carrier. An empty name, as on devices without a SIM,
        // is replaced by a fixed label.
        TelephonyManager telephonyManager = ((TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE));
        carrier = telephonyManager.getNetworkOperatorName();


        if (carrier.equals("")) carrier = "Not Smartphone";



        params.put("cmd", "createUser");
        params.put("app-version-android", appVersion);
        params.put("token", "");
        params.put("firebase_id", firebaseId);
        params.put("email", email);
        params.put("onesignal_id", oneSignalId);
        params.put("user_id", userId);
        params.put("nickname", nickname);
        // Sends the ISO code, not the displayed name. Names not found in the list arrive as the
        // fallback code.
        params.put("country_code", resolveCountryCode(countryName));
        params.put("app_version", appVersion);
        params.put("device", device);
        params.put("os_version", osVersion);
        params.put("birthday_year", birthdayYear);
        params.put("gender", genderCode);
        params.put("aboutUser", aboutUser);
        params.put("carrier", carrier);
        // Still "" if no photo was chosen or the upload has not finished.
        params.put("photo_path", photoPath);

        return params;
      }

    };

    ImageCacheManager.getInstance(getBaseContext()).addRequest(request);
  }



  /**
   * Camera-only picker with compression on and the picker's own crop off, because UCrop crops
   * afterwards. It shares request code 99 with the gallery picker, and onActivityResult handles
   * both alike.
   */
  private void launchCameraPicker() {
    Intent intent = new Intent(SignupActivity.this, ImageSelectActivity.class);
    intent.putExtra("flag_compress", true);
    intent.putExtra("flag_camera", true);
    intent.putExtra("flag_gallery", false);
    intent.putExtra("flag_crop", false);
    startActivityForResult(intent, 99);
  }

  /**
   * Gallery-only variant of the picker above. Same flags otherwise and the same request code 99.
   */
  private void launchGalleryPicker() {
    Intent intent = new Intent(SignupActivity.this, ImageSelectActivity.class);
    intent.putExtra("flag_compress", true);
    intent.putExtra("flag_camera", false);
    intent.putExtra("flag_gallery", true);
    intent.putExtra("flag_crop", false);
    startActivityForResult(intent, 99);
  }


  /**
   * Its positive button calls openCamera or openGallery again, which repeat the permission
   * request.
   */
  private void showRationaleDialog(String permission, String explanation) {
    new AlertDialog.Builder(this)
            .setTitle("بحاجة لصلاحيات")
            .setMessage(explanation)
            .setPositiveButton("موافق", (d, w) -> {
              if (Manifest.permission.CAMERA.equals(permission)) {
                openCamera();
              } else {
                openGallery();
              }
            })
            .setNegativeButton("لاحقا", null)
            .show();
  }

  /**
   * Fallback when no rationale may be shown. It leads to the app settings page or simply closes.
   */
  private void showSettingsDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
    builder.setTitle("بحاجة لصلاحيات استخدام الصور");
    builder.setMessage("التطبيق بحاجة الى صلاحيات الدخول للملفات والصور لتستطيع وضع صور ؟");
    builder.setPositiveButton("إذهب للإعدادات", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
      }
    });
    builder.setNegativeButton("لاحقاً", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    builder.show();
  }

  /**
   * country_name_list and country_iso_list are parallel arrays matched by index. For example, a
   * name at index 5 returns the ISO entry at index 5. The loop runs over the ISO list's length, so
   * the name list must be at least as long.
   */
  private String resolveCountryCode(String countryName) {
    // Convert the country name to a country code that is easily passable.
    String[] countryNameList = getResources()
            .getStringArray(R.array.country_name_list);
    String[] isoList = getResources()
            .getStringArray(R.array.country_iso_list);
    for (int i = 0; i < isoList.length; ++i) {
      if (countryNameList[i].equals(countryName)) {
        return isoList[i];
      }
    }
    // Fallback code for a name with no match.
    return "DFF";
  }

  /**
   * Writes the crop into the cache directory under a generated .jpg name. The square result is
   * capped at 500x500, and UCrop reports back through onActivityResult with UCrop.REQUEST_CROP.
   */
  private void cropImage(String imagePath) {
    Uri sourceUri = Uri.fromFile(new File(imagePath));
    File croppedFile=new File(getCacheDir(), generateImageName());
    Uri destinationUri = Uri.fromFile(croppedFile);
    UCrop.of(sourceUri, destinationUri)
            // set ratio to 16:16
            .withAspectRatio(16, 16)
            // if > 500x500 pixels then resize
            .withMaxResultSize(500, 500)
            .start(this);
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A finished crop is previewed with Glide, with a placeholder while loading, and uploaded at
    // once. The upload starts before the user presses Signup.
    if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
      if (data != null) {
        Uri resultUri = UCrop.getOutput(data);
        photoUri = resultUri;
        Glide.with(this)
                .load(resultUri)
                .apply(new RequestOptions().placeholder(R.drawable.ic_img))
                .into(photoView);

        uploadProfileImage(resultUri);


      }
    } else if (resultCode == UCrop.RESULT_ERROR) {
      final Throwable cropError = UCrop.getError(data);
    }


    // Picker result for camera or gallery. The chosen file path arrives in the "result_file_path"
    // extra and goes on to cropping.
    if (requestCode == 99 && resultCode == RESULT_OK) {
      if (data != null) {
        String filePath = data.getStringExtra("result_file_path");
        Bitmap selectedImgBitmap = BitmapFactory.decodeFile(filePath);
        cropImage(filePath);
      }
    }


  }

  /**
   * Builds a styled custom title and a three-item list. A tap is dispatched by comparing the
   * tapped label with the same literals, so changing a label in options requires changing the
   * matching comparison.
   */
  @SuppressLint("SetTextI18n")
  public void showPhotoSourceDialog() {
    final CharSequence[] options = {"صورة من الكاميرا", "صورة من الالبوم", "لاحقا"};
    AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this, R.style.AppTheme_Dialog);
    Typeface typeface = ResourcesCompat.getFont(SignupActivity.this, R.font.cairo_regular);
    TextView title = new TextView(getApplicationContext());
    title.setTypeface(typeface);
    title.setHeight(100);
    title.setBackgroundColor(ContextCompat.getColor(SignupActivity.this, R.color.bdio4));
    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
    title.setTextColor(Color.WHITE);
    title.setGravity(Gravity.CENTER);
    title.setText("أضف صورة البروفايل!");
    builder.setCustomTitle(title);
    builder.setIcon(R.mipmap.ic_launcher);
    builder.setItems(options, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int item) {
        if (options[item].equals("صورة من الكاميرا")) {
          openCamera();
        } else if (options[item].equals("صورة من الالبوم")) {
          openGallery();
        } else if (options[item].equals("لاحقا")) {
          dialog.dismiss();
        }
      }
    });
    builder.show();
  }

  /**
   * Signs in with the new credentials after createUser succeeds. It trims the email and password
   * fields in place first. On failure it shows a toast and a dialog leading to login; on success
   * it opens the shared dialog and calls fetchUserInfo.
   */
  public void signInAndFetchUser() {

    // This local dialog shadows the field of the same name, which is why the success branch names
    // the field explicitly.
    final ProgressDialog progressDialog = new ProgressDialog(this,
            R.style.AppTheme_Dark_Dialog);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    progressDialog.setMessage("جاري التحقق من البيانات ...");
    progressDialog.show();


    // Trim the stored email and password
    email = email.trim();
    password = password.trim();

    // Sign in the user with Firebase Auth
    firebaseAuth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
              @Override
              public void onComplete(@NonNull Task<AuthResult> task) {

                Log.d(TAG, "signInWithEmail:onComplete:" + task.isSuccessful());


                if (!task.isSuccessful()) {
                  progressDialog.dismiss();
                  Log.w(TAG, "signInWithEmail:failed", task.getException());
                  Toast.makeText(SignupActivity.this, "فشل في الدخول، حاول الدخول مجددا",
                          Toast.LENGTH_SHORT).show();
                  showLoginRedirectDialog("مشكلة في الشبكة او في بياناتك لا تسمح لك بالدخول، اذهب الى صفحة الدخول لمحاولة الارتباط بالتطبيق", true);
                } else {
                  progressDialog.dismiss();
                  // Assigned to the field, not the local, because fetchUserInfo's callbacks
                  // dismiss the field.
                  SignupActivity.this.progressDialog = ProgressDialog.show(SignupActivity.this, "",
                          "جاري تسجيل دخولك ...", true);
                  fetchUserInfo();
                }

              }

            });
  }

  /**
   * First network step. It creates the Firebase Auth user from the trimmed field text. Failure
   * shows an alert and re-enables Signup. Success stores the uid as firebaseId and starts
   * startCreateUserFlow. The checking dialog closes in both cases.
   */
  public void createFirebaseAccount() {

    // These locals shadow the fields. The email and password fields themselves stay untrimmed
    // until signInAndFetchUser.
    String email = emailField.getText().toString();
    String password = passwordField.getText().toString();

    final ProgressDialog progressDialog = new ProgressDialog(this,
            R.style.AppTheme_Dark_Dialog);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    progressDialog.setMessage("يتم فحص العضوية ...");
    progressDialog.show();

    // Trim email and password to remove any leading/trailing whitespace
    email = email.trim();
    password = password.trim();


    firebaseAuth.createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
              @Override
              public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                  showAlert("البريد الالكتروني غير صحيح او مسجل لعضو آخر او ربما هناك مشكلة باتصالك في الانترنت !");
                  enableSignupButton();
                } else {


                  FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                  // reload runs asynchronously and is not awaited. The uid is read from the object
                  // already returned.
                  user.reload();
                  firebaseId = user.getUid();


                  startCreateUserFlow();

                }
                progressDialog.dismiss();
              }
            });


  }

  /**
   * Second validation pass, after validateInputs has passed. It copies the form into the fields
   * and rejects empty values, a bad nickname, mismatched pairs or unchecked terms. Each rejection
   * shows an alert and re-enables Signup; only a fully valid form reaches createFirebaseAccount.
   */
  public void submitForm() {

    nickname = nameField.getText().toString();
    email = emailField.getText().toString();
    confirmEmail = confirmEmailField.getText().toString();
    password = passwordField.getText().toString();
    confirmPassword = confirmPasswordField.getText().toString();
    aboutUser = aboutField.getText().toString();

    // getSelectedItem is non-null here because validateInputs has already rejected any spinner
    // with no selection.
    birthdayYear = birthdaySpinner.getSelectedItem().toString();
    countryName = countrySpinner.getSelectedItem().toString();
    gender = genderSpinner.getSelectedItem().toString();




    if (birthdayYear.isEmpty() || nickname.isEmpty() || email.isEmpty() || confirmEmail.isEmpty() || password.isEmpty() || confirmPassword.isEmpty() || countryName.isEmpty() || gender.isEmpty()) {
      showAlert("بيانات ناقصة");
      enableSignupButton();
    }
    else
    if (!nickname.matches("^[a-zA-Z\\u0600-\\u06FF ]{2,}$")) {
      showAlert("الإسم الذي أدخلته غير متوافق مع شروط الإستخدام!");
      enableSignupButton();


    } else

            // Check if password and confirm password match
            if (!password.equals(confirmPassword)) {
              showAlert("كلمات المرور غير متطابقة!");
              enableSignupButton();
            } else  if (!email.equals(confirmEmail)) {
              showAlert("البريد الالكتروني غير متطابق!");
              enableSignupButton();
            } else if (!termsCheckbox.isChecked()) {
              showAlert("عليك الموافقة على شروط الاستخدام قبل التسجيل");
              enableSignupButton();
            } else {   createFirebaseAccount();  }

  }

  public void enableSignupButton() {
    signupButton.setEnabled(true);
  }

  /**
   * Disables the button before submitForm so a second tap cannot start a parallel signup. Every
   * rejection path calls enableSignupButton.
   */
  public void attemptSignup() {
    Log.d(TAG, "Signup");

    if (!validateInputs()) {
      enableSignupButton();
      return;
    }

    signupButton.setEnabled(false);
    submitForm();
  }

  /**
   * First validation pass. It checks every field rather than stopping at the first error, so all
   * errors appear together, and returns false if any check fails. Nickname needs at least 3
   * characters, both emails must match the platform address pattern, and both passwords must be 6
   * to 28 characters.
   */
  public boolean validateInputs() {

    String nickname=nameField.getText().toString();
    String email=emailField.getText().toString();
    String confirmEmail=confirmEmailField.getText().toString();
    String password=passwordField.getText().toString();
    String confirmPassword=confirmPasswordField.getText().toString();

    String countryName = null;
    // An item id of -1 means no selection, which leaves the name null and triggers the spinner's
    // error text below.
    if ((int) countrySpinner.getSelectedItemId() != -1) {
      countryName = countrySpinner.getSelectedItem().toString();
    } 
    String birthdayYear = null;
    if ((int) birthdaySpinner.getSelectedItemId() != -1) {
      birthdayYear = birthdaySpinner.getSelectedItem().toString();
    }   
    String gender = null;
    if ((int) genderSpinner.getSelectedItemId() != -1) {
      gender = genderSpinner.getSelectedItem().toString();
    }   

    boolean valid = true;

    if (nickname.isEmpty() || nickname.length() < 3) {
      nameField.setError("اكتب على الاقل 3 احرف");
      valid = false;
    } else {
      nameField.setError(null);
    }

    if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      emailField.setError("ضع بريد الكتروني صحيح");
      valid = false;
    } else {
      emailField.setError(null);
    }

    if (confirmEmail.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(confirmEmail).matches()) {
      confirmEmailField.setError("ضع بريد الكتروني صحيح");
      valid = false;
    } else {
      confirmEmailField.setError(null);
    }


    // The length range is inclusive: 6 and 28 pass, while 5 and 29 fail.
    if (password.isEmpty() || password.length() < 6 || password.length() > 28) {
      passwordField.setError("كلمة المرور يجب ان تكون ما بين 6 و 28 احرف");
      valid = false;
    } else {
      passwordField.setError(null);
    }

    if (confirmPassword.isEmpty() || confirmPassword.length() < 6 || confirmPassword.length() > 28) {
      confirmPasswordField.setError("كلمة المرور يجب ان تكون ما بين 6 و 28 احرف");
      valid = false;
    } else {
      confirmPasswordField.setError(null);
    }


    if (birthdayYear==null) {
      birthdaySpinner.setErrorText("قم بالاختيار");
      valid = false;
    } else {
      // Passing null clears an error shown by an earlier failed attempt.
      birthdaySpinner.setErrorText(null);
    }


    if (countryName==null) {
      countrySpinner.setErrorText("قم بالاختيار");
      valid = false;
    } else {
      countrySpinner.setErrorText(null);
    }

    if (gender==null) {
      genderSpinner.setErrorText("قم بالاختيار");
      valid = false;
    } else {
      genderSpinner.setErrorText(null);
    }




    return valid;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The Up arrow enabled in onCreate closes this screen.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Grant result for the gallery. On a grant the picker opens; on a denial the explanation names
    // the permission that openGallery requested for this OS version.
    if (requestCode == REQUEST_GALLERY_PERMISSION) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // صلاحية مقبولة → افتح الغاليري
        launchGalleryPicker();
      } else {
        // صلاحية مرفوضة → اشرح للمستخدم حسب الإصدار
        String permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        requestPermissionOrExplain(permission,
                "لكي تقوم بإختيار صورة، التطبيق بحاجة لصلاحية الدخول الى البوم الصور، هل انت موافق ؟");
      }
    }

    else if (requestCode == REQUEST_CAMERA_PERMISSION) {
      // Same pattern for the camera, with one fixed permission on all versions.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        launchCameraPicker();
      } else {
        requestPermissionOrExplain(Manifest.permission.CAMERA,
                "لكي تقوم بتصوير صورة، التطبيق بحاجة لصلاحية إستخدام الكاميرا، هل انت موافق ؟");
      }
    }



  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Restored before the superclass call, and only when the key was saved.
    if ((savedInstanceState != null) && savedInstanceState.containsKey("picker_path")) {
      pickerPath = savedInstanceState.getString("picker_path");
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * Checked in onResume and reset before use, so a return from settings reopens the gallery only
   * once.
   */
  private boolean returnedFromSettings = false;
  @Override
  protected void onResume() {
    super.onResume();
    if (returnedFromSettings) {
      returnedFromSettings = false;
      openGallery();
    }
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saved so the value survives the activity being recreated.
    outState.putString("picker_path", pickerPath);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Non-cancelable alert with a single button that only closes it. Validation and account-creation
   * failures use it, and each of those callers re-enables Signup itself.
   */
  public void showAlert(String msg) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
    alertDialogBuilder.setTitle(R.string.app_name);
    alertDialogBuilder.setMessage(msg);
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder
            .setPositiveButton("حسنا", null);

    alertDialogBuilder.show();
  }



  /**
   * Non-cancelable final dialog. With openOnOk true, OK opens MainActivity and finishes this
   * screen; with false, OK only closes the dialog.
   */
  public void showSuccessDialog(final String msg, final Boolean openOnOk) {

    final Intent myIntent = new Intent(this, MainActivity.class);
    // Showing Alert Message
    new AlertDialog.Builder(this
            , R.style.AppTheme_Dialog)
            .setTitle(R.string.app_name)
            .setMessage(msg)
            .setIcon(R.mipmap.ic_launcher)
            .setCancelable(false)
            .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

                if (openOnOk) {
                  startActivity(myIntent);
                  finish();
                }

              }
            }).show();
  }

  /**
   * Same shape as showSuccessDialog, but the target is LoginActivity. It is used when the account
   * may exist but sign-in or the profile fetch failed.
   */
  public void showLoginRedirectDialog(final String msg, final Boolean openOnOk) {

    final Intent myIntent = new Intent(this, LoginActivity.class);
    // Showing Alert Message
    new AlertDialog.Builder(this
            , R.style.AppTheme_Dialog)
            .setTitle(R.string.app_name)
            .setMessage(msg)
            .setIcon(R.mipmap.ic_launcher)
            .setCancelable(false)
            .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

                if (openOnOk) {
                  startActivity(myIntent);
                  finish();
                }

              }
            }).show();
  }

  /**
   * Opens the camera picker directly when already granted. Otherwise it requests the permission
   * and lets onRequestPermissionsResult continue.
   */
  public void openCamera() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {

      ActivityCompat.requestPermissions(this,
              new String[]{Manifest.permission.CAMERA},
              REQUEST_CAMERA_PERMISSION);
    } else {
      launchCameraPicker();
    }
  }

  /**
   * Android 13 and later need READ_MEDIA_IMAGES, while older versions need READ_EXTERNAL_STORAGE.
   * Both use REQUEST_GALLERY_PERMISSION, so the result handler treats them alike.
   */
  public void openGallery() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // בדוק/בקש Manifest.permission.READ_MEDIA_IMAGES (ב-13+)
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
              != PackageManager.PERMISSION_GRANTED) {

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                REQUEST_GALLERY_PERMISSION);
      } else {
        launchGalleryPicker();
      }
    } else {
      // בדוק/בקש Manifest.permission.READ_EXTERNAL_STORAGE (אנדרואיד עד 12)
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_GALLERY_PERMISSION);
      } else {
        launchGalleryPicker();
      }
    }


  }

  /**
   * With a random value of 42 the result is "and42" followed by a yyyyMMdd_HHmmss timestamp. Two
   * calls in the same second collide only if they draw the same number.
   */
  public String generateUserId() {
    // Generate a random number between 1 and 9999
    int randomNumber = new Random().nextInt(9999) + 1;

    // Combine the random number and current time to generate a user ID
    return "and"+randomNumber + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());

  }

  /**
   * Cache file name for each crop: "chat", a number from 1 to 99, "_", a timestamp and ".jpg".
   */
  public String generateImageName() {
    // Generate a random number between 1 and 99
    int randomNumber = new Random().nextInt(99) + 1;

    // Combine the random number and current time to generate an image file name
    return "chat"+randomNumber + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
  }



}
