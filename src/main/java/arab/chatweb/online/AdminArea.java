/*
 * Lists users awaiting approval in a three-column grid and lets the viewer act on each one through
 * a bottom sheet: approve, delete the main photo with a reason, add to favourites, send mail, or
 * open the Control_User screen. onViewCreated calls DoRefresh, which posts the unapprovedUsersList
 * command to url; the response is parsed into contactListMore, the same list object the adapter
 * was built with, so notifyDataSetChanged is enough to redraw. The action dialogs first copy the
 * chosen row's user_id and onesignal_id into useridClicked and useronsignal, and the network
 * methods then read those fields. Every request is a JsonPostRequest handed to ImageCacheManager,
 * and its Volley listeners run on the main thread. Those listeners change the list and the views
 * and show toasts.
 */
package arab.chatweb.online;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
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
import android.widget.LinearLayout;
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

public class AdminArea extends Fragment  {

    /**
     * Map keys for one user row, matching the JSON field names from the server; the parser below
     * uses the same names as literals, and only FIREBASE_ID is read through its constant.
     */
    static final String ABOUT = "about";
    static final String BIRTHDAT_YEAR = "birthday_year";
    static final String CARRIER = "carrier";
    static final String COUNTRY_CODE = "country_code";
    static final String DEVICE_TOKEN = "device_token";
    static final String EMAIL = "email";
    static final String FIREBASE_ID = "firebase_id";
    static final String GENDER = "gender";
    static final String ID = "ID";
    static final String ISAPPLEDEVICE = "isAppleDevice";
    static final String IS_VIP = "isVIP";
    static final String NICKNAME = "nickname";
    static final String ONESIGNAL_ID = "onesignal_id";
    static final String PHOTO = "photo";
    static final String USER_ID = "user_id";

    /**
     * Static, so its value would be shared by every instance of this fragment.
     */
    static int countshow;
    /**
     * Email string from resources that marks the control account; compared with the signed-in
     * email to decide control features.
     */
    String MyControl;

    /**
     * Log tag taken from MainActivity's simple name, so this fragment's log lines carry that
     * activity's name.
     */
    private String TAG = MainActivity.class.getSimpleName();

    private static final int PERMISSION_CALLBACK_CONSTANT = 103;
    MyPermission checkpermission;
    private static final int REQUEST_SIGNUP = 0;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Static endpoint built in onCreateView as websitedomain followed by apilink; every request in
     * this class posts to it, so it must be set before any request is built.
     */
    private static String url;
    private static String MyDomain;

    private GridView gridView;
    private LazyAdapterUsersAdmin adapter;
    protected GoogleApiClient mGoogleApiClient;

    String versionuser ;
    Users getuserinformation;

    final int ASKABOUTLOCATION = 15;
    /**
     * Not sent with the list request; getParams always asks for page "0".
     */
    final int NUMOFUSERSTOGET = 150;

    protected Location mLastLocation;

    double latitude = 0.0;
    double longitude = 0.0;

    /**
     * Target user id for the favourite request, written by the sheet and dialog handlers just
     * before a network method reads it.
     */
    String useridClicked;
    /**
     * Target push id, written together with useridClicked; GoDeletePicUser copies it when the
     * request is created.
     */
    String useronsignal;

    CoordinatorLayout coordinatorLayout;
    RecyclerView recyclerView;

    /**
     * Reset to 0 on every refresh.
     */
    int get_pages = 0;
    private int current_page = 1;

    private boolean isLoading;
    boolean loadingMore = false;

    int mfirstVisibleItem, mvisibleItemCount, mtotalItemCount;

    Boolean FlagStopLoading = false;
    Boolean FlagRefresh = false;
    /**
     * Sent as the usersType parameter of the list request; it stays "0" in this class.
     */
    String arg_show = "0";
    /**
     * Backing list for the grid: one HashMap per user keyed by the names above; it is passed by
     * reference to the adapter, so any add, remove or clear needs notifyDataSetChanged afterwards.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<>();

    /**
     * Set by DoRefresh and consumed by the next list response, so the old rows stay visible until
     * new data arrives instead of blanking at once.
     */
    Boolean refreshflag = false;


