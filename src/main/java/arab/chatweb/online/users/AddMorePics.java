/*
 * Lets the signed-in user fill, view and delete up to three extra pictures stored as image1 to
 * image3 in their own Firebase Storage folder, next to a profile picture shown separately.
 * onCreate copies the user's fields from UserPrefs, starts loading the stored slots and wires each
 * picture view to a slot number kept in selectedSlot. A chosen picture goes through a permission
 * check, ImageSelectActivity, a UCrop square crop and a Glide decode, then is uploaded to the
 * slot's file; when no profile picture exists yet, slot 1 also becomes the profile photo through a
 * server POST. A deletion shifts later pictures down through advanceUploadQueue and
 * uploadSlotImage so filled slots stay contiguous from slot 1. Which slots hold a picture is read
 * back from the visibility of the edit icons, so those views act as shared state for every step.
 */
package arab.chatweb.online.users;

import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;

import app.login.UserPrefs;
import arab.chatweb.online.R;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import com.yalantis.ucrop.UCrop;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.DialogUtils;

/**
 * One screen instance holds all of the slot state, so only one pick, upload or delete sequence
 * should run at a time; the fields below are overwritten by each one.
 */
public class AddMorePics extends AppCompatActivity {

    /**
     * Set by uploadImage and read again inside its continuation to ask for the download URL of the
     * same file.
     */
    StorageReference storageReference;
    /**
     * Upper bound of the slot loop in loadPicturesFromStorage; the per-slot code paths elsewhere
     * only handle slots 1 to 3.
     */
    final int maxImages = 3;
    /**
     * Replaced by ProgressDialog.show in uploadImage and loadBitmapFromUri; the network and
     * storage callbacks dismiss whichever dialog this field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * userFolder comes from the user's Firebase id and names the Storage folder that holds image1
     * to image3.
     */
    String email, nickname, aboutUser, gender, birthYear, countryCode, userFolder;
    /**
     * 0 means the profile picture, 1 to 3 the extra slots; read by currentFileName, deletePicture,
     * loadBitmapFromUri and onActivityResult, so it must be set before any of them runs.
     */
    int selectedSlot = 0;
    Boolean isVerified;
    /**
     * photoUrl stays null when the user has no profile picture, and that case makes slot 1 double
     * as the profile photo.
     */
    String userId, photoUrl=null;
    String serverUrl;
    /**
     * Sent as app-version-android by fetchUserInfo.
     */
    String appVersion = null;

    /**
     * An edit icon is VISIBLE exactly when its slot is treated as holding a picture; slot
     * selection and advanceUploadQueue decide by these visibilities.
     */
    ImageView edit_settings1, edit_settings2, edit_settings3;
    ImageView image1, image2, image3, vip, image0;

    /**
     * Last decoded or captured picture; uploadBitmap and uploadSlotImage compress whatever it
     * holds at call time.
     */
    Bitmap bitmap = null;
    int imagecounter = 0;

    /**
     * Saved and restored with the instance state under the key picker_path.
     */
    private String pickerPath;
    /**
     * Sent as photo_path by updateUserInformation; set to a download URL by uploadImage, or to the
     * slot 1 URL by showPicture when there is no profile picture.
     */
    String photoPath = "";
    /**
     * When true, onResume clears it and runs the gallery permission check again.
     */
    private boolean pendingGalleryOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on ids from this layout, so it has to be set first.
        setContentView(R.layout.activity_addmorepics);

        image0 = findViewById(R.id.imageViewProfileImage1);
        vip = findViewById(R.id.picture_vip);
        image1 = findViewById(R.id.picture1);
        image2 = findViewById(R.id.picture2);
        image3 = findViewById(R.id.picture3);
        edit_settings1 = findViewById(R.id.edit_settings1);
        edit_settings2 = findViewById(R.id.edit_settings2);
        edit_settings3 = findViewById(R.id.edit_settings3);


        String server = getResources().getString(R.string.server_path);
        String command = getResources().getString(R.string.el_server_controller);
        // The controller path is appended to the server base, and every Volley POST here goes to
        // this one address, told apart by its cmd parameter.
        serverUrl = server + command;

        DeviceInfo deviceInfo = new DeviceInfo(this);
        appVersion = deviceInfo.getAppVersion();

        // The up arrow this enables is handled in onOptionsItemSelected by finishing the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("اضافة صور");
        UserPrefs userPrefs = new UserPrefs(this);

