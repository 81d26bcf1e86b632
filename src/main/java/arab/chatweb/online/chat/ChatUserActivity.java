/*
 * Runs a one-to-one chat screen between the signed-in user and another member, whose id, name,
 * photo and profile data arrive as intent extras. Every backend call made through JsonPostRequest
 * is a Volley POST to requestUrl, with a cmd parameter choosing the action. The responses update
 * the shared messages list, the block-state fields and the adapter. The paging fields
 * oldestMessageId, newestMessageId, initialLoad, savedItemCount and pendingScroll link the scroll
 * listener to loadOlderMessages. Sending is gated: premium users, a VIP extra or an existing
 * history go straight through, while others pass a free-chat check or a 20-coin Firestore
 * deduction, with pendingAction recording whether text or an image was wanted. Chat events reach
 * the screen only between onResume and onPause.
 */
package arab.chatweb.online.chat;

import arab.chatweb.online.model.Message;
import arab.chatweb.online.model.MessageSender;
import arab.chatweb.online.adapter.ChatRoomThreadAdapter;
import app.login.UserPrefs;
import arab.chatweb.online.NotificationSender;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arab.chatweb.online.CoinsArea;
import arab.chatweb.online.EventBus;
import arab.chatweb.online.MyApplication;
import arab.chatweb.online.PaymentAreaNew;
import arab.chatweb.online.R;
import arab.chatweb.online.ZoomableImageView;
import arab.chatweb.online.users.ShowUserProfile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley listeners and Firebase task listeners registered without an executor run on the main
 * thread, so the fields below are read and written there without any synchronization, and the
 * order in which callbacks arrive decides the final state.
 */
