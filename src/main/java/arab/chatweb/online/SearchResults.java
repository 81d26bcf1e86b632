/*
 * Shows the results of a user search in a three-column grid and lets the viewer act on any result.
 * onCreate reads the filters from the launching intent and the saved location, then calls
 * fetchUsers for the first page. The scroll listener calls fetchMoreUsers for later pages, and
 * pull-to-refresh calls refreshResults to start over. Every page is appended to userList, and the
 * adapter is notified after each reply. Tapping a cell opens a bottom sheet of actions: chat,
 * profile, like, favourite, report, and an admin-only control panel. The one-off actions work
 * through shared fields: selectedUserId and selectedOneSignalId are set first, and the request
 * methods read them when they build their POST to apiUrl.
 */
package arab.chatweb.online;

import app.login.UserPrefs;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import app.chat.ui.RecyclerItemClickSupport;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import app.userlist.PreferenceStore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

public class SearchResults extends AppCompatActivity {
    /**
     * Both are static and filled in onCreate from string resources. Every request in this class
     * posts to apiUrl, so no request can be built before onCreate has run.
     */
    private static String baseUrl, apiUrl;
    /**
     * The scroll listener overwrites these on every onScrolled call and uses them only there, to
     * decide whether the next page is due.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private UserListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created in onCreate. It supplies the signed-in user's id, name, email and saved location to
     * the requests, to the login check and to the admin test.
     */
    UserPrefs userPrefs;
    /**
     * The target of the latest per-user action. likeUser, addToFavourite and sendReportRequest
     * take no argument and read these fields instead, so a caller must set them before starting
     * the request.
     */
    String selectedUserId, selectedOneSignalId;
    /**
     * The search filters come from the launching intent, and the latitude and longitude from saved
     * preferences. A null value means that field is left out of the search parameters. After
     * onCreate, country holds a code rather than a name. adminEmail is set only when a user email
     * is stored.
     */
    String minAge, maxAge, country, gender, purpose, distance, latitude, longitude, adminEmail;
    final int maxResults = 150, pageSize = 20;
    private String tag = MainActivity.class.getSimpleName();
    int page = 0;
    int timeoutRetries = 0; // times the first page was sent again after a timeout
    /**
     * With the value 1 and the post-increment test in fetchUsers' error handler, a timed-out first
     * page is sent again exactly once. The counter goes from 0 to 1 on the first timeout, and the
     * second timeout fails the 1 < 1 test.
     */
    final int maxTimeoutRetries = 1;
    /**
     * The item count recorded when the last page finished arriving. The scroll listener clears
     * loading only once the adapter's count grows past this value. refreshResults resets it to 0.
     */
    private int previousTotal = 0;
    /**
     * True while a page is expected. It starts true, so the listener asks for nothing more until
     * the first page has grown the item count past previousTotal.
     */
    private boolean loading = true;
    /**
     * visibleThreshold is how many items may remain below the visible window before the next page
     * is requested.
     */
    private int visibleThreshold = 5, startPage = 1;
    boolean searchActive = false;
    Boolean vipChecked = false, blockedChecked = false;
    /**
     * The page value fetchUsers always sends. fetchMoreUsers sends the page counter instead.
     */
    String defaultPage = "0";
    /**
     * The rows shown by the grid: one HashMap of string fields per user, in the order the server
     * returned them. The same list object is passed to the adapter in onCreate. Every fetch
     * appends to it and then calls notifyDataSetChanged, and click positions index straight into
     * it.
     */
    ArrayList userList = new ArrayList();
    /**
     * Filled from DeviceInfo in onCreate and sent as "app-version-android" with every request.
     */
    String appVersion = null;
    /**
     * Gates infinite scroll. The scroll listener asks for a page only while this is true and
     * clears it right away. Both the success and the error callbacks of fetchMoreUsers set it back
     * to true.
     */
    Boolean hasMore = true;