        photoUrl = userPrefs.getUserPic();
        userId = userPrefs.getUserId();
        userFolder = userPrefs.getFirebaseId();
        email = userPrefs.getUserEmail();
        nickname = userPrefs.getUserName();
        aboutUser = userPrefs.getAboutUser();
        gender = userPrefs.getUserGender();
        birthYear = userPrefs.getBirthdayYear();
        countryCode = userPrefs.getCountryCode();

        // Unboxed in the if below, so the stored value must not be null.
        isVerified = userPrefs.getUserVip();
        if(isVerified) {
            vip.setVisibility(View.VISIBLE);
        }

        // Created up front so callbacks that dismiss the dialog before any upload starts, such as
        // the updateUserInformation call made from showPicture, have an object to dismiss.
        progressDialog = new ProgressDialog(this, R.style.CustomDialogTheme);
        progressDialog.setIndeterminate(true);  // indefinite progress
        progressDialog.setCancelable(false);

        // The Storage lookups finish later, one callback per slot, so slot views can fill in after
        // onCreate has returned.
        loadPicturesFromStorage();


        // A relative stored path gets the database server prefix, e.g. "pics/5.jpg" becomes
        // server_db_path followed by "pics/5.jpg", while a value already starting with http is
        // used as is.
        if(photoUrl != null) {
            if (! photoUrl.startsWith("http")) {
                String serverPath = getResources().getString(R.string.server_db_path);
                photoUrl = serverPath + photoUrl;
            }
            showProfileImage(photoUrl);

        } else {
            // Without a profile picture, tapping it only offers to open the profile editor;
            // showProfileImage sets the same dialog for the other case.
            image0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedSlot = 0;

                    showProfileEditDialog();
                }
            });
        }


        // Slot 1 can always be chosen directly, filled or not; a filled slot is then replaced
        // under the same file name.
        image1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedSlot = 1;

                showImageSourceDialog();

            }
        });

        image2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap on a later view fills the first empty slot instead, so no gap opens; e.g.
                // with slot 1 empty, tapping picture 2 still targets slot 1.
                if(edit_settings1.getVisibility() == View.INVISIBLE) {
                    selectedSlot = 1;
                } else {
                    selectedSlot = 2;
                }

                showImageSourceDialog();

            }
        });

        image3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same rule over three slots: slot 1 filled and slot 2 empty sends a tap on
                // picture 3 to slot 2, and only with both filled does it target slot 3.
                if(edit_settings1.getVisibility() == View.INVISIBLE) {
                    selectedSlot = 1;
                } else if(edit_settings2.getVisibility() == View.INVISIBLE) {
                    selectedSlot = 2;
                } else {
                    selectedSlot = 3;
                }

                showImageSourceDialog();

            }
        });

        // Each edit icon names the slot its delete dialog acts on; showDeleteDialog reads
        // selectedSlot only after the user confirms.
        edit_settings1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectedSlot = 1;
                showDeleteDialog();

            }
        });
        edit_settings2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectedSlot = 2;
                showDeleteDialog();

            }
        });
        edit_settings3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectedSlot = 3;
                showDeleteDialog();

            }
        });


    }


    /**
     * Reloads the user's record from the server and shows its photo in the profile view, storing
     * the raw photo value in UserPrefs; it runs after every successful updateUserInformation.
     */
    private void fetchUserInfo() {

        JsonPostRequest jsonPostRequest = new JsonPostRequest(Request.Method.POST, serverUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        String serverPath = getResources().getString(R.string.server_db_path);
                        // The body is decoded with the platform default charset into the JSON text
                        // that is parsed below.
                        String resultResponse = new String(response.data);
                        Log.e("AddMorePics", "Response from url: " + resultResponse);

                        UserPrefs userPrefs = new UserPrefs(AddMorePics.this);

                        try {
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            // getJSONObject and getString throw JSONException for a missing key,
                            // which the catch below only prints, leaving the profile view
                            // unchanged.
                            JSONObject userInfo = jsonObject.getJSONObject("user_info");

                            String url = userInfo.getString("photo");
                            // An empty photo value clears the stored picture; any other value is
                            // stored unprefixed and only the local url gets the server prefix for
                            // display.
                            if( (url != null) && (url.equals("")) ) {
                                userPrefs.setUserPic(null);

                            } else {
                                userPrefs.setUserPic(userInfo.getString("photo"));
                                if(!url.startsWith("http")) {
                                    url = serverPath + url;
                                }
                            }

                            RequestOptions options = new RequestOptions();
                            options.placeholder(R.drawable.ic_profile_avatar);
                            options.error(R.drawable.ic_profile_avatar);
                            // The avatar drawable shows while loading and again if the load fails.
                            Glide.with(getApplicationContext()).applyDefaultRequestOptions(options).load(url).into(image0);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                }, new Response.ErrorListener() {
            // The message built here only goes to the log; nothing is shown to the user when this
            // request fails.
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "Unknown error";
                NetworkResponse response = error.networkResponse;
                // Without a response only timeouts and connection failures get a specific message;
                // any other error keeps Unknown error.
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    // Error bodies are expected to be JSON with status and message keys; a body
                    // that is not stops the try, and the message keeps its earlier value.
                    String result = new String(response.data);
                    try {
                        JSONObject responseObject = new JSONObject(result);
                        String status = responseObject.getString("status");
                        String errorMessage = responseObject.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", errorMessage);

                        // Only 404, 401, 400 and 500 change the message; other codes keep Unknown
                        // error even after a readable body.
                        if (response.statusCode == 404) {
                            message = "Resource not found";
                        } else if (response.statusCode == 401) {
                            message = errorMessage + " Please login again";
                        } else if (response.statusCode == 400) {
                            message = errorMessage + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            message = errorMessage + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", message);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> params = new HashMap<>();

                params.put("cmd", "fetchUserInfo");
                params.put("app-version-android", appVersion);
                params.put("email", email);

                return params;
            }



        };

        // The request runs on the queue held by ImageCacheManager, and both listeners are called
        // back on the main thread.
        ImageCacheManager.getInstance(this).addRequest(jsonPostRequest);
    }

    /**
     * Sends the user's whole profile, including photo_path, to the server; on success it refreshes
     * the profile view through fetchUserInfo, and on either outcome it dismisses the progress
     * dialog.
     */
    private void updateUserInformation() {

        JsonPostRequest jsonPostRequest = new JsonPostRequest(Request.Method.POST, serverUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        // Chaining the fetch here means the profile view only changes after the
                        // server has stored the new values.
                        fetchUserInfo();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before the error is sorted out, so a failed save never
                // leaves the screen blocked.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String message = "Unknown error";
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject responseObject = new JSONObject(result);
                        String status = responseObject.getString("status");
                        String errorMessage = responseObject.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", errorMessage);

                        // Same status mapping as in fetchUserInfo; again the result is logged
                        // only.
                        if (response.statusCode == 404) {
                            message = "Resource not found";
                        } else if (response.statusCode == 401) {
                            message = errorMessage + " Please login again";
                        } else if (response.statusCode == 400) {
                            message = errorMessage + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            message = errorMessage + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", message);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                // Device data is read each time the request builds its body, not cached in fields.
                DeviceInfo deviceInfo = new DeviceInfo(AddMorePics.this);
                String versionName = deviceInfo.getAppVersion();
                String deviceName = DeviceInfo.getDeviceName();
                String osVersion = deviceInfo.getOsVersion();

                // The network operator name is sent as carrier; with no SIM or network it can come
                // back empty.
                TelephonyManager manager = (TelephonyManager) AddMorePics.this.getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = manager.getNetworkOperatorName();

                String token = "";

                params.put("cmd", "updateUserInfo");
                params.put("app-version-android", versionName);
                params.put("token", token);
                params.put("user_id", userId);
                params.put("nickname", nickname);
                params.put("country_code", countryCode);
                params.put("app_version", versionName);
                params.put("device", deviceName);
                params.put("os_version", osVersion);

                params.put("birthday_year", birthYear);
                params.put("gender", gender);
                params.put("aboutUser", aboutUser);
                params.put("carrier", carrierName);
                params.put("reports", "0");
                // Holds whatever URL was last stored in photoPath, so the order in which
                // uploadImage or showPicture set it decides the profile photo the server gets.
                params.put("photo_path", photoPath);

                return params;
            }




        };

        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsonPostRequest);
    }


    /**
     * Uploads the picked file as the user's profile image, fetches its download URL into photoPath
     * and then saves the profile through updateUserInformation, which dismisses the dialog shown
     * here.
     */
    private void uploadImage(@NonNull Uri filePath){


        // Any dialog already on screen is closed first, so the one shown next is the single dialog
        // this field tracks.
        if (progressDialog.isShowing()) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        progressDialog = ProgressDialog.show(this, "",
                "جاري الان رفع الصورة ...", true);

        // The profile image lives under a fixed path keyed by userId, so each upload replaces the
        // previous file.
        storageReference = FirebaseStorage.getInstance().getReference().
                child("dardashaty").child("ProfileImage").child(userId);

        //Add Image
        UploadTask uploadTask = storageReference.putFile(filePath);
        // The continuation rethrows an upload failure, so it reaches the listeners below as a
        // failed task instead of asking for a URL that does not exist.
        Task<Uri> uriTask = uploadTask.continueWithTask(
                new Continuation() {
                    @Override
                    public Task then(@NonNull Task task) throws Exception {
                        if (!task.isSuccessful()){
                            throw task.getException();
                        }

                        return storageReference.getDownloadUrl();
                    }
                }
        ).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                if (task.isSuccessful()){
                    Uri downloadUri = task.getResult();
                    // Only after the URL is known can the profile save carry it as photo_path.
                    photoPath = String.valueOf(downloadUri);
                    updateUserInformation();
                }
                else {
                       // On failure the dialog is closed and the user is asked to choose another
                       // picture, with nothing saved to the server.
                       progressDialog.dismiss();
                    DialogUtils.makeToast(AddMorePics.this, "لم يتم رفع الصورة، اختر صورة اخرى !", Toast.LENGTH_SHORT, true).show();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
                DialogUtils.makeToast(AddMorePics.this, "لم يتم رفع الصورة، اختر صورة اخرى !", Toast.LENGTH_SHORT, true).show();
            }
        });

        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                long progress = (snapshot.getBytesTransferred() * 100L) / snapshot.getTotalByteCount();
            }
        });
    }


    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial where the system may
     * still ask; when it is false, which also happens after a permanent denial, the user is sent
     * to the settings dialog instead.
     */
    private void requestPermissionWithRationale(final String permission, final String rationaleMessage) {

        if (shouldShowRequestPermissionRationale(permission)) {
            // If the user has denied the permission previously your code will come to this block
            showPermissionRationale(permission, rationaleMessage);

        } else {
            showSettingsRedirectDialog();
        }
    }

    private void openAppSettings() {

        // Opens this app's page in system settings, built from a package: URI of the app's own
        // package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started with request code 101 for onActivityResult.
        startActivityForResult(intent, 101);

    }

    private void showPermissionRationale(final String permission, final String rationaleMessage) {
        new AlertDialog.Builder(this)
                .setTitle("بحاجة لصلاحيات")
                .setMessage(rationaleMessage)
                .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // asks again for the permission that was denied
                        if (Manifest.permission.CAMERA.equals(permission)) {
                            requestCameraPermission();
                        } else {
                            requestGalleryPermission();
                        }
                    }
                })
                .setNegativeButton("لاحقا", null)
                .show();


    }

    /**
     * Offered when the system will not ask again, so the only way to grant access is the app's
     * settings page.
     */
    private void showSettingsRedirectDialog() {


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("بحاجة لصلاحيات استخدام الصور");
        builder.setMessage("التطبيق بحاجة الى صلاحيات الدخول للملفات والصور لتستطيع وضع صور ؟");
        builder.setPositiveButton("إذهب للإعدادات", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();

                // Open Setting screen
                openAppSettings();
            }
        });
        builder.setNegativeButton("لاحقاً", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }



    /**
     * Changing the profile picture happens on EditUserProfile, which gets the user's email, and
     * this screen finishes right after starting it.
     */
    private void showProfileEditDialog() {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom).setIcon(R.drawable.android_app_icon128)
                .setTitle("تغيير صورة البروفايل!").setCancelable(false).setMessage("لتغيير صورة البروفايل سيتم نقلك الى صفحة تحرير البيانات، هل تريد الان ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Intent intent = new Intent(getApplicationContext(), EditUserProfile.class);
                        intent.putExtra("user_email", email);
                        startActivityForResult(intent, 0);
                        finish();
                    }
                }).setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).show();
    }


    /**
     * Confirming deletes the picture in the slot the tapped edit icon stored in selectedSlot.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom).setIcon(R.drawable.android_app_icon128)
                .setTitle("حذف صورة !").setCancelable(false).setMessage("هل انت متاكد بانك تود حذف هذه الصورة ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        deletePicture();
                    }
                }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void cropImage(String imagePath){
        // The picker's file is cropped into a new cache file with a generated name, so earlier
        // crops are not overwritten.
        Uri sourceUri = Uri.fromFile(new File(imagePath));
        File file= new File(this.getCacheDir(),generateFileName());
        Uri destinationUri = Uri.fromFile(file);
        // 16 by 16 gives a square crop, and the result is scaled down to at most 500 by 500
        // pixels; UCrop returns it through onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(sourceUri,destinationUri)
                .withAspectRatio(16,16)
                .withMaxResultSize(500,500)
                .start(AddMorePics.this);
    }


    /* This code will load the pictures from the server */
    public void loadPicturesFromStorage() {


        FirebaseStorage storage = FirebaseStorage.getInstance();

        // Each slot is a file named image plus its number inside the user's folder in this bucket.
        StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com/" + userFolder);

        // One lookup per slot, run in parallel; callbacks can arrive in any order, and each one
        // only touches its own slot view.
        for (int i = 1; i <= maxImages; i++) {

            final int index = i;
            StorageReference imageRef = storageRef.child("image"+index);

            // A slot whose file is missing makes getDownloadUrl fail; the empty failure listener
            // leaves that slot showing its placeholder with its edit icon hidden.
            imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {

                    if(index == 1) {
                        showPicture(uri.toString(),1);
                    } else if(index == 2){
                        showPicture(uri.toString(),2);
                    } else if(index == 3) {
                        showPicture(uri.toString(),3);
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });
        }

    }


    /**
     * Shows a stored picture in its slot and marks the slot filled by showing its edit icon; slot
     * 1 also feeds the profile photo when there is no profile picture.
     */
    public void showPicture(String url, int index){

        if(index == 1) {

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_profile_avatar);
            options.error(R.drawable.ic_profile_avatar);
            Glide.with(getApplicationContext()).applyDefaultRequestOptions(options).load(url).into(image1);

            // Once visible, this icon makes later taps on pictures 2 and 3 move past slot 1, and
            // advanceUploadQueue treat slot 1 as filled.
            edit_settings1.setVisibility(View.VISIBLE);
            // Without a profile picture the slot 1 URL is saved as photo_path, and each load of
            // slot 1 sends the whole profile again.
            if(photoUrl == null) {
                photoPath = url;
            }
            updateUserInformation();

        }

        else if ( index == 2 ) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_profile_avatar2);
            options.error(R.drawable.ic_profile_avatar2);
            Glide.with(getApplicationContext()).applyDefaultRequestOptions(options).load(url).into(image2);

            edit_settings2.setVisibility(View.VISIBLE);
        }

        else if ( index == 3 ) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_profile_avatar3);
            options.error(R.drawable.ic_profile_avatar3);
            Glide.with(getApplicationContext()).applyDefaultRequestOptions(options).load(url).into(image3);

            edit_settings3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs after a delete or an upload and keeps filled slots contiguous from slot 1 by moving one
     * later picture down into the gap through uploadSlotImage, recording the move in pendingSlot;
     * with no gap it only dismisses the dialog.
     */
    public void advanceUploadQueue() {

        // With slot 1 empty, slot 3 is moved first when filled; e.g. slots 1, 2 and 3 filled and 1
        // deleted gives pendingSlot 1, so picture 3 moves to image1, and the later delete of slot
        // 3 runs this method again, which then finds no gap.
        if(edit_settings1.getVisibility() == View.INVISIBLE) { // image1 was deleted
            if (edit_settings3.getVisibility() == View.VISIBLE) {
                pendingSlot = 1;
                uploadSlotImage("image1");
            } else {
                // With slot 3 empty but slot 2 filled, picture 2 moves to image1; e.g. slots 1 and
                // 2 filled and 1 deleted leaves one picture in slot 1.
                if (edit_settings2.getVisibility() == View.VISIBLE) {
                    pendingSlot = 2;
                    uploadSlotImage("image1");

                } else {
                    // no more images to upload, finish
                    progressDialog.dismiss();
                }
            }
        } else if (edit_settings2.getVisibility() == View.INVISIBLE) { // the second image was deleted

            // Slot 1 is filled here, so only a gap at slot 2 can remain; picture 3 moves into
            // image2 when present.
            if (edit_settings3.getVisibility() == View.VISIBLE) {
                pendingSlot = 3;
                uploadSlotImage("image2");
            } else {
                // no more images to upload, finish
                progressDialog.dismiss();
            }
        } else {
            // Slots 1 and 2 are both filled, or an empty slot has no filled slot after it, so
            // nothing needs moving.
            progressDialog.dismiss();
        }
    }

    /* This code will delete the picture from the Firebase server */
    public void deletePicture(){

        // Create a reference to the file to delete
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Deletes the file of the slot in selectedSlot, named by currentFileName, from the user's
        // folder, then clears that slot view and runs advanceUploadQueue.
        StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");

        String fname = currentFileName();

        StorageReference pictureRef = storageRef.child(userFolder + "/" + fname);

        // Delete the file
        pictureRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                // Hiding the edit icon is what marks the slot empty for advanceUploadQueue, which
                // runs next.
                if(selectedSlot == 1) {
                    image1.setImageResource(R.drawable.ic_profile_avatar);
                    edit_settings1.setVisibility(View.INVISIBLE);
                } else if(selectedSlot == 2) {
                    image2.setImageResource(R.drawable.ic_profile_avatar2);
                    edit_settings2.setVisibility(View.INVISIBLE);
                } else if(selectedSlot == 3) {
                    image3.setImageResource(R.drawable.ic_profile_avatar3);
                    edit_settings3.setVisibility(View.INVISIBLE);
                }


                advanceUploadQueue();

            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed delete changes nothing here: the slot keeps its picture and edit icon, and
            // advanceUploadQueue is not called.
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        });

    }


    /* This code will load a Bitmap to a specific slot */
    public void uploadBitmap(){

        // Uploads the current bitmap as the file named by currentFileName, so the slot's earlier
        // file is replaced, then runs advanceUploadQueue, which closes the dialog when no gap
        // remains.
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");

        String fname = currentFileName();

        StorageReference pathRef = storageRef.child(userFolder + "/" + fname);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Quality 100 keeps JPEG loss to a minimum; the size stays bounded by the 500 by 500 crop
        // made earlier.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] data = baos.toByteArray();

        if( bitmap == null) {
            Toast.makeText(AddMorePics.this,
                    "حجم الصورة كبير جدا اختر صورة اخرى", Toast.LENGTH_SHORT).show();
            return;
        }

        // putBytes sends the whole encoded array at once.
        UploadTask uploadImageTask = pathRef.putBytes(data);
        uploadImageTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // A failed upload only closes the dialog; the slot's edit icon, already shown by
                // loadBitmapFromUri, stays visible.
                progressDialog.dismiss();

            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                Uri downloadUrl = taskSnapshot.getUploadSessionUri();

                // loadBitmapFromUri has already marked the slot filled, so a contiguous layout
                // makes this just dismiss the dialog.
                advanceUploadQueue();

            }
        });
    }



    /* This code will load a Bitmap to the server and invoke the progress dialog */
    public void loadBitmapFromUri(final Uri uri) {

        // Shows a blocking dialog, decodes the cropped picture with Glide and hands it to the
        // upload path for selectedSlot; the upload callbacks dismiss the dialog.
        progressDialog = ProgressDialog.show(this, "",
                "جاري رفع الصورة ...", true);

        if(selectedSlot == 1) {
            // Glide decodes asynchronously; the upload starts only in onResourceReady, once bitmap
            // holds the result.
            Glide.with(getApplicationContext()).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    bitmap = resource;
                    // The icon is shown before the upload so advanceUploadQueue, run after it,
                    // already sees this slot as filled.
                    edit_settings1.setVisibility(View.VISIBLE);
                    if(photoUrl == null) {
                        // With no profile picture, slot 1's file goes up as the profile image
                        // through uploadImage and the profile save, not as image1.
                        uploadImage(uri);
                    } else {
                        uploadBitmap();
                    }

                }
            });

        } else if(selectedSlot == 2) {
            Glide.with(getApplicationContext()).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    bitmap = resource;

                    edit_settings2.setVisibility(View.VISIBLE);
                    uploadBitmap();

                }
            });

        } else if(selectedSlot == 3) {
            Glide.with(getApplicationContext()).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    bitmap = resource;

                    edit_settings3.setVisibility(View.VISIBLE);
                    uploadBitmap();

                }
            });

        } else {
            // Slot 0 has no upload path here; the picture only appears in the profile view from
            // onActivityResult, and the dialog is closed.
            progressDialog.dismiss();
        }
    }


    /**
     * Records the move advanceUploadQueue chose: 1 moves slot 3 to slot 1, 2 moves slot 2 to slot
     * 1, 3 moves slot 3 to slot 2.
     */
    int pendingSlot = 0;

    /**
     * Copies the picture shown in the source slot, as given by pendingSlot, into the file named by
     * slot, then deletes the source file and reloads every slot from storage.
     */
    public void uploadSlotImage(String slot){

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");

        // slot is the destination file name, image1 or image2, in the user's folder.
        StorageReference pathRef = storageRef.child(userFolder + "/" + slot);

        if (pendingSlot == 1) {
            // upload image from slot 3 to slot 1
            image3.setDrawingCacheEnabled(true);
            image3.buildDrawingCache();
            // The bitmap comes from the view's drawing cache, so what gets uploaded is the picture
            // as currently drawn in that view.
            bitmap = image3.getDrawingCache();
            // The icons are switched before the upload so the destination reads as filled and the
            // source as empty; the delete of the source later relies on this.
            edit_settings3.setVisibility(View.INVISIBLE);
            edit_settings1.setVisibility(View.VISIBLE);

        } else if(pendingSlot == 2) {
            // upload image from slot 2 to slot 1
            image2.setDrawingCacheEnabled(true);
            image2.buildDrawingCache();
            bitmap = image2.getDrawingCache();
            edit_settings2.setVisibility(View.INVISIBLE);
            edit_settings1.setVisibility(View.VISIBLE);

        } else if(pendingSlot == 3) {
            // upload image from slot 3 to slot 2
            image3.setDrawingCacheEnabled(true);
            image3.buildDrawingCache();
            bitmap = image3.getDrawingCache();
            edit_settings3.setVisibility(View.INVISIBLE);
            edit_settings2.setVisibility(View.VISIBLE);

        }



        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Same encoding as uploadBitmap, so moved pictures are stored as JPEG just like new ones.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] data = baos.toByteArray();

        if( bitmap == null) {
            Toast.makeText(AddMorePics.this,
                    "حجم الصورة كبير جدا اختر صورة اخرى", Toast.LENGTH_SHORT).show();
            return;
        }

        UploadTask uploadImageTask = pathRef.putBytes(data);
        uploadImageTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // On failure the dialog closes, while the icon swap made above stays in place.
                progressDialog.dismiss();

            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                Uri downloadUrl = taskSnapshot.getUploadSessionUri();

                // selectedSlot is overwritten here, so deletePicture removes the source slot
                // and not the slot the user first picked.
                if (pendingSlot == 1) {
                    // image moved from slot 3 to slot 1, delete slot 3
                    selectedSlot = 3;
                    deletePicture();
                } else if(pendingSlot == 2) {
                    // image moved from slot 2 to slot 1, delete slot 2
                    selectedSlot = 2;
                    deletePicture();
                } else if(pendingSlot == 3) {
                    // image moved from slot 3 to slot 2, delete slot 3
                    selectedSlot = 3;
                    deletePicture();
                }

                // The dialog is closed here although deletePicture is still running; its own
                // advanceUploadQueue call may dismiss it again.
                progressDialog.dismiss();

                // Reloading fetches each slot's download URL again, so the views end up matching
                // what storage holds.
                loadPicturesFromStorage();

            }
        });
    }



    /* This code take the request code and redirect the result of the request */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Second stage of a pick: the crop result is shown in the view for selectedSlot and then
        // sent on to loadBitmapFromUri for decoding and upload.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {


            if(data != null) {
                final Uri resultUri = UCrop.getOutput(data);
                if (selectedSlot == 1) {
                    Glide.with(getApplicationContext()).load(resultUri).apply(new RequestOptions().placeholder(R.drawable.ic_launcher_background)).into(image1);
                }
                else if (selectedSlot ==2) {
                    Glide.with(getApplicationContext()).load(resultUri).apply(new RequestOptions().placeholder(R.drawable.ic_launcher_background)).into(image2);
                }

                else if (selectedSlot == 3){
                    Glide.with(getApplicationContext()).load(resultUri).apply(new RequestOptions().placeholder(R.drawable.ic_launcher_background)).into(image3);
                }
                else if (selectedSlot == 0){
                    Glide.with(getApplicationContext()).load(resultUri).apply(new RequestOptions().placeholder(R.drawable.ic_launcher_background)).into(image0);
                }

                // The preview above and this decode both start from the same cropped file URI.
                loadBitmapFromUri(resultUri);

            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }

        // First stage of a pick: request 99 is ImageSelectActivity, whose chosen file path comes
        // in result_file_path and is sent to cropImage.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("result_file_path");
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                cropImage(path);
            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /* This code will create a random file name */
    public String generateFileName() {

        // nextInt(99) returns 0 to 98, so adding min gives 1 to 99 inclusive.
        final int min = 1;
        final int max = 99;
        final int random = new Random().nextInt((max - min) + 1) + min;

        // Locale.ENGLISH keeps the date digits ASCII whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        Date now = new Date();
        String fileName = sdf.format(now);

        // Gives names such as chat42_ followed by the yyyyMMdd_HHmmss timestamp and .jpg; two
        // calls in the same second can still match if the random parts are equal.
        return  "chat" + random + "_" + fileName +".jpg";
    }

    /* This code will determine what the slot name */
    public String currentFileName(){

        // Slots 1 to 3 map to image1, image2 and image3, the names loadPicturesFromStorage reads;
        // any other slot gets a random name that no slot lookup ever reads.
        String fileName = "image";

        if (selectedSlot == 1) {
            fileName += "1";

        } else if (selectedSlot == 2) {
            fileName += "2";
        } else if (selectedSlot == 3) {
            fileName += "3";
        } else {
            // use a random name
            fileName = generateFileName();
        }

        return fileName;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored before the superclass call, so pickerPath is set before views restore their own
        // state.
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            pickerPath = savedInstanceState.getString("picker_path");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved on every state save, including when pickerPath is null.
        outState.putString("picker_path", pickerPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the request so the permission check runs only once per
        // resume.
        if (pendingGalleryOpen) {
            pendingGalleryOpen = false;
            requestGalleryPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets go of the last bitmap when the screen is destroyed; it belongs to Glide's pool or a
        // view's drawing cache, which recycle it themselves, so it is not recycled here.
        bitmap = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action bar's up arrow closes this screen; other items go to the default handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }


    }




    public void showImageSourceDialog() {

        // The item handler below compares these labels by text, so the array and those comparisons
        // have to change together.
        final CharSequence[] options = { "صورة من الكاميرا", "صورة من الالبوم", "لاحقا" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);

        // A custom TextView title replaces the default dialog title so the font, color and
        // background can be set.
        Typeface myFont = ResourcesCompat.getFont(this, R.font.dubai_bold);
        TextView titleView = new TextView(this.getApplicationContext());
        titleView.setTypeface(myFont);
        // setHeight takes pixels, so the title's height changes with screen density while the text
        // size below is in dp.
        titleView.setHeight(100);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryDarkColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("أضف صور!");

        builder.setCustomTitle(titleView);
        builder.setIcon(R.drawable.android_app_icon128);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("صورة من الكاميرا")) {

                    requestCameraPermission();

                } else if (options[item].equals("صورة من الالبوم")) {

                    requestGalleryPermission();

                } else if (options[item].equals("لاحقا")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void requestCameraPermission() {
        // Request code 1200 sends the answer to the camera branch of onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 1200);
        } else {
            openCameraPicker();
        }
    }

    public void requestGalleryPermission() {
        // From Android 13 (TIRAMISU) reading pictures needs READ_MEDIA_IMAGES, before it
        // READ_EXTERNAL_STORAGE; both use request code 1001 so one branch handles the answer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1001);
            } else {
                openGalleryPicker();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
            } else {
                openGalleryPicker();
            }
        }
    }

    private void openCameraPicker() {
        // Camera only, with compression; cropping is left to UCrop after the result comes back
        // with request code 99.
        Intent intent = new Intent(this, ImageSelectActivity.class);
        intent.putExtra("flag_compress", true);
        intent.putExtra("flag_camera", true);
        intent.putExtra("flag_gallery", false);
        intent.putExtra("flag_crop", false);
        startActivityForResult(intent, 99);
    }

    private void openGalleryPicker() {
        // Same settings as openCameraPicker with only the gallery source on, and the same request
        // code, so onActivityResult handles both alike.
        Intent intent = new Intent(this, ImageSelectActivity.class);
        intent.putExtra("flag_compress", true);
        intent.putExtra("flag_camera", false);
        intent.putExtra("flag_gallery", true);
        intent.putExtra("flag_crop", false);
        startActivityForResult(intent, 99);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length check comes
        // before reading the first result.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker();
            } else {
                // Picks the same permission that requestGalleryPermission asked for on this
                // Android version, so the rationale and any retry name the right one.
                String galleryPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        Manifest.permission.READ_MEDIA_IMAGES :
                        Manifest.permission.READ_EXTERNAL_STORAGE;
                requestPermissionWithRationale(
                        galleryPermission,
                        "لكي تقوم بإختيار صورة، التطبيق بحاجة لصلاحية الدخول الى البوم الصور، هل انت موافق ؟");
            }
        } else if (requestCode == 1200) {
            // A denial goes through requestPermissionWithRationale, which either explains and asks
            // again or sends the user to settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraPicker();
            } else {
                requestPermissionWithRationale(
                        Manifest.permission.CAMERA,
                        "لكي تقوم بتصوير صورة، التطبيق بحاجة لصلاحية إستخدام الكاميرا، هل انت موافق ؟");
            }
        }
    }

    /**
     * Loads the profile picture into the profile view and makes a tap on it offer the profile
     * editor; selectedSlot is left unchanged.
     */
    public void showProfileImage(String url) {

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_launcher_background);
        options.error(R.drawable.ic_launcher_background);
        Glide.with(getApplicationContext()).applyDefaultRequestOptions(options).load(url).into(image0);


        image0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileEditDialog();
            }
        });
    }


}
