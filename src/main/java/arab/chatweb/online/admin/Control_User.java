/*
 * Lets an administrator review, edit and moderate one user whose details arrive as Intent extras.
 * onCreate copies those extras into fields, fills the spinners and form, and starts an
 * asynchronous admin check that closes the screen for non-admins. Menu items and dialogs call
 * methods that each post a form-encoded command to the single URL in url_path through Volley; the
 * request body reads the shared fields when it is sent. Banning chains three requests in order:
 * delete the main photo, set the report count, then approve. Several success paths also push a
 * notification to the user with the same fixed JSON payload.
 */
package arab.chatweb.online.admin;

import arab.chatweb.online.R;

import app.login.UserPrefs;
import app.userlist.DeviceInfo;
import app.userlist.JsonPostRequest;
import app.userlist.ImageCacheManager;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import arab.chatweb.online.NotificationSender;

import com.bumptech.glide.request.RequestOptions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import arab.chatweb.online.chat.ChatActivityAdmin;

import com.bumptech.glide.Glide;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields. These are the widgets bound in onCreate, the viewed
 * user's values copied from the extras, and the cntrl_user_inserted_* snapshot that submitForm
 * takes for updateUserInfo to send.
 */
public class Control_User extends androidx.appcompat.app.AppCompatActivity {
    TextView cntrl_user_title;
    Button btsignup;
    EditText txtname;
    SmartMaterialSpinner cntrl_user_gender;
    SmartMaterialSpinner cntrl_user_country;
    SmartMaterialSpinner cntrl_user_age;
    TextView cntrl_user_about;
    /**
     * Holds the text the admin types for a direct push; the send-message menu item reads it.
     */
    TextView cntrl_user_message;
    ImageView cntrl_user_user_pic;
    /**
     * Badge view made visible in onCreate only for VIP users.
     */
    ImageView cntrl_user_vip_pic;
    /**
     * Only touched in onDestroy, which dismisses it when it is set and still showing.
     */
    ProgressDialog searchpb;
    /**
     * Endpoint for every request in this class, built in onCreate from two string resources. It
     * must be set before any request is queued, which is why onCreate assigns it before
     * checkAdminAccess runs.
     */
    String url_path;
    String cntrl_user_userName;
    String cntrl_user_userPhoto;
    /**
     * Holds the country code from the extras until onCreate replaces it with the display name
     * through countryCodeToName. populateFields needs the name form to select the spinner entry.
     */
    String cntrl_user_userCountry;
    /**
     * Arrives as a raw value from the extras. populateFields overwrites it with a display label,
     * using the label that updateUserInfo maps back to "m" when the raw value is "m", and the
     * other label otherwise.
     */
    String cntrl_user_userGender;
    String cntrl_user_userAbout;
    String cntrl_user_userAge;
    String cntrl_user_userid;
    /**
     * Push target passed to NotificationSender by every notification this screen sends; it comes
     * from the "getonesignaluser" extra.
     */
    String cntrl_user_onesignal_userid;
    String cntrl_user_uservip;
    String fire_base_user;
    String cntrl_user_user_carrier;
    /**
     * The five inserted fields are snapshots of the form taken by submitForm. updateUserInfo's
     * getParams reads them when Volley builds the body, so they must be set before that request is
     * queued.
     */
    String cntrl_user_inserted_nickname;
    String cntrl_user_inserted_age;
    String cntrl_user_inserted_country;
    String cntrl_user_inserted_gender;
    String cntrl_user_inserted_about;
    /**
     * Progress dialog created by submitForm. Both callbacks of updateUserInfo dismiss it, so
     * updateUserInfo must only run after submitForm has assigned it.
     */
    ProgressDialog updatepb = null;
    private int userAgeID = 1;
    private int userCountry = 2;
    /**
     * Sent as "app-version-android" with every request. It is set in onCreate before
     * checkAdminAccess queues the first one.
     */
    String cntrl_user_app_version = null;