    /**
     * Inflates the grid layout, builds the endpoint, decides whether the viewer is the control
     * account, and wires the adapter, the pull-to-refresh and the item taps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.gridview_chat_admin, container, false);

        // These must run before any request: the requests read the static url when they are built.
        MyDomain = getResources().getString(R.string.websitedomain);
        String MyApi = getResources().getString(R.string.apilink);
        url = MyDomain + MyApi;

        getuserinformation = new Users(getActivity());
        versionuser = new GetInformation(getActivity()).GetVersionUser();

        checkpermission = new MyPermission(getActivity());

        // Stays false when the user email is null or differs from MyControl; the adapter receives
        // the result to adjust its rows.
        Boolean IsItControl = false;

        MyControl = getResources().getString(R.string.example_user);

        // The null check comes first because equals is called on the email; a signed-out user with
        // a null email is treated as not control.
        if(getuserinformation.GetUserEmail() != null)
            if(getuserinformation.GetUserEmail().equals(MyControl))
                IsItControl = true;


        recyclerView = rootView.findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Three columns per row; the touch listener below reports adapter positions, which index
        // straight into contactListMore.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);

        adapter = new LazyAdapterUsersAdmin(getActivity(), contactListMore, IsItControl);
        recyclerView.setAdapter(adapter);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefreshadmin);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // A pull calls DoRefresh; the response or error listener turns the spinner off again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DoRefresh();
            }
        });

        // Taps come from ChatRoomsAdapter's RecyclerTouchListener rather than from the adapter's
        // own views; long presses do nothing.
        recyclerView.addOnItemTouchListener(new ChatRoomsAdapter.RecyclerTouchListener(getActivity(), recyclerView, new ChatRoomsAdapter.ClickListener() {

            @Override
            public void onClick(View view, final int position) {

                // Negative positions are skipped so contactListMore.get is never called with one.
                if(position >= 0)
                    openBottomSheet(view, position);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        return rootView;
    }



    /**
     * Shows the spinner by hand before the first load, since setRefreshing(true) does not call the
     * refresh listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setRefreshing(true);
        DoRefresh();

    }


    /**
     * Starts a full reload: marks the next response to replace the list, then requests the list
     * again.
     */
    public void DoRefresh() {
        refreshflag = true;
        get_pages = 0;
        GetFirstUsers();
    }



