/*
 * Shows the signed-in user's favourite users as a three-column grid and lets them act on each
 * entry. Rows come from one POST endpoint in pages: page 0 on start and on pull-to-refresh, then
 * pages 1, 2 and so on as scrolling nears the end. Each page is parsed into string maps and
 * appended to the users list that the adapter renders. Tapping a row opens a bottom options
 * dialog. Like and remove pass the target id through selectedUserId; report also passes
 * selectedOneSignalId. The request methods copy these ids before sending. A report is marked on
 * the device before it is sent, and the mark is removed again if delivery fails.
 */
package arab.chatweb.online;

import app.login.UserPrefs;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import app.userlist.PreferenceStore;

import app.chat.ui.RecyclerItemClickSupport;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import arab.chatweb.online.admin.Control_User;
import arab.chatweb.online.chat.ChatUserActivity;
import arab.chatweb.online.users.LoginActivity;
import arab.chatweb.online.users.ShowUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state lives in fields. users is both the adapter's data and the lookup table for every
 * position handed to the option handlers, so each change to it is followed by an adapter notify.
 */
public class UsersFavorite extends AppCompatActivity {


    private String logTag = MainActivity.class.getSimpleName();


    private String appVersion;
    private UserListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Each row maps the fourteen server field names read in the parse loops to their string
     * values. Rows are appended only by the two load callbacks and removed only by refreshList
     * (all) or removeFavourite (one).
     */
    ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
    String lastCount = "0";
    boolean hasLoaded = false;


    // session
    UserPrefs userSession;

    // increment the page
    int pageNumber = 0;
    final int maxLength = 150;
    /**
     * Static, so every instance of this activity shares it. Each onCreate rebuilds it from
     * resources before any request, and every request in this class posts to requestUrl.
     */
    private static String baseUrl;
    private static String requestUrl;


    // pagging
    private int previousTotalCount = 0;
    /**
     * Starts true so the scroll listener does not ask for a page before the first response has
     * grown the item count. It becomes false when the count grows past previousTotalCount, and
     * true again as soon as a next page is queued.
     */
    private boolean loading = true;
    /**
     * A next page is requested once this many rows or fewer lie below the visible ones.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on each scroll callback. findFirstVisibleItemPosition
     * gives -1 while the grid has no rows.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private int initialPage = 1;
    final int pageSize = 20;


    /**
     * Carries the target user's id from the options and report dialogs to likeUser,
     * removeFavourite and sendReportRequest. Each of them copies it into a local before building
     * its request, so a later tap cannot change what an earlier request sends.
     */
    String selectedUserId;
    /**
     * Set together with selectedUserId in the report dialog, and read only by sendReportRequest to
     * address the notification to the reported user.
     */
    String selectedOneSignalId;
    /**
     * Resource string compared with the session email to decide admin mode for the adapter and the
     * admin option.
     */
    String adminEmail;
    Boolean defaultFlag = false;
    Boolean flagCopy = defaultFlag;
    /**
     * Builds the request URL and the admin flag first, because the adapter receives isAdmin when
     * it is constructed and every request reads requestUrl. It then wires scrolling,
     * pull-to-refresh and row taps, and finally shows the spinner and asks for page 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.users_activity);
        // The endpoint is the two string resources joined with no separator, so any slash between
        // them must be part of one of the resources.
        baseUrl = getResources().getString(R.string.web_version_urlapp);
        String apiPath = getResources().getString(R.string.action);
        requestUrl = baseUrl+apiPath;

        userSession = new UserPrefs(this);
        //Set Version
        appVersion = new DeviceInfo(this).getAppVersion();
        // Admin only when a session email exists and equals the configured string exactly, case
        // included. A null email or any other email leaves it false.
        Boolean checkAdminAccess = false;
        adminEmail = getResources().getString(R.string.role);
        if(userSession.getUserEmail() == null) {
            checkAdminAccess = false;
        } else if(userSession.getUserEmail().equals(adminEmail)) {
            checkAdminAccess = true;
        }

        // Copied into a final local for handing on. The adapter gets only this value and does not
        // follow later session changes.
        final Boolean isAdmin = checkAdminAccess;

        //Set Title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("المفضلة");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Three columns per grid row. The scroll math below counts items, not grid rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);


        // list adapter
        adapter = new UserListAdapter(this, users,isAdmin);
        recyclerView.setAdapter(adapter);

        // Infinite scroll. The listener uses swipeRefreshLayout, which is assigned further down in
        // this method, so that assignment must stay inside onCreate.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                if(layoutManager instanceof GridLayoutManager){
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                }

                // While a request is pending, wait for the item count to rise; the first callback
                // after new rows arrive unlocks paging and records the new total. If a page adds
                // no rows the count does not rise and loading stays true. No further page is then
                // asked for until refreshList resets previousTotalCount.
                if (loading) {

                    if (totalItemCount > previousTotalCount) {
                        loading = false;
                        previousTotalCount = totalItemCount;
                    }
                }
                // Example: 20 rows loaded, 9 on screen, first visible at 6. Then 20 - 9 = 11 and 6
                // + 5 = 11, so 11 <= 11 and the next page is requested. With the first visible at
                // 5, the right side is 10 and nothing happens.
                if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))) {
                    swipeRefreshLayout.setRefreshing(true);
                    // Load next page

                    loadNextPage();

                    // Set right after queuing, so more scroll callbacks before the response cannot
                    // queue further pages; each extra call would advance pageNumber again.
                    loading = true;
                }


            }
        });



        // allow pull to refresh
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorScheme(R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark,
                R.color.box_dark_gray);
        // A pull clears the list and reloads from page 0. The gesture itself shows the spinner,
        // and the load callbacks switch it off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });



        // on item click listener

        recyclerView.addOnItemTouchListener(new RecyclerItemClickSupport.ItemClickTouchListener(this, recyclerView, new RecyclerItemClickSupport.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Each tap builds a new options dialog bound to the tapped position; long presses
                // do nothing.
                showUserOptions(view, position);
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        // loader
        swipeRefreshLayout.setRefreshing(true);
        // Spinner first, so the load callbacks find it refreshing and turn it off on success or
        // failure.
        loadFavourites();



    }

    /*
        Request for first page loading
     */