public class ChatUserActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private EditText messageInput;
    private ImageButton sendButton;
    private ChatRoomThreadAdapter adapter;
    /**
     * The same list object is handed to the adapter in onCreate. Index 0 is the oldest message
     * shown and the end is the newest, so new messages are appended and older pages are rebuilt in
     * front of the current ones.
     */
    private ArrayList<Message> messages;
    private String logTag = ChatUserActivity.class.getSimpleName();
    UserPrefs userPrefs;
    TextView blockedNotice;
    /**
     * Sent as oldestId when paging back. It takes the ID of the last element of each messages
     * array, which both loaders treat as the oldest, and it stays null until the first response
     * has been parsed.
     */
    String oldestMessageId;
    /**
     * Sent as newestId with getLatestMessages and sendPrivateMessage. It starts at "1" and becomes
     * the ID of the newest message parsed; for an array with IDs 57, 56 and 55 it ends at 57.
     */
    String newestMessageId = "1";
    /**
     * Body of an image message. uploadImage builds it after a successful upload, and it is cleared
     * when sendImageMessage's request builds its parameters; null means there is nothing to send.
     */
    String pendingMessage = null;
    String appVersion = null;
    /**
     * Built in onCreate with the current user's id; refreshAfterEvent calls reset on it with the
     * other user's id after each event it handles.
     */
    PrefCounter chatNotifier;
    SharedPreferences checkDeletePrefs;
    /**
     * Set to true once the last visible row reaches loadThreshold. Nothing in this class sets it
     * back to false, so after the first time the user reaches that row, paging stays armed for the
     * rest of the screen's life.
     */
    Boolean scrolledToEnd = false;
    final int pageSize = 20;
    /**
     * While true, the scroll listener does not page back. It turns false only when the item count
     * grows past savedItemCount, so an older page that comes back empty keeps paging switched off.
     */
    private boolean initialLoad = true;
    private int savedItemCount = 0;
    private int loadThreshold = pageSize - 1; // last row of the first page: the member has been at the bottom
    /**
     * Stays true until the user first drags the list. Only while it is true does the global layout
     * listener keep pulling the view to the newest message.
     */
    Boolean autoScrollEnabled = true;
    /**
     * Keeps a second loadOlderMessages from starting while one is in flight. It is cleared when a
     * page is requested and set again only after the response has positioned the list.
     */
    Boolean pendingScroll = true;
    private boolean resumed = false;
    /**
     * Drives the block menu title. It is true when the server reports code 1 or 3, and it is also
     * set straight after the user taps block, before the server answers.
     */
    Boolean isBlocked = false;
    /**
     * Once true, sending skips the free-chat check and the coin deduction. It is set when any
     * history message is parsed, when a free chat is granted, or when the user confirms the coin
     * deduction.
     */
    Boolean historyLoaded = false;

    /**
     * These are static, so every instance of this activity shares them, and each onCreate
     * overwrites them with the extras of the intent that started it.
     */
    static String userVip;
    static String userFirebaseId;
    static String userCarrier;
    static String otherOneSignalId;
    static String otherUserId;
    static String otherPhotoUrl;
    static String otherUserName;
    static String userGender;
    static String userAge;
    static String userCountry;
    static String userAbout;

    /**
     * Endpoint for every JsonPostRequest here. onCreate builds it from two string resources, and
     * the cmd parameter selects what the server does.
     */
    String requestUrl;
    /**
     * What to do once sending is allowed: 1 sends the typed text and 2 opens the image source
     * dialog. The send and attach buttons set it; requestFreeChat and the coin dialog read it.
     */
    int pendingAction = 1;
    /**
     * Hours until the next free chat, kept as text from the server's hoursForNext field. It stays
     * "0" until checkFreeChatInfo stores a value, and showSubscriptionDialog puts it into its
     * message.
     */
    String hoursUntilFree = "0";

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    Boolean extraFlagOne = false, extraFlagTwo = false;
    /**
     * The scroll listener writes these on every scroll; only itemCount, firstVisibleItem and
     * lastVisibleItem take part in the paging decision.
     */
    int visibleItemCount, itemCount, firstVisibleItem, lastVisibleItem;

    /**
     * إجراء عملية الاضافة للمفضلة
     */
    private void addToFavourites() {
        // Posts cmd addToFavourite with both user ids. The success toast appears for any response
        // that reaches this listener, whatever its body contains.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                // The body is decoded with the platform default charset, which is UTF-8 on
                // Android, and is only logged.
                String resultResponse = new String(networkResponse.data);
                Log.e(logTag, "Response from url: " + resultResponse);
                Toast.makeText(ChatUserActivity.this, "تم الاضافة للمفضلة", Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure toast is shown first; the rest of this listener only builds a text
                // for the log.
                Toast.makeText(ChatUserActivity.this, "مشكلة بالشبكة لم يتم الاضافة، جاول مجددا", Toast.LENGTH_SHORT).show();

                // Without a network response, the text depends on the exact error class. With one,
                // the body must be JSON with both status and message, or the JSONException leaves
                // "Unknown error". For example, a 401 whose message is "expired" logs "expired
                // Please login again", while a 403 keeps "Unknown error".
                String errorMessage = "Unknown error";
                if (error.networkResponse == null) {
                    // getClass().equals matches only these exact classes, so subclasses of
                    // TimeoutError or NoConnectionError fall through to "Unknown error".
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
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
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
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "addToFavourite");
                // getParams reads these fields each time it is called, so the values sent are the
                // ones current when the body is built, not when the request object was created.
                map.put("app-version-android", appVersion);
                map.put("userId_to", otherUserId);
                map.put("userId", userPrefs.getUserId());

                return map;
            }
        };
        // This request gets the activity itself as the context for ImageCacheManager; the other
        // requests here pass getBaseContext().
        ImageCacheManager.getInstance(ChatUserActivity.this).addRequest(jsObjRequest);

    }

    /**
     * تاكيد ارسال الصورة
     */
    private void confirmSendImage(final Bitmap bitmap) {
        // The dialog is not cancelable, so the user must choose. Yes starts the upload, and only
        // the upload's success listener goes on to send the message.
        new AlertDialog.Builder(ChatUserActivity.this, R.style.AlertDialogTheme)
                .setIcon(R.mipmap.logo)
                .setTitle("ارسال صورة")
                // Set Dialog Message
                .setCancelable(false)
                .setMessage("هل تريد ارسال الصورة الان ؟")
                // Positive button
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        uploadImage(bitmap);
                    }
                })

                // Negative Button
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * إجراء عملية حظر المستخدم
     */
    private void blockUser() {
        // Posts cmd blockUser. The response body is not read; the screen takes its state from the
        // refreshBlockStatus that follows.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                String resultResponse = new String(networkResponse.data);
                // Asks the server for the resulting state instead of keeping the optimistic
                // isBlocked that the menu handler already set.
                refreshBlockStatus();
            }
        }, new Response.ErrorListener() {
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
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessage);
                error.printStackTrace();
                // The status is also refreshed on failure, so isBlocked and the input views return
                // to what the server reports when the block did not go through.
                refreshBlockStatus();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "blockUser");
                map.put("app-version-android", appVersion);
                map.put("userId", userPrefs.getUserId());
                map.put("block_userId", otherUserId);

                return map;
            }
        };
        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);

    }

    /**
     * الحصول على حالة الحجب بين المستخدم و المستخدم الاخر
     */
    private void refreshBlockStatus() {
        // Posts cmd isUserBlocked and maps is_blocked onto the UI. Code 0 enables input. Codes 1
        // and 3 set isBlocked. Every non-zero code disables send, attach and text input and shows
        // a notice whose text names who blocked whom.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                String resultResponse = new String(networkResponse.data);
                try {
                    JSONObject jObj = new JSONObject(resultResponse);

                    // A missing is_blocked key throws and is only logged. A value outside 0 to 3
                    // leaves the views and isBlocked as they were.
                    String status = jObj.getString("is_blocked");
                    if (status.equals("0")) {
                        isBlocked = false;
                        blockedNotice.setVisibility(View.GONE);
                        sendButton.setEnabled(true);
                        attachButton.setEnabled(true);
                        messageInput.setEnabled(true);
                    } else if (status.equals("1")) {
                        isBlocked = true;
                        blockedNotice.setVisibility(View.VISIBLE);
                        blockedNotice.setText("لقد قمت بحجب المستخدم");
                        sendButton.setEnabled(false);
                        attachButton.setEnabled(false);
                        messageInput.setEnabled(false);
                    } else if (status.equals("2")) {
                        // Code 2 leaves isBlocked false, so the menu still offers to block even
                        // though input is disabled.
                        isBlocked = false;
                        blockedNotice.setVisibility(View.VISIBLE);
                        blockedNotice.setText("قام هذا المستخدم بحجبك - لا يمكنك مراسلته");
                        sendButton.setEnabled(false);
                        attachButton.setEnabled(false);
                        messageInput.setEnabled(false);
                    } else if (status.equals("3")) {
                        isBlocked = true;
                        sendButton.setEnabled(false);
                        attachButton.setEnabled(false);
                        messageInput.setEnabled(false);
                        blockedNotice.setVisibility(View.VISIBLE);
                        blockedNotice.setText("انت والمستخدم قمتما بحجب بعضكما");
                    }


                } catch (JSONException e) {
                    // JSON error
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();

                }
                // This runs after the parse whether it succeeded or not, so onCreateOptionsMenu
                // rebuilds the block title from the current isBlocked.
                invalidateOptionsMenu();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failures are only logged here, so the views keep whatever block state they
                // showed before.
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
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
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
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "isUserBlocked");
                map.put("app-version-android", appVersion);
                map.put("userId", userPrefs.getUserId());
                map.put("userId_other", otherUserId);

                return map;
            }
        };

        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);

    }

    /**
     * الحصول على معلومات فترة الدردشات المجانية
     */
    private void checkFreeChatInfo() {
        // Posts cmd freeChatInfo_OneSignal with the user's stored push id and branches on
        // hasFreeChat, which is accepted either as "true"/"false" or as "1"/"0". Any other value
        // takes neither branch, and only the adapter refresh below runs.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                String resultResponse = new String(networkResponse.data);
                Log.e(logTag, "Response from url: " + resultResponse);

                try {
                    JSONObject jObj = new JSONObject(resultResponse);

                    String statusResp = jObj.getString("hasFreeChat");

                    if (statusResp.equals("true") || statusResp.equals("1")) {
                        requestFreeChat(); // history loaded inside
                    } else if (statusResp.equals("false") || statusResp.equals("0")) {
                        // Stored before the dialog so showSubscriptionDialog can name the wait;
                        // for example, hoursForNext "6" with too few coins gives a message about 6
                        // hours.
                        hoursUntilFree = jObj.getString("hoursForNext");
                        // history loaded after confirmation
                        showCoinDeductionDialog(2);
                    }
                } catch (JSONException e) {
                    // JSON error
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();

                }
                // The refresh and scroll run for any response, even when this request added no
                // messages.
                adapter.notifyDataSetChanged();
                // Scrolls only when there are at least two rows; the target is the last index,
                // itemCount - 1.
                if (ChatUserActivity.this.adapter.getItemCount() > 1) {
                    // Posted so that the scroll runs on a later pass of the main loop, after the
                    // notify call has been handled.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Call smooth scroll
                            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
                        }
                    });

                }

            }
        }, new Response.ErrorListener() {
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
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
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
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "freeChatInfo_OneSignal");
                map.put("app-version-android", appVersion);
                map.put("onesignal", userPrefs.getOneSignalId());
                return map;
            }
        };

        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);

    }

    /**
     * الحصول على اخر الرسائل بعد ارسال رسالة
     */
    private void loadLatestMessages() {
        // Posts cmd getLatestMessages with newestMessageId and appends what comes back. onCreate
        // calls it first with the initial "1", and refreshAfterEvent calls it again when a chat
        // event carries text.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                String resultResponse = new String(networkResponse.data);
                Log.e(logTag, "Response from url: " + resultResponse);

                try {
                    JSONObject jObj = new JSONObject(resultResponse);

                    JSONArray jArray = jObj.getJSONArray("messages");

                    // The last element is taken as the oldest. An empty array makes this index -1,
                    // which the JSON library throws on as a JSONException, so nothing is added and
                    // only the adapter refresh runs.
                    JSONObject oldestMessage = jArray.getJSONObject(jArray.length() - 1);
                    oldestMessageId = oldestMessage.getString("ID");

                    // Walks from the end to the start, so the list gains messages oldest first:
                    // for IDs 57, 56 and 55 it appends 55, 56 and 57, and newestMessageId ends at
                    // 57.
                    for (int i = jArray.length() - 1; i >= 0; i--) {
                        JSONObject messageObject = jArray.getJSONObject(i);

                        String rId = messageObject.getString("ID");
                        String user_id_from = messageObject.getString("user_id_from");
                        String user_id_to = messageObject.getString("user_id_to");
                        String messageContent = messageObject.getString("message");
                        String created = messageObject.getString("sent_date");

                        // The display name is chosen by comparing user_id_from with the current
                        // user's id; the user_id_to value read above is not used.
                        MessageSender sender = new MessageSender(user_id_from, resolveSenderName(user_id_from), null);
                        Message message = new Message();
                        message.setId(rId);
                        message.setMessage(messageContent);
                        message.setSentDate(created);
                        message.setSender(sender);
                        // The carrier from the getusercarrier extra is set on history messages
                        // here and in loadOlderMessages, but not on the messages the two send
                        // methods append.
                        message.setCarrier(userCarrier);
                        // A single parsed message is enough to open free sending for the rest of
                        // this screen's life.
                        historyLoaded = true;
                        ChatUserActivity.this.messages.add(message);

                        newestMessageId = rId;

                    }

                } catch (JSONException e) {
                    // JSON error
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();

                }
                adapter.notifyDataSetChanged();
                if (ChatUserActivity.this.adapter.getItemCount() > 1) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Call smooth scroll
                            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
                        }
                    });

                }

            }
        }, new Response.ErrorListener() {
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
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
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
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "getLatestMessages");
                map.put("app-version-android", appVersion);
                userPrefs.getUserId();
                map.put("user_id_from", userPrefs.getUserId());
                map.put("user_id_to", otherUserId);
                // The value sent is the one current when the body is built, so a sendMessage
                // response handled earlier has already moved it forward.
                map.put("newestId", newestMessageId);
                return map;
            }
        };

        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);

    }

    /**
     * تحميل رسائل اقدم من الحالية
     */
    private void loadOlderMessages() {
        // Posts cmd getMorePrivateMessages with oldestMessageId and puts the returned page in
        // front of the current list by rebuilding messages as the new page followed by the earlier
        // contents.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                final String resultResponse = new String(networkResponse.data);
                // prevMessages takes a copy of the current rows so the list can be cleared and
                // rebuilt in order.
                final ArrayList<Message> prevMessages = new ArrayList<>();
                final ArrayList<Message> newMessages = new ArrayList<>();
                Log.e(logTag, "Response from url: " + resultResponse);

                // stays 0 when the response can't be read, else the number of loaded messages
                int count = 0;
                try {
                    JSONObject jObj = new JSONObject(resultResponse);

                    JSONArray jArray = jObj.getJSONArray("messages");

                    JSONObject oldestMessage = jArray.getJSONObject(jArray.length() - 1);
                    // Moves the paging cursor to this page's oldest message, so the next request
                    // asks for messages before it.
                    oldestMessageId = oldestMessage.getString("ID");

                    // Example: with 20 rows shown and 20 returned, messages becomes the 20 older
                    // ones, oldest first, followed by the original 20, for 40 rows in all.
                    for (int i = 0; i < messages.size(); i++) {
                        prevMessages.add(messages.get(i));
                    }

                    count = jArray.length();
                    for (int i = jArray.length() - 1; i >= 0; i--) {
                        JSONObject messageObject = jArray.getJSONObject(i);

                        String rId = messageObject.getString("ID");
                        String user_id_from = messageObject.getString("user_id_from");
                        String user_id_to = messageObject.getString("user_id_to");
                        String messageContent = messageObject.getString("message");
                        String created = messageObject.getString("sent_date");


                        MessageSender sender = new MessageSender(user_id_from, resolveSenderName(user_id_from), null);
                        Message message = new Message();
                        message.setId(rId);
                        message.setMessage(messageContent);
                        message.setSentDate(created);
                        message.setSender(sender);
                        message.setCarrier(userCarrier);
                        newMessages.add(message);


                    }

                    // The list is cleared only after every returned entry has parsed, so a
                    // malformed entry throws before this point and leaves the list untouched.
                    messages.clear();

                    for (int i = 0; i < newMessages.size(); i++) {
                        messages.add(newMessages.get(i));
                    }

                    for (int i = 0; i < prevMessages.size(); i++) {
                        messages.add(prevMessages.get(i));
                    }

                } catch (JSONException e) {
                    // JSON error
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }

                // Index count is the first row that was already on screen, row 20 in the example
                // above, so the view stays at what the user was reading. With count 0 it goes to
                // the top.
                final int scrollPosition = count;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(scrollPosition);
                        // Paging is re-armed only after the list has been positioned at the old
                        // first row.
                        pendingScroll = true;
                    }
                });

                // Attaching the same adapter again makes the RecyclerView drop its current views
                // and bind the rebuilt list from scratch.
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();


            }
        }, new Response.ErrorListener() {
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
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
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
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "getMorePrivateMessages");
                map.put("app-version-android", appVersion);
                map.put("user_id_from", userPrefs.getUserId());
                map.put("user_id_to", otherUserId);
                map.put("oldestId", oldestMessageId);
                return map;
            }
        };

        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);

    }

    /**
     * الحصول على الاسم لكتابته بجانب الرسالة
     */
    private String resolveSenderName(String senderId) {
        // Returns the current user's name for their own id; any other id is labeled with
        // otherUserName.
        String senderName;
        String myName = userPrefs.getUserName();

        if (senderId.equals(userPrefs.getUserId())) {
            senderName = myName;
        } else {
            senderName = otherUserName;
        }

        return senderName;
    }

    /**
     * طلب بدء دردشة مجانية
     */
    private void requestFreeChat() {
        // Posts cmd useFreeChat. Any reply that parses as a JSON object counts as granted: the
        // pending action runs and historyLoaded opens sending. A body that is not JSON is only
        // logged, and nothing further happens.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                String resultResponse = new String(networkResponse.data);
                Log.e(logTag, "Response from url: " + resultResponse);

                try {
                    JSONObject jObj = new JSONObject(resultResponse);

                    if (pendingAction == 1) {
                        // sendMessage reads the text field at this moment, so the text is whatever
                        // the user left there while the request was in flight.
                        sendMessage();
                    } else if (pendingAction == 2) {
                        showImageSourceDialog();
                    }
                    historyLoaded = true;

                } catch (JSONException e) {
                    // JSON error
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();

                }
                // As in checkFreeChatInfo, the refresh and scroll run for every response.
                adapter.notifyDataSetChanged();
                if (ChatUserActivity.this.adapter.getItemCount() > 1) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Call smooth scroll
                            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
                        }
                    });

                }

            }
        }, new Response.ErrorListener() {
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
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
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
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "useFreeChat");
                map.put("app-version-android", appVersion);
                map.put("user_id", userPrefs.getUserId());
                return map;
            }
        };

        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);

    }

    /**
     * إجراء عملية فك الحجب
     */
    private void unblockUser() {
        // Posts cmd unblockUser; as with blocking, the visible state comes from the
        // refreshBlockStatus that follows, not from this response body.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                String resultResponse = new String(networkResponse.data);
                refreshBlockStatus();
            }
        }, new Response.ErrorListener() {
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
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessage);
                error.printStackTrace();
                // The status is refreshed after a failure too, so a failed unblock shows the
                // server's state again.
                refreshBlockStatus();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "unblockUser");
                map.put("app-version-android", appVersion);
                map.put("userId", userPrefs.getUserId());
                map.put("unblock_userId", otherUserId);

                return map;
            }
        };
        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);

    }

    /**
     * taking action depends of the event sent from the other side
     *
     * @param senderId
     * @param msgContent
     * @param photoUrl
     * @param type
     * @param senderName
     * @param extra
     */
    private void refreshAfterEvent(
            final String senderId,
            final String msgContent,
            final String photoUrl,
            final String type,
            final String senderName,
            final String extra
    ) {
        // a block-status event still comes through while sending is disabled, so an unblock is seen
        if (!sendButton.isEnabled() && !"33".equals(type)) {
            return;
        }

        // A block event only refreshes the status and never loads messages. The code "33" matches
        // the type number that sendStatusNotification puts in its additional data.
        if (type != null) {
            if (type.equals("33")) {
                // Refresh block status
                refreshBlockStatus();
                return;
            }
        }


        // A null text means there is nothing to fetch. Any non-null text, even an empty one,
        // triggers loadLatestMessages starting from newestMessageId.
        if (msgContent != null) {
            loadLatestMessages();
        }

        // Reached for every non-block event that passes the guard, whether or not messages were
        // loaded.
        chatNotifier.reset(otherUserId);

    }


    /**
     * Called after a denial. When the system says a rationale should be shown, the permission can
     * still be requested, so the rationale dialog comes up. Otherwise, for example after the user
     * chose not to be asked again, the user is directed to the app settings.
     */
    private void requestPermissionWithRationale(final String permission, final String rationale) {
        if (shouldShowRequestPermissionRationale(permission)) {
            showPermissionRationale(permission, rationale);
        } else {
            showPermissionSettingsDialog();
        }
    }

    /**
     * An event is detected
     *
     * @param event
     */
    private void onChatEvent(EventBus.ChatMessageEvent event) {
        // The observer is registered only between onResume and onPause; this check also drops an
        // event that arrives while resumed is false.
        if (isActivityResumed()) {
            refreshAfterEvent(event.senderId, event.messageText, event.photoUrl, event.eventCode, event.senderName, event.extra);
        }

    }


    /**
     * Kept in a field so the same instance is registered in onResume and unregistered in onPause.
     * The raw Observer casts every value, so a value of any other type would throw
     * ClassCastException.
     */
    private Observer eventListener = event -> onChatEvent((EventBus.ChatMessageEvent) event);

    /**
     * @see Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Registers for events and re-reads the block state on every return, so changes made while
        // the screen was away show up.
        super.onResume();
        resumed = true;
        // Paired with setVisible(false) in onPause.
        MyApplication.setVisible(true);
        EventBus.getInstance().getBus().register(eventListener);

        refreshBlockStatus();
    }

    /**
     * Opens this app's details page in the system settings. onActivityResult has no branch for
     * request code 101, so returning from settings does nothing here.
     */
    private void openAppSettings() {
        // تحويل المستخدم الى اعدادات التطبيق لجلب الصلاحيات
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);


    }

    /**
     * event called when the activity goes on pause (not in front view)
     *
     * @see Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        MyApplication.setVisible(false);
        // Unregisters the same eventListener instance that onResume registered.
        EventBus.getInstance().getBus().unregister(eventListener);
    }


    /**
     * إرسال الرسالة المكتوبة من المستخدم
     */
    private void sendMessage() {
        // The text is trimmed, so input made only of whitespace counts as empty and just shows a
        // toast.
        final String text = messageInput.getText().toString().trim();

        if (TextUtils.isEmpty(text)) {
            Toast.makeText(ChatUserActivity.this, "لم تكتب رسالة !", Toast.LENGTH_SHORT).show();
        } else {
            // The field is cleared before the request goes out. The text lives on in the final
            // local text and is not put back if the request fails.
            messageInput.setText("");
            JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

                @Override
                public void onResponse(NetworkResponse networkResponse) {
                    String resultResponse = new String(networkResponse.data);
                    try {
                        JSONObject jObj = new JSONObject(resultResponse);

                        JSONArray jArray = jObj.getJSONArray("messages");

                        // Only the first element is read, taken as the message just stored.
                        JSONObject messageObject = jArray.getJSONObject(0);

                        String rId = messageObject.getString("ID");
                        String user_id_from = messageObject.getString("user_id_from");
                        String user_id_to = messageObject.getString("user_id_to");
                        String messageContent = messageObject.getString("message");
                        String created = messageObject.getString("sent_date");

                        // The name is always the current user's, whatever user_id_from contains.
                        MessageSender sender = new MessageSender(user_id_from, userPrefs.getUserName(), null);
                        Message message = new Message();
                        message.setId(rId);
                        message.setMessage(messageContent);
                        message.setSentDate(created);
                        message.setSender(sender);

                        // Appended at the end, the newest position, and newestMessageId moves to
                        // its ID.
                        ChatUserActivity.this.messages.add(message);

                        newestMessageId = rId;

                    } catch (JSONException e) {
                        // JSON error
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                        e.printStackTrace();

                    }

                    // Create one-signal notification

                    String vibration_pattern = "[]";
                    String icon_color = "My Group";
                    String call_id = "My Group";
                    Boolean isPhoto = true;

                    /**
                     * Create additional_data for live notification
                     */
                    JSONObject jLiveNotification;
                    // The additional data holds type 8, the sender and receiver ids, and a
                    // live_notification object with fixed values. It is serialized to a string for
                    // NotificationSender.
                    JSONObject jsonAdditionalData = new JSONObject();
                    try {
                        jsonAdditionalData.put("type", 8);
                        jsonAdditionalData.put("senderUserId", userPrefs.getUserId());
                        jsonAdditionalData.put("yourID", otherUserId);
                        jLiveNotification = new JSONObject();
                        jLiveNotification.put("event", "your_event");
                        jLiveNotification.put("key", "progress");
                        jLiveNotification.put("event_updates",
                                new JSONObject().put("current_progress", 50));
                        jsonAdditionalData.put("live_notification",
                                jLiveNotification);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String additional_data = jsonAdditionalData.toString();

                    /**
                     * Send Live Notification
                     */
                    NotificationSender.send(
                            userPrefs.getUserName(),
                            text,
                            userPrefs.getUserId(),
                            userPrefs.getUserGender(),
                            userPrefs.getUserPic(),
                            icon_color,
                            vibration_pattern,
                            call_id,
                            isPhoto,
                            otherOneSignalId,
                            otherUserId,
                            additional_data);

                    adapter.notifyDataSetChanged();
                    if (ChatUserActivity.this.adapter.getItemCount() > 1) {
                        // Here the scroll runs at once instead of being posted as in the loaders.
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String message = "Unknown error";
                    if (error.networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            message = "Request timeout";
                        } else if (error.getClass().equals(NoConnectionError.class)) {
                            message = "Failed to connect server";
                        }
                    } else {
                        String result = new String(error.networkResponse.data);
                        try {
                            JSONObject response = new JSONObject(result);
                            String status = response.getString("status");
                            String msg = response.getString("message");

                            Log.e("Error Status", status);
                            Log.e("Error Message", msg);

                            if (error.networkResponse.statusCode == 404) {
                                message = "Resource not found";
                            } else if (error.networkResponse.statusCode == 401) {
                                message = msg + " Please login again";
                            } else if (error.networkResponse.statusCode == 400) {
                                message = msg + " Check your inputs";
                            } else if (error.networkResponse.statusCode == 500) {
                                message = msg + " Something is getting wrong";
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
                    Map<String, String> map = new HashMap<>();
                    // Replaces each backslash followed by a newline with the system line separator
                    // before the text is sent.
                    String contentStr = text.replace("\\\n", System.getProperty("line.separator"));
                    map.put("cmd", "sendPrivateMessage");
                    map.put("app-version-android", appVersion);
                    map.put("user_id_from", userPrefs.getUserId());
                    map.put("user_id_to", otherUserId);
                    map.put("message", String.valueOf(contentStr));
                    map.put("newestId", newestMessageId);
                    return map;
                }
            };
            ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);


        }

    }

    /**
     * إرسال الصورة
     */
    private void sendImageMessage() {
        // uploadImage sets pendingMessage just before calling this, so a null here means no
        // finished upload is waiting.
        if (pendingMessage == null) {
            Toast.makeText(ChatUserActivity.this, "لا توجد صورة مرفقة او هناك خطأ ما", Toast.LENGTH_SHORT).show();
        } else {
            // kept for the request's whole life: a retry builds the parameters again
            final String imageMessage = pendingMessage;

            JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

                @Override
                public void onResponse(NetworkResponse networkResponse) {
                    String resultResponse = new String(networkResponse.data);

                    try {
                        JSONObject jObj = new JSONObject(resultResponse);

                        JSONArray jArray = jObj.getJSONArray("messages");

                        JSONObject messageObject = jArray.getJSONObject(0);

                        String rId = messageObject.getString("ID");
                        String user_id_from = messageObject.getString("user_id_from");
                        String user_id_to = messageObject.getString("user_id_to");
                        String messageContent = messageObject.getString("message");
                        String created = messageObject.getString("sent_date");

                        MessageSender sender = new MessageSender(user_id_from, userPrefs.getUserName(), null);
                        Message message = new Message();
                        message.setId(rId);
                        message.setMessage(messageContent);
                        message.setSentDate(created);
                        message.setSender(sender);

                        ChatUserActivity.this.messages.add(message);

                        newestMessageId = rId;

                    } catch (JSONException e) {
                        // JSON error
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                        e.printStackTrace();

                    }

                    // Create one-signal notification
                    if (!suppressNotification) {
                        String notificationText;

                        String icon = "ic_bell_white_24dp";

                        String vibration_pattern = "[]";
                        String icon_color = "My Group";
                        String call_id = "My Group";
                        Boolean isPhoto = true;

                        // The notification carries a fixed text instead of the message body, which
                        // holds a storage path.
                        notificationText = "تم ارسال صورة لك";

                        /**
                         * Create additional_data for live notification
                         */
                        JSONObject jLiveNotification;
                        JSONObject jsonAdditionalData = new JSONObject();
                        try {
                            jsonAdditionalData.put("type", 8);
                            jsonAdditionalData.put("senderUserId", userPrefs.getUserId());
                            jsonAdditionalData.put("yourID", otherUserId);
                            jLiveNotification = new JSONObject();
                            jLiveNotification.put("event", "your_event");
                            jLiveNotification.put("key", "your_key");
                            jLiveNotification.put("event_updates",
                                    new JSONObject().put("current_progress", 50));
                            jsonAdditionalData.put("live_notification",
                                    jLiveNotification);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String additional_data = jsonAdditionalData.toString();

                        /**
                         * Send Live Notification
                         */
                        NotificationSender.send(
                                userPrefs.getUserName(),
                                notificationText,
                                icon,
                                userPrefs.getUserGender(),
                                userPrefs.getUserPic(),
                                icon_color,
                                vibration_pattern,
                                call_id,
                                isPhoto,
                                otherOneSignalId,
                                otherUserId,
                                additional_data);
                    }


                    adapter.notifyDataSetChanged();
                    if (ChatUserActivity.this.adapter.getItemCount() > 1) {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String message = "Unknown error";
                    if (error.networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            message = "Request timeout";
                        } else if (error.getClass().equals(NoConnectionError.class)) {
                            message = "Failed to connect server";
                        }
                    } else {
                        String result = new String(error.networkResponse.data);
                        try {
                            JSONObject response = new JSONObject(result);
                            String status = response.getString("status");
                            String msg = response.getString("message");

                            Log.e("Error Status", status);
                            Log.e("Error Message", msg);

                            if (error.networkResponse.statusCode == 404) {
                                message = "Resource not found";
                            } else if (error.networkResponse.statusCode == 401) {
                                message = msg + " Please login again";
                            } else if (error.networkResponse.statusCode == 400) {
                                message = msg + " Check your inputs";
                            } else if (error.networkResponse.statusCode == 500) {
                                message = msg + " Something is getting wrong";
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
                    Map<String, String> map = new HashMap<>();

                    map.put("cmd", "sendPrivateMessage");
                    map.put("app-version-android", appVersion);
                    map.put("user_id_from", userPrefs.getUserId());
                    map.put("user_id_to", otherUserId);
                    map.put("message", imageMessage);
                    map.put("newestId", newestMessageId);
                    // Cleared while the parameters are built, so calling sendImageMessage again
                    // without a new upload only shows the toast.
                    pendingMessage = null;

                    return map;

                }
            };
            ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);

        }

    }

    /**************** Image perms ###################*/

    /**
     * فتح الكاميرا
     */
    private void openCamera() {
        // Both pickers use request code 99 and ask for compression without cropping;
        // onActivityResult reads the file path the picker returns.
        Intent intent = new Intent(ChatUserActivity.this, ImageSelectActivity.class);
        intent.putExtra("flag_compress", true);
        intent.putExtra("flag_camera", true);
        intent.putExtra("flag_gallery", false);
        intent.putExtra("flag_crop", false);
        startActivityForResult(intent, 99);
    }

    /**
     * فتح البوم الصور
     */
    private void openGallery() {
        // Same request code and flags as openCamera, except that the gallery is on and the camera
        // is off.
        Intent intent = new Intent(ChatUserActivity.this, ImageSelectActivity.class);
        intent.putExtra("flag_compress", true);
        intent.putExtra("flag_camera", false);
        intent.putExtra("flag_gallery", true);
        intent.putExtra("flag_crop", false);
        startActivityForResult(intent, 99);
    }

    /**
     * Alert dialog for showing Explanation when the permission are denied (For Gallery)
     *
     * @param permission permission name
     * @param rationale  to show the explanation
     */
    private void showPermissionRationale(final String permission, final String rationale) {
        // The positive button calls requestGalleryPermission, and the negative button only closes
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle("بحاجة لصلاحيات")
                .setMessage(rationale)
                .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestGalleryPermission();
                    }
                })
                .setNegativeButton("لاحقا", null)
                .show();
    }

    /**
     * Alert dialog for showing setting screen when the permission is denied
     */
    private void showPermissionSettingsDialog() {
        // Shown when the system will not show the permission prompt again; the positive button
        // closes the dialog and opens the app settings.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("بحاجة لصلاحيات استخدام الصور");
        builder.setMessage("التطبيق بحاجة الى صلاحيات الدخول للملفات والصور لتستطيع وضع صور ؟");
        builder.setPositiveButton("إذهب للإعدادات", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("لاحقاً", new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * التحقق من صلاحية الكاميرا
     */
    public void requestCameraPermission() {
        //Check for the CAMERA permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Request code 1200 sends the answer to the camera branch of
            // onRequestPermissionsResult; when the permission is already granted, the camera opens
            // at once.
            ActivityCompat.requestPermissions(this, new
                    String[]{Manifest.permission.CAMERA}, 1200);

        } else {
            openCamera();
        }
    }

    /**
     * التحقق من صلاحية البوم الصور
     */
    public void requestGalleryPermission() {
        // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES, and earlier versions use
        // READ_EXTERNAL_STORAGE; both requests use code 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check for the READ_MEDIA_IMAGES permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1001);
            } else {
                openGallery();
            }
        } else {
            // Check for the READ_EXTERNAL_STORAGE permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
            } else {
                openGallery();
            }
        }
    }

    // Handle the permission request result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001: {
                String permission;
                // Chooses the same permission that requestGalleryPermission asked for, so the
                // rationale check refers to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                }

                // An empty grantResults, which the platform gives when the request is interrupted,
                // counts as a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openGallery();
                } else {
                    requestPermissionWithRationale(permission, "لكي تقوم بإختيار صورة، التطبيق بحاجة لصلاحية الدخول الى البوم الصور، هل انت موافق ؟");
                }
                break;
            }
            case 1200: {
                String permission = Manifest.permission.CAMERA;
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openCamera();
                } else {
                    requestPermissionWithRationale(permission, "لكي تقوم بتصوير صورة، التطبيق بحاجة لصلاحية إستخدام الكاميرا، هل انت موافق ؟");
                }
                break;
            }
        }
    }

    /**
     * ارجاع النتيجة بعد الفتح
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent results) {
        super.onActivityResult(requestCode, resultCode, results);

        // Only request code 99 with RESULT_OK and non-null data is handled. The path comes from
        // the picker's result_file_path extra, and BitmapFactory.decodeFile returns null when the
        // file cannot be decoded.
        if (requestCode == 99 && resultCode == RESULT_OK && null != results) {
            String filePath = results.getStringExtra("result_file_path");
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            confirmSendImage(bitmap);
        }
    }


    ImageButton attachButton;


    /**
     * These static accessors let the listeners created in onCreate read and write the paging state
     * and views of the given activity.
     */
    static boolean isInitialLoad(ChatUserActivity chatUserActivity) {
        return chatUserActivity.initialLoad;
    }

    static ChatRoomThreadAdapter getMessageAdapter(ChatUserActivity chatUserActivity) {
        return chatUserActivity.adapter;
    }

    static int getSavedItemCount(ChatUserActivity chatUserActivity) {
        return chatUserActivity.savedItemCount;
    }

    static RecyclerView getMessageList(ChatUserActivity chatUserActivity) {
        return chatUserActivity.recyclerView;
    }

    static int getLoadThreshold(ChatUserActivity chatUserActivity) {
        return chatUserActivity.loadThreshold;
    }

    static void setInitialLoad(ChatUserActivity chatUserActivity, boolean initialLoad) {
        chatUserActivity.initialLoad = initialLoad;
    }

    static void setSavedItemCount(ChatUserActivity chatUserActivity, int itemCount) {
        chatUserActivity.savedItemCount = itemCount;
    }

    // Start Coins Configuration
    String photoUrl;
    ImageView avatarView;
    ProgressBar avatarProgress;
    /**
     * When true, sendImageMessage sends no notification.
     */
    Boolean suppressNotification = false;

    /**
     * Update coins in firebase after deduction
     *
     * @param coins
     */
    public void updateCoins(int coins) {

        // Writes the absolute coin count to the user's Firestore document and copies it into prefs
        // only after the write succeeds. A failure is only logged, so prefs keep the old value.
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        firestore.collection("users").document(userPrefs.getFirebaseId())
                .update("coins", coins)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(logTag, "DocumentSnapshot successfully updated!");
                        userPrefs.setCoinsFirestore(coins);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w(logTag, "Error updating document", e);
                    }
                });
    }

    /**
     * A confirm dialog before deducting 20 points from current user
     */
    public void showCoinDeductionDialog(int type) {

        // The check uses the coin count cached in prefs, not Firestore. For example, 25 coins
        // shows the confirm dialog; 15 coins with type 1, from the buttons, shows the membership
        // dialog; and 15 with type 2, from checkFreeChatInfo, shows the subscription dialog with
        // hoursUntilFree.
        if (userPrefs.getCoinsFirestore() >= 20) {
            new AlertDialog.Builder(ChatUserActivity.this, R.style.AlertDialogTheme)
                    .setIcon(R.mipmap.logo)
                    .setTitle("سحب نقاط من رصيدك !")
                    // Set Dialog Message
                    .setCancelable(false)
                    .setMessage("أنتبه !! عند بدء المحادثة مع هذا العضو/ة سيتم خصم 20 نقطة من رصيدك ، المحادثات تحفظ في حسابك وغرفتك الخاصة للدردشة")
                    // Positive button
                    .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The pending action runs before deductCoins starts, and the deduction
                            // finishes later without holding back the send.
                            if (pendingAction == 1) {
                                sendMessage();
                            } else if (pendingAction == 2) {
                                showImageSourceDialog();
                            }
                            // on deduct history loaded
                            historyLoaded = true;

                            deductCoins();
                            dialog.dismiss();

                        }
                    })

                    // Negative Button
                    .setNegativeButton("لا تخصم", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                            dialog.dismiss();
                        }
                    }).show();

        } else if ((type == 1) && (!ChatUserActivity.this.isFinishing())) {
            // Both fallback dialogs are skipped while the activity is finishing.
            showMembershipDialog();
        } else if (!ChatUserActivity.this.isFinishing()) {
            showSubscriptionDialog();
        }

    }

    /**
     * A confirm dialog before delete all logs for this user
     */
    public void confirmDeleteChat() {
        new AlertDialog.Builder(ChatUserActivity.this, R.style.AlertDialogTheme)
                .setIcon(R.mipmap.logo)
                .setTitle("حذف رسائل العضو")
                // Set Dialog Message
                .setCancelable(false)
                .setMessage("هل انت متاكد انك تريد حذف جميع رسائل العضو ؟")
                // Positive button
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only starts the request; the screen closes when the server
                        // answers.
                        deleteChatRequest();
                    }
                })

                // Negative Button
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                        dialog.dismiss();
                    }
                }).show();
    }

    /******************************** End of Coins Configuration *****************************/


    Boolean extraFlagThree = false;

    /**
     * Delete chat request to remove all chat history from database for both sides
     */
    public void deleteChatRequest() {
        // Posts cmd deleteChat with both ids. Any response closes the screen, while errors are
        // only logged and the screen stays open.
        JsonPostRequest jsObjRequest = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse networkResponse) {
                String resultResponse = new String(networkResponse.data);

                finish();

            }
        }, new Response.ErrorListener() {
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
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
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
                Map<String, String> map = new HashMap<>();
                map.put("cmd", "deleteChat");
                map.put("app-version-android", appVersion);
                map.put("userId", userPrefs.getUserId());
                map.put("otherUserId", otherUserId);

                return map;
            }
        };
        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsObjRequest);

    }

    /**
     * Send a block status notification to the other user
     *
     * @param status
     */
    public void sendStatusNotification(String status) {

        // Sends the given text with type 33 in its additional data, the same value that
        // refreshAfterEvent compares against.
        String notificationText;

        String icon = "ic_bell_white_24dp";
        String vibration_pattern = "[]";
        String icon_color = "My Group";
        String call_id = "My Group";
        Boolean isPhoto = true;

        notificationText = status;

        /**
         * Create additional_data for live notification
         */
        JSONObject jLiveNotification;
        JSONObject jsonAdditionalData = new JSONObject();
        try {
            jsonAdditionalData.put("type", 33);
            jsonAdditionalData.put("senderUserId", userPrefs.getUserId());
            jsonAdditionalData.put("yourID", otherUserId);
            jLiveNotification = new JSONObject();
            jLiveNotification.put("event", "your_event");
            jLiveNotification.put("key", "your_key");
            jLiveNotification.put("event_updates",
                    new JSONObject().put("current_progress", 50));
            jsonAdditionalData.put("live_notification",
                    jLiveNotification);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String additional_data = jsonAdditionalData.toString();

        /**
         * Send Live Notification
         */
        NotificationSender.send(
                userPrefs.getUserName(),
                notificationText,
                icon,
                userPrefs.getUserGender(),
                userPrefs.getUserPic(),
                icon_color,
                vibration_pattern,
                call_id,
                isPhoto,
                otherOneSignalId,
                otherUserId,
                additional_data);
    }

    /**
     * Check if the current user is premium or not
     */
    Boolean isPremiumUser() {
        // Reads the current user's VIP flag from prefs, which is separate from userVip, the value
        // taken from the intent extras.
        return userPrefs.getUserVip();
    }

    /**
     * Load avatar image for the other user
     *
     * @param photoUrl
     */
    public void loadAvatar(final String photoUrl) {

        // The placeholder and the error image are the same drawable, so a failed load looks the
        // same as a missing photo.
        avatarProgress.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.youts); // place holder image
        options.error(R.drawable.youts); //error image
        Glide.with(ChatUserActivity.this)
                .applyDefaultRequestOptions(options)
                .load(photoUrl)
                .into(avatarView);
        avatarProgress.setVisibility(View.GONE);

    }

    /**
     * Deduct coins from firebase and update it locally in the preferences for the current user
     */
    public void deductCoins() {
        // Reads the stored coins, subtracts 20 and writes the result through updateCoins; for
        // example, 35 becomes 15. Nothing happens when the document does not exist, and the read
        // has no failure listener.
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        DocumentReference docRef = firestore.collection("users").document(userPrefs.getFirebaseId());
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                if (documentSnapshot.exists()) {

                    int coins = Integer.parseInt(documentSnapshot.get("coins").toString());
                    coins = coins - 20;
                    updateCoins(coins);

                }

            }
        });
    }

    /**
     * Upload full size of the image selected as attachment
     *
     * @param bitmap
     */
    public void uploadImage(Bitmap bitmap) {
        // Compresses to JPEG at quality 100 in memory. Only a successful upload builds
        // pendingMessage and sends it; a failure shows a toast and sends nothing.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        String imageName = generateImageName();
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl("gs://storage-bucket.example");
        // The object is stored under the current user's id as a folder, with the generated name
        // inside it.
        UploadTask uploadTask = storageRef.child(userPrefs.getUserId() + "/" + imageName).putBytes(data);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Handle unsuccessful uploads
                Toast.makeText(ChatUserActivity.this, "مشكلة بالشبكة لم يتم ارسال الصورة، حاول مجددا", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                pendingMessage = "immg://" + userPrefs.getUserId() + "/" + imageName + "-500,500";
                sendImageMessage();
            }
        });
    }

    /**
     * Generate a random image name with a timestamp
     */
    public String generateImageName() {
        // nextInt(99) gives 0 to 98, so after adding one the number is 1 to 99. The name is "img",
        // then that number, then the local time as yyyyMMdd_HHmmss; number 7 gives "img7" followed
        // by the 15-character timestamp.
        Random random = new Random();
        int number = random.nextInt(99);
        number = number + 1;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateString = dateFormat.format(new Date());

        String imageName = "img" + number + dateString;


        return imageName;
    }

    /**
     * A dialog for selecting attachment source either from gallery or camera
     */
    public void showImageSourceDialog() {
        // setup the alert builder
        final CharSequence[] options = {"صورة من الكاميرا", "صورة من الالبوم", "لاحقا"};

        // The click handler compares the option text, so the labels in options and the equals
        // checks must change together.
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatUserActivity.this, R.style.AlertDialogTheme);
        // Add a custom title
        Typeface font = ResourcesCompat.getFont(ChatUserActivity.this, R.font.cairo_font);
        TextView dialogTitle = new TextView(getApplicationContext());
        dialogTitle.setTypeface(font);
        // setHeight takes pixels, so the title bar is 100 pixels high whatever the screen density.
        dialogTitle.setHeight(100);
        dialogTitle.setBackgroundColor(ContextCompat.getColor(ChatUserActivity.this, R.color.colorPrimary));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        dialogTitle.setTextColor(Color.WHITE);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setText("أرسل صورة!");

        builder.setCustomTitle(dialogTitle);
        builder.setIcon(R.mipmap.logo);
        // add a list
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("صورة من الكاميرا")) {
                    // camera
                    suppressNotification = false;
                    requestCameraPermission();

                } else if (options[which].equals("صورة من الالبوم")) {
                    // gallery
                    suppressNotification = false;
                    requestGalleryPermission();
                } else if (options[which].equals("لاحقا")) {
                    dialog.dismiss();
                }
            }
        });

