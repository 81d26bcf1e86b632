/*
 * Shows a three-column grid of nearby users fetched from the server, and lets the viewer chat
 * with, view, like, favourite, report or (as admin) manage a tapped user. onCreateView builds the
 * API URL, session, grid and swipe-refresh and reads stored coordinates; onActivityCreated then
 * calls refreshUsers, which resets paging state and has loadUsers fetch page 0, while the scroll
 * listener calls loadNextPage as the end of the grid nears. Both loaders turn the "users" array
 * into HashMap rows appended to the shared users list the adapter displays. Menu actions put the
 * tapped user's id in selectedUserId before sendLike, sendFavourite or sendReport, whose getParams
 * read it only when called. The fields loading, canLoadMore, previousTotal and pageIndex pass
 * paging state between the scroll listener and the request callbacks.
 */
package arab.chatweb.online;

import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import app.userlist.PreferenceStore;
import app.login.UserPrefs;

import app.chat.ui.RecyclerItemClickSupport;
import arab.chatweb.online.NotificationSender;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class NearbyUsersFragment extends Fragment {

    /**
     * Static, so every instance of this fragment shares both URLs; onCreateView sets them from
     * string resources before any request is queued, and every request here posts to apiUrl with a
     * "cmd" parameter choosing the action.
     */
    private static String baseUrl;
    private static String apiUrl;
    /**
     * Session of the viewer; its user id goes into list, like and favourite requests, and its
     * email decides admin mode.
     */
    UserPrefs session;

    /**
     * Target of the last menu action, written by the like, favourite and report handlers and read
     * later by getParams and the report callback, so the most recent selection is the one sent.
     */
    String selectedOneSignalId,selectedUserId;

    /**
     * A second UserPrefs read only for the stored latitude and longitude in onCreateView.
     */
    UserPrefs locationSession;
    RecyclerView usersRecycler;
    /**
     * Rows whose email equals this value are left out of the grid, and a viewer whose email equals
     * it gets admin mode and the control button in the menu.
     */
    String adminEmail;


    SharedPreferences prefs;
    /**
     * Activity kept from onAttach; used for toasts, the menu's inflater and SharedPreferences.
     */
    private Activity localContext;
    /**
     * Rewritten by the scroll listener on each onScrolled call and compared there to decide when
     * to fetch the next page.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private UserListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    final int initialPageSize = 15;
    final int pageSize = 20;

    final int maxDistance = 150;

    /**
     * Takes MainActivity's simple name, so log lines from this fragment carry the same tag as
     * MainActivity.
     */
    private String logTag = MainActivity.class.getSimpleName();
    /**
     * loadNextPage increments this before queuing, its error callback decrements it, and
     * refreshUsers sets it back to 0.
     */
    int pageIndex = 0; //position of the page starts from 0
    /**
     * Set back to 0 by every successful first-page response, so the retry limit applies per run of
     * consecutive timeouts.
     */
    int timeoutRetries = 0; // times the first page was sent again after a timeout
    final int maxTimeoutRetries = 1;
    private int previousTotal = 0; //used to calculate once total item has increased after new data is appended
    /**
     * Starting true means the scroll listener asks for no next page until the first data arrives
     * and the item count passes previousTotal.
     */
    private boolean loading = true; //flag to tell the code new data is being loaded
    private int visibleThreshold = 5; //number of items from the end when you want to start loading
    private int startPage = 1;
    boolean pendingRefresh = false;
    Boolean isOnline = false;
    Boolean isBusy = false;

    /**
     * Filter sent as "usersType" with both list requests; refreshUsers reloads it from the
     * "user_nearme" preference, default "0".
     */
    String usersType = "0";
    /**
     * Holds HashMap<String, String> rows, one per shown user, so grid position equals list index;
     * the same object goes to UserListAdapter in setupRecyclerView and is only cleared or appended
     * to, each time followed by notifyDataSetChanged.
     */
    ArrayList users = new ArrayList();
    /**
     * Set by refreshUsers and consumed by the next successful loadUsers response, which empties
     * the list just before appending, so old rows stay visible until new data has arrived.
     */
    Boolean clearOnLoad = false;
    /**
     * Sent as "app-version-android" with every request.
     */
    String appVersion = null;


    /**
     * Stay 0 unless onCreateView finds a logged-in user with a stored latitude; String.valueOf
     * then sends them as, for example, "0.0".
     */
    double latitude = 0;
    double longitude = 0;


    private Boolean adminDefault = false;

    /**
     * Cleared when the scroll listener starts a next-page request and set true again by either of
     * its callbacks, so at most one next-page request is pending at a time.
     */
    Boolean canLoadMore = true;
    /**
     * Starts from adminDefault (false) and is set true in onCreateView before setupRecyclerView
     * hands it to the adapter, so the adapter receives the final value.
     */
    Boolean isAdmin = adminDefault;


    /**
     * Keeps the host activity for later toasts and inflation, since getActivity() can be null once
     * the fragment is detached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.localContext = activity ;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_users, container, false);
        // The API URL is the base URL plus a path, both string resources, e.g. base "a/" and path
        // "b" give "a/b".
        baseUrl = getString(R.string.base_url);
        String pathUrl = getString(R.string.path_url);
        apiUrl = baseUrl + pathUrl;

        session = new UserPrefs(getActivity());
        DeviceInfo deviceInfo = new DeviceInfo(getActivity());
        appVersion = deviceInfo.getAppVersion();

        adminEmail = getString(R.string.admin_pnt7);

        // The null check comes first because getUserEmail can return null for a user who is not
        // signed in.
        if(session.getUserEmail() != null && session.getUserEmail().equals(adminEmail)) {
            isAdmin = true;
        }


        usersRecycler = view.findViewById(R.id.recyclerView);

        setupRecyclerView();

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        locationSession = new UserPrefs(getActivity());

        swipeRefresh.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUsers();
            }
        });

        usersRecycler.addOnItemTouchListener(new RecyclerItemClickSupport.ItemClickTouchListener(getActivity(), usersRecycler, new RecyclerItemClickSupport.ClickListener() {
            @Override
            public void onItemClick(final View view, int position) {
                // Negative positions are skipped so the menu never indexes the list with them.
                if(position >= 0) {

                    showUserMenu(view,position);

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        // Coordinates are parsed only when the user is logged in and a latitude is stored;
        // otherwise both stay 0.
        if (isLoggedIn() && locationSession.getUserLatitude() != null) {
            latitude = Double.parseDouble(locationSession.getUserLatitude());
            longitude = Double.parseDouble(locationSession.getUserLongitude());

        }


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Shows a non-cancelable alert with one button; when finish is true that button also finishes
     * the host activity, while every caller here passes false.
     */
    public void showMessage(String message, final Boolean finish) {



        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        alert.setTitle(R.string.chat_page_title);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                if(finish) {
                    getActivity().finish();
                }

            }
        });
        alert.show();


    }

    /**
     * A report is sent only if no marker "key" + userId exists on this device; the marker is
     * written by sendReport's success callback, so a failed report leaves it absent and can be
     * sent again.
     */
    public void reportUser(String userId) {
        PreferenceStore preferenceStore = new PreferenceStore();

        // a stored key marks a user who was already reported from this device
        Boolean isSaved = preferenceStore.hasPreference(getActivity(), "key" + userId);
        // One-element list that sendReport stores under the marker key.
        ArrayList reportedIds = new ArrayList();
        reportedIds.add(userId);
        if(isSaved) {

            showMessage("قمت بالابلاغ عن هذا المستخدم مسبقا", false);

        } else {

            sendReport(reportedIds);

        }


    }


    /**
     * Asks for confirmation before reporting the user at pos.
     */
    private void showReportDialog( final int pos) {

        new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("ارسال بلاغ !")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود الابلاغ عن هذا المستخدم ؟")
                .setPositiveButton("نعم",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The list may have been cleared or reloaded while the dialog was
                                // open, so the index is checked again before use.
                                if (pos >= users.size()) {
                                    return;
                                }

                                HashMap<String, String> map = (HashMap<String, String>) users.get(pos);

                                String currentUserId = map.get("user_id");
                                String oneSignalId = map.get("onesignal_id");

                                // Stored in fields because sendReport's getParams reads
                                // selectedUserId and its success callback reads
                                // selectedOneSignalId, both after this handler returns.
                                selectedUserId = currentUserId;
                                selectedOneSignalId = oneSignalId;


                                reportUser(currentUserId);


                            }
                        }
                )

                .setNegativeButton("لا", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }


                })

                .show();



    }

    /**
     * Posts cmd "reportUser" with selectedUserId; on success it sends a push notification to the
     * reported user's onesignal_id, then writes the per-device report marker.
     */
    private void sendReport(final ArrayList reportedIds) {

        JsonPostRequest  jsonPostRequest = new JsonPostRequest(Request.Method.POST, apiUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                String json = new String(response.data);
                Log.e(logTag, "Response from url: " + json);

                // Payload handed to NotificationSender as its last argument; if a put throws, the
                // string still holds whatever was added before the exception.
                JSONObject notiData = new JSONObject();
                try {
                    notiData.put("type", 8);
                    notiData.put("senderUserId", session.getUserId());
                    notiData.put("yourID", "111");

                    JSONObject liveObject = new JSONObject();
                    liveObject.put("event", "your_event");
                    liveObject.put("key", "your_key");

                    JSONObject eventUpdates = new JSONObject();
                    eventUpdates.put("current_progress", 50);

                    liveObject.put("event_updates", eventUpdates);
                    notiData.put("live_notification", liveObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String data = notiData.toString();


                NotificationSender.send("دردشاتي",
                        "هناك بلاغ على حسابك من احد الاعضاء، تفحصه فورا !!",
                        "ic_bell_white_24dp",
                        "",
                        "",
                        "My Group",
                        "[]",
                        "My Group",
                        true,
                        selectedOneSignalId,
                        "55f975a34c80e",
                        data

                );

                // Writes the marker that reportUser checks, e.g. reporting user "42" stores key
                // "key42" holding ["42"].
                new PreferenceStore().saveStringList(localContext, "key" + reportedIds.get(0), reportedIds);



                // The toast is skipped once the fragment is detached, since the callback can
                // arrive after the user has left the screen.
                if(getActivity() != null) {
                    Toast.makeText(localContext, "تم ارسال طلب الابلاغ", Toast.LENGTH_SHORT).show();

                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(getActivity() != null) {
                    Toast.makeText(localContext, "مشكلة بالشبكة، الابلاغ لم يصل حاول مجددا", Toast.LENGTH_SHORT).show();

                }

                // The message built below is only logged, never shown; the user sees just the
                // toast above.
                String message = "Unknown error";

                if (error.networkResponse  == null)
                {
                    // Exact class comparison, so a subclass of TimeoutError or NoConnectionError
                    // keeps "Unknown error".
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";

                    } else if (error.getClass().equals(NoConnectionError.class)) {

                        message = "Failed to connect server";
                    }
                } else{

                    String result = new String(error.networkResponse.data);

                    // When the error body is not JSON or lacks "status" or "message", the
                    // JSONException leaves the message as "Unknown error"; status codes other than
                    // the four below do the same.
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String messageServer = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", messageServer);

                        switch (error.networkResponse.statusCode) {
                            case 404:
                                message = "Resource not found";
                                break;
                            case 401:
                                message = messageServer+ " Please login again";
                                break;
                            case 400:
                                message = messageServer+ " Check your inputs";
                                break;
                            case 500:
                                message = messageServer+ " Something is getting wrong";
                                break;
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
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<>();
                params.put("cmd", "reportUser");

                params.put("app-version-android", appVersion);

                params.put("userId", selectedUserId);

                return params;
            }

        };

        // Queues the request on the shared queue that ImageCacheManager.getInstance hands out; the
        // response and error callbacks above run later.
        ImageCacheManager.getInstance(getActivity()).addRequest(jsonPostRequest);

    }



    /**
     * Fetches page 0 of the user list; refreshUsers sets clearOnLoad first, so a success replaces
     * the grid's contents instead of adding to them.
     */
    private void loadUsers() {

        JsonPostRequest  jsonPostRequest = new JsonPostRequest(Request.Method.POST, apiUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                String json = new String(response.data);
                Log.e(logTag, "Response from url: " + json);

                /* This is used to delete all old data if you made a new search
                 * you don't want old and new data mixed together
                 */

                timeoutRetries = 0;
                // Clearing here, not in refreshUsers, keeps the old rows on screen until the new
                // page is ready.
                if (clearOnLoad) {

                    clearOnLoad = false;
                    users.clear();
                }

                try {
                    JSONObject obj = new JSONObject(json);
                    JSONArray usersArray = obj.getJSONArray("users");

                    // getString throws when any key is missing, which abandons this user and all
                    // later ones in the array while keeping rows already added.
                    for (int i = 0; i < usersArray.length(); i++) {

                        JSONObject eachUser = usersArray.getJSONObject(i);
                        String currentEmail = eachUser.getString("email");


                        // The admin account is never listed; a row with that email is dropped
                        // before it reaches the list.
                        if(!currentEmail.equals(adminEmail)) {

                            HashMap<String, String> map = new HashMap<>();

                            map.put("ID", eachUser.getString("ID"));
                            map.put("user_id", eachUser.getString("user_id"));
                            map.put("firebase_id", eachUser.getString("firebase_id"));
                            map.put("email", eachUser.getString("email"));
                            map.put("device_token", eachUser.getString("device_token"));
                            map.put("onesignal_id", eachUser.getString("onesignal_id"));
                            map.put("nickname", eachUser.getString("nickname"));
                            map.put("photo", eachUser.getString("photo"));
                            map.put("gender", eachUser.getString("gender"));
                            map.put("about", eachUser.getString("about"));
                            map.put("country_code", eachUser.getString("country_code"));
                            map.put("birthday_year", eachUser.getString("birthday_year"));
                            map.put("isVIP", eachUser.getString("isVIP"));
                            map.put("isAppleDevice", eachUser.getString("isAppleDevice"));
                            map.put("carrier", eachUser.getString("carrier"));

                            users.add(map);

                        }


                    }

                } catch (JSONException e) {
                    // JSON error
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }

                // Runs even after a parse error, so any rows appended before it are still shown.
                adapter.notifyDataSetChanged();



                if(swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The spinner is stopped first, so a timeout retry below runs without it showing.
                if(swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                String message = "Unknown error";

                if (error.networkResponse  == null) {



                    if (error.getClass().equals(TimeoutError.class)) {


                        // Post-increment allows exactly one retry: the first timeout sees 0 < 1
                        // and calls refreshUsers, leaving 1; a second timeout sees 1 < 1 and stops
                        // until a success resets the count.
                        if (timeoutRetries++ < maxTimeoutRetries) {
                            refreshUsers();
                        }

                        message = "Request timeout";

                    } else if (error.getClass().equals(NoConnectionError.class)) {

                        message = "Failed to connect server";

                    }
                } else{

                    String result = new String(error.networkResponse.data);

                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String messageServer = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", messageServer);

                        switch (error.networkResponse.statusCode) {
                            case 404:
                                message = "Resource not found";
                                break;
                            case 401:
                                message = messageServer+ " Please login again";
                                break;
                            case 400:
                                message = messageServer+ " Check your inputs";
                                break;
                            case 500:
                                message = messageServer+ " Something is getting wrong";
                                break;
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
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<>();
                params.put("cmd", "usersList");

                params.put("app-version-android", appVersion);

                // Always page "0"; later pages come from loadNextPage.
                params.put("page", "0");
                params.put("usersType", usersType);

                if(session.getUserId() != null) {
                    params.put("userId", session.getUserId());
                }

                // The same fixed sort value is sent by loadNextPage.
                params.put("sortBy", "2");


                params.put("lat", String.valueOf(latitude));
                params.put("lng", String.valueOf(longitude));



                return params;
            }

        };

        ImageCacheManager.getInstance(getActivity()).addRequest(jsonPostRequest);

    }


    /**
     * Fetches the next page and appends its rows; unlike loadUsers it never clears the list.
     */
    private void loadNextPage() {

        // Incremented before queuing, and getParams reads the field only when it is called, e.g.
        // after page 2 this request asks for "3".
        pageIndex++;
        JsonPostRequest  jsonPostRequest = new JsonPostRequest(Request.Method.POST, apiUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                String json = new String(response.data);
                Log.e(logTag, "Response from url: " + json);

                try {
                    JSONObject obj = new JSONObject(json);
                    JSONArray usersArray = obj.getJSONArray("users");

                    for (int i = 0; i < usersArray.length(); i++) {

                        JSONObject eachUser = usersArray.getJSONObject(i);
                        String currentEmail = eachUser.getString("email");

                        // Same filtering and row layout as loadUsers, so rows from both loaders
                        // have the same keys.
                        if(!currentEmail.equals(adminEmail)) {
                            HashMap<String, String> map = new HashMap<>();

                            map.put("ID", eachUser.getString("ID"));
                            map.put("user_id", eachUser.getString("user_id"));
                            map.put("firebase_id", eachUser.getString("firebase_id"));
                            map.put("email", eachUser.getString("email"));
                            map.put("device_token", eachUser.getString("device_token"));
                            map.put("onesignal_id", eachUser.getString("onesignal_id"));
                            map.put("nickname", eachUser.getString("nickname"));
                            map.put("photo", eachUser.getString("photo"));
                            map.put("gender", eachUser.getString("gender"));
                            map.put("about", eachUser.getString("about"));
                            map.put("country_code", eachUser.getString("country_code"));
                            map.put("birthday_year", eachUser.getString("birthday_year"));
                            map.put("isVIP", eachUser.getString("isVIP"));
                            map.put("isAppleDevice", eachUser.getString("isAppleDevice"));
                            map.put("carrier", eachUser.getString("carrier"));

                            users.add(map);
                        }



                    }

                } catch (JSONException e) {
                    // JSON error
                    Log.e(logTag, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();

                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // loading stays true after a success until the scroll listener sees the item count
                // rise above previousTotal; a page that adds no rows leaves it true, which halts
                // paging until refreshUsers resets previousTotal to 0.
                canLoadMore = true;




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                canLoadMore = true;
                loading = false; // in case of failure, reset the flag (loading) so you can try again on the same page
                // With loading false and the index back, the next qualifying scroll asks for the
                // same page, e.g. a failed page 3 drops the index to 2 and the retry increments it
                // to 3 again.
                pageIndex--; // to be more accurate, the page index decreases by one since the loading for that page failed


                String message = "Unknown error";
                if (error.networkResponse  == null) {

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
                        String messageServer = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", messageServer);

                        switch (error.networkResponse.statusCode) {
                            case 404:
                                message = "Resource not found";
                                break;
                            case 401:
                                message = messageServer+ " Please login again";
                                break;
                            case 400:
                                message = messageServer+ " Check your inputs";
                                break;
                            case 500:
                                message = messageServer+ " Something is getting wrong";
                                break;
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
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<>();
                params.put("cmd", "usersList");

                params.put("app-version-android", appVersion);

                params.put("page", String.valueOf(pageIndex));
                params.put("usersType", usersType);

                if(session.getUserId() != null) {
                    params.put("userId", session.getUserId());
                }

                params.put("sortBy", "2");

                params.put("lat", String.valueOf(latitude));
                params.put("lng", String.valueOf(longitude));




                return params;
            }

        };

        ImageCacheManager.getInstance(getActivity()).addRequest(jsonPostRequest);


    }

    /**
     * Posts cmd "likeProfile" with selectedUserId as the liked user and the viewer's id; the
     * result is shown only as a toast.
     */
    private void sendLike() {

        JsonPostRequest  jsonPostRequest = new JsonPostRequest(Request.Method.POST, apiUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                String json = new String(response.data);
                Log.e(logTag, "Response from url: " + json);

                Toast.makeText(localContext, "تم ارسال الإعجاب", Toast.LENGTH_SHORT).show();




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(getActivity() != null) {
                    Toast.makeText(localContext, "مشكلة بالشبكة لم يتم ارسال الإعجاب، جاول مجددا", Toast.LENGTH_SHORT).show();

                }

                String message = "Unknown error";

                if (error.networkResponse  == null)
                {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";

                    } else if (error.getClass().equals(NoConnectionError.class)) {

                        message = "Failed to connect server";
                    }
                } else{

                    String result = new String(error.networkResponse.data);

                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String messageServer = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", messageServer);

                        switch (error.networkResponse.statusCode) {
                            case 404:
                                message = "Resource not found";
                                break;
                            case 401:
                                message = messageServer+ " Please login again";
                                break;
                            case 400:
                                message = messageServer+ " Check your inputs";
                                break;
                            case 500:
                                message = messageServer+ " Something is getting wrong";
                                break;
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
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<>();
                params.put("cmd", "likeProfile");

                params.put("app-version-android", appVersion);

                // Read when getParams is called, so the value is whatever the last menu action
                // stored in selectedUserId.
                params.put("userId_liked", selectedUserId);
                params.put("userId", session.getUserId());


                return params;
            }

        };

        ImageCacheManager.getInstance(getActivity()).addRequest(jsonPostRequest);


    }

    /**
     * Opens a bottom dialog of actions for the user at position; each button checks that position
     * still fits the list, since the list can be reloaded while the menu is open, and dismisses
     * the dialog when done.
     */
    public void showUserMenu(View view, final int position) {

        View menuView = localContext.getLayoutInflater().inflate(R.layout.single_user_popup_menu, null);
        TextView chatButton = menuView.findViewById(R.id.menu_all_chat);
        TextView profileButton = menuView.findViewById(R.id.menu_profile);
        TextView likeButton = menuView.findViewById(R.id.menu_like_user);
        TextView favButton = menuView.findViewById(R.id.menu_add_fav);
        TextView reportButton = menuView.findViewById(R.id.menu_report_user);

        TextView adminButton = menuView.findViewById(R.id.menu_ctrl);

        // When the viewer has no email, visibility of the control button is left as the layout
        // sets it.
        if(session.getUserEmail() != null) {
            if(session.getUserEmail().equals(adminEmail)) {
                adminButton.setVisibility(View.VISIBLE);
            } else {
                adminButton.setVisibility(View.GONE);
            }
        }


        // create the dialog.
        final Dialog mBottomSheetDialog = new Dialog (getActivity(),R.style.AppTheme_Transparent);

        mBottomSheetDialog.setContentView (menuView);

        mBottomSheetDialog.setCancelable (true);


        // Setting layout and gravity on the window makes the dialog fill the screen's width and
        // sit at its bottom edge.
        mBottomSheetDialog.getWindow ().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mBottomSheetDialog.getWindow ().setGravity (Gravity.BOTTOM);

        mBottomSheetDialog.show ();

        chatButton.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick(View view)
            {


                if(users != null && position < users.size()) {

                    HashMap<String, String> map = (HashMap<String, String>) users.get(position);
                    String isVIP = map.get("isVIP");
                    String currentUserId = map.get("user_id");


                    if (isLoggedIn()) {

                        // Compares the session's own user id with the row's, so the viewer cannot
                        // open a chat with themselves.
                        if(session.getUserId().equals(currentUserId)) {
                            showMessage("لا يمكنك التحدث مع نفسك", false);
                            mBottomSheetDialog.dismiss();
                            return;
                        }

                        openChat(position);

                    } else {
                        showLoginDialog();
                    }
                }


                mBottomSheetDialog.dismiss();

            }


        });

        profileButton.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick(View view)
            {

                // A profile opens only for a logged-in viewer; otherwise, or when the position is
                // out of range, the login prompt appears.
                if(isLoggedIn() && position < users.size()) {

                    HashMap<String, String> map = (HashMap<String, String>) users.get(position);

                    String userName = map.get("nickname");
                    String photoUrl = map.get("photo");
                    String oneSignalId = map.get("onesignal_id");
                    String currentUserId = map.get("user_id");
                    String currentAge = map.get("birthday_year");
                    String about = map.get("about");
                    String country = map.get("country_code");
                    String isVIP = map.get("isVIP");
                    String firebaseId = map.get("firebase_id");
                    String currentGender = map.get("gender");
                    String carrier = map.get("carrier");

                    // Extra names differ between the three target activities (age is "getuseriage"
                    // here, "getuserage" in openChat; VIP is "getuseravip" here, "getuservip" for
                    // Control_User), so each must match what its own activity reads.
                    Intent currentIntent = new Intent(getActivity(), ShowUserProfile.class);
                    currentIntent.putExtra("getnameuser", userName);
                    currentIntent.putExtra("getphotouser", photoUrl);
                    currentIntent.putExtra("getonesignaluser", oneSignalId);
                    currentIntent.putExtra("getuserid", currentUserId);
                    currentIntent.putExtra("getuseriage", currentAge);
                    currentIntent.putExtra("getuserabout", about);
                    currentIntent.putExtra("getuseracountry", country);
                    currentIntent.putExtra("getuseravip", isVIP);
                    currentIntent.putExtra("getuserfirebase", firebaseId);
                    currentIntent.putExtra("getusergender", currentGender);
                    currentIntent.putExtra("getusercarrier", carrier);


                    startActivity(currentIntent);

                } else {
                    showLoginDialog();

                }

                mBottomSheetDialog.dismiss();

            }
        });

        likeButton.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick(View view)
            {
                if(isLoggedIn()  && position < users.size()) {

                    HashMap<String, String> map = (HashMap<String, String>) users.get(position);
                    String currentUserId = map.get("user_id");

                    // Stored before sendLike because its getParams reads the field, not an
                    // argument.
                    selectedUserId = currentUserId;

                    sendLike();

                } else {
                    showLoginDialog();
                }

                mBottomSheetDialog.dismiss();

            }
        });

        favButton.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick(View view)
            {

                if(isLoggedIn() && position < users.size()) {


                    HashMap<String, String> map = (HashMap<String, String>) users.get(position);
                    String currentUserId = map.get("user_id");

                    // Stored before sendFavourite for the same reason, as its getParams reads
                    // selectedUserId.
                    selectedUserId = currentUserId;

                    sendFavourite();



                } else {
                    showLoginDialog();
                }

                mBottomSheetDialog.dismiss();

            }
        });

        reportButton.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick(View view)
            {

                if(isLoggedIn()  && position < users.size()) {

                    // Only asks for confirmation here; the row is read again inside the dialog
                    // once the user agrees.
                    showReportDialog(position);

                } else {
                    showLoginDialog();

                }

                mBottomSheetDialog.dismiss();

            }
        });

        adminButton.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick(View view)
            {

                // Unlike the other buttons this one checks no login, only the index.
                if (position >= users.size()) {
                    mBottomSheetDialog.dismiss();
                    return;
                }
                HashMap<String, String> map = (HashMap<String, String>) users.get(position);


                String userName = map.get("nickname");
                String photoUrl = map.get("photo");
                String oneSignalId = map.get("onesignal_id");
                String currentUserId = map.get("user_id");
                String currentAge = map.get("birthday_year");
                String about = map.get("about");
                String country = map.get("country_code");
                String currentGender = map.get("gender");
                String isVIP = map.get("isVIP");
                String firebaseId = map.get("firebase_id");
                String carrier = map.get("carrier");

                // An empty carrier is replaced with "NOT SMARTPHONE" before it goes to
                // Control_User.
                if(carrier.equals("")) {
                    carrier = "NOT SMARTPHONE";
                }


                Intent currentIntent = new Intent(getActivity(), Control_User.class);
                currentIntent.putExtra("getnameuser", userName);
                currentIntent.putExtra("getphotouser", photoUrl);
                currentIntent.putExtra("getonesignaluser", oneSignalId);
                currentIntent.putExtra("getuserid", currentUserId);
                currentIntent.putExtra("getuseriage", currentAge);
                currentIntent.putExtra("getuserabout", about);
                currentIntent.putExtra("getuseracountry", country);
                currentIntent.putExtra("getusergender", currentGender);
                currentIntent.putExtra("getuservip", isVIP);
                currentIntent.putExtra("getuserfirebase", firebaseId);
                currentIntent.putExtra("getusercarrier", carrier);


                startActivity(currentIntent);



                mBottomSheetDialog.dismiss();

            }
        });


    }


    /**
     * Posts cmd "addToFavourite" with selectedUserId as "userId_to" and the viewer's id; the
     * outcome is shown only as a toast when the fragment is attached.
     */
    private void sendFavourite() {


        JsonPostRequest  jsonPostRequest = new JsonPostRequest(Request.Method.POST, apiUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                String json = new String(response.data);
                Log.e(logTag, "Response from url: " + json);

                if(getActivity() != null) {
                    Toast.makeText(localContext, "تم الاضافة للمفضلة", Toast.LENGTH_SHORT).show();

                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(getActivity() != null) {
                    Toast.makeText(localContext, "مشكلة بالشبكة لم يتم الاضافة، جاول مجددا", Toast.LENGTH_SHORT).show();

                }

                String message = "Unknown error";

                if (error.networkResponse  == null)
                {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";

                    } else if (error.getClass().equals(NoConnectionError.class)) {

                        message = "Failed to connect server";
                    }
                } else{

                    String result = new String(error.networkResponse.data);

                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String messageServer = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", messageServer);

                        switch (error.networkResponse.statusCode) {
                            case 404:
                                message = "Resource not found";
                                break;
                            case 401:
                                message = messageServer+ " Please login again";
                                break;
                            case 400:
                                message = messageServer+ " Check your inputs";
                                break;
                            case 500:
                                message = messageServer+ " Something is getting wrong";
                                break;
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
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<>();
                params.put("cmd", "addToFavourite");

                params.put("app-version-android", appVersion);

                params.put("userId_to", selectedUserId);
                params.put("userId", session.getUserId());


                return params;
            }

        };

        ImageCacheManager.getInstance(getActivity()).addRequest(jsonPostRequest);


    }



    /**
     * Opens ChatUserActivity for the row at pos; it does no range check of its own, so callers
     * must pass an index inside the list, as the chat button does.
     */
    public void openChat(int pos) {
        String isVIP;
        HashMap<String, String> map = (HashMap<String, String>) users.get(pos);
        isVIP = map.get("isVIP");
        String userName = map.get("nickname");
        String photoUrl = map.get("photo");
        String oneSignalId = map.get("onesignal_id");
        String currentUserId = map.get("user_id");
        String currentAge = map.get("birthday_year");
        String about = map.get("about");
        String country = map.get("country_code");
        String firebaseId = map.get("firebase_id");

        String carrier = map.get("carrier");


        Intent currentIntent = new Intent(getActivity(), ChatUserActivity.class);
        currentIntent.putExtra("getnameuser", userName);
        currentIntent.putExtra("getphotouser", photoUrl);
        currentIntent.putExtra("getonesignaluser", oneSignalId);
        currentIntent.putExtra("getuserid", currentUserId);
        currentIntent.putExtra("getuseravip", isVIP);
        currentIntent.putExtra("getuserage", currentAge);
        currentIntent.putExtra("getuserabout", about);
        currentIntent.putExtra("getuseracountry", country);
        currentIntent.putExtra("getuserfirebase", firebaseId);
        currentIntent.putExtra("getusercarrier", carrier);


        startActivity(currentIntent);

    }


    /**
     * Sets up the three-column grid, binds the shared users list to the adapter and installs the
     * scroll listener that drives paging.
     */
    public void setupRecyclerView() {

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        usersRecycler.setHasFixedSize(true);


        // use a grid layout manager with three columns
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        usersRecycler.setLayoutManager(layoutManager);

        // specify an adapter
        adapter = new UserListAdapter(getActivity(), users, isAdmin);
        usersRecycler.setAdapter(adapter);

        usersRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count is the number of laid-out items on screen; item count is the
                // adapter's total.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();


                // Always true here, since the manager is built as a GridLayoutManager just above.
                if (layoutManager instanceof GridLayoutManager) {

                    firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();

                }

                if (loading) {

                    // The count rising above previousTotal shows the last page has arrived, so
                    // paging is allowed again and the new total becomes the baseline.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;

                    }

                }

                // Loads when the unseen rows below the screen fall within visibleThreshold, e.g.
                // total 30, visible 12, first 14 gives 18 <= 19 so a page is fetched, while first
                // 12 gives 18 <= 17, which is false; RecyclerView also calls onScrolled after
                // layout changes, so this can fire without the user scrolling.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold) && canLoadMore) {

                    swipeRefresh.setRefreshing(true);
                    //End has been reached
                    loadNextPage();


                    // Set right after loadNextPage returns, before its callbacks run, so both
                    // flags block a second request until a response resets them.
                    loading = true;
                    canLoadMore = false;

                }
            }
        });

    }


    /**
     * Resets paging and asks for the first page again; the list itself is emptied only when that
     * response succeeds, via clearOnLoad.
     */
    public void refreshUsers() {


        prefs = localContext.getSharedPreferences("ARGSSHOWUSERS", Context.MODE_PRIVATE);
        usersType = prefs.getString("user_nearme", "0");


        // previousTotal back at 0 lets the scroll listener clear loading as soon as any rows are
        // present, which also resumes paging stopped by an empty page.
        previousTotal = 0;
        clearOnLoad = true;
        canLoadMore = true;
        pageIndex = 0;


        loadUsers();


    }




    /**
     * Runs after onCreateView, so swipeRefresh and the adapter already exist when the first load
     * starts with the spinner showing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        swipeRefresh.setRefreshing(true);
        refreshUsers();

    }



    /**
     * Offers to open LoginActivity, started with request code 0; the other button only cancels the
     * dialog.
     */
    public void showLoginDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        alert.setTitle("إذهب للتسجيل/الدخول الان");
        alert.setCancelable(false);
        alert.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة او الدخول لحسابك اذا كنت مسجل!");
        alert.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 0);

            }
        });
        alert.setNegativeButton("لاحقا",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alert.show();

    }


    /**
     * Logged in means a stored user name is present; a fresh UserPrefs is read on each call, so
     * the answer follows the current stored session.
     */
    public Boolean isLoggedIn() {

        UserPrefs session = new UserPrefs(
                getActivity());
        if (session.getUserName() == null) {

            return false;
        } else {
            return true;
        }

    }


}