    /**
     * Asks for confirmation before reporting the user at the given grid position. The dialog is
     * not cancelable, so only "yes" or "no" closes it.
     */
    private void showReportDialog(int position) {
        new android.app.AlertDialog.Builder(this, R.style.AlertDialogTheme).setIcon(R.drawable.ic_info_white_24dp).setTitle("ارسال بلاغ !").setCancelable(false).setMessage("هل انت متاكد بانك تود الابلاغ عن هذا المستخدم ؟").setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // The sheet's report button checked that position is within userList. The row is
                // read here, when "yes" is tapped.
                HashMap map = (HashMap) SearchResults.this.userList.get(position);
                String userId = (String) map.get("user_id");
                String oneSignalId = (String) map.get("onesignal_id");
                // Stored for sendReportRequest: its getParams sends selectedUserId, and its
                // success handler addresses the notification to selectedOneSignalId.
                selectedUserId = userId;
                selectedOneSignalId = oneSignalId;
                // The report goes through the local duplicate check first, so a user already
                // recorded as reported gets no second request.
                checkReportedUser(userId);
            }
        }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).show();
    }
    /**
     * Posts the "reportUser" command for selectedUserId. On success it notifies the reported user
     * and records the report locally. On failure it only shows a toast and logs, with nothing
     * recorded, so the same user can be reported again later.
     */
    private void sendReportRequest(final ArrayList<String> reportedIds) {
        JsonPostRequest jsonPostRequest =  new JsonPostRequest(Request.Method.POST, apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is decoded with the platform default charset and is used only
                        // for the log line.
                        String resultResponse = new String(response.data);
                        Log.e(SearchResults.this.tag, "Response from url: " + resultResponse);

                        //Constructing JSON Object
                        JSONObject jsonMsg = new JSONObject();
                        try {
                            jsonMsg.put("type", 8); /* 8 for REPORT USER*/
                            jsonMsg.put("senderUserId", userPrefs.getUserId());
                            jsonMsg.put("yourID", "111");
                            JSONObject liveInput = new JSONObject();
                            liveInput.put("event", "your_event");
                            liveInput.put("key", "your_key");
                            JSONObject eventUpdatesInput = new JSONObject();
                            eventUpdatesInput.put("current_progress", 50);
                            liveInput.put("event_updates", eventUpdatesInput);
                            jsonMsg.put("live_notification", liveInput);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The serialized payload goes to NotificationSender.send, addressed to
                        // selectedOneSignalId. The notification therefore reaches the reported
                        // user rather than the reporter.
                        String additionalContent = jsonMsg.toString();
                        // notify the reported user
                        NotificationSender.send("دردشاتي",
                                "هناك بلاغ على حسابك، تفحصه فورا !!",
                                "ic_bell_white_24dp",
                                "", "", "My Group",
                                "[]", "My Group",
                                true, selectedOneSignalId, "55f975a34c80e", additionalContent);
                        // Saves the id list under "key" plus its first id, the same key
                        // checkReportedUser looks up, so the next report of this user is blocked.
                        // This runs only in the success listener, after the notification call.
                        new PreferenceStore().saveStringList(SearchResults.this, "key" + reportedIds.get(0), reportedIds);

                        Toast.makeText(SearchResults.this, "تم ارسال طلب الابلاغ", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast is shown for every kind of failure. The classification below
                        // only chooses the text written to the log.
                        Toast.makeText(SearchResults.this, "مشكلة بالشبكة، البلاغ لم يصل حاول مجددا", Toast.LENGTH_SHORT).show();
                        String errorMsg = "Unknown error";
                        // A null networkResponse means no HTTP reply arrived. The classes are
                        // compared exactly, so only TimeoutError and NoConnectionError get their
                        // own text; other failures stay "Unknown error".
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            // An HTTP error reply is expected to carry JSON with "status" and
                            // "message". If either is missing, the JSONException is caught and
                            // errorMsg keeps its default, even for a 404.
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                // Only 404, 401, 400 and 500 change the text. For any other
                                // status, such as 403, the server's status and message are logged
                                // but errorMsg stays "Unknown error".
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
                    }
                }) {

            // Form fields Volley sends in the POST body. selectedUserId is read when Volley asks
            // for the body, not at the moment sendReportRequest was called.
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("cmd", "reportUser");
                params.put("app-version-android",  appVersion);
                params.put("userId", selectedUserId);
                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(SearchResults.this).addRequest(jsonPostRequest);
    }

    /**
     * Maps a country name to the code at the same index in R.array.codes_array. For example, a
     * name at index 4 of countries_array returns codes_array[4]. The two arrays must be parallel,
     * and the loop is bounded by codes.length, so countries_array must be at least that long.
     */
    private String toCountryCode(String countryString) {
        String [] codes = getResources().getStringArray(R.array.codes_array);
        String [] countries = getResources().getStringArray(R.array.countries_array);

        for(int a=0; a<codes.length; a++) {
            if(countries[a].equals(countryString)){
                return codes[a];
            }
        }
        // A name with no match yields "DFF", and onCreate then sends that as country_code in the
        // search.
        return "DFF";
    }

    /**
     * Requests the first page of results with the current filters and appends it to userList. It
     * is called from onCreate, from refreshResults, and by itself after a first timeout. Success,
     * a refused connection, an HTTP error and a second timeout all stop the refresh spinner.
     */
    private void fetchUsers() {
        JsonPostRequest jsonPostRequest =  new JsonPostRequest(Request.Method.POST, apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e(tag, "Response from url: " + resultResponse);

                        try {
                            // A missing field makes getString throw, which ends the loop. Rows
                            // added before the bad entry stay, the rest of the page is dropped,
                            // and the adapter is still notified below.
                            JSONObject jsonObj = new JSONObject(resultResponse);

                            // Retrieving specific field from response
                            JSONArray users = jsonObj.getJSONArray("users");

                            // Looping through all retrieved 'users'
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject userJsonObject = users.getJSONObject(i);
                                // Each user becomes a map of these fourteen string fields.
                                // openChat and the options sheet read them back by these exact
                                // keys.
                                HashMap<String, String> userData = new HashMap<>();

                                userData.put("user_id", userJsonObject.getString("user_id"));
                                userData.put("firebase_id", userJsonObject.getString("firebase_id"));
                                userData.put("email", userJsonObject.getString("email"));
                                userData.put("device_token", userJsonObject.getString("device_token"));
                                userData.put("onesignal_id", userJsonObject.getString("onesignal_id"));
                                userData.put("nickname", userJsonObject.getString("nickname"));
                                userData.put("photo", userJsonObject.getString("photo"));
                                userData.put("gender", userJsonObject.getString("gender"));
                                userData.put("about", userJsonObject.getString("about"));
                                userData.put("country_code", userJsonObject.getString("country_code"));
                                userData.put("birthday_year", userJsonObject.getString("birthday_year"));
                                userData.put("isVIP", userJsonObject.getString("isVIP"));
                                userData.put("isAppleDevice", userJsonObject.getString("isAppleDevice"));
                                userData.put("carrier", userJsonObject.getString("carrier"));
                                userList.add(userData);
                            }
                        } catch (JSONException e) {
                            Log.e(tag, "Json parsing error: " + e.getMessage());

                            e.printStackTrace();
                        }

                        // Called whether or not parsing succeeded, so the grid always reflects
                        // what userList holds now.
                        adapter.notifyDataSetChanged();

                        // Stops the spinner that onCreate or the pull-to-refresh gesture started.
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMsg = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                                // The increment happens after the comparison. With
                                // maxTimeoutRetries 1, the first timeout sees 0 and sends the same
                                // first-page request again. The second timeout sees 1 and stops
                                // the spinner instead. While the resend is in flight, the spinner
                                // keeps running. refreshResults puts the counter back to 0.
                                if (timeoutRetries++ < maxTimeoutRetries) {
                                    fetchUsers();
                                } else if (swipeRefresh.isRefreshing())
                                    swipeRefresh.setRefreshing(false);
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                // A refused connection is not retried. The spinner is stopped so
                                // the user can pull to refresh again.
                                if (swipeRefresh.isRefreshing())
                                    swipeRefresh.setRefreshing(false);

                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            // An HTTP error reply stops the spinner before its body is parsed for
                            // the log.
                            if (swipeRefresh.isRefreshing())
                                swipeRefresh.setRefreshing(false);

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
                    }
                }) {

            // Builds the search fields. The page is always defaultPage. Each filter is added only
            // when it is non-null, so a missing intent extra or an unknown location means the
            // server gets no such field.
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("cmd", "searchUsers");
                params.put("app-version-android",  appVersion);
                params.put("page", defaultPage); //start from 0 number

                //Checking whether any of "searching conditions" is selected
                if(country != null) {
                    params.put("country_code", country);
                }

                if(gender != null) {
                    params.put("gender", gender);
                }

                if(purpose != null) {
                    params.put("purpose", purpose);
                }

                if(minAge != null) {
                    params.put("min_year", minAge);
                }

                if(maxAge != null) {
                    params.put("max_year", maxAge);
                }

                // lat and lng come from saved preferences, not from the intent. They are sent
                // whenever they are stored, even without a distance filter.
                if(latitude != null) {
                    params.put("lat", latitude);
                }

                if(longitude != null) {
                    params.put("lng", longitude);
                }

                // distance_limit is sent even when no location is stored. onCreate warns the user
                // in that case, but the search still runs.
                if(distance != null) {
                    params.put("distance_limit", distance);
                }

                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(SearchResults.this).addRequest(jsonPostRequest);
    }

    /**
     * Loads the next page for infinite scroll and is called only from the scroll listener. The
     * page counter moves forward before the request. On success the rows are appended and hasMore
     * is reopened. On failure the counter steps back, so the same page is asked for next time.
     */
    private void fetchMoreUsers() {
        // getParams reads page when the request is sent, so this increment decides which page is
        // fetched. For example, after a refresh page is 0, and the first scroll load asks for page
        // 1.
        page += 1;
        JsonPostRequest jsonPostRequest =  new JsonPostRequest(Request.Method.POST, apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e(tag, "Response from url: " + resultResponse);

                        try {
                            // Parsed the same way as in fetchUsers, and a bad entry ends the loop
                            // with earlier rows kept. After an empty page the item count does not
                            // grow past previousTotal, so loading stays true and the listener asks
                            // for nothing more until refreshResults resets previousTotal.
                            JSONObject jsonObj = new JSONObject(resultResponse);

                            // Retrieving specific field from response
                            JSONArray users = jsonObj.getJSONArray("users");

                            // Looping through all retrieved 'users'
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject userJsonObject = users.getJSONObject(i);
                                HashMap<String, String> userData = new HashMap<>();

                                userData.put("user_id", userJsonObject.getString("user_id"));
                                userData.put("firebase_id", userJsonObject.getString("firebase_id"));
                                userData.put("email", userJsonObject.getString("email"));
                                userData.put("device_token", userJsonObject.getString("device_token"));
                                userData.put("onesignal_id", userJsonObject.getString("onesignal_id"));
                                userData.put("nickname", userJsonObject.getString("nickname"));
                                userData.put("photo", userJsonObject.getString("photo"));
                                userData.put("gender", userJsonObject.getString("gender"));
                                userData.put("about", userJsonObject.getString("about"));
                                userData.put("country_code", userJsonObject.getString("country_code"));
                                userData.put("birthday_year", userJsonObject.getString("birthday_year"));
                                userData.put("isVIP", userJsonObject.getString("isVIP"));
                                userData.put("isAppleDevice", userJsonObject.getString("isAppleDevice"));
                                userData.put("carrier", userJsonObject.getString("carrier"));
                                userList.add(userData);
                            }
                        } catch (JSONException e) {
                            Log.e(tag, "Json parsing error: " + e.getMessage());

                            e.printStackTrace();
                        }

                        // The adapter is notified even when parsing failed, matching fetchUsers.
                        adapter.notifyDataSetChanged();

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // allow to load
                        hasMore = true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);

                        // Both flags are cleared so the next scroll near the end retries straight
                        // away. A failed page adds no rows, so the listener would otherwise keep
                        // waiting for the item count to grow.
                        hasMore = true; //to get data
                        loading = false;
                        page--; // undo the page increment made in fetchMoreUsers
                        String errorMsg = "Unknown error";
                        // The text chosen here is only logged. The user gets no message for a
                        // failed page besides the spinner stopping.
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
                    }
                }) {

            // The same fields as fetchUsers' getParams, except that page is the counter advanced
            // in fetchMoreUsers rather than defaultPage.
            @Override
            protected Map getParams() {
                Map params = new HashMap();

                params.put("cmd", "searchUsers");
                params.put("app-version-android",  appVersion);
                params.put("page", String.valueOf(page));

                //Checking whether any of "searching conditions" is selected
                if(country != null) {
                    params.put("country_code", country);
                }

                if(gender != null) {
                    params.put("gender", gender);
                }

                if(purpose != null) {
                    params.put("purpose", purpose);
                }

                if(minAge != null) {
                    params.put("min_year", minAge);
                }

                if(maxAge != null) {
                    params.put("max_year", maxAge);
                }

                if(latitude != null) {
                    params.put("lat", latitude);
                }

                if(longitude != null) {
                    params.put("lng", longitude);
                }

                if(distance != null) {
                    params.put("distance_limit", distance);
                }

                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(SearchResults.this).addRequest(jsonPostRequest);
    }
    /**
     * Sends "likeProfile" from the signed-in user to selectedUserId, which the like button sets
     * just before calling. The result is only a toast. Nothing is stored locally, so each tap
     * sends another request.
     */
    private void likeUser() {
        JsonPostRequest jsonPostRequest =  new JsonPostRequest(Request.Method.POST, apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e(tag, "Response from url: " + resultResponse);

                        Toast.makeText(SearchResults.this, "تم ارسال الإعجاب", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast appears for every failure kind. The branches below only pick
                        // the logged text, as in the other handlers.
                        Toast.makeText(SearchResults.this, "مشكلة بالشبكة لم يتم ارسال الإعجاب، جاول مجددا", Toast.LENGTH_SHORT).show();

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
                    }
                }) {

            // userId_liked is the row that was tapped, and userId is the signed-in account read
            // from userPrefs when the body is built.
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("cmd", "likeProfile");
                params.put("app-version-android",  appVersion);
                params.put("userId_liked", selectedUserId);
                params.put("userId", userPrefs.getUserId());
                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(SearchResults.this).addRequest(jsonPostRequest);
    }
    /**
     * Sends "addToFavourite" for selectedUserId on behalf of the signed-in user. Like likeUser, it
     * reports the outcome only by toast and keeps no local record.
     */
    private void addToFavourite() {
        JsonPostRequest jsonPostRequest =  new JsonPostRequest(Request.Method.POST, apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e(tag, "Response from url: " + resultResponse);

                        Toast.makeText(SearchResults.this, "تم الاضافة للمفضلة", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast appears on any failure. The classification that follows only
                        // chooses the log text.
                        Toast.makeText(SearchResults.this, "مشكلة بالشبكة لم يتم الاضافة، جاول مجددا", Toast.LENGTH_SHORT).show();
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
                    }
                }) {

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("cmd", "addToFavourite");
                params.put("app-version-android",  appVersion);
                // userId_to is the row chosen in the sheet, and userId is the signed-in account.
                params.put("userId_to", selectedUserId);
                params.put("userId", userPrefs.getUserId());
                return params;
            }
        };

        //adding the request to volley
        ImageCacheManager.getInstance(SearchResults.this).addRequest(jsonPostRequest);
    }
    /**
     * Blocks duplicate reports with the preference key "key" plus the user id, which
     * sendReportRequest writes after a successful report. If the key exists, the user gets a
     * message and no request is sent.
     */
    public void checkReportedUser(String userId) {
        PreferenceStore store = new PreferenceStore();
        Boolean hasReported = store.hasPreference(this,   "key"+userId);

        // The id is wrapped in a one-element list because sendReportRequest stores the whole list
        // and names the key after its first element.
        ArrayList<String> reportedIds = new ArrayList<>();
        reportedIds.add(userId);

        if(hasReported) {
            showMessageDialog("قمت بالابلاغ عن هذا المستخدم مسبقا", false);
        } else {
            sendReportRequest(reportedIds);
        }
    }
    /**
     * Restarts the search on pull-to-refresh. Resetting previousTotal lets the scroll listener
     * clear loading once the new first page arrives. Resetting timeoutRetries allows one more
     * resend of that page. Clearing userList and page to 0 means the next scroll load asks for
     * page 1.
     */
    public void refreshResults() {
        previousTotal = 0;
        timeoutRetries = 0;
        userList.clear();

        page = 0;

        fetchUsers();
    }
    /**
     * Offers to open LoginActivity. "Later" only cancels, and the dialog is not cancelable, so one
     * of the two buttons must be pressed.
     */
    public void showLoginRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle("إذهب للتسجيل/الدخول الان");
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_info_white_24dp);
        builder.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة او الدخول لحسابك اذا كنت مسجل!");
        builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SearchResults.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * A stored user name counts as signed in, and a null name as a guest. In this class, only the
     * chat action consults this.
     */
    public Boolean isLoggedIn() {
        String userName = userPrefs.getUserName();

        if(userName == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens ChatUserActivity with the row's fields as extras. Callers first check that position is
     * inside userList and that the row is not the viewer's own account.
     */
    public void openChat(int position) {
        HashMap map = (HashMap) userList.get(position);

        String isVIP = (String) map.get("isVIP");

        String nickname = (String) map.get("nickname");
        String photo = (String) map.get("photo");
        String onesignal_id = (String) map.get("onesignal_id");
        String user_id = (String) map.get("user_id");
        String birthday_year = (String) map.get("birthday_year");
        String about = (String) map.get("about");
        String country_code = (String) map.get("country_code");
        String firebase_id = (String) map.get("firebase_id");
        String carrier = (String) map.get("carrier");

        Intent chatIntent = new Intent(this, ChatUserActivity.class);
        // The extras are keyed as listed, and each key must match what ChatUserActivity reads. For
        // example, the age goes under "getuserage" here but under "getuseriage" for the profile
        // and control screens.
        chatIntent.putExtra("getnameuser", nickname);
        chatIntent.putExtra("getphotouser", photo);
        chatIntent.putExtra("getonesignaluser", onesignal_id);
        chatIntent.putExtra("getuserid", user_id);
        chatIntent.putExtra("getuseravip", isVIP);
        chatIntent.putExtra("getuserage", birthday_year);
        chatIntent.putExtra("getuserabout", about);
        chatIntent.putExtra("getuseracountry", country_code);
        chatIntent.putExtra("getuserfirebase", firebase_id);
        chatIntent.putExtra("getusercarrier", carrier);
        startActivity(chatIntent);
    }
    /**
     * Shows the bottom-sheet menu for the tapped row. Each button checks position against userList
     * before reading the row, which guards against a refresh emptying or shortening the list while
     * the sheet was open. Every button closes the sheet when done.
     */
    public void showUserOptionsDialog(View itemRoot, int position) {
        View dialogView = getLayoutInflater().inflate(R.layout.contact_user_bottom_sheet, null);
        final TextView chat = dialogView.findViewById(R.id.chat);
        final TextView visitProfile = dialogView.findViewById(R.id.visit_profile);
        final TextView like = dialogView.findViewById(R.id.like);
        final TextView addFavourite = dialogView.findViewById(R.id.add_favourite);
        final TextView reportUser = dialogView.findViewById(R.id.report_user);
        final TextView controlPanel = dialogView.findViewById(R.id.control_panel);

        // the control panel entry is only for the admin account
        if(userPrefs.getUserEmail() != null) {
            // adminEmail is set in onCreate only when an email is stored, and this branch requires
            // the same, so the comparison has a value to test. With no stored email, neither
            // branch runs and the entry keeps the visibility the layout gives it.
            if(userPrefs.getUserEmail().equals(adminEmail)) {
                controlPanel.setVisibility(View.VISIBLE);
            } else {
                controlPanel.setVisibility(View.GONE);
            }
        }

        // The MaterialDialogSheet style, full width, wrapped height and bottom gravity make the
        // dialog sit as a sheet along the bottom edge. The window is sized after setContentView so
        // the layout applies to the inflated view.
        final Dialog dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        //Listening click listener on each seperate button
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList != null && position < userList.size() ) {
                    HashMap map = (HashMap) userList.get(position);

                    String isVIP = (String) map.get("isVIP");
                    String user_id = (String) map.get("user_id");

                    // The signed-in id is compared with the row's id before the login check, so a
                    // user cannot open a chat with their own account. This path closes the sheet
                    // itself and returns early.
                    if (userPrefs.getUserId().equals(user_id)) {
                        showMessageDialog("لا يمكنك التحدث مع نفسك", false);
                        dialog.dismiss();
                        return;
                    } else {
                        // Check if user is logged in
                        if (!isLoggedIn()) {
                            showLoginRequiredDialog();
                        } else {
                            openChat(position);
                        }
                    }
                }

                // Reached after opening the chat or the login prompt, and also when position is
                // out of range, so the sheet always closes.
                dialog.dismiss();
            }
        });
        visitProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList != null && position < userList.size() ) {
                    HashMap map = (HashMap) userList.get(position);

                    String nickname = (String) map.get("nickname");
                    String photo = (String) map.get("photo");
                    String onesignal_id = (String) map.get("onesignal_id");
                    String user_id = (String) map.get("user_id");
                    String birthday_year = (String) map.get("birthday_year");
                    String country_code = (String) map.get("country_code");
                    String about = (String) map.get("about");
                    String isVIP = (String) map.get("isVIP");
                    String firebase_id = (String) map.get("firebase_id");
                    String gender = (String) map.get("gender");
                    String carrier = (String) map.get("carrier");

                    // The profile screen gets the same fields as chat plus gender, under its own
                    // key names.
                    Intent profileIntent = new Intent(SearchResults.this, ShowUserProfile.class);
                    profileIntent.putExtra("getnameuser", nickname);
                    profileIntent.putExtra("getphotouser", photo);
                    profileIntent.putExtra("getonesignaluser", onesignal_id);
                    profileIntent.putExtra("getuserid", user_id);
                    profileIntent.putExtra("getuseriage", birthday_year);
                    profileIntent.putExtra("getuserabout", about);
                    profileIntent.putExtra("getuseracountry", country_code);
                    profileIntent.putExtra("getuseravip", isVIP);
                    profileIntent.putExtra("getuserfirebase", firebase_id);
                    profileIntent.putExtra("getusergender", gender);
                    profileIntent.putExtra("getusercarrier", carrier);
                    startActivity(profileIntent);
                }

                dialog.dismiss();
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList != null && position < userList.size() ) {
                    HashMap map = (HashMap) userList.get(position);

                    String user_id = (String) map.get("user_id");
                    // Must be set before likeUser, whose getParams reads selectedUserId instead of
                    // taking an argument.
                    selectedUserId = user_id;

                    likeUser();
                }
                dialog.dismiss();
            }
        });
        addFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList != null && position < userList.size() ) {
                    HashMap map = (HashMap) userList.get(position);

                    String user_id = (String) map.get("user_id");
                    // Same handoff as the like button: addToFavourite reads selectedUserId when
                    // its body is built.
                    selectedUserId = user_id;

                    addToFavourite();
                }
                dialog.dismiss();
            }
        });
        reportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList != null && position < userList.size() ) {
                    // Only opens the confirmation. The row is read again, and selectedUserId set,
                    // when "yes" is tapped.
                    showReportDialog(position);
                }
                dialog.dismiss();
            }
        });
        controlPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this handler checks only the upper bound before
                // reading the row.
                if (position >= userList.size()) {
                    dialog.dismiss();
                    return;
                }
                HashMap map = (HashMap) userList.get(position);

                String nickname = (String) map.get("nickname");
                String photo = (String) map.get("photo");
                String onesignal_id = (String) map.get("onesignal_id");
                String user_id = (String) map.get("user_id");
                String birthday_year = (String) map.get("birthday_year");
                String about = (String) map.get("about");
                String country_code = (String) map.get("country_code");
                String gender = (String) map.get("gender");
                String isVIP = (String) map.get("isVIP");
                String firebase_id = (String) map.get("firebase_id");
                String carrier = (String) map.get("carrier");

                // An empty carrier is replaced with the label "NOT SMARTPHONE" before being passed
                // on. Any other value passes unchanged.
                if(carrier.equals("") ) {
                    carrier = "NOT SMARTPHONE";
                }

                // The admin screen gets every row field. VIP goes under "getuservip" here, while
                // chat and profile use "getuseravip".
                Intent controlUserIntent = new Intent(SearchResults.this, Control_User.class);
                controlUserIntent.putExtra("getnameuser", nickname);
                controlUserIntent.putExtra("getphotouser", photo);
                controlUserIntent.putExtra("getonesignaluser", onesignal_id);
                controlUserIntent.putExtra("getuserid", user_id);
                controlUserIntent.putExtra("getuseriage", birthday_year);
                controlUserIntent.putExtra("getuserabout", about);
                controlUserIntent.putExtra("getuseracountry", country_code);
                controlUserIntent.putExtra("getusergender", gender);
                controlUserIntent.putExtra("getuservip", isVIP);
                controlUserIntent.putExtra("getuserfirebase", firebase_id);
                controlUserIntent.putExtra("getusercarrier", carrier);
                startActivity(controlUserIntent);

                dialog.dismiss();
            }
        });
    }
    /**
     * Wires the screen in dependency order. It first sets the API URL, prefs and app version,
     * which every request uses, then reads the filters, builds the grid with adapter and scroll
     * paging, and adds swipe refresh and item taps. The first fetch comes last, after adapter and
     * swipeRefresh exist, because its callbacks use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_results);

        baseUrl = getResources().getString(R.string.SITE);
        String apiPath = getResources().getString(R.string.api);
        // The site string is joined directly to the api path, with no separator added between
        // them.
        apiUrl = baseUrl + apiPath;

        userPrefs = new UserPrefs(SearchResults.this);

        DeviceInfo deviceInfo = new DeviceInfo(SearchResults.this);

        appVersion = deviceInfo.getAppVersion();

        // isAdmin is worked out once and passed to the adapter. It is true only when the stored
        // email equals R.string.email.
        Boolean isAdmin = false;

        if(userPrefs.getUserEmail() != null) {
            adminEmail = getResources().getString(R.string.email);

            if(userPrefs.getUserEmail().equals(adminEmail) ) {
                isAdmin = true;
            }
        }

        // Back arrow in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("نتائج البحث");

        Intent intent = getIntent();
        minAge = intent.getStringExtra("search_age_from");
        maxAge = intent.getStringExtra("search_age_to");
        country = intent.getStringExtra("search_country");
        gender = intent.getStringExtra("search_gender");
        purpose = intent.getStringExtra("search_purpose");
        distance = intent.getStringExtra("search_kilometer");
        // The location comes from saved preferences, and either value may be null if none was
        // saved.
        latitude = userPrefs.getUserLatitude();
        longitude = userPrefs.getUserLongitude();

        // Only the latitude is tested. The search still runs with distance_limit, but without lat
        // and lng, after the warning.
        if(distance != null && latitude == null) {
            showMessageDialog("لأنك أخترت امكانية البحث عن أشخاص بعيدين عنك بالكيلو متر هذه النتائج غير ملائمة تماما لأنك لم تسمح للتطبيق بتحديد موقعك ، اذهب الى الإعدادات لتحديد موقعك والعثور على نتائج أفضل .", false);
        }

        // The intent carries a country name from countries_array, and the search sends the
        // matching code instead.
        if(country != null) {
            country = toCountryCode(country);
        }

        /**Recycler view adding part**/
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Tells the RecyclerView that changes to its items do not change its own size, so it does
        // not re-measure itself on each update.
        recyclerView.setHasFixedSize(true);

        // Three columns. getChildCount counts the visible cells across all columns, and the
        // threshold test below relies on that count.
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(SearchResults.this, 3);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserListAdapter(SearchResults.this, userList,isAdmin);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                if (layoutManager instanceof GridLayoutManager) {
                    firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }


                // loading is cleared only once the item count has grown past the last recorded
                // total, that is, once a requested page has actually added rows.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Loads more when the items below the visible window are no more than
                // visibleThreshold. Example: 20 items, 12 on screen, first visible at 3 gives 20 −
                // 12 = 8 ≤ 3 + 5 = 8, so a page is requested.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // hasMore and loading are set right after the request is queued. Further
                    // scroll events then skip loading until a callback reopens hasMore and the
                    // item count grows or an error clears loading.
                    if(hasMore) {
                        // allow to load more data once
                        swipeRefresh.setRefreshing(true);

                        fetchMoreUsers();

                        hasMore = false;
                        loading = true;
                    }
                }
            }
        });

        // SWIPE REFRESH
        swipeRefresh = findViewById(R.id.swipe_container);
        // The spinner cycles through these four colour resources.
        swipeRefresh.setColorScheme(R.color.blue_light, R.color.green_light, R.color.orange_light, R.color.red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshResults();
            }
        });

        // Taps on grid cells go through RecyclerItemClickSupport to the options sheet, and long
        // presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickSupport.ItemClickTouchListener(SearchResults.this, recyclerView, new RecyclerItemClickSupport.ClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A negative position, meaning no item under the touch, is ignored.
                if(position >= 0) {
                    showUserOptionsDialog(v, position);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));

        // The spinner is shown before the first request, and fetchUsers' callbacks turn it off.
        swipeRefresh.setRefreshing(true);
        fetchUsers();
    }
    /**
     * The action-bar back arrow enabled in onCreate closes this screen. Any other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a one-button message that is not cancelable. When finishAfter is true, pressing the
     * button also closes the activity. Every call in this class passes false.
     */
    public void showMessageDialog(String message, Boolean finishAfter) {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme).setTitle(R.string.app_name_string).setIcon(R.drawable.ic_info_white_24dp).setMessage(message).setCancelable(false).setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // close this screen after the message if requested
                if(finishAfter) {
                    finish();
                }
            }
        }).show();
    }
}
