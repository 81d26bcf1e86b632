/*
 * Shows a three-column grid of users loaded by POST from a users endpoint, with a bottom options
 * sheet per user for chat, profile, like, favourite, report and an admin control screen.
 * onCreateView builds the shared url, the session, the adapter and the listeners, and
 * onActivityCreated then calls refreshUsers to load the first page into users. The scroll listener
 * calls fetchNextPage as the grid nears its end, and the fields loading, previousTotal,
 * canLoadMore, currentPage and clearOnLoad keep these asynchronous fetches in step. Option
 * handlers copy the chosen row's user_id into selectedUserId before the like, favourite or report
 * requests read it in getParams.
 */
package arab.chatweb.online;

import app.login.UserPrefs;
import app.userlist.JsonPostRequest;
import app.userlist.ImageCacheManager;
import app.userlist.PreferenceStore;
import app.userlist.DeviceInfo;

import app.chat.ui.RecyclerItemClickSupport;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import arab.chatweb.online.admin.Control_User;
import arab.chatweb.online.chat.ChatUserActivity;
import arab.chatweb.online.users.LoginActivity;
import arab.chatweb.online.users.ShowUserProfile;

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
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests may only be sent after onCreateView has run, because url, userSession, appVersion and
 * usersAdapter are first assigned there and the request callbacks and getParams bodies read them.
 */
public class UsersListFragment extends Fragment {

    final int pageSize = 20;
    final int preloadCount = 15;
    final int maxItemCount = 150;

    /**
     * Log tag used by the response callbacks through the static getTag helper. It is taken from
     * MainActivity's simple class name, not from this class.
     */
    private String logTag = MainActivity.class.getSimpleName();
    /**
     * These three counters are overwritten by the scroll listener on every scroll event and are
     * only read inside that listener.
     */
    int firstVisibleItem;
    int visibleItemCount, totalItemCount;
    int currentPage = 0;
    int timeoutRetries = 0; // times the first page was sent again after a timeout
    /**
     * Used with the post-increment check in the first-page error handler. With the value 1, the
     * first timeout resends the request (0 < 1) and a second timeout in a row does not (1 < 1 is
     * false).
     */
    final int maxTimeoutRetries = 1;
    /**
     * Item count the adapter had when the last page arrived. The scroll listener treats a count
     * above this as "page arrived" and clears loading. refreshUsers resets it to 0, so the first
     * non-empty reload counts as arrived.
     */
    private int previousTotal = 0;
    /**
     * True while a next-page load is being waited for. It starts true, so no next page is
     * requested until the first load has grown the item count past previousTotal.
     */
    private boolean loading = true;
    /**
     * How many rows of slack before the end still trigger a next-page load. See the condition in
     * onScrolled for a worked example.
     */
    private int visibleThreshold = 5;
    RecyclerView usersRecycler;
    private int startPage = 1;
    /**
     * Set to false as soon as a next-page request is issued and back to true when it succeeds or
     * fails. This keeps a second scroll event from firing a duplicate request while one is
     * pending.
     */
    Boolean canLoadMore = true;
    boolean fetchPending = false;

    private SwipeRefreshLayout swipeRefresh;
    private Activity hostActivity;
    /**
     * Target of the like, favourite and report requests. It is set by the option handlers or by
     * showReportDialog just before those requests are queued, and their getParams reads it when
     * called, not when the request is built.
     */
    String selectedUserId;
    /**
     * Recipient id for the notification sent after a successful report. It is set together with
     * selectedUserId in showReportDialog.
     */
    String selectedOneSignalId;
    UserPrefs userSession;
    String appVersion;

    /**
     * Static, so it is shared by every instance of this fragment. It is rebuilt in onCreateView
     * from two string resources.
     */
    private static String url;
    private static String baseUrl;
    Boolean  hasError = false;
    /**
     * Computed in onCreateView before setupRecyclerView, so the adapter receives the final value.
     */
    Boolean isAdmin = false;

    // admin

    private Boolean initialAdminFlag = false;
    String adminEmail;
    SharedPreferences prefs ;
    /**
     * Filter value read from preferences in refreshUsers and sent as usersType with every list
     * request. It falls back to "0" when the preference is absent.
     */
    String usersType = "0";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public UsersListFragment() {
    }

    Boolean isBlocked = false;