    /**
     * Posts the unapprovedUsersList command and appends each returned user to contactListMore;
     * when refreshflag is set, the old rows are cleared first.
     */
    private void GetFirstUsers() {

        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Decodes the body with the platform default charset.
                        String resultResponse = new String(response.data);
                        Log.e(TAG, "Response from url: " + resultResponse);

                        // Clearing happens here, before parsing, so if the body then fails to
                        // parse the grid ends up empty rather than stale.
                        if(refreshflag) {
                            contactListMore.clear();
                            refreshflag = false;
                        }

                        // A String made with new is never null, so parsing is always attempted.
                        if (resultResponse != null) {
                            try {
                                JSONObject jObj = new JSONObject(resultResponse);

                                // A body without a users array throws JSONException; it is logged
                                // below and the list keeps whatever was already added.
                                JSONArray users = jObj.getJSONArray("users");

                                // Each field is read with getString, so a user missing any of
                                // these keys throws and stops the loop; users parsed before it
                                // stay in the list, and the rest are dropped.
                                for (int i = 0; i < users.length(); i++) {
                                    JSONObject c = users.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();


                                    map.put("ID", c.getString("ID"));
                                    map.put("user_id", c.getString("user_id"));
                                    map.put("firebase_id",c.getString("firebase_id"));
                                    map.put("email", c.getString("email"));
                                    map.put("device_token",c.getString("device_token"));
                                    map.put("onesignal_id", c.getString("onesignal_id"));
                                    map.put("nickname", c.getString("nickname"));
                                    map.put("photo", c.getString("photo"));
                                    map.put("gender", c.getString("gender"));
                                    map.put("about", c.getString("about"));
                                    map.put("country_code", c.getString("country_code"));
                                    map.put("birthday_year", c.getString("birthday_year"));
                                    map.put("isVIP", c.getString("isVIP"));
                                    map.put("isAppleDevice", c.getString("isAppleDevice"));
                                    map.put("carrier", c.getString("carrier"));


                                    contactListMore.add(map);


                                }

                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                                e.printStackTrace();
                            }

                        }

                        // Runs whether parsing succeeded or not, so a cleared or partly filled
                        // list is always redrawn.
                        adapter.notifyDataSetChanged();

                        if (mSwipeRefreshLayout.isRefreshing())
                            mSwipeRefreshLayout.setRefreshing(false);



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The spinner is stopped on failure too; otherwise it would keep spinning
                        // until the next pull.
                        if (mSwipeRefreshLayout.isRefreshing())
                            mSwipeRefreshLayout.setRefreshing(false);

                        // The message is only logged, not shown. With no response it depends on
                        // the error class; with a response it depends on the status code. For
                        // example, a 401 whose body has message "X" gives "X Please login again".
                        String message = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                message = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                message = "Failed to connect server";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            // A body without status or message throws here, and message stays at
                            // its earlier value, "Unknown error".
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String msg = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", msg);

                                if (error.networkResponse.statusCode == 404) {
                                    message = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    message = msg+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    message = msg+" Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    message = msg+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", message);
                        error.printStackTrace();
                    }
                }) {

            /*
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "unapprovedUsersList");
                params.put("app-version-android", versionuser);
                params.put("page", "0");
                params.put("sortBy", "0");
                params.put("usersType", arg_show);


                return params;
            }
        };

        // Requests go through the queue that ImageCacheManager holds, not a queue of this
        // fragment.
        ImageCacheManager.getInstance(getActivity()).addRequest(postRequest);


    }



    /**
     * Posts addToFavourite with useridClicked as the target and the signed-in user's id as the
     * owner; callers must set useridClicked first.
     */
    private void AddToFavorite() {

        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e(TAG, "Response from url: " + resultResponse);


                            // The response can arrive after the fragment has left its activity;
                            // with no context a Toast cannot be built, so it returns early.
                            if (getActivity() == null)
                                return;

                            // Same text as the toast the sheet shows when it sends the request, so
                            // a success shows it twice.
                            Toast toast= Toast.makeText(getActivity(),
                                    "\u062A\u0645 \u0627\u0644\u0627\u0636\u0627\u0641\u0629 \u0644\u0644\u0645\u0641\u0636\u0644\u0629",
                                    Toast.LENGTH_SHORT);
                            toast.show();



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Checked before the toast for the same reason as in the success listener;
                        // the log steps below then run only when attached.
                        if (getActivity() == null)
                            return;

                        Toast toast= Toast.makeText(getActivity(),
                                "\u0645\u0634\u0643\u0644\u0629 \u0628\u0627\u0644\u0634\u0628\u0643\u0629 \u0644\u0645 \u064A\u062A\u0645 \u0627\u0644\u0627\u0636\u0627\u0641\u0629\u060C \u062C\u0627\u0648\u0644 \u0645\u062C\u062F\u062F\u0627",
                                Toast.LENGTH_SHORT);
                        toast.show();

                        // Same status-to-message mapping as in GetFirstUsers; the result is only
                        // logged.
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
                                    message = msg+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    message = msg+" Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    message = msg+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", message);
                        error.printStackTrace();
                    }
                }) {

            /*
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "addToFavourite");
                params.put("app-version-android", versionuser);
                params.put("userId_to", useridClicked);
                params.put("userId", getuserinformation.GetUserID());


                return params;
            }
        };

        ImageCacheManager.getInstance(getActivity()).addRequest(postRequest);


    }










    /**
     * Approves the user at indexremove: posts approveUser for that row's user_id, and on success
     * pushes a notice to the row's onesignal_id, shows a toast and removes the row locally.
     */
    private void GoApproveUser(final int indexremove) {

        // The row map is taken when the request is created, so the request, the notification and
        // the removal all use this user even if the list changes before the reply.
        final HashMap<String, String> approved = contactListMore.get(indexremove);

        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e(TAG, "Response from url: " + resultResponse);


                            try {
                                // The payload is built by string concatenation with single quotes,
                                // which org.json's parser accepts; the player id from the row is
                                // placed inside include_player_ids.
                                NotificationSender.postNotification(new JSONObject("{'contents': {'en':'"+"\u0645\u0628\u0631\u0648\u0643 \u060C \u0628\u0639\u062F \u0641\u062D\u0635 \u062D\u0633\u0627\u0628\u0643 \u062A\u0645 \u0627\u0644\u0645\u0648\u0627\u0641\u0642\u0629 \u0639\u0644\u0649 \u0639\u0636\u0648\u064A\u062A\u0643 \u0641\u064A \u062A\u0637\u0628\u064A\u0642 \u062F\u0631\u062F\u0634\u0627\u062A\u064A \u0644\u0644\u062A\u0639\u0627\u0631\u0641\u060C \u0625\u0628\u062F\u0623 \u0627\u0644\u0627\u0646 \u0628\u0627\u0644\u062A\u062D\u062F\u062B \u0648\u0627\u0644\u062A\u0639\u0627\u0631\u0641 \u0627\u0644\u0641\u0648\u0631\u064A!"+"'},'content-available':['1'],'data': {'type':'8','senderUserId':'55f975a34c80e'}, 'include_player_ids': ['" + approved.get("onesignal_id") + "']}"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        // Sent before this check, so the notification goes out even if the
                        // fragment has been detached; only the toast and the list update are
                        // skipped.
                        if (getActivity() == null)
                            return;

                        Toast toast= Toast.makeText(getActivity(),
                                "\u062A\u0645 \u0627\u0644\u0645\u0648\u0627\u0641\u0642\u0629 \u0648\u0627\u0631\u0633\u0627\u0644 \u0631\u0633\u0627\u0644\u0629 \u0644\u0644\u0639\u0636\u0648",
                                Toast.LENGTH_SHORT);
                        toast.show();

                        // remove(Object) uses HashMap equality, so it removes the first row whose
                        // contents equal the approved map, even after a refresh has rebuilt the
                        // list with new maps.
                        contactListMore.remove(approved);
                        adapter.notifyDataSetChanged();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Same logged-only mapping as the other requests; the toast after it
                        // appears only while attached.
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
                                    message = msg+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    message = msg+" Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    message = msg+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", message);
                        error.printStackTrace();

                        if (getActivity() == null)
                            return;

                        Toast toast= Toast.makeText(getActivity(),
                                "هناك خطأ بالموافقة",
                                Toast.LENGTH_SHORT);
                        toast.show();

                    }
                }) {

            /*
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // The user_id comes from the captured map, not from useridClicked.
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "approveUser");
                params.put("app-version-android", versionuser);
                params.put("user_id", approved.get("user_id"));


                return params;
            }
        };

        ImageCacheManager.getInstance(getActivity()).addRequest(postRequest);


    }









    /**
     * Posts deleteUserMainPhoto for the user in useridClicked, then on success pushes a reason
     * message to useronsignal and reloads the list; reasondelete selects the message.
     */
    private void GoDeletePicUser(final int position, final int reasondelete) {

        // Copies the shared fields at creation time, so a later tap that overwrites useridClicked
        // or useronsignal cannot change this request or its notification.
        final String userid = useridClicked, onesignal = useronsignal;

        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e(TAG, "Response from url: " + resultResponse);

                        String messageguid = "تم حذف صورتك في تطبيق دردشاتي";

                        // Codes 1 to 4 choose a specific message; any other value keeps the
                        // default message set above.
                        if(reasondelete == 1)
                            messageguid = "تم حذف صورتك في تطبيق دردشاتي لانها غير اخلاقية - تكرارها سيؤدي لحجبك نهائيا";
                        else if (reasondelete == 2)
                            messageguid = "تم حذف صورتك في تطبيق دردشاتي لانها تشمل اعلان او حساب شبكات اجتماعية";
                        else if (reasondelete == 3)
                            messageguid = "تم حذف صورتك في تطبيق دردشاتي لانها تشمل صور أطفال";
                        else if (reasondelete == 4)
                            messageguid = "تم حذف صورتك في تطبيق دردشاتي لانها غير ملائمة لشروط الإستخدام - ضع صورة مناسبة ولائقة";

                        try {
                            // Same payload shape as the approval notice; only the contents text
                            // and the target player id differ.
                            NotificationSender.postNotification(new JSONObject("{'contents': {'en':'"+messageguid+"'},'content-available':['1'],'data': {'type':'8','senderUserId':'55f975a34c80e'}, 'include_player_ids': ['" + onesignal + "']}"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (getActivity() == null)
                            return;

                        Toast toast= Toast.makeText(getActivity(),
                                "تم حذف صورة العضو ...",
                                Toast.LENGTH_SHORT);
                        toast.show();

                        // Reloads from the server instead of editing the row locally, so the grid
                        // shows whatever photo state the server now reports.
                        DoRefresh();

                    }
                },
                new Response.ErrorListener() {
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
                                    message = msg+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    message = msg+" Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    message = msg+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", message);
                        error.printStackTrace();
                        // The error toast needs an attached activity; the log lines above run in
                        // any case.
                        if (getActivity() == null)
                            return;

                        Toast.makeText(getActivity(),
                                "هناك خطأ بحذف الصورة",
                                Toast.LENGTH_SHORT).show();

                    }
                }) {

            /*
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "deleteUserMainPhoto");
                params.put("app-version-android", versionuser);
                params.put("user_id", userid);


                return params;
            }
        };

        ImageCacheManager.getInstance(getActivity()).addRequest(postRequest);


    }


    /**
     * Opens a full-width dialog at the bottom of the screen with the actions for the row at
     * position; position is captured when the sheet opens and used by every action.
     */
    public void openBottomSheet(View view, final int position) {

        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_admin, null);
        TextView txt_approve = sheetView.findViewById(R.id.txt_approve);
        TextView txt_dphoto = sheetView.findViewById(R.id.txt_deletephoto);
        TextView txt_favorite = sheetView.findViewById(R.id.txt_favorite);
        TextView txt_sendmail = sheetView.findViewById(R.id.txt_sendmail);
        TextView txt_admin = sheetView.findViewById(R.id.txt_admin);


        // The admin entry is shown only when the email equals MyControl; when the email is null
        // neither branch runs, so the layout's own visibility applies.
        if(getuserinformation.GetUserEmail() != null)
            if(getuserinformation.GetUserEmail().equals(MyControl))
                txt_admin.setVisibility(View.VISIBLE);
            else
                txt_admin.setVisibility(View.GONE);


        final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(true);

        // The window is sized after setContentView; MATCH_PARENT width with WRAP_CONTENT height
        // and bottom gravity make it look like a bottom sheet.
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();


        // Approval needs a signed-in user; otherwise the sheet stays open and the sign-in prompt
        // appears over it.
        txt_approve.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {

            if(IsUserRegistered()) {
                AskBeforeApproveUser(position);
                mBottomSheetDialog.dismiss();
            }else
                GoToRegister();


            }
        });


        // Opens the reason picker; deletion starts only once a reason is chosen there.
        txt_dphoto.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {

                if(IsUserRegistered()) {
                    AskBeforeDeletePicUser(position);
                    mBottomSheetDialog.dismiss();
                }else
                    GoToRegister();

            }
        });



        txt_favorite.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {

            if(IsUserRegistered()) {

                // Only useridClicked is set here; AddToFavorite reads it when Volley builds the
                // request body.
                HashMap<String, String> member = contactListMore.get(position);
                String userId = member.get("user_id");

                useridClicked = userId;
                AddToFavorite();

                // This toast appears as soon as the request is queued, before any reply.
                Toast toast = Toast.makeText(getActivity(),
                        "\u062A\u0645 \u0627\u0644\u0627\u0636\u0627\u0641\u0629 \u0644\u0644\u0645\u0641\u0636\u0644\u0629", Toast.LENGTH_SHORT);

                toast.show();
                mBottomSheetDialog.dismiss();

            }else
                GoToRegister();


            }
        });



        // The only action with no sign-in check; it passes the row's email to AreaControlMails and
        // leaves the sheet open.
        txt_sendmail.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {

                HashMap<String, String> member = contactListMore.get(position);
                String Email = member.get("email");
                new AreaControlMails(getActivity()).StartSendGroup(Email);

            }
        });



        // Copies the row's profile fields into extras for Control_User; the extra names are the
        // keys that screen reads.
        txt_admin.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {

                if(IsUserRegistered()) {

                    HashMap<String, String> member = contactListMore.get(position);
                    String ImageSaveStr = member.get("photo");
                    String userquderstr = member.get("nickname");

                    String useronsignalstr = member.get("onesignal_id");
                    String userIDchatstr = member.get("user_id");
                    String userAgestr = member.get("birthday_year");
                    String userAbouthstr = member.get("about");
                    String useracountrystr = member.get("country_code");
                    String usergenderstr = member.get("gender");
                    String uservipstr = member.get("isVIP");
                    String usercarrierstr = member.get("carrier");

                    // An empty carrier is replaced by the text "NOT SMARTPHONE" before it is
                    // passed on.
                    if (usercarrierstr.equals("") || usercarrierstr == null)
                        usercarrierstr = "NOT SMARTPHONE";

                    Intent intent = new Intent(getActivity(), Control_User.class);


                    intent.putExtra("getnameuser", userquderstr);
                    intent.putExtra("getphotouser", ImageSaveStr);
                    intent.putExtra("getonesignaluser", useronsignalstr);
                    intent.putExtra("getuserid", userIDchatstr);
                    intent.putExtra("getuseriage", userAgestr);
                    intent.putExtra("getuserabout", userAbouthstr);
                    intent.putExtra("getuseracountry", useracountrystr);
                    intent.putExtra("getusergender", usergenderstr);
                    intent.putExtra("getuservip", uservipstr);
                    intent.putExtra("getusercarrier", usercarrierstr);
                    intent.putExtra("getuserfirebase", member.get(FIREBASE_ID));

                    startActivity(intent);

                    mBottomSheetDialog.dismiss();

                }
                else
                GoToRegister();
            }
        });


    }








    /**
     * The user counts as signed in when Users returns a non-null user name; any non-null name
     * passes, even an empty one.
     */
    public Boolean IsUserRegistered() {

        Boolean usernot = false;

        if (getuserinformation.GetUserName() == null) {
            usernot = false;
        } else
            usernot = true;

        return usernot;

    }

    /**
     * Shows a prompt that cannot be dismissed by tapping outside; yes opens LoginActivity for a
     * result with REQUEST_SIGNUP, and later only closes the dialog.
     */
    public void GoToRegister() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("\u0625\u0630\u0647\u0628 \u0644\u0644\u062A\u0633\u062C\u064A\u0644/\u0627\u0644\u062F\u062E\u0648\u0644 \u0627\u0644\u0627\u0646");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.setMessage("\u0644\u0643\u064A \u062A\u0633\u062A\u0645\u0639 \u0628\u0627\u0641\u0636\u0644 \u0645\u064A\u0632\u0627\u062A \u0627\u0644\u062A\u0639\u0627\u0631\u0641 \u0648\u0627\u0644\u062F\u0631\u062F\u0634\u0629 \u0627\u0630\u0647\u0628 \u0644\u0644\u062A\u0633\u062C\u064A\u0644 \u0627\u0644\u0627\u0646 \u0628-3 \u062E\u0637\u0648\u0627\u062A \u0633\u0631\u064A\u0639\u0629 \u0627\u0648 \u0627\u0644\u062F\u062E\u0648\u0644 \u0644\u062D\u0633\u0627\u0628\u0643 \u0627\u0630\u0627 \u0643\u0646\u062A \u0645\u0633\u062C\u0644!");
        alertDialogBuilder.setPositiveButton("\u0646\u0639\u0645",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, REQUEST_SIGNUP);

                    }
                });

        alertDialogBuilder.setNegativeButton("\u0644\u0627\u062D\u0642\u0627", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }





    /**
     * Asks for confirmation before approving; the dialog cannot be cancelled by tapping outside,
     * so one of the two buttons must be pressed.
     */
    private void AskBeforeApproveUser(final int mposition) {


        new android.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("الموافقة على عضو")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود الموافقة على هذا العضو ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Stores the target in the shared fields before GoApproveUser runs,
                        // although that method reads the row map at mposition again itself.
                        HashMap<String, String> member = contactListMore.get(mposition);
                        String userIDchatstr = member.get("user_id");
                        String useronsignaltostr = member.get("onesignal_id");

                        useridClicked = userIDchatstr;
                        useronsignal = useronsignaltostr;

                        GoApproveUser(mposition);


                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .show();


    }





    /**
     * Sets the shared target fields from the row at position and starts the deletion with reason
     * code resdelete; GoDeletePicUser copies those fields at once.
     */
    private void StartDeletePhoto(int position, int resdelete) {
        HashMap<String, String> member = contactListMore.get(position);
        String userIDchatstr = member.get("user_id");
        String useronsignaltostr = member.get("onesignal_id");

        useridClicked = userIDchatstr;
        useronsignal = useronsignaltostr;

        GoDeletePicUser(position, resdelete);


    }



    /**
     * Shows the reasons as a list: the first four labels, in order, map to reason codes 1 to 4,
     * and the fifth only closes the dialog.
     */
    public void AskBeforeDeletePicUser(final int mposition) {


        final CharSequence[] items = {"صورة غير اخلاقية", "اعلان او سناب", "صورة أطفال", "غير ملائمة", "لا تحذف"};

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle("سبب حذف الصورة للعضو ؟");
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        // The choice is matched by comparing label text, so a label edited in items must be edited
        // in the matching comparison too, or that choice will do nothing.
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("صورة غير اخلاقية")) {

                    StartDeletePhoto(mposition, 1);


                } else if (items[item].equals("اعلان او سناب")) {

                    StartDeletePhoto(mposition, 2);

                } else if (items[item].equals("صورة أطفال"))

                {

                    StartDeletePhoto(mposition, 3);


                } else if (items[item].equals("غير ملائمة"))

                {

                    StartDeletePhoto(mposition, 4);


                } else if (items[item].equals("لا تحذف")) {

                    // A list item tap already closes a setItems dialog, so this choice simply ends
                    // with no request.
                    dialog.dismiss();

                }


            }
        });

        android.app.AlertDialog alertDialogObject = dialogBuilder.create();

        alertDialogObject.show();

    }





    /**
     * Shows a message that must be acknowledged with its single button; when FinishOrNot is true,
     * that button also finishes the host activity.
     */
    public void AlertRefresh(String TextMessage, final Boolean FinishOrNot) {

        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(TextMessage)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // getActivity is not checked here, so this runs on the activity the
                        // fragment is attached to when the button is pressed.
                        if (FinishOrNot)
                            getActivity().finish();


                    }
                })
                .show();


    }




}