// create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Subscription dialog for none premium users
     */
    public void showSubscriptionDialog() {
        // The message embeds hoursUntilFree as text; the positive button opens PaymentAreaNew.
        String ageForNext = hoursUntilFree;
        String mT = "يمكنك التحدث مجانا مع أحد الأعضاء بعد " + ageForNext + " ساعة من الان، او يمكنك الاشتراك والتحدث والحصول على كامل الميزات بدون تحديد ؟";
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogThemeBackground);
        builder.setTitle("دردشة مع الاعضاء!");
        builder.setIcon(R.drawable.logo);
        builder.setCancelable(true);
        builder.setMessage(mT);
        builder.setPositiveButton("إشتراكات", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(ChatUserActivity.this, PaymentAreaNew.class);
                startActivity(i);
            }
        });
        builder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Show dialog to ask user for membership or creating coins for chat
     */
    public void showMembershipDialog() {

        // The dialog is not cancelable, so the user has to choose between gold membership
        // (PaymentAreaNew) and points (CoinsArea).
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        // Set the title
        builder.setTitle("اشتراكات في دردشاتي!");

        builder.setCancelable(false);

        // Set the dialog icon
        builder.setIcon(R.mipmap.logo);

        // Set the message
        builder.setMessage("لكي تقوم بالدردشة والمحادثة مع الاعضاء ، يجب الإشتراك بالعضوية الذهبية او شراء نقاط ؟");

        // Add the positive button to the dialog
        builder.setPositiveButton("عضوية ذهبية", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code to be executed when the user clicks the "Gold Membership" button
                Intent i = new Intent(ChatUserActivity.this, PaymentAreaNew.class);
                startActivity(i);
            }
        });

        // Add the negative button to the dialog
        builder.setNegativeButton("نقاط", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code to be executed when the user clicks the "Points" button
                Intent i = new Intent(ChatUserActivity.this, CoinsArea.class);
                startActivity(i);
            }
        });

        // Create the dialog and show it
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected boolean isActivityResumed() {
        return resumed;
    }


    /**************** Action Bar ###################*/

    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // All JsonPostRequest calls on this screen go to this single URL.
        requestUrl = getResources().getString(R.string.domain_name) + getResources().getString(R.string.pars_android);
        checkDeletePrefs = getSharedPreferences("CHECKDELETE", MODE_PRIVATE);

        userPrefs = new UserPrefs(this);
        chatNotifier = new PrefCounter(this, userPrefs.getUserId());

        DeviceInfo deviceInfo = new DeviceInfo(this);
        appVersion = deviceInfo.getAppVersion();

        blockedNotice = findViewById(R.id.chatuser_blocked);
        messageInput = findViewById(R.id.edit_gchat_message);
        sendButton = findViewById(R.id.button_gchat_send);
        attachButton = findViewById(R.id.button_attach);

        Intent intent = getIntent();

        // These extras fill the static fields; the code later calls equals on the photo and VIP
        // values, so callers pass non-null strings, empty when there is no photo.
        otherUserId = intent.getStringExtra("getuserid");
        otherOneSignalId = intent.getStringExtra("getonesignaluser");
        otherPhotoUrl = intent.getStringExtra("getphotouser");
        otherUserName = intent.getStringExtra("getnameuser");
        userVip = intent.getStringExtra("getuseravip");
        userFirebaseId = intent.getStringExtra("getuserfirebase");
        userGender = intent.getStringExtra("getusergender");
        userCarrier = intent.getStringExtra("getusercarrier");

        userAge = intent.getStringExtra("getuserage");
        userAbout = intent.getStringExtra("getuserabout");
        userCountry = intent.getStringExtra("getuseracountry");

        // photoUrl keeps the raw value. otherPhotoUrl gets the image domain in front when it is
        // non-empty and does not start with "http"; for example, "u/5.jpg" becomes
        // domain_name_images followed by "u/5.jpg".
        photoUrl = otherPhotoUrl;
        if (!photoUrl.equals("") && !otherPhotoUrl.startsWith("http")) {
            otherPhotoUrl = getResources().getString(R.string.domain_name_images) + otherPhotoUrl;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(otherUserName);

        recyclerView = findViewById(R.id.recycler_gchat);
        recyclerView.setHasFixedSize(true);

        messages = new ArrayList<>();
        // The layout is neither reversed nor stacked from the end, so position 0 is the top row
        // and the oldest message.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setStackFromEnd(false);
        mLayoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setScrollContainer(true);
        // With layout and item animations off, the full refreshes after paging redraw the rows at
        // once.
        recyclerView.setLayoutAnimation(null);
        recyclerView.setItemAnimator(null);
        // The adapter holds the same list object that the loaders change, which is why they only
        // need notifyDataSetChanged.
        adapter = new ChatRoomThreadAdapter(this, messages, userPrefs.getUserId());
        recyclerView.setAdapter(adapter);

        // Paging cycle: the first scroll that sees more items than savedItemCount clears
        // initialLoad. When row 0 is visible, scrolledToEnd is set and pendingScroll is true, one
        // older page is requested. For example, 20 rows lead to a request; if 20 more arrive, the
        // count of 40 clears initialLoad again, but if none arrive, it stays 20 and paging stops.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // A drag switches off auto-scroll, and the global layout listener then removes
                // itself on its next call.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    autoScrollEnabled = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = mLayoutManager.getChildCount();
                itemCount = mLayoutManager.getItemCount();
                // mLayoutManager is never null here, since the final local was assigned before
                // this listener was created.
                if (mLayoutManager != null) {
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                }

                if (lastVisibleItem >= getLoadThreshold(ChatUserActivity.this)) {
                    scrolledToEnd = true;
                }

                if (isInitialLoad(ChatUserActivity.this)) {
                    if (itemCount > getSavedItemCount(ChatUserActivity.this)) {
                        setInitialLoad(ChatUserActivity.this, false);
                        setSavedItemCount(ChatUserActivity.this, itemCount);
                    }
                }

                if (!isInitialLoad(ChatUserActivity.this)) {
                    if ((firstVisibleItem == 0) && (scrolledToEnd && (pendingScroll == true))) {
                        loadOlderMessages();
                        // Setting initialLoad blocks another request until the item count grows
                        // past savedItemCount again.
                        setInitialLoad(ChatUserActivity.this, true);
                        pendingScroll = false;
                    }
                }

            }
        });

        final String countryCode = userPrefs.getCountryCode();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 1;
                // userVip is compared with the string "true", not parsed as a boolean.
                if (isPremiumUser() || userVip.equals("true") || historyLoaded) {
                    sendMessage();
                } else {
                    // Users with these country codes get the free-chat check; everyone else goes
                    // straight to the coin dialog with type 1.
                    if (countryCode.equals("SA") || countryCode.equals("KW") || countryCode.equals("QA") || countryCode.equals("AE") || countryCode.equals("BH") || countryCode.equals("OM") || countryCode.equals("US")) {
                        checkFreeChatInfo();
                    } else {
                        showCoinDeductionDialog(1);
                    }
                }

            }
        });


        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 2;

                if (isPremiumUser() || userVip.equals("true") || historyLoaded) {
                    showImageSourceDialog();
                } else {
                    // The attach button checks its own list of six codes, and "US" is not among
                    // them.
                    if (countryCode.equals("SA") || countryCode.equals("KW") || countryCode.equals("QA") || countryCode.equals("AE") || countryCode.equals("BH") || countryCode.equals("OM")) {
                        checkFreeChatInfo();
                    } else {
                        showCoinDeductionDialog(1);
                    }
                }

            }
        });

        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Runs one second after the touch and then posts again, so the jump to the last
                // row happens after any layout pending at that moment.
                getMessageList(ChatUserActivity.this).postDelayed(new Runnable() {
                    public void run() {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                getMessageList(ChatUserActivity.this).scrollToPosition(getMessageList(ChatUserActivity.this).getAdapter().getItemCount() - 1);
                            }
                        });
                    }
                }, 1000);

                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and handles it normally.
                return false;
            } // to OnTouchListener
        });

        // Fires on every layout pass. Until the user drags, each pass with at least two rows
        // smooth-scrolls to the newest message.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (autoScrollEnabled == false) {
                    // Once auto-scroll is off, the listener removes itself for good; nothing in
                    // this class adds it back.
                    getMessageList(ChatUserActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    // Check if adapter is empty before scrolling
                    if (getMessageAdapter(ChatUserActivity.this).getItemCount() > 1) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                getMessageList(ChatUserActivity.this).getLayoutManager().smoothScrollToPosition(getMessageList(ChatUserActivity.this), null, getMessageAdapter(ChatUserActivity.this).getItemCount() - 1);
                            }
                        });
                    }

                }

            }
        });

        // The first history load starts with newestMessageId at "1".
        loadLatestMessages();

    }

    /**
     * @see Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * @see Activity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Called again after each invalidateOptionsMenu, so the titles and icons here reflect the
        // current isBlocked and extras.
        getMenuInflater().inflate(R.menu.conversation, menu);
        MenuItem menuItem = menu.findItem(R.id.action_bar_block);

        if (isBlocked == true) {
            menuItem.setTitle("فك الحجب");
        } else {
            menuItem.setTitle("حجب المستخدم");
        }

        MenuItem avatarItem = menu.findItem(R.id.chat_action_bar_vip);

        ImageView vipIcon = avatarItem.getActionView().findViewById(R.id.id_vip_icon_action);
        // Only the exact string "false" hides the VIP icon; any other value, including an empty
        // string, shows it.
        if (userVip.equals("false")) {
            vipIcon.setVisibility(View.GONE);
        } else {
            vipIcon.setVisibility(View.VISIBLE);
        }
        // check if user has profile picture already
        if (!otherPhotoUrl.equals("")) {
            avatarView = avatarItem.getActionView().findViewById(R.id.id_avatar_icon_action);
            avatarProgress = avatarItem.getActionView().findViewById(R.id.avatar_progress);
            loadAvatar(otherPhotoUrl);
            avatarItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater inflater = LayoutInflater.from(ChatUserActivity.this);
                    View popupView = inflater.inflate(R.layout.zoom_avatar_image, null);

                    ZoomableImageView imageView = popupView.findViewById(R.id.zoom_avatar_id);

                    Glide.with(ChatUserActivity.this)
                            .load(otherPhotoUrl)
                            .placeholder(R.drawable.youts) // place holder image
                            .error(R.drawable.youts) //error image
                            .into(imageView);
                    PopupWindow popupWindow;
                    // A full-screen focusable popup shows the zoomable photo; touching outside it
                    // or the close button dismisses it.
                    popupWindow = new PopupWindow(
                            popupView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // Set touch-interactable
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    // show the window
                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

                    ImageButton closeButton = popupView.findViewById(R.id.popup_close_button);
                    if (closeButton != null) {
                        closeButton.setOnClickListener(v -> {
                            popupWindow.dismiss();
                        });
                    } else {
                        Log.e("PopupWindow", "Close button not found in layout!");
                    }
                    Log.e("PopupWindow", "Something went wrong!");

                }
            });
        }

        return true;
    }

    /**
     * @see Activity#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_bar_block:
                // The local flag flips at once, before the server answers.
                if (isBlocked == true) {
                    unblockUser();
                    // The notification goes out immediately, whether or not the block change
                    // succeeds on the server.
                    sendStatusNotification("قام المستخدم " + userPrefs.getUserName() + " بفك الحجب عنك");
                    isBlocked = false;
                } else {
                    blockUser();
                    sendStatusNotification("قام المستخدم " + userPrefs.getUserName() + " بحجبك من مراسلته");
                    isBlocked = true;
                }
                // blockUser and unblockUser refresh the status once the server has answered
                return true;
            case R.id.action_bar_clear:
                confirmDeleteChat();
                return true;
            case R.id.action_bar_favourite:
                addToFavourites();
                return true;
            case R.id.action_bar_profile:
                /*
                 * Show user profile
                 */
                Intent intent = new Intent(ChatUserActivity.this, ShowUserProfile.class);
                intent.putExtra("getnameuser", otherUserName);
                // The profile screen receives the raw photoUrl, not the prefixed otherPhotoUrl.
                intent.putExtra("getphotouser", photoUrl);
                intent.putExtra("getonesignaluser", otherOneSignalId);
                intent.putExtra("getuserid", otherUserId);

                // attaching data to start
                intent.putExtra("getuseriage", userAge);
                intent.putExtra("getuserabout", userAbout);
                intent.putExtra("getuseracountry", userCountry);
                intent.putExtra("getuseravip", userVip);
                intent.putExtra("getuserfirebase", userFirebaseId);
                intent.putExtra("getusergender", userGender);

                // starting layout
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