    private void loadFavourites() {

        // Asks for page 0 and appends its rows to users. It does not clear the list itself, which
        // is why refreshList clears before calling it.
        JsonPostRequest jsonReq = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                // Decoded with the platform default charset, which is UTF-8 on Android.
                final String json_response = new String(response.data);
                Log.e(logTag, "Response from url: " + json_response);

                try {
                    JSONObject jObj = new JSONObject(json_response);
                    // A body that is not a JSON object, or that lacks the users array, throws here
                    // and adds nothing. Control still reaches the notify and the spinner stop
                    // below.
                    JSONArray usersJson = jObj.getJSONArray("users");
                    // converting json to user arraylist
                    for (int i = 0; i < usersJson.length(); i++) {
                        JSONObject userJson = usersJson.getJSONObject(i);
                        // Every field is read with getString, which throws when a key is missing.
                        // A row is added only after all fourteen reads succeed, so parsing stops
                        // at the first incomplete user and earlier rows are kept. Example: with 5
                        // users where the third lacks carrier, only the first two are added.
                        HashMap<String, String> user = new HashMap<>();
                        user.put("user_id", userJson.getString("user_id"));
                        user.put("firebase_id", userJson.getString("firebase_id"));
                        user.put("email", userJson.getString("email"));
                        user.put("device_token", userJson.getString("device_token"));
                        user.put("onesignal_id", userJson.getString("onesignal_id"));
                        user.put("nickname", userJson.getString("nickname"));
                        user.put("photo", userJson.getString("photo"));
                        user.put("gender", userJson.getString("gender"));
                        user.put("about", userJson.getString("about"));
                        user.put("country_code", userJson.getString("country_code"));
                        user.put("birthday_year", userJson.getString("birthday_year"));
                        user.put("isVIP", userJson.getString("isVIP"));
                        user.put("isAppleDevice", userJson.getString("isAppleDevice"));
                        user.put("carrier", userJson.getString("carrier"));
                        users.add(user);
                    }

                } catch (JSONException e) {
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }

                // notify the adapter of the new data
                adapter.notifyDataSetChanged();
                // stop refresh loader
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stop the spinner first so a failed load does not leave it turning; a pull or a
                // scroll can then trigger a new load.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }


                    // Shown for every failure of this load, whatever the cause.
                    Toast.makeText(UsersFavorite.this, "مشكلة بالشبكة ، قم بعمل تحديث او حاول مجددا", Toast.LENGTH_SHORT).show();

                // The derived message is only logged. Without a server response, only the exact
                // classes TimeoutError and NoConnectionError get their own text, since
                // getClass().equals does not match subclasses; every other error stays Unknown
                // error.
                NetworkResponse response = error.networkResponse;
                String message = "Unknown error";
                String status = null;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message="Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);

                    try {
                        JSONObject response_error = new JSONObject(result);
                        // Both status and message must be present in a JSON body. If the body is
                        // not JSON or either key is missing, getString throws and message stays
                        // Unknown error even for a 404, because the status-code checks come after
                        // these reads.
                        status = response_error.getString("status");
                        String serverMessage = response_error.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", serverMessage);

                        // Example: a 401 whose message is "Session ended" gives "Session ended
                        // Please login again". Status codes other than these four keep Unknown
                        // error.
                        if (response.statusCode == 404) {
                            message = "Resource not found";
                        } else if (response.statusCode == 401) {
                            message = serverMessage + " Please login again";
                        } else if (response.statusCode == 400) {
                            message = serverMessage + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            message = serverMessage + " Something is getting wrong";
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
                // Page is the literal "0". loadNextPage continues from 1 upward because it
                // pre-increments pageNumber, which refreshList sets back to 0.
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "loadFavouriteList");
                params.put("app-version-android", appVersion);
                params.put("page", "0");
                params.put("user_id", userSession.getUserId());
                return params;
            }
        };