    /**
     * Last step of the ban chain started by confirmBanUser (deleteMainPhoto, then setUserReports,
     * then this). It posts "approveUser" for the current user id. On success it notifies the user
     * and closes the activity; on failure it only shows a toast and leaves the screen open.
     */
    private void approveUser() {
        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, url_path,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is only logged. Success is decided by Volley calling this
                        // listener, not by what the server returned.
                        String resultResponse = new String(response.data);
                        Log.e("EditUser", "Response from url: " + resultResponse);

                        // Builds the fixed data payload attached to the push: type 8, fixed sender
                        // ids, and a live_notification object whose event_updates carry progress
                        // 50. If a put throws, the exception is printed and the partly built
                        // object is still serialized and sent.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("type", 8);
                            obj.put("senderUserId", "111");
                            obj.put("yourID", "111");

                            JSONObject event_updates = new JSONObject()
                                    .put("current_progress", 50);
                            JSONObject live_notification = new JSONObject();
                            live_notification.put("event", "your_event");
                            live_notification.put("key", "your_key");
                            live_notification.put("event_updates", event_updates);
                            obj.put("live_notification", live_notification);
                        } catch (JSONException err) {
                            err.printStackTrace();
                        }
                        String objstr = obj.toString();

                        // Pushes a fixed title and body to cntrl_user_onesignal_userid. Apart from
                        // the body and payload, the arguments are identical in each
                        // NotificationSender call in this class.
                        NotificationSender.sendNotification(
                                "دردشاتي",
                                "تم تحديث بياناتك في تطبيق دردشاتي لوجود اعلانات" +
                                        " او بيانات في شبكات اجتماعية اخرى او مواد خارجة عن شروط الاستخدام",
                                "ic_bell_white_24dp","","", "My Group",
                                "[]", "My Group", true,
                                cntrl_user_onesignal_userid,
                                "55f975a34c80e", objstr);

