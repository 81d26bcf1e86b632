/*
 * Lets a signed-in user edit their profile (nickname, about text, gender, country, birth year) and
 * profile photo, starting from values cached in UserPrefs. Saving validates the form and posts an
 * updateUserInfo command to the server. On success it posts fetchUserInfo, writes the returned
 * fields back into UserPrefs, and merges the same fields into the user's Firestore document. A
 * photo goes from the source menu through a permission check, ImageSelectActivity and uCrop to a
 * Firebase Storage upload, and the resulting download URL is kept in photoPath so the next save
 * sends it. Form values are copied into the nickname, about, birthYear, countryName and gender
 * fields at submit time; both the server request and the Firestore write read them, and each
 * rewrites gender to its one-letter code.
 */
package arab.chatweb.online.users;

import app.login.UserPrefs;
import arab.chatweb.online.R;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import app.utils.DialogUtils;
import com.yalantis.ucrop.UCrop;

import android.Manifest;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

import java.io.File;
import java.text.DateFormat;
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

/**
 * Expects the launching intent to carry the user's email under "user_email". The email is shown on
 * screen and sent as the lookup key of the fetchUserInfo request.
 */
public class EditUserProfile extends AppCompatActivity {



    TextView welcomeText, emailText;
    Button saveButton;
    EditText nameInput;
    SmartMaterialSpinner genderSpinner, countrySpinner, birthYearSpinner;
    TextView aboutInput;
    ImageView profileImageView, editImageView;
    ProgressBar progressBar;
    ProgressDialog activeDialog;
    String userEmail;
    /**
     * Values read from UserPrefs in loadProfileData to prefill the form. savedGender is turned
     * into the spinner's label text rather than the stored code.
     */
    String savedNickname;
    String savedAbout;
    String savedCountryName;
    String savedGender;
    String savedBirthYear;
    String userId;
    /**
     * Display URL of the current photo. Null means no photo, and a value not starting with "http"
     * is prefixed with the photo_url string resource before loading. It also gates the delete
     * option in the photo menu.
     */
    String photoUrl;
    //profile
    String nickname, about, birthYear, countryName, gender;

    /**
     * Set by validateForm when the nickname fails the character pattern, so submitProfileUpdate
     * shows the blocking dialog instead of relying on inline field errors.
     */
    private boolean nameInvalid = false;
    /**
     * Local URI of the last cropped photo. It stays null until a crop succeeds, and fetchUserInfo
     * uses that to choose between the plain success message and the one about the new photo being
     * checked.
     */
    private Uri photoUri;
    StorageReference storageRef;
    private UploadTask uploadTask;
    /**
     * Shared by the upload flow and the save flow; each replaces it with a new dialog, and
     * onDestroy dismisses whichever one is still showing.
     */
    private ProgressDialog loadingDialog = null;
    /**
     * Single endpoint for every server command; the cmd parameter selects the action.
     */
    String requestUrl;
    /**
     * Request codes for runtime permission prompts. Both gallery permissions, READ_MEDIA_IMAGES
     * and READ_EXTERNAL_STORAGE, use 1001, so one branch of onRequestPermissionsResult handles
     * them.
     */
    private static final int CAMERA_REQUEST_CODE = 1200;
    private static final int READ_MEDIA_IMAGES_REQUEST_CODE = 1001;
    private int cameraSourceId = 1, gallerySourceId = 2;
    /**
     * Request code for the ImageSelectActivity pickers. It must differ from UCrop.REQUEST_CROP
     * because onActivityResult tells the two results apart only by code.
     */
    public static final int REQUEST_IMAGE = 99;
    String appVersion = null;
    /**
     * Photo value sent as photo_path and as the Firestore photo field. It holds the raw path from
     * UserPrefs, the download URL after an upload, or an empty string after a delete;
     * loadProfileData replaces null with empty.
     */
    String photoPath = "";
    /**
     * Set just before opening the system app settings, so that onResume, on coming back, re-runs
     * the gallery permission check once and clears the flag.
     */
    private boolean returnedFromSettings = false;

    /**
     * Maps a display name to its code through two parallel arrays: the name at index i in
     * countrylist pairs with the code at index i in values. Both arrays must keep the same order,
     * and countrylist must be at least as long as values. A name with no match yields "DFF", which
     * is then sent as country_code.
     */
    private String countryNameToCode(String countryName) {
        String[] countryCodes = getResources().getStringArray(R.array.values);
        String[] countryNames = getResources().getStringArray(R.array.countrylist);
        for (int i = 0; i < countryCodes.length; i++) {
            if (countryNames[i].equals(countryName)) {
                return countryCodes[i];
            }
        }
        return "DFF";
    }