    /**
     * Raw list whose elements are HashMap<String, String> rows filled by the two fetch methods.
     * Handlers read rows back by adapter position, casting them and looking up keys such as
     * user_id, nickname and onesignal_id.
     */
    ArrayList users = new ArrayList();
    private UserListAdapter usersAdapter;
    // latitude and longitude
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Marks that the next successful first-page response should empty users before adding rows.
     * The old grid therefore stays on screen until new data arrives, and is kept if the request
     * fails.
     */
    Boolean clearOnLoad = false;

    /* Invoked when system associates this fragment with an activity   */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for preference access, toasts and the options-sheet inflater. It is assigned before
        // onCreateView runs.
        hostActivity = activity;
    }

    /**
     * A session counts as logged in exactly when UserPrefs returns a non-null user name. The user
     * id and email are not checked here.
     */
    public Boolean isLoggedIn() {
        if (userSession.getUserName() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Blocking dialog: it cannot be cancelled by back or an outside tap. The positive button opens
     * LoginActivity and the negative button only closes the dialog.
     */
    public void showLoginRequiredDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("إذهب للتسجيل/الدخول الان");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setIcon(R.drawable.ic_info);
        alertDialogBuilder.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة او الدخول لحسابك اذا كنت مسجل!");
        alertDialogBuilder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // go to activity sign in /Up/
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Restarts the list from page 0. It reloads the filter, resets the paging counters and then
     * sends the first-page request. It runs on first display, on pull-to-refresh and after one
     * first-page timeout.
     */
    public void refreshUsers(){
        // user type filter saved in preferences
        prefs =  hostActivity.getSharedPreferences("ARGSSHOWUSERS", Context.MODE_PRIVATE);
        usersType = prefs.getString("user_args", "0");
        previousTotal = 0;
        // Chained assignment: both flags become true. canLoadMore is released so scrolling can
        // page again after the reload.
        clearOnLoad = canLoadMore = true;
        currentPage = 0;

        fetchUsersList();
    }

    /**
     * Static helper that takes the fragment explicitly and returns logTag. It does not return the
     * fragment tag that Fragment.getTag() gives.
     */
    static String getTag(UsersListFragment usersListFragment) {
        return usersListFragment.logTag;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // swipeRefresh is assigned in onCreateView, which the fragment lifecycle runs before
        // onActivityCreated. The spinner shows until the first-page callback stops it.
        swipeRefresh.setRefreshing(true);
        refreshUsers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * Shows a single-button message that can only be closed with that button. When finishAfter is
     * true, pressing it finishes the host activity. Both calls in this file pass false.
     */
    public void showMessageDialog(String dialogMessage, Boolean finishAfter){
        new AlertDialog.Builder(this.getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_info)
                .setMessage(dialogMessage)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(finishAfter) {
                            getActivity().finish();
                        }
                    }
                })

                .show();
    }
    /**
     * The static helpers from here down expose private state and methods to the anonymous
     * listeners through an explicit fragment argument.
     */
    static UserListAdapter getUsersAdapter(UsersListFragment usersListFragment) {
        return usersListFragment.usersAdapter;
    }

    static boolean isLoading(UsersListFragment usersListFragment) {
        return usersListFragment.loading;
    }

    static Activity getHostActivity(UsersListFragment usersListFragment) {
        return usersListFragment.hostActivity;
    }

    static SwipeRefreshLayout getSwipeRefresh(UsersListFragment usersListFragment) {
        return usersListFragment.swipeRefresh;
    }

    static int getPreviousTotal(UsersListFragment usersListFragment) {
        return usersListFragment.previousTotal;
    }

    static int getVisibleThreshold(UsersListFragment usersListFragment) {
        return usersListFragment.visibleThreshold;
    }

    static void setLoading(UsersListFragment usersListFragment, boolean loading) {
        usersListFragment.loading = loading;
    }

    static void setPreviousTotal(UsersListFragment usersListFragment, int previousTotal) {
        usersListFragment.previousTotal = previousTotal;
    }

    static void addSelectedToFavourites(UsersListFragment usersListFragment) {
        usersListFragment.addToFavourite();
    }

    static void promptReportUser(UsersListFragment usersListFragment, int itemPosition) {
        usersListFragment.showReportDialog(itemPosition);
    }

    static void loadNextPage(UsersListFragment usersListFragment) {
        usersListFragment.fetchNextPage();
    }

    static void likeSelectedUser(UsersListFragment usersListFragment) {
        usersListFragment.sendLikeProfile();
    }

    /**
     * Sends cmd addToFavourite from the session user to selectedUserId, which the caller must set
     * first. Success and failure only show a toast; the failure details are written to the log.
     */
    private void addToFavourite() {
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(getTag(UsersListFragment.this), "Response from url: " + resultResponse);

                Toast.makeText(getHostActivity(UsersListFragment.this), "تم الاضافة للمفضلة", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getHostActivity(UsersListFragment.this), "مشكلة بالشبكة لم يتم الاضافة، جاول مجددا", Toast.LENGTH_SHORT).show();
                String errorMessage = "Unknown error";
                // Without a network response, the failure is classified by exact class match.
                // getClass().equals does not match subclasses of TimeoutError or
                // NoConnectionError, and any other class keeps "Unknown error".
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                    }
                } else {
                    // The error body must be JSON with both "status" and "message". Otherwise
                    // getString throws, the status-code branches are skipped, and errorMessage
                    // stays "Unknown error" even for a 404.
                    String result = new String(error.networkResponse.data);
                    try {
                        JSONObject response = new  JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (error.networkResponse.statusCode==404) {
                            errorMessage = "Resource not found";
                        } else if (error.networkResponse.statusCode==401) {
                            errorMessage = message+" Please login again";
                        } else if (error.networkResponse.statusCode==400) {
                            errorMessage = message+ " Check your inputs";
                        } else if (error.networkResponse.statusCode==500) {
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
            protected Map getParams() {
                Map params = new HashMap();
                params.put("cmd", "addToFavourite");
                params.put("app-version-android", appVersion);
                params.put("userId_to", selectedUserId);
                params.put("userId", userSession.getUserId());
                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }

    /**
     * Asks for confirmation before reporting. Only the Yes button reads the row, so the position
     * is checked against the current list size at click time, which may differ after a refresh.
     */
    private void showReportDialog(final int itemPosition){
        new AlertDialog.Builder(this.getActivity(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.drawable.ic_info)
                .setTitle("ارسال بلاغ !")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود الابلاغ عن هذا المستخدم ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (itemPosition >= users.size()) {
                            return;
                        }
                        HashMap<String, String> item = (HashMap<String, String>) users.get(itemPosition);
                        String user_id = item.get("user_id");
                        String onesignal_id = item.get("onesignal_id");
                        // Both fields must be set before reportUser, because sendReport's
                        // getParams and its success callback read them later instead of taking the
                        // id as a parameter.
                        selectedUserId = user_id;
                        selectedOneSignalId = onesignal_id;
                        reportUser(user_id);
                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Allows one report per user id on this device. The local flag is stored under "key" plus the
     * id, so for uid "42" the key is "key42". An existing key shows the message dialog and sends
     * nothing.
     */
    public void reportUser(String uid){
        PreferenceStore preferenceStore = new PreferenceStore();
        Boolean isReported = preferenceStore.hasPreference(getActivity(),"key"+uid);
        ArrayList<String> reportedIds = new ArrayList<>();

        // Single-element list. sendReport builds its preference key from element 0 and stores the
        // whole list as the value.
        reportedIds.add(uid);

        if(isReported){
            showMessageDialog("قمت بالابلاغ عن هذا المستخدم مسبقا",false);
        }else{
            // report to server; saved to cache once the server has it
            sendReport(reportedIds);
        }
    }


    /**
     * Posts cmd reportUser with selectedUserId as the userId field. On success it sends a push
     * notification to selectedOneSignalId and only then stores the local "already reported" flag,
     * so a failed request leaves the user reportable again.
     */
    private void sendReport(final ArrayList<String> reportedIds) {
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(getTag(UsersListFragment.this), "Response from url: " + resultResponse);

                JSONObject jsonObject = new JSONObject();
                try {

                    // Extra data attached to the notification as a JSON string. A JSONException
                    // here is only printed, and the notification is still sent with whatever was
                    // put before the failure.
                    jsonObject.put("type", 8);
                    jsonObject.put("senderUserId",userSession.getUserId());
                    jsonObject.put("yourID", "111");
                    // Nested live_notification object
                    JSONObject liveNotificationObject = new JSONObject();
                    liveNotificationObject.put("event", "your_event");
                    liveNotificationObject.put("key", "your_key");
                    liveNotificationObject.put("event_updates", new JSONObject().put("current_progress", 50));
                    jsonObject.put("live_notification", liveNotificationObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Get the JSON object as a string
                String dataString = jsonObject.toString();

                // The recipient is selectedOneSignalId, as set by showReportDialog. The arguments
                // pass through to NotificationSender unchanged.
                NotificationSender.sendNotification("دردشاتي","هناك بلاغ على حسابك من احد الاعضاء، تفحصه فورا !!","ic_bell_white_24dp","","","My Group","[]","My Group",true, selectedOneSignalId,"55f975a34c80e",dataString);
                // save to cache
                new PreferenceStore().saveStringList(getHostActivity(UsersListFragment.this),"key"+reportedIds.get(0), reportedIds);

                Toast.makeText(getHostActivity(UsersListFragment.this), "تم ارسال طلب الابلاغ", Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getHostActivity(UsersListFragment.this), "مشكلة بالشبكة، البلاغ لم يصل حاول مجددا", Toast.LENGTH_SHORT).show();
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
                        JSONObject response = new  JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (error.networkResponse.statusCode==404) {
                            errorMessage = "Resource not found";
                        } else if (error.networkResponse.statusCode==401) {
                            errorMessage = message+" Please login again";
                        } else if (error.networkResponse.statusCode==400) {
                            errorMessage = message+ " Check your inputs";
                        } else if (error.networkResponse.statusCode==500) {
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
            protected Map getParams() {
                Map params = new HashMap();
                params.put("cmd", "reportUser");
                params.put("app-version-android", appVersion);
                params.put("userId", selectedUserId);
                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }
    /**
     * Loads the first page. The page field is always "0", whatever currentPage is. On success it
     * optionally clears users, appends every parsed row, notifies the adapter and stops the
     * spinner; on a timeout it retries once via refreshUsers.
     */
    private void fetchUsersList() {
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(getTag(UsersListFragment.this), "Response from url: " + resultResponse);
                // A success ends any timeout streak, so a later timeout again earns one resend.
                timeoutRetries = 0;
                // Cleared only here on success. If the request fails, the old rows remain and
                // clearOnLoad stays true for the next attempt.
                if (clearOnLoad) {
                    users.clear();
                    clearOnLoad = false;
                }
                try {
                    // Expects a top-level "users" array. Each field is read with getString, so a
                    // row missing any of the fifteen keys throws. The rows appended before it
                    // stay, and the rest of the array is skipped.
                    JSONArray arrUsers = new JSONObject(resultResponse).getJSONArray("users");

                    // Parse json array into array list (cast into string).
                    for (int i = 0; i < arrUsers.length(); i++) {
                        HashMap<String, String> item = new HashMap<>();
                        JSONObject usrDetails = arrUsers.getJSONObject(i);

                        item.put("ID", usrDetails.getString("ID"));
                        item.put("user_id", usrDetails.getString("user_id"));
                        item.put("firebase_id", usrDetails.getString("firebase_id"));
                        item.put("email",usrDetails.getString("email"));
                        item.put("device_token",usrDetails.getString("device_token"));
                        item.put("onesignal_id",usrDetails.getString("onesignal_id"));
                        item.put("nickname",usrDetails.getString("nickname"));
                        item.put("photo",usrDetails.getString("photo"));
                        item.put("gender",usrDetails.getString("gender"));
                        item.put("about",usrDetails.getString("about"));
                        item.put("country_code",usrDetails.getString("country_code"));
                        item.put("birthday_year",usrDetails.getString("birthday_year"));
                        item.put("isVIP",usrDetails.getString("isVIP"));
                        item.put("isAppleDevice",usrDetails.getString("isAppleDevice"));
                        item.put("carrier",usrDetails.getString("carrier"));

                        users.add(item);
                    }
                } catch (JSONException e) {
                    Log.e(getTag(UsersListFragment.this), "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }
                // super-important to notify adapter about changes
                getUsersAdapter(UsersListFragment.this).notifyDataSetChanged();

                // Null-checked because the callback may arrive after the view is gone.
                if (getSwipeRefresh(UsersListFragment.this) != null && getSwipeRefresh(UsersListFragment.this).isRefreshing()) {
                    getSwipeRefresh(UsersListFragment.this).setRefreshing(false);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getSwipeRefresh(UsersListFragment.this) != null && getSwipeRefresh(UsersListFragment.this).isRefreshing()) {
                    getSwipeRefresh(UsersListFragment.this).setRefreshing(false);
                }
                // getActivity() becomes null once the fragment is detached, so the toast is
                // skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getHostActivity(UsersListFragment.this), "مشكلة بالشبكة ، قم بعمل تحديث او حاول مجددا", Toast.LENGTH_SHORT).show();
                }
                String errorMessage = "Unknown error";
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        // refreshUsers sends a new request, and its own failure will reach this
                        // handler again with the counter already raised. The counter goes back to
                        // 0 only on a successful first page.
                        if (timeoutRetries++ < maxTimeoutRetries) {
                            refreshUsers();
                        }
                        errorMessage = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                    }

                } else {
                    String result = new String(error.networkResponse.data);
                    try {
                        JSONObject response = new  JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (error.networkResponse.statusCode==404) {
                            errorMessage = "Resource not found";
                        } else if (error.networkResponse.statusCode==401) {
                            errorMessage = message+" Please login again";
                        } else if (error.networkResponse.statusCode==400) {
                            errorMessage = message+ " Check your inputs";
                        } else if (error.networkResponse.statusCode==500) {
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
            protected Map getParams() {
                Map params = new HashMap();
                params.put("cmd","usersList");
                params.put("app-version-android",appVersion);
                if(userSession.getUserId() != null) {
                    params.put("userId", userSession.getUserId());
                }
                // Always page "0". Later pages come only from fetchNextPage, which sends
                // currentPage.
                params.put("page", "0");
                params.put("sortBy","0");
                params.put("usersType", usersType);
                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }



    /**
     * Loads the following page and appends it to users without clearing. It is called by the
     * scroll listener, which has already set loading and cleared canLoadMore.
     */
    private void fetchNextPage() {
        // Incremented before the request so getParams sends the new value. For example,
        // currentPage 0 becomes 1 and page "1" is requested; a failure turns it back to 0 so the
        // next attempt asks for page 1 again.
        currentPage++;
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(getTag(UsersListFragment.this), "Response from url: " + resultResponse);

                try {
                    JSONArray arrUsers = new JSONObject(resultResponse).getJSONArray("users");

                    // Parse json array into array list (cast into string).
                    for (int i = 0; i < arrUsers.length(); i++) {
                        JSONObject usrDetails = arrUsers.getJSONObject(i);
                        HashMap<String, String> item = new HashMap<>();
                        item.put("ID", usrDetails.getString("ID"));
                        item.put("user_id", usrDetails.getString("user_id"));
                        item.put("firebase_id", usrDetails.getString("firebase_id"));
                        item.put("email",usrDetails.getString("email"));
                        item.put("device_token",usrDetails.getString("device_token"));
                        item.put("onesignal_id",usrDetails.getString("onesignal_id"));
                        item.put("nickname",usrDetails.getString("nickname"));
                        item.put("photo",usrDetails.getString("photo"));
                        item.put("gender",usrDetails.getString("gender"));
                        item.put("about",usrDetails.getString("about"));
                        item.put("country_code",usrDetails.getString("country_code"));
                        item.put("birthday_year",usrDetails.getString("birthday_year"));
                        item.put("isVIP",usrDetails.getString("isVIP"));
                        item.put("isAppleDevice",usrDetails.getString("isAppleDevice"));
                        item.put("carrier",usrDetails.getString("carrier"));

                        users.add(item);

                    }
                } catch (JSONException e) {
                    Log.e(getTag(UsersListFragment.this), "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }

                // super-important to notify adapter about changes
                getUsersAdapter(UsersListFragment.this).notifyDataSetChanged();

                if (getSwipeRefresh(UsersListFragment.this).isRefreshing()) {
                    getSwipeRefresh(UsersListFragment.this).setRefreshing(false);
                }

                // Releases the scroll trigger. loading is cleared separately by the scroll
                // listener once the adapter count exceeds previousTotal; if this page added no
                // rows, loading stays true.
                canLoadMore = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getSwipeRefresh(UsersListFragment.this).isRefreshing()) {
                    getSwipeRefresh(UsersListFragment.this).setRefreshing(false);
                }
                // On failure both guards are released at once, so the next scroll near the end
                // retries immediately.
                canLoadMore = true;
                setLoading(UsersListFragment.this, false);
                currentPage--;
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
                        JSONObject response = new  JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (error.networkResponse.statusCode==404) {
                            errorMessage = "Resource not found";
                        } else if (error.networkResponse.statusCode==401) {
                            errorMessage = message+" Please login again";
                        } else if (error.networkResponse.statusCode==400) {
                            errorMessage = message+ " Check your inputs";
                        } else if (error.networkResponse.statusCode==500) {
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
            protected Map getParams() {
                Map params = new HashMap();
                params.put("cmd","usersList");
                params.put("app-version-android",appVersion);
                if(userSession.getUserId() != null) {
                    params.put("userId", userSession.getUserId());
                }
                // Read when getParams runs, so it reflects currentPage at that moment rather than
                // when the request was built.
                params.put("page", String.valueOf(currentPage));
                params.put("sortBy","0");
                params.put("usersType", usersType);
                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }


    /**
     * Posts cmd likeProfile from the session user to selectedUserId, which the like handler sets
     * just before. Toasts are skipped when the fragment is detached.
     */
    private void sendLikeProfile() {
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(getTag(UsersListFragment.this), "Response from url: " + resultResponse);
                if (getActivity() != null) {
                    Toast.makeText(getHostActivity(UsersListFragment.this), "تم ارسال الإعجاب", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getHostActivity(UsersListFragment.this), "مشكلة بالشبكة لم يتم ارسال الإعجاب، جاول مجددا", Toast.LENGTH_SHORT).show();
                }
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
                        JSONObject response = new  JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (error.networkResponse.statusCode==404) {
                            errorMessage = "Resource not found";
                        } else if (error.networkResponse.statusCode==401) {
                            errorMessage = message+" Please login again";
                        } else if (error.networkResponse.statusCode==400) {
                            errorMessage = message+ " Check your inputs";
                        } else if (error.networkResponse.statusCode==500) {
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
            protected Map getParams() {
                Map params = new HashMap();
                params.put("cmd","likeProfile");
                params.put("app-version-android",appVersion);
                params.put("userId_liked",selectedUserId);
                params.put("userId",userSession.getUserId());
                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(getActivity()).addRequest(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users_list, container, false);
        // The endpoint is Base_url followed by users_methods, simply joined as strings with no
        // separator added.
        baseUrl = getResources().getString(R.string.Base_url);
        String apiPath = getResources().getString(R.string.users_methods);
        url = baseUrl + apiPath;

        // Session and version must exist before any request, since every getParams reads
        // appVersion and most read userSession.
        userSession = new UserPrefs(getActivity());
        appVersion = new DeviceInfo(getActivity()).getAppVersion();
        adminEmail = getResources().getString(R.string.admin_role);
        // Admin means the stored email equals the admin_role string exactly. A null email leaves
        // isAdmin false.
        if(userSession.getUserEmail() != null) {
            if (userSession.getUserEmail().equals(adminEmail)) {
                isAdmin = true;
            }
        }



        usersRecycler = view.findViewById(R.id.reyclerview_users);
        // Must follow the isAdmin check, because the adapter is built with that flag. It also runs
        // before swipeRefresh is assigned, which the scroll listener reads only when a scroll
        // happens.
        setupRecyclerView();

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorScheme(R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3,
                R.color.refresh_progress_4);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from page 0. The spinner is stopped by the first-page callbacks.
                refreshUsers();
            }
        });

        usersRecycler.addOnItemTouchListener(new RecyclerItemClickSupport.ItemClickTouchListener(getActivity(), usersRecycler, new RecyclerItemClickSupport.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored, so only taps that resolve to an item open the
                // options sheet.
                if(position >= 0) {
                    showUserOptions(view, position);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return view;
    }


    public void setupRecyclerView() {
        // Three columns. The scroll math below compares child counts and positions from this
        // manager.
        usersRecycler.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

        usersRecycler.setLayoutManager(layoutManager);
        // The adapter is given the users list that the fetch methods change, and each fetch calls
        // notifyDataSetChanged afterwards.
        usersAdapter = new UserListAdapter(getActivity(), users,isAdmin);

        // Set CustomAdapter as the adapter for RecyclerView.
        usersRecycler.setAdapter(usersAdapter);


        usersRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count is the number of laid-out views, and item count comes from the
                // adapter.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                if (layoutManager instanceof GridLayoutManager) {
                    firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }

                // Detect change in total list items
                if (isLoading(UsersListFragment.this)) {
                    // A larger total than last recorded means the awaited page has arrived. The
                    // loading flag is cleared and the new total recorded, so the next load waits
                    // for the count to grow again.
                    if (totalItemCount > getPreviousTotal(UsersListFragment.this)) {
                        setLoading(UsersListFragment.this, false);
                        setPreviousTotal(UsersListFragment.this, totalItemCount);
                    }
                }

                // Loads when the unseen rows past the viewport fit within the threshold. For
                // example, total 20, visible 12 and first visible 4 give 20 - 12 = 8 <= 4 + 5 = 9,
                // so a load starts; with first visible 2 it is 8 <= 7, false.
                if (!isLoading(UsersListFragment.this) && (totalItemCount - visibleItemCount) <= (firstVisibleItem + getVisibleThreshold(UsersListFragment.this)) && canLoadMore) {
                    // end has been reached
                    getSwipeRefresh(UsersListFragment.this).setRefreshing(true);
                    // loading and canLoadMore are both set so later scroll events skip this block
                    // until the response or error releases them.
                    loadNextPage(UsersListFragment.this);
                    setLoading(UsersListFragment.this, true);
                    canLoadMore = false;

                }
            }
        });
    }

    /**
     * Opens ChatUserActivity with the row's fields as string extras. The keys must match what that
     * activity reads. The position is not range-checked here; the chat handler checks it before
     * calling.
     */
    public void openChatWithUser(final int itemPosition){
        HashMap<String, String> item = (HashMap<String, String>) users.get(itemPosition);
        String isVIP = item.get("isVIP");
        String nickname = item.get("nickname");
        String photo = item.get("photo");
        String onesignal_id = item.get("onesignal_id");
        String user_id = item.get("user_id");
        String birthday_year = item.get("birthday_year");
        String about = item.get("about");
        String country_code = item.get("country_code");
        String firebase_id = item.get("firebase_id");
        String carrier = item.get("carrier");
        Intent intent = new Intent(getActivity(), ChatUserActivity.class);
        intent.putExtra("getnameuser", nickname);
        intent.putExtra("getphotouser", photo);
        intent.putExtra("getonesignaluser", onesignal_id);
        intent.putExtra("getuserid", user_id);
        intent.putExtra("getuseravip", isVIP);
        intent.putExtra("getuserage", birthday_year);
        intent.putExtra("getuserabout", about);
        intent.putExtra("getuseracountry", country_code);
        intent.putExtra("getuserfirebase", firebase_id);
        intent.putExtra("getusercarrier", carrier);
        startActivity(intent);
    }
    /**
     * Builds a full-width bottom sheet for the tapped row. Each handler checks the position
     * against the current list size at click time and closes the sheet after acting.
     */
    public void showUserOptions(View v, final int itemPosition) {
        LayoutInflater inflater = hostActivity.getLayoutInflater();
        View optionsView = inflater.inflate(R.layout.set_user_options, null);
        TextView chatUserView = optionsView.findViewById(R.id.popup_user_chat);
        TextView profileUserView = optionsView.findViewById(R.id.popup_user_profile);
        TextView likeUserView = optionsView.findViewById(R.id.popup_user_like);
        TextView favouriteUserView = optionsView.findViewById(R.id.popup_user_favourite);
        TextView reportUserView = optionsView.findViewById(R.id.popup_user_report);
        TextView controlView = optionsView.findViewById(R.id.popup_user_control);
        // The control row is shown only for the admin email and hidden for any other. With a null
        // email the visibility set in the layout is kept.
        if(userSession.getUserEmail() != null) {
            if (userSession.getUserEmail().equals(adminEmail)) {
                controlView.setVisibility(View.VISIBLE);
            } else {
                controlView.setVisibility(View.GONE);
            }
        }
        // Shown before the listeners are attached below. All of this runs on the UI thread, so no
        // tap can arrive in between.
        final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        dialog.setContentView(optionsView);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        chatUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check if USER LOGGEDIN
                if(users != null && itemPosition < users.size()) {
                    HashMap<String, String> item = (HashMap<String, String>) users.get(itemPosition);
                    String isVIP = item.get("isVIP");
                    String user_id = item.get("user_id");
                    if (isLoggedIn()) {
                        // Blocks chatting with oneself by comparing the session id with the row's
                        // user_id. It dismisses and returns early, skipping the dismiss at the
                        // end.
                        if (userSession.getUserId().equals(user_id)) {
                            showMessageDialog("لا يمكنك التحدث مع نفسك",false);
                            dialog.dismiss();
                            return;
                        } else {
                            openChatWithUser(itemPosition);
                        }
                    } else {
                        showLoginRequiredDialog();
                    }
                } else {
                    showLoginRequiredDialog();
                }
                dialog.dismiss();
            }
        });

        profileUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a login and a valid position. Otherwise the login prompt is shown,
                // including when the position alone is stale.
                if(isLoggedIn() && itemPosition < users.size()) {
                    HashMap<String, String> item = (HashMap<String, String>) users.get(itemPosition);
                    String nickname = item.get("nickname");
                    String photo = item.get("photo");
                    String onesignal_id = item.get("onesignal_id");
                    String user_id = item.get("user_id");
                    String birthday_year = item.get("birthday_year");
                    String about = item.get("about");
                    String country_code = item.get("country_code");
                    String isVIP = item.get("isVIP");
                    String firebase_id = item.get("firebase_id");
                    String gender = item.get("gender");
                    String carrier = item.get("carrier");
                    Intent intent = new Intent(getActivity(), ShowUserProfile.class);
                    intent.putExtra("getnameuser", nickname);
                    intent.putExtra("getphotouser", photo);
                    intent.putExtra("getonesignaluser", onesignal_id);
                    intent.putExtra("getuserid", user_id);
                    intent.putExtra("getuseriage", birthday_year);
                    intent.putExtra("getuserabout", about);
                    intent.putExtra("getuseracountry", country_code);
                    intent.putExtra("getuseravip", isVIP);
                    intent.putExtra("getuserfirebase", firebase_id);
                    intent.putExtra("getusergender", gender);
                    intent.putExtra("getusercarrier", carrier);
                    startActivity(intent);
                } else {
                    showLoginRequiredDialog();
                }
                dialog.dismiss();
            }
        });

        likeUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn() && itemPosition < users.size()) {
                    HashMap<String, String> item = (HashMap<String, String>) users.get(itemPosition);
                    String user_id = item.get("user_id");
                    // The like request reads selectedUserId in getParams, so it must be set before
                    // likeSelectedUser is called.
                    selectedUserId = user_id;
                    likeSelectedUser(UsersListFragment.this);
                } else {
                    showLoginRequiredDialog();
                }
                dialog.dismiss();
            }
        });

        favouriteUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn() && itemPosition < users.size()) {
                    HashMap<String, String> item = (HashMap<String, String>) users.get(itemPosition);
                    String user_id = item.get("user_id");
                    // The favourite request reads selectedUserId in getParams, so it must be set
                    // before addSelectedToFavourites is called.
                    selectedUserId = user_id;
                    addSelectedToFavourites(UsersListFragment.this);
                } else {
                    showLoginRequiredDialog();
                }
                dialog.dismiss();
            }
        });

        reportUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn() && itemPosition < users.size()) {
                    // Only the confirmation is shown here. The row is read again when Yes is
                    // pressed in showReportDialog.
                    promptReportUser(UsersListFragment.this, itemPosition);
                } else {
                    showLoginRequiredDialog();
                }
                dialog.dismiss();
            }
        });

        controlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler checks only the position, not the login state; the row itself is
                // visible only for the admin email.
                if (itemPosition >= users.size()) {
                    dialog.dismiss();
                    return;
                }
                HashMap<String, String> item = (HashMap<String, String>) users.get(itemPosition);
                String nickname = item.get("nickname");
                String photo = item.get("photo");
                String onesignal_id = item.get("onesignal_id");
                String user_id = item.get("user_id");
                String birthday_year = item.get("birthday_year");
                String about = item.get("about");
                String country_code = item.get("country_code");
                String gender = item.get("gender");
                String isVIP = item.get("isVIP");
                String firebase_id = item.get("firebase_id");
                String carrier = item.get("carrier");
                // smartphone String or not
                if(carrier.equals("")) {
                    carrier = "NOT SMARTPHONE";
                }
                Intent intent = new Intent(getActivity(), Control_User.class);
                intent.putExtra("getnameuser", nickname);
                intent.putExtra("getphotouser", photo);
                intent.putExtra("getonesignaluser", onesignal_id);
                intent.putExtra("getuserid", user_id);
                intent.putExtra("getuseriage", birthday_year);
                intent.putExtra("getuserabout", about);
                intent.putExtra("getuseracountry", country_code);
                intent.putExtra("getusergender", gender);
                intent.putExtra("getuservip", isVIP);
                intent.putExtra("getuserfirebase", firebase_id);
                intent.putExtra("getusercarrier", carrier);

                startActivity(intent);

                dialog.dismiss();
            }
        });
    }
}
