/*
 * Shows the chat users for the user id passed in the launching intent, loaded by a POST to the
 * app's API and reloaded on every resume and every pull-to-refresh. onCreate builds the list view,
 * adapter and refresh spinner, and onResume calls refreshUsers, which sets the loading flag and
 * queues the request built in loadUsers. The success listener refills the shared users list from
 * the "users" JSON array and notifies the adapter. The error listener turns the failure type or
 * HTTP status into a toast. Tapping a row opens ChatUserActivityAdmin with that user's fields as
 * extras.
 */
package arab.chatweb.online.chat;

import app.userlist.JsonPostRequest;
import app.userlist.ImageCacheManager;
import app.userlist.DeviceInfo;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import app.chat.ui.RecyclerItemClickSupport;
import app.ui.ItemSpacingDecoration;
import arab.chatweb.online.R;
import arab.chatweb.online.model.ChatUser;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivityAdmin extends AppCompatActivity {

    private String logTag = ChatActivityAdmin.class.getSimpleName();
    /**
     * This list instance is given to the adapter in onCreate. loadUsers clears and refills it in
     * place before notifying the adapter, and the click handler reads rows from it by position.
     */
    private ArrayList<ChatUser> users;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerItemClickSupport adapter;
    private RecyclerView recyclerView;
    /**
     * Built once in onCreate by joining two string resources with no separator, so the second must
     * continue exactly where the first ends.
     */
    String url;
    /**
     * Comes from the "useridforchats" extra and is null if the extra is absent. It is posted as
     * user_id and forwarded to the detail screen as "usertarget".
     */
    String userId;
    /**
     * Reset to 0 before each parsed user, so every ChatUser in a response gets index 0.
     */
    int index = 0;
    /**
     * Set true in refreshUsers and set back to false only in the success listener.
     */
    Boolean loading = false;
    String appVersion = null;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflate your view
        setContentView(R.layout.activity_chats_admin);

        this.swipeRefresh = this.findViewById(R.id.refresh_layout);
        // The four color resources are the colors the refresh spinner uses while it turns.
        this.swipeRefresh.setColorScheme(new int[]{ R.color.swipe_refresh_color1,
                R.color.swipe_refresh_color2,
                R.color.swipe_refresh_color3,
                R.color.swipe_refresh_color4
        });

        this.url = this.getResources().getString(R.string.the_app_url) + this.getResources().getString(R.string.the_api_path);
        this.userId = this.getIntent().getStringExtra("useridforchats");
        this.appVersion = new DeviceInfo(this).getAppVersion();

        // Relies on the theme supplying an action bar. The up arrow it shows is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("غرفة الدردشة");

        this.recyclerView = findViewById(R.id.recycler_view);

        this.users = new ArrayList<>();
        this.adapter = new RecyclerItemClickSupport(this, this.users);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new ItemSpacingDecoration(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The touch listener maps a tap on a row to its adapter position and calls back into the
        // listener below.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickSupport.ItemClickTouchListener(getApplicationContext(), recyclerView, new RecyclerItemClickSupport.ClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {


                        // Ignores positions outside the current list, for example if a refresh
                        // cleared it in the meantime. Position 3 with three users, or any position
                        // on an empty list, opens nothing.
                        if(!users.isEmpty() && position < users.size() && position >= 0) {

                            ChatUser chatsUser = users.get(position);

                            Intent intent = new Intent(ChatActivityAdmin.this, ChatUserActivityAdmin.class);
                            // "usertarget" carries the viewing user's own id, while "getuserid"
                            // below carries the tapped row's id.
                            intent.putExtra("usertarget", userId);
                            intent.putExtra("getnameuser", chatsUser.getUserName());
                            intent.putExtra("getphotouser", chatsUser.getPhoto());
                            intent.putExtra("getonesignaluser", chatsUser.getOneSignalId());
                            intent.putExtra("getuserid", chatsUser.getUserId());
                            intent.putExtra("getisvip", chatsUser.isVip());
                            intent.putExtra("getuserage", chatsUser.getAge());
                            intent.putExtra("getuserabout", chatsUser.getAbout());
                            intent.putExtra("getuseracountry", chatsUser.getCountryCode());
                            intent.putExtra("getuserfirebase", chatsUser.getFirebaseId());
                            intent.putExtra("getusergender", chatsUser.getGender());
                            intent.putExtra("getusercarrier", chatsUser.getCarrier());
                            startActivity(intent);

                        }

                    }

                    // Long presses are accepted but do nothing.
                    @Override public void onItemLongClick(View view, int position) {

                    }
                }));

        // The spinner is shown before any request exists. The first load starts from onResume, and
        // its response or error hides the spinner again.
        this.swipeRefresh.setRefreshing(true);
        // Each pull queues a fresh request through refreshUsers. The spinner stays visible until
        // that request's success or error listener hides it.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ChatActivityAdmin.this.refreshUsers();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, by closing this screen. Every other item goes to the
        // superclass.
        switch(item.getItemId()){
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadUsers() {

        // POSTs form parameters to url and receives the raw response. Both listeners run after the
        // request completes, so the list changes only inside them.
        JsonPostRequest jsonUsersReq = new JsonPostRequest(Request.Method.POST, this.url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse networkResponse) {
                Log.e(logTag, "response: " + networkResponse);
                // Decodes the bytes with the platform's default charset.
                String data = new String(networkResponse.data);

                try {

                        if(loading){
                            loading = false;
                        }

                        // The list is cleared before parsing. If an entry is missing a key, the
                        // list keeps only the users parsed before it. If "users" itself is
                        // missing, the list stays empty.
                        users.clear();

                        JSONObject object = new JSONObject(data);
                        JSONArray jsonArray = object.getJSONArray("users");

                        for(int i = 0; i < jsonArray.length(); i++){

                            JSONObject userObject = (JSONObject) jsonArray.get(i);
                            ChatUser chatsUser = new ChatUser();
                            chatsUser.setUserId(userObject.getString("user_id"));
                            chatsUser.setUserName(userObject.getString("nickname"));
                            chatsUser.setMessage(userObject.getString("message"));
                            chatsUser.setOneSignalId(userObject.getString("onesignal_id"));
                            chatsUser.setGender(userObject.getString("gender"));
                            // The VIP flag and birth year are stored as the raw strings from the
                            // JSON.
                            chatsUser.setVip(userObject.getString("isVIP"));
                            chatsUser.setAge(userObject.getString("birthday_year"));
                            chatsUser.setAbout(userObject.getString("about"));
                            chatsUser.setCountryCode(userObject.getString("country_code"));
                            chatsUser.setFirebaseId(userObject.getString("firebase_id"));
                            chatsUser.setCarrier(userObject.getString("carrier"));
                            index = 0;
                            chatsUser.setIndex(index);
                            chatsUser.setSentDate(userObject.getString("sent_date"));
                            chatsUser.setPhoto(userObject.getString("photo"));

                            users.add(chatsUser);

                        }


                } catch (JSONException e) {
                    // JSON error
                    Log.e(logTag, "json parsing error: " + e.getMessage());
                    // The parse error is shown to the user as well as logged.
                    Toast.makeText(getApplicationContext(), "Json parse error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                // Runs after both full and partial parses, so the view always matches whatever the
                // list now holds.
                adapter.notifyDataSetChanged();
                // stopping swipe refresh

                if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "Unknown error";
                // Without an HTTP response, only exact TimeoutError and NoConnectionError classes
                // get specific messages, because getClass().equals skips subclasses. Any other
                // error keeps "Unknown error".
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";
                    }
                    else if(error.getClass().equals(NoConnectionError.class)){
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(error.networkResponse.data);
                    // The body must be JSON with both "status" and "message". If either is
                    // missing, the exception skips the status mapping. For example, a 404 with an
                    // HTML body still shows "Unknown error" rather than "Resource not found".
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String error_message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", error_message);

                        if (error.networkResponse.statusCode == 404) {
                            message = "Resource not found";
                        } else if (error.networkResponse.statusCode == 401) {
                            // For 401, 400 and 500, the server's message is followed by a hint.
                            // Any other status, such as 403, keeps "Unknown error".
                            message = error_message+" Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            message = error_message+" Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            message = error_message+" Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The resulting message is logged and shown to the user.
                Log.i("Error", message);
                error.printStackTrace();

                // The spinner is stopped before the toast so a failed request does not leave it
                // turning.
                if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The parameters are sent as the form body. Page is fixed at "0", so each load
                // asks for the same first page and replaces the whole list.
                HashMap<String, String> map = new HashMap<>();
                map.put("cmd", "getAllUserMessages");
                map.put("app-version-android", appVersion);
                map.put("user_id", userId);
                map.put("page", "0");
                return map;
            }
        };

        // Adding request to request queue
        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsonUsersReq);

    }

    /**
     * Refreshing users
     */
    public void refreshUsers() {
        // The flag is set before the request is queued, so it is already true when a response
        // arrives.
        this.loading = true;
            loadUsers();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(logTag, this + ": onStart()");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as on every return to this screen. The first pass clears the
        // spinner that onCreate switched on.
        refreshUsers();
    }
}
