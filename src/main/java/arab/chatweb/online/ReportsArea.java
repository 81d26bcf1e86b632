/*
 * Shows a three-column grid of reported users and lets the viewer moderate each one through POST
 * requests to a single endpoint. On view creation the spinner starts and DoRefresh posts
 * getBlockedUsersList; the reply refills the shared users list, which the adapter renders. Tapping
 * a cell opens a bottom sheet whose actions first check login, and approve and block also ask for
 * confirmation before posting further commands. Blocking runs three chained requests, each started
 * from the previous one's success callback, and only the last removes the row; approving removes
 * it after one request.
 */
package arab.chatweb.online;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import arab.chatweb.online.adapter.ChatRoomsAdapter;
import arab.chatweb.online.admin.Control_User;
import arab.chatweb.online.users.LoginActivity;
import arab.chatweb.online.users.Users;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds fetched rows in users, which the adapter shares, so every edit to that list is followed by
 * adapter.notifyDataSetChanged() for the grid to change.
 */
public class ReportsArea extends Fragment {
    CoordinatorLayout coordinatorLayout;
    final int ASKABOUTLOCATION = 15;
    private static final int PERMISSION_CALLBACK_CONSTANT = 103;
    protected GoogleApiClient mGoogleApiClient;
    final int NUMOFUSERSTOGET = 150;
    /**
     * Filled from the tapped row before a server action; AddToFavorite reads useridClicked inside
     * its getParams, so it must be set before that request is queued.
     */
    String useridClicked, useronsignal;
    private static final int REQUEST_SIGNUP = 0;


    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Reset to 0 on each refresh; the list request itself always sends page 0.
     */
    int get_pages = 0;

    /**
     * Static, so all instances share the value last built in onCreateView; any request built
     * before onCreateView runs would post to null.
     */
    private static String url;
    private static String baseUrl;
    private int current_page = 1;
    private LazyAdapterUsersAdmin adapter;
    private boolean isLoading = false;
    Boolean FlagStopLoading = false;
    Boolean FlagRefresh = false;
    boolean loadingMore = false;
    RecyclerView recyclerView;
    int mvisibleItemCount;
    int mfirstVisibleItem;
    int mtotalItemCount;
    static int countshow;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    // get user incormatuion
    Users currentUser;
    private GridView gridView;
    /**
     * One map per user, keyed by the constants below with string values copied from the JSON. The
     * adapter holds this same list object, so it is only ever mutated in place (clear, add,
     * remove), never replaced.
     */
    ArrayList<HashMap<String, String>> users = new ArrayList<>();
    /**
     * These names serve both as JSON keys read from each user object and as keys of the row map; a
     * user object missing any of them makes getString throw.
     */
    static final String ID = "ID";
    static final String USER_ID = "user_id";
    static final String FIREBASE_ID = "firebase_id";
    static final String EMAIL = "email";
    static final String DEVICE_TOKEN = "device_token";
    static final String ONESIGNAL_ID = "onesignal_id";
    static final String NICKNAME = "nickname";
    static final String PHOTO = "photo";
    static final String ISAPPLEDEVICE = "isAppleDevice";
    static final String COUNTRY_CODE = "country_code";
    static final String GENDER = "gender";
    static final String CARRIER = "carrier";
    static final String BIRTHDAT_YEAR = "birthday_year";
    static final String ABOUT = "about";
    static final String IS_VIP = "isVIP";
    /**
     * Raised by DoRefresh and consumed by the next successful reply, which clears users before
     * adding rows, so a refresh replaces the grid instead of appending to it.
     */
    Boolean refreshflag = false;
    /**
     * Sent as the usersType parameter of the list request; nothing in this class changes it from
     * "0".
     */
    String appVersion = null, usersType = "0";
    String adminEmail;