        ImageCacheManager.getInstance(this).addRequest(jsonReq);

    }


    /*
        Request for the next page
     */
    private void loadNextPage() {
        // one page per request, also when its body is built again on a retry
        final int page = ++pageNumber;
        // Fetches the page after the last one asked for and appends its rows, with the same
        // parsing rules as the first page. Unlike the first-page load, its error path shows no
        // toast; it only stops the spinner and logs. After a failure the item count does not grow,
        // so loading stays true and scrolling requests nothing more until a pull-to-refresh.
        JsonPostRequest jsonReq = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                final String json_response = new String(response.data);
                Log.e(logTag, "Response from url: " + json_response);

                try {
                    JSONObject jObj = new JSONObject(json_response);
                    JSONArray usersJson = jObj.getJSONArray("users");
                    // converting json to users list
                    for (int i = 0; i < usersJson.length(); i++) {
                        JSONObject userJson = usersJson.getJSONObject(i);
                        HashMap<String, String> user = new HashMap<>();
                        user.put("user_id", userJson.getString("user_id"));
                        user.put("firebase_id", userJson.getString("firebase_id"));
                        user.put("email", userJson.getString("email"));
                        user.put("device_token", userJson.getString("device_token"));
                        user.put("onesignal_id", userJson.getString("onesignal_id"));
                        user.put("nickname", userJson.getString("nickname"));
                        user.put("photo", userJson.getString("photo"));
                        user.put("gender", userJson.getString("gender"));
                        user.put("about", userJson.getString("about"));
                        user.put("country_code", userJson.getString("country_code"));
                        user.put("birthday_year", userJson.getString("birthday_year"));
                        user.put("isVIP", userJson.getString("isVIP"));
                        user.put("isAppleDevice", userJson.getString("isAppleDevice"));
                        user.put("carrier", userJson.getString("carrier"));
                        // As with the first page, a row reaches users only when all fourteen
                        // fields are present, and a bad row stops the rest of this page.
                        users.add(user);
                    }

                } catch (JSONException e) {
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }

                // notify the adapter of the new data
                adapter.notifyDataSetChanged();


                // Turns off the spinner that the scroll listener switched on before calling this
                // method.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // stop the loader the scroll started
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Same derivation as in the first-page handler; the result is only logged.
                NetworkResponse response = error.networkResponse;
                String message = "Unknown error";
                String status = null;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message="Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);

                    try {
                        JSONObject response_error = new JSONObject(result);
                        status = response_error.getString("status");
                        String serverMessage = response_error.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", serverMessage);

                        if (response.statusCode == 404) {
                            message = "Resource not found";
                        } else if (response.statusCode == 401) {
                            message = serverMessage + " Please login again";
                        } else if (response.statusCode == 400) {
                            message = serverMessage + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            message = serverMessage + " Something is getting wrong";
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("cmd", "loadFavouriteList");
                params.put("app-version-android", appVersion);
                params.put("page", String.valueOf(page));
                params.put("user_id", userSession.getUserId());
                return params;
            }
        };


        // add request to request queue
        ImageCacheManager.getInstance(this).addRequest(jsonReq);
    }


    /*
        Sends a like for the selected user
     */
    private void likeUser() {
        // Copied now because getParams runs later, when the request is built, and another tap may
        // overwrite selectedUserId in the meantime.
        final String userId = selectedUserId;
        JsonPostRequest jsonReq = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                final String json_response = new String(response.data);
                Log.e(logTag, "Response from url: " + json_response);
                // The body is logged but not inspected; any successful response shows the
                // confirmation.
                Toast.makeText(UsersFavorite.this, "تم ارسال الإعجاب", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the like is not queued again from here; the user has to tap like once
                // more.
                Toast.makeText(UsersFavorite.this, "مشكلة بالشبكة لم يتم ارسال الإعجاب، جاول مجددا", Toast.LENGTH_SHORT).show();
                NetworkResponse response = error.networkResponse;
                String message = "Unknown error";
                String status = null;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message="Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);


                    try {
                        JSONObject response_error = new JSONObject(result);
                        status = response_error.getString("status");
                        String serverMessage = response_error.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", serverMessage);

                        if (response.statusCode == 404) {
                            message = "Resource not found";
                        } else if (response.statusCode == 401) {
                            message = serverMessage + " Please login again";
                        } else if (response.statusCode == 400) {
                            message = serverMessage + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            message = serverMessage + " Something is getting wrong";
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
                Map<String, String> params = new HashMap<String, String>();

                // userId_liked is the target user and userId the session user.
                params.put("cmd", "likeProfile");
                params.put("app-version-android", appVersion);
                params.put("userId_liked", userId);
                params.put("userId", userSession.getUserId());
                return params;
            }
        };
        ImageCacheManager.getInstance(UsersFavorite.this).addRequest(jsonReq);
    }

    /*
        Removes the selected user from the favourites and from the list
     */
    private void removeFavourite(final int position) {
        // Tells the server to drop the selected user from the session user's favourites. The row
        // is removed locally only after a successful answer, so a failed request leaves the list
        // unchanged.
        final String userId = selectedUserId;
        // the row itself: the list may be refreshed or changed before the answer comes
        final HashMap<String, String> item = users.get(position);
        JsonPostRequest jsonReq = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                final String json_response = new String(response.data);
                Log.e(logTag, "Response from url: " + json_response);
                // remove(Object) compares rows by map contents and drops the first equal one. If a
                // refresh already cleared the row, nothing is removed and the notify only redraws.
                users.remove(item);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The row stays in the list; the toast asks the user to try again.
                Toast.makeText(UsersFavorite.this, "مشكلة بالشبكة لم يتم الحذف ، حاول مجددا", Toast.LENGTH_SHORT).show();
                NetworkResponse response = error.networkResponse;
                String message = "Unknown error";
                String status = null;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message="Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);



                    try {
                        JSONObject response_error = new JSONObject(result);
                        status = response_error.getString("status");
                        String serverMessage = response_error.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", serverMessage);

                        if (response.statusCode == 404) {
                            message = "Resource not found";
                        } else if (response.statusCode == 401) {
                            message = serverMessage + " Please login again";
                        } else if (response.statusCode == 400) {
                            message = serverMessage + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            message = serverMessage + " Something is getting wrong";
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("cmd", "removeFromFavourite");
                params.put("app-version-android", appVersion);
                params.put("userId_to_remove", userId);
                params.put("userId", userSession.getUserId());

                return params;
            }
        };
        ImageCacheManager.getInstance(UsersFavorite.this).addRequest(jsonReq);
    }



    /*
       Shows report alert dialog
    */
    private void showReportDialog(final int position) {
        // Asks for confirmation before reporting. The row at position is read only when yes is
        // pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(UsersFavorite.this, R.style.AppCompatAlertDialogStyle);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setTitle("ارسال بلاغ !");
        // Back and outside touches do not close it, so the user must choose yes or no.
        builder.setCancelable(false);
        builder.setMessage("هل انت متاكد بانك تود الابلاغ عن هذا المستخدم ؟");

        builder.setPositiveButton("نعم",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both ids go into the shared fields because sendReportRequest takes them
                        // from there rather than from arguments.
                        HashMap<String, String> usr = users.get(position);
                        String userId = usr.get("user_id");
                        String oneSignalId = usr.get("onesignal_id");
                        selectedUserId = userId;
                        selectedOneSignalId = oneSignalId;

                        // reportUserOnce decides whether the request is sent at all.
                        reportUserOnce(userId);
                    }
                });
        builder.setNegativeButton("لا",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss(); // Disminss the alert dialog
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
        Requests server to send report
     */
    private void sendReportRequest() {
        // Captures the ids set by the report dialog and posts a reportUser command. On success it
        // sends a notification to the captured onesignal id.
        final String userId = selectedUserId;
        final String oneSignalId = selectedOneSignalId;
        JsonPostRequest jsonReq = new JsonPostRequest(Request.Method.POST, requestUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                final String json_response = new String(response.data);
                Log.e(logTag, "Response from url: " + json_response);
                // Extra data attached to the notification: type 8, the sender's id, and nested
                // live_notification fields with fixed values. If a put throws, the object built so
                // far is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", 8);
                    jsonObject.put("senderUserId", userSession.getUserId());
                    jsonObject.put("yourID", "111");

                    JSONObject liveNotificationObject = new JSONObject();
                    liveNotificationObject.put("event", "your_event");
                    liveNotificationObject.put("key", "your_key");

                    JSONObject eventUpdatesObject = new JSONObject();
                    eventUpdatesObject.put("current_progress", 50);

                    liveNotificationObject.put("event_updates", eventUpdatesObject);

                    jsonObject.put("live_notification", liveNotificationObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Serialized once and passed as the last argument of sendNotification, after the
                // recipient onesignal id.
                final String jsonDataString = jsonObject.toString();
                // Notify the reported user
                NotificationSender.sendNotification("دردشاتي",
                        "هناك بلاغ على حسابك من احد الاعضاء، تفحصه فورا !!",
                        "ic_bell_white_24dp", "", "",
                        "My Group", "[]", "My Group", true,
                        oneSignalId, "40", jsonDataString);
                // Display a toast
                Toast.makeText(UsersFavorite.this, "تم ارسال طلب الابلاغ", Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UsersFavorite.this, "مشكلة بالشبكة، البلاغ لم يصل حاول مجددا", Toast.LENGTH_SHORT).show();
                // not delivered: forget the mark reportUserOnce set, so the report can be sent again
                new PreferenceStore().removePreference(UsersFavorite.this, "key" + userId);
                NetworkResponse response = error.networkResponse;
                String message = "Unknown error";
                String status = null;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message="Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);


                    try {
                        JSONObject response_error = new JSONObject(result);
                        status = response_error.getString("status");
                        String serverMessage = response_error.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", serverMessage);

                        if (response.statusCode == 404) {
                            message = "Resource not found";
                        } else if (response.statusCode == 401) {
                            message = serverMessage + " Please login again";
                        } else if (response.statusCode == 400) {
                            message = serverMessage + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            message = serverMessage + " Something is getting wrong";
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
                Map<String, String> params = new HashMap<String, String>();

                // Only the reported user's id is sent; this request carries no id of the reporting
                // user.
                params.put("cmd", "reportUser");
                params.put("app-version-android", appVersion);
                params.put("userId", userId);

                return params;
            }
        };
        ImageCacheManager.getInstance(UsersFavorite.this).addRequest(jsonReq);
    }


    /*
        Stores the user report in the device, to block repeated presses of report the same user;
        sendReportRequest removes it again when the report is not delivered
     */
    public void reportUserOnce(String userId) {
        // The mark is the preference key "key" followed by the user id; for example, user 57 gives
        // key57. Only the key's presence is checked; the stored one-id list is not read back here.
        String savedKey = "key" + userId;
        PreferenceStore store = new PreferenceStore();
        Boolean isRepeated = store.hasPreference(this, savedKey);
        ArrayList<String> list = new ArrayList<String>();
        list.add(userId);
        if (isRepeated) {
            showMessage("قمت بالابلاغ عن هذا المستخدم مسبقا", false);
        } else {
            // Saved before the request is sent, so a second report of the same user while the
            // first is still pending is refused.
            store.saveStringList(this, savedKey, list);
            // Do the report
            sendReportRequest();
        }
    }


    /**
     * Clears the list and reloads the first page
     */
    public void refreshList() {
        // Resetting previousTotalCount lets the scroll listener treat the reloaded first page as
        // growth and re-enable paging.
        previousTotalCount = 0;
        users.clear();
        // Notify right after clearing, so the grid does not keep showing or referencing removed
        // rows while page 0 loads.
        adapter.notifyDataSetChanged();
        // The next scroll-triggered load will then ask for page 1.
        pageNumber = 0;
        loadFavourites();
    }


    /*
        Prompts the user to login/register
     */
    public void showLoginPrompt() {
        // Not cancelable. Yes opens LoginActivity on top of this screen, which stays on the back
        // stack; later just closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // set title
        alertDialogBuilder.setTitle("إذهب للتسجيل/الدخول الان");
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setIcon(R.drawable.ic_warning_black_24dp)
                .setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة او الدخول لحسابك اذا كنت مسجل!")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // open the login screen
                        Intent login = new Intent(UsersFavorite.this, LoginActivity.class);
                        startActivity(login);
                    }
                })
                .setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // just dismiss dialog
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }


    /*
        Check if the user have account or not
        @return Boolean value , true or false
     */
    public Boolean isLoggedIn() {
        // Logged in means the session holds any non-null user name, an empty one included; the
        // email and the id are not checked.
        Boolean flagLogin = false;
        if (userSession.getUserName() == null) {
            flagLogin = false;
        } else {
            flagLogin = true;
        }
        return flagLogin;
    }

    /*
        Start the chat activity
     */
    public void openChat(int position) {
        // Reads the row at position when called and copies ten of its fields into extras for
        // ChatUserActivity. Email, gender, device_token and isAppleDevice are not passed.
        HashMap<String, String> user = users.get(position);
        String isVip = user.get("isVIP");
        String name = user.get("nickname");
        String photo = user.get("photo");
        String onesignal_id = user.get("onesignal_id");
        String user_id = user.get("user_id");
        String age = user.get("birthday_year");
        String about = user.get("about");
        String country = user.get("country_code");
        String firebase_id = user.get("firebase_id");
        String carrier = user.get("carrier");

        // Extra keys differ between the three target screens. Age travels as getuserage here but
        // as getuseriage to the profile and admin screens, and VIP goes as getuservip only to the
        // admin screen, so keys must be matched per target.
        Intent intent = new Intent(UsersFavorite.this, ChatUserActivity.class);
        intent.putExtra("getnameuser", name);
        intent.putExtra("getphotouser", photo);
        intent.putExtra("getonesignaluser", onesignal_id);
        intent.putExtra("getuserid", user_id);
        intent.putExtra("getuseravip", isVip);
        intent.putExtra("getuserage", age);
        intent.putExtra("getuserabout", about);
        intent.putExtra("getuseracountry", country);
        intent.putExtra("getuserfirebase", firebase_id);
        intent.putExtra("getusercarrier", carrier);
        startActivity(intent);
    }


    /*
        Shows the options dialog for the selected user
     */
    public void showUserOptions(View view, int position) {
        // Every option reads users.get(position) at the moment it is clicked, and each one
        // dismisses the dialog after acting.
        View dialogLayout = getLayoutInflater().inflate(R.layout.options_dialog_admin, null);
        final TextView messageLayout = dialogLayout.findViewById(R.id.text1255);
        final TextView profileLayout = dialogLayout.findViewById(R.id.text4444);
        final TextView likeLayout = dialogLayout.findViewById(R.id.text7777);
        final TextView removeLayout = dialogLayout.findViewById(R.id.text64645);
        final TextView reportLayout = dialogLayout.findViewById(R.id.text62048);
        final TextView adminLayout = dialogLayout.findViewById(R.id.text6204); // For Admin
        // The admin option is hidden for any signed-in email that is not the admin's. With no
        // email at all, its visibility is left as the layout defines it.
        if(userSession.getUserEmail() != null) {
            // user is admin or not
            if (userSession.getUserEmail().equals(adminEmail)) {
                adminLayout.setVisibility(View.VISIBLE);
            } else {
                adminLayout.setVisibility(View.GONE);
            }
        }

        final Dialog dialog = new Dialog(UsersFavorite.this, R.style.MaterialDialogSheet);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(true);
        // Full width with wrapped height, pinned to the bottom of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> user = users.get(position);
                String isVip = user.get("isVIP");
                String user_id = user.get("user_id");

                // The self-chat check runs before the login check and compares the session id with
                // the row's user_id as strings.
                if (userSession.getUserId().equals(user_id)) {
                    showMessage("لا يمكنك التحدث مع نفسك", false);
                    dialog.dismiss();
                    return;
                }

                // Guests get the login prompt instead of the chat.
                if(isLoggedIn()){
                    openChat(position);
                } else {
                    showLoginPrompt();
                }
                dialog.dismiss();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn()){
                    HashMap<String, String> user = users.get(position);
                    String name = user.get("nickname");
                    String photo = user.get("photo");
                    String onesignal_id = user.get("onesignal_id");
                    String user_id = user.get("user_id");
                    String age = user.get("birthday_year");
                    String about = user.get("about");
                    String country = user.get("country_code");
                    String isVip = user.get("isVIP");
                    String firebase_id = user.get("firebase_id");
                    String gender = user.get("gender");
                    String carrier = user.get("carrier");

                    // Eleven fields go to ShowUserProfile. Unlike openChat, gender is included and
                    // age uses the getuseriage key.
                    Intent intent = new Intent(UsersFavorite.this, ShowUserProfile.class);
                    intent.putExtra("getnameuser", name);
                    intent.putExtra("getphotouser", photo);
                    intent.putExtra("getonesignaluser", onesignal_id);
                    intent.putExtra("getuserid", user_id);
                    intent.putExtra("getuseriage", age);
                    intent.putExtra("getuserabout", about);
                    intent.putExtra("getuseracountry", country);
                    intent.putExtra("getuseravip", isVip);
                    intent.putExtra("getuserfirebase", firebase_id);
                    intent.putExtra("getusergender", gender);
                    intent.putExtra("getusercarrier", carrier);
                    startActivity(intent);
                } else {
                    showLoginPrompt();
                }
                dialog.dismiss();
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn()){
                    // Do Like Request
                    HashMap<String, String> user = users.get(position);
                    String userId = user.get("user_id");
                    // Set before likeUser, which reads the field rather than taking an argument.
                    selectedUserId = userId;
                    likeUser();
                } else {
                    showLoginPrompt();
                }
                dialog.dismiss();
            }
        });

        removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn()){
                    HashMap<String, String> user = users.get(position);
                    String userId = user.get("user_id");
                    // removeFavourite reads selectedUserId for the request and uses position only
                    // to keep hold of the row object.
                    selectedUserId = userId;
                    removeFavourite(position);
                } else {
                    showLoginPrompt();
                }
                dialog.dismiss();
            }
        });


        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn()){
                    // Only opens the confirmation; nothing is stored or sent until yes is pressed.
                    showReportDialog(position);
                } else {
                    showLoginPrompt();
                }
                dialog.dismiss();
            }
        });

        // For Admin
        adminLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here. The option is reachable only when it is shown for the admin
                // email, or when the layout itself shows it.
                HashMap<String, String> user = users.get(position);
                String name = user.get("nickname");
                String photo = user.get("photo");
                String onesignal_id = user.get("onesignal_id");
                String user_id = user.get("user_id");
                String age = user.get("birthday_year");
                String about = user.get("about");
                String country = user.get("country_code");
                String gender = user.get("gender");
                String isVip = user.get("isVIP");
                String firebase_id = user.get("firebase_id");
                String carrier = user.get("carrier");
                // An empty carrier reaches the admin screen as NOT SMARTPHONE; other values pass
                // unchanged.
                if(carrier.equals("")){
                    carrier = "NOT SMARTPHONE";
                }


                Intent intent = new Intent(UsersFavorite.this, Control_User.class);
                intent.putExtra("getnameuser", name);
                intent.putExtra("getphotouser", photo);
                intent.putExtra("getonesignaluser", onesignal_id);
                intent.putExtra("getuserid", user_id);
                intent.putExtra("getuseriage", age);
                intent.putExtra("getuserabout", about);
                intent.putExtra("getuseracountry", country);
                intent.putExtra("getusergender", gender);
                intent.putExtra("getuservip", isVip);
                intent.putExtra("getuserfirebase", firebase_id);
                intent.putExtra("getusercarrier", carrier);
                startActivity(intent);

                dialog.dismiss();
            }
        });
    }

    /*
       Receive the click on Back Arrow Button of Action Bar
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen instead of navigating to a parent activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /*
        Displays a message through alert dialog
     */

    public void showMessage(String message, Boolean doFinish) {
        // Both calls in this class pass false, so the dialog only informs and the screen stays
        // open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setMessage(message);
        // Not cancelable, so the only way out is the OK button, which also finishes the activity
        // when doFinish is true.
        builder.setCancelable(false);

        builder.setPositiveButton("حسنا",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (doFinish) {
                            finish();
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }





}
