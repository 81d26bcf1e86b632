/*
 * Shows the server's list of blocked members in a three-column grid and lets the signed-in user
 * act on one member through a bottom sheet. Each action is a Volley POST to the one apiUrl, and
 * the server tells the actions apart by a cmd field. A load fills the users list of string maps
 * that the adapter displays. An action picks its member by writing selectedUserId and
 * selectedOneSignalId, and each request method copies those fields when it is called. Blocking is
 * a chain of calls, each started by the previous success handler: delete the main photo, set the
 * reports number, approve the user and push a notification, then reload. Unblocking sends one
 * request and removes the row locally.
 */
package app.userlist;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import arab.chatweb.online.admin.Control_User;
import arab.chatweb.online.users.LoginActivity;

import app.login.UserPrefs;
import app.chat.ui.RecyclerItemClickSupport;
import arab.chatweb.online.NotificationSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method reads apiUrl, session and appVersion, and onCreateView sets all three. No
 * request can be built correctly before the view has been created.
 */
public class BlockedUsersFragment extends Fragment {

    /**
     * Static, so all instances share it. onCreateView overwrites it from the string resources each
     * time a view is made.
     */
    private static String baseUrl;
    /**
     * Full endpoint: baseUrl followed by the server_api_path resource. Every POST in the class
     * goes to this one address.
     */
    private static String apiUrl;
    final int pageSize = 15;
    final int maxUsers = 150;
    /**
     * Holds MainActivity's simple class name, so log lines from this fragment appear under that
     * tag.
     */
    private String logTag = MainActivity.class.getSimpleName();
    /**
     * refreshUsers resets this to zero. The load request sends page "0" as a literal and does not
     * read this field.
     */
    int page = 0;
    private int firstPage = 1;
    private UsersAdapter usersAdapter;
    RecyclerView recyclerView;
    boolean isLoading = false;
    Boolean flagP=false;
    Boolean flagQ=false;
    /**
     * Created in onCreateView. It supplies the signed-in user's id, name and email for login
     * checks and request fields.
     */
    UserPrefs session;
    /**
     * Holds the admin_email string resource, not a type code. The signed-in email is compared with
     * it to decide whether the admin button and admin mode are on.
     */
    String adminType;
    /**
     * Sent unchanged as the usersType field of each list request.
     */
    String usersType="0";
    /**
     * Grid rows, one map per member, keyed by the JSON field names of the list answer. Grid
     * positions index into this list. It is handed to UsersAdapter, and each change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
    /**
     * Set by refreshUsers. Reset by the first successful load answer that empties the list. A load
     * started while it is false appends rows instead of replacing them.
     */
    Boolean clearOnLoad = false;
    /**
     * Read from DeviceInfo in onCreateView and sent as app-version-android with every request.
     */
    String appVersion=null;
    /**
     * The member the next request targets. Request methods copy it into a final local when called,
     * so a later tap cannot change a request that is already built.
     */
    String selectedUserId;
    /**
     * Push id of the same member. The block chain carries it through to the final notification.
     */
    String selectedOneSignalId;


    /**
     * Its spinner is started by onViewCreated or by a pull, and stopped by the load handlers.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    public BlockedUsersFragment() {
    }


    /**
     * Posts addToFavourite from the signed-in user to the member in selectedUserId. Success only
     * logs and shows a toast; the users list is not changed.
     */
    private void requestAddToFavourite() {
        // the member chosen now; selectedUserId may change before the request is sent
        final String userId = selectedUserId;

        // JsonPostRequest takes the method, URL, success listener and error listener. The
        // anonymous subclass supplies the form body through getParams.
        JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is decoded with the platform default charset; the text is only
                        // logged.
                        String url_respond = new String(response.data);
                        Log.e(logTag, "Response from url: " + url_respond);
                        Toast.makeText(getActivity(), "تم الاضافة للمفضلة", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This toast is shown for every failure, before the error is examined.
                        Toast.makeText(getActivity(), "مشكلة بالشبكة لم يتم الاضافة، جاول مجددا", Toast.LENGTH_SHORT).show();
                        // errorMsg starts as "Unknown error" and is replaced only when a branch
                        // below matches. With no network response, only a timeout or connection
                        // failure gets its own text. With a response, the text depends on the
                        // status code.
                        String errorMsg = "Unknown error";
                        if (error.networkResponse == null) {
                            // getClass().equals matches the exact class only, so a subclass of
                            // TimeoutError or NoConnectionError keeps "Unknown error".
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            // The error body is expected to be JSON with status and message. If
                            // either key is missing, getString throws, the catch prints the trace,
                            // and errorMsg stays "Unknown error" whatever the status code.
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                // Example: a 401 whose message is "Session ended" gives "Session
                                // ended Please login again". Codes other than 404, 401, 400 and
                                // 500 leave "Unknown error".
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
                        // errorMsg is only logged; the user sees just the fixed toast above.
                        Log.i("Error", errorMsg);
                        error.printStackTrace();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, which happens after
                // requestAddToFavourite has returned. That is why the member comes from the
                // captured userId and not from the shared field.
                Map<String, String> params = new HashMap<>();

                // add params <key,value>
                params.put("cmd","addToFavourite");
                params.put("app-version-android", appVersion);
                params.put("userId_to", userId);
                // The sender is the signed-in user, read from session when the body is built.
                params.put("userId", session.getUserId());
                return params;
            }

        };

        // Passes the request to ImageCacheManager's addRequest. The method returns before any
        // answer arrives, and the listeners run later.
        ImageCacheManager.getInstance(getActivity()).addRequest(jsonRequest);
    }