    private void cropPhoto(String filePath) {

        // The cropped copy goes to a new file in the cache directory, so the picker's file is left
        // untouched. 16:16 is a square crop, capped at 500x500 pixels. The result comes back in
        // onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(Uri.fromFile(new File(filePath)), Uri.fromFile(new File(getCacheDir(), createPhotoFileName())))
                .withAspectRatio(16, 16)
                .withMaxResultSize(500, 500)
                .start(this);

    }

    /**
     * Fills the form from UserPrefs. It must run after onCreate has found the views and filled the
     * spinners, because the setSelection calls use indexes into those item lists.
     */
    private void loadProfileData() {

        UserPrefs userPrefs = new UserPrefs(this);
        savedNickname = userPrefs.getUserName();
        photoUrl = userPrefs.getUserPic();
        savedCountryName = countryCodeToName(userPrefs.getCountryCode());
        savedGender = userPrefs.getUserGender();
        savedAbout = userPrefs.getAboutUser();
        savedBirthYear = userPrefs.getBirthdayYear();
        userId = userPrefs.getUserId();
        photoPath = userPrefs.getUserPic();
        // Keeps photoPath non-null, so the photo_path and Firestore photo values are an empty
        // string rather than null when no photo is stored.
        if (photoPath == null) photoPath = "";

        //gender
        if (savedGender.equals("m")) {
            savedGender = "ذكر";
        } else {
            savedGender = "انثى";
        }

        welcomeText.setText(savedNickname+" مرحبا بك");
        nameInput.setText(savedNickname);
        aboutInput.setText(savedAbout);
        // The first argument picks which list getSpinnerIndex searches: 1 for gender, 2 for
        // country and 3 for birth year. A value that is not found selects the first item.
        genderSpinner.setSelection(getSpinnerIndex(1, savedGender));
        countrySpinner.setSelection(getSpinnerIndex(2, savedCountryName));
        birthYearSpinner.setSelection(getSpinnerIndex(3, savedBirthYear));
        emailText.setText("بريدك الاكتروني المسجل هو: " + userEmail);

        // Must be looked up before showProfileImage runs below, since that method shows and hides
        // this progress bar.
        progressBar = findViewById(R.id.progressbar);

        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });


        // A stored path is treated as relative unless it begins with "http". For example,
        // "abc.jpg" becomes the photo_url resource followed by "abc.jpg", while a Firebase
        // download URL is used as is.
        if (photoUrl != null) {

            if (!photoUrl.startsWith("http")) photoUrl = getResources().getString(R.string.photo_url) + photoUrl;
            showProfileImage(photoUrl);

        } else {

            // With no photo, the default picture follows the gender label computed above. The
            // click listener is set here because showProfileImage, which sets it on the other
            // path, is not called on this one.
            int defaultPicture;
            if (savedGender.equals("انثى")) {
                defaultPicture = R.drawable.default_woman;
            } else {
                defaultPicture = R.drawable.default_man;
            }

            Glide.with(this)
                    .load(defaultPicture)
                    .into(profileImageView);
            profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageSourceDialog();
                }
            });


        }

    }


    /**
     * Uploads the cropped photo to Firebase Storage under dardashaty/ProfileImage/<userId>, so
     * every upload by the same user writes to the same object. It then asks that reference for its
     * download URL.
     */
    private void uploadProfileImage(final Uri croppedPhotoUri) {
        loadingDialog = ProgressDialog.show(this, "", "جاري الان رفع الصورة ...", true);

        storageRef =
                FirebaseStorage.getInstance().getReference()
                        .child("dardashaty")
                        .child("ProfileImage")
                        .child(userId);


        uploadTask = storageRef.putFile(croppedPhotoUri);

        // The continuation rethrows a failed upload's exception. As a result the completion
        // listener sees the failure, and getDownloadUrl is reached only after a successful upload.
        uploadTask.continueWithTask(new Continuation() {
            @Override
            public Task then(Task task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                // Continue with the task to get the download URL
                return storageRef.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                // On success, the download URL becomes both photoPath, which is sent on the next
                // save, and photoUrl, which enables the delete option. Nothing is sent to the
                // profile server here; the new photo is recorded there only once the user presses
                // save.
                if (task.isSuccessful()) {
                    Uri downloadUri = (Uri) task.getResult();
                    photoPath = String.valueOf(downloadUri);
                    photoUrl = photoPath;
                    loadingDialog.dismiss();
                } else {
                    // Handle failures
                    loadingDialog.dismiss();
                    DialogUtils.makeToast(EditUserProfile.this, "لم يتم رفع الصورة، اختر صورة اخرى !", Toast.LENGTH_SHORT, true).show();

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                DialogUtils.makeToast(EditUserProfile.this, "لم يتم رفع الصورة، اختر صورة اخرى !", Toast.LENGTH_SHORT, true).show();

            }
        });

        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {


                long bytes = taskSnapshot.getBytesTransferred() * 100 / taskSnapshot.getTotalByteCount();

            }
        });

    }


    /**
     * Second step of a save, run only after updateUserInfo succeeds. It reads the user record back
     * from the server by email and caches it in UserPrefs, so the prefs reflect what the server
     * stored rather than what the form held.
     */
    private void fetchUserInfo() {
        JsonPostRequest jsonPostRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e("EditUser", "Response from url: " + resultResponse);

                UserPrefs userPrefs = new UserPrefs(EditUserProfile.this);
                try {
                    JSONObject reply = new JSONObject(resultResponse);
                    // The reply is expected to hold a user_info object. If that object or any
                    // listed key is missing, the JSONException is printed and the remaining prefs
                    // keep their old values, but the success dialog and the Firestore update below
                    // still run.
                    JSONObject userInfo = reply.getJSONObject("user_info");

                    userPrefs.setUserName(userInfo.getString("nickname"));
                    // updateFirestoreProfile reads this firebase_id back, and it is called at the
                    // end of this listener, so the Firestore document is chosen from the freshly
                    // fetched id.
                    userPrefs.setFirebaseId(userInfo.getString("firebase_id"));


                    // An empty photo string is stored as null so that loadProfileData later takes
                    // the default-picture branch.
                    if (userInfo.getString("photo").equals("")) {
                        userPrefs.setUserPic(null);
                    } else {
                        userPrefs.setUserPic(userInfo.getString("photo"));
                    }

                    userPrefs.setCountryCode(userInfo.getString("country_code"));
                    userPrefs.setUserGender(userInfo.getString("gender"));
                    userPrefs.setBirthdayYear(userInfo.getString("birthday_year"));
                    userPrefs.setAboutUser(userInfo.getString("about"));

                } catch (JSONException e) {
                    e.printStackTrace();

                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Both dialogs are created with finishOnOk true, so pressing OK closes the
                // activity.
                if (photoUri == null) {
                    showMessageDialog("تم تحديث حسابك بنجاح، يمكنك الاستمرار بالتعارف عبر التطبيق", true);
                } else {
                    showMessageDialog("تم تحديث حسابك بنجاح، سيظهر لجميع الاعضاء بعد التحقق من صورة البروفايل الجديدة، إستمتع!", true);
                }
                //update firestore user profile data
                updateFirestoreProfile();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the user sees a generic network message. The save button, disabled in
                // submitProfileUpdate, is enabled again so the save can be retried.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                showMessageDialog("هناك مشكلة بالشبكة، التحديث فشل ، حاول مجددا", false);
                saveButton.setEnabled(true);

                // The status-code mapping below only shapes a log line. For example, a 401 body
                // with message "X" logs "X Please login again". A body that is not JSON with both
                // status and message leaves "Unknown error".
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
        }
        ) {
            @Override

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Form fields of the POST. The email from the launching intent identifies which
                // user to return.
                params.put("cmd", "fetchUserInfo");
                params.put("app-version-android", appVersion);
                params.put("email", userEmail);
                return params;

            }


        };
        ImageCacheManager.getInstance(this).addRequest(jsonPostRequest);

    }


    /**
     * Called after a denial. shouldShowRequestPermissionRationale is true while the system still
     * allows asking again, and then the explanation dialog offers a new request. When it is false,
     * the dialog offering to open the app settings is shown instead.
     */
    private void requestPermissionWithRationale(final String permissionName, String rationaleMessage) {
        if (shouldShowRequestPermissionRationale(permissionName)) {
            showPermissionRationale(permissionName, rationaleMessage);
        } else {
            showSettingsRedirectDialog();
        }
    }

    /**
     * Opens this app's page in the system settings. The flag makes onResume re-check the gallery
     * permission when the user comes back.
     */
    private void openAppSettings() {
        returnedFromSettings = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    // بدء Activity الكاميرا لاختيار الصورة
    private void launchCameraPicker() {
        // The picker returns the chosen file's path under "result_file_path" in a REQUEST_IMAGE
        // result. Its own crop step is turned off because cropPhoto does the cropping afterwards.
        Intent camera = new Intent(this, ImageSelectActivity.class);
        camera.putExtra("flag_compress", true);  // true للضغط على الصورة أثناء اختيارها
        camera.putExtra("flag_camera", true);   // true لإظهار زر فتح الكاميرا
        camera.putExtra("flag_gallery", false); // false لإلغاء زر فتح المعرض (الأستديو)
        camera.putExtra("flag_crop", false);    // false لإلغاء إظهار الحقل الذي يمكن من خلاله قص الصورة بعد اختيارها

        startActivityForResult(camera, REQUEST_IMAGE);
    }


    // بدء Activity المعرض لاختيار الصورة المطلوبة
    private void launchGalleryPicker() {
        // Same picker with only the gallery source enabled. Its result is handled by the same
        // REQUEST_IMAGE branch as the camera result.
        Intent galleryIntent = new Intent(this, ImageSelectActivity.class);
        galleryIntent.putExtra("flag_compress", true); // true للضغط على الصورة أثناء اختيارها
        galleryIntent.putExtra("flag_camera", false);    // true لإظهار زر فتح الكاميرا
        galleryIntent.putExtra("flag_gallery", true);  // false لإلغاء زر فتح المعرض (الأستديو)
        galleryIntent.putExtra("flag_crop", false);    // false لإلغاء إظهار الحقل الذي يمكن من خلاله قص الصورة بعد اختيارها

        startActivityForResult(galleryIntent, REQUEST_IMAGE);
    }


    // شرح أهمية الإذن
    private void showPermissionRationale(final String permission, String message) {
        // The positive button goes back through the check method for the same permission. That
        // method requests it again and, once it is granted, opens the matching picker.
        new AlertDialog.Builder(this)
                .setTitle("بحاجة لصلاحيات")
                .setMessage(message)
                .setPositiveButton("موافق", (dialog, which) -> {
                    // إعادة طلب الإذن الذي رُفض
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        checkCameraPermission();
                    } else {
                        checkGalleryPermission();
                    }
                })
                .setNegativeButton("لاحقا", null)
                .show();
    }


    // طلب تحويل المستخدم إلى إعدادات المعلومات
    private void showSettingsRedirectDialog() {

        // The message refers to files and photos whichever permission was denied, and the positive
        // button leads to openAppSettings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("بحاجة لصلاحيات استخدام الصور");
        builder.setMessage("التطبيق بحاجة الى صلاحيات الدخول للملفات والصور لتستطيع وضع صور ؟");
        builder.setPositiveButton("إذهب للإعدادات",
                (dialog, id) -> {
                    dialog.cancel();
                    openAppSettings();
                });
        builder.setNegativeButton("لاحقاً", (dialog, id) -> dialog.cancel());
        builder.show();
    }


    //convert country code

    private String countryCodeToName(String code) {
        // Inverse of countryNameToCode over the same parallel arrays: the code at index i gives
        // the name at index i. An unknown or null code gives a fixed fallback label, which
        // getSpinnerIndex maps to index 0 if that label is not in the list.
        String[] countryCodes = getResources().getStringArray(R.array.values);
        String[] countryNames = getResources().getStringArray(R.array.countrylist);
        for (int i = 0; i < countryCodes.length; i++) {
            if (countryCodes[i].equals(code)) {
                return countryNames[i];
            }
        }
        return "غير معروف";
    }


    // delete profile photo on the server
    private void deleteProfilePhoto() {


        // Asks the server to delete the user's main photo with cmd deleteUserMainPhoto. On success
        // the cached picture, photoPath and photoUrl are cleared, so the next save sends an empty
        // photo_path and the delete option reports there is nothing to delete.
        JsonPostRequest jsonPostRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {

                String resultResponse = new String(response.data);
                Log.e("EditUser", "Response from url: " + resultResponse);

                UserPrefs userPrefs = new UserPrefs(EditUserProfile.this);
                userPrefs.setUserPic(null);
                // Glide is given a null path here, so the view shows the drawable that
                // showProfileImage sets as both placeholder and error image.
                showProfileImage(null);
                photoPath = "";
                photoUrl = null;

                Toast.makeText(EditUserProfile.this, "تم حذف صورتك الشخصية للبروفايل", Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Same error mapping as in fetchUserInfo, and it feeds only the log. The user gets
                // a short toast, and the photo fields are left unchanged.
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
                Toast.makeText(EditUserProfile.this, "هناك خطأ بحذف الصورة", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("cmd", "deleteUserMainPhoto");
                params.put("app-version-android", appVersion);
                params.put("user_id", userId);

                return params;
            }


        };

        ImageCacheManager.getInstance(this).addRequest(jsonPostRequest);


    }


    /**
     * Shows the progress dialog, then starts a thread whose only work is to post updateUserInfo
     * back to the UI thread. The request is therefore built and queued on the main thread after
     * this method returns.
     */
    private void startDataUpdate() {
        loadingDialog = ProgressDialog.show(this, "", "جاري الان تحديث البيانات ...", true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUserInfo();
                    }
                });

            }
        }).start();
    }


    /**
     * First step of a save: sends the form values with cmd updateUserInfo. The response body is
     * not inspected. Any successful response swaps the progress dialog for a new one and chains
     * fetchUserInfo, whose listeners dismiss it.
     */
    private void updateUserInfo() {
        JsonPostRequest jsonPostRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                loadingDialog = ProgressDialog.show(EditUserProfile.this, "", "جاري الان تسجيل البيانات الجديدة ...", true);
                fetchUserInfo();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the save button is enabled again so the user can retry. The
                // status-code branch below feeds only the log.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                showMessageDialog("مشكلة بالشبكة، فشل بالتحديث، حاول مجددا", false);
                saveButton.setEnabled(true);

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
        }
        ) {
            @Override

            protected Map<String, String> getParams() {
                // getParams builds the body when the request is sent. It reads the nickname,
                // about, birthYear, countryName and gender fields as the latest
                // submitProfileUpdate left them.
                Map<String, String> params = new HashMap<String, String>();


                DeviceInfo deviceInfo = new DeviceInfo(EditUserProfile.this);
                UserPrefs userPrefs = new UserPrefs(EditUserProfile.this);

                String versionName = deviceInfo.getAppVersion();
                String device = DeviceInfo.getDeviceName();
                String osVersion = deviceInfo.getOsVersion();
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = manager.getNetworkOperatorName();
                if (carrierName.equals("")) carrierName = "Not Smartphone";

                // gender may already hold the converted code if the params are built again
                if (gender.equals("ذكر") || gender.equals("m")) {
                    gender = "m";
                } else {
                    gender = "f";
                }

                params.put("cmd", "updateUserInfo");
                params.put("app-version-android", versionName);
                params.put("token", "");
                params.put("user_id", userId);
                params.put("nickname", nickname);
                // The selected country label is turned back into its code; a label missing from
                // the arrays is sent as "DFF".
                params.put("country_code", countryNameToCode(countryName));
                params.put("app_version", versionName);
                params.put("device", device);
                params.put("os_version", osVersion);
                params.put("birthday_year", birthYear);
                params.put("gender", gender);
                params.put("aboutUser", about);
                params.put("carrier", carrierName);
                // photoPath holds the new download URL only if an upload finished before the save;
                // while an upload is still running, the previous value is sent.
                params.put("photo_path", photoPath);

                return params;

            }


        };



        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsonPostRequest);



    }






    /**
     * Builds a cache file name for the crop output. nextInt(99) gives 0 to 98 and the +1 makes it
     * 1 to 99, so a name looks like "chat42_" followed by the date and time as yyyyMMdd_HHmmss and
     * ".jpg". The random number keeps two crops made within the same second from usually sharing a
     * name.
     */
    public String createPhotoFileName() {
        String fileName = "";
        Random generator = new Random();
        int number = 99;
        number = generator.nextInt(number);
        number = number + 1;
        String prefix = "chat" + number;
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        Date date = new Date();
        fileName = prefix + "_" + dateFormat.format(date) + ".jpg";
        return fileName;
    }


    /**
     * Shows the photo menu. Choices are matched by their text, so the labels in items and the
     * strings in the comparisons below must stay identical.
     */
    public void showImageSourceDialog() {
        final CharSequence[] items = {"صورة من الكاميرا", "صورة من الالبوم", "حذف الصورة", "لاحقا"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);

        Typeface typeface = ResourcesCompat.getFont(this, R.font.droid_kufi);
        TextView title = new TextView(getApplicationContext());
        title.setTypeface(typeface);
        title.setHeight(100);
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setText("تحرير صورة البروفايل!");
        builder.setCustomTitle(title);

        builder.setIcon(R.drawable.person_icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("صورة من الكاميرا")) {
                    checkCameraPermission();
                } else if (items[which].equals("صورة من الالبوم")) {
					checkGalleryPermission();
                } else if (items[which].equals("حذف الصورة")) {
                    // Delete is offered only when photoUrl is set, which happens when a photo was
                    // loaded from prefs or an upload finished.
                    if (photoUrl != null) {
                        confirmDeletePhoto();
                    } else {
                        showMessageDialog("لا يوجد صورة لحذفها !", false);
                    }
                } else if (items[which].equals("لاحقا")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Returns the position of value in the list that the spinner with the given id was filled
     * with. It returns 0 when the id is unknown or the value is absent.
     */
    public int getSpinnerIndex(int spinnerId, String value) {
        if (spinnerId == 1) {
            String[] genderNames = getResources().getStringArray(R.array.genderlist);
            for (int i = 0; i < genderNames.length; i++) {
                if (genderNames[i].equals(value)) {
                    return i;
                }
            }
        }
        if (spinnerId == 2) {
            String[] countryNames = getResources().getStringArray(R.array.countrylist);
            for (int i = 0; i < countryNames.length; i++) {
                if (countryNames[i].equals(value)) {
                    return i;
                }
            }
        }
        // Rebuilds the same year list as onCreate, newest first. With current year Y the list is
        // Y-18, Y-19 down to Y-100, 83 entries, so the value Y-20 is at index 2. The two loops
        // must stay in step, or the wrong year is preselected.
        if (spinnerId == 3) {
            Calendar currentCal = Calendar.getInstance();
            int currentYear = currentCal.get(Calendar.YEAR);

            List<String> yearList = new ArrayList<>();
            int minYear = currentYear - 100;
            int maxYear = currentYear - 18;
            for (int i = maxYear; i >= minYear; i--) {
                yearList.add(String.valueOf(i));
            }

            for (int i = 0; i < yearList.size(); i++) {
                if (yearList.get(i).equals(value)) {
                    return i;
                }
            }
        }

        return 0;
    }


    /**
     * Loads the given URL or path with Glide, using one drawable as both placeholder and error
     * image. A click on the picture then opens the photo menu.
     */
    public void showProfileImage(String path) {

        progressBar.setVisibility(View.VISIBLE);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.g1);
        requestOptions.error(R.drawable.g1);

        Glide.with(this)
                .applyDefaultRequestOptions(requestOptions)
                .load(path)
                .into(profileImageView);


        progressBar.setVisibility(View.GONE);

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
    }


    /**
     * Merged into the document, so its other fields (coins, reports, ...) stay.
     */
    public void updateFirestoreProfile() {

        // Writes the same profile fields as the server update to users/<firebaseId> in Firestore.
        // It runs after fetchUserInfo has stored the firebase id, and a failure is only logged.
        DeviceInfo deviceInfo = new DeviceInfo(this);
        String versionName = deviceInfo.getAppVersion();
        String device = DeviceInfo.getDeviceName();
        String osVersion = deviceInfo.getOsVersion();
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        if (carrierName.equals("")) carrierName = "Not Smartphone";

        // gender was usually converted to its code already when the update request was built
        if (gender.equals("ذكر") || gender.equals("m")) {
            gender = "m";
        } else {
            gender = "f";
        }

        // The keys differ from the server request in two places: about instead of aboutUser, and
        // photo instead of photo_path.
        Map<String, String> mapData = new HashMap<>();
        mapData.put("device", device);
        mapData.put("os_version", osVersion);
        mapData.put("birthday_year", birthYear);
        mapData.put("nickname", nickname);
        mapData.put("country_code", countryNameToCode(countryName));
        mapData.put("app_version", versionName);
        mapData.put("gender", gender);
        mapData.put("about", about);
        mapData.put("carrier", carrierName);
        mapData.put("photo", photoPath);

        UserPrefs userPrefs = new UserPrefs(this);
        // The document id is the firebase_id cached from the fetchUserInfo reply, not userId.
        String firebaseId = userPrefs.getFirebaseId();

        FirebaseFirestore.getInstance().collection("users")
                .document(firebaseId)
                .set(mapData, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("EditUser", "DocumentSnapshot successfully updated!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("EditUser", "Error updating document", e);


                    }
                });


    }


    public void submitProfileUpdate() {
        Log.d("EditUser", "Signup");
        // Copies the form into the shared fields that updateUserInfo and updateFirestoreProfile
        // read later, so these assignments must happen before startDataUpdate.
        nickname = nameInput.getText().toString();
        about = aboutInput.getText().toString();
        birthYear = birthYearSpinner.getSelectedItem().toString();
        countryName = countrySpinner.getSelectedItem().toString();
        gender = genderSpinner.getSelectedItem().toString();

        // A pattern failure shows a blocking dialog; other failures have already put inline errors
        // on the fields. In both cases the button has not been disabled yet.
        if (!validateForm()) {
            if (nameInvalid) {
                showNameError("الإسم الذي أدخلته غير متوافق مع شروط الإستخدام، يرجى إدخال إسم صحيح!");
            } else {
                enableSaveButton();
            }
            return;
        }


        // Disabled only after validation passes, so a second tap cannot start another save while
        // one is running. The request error handlers enable it again.
        saveButton.setEnabled(false);
        startDataUpdate();
    }

    public void enableSaveButton() {
        saveButton.setEnabled(true);
    }

    /**
     * Checks the nickname pattern first and returns at once if it fails, leaving nameInvalid set.
     * Otherwise it runs every field check so all inline errors show together.
     */
    public boolean validateForm() {

        String nickname = nameInput.getText().toString();
        String birthYear = birthYearSpinner.getSelectedItem().toString();
        String countryName = countrySpinner.getSelectedItem().toString();
        String gender = genderSpinner.getSelectedItem().toString();

        boolean valid = true;
        nameInvalid = false;

        // Allows Latin letters, the Arabic block U+0600 to U+06FF and spaces, with at least two
        // characters. "Ali3" fails here and sets nameInvalid, while "Al" passes the pattern but
        // fails the three-character check below with an inline error.
        if (!nickname.matches("^[a-zA-Z\\u0600-\\u06FF ]{2,}$")) {
            valid = false;
            nameInvalid = true;
            return valid;
        }

        if (nickname.isEmpty() || nickname.length() < 3) {
            nameInput.setError("اكتب على الاقل 3 احرف");
            valid = false;
        } else {
            nameInput.setError(null);
        }

        if (birthYear == null) {
            birthYearSpinner.setErrorText("قم بالاختيار");
            valid = false;
        } else {
            birthYearSpinner.setErrorText(null);
        }


        if (countryName == null) {
            countrySpinner.setErrorText("قم بالاختيار");
            valid = false;
        } else {
            countrySpinner.setErrorText(null);
        }

        if (gender == null) {
            genderSpinner.setErrorText("قم بالاختيار");
            valid = false;
        } else {
            genderSpinner.setErrorText(null);
        }

        return valid;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two request codes. REQUEST_IMAGE comes from the picker and its file is passed to
        // cropPhoto, which in turn produces the UCrop.REQUEST_CROP result handled first below.
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Image cropped successfully
            if (data != null) {
                Uri croppedImageUri = UCrop.getOutput(data);
                // photoUri is set before the upload starts so that fetchUserInfo can pick the
                // message about the new photo. The preview shows the local cropped file straight
                // away, without waiting for the upload.
                photoUri = croppedImageUri;

                //تحديث صورة البروفايل

                Glide.with(this)
                        .load(photoUri)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.g1))
                        .into(profileImageView);

                uploadProfileImage(photoUri);

            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable error = UCrop.getError(data);
        }


        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            String filePath = data.getStringExtra("result_file_path");

            Bitmap picGall = BitmapFactory.decodeFile(filePath);
            cropPhoto(filePath);


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_profile);
        // Every server command posts to this one URL, built from two string resources.
        requestUrl = getResources().getString(R.string.host_dardashaty) + getResources().getString(R.string.dart_file);
        DeviceInfo deviceInfo = new DeviceInfo(this);
        appVersion = deviceInfo.getAppVersion();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("تحديث البيانات");

        genderSpinner = findViewById(R.id.genderSpinner);
        countrySpinner = findViewById(R.id.countrySpinner);
        birthYearSpinner = findViewById(R.id.birthYearSpinner);
        welcomeText = findViewById(R.id.txv_welcomedata2);
        emailText = findViewById(R.id.txv_cemaildata2);
        saveButton = findViewById(R.id.bt_continueBack2);
        nameInput = findViewById(R.id.input_namedata2);
        aboutInput = findViewById(R.id.input_aboutdata2);
        profileImageView = findViewById(R.id.pf_imagedata2);
        editImageView = findViewById(R.id.editImage3);
        // Read before loadProfileData, which shows it in emailText; fetchUserInfo later sends it
        // to the server.
        userEmail = getIntent().getStringExtra("user_email");
        String[] countryNames = getResources().getStringArray(R.array.countrylist);
        String[] genderNames = getResources().getStringArray(R.array.genderlist);

        Calendar currentCal = Calendar.getInstance();
        int currentYear = currentCal.get(Calendar.YEAR);

        // Birth years run from 18 to 100 years before the current year, newest first.
        // getSpinnerIndex rebuilds this exact list to find an index.
        List<String> yearList = new ArrayList<>();
        int minYear = currentYear - 100;
        int maxYear = currentYear - 18;
        for (int i = maxYear; i >= minYear; i--) {
            yearList.add(String.valueOf(i));
        }
        birthYearSpinner.setItem(yearList);
        List<String> countryList = new ArrayList<String>();
        countryList.addAll(Arrays.asList(countryNames));
        countrySpinner.setItem(countryList);

        List<String> genderList = new ArrayList<>();
        genderList.addAll(Arrays.asList(genderNames));
        genderSpinner.setItem(genderList);

        // Called only after all views are found and the three spinners have items, because it
        // selects items by index.
        loadProfileData();

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitProfileUpdate();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action-bar up arrow enabled in onCreate just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {

        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The gallery code covers both storage permissions. On denial, the permission name for
        // this API level is chosen again so the rationale check and dialog refer to the one that
        // was actually requested.
        if (requestCode == READ_MEDIA_IMAGES_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // إذن القراءة ممنوح، يمكنك فتح المعرض هنا
				launchGalleryPicker();
            } else {
                // إذن القراءة مرفوض
                String permissionType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                requestPermissionWithRationale(permissionType, "لكي تقوم بإختيار صورة، التطبيق بحاجة لصلاحية الدخول الى البوم الصور، هل انت موافق ؟");
            }

        } else if (requestCode == CAMERA_REQUEST_CODE) {
            // Camera result: a grant opens the camera picker; a denial goes to the rationale or
            // settings flow.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // إذن الكاميرا ممنوح
				launchCameraPicker();
            } else {
                // إذن الكاميرا مرفوض
                requestPermissionWithRationale(Manifest.permission.CAMERA, "لكي تقوم بتصوير صورة، التطبيق بحاجة لصلاحية إستخدام الكاميرا، هل انت موافق ؟");
            }
        }
    }



    // دالة للفحص من صلاحية الكاميرا
    public void checkCameraPermission() {
        // If the permission is not yet granted, the picker opens from onRequestPermissionsResult
        // once the user answers; otherwise it opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
			launchCameraPicker();
        }
    }


    // دالة للفحص من صلاحية دخول الألبوم
    public void checkGalleryPermission() {
        // From API 33 (TIRAMISU) READ_MEDIA_IMAGES is checked, and before that
        // READ_EXTERNAL_STORAGE; both use the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, READ_MEDIA_IMAGES_REQUEST_CODE);
            } else {
				launchGalleryPicker();
			}
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_MEDIA_IMAGES_REQUEST_CODE);
            } else {
				launchGalleryPicker();
			}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs once after coming back from openAppSettings. If the permission was granted there,
        // the gallery opens straight away; otherwise the request and denial flow runs again.
        if (returnedFromSettings) {
            returnedFromSettings = false;
			checkGalleryPermission();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    public void showNameError(String message) {
        // Red-styled dialog that cannot be dismissed by back or an outside tap. Its only button
        // just closes it, leaving the form as typed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustomRed);
        builder.setTitle(R.string.alertTitle);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("حسنا", null);
        builder.show();

    }


    /**
     * When finishOnOk is true, confirming the dialog closes the activity. It cannot be dismissed any
     * other way.
     */
    public void showMessageDialog(String message, final Boolean finishOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.alertTitle).setMessage(message).setIcon(R.drawable.person_icon).setCancelable(false);
        builder.setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finishOnOk) {
                    finish();
                }
            }
        }).show();
    }

    public void confirmDeletePhoto() {

        // Confirmation is required before deleteProfilePhoto runs. The dialog cannot be dismissed
        // by back or an outside tap, only by its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder
                .setIcon(R.drawable.person_icon)
                .setTitle("حذف صورتي للبروفايل")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود حذف صورة البروفايل الخاصة بك ؟")
                .setPositiveButton("نعم", (dialog, id) -> deleteProfilePhoto())
                .setNegativeButton("لا", (dialog, id) -> dialog.dismiss())
                .show();
    }


}