    /**
     * Builds the endpoint URL, reads the stored user, decides admin mode and wires grid, adapter,
     * pull-to-refresh and taps. No request starts here; onViewCreated triggers the first load.
     */
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        Boolean isAdmin;
        View view = layoutInflater.inflate(R.layout.gridview_chat_admin, viewGroup, false);
        baseUrl = this.getResources().getString(R.string.websitedomain);
        String pathUrl = getResources().getString(R.string.apilink);
        // Plain concatenation of the domain and path resources, so the path resource must carry
        // any separating slash itself.
        ReportsArea.url = baseUrl + pathUrl;

        // get user infromation
        currentUser = new Users(this.getActivity());

        // get app version
        appVersion = new GetInformation(this.getActivity()).GetVersionUser();
        // Admin mode only when the stored email matches the resource exactly; a null email just
        // leaves isAdmin false, since equals(null) returns false.
        isAdmin = false;
        // ------------------------------------------------------ determine if the admin or not
        adminEmail = getResources().getString(R.string.example_user);
        if (adminEmail.equals(currentUser.GetUserEmail())) {
            isAdmin = true;
        }

        recyclerView = view.findViewById(R.id.card_recycler_view);
        // The grid's size does not depend on its contents, so item changes need not re-measure the
        // RecyclerView.
        recyclerView.setHasFixedSize(true);

        // Three cells per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter receives the users list object itself; that shared reference is why later
        // code edits users and calls notifyDataSetChanged rather than handing the adapter new
        // data.
        adapter = new LazyAdapterUsersAdmin(getActivity(), users, isAdmin);
        recyclerView.setAdapter(adapter);