    /**
     * Asks for confirmation before unblocking the member at position. setCancelable(false) keeps
     * the back key from closing the dialog, so only Yes or No ends it.
     */
    private void showUnblockDialog(final int position) {
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("اعادة العضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود اعادة هذا العضو ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Position is checked when Yes is tapped, because the list may have been
                        // reloaded while the dialog was open. With four rows, position 4 is
                        // rejected and only logged.
                        if (position >= 0 && position < users.size()) {
                            HashMap<String, String> item = users.get(position);
                            // The selection is written here, just before unblockUser, because
                            // requestUnblock copies selectedUserId at its start.
                            selectedUserId = item.get("user_id");
                            selectedOneSignalId = item.get("onesignal_id");
                            unblockUser(BlockedUsersFragment.this, position);
                        }else {
                            Log.e(logTag, "error 848"+position);
                        }

                    }
                })

                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Second step of the block chain. It posts setUserNumberOfReports with reportsNumber "50" for
     * the member captured from the shared fields. On success it moves on to approveUser through
     * onReportsReset.
     */
    private void setReportsNumber(final int position) {
        // Both ids are captured now and restored in the success handler, so the chain keeps its
        // member even if another row is picked meanwhile.
        final String userId = selectedUserId;
        final String oneSignalId = selectedOneSignalId;
        JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String url_respond = new String(response.data);
                        Log.e(logTag, "Response from url: " + url_respond);
                        // the next step reads the member of this chain, not one chosen since
                        selectedUserId = userId;
                        selectedOneSignalId = oneSignalId;
                        onReportsReset(BlockedUsersFragment.this, position);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same error-text mapping as in requestAddToFavourite; the result is only
                        // logged.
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
                        // A failure ends the chain here. The photo is already deleted, but
                        // approveUser is not called and the list is not reloaded.
                        Toast.makeText(getActivity(), "هناك خطأ بحجب العضو", Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // add params <key,value>
                params.put("cmd","setUserNumberOfReports");
                params.put("app-version-android", appVersion);
                params.put("userId", userId);
                // Sent as a fixed string. requestUnblock sends the same command with "-6" instead.
                params.put("reportsNumber", "50");

                return params;
            }

        };

        ImageCacheManager.getInstance(getActivity()).addRequest(jsonRequest);
    }

    /**
     * Static helpers reach into the given instance; the listeners call them with
     * BlockedUsersFragment.this. This one returns the adapter built in onCreateView, which is null
     * before that.
     */
    static UsersAdapter getUsersAdapter(BlockedUsersFragment blockedUsersFragment) {
        return blockedUsersFragment.usersAdapter;
    }

    /**
     * Returns the swipe layout found in onCreateView, which is null before that.
     */
    static SwipeRefreshLayout getSwipeRefreshLayout(BlockedUsersFragment blockedUsersFragment) {
        return blockedUsersFragment.swipeRefreshLayout;
    }
    /**
     * Entry point from the sheet's unblock button; it only opens the confirmation dialog.
     */
    static void confirmUnblock(BlockedUsersFragment blockedUsersFragment, int i) {
        blockedUsersFragment.showUnblockDialog(i);
    }
    /**
     * Called from deleteUserPhoto's success handler to start the reports step.
     */
    static void onPhotoDeleted(BlockedUsersFragment blockedUsersFragment, int i) {
        blockedUsersFragment.setReportsNumber(i);
    }
    /**
     * Called from setReportsNumber's success handler to start the approve step.
     */
    static void onReportsReset(BlockedUsersFragment blockedUsersFragment, int i) {
        blockedUsersFragment.approveUser(i);
    }
    /**
     * Called by the unblock dialog after it has set the selection from the row.
     */
    static void unblockUser(BlockedUsersFragment blockedUsersFragment, int i) {
        blockedUsersFragment.requestUnblock(i);
    }
    /**
     * Starts the block chain with photo deletion. selectAndDeletePhoto reads the row at position
     * itself.
     */
    static void blockUser(BlockedUsersFragment blockedUsersFragment, int i) {
        blockedUsersFragment.selectAndDeletePhoto(i);
    }


    /**
     * Gives callers holding an instance access to its private tag.
     */
    static String getLogTag(BlockedUsersFragment blockedUsersFragment) {
        return blockedUsersFragment.logTag;
    }

    /**
     * Posts getBlockedUsersList and turns the users array of the answer into rows. An answer to a
     * load started with clearOnLoad set replaces the list; any other answer appends.
     */
    private void loadBlockedUsers() {
        // each refresh's answer replaces the list, also when two refreshes overlap
        final Boolean clear = clearOnLoad;

        JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,apiUrl,
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {

                        String url_respond = new String(response.data);
                        Log.e(logTag, "Response from url: " + url_respond);

                        // Clearing waits for the answer, so the old rows stay on screen while the
                        // request is in flight.
                        if(clear){
                            users.clear();
                            clearOnLoad=false;
                        }

                        // Parsing json
                        try {

                            JSONObject json = new JSONObject(url_respond);

                            // If the users key is missing, this throws before the loop. The list
                            // then stays as cleared above, and the grid shows no rows.
                            JSONArray allusers = json.getJSONArray("users");

                            // looping through all users
                            for (int i = 0; i < allusers.length(); i++) {
                                // Every listed key must be present. getString throws on the first
                                // missing one, which ends the loop, so rows parsed before it stay
                                // in users and the rest are dropped. For example, a missing email
                                // in the third entry leaves two rows.
                                JSONObject c = allusers.getJSONObject(i);

                                String id = c.getString("ID");
                                String user_id = c.getString("user_id");
                                String firebase_id = c.getString("firebase_id");
                                String email = c.getString("email");
                                String device_token = c.getString("device_token");
                                String onesignal_id = c.getString("onesignal_id");
                                String nickname = c.getString("nickname");
                                String photo = c.getString("photo");
                                String gender = c.getString("gender");
                                String about = c.getString("about");
                                String country_code = c.getString("country_code");
                                String birthday_year = c.getString("birthday_year");
                                String isVIP = c.getString("isVIP");
                                String isAppleDevice = c.getString("isAppleDevice");
                                String carrier = c.getString("carrier");

                                // tmp hash map for single user
                                HashMap<String, String> user = new HashMap<String, String>();

                                // adding each child node to HashMap key => value
                                user.put("ID", id);
                                user.put("user_id", user_id);
                                user.put("firebase_id", firebase_id);
                                user.put("email", email);
                                user.put("device_token", device_token);
                                user.put("onesignal_id", onesignal_id);
                                user.put("nickname", nickname);
                                user.put("photo", photo);
                                user.put("gender", gender);
                                user.put("about", about);
                                user.put("country_code", country_code);
                                user.put("birthday_year", birthday_year);
                                user.put("isVIP", isVIP);
                                user.put("isAppleDevice", isAppleDevice);
                                user.put("carrier", carrier);


                                // adding user to users array
                                users.add(user);

                            }

                        } catch (JSONException e) {
                            Log.e(logTag, "Json parsing error: " + e.getMessage());
                            e.printStackTrace();
                        }

                        //update the list view with the new data
                        getUsersAdapter(BlockedUsersFragment.this).notifyDataSetChanged();
                        // Checking isRefreshing first leaves the layout alone when no spinner is
                        // showing.
                        if (getSwipeRefreshLayout(BlockedUsersFragment.this).isRefreshing()) {
                            getSwipeRefreshLayout(BlockedUsersFragment.this).setRefreshing(false);
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The spinner is stopped before the error is examined, so a failed load
                        // still ends the refresh. Nothing is cleared, so the old rows stay, and
                        // clearOnLoad stays true for the next load.
                        if (BlockedUsersFragment.getSwipeRefreshLayout(BlockedUsersFragment.this).isRefreshing()) {
                            BlockedUsersFragment.getSwipeRefreshLayout(BlockedUsersFragment.this).setRefreshing(false);
                        }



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
                        // A failed load is only logged; no toast is shown.
                        Log.i("Error", errorMsg);

                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // add params <key,value>
                params.put("cmd","getBlockedUsersList");
                params.put("app-version-android", appVersion);
                // Page and sort are fixed "0" strings, so every load asks the server for the same
                // page.
                params.put("page", "0");
                params.put("sortBy", "0");
                params.put("usersType", usersType);

                return params;
            }

        };

        ImageCacheManager.getInstance(getActivity()).addRequest(jsonRequest);

    }



    /**
     * Posts setUserNumberOfReports with reportsNumber "-6" for the selected member. On success it
     * drops that member's row locally instead of reloading. The caller must pass a position inside
     * users, as showUnblockDialog checks.
     */
    private void requestUnblock(final int position) {
        final String userId = selectedUserId;
        // the row itself: the list may be refreshed or changed before the answer comes
        final HashMap<String, String> item = users.get(position);
        JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String url_respond = new String(response.data);
                        Log.e(logTag, "Response from url: " + url_respond);
                        Toast.makeText(getActivity(), "تم اعادة العضو", Toast.LENGTH_SHORT).show();
                        // ArrayList.remove compares with equals, and HashMap equality is by
                        // content. A reloaded row holding the same values is therefore removed
                        // too. If no equal row exists, remove returns false and the list is
                        // unchanged.
                        users.remove(item);
                        getUsersAdapter(BlockedUsersFragment.this).notifyDataSetChanged();

                    }
                },
                new Response.ErrorListener() {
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
                        // Stops a spinner left running by a pull made meanwhile. On failure the
                        // row stays in the list.
                        if (getSwipeRefreshLayout(BlockedUsersFragment.this).isRefreshing()) {
                            getSwipeRefreshLayout(BlockedUsersFragment.this).setRefreshing(false);
                        }

                        Toast.makeText(getActivity(), "هناك خطأ بالموافقة", Toast.LENGTH_SHORT).show();


                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // add params <key,value>
                params.put("cmd","setUserNumberOfReports");
                params.put("app-version-android", appVersion);
                params.put("userId", userId);
                params.put("reportsNumber","-6");

                return params;
            }

        };

        ImageCacheManager.getInstance(getActivity()).addRequest(jsonRequest);
    }

    /**
     * Last step of the block chain. It posts approveUser for the captured member, then on success
     * pushes a notification to the captured OneSignal id and reloads the list.
     */
    private void approveUser(final int position) {
        final String userId = selectedUserId;
        final String oneSignalId = selectedOneSignalId;
        JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String url_respond = new String(response.data);
                        Log.e(logTag, "Response from url: " + url_respond);
                        // Builds the extra data passed to NotificationSender as a JSON string. If
                        // a put throws, the trace is printed, the object keeps the keys added
                        // before it, and the notification is still sent.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", 8);
                            json.put("senderUserId", session.getUserId());
                            json.put("yourID", "111");
                            JSONObject liveNotificationObject = new JSONObject();
                            liveNotificationObject.put("event", "your_event");
                            liveNotificationObject.put("key", "your_key");
                            JSONObject eventUpdatesObject = new JSONObject();
                            eventUpdatesObject.put("current_progress", 50);
                            liveNotificationObject.put("event_updates", eventUpdatesObject);
                            json.put("live_notification", liveNotificationObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String jsonString = json.toString();
                        // Uses the oneSignalId captured when approveUser ran, not the field, so a
                        // member picked while the request was in flight is not the one notified.
                        NotificationSender.sendNotification("دردشاتي","تم حجب حسابك نهائيا في تطبيق دردشتي لمخالفة القوانين", "ic_bell_white_24dp", "", "", "My Group", "[]", "My Group", true, oneSignalId, "55f975a34c80e",jsonString);
                        Toast.makeText(getActivity(), "تم حذف الصورة وحجب العضو بنجاح", Toast.LENGTH_SHORT).show();
                        // The reload replaces the list, so the grid shows the server's list after
                        // the block.
                        refreshUsers();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same error-text mapping as the other handlers, only logged.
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
                        // By this point the photo deletion and the reports change have already
                        // been applied on the server. Only this toast reports the failure, and no
                        // reload happens.
                        Toast.makeText(getActivity(), "هناك خطا بالموافقة على العضو بعد الحجب", Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // add params <key,value>
                params.put("cmd","approveUser");
                params.put("app-version-android", appVersion);
                params.put("user_id", userId);

                return params;
            }

        };

        ImageCacheManager.getInstance(getActivity()).addRequest(jsonRequest);
    }

    /**
     * First request of the block chain: posts deleteUserMainPhoto for the member captured from the
     * shared fields.
     */
    private void deleteUserPhoto(final int position) {
        final String userId = selectedUserId;
        final String oneSignalId = selectedOneSignalId;
        JsonPostRequest jsonRequest = new JsonPostRequest(Request.Method.POST,apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String url_respond = new String(response.data);
                        Log.e(logTag, "Response from url: " + url_respond);
                        // Restores the chain's member into the shared fields, because
                        // setReportsNumber reads them at its start. Without this, a row picked in
                        // the meantime would receive the rest of the chain.
                        selectedUserId = userId;
                        selectedOneSignalId = oneSignalId;
                        onPhotoDeleted(BlockedUsersFragment.this, position);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same error-text mapping as the other handlers, only logged.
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

                        // A failure stops the chain before any later step runs.
                        Toast.makeText(getActivity(), "هناك خطأ بحذف الصورة", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // add params <key,value>
                params.put("cmd","deleteUserMainPhoto");
                params.put("app-version-android", appVersion);
                params.put("user_id", userId);

                return params;
            }

        };

        ImageCacheManager.getInstance(getActivity()).addRequest(jsonRequest);
    }

    /**
     * Sets the selection from the row and starts the chain. It does no bounds check itself, so
     * callers pass a position already checked, as showBlockDialog does.
     */
    private void selectAndDeletePhoto(int position) {
        HashMap<String, String> item = users.get(position);
        selectedUserId = item.get("user_id");
        selectedOneSignalId = item.get("onesignal_id");
        deleteUserPhoto(position);
    }

    /**
     * Builds the grid and the swipe layout and sets every field the requests depend on. It must
     * run before any load or action.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_blocked_users, container, false);

        // Overwrites the shared static URLs each time a view is created.
        baseUrl = this.getResources().getString(R.string.server_api_base);
        String appendUrl = this.getResources().getString(R.string.server_api_path);
        apiUrl = baseUrl + appendUrl;

        session = new UserPrefs(getActivity());
        DeviceInfo device = new DeviceInfo(getActivity());
        appVersion = device.getAppVersion();

        Boolean isAdmin = false;


        adminType = this.getResources().getString(R.string.admin_email);

        // isAdmin is true only when the signed-in email equals the admin_email resource exactly;
        // the value is passed to UsersAdapter.
        if(session.getUserEmail().equals(adminType)){
            isAdmin=true;
        }


        recyclerView = root.findViewById(R.id.recycler_view1);
        recyclerView.setHasFixedSize(true);
        // With three columns, fifteen rows fill five grid lines.
        int columns=3;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(layoutManager);
        // adapter
        usersAdapter = new UsersAdapter(getActivity(), users,isAdmin);
        recyclerView.setAdapter(usersAdapter);

        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        // Configure swipe refresh colors
        swipeRefreshLayout.setColorScheme(R.color.swipe_color_1,
                R.color.swipe_color_2,
                R.color.swipe_color_3,
                R.color.swipe_color_4);

        // A pull starts a full reload from the first page; the load handlers stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUsers();
            }
        });

        // A tap opens the option sheet for that position; long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickSupport.ItemClickTouchListener(
                getActivity(), recyclerView,
                new RecyclerItemClickSupport.ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        showUserOptions(view,position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

        return root;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // showing refresh animation before making http call
        swipeRefreshLayout.setRefreshing(true);


        // Setting refreshing by code does not call the refresh listener, so the first load is
        // started here directly after the spinner is shown.
        refreshUsers();



    }
    /**
     * Confirms before blocking. On Yes, a position still inside users starts the block chain; any
     * other position only writes a log line.
     */
    public void showBlockDialog(final int position) {
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("حجب العضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود حجب هذا العضو ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (position >= 0 && position < users.size()) {
                            blockUser(BlockedUsersFragment.this, position);

                        }else{
                            Log.e(logTag, "error 895"+position);
                        }

                    }
                })

                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Public entry point for a full reload, used by onViewCreated, a pull, and the end of the
     * block chain. The flag must be set before the load starts, because loadBlockedUsers captures
     * it at once.
     */
    public void refreshUsers() {
        // fetching list of users
        clearOnLoad = true;
        page = 0;
        loadBlockedUsers();
    }


    /**
     * Shown when an option is tapped while isLoggedIn is false. Yes opens LoginActivity with
     * request code 0; the other button only closes the dialog.
     */
    public void showLoginPrompt() {
        // set dialog message
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        builder.setTitle("إذهب للتسجيل/الدخول الان");
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة او الدخول لحسابك اذا كنت مسجل!");

        builder.setPositiveButton("نعم",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 0);

            }
        });

        builder.setNegativeButton("لاحقا",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();



    }



    /**
     * Decides only by whether the stored user name is null, so an empty name counts as logged in.
     */
    public Boolean isLoggedIn(){
        if(session.getUserName()==null){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Opens a bottom sheet of actions for the row at position. Each button checks login first,
     * then either acts and closes the sheet, or shows the login prompt and leaves the sheet open.
     */
    public void showUserOptions(View view,final int position) {

        View inflatedView = getActivity().getLayoutInflater().inflate(R.layout.bottom_blocked_users, null);
        TextView addToFavouriteBtn = inflatedView.findViewById(R.id.addFavourite);
        TextView addToBlockBtn = inflatedView.findViewById(R.id.block);
        TextView unBlockBtn = inflatedView.findViewById(R.id.unblock);
        TextView adminControlBtn = inflatedView.findViewById(R.id.adminControl);

        // When the email is null, the admin button keeps the visibility set in the layout.
        if(session.getUserEmail()!=null){

            if(session.getUserEmail().equals(adminType)){

                adminControlBtn.setVisibility(View.VISIBLE);

            }else{

                adminControlBtn.setVisibility(View.GONE);

            }

        }

        final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        dialog.setContentView(inflatedView);
        dialog.setCancelable(true);
        // Full width, content height, pinned to the bottom, so the dialog appears as a sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        unBlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn()) {
                    confirmUnblock(BlockedUsersFragment.this, position);
                    // The sheet closes once the confirmation dialog is open, so the two are not
                    // stacked after the choice.
                    dialog.dismiss();
                }else{
                    showLoginPrompt();
                }
            }
        });


        addToBlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn()) {
                    showBlockDialog(position);
                    dialog.dismiss();
                }else{
                    showLoginPrompt();
                }
            }
        });


        addToFavouriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn()) {
                    // The selection is written just before requestAddToFavourite, which copies it
                    // at once.
                    HashMap<String, String> item = users.get(position);
                    selectedUserId = item.get("user_id");
                    requestAddToFavourite();
                    // This toast appears on tap, before any answer. The success handler shows the
                    // same text again, and a failure adds an error toast.
                    Toast.makeText(getActivity(), "تم الاضافة للمفضلة", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }else{
                    showLoginPrompt();
                }

            }
        });




        adminControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn()) {

                    HashMap<String, String> item = users.get(position);
                    String getnameuser = item.get("nickname");
                    String getphotouser = item.get("photo");
                    String getonesignaluser = item.get("onesignal_id");
                    String getuserid = item.get("user_id");
                    String getuseriage = item.get("birthday_year");
                    String getuserabout = item.get("about");
                    String getuseracountry = item.get("country_code");
                    String getusergender = item.get("gender");
                    String getuservip = item.get("isVIP");
                    String getusercarrier = item.get("carrier");
                    // An empty carrier is sent as "NOT SMARTPHONE"; any other value passes through
                    // unchanged.
                    getusercarrier = getusercarrier.equals("") ? "NOT SMARTPHONE" : getusercarrier;

                    // Each row field goes into the intent under its own extra key, and firebase_id
                    // is read straight from the row. Renaming a key changes what the started
                    // activity finds under it.
                    Intent intent = new Intent(getActivity(), Control_User.class);
                    intent.putExtra("getnameuser", getnameuser);
                    intent.putExtra("getphotouser", getphotouser);
                    intent.putExtra("getonesignaluser", getonesignaluser);
                    intent.putExtra("getuserid", getuserid);
                    intent.putExtra("getuseriage", getuseriage);
                    intent.putExtra("getuserabout", getuserabout);
                    intent.putExtra("getuseracountry", getuseracountry);
                    intent.putExtra("getusergender", getusergender);
                    intent.putExtra("getuservip", getuservip);
                    intent.putExtra("getusercarrier", getusercarrier);
                    intent.putExtra("getuserfirebase", item.get("firebase_id"));

                    startActivity(intent);
                    dialog.dismiss();
                }else{
                    showLoginPrompt();
                }

            }
        });



    }
}