                        Toast.makeText(getBaseContext(), "تم حذف الصورة وحجب العضو بنجاح", Toast.LENGTH_SHORT).show();
                        // Finishing here ends the ban flow. The admin leaves this screen
                        // automatically only when all three chained requests succeeded.
                        finish();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This text is built for the log only. With no HTTP response, the error is
                        // classified by exact exception class, so any other error class stays
                        // "Unknown error". With a response, the body must be JSON holding both
                        // "status" and "message"; otherwise parsing throws and the default text
                        // remains.
                        String errorMessage = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                // Only 404, 401, 400 and 500 change the text. For example, a 401
                                // whose message is "expired" logs "expired Please login again",
                                // while a 403 keeps "Unknown error".
                                if (error.networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = message+ " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();
                        // Only this toast reaches the admin. The two earlier requests in the chain
                        // have already succeeded, and nothing here reverses them.
                        Toast.makeText(getBaseContext(), "هناك خطا بالموافقة على العضو بعد الحجب", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "approveUser");
                params.put("app-version-android", cntrl_user_app_version);
                params.put("user_id", cntrl_user_userid);
                return params;
            }

        };
        // Queues the request through ImageCacheManager and returns immediately; one of the
        // listeners above runs later with the outcome.
        ImageCacheManager.getInstance(getBaseContext()).addRequest(stringRequest);
    }

    /**
     * Deletes the user's main photo with a reason picked in showPhotoDeleteDialog. It posts the
     * same "deleteUserMainPhoto" command as deleteMainPhoto. On success, though, it notifies the
     * user with a reason text chosen by reasonCode and stays on screen instead of continuing the
     * ban chain.
     */
    private void deleteUserPhoto(final int reasonCode) {
        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, url_path,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e("EditUser", "Response from url: " + resultResponse);

                        // This default text is kept for any reasonCode other than 1 to 4. Each
                        // dialog item replaces it; for example, tapping the third list item passes
                        // 3 and selects the third reason below.
                        String reason = "تم حذف صورتك في تطبيق دردشاتي";

                        if (reasonCode == 1) {
                            reason = "تم حذف صورتك في تطبيق دردشاتي لانها غير اخلاقية" +
                                    " - تكرارها سيؤدي لحجبك نهائيا";
                        }

                        if (reasonCode == 2) {
                            reason = "تم حذف صورتك في تطبيق دردشاتي لانها تشمل اعلان" +
                                    " او حساب شبكات اجتماعية";
                        }

                        // The checks are independent ifs on distinct codes, so their order does
                        // not matter and at most one matches.
                        if (reasonCode == 4) {
                            reason = "تم حذف صورتك في تطبيق دردشاتي لانها غير ملائمة لشروط الإستخدام" +
                                    " - ضع صورة مناسبة ولائقة";
                        }

                        if (reasonCode == 3) {
                            reason = "تم حذف صورتك في تطبيق دردشاتي لانها تشمل صور أطفال";
                        }

                        // Same fixed push payload as in approveUser; a failed put is printed and
                        // the partial object is still sent.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("type", 8);
                            obj.put("senderUserId", "111");
                            obj.put("yourID", "111");

                            JSONObject event_updates = new JSONObject()
                                    .put("current_progress", 50);
                            JSONObject live_notification = new JSONObject();
                            live_notification.put("event", "your_event");
                            live_notification.put("key", "your_key");
                            live_notification.put("event_updates", event_updates);
                            obj.put("live_notification", live_notification);
                        } catch (JSONException err) {
                            err.printStackTrace();
                        }
                        String objstr = obj.toString();

                        NotificationSender.sendNotification(
                                "دردشاتي",
                                reason,
                                "ic_bell_white_24dp","","", "My Group",
                                "[]", "My Group", true,
                                cntrl_user_onesignal_userid,
                                "55f975a34c80e", objstr);

                        // Success only shows a toast. The activity stays open so the admin can
                        // continue moderating this user.
                        Toast.makeText(Control_User.this, "تم حذف صورة العضو ...", Toast.LENGTH_SHORT).show();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same error classification as in approveUser; only the toast text
                        // differs, and the screen stays open.
                        String errorMessage = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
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
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = message+ " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();
                        Toast.makeText(Control_User.this, "هناك خطأ بحذف الصورة", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "deleteUserMainPhoto");
                params.put("app-version-android", cntrl_user_app_version);
                params.put("user_id", cntrl_user_userid);
                return params;
            }

        };
        ImageCacheManager.getInstance(Control_User.this).addRequest(stringRequest);
    }

    /**
     * First step of the ban chain triggered by confirmBanUser. It posts "deleteUserMainPhoto" and,
     * only on success, calls setUserReports, which in turn calls approveUser. A failure at any
     * step stops the chain there with a toast.
     */
    private void deleteMainPhoto() {
        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, url_path,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e("EditUser", "Response from url: " + resultResponse);

                        // Starting the next step from the success callback keeps the steps
                        // strictly ordered. Queuing them together would let the later steps run
                        // even if this deletion failed.
                        setUserReports();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same classification as approveUser; the chain stops here and the admin
                        // sees a deletion-error toast.
                        String errorMessage = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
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
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = message+ " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();

                        Toast.makeText(getBaseContext(), "هناك خطأ بحذف الصورة", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "deleteUserMainPhoto");
                params.put("app-version-android", cntrl_user_app_version);
                params.put("user_id", cntrl_user_userid);
                return params;
            }

        };
        ImageCacheManager.getInstance(getBaseContext()).addRequest(stringRequest);
    }

    /**
     * Copies the extras into the form. It must run after the spinner items are set in onCreate and
     * after cntrl_user_userCountry holds a country name, because each spinner is selected by the
     * index of matching text. A value with no match selects index 0.
     */
    private void populateFields()
    {
        String headerTitle;
        // Any value other than exactly "m" becomes the second label, so an unexpected value
        // displays as that one.
        if (cntrl_user_userGender.equals("m")) {
            cntrl_user_userGender = "ذكر";
        } else {
            cntrl_user_userGender = "انثى";
        }

        // The header is the user's name followed by a fixed greeting suffix.
        headerTitle = cntrl_user_userName + " مرحبا بك";

        cntrl_user_title.setText(headerTitle);

        txtname.setText(cntrl_user_userName);
        cntrl_user_about.setText(cntrl_user_userAbout);

        // The option numbers choose the list inside indexOfOption: 1 for gender labels, 2 for
        // country names, 3 for birth years.
        cntrl_user_gender.setSelection(indexOfOption(1, cntrl_user_userGender));
        cntrl_user_country.setSelection(indexOfOption(2, cntrl_user_userCountry));
        cntrl_user_age.setSelection(indexOfOption(3, cntrl_user_userAge));

        // With no photo nothing is loaded, but the delete-reason dialog is still attached, so the
        // admin can open it either way.
        if ((cntrl_user_userPhoto == null) || (cntrl_user_userPhoto.equals(""))) {
            cntrl_user_user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoDeleteDialog();
                }
            });
        } else {
            // Base URL prepended to relative photo paths
            String photosBaseUrl = getResources().getString(R.string.server_photos_base);

            // Absolute URLs are loaded as given. Relative paths are appended to the base with no
            // separator added; for example, "p/1.jpg" becomes the base string followed directly by
            // "p/1.jpg".
            if (cntrl_user_userPhoto.startsWith("http")) {
                loadPhoto(cntrl_user_userPhoto);
            } else {
                loadPhoto(photosBaseUrl + cntrl_user_userPhoto);
            }
        }
    }

    /**
     * Asks for confirmation before moveUserToTop. The dialog cannot be dismissed by tapping
     * outside, only by its two buttons.
     */
    private void confirmApproveUser() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Control_User.this, R.style.AlertDialogStyle);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("رفع العضو للاعلى !")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود رفع العضو للاعلى ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                moveUserToTop();
                            }
                        }
                )
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Second ban step. It posts "setUserNumberOfReports" with a fixed count of "50" under the key
     * "userId" (several other commands use "user_id"). On success it calls approveUser.
     */
    private void setUserReports() {
        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, url_path,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e("EditUser", "Response from url: " + resultResponse);

                        // Reached only after both the photo deletion and the report update
                        // succeeded.
                        approveUser();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same classification as approveUser; the chain stops here with a
                        // blocking-error toast.
                        String errorMessage = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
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
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = message+ " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();

                        Toast.makeText(getBaseContext(), "هناك خطأ بحجب العضو", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "setUserNumberOfReports");
                params.put("app-version-android", cntrl_user_app_version);
                params.put("userId", cntrl_user_userid);
                params.put("reportsNumber", "50");
                return params;
            }

        };
        ImageCacheManager.getInstance(getBaseContext()).addRequest(stringRequest);
    }

    /**
     * Maps a country code to its name using two resource arrays aligned by index, so entry i of
     * country_code must correspond to entry i of country_name. For example, if a code sits at
     * index 5 of the codes, index 5 of the names is returned. A null or unlisted code returns the
     * fixed fallback label, which indexOfOption finds only if it also appears in country_name.
     */
    private String countryCodeToName(String country_code) {

        String[] country_code_Choices = getResources().getStringArray(R.array.country_code);
        String[] country_name_Choices = getResources().getStringArray(R.array.country_name);

        for (int i = 0; i < country_code_Choices.length; i++) {
            if (country_code_Choices[i].equals(country_code)) {
                return country_name_Choices[i];
            }
        }
        return "غير معروف";
    }

    /**
     * Sends the edited profile. It reads the values captured by submitForm and converts the gender
     * label back to "m"/"f" and the country name back to a code. On success it dismisses updatepb,
     * notifies the user and shows a result dialog that closes the activity. On failure it
     * dismisses updatepb and re-enables the submit button so the admin can retry.
     */
    private void updateUserInfo() {
        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, url_path,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);

                        // Dismissed before the push and the result dialog so the spinner does not
                        // sit over them.
                        updatepb.dismiss();

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("type", 8);
                            obj.put("senderUserId", "111");
                            obj.put("yourID", "111");

                            JSONObject event_updates = new JSONObject()
                                    .put("current_progress", 50);
                            JSONObject live_notification = new JSONObject();
                            live_notification.put("event", "your_event");
                            live_notification.put("key", "your_key");
                            live_notification.put("event_updates", event_updates);
                            obj.put("live_notification", live_notification);
                        } catch (JSONException err) {
                            err.printStackTrace();
                        }
                        String objstr = obj.toString();

                        NotificationSender.sendNotification(
                                "دردشاتي",
                                "تم تحديث بياناتك في تطبيق دردشاتي لوجود اعلانات" +
                                        " او بيانات في شبكات اجتماعية اخرى او مواد خارجة عن شروط الاستخدام", "ic_bell_white_24dp",
                                "","", "My Group", "[]", "My Group", true,
                                cntrl_user_onesignal_userid,
                                "55f975a34c80e", objstr);

                        // Passing true makes the dialog's button finish the activity.
                        showResultDialog("تم التحديث وارسال رسالة للعضو !", true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same classification as approveUser. Unlike the other handlers, this one
                        // also restores the form for another attempt.
                        String errorMessage = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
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
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = message+ " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();

                        // The dismiss and re-enable happen here only on failure. On success the
                        // button stays disabled because the screen is about to close.
                        updatepb.dismiss();
                        enableSubmit();
                        Toast.makeText(Control_User.this, "هناك خطأ بالموافقة", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Only the exact label compared here becomes "m". Every other selection, including
                // any further labels in pick_gender, is sent as "f".
                if (cntrl_user_inserted_gender.equals("ذكر")) {
                    cntrl_user_inserted_gender = "m";
                } else {
                    cntrl_user_inserted_gender = "f";
                }

                params.put("cmd", "updateUserInfo");
                params.put("app-version-android", cntrl_user_app_version);
                params.put("token", "");
                params.put("user_id", cntrl_user_userid);
                params.put("nickname", cntrl_user_inserted_nickname);
                // The country goes back through countryNameToCode; a name missing from the list is
                // sent as the fallback code "DFF".
                params.put("country_code", countryNameToCode(cntrl_user_inserted_country));
                // The birth year is sent as the spinner's text, one of the years built in
                // onCreate.
                params.put("birthday_year", cntrl_user_inserted_age);
                params.put("gender", cntrl_user_inserted_gender);
                params.put("aboutUser", cntrl_user_inserted_about);
                // Passed through unchanged from the extras; this screen has no field for editing
                // it.
                params.put("carrier", cntrl_user_user_carrier);
                return params;
            }

        };
        ImageCacheManager.getInstance(Control_User.this).addRequest(stringRequest);
    }

    /**
     * Reverse of countryCodeToName over the same index-aligned arrays. The loop runs over the code
     * array's length, so the name array must be at least as long.
     */
    private String countryNameToCode(String country_name) {

        String[] country_code_Choices = getResources().getStringArray(R.array.country_code);
        String[] country_name_Choices = getResources().getStringArray(R.array.country_name);

        for (int i = 0; i < country_code_Choices.length; i++) {
            if (country_name_Choices[i].equals(country_name)) {
                return country_code_Choices[i];
            }
        }
        return "DFF";
    }

    //Returns the position of a value in the option list of the given spinner
    public int indexOfOption(int option, String value) {
        // Each branch does a linear search of a list with the same contents the matching spinner
        // received in onCreate, so the returned index lines up with the spinner's positions.
        // Unknown option numbers and values not found fall through to 0.
        if (option == 1) {
            String[] types = getResources().getStringArray(R.array.pick_gender);
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals(value)) {
                    return i;
                }
            }
        } else if (option == 2) {
            String[] types = getResources().getStringArray(R.array.country_name);
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals(value)) {
                    return i;
                }
            }
        } else if (option == 3) {
            // Must stay in sync with the year list in onCreate. With current year Y, it runs from
            // Y-18 down to Y-100 (83 entries), so a stored value of Y-20 returns 2, and a year
            // later than Y-18 or earlier than Y-100 returns 0.
            int maxYear = Calendar.getInstance().get(Calendar.YEAR);
            int minYear = maxYear - 100;
            int myDefaultValue = maxYear - 18;

            List<String> years = new ArrayList<String>();

            for (int i = myDefaultValue; i >= minYear; i--) {
                years.add(String.valueOf(i));
            }

            for (int i = 0; i < years.size(); i++) {
                if (years.get(i).equals(value)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Loads the image into the profile view with Glide, using the ic_photo_user_question drawable
     * both while loading and on failure. It also attaches the delete-reason dialog to taps.
     * Glide.with(this) ties the load to this activity's lifecycle.
     */
    public void loadPhoto(String uri) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_photo_user_question);
        options.error(R.drawable.ic_photo_user_question);
        Glide.with(this).applyDefaultRequestOptions(options).load(uri).into(cntrl_user_user_pic);
        cntrl_user_user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDeleteDialog();
            }
        });
    }

    /**
     * Posts "lastLoggedInActivity" for the user after confirmMarkLastActive's confirmation.
     * Success shows a dialog that closes the activity when its button is pressed. Failure is only
     * logged, with no message to the admin.
     */
    public void markLastActive() {

        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, url_path,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        showResultDialog("تم جعل هذا العضو نشط مؤخرا !", true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same classification as approveUser, but no toast is shown, so a failed
                        // request is visible only in the log.
                        String errorMessage = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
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
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = message+ " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "lastLoggedInActivity");
                params.put("app-version-android", cntrl_user_app_version);
                params.put("userId", cntrl_user_userid);
                return params;
            }
        };
        ImageCacheManager.getInstance(getBaseContext()).addRequest(stringRequest);
    }

    /**
     * Posts "takeMeToTop" for the user after confirmApproveUser. As with markLastActive, success
     * ends in a closing dialog and failure is only logged.
     */
    public void moveUserToTop() {
        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, url_path,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        showResultDialog("تم رفع المستخدم الى الاعلى بنجاح", true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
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
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = message+ " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "takeMeToTop");
                params.put("app-version-android", cntrl_user_app_version);
                params.put("userId", cntrl_user_userid);
                return params;
            }
        };
        ImageCacheManager.getInstance(getBaseContext()).addRequest(stringRequest);
    }

    /**
     * Sends the admin's text as a push without any request to url_path. The payload is the same
     * fixed object used elsewhere, and a failed put is printed but the object is still sent.
     */
    public void sendMessageToUser(String message_content_inserted) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", 8);
            obj.put("senderUserId", "111");
            obj.put("yourID", "111");

            JSONObject event_updates = new JSONObject()
                    .put("current_progress", 50);
            JSONObject live_notification = new JSONObject();
            live_notification.put("event", "your_event");
            live_notification.put("key", "your_key");
            live_notification.put("event_updates", event_updates);
            obj.put("live_notification", live_notification);
        } catch (JSONException err) {
            err.printStackTrace();
        }
        String objstr = obj.toString();

        NotificationSender.sendNotification(
                "دردشاتي",
                message_content_inserted, "ic_bell_white_24dp",
                "","", "My Group",
                "[]", "My Group", true,
                cntrl_user_onesignal_userid,
                "55f975a34c80e", objstr);

        // The toast is shown as soon as sendNotification returns; nothing here checks whether
        // delivery succeeded.
        Toast.makeText(Control_User.this, "تم ارسال الرسالة بنجاح", Toast.LENGTH_SHORT).show();
    }

    /**
     * Handler for the save button. It snapshots the form into the inserted fields, validates, then
     * disables the button and shows updatepb before queuing updateUserInfo. The snapshot must come
     * first because updateUserInfo reads those fields, not the widgets.
     */
    public void submitForm() {
        Log.d("EditUser", "Signup");

        cntrl_user_inserted_nickname = txtname.getText().toString();
        cntrl_user_inserted_age = cntrl_user_age.getSelectedItem().toString();
        cntrl_user_inserted_country = cntrl_user_country.getSelectedItem().toString();
        cntrl_user_inserted_gender = cntrl_user_gender.getSelectedItem().toString();
        cntrl_user_inserted_about = cntrl_user_about.getText().toString();

        // On invalid input the button is re-enabled and nothing is sent; validateInputs has
        // already set the per-field error texts.
        if (!validateInputs()) {
            enableSubmit();
            return;
        }

        // Disabling before the request stops a second tap from queuing a duplicate update while
        // the first is in flight.
        btsignup.setEnabled(false);

        updatepb = ProgressDialog.show(Control_User.this, "", "جاري الان تحديث البيانات ...", true);
        updateUserInfo();
    }

    public void enableSubmit() {
        btsignup.setEnabled(true);
    }

    /**
     * Checks the current widget values rather than the snapshot. The nickname must have at least 3
     * characters, and each spinner's selected item is checked for null. Every check either sets or
     * clears its field's error, so an error from an earlier attempt disappears once that field is
     * fixed, and all fields are checked even after one fails.
     */
    public boolean validateInputs() {

        boolean valid = true;

        String nickname_inserted_to_review = txtname.getText().toString();
        String insert_age_to_review = cntrl_user_age.getSelectedItem().toString();
        String insert_country_to_review = cntrl_user_country.getSelectedItem().toString();
        String insert_gender_to_review = cntrl_user_gender.getSelectedItem().toString();

        // For example, "ab" fails and "abc" passes; spaces count toward the length.
        if (nickname_inserted_to_review.isEmpty() || nickname_inserted_to_review.length() < 3) {
            txtname.setError("اكتب على الاقل 3 احرف");
            valid = false;
        } else {
            txtname.setError(null);
        }

        if (insert_age_to_review == null) {
            valid = false;
            cntrl_user_age.setErrorText("قم بالاختيار");
        } else {
            cntrl_user_age.setErrorText(null);
        }

        if (insert_country_to_review == null) {
            valid = false;
            cntrl_user_country.setErrorText("قم بالاختيار");
        } else {
            cntrl_user_country.setErrorText(null);
        }

        if (insert_gender_to_review == null) {
            valid = false;
            cntrl_user_gender.setErrorText("قم بالاختيار");
        } else {
            cntrl_user_gender.setErrorText(null);
        }

        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here. The views, url_path and the app version must be set before
        // checkAdminAccess queues its request. The country must be converted to a name and the
        // spinner items set before populateFields selects by index. The save listener is attached
        // last.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_control__user);

        // Every command goes to this one URL; the server action is chosen by the "cmd" parameter
        // in each request body.
        url_path = getResources().getString(R.string.server_url) + getResources().getString(R.string.index_file);

        cntrl_user_title = findViewById(R.id.cntrl_user_title);
        btsignup = findViewById(R.id.btsignup);
        txtname = findViewById(R.id.txtname);
        cntrl_user_about = findViewById(R.id.cntrl_user_about);
        cntrl_user_message = findViewById(R.id.cntrl_user_message);
        cntrl_user_user_pic = findViewById(R.id.cntrl_user_user_pic);
        cntrl_user_vip_pic = findViewById(R.id.cntrl_user_vip_pic);

        cntrl_user_app_version = new DeviceInfo(this).getAppVersion();

        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("إدارة عضو");

        cntrl_user_gender = findViewById(R.id.cntrl_user_gender);
        cntrl_user_country = findViewById(R.id.cntrl_user_country);
        cntrl_user_age = findViewById(R.id.cntrl_user_age);

        // Started before the extras are read. The check is asynchronous, so the form is filled and
        // usable until a non-admin answer arrives and finishes the activity.
        checkAdminAccess();

        Intent intent = getIntent();
        cntrl_user_userid = intent.getStringExtra("getuserid");
        cntrl_user_onesignal_userid = intent.getStringExtra("getonesignaluser");

        cntrl_user_userPhoto = intent.getStringExtra("getphotouser");
        cntrl_user_userName = intent.getStringExtra("getnameuser");
        cntrl_user_userAge = intent.getStringExtra("getuseriage");
        cntrl_user_userAbout = intent.getStringExtra("getuserabout");
        cntrl_user_userCountry = intent.getStringExtra("getuseracountry");
        cntrl_user_userGender = intent.getStringExtra("getusergender");
        cntrl_user_uservip = intent.getStringExtra("getuservip");
        fire_base_user = intent.getStringExtra("getuserfirebase");
        cntrl_user_user_carrier = intent.getStringExtra("getusercarrier");

        // The badge is shown only for the exact string "true"; for any other value, including a
        // missing extra, its visibility is left as the layout sets it.
        if ((cntrl_user_uservip != null) && (cntrl_user_uservip.equals("true"))) {
            cntrl_user_vip_pic.setVisibility(View.VISIBLE);
        }

        // Converted to the display name here so populateFields can find it among the country
        // spinner's items.
        cntrl_user_userCountry = countryCodeToName(cntrl_user_userCountry);
        String[] country_name_Choices = getResources().getStringArray(R.array.country_name);

        String[] pick_gender = getResources().getStringArray(R.array.pick_gender);

        // Birth years run from 18 years before the current year down to 100 years before, newest
        // first; indexOfOption rebuilds the same list to find positions.
        int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        int minYear = maxYear - 100;
        int myDefaultValue = maxYear - 18;

        List<String> years = new ArrayList<String>();

        for (int i = myDefaultValue; i >= minYear; i--) {
            years.add(String.valueOf(i));
        }
        cntrl_user_age.setItem(years);

        final List<String> country_options = new ArrayList<>();
        // The resource array is copied into a list because the spinner's setItem takes a List.
        country_options.addAll(Arrays.asList(country_name_Choices));

        cntrl_user_country.setItem(country_options);

        final List<String> gender_options = new ArrayList<>();
        gender_options.addAll(Arrays.asList(pick_gender));

        cntrl_user_gender.setItem(gender_options);

        // Runs after all three spinners have their items, since setSelection uses positions in
        // those lists.
        populateFields();

        btsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admcontrol, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog here keeps it from outliving the activity window.
        super.onDestroy();
        if (searchpb != null && searchpb.isShowing()) {
            searchpb.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; unknown ids are passed to the superclass.
        return switch (item.getItemId()) {
            case R.id.cntrl_user_send_user_message -> {
                // The message is sent only when the text field is non-empty; otherwise a toast
                // asks for text.
                if (!cntrl_user_message.getText().toString().equals("")) {
                    sendMessageToUser(cntrl_user_message.getText().toString());
                } else {
                    Toast.makeText(Control_User.this, "ضع نص لارساله للعضو", Toast.LENGTH_SHORT).show();
                }
                yield true;
            }
            case R.id.cntrl_user_confirm_ban_user -> {
                // The ban chain starts only after confirmation in confirmBanUser.
                confirmBanUser();
                yield true;
            }
            case R.id.cntrl_user_approve_member -> {
                confirmApproveUser();
                yield true;
            }
            case R.id.cntrl_user_member_pictures -> {
                // Passes fire_base_user, the VIP flag and the main photo path to EditUserPics;
                // this screen stays open underneath.
                Intent disp_pics = new Intent(getApplicationContext(), EditUserPics.class);
                disp_pics.putExtra("getuserfirebase", fire_base_user);
                disp_pics.putExtra("getuservip", cntrl_user_uservip);
                disp_pics.putExtra("getuserpic", cntrl_user_userPhoto);
                startActivity(disp_pics);
                yield true;
            }
            case R.id.cntrl_user_last_active_user -> {
                confirmMarkLastActive();
                yield true;
            }
            case R.id.cntrl_user_to_chats -> {
                // Opens the admin chat view for this user, passing its id under "useridforchats".
                Intent chatsIntent = new Intent(getApplicationContext(), ChatActivityAdmin.class);
                chatsIntent.putExtra("useridforchats", cntrl_user_userid);
                startActivity(chatsIntent);
                yield true;
            }
            case android.R.id.home -> {
                finish();
                yield true;
            }
            default -> super.onOptionsItemSelected(item);
        };
    }

    /**
     * Shows a non-cancelable result dialog whose button finishes the activity when kill_activity
     * is true. kill_activity is a Boolean unboxed on click, so it must not be null.
     */
    public void showResultDialog(String content, Boolean kill_activity) {
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(R.string.action_done)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (kill_activity) {
                            finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Confirmation gate for the three-step ban chain; only the positive button starts
     * deleteMainPhoto.
     */
    public void confirmBanUser() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Control_User.this, R.style.AlertDialogStyle);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("حجب العضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود حجب هذا العضو ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                deleteMainPhoto();
                            }
                        }
                )
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Lists four deletion reasons plus a final do-not-delete entry, and maps the tapped item to
     * reasonCode 1 to 4 by comparing its text. Because matching is by string, renaming an entry
     * without updating its comparison makes that tap do nothing.
     */
    public void showPhotoDeleteDialog() {

        final CharSequence[] items = {
                "صورة غير اخلاقية",
                "اعلان او سناب",
                "صورة أطفال",
                "غير ملائمة",
                "لا تحذف"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("سبب حذف الصورة للعضو ؟");

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("صورة غير اخلاقية")) {
                    deleteUserPhoto(1);
                } else if (items[item].equals("اعلان او سناب")) {
                    deleteUserPhoto(2);
                } else if (items[item].equals("صورة أطفال")) {
                    deleteUserPhoto(3);
                } else if (items[item].equals("غير ملائمة")) {
                    deleteUserPhoto(4);
                } else if (items[item].equals("لا تحذف")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Confirmation gate for markLastActive; only the positive button sends the request.
     */
    public void confirmMarkLastActive() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Control_User.this, R.style.AlertDialogStyle);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("نشط مؤخرا")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود جعل هذا العوض نشط مؤخرا؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                markLastActive();
                            }
                        }
                )
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Checks that the signed-in account, identified by the email stored in UserPrefs, is an admin.
     * It posts "fetchUserInfo" and finishes the activity when user_info.isAdmin is "false" or "0".
     * Any other value keeps the screen open, as do a JSON parse error (shown as a toast) and a
     * network error (only logged).
     */
    public void checkAdminAccess() {
        JsonPostRequest stringRequest = new JsonPostRequest(Request.Method.POST, url_path,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        // parsing json object response
                        // response will be a json object
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(resultResponse);
                            JSONObject user = jObj.getJSONObject("user_info");

                            String isAdmin = user.getString("isAdmin");
                            // getString turns non-string JSON values into text, so a boolean false
                            // or a number 0 from the server also matches here.
                            if (isAdmin.equals("false") || isAdmin.equals("0"))
                                finish();

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),
                                    "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        // Same classification as approveUser. A failed check is only logged and
                        // does not close the screen.
                        String errorMessage = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message",message);

                                if (error.networkResponse.statusCode== 404) {
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = message+ " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error",errorMessage);
                        error.printStackTrace();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                // UserPrefs is created when Volley builds the body, so the email read is the one
                // stored at send time.
                UserPrefs prefs = new UserPrefs(Control_User.this);
                p.put("cmd", "fetchUserInfo");
                p.put("app-version-android", cntrl_user_app_version);
                p.put("email", prefs.getUserEmail());
                return p;
            }
        };
        ImageCacheManager.getInstance(getBaseContext()).addRequest(stringRequest);
    }
}