        // ---------------------------------- swipe
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefreshadmin);
        // Four colours cycled by the refresh spinner.
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Pull-to-refresh runs the same path as the first load, so the swipe indicator is
                // turned off by the list request's reply or error.
                DoRefresh();
            }
        });
        // recyclerview click
        recyclerView.addOnItemTouchListener(new ChatRoomsAdapter.RecyclerTouchListener(getActivity(), recyclerView, new ChatRoomsAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Only the adapter position is passed on; each action looks it up in users when
                // chosen, so it reads whatever row is at that index then.
                openBottomSheet(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        return view;
    }

    /**
     * Turns the spinner on before the first load; the reply and error handlers only switch it off
     * when isRefreshing() is true, so setting it here lets them stop it.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setRefreshing(true);
        DoRefresh();
    }

    /**
     * Shared by pull-to-refresh and first load; refreshflag makes the next successful reply
     * replace the current rows.
     */
    public void DoRefresh() {
        refreshflag = true;
        get_pages = 0;
        // Do get members
        GetFirstUsers();
    }

    /**
     * Posts getBlockedUsersList and rebuilds users from the reply's users array, then refreshes
     * the grid and stops the spinner.
     */
    private void GetFirstUsers() {
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Decodes the body bytes with the platform default charset.
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);
                // Rows are cleared when the reply arrives, not when the refresh starts, so the old
                // grid stays visible meanwhile; after a failed request refreshflag stays set and
                // the next reply clears instead.
                if (refreshflag) {
                    users.clear();
                    refreshflag = false;
                }

                if (resultResponse != null) {
                    try {
                        // A parse error is only logged: rows added before the bad element stay in
                        // users, and the grid is still notified and the spinner stopped below.
                        JSONObject json = new JSONObject(resultResponse);
                        JSONArray jsonArray = json.getJSONArray("users");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // json
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            // hash
                            HashMap<String, String> map = new HashMap<String, String>();
                            // getString turns non-string JSON values such as numbers or booleans
                            // into text and throws JSONException when the key is absent, which
                            // ends the loop for remaining users.
                            map.put(ID, jsonobject.getString(ID));
                            map.put(USER_ID, jsonobject.getString(USER_ID));
                            map.put(FIREBASE_ID, jsonobject.getString(FIREBASE_ID));
                            map.put(EMAIL, jsonobject.getString(EMAIL));
                            map.put(DEVICE_TOKEN, jsonobject.getString(DEVICE_TOKEN));
                            map.put(ONESIGNAL_ID, jsonobject.getString(ONESIGNAL_ID));
                            map.put(NICKNAME, jsonobject.getString(NICKNAME));
                            map.put(PHOTO, jsonobject.getString(PHOTO));
                            map.put(GENDER, jsonobject.getString(GENDER));
                            map.put(ABOUT, jsonobject.getString(ABOUT));
                            map.put(COUNTRY_CODE, jsonobject.getString(COUNTRY_CODE));
                            map.put(BIRTHDAT_YEAR, jsonobject.getString(BIRTHDAT_YEAR));
                            map.put(IS_VIP, jsonobject.getString(IS_VIP));
                            map.put(ISAPPLEDEVICE, jsonobject.getString(ISAPPLEDEVICE));
                            map.put(CARRIER, jsonobject.getString(CARRIER));
                            users.add(map);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                // Runs on success whether or not parsing worked, so a cleared list shows as an
                // empty grid.
                adapter.notifyDataSetChanged();
                // is finish refresh
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            // Logs only; the spinner stops and users keeps its current rows, so the grid is
            // unchanged after a failed refresh.
            @Override
            public void onErrorResponse(VolleyError error) {
                // check swipe finsih
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                String errorMessageCode = "Unknown error";
                // networkResponse is null when no HTTP reply arrived; the cause is then told apart
                // by the error's exact class, and getClass().equals matches no subclass.
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessageCode = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessageCode = "Failed to connect server";
                    }
                } else {
                    // With a reply, its body must be JSON carrying status and message strings;
                    // otherwise the JSONException leaves the text as Unknown error.
                    String result = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        // Only 404, 401, 400 and 500 get their own text; e.g. status 401 with
                        // message "Token expired" gives "Token expired Please login again", while
                        // a 403 keeps Unknown error.
                        if (response.statusCode == 404) {
                            errorMessageCode = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMessageCode = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMessageCode = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            errorMessageCode = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessageCode);
                error.printStackTrace();
            }
        }) {

            // Get member
            @Override
            protected Map<String, String> getParams() {
                // Request body for the list: the command name, app version, page fixed at 0,
                // sortBy "0" and the usersType field.
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "getBlockedUsersList");
                params.put("app-version-android", appVersion);
                params.put("page", String.valueOf(0));
                params.put("sortBy", "0");
                params.put("usersType", usersType);
                return params;
            }

        };
        // Every request in this class goes through this same singleton's queue for the current
        // activity.
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }

    // add to my favorite
    private void AddToFavorite() {
        // Posts addToFavourite from the current user to useridClicked; the reply body is only
        // logged, and any non-error reply counts as success.
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and the toast is skipped.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "تم الاضافة للمفضلة", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // The toast is shown first; the detailed text built below only goes to the log.
                Toast.makeText(getActivity(), "مشكلة بالشبكة لم يتم الاضافة، جاول مجددا", Toast.LENGTH_SHORT).show();
                String errorMessageCode = "Unknown error";
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessageCode = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessageCode = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (response.statusCode == 404) {
                            errorMessageCode = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMessageCode = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMessageCode = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            errorMessageCode = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessageCode);
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "addToFavourite");
                params.put("app-version-android", appVersion);
                params.put("userId_to", useridClicked);
                // The acting user's id comes from the stored user, while the target is the row
                // picked in the bottom sheet.
                params.put("userId", currentUser.GetUserID());
                return params;
            }

        };
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }

    // to go approve user
    private void GoApproveUser(final int position) {
        // The row map is captured now, and the success handler removes it with remove(Object),
        // which matches by HashMap equality, so later position shifts do not change which row
        // goes.
        final HashMap<String, String> approved = users.get(position);
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);
                // When the fragment is detached the return comes first, so the row is neither
                // toasted nor removed from users.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "تم اعادة العضو", Toast.LENGTH_SHORT).show();
                users.remove(approved);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error decoding as the list request; afterwards the spinner is stopped and,
                // if still attached, a failure toast shown, with the row left in the grid.
                String errorMessageCode = "Unknown error";
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessageCode = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessageCode = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (response.statusCode == 404) {
                            errorMessageCode = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMessageCode = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMessageCode = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            errorMessageCode = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessageCode);
                error.printStackTrace();
                // connection error
                // check swipe finsih
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "هناك خطأ بالموافقة", Toast.LENGTH_SHORT).show();
            }
        }) {

            // go approve the user
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "setUserNumberOfReports");
                params.put("app-version-android", appVersion);
                params.put("userId", approved.get(USER_ID));
                // This screen sends -10 through setUserNumberOfReports to reinstate a user;
                // BlockUser sends 50 through the same command.
                params.put("reportsNumber", "-10");
                return params;
            }

        };
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }

    // block user // delete pic user
    private void GoDeletePicUserAndBlock(final HashMap<String, String> blocked) {
        // First step of the block chain: deleteUserMainPhoto, then on success BlockUser, then
        // GoApproveUserBlocker. A failure at any step shows that step's toast and stops the chain;
        // earlier requests are not undone and the row stays in the grid.
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);
                // The same map is passed down the chain so the final step can remove this exact
                // row.
                BlockUser(blocked);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessageCode = "Unknown error";
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessageCode = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessageCode = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (response.statusCode == 404) {
                            errorMessageCode = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMessageCode = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMessageCode = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            errorMessageCode = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessageCode);
                error.printStackTrace();
                // connection error
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "هناك خطأ بحذف الصورة", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "deleteUserMainPhoto");
                params.put("app-version-android", appVersion);
                // This command takes the id under user_id, while setUserNumberOfReports takes it
                // under userId.
                params.put("user_id", blocked.get(USER_ID));
                return params;
            }

        };
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }

    // block user
    private void BlockUser(final HashMap<String, String> blocked) {
        // Second step: sets the user's reports count to 50; only its success starts
        // GoApproveUserBlocker.
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);
                // then approve the blocked user
                GoApproveUserBlocker(blocked);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessageCode = "Unknown error";
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessageCode = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessageCode = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (response.statusCode == 404) {
                            errorMessageCode = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMessageCode = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMessageCode = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            errorMessageCode = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessageCode);
                error.printStackTrace();
                // connection error
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "هناك خطأ بحجب العضو", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "setUserNumberOfReports");
                params.put("app-version-android", appVersion);
                // Same command and key as GoApproveUser, differing only in the reportsNumber
                // value.
                params.put("userId", blocked.get(USER_ID));
                params.put("reportsNumber", "50");
                return params;
            }

        };
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }

    // to go approve user
    private void GoApproveUserBlocker(final HashMap<String, String> blocked) {
        // Last step: posts approveUser; on success it sends a push notification to the row's
        // stored notification id, shows a toast and removes the row.
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);
                // The payload text uses single quotes, which org.json's lenient parser accepts;
                // JSONObject.quote wraps and escapes the stored id so a quote inside it cannot
                // break the text.
                try {
                    // notify the blocked user through OneSignal
                    NotificationSender.postNotification(new JSONObject("{'contents': {'en':'تم حجب حسابك نهائيا في تطبيق دردشتي لمخالفة القوانين'}," +
                            "'content-available':['1']," +
                            "'data': {'type':'8','senderUserId':'" + "55f975a34c80e" + "'}," +
                            " 'include_player_ids':" +
                            " [" + JSONObject.quote(blocked.get(ONESIGNAL_ID)) + "]}"));

                } catch (JSONException e) {
                    // A malformed payload skips only the notification; the toast and row removal
                    // below still run.
                    e.printStackTrace();
                }
                // If the fragment is detached the return comes before remove, so users keeps the
                // blocked row until the next refresh.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "تم حذف الصورة وحجب العضو بنجاح", Toast.LENGTH_SHORT).show();
                // blocked is the map handed over by StartDeletePhoto, so remove(Object) drops that
                // row by equality.
                users.remove(blocked);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessageCode = "Unknown error";
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessageCode = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessageCode = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (response.statusCode == 404) {
                            errorMessageCode = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMessageCode = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMessageCode = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            errorMessageCode = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessageCode);
                error.printStackTrace();
                // connection error
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "هناك خطا بالموافقة على العضو بعد الحجب", Toast.LENGTH_SHORT).show();
            }
        }) {

            // go approve the user
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "approveUser");
                params.put("app-version-android", appVersion);
                // Uses the user_id key, like deleteUserMainPhoto.
                params.put("user_id", blocked.get(USER_ID));
                return params;
            }

        };
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }
    // bottom sheet with admin actions
    // ------------------------------------------------------------
    public void openBottomSheet(View sharedView, final int position) {
        // Inflated with a null parent because the view becomes a Dialog's content rather than part
        // of the fragment's layout.
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_admin_reports, null);
        TextView txt_approve = view.findViewById(R.id.txt_approve);
        TextView txt_deletephoto = view.findViewById(R.id.txt_deletephoto);
        TextView txt_favorite = view.findViewById(R.id.txt_favorite);
        TextView txt_admin = view.findViewById(R.id.txt_admin);
        // The control entry is shown only for the admin email; when GetUserEmail() is null the
        // visibility is left as the layout defines it.
        if (currentUser.GetUserEmail() != null) {
            if (currentUser.GetUserEmail().equals(adminEmail)) {
                txt_admin.setVisibility(View.VISIBLE);
            } else {
                txt_admin.setVisibility(View.GONE);
            }
        }
        // A plain Dialog styled as a sheet: full width, wrapped height and pinned to the bottom by
        // the window settings below.
        final Dialog mBottomSheetDialog = new Dialog(getActivity(),
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        // Every action checks login first; an unregistered user gets the sign-up prompt and the
        // sheet stays open, since dismiss only runs in the registered branch.
        txt_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check if login
                if (IsUserRegistered()) {
                    // The confirmation dialog is created before the sheet closes, so it remains on
                    // screen afterwards.
                    AskBeforeApproveUser(position);
                    mBottomSheetDialog.dismiss();
                } else {
                    GoToRegister();
                }
            }
        });
        txt_deletephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check if login
                if (IsUserRegistered()) {
                    AskBeforeBlockAndDeletePicUser(position);
                    mBottomSheetDialog.dismiss();
                } else {
                    GoToRegister();
                }
            }
        });
        txt_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check if login
                if (IsUserRegistered()) {
                    // The row at this index is read when the entry is tapped, not when the sheet
                    // opened.
                    HashMap<String, String> hashMap = users.get(position);
                    String userId = hashMap.get(USER_ID);
                    useridClicked = userId;
                    // add to favorite
                    AddToFavorite();
                    // This toast appears on tap before any reply; AddToFavorite shows its own
                    // toast again on success.
                    Toast.makeText(getActivity(), "تم الاضافة للمفضلة", Toast.LENGTH_SHORT).show();
                    mBottomSheetDialog.dismiss();
                } else {
                    GoToRegister();
                }

            }
        });
        txt_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check if login
                if (IsUserRegistered()) {
                    // Copies the row's fields into extras for the control screen.
                    HashMap<String, String> hashMap = users.get(position);
                    String nameuser = hashMap.get(NICKNAME);
                    String photouser = hashMap.get(PHOTO);
                    String onesignaluser = hashMap.get(ONESIGNAL_ID);
                    String userId = hashMap.get(USER_ID);
                    String ageuser = hashMap.get(BIRTHDAT_YEAR);
                    String aboutuser = hashMap.get(ABOUT);
                    String countryuser = hashMap.get(COUNTRY_CODE);
                    String genderuser = hashMap.get(GENDER);
                    String vipuser = hashMap.get(IS_VIP);
                    String carrieruser = hashMap.get(CARRIER);
                    // no carrier means not a smartphone
                    if ((carrieruser.equals("")) || (carrieruser == null)) {
                        carrieruser = "NOT SMARTPHONE";
                    }

                    // go to control
                    Intent intent = new Intent(getActivity(), Control_User.class);
                    intent.putExtra("getnameuser", nameuser);
                    intent.putExtra("getphotouser", photouser);
                    intent.putExtra("getonesignaluser", onesignaluser);
                    intent.putExtra("getuserid", userId);
                    intent.putExtra("getuseriage", ageuser);
                    intent.putExtra("getuserabout", aboutuser);
                    intent.putExtra("getuseracountry", countryuser);
                    intent.putExtra("getusergender", genderuser);
                    intent.putExtra("getuservip", vipuser);
                    intent.putExtra("getusercarrier", carrieruser);
                    // The Firebase id is read straight from the map rather than through a local.
                    intent.putExtra("getuserfirebase", hashMap.get(FIREBASE_ID));
                    startActivity(intent);
                    mBottomSheetDialog.dismiss();
                } else {
                    GoToRegister();
                }

            }
        });
    }

    /**
     * Logged in means only that the stored user name is non-null; an empty name still counts.
     */
    public Boolean IsUserRegistered() {
        // check if user login //
        if (currentUser.GetUserName() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Non-cancelable prompt: the positive button opens LoginActivity with REQUEST_SIGNUP (0), the
     * negative one just closes the dialog.
     */
    public void GoToRegister() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("إذهب للتسجيل/الدخول الان");
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة او الدخول لحسابك اذا كنت مسجل!");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // go to login details
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Started from the fragment, so any result is delivered to this fragment rather
                // than to the activity.
                startActivityForResult(intent, REQUEST_SIGNUP);
            }
        });
        builder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // ask before approving the user
    private void AskBeforeApproveUser(final int position) {
        // Confirmation built with the framework AlertDialog builder, unlike GoToRegister's
        // AppCompat one; setCancelable(false) means only the two buttons close it.
        new android.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("اعادة العضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود اعادة هذا العضو ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The row is read again at confirm time; its ids fill the shared fields
                        // before GoApproveUser captures the map.
                        HashMap<String, String> hashMap = users.get(position);
                        String userId = hashMap.get(USER_ID);
                        String onesignaluser = hashMap.get(ONESIGNAL_ID);
                        useridClicked = userId;
                        useronsignal = onesignaluser;
                        // go approve the user
                        GoApproveUser(position);
                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // go back to our application
                        dialog.dismiss();
                    }
                }).show();
    }

    // remove pic
    private void StartDeletePhoto(final int position) {
        // Copies the row's ids into the shared fields and hands the map itself to the block chain,
        // which later removes it by equality.
        HashMap<String, String> hashMap = users.get(position);
        String userId = hashMap.get(USER_ID);
        String onesignaluser = hashMap.get(ONESIGNAL_ID);
        useridClicked = userId;
        useronsignal = onesignaluser;
        // go remove photo and block user
        GoDeletePicUserAndBlock(hashMap);
    }

    // remove photo and block user
    public void AskBeforeBlockAndDeletePicUser(final int position) {
        // Confirmation for blocking; setCancelable(false) leaves only yes, which starts the
        // three-step chain, and no, which closes the dialog.
        new android.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("حجب العضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود حجب هذا العضو ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Starts the chain only on explicit confirmation.
                        StartDeletePhoto(position);
                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // go back to our application
                        dialog.dismiss();
                    }
                }).show();
    }

}
